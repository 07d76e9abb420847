package com.ralrora.scm.util.validator;

/**
 * 
 * The validation checker of comma separated IPv4 addresses.
 * 
 */
public class MultipleIpv4Validator extends CompositeValidator {
	/**
	 * Constructs the Multiple IPv4 checker.
	 * 
	 * @param ipAddresses
	 * 		list of IPv4 address for the validation
	 */
	MultipleIpv4Validator(String ipAddresses) {
		checkNull(ipAddresses);
		
		for (String ipAddress : split(ipAddresses)) {
			// Each trimmed entry is checked as an InaccurateIpv4Validator, so wildcards are
			// accepted. The stop flag stays false, so every entry is checked.
			add(InaccurateIpv4Validator.newInstance(ipAddress.trim()));
		}
	}
	
	/**
	 * Provides the instance of the MultipleIpv4Validator.
	 * 
	 * @param ipAddresses
	 * 		IP Address
	 * @return MultipleIpv4Validator
	 * 		the created MultipleIpv4Validator instance
	 */
	public static MultipleIpv4Validator newInstance(String ipAddresses) {
		return new MultipleIpv4Validator(ipAddresses);
	}
}
