// Stand-in for the Eclipse workbench, not its code.
package org.eclipse.ui;

import org.eclipse.core.resources.IFile;

public interface IFileEditorInput {

	IFile getFile();
}
