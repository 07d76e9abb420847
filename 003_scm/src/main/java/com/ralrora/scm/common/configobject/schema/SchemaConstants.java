/*
 * Defines a flat set of int token ids for schema types, one compile-time constant per type,
 * running from 1 to 761 with each value used exactly once and no gaps. Header comments sort the
 * ids into subject groups, and the groups follow one another in numeric order, so source order and
 * numeric order agree. As interface fields every constant is implicitly public, static and final,
 * so the modifiers written on each line change nothing. A class can reach them unqualified by
 * implementing the interface, or through the interface name. There are no methods and no state;
 * callers only read, compare or switch on these values.
 */
package com.ralrora.scm.common.configobject.schema;

/**
 * A class encapsulates a set of schema type token ids
 * <p>
 * Token ids are numbered in sequence, so any new token ids must be
 * added to the end of list.
 */
public interface SchemaConstants {
    /**
     * Numbering starts at 1, not 0. Zero is the default value of an unset int field or array slot,
     * and it matches no token here, so a variable still holding 0 can be told apart from every
     * real id. Because the ids run from 1 to 761, an array indexed directly by token id needs
     * length 762, with slot 0 left unused. UNKNOWN_CONTENT and the next three ids, 1 to 4, come
     * before every header group.
     */
    public static final int			UNKNOWN_CONTENT			= 1;
    /**
     * Each value is a constant expression, so the Java compiler copies the number into every class
     * that references it. If a number here changes, classes compiled earlier keep the old number
     * until they are rebuilt, and classes that are rebuilt take the new one. The two sets of
     * callers then disagree about what the number means.
     */
    public static final int			COMMAND_PARAMETER		= 2;
    /**
     * Because every value appears only once, a switch statement can use any mix of these constants
     * as case labels without a duplicate-label compile error. If a new entry reused a number that
     * is already taken, any switch listing both constants would stop compiling, while an if-chain
     * would silently match the first test.
     */
    public static final int			OBJ_REFERENCE			= 3;
    /**
     * OBJ_INFO at 4 ends the leading run. The configuration header picks up the count at 5, so
     * there is no spare number between the two groups.
     */
    public static final int			OBJ_INFO				= 4;

    // Tokens for Configuration Settings
    public static final int			SEM_CONFIG_ROOT			= 5;
    /**
     * The configuration settings group runs from 5 to RENEW_LICENSE_PLUS at 23, which is 23 - 5 +
     * 1 = 19 ids. The unheaded entries that follow, from GLOBAL_OBJECT_POOL at 24 onward, carry on
     * the same count with no gap.
     */
    public static final int			COMPANY_INFORMATION		= 6;
    public static final int			SEM_SITE_FARM			= 7;
    public static final int			PRESHARED_SECRET		= 8;
    public static final int			SYS_ADMINISTRATOR_ARRAY	= 9;
    public static final int			ROOT_ADMINISTRATOR_ARRAY= 10;
    public static final int			SEM_DOMAIN_ARRAY		= 11;
    public static final int			SEM_SITE_ARRAY			= 12;
    public static final int			LICENSE					= 13;
    public static final int			LICENSE_CODE			= 14;
    /**
     * The license-related ids from LICENSE at 13 to LICENSE_CHAIN at 19 form one consecutive run
     * of seven values. CLIENT_PACKAGE_LICENSE_INFO at 20 comes right after them, so a range test
     * on 13..19 alone would leave it out.
     */
    public static final int			OVERDEPLOYED_LICENSE	= 15;
    public static final int			TRIALWARE_LICENSE		= 16;
    public static final int			UPGRADE_LICENSE			= 17;
    public static final int			ELS_LICENSE				= 18;
    public static final int			LICENSE_CHAIN			= 19;
    public static final int			CLIENT_PACKAGE_LICENSE_INFO = 20;
    public static final int			IPL_COMPANY_CONTACT_INFO	= 21;
    public static final int			IPL_TECH_CONTACT_INFO		= 22;
    public static final int			RENEW_LICENSE_PLUS			= 23;
    // A global object pool
    public static final int			GLOBAL_OBJECT_POOL		= 24;
    // Telemetry Data
    public static final int			TELEMETRY_METADATA		= 25;
    /**
     * The telemetry header covers only 25 through 29. Other telemetry-named ids lie outside it:
     * TELEMETRY_DATA_DICTIONARY is 31 and TELEMETRY_STATE is 180. A numeric range check on 25..29
     * therefore does not catch every telemetry-named token.
     */
    public static final int			TELEMETRY_DATA_CONFIG_SETTINGS	= 26;
    public static final int			TELEMETRY_CLIENT_INSTALL_DATA	= 27;
    /**
     * LU_DOWNLOADED_CONTENT_POOL is 28 and LU_DOWNLOADED_CONTENT is 687, a difference of 659. The
     * catalog-pool id at 29 and its matching-stem id at 705 differ by 676. Because the offsets
     * differ, no single arithmetic rule links a pool-named id to the id with the same stem; any
     * such pairing has to be listed explicitly.
     */
    public static final int			LU_DOWNLOADED_CONTENT_POOL	= 28;
    public static final int			LU_SESM_CONTENT_CATALOG_POOL= 29;

    /**
     * The id at 30 and TELEMETRY_DATA_DICTIONARY at 31 have no header of their own and simply
     * continue the count from 29.
     */
    public static final int			SEM_SITE				= 30;
    public static final int			TELEMETRY_DATA_DICTIONARY	= 31;

    /**
     * The unheaded run from LOCAL_TEL_DATA at 32 to ATTR_FIELD at 38 holds seven ids. Each line
     * adds exactly one, so the size of any run is its last value minus its first plus one: 38 - 32
     * + 1 = 7.
     */
    public static final int			LOCAL_TEL_DATA			= 32;
    public static final int			ENV_TEL_DATA			= 33;
    public static final int			CATEGORY_FIELD			= 34;
    public static final int			FIELD					= 35;
    public static final int			GROUP_FIELD				= 36;
    public static final int			MULTI_ATTR_FIELD		= 37;
    public static final int			ATTR_FIELD				= 38;

    // Servers
    public static final int			SERVER_ARRAY			= 39;
    /**
     * The servers group spans SERVER_ARRAY at 39 through REPLICATION_CACHE at 64, which is 26 ids.
     */
    public static final int			SEM_SERVER				= 40;
    public static final int			FULL_CONTENTS_DISTRIBUTION_CONFIG	= 41;
    public static final int			NETWORK_SETTING			= 42;
    public static final int			CONSOLE_NETWORK_ACL		= 43;
    public static final int			NETWORK_ACL				= 44;
    /**
     * In the pairs IP_ADDRESS/IPV6_ADDRESS (45, 46), SUB_NET/IPV6_SUB_NET (47, 48) and
     * IP_RANGE/IPV6_RANGE (228, 229), the IPv6 id is the other id plus one. This is a matter of
     * list layout rather than a rule. BYPASS_IPV6 at 757, for example, has no partner one below
     * it, so computing one id from the other by adding 1 is not valid in general.
     */
    public static final int			IP_ADDRESS				= 45;
    public static final int			IPV6_ADDRESS			= 46;
    public static final int			SUB_NET					= 47;
    public static final int			IPV6_SUB_NET			= 48;
    public static final int			TRANSPORT_SERVER_CERTIFICATE	= 49;
    public static final int			EMAIL_SERVER_CONFIG		= 50;
    public static final int			WHITELIST_LIVE_UPDATE_CONFIG	= 51;
    public static final int			DIRECTORY_SERVER_INTEGRATION	= 52;
    public static final int			DIRECTORY_SERVER		= 53;
    public static final int			REPLICATION_DIRECTORY_SERVER= 54;
    public static final int			SERVER_BACKUP_CONFIG	= 55;
    public static final int			PROXY_SERVER_CONFIG		= 56;
    public static final int			FTP_PROXY_SERVER_CONFIG	= 57;
    public static final int			DATABASE_ARRAY			= 58;
    public static final int			DATABASE				= 59;
    public static final int			REPLICATION				= 60;
    public static final int			REPLICATION_PARTNER_ARRAY	= 61;
    public static final int			REPLICATION_PARTNERSHIP	= 62;
    public static final int			PARTNER_STATE			= 63;
    public static final int			REPLICATION_CACHE		= 64;

