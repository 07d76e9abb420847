/*
 * Maps each metadata type name to the collection that holds its documents, so that callers can
 * find the collection for a type by its string. Every type and collection is a string constant. A
 * private static Hashtable, filled once in the static initializer, pairs each type with one of the
 * four collection constants. getCollectionNameForType reads that table and throws
 * UnrecognizedMetadataTypeException for any name it does not hold. The class only offers static
 * members, and its private constructor stops anyone from creating an instance.
 */
package com.ralrora.scm.server.metadata;

import java.util.Hashtable;

/**
 * The class which defines metadata types
 *
 */
public class Types {


	/**
	 * C O N S T A N T S
	 */

	//Collection constants, used to identify a collection of metadata documents
	public static final String BASE_METADATA_COLLECTION = "BASE_METADATA_COLLECTION";

	/**
	 * Each collection constant's value is the same as its own name. Only SEM_LOCAL_SETTINGS is
	 * mapped to this collection.
	 */
	public static final String LOCAL_METADATA_COLLECTION = "LOCAL_METADATA_COLLECTION";

	/**
	 * Only the six types declared under the state heading map here.
	 */
	public static final String STATE_METADATA_COLLECTION = "STATE_METADATA_COLLECTION";

	/**
	 * The seven types declared under the report heading map here; every other mapped type except
	 * SEM_LOCAL_SETTINGS goes to the base collection.
	 */
	public static final String REPORT_METADATA_COLLECTION = "REPORT_METADATA_COLLECTION";


	//Types

	public static final String SEM_CONFIG_ROOT = "SemConfigRoot";

	/**
	 * Any type constant added to this class must also get a put in the static block, or
	 * getCollectionNameForType throws for it even though the constant exists.
	 */
	public static final String SYS_ADMINISTRATOR_ARRAY = "SysAdministratorArray";

	public static final String SEM_SITE = "SemSite";

	public static final String SEM_DOMAIN = "SemDomain";
	
	/**
	 * Mapped to the base collection near the end of the static block rather than next to the other
	 * early types; where a put sits in the block has no effect on lookups.
	 */
	public static final String LICENSING_SETTING = "LicensingSetting";

	public static final String SEM_CLIENT_GROUP_TREE = "SemClientGroupTree";

	public static final String SOFTWARE_PACKAGE = "SoftwarePackage";

	public static final String PHYSICAL_FILE = "PhysicalFile";

	// Enforcer-specific types
	public static final String SE_ENFORCER_POLICY = "SeEnforcerPolicy";

	/**
	 * This type and SE_RADIUS_SERVER_GROUP are mapped right after SE_ENFORCER_POLICY, all to the
	 * base collection.
	 */
	public static final String SE_SWITCH_ENFORCEMENT_POLICY = "SeSwitchEnforcementPolicy";

	public static final String SE_RADIUS_SERVER_GROUP = "SeRadiusServerGroup";
	
	public static final String TELEMETRY_DATADICTIONARY = "TelemetryDataDictionary";
	
	/**
	 * This type stores the Server-side context for each administrator.
	 */
	public static final String ADMINCONTEXT = "AdminContext";	
	
	/**
	 * UI AddOn feature set
	 */
	public static final String UI_ADDON_FEATURE_SET = "UiAddOnFeatureSet";

	/**
	 *  List of identifiers for Endpoint Protection Cloud Enrollments
	 */
	public static final String EPMP_CLOUD_ENROLLMENT_ID_ARRAY = "EpmpCloudEnrollmentIdArray";

	/**
	 *  Endpoint Protection Cloud Enrollment
	 */
	public static final String EPMP_CLOUD_ENROLLMENT = "EpmpCloudEnrollment";

	
	/**
	 *  Endpoint Protection OAuth2 client
	 */
	public static final String EPMP_OAUTH2_CLIENT = "EpmpOAuth2Client";

	/**
	 * Lookups compare the exact string value, so the extra space in this declaration changes
	 * nothing.
	 */
	public static final String  SEM_GROUP_POLICY = "SemGroupPolicy";

