// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.sasheditor.contentprovider;

import java.util.List;

public interface IPageMngr {

	List<Object> allPages();

	boolean isOpen(Object page);

	void openPage(Object page);

	void closePage(Object page);
}
