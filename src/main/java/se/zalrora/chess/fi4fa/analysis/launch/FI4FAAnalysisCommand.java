/*
 * Runs a failure-propagation analysis on the UML model open in the CHESS editor and writes the
 * results back into that model. Inside a cancellable progress dialog, execute clears the project's
 * "FI4FA Analysis" folder, loads the model and runs an Acceleo generator that fills the folder
 * with *_FI4FAInput.xml files. PerformAnalysis then reads, propagates and writes each input as a
 * matching output file. It hands the result to backPropagation, which walks nested composites
 * breadth-first through a queue and stores each output port's failures as stereotyped comments,
 * reopening diagram pages to show them. Static fields (comp, comment, the cached stereotypes,
 * umlModel) carry state between these steps. So comp must be set before PropagateBackComp runs,
 * and the stereotypes must be read before any comment value is set.
 */
package se.zalrora.chess.fi4fa.analysis.launch;

import it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes.FailureType;
import it.unipd.chess.editor.CHESSEditor;
import it.unipd.chess.editor.utils.CHESSEditorUtils;
import it.unipd.chess.util.CHESSProjectSupport;
import it.unipd.chess.util.uml.UMLUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.chess.commands.BuildInstanceCommand;
import org.eclipse.acceleo.engine.utils.AcceleoLaunchingUtil;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DropObjectsRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.impl.DiagramImpl;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.papyrus.core.services.ServiceException;
import org.eclipse.papyrus.core.services.ServicesRegistry;
import org.eclipse.papyrus.core.utils.ServiceUtils;
import org.eclipse.papyrus.diagram.clazz.UmlClassDiagramForMultiEditor;
import org.eclipse.papyrus.diagram.clazz.edit.parts.ModelEditPart;
import org.eclipse.papyrus.diagram.clazz.part.UMLDiagramEditor;
import org.eclipse.papyrus.diagram.composite.edit.parts.CompositeStructureDiagramEditPart;
import org.eclipse.papyrus.editor.PapyrusMultiDiagramEditor;
import org.eclipse.papyrus.sasheditor.contentprovider.IPageMngr;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

import se.zalrora.chess.fi4fa.analysis.impl.ApplyPropagation;
import se.zalrora.chess.fi4fa.analysis.impl.InputXMLFileReader;
import se.zalrora.chess.fi4fa.analysis.impl.OutputXMLFileWriter;
import se.zalrora.chess.fi4fa.analysis.launch.xml.DataPort;
import se.zalrora.chess.fi4fa.analysis.launch.xml.SoftwareComponent;
import se.zalrora.chess.fi4fa.analysis.transformation.files.GenerateFI4FA;

/**
 * The workbench calls execute on this handler; nearly all of its state is static, so every
 * instance shares the current component, comment and stereotypes.
 */
public class FI4FAAnalysisCommand extends AbstractHandler{

	/*---------------------------------------------------------------------
	 *  Internal State
	 *-------------------------------------------------------------------*/

	private static IFile	model;
	/**
	 * Platform URI of the same .uml model, handed to the generator and used in its generation ID.
	 */
	private static URI 		modelURI;
	protected List<IFile> 	files;
	List<? extends Object>	arguments;
	/**
	 * UML component currently receiving results; set by the two back-propagation methods and read
	 * by GetComments, CreateComment and RefreshDiagramPage.
	 */
	private static Component comp 	= null;
	private static Model umlModel 	= null;
	/**
	 * Comment most recently reused or created in PropagateBackComp; CreateComment returns it and
	 * DropCommentToDiagram drops it.
	 */
	private static Comment comment 	= null;
	/**
	 * UML resource of the editor, used only to obtain umlModel.
	 */
	private static Resource resource= null;
	/**
	 * Project folder that receives the generated input XML and the analysis output XML.
	 */
	private static IContainer	targetFolder;
	/**
	 * Top composite of the input file being processed; its name locates the "<name>_instSpec"
	 * package searched for nested composites.
	 */
	private static SoftwareComponent _composite = null;
	/**
	 * Diagram shown in the editor when a refresh starts; it is reopened last so the user ends on
	 * it.
	 */
	private static Diagram AnalysisDiagram = null; 
	
