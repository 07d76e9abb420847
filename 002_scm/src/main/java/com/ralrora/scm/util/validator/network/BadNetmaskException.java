/*
 * Checked exception raised when a netmask value fails the mask validation rules.
 */
package com.ralrora.scm.util.validator.network;

public class BadNetmaskException extends IpValidationException
{

	private static final long serialVersionUID = 1L;

	public BadNetmaskException( String msg )
	{
		super( msg );
	}
}
