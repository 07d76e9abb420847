package com.ralrora.scm.util.validator;

/**
 * This class inherits the AccurateIpv4Validator class and does basically the
 * similar method as the AccurateIpv4Validator.
 * 
 */
public class InaccurateIpv4Validator extends AccurateIpv4Validator {
	/** asterisk special char. --> *  */
	private static final String ASTERISK = "\\*";
	/** question mark special char. --> ?  */
	private static final String QUESTION_MARK = "\\?";
	/** constant zero number. --> 0  */
	private static final String ZERO = "0";
	
	/** IP address with the wildcards replaced by zero. */
	private String revisedIpAddress;
		
	/**
	 * Constructs the IPv4 checker by IP address.
	 * 
	 * @param ipAddress
	 * 		user specified IP address
	 */
	InaccurateIpv4Validator(String ipAddress) {
		super(ipAddress);
	
		this.revisedIpAddress = ipAddress;
		this.revisedIpAddress = revisedIpAddress.replaceAll(ASTERISK, ZERO);
		this.revisedIpAddress = revisedIpAddress.replaceAll(QUESTION_MARK, ZERO);
	}

	/**
	 * New an InaccurateIpv4Validator.
	 * 
	 * @return InaccurateIpv4Validator
	 * 		return a newly created IPv4 checker
	 */
	public static InaccurateIpv4Validator newInstance(String ipAddress) {
		return new InaccurateIpv4Validator(ipAddress);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.util.validator.AccurateIpv4Validator#getTargetIpAddress()
	 */
	public String getTargetIpAddress() {
		// Returns the wildcard-free form, not the address passed to the constructor.
		return this.revisedIpAddress;
	}
}
