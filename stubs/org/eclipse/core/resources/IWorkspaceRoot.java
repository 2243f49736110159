// Stand-in for the Eclipse workspace, not its code.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot extends IContainer {

	IFile getFile(IPath path);
}
