/*
 * Keeps one process-wide table of error texts, keyed by the integer ids declared below, and turns
 * an id plus arguments into a display string. The static initializer calls setLocale with the JVM
 * default locale. setLocale loads and instantiates
 * com.ralrora.scm.util.i18n.ErrorMsg_<language>_<country>, and falls back to the en_US class if
 * that fails. Texts enter the table only through set, called either from outside or from
 * updateGlobalTempProperties, which rebuilds up to four group-related texts from a resource bundle
 * with group names filled in. getMessage and getFormattedMessage only read the table, so an id
 * whose text was never set gives null or an exception.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The class is abstract and every member is static, so it is never used as an object and all
 * callers share one locale and one message table.
 */
public abstract class ErrorMsg {
    /**
     * Each id is a key in list, so every constant must keep a value distinct from all the others.
     * Two constants with the same number would read and overwrite one shared text. Values are not
     * declared in numeric order and leave gaps; for example, 63 is unused between
     * GROUP_NOT_EMPTY_SB and LICENSE_EXPIRED.
     */
    public static final int UNEXPECTED_SERVER_ERROR = 1;
    public static final int UNEXPECTED_CONSOLE_ERROR = 2;
    public static final int CONNECT_SERVER_FAIL = 3;
    public static final int UNKOWN_RESPONSE = 4;
    public static final int MISS_RESPONSE_CODE = 5;
    public static final int INVALID_RESPONSE_CODE = 6;
    public static final int INVALID_SESSION = 7;
    public static final int LOGIN_FAIL = 8;
    public static final int INVALID_ACTION = 9;
    public static final int CONNECT_DB_FAIL = 10;
    public static final int INVALID_PARAMETER = 11;
    public static final int ADMIN_EXISTS = 12;
    public static final int ADMIN_NOT_EXIST = 13;
    public static final int GROUP_NOT_EXIST = 14;
    public static final int INVALID_RESPONSE_DATA = 15;
    public static final int REPLICATION_SITE_NOT_EXIST = 16;
    public static final int QUERY_NOT_EXIST = 17;
    public static final int MORE_DATA = 18;
    public static final int FORBIDDEN_QUERY = 19;
    public static final int INVALID_QUERY = 20;
    public static final int QUERY_NOT_SUPPORT = 21;
    public static final int ADMINISTRATOR_LIST_IS_EMPTY = 22;
    public static final int NULL_ACTION_TYPE = 23;
    public static final int INVALID_ACTION_TYPE = 24;
    public static final int NULL_OBJECT_GUID = 25;
    public static final int INVALID_OBJECT_GUID = 26;
    public static final int NULL_TRANSACTION_GUID = 27;
    public static final int INVALID_TRANSACTION_GUID = 28;
    public static final int NULL_DOMAIN_GUID = 29;
    public static final int INVALID_DOMAIN_GUID = 30;
    public static final int NULL_OBJECT_TYPE = 31;
    public static final int INVALID_OBJECT_TYPE = 32;
    public static final int NULL_CONTENT = 33;
    public static final int INVALID_CONTENT = 34;
    public static final int NULL_CHECKSUM = 35;
    public static final int INVALID_UPDATE_POLICY = 36;
    public static final int INVALID_REQUEST = 37;
    public static final int NULL_SQL_QUERY = 38;
    public static final int NULL_USN = 39;
    public static final int INVALID_USN = 40;
    public static final int PRIVILEGE_RESTRICTED = 41;
    public static final int INVALID_SQL_TYPE = 42;
    public static final int INVALID_SQL_PARAMETER = 43;
    public static final int LOGIN_FAILED = 44;
    public static final int DOMAIN_DISABLED = 45;
    public static final int ADMIN_DISABLED = 46;
    public static final int ADMIN_LOCKED = 47;
    public static final int DOMAIN_NOT_FOUND = 48;
    public static final int RSA_NOT_SUPPORT = 49;
    public static final int TRANSACTION_DOES_NOT_EXIST = 50;
    public static final int TRANSACTION_ROLLBACK_FAILED = 51;
    public static final int TRANSACTION_COMMIT_FAILED = 52;
    public static final int TRANSACTION_START_FAILED = 53;
    public static final int OBJECT_NOT_FOUND = 54;
    public static final int OBJECT_CONTENT_CORRUPTED = 55;
    public static final int OBJECT_CONCURRENTLY_UPDATED = 56;
    public static final int NOT_CONNECTED_TO_DATASTORE = 57;
    public static final int DATASTORE_ERROR = 58;
    public static final int SITE_FARM_NOT_MATCH = 59;
    public static final int GLOBAL_GROUP_DELETE = 60;
    public static final int GROUP_NOT_EMPTY = 61;
    public static final int GROUP_NOT_EMPTY_SB = 62;

