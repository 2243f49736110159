package se.zalrora.chess.fi4fa.analysis.launch.xml;

import it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes.FailureType;

import java.util.*;

/** A port and its failures in the order they came, each once, with its a, c, i and d values. */
public class DataPort {

	private final String name;
	private final Map<FailureType, String[]> failures = new LinkedHashMap<>();

	public DataPort(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<FailureType> getFaults() {
		return new ArrayList<>(failures.keySet());
	}

	public String[] getValues(FailureType failure) {
		return failures.get(failure);
	}

	/** Adds the failure unless the port holds it already, and tells whether it was added. */
	public boolean addFailure(FailureType failure, String[] values) {
		return failures.putIfAbsent(failure, values) == null;
	}

	public String getAAvoidable(FailureType failure) {
		return failures.get(failure)[0];
	}

	public String getCAvoidable(FailureType failure) {
		return failures.get(failure)[1];
	}

	public String getIAvoidable(FailureType failure) {
		return failures.get(failure)[2];
	}

	public String getDAvoidable(FailureType failure) {
		return failures.get(failure)[3];
	}

	public String getAMitigation(FailureType failure) {
		return failures.get(failure)[0];
	}

	public String getCMitigation(FailureType failure) {
		return failures.get(failure)[1];
	}

	public String getIMitigation(FailureType failure) {
		return failures.get(failure)[2];
	}

	public String getDMitigation(FailureType failure) {
		return failures.get(failure)[3];
	}
}