    /**
     * SOFTWARE_PACKAGE_CACHE_ARRAY and SOFTWARE_PACKAGE_CACHE, at 65 and 66, sit between the
     * servers and sites headers without a header of their own.
     */
    public static final int			SOFTWARE_PACKAGE_CACHE_ARRAY= 65;
    public static final int			SOFTWARE_PACKAGE_CACHE	= 66;

    // Sites
    public static final int			SITE_IN_USE				= 67;
    /**
     * The sites group runs from SITE_IN_USE at 67 to 84, which is 84 - 67 + 1 = 18 ids. The
     * administrators header then begins at LOGIN_BANNER, 85.
     */
    public static final int			EXTERNAL_LOGGING		= 68;
    public static final int			SYSLOG_SERVER			= 69;
    public static final int			EXT_LOG_FILE_DUMP		= 70;
    public static final int			EXT_LOG_FILE_ENTITY		= 71;
    public static final int			EXT_LOG_CONTENT			= 72;
    public static final int			EXT_LOG_CONTENT_ENTITY	= 73;
    public static final int			SITE_CONTACT_ARRAY		= 74;
    public static final int			HOST_ADDRESS			= 75;
    public static final int			SCHEDULE				= 76;
    public static final int			BACKUP					= 77;
    public static final int			BACKUP_CONTENT			= 78;
    public static final int			SITE_CONSOLE_LOGIN		= 79;
    public static final int			APP_LEARNING			= 80;
    public static final int			LOG_STORAGE				= 81;
    public static final int			LOG_SETTING_ENTITY		= 82;
    public static final int			REPLICATION_CONTENT		= 83;
    public static final int			SEM_DOMAIN				= 84;

    // Administrators
    public static final int			LOGIN_BANNER			= 85;
    /**
     * The administrators group spans 85 through ENFORCER_PRIVILEGE at 121, which is 37 ids. That
     * makes it one of the larger blocks before the group-policy section.
     */
    public static final int			LOGIN_BANNER_TEXT		= 86;
    public static final int			ADMINISTRATIVE_CONFIG	= 87;
    public static final int			ACCESS_CONTROL			= 88;
    public static final int			ACL_ITEM				= 89;
    public static final int			ADMIN_CONTEXT			= 90;
    public static final int			SEM_ADMINISTRATOR		= 91;
    public static final int			DISPLAY_FILTER			= 92;
    public static final int			DIRECTORY_AUTHENTICATION= 93;
    public static final int			ADMIN_PAYLOAD			= 94;
    public static final int			ADMIN_PREFERENCE		= 95;
    public static final int			TABLE_PREFERENCE		= 96;
    public static final int			SEM_ADMIN_NOTIFICATION	= 97;
    public static final int			MESSAGE_FLOW_CONTROL	= 98;
    public static final int			SECURITY_ALERT_NOTIFICATION	= 99;
    public static final int			TRAFFIC_ALERT_NOTIFICATION	= 100;
    public static final int			LAN_SENSOR_NOTIFICATION	= 101;
    public static final int			LEARNED_APP_NOTIFICATION= 102;
    public static final int			CLIENT_GROUP_CHANGE_NOTIFICATION= 103;
    public static final int			LOGIN_NOTIFICATION		= 104;
    public static final int			DOMAIN_ID				= 105;
    public static final int			SYSTEM_NOTIFICATION		= 106;
    public static final int			REPORT_SUBSCRIPTION		= 107;
    /**
     * The privilege-named ids are not one unbroken run. SEM_ADMIN_PRIVILEGE is 108, then four
     * client-group ids fill 109 to 112, and PRIVILEGE_VALUE resumes the privilege names at 113 and
     * continues them through 121. A test for 113..121 misses 108.
     */
    public static final int			SEM_ADMIN_PRIVILEGE		= 108;
    public static final int			ALLOWED_CLIENT_GROUP	= 109;
    public static final int			GROUP_ID				= 110;
    public static final int			DISALLOWED_CLIENT_GROUP	= 111;
    public static final int			READ_ONLY_CLIENT_GROUP	= 112;
    public static final int			PRIVILEGE_VALUE			= 113;
    public static final int			SITE_PRIVILEGE_SET		= 114;
    public static final int			SITE_PRIVILEGE			= 115;
    public static final int			DATABASE_PRIVILEGE		= 116;
    public static final int			SERVER_PRIVILEGE_SET	= 117;
    public static final int			SERVER_PRIVILEGE		= 118;
    public static final int			ENFORCER_GROUP_PRIVILEGE_SET= 119;
    public static final int			ENFORCER_GROUP_PRIVILEGE= 120;
    public static final int			ENFORCER_PRIVILEGE		= 121;

    // Domains
    public static final int			LOGIN_CONFIG			= 122;
    /**
     * The domains group covers LOGIN_CONFIG at 122 through SUSPENDED_ITEM at 130, nine ids.
     * OBJECT_POOL at 123 is separate from the numbered pool block that starts at 131.
     */
    public static final int			OBJECT_POOL				= 123;
    public static final int			FW_IDS_ONLINE_UPDATE	= 124;
    public static final int			HI_ONLINE_UPDATE		= 125;
    public static final int			ADDITIONAL_USER_INFO_COLLECTOR	= 126;
    public static final int			ADDITIONAL_USER_INFO_SNOOZE	= 127;
    public static final int			ADDITIONAL_USER_INFO_FIELD_MAP	= 128;
    public static final int			RECYCLE_BIN				= 129;
    public static final int			SUSPENDED_ITEM			= 130;

    // Object Pools
    public static final int			SOFTWARE_PACKAGE_POOL				= 131;
    /**
     * The object pools header covers 131 through 153, which is 23 ids. Other pool-named ids lie
     * outside it: 24, 28, 29, SITE_OBJECT_POOL at 462, SE_RADIUS_SERVER_GROUP_POOL at 463 and
     * CUSTOMIZED_QUERY_POOL at 529. A test such as id >= 131 && id <= 153 recognises only the
     * first set.
     */
    public static final int			SEM_SERVER_LIST_POOL				= 132;
    public static final int			FW_NETWORK_SERVICE_POOL				= 133;
    public static final int			FW_NETWORK_INTERFACE_POOL			= 134;
    public static final int			FW_FIREWALL_POLICY_POOL				= 135;
    public static final int			AV_POLICY_POOL						= 136;
    public static final int			FW_NETWORK_HOST_GROUP_POOL			= 137;
    public static final int			ADMIN_DEFINED_SCAN_POOL				= 138;
    /**
     * The three admin-defined scan pools take 138, 139 and 140. The ids with matching stems are
     * ADMIN_DEFINED_SCAN at 623, MAC_ADMIN_DEFINED_SCAN at 619 and LINUX_ADMIN_DEFINED_SCAN at
     * 624. The offsets are therefore 485, 480 and 484, so the pool id cannot be turned into the
     * other id by adding a fixed amount.
     */
    public static final int			MAC_ADMIN_DEFINED_SCAN_POOL			= 139;
    public static final int			LINUX_ADMIN_DEFINED_SCAN_POOL		= 140;
    public static final int			HI_HOST_INTEGRITY_POLICY_POOL		= 141;
    public static final int			HI_REQ_TEMPLATE_LIBRARY_POOL		= 142;
    public static final int			COMPUTER_IMAGE_POOL					= 143;
    public static final int			BUFFER_OVERRUN_APP_COM_PACK_POOL	= 144;
    public static final int			OP_APP_PROT_TEMPLATE_LIBRARY_POOL	= 145;
    public static final int			OP_APP_PROTECTION_POLICY_POOL		= 146;
    public static final int			OP_DEVICE_POOL						= 147;
    public static final int			FW_IDS_LIBRARY_POOL					= 148;
    public static final int			POLICY_OVERRIDE_POOL				= 149;
    public static final int			LU_POLICY_POOL						= 150;
    public static final int			LU_CONTENT_POLICY_POOL				= 151;
    public static final int			CLIENT_INSTALLATION_SETTINGS_POOL	= 152;
    public static final int			CLIENT_INSTALLATION_FEATURES_POOL	= 153;

