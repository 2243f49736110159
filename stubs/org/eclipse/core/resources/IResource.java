// Stand-in for the Eclipse workspace, not its code.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.*;

public interface IResource {

	int FORCE = 1;
	int DEPTH_INFINITE = 2;

	String getName();
	IPath getFullPath();
	IPath getLocation();
	IProject getProject();
	boolean exists();
	void delete(int updateFlags, IProgressMonitor monitor) throws CoreException;
	void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
