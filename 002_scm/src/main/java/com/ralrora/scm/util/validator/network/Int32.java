/*
 * Holds an IPv4-style value as one 32-bit int, built from dotted text or a raw int, and exposes it
 * as octets, bits and dotted text. Octet 0 and bit 0 are the most significant, so subclasses
 * validate by reading getOctets and getBit after construction.
 */
package com.ralrora.scm.util.validator.network;

abstract class Int32
{

	private int number = 0;

	public Int32( String ip ) throws InvalidOctetException
	{
		String[] parts = ip.split( "\\." );
		if ( parts.length > 4 ) throw new InvalidOctetException(
				"An address must not have more than four octets." );
		for ( int i = 0; i < parts.length; i++ )
		{
			int parsedInt;
			try
			{
				parsedInt = Integer.parseInt( parts[i] );
			}
			catch ( NumberFormatException e )
			{
				throw new InvalidOctetException(
						"An octet must be a number between 0 and 255." );
			}
			if ( parsedInt > 255 || parsedInt < 0 ) throw new InvalidOctetException(
					"An octet must be a number between 0 and 255." );
			// Shift the octet number
			int shift = ( 3 - i ) * 8;
			// Octet i lands at bits (3-i)*8, e.g. i=1 with value 168 is shifted left by 16.
			number |= ( parsedInt << shift );
		}
	}

	public Int32( int ip )
	{
		number = ip;
	}

	public short[] getOctets()
	{
		short[] octets = new short[4];
		for ( int i = 0; i < octets.length; i++ )
		{
			octets[i] = getOctet( i );
		}
		return octets;
	}

	public int intValue()
	{
		return number;
	}

	public String toBitString()
	{
		StringBuffer buffer = new StringBuffer();
		for ( int i = 0; i < 32; i++ )
		{
			buffer.append( ( getBit( i ) ? "1" : "0" ) );
		}
		return buffer.toString();
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		for ( int i = 0; i < 4; i++ )
		{
			buffer.append( getOctet( i ) );
			if ( i != 3 ) buffer.append( "." );
		}
		return buffer.toString();
	}

	public short getOctet( int octetNumber )
	{
		// The left shift drops the higher octets and the unsigned shift right by 24 keeps the
		// chosen one, e.g. 0xE0010200 with octetNumber 1 gives 1; meaningful for 0 to 3.
		int octet = number << octetNumber * 8 >>> 24;
		return (short) ( octet );
	}

	public boolean getBit( int bitNumber )
	{
		return ( number << bitNumber >>> 31 == 1 ) ? true : false;
	}

	public boolean allBitsSet()
	{
		for ( int i = 0; i < 32; i++ )
		{
			if ( !getBit( i ) ) return false;
		}
		return true;
	}
	
	@Override
	public int hashCode()
	{
		return number;
	}
}