    // Client Group Tree
    public static final int			SEM_CLIENT_GROUP_TREE	= 154;
    /**
     * The client group tree header covers 154 through FULL_FILE_INFO at 163, ten ids.
     */
    public static final int			SEM_CLIENT_GROUP		= 155;
    public static final int			SOFTWARE_PACKAGE		= 156;
    public static final int			PACKAGE_INFO			= 157;
    public static final int			PACKAGE_LU_INFO			= 158;
    public static final int			PACKAGE_LU_FILE			= 159;
    public static final int			INSTALLATION_OPTION		= 160;
    public static final int			COMMUNICATION_OPTION	= 161;
    public static final int			PHYSICAL_FILE			= 162;
    public static final int			FULL_FILE_INFO			= 163;

    // Tokens for System State Data
    public static final int			SEM_SITE_STATE			= 164;
    /**
     * The system state header covers 164 through NOTIFICATION_STATE at 185, which is 22 ids.
     * State-named ids also appear outside this range, such as PARTNER_STATE at 63 and
     * SEM_ENFORCER_STATE at 531, so the range is not a complete test for state tokens.
     */
    public static final int			SITE_HEALTH				= 165;
    public static final int			EXT_LOG_FILE_TRACK		= 166;
    public static final int			EXT_LOG_TRACK_ENTITY	= 167;
    public static final int			EXT_LOG_SYSLOG_TRACK	= 168;
    public static final int			SITE_BACKUP_STATE		= 169;
    public static final int			LU_STATE				= 170;
    public static final int			DB_MAINTENANCE_TASK_STATES	= 171;
    public static final int			DB_MAINTENANCE_TASK_STATE	= 172;
    public static final int			SEM_SERVER_STATE		= 173;
    public static final int			FIRST_LU_STATE			= 174;
    public static final int			SERVER_HEALTH			= 175;
    public static final int			REPLICATION_STATE		= 176;
    public static final int			DIRECTORY_SERVER_SYNC_STATE	= 177;
    public static final int			SYSTEM_INFO				= 178;
    public static final int			SERVER_THROUGHPUT		= 179;
    public static final int			TELEMETRY_STATE			= 180;
    public static final int			DATABASE_STATE			= 181;
    public static final int			SEM_DOMAIN_STATE		= 182;
    public static final int			IDS_UPDATE_STATE		= 183;
    public static final int			ADMINISTRATOR_STATE		= 184;
    public static final int			NOTIFICATION_STATE		= 185;

    // Tokens for Group Policy
    public static final int			SEM_GROUP_POLICY		= 186;
    /**
     * The group policy header covers 186 through APP_UPLOAD at 273, which is 273 - 186 + 1 = 88
     * ids. Only the antivirus policy block later in the list is larger.
     */
    public static final int			INHERITANCE				= 187;
    public static final int			SEM_AGENT_POLICY		= 188;
    public static final int			ENFORCER_CLIENT			= 189;
    public static final int			ENFORCER_NOTIFICATION	= 190;
    public static final int			EAP_AUTHENTICATION		= 191;
    public static final int			NAP_ENFORCER			= 192;
    public static final int			LOG						= 193;
    public static final int			SYSTEM_LOG_SETTING		= 194;
    public static final int			SECURITY_LOG_SETTING	= 195;
    public static final int			TRAFFIC_LOG_SETTING		= 196;
    public static final int			PACKET_LOG_SETTING		= 197;
    public static final int			BEHAVIOR_LOG_SETTING	= 198;
    public static final int			LOG_UPLOAD				= 199;
    public static final int			USER_INTERFACE			= 200;
    public static final int			GENERAL_GUI				= 201;
    public static final int			GUI_NOTIFICATION		= 202;
    public static final int			SECURITY_EVENT_NOTIFICATION	= 203;
    public static final int			NOTIFICATION_DISPLAY_TIME	= 204;
    public static final int			MASTER_SWITCH_BUTTON	= 205;
    public static final int			PASSWORD_PROTECTION		= 206;
    public static final int			ARBITRATION_POLICY		= 207;
    public static final int			HOST_INTEGRITY			= 208;
    public static final int			SEM_SERVER_LIST			= 209;
    public static final int			SEM_SERVER_BLOCK		= 210;
    public static final int			SOFTWARE_DEPLOYMENT_POLICY	= 211;
    public static final int			SOFTWARE_DEPLOYMENT_ENTITY	= 212;
    public static final int			PACKAGE_SOURCE			= 213;
    public static final int			DEPLOYMENT_SCHEDULE		= 214;
    public static final int			DEPLOYMENT_NOTIFICATION	= 215;
    public static final int			DEPLOYMENT_NOTIFICATION_BEFORE_UPDATE	= 216;
    public static final int			DEPLOYMENT_SNOOZE		= 217;
    public static final int			IDS						= 218;
    public static final int			LU_CONTENT_SELECTION	= 219;
    public static final int			AUTO_LOCATION			= 220;
    public static final int			LOCATION_CHANGE_NOTIFICATION	= 221;
    public static final int			ENABLE_AUTO_LOCATION_SWITCHING	= 222;
    public static final int			REMEMBER_LAST_LOCATION	= 223;
    public static final int			LOCATION_ARRAY			= 224;
    /**
     * The location-related ids run from AUTO_LOCATION at 220 through LOCATION_CRITERIA_CONDITION
     * at 250 with no other subject between them. The condition ids, from AL_SIGNATURE at 226
     * onward, all fall inside that span.
     */
    public static final int			LOCATION				= 225;
    public static final int			AL_SIGNATURE			= 226;
    public static final int			GATEWAY_ADDRESS			= 227;
    public static final int			IP_RANGE				= 228;
    public static final int			IPV6_RANGE				= 229;
    public static final int			MAC_ADDRESS				= 230;
    public static final int			DHCP_SERVER_ADDRESS		= 231;
    public static final int			LOCAL_HOST_ADDRESS		= 232;
    public static final int			CMS_CONNECTION			= 233;
    public static final int			DNS_SERVER_ADDRESS		= 234;
    public static final int			WINS_SERVER_ADDRESS		= 235;
    public static final int			NETWORK_CONNECTION		= 236;
    public static final int			ETHERNET_EXCLUSION_CONDITION	= 237;
    public static final int			AL_HOST_INTEGRITY		= 238;
    public static final int			TPM_DEVICE				= 239;
    public static final int			DNS_RESOLVE				= 240;
    public static final int			DNS_RESULT				= 241;
    public static final int			AL_REGISTRY				= 242;
    public static final int			REGISTRY_KEY			= 243;
    public static final int			REGISTRY_VALUE			= 244;
    public static final int			REGISTRY_DATA			= 245;
    public static final int			WIRELESS_SSID			= 246;
    public static final int			NIC_DESCRIPTION			= 247;
    public static final int			DOMAIN_NAME				= 248;
    public static final int			REMOTE_DEVICE_COMMUNICATION	= 249;
    public static final int			LOCATION_CRITERIA_CONDITION	= 250;
    public static final int			PRESTARTING_PROTECTION	= 251;
    public static final int			AGENT_SERVICE_PROTECTION= 252;
    public static final int			SERVER_CERTIFICATE		= 253;
    public static final int			APP_AUTHENTICATION_PROTECTION	= 254;
    public static final int			EXCLUDED_APP_ARRAY		= 255;
    public static final int			EXECUTABLE				= 256;
    public static final int			PLUGIN_CONFIG_ARRAY		= 257;
    public static final int			REBOOT_OPTIONS			= 258;
    public static final int			SEM_LOCATION_CONFIG		= 259;
    public static final int			APPLIED_POLICY_ARRAY	= 260;
    public static final int			COMMUNICATION			= 261;
    public static final int			EXTERNAL_COMMUNICATION	= 262;
    public static final int			MAC_PROXY_SETTINGS		= 263;
    public static final int			COMPUTER_LOCKDOWN_PROTECTION	= 264;
    public static final int			COMPUTER_LOCKDOWN_NOTIFICATION	= 265;
    public static final int			LOCKDOWN_SET			= 266;
    public static final int			APPLIED_IMAGE_ARRAY		= 267;
    public static final int			APPLIED_IMAGE			= 268;
    public static final int			ADDITIONAL_ALLOWED_FILE_ARRAY	= 269;
    public static final int			ADDITIONAL_ALLOWED_FILE	= 270;
    public static final int			BUFFER_OVERRUN_PROTECTION	= 271;
    public static final int			APPLIED_BUFFER_OVERRUN_APP_COM_PACK_ARRAY	= 272;
    /**
     * APP_UPLOAD at 273 closes the group-policy block. The two single-entry headers after it take
     * 274 and 275, and the firewall block begins at 276.
     */
    public static final int			APP_UPLOAD				= 273;

