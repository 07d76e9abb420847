package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.FiltersUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.xml.sax.SAXException;

public class LuServerUtility {
	
	/******************* Constants related to LU content ********************/
	// In version as of the database of the Admin console.
	public static final int VER_5X     = 5;
	public static final int VER_10X    = 10;
	public static final int VER_11X    = 11;
	/**
	 * As plain ints the versions order as 5 < 10 < 11 < 120 < 121 < 1212 < 1215 < 1216. VER_UNKN,
	 * at 999, falls between 121 and 1212 in that ordering.
	 */
	public static final int VER_12O    = 120;
	public static final int VER_121    = 121;
	public static final int VER_121RU2 = 1212;
    public static final int VER_121RU5 = 1215;
    public static final int VER_121RU6 = 1216;
	/**
	 * Must name the newest constant above, and it must be moved whenever a newer version is added.
	 */
	public static final int VER_LATEST = VER_121RU6;
	// For comparison.
	public static final int VER_COMP   = -1;
	public static final int VER_UNKN   = 999;
	

	// Catalog names.
	public static final String LU_CAT_AVDEF    = "AV_DEFS";
	public static final String LU_CAT_DEC_ABI  = "DEC_ABI";
	public static final String LU_CAT_PTS      = "PTS";
	public static final String LU_CAT_SYN_APPS = "SYN_APPS";
	public static final String LU_CAT_IPS      = "IPS";
	public static final String LU_CAT_HI       = "HI";
	public static final String LU_CAT_SUBMISSION_CONTROL = "SUBMISSION_CONTROL";
	public static final String LU_CAT_IRON = "IRON";
	// CIDS signatures
	public static final String LU_CAT_CIDS = "CIDS";
	public static final String LU_CAT_BASH = "BASH";
	public static final String LU_CAT_EFAVT = "EFAVT";
	// Product display names, keyed by category and major version.
	private static final String LU_PTS_PRODUCT_12  = "\u0042\u0065\u0068\u0061\u0076\u0069\u006f\u0072\u0020\u0041\u006e\u0064\u0020\u0053\u0065\u0063\u0075\u0072\u0069\u0074\u0079\u0020\u0048\u0065\u0075\u0072\u0069"
			+ "\u0073\u0074\u0069\u0063\u0073";
	private static final String LU_IPS_PRODUCT_11  = "IPS Signatures";
	private static final String LU_CIDS_PRODUCT_12 = "CIDS Signatures";
	private static final String LU_EFAVT_PRODUCT_12 = "Extended File Attributes and Signatures"; 
	/**
	 * Keys pair a category with a major version string, for example (IPS, "12"). IPS under "12"
	 * maps to the CIDS product name, and IPS under "11" maps to the IPS name. A lookup with any
	 * other pair finds nothing.
	 */
	private static HashMap<ImmutablePair<String, String>, String> ProductMapping = new HashMap<ImmutablePair<String, String>, String>();
	static{
		ProductMapping.put(new  ImmutablePair<String,String>(LU_CAT_PTS,"12"), LU_PTS_PRODUCT_12);
		ProductMapping.put(new  ImmutablePair<String,String>(LU_CAT_IPS, "11"), LU_IPS_PRODUCT_11);
		ProductMapping.put(new  ImmutablePair<String,String>(LU_CAT_IPS, "12"), LU_CIDS_PRODUCT_12);
		ProductMapping.put(new  ImmutablePair<String,String>(LU_CAT_EFAVT, "12"), LU_EFAVT_PRODUCT_12);
	}
	private static String IronSettings="Iron Settings";
    private static String IronWhiteList="Iron Whitelist";
    private static String IronRevocationList="Iron Revocation";
    private static String IronWhiteListDef="IronWL";
    private static String IronRevocationListDef="IronRevoke";

	private static final String ApPoralList = "SRTSP";
	private static final String ApPoralListDef = "ApPortal";
	private static final String AVSMR = "SMR Definitions";
	private static final String AVSMRDef = "SMRDefs";
	private static final String AVDef = "Virus Definitions";
	private static final String RAVDef = "Virus R Definitions";
	/**********************************************************************/

