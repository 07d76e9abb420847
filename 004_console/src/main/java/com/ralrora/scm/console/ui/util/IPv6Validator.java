package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.util.IPAddressUtil;

import java.text.MessageFormat;

/**
 * This class validates IPv6.
 *
 * It will validate input fields for an IPv6 address. Field will accept an IPv6
 * address either with a prefix or without.
 */
public class IPv6Validator {

    /**
     * Used only to allow '/' in allowedChars; isValid splits on the literal "/".
     */
    private static final String PREFIX_SYMBOL = "/";

    private static final int SUCCESS = 0;
    private static final int ERROR_EMPTY = 1;
    private static final int ERROR_PREFIX_NOT_ALLOWED = 2;
    private static final int ERROR_PREFIX_REQUIRED = 3;
    private static final int ERROR_INVALID_PREFIX = 4;
    private static final int ERROR_INCORRECT_ADDRESS_FIELDS = 5;
    private static final int ERROR_INVALID_ADDRESS = 6;

    /**
     * Unused here; isValid keeps its own limit of one or two parts separated by "/".
     */
    private static final int MAX_ADDRESS_ENTITIES = 2;

    /**
     * Indexed by the error codes above, so the order must match SUCCESS..ERROR_INVALID_ADDRESS.
     */
    private static final String ERROR_MSGS[] = {
            "",
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.util.uiutil",
                            "IPv6Validtor.msg.EmptyIP"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.util.uiutil",
                            "IPv6Validtor.msg.PrefixNotAllowed"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.util.uiutil",
                            "IPv6Validtor.msg.PrefixRequired"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.util.uiutil",
                            "IPv6Validtor.msg.InvalidPrefix"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.util.uiutil",
                            "IPv6Validtor.msg.IncorrectAddressFields"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.util.uiutil",
                            "IPv6Validtor.msg.InvalidIP") };

    private boolean isPrefixRequired;

    private int lastError;

    private String lastValidatedAddress;

    /**
     * Uppercase letters are needed because isInputAcceptable upper-cases the text before checking
     * it.
     */
    private String allowedChars = "0123456789ABCDEFabcdef:.";

    public IPv6Validator(boolean prefixRequired) {
        isPrefixRequired = prefixRequired;
        lastError = SUCCESS;
        if (prefixRequired)
            allowedChars = allowedChars.concat(PREFIX_SYMBOL);
    }

    /**
     * Compare two IP
     *
     * @return -1 if first < second, 0 if first == second, otherwise 1
     */
    public static int compare(String startIP, String endIP) {
        // Assumes both strings parse; a null result here would throw NullPointerException.
        byte[] start = IPAddressUtil.textToNumericFormatV6(startIP);
        byte[] end = IPAddressUtil.textToNumericFormatV6(endIP);
        assert start.length == end.length;
        for (int i = 0; i < start.length; i++) {
            // Masking with 0xFF compares bytes as unsigned values, so 0x80 (128) ranks above 0x7F
            // rather than as -128.
            int startBits = 0xFF & start[i];
            int endBits = 0xFF & end[i];
            if (startBits > endBits)
                return 1;
            else if (startBits < endBits)
                return -1;
        }
        return 0;
    }

    /**
     * @param address
     *            string representation of IPv6 address
     * @return whether address is a valid IPv6 address string
     */
    public boolean isValid(String address) {
        try {
            if (address == null || address.length() == 0) {
                lastError = ERROR_EMPTY;
                lastValidatedAddress = "";
                return false;
            }

            // Kept for the {0} placeholder that getLastErrorString fills in for address errors.
            lastValidatedAddress = address;

            // Check for disallowed characters, only in AjaxSwing mode.
            if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                for (int i = 0; i < address.length(); i++) {
                    if (!allowedChars.contains("" + address.charAt(i))) {
                        lastError = ERROR_INVALID_ADDRESS;
                        return false;

                    }
                }
            }

            // Trailing empty strings are dropped, so "a::1/" gives one part and then fails the
            // prefix-required check.
            String addressParts[] = address.split("/");
            if (addressParts.length < 1 || addressParts.length > 2) {
                lastError = ERROR_INVALID_ADDRESS;
                return false;
            }

            boolean isPrefixPresent = address.contains("/");
            if (!isPrefixRequired) {
                if (isPrefixPresent) {
                    lastError = ERROR_PREFIX_NOT_ALLOWED;
                    return false;
                }
            } else if (!isPrefixPresent || addressParts.length != 2) {
                lastError = ERROR_PREFIX_REQUIRED;
                return false;
            }
            if (addressParts.length == 2) {
                // A non-numeric prefix throws NumberFormatException, which is caught below. Valid
                // range is 1..128, so "/0" is rejected.
                int prefix = Integer.parseInt(addressParts[1]);
                if (prefix <= 0 || prefix > 128) {
                    lastError = ERROR_INVALID_PREFIX;
                    return false;
                }
            }

            // "::" alone is not allowed
            if (addressParts[0].equals("::")) {
                lastError = ERROR_INVALID_ADDRESS;
                return false;
            }
            // without '::' all eight fields must be present
            if (!addressParts[0].contains("::")) {
                // A full form such as "1:2:3:4:5:6:7:8" gives 8 fields; anything else without "::"
                // is reported as a field-count error.
                String fields[] = addressParts[0].split(":");
                if (fields.length != 8) {
                    lastError = ERROR_INCORRECT_ADDRESS_FIELDS;
                    return false;
                }
            }
            if (!IPAddressUtil.isIPv6LiteralAddress(addressParts[0])) {
                lastError = ERROR_INVALID_ADDRESS;
                return false;
            }
        } catch (NumberFormatException ex) {
            lastError = ERROR_INVALID_ADDRESS;
            return false;
        }
        // Reached only after all checks pass, so lastError reflects the most recent call.
        lastError = SUCCESS;
        return true;
    }

    /**
     * We need to do some checks as user enters input, to weed out bad input as
     * soon as possible
     *
     * @param currentInput
     *            - The input that was entered when the user struck that
     *            keystroke
     * @param possibleNewValue
     *            - The value of the input if we accept the newly typed keystroke
     * @return false, if we know that the total new input is definitely not
     *         acceptable and should be rejected, otherwise true
     */
    public boolean isInputAcceptable(String currentInput, String possibleNewValue) {
        // empty input is always acceptable
        if (currentInput != null && currentInput.length() != 0) {
            // check currentInput for disallowed characters
            currentInput = currentInput.toUpperCase();
            for (int i = 0; i < currentInput.length(); i++) {
                if (!allowedChars.contains("" + currentInput.charAt(i))) {
                    return false;
                }
            }
            // forbid having the subnet part more than once
            if (possibleNewValue.matches(".*/.*/.*")) {
                return false;
            }
            // ::: is not allowed.
            if (possibleNewValue.matches(".*:::.*")) {
                return false;
            }
            // "::" may appear only once
            if (possibleNewValue.matches(".*::.*::.*")) {
                return false;
            }
            // disallow starting with a single ':' followed by a word character,
            // a ':' after the prefix, or five or more consecutive word characters
            if (possibleNewValue.matches("^:\\w.*")) {
                return false;
            }
            if (possibleNewValue.matches(".*/.*:.*")) {
                return false;
            }
            // Five hex digits in a row can never form a valid group, since each group holds at
            // most four.
            if (possibleNewValue.matches(".*\\w\\w\\w\\w\\w.*")) {
                return false;
            }
            // disallow having more than eight fields separated by ':'
            if (!possibleNewValue.matches("^::.*")
                    && possibleNewValue.matches(".*::.*")
                    && possibleNewValue
                            .matches(".*:.+:.+:.+:.+:.+:.+:.*")) {
                return false;
            }
            if (possibleNewValue
                    .matches(".*:.+:.+:.+:.+:.+:.+:.*:.*")) {
                return false;
            }
            // disallow "x:/" where x is any character other than ':'
            if (possibleNewValue.matches("[^:]:/")) {
                return false;
            }
        }
        return true;
    }

    public String getLastErrorString() {
        // Throws ArrayIndexOutOfBounds if lastError ever leaves 0..6.
        String str = ERROR_MSGS[getLastError()];
        assert (str != null);
        switch (getLastError()) {
        case ERROR_INCORRECT_ADDRESS_FIELDS:
        case ERROR_INVALID_ADDRESS:
            // Only these two messages contain a {0} placeholder for the address.
            str = MessageFormat.format(str, new Object[] { lastValidatedAddress });
            break;
        }
        return str;
    }

    public int getLastError() {
        return lastError;
    }

}