    // Tokens for Local Settings
    public static final int			SEM_LOCAL_SETTINGS      = 274;

    // Tokens for Static Object Change Track
    public static final int			DATABASE_UPDATE_HISTORY	= 275;

    // Tokens for Firewall Objects
    public static final int			SO_APPLICATION_GROUP	= 276;
    /**
     * The firewall objects header covers 276 through P2P_EXCEPTION_LIST at 349, which is 74 ids.
     * It is the third-largest group in the list.
     */
    public static final int			SO_APPLICATION_CONTAINER	= 277;
    public static final int			SO_TIME_GROUP			= 278;
    public static final int			SO_TIME_CONTAINER		= 279;
    public static final int			SO_TIME					= 280;
    public static final int			FW_NETWORK_SERVICE_GROUP= 281;
    public static final int			FW_PROTOCOL_CONTAINER	= 282;
    public static final int			RAW_ETHERNET			= 283;
    /**
     * The raw protocol ids run from RAW_ETHERNET at 283 to RAW_TCP at 288. These are six
     * consecutive values with no other token between them, so a range test on 283..288 matches
     * exactly this set.
     */
    public static final int			RAW_IP					= 284;
    public static final int			RAW_ICMP				= 285;
    public static final int			RAW_ICMPV6				= 286;
    public static final int			RAW_UDP					= 287;
    public static final int			RAW_TCP					= 288;
    public static final int			FW_NETWORK_HOST_GROUP	= 289;
    public static final int			FW_HOST_CONTAINER		= 290;
    public static final int			DNS_HOST				= 291;
    public static final int			DNS_DOMAIN				= 292;
    public static final int			FW_NETWORK_INTERFACE_GROUP	= 293;
    public static final int			FW_INTERFACE_CONTAINER	= 294;
    public static final int			FW_NETWORK_INTERFACE	= 295;
    public static final int			FW_FIREWALL_POLICY		= 296;
    public static final int			MAC_FW_FIREWALL_POLICY	= 297;
    public static final int			FIREWALL_RULE_SYSTEM	= 298;
    public static final int			ENFORCED_FIREWALL_RULE_ARRAY	= 299;
    public static final int			FIREWALL_RULE			= 300;
    public static final int			TRIGGER_CONDITION		= 301;
    public static final int			FW_APPLICATION_TRIGGER	= 302;
    /**
     * The firewall trigger ids run from TRIGGER_CONDITION at 301 to FW_SCREEN_SAVER_TRIGGER at
     * 311. HOST_INTEGRITY_TRIGGER is 351, in the next block, so a range test on 301..311 does not
     * cover it.
     */
    public static final int			FW_HOST_TRIGGER			= 303;
    public static final int			LOCAL_HOST_TRIGGER		= 304;
    public static final int			REMOTE_HOST_TRIGGER		= 305;
    public static final int			SOURCE_HOST_TRIGGER		= 306;
    public static final int			DESTINATION_HOST_TRIGGER= 307;
    public static final int			FW_SERVICE_TRIGGER		= 308;
    public static final int			FW_NETWORK_INTERFACE_TRIGGER	= 309;
    public static final int			FW_TIME_TRIGGER			= 310;
    public static final int			FW_SCREEN_SAVER_TRIGGER	= 311;
    public static final int			ACTION					= 312;
    public static final int			PACKET_PROCESS			= 313;
    public static final int			LOG_PROCESS				= 314;
    public static final int			BASELINE_FIREWALL_RULE_ARRAY	= 315;
    public static final int			IGNORED_PARENT_FIREWALL_RULE_ID_ARRAY	= 316;
    public static final int			GUID					= 317;
    public static final int			SECURITY_SETTING		= 318;
    public static final int			LOCAL_APP_BLOCKING_NOTIFICATION	= 319;
    public static final int			ASK_APP_PROMPT			= 320;
    public static final int			FW_IDS					= 321;
    /**
     * The FW_-prefixed ids from FW_IDS at 321 to FW_STEALTH_MODE at 344 are consecutive, 24 in
     * all. Other FW_-prefixed ids appear elsewhere, at 124, 133 to 137, 148, 281 to 311 and 443,
     * so a prefix does not imply a range.
     */
    public static final int			FW_SMART_DHCP			= 322;
    public static final int			FW_SMART_DNS			= 323;
    public static final int			FW_SMART_WINS			= 324;
    public static final int			FW_SMART_ARP			= 325;
    public static final int			FW_SMART_SMC_TRAFFIC	= 326;
    public static final int			FW_PORT_SCAN			= 327;
    public static final int			FW_DOS_PROTECTION		= 328;
    public static final int			FW_TOKEN_RING_TRAFFIC	= 329;
    public static final int			FW_REVERSE_DNS			= 330;
    public static final int			FW_SMART_ANTI_APP_HIJACK= 331;
    public static final int			FW_NETBIOS_PROTECTION	= 332;
    public static final int			FW_TROJAN_PROTECTION	= 333;
    public static final int			FW_TROJAN_PROTECTION_NOTIFICATION	= 334;
    public static final int			FW_DRIVER_LEVEL_PROTECTION	= 335;
    public static final int			FW_ANTI_IP_SPOOFING		= 336;
    public static final int			FW_ANTI_MAC_SPOOFING	= 337;
    public static final int			FW_STEALTH_MODE_BROWSING= 338;
    public static final int			FW_OS_FINGERPRINT_MASQ	= 339;
    public static final int			FW_ACTIVE_RESPONSE		= 340;
    public static final int			FW_ANTI_APP_HIJACKING	= 341;
    public static final int			FW_UNREGULATED_HOSTS	= 342;
    public static final int			FW_BLOCK_SUSPICIOUS		= 343;
    public static final int			FW_STEALTH_MODE			= 344;
    public static final int			P2P						= 345;
    public static final int			WINDOWS_INTEGRATION		= 346;
    public static final int			OS_INTEGRATION			= 347;
    public static final int			P2P_AUTH_PARAMETER		= 348;
    public static final int			P2P_EXCEPTION_LIST		= 349;

    // Tokens for Host Integrity Objects
    public static final int			HI_HOST_INTEGRITY_POLICY	= 350;
    /**
     * The host integrity header covers 350 through 377. HI-prefixed ids also appear at 125, 141,
     * 142, 378 to 386, 509, 753, 754 and 756. A check limited to 350..377 therefore misses most of
     * the later HI ids, including HI_SCRIPT_LIBRARY at 756.
     */
    public static final int			HOST_INTEGRITY_TRIGGER	= 351;
    public static final int			HOST_INTEGRITY_SETTING	= 352;
    public static final int			HI_NOTIFICATION			= 353;
    public static final int			HI_NOTIFICATION_ON_FAILURE	= 354;
    public static final int			HI_NOTIFICATION_ON_PASS_AFTER_FAILURE	= 355;
    public static final int			HI_NOTIFICATION_ON_SNOOZE	= 356;
    public static final int			HI_SNOOZE				= 357;
    public static final int			HI_REQUIREMENT_SYSTEM	= 358;
    public static final int			ENFORCED_HI_REQUIREMENT_ARRAY	= 359;
    public static final int			HI_REQUIREMENT			= 360;
    public static final int			HI_REQ_SETTING			= 361;
    public static final int			HI_SCRIPT				= 362;
    public static final int			HI_SCRIPT_BLOCK			= 363;
    public static final int			HI_COMMENT				= 364;
    public static final int			HI_RETURN				= 365;
    public static final int			HI_CALL					= 366;
    /**
     * HI_IF through HI_FALSE take ten consecutive values, 367 to 376. HI_CONDITION_BLOCK at 370
     * sits between HI_AND at 369 and HI_OR at 371, so the logical-operator names do not form their
     * own run.
     */
    public static final int			HI_IF					= 367;
    public static final int			HI_CONDITION			= 368;
    public static final int			HI_AND					= 369;
    public static final int			HI_CONDITION_BLOCK		= 370;
    public static final int			HI_OR					= 371;
    public static final int			HI_NOT					= 372;
    public static final int			HI_THEN					= 373;
    public static final int			HI_ELSE					= 374;
    public static final int			HI_TRUE					= 375;
    public static final int			HI_FALSE				= 376;
    public static final int			BASELINE_HI_REQUIREMENT_ARRAY = 377;
    
