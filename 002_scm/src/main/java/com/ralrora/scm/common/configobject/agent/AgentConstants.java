/*
 * Holds a flat table of int codes, one per kind of data item, as constant fields of an interface.
 * Other code can refer to them as AgentConstants.PROFILE or, in a class that implements the
 * interface, as plain PROFILE. Every code has 0x0005 in its upper 16 bits and a running count in
 * its lower 16 bits. The count climbs by one per declaration, from 0x0001 at the top to 0x016e at
 * the bottom. There are no methods and no changing state. A caller relies only on each name
 * mapping to a fixed, distinct number, so codes obtained elsewhere can be compared against these
 * fields with ==.
 */
package com.ralrora.scm.common.configobject.agent;

/**
 * Fields declared in an interface are public, static and final whether or not the modifiers are
 * written, so each one here is a compile-time constant. That lets any of them serve as a case
 * label in a switch on an int. It also means two fields with the same value would break such a
 * switch with a duplicate label. A new entry must therefore take a value that no field here
 * already has.
 */
public interface AgentConstants {

    // The types of every Context data.
    public static final int TRIDENT_CONFIG = 0x00050001;
    public static final int PROFILE = 0x00050002;
    public static final int SERIAL_NUMBER = 0x00050003;
    public static final int ADMIN_PASSWORD = 0x00050004;
    public static final int SILENT_MODE = 0x00050005;
    public static final int SILENT_MODE_EX = 0x00050006;
    public static final int LOG = 0x00050007;
    public static final int EMAIL_NOTIFICATION = 0x00050008;
    public static final int MESSAGE_FLOW_CONTROL = 0x00050009;
    /**
     * Hex letters first appear in the low half here. For 0x0005000a, code >>> 16 yields 5 and code
     * & 0xFFFF yields 10, which is the entry's position counting from TRIDENT_CONFIG as 1. The
     * same split works for every field in the table.
     */
    public static final int EMAIL_CONTENT_CONFIG = 0x0005000a;
    public static final int EMAIL_SERVER_CONFIG = 0x0005000b;
    public static final int MASTER_SWITCH_BUTTON = 0x0005000c;
    public static final int ATTACKING_SELF_TEST_BUTTON = 0x0005000d;
    public static final int ANTI_VIRUS_CHECK = 0x0005000e;
    public static final int SCRIPT_LIBRARY = 0x0005000f;
    /**
     * The position in the list does not follow the names. ANTI_VIRUS_CHECK is 0x0e,
     * ANTI_VIRUS_GROUP is 0x10 and ANTI_VIRUS is 0x13, with unrelated entries in between. One code
     * therefore cannot be computed from a similarly named one by adding a fixed step.
     */
    public static final int ANTI_VIRUS_GROUP = 0x00050010;
    public static final int HOST_INTEGRITY_SCRIPT = 0x00050011;
    public static final int SMC_SCRIPT = 0x00050012;
    public static final int ANTI_VIRUS = 0x00050013;
    public static final int DATA_FILE = 0x00050014;
    public static final int PRESTARTING_PROTECTION = 0x00050015;
    public static final int SMC_SERVICE_PROTECTION = 0x00050016;
    public static final int ARBITRATION = 0x00050017;
    public static final int ARBITRATION_RULE_GROUP_LINK = 0x00050018;
    public static final int DEFAULT_LOCATION = 0x00050019;
    public static final int ENABLE_AUTO_LOCATION_SWITCHING = 0x0005001a;
    public static final int LOCATION_CHANGE_NOTIFICATION = 0x0005001b;
    public static final int REMEMBER_LAST_LOCATION = 0x0005001c;
    public static final int USER_INTERFACE = 0x0005001d;
    public static final int NOTIFICATION_DISPLAY_TIME = 0x0005001e;
    public static final int LOG_VIEWER_INTERFACE = 0x0005001f;
    public static final int LOCATIONS = 0x00050020;
    public static final int LOCATION = 0x00050021;
    public static final int SHARING_SETTING_LINK = 0x00050022;
    public static final int LOCAL_SECURITY_SETTING_LINK = 0x00050023;
    public static final int AL_SIGNATURE = 0x00050024;
    public static final int GATEWAY_ADDRESS = 0x00050025;
    public static final int DHCP_SERVER_ADDRESS = 0x00050026;
    public static final int LOCAL_HOST_ADDRESS = 0x00050027;
    public static final int CMS_CONNECTION = 0x00050028;
    public static final int NETWORK_CONNECTION = 0x00050029;
    public static final int ETHERNET_EXCLUSION_LIST = 0x0005002a;
    public static final int ETHERNET_EXCLUSION_CONDITION = 0x0005002b;
    public static final int AL_HOST_INTEGRITY = 0x0005002c;
    public static final int TPM_DEVICE = 0x0005002d;
    public static final int DNS_SERVER_ADDRESS = 0x0005002e;
    public static final int WINS_SERVER_ADDRESS = 0x0005002f;
    public static final int DNS_SERVER_NAME = 0x00050030;
    public static final int WINS_SERVER_NAME = 0x00050031;
    public static final int DOMAIN_NAME = 0x00050032;
    public static final int REGISTRY_ENTRY = 0x00050033;
    public static final int REGISTRY_KEY = 0x00050034;
    public static final int REGISTRY_VALUE = 0x00050035;
    public static final int DNS_RESOLVED_NAME = 0x00050036;
    public static final int SERVER_NAME = 0x00050037;
    public static final int WIRELESS_SSID = 0x00050038;
    public static final int NIC_DESCRIPTION = 0x00050039;
    public static final int DOMAIN_NAME_TYPE = 0x0005003a;
    public static final int REMOTE_DEVICE_COMMUNICATION = 0x0005003b;
    public static final int LOCATION_CRITERIA_CONDITION = 0x0005003c;
    public static final int CONTROL_MODE = 0x0005003d;
    public static final int SMS_COMMUNICATION = 0x0005003e;
    public static final int HOST_INTEGRITY = 0x0005003f;
    public static final int ANTI_VIRUS_CHECK_LINK = 0x00050040;
    public static final int OS_PROTECTION_SETTING_GROUP_LINK = 0x00050041;
    public static final int COMMUNICATION_SETTING_LINK = 0x00050042;
    public static final int NX_PROTECTION_GROUP_LINK = 0x00050043;
    public static final int DEVICE_MANAGER_SETTING_GROUP_LINK = 0x00050044;
    public static final int EAP_AUTHENTICATION = 0x00050045;
    public static final int NAP_ENFORCER = 0x00050046;
    public static final int GEH_POLICY = 0x00050047;
    public static final int SYMC_IPS_SETTING_GROUP_LINK = 0x00050048;
    /**
     * LINK is its own code, 0x49 (decimal 73) in the low half. It is not a bit or offset combined
     * with the many *_LINK names. For example, SHARING_SETTING_LINK is 0x22 and
     * SECURITY_RULE_GROUP_LINK is 0xdd, and neither equals LINK plus or ored with anything fixed.
     */
    public static final int LINK = 0x00050049;
    public static final int P2P = 0x0005004a;
    public static final int AUTH_PARAMETER = 0x0005004b;
    public static final int GEH_GENERAL = 0x0005004c;
    public static final int ENDPOINT_RESTRICTIONS = 0x0005004d;
    public static final int GLOBAL_EXCEPTION_PVID = 0x0005004e;
    public static final int GLOBAL_EXCEPTION_FILE_HASH = 0x0005004f;
    public static final int GLOBAL_EXCEPTION_FILE_NAME = 0x00050050;
    public static final int GLOBAL_EXCEPTION_DIRECTORY = 0x00050051;
    public static final int GLOBAL_EXCEPTION_FILE_EXTENSION = 0x00050052;
    public static final int GLOBAL_EXCEPTION_AUTHORIZATION = 0x00050053;
    public static final int GLOBAL_EXCEPTION_FILTER = 0x00050054;
    public static final int AV_POLICY = 0x00050055;
    public static final int HPP_POLICY_LINK = 0x00050056;
    public static final int AV_GENERAL = 0x00050057;
    public static final int INTERNET_BROWSER_PROTECTION = 0x00050058;
    public static final int WINDOWS_SECURITY_CENTER = 0x00050059;
    public static final int CLIENT_PERMISSIONS = 0x0005005a;
    public static final int NET_SCAN_PASSWORD = 0x0005005b;
    public static final int FORWARDED_EVENT = 0x0005005c;
    public static final int AV_VIRUS_DEF_OPTIONS = 0x0005005d;
    public static final int PATTERN_WARNING_MESSAGE = 0x0005005e;
    public static final int MISSING_DEF_MESSAGE_TO_DISPLAY = 0x0005005f;
    public static final int AV_AUTO_PROTECT = 0x00050060;
    public static final int FILE_TYPES = 0x00050061;
    public static final int SELECTED_EXTENSIONS_LIST = 0x00050062;
    /**
     * ITEM is 0x63, which is 99 in the low half and 327779 as a full int. Like every value here,
     * it stays far below Integer.MAX_VALUE and is positive, so signed and unsigned readings of the
     * int agree.
     */
    public static final int ITEM = 0x00050063;
    public static final int SCAN_OPTIONS = 0x00050064;
    public static final int PATH = 0x00050065;
    public static final int EXCLUDED_FOLDER_LIST = 0x00050066;
    public static final int EXCLUDED_FILE_LIST = 0x00050067;
    public static final int EXCLUDED_EXTENSIONS_LIST = 0x00050068;
    public static final int DRIVE_TYPES = 0x00050069;
    public static final int ADVANCED_AP_SCAN_OPTIONS = 0x0005006a;
    public static final int FILE_SCANNING_OPTIONS = 0x0005006b;
    public static final int FILE_CACHE_OPTIONS = 0x0005006c;
    public static final int AUTO_ENABLER_OPTIONS = 0x0005006d;
    public static final int THREAT_TRACER_OPTIONS = 0x0005006e;
    public static final int HEURISTICS_OPTIONS = 0x0005006f;
    public static final int NETWORK_OPTIONS = 0x00050070;
    public static final int FLOPPY_OPTIONS = 0x00050071;
    public static final int BACKUP_OPTIONS = 0x00050072;
    public static final int VIRUS_LIKE_ACTIVITY_OPTIONS = 0x00050073;
    public static final int NOTIFICATION_OPTIONS = 0x00050074;
    public static final int MESSAGE_TEXT = 0x00050075;
    public static final int REMEDIATION_OPTIONS = 0x00050076;
    public static final int AP_ACTIONS = 0x00050077;
    public static final int LOG_HANDLING = 0x00050078;
    public static final int AV_EMAIL_AUTO_PROTECT = 0x00050079;
    public static final int LOTUS_NOTES = 0x0005007a;
    public static final int MICROSOFT_EXCHANGE_CLIENT = 0x0005007b;
    public static final int INTERNET_MAIL = 0x0005007c;
    public static final int MAIL_FILE_TYPES = 0x0005007d;
    public static final int EXTENSIONS_LIST = 0x0005007e;
    public static final int COMPRESSED_FILES = 0x0005007f;
    public static final int INTERNET_MAIL_CONNECTION_SETTINGS = 0x00050080;
    public static final int INTERNET_MAIL_HEURISTICS = 0x00050081;
    public static final int INTERNET_MAIL_DISPLAY_SETTINGS = 0x00050082;
    /**
     * This run, from WARNING at 0x83 through SELECTED_INFECTION_INFORMATION at 0x90, lists names
     * in an order that does not sort by name. A lookup by value must scan or map the fields rather
     * than assume alphabetical placement.
     */
    public static final int WARNING = 0x00050083;
    public static final int SENDER = 0x00050084;
    public static final int SELECTED = 0x00050085;
    public static final int SENDER_SMTP = 0x00050086;
    public static final int SELECTED_SMTP = 0x00050087;
    public static final int WARNING_SUBJECT = 0x00050088;
    public static final int WARNING_MESSAGE = 0x00050089;
    public static final int WARNING_INFECTION_INFORMATION = 0x0005008a;
    public static final int SENDER_SUBJECT = 0x0005008b;
    public static final int SENDER_MESSAGE = 0x0005008c;
    public static final int SENDER_INFECTION_INFORMATION = 0x0005008d;
    public static final int SELECTED_SUBJECT = 0x0005008e;
    public static final int SELECTED_MESSAGE = 0x0005008f;
    public static final int SELECTED_INFECTION_INFORMATION = 0x00050090;
    public static final int RECIPIENTS = 0x00050091;
    public static final int MACRO_VIRUS_ACTION = 0x00050092;
    public static final int NON_MACRO_VIRUS_ACTION = 0x00050093;
    public static final int SECURITY_RISKS_ACTION = 0x00050094;
    public static final int THREAT_ACTION_EXCEPTION_LIST = 0x00050095;
    public static final int HACKER_TOOLS_ACTION = 0x00050096;
    public static final int SPYWARE_ACTION = 0x00050097;
    public static final int TRACKWARE_ACTION = 0x00050098;
    public static final int DIALERS_ACTION = 0x00050099;
    public static final int OTHER_ACTION = 0x0005009a;
    public static final int REMOTE_ACCESS_ACTION = 0x0005009b;
    public static final int ADWARE_ACTION = 0x0005009c;
    public static final int JOKE_PROGRAMS_ACTION = 0x0005009d;
    public static final int THREAT_ACTION_EXCEPTION = 0x0005009e;
    public static final int HPP_POLICY = 0x0005009f;
    public static final int SCAN_SCHEDULE = 0x000500a0;
    public static final int CO_ENGINE = 0x000500a1;
    public static final int LOGGING = 0x000500a2;
    public static final int HPP_ACTION = 0x000500a3;
    public static final int HPP_NOTIFICATIONS = 0x000500a4;
    public static final int AV_ADMIN_DEFINED_SCAN_OPTIONS = 0x000500a5;
    public static final int ADVANCED_SCAN_OPTIONS = 0x000500a6;
    public static final int REMOTE_OPTIONS = 0x000500a7;
    public static final int DELAY_OPTIONS = 0x000500a8;
    public static final int AV_SCHEDULED_SCAN = 0x000500a9;
    /**
     * DESCRIPTION is 0xaa and NAME is 0xac. These are generic names sitting among scan-related
     * entries, but they still hold single fixed codes. Any two fields with different names here
     * carry different values.
     */
    public static final int DESCRIPTION = 0x000500aa;
    public static final int SCHEDULE = 0x000500ab;
    public static final int NAME = 0x000500ac;
    public static final int ITEMS = 0x000500ad;
    public static final int FOLDERS = 0x000500ae;
    public static final int SCAN_FILE_TYPES = 0x000500af;
    public static final int ENHANCEMENTS = 0x000500b0;
    public static final int STORAGE_MIGRATION = 0x000500b1;
    public static final int THROTTLE_SCAN = 0x000500b2;
    public static final int NOTIFICATION = 0x000500b3;
    public static final int AV_COMMAND_SCAN_OPTIONS = 0x000500b4;
    public static final int AV_COMMAND_SCAN = 0x000500b5;
    public static final int AV_QUARANTINE = 0x000500b6;
    public static final int FORWARDING = 0x000500b7;
    public static final int AV_SERVER_NAME = 0x000500b8;
    public static final int PURGE_REPAIRED = 0x000500b9;
    public static final int PURGE_BACKUP = 0x000500ba;
    public static final int PURGE_QUARANTINED = 0x000500bb;
    public static final int GLOBAL_GROUPS = 0x000500bc;
    public static final int LICENSE = 0x000500bd;
    public static final int SNAC = 0x000500be;
    /**
     * The *_ZONE codes are not derived from their counterparts by a fixed offset. AV_GENERAL is
     * 0x57 and AV_GENERAL_ZONE is 0xbf, a step of 0x68. AV_AUTO_PROTECT is 0x60 and
     * AV_AUTO_PROTECT_ZONE is 0xc0, a step of 0x60. Each pair must therefore be named explicitly
     * wherever both are used.
     */
    public static final int AV_GENERAL_ZONE = 0x000500bf;
    public static final int AV_AUTO_PROTECT_ZONE = 0x000500c0;
    public static final int AV_EMAIL_AUTO_PROTECT_ZONE = 0x000500c1;
    public static final int HPP_POLICY_ZONE = 0x000500c2;
    public static final int AV_ADMIN_DEFINED_SCAN_OPTIONS_ZONE = 0x000500c3;
    public static final int AV_COMMAND_SCAN_OPTIONS_ZONE = 0x000500c4;
    public static final int AV_QUARANTINE_ZONE = 0x000500c5;
    public static final int AV_VIRUS_DEF_OPTIONS_ZONE = 0x000500c6;
    public static final int GEH_GENERAL_ZONE = 0x000500c7;
    public static final int SYMC_IPS_SETTING_GROUP_ZONE = 0x000500c8;
    public static final int SYM_PROTECT_POLICY_ZONE = 0x000500c9;
    public static final int LU_POLICY_ZONE = 0x000500ca;
    public static final int REBOOT_OPTIONS_ZONE = 0x000500cb;
    public static final int SYMC_IPS_SETTING_GROUP = 0x000500cc;
    public static final int SYMC_IPS_DESCRIPTIVE_NAME = 0x000500cd;
    public static final int SYMC_IPS_EXCEPTION_LIST = 0x000500ce;
    public static final int SYMC_IPS_SIGNATURE = 0x000500cf;
    public static final int SHARING_SETTING_ZONE = 0x000500d0;
    public static final int SHARING_SETTING = 0x000500d1;
    public static final int SECURITY_SETTING_ZONE = 0x000500d2;
    public static final int SECURITY_SETTING = 0x000500d3;
    public static final int NET_APP_FILE_PROTECTION_ALERT = 0x000500d4;
    public static final int TROJAN_PROTECTION = 0x000500d5;
    public static final int APP_AUTHENTICATION_PROTECTION = 0x000500d6;
    public static final int USER_NOTIFICATION = 0x000500d7;
    public static final int DRIVER_LEVEL_PROTECTION = 0x000500d8;
    public static final int TSE_PLUGIN_STORE = 0x000500d9;
    public static final int TSE_PLUG_IN = 0x000500da;
    public static final int SECURITY_RULE_GROUP_ON_NI = 0x000500db;
    public static final int NETWORK_INTERFACE_GROUP_LINK = 0x000500dc;
    public static final int SECURITY_RULE_GROUP_LINK = 0x000500dd;
    public static final int NETWORK_INTERFACE = 0x000500de;
    public static final int NP_NI_NAME = 0x000500df;
    public static final int NP_NI_DESCRIPTION = 0x000500e0;
    public static final int REVERSE_DNS = 0x000500e1;
    public static final int PROCESS_PERMISSIONS_GROUP_LINK = 0x000500e2;
    public static final int UNREGULATED_HOST_GROUP_LINK = 0x000500e3;
    public static final int SECURITY_RULE_GROUP_ZONE = 0x000500e4;
    public static final int SECURITY_RULE_GROUP = 0x000500e5;
    public static final int SECURITY_RULE = 0x000500e6;
    public static final int TRIGGER_CONDITION = 0x000500e7;
    public static final int TRAFFIC_CONDITION = 0x000500e8;
    public static final int HOSTS = 0x000500e9;
    public static final int SERVICE_GROUP_LINK = 0x000500ea;
    public static final int SERVICES = 0x000500eb;
    public static final int RAW_ETHERNET = 0x000500ec;
    public static final int RAW_IP = 0x000500ed;
    public static final int RAW_ICMP = 0x000500ee;
    public static final int RAW_UDP = 0x000500ef;
    public static final int RAW_TCP = 0x000500f0;
    public static final int PORT_SCAN = 0x000500f1;
    public static final int LOCAL_APPLICATION = 0x000500f2;
    public static final int TIMES = 0x000500f3;
    public static final int ACTIONS = 0x000500f4;
    public static final int HOST_GROUP_ZONE = 0x000500f5;
    public static final int HOST_GROUP = 0x000500f6;
    public static final int MAC_ADDRESS = 0x000500f7;
    public static final int IP_ADDRESS = 0x000500f8;
    public static final int IP_RANGE = 0x000500f9;
    public static final int SUB_NET = 0x000500fa;
    public static final int DNS_HOST = 0x000500fb;
    /**
     * DNS_DOMAIN at 0xfc (252) is the last entry of the unbroken block that began at the top. From
     * the next line on, blank lines split the list into runs.
     */
    public static final int DNS_DOMAIN = 0x000500fc;

