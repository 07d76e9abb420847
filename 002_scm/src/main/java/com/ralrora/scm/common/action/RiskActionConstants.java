/*
 * Integer codes and string keys describing risk log entries. Each code group has its own
 * numbering, so the same number means different things in different groups; for example, 1 is a
 * quarantine action, a found-virus alert index, a SHA1 hash type, an application type and a
 * detection type. A value is only meaningful together with the item key or field it is read from.
 * The string constants at the end are readable source names, not keys.
 */
package com.ralrora.scm.common.action;

/**
 * Contains the constant fields for the risks
 */
public interface RiskActionConstants {
	
    /**
     * Names of the risk log item fields; the code groups below supply their values.
     */
    public static final String RISK_LOG_ITEM_ACTION      = "RiskActionType";
    public static final String RISK_LOG_ITEM_ALERT_IDX   = "RiskAlertIdx";
    public static final String RISK_LOG_ITEM_HASH_TYPE   = "RiskHashType";
    public static final String RISK_LOG_ITEM_WHITELIST   = "RiskWhiteListReason";
    public static final String RISK_LOG_ITEM_APP_TYPE    = "RiskAppType";
    public static final String RISK_LOG_ITEM_DETECT_TYPE = "RiskDetectType";
    
	/**
	 * Action codes. -1 marks an invalid action, and the positive codes are not contiguous: 8 is
	 * absent, and after 25 the next values are 98, 99, 100, 101, 110, 111, 200, 500 and 1000. A
	 * new code must avoid every value already listed here.
	 */
	public static final int RISK_LOG_ACTION_ACTION_INVALID                  = -1;
	public static final int RISK_LOG_ACTION_QUARANTINED                     = 1;
	public static final int RISK_LOG_ACTION_RENAMED                         = 2;
	public static final int RISK_LOG_ACTION_DELETED                         = 3;
	public static final int RISK_LOG_ACTION_LEFT_ALONE                      = 4;
	public static final int RISK_LOG_ACTION_CLEANED                         = 5;
	public static final int RISK_LOG_ACTION_CLEANED_MACROS_DELETED          = 6;
	public static final int RISK_LOG_ACTION_SAVED                           = 7;
	public static final int RISK_LOG_ACTION_MOVED_BACK		       				 = 9;
	public static final int RISK_LOG_ACTION_RENAMED_BACK		       		     = 10;
	public static final int RISK_LOG_ACTION_UNDONE		       				     = 11;
	public static final int RISK_LOG_ACTION_BAD					     		     	 = 12;
	public static final int RISK_LOG_ACTION_BACKUP		                     = 13;
	public static final int RISK_LOG_ACTION_PENDING_REPAIR                  = 14;
	public static final int RISK_LOG_ACTION_PARTIALLY_REPAIRED              = 15;
	public static final int RISK_LOG_ACTION_PENDING_RESTART                 = 16;
	public static final int RISK_LOG_ACTION_EXCLUDED		       				 	 = 17;
	public static final int RISK_LOG_ACTION_RESTART_PROCESSING              = 18;
	public static final int RISK_LOG_ACTION_CLEANED_BY_DELETION             = 19;
	public static final int RISK_LOG_ACTION_ACCESS_DENIED                   = 20;
	public static final int RISK_LOG_ACTION_PROCESS_TERMINATED              = 21;
	public static final int RISK_LOG_ACTION_NO_REPAIR_AVAIL                 = 22;
	public static final int RISK_LOG_ACTION_ALL_ACTIONS_FAILED              = 23;
	public static final int RISK_LOG_ACTION_BLOCKED_POWERERASER             = 24;
    public static final int RISK_LOG_ACTION_NO_REPAIR_AVAIL_POWERERASER 	 = 25;
    
	public static final int RISK_LOG_ACTION_SUSPICIOUS		       				 	 = 98;
	public static final int RISK_LOG_ACTION_DETAILS_PENDING                 = 99;
	
	public static final int RISK_LOG_ACTION_IDS_BLOCK                       = 100;
	public static final int RISK_LOG_ACTION_FIREWALL_VIOLATION              = 101;
	public static final int RISK_LOG_ACTION_NOT_APPLICABLE_110              = 110;
	public static final int RISK_LOG_ACTION_NOT_APPLICABLE_111              = 111;

	/**
	 * This is declared before 200 and 500, so declaration order is not numeric order when scanning
	 * for a free value.
	 */
	public static final int RISK_LOG_ACTION_NOT_APPLICABLE_1000             = 1000;

	public static final int RISK_LOG_ACTION_ATTACHMENT_STRIPPED             = 200;

	public static final int RISK_LOG_ACTION_UNKNOWN                         = 500;
	
