/*
 * Stand-in for the console printer of the maker's utility library (com.ti.util), written from
 * its callers in the DVT plug-ins; not the maker's code.
 */
package com.ti.util.debug;

/**
 * A switchable debug print: messages go to System.out only while printing is enabled. It is off
 * unless the system property <code>com.ti.util.debug</code> is <code>true</code>.
 */
public class ConsolePrinter {

	private static boolean enabled = Boolean.getBoolean("com.ti.util.debug"); //$NON-NLS-1$

	/**
	 * Prints the message on its own line when printing is enabled.
	 */
	public static void print(String message) {
		if (enabled) {
			System.out.println(message);
		}
	}

	/**
	 * Switches printing on or off.
	 */
	public static void setEnabled(boolean on) {
		enabled = on;
	}
}
