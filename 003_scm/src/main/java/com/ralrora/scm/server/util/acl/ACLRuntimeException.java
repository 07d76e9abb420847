package com.ralrora.scm.server.util.acl;

/**
 * Thrown when the permissions definitions cannot be read or are used in a way they do not support.
 */
public class ACLRuntimeException extends RuntimeException
{
	/**
	 * Unchecked, so it can pass through methods that declare no ACLException.
	 */
	private static final long serialVersionUID = 1L;

	public ACLRuntimeException(String message)
	{
		super(message);
	}

	public ACLRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
