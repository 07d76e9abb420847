/*
 * Static helpers that upgrade steps call to bring stored configuration, files and database rows in
 * line with the installed product. Most methods take a ConfigManager and a transaction GUID. They
 * load config objects such as the root, domains, sites, group trees, policies and feature sets,
 * change them in memory and write them back with "Overwrite" or "Merge". A few instead read or
 * rewrite files under the catalina.home directory, or run SQL on the transaction's metadata
 * connection. The product and license type fields are shared state:
 * fixSourceTargetProductLicenseTypes fills them, and until it runs the getters return "UNKNOWN" or
 * null. Some helpers must run in a fixed order, such as retiring temporary groups before inserting
 * the default group, or creating LuCategories before single categories are added to it.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AllowedHavingFilters;
import com.ralrora.scm.common.configobject.schema.AllowedSortingFilters;
import com.ralrora.scm.common.configobject.schema.AllowedWhereFilters;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.BrowserProtection;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.FeedDefinition;
import com.ralrora.scm.common.configobject.schema.FeedDefinitionList;
import com.ralrora.scm.common.configobject.schema.FeedFilterDefinition;
import com.ralrora.scm.common.configobject.schema.Filter;
import com.ralrora.scm.common.configobject.schema.Filters;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuCategoryName;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.Reputation;
import com.ralrora.scm.common.configobject.schema.ResultCacheConfig;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.common.configobject.schema.SpcGlobalConfig;
import com.ralrora.scm.common.configobject.schema.SpcRegisterData;
import com.ralrora.scm.common.configobject.schema.StatelessFeedDefinition;
import com.ralrora.scm.common.configobject.schema.StatelessFeedDefinitionList;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TelemetryClientInstallData;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.common.configobject.schema.WebServiceConfiguration;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseFileHelper;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ADCPolicyFixer;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.FiltersUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PasswordExpirationCheckUtil;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The utility class for the Upgrade functionalities.
 * 
 */
public class UpgradeUtil {

	/**
	 * Long language names written into package LU info and downloaded content entries when the
	 * stored short code is one of the two Chinese codes below.
	 */
	public static final String CHS = "Simplified Chinese";
	public static final String CHT = "Traditional Chinese";
	public static final String CH_UNION = "Chinese";
	
	/**
	 * Short language codes compared case-sensitively with a PackageInfo's language; any other
	 * value, null included, leaves a package's languages untouched.
	 */
	public static final String CHS_SHORTNAME = "zh_hans";
	public static final String CHT_SHORTNAME = "zh_hant";
	
	/**
	 * Read once when the class loads. If the catalina.home property is unset this is null, and
	 * every path built from it contains the text "null", because string concatenation turns null
	 * into that word.
	 */
	public static final String serverHome = System.getProperty("catalina.home");
	public static final int MAX_PORT_NUMBER = 65535;
	/**
	 * Parent of the server home, reached through a ".." segment rather than resolved, so every
	 * path built from it keeps that segment.
	 */
	public static final String SEPM_ROOT = serverHome + File.separator + ".." ;
	/**
	 * Web server configuration path under SEPM_ROOT; updateWebserverConfFile builds its own path
	 * from the directory it is given instead of using this constant.
	 */
	public static final String WEBSERVER_CONFIG_FILE = SEPM_ROOT + File.separator + "apache"+ File.separator  + "conf" + File.separator + "httpd.conf";
	/**
	 * Properties file read by loadConfProp and rewritten in full by updateElementInPropFile.
	 */
	public static final String configFilePath = serverHome + File.separator + "etc" + File.separator + "conf.properties";
	
	/**
	 * Input files for updateSpcGlobalConfig. The data file holds the cache, web service and feed
	 * definitions; the objects file is stored as XML text, or as null when it is empty.
	 */
	public static final String spcDataXMLFilePath = serverHome + File.separator + ".." + File.separator + "Tools" + File.separator + "SPCData.xml";
	public static final String spcObjectsXMLFilePath = serverHome + File.separator + ".." + File.separator + "Tools" + File.separator + "SPCObjects.xml";

	
	/**
	 * Process-wide state filled by fixSourceTargetProductLicenseTypes and returned by the getters.
	 * Every type reads "UNKNOWN" until that call runs, and a later call only overwrites the fields
	 * its branches reach.
	 */
	private static String targetProductType="UNKNOWN";
	private static String targetLicenseType= "UNKNOWN";
	private static String sourceProductType="UNKNOWN";
	/**
	 * Shared washer that addQuarantineFwPolicyToPool uses to give the template firewall policy new
	 * ids for each domain; addClientInstallFeaturesToPool creates its own local instance instead.
	 */
	private static final DeterministicIdWasher idWasher = new DeterministicIdWasher();
	public static String getSourceProductType() {
		return sourceProductType;
	}
	private static String sourceLicenseType = "UNKNOWN";
	public static String getSourceLicenseType() {
		return sourceLicenseType;
	}
	/**
	 * Total valid days of the current license. It stays null until
	 * fixSourceTargetProductLicenseTypes computes it from an activated trial file or extracts it
	 * from the file contents.
	 */
	private static Long validDays = null;
	public static Long getValidDays(){
	    return validDays;
	}
	
	/**
	 * Days left on the source license, set only when the source license type is TRIAL or UPGRADE;
	 * otherwise it stays null.
	 */
	private static Long remainingDays = null;
	/**
	 * Password age given to system administrators without one on the SBE upgrade path. Any
	 * negative age is what hasAnyAdminWithNeverExpiringPwd and updateAnyAdminWithNeverExpiringPwd
	 * treat as a password that never expires.
	 */
	private static final Integer neverExpirePasswordAgePreFerraiDefaultSBE = -1;

    /**
	 * Activates the upgrade license and stores the product type in the properties file.
	 * 
	 * @param productType - the product type to store.
	 * @return	new activated license file contents 
	 */
	public static String activateUpgradeLicense(String productType) throws Exception {
		// Activation runs first, so if it throws, the product type property is left unchanged. The
		// property is written through ScmPropertiesUtil, not through this class's own
		// updateElementInPropFile.
		String newActivatedContent = LicenseUtils.activateUpgradeLicense();
		ScmPropertiesUtil.updateElementInPropFile("scm.license.producttype", productType);
		return newActivatedContent;
	}
	
	/**
	 * Process cross grade when the source version is already the same as the dest version.
	 * 
	 *  @param root		the SemConfigRoot object
	 *  @param dbLocalSettings
	 *  @return	true if it's a cross grade without upgrade.
	 */
	public static boolean isCrossGradeWithNoUpgrade(SemConfigRoot root, SemLocalSettings dbLocalSettings) {
		boolean crossGradeWithNoUpgrade = false;
		// Only the pair of current product SEPE and stored product SEPSB can qualify. The
		// assignment inside the condition leaves the flag false for every other pair, and the
		// version check is then skipped.
		if ((crossGradeWithNoUpgrade = LicenseUtils.getProductType().equals("SEPE") &&
				LicenseUtils.getProductType(root, true).equals("SEPSB"))) {
			// The version to test comes from the stored local settings when they exist, and from
			// the root's format version otherwise.
			String dbVersion = ((dbLocalSettings == null)? root.getFormatVersion() : dbLocalSettings.getOptDatabaseSchemaVersion());
			// Local settings without a schema version also fall back to the root's format version,
			// so dbVersion is null only if the chosen source itself holds null.
			dbVersion = ((dbLocalSettings != null && dbVersion == null)? root.getFormatVersion() : dbVersion);
			// Only an exact match counts: compareVersion must return 0 against "14.3.1.1100". A
			// lower or higher stored version makes this a normal upgrade and the method returns
			// false.
			crossGradeWithNoUpgrade = Utility.compareVersion(dbVersion, "14.3.1.1100" ) == 0;
		}
		System.out.println("UpgradeUtil.isCrossGradeWithNoUpgrade = " + Boolean.toString(crossGradeWithNoUpgrade));
		return crossGradeWithNoUpgrade; 
	}
	
	/**
	 * Judge if it is upgrade due to restore, based on the "scm.restore.poststage" property.
	 * 
	 * @return	true if it is a upgrade due to restore
	 */
	public static boolean isUpgradeForRestore() {
		// Defaults to false. A missing file, a missing property, or any value other than "true" in
		// any letter case all mean the upgrade is not part of a restore.
		boolean ret = false;
		try {
			Properties p = ScmPropertiesUtil.loadConfProp();
			if (p != null) {
				String value = p.getProperty("scm.restore.poststage", "false");
				if ("true".equalsIgnoreCase(value)) {
					ret = true;
				}
			}
		} catch (ServerException e) {
			// A load failure is printed and swallowed, so the method reports false instead of
			// throwing.
			e.printStackTrace();
		}
		return ret;
	}	
	
	/**
	 * Checks, if a socket is already opened at the given port. 
	 * Note: This method is limited to checking for sockets opened on localhost.
	 * 
	 * @param port
	 *                  Port number to check.
	 * @return  boolean
	 *                  TRUE  : if already opened
	 *                  FALSE : if not opened
	 */
	public static boolean isPortInUse(int port){
		// Probes by opening a TCP connection to localhost. Success means something is listening.
		// Any exception, such as a refused connection, a timeout or a port outside 0 to 65535,
		// leaves the result false.
		boolean portInUse = false;
		try {
			Socket socket = new Socket("localhost", port);
            // The probe socket is closed straight away; only the fact that the connect succeeded
            // matters.
            socket.close();
            portInUse = true;
		} catch (Exception e) {
		}
		return portInUse;
	}

    /**
     * Creates the site level LuConfig with default settings, or sets the
     * default supported client platforms on the existing one.
     * 
     * @param manager
     * @exception Exception
     */
    public static void upgradeLuConfigToAmber(ConfigManager manager, GUID transactionId) throws Exception 
    {
        // The product type string is wrapped in an ScmLicense, which createDefaultSiteLuConfig
        // receives when a new site LuConfig has to be built.
        String licenseData = ProductProperties.getProductType();
        ScmLicense license = new ScmLicense(licenseData);
        
        //update site level lu config
        GUID siteId = new GUID(ScmProperties.getSiteId());
    	SemSite semSite = manager.getSemSiteObject(siteId, transactionId);
        LuConfig luConfig = semSite.getOptLuConfig();
        // A missing LuConfig is replaced by a default one. An existing one keeps its settings and
        // only has its supported client platforms reset to the defaults.
        if (luConfig == null)
        {
            semSite.setOptLuConfig(Utility.createDefaultSiteLuConfig(null, license)); 
        }
        else
        {
            Utility.setDefaultSupportClientPlatformsForLuConfig(luConfig);        	
        }
    	// The site is saved with Overwrite in both cases, even when nothing changed.
    	manager.updateSemSiteObject(semSite, transactionId, "Overwrite");
    }

	/**
	 * Returns true as soon as one domain has custom server lists and one of them is referenced
	 * from a group below that domain's root group. Domains with an empty or missing server list
	 * pool are skipped without loading their group tree. The root group's own policy is not
	 * examined, because the search starts at its children.
	 */
	protected static boolean doesCustomManagementListsExistsAndInUse(SemConfigRoot root,
			ConfigManager manager, GUID transactionId) throws ServerException {

		SemDomainArray domainArray = root.getSemDomainArray(); 
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = domainArray.getObjReference(i);
			SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
			SemServerListPool serverListPool = domain.getObjectPool().getOptSemServerListPool();
			if(serverListPool != null) {
				int len = serverListPool.getObjReferenceCount();
				// Only a pool with at least one list justifies walking the domain's whole group
				// tree.
				if (len > 0) { 
					// get the domain-level root group
			        ObjReference groupTreeObj = domain.getObjReference();
					SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
			        SemClientGroup parent = scgt.getSemClientGroup();
			        // Start with parent; iterate recursively over all sub groups.
					ArrayList<String> serverListIds = getAllServerListIds(serverListPool);
					if (isCustomManagementListsinUse(serverListIds, parent, domain, manager, transactionId)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Collects each list's target id in pool order. Duplicates are kept, which does not change the
	 * contains checks made on the result.
	 */
	private static ArrayList<String> getAllServerListIds(SemServerListPool serverListPool) {
		ArrayList<String> serverListIds = new ArrayList<String>();
		for(int i=0; i<serverListPool.getObjReferenceCount(); i++) {
			serverListIds.add(serverListPool.getObjReference(i).getTargetId());
		}
		return serverListIds;
	}
	/**
	 * Returns null in three cases: the group inherits its parent's policy, its group policy holds
	 * no SemAgentPolicy reference, or the referenced policy cannot be loaded, which is logged as a
	 * warning.
	 */
	protected static SemAgentPolicy getAgentPolicy(ConfigManager manager, String domainID,
			SemClientGroup group, GUID transactionId) throws ServerException{
		SemAgentPolicy agentPolicy = null;

		// Get GroupPolicy for this group.
		ObjReference groupPolicyReference = group.getObjReference();

		// The group's reference is read without a null check, so every group is expected to point
		// at a group policy.
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(
				new GUID(groupPolicyReference.getTargetId()), new GUID(domainID), transactionId);

		// Check the inherit mode from the group policy
		Inheritance inherit = groupPolicy.getInheritance();
		// Inheritance is decided by comparing the mode with USE_PARENT; any other mode means the
		// group carries its own agent policy.
		boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);    	

		// A group that inherits from its parent has no own Agent Policy, so null is returned
		if (!isInherit) {             
			// Get Agent Policy
			ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");

			if (objRef != null) {
				String apGUID = objRef.getTargetId();
				agentPolicy = manager.getSemAgentPolicyObject(new GUID(apGUID), new GUID(domainID), transactionId);
				if(agentPolicy == null)
					ServerLogger.debugThreadWarning("WARNING: agent policy object was lost, id=" + apGUID);
			}                
		}

		return agentPolicy;
	}

	// private method to determine whether the custom server list is still in use in any management list for any group and if so returns true.
	// the method assumes that the server list is valid while adding to the server list array.
	private static boolean isCustomManagementListsinUse(List<String> serverListIds, SemClientGroup parent, SemDomain domain,
			ConfigManager manager, GUID transactionId) throws ServerException {

		// Depth-first walk over the children of parent. For each child, the agent policy is
		// checked first through its communication setting, then through every auto-location, and
		// only then is the child's own subtree searched. The subtree is searched even when the
		// child inherits and has no agent policy. The first match returns true at once.
		boolean isInUse = false;
		for (int i=0; i<parent.getSemClientGroupCount(); i++) 
		{
			SemClientGroup group = parent.getSemClientGroup(i);
			// check along with communication and autolocation in agent policy.
			SemAgentPolicy agentPolicy = getAgentPolicy(manager, domain.getId(), group, transactionId);
			String serverListId = null;
			if(agentPolicy != null) {
				Communication comm = agentPolicy.getCommunication();
				//need to determine the ServerList that comm is associated with
				serverListId = getServerList(comm, domain.getId()); 
				// A null id means the communication uses the default server list, which is never
				// one of the custom lists.
				if(serverListId != null) {
					if(serverListIds.contains(serverListId)) {
						isInUse = true;
						return isInUse;
					}

				}
				//to check in autolocation
				LocationArray locArray = agentPolicy.getAutoLocation().getLocationArray();
				// Each auto-location may name its own server list through its location config. A
				// location without config, communication or reference yields null and is passed
				// over.
				for(Location loc : locArray.getLocation()) {
					serverListId = getServerListInUseFromLocation(loc, domain.getId(), manager, transactionId);
					if(serverListId != null) {
						if(serverListIds.contains(serverListId)) {
							isInUse = true;
							return isInUse;
						}

					}
				}
			}

			// recursion 
			if (isCustomManagementListsinUse(serverListIds, group, domain, manager, transactionId)) {
				isInUse = true;
				return isInUse;
			}
		}

		// Reached only when no child of parent, and no descendant of those children, references
		// one of the lists.
		return isInUse;
	}

	/**
	 * Follows the location, its location config, the config's communication and that
	 * communication's reference in turn; any missing link returns null instead of throwing.
	 */
	private static String getServerListInUseFromLocation(Location loc, String domainId, ConfigManager manager, GUID transactionId) throws ServerException  {

		if(loc == null) {
			return null;
		}
		ObjReference locObjRef = loc.getObjReference();
		// Location configs are loaded from the given domain; a null result means the referenced
		// config no longer exists.
		SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locObjRef.getTargetId()), new GUID(domainId), transactionId);
		if(locConfig == null) {
			return null;
		}
		Communication comm = locConfig.getOptCommunication();
		if(comm == null) {
			return null;
		}
		ObjReference obj = comm.getObjReference();
		if(obj == null) {
			return null;
		}

		return obj.getTargetId();
	}

	/**
	 * Returns the communication's server list id, or null when it points at the default server
	 * list. The communication and its reference must not be null, and the target type is compared
	 * case-sensitively.
	 */
	private static String getServerList(Communication comm, String domainId) throws ServerException{

		String serverListId = null;
		ObjReference objRef = comm.getObjReference();
		String targetType = objRef.getTargetType();
		if(!targetType.equals("DefaultServerList")) { //it is not the default server list.
			serverListId = objRef.getTargetId(); 
		}
		return serverListId;
	}
	
	/**
	 * This method will split the tomcat server.xml into more pieces.
	 * @throws ServerException 
	 */
	public static void splitServerXml(GUID transactionID, Boolean isSBE, String webServicesPort) throws ServerException{
		// ServerXml reports failure with false. That is turned into an Exception and, like any
		// exception thrown by the split itself, wrapped in a ServerException by the catch below.
		try{
			if(!ServerXml.splitServerXml(serverHome, isSBE, webServicesPort)){
				String errorMsg = "Tomcat upgrade error. Error while splitting server.xml. Check upgrade log for details.";
				ServerLogger.log(Level.INFO, errorMsg);
				System.out.println(errorMsg);
				throw new Exception(errorMsg);
			}
		} catch (Exception ex) {
			throw new ServerException(ex);
		}
	}
	
	/**
	 * Adds useBodyEncodingForURI="true" to every Connector below the first Service element that
	 * has no value for it. A Connector that already states a value, even "false", is left alone.
	 * The file is read and rewritten in place; a failed read or save throws, with a message that
	 * is also logged and printed.
	 */
	public static void modifyServerXmlWhenUpgradeTomcat4ToAbove() throws Exception{
		String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
		XmlParser parser = new XmlParser();
		if (!parser.readXmlFile(tomcatServerXmlFilePath)){
			String errorMsg = "Tomcat upgrade error. Error while reading server.xml before configure the \"useBodyEncodingForURI\" attribute. Check upgrade log for details.";
			ServerLogger.log(Level.INFO, errorMsg);
			System.out.println(errorMsg);
			throw new Exception(errorMsg);
		}
		Document document = parser.getDocument();	
		Element serverElement = document.getDocumentElement();
		Element serviceElement =XmlParser.getFirstChildElement(serverElement, "Service");
		// getElementsByTagName also finds Connector elements nested deeper than the direct
		// children of the Service.
		NodeList connectorList = serviceElement.getElementsByTagName("Connector");
		for (int i = 0; i < connectorList.getLength(); i++) {
			Element connectorElement = (Element) connectorList.item(i);
			String useBodyEncodingForURI = "useBodyEncodingForURI";
			// getAttribute returns an empty string for a missing attribute, so the empty test
			// covers both a missing and an empty value.
			if (StringUtilities.isEmpty(connectorElement.getAttribute(useBodyEncodingForURI))) {
				connectorElement.setAttribute(useBodyEncodingForURI,"true");
			}
		}
		if (!parser.saveXml(tomcatServerXmlFilePath)){
			String errorMsg = "Tomcat upgrade error. Error while saving server.xml after configured the \"useBodyEncodingForURI\" attribute. Check upgrade log for details.";
			ServerLogger.log(Level.INFO, errorMsg);
			System.out.println(errorMsg);
			throw new Exception(errorMsg);
		}
	}
	
	/**
	 * Gets configuration information from the configuration file 
	 * 
	 * @return Properties
	 * 
	 */
    public static Properties loadConfProp() throws IOException, ServerException 
	{
        // Reads configFilePath directly rather than through ScmPropertiesUtil. A missing or
        // unreadable file surfaces as the original IOException, and any other failure is wrapped
        // in a ServerException. The stream is closed in every case.
        Properties prop = new Properties();
        InputStream is = null;
        try{
			is = new FileInputStream(configFilePath);
			prop.load(is);
        }
        catch (IOException e) {
        	e.printStackTrace();
            System.out.println("loadProp: Error loading property File.");
            throw e;
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		    System.out.println("loadProp: Error loading property File.");
		    throw new ServerException(ex);
		}
        finally{
        	IOUtilities.closeInputStream(is);
        }
        
        return prop;
    }
    
    /**
     * Deletes the web UI index.jsp and empties the web UI cache.
     */
    public static boolean deleteUnwantedWebUIFiles(){
    	// The value returned comes from emptying the cache, which is the last assignment to
    	// success.
    	boolean success = false;
    	success = Utility.delete(getWebUIRoot() + File.separator + "index.jsp");
    	success = deleteWebUICache();
    	return success;
    }
    
    /**
     *  Empties RA-Cache
     */
    public static boolean deleteWebUICache(){
    	// Empties the ra-cache directory below the web UI root and returns Utility.emptyDir's
    	// result.
    	return Utility.emptyDir(getWebUIRoot() + File.separator +"ra-cache" , false);
    }
	
    /**
     * Builds serverHome/webapps/ajaxswing from ScmProperties' server home, not from this class's
     * serverHome constant.
     */
    private static String getWebUIRoot(){
    	return new StringBuffer(ScmProperties.getServerHome()).append(File.separator).append("webapps")
		.append(File.separator).append("ajaxswing").toString();
    }
    
    /**
     * Rewrites Chinese package languages from short codes to long names in three places: the
     * downloaded content array, every SoftwarePackage, and the package caches in each site's
     * replication settings. A ServerException from any step stops the remaining steps and is only
     * printed, so the caller never sees the failure.
     */
    public static void updateLanguageForPackages(ConfigManager manager, GUID transactionId) {
    	try {
    		System.out.println("Start UpdateLanguageForPackages...");
    		
    		//update LuDownloadedContentArray
			LuDownloadedContentArray luDownloadedContentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId);
			if (luDownloadedContentArray != null) {
				System.out.println("Start updating luDownloadedContentArray...");
				updateLuDownloadedContentArray(luDownloadedContentArray, manager, transactionId);
				// The content array is saved even if no entry changed, because
				// updateLuDownloadedContentArray reports no change flag.
				manager.updateLuDownloadedContentArray(luDownloadedContentArray, null, transactionId, "Overwrite");
				System.out.println("Updating luDownloadedContentArray end");
			}
		    
			//update SoftwarePackage
			TopLevelObject[] sp = manager.getTopLevelObjectsByType(transactionId, "SoftwarePackage", null);
			System.out.println("Start updating SoftwarePackage...");
	    	if (sp != null && sp.length >0) {
	    		for (int i = 0; i < sp.length; i++) {
	    			SoftwarePackage pachage=(SoftwarePackage)(sp[i]);
	    			PackageInfo _pi = pachage.getPackageInfo();
	    			// Only packages whose language was rewritten are saved; updatePackageInfo
	    			// returns false for all others.
	    			if (updatePackageInfo(_pi)) {
	    				manager.updateSoftwarePackageObject(pachage, null, transactionId, "Overwrite");
	    			}
	    		}
	    	}
	    	
	    	//update SoftwarePackageCache
	    	updateSoftwarePackageCache(manager, transactionId);
	    	
    	} catch (ServerException e) {
    		System.out.println("UpdateLanguageForPackages failed :" + e.getMessage());
    	}
    }
    
