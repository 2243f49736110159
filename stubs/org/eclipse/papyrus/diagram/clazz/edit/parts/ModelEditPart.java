// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.diagram.clazz.edit.parts;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class ModelEditPart extends DiagramEditPart {

	public ModelEditPart(Diagram diagram, TransactionalEditingDomain editingDomain) {
		super(diagram, editingDomain);
	}
}
