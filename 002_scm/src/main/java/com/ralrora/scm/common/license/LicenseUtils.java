/*
 * Static helpers for product licenses. They read license XML from files on disk and from a
 * configuration row in the database, then parse it with the SLIC LicenseIterator into ElsLicense,
 * TrialwareLicense and UpgradeLicense schema objects. They also activate trialware and upgrade
 * licenses through the SLIC LicenseManager repository, rewrite or prune the local .slf files to
 * match the stored configuration, and compute chain fit, date alignment, grace counts and expiry
 * times. The IPL enums translate SLIC input-validation errors into local reason codes, each of
 * which carries a resource key for a localized message.
 */
package com.ralrora.scm.common.license;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.OverdeployedLicense;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.configobject.schema.UpgradeLicense;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.DateTimeManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.lanretro.slic.License;
import com.lanretro.slic.LicenseIterator;
import com.lanretro.slic.LicenseManager;
import com.lanretro.slic.SlicException;
import com.lanretro.slic.ipl.CityError;
import com.lanretro.slic.ipl.CompanyInfo;
import com.lanretro.slic.ipl.CompanyNameError;
import com.lanretro.slic.ipl.ContactName;
import com.lanretro.slic.ipl.ContactNameError;
import com.lanretro.slic.ipl.CountryError;
import com.lanretro.slic.ipl.EmailAddressError;
import com.lanretro.slic.ipl.MailingAddress;
import com.lanretro.slic.ipl.MailingAddressError;
import com.lanretro.slic.ipl.PhoneNumberError;
import com.lanretro.slic.ipl.PostalCodeError;
import com.lanretro.slic.ipl.SerialNumberError;
import com.lanretro.slic.ipl.StateOrProvinceError;
import com.lanretro.slic.ipl.StreetAddress;
import com.lanretro.slic.ipl.StreetAddressError;
import com.lanretro.slic.ipl.TechnicalContactInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;

/**
 * Every member is static and the class keeps no mutable fields, so calls need no particular order,
 * but many methods read or overwrite license files and their results depend on what is on disk at
 * call time.
 */
public class LicenseUtils {
    /** SLIC license feature name. */
    public static final String SLIC_LICENSE_FEATURE_SEP = "scs_content";
    /**
     * parseLicense and isFeatureValid compare feature names against this value and
     * SLIC_LICENSE_FEATURE_SEP ignoring case, and retriveUsingLicensesNames appends ".slf" to it
     * to keep "snac.slf" during cleanup.
     */
    public static final String SLIC_LICENSE_FEATURE_SNAC = "snac";
    /**
     * Appended to trialware and upgrade license IDs so that their readable companions, for example
     * "T1_text.slf" next to "T1.slf", are on the keep list and survive
     * cleanPulblishedLocalLicenseFile.
     */
    public static final String READABLE_LICENSE_FILE_POSTFIX = "_text";

    /** SLIC objects, options, and fields. */
    public static final String SLIC_START_DATE = "start_date";
    public static final String SLIC_END_DATE = "end_date";
    public static final String SLIC_VERSION = "version";
    public static final String SLIC_NAME = "name";
    public static final String SLIC_KEY = "key";
    public static final String SLIC_LICENSE = "license";
    public static final String SLIC_LICENSES = "licenses";
    public static final String SLIC_TRIAL = "trial";
    public static final String SLIC_OPTION_COUNT = "count";
    /**
     * Read through parseCount as a whole percentage, later combined with the meter count in
     * getGraceCount.
     */
    public static final String SLIC_OPTION_GRACE_PCT = "grace_count_pct";
    /**
     * The grace and warn policies are read through parsePolicy, which turns text such as "1,14"
     * into milliseconds.
     */
    public static final String SLIC_OPTION_GRACE_POLICY = "grace_policy";
    public static final String SLIC_OPTION_WARN_POLICY = "warn_policy";
    /**
     * The product code's prefix decides the product type in getProductType(String), and its
     * presence chooses the strict branch of parseLicense.
     */
    public static final String SLIC_OPTION_PRODUCT_CODE = "product_code";
    public static final String SLIC_OPTION_PRODUCT_NAME = "product_name";
    /**
     * In parseLicense's product-code branch, the serial ID, serial number and fulfillment ID are
     * mandatory and a missing one throws a LicenseException with error type 2.
     */
    public static final String SLIC_OPTION_SERIAL_ID = "serial_id";
    public static final String SLIC_OPTION_SERIAL_NUMBER = "serial_number";
    public static final String SLIC_OPTION_FULFILLMENT_ID = "fulfillment_id";
    public static final String SLIC_OPTION_VERSION = "version";

    // Tolerance used when checking whether license dates in a chain align.
    private static final long LICENSE_DATE_ALIGNMENT_SLACK = 432000000L; // 5 days
                                                                         // in
                                                                         // milliseconds.
    public static final String SLIC_OPTION_LICENSE_CATEGORY = "license_category";
    /**
     * extractValidDays prefers this option's value over the span of end days minus start days.
     */
    public static final String SLIC_OPTION_VALID_DAYS = "valid_days";

    /**
     * getProductType(String) compares these against the lowercased product code with startsWith,
     * while isODLicense searches for the SEPSB prefix anywhere in the lowercased code.
     */
    public static final String PRODUCT_CODE_PREFIX_SEPSB = "sepsb_";
    public static final String PRODUCT_CODE_PREFIX_SEPE = "sepe_";

    // sep.slf (trial or upgrade license) and sep_od.slf (over-deployed license)
    public static final int LICENSE_FILE_COUNT = 2;

    /**
     * These category codes are compared with the integer that getLicenseCategory parses from the
     * license_category option, and that method returns -1 when the option is missing or
     * unreadable, which matches none of them.
     */
    public static final int TRIAL_LICENSE_CATEGORY = 1;
    public static final int UPGRADE_LICENSE_CATEGORY = 2; // "upgradable" license
    public static final int NE_LICENSE_CATEGORY = 3; // "never_expire"
    public static final int OD_LICENSE_CATEGORY = 4; // "over-deployed"
    public static final int PAID_LICENSE_CATEGORY = 5;
    public static final int PAID_AWS_LICENSE_CATEGORY = 6;

    /**
     * 24 × 60 × 60 × 1000 = 86400000; calcTotalValidDays divides millisecond spans by this with
     * integer division, so partial days are dropped.
     */
    private static final long MILLI_SEC_PER_DAY = 86400000L;

    /**
     * Codes 1 and 2 each name one kind of required information and 3 names both.
     */
    public static enum INFO_REQUIRED {
        NO_INFO_REQUIRED(0), COMPANY_INFO_REQUIRED(1), TECHNICAL_CONTACT_INFO_REQUIRED(2), BOTH_INFO_REQUIRED(
                3);
        private final int value;

        INFO_REQUIRED(int inValue) {
            value = inValue;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over values(); an unmatched code such as 7 returns null rather than
         * throwing, so callers must handle null.
         */
        public static INFO_REQUIRED fromValue(int inValue) {
            for (INFO_REQUIRED e : INFO_REQUIRED.values()) {
                if (e.value == inValue) {
                    return e;
                }
            }

            return null;
        }
    }

    /**
     * Unlike the other enums here, this one offers no reverse lookup, so callers can only read
     * codes out through getValue.
     */
    public static enum IPL_RESPONSE_TYPE {
        IPL_ENTITLEMENT(0), IPL_FULFILLMENTERROR(1), IPL_GENERALERROR(2), IPL_USERINPUTERROR(
                3);

        private final int value;

