/*
 * Common checked base exception for the octet, address, netmask and network validation failures.
 */
package com.ralrora.scm.util.validator.network;

public class IpValidationException extends Exception
{

	private static final long serialVersionUID = 1L;

	public IpValidationException( String msg )
	{
		super( msg );
	}
}
