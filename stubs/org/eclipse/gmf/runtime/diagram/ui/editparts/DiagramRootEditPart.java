// Stand-in for GMF's diagram UI, not its code.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.List;

public class DiagramRootEditPart {

	private final DiagramEditPart contents;

	public DiagramRootEditPart(DiagramEditPart contents) {
		this.contents = contents;
	}

	public List<Object> getChildren() {
		return List.of(contents);
	}
}