        IPL_RESPONSE_TYPE(int inValue) {
            value = inValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The numeric codes run from 0 to 11 in declaration order, and fromValue returns null for any
     * other code.
     */
    public static enum IPL_USERINPUTERROR_TYPE {
        CITY_ERROR(0), COMPANY_NAME_ERROR(1), CONTACT_NAME_ERROR(2), COUNTRY_ERROR(
                3), EMAIL_ADDRESS_ERROR(4), MULTIINFOTYPE_ERROR(5), PHONE_NUMBER_ERROR(
                6), POSTAL_CODE_ERROR(7), SERIALNUMBER_ERROR(8), STATEORPROVINCE_ERROR(
                9), STREET_ADDRESS_ERROR(10), MAILING_ADDRESS_ERROR(11);

        private final int value;

        IPL_USERINPUTERROR_TYPE(int inValue) {
            value = inValue;
        }

        public int getValue() {
            return value;
        }

        public static IPL_USERINPUTERROR_TYPE fromValue(int inValue) {
            for (IPL_USERINPUTERROR_TYPE e : IPL_USERINPUTERROR_TYPE.values()) {
                if (e.value == inValue) {
                    return e;
                }
            }
            return null;
        }

    }

    /**
     * Each reason pairs a numeric code with an ERROR_MESSAGE whose toErrorMessage yields the
     * localized text, and UNKNOWN points at the no-message key. processSerialNumberError is what
     * produces these values.
     */
    public static enum IPL_SERIALNUMBER_ERROR_REASON {
        FIELD_IS_MANDATORY(0,
                ERROR_MESSAGE.ERROR_MESSAGE_SERIAL_NUMBER_FIELD_IS_MANDATORY), INVALID_FORMAT(
                1,
                ERROR_MESSAGE.ERROR_MESSAGE_SERIAL_NUMBER_FIELD_INVALID_FORMAT), UNKNOWN(
                2, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_SERIALNUMBER_ERROR_REASON(int inValue, ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Codes 0 to 9, with UNKNOWN last; these reasons carry no message key, unlike the field-level
     * reason enums.
     */
    public static enum IPL_GENERAL_ERROR_REASON {
        INTERNAL_ERROR(0), SERVER_COMMUNICATION_FAILURE(1), SERVER_CONNECTION_FAILURE(
                2), SERVER_DECLARED_REQUEST_INVALID(3), SERVER_DETECTED_TAMPERING(
                4), SERVER_RESPONSE_INVALID(5), TOO_MANY_REQUESTS_FROM_IP(
                6), TRADE_COMPLIANCE_IP_CHECK_FAILED(
                7), INVALID_REQUEST(8), UNKNOWN(9);

        private final int value;

        IPL_GENERAL_ERROR_REASON(int inValue) {
            value = inValue;
        }

        public int getValue() {
            return value;
        }

        public static IPL_GENERAL_ERROR_REASON fromValue(int inValue) {
            for (IPL_GENERAL_ERROR_REASON e : IPL_GENERAL_ERROR_REASON.values()) {
                if (e.value == inValue) {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * Codes 0 to 12; fromValue returns null for any code outside that range.
     */
    public static enum IPL_FULFILLMENT_ERROR_REASON {
        BLOCKED_BY_TRADE_COMPLIANCE(0), COMPANY_INFO_REQUIRED(1), INACTIVE_SERIAL_NUMBER(
                2), INPUT_VALIDATION_ERROR(3), REG_COUNT_EXCEEDED(
                4), SERIAL_NUMBER_IS_NON_IPL(5), SERIAL_NUMBER_NOT_RECOGNIZED(
                6), SERVER_INTERNAL_ERROR(7), TECHNICAL_CONTACT_INFO_REQUIRED(
                8), UNKNOWN(
                9), WRONG_PRODUCT_ID(10), IPL_SPECIFIC_SERVER_INTERNAL_ERROR(
                11), TEMPORARY_SERVER_INTERNAL_ERROR(
                12);

        private final int value;

        IPL_FULFILLMENT_ERROR_REASON(int inValue) {
            value = inValue;
        }

        public int getValue() {
            return value;
        }

        public static IPL_FULFILLMENT_ERROR_REASON fromValue(int inValue) {
            for (IPL_FULFILLMENT_ERROR_REASON e : IPL_FULFILLMENT_ERROR_REASON.values()) {
                if (e.value == inValue) {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * Values come from processFirstContactNameError. DOUBLE_BYTE_CHAR and MAX_SIZE_EXCEEDED share
     * generic message keys with other fields, while the other reasons use first-name keys.
     */
    public static enum IPL_FIRST_CONTACTNAME_ERROR_REASON {
        CONTAINS_DIGITS(0,
                ERROR_MESSAGE.ERROR_MESSAGE_FIRST_NAME_FIELD_CONTAINS_DIGITS), DOUBLE_BYTE_CHAR(
                1, ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_FIRST_NAME_FIELD_IS_MANDATORY), INVALID_USE_OF_SPECIAL_CHARS(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_FIRST_NAME_FIELD_INVALID_USE_OF_SPECIAL_CHARS), MAX_SIZE_EXCEEDED(
                4,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_50_CHAR), UNKNOWN(
                5, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_FIRST_CONTACTNAME_ERROR_REASON(int inValue,
                ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Mirrors the first-name enum code for code, but points at last-name message keys where one
     * exists.
     */
    public static enum IPL_LAST_CONTACTNAME_ERROR_REASON {
        CONTAINS_DIGITS(0,
                ERROR_MESSAGE.ERROR_MESSAGE_LAST_NAME_FIELD_CONTAINS_DIGITS), DOUBLE_BYTE_CHAR(
                1, ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_LAST_NAME_FIELD_IS_MANDATORY), INVALID_USE_OF_SPECIAL_CHARS(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_LAST_NAME_FIELD_INVALID_USE_OF_SPECIAL_CHARS), MAX_SIZE_EXCEEDED(
                4,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_50_CHAR), UNKNOWN(
                5, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_LAST_CONTACTNAME_ERROR_REASON(int inValue,
                ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * No reverse lookup is offered, and UNKNOWN is code 2.
     */
    public static enum IPL_INFO_TYPE {
        COMPANY(0), TECHNICAL_CONTACT(1), UNKNOWN(2);

        private final int value;

        IPL_INFO_TYPE(int inValue) {
            value = inValue;
        }

        public int getValue() {
            return value;
        }
    }

    public static enum IPL_NAME_TYPE {
        FIRST(0), LAST(1), UNKNOWN(2);

        private final int value;

        IPL_NAME_TYPE(int inValue) {
            value = inValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values come from processCityError. POSTAL_CODE_AND_CITY_REJECTED uses the same message key
     * as the postal-code enum, so both fields show the same text.
     */
    public static enum IPL_CITY_ERROR_REASON {
        DECLARED_INVALID_BY_SERVER(0,
                ERROR_MESSAGE.ERROR_MESSAGE_CITY_FIELD_DECLARED_INVALID_BY_SERVER), DOUBLE_BYTE_CHAR(
                1, ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_CITY_FIELD_IS_MANDATORY), MAX_SIZE_EXCEEDED(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_60_CHAR), POSTAL_CODE_AND_CITY_REJECTED(
                4,
                ERROR_MESSAGE.ERROR_MESSAGE_POSTAL_CODE_AND_CITY_REJECTED), UNKNOWN(
                5, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_CITY_ERROR_REASON(int inValue, ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * The codes here are ordered differently from the city enum, although
     * POSTAL_CODE_AND_CITY_REJECTED happens to be 4 in both, so numeric codes must not be compared
     * across the two enums.
     */
    public static enum IPL_POSTALCODE_ERROR_REASON {
        DECLARED_INVALID_BY_SERVER(0,
                ERROR_MESSAGE.ERROR_MESSAGE_POSTAL_CODE_FIELD_DECLARED_INVALID_BY_SERVER), DOES_NOT_MATCH_CITY(
                1,
                ERROR_MESSAGE.ERROR_MESSAGE_POSTAL_CODE_FIELD_DOES_NOT_MATCH_CITY), DOUBLE_BYTE_CHAR(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_POSTAL_CODE_FIELD_IS_MANDATORY), POSTAL_CODE_AND_CITY_REJECTED(
                4,
                ERROR_MESSAGE.ERROR_MESSAGE_POSTAL_CODE_AND_CITY_REJECTED), MAX_SIZE_EXCEEDED(
                5,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_60_CHAR), UNKNOWN(
                6, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_POSTALCODE_ERROR_REASON(int inValue, ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * INVALID_FORMAT shows no message, and REQUIRES_A_STATE_OR_PROVINCE reuses the state/province
     * mandatory key. processCountryError never returns INVALID_FORMAT.
     */
    public static enum IPL_COUNTRY_ERROR_REASON {
        FIELD_IS_MANDATORY(0,
                ERROR_MESSAGE.ERROR_MESSAGE_COUNTRY_FIELD_IS_MANDATORY), INVALID_FORMAT(
                1, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE), MAX_SIZE_EXCEEDED(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_60_CHAR), NON_US_ADDRESS(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_COUNTRY_FIELD_NON_US_ADDRESS), REQUIRES_A_STATE_OR_PROVINCE(
                4,
                ERROR_MESSAGE.ERROR_MESSAGE_STATE_PROVINCE_FIELD_IS_MANDATORY), UNKNOWN(
                5, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_COUNTRY_ERROR_REASON(int inValue, ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Values come from processCompanyNameError. ALL_DIGITS is code 0 here, whereas the
     * contact-name enums start with CONTAINS_DIGITS.
     */
    public static enum IPL_COMPANYNAME_ERROR_REASON {
        ALL_DIGITS(0,
                ERROR_MESSAGE.ERROR_MESSAGE_COMPANY_NAME_FIELD_ALL_DIGITS), DOUBLE_BYTE_CHAR(
                1, ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_COMPANY_NAME_FIELD_IS_MANDATORY), INVALID_USE_OF_SPECIAL_CHARS(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_COMPANY_NAME_FIELD_INVALID_USE_OF_SPECIAL_CHARS), MAX_SIZE_EXCEEDED(
                4,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_50_CHAR), UNKNOWN(
                5, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_COMPANYNAME_ERROR_REASON(int inValue, ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    public static enum IPL_STREETADDRESS_ERROR_REASON {
        AMBIGUOUS_STREET_ADDRESS(0,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_AMBIGUOUS_STREET_ADDRESS), AMBIGUOUS_STREET_NAME(
                1,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_AMBIGUOUS_STREET_NAME), DECLARED_INVALID_BY_SERVER(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_DECLARED_INVALID_BY_SERVER), DOUBLE_BYTE_CHAR(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                4,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_IS_MANDATORY), INVALID_STREET_NAME(
                5,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_INVALID_STREET_NAME), MAX_SIZE_EXCEEDED(
                6, ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_240_CHAR), STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX(
                7,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_REQUIRES_DIRECTIONAL_SUFFIX), STREET_NAME_REQUIRES_PREFIX(
                8,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_REQUIRES_PREFIX), STREET_NAME_REQUIRES_PREFIX_AND_TYPE_SUFFIX(
                9,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_REQUIRES_PREFIX_AND_TYPE_SUFFIX), STREET_NAME_REQUIRES_TYPE_SUFFIX(
                10,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_STREET_NAME_REQUIRES_TYPE_SUFFIX), STREET_NUMBER_NOT_RECOGNIZED(
                11,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_STREET_NUMBER_NOT_RECOGNIZED), UNKNOWN(
                12, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE), AMBIGUOUS_STREET_ADDRESS_LINE2(
                13,
                ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_AMBIGUOUS_STREET_ADDRESS_LINE2);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_STREETADDRESS_ERROR_REASON(int inValue, ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Values come from processEmailAddressError, and the length limit uses the 50-character
     * message key.
     */
    public static enum IPL_EMAILADDRESS_ERROR_REASON {
        DOUBLE_BYTE_CHAR(0, ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                1,
                ERROR_MESSAGE.ERROR_MESSAGE_EMAIL_FIELD_IS_MANDATORY), INVALID_FORMAT(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_EMAIL_FIELD_INVALID_FORMAT), MAX_SIZE_EXCEEDED(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_50_CHAR), UNKNOWN(
                4, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_EMAILADDRESS_ERROR_REASON(int inValue, ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Values come from processPhoneNumberError, and the length limit uses the 40-character message
     * key.
     */
    public static enum IPL_PHONENUMBER_ERROR_REASON {
        DOUBLE_BYTE_CHAR(0, ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                1,
                ERROR_MESSAGE.ERROR_MESSAGE_PHONE_NUMBER_FIELD_IS_MANDATORY), INVALID_FORMAT(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_PHONE_NUMBER_FIELD_INVALID_FORMAT), MAX_SIZE_EXCEEDED(
                3,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_40_CHAR), UNKNOWN(
                4, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_PHONENUMBER_ERROR_REASON(int inValue, ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Values come from processStateOrProvinceError.
     */
    public static enum IPL_STATEORPROVINCE_ERROR_REASON {
        DOUBLE_BYTE_CHAR(0, ERROR_MESSAGE.ERROR_MESSAGE_DOBOULE_BYTE_CHARS), FIELD_IS_MANDATORY(
                1,
                ERROR_MESSAGE.ERROR_MESSAGE_STATE_PROVINCE_FIELD_IS_MANDATORY), MAX_SIZE_EXCEEDED(
                2,
                ERROR_MESSAGE.ERROR_MESSAGE_TOO_LONG_60_CHAR), UNKNOWN(
                3, ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_STATEORPROVINCE_ERROR_REASON(int inValue,
                ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Has a single value; processMailingAddressError returns it for every error.
     */
    public static enum IPL_MAILINGADDRESS_ERROR_REASON {
        UNKNOWN(0, ERROR_MESSAGE.ERROR_MESSAGE_MAILING_ADDRESS_FIELD_UNKNOWN);

        private final int value;
        private final ERROR_MESSAGE errorMessage;

        IPL_MAILINGADDRESS_ERROR_REASON(int inValue,
                ERROR_MESSAGE inErrorMessage) {
            value = inValue;
            errorMessage = inErrorMessage;
        }

        public int getValue() {
            return value;
        }

        public ERROR_MESSAGE getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Each constant holds a resource key: toString returns that raw key, and toErrorMessage looks
     * it up in the admin IPL dialog bundle. The key text is passed unchanged, so it must match the
     * bundle entry character for character.
     */
    public static enum ERROR_MESSAGE {
        ERROR_MESSAGE_DOBOULE_BYTE_CHARS(
                "LicenseActivationWizardDialog.doboulebytechars"), ERROR_MESSAGE_TOO_LONG_240_CHAR(
                "LicenseActivationWizardDialog.tooLong240Char"), ERROR_MESSAGE_TOO_LONG_40_CHAR(
                "LicenseActivationWizardDialog.tooLong40Char"), ERROR_MESSAGE_TOO_LONG_50_CHAR(
                "LicenseActivationWizardDialog.tooLong50Char"), ERROR_MESSAGE_TOO_LONG_60_CHAR(
                "LicenseActivationWizardDialog.tooLong60Char"), ERROR_MESSAGE_NO_MESSAGE(
                "LicenseActivationWizardDialog.noMessage"), ERROR_MESSAGE_SERIAL_NUMBER_FIELD_INVALID_FORMAT(
                "LicenseActivationWizardDialog.serialnumberfieldinvalidformat"), ERROR_MESSAGE_SERIAL_NUMBER_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.serialnumberfieldismandatory"), ERROR_MESSAGE_CITY_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.cityfieldismandatory"), ERROR_MESSAGE_CITY_FIELD_DECLARED_INVALID_BY_SERVER(
                "LicenseActivationWizardDialog.cityfileddeclaredinvalidbyserver"), ERROR_MESSAGE_POSTAL_CODE_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.postalcodefieldismandatory"), ERROR_MESSAGE_POSTAL_CODE_FIELD_DECLARED_INVALID_BY_SERVER(
                "LicenseActivationWizardDialog.postalcodefielddeclaredinvalidbyserver"), ERROR_MESSAGE_POSTAL_CODE_FIELD_DOES_NOT_MATCH_CITY(
                "LicenseActivationWizardDialog.postalcodefileddoesnotmatchcity"), ERROR_MESSAGE_POSTAL_CODE_AND_CITY_REJECTED(
                "LicenseActivationWizardDialog.postalcodeandcityrejected"), ERROR_MESSAGE_STATE_PROVINCE_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.stateprovincefieldismandatory"), ERROR_MESSAGE_COUNTRY_FIELD_NON_US_ADDRESS(
                "LicenseActivationWizardDialog.countrynonusaddress"), ERROR_MESSAGE_COUNTRY_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.countryfiledismandatory"), ERROR_MESSAGE_COMPANY_NAME_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.companynamefieldismandatory"), ERROR_MESSAGE_COMPANY_NAME_FIELD_INVALID_USE_OF_SPECIAL_CHARS(
                "LicenseActivationWizardDialog.companynameinvaliduseofspecialchars"), ERROR_MESSAGE_COMPANY_NAME_FIELD_ALL_DIGITS(
                "LicenseActivationWizardDialog.companynamealldigits"), ERROR_MESSAGE_FIRST_NAME_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.firstnamefieldismandatory"), ERROR_MESSAGE_FIRST_NAME_FIELD_CONTAINS_DIGITS(
                "LicenseActivationWizardDialog.firstnamefieldcontainsdigits"), ERROR_MESSAGE_FIRST_NAME_FIELD_INVALID_USE_OF_SPECIAL_CHARS(
                "LicenseActivationWizardDialog.firstnamefieldinvaliduseofspecialchars"), ERROR_MESSAGE_LAST_NAME_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.lastnamefieldismandatory"), ERROR_MESSAGE_LAST_NAME_FIELD_CONTAINS_DIGITS(
                "LicenseActivationWizardDialog.lastnamefieldcontainsdigits"), ERROR_MESSAGE_LAST_NAME_FIELD_INVALID_USE_OF_SPECIAL_CHARS(
                "LicenseActivationWizardDialog.lastnamefieldinvaliduseofspecialchars"), ERROR_MESSAGE_EMAIL_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.emailfieldismandatory"), ERROR_MESSAGE_EMAIL_FIELD_INVALID_FORMAT(
                "LicenseActivationWizardDialog.emailfieldinvalidformat"), ERROR_MESSAGE_PHONE_NUMBER_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.phonenumberfieldismandatory"), ERROR_MESSAGE_PHONE_NUMBER_FIELD_INVALID_FORMAT(
                "LicenseActivationWizardDialog.phonenumberfieldinvalidformat"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_IS_MANDATORY(
                "LicenseActivationWizardDialog.streetaddressfieldismandatory"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_INVALID_STREET_NAME(
                "LicenseActivationWizardDialog.streetaddressfieldinvalidstreetname"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_STREET_NUMBER_NOT_RECOGNIZED(
                "LicenseActivationWizardDialog.streetaddressfieldstreetnumbernotrecognized"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_AMBIGUOUS_STREET_ADDRESS(
                "LicenseActivationWizardDialog.streetaddressfieldambiguousstreetaddress"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_AMBIGUOUS_STREET_NAME(
                "LicenseActivationWizardDialog.streetaddressfieldambiguousstreetname"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_REQUIRES_DIRECTIONAL_SUFFIX(
                "LicenseActivationWizardDialog.streetaddressfieldrequiresdirectionalsuffix"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_REQUIRES_PREFIX(
                "LicenseActivationWizardDialog.streetaddressfieldrequiresprefix"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_STREET_NAME_REQUIRES_TYPE_SUFFIX(
                "LicenseActivationWizardDialog.streetaddressfieldstreetnamerequirestypesuffix"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_REQUIRES_PREFIX_AND_TYPE_SUFFIX(
                "LicenseActivationWizardDialog.streetaddressfieldrequiresprefixandtypesuffix"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_DECLARED_INVALID_BY_SERVER(
                "LicenseActivationWizardDialog.streetaddressfielddeclaredinvalidbyserver"), ERROR_MESSAGE_STREET_ADDRESS_FIELD_AMBIGUOUS_STREET_ADDRESS_LINE2(
                "LicenseActivationWizardDialog.streetaddressfieldambiguousstreetaddressline2"), ERROR_MESSAGE_MAILING_ADDRESS_FIELD_UNKNOWN(
                "LicenseActivationWizardDialog.mailingaddressfieldUnknown"), ERROR_MESSAGE_INTERNAL_ERROR(
                "LicenseActivationWizardDialog.internalError"), ERROR_MESSAGE_TRADE_COMPLIANCE_IP_CHECK_FAILED(
                "LicenseActivationWizardDialog.tradeComplianceCheckFailed"), ERROR_MESSAGE_SERIAL_NUMBER_NOT_RECOGNIZED(
                "LicenseActivationWizardDialog.serialnumbernotrecognized"), ERROR_MESSAGE_WRONG_PRODUCT_ID(
                "LicenseActivationWizardDialog.wrongproductid"), ERROR_MESSAGE_INACTIVE_SERIAL_NUMBER(
                "LicenseActivationWizardDialog.inactiveserialnumber"), ERROR_MESSAGE_REG_COUNT_EXCEEDED(
                "LicenseActivationWizardDialog.regcountexceeded"), ERROR_MESSAGE_SERIAL_NUMBER_IS_NON_IPL(
                "LicenseActivationWizardDialog.serialnumberisnonipl"), ERROR_MESSAGE_SERIAL_NUMBER_BLOCKED_BY_TRADE_COMPLIANCE(
                "LicenseActivationWizardDialog.serialnumberblockedbytradecompliance"), ERROR_MESSAGE_IPL_SPECIFIC_SERVER_INTERNAL_ERROR(
                "LicenseActivationWizardDialog.iplspecificserverinternalerror"), ERROR_MESSAGE_TEMPORARY_SERVER_INTERNAL_ERROR(
                "LicenseActivationWizardDialog.temporaryserverinternalerror"), ERROR_MESSAGE_COMPANY_INFO_REQUIRED(
                "LicenseActivationWizardDialog.companyInfoRequired"), ERROR_MESSAGE_TECHNICAL_CONTACT_INFO_REQUIRED(
                "LicenseActivationWizardDialog.technicalContactInfoRequired");

        private final String errorMessage;

        ERROR_MESSAGE(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        /**
         * Returns the key, not the localized text, so concatenating a constant into a string
         * yields the resource key.
         */
        @Override
        public String toString() {
            return errorMessage;
        }

        /**
         * Resolves the key through the MessageResources singleton against a fixed bundle name on
         * every call; nothing is cached here.
         */
        public String toErrorMessage() {
            return MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                    errorMessage);
        }
    };

    /**
     * Checks that sep.slf and sep_od.slf both hold a license and agree on product family. Only the
     * first license of each file is read. Both product codes must share the text before the first
     * underscore, compared ignoring case; sep.slf must be trialware or category 2, and sep_od.slf
     * must pass isODLicense. Example: "sepsb_a" gives prefix "sepsb", and "SEPSB_OD" then passes.
     * Any exception is logged, and the flags keep whatever was set before it.
     */
    public static boolean isLicenseInstallationValid() throws Exception {
        String licensePath = LicenseFileHelper.getLicensePath();
        ArrayList<String> slfFilesList = new ArrayList<String>();
        // Order matters: sep.slf is read first and fixes the prefix that sep_od.slf must match.
        slfFilesList.add("sep.slf");
        slfFilesList.add("sep_od.slf");

        String productCodePrefix = null;
        boolean odFileFound = false;
        boolean sepFileFound = false;
        try {
            for (int i = 0; i < slfFilesList.size(); ++i) {

                String licenseFile = slfFilesList.get(i);
                String contents = LicenseFileHelper
                        .getFileContents(licensePath + File.separator + licenseFile);
                LicenseIterator itr = new LicenseIterator(contents);
                License lic = itr.next();

                String productCode = lic
                        .getNamedOption(LicenseUtils.SLIC_OPTION_PRODUCT_CODE);
                // The prefix is the product code up to the first '_'. A code without '_' makes
                // substring(0, -1) throw, and the outer catch then ends the loop with both flags
                // as they stand.
                if (productCodePrefix == null) {
                    int index = productCode.indexOf('_');
                    productCodePrefix = productCode.substring(0, index);
                } else {
                    if (!productCode.toUpperCase().startsWith(productCodePrefix.toUpperCase())) {
                        System.out
                                .println("LicenseUtils> isLicenseInstallationValid>> Product code in "
                                        + licenseFile
                                        + " is "
                                        + productCode
                                        + ". Expected to start with " + productCodePrefix);
                        // Leaving the loop here skips sep_od.slf whenever it is the mismatching
                        // file, so odFileFound stays false and the method returns false.
                        break;
                    }
                }

                if (licenseFile.equalsIgnoreCase("sep.slf")) {
                    // Accepted when the first license reports isTrialware, or when its
                    // license_category option is UPGRADE_LICENSE_CATEGORY.
                    if (lic.isTrialware() || isUpgradeLicense(contents)) {
                        sepFileFound = true;
                    } else {
                        System.out
                                .println("LicenseUtils> isLicenseInstallationValid>> Invalid Trial license or Upgrade License.");
                    }
                } else if (licenseFile.equalsIgnoreCase("sep_od.slf")) {
                    if (isODLicense(contents)) {
                        odFileFound = true;
                    } else {
                        System.out
                                .println("LicenseUtils> isLicenseInstallationValid>> Invalid OD license.");
                    }

                }
            }
        } catch (Exception se) {
            System.err
                    .println("LicenseUtils> isLicenseInstallationValid>> Exception: "
                            + se.getMessage());
            se.printStackTrace();
        }
        System.out
                .println("LicenseUtils> isLicenseInstallationValid>> sep.slf =" + sepFileFound
                        + "  OD file=" + odFileFound);
        // True only when both files were read and matched their expected kind.
        return sepFileFound && odFileFound;
    }

    /**
     * Returns the product code of the first license in the trialware file, or "UNKNOWN" when the
     * installation check fails, the file name or contents are null, or any exception occurs.
     * Because it calls isLicenseInstallationValid first, it reads three license files.
     */
    private static String getProductCode() {
        String retVal = "UNKNOWN";

        try {
            if (!isLicenseInstallationValid()) {
                return retVal;
            }
            String trialWareFile = LicenseFileHelper.getTrialwareFileName();
            if (trialWareFile == null) {
                return retVal;
            }
            String contents = LicenseFileHelper.getFileContents(trialWareFile);
            if (contents == null) {
                return retVal;
            }
            LicenseIterator itr = new LicenseIterator(contents);
            License lic = itr.next();
            retVal = lic.getNamedOption(LicenseUtils.SLIC_OPTION_PRODUCT_CODE);

        } catch (Exception se) {
            se.printStackTrace();
            retVal = "UNKNOWN";
        }
        return retVal;
    }

    public static String getProductType() {
        String retVal = "UNKNOWN";
        try {
            String productCode = getProductCode();
            // The "UNKNOWN" sentinel short-circuits here; passing it on to getProductType(String)
            // would also yield "UNKNOWN", since it has neither product-code prefix.
            if (productCode.equals("UNKNOWN")) {
                return retVal;
            }
            retVal = getProductType(productCode);
        } catch (Exception se) {
            System.err.println("LicenseUtils> getProductType>> Exception: "
                    + se.getMessage());
            se.printStackTrace();
        }
        return retVal;
    }

    /**
     * Activates the trialware license file.
     *
     * @return - modified contents of the XML, null if the license was already
     *         activated
     * @throws Exception
     */
    public static String activateTrialwareLicense() throws Exception {

        // Activates the trialware file only if isLicenseActivated reports it inactive; otherwise
        // it logs and returns null. The file is overwritten only after activateFlexStartLicense
        // returns non-null content, so a failure at any earlier step leaves the original file in
        // place.
        String trialWareFile = LicenseFileHelper.getTrialwareFileName();

        if (!isLicenseActivated(trialWareFile)) {
            String contents = LicenseFileHelper.getFileContents(trialWareFile);
            if (contents == null)
                throw new Exception("file " + trialWareFile + " contents is null");
            // Rejects a file whose first license is not trialware before anything is installed in
            // the license repository.
            if (!isTrialwareLicense(contents))
                throw new Exception("file " + trialWareFile
                        + " is not a trialware file");

            String activatedLicense = activateFlexStartLicense(contents);
            if (activatedLicense == null)
                throw new Exception("activatedLicense file contents is null");
            LicenseFileHelper.writeFileContents(trialWareFile, activatedLicense);
            System.out.println("Activated Trialware");
            return activatedLicense;
        } else {
            System.out.println("Trialware already activated. Returning");
        }
        return null;// already activated
    }

    /**
     * Loads the configuration root from the database, builds the list of license file names still
     * in use, and deletes every other file in the folder whose name ends in ".slf". Names are
     * matched ignoring case. A null folder path returns at once, and a missing folder or null root
     * deletes nothing. Exceptions are logged and not rethrown, so files deleted before a failure
     * stay deleted.
     */
    public static void cleanPulblishedLocalLicenseFile(Connection conn, String outputLicenseFolder) {
        System.out.println("Starting clean pulblished local license files");

        if (outputLicenseFolder == null) {
            System.out.println("Starting pulblished path is null");
            return;
        }

        try {

            SemConfigRoot root = querySemConfigRoot(conn);

            if (root != null) {

                ArrayList<String> usingLicenseFileNamesList = retriveUsingLicensesNames(root);

                File licenseFolder = new File(outputLicenseFolder);

                if (licenseFolder.exists()) {

                    // listFiles returns null when the path is not a directory or cannot be read,
                    // and that case is skipped.
                    File[] fileList = licenseFolder.listFiles();

                    if (fileList != null) {
                        int fileListSize = fileList.length;

                        for (int i = 0; i < fileListSize; i++) {

                            String fileName = fileList[i].getName();

                            // endsWith is case-sensitive, so a file named "X.SLF" is never
                            // considered for deletion.
                            if (fileName.endsWith(".slf")) {

                                if (!isLicenseFileNameInUsing(usingLicenseFileNamesList, fileName)) {
                                    // A failed delete is silent; only successful deletions are
                                    // logged.
                                    if (fileList[i].delete()) {
                                        System.out.println(" cleanLocalSEPFile: "
                                                + fileList[i].getAbsolutePath() + " deleted");
                                    }
                                }

                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("Finished clean pulblished local  license files");
    }

    /**
     * Linear, case-insensitive search; an empty list always yields false, so every .slf file would
     * be deleted.
     */
    private static boolean isLicenseFileNameInUsing(ArrayList<String> usingLicenseFileNamesList,
            String targetFileName) {
        boolean found = false;

        for (int i = 0; i < usingLicenseFileNamesList.size(); i++) {
            String name = usingLicenseFileNamesList.get(i);
            if (name.equalsIgnoreCase(targetFileName)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Collects the IDs of the OD, trialware and upgrade licenses (plus "_text" variants for the
     * latter two) and every non-null chain. It then drops the IDs of suspended chains, appends
     * ".slf", and adds the fixed "sep.slf" and "snac.slf". Example: trialware ID "T1" yields
     * "T1.slf" and "T1_text.slf". With a null root only the two fixed names are returned.
     */
    private static ArrayList<String> retriveUsingLicensesNames(SemConfigRoot root) {
        ArrayList<String> list = new ArrayList<String>();

        if (root != null) {

            com.ralrora.scm.common.configobject.schema.License lic = root.getLicense();

            if (lic.getOptOverdeployedLicense() != null) {
                list.add(lic.getOptOverdeployedLicense().getId());
            }

            if (lic.getOptTrialwareLicense() != null) {
                list.add(lic.getOptTrialwareLicense().getId());
                list.add(lic.getOptTrialwareLicense().getId() + LicenseUtils.READABLE_LICENSE_FILE_POSTFIX);
            }

            if (lic.getOptUpgradeLicense() != null) {
                list.add(lic.getOptUpgradeLicense().getId());
                list.add(lic.getOptUpgradeLicense().getId()+ LicenseUtils.READABLE_LICENSE_FILE_POSTFIX);
            }

            for (LicenseChain chain : lic.getLicenseChain()) {
                if (chain != null) {
                    list.add(chain.getId());
                }
            }

            // Suspended chains were added by the loop above and are removed here.
            // List.remove(Object) drops only the first occurrence, so an ID present twice still
            // keeps one copy.
            ArrayList<LicenseChain> deltedChains = getDeletedLicenseChains(root);
            for (LicenseChain chain : deltedChains) {
                if (list.contains(chain.getId())) {
                    list.remove(chain.getId());
                }
            }
        }

        // .slf will be attached while compare the name

        ArrayList<String> usingLicenseName = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            usingLicenseName.add(list.get(i) + ".slf");
        }
        // These two names are always kept, whatever the configuration holds.
        usingLicenseName.add("sep.slf");
        usingLicenseName.add(LicenseUtils.SLIC_LICENSE_FEATURE_SNAC + ".slf");

        return usingLicenseName;
    }

    /**
     * Rewrites sep.slf in the license path from the stored configuration. The upgrade license wins
     * when the license state equals SEPE_UPGRADE and its suspended flag is explicitly false.
     * Otherwise the trialware license is written when its explicit flag, or its default flag if
     * unset, is false. Returns true only if a file was written; exceptions are logged, and the
     * return value then reflects any write already done.
     */
    public static boolean updateLocalSEPFile(Connection conn) {
        System.out
                .println("Starting update sep.slf in local file system when replication configurated or add additional server");
        boolean localLicenseFileUpdated = false;

        try {

            SemConfigRoot root = querySemConfigRoot(conn);

            if (root != null) {
                com.ralrora.scm.common.configobject.schema.License lic = root.getLicense();

                if (com.ralrora.scm.common.configobject.schema.License.SEPE_UPGRADE.equals(lic.getOptLicenseState())) {
                    System.out.println("the license value in SemConfigRoot.license is "
                            + lic.getOptLicenseStateValue());
                    UpgradeLicense updLic = lic.getOptUpgradeLicense();

                    // An unset suspended flag on the upgrade license counts as not usable here,
                    // unlike the trialware check below, which falls back to the default flag.
                    if (updLic != null && updLic.getOptSuspended() != null
                            && !updLic.getOptSuspended()) {
                        System.out.println("Writing upgrade license");
                        LicenseFileHelper.writeFileContents(LicenseFileHelper.getLicensePath()
                                + File.separator + "sep.slf", updLic.getContent());
                        localLicenseFileUpdated = true;

                        System.out.println("Writing update license done!");
                    }

                }

                // The trialware fallback runs both when the state is not an upgrade and when the
                // upgrade license was missing or suspended.
                if (!localLicenseFileUpdated) {
                    System.out.println("start write trial license");
                    TrialwareLicense trialLic = lic.getOptTrialwareLicense();

                    if (trialLic != null) {

                        // The explicit flag takes precedence; the default flag is consulted only
                        // when the explicit one is null.
                        if (trialLic.getOptSuspended() != null ? !trialLic.getOptSuspended()
                                : !trialLic.getDefSuspended()) {
                            System.out.println("Writing trial license");
                            LicenseFileHelper.writeFileContents(LicenseFileHelper.getLicensePath()
                                    + File.separator + "sep.slf", trialLic.getContent());
                            localLicenseFileUpdated = true;

                            System.out.println("Writing trial license done!");
                        }
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return localLicenseFileUpdated;
    }

    /**
     * Selects the CONTENT column of a fixed BASIC_METADATA row and parses it with
     * AbstractSchema.readXML into the configuration root. The stream, result set and statement are
     * closed in that order in finally; the connection belongs to the caller and stays open.
     */
    private static SemConfigRoot querySemConfigRoot(Connection conn) throws SQLException,
            SAXException, IOException, ValidationException {
        PreparedStatement stmt = null;
        InputStream is = null;
        ResultSet rs = null;
        SemConfigRoot configRoot = null;
        try {
            String sqlStr = "SELECT CONTENT FROM BASIC_METADATA WHERE ID =?";
            stmt = conn.prepareStatement(sqlStr);
            // The fixed ID selects the single row that holds the configuration root.
            stmt.setString(1, "B655E64D0A320801000000E164041B79");

            rs = stmt.executeQuery();
            rs.next();
            is = rs.getBinaryStream(1);

            // The cast assumes the stored XML's root is a SemConfigRoot; any other schema type
            // throws ClassCastException to the caller.
            configRoot = (SemConfigRoot) AbstractSchema.readXML(is);
        } finally {
            if (is != null)
                is.close();
            if (rs != null)
                rs.close();
            if (stmt != null)
                stmt.close();
        }
        return configRoot;
    }

    /**
     * Same flow as activateTrialwareLicense, but it requires license_category 2 and returns null
     * without logging when the file is already active. It fetches the file name again from
     * LicenseFileHelper for the write.
     */
    public static String activateUpgradeLicense() throws Exception {
        String upgradeFile = LicenseFileHelper.getUpgradeLicenseFileName();
        if (!isLicenseActivated(upgradeFile)) {
            String xml = LicenseFileHelper.getFileContents(upgradeFile);
            if (xml == null)
                throw new Exception("upgrade file contents is null");
            if (!isUpgradeLicense(xml))
                throw new Exception("sep.slf is not an upgrade file");

            String activatedLicense = activateFlexStartLicense(xml);
            if (activatedLicense == null)
                throw new Exception("activated file contents is null");
            LicenseFileHelper.writeFileContents(LicenseFileHelper.getUpgradeLicenseFileName(),
                    activatedLicense);
            return activatedLicense;
        } else {
            return null; // already activated
        }
    }

    /**
     * Cuts license fragments out of text with regular expressions. A fragment is "<license" plus
     * whitespace, matched lazily up to the first "</license>"; with allowFlex, self-closing
     * flex_sls_license elements are added after all plain ones. Example: "<licenses><license
     * a='1'>x</license></licenses>" yields one fragment, since "<licenses>" lacks the required
     * whitespace. No fragment found throws LicenseException 256 with a localized message.
     */
    public static ArrayList<String> parseLicensesXML(String licenses, boolean allowFlex)
            throws LicenseException {
        Pattern regex = null;
        Matcher matcher = null;
        ArrayList<String> matches = new ArrayList<String>();

        // DOTALL lets a fragment span line breaks, and the lazy quantifier stops at the nearest
        // closing tag so adjacent licenses stay separate.
        regex = Pattern.compile("<license\\s+.+?</license>", Pattern.CASE_INSENSITIVE
                | Pattern.DOTALL | Pattern.MULTILINE);
        matcher = regex.matcher(licenses);
        while (matcher.find())
            matches.add(matcher.group());

        if (allowFlex) {
            regex = Pattern.compile("<flex_sls_license\\s+.+?/\\s*>", Pattern.CASE_INSENSITIVE
                    | Pattern.DOTALL | Pattern.MULTILINE);
            matcher = regex.matcher(licenses);
            while (matcher.find())
                matches.add(matcher.group());
        }

        if (matches.size() == 0) {
            String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.admin",
                    "AdminPanel.importLicenseNotFound");
            System.err.println(msg);
            throw new LicenseException(256, msg);
        }

        return matches;
    }

    // return 0 if the value is illegal
    public static int parseCount(String value) {
        // Null or blank text yields 0. The value is not trimmed before Integer.parseInt, so " 12"
        // throws NumberFormatException, which is printed and also yields 0. Negative numbers pass
        // through unchanged.
        int count = 0;

        try {
            if (value == null || value.trim().length() == 0) {
                return 0;
            }
            count = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return count;
    }

    // the policy example: "1,14", the value after "," will be used.
    public static long parsePolicy(String value) {
        // Takes the text after the first comma, or the whole value, as a day count and returns
        // milliseconds. Example: "1,14" gives "14", and 14 × 86400000 = 1209600000. "1,2,3" leaves
        // "2,3", which fails to parse and yields 0, as does null or blank input. The product is
        // computed in long arithmetic because days is a long.
        long milliSeconds = 0;

        try {
            if (value == null || value.trim().length() == 0) {
                return 0;
            }
            String val = value;
            if (val.contains(",")) {
                val = val.substring(val.indexOf(",") + 1);
            }
            long days = Long.parseLong(val);
            milliSeconds = days * 24 * 60 * 60 * 1000; // day * hour * min *
                                                       // second * millisecond
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return milliSeconds;
    }

    /**
     * A null on either side counts as compatible. Otherwise the comparison is case-sensitive, so
     * "SEPE" and "sepe" are not compatible.
     */
    public static boolean isCompatibleProductType(String type1, String type2) {
        if (type1 == null || type2 == null) {
            return true; // one of the product types is unknown, accept it.
        }

        if (type1.equals(type2)) {
            return true;
        }
        return false;
    }

    /**
     * Turns each license in the XML into an ElsLicense. Features other than snac and scs_content
     * are logged and skipped. When the product_code option is present, dates, product name,
     * fulfillment ID, serial ID and serial number are mandatory and a missing one throws error
     * type 2. Without it, only the dates are mandatory. Returns null, not an empty list, when no
     * license was kept.
     */
    public static ArrayList<ElsLicense> parseLicense(String xml) throws LicenseException {

        ArrayList<ElsLicense> licenses = new ArrayList<ElsLicense>();
        boolean foundLicense = false;
        try {
            LicenseIterator lit = new LicenseIterator(xml);
            while (lit.hasNext()) {

                ElsLicense license = new ElsLicense();
                // Each entry gets a fresh GUID and the entire input XML as its content, not just
                // its own fragment, so parsing the same XML twice yields different IDs.
                license.setId(new GUIDGenerator().getGUIDString());
                license.setContent(xml);

                License slicLicense = lit.next();
                // A null license from the iterator is reported as a LicenseException with error
                // type 2 rather than skipped.
                if (slicLicense == null) {
                    LicenseException ex = new LicenseException();
                    ex.setErrorType(2);
                    throw ex;
                }

                if (SLIC_LICENSE_FEATURE_SNAC.equalsIgnoreCase(slicLicense.getFeatureName())) {
                    license.setOptClientProductType(ElsLicense.SNAC);
                } else if (SLIC_LICENSE_FEATURE_SEP.equalsIgnoreCase(slicLicense.getFeatureName())) {
                    license.setOptClientProductType(ElsLicense.SEP);
                } else {

                    System.out.println("Encountered unknown feature : "
                            + slicLicense.getFeatureName());
                    continue;
                }

                // Unknown features were skipped above, so isFeatureValid holds here; the presence
                // of a product code alone chooses between the strict and lenient branches.
                if (isFeatureValid(slicLicense.getFeatureName())
                        && slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_CODE) != null) {

                    foundLicense = true;

                    if (slicLicense.getStartDate() == null) {
                        throw new LicenseException(2,
                                "License is missing start date.");
                    }
                    // Dates are stored as epoch milliseconds from Date.getTime, while the matching
                    // raw option text is kept in the string fields for exact comparison in
                    // licensesIdentical.
                    license.setOptStartDate(slicLicense.getStartDate().getTime());
                    license.setOptStartDateString(slicLicense.getNamedOption(SLIC_START_DATE));

                    if (slicLicense.getEndDate() == null) {
                        throw new LicenseException(2,
                                "License is missing end date.");
                    }
                    license.setOptEndDate(slicLicense.getEndDate().getTime());
                    license.setOptEndDateString(slicLicense.getNamedOption(SLIC_END_DATE));

                    license.setOptGraceCountPct(parseCount(slicLicense
                            .getNamedOption(SLIC_OPTION_GRACE_PCT)));
                    license.setOptGracePoicy(parsePolicy(slicLicense
                            .getNamedOption(SLIC_OPTION_GRACE_POLICY)));
                    license.setOptMeterCount(parseCount(slicLicense.getNamedOption(SLIC_OPTION_COUNT)));

                    if (slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_CODE) == null) {
                        throw new LicenseException(2,
                                "License is missing product ID.");
                    }
                    license.setOptProductID(slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_CODE));

                    if (slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_NAME) == null) {
                        throw new LicenseException(2,
                                "License is missing product name.");
                    }
                    license.setOptProductName(slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_NAME));

                    // The product type comes from the product code prefix: "SEPSB", "SEPE" or
                    // "UNKNOWN".
                    license.setOptProductType(getProductType(license.getOptProductID()));

                    if (slicLicense.getNamedOption(SLIC_OPTION_FULFILLMENT_ID) == null) {
                        throw new LicenseException(2,
                                "License is missing fulfillment ID.");
                    }
                    license.setOptFulfillmentID(slicLicense
                            .getNamedOption(SLIC_OPTION_FULFILLMENT_ID));

                    if (slicLicense.getNamedOption(SLIC_OPTION_SERIAL_ID) == null) {
                        throw new LicenseException(2,
                                "License is missing serial ID.");
                    }
                    license.setOptSerialID(slicLicense.getNamedOption(SLIC_OPTION_SERIAL_ID));

                    if (slicLicense.getNamedOption(SLIC_OPTION_SERIAL_NUMBER) == null) {
                        throw new LicenseException(2,
                                "License is missing serial number.");
                    }
                    license.setOptSerialNumber(slicLicense
                            .getNamedOption(SLIC_OPTION_SERIAL_NUMBER));

                    license.setOptWarmPolicy(parsePolicy(slicLicense
                            .getNamedOption(SLIC_OPTION_WARN_POLICY)));
                    license.setOptVersion(slicLicense.getNamedOption(SLIC_OPTION_VERSION));
                    // The entry is added before its category is set; the list holds the same
                    // object, so the category still appears in the returned entry.
                    licenses.add(license);

                    // getLicenseCategory reads only the first license of the whole XML, so every
                    // entry parsed from one document receives that same category.
                    int licenseCategory = getLicenseCategory(xml);
                    license.setOptLicenseCategory(licenseCategory);

                } else if (isFeatureValid(slicLicense.getFeatureName())) {

                    // Lenient branch for licenses without a product code: the product ID is empty,
                    // the product type is "UNKNOWN", and no license category is set.
                    foundLicense = true;

                    if (slicLicense.getStartDate() == null) {
                        throw new LicenseException(2,
                                "License is missing start date.");
                    }
                    license.setOptStartDate(slicLicense.getStartDate().getTime());
                    license.setOptStartDateString(slicLicense.getNamedOption(SLIC_START_DATE));

                    if (slicLicense.getEndDate() == null) {
                        throw new LicenseException(2,
                                "License is missing end date.");
                    }
                    license.setOptEndDate(slicLicense.getEndDate().getTime());
                    license.setOptEndDateString(slicLicense.getNamedOption(SLIC_END_DATE));

                    license.setOptGraceCountPct(parseCount(slicLicense
                            .getNamedOption(SLIC_OPTION_GRACE_PCT)));
                    license.setOptGracePoicy(parsePolicy(slicLicense
                            .getNamedOption(SLIC_OPTION_GRACE_POLICY)));
                    license.setOptMeterCount(parseCount(slicLicense.getNamedOption(SLIC_OPTION_COUNT)));
                    license.setOptProductID("");

                    if (slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_NAME) == null) {
                        license.setOptProductName("");
                    }
                    license.setOptProductName(slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_NAME));

                    license.setOptProductType("UNKNOWN");

                    if (slicLicense.getNamedOption(SLIC_OPTION_FULFILLMENT_ID) == null) {
                        license.setOptFulfillmentID("");
                    }
                    license.setOptFulfillmentID(slicLicense
                            .getNamedOption(SLIC_OPTION_FULFILLMENT_ID));

                    if (slicLicense.getNamedOption(SLIC_OPTION_SERIAL_ID) == null) {
                        license.setOptSerialID("");
                    }
                    license.setOptSerialID(slicLicense.getNamedOption(SLIC_OPTION_SERIAL_ID));

                    if (slicLicense.getNamedOption(SLIC_OPTION_SERIAL_NUMBER) == null) {
                        license.setOptSerialNumber("");
                    }
                    license.setOptSerialNumber(slicLicense
                            .getNamedOption(SLIC_OPTION_SERIAL_NUMBER));

                    license.setOptWarmPolicy(parsePolicy(slicLicense
                            .getNamedOption(SLIC_OPTION_WARN_POLICY)));
                    // In this branch the client product type ends as SEP, replacing whatever the
                    // feature name set above.
                    license.setOptClientProductType(ElsLicense.SEP);

                    license.setOptVersion(slicLicense.getNamedOption(SLIC_OPTION_VERSION));
                    licenses.add(license);

                }

            }
        } catch (SlicException slice) {
            // The SlicException is kept as the cause. Two specific SLIC status codes map to error
            // type 2 and every other status maps to 1.
            LicenseException ex = new LicenseException();
            ex.initCause(slice);
            if (slice.getStatus() == -2147483627
                    || slice.getStatus() == -2147483626)
                ex.setErrorType(2);
            else
                ex.setErrorType(1);

            throw ex;
        }
        if (!foundLicense) {
            return null;
        }
        return licenses;
    }

    /**
     * Looks only at the first license in the entry's content; a null entry or content without
     * licenses yields false. A SlicException from parsing reaches the caller.
     */
    public static boolean isTrialwareLicense(ElsLicense license) throws SlicException {
        if (license == null) {
            return false;
        }
        LicenseIterator lit = new LicenseIterator(license.getContent());
        if (!lit.hasNext()) {
            return false;
        }
        License slicLicense = lit.next();
        return slicLicense.isTrialware();
    }

    /**
     * Same test on raw XML: false for null or empty input, otherwise the trialware flag of the
     * first license.
     */
    public static boolean isTrialwareLicense(String contents) throws SlicException {
        if (contents == null) {
            return false;
        }
        LicenseIterator lit = new LicenseIterator(contents);
        if (!lit.hasNext()) {
            return false;
        }
        License slicLicense = lit.next();
        return slicLicense.isTrialware();
    }

    /**
     * Only the first parsed entry is converted; any further licenses in the XML are dropped.
     * Returns null when parseLicense finds nothing.
     */
    public static TrialwareLicense parseTrialwareLicense(String xml) throws LicenseException {

        ArrayList<ElsLicense> licenses = parseLicense(xml);
        if (licenses == null) {
            return null;
        }
        if (licenses.size() == 0) {
            return null;
        }
        ElsLicense license = licenses.get(0);

        return getTrialwareLicense(license);
    }

    /**
     * Copies the shared fields into a new TrialwareLicense. The date strings, license category and
     * client product type are not copied and keep the new object's defaults.
     */
    public static TrialwareLicense getTrialwareLicense(ElsLicense license) {

        TrialwareLicense twLicense = new TrialwareLicense();

        twLicense.setId(license.getId());
        twLicense.setContent(license.getContent());
        twLicense.setOptEndDate(license.getOptEndDate());
        twLicense.setOptFulfillmentID(license.getOptFulfillmentID());
        twLicense.setOptGraceCountPct(license.getOptGraceCountPct());
        twLicense.setOptGracePoicy(license.getOptGracePoicy());
        twLicense.setOptMeterCount(license.getOptMeterCount());
        twLicense.setOptProductID(license.getOptProductID());
        twLicense.setOptProductName(license.getOptProductName());
        twLicense.setOptProductType(license.getOptProductType());
        twLicense.setOptSerialID(license.getOptSerialID());
        twLicense.setOptSerialNumber(license.getOptSerialNumber());
        twLicense.setOptStartDate(license.getOptStartDate());
        twLicense.setOptWarmPolicy(license.getOptWarmPolicy());
        twLicense.setOptVersion(license.getOptVersion());

        return twLicense;
    }

    /**
     * Derives the chain's summary fields from its last license: end, expire and warn times, grace
     * count and meter count. The chain must hold at least one license, since index count − 1 is
     * read. setDirty is called only after all fields are set.
     */
    public static void updateChainProperties(LicenseChain chain) {

        ElsLicense license = chain.getElsLicense(chain.getElsLicenseCount() - 1);
        chain.setOptEndDate(license.getOptEndDate());
        chain.setOptExpireDate(getExpireDate(license));
        chain.setOptGraceCount(getGraceCount(license));

        chain.setOptMeterCount(license.getOptMeterCount());
        chain.setOptWarnDate(getWarnDate(license));
        chain.setDirty();
    }

    /**
     * An empty chain accepts any license. Otherwise the meter counts must be equal, the client
     * product types must match, and the product IDs must match ignoring case when the chain's last
     * license has a non-empty ID. The new license's dates must also align with that last license.
     * Example: counts 50 and 50, both SEP, IDs "SEPE_X" and "sepe_x", and a start three days after
     * the last expiry gives true.
     */
    public static boolean licenseFitsChain(ElsLicense license, LicenseChain chain) {

        if (chain.getElsLicenseCount() <= 0) {
            return true;
        }

        // check count
        if (chain.getOptMeterCount().compareTo(license.getOptMeterCount()) != 0) {
            return false;
        }

        // check client product types
        if (!license.getOptClientProductType().equals(chain.getOptClientProductType())) {
            return false;
        }

        // check if product IDs are the same
        Vector<ElsLicense> chainLicenses = chain.getElsLicense();
        String chainID = chainLicenses.get(chainLicenses.size() - 1).getOptProductID();
        // Licenses parsed without a product code have an empty ID, so chains built from them skip
        // the product ID check.
        if (chainID != null && chainID.length() > 0) {
            if (!license.getOptProductID().equalsIgnoreCase(chainID)) {
                return false;
            }
        }

        // check if license dates align
        if (!licenseDatesAlign(license, chainLicenses.get(chainLicenses.size() - 1))) {
            return false;
        }

        return true;
    }

    /**
     * Uses expire = end − grace and a 5-day open window on each side. It is true when license1
     * starts within the window around license2's expiry, or license2 starts within the window
     * around license1's expiry. It is also true when both start within the window of each other
     * and their expiries differ by at least the slack. Example: license2 expires on day 365; a
     * license1 start on day 368 (3 days off) aligns, while a start on day 371 (6 days off) fails
     * the first test.
     */
    public static boolean licenseDatesAlign(ElsLicense license1, ElsLicense license2) {

        long start1 = license1.getOptStartDate();
        long start2 = license2.getOptStartDate();

        long expire1 = getExpireDate(license1);
        long expire2 = getExpireDate(license2);

        if (start1 > expire2 - LICENSE_DATE_ALIGNMENT_SLACK
                && start1 < expire2 + LICENSE_DATE_ALIGNMENT_SLACK) {
            return true;
        } else if (start2 > expire1 - LICENSE_DATE_ALIGNMENT_SLACK
                && start2 < expire1 + LICENSE_DATE_ALIGNMENT_SLACK) {
            return true;
        } else if (start1 > start2 - LICENSE_DATE_ALIGNMENT_SLACK
                && start1 < start2 + LICENSE_DATE_ALIGNMENT_SLACK) {

            // With matching starts, only clearly different expiries count; two licenses with the
            // same start and expiry return false here.
            if (expire1 < expire2 - LICENSE_DATE_ALIGNMENT_SLACK
                    || expire1 > expire2 + LICENSE_DATE_ALIGNMENT_SLACK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares product ID, serial number, serial ID and product type ignoring case, meter count
     * with equals, client product type value ignoring case, and end-date strings exactly, but the
     * end dates only when both strings exist. Start dates are not compared. Any exception, such as
     * a null field, is printed and yields false.
     */
    public static boolean licensesIdentical(ElsLicense srcLicense, ElsLicense targetLicense) {
        try {
            // product ID
            if (!srcLicense.getOptProductID().equalsIgnoreCase(targetLicense.getOptProductID())) {
                return false;
            }

            // count
            if (!srcLicense.getOptMeterCount().equals(targetLicense.getOptMeterCount())) {
                return false;
            }

            // end day
            if (srcLicense.getOptEndDateString() != null
                    && targetLicense.getOptEndDateString() != null) {
                if (!srcLicense.getOptEndDateString().equals(targetLicense.getOptEndDateString())) {
                    return false;
                }
            }

            // serial number and serial id
            if (!srcLicense.getOptSerialNumber()
                    .equalsIgnoreCase(targetLicense.getOptSerialNumber())) {
                return false;
            }
            if (!srcLicense.getOptSerialID().equalsIgnoreCase(targetLicense.getOptSerialID())) {
                return false;
            }

            // product type
            if (!srcLicense.getOptProductType().equalsIgnoreCase(targetLicense.getOptProductType())) {
                return false;
            }

            // client product type
            if (!srcLicense.getOptClientProductTypeValue().equalsIgnoreCase(targetLicense.getOptClientProductTypeValue())) {
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Grace count = ceil(pct × count / 100), computed in double so that pct × count cannot
     * overflow int. Example: pct 10 and count 25 give 2.5, rounded up to 3; pct 0 gives 0.
     */
    public static int getGraceCount(ElsLicense license) {

        return (int) Math.ceil((double) license.getOptGraceCountPct().intValue() * license
                .getOptMeterCount().intValue() / 100.0);
    }

    /**
     * Example: an end date E with a 14-day grace policy gives E − 1209600000 ms.
     */
    public static long getExpireDate(ElsLicense license) {
        return license.getOptEndDate() - license.getOptGracePoicy();
    }

    /**
     * The warn time is the end date minus the warn policy in milliseconds, so a larger policy
     * warns earlier.
     */
    public static long getWarnDate(ElsLicense license) {
        return license.getOptEndDate() - license.getOptWarmPolicy();
    }

    /**
     * Same calculation as the ElsLicense overload, applied to a TrialwareLicense.
     */
    public static int getGraceCount(TrialwareLicense license) {

        return (int) Math.ceil((double) license.getOptGraceCountPct().intValue() * license
                .getOptMeterCount().intValue() / 100.0);
    }

    public static long getExpireDate(TrialwareLicense license) {
        return license.getOptEndDate() - license.getOptGracePoicy();
    }

    public static long getWarnDate(TrialwareLicense license) {
        return license.getOptEndDate() - license.getOptWarmPolicy();
    }

    /**
     * Same calculation for UpgradeLicense, whose getters are named getOptGracePolicy and
     * getOptWarnPolicy instead of the ElsLicense spellings.
     */
    public static int getGraceCount(UpgradeLicense license) {

        return (int) Math.ceil((double) license.getOptGraceCountPct().intValue() * license
                .getOptMeterCount().intValue() / 100.0);
    }

    public static long getExpireDate(UpgradeLicense license) {
        return license.getOptEndDate() - license.getOptGracePolicy();
    }

    public static long getWarnDate(UpgradeLicense license) {
        return license.getOptEndDate() - license.getOptWarnPolicy();
    }

    /**
     * Returns chains whose suspended flag, explicit or else default, is false. A chain whose flag
     * is null even after the fallback is left out, and so is a null entry. A root without a
     * license section yields an empty list, not null.
     */
    public static ArrayList<LicenseChain> getLicenseChains(SemConfigRoot root) {

        ArrayList<LicenseChain> chains = new ArrayList<LicenseChain>();
        com.ralrora.scm.common.configobject.schema.License lic = root.getLicense();
        if (lic == null) {
            return chains;
        }

        Vector<LicenseChain> licenseChain = lic.getLicenseChain();
        for (int i = 0; i < licenseChain.size(); ++i) {
            LicenseChain chain = licenseChain.get(i);
            if (chain != null) {
                Boolean suspended = chain.getOptSuspended();
                if (suspended == null) {
                    suspended = chain.getDefSuspended();
                }
                if (suspended != null && !suspended.booleanValue()) { // add if suspended is FALSE
                    chains.add(chain);
                }
            }
        }
        return chains;
    }

    /**
     * Complement of getLicenseChains for flags resolving to true; chains whose flag resolves to
     * null appear in neither list.
     */
    public static ArrayList<LicenseChain> getDeletedLicenseChains(SemConfigRoot root) {
        ArrayList<LicenseChain> chains = new ArrayList<LicenseChain>();

        com.ralrora.scm.common.configobject.schema.License lic = root.getLicense();
        if (lic == null) {
            return chains;
        }

        Vector<LicenseChain> liceseChain = lic.getLicenseChain();
        for (int i = 0; i < liceseChain.size(); ++i) {
            LicenseChain chain = liceseChain.get(i);
            if (chain != null) {
                Boolean suspended = chain.getOptSuspended();
                if (suspended == null) {
                    suspended = chain.getDefSuspended();
                }
                if (suspended != null && suspended.booleanValue()) { // add if suspended is TRUE
                    chains.add(chain);
                }
            }
        }
        return chains;
    }

    /**
     * Returns the trialware license when its explicit suspended flag, or its default flag if
     * unset, is false; otherwise returns null.
     */
    public static TrialwareLicense getTrialwareLicense(SemConfigRoot root) {
        com.ralrora.scm.common.configobject.schema.License lic = root.getLicense();
        TrialwareLicense twl = null;
        if (lic == null) {
            return twl;
        }

        if (lic.getOptTrialwareLicense() != null) {
            Boolean suspended = lic.getOptTrialwareLicense().getOptSuspended();

            if (suspended != null) {
                if (!lic.getOptTrialwareLicense().getOptSuspended()) {
                    twl = lic.getOptTrialwareLicense();
                }
            } else {
                if (!lic.getOptTrialwareLicense().getDefSuspended()) {
                    twl = lic.getOptTrialwareLicense();
                }
            }
        }
        return twl;
    }

    /**
     * Returns the upgrade license only when its suspended flag is explicitly false; an unset flag
     * yields null without consulting any default.
     */
    public static UpgradeLicense getUpgradeLicense(SemConfigRoot root) {
        com.ralrora.scm.common.configobject.schema.License lic = root.getLicense();
        if (lic == null) {
            return null;
        }

        if (lic.getOptUpgradeLicense() != null) {
            if (lic.getOptUpgradeLicense().getOptSuspended() != null
                    && !lic.getOptUpgradeLicense().getOptSuspended()) {
                return lic.getOptUpgradeLicense();
            }
        }
        return null;
    }

    /**
     * Returns the OD license unless its suspended flag is explicitly true, so an unset flag counts
     * as active here.
     */
    public static OverdeployedLicense getODLicense(SemConfigRoot root) {
        com.ralrora.scm.common.configobject.schema.License lic = root.getLicense();
        OverdeployedLicense odl = null;
        if (lic == null) {
            return odl;
        }

        if (lic.getOptOverdeployedLicense() != null) {

            Boolean suspended = lic.getOptOverdeployedLicense().getOptSuspended();

            if (suspended != null) {
                if (!lic.getOptOverdeployedLicense().getOptSuspended()) {
                    odl = lic.getOptOverdeployedLicense();
                }
            } else {
                odl = lic.getOptOverdeployedLicense();
            }
        }
        return odl;
    }

    /**
     * Uses the stored product type, or when it is null, the product_code of the first license in
     * the stored content. It then maps by trimmed, uppercased prefix. Example: "sepsb_x" becomes
     * "SEPSB_X", which does not start with "SEPE", so the result is "SEPSB". A SlicException is
     * printed and the result is "UNKNOWN".
     */
    private static String getProductTypeFromODLicense(OverdeployedLicense odl) {
        if (odl == null)
            return "UNKNOWN";

        String type = odl.getOptProductType();

        if (type == null) {
            try {
                LicenseIterator lit = new LicenseIterator(odl.getContent());
                if (lit.hasNext()) {
                    License slicLicense = lit.next();

                    type = slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_CODE);
                }
            } catch (SlicException se) {
                se.printStackTrace();
            }
        }

        if (type != null) {
            if (type.trim().toUpperCase().startsWith("SEPE")) {
                return "SEPE";
            } else if (type.trim().toUpperCase().startsWith("SEPSB")) {
                return "SEPSB";
            }
        }

        return "UNKNOWN";
    }

    /**
     * Maps the license state value by the same trimmed, uppercased prefixes; a null state, an
     * unmatched prefix or an exception gives "UNKNOWN".
     */
    private static String getProductTypeFromLicenseRoot(SemConfigRoot root) {

        if (root == null)
            return "UNKNOWN";

        com.ralrora.scm.common.configobject.schema.License license = root.getLicense();

        if (license == null)
            return "UNKNOWN";

        try {
            String type = license.getOptLicenseStateValue();

            if (type == null) {
                System.out
                        .println("info: No value from getOptLicenseStateValue, the database should be upgraded from DietCoke");
                return "UNKNOWN";
            }

            if (type.trim().toUpperCase().startsWith("SEPE")) {
                return "SEPE";
            } else if (type.trim().toUpperCase().startsWith("SEPSB")) {
                return "SEPSB";
            } else {
                return "UNKNOWN";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "UNKNOWN";
    }

    /**
     * With onlyFromODLicense set, returns the OD-derived type directly. Otherwise the OD type and
     * the license-state type must agree ignoring case. Example: OD "SEPE" with state "SEPSB" gives
     * "UNKNOWN", and two "UNKNOWN" values also give "UNKNOWN".
     */
    public static String getProductType(SemConfigRoot root, boolean onlyFromODLicense) {
        String typeFromOD = getProductTypeFromODLicense(getODLicense(root));

        System.out.println("info : LicenseUtils.getProductType typeFromOD=" + typeFromOD
                + " onlyFromODLicense=" + onlyFromODLicense);

        if (onlyFromODLicense)
            return typeFromOD;

        String typeFromLicenseRoot = getProductTypeFromLicenseRoot(root);
        System.out.println("info : LicenseUtils.getProductType typeFromOD=" + typeFromOD
                + " typeFromLicenseRoot=" + typeFromLicenseRoot);
        if (!StringUtilities.isEmpty(typeFromOD) && !StringUtilities.isEmpty(typeFromLicenseRoot)
                && typeFromOD.equalsIgnoreCase(typeFromLicenseRoot))
            return typeFromOD;

        return "UNKNOWN";
    }

    /**
     * Reads the file and inspects each scs_content license. A trialware license counts as
     * activated when the file contains a self-closing flex_sls_license element; any other license
     * counts when its end days are not Integer.MAX_VALUE. One such license is enough, because the
     * flag is never reset. A read or parse failure is printed and yields false.
     */
    public static boolean isLicenseActivated(String fileName) {
        boolean retVal = false;

        try {
            String xml = LicenseFileHelper.getFileContents(fileName);
            LicenseIterator lit = new LicenseIterator(xml);
            while (lit.hasNext()) {
                License slicLicense = lit.next();
                if (slicLicense == null) {
                    continue;
                }

                if (SLIC_LICENSE_FEATURE_SEP.equalsIgnoreCase(slicLicense.getFeatureName())) {
                    if (slicLicense.isTrialware()) {
                        Pattern regex = null;
                        Matcher matcher = null;

                        // The pattern is searched in the whole file, not in the current license
                        // alone.
                        regex = Pattern.compile("<flex_sls_license\\s+.+?/\\s*>", Pattern.CASE_INSENSITIVE
                                | Pattern.DOTALL | Pattern.MULTILINE);
                        matcher = regex.matcher(xml);
                        if (matcher.find()) {
                            retVal = true;
                        }
                    } else {
                        // an end of Integer.MAX_VALUE days means the end date
                        // is still unknown, i.e. not yet activated
                        if (slicLicense.getEndDays() != Integer.MAX_VALUE) {
                            retVal = true;
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retVal;
    }

    /**
     * Like parseTrialwareLicense: converts only the first parsed entry, and returns null when
     * nothing was parsed.
     */
    public static UpgradeLicense parseUpgradeLicense(String xml) throws LicenseException {
        ArrayList<ElsLicense> licenses = parseLicense(xml);
        if (licenses == null) {
            return null;
        }
        if (licenses.size() == 0) {
            return null;
        }
        ElsLicense license = licenses.get(0);
        return getUpgradeLicense(license);
    }

    /**
     * Copies fields into a new UpgradeLicense, mapping the ElsLicense getters getOptGracePoicy and
     * getOptWarmPolicy onto setOptGracePolicy and setOptWarnPolicy.
     */
    public static UpgradeLicense getUpgradeLicense(ElsLicense license) {
        UpgradeLicense ugLicense = new UpgradeLicense();

        ugLicense.setId(license.getId());
        ugLicense.setContent(license.getContent());
        ugLicense.setOptEndDate(license.getOptEndDate());
        ugLicense.setOptFulfillmentID(license.getOptFulfillmentID());
        ugLicense.setOptGraceCountPct(license.getOptGraceCountPct());
        ugLicense.setOptGracePolicy(license.getOptGracePoicy());
        ugLicense.setOptMeterCount(license.getOptMeterCount());
        ugLicense.setOptProductID(license.getOptProductID());
        ugLicense.setOptProductName(license.getOptProductName());
        ugLicense.setOptProductType(license.getOptProductType());
        ugLicense.setOptSerialID(license.getOptSerialID());
        ugLicense.setOptSerialNumber(license.getOptSerialNumber());
        ugLicense.setOptStartDate(license.getOptStartDate());
        ugLicense.setOptWarnPolicy(license.getOptWarmPolicy());
        ugLicense.setOptVersion(license.getOptVersion());
        return ugLicense;
    }

    /**
     * getLicenseCategory returns -1 on a missing option or failure, so such content is never an
     * upgrade license.
     */
    public static boolean isUpgradeLicense(String contents) {
        return getLicenseCategory(contents) == UPGRADE_LICENSE_CATEGORY;
    }

    public static boolean isNeverexpireLicense(String contents) {
        return getLicenseCategory(contents) == NE_LICENSE_CATEGORY;
    }

    /**
     * A positive license_category decides the answer on its own. For 0 or -1, the first license
     * counts as OD when its lowercased product code contains "sepsb_" and its lowercased product
     * name contains "over-deployed". Example: no category, code "SEPSB_Q" and name "X
     * Over-Deployed" give true. A missing code or name, or an exception, gives false.
     */
    public static boolean isODLicense(String contents) {
        int category = getLicenseCategory(contents);
        if (category > 0) {
            // The category is parsed a second time here rather than reusing the local variable;
            // both calls give the same value for the same contents.
            return getLicenseCategory(contents) == OD_LICENSE_CATEGORY;
        }

        try {
            LicenseIterator itr = new LicenseIterator(contents);
            License license = itr.next();
            String strProductCode = license.getNamedOption(SLIC_OPTION_PRODUCT_CODE);
            String strProductName = license.getNamedOption(SLIC_OPTION_PRODUCT_NAME);

            if (strProductCode == null || strProductName == null) {
                return false;
            }

            if ((strProductCode.toLowerCase().indexOf(PRODUCT_CODE_PREFIX_SEPSB) > -1)
                    && (strProductName.toLowerCase().indexOf("over-deployed") > -1)) {
                return true;
            }
        } catch (Exception ex) {
            System.err.println("Found Error when check if a license is Over-deployed");
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reads license_category from the first license only. A missing option, non-numeric text or
     * unparsable contents each give -1, with exceptions printed rather than thrown.
     */
    private static int getLicenseCategory(String contents) {
        int retVal = -1;
        try {
            LicenseIterator itr = new LicenseIterator(contents);
            License license = itr.next();

            String licenseCategory = license.getNamedOption(SLIC_OPTION_LICENSE_CATEGORY);

            if (licenseCategory != null) {
                retVal = Integer.parseInt(licenseCategory);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retVal;
    }

    /**
     * Case-insensitive match against the two known feature names; null is invalid.
     */
    private static boolean isFeatureValid(String featureName) {
        boolean retVal = false;
        if (featureName != null
                && (SLIC_LICENSE_FEATURE_SEP.equalsIgnoreCase(featureName) || SLIC_LICENSE_FEATURE_SNAC
                        .equalsIgnoreCase(featureName))) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Activates license XML through the SLIC LicenseManager. It snapshots the repository file
     * names, takes the product name and version from the scs_content licenses, then installs,
     * starts and removes the XML. Next it reads each file that appeared since the snapshot as
     * UTF-8 and returns the text of one that holds an scs_content license with the same version,
     * deleting that file. Returns null when no new file matches.
     */
    public static String activateFlexStartLicense(String xml) throws LicenseException {

        String activatedLicense = null;
        try {
            LicenseManager manager = new LicenseManager();
            String repositoryPath = manager.getLicenseDir();
            File repository = new File(repositoryPath);
            // A repository that does not exist yet is allowed and gives an empty snapshot, but an
            // existing non-directory stops activation before anything is installed.
            if (repository.exists() && !repository.isDirectory()) {

                throw new LicenseException(3,
                        "License repository is not a directory.");
            }

            // The map serves as a set of names; its values are always null.
            HashMap<String, Object> repositoryFiles = new HashMap<String, Object>();
            if (repository.exists()) {
                String[] files = repository.list();
                if (files != null) {
                    for (String fileName : files) {
                        repositoryFiles.put(fileName, null);
                    }
                }
            }

            String productName = null;
            String productVersion = null;
            LicenseIterator lit = new LicenseIterator(xml);
            // If several scs_content licenses are present, the last one's name and version are
            // used.
            while (lit.hasNext()) {
                License slicLicense = lit.next();
                if (slicLicense == null) {
                    continue;
                }

                if (SLIC_LICENSE_FEATURE_SEP.equalsIgnoreCase(slicLicense.getFeatureName())) {
                    productVersion = slicLicense.getVersion();
                    productName = slicLicense.getNamedOption(SLIC_OPTION_PRODUCT_NAME);
                }
            }
            if (productName == null) {

                throw new LicenseException(2,
                        "Unable to determine the product name for this license.");
            }

            // The snapshot above must be taken before installLicense, so that only files produced
            // by this install and start are treated as new.
            manager.installLicense(xml);
            manager.startLicenses(productName);
            manager.removeLicense(xml);

            // After the start, the repository must exist as a directory for the new files to be
            // found.
            if (!repository.isDirectory()) {

                throw new LicenseException(3,
                        "Unable to read license repository.");
            }

            String[] files = repository.list();
            ArrayList<String> newFiles = new ArrayList<String>();
            if (files != null) {
                for (String file : files) {
                    // Only names absent from the snapshot are new, so a file created earlier and
                    // rewritten during activation is ignored.
                    if (!repositoryFiles.containsKey(file)) {
                        newFiles.add(file);
                    }
                }
            }

            for (String file : newFiles) {
                InputStream is = null;
                BufferedReader reader = null;
                StringBuffer fileData = new StringBuffer();
                try {
                    is = new FileInputStream(new File(repositoryPath, file));
                    reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
                    // Reads in 1024-character chunks until read returns -1; a zero-length read
                    // would also end the loop.
                    char[] buffer = new char[1024];
                    int len = reader.read(buffer);
                    while (len > 0) {
                        fileData.append(buffer, 0, len);
                        len = reader.read(buffer);
                    }
                    is.close();
                    reader.close();

                } catch (java.io.IOException ex) {
                    ex.printStackTrace();
                    try {
                        if (is != null)
                            is.close();
                        if (reader != null)
                            reader.close();
                    } catch (java.io.IOException ioex) {
                        ioex.printStackTrace();
                    }
                    // An unreadable file is skipped after its streams are closed, and the
                    // remaining files are still searched.
                    continue;// move on to next file.
                }

                try {

                    lit = new LicenseIterator(fileData.toString());
                    while (lit.hasNext()) {
                        License license = lit.next();

                        if (SLIC_LICENSE_FEATURE_SEP.equalsIgnoreCase(license.getFeatureName())
                                && productVersion.equalsIgnoreCase(license.getVersion())) {
                            // The break leaves only the inner loop. File.list gives no ordering
                            // guarantee, so when several new files match, each is deleted and the
                            // last one scanned supplies the result.
                            activatedLicense = fileData.toString();
                            Utility.delete(new File(repositoryPath, file));
                            break;// found the correct license file, break out.
                        }

                    }

                } catch (SlicException ex) {
                    ex.printStackTrace();
                    // move on to next file
                }

            }

            return activatedLicense;

        } catch (SlicException slicex) {
            // Same status mapping as in parseLicense: the two specific codes give error type 2 and
            // all others give 1, with the SlicException as cause.
            LicenseException ex = new LicenseException();
            ex.initCause(slicex);
            if (slicex.getStatus() == -2147483627
                    || slicex.getStatus() == -2147483626)
                ex.setErrorType(2);
            else
                ex.setErrorType(1);

            throw ex;
        }

    }

    /**
     * Prefix test on the lowercased code. Example: "SEPE_ABC" becomes "sepe_abc", which matches
     * "sepe_", so the result is "SEPE". A null code or any other prefix gives "UNKNOWN".
     */
    public static String getProductType(String productCode) {
        if (productCode != null && productCode.toLowerCase().startsWith(PRODUCT_CODE_PREFIX_SEPSB)) {
            return "SEPSB";
        } else if (productCode != null
                && productCode.toLowerCase().startsWith(PRODUCT_CODE_PREFIX_SEPE)) {
            return "SEPE";
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * Maps the SLIC reason to the local enum by name; unlisted reasons become UNKNOWN. Switching
     * on a null reason throws NullPointerException, as does a null error.
     */
    public static IPL_FIRST_CONTACTNAME_ERROR_REASON processFirstContactNameError(
            ContactNameError error) {
        IPL_FIRST_CONTACTNAME_ERROR_REASON reason;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_FIRST_CONTACTNAME_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case CONTAINS_DIGITS:
            reason = IPL_FIRST_CONTACTNAME_ERROR_REASON.CONTAINS_DIGITS;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_FIRST_CONTACTNAME_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case INVALID_USE_OF_SPECIAL_CHARS:
            reason = IPL_FIRST_CONTACTNAME_ERROR_REASON.INVALID_USE_OF_SPECIAL_CHARS;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_FIRST_CONTACTNAME_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        default:
            reason = IPL_FIRST_CONTACTNAME_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Same mapping as the first-name method, into the last-name enum whose message keys mention
     * the last name.
     */
    public static IPL_LAST_CONTACTNAME_ERROR_REASON processLastContactNameError(
            ContactNameError error) {
        IPL_LAST_CONTACTNAME_ERROR_REASON reason;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_LAST_CONTACTNAME_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case CONTAINS_DIGITS:
            reason = IPL_LAST_CONTACTNAME_ERROR_REASON.CONTAINS_DIGITS;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_LAST_CONTACTNAME_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case INVALID_USE_OF_SPECIAL_CHARS:
            reason = IPL_LAST_CONTACTNAME_ERROR_REASON.INVALID_USE_OF_SPECIAL_CHARS;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_LAST_CONTACTNAME_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        default:
            reason = IPL_LAST_CONTACTNAME_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Six reasons map one to one; anything else becomes UNKNOWN.
     */
    public static IPL_POSTALCODE_ERROR_REASON processPostalCodeError(PostalCodeError error) {
        IPL_POSTALCODE_ERROR_REASON reason;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_POSTALCODE_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_POSTALCODE_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_POSTALCODE_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        case DECLARED_INVALID_BY_SERVER:
            reason = IPL_POSTALCODE_ERROR_REASON.DECLARED_INVALID_BY_SERVER;
            break;
        case POSTAL_CODE_AND_CITY_REJECTED:
            reason = IPL_POSTALCODE_ERROR_REASON.POSTAL_CODE_AND_CITY_REJECTED;
            break;
        case DOES_NOT_MATCH_CITY:
            reason = IPL_POSTALCODE_ERROR_REASON.DOES_NOT_MATCH_CITY;
            break;
        default:
            reason = IPL_POSTALCODE_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Only the mandatory-field and invalid-format reasons have local equivalents; every other
     * reason becomes UNKNOWN.
     */
    public static IPL_SERIALNUMBER_ERROR_REASON processSerialNumberError(SerialNumberError error) {
        IPL_SERIALNUMBER_ERROR_REASON reason = null;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_SERIALNUMBER_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case INVALID_FORMAT:
            reason = IPL_SERIALNUMBER_ERROR_REASON.INVALID_FORMAT;
            break;
        default:
            reason = IPL_SERIALNUMBER_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Five reasons map one to one, including the shared postal-code-and-city rejection; others
     * become UNKNOWN.
     */
    public static IPL_CITY_ERROR_REASON processCityError(CityError error) {
        IPL_CITY_ERROR_REASON reason = null;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_CITY_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_CITY_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_CITY_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        case DECLARED_INVALID_BY_SERVER:
            reason = IPL_CITY_ERROR_REASON.DECLARED_INVALID_BY_SERVER;
            break;
        case POSTAL_CODE_AND_CITY_REJECTED:
            reason = IPL_CITY_ERROR_REASON.POSTAL_CODE_AND_CITY_REJECTED;
            break;
        default:
            reason = IPL_CITY_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Four reasons map; the local INVALID_FORMAT value is never produced here, and unlisted
     * reasons become UNKNOWN.
     */
    public static IPL_COUNTRY_ERROR_REASON processCountryError(CountryError error) {
        IPL_COUNTRY_ERROR_REASON reason = null;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_COUNTRY_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_COUNTRY_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        case REQUIRES_A_STATE_OR_PROVINCE:
            reason = IPL_COUNTRY_ERROR_REASON.REQUIRES_A_STATE_OR_PROVINCE;
            break;
        case NON_US_ADDRESS:
            reason = IPL_COUNTRY_ERROR_REASON.NON_US_ADDRESS;
            break;
        default:
            reason = IPL_COUNTRY_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Five reasons map one to one; others become UNKNOWN.
     */
    public static IPL_COMPANYNAME_ERROR_REASON processCompanyNameError(CompanyNameError error) {
        IPL_COMPANYNAME_ERROR_REASON reason = null;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_COMPANYNAME_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_COMPANYNAME_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_COMPANYNAME_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        case INVALID_USE_OF_SPECIAL_CHARS:
            reason = IPL_COMPANYNAME_ERROR_REASON.INVALID_USE_OF_SPECIAL_CHARS;
            break;
        case ALL_DIGITS:
            reason = IPL_COMPANYNAME_ERROR_REASON.ALL_DIGITS;
            break;
        default:
            reason = IPL_COMPANYNAME_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    public static IPL_STREETADDRESS_ERROR_REASON processStreetAddressError(
            StreetAddressError error, int lineNo) {
        IPL_STREETADDRESS_ERROR_REASON reason = null;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_STREETADDRESS_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_STREETADDRESS_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case DECLARED_INVALID_BY_SERVER:
            reason = IPL_STREETADDRESS_ERROR_REASON.DECLARED_INVALID_BY_SERVER;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_STREETADDRESS_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        case AMBIGUOUS_STREET_ADDRESS:
            if (lineNo != 2) {
                reason = IPL_STREETADDRESS_ERROR_REASON.AMBIGUOUS_STREET_ADDRESS;
            } else {
                reason = IPL_STREETADDRESS_ERROR_REASON.AMBIGUOUS_STREET_ADDRESS_LINE2;
            }
            break;
        case AMBIGUOUS_STREET_NAME:
            reason = IPL_STREETADDRESS_ERROR_REASON.AMBIGUOUS_STREET_NAME;
            break;
        case INVALID_STREET_NAME:
            reason = IPL_STREETADDRESS_ERROR_REASON.INVALID_STREET_NAME;
            break;
        case STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX:
            reason = IPL_STREETADDRESS_ERROR_REASON.STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX;
            break;
        case STREET_NAME_REQUIRES_PREFIX:
            reason = IPL_STREETADDRESS_ERROR_REASON.STREET_NAME_REQUIRES_PREFIX;
            break;
        case STREET_NAME_REQUIRES_PREFIX_AND_TYPE_SUFFIX:
            reason = IPL_STREETADDRESS_ERROR_REASON.STREET_NAME_REQUIRES_PREFIX_AND_TYPE_SUFFIX;
            break;
        case STREET_NAME_REQUIRES_TYPE_SUFFIX:
            reason = IPL_STREETADDRESS_ERROR_REASON.STREET_NAME_REQUIRES_TYPE_SUFFIX;
            break;
        case STREET_NUMBER_NOT_RECOGNIZED:
            reason = IPL_STREETADDRESS_ERROR_REASON.STREET_NUMBER_NOT_RECOGNIZED;
            break;
        default:
            reason = IPL_STREETADDRESS_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Four reasons map one to one; others become UNKNOWN.
     */
    public static IPL_EMAILADDRESS_ERROR_REASON processEmailAddressError(EmailAddressError error) {
        IPL_EMAILADDRESS_ERROR_REASON reason = null;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_EMAILADDRESS_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_EMAILADDRESS_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case INVALID_FORMAT:
            reason = IPL_EMAILADDRESS_ERROR_REASON.INVALID_FORMAT;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_EMAILADDRESS_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        default:
            reason = IPL_EMAILADDRESS_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Four reasons map one to one; others become UNKNOWN.
     */
    public static IPL_PHONENUMBER_ERROR_REASON processPhoneNumberError(PhoneNumberError error) {
        IPL_PHONENUMBER_ERROR_REASON reason = null;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_PHONENUMBER_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_PHONENUMBER_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case INVALID_FORMAT:
            reason = IPL_PHONENUMBER_ERROR_REASON.INVALID_FORMAT;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_PHONENUMBER_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        default:
            reason = IPL_PHONENUMBER_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * Three reasons map one to one; others become UNKNOWN.
     */
    public static IPL_STATEORPROVINCE_ERROR_REASON processStateOrProvinceError(
            StateOrProvinceError error) {
        IPL_STATEORPROVINCE_ERROR_REASON reason = null;
        switch (error.getReason()) {
        case FIELD_IS_MANDATORY:
            reason = IPL_STATEORPROVINCE_ERROR_REASON.FIELD_IS_MANDATORY;
            break;
        case DOUBLE_BYTE_CHAR:
            reason = IPL_STATEORPROVINCE_ERROR_REASON.DOUBLE_BYTE_CHAR;
            break;
        case MAX_SIZE_EXCEEDED:
            reason = IPL_STATEORPROVINCE_ERROR_REASON.MAX_SIZE_EXCEEDED;
            break;
        default:
            reason = IPL_STATEORPROVINCE_ERROR_REASON.UNKNOWN;
            break;
        }
        return reason;
    }

    /**
     * The error is not read, so every mailing-address error yields UNKNOWN and its generic
     * message.
     */
    public static IPL_MAILINGADDRESS_ERROR_REASON processMailingAddressError(
            MailingAddressError error) {
        return IPL_MAILINGADDRESS_ERROR_REASON.UNKNOWN;
    }

    /**
     * A contact name is built only when both name parts are non-null, and the info object only
     * when both email and phone are non-null. A missing name therefore still produces an info
     * object, with a null contact name, while a missing email or phone yields null.
     */
    public static TechnicalContactInfo createTechnicalContactInfo(String techFirstName,
            String techLastName, String techContactEmailAddress, String techTelephoneNumber) {
        ContactName techContactName = null;
        if (techFirstName != null && techLastName != null) {
            techContactName = new ContactName(techFirstName, techLastName);
        }

        if (techContactEmailAddress != null && techTelephoneNumber != null) {
            return new TechnicalContactInfo(techContactName, techContactEmailAddress,
                    techTelephoneNumber);
        }
        return null;
    }

    /**
     * Builds the company info in three stages, and a null at any stage makes the result null. The
     * street address needs only the first line; lines two and three may be null. The mailing
     * address additionally needs city, postal code and state or province; the country code may be
     * null. The company info needs all of these plus a name, phone and email.
     */
    public static CompanyInfo createCompanyInfo(String primaryContactFirstName,
            String primaryContactLastName, String firstLine, String secondLine, String thirdLine,
            String city, String countryCode, String postalCode, String stateOrProvince,
            String companyName, String companyTelephoneNumber, String companyContactEmailAddress) {
        StreetAddress streetAddress = null;
        MailingAddress mailingAddress = null;
        ContactName primaryContactName = null;
        if (primaryContactFirstName != null && primaryContactLastName != null) {
            primaryContactName = new ContactName(primaryContactFirstName, primaryContactLastName);
        }

        if (firstLine != null) {
            streetAddress = new StreetAddress(firstLine, secondLine, thirdLine);
        }
        if (streetAddress != null && city != null && postalCode != null && stateOrProvince != null) {
            mailingAddress = new MailingAddress(streetAddress, city, countryCode, postalCode,
                    stateOrProvince);
        }

        if (companyName != null && primaryContactName != null && companyTelephoneNumber != null
                && mailingAddress != null && companyContactEmailAddress != null) {
            return new CompanyInfo(companyName, primaryContactName, companyTelephoneNumber,
                    mailingAddress, companyContactEmailAddress);
        }

        return null;
    }

    /**
     * Formats epoch milliseconds through DateTimeManager; the overload below takes an explicit
     * time zone.
     */
    static public String getDateStrInyyyy(long date) {
        return DateTimeManager.getYYYYDigitalDate(date);
    }

    static public String getDateStrInyyyy(long date, TimeZone timeZone) {
        return DateTimeManager.getYYYYDigitalDate(date, timeZone);
    }

    /**
     * Iterates every license and keeps the value from the last one: its valid_days option if
     * present, else end days minus start days. No licenses gives null. A non-numeric valid_days or
     * a parse failure is printed, and the value from any earlier license remains.
     */
    public static Long extractValidDays(String contents) {
        Long retVal = null;
        try {
            LicenseIterator lit = new LicenseIterator(contents);
            while (lit.hasNext()) {
                License slicLicense = lit.next();

                String validDays = slicLicense.getNamedOption(SLIC_OPTION_VALID_DAYS);

                if (validDays != null) {
                    retVal = Long.valueOf(validDays);
                } else {
                    retVal = slicLicense.getEndDays() - slicLicense.getStartDays();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retVal;
    }

    /**
     * Total days minus the grace period in whole days. Example: valid_days 60 with a grace of
     * 1209600000 ms (14 days) gives 46. Without a days value it uses (end − start) / 86400000.
     * Integer division truncates, so a 1.5-day grace subtracts 1. An exception before assignment
     * leaves -1.
     */
    public static long calcTotalValidDays(ElsLicense lic) {
        long retVal = -1;

        try {

            Long validDays = extractValidDays(lic.getContent());

            if (validDays != null) {
                retVal = validDays;
            } else {
                retVal = ((lic.getOptEndDate() - lic.getOptStartDate()) / MILLI_SEC_PER_DAY);
            }

            if (lic.getOptGracePoicy() > 0) {
                retVal -= (lic.getOptGracePoicy() / MILLI_SEC_PER_DAY);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retVal;
    }

    /**
     * Returns the same constant string for every argument; productType is not read.
     */
    public static String getGenericPurchaseURL(String productType) throws Exception {
        return "https://vendor.example/sep/14/partnerlocator";
    }
}