    /**
     * HI_REQ_TEMPLATE_LIBRARY at 378 stands between blank lines with no header. It still continues
     * the count directly from 377.
     */
    public static final int			HI_REQ_TEMPLATE_LIBRARY	= 378;
    
    public static final int			HI_LIB_OVERVIEW			= 379;
    public static final int			HI_REQ_TEMPLATE_GROUP_ARRAY	= 380;
    public static final int			HI_REQ_TEMPLATE_GROUP	= 381;
    public static final int			HI_REQ_TEMPLATE			= 382;
    public static final int			HI_PREDEFINED_REQ_UPDATE = 383;
    public static final int			HI_PREDEFINED_REQ_NAME_ARRAY = 384;
    public static final int			HI_PREDEFINED_REQ_NAME	= 385;
    public static final int			HI_PREDEFINED_REQ_BODY	= 386;
    /**
     * The I18N ids, 387 to 390, sit at the end of the host integrity numbering and before the next
     * header at 391.
     */
    public static final int			I18N					= 387;
    public static final int			I18N_STRINGS			= 388;
    public static final int			I18N_STRING				= 389;
    public static final int			I18N_CDATA				= 390;

    // Tokens for Operating App Protection Objects
    public static final int			OP_APP_PROT_TEMPLATE	= 391;
    /**
     * This header covers 391 through 442, which is 52 ids. The same header text appears again
     * above OP_APP_PROT_TEMPLATE_LIBRARY at 536, and OP_DEVICE at 535 carries its own header. Ids
     * sharing the OP_ prefix therefore do not form one range.
     */
    public static final int			OP_APP_PROTECTION_BLOCK	= 392;
    public static final int			OP_APP_RULE				= 393;
    public static final int			OP_PROCESS				= 394;
    public static final int			PROCESS_IMAGE_MATCH		= 395;
    public static final int			OP_PROCESS_MATCH_ENTITY	= 396;
    public static final int			OP_FILE_NAME_MATCH_ENTITY	= 397;
    public static final int			OP_FILE_CHECKSUM_MATCH_ENTITY	= 398;
    public static final int			OP_PROCESS_ARGUMENT_MATCH_ENTITY	= 399;
    public static final int			PROCESS_IMAGE_NO_MATCH	= 400;
    public static final int			OP_PERMISSION_LIST		= 401;
    public static final int			OP_FILE_ACCESS			= 402;
    public static final int			OP_APPLIED_OS			= 403;
    public static final int			OP_TARGET_FILE			= 404;
    public static final int			TARGET_FILE_MATCH		= 405;
    public static final int			OP_FILE_MATCH_ENTITY	= 406;
    public static final int			TARGET_FILE_NO_MATCH	= 407;
    public static final int			OP_FILE_READ			= 408;
    public static final int			OP_ACTION				= 409;
    public static final int			OP_NOTIFICATION			= 410;
    public static final int			OP_FILE_WRITE			= 411;
    public static final int			OP_REGISTRY_ACCESS		= 412;
    public static final int			OP_TARGET_REGISTRY		= 413;
    public static final int			TARGET_REGISTRY_MATCH	= 414;
    public static final int			OP_REGISTRY_MATCH_ENTITY	= 415;
    public static final int			TARGET_REGISTRY_NO_MATCH	= 416;
    public static final int			OP_REGISTRY_READ		= 417;
    public static final int			OP_REGISTRY_WRITE		= 418;
    public static final int			OP_PROCESS_ACCESS		= 419;
    public static final int			OP_TARGET_PROCESS		= 420;
    public static final int			TARGET_PROCESS_MATCH	= 421;
    public static final int			TARGET_PROCESS_NO_MATCH	= 422;
    public static final int			OP_CREATE_PROCESS		= 423;
    public static final int			OP_TERMINATE_PROCESS	= 424;
    public static final int			OP_MODULE_ACCESS		= 425;
    public static final int			OP_TARGET_MODULE		= 426;
    public static final int			TARGET_MODULE_MATCH		= 427;
    public static final int			OP_MODULE_MATCH_ENTITY	= 428;
    public static final int			TARGET_MODULE_NO_MATCH	= 429;
    public static final int			OP_LOAD_MODULE			= 430;
    public static final int			OP_APP_PROTECTION_POLICY= 431;
    public static final int			APP_PROTECTION_SETTING	= 432;
    public static final int			OP_TROJAN_PROTECTION	= 433;
    public static final int			OP_TROJAN_PROTECTION_NOTIFICATION	= 434;
    public static final int			OP_DEVICE_BLOCKER		= 435;
    public static final int			OP_DEVICE_BLOCKER_NOTIFICATION	= 436;
    public static final int			OP_BLOCKED_DEVICE_CLASS_ARRAY	= 437;
    public static final int			OP_EXCLUDED_DEVICE_ARRAY= 438;
    public static final int			APP_PROTECTION_RULE_SYSTEM	= 439;
    public static final int			ENFORCED_APP_PROTECTION_BLOCK_ARRAY	= 440;
    public static final int			OP_APP_PROT_BLOCK_ENTITY= 441;
    public static final int			BASELINE_APP_PROTECTION_BLOCK_ARRAY	= 442;

    // Tokens for IDS library
    public static final int			FW_IDS_LIBRARY			= 443;
    /**
     * The IDS library header covers FW_IDS_LIBRARY at 443 through IDS_TRIGGER_EXPIRATION at 452,
     * ten ids. IDS_POLICY at 656 and IDS_UPDATE_STATE at 183 are outside this range.
     */
    public static final int			TROJAN_LIBRARY_BODY		= 444;
    public static final int			IDS_MACRO_ARRAY			= 445;
    public static final int			IDS_MACRO				= 446;
    public static final int			IDS_SIGNATURE_BLOCK_ARRAY	= 447;
    public static final int			IDS_SIGNATURE_BLOCK		= 448;
    public static final int			IDS_SIGNATURE			= 449;
    public static final int			IDS_TRAFFIC_CONDITION	= 450;
    public static final int			IDS_CHILD_SIGNATURE_LINK= 451;
    public static final int			IDS_TRIGGER_EXPIRATION	= 452;

    // Tokens for Computer Image
    public static final int			COMPUTER_IMAGE			= 453;
    /**
     * The computer image header covers 453 through 458, which is six ids. COMPUTER_IMAGE_POOL at
     * 143 and BUFFER_OVERRUN_APP_COM_PACK_POOL at 144 sit in the pool block instead.
     */
    public static final int			MASTER_IMAGE_FILE		= 454;
    public static final int			DELTA_IMAGE_FILE		= 455;
    public static final int			BUFFER_OVERRUN_APP_COM_PACK	= 456;
    public static final int			BUFFER_OVERRUN_APP_COM_PACK_CONTENT	= 457;
    public static final int			BUFFER_OVERRUN_APP_COM_CODE	= 458;

    // Tokens for Enforcer Group Tree
    public static final int			ENFORCER_GROUP_TREE		= 459;
    /**
     * The enforcer group tree header names only 459 to 461. The unheaded runs after it, from
     * SITE_OBJECT_POOL at 462 up to 505, continue the count without a gap.
     */
    public static final int			ENFORCER_GROUP			= 460;
    public static final int			SEM_ENFORCER			= 461;

