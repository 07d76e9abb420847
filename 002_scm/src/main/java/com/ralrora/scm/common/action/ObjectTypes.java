package com.ralrora.scm.common.action;

import java.util.Arrays;
import java.util.List;

/**
 * This class is an internal representation of the object types defined by the
 * API
 */

public class ObjectTypes {

	// Object types
	public static final String LU_NAMED_VERSION = "LuNamedVersion";
	/**
	 * Each of these fields is a compile-time constant, so the compiler copies its value into every
	 * class that uses it. After changing a value, recompile those classes too, or they keep the
	 * old string. Being compile-time constants also lets the array initializers below name them
	 * regardless of where they are declared.
	 */
	public static final String LU_DOWNLOADED_CONTENT_ARRAY = "LuDownloadedContentArray";
	public static final String LU_CONFIG = "LuConfig";
	public static final String LU_SESM_CONTENT_CATALOG = "LuSesmContentCatalog";

	public static final String SEM_SITE = "SemSite";
	public static final String SEM_SERVER = "SemServer";
	public static final String SEM_DOMAIN = "SemDomain";
	public static final String SEM_ADMINISTRATOR = "SemAdministrator";

	// All
	public static final String SEM_CONFIG_ROOT = "SemConfigRoot";
	public static final String SYS_ADMINISTRATOR_ARRAY = "SysAdministratorArray";
	public static final String SEM_CLIENT_GROUP = "SemClientGroup";
	public static final String SEM_CLIENT_GROUP_TREE = "SemClientGroupTree";
	public static final String SOFTWARE_PACKAGE = "SoftwarePackage";
	public static final String PHYSICAL_FILE = "PhysicalFile";
	public static final String SEM_ENFORCER = "SemEnforcer";
	public static final String SE_ENFORCER_POLICY = "SeEnforcerPolicy";
	public static final String SE_SWITCH_ENFORCEMENT_POLICY = "SeSwitchEnforcementPolicy";
	public static final String SE_RADIUS_SERVER_GROUP = "SeRadiusServerGroup";

	public static final String SEM_GROUP_POLICY = "SemGroupPolicy";
	public static final String SEM_AGENT_POLICY = "SemAgentPolicy";
	/**
	 * This is also the only entry in PRIVATE_TYPES, and that array, not this trailing note, is
	 * what isPrivateType checks. It is in OBJECT_TYPES as well, so it is both a valid object type
	 * and a private type.
	 */
	public static final String SEM_LOCATION_CONFIG = "SemLocationConfig"; // private
	public static final String SEM_SERVER_LIST = "SemServerList";
	public static final String SOFTWARE_DEPLOYMENT_POLICY = "SoftwareDeploymentPolicy";

	public static final String SO_APPLICATION_GROUP = "SoApplicationGroup";
	public static final String SO_TIME_GROUP = "SoTimeGroup";
	public static final String FW_NETWORK_SERVICE_GROUP = "FwNetworkServiceGroup";
	public static final String FW_NETWORK_HOST_GROUP = "FwNetworkHostGroup";
	public static final String FW_NETWORK_INTERFACE_GROUP = "FwNetworkInterfaceGroup";
	public static final String FW_FIREWALL_POLICY = "FwFirewallPolicy";
	public static final String HI_REQ_TEMPLATE_LIBRARY = "HiReqTemplateLibrary";
	public static final String OP_APP_PROT_TEMPLATE_LIBRARY = "OpAppProtTemplateLibrary";
	public static final String OP_APP_PROT_TEMPLATE = "OpAppProtTemplate";
	public static final String OP_APP_PROTECTION_POLICY = "OpAppProtectionPolicy";
	public static final String AV_POLICY = "AvPolicy";
	public static final String HI_HOST_INTEGRITY_POLICY = "HiHostIntegrityPolicy";

	public static final String FW_IDS_LIBRARY = "FwIdsLibrary";
	public static final String COMPUTER_IMAGE = "ComputerImage";
	public static final String BUFFER_OVERRUN_APP_COM_PACK = "BufferOverrunAppComPack";
	public static final String OP_DEVICE = "OpDevice";
	/* query pool type */
	public static final String CUSTOMIZED_QUERY_POOL = "CustomizedQueryPool";
	public static final String PLUGIN_CONFIG = "PluginConfig";

	public static final String ADMIN_DEFINED_SCAN = "AdminDefinedScan";
	public static final String LINUX_ADMIN_DEFINED_SCAN = "LinuxAdminDefinedScan";
	public static final String MACINTOSH_ADMIN_DEFINED_SCAN = "MacAdminDefinedScan";
	public static final String POLICY_OVERRIDE = "PolicyOverride";
	public static final String COMMAND = "Command";