    public static final int LICENSE_EXPIRED = 64;
    public static final int LICENSE_LIMIT_REACHED = 65;
    public static final int LICENSE_NOT_SUPPORT_FEATURE = 66;
    public static final int LICENSE_INVALID = 67;

    public static final int ACCESS_DENY = 68;

    /**
     * 190 is declared among the ids in the sixties. Declaration order does not follow numeric
     * order, so finding the next free value means scanning the whole list, not reading the last
     * line.
     */
    public static final int UNABLE_TO_GOT_HOST_IP_ADDRESS = 190;

    /* begin private communication cert */
    public static final int INVALID_CERT_FORMAT = 69;
    public static final int INVALID_PKEY_FORMAT = 70;
    public static final int INVALID_STORE_FORMAT = 71;
    public static final int INVALID_STORE_PASSWORD = 72;
    public static final int WRITE_CERT_FAILED = 73;
    /* end private communication cert */

    public static final int INVALID_ADMIN_NAME_LENGTH = 74;
    public static final int INVALID_ADMIN_NAME_CONSTRAINT = 75;
    public static final int INVALID_ADMIN_NAME_ALL_DOTSORSPACES = 76;

    public static final int MOVEGROUP_ERROR_SRC_ADNODE = 77;
    public static final int MOVEGROUP_ERROR_SRC_FIXED = 78;
    public static final int MOVEGROUP_ERROR_TARGET_NOTNATIVE = 79;
    public static final int MOVEGROUP_ERROR_TARGET_TEMP = 80;
    public static final int OU_EXISTS = 81;

    public static final int HOST_NAME_EMPTY = 82;
    public static final int CONNECT_DIRECTORY_FAIL = 83;

    public static final int FAILED_TO_READ_PHYSCIALFILE = 84;
    public static final int NULL_ACTION = 85;
    public static final int INVALID_RESTORE_FILE = 86;
    public static final int CANNOT_CREATE_PACKAGE_FOLDER = 87;
    public static final int SITE_NAME_CONFLICT = 88;
    public static final int DEFAULT_GROUP_NOT_FOUND = 89;
    public static final int INVALID_GROUP_PATH = 90;
    public static final int PARTNER_NOT_FOUND = 91;
    public static final int DUPLICATE_NAME = 92;
    public static final int SITE_NOT_FOUND = 93;
    public static final int LOCAL_SITE_DELETED_FROM_SYSTEM = 94;

    public static final int IMPORT_ADSI_INVALID_GROUP_ID = 95;
    public static final int IMPORT_ADSI_INVALID_DOMAIN_ID = 96;

    public static final int MOVEGROUP_ERROR_TARGET_SAMEAS_SRC = 97;

    public static final int INVALID_DOWNLOAD_FILE_URL = 98;

    public static final int OBJECT_PROCESSSTATE_BUSY = 99;
    public static final int INVALID_KEY_PASSWORD = 100;
    public static final int ERROR_BROWSING = 101;

    /**
     * Values 102 through 111 are unused; this group starts at 112.
     */
    public static final int DOMAIN_EXISTS = 112;
    public static final int DOMAIN_USER_QUERY_FAIL = 113;
    public static final int DOMAIN_USER_QUERY_FILTERED = 114;
    public static final int INSUFFICIENT_PERMISSIONS = 115;

