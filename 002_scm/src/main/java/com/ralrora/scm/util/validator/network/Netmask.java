/*
 * Subnet mask that validates itself in both constructors. The top octet must be nonzero, the last
 * octet may not be 254 or 255, the first three octets must be standard mask values, and every one
 * bit must come before every zero bit.
 */
package com.ralrora.scm.util.validator.network;

public class Netmask extends Int32
{

	public Netmask( String ip4 ) throws InvalidOctetException, BadNetmaskException
	{
		super( ip4 );
		validate();
	}

	public Netmask( int ip4 ) throws BadNetmaskException
	{
		super( ip4 );
		validate();
	}

	private void validate() throws BadNetmaskException
	{
		short[] octets = getOctets();
		if ( octets.length < 4 ) throw new BadNetmaskException( "Netmask does not has 4 octets!" );
		if ( octets[0] == 0 ) throw new BadNetmaskException( "First block can not be 0!" );
		if ( octets[3] == 254 || octets[3] == 255 )
			throw new BadNetmaskException( "Fourth block can not be 254 or 255!" );
		for ( int i = 0; i < 3; i++ )
		{
			if ( octets[i] != 0 && octets[i] != 128 && octets[i] != 192 && octets[i] != 224 && octets[i] != 240 && octets[i] != 248
					&& octets[i] != 252 && octets[i] != 254 && octets[i] != 255 )
				throw new BadNetmaskException( "Invalid value in octet [" + i + "] value " + octets[i] );
		}
		// Bit-to-bit checking whether it is continuous subnet e.g. this is not allowed 255.255.255.129
		boolean unsetBitFound = false;
		for ( int i = 0; i < 32; i++ )
		{
			if ( getBit( i ) )
			{
				if ( unsetBitFound )
					throw new BadNetmaskException( "Netmask " + toString() + " is not continuous: " + toBitString() );
			}
			else
			{
				unsetBitFound = true;
			}
		}
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( obj != null && obj instanceof Netmask )
		{
			Netmask o = (Netmask) obj;
			if ( intValue() == o.intValue() ) return true;
			return false;
		}
		return false;
	}
}