    /**
     * The blank lines are layout only and skip no values. DNS_DOMAIN is 0x000500fc and
     * TIME_GROUP_ZONE takes the very next number, 0x000500fd. The same holds at every later blank
     * line.
     */
    public static final int TIME_GROUP_ZONE = 0x000500fd;
    public static final int TIME_GROUP = 0x000500fe;
    /**
     * TIME fills the low byte (0xff = 255), and the next code, 0x00050100, carries into the second
     * byte. Keeping only the low 8 bits would make ACTION_GROUP (0x101) collide with
     * TRIDENT_CONFIG (0x001), so codes must be compared whole or masked with 0xFFFF.
     */
    public static final int TIME = 0x000500ff;

    /**
     * Runs from here on usually open with a *_ZONE name followed by its *_GROUP name and then
     * member names. Only the numbers are guaranteed to climb, though, as the exceptions below
     * show.
     */
    public static final int ACTION_GROUP_ZONE = 0x00050100;
    public static final int ACTION_GROUP = 0x00050101;
    public static final int ACTION = 0x00050102;

    public static final int APPLICATION_GROUP_ZONE = 0x00050103;
    public static final int APPLICATION_GROUP = 0x00050104;
    public static final int EXECUTABLE = 0x00050105;
    public static final int DLL_AUTHENTICATION = 0x00050106;