	public static final String HID_POLICY = "HidPolicy";

	public static final String TDAD_POLICY = "TdadPolicy";

	public static final String MEM_POLICY = "MemPolicy";
	public static final String NTR_POLICY = "NtrPolicy";
	// ======================================================================//

	public static final String IDS_POLICY = "IdsPolicy";

	public static final String LU_POLICY = "LuPolicy";
	public static final String LU_CONTENT_POLICY = "LuContentPolicy";

	// Client installation
	public static final String CLIENT_INSTALLATION_SETTINGS = "ClientInstallationSettings";
	public static final String CLIENT_INSTALLATION_FEATURES = "ClientInstallationFeatures";
	public static final String DEF_SERVER_LIST_FLAG = "DefServerListFlag";

	// State object type
	public static final String SEM_SITE_STATE = "SemSiteState";
	public static final String SEM_SERVER_STATE = "SemServerState";
	public static final String DATABASE_STATE = "DatabaseState";
	public static final String SEM_ENFORCER_STATE = "SemEnforcerState";
	public static final String SEM_DOMAIN_STATE = "SemDomainState";
	/**
	 * This is in neither STATE_TYPES nor OBJECT_TYPES, so both isValidStateType and
	 * isValidObjectType return false for it.
	 */
	public static final String ADMINISTRATOR_STATE = "AdministratorState";

	// Static context object
	public static final String ADMINCONTEXT = "AdminContext";

	// Report Object
	public static final String RE_SUMMARY_REPORT = "ReSummaryReport";
	public static final String RE_SECURITY_REPORT = "ReSecurityReport";
	public static final String RE_COMPUTER_REPORT = "ReComputerReport";
	public static final String RE_CLIENT_REPORT = "ReClientReport";
	public static final String RE_SERVER_REPORT = "ReServerReport";
	public static final String RE_POLICY_USAGE_MAP = "RePolicyUsageMap";
	public static final String RE_TIME_SERIES_REPORT = "ReTimeSeriesReport";

	// Table objects
	public static final String SEM_TABLE = "SemTable";
	public static final String SEM_COMPUTER = "SemComputer";
	public static final String SEM_COMPUTER_NIC = "SemComputerNic";
	public static final String SEM_APPLICATION = "SemApplication";
	public static final String SEM_CLIENT = "SemClient";
	public static final String SEM_AGENT = "SemAgent";
	public static final String COMPUTER_APPLICATION = "ComupterApplication";
	public static final String LAN_DEVICE_EXCLUDED = "LanDeviceExcluded";

	public static final String SERVER_ADMIN_LOG = "ServerAdminLog";
	public static final String SERVER_CLIENT_LOG = "ServerClientLog";
	public static final String SERVER_ENFORCER_LOG = "ServerEnforcerLog";
	public static final String SERVER_POLICY_LOG = "ServerPolicyLog";
	public static final String SERVER_SYSTEM_LOG = "ServerSystemLog";

	public static final String AGENT_PACKET_LOG = "AgentPacketLog";
	public static final String AGENT_SECURITY_LOG = "AgentSecurityLog";
	public static final String AGENT_SYSTEM_LOG = "AgentSystemLog";
	public static final String AGENT_TRAFFIC_LOG = "AgentTrafficLog";
	public static final String AGENT_BEHAVIOR_LOG = "AgentBehaviorLog";

	public static final String ENFORCER_CLIENT_LOG = "EnforcerClientLog";
	public static final String ENFORCER_SYSTEM_LOG = "EnforcerSystemLog";
	public static final String ENFORCER_TRAFFIC_LOG = "EnforcerTrafficLog";

	// RPC types

	public static final String RPC_DATA = "RpcData";
	public static final String SEM_LOGIN_INFO = "SemLoginInfo";
	public static final String SSA_REG_DATA = "SSARegData";
	public static final String STATE_OF_AGENTS = "StateofAgents";
	public static final String SSA_REG_RESULT = "SSARegResult";
	public static final String DOMAIN_INFO = "DomainInfo";
	public static final String ORGANIZATION_UNIT = "OrganizationalUnit";
	public static final String LDAP_SETTING = "LdapSetting";
	public static final String AGENTS_UPDATE = "AgentsUpdate";
	public static final String AGENTS_DELETE = "AgentsDelete";