	/**
	 * Stereotypes cached either by GetComments for a composite or by CreateComment;
	 * PropagateBackComp reads values through them.
	 */
	private static Stereotype fi4faspecification 	= null;
	private static Stereotype acidavoidable 		= null;
	private static Stereotype acidmitigation 		= null;
	
	/**
	 * Set by RefreshDiagramPage, then used by DropCommentToDiagram for its viewer and command
	 * stack.
	 */
	protected static UMLDiagramEditor diagramEditor = null;
	protected static DiagramEditPart clazzdiagrameditPart;
	protected static PapyrusMultiDiagramEditor papyrusEditor;
	
	/**
	 * Suffixes swapped by changeSuffix to turn the editor's .di file name into the model's .uml
	 * name.
	 */
	private static final String di 								= ".di";
	private static final String uml 							= ".uml";
	/**
	 * Names of the top-level packages searched for components: the component view first, then the
	 * deployment view.
	 */
	private static final String COMPONENT_VIEW      			= "modelComponentView";
    private static final String DEPLOYMENT_VIEW     			= "modelDeploymentView";
    /**
     * Qualified stereotype name that CallBuildInstances looks for on the element of a composite
     * structure diagram.
     */
    private static final String RESURCEPLATFORM     			= "CHESS::Core::CHGaResourcePlatform";
    public  static final String COMMAND_ID 						= "se.zalrora.chess.fptc.analysis.FPTCAnalysisCommandID";
    /**
     * Qualified names used both to read applicable stereotypes from comments and to test whether
     * one is already applied.
     */
    private static final String ACIDAvoidable 					= "CHESS::Dependability::FailurePropagation::ACIDAvoidable";
    private static final String ACIDMitigation 					= "CHESS::Dependability::FailurePropagation::ACIDMitigation";
    private static final String FI4FASpecification 				= "CHESS::Dependability::FailurePropagation::FI4FASpecification";
    /**
     * Holds the progress dialog's monitor once the runnable starts, so later steps report to it.
     */
    public static IProgressMonitor monitor;   
	/**
	 * Parent window for the Swing error dialog shown when no generated files exist.
	 */
	private static JFrame frame                         		= new JFrame();   
	/*---------------------------------------------------------------------
	 *  Execute analysis & generation
	 *-------------------------------------------------------------------*/