    public static final int DISK_SPACE_WARNING = 116;
    public static final int DISK_SPACE_SEVERE = 117;

    /**
     * Values 118 through 127 are unused.
     */
    public static final int GROUP_FULL_PATH_TOO_LONG = 128;

    // Automatic Replication
    public static final int REPLICATION_NAME_CONFLICT_RESOLVE_FAILED = 129;
    public static final int SOCKET_READ_TIMEOUT = 130;

    public static final int SEND_EMAIL_FAILED = 131;

    public static final int DUPLICATE_NAME_CHECK_FAILED = 132;

    public static final int INVALID_LEGACY_AGENT = 133;

    // General software util errors
    public static final int FILE_NOT_FOUND = 134;
    public static final int IO_EXCEPTION = 135;
    public static final int SAX_EXCEPTION = 136;
    public static final int VALIDATION_EXCEPTION = 137;
    /**
     * Numbering jumps from 137 to 144, leaving 138 through 143 unused.
     */
    public static final int UNEXPECTED_PARAMETER_VALUE = 144;

    public static final int MISSING_NAMED_VERSION = 145;
    public static final int MISSING_PACKAGE_LU_INFO = 146;
    public static final int MISSING_LU_CATALOG_FILE = 147;
    public static final int MISSING_LU_CONTENT_POLICY = 148;
    public static final int FAILED_TO_CONNECT_TO_DIRECTORY_SERVER = 149;

    public static final int FAILED_TO_CONNECT_TO_NEW_REPLICATION_SERVER = 150;
    public static final int INVALID_SYSLOG_SERVER_NAME = 151;
    /**
     * 171 is declared with the syslog ids rather than after 170.
     */
    public static final int SYSLOG_CONNECTION_ERROR = 171;

    public static final int JNDI_IGNORED_SOME_DATA = 152;
    public static final int DOMAIN_DISABLE = 153;

    public static final int INVALID_DB_VERSION = 154;
    public static final int INVALID_DB_VERSION_FOR_LOGIN = 155;
    public static final int NO_CLIENT_PACKAGE_REPLICATION_CACHE = 156;
    public static final int NOT_ENOUGH_DISK_SPACE = 175;

    public static final int DOWNLOADING_LU_CONTENTS = 157;

    public static final int FAIL_TO_PREPARE_DATA = 158;

    public static final int DEFAULT_GROUP_BLOCKS_NEW_CLIENTS = 159;

    public static final int UNKNOWN_HOST_COMMUNICATION_FAIL = 160;

    // -------------------- ICW -----------------------
    public static final int ICW_SERVER_LIST_FAIL = 169;
    public static final int ICW_SOFTWARE_PACKAGE_FAIL = 170;
    /**
     * The ICW block mixes 161 to 170 with 199 to 201, 211, 213 and 214, so its values are not
     * contiguous.
     */
    public static final int ICW_BINARY_FAIL = 161;
    public static final int ICW_UNZIP_FAIL = 162;
    public static final int ICW_PROFILE_FAIL = 163;
    public static final int ICW_PACK_LIST_FAIL = 164;
    public static final int ICW_CONFIG_XML_FAIL = 165;
    public static final int ICW_SETAID_FAIL = 166;
    public static final int ICW_SINGLE_EXE_FAIL = 167;
    public static final int ICW_DATABASE_ERR = 168;
    public static final int ICW_PACKAGE_ZIP_FAIL = 214;
    public static final int ICW_MISSING_PACKAGE_ERR = 199;
    public static final int ICW_NO_DISK_SPACE = 200;
    public static final int ICW_COPY_LATEST_HI_CONTENT_LIB_FAIL = 201;
    public static final int ICW_LICENSE_FILE_FAIL = 211;
    public static final int ICW_MAX_PATH_LIMIT_EXCEEDED = 213;

