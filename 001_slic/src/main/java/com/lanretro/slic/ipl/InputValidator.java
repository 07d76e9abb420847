package com.lanretro.slic.ipl;

import java.util.regex.Pattern;

/**
 * Checks the user's input before it is sent to the fulfillment server. Each method returns null
 * for a valid value, or the error for the first rule it breaks: a missing value, a character
 * outside the single-byte range, a value that is too long, then the field's own format. Values
 * are judged with leading and trailing blanks removed. Errors of fields that the company and the
 * technical contact information both carry have the info type UNKNOWN, as the field is checked
 * alone.
 */
public final class InputValidator
{

    /**
     * Limits are counted in chars after trimming. Except for the country, the double-byte check
     * runs first, so each counted char is one byte in ISO 8859-1.
     */
    static final int MAX_NAME_LENGTH = 50;
    static final int MAX_COMPANY_NAME_LENGTH = 50;
    static final int MAX_EMAIL_ADDRESS_LENGTH = 50;
    static final int MAX_PHONE_NUMBER_LENGTH = 40;
    static final int MAX_ADDRESS_LINE_LENGTH = 240;
    static final int MAX_CITY_LENGTH = 60;
    static final int MAX_STATE_OR_PROVINCE_LENGTH = 60;
    static final int MAX_POSTAL_CODE_LENGTH = 60;
    static final int MAX_COUNTRY_LENGTH = 60;

    /**
     * One or more ASCII letters or digits and nothing else, so "AB-12" and "AB 12" are refused.
     */
    private static final Pattern SERIAL_NUMBER = Pattern.compile("[A-Za-z0-9]+");
    /** Letters, with blanks, hyphens, apostrophes and periods between them (e.g. "O'Neil Jr."). */
    private static final Pattern NAME = Pattern.compile("[\\p{L} '.-]+");
    private static final Pattern EMAIL_ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
    /** Digits with the usual separators, e.g. "+1 (650) 555-0100". */
    private static final Pattern PHONE_NUMBER = Pattern.compile("[0-9 +().-]*[0-9][0-9 +().-]*");

    private InputValidator()
    {
    }

    /**
     * No length limit or double-byte check here; the pattern alone refuses any non-ASCII
     * character.
     */
    public static SerialNumberError validateSerialNumber(String serialNumber)
    {
        String value = trim(serialNumber);
        if (value.isEmpty())
        {
            return new SerialNumberError(SerialNumberError.Reason.FIELD_IS_MANDATORY);
        }
        if (!SERIAL_NUMBER.matcher(value).matches())
        {
            return new SerialNumberError(SerialNumberError.Reason.INVALID_FORMAT);
        }
        return null;
    }

    /** A first or last name. */
    public static ContactNameError validateName(String name)
    {
        ContactNameError.Reason reason = null;
        String value = trim(name);
        if (value.isEmpty())
        {
            reason = ContactNameError.Reason.FIELD_IS_MANDATORY;
        }
        else if (hasDoubleByteChar(value))
        {
            reason = ContactNameError.Reason.DOUBLE_BYTE_CHAR;
        }
        else if (value.length() > MAX_NAME_LENGTH)
        {
            reason = ContactNameError.Reason.MAX_SIZE_EXCEEDED;
        }
        else if (value.chars().anyMatch(Character::isDigit))
        {
            reason = ContactNameError.Reason.CONTAINS_DIGITS;
        }
        else if (!NAME.matcher(value).matches() || !value.chars().anyMatch(Character::isLetter))
        {
            reason = ContactNameError.Reason.INVALID_USE_OF_SPECIAL_CHARS;
        }
        // Both types are UNKNOWN, as the name is checked without knowing its place.
        return reason == null ? null
            : new ContactNameError(reason, ContactNameError.NameType.UNKNOWN, MultiInfoTypeError.InfoType.UNKNOWN);
    }

    /** A company name needs a letter: one of digits only, or of no letter or digit at all, is refused. */
    public static CompanyNameError validateCompanyName(String companyName)
    {
        CompanyNameError.Reason reason = null;
        String value = trim(companyName);
        if (value.isEmpty())
        {
            reason = CompanyNameError.Reason.FIELD_IS_MANDATORY;
        }
        else if (hasDoubleByteChar(value))
        {
            reason = CompanyNameError.Reason.DOUBLE_BYTE_CHAR;
        }
        else if (value.length() > MAX_COMPANY_NAME_LENGTH)
        {
            reason = CompanyNameError.Reason.MAX_SIZE_EXCEEDED;
        }
        else if (value.chars().allMatch(c -> Character.isDigit(c) || Character.isWhitespace(c)))
        {
            reason = CompanyNameError.Reason.ALL_DIGITS;
        }
        else if (!value.chars().anyMatch(Character::isLetterOrDigit))
        {
            reason = CompanyNameError.Reason.INVALID_USE_OF_SPECIAL_CHARS;
        }
        return reason == null ? null : new CompanyNameError(reason);
    }

    public static EmailAddressError validateEmailAddress(String emailAddress)
    {
        EmailAddressError.Reason reason = null;
        String value = trim(emailAddress);
        if (value.isEmpty())
        {
            reason = EmailAddressError.Reason.FIELD_IS_MANDATORY;
        }
        else if (hasDoubleByteChar(value))
        {
            reason = EmailAddressError.Reason.DOUBLE_BYTE_CHAR;
        }
        else if (value.length() > MAX_EMAIL_ADDRESS_LENGTH)
        {
            reason = EmailAddressError.Reason.MAX_SIZE_EXCEEDED;
        }
        else if (!EMAIL_ADDRESS.matcher(value).matches())
        {
            reason = EmailAddressError.Reason.INVALID_FORMAT;
        }
        return reason == null ? null : new EmailAddressError(reason, MultiInfoTypeError.InfoType.UNKNOWN);
    }

