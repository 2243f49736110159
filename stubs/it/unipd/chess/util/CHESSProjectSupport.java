// Stand-in for CHESS, not its code.
package it.unipd.chess.util;

public class CHESSProjectSupport {

	public static void printlnToCHESSConsole(String message) {
		System.out.println(message);
	}
}
