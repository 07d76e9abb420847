/*
 * Checked exception carrying only a message; the XML import, export and serialization methods
 * declare it.
 */
package com.ralrora.scm.common.configobject;

public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