    public static PhoneNumberError validatePhoneNumber(String phoneNumber)
    {
        PhoneNumberError.Reason reason = null;
        String value = trim(phoneNumber);
        if (value.isEmpty())
        {
            reason = PhoneNumberError.Reason.FIELD_IS_MANDATORY;
        }
        else if (hasDoubleByteChar(value))
        {
            reason = PhoneNumberError.Reason.DOUBLE_BYTE_CHAR;
        }
        else if (value.length() > MAX_PHONE_NUMBER_LENGTH)
        {
            reason = PhoneNumberError.Reason.MAX_SIZE_EXCEEDED;
        }
        else if (!PHONE_NUMBER.matcher(value).matches())
        {
            // The pattern demands at least one digit, so "( ) -" is refused.
            reason = PhoneNumberError.Reason.INVALID_FORMAT;
        }
        return reason == null ? null : new PhoneNumberError(reason, MultiInfoTypeError.InfoType.UNKNOWN);
    }

    /** Street address line lineNo (1 to 3); only the first line is mandatory. */
    public static StreetAddressError validateAddressLine(String addressLine, int lineNo)
    {
        StreetAddressError.Reason reason = null;
        String value = trim(addressLine);
        // An empty line passes for any lineNo other than 1, without further checks.
        if (value.isEmpty())
        {
            if (lineNo == 1)
            {
                reason = StreetAddressError.Reason.FIELD_IS_MANDATORY;
            }
        }
        else if (hasDoubleByteChar(value))
        {
            reason = StreetAddressError.Reason.DOUBLE_BYTE_CHAR;
        }
        else if (value.length() > MAX_ADDRESS_LINE_LENGTH)
        {
            reason = StreetAddressError.Reason.MAX_SIZE_EXCEEDED;
        }
        return reason == null ? null : new StreetAddressError(reason, lineNo);
    }

    /**
     * Only presence, single-byte characters and length are checked; the other CityError reasons
     * are never raised by this class.
     */
    public static CityError validateCity(String city)
    {
        CityError.Reason reason = null;
        String value = trim(city);
        if (value.isEmpty())
        {
            reason = CityError.Reason.FIELD_IS_MANDATORY;
        }
        else if (hasDoubleByteChar(value))
        {
            reason = CityError.Reason.DOUBLE_BYTE_CHAR;
        }
        else if (value.length() > MAX_CITY_LENGTH)
        {
            reason = CityError.Reason.MAX_SIZE_EXCEEDED;
        }
        return reason == null ? null : new CityError(reason);
    }

    /**
     * The state or province is mandatory for an address in the United States ("US") or Canada
     * ("CA"), and may be left empty for any other country.
     */
    public static StateOrProvinceError validateStateOrProvince(String stateOrProvince, String countryCode)
    {
        StateOrProvinceError.Reason reason = null;
        String value = trim(stateOrProvince);
        if (value.isEmpty())
        {
            // The country is read only when the state is empty; it is trimmed and compared
            // ignoring case, so " us" counts, and a null country leaves the state optional.
            String country = trim(countryCode);
            if (country.equalsIgnoreCase("US") || country.equalsIgnoreCase("CA"))
            {
                reason = StateOrProvinceError.Reason.FIELD_IS_MANDATORY;
            }
        }
        else if (hasDoubleByteChar(value))
        {
            reason = StateOrProvinceError.Reason.DOUBLE_BYTE_CHAR;
        }
        else if (value.length() > MAX_STATE_OR_PROVINCE_LENGTH)
        {
            reason = StateOrProvinceError.Reason.MAX_SIZE_EXCEEDED;
        }
        return reason == null ? null : new StateOrProvinceError(reason);
    }

    /**
     * As for the city, only presence, single-byte characters and length are checked.
     */
    public static PostalCodeError validatePostalCode(String postalCode)
    {
        PostalCodeError.Reason reason = null;
        String value = trim(postalCode);
        if (value.isEmpty())
        {
            reason = PostalCodeError.Reason.FIELD_IS_MANDATORY;
        }
        else if (hasDoubleByteChar(value))
        {
            reason = PostalCodeError.Reason.DOUBLE_BYTE_CHAR;
        }
        else if (value.length() > MAX_POSTAL_CODE_LENGTH)
        {
            reason = PostalCodeError.Reason.MAX_SIZE_EXCEEDED;
        }
        return reason == null ? null : new PostalCodeError(reason);
    }

    /**
     * The value is not matched against any list of country codes.
     */
    public static CountryError validateCountry(String country)
    {
        CountryError.Reason reason = null;
        String value = trim(country);
        if (value.isEmpty())
        {
            reason = CountryError.Reason.FIELD_IS_MANDATORY;
        }
        else if (value.length() > MAX_COUNTRY_LENGTH)
        {
            reason = CountryError.Reason.MAX_SIZE_EXCEEDED;
        }
        return reason == null ? null : new CountryError(reason);
    }

    /**
     * Null is treated as missing, so no validator throws on it. String.trim strips only chars up
     * to U+0020; a non-breaking space stays and counts.
     */
    private static String trim(String value)
    {
        return value == null ? "" : value.trim();
    }

    /** True when a character lies outside the single-byte (ISO 8859-1) range. */
    private static boolean hasDoubleByteChar(String value)
    {
        // chars() gives UTF-16 units; a character outside the BMP appears as two surrogates, both
        // above 0xFF, so it is caught too.
        return value.chars().anyMatch(c -> c > 0xFF);
    }
}