	/********************  For LU content below *************************/
	// Each array contains the names of all corresponding categories.
	public final static String[] CONTENT_5X =  {""};
	final static String[] CONTENT_10X = {LU_CAT_AVDEF};
	public final static String[] CONTENT_11X = {LU_CAT_AVDEF, LU_CAT_DEC_ABI, LU_CAT_PTS, LU_CAT_SYN_APPS, LU_CAT_IPS, LU_CAT_SUBMISSION_CONTROL};
	/**
	 * Content categories for version 12. The MINIMAL list is the same set without AV_DEFS.
	 */
	final static String[] CONTENT_12X = {LU_CAT_AVDEF, LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_EFAVT};
	final static String[] CONTENT_MINIMAL_12X = {LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_EFAVT};
	/**
	 * The 12_6 lists are the 12 lists with HI added at the end. The MINIMAL variant again drops
	 * AV_DEFS.
	 */
	final static String[] CONTENT_12_6 = {LU_CAT_AVDEF, LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_EFAVT, LU_CAT_HI};
	final static String[] CONTENT_MINIMAL_12_6 = {LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_EFAVT, LU_CAT_HI};
	/**
	 * The legacy minimal list keeps only IPS, dropping AV_DEFS.
	 */
	final static String[] CONTENT_LEGACY = {LU_CAT_AVDEF, LU_CAT_IPS};
	final static String[] CONTENT_LEGACY_MINIMAL = {LU_CAT_IPS};
	
	public static final String VERSION_121 = "12.1.0.0";
	
	public final static String LU_PACKAGE_SUFFIX = "Defs.zip";

	/**
	 * Same value as LU_CAT_IPS, so IDS content uses the IPS category name.
	 */
	public final static String LU_CAT_IDS_NAME = LU_CAT_IPS;

	public final static String LU_CAT_AV_NAME = "V";
	public final static String LU_CAT_RAV_NAME = "RV";
	public final static String LU_CAT_AV_SMR_NAME = "SMR";
	public final static String LU_CAT_PTS_NAME = "Bash";
	public final static String LU_CAT_IRON_NAME = "Iron";
	public final static String CIDS_DISPLAY_NAME = "Client Intrusion Detection System signatures 12.1 Hub";
	
	public final static String HI_WINDOWS_DISPLAY_NAME = "Windows Host Integrity templates 12.1";
	public final static String HI_MAC_DISPLAY_NAME = "Mac Host Integrity templates 12.1";
	
	/********************  For LU content below end *************************/

	/******************* Catalog updater related constants *******************/
	// LU error codes.
	public static final int LU_CATALOG_SUCCESS = 0;
	public static final int LU_CATALOG_FAIL_CREATE_DM = 1;
	public static final int LU_CATALOG_FAIL_PARSE_XML = 2;
	public static final int LU_CATALOG_FAIL_LU_UPDATE = 3;
	public static final int LU_CATALOG_COMMAND_ERROR = 4;
	/*******************************************************************************/

	public final static int NUM_CONTENT_REVISIONS = 10;
	public final static int NUM_COMMIT_CONTENTS = 5;
	
	//In some cases, we only need to extract part of package.
	public final static boolean EXTRACT_FULL_PACKAGE = true;
	
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes. The SBE value below is 120 minutes, i.e.
	 * 7,200,000 ms.
	 */
	private static final long DEFAULT_FIRST_LU_DELAY_EE = 30 * 60 * 1000l;
	private static final long DEFAULT_FIRST_LU_DELAY_SBE = 120 * 60 * 1000l;
	public final static String LU_SERVER_DEFAULT_LANGUAGE = "English";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. The L suffix keeps the product in long arithmetic.
	 */
	private static final long TIME_MILLIS_ONE_DAY = 24*60*60*1000L;

	// Product display names.
	public final static String SAV_DISPLAY_NAME = "Symantec Endpoint Protection";
	public final static String SNAC_DISPLAY_NAME = "Symantec Network Access Control";

	private final static int ACTION_GET_MONIKER_LIST = 1;
	private final static int ACTION_SUSPEND_MONIKER_LIST = 2;
	private final static int ACTION_UNSUSPEND_MONIKER_LIST = 3;