    public static final int NETWORK_INTERFACE_GROUP_ZONE = 0x00050107;
    public static final int NETWORK_INTERFACE_GROUP = 0x00050108;

    public static final int SERVICE_GROUP_ZONE = 0x00050109;
    public static final int SERVICE_GROUP = 0x0005010a;

    public static final int ARBITRATION_RULE_GROUP_ZONE = 0x0005010b;
    public static final int ARBITRATION_RULE_GROUP = 0x0005010c;
    public static final int ARBITRATION_RULE = 0x0005010d;
    public static final int AR_SECURITY_RULE_SETTING = 0x0005010e;

    /**
     * ANTI_VIRUS_CHECK_GROUP_ZONE stands alone between blank lines. Its value 0x10f still directly
     * follows AR_SECURITY_RULE_SETTING at 0x10e.
     */
    public static final int ANTI_VIRUS_CHECK_GROUP_ZONE = 0x0005010f;

    public static final int PROCESS_PERMISSIONS_GROUP = 0x00050110;
    public static final int PROCESS_PERMISSIONS = 0x00050111;
    public static final int PROCESS_IMAGE_NAME = 0x00050112;
    public static final int PATTERN_MATCH_GROUP_LINK = 0x00050113;
    public static final int PERMISSION_GROUP_LINK = 0x00050114;
    /**
     * This *_ZONE name comes after its group members rather than before them, as 0x115 following
     * 0x110 through 0x114 shows. Order within a run carries no meaning beyond the rising numbers.
     */
    public static final int PROCESS_PERMISSIONS_GROUP_ZONE = 0x00050115;