	@Override
	public Object execute( ExecutionEvent event ) throws ExecutionException {
		// The active editor is expected to be a CHESS editor whose input is a workspace file; the
		// cast fails otherwise.
		final CHESSEditor editor = CHESSEditorUtils.getCHESSEditor();
		IFileEditorInput input   = (IFileEditorInput)editor.getEditorInput();
		IFile file               = input.getFile();
		IProject activeProject   = file.getProject();
		//
		// path = <project>/<filename>.uml
		Path path = new Path(activeProject.getName() + "/" +
				changeSuffix( 
						input.getFile().getName(), 
						di, 
						uml ));
		// From full path "/P/sys.di" this yields platform:/resource/P/sys.uml; the true flag asks
		// for the path segments to be encoded.
		modelURI = URI.createPlatformResourceURI(
				changeSuffix( 
						input.getFile()
						.getFullPath()
						.toString(), di, 
						uml ), true);
		model = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		// A throwaway shell only to parent the progress dialog; the finally block disposes it.
		Shell shell = new Shell();

		try {
			ProgressMonitorDialog pmDialog = new ProgressMonitorDialog(shell);
			// run(true, true, ...) forks the runnable off the UI thread and allows cancel, which
			// is why diagram work later goes through syncExec.
			pmDialog.run(true, true, new IRunnableWithProgress() {            
				@Override 
				public void run( IProgressMonitor monitor ) {
					// The parameter shadows the static field of the same name, so it is copied
					// there for the methods outside this runnable.
					FI4FAAnalysisCommand.monitor = monitor;
					targetFolder = model.getProject().getFolder("FI4FA Analysis");
					try 
					{
						// Removing the old folder first means PerformAnalysis sees only files
						// generated by this run.
						if( targetFolder.exists() ) {
							targetFolder.delete(IResource.FORCE, FI4FAAnalysisCommand.monitor);
						}
						//load resource and model
						resource = UMLUtils.getUMLResource(editor);
						umlModel  = UMLUtils.getModel(resource);

						FI4FAAnalysisCommand.monitor.beginTask("Running FI4FA Analysis...", 4);

						// Cancellation is checked only here; once past this point the remaining
						// phases run to the end.
						if ( FI4FAAnalysisCommand.monitor.isCanceled() ) {
							return; 
						}
							
						FI4FAAnalysisCommand.monitor.subTask("Rebuilding instances...");
						FI4FAAnalysisCommand.monitor.worked(1);

						FI4FAAnalysisCommand.monitor.subTask("Performing model transformations...");
						// A failing transformation is printed and the run continues; if nothing
						// was generated, PerformAnalysis then stops the run itself.
						try{
							RunTransformations( editor, FI4FAAnalysisCommand.monitor );	
							FI4FAAnalysisCommand.monitor.worked(1);
						}
						catch (Exception e){
							System.out.println("Transformaiton problems are encountered due to ACCELEO Version 3.2.0");
						}
						
						FI4FAAnalysisCommand.monitor.subTask("Applying failure propagation...");
						// The OperationCanceledException that PerformAnalysis can throw is not
						// caught inside run, so the later steps, including done(), are skipped.
						PerformAnalysis( editor );
						FI4FAAnalysisCommand.monitor.worked(1);

						FI4FAAnalysisCommand.monitor.subTask("Propagating analysis results to the model...");
						FI4FAAnalysisCommand.monitor.worked(1);
						CHESSProjectSupport.printlnToCHESSConsole("*** CHESS-FI4FA analysis is performed successfully ***");
						Thread.sleep(2000);
						// The XML files were written through java.io rather than the workspace
						// API, so an infinite-depth refresh makes them visible in the project.
						model.getProject().refreshLocal(IResource.DEPTH_INFINITE, FI4FAAnalysisCommand.monitor);						
					} 

					catch (final InterruptedException e) {
						e.printStackTrace();
					} 
					catch (final CoreException e) {
						e.printStackTrace();
					} catch (ServiceException e) {
						e.printStackTrace();
					}
					// Placed after the catch blocks so the monitor still completes when a checked
					// exception has only been printed.
					FI4FAAnalysisCommand.monitor.worked(1);
					FI4FAAnalysisCommand.monitor.done();
				}
			});
		}
		catch (InvocationTargetException target)
		{
			// Exceptions thrown inside the runnable arrive wrapped in InvocationTargetException;
			// they are logged through the plug-in's Activator rather than shown.
			IStatus status = new Status(IStatus.ERROR, "se.zalrora.chess.fptc.analysis", target.getMessage(), target);
			Activator.getDefault().getLog().log(status);
		}
		catch (InterruptedException e)
		{
			IStatus status = new Status(IStatus.ERROR, "se.zalrora.chess.fptc.analysis", e.getMessage(), e);
			Activator.getDefault().getLog().log(status);
		}
		finally {
			// Runs whether the dialog finished, failed or was interrupted.
			shell.dispose();
		}
		return null;
	}

	/*---------------------------------------------------------------------
	 * RunTransformations
	 *-------------------------------------------------------------------*/

