// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.core.utils;

import org.eclipse.papyrus.core.services.*;
import org.eclipse.papyrus.sasheditor.contentprovider.IPageMngr;

public class ServiceUtils {

	private static final ServiceUtils INSTANCE = new ServiceUtils();

	public static ServiceUtils getInstance() {
		return INSTANCE;
	}

	public IPageMngr getIPageMngr(ServicesRegistry registry) throws ServiceException {
		return registry.getService(IPageMngr.class);
	}
}
