// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.diagram.clazz;

import org.eclipse.papyrus.diagram.clazz.edit.parts.ModelEditPart;
import org.eclipse.papyrus.diagram.clazz.part.UMLDiagramEditor;

public class UmlClassDiagramForMultiEditor extends UMLDiagramEditor {

	public UmlClassDiagramForMultiEditor(ModelEditPart diagramEditPart) {
		super(diagramEditPart);
	}
}
