/*
 * Gives 594 names each a distinct int code, numbered 1 through 594 in declaration order with no
 * gaps and no repeats, so each value picks out exactly one name. The interface holds no methods
 * and no mutable state: every field is implicitly public, static and final, and each is a
 * compile-time constant. Java copies such constants into the classes that use them when those
 * classes are compiled. Changing a number here therefore leaves already compiled users holding the
 * old value until they are rebuilt too. A class that implements the interface can use the names
 * unqualified.
 */
package com.ralrora.scm.common.configobject.schema;

/**interface SchemaConstants
 * <p>Abstract:
 * All possiable class
 *
 */
public interface SchemaConstants
{
    /**
     * The lowest code is 1 and nothing is assigned 0. An int field left at Java's default of 0, or
     * a slot in a freshly created int array, therefore matches none of these names and can be told
     * apart from every real code. An array of length 595 indexed directly by code leaves index 0
     * spare and puts 594 in its last slot.
     */
    public static final int UNKNOWN_CONTENT = 1;
    /**
     * Because the values are compile-time constants they may be used as case labels in a switch.
     * Two names sharing a value would make such a switch fail to compile with a duplicate label,
     * and in a chain of if tests the first match would silently win, so every value here must stay
     * unique.
     */
    public static final int OBJ_REFERENCE = 2;
    /**
     * The interface offers no lookup from a value back to its name. Reflection over its public
     * fields can build one, but the order in which Class.getFields returns fields is unspecified,
     * so such a lookup has to match on the field value rather than on position.
     */
    public static final int OBJ_INFO = 3;
    /**
     * Values follow declaration order, not alphabetical order, so sorting the names does not sort
     * the codes. SEM_CONFIG_ROOT is 4 and SEM_SITE_FARM, declared next, is 5, while
     * SEM_ADMINISTRATOR, which sorts earlier than both, is 59.
     */
    public static final int SEM_CONFIG_ROOT = 4;
    public static final int SEM_SITE_FARM = 5;
    public static final int PRESHARED_SECRET = 6;
    public static final int ROOT_ADMINISTRATOR_ARRAY = 7;
    /**
     * A name ending in _ARRAY and its singular partner are not a fixed distance apart.
     * SEM_DOMAIN_ARRAY is 8 and SEM_DOMAIN 55, a gap of 47; SEM_SITE_ARRAY is 9 and SEM_SITE 16, a
     * gap of 7; DATABASE_ARRAY 32 and DATABASE 33 are adjacent. One code cannot be computed from
     * the other.
     */
    public static final int SEM_DOMAIN_ARRAY = 8;
    public static final int SEM_SITE_ARRAY = 9;
    /**
     * LICENSE is 10 and LICENSE_CODE is 11, two separate codes. A comparison against one never
     * matches the other, even though one name is a prefix of the other.
     */
    public static final int LICENSE = 10;
    public static final int LICENSE_CODE = 11;
    public static final int ELS_LICENSE = 12;
    /**
     * Names ending in _POOL cluster between 79 and 107 but are not confined there.
     * GLOBAL_OBJECT_POOL is 13, LU_DOWNLOADED_CONTENT_POOL 14, LU_SESM_CONTENT_CATALOG_POOL 15,
     * SITE_OBJECT_POOL 401, SE_RADIUS_SERVER_GROUP_POOL 402 and CUSTOMIZED_QUERY_POOL 461. A range
     * test from 79 to 107 does not catch every pool name.
     */
    public static final int GLOBAL_OBJECT_POOL = 13;
    public static final int LU_DOWNLOADED_CONTENT_POOL = 14;
    public static final int LU_SESM_CONTENT_CATALOG_POOL = 15;
    public static final int SEM_SITE = 16;
    /**
     * SERVER_ARRAY (17) and SEM_SERVER (18) are adjacent even though their names differ. The codes
     * whose names begin with SEM_SERVER spread widely: SEM_SERVER_LIST_POOL is 88,
     * SEM_SERVER_STATE 123 and SEM_SERVER_LIST 157.
     */
    public static final int SERVER_ARRAY = 17;
    public static final int SEM_SERVER = 18;
    /**
     * NETWORK_SETTING here is 19, and NETWORK_SETTINGS further down is 491. The names differ by
     * one letter but the codes are 472 apart, so a slip in a reference still compiles and silently
     * selects the other code.
     */
    public static final int NETWORK_SETTING = 19;
    public static final int CONSOLE_NETWORK_ACL = 20;
    public static final int NETWORK_ACL = 21;
    public static final int IP_ADDRESS = 22;
    public static final int SUB_NET = 23;
    public static final int TRANSPORT_SERVER_CERTIFICATE = 24;
    public static final int EMAIL_SERVER_CONFIG = 25;
    public static final int DIRECTORY_SERVER_INTEGRATION = 26;
    public static final int DIRECTORY_SERVER = 27;
    public static final int REPLICATION_DIRECTORY_SERVER = 28;
    public static final int SERVER_BACKUP_CONFIG = 29;
    public static final int PROXY_SERVER_CONFIG = 30;
    public static final int FTP_PROXY_SERVER_CONFIG = 31;
    public static final int DATABASE_ARRAY = 32;
    public static final int DATABASE = 33;
    public static final int REPLICATION = 34;
    public static final int REPLICATION_PARTNER_ARRAY = 35;
    public static final int REPLICATION_PARTNERSHIP = 36;
    /**
     * Names ending in _STATE are scattered. PARTNER_STATE is 37, a run from SEM_SITE_STATE at 116
     * to NOTIFICATION_STATE at 133 holds many others, and SEM_ENFORCER_STATE is 463. The suffix
     * gives no numeric range to test against.
     */
    public static final int PARTNER_STATE = 37;
    public static final int EXTERNAL_LOGGING = 38;
    public static final int SYSLOG_SERVER = 39;
    public static final int EXT_LOG_FILE_DUMP = 40;
    public static final int EXT_LOG_FILE_ENTITY = 41;
    public static final int EXT_LOG_CONTENT = 42;
    public static final int EXT_LOG_CONTENT_ENTITY = 43;
    public static final int SITE_CONTACT_ARRAY = 44;
    public static final int HOST_ADDRESS = 45;
    public static final int SCHEDULE = 46;
    public static final int BACKUP = 47;
    public static final int BACKUP_CONTENT = 48;
    public static final int SITE_CONSOLE_LOGIN = 49;
    public static final int APP_LEARNING = 50;
    public static final int LOG_STORAGE = 51;
    public static final int LOG_SETTING_ENTITY = 52;
    public static final int SITE_CLIENT_MAINTENANCE = 53;
    public static final int REPLICATION_CONTENT = 54;
    public static final int SEM_DOMAIN = 55;
    public static final int ADMINISTRATIVE_CONFIG = 56;
    public static final int ACCESS_CONTROL = 57;
    public static final int ACL_ITEM = 58;
    public static final int SEM_ADMINISTRATOR = 59;
    public static final int DIRECTORY_AUTHENTICATION = 60;
    public static final int ADMIN_PAYLOAD = 61;
    public static final int SEM_ADMIN_NOTIFICATION = 62;
    public static final int MESSAGE_FLOW_CONTROL = 63;
    public static final int SECURITY_ALERT_NOTIFICATION = 64;
    public static final int TRAFFIC_ALERT_NOTIFICATION = 65;
    public static final int LAN_SENSOR_NOTIFICATION = 66;
    public static final int LEARNED_APP_NOTIFICATION = 67;
    public static final int CLIENT_GROUP_CHANGE_NOTIFICATION = 68;
    public static final int LOGIN_NOTIFICATION = 69;
    public static final int DOMAIN_ID = 70;
    public static final int SYSTEM_NOTIFICATION = 71;
    public static final int REPORT_SUBSCRIPTION = 72;
    public static final int SEM_ADMIN_PRIVILEGE = 73;
    /**
     * ALLOWED_CLIENT_GROUP (74), DISALLOWED_CLIENT_GROUP (76) and READ_ONLY_CLIENT_GROUP (77) are
     * not consecutive, because GROUP_ID takes 75 between them. A range check from 74 to 77 would
     * also accept GROUP_ID.
     */
    public static final int ALLOWED_CLIENT_GROUP = 74;
    public static final int GROUP_ID = 75;
    public static final int DISALLOWED_CLIENT_GROUP = 76;
    public static final int READ_ONLY_CLIENT_GROUP = 77;
    public static final int LOGIN_CONFIG = 78;
    public static final int OBJECT_POOL = 79;
    public static final int FW_IDS_ONLINE_UPDATE = 80;
    public static final int HI_ONLINE_UPDATE = 81;
    public static final int ADDITIONAL_USER_INFO_COLLECTOR = 82;
    public static final int ADDITIONAL_USER_INFO_SNOOZE = 83;
    public static final int ADDITIONAL_USER_INFO_FIELD_MAP = 84;
    public static final int RECYCLE_BIN = 85;
    public static final int SUSPENDED_ITEM = 86;
    /**
     * A _POOL name and the same name without that suffix get unrelated codes.
     * SOFTWARE_PACKAGE_POOL 87 pairs with SOFTWARE_PACKAGE 110, 23 apart; AV_POLICY_POOL 92 pairs
     * with AV_POLICY 472, 380 apart; LU_DOWNLOADED_CONTENT_POOL 14 pairs with
     * LU_DOWNLOADED_CONTENT 567. No offset converts one into the other.
     */
    public static final int SOFTWARE_PACKAGE_POOL = 87;
    public static final int SEM_SERVER_LIST_POOL = 88;
    public static final int FW_NETWORK_SERVICE_POOL = 89;
    public static final int FW_NETWORK_INTERFACE_POOL = 90;
    public static final int FW_FIREWALL_POLICY_POOL = 91;
    public static final int AV_POLICY_POOL = 92;
    public static final int FW_NETWORK_HOST_GROUP_POOL = 93;
    public static final int ADMIN_DEFINED_SCAN_POOL = 94;
    public static final int HI_HOST_INTEGRITY_POLICY_POOL = 95;
    public static final int HI_REQ_TEMPLATE_LIBRARY_POOL = 96;
    public static final int COMPUTER_IMAGE_POOL = 97;
    public static final int BUFFER_OVERRUN_APP_COM_PACK_POOL = 98;
    public static final int OP_APP_PROT_TEMPLATE_LIBRARY_POOL = 99;
    public static final int OP_APP_PROTECTION_POLICY_POOL = 100;
    public static final int OP_DEVICE_POOL = 101;
    public static final int FW_IDS_LIBRARY_POOL = 102;
    public static final int POLICY_OVERRIDE_POOL = 103;
    public static final int LU_POLICY_POOL = 104;
    public static final int LU_CONTENT_POLICY_POOL = 105;
    public static final int CLIENT_INSTALLATION_SETTINGS_POOL = 106;
    public static final int CLIENT_INSTALLATION_FEATURES_POOL = 107;
    public static final int SEM_CLIENT_GROUP_TREE = 108;
    public static final int SEM_CLIENT_GROUP = 109;
    public static final int SOFTWARE_PACKAGE = 110;
    public static final int PACKAGE_INFO = 111;
    public static final int PACKAGE_LU_INFO = 112;
    public static final int INSTALLATION_OPTION = 113;
    public static final int COMMUNICATION_OPTION = 114;
    public static final int PHYSICAL_FILE = 115;
    public static final int SEM_SITE_STATE = 116;
    public static final int SITE_HEALTH = 117;
    public static final int EXT_LOG_FILE_TRACK = 118;
    public static final int EXT_LOG_TRACK_ENTITY = 119;
    public static final int EXT_LOG_SYSLOG_TRACK = 120;
    public static final int SITE_BACKUP_STATE = 121;
    public static final int LU_STATE = 122;
    public static final int SEM_SERVER_STATE = 123;
    public static final int SERVER_HEALTH = 124;
    public static final int REPLICATION_STATE = 125;
    public static final int DIRECTORY_SERVER_SYNC_STATE = 126;
    public static final int SYSTEM_INFO = 127;
    public static final int SERVER_THROUGHPUT = 128;
    public static final int DATABASE_STATE = 129;
    public static final int SEM_DOMAIN_STATE = 130;
    public static final int IDS_UPDATE_STATE = 131;
    public static final int ADMINISTRATOR_STATE = 132;
    public static final int NOTIFICATION_STATE = 133;
    public static final int SEM_GROUP_POLICY = 134;
    public static final int INHERITANCE = 135;
    public static final int SEM_AGENT_POLICY = 136;
    public static final int ENFORCER_CLIENT = 137;
    public static final int ENFORCER_NOTIFICATION = 138;
    public static final int EAP_AUTHENTICATION = 139;
    public static final int NAP_ENFORCER = 140;
    public static final int LOG = 141;
    public static final int SYSTEM_LOG_SETTING = 142;
    public static final int SECURITY_LOG_SETTING = 143;
    public static final int TRAFFIC_LOG_SETTING = 144;
    public static final int PACKET_LOG_SETTING = 145;
    public static final int BEHAVIOR_LOG_SETTING = 146;
    public static final int LOG_UPLOAD = 147;
    public static final int USER_INTERFACE = 148;
    public static final int GENERAL_GUI = 149;
    public static final int GUI_NOTIFICATION = 150;
    public static final int SECURITY_EVENT_NOTIFICATION = 151;
    public static final int NOTIFICATION_DISPLAY_TIME = 152;
    public static final int MASTER_SWITCH_BUTTON = 153;
    public static final int PASSWORD_PROTECTION = 154;
    public static final int ARBITRATION_POLICY = 155;
    public static final int HOST_INTEGRITY = 156;
    public static final int SEM_SERVER_LIST = 157;
    public static final int SEM_SERVER_BLOCK = 158;
    public static final int SOFTWARE_DEPLOYMENT_POLICY = 159;
    public static final int SOFTWARE_DEPLOYMENT_ENTITY = 160;
    public static final int PACKAGE_SOURCE = 161;
    public static final int DEPLOYMENT_SCHEDULE = 162;
    public static final int DEPLOYMENT_NOTIFICATION = 163;
    public static final int DEPLOYMENT_NOTIFICATION_BEFORE_UPDATE = 164;
    public static final int DEPLOYMENT_SNOOZE = 165;
    public static final int IDS = 166;
    public static final int LU_CONTENT_SELECTION = 167;
    public static final int AUTO_LOCATION = 168;
    public static final int LOCATION_CHANGE_NOTIFICATION = 169;
    public static final int ENABLE_AUTO_LOCATION_SWITCHING = 170;
    public static final int REMEMBER_LAST_LOCATION = 171;
    public static final int LOCATION_ARRAY = 172;
    public static final int LOCATION = 173;
    public static final int AL_SIGNATURE = 174;
    public static final int GATEWAY_ADDRESS = 175;
    public static final int IP_RANGE = 176;
    public static final int MAC_ADDRESS = 177;
    public static final int DHCP_SERVER_ADDRESS = 178;
    public static final int LOCAL_HOST_ADDRESS = 179;
    public static final int CMS_CONNECTION = 180;
    public static final int DNS_SERVER_ADDRESS = 181;
    public static final int WINS_SERVER_ADDRESS = 182;
    public static final int NETWORK_CONNECTION = 183;
    public static final int ETHERNET_EXCLUSION_CONDITION = 184;
    public static final int AL_HOST_INTEGRITY = 185;
    public static final int TPM_DEVICE = 186;
    public static final int DNS_RESOLVE = 187;
    public static final int DNS_RESULT = 188;
    public static final int AL_REGISTRY = 189;
    public static final int REGISTRY_KEY = 190;
    public static final int REGISTRY_VALUE = 191;
    public static final int REGISTRY_DATA = 192;
    public static final int WIRELESS_SSID = 193;
    public static final int NIC_DESCRIPTION = 194;
    public static final int DOMAIN_NAME = 195;
    public static final int REMOTE_DEVICE_COMMUNICATION = 196;
    public static final int LOCATION_CRITERIA_CONDITION = 197;
    public static final int PRESTARTING_PROTECTION = 198;
    public static final int AGENT_SERVICE_PROTECTION = 199;
    /**
     * SERVER_CERTIFICATE (200) and TRANSPORT_SERVER_CERTIFICATE (24) are distinct codes. A test
     * for one does not cover the other, even though one name ends with the other.
     */
    public static final int SERVER_CERTIFICATE = 200;
    public static final int APP_AUTHENTICATION_PROTECTION = 201;
    public static final int EXCLUDED_APP_ARRAY = 202;
    public static final int EXECUTABLE = 203;
    public static final int PLUGIN_CONFIG_ARRAY = 204;
    public static final int REBOOT_OPTIONS = 205;
    public static final int SEM_LOCATION_CONFIG = 206;
    public static final int APPLIED_POLICY_ARRAY = 207;
    public static final int COMMUNICATION = 208;
    public static final int COMPUTER_LOCKDOWN_PROTECTION = 209;
    public static final int COMPUTER_LOCKDOWN_NOTIFICATION = 210;
    public static final int LOCKDOWN_SET = 211;
    public static final int APPLIED_IMAGE_ARRAY = 212;
    public static final int APPLIED_IMAGE = 213;
    public static final int ADDITIONAL_ALLOWED_FILE_ARRAY = 214;
    public static final int ADDITIONAL_ALLOWED_FILE = 215;
    public static final int BUFFER_OVERRUN_PROTECTION = 216;
    public static final int APPLIED_BUFFER_OVERRUN_APP_COM_PACK_ARRAY = 217;
    public static final int APP_UPLOAD = 218;
    public static final int SEM_LOCAL_SETTINGS = 219;
    public static final int DATABASE_UPDATE_HISTORY = 220;
    public static final int SO_APPLICATION_GROUP = 221;
    public static final int SO_APPLICATION_CONTAINER = 222;
    public static final int SO_TIME_GROUP = 223;
    public static final int SO_TIME_CONTAINER = 224;
    public static final int SO_TIME = 225;
    public static final int FW_NETWORK_SERVICE_GROUP = 226;
    public static final int FW_PROTOCOL_CONTAINER = 227;
    /**
     * RAW_ETHERNET through RAW_TCP take five consecutive values, 228 to 232. A range test from 228
     * to 232 covers exactly these five today. Any later RAW_ name would have to take an unused
     * value above 594 and would fall outside that range.
     */
    public static final int RAW_ETHERNET = 228;
    public static final int RAW_IP = 229;
    public static final int RAW_ICMP = 230;
    public static final int RAW_UDP = 231;
    public static final int RAW_TCP = 232;
    public static final int FW_NETWORK_HOST_GROUP = 233;
    public static final int FW_HOST_CONTAINER = 234;
    public static final int DNS_HOST = 235;
    public static final int DNS_DOMAIN = 236;
    public static final int FW_NETWORK_INTERFACE_GROUP = 237;
    public static final int FW_INTERFACE_CONTAINER = 238;
    public static final int FW_NETWORK_INTERFACE = 239;
    public static final int FW_FIREWALL_POLICY = 240;
    public static final int FIREWALL_RULE_SYSTEM = 241;
    /**
     * The ENFORCED_ and BASELINE_ array names come in pairs with uneven spacing: the firewall rule
     * pair is 242 and 258 (16 apart), the HI requirement pair 298 and 316 (18 apart), and the app
     * protection block pair 379 and 381 (2 apart). Neither code can be derived from its partner.
     */
    public static final int ENFORCED_FIREWALL_RULE_ARRAY = 242;
    public static final int FIREWALL_RULE = 243;
    public static final int TRIGGER_CONDITION = 244;
    /**
     * The ten names from 245 to 254 all end in _TRIGGER; four of them, 247 through 250, lack the
     * FW_ prefix. TRIGGER_CONDITION sits just below at 244 and HOST_INTEGRITY_TRIGGER lies outside
     * at 290, so neither a prefix nor a suffix maps cleanly onto this run.
     */
    public static final int FW_APPLICATION_TRIGGER = 245;
    public static final int FW_HOST_TRIGGER = 246;
    public static final int LOCAL_HOST_TRIGGER = 247;
    public static final int REMOTE_HOST_TRIGGER = 248;
    public static final int SOURCE_HOST_TRIGGER = 249;
    public static final int DESTINATION_HOST_TRIGGER = 250;
    public static final int FW_SERVICE_TRIGGER = 251;
    public static final int FW_NETWORK_INTERFACE_TRIGGER = 252;
    public static final int FW_TIME_TRIGGER = 253;
    public static final int FW_SCREEN_SAVER_TRIGGER = 254;
    /**
     * ACTION is 255, OP_ACTION 348, AP_ACTIONS 492 and AP_ACTION 495. These four names differ only
     * by prefix or a trailing S, but each is a distinct code.
     */
    public static final int ACTION = 255;
    public static final int PACKET_PROCESS = 256;
    public static final int LOG_PROCESS = 257;
    public static final int BASELINE_FIREWALL_RULE_ARRAY = 258;
    public static final int IGNORED_PARENT_FIREWALL_RULE_ID_ARRAY = 259;
    public static final int GUID = 260;
    public static final int SECURITY_SETTING = 261;
    public static final int LOCAL_APP_BLOCKING_NOTIFICATION = 262;
    public static final int ASK_APP_PROMPT = 263;
    public static final int FW_IDS = 264;
    public static final int FW_SMART_DHCP = 265;
    public static final int FW_SMART_DNS = 266;
    public static final int FW_SMART_WINS = 267;
    public static final int FW_SMART_ARP = 268;
    public static final int FW_SMART_SMC_TRAFFIC = 269;
    public static final int FW_PORT_SCAN = 270;
    public static final int FW_DOS_PROTECTION = 271;
    public static final int FW_TOKEN_RING_TRAFFIC = 272;
    public static final int FW_REVERSE_DNS = 273;
    public static final int FW_SMART_ANTI_APP_HIJACK = 274;
    public static final int FW_NETBIOS_PROTECTION = 275;
    public static final int FW_TROJAN_PROTECTION = 276;
    public static final int FW_TROJAN_PROTECTION_NOTIFICATION = 277;
    public static final int FW_DRIVER_LEVEL_PROTECTION = 278;
    public static final int FW_ANTI_IP_SPOOFING = 279;
    public static final int FW_ANTI_MAC_SPOOFING = 280;
    public static final int FW_STEALTH_MODE_BROWSING = 281;
    public static final int FW_OS_FINGERPRINT_MASQ = 282;
    public static final int FW_ACTIVE_RESPONSE = 283;
    public static final int FW_ANTI_APP_HIJACKING = 284;
    public static final int FW_UNREGULATED_HOSTS = 285;
    public static final int P2P = 286;
    public static final int P2P_AUTH_PARAMETER = 287;
    public static final int P2P_EXCEPTION_LIST = 288;
    public static final int HI_HOST_INTEGRITY_POLICY = 289;
    public static final int HOST_INTEGRITY_TRIGGER = 290;
    public static final int HOST_INTEGRITY_SETTING = 291;
    public static final int HI_NOTIFICATION = 292;
    public static final int HI_NOTIFICATION_ON_FAILURE = 293;
    public static final int HI_NOTIFICATION_ON_PASS_AFTER_FAILURE = 294;
    public static final int HI_NOTIFICATION_ON_SNOOZE = 295;
    public static final int HI_SNOOZE = 296;
    public static final int HI_REQUIREMENT_SYSTEM = 297;
    public static final int ENFORCED_HI_REQUIREMENT_ARRAY = 298;
    public static final int HI_REQUIREMENT = 299;
    public static final int HI_REQ_SETTING = 300;
    /**
     * HI_SCRIPT through HI_FALSE fill 301 to 315, fifteen consecutive values. Their order does not
     * follow the names: HI_AND is 308 and HI_OR 310, with HI_CONDITION_BLOCK at 309 between them.
     * HI_TRUE (314) and HI_FALSE (315) are plain ints like the rest and bear no relation to the
     * Java boolean values.
     */
    public static final int HI_SCRIPT = 301;
    public static final int HI_SCRIPT_BLOCK = 302;
    public static final int HI_COMMENT = 303;
    public static final int HI_RETURN = 304;
    public static final int HI_CALL = 305;
    public static final int HI_IF = 306;
    public static final int HI_CONDITION = 307;
    public static final int HI_AND = 308;
    public static final int HI_CONDITION_BLOCK = 309;
    public static final int HI_OR = 310;
    public static final int HI_NOT = 311;
    public static final int HI_THEN = 312;
    public static final int HI_ELSE = 313;
    public static final int HI_TRUE = 314;
    public static final int HI_FALSE = 315;
    public static final int BASELINE_HI_REQUIREMENT_ARRAY = 316;
    public static final int HI_REQ_TEMPLATE_LIBRARY = 317;
    public static final int HI_LIB_OVERVIEW = 318;
    public static final int HI_REQ_TEMPLATE_GROUP_ARRAY = 319;
    public static final int HI_REQ_TEMPLATE_GROUP = 320;
    public static final int HI_REQ_TEMPLATE = 321;
    public static final int HI_PREDEFINED_REQ_UPDATE = 322;
    public static final int HI_PREDEFINED_REQ_NAME_ARRAY = 323;
    public static final int HI_PREDEFINED_REQ_NAME = 324;
    public static final int HI_PREDEFINED_REQ_BODY = 325;
    /**
     * I18N through I18N_CDATA take the four consecutive values 326 to 329.
     */
    public static final int I18N = 326;
    public static final int I18N_STRINGS = 327;
    public static final int I18N_STRING = 328;
    public static final int I18N_CDATA = 329;
    public static final int OP_APP_PROT_TEMPLATE = 330;
    public static final int OP_APP_PROTECTION_BLOCK = 331;
    public static final int OP_APP_RULE = 332;
    public static final int OP_PROCESS = 333;
    /**
     * PROCESS_IMAGE_MATCH is 334 and PROCESS_IMAGE_NO_MATCH 339. Four entity names take 335 to 338
     * between them, so the two codes are 5 apart.
     */
    public static final int PROCESS_IMAGE_MATCH = 334;
    public static final int OP_PROCESS_MATCH_ENTITY = 335;
    public static final int OP_FILE_NAME_MATCH_ENTITY = 336;
    public static final int OP_FILE_CHECKSUM_MATCH_ENTITY = 337;
    public static final int OP_PROCESS_ARGUMENT_MATCH_ENTITY = 338;
    public static final int PROCESS_IMAGE_NO_MATCH = 339;
    public static final int OP_PERMISSION_LIST = 340;
    public static final int OP_FILE_ACCESS = 341;
    public static final int OP_APPLIED_OS = 342;
    public static final int OP_TARGET_FILE = 343;
    /**
     * The TARGET_ MATCH and NO_MATCH pairs are not evenly spaced. The file pair is 344 and 346,
     * the registry pair 353 and 355, and the module pair 366 and 368, each with one entity name
     * between. The process pair, 360 and 361, is adjacent. Adding 1 or 2 to a MATCH code does not
     * reliably give its NO_MATCH partner.
     */
    public static final int TARGET_FILE_MATCH = 344;
    public static final int OP_FILE_MATCH_ENTITY = 345;
    public static final int TARGET_FILE_NO_MATCH = 346;
    public static final int OP_FILE_READ = 347;
    public static final int OP_ACTION = 348;
    public static final int OP_NOTIFICATION = 349;
    public static final int OP_FILE_WRITE = 350;
    public static final int OP_REGISTRY_ACCESS = 351;
    public static final int OP_TARGET_REGISTRY = 352;
    public static final int TARGET_REGISTRY_MATCH = 353;
    public static final int OP_REGISTRY_MATCH_ENTITY = 354;
    public static final int TARGET_REGISTRY_NO_MATCH = 355;
    public static final int OP_REGISTRY_READ = 356;
    public static final int OP_REGISTRY_WRITE = 357;
    public static final int OP_PROCESS_ACCESS = 358;
    public static final int OP_TARGET_PROCESS = 359;
    public static final int TARGET_PROCESS_MATCH = 360;
    public static final int TARGET_PROCESS_NO_MATCH = 361;
    public static final int OP_CREATE_PROCESS = 362;
    public static final int OP_TERMINATE_PROCESS = 363;
    public static final int OP_MODULE_ACCESS = 364;
    public static final int OP_TARGET_MODULE = 365;
    public static final int TARGET_MODULE_MATCH = 366;
    public static final int OP_MODULE_MATCH_ENTITY = 367;
    public static final int TARGET_MODULE_NO_MATCH = 368;
    public static final int OP_LOAD_MODULE = 369;
    public static final int OP_APP_PROTECTION_POLICY = 370;
    public static final int APP_PROTECTION_SETTING = 371;
    public static final int OP_TROJAN_PROTECTION = 372;
    public static final int OP_TROJAN_PROTECTION_NOTIFICATION = 373;
    public static final int OP_DEVICE_BLOCKER = 374;
    public static final int OP_DEVICE_BLOCKER_NOTIFICATION = 375;
    public static final int OP_BLOCKED_DEVICE_CLASS_ARRAY = 376;
    public static final int OP_EXCLUDED_DEVICE_ARRAY = 377;
    public static final int APP_PROTECTION_RULE_SYSTEM = 378;
    public static final int ENFORCED_APP_PROTECTION_BLOCK_ARRAY = 379;
    public static final int OP_APP_PROT_BLOCK_ENTITY = 380;
    public static final int BASELINE_APP_PROTECTION_BLOCK_ARRAY = 381;
    /**
     * FW_IDS_LIBRARY (382) is separate from FW_IDS_LIBRARY_POOL (102), FW_IDS (264), IDS (166),
     * IDS_POLICY (552) and FW_IDS_ONLINE_UPDATE (80). Each is its own code, with no arithmetic
     * link between them.
     */
    public static final int FW_IDS_LIBRARY = 382;
    public static final int TROJAN_LIBRARY_BODY = 383;
    public static final int IDS_MACRO_ARRAY = 384;
    public static final int IDS_MACRO = 385;
    public static final int IDS_SIGNATURE_BLOCK_ARRAY = 386;
    public static final int IDS_SIGNATURE_BLOCK = 387;
    public static final int IDS_SIGNATURE = 388;
    public static final int IDS_TRAFFIC_CONDITION = 389;
    public static final int IDS_CHILD_SIGNATURE_LINK = 390;
    public static final int IDS_TRIGGER_EXPIRATION = 391;
    public static final int COMPUTER_IMAGE = 392;
    public static final int MASTER_IMAGE_FILE = 393;
    public static final int DELTA_IMAGE_FILE = 394;
    public static final int BUFFER_OVERRUN_APP_COM_PACK = 395;
    public static final int BUFFER_OVERRUN_APP_COM_PACK_CONTENT = 396;
    public static final int BUFFER_OVERRUN_APP_COM_CODE = 397;
    public static final int ENFORCER_GROUP_TREE = 398;
    public static final int ENFORCER_GROUP = 399;
    public static final int SEM_ENFORCER = 400;
    public static final int SITE_OBJECT_POOL = 401;
    public static final int SE_RADIUS_SERVER_GROUP_POOL = 402;
    public static final int REPORTING = 403;
    public static final int DAILY_REPORT = 404;
    public static final int WEEKLY_REPORT = 405;
    public static final int SE_ENFORCER_POLICY = 406;
    public static final int SE_LOG = 407;
    /**
     * The SE_ log codes sit 266 above their unprefixed counterparts in several cases: SE_LOG 407
     * against LOG 141, and SE_SYSTEM_LOG_SETTING 408 against SYSTEM_LOG_SETTING 142. SE_LOG_UPLOAD
     * is 411 and LOG_UPLOAD 147, only 264 apart, so adding a fixed offset does not map one set
     * onto the other.
     */
    public static final int SE_SYSTEM_LOG_SETTING = 408;
    public static final int SE_CLIENT_ACTIVITY_LOG_SETTING = 409;
    public static final int SE_TRAFFIC_LOG_SETTING = 410;
    public static final int SE_LOG_UPLOAD = 411;
    public static final int GATEWAY_ENFORCEMENT = 412;
    public static final int ENFORCER_FAILOVER = 413;
    public static final int BYPASS_DHCP_REQUEST = 414;
    public static final int BYPASS_DNS_REQUEST = 415;
    public static final int BYPASS_ARP = 416;
    public static final int BYPASS_OTHER_PROTOCOL = 417;
    public static final int GATEWAY_ENFORCER_MODE = 418;
    public static final int AUTH_SECTION = 419;
    /**
     * AUTH_PARAMETER (420), DHCP_AUTH_PARAMETER (445) and P2P_AUTH_PARAMETER (287) are three
     * separate codes. Likewise AUTH_SECTION is 419 and DHCP_AUTH_SECTION 444, so a test against
     * the unprefixed name does not match the prefixed ones.
     */
    public static final int AUTH_PARAMETER = 420;
    public static final int ALLOW_NON_WINDOWS = 421;
    public static final int CHECK_PROFILE_SN = 422;
    public static final int ENFORCER_CLIENT_NOTIFICATION = 423;
    public static final int HTTP_REDIRECT = 424;
    public static final int ENFORCE_SPECIFIED_CLIENT_ONLY = 425;
    public static final int TRUSTED_INTERNAL_IP_RANGE = 426;
    public static final int TRUSTED_EXTERNAL_IP_RANGE = 427;
    /**
     * The ALLOW_LEGACY_CLIENT names come in three codes: GATEWAY_ 428, LAN_ 437 and DHCP_ 452. The
     * ENABLE_LOCAL_AUTH names follow the same pattern at 429, 438 and 453. The gateway and LAN
     * codes are 9 apart and the LAN and DHCP codes 15 apart, so each has to be named explicitly.
     */
    public static final int GATEWAY_ALLOW_LEGACY_CLIENT = 428;
    public static final int GATEWAY_ENABLE_LOCAL_AUTH = 429;
    public static final int LAN_ENFORCEMENT = 430;
    public static final int LAN_ENFORCER_NETWORK_SETTING = 431;
    public static final int SWITCH_GROUP_TREE = 432;
    public static final int SWITCH_GROUP = 433;
    public static final int SWITCH_CHARACTERISTIC = 434;
    public static final int VLAN = 435;
    public static final int SWITCH_ADDRESS_LIST = 436;
    public static final int LAN_ALLOW_LEGACY_CLIENT = 437;
    public static final int LAN_ENABLE_LOCAL_AUTH = 438;
    public static final int DHCP_ENFORCEMENT = 439;
    public static final int NAP_ENFORCEMENT = 440;
    public static final int CLIENT_INFORMATION = 441;
    public static final int HI_STATUS = 442;
    public static final int DHCP_ENFORCER_MODE = 443;
    public static final int DHCP_AUTH_SECTION = 444;
    public static final int DHCP_AUTH_PARAMETER = 445;
    public static final int DHCP_TRUSTED_HOST_LEARNING = 446;
    public static final int DHCP_TRUSTED_HOST_ARRAY = 447;
    public static final int NORMAL_DHCP_SERVER_CONTACT_ARRAY = 448;
    public static final int DHCP_SERVER_CONTACT = 449;
    public static final int QUARANTINE_DHCP_SERVER_CONTACT_ARRAY = 450;
    public static final int DHCP_DNS_SPOOFING = 451;
    public static final int DHCP_ALLOW_LEGACY_CLIENT = 452;
    public static final int DHCP_ENABLE_LOCAL_AUTH = 453;
    public static final int DHCP_ENABLE_USER_CLASS_ID = 454;
    public static final int INTEGRATED_ENFORCEMENT = 455;
    public static final int SE_SWITCH_ENFORCEMENT_POLICY = 456;
    public static final int SWITCH_ENFORCEMENT_RULE_SYSTEM = 457;
    public static final int SWITCH_ENFORCEMENT_RULE = 458;
    public static final int SE_RADIUS_SERVER_GROUP = 459;
    public static final int RADIUS_SERVER = 460;
    public static final int CUSTOMIZED_QUERY_POOL = 461;
    public static final int SQL_QUERY = 462;
    public static final int SEM_ENFORCER_STATE = 463;
    public static final int EXTERNAL_NIC_INFO = 464;
    public static final int INTERNAL_NIC_INFO = 465;
    public static final int ENFORCER_HEALTH = 466;
    public static final int OP_DEVICE = 467;
    public static final int OP_APP_PROT_TEMPLATE_LIBRARY = 468;
    public static final int PLUGIN_CONFIG = 469;
    public static final int PLUGIN_PROFILE = 470;
    public static final int PLUGIN_DATA = 471;
    public static final int AV_POLICY = 472;
    public static final int AV_GENERAL = 473;
    public static final int GENERAL_INFO = 474;
    public static final int LOG_HANDLING = 475;
    public static final int FORWARDED_EVENT = 476;
    public static final int AV_VIRUS_DEF_OPTIONS = 477;
    public static final int PATTERN_WARNING_MESSAGE = 478;
    public static final int MISSING_DEF_MESSAGE_TO_DISPLAY = 479;
    public static final int AV_AUTO_PROTECT = 480;
    public static final int AV_FILE_AP = 481;
    public static final int AP_FILE_SCAN_DETAILS = 482;
    public static final int FILE_TYPES = 483;
    public static final int EXTENSION = 484;
    public static final int AP_ADVANCED_SCAN_SETTINGS = 485;
    public static final int FILE_SCANNING_OPTIONS = 486;
    public static final int HEURISTICS_OPTIONS = 487;
    public static final int VIRUS_LIKE_ACTIVITY_OPTIONS = 488;
    public static final int DRIVE_TYPES = 489;
    public static final int FLOPPY_SETTINGS = 490;
    public static final int NETWORK_SETTINGS = 491;
    public static final int AP_ACTIONS = 492;
    public static final int SECURITY_RISK_GROUP = 493;
    public static final int SECURITY_RISK_ITEM = 494;
    public static final int AP_ACTION = 495;
    public static final int AP_FILE_NOTIFICATIONS = 496;
    public static final int NOTIFICATION_MESSAGE = 497;
    public static final int AP_FILE_ADVANCED_OPTIONS = 498;
    public static final int FILE_CACHE = 499;
    public static final int RISK_TRACER = 500;
    public static final int WEB_MAIL_AP = 501;
    public static final int AP_MAIL_SCAN_DETAILS = 502;
    public static final int COMPRESSED_FILES = 503;
    public static final int AP_MAIL_NOTIFICATIONS = 504;
    public static final int WARNING_MESSAGE = 505;
    public static final int MAIL_CONTENT = 506;
    public static final int MESSAGE_BODY = 507;
    public static final int INFECTION_INFO = 508;
    public static final int MAIL_TO_SENDER = 509;
    public static final int MAIL_TO_OTHERS = 510;
    public static final int AP_WEB_MAIL_ADVANCED_OPTIONS = 511;
    public static final int WEB_MAIL_HEURISTICS = 512;
    public static final int MSFT_EXCHANGE_AP = 513;
    public static final int LOTUS_NOTES_AP = 514;
    public static final int AV_QUARANTINE = 515;
    public static final int CLEANUP_OPTIONS = 516;
    public static final int AV_SUBMISSION = 517;
    public static final int SUBMIT_TO_SR_SERVER = 518;
    public static final int SUBMIT_TO_Q_SERVER = 519;
    public static final int SUBMIT_PROCESS = 520;
    public static final int SUBMIT_RATES = 521;
    public static final int HPP_POLICY = 522;
    public static final int HPP_SCAN_DETAILS = 523;
    public static final int HPP_ENGINE_SETTINGS = 524;
    public static final int HPP_SCAN_FREQUENCY = 525;
    public static final int HPP_NOTIFICATIONS = 526;
    public static final int AV_SCAN_POLICY = 527;
    public static final int COMMAND_SCAN = 528;
    public static final int ADMIN_DEFINED_SCAN = 529;
    public static final int ADMIN_DEFINED_SCAN_DETAILS = 530;
    public static final int ADVANCED_SCAN_OPTIONS = 531;
    public static final int STORAGE_MIGRATION = 532;
    public static final int THROTTLING = 533;
    public static final int SCAN_SCHEDULE = 534;
    public static final int AV_SCAN_SETTINGS = 535;
    public static final int SCAN_PROGRESS_OPTIONS = 536;
    public static final int PAUSE_OPTIONS = 537;
    /**
     * POLICY_OVERRIDE through TAMPER_PROTECTION_OVERRIDE occupy 538 to 547. POLICY_OVERRIDE_POOL
     * is far away at 103, while TAMPER_PROTECTION_POLICY and TAMPER_PROTECTION come later, at 583
     * and 584.
     */
    public static final int POLICY_OVERRIDE = 538;
    public static final int OVERRIDE_ITEM = 539;
    public static final int SECURITY_RISK_OVERRIDE = 540;
    public static final int KNOWN_RISK_OVERRRIDE = 541;
    public static final int FILE_OVERRIDE = 542;
    public static final int DIRECTORY_OVERRIDE = 543;
    public static final int HEURISTIC_POLICY_OVERRIDE = 544;
    public static final int DETECTED_PROCESSES = 545;
    public static final int PROCESSES_TO_DETECT = 546;
    public static final int TAMPER_PROTECTION_OVERRIDE = 547;
    public static final int PERMITTED_APPLICATION = 548;
    public static final int APPLICATION_EVENT_FILTER = 549;
    public static final int EVENT = 550;
    public static final int COMMAND = 551;
    public static final int IDS_POLICY = 552;
    public static final int EXCEPTION_LIST = 553;
    public static final int EXCEPTION_EVENT = 554;
    /**
     * LU_CONTENT_POLICY at 555 starts a run that reaches LU_CLIENT_REGISTRATION at 578.
     * CENTRAL_LU_SERVER (559) and CONTENT_VERSION_INFO (565) fall inside the run without the LU_
     * prefix, and other LU_ names such as LU_STATE (122) and LU_CONTENT_SELECTION (167) lie
     * outside it.
     */
    public static final int LU_CONTENT_POLICY = 555;
    public static final int LU_APPLIED_CONTENT = 556;
    public static final int LU_POLICY = 557;
    public static final int LU_CONTENT_SOURCE_INFO = 558;
    public static final int CENTRAL_LU_SERVER = 559;
    public static final int LU_HTTP_PROXY = 560;
    public static final int LU_FTP_PROXY = 561;
    public static final int LU_DOWNLOAD_SCHEDULE = 562;
    public static final int LU_DOWNLOAD_RANDOMNESS = 563;
    public static final int LU_GENERAL_CONFIG = 564;
    public static final int CONTENT_VERSION_INFO = 565;
    public static final int LU_DOWNLOADED_CONTENT_ARRAY = 566;
    public static final int LU_DOWNLOADED_CONTENT = 567;
    public static final int LU_PACKAGE_CONTENT = 568;
    public static final int LU_CONFIG = 569;
    public static final int LU_CATEGORY_NAME = 570;
    public static final int LU_SUPPORT_LANGUAGE = 571;
    public static final int LU_SESM_CONTENT_CATALOG = 572;
    public static final int LU_CONTENT_CATEGORY_GROUP = 573;
    public static final int LU_CONTENT_CATEGORY = 574;
    public static final int LU_SUPPORT_LANGUAGE_LIST = 575;
    public static final int LU_REGISTRATION = 576;
    public static final int LU_SERVER_REGISTRATION = 577;
    public static final int LU_CLIENT_REGISTRATION = 578;
    public static final int LOCALIZED_STRINGS = 579;
    public static final int CLIENT_DELTA_SUPPORT = 580;
    public static final int DELTA_PARAMETERS = 581;
    public static final int DELTA_OPTIONS = 582;
    /**
     * TAMPER_PROTECTION_POLICY through TAMPER_PROTECTION_SETTINGS are seven consecutive codes, 583
     * to 589.
     */
    public static final int TAMPER_PROTECTION_POLICY = 583;
    public static final int TAMPER_PROTECTION = 584;
    public static final int TAMPER_PROCESS_SETTINGS = 585;
    public static final int TAMPER_NAMED_OBJECT_SETTINGS = 586;
    public static final int TAMPER_REGISTRY_SETTINGS = 587;
    public static final int TAMPER_FILE_SETTINGS = 588;
    public static final int TAMPER_PROTECTION_SETTINGS = 589;
    /**
     * CLIENT_INSTALLATION_SETTINGS (590) and CLIENT_INSTALLATION_FEATURES (591) happen to sit 484
     * above their _POOL names at 106 and 107. The other pool pairs use different gaps, so this
     * offset holds only for these two.
     */
    public static final int CLIENT_INSTALLATION_SETTINGS = 590;
    public static final int CLIENT_INSTALLATION_FEATURES = 591;
    public static final int ENABLED_CLIENT_FEATURES = 592;
    public static final int CLIENT_FEATURE = 593;
    /**
     * DEF_SERVER_LIST_FLAG holds the highest value, 594, and every value from 1 to 594 is taken,
     * so the next unused code is 595. Since 512 ≤ 594 < 1024, the codes need ten bits: they fit in
     * a short but not in a byte. Casting 594 to byte gives 594 − 512 = 82, the same as
     * ADDITIONAL_USER_INFO_COLLECTOR, so a narrowing cast merges distinct codes.
     */
    public static final int DEF_SERVER_LIST_FLAG = 594;
}
