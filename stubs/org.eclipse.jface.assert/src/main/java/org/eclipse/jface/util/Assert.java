/*
 * Stand-in: the org.eclipse.jface.util.Assert class that GEF/draw2d 3.2 call and that JFace no
 * longer holds. It is packaged as a fragment of org.eclipse.jface so that GEF 3.2 loads in the
 * Eclipse 4.31 workbench. Only the members GEF calls are here.
 */
package org.eclipse.jface.util;

/**
 * Assertions that throw a RuntimeException when they fail.
 */
public final class Assert {

	private Assert() {
	}

	/**
	 * Fails when the object is null.
	 */
	public static void isNotNull(Object object) {
		isNotNull(object, ""); //$NON-NLS-1$
	}

	/**
	 * Fails with the message when the object is null.
	 */
	public static void isNotNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException("null argument: " + message); //$NON-NLS-1$
		}
	}

	/**
	 * Fails when the expression is false.
	 */
	public static boolean isTrue(boolean expression) {
		return isTrue(expression, ""); //$NON-NLS-1$
	}

	/**
	 * Fails with the message when the expression is false.
	 */
	public static boolean isTrue(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException("assertion failed: " + message); //$NON-NLS-1$
		}
		return expression;
	}
}
