/*
 * Holds string constants for database table names, column names and two SQL subquery fragments, so
 * data-access code can build SQL text from shared names instead of repeating literals. Every field
 * in an interface is implicitly public, static and final, and each one here is set from a string
 * literal, so each is a compile-time constant that the Java compiler copies into the classes that
 * use it. After changing a value, recompile every user, or it keeps the old text. A class can
 * implement the interface to use the names unqualified. Constant names and the strings they hold
 * often differ, so go by the value.
 */
package com.ralrora.scm.util;

public interface TableNamesConstants {
//define the real table
    public final String T_AGENT_APPLICATION			= "AGENT_APPLICATION";
    /**
     * In this block every constant whose name ends in _LOG holds a value with a V_ prefix that the
     * name leaves out, for example T_AGENT_BEHAVIOR_LOG yields V_AGENT_BEHAVIOR_LOG. Most of the
     * other table constants hold their name minus the T_ prefix, so build SQL from the constant
     * itself, never by stripping T_ from its name.
     */
    public final String T_AGENT_BEHAVIOR_LOG		= "V_AGENT_BEHAVIOR_LOG";
    public final String T_AGENT_PACKET_LOG			= "V_AGENT_PACKET_LOG";
    public final String T_AGENT_SECURITY_LOG		= "V_AGENT_SECURITY_LOG";
    public final String T_AGENT_SYSTEM_LOG			= "V_AGENT_SYSTEM_LOG";
    public final String T_AGENT_TRAFFIC_LOG			= "V_AGENT_TRAFFIC_LOG";
    public final String T_BASIC_METADATA			= "BASIC_METADATA";
    public final String T_BINARY_FILE				= "BINARY_FILE";
    public final String T_COMPUTER_APPLICATION		= "COMPUTER_APPLICATION";
    /**
     * Each _SHORT constant holds its own shorter string (CA here), not a prefix of the full name,
     * so a value read as T_COMPUTER_APPLICATION never equals T_COMPUTER_APPLICATION_SHORT. The
     * same holds for the AGENT, APP, CLIENT and COMPUTER short forms below.
     */
    public final String T_COMPUTER_APPLICATION_SHORT = "CA";
    public final String T_ENFORCER_CLIENT_LOG		= "V_ENFORCER_CLIENT_LOG";
    public final String T_ENFORCER_SYSTEM_LOG		= "V_ENFORCER_SYSTEM_LOG";
    public final String T_ENFORCER_TRAFFIC_LOG		= "V_ENFORCER_TRAFFIC_LOG";    
    public final String T_GUP_LIST					= "GUP_LIST";
    public final String T_IDENTITY_MAP				= "IDENTITY_MAP";    
    public final String T_LAN_DEVICE_DETECTED		= "LAN_DEVICE_DETECTED";
    public final String T_LAN_DEVICE_EXCLUDED		= "LAN_DEVICE_EXCLUDED";
    public final String T_LEGACY_AGENT				= "LEGACY_AGENT";    
    public final String T_LOCAL_METADATA			= "LOCAL_METADATA";
    public final String T_LOG_CONFIG				= "LOG_CONFIG";
    public final String T_REPORTS					= "REPORTS";
    /**
     * The value is SE_GLOBAL, singular, even though the constant name ends in GLOBALS, and SQL
     * built from it uses the singular form.
     */
    public final String T_SE_GLOBALS				= "SE_GLOBAL";
    public final String T_SEM_AGENT					= "SEM_AGENT";
    public final String T_SEM_AGENT_SHORT			= "AGENT";
    public final String T_SEM_APPLICATION	        = "SEM_APPLICATION";
    public final String T_SEM_APPLICATION_SHORT		= "APP";
    public final String T_SEM_CLIENT				= "SEM_CLIENT";
    public final String T_SEM_CLIENT_SHORT			= "CLIENT";
    public final String T_SEM_COMPUTER				= "SEM_COMPUTER";
    public final String T_SEM_COMPUTER_NIC			= "SEM_COMPUTER_NIC";
    public final String T_SEM_COMPUTER_SHORT		= "COMPUTER";    
    public final String T_SERIAL_NUMBERS			= "SERIAL_NUMBERS";
    public final String T_SERVER_ADMIN_LOG			= "V_SERVER_ADMIN_LOG";
    public final String T_SERVER_CLIENT_LOG			= "V_SERVER_CLIENT_LOG";
    public final String T_SERVER_ENFORCER_LOG		= "V_SERVER_ENFORCER_LOG";
    public final String T_SERVER_POLICY_LOG			= "V_SERVER_POLICY_LOG";
    public final String T_SERVER_SYSTEM_LOG			= "V_SERVER_SYSTEM_LOG";
    public final String T_SYSTEM_STATE				= "SYSTEM_STATE";

//HYPERVISOR_LIST
	public final String T_HYPERVISOR_LIST           = "DUMMY_TABLE";
	/**
	 * Queries built from these two constants address DUMMY_TABLE and DUMMY_COLUMN, not a table
	 * named HYPERVISOR_LIST. The column constant carries the T_ table prefix although it names a
	 * column.
	 */
	public final String T_HYPERVISOR_COLUMN         = "DUMMY_COLUMN";

