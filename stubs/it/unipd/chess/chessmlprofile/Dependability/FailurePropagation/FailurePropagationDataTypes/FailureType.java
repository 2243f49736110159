// Stand-in for CHESS, not its code.
package it.unipd.chess.chessmlprofile.Dependability.FailurePropagation.FailurePropagationDataTypes;

public enum FailureType {
	NO_FAILURE, EARLY, LATE, VALUE_SUBTLE, VALUE_COARSE, OMISSION, COMMISSION, INCOMPLETION, INCONSISTENCY, INTERFERENCE, IMPERMANENCE
}