    // Symantec Authentication
    public static final int ADMIN_IS_NOT_VALID_NOW = 176;
    public static final int FAILED_TO_GET_ADMIN_CREDENTIALS = 177;
    public static final int DOMAIN_IS_NOT_FOUND = 178;
    public static final int NO_EMAIL_ASSOCIATED_WITH_ADMIN = 179;
    public static final int UNABLE_TO_SEND_EMAIL_WITH_EMAIL_SERVER_AND_LOGIN_INFO = 180;
    public static final int INVALID_ADMIN_NAME = 181;
    public static final int RESET_PWD_FAILED = 182;

    // Reset Site Password Error Message.
    public static final int EMAIL_SERVER_NOT_CONFIGURED = 183;
    public static final int SITE_PWD_NOT_RECOVERABLE = 184;
    public static final int UNABLE_T0_GENERATE_RANDOM_PASSWORD = 185;

    // Auto Activate Account Error Message.
    public static final int ALREADY_REQUEST_ACTIVATED_WITHIN_GIVEN_DURATION = 186;
    public static final int PASSWORD_ACTIVATE_FAIL = 187;
    public static final int PASSWORD_SUCCESSFULLY_ACTIVATED = 188;
    public static final int PASSWORD_ACTIVATION_LINK_ALREADY_EXPIRED = 189;

    public static final int ADMIN_NOT_AT_SYMANTEC_AUTHENTICATION_MODE = 191;

    // Server error msg for NetworkSecurityScanner tool
    public static final int NAT_INVALID_PARAMS = 192;
    public static final int NAT_CANCEL_SCAN = 193;
    public static final int NAT_THREAD_TIMEOUT = 194;
    public static final int NAT_MISSING_DLLS = 195;
    public static final int NAT_ERROR_AUDITPARAMS = 196;
    public static final int NAT_NST_UNKNOWNERROR = 197;
    public static final int NAT_SCAN_THREAD_TIMEOUT = 198;

    /**
     * These values are out of numeric order (203 before 202, 205 before 204), and 211 and 213 in
     * between belong to the ICW block.
     */
    public static final int SERVER_LICENSE_INFO_NOT_AVAILABLE = 203;
    public static final int REMOTE_SERVER_LOGIN_INFO_NOT_AVAILABLE = 202;
    public static final int REMOTE_SERVER_LICENSE_INFO_NOT_AVAILABLE = 205;
    public static final int REMOTE_SERVER_SCHEMA_MISMATCH_LOCAL_NEWER = 204;
    public static final int REMOTE_SERVER_SCHEMA_MISMATCH_LOCAL_OLDER = 206;
    public static final int REMOTE_SERVER_NOT_EE = 207;
    public static final int PARTNERSHIP_DELETED = 208;
    public static final int PARTNERSHIP_NEVER_EXIST = 209;
    public static final int PARTNERSHIP_PASSWORD_ERROR = 210;
    public static final int REMOTE_SERVER_SYSTEM_TIME_MISMATCH = 212;
    public static final int REMOTE_SERVER_RELEASE_VERSION_MISMATCH = 215;

    // For SSO
    public static final int LOGIN_ADMIN_NOT_FOUND = 225;
    public static final int SSO_INVALID_TICKET_SIGNATURE = 226;
    public static final int SSO_INVALID_MAGIC_NO = 227;
    public static final int SSO_INVALID_SIGNED_DATA_LENGTH = 228;
    public static final int SSO_INVALID_TICKET_VERSION = 229;
    public static final int SSO_INVALID_ISSUE_DATE = 230;
    public static final int SSO_TICKET_EXPIRED = 231;
    public static final int SSO_DOMAIN_DISABLED = 232;
    public static final int SSO_INVALID_USERNAME = 233;
    public static final int SSO_INVALID_DOMAIN_NAME = 236;
    public static final int SSO_NO_REGISTRATION_DATA = 237;
    public static final int SSO_GENERIC_ERROR = 238;
    public static final int SSO_PRIVILEGES_ESCALATION = 239;