    /**
     * These numbered names carry no V_ prefix, unlike T_AGENT_SECURITY_LOG, which holds
     * V_AGENT_SECURITY_LOG, so the numbered and unnumbered constants address different objects.
     * The same split holds for T_SERVER_SYSTEM_LOG_1 and _2 against V_SERVER_SYSTEM_LOG.
     */
    public final String T_AGENT_SECURITY_LOG_1	  = "AGENT_SECURITY_LOG_1";
    public final String T_AGENT_SECURITY_LOG_2	  = "AGENT_SECURITY_LOG_2";
    /**
     * These hold index names, not table names: the table name wrapped in an I_ prefix and a _TS
     * suffix. Pass them only where the SQL expects an index name.
     */
    public final String T_AGENT_SECURITY_LOG_1_INDEX_TS	  = "I_AGENT_SECURITY_LOG_1_TS";
    public final String T_AGENT_SECURITY_LOG_2_INDEX_TS	  = "I_AGENT_SECURITY_LOG_2_TS";
    /**
     * The unnumbered and _2 names are two distinct strings, so code must pick the one it means and
     * not treat either as an alias of the other.
     */
    public final String T_SEM_COMPLIANCE_CRITERIA  = "SEM_COMPLIANCE_CRITERIA";
    public final String T_SEM_COMPLIANCE_CRITERIA_2	  = "SEM_COMPLIANCE_CRITERIA_2";
    public final String T_SERVER_SYSTEM_LOG_1      = "SERVER_SYSTEM_LOG_1";
    public final String T_SERVER_SYSTEM_LOG_2      = "SERVER_SYSTEM_LOG_2";
    
    /**
     * Correlated subquery text in SQL Server syntax (TOP 1 and WITH(NOLOCK)). It names SEM_AGENT
     * columns without listing SEM_AGENT in its FROM clause, so it resolves only when embedded
     * inside an outer query that has SEM_AGENT in scope. It returns at most one PATTERN.VERSION,
     * for a non-deleted agent whose AP_ONOFF is 0 or 1. The trailing space lets more SQL be
     * appended directly.
     */
    public final String T_PATTERN_TYPE_AV =  "SELECT TOP 1 PATTERN.VERSION FROM PATTERN WITH(NOLOCK) WHERE SEM_AGENT.PATTERN_IDX=PATTERN.PATTERN_IDX AND SEM_AGENT.DELETED=0 AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) ";
    /**
     * The text ends in PATTERN.PATTERN_TYPE= with no value, so the caller must append one before
     * running it. The TC_PATTERN_TYPE_ constants below already include their single quotes;
     * appending TC_PATTERN_TYPE_IPS gives ...PATTERN.PATTERN_TYPE='DEUCE_SIG'. Like the query
     * above, it reads SEM_AGENT from an enclosing query, and it reaches PATTERN through
     * SEM_CONTENT on AGENT_ID. Here NOLOCK follows SEM_CONTENT, so it applies to that table, not
     * to PATTERN.
     */
    public final String T_PATTERN_TYPE_MULTITYPE =  "SELECT TOP 1 PATTERN.VERSION FROM PATTERN INNER JOIN SEM_CONTENT with (NOLOCK) ON PATTERN.PATTERN_IDX=SEM_CONTENT.PATTERN_IDX WHERE SEM_AGENT.AGENT_ID = SEM_CONTENT.AGENT_ID AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) AND SEM_AGENT.DELETED=0 AND SEM_CONTENT.DELETED=0 AND PATTERN.PATTERN_TYPE=";
    /**
     * These are SQL string literals with their quotes included, even though they share the TC_
     * prefix used for column names. Wrapping them in quotes again would put doubled quotes into
     * the SQL.
     */
    public final String TC_PATTERN_TYPE_IPS = "'DEUCE_SIG'";
    public final String TC_PATTERN_TYPE_COH = "'BASH_CONTENT'";
	public final String TC_PATTERN_TYPE_CAL = "'SYKNAPPS_CAL'";
	public final String TC_PATTERN_TYPE_WHITELIST = "'SYKNAPPS_WHITELIST'";