	public static final String UI_ADDON_FEATURE_SET = "UiAddOnFeatureSet";
	public static final String TAMPER_PROTECTION_POLICY = "TamperProtectionPolicy";
	public static final String IPL_REQUEST = "IPLRequest";
	public static final String LICENSING_SETTING = "LicensingSetting";
	public static final String EPMP_CLOUD_ENROLLMENT_ID_ARRAY = "EpmpCloudEnrollmentIdArray";
	public static final String EPMP_CLOUD_ENROLLMENT = "EpmpCloudEnrollment";
	public static final String SEM_LOCAL_SETTINGS = "SemLocalSettings";
	/**
	 * Returns a copy of all valid object types.
	 */
	public static String[] getObjectTypes() {
		// clone hands the caller a new array, so writing to it does not alter the list that
		// isValidObjectType reads. A shallow copy is enough because String is immutable.
		return OBJECT_TYPES.clone();
	}

	/**
	 * This list alone decides isValidObjectType and getObjectTypes. A new constant is not a valid
	 * object type until it is added here. The category arrays further down are separate lists, not
	 * subsets of this one, so SemClient passes isTableType yet fails isValidObjectType. The
	 * entries can be listed in any order, because every lookup is a full linear scan.
	 */
	private static final String OBJECT_TYPES[] = { SEM_CONFIG_ROOT,
			SYS_ADMINISTRATOR_ARRAY, SEM_SITE, SEM_DOMAIN,
			SEM_CLIENT_GROUP_TREE, SEM_GROUP_POLICY, SEM_AGENT_POLICY,
			SEM_LOCATION_CONFIG, SEM_TABLE, SEM_COMPUTER, SEM_COMPUTER_NIC,
			SEM_APPLICATION, SEM_AGENT, SEM_LOCAL_SETTINGS, SOFTWARE_PACKAGE,
			SE_ENFORCER_POLICY, SE_SWITCH_ENFORCEMENT_POLICY,
			SE_RADIUS_SERVER_GROUP, SEM_SITE_STATE, SEM_SERVER_STATE,
			DATABASE_STATE, SEM_ENFORCER_STATE, SEM_DOMAIN_STATE,
			RE_SUMMARY_REPORT, RE_SECURITY_REPORT, RE_COMPUTER_REPORT,
			RE_CLIENT_REPORT, RE_SERVER_REPORT, RE_POLICY_USAGE_MAP,
			RE_TIME_SERIES_REPORT, SEM_SERVER_LIST, PHYSICAL_FILE,
			SOFTWARE_DEPLOYMENT_POLICY, SO_APPLICATION_GROUP, SO_TIME_GROUP,
			FW_NETWORK_SERVICE_GROUP, FW_NETWORK_HOST_GROUP,
			FW_NETWORK_INTERFACE_GROUP, FW_FIREWALL_POLICY,
			HI_HOST_INTEGRITY_POLICY, HI_REQ_TEMPLATE_LIBRARY,
			OP_APP_PROT_TEMPLATE_LIBRARY, OP_APP_PROT_TEMPLATE,
			OP_APP_PROTECTION_POLICY, FW_IDS_LIBRARY, COMPUTER_IMAGE,
			BUFFER_OVERRUN_APP_COM_PACK, OP_DEVICE, CUSTOMIZED_QUERY_POOL,
			PLUGIN_CONFIG, AV_POLICY, POLICY_OVERRIDE, COMMAND,
			ADMIN_DEFINED_SCAN, MACINTOSH_ADMIN_DEFINED_SCAN,
			LINUX_ADMIN_DEFINED_SCAN, IDS_POLICY, LU_POLICY,
			LU_NAMED_VERSION, LU_DOWNLOADED_CONTENT_ARRAY, LU_CONFIG,
			LU_CONTENT_POLICY, LU_SESM_CONTENT_CATALOG, TAMPER_PROTECTION_POLICY,
			CLIENT_INSTALLATION_SETTINGS, CLIENT_INSTALLATION_FEATURES,
			DEF_SERVER_LIST_FLAG, IPL_REQUEST,UI_ADDON_FEATURE_SET,
			EPMP_CLOUD_ENROLLMENT_ID_ARRAY, EPMP_CLOUD_ENROLLMENT,
			HID_POLICY, TDAD_POLICY, MEM_POLICY, NTR_POLICY, LICENSING_SETTING};

	/* Other public object type includes: */
	public static String getSemLocalSettings() {
		// Each getter returns the same String instance as its constant. Since every check here
		// compares with equals, a caller may pass either one.
		return SEM_LOCAL_SETTINGS;
	}

	public static String getSemConfigRoot() {
		return SEM_CONFIG_ROOT;
	}

	public static String getSysAdministratorArray() {
		return SYS_ADMINISTRATOR_ARRAY;
	}

	public static String getSemSite() {
		return SEM_SITE;
	}

	public static String getSemServer() {
		return SEM_SERVER;
	}

	public static String getSemDomain() {
		return SEM_DOMAIN;
	}

	public static String getSemAdministrator() {
		return SEM_ADMINISTRATOR;
	}

