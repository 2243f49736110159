// Stand-in for Papyrus, not its code.
package org.eclipse.papyrus.core.services;

import java.util.*;

public class ServicesRegistry {

	private final Map<Class<?>, Object> services = new HashMap<>();

	public void add(Class<?> key, Object service) {
		services.put(key, service);
	}

	public <T> T getService(Class<T> key) throws ServiceException {
		if (!services.containsKey(key)) {
			throw new ServiceException("No service " + key.getName());
		}
		return key.cast(services.get(key));
	}
}
