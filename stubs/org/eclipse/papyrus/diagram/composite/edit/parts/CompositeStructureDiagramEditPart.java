// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.diagram.composite.edit.parts;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CompositeStructureDiagramEditPart extends DiagramEditPart {

	public CompositeStructureDiagramEditPart(Diagram diagram, TransactionalEditingDomain editingDomain) {
		super(diagram, editingDomain);
	}
}
