package com.ralrora.scm.server.task;

/**
 * Checked exception that carries only a message, with no cause.
 */
public final class DirectoryMissingException extends Exception {

	/**
	 * serial version UID of the class for serializable logic
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param s
	 *            exception message
	 */
	public DirectoryMissingException(String s) {
		super(s);
	}

}
