// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.editor;

/** The editor with one page per diagram; the CHESS editor is one. */
public class PapyrusMultiDiagramEditor {
}
