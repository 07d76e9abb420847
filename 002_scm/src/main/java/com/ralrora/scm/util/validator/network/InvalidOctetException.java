/*
 * Checked exception raised when dotted text has too many octets or an octet outside 0 to 255.
 */
package com.ralrora.scm.util.validator.network;

public class InvalidOctetException extends IpValidationException
{

	private static final long serialVersionUID = 1L;

	public InvalidOctetException( String msg )
	{
		super( msg );
	}
}
