/*
 * Turns a UML model into FI4FA input files. For each Class whose FailurePropagationAnalysis
 * platform is a package named X_instSpec, doGenerate builds a SoftwareComponent tree from
 * Component X beside that package and writes it as X_FI4FAInput.xml. component recurses through
 * parts: it sets port directions from connectors, takes injected failures from stereotyped
 * comments on input ports and takes rules from the FI4FA stereotype.
 */
package se.zalrora.chess.fi4fa.analysis.transformation.files;

import it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes.FailureType;

import java.io.*;
import java.util.*;

import org.eclipse.emf.common.util.*;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.*;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.*;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.resource.UMLResource;

import se.zalrora.chess.fi4fa.analysis.impl.OutputXMLFileWriter;
import se.zalrora.chess.fi4fa.analysis.launch.xml.*;

/**
 * Writes "C_FI4FAInput.xml" for each Class with FailurePropagationAnalysis whose platform is the
 * package "C_instSpec" beside Component C: C, its parts (C.part, ...), and the failures injected on
 * its input ports.
 */
public class GenerateFI4FA {

	/**
	 * Prefix of the qualified names of the stereotypes used here.
	 */
	private static final String PROFILE = "CHESS::Dependability::FailurePropagation::";

	private final Model model;
	private final File targetFolder;
	/**
	 * Records whether each port, keyed by a connector end's role, is an output. It is kept across
	 * components, so a parent's connectors decide the directions of its parts' ports.
	 */
	private final Map<Element, Boolean> outputs = new HashMap<>();
	private String generationID;

	public GenerateFI4FA(URI modelURI, File targetFolder, List<? extends Object> arguments) throws IOException {
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
		Resource resource = resourceSet.createResource(modelURI);
		resource.load(null);
		model = (Model) EcoreUtil.getObjectByType(resource.getContents(), UMLPackage.Literals.MODEL);
		this.targetFolder = targetFolder;
	}

	public void setGenerationID(String generationID) {
		this.generationID = generationID;
	}

	public void doGenerate(Monitor monitor) {
		targetFolder.mkdirs();
		for (Iterator<EObject> contents = model.eAllContents(); contents.hasNext();) {
			EObject element = contents.next();
			Stereotype analysis = element instanceof Class ? ((Class) element).getAppliedStereotype(PROFILE + "FailurePropagationAnalysis") : null;
			Object platform = analysis == null ? null : ((Class) element).getValue(analysis, "platform");
			// Elements without a package platform get an empty name and are skipped.
			String name = platform instanceof Package ? ((Package) platform).getName() : "";
			if (name.endsWith("_instSpec")) {
				// A platform System_instSpec gives System, the Component looked up beside it, and
				// the file System_FI4FAInput.xml.
				name = name.replaceFirst("_instSpec$", "");
				Component composite = (Component) ((Package) platform).getNestingPackage().getOwnedType(name);
				new OutputXMLFileWriter().generate(new File(targetFolder, name + "_FI4FAInput.xml"), component(composite, name, name));
			}
		}
		monitor.done();
	}

	private SoftwareComponent component(Component type, String name, String varName) {
		// A component counts as composite when its type has parts.
		SoftwareComponent component = new SoftwareComponent(name, varName, !type.getParts().isEmpty());
		// A connector goes from its first end to its second; a part's port is the other way round.
		for (Connector connector : type.getOwnedConnectors()) {
			ConnectorEnd from = connector.getEnds().get(0);
			ConnectorEnd to = connector.getEnds().get(1);
			// A part's port at the first end sends and one at the second end receives, while the
			// component's own port is the reverse. So a connector from in to w.i makes both ports
			// inputs, and one from w.o to out makes both outputs; ports with no entry become
			// inputs.
			outputs.put(from.getRole(), from.getPartWithPort() != null);
			outputs.put(to.getRole(), to.getPartWithPort() == null);
			component.getConnections().add(new String[] { end(from), end(to) });
		}
		for (Port port : type.getOwnedPorts()) {
			(Boolean.TRUE.equals(outputs.get(port)) ? component.getOutputDataPorts() : component.getInputDataPorts()).add(new DataPort(port.getName()));
		}
		for (Comment comment : type.getOwnedComments()) {
			Stereotype specification = comment.getAppliedStereotype(PROFILE + "FI4FASpecification");
			for (Element annotated : comment.getAnnotatedElements()) {
				// Only annotated ports owned by this type and classified as input take injected
				// failures; anything else gives null, which the input list does not contain.
				DataPort port = type.getOwnedPorts().contains(annotated) ? component.getDataPort(((Port) annotated).getName()) : null;
				if (specification != null && component.getInputDataPorts().contains(port)) {
					for (FailureType failure : (List<FailureType>) comment.getValue(specification, "failure")) {
						// NO_FAILURE takes its values from ACIDMitigation, and every other failure
						// from ACIDAvoidable.
						port.addFailure(failure, values(comment, failure == FailureType.NO_FAILURE ? "ACIDMitigation" : "ACIDAvoidable"));
					}
				}
			}
		}
		// Parts are built after this type's connectors have recorded their ports' directions. A
		// part is named by its path, such as System.part, and referenced by its own name.
		for (Property part : type.getParts()) {
			component.getChildrens(component).add(component((Component) part.getType(), name + "." + part.getName(), part.getName()));
		}
		Stereotype fi4fa = type.getAppliedStereotype(PROFILE + "FI4FA");
		if (fi4fa != null) {
			component.getRules().addAll((List<String>) type.getValue(fi4fa, "fi4fa"));
		}
		return component;
	}

	private static String end(ConnectorEnd end) {
		// Gives port or part.port, the form that SoftwareComponent.getConnectedPort resolves.
		return (end.getPartWithPort() == null ? "" : end.getPartWithPort().getName() + ".") + end.getRole().getName();
	}

	/** The comment's a, c, i and d from the given stereotype, "none" where it has none. */
	private static String[] values(Comment comment, String stereotypeName) {
		Stereotype acid = comment.getAppliedStereotype(PROFILE + stereotypeName);
		String[] values = new String[4];
		for (int i = 0; i < 4; i++) {
			// A missing stereotype or value becomes none, so a comment without ACIDAvoidable gives
			// none for all four.
			Object value = acid == null ? null : comment.getValue(acid, "acid".substring(i, i + 1));
			values[i] = value == null ? "none" : (String) value;
		}
		return values;
	}
}
