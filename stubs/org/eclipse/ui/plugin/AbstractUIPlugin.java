// Stand-in for the Eclipse workbench, not its code.
package org.eclipse.ui.plugin;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractUIPlugin {

	public Log getLog() {
		return new Log();
	}

	/** Prints each status and its exception to standard error. */
	public static class Log {

		public void log(IStatus status) {
			System.err.println(status);
			if (status.getException() != null) {
				status.getException().printStackTrace();
			}
		}
	}
}
