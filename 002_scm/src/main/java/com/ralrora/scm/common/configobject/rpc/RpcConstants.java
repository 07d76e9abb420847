/*
 * Gives each config object type in the rpc namespace its own int code. A class returns that code
 * from getObjectType, and a container also uses it as the key of a child group. The codes run
 * consecutively, one apart, from SSA_REG_RESULT to PROFILE_DEPENDS, so no two names share a value.
 */
package com.ralrora.scm.common.configobject.rpc;

/**
 * Members of an interface are implicitly public, static and final, so the modifiers written here
 * change nothing. Any class can read the codes by name through RpcConstants, or unqualified by
 * implementing the interface.
 */
public interface RpcConstants  {
	/**
	 * This is the lowest code of the run, and each later constant is one more than the one before
	 * it. A code's position in the list is therefore its value minus this one: for
	 * REGISTER_CLIENT, 262214 - 262145 = 69, so it is the seventieth constant.
	 */
	public static final int SSA_REG_RESULT = 262145;
	public static final int REG_RESULT = 262146;
	public static final int ELS_LICENSE = 262147;
	public static final int SSA_REG_DATA = 262148;
	public static final int AGENT_INFO = 262149;
	public static final int SSA_HOST_INFO = 262150;
	public static final int EDR_INFO = 262151;
	public static final int LOW_BANDWIDTH_INFO = 262152;
	public static final int NETWORK_TRAFFIC_REDIRECTION_INFO = 262153;
	public static final int PUBLIC_KEY = 262154;
	public static final int CUSTOM_USER_INFO = 262155;
	public static final int NETWORK_IDENTITY = 262156;
	public static final int SSA_PRODUCT = 262157;
	public static final int SSAOS = 262158;
	public static final int PROCESSOR = 262159;
	public static final int MEMORY = 262160;
	public static final int BIOS = 262161;
	public static final int MOTHERBOARD = 262162;
	public static final int TPM_DEVICE = 262163;
	public static final int DN_SS = 262164;
	public static final int DNS = 262165;
	public static final int WIN_SS = 262166;
	public static final int WINS = 262167;
	public static final int DHCP_SERVER = 262168;
	public static final int SSA_PROFILE = 262169;
	public static final int SSAIDS = 262170;
	public static final int SSAUTC = 262171;
	public static final int SSANI_CS = 262172;
	public static final int SSANIC = 262173;
	public static final int SSA_INFO = 262174;
	public static final int AGENT_HI_INFO = 262175;
	public static final int MONIKER = 262176;
	public static final int ENFORCER_REG_RESULT = 262177;
	public static final int E_REG_RESULT = 262178;
	public static final int ENFORCER_REG_DATA = 262179;
	public static final int ENFORCER_INFO = 262180;
	public static final int ENFORCER_NETWORK_SETTING = 262181;
	public static final int INTERNAL_NIC = 262182;
	public static final int EXTERNAL_NIC = 262183;
	/**
	 * RpcData.getObjectType returns this code, so it identifies the container whose children are
	 * grouped under NAME_VALUE_PAIR and SQL_PARAMETER.
	 */
	public static final int RPC_DATA = 262184;
	/**
	 * RpcData uses this as the key of its NameValuePair group, both when its constructor creates
	 * the group and when getNameValuePair and getNameValuePairCount look it up. Because every one
	 * of those places names this constant rather than its number, changing the value keeps them in
	 * step.
	 */
	public static final int NAME_VALUE_PAIR = 262185;
	/**
	 * This is the key of RpcData's SqlParameter group, used in the same way as NAME_VALUE_PAIR by
	 * the constructor and by the SqlParameter accessors.
	 */
	public static final int SQL_PARAMETER = 262186;
	public static final int SEM_LOGIN_INFO = 262187;
	public static final int STATEOF_AGENTS = 262188;
	public static final int AGENT_STATE = 262189;
	public static final int LDAP_SETTING = 262190;
	public static final int ORGANIZATIONAL_UNIT = 262191;
	public static final int CONTAINER = 262192;
	public static final int USER = 262193;
	public static final int COMPUTER = 262194;
	public static final int DOMAIN_INFO = 262195;
	public static final int DOMAIN_USER = 262196;
	public static final int DOMAIN_GROUP = 262197;
	public static final int DOMAIN_COMPUTER = 262198;
	public static final int DOMAIN = 262199;
	public static final int AGENTS_UPDATE = 262200;
	public static final int AGENTS_DELETE = 262201;
	public static final int CLIENT_TRANSPORT_INFO = 262202;
	public static final int SYSTEM_INFO = 262203;
	public static final int THROUGHPUT = 262204;
	public static final int SERVER_SETTINGS = 262205;
	public static final int COMM_CONF = 262206;
	public static final int AGENT_COMMUNICATION_SETTING = 262207;
	public static final int SERVER_LIST = 262208;
	public static final int SERVER_PRIORITY_BLOCK = 262209;
	public static final int SERVER = 262210;
	public static final int SERVER_CERT_LIST = 262211;
	public static final int CERTIFICATE = 262212;
	public static final int LOG_SETTING = 262213;
	// registration
	public static final int REGISTER_CLIENT = 262214;
	public static final int AGENT_COMMAND = 262215;
	public static final int HARDWARE_KEY_ARRAY = 262216;
	public static final int HARDWARE_KEY = 262217;
	public static final int GROUP_ARRAY = 262218;
	public static final int GROUP = 262219;
	public static final int PROC_STAT = 262220;
	public static final int THREAD_INFO = 262221;
	public static final int LU_CONTENT_INFO_FOR_AGENT = 262222;
	public static final int LU_CONTENT_ENGINE_INFOS = 262223;
	public static final int LU_CONTENT_INFO = 262224;
	public static final int DEUCE = 262225;
	public static final int REBOOT_REQUIRED = 262226;
	public static final int DEPLOYMENT_STATUS = 262227;
	public static final int REASON = 262228;
	public static final int AUTO_UPGRADE = 262229;
	public static final int CLIENT_PACKAGE = 262230;
	public static final int DOWNLOAD_SETTING = 262231;
	public static final int PROFILE = 262232;
	public static final int SCHEDULE = 262233;
	public static final int NOTIFICATION = 262234;
	public static final int ENABLED_CLIENT_FEATURES = 262235;
	public static final int CLIENT_FEATURE = 262236;
	public static final int AUTO_UPGRADE_CONTENT_OPTION = 262237;
	public static final int ADD_ON_CLIENT_FEATURES = 262238;
	public static final int DISK = 262239;
	public static final int FIREWALL = 262240;
	public static final int EMBEDDED_FILTERS = 262241;
	public static final int INSTALLED_FEATURES = 262242;
	public static final int FEATURE = 262243;
	public static final int LICENSE_STATUS_INFO = 262244;
	public static final int GUP_STATUS = 262245;
	public static final int GUP_LIST = 262246;
	public static final int GUP_ITEM = 262247;
	public static final int GUP_ITEM_IPV6 = 262248;
	public static final int SSA_SERVER_VERSION_INFO = 262249;
	public static final int DATA_HANDLER_LIST = 262250;
	public static final int DATA_HANDLER = 262251;
	public static final int LICENSE_GUIDS = 262252;
	public static final int REBOOT_OPTIONS = 262253;
	public static final int IPL_RESPONSE = 262254;
	public static final int IPL_ENTITLEMENT = 262255;
	public static final int IPL_FULFILLMENT_ERROR = 262256;
	public static final int IPL_GENERAL_ERROR = 262257;
	public static final int IPL_USER_INPUT_ERROR = 262258;
	public static final int IPL_SERIAL_NUMBERS_WITH_ERROR = 262259;
	public static final int IPL_CITY_ERROR = 262260;
	public static final int IPL_COMPANY_NAME_ERROR = 262261;
	public static final int IPL_CONTACT_NAME_ERROR = 262262;
	public static final int IPL_COUNTRY_ERROR = 262263;
	public static final int IPL_EMAIL_ADDRESS_ERROR = 262264;
	public static final int IPL_PHONE_NUMBER_ERROR = 262265;
	public static final int IPL_POSTAL_CODE_ERROR = 262266;
	public static final int IPL_SERIAL_NUMBER_ERROR = 262267;
	public static final int IPL_STATE_OR_PROVINCE_ERROR = 262268;
	public static final int IPL_STREET_ADDRESS_ERROR = 262269;
	public static final int IPL_MAILING_ADDRESS_ERROR = 262270;
	public static final int IPL_REQUEST = 262271;
	public static final int IPL_SERIAL_NUMBER = 262272;
	/**
	 * This is the highest code in use, 128 above SSA_REG_RESULT, which gives 129 codes in all. The
	 * next value not taken by any constant is 262274.
	 */
	public static final int PROFILE_DEPENDS = 262273;
}
