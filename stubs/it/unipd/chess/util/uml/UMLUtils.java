// Stand-in for CHESS, not its code.
package it.unipd.chess.util.uml;

import it.unipd.chess.editor.CHESSEditor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.papyrus.core.services.ServiceException;
import org.eclipse.uml2.uml.*;

public class UMLUtils {

	public static Resource getUMLResource(CHESSEditor editor) throws ServiceException {
		return editor.getUMLResource();
	}

	public static Model getModel(Resource resource) {
		return (Model) EcoreUtil.getObjectByType(resource.getContents(), UMLPackage.Literals.MODEL);
	}

	public static Resource getNotationResource(CHESSEditor editor) {
		return editor.getNotationResource();
	}
}