    public static final int			SITE_OBJECT_POOL		= 462;
    public static final int			SE_RADIUS_SERVER_GROUP_POOL	= 463;
    public static final int			REPORTING				= 464;
    public static final int			DAILY_REPORT			= 465;
    public static final int			WEEKLY_REPORT			= 466;
    public static final int			SE_ENFORCER_POLICY		= 467;
    public static final int			SE_LOG					= 468;
    public static final int			SE_SYSTEM_LOG_SETTING	= 469;
    public static final int			SE_CLIENT_ACTIVITY_LOG_SETTING	= 470;
    public static final int			SE_TRAFFIC_LOG_SETTING	= 471;
    public static final int			SE_LOG_UPLOAD			= 472;

    /**
     * The gateway-named run starts at GATEWAY_ENFORCEMENT, 473, and the numbering continues
     * unbroken to 492, which is 20 ids before the LAN-named run begins at 493.
     */
    public static final int			GATEWAY_ENFORCEMENT		= 473;
    public static final int			ENFORCER_FAILOVER		= 474;
    public static final int			BYPASS_DHCP_REQUEST		= 475;
    public static final int			BYPASS_DNS_REQUEST		= 476;
    public static final int			BYPASS_ARP				= 477;
    public static final int			BYPASS_OTHER_PROTOCOL	= 478;
    public static final int			GATEWAY_ENFORCER_MODE	= 479;
    public static final int			AUTH_SECTION			= 480;
    public static final int			AUTH_PARAMETER			= 481;
    public static final int			ALLOW_NON_WINDOWS		= 482;
    public static final int			CHECK_PROFILE_SN		= 483;
    public static final int			ENFORCER_CLIENT_NOTIFICATION	= 484;
    public static final int			HTTP_REDIRECT			= 485;
    public static final int			ENFORCE_SPECIFIED_CLIENT_ONLY	= 486;
    public static final int			TRUSTED_INTERNAL_IP_RANGE	= 487;
    public static final int			TRUSTED_EXTERNAL_IP_RANGE	= 488;
    public static final int			GATEWAY_ALLOW_LEGACY_CLIENT	= 489;
    public static final int			GATEWAY_ENABLE_LOCAL_AUTH	= 490;
    public static final int			ENABLE_NETWORK_TIME_PROTOCOL= 491;
    public static final int			SEPM_HEALTH_CHECK		= 492;

    /**
     * The LAN run covers 493 to 499, and the entries from 500 to 505 continue it after a blank
     * line. Together that is 13 ids before the DHCP enforcement header at 506.
     */
    public static final int			LAN_ENFORCEMENT			= 493;
    public static final int			LAN_ENFORCER_NETWORK_SETTING	= 494;
    public static final int			SWITCH_GROUP_TREE		= 495;
    public static final int			SWITCH_GROUP			= 496;
    public static final int			SWITCH_CHARACTERISTIC	= 497;
    public static final int			VLAN					= 498;
    public static final int			SWITCH_ADDRESS_LIST		= 499;

    public static final int			LAN_ALLOW_LEGACY_CLIENT	= 500;
    public static final int			LAN_ENABLE_LOCAL_AUTH	= 501;
    public static final int			IGNORE_CHECK			= 502;
    public static final int			MAB_SECTION				= 503;
    public static final int			LAN_NETWORK_POLICY_SERVER	= 504;
    public static final int			LAN_TRUSTED_HOST_ARRAY	= 505;

    // Tokens for DHCP Enforcement
    public static final int			DHCP_ENFORCEMENT		= 506;
    /**
     * The DHCP enforcement header covers 506 to 509, only four ids. The DHCP enforcer header that
     * follows covers 510 through 522, which is 13 ids.
     */
    public static final int			NAP_ENFORCEMENT			= 507;
    public static final int			CLIENT_INFORMATION		= 508;
    public static final int			HI_STATUS				= 509;

    // Tokens for Dhcp Enforcer
    public static final int			DHCP_ENFORCER_MODE		= 510;
    public static final int			DHCP_AUTH_SECTION		= 511;
    public static final int			DHCP_AUTH_PARAMETER		= 512;
    public static final int			DHCP_TRUSTED_HOST_LEARNING	= 513;
    public static final int			DHCP_TRUSTED_HOST_ARRAY	= 514;
    public static final int			NORMAL_DHCP_SERVER_CONTACT_ARRAY	= 515;
    public static final int			DHCP_SERVER_CONTACT		= 516;
    public static final int			QUARANTINE_DHCP_SERVER_CONTACT_ARRAY	= 517;
    public static final int			DHCP_DNS_SPOOFING		= 518;
    public static final int			DHCP_ALLOW_LEGACY_CLIENT= 519;
    public static final int			DHCP_ENABLE_LOCAL_AUTH	= 520;
    public static final int			DHCP_ENABLE_USER_CLASS_ID	= 521;
    public static final int			DHCP_SECURE_NET_MASK	= 522;

    /**
     * The unheaded run from INTEGRATED_ENFORCEMENT at 523 to ENFORCER_HEALTH at 534 holds twelve
     * ids. The single-entry headers for 535 and 536 come after it.
     */
    public static final int			INTEGRATED_ENFORCEMENT	= 523;
    public static final int			SE_SWITCH_ENFORCEMENT_POLICY = 524;
    public static final int			SWITCH_ENFORCEMENT_RULE_SYSTEM	= 525;
    public static final int			SWITCH_ENFORCEMENT_RULE	= 526;
    public static final int			SE_RADIUS_SERVER_GROUP	= 527;
    public static final int			RADIUS_SERVER			= 528;
    public static final int			CUSTOMIZED_QUERY_POOL	= 529;
    public static final int			SQL_QUERY				= 530;
    public static final int			SEM_ENFORCER_STATE		= 531;
    public static final int			EXTERNAL_NIC_INFO		= 532;
    public static final int			INTERNAL_NIC_INFO		= 533;
    public static final int			ENFORCER_HEALTH			= 534;
    // Tokens for Operating System Device Objects
    public static final int			OP_DEVICE							= 535;
    // Tokens for Operating App Protection Objects
    public static final int			OP_APP_PROT_TEMPLATE_LIBRARY		= 536;