	public static String getSemClientGroup() {
		return SEM_CLIENT_GROUP;
	}

	public static String getSemClientGroupTree() {
		return SEM_CLIENT_GROUP_TREE;
	}

	public static String getSoftwarePackage() {
		return SOFTWARE_PACKAGE;
	}

	public static String getPhysicalFile() {
		return PHYSICAL_FILE;
	}

	public static String getSemEnforcer() {
		return SEM_ENFORCER;
	}

	public static String getSeEnforcerPolicy() {
		return SE_ENFORCER_POLICY;
	}

	public static String getSeSwitchEnforcementPolicy() {
		return SE_SWITCH_ENFORCEMENT_POLICY;
	}

	public static String getSeRadiusServerGroup() {
		return SE_RADIUS_SERVER_GROUP;
	}

	public static String getSemGroupPolicy() {
		return SEM_GROUP_POLICY;
	}

	public static String getSemAgentPolicy() {
		return SEM_AGENT_POLICY;
	}

	public static String getSemLocationConfig() {
		return SEM_LOCATION_CONFIG;
	}

	public static String getSemServerList() {
		return SEM_SERVER_LIST;
	}

	public static String getSoftwareDeploymentPolicy() {
		return SOFTWARE_DEPLOYMENT_POLICY;
	}

	public static String getSoApplicationGroup() {
		return SO_APPLICATION_GROUP;
	}

	public static String getSoTimeGroup() {
		return SO_TIME_GROUP;
	}

	public static String getFwNetworkServiceGroup() {
		return FW_NETWORK_SERVICE_GROUP;
	}

	public static String getFwNetworkHostGroup() {
		return FW_NETWORK_HOST_GROUP;
	}

	public static String getFwNetworkInterfaceGroup() {
		return FW_NETWORK_INTERFACE_GROUP;
	}

	public static String getFwFirewallPolicy() {
		return FW_FIREWALL_POLICY;
	}

	public static String getAvPolicy() {
		return AV_POLICY;
	}

	/* ScanEngine START */
	public static String getAdminDefinedScan() {
		return ADMIN_DEFINED_SCAN;
	}
	
	
	

	public static String getLinuxAdminDefinedScan()
    {
        return LINUX_ADMIN_DEFINED_SCAN;
    }

    public static String getMacintoshAdminDefinedScan()
    {
        return MACINTOSH_ADMIN_DEFINED_SCAN;
    }

	/* ScanEngine END */

	
	public static String getCommand() {
		return COMMAND;
	}

	public static String getHiHostIntegrityPolicy() {
		return HI_HOST_INTEGRITY_POLICY;
	}

	public static String getHiReqTemplateLibrary() {
		return HI_REQ_TEMPLATE_LIBRARY;
	}

	public static String getOpAppProtTemplateLibrary() {
		return OP_APP_PROT_TEMPLATE_LIBRARY;
	}

	public static String getOpAppProtTemplate() {
		return OP_APP_PROT_TEMPLATE;
	}

	public static String getOpAppProtectionPolicy() {
		return OP_APP_PROTECTION_POLICY;
	}

	public static String getFwIdsLibrary() {
		return FW_IDS_LIBRARY;
	}

	public static String getComputerImage() {
		return COMPUTER_IMAGE;
	}

	public static String getBufferOverrunAppComPack() {
		return BUFFER_OVERRUN_APP_COM_PACK;
	}

	public static String getOpDevice() {
		return OP_DEVICE;
	}

	public static String getCustomizedQueryPool() {
		return CUSTOMIZED_QUERY_POOL;
	}

	public static String getPluginConfig() {
		return PLUGIN_CONFIG;
	}

	public static String getPolicyOverride() {
		return POLICY_OVERRIDE;
	}

	public static String getIdsPolicy() {
		return IDS_POLICY;
	}

	public static String getLuPolicy() {
		return LU_POLICY;
	}

	public static String getLuNamedVersion() {
        return LU_NAMED_VERSION;
    }

    public static String getLuDownloadedContentArray() {
        return LU_DOWNLOADED_CONTENT_ARRAY;
    }

	public static String getLuConfig() {
		return LU_CONFIG;
	}

	public static String getLuSesmContentCatalog() {
		return LU_SESM_CONTENT_CATALOG;
	}

	public static String getLuContentPolicy() {
		return LU_CONTENT_POLICY;
	}

	public static String getClientInstallationSettings() {
		return CLIENT_INSTALLATION_SETTINGS;
	}

	public static String getClientInstallationFeatures() {
		return CLIENT_INSTALLATION_FEATURES;
	}

	public static String getDefServerListFlag() {
		return DEF_SERVER_LIST_FLAG;
	}

