/*
 * Unchecked exception for console errors, with the four usual RuntimeException constructors for a
 * message, a cause, both, or neither.
 */
package com.ralrora.scm.console.util;

public class ConsoleSystemException extends RuntimeException {
	private static final long serialVersionUID = -6950037345040361738L;

	public ConsoleSystemException() {
	}

	public ConsoleSystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConsoleSystemException(String message) {
		super(message);
	}

	public ConsoleSystemException(Throwable cause) {
		super(cause);
	}

}
