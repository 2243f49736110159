/*
 * Runs the FI4FA analysis command without a running Eclipse: it points the workspace at the given
 * folder, opens the model behind the .di file, executes the command's handler and then saves the
 * model and its diagrams.
 */
package se.zalrora.chess.fi4fa.analysis.example;

import it.unipd.chess.editor.CHESSEditor;
import it.unipd.chess.util.uml.UMLUtils;

import javax.xml.xpath.XPathFactory;

import org.eclipse.core.commands.*;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.InputSource;

import se.zalrora.chess.fi4fa.analysis.launch.*;

/** Runs the command as Eclipse would. Arguments: the workspace folder and a .di file's path in it. */
public class RunFI4FAAnalysis {

	public static void main(String[] args) throws Exception {
		System.setProperty("osgi.instance.area", args[0]);
		new Activator();
		CHESSEditor editor = new CHESSEditor(ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(args[1])));
		// The handler's class name comes from the handler entry in plugin.xml whose commandId is
		// the command's id.
		String handler = XPathFactory.newInstance().newXPath()
				.evaluate("//handler[@commandId='" + FI4FAAnalysisCommand.COMMAND_ID + "']/@class", new InputSource("plugin.xml"));
		Display display = Display.getDefault();
		((IHandler) Class.forName(handler).getConstructor().newInstance()).execute(new ExecutionEvent());
		display.dispose();
		UMLUtils.getUMLResource(editor).save(null);
		UMLUtils.getNotationResource(editor).save(null);
	}
}
