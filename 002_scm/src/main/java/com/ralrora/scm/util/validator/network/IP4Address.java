package com.ralrora.scm.util.validator.network;

/**
 * Represents an ipv4 netork address. Guarantees that the number of its octets
 * will be 4.
 * 
 */
public class IP4Address extends Int32 {

	/**
	 * Constructs a network address of the passed address.
	 * 
	 * @param address
	 *            can have at most 4 non-negative octets separated by &#145;.&#146;
	 * 
	 * @throws BadIP4AddressExseption
	 *             if the address is not a valid IP4 address.
	 */
	public IP4Address(String address) throws InvalidOctetException, BadIP4AddressExseption {
		super(address);
		validate();
	}

	/**
	 * Constructs a network address of the passed address.
	 * 
	 * @param address
	 *            can have at most 4 non-negative octets separated by &#145;.&#146;
	 * @param strict
	 *            if set then the address is validated as a network address
	 * 
	 * @throws BadIP4AddressExseption
	 *             if the address is not valid.
	 */
	public IP4Address(String address, boolean strict) throws InvalidOctetException, BadIP4AddressExseption {
		super(address);

		if (strict) {
			this.validateNetwork();
		} else {
			this.validate();
		}
	}

	/**
	 * Constructs an IP4 address from an int.
	 * 
	 * @param address
	 *            must be a valid IP4 address
	 * 
	 * @throws BadIP4AddressExseption
	 *             if the address is not a valid IP4 address.
	 */
	public IP4Address(int address) throws BadIP4AddressExseption {
		super(address);
		validate();
	}
	
	/**
	 * Compares this address and the passed netmask.
	 * 
	 * @param netmask
	 *            network mask that will be used for comparison
	 */
	public boolean matchesNetmask(Netmask netmask) {
		int comparison = this.intValue() & ~netmask.intValue();
		// A host part of all zeros is rejected unless the mask is all ones.
		if (comparison == 0 && !netmask.allBitsSet())
			return false;
		if (comparison == ~netmask.intValue() && !netmask.allBitsSet())
			return false;
		return true;
	}

	/**
	 * Validates if this value represents a valid IP4 address.
	 * 
	 * @throws BadIP4AddressExseption
	 */
	private void validate() throws BadIP4AddressExseption {
		short[] octets = getOctets();
		// getOctets always returns four entries, so this never fires. Short strings such as "10.1"
		// are padded with zero octets at the low end.
		if (octets.length < 4)
			throw new BadIP4AddressExseption("Address does not has 4 octets!");

		// A first octet of 0, or 224 and above, is refused here. validateNetwork allows 0 to 239.
		if (octets[0] < 1 || octets[0] > 223)
			throw new BadIP4AddressExseption("Invalid network for IP4 address: " + octets[0]);

		for (int i = 1; i < 4; i++)
			if (octets[i] < 0 || octets[i] > 255)
				throw new BadIP4AddressExseption("Invalid range for IP4 address, octet [" + i + "] value " + octets[i]);
	}

	/**
	 * Validates if this value represents a valid IP4 network address.
	 * 
	 * @throws BadIP4AddressExseption
	 */
	private void validateNetwork() throws BadIP4AddressExseption {
		short[] octets = getOctets();
		if (octets.length < 4)
			throw new BadIP4AddressExseption("Address does not has 4 octets!");

		if (octets[0] < 0)
			throw new BadIP4AddressExseption("Invalid network for IP4 address: " + octets[0]);
		if (octets[0] > 239)
			throw new BadIP4AddressExseption("Invalid network for IP4 address: " + octets[0]);

		for (int i = 1; i < 4; i++)
			if (octets[i] < 0 || octets[i] > 255)
				throw new BadIP4AddressExseption("Invalid range for IP4 address, octet [" + i + "] value " + octets[i]);
	}

	/**
	 * Equality is defined by the address value.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof IP4Address)) {
			return false;
		}

		IP4Address address = (IP4Address) o;

		// Only the 32-bit value is compared. hashCode in Int32 agrees with this.
		if (this.intValue() == address.intValue()) {
			return true;
		}
		return false;
	}

}
