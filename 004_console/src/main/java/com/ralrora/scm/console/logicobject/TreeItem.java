package com.ralrora.scm.console.logicobject;

/**
 *  This interface defines the order of TreeNode Items in the tree of right
 * content pane. All objects which implement it can appear in the tree and can
 * be insterted into the tree.<P>
 */
public interface TreeItem {
	//
	//Categories
	//
	public final int MONITOR_MGR = 1;
	/**
	 * Item type codes are plain ints compared by value, so each one must stay unique across every
	 * category below, and existing numbers must not be reassigned.
	 */
	public final int POLICY_MGR = 2;
	public final int CLIENT_MGR = 3;
	public final int SERVER_MGR = 4;
	public final int ADMIN_MGR = 5;
	//root of all computers in client mgr
	public final int DOMAIN_MGR = 6;
	public final int HOST_ROOT = 7;
	public final int USER_ROOT = 8;
	public final int HOST_GROUP = 9;
	/**
	 * This code sits far outside the 1 to 15 block. New codes must be checked against the whole
	 * interface, not just the nearby lines.
	 */
	public final int HOST_GROUP_ERROR = 163;
	public final int USER_GROUP = 10;
	public final int OU_GROUP = 11;
    public final int USER =12;
	public final int SITE = 13;
	public final int SERVER = 14;
    public final int DATABASE = 15;

	//Groups
	public final int PARTNER_GROUP = 17;
	public final int PARTNER = 18;
	public final int REMOTE_SITES = 19;
	/**
	 * 191 is a separate code from REMOTE_SITES (19), not a sub-value of it. Nothing here derives
	 * one from the other.
	 */
	public final int REMOTE_SITE = 191;
	public final int ADMIN = 20;
	public final int LOCATION_ROOT = 21;
	public final int LOCATION = 22;
	public final int SECURITY_SETTING = 23;
	//Adapters
	public final int VPN_ADAPTER = 24;
	public final int DUP_ADAPTER = 25;
    public final int WIRELESS_ADAPTER= 26;
	public final int ETH_ADAPTER = 27;
	public final int ALL_ADAPTER = 28;
	

	//Rules
	public final int DEFAULT_RULE = 29;
	public final int USR_RULE = 30;
	public final int IDS_ROOT = 31;
	public final int IDS_SYS_LIBRARY= 32;
	public final int IDS_USR_LIBRARY = 33;
	public final int IDS_GROUP = 34;
	public final int HI_ROOT = 35;
	public final int HI_RULE = 36;

    /**
     * Code 37 is not assigned in this interface. The numbering has gaps, so the next free value
     * cannot be assumed to be the last one plus one.
     */
    public final int SYS_ADMIN_GROUP = 38;

    public final int DOMAIN_GROUP = 39;
	
	public final int DOMAIN = 40;
	
	//Policy Manager in tree 
	public final int POLICY_CENTRALPOOL=41;
    public final int POLICY_GROUP=42;
	public final int POLICY_FIREWALL=43;
    public final int AUTOLOC_AND = 44;
    public final int AUTOLOC_OR = 45;
    public final int AUTOLOC_OR_STATIC = 46;
    public final int AUTOLOC_OR_ITEM = 47;
    public final int AUTOLOC_OR_ADDRESS = 48;
    //Software Package Distribution in tree
    public final int SOFTWARE_PACKAGES=49 ;
    public final int CURRENT_PACKAGE=50 ;
    public final int SOFTWARE_PACKAGE=51 ;
    public final int RECYELE_BIN=52 ;
    public final int ALL_USER_COMPUTER=53 ;
    public final int  GROUP_GLOBAL=54 ;
    
    public final int POLICY_LEARNEDAPP=55;
    public final int POLICY_HOST_INTEGRITY=56;
    public final int POLICY_FIREWALL_POOL= 57;
    public final int POLICY_HOST_INTEGRITY_POOL=58;
    
