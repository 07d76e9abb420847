/*
 * Holds fixed, ordered lists of database column names for tables and log views, plus four lists of
 * table names that differ only in which agent log views they include. Each list is a private
 * static array reached through static accessors: a copying getter hands out a fresh array, a
 * Length method gives the size, and a ByIndex method maps a position to a name or returns null
 * outside the array. A name's position is what pairs it with a value, so two lists holding the
 * same names in another order cannot be swapped. Nothing changes after class loading, so the
 * accessors can be called in any order.
 */
package com.ralrora.scm.util;

public class TableNamesConstantsArray implements TableNamesConstants {
	/**
	 * Log-database order for packet events, 22 names, led by EVENT_ID and EVENT_TIME rather than
	 * USN. Unlike AGENT_PACKET_COLUMN it has no EVENT_DATA, and only a copying getter reads it.
	 */
	private static final String[] AGENT_PACKET_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID",
		 "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "AGENT_ID",
		 "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP", "REMOTE_HOST_IP",
		 "REMOTE_HOST_NAME", "LOCAL_PORT", "REMOTE_PORT",
		 "TRAFFIC_DIRECTION", "BLOCKED", "APP_NAME", "ALERT",
		 "SEND_SNMP_TRAP"};

	/**
	 * Log-database order for security events, 31 names. AGENT_SECURITY_COLUMN holds these plus
	 * EVENT_DATA and starts with USN, so index 0 is EVENT_ID here but USN there.
	 */
	private static final String[] AGENT_SECURITY_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID",
		 "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "SEVERITY",
		 "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP",
		 "REMOTE_HOST_IP", "REMOTE_HOST_NAME", "TRAFFIC_DIRECTION",
		 "NETWORK_PROTOCOL", "HACK_TYPE", "BEGIN_TIME", "END_TIME",
		 "REPETITION", "APP_NAME", "EVENT_DESC", "ALERT", "SEND_SNMP_TRAP",
		 "LOCAL_HOST_MAC", "REMOTE_HOST_MAC", "LOCATION_NAME", "USER_NAME",
		 "DOMAIN_NAME"};

	/**
	 * 17 names; AGENT_SYSTEM_COLUMN has the same names reordered plus EVENT_DATA, giving 18.
	 */
	private static final String[] AGENT_SYSTEM_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID",
		 "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "SEVERITY",
		 "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "CATEGORY", "EVENT_SOURCE",
		 "EVENT_DESC", "SEND_SNMP_TRAP"};

	/**
	 * 34 names, the same set as AGENT_TRAFFIC_COLUMN with only EVENT_ID and EVENT_TIME moved to
	 * the front, so a lookup by name agrees between the two while a lookup by position does not.
	 */
	private static final String[] AGENT_TRAFFIC_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID",
		 "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "SEVERITY",
		 "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP",
		 "REMOTE_HOST_IP", "REMOTE_HOST_NAME", "NETWORK_PROTOCOL",
		 "LOCAL_PORT", "REMOTE_PORT", "TRAFFIC_DIRECTION", "BEGIN_TIME",
		 "END_TIME", "REPETITION", "APP_NAME", "BLOCKED", "RULE_ID",
		 "RULE_NAME", "ALERT", "SEND_SNMP_TRAP", "LOCAL_HOST_MAC",
		 "REMOTE_HOST_MAC", "LOCATION_NAME", "USER_NAME", "DOMAIN_NAME"};

	/**
	 * 31 names, the same set as AGENT_BEHAVIOR_COLUMN with EVENT_ID and EVENT_TIME first. Only a
	 * copying getter reads it.
	 */
	private static final String[] AGENT_BEHAVIOR_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID",
		 "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "SEVERITY",
		 "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "ACTION", "TEST_MODE",
		 "DESCRIPTION", "VAPI_NAME", "ENCODED_API_NAME", "BEGIN_TIME",
		 "END_TIME", "RULE_ID", "RULE_NAME", "CALLER_PROCESS_ID",
		 "CALLER_PROCESS_NAME", "CALLER_RETURN_ADDRESS",
		 "CALLER_RETURN_MODULE_NAME", "PARAMETER", "ALERT", "SEND_SNMP_TRAP",
		 "USER_NAME", "DOMAIN_NAME"};

	/**
	 * 12 names starting with EVENT_ID and, unlike the agent logs, with no EVENT_TIME.
	 * SERVER_ADMIN_COLUMN holds the same names with EVENT_ID moved to just after ADMIN_NAME.
	 */
	private static final String[] SERVER_ADMIN_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP",
		 "SEVERITY", "ADMIN_NAME", "EVENT_DESC", "MSG_ID", "ERROR_CODE",
		 "STACK_TRACE"};

	/**
	 * 10 names; SERVER_CLIENT_COLUMN has the same names but EVENT_ID at index 5 instead of 0.
	 */
	private static final String[] SERVER_CLIENT_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP",
		 "AGENT_ID", "HOST_NAME", "USER_NAME", "DOMAIN_NAME"};

	/**
	 * 6 names with no DOMAIN_ID; in SERVER_ENFORCER_COLUMN EVENT_ID sits at index 4 instead of 0.
	 */
	private static final String[] SERVER_ENFORCER_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "USN", "SITE_ID", "SERVER_ID", "TIME_STAMP",
		 "ENFORCER_ID"};

	/**
	 * 9 names. This is the only log-database array that also has Length and ByIndex accessors;
	 * SERVER_POLICY_COLUMN adds EVENT_DATA as a tenth name.
	 */
	private static final String[] SERVER_POLICY_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP",
		 "OBJECT_ID", "ADMIN_ID", "EVENT_DESC"};

	/**
	 * 11 names, matching SERVER_SYSTEM_COLUMN except that EVENT_ID is first here and follows
	 * SEVERITY there.
	 */
	private static final String[] SERVER_SYSTEM_LOG_DATABASE_COLUMNS =
		{"EVENT_ID", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP",
		 "SEVERITY", "EVENT_DESC", "MSG_ID", "ERROR_CODE", "STACK_TRACE"};

	/**
	 * The enforcer log arrays start with USN, as the plain column arrays do. This one equals
	 * ENFORCER_CLIENT_COLUMN name for name and position for position, 16 names.
	 */
	private static final String[] ENFORCER_CLIENT_LOG_DATABASE_COLUMNS =
		{"USN", "DOMAIN_ID", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME",
		 "ENFORCER_ID", "ENFORCER_TYPE", "CLIENT_ID", "REMOTE_HOST", "ACTION",
		 "PERIOD", "EVENT_DESC", "REMOTE_HOST_MAC", "REMOTE_HOST_INFO",
		 "EXTENDED_INFO"};

	/**
	 * 9 names with no DOMAIN_ID, identical in content and order to ENFORCER_SYSTEM_COLUMN.
	 */
	private static final String[] ENFORCER_SYSTEM_LOG_DATABASE_COLUMNS =
		{"USN", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME",
		 "ENFORCER_ID", "ENFORCER_TYPE", "SEVERITY", "EVENT_DESC"};

	/**
	 * 21 names. ENFORCER_TRAFFIC_COLUMN lacks CLIENT_ID, so from index 8 on the two arrays are
	 * offset by one: index 8 is CLIENT_ID here and LOCAL_HOST_IP there.
	 */
	private static final String[] ENFORCER_TRAFFIC_LOG_DATABASE_COLUMNS =
		{"USN", "DOMAIN_ID", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME",
		 "ENFORCER_ID", "ENFORCER_TYPE", "CLIENT_ID", "LOCAL_HOST_IP",
		 "REMOTE_HOST_IP", "NETWORK_PROTOCOL", "LOCAL_PORT", "REMOTE_PORT",
		 "TRAFFIC_DIRECTION", "BEGIN_TIME", "END_TIME", "BLOCKED",
		 "TOTAL_BYTES", "REPETITION", "ALERT"};

	/**
	 * 7 names; like many table arrays below, it carries USN, TIME_STAMP and DELETED.
	 */
	private static final String[] AGENT_APPLICATION_COLUMN =
		{"AGENT_ID", "APPLIATION_ID", "LOCATION_ID", "LAST_ACCESS_TIME",
		 "USN", "TIME_STAMP", "DELETED"};

	/**
	 * 13 names: the nine BINARY_FILE_COLUMN names in the same order, then REF_ID, NAME,
	 * DESCRIPTION and LAST_MODIFY_TIME, so indexes 0 to 8 name the same column in both arrays.
	 */
	private static final String[] BASIC_METADATA_COLUMN =
		{"CHECKSUM", "CONTENT", "DELETED", "ID", "OWNER", "TIME_STAMP",
		 "TYPE", "USN", "DOMAIN_ID", "REF_ID", "NAME", "DESCRIPTION",
		 "LAST_MODIFY_TIME"};

	/**
	 * 9 names, identical in content and order to SYSTEM_STATE_COLUMN.
	 */
	private static final String[] BINARY_FILE_COLUMN =
		{"CHECKSUM", "CONTENT", "DELETED", "ID", "OWNER", "TIME_STAMP", "TYPE",
		 "USN", "DOMAIN_ID"};

	/**
	 * 10 names; shares APP_HASH with SEM_APPLICATION_COLUMN and AGENT_ID with the agent arrays.
	 */
	private static final String[] COMPUTER_APPLICATION_COLUMN =
		{"AGENT_ID", "DOMAIN_ID", "APP_HASH", "LOCATION_ID", "COMPUTER_ID",
		 "GROUP_ID", "LAST_ACCESS_TIME", "USN", "TIME_STAMP", "DELETED"};

	/**
	 * 4 names, so the valid indexes are 0 to 3 and ByIndex(4) returns null.
	 */
	private static final String[] IDENTITY_MAP_COLUMN =
		{"ID", "NAME", "TYPE", "DOMAIN_ID"};

	/**
	 * 12 names ending with USN, TIME_STAMP and DELETED at indexes 9 to 11.
	 */
	private static final String[] LAN_DEVICE_DETECTED_COLUMN =
		{"LAN_DEVICE_ID", "AGENT_ID", "COMPUTER_ID", "HASH", "MAC_ADDRESS",
		 "IP_ADDRESS", "DEVICE_DETECTED_TIME", "ALERT", "SEND_SNMP_TRAP",
		 "USN", "TIME_STAMP", "DELETED"};

	/**
	 * 11 names; besides single MAC and IP values it lists SUBNET_MASK and an
	 * IP_RANGE_START/IP_RANGE_END pair.
	 */
	private static final String[] LAN_DEVICE_EXCLUDED_COLUMN =
		{"EXCLUDED_ID", "HASH", "EXCLUDE_MODE", "MAC_ADDRESS", "IP_ADDRESS",
		 "SUBNET_MASK", "IP_RANGE_START", "IP_RANGE_END", "USN", "TIME_STAMP",
		 "DELETED"};

	/**
	 * 10 names ending with USN, TIME_STAMP and DELETED.
	 */
	private static final String[] LEGACY_AGENT_COLUMN =
		{"LEGACY_AGENT_ID", "GROUP_ID", "POLICY_MODE", "LAN_SENSOR",
		 "CLIENT_ID", "COMPUTER_ID", "AGENT_ID", "USN", "TIME_STAMP",
		 "DELETED"};

	/**
	 * 6 names with SHA2 last; unlike BASIC_METADATA_COLUMN it has DELETED but no USN or
	 * TIME_STAMP.
	 */
	private static final String[] LOCAL_METADATA_COLUMN =
		{"ID", "TYPE", "CHECKSUM", "CONTENT", "DELETED", "SHA2"};

	/**
	 * 7 names and, unlike BASIC_METADATA_COLUMN, no USN, TIME_STAMP or DELETED.
	 */
	private static final String[] LOG_CONFIG_COLUMN =
		{"LOG_TYPE", "TABLE_LIST", "THRESHOLD", "EXPIRATION", "CURRENT_TABLE",
		 "CURRENT_ROWS", "SWITCH_TIME"};

	/**
	 * 11 names; DELETED is at index 9, with SHA2 after it at index 10.
	 */
	private static final String[] REPORTS_COLUMN =
		{"ID", "TYPE", "REPORT_TIME", "SITE_ID", "DOMAIN_ID", "CHECKSUM",
		 "CONTENT", "USN", "TIME_STAMP", "DELETED", "SHA2"};

	/**
	 * A single name, so index 0 gives SEQ_NUM and every other index gives null.
	 */
	private static final String[] SE_GLOBALS_COLUMN =
		{"SEQ_NUM"};

	/**
	 * 40 names. DELETED is not last: it sits at index 33 and six more names follow, so code that
	 * takes the final index as DELETED would read PEPA_ONOFF.
	 */
	private static final String[] SEM_AGENT_COLUMN =
		{"AGENT_ID", "AGENT_TYPE", "R_OS_TYPE", "COMPUTER_ID", "DOMAIN_ID",
		 "GROUP_ID", "AGENT_VERSION", "PROFILE_VERSION", "PROFILE_SERIAL_NO",
		 "PROFILE_CHECKSUM", "IDS_VERSION", "IDS_SERIAL_NO", "IDS_CHECKSUM",
		 "HI_STATUS", "HI_REASONCODE", "HI_REASONDESC", "CREATION_TIME",
		 "STATUS", "LAST_UPDATE_TIME", "LAST_SERVER_ID", "LAST_SITE_ID",
		 "ATTRIBUTE_EXTENSION", "FULL_NAME", "EMAIL", "JOB_TITLE",
		 "DEPARTMENT", "EMPLOYEE_NUMBER", "EMPLOYMENT_STATUS", "OFFICE_PHONE",
		 "MOBILE_PHONE", "HOME_PHONE", "USN", "TIME_STAMP", "DELETED",
		 "FREE_DISK", "FREE_MEM", "TIMEZONE", "INSTALL_TYPE",
		 "PEP_ONOFF", "PEPA_ONOFF"};

	/**
	 * 17 names; DELETED is at index 11 and five names follow it, ending with COMPANY_NAME at 16.
	 */
	private static final String[] SEM_APPLICATION_COLUMN =
		{"DOMAIN_ID", "APP_HASH", "APPLICATION_NAME", "APPLICATION_PATH",
		 "APP_DESCRIPTION", "CHECKSUM", "FILE_SIZE", "VERSION",
		 "LAST_MODIFY_TIME", "USN", "TIME_STAMP", "DELETED", "SHA2",
		 "SIGNER_NAME", "SHA1", "INTERESTING", "COMPANY_NAME"};

	/**
	 * 22 names, with USN, TIME_STAMP and DELETED last at indexes 19 to 21.
	 */
	private static final String[] SEM_CLIENT_COLUMN =
		{"CLIENT_ID", "DOMAIN_ID", "GROUP_ID", "GROUP_IS_OU", "OU_GUID",
		 "POLICY_MODE", "COMPUTER_ID", "HARDWARE_KEY", "COMPUTER_NAME",
		 "COMPUTER_DOMAIN_NAME", "DESCRIPTION", "USER_NAME", "FULL_NAME",
		 "USER_DOMAIN_NAME", "HASH", "PIN_MARK", "EXTRA_FEATURE", "CREATOR",
		 "CREATION_TIME", "USN", "TIME_STAMP", "DELETED"};

	/**
	 * 48 names. The four network slots repeat MAC_ADDR, IP_ADDR, GATEWAY, SUBNET_MASK, and slot n
	 * starts at index 17 + 4n: slot 1 at 21, slot 4 at 33. Eight names follow DELETED at 39.
	 */
	private static final String[] SEM_COMPUTER_COLUMN =
		{"COMPUTER_ID", "DOMAIN_ID", "HARDWARE_KEY", "COMPUTER_NAME",
		 "COMPUTER_DOMAIN_NAME", "COMPUTER_DESCRIPTION", "PROCESSOR_TYPE",
		 "PROCESSOR_CLOCK", "PROCESSOR_NUM", "MEMORY", "BIOS_VERSION",
		 "TPM_DEVICE", "OPERATION_SYSTEM", "SERVICE_PACK", "CURRENT_LOGIN_USER",
		 "CURRENT_LOGIN_DOMAIN", "DNS_SERVER1", "DNS_SERVER2", "WINS_SERVER1",
		 "WINS_SERVER2", "DHCP_SERVER", "MAC_ADDR1", "IP_ADDR1", "GATEWAY1",
		 "SUBNET_MASK1", "MAC_ADDR2", "IP_ADDR2", "GATEWAY2", "SUBNET_MASK2",
		 "MAC_ADDR3", "IP_ADDR3", "GATEWAY3", "SUBNET_MASK3", "MAC_ADDR4",
		 "IP_ADDR4", "GATEWAY4", "SUBNET_MASK4", "USN", "TIME_STAMP",
		 "DELETED", "OS_LANG", "DISK_TOTAL", "HYPERVISOR_VENDOR_ID", "UUID",
		 "EWF", "FBWF", "UWF", "PUB_KEY"};

	/**
	 * 2 names: GROUP_ID at 0 and PROFILE_SERIAL_NO at 1.
	 */
	private static final String[] SERIAL_NUMBERS_COLUMN =
		{"GROUP_ID", "PROFILE_SERIAL_NO"};

	/**
	 * 9 names, identical to BINARY_FILE_COLUMN.
	 */
	private static final String[] SYSTEM_STATE_COLUMN =
		{"CHECKSUM", "CONTENT", "DELETED", "ID", "OWNER", "TIME_STAMP",
		 "TYPE", "USN", "DOMAIN_ID"};

	/**
	 * The same 31 names as AGENT_BEHAVIOR_LOG_DATABASE_COLUMNS, but led by USN and the location
	 * IDs, with EVENT_ID at index 7 and no EVENT_DATA.
	 */
	private static final String[] AGENT_BEHAVIOR_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID",
		 "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "SEVERITY", "AGENT_ID",
		 "HARDWARE_KEY", "HOST_NAME", "ACTION", "TEST_MODE", "DESCRIPTION",
		 "VAPI_NAME", "ENCODED_API_NAME", "BEGIN_TIME", "END_TIME", "RULE_ID"
		 , "RULE_NAME", "CALLER_PROCESS_ID", "CALLER_PROCESS_NAME",
		 "CALLER_RETURN_ADDRESS", "CALLER_RETURN_MODULE_NAME", "PARAMETER",
		 "ALERT", "SEND_SNMP_TRAP", "USER_NAME", "DOMAIN_NAME"};

	/**
	 * 23 names, one more than the packet log-database array, with EVENT_DATA last at index 22.
	 * There is no SEVERITY in either packet list.
	 */
	private static final String[] AGENT_PACKET_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID",
		 "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "AGENT_ID", "HARDWARE_KEY",
		 "HOST_NAME", "LOCAL_HOST_IP", "REMOTE_HOST_IP", "REMOTE_HOST_NAME",
		 "LOCAL_PORT", "REMOTE_PORT", "TRAFFIC_DIRECTION", "BLOCKED", "APP_NAME",
		 "ALERT", "SEND_SNMP_TRAP", "EVENT_DATA"};

	/**
	 * 32 names; EVENT_DATA is at index 24, between EVENT_DESC and ALERT.
	 */
	private static final String[] AGENT_SECURITY_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID",
		 "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "SEVERITY", "AGENT_ID",
		 "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP", "REMOTE_HOST_IP",
		 "REMOTE_HOST_NAME", "TRAFFIC_DIRECTION", "NETWORK_PROTOCOL",
		 "HACK_TYPE", "BEGIN_TIME", "END_TIME", "REPETITION", "APP_NAME",
		 "EVENT_DESC", "EVENT_DATA", "ALERT", "SEND_SNMP_TRAP", "LOCAL_HOST_MAC",
		 "REMOTE_HOST_MAC", "LOCATION_NAME", "USER_NAME", "DOMAIN_NAME"};

	/**
	 * 18 names; EVENT_DATA is at index 16, followed only by SEND_SNMP_TRAP.
	 */
	private static final String[] AGENT_SYSTEM_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID",
		 "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "SEVERITY", "AGENT_ID",
		 "HARDWARE_KEY", "HOST_NAME", "CATEGORY", "EVENT_SOURCE", "EVENT_DESC",
		 "EVENT_DATA", "SEND_SNMP_TRAP"};

	/**
	 * 34 names and no EVENT_DATA, unlike the security and system agent arrays.
	 */
	private static final String[] AGENT_TRAFFIC_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID",
		 "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "SEVERITY", "AGENT_ID",
		 "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP", "REMOTE_HOST_IP",
		 "REMOTE_HOST_NAME", "NETWORK_PROTOCOL", "LOCAL_PORT", "REMOTE_PORT",
		 "TRAFFIC_DIRECTION", "BEGIN_TIME", "END_TIME", "REPETITION", "APP_NAME",
		 "BLOCKED", "RULE_ID", "RULE_NAME", "ALERT", "SEND_SNMP_TRAP",
		 "LOCAL_HOST_MAC", "REMOTE_HOST_MAC", "LOCATION_NAME", "USER_NAME",
		 "DOMAIN_NAME"};

	/**
	 * Same 16 names in the same order as ENFORCER_CLIENT_LOG_DATABASE_COLUMNS.
	 */
	private static final String[] ENFORCER_CLIENT_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME",
		 "ENFORCER_ID", "ENFORCER_TYPE", "CLIENT_ID", "REMOTE_HOST", "ACTION",
		 "PERIOD", "EVENT_DESC", "REMOTE_HOST_MAC", "REMOTE_HOST_INFO",
		 "EXTENDED_INFO"};

	/**
	 * Same 9 names in the same order as ENFORCER_SYSTEM_LOG_DATABASE_COLUMNS.
	 */
	private static final String[] ENFORCER_SYSTEM_COLUMN =
		{"USN", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME",
		 "ENFORCER_ID", "ENFORCER_TYPE", "SEVERITY", "EVENT_DESC"};

	/**
	 * 20 names; no CLIENT_ID, unlike the 21-name log-database list.
	 */
	private static final String[] ENFORCER_TRAFFIC_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME",
		 "ENFORCER_ID", "ENFORCER_TYPE", "LOCAL_HOST_IP", "REMOTE_HOST_IP",
		 "NETWORK_PROTOCOL", "LOCAL_PORT", "REMOTE_PORT", "TRAFFIC_DIRECTION",
		 "BEGIN_TIME", "END_TIME", "BLOCKED", "TOTAL_BYTES", "REPETITION",
		 "ALERT"};

	/**
	 * 12 names; EVENT_ID is at index 7, after ADMIN_NAME.
	 */
	private static final String[] SERVER_ADMIN_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "SEVERITY",
		 "ADMIN_NAME", "EVENT_ID", "EVENT_DESC", "MSG_ID", "ERROR_CODE",
		 "STACK_TRACE"};

	/**
	 * 10 names; EVENT_ID at index 5.
	 */
	private static final String[] SERVER_CLIENT_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "EVENT_ID",
		 "AGENT_ID", "HOST_NAME", "USER_NAME", "DOMAIN_NAME"};

	/**
	 * 6 names; EVENT_ID at index 4 and no DOMAIN_ID.
	 */
	private static final String[] SERVER_ENFORCER_COLUMN =
		{"USN", "SITE_ID", "SERVER_ID", "TIME_STAMP", "EVENT_ID",
		 "ENFORCER_ID"};

	/**
	 * 10 names: the policy log-database names reordered, plus EVENT_DATA last at index 9.
	 */
	private static final String[] SERVER_POLICY_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "EVENT_ID",
		 "OBJECT_ID", "ADMIN_ID", "EVENT_DESC", "EVENT_DATA"};

	/**
	 * 11 names; EVENT_ID at index 6, after SEVERITY.
	 */
	private static final String[] SERVER_SYSTEM_COLUMN =
		{"USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "SEVERITY",
		 "EVENT_ID", "EVENT_DESC", "MSG_ID", "ERROR_CODE", "STACK_TRACE"};

	/**
	 * 7 names. Only a copying getter reads this array, and no table-name list below names it.
	 */
	private static final String[] GUP_LIST_COLUMNS =
		{"GUP_ID", "COMPUTER_ID", "IP_ADDRESS", "PORT", "USN", "TIME_STAMP", "DELETED"};

	/**
	 * 30 entries: 17 table names followed by 13 view names prefixed V_, five agent, three enforcer
	 * and five server logs.
	 */
	private static final String[] TABLE_NAME_ALL =
		{"BASIC_METADATA", "BINARY_FILE", "COMPUTER_APPLICATION",
		 "IDENTITY_MAP", "LAN_DEVICE_DETECTED", "LAN_DEVICE_EXCLUDED",
		 "LEGACY_AGENT", "LOCAL_METADATA", "LOG_CONFIG", "REPORTS", "SE_GLOBAL",
		 "SEM_AGENT", "SEM_APPLICATION", "SEM_CLIENT", "SEM_COMPUTER",
		 "SERIAL_NUMBERS", "SYSTEM_STATE", "V_AGENT_BEHAVIOR_LOG",
		 "V_AGENT_PACKET_LOG", "V_AGENT_SECURITY_LOG", "V_AGENT_SYSTEM_LOG",
		 "V_AGENT_TRAFFIC_LOG", "V_ENFORCER_CLIENT_LOG", "V_ENFORCER_SYSTEM_LOG",
		 "V_ENFORCER_TRAFFIC_LOG", "V_SERVER_ADMIN_LOG", "V_SERVER_CLIENT_LOG",
		 "V_SERVER_ENFORCER_LOG", "V_SERVER_POLICY_LOG", "V_SERVER_SYSTEM_LOG"};

	/**
	 * 28 entries: TABLE_NAME_ALL minus V_AGENT_PACKET_LOG and V_AGENT_TRAFFIC_LOG, with the rest
	 * in the same order.
	 */
	private static final String[] TABLE_NAME_NO_FIREWALL =
		{"BASIC_METADATA", "BINARY_FILE", "COMPUTER_APPLICATION",
		 "IDENTITY_MAP", "LAN_DEVICE_DETECTED", "LAN_DEVICE_EXCLUDED",
		 "LEGACY_AGENT", "LOCAL_METADATA", "LOG_CONFIG", "REPORTS", "SE_GLOBAL",
		 "SEM_AGENT", "SEM_APPLICATION", "SEM_CLIENT", "SEM_COMPUTER",
		 "SERIAL_NUMBERS", "SYSTEM_STATE", "V_AGENT_BEHAVIOR_LOG",
		 "V_AGENT_SECURITY_LOG", "V_AGENT_SYSTEM_LOG", "V_ENFORCER_CLIENT_LOG",
		 "V_ENFORCER_SYSTEM_LOG", "V_ENFORCER_TRAFFIC_LOG", "V_SERVER_ADMIN_LOG",
		 "V_SERVER_CLIENT_LOG", "V_SERVER_ENFORCER_LOG", "V_SERVER_POLICY_LOG",
		 "V_SERVER_SYSTEM_LOG"};

	/**
	 * 29 entries: TABLE_NAME_ALL minus V_AGENT_BEHAVIOR_LOG only.
	 */
	private static final String[] TABLE_NAME_NO_OSPROTECTION =
		{"BASIC_METADATA", "BINARY_FILE", "COMPUTER_APPLICATION",
		 "IDENTITY_MAP", "LAN_DEVICE_DETECTED", "LAN_DEVICE_EXCLUDED",
		 "LEGACY_AGENT", "LOCAL_METADATA", "LOG_CONFIG", "REPORTS", "SE_GLOBAL",
		 "SEM_AGENT", "SEM_APPLICATION", "SEM_CLIENT", "SEM_COMPUTER",
		 "SERIAL_NUMBERS", "SYSTEM_STATE", "V_AGENT_PACKET_LOG",
		 "V_AGENT_SECURITY_LOG", "V_AGENT_SYSTEM_LOG", "V_AGENT_TRAFFIC_LOG",
		 "V_ENFORCER_CLIENT_LOG", "V_ENFORCER_SYSTEM_LOG",
		 "V_ENFORCER_TRAFFIC_LOG", "V_SERVER_ADMIN_LOG", "V_SERVER_CLIENT_LOG",
		 "V_SERVER_ENFORCER_LOG", "V_SERVER_POLICY_LOG", "V_SERVER_SYSTEM_LOG"};

	/**
	 * 27 entries: TABLE_NAME_ALL without all three of V_AGENT_BEHAVIOR_LOG, V_AGENT_PACKET_LOG and
	 * V_AGENT_TRAFFIC_LOG, so it is the intersection of the two lists above.
	 */
	private static final String[] TABLE_NAME_NO_FIRWALL_AND_OSPROTECTION =
		{"BASIC_METADATA", "BINARY_FILE", "COMPUTER_APPLICATION",
		 "IDENTITY_MAP", "LAN_DEVICE_DETECTED", "LAN_DEVICE_EXCLUDED",
		 "LEGACY_AGENT", "LOCAL_METADATA", "LOG_CONFIG", "REPORTS", "SE_GLOBAL",
		 "SEM_AGENT", "SEM_APPLICATION", "SEM_CLIENT", "SEM_COMPUTER",
		 "SERIAL_NUMBERS", "SYSTEM_STATE", "V_AGENT_SECURITY_LOG",
		 "V_AGENT_SYSTEM_LOG", "V_ENFORCER_CLIENT_LOG", "V_ENFORCER_SYSTEM_LOG",
		 "V_ENFORCER_TRAFFIC_LOG", "V_SERVER_ADMIN_LOG", "V_SERVER_CLIENT_LOG",
		 "V_SERVER_ENFORCER_LOG", "V_SERVER_POLICY_LOG", "V_SERVER_SYSTEM_LOG"};

	/**
	 * Each call returns a new array. Array clone copies the references, and Strings cannot change,
	 * so writes into the result do not reach the shared constant. This list has no Length or
	 * ByIndex pair.
	 */
	public static String[] getAgentPacketLogDatabaseColumns() {
		return AGENT_PACKET_LOG_DATABASE_COLUMNS.clone();
	}

	/**
	 * Returns the plain security order, USN at index 0 and EVENT_DATA at 24, not the log-database
	 * order.
	 */
	public static String[] getAgentSecurityColumns() {
		return AGENT_SECURITY_COLUMN.clone();
	}

	/**
	 * Reads the length from the shared array without copying it; the value is 32.
	 */
	public static int getAgentSecurityColumnsLength() {
		return AGENT_SECURITY_COLUMN.length;
	}

	/**
	 * Lets a caller walk the columns by position without copying the array, for example with a
	 * loop from 0 to getAgentSecurityColumnsLength() - 1.
	 */
	public static final String getAgentSecurityColumnsByIndex(int index) {
		// index <= length - 1 is the same test as index < length. With 32 names, index 31 gives
		// DOMAIN_NAME, while 32 or -1 falls to the null branch instead of throwing
		// ArrayIndexOutOfBoundsException, so callers must check for null.
		if (index >= 0 && index <= getAgentSecurityColumnsLength() - 1) {
			return AGENT_SECURITY_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the 31-name log order. Code that mixes it with getAgentSecurityColumns has to
	 * match columns by name, because positions differ from index 0 on.
	 */
	public static String[] getAgentSecurityLogDatabaseColumns() {
		return AGENT_SECURITY_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getAgentSystemColumns() {
		return AGENT_SYSTEM_COLUMN.clone();
	}

	/**
	 * Returns 18.
	 */
	public static int getAgentSystemColumnsLength() {
		return AGENT_SYSTEM_COLUMN.length;
	}

	public static final String getAgentSystemColumnsByIndex(int index) {
		// For the 18 names, index 16 gives EVENT_DATA, 17 gives SEND_SNMP_TRAP, and 18 gives null.
		if (index >= 0 && index <= getAgentSystemColumnsLength() - 1) {
			return AGENT_SYSTEM_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the 17-name log order, with no EVENT_DATA.
	 */
	public static String[] getAgentSystemLogDatabaseColumns() {
		return AGENT_SYSTEM_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getAgentTrafficColumns() {
		return AGENT_TRAFFIC_COLUMN.clone();
	}

	/**
	 * Returns 34, the same count as the log-database traffic list.
	 */
	public static int getAgentTrafficColumnsLength() {
		return AGENT_TRAFFIC_COLUMN.length;
	}

	public static final String getAgentTrafficColumnsByIndex(int index) {
		// Index 0 gives USN here; the log-database list, which has no ByIndex accessor, would have
		// EVENT_ID there.
		if (index >= 0 && index <= getAgentTrafficColumnsLength() - 1) {
			return AGENT_TRAFFIC_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the 34-name log order.
	 */
	public static String[] getAgentTrafficLogDatabaseColumns() {
		return AGENT_TRAFFIC_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getBasicMetadataColumns() {
		return BASIC_METADATA_COLUMN.clone();
	}

	/**
	 * Returns 13.
	 */
	public static int getBasicMetadataColumnsLength() {
		return BASIC_METADATA_COLUMN.length;
	}

	public static final String getBasicMetadataColumnsByIndex(int index) {
		// Index 8 gives DOMAIN_ID, the last name shared with BINARY_FILE_COLUMN, and index 9 gives
		// REF_ID.
		if (index >= 0 && index <= getBasicMetadataColumnsLength() - 1) {
			return BASIC_METADATA_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getBinaryFileColumns() {
		return BINARY_FILE_COLUMN.clone();
	}

	/**
	 * Returns 9, the same as getSystemStateColumnsLength.
	 */
	public static int getBinaryFileColumnsLength() {
		return BINARY_FILE_COLUMN.length;
	}

	public static final String getBinaryFileColumnsByIndex(int index) {
		// Indexes 0 to 8 give the same names as getSystemStateColumnByIndex; 9 gives null.
		if (index >= 0 && index <= getBinaryFileColumnsLength() - 1) {
			return BINARY_FILE_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getComputerApplicationColumns() {
		return COMPUTER_APPLICATION_COLUMN.clone();
	}

	/**
	 * Returns 10.
	 */
	public static int getComputerApplicationColumnsLength() {
		return COMPUTER_APPLICATION_COLUMN.length;
	}

	public static final String getComputerApplicationColumnsByIndex(int index) {
		// Index 2 gives APP_HASH.
		if (index >= 0 && index <= getComputerApplicationColumnsLength() - 1) {
			return COMPUTER_APPLICATION_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getEnforcerClientColumns() {
		return ENFORCER_CLIENT_COLUMN.clone();
	}

	/**
	 * Returns 16.
	 */
	public static int getEnforcerClientColumnsLength() {
		return ENFORCER_CLIENT_COLUMN.length;
	}

	public static final String getEnforcerClientColumnsByIndex(int index) {
		// Because the log-database client list has the same order, an index read here also names
		// the same column in that list.
		if (index >= 0 && index <= getEnforcerClientColumnsLength() - 1) {
			return ENFORCER_CLIENT_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * Same contents as getEnforcerClientColumns, still a separate copy.
	 */
	public static String[] getEnforcerClientLogDatabaseColumns() {
		return ENFORCER_CLIENT_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getEnforcerSystemColumns() {
		return ENFORCER_SYSTEM_COLUMN.clone();
	}

	public static int getEnforcerSystemColumnsLength() {
		// Returns 9.
		return ENFORCER_SYSTEM_COLUMN.length;
	}

	public static final String getEnforcerSystemColumnsByIndex(int index) {
		if (index >= 0 && index <= getEnforcerSystemColumnsLength() - 1) {
			// Index 7 gives SEVERITY and index 9 gives null.
			return ENFORCER_SYSTEM_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getEnforcerSystemLogDatabaseColumns() {
		return ENFORCER_SYSTEM_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getEnforcerTrafficColumns() {
		return ENFORCER_TRAFFIC_COLUMN.clone();
	}

	public static int getEnforcerTrafficColumnsLength() {
		// Returns 20, one fewer than the log-database traffic list.
		return ENFORCER_TRAFFIC_COLUMN.length;
	}

	public static final String getEnforcerTrafficColumnsByIndex(int index) {
		// Index 8 gives LOCAL_HOST_IP here, while index 8 of the log-database list is CLIENT_ID.
		if (index >= 0 && index <= getEnforcerTrafficColumnsLength() - 1) {
			return ENFORCER_TRAFFIC_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the 21-name list that includes CLIENT_ID.
	 */
	public static String[] getEnforcerTrafficLogDatabaseColumns() {
		return ENFORCER_TRAFFIC_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getIdentityMapColumn() {
		return IDENTITY_MAP_COLUMN.clone();
	}

	/**
	 * Returns 4.
	 */
	public static int getIdentityMapColumnLength() {
		return IDENTITY_MAP_COLUMN.length;
	}

	public static final String getIdentityMapColumnByIndex(int index) {
		// Valid indexes are 0 to 3; ID is at 0 and DOMAIN_ID at 3.
		if (index >= 0 && index <= getIdentityMapColumnLength() - 1) {
			return IDENTITY_MAP_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getLanDeviceDetectedColumn() {
		return LAN_DEVICE_DETECTED_COLUMN.clone();
	}

	public static int getLanDeviceDetectedColumnLength() {
		// Returns 12.
		return LAN_DEVICE_DETECTED_COLUMN.length;
	}

	public static final String getLanDeviceDetectedColumnByIndex(int index) {
		// Index 11 gives DELETED and 12 gives null.
		if (index >= 0 && index <= getLanDeviceDetectedColumnLength() - 1) {
			return LAN_DEVICE_DETECTED_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getLanDeviceExcludedColumn() {
		return LAN_DEVICE_EXCLUDED_COLUMN.clone();
	}

	public static int getLanDeviceExcludedColumnLength() {
		// Returns 11.
		return LAN_DEVICE_EXCLUDED_COLUMN.length;
	}

	public static final String getLanDeviceExcludedColumnByIndex(int index) {
		// Index 6 gives IP_RANGE_START and 7 gives IP_RANGE_END.
		if (index >= 0 && index <= getLanDeviceExcludedColumnLength() - 1) {
			return LAN_DEVICE_EXCLUDED_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getLegacyAgentColumn() {
		return LEGACY_AGENT_COLUMN.clone();
	}

	public static int getLegacyAgentColumnLength() {
		// Returns 10.
		return LEGACY_AGENT_COLUMN.length;
	}

	public static final String getLegacyAgentColumnByIndex(int index) {
		if (index >= 0 && index <= getLegacyAgentColumnLength() - 1) {
			return LEGACY_AGENT_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getLocalMetadataColumn() {
		return LOCAL_METADATA_COLUMN.clone();
	}

	public static int getLocalMetadataColumnLength() {
		// Returns 6.
		return LOCAL_METADATA_COLUMN.length;
	}

	public static final String getLocalMetadataColumnByIndex(int index) {
		// Index 5 gives SHA2; there is no USN to look up here.
		if (index >= 0 && index <= getLocalMetadataColumnLength() - 1) {
			return LOCAL_METADATA_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getLogConfigColumn() {
		return LOG_CONFIG_COLUMN.clone();
	}

	public static int getLogConfigColumnLength() {
		// Returns 7.
		return LOG_CONFIG_COLUMN.length;
	}

	public static final String getLogConfigColumnByIndex(int index) {
		// Index 0 gives LOG_TYPE and 6 gives SWITCH_TIME.
		if (index >= 0 && index <= getLogConfigColumnLength() - 1) {
			return LOG_CONFIG_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getReportsColumn() {
		return REPORTS_COLUMN.clone();
	}

	public static int getReportsColumnLength() {
		// Returns 11.
		return REPORTS_COLUMN.length;
	}

	public static final String getReportsColumnByIndex(int index) {
		// Index 10 gives SHA2, which comes after DELETED at 9.
		if (index >= 0 && index <= getReportsColumnLength() - 1) {
			return REPORTS_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getSerialNumbersColumn() {
		return SERIAL_NUMBERS_COLUMN.clone();
	}

	public static int getSerialNumbersColumnLength() {
		// Returns 2.
		return SERIAL_NUMBERS_COLUMN.length;
	}

	public static final String getSerialNumbersColumnByIndex(int index) {
		// Only 0 and 1 are valid; 2 gives null.
		if (index >= 0 && index <= getSerialNumbersColumnLength() - 1) {
			return SERIAL_NUMBERS_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getServerAdminColumn() {
		return SERVER_ADMIN_COLUMN.clone();
	}

	public static int getServerAdminColumnLength() {
		// Returns 12.
		return SERVER_ADMIN_COLUMN.length;
	}

	public static final String getServerAdminColumnByIndex(int index) {
		// Index 7 gives EVENT_ID, while the log-database admin list has EVENT_ID at 0.
		if (index >= 0 && index <= getServerAdminColumnLength() - 1) {
			return SERVER_ADMIN_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the 12-name log order with EVENT_ID first.
	 */
	public static String[] getServerAdminLogDatabaseColumns() {
		return SERVER_ADMIN_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getServerClientColumn() {
		return SERVER_CLIENT_COLUMN.clone();
	}

	public static int getServerClientColumnLength() {
		// Returns 10.
		return SERVER_CLIENT_COLUMN.length;
	}

	public static final String getServerClientColumnByIndex(int index) {
		// Index 5 gives EVENT_ID.
		if (index >= 0 && index <= getServerClientColumnLength() - 1) {
			return SERVER_CLIENT_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the log order with EVENT_ID at index 0.
	 */
	public static String[] getServerClientLogDatabaseColumns() {
		return SERVER_CLIENT_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getServerEnforcerColumn() {
		return SERVER_ENFORCER_COLUMN.clone();
	}

	public static int getServerEnforcerColumnLength() {
		// Returns 6.
		return SERVER_ENFORCER_COLUMN.length;
	}

	public static final String getServerEnforcerColumnByIndex(int index) {
		// Index 4 gives EVENT_ID and 5 gives ENFORCER_ID.
		if (index >= 0 && index <= getServerEnforcerColumnLength() - 1) {
			return SERVER_ENFORCER_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the 6-name log order with EVENT_ID first.
	 */
	public static String[] getServerEnforcerLogDatabaseColumns() {
		return SERVER_ENFORCER_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getServerPolicyColumn() {
		return SERVER_POLICY_COLUMN.clone();
	}

	public static int getServerPolicyColumnLength() {
		// Returns 10.
		return SERVER_POLICY_COLUMN.length;
	}

	public static final String getServerPolicyColumnByIndex(int index) {
		// Index 9 gives EVENT_DATA, a position the 9-name policy log-database list does not have.
		if (index >= 0 && index <= getServerPolicyColumnLength() - 1) {
			return SERVER_POLICY_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getServerSystemColumn() {
		return SERVER_SYSTEM_COLUMN.clone();
	}

	public static int getServerSystemColumnLength() {
		// Returns 11.
		return SERVER_SYSTEM_COLUMN.length;
	}

	public static final String getServerSystemColumnByIndex(int index) {
		// Index 6 gives EVENT_ID, which follows SEVERITY.
		if (index >= 0 && index <= getServerSystemColumnLength() - 1) {
			return SERVER_SYSTEM_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the 11-name log order with EVENT_ID first.
	 */
	public static String[] getServerSystemLogDatabaseColumns() {
		return SERVER_SYSTEM_LOG_DATABASE_COLUMNS.clone();
	}

	public static String[] getSeGlobalsColumn() {
		return SE_GLOBALS_COLUMN.clone();
	}

	public static int getSeGlobalsColumnLength() {
		// Returns 1.
		return SE_GLOBALS_COLUMN.length;
	}

	public static final String getSeGlobalsColumnByIndex(int index) {
		// Only index 0 passes, giving SEQ_NUM.
		if (index >= 0 && index <= getSeGlobalsColumnLength() - 1) {
			return SE_GLOBALS_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getSystemStateColumn() {
		return SYSTEM_STATE_COLUMN.clone();
	}

	public static int getSystemStateColumnLength() {
		// Returns 9.
		return SYSTEM_STATE_COLUMN.length;
	}

	public static final String getSystemStateColumnByIndex(int index) {
		if (index >= 0 && index <= getSystemStateColumnLength() - 1) {
			return SYSTEM_STATE_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getTableNameAll() {
		// A copy of all 30 table and view names.
		return TABLE_NAME_ALL.clone();
	}

	public static String[] getTableNameNoFirewall() {
		// A copy of 28 names, without the packet and traffic agent views.
		return TABLE_NAME_NO_FIREWALL.clone();
	}

	public static String[] getTableNameNoFirwallAndOsprotection() {
		// A copy of 27 names, without the behavior, packet and traffic agent views.
		return TABLE_NAME_NO_FIRWALL_AND_OSPROTECTION.clone();
	}

	public static String[] getTableNameNoOsprotection() {
		// A copy of 29 names, without the behavior agent view.
		return TABLE_NAME_NO_OSPROTECTION.clone();
	}

	public static String[] getSemAgentColumn() {
		return SEM_AGENT_COLUMN.clone();
	}

	public static int getSemAgentColumnLength() {
		// Returns 40.
		return SEM_AGENT_COLUMN.length;
	}

	public static final String getSemAgentColumnByIndex(int index) {
		// Index 31 gives USN and 33 gives DELETED; 34 to 39 are the names that follow DELETED.
		if (index >= 0 && index <= getSemAgentColumnLength() - 1) {
			return SEM_AGENT_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getSemApplicationColumn() {
		return SEM_APPLICATION_COLUMN.clone();
	}

	public static int getSemApplicationColumnLength() {
		// Returns 17.
		return SEM_APPLICATION_COLUMN.length;
	}

	public static final String getSemApplicationColumnByIndex(int index) {
		// Index 1 gives APP_HASH, the name also found in COMPUTER_APPLICATION_COLUMN.
		if (index >= 0 && index <= getSemApplicationColumnLength() - 1) {
			return SEM_APPLICATION_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getSemClientColumn() {
		return SEM_CLIENT_COLUMN.clone();
	}

	public static int getSemClientColumnLength() {
		// Returns 22.
		return SEM_CLIENT_COLUMN.length;
	}

	public static final String getSemClientColumnByIndex(int index) {
		// Index 21 gives DELETED, the last valid position.
		if (index >= 0 && index <= getSemClientColumnLength() - 1) {
			return SEM_CLIENT_COLUMN[index];
		}
		else {
			return null;
		}
	}

	public static String[] getSemComputerColumn() {
		return SEM_COMPUTER_COLUMN.clone();
	}

	public static int getSemComputerColumnLength() {
		// Returns 48.
		return SEM_COMPUTER_COLUMN.length;
	}

	public static final String getSemComputerColumnByIndex(int index) {
		// For network slot n, the MAC name is at 17 + 4n, so index 25 gives MAC_ADDR2 and 27 gives
		// GATEWAY2.
		if (index >= 0 && index <= getSemComputerColumnLength() - 1) {
			return SEM_COMPUTER_COLUMN[index];
		}
		else {
			return null;
		}
	}

	/**
	 * @return Returns the SERVER_POLICY_LOG_DATABASE_COLUMNS.
	 */
	public static String[] getServerPolicyLogDatabaseColumns() {
		// The 9-name order with EVENT_ID at index 0 and no EVENT_DATA.
		return SERVER_POLICY_LOG_DATABASE_COLUMNS.clone();
	}

	/**
	 * @return Returns the SERVER_POLICY_LOG_DATABASE_COLUMNS' length.
	 */
	public static int getServerPolicyLogDatabaseColumnsLength() {
		// Returns 9, one fewer than getServerPolicyColumnLength.
		return SERVER_POLICY_LOG_DATABASE_COLUMNS.length;
	}

	/**
	 * @return Returns the SERVER_POLICY_LOG_DATABASE_COLUMNS by index.
	 */
	public static final String getServerPolicyLogDatabaseColumnsByIndex(int index) {
		// Index 8 gives EVENT_DESC; 9 is out of range here and gives null, although
		// getServerPolicyColumnByIndex(9) gives EVENT_DATA.
		if (index >= 0 && index <= getServerPolicyLogDatabaseColumnsLength() - 1) {
			return SERVER_POLICY_LOG_DATABASE_COLUMNS[index];
		}
		else {
			return null;
		}
	}

	/**
	 * A copy of the 7 names; there is no Length or ByIndex pair for this list.
	 */
	public static String[] getGupListColumns() {
		return GUP_LIST_COLUMNS.clone();
	}

    public static String[] getAgentApplicationColumns() {
        return AGENT_APPLICATION_COLUMN.clone();
    }

    public static int getAgentApplicationColumnsLength() {
        // Returns 7.
        return AGENT_APPLICATION_COLUMN.length;
    }

    public static final String getAgentApplicationColumnsByIndex(int index) {
        // Index 4 gives USN and 6 gives DELETED.
        if (index >= 0 && index <= getAgentApplicationColumnsLength() - 1) {
            return AGENT_APPLICATION_COLUMN[index];
        }
        else {
            return null;
        }
    }

    public static String[] getAgentBehaviorColumns() {
        return AGENT_BEHAVIOR_COLUMN.clone();
    }

    public static int getAgentBehaviorColumnsLength() {
        // Returns 31.
        return AGENT_BEHAVIOR_COLUMN.length;
    }

    public static final String getAgentBehaviorColumnsByIndex(int index) {
        // Index 7 gives EVENT_ID, while the log-database behavior list has it at 0.
        if (index >= 0 && index <= getAgentBehaviorColumnsLength() - 1) {
            return AGENT_BEHAVIOR_COLUMN[index];
        }
        else {
            return null;
        }
    }

    /**
     * A copy of the 31-name log order with EVENT_ID first.
     */
    public static String[] getAgentBehaviorLogDatabaseColumns() {
        return AGENT_BEHAVIOR_LOG_DATABASE_COLUMNS.clone();
    }

    public static String[] getAgentPacketColumns() {
        return AGENT_PACKET_COLUMN.clone();
    }

    public static int getAgentPacketColumnsLength() {
        // Returns 23.
        return AGENT_PACKET_COLUMN.length;
    }

    public static final String getAgentPacketColumnsByIndex(int index) {
        // Index 22 gives EVENT_DATA, the one name missing from the 22-name log-database packet
        // list.
        if (index >= 0 && index <= getAgentPacketColumnsLength() - 1) {
            return AGENT_PACKET_COLUMN[index];
        }
        else {
            return null;
        }
    }

}