    public final String TC_PATTERN_TYPE_AV		= "";

//define the real column;
    public final String TC_ACTION					= "ACTION";
    public final String TC_ADMIN_NAME				= "ADMIN_NAME";
    public final String TC_ADMIN_ID				    = "ADMIN_ID";
    public final String TC_AGENT_ID					= "AGENT_ID";
    public final String TC_AGENT_TYPE				= "AGENT_TYPE";
    public final String TC_INSTALL_TYPE             = "INSTALL_TYPE";
    public final String TC_EWF                      = "EWF";
    public final String TC_FBWF                     = "FBWF";
    public final String TC_UWF                      = "UWF";
    public final String TC_PUB_KEY					= "PUB_KEY";
    public final String TC_AGENT_VERSION			= "AGENT_VERSION";
    public final String TC_ALERT					= "ALERT";
    public final String TC_APP_DESCRIPTION			= "APP_DESCRIPTION";    
    public final String TC_APP_HASH					= "APP_HASH";
    public final String TC_APP_NAME					= "APP_NAME";
    public final String TC_APPLIATION_ID			= "APPLIATION_ID";
    public final String TC_APPLICATION_NAME         = "APPLICATION_NAME";
    public final String TC_APPLICATION_PATH			= "APPLICATION_PATH";
    public final String TC_ATTRIBUTE_EXTENSION		= "ATTRIBUTE_EXTENSION";
    public final String TC_BEGIN_TIME				= "BEGIN_TIME";
    public final String TC_BIOS_VERSION				= "BIOS_VERSION";
    /**
     * This column name has no link to T_HYPERVISOR_COLUMN, which holds DUMMY_COLUMN.
     */
    public final String TC_HYPERVISOR_VENDOR_ID     = "HYPERVISOR_VENDOR_ID";
    public final String TC_BLOCKED					= "BLOCKED";

