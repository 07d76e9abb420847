/*
 * Large integer codes for agent system events, grouped into runs of consecutive values with gaps
 * between the runs. As interface fields they are compile-time constants, so javac copies them into
 * every class that uses them, and changing a value means recompiling each user. Names that can
 * appear as case labels in the same switch must keep distinct values, because Java rejects
 * duplicate labels. Declaration order does not always follow numeric order, so the source is not a
 * sorted table.
 */
package com.ralrora.scm.common.action;

public interface AgentSystemEventConstants {

    /**
     * INTERNAL_ERR stands alone. The install and uninstall run that follows starts 256 higher, at
     * 302448897, and counts up by one.
     */
    public static final int TSLOG_SYS_INTERNAL_ERR = 302448641;
    public static final int TSLOG_SYS_INSTALL_OK = 302448897;
    public static final int TSLOG_SYS_INSTALL_OK_NEED_REBOOT = 302448898;
    public static final int TSLOG_SYS_INSTALL_OK_MUST_REBOOT = 302448899;
    public static final int TSLOG_SYS_INSTALL_ERR = 302448900;
    public static final int TSLOG_SYS_UNINSTALL_OK = 302448901;
    public static final int TSLOG_SYS_UNINSTALL_ERR = 302448902;
    /**
     * A new run begins 256 above the install run, and 302449153 through 302449178 follow one
     * another without a gap.
     */
    public static final int TSLOG_SYS_SMC_HELLO_WORLD = 302449153;
    public static final int TSLOG_SYS_START_SERVICE_OK = 302449154;
    public static final int TSLOG_SYS_START_SERVICE_ERR = 302449155;
    public static final int TSLOG_SYS_STOP_SERVICE_OK = 302449156;
    public static final int TSLOG_SYS_STOP_SERVICE_ERR = 302449157;
    public static final int TSLOG_SYS_MANUALLY_IMPORT_CONFIG_OK = 302449158;
    public static final int TSLOG_SYS_MANUALLY_IMPORT_CONFIG_ERR = 302449159;
    public static final int TSLOG_SYS_MANUALLY_EXPORT_CONFIG_OK = 302449160;
    public static final int TSLOG_SYS_MANUALLY_EXPORT_CONFIG_ERR = 302449161;
    public static final int TSLOG_SYS_EMAILNOTIFICATION_OK = 302449162;
    public static final int TSLOG_SYS_EMAILNOTIFICATION_ERR = 302449163;
    public static final int TSLOG_SYS_SMCUPDATE_APPLIED = 302449164;
    public static final int TSLOG_SYS_SMCUPDATE_FAILURE = 302449165;
    public static final int TSLOG_SYS_LOCATION_MANUALLY_CHANGED = 302449166;
    public static final int TSLOG_SYS_LOCATION_AUTOMATICALLY_CHANGED = 302449167;
    /**
     * Here the disabled code is one below the enabled code, while the TRIDENT engine and AP pairs
     * put the enabled code first, so the order within a pair cannot be inferred from the names.
     */
    public static final int TSLOG_SYS_HI_DISABLED = 302449168;
    public static final int TSLOG_SYS_HI_ENABLED = 302449169;
    public static final int TSLOG_SYS_RASDLL_WARN = 302449170;
    public static final int TSLOG_SYS_UPDATE_DELAYED = 302449171;
    public static final int TSLOG_SYS_MANUALLY_IMPORT_ADVRULE_OK = 302449172;
    public static final int TSLOG_SYS_MANUALLY_IMPORT_ADVRULE_ERR = 302449173;
    public static final int TSLOG_SYS_MANUALLY_EXPORT_ADVRULE_OK = 302449174;
    public static final int TSLOG_SYS_MANUALLY_EXPORT_ADVRULE_ERR = 302449175;
    // on/off trend scan engine (for tps)
    public static final int TSLOG_SYS_TRIDENT_ENGINE_ENABLED      = 302449176;
    public static final int TSLOG_SYS_TRIDENT_ENGINE_DISABLED     = 302449177;
    // attempt to stop SymantecAntiVirus NTService
    public static final int TSLOG_SYS_ATTEMPT_STOP_SERVICE        = 302449178;
    // Symantec EndPoint Protection NAP Plugin Integration
    public static final int TSLOG_SYS_NAP_INTEGRATION_ENABLED = 302449184;
    /**
     * The CS connection run starts 256 above the run at 302449153 and continues without a gap
     * through 302449421.
     */
    public static final int TSLOG_SYS_CS_CONNECTED = 302449409;
    public static final int TSLOG_SYS_CS_CONNECTION_ERR_NO_RESPONSE = 302449410;
    public static final int TSLOG_SYS_CS_CONNECTION_ERR_OTHERS = 302449411;
    public static final int TSLOG_SYS_CS_DISCONNECTED = 302449412;
    public static final int TSLOG_SYS_CS_SMC_MODE_CHANGE = 302449413;
    public static final int TSLOG_SYS_CS_GETPROFILE_FROM_SERVER = 302449414;
    public static final int TSLOG_SYS_CS_APPLYPROFILE_FROM_SERVER_OK = 302449415;
    public static final int TSLOG_SYS_CS_APPLYPROFILE_FROM_SERVER_ERR = 302449416;
    public static final int TSLOG_SYS_CS_DOWNLOADPROFILE_FROM_SERVER_ERR = 302449417;
    public static final int TSLOG_SYS_SYLINK_LATEST_PROFILE = 302449418;
    