	public static final String SEM_AGENT_POLICY = "SemAgentPolicy";

	public static final String SEM_LOCATION_CONFIG = "SemLocationConfig";

	public static final String SEM_SERVER_LIST = "SemServerList";

	public static final String SOFTWARE_DEPLOYMENT_POLICY =   "SoftwareDeploymentPolicy";

	public static final String SO_APPLICATION_GROUP =  "SoApplicationGroup";

	public static final String SO_TIME_GROUP =  "SoTimeGroup";

	public static final String FW_NETWORK_SERVICE_GROUP =  "FwNetworkServiceGroup";

	public static final String FW_NETWORK_HOST_GROUP =  "FwNetworkHostGroup";

	public static final String FW_NETWORK_INTERFACE_GROUP =  "FwNetworkInterfaceGroup";

	public static final String FW_FIREWALL_POLICY = "FwFirewallPolicy";

	public static final String HID_POLICY ="HidPolicy";
	/**
	 * HID_POLICY and TDAD_POLICY are mapped together with the LiveUpdate entries, both to the base
	 * collection.
	 */
	public static final String TDAD_POLICY = "TdadPolicy";

	public static final String HI_HOST_INTEGRITY_POLICY = "HiHostIntegrityPolicy";

	public static final String HI_REQ_TEMPLATE_LIBRARY =  "HiReqTemplateLibrary";

	public static final String OP_APP_PROT_TEMPLATE_LIBRARY =  "OpAppProtTemplateLibrary";

	public static final String OP_APP_PROT_TEMPLATE =  "OpAppProtTemplate";

	public static final String OP_APP_PROTECTION_POLICY = "OpAppProtectionPolicy";

	public static final String FW_IDS_LIBRARY= "FwIdsLibrary";

	public static final String COMPUTER_IMAGE= "ComputerImage";

	public static final String BUFFER_OVERRUN_APP_COM_PACK= "BufferOverrunAppComPack";

	public static final String OP_DEVICE= "OpDevice";

	public static final String CUSTOMIZED_QUERY_POOL = "CustomizedQueryPool";

	public static final String PLUGIN_CONFIG = "PluginConfig";

	public static final String AV_POLICY = "AvPolicy";
	
	public static final String MEM_POLICY = "MemPolicy";	

	public static final String NTR_POLICY = "NtrPolicy";	

	public static final String ADMIN_DEFINED_SCAN = "AdminDefinedScan";

	public static final String MACINTOSH_ADMIN_DEFINED_SCAN = "MacAdminDefinedScan";

	public static final String LINUX_ADMIN_DEFINED_SCAN = "LinuxAdminDefinedScan";

	public static final String POLICY_OVERRIDE = "PolicyOverride";

	/**
	 * Mapped to the base collection.
	 */
	public static final String COMMAND = "Command";

	/**
	 * The static block has no put for this type, so getCollectionNameForType("CommandResults")
	 * throws UnrecognizedMetadataTypeException.
	 */
	public static final String COMMAND_RESULTS = "CommandResults";

	public static final String IDS_POLICY="IdsPolicy";
	
	/**
	 * Its put uses string literals rather than this constant; the values match, so it still
	 * resolves to the base collection.
	 */
	public static final String TAMPER_PROTECTION_POLICY="TamperProtectionPolicy";

	public static final String LU_POLICY = "LuPolicy";

	public static final String LU_NAMED_VERSION = "LuNamedVersion";

	public static final String LU_DOWNLOADED_CONTENT_ARRAY = "LuDownloadedContentArray";

	public static final String 	CLIENT_INSTALLATION_SETTINGS = "ClientInstallationSettings";

	public static final String 	CLIENT_INSTALLATION_FEATURES = "ClientInstallationFeatures";

	/**
	 * This type and the two client installation types are all mapped to the base collection.
	 */
	public static final String 	DEF_SERVER_LIST_FLAG = "DefServerListFlag";

 
	/**
	 * Declared here but mapped at the very end of the static block, to the base collection.
	 */
	public static final String FILE_REPLICATION_DATA = "FileReplicationData";