	/**
	 * Alert index codes, running 1 to 10 with no gaps.
	 */
	public static final int RISK_LOG_ALERT_IDX_VIRUS_FOUND                  = 1;
	public static final int RISK_LOG_ALERT_IDX_SECURITY_RISK	             = 2;
	public static final int RISK_LOG_ALERT_IDX_FIREWALL_VIOLATION           = 3;
	public static final int RISK_LOG_ALERT_IDX_IDS_EVENT	                 = 4;
	public static final int RISK_LOG_ALERT_IDX_COMMERCIAL_WATCHLIST         = 5;
	public static final int RISK_LOG_ALERT_IDX_ADMIN_WATCHLIST              = 6;
	public static final int RISK_LOG_ALERT_IDX_DETECTION_ALLOWLIST       	 = 7;
	public static final int RISK_LOG_ALERT_IDX_POTENTIAL_RISK               = 8;
	public static final int RISK_LOG_ALERT_IDX_RISK_SUBMITTED               = 9;
	public static final int RISK_LOG_ALERT_IDX_COMPRESSED_FILE              = 10;
	
	// hash types
	public static final int RISK_LOG_HASH_MDS            					= 0;
	/**
	 * Together with the zero-valued constant above, hash types run 0 to 2.
	 */
	public static final int RISK_LOG_HASH_SHA1                              = 1;
	public static final int RISK_LOG_HASH_SHA256                            = 2;
	
	// whitelist types
	public static final int RISK_LOG_WL_NOT_ON_ALLOWLIST                    = 0;
	/**
	 * Zero, declared just above, means the item is not on any allow list. The listed sources are
	 * numbered 100 to 102, leaving 1 to 99 unused.
	 */
	public static final int RISK_LOG_WL_SYMANTEC                            = 100;
	public static final int RISK_LOG_WL_ADMIN                               = 101;
	public static final int RISK_LOG_WL_USER                                = 102;
	
	// application types
	public static final int RISK_LOG_APP_TROJAN0                            = 0;
	/**
	 * Application types use 0, 1 and 2, then jump to 100.
	 */
	public static final int RISK_LOG_APP_TROJAN1                            = 1;
	public static final int RISK_LOG_APP_KEYLOG                             = 2;
	public static final int RISK_LOG_APP_REMOTE                             = 100;
	
	// Detection type
	public static final int RISK_LOG_DETECTION_TYPE_HEURISTIC = 0;
	/**
	 * Detection types run 0 to 5 consecutively, starting with the heuristic constant above.
	 */
	public static final int RISK_LOG_DETECTION_TYPE_COMMERCIAL = 1;
	public static final int RISK_LOG_DETECTION_TYPE_POLICY_ENFORCEMENT = 2;
	public static final int RISK_LOG_DETECTION_TYPE_SYSTEM_CHANGE_DNS = 3;
	public static final int RISK_LOG_DETECTION_TYPE_SYSTEM_CHANGE_HOSTFILE = 4;
	public static final int RISK_LOG_DETECTION_TYPE_TRACKING_COOKIE = 5;
	
	/**
	 * Scan and source names kept as display text. Comparisons against them are exact string
	 * matches, so spacing and case matter.
	 */
	public static final String RISK_LOG_SRC_SCHEDULED_SCAN 		= "Scheduled Scan";
	public static final String RISK_LOG_SRC_MANUAL_SCAN 	    = "Manual Scan";
	public static final String RISK_LOG_SRC_REAL_TIME_SCAN 		= "Real Time Scan";
	public static final String RISK_LOG_SRC_HEURISTIC_SCAN 		= "Heuristic Scan";
	public static final String RISK_LOG_SRC_INTEGRITY_SHIELD 	= "Integrity Shield";

	/**
	 * Further source names in the same display-text form. Some use title case and some do not, and
	 * each must be matched exactly as written.
	 */
	public static final String RISK_LOG_SRC_CONSOLE 	        = "Console";
	public static final String RISK_LOG_SRC_DEF_DOWNLOADER      = "Definition downloader";
	public static final String RISK_LOG_SRC_SYSTEM 		        = "System";
	public static final String RISK_LOG_SRC_STARTUP_SCAN 		= "Startup Scan";
	public static final String RISK_LOG_SRC_IDLE_SCAN	        = "Idle Scan";
	public static final String RISK_LOG_SRC_DEFWATCH            = "DefWatch";
	public static final String RISK_LOG_SRC_MANUAL_QUARANTINE   = "Manual Quarantine";
    public static final String RISK_LOG_SRC_SYMPROTECT          = "SymProtect";
    
	public static final String RISK_LOG_SRC_POWERERASER = "PowerEraser";
    public static final String RISK_LOG_SRC_ELAM = "SymELAM";
    public static final String RISK_LOG_SRC_EOC_SCAN = "EvidenceOfCompromise Scan";
}