    /**
     * PLUGIN_CONFIG, PLUGIN_PROFILE and PLUGIN_DATA take 537 to 539. PLUGIN_CONFIG_ARRAY is much
     * earlier, at 257, so the array id and the item id are not adjacent.
     */
    public static final int			PLUGIN_CONFIG			= 537;
    public static final int			PLUGIN_PROFILE			= 538;
    public static final int			PLUGIN_DATA				= 539;
    // Tokens for AV Policies
    public static final int			AV_POLICY				= 540;
    /**
     * The antivirus policy header covers 540 through COMMAND at 655, which is 116 ids and the
     * largest group in the list. Platform variants here are not laid out in one fixed order: the
     * general settings run Linux 541, plain 542, Mac 543, while auto-protect runs plain 550, Mac
     * 551, Linux 552. A platform cannot be derived from a fixed offset.
     */
    public static final int			LINUX_AV_GENERAL		= 541;
    public static final int			AV_GENERAL				= 542;
    public static final int			MAC_AV_GENERAL			= 543;
    public static final int			GENERAL_INFO			= 544;
    public static final int			LOG_HANDLING			= 545;
    public static final int			FORWARDED_EVENT			= 546;
    public static final int			AV_VIRUS_DEF_OPTIONS	= 547;
    public static final int			PATTERN_WARNING_MESSAGE	= 548;
    public static final int			MISSING_DEF_MESSAGE_TO_DISPLAY		= 549;
    public static final int			AV_AUTO_PROTECT			= 550;
    public static final int			MAC_AV_AUTO_PROTECT		= 551;
    public static final int			LINUX_AV_AUTO_PROTECT	= 552;
    public static final int			AV_FILE_AP				= 553;
    public static final int			AP_SCAN_OPTIONS			= 554;
    public static final int			FILE_LISTING_DETAILS		= 555;
    public static final int			FOLDER_LISTING_DETAILS		= 556;
    public static final int			ABSOLUTE_PATH			= 557;
    public static final int			MOUNT_DISK_SCAN_OPTIONS	= 558;
    public static final int			DISK_TYPES				= 559;
    public static final int			OPTIMIZED_MOUNT_SCAN	= 560;
    public static final int			DOWNLOAD_ADVISOR_OPTIONS	= 561;
    public static final int			AP_FILE_SCAN_DETAILS	= 562;
    public static final int			FILE_TYPES				= 563;
    public static final int			EXTENSION				= 564;
    public static final int			PROTECTION_TECHNOLOGY	= 565;
    public static final int			AP_ADVANCED_SCAN_SETTINGS	= 566;
    public static final int			FILE_SCANNING_OPTIONS	= 567;
    public static final int			HEURISTICS_OPTIONS		= 568;
    public static final int			VIRUS_LIKE_ACTIVITY_OPTIONS	= 569;
    public static final int			DRIVE_TYPES				= 570;
    public static final int			FLOPPY_SETTINGS			= 571;
    public static final int			NETWORK_SETTINGS		= 572;
    public static final int			AP_ACTIONS				= 573;
    public static final int			SECURITY_RISK_GROUP		= 574;
    public static final int			SECURITY_RISK_ITEM		= 575;
    public static final int			AP_ACTION				= 576;
    public static final int			AP_FILE_NOTIFICATIONS	= 577;
    public static final int			NOTIFICATION_MESSAGE	= 578;
    public static final int			AP_FILE_ADVANCED_OPTIONS	= 579;
    public static final int			FILE_CACHE				= 580;
    public static final int			RISK_TRACER				= 581;
    public static final int			WEB_MAIL_AP				= 582;
    public static final int			AP_MAIL_SCAN_DETAILS	= 583;
    public static final int			COMPRESSED_FILES		= 584;
    public static final int			AP_MAIL_NOTIFICATIONS		= 585;
    public static final int			WARNING_MESSAGE			= 586;
    public static final int			MAIL_CONTENT			= 587;
    public static final int			MESSAGE_BODY			= 588;
    public static final int			INFECTION_INFO			= 589;
    public static final int			MAIL_TO_SENDER			= 590;
    public static final int			MAIL_TO_OTHERS			= 591;
    public static final int			AP_WEB_MAIL_ADVANCED_OPTIONS	= 592;
    public static final int			WEB_MAIL_HEURISTICS		= 593;
    public static final int			MSFT_EXCHANGE_AP		= 594;
    public static final int			LOTUS_NOTES_AP			= 595;
    public static final int			AV_QUARANTINE			= 596;
    public static final int			CLEANUP_OPTIONS			= 597;
    public static final int			AV_SUBMISSION			= 598;
    public static final int			SUBMIT_TO_SR_SERVER		= 599;
    public static final int			SUBMIT_TO_Q_SERVER		= 600;
    public static final int			SUBMIT_PROCESS			= 601;
    public static final int			SUBMIT_RATES			= 602;
    public static final int			HPP_POLICY				= 603;
    public static final int			HPP_SCAN_DETAILS		= 604;
    public static final int			HPP_ENGINE_SETTINGS		= 605;
    public static final int			HPP_SCAN_FREQUENCY		= 606;
    public static final int			HPP_NOTIFICATIONS			= 607;
    public static final int			BASH_POLICY				= 608;
    public static final int			BASH_CONFIDENCE_SETTINGS	= 609;
    public static final int			BASH_HIGH_CONFIDENCE	= 610;
    public static final int			BASH_LOW_CONFIDENCE		= 611;
    public static final int			BASH_SYSTEM_CHANGES		= 612;
    public static final int			BASHBPE_SETTINGS		= 613;
    public static final int			LINUX_AV_SCAN_POLICY	= 614;
    /**
     * The scan policy ids show the same irregular layout: LINUX_AV_SCAN_POLICY is 614,
     * AV_SCAN_POLICY is 615 and MAC_AV_SCAN_POLICY is 617, with COMMAND_SCAN at 616 between them.
     */
    public static final int			AV_SCAN_POLICY			= 615;
    public static final int			COMMAND_SCAN			= 616;
    public static final int			MAC_AV_SCAN_POLICY		= 617;
    public static final int			MAC_COMMAND_SCAN		= 618;
    public static final int			MAC_ADMIN_DEFINED_SCAN	= 619;
    public static final int			MAC_SCAN_NOTIFICATION	= 620;
    public static final int			MAC_ADMIN_DEFINED_SCAN_DETAILS		= 621;
    public static final int			MAC_GENERAL_SCAN_SETTINGS	= 622;
    public static final int			ADMIN_DEFINED_SCAN		= 623;
    public static final int			LINUX_ADMIN_DEFINED_SCAN= 624;
    public static final int			SECURITY_TECHNOLOGY		= 625;
    public static final int			SCAN_LESS				= 626;
    public static final int			SHARED_INSIGHT_CACHE	= 627;
    public static final int			COMMON_IMAGE_EXCLUSION	= 628;
    public static final int			ELAM_DRIVER_OPTIONS		= 629;
    public static final int			CLOUD_SCAN				= 630;
    public static final int			ADMIN_DEFINED_SCAN_DETAILS	= 631;
    public static final int			ADVANCED_SCAN_OPTIONS	= 632;
    public static final int			STORAGE_MIGRATION		= 633;
    public static final int			THROTTLING				= 634;
    public static final int			SCAN_SCHEDULE			= 635;
    public static final int			AV_SCAN_SETTINGS		= 636;
    public static final int			SCAN_PROGRESS_OPTIONS	= 637;
    public static final int			PAUSE_OPTIONS			= 638;
    /**
     * The override ids run from POLICY_OVERRIDE at 639 to URL_DOMAIN_OVERRIDE at 653.
     * POLICY_OVERRIDE_POOL is 149 and TAMPER_PROTECTION_OVERRIDE at 650 falls inside this run, far
     * from the tamper protection block at 720 to 726.
     */
    public static final int			POLICY_OVERRIDE			= 639;
    public static final int			OVERRIDE_ITEM			= 640;
    public static final int			SECURITY_RISK_OVERRIDE	= 641;
    public static final int			KNOWN_RISK_OVERRRIDE	= 642;
    public static final int			FILE_OVERRIDE			= 643;
    public static final int			DNS_HOST_FILE_OVERRIDE	= 644;
    public static final int			SYSFER_EXCLUSION_FILE_CONTROL_OVERRIDE	= 645;
    public static final int			DIRECTORY_OVERRIDE		= 646;
    public static final int			HEURISTIC_POLICY_OVERRIDE= 647;
    public static final int			DETECTED_PROCESSES		= 648;
    public static final int			PROCESSES_TO_DETECT		= 649;
    public static final int			TAMPER_PROTECTION_OVERRIDE	= 650;
    public static final int			PERMITTED_APPLICATION	= 651;
    public static final int			APPLICATION_EVENT_FILTER= 652;
    public static final int			URL_DOMAIN_OVERRIDE		= 653;
    public static final int			EVENT					= 654;
    public static final int			COMMAND					= 655;

    // Tokens for IDS Policies
    public static final int			IDS_POLICY				= 656;
    /**
     * The IDS policy header covers 656 through APP_EXCEPTION at 661, six ids.
     */
    public static final int			EXCEPTION_LIST			= 657;
    public static final int			MAC_EXCEPTION_LIST		= 658;
    public static final int			EXCEPTION_EVENT			= 659;
    public static final int			APP_EXCEPTION_LIST		= 660;
    public static final int			APP_EXCEPTION			= 661;

