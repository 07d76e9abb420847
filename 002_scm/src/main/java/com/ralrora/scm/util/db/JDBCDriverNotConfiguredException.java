/*
 * Unchecked exception with an optional message, so it can be thrown without a throws clause.
 */
package com.ralrora.scm.util.db;

public class JDBCDriverNotConfiguredException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public JDBCDriverNotConfiguredException() {
		super();
	}
	
	public JDBCDriverNotConfiguredException(String message) {
		super(message);
	}

}
