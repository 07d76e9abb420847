package com.ralrora.scm.util.validator;

import com.ralrora.scm.util.StringUtilities;

import java.util.regex.Pattern;

/**
 * This class provides the ability to vidate an E-Mail address.
 * 
 */
public class EmailAddressValidator extends BaseValidator {
	/** local part pattern string. */
    private static final String LOCAL_PART = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+" + 
        "(\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*$";

    /** domain name pattern string. */
    private static final String DOMAIN_NAME = "^([^.!#$%&',:;+/\\\\*\\[\\]\\(\\)<=>?@^`{|}~]+)" + 
	    "(\\.[^.!#$%&',:;+/\\\\*\\[\\]\\(\\)<=>?@^`{|}~]+)+$";
	
	/** email address. */
	private final String emailAddress;
	
	/**
	 * Constructs an e-mail address validator by the {@code emailAddress}\.
	 * 
	 * @param emailAddress
	 * 		the e-mail address for the validation
	 */
	EmailAddressValidator(String emailAddress) {
		// A null address throws IllegalArgumentException here, so isValid(null) throws rather than
		// returning false.
		checkNull(emailAddress);
		this.emailAddress = emailAddress;
	}
	
	/**
	 * Constructs an e-mail address validator by the {@code emailAddress}\.
	 * 
	 * @param emailAddress
	 * 		the e-mail address for the validation
	 * @return
	 * 		EmailAddressValidator
	 */
	public static EmailAddressValidator newInstance(String emailAddress) {
		return new EmailAddressValidator(emailAddress);
	}
	
	/**
	 * Checks the if the E-Mail address is valid or not.
	 * 
	 * @param emailAddress
	 * 		target e-mail address
	 * @return boolean
	 * 		true if valid, false otherwise
	 */
	public static boolean isValid(String emailAddress) {
		return !newInstance(emailAddress).validate().hasError();
	}
	
	/**
	 * Checks the if the E-Mail address is valid or not.
	 * 
	 * @return ValidatorResult
	 * 		result holding the e-mail address as error key if it is invalid
	 */
	public ValidatorResult validate() {
		ValidatorResult result = new ValidatorResult();
		
		/*
		 * Separate the string by '@', if there're only two parts returned then
		 * acceptable. Otherwise it should not be a valid e-mail address.
		 */
		String[] parts = this.emailAddress.split("@");
		// Both checks are needed. Split drops trailing empty strings, so "a@b@" still yields two
		// parts, and "a@" yields only one.
		if ((StringUtilities.countMatches(this.emailAddress, "@") == 1) && (parts.length == 2)) {
			if (!validateLocalPart(parts[0]) || !validateDomainName(parts[1])) {
				// The whole address is the error key, whichever half failed. Equal addresses in
				// one composite therefore merge under one key.
				result.add(this.emailAddress, this);
			}
		} else {
			result.add(this.emailAddress, this);
		}
		
		// return the validator result.
		return result;
	}
	
    /**
     * Validates the domain name like example.com. Valid
     * characters are any chars inside the <code>domain</code> value except for
     * .!#$%&',:;+/\*[]()<=>?@^`{|}~ . Maybe <code>domain</code>
     * contains IP address.
     * 
     * @param domainName
     *            the domain name for validation
     * @return {@code boolean} true for valid domain name, false otherwise
     * 
     */
    public static boolean validateDomainName(String domainName) {
    	// Checks if the domainName is null or empty.
    	if (StringUtilities.isEmpty(domainName)) {
    		// An empty domain is rejected here. The pattern below also needs at least two
    		// dot-separated labels, so "localhost" fails and "example.com" passes.
    		return false;
    	}
    	
    	// returns the domain name format is valid or not.
        return Pattern.matches(DOMAIN_NAME, domainName);
    } // end validateDomainName()

    /**
     * Validates the local part of an e-mail address.
     * 
     * @param local
     *            the local part for validation
     * @return {@code boolean} true for valid name, false otherwise
     * 
     */
    public static boolean validateLocalPart(String local) {
       	// Checks if the local part is null or empty.
    	if (StringUtilities.isEmpty(local)) {
    		return false;
    	}
    	
        // The local part must be atoms of the allowed characters joined by single dots. A leading,
        // trailing or doubled dot fails, as in ".a" or "a..b".
        return Pattern.matches(LOCAL_PART, local);
    } // end validateLocalPart()

}