    public static final int PERMISSION_GROUP_ZONE = 0x00050116;
    public static final int PERMISSION_GROUP = 0x00050117;
    public static final int PERMISSION = 0x00050118;
    public static final int CLASS_PARAMETER = 0x00050119;

    public static final int PROCESS_ACTION_GROUP_LINK = 0x0005011a;
    public static final int PROCESS_ACTION_GROUP_ZONE = 0x0005011b;
    public static final int PROCESS_ACTION_GROUP = 0x0005011c;
    public static final int PROCESS_ACTION = 0x0005011d;

    public static final int PATTERN_MATCH_GROUP_ZONE = 0x0005011e;
    public static final int PATTERN_MATCH_GROUP = 0x0005011f;
    public static final int MATCH = 0x00050120;
    public static final int PARAMETER_MATCH = 0x00050121;
    public static final int REJECT = 0x00050122;
    public static final int REGULAR_EXPRESSION = 0x00050123;
    public static final int LIST = 0x00050124;
    /**
     * CHECKSUM is 0x125, decimal 293 in the low half and 327973 as a full int. It closes the run
     * of match-related names.
     */
    public static final int CHECKSUM = 0x00050125;

    public static final int OS_PROTECTION_SETTING_GROUP_ZONE = 0x00050126;
    public static final int OS_PROTECTION_SETTING_GROUP = 0x00050127;
    public static final int APP_TROJAN_PROTECTION = 0x00050128;

