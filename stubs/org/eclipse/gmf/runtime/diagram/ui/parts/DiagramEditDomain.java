// Stand-in for GMF's diagram UI, not its code.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.commands.CommandStack;

public class DiagramEditDomain {

	private final CommandStack diagramCommandStack = new CommandStack();

	public CommandStack getDiagramCommandStack() {
		return diagramCommandStack;
	}
}
