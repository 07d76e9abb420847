package com.ralrora.scm.util.validator;

/**
 * Validates the multiple E-mail addresses. The e-mail addresses will be broken
 * down by comma separators.
 * 
 */
public class MultipleEmailAddressValidator extends CompositeValidator {
	/**
	 * Constructs the validator of the multiple E-mail addresses.
	 * 
	 * @param emails
	 * 		string of multiple e-mail addresses
	 */
	MultipleEmailAddressValidator(String emails) {
		// Null throws IllegalArgumentException. An empty string instead yields one validator for
		// "", which fails.
		checkNull(emails);
		for (String email : split(emails)) {
			add(EmailAddressValidator.newInstance(email.trim()));
		}
	}
	
	/**
	 * New a MultipleEmailAddressValidator.
	 * 
	 * @return MultipleEmailAddressValidator
	 * 		return a newly created e-mail address checker
	 */
	public static MultipleEmailAddressValidator newInstance(String emails) {
		return new MultipleEmailAddressValidator(emails);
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
}
