// Stand-in for Acceleo, not its code.
package org.eclipse.acceleo.engine.utils;

import java.util.List;

public class AcceleoLaunchingUtil {

	public static String computeUIProjectID(String pluginId, String generatorClass, String model, String targetFolder,
			List<? extends Object> arguments) {
		return String.join("/", pluginId, generatorClass, model, targetFolder, arguments.toString());
	}
}