    public final String TC_CALLER_PROCESS_ID		= "CALLER_PROCESS_ID";
    public final String TC_CALLER_PROCESS_NAME		= "CALLER_PROCESS_NAME";
    public final String TC_CALLER_RETURN_ADDRESS	= "CALLER_RETURN_ADDRESS";
    public final String TC_CALLER_RETURN_MODULE_NAME= "CALLER_RETURN_MODULE_NAME";
    public final String TC_CATEGORY					= "CATEGORY";
    public final String TC_CHECKSUM					= "CHECKSUM";
    /**
     * The values are SHA1 and SHA2 alone, without the CHECKSUM text in the constant names, so they
     * are separate column names from TC_CHECKSUM.
     */
    public final String TC_CHECKSUM_SHA1				= "SHA1";
    public final String TC_CHECKSUM_SHA2				= "SHA2";
    public final String TC_CLIENT_ID				= "CLIENT_ID";
    public final String TC_COMPANY_NAME             = "COMPANY_NAME";
    public final String TC_COMPUTER_DESCRIPTION		= "COMPUTER_DESCRIPTION";
    public final String TC_COMPUTER_DOMAIN_NAME		= "COMPUTER_DOMAIN_NAME";
    public final String TC_COMPUTER_ID				= "COMPUTER_ID";
    public final String TC_COMPUTER_NAME			= "COMPUTER_NAME";
    public final String TC_CONTENT					= "CONTENT";
    public final String TC_CREATION_TIME			= "CREATION_TIME";
    public final String TC_CREATOR					= "CREATOR";
    public final String TC_CURRENT_LOGIN_DOMAIN		= "CURRENT_LOGIN_DOMAIN";
    public final String TC_CURRENT_LOGIN_USER		= "CURRENT_LOGIN_USER";
    public final String TC_CURRENT_ROWS				= "CURRENT_ROWS";
    public final String TC_CURRENT_TABLE			= "CURRENT_TABLE";
    public final String TC_DELETED					= "DELETED";
    public final String TC_DEPARTMENT               = "DEPARTMENT";
    public final String TC_DESCRIPTION				= "DESCRIPTION";
    public final String TC_DEVICE_DETECTED_TIME		= "DEVICE_DETECTED_TIME";
    public final String TC_DHCP_SERVER				= "DHCP_SERVER";
    public final String TC_DISK_TOTAL				= "DISK_TOTAL";
    /**
     * The DNS_SERVER and WINS_SERVER columns each exist only in forms 1 and 2, with no unnumbered
     * name.
     */
    public final String TC_DNS_SERVER1				= "DNS_SERVER1";
    public final String TC_DNS_SERVER2				= "DNS_SERVER2";
    public final String TC_DOMAIN_ID				= "DOMAIN_ID";
    public final String TC_DOMAIN_NAME				= "DOMAIN_NAME";
    public final String TC_EMAIL					= "EMAIL";
    public final String TC_EMPLOYEE_NUMBER          = "EMPLOYEE_NUMBER";
    public final String TC_EMPLOYMENT_STATUS        = "EMPLOYMENT_STATUS";    
    public final String TC_ENCODED_API_NAME			= "ENCODED_API_NAME";
    public final String TC_END_TIME					= "END_TIME";
    public final String TC_ENFORCER_ID				= "ENFORCER_ID";
    public final String TC_ENFORCER_TYPE			= "ENFORCER_TYPE";
    public final String TC_ERROR_CODE				= "ERROR_CODE";
    public final String TC_EVENT_DATA				= "EVENT_DATA";
    public final String TC_EVENT_DESC				= "EVENT_DESC";    
    public final String TC_EVENT_ID					= "EVENT_ID";
    public final String TC_EVENT_SOURCE				= "EVENT_SOURCE";
    public final String TC_EVENT_TIME				= "EVENT_TIME";
    public final String TC_EXCLUDED_ID				= "EXCLUDED_ID";
    public final String TC_EXCLUDE_MODE				= "EXCLUDE_MODE";
    public final String TC_EXPIRATION				= "EXPIRATION";
    public final String TC_EXTENDED_INFO			= "EXTENDED_INFO";
    public final String TC_EXTRA_FEATURE            = "EXTRA_FEATURE";
    public final String TC_FILE_SIZE				= "FILE_SIZE";
    public final String TC_FREE_DISK				= "FREE_DISK";
    /**
     * The value is FREE_MEM, not FREE_MEMORY as the constant name suggests.
     */
    public final String TC_FREE_MEMORY				= "FREE_MEM";
    public final String TC_FULL_NAME				= "FULL_NAME";
    public final String TC_GATEWAY1					= "GATEWAY1";
    public final String TC_GATEWAY2					= "GATEWAY2";
    public final String TC_GATEWAY3					= "GATEWAY3";
    public final String TC_GATEWAY4					= "GATEWAY4";
    public final String TC_GOLD						= "GOLD";
    public final String TC_GROUP_ID					= "GROUP_ID";
    public final String TC_GROUP_IS_OU				= "GROUP_IS_OU";
    public final String TC_GUP_ID					= "GUP_ID";
    public final String TC_HACK_TYPE				= "HACK_TYPE";
    public final String TC_HARDWARE_KEY				= "HARDWARE_KEY";
    public final String TC_HASH						= "HASH";
    public final String TC_HI_REASONCODE			= "HI_REASONCODE";
    public final String TC_HI_REASONDESC			= "HI_REASONDESC";
    public final String TC_HI_STATUS				= "HI_STATUS";
    public final String TC_HOME_PHONE				= "HOME_PHONE";
    public final String TC_HOST_NAME				= "HOST_NAME";
    public final String TC_ID						= "ID";
    public final String TC_IDS_CHECKSUM				= "IDS_CHECKSUM";
    public final String TC_IDS_SERIAL_NO			= "IDS_SERIAL_NO";
    public final String TC_IDS_VERSION				= "IDS_VERSION";
    public final String TC_INTERESTING				= "INTERESTING";
    /**
     * Numbered columns come in sets of four: IP_ADDR, MAC_ADDR, GATEWAY and SUBNET_MASK each run
     * from 1 to 4, with the digit part of the value. TC_IP_ADDRESS, TC_MAC_ADDRESS and
     * TC_SUBNET_MASK are separate, unnumbered names.
     */
    public final String TC_IP_ADDR1					= "IP_ADDR1";
    public final String TC_IP_ADDR2					= "IP_ADDR2";
    public final String TC_IP_ADDR3					= "IP_ADDR3";
    public final String TC_IP_ADDR4					= "IP_ADDR4";
    public final String TC_IP_ADDRESS				= "IP_ADDRESS";
    public final String TC_IP_RANGE_END				= "IP_RANGE_END";
    public final String TC_IP_RANGE_START			= "IP_RANGE_START";
    public final String TC_UUID						= "UUID";
    public final String TC_JOB_TITLE                = "JOB_TITLE";    
    public final String TC_LAN_DEVICE_ID			= "LAN_DEVICE_ID";
    public final String TC_LAN_SENSOR				= "LAN_SENSOR";
    public final String TC_LAST_ACCESS_TIME			= "LAST_ACCESS_TIME";
    public final String TC_LAST_MODIFY_TIME			= "LAST_MODIFY_TIME";
    public final String TC_LAST_SERVER_ID  			= "LAST_SERVER_ID";
    public final String TC_LAST_SITE_ID				= "LAST_SITE_ID";
    public final String TC_LAST_UPDATE_TIME			= "LAST_UPDATE_TIME";
    public final String TC_LEGACY_AGENT_ID 			= "LEGACY_AGENT_ID";
    public final String TC_LOCAL_HOST_IP			= "LOCAL_HOST_IP";
    public final String TC_LOCAL_HOST_MAC			= "LOCAL_HOST_MAC";
    public final String TC_LOCAL_PORT				= "LOCAL_PORT";
    public final String TC_LOCATION_ID              = "LOCATION_ID";
    public final String TC_LOCATION_NAME            = "LOCATION_NAME";    
    public final String TC_LOG_TYPE					= "LOG_TYPE";
    public final String TC_MAC_ADDR1				= "MAC_ADDR1";
    public final String TC_MAC_ADDR2				= "MAC_ADDR2";
    public final String TC_MAC_ADDR3				= "MAC_ADDR3";
    public final String TC_MAC_ADDR4				= "MAC_ADDR4";
    public final String TC_MAC_ADDRESS				= "MAC_ADDRESS";    
    public final String TC_MEMORY					= "MEMORY";
    public final String TC_MOBILE_PHONE				= "MOBILE_PHONE";
    public final String TC_MSG_ID					= "MSG_ID";
    public final String TC_NAME						= "NAME";
    public final String TC_NETWORK_PROTOCOL			= "NETWORK_PROTOCOL";
    public final String TC_OBJECT_ID				= "OBJECT_ID";    
    public final String TC_OFFICE_PHONE             = "OFFICE_PHONE";    
    public final String TC_OPERATION_SYSTEM			= "OPERATION_SYSTEM";
    public final String TC_OS_LANG					= "OS_LANG";
    public final String TC_OU_GUID					= "OU_GUID";
    public final String TC_OWNER					= "OWNER";
    public final String TC_PARAMETER				= "PARAMETER";
    public final String TC_PEP_ONOFF				= "PEP_ONOFF"; 
    public final String TC_PEPA_ONOFF				= "PEPA_ONOFF"; 
    public final String TC_PERIOD					= "PERIOD";
    public final String TC_PIN_MARK					= "PIN_MARK";
    public final String TC_POLICY_MODE				= "POLICY_MODE";
    public final String TC_PORT						= "PORT";
    public final String TC_PROCESSOR_CLOCK			= "PROCESSOR_CLOCK";
    public final String TC_PROCESSOR_NUM			= "PROCESSOR_NUM";
    public final String TC_PROCESSOR_TYPE			= "PROCESSOR_TYPE";
    public final String TC_PROFILE_CHECKSUM			= "PROFILE_CHECKSUM";
    public final String TC_PROFILE_SERIAL_NO		= "PROFILE_SERIAL_NO";
    public final String TC_PROFILE_VERSION			= "PROFILE_VERSION";
    public final String TC_R_OS_TYPE				= "R_OS_TYPE";
    public final String TC_REF_ID					= "REF_ID";
    public final String TC_REMOTE_HOST				= "REMOTE_HOST";
    public final String TC_REMOTE_HOST_INFO			= "REMOTE_HOST_INFO";
    public final String TC_REMOTE_HOST_IP			= "REMOTE_HOST_IP";
    public final String TC_REMOTE_HOST_MAC			= "REMOTE_HOST_MAC";
    public final String TC_REMOTE_HOST_NAME			= "REMOTE_HOST_NAME";
    public final String TC_REMOTE_PORT				= "REMOTE_PORT";
    public final String TC_REPETITION				= "REPETITION";
    public final String TC_REPORT_TIME				= "REPORT_TIME";
    public final String TC_RULE_ID					= "RULE_ID";
    public final String TC_RULE_NAME				= "RULE_NAME";
    public final String TC_SEND_SNMP_TRAP			= "SEND_SNMP_TRAP";
    public final String TC_SEQ_NUM					= "SEQ_NUM";
    public final String TC_SERVER_ID				= "SERVER_ID";
    public final String TC_SERVICE_PACK             = "SERVICE_PACK";    
    public final String TC_SEVERITY					= "SEVERITY";
    public final String TC_SIGNER_NAME				= "SIGNER_NAME";
    public final String TC_SITE_ID					= "SITE_ID";
    public final String TC_STACK_TRACE				= "STACK_TRACE";
    public final String TC_STATUS					= "STATUS";
    public final String TC_SUBNET_MASK				= "SUBNET_MASK";
    public final String TC_SUBNET_MASK1				= "SUBNET_MASK1";
    public final String TC_SUBNET_MASK2				= "SUBNET_MASK2";
    public final String TC_SUBNET_MASK3				= "SUBNET_MASK3";
    public final String TC_SUBNET_MASK4				= "SUBNET_MASK4";
    public final String TC_SWITCH_TIME				= "SWITCH_TIME";
    public final String TC_TABLE_LIST				= "TABLE_LIST";
    public final String TC_TEST_MODE				= "TEST_MODE";
    public final String TC_THRESHOLD				= "THRESHOLD";
    public final String TC_TIME_STAMP				= "TIME_STAMP";
    /**
     * The value is TIMEZONE with no underscore, unlike the constant name TC_TIME_ZONE.
     */
    public final String TC_TIME_ZONE				= "TIMEZONE";    
    public final String TC_TOTAL_BYTES				= "TOTAL_BYTES";
    public final String TC_TPM_DEVICE               = "TPM_DEVICE";
    public final String TC_TRAFFIC_DIRECTION		= "TRAFFIC_DIRECTION";
    public final String TC_TYPE						= "TYPE";
    public final String TC_USER_DOMAIN_NAME			= "USER_DOMAIN_NAME";
    public final String TC_USER_NAME				= "USER_NAME";
    public final String TC_USN                              = "USN";
    public final String TC_VAPI_NAME				= "VAPI_NAME";
    public final String TC_VERSION					= "VERSION";
    public final String TC_WINS_SERVER1				= "WINS_SERVER1";
    public final String TC_WINS_SERVER2				= "WINS_SERVER2";
}