    public static final int TSLOG_SYS_CS_APPLYSCRIPT_FROM_SERVER_ERR = 302449419;
    
    public static final int TSLOG_SYS_CS_CONTENTUPDATE_SERVERTYPE = 302449420;
    public static final int TSLOG_SYS_CS_CONTENTUPDATE_PACKETTYPE = 302449421;
    
    // plugin: devman
    public static final int TSLOG_SYS_PLUGIN_DEVMAN_LOG = 302449920;

    //plugin: sgman
    public static final int TSLOG_SYS_PLUGIN_SGMAN_LOG = 302450176;

    /**
     * The SYLINK server run starts at 302710785, well above the other connection codes, and
     * 302710787 is followed by 302710789 and then 302710788, so the two _DUP entries are declared
     * out of numeric order.
     */
    public static final int TSLOG_SYS_SYLINK_SERVER_UNREACHABLE = 302710785;
    public static final int TSLOG_SYS_SYLINK_SERVER_RECONNECT = 302710786;
    public static final int TSLOG_SYS_SYLINK_AUTO_UPGRADE = 302710787;
    /**
     * Each _DUP constant repeats the name of an earlier constant with a different value: 302710789
     * against 302449417, and 302710788 against 302449418.
     */
    public static final int TSLOG_SYS_CS_DOWNLOADPROFILE_FROM_SERVER_ERR_DUP = 302710789;
    public static final int TSLOG_SYS_SYLINK_LATEST_PROFILE_DUP = 302710788;
    public static final int TSLOG_SYS_MSG_NAC = 302450432;
    public static final int TSLOG_SYS_MSG_LU = 302450688;
    public static final int TSLOG_SYS_MSG_GUP = 302450944;
    
    /**
     * The PEP code is 302456832, and the two IP codes sit nine and ten above it, with DISABLED at
     * 302456841 and ENABLED at 302456842, the reverse of their declaration order.
     */
    public static final int TSLOG_SYS_MSG_PEP = 302456832;
    public static final int TSLOG_SYS_MSG_IP_ENABLED = 302456842;
    public static final int TSLOG_SYS_MSG_IP_DISABLED = 302456841;

    /**
     * SYLINK_IMPORT fills 302449179, the slot right after ATTEMPT_STOP_SERVICE, although it is
     * declared here.
     */
    public static final int TSLOG_SYS_SYLINK_IMPORT = 302449179;
    
