// Stand-in for GMF's diagram UI, not its code.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import java.util.*;
import org.eclipse.gmf.runtime.diagram.ui.editparts.*;

public class DiagramGraphicalViewer {

	private final DiagramRootEditPart rootEditPart;
	/**
	 * Never filled here, unlike GEF's registry of edit parts by model.
	 */
	private final Map<Object, Object> editPartRegistry = new HashMap<>();

	public DiagramGraphicalViewer(DiagramEditPart contents) {
		rootEditPart = new DiagramRootEditPart(contents);
	}

	public DiagramRootEditPart getRootEditPart() {
		return rootEditPart;
	}

	public Map<Object, Object> getEditPartRegistry() {
		return editPartRegistry;
	}
}