    public static final int CANNOT_ADD_ROOT = 234;
    public static final int CANNOT_DELETE_ROOT = 235;
    public static final int LU_FAILED = 241;

    public static final int INVALID_ADMIN_PASSWORD_NEW_OLD_SAME = 242;
    public static final int CONSOLE_SERVER_SCHEMA_MISMATCH = 243;
    public static final int SEND_EMAIL_DIRECTLY_TO_MAIL_SERVER_FAILED = 244;
    public static final int MISSING_CONTENT_INTERNAL_SERVER = 245;
    public static final int MISSING_CONTENT_SYMANTEC_SERVER = 246;
    /**
     * 512 lies far above every other id, so the largest value is no guide to the next free one.
     */
    public static final int FAILED_TO_SYNC_DIRECTORY_SERVER = 512;
    public static final int CERTIFICATE_AUTHENTICATION_FAILED = 247;
    public static final int CREATE_DOMAIN_WITH_DUPLICATE_GUID = 248;
    public static final int FAILED_TO_AUTHENTICATE_DIRECTORY_SERVER = 249;
    public static final int CERTIFICATE_AUTHENTICATION_FAILED_SEPM = 250;
    public static final int COMMAND_PARTIALLY_UPDATED = 251;
    public static final int COMMAND_EXISTS_FOR_ALL_HWKEY = 252;
    public static final int ALL_DOMAINS_DISABLED = 253;
    public static final int ALL_DOMAINS_REMOVED = 254;
    public static final int REQUEST_AUTHORIZATION_FAILED = 255;
    public static final int REQUEST_AUTHORIZATION_PROCESS_FAILED = 256;
    public static final int ONLY_SYSTEM_ADMIN_ALLOWED = 257;

    // Bonjour
    public static final int INVALID_FQDN = 258;
    public static final int ERROR_BONJOUR_INSTALLED = 259;
    public static final int ERROR_BONJOUR_RUNNING = 260;

    public static final int CERTIFICATE_ACCEPT_TIMEOUT = 261;

    public static final int NST_KNOWN_HOST_BAD_FILE = 262;
    public static final int NST_KNOWN_HOST_HOSTKEY_MISMATCH = 263;
    public static final int NST_KNOWN_HOST_HOSTKEY_NOTFOUND = 264;
    public static final int NST_KNOWN_HOST_HOSTKEY_GENERICFAILURE = 265;

    public static final int OBJECT_INTEGRATION_FAILED = 266;

    public static final int PASSWORD_VERIFICATION_THRESHOLD_EXCEEDED = 267;
    public static final int INVALID_BOOTSTRAP_URL = 268;
    public static final int SHARED_DB_PASSWORD_ERROR = 269;

    public static final int ADMIN_NAME_NOT_ALLOWED = 270;

    public static final int DB_FILESTREAM_FAIL = 271;
    public static final int DB_FILESTREAM_FAIL_CANCEL = 272;

    // Disk space and database space warning/error message
    public static final int DATABASE_SPACE_WARNING = 273;
    public static final int DATABASE_SPACE_SEVERE = 274;
    public static final int DATABASE_SPACE_FULL = 275;

    /**
     * 290 through 297 are declared out of order, with 292 before 291. Values 276 through 289 are
     * unused.
     */
    public static final int DB_REBOOT_NEEDED_ERROR = 290;
    public static final int DB_SPACE_SEVERE = 292;
    public static final int DB_MSI_ERROR = 291;
    public static final int DB_NET_FRAMEWORK_ERROR = 293;
    public static final int DB_PASSWORD_STRENGTH_ERROR = 294;
    public static final int CANCELED_BY_USER = 295;
    public static final int DB_PORT_UPDATE_ERROR = 296; // change db port
    public static final int DB_UNKNOWN_INSTALL_ERROR = 297;

    /**
     * Values 298 through 303 are unused.
     */
    public static final int WINDOWS_UPDATE_ERROR = 304;
    // installation issues for db certificate update
    public static final int DB_CERTIFICATE_UPDATE_ERROR = 305;

