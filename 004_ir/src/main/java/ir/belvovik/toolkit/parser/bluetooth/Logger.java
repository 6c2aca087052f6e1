/*
 * Prints error and info messages with their tag to standard output; error also prints the
 * exception's stack trace.
 */
package ir.belvovik.toolkit.parser.bluetooth;

/**
 * A simple console logging class.
 */

public class Logger {
	public Logger() {
	}
	public static void error(String tag, String msg, Throwable exception) {
		System.out.println("Error:\n\ttag: " + tag + "\n" +
		                   "\tMessage: " + msg);
		exception.printStackTrace();
	}
	public static void info(String tag, String msg) {
		System.out.println("Info:\n\ttag: " + tag + "\n" +
		                   "\tMessage: " + msg);
	}
}
