package com.ralrora.scm.server.util.acl;

/**
 * Thrown when the permissions of a file, folder or registry key cannot be set.
 */
public class ACLException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ACLException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause, such as the IOException from reading or writing an ACL.
	 */
	public ACLException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
