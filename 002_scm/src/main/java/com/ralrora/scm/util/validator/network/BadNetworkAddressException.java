/*
 * Checked exception raised when a multicast network is null or its address and mask conflict.
 */
package com.ralrora.scm.util.validator.network;

public class BadNetworkAddressException extends IpValidationException
{

	private static final long serialVersionUID = 1L;

	public BadNetworkAddressException( String msg )
	{
		super( msg );
	}
}