    /**
     * Changes entries in memory only; the caller saves the array. Each entry's package is looked
     * up through the entry's reference, and an entry whose package or package info is missing is
     * skipped.
     */
    private static void updateLuDownloadedContentArray(LuDownloadedContentArray luDownloadedContentArray, ConfigManager manager, GUID transactionId) throws ServerException {
    	for (int i = 0; i<luDownloadedContentArray.getLuPackageContentCount(); i ++) {
    		LuPackageContent content = luDownloadedContentArray.getLuPackageContent(i);
    		if (content != null) {
    			SoftwarePackage sp = manager.getSoftwarePackageObject(new GUID(content.getObjReference().getTargetId()), null, transactionId);
    			if (sp != null) {
    				PackageInfo _pi = sp.getPackageInfo();
    				if (_pi != null) {
    					// LuPackageContent is not a PackageLuInfo, so updatePackageInfo can not be reused here.
    					if (CHT_SHORTNAME.equals(_pi.getOptLanuage())) {
    						// A content entry only has its server language set, to the long name
    						// that matches the package's short code.
    						content.setServerLanguage(CHT);
    					} else if (CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
    						content.setServerLanguage(CHS);
    					} else {
    						// Any other language, null included, skips the log line and leaves the
    						// entry unchanged.
    						continue;
    					}
    					System.out.println(
    							"ServerMoniker:"	+ content.getServerMoniker() 
    							+", ServerProduct:" + content.getServerProduct()
    							+", ServerLanguage:" + content.getServerLanguage()
    							+", ServerVersion:" + content.getServerVersion());
    				}
    			}
    		}
    	}
    }
    
    /**
     * Walks every SemSite and passes each cached package info through updatePackageInfo. After a
     * site's cache array has been processed, the site is saved with Overwrite if the flag is set.
     */
    private static void updateSoftwarePackageCache(ConfigManager manager, GUID transactionId) throws ServerException {
    	TopLevelObject[] sites = manager.getTopLevelObjectsByType(transactionId, "SemSite", null);
    	boolean isNeedUpateSite = false;
    	for ( TopLevelObject topLevelSite : sites) {
    		SemSite site = (SemSite) topLevelSite;
    		// getReplication is dereferenced without a check, so each site is expected to carry
    		// replication settings; only the cache and its array are optional.
    		ReplicationCache cache = site.getReplication().getOptReplicationCache();
    		if (cache != null) {
    			SoftwarePackageCacheArray spArray = cache.getOptSoftwarePackageCacheArray();
    			if (spArray != null) {
    				for (int j = 0; j < spArray.getSoftwarePackageCacheCount(); j++) {
    					SoftwarePackageCache spCache = spArray.getSoftwarePackageCache(j);
    					PackageInfo _pi = spCache.getOptPackageInfo();
    					if (updatePackageInfo(_pi)) {	    						
    						isNeedUpateSite = true;
    					}
    				}
    				if (isNeedUpateSite) {
    					manager.updateSemSiteObject(site, transactionId, "Overwrite");
    				}
    			}
    		}
    	}
    }
    
    /**
     * Returns true only when it changed something: both the package info and its LU info exist,
     * and the language is one of the two short codes. Both server and client language then get the
     * long name, for example "zh_hans" becomes "Simplified Chinese". Any other language returns
     * false with nothing changed, which tells callers that no save is needed.
     */
    private static boolean updatePackageInfo(PackageInfo _pi) {
    	if (_pi == null) {
    		return false;
    	}
    	PackageLuInfo luInfo = _pi.getOptPackageLuInfo();
    	if (luInfo == null) {
    		return false;
    	}
    	
    	if (CHT_SHORTNAME.equals(_pi.getOptLanuage())) {
    		luInfo.setServerLanguage(CHT);
    		luInfo.setClientLanguage(CHT);
    	} else if (CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
			luInfo.setServerLanguage(CHS);
			luInfo.setClientLanguage(CHS);				
    	} else {
    		return false;
    	}
    	System.out.println(
    						"ServerMoniker:"	+ luInfo.getServerMoniker() 
    						+", ServerProduct:" + luInfo.getServerProduct()
    						+", ServerLanguage:" + luInfo.getServerLanguage()
    						+", ServerVersion:" + luInfo.getServerVersion());
    	return true;
    }

	/**
	 * Comments out the first line of httpd.conf that holds only the Win32DisableAcceptEx
	 * directive. The path is built with backslashes from apacheHome, so it fits Windows paths. Any
	 * failure is printed and swallowed, and the streams are closed in every case.
	 */
	public static void updateWebserverConfFile(String apacheHome) {
		String confFile = apacheHome + "\\conf\\httpd.conf";
		InputStream is = null;
		OutputStream os = null;
		BufferedReader reader = null;
		try {
			is = new FileInputStream(confFile);
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer fileData = new StringBuffer();
			// The whole file is read into memory before anything is written, because opening the
			// FileOutputStream below truncates the file.
			char[] buffer = new char[1024];
			int len = reader.read(buffer);
			while (len > 0) {
				fileData.append(buffer, 0, len);
				len = reader.read(buffer);
			}

			// MULTILINE lets ^ and $ match at the start and end of each line; the whole line,
			// including surrounding blanks, is group 1.
			Pattern pattern = Pattern.compile("^(\\s*Win32DisableAcceptEx\\s*)$",Pattern.MULTILINE);
			Matcher m = pattern.matcher(fileData);
			// Only the first matching line changes: "#$1" keeps the line and puts "#" in front of
			// it, so "  Win32DisableAcceptEx" becomes "#  Win32DisableAcceptEx". With no match the
			// text is unchanged but is still written back.
			String returned = m.replaceFirst("#$1");
			
			os = new FileOutputStream(confFile);
			// getBytes uses the platform default charset, the same one the InputStreamReader used
			// for reading.
			os.write(returned.getBytes());			
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			IOUtilities.closeReader(reader);
			IOUtilities.closeInputStream(is);
			IOUtilities.closeOutputStream(os);
		}
		
	}
	
