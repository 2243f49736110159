// Stand-in for EMF Transaction, not its code.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;

/**
 * TransactionalEditingDomain is an interface in EMF Transaction.
 */
public class TransactionalEditingDomain extends AdapterFactoryEditingDomain {

	public TransactionalEditingDomain(ResourceSet resourceSet) {
		super(new AdapterFactoryImpl(), new BasicCommandStack(), resourceSet);
		resourceSet.eAdapters().add(new EditingDomainProvider(this));
	}
}
