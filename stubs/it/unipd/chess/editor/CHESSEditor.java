// Stand-in for CHESS, not its code.
package it.unipd.chess.editor;

import it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes.FailureType;
import it.unipd.chess.editor.utils.CHESSEditorUtils;
import it.unipd.chess.util.uml.UMLUtils;
import java.util.*;
import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.*;
import org.eclipse.emf.ecore.resource.*;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.notation.*;
import org.eclipse.papyrus.core.services.ServicesRegistry;
import org.eclipse.papyrus.diagram.clazz.UmlClassDiagramForMultiEditor;
import org.eclipse.papyrus.diagram.clazz.edit.parts.ModelEditPart;
import org.eclipse.papyrus.diagram.clazz.part.UMLDiagramEditor;
import org.eclipse.papyrus.diagram.composite.edit.parts.CompositeStructureDiagramEditPart;
import org.eclipse.papyrus.editor.PapyrusMultiDiagramEditor;
import org.eclipse.papyrus.sasheditor.contentprovider.IPageMngr;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.uml2.uml.*;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.resource.UMLResource;

/** Opens the model and diagrams beside the .di file; the page opened last is the active one. */
public class CHESSEditor extends PapyrusMultiDiagramEditor implements IPageMngr {

	private static final String FAILURE_PROPAGATION = "http://CHESS/Dependability/FailurePropagation";
	private static Resource profile;
	private static Model metamodel;
	private static Profile failurePropagation;

	private final IFile file;
	private final TransactionalEditingDomain editingDomain = new TransactionalEditingDomain(new ResourceSetImpl());
	private final Resource umlResource;
	private final Resource notationResource;
	private final ServicesRegistry servicesRegistry = new ServicesRegistry();
	private final DiagramStatus diagramStatus = new DiagramStatus();
	private final List<Object> openPages = new ArrayList<>();

	/**
	 * This stub loads the model, the notation and an in-memory profile from the file given to its
	 * constructor, whereas a workbench editor such as CHESS's is created by Eclipse without
	 * arguments and gets its input through init.
	 */
	public CHESSEditor(IFile file) {
		this.file = file;
		ResourceSet resourceSet = editingDomain.getResourceSet();
		resourceSet.getResources().add(profile());
		URI base = URI.createFileURI(file.getLocation().removeFileExtension().toString());
		umlResource = resourceSet.getResource(base.appendFileExtension("uml"), true);
		URI notationURI = base.appendFileExtension("notation");
		if (resourceSet.getURIConverter().exists(notationURI, null)) {
			notationResource = resourceSet.getResource(notationURI, true);
		} else {
			notationResource = resourceSet.createResource(notationURI);
			Model model = UMLUtils.getModel(umlResource);
			addDiagram("PapyrusUMLClassDiagram", model);
			for (Iterator<EObject> contents = model.eAllContents(); contents.hasNext();) {
				EObject element = contents.next();
				if (element instanceof Component) {
					addDiagram("CompositeStructure", (Component) element);
				}
			}
		}
		for (EObject diagram : notationResource.getContents()) {
			if (((Diagram) diagram).getElement() instanceof Model) {
				openPage(diagram);
			}
		}
		servicesRegistry.add(IPageMngr.class, this);
		CHESSEditorUtils.opened(this);
	}

	private void addDiagram(String type, NamedElement element) {
		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		diagram.setType(type);
		diagram.setElement(element);
		notationResource.getContents().add(diagram);
	}

	public IFileEditorInput getEditorInput() {
		return () -> file;
	}

	public Resource getUMLResource() {
		return umlResource;
	}

	public Resource getNotationResource() {
		return notationResource;
	}

	public DiagramStatus getDiagramStatus() {
		return diagramStatus;
	}

	public Object getAdapter(java.lang.Class<?> type) {
		// Types other than ServicesRegistry and IPageMngr give null in this stub, whereas Eclipse
		// editors fall back to the platform's adapter manager.
		return type == ServicesRegistry.class ? servicesRegistry : type == IPageMngr.class ? this : null;
	}

	public Diagram getDiagram() {
		return (Diagram) openPages.get(openPages.size() - 1);
	}

	/** The editor of the active page. */
	public UMLDiagramEditor getActiveEditor() {
		Diagram diagram = getDiagram();
		return diagram.getElement() instanceof Model
				? new UmlClassDiagramForMultiEditor(new ModelEditPart(diagram, editingDomain))
				: new UMLDiagramEditor(new CompositeStructureDiagramEditPart(diagram, editingDomain));
	}

