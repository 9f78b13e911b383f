package com.ti.dvt.datamodel.expressionParser;

/**
 * Thrown by {@link ExpressionParser#parseExpression} when the expression cannot be parsed against
 * a record format; the message says what is wrong and where, for the user to read.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is wrong with the expression, and where
	 */
	public ParseException(String message) {
		super(message);
	}
}