	/**
	 * 60 * 1000 = 60,000 ms, i.e. one minute.
	 */
	private static final long OUT_TIME = 60*1000L;

	private static final int LU_UTIL_NO_ERROR = 0;
	private static final int LU_UTIL_GET_VERSION_ERROR = 1;
	private static final int LU_UTIL_ARGUMENT_ERROR = 2;
	private static final long LU_UNAVAILABLE_VERSION_LONG = 0;
	/**
	 * Resolved once at class load, one directory above catalina.home, then into bin. If
	 * catalina.home is unset, string concatenation puts the literal text "null" at the front of
	 * the path.
	 */
	private static final String LU_UTIL_EXE_PATH = System.getProperty("catalina.home")+File.separator+".."+File.separator+"bin"+File.separator+"LuUtil.exe";
	private static final String LU_INSDLL_FILE_NAME = "LUINSDLL.DLL";
	private static final String COMMAND_GET_VERSION = "-getVersion";

	private static final String VERSION = "version:";

	private static final String FERRARI_DEPRECATED = "Ferrari";
	private static final String RU5= "RU5";

    private static final String PORSCHE = "Porsche";
    private static final String RU6 = "RU6";
    
	// Content name prefixes, mapped to ping types below.
	static final String AV_V11_WIN32_PREFIX = "SESC Virus Definitions Win32";
	static final String AV_V11_WIN64_PREFIX = "SESC Virus Definitions Win64 (x64)";
	static final String AV_WIN32_PREFIX = "SEPC Virus Definitions Win32";
	static final String AV_WIN64_PREFIX = "SEPC Virus Definitions Win64 (x64)";
	static final String AV_WIN32_R_PREFIX = "SEPC Virus R Definitions Win32 ";
	static final String AV_WIN64_R_PREFIX = "SEPC Virus R Definitions Win64 (x64) ";
    static final String SRTSP_PREFIX = "SEPC SRTSP";
	static final String SMR_DEFINITIONS_PREFIX = "SEPC SMR Definitions";
	static final String DECOMPOSER_PREFIX ="Decomposer";
	static final String PTS_ENGINE_WIN32_PREFIX = "SEP PTS Engine Win32";
	static final String PTS_ENGINE_WIN64_PREFIX = "SEP PTS Engine Win64";
	static final String PTS_CONTENT_PREFIX = "PTS Content";
	static final String BASH_PREFIX = "SEPC Behavior And Security Heuristics";
	static final String KNOWN_AAPLICATION_PREFIX = "Symantec Known Application System";
	static final String SYMC_SECURITY_CONTENT_A1_Win32_PREFIX = "Symantec Security Content A1";
	static final String SYMC_SECURITY_CONTENT_A1_Win64_PREFIX =  "Symantec Security Content A1-64";
	static final String SYMC_SECURITY_CONTENT_B1_Win32_PREFIX = "Symantec Security Content B1";
	static final String SYMC_SECURITY_CONTENT_B1_Win64_PREFIX =  "Symantec Security Content B1-64";
	static final String IPS_SIG_WIN32_PREFIX = "SESC IPS Signatures Win32";
	static final String IPS_SIG_WIN64_PREFIX = "SESC IPS Signatures Win64";
	static final String CIDS_SIG_PREFIX = "SEPC CIDS Signatures";
	static final String IRON_WHILELIST_PREFIX = "SEPC Iron Whitelist";
	static final String IROM_REVOKATION_PREFIX = "SEPC Iron Revocation List";
	static final String  IRON_SETTINGS_PREFIX= "SEPC Iron Settings";
	static final String SUBMISSION_CONTROL_SESC_PREFIX =  "SESC Submission Control Data";
	static final String SUBMISSION_CONTROL_SEPC_PREFIX =  "SEPC Submission Control Data";
	static final String EFAVT_PREFIX = "SEPC Extended File Attributes and Signatures";
	
	
	/**
	 * Keys are content-name prefixes, and the trailing spaces in the two R definition prefixes are
	 * part of their keys. Each A1 and B1 Win32 prefix is itself a prefix of its Win64 counterpart.
	 * Both entries in each pair give the same type (10 or 11), so a 64-bit name yields the same
	 * ping type whichever entry it matches.
	 */
	static final HashMap<String, Integer> contentPingTypeMapping = new HashMap<String, Integer>();
	static{
		contentPingTypeMapping.put(AV_V11_WIN32_PREFIX, 1);
		contentPingTypeMapping.put(AV_V11_WIN64_PREFIX, 1);
		contentPingTypeMapping.put(AV_WIN32_PREFIX, 1);
		contentPingTypeMapping.put(AV_WIN64_PREFIX, 1);
		contentPingTypeMapping.put(AV_WIN32_R_PREFIX, 2);
		contentPingTypeMapping.put(AV_WIN64_R_PREFIX, 2);
		contentPingTypeMapping.put(SRTSP_PREFIX, 3);
		contentPingTypeMapping.put(SMR_DEFINITIONS_PREFIX, 4);
		contentPingTypeMapping.put(DECOMPOSER_PREFIX, 5);
		contentPingTypeMapping.put(PTS_ENGINE_WIN32_PREFIX, 6);
		contentPingTypeMapping.put(PTS_ENGINE_WIN64_PREFIX, 6);
		contentPingTypeMapping.put(PTS_CONTENT_PREFIX, 7);
		contentPingTypeMapping.put(BASH_PREFIX, 8);
		contentPingTypeMapping.put(KNOWN_AAPLICATION_PREFIX, 9);
		contentPingTypeMapping.put(SYMC_SECURITY_CONTENT_A1_Win32_PREFIX, 10);
		contentPingTypeMapping.put(SYMC_SECURITY_CONTENT_A1_Win64_PREFIX, 10);
		contentPingTypeMapping.put(SYMC_SECURITY_CONTENT_B1_Win32_PREFIX, 11);
		contentPingTypeMapping.put(SYMC_SECURITY_CONTENT_B1_Win64_PREFIX, 11);
		contentPingTypeMapping.put(IPS_SIG_WIN32_PREFIX, 12);
		contentPingTypeMapping.put(IPS_SIG_WIN64_PREFIX, 12);
		contentPingTypeMapping.put(CIDS_SIG_PREFIX, 13);
		contentPingTypeMapping.put(IRON_WHILELIST_PREFIX, 14);
		contentPingTypeMapping.put(IROM_REVOKATION_PREFIX, 15);
		contentPingTypeMapping.put(IRON_SETTINGS_PREFIX, 16);
		contentPingTypeMapping.put(SUBMISSION_CONTROL_SESC_PREFIX, 17);
		contentPingTypeMapping.put(SUBMISSION_CONTROL_SEPC_PREFIX, 17);
		contentPingTypeMapping.put(EFAVT_PREFIX, 18);
		
	}
	
