package com.ralrora.scm.server.task;

/**
 * Exception to throw if a certain directory is missing.
 */
public final class DirectoryMissingException extends Exception {
	/**
	 * Carries only a message, with no cause.
	 */
	public DirectoryMissingException(String message) {
		super(message);
	}
}
