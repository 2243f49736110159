/*
 * Runs the whole command through RunFI4FAAnalysis on a copy of example/demo/sys.uml in a temporary
 * workspace. It then checks the analysis output, the comments saved back into the model and the
 * diagram nodes, and checks that a model without a platform ends in an error status with no
 * output.
 */
package se.zalrora.chess.fi4fa.analysis.launch;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.*;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import se.zalrora.chess.fi4fa.analysis.example.RunFI4FAAnalysis;

public class FI4FAAnalysisCommandTest {

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	private File run(String replaced) throws Exception {
		File demo = new File(workspace.getRoot(), "demo");
		// The model is copied, with the given text removed, only on a test's first run, so a
		// second run works on what the first run saved.
		if (demo.mkdir()) {
			Files.writeString(demo.toPath().resolve("sys.uml"), Files.readString(Paths.get("example/demo/sys.uml")).replace(replaced, ""));
			new File(demo, "sys.di").createNewFile();
		}
		RunFI4FAAnalysis.main(new String[] { workspace.getRoot().getPath(), "/demo/sys.di" });
		return demo;
	}

	/** Each comment of the saved model, with its stereotypes' values. */
	private static List<String> comments(File demo) {
		List<String> comments = new ArrayList<>();
		for (Iterator<EObject> i = new ResourceSetImpl().getResource(URI.createFileURI(demo + "/sys.uml"), true).getAllContents(); i.hasNext();) {
			if (i.next() instanceof Comment comment) {
				// Renders a comment as owner.port followed by each stereotype's name and attribute
				// values, such as System.sOut FI4FASpecification [LATE] ACIDAvoidable incompletion
				// inconsistency none none.
				String text = ((NamedElement) comment.getOwner()).getName() + "." + ((Port) comment.getAnnotatedElements().get(0)).getName();
				for (EObject stereotype : comment.getStereotypeApplications()) {
					text += " " + stereotype.eClass().getName();
					for (EAttribute value : stereotype.eClass().getEAttributes()) {
						text += " " + stereotype.eGet(value);
					}
				}
				comments.add(text);
			}
		}
		return comments;
	}

	@Test
	public void analysesTheSampleAndWritesTheResultsBackOnce() throws Exception {
		File demo = run("");
		String output = Files.readString(demo.toPath().resolve("FI4FA Analysis/System_FI4FAOutput.xml"));
		assertTrue(output.contains("type=\"NO_FAILURE\"") && output.contains("type=\"VALUE_COARSE\""));
		List<String> comments = comments(demo);
		assertTrue(comments.size() == 7 && comments.containsAll(Arrays.asList(
				"System.out1 FI4FASpecification [NO_FAILURE] ACIDMitigation all_or_nothing full_consistency serializable no_loss",
				"System.sOut FI4FASpecification [LATE] ACIDAvoidable incompletion inconsistency none none",
				"Controller.fOut FI4FASpecification [VALUE_COARSE] ACIDAvoidable incompletion none none none")));
		// Matches only text with exactly six <children> elements: six lazy matches, then a
		// lookahead that finds no further one.
		String sixNodes = "(?s)(.*?<children>){6}(?!.*<children>).*";
		assertTrue(Files.readString(demo.toPath().resolve("sys.notation")).matches(sixNodes));

		// A second run must leave the same comments and still six nodes, so the results are not
		// added again.
		run("");
		assertEquals(comments, comments(demo));
		assertTrue(Files.readString(demo.toPath().resolve("sys.notation")).matches(sixNodes));
	}

	@Test
	public void aModelWithoutPlatformEndsInTheDialogAndALoggedCancel() throws Exception {
		// Closes every AWT window half a second after one shows, so the dialog does not block the
		// test.
		new Thread(() -> {
			try {
				while (Arrays.stream(Window.getWindows()).noneMatch(Window::isShowing)) {
					Thread.sleep(100);
				}
				Thread.sleep(500);
				EventQueue.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Captures standard error for the logged status and restores it even if the run throws.
		System.setErr(new PrintStream(log, true));
		File demo;
		try {
			demo = run(" platform=\"isp\"");
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString(), log.toString().contains("Status ERROR: se.zalrora.chess.fptc.analysis"));
		assertEquals(0, new File(demo, "FI4FA Analysis").list().length);
	}
}