	private void RunTransformations(final CHESSEditor editor,  IProgressMonitor monitor)
	{
        try {
        	// The generator reads the model at modelURI and writes into the folder's file-system
        	// location; getArguments supplies an empty argument list.
        	GenerateFI4FA generator = new GenerateFI4FA(modelURI, targetFolder.getLocation().toFile(), getArguments());
        	monitor.worked(1);
        	// The ID is derived from the plug-in ID, the generator's class name, the model URI and
        	// the folder's workspace path.
        	String generationID = AcceleoLaunchingUtil.computeUIProjectID("se.zalrora.chess.fi4fa.analysis", 
        			"se.zalrora.chess.fi4fa.analysis.transformation.files.GenerateFI4FA", modelURI.toString(),targetFolder.getFullPath().toString(), new ArrayList<Object>());
        	generator.setGenerationID(generationID);
        	// BasicMonitor.toMonitor adapts the Eclipse monitor to the EMF monitor type; an
        	// IOException is printed and swallowed.
        	generator.doGenerate(BasicMonitor.toMonitor(monitor));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void PerformAnalysis(CHESSEditor editor) {
		
		// The folder is handled as a plain java.io.File, so its listing is read directly from
		// disk.
		File targetFile 	= targetFolder.getLocation().toFile();
		// No generated files, or no folder, means there is nothing to analyse. The user is told,
		// and the run stops with OperationCanceledException.
		if (targetFile.listFiles() == null || targetFile.listFiles().length == 0){
			JOptionPane.showMessageDialog(frame,"You have selected incorret target platform. Please select instanceSpec package of composite component as target platform (which is generated through build-instance command).", "FailurePropagationAnalysis stereotype should contain instanceSpec value for platform", JOptionPane.ERROR_MESSAGE);
			throw new OperationCanceledException(); 
		}
		//Process each FI4FAInput.xml file in turn
		for( int i = 0; targetFile.listFiles() != null && i < targetFile.listFiles().length; i++ ) {			
			// Only names ending in _FI4FAInput.xml are processed; output files written during the
			// loop appear in later listings but fail this test.
			if( targetFile.listFiles()[i].isFile() && targetFile.listFiles()[i].getName().endsWith("_FI4FAInput.xml")) {
				
				//Read the input xml
				File file 			= new File(targetFile, targetFile.listFiles()[i].getName());
				InputXMLFileReader reader 	= new InputXMLFileReader();
				reader.readInputXMLFile(file);
				
				//Output xml, used for back-propagation into the CHESS model
				File outputXMLFile 			= new File(targetFile, targetFile.listFiles()[i].getName()
						.replace("_FI4FAInput.xml", "_FI4FAOutput.xml"));
				// Must follow reading and precede both the writer and back-propagation, since all
				// three work from reader.getCompositeComponent().
				new ApplyPropagation().applyPropagation(reader.getCompositeComponent());//Perform failure propagation analysis
				
				//Generate XML and Back Propagate the analysis results to respective ports of UML model
				OutputXMLFileWriter outputXMLWriter = new OutputXMLFileWriter();
				outputXMLWriter.generate(outputXMLFile, reader.getCompositeComponent());
				// _composite is assigned before the call because backPropagation_subComponent
				// reads its name to find the instance package.
				backPropagation(_composite = reader.getCompositeComponent(),editor);	//Propagating FI4FA output xml results in CHESS model
				// With a null component and no drop, this only reopens the diagram of comp and
				// then the analysis diagram.
				RefreshDiagramPage(editor,null, false);		
			}
		}
	}

	
	/**
	 * For each composite structure diagram in the notation resource whose element carries the
	 * resource-platform stereotype, instances are rebuilt inside a recorded command; any exception
	 * is printed.
	 */
	protected void CallBuildInstances(final CHESSEditor editor) {

		try {
		Resource notation = UMLUtils.getNotationResource(editor);
		EList<EObject> contents = notation.getContents();
		for (int i = 0; i < contents.size(); i++) {
			Diagram diagram = (Diagram) contents.get(i);
			if (diagram.getType().equals( "CompositeStructure")) {
				Element e = (Element )diagram.getElement();
				if(e.getAppliedStereotype(RESURCEPLATFORM) != null) {
					final CompositeStructureDiagramEditPart csd_ep = (CompositeStructureDiagramEditPart)diagram;
					TransactionalEditingDomain editingDomain = csd_ep.getEditingDomain();
					editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain) {							
						protected void doExecute() {
							if(BuildInstanceCommand.buildPrototypeInstanceRestoringAssigns(editor, csd_ep, new StringBuffer()) != null){
								editor.getDiagramStatus().setUserAction(false);					
							}
						}
					});
				}				
			}

			}
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}	

	/**
	 * FIFO queue of sub-composites still to be back-propagated, shared by both back-propagation
	 * methods, which yields a breadth-first walk.
	 */
	private Queue<SoftwareComponent> _compositeComponents = new LinkedList<SoftwareComponent>();
	/**
	 * The component is matched by name among the component view's packaged elements; only when no
	 * match exists is the deployment view searched.
	 */
	private void backPropagation( SoftwareComponent component,  CHESSEditor editor){
		
		//BACKPROPAGATION on Composite	
		org.eclipse.uml2.uml.Package comView = (org.eclipse.uml2.uml.Package) umlModel.getPackagedElement(COMPONENT_VIEW);
		EList<PackageableElement> packList = comView.getPackagedElements();		
		Boolean isSystemFound				= false;
		SoftwareComponent subComponent 		= null;
		for (int i = 0; i < packList.size(); i++){ 
			// For a component named "Sys", the element named "Sys" must be a UML Component, or the
			// cast fails.
			if (packList.get(i).getName().equals(component.getComponentName()))	{			
				comp = (Component) packList.get(i);
				isSystemFound = true;
				// comp is set just above because PropagateBackComp reaches it through GetComments
				// and CreateComment.
				PropagateBackComp(editor,component);
				//BACKPROPAGATION on SUB- components (should belong to the above composite component passed as arguemnt)
				for(Iterator<SoftwareComponent> itr=component.getChildrens(component).iterator(); itr.hasNext();){
					subComponent = itr.next();
					if(subComponent.isComposite()){						
						_compositeComponents.add(subComponent); //add sub composite components at the end of the queue
					}	
					PropagateBackComp(editor,subComponent);
				}
				RefreshDiagramPage(editor,component, false);							
			}
		}
		
		//CALL respective method on Sub- Composite components
		while(_compositeComponents.iterator().hasNext()){
			backPropagation_subComponent(_compositeComponents.poll(),editor);			
		}
		
		//BACKPROPAGATION on SUB- components (should belong to the above composite component passed as arguemnt)
		if(!isSystemFound){ 
			org.eclipse.uml2.uml.Package depView = (org.eclipse.uml2.uml.Package) umlModel.getPackagedElement(DEPLOYMENT_VIEW);
			EList<PackageableElement> packageList = depView.getPackagedElements();
			for (int i = 0; i < packageList.size(); i++){ 
				if (packageList.get(i).getName().equals(component.getComponentName()))	{			
					comp = (Component) packageList.get(i);
					PropagateBackComp(editor,component);
					for(Iterator<SoftwareComponent> itr=component.getChildrens(component).iterator(); itr.hasNext();){
						subComponent = itr.next();
						PropagateBackComp(editor,subComponent);
					}
					RefreshDiagramPage(editor,component, false);
				}
			}			
		}
	}
	
	private void backPropagation_subComponent( SoftwareComponent component,  CHESSEditor editor){
		
		//BACKPROPAGATION on Composite	
		org.eclipse.uml2.uml.Package comView 			= (org.eclipse.uml2.uml.Package) umlModel.getPackagedElement(COMPONENT_VIEW);
		// With _composite named "Sys", the package searched is "Sys_instSpec" inside the component
		// view.
		EList<PackageableElement> packList = comView.getNestedPackage(_composite.getComponentName()+"_instSpec").getPackagedElements();		
		SoftwareComponent subComponent = null;
		for (int i = 0; i < packList.size(); i++){ 
			// Unlike backPropagation, elements without a name are skipped before the compare.
			if (packList.get(i).getName() != null && packList.get(i).getName().equals(component.getComponentName()))	{			
				InstanceSpecification inst = (InstanceSpecification) packList.get(i);
				// The matched instance specification's first classifier becomes comp, so comments
				// are read from and created on that type.
				comp = (Component) inst.getClassifiers().get(0);
				PropagateBackComp(editor,component);
				for(Iterator<SoftwareComponent> itr=component.getChildrens(component).iterator(); itr.hasNext();){
					subComponent = itr.next();
					if(subComponent.isComposite())
						_compositeComponents.offer(subComponent); //add sub composite components at the end of the queue
					PropagateBackComp(editor,subComponent);
				}
				RefreshDiagramPage(editor,component, false);
			}
		}
		
		//CALL respective method on Sub- Composite components
		while(_compositeComponents.iterator().hasNext()){
			backPropagation_subComponent(_compositeComponents.poll(),editor);			
		}
	}
	
	/**
	 * Selects the comments owned by comp whose annotated elements print with "name: <port name>",
	 * relying on the string form of the UML elements.
	 */
	public List<Comment> GetComments(SoftwareComponent component, DataPort outputDataPort, CHESSEditor editor){
		
		List<Comment> portComments = new ArrayList<Comment>();
		try{
		for(Comment comm : comp.getOwnedComments()){	
			
			if (comm.getAnnotatedElements().toString().contains("name: " + outputDataPort.getName()))			
			{				
				// The stereotypes are cached here while a composite is processed, and by
				// CreateComment when it makes a new comment. The non-composite branch reads
				// fi4faspecification.
				if(component.isComposite()){
					// For a composite, every matching comment is kept and the stereotypes are
					// cached from it for later reads.
					fi4faspecification 	= comm.getApplicableStereotype(FI4FASpecification);//getting the stereotype in to variable
					acidavoidable 		= comm.getApplicableStereotype(ACIDAvoidable);
					acidmitigation 		= comm.getApplicableStereotype(ACIDMitigation);
					portComments.add(comm);	
				}
				else{					
					// For a simple component, a comment is kept only if its partWithPort's name
					// occurs in the component name, e.g. part "ctrl" within component "sys_ctrl".
					if(component.getComponentName().contains(((Property) comm.getValue(fi4faspecification, "partWithPort")).getName()))//"ibRegulatorWithPitch,speedControl,sc_BrakeCtrl"
					{
						portComments.add(comm);						
					}			
				}
			}			
		}			
		}
		catch(Exception e){}
	return portComments;
	}
	
	//-----------------------------------------------------------------------
	// create comments
	//-----------------------------------------------------------------------
	public static Comment CreateComment(final SoftwareComponent component, final DataPort outputDataPort, CHESSEditor editor )	
	{
		// The change runs as a recorded command on the model's editing domain, so it is made
		// inside a transaction.
		TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(umlModel);
		ted.getCommandStack().execute(new RecordingCommand(ted)
		{
			@Override
			protected void doExecute()
			{
				// The new comment is owned by comp, and the stereotypes are refreshed from it
				// before FI4FASpecification is applied.
				comment = comp.createOwnedComment();		
				fi4faspecification = comment.getApplicableStereotype(FI4FASpecification);
				acidavoidable = comment.getApplicableStereotype(ACIDAvoidable);
				acidmitigation = comment.getApplicableStereotype(ACIDMitigation);
				comment.applyStereotype(fi4faspecification);
				Property partWithPort = null; 
				Port annotation = null;
				// String.matches reads the port name as a regular expression over the whole
				// property name; later matching attributes overwrite earlier ones, so the last
				// match wins.
				for (Property property : comp.getAllAttributes()) {
					if (outputDataPort.getName().matches(property.getName()))
						partWithPort = property;
					else if(component.getComponentName().contains(property.getName()))    	       
						partWithPort = property;
				}           
				// When the part's type is set, the annotated element is that type's port with the
				// output port's name; with no type, the part itself is cast to Port.
				Component property_Type = (Component) partWithPort.getType();
				if (property_Type != null){
					for (Port port : property_Type.getOwnedPorts()) {
						if (port.getName().equals(outputDataPort.getName()))
							annotation = port;
					}
				}
				else{
					annotation = (Port) partWithPort;
				}				
				comment.setValue(fi4faspecification, "partWithPort", partWithPort);
				comment.getAnnotatedElements().add(annotation);
			}
		}); 
		// Runs after the transaction with dropComment true, so the new comment is also placed on
		// the component's diagram.
		RefreshDiagramPage(editor,component,true);
		return comment;
	}

	//-----------------------------------------------------------------------
	/**
	 * Writes the analysed failures of each output port of the component
	 * back into the model as stereotyped comments.
	 * @param editor
	 * @param component 
	 */
	public void PropagateBackComp(CHESSEditor editor, SoftwareComponent component){
		
		List<Comment> portComments	= new ArrayList<Comment>();
		
		for(Iterator<DataPort> itr=component.getOutputDataPorts().iterator();itr.hasNext();){
			final DataPort outputDataPort = itr.next();			
			// Comments already present for this port are reused before any new one is created.
			portComments = GetComments(component, outputDataPort,editor);		
			// The editing domain is taken from the first child of the viewer's root edit part,
			// which is expected to be a ModelEditPart.
			ModelEditPart mep = (ModelEditPart) editor.getDiagramGraphicalViewer().getRootEditPart().getChildren().get(0);
		    TransactionalEditingDomain editingDomain = mep.getEditingDomain();
			// Starting at -1 with a pre-increment pairs faults with existing comments in order:
			// with 3 faults and 2 comments, faults 0 and 1 reuse them and fault 2 gets a new
			// comment.
			int commentIndex = -1;
			for (final FailureType failuretype : outputDataPort.getFaults()) {			
				if(portComments.size() > ++commentIndex)
					comment =  portComments.get(commentIndex);
				else				
					comment = CreateComment(component, outputDataPort, editor);
				
					// The list is read outside the transaction and changed inside it; doExecute
					// runs when execute is called, so the static comment is still this fault's
					// comment.
					final EList<FailureType> failure = (EList<FailureType>) comment.getValue(fi4faspecification, "failure");

					editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain){
						@Override  
						protected void doExecute(){
							// Clearing before the add leaves each comment holding exactly one
							// failure type.
							failure.clear();//remove the previous one and add the existing new one.
							// NO_FAILURE stores mitigation values under ACIDMitigation; any other
							// failure stores avoidability values under ACIDAvoidable, applying the
							// stereotype only if it is not already there.
							if(failuretype.equals(FailureType.NO_FAILURE)){							
								if(comment.getAppliedStereotype(ACIDMitigation)==null)							
									comment.applyStereotype(acidmitigation);
								failure.add(failuretype);
								comment.setValue(acidmitigation,"a", outputDataPort.getAMitigation(failuretype));
								comment.setValue(acidmitigation,"c", outputDataPort.getCMitigation(failuretype));
								comment.setValue(acidmitigation,"i", outputDataPort.getIMitigation(failuretype));
								comment.setValue(acidmitigation,"d", outputDataPort.getDMitigation(failuretype));

							}	
							else{	
								if(comment.getAppliedStereotype(ACIDAvoidable)==null)
									comment.applyStereotype(acidavoidable);
								failure.add(failuretype);
								comment.setValue(acidavoidable,"a", outputDataPort.getAAvoidable(failuretype));
								comment.setValue(acidavoidable,"c", outputDataPort.getCAvoidable(failuretype));
								comment.setValue(acidavoidable,"i", outputDataPort.getIAvoidable(failuretype));
								comment.setValue(acidavoidable,"d", outputDataPort.getDAvoidable(failuretype));
							}						
						}
					});
				}
		}
	}

	/*---------------------------------------------------------------------
	 *  Get & set arguments of the command
	 *-------------------------------------------------------------------*/

	/**
	 * Returns the arguments.
	 * @return the arguments to pass.
	 */
	protected List<? extends Object> getArguments(){
		// Returns a new empty list on each call; subclasses can override it to pass arguments to
		// the generator.
		return new ArrayList<Object>();
	}

	/*---------------------------------------------------------------------
	 *  Helper functions
	 *-------------------------------------------------------------------*/

	private static String changeSuffix( String str, String oldsfx, String newsfx )
	{
		// "sys.di" becomes "sys.uml"; a name without the old suffix is returned unchanged.
		if( str.endsWith(oldsfx) ) {
			str = str.substring(0, str.lastIndexOf("."));
			str += newsfx;
		}
		return str;
	}	

	private static void RefreshDiagramPage(final CHESSEditor editor, final SoftwareComponent component, final Boolean dropComment){
		
		
		AnalysisDiagram = editor.getDiagram();
		
		// The active nested editor must be a class-diagram editor, or the cast fails.
		diagramEditor = (UmlClassDiagramForMultiEditor) editor.getActiveEditor();
		
		final IPageMngr pageMngr = (IPageMngr) editor.getAdapter(IPageMngr.class);
		
		// The page manager must be driven from the UI thread, while callers run in the dialog's
		// forked thread, so syncExec blocks until the refresh completes.
		Display.getDefault().syncExec(new Runnable(){
			public void run(){

			final Object componentDiagram = getDiagram(editor, comp);

			// Closing and reopening an open page redraws it with the comments just written.
			if(pageMngr.isOpen(componentDiagram)){
				pageMngr.closePage(componentDiagram);
				pageMngr.openPage(componentDiagram);		
			}
			else
			{
				pageMngr.openPage(componentDiagram);
			}		
			// Only CreateComment passes true, so a comment is dropped only when it has just been
			// made.
			if(component != null && dropComment){ 
				if(!pageMngr.isOpen(componentDiagram))
					pageMngr.openPage(componentDiagram);
				DropCommentToDiagram( editor, componentDiagram, component );
			}
			// Reopening the analysis diagram last returns the user to the page they started from.
			pageMngr.closePage(AnalysisDiagram);
			pageMngr.openPage(AnalysisDiagram);			
		}
	});	
}

	/**
	 * Returns the first open-able diagram page whose semantic element equals the given component,
	 * or null when no page matches.
	 */
	private static DiagramImpl getDiagram(CHESSEditor editor, Component comp) {
		ServicesRegistry serviceRegistry    = (ServicesRegistry) editor.getAdapter(ServicesRegistry.class);
		// Get the pageManager
		IPageMngr pageMngr = null;
		try {
			pageMngr = ServiceUtils.getInstance().getIPageMngr(serviceRegistry);
		} catch (ServiceException e1) {
			e1.printStackTrace();
		}		
		// The page list comes from the page manager in the editor's services registry; entries
		// that are not DiagramImpl are skipped.
		Iterator iter = pageMngr.allPages().iterator();  
		DiagramImpl dia = null;
		Object page = null;
		while (iter.hasNext()) {
			page = iter.next();
			if (!(page instanceof DiagramImpl))
				continue;
			dia = (DiagramImpl) page;
			if(dia.getElement() != null){
				if (dia.getElement().equals(comp))
					return dia;
				}
			}
			//We can have null as well
			return null;
		}

	public static void DropCommentToDiagram( CHESSEditor editor, Object componentDiagram, SoftwareComponent component )
	{	
		// Builds a drop request for the static comment at a fixed spot in the diagram.
		DropObjectsRequest dropObjectsRequest = new DropObjectsRequest();
		ArrayList<Comment> list = new ArrayList<Comment>();
		list.add(comment);
		dropObjectsRequest.setObjects(list);
		dropObjectsRequest.setLocation(new Point(700,100));//position of the dropped note in the diagram
		
		// The diagram is registered in the viewer's edit part registry under the component's
		// variable name before the drop command is requested.
		diagramEditor.getGraphicalViewer().getEditPartRegistry().put(component.getCompVarName(), componentDiagram);
		// The command comes from the editor's diagram edit part and is executed on the diagram
		// editor's command stack, so the drop can be undone.
		Command commandDrop = editor.getDiagramEditPart().getCommand(dropObjectsRequest);
		diagramEditor.getDiagramEditDomain().getDiagramCommandStack().execute(commandDrop);
	}	


	}
