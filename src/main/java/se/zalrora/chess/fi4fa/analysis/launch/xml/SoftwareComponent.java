/*
 * Holds one node of the tree that the XML reader, the XML writer, the model transformation and the
 * propagation share: its names, its ports, and its rules, parts and connections. The lists are
 * returned as they are and filled in place.
 */
package se.zalrora.chess.fi4fa.analysis.launch.xml;

import java.util.*;
import java.util.stream.Stream;

/** A leaf with rules, or a composite with parts and connections ("port" or "part.port" ends). */
public class SoftwareComponent {

	private final String componentName;
	private final String compVarName;
	private final boolean composite;
	private final List<DataPort> inputDataPorts = new ArrayList<>();
	private final List<DataPort> outputDataPorts = new ArrayList<>();
	private final List<SoftwareComponent> childrens = new ArrayList<>();
	private final List<String> rules = new ArrayList<>();
	private final List<String[]> connections = new ArrayList<>();

	public SoftwareComponent(String componentName, String compVarName, boolean composite) {
		this.componentName = componentName;
		this.compVarName = compVarName;
		this.composite = composite;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getCompVarName() {
		return compVarName;
	}

	public boolean isComposite() {
		return composite;
	}

	/**
	 * Returns the argument's parts, not this component's, so callers pass the component itself, as
	 * in s.getChildrens(s).
	 */
	public List<SoftwareComponent> getChildrens(SoftwareComponent component) {
		return component.childrens;
	}

	public List<DataPort> getInputDataPorts() {
		return inputDataPorts;
	}

	public List<DataPort> getOutputDataPorts() {
		return outputDataPorts;
	}

	public List<String> getRules() {
		return rules;
	}

	public List<String[]> getConnections() {
		return connections;
	}

	/**
	 * Input ports are searched before output ports, and an unknown name gives null.
	 */
	public DataPort getDataPort(String name) {
		return Stream.concat(inputDataPorts.stream(), outputDataPorts.stream()).filter(port -> port.getName().equals(name)).findFirst().orElse(null);
	}

	/**
	 * An end without a dot names this component's own port. In part.port the first part whose
	 * compVarName matches is used, so w.i gives port i of part w, and no such part gives null.
	 */
	public DataPort getConnectedPort(String end) {
		int dot = end.indexOf('.');
		if (dot < 0) {
			return getDataPort(end);
		}
		for (SoftwareComponent part : childrens) {
			if (part.compVarName.equals(end.substring(0, dot))) {
				return part.getDataPort(end.substring(dot + 1));
			}
		}
		return null;
	}
}