    public final int ALLOWING_APP_SETTING = 59;
    public final int SERVER_LIST=60;
    public final int SERVER_LIST_POOL=61;
    public final int SERVICE_TYPE_POOL=62;
    public final int POLICY_APP_PROTECTION=63;
    public final int POLICY_APP_PROTECTION_POOL=64;
    // denote IDS Library Pool for Customer Signature Feature
    public final int IDS_LIBRARY = 65;
    public final int IDS_LIBRARY_POOL = 66;
    public final int LICENSE_MANAGEMENT_SUMMARY = 67;
    public final int LICENSE_MANAGEMENT_COMPLIANCE_REPORT = 68;
    //denote brand new report outlook bar folder
    public final int REPORT = 71;
    //denote brand new data query folder in outlook bar
    public final int DATA_QUERY = 72;
    //denote summary report sub-folder
    public final int SUMMARY_REPORT = 74;
    //denote detail report sub-folder
    public final int DETAIL_REPORT = 75;
    //denote real time summary report
    public final int REAL_TIME_SUMMARY_REPORT = 76;
    //denote daily summary report
    public final int DAILY_SUMMARY_REPORT = 77;
    //denote weekly summary report
    public final int WEEKLY_SUMMARY_REPORT = 78;
    //denote client managemnet report for contents
    public final int CLIENT_MANAGEMENT_REPORT = 79;
    //denote client managemnet report for all data
    public final int NETWORK_COMPUTER_REPORT = 80;
    //denote policy usage map
    public final int POLICY_USAGE_MAP = 81;
    //denote server managemnet Report
    public final int SERVER_MANAGEMENT_REPORT = 82;
    //denote security report
    public final int SECURITY_REPORT = 83;
    //denote agent information report
    public final int AGENT_INFORMATION_QUERY = 84;
    //denote agent log report
    public final int  AGENT_LOG_QUERY = 85;
    /**
     * SERVER_LOG_QUERY has no comment of its own, but it belongs to the query group listed above
     * it.
     */
    public final int  SERVER_LOG_QUERY = 86;
    //denote learned application query
    public final int LEARNED_APPLICATION_QUERY = 87;
    //denote user defined query
    public final int USER_DEFINED_QUERY = 88;
    //denote enforcer query ;
    public final int ENFORCER_LOG_QUERY = 89;
    //denote enforcement report
    public final int ENFORCEMENT_REPORT = 90;
	
    public final int FILE_FINGERPRINT_POOL=91;
    
    public final int USER_INFORMATION = 92;
    public final int POLICY_TOOLS = 93;
    public final int OS_PROTECTION_RULE = 94;
    public final int OS_PROTECTION_REGISTRY = 95;
    public final int OS_PROTECTION_FILE = 96;
    public final int OS_PROTECTION_LAUNCH_PROCESS = 97;
    public final int OS_PROTECTION_TERMINATE_PROCESS = 98;
    public final int OS_PROTECTION_MODULE = 99;
    //denote system adapter ;
    public final int ADAPTER_POOL = 100;
    public final int DEVICE_POOL =101;
    
   
	//Logs
	public final int LOG_AGENT = 104;
	public final int LOG_ENFORCER = 105;
    public final int LOG_VIEWER = 106;
    public final int LOG_SERVER = 107;
    public final int SERVER_ADMIN_LOG = 108;
    public final int SERVER_CLIENT_LOG = 109;
    public final int SERVER_ENFORCER_LOG = 110;
    public final int SERVER_POLICY_LOG  = 111;
    public final int SERVER_SYSTEM_LOG = 112;
    public final int AGENT_PACKET_LOG = 113;
    public final int AGENT_SECURITY_LOG = 114;
    public final int AGENT_SYSTEM_LOG = 115;
    public final int AGENT_TRAFFIC_LOG = 116;
    public final int AGENT_BEHAVIOR_LOG = 117;
    public final int ENFORCER_CLIENT_LOG = 118;
    public final int ENFORCER_SYSTEM_LOG = 119;
    public final int ENFORCER_TRAFFIC_LOG = 120;
    /**
     * The quarantine firewall and OSP codes (121 to 124) sit inside the log block. The grouping
     * comments do not bound the value ranges.
     */
    public final int  POLICY_QUARANTINE_FIREWALL=121;
    public final int  POLICY_QUARANTINE_LOCAL_FIREWALL=122;
    public final int  POLICY_QUARANTINE_OSP=123;
    public final int  POLICY_QUARANTINE_LOCAL_OSP=124;
    
    
    // POLICY_ANTIVIRUS
    public final int  ANTI_VIRUS_POLICY_POOL=125;
    
    /**
     * Code 126 is unused between the antivirus and tamper protection pools.
     */
    public final int TAMPER_PROTECTION_POLICY_POOL = 127;
    
   
    public final int POLICY_OVERRIDE_POLICY =128;
    
    public final int ANTI_VIRUS_SCHEDULED_SCAN = 129;
    
    //Windows
    public final int SCHEDULED_SCAN = 401;
    
    //Linux
    public final int LINUX_ANTI_VIRUS_SCHEDULED_SCAN = 406;
    