	/**
	 * Resets the default data collection interval to the schema default, taken from a fresh
	 * TelemetryDataConfigSettings. This happens only when the root already has telemetry metadata
	 * with config settings; otherwise nothing is saved. Exceptions are printed and rethrown
	 * unchanged.
	 */
	public static void getUpdatedTelemetryMetadata(SemConfigRoot root, ConfigManager manager, GUID transactionId) throws Exception{		
		TelemetryMetadata teleMetadata = null;
		try{
			if((teleMetadata = root.getOptTelemetryMetadata())!=null){
				TelemetryDataConfigSettings configSettings = teleMetadata.getOptTelemetryDataConfigSettings();
				if(configSettings!=null){
					configSettings.setDefaultDataCollectionInterval((new TelemetryDataConfigSettings().getDefDefaultDataCollectionInterval()));					
					root.setOptTelemetryMetadata(teleMetadata);
					manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * Fills in a missing client product type or version on every ELS license of every chain by
	 * parsing the license content and copying the field from the first parsed entry. A field that
	 * is already set is kept: a license with type set and version null only gets the version. The
	 * root is saved once, and only if some license changed. A license whose content parses to
	 * nothing stays as it is.
	 */
	public static void updateLicense(SemConfigRoot root, ConfigManager manager, GUID transactionId) throws Exception {
		boolean needUpdate= false;
		try {
			ArrayList<LicenseChain> chains = LicenseUtils.getLicenseChains(root);
			for (LicenseChain chain : chains){
				List<ElsLicense> els = chain.getElsLicense();
				for (ElsLicense license : els) {
					Integer type = license.getOptClientProductType();
					String version = license.getOptVersion();
					if (type == null || version == null) {
						ArrayList<ElsLicense> licenselist = LicenseUtils.parseLicense(license.getContent());
						ElsLicense lic;
						if (licenselist.size() >0 && (lic = licenselist.get(0)) != null) {
							if (type == null) {
								license.setOptClientProductType(lic.getOptClientProductType());
							}
							if (version == null) {
								license.setOptVersion(lic.getOptVersion());
							}
							needUpdate = true;
						} 
					} 
				}
			}
			if (needUpdate) {
				manager.updateSemConfigRootObject(root, transactionId, "Overwrite"); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 *  Reads info from SPCData.xml and SPCObjects.xml into the
	 *  SpcGlobalConfig of the config root.
	 *  
	 * @param root
	 * @param manager
	 * @param transactionId 
	 * @throws ServerException
	 */
	public static void updateSpcGlobalConfig(SemConfigRoot root, ConfigManager manager, GUID transactionId) throws ServerException{
    	
		
		// Builds a fresh SpcGlobalConfig from the two XML files, lays the settings already stored
		// in the root over it, and saves the root with Overwrite. Any failure, such as a missing
		// file, a missing attribute or a malformed number, ends in the catch below, which logs the
		// message and throws a ServerException built from the exception's cause.
		try{
	    	InputStream is = null;
	    	FileInputStream fis = null;
	    	InputStream spcObj = null;
	    	String spcObject = null;
	    	Document spcObjDoc = null;
	    		   
		   Document doc = null;
		   try{
			   is = new FileInputStream(new File(spcDataXMLFilePath));
			   // fis only tests whether the objects file is empty. Reading its first byte consumes
			   // that byte, which is why a second stream, spcObj, is opened on the same file for
			   // parsing.
			   fis = new FileInputStream(spcObjectsXMLFilePath);
			   spcObj = new FileInputStream(new File(spcObjectsXMLFilePath));

			   doc = XMLHelper.parse(is);  
			   // read returns -1 for an empty file, and then no SPCObjects text is stored.
			   if(fis.read() == -1)
				   spcObject = null;
			   else{
				   spcObjDoc = XMLHelper.parse(spcObj);
				   spcObject = XMLHelper.getXmlDataFromDocument(spcObjDoc);
			   }
		   }finally{
			   // All three streams are closed before the documents are used; the parsed DOM does
			   // not need them.
			   IOUtilities.closeInputStream(fis);
			   IOUtilities.closeInputStream(spcObj);
			   IOUtilities.closeInputStream(is);
		   }
		   
		   SpcGlobalConfig spcGlobalConfig = new SpcGlobalConfig();
		   
		   //Read Result Cache config
		   int iCacheConfigCount = doc.getElementsByTagName("ResultCacheConfig").getLength();
		   // Exactly one ResultCacheConfig element is required; zero or several abort the whole
		   // update.
		   if(iCacheConfigCount != 1)
			   throw new Exception("Invalid Cache Config information specified!!");
		   
		   ResultCacheConfig resultCacheConfig = new ResultCacheConfig();
		   Node nodeCacheConfig = doc.getElementsByTagName("ResultCacheConfig").item(0);
		   // The three attributes are required. getNamedItem returns null for a missing one and
		   // the call chain then throws; non-numeric text throws NumberFormatException.
		   resultCacheConfig.setMaxRecordperSet(Integer.parseInt(nodeCacheConfig.getAttributes().getNamedItem("MaxRecordperSet").getNodeValue()));
		   resultCacheConfig.setMaxResultSets(Integer.parseInt(nodeCacheConfig.getAttributes().getNamedItem("MaxResultSets").getNodeValue()));
		   resultCacheConfig.setTimeout(Long.parseLong(nodeCacheConfig.getAttributes().getNamedItem("Timeout").getNodeValue()));
		   spcGlobalConfig.setResultCacheConfig(resultCacheConfig);	   
		   
		   //Read webservice config
		   int iWebServiceConfigCount = doc.getElementsByTagName("WebServiceConfiguration").getLength();
		   // The same single-element rule holds for WebServiceConfiguration.
		   if(iWebServiceConfigCount != 1)
			   throw new Exception("Invalid Webservice Configuration information specified!!");
		   
		   WebServiceConfiguration webServiceConfiguration = new WebServiceConfiguration();
		   Node nodeWebServiceConfig = doc.getElementsByTagName("WebServiceConfiguration").item(0);
		   webServiceConfiguration.setNetworkDiscovery(Integer.parseInt(nodeWebServiceConfig.getAttributes().getNamedItem("NetworkDiscovery").getNodeValue()));
		   // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
		   // becomes false.
		   webServiceConfiguration.setOptSessionBasedLogin(Boolean.parseBoolean(nodeWebServiceConfig.getAttributes().getNamedItem("SessionBasedLogin").getNodeValue()));
		   spcGlobalConfig.setWebServiceConfiguration(webServiceConfiguration);
		   
		   //Feed definition list
		   Node curFeedDefNode = null;
		   Node curFilterNode = null;
		   FeedDefinitionList listFeedDefinitions = new FeedDefinitionList();
		   AllowedWhereFilters whereFilters = null;
		   AllowedHavingFilters havingFilters = null;
		   AllowedSortingFilters sortFilters = null;
		   List<FeedFilterDefinition> listFilterDef = null;
		   // Feed definitions are found anywhere in the document, in document order. Each needs
		   // FeedID and BaseSQL; SecuritySQL, DeltaFilterColumn and DataSource are optional.
		   for(int iCntr = 0 ; iCntr < doc.getElementsByTagName("FeedDefinition").getLength();iCntr++){
			   // The filter holders are reset for every feed, so a feed without, say, having
			   // filters does not keep the previous feed's list.
			   whereFilters = null;
			   havingFilters = null;
			   sortFilters = null;
			   curFeedDefNode = doc.getElementsByTagName("FeedDefinition").item(iCntr);
			   
			   FeedDefinition feedDef = new FeedDefinition();
			   feedDef.setFeedID(curFeedDefNode.getAttributes().getNamedItem("FeedID").getNodeValue());
			   feedDef.setBaseSQL(curFeedDefNode.getAttributes().getNamedItem("BaseSQL").getNodeValue());
			   if(curFeedDefNode.getAttributes().getNamedItem("SecuritySQL") != null)
				   feedDef.setOptSecuritySQL(curFeedDefNode.getAttributes().getNamedItem("SecuritySQL").getNodeValue());
			   if(curFeedDefNode.getAttributes().getNamedItem("DeltaFilterColumn") != null)
				   feedDef.setOptDeltaFilterColumn(curFeedDefNode.getAttributes().getNamedItem("DeltaFilterColumn").getNodeValue());
			   if(curFeedDefNode.getAttributes().getNamedItem("DataSource") != null)
			       feedDef.setOptDataSourceValue(curFeedDefNode.getAttributes().getNamedItem("DataSource").getNodeValue());

		       NodeList childDefList = curFeedDefNode.getChildNodes();
		       for (int i = 0 ; i<childDefList.getLength();i++){
		    	   curFilterNode = childDefList.item(i);
		    	   // Only child nodes that have children of their own are examined, which passes
		    	   // over whitespace text and empty elements.
		    	   if(curFilterNode.hasChildNodes()){
		    		   // The filter list is built before the name is checked, so a child with an
		    		   // unknown name is parsed and then ignored.
		    		   listFilterDef = getFeedFilterList(curFilterNode.getChildNodes());
		    		   // Names are matched ignoring case. A repeated filter element replaces the
		    		   // earlier one, because each match creates a new holder.
		    		   if(curFilterNode.getNodeName().equalsIgnoreCase("AllowedWhereFilters")){
		    			   whereFilters = new AllowedWhereFilters();
		    			   for (FeedFilterDefinition filterDef : listFilterDef)
		    				   whereFilters.addFeedFilterDefinition(filterDef);
		    		   }else if(curFilterNode.getNodeName().equalsIgnoreCase("AllowedHavingFilters")){
		    			   havingFilters = new AllowedHavingFilters();
		    			   for (FeedFilterDefinition filterDef : listFilterDef)
		    				   havingFilters.addFeedFilterDefinition(filterDef);
		    		   }else if(curFilterNode.getNodeName().equalsIgnoreCase("AllowedSortingFilters")){
		    			   sortFilters = new AllowedSortingFilters();
		    			   for (FeedFilterDefinition filterDef : listFilterDef)
		    				   sortFilters.addFeedFilterDefinition(filterDef);
		    		   }
		    	   }
		       }
			   // Holders left null keep the optional filter sets absent on the feed.
			   feedDef.setOptAllowedHavingFilters(havingFilters);
			   feedDef.setOptAllowedSortingFilters(sortFilters);
			   feedDef.setOptAllowedWhereFilters(whereFilters);
			   listFeedDefinitions.addFeedDefinition(feedDef);   
		   }
		   
		   //Stateless Feed Definition List
		   StatelessFeedDefinitionList listStatelessFeed = getStatelessFeedsList(doc);
		   
		   spcGlobalConfig.setOptFeedDefinitionList(listFeedDefinitions);
		   spcGlobalConfig.setOptStatelessFeedDefinitionList(listStatelessFeed);
		   spcGlobalConfig.setOptSPCObjects(spcObject);
		   
		   // Stored user settings are applied last, so they win over the values just read from the
		   // file; they only replace fields that are non-null in the stored config.
		   updateCustomSettings(root, spcGlobalConfig); //regarding user defined settings
		   System.out.println("spcGlobalConfig "+spcGlobalConfig);
		   root.setOptSpcGlobalConfig(spcGlobalConfig);
		   manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		} catch (Exception e) {
			ServerLogger.log(Level.SEVERE, e.getMessage());
			throw new ServerException(e.getCause());
	    } 
	}
	
	/**
	 * Update existing SPC credentials with the encoding support
	 * 
	 * @param semConfigRoot
	 * @param manager
	 * @param transactionId
	 * @throws ServerException
	 */
	public static void addEncodingSupport(SemConfigRoot semConfigRoot,ConfigManager manager,GUID transactionId) throws ServerException{
		// Sets shouldEncode to false on every SPC registration that has no value yet, across all
		// domains. A domain is saved with Merge after each changed registration, so a domain with
		// several such entries is saved several times. Registrations that already have a value
		// stay untouched.
		SemDomainArray domainArray = semConfigRoot.getSemDomainArray();
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference reference = domainArray.getObjReference(i);
			if (reference != null) {
				SemDomain semDomain = manager.getSemDomainObject(new GUID(
						reference.getTargetId()), transactionId);
				if (semDomain != null) {
					Vector<SpcRegisterData> spcRegisterDataList = semDomain.getSpcRegisterData();
					if (spcRegisterDataList != null) {
						for (int j = 0; j < spcRegisterDataList.size(); j++) {
							SpcRegisterData spcRegisterData = spcRegisterDataList.get(j);
							if(spcRegisterData.getOptshouldEncode() == null ){
								spcRegisterData.setOptshouldEncode(false);
								semDomain.setSpcRegisterData(j, spcRegisterData);
								manager.updateSemDomainObject(semDomain,	new GUID(semDomain.getId()), transactionId,"Merge");
							}
						}
					}
				} 
			}
		}
	}

	/**
	 * Turns each child node that carries a FilterName attribute into a FeedFilterDefinition. Nodes
	 * without attributes, such as text, and elements without FilterName are skipped. When
	 * FilterName is present, ColumnName and DataType are required, since a missing one makes the
	 * getNodeValue call throw.
	 */
	private static List<FeedFilterDefinition> getFeedFilterList(NodeList filterDefList) throws Exception {
		Node curFeedFilterNode = null;
		List<FeedFilterDefinition> listFeedFilters = new ArrayList<FeedFilterDefinition>();
		FeedFilterDefinition tempFeedFilterDef = null;
		for(int i=0;i<filterDefList.getLength();i++){
			curFeedFilterNode = filterDefList.item(i);
			
			tempFeedFilterDef = new FeedFilterDefinition();
			if(curFeedFilterNode.getAttributes() != null && curFeedFilterNode.getAttributes().getNamedItem("FilterName")!=null){
				tempFeedFilterDef.setFilterName(curFeedFilterNode.getAttributes().getNamedItem("FilterName").getNodeValue());
				tempFeedFilterDef.setColumnName(curFeedFilterNode.getAttributes().getNamedItem("ColumnName").getNodeValue());
				tempFeedFilterDef.setOptDataTypeValue(curFeedFilterNode.getAttributes().getNamedItem("DataType").getNodeValue());
				listFeedFilters.add(tempFeedFilterDef);
			}
		}
		return listFeedFilters;
	}
	
	/**
	 * Reads the list-level limits first, then every StatelessFeedDefinition in document order.
	 */
	private static StatelessFeedDefinitionList getStatelessFeedsList(Document doc) {
		Node curFeedDefNode = null;
		StatelessFeedDefinitionList listStatelessFeed = new StatelessFeedDefinitionList();
		String sTemp = null;

		// Both limits are read inside one try. If the list element or MaxPageSize is missing, the
		// exception is printed and MaxRecordsPerMinute is not read either, leaving both limits
		// unset. A malformed number is handled the same way.
		try{
			sTemp = doc.getElementsByTagName("StatelessFeedDefinitionList").item(0).getAttributes().getNamedItem("MaxPageSize").getNodeValue();
			if(sTemp != null){
				int iMaxPageSize = Integer.parseInt(sTemp);
				listStatelessFeed.setOptMaxPageSize(iMaxPageSize);
			}

			sTemp = doc.getElementsByTagName("StatelessFeedDefinitionList").item(0).getAttributes().getNamedItem("MaxRecordsPerMinute").getNodeValue();
			if(sTemp != null){
				long lMaxRecords = Long.parseLong(sTemp);
				listStatelessFeed.setOptMaxRecordsPerMinute(lMaxRecords);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// The feed loop runs whether or not the limits were read. Each feed needs FeedID and
		// BaseSQL, while SecuritySQL, PageFilterColumn and DeltaFilterColumn are optional.
		for(int iCntr = 0 ; iCntr < doc.getElementsByTagName("StatelessFeedDefinition").getLength();iCntr++){
			curFeedDefNode = doc.getElementsByTagName("StatelessFeedDefinition").item(iCntr);

			StatelessFeedDefinition feedDef = new StatelessFeedDefinition();
			feedDef.setFeedID(curFeedDefNode.getAttributes().getNamedItem("FeedID").getNodeValue());
			feedDef.setBaseSQL(curFeedDefNode.getAttributes().getNamedItem("BaseSQL").getNodeValue());
			if(curFeedDefNode.getAttributes().getNamedItem("SecuritySQL") != null)
				feedDef.setOptSecuritySQL(curFeedDefNode.getAttributes().getNamedItem("SecuritySQL").getNodeValue());
			if(curFeedDefNode.getAttributes().getNamedItem("PageFilterColumn") != null)
				feedDef.setOptPageFilterColumn(curFeedDefNode.getAttributes().getNamedItem("PageFilterColumn").getNodeValue());
			if(curFeedDefNode.getAttributes().getNamedItem("DeltaFilterColumn") != null)
				feedDef.setOptDeltaFilterColumn(curFeedDefNode.getAttributes().getNamedItem("DeltaFilterColumn").getNodeValue());
			listStatelessFeed.addStatelessFeedDefinition(feedDef);
		}

		return listStatelessFeed;
	}

	/**
	 * Creates the default temporary group as the first child of the domain's root group.
	 * 	a)	Create a sem_client_group object with the localized default group name
	 * 	b)	Rename existing sibling groups that have the same name
	 * 	c)	Create a SemGroupPolicy that inherits from the parent and link it to the group
	 * 	d)	Add the group to the root SemClientGroup at index 0 and mark it as default group
	 * 
	 * @param domain
	 * @param scgt
	 * @param creatorID
	 * @param transactionId
	 * @throws ServerException 
	 */
	private static void insertDefaultGroup(SemDomain domain, SemClientGroupTree scgt, String creatorID, GUID transactionId) throws ServerException {
	    // Changes the group tree only in memory, and the caller must save it; the new group
	    // policy, however, is written to the database here through the global ConfigManager. The
	    // group is marked TEMPORARY, placed first among the root group's children and recorded as
	    // the tree's default group.
	    System.out.println("UpgradeUtil.insertDefaultGroup>>Begin.");
	    SemClientGroup global = scgt.getSemClientGroup();
	    SemClientGroup defaultGroup = new SemClientGroup();
	    // The two timestamps come from separate calls and may differ slightly.
	    defaultGroup.setCreationTime(TimeUtil.getServerTime());
	    defaultGroup.setModifiedTime(TimeUtil.getServerTime());
	    defaultGroup.setOptType(SemClientGroup.TEMPORARY);
	    defaultGroup.setCreator(creatorID);
	    defaultGroup.setId(GUIDGenerator.getInstance().getGUIDString());
	    // The name is the localized default group name from the template resource bundle.
	    String groupName = MessageResources.getInstance().getString(
				"com.ralrora.scm.util.template.template",
				"$$I18N.DefaultGroup.Name$$");
	    // Siblings are renamed before the new group takes the name, so the default group ends up
	    // the only child with it.
	    renameSameNameBrotherGroups(global,groupName);
	    defaultGroup.setName(groupName);
	    //add group policy for default group
	    SemGroupPolicy groupPolicy = new SemGroupPolicy();
	    // The policy's name is set to its own id.
	    groupPolicy.setId(GUIDGenerator.getInstance().getGUIDString());
	    groupPolicy.setName(groupPolicy.getId());
	    Inheritance inherit = new Inheritance();
	    // USE_PARENT makes the default group inherit the root group's policy, so it carries no
	    // settings of its own.
	    inherit.setMode(Inheritance.USE_PARENT);
	    groupPolicy.setInheritance(inherit);
	    ConfigManager.getConfigManager().addSemGroupPolicyObject(groupPolicy, new GUID(domain.getId()), transactionId);
	    //link to group policy
	    ObjReference obj = new ObjReference();
	    // The group points at its policy through an enabled reference named PolicyApplied, whose
	    // target type is taken from the policy object.
	    obj.setName("PolicyApplied");
	    obj.setTargetId(groupPolicy.getId());
	    obj.setOptEnable(Boolean.TRUE);
	    obj.setTargetType(groupPolicy.getObjectTypeName());
	    defaultGroup.setObjReference(obj); 
	    // Index 0 puts the default group first, and the existing children each move down one
	    // place.
	    global.addSemClientGroup(0, defaultGroup);
	    scgt.setOptDefaultGroupId(defaultGroup.getId());
	    System.out.println("UpgradeUtil.insertDefaultGroup>>Successfully added default group[id="+defaultGroup.getId()+",name="+defaultGroup.getName()+"].");
	    System.out.println("UpgradeUtil.insertDefaultGroup>>Done.");
	}

	/**
	 * Rename any brother groups with the same name as the Default Group.
	 * 
	 * @param parent
	 * @param groupName
	 */
	private static void renameSameNameBrotherGroups(SemClientGroup parent,String groupName) {
	    // Collects the trimmed names of all siblings plus the new name, then renames each sibling
	    // whose trimmed name equals the new name. Example with new name "G" and siblings "G", "G",
	    // "G~1": the first becomes "G~2", and since that name joins the set, the second becomes
	    // "G~3".
	    List<SemClientGroup> sameNameGroups = new ArrayList<SemClientGroup>();
	    Set<String> allExistingNames = new HashSet<String>();
	    allExistingNames.add(groupName);
	    for(SemClientGroup group : parent.getSemClientGroup()){
	        if(group.getName().trim().equals(groupName))
	            sameNameGroups.add(group);
	        allExistingNames.add(group.getName().trim());
	    }
	    for(SemClientGroup targetgroup : sameNameGroups){
	        adjustObjectName(targetgroup, allExistingNames);
	        // Recording each new name keeps a later conflicting sibling from getting the same
	        // suffix.
	        allExistingNames.add(targetgroup.getName());
	        String msg = MessageFormat.format(
	                MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade","UpgradeUtil.logRenameGroup"),
	                groupName,targetgroup.getName());
	        // Each rename is written to the server system log with the localized message, then
	        // echoed to the console.
	        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(272);
	        systemRecord.setEventDesc(msg);
	        ServerLogger.log(systemRecord);
	        System.out.println("UpgradeUtil.renameSameNameBrotherGroups>>group[id="+targetgroup.getId()+"] is renamed to '"+targetgroup.getName()+"'.");
	    }
	}
	
	/**
	 * Retire old temporary groups
	 *  
	 * @param domain
	 * @param scgt
	 */
	private static void retireOldTemporaryGroups(SemDomain domain, SemClientGroupTree scgt) {
	    // Clears the type of each group GroupManager reports as temporary; the change is in memory
	    // and is saved by the caller. In the caller it runs before insertDefaultGroup, so only
	    // groups that existed before this step are affected. The domain is used only for the log
	    // line.
	    for(Iterator<SemClientGroup> iterg = GroupManager.getTemporaryGroups(scgt).iterator(); iterg.hasNext();){
	        SemClientGroup group = iterg.next();
	        group.setOptType(null);
	        System.out.println("UpgradeUtil.retireOldTemporaryGroups>>group[domain="+domain.getName()+",id="+group.getId()+",name="+group.getName()+"] is made mutable.");
	    }
	}
	
	/**
	 * 
	 * @param rootAdministratorarray
	 * @return Return the first system administrator id from the list
	 */
	private static String getFirstSysAdminId(SysAdministratorArray rootAdministratorarray) {
	    // Falls back to the id "admin" when the array is empty, after printing a warning; the id
	    // is only used as the creator of the default group.
	    if(rootAdministratorarray.getSemAdministratorCount() > 0)
	        return rootAdministratorarray.getSemAdministrator(0).getId();
	    else
	        System.out.println("UpgradeUtil.getFirstSysAdminId>>Warning, there is no system admin!");
	    return "admin";
	}
	
	/**
	 * 
	 * It is possible to have multiple ObjRef with the same type inside the
	 * poollist, checking the entire poollist. for all LuPolicies in poollist
	 * System should be enforced
	 * 
	 * @param root
	 * @param manager
	 * @param transactionId
	 */
	public static void luHttpFtpProxyDefaultChanges(SemConfigRoot root,
			ConfigManager manager, GUID transactionId) throws ServerException {

		// Forces both the HTTP and the FTP proxy of every LU policy in every domain to SYSTEM
		// mode. Only policies whose content source info has both proxies are considered, and a
		// policy is saved only when at least one of the two was not already SYSTEM. A root without
		// a domain array is left as it is.
		SemDomainArray domainArray = root.getSemDomainArray();
		if(domainArray == null)
			return;
		
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = domainArray.getObjReference(i);

			SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()),transactionId);

			// A domain reference whose object cannot be loaded is skipped.
			if(domain != null) {
				GUID domainGUID = new GUID(domain.getId());

				LuPolicyPool luPolicyPool = domain.getObjectPool().getOptLuPolicyPool();

				if (luPolicyPool != null) {
					for (int j = 0; j < luPolicyPool.getObjReferenceCount(); j++) {
						objRef = luPolicyPool.getObjReference(j);

						LuPolicy luPolicy = manager.getLuPolicyObject(new GUID(objRef.getTargetId()), domainGUID, transactionId); 
						if(luPolicy != null && luPolicy.getOptLuContentSourceInfo() != null) {
							LuHttpProxy luHttpProxy = luPolicy.getOptLuContentSourceInfo().getOptLuHttpProxy(); 
							LuFtpProxy luFtpProxy = luPolicy.getOptLuContentSourceInfo().getOptLuFtpProxy(); 

							if (luHttpProxy != null && luFtpProxy != null && (!LuHttpProxy.SYSTEM.equals(luHttpProxy.getMode()) || !LuHttpProxy.SYSTEM.equals(luFtpProxy.getMode())) ) {		
								luHttpProxy.setMode(LuHttpProxy.SYSTEM);
								luFtpProxy.setMode(LuFtpProxy.SYSTEM);
								manager.updateLuPolicyObject(luPolicy, domainGUID, transactionId, "Overwrite");
							}
						}
					}
				}
			}

		}
	}
	
	public static boolean doesCustomManagementListsExists(SemConfigRoot root, ConfigManager manager,
	        GUID transactionId) throws ServerException{

	    // Unlike doesCustomManagementListsExistsAndInUse, any domain whose server list pool holds
	    // at least one reference makes this true, whether the list is used or not, and no group
	    // tree is loaded.
	    boolean exists = false;
	    SemDomainArray domainArray = root.getSemDomainArray(); 
	    for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
	        ObjReference objRef = domainArray.getObjReference(i);
	        SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
	        SemServerListPool serverListPool = domain.getObjectPool().getOptSemServerListPool();
	        if(serverListPool != null) {
	            int len = serverListPool.getObjReferenceCount();
	            if (len > 0) {
	                exists = true;
	                return exists;
	            }
	        }
	    }
	    return exists;
	}
	
	/**
	 * Converts the LuCategoryName entries of the existing LuConfig into LuCategories with filters.
	 * 
	 * @param dbLocalSettings
	 * @param manager
	 * @param transactionId
	 * @param license
	 * @throws ServerException
	 */
	public static void updateFiltersInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,GUID transactionId, ScmLicense license)throws ServerException,Exception {

		// Converts only when the site's LuConfig exists and has no LuCategories yet, so a second
		// call does nothing. The old category names are collected trimmed and removed. An
		// LuCategory with default filters is then built for each chosen catalog category, in
		// catalog order, and the site is saved with Overwrite.
		String siteId = dbLocalSettings.getSiteId();
		SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
		LuConfig luConfig = site.getOptLuConfig();
		if( luConfig != null) {
			if( luConfig.getOptLuCategories() == null ) {
				
				// Names are trimmed before they are compared with catalog names, so stray blanks
				// in the stored names do not drop a category.
				Set<String> luCategoryNames = new HashSet<String>();
                for(LuCategoryName luCategory : luConfig.getLuCategoryName()){
                    luCategoryNames.add(luCategory.getContent().trim());
                    luConfig.removeLuCategoryName(luCategory);
                }
                LuCategories luCategories = new LuCategories();
                luConfig.setOptLuCategories(luCategories);
                
				LuSesmContentCatalog luCatalog = LuServerUtility.getLuSesmContentCatalog(transactionId);

				for (int i = 0; i < luCatalog.getLuContentCategoryGroupCount(); i++) {
					LuContentCategoryGroup group = luCatalog.getLuContentCategoryGroup(i);

					for (int j = 0; j < group.getLuContentCategoryCount(); j++) {

						LuContentCategory category = group.getLuContentCategory(j);
						// With a null license no category is added at all, and the saved config
						// holds an empty LuCategories.
						if (license != null) {
							// With a license, SESM_CONTENT_CATALOG is added without the
							// qualification check.
							if (category.getName().equals("SESM_CONTENT_CATALOG")){
								LuCategory luCategory = new LuCategory();
								luCategory.setCategoryName(category.getName());
								luCategory.setOptFilters(FiltersUtility.getFilters(category.getName()));
								luCategories.addLuCategory(luCategory);
							}
							else if (license.isQualifiedLuContentCategory(category.getName())) {
								// Don't add the CustomClientUpdates category (CLIENT_UPDATE) 
								// if it already doesn't exist on the Server.
								if (category.getName().equals("CLIENT_UPDATE")) {
					                // For qualified categories, CLIENT_UPDATE and ordinary ones
					                // are kept only if they were configured before, while IRON and
					                // EFAVT are added even if they were not. Example: old names
					                // {CLIENT_UPDATE} with qualified catalog entries
					                // CLIENT_UPDATE, EFAVT and HI give CLIENT_UPDATE and EFAVT; HI
					                // is dropped.
					                if (luCategoryNames.contains(category.getName())) {
					                    LuCategory luCategory = new LuCategory();
					                    luCategory.setCategoryName(category.getName());
					                    luCategory.setOptFilters(FiltersUtility.getFilters(category.getName()));
					                    luCategories.addLuCategory(luCategory);
					                }						    
								}
								else if (luCategoryNames.contains(category.getName())) {
									LuCategory luCategory = new LuCategory();
									luCategory.setCategoryName(category.getName());
									luCategory.setOptFilters(FiltersUtility.getFilters(category.getName()));
									luCategories.addLuCategory(luCategory);
								}
								//IRON and EFAVT are added even when they were not enabled before
								else if ("IRON".equals(category.getName()) 
										|| "EFAVT".equals(category.getName())) {
									LuCategory luCategory = new LuCategory();
									luCategory.setCategoryName(category.getName());
									luCategory.setOptFilters(FiltersUtility.getFilters(category.getName()));
									luCategories.addLuCategory(luCategory);
								}
							}
						}
					}
				}
				
				site.setOptLuConfig(luConfig);
				System.out.println(luConfig.getString());
				manager.updateTopLevelObject(site, null, transactionId, "Overwrite");
			}
		}

    }
    
    /**
	 * Enables the SUBMISSION_CONTROL category in the existing site level LuConfig
	 * if the license qualifies for it.
	 * 
	 * @param dbLocalSettings
	 * @param manager
	 * @param transactionId
	 * @throws ServerException
	 */
	public static void addSCDCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		// Delegates to addCategoryToLuConfig, as the other single-category helpers below do; that
		// method checks the license, skips a category already present and saves the site only when
		// it adds one.
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "SUBMISSION_CONTROL");
	}

    
    /**
	 * Enables the EFAVT category in the existing site level LuConfig
	 * if the license qualifies for it.
	 * 
	 * @param dbLocalSettings
	 * @param manager
	 * @param transactionId
	 * @throws ServerException
	 */
	public static void addEFAVTCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "EFAVT");
	}
    
    /**
	 * Enables the IRON category in the existing site level LuConfig
	 * if the license qualifies for it.
	 * 
	 * @param dbLocalSettings
	 * @param manager
	 * @param transactionId
	 * @throws ServerException
	 */
	public static void addIRONCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "IRON");
	}
    
    /**
	 * Enables the HI category in the existing site level LuConfig
	 * if the license qualifies for it.
	 * 
	 * @param dbLocalSettings
	 * @param manager
	 * @param transactionId
	 * @throws ServerException
	 */
	public static void addHICategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "HI");
	}
	
	/**
	 * Enables the EDR category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addEDRCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "EDR");
	}

	/**
	 * Enables the STIC category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addSticCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "STIC");
	}

	/**
	 * Enables the SEPM_API category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addSepmApiCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "SEPM_API");
	}

	/**
	 * Enables the SECURITY_FIX category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addSecuirtyFixCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "SECURITY_FIX");
	}

	/**
	 * Enables the AC category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addAcCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "AC");
	}

	/**
	 * Enables the PCH category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addPCHCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "PCH");
	}

	/**
	 * Enables the SEPM_METADATA category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addSepmMetadataFourteenTwoRUOneCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "SEPM_METADATA");
	}

	/**
	 * Enables the TDAD category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addTDADCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "TDAD");
	}

	/**
	 * Enables the SEF category in the existing site level LuConfig
	 * if the license qualifies for it.
	 */
	public static void addSefCategoryInLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId, ScmLicense license)throws ServerException{
	    
		addCategoryToLuConfig(dbLocalSettings, manager, transactionId, license, "SEF");
	}

	/**
	 * Adds one category with default filters to the site LuConfig if the license qualifies for it
	 * and no category with that name exists, compared ignoring case. A null LuConfig, null
	 * LuCategories or null license is only logged. LuCategories is never created here, so these
	 * category helpers change nothing until updateFiltersInLuConfig or another step has created
	 * it.
	 */
	private static void addCategoryToLuConfig(SemLocalSettings dbLocalSettings,
	        ConfigManager manager, GUID transactionId, ScmLicense license,
	        String categoryName) throws ServerException {

	    ServerLogger.debugThreadInfo("UpgradeUtil>>addCategoryToLuConfig(" + categoryName + "):Begin...");
		String siteId = dbLocalSettings.getSiteId();
		SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
		LuConfig luConfig = site.getOptLuConfig();
		if( luConfig != null)
		{
		    LuCategories luCategories = luConfig.getOptLuCategories();
		    if (luCategories != null) {
	        	if (license != null) {
					if ( license.isQualifiedLuContentCategory( categoryName ) ) {
					    boolean alreadyHasCategory = false;

						for (LuCategory category : luCategories.getLuCategory() ) {
							if( categoryName.equalsIgnoreCase( category.getCategoryName() ) )
							{
								alreadyHasCategory = true;
								break;
							}
			            }

						if( alreadyHasCategory == false ) {
						    LuCategory luCategory = new LuCategory();
						    luCategory.setCategoryName(categoryName);
						    luCategory.setOptFilters( FiltersUtility.getFilters(categoryName) );
						    luCategories.addLuCategory(luCategory);
						    // The site is saved only on this path, so repeated calls for the same
						    // category write nothing.
						    manager.updateTopLevelObject(site, null, transactionId, "Overwrite");
						    ServerLogger.debugThreadInfo("UpgradeUtil>>addCategoryToLuConfig: Successfully enabled " + categoryName + " in Site LuConfig.");
						} else {
						    ServerLogger.debugThreadInfo("UpgradeUtil>>addCategoryToLuConfig: " + categoryName + " is already enabled.");
						}
					}
					else {
					    ServerLogger.debugThreadInfo("UpgradeUtil>>addCategoryToLuConfig: " + categoryName + " download will not be enabled because it is not qualified category for this product type:" + license.getProductName() + " .");
					}
	        	} else {
	        	    ServerLogger.debugThreadWarning("License is null!!!");
	        	}
		    }
		    else {
		        ServerLogger.debugThreadWarning("UpgradeUtil>>addCategoryToLuConfig: LuCategories is null!!!");
		    }
		} 
		else {
		    ServerLogger.debugThreadWarning("UpgradeUtil>>addCategoryToLuConfig: LuConfig is null!!!");
		}
		ServerLogger.debugThreadInfo("UpgradeUtil>>addCategoryToLuConfig(" + categoryName + "):End.");
	}
    
	/**
	 * Returns the id of the first group GroupManager reports as temporary, or null when there is
	 * none.
	 */
	public static String retrieveDefaultGroupId(SemClientGroupTree scgt) {
        List<SemClientGroup> tempGrpList = GroupManager.getTemporaryGroups(scgt);
	    if (tempGrpList.size() > 0)
		    return tempGrpList.get(0).getId(); 
	    return null;
	}
	
	/**
	 * For every domain, clears the old temporary groups, inserts the new default group and saves
	 * the tree with Overwrite. The system administrator id is looked up once and used as creator
	 * in all domains. Domains are read through the read-only manager, while the tree is loaded and
	 * saved through the writable one.
	 */
	public static void retireOldTemporaryGroupsAndinsertDefaultGroup(GUID transactionId) throws ServerException {
	    System.out.println("UpgradeUtil.retireOldTemporaryGroupsAndinsertDefaultGroup>>Begin.");
	    SysAdministratorArray rootAdminArray = ConfigManager.getReadonlyConfigManager().getSysAdministratorArray(transactionId);
	    String sysAdminId = getFirstSysAdminId(rootAdminArray);
	    SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);
	    for (ObjReference objReference : root.getSemDomainArray().getObjReference())
        {
            SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(new GUID(objReference.getTargetId()), transactionId);
            ObjReference groupTreeObj = domain.getObjReference();
            SemClientGroupTree scgt = ConfigManager.getConfigManager().getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
            retireOldTemporaryGroups(domain, scgt);
            insertDefaultGroup(domain, scgt, sysAdminId, transactionId);
            ConfigManager.getConfigManager().updateSemClientGroupTreeObject(scgt, new GUID(domain.getId()), transactionId, "Overwrite");
        }
	    System.out.println("UpgradeUtil.retireOldTemporaryGroupsAndinsertDefaultGroup>>End.");
	}
	
	/**
	 * Records the first temporary group of each domain as that tree's default group and saves the
	 * tree. A domain without a temporary group is only reported, and its tree is not saved.
	 */
	public static void autoSetDefaultGroupId(GUID transactionId) throws ServerException {
	    System.out.println("UpgradeUtil.autoSetDefaultGroupId>>Begin.");
        SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);
        for (ObjReference objReference : root.getSemDomainArray().getObjReference())
        {
            SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(new GUID(objReference.getTargetId()), transactionId);
            ObjReference groupTreeObj = domain.getObjReference();
            SemClientGroupTree scgt = ConfigManager.getConfigManager().getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
            String defaultGroupId = retrieveDefaultGroupId(scgt);
            if (defaultGroupId != null){
                System.out.println("UpgradeUtil.autoSetDefaultGroupId>>set default group id for domain[id="+domain.getId()+",name="+domain.getName()+"] to "+defaultGroupId+".");
                scgt.setOptDefaultGroupId(defaultGroupId);
                ConfigManager.getConfigManager().updateSemClientGroupTreeObject(scgt, new GUID(domain.getId()), transactionId, "Overwrite");
            }else{
                System.out.println("UpgradeUtil.autoSetDefaultGroupId>>Warning, fail to set default group id because there is no temporary group in domain[id="+domain.getId()+",name="+domain.getName()+"].");
            }
        }
        System.out.println("UpgradeUtil.autoSetDefaultGroupId>>Done.");
	}
	
	/**
	 * Adds a default BrowserProtection to every IdsPolicy that has none and saves all IdsPolicies.
	 * @param manager
	 * @param transactionId
	 * @throws ServerException
	 */
    public static void updateIdsPolicy(ConfigManager manager, GUID transactionId)
            throws ServerException
    {
        // Loads every IdsPolicy listed in basic metadata. A policy without BrowserProtection gets
        // one whose enable value is the schema default. Every loaded policy is saved with
        // Overwrite in the domain from its metadata attributes, including policies that already
        // had the setting.
        String whereCondition = "where TYPE='IdsPolicy'";
        List<String> idList = UpgradeDBUtil.getBasicMetadataIds(manager, transactionId, whereCondition);
        Iterator<String> itr = idList.iterator();
        while (itr.hasNext())
        {
            String id = itr.next();
            IdsPolicy idsPolicy = manager.getIdsPolicyObject(new GUID(id), null, transactionId);
            if (idsPolicy != null)
            {
                if (idsPolicy.getOptBrowserProtection() == null)
                {
                    BrowserProtection browserProtection = new BrowserProtection();
                    browserProtection.setOptEnable(browserProtection.getDefEnable());
                    idsPolicy.setOptBrowserProtection(browserProtection);
                }
                manager.updateIdsPolicyObject(idsPolicy, idsPolicy.getMetadataAttributes().getDomain(), transactionId, "Overwrite");
            }
        }
    }
    
    /**
     * In case of name conflicting, adjust the target object name by adding '~1', '~2'...
     * 
     * @param obj
     * @param existingNames
     */
    public static void adjustObjectName(NamedObject obj, Set<String> existingNames) 
    {
        // Appends "~1", "~2" and so on to the trimmed name until the result is not in
        // existingNames. The set is not changed here, so callers add the result themselves.
        // Example: base "Policy" with {"Policy", "Policy~1"} gives "Policy~2". A name that differs
        // only by surrounding blanks is still set, in trimmed form.
        String baseName = obj.getName().trim( );
        String newName = baseName;
        int cnt = 1;
        while( existingNames.contains( newName ) ) {
            newName = baseName + "~" + ( cnt++ );
        }
        if( !newName.equals( obj.getName( ) ) ) {
            obj.setName( newName );
        }
    }
    
    /**
     * Install the content catalog to SemConfigRoot's object pool.
     * If there is one catalog defined already, it is updated with the default one.
     * 
     * @param manager
     * @param transactionId
     * @throws ServerException
     */
    public static void installContentCatalog(ConfigManager manager, 
            GUID transactionId)
    	throws ServerException 
	{
        // Builds a fresh catalog from the template on each call. Without a catalog pool, the
        // catalog is added as a new object, a pool referencing it is created and the root is saved
        // with Merge. With a pool, the template catalog takes the referenced id and replaces the
        // stored one through a Merge update, so the stored id stays the same.
        System.out.println("UpgradeDbUtil>>installContentCatalog: Started.");
        LuSesmContentCatalog catalog = Utility.createLuSesmContentCatalogFromTemplate();        
    	SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool(); 		
        // A missing global pool is created on the root; the root itself is saved only on the
        // new-catalog-pool path.
        if (luGlobalPool == null) {
            luGlobalPool = new GlobalObjectPool();
            root.setOptGlobalObjectPool( luGlobalPool );
        }
        LuSesmContentCatalogPool catalogPool = luGlobalPool.getOptLuSesmContentCatalogPool(); 
        if( catalogPool == null ) {
            catalogPool = new LuSesmContentCatalogPool();
            ObjReference objRef = new ObjReference();
            objRef.setName("LuSesmContentCatalog");
            objRef.setTargetType("LuSesmContentCatalog");
            objRef.setTargetId(catalog.getId());
            catalogPool.setObjReference( objRef );
            luGlobalPool.setOptLuSesmContentCatalogPool( catalogPool );
            manager.addLuSesmContentCatalog(catalog, null, transactionId); 
            manager.updateSemConfigRootObject( root, transactionId, "Merge" );
            System.out.println("UpgradeDbUtil>>installContentCatalog: new catalog inserted.");
        }
        else {
            ObjReference ref = catalogPool.getObjReference();            
            // Taking the stored id makes the update reach the existing catalog rather than the
            // template's own new id.
            catalog.setId(ref.getTargetId());
			manager.updateLuSesmContentCatalog(catalog, null, transactionId,  "Merge");
            System.out.println("UpgradeDbUtil>>installContentCatalog: new catalog updated.");
        }
        System.out.println("UpgradeDbUtil>>installContentCatalog: Done.");
	}
    
    /**
     * get company size of a SemServer
     * if the company size is never set, return 0
     * @param siteId
     * @param serverId
     * @param transactionId
     * @return valid company size or invalid company size 0
     * @throws ServerException
     */
    public static int getCompanySize(GUID siteId, String serverId,
			GUID transactionId) throws ServerException {

		// Finds the server by id, ignoring case, and returns its company size. A result of 0 means
		// either no matching server or a matching one with no size set. The site is read through
		// the read-only manager.
		ConfigManager manager = ConfigManager.getReadonlyConfigManager();
		SemSite semSite = manager.getSemSiteObject(siteId, transactionId);

		ServerArray serverArray = semSite.getServerArray();

		for (int i = 0; i < serverArray.getSemServerCount(); i++) {
			SemServer semServer = serverArray.getSemServer(i);
			if (semServer.getId().equalsIgnoreCase(serverId)) {
				Integer companySize = semServer.getOptCompanySize();
				if (companySize != null) {
					return companySize.intValue();
				}
			}
		}
		return 0;
	}
	
	/**
     * 
     * publish upgraded packages to the global directory (Inetpub\ClientPackages).
     *
     */ 
	public static boolean publishUpgradedPackages(SemConfigRoot root, SemLocalSettings localSetting,
	        GUID transactionID, String serverHome) throws ServerException
	{
	    // Publishes every global and domain client package that is not yet on disk. Returns true
	    // only if at least one package was written in this call, so a second run finds the files
	    // and returns false.
	    boolean retValue = false;
	    
	    System.out.println("publishUpgradedPackages start...");

	    // The target is a sibling of the given serverHome directory: C:\X\tomcat gives
	    // C:\X\Inetpub\ClientPackages on Windows. The parameter hides the static serverHome field,
	    // and a path without any separator makes substring throw.
	    String path = serverHome.substring(0, serverHome.lastIndexOf(File.separator)) +
	    File.separator + "Inetpub" + File.separator + "ClientPackages";
	    
	    List<GUID> softwarePackageIdList = new ArrayList<GUID>(3);
	    
	    //get global Package list    
	    LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(transactionID, false);
        if(contentArray != null)
		{
            for(int i = 0; i < contentArray.getLuPackageContentCount(); i++)
            {
                ObjReference ref = contentArray.getLuPackageContent(i).getObjReference();
                softwarePackageIdList.add(new GUID(ref.getTargetId()));
            }
        }
		System.out.println("Global package number = " + softwarePackageIdList.size());
		
		//get custom Pacakge list
        ConfigManager manager = ConfigManager.getConfigManager();
        // Domain pools may list the same package as the global list; duplicates collapse later
        // because the package map is keyed by checksum.
        SemDomainArray domainArray = root.getSemDomainArray();
        SemDomain domain = null;
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) 
		{
            ObjReference reference = domainArray.getObjReference(i);
            domain = manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionID);
            if (domain != null) 
			{
                ObjectPool objPool = domain.getObjectPool();
                SoftwarePackagePool packagePool = objPool.getOptSoftwarePackagePool();
                if (packagePool != null)
				{
                    for (int j=0; j < packagePool.getObjReferenceCount(); j++) 
					{
                        ObjReference ref = packagePool.getObjReference(j);
                        softwarePackageIdList.add(new GUID(ref.getTargetId()));
                    }
                }
            }
			else
				System.out.println("Domain is NULL.");
        }
		System.out.println("All package GUID number = " + softwarePackageIdList.size());
		
		//convert package guid to checksum, id
		Map<String, String> packageMap = getAvailablePackages(manager, softwarePackageIdList, transactionID);
		
		//publish
		if(publishClientPackages(packageMap, path, transactionID) > 0)
		{
		    retValue = true;
		}
	    return retValue;
	}
	
	/**
	 * Each package goes to path/checksum/full.zip, with a signature in full.zip.sig. Entries whose
	 * binary is missing from the database are skipped, and an existing full.zip is neither
	 * rewritten nor counted. Returns the number of newly published packages; a failure to create a
	 * folder, export the blob or sign throws a ServerException.
	 */
	private static int publishClientPackages(Map<String, String> packageMap, String path, GUID transactionID) throws ServerException
    {
	    int retValue = 0;
        String checksum = null;
        String physicalFileId = null;
        
        if(packageMap == null || packageMap.size() == 0)
        {
            System.out.println("No package in this domain need to publish.");
            return retValue;
        }

        //begin to publish
        for (Iterator<Map.Entry<String, String>> iterator = packageMap.entrySet().iterator(); iterator.hasNext();) 
        {
            Map.Entry<String, String> entry = iterator.next();
            checksum = entry.getKey();
            physicalFileId = entry.getValue();
            if(!AgentPackage.isBinaryFileExists(physicalFileId, transactionID))
            {
                System.out.println("Binary file doesn't exist in DB, PhysicalFileID=" + physicalFileId);
                continue;
            }
            File pfolder = new File(path + File.separator + checksum);
            // The folder is created with its parents; a folder that cannot be created stops the
            // whole run.
            if(!pfolder.isDirectory()) {
                if (!pfolder.mkdirs())
                    throw new ServerException(new IOException("Failed to create folder for package publish. checksum=" + checksum));
            }
            File fullZip = new File(pfolder, "full.zip");
            if(!fullZip.exists())
            {
                // publish and sign the zip file.
                String fullzipPath = fullZip.getAbsolutePath();
                try {
                    //Publish zip file stored as blob in the DB
                    System.out.println("Publishing physical file, checksum=" + checksum + ",physicalFileID=" + physicalFileId);
                    // The blob is written straight to full.zip; with a null transaction no
                    // connection is passed to the export.
                    BinaryFileCollection.getDBFile_blob(new GUID(physicalFileId), fullzipPath, transactionID == null ? null : MetadataManager.getMetadataManager().getConnection(transactionID));
                }catch(SQLException sqle) {
                    throw new ServerException(sqle);
                }catch(MetadataException e) {
                    throw new ServerException(e);
                }
                // Signing
                CertUtil SESMSigner = new CertUtil();
                // A failed signature removes any partial .sig file before throwing; the exported
                // full.zip stays on disk.
                if (!SESMSigner.signData(fullzipPath, fullzipPath  + ".sig", ""))
                {
                    Utility.deleteFile(fullzipPath  + ".sig" );
                    throw new ServerException(new Exception("Failed to sign package, checksum=" + checksum));
                } else {
                    System.out.println("Signed physical zip file, checksum=" + checksum + ",physicalFileID=" + physicalFileId);
                }
                retValue++;
            }
        }
        System.out.println("Published package number is ="+retValue);
        return retValue;
    }

    // convert package guid to checksum, return map
    private static Map<String, String> getAvailablePackages(ConfigManager manager, List<GUID> softwarePackageIds, GUID transactionID) throws ServerException
    {
        // Maps each usable package's checksum to the target id referenced by its physical file.
        // Missing and suspended packages are skipped. Only the first reference named
        // PackageFileLink is used, and the loop stops there even if that physical file cannot be
        // loaded. Two packages with the same checksum keep the later one.
        Map<String, String> packageMap = new HashMap<String, String> (3);
        for (GUID targetId: softwarePackageIds)
        {
            SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(targetId, null, transactionID);
            if (softwarePackage == null) {
                System.out.println("SoftwarePackage is does not exist in DB, ID=" + targetId);
                continue;
            }
            Boolean suspend = softwarePackage.getOptSuspended();
            if (suspend != null && suspend) {
                System.out.println("SoftwarePackage is suspended. ID=" + targetId);
                continue;
            }

            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            PhysicalFile physicalFile;
            ObjReference packageReference;
            for(int j = 0; j < packageInfo.getObjReferenceCount(); j++)
            {
                packageReference = packageInfo.getObjReference(j);
                
                if("PackageFileLink".equals(packageReference.getName()))
                {
                    physicalFile = manager.getPhysicalFileObject(new GUID(packageReference.getTargetId()), null, transactionID);
                    if(physicalFile != null)
                        packageMap.put(packageInfo.getChecksum(), physicalFile.getObjReference().getTargetId());
                    break;
                }
            }
        }
        return packageMap;
    }
    
	/**
     * @return true if the "scm.unittest" system property is set to true
     */
    public static boolean isUnitTest()
    {
        // parseBoolean accepts "true" in any letter case; a missing property reads as false.
        return Boolean.parseBoolean(System.getProperty("scm.unittest", "false"));
    }
	
	/**
	 * Preserve the user defined settings during upgradation. Currently following options are
	 * preserved.
	 * 1.Network discovery and session based login of the web service configuration.
	 * 2.Maximum number of records allowed in each result set.
	 * 3.Maximum number of result sets allowed.
	 * 4.Session timeout for result set.
	 * 5.Maximum page size and maximum records per minute of stateless feeds.
	 * 
	 * @param semConfigRoot
	 * @param inMemorySpcGlobalConfig the config that receives the preserved settings
	 */
	public static void updateCustomSettings(SemConfigRoot semConfigRoot, SpcGlobalConfig inMemorySpcGlobalConfig){
		
			// Copies each setting found in the stored SpcGlobalConfig over the in-memory one: web
			// service discovery and login mode, the three result cache limits, and the stateless
			// page size and rate limit. A stored null keeps the value read from the file; for
			// example, a stored MaxResultSets of 20 over a file value of 10 gives 20. The
			// in-memory config must already hold the web service, result cache and stateless list
			// objects wherever the stored config has them, as updateSpcGlobalConfig ensures.
			SpcGlobalConfig inDBSpcGlobalConfigObj = null;
			// With nothing stored, the file defaults are kept as they are.
			if(semConfigRoot.getOptSpcGlobalConfig() == null ){
				//do nothing
				return;
			}
			else{
				inDBSpcGlobalConfigObj = semConfigRoot.getOptSpcGlobalConfig();
				//Possible options for Webservice Configuration.
				if(inDBSpcGlobalConfigObj.getWebServiceConfiguration() != null){
					if(inDBSpcGlobalConfigObj.getWebServiceConfiguration().getNetworkDiscovery() != null)
						inMemorySpcGlobalConfig.getWebServiceConfiguration().setNetworkDiscovery(inDBSpcGlobalConfigObj.getWebServiceConfiguration().getNetworkDiscovery());
					
					if(inDBSpcGlobalConfigObj.getWebServiceConfiguration().getOptSessionBasedLogin() != null){
						inMemorySpcGlobalConfig.getWebServiceConfiguration().setOptSessionBasedLogin(inDBSpcGlobalConfigObj.getWebServiceConfiguration().getOptSessionBasedLogin());
					}
				}
																
				//Possible options for ResultCacheConfig.
				if(inDBSpcGlobalConfigObj.getResultCacheConfig() != null){
					if(inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxRecordperSet() != null) //max records per result set
						inMemorySpcGlobalConfig.getResultCacheConfig().setMaxRecordperSet(inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxRecordperSet());
					
					if(inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxResultSets() != null)  //max result set per session.
						inMemorySpcGlobalConfig.getResultCacheConfig().setMaxResultSets(inDBSpcGlobalConfigObj.getResultCacheConfig().getMaxResultSets());
					
					if(inDBSpcGlobalConfigObj.getResultCacheConfig().getTimeout() != null) //timeout for each result set
						inMemorySpcGlobalConfig.getResultCacheConfig().setTimeout(inDBSpcGlobalConfigObj.getResultCacheConfig().getTimeout());
				}
				
				//Possible options for StatelessFeedDefinitionList
				if(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList() != null){
					//Maximum size of the page that can be solicited
					if(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxPageSize() != null)
						inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList().setOptMaxPageSize(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxPageSize());
					
					//Max records that can be solicited during a minute
					if(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxRecordsPerMinute() != null)
						inMemorySpcGlobalConfig.getOptStatelessFeedDefinitionList().setOptMaxRecordsPerMinute(inDBSpcGlobalConfigObj.getOptStatelessFeedDefinitionList().getOptMaxRecordsPerMinute());
				}
			}
	}

	/**
	 * Runs the same upgrade for every filter table with bOnlyDropPK set to false.
	 */
	public static void upgradeFilterTables( Connection conn ) throws MetadataException, SQLException
    {
		upgradeFilterTables( conn, Boolean.valueOf(false) );
    }
	
	public static void upgradeFilterTables( Connection conn, Boolean bOnlyDropPK ) throws MetadataException, SQLException
	{
		// Each entry names a table, an index, the primary key and the key columns. Tables whose
		// key has a type column also get a conversion item for that column, passed to
		// FilterTableUpgrader as given. Tables are upgraded in list order on the one connection,
		// and an exception stops the tables that follow.
		List<FilterTableUpgrader> tables = new ArrayList<FilterTableUpgrader>();
		tables.add( new FilterTableUpgrader( "INVENTORYREPORT", "INVENTORYFILTER_IDX", "PK_INVENTORYREPORT", new String[] { "USER_ID", "FILTERNAME" } ) );
		tables.add( new FilterTableUpgrader( "ALERTFILTER", "ALERTFILTER_IDX", "PK_ALERTFILTER", new String[] { "USER_ID", "FILTERNAME" } ) );
		tables.add( new FilterTableUpgrader( "AUDIT_REPORT", "AUDITFILTER_IDX", "PK_AUDITREPORT", new String[] { "USER_ID", "FILTERNAME" } ) );
		tables.add( new FilterTableUpgrader( "BEHAVIOR_REPORT", "BEHAVIORFILTER_IDX", "PK_BEHAVIORREPORT", new String[] { "USER_ID", "FILTERNAME", "BEHAVIORTYPE" }, new FilterTableUpgrader.ConvertNullableColItem[]{
																		 new FilterTableUpgrader.ConvertNullableColItem( "BEHAVIOR_REPORT", "BEHAVIORTYPE", "0", "TINYINT", false )
																	 } ) );
		tables.add( new FilterTableUpgrader( "COMPLIANCE_REPORT", "COMPLIANCEFILTER_IDX", "PK_COMPLIANCEREPORT", new String[] { "USER_ID", "FILTERNAME", "COMPLIANCE_TYPE" }, new FilterTableUpgrader.ConvertNullableColItem[]{
																			 new FilterTableUpgrader.ConvertNullableColItem( "COMPLIANCE_REPORT", "COMPLIANCE_TYPE", "0", "TINYINT", false )
																		 } ) );
		tables.add( new FilterTableUpgrader( "COMMAND_REPORT", "COMMANDFILTER_IDX", "PK_COMMANDREPORT", new String[] { "USER_ID", "FILTERNAME" } ) );
		tables.add( new FilterTableUpgrader( "THREATREPORT", "THREATFILTER_IDX", "PK_THREATREPORT", new String[] { "USER_ID", "FILTERNAME", "FILTER_TYPE" }, new FilterTableUpgrader.ConvertNullableColItem[]{
																 new FilterTableUpgrader.ConvertNullableColItem( "THREATREPORT", "FILTER_TYPE", "0", "TINYINT", false )
															 } ) );
		// FIREWALL_REPORT's type column is passed as INT; the other type columns are passed as
		// TINYINT.
		tables.add( new FilterTableUpgrader( "FIREWALL_REPORT", "FIREWALLFILTER_IDX", "PK_FIREWALLREPORT", new String[] { "USER_ID", "FILTERNAME", "FIREWALLTYPE" }, new FilterTableUpgrader.ConvertNullableColItem[]{
																		 new FilterTableUpgrader.ConvertNullableColItem( "FIREWALL_REPORT", "FIREWALLTYPE", "0", "INT", false )
																	 } ) );
		tables.add( new FilterTableUpgrader( "SCANREPORT", "SCANFILTER_IDX", "PK_SCANREPORT", new String[] { "USER_ID", "FILTERNAME" } ) );
		tables.add( new FilterTableUpgrader( "SYSTEM_REPORT", "SYSTEMFILTER_IDX", "PK_SYSTEMREPORT", new String[] { "USER_ID", "FILTERNAME", "SYSTEM_TYPE" }, new FilterTableUpgrader.ConvertNullableColItem[]{
																	 new FilterTableUpgrader.ConvertNullableColItem( "SYSTEM_REPORT", "SYSTEM_TYPE", "0", "TINYINT", false )
																 } ) );
		for ( FilterTableUpgrader table : tables ) {
			table.doUpgrade( conn, bOnlyDropPK );
		}
	}
		
	/**
	 * Save the telemetry opt-in value into sem_config_root, creating the telemetry
	 * objects with default values when they are missing.
	 * 
	 * @param manager
	 * @param root
	 * @param transactionId
	 * @param isOptin
	 */
	public static void saveTelemetryData(ConfigManager manager, SemConfigRoot root,GUID transactionId,boolean isOptin){
		// Stores the opt-in flag both in the telemetry config settings and in the client install
		// data, creating either object when it is missing. New config settings take their schema
		// defaults for anonymous transfer, collection interval and web interface URL. The root is
		// saved with Overwrite. Every exception is printed and swallowed, so a failed save is
		// invisible to the caller.
		try{
			if(root.getOptTelemetryMetadata() == null)
				root.setOptTelemetryMetadata(new TelemetryMetadata());
			TelemetryMetadata tm = root.getOptTelemetryMetadata();
			
			if(tm.getOptTelemetryDataConfigSettings() == null){
				tm.setOptTelemetryDataConfigSettings(new TelemetryDataConfigSettings());
				tm.getOptTelemetryDataConfigSettings().setEnableAnonymousTransfer(tm.getOptTelemetryDataConfigSettings().getDefEnableAnonymousTransfer());
				tm.getOptTelemetryDataConfigSettings().setDefaultDataCollectionInterval(tm.getOptTelemetryDataConfigSettings().getDefDefaultDataCollectionInterval());
				tm.getOptTelemetryDataConfigSettings().setServerWebInterfaceUrl(tm.getOptTelemetryDataConfigSettings().getDefServerWebInterfaceUrl());
			}
			TelemetryDataConfigSettings td = tm.getOptTelemetryDataConfigSettings();
			td.setOptInValue(isOptin);
			
			if(root.getOptTelemetryClientInstallData() == null)
				root.setOptTelemetryClientInstallData(new TelemetryClientInstallData());
			TelemetryClientInstallData tmc = root.getOptTelemetryClientInstallData();
			tmc.setOptEnabled(isOptin);
			manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	 /**
     * Renames deleted scheduled scans named "Weekly Scheduled Scan" to the
     * localized scheduled scan name.
     * 
     * @param manager
     * @param transactionId
     * @throws ServerException
     * @throws MetadataException 
     * @throws SQLException 
     */
	public static void changeScheduleScanName(ConfigManager manager, GUID transactionId) throws ServerException, MetadataException, SQLException 
	{
        // Renames deleted AdminDefinedScan objects still named exactly "Weekly Scheduled Scan" to
        // the localized name, saves each with Overwrite, and prints how many were renamed. Rows
        // come from basic_metadata with DELETED=1; other scans are ignored.
        System.out.println("changeScheduleScanName>> Started.");
        
        // The connection is obtained for the transaction and is not closed here; only the result
        // set and the statement are.
        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);        
    	Statement stmtUpdate = null;
    	ResultSet rs = null;
    	try 
    	{
        	stmtUpdate = conn.createStatement();    		
            String sql = "select id, domain_id from basic_metadata where type='AdminDefinedScan' and DELETED=1";
            System.out.println("changeScheduleScanName>> Executing sql:" + sql);
            rs = stmtUpdate.executeQuery(sql);
            int cnt=0;
        	while(rs.next()) 
        	{
        		String id = rs.getString("id");
        		String domainId = rs.getString("domain_id");
        		AdminDefinedScan ads = manager.getAdminDefinedScanObject(new GUID(id), new GUID(domainId), transactionId);
        		// A scan that cannot be loaded, or has another name, is left alone; the name test
        		// is case-sensitive.
        		if (ads !=null && ads.getName().equals("Weekly Scheduled Scan")) {        			
        			ads.setName(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade","SchemaRU6MPSToAmber.WeeklyScheduledScan"));
        			manager.updateAdminDefinedScanObject(ads, new GUID(domainId), transactionId, "Overwrite");
        			cnt++;
        		}
        	}

            System.out.println("changeScheduleScanName>> Total updated rows:(" + cnt + ")");    		
        	
    	}
    	finally
    	{
    		DatabaseUtilities.closeResultSet(rs);
    		DatabaseUtilities.closeStatement(stmtUpdate);                    
    	}
        System.out.println("changeScheduleScanName>> Finished.");

	}
	
	/**
	 * @param currentProductType
	 * @param root
	 * @param dbVersionBeforeUpgrade
	 */
	public static void fixSourceTargetProductLicenseTypes(String currentProductType, SemConfigRoot root, String dbVersionBeforeUpgrade) {
		// Fills the static target and source product and license types, plus validDays and
		// remainingDays. Fields not assigned on a path keep their earlier values, which start as
		// "UNKNOWN" or null.
		targetProductType = currentProductType;
		String contents=null;
		try {
			// validDays is the total of the first parsed license only when the trialware file is
			// activated; otherwise it may come from extractValidDays below.
			boolean activated = LicenseUtils.isLicenseActivated(LicenseFileHelper.getTrialwareFileName());
			contents = LicenseFileHelper.getFileContents(LicenseFileHelper.getTrialwareFileName());
			if(activated){
				ArrayList<ElsLicense> elsLicenses = LicenseUtils.parseLicense(contents); 
				validDays = LicenseUtils.calcTotalValidDays(elsLicenses.get(0));
			}
			
			// Trial content is checked before upgrade content, and content that is neither leaves
			// targetLicenseType unchanged. Any failure in this block is logged, and the source
			// part below still runs.
			if( contents != null )
			{
				if(LicenseUtils.isTrialwareLicense(contents)){
					targetLicenseType = "TRIAL";
				}else if( LicenseUtils.isUpgradeLicense( contents )){
					targetLicenseType = "UPGRADE";
				} 
				
				if (validDays == null)
				    validDays = LicenseUtils.extractValidDays( contents );
			}
		} catch (Exception e ) {
			ServerLogger.log(e);
		}
		
		License lic = root.getLicense();
		// The source types are touched only when the root carries a license.
		if( lic != null ) 
		{
			sourceProductType = LicenseUtils.getProductType(root, true);
			if(!sourceProductType.equals("UNKNOWN")){
				try {
					String licenseState = lic.getOptLicenseStateValue();
					// A stored state such as "STATE_UPGRADE" is cut after its first underscore,
					// giving "UPGRADE". A state without an underscore is kept whole, because
					// indexOf returns -1 and the cut then starts at 0.
					if( licenseState != null && !licenseState.equals( "UNKNOWN" ) ) {
						sourceLicenseType = licenseState.substring( licenseState.indexOf('_' ) + 1 );
						//Filter for invalid value of LicenseState like "STATE_TRIAL, STATE_UPGRADE"
						if ( ( sourceLicenseType.equals( "TRIAL" )   
						        || sourceLicenseType.equals( "UPGRADE" ) )
						        && dbVersionBeforeUpgrade.equals( "12.1.0.1" )
						        && Utility.compareVersion( "12.1.0.1", 
						        		"12.1.6.2") == (-1) ) {
							sourceLicenseType = "UNKNOWN";
						} 
					}
					else {
						// With no usable stored state, an SEPSB source is PAID if it has any
						// license chain, or TRIAL if it has a trialware license; other products
						// keep the earlier value.
						if( sourceProductType.equals( "SEPSB" ))
						{
							if(lic.getLicenseChain().size() > 0) {
								sourceLicenseType = "PAID";
							} else if(lic.getOptTrialwareLicense() != null) {
								sourceLicenseType = "TRIAL";
							}
						}
					}
				} 
				catch (ValidationException e) {
					e.printStackTrace();
				}
			} else {
				sourceLicenseType = "UNKNOWN";
			}
		}
	
		// remainingDays is queried only for TRIAL and UPGRADE sources; PAID and UNKNOWN sources
		// leave it as it was.
		if(sourceLicenseType.equals("TRIAL"))
		{
			remainingDays = UpgradeDBUtil.getRemainingLicenseDays("TRIAL");
		} 
		else if(sourceLicenseType.equals("UPGRADE"))
		{
			remainingDays = UpgradeDBUtil.getRemainingLicenseDays("UPGRADE");
		}
	}
	
	/**
	 * Updating the SOC value from Compute Cluster to Computer Cluster from th sem_os_info
	 * @param transactionId
	 * @throws SQLException
	 * @throws MetadataException
	 */
	public static void updateSemOsInfoTable(GUID transactionId)  throws SQLException, MetadataException
  {
      // Runs one UPDATE that renames the stored OS type value and prints the row count. The
      // connection is obtained for the transaction and is not closed here.
      System.out.println("updateSemOsInfoTable >> Started");
      
      Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);        
  	Statement stmtUpdate = null;
  	ResultSet rs = null;    
  	int count = -1;
  	try 
  	{
      	stmtUpdate = conn.createStatement();    		
          String sql = "update sem_os_info set SPC_OS_TYPE ='Computer Cluster' where SPC_OS_TYPE = 'Compute Cluster'";
          System.out.println("updateSemOsInfoTable >> Executing sql:" + sql);
      	count = stmtUpdate.executeUpdate(sql);
          System.out.println("updateSemOsInfoTable >> Total updated rows:(" + count + ")");    		
      	
  	}
  	finally
  	{
  		DatabaseUtilities.closeResultSet(rs);
  		DatabaseUtilities.closeStatement(stmtUpdate);
  	}
      System.out.println("updateSemOsInfoTable >> Finished");
  }
	
	/**
	 * For SEPSB, checks the downloaded packages. If an available package with
	 * version 12.1.6.2 or higher exists, there is no need to get the latest
	 * software package.
	 * 
	 * @param transactionID
	 * @return true if the latest software package is needed,
	 * 		   false otherwise.
	 * @throws ServerException
	 */
	public static boolean needLatestSoftwarePackage(GUID transactionID) throws ServerException
	{
	    ServerLogger.debugThreadInfo("needLatestSoftwarePackage>> Started.");
	    if(!LicenseUtils.getProductType().equals("SEPSB"))
	    	return false;
	    
	    ConfigManager manager = ConfigManager.getConfigManager();

	    //get global Pacakge list
	    LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(transactionID, false);
	    if(contentArray == null)
	    	{
	    	return false;
	    	}
		else
		{
			Vector<LuPackageContent> vpc = contentArray.getLuPackageContent();
			for(LuPackageContent pc:vpc)
			{
				String targetId = pc.getObjReference().getTargetId();
				ServerLogger.debugThreadInfo("Checking software package ID=" + targetId);
				SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(new GUID(targetId), null, transactionID);
			    if (softwarePackage == null) {
			        ServerLogger.debugThreadInfo("SoftwarePackage does not exist!");
			        continue;
			    }
			    Boolean suspend = softwarePackage.getOptSuspended();
			    if (suspend != null && suspend.booleanValue()) {
			    	ServerLogger.debugThreadInfo("SoftwarePackage is suspended!");
			    	continue;
			    }
			    PackageInfo packageInfo = softwarePackage.getPackageInfo();
			    
			    for(int j = 0; j < packageInfo.getObjReferenceCount(); j++)
			    {
			    	ObjReference obj = packageInfo.getObjReference(j);
			    	// Only a reference of type PhysicalFile named PackageFileLink leads to the
			    	// file; other references are passed over.
			    	if(obj.getTargetType().equals("PhysicalFile")
			    			&& obj.getName().equals("PackageFileLink"))
			    	{
			    		PhysicalFile physicalFile  = manager.getPhysicalFileObject(new GUID(obj.getTargetId()), null, transactionID);
			    		ServerLogger.debugThreadWarning("Checking PhysicalFile ID=" + obj.getTargetId());
			    		if (physicalFile == null) {
		    				ServerLogger.debugThreadWarning("PhysicalFile missing!");
		    			} else if (AgentPackage.isBinaryFileDeleted(physicalFile.getObjReference().getTargetId(), transactionID)) {
		    				ServerLogger.debugThreadWarning("BinaryFile deleted!");
		    			} else {
		    				// The version compared is the package's own, read again from its
		    				// package info.
		    				String version = softwarePackage.getPackageInfo().getVersion();
		    				if(Utility.compareVersion(version,"12.1.6.2") >= 0)
		    					return false;
		    			}
			    	}
			    } 
			}
		}
	    ServerLogger.debugThreadInfo("needLatestSoftwarePackage>> Finished.");
	    return true;
	}
	
	/*
	 * This function fixes broken links in software package table after upgrade process.
	 */
	public static void fixSoftwarePackageBrokenLinks( GUID transactionID ) throws ServerException
	{
		// Checks each entry of the downloaded content array. An entry whose package object is gone
		// is removed together with its obsolete item, and its physical file metadata row and
		// binary row are deleted when present. A package that exists, is not suspended and has no
		// loadable, undeleted file behind its PackageFileLink is marked suspended and saved. The
		// array is saved once at the end if any entry was removed.
		ServerLogger.debugThreadInfo("fixSoftwarePackageBrokenLinks>> Started.");
		ConfigManager manager = ConfigManager.getConfigManager();

		//get global Package list
		boolean needUpdateContentArray = false;
		LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray( transactionID, false );
		if ( contentArray != null ) {

			Vector<LuPackageContent> vpc = contentArray.getLuPackageContent();
			for ( LuPackageContent pc : vpc ) {
				String targetId = pc.getObjReference().getTargetId();
				ServerLogger.debugThreadInfo("fixSoftwarePackageBrokenLinks>> Checking software package ID=" + targetId);
				SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(new GUID(targetId), null, transactionID);
				if (softwarePackage == null) {
					ServerLogger.debugThreadInfo("fixSoftwarePackageBrokenLinks>> SoftwarePackage does not exist in DB, ID=" + targetId);

					contentArray.removeLuPackageContent(pc);
					contentArray.removeObsoleteItem(new ObsoleteItem(pc.getI()));
					needUpdateContentArray = true;

					//delete corresponding physicalFile and binaryFile
					String physicalFileBinaryDataId = Utility.calculateHash(pc.getOptClientMoniker()+pc.getSequenceNum());
					String physicalFileId = Utility.calculateHash(physicalFileBinaryDataId + "com.ralrora.scm.common.configobject.schema.PhysicalFile");
					ServerLogger.debugThreadInfo("fixSoftwarePackageBrokenLinks>> There is no SoftwarePackage object - Moniker: " + pc.getOptClientMoniker() + " Sequence No.: " + pc.getSequenceNum());
					ServerLogger.debugThreadInfo("fixSoftwarePackageBrokenLinks>> There is no SoftwarePackage object - physicalFileBinaryDataId: " + physicalFileBinaryDataId +" physicalFileId: " + physicalFileId);
					//Check if there is PhysicalFile, delete if exists
					PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(physicalFileId), null, transactionID);
					
					if (physicalFile == null) {
						ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and  PhysicalFile missing! ID=" + physicalFileId);
					} else {						
						ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and  PhysicalFile exists , deleting ID="  + physicalFileId);
						PreparedStatement pstmt = null;

						try {
							//remove from db
							Connection conn = MetadataManager.getMetadataManager().getConnection(transactionID);
							
							//Delete from BasicMetadata table
							pstmt = conn.prepareStatement("DELETE FROM BASIC_METADATA WHERE ID= ? AND TYPE='PhysicalFile'"); 

							// Only a PhysicalFile row with this id is deleted; a count other than
							// 1 is logged but not treated as an error.
							pstmt.setString(1, physicalFileId);

							int count = pstmt.executeUpdate();
							if(count == 1){
								ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and PhysicalFile deleted for ID: "+physicalFileId);
							} else {
								ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and PhysicalFileID not deleted for ID: "+physicalFileId);
							}
						}catch (Exception e) {
							// Delete failures are logged and printed, not rethrown, so the
							// remaining entries are still checked.
							ServerLogger.debugThreadSevere("fixSoftwarePackageBrokenLinks>> softwarePackage is null and PhysicalFile delete action failed");
							e.printStackTrace();
						} finally {
							DatabaseUtilities.closeStatement( pstmt );
						}
					}									
					//check if there is binary file, delete if exists.
					if (AgentPackage.isBinaryFileExists(physicalFileBinaryDataId, transactionID)) {

						// A binary row already marked deleted is left alone; only a live one is
						// removed.
						ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and BinaryFile exists! ID=" + physicalFileBinaryDataId);
						if (AgentPackage.isBinaryFileDeleted(physicalFileBinaryDataId, transactionID)) 							{
							ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and BinaryFile deleted! ID=" + physicalFileBinaryDataId);						
						} else {							
							ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and BinaryFile existis not deleted! ID=" + physicalFileBinaryDataId);
							PreparedStatement pstmt = null;

							try {
								//remove from db
								Connection conn = MetadataManager.getMetadataManager().getConnection(transactionID);

								//Delete from Binary Table
								pstmt = conn.prepareStatement("DELETE FROM BINARY_FILE WHERE ID= ? AND TYPE='ClientPackageFile'"); 
								// Only ClientPackageFile rows with the computed id are removed.
								pstmt.setString(1, physicalFileBinaryDataId);
								int count = pstmt.executeUpdate();
								if(count == 1){
									ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and Binary file deleted for ID " + physicalFileBinaryDataId);
								} else {
									ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and Binary file not deleted for ID " + physicalFileBinaryDataId);
								}
							}catch (Exception e) {
								ServerLogger.debugThreadSevere("fixSoftwarePackageBrokenLinks>> softwarePackage is null and BinaryFile delete action failed");
								e.printStackTrace();
							} finally {
								DatabaseUtilities.closeStatement( pstmt );
							}
						}
					} else {
						ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> softwarePackage is null and BinaryFile missing! ID=" + physicalFileBinaryDataId);					
					}	
				} else {
					Boolean suspend = softwarePackage.getOptSuspended();
					if (suspend != null && suspend.booleanValue()) {
						ServerLogger.debugThreadInfo("SoftwarePackage is suspended. ID=" + targetId);
					}
					else {
						// Check software package associated physical file. If it is missing, 
						// then mark this software package as be suspended.
						boolean isBroken = true;
						// isBroken starts true, so a package with no PackageFileLink reference at
						// all is also suspended.
						PackageInfo packageInfo = softwarePackage.getPackageInfo();
						for( int j = 0; j < packageInfo.getObjReferenceCount(); j++ ) {

							ObjReference obj = packageInfo.getObjReference(j);
							if(obj.getTargetType().equals("PhysicalFile")
									&& obj.getName().equals("PackageFileLink")) {

								PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(obj.getTargetId()), null, transactionID);

								if (physicalFile == null) {
			    					ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> PhysicalFile missing! ID=" + obj.getTargetId());
			    				} else if (AgentPackage.isBinaryFileDeleted(physicalFile.getObjReference().getTargetId(), transactionID)) {
			    					ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> BinaryFile deleted! ID=" + physicalFile.getObjReference().getTargetId());
			    				}
			    				else
			    					isBroken = false;
			    				// Only the first PackageFileLink reference is checked; the loop
			    				// ends after it either way.
			    				break;
							}
						}
						// Mark a broken software package as be suspended.
						if ( isBroken ) {
							// A suspended package is skipped by getAvailablePackages and
							// needLatestSoftwarePackage, so it is no longer published or counted.
							ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> Mark software package as suspended! ID=" + targetId);
							softwarePackage.setOptSuspended(true);
							manager.updateSoftwarePackageObject(softwarePackage, null, transactionID, "Overwrite");
						}
					}
				}
			}
		}

		if( needUpdateContentArray ) {
			ServerLogger.debugThreadWarning("fixSoftwarePackageBrokenLinks>> Broken software package link, Updating the Content Array");
			manager.updateLuDownloadedContentArray(contentArray, null, transactionID, "Overwrite");
		}
		ServerLogger.debugThreadInfo("fixSoftwarePackageBrokenLinks>> Finished.");
	}

	
	/**
	 * Adds a 12.1 feature set to every existing client installation feature set that has none,
	 * converted from its first feature set. Feature sets without any feature set are deleted.
	 * Afterwards the feature sets from the template are added to the pool.
	 *  
	 * @param transactionId
	 * @param isSBE
	 * @throws ServerException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws ValidationException
	 */
	public static void upgradeExistingFeatureSetsToAmberCompatible(GUID transactionId, boolean isSBE)
			throws ServerException, ParserConfigurationException,
			SAXException, IOException, ValidationException {
		ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToAmberCompatible>> Started...isSBE="+isSBE);
		ConfigManager manager = ConfigManager.getConfigManager();

		TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);

		for (TopLevelObject topLevelDomain : domains) {
			SemDomain domain = (SemDomain) topLevelDomain;		
			
			GUID domainId = new GUID(domain.getId());
			ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToAmberCompatible>>Processing Domain "+domain.getName()+"...");
			
			ClientInstallationFeaturesPool ifPool = domain.getObjectPool().getOptClientInstallationFeaturesPool();
			if (ifPool != null) {
				
			    for( ObjReference installFeatureObj: ifPool.getObjReference() ) {
					ClientInstallationFeatures installFeature = manager.getClientInstallationFeaturesObject(new GUID(installFeatureObj.getTargetId()),domainId, transactionId);
					EnabledClientFeatures ecf121= getEnabledClientFeaturesByVersion(installFeature,"12.1.0.0");
					if (ecf121 ==null) {
						ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToAmberCompatible>> converting old feature set "+installFeature.getName()+"...");
						
						// A feature set whose object attributes equal 1, which the log calls
						// system type, loses that value and its pool reference before it is
						// converted.
						if ((installFeature.getOptObjAttributes() != null) && installFeature.getOptObjAttributes()==1L) {
							ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToAmberCompatible>>converting from system type to custom type, and remove it from the pool.");
							installFeature.setOptObjAttributes(null);
							ifPool.removeObjReference(installFeatureObj);
						} 
						EnabledClientFeatures ecf = installFeature.getEnabledClientFeatures(0);
						if(ecf!=null){//possible value is null
							ecf.setOptEditable(false);
							ecf.setOptMinVersion("11.0.0.0");
							ecf.setOptPrimary(false);
							ecf121 = ClientInstallFeatureSetUtility.autoConvertFeaturesFromList(ecf.getClientFeature(),"12.1.0.0",true);
							installFeature.addEnabledClientFeatures(ecf121);
							// The converted feature set is saved at once with Merge; the domain is
							// saved only after the template sets are added.
							manager.updateClientInstallationFeaturesObject(installFeature, domainId, transactionId,"Merge");
						}else{
							ServerLogger.debugThreadWarning("upgradeExistingFeatureSetsToAmberCompatible>>It does not contains 11.x feature set, so delete it.");
							// With no first entry, the feature set is removed from the pool and
							// deleted from the database.
							ifPool.removeObjReference(installFeatureObj);
							manager.deleteClientInstallationFeaturesObject(installFeature,domainId,transactionId);
						}
						
					} else {
						ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToAmberCompatible>> It is already 12.1 compatible, No need to do the convertion for "+installFeature.getName()+".");
					}
			    }

				addClientInstallFeaturesToPool(domain, ifPool, manager, transactionId, isSBE);
				
				manager.updateSemDomainObject(domain, domainId, transactionId,"Merge");
			}
		}
		ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToAmberCompatible>> ...done.");
	}

	/**
	 * 
	 * This function to remove new feature sets introduced in SBE release
	 * get SBE Feature list from topology car file.
	 * compare SBE Feature objects with available objects in the pool
	 * delete ObjReference of the SBE Feature from the pool and add the EE feature sets.
	 * 
	 * @param transactionId
	 * @throws ServerException
	 * @throws ValidationException 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public static void upgradeExistingSBEFeatureSetsToEE(GUID transactionId)
			throws ServerException, ValidationException,
			ParserConfigurationException, SAXException, IOException {
		// Removes from each domain's pool the references whose names appear in the SBE template.
		// For a domain where at least one was removed, the EE template feature sets are added and
		// the domain is saved with Merge; domains with nothing removed are not saved.
		ConfigManager manager = ConfigManager.getConfigManager();

		TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);

		List<String> sbeFeaturesNames=getSBEClientInstallFeaturesNames();
		for (TopLevelObject topLevelDomain : domains) {
			SemDomain domain = (SemDomain) topLevelDomain;		
			
			GUID domainId = new GUID(domain.getId());
			ServerLogger.debugThreadInfo("upgradeExistingSBEFeatureSetsToEE>>Processing Domain "+domain.getName()+"...");
			
			ClientInstallationFeaturesPool ifPool = domain.getObjectPool().getOptClientInstallationFeaturesPool();
			if (ifPool != null) {
				if (cleanSBEClientInstallFeaturesFromPool(sbeFeaturesNames,domain,ifPool,manager,transactionId)){
					ServerLogger.debugThread(Level.INFO, "Add EE feature sets... started.");
					addClientInstallFeaturesToPool(domain, ifPool, manager, transactionId, false);
					manager.updateSemDomainObject(domain, domainId, transactionId,"Merge");
					ServerLogger.debugThread(Level.INFO, "Add EE feature sets... done.");
				}
			}
		}
	}

	/**
	 * Matches on the reference's name, not on the loaded object, and leaves the feature set
	 * objects in the database. Returns true if at least one reference was removed.
	 */
	private static boolean cleanSBEClientInstallFeaturesFromPool(List<String> sbeFeaturesNames,
			SemDomain domain, ClientInstallationFeaturesPool ifPool, ConfigManager manager, GUID transactionId) throws ServerException, ValidationException {

		boolean isClear=false;
		if (ifPool != null) {
			// only the references in the pool are removed, the feature set objects stay in the DB
		    Vector<ObjReference> objReferences = ifPool.getObjReference();
			for(int i=0; i<objReferences.size();i++){
			    ObjReference featureReference = objReferences.get(i);
				if(sbeFeaturesNames.contains(featureReference.getName())){
					ifPool.removeObjReference(featureReference);
					ServerLogger.debugThread(Level.INFO, "Clear SBE feature sets:"+featureReference.getName());
					isClear=true;
				}
			}
		}
		return isClear;
	
	}

	/**
	 * Reads the SBE template from the resources next to Upgrade and returns the names of its
	 * feature sets in template order; every child must be a ClientInstallationFeatures, or the
	 * cast throws.
	 */
	private static List<String> getSBEClientInstallFeaturesNames() 
							throws ParserConfigurationException, SAXException, IOException, ValidationException {
		String xmlFile = "domain_Objects_templateDietCoke2Amber.xml";
		InputStream fnsgIS = Upgrade.class.getResourceAsStream(xmlFile);
		Template fnsgsTmpl = TemplateManager.getTemplate(fnsgIS);
		AbstractSchema sgasAS = AbstractSchema.readXML(fnsgsTmpl.getXML());
		SchemaContainer interfaceContainer = (SchemaContainer) sgasAS;
		Iterator<AbstractSchema> fsIter = interfaceContainer.getChildren().iterator();
		List<String> sbeClientInstallFeaturesNameLst = new ArrayList<String>(); 
		while(fsIter.hasNext()){
			ClientInstallationFeatures features = (ClientInstallationFeatures)fsIter.next();
			sbeClientInstallFeaturesNameLst.add(features.getName());
		}
		return sbeClientInstallFeaturesNameLst;
	}

	/**
	 * For each domain, collects the root group's policy and the policy of every descendant group
	 * that does not inherit. Each collected policy that has a SoftwareDeploymentPolicy reference
	 * loses it and is saved with Overwrite.
	 */
	public static void cleanSPCSoftwareDeploymentPolicy(ConfigManager manager, GUID transactionId) throws ServerException{
		TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
		for (TopLevelObject topLevelDomain : domains) {
			SemDomain domain = (SemDomain) topLevelDomain;
			ServerLogger.debugThread(Level.INFO,"processing domain:"+domain.getName());
			
			GUID domainId = new GUID(domain.getId());
			// get the domain-level root group
	        ObjReference groupTreeObj = domain.getObjReference();
			SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), domainId, transactionId);
	        SemClientGroup parent = scgt.getSemClientGroup();
	        List<SemGroupPolicy> updateGroupPolicyLst = new ArrayList<SemGroupPolicy>();
	        ServerLogger.debugThread(Level.INFO,"processing root group:"+parent.getName());
			// Get GroupPolicy for this group.
			ObjReference groupPolicyReference = parent.getObjReference();
			SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(
					new GUID(groupPolicyReference.getTargetId()), domainId, transactionId);
			// The root group policy is always included, whatever its inheritance mode.
			updateGroupPolicyLst.add(groupPolicy);
	        // Start with parent; iterate recursively over all sub groups.
	        getAllClientGroupSPCSoftwareDeploymentPolicy(parent, updateGroupPolicyLst, manager, domainId, transactionId);
	        
	        for(SemGroupPolicy semGroupPolicy: updateGroupPolicyLst) {
	        	ObjReference objDeploymentPolicyRef = semGroupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
	        	if(objDeploymentPolicyRef != null){
	        		semGroupPolicy.removeObjReference(objDeploymentPolicyRef);
	        		manager.updateSemGroupPolicyObject(semGroupPolicy, domainId, transactionId, "Overwrite");
	        		ServerLogger.debugThread(Level.INFO,"remove ref of group deployment policy for Group:"+semGroupPolicy.getName());
	        	}
	        }
		}
	}

	/**
	 * Depth-first over all descendants of parent. Inheriting groups add nothing themselves, but
	 * their subtrees are still visited, because a child of an inheriting group may define its own
	 * policy.
	 */
	private static void getAllClientGroupSPCSoftwareDeploymentPolicy(
			SemClientGroup parent, List<SemGroupPolicy> updateGroupPolicyLst, ConfigManager manager, GUID domainId, GUID transactionId) throws ServerException {
		if(parent.getSemClientGroupCount() == 0){//no sub group
			return;
		}
		for (int j=0; j<parent.getSemClientGroupCount(); j++) 
		{
			SemClientGroup group = parent.getSemClientGroup(j);
			ServerLogger.debugThread(Level.INFO,"processing client group:"+group.getName());
			// Get GroupPolicy for this group.
			ObjReference groupPolicyReference = group.getObjReference();
			SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(
					new GUID(groupPolicyReference.getTargetId()), domainId, transactionId);
			Inheritance inherit = groupPolicy.getInheritance();
			boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);    	
			if(!isInherit){
				updateGroupPolicyLst.add(groupPolicy);
			}
			getAllClientGroupSPCSoftwareDeploymentPolicy(group, updateGroupPolicyLst, manager, domainId, transactionId);
		}
	}

	/**
	 * Returns the first entry whose minimum version, or the schema default when none is set,
	 * equals version exactly as a string; returns null when none matches.
	 */
	private static EnabledClientFeatures getEnabledClientFeaturesByVersion(
			ClientInstallationFeatures installFeature, String version) {
		for (EnabledClientFeatures ecf:installFeature.getEnabledClientFeatures()){
			String ecfVersion = ecf.getOptMinVersion(); 
			if (ecfVersion == null) {
				ecfVersion = ecf.getDefMinVersion();
			}
			if (version.equals(ecfVersion)) {
				return ecf;
			}
		}
		return null;
	}
	
	private static void addClientInstallFeaturesToPool(SemDomain domain, ClientInstallationFeaturesPool ifPool, ConfigManager manager,
			GUID transactionId, boolean isSBE) throws ParserConfigurationException, SAXException,
			IOException, ValidationException, ServerException {
		ServerLogger.debugThread(Level.INFO,"upgradeExistingFeatureSetsToAmberCompatible>>Adding Feature sets... isSBE="+isSBE);
		String xmlFile = "domain_Objects_templateDietCoke2AmberEE.xml";
		if (isSBE){
			xmlFile = "domain_Objects_templateDietCoke2Amber.xml";
		}
		InputStream fnsgIS = Upgrade.class.getResourceAsStream(xmlFile);
		Template fnsgsTmpl = TemplateManager.getTemplate(fnsgIS);
		AbstractSchema sgasAS = AbstractSchema.readXML(fnsgsTmpl.getXML());
		SchemaContainer interfaceContainer = (SchemaContainer) sgasAS;
		Vector<AbstractSchema> featureObjects = interfaceContainer.getChildren();
		Iterator<AbstractSchema> fsIter = featureObjects.iterator();
		Map<String,ClientInstallationFeatures> serviceMap = new HashMap<String,ClientInstallationFeatures>();
		while(fsIter.hasNext()){
			ClientInstallationFeatures feature = (ClientInstallationFeatures)fsIter.next();
			serviceMap.put(feature.getName(),feature);
		}

		DeterministicIdWasher idWasher = new DeterministicIdWasher();
		fsIter = featureObjects.iterator();
		
		if (ifPool != null) {
			while(fsIter.hasNext()){
				ClientInstallationFeatures schema = (ClientInstallationFeatures)fsIter.next();
			    if (schema != null) {
				Vector<ObjReference> objReferences = ifPool.getObjReference();
				for(int k=0; k<objReferences.size();k++){
					ObjReference featureReference = objReferences.get(k);
					String id = featureReference.getTargetId();
					ClientInstallationFeatures oldFeature = manager.getClientInstallationFeaturesObject(new GUID(id), new GUID(domain.getId()), transactionId);
					if (serviceMap.containsKey(oldFeature.getName())){//service name should be different, add suffix
						oldFeature.setName(oldFeature.getName()+"~1");//update old feature name if the same to base feature
					}
				}
				// Ids are reset before the add, so the template object is stored under ids for
				// this domain.
				idWasher.resetTopLevelObjectIDs(schema, domain);
				manager.addClientInstallationFeaturesObject(schema, new GUID(domain.getId()), transactionId);

				ObjReference newRef = new ObjReference();
			    newRef.setName(schema.getName());
			    newRef.setTargetType(schema.getObjectTypeName());
			    newRef.setTargetId(schema.getId());
			    newRef.setI(Utility.calculateHash(schema.getId() 
			            + "_i" + "ClientInstallFeatures_ObjReference"));
				ServerLogger.debugThread(Level.INFO,"upgradeExistingFeatureSetsToAmberCompatible>>Adding ClientInstallFeatures... Added "+newRef.getName()+"[id="+newRef.getTargetId()+"].");
				ifPool.addObjReference(newRef);
			    }
			}
		}
		ServerLogger.debugThread(Level.INFO,"upgradeExistingFeatureSetsToAmberCompatible>>Adding ClientInstallFeatures... Finished.");
	
	}
	
	
	/**
	 * Adds a 12.1 RU2 feature set, converted from the 12.1 feature set, to every client
	 * installation feature set that has none. Feature sets without a 12.1 feature set
	 * are removed from the pool.
	 *  
	 * @param transactionId
	 * @throws ServerException
	 */
	public static void upgradeExistingFeatureSetsToJaguarCompatible(GUID transactionId)
			throws ServerException {
		ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToJaguarCompatible>>Started ");
		ConfigManager manager = ConfigManager.getConfigManager();
		
		TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
		
		for (TopLevelObject topLevelDomain : domains) {
			SemDomain domain = (SemDomain) topLevelDomain;		
			
			GUID domainId = new GUID(domain.getId());
			ClientInstallationFeaturesPool ifPool = domain.getObjectPool().getOptClientInstallationFeaturesPool();
			if (ifPool != null) {
				boolean updateDomain = false;
				Vector<AbstractSchema> installFeatures= ifPool.getChildren();
				int size = installFeatures.size();
				for(int j=0;j<size;j++) {
					ObjReference installFeatureObj = (ObjReference)installFeatures.get(j);
					ClientInstallationFeatures installFeature = manager.getClientInstallationFeaturesObject(new GUID(installFeatureObj.getTargetId()),domainId, transactionId);
					ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToJaguarCompatible>> Auto converting old feature set "+installFeature.getName());
					
					boolean is121Ru2exists=false;
					EnabledClientFeatures ecf121=null;
					for (int i=0; i < installFeature.getEnabledClientFeaturesCount();i++){
						EnabledClientFeatures ecf = installFeature.getEnabledClientFeatures(i);
						if("12.1.2000.0".equals(ecf.getOptMinVersion())) {
							is121Ru2exists=true;
							ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToJaguarCompatible>> 121 Ru2 feature set Exists for: "+ installFeature.getName());
							break;
						}
						if("12.1.0.0".equals(ecf.getOptMinVersion())) {
							ecf121 = ecf;
							ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToJaguarCompatible>> 121 feature set Exists. ");
						}
					}
					
					if(!is121Ru2exists){					
						if (ecf121==null) {
							ServerLogger.debugThreadWarning("upgradeExistingFeatureSetsToJaguarCompatible>> Can't create 12.1RU2 feature set because 12.1 feature set not found. Skip the conversion and remove it from the pool.");
							ifPool.removeObjReference(installFeatureObj);
							updateDomain= true;
						}  else {
							ecf121.setOptEditable(false);
							ecf121.setOptPrimary(false);
							// The features are copied into a new list before conversion, so the
							// converter does not work on the 12.1 entry's own list.
							List<ClientFeature> features = new ArrayList<ClientFeature>();
							features.addAll(ecf121.getClientFeature());
							EnabledClientFeatures ecf121Ru2 = ClientInstallFeatureSetUtility.autoConvert121Ru2FeaturesFromList(features,"12.1.2000.0",true);
							installFeature.addEnabledClientFeatures(ecf121Ru2);
							manager.updateClientInstallationFeaturesObject(installFeature, domainId, transactionId,"Merge");
							ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToJaguarCompatible>> updated feature set "+installFeature.getName());
						}
					}
				}
				if (updateDomain) {
					ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToJaguarCompatible>> Updating SemDomain...");
					manager.updateSemDomainObject(domain, domainId, transactionId,"Merge");
				}
			}
		}
		ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsToJaguarCompatible>> ...done.");
	}

	/**
	 * Null unless fixSourceTargetProductLicenseTypes found a TRIAL or UPGRADE source license.
	 */
	public static Long getRemainingDays(){
		return remainingDays;
	}

	/**
	 * Stays "UNKNOWN" unless the license file was found to hold trial or upgrade content.
	 */
	public static String getTargetLicenseType() {
		return targetLicenseType;
	}

	/**
	 * The product type last passed to fixSourceTargetProductLicenseTypes, or "UNKNOWN" before any
	 * call.
	 */
	public static String getTargetProductType() {
		return targetProductType;
	}
	/**
	 * Make sure all SemServer objects have valid company size, and update site level DBProductVersion.
	 * @param manager
	 * @param dbLocalSettings
	 * @param transactionID
	 * @param productType
	 * @throws ServerException
	 */
	public static void checkCompanySizeAndDBProductVersion(ConfigManager manager,
			SemLocalSettings dbLocalSettings, GUID transactionID, String productType) throws ServerException {

		// Loads the local site, fills in missing company sizes and lets ServerUtil update the
		// site's DB product version. The site is saved once with Overwrite if either step changed
		// it.
		String siteId = dbLocalSettings.getSiteId();
		SemSite semSite = manager.getSemSiteObject(new GUID(siteId), transactionID);
		ServerLogger.debugThreadInfo("checkCompanySizeAndDBProductVersion>>Begin. Site name is "+ semSite.getName());
		boolean bModified = checkCompanySize(semSite, productType);

		if (ServerUtil.updateDBProductVersion(transactionID, semSite))
		    bModified = true;
		
		if(bModified)
		{
			ServerLogger.debugThreadInfo("checkCompanySizeAndDBProductVersion>>Save SemSite[" + semSite.getName() +"] object.");
			manager.updateSemSiteObject(semSite, transactionID, "Overwrite"); 
		}
		ServerLogger.debugThreadInfo("checkCompanySizeAndDBProductVersion>>Done.");
	}


	/**
	 * Make sure all SemServer objects have valid company size.
	 * @param manager
	 * @param dbLocalSettings
	 * @param transactionID
	 * @param productType
	 * @throws ServerException
	 */
	public static void checkCompanySize(ConfigManager manager,
			SemLocalSettings dbLocalSettings, GUID transactionID, String productType)
			throws ServerException {

		// Same as checkCompanySizeAndDBProductVersion, without the product version step.
		String siteId = dbLocalSettings.getSiteId();
		SemSite semSite = manager.getSemSiteObject(new GUID(siteId), transactionID);
		ServerLogger.debugThreadInfo("checkCompanySize>>Begin. Site name is "
				+ semSite.getName());

		boolean bModified = checkCompanySize(semSite, productType);

		if (bModified) {
			ServerLogger.debugThreadInfo("checkCompanySize>>Save SemSite[" + semSite.getName()
					+ "] object.");
			manager.updateSemSiteObject(semSite, transactionID, "Overwrite"); 

		}
		ServerLogger.debugThreadInfo("checkCompanySize>>Done.");
	}

	/**
	 * A server without a company size gets 3 for SEPSB and 0 for any other product; servers that
	 * already have a size keep it. Example: product "SEPE" with a null size gives 0. Returns true
	 * if any server was changed.
	 */
	private static boolean checkCompanySize(SemSite semSite, String productType) {
		ServerArray serverArray = semSite.getServerArray();
		boolean bModified = false;
		for (SemServer semServer : serverArray.getSemServer()) {	
			Integer companySize = semServer.getOptCompanySize();
			if (companySize == null) {
				if(productType.equals("SEPSB"))
				{
					semServer.setOptCompanySize(3);
				}
				else
					semServer.setOptCompanySize(0);
				ServerLogger.debugThreadInfo("checkCompanySize>>Set SemServer[" + semServer.getName()
						+ "]'s company size to " + semServer.getOptCompanySize());
				bModified = true;
			}

		}
		semSite.setServerArray(serverArray); 
		
		return bModified;
	}
	
	/**
	 * A null value is stored as an empty string. The existing properties are loaded first, because
	 * opening the output stream truncates the file. All keys are then written back with the new
	 * one set; Properties.store adds a comment header and a date line and drops any other comments
	 * the file had.
	 */
	public static void updateElementInPropFile(String key, String value) throws ServerException
	{
        if( value == null )
            value = "";
	    OutputStream outputStream = null;
	    try {
            Properties properties = loadConfProp();
            outputStream = new FileOutputStream(configFilePath);
            properties.setProperty(key, value);
            properties.store(outputStream, "Server Configuration Properties");
            
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Setting a property(" + key + "," + value + ") in " +
                    configFilePath + " failed");
            throw new ServerException(ex);
        }
        finally{
        	IOUtilities.closeOutputStream(outputStream);
        }
	}
	
	/**
	 * Keys are object ids and values are their domain ids.
	 */
	public static Map<String, String> getTopLevelIdDomainIdMap(TopLevelObject[] topLevelObjects, GUID transactionId) 
	throws MetadataException, SQLException
	{
		 return getTopLevelIdDomainIdMap(topLevelObjects, transactionId, false);
	}

    public static Map<String, String> getTopLevelIdDomainIdMap(
            TopLevelObject[] topLevelObjects, GUID transactionId,
            boolean reverseKeyValue) throws MetadataException, SQLException 
    {
        // Only the ids are needed for the query.
        String[] ids = new String[topLevelObjects.length];
        for (int i = 0; i < topLevelObjects.length; i++) {
            ids[i] = topLevelObjects[i].getId();
        }
        return getTopLevelIdDomainIdMap(ids, transactionId, reverseKeyValue);
    }

	/**
	 * Looks up the DOMAIN_ID of each id with one IN query; ids not found are simply absent from
	 * the map. With reverseKeyValue the map goes from domain id to object id instead, so several
	 * objects in one domain collapse to whichever row the database returns last.
	 */
	public static Map<String, String> getTopLevelIdDomainIdMap(String[] ids, GUID transactionId, boolean reverseKeyValue)
			throws MetadataException, SQLException {

		String quotedIds = StringUtilities.getQuotedCSV(Arrays.asList(ids));

		Statement stmt = null;
		ResultSet rs = null;
		Map<String, String> topIdDomainIdMap = new HashMap<String,String>(ids.length);

		// Column 1 is ID and column 2 is DOMAIN_ID, as selected below; reversing swaps which of
		// them is the key.
		byte keyColumnIndex = 1;
		byte valueColumnIndex = 2;

		if(reverseKeyValue) {
			keyColumnIndex = 2;
			valueColumnIndex = 1;
		}

		try {
			Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmt = con.createStatement();

			String sql = "select ID, DOMAIN_ID from BASIC_METADATA where ID in (" + quotedIds + ")";

			rs = stmt.executeQuery(sql);
			if(rs != null) {
				while(rs.next()) {
					topIdDomainIdMap.put(rs.getString(keyColumnIndex), rs.getString(valueColumnIndex));
				}
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement( stmt );
		}

		return topIdDomainIdMap;
	}
	
	/**
	 * Maps id to domain id for every deleted object of the given type, meaning rows with
	 * deleted=1; the type is bound as a parameter.
	 */
	public static Map<String, String> getTopLevelIdDomainIdMap(String objectType, GUID transactionId)
	        throws MetadataException, SQLException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    Map<String, String> topIdDomainIdMap = new HashMap<String, String>();

	    byte keyColumnIndex = 1;
	    byte valueColumnIndex = 2;

	    try {
	        Connection con = MetadataManager.getMetadataManager().getConnection(
	                transactionId);
	        String sql = "select ID, DOMAIN_ID from BASIC_METADATA"
	                + " where type = ? and deleted=1";
	        stmt = con.prepareStatement(sql);
	        stmt.setString(1, objectType);
	        rs = stmt.executeQuery();
	        if (rs != null) {
	            while (rs.next()) {
	                topIdDomainIdMap.put(rs.getString(keyColumnIndex),
	                        rs.getString(valueColumnIndex));
	            }
	        }
	    } finally {
	        DatabaseUtilities.closeResultSet(rs);
	        DatabaseUtilities.closeStatement(stmt);
	    }

	    return topIdDomainIdMap;
	}
	
	/**
	 * Fixes SEP 11 application control rules through ADCPolicyFixer.
	 */
	public static boolean fixSEP11ACRule(GUID transactionId) {
		// Runs ADCPolicyFixer on the writable manager and returns its result.
		ConfigManager manager = ConfigManager.getConfigManager();
		ADCPolicyFixer fixer = new ADCPolicyFixer();
		return fixer.fixSEP11ACRule(manager, transactionId);
	}
	
	/**
	 * Upgrades the ADC policies through ADCPolicyFixer.
	 * @param transactionId
	 */
	public static void upgradeADCPolicies(GUID transactionId) {
		ConfigManager manager = ConfigManager.getConfigManager();
		ADCPolicyFixer fixer = new ADCPolicyFixer();
		fixer.upgradeADCPolicies(manager, transactionId);
	}
	
	/**
	 * Changes the administrators in memory only; the caller saves the array. A missing
	 * authentication method becomes DEFAULT. On the SBE path a missing password age becomes -1,
	 * which marks a password that never expires.
	 */
	public static void updateSemAdministrators(SysAdministratorArray sysAdminArray, boolean isSBEUpgradePath)
	{
		int sysAdminCount = sysAdminArray.getSemAdministratorCount();

		for (int i = 0; i < sysAdminCount; i++) {
			SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(i);
			if(sysAdmin.getOptAuthenticationMethod() == null) {
				sysAdmin.setOptAuthenticationMethod(SemAdministrator.DEFAULT);
				ServerLogger.log(Level.FINE, "Authentication method updated for admin " + sysAdmin.getName());
			}
			if(isSBEUpgradePath)
			{
				/*On the SBE upgrade path a missing password age defaults to 'never expire'*/
				if (sysAdmin.getOptPasswordAge() == null)
				{
					sysAdmin.setOptPasswordAge(neverExpirePasswordAgePreFerraiDefaultSBE);
				}
			}
		}
	}
	
	/**
	 * For each domain, gives every AdminContext without an authentication method the DEFAULT one
	 * and saves that context. An error in one domain is logged and the next domain is still
	 * processed. The completion message is logged once per domain, even after an error.
	 */
	public static void updateDomainAndLimitedAdministrators(ConfigManager manager, GUID transactionId, SemDomainArray domainArray)
	{
				int domainCount = domainArray.getObjReferenceCount();
				for (int index = 0; index < domainCount; index++) {
					ObjReference objRef = domainArray.getObjReference(index);
					GUID domainID = new GUID(objRef.getTargetId());
					try {
						TopLevelObject[] administrators = manager.getTopLevelObjectsByType(transactionId,
								"AdminContext", domainID);
						if (administrators != null) {
							for (TopLevelObject administrator : administrators) {
								AdminContext adminContext = (AdminContext) administrator;
								SemAdministrator semAdministrator = adminContext.getSemAdministrator();
								if (semAdministrator.getOptAuthenticationMethod() == null) {
									semAdministrator.setOptAuthenticationMethod(SemAdministrator.DEFAULT);
									ServerLogger.log(Level.FINE,
											"Authentication method updated for admin " + semAdministrator.getName());
									manager.updateAdminContextObject(adminContext, domainID, transactionId,
											"Overwrite");
									ServerLogger.log(Level.FINE,
											"AdminContext updated in DB for admin " + semAdministrator.getName());
								}
							}
						}
					} catch (Exception e) {
						ServerLogger.debugThreadWarning("Error during updating DomainAndLimitedAdministrators");
						ServerLogger.debugThread(e);
					} finally {
						ServerLogger.debugThreadWarning("Completed execution of updating DomainAndLimitedAdministrators");
					}
				}
	}

	/**
	 * Wraps the stored password hashes of the system administrators in a PBKDF2 hash. A 40 digit
	 * hash is the SHA-1 of name and password (marker "01"), any other unmarked hash is the MD5 of
	 * the password (marker "02"); hashes that already carry a PBKDF2 marker are kept.
	 * The array is changed in memory only; the caller saves it.
	 */
	public static void migrateSysAdminPasswordsToPKDBF2(SysAdministratorArray sysAdminArray)
	{
		// Changes the array in memory; the caller saves it.
		for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
			migratePasswordToPKDBF2(sysAdminArray.getSemAdministrator(i));
		}
	}

	/**
	 * Same migration as migrateSysAdminPasswordsToPKDBF2 for the domain and limited
	 * administrators of every domain; each changed AdminContext is saved.
	 */
	public static void migrateDomainAndLimitedPasswordsToPKDBF2(ConfigManager manager, GUID transactionId, SemDomainArray domainArray)
	{
		// Each domain's AdminContexts are migrated and saved only when their hash changed; an
		// error in one domain is logged and the loop continues.
		for (int index = 0; index < domainArray.getObjReferenceCount(); index++) {
			GUID domainID = new GUID(domainArray.getObjReference(index).getTargetId());
			try {
				TopLevelObject[] administrators = manager.getTopLevelObjectsByType(transactionId, "AdminContext", domainID);
				if (administrators != null) {
					for (TopLevelObject administrator : administrators) {
						AdminContext adminContext = (AdminContext) administrator;
						if (migratePasswordToPKDBF2(adminContext.getSemAdministrator())) {
							manager.updateAdminContextObject(adminContext, domainID, transactionId, "Overwrite");
						}
					}
				}
			} catch (Exception e) {
				ServerLogger.debugThreadWarning("Error during migrating DomainAndLimitedAdministrators passwords");
				ServerLogger.debugThread(e);
			}
		}
	}

	/**
	 * Returns false, changing nothing, for an empty hash or for one longer than 40 characters that
	 * already starts with one of the three markers. Otherwise the stored hash is wrapped: a hash
	 * of exactly 40 characters gets the SHA-1 marker and any other length the MD5 marker, followed
	 * by the PBKDF2 hash of the old value. The marker test applies only past 40 characters, so a
	 * value of 40 or fewer is always wrapped.
	 */
	private static boolean migratePasswordToPKDBF2(SemAdministrator admin)
	{
		String hash = admin.getOptPasswordHash();
		if (StringUtilities.isEmpty(hash) || (hash.length() > 40 && (hash.startsWith(Utility.MARKER_SHA1_SEED)
				|| hash.startsWith(Utility.MARKER_MD5_SEED) || hash.startsWith(Utility.MARKER_PLAINTEXT_SEED)))) {
			return false;
		}
		String marker = hash.length() == 40 ? Utility.MARKER_SHA1_SEED : Utility.MARKER_MD5_SEED;
		admin.setOptPasswordHash(marker + Utility.calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(hash));
		ServerLogger.log(Level.FINE, "Password hash migrated for admin " + admin.getName());
		return true;
	}

	/**
	 * Removes the target product filters (filters naming a product) from the categories of the
	 * site level LuConfig.
	 */
	public static void removeProductFilterFromLuConfig(SemLocalSettings dbLocalSettings, ConfigManager manager,
			GUID transactionId) throws ServerException
	{
		// Removes every filter with a non-empty target product from each category of the site
		// LuConfig, and saves the site only if one was removed. A missing LuConfig or LuCategories
		// is logged and nothing changes.
		SemSite site = manager.getSemSiteObject(new GUID(dbLocalSettings.getSiteId()), transactionId);
		LuConfig luConfig = site.getOptLuConfig();
		if (luConfig == null || luConfig.getOptLuCategories() == null) {
			ServerLogger.debugThreadWarning("UpgradeUtil>>removeProductFilterFromLuConfig: LuConfig or LuCategories is null!!!");
			return;
		}
		boolean modified = false;
		for (LuCategory category : luConfig.getOptLuCategories().getLuCategory()) {
			Filters filters = category.getOptFilters();
			if (filters == null) {
				continue;
			}
			// Iterates over a copy, so removeFilter does not change the list being walked.
			for (Filter filter : new ArrayList<Filter>(filters.getFilter())) {
				if (!StringUtilities.isEmpty(filter.getOptTargetProduct())) {
					filters.removeFilter(filter);
					modified = true;
				}
			}
		}
		if (modified) {
			manager.updateTopLevelObject(site, null, transactionId, "Overwrite");
			ServerLogger.debugThreadInfo("UpgradeUtil>>removeProductFilterFromLuConfig: product filters removed.");
		}
	}

	/**
	 * Gives every IdsPolicy a Reputation setting: a policy without one gets the default; with
	 * resetExisting an existing setting is set back to the default too.
	 */
	public static void updateIdsPolicyReputation(ConfigManager manager, GUID transactionId, boolean resetExisting)
			throws ServerException
	{
		// Three cases per policy. A missing Reputation is created with the default enable value.
		// An existing one is reset to the default only when resetExisting is set. Otherwise the
		// policy is skipped without a save.
		List<String> idList = UpgradeDBUtil.getBasicMetadataIds(manager, transactionId, "where TYPE='IdsPolicy'");
		for (String id : idList) {
			IdsPolicy idsPolicy = manager.getIdsPolicyObject(new GUID(id), null, transactionId);
			if (idsPolicy == null) {
				continue;
			}
			Reputation reputation = idsPolicy.getOptReputation();
			if (reputation == null) {
				reputation = new Reputation();
				reputation.setOptEnable(reputation.getDefEnable());
				idsPolicy.setOptReputation(reputation);
			} else if (resetExisting) {
				reputation.setOptEnable(reputation.getDefEnable());
			} else {
				continue;
			}
			manager.updateIdsPolicyObject(idsPolicy, idsPolicy.getMetadataAttributes().getDomain(), transactionId, "Overwrite");
		}
	}

	/**
	 * Gives every existing feature set a 14.2 RU1 entry, converted from its newest older entry,
	 * which stops being primary and editable.
	 */
	public static void upgradeExistingFeatureSetsTo142RU1Compatible(GUID transactionId) throws ServerException
	{
		ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsTo142RU1Compatible>>Started ");
		ConfigManager manager = ConfigManager.getConfigManager();
		for (ClientInstallationFeatures installFeature : getAllFeatureSets(manager, transactionId)) {
			if (ClientInstallFeatureSetUtility.findEnabledFeaturesByVersion(ClientInstallFeatureSetUtility.VERSION_142RU1, installFeature) != null) {
				continue;
			}
			EnabledClientFeatures newest = null;
			for (int i = 0; i < installFeature.getEnabledClientFeaturesCount(); i++) {
				EnabledClientFeatures ecf = installFeature.getEnabledClientFeatures(i);
				if (newest == null || Utility.compareVersion(ecf.getOptMinVersion(), newest.getOptMinVersion()) > 0) {
					newest = ecf;
				}
			}
			if (newest == null) {
				ServerLogger.debugThreadWarning("upgradeExistingFeatureSetsTo142RU1Compatible>> No feature list in " + installFeature.getName());
				continue;
			}
			newest.setOptEditable(false);
			newest.setOptPrimary(false);
			List<ClientFeature> features = new ArrayList<ClientFeature>(newest.getClientFeature());
			installFeature.addEnabledClientFeatures(ClientInstallFeatureSetUtility.autoConvert142RU1FeaturesFromList(
					features, ClientInstallFeatureSetUtility.VERSION_142RU1, true));
			manager.updateClientInstallationFeaturesObject(installFeature,
					installFeature.getMetadataAttributes().getDomain(), transactionId, "Merge");
			ServerLogger.debugThreadInfo("upgradeExistingFeatureSetsTo142RU1Compatible>> updated feature set " + installFeature.getName());
		}
	}

	/**
	 * Adds the features new in 14.2 RU1 (ADDefense, NTR), turned on, to the 14.2 RU1 entry of
	 * every feature set that lacks them.
	 */
	public static void addFeatureSetsTo142RU1(GUID transactionId) throws ServerException
	{
		// Sets without a 14.2 RU1 entry are skipped, so
		// upgradeExistingFeatureSetsTo142RU1Compatible has to run first. Each default new feature
		// missing from that entry is added enabled, and a set is saved with Merge only if
		// something was added.
		ConfigManager manager = ConfigManager.getConfigManager();
		List<Object> newFeatures = ClientInstallFeatureSetUtility.getDefaultNewFeaturesinVersion(ClientInstallFeatureSetUtility.VERSION_142RU1);
		for (ClientInstallationFeatures installFeature : getAllFeatureSets(manager, transactionId)) {
			EnabledClientFeatures ecf = ClientInstallFeatureSetUtility.findEnabledFeaturesByVersion(ClientInstallFeatureSetUtility.VERSION_142RU1, installFeature);
			if (ecf == null) {
				continue;
			}
			boolean modified = false;
			for (Object name : newFeatures) {
				if (!ClientInstallFeatureSetUtility.containsFeature(ecf, (String) name)) {
					ClientFeature clientFeature = new ClientFeature();
					clientFeature.setFeatureName((String) name);
					clientFeature.setOptEnabled(true);
					ecf.addClientFeature(clientFeature);
					modified = true;
				}
			}
			if (modified) {
				manager.updateClientInstallationFeaturesObject(installFeature,
						installFeature.getMetadataAttributes().getDomain(), transactionId, "Merge");
			}
		}
	}

	/**
	 * 14.3 RU1 clients install from the 14.2 RU1 feature list, the newest one the feature set
	 * utility defines, so a feature set is 14.3 RU1 compatible once it has that list with its
	 * 14.2 RU1 features.
	 */
	public static void upgradeExistingFeatureSetsTo143RU1Compatible(GUID transactionId) throws ServerException
	{
		// Order matters: the first call creates the 14.2 RU1 entries that the second call fills,
		// since addFeatureSetsTo142RU1 skips sets without one.
		upgradeExistingFeatureSetsTo142RU1Compatible(transactionId);
		addFeatureSetsTo142RU1(transactionId);
	}

	/**
	 * Collects the feature set objects of all domain pools, in domain and pool order; references
	 * whose object cannot be loaded are left out.
	 */
	private static List<ClientInstallationFeatures> getAllFeatureSets(ConfigManager manager, GUID transactionId) throws ServerException
	{
		List<ClientInstallationFeatures> featureSets = new ArrayList<ClientInstallationFeatures>();
		for (TopLevelObject topLevelDomain : manager.getTopLevelObjectsByType(transactionId, "SemDomain", null)) {
			SemDomain domain = (SemDomain) topLevelDomain;
			GUID domainId = new GUID(domain.getId());
			ClientInstallationFeaturesPool ifPool = domain.getObjectPool().getOptClientInstallationFeaturesPool();
			if (ifPool == null) {
				continue;
			}
			for (AbstractSchema child : ifPool.getChildren()) {
				ClientInstallationFeatures installFeature = manager.getClientInstallationFeaturesObject(
						new GUID(((ObjReference) child).getTargetId()), domainId, transactionId);
				if (installFeature != null) {
					featureSets.add(installFeature);
				}
			}
		}
		return featureSets;
	}

	/**
	 * Deletes the files of the retired SPC web service from webapps (see ServerXml.deleteSPCV1).
	 */
	public static boolean deleteSPCWebserviceFiles()
	{
		// Returns ServerXml.deleteSPCV1's result for this server home.
		return ServerXml.deleteSPCV1(serverHome);
	}

	/**
	 * Opens its own transaction on the read-only manager and returns true as soon as a system,
	 * domain or limited administrator has a negative password age, such as -1; null and zero do
	 * not count. A ServerException also returns true, so a failed check counts as a hit. The
	 * transaction is committed in finally on every path, including the early returns.
	 */
	public static boolean hasAnyAdminWithNeverExpiringPwd() {
		ConfigManager manager = ConfigManager.getReadonlyConfigManager();
		GUID transactionId = null;
		try {
			transactionId = manager.startTransaction();
			SysAdministratorArray sysAdminArray = manager.getSysAdministratorArray(transactionId);
			for (SemAdministrator sysAdmin : sysAdminArray.getSemAdministrator()) {
				if (sysAdmin.getOptPasswordAge() != null && sysAdmin.getOptPasswordAge() < 0)
				{
					return true; // a negative password age means never expire
				}
			}
			SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
			SemDomainArray domainArray = root.getSemDomainArray();
			for (ObjReference objRef : domainArray.getObjReference()) {
				TopLevelObject[] administrators = manager.getTopLevelObjectsByType(transactionId,
						"AdminContext", new GUID(objRef.getTargetId()));
				if (administrators != null) {
					for (TopLevelObject administrator : administrators) {
						AdminContext adminContext = (AdminContext) administrator;
						SemAdministrator semAdministrator = adminContext.getSemAdministrator();
						if (semAdministrator.getOptPasswordAge() != null
								&& semAdministrator.getOptPasswordAge() < 0) {
							return true;
						}
					}
				}
			}
		} catch (ServerException e) {
			ServerLogger.debugThread(e);
			return true;
		} finally {
			if(transactionId!=null) {
				try {
					manager.commitTransaction(transactionId);
				} catch (ServerException e) {
					ServerLogger.log(e);
				}
				transactionId = null;
			}
		}
		
		return false;
	}

	/**
	 * Uses the caller's transaction. Every negative password age becomes the default age for the
	 * current product, chosen by whether the product is SEPSB in any letter case. The system
	 * administrator array is saved once if any entry changed, and each changed AdminContext is
	 * saved on its own. A ServerException is logged and stops the remaining updates.
	 */
	public static void updateAnyAdminWithNeverExpiringPwd(GUID transactionId) {
		boolean isSBETargetProductType = LicenseUtils.getProductType().equalsIgnoreCase("SEPSB");
		int passwordAgeDays = PasswordExpirationCheckUtil.getDefaultPasswordAgeDays(isSBETargetProductType);
		ConfigManager manager = ConfigManager.getConfigManager();
		boolean isUpdate = false;
		try {
			SysAdministratorArray sysAdminArray = manager.getSysAdministratorArray(transactionId);
			for (SemAdministrator sysAdmin : sysAdminArray.getSemAdministrator()) {
				if (sysAdmin.getOptPasswordAge() != null && sysAdmin.getOptPasswordAge() < 0)
				{
					isUpdate = true;
					sysAdmin.setOptPasswordAge(passwordAgeDays);
				}
			}
			if(isUpdate)
			{
				manager.updateSysAdministratorArray(sysAdminArray, transactionId, "Overwrite");
			}
			
			SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
			SemDomainArray domainArray = root.getSemDomainArray();
			for (ObjReference objRef : domainArray.getObjReference()) {
				GUID domainGUID = new GUID(objRef.getTargetId());
				TopLevelObject[] administrators = manager.getTopLevelObjectsByType(transactionId,
						"AdminContext", domainGUID);
				if (administrators != null) {
					for (TopLevelObject administrator : administrators) {
						AdminContext adminContext = (AdminContext) administrator;
						SemAdministrator semAdministrator = adminContext.getSemAdministrator();
						if (semAdministrator.getOptPasswordAge() != null
								&& semAdministrator.getOptPasswordAge() < 0) {
							semAdministrator.setOptPasswordAge(passwordAgeDays);
							manager.updateAdminContextObject(adminContext, domainGUID, transactionId,
									"Overwrite");
						}
					}
				}
			}

		} catch (ServerException e) {
			ServerLogger.debugThread(e);
		}
		
		return;
	}

	/**
	 * Adds the firewall policy from the upgrade template to every domain's firewall policy pool,
	 * for SEPE only. The product check comes before the argument check, so other products return
	 * quietly even with null arguments. Any exception inside the try, including a missing All
	 * Adapters group, is logged and rethrown as a ServerException, and the template stream is
	 * always closed.
	 */
	public static void addQuarantineFwPolicyToPool(ConfigManager manager, GUID transactionId, SemConfigRoot root) throws ServerException {
		ServerLogger.debugThreadInfo("addQuarantineFwPolicyToPool > Adding Quarantine FW Policies to the pool");
		if (!LicenseUtils.getProductType().equals("SEPE")) {
			ServerLogger.debugThreadWarning("addQuarantineFwPolicyToPool > Quarantine FW Policies are not for SBE");
			return;
		}
		if (manager == null || transactionId == null || root == null)
		{
			ServerLogger.debugThreadWarning("addQuarantineFwPolicyToPool > Null Input parameters");
			throw new IllegalArgumentException("Null Input Parameters");
		}

		 InputStream dspIS = null;
        try {
			TemplateManager.clear();
			dspIS = UpgradeUtil.class.getResourceAsStream("default_shared_policies_template_upgrade_Tesla_to_Ferrari.xml");
			Template defaultPoliciesTmpl = TemplateManager.getTemplate(dspIS);
			AbstractSchema da = AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
			SchemaContainer container = (SchemaContainer) da;
			FwFirewallPolicy fwPolicy = null;
			// Only the first FwFirewallPolicy child is used; if the template holds none, no domain
			// is changed.
			for(AbstractSchema subContainer : container.getChildren())
			{
			    if(subContainer != null)
			    {
			        if (subContainer instanceof FwFirewallPolicy)
			        {
			            fwPolicy = (FwFirewallPolicy)subContainer;
			            break;
			        }
			    }
			}
				    
			if(fwPolicy != null)
			{
			    //Get all domains from configroot and add fwfirewall policy to pool
			    SemDomainArray domainArray = root.getSemDomainArray();
			    for (int i = 0; i < domainArray.getObjReferenceCount(); i++)
			    {
			        ObjReference domainReference = domainArray.getObjReference(i);
			        GUID domainGUID = new GUID(domainReference.getTargetId());
			        SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
			    
			        ObjectPool objPool  = domain.getObjectPool();
			        FwFirewallPolicyPool fwPool = objPool.getOptFwFirewallPolicyPool();
			        // Names of the policies already pooled are collected so that adjustObjectName
			        // can give the added policy a distinct name.
			        Set<String> existingFwNames = new HashSet<String>();
			        if(fwPool != null)
			        {
			            //Collect existing names to avoid name conflicts
			            Vector<ObjReference> objs = fwPool.getObjReference();
			            for(ObjReference obj : objs)
			            {
			                FwFirewallPolicy policy  = manager.getFwFirewallPolicyObject(new GUID(obj.getTargetId()), new GUID(domain.getId()), transactionId);
			                if(policy != null)
			                {    
			                    existingFwNames.add(policy.getName());
			                }
			            }
			        }
			        else
			        {
			            fwPool = new FwFirewallPolicyPool();
			            fwPool.setI(Utility.calculateHash(domain.getId()+fwPool.getObjectTypeName())); 
			            objPool.setOptFwFirewallPolicyPool(fwPool);
			        }
			         
			        // For each domain the policy gets new ids, a distinct name and that domain's
			        // All Adapters group id, all before the add.
			        idWasher.resetTopLevelObjectIDs(fwPolicy, domain);
	                adjustObjectName(fwPolicy, existingFwNames);
	                existingFwNames.add(fwPolicy.getName());
	                //adapter id need to replaced with new one
	                replaceFirewallPolicyAdapterId(manager, transactionId, domain.getId(), fwPolicy);
	                // The object returned by the add replaces fwPolicy; that object is what the
	                // pool reference and the next domain use.
	                fwPolicy = manager.addFwFirewallPolicyObject(fwPolicy, new GUID(domain.getId()), transactionId);
	                
	                fwPool.addObjReference(new ObjReferenceAdapter(fwPolicy, domain));
	                ServerLogger.debugThreadInfo("addQuarantineFwPolicyToPool > domainId: "+domain.getId()+"  Firewall Policy Id: "+
	                	fwPolicy.getId()+" Firewall Policy Name: "+fwPolicy.getName());
	                // The domain is saved with Overwrite so that the new pool reference is stored.
	                manager.updateTopLevelObject(domain, domainGUID, transactionId, "Overwrite");
	            }
	        }
		} catch (Exception ex) {
			ServerLogger.log(Level.SEVERE, "Migrate FwFirewallPolicy fail, exception-->"+ex.getMessage());
			throw new ServerException(ex);
		} finally {
			IOUtilities.closeInputStream(dspIS);
		}
	
	}
	
	
	/**
	 * Points the All Adapters references in the policy's baseline rules at this domain's All
	 * Adapters group. A missing group id throws IllegalArgumentException. A policy without a rule
	 * system or without baseline rules is left unchanged.
	 */
	private static void replaceFirewallPolicyAdapterId(ConfigManager manager, GUID transactionId, String domainId, FwFirewallPolicy firewallPolicy) throws Exception{
		
		if (manager == null || transactionId == null)
		{
			ServerLogger.debugThreadWarning("replaceFirewallPolicyAdapterId > Null Input parameters");
			throw new IllegalArgumentException("Null Input Parameters");
		}
        //adapter id need to replaced with new one
        String allAdapterGroupId = getAllAdapterFwNetworkInterfaceGroupId(manager, transactionId, domainId);
        if(allAdapterGroupId == null) {
        	ServerLogger.debugThreadWarning("replaceFirewallPolicyAdapterId > Id not found for all Adapter");
			throw new IllegalArgumentException("Id not found for FwNetworkInterfaceGroup - all Adapter");
        }
        FirewallRuleSystem ruleSystem = firewallPolicy.getOptFirewallRuleSystem();
        if(ruleSystem != null) {
        	BaselineFirewallRuleArray baselineRule = ruleSystem.getOptBaselineFirewallRuleArray();
        	if (baselineRule != null) {
        		replaceFirewallRuleFwNetworkInterfaceTriggerTargetId(baselineRule.getFirewallRule(), allAdapterGroupId);
        	}
        }
        
	}
    
	/**
	 * Every FwNetworkInterfaceTrigger reference named "All Adapters", compared ignoring case, gets
	 * the new target id; each rule must have a trigger condition.
	 */
	private static void replaceFirewallRuleFwNetworkInterfaceTriggerTargetId(Vector<FirewallRule> allRules, String allAdapterGroupId) {
		
		for(FirewallRule rule : allRules){
			TriggerCondition trigger = rule.getTriggerCondition();
			FwNetworkInterfaceTrigger interfaceTrigger = trigger.getOptFwNetworkInterfaceTrigger();
			if(interfaceTrigger != null) {
				for(ObjReference obj : (Vector<ObjReference>) interfaceTrigger.getObjReference()) {
					if(obj.getName().equalsIgnoreCase("All Adapters")) {
						ServerLogger.debugThreadSevere("replaceFirewallRuleFwNetworkInterfaceTriggerTargetId > Replaced Id for all Adapter");
						obj.setTargetId(allAdapterGroupId);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the ID of the FwNetworkInterfaceGroup named All Adapters in the domain, or null if
	 * there is none. With several such rows, the first one returned is used, in no defined order.
	 * Null arguments throw IllegalArgumentException before any query runs.
	 */
	private static String getAllAdapterFwNetworkInterfaceGroupId(ConfigManager manager, GUID transactionId, String domain_Id) 
												throws MetadataException, SQLException, ServerException{

		if (manager == null || transactionId == null || domain_Id == null)
		{
			ServerLogger.debugThreadWarning("replaceFirewallPolicyAdapterId > Null Input parameters");
			throw new IllegalArgumentException("Null Input Parameters");
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sqlBuf = new StringBuffer();

		String ID = null;
		
		try {
			Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
			sqlBuf.append("select ID from BASIC_METADATA"
					+" WHERE TYPE='FwNetworkInterfaceGroup' "
					+"AND NAME = 'All Adapters' AND DOMAIN_ID=?");
			pstmt = con.prepareStatement(sqlBuf.toString());
			pstmt.setString(1, domain_Id);
			rs = pstmt.executeQuery();
			
			if (rs != null) {				
				if (rs.next()) {
					ID = rs.getString("ID");
					ServerLogger.debugThreadSevere(" All Adapter Id from DB: "+ID);					
				}				
			}
		}finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
		return ID;
    }
}
