/*
 * Multicast IPv4 address that runs its range check in both constructors, so every instance has
 * passed validate. Equality compares the packed int value, which matches the hashCode inherited
 * from Int32.
 */
package com.ralrora.scm.util.validator.network;

public class MulticastIp4Address extends Int32
{

	public MulticastIp4Address( String address ) throws InvalidOctetException, BadMulticastAddressException
	{
		super( address );
		validate();
	}

	public MulticastIp4Address( int ip4 ) throws BadMulticastAddressException
	{
		super( ip4 );
		validate();
	}

	private void validate() throws BadMulticastAddressException
	{
		short[] octets = getOctets();
		if ( octets.length < 4 ) throw new BadMulticastAddressException( "Address does not has 4 octets!" );
		// Valid multicast network address is in range 224.0.0.0 - 239.255.255.255
		if ( octets[0] < 224 || octets[0] > 239 )
			throw new BadMulticastAddressException( "Invalid network for multicast address: " + octets[0] );
		for ( int i = 1; i < 4; i++ )
		{
			if ( octets[i] < 0 || octets[i] > 255 )
				throw new BadMulticastAddressException( "Invalid range for multicast address, octet [" + i + "] value " + octets[i] );
		}
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( obj != null && obj instanceof MulticastIp4Address )
		{
			MulticastIp4Address o = (MulticastIp4Address) obj;
			if ( intValue() == o.intValue() ) return true;
			return false;
		}
		return false;
	}
}