    public static final int COMMUNICATION_SETTING_ZONE = 0x00050129;
    public static final int COMMUNICATION_SETTING = 0x0005012a;
    public static final int SERVER_SETTINGS = 0x0005012b;
    public static final int VPN_ENFORCER = 0x0005012c;
    public static final int COMM_CONF = 0x0005012d;
    public static final int AGENT_COMMUNICATION_SETTING = 0x0005012e;
    public static final int SERVER_LIST = 0x0005012f;
    public static final int SERVER_PRIORITY_BLOCK = 0x00050130;
    /**
     * For SERVER = 0x00050131, code >>> 16 gives 5 and code & 0xFFFF gives 0x131 = 305. The low
     * half, not the full int, equals the count of entries up to and including this one.
     */
    public static final int SERVER = 0x00050131;
    public static final int LOG_SETTING = 0x00050132;
    public static final int REGISTER_CLIENT = 0x00050133;

    public static final int NX_PROTECTION_GROUP_ZONE = 0x00050134;
    public static final int NX_PROTECTION_GROUP = 0x00050135;
    public static final int PROTECTED_NX = 0x00050136;
    public static final int NX_PROGRAMS = 0x00050137;
    public static final int ANCESTOR_PROCESS = 0x00050138;
    public static final int NX_PROCESS = 0x00050139;
    public static final int EXCUSION_SECTION = 0x0005013a;
    public static final int UNPROTECTED_NX = 0x0005013b;