    //MAC
    public final int MAC_ANTI_VIRUS_SCHEDULED_SCAN = 400;
    
    // for file fingerPrint
    public final int FILE_FINGERPRINT = 130;
    
    // for serviceType
    public final int SERVICE_TYPE = 131;
    
    // for adapter
    public final int ADAPTER = 132;
    
    //for Device
    public final int DEVICE = 133;
    
    //for antivirus policy
    public final int POLICY_ANTI_VIRUS = 134;
  
    
    public final int POLICY_GLOBAL_EXCEPTION = 135;
    
    public final int POLICY_OVERRIDE_POLICY_POOL = 136;
    
    public final int POLICY_TAMPER_PROTECTION = 137;
    
    /**
     * Codes 138 and 139 are unused here.
     */
    public final int DOMAIN_SYS_ADMIN = 140;
    
    public final int LIMIT_ADMIN = 141;
    
    public final int AV_SCAN_POOL = 142;
    /**Mac Scheduled Scan**/
    public final int MAC_AV_SCAN_POOL = 500;
    
    /**For IDS**/
    public final int IDS_POLICY = 143;
    
    
    /**For LiveUpdate **/
    public final int POLICY_LIVEUPDATE = 144;
    public final int POLICY_LIVEUPDATE_POOL = 145;
    /**
     * The LiveUpdate content codes skip 146 and 147.
     */
    public final int POLICY_LIVEUPDATE_CONTENT = 148;
    public final int POLICY_LIVEUPDATE_CONTENT_POOL = 149;
  
    public final int CLIENT_INSTALLATION_SETTTINGS = 150;
	public final int CLIENT_INSTALLATION_FEATURES = 151;   
    public final int HOST_GROUP_POOL = 152;
    
    //qurantine ranlated
    public final int POLICY_QUARANTINE_AV = 153;
    public final int POLICY_QUARANTINE_LOCAL_AV = 154;    
    public final int POLICY_QUARANTINE_LU= 155;
    public final int POLICY_QUARANTINE_LOCAL_LU = 156;        
    public final int POLICY_QUARANTINE_CE = 157;
    public final int POLICY_QUARANTINE_LOCAL_CE = 158;
    public final int POLICY_QUARANTINE_TP = 159;
    public final int POLICY_QUARANTINE_LOCAL_TP = 160;
    public final int POLICY_QUARANTINE_IDS = 161;
    public final int POLICY_QUARANTINE_LOCAL_IDS = 162;
    
    //License
    public final int LICENSE = 165;
    public final int LICENSE_CHAIN = 166;
    public final int LICENSE_TRIALWARE = 167;
    public final int LICENSE_UPGRADE = 168;
    
    
    //MEM Policy
    public final int MEM_POLICY = 169;
    public final int MEM_POLICY_POOL = 170;
    
    public final int NTR_POLICY   = 171;   
    public final int NTR_POLICY_POOL = 172;
    /**
     * Quarantine policies come in pairs, a shared code followed by its local variant, one value
     * apart.
     */
    public final int POLICY_QUARANTINE_NTR = 173;
    public final int POLICY_QUARANTINE_LOCAL_NTR = 174;
    
    
    //add for IDS policy pool
    public final int IDS_POLICY_POOL = 305;
    
    //add for HID
    public final int HID_POLICY = 306;
    
    
    //add for cloud group
    public final int CLOUDGROUP = 307;
    
    //add for tdad
    public final int TDAD_POLICY = 308;
    
    //add for upgrade policy
    public final int UPGRADE_POLICY = 309;
    public final int UPGRADE_POLICY_POOL = 310;
    public final int QUARANTINE_UPGRADE_POLICY = 311;
    public final int QUARANTINE_UPGRADE_POLICY_LOCAL = 312;
     
    public final int ADAPTIVE_POLICY = 313;
    public final int ADAPTIVE_POLICY_POOL = 314;
    public final int QUARANTINE_ADAPTIVE_POLICY = 315;
    public final int QUARANTINE_ADAPTIVE_POLICY_LOCAL = 316;
        
    
	/**
	 * Get Id of this object, for contents view of object store tree, this
	 * object id is unique id like 1000, 1001..., for object store tree, this
	 * object id is object id of specified object in database.
	 * @return Object id of corresponding TreeNode item
	 */
	public String getId() ;

	/**
	 * This corresponds to "Name" column in table of contents view.
	 * For logController it return the specific name of the object(such as server name)
	 */
	public String getName();

	/**
	 * Get item type of this TreeNode object.
	 * @return Item type if this object.
	 */
	public int getItemType();
}
