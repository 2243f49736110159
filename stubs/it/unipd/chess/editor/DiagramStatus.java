// Stand-in for CHESS, not its code.
package it.unipd.chess.editor;

public class DiagramStatus {

	private boolean userAction = true;

	public void setUserAction(boolean userAction) {
		this.userAction = userAction;
	}
}
