package com.lanretro.slic.ipl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Each validator returns null when the input passes, and otherwise an error whose reason names the
 * broken rule.
 */
class InputValidatorTest {

    @Test
    void acceptsACompleteContact() {
        // Leading and trailing blanks do not make a serial number invalid.
        assertNull(InputValidator.validateSerialNumber(" M123456789A "));
        // Apostrophes, hyphens, dots and spaces are accepted in names. Digits and signs such as @
        // are not, as shown below.
        assertNull(InputValidator.validateName("O'Neil-Smith Jr."));
        // A company name may start with digits as long as it is not digits only.
        assertNull(InputValidator.validateCompanyName("3M Company"));
        assertNull(InputValidator.validateEmailAddress("it.admin@example.co.uk"));
        assertNull(InputValidator.validatePhoneNumber("+1 (650) 555-0100"));
        assertNull(InputValidator.validateAddressLine("1 Main Street", 1));
        assertNull(InputValidator.validateCity("Zürich"));
        assertNull(InputValidator.validatePostalCode("8001"));
        assertNull(InputValidator.validateCountry("Switzerland"));
        // An empty state is valid for a country code outside the United States and Canada.
        assertNull(InputValidator.validateStateOrProvince("", "CH"));
    }

    @Test
    void mandatoryFields() {
        // Null, blank-only and empty input all count as missing.
        assertEquals(SerialNumberError.Reason.FIELD_IS_MANDATORY, InputValidator.validateSerialNumber(null).getReason());
        assertEquals(ContactNameError.Reason.FIELD_IS_MANDATORY, InputValidator.validateName("  ").getReason());
        assertEquals(CityError.Reason.FIELD_IS_MANDATORY, InputValidator.validateCity("").getReason());
        // only the first address line must be given
        StreetAddressError line1 = InputValidator.validateAddressLine("", 1);
        assertEquals(StreetAddressError.Reason.FIELD_IS_MANDATORY, line1.getReason());
        // The error records which address line failed.
        assertEquals(1, line1.getLineNumber());
        assertNull(InputValidator.validateAddressLine(null, 2));
        // a state or province is needed in the United States and Canada only
        assertEquals(StateOrProvinceError.Reason.FIELD_IS_MANDATORY, InputValidator.validateStateOrProvince("", "ca").getReason());
        assertNull(InputValidator.validateStateOrProvince(null, "DE"));
    }

    @Test
    void characterLengthAndFormatRules() {
        // Each input below breaks one rule, so the reason shows which check caught it.
        assertEquals(ContactNameError.Reason.DOUBLE_BYTE_CHAR, InputValidator.validateName("山田").getReason());
        assertEquals(ContactNameError.Reason.CONTAINS_DIGITS, InputValidator.validateName("John2").getReason());
        assertEquals(ContactNameError.Reason.INVALID_USE_OF_SPECIAL_CHARS, InputValidator.validateName("J@ne").getReason());
        // The name limit is 50 characters: 50 passes and 51 fails.
        assertEquals(ContactNameError.Reason.MAX_SIZE_EXCEEDED, InputValidator.validateName("a".repeat(51)).getReason());
        assertNull(InputValidator.validateName("a".repeat(50)));

        // Digits separated by a space still count as all digits.
        assertEquals(CompanyNameError.Reason.ALL_DIGITS, InputValidator.validateCompanyName("123 456").getReason());
        // Special characters with no letters are not accepted as a company name.
        assertEquals(CompanyNameError.Reason.INVALID_USE_OF_SPECIAL_CHARS, InputValidator.validateCompanyName("&-&").getReason());

        // A domain without a dot fails the format check.
        assertEquals(EmailAddressError.Reason.INVALID_FORMAT, InputValidator.validateEmailAddress("admin@localhost").getReason());
        // An entry with no @ yields an error whose info type is UNKNOWN.
        assertEquals(MultiInfoTypeError.InfoType.UNKNOWN, InputValidator.validateEmailAddress("admin").getInfoType());
        assertEquals(PhoneNumberError.Reason.INVALID_FORMAT, InputValidator.validatePhoneNumber("call me").getReason());
        // Forty-one digits fail on length, not on format.
        assertEquals(PhoneNumberError.Reason.MAX_SIZE_EXCEEDED, InputValidator.validatePhoneNumber("1".repeat(41)).getReason());
        // Hyphens are not allowed in a serial number.
        assertEquals(SerialNumberError.Reason.INVALID_FORMAT, InputValidator.validateSerialNumber("M123-456").getReason());
        assertEquals(StreetAddressError.Reason.MAX_SIZE_EXCEEDED, InputValidator.validateAddressLine("x".repeat(241), 3).getReason());
        // Sixty-one characters are too many for a country.
        assertEquals(CountryError.Reason.MAX_SIZE_EXCEEDED, InputValidator.validateCountry("x".repeat(61)).getReason());
    }
}
