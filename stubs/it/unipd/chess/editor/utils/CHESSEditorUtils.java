// Stand-in for CHESS, not its code.
package it.unipd.chess.editor.utils;

import it.unipd.chess.editor.CHESSEditor;

public class CHESSEditorUtils {

	private static CHESSEditor lastOpened;

	/** Returns the CHESS editor opened last. */
	public static CHESSEditor getCHESSEditor() {
		return lastOpened;
	}

	public static void opened(CHESSEditor editor) {
		lastOpened = editor;
	}
}
