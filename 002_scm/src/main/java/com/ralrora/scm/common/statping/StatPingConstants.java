/*
 * Holds numeric statistics ping ids as public constants, grouped by hundreds above the 18000 base:
 * 181xx database, 183xx performance, 184xx policy, 185xx reporting, 186xx web service and 187xx
 * console, plus 18800 for tool usage. Each non-base id equals the type id of one PingType
 * constant, and PingType.initSubModule compares against SPID_SEPM_DATABASE_REPLICATION_INFO.
 */
package com.ralrora.scm.common.statping;

public class StatPingConstants {

    /**
     * 2^32 - 1 = 4294967295, the largest unsigned 32-bit value, held in a long because it exceeds
     * the int range.
     */
    public static final long UINT_MAX = 4294967295L;
    public static final int DEFAULT_ERROR_ID = 0;    // the data error type id
    /*
     * base: 18000
     */
    public static final int SPID_SEPM_BASE = 18000;
    /*
     * database statistics: 18100
     */
    public static final int SPID_SEPM_DATABASE = 18100;
    /**
     * Equals the LOCATION_CONFIG type id in PingType.
     */
    public static final int SPID_SEPM_DATABASE_LOCATION_USAGE = 18101;
    /**
     * PingType gives the ping with this id an extra default sub-module with id 0.
     */
    public static final int SPID_SEPM_DATABASE_REPLICATION_INFO = 18102;
    public static final int SPID_SEPM_DATABASE_REPLICATION_FAILURE = 18103;
    public static final int SPID_SEPM_DATABASE_LU_CONFIG = 18105;
    public static final int SPID_SEPM_DATABASE_LOG_SETTINGS = 18106;
    public static final int SPID_SEPM_DATABASE_USER_INITITATED_SCANS = 18107;
    public static final int SPID_SEPM_DATABASE_CLIENT_OS_INFO = 18108;
    public static final int SPID_SEPM_DATABASE_CLIENT_PROPERTY_STATISTICS = 18109;
    public static final int SPID_SEPM_DATABASE_ADMIN_INFO = 18110;
    public static final int SPID_SEPM_DATABASE_LOCATION_SWITCH_CRITERIA = 18111;
    public static final int SPID_SEPM_DATABASE_CLIENT_PROPERTY_HARDWARE_STATISTICS = 18112;
    public static final int SPID_SEPM_DATABASE_PROTECTION_TECHNOLOGY = 18113;
    /**
     * 18151 falls in the 181xx database range but apart from the 18101 to 18113 run.
     */
    public static final int SPID_SEPM_APACHE_BW_CONFIG = 18151;
    /*
     * performance statistics: 18300
     */
    public static final int SPID_SEPM_PERFORMANCE = 18300;
    public static final int SPID_SEPM_PERFORMANCE_THREAD_MEMORY_USAGE = 18301;
    public static final int SPID_SEPM_PERFORMANCE_BACKGROUND_TASK_TIME = 18302;
    /*
     * policy statistics: 18400
     */
    public static final int SPID_SEPM_POLICY = 18400;
    public static final int SPID_SEPM_POLICY_LU_NAMEDVERSION = 18401;
    public static final int SPID_SEPM_POLICY_AV_AS_CONFIG = 18402;
    public static final int SPID_SEPM_POLICY_FW_CONFIG = 18403;
    /**
     * 18450 falls in the policy range but apart from the 18401 to 18403 run.
     */
    public static final int SPID_SEPM_POLICY_SSL_CONFIG = 18450;
    /*
     * reporting statistics: 18500
     */
    public static final int SPID_SEPM_REPORTING = 18500;
    public static final int SPID_SEPM_REPORTING_REPORT_PROCESS_TIME = 18501;
    public static final int SPID_SEPM_REPORTING_NOTIFICATION_CONDITION = 18502;
    /*
     * web service statistics: 18600
     */
    public static final int SPID_SEPM_WEB_SERVICE = 18600;
    public static final int SPID_SEPM_WEB_SERVICE_RMM_USAGE = 18601;
    public static final int SPID_SEPM_WEB_SERVICE_SMR_COMMAND = 18602;
    public static final int SPID_SEPM_WEB_SERVICE_EOC_FILE_SIZE = 18603;
    /*
     * console statistics: 18700
     */
    public static final int SPID_SEPM_CONSOLE = 18700;
    public static final int SPID_SEPM_CONSOLE_POLICY_USAGE = 18701;
    public static final int SPID_SEPM_CONSOLE_CLIENT_GROUPS = 18702;
    public static final int SPID_SEPM_CONSOLE_CLIENT_NUMBER = 18703;
    public static final int SPID_SEPM_CONSOLE_POLICY_NUMBER = 18704;
    public static final int SPID_SEPM_CONSOLE_LDAP_IMPORT = 18705;
    public static final int SPID_SEPM_CONSOLE_LOGIN = 18706;
    public static final int SPID_SEPM_CONSOLE_SVA_NUMBER = 18707;
    public static final int SPID_SEPM_CONSOLE_CLIENT_SEARCH_CRITERIAL = 18708;
    public static final int SPID_SEPM_CONSOLE_CLIENT_COMMAND = 18709;
    /**
     * 18800 lies outside the 187xx console range it is listed under and equals the SEPM_TOOL_USAGE
     * type id in PingType.
     */
    public static final int SPID_SEPM_TOOL_USAGE = 18800;
    /**
     * These 187xx ids follow the tool usage id but belong to the console range; no constant here
     * takes 18711.
     */
    public static final int SPID_FULL_CONTENT_DOWNLOAD = 18710;
    public static final int SPID_CACHE_LICENSING_PING1 = 18712;
    public static final int SPID_CACHE_LICENSING_PING2 = 18713;
    public static final int SPID_CACHE_FEATURE_PING1 = 18714;
    public static final int SPID_CACHE_FEATURE_PING2 = 18715;
}
