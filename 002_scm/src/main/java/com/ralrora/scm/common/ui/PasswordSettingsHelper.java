package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.configobject.schema.PasswordSettings;
import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * This class is used as helper to validate fields against policies set in
 * {@link PasswordSettings}
 */
public class PasswordSettingsHelper {

    /**
     * Only ASCII letters and digits satisfy these three rules.
     */
    private static final Pattern uppercaseRegEx = Pattern.compile("[A-Z]");
    private static final Pattern lowercaseRegEx = Pattern.compile("[a-z]");
    private static final Pattern digitsRegEx = Pattern.compile("[0-9]");
    /**
     * Case-insensitive, so any character other than an ASCII letter, digit or space counts as
     * special, including non-ASCII letters. A space alone never satisfies this rule.
     */
    private static final Pattern specialRegEx = Pattern.compile("[^a-z0-9 ]",
	    Pattern.CASE_INSENSITIVE);

    /** error/status mask */
    public static final int PASSWORD_VALID = 0;
    /**
     * Each flag is its own bit, so results combine with OR and are tested with AND. For example,
     * too short plus missing digits gives 1 | 16 = 17.
     */
    public static final int PASSWORD_TOO_SHORT = 1;
    public static final int PASSWORD_TOO_LONG = 2;
    public static final int PASSWORD_MISSING_UPPERCASE = 4;
    public static final int PASSWORD_MISSING_LOWERCASE = 8;
    public static final int PASSWORD_MISSING_DIGITS = 16;
    public static final int PASSWORD_MISSING_SPECIAL = 32;

    private PasswordSettingsHelper() {
    }

    /**
     * This method would check the password provided and would check against the
     * password settings provided and return a value that is a bit map of masks
     * available in class {@link PasswordSettingsHelper}.
     * 
     * @param settings
     *            : password settings object
     * @param password
     *            : password in clear text
     * @return return a integer value that is a bitmap of masks available in
     *         class {@link PasswordSettingsHelper}.
     */
    public static int checkRequirements(final PasswordSettings settings,
	    final char[] password) {
	int result = 0;
	final StringBuilder passwordStr = new StringBuilder();
	passwordStr.append(password);

	// A non-null optional setting overrides the default. Both limits are inclusive, so a length
	// equal to the minimum or maximum passes.
	if (passwordStr
		.length() < Optional
			.ofNullable(settings.getOptMinCharacters())
			.orElse(settings.getDefMinCharacters())
				.intValue()) {
	    result = result | PASSWORD_TOO_SHORT;
	}

	if (passwordStr
		.length() > Optional
			.ofNullable(settings.getOptMaxCharacters())
			.orElse(settings.getDefMaxCharacters())
				.intValue()) {
	    result = result | PASSWORD_TOO_LONG;
	}

	// Each character-class check runs only when its setting requires it. Otherwise the flag can
	// never be set, whatever the password holds.
	if (Optional.ofNullable(settings.getOptUppercase())
		.orElse(settings.getDefUppercase())
			.booleanValue()
		&& !uppercaseRegEx.matcher(passwordStr).find()) {
	    result = result | PASSWORD_MISSING_UPPERCASE;
	}

	if (Optional.ofNullable(settings.getOptLowercase())
		.orElse(settings.getDefLowercase())
			.booleanValue()
		&& !lowercaseRegEx.matcher(passwordStr).find()) {
	    result = result | PASSWORD_MISSING_LOWERCASE;
	}

	if (Optional.ofNullable(settings.getOptDigits())
		.orElse(settings.getDefDigits())
			.booleanValue()
		&& !digitsRegEx.matcher(passwordStr).find()) {
	    result = result | PASSWORD_MISSING_DIGITS;
	}

	if (Optional.ofNullable(settings.getOptSpecial())
		.orElse(settings.getDefSpecial())
			.booleanValue()
		&& !specialRegEx.matcher(passwordStr).find()) {
	    result = result | PASSWORD_MISSING_SPECIAL;
	}

	// reinitialize password to avoid passwords staying in memory
	for (int i = 0; i < passwordStr.length(); i++) {
	    passwordStr.setCharAt(i, '0');
	}

	return result;
    }

    /**
     * Provides a text that indicates the what password requirements are missing based on the password settings provided.
     * @param settings
     *            : password settings object
     * @param passwordValidity
     *            : integer value that is a bit map of the password field status
     *            masks.{@link PasswordSettingsHelper}
     * @param useHtml            
     * 			If true, then wraps the result string inside HTML tag.
     * 
     * @return the display text indicating what password requirements are missing based on password field status masks.
     * 
     */
    public static String getPasswordErrorMessages(
	    final PasswordSettings settings, final int passwordValidity, final boolean useHtml) {
	final ArrayList<String> errorMessages = new ArrayList<>();

	// Messages follow this fixed order whatever order the bits were set in. Bits outside the six
	// flags are ignored.
	if ((passwordValidity & PASSWORD_TOO_SHORT) == PASSWORD_TOO_SHORT) {
	    final Integer minCharacters = Optional
		    .ofNullable(settings.getOptMinCharacters())
		    .orElse(settings.getDefMinCharacters());
	    errorMessages.add(MessageFormat.format(
		    messageResource.getString("PasswordSettingsHelper.tooshort.error"),
		    minCharacters));
	}
	// Reports the effective maximum, resolved the same way as in checkRequirements.
	if ((passwordValidity & PASSWORD_TOO_LONG) == PASSWORD_TOO_LONG) {
	    final Integer minCharacters = Optional
		    .ofNullable(settings.getOptMaxCharacters())
		    .orElse(settings.getDefMaxCharacters());
	    errorMessages.add(MessageFormat.format(
		    messageResource.getString("PasswordSettingsHelper.toolong.error"),
		    minCharacters));

	}
	if ((passwordValidity
		& PASSWORD_MISSING_UPPERCASE) == PASSWORD_MISSING_UPPERCASE) {
	    errorMessages.add(messageResource.getString("PasswordSettingsHelper.missinguppercase.error"));

	}
	if ((passwordValidity
		& PASSWORD_MISSING_LOWERCASE) == PASSWORD_MISSING_LOWERCASE) {
	    errorMessages.add(messageResource.getString("PasswordSettingsHelper.missinglowercase.error"));

	}
	if ((passwordValidity
		& PASSWORD_MISSING_DIGITS) == PASSWORD_MISSING_DIGITS) {
	    errorMessages.add(messageResource.getString("PasswordSettingsHelper.missingdigits.error"));

	}
	if ((passwordValidity
		& PASSWORD_MISSING_SPECIAL) == PASSWORD_MISSING_SPECIAL) {
	    errorMessages.add(messageResource.getString("PasswordSettingsHelper.missingspecial.error"));
	}

	final StringBuilder message = new StringBuilder();

	// The separator follows every message, including the last one.
	String separator = System.getProperty("line.separator");
	
	if (useHtml) {
	    separator = "<BR>";
	}

	if (!errorMessages.isEmpty()) {
	    final Iterator<String> it = errorMessages.iterator();
	    while (it.hasNext()) {
		final String errorMessage = it.next();
		message.append(errorMessage).append(separator);
	    }
        	 // The HTML tags are added only when there is at least one message. A value of zero
        	 // returns an empty string.
        	 if(useHtml) {
        	     message.insert(0, "<HTML>");
        	     message.append("</HTML>");
        	 }
	}
	return message.toString();
    }

    /**
     * Declared last, but as a static field it is set when the class initializes, before any method
     * here can use it.
     */
    private static MessageResourcesFile messageResource = new MessageResourcesFile(
	    "com.ralrora.scm.common.ui.ui");
}
