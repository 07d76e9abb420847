/*
 * Checked exception raised when a value fails the multicast address range checks.
 */
package com.ralrora.scm.util.validator.network;

public class BadMulticastAddressException extends IpValidationException
{
	private static final long serialVersionUID = 1L;

	public BadMulticastAddressException( String msg )
	{
		super( msg );
	}
}
