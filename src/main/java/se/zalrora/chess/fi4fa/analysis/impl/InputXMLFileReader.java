/*
 * Parses an FI4FA XML file into a SoftwareComponent tree. Component elements become components,
 * recursing into nested ones, and their port, rule and connection children fill them in; the root
 * is kept for getCompositeComponent.
 */
package se.zalrora.chess.fi4fa.analysis.impl;

import it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes.FailureType;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.*;

import se.zalrora.chess.fi4fa.analysis.launch.xml.*;

/** Reads the component tree of an FI4FA XML file, in the format that OutputXMLFileWriter writes. */
public class InputXMLFileReader {

	/**
	 * Null until readInputXMLFile has succeeded.
	 */
	private SoftwareComponent compositeComponent;

	public void readInputXMLFile(File file) {
		try {
			compositeComponent = component(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
		} catch (Exception e) {
			// Parse errors and unknown failure types from FailureType.valueOf both end up here.
			throw new IllegalStateException("Cannot read " + file, e);
		}
	}

	public SoftwareComponent getCompositeComponent() {
		return compositeComponent;
	}

	private SoftwareComponent component(Element element) {
		SoftwareComponent component = new SoftwareComponent(element.getAttribute("name"), element.getAttribute("varName"),
				Boolean.parseBoolean(element.getAttribute("composite")));
		// Only direct children are read, in document order, and other tags are ignored.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element child = (Element) node;
				switch (child.getTagName()) {
				case "port" -> port(component, child);
				case "rule" -> component.getRules().add(child.getTextContent().trim());
				case "component" -> component.getChildrens(component).add(component(child));
				case "connection" -> component.getConnections().add(new String[] { child.getAttribute("from"), child.getAttribute("to") });
				}
			}
		}
		return component;
	}

	private void port(SoftwareComponent component, Element element) {
		DataPort port = new DataPort(element.getAttribute("name"));
		(element.getAttribute("direction").equals("out") ? component.getOutputDataPorts() : component.getInputDataPorts()).add(port);
		NodeList failures = element.getElementsByTagName("failure");
		for (int i = 0; i < failures.getLength(); i++) {
			Element failure = (Element) failures.item(i);
			String[] values = new String[4];
			for (int j = 0; j < 4; j++) {
				// Takes the attributes a, c, i and d in that order; a missing one gives
				// getAttribute's empty value.
				values[j] = failure.getAttribute("acid".substring(j, j + 1));
			}
			// A type repeated on one port keeps its first values, because addFailure ignores
			// duplicates.
			port.addFailure(FailureType.valueOf(failure.getAttribute("type")), values);
		}
	}
}
