/*
 * Pairs a multicast address with a netmask and checks in the constructor that together they form
 * an acceptable network. Nulls are rejected first so validate can read both values.
 */
package com.ralrora.scm.util.validator.network;

public class MulticastIP4NetworkAddress
{

	private MulticastIp4Address address;
	private Netmask netmask;

	public MulticastIP4NetworkAddress( MulticastIp4Address network, Netmask mask ) throws BadNetworkAddressException
	{
		if ( network == null ) throw new BadNetworkAddressException( "Network is null" );
		if ( mask == null ) throw new BadNetworkAddressException( "Netmask is null" );
		address = network;
		netmask = mask;
		validate();
	}

	public MulticastIp4Address getAddress()
	{
		return address;
	}

	public Netmask getNetmask()
	{
		return netmask;
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( obj instanceof MulticastIP4NetworkAddress )
		{
			MulticastIP4NetworkAddress o = (MulticastIP4NetworkAddress) obj;
			return ( getNetmask().equals( o.getNetmask() ) && getAddress().equals( o.getAddress() ) );
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Equal objects share both component hashes, so the bitwise AND keeps hashCode consistent
		// with equals.
		return ( address.hashCode() & netmask.hashCode() );
	}

	private void validate() throws BadNetworkAddressException
	{
		short[] ipOctets = address.getOctets();
		short[] maskOctets = netmask.getOctets();
		if ( maskOctets[2] != 255 )
			throw new BadNetworkAddressException( "The third subnet mask octet can not be anything but 255." );
		if ( ipOctets[3] != 0 ) throw new BadNetworkAddressException( "The fourth network octet can not be anything but 0" );
		for ( int i = 0; i < maskOctets.length; i++ )
		{
			if ( ipOctets[i] > 0 && maskOctets[i] != 255 )
				throw new BadNetworkAddressException( "Invalid multicast network for " + toString() );
		}
	}

	@Override
	public String toString()
	{
		return address.toString() + "/" + netmask.toString();
	}
}
