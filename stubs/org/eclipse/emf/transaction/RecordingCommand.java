// Stand-in for EMF Transaction, not its code.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;

public abstract class RecordingCommand extends AbstractCommand {

	public RecordingCommand(TransactionalEditingDomain domain) {
	}

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	public void execute() {
		doExecute();
	}

	/**
	 * Reruns doExecute, unlike EMF, which replays the changes it recorded.
	 */
	@Override
	public void redo() {
		execute();
	}

	protected abstract void doExecute();
}
