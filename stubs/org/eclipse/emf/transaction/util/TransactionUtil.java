// Stand-in for EMF Transaction, not its code.
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class TransactionUtil {

	/**
	 * Non-transactional domains throw here, unlike EMF Transaction, which returns null.
	 */
	public static TransactionalEditingDomain getEditingDomain(EObject eObject) {
		return (TransactionalEditingDomain) AdapterFactoryEditingDomain.getEditingDomainFor(eObject);
	}
}
