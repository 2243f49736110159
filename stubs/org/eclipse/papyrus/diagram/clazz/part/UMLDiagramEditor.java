// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.diagram.clazz.part;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.*;

public class UMLDiagramEditor {

	private final DiagramEditPart diagramEditPart;
	private final DiagramGraphicalViewer graphicalViewer;
	private final DiagramEditDomain diagramEditDomain = new DiagramEditDomain();

	public UMLDiagramEditor(DiagramEditPart diagramEditPart) {
		this.diagramEditPart = diagramEditPart;
		graphicalViewer = new DiagramGraphicalViewer(diagramEditPart);
	}

	public DiagramEditPart getDiagramEditPart() {
		return diagramEditPart;
	}

	public DiagramGraphicalViewer getGraphicalViewer() {
		return graphicalViewer;
	}

	public DiagramEditDomain getDiagramEditDomain() {
		return diagramEditDomain;
	}
}