	public static String getSemSiteState() {
		return SEM_SITE_STATE;
	}

	public static String getSemServerState() {
		return SEM_SERVER_STATE;
	}

	public static String getDatabaseState() {
		return DATABASE_STATE;
	}

	public static String getSemEnforcerState() {
		return SEM_ENFORCER_STATE;
	}

	public static String getSemDomainState() {
		return SEM_DOMAIN_STATE;
	}

	public static String getAdministratorState() {
		return ADMINISTRATOR_STATE;
	}

	public static String getAdmincontext() {
		return ADMINCONTEXT;
	}

	public static String getReSummaryReport() {
		return RE_SUMMARY_REPORT;
	}

	public static String getReSecurityReport() {
		return RE_SECURITY_REPORT;
	}

	public static String getReComputerReport() {
		return RE_COMPUTER_REPORT;
	}

	public static String getReClientReport() {
		return RE_CLIENT_REPORT;
	}

	public static String getReServerReport() {
		return RE_SERVER_REPORT;
	}

	public static String getRePolicyUsageMap() {
		return RE_POLICY_USAGE_MAP;
	}

	public static String getReTimeSeriesReport() {
		return RE_TIME_SERIES_REPORT;
	}

	public static String getSemTable() {
		return SEM_TABLE;
	}

	public static String getSemComputer() {
		return SEM_COMPUTER;
	}

	public static String getSemComputerNic() {
		return SEM_COMPUTER_NIC;
	}

	public static String getSemApplication() {
		return SEM_APPLICATION;
	}

	public static String getSemClient() {
		return SEM_CLIENT;
	}

	public static String getSemAgent() {
		return SEM_AGENT;
	}

	public static String getComputerApplication() {
		return COMPUTER_APPLICATION;
	}

	public static String getLanDeviceExcluded() {
		return LAN_DEVICE_EXCLUDED;
	}

	public static String getServerAdminLog() {
		return SERVER_ADMIN_LOG;
	}

	public static String getServerClientLog() {
		return SERVER_CLIENT_LOG;
	}

	public static String getServerEnforcerLog() {
		return SERVER_ENFORCER_LOG;
	}

	public static String getServerPolicyLog() {
		return SERVER_POLICY_LOG;
	}

	public static String getServerSystemLog() {
		return SERVER_SYSTEM_LOG;
	}

	public static String getAgentPacketLog() {
		return AGENT_PACKET_LOG;
	}

	public static String getAgentSecurityLog() {
		return AGENT_SECURITY_LOG;
	}

	public static String getAgentSystemLog() {
		return AGENT_SYSTEM_LOG;
	}

	public static String getAgentTrafficLog() {
		return AGENT_TRAFFIC_LOG;
	}

	public static String getAgentBehaviorLog() {
		return AGENT_BEHAVIOR_LOG;
	}

	public static String getEnforcerClientLog() {
		return ENFORCER_CLIENT_LOG;
	}

	public static String getEnforcerSystemLog() {
		return ENFORCER_SYSTEM_LOG;
	}

	public static String getEnforcerTrafficLog() {
		return ENFORCER_TRAFFIC_LOG;
	}
	
	public static String getRpcData() {
		return RPC_DATA;
	}

	public static String getSemLoginInfo() {
		return SEM_LOGIN_INFO;
	}

	public static String getSsaRegData() {
		return SSA_REG_DATA;
	}

	public static String getStateOfAgents() {
		return STATE_OF_AGENTS;
	}

	public static String getSsaRegResult() {
		return SSA_REG_RESULT;
	}

	public static String getDomainInfo() {
		return DOMAIN_INFO;
	}

	public static String getOrganizationUnit() {
		return ORGANIZATION_UNIT;
	}

	public static String getLdapSetting() {
		return LDAP_SETTING;
	}

	public static String getAgentsUpdate() {
		return AGENTS_UPDATE;
	}

	public static String getAgentsDelete() {
		return AGENTS_DELETE;
	}

	public static String getTamperProtectionPolicy(){
		return TAMPER_PROTECTION_POLICY;
	}

	public static String getIplRequest() {
		return IPL_REQUEST;
	}
	
	/**
	 * Returns the following Global object types:
	 * <TABLE> <code>
	 * <TR> <TD> LuSesmContentCatalog     </TD> </TR>
	 * <TR> <TD> LuDownloadedContentArray </TD> </TR>
	 * <TR> <TD> HiReqTemplateLibrary     </TD> </TR>
	 * <TR> <TD> SoftwarePackage          </TD> </TR>
	 * <TR> <TD> PhysicalFile             </TD> </TR>
	 * <TR> <TD> LuConfig                 </TD> </TR>
	 * </code> </TABLE>
	 */
	public static String[] getGlobalObjectSet() {
		// GLOBAL_OBJECT_SET overlaps POLICY_TYPES: HiReqTemplateLibrary and SoftwarePackage are
		// both global objects and policy types. Callers that branch on these checks must not
		// assume the categories are exclusive.
		return GLOBAL_OBJECT_SET.clone();
	}