    /**
     * This continues the SYLINK server run at 302710803 and leaves 302710790 through 302710802
     * unused in this interface.
     */
    public static final int TSLOG_SYS_SYLINK_DUPLICATED_HWID_DETECTED = 302710803;

    /**
     * UPGRADE_FAILED stands alone at 302473216 and has no neighbors in this interface.
     */
    public static final int TSLOG_SYS_UPGRADE_FAILED = 302473216;
    
    /****************************
    // System Events for SAVCE
    ****************************/
    public static final int TSLOG_SYS_SCAN_OMISSION = 302452742;
    /**
     * This block climbs from 302452742 to 302452809 with gaps, such as 302452744 to 302452746. Two
     * codes declared further down sit just outside the range: 302452736 below it and 302452816
     * above it.
     */
    public static final int TSLOG_SYS_DEF_FILE_LOADED = 302452743;
    public static final int TSLOG_SYS_VIRUS_DETECTED = 302452747;
    public static final int TSLOG_SYS_CONFIG_CHANGED = 302452748;
    public static final int TSLOG_SYS_DEF_FILE_DOWNLOADED = 302452752;
    public static final int TSLOG_SYS_QUAR_SERVER = 302452754;
    public static final int TSLOG_SYS_DEL_SYMC = 302452755;
    public static final int TSLOG_SYS_RESPONSE_BACKUP = 302452756;
    public static final int TSLOG_SYS_SCAN_ABORT = 302452757;
    public static final int TSLOG_SYS_AP_LOAD_ERR = 302452758;
    
    /**
     * AP_ENABLED is the lower value of this pair, and 302452761, between this pair and
     * SCAN_DELAYED, is unassigned.
     */
    public static final int TSLOG_SYS_AP_ENABLED = 302452759;
    public static final int TSLOG_SYS_AP_DISABLED = 302452760;
    
    public static final int TSLOG_SYS_SCAN_DELAYED = 302452762;
    public static final int TSLOG_SYS_SCAN_RESTART = 302452763;
    public static final int TSLOG_SYS_LICENSE_WARNING = 302452766;
    public static final int TSLOG_SYS_LICENSE_ERR = 302452767;
    public static final int TSLOG_SYS_LICENSE_GRACE = 302452768;
    public static final int TSLOG_SYS_ACCESS_DENIED = 302452769;
    public static final int TSLOG_SYS_LOG_FWD_ERR = 302452770;
    public static final int TSLOG_SYS_LICENSE_INSTALLED = 302452771;
    public static final int TSLOG_SYS_LICENSE_CURRENT = 302452773;
    public static final int TSLOG_SYS_OLD_DEFS = 302452775;
    public static final int TSLOG_SYS_NON_COMPLIANT = 302452779;
    public static final int TSLOG_SYS_COMPLIANT = 302452780;
    /**
     * After TAMPER_ATTEMPT the values skip 302452782 through 302452787 before the login codes
     * begin at 302452788.
     */
    public static final int TSLOG_SYS_TAMPER_ATTEMPT = 302452781;

    
    public static final int TSLOG_SYS_LOGIN_FAILED = 302452788;
    public static final int TSLOG_SYS_LOGIN_OK = 302452789;
    public static final int TSLOG_SYS_ACC_DENIED = 302452790;
    public static final int TSLOG_SYS_SAV_INSTALLED = 302452791;
    public static final int TSLOG_SYS_FW_INSTALLED = 302452792;
    public static final int TSLOG_SYS_UNINSTALL = 302452793;
    public static final int TSLOG_SYS_UNINSTALL_ROLLBACK = 302452794;
    

