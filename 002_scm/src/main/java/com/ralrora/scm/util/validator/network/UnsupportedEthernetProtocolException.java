/*
 * Checked exception for a rejected Ethernet protocol value; getProtocol returns the offending
 * text, or null when built with the message-only constructor.
 */
package com.ralrora.scm.util.validator.network;

public class UnsupportedEthernetProtocolException extends Exception
{

	private static final long serialVersionUID = 1L;
	private String protocol;

	public UnsupportedEthernetProtocolException( String msg )
	{
		super( msg );
	}

	public UnsupportedEthernetProtocolException( String msg, String protocol )
	{
		super( msg );
		this.protocol = protocol;
	}

	public String getProtocol()
	{
		return protocol;
	}
}
