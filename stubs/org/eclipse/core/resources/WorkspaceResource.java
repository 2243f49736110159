// Stand-in for the Eclipse workspace, not its code.
package org.eclipse.core.resources;

import java.io.File;
import org.eclipse.core.runtime.*;

/**
 * Eclipse fails a deletion with a CoreException, but here updateFlags and monitor are ignored and
 * failed deletions go unreported.
 */
class WorkspaceResource implements IFile, IProject, IWorkspaceRoot {

	private final File root;
	private final IPath path;

	WorkspaceResource(File root, IPath path) {
		this.root = root;
		this.path = path;
	}

	public String getName() {
		return path.lastSegment();
	}

	public IPath getFullPath() {
		return path;
	}

	public IPath getLocation() {
		return new Path(root.getPath()).append(path);
	}

	public IProject getProject() {
		return new WorkspaceResource(root, path.uptoSegment(1));
	}

	public boolean exists() {
		return getLocation().toFile().exists();
	}

	public void delete(int updateFlags, IProgressMonitor monitor) {
		delete(getLocation().toFile());
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	public void refreshLocal(int depth, IProgressMonitor monitor) {
		// Nothing is cached: the files are read from disk each time.
	}

	public IContainer getFolder(String name) {
		return new WorkspaceResource(root, path.append(name));
	}

	public IFile getFile(IPath path) {
		return new WorkspaceResource(root, this.path.append(path));
	}
}
