package com.ralrora.scm.util.validator.network;

/**
 * Represents a netmasked network address.
 * 
 */
public class Ip4NetworkAddress {

	private IP4Address address;

	private Netmask netmask;

	/**
	 * Creates a new instance of an ip4 network address.
	 * 
	 * @param address
	 *            base address of the netork
	 * @param netmask
	 *            netmask of the network
	 * 
	 * @throws BadNetworkAddressException
	 */
	public Ip4NetworkAddress(IP4Address address, Netmask netmask) throws BadNetworkAddressException {
		if (address == null) {
			throw new BadNetworkAddressException("Network is null");
		}
		if (netmask == null) {
			throw new BadNetworkAddressException("Netmask is null");
		}
		this.address = address;
		this.netmask = netmask;
		validate();
	}

	/**
	 * @return get this network&#146;s address
	 */
	public IP4Address getAddress() {
		return this.address;
	}

	/**
	 * @return get this network&#146;s netmask
	 */
	public Netmask getNetmask() {
		return this.netmask;
	}

	/**
	 * Equality is defined by the equality of the network&#146;s base address and
	 * netmask.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Ip4NetworkAddress)) {
			return false;
		}

		Ip4NetworkAddress address = (Ip4NetworkAddress) o;

		if (getNetmask().equals(address.getNetmask()) && getAddress().equals(address.getAddress())) {
			return true;
		}
		return false;
	}

	/**
	 * Validates this network address
	 * 
	 * @throws BadNetworkAddressException
	 */
	private void validate() throws BadNetworkAddressException {
		// Both arrays are always length 4, so the two length checks below never trip.
		short[] octets = address.getOctets();
		short[] maskOctets = netmask.getOctets();

		if (octets.length != maskOctets.length) {
			throw new BadNetworkAddressException("Number of octets is not the same!");
		}

		if (octets.length != 4) {
			throw new BadNetworkAddressException("Number of octets is not 4!");
		}

		// The message prints octets[0], not the fourth octet it rejects.
		if (octets[3] != 0) {
			throw new BadNetworkAddressException("Fourth network octet can not be anything but 0" + octets[0]);
		}
		for (int i = 0; i < maskOctets.length; i++) {
			if (octets[i] == 0 && maskOctets[i] != 0) {
				// Calls toString on this half-built object. This works because both fields are
				// already assigned.
				throw new BadNetworkAddressException("Invalid network for " + toString() + " IP " + octets[i]
				                                                                                          + " mask " + maskOctets[i]);
			}
			if (octets[i] > 0 && maskOctets[i] != 255) {
				throw new BadNetworkAddressException("Invalid network for " + toString());
			}
		}
	}

	/**
	 * Return the string representation of this network.
	 */
	public String toString() {
		return this.address.toString() + "/" + this.netmask.toString();

	}
}
