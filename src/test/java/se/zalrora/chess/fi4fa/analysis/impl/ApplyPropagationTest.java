/*
 * Checks ApplyPropagation end to end. Each test writes a composite S with ports in and out as XML,
 * reads it with InputXMLFileReader, propagates, and inspects the ports.
 */
package se.zalrora.chess.fi4fa.analysis.impl;

import static it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes.FailureType.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import se.zalrora.chess.fi4fa.analysis.launch.xml.SoftwareComponent;

public class ApplyPropagationTest {

	/** Reads the composite from FI4FA XML, as the command does, and propagates. */
	private static SoftwareComponent propagate(String failures, String parts) throws Exception {
		File file = File.createTempFile("fi4fa", ".xml");
		Files.writeString(file.toPath(), ("<component name='S' varName='S' composite='true'><port name='in' direction='in'>" + failures
				+ "</port><port name='out' direction='out'/>" + parts + "</component>").replace("'", "\""));
		InputXMLFileReader reader = new InputXMLFileReader();
		reader.readInputXMLFile(file);
		new ApplyPropagation().applyPropagation(reader.getCompositeComponent());
		return reader.getCompositeComponent();
	}

	/**
	 * Builds a leaf with input ports i and j, output port o and the given rule elements.
	 */
	private static String part(String name, String rules) {
		return "<component name='" + name + "' varName='" + name + "' composite='false'><port name='i' direction='in'/>"
				+ "<port name='j' direction='in'/><port name='o' direction='out'/>" + rules + "</component>";
	}

	@Test
	public void rulesFireOnceForEachWayTheirLeftSideHolds() throws Exception {
		// in holds LATE and OMISSION. The rule i._ of w fires once for each failure, giving w.o
		// both with in's values. In a later pass, when w.o reaches t.j, the first rule of t fires
		// for its one combination, LATE on i with OMISSION on j; the EARLY rule never fires.
		SoftwareComponent s = propagate("<failure type='LATE' a='l' c='l' i='l' d='l'/><failure type='OMISSION' a='o' c='o' i='o' d='o'/>",
				part("w", "<rule>i._ -> o._</rule>")
						+ part("t", "<rule>i.LATE, j.OMISSION -> o.COMMISSION(a, c, i, d), o.LATE(x,x,x,x)</rule><rule>i.LATE, j.EARLY -> o.EARLY(a,c,i,d)</rule>")
						+ "<connection from='in' to='w.i'/><connection from='in' to='t.i'/><connection from='w.o' to='t.j'/>");
		SoftwareComponent w = s.getChildrens(s).get(0);
		SoftwareComponent t = s.getChildrens(s).get(1);
		assertEquals(Arrays.asList(LATE, OMISSION), w.getDataPort("o").getFaults());
		assertArrayEquals(new String[] { "o", "o", "o", "o" }, w.getDataPort("o").getValues(OMISSION));
		assertEquals(Arrays.asList(COMMISSION, LATE), t.getDataPort("o").getFaults());
		assertArrayEquals(new String[] { "a", "c", "i", "d" }, t.getDataPort("o").getValues(COMMISSION));
	}

	@Test(timeout = 10000)
	public void failuresCrossNestedCompositesAndLoopsEnd() throws Exception {
		// a and b form a loop inside n. EARLY reaches a.o and then b.i, and b turns it into LATE,
		// which comes back to a through j and leaves through n.o, so out ends with EARLY and then
		// LATE.
		SoftwareComponent s = propagate("<failure type='EARLY' a='e' c='e' i='e' d='e'/>",
				"<component name='n' varName='n' composite='true'><port name='i' direction='in'/><port name='o' direction='out'/>"
						+ part("a", "<rule>i._ -> o._</rule><rule>j._ -> o._</rule>") + part("b", "<rule>i.EARLY -> o.LATE(x,x,x,x)</rule>")
						+ "<connection from='i' to='a.i'/><connection from='a.o' to='b.i'/><connection from='b.o' to='a.j'/>"
						+ "<connection from='a.o' to='o'/></component><connection from='in' to='n.i'/><connection from='n.o' to='out'/>");
		assertEquals(Arrays.asList(EARLY, LATE), s.getDataPort("out").getFaults());
	}
}