	// SESM LiveUpdate Objects
	public static final String LU_CONFIG = "LuConfig";

	/**
	 * Every type under the LiveUpdate heading above maps to the base collection.
	 */
	public static final String LU_SESM_CONTENT_CATALOG= "LuSesmContentCatalog";

	public static final String LU_CONTENT_POLICY= "LuContentPolicy";

	public static final String LU_DOWNLOADED_PACKAGE= "LuDownloadedPackage";
	/***************************
	 *   S T A T E  T Y P E S   *
	 ***************************/

	public static final String SEM_SITE_STATE = "SemSiteState";

	/**
	 * For example, "SemServerState" resolves to STATE_METADATA_COLLECTION.
	 */
	public static final String SEM_SERVER_STATE = "SemServerState";

	public static final String DATABASE_STATE = "DatabaseState";

	public static final String SEM_ENFORCER_STATE = "SemEnforcerState";

	public static final String SEM_DOMAIN_STATE = "SemDomainState";

	public static final String ADMINISTRATOR_STATE= "AdministratorState";
	/***************************
	 *   R E P O R T  T Y P E S   *
	 ***************************/

	public static final String RE_SUMMARY_REPORT = "ReSummaryReport";

	/**
	 * For example, "ReSecurityReport" resolves to REPORT_METADATA_COLLECTION.
	 */
	public static final String RE_SECURITY_REPORT = "ReSecurityReport";

	public static final String RE_COMPUTER_REPORT = "ReComputerReport";

	public static final String RE_CLIENT_REPORT = "ReClientReport";

	public static final String RE_SERVER_REPORT = "ReServerReport";

	public static final String RE_POLICY_USAGE_MAP = "RePolicyUsageMap";

	public static final String RE_TIME_SERIES_REPORT= "ReTimeSeriesReport";

	/****************************
	 *   L O C A L  T Y P E S   *
	 ****************************/

	public static final String SEM_LOCAL_SETTINGS = "SemLocalSettings";

	/** Type for SPC global configuration .*/
    public static final String SPC_GLOBAL_CONFIG = "SpcGlobalConfig";

	/***************************
	 * C O L L E C T I O N S   *
	 ***************************/

	public static final String[] COLLECTIONS = {
			BASE_METADATA_COLLECTION, LOCAL_METADATA_COLLECTION,
			STATE_METADATA_COLLECTION, REPORT_METADATA_COLLECTION };

