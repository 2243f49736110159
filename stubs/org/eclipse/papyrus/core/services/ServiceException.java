// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.core.services;

public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
