/*
 * Checked exception that wraps only an underlying cause; thrown by DatabaseHandler's methods.
 */
package com.ralrora.scm.common.handler;

public class DatabaseAccessException extends Exception {
	private static final long serialVersionUID = 1L;

	public DatabaseAccessException(Throwable cause) {
		super(cause);
	}
}