    // Tokens for LiveUpdate Policies
    public static final int			LU_CONTENT_POLICY		= 662;
    /**
     * The LU policy header covers 662 through 683, which is 22 ids. The three platform policies
     * take 664, 665 and 666, while the pool ids for these policies are 150 and 151 in the pool
     * block.
     */
    public static final int			LU_APPLIED_CONTENT		= 663;
    public static final int			LU_POLICY				= 664;
    public static final int			MAC_LU_POLICY			= 665;
    public static final int			LINUX_LU_POLICY			= 666;
    public static final int			LU_CONTENT_SOURCE_INFO	= 667;
    public static final int			CENTRAL_LU_SERVER		= 668;
    public static final int			LU_HTTP_PROXY			= 669;
    public static final int			LU_FTP_PROXY			= 670;
    public static final int			GUP_RULE_SETS			= 671;
    public static final int			GUP_RULE_SET			= 672;
    public static final int			EXPLICIT_GUP_MAPPING	= 673;
    public static final int			EXPLICIT_GUP_ENTRY		= 674;
    public static final int			IP_ADDRESSES_HOST_NAMES	= 675;
    public static final int			HOST_NAME				= 676;
    public static final int			OPERATING_SYSTEMS		= 677;
    public static final int			REGISTRY_ENTRIES		= 678;
    public static final int			LU_DOWNLOAD_SCHEDULE	= 679;
    public static final int			LU_DOWNLOAD_RANDOMNESS	= 680;
    public static final int			LU_SCHEDULE_ADDITIONAL_OPTIONS	= 681;
    public static final int			LU_AV_DEFINITION_CHECK	= 682;
    public static final int			LU_CHANNEL_FAILOVER_MODE= 683;

    // Tokens for LiveUpdate State
    public static final int			LU_GENERAL_CONFIG		= 684;
    /**
     * The LU state header covers LU_GENERAL_CONFIG at 684 through LU_PACKAGE_CONTENT at 690, seven
     * ids.
     */
    public static final int			CONTENT_VERSION_INFO	= 685;
    public static final int			LU_DOWNLOADED_CONTENT_ARRAY	= 686;
    public static final int			LU_DOWNLOADED_CONTENT	= 687;
    public static final int			INCREMENTAL_FORWARD_DELTA	= 688;
    public static final int			INCREMENTAL_REVERSE_DELTA	= 689;
    public static final int			LU_PACKAGE_CONTENT		= 690;

    // Tokens for Database Maintenance Configuration Settings
    public static final int			SITE_DB_MAINTENANCE		= 691;
    /**
     * The database maintenance header covers 691 to 693. DB_MAINTENANCE_TASK_STATES and
     * DB_MAINTENANCE_TASK_STATE are at 171 and 172, in the system state block.
     */
    public static final int			TRANSACTION_LOG_TASK_SETTINGS	= 692;
    public static final int			RE_INDEX_TASK_SETTINGS	= 693;

    /**
     * The unheaded run from LU_CONFIG at 694 to DECOMPRESS_PARAMS at 719 holds 26 ids, placed
     * between the database maintenance and tamper protection blocks.
     */
    public static final int			LU_CONFIG				= 694;
    public static final int			LU_CATEGORY_NAME		= 695;
    public static final int			LU_CATEGORIES			= 696;
    public static final int			LU_CATEGORY				= 697;
    public static final int			FILTERS					= 698;
    public static final int			FILTER					= 699;
    public static final int			LU_SUPPORTED_CLIENT_PLATFORMS= 700;
    public static final int			LU_SUPPORTED_CLIENT_PLATFORM= 701;
    public static final int			LU_CONTENT_SIZE_SELECTIONS	= 702;
    public static final int			LU_CONTENT_SIZE_SELECTION	= 703;
    public static final int			LU_SUPPORT_LANGUAGE		= 704;
    public static final int			LU_SESM_CONTENT_CATALOG	= 705;
    public static final int			LU_CONTENT_CATEGORY_GROUP	= 706;
    public static final int			LU_CONTENT_CATEGORY		= 707;
    public static final int			LU_SUPPORT_LANGUAGE_LIST= 708;
    public static final int			LU_REGISTRATION			= 709;
    public static final int			LU_SERVER_REGISTRATION	= 710;
    public static final int			LU_CLIENT_REGISTRATION	= 711;
    public static final int			LEGACY_MONIKER			= 712;
    public static final int			LOCALIZED_STRINGS		= 713;
    public static final int			CLIENT_DELTA_SUPPORT	= 714;
    public static final int			DELTA_PARAMETERS		= 715;
    public static final int			DELTA_OPTIONS			= 716;
    public static final int			DELTA_PARAMS			= 717;
    public static final int			COMPRESS_PARAMS			= 718;
    public static final int			DECOMPRESS_PARAMS		= 719;

    /**
     * The tamper protection run covers 720 through 726, seven ids.
     */
    public static final int			TAMPER_PROTECTION_POLICY = 720;
    public static final int			TAMPER_PROTECTION		= 721;
    public static final int			TAMPER_PROCESS_SETTINGS	= 722;
    public static final int			TAMPER_NAMED_OBJECT_SETTINGS	= 723;
    public static final int			TAMPER_REGISTRY_SETTINGS = 724;
    public static final int			TAMPER_FILE_SETTINGS	= 725;
    public static final int			TAMPER_PROTECTION_SETTINGS = 726;

    // Tokens for Client Installation Settings Pool
    public static final int			CLIENT_INSTALLATION_SETTINGS	= 727;
    /**
     * The client installation header covers 727 through 731, five ids. The two pools that match
     * these names are 152 and 153, in the pool block.
     */
    public static final int			CLIENT_INSTALLATION_FEATURES	= 728;
    public static final int			ENABLED_CLIENT_FEATURES	= 729;
    public static final int			CLIENT_FEATURE			= 730;
    public static final int			DEF_SERVER_LIST_FLAG	= 731;

    // Token for optimization settings
    public static final int			OPTIMIZATION_SETTINGS	= 732;

    // Tokens for Optimization
    public static final int			SPIFFY_START			= 733;

    // Tokens for HPP
    public static final int			ICMP_QUERY				= 734;
    /**
     * The HPP header covers only 734 to 736. HPP_POLICY through HPP_NOTIFICATIONS are at 603 to
     * 607, inside the antivirus block, so the header does not mark every HPP-named id.
     */
    public static final int			ICMP_REQUEST			= 735;
    public static final int			DNS_QUERY				= 736;

    public static final int			LOCAL_SUBNET			= 737;

    // Tokens for Browser Protection
    public static final int			BROWSER_PROTECTION		= 738;


    // Tokens for Partner information and configuration
    public static final int			PARTNER_INFORMATION		= 739;
    /**
     * The partner header covers 739 through STATELESS_FEED_DEFINITION at 752, which is 14 ids.
     */
    public static final int			SPC_GLOBAL_CONFIG		= 740;
    public static final int			WEB_SERVICE_CONFIGURATION	= 741;
    public static final int			RESULT_CACHE_CONFIG		= 742;
    public static final int			FEED_DEFINITION_LIST	= 743;
    public static final int			FEED_DEFINITION			= 744;
    public static final int			ALLOWED_WHERE_FILTERS	= 745;
    public static final int			ALLOWED_HAVING_FILTERS	= 746;
    public static final int			ALLOWED_SORTING_FILTERS	= 747;
    public static final int			FEED_FILTER_DEFINITION	= 748;
    public static final int			SPC_REGISTER_DATA		= 749;
    public static final int			VERSION_INFORMATION		= 750;
    public static final int			STATELESS_FEED_DEFINITION_LIST = 751;
    public static final int			STATELESS_FEED_DEFINITION = 752;
    
    /**
     * The ids from 753 to 761 have no header. They mix host integrity, LU, enforcer and server
     * names, so their numbers say nothing about their subject; only the names group them.
     */
    public static final int            LINUX_HI_REQUIREMENT_SYSTEM  = 753;
    public static final int            MAC_HI_REQUIREMENT_SYSTEM    = 754;
    public static final int			LU_CONTENT_INFO				= 755;
    public static final int			HI_SCRIPT_LIBRARY           = 756;
    public static final int         BYPASS_IPV6                 = 757;
    public static final int			MANAGEMENT_SERVER_LIST      = 758;
    public static final int         SE_SYSLOG_SETTING           = 759;
    public static final int			PRIVATE_INSIGHT_SERVER_GROUP = 760;
    /**
     * PRIVATE_INSIGHT_SERVER at 761 is the highest id, so the next new token takes 762. Placing a
     * new line in the middle with a fresh number would break the rule that source order matches
     * numeric order. Placing it there with an existing number would create a duplicate.
     */
    public static final int			PRIVATE_INSIGHT_SERVER = 761;
    // Add new Token Id here ...


} // end of interface declaration
