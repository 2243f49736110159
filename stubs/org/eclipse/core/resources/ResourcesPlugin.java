// Stand-in for the Eclipse workspace, not its code.
package org.eclipse.core.resources;

import java.io.File;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

/** The workspace is the folder osgi.instance.area (Eclipse's -data), else the current one. */
public class ResourcesPlugin {

	public static IWorkspace getWorkspace() {
		File root = new File(System.getProperty("osgi.instance.area", ".")).getAbsoluteFile();
		URIConverter.URI_MAP.put(URI.createURI("platform:/resource/"), URI.createFileURI(root.getPath() + "/"));
		IWorkspaceRoot workspaceRoot = new WorkspaceResource(root, Path.ROOT);
		return () -> workspaceRoot;
	}
}
