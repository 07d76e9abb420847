package com.ralrora.scm.common.action;

/**
 * System event IDs are 32-bit hex codes. The upper half groups them, for example 0x1207 for most
 * agent events and 0x120B or 0x1213 for other groups. The lower half numbers events within a
 * group.
 */
public interface AgentSystemEventConstants {

  /**
   * Within 0x1207 the third byte marks a subgroup: 01 is install, 02 is service and config, 03 is
   * client-server, and 05 to 09 are plugin logs ending in 00.
   */
  int TSLOG_SYS_INTERNAL_ERR = 0x12070001;

  int TSLOG_SYS_INSTALL_OK = 0x12070101;
  int TSLOG_SYS_INSTALL_OK_NEED_REBOOT = 0x12070102;
  int TSLOG_SYS_INSTALL_OK_MUST_REBOOT = 0x12070103;
  int TSLOG_SYS_INSTALL_ERR = 0x12070104;
  int TSLOG_SYS_UNINSTALL_OK = 0x12070105;
  int TSLOG_SYS_UNINSTALL_ERR = 0x12070106;
  int TSLOG_SYS_SMC_HELLO_WORLD = 0x12070201;
  int TSLOG_SYS_START_SERVICE_OK = 0x12070202;
  int TSLOG_SYS_START_SERVICE_ERR = 0x12070203;
  int TSLOG_SYS_STOP_SERVICE_OK = 0x12070204;
  int TSLOG_SYS_STOP_SERVICE_ERR = 0x12070205;
  int TSLOG_SYS_MANUALLY_IMPORT_CONFIG_OK = 0x12070206;
  int TSLOG_SYS_MANUALLY_IMPORT_CONFIG_ERR = 0x12070207;
  int TSLOG_SYS_MANUALLY_EXPORT_CONFIG_OK = 0x12070208;
  int TSLOG_SYS_MANUALLY_EXPORT_CONFIG_ERR = 0x12070209;
  int TSLOG_SYS_EMAILNOTIFICATION_OK = 0x1207020A;
  int TSLOG_SYS_EMAILNOTIFICATION_ERR = 0x1207020B;
  int TSLOG_SYS_SMCUPDATE_APPLIED = 0x1207020C;
  int TSLOG_SYS_SMCUPDATE_FAILURE = 0x1207020D;
  int TSLOG_SYS_LOCATION_MANUALLY_CHANGED = 0x1207020E;
  int TSLOG_SYS_LOCATION_AUTOMATICALLY_CHANGED = 0x1207020F;
  int TSLOG_SYS_HI_DISABLED = 0x12070210;
  int TSLOG_SYS_HI_ENABLED = 0x12070211;
  int TSLOG_SYS_RASDLL_WARN = 0x12070212;
  int TSLOG_SYS_UPDATE_DELAYED = 0x12070213;
  int TSLOG_SYS_MANUALLY_IMPORT_ADVRULE_OK = 0x12070214;
  int TSLOG_SYS_MANUALLY_IMPORT_ADVRULE_ERR = 0x12070215;
  int TSLOG_SYS_MANUALLY_EXPORT_ADVRULE_OK = 0x12070216;
  int TSLOG_SYS_MANUALLY_EXPORT_ADVRULE_ERR = 0x12070217;
  int TSLOG_SYS_TRIDENT_ENGINE_ENABLED = 0x12070218;
  int TSLOG_SYS_TRIDENT_ENGINE_DISABLED = 0x12070219;
  int TSLOG_SYS_ATTEMPT_STOP_SERVICE = 0x1207021A;
  /**
   * This skips 0x1207021B to 0x1207021F, and TSLOG_SYS_SYLINK_IMPORT later takes 0x1207021B. Check
   * the whole interface for duplicates before adding an ID.
   */
  int TSLOG_SYS_NAP_INTEGRATION_ENABLED = 0x12070220;