    /**
     * setLocale stores its argument here before any class lookup, so after a fallback this still
     * holds the requested locale, not en_US. getLanguage, getCountry and
     * updateGlobalTempProperties all read it. A null argument leaves it null, and the two getters
     * then throw NullPointerException.
     */
    private static Locale locale = null;

    /**
     * Hashtable locks each single get or put, not a sequence of them. Readers can therefore see
     * some of the texts written by one updateGlobalTempProperties call before the rest are
     * written. Hashtable rejects null keys and null values.
     */
    private static Hashtable<Integer, String> list = new Hashtable<Integer, String>();

    static {
        // Static initializers run in textual order, so locale and list are already initialized
        // when this block calls setLocale. If this block were moved above the list declaration,
        // any set call made while the message class is constructed would hit a null list, and the
        // later field initializer would then replace the table.
        setLocale(Locale.getDefault());
    }

    // update temporary group name to global temporary error msg strings, which
    // may support for at most 2 temporary groups
    public static void updateGlobalTempProperties(String globalGroupName, String tempGroupName[], String defaultGroupName) {
        // Rebuilds the group-related messages from the bundle "com.ralrora.scm.util.util", with the
        // given names substituted. Keys carry the prefix "ErrorMsg_<language>_<country>.". For
        // example, French/France gives "ErrorMsg_fr_FR.TheTemporaryGroupIsNotFound". This method
        // reads locale without the setLocale lock, so a concurrent setLocale can change the prefix
        // used. Texts set here last until set() is called again for the same ids.
        String loc = null;

        // fall back to en_US when no message class exists for the current locale
        try {
            // The class is only loaded here, not instantiated. A null locale throws
            // NullPointerException inside this try and also ends in the en_US fallback.
            Class.forName("com.ralrora.scm.util.i18n.ErrorMsg_" + locale.getLanguage() + "_"
                    + locale.getCountry());
            // The class check alone decides the bundle key prefix. The bundle must therefore hold
            // keys for every locale that has a message class, since no key is checked before use.
            loc = locale.getLanguage() + "_" + locale.getCountry();
        } catch (Exception e) {
            // Any exception from the lookup, not just a missing class, selects the en_US keys. The
            // failure itself is not reported.
            loc = "en_US";
        }

        // With exactly one temporary name, the global name fills {0} and the temporary name fills
        // {1}; the target message takes the temporary name as {0}. Two or more names use the _2
        // patterns, and names past the second are ignored. A null or empty array skips both
        // branches, so MOVEGROUP_ERROR_SRC_FIXED and MOVEGROUP_ERROR_TARGET_TEMP keep whatever
        // text they had. The two default-group texts below are rewritten on every call.
        if (tempGroupName != null && tempGroupName.length == 1) {
            set(MOVEGROUP_ERROR_SRC_FIXED,
                    MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                            "ErrorMsg_" + loc + ".GroupGlobalOrTemporaryCantBeMoved"), globalGroupName,
                            tempGroupName[0]));
            set(MOVEGROUP_ERROR_TARGET_TEMP,
                    MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                            "ErrorMsg_" + loc + ".TheGroupCantBeMovedToGroupTemporary"), tempGroupName[0]));
        } else if (tempGroupName != null && tempGroupName.length > 1) {
            set(MOVEGROUP_ERROR_SRC_FIXED,
                    MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                            "ErrorMsg_" + loc + ".GroupGlobalOrTemporaryCantBeMoved_2"), globalGroupName,
                            tempGroupName[0], tempGroupName[1]));
            set(MOVEGROUP_ERROR_TARGET_TEMP,
                    MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                            "ErrorMsg_" + loc + ".TheGroupCantBeMovedToGroupTemporary_2"), tempGroupName[0],
                            tempGroupName[1]));
        }

        set(DEFAULT_GROUP_NOT_FOUND,
                MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                        "ErrorMsg_" + loc + ".TheTemporaryGroupIsNotFound"), defaultGroupName));

        set(DEFAULT_GROUP_BLOCKS_NEW_CLIENTS,
                MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                        "ErrorMsg_" + loc + ".TemporaryGroupBlocksNewClients"), defaultGroupName));
    }

    /**
     * Loads the message class for l by name. For example, Locale.GERMANY gives
     * "com.ralrora.scm.util.i18n.ErrorMsg_de_DE". Any failure falls back to ErrorMsg_en_US: a
     * missing class, a failed instantiation, or a null l (NullPointerException, caught as
     * RuntimeException). If the fallback fails too, the trace is printed and list keeps its old
     * contents. The lock covers other setLocale calls only.
     */
    public static synchronized void setLocale(Locale l) {
        // Both catch branches run the same en_US fallback. The first receives runtime failures
        // such as a null l. The second receives checked ones: ClassNotFoundException from forName,
        // and InstantiationException or IllegalAccessException from newInstance.
        try {
            // Assigned before the lookup, so locale changes even when the lookup fails. For
            // example, setLocale(Locale.JAPAN) with no ErrorMsg_ja_JP class makes getLanguage
            // return "ja", while only the en_US class has been instantiated.
            locale = l;
            Class c = Class.forName("com.ralrora.scm.util.i18n.ErrorMsg_" + l.getLanguage() + "_" + l.getCountry());
            // The new instance is discarded, so this call matters only for what loading and
            // constructing the class does. newInstance needs an accessible no-argument
            // constructor; without one, the checked exception sends control to the fallback.
            c.newInstance();
        } catch (RuntimeException re) {
            try {
                // The fallback class is instantiated again on each failing call, even if an
                // earlier call already created an instance of it.
                Class c = Class.forName("com.ralrora.scm.util.i18n.ErrorMsg_en_US");
                c.newInstance();
            } catch (Exception e2) {
                // A fallback failure is only printed. setLocale returns normally, and list keeps
                // whatever entries it already had.
                e2.printStackTrace();
            }
        } catch (Exception e) {
            try {
                // Same fallback as the runtime branch, reached for checked exceptions from the
                // lookup or construction above.
                Class c = Class.forName("com.ralrora.scm.util.i18n.ErrorMsg_en_US");
                c.newInstance();
            } catch (Exception e2) {
                // As in the first branch, the failure is printed and setLocale returns normally
                // without touching list.
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reports the locale last passed to setLocale, not the one whose message class was actually
     * instantiated, so after a fallback it can differ from en. Throws NullPointerException if that
     * locale was null.
     */
    public static String getLanguage() {
        return locale.getLanguage();
    }

    /**
     * Follows the same rule as getLanguage: after a fallback, the country returned can differ from
     * the class that was loaded, and a null locale throws NullPointerException.
     */
    public static String getCountry() {
        return locale.getCountry();
    }

    /**
     * Replaces any earlier text for msgId, with no check that msgId is one of the declared
     * constants. A null msg throws NullPointerException because Hashtable rejects null values. The
     * id is autoboxed to an Integer key, so lookups match by value.
     */
    public static void set(int msgId, String msg) {
        list.put(msgId, msg);
    }

    /**
     * Returns null for an id that was never set. No locale fallback happens at read time; the text
     * is whatever set last stored.
     */
    public static String getMessage(int msgId) {
        return list.get(msgId);
    }

    /**
     * Fills the {n} placeholders in the stored text with params in order. For example, the stored
     * text "Group {0} not found" with "Default" gives "Group Default not found". An unset id
     * passes null to MessageFormat.format, which throws NullPointerException, and a malformed
     * pattern throws IllegalArgumentException. Single quotes act as quoting, so an apostrophe in a
     * stored text must be written as two. Numbers and dates are formatted with the JVM default
     * locale, not the locale stored here.
     */
    public static String getFormattedMessage(int msgId, Object... params) {
        return MessageFormat.format(getMessage(msgId), params);
    }

}
