/*
 * Checks whether a string holds one or more valid email addresses by rejecting blank input and
 * passing separator-normalized text to the multiple-address validator.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.util.validator.MultipleEmailAddressValidator;

public class EmailValidator {


	public static boolean isValidEmailAddress(String emailAddress) {
		// trim() is used only for this blank test; the untrimmed string is what goes on to
		// validation.
		if (emailAddress == null || emailAddress.trim().length() == 0) {
			return false;
		} else {
			// Semicolon-separated lists are accepted as comma-separated ones
			emailAddress = emailAddress.replaceAll(";", ",");
			return MultipleEmailAddressValidator.isValid(emailAddress);
		}

	}

}
