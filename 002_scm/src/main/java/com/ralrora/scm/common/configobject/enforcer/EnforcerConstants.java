/*
 * Declares one int code for each enforcer configuration object type, numbered one after another
 * from 393217 to 393290. The same numbers appear as literals in EnforcerObjectManager, which maps
 * element names to these codes and builds objects from them, and in Domains, whose getObjectType
 * returns DOMAINS and whose child group is keyed by DOMAIN. Nothing ties a constant to its literal
 * twin, so the two must be changed together.
 */
package com.ralrora.scm.common.configobject.enforcer;

/**
 * Fields of an interface are implicitly public, static and final. A class that implements this
 * interface can use the names without qualification.
 */
public interface EnforcerConstants {
	/**
	 * The values have no gaps: each is one more than the one above it, giving 74 codes from 393217
	 * here to SYSLOG at 393290.
	 */
	public final static int RALRORA_ENFORCER = 393217;
	public final static int PRODUCT = 393218;
	public final static int VERSION = 393219;
	public final static int COMMON_PROFILE = 393220;
	public final static int LOG_SETTING = 393221;
	public final static int SYSTEM_LOG = 393222;
	public final static int CLIENT_LOG = 393223;
	public final static int TRAFFIC_LOG = 393224;
	public final static int NTP_SETTING = 393225;
	public final static int SEPM_HEALTH_CHECK = 393226;
	public final static int GATEWAY_ENFORCER_PROFILE = 393227;
	public final static int FAILOVER = 393228;
	public final static int BYPASS_DHCP_REQUEST = 393229;
	public final static int BYPASS_DNS_REQUEST = 393230;
	public final static int BYPASS_ARP = 393231;
	public final static int BYPASS_OTHER_PROTOCOL = 393232;
	public final static int GATEWAY_ALLOW_LEGACY_CLIENT = 393233;
	public final static int GATEWAY_LOCAL_AUTHENTICATION = 393234;
	public final static int AUTH_SECTION = 393235;
	public final static int AUTH_PARAMETER = 393236;
	public final static int ALLOW_ALL = 393237;
	public final static int ALLOW_NON_WINDOWS = 393238;
	public final static int CHECK_PROFILE_SN = 393239;
	public final static int POPUP_MESSAGE = 393240;
	public final static int HTTP_REDIRECT = 393241;
	public final static int CLIENT_IP_RANGE = 393242;
	public final static int IP_ADDRESS = 393243;
	public final static int SUBNET = 393244;
	public final static int IP_RANGE = 393245;
	public final static int TRUSTED_INTERNAL_IP_RANGE = 393246;
	public final static int TRUSTED_EXTERNAL_IP_RANGE = 393247;
	public final static int LAN_ENFORCER_PROFILE = 393248;
	public final static int LISTEN_PORT = 393249;
	public final static int LAN_ALLOW_LEGACY_CLIENT = 393250;
	public final static int LAN_LOCAL_AUTHENTICATION = 393251;
	public final static int SWITCH_SECTION = 393252;
	public final static int SWITCH_PROFILE = 393253;
	public final static int SWITCH = 393254;
	public final static int VLAN = 393255;
	public final static int SWITCH_ACTION = 393256;
	public final static int RADIUS_SECTION = 393257;
	public final static int RADIUS_SERVER = 393258;
	public final static int RADIUS_SERVER_GROUP = 393259;
	public final static int LAN_CHECK_PROFILE_SN = 393260;
	public final static int IGNORE_CHECK = 393261;
	public final static int MAB_SECTION = 393262;
	public final static int LAN_NETWORK_POLICY_SERVER = 393263;
	public final static int DHCP_ENFORCER_PROFILE = 393264;
	public final static int NAP_ENFORCER_PROFILE = 393265;
	/**
	 * DOMAINS (393266) is the container type and DOMAIN (393267) is its repeated child. Domains
	 * uses 393267 as the key of its only child group.
	 */
	public final static int DOMAINS = 393266;
	public final static int DOMAIN = 393267;
	public final static int DHCP_ALLOW_LEGACY_CLIENT = 393268;
	public final static int DHCP_LOCAL_AUTHENTICATION = 393269;
	public final static int DHCP_DNS_SPOOFING = 393270;
	public final static int DHCP_AUTH_SECTION = 393271;
	public final static int DHCP_AUTH_PARAMETER = 393272;
	public final static int DHCP_ALLOW_ALL = 393273;
	public final static int DHCP_ALLOW_NON_WINDOWS = 393274;
	public final static int DHCP_CHECK_PROFILE_SN = 393275;
	public final static int DHCP_POPUP_MESSAGE = 393276;
	public final static int DHCP_TRUSTED_MAC_LIST = 393277;
	public final static int LAN_TRUSTED_MAC_LIST = 393278;
	public final static int DHCP_MAC_ADDRESS = 393279;
	public final static int LAN_MAC_ADDRESS = 393280;
	public final static int DHCP_ADVANCED_TIMEOUT = 393281;
	public final static int DHCP_PARAMETERS = 393282;
	public final static int NORMAL_DHCP = 393283;
	public final static int QUARANTINE_DHCP = 393284;
	public final static int DHCP_SERVER = 393285;
	public final static int USER_CLASS_ID = 393286;
	public final static int SECURE_NETMASK = 393287;
	public final static int IMPORTED_MAC_ADDRESS = 393288;
	public final static int BYPASS_IPV6 = 393289;
	/**
	 * This is the highest code. A type added after it would take 393291 and would also need an
	 * entry in the manager's name table and in its factory switch.
	 */
	public final static int SYSLOG = 393290;
	
}
