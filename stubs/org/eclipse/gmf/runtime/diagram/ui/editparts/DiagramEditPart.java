// Stand-in for GMF's diagram UI, not its code.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.requests.DropObjectsRequest;
import org.eclipse.gmf.runtime.notation.*;

public class DiagramEditPart {

	private final Diagram diagram;
	private final TransactionalEditingDomain editingDomain;

	/**
	 * GMF's constructor takes only the diagram view.
	 */
	public DiagramEditPart(Diagram diagram, TransactionalEditingDomain editingDomain) {
		this.diagram = diagram;
		this.editingDomain = editingDomain;
	}

	public TransactionalEditingDomain getEditingDomain() {
		return editingDomain;
	}

	/** For a drop request: a command that adds a node for each dropped object at the drop's location. */
	public Command getCommand(Request request) {
		// Any request is cast to a drop request, unlike GMF, which asks edit policies.
		DropObjectsRequest drop = (DropObjectsRequest) request;
		return new Command() {
			@Override
			public void execute() {
				Point location = drop.getLocation();
				for (Object object : drop.getObjects()) {
					Node node = NotationFactory.eINSTANCE.createNode();
					Bounds bounds = NotationFactory.eINSTANCE.createBounds();
					bounds.setX(location.x);
					bounds.setY(location.y);
					node.setLayoutConstraint(bounds);
					node.setElement((EObject) object);
					diagram.insertChild(node);
				}
			}
		};
	}
}
