package se.zalrora.chess.fi4fa.analysis.launch;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/** The plug-in's activator: the host creates it once, and getDefault() returns it. */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
