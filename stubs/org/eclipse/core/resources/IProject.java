// Stand-in for the Eclipse workspace, not its code.
package org.eclipse.core.resources;

public interface IProject extends IContainer {

	IContainer getFolder(String name);
}
