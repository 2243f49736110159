// Stand-in for CHESS, not its code.
package org.chess.commands;

import it.unipd.chess.editor.CHESSEditor;
import org.eclipse.papyrus.diagram.composite.edit.parts.CompositeStructureDiagramEditPart;
import org.eclipse.uml2.uml.Package;

/** CHESS's build-instance command is part of the host and is not rebuilt here. */
public class BuildInstanceCommand {

	public static Package buildPrototypeInstanceRestoringAssigns(CHESSEditor editor, CompositeStructureDiagramEditPart diagramEditPart,
			StringBuffer messages) {
		throw new UnsupportedOperationException();
	}
}