	/**
	 * Declared volatile so that once a fully built map is assigned, other threads see that new
	 * reference.
	 */
	private static volatile HashMap<String, String> monikerToContenMapping = null;
	/**
	 * Delegates to the single LuCatalogExe instance. Both force and lockLU are passed through
	 * unchanged.
	 */
	public static boolean syncCatalog(boolean force, boolean lockLU) throws IOException, InterruptedException{
		boolean result = false;
		result = LuCatalogExe.getInstance().doUpdate(force, lockLU);
		return result;
	}
	
	public static boolean cleanupCatalog() throws IOException, InterruptedException{
		boolean result = false;
		result = LuCatalogExe.getInstance().doCleanup();
		return result;
	}
	
	public static void addNewFiltersInLuConfig(LuSesmContentCatalog luCatalog, ConfigManager manager) throws ServerException, Exception{
		GUID transactionId = null;
		try {
			transactionId = manager.startTransaction();
			SemLocalSettings dbLocalSettings = manager.getSemLocalSettings(transactionId);
			ScmLicense license = new ScmLicense(ProductProperties.getProductType());
			String siteId = dbLocalSettings.getSiteId();
			SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
			Set<String> luCategoryNames = new HashSet<String>();
			boolean needUpdateDB = false;
			LuConfig luConfig = site.getOptLuConfig();
			// With no LuConfig on the site, nothing is added and needUpdateDB stays false.
			if (null != luConfig){
				LuCategories luCategories = luConfig.getOptLuCategories();
				if (null == luCategories) {
					ServerLogger.log(Level.SEVERE, "luCategories is null while adding new filters in LuConfig.");
					return;
				}
				
				Vector<LuCategory> categories = luCategories.getLuCategory();
				for(LuCategory luCategory : categories){
					luCategoryNames.add(luCategory.getCategoryName());
				}
				for(int i = 0; i < luCatalog.getLuContentCategoryGroupCount(); i++){
					LuContentCategoryGroup group = luCatalog.getLuContentCategoryGroup(i);
					// Only groups whose name is exactly "SECURITY" are scanned. The comparison is
					// case-sensitive, and all other groups are ignored.
					if(group.getName().equals("SECURITY")){
						for (int j = 0; j <group.getLuContentCategoryCount(); j++){
							LuContentCategory category = group.getLuContentCategory(j);
							// A catalog category is added only if the license qualifies it, it is
							// not already in the site config, and the license does not list it as
							// a known category. The set of existing names is filled once before
							// the loop.
							if(null != license && license.isQualifiedLuContentCategory(category.getName()) && 
									!luCategoryNames.contains(category.getName()) && (!license.isKnownCategory(category.getName()))){
								needUpdateDB = true;
								ServerLogger.log(Level.SEVERE, "Adding new filter: " + category.getName());
								System.out.println(category.getName());
								LuCategory luCategory = new LuCategory();
								luCategory.setCategoryName(category.getName());
								luCategory.setOptFilters(FiltersUtility.getFilters(category.getName()));
								// This appends to the LuCategories held inside the site object, so
								// the updateTopLevelObject call on the site below persists the new
								// category.
								luCategories.addLuCategory(luCategory);
							}
						}
					}
				}
				System.out.println(luConfig.getString());
			}
			// The site is written back only when at least one category was added. Otherwise the
			// read-only transaction is discarded in the finally block.
			if (needUpdateDB) {
				ServerLogger.log(Level.SEVERE, "Updating the LuConfig in DB.");
				manager.updateTopLevelObject(site, null, transactionId, "Overwrite");
				manager.commitTransaction(transactionId);
				// Cleared right after the commit so the finally block does not try to roll back a
				// transaction that has already been committed.
				transactionId = null;
			}
		} finally {
		// Any transaction still open here is rolled back. That covers an exception, the early
		// return when luCategories is null, a site with no LuConfig, and a run that added nothing.
		// Only a committed run clears transactionId first, so a committed transaction is never
		// rolled back.
		if (null != transactionId) {
			manager.rollbackTransaction(transactionId);
		}
		}
	}

