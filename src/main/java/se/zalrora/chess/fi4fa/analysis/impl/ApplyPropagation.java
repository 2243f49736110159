/*
 * Spreads failures through a component tree until nothing changes. Each pass copies failures along
 * a composite's connections, recurses into nested composites and fires the rules of leaf parts,
 * and applyPropagation repeats passes until one adds nothing. Ports only gain failures, and each
 * type at most once, so the passes end.
 */
package se.zalrora.chess.fi4fa.analysis.impl;

import it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes.FailureType;

import java.util.regex.*;

import se.zalrora.chess.fi4fa.analysis.launch.xml.*;

/**
 * Propagates failures through a composite, along connections and leaves' rules, until nothing
 * changes. A rule fires once for each way its LHS terms hold ("port._": any failure).
 */
public class ApplyPropagation {

	/**
	 * A term is port.failure with optional parenthesised values: o.COMMISSION(a,c,i,d) gives o,
	 * COMMISSION and a,c,i,d, while i._ gives i, _ and no third group.
	 */
	private static final Pattern TERM = Pattern.compile("(\\w+)\\.(\\w+)(?:\\((.*)\\))?");

	public void applyPropagation(SoftwareComponent composite) {
		while (propagate(composite)) {
			// Repeat until a pass adds no failure.
		}
	}

	private boolean propagate(SoftwareComponent composite) {
		boolean changed = false;
		// Connections run before the parts' rules, so a failure a rule adds reaches the next port
		// only in the following pass.
		for (String[] connection : composite.getConnections()) {
			DataPort from = composite.getConnectedPort(connection[0]);
			DataPort to = composite.getConnectedPort(connection[1]);
			for (FailureType failure : from.getFaults()) {
				changed |= to.addFailure(failure, from.getValues(failure));
			}
		}
		for (SoftwareComponent part : composite.getChildrens(composite)) {
			if (part.isComposite()) {
				changed |= propagate(part);
			} else {
				for (String rule : part.getRules()) {
					String[] sides = rule.split("->");
					changed |= fire(part, sides[0].split(","), 0, null, null, sides[1]);
				}
			}
		}
		return changed;
	}

	/** Applies the RHS for each way that the LHS terms from the given one on hold. */
	private boolean fire(SoftwareComponent part, String[] lhs, int term, DataPort matchedPort, FailureType matched, String rhs) {
		if (term == lhs.length) {
			return apply(part, rhs, matchedPort, matched);
		}
		Matcher matcher = match(lhs[term]);
		DataPort port = part.getDataPort(matcher.group(1));
		boolean changed = false;
		// Each failure on the port that fits the term opens its own branch, so i._ on a port
		// holding LATE and OMISSION fires twice. A _ term also records the port and failure that a
		// _ on the right side copies, and a later _ overrides an earlier one.
		for (FailureType failure : port.getFaults()) {
			if (matcher.group(2).equals("_")) {
				changed |= fire(part, lhs, term + 1, port, failure, rhs);
			} else if (matcher.group(2).equals(failure.name())) {
				changed |= fire(part, lhs, term + 1, matchedPort, matched, rhs);
			}
		}
		return changed;
	}

	private boolean apply(SoftwareComponent part, String rhs, DataPort matchedPort, FailureType matched) {
		boolean changed = false;
		// Splits only at commas outside parentheses, so o.COMMISSION(a, c, i, d), o.LATE(x,x,x,x)
		// gives two terms.
		for (String term : rhs.split(",(?![^(]*\\))")) {
			Matcher matcher = match(term);
			DataPort port = part.getDataPort(matcher.group(1));
			if (matcher.group(2).equals("_")) {
				changed |= port.addFailure(matched, matchedPort.getValues(matched));
			} else {
				changed |= port.addFailure(FailureType.valueOf(matcher.group(2)), matcher.group(3).split(","));
			}
		}
		return changed;
	}

	private Matcher match(String term) {
		Matcher matcher = TERM.matcher(term.replace(" ", ""));
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Not an FI4FA rule term: " + term);
		}
		return matcher;
	}
}
