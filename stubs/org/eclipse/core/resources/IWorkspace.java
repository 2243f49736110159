// Stand-in for the Eclipse workspace, not its code.
package org.eclipse.core.resources;

public interface IWorkspace {

	IWorkspaceRoot getRoot();
}