	/**
	 * Returns the following Private object types:
	 * <TABLE> <code>
	 * <TR> <TD> SemLocationConfig </TD> </TR>
	 * </code> </TABLE>
	 */
	public static String[] getPrivateTypes() {
		// Same copying as getObjectTypes. The returned array holds one element, SemLocationConfig.
		return PRIVATE_TYPES.clone();
	}

	/**
	 * Returns the following State object types:
	 * <TABLE> <code>
	 * <TR> <TD> SemSiteState     </TD> </TR>
	 * <TR> <TD> SemServerState   </TD> </TR>
	 * <TR> <TD> DatabaseState    </TD> </TR>
	 * <TR> <TD> SemEnforcerState </TD> </TR>
	 * <TR> <TD> SemDomainState   </TD> </TR>
	 * </code> </TABLE>
	 */
	public static String[] getStateTypes() {
		return STATE_TYPES.clone();
	}

	/**
	 * Returns the following Report object types:
	 * <TABLE> <code>
	 * <TR> <TD> ReSummaryReport   </TD> </TR>
	 * <TR> <TD> ReSecurityReport  </TD> </TR>
	 * <TR> <TD> ReComputerReport  </TD> </TR>
	 * <TR> <TD> ReClientReport    </TD> </TR>
	 * <TR> <TD> ReServerReport    </TD> </TR>
	 * <TR> <TD> RePolicyUsageMap  </TD> </TR>
	 * <TR> <TD> ReTimeSeriesReport</TD></TR>
	 * </code> </TABLE>
	 */
	public static String[] getReportTypes() {
		return REPORT_TYPES.clone();
	}

	/**
	 * Returns the following Table object types:
	 * <TABLE> <code>
	 * <TR> <TD> SemComputer        </TD> </TR>
	 * <TR> <TD> SemComputerNic     </TD> </TR>
	 * <TR> <TD> SemApplication     </TD> </TR>
	 * <TR> <TD> SemAgent           </TD> </TR>
	 * <TR> <TD> SemClient          </TD> </TR>
	 * <TR> <TD> ComupterApplication</TD> </TR>
	 * <TR> <TD> LanDeviceExcluded  </TD> </TR>
	 * <TR> <TD> AgentPacketLog     </TD> </TR>
	 * <TR> <TD> AgentSecurityLog   </TD> </TR>
	 * <TR> <TD> AgentSystemLog     </TD> </TR>
	 * <TR> <TD> AgentTrafficLog    </TD> </TR>
	 * <TR> <TD> AgentBehaviorLog   </TD> </TR>
	 * <TR> <TD> ServerAdminLog     </TD> </TR>
	 * <TR> <TD> ServerClientLog    </TD> </TR>
	 * <TR> <TD> ServerEnforcerLog  </TD> </TR>
	 * <TR> <TD> ServerPolicyLog    </TD> </TR>
	 * <TR> <TD> ServerSystemLog    </TD> </TR>
	 * <TR> <TD> EnforcerClientLog  </TD> </TR>
	 * <TR> <TD> EnforcerSystemLog  </TD> </TR>
	 * <TR> <TD> EnforcerTrafficLog </TD> </TR>
	 * </code> </TABLE>
	 */
	public static String[] getTableTypes() {
		return TABLE_TYPES.clone();
	}

	/**
	 * Returns the following Rpc object types:
	 * 
	 * <TABLE> <code>
	 * <TR> <TD> RpcData			 </TD> </TR>
	 * <TR> <TD> SemLoginInfo		 </TD> </TR>
	 * <TR> <TD> SSARegData		 </TD> </TR>
	 * <TR> <TD> StateofAgents		 </TD> </TR>
	 * <TR> <TD> SSARegResult		 </TD> </TR>
	 * <TR> <TD> DomainInfo		 </TD> </TR>
	 * <TR> <TD> OrganizationalUnit	 </TD> </TR>
	 * <TR> <TD> LdapSetting	 </TD> </TR>
	 * <TR> <TD> AgentsUpdate	 </TD> </TR>
	 * <TR> <TD> AgentsDelete  </TD> </TR>
	 * </code> </TABLE>
	 */
	public static String[] getRpcTypes() {
		return RPC_TYPES.clone();
	}

