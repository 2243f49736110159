/*
 * Serialises a SoftwareComponent tree as indented XML. Each component becomes a component element
 * holding its ports with their failures, its rules, its nested components and its connections, in
 * the layout that InputXMLFileReader reads back.
 */
package se.zalrora.chess.fi4fa.analysis.impl;

import it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes.FailureType;

import java.io.File;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.*;

import se.zalrora.chess.fi4fa.analysis.launch.xml.*;

/** Writes a component tree as FI4FA XML, the one format of the input and the output files. */
public class OutputXMLFileWriter {

	public void generate(File file, SoftwareComponent component) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The root element is attached straight to the document; nested ones go under their
			// parent's element.
			component(document, component);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + file, e);
		}
	}

	/**
	 * Writes input ports, then output ports, rules, parts and connections; the reader goes by tag
	 * name, not by this order.
	 */
	private void component(Node parent, SoftwareComponent component) {
		Element element = child(parent, "component", "name", component.getComponentName(), "varName", component.getCompVarName(),
				"composite", String.valueOf(component.isComposite()));
		ports(element, component.getInputDataPorts(), "in");
		ports(element, component.getOutputDataPorts(), "out");
		for (String rule : component.getRules()) {
			child(element, "rule").setTextContent(rule);
		}
		for (SoftwareComponent part : component.getChildrens(component)) {
			component(element, part);
		}
		for (String[] connection : component.getConnections()) {
			child(element, "connection", "from", connection[0], "to", connection[1]);
		}
	}

	private void ports(Element parent, List<DataPort> ports, String direction) {
		for (DataPort port : ports) {
			Element element = child(parent, "port", "name", port.getName(), "direction", direction);
			for (FailureType failure : port.getFaults()) {
				String[] values = port.getValues(failure);
				// Array positions 0 to 3 go to the attributes a, c, i and d, the order in which
				// the reader fills them in.
				child(element, "failure", "type", failure.name(), "a", values[0], "c", values[1], "i", values[2], "d", values[3]);
			}
		}
	}

	/**
	 * Attributes come as name and value pairs, so ("failure", "type", "LATE") gives <failure
	 * type="LATE"/>. A Document has no owner document, so it creates the element itself.
	 */
	private static Element child(Node parent, String tag, String... attributes) {
		Element element = (parent instanceof Document ? (Document) parent : parent.getOwnerDocument()).createElement(tag);
		for (int i = 0; i < attributes.length; i += 2) {
			element.setAttribute(attributes[i], attributes[i + 1]);
		}
		parent.appendChild(element);
		return element;
	}
}
