package com.ralrora.scm.util.validator.network;

public class EthernetProtocol
{

	public static final int MINIMAL_SUPPORTED_PROTOCOL_NUMBER = 0x0200;
	public static final int MAXIMAL_SUPPORTED_PROTOCOL_NUMBER = 0xff00;

	/**
	 * Negative, so it can never equal a parsed value that passed the 0x0200 to 0xff00 check;
	 * toString shows "802.3".
	 */
	public static final int PROTOCOL_INT_802_DOT_3 = -2145124353; // This number has no meaning, only identification
	public static final String PROTOCOL_STRING_802_DOT_3 = "802.3";

	private int protocol;
	private boolean is802Dot3 = false;

	public EthernetProtocol( String protocol ) throws UnsupportedEthernetProtocolException
	{
		this(protocol, false);
	}

	/**
	 * With is802d3 set, the protocol string is ignored and no range check runs.
	 */
	public EthernetProtocol( String protocol, boolean is802d3 ) throws UnsupportedEthernetProtocolException
	{
		// is802d3 is only for setting this Integer which is not in 16-bit range. If conversion is used for user defined values that are converted
		// to this integer, there will be error.
		if ( is802d3 )
		{
			this.protocol = PROTOCOL_INT_802_DOT_3;
			is802Dot3 = true;
		}
		else
		{
			try
			{
				// Parsed as hex, so "0800" gives 2048; a parse failure becomes
				// UnsupportedEthernetProtocolException carrying the raw input.
				this.protocol = Integer.parseInt( protocol, 16 );
			}
			catch ( Exception e )
			{
				throw new UnsupportedEthernetProtocolException( e.getMessage(), protocol );
			}
			validate();
		}
	}

	private void validate() throws UnsupportedEthernetProtocolException
	{
		if ( protocol < MINIMAL_SUPPORTED_PROTOCOL_NUMBER || protocol > MAXIMAL_SUPPORTED_PROTOCOL_NUMBER )
			throw new UnsupportedEthernetProtocolException( "Protocol " + protocol + " is not in supported range.",
					Integer.toHexString( protocol ) );
	}

	public int getProtocol()
	{
		return protocol;
	}

	@Override
	public String toString()
	{
		return is802Dot3 ? PROTOCOL_STRING_802_DOT_3 : Integer.toHexString( protocol );
	}
}