    public static final int COMPATIBILITY_GROUP_LINK = 0x0005013c;
    public static final int COMPATIBILITY_GROUP_ZONE = 0x0005013d;
    public static final int COMPATIBILITY_GROUP = 0x0005013e;
    public static final int COMPATIBILITY_CODE = 0x0005013f;

    public static final int DEVICE_ACTION_GROUP_ZONE = 0x00050140;
    public static final int DEVICE_ACTION_GROUP = 0x00050141;
    public static final int DEVICE_ACTION = 0x00050142;

    public static final int DEVICE_MANAGER_SETTING_GROUP_ZONE = 0x00050143;
    public static final int DEVICE_MANAGER_SETTING_GROUP = 0x00050144;
    public static final int CONTROL_DEVICE = 0x00050145;
    public static final int DEVICE_CLASS = 0x00050146;

    public static final int USER_INFORMATION_COLLECTOR = 0x00050147;
    public static final int USER_INFORMATION_ITEM = 0x00050148;
    /**
     * MASTER_SWITCH_OUTGOING_BUTTON is 0x149, while MASTER_SWITCH_BUTTON is 0x0c. Names that read
     * as a pair can sit hundreds of codes apart.
     */
    public static final int MASTER_SWITCH_OUTGOING_BUTTON = 0x00050149;