    /**
     * From 302452801 the values run without a gap through 302452809 at ALLOW_APPLICATION, across
     * the commented entries below.
     */
    public static final int TSLOG_SYS_SCAN_SUSPENDED = 302452801;
    public static final int TSLOG_SYS_SCAN_RESUMED = 302452802;
    public static final int TSLOG_SYS_SCAN_SHORT = 302452803;
    public static final int TSLOG_SYS_CLIENT_MOVED = 302452804;
    public static final int TSLOG_SYS_SCAN_ENH_ERR = 302452805;

    /****************************
    //TSLOG_SYS_TRIDENT_ENGINE_NOT_SUPPORTED
    // Attempt to install trident engine and reboot that it not succesfull.
    ****************************/
    public static final int TSLOG_SYS_TRIDENT_ENGINE_NOT_SUPPORTED = 302452806;

    
    /****************************
    //TSLOG_SYS_TRIDENT_ENGINE_LOAD_ERROR
    // Checking SV plugin service start up after trident engine is loaded.
    ****************************/
    public static final int TSLOG_SYS_TRIDENT_ENGINE_LOAD_ERROR = 302452807;

    /****************************
     * TSLOG_SYS_SAV_PLUGIN_SYKNAPPS_LOAD_ERROR
     * SAV plugin scm reports any error fails to load SAV plugin SykNAPPs.dll
     ****************************/
    public static final int TSLOG_SYS_SAV_PLUGIN_SYKNAPPS_LOAD_ERROR = 302452808;

    /****************************
    //TSLOG_SYS_ALLOW_APPLICATION
    // Reporting application has network enabled or in disabled list
    ****************************/
    public static final int TSLOG_SYS_ALLOW_APPLICATION = 302452809;        

    
    /***************************
     * Reputation Plugin events
     ***************************/
    public static final int TSLOG_SYS_REP_PLUGIN_UNKNOWN = 303169537;
    /**
     * The reputation codes run without gaps from UNKNOWN at 303169537 to 303169540.
     */
    public static final int TSLOG_SYS_REP_PLUGIN_CAT_FAILED = 303169538;
    public static final int TSLOG_SYS_REP_PLUGIN_FAILED = 303169539;
    public static final int TSLOG_SYS_REP_PLUGIN_REPU_NETWORK_FAILED = 303169540;

    /***************************
     * Submissions Plugin events
     ***************************/
    public static final int TSLOG_SYS_SUBMISSIONS_PLUGIN_UNKNOWN = 303235073;
    /**
     * The submissions codes continue without a gap from 303235073 through 303235082, across the
     * grouped submission entries and the client token request.
     */
    public static final int TSLOG_SYS_SUBMISSIONS_PLUGIN_SUBMISSION_FAILED = 303235074;

    /**************************
     * CIDS plugin events
     **************************/
    public static final int TSLOG_SYS_PLUGIN_CIDS_LOG  = 302452736;

    /**************************
     * SONAR engine plugin events
     **************************/
    public static final int TSLOG_SYS_SONAR_LOG        = 302452816;

    /****************************************************
     *   
     * SIP/SAV Submissions Plugin events
     * 
     ****************************************************/
    public static final int TSLOG_SYS_INTRUSION_PREVENTION_SUBMISSION           = 303235075;
    public static final int TSLOG_SYS_AV_DETECTION_SUBMISSION                   = 303235076;
    public static final int TSLOG_SYS_ADVANCE_HEURISTIC_DETECTION_SUBMISSION    = 303235077;
    public static final int TSLOG_SYS_MANUAL_REPORT_SUBMISSION                  = 303235078;
    public static final int TSLOG_SYS_SONAR_HEURISTIC_SUBMISSION                = 303235079;
    public static final int TSLOG_SYS_SONAR_DETECTION_SUBMISSION                = 303235080;    
    public static final int TSLOG_SYS_FILE_REPUTATION_SUBMISSION                = 303235081;    

    /**************************
     * Client authentication token events
     **************************/
    public static final int TSLOG_SYS_CLIENT_AUTHENTICATION_TOKEN_REQUEST     = 303235082;

}
