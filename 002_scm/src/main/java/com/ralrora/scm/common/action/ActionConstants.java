package com.ralrora.scm.common.action;

import com.ralrora.scm.util.StringUtilities;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActionConstants
{
  // **********************************************************************
  // Constants related to common actions of client/server
  // (ISServer Actions set)
  // **********************************************************************
  public static final String USERDOMAIN_LOCALCOMPUTER = "LocalComputer";
  public static final int MAJOR_VERSION = 11;

  // Policy modes
  public static final int POLICY_MODE_ALL          = 2;
  public static final int POLICY_MODE_USER         = 0;
  public static final int POLICY_MODE_COMPUTER     = 1;
  public static final int REG_DEFAULT_POLICY_MODE  = 1;
  public static final String POLICY_MODE_USER_STR      = "0";
  public static final String POLICY_MODE_COMPUTER_STR  = "1";

  // Agent platform types
  public static final int TYPE_WINDOWS         = 1;
  public static final int TYPE_MAC             = 2;
  public static final int TYPE_LINUX           = 3;
  public static final int TYPE_PLATFORM_ALL    = 4;
  public static final int NUM_TYPE_PLATFORMS   = 3;
  public static final String TYPE_WINDOWS_OS   = "Windows";
  public static final String TYPE_MAC_OS       = "Mac"; 
  public static final String TYPE_UNKNOWN_OS       = "Unknown";


  public static final int CREATOR_CONSOLE      = 0;
  public static final int CREATOR_LDAP         = 1;
  public static final int CREATOR_SERVER       = 2;

  // enum PhpAgentStatusEnum
  public static final int AGENT_STATUS_OFFLINE  = 0;
  public static final int AGENT_STATUS_ONLINE   = 1;

  // enum ActionType
  public static final int AGENT_ACTION_ALLOWED      = 0;
  public static final int AGENT_ACTION_BLOCKED      = 1;
  public static final int AGENT_ACTION_ASK          = 2;
  public static final int AGENT_ACTION_CONTINUE     = 3;
  public static final int AGENT_ACTION_TERMINATED   = 4;

  // enum EnforcerAction
  public static final int ENFORCER_ACTION_BLOCKED   = 0;
  public static final int ENFORCER_ACTION_ALLOWED   = 1;

  // enum SecuritySeverity
  /** Critical Level Risk */
  public static final int AGENT_SECURITY_SEVERITY_CRITICAL_LO  = 0;
  public static final int AGENT_SECURITY_SEVERITY_CRITICAL_HI  = 3;

  /** Major Level Risk */
  public static final int AGENT_SECURITY_SEVERITY_MAJOR_LO     = 4;
  public static final int AGENT_SECURITY_SEVERITY_MAJOR_HI     = 7;

  /** Minor Level Risk */
  public static final int AGENT_SECURITY_SEVERITY_MINOR_LO     = 8;
  public static final int AGENT_SECURITY_SEVERITY_MINOR_HI     = 11;

  /** Informational Level Risk */
  public static final int AGENT_SECURITY_SEVERITY_INFO_LO      = 12;
  public static final int AGENT_SECURITY_SEVERITY_INFO_HI      = 15;

  // enum ServerSeverity
  /** Error event */
  public static final int SERVER_SEVERITY_ERROR_LO      = 1000;
  public static final int SERVER_SEVERITY_ERROR_HI      = 1000;

  /** Warning event */
  public static final int SERVER_SEVERITY_WARNING_LO      = 900;
  public static final int SERVER_SEVERITY_WARNING_HI      = 900;

  /* Informational event */
  public static final int SERVER_SEVERITY_INFO_LO      = 300;
  public static final int SERVER_SEVERITY_INFO_HI      = 800;

  // from EventLogger
  public static final int SYSTEM_SEVERITY_INFO      = 0;
  public static final int SYSTEM_SEVERITY_WARNING   = 1;
  public static final int SYSTEM_SEVERITY_ERROR     = 2;
  public static final int SYSTEM_SEVERITY_FATAL     = 3;

  // enum TrafficDirection
  public static final int TRAFFIC_DIRECTION_UNKNOWN  = 0;
  public static final int TRAFFIC_DIRECTION_INBOUND  = 1;
  public static final int TRAFFIC_DIRECTION_OUTBOUND = 2;

  // Action constants
  public static final String LDAP_DIRECTORY_SERVER_ID  = "LDAP_DIRECTORY_SERVER_ID";

  // new const for sp ldap query
  public static final String LDAP_FILTER				= "LDAP_FILTER";
  public static final String LDAP_ACTION_TYPE			= "ACTION_TYPE";
  public static final String LDAP_EXTERNAL_REFERENCE_ID = "LDAP_EXTERNAL_REFERENCE_ID";
  public static final String LDAP_PATH					= "LDAP_PATH";
  public static final String LDAP_USERNAME				= "LDAP_USERNAME";
  public static final String LDAP_PASSWORD				= "LDAP_PASSWORD";

  public static final String LDAP_MAP_GROUP_TO_OU		= "MAP_GROUP_TO_OU";

  public static final String LDAP_QUERY_ID               = "LDAP_QUERY_ID";
  public static final String LDAP_OU_SYNC_TASK_ID        = "ADSITask";
  public static final String STOP_LDAP_QUERY             = "STOP_LDAP_QUERY";

  public static final String LDAP_COMMAND              = "COMMAND";
  public static final String LDAP_REFRESH              = "REFRESH";
  public static final String LDAP_SERVER               = "LDAP_SERVER";
  public static final String LDAP_PORT_NUMBER          = "LDAP_PORT_NUMBER";
  public static final String LDAP_SEARCH_BASE          = "LDAP_SEARCH_BASE";
  public static final String LDAP_USER_NAME            = "LDAP_USER_NAME";
  public static final String LDAP_LIST_ALL             = "LIST_ALL";

  public static final String START_IMPORT_LDAPUSERS    = "START_IMPORT_LDAPUSERS";
  public static final String STOP_IMPORT_LDAPUSERS     = "STOP_IMPORT_LDAPUSERS";
  public static final String LDAP_START_QUERY_LDAPUSERS     = "START_QUERY_LDAPUSERS";
  public static final String STOP_QUERY_LDAPUSERS      = "STOP_QUERY_LDAPUSERS";
  public static final String LDAP_RESULT_SET_START     = "LDAP_RESULT_SET_START";
  public static final String LDAP_RESULT_SET_END       = "LDAP_RESULT_SET_END";

  public static final int LDAP_ACTION_TYPE_UNKNOWN    = -1;
  public static final String LIVEUPDATE_TASK           = "LiveUpdateTask";
  public static final String REPLICATE_CLIENT_PACKAGES = "REPLICATE_CLIENT_PACKAGES";
  public static final int LDAP_ACTION_TYPE_OU         = 0;
  public static final int LDAP_ACTION_TYPE_ALL        = 1;
  public static final int LDAP_ACTION_TYPE_USER       = 2;
  public static final int LDAP_ACTION_TYPE_CONNECT		    = 3;

  // REPLICATION
  public static final String GET_REPLICATION_DATA_SIZE               = "GET_REPLICATION_DATA_SIZE";


  // EVENT
  public static final String ENFORCER_CLIENT_AUTHENTICATED  = "Authenticated";
  public static final String ENFORCER_CLIENT_REJECTED       = "Rejected";
  public static final String ENFORCER_CLIENT_DISCONNECTED   = "Disconnected";
  public static final String ENFORCER_CLIENT_PASSED   = "Passed";
  public static final String ENFORCER_CLIENT_FAILED   = "Failed";

  public static final String REQUEST                = "Request";
  public static final String RESPONSE               = "Response";

  public static final String ACTION_TYPE            = "ActionType";
  public static final String ACTION                 = "Action";

  public static final String TARGET_VERSION         = "targetVersion";
  public static final String PLATFORM_TYPE          = "platformType";
  public static final String REDUCED_SIZE            = "reducedSize";
  public static final String DARK_NETWORK           = "darkNetwork";
  public static final String LOW_BANDWIDTH          = "lowBandwidth";

  public static final String OMIT_DOMAIN_IF_NOT_SET       = "OmitDomainIfNotSet";
  public static final String OVERRIDE_DELETED_RECORD      = "OverrideDeletedRecord";

  public static final String AUTH_KEY               = "AuthKey";
  public static final String RESETPASSWORD          = "ResetPassword";
  public static final String LOGIN                  = "Login";
  public static final String WINDOWS_USER_NAME      = "WindowsUserName";
  public static final String WINDOWS_DOMAIN         = "WindowsDoman";
  public static final String FROM_PHP               = "(fromPHP)";
  public static final String SEPM_INTERNAL             = "(SEPMInternal)";
  public static final String FROM_AJAXSWING         = "(fromWebConsole)";
  
  public static final String REPLICATION_LOGIN       = "ReplicationLogin";

  public static final String SHARED_DB_SEPM_LOGIN    = "SharedDbSepmLogin";
  
  public static final String REPORTING_LOGIN         = "ReportingLogin";
  public static final String SWITCH_DOMAIN           = "SwitchDomain";
  public static final String INTEGRATED_LOGIN        = "IntegratedLogin";
  public static final String NEWPASSWORD             = "NewPassword";
  public static final String LOGOFF                  = "Logoff";
  public static final String ENABLE_DOMAIN           = "EnableDomain";
  public static final String GET_DB_USER             = "GetDbUser";
  public static final String KEEP_ALIVE              = "KeepAlive";
  public static final String PHP_KEEP_ALIVE          = "PhpKeepAlive";
  public static final String CONFIG_SERVER           = "ConfigServer";
  public static final String LICENSE_STATUS          = "LicenseStatus";
  public static final String START_TRANSACTION       = "StartTransaction";
  public static final String COMMIT_TRANSACTION      = "CommitTransaction";
  public static final String ROLLBACK_TRANSACTION    = "RollbackTransaction";
  public static final String ADD_OBJECT              = "AddObject";
  public static final String DELETE_OBJECT           = "DeleteObject";
  public static final String UPDATE_OBJECT           = "UpdateObject";
  public static final String GET_OBJECT              = "GetObject";
  public static final String GET_OBJECT_LIST_BY_ID   = "GetObjectListById";
  public static final String GET_AGENTPOLICY_LOCATION  = "GetAgentPolicyLocationByGroupPolicyId";
  public static final String GET_OBJECT_LIST_BY_REF_ID    = "GetObjectListByRefId";
  public static final String GET_OBJECT_INFO_LIST         = "GetObjectInfoList";
  public static final String GET_POLICY_APPLIED_COUNT     = "GetPolicyAppliedCount";
  public static final String GET_GROUP_PATHS_BY_PACKAGE_ID = "GetGroupPathsByPackageId";
  public static final String GET_INHERITED_GROUPS_ID      = "GetInheritedGroupsId";
  public static final String GET_SOFTWARE_PACKAGES        = "getSoftwarePackages";
  public static final String UPDATE_CERTIFICATE  = "UpdateCertificate";
  public static final String VIP_CERTIFICATE     = "VIPCertificate";
  public static final String GET_SERVER_FILE     = "GetServerFile";
  public static final String GENERATE_CERTIFICATE     = "GenerateCertificate";
  public static final String GENERATE_NEW_KEY         = "GenerateNewKey";
  public static final String TEST_SECURID        = "TestSecurID";
  public static final String AUTHENTICATE_AD_USER  = "AuthenticateADUser";
  public static final String CREATE_DOMAIN           = "CreateDomain";
  public static final String CREATE_DEFAULT_DOMAIN           = "CreateDefaultDomain";
  public static final String DELETE_DOMAIN           = "DeleteDomain";
  public static final String GENERATE_DELTA          = "GenerateDelta";    
  public static final String GENERATE_PACKAGE_DELTA  = "GeneratePackageDelta";
  public static final String REPORTACTION            = "ReportAction";
  public static final String REPORTSAVE              = "ReportSave";
  public static final String CHECK_PERMISSIONS        = "CheckPermissions";
  public static final String LICENSING               = "Licensing";
  public static final String CLIENT_LICENSE           = "ClientLicense";
  public static final String LICENSE_RENEWAL_URL      = "LicenseRenewalURL";
  public static final String UPLOAD_PACKAGE = "UploadPackage";
  public static final String PACKAGE_FILE = "PackageFile";
  public static final String KNOWN_HOSTS_FILE_DIR = "KnownHosts";
  public static final String CLEAN_UP_SERVER_TEMP_DIR_CDW = "CleanUpServerTempDirAfterCDW";
  public static final String SEND_STATPING = "SendStatPing";
  public static final String MERGE_DELTAS = "MergeDeltas";
  public static final String GENERATE_FULL = "GenerateFull";
  public static final String GENERATE_ACCESS_TOKEN = "GenerateAccessToken";
  public static final String GET_ACCESS_TOKEN = "GetAccessToken";
  public static final String SMARTCARD_CERTIFICATE = "SmartCardCertificate";
  public static final String SMARTCARD_CERTIFICATE_CHAIN_VALIDATION = "smartCardCertificateChainValidation";
  public static final String VERIFY_PASSWORD_ONLY = "VerifyPasswordOnly";
  
  public static final String CONSOLE_LOCALE = "ConsoleLocale";
  public static final String REQUESTER_SCHEMA_VERSION = "RequesterSchemaVersion";
  public static final String REQUESTER_RELEASE_VERSION = "RequesterReleaseVersion";
  public static final String REQUESTER_PRODUCTION_VERSION = "RequesterProductionVersion";


  public static final String GET_ALL_GROUPS_LOCATIONS = "GetAllGroupsLocations";
  public static final String GET_ALL_LU_CONTENT_POLICIES = "GetAllLuContentPolicies";
  

  public static final String IMPORT_LICENSE     = "ImportLicense";
  public static final String RENEW_LICENSE      = "RenewLicense";
  public static final String DELETE_LICENSE     = "DeleteLicense";

  public static final String GET_LICENSE_STATUS = "LicenseStatus";

  public static final String GET_CLIENT_PACKAGE_LICENSE_INFO     = "GetClientPackageLicenseInfo";
  public static final String LICNESE_SOURCE                      = "LicenseSource";
  public static final String LICENSE_SOURCE_NEW                  = "NewLicense";
  public static final String LICENSE_SOURCE_RECOVERY             = "RecoverLicense";    
  public static final String IPL_DOWNLOAD_ENTITLEMENTS			= "IPLDownloadEntitlements";
  

  
  public static final String GET_RECORD              = "GetRecord";
  public static final String GET_RECORD_PERF         = "GetRecordPerf";
  public static final String ADD_RECORD              = "AddRecord";
  public static final String UPDATE_RECORD           = "UpdateRecord";
  public static final String DELETE_RECORD           = "DeleteRecord";
  public static final String GET_CHANGED_METADATA      = "GetChangedMetadata";
  public static final String GET_DEF_SERVER_LIST     = "GetDefServerList";
  public static final String GET_SCM_PROPERTIES      = "GetScmProperties";
  public static final String TDAD_TOKEN              = "TdadToken";
  public static final String GET_TDAD_TOKEN          = "GetTdadToken";
  public static final String TDAD_SERVER             = "TdadServer";  
  public static final String ADMIN                   = "Admin";
  public static final String ADD_ADMINCONTEXT        = "AddAdminContext";
  public static final String ADD_ADMINISTRATORSTATE  = "AddAdministratorState";
  public static final String DELETE_ADMINCONTEXT     = "DeleteAdminContext";
  public static final String DELETE_ADMINISTRATORSTATE = "DeleteAdministratorState";
  public static final String DELETE_ADMIN_REPORT     = "DeleteAdministratorReport";
  public static final String UPDATE_ADMINCONTEXT     = "UpdateAdminContext";
  public static final String UPDATE_ADMINISTRATORSTATE = "UpdateAdministratorState";
  public static final String UPDATE_ADMINISTRATOR_PASS = "UpdateAdministratorPass";
  public static final String UPDATE_ADMIN_REPORT_OWNER = "UpdateAdministratorReportOwner";
  public static final String GET_ADMINCONTEXTS       = "GetAdminContexts";
  public static final String GET_ADMINCONTEXT        = "GetAdminContext";
  public static final String GET_ADMINISTRATORSTATE  = "GetAdministratorState";
  public static final String GET_ADMIN_REPORT_STATUS = "GetAdministratorReportStatus";
  public static final String ADMINISTRATOR_EXISTS    = "AdministratorExists";
  public static final String GET_TEMP_TOKEN_TO_BYPASS_2FA_IN_REST_API = "GetTempToken";
  public static final String TEMP_TOKEN_AUTH         = "TempTokenAuth";
  public static final String GET_ADMINISTRATORS_COUNT = "GetAdministratorsCount";
  public static final String DELETE_ACCESS_TOKEN = "DeleteAccessToken";

  

  public static final String NAME                    = "Name";
  public static final String ALL_DOMAIN              = "allDomain";

  public static final String CONSOLE                 = "Console";
  public static final String OPTIONS                 = "Options";
  public static final int OPTIONS_UNLOCK_ADMIN = 0xFF0;
  public static final int OPTIONS_LOCK_ADMIN  = 0xFFC;
  public static final int OPTIONS_SET_PWD_LAST_CHANGE_TIME   = 0xFFD;
  public static final int OPTIONS_SET_LATEST_NEWS_STATUS_READ = 0xFFE;
  public static final int OPTIONS_SET_LATEST_NEWS_STATUS_DISMISSED = 0xFFF;    

  public static final String SERVER                  = "Server";
  public static final String IS_DIRECTORYSERVER_IN_USE  = "isDirectoryServerInUse";
  public static final String GET_CLIENT_ONLINE_LIST  = "GetClientOnlineList";    
  public static final String REPLICATION             = "Replication";
  public static final String REPLICATION_STATUS      = "ReplicationStatus";

  public static final String TDAD_SERVER_NAME        = "TdadServerName";
  public static final String TDAD_PENDING_TIMESTAMP  = "TdadPendingTimestamp";
  public static final String TDAD_DONE_TIMESTAMP     = "TdadDoneTimestamp";
    
  public static final String CONSOLE_LOG             = "ConsoleLog";
  public static final String DRIVE_AGENT             = "DriveAgent"; 
  public static final String IMPORT_LDAP             = "ImportLDAP";
  public static final String IMPORT_ADSI             = "ImportADSI";

  public static final String QUERY_DOMAIN             = "QueryDomain";
  public static final String BINARY_FILE             = "BinaryFile";
  public static final String GET_BINARY_FILE             = "GetBinaryFile";
  public static final String GET_AGENT_POLICY_FILES      = "GetAgentPolicyFiles";
  public static final String GET_DETECTED_LAN_DEVICE             = "GetDetectedLanDevice";
  public static final String SEARCH_UNAGENTED_HOST      = "SearchUnagentedHost";
  public static final String PUSH_INSTALL_CLIENT      = "PushInstallClient";
  public static final String REMOTE_PUSH_INSTALL_CLIENT_WINDOWS      = "RemotePushInstallClientWin";
  public static final String REMOTE_PUSH_INSTALL_CLIENT_MAC      = "RemotePushInstallClientMac";
  public static final String REMOTE_PUSH_INSTALL_CLIENT      = "RemotePushInstallClient";
  public static final String CONFIG_SECURID          = "ConfigSecurId";
  public static final String AGENT_COMMAND           = "AgentCommand";
  public static final String RUN_LU_NOW              = "RunLuNow";
  public static final String LU_CONTENT_POLICY       = "LuContentPolicy";
  
  public static final String LU_POLICY               = "LuPolicy";
  public static final String LU_NAMED_VERSION        = "LuNamedVersion";
  public static final String LU_DOWNLOADED_CONTENT_ARRAY = "LuDownloadedContentArray";


  public static final String PACKAGEBROKEN  = "PACKAGEBROKEN";
  public static final String ADD            = "ADD";
  public static final String COPY           = "COPY";
  public static final String DELETE            = "DELETE";
  public static final String UPDATE      = "UPDATE";
  public static final String EXISTS         = "EXISTS";
  public static final String DELETE_DEF         = "DELETE_DEF";
  public static final String DELETEPACKAGE  = "DELETEPACKAGE";
  public static final String SYNC_CATALOG_LUPACKAGE  = "SyncCatalogLUPackage";
  public static final String UPDATE_POLICY = "UpdatePolicy";
  public static final String ASK       = "Ask";
  public static final String OVERWRITE   = "Overwrite";
  public static final String MERGE      = "Merge";
  public static final String MERGE_NO_RESOLVE = "MergeNoResolve";
  
  public static final String AUTOMATION       = "Automation";
  
  public static final String USERID    = "UserID";
  public static final String SITE_NAME = "siteName";
  public static final String SITE_ID   = "siteId";
  public static final String SERVER_ID = "serverId";

  public static final String PASSWORD  = "Password";
  public static final String DOMAIN    = "Domain";
  public static final String COMPANY_NAME    = "CompanyName";
  public static final String CONTACT_LIST    = "ContactList";


  public static final String AUTO_DELETE_IDLE_CLIENT     = "autoDeleteIdleClient";
  public static final String MAX_IDLE_CLIENT_TIME        = "maxClientIdleTime";
  public static final String AUTO_DELETE_IDLE_NPVDI_CLIENT     = "autoDeleteIdleNPVDIClient";
  public static final String MAX_IDLE_NPVDI_CLIENT_TIME        = "maxNPVDIClientIdleTime";

  public static final String OWNERID   = "OwnerID";
  public static final String OWNERNAME   = "OwnerName";
  public static final String SWITCHTODOMAIN    = "SwitchToDomain";

  public static final String SCHEDULED_REPORTING = "ScheduledReporting";
  public static final String REPORT_LOGIN_TAG = "isReportLogin";
  public static final String DIRECTORY_SERVER_IN_USE = "directoryServerInUse";

  public static final String LOGON_BANNER_TITLE       = "LogonBannerTitle";
  public static final String DISPLAY_LOGON_BANNER     = "DisplayLogonBanner";
  public static final String LOGON_BANNER_TEXT        = "LogonBannerText";
  
  public static final String ALLOW_NEVER_EXPIRING_PASSWORDS      = "AllowNeverExpiringPassword";

  public static final String REMEMBER_PASSWORD        = "RememberPassword";

  public static final String TRANSACTION_ID           = "TransactionID";

  public static final String REPLICATION_FILE	          = "ReplicationFile";

  public static final String REPLICATION_USAGE	  = "ReplicationUsage";
  public static final String REPLICATE_LOGS	  = "ReplicateLogs";
  public static final String REPLICATE_CLIENTPACKAGES	  = "ReplicateClientPackages";
  public static final String REPLICATE_LIVEUPDATECONTENTS	  = "ReplicateLuContents";
  public static final String GET_DB_VERSION	  = "getDbVersion";

  public static final String INSTALL          = "Install";
  public static final String GUID             = "GUID";

  public static final String SQL_QUERY    = "SqlQuery";
  public static final String SQL_START    = "SqlStart";
  public static final String SQL_COUNT    = "SqlCount";
  public static final String FORMAT_TIME  = "FormatTime";
  public static final String SQL_QUERY_TYPE    = "sqlQueryType";
  public static final String INCLUDE_ALL_REC = "IncludeAllRec";
  public static final String DB_INFO   = "DbInfo";
  public static final String DB_USER_NAME   = "DbUserName";
  public static final String OBJECT_TYPE = "ObjectType";

  public static final String CONTENT    = "Content";
  public static final String REPORTING  = "ReportingElement";

  public static final String CODE    = "AuthenticationToken";
  public static final String ACCESS_INFO    = "AccessInfo";
  public static final String ACCESS_TOKEN    = "Access_Token";

  public static final String ACCESSTOKEN_PARAM  = "accessToken";  
  public static final String ADMINID_PARAM       = "adminId";
  
  public static final String RESPONSE_CODE    = "ResponseCode";
  public static final String ERROR_MESSAGE    = "ErrorMessage";
  public static final String RESPONSE_DATA    = "ResponseData";
  public static final String TASK_START_TIME    = "StartTime";
  public static final String LAST_RUN_TIME   = "LastRunTime";
  public static final String LAST_UPDATE_TIME = "LastUpdateTime";
    
  public static final String ERROR_MESSAGE_SHOW	= "ErrorMessageShow";

  public static final String RESPONSE_CODE_OK	= "OK";
  public static final String RESPONSE_CODE_ERROR	= "ERROR";


  public static final String CHECKSUM    = "Checksum";
  public static final String USN    = "USN";
  public static final String STARTING_USN    = "StartingUSN";

  public static final String AGENT_REGISTER   =  "AgentRegister";
  public static final String AGENT_HARDWARE_CHANGE   =  "AgentHardwareChange";
  public static final String ENFORCER_REGISTER   =  "EnforcerRegister";
  public static final String ENFORCER_STATUS_CHANGE   =  "EnforcerStatusChange";


  public static final String CERTIFICATE_TYPE = "CertificateType";
  public static final String KEY_PASS = "KeyPass";
  public static final String STORE_PASS = "StorePass";
  public static final String JKS = "JKS";
  public static final String PFX = "PFX";
  public static final String CERT_PRIV_KEY   = "CertPrivKey";
  public static final String CERT = "CERT";
  public static final String PRIV = "PRIV";

  public static final String TRUE = "True";
  public static final String FALSE = "False";

  public static final String CONNECT_DIRECTORY_SERVER = "ConnectDirectoryServer";
  public static final String HOST                     = "Host";
  public static final String PORT                     = "Port";
  public static final String SEARCH_BASE              = "SearchBase";
  public static final String LDAP_TYPE                = "LdapType";
  public static final String LDAP_TYPE2                = "LDAP_TYPE";
  public static final String LDAP_SSL                = "SSL";
  public static final String LDAP_SSL2                = "LDAP_SSL";

  public static final String CLIENT_GROUP_ID                = "ClientGroupId";

  public static final String UPLOAD_PHYSICALFILE                =  "UploadPhysicalFile";
  public static final String BACKUP_FILE_NAME                   =  "BackupFileName";
  public static final String BACKUP                             =  "Backup";
  public static final String TRUNCATE_TXN_LOG                   =  "TruncateTxnLog";
  public static final String REBUILD_INDEXES                    =  "RebuildIndexes";
    
  public static final String SERVER_TIME                        =  "ServerTime";

  public static final String REPORTACTION_TYPE                  =  "Rat";
  public static final String REPORT_TARGET                      =  "Target";
  public static final String REPORT_START_GROUP                 =  "StartGroup";
  public static final String REPORT_CHUNK_SIZE                  =  "ChunkSize";
  public static final String REPORT_LOGITEMS                    =  "Items";
  public static final String REPORT_ITEMACTION                    =  "ItemAction";
  public static final String REPORT_POLICY_NAME                 =  "PolicyName";
  public static final String REPORT_CLIENT_GROUPS               =  "ClientGroups";
  
  public static final String REPORTSAVE_TYPE                  =  "SaveType";
  public static final String REPORT_CONTENT                      =  "ReportContent";
  public static final String DOMAIN_ID                      =  "DomainId";
  public static final String WASH_ID                      =  "WashID";
  public static final String REPORT_TYPE                      =  "ReportType";
  public static final String REPORT_TIME                      =  "ReportTime";
  public static final String SUB_TYPE                      =  "SubType";
  public static final String DATA_TYPE                      =  "DataType";
  public static final String START_TIME                     =  "StartTime";
  public static final String SCALE                          =  "Scale";
  public static final String TARGET_TYPE                    =  "TargetType";
  public static final String TARGET_VALUE                   =  "TargetValue";
  public static final String EXPORT                         =  "export";
  public static final String EXPORT_IMAGES                  =  "image";
  public static final String REPORT                         =  "Report";
  public static final String QUERY_STRING                   =  "QueryString";
  public static final String DATA_LIST                      =  "DataList";
  
  public static final String TIME_SERIES                    =  "TimeSeries";
  public static final String SNAPSHOT                       =  "Snapshot";
  
  public static final String REALTIME_SUMMARY_REPORT       =      "ReRealtimeReport";
  public static final String WEEKLY_SUMMARY_REPORT         =      "ReWeeklyReport";
  public static final String DAILY_SUMMARY_REPORT          =      "ReDailyReport";
  public static final String CLIENT_REPORT                 =      "ReClientReport";
  public static final String COMPUTER_REPORT               =      "ReComputerReport";
  public static final String SECURITY_REPORT               =      "ReSecurityReport";
  public static final String SERVER_REPORT                 =      "ReServerReport";
  public static final String POLICY_REPORT				   =      "RePolicyUsageMap";	
  public static final String ENFORCEMENT_REPORT            =      "ReEnforcemerReport";    
  public static final String CONTENT_LOCKED_REPORT         =      "ReContentLockedReport";
  
  public static final String NUMBER_OF_ATTACK        =     "NumOfAttack";
  public static final String NUMBER_OF_ALERT         =     "NumOfAlert";
  public static final String NUMBER_OF_BLOCKED_APPS  =     "NumOfBlockedApps";
  
  public static final String HI_STATUS               =     "HiStatus";
  public static final String ONLINE_AGENT            =     "OnlineAgent";
  public static final String PROFILE_UPTODATE        =     "ProfileUtodate";
  public static final String AGENT_LOGS              =     "AgentLog";
  public static final String LAN_DEVICE              =     "LanDeivce";
  
 
  public static final String TPM_TOKEN_INSTALLED      =     "TpmTokenInstalled";
  public static final String TPM_TOKEN_NOT_INSTALLED  =     "TpmTokenNotInstalled";
  
  public static final String COMPUTER_GROUP              =     "ComputerGroup";
  public static final String SOFTWARE_DEPLOY_COMPLETED      =     "SoftwareDeployCompleted";
  public static final String SOFTWARE_DEPLOY_NOT_COMPLETED  =     "SoftwareDeployNotCompleted";  
  
  
  public static final String ENFORCE_CLIENT_AUTHENTICATED    =     "EnfoceClientAuthenticated";
  public static final String ENFORCE_CLIENT_REJECTED  =     "EnfoceClientRejected";  
  public static final String ENFORCE_CLIENT_HI_PASS  =     "EnfoceClientHiPass"; 
  public static final String ENFORCE_CLIENT_HI_FAIL  =     "EnfoceClientHiFail";  
  
  public static final String TOP_SECURITY_EVENT      =     "TopSecurityEvent";
  public static final String TOP_GROUP_ATTACKED      =     "TopGroupAttacked"; 
  public static final String TOP_SUBNET_ATTACKED      =     "TopSubnetAttacked";
  public static final String TOP_AGENT_ATTACKED      =     "TopAgentAttacked";
  public static final String TOP_HOST_ATTACKING      =     "TopHostAttacking";
  
  public static final String TOP_BLOCKED_APPS        =     "TopBlockedApps";
  
  public static final String TOP_GROUP_TRAFFIC_ALERTED        =     "TopGroupTrafficAlerted";
  public static final String TOP_SUBNET_TRAFFIC_ALERTED        =     "TopSubnetTrafficAlerted";
  
  public static final String TOP_GROUP_PACKET_ALERTED        =     "TopGroupPacketAlerted";
  public static final String TOP_SUBNET_PACKET_ALERTED        =     "TopSubnetPacketAlerted";
  
  public static final String TOP_GROUP_BEHAVIOR_ALERTED        =     "TopGroupBehaviorAlerted";
  public static final String TOP_SUBNET_BEHAVIOR_ALERTED        =     "TopSubnetBehaviorAlerted";

  
  /*constraint for the row_type*/
  
  
  public static final String TYPE_ALL       = "ALL";
  public static final String TYPE_GROUP     = "GROUP";
  public static final String TYPE_SUBNET    = "SUBNET";
  public static final String TYPE_USER      = "USER";
  public static final String TYPE_OS        = "OS";
  public static final String TYPE_IP        = "IP";
  public static final String TYPE_ATTACK    = "ATTACK";
  
  
  /* Action constants to download file from network share or http server*/  
  /**
   * for this action, these parameters are necessary:
   * DownloadFile.URI={URI to be download, from where the given file will be downloaded}
   * DownloadFile.TYPE={type of URI}
   */
  public static final String DOWNLOAD_FILE = "DownloadFile";
  public static final String DOWNLOAD_FILE_PARAM_URI = "URI";
  public static final String URI_TYPE = "TYPE";
  public static final int HTTP_URI = 0;
  public static final int LOCAL_FILE = 1;
  
  // parsing string (ascii code 01 ISServer)
  public static final String PARSING_SEPARATOR =  "\u0001";

  // encoding schema
  public static final String ENCODING_SCHEMA = "UTF-8";

  public static final String PACKAGE_TYPE = "PackageType";
  public static final String PACKAGE_ID   = "packageId";
  public static final String OPTION_TYPE = "optionType";

  public static final String FEATURES = "Features";
  public static final String LICENSE_CRITERIA = "LicenseCriteria";
  public static final String CLUSTED_LICENSE = "ClustedLicense";

  

  public static final String EMAIL_INSTALL_CLIENT      = "EmailInstallClient";
  public static final String INSTALLTYPE      = "InstallType";
  public static final String SINGLE_EXE      = "SingleExe";
  public static final String CLIENTGROUP_EXPORT_PATH      = "ClientGroupExportPath";
  public static final String CLIENT_EMAIL_SUBJECT = "ClientEmailSubject";
  public static final String CLIENT_EMAIL_MESSAGE = "ClientEmailMessage";
  public static final String CLIENT_EMAIL_RECIPIENT = "ClientEmailRecipient";
  public static final String ENABLED_CLIENT_FEATURES  = "EnabledClientFeatures";
  public static final String CLIENT_PACKAGE_CONTENT_OPTION  = "ClientPackageContentOption";

  public static final String INSTALL_STYLE = "INSTALLSTYLE";
  public static final String SOFTWARE_PACKAGE_IDS = "PackageIds";

  public static final String BROWSE_NETWORK = "BrowseNetwork";
  public static final String BROWSE_PATH    = "BROWSE_PATH";
  public static final String BROWSE_ACTION_TYPE  = "BROWSE";
  public static final String BROWSE_BROWSE_WINDOWS_ACTION = "BROWSE_WIN";
  public static final String BROWSE_BROWSE_MAC_ACTION = "BROWSE_MAC";
  public static final String ICMP_PING_TIMEOUT = "PINGTIMEOUT";
  public static final String BROWSE_CANCEL_ACTION = "CANCEL";
  public static final String BROWSE_STOP_ACTION   = "STOP";

  // added for LU
  public static final String GET_LU_CONTENT = "GetLuContent"; 
  public static final String GET_LU_CONTENT_SIZE = "GetLuContentSize"; 
  public static final String CLIENT_PACKAGE_IDS = "ClientPackageIds"; 
  public static final String DOMAIN_EXPORTER = "DomainExporter";
  public static final String DOMAIN_IMPORTER = "DomainImporter";
  public static final String GROUP_ID = "GroupId";
  public static final String AGENT_MODE = "AgentMode";

  public static final String SMC_PASSWORD = "Password";

  public static final int SEP_COMMUNICATION_UPDATE_TYPE = 3;
  public static final String KEEP_PREVIOUS_SETTING_MAC = "KEEP_PREVIOUS_SETTING_MAC";
  public static final String IS_10_15_OR_UP_MAC         = "IS_10_15_OR_UP_MAC";

  // SEPM APIs for the SEPM health page
  public static final String TEST_SERVER           = "TestServer";
  public static final String STOP_TASK           = "StopTask";
  public static final String START_TASK          = "StartTask";
  public static final String SCHEDULE_TASK       = "ScheduleTask";
  public static final String RUN_NOW             = "RunNow";
  public static final String START_SCHEDULER     = "StartScheduler";
  public static final String STOP_SCHEDULER      = "StopScheduler";
  public static final String PROC_STAT           = "ProcStat";
  public static final String GET_LAST_TASK_RUN   = "GetLastTaskRun";
  public static final String SWEEP_LOGS			= "SweepLogs";
  public static final String UPLOAD_LU_CONTENT	= "UploadLuContent";
  public static final String TEST_AV			= "test_av";
  public static final String GET_LU_SERVER_LIST = "GetLUServerList";
  public static final String PUBLISH_LU_INVENTORY = "PublishLuInventory";
  public static final String CLEAN_CLIENTS = "CleanClients";
  public static final String CLEAN_GROUP_POLICY = "CleanGroupPolicy";

  public static final String LOG_CONTENT_FAILED = "LogContentFailed";
  public static final String LOG_CONTENT_UP_TO_DATE = "LogContentUpToDate";
  public static final String LOG_CONTENT_UNAVAILABLE = "LogContentUnavailable";

  public static final String REMOVE_CONTENT_REVISION = "RemoveContentRevision";

  public static final String SET_SERVER_LOG_LEVEL = "SetServerLogLevel";

  public static final String REQUESTSIG = "REQUESTSIG";
  public static final String JSESSIONID = "JSESSIONID";
  public static final String KEEPREPLICATIONALIVE_EMPTYREQUEST = "KeepReplicationAliveEmptyRequest";

  public static final String RETRY_INTERVAL_SECONDS = "RetryIntervalSeconds";
  
  public static final String ENABLE_POLLING = "EnablePolling";
  
  // use to query replication partner info.
  public static final String REPLICATION_QUERY_ACTION = "Query";
  public static final String REPLICATION_QUERY_VALUE = "subaction";
  
  // Password policy for the client
  public static final String UPDATE_GLOBAL_CLIENT_GROUP_PASSWORD_SETTINGS = "UpdateGlobalClientGroupPasswordSettings";
  public static final String UPDATE_DOMAIN_CLIENT_GROUP_PASSWORD_SETTINGS = "UpdateDomainClientGroupPasswordSettings";
  public static final String UPDATE_CLIENT_GROUP_PASSWORD_SETTINGS = "UpdateClientGroupPasswordSettings";
  public static final String ASK_PASSWORD_EXIT = "AskPasswordExit";
  public static final String ASK_PASSWORD_OPEN_GUI = "AskPasswordOpenGui";
  public static final String ASK_PASSWORD_PROFILE = "AskPasswordProfile";
  public static final String ASK_PASSWORD_UNINSTALL = "AskPasswordUnInstall";
  public static final String PASSWORD_HASH = "PasswordHash";
  public static final String PASSWORD2_HASH = "Password2Hash";
  public static final String PASSWORD3_HASH = "Password3Hash";
  public static final String APPLY_TO_SUB_GROUPS = "ApplyToSubGroups";
  
  public static final String ADD_PHP_AGENT_OBJECT       = "AddPhpAgentObject";
  public static final String ADD_PHP_AGENT_COMMAND       = "AddPhpAgentCommand";
  
  public static final String CLOUD = "Cloud";
  public static final String GET_CLOUD_ENROLLMENT_STATUS = "GetCloudEnrollmentStatus";
  public static final String GET_CLOUD_MASTERSITE_ID = "GetCloudMasterSiteId";
  public static final String PHP_GET_CLOUD_ENROLLMENT_STATUS = "PHPGetCloudEnrollmentStatus";
  public static final String GET_CLOUD_CONNECTION_INFO = "GetCloudConnectionInfo";
  public static final String RUN_SEPM_COMPONENT_UPGRADE_TASK_NOW = "RunSepmComponentUpgradeTaskNow";
  public static final String GET_CLOUD_POLICY_SYNC_ENABLED_STATUS = "GetCloudPolicySyncEnabled";
  
  // EXPORT LOG TO FILE
  public static final String EXPORT_LOG = "ExportLog";
  
  public static final String PUBLISH_TDAD = "PublishTdad";
  public static final String ACTION_PUBLISH_TDAD = "publishTdadNow";
      
  
  // **********************************************************************
  // Private global data
  private static final Set<String> ACTION_TYPE_SET = new HashSet<String>(120);

  static
  {
    ACTION_TYPE_SET.addAll(Arrays.asList(new String[] {
      LOGIN, REPLICATION_LOGIN, INTEGRATED_LOGIN, LOGOFF, KEEP_ALIVE, PHP_KEEP_ALIVE, CONFIG_SERVER,
      START_TRANSACTION, COMMIT_TRANSACTION, ROLLBACK_TRANSACTION, ADD_OBJECT, DELETE_OBJECT, UPDATE_OBJECT,
      UPDATE_CERTIFICATE,TEST_SECURID,
      GET_OBJECT, GET_OBJECT_LIST_BY_ID, GET_OBJECT_LIST_BY_REF_ID, 
      GET_OBJECT_INFO_LIST, GET_POLICY_APPLIED_COUNT, GET_GROUP_PATHS_BY_PACKAGE_ID,
      GET_INHERITED_GROUPS_ID, GET_SOFTWARE_PACKAGES,
      GET_CHANGED_METADATA, 
      GET_RECORD, GET_RECORD_PERF, DELETE_RECORD, UPDATE_RECORD, ADD_RECORD,       
      CREATE_DOMAIN, DELETE_DOMAIN,
      REPLICATION, CONSOLE_LOG, DRIVE_AGENT, IMPORT_LDAP, IMPORT_ADSI, 
      QUERY_DOMAIN, BINARY_FILE, GET_BINARY_FILE,
      DOWNLOAD_FILE, GET_AGENT_POLICY_FILES,
      CONFIG_SECURID,
      CONNECT_DIRECTORY_SERVER,
      UPLOAD_PHYSICALFILE,  BACKUP, GET_DEF_SERVER_LIST, GET_CLIENT_ONLINE_LIST,
      AGENT_COMMAND, RUN_LU_NOW, SYNC_CATALOG_LUPACKAGE, GET_DETECTED_LAN_DEVICE, SEARCH_UNAGENTED_HOST, PUSH_INSTALL_CLIENT,
      REPORTACTION, REPORTSAVE, SWITCH_DOMAIN, EMAIL_INSTALL_CLIENT, GET_SCM_PROPERTIES, RESETPASSWORD,
      IMPORT_LICENSE, RENEW_LICENSE, DELETE_LICENSE, 
      REMOTE_PUSH_INSTALL_CLIENT_WINDOWS,REMOTE_PUSH_INSTALL_CLIENT_MAC, BROWSE_NETWORK, 
      GET_AGENTPOLICY_LOCATION, LICENSE_STATUS, GET_ALL_GROUPS_LOCATIONS, GET_CLIENT_PACKAGE_LICENSE_INFO,
      GET_LU_CONTENT, GET_LU_CONTENT_SIZE, GET_ALL_LU_CONTENT_POLICIES, DOMAIN_IMPORTER,
      UPDATE_GLOBAL_CLIENT_GROUP_PASSWORD_SETTINGS, GENERATE_CERTIFICATE, UPDATE_DOMAIN_CLIENT_GROUP_PASSWORD_SETTINGS, UPDATE_CLIENT_GROUP_PASSWORD_SETTINGS,ADMIN,
      SEND_STATPING,ADD_PHP_AGENT_OBJECT,ADD_PHP_AGENT_COMMAND,TRUNCATE_TXN_LOG,REBUILD_INDEXES,ADMIN,SERVER,IPL_DOWNLOAD_ENTITLEMENTS,
      AUTHENTICATE_AD_USER,
      GENERATE_CERTIFICATE, ENABLE_DOMAIN, CREATE_DEFAULT_DOMAIN, DOMAIN_EXPORTER, REPLICATION_STATUS,
      GET_REPLICATION_DATA_SIZE, CLOUD, GET_DB_USER, GENERATE_ACCESS_TOKEN, GET_ACCESS_TOKEN, EXPORT_LOG, VIP_CERTIFICATE, GET_SERVER_FILE,SHARED_DB_SEPM_LOGIN,
      SMARTCARD_CERTIFICATE, SMARTCARD_CERTIFICATE_CHAIN_VALIDATION,
      TDAD_SERVER, TDAD_SERVER_NAME, TDAD_PENDING_TIMESTAMP, PUBLISH_TDAD, TDAD_DONE_TIMESTAMP
    }));
  }

  public static Set<String> getAllActionTypes()
  {
    return Collections.unmodifiableSet(ACTION_TYPE_SET);
  }

  public static boolean isValidActionType(String type)
  {
    return !StringUtilities.isEmpty(type) && ACTION_TYPE_SET.contains(type);
  }

  public static boolean isValidUpdatePolicyType(String type)
  {
    if (type == null || type.length() == 0)
      return false;
    else
    {
      return type.equals(ASK) || type.equals(MERGE)
          || type.equals(OVERWRITE) || type.equals(MERGE_NO_RESOLVE);
    }
  }

  // OS name and OS type id pairs
  private static final String[][]  OS_NAME_ID_LIST =
  {
    {"Windows Server 2003 family Datacenter Edition","50659858"},
    {"Windows Server 2003 family Enterprise Edition","50659874"},
    {"Windows Server 2003 family Web Edition","50659890"},
    {"Windows Server 2003 family Standard Edition","50659842"},
    {"Windows XP Home Edition","17105170"},
    {"Windows XP Home Embedded","17105186"},
    {"Windows XP Professional","17105154"},
    {"Windows 2000 Datacenter Server","50659346"},
    {"Windows 2000 Advanced Server","50659362"},
    {"Windows 2000 Server","50659330"},
    {"Windows 2000 Professional","17104898"},
    {"Windows NT Server 4.0, Enterprise Edition","50593810"},
    {"Windows NT Server 4.0","50593794"},
    {"Windows NT WorkStation 4.0","17039362"},
    {"Windows Millennium","285185"},
    {"Windows 98 SE","264961"},
    {"Windows 98","264705"},
    {"Windows 95 OSR2","262401"},
    {"Windows 95","262145"}
  };

  public static int getOsNameIdListLength()
  {
    return OS_NAME_ID_LIST.length;
  }

  public static String getOsNameIdListByLocation(int row, int col)
  {
    int numOfRows = getOsNameIdListLength();

    // Check of Row
    if (row < 0 || row > (numOfRows-1))
      return null;

    // Check of Col
    String[] tempInfo = OS_NAME_ID_LIST[row];
    if (tempInfo == null)
      return null;
    int numOfCols = tempInfo.length;
    if (col < 0 || col > (numOfCols-1))
      return null;

    return tempInfo[col];
  }

  //OS Types
  public static final String MAC_TYPES = " 269091840,269092096,269092352,269092608,269092864," +
      "269093120,269093376,269093632,269093888,269094144,269094400,269094656,269094912";
  public static final String SEM_AGENT_ALIAS1 = "SA";
  public static final String SEM_AGENT_ALIAS2 = "SEM_AGENT";
  
  public static final String WINDOWS_OS_TYPES_QUERY_CONDITIONS = ".R_OS_TYPE & 0x00FFFF00) IN " +
  "(0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000) ";
  
  public static final String WINDOWS_OS_TYPES =   " (" + SEM_AGENT_ALIAS1 + WINDOWS_OS_TYPES_QUERY_CONDITIONS;
  
  public static final String MAC_OS_TYPES =  " (" + SEM_AGENT_ALIAS1 +".R_OS_TYPE)" +
   		" IN (" + MAC_TYPES + ") ";
  
  public static final String LINUX_OS_TYPES = " (" + SEM_AGENT_ALIAS1 + ".R_OS_TYPE & 0xF0FF0000)" +
  " IN (0x20000000) ";
  
  public static final String ALL_OS_TYPES    = " (" + SEM_AGENT_ALIAS1 + ".R_OS_TYPE != 0) ";

  public static final String MAC_OS_X_11_4_VALUE = "0x100A0400";
  public static final String MAC_OS_X_11_5_VALUE = "0x100A0500";
  public static final String MAC_OS_X_11_6_VALUE = "0x100A0600";
  public static final String MAC_OS_X_11_7_VALUE = "0x100A0700";
  public static final String MAC_OS_X_11_8_VALUE = "0x100A0800";
  public static final String MAC_OS_X_11_9_VALUE = "0x100A0900";
  public static final String  MAC_OS_X_11_10_VALUE = "0x100A0A00";
  public static final String  MAC_OS_X_11_11_VALUE = "0x100A0B00";
  public static final String  MAC_OS_X_11_12_VALUE = "0x100A0C00";
  public static final String  MAC_OS_X_11_13_VALUE = "0x100A0D00";
  public static final String  MAC_OS_X_11_14_VALUE = "0x100A0E00";
  public static final String  MAC_OS_X_11_15_VALUE = "0x100A0F00";
  public static final String  MAC_OS_X_11_16_VALUE = "0x100A1000";
  
  public static final Integer LINUX_OS_ALL = 0x20000000;
  public static final Integer LINUX_OS_BIT_AND = 0xF0FF0000;

  public static final int WIN_2000_INT_VALUE = 0x05000000;
  public static final int WIN_WINXP_INT_VALUE = 0x05010000;
  public static final int WIN_SERVER_2003_INT_VALUE = 0x05020000;
  public static final int WIN_SERVER_2008_INT_VALUE = 0x60100;
  public static final int WIN_VISTA_INT_VALUE = 0x06000000;
  public static final int WIN_98_INT_VALUE = 0x4000000;

  public static final String WINDOWS_OS_TYPES_FULL =  " (" + SEM_AGENT_ALIAS2 +".R_OS_TYPE & 0x00FFFF00) IN " +
  "(0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000) ";

  public static final String MAC_OS_TYPES_FULL =  " (" + SEM_AGENT_ALIAS2 +".R_OS_TYPE & 0xFF000000) IN " +
  "(0x10000000) ";

  public static  String LINUX_OS_TYPES_FULL =  " (" + SEM_AGENT_ALIAS2 + ".R_OS_TYPE & 0xF0FF0000)" +
  " IN (0x20000000) ";

  // Client OS Type for a un-registered client
  public static final String UNREGISTERED_CLIENT_OS_TYPES = " SA.AGENT_ID is null ";

  // Client OS Type for an unkown client
  public static final String UNKNOWN_OS_TYPES = " (SA.R_OS_TYPE is null or  SA.R_OS_TYPE = 0) ";

  // Maps the client OS type to a platform number: Windows 1, Mac 2, Linux 3, else 0
  public static final String OS_SPECIFIC_FILTER_FOR_QUERY = "(case " + 
  		"When "+ WINDOWS_OS_TYPES + " THEN 1 " + 
  		"When "+ MAC_OS_TYPES     + " THEN 2 " +
  		"When "+ LINUX_OS_TYPES   + " THEN 3 "+
  		"ELSE 0 END ) as Platform ";

  // Snac on demand hosted Client OS Type
  public static final int R_OS_TYPE_SNAC_ON_DEMAND_HOSTED = 0x7F020612;
  // Snac on demand hosted Client OS Type prior to ABMer adapter
  public static final int R_OS_TYPE_BEFORE_ABMER_SNAC_ON_DEMAND_HOSTED = 0;

  // Filter for on-demand hosted clients, matched on the high byte of R_OS_TYPE
  public static final String ODC_HOSTED_OS_TYPES =
      " (SA.R_OS_TYPE & 0xFF000000) = 0x7F000000";

  public static final String SERVER_SCHEMA_VERSION_ELEMENT = "ServerSchemaVersion";
  public static final String REMOTE_ATTR = "Remote";

  // ---  DomainList and DomainName
  public static final String DOMAIN_LIST = "DomainList";
  public static final String DOMAIN_NAME = "DomainName";

  // ---  Windows Service Pack ---
  public static final String SERVICE_PACK_1 = "Service Pack 1";
  public static final String SERVICE_PACK_2 = "Service Pack 2";
  public static final String SERVICE_PACK_3 = "Service Pack 3";
  public static final String SERVICE_PACK_4 = "Service Pack 4";

  // SEPM Console usage
  public static final String CONSOLE_USAGE = "ConsoleUsage";
  public static final String CONSOLE_USAGE_THICK = "ConsoleUsageThick";
  public static final String CONSOLE_USAGE_PORTAL1 = "ConsoleUsagePortal1";
  public static final String CONSOLE_USAGE_PORTAL2 = "ConsoleUsagePortal2";
  public static final String CONSOLE_USAGE_REPORT = "ConsoleUsageReport";
  public static final String CONSOLE_USAGE_ELSE = "ConsoleUsageElse";
  public static final String CONSOLE_USAGE_PHPPORTAL = "ConsoleUsagePhpPortal";
  
  public static final String CONSOLE_USAGE_RMM = "ConsoleUsageRMM";

  public static final String REMOTE_AJAXSWING_IP = "remote_ajaxswing_ip";
  // smartcard based authentication support
  public static final String SMARTCARD_BASED_AUTHENTICATION = "smartcardBasedAuthentication";
  public static final String SMARTCARD_BASED_AUTHENTICATION_REPORTING = "isSmartCardReportingConsole";    
  public static final String SMARTCARD_NONCE_STRING = "cardNonce";
  public static final String SMARTCARD_CA_CERTS = "smartCardCaCerts";
  public static final String SMARTCARD_CRLS = "smartCardCrls";
  
  //SP related action constants
  public static final String SP_MODULE_ID = "ModuleId";
  public static final String SP_SUB_MODULE_ID = "SubModuleId";
  public static final String SP_PROCESSING_TIME = "ProcessingTime";
  public static final String SP_JOB_TYPE = "JobType";
  public static final String SP_JOB_LOG_PROCESSING_TIME = "LogProcessingTime";
  public static final String SP_JOB_LOG_HITS = "LogHits";
  public static final String SP_JOB_USER_OPT_IN = "UserOptIn";
  public static final String SP_JOB_USER_OPT_OUT = "UserOptOut";
  public static final String SP_JOB_RMM_WEB_SERVICES = "RMMWebServices";

  public static final String SP_PARAM_ = "sp_";
  public static final String SP_RPC_SERIALIZABLE = "RpcSerializable";
  //SECARS Actions
  public static final String SECARS_SET_TOMCATHINTS = "?action=26";
  public static final String SECARS_UPDATE_LEGACYMONIKERMAP = "?action=27";
  public static final String SECARS_START_SERVER = "?action=33";
  public static final String SECARS_STOP_SERVER = "?action=34";
  public static final String SECARS_UPDATE_CLIENTCACHE = "?action=35";
  public static final String SECARS_GET_SERVERINFO ="?action=36";
  public static final String SECARS_UPDATE_COMMANDCACHE = "?action=51";
  public static final String SECARS_UPDATE_ENFORCERCACHE = "?action=235";
  public static final String SECARS_GET_ONLINEENFORCERS = "?action=238";
  public static final String EMAIL_SUFFIX = ".eml";

  public static final String SESSION_KEY_PROPERTY = "SESSION_KEY";
  public static final String SESSION_ID_PROPERTY = "SESSION_ID";

  public static final String PLATFORM_TYPE_32_BIT   = "WIN32";
  public static final String PLATFORM_TYPE_64_BIT   = "WIN64";
  public static final String PLATFORM_TYPE_MAC   = "MAC";
  public static final String PLATFORM_TYPE_UNKNOWN = "UNKNOWN";

  public static final long CONF_MAX_FILE_SIZE = 2048000;

  // XML element
  public static final String SERVICE_ELEMENT               = "Service";
  public static final String CONNECTOR_ELEMENT             = "Connector";
  public static final String PORT_ELEMENT                  = "port";

  // RMM Authentication
  public static final String ACTION_GET_PARTNERS_RMM_PORT  = "getPartnersRmmPort";
  public static final String KEY_ACTION                    = "action";
  public static final String KEY_REQUESTING_SITE_NAME      = "requestingSiteName";
  public static final String KEY_PARTNER_SITE_NAME         = "partnerSiteName";
  public static final String KEY_RET_PARTNER_SITE_NAME     = "partnerSiteNameRet.";
  public static final String IPv6_ADDRESS_LITERAL          = "IPv6:";

}