	/**
	 * S T A T I C  K E Y  S E T
	 */
	private static Hashtable<String,String> MAP = new Hashtable<String,String>();
	static {
		// The class initializer fills the table once, before any static method of the class can
		// run. The type values are distinct, so each key is put only once. If a key were put
		// twice, the later put would silently replace the earlier collection. Hashtable rejects
		// null keys and values, and each constant used here is a non-null literal.
		MAP.put(SEM_CONFIG_ROOT, BASE_METADATA_COLLECTION);
		MAP.put(SYS_ADMINISTRATOR_ARRAY, BASE_METADATA_COLLECTION);
		MAP.put(SEM_SITE, BASE_METADATA_COLLECTION);
		MAP.put(SEM_DOMAIN, BASE_METADATA_COLLECTION);
		MAP.put(SEM_CLIENT_GROUP_TREE, 	BASE_METADATA_COLLECTION);
		MAP.put(SEM_GROUP_POLICY, BASE_METADATA_COLLECTION);
		MAP.put(SE_ENFORCER_POLICY, BASE_METADATA_COLLECTION);
		MAP.put(SE_SWITCH_ENFORCEMENT_POLICY, BASE_METADATA_COLLECTION);
		MAP.put(SE_RADIUS_SERVER_GROUP, BASE_METADATA_COLLECTION);
		MAP.put(SEM_AGENT_POLICY, BASE_METADATA_COLLECTION);
		MAP.put(SEM_LOCATION_CONFIG, BASE_METADATA_COLLECTION);
		MAP.put(SEM_SERVER_LIST, 	BASE_METADATA_COLLECTION);
		MAP.put(PHYSICAL_FILE, 	BASE_METADATA_COLLECTION);
		MAP.put(SOFTWARE_PACKAGE, 	BASE_METADATA_COLLECTION);
		MAP.put(SOFTWARE_DEPLOYMENT_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(SO_APPLICATION_GROUP, 	BASE_METADATA_COLLECTION);
		MAP.put(SO_TIME_GROUP, 	BASE_METADATA_COLLECTION);
		MAP.put(FW_NETWORK_SERVICE_GROUP, 	BASE_METADATA_COLLECTION);
		MAP.put(FW_NETWORK_HOST_GROUP, 	BASE_METADATA_COLLECTION);
		MAP.put(FW_NETWORK_INTERFACE_GROUP, 	BASE_METADATA_COLLECTION);
		MAP.put(FW_FIREWALL_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(HI_HOST_INTEGRITY_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(HI_REQ_TEMPLATE_LIBRARY, 	BASE_METADATA_COLLECTION);
		MAP.put(OP_APP_PROT_TEMPLATE_LIBRARY, 	BASE_METADATA_COLLECTION);
		MAP.put(OP_APP_PROT_TEMPLATE, 	BASE_METADATA_COLLECTION);
		MAP.put(OP_APP_PROTECTION_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(FW_IDS_LIBRARY, 	BASE_METADATA_COLLECTION);
		MAP.put(COMPUTER_IMAGE, 	BASE_METADATA_COLLECTION);
		MAP.put(BUFFER_OVERRUN_APP_COM_PACK, 	BASE_METADATA_COLLECTION);
		MAP.put(OP_DEVICE, 	BASE_METADATA_COLLECTION);
		MAP.put(CUSTOMIZED_QUERY_POOL, 	BASE_METADATA_COLLECTION);
		MAP.put(PLUGIN_CONFIG, 	BASE_METADATA_COLLECTION);
		MAP.put(AV_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(MEM_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(NTR_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(ADMIN_DEFINED_SCAN, 	BASE_METADATA_COLLECTION);
		MAP.put(MACINTOSH_ADMIN_DEFINED_SCAN, 	BASE_METADATA_COLLECTION);
		MAP.put(LINUX_ADMIN_DEFINED_SCAN, 	BASE_METADATA_COLLECTION);
		MAP.put(POLICY_OVERRIDE, BASE_METADATA_COLLECTION);
		// COMMAND is mapped here, but the matching COMMAND_RESULTS type is not.
		MAP.put(COMMAND , BASE_METADATA_COLLECTION);
		MAP.put(IDS_POLICY, 	BASE_METADATA_COLLECTION);

		MAP.put(LU_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(HID_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(TDAD_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(LU_NAMED_VERSION, 	BASE_METADATA_COLLECTION);
		MAP.put(LU_DOWNLOADED_CONTENT_ARRAY, 	BASE_METADATA_COLLECTION);

		MAP.put(LU_CONFIG, 	BASE_METADATA_COLLECTION);
		MAP.put(LU_SESM_CONTENT_CATALOG, 	BASE_METADATA_COLLECTION);
		MAP.put(LU_CONTENT_POLICY, 	BASE_METADATA_COLLECTION);
		MAP.put(LU_DOWNLOADED_PACKAGE, 	BASE_METADATA_COLLECTION);

		MAP.put(CLIENT_INSTALLATION_SETTINGS, BASE_METADATA_COLLECTION);
		MAP.put(CLIENT_INSTALLATION_FEATURES, BASE_METADATA_COLLECTION);
		MAP.put(DEF_SERVER_LIST_FLAG, BASE_METADATA_COLLECTION);

		// Mapped to the base collection like the types listed before it.
		MAP.put(TELEMETRY_DATADICTIONARY, BASE_METADATA_COLLECTION);
		
		// add-on objects
		MAP.put(ADMINCONTEXT,  BASE_METADATA_COLLECTION);
		// Both add-on types sit in the base collection, the same as ordinary policy types.
		MAP.put(UI_ADDON_FEATURE_SET, BASE_METADATA_COLLECTION);

		// cloud enrollment and OAuth2 client metadata
        MAP.put(EPMP_CLOUD_ENROLLMENT_ID_ARRAY, BASE_METADATA_COLLECTION);
        // The three cloud enrollment and OAuth2 client types all resolve to
        // BASE_METADATA_COLLECTION.
        MAP.put(EPMP_CLOUD_ENROLLMENT, BASE_METADATA_COLLECTION);
        MAP.put(EPMP_OAUTH2_CLIENT, BASE_METADATA_COLLECTION);

        // LICENSING_SETTING is declared near the top of the class, but its put is here; the order
        // of puts does not matter to lookups.
        MAP.put(LICENSING_SETTING, BASE_METADATA_COLLECTION);

        // Hashtable compares keys with equals, and these literals equal TAMPER_PROTECTION_POLICY
        // and BASE_METADATA_COLLECTION. The entry therefore acts as if it were written with the
        // constants, but it will not follow a change to either constant's value.
        MAP.put("TamperProtectionPolicy","BASE_METADATA_COLLECTION");

		//state objects
		MAP.put( SEM_SITE_STATE,  		 STATE_METADATA_COLLECTION );
		// The state entries send the site, server, database, enforcer, domain and administrator
		// state types to the state collection.
		MAP.put(SEM_SERVER_STATE, 		 STATE_METADATA_COLLECTION);
		MAP.put(DATABASE_STATE, 		 STATE_METADATA_COLLECTION);
		MAP.put(SEM_ENFORCER_STATE, 		 STATE_METADATA_COLLECTION);
		MAP.put(SEM_DOMAIN_STATE, 		 STATE_METADATA_COLLECTION);
		MAP.put(ADMINISTRATOR_STATE, 		 STATE_METADATA_COLLECTION);

		//report objects
		MAP.put(RE_SUMMARY_REPORT, 		 REPORT_METADATA_COLLECTION);
		// Every report entry targets REPORT_METADATA_COLLECTION, so all seven report types share
		// one collection.
		MAP.put(RE_SECURITY_REPORT, 		 REPORT_METADATA_COLLECTION);
		MAP.put(RE_COMPUTER_REPORT, 		 REPORT_METADATA_COLLECTION);
		MAP.put(RE_CLIENT_REPORT, 		 REPORT_METADATA_COLLECTION);
		MAP.put(RE_SERVER_REPORT, 		 REPORT_METADATA_COLLECTION);
		MAP.put(RE_POLICY_USAGE_MAP, 		 REPORT_METADATA_COLLECTION);
		MAP.put(RE_TIME_SERIES_REPORT, 		 REPORT_METADATA_COLLECTION);

		// local objects
		MAP.put(SEM_LOCAL_SETTINGS, 		LOCAL_METADATA_COLLECTION);

		// Registry for SPC config.
		MAP.put(SPC_GLOBAL_CONFIG, BASE_METADATA_COLLECTION);

		// Registry for file replication data.
		MAP.put(FILE_REPLICATION_DATA, BASE_METADATA_COLLECTION);

	}





	/**
	 * Given a type string, returns the corresponding collection name
	 *
	 * @param type The type name
	 * @return the collection name (constants starting in xxxx_METADATA_COLLECTION
	 * @throws UnrecognizedMetadataTypeException if the type cannot be found
	 */
	public static String getCollectionNameForType(String type) throws MetadataException {
		// Keys are matched by exact, case-sensitive equality. "SemSite" gives
		// BASE_METADATA_COLLECTION, while "semsite" or an empty string ends up here and throws
		// with the type as its message. A null type makes Hashtable.containsKey throw
		// NullPointerException before this check can raise the metadata exception.
		if (!MAP.containsKey(type)) {
			throw new UnrecognizedMetadataTypeException(type);
		}
		// After containsKey passes, this get cannot return null, because Hashtable stores no null
		// values and MAP is private and written only in the static block. The check and the get
		// are two separate synchronized calls, which is harmless here since nothing changes the
		// table after class initialization.
		return MAP.get(type);
	}

	/**
	 * Do not allow constructor
	 */
	private Types() {
	}

}