	/**
	 * Returns the following Policy object types:
	 * <TABLE> <code>
	 * <TR> <TD> AdminDefinedScan            </TD> </TR>
	 * <TR> <TD> AvPolicy                    </TD> </TR>
	 * <TR> <TD> ClientInstallationSettings  </TD> </TR>
	 * <TR> <TD> ClientInstallationFeatures  </TD> </TR>
	 * <TR> <TD> FwFirewallPolicy	        	 </TD> </TR>
	 * <TR> <TD> FwNetworkInterfaceGroup     </TD> </TR>
	 * <TR> <TD> FwNetworkServiceGroup 	     </TD> </TR>
	 * <TR> <TD> HiReqTemplateLibrary        </TD> </TR>
	 * <TR> <TD> IdsPolicy            		 </TD> </TR>
	 * <TR> <TD> LuPolicy                    </TD> </TR>
	 * <TR> <TD> LuContentPolicy             </TD> </TR>
	 * <TR> <TD> MacAdminDefinedScan         </TD> </TR>
	 * <TR> <TD> OpAppProtectionPolicy       </TD> </TR>
	 * <TR> <TD> OpAppProtTemplateLibrary    </TD> </TR>
	 * <TR> <TD> OpDevice                    </TD> </TR>
	 * <TR> <TD> SemServerList               </TD> </TR>
	 * <TR> <TD> SoftwarePackage             </TD> </TR>
	 * <TR> <TD> HiHostIntegrityPolicy       </TD> </TR>
	 * <TR> <TD> FwNetworkHostGroup          </TD> </TR>
	 * <TR> <TD> PolicyOverride          	 </TD> </TR>
	 * </code> </TABLE>
	 */
	public static String[] getPolicyTypes() {
		// The copy protects the shared array only through this getter. POLICY_TYPES,
		// PRIVATE_TYPES, STATE_TYPES, REPORT_TYPES, TABLE_TYPES and RPC_TYPES are package-private,
		// not private. Code in this package can still write their entries directly and change what
		// the matching is... check returns.
		return POLICY_TYPES.clone();
	}

	/**
	 * Returns true if the given string is a valid object type. Otherwise it
	 * returns false.
	 */
	public static boolean isValidObjectType(String type) {
		// Only an exact, case-sensitive match against OBJECT_TYPES counts, and nothing is trimmed,
		// so " SemSite" is rejected. Constants declared in this class but left out of OBJECT_TYPES
		// also return false here. Examples are SemServer, SemClient, AdministratorState and every
		// log and RPC type.
		if (type == null || type.length() == 0)
			return false;
		boolean returnVal = false;
		for (int i = 0; i < OBJECT_TYPES.length; i++) {
			if (type.equals(OBJECT_TYPES[i])) {
				returnVal = true;
				break;
			}
		}
		return returnVal;
	}

	/**
	 * Returns true if the given string is a valid policy type. Otherwise it
	 * returns false.
	 */
	public static boolean isValidPolicyType(String type) {
		// Same null, empty and exact-match rules as isValidObjectType. Every entry in POLICY_TYPES
		// is also in OBJECT_TYPES, so a type that passes here also passes isValidObjectType; the
		// reverse does not hold.
		if (type == null || type.length() == 0)
			return false;
		boolean returnVal = false;
		for (int i = 0; i < POLICY_TYPES.length; i++) {
			if (type.equals(POLICY_TYPES[i])) {
				returnVal = true;
				break;
			}
		}
		return returnVal;
	}

	/**
	 * Returns true if the given string is a valid private type. Otherwise it
	 * returns false.
	 */
	public static boolean isPrivateType(String type) {
		// PRIVATE_TYPES holds only SemLocationConfig. Null or empty input returns false before the
		// scan.
		if (type == null || type.length() == 0)
			return false;
		boolean returnVal = false;
		for (int i = 0; i < PRIVATE_TYPES.length; i++) {
			if (type.equals(PRIVATE_TYPES[i])) {
				returnVal = true;
				break;
			}
		}
		return returnVal;
	}

	public static boolean isValidStateType(String type) {
		// Null or empty input returns false before the scan. Only the five entries of STATE_TYPES
		// match, case-sensitively and without trimming.
		if (type == null || type.length() == 0)
			return false;
		boolean returnVal = false;
		for (int i = 0; i < STATE_TYPES.length; i++) {
			if (type.equals(STATE_TYPES[i])) {
				returnVal = true;
				break;
			}
		}
		return returnVal;
	}

	public static boolean isReportType(String type) {
		// Same null-or-empty and exact-match rules as isValidObjectType. Every report type is also
		// in OBJECT_TYPES.
		if (type == null || type.length() == 0)
			return false;
		boolean returnVal = false;
		for (int i = 0; i < REPORT_TYPES.length; i++) {
			if (type.equals(REPORT_TYPES[i])) {
				returnVal = true;
				break;
			}
		}
		return returnVal;
	}