	public DiagramEditPart getDiagramEditPart() {
		return getActiveEditor().getDiagramEditPart();
	}

	public DiagramGraphicalViewer getDiagramGraphicalViewer() {
		return getActiveEditor().getGraphicalViewer();
	}

	public List<Object> allPages() {
		return new ArrayList<>(notationResource.getContents());
	}

	public boolean isOpen(Object page) {
		return openPages.contains(page);
	}

	public void openPage(Object page) {
		openPages.remove(page);
		openPages.add(page);
	}

	public void closePage(Object page) {
		openPages.remove(page);
	}

	/**
	 * Registers UML, the notation and UML2's pathmaps, as Eclipse's plug-ins do, and builds the profile
	 * CHESS::Dependability::FailurePropagation once, defined, its definition registered.
	 */
	private static synchronized Resource profile() {
		// The profile built here holds only the five stereotypes that the analysis uses, whereas
		// CHESS loads its much larger profile from a file.
		if (profile != null) {
			return profile;
		}
		EPackage.Registry.INSTANCE.put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		EPackage.Registry.INSTANCE.put(NotationPackage.eNS_URI, NotationPackage.eINSTANCE);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("uml", UMLResource.Factory.INSTANCE);
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("notation", new XMIResourceFactoryImpl());
		String jar = UMLResource.class.getClassLoader().getResource("metamodels/").toString();
		for (String kind : new String[] { "METAMODELS", "LIBRARIES", "PROFILES" }) {
			URIConverter.URI_MAP.put(URI.createURI("pathmap://UML_" + kind + "/"), URI.createURI(jar.replace("metamodels", kind.toLowerCase())));
		}
		ResourceSet resourceSet = new ResourceSetImpl();
		metamodel = UMLUtils.getModel(resourceSet.getResource(URI.createURI(UMLResource.UML_METAMODEL_URI), true));
		PrimitiveType string = (PrimitiveType) UMLUtils.getModel(resourceSet.getResource(URI.createURI(UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI), true)).getOwnedType("String");
		profile = resourceSet.createResource(URI.createURI("pathmap://CHESS/CHESS.profile.uml"));
		Profile chess = UMLFactory.eINSTANCE.createProfile();
		chess.setName("CHESS");
		profile.getContents().add(chess);
		failurePropagation = (Profile) chess.createNestedPackage("Dependability").createNestedPackage("FailurePropagation", UMLPackage.Literals.PROFILE);
		PrimitiveType failureType = failurePropagation.createNestedPackage("FailurePropagationDataTypes").createOwnedPrimitiveType("FailureType");
		stereotype("FI4FASpecification", "Comment", metaclass("Property"), 1, "partWithPort").createOwnedAttribute("failure", failureType, 0, -1);
		stereotype("ACIDAvoidable", "Comment", string, 1, "a", "c", "i", "d");
		stereotype("ACIDMitigation", "Comment", string, 1, "a", "c", "i", "d");
		stereotype("FI4FA", "Component", string, -1, "fi4fa");
		stereotype("FailurePropagationAnalysis", "Class", metaclass("Package"), 1, "platform");
		EPackage definition = failurePropagation.define();
		definition.setNsURI(FAILURE_PROPAGATION);
		((EDataType) failurePropagation.getDefinition(failureType)).setInstanceClass(FailureType.class);
		EPackage.Registry.INSTANCE.put(FAILURE_PROPAGATION, definition);
		((XMLResource) profile).setID(failurePropagation, "FailurePropagation");
		((XMLResource) profile).setID(definition, "FailurePropagation.definition");
		return profile;
	}

	private static Class metaclass(String name) {
		Class metaclass = (Class) metamodel.getOwnedType(name);
		if (!failurePropagation.getReferencedMetaclasses().contains(metaclass)) {
			failurePropagation.createMetaclassReference(metaclass);
		}
		return metaclass;
	}

	/** A stereotype extending the metaclass, with attributes of the type, at most upper values each. */
	private static Stereotype stereotype(String name, String metaclass, Type type, int upper, String... attributes) {
		Stereotype stereotype = failurePropagation.createOwnedStereotype(name, false);
		stereotype.createExtension(metaclass(metaclass), false);
		for (String attribute : attributes) {
			stereotype.createOwnedAttribute(attribute, type, 0, upper);
		}
		return stereotype;
	}
}
