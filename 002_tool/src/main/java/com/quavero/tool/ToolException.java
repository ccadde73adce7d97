/*
 * Checked exception with a message; the varargs constructor builds that message with
 * String.format.
 */
package com.quavero.tool;

public class ToolException extends Exception {
	private static final long serialVersionUID = 1L;

	public ToolException(String errorMessage) {
		super(errorMessage);
	}

	public ToolException(String format, Object... args) {
		super(String.format(format, args));
	}

}
