package com.ralrora.scm.util.validator;

import java.util.regex.Pattern;

/**
 * The validation checker of one IPv4 address in dotted decimal form (four numbers 0 to 255).
 */
public class AccurateIpv4Validator extends BaseValidator {
	/** one octet: 0 to 255 without a leading sign. */
	private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
	/** dotted decimal IPv4 address pattern. */
	private static final Pattern IPV4 = Pattern.compile("^" + OCTET + "(\\." + OCTET + "){3}$");

	/** IP address given by the user. */
	private final String ipAddress;

	/**
	 * Constructs the IPv4 checker by IP address.
	 * 
	 * @param ipAddress
	 * 		user specified IP address
	 */
	AccurateIpv4Validator(String ipAddress) {
		checkNull(ipAddress);
		this.ipAddress = ipAddress;
	}

	/**
	 * New an AccurateIpv4Validator.
	 */
	public static AccurateIpv4Validator newInstance(String ipAddress) {
		return new AccurateIpv4Validator(ipAddress);
	}

	/**
	 * The address that is checked.
	 */
	public String getTargetIpAddress() {
		return this.ipAddress;
	}

	/**
	 * Checks the address; an invalid one is reported under the address the user gave.
	 */
	public ValidatorResult validate() {
		ValidatorResult result = new ValidatorResult();
		// matches needs the whole string to fit, so surrounding spaces fail. The octet forms
		// reject leading zeros: "0" and "255" pass, "01" and "256" fail.
		if (!IPV4.matcher(getTargetIpAddress()).matches()) {
			// The entry is keyed by the raw address. A valid address adds nothing to the result.
			result.add(this.ipAddress, this);
		}
		return result;
	}
}