    public static final int IDS_SIGNATURE_LIB = 0x0005014a;
    public static final int VERSION = 0x0005014b;
    public static final int IDS_GLOBAL = 0x0005014c;

    public static final int MACRO_ZONE = 0x0005014d;
    public static final int MACRO = 0x0005014e;

    public static final int IDS_SIGNATURE_GROUP_ZONE = 0x0005014f;
    public static final int IDS_SIGNATURE_GROUP = 0x00050150;
    public static final int IDS_SIGNATURE = 0x00050151;
    public static final int IDS_TRAFFIC_CONDITION = 0x00050152;
    public static final int SIGNATURE_LINK = 0x00050153;
    public static final int TRIGGER_EXPIRATION = 0x00050154;

    public static final int ATTACKER_SEAL = 0x00050155;
    public static final int SEAL = 0x00050156;

    public static final int P2P_OPTIONS = 0x00050157;
    public static final int P2P_EXCEPTION_LIST = 0x00050158;

    public static final int SMC_UPDATE = 0x00050159;
    public static final int FILE_LIST = 0x0005015a;
    public static final int FILE = 0x0005015b;
    /**
     * DATA is 0x15c and DATA_FILE is 0x14. A prefix shared by two names implies nothing about
     * their values.
     */
    public static final int DATA = 0x0005015c;