	public static boolean isTableType(String type) {
		if (type == null)
			return false;
		// Unlike the isValid... checks, this trims first, so " SemAgent " matches. An empty or
		// blank string is not rejected up front; it reaches the loop and returns false because no
		// entry is empty.
		type = type.trim();
		for (int i = 0; i < TABLE_TYPES.length; i++) {
			if (type.equals(TABLE_TYPES[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * TABLE_TYPES and RPC_TYPES share no entries, so a string never passes both isTableType and
	 * isRpcType. None of the RPC types is in OBJECT_TYPES.
	 */
	public static boolean isRpcType(String type) {
		if (type == null)
			return false;
		// Trims like isTableType, so surrounding whitespace is ignored. Null returns false at
		// once, and a blank string returns false after the loop.
		type = type.trim();
		for (int i = 0; i < RPC_TYPES.length; i++) {
			if (type.equals(RPC_TYPES[i])) {
				return true;
			}
		}
		return false;
	}

	public static boolean isGlobalTopLevelObject(String objType) {
		// Arrays.asList wraps GLOBAL_OBJECT_SET without copying it. contains compares with equals
		// and matches null only to a null element. The set holds no nulls, so a null objType
		// returns false. Matching is case-sensitive and nothing is trimmed.
		List<String> typeList = Arrays.asList(GLOBAL_OBJECT_SET);
		return typeList.contains(objType);
	}

	// List of valid policy types
	static final String[] POLICY_TYPES = { ADMIN_DEFINED_SCAN,
			AV_POLICY,
			CLIENT_INSTALLATION_SETTINGS, CLIENT_INSTALLATION_FEATURES,
			FW_FIREWALL_POLICY, FW_NETWORK_INTERFACE_GROUP,
			FW_NETWORK_SERVICE_GROUP, HI_REQ_TEMPLATE_LIBRARY, IDS_POLICY,
			LU_CONTENT_POLICY, LU_POLICY, MACINTOSH_ADMIN_DEFINED_SCAN,
			OP_APP_PROTECTION_POLICY, OP_APP_PROT_TEMPLATE_LIBRARY,
			OP_DEVICE, SEM_SERVER_LIST, SOFTWARE_PACKAGE,
			HI_HOST_INTEGRITY_POLICY, FW_NETWORK_HOST_GROUP,
			POLICY_OVERRIDE
	};

	// Global top-level object types
	private static final String GLOBAL_OBJECT_SET[] = {

	LU_SESM_CONTENT_CATALOG,
			LU_DOWNLOADED_CONTENT_ARRAY,
			HI_REQ_TEMPLATE_LIBRARY,
			SOFTWARE_PACKAGE,
			PHYSICAL_FILE,
			LU_CONFIG
	};

	// Private object types
	static final String[] PRIVATE_TYPES = { SEM_LOCATION_CONFIG };

	// State object types
	static final String[] STATE_TYPES = { SEM_SITE_STATE, SEM_SERVER_STATE,
			DATABASE_STATE, SEM_ENFORCER_STATE, SEM_DOMAIN_STATE };

	// Report object types
	static final String[] REPORT_TYPES = { RE_SUMMARY_REPORT,
			RE_SECURITY_REPORT, RE_COMPUTER_REPORT, RE_CLIENT_REPORT,
			RE_SERVER_REPORT, RE_POLICY_USAGE_MAP, RE_TIME_SERIES_REPORT };

	// Table object types
	static final String[] TABLE_TYPES = { SEM_COMPUTER, SEM_COMPUTER_NIC,
			SEM_APPLICATION, SEM_AGENT, SEM_CLIENT, COMPUTER_APPLICATION,
			LAN_DEVICE_EXCLUDED, AGENT_PACKET_LOG, AGENT_SECURITY_LOG,
			AGENT_SYSTEM_LOG, AGENT_TRAFFIC_LOG, AGENT_BEHAVIOR_LOG,
			SERVER_ADMIN_LOG, SERVER_CLIENT_LOG, SERVER_ENFORCER_LOG,
			SERVER_POLICY_LOG, SERVER_SYSTEM_LOG, ENFORCER_CLIENT_LOG,
			ENFORCER_SYSTEM_LOG, ENFORCER_TRAFFIC_LOG };

	// Rpc object types

	static final String[] RPC_TYPES = { RPC_DATA, SEM_LOGIN_INFO,
			SSA_REG_DATA, STATE_OF_AGENTS, SSA_REG_RESULT, DOMAIN_INFO,
			ORGANIZATION_UNIT, LDAP_SETTING, AGENTS_UPDATE, AGENTS_DELETE };
}