  // CClientSvrMgr
  int TSLOG_SYS_CS_CONNECTED = 0x12070301;
  int TSLOG_SYS_CS_CONNECTION_ERR_NO_RESPONSE = 0x12070302;
  int TSLOG_SYS_CS_CONNECTION_ERR_OTHERS = 0x12070303;
  int TSLOG_SYS_CS_DISCONNECTED = 0x12070304;
  int TSLOG_SYS_CS_SMC_MODE_CHANGE = 0x12070305;
  int TSLOG_SYS_CS_GETPROFILE_FROM_SERVER = 0x12070306;
  int TSLOG_SYS_CS_APPLYPROFILE_FROM_SERVER_OK = 0x12070307;
  int TSLOG_SYS_CS_APPLYPROFILE_FROM_SERVER_ERR = 0x12070308;
  int TSLOG_SYS_CS_DOWNLOADPROFILE_FROM_SERVER_ERR = 0x12070309;
  int TSLOG_SYS_SYLINK_LATEST_PROFILE = 0x1207030A;
  int TSLOG_SYS_CS_APPLYSCRIPT_FROM_SERVER_ERR = 0x1207030B;
  int TSLOG_SYS_CS_CONTENTUPDATE_SERVERTYPE = 0x1207030C;
  int TSLOG_SYS_CS_CONTENTUPDATE_PACKETTYPE = 0x1207030D;

  // Plugin Dev Mgr
  int TSLOG_SYS_PLUGIN_DEVMAN_LOG = 0x12070500;

  // Plugin SGMan
  int TSLOG_SYS_PLUGIN_SGMAN_LOG = 0x12070600;
  /**
   * This 0x120B group holds its own numbering, separate from the 0x1207 client-server IDs with
   * similar names.
   */
  int TSLOG_SYS_SYLINK_SERVER_UNREACHABLE = 0x120B0001;
  int TSLOG_SYS_SYLINK_SERVER_RECONNECT = 0x120B0002;
  int TSLOG_SYS_SYLINK_AUTO_UPGRADE = 0x120B0003;
  /**
   * The _DUP names have values distinct from the 0x1207 constants they echo, and are declared out
   * of numeric order: 0x120B0005 comes before 0x120B0004.
   */
  int TSLOG_SYS_CS_DOWNLOADPROFILE_FROM_SERVER_ERR_DUP = 0x120B0005;
  int TSLOG_SYS_SYLINK_LATEST_PROFILE_DUP = 0x120B0004;
  // Plugin NAC
  int TSLOG_SYS_MSG_NAC = 0x12070700;

  // Plugin Location Awareness
  int TSLOG_SYS_MSG_LU = 0x12070800;

  // Plugin GUP
  int TSLOG_SYS_MSG_GUP = 0x12070900;

  /**
   * This fills a gap in the 0x120702xx service block even though it is declared further down.
   */
  int TSLOG_SYS_SYLINK_IMPORT = 0x1207021B;

  /**
   * The 0x120710xx block carries the comments' event texts. Its values are sparse, so insert new
   * ones only into unused codes.
   */
  int TSLOG_SYS_SCAN_OMISSION = 0x12071006; // System Scan Omission
  int TSLOG_SYS_DEF_FILE_LOADED = 0x12071007; // Definition File Loaded

  int TSLOG_SYS_VIRUS_DETECTED = 0x1207100B; // Virus Detected

  int TSLOG_SYS_CONFIG_CHANGED = 0x1207100C; // Configuration Changed

  int TSLOG_SYS_DEF_FILE_DOWNLOADED = 0x12071010; // Definition File Downloaded
  int TSLOG_SYS_QUAR_SERVER = 0x12071012; // Quarantine Server in not accessible

  int TSLOG_SYS_DEL_SYMC = 0x12071013; // Backup File Location No Longer Specified

  int TSLOG_SYS_RESPONSE_BACKUP = 0x12071014; // Response <action> of backup file
  // <real file name> from infected file
  int TSLOG_SYS_SCAN_ABORT = 0x12071015; // Scan Aborted
  int TSLOG_SYS_AP_LOAD_ERR = 0x12071016; // Auto-Protect Load Error
  int TSLOG_SYS_AP_ENABLED = 0x12071017; // Auto-Protect Enabled
  int TSLOG_SYS_AP_DISABLED = 0x12071018; // Auto-Protect Disabled
  int TSLOG_SYS_SCAN_DELAYED = 0x1207101A; // Server Access Error, Scan Delayed
  int TSLOG_SYS_SCAN_RESTART = 0x1207101B; // Scan Restarted

  int TSLOG_SYS_LICENSE_WARNING = 0x1207101E; // Your license will expire
  int TSLOG_SYS_LICENSE_ERR = 0x1207101F; // Could not install client licese
  int TSLOG_SYS_LICENSE_GRACE = 0x12071020; // Using grace period

  int TSLOG_SYS_ACCESS_DENIED = 0x12071021; // Access denied
  int TSLOG_SYS_LOG_FWD_ERR = 0x12071022; // Error occured while downloading new
  // log forwarding settings