    public static final int SYM_PROTECT_POLICY = 0x0005015d;
    public static final int PROTECTION_FILE_SETTINGS = 0x0005015e;
    public static final int PROTECTION_REGISTRY_SETTINGS = 0x0005015f;
    public static final int PROTECTION_PROCESS_SETTINGS = 0x00050160;
    public static final int PROTECTION_NAMED_OBJECT_SETTINGS = 0x00050161;
    public static final int PROTECTION_TARGET_SETTINGS = 0x00050162;

    public static final int LU_POLICY = 0x00050163;
    public static final int LU_CONTENT_SOURCE_INFO = 0x00050164;
    public static final int LU_CENTRAL_SERVER = 0x00050165;
    public static final int LU_HTTP_PROXY = 0x00050166;
    public static final int LU_FTP_PROXY = 0x00050167;
    public static final int LU_DOWNLOAD_SCHEDULE = 0x00050168;
    public static final int LU_DOWNLOAD_RANDOMNESS = 0x00050169;
    public static final int LU_GENERAL_CONFIG = 0x0005016a;
    public static final int LU_CONTENT_POLICY = 0x0005016b;

    public static final int GROUP_INFO = 0x0005016c;
    public static final int REBOOT_OPTIONS = 0x0005016d;

    /**
     * This is the highest code: 0x16e = 366 in the low half, 328046 as a full int. Because the low
     * halves run from 1 to 366 without a gap, there are 366 fields. The next unused value is
     * 0x0005016f. Appending there keeps every existing code intact. Inserting mid-list and
     * renumbering the entries below would change values that other code may already hold.
     */
    public static final int LU_APPLIED_CONTENT = 0x0005016e;
}