	/**
	 * Get lu downloaded content array using the config manager chosen by forUpdate.
	 *
	 * @param transactionId
	 * @return
	 * @throws ServerException
	 */
	public static LuDownloadedContentArray getDownloadedContentArray(
			GUID transactionId, boolean forUpdate) throws ServerException {

		// The config root always comes from the read-only manager. Only the final fetch of the
		// array uses the manager chosen by forUpdate.
		SemConfigRoot semConfigRoot=ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);
		GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
		// Each missing link in the chain (global pool, downloaded content pool, reference) yields
		// null rather than an exception, so callers must handle null.
		if(null == globalObjPool){
			return null;
		}
		LuDownloadedContentPool downloadedCntPool = globalObjPool.getOptLuDownloadedContentPool();
		if(null == downloadedCntPool){
			return null;
		}
		ObjReference downloadedCntArrayRef = downloadedCntPool.getObjReference();
		if(null == downloadedCntArrayRef){
			return null;
		}
		GUID luCntGuid = new GUID(downloadedCntArrayRef.getTargetId());

		LuDownloadedContentArray contentArray = getConfigManager(forUpdate).getLuDownloadedContentArray(luCntGuid, null, transactionId);

		return contentArray;
	}
	
	
	/**
	 * Get lu downloaded content array using the config manager chosen by forUpdate.
	 * @param manager
	 * @param transactionId
	 * @return
	 * @throws ServerException
	 */
	public static LuDownloadedContentArray getDownloadedContentArray(
			ConfigManager manager, GUID transactionId, boolean forUpdate) throws ServerException {

		// As in the overload above, the root is read through the read-only manager, and forUpdate
		// affects only the array fetch.
		SemConfigRoot semConfigRoot=ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);
		GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
		if(null == globalObjPool){
			return null;
		}
		LuDownloadedContentPool downloadedCntPool = globalObjPool.getOptLuDownloadedContentPool();
		if(null == downloadedCntPool){
			return null;
		}
		ObjReference downloadedCntArrayRef = downloadedCntPool.getObjReference();
		if(null == downloadedCntArrayRef){
			return null;
		}
		GUID luCntGuid = new GUID(downloadedCntArrayRef.getTargetId());

		LuDownloadedContentArray contentArray = getConfigManager(forUpdate).getLuDownloadedContentArray(luCntGuid, null, transactionId);
		
		
		return contentArray;
	}
	
	
	// Default number of content revisions; larger company sizes keep more.
	public static int getDefaultNumberOfRevisions(){
	    // SEPSB always keeps 12 revisions. Other products keep 90 for company size 0, 42 for size
	    // 1 and 21 for size 2. Any other size falls back to 12.
	    int number = 12;
		if(!LicenseUtils.getProductType().equals("SEPSB")){
			int companySize = ScmProperties.getCompanySize();
			if (2 == companySize) {
			    number = 21;
			} else if (1 == companySize) {
			    number = 42;
			} else if (0 == companySize) {
			    number = 90;
			}
		}
		return number;
	}
	
	/**
	 * Get lu downloaded content array using a given config manager.
	 * @param manager
	 * @param transactionId
	 * @return
	 * @throws ServerException
	 */
	public static LuDownloadedContentArray getDownloadedContentArray(
			ConfigManager manager, GUID transactionId) throws ServerException {

		// The root is read through the read-only manager, while the array is read through the
		// manager passed in.
		return getDownloadedContentArray(manager, getSemConfigRoot(transactionId), transactionId);
	}

	private static SemConfigRoot getSemConfigRoot(GUID transactionId)
	throws ServerException {
		return ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);
	}

	private static LuDownloadedContentArray getDownloadedContentArray(
			ConfigManager manager, SemConfigRoot semConfigRoot, GUID transactionId) throws ServerException {
		GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
		if(null == globalObjPool){
			return null;
		}
		LuDownloadedContentPool downloadedCntPool = globalObjPool.getOptLuDownloadedContentPool();
		if(null == downloadedCntPool){
			return null;
		}
		ObjReference downloadedCntArrayRef = downloadedCntPool.getObjReference();
		if(null == downloadedCntArrayRef){
			return null;
		}
		GUID luCntGuid = new GUID(downloadedCntArrayRef.getTargetId());
		LuDownloadedContentArray contentArray = null;
		// A null transactionId selects the lookup that runs outside any transaction. Otherwise the
		// array is read inside the given transaction.
		if (transactionId == null) {
			contentArray = manager.getLuDownloadedContentArray(luCntGuid, null);
		} else {
			contentArray = manager.getLuDownloadedContentArray(luCntGuid, null, transactionId);
		}
		return contentArray;
	}
	
	public static LuSesmContentCatalog getLuSesmContentCatalogForInstall(Connection conn) throws SQLException, SAXException, IOException, ValidationException {
		// The cast requires the stored BASIC_METADATA object of this type to be a
		// LuSesmContentCatalog. Any other type throws ClassCastException.
		return (LuSesmContentCatalog)getUniqueMetadataForInstall(conn, "BASIC_METADATA", "LuSesmContentCatalog", null);
	}

	public static LuDownloadedContentArray getDownloadedContentArrayForInstall(Connection conn) throws SQLException, SAXException, IOException, ValidationException {
		// The cast requires the stored object to be a LuDownloadedContentArray. Any other type
		// throws ClassCastException.
		return (LuDownloadedContentArray)getUniqueMetadataForInstall(conn, "BASIC_METADATA", "LuDownloadedContentArray", null);
	}
	
}