  int TSLOG_SYS_LICENSE_INSTALLED = 0x12071023; // License installed
  int TSLOG_SYS_LICENSE_CURRENT = 0x12071025; // Client licence is current

  int TSLOG_SYS_OLD_DEFS = 0x12071027; // Virus definitions are old

  int TSLOG_SYS_NON_COMPLIANT = 0x1207102B; // Client is now non-compliant
  int TSLOG_SYS_COMPLIANT = 0x1207102C; // Client is compliant
  int TSLOG_SYS_TAMPER_ATTEMPT = 0x1207102D; // Tamper attempt blocked

  int TSLOG_SYS_LOGIN_FAILED = 0x12071034; // Login Failed
  int TSLOG_SYS_LOGIN_OK = 0x12071035; // Login Succeeded

  int TSLOG_SYS_ACC_DENIED = 0x12071036; // Access denied
  int TSLOG_SYS_SAV_INSTALLED = 0x12071037; // Security Agent installed successfully
  int TSLOG_SYS_FW_INSTALLED = 0x12071038; // Security Agent initialised

  int TSLOG_SYS_UNINSTALL = 0x12071039; // Security Agent uninstalled
  int TSLOG_SYS_UNINSTALL_ROLLBACK = 0x1207103A; // Security Agent rollback
  int TSLOG_SYS_SCAN_SUSPENDED = 0x12071041; // Scan manually paused by user
  int TSLOG_SYS_SCAN_RESUMED = 0x12071042; // Scan manually resumed by user
  int TSLOG_SYS_SCAN_SHORT = 0x12071043; // Remaining clean files not scanned, evaluation
  // license expired
  int TSLOG_SYS_CLIENT_MOVED = 0x12071044; // Client Moved to Group
  int TSLOG_SYS_SCAN_ENH_ERR = 0x12071045; // Scan engine error
  int TSLOG_SYS_TRIDENT_ENGINE_NOT_SUPPORTED = 0x12071046; // Trident engine not
  // supported (non-Intel-compatible platform)
  int TSLOG_SYS_TRIDENT_ENGINE_LOAD_ERROR = 0x12071047; // Trident engine DLL failed to
  // load
  int TSLOG_SYS_SAV_PLUGIN_SYKNAPPS_LOAD_ERROR = 0x12071048; // SMC plugin SYKNAPPS
  // failed to load
  int TSLOG_SYS_ALLOW_APPLICATION = 0x12071049; // Allow Application connection

  // Reputation Plugin
  int TSLOG_SYS_REP_PLUGIN_UNKNOWN = 0x12120001;
  /**
   * The reputation (0x1212) and submissions (0x1213) plugins each number from 0001 in their own
   * high word.
   */
  int TSLOG_SYS_REP_PLUGIN_CAT_FAILED = 0x12120002;

  // Submissions Plugin
  int TSLOG_SYS_SUBMISSIONS_PLUGIN_UNKNOWN = 0x12130001;
  int TSLOG_SYS_SUBMISSIONS_PLUGIN_SUBMISSION_FAILED = 0x12130002;

  // CIDs Log Plugin
  int TSLOG_SYS_PLUGIN_CIDS_LOG = 0x12071000; // Plugin CIDs Log


  // Sonar Log
  int TSLOG_SYS_SONAR_LOG = 0x12071050; // SONAR Log

  // submission
  int TSLOG_SYS_INTRUSION_PREVENTION_SUBMISSION =  0x12130003;
  /**
   * This continues the 0x1213 submissions numbering after SUBMISSION_FAILED (0002), running to
   * 000A.
   */
  int TSLOG_SYS_AV_DETECTION_SUBMISSION = 0x12130004;
  int TSLOG_SYS_ADVANCE_HEURISTIC_DETECTION_SUBMISSION = 0x12130005;
  int TSLOG_SYS_MANUAL_REPORT_SUBMISSION = 0x12130006;
  int TSLOG_SYS_SONAR_HEURISTIC_SUBMISSION = 0x12130007;
  int TSLOG_SYS_SONAR_DETECTION_SUBMISSION = 0x12130008;
  int TSLOG_SYS_FILE_REPUTATION_SUBMISSION = 0x12130009;
  int TSLOG_SYS_CLIENT_AUTHENTICATION_TOKEN_REQUEST = 0x1213000A;

}
