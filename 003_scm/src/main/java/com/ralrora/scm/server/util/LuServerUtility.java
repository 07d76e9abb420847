/*
 * Groups the server's LiveUpdate content handling as static helpers over the configuration store.
 * It reads and rewrites the downloaded content array, the content catalog and the local site's LU
 * config. It stores each downloaded file as a BINARY_FILE row with a PhysicalFile record pointing
 * at it, and writes the array, config and catalog as XML into the outbox folder. For client
 * packages, a client version string becomes a VER_* number which, with platform, package type and
 * size flags, selects categories, client monikers and the stored files to extract and zip.
 * updateAndForcePublishInventory chains the maintenance steps, and addContentBinaryFile,
 * addPhysicalFile and cleanupLuDownloadedContent hold the shared content-directory mutex while
 * they work.
 */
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
import com.ralrora.scm.util.ErrorCode;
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

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatforms;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.ContentsCleaner;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.liveupdate.delta.DeltaResult;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import java.util.Arrays;
import java.util.Comparator;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.liveupdate.ContentCleaner;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.common.configobject.schema.LegacyMoniker;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.CompressParams;
import com.ralrora.scm.common.configobject.schema.DecompressParams;
import com.ralrora.scm.common.configobject.schema.DeltaOptions;
import com.ralrora.scm.common.configobject.schema.DeltaParameters;
import com.ralrora.scm.common.configobject.schema.DeltaParams;
import com.ralrora.scm.common.configobject.schema.FullFileInfo;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.util.FileUtils;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ZipUtil;
import java.util.StringTokenizer;
import java.util.Hashtable;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import com.ralrora.scm.common.configobject.schema.FirstLuState;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.RunCommandHandler;
import java.io.FileFilter;
import java.io.OutputStreamWriter;
/**
 * Holds no instance state. Its shared static state is the two lookup maps filled at class load and
 * the moniker-to-content map that getContentDetails builds on first use.
 */
public class LuServerUtility {
	
	/******************* Constants related to LU content ********************/
	// In version as of the database of the Admin console.
	public static final int VER_5X     = 5;
	public static final int VER_10X    = 10;
	public static final int VER_11X    = 11;
	/**
	 * The numbers still grow in release order even though they don't follow the digits alone: 5,
	 * 10, 11, 120 (12.0), 121 (12.1), then 1212, 1215 and 1216 for the later 12.1 releases.
	 * Because of that ordering, every ">= VER_x" test in this class means "this release or later".
	 */
	public static final int VER_12O    = 120;
	public static final int VER_121    = 121;
	public static final int VER_121RU2 = 1212;
    public static final int VER_121RU5 = 1215;
    public static final int VER_121RU6 = 1216;
	/**
	 * Equals VER_121RU6 (1216), the highest value getVersionNumber returns for any version string.
	 */
	public static final int VER_LATEST = VER_121RU6;
	// For comparison.
	public static final int VER_COMP   = -1;
	/**
	 * Returned for versions that compare below 0.0.0.0. At 999 it lies above VER_121 (121) but
	 * below VER_121RU2 (1212). So a test such as getVersionNumber(v) >= VER_121 in
	 * categoryIsRequired passes for it, while the >= VER_121RU2, VER_121RU5 and VER_121RU6 tests
	 * fail.
	 */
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
	/**
	 * These three texts and LU_PTS_PRODUCT_12 are substrings that findMatchingMonikor requires in
	 * a registration's client product name. They are reached only through ProductMapping.
	 */
	private static final String LU_IPS_PRODUCT_11  = "IPS Signatures";
	private static final String LU_CIDS_PRODUCT_12 = "CIDS Signatures";
	private static final String LU_EFAVT_PRODUCT_12 = "Extended File Attributes and Signatures"; 
	/**
	 * Keyed by (category name, client major version) exactly as findMatchingMonikor builds the
	 * pair. For example, (IPS, "12") yields the CIDS product text and (IPS, "11") the IPS one. A
	 * pair with no entry, such as (HI, "12") or (IPS, "13"), gives null, and findMatchingMonikor
	 * then returns no moniker for that category.
	 */
	private static HashMap<ImmutablePair<String, String>, String> ProductMapping = new HashMap<ImmutablePair<String, String>, String>();
	static{
		// Both IPS entries share the category and differ only by major version, so an 11.x client
		// matches the IPS product name and a 12.x client the CIDS one.
		ProductMapping.put(new  ImmutablePair<String,String>(LU_CAT_PTS,"12"), LU_PTS_PRODUCT_12);
		ProductMapping.put(new  ImmutablePair<String,String>(LU_CAT_IPS, "11"), LU_IPS_PRODUCT_11);
		ProductMapping.put(new  ImmutablePair<String,String>(LU_CAT_IPS, "12"), LU_CIDS_PRODUCT_12);
		ProductMapping.put(new  ImmutablePair<String,String>(LU_CAT_EFAVT, "12"), LU_EFAVT_PRODUCT_12);
	}
	/**
	 * Substrings that getCategoryDetails looks for in IRON client product names. IronWhiteListDef
	 * and IronRevocationListDef are the type names it returns for the first two; a settings
	 * product is returned as "IRON".
	 */
	private static String IronSettings="Iron Settings";
    private static String IronWhiteList="Iron Whitelist";
    private static String IronRevocationList="Iron Revocation";
    private static String IronWhiteListDef="IronWL";
    private static String IronRevocationListDef="IronRevoke";

	/**
	 * Product texts and type names with the same values as the literals getAllClientMonikors uses
	 * to classify AV_DEFS registrations: SRTSP becomes ApPortal, and SMR Definitions becomes
	 * SMRDefs.
	 */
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
	 * getContentListFromMatrix picks one of these lists for non-Mac platforms: the full list when
	 * option is 0, the MINIMAL one otherwise. The 12_6 lists equal the 12X lists plus HI, and the
	 * LEGACY pair serves 11.x and 12.0 clients.
	 */
	final static String[] CONTENT_12X = {LU_CAT_AVDEF, LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_EFAVT};
	final static String[] CONTENT_MINIMAL_12X = {LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_EFAVT};
	final static String[] CONTENT_12_6 = {LU_CAT_AVDEF, LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_EFAVT, LU_CAT_HI};
	final static String[] CONTENT_MINIMAL_12_6 = {LU_CAT_CIDS, LU_CAT_IRON, LU_CAT_BASH, LU_CAT_EFAVT, LU_CAT_HI};
	final static String[] CONTENT_LEGACY = {LU_CAT_AVDEF, LU_CAT_IPS};
	final static String[] CONTENT_LEGACY_MINIMAL = {LU_CAT_IPS};
	
	/**
	 * Same text as the 12.1 threshold literal that getVersionNumber, getAllClientMonikors,
	 * getAllCategoryNames and getContentNameForCategory compare versions against.
	 */
	public static final String VERSION_121 = "12.1.0.0";
	
	/**
	 * getContentNameForCategory and getAllCategoryNames append this same text to a stem. For
	 * example, "V" + "Defs.zip" gives "VDefs.zip" and "RV" + "Defs.zip" gives "RVDefs.zip".
	 */
	public final static String LU_PACKAGE_SUFFIX = "Defs.zip";

	public final static String LU_CAT_IDS_NAME = LU_CAT_IPS;

	/**
	 * Zip name stems that getContentNameForCategory produces: V or RV for AV_DEFS depending on the
	 * reduced flag, SMR for SMRDefs, Bash for PTS and Iron for IRON.
	 */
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
	 * 30 * 60 * 1000 = 1,800,000 ms (30 minutes) and 120 * 60 * 1000 = 7,200,000 ms (2 hours).
	 * These are the same offsets getFirstLUTime adds to the current time for the two product
	 * cases.
	 */
	private static final long DEFAULT_FIRST_LU_DELAY_EE = 30 * 60 * 1000l;
	private static final long DEFAULT_FIRST_LU_DELAY_SBE = 120 * 60 * 1000l;
	public final static String LU_SERVER_DEFAULT_LANGUAGE = "English";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. cleanupNonReferredLuDownloadedContent writes out the
	 * same product as its age cut-off.
	 */
	private static final long TIME_MILLIS_ONE_DAY = 24*60*60*1000L;

	// Product display names.
	public final static String SAV_DISPLAY_NAME = "Symantec Endpoint Protection";
	public final static String SNAC_DISPLAY_NAME = "Symantec Network Access Control";

	/**
	 * Same codes that processCatalogMonikerList's switch handles as the literals 1 (collect), 2
	 * (suspend) and 3 (unsuspend).
	 */
	private final static int ACTION_GET_MONIKER_LIST = 1;
	private final static int ACTION_SUSPEND_MONIKER_LIST = 2;
	private final static int ACTION_UNSUSPEND_MONIKER_LIST = 3;

	/**
	 * 60 * 1000 = 60,000 ms, the same one-minute timeout that getWLUVersion passes to
	 * RunCommandHandler.run as a literal.
	 */
	private static final long OUT_TIME = 60*1000L;

	/**
	 * LuUtil.exe exit codes. getWLUVersion treats 0 as success and tests the literals 1 and 2 for
	 * its two logged error cases.
	 */
	private static final int LU_UTIL_NO_ERROR = 0;
	private static final int LU_UTIL_GET_VERSION_ERROR = 1;
	private static final int LU_UTIL_ARGUMENT_ERROR = 2;
	private static final long LU_UNAVAILABLE_VERSION_LONG = 0;
	/**
	 * Built once at class load from the catalina.home system property as
	 * <catalina.home>/../bin/LuUtil.exe, so a later change to the property is not seen.
	 * getWLUVersion checks that this file exists before running it.
	 */
	private static final String LU_UTIL_EXE_PATH = System.getProperty("catalina.home")+File.separator+".."+File.separator+"bin"+File.separator+"LuUtil.exe";
	/**
	 * Same file name that getWLUVersion appends to the LU client path; LuUtil.exe is asked to
	 * report this DLL's version.
	 */
	private static final String LU_INSDLL_FILE_NAME = "LUINSDLL.DLL";
	private static final String COMMAND_GET_VERSION = "-getVersion";

	/**
	 * Marker that getWLUVersion searches for in LuUtil.exe's standard output; the version is the
	 * trimmed text after it.
	 */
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
	 * Maps a content-name prefix to a ping type. getPingTypeForContentName returns the value of
	 * the first key found anywhere in the name, in HashMap iteration order. The Win32/Win64 pairs,
	 * the two submission-control prefixes and the A1/B1 prefixes whose 64-bit text contains the
	 * 32-bit text all share a number, so iteration order cannot change the result for those
	 * overlaps.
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
	 * Written only by initializeMonikerToContenMapping, which builds a complete map and then
	 * assigns it. volatile makes that finished map visible to other threads. Once set,
	 * getContentDetails does not rebuild it, so catalog changes made later are not reflected.
	 */
	private static volatile HashMap<String, String> monikerToContenMapping = null;
	/**
	 * Delegates to the LuCatalogExe singleton and returns its result; force and lockLU pass
	 * through unchanged. updateAndForcePublishInventory calls it with force true and lockLU false,
	 * and treats a false result only as a warning.
	 */
	public static boolean syncCatalog(boolean force, boolean lockLU) throws IOException, InterruptedException{
		boolean result = false;
		result = LuCatalogExe.getInstance().doUpdate(force, lockLU);
		return result;
	}
	
	/**
	 * Delegates to the LuCatalogExe singleton. updateAndForcePublishInventory treats a false
	 * result as fatal and throws.
	 */
	public static boolean cleanupCatalog() throws IOException, InterruptedException{
		boolean result = false;
		result = LuCatalogExe.getInstance().doCleanup();
		return result;
	}
	
	/**
	 * Adds an LuCategory, with filters from FiltersUtility, for each SECURITY-group catalog
	 * category that the license qualifies, that the local site's LuConfig lacks and that the
	 * license does not already know. Reads and writes run in a transaction opened here. The site
	 * is written back with Overwrite and committed only if at least one category was added.
	 */
	public static void addNewFiltersInLuConfig(LuSesmContentCatalog luCatalog, ConfigManager manager) throws ServerException, Exception{
		GUID transactionId = null;
		try {
			// transactionId is cleared only after a successful commit. The finally block therefore
			// rolls back in every other case: nothing added, luCategories missing, LuConfig
			// missing, or any exception.
			transactionId = manager.startTransaction();
			SemLocalSettings dbLocalSettings = manager.getSemLocalSettings(transactionId);
			ScmLicense license = new ScmLicense(ProductProperties.getProductType());
			String siteId = dbLocalSettings.getSiteId();
			SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
			// Names already configured on the site; a catalog category whose name is in this set
			// is skipped.
			Set<String> luCategoryNames = new HashSet<String>();
			boolean needUpdateDB = false;
			LuConfig luConfig = site.getOptLuConfig();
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
				// Only the group named SECURITY is scanned, so categories in other groups never
				// produce new filters.
				for(int i = 0; i < luCatalog.getLuContentCategoryGroupCount(); i++){
					LuContentCategoryGroup group = luCatalog.getLuContentCategoryGroup(i);
					if(group.getName().equals("SECURITY")){
						for (int j = 0; j <group.getLuContentCategoryCount(); j++){
							LuContentCategory category = group.getLuContentCategory(j);
							if(null != license && license.isQualifiedLuContentCategory(category.getName()) && 
									!luCategoryNames.contains(category.getName()) && (!license.isKnownCategory(category.getName()))){
								// Set once any category is added; it decides whether the site is
								// saved and the transaction committed.
								needUpdateDB = true;
								ServerLogger.log(Level.SEVERE, "Adding new filter: " + category.getName());
								System.out.println(category.getName());
								LuCategory luCategory = new LuCategory();
								luCategory.setCategoryName(category.getName());
								luCategory.setOptFilters(FiltersUtility.getFilters(category.getName()));
								luCategories.addLuCategory(luCategory);
							}
						}
					}
				}
				System.out.println(luConfig.getString());
			}
			if (needUpdateDB) {
				ServerLogger.log(Level.SEVERE, "Updating the LuConfig in DB.");
				// The changed site is written with Overwrite, then the commit makes it permanent.
				// The next line's null assignment stops the finally block from rolling it back.
				manager.updateTopLevelObject(site, null, transactionId, "Overwrite");
				manager.commitTransaction(transactionId);
				transactionId = null;
			}
		} finally {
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

		// Follows root, then global object pool, then downloaded-content pool, then the pool's
		// reference. Any missing link returns null, which callers read as "no content array exists
		// yet". The root always comes from the read-only manager; the array comes from the manager
		// that forUpdate selects.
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

		// getConfigManager(true) gives the writable manager, for callers that will change and save
		// the array (the deleteLuDownloadedContent methods). false gives the read-only one.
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
	    // Example: with the product type compared on the next line, companySize 2 gives 21, 1
	    // gives 42 and 0 gives 90. Any other size, or that product type, keeps 12.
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

		// Reads the root with the read-only manager inside transactionId, then resolves the array
		// through the given manager.
		return getDownloadedContentArray(manager, getSemConfigRoot(transactionId), transactionId);
	}

	private static SemConfigRoot getSemConfigRoot(GUID transactionId)
	throws ServerException {
		return ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);
	}

	/**
	 * Same pool chain as the public overloads, with the root passed in. This lets callers that
	 * already hold the root avoid a second read.
	 */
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
		// A null transactionId uses the manager's lookup that takes no transaction id; otherwise
		// the read joins the given transaction.
		if (transactionId == null) {
			contentArray = manager.getLuDownloadedContentArray(luCntGuid, null);
		} else {
			contentArray = manager.getLuDownloadedContentArray(luCntGuid, null, transactionId);
		}
		return contentArray;
	}
	
	/**
	 * Install-time readers go straight to the database through the given connection instead of
	 * ConfigManager. This one reads the catalog object row from BASIC_METADATA, or returns null
	 * when there is none.
	 */
	public static LuSesmContentCatalog getLuSesmContentCatalogForInstall(Connection conn) throws SQLException, SAXException, IOException, ValidationException {
		return (LuSesmContentCatalog)getUniqueMetadataForInstall(conn, "BASIC_METADATA", "LuSesmContentCatalog", null);
	}

	public static LuDownloadedContentArray getDownloadedContentArrayForInstall(Connection conn) throws SQLException, SAXException, IOException, ValidationException {
		return (LuDownloadedContentArray)getUniqueMetadataForInstall(conn, "BASIC_METADATA", "LuDownloadedContentArray", null);
	}

    /**
     * Returns the CONTENT column of the first matching row, parsed by AbstractSchema.readXML, or
     * null when no row matches. The table name is concatenated into the SQL and comes only from
     * this class's callers; type and id are bound as parameters.
     */
    private static AbstractSchema getUniqueMetadataForInstall(Connection conn, String table, String objType, String id)
            throws SQLException, SAXException, IOException, ValidationException {

        AbstractSchema object = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        InputStream is = null;

        try {
            // Only rows whose DELETED value is above zero are read. Each optional clause ends with
            // a space so the pieces join cleanly; type "SemSite" with an id gives "... where
            // DELETED > 0 AND TYPE=? AND ID=? ".
            String sql = "SELECT TOP 1 CONTENT FROM " + table + " where DELETED > 0 ";

            if (!StringUtilities.isEmpty(objType)) {
                sql += "AND TYPE=? ";
            }

            if (!StringUtilities.isEmpty(id)) {
                sql += "AND ID=? ";
            }

            stmt = conn.prepareStatement(sql);
            // The parameter index follows the order in which the clauses were appended. TYPE is
            // bound first and ID second, and with no objType the id becomes parameter 1.
            int i = 1;
            if (!StringUtilities.isEmpty(objType)) {
                stmt.setString(i++, objType);
            }
            if (!StringUtilities.isEmpty(id)) {
                stmt.setString(i++, id);
            }

            rs = stmt.executeQuery();

            // With TOP 1 and a single next(), whichever matching row the database returns first is
            // parsed.
            if (rs.next()) {
                is = rs.getBinaryStream("CONTENT");
                object = AbstractSchema.readXML(is);
            }
        } finally {
            // The stream, result set and statement are all closed even when parsing throws; the
            // connection belongs to the caller and stays open.
            IOUtilities.closeInputStream(is);
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return object;
    }

    /**
     * If there is already a record in the database for the specified
     * PROCESS_STATE.id field return true;
     * @param conn
     * @param stateId
     * @return
     */
    public static boolean isProcessStateEntyInDatabase(Connection conn, String stateId) {
        // Any SQLException is logged and yields false, so a failed query looks the same as a
        // missing row.
        boolean isProcessStateInDB = false;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            // The id is bound as a string and converted to CHAR(32) in the query before the
            // comparison with ID.
            String sql = "SELECT STATUS, TIME_STAMP, UPDATE_OWNER FROM PROCESS_STATE WHERE ID =CONVERT(CHAR(32),?)";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, stateId);

            rset = stmt.executeQuery();

            if (rset.next()) {
                isProcessStateInDB = true;
            }
        } catch (SQLException ex) {
            ServerLogger.log(Level.WARNING, "isProcessStateEntyInDatabase exception:" + ex.toString());
            ex.printStackTrace();
        } finally {            
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }

        return isProcessStateInDB;
    }


    /**
     * Will remove Suspended Packes from LuDownloadedContentArray.
     * Current package  count will be adjusted to reflect the change.
     * @param manager
     * @param transactionId
     * @return
     * @throws ServerException
     */
    public static int getPackageCount(ConfigManager manager, GUID transactionId) throws ServerException {
       
        LuDownloadedContentArray luDownloadedContentArray = getDownloadedContentArray(manager, transactionId);
        if(luDownloadedContentArray == null)
            return 0;
        // The count covers the in-memory array after suspended packages are dropped. Null
        // packages, and packages without a reference or without a stored SoftwarePackage, are kept
        // and counted.
        int packageCount = luDownloadedContentArray.getLuPackageContentCount();
        if(packageCount > 0) {
            for(int i = 0; i < packageCount; i++) {
                LuPackageContent luPackageContent = luDownloadedContentArray.getLuPackageContent(i);
                if(luPackageContent != null) {
                    ObjReference softwarePackageRef = luPackageContent.getObjReference();
                    if(softwarePackageRef != null) {
                        String softwarePackageId = softwarePackageRef.getTargetId();
                        GUID softwarePackageGUID = new GUID(softwarePackageId);
                        // Each package is read through the read-only manager with a null
                        // transaction argument, not with transactionId.
                        SoftwarePackage softwarePackage = ConfigManager.getReadonlyConfigManager().getSoftwarePackageObject(softwarePackageGUID, null);
                        if(softwarePackage != null) {
                            Boolean suspendedObj = softwarePackage.getOptSuspended();
                            if(suspendedObj == null) {
                                // When the optional suspended flag is absent, the schema default
                                // decides.
                                suspendedObj = softwarePackage.getDefSuspended();                      
                            }
                            // Removing the current element shifts the next one into index i, so i
                            // steps back and packageCount drops to keep scanning every element.
                            // With 3 packages and index 0 suspended, the old indices 1 and 2 are
                            // checked at 0 and 1, and the result is 2. Nothing is saved.
                            if(suspendedObj) { 
                                luDownloadedContentArray.removeLuPackageContent(luPackageContent);
                                i--;
                                packageCount--;
                            }                           
                        }
                    }
                }
            }
        }
        return packageCount;
    }

    /**
     * Returns the outbox content folder under the data root
     * @return
     */
    public static String getLuOutboxFolder() {
        // Gives <dataRoot>/outbox/content. writeToLuOutbox creates it when missing, and
        // publishDownloadedContentArray deletes files from it.
        return ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "content";
    }

    /**
     * Checks whether the LU policy applied to the default location of the group's
     * agent policy uses a Live Update server
     * @param groupId
     * @param domainId
     * @return true if a Live Update server is used
     */
  
    public static boolean isLUServerUsed(String groupId, String domainId) {
        // Walks group, group policy, agent policy, the default location, its location config and
        // the applied LuPolicy named LuPolicyApplied. It returns that policy's UseLiveUpdateServer
        // flag. Every read uses the read-only manager and the domain id, and any exception is
        // printed, leaving the result false.
        boolean liveUpdateServerEnabled = false;
        SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(new GUID(
                domainId), null, false);
        // Without a group tree for the domain the group cannot be found, so the answer is false.
        if (groupTree == null) {
            ServerLogger.debugThread(Level.WARNING,
                    "AgentManager>> doesBlockNewUser: Error-> Failed to retrieve group tree! domain id="
                    + domainId);
            return false;
        }

        try {
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();

            SemClientGroup group =
                    GroupManager.retrieveGroupById(groupTree, groupId);
            ObjReference policyRef = group.getObjReference();
            // A group without a policy reference falls through to false.
            if (policyRef != null) {
                SemAgentPolicy semAgentPolicy = null;
                SemGroupPolicy groupPolicy =
                        manager.getSemGroupPolicyObject(new GUID(
                        policyRef.getTargetId()), new GUID(domainId));
                Inheritance inherit = groupPolicy.getInheritance();
                // With USE_PARENT the group's effective agent policy is computed by
                // Spa50CompilerHandler. Otherwise the group policy's own SemAgentPolicy reference
                // is read, and a missing reference leaves it null.
                boolean isInherit =
                        inherit.getMode().equals(Inheritance.USE_PARENT);
                if (!isInherit) {
                    ObjReference objRef =
                            groupPolicy.getObjReferenceByType("SemAgentPolicy");
                    if (objRef != null) {
                        String apGUID = objRef.getTargetId();
                        semAgentPolicy =
                                manager.getSemAgentPolicyObject(new GUID(apGUID),
                                new GUID(domainId));
                    }
                } else {
                     semAgentPolicy =
                        Spa50CompilerHandler.getSemAgentPolicy(group, new GUID(domainId), new HashSet<>(),false);
                }
                if (semAgentPolicy != null) {
                    ServerLogger.log(Level.INFO, "semAgentPolicy not null");
                    Vector<Location> locations =
                            semAgentPolicy.getAutoLocation().getLocationArray().getLocation();
                    ServerLogger.log(Level.INFO,
                                     "locations.size " + locations.size());
                    Location defLocation = null;
                    LocationArray locationArray =
                        semAgentPolicy.getAutoLocation().getLocationArray();
                    // The default location is the entry whose id equals the array's
                    // default-location id; if none matches, the result stays false.
                    for (int i = 0; i < locationArray.getLocationCount(); i++) {
                        Location location = locationArray.getLocation(i);
                        if (semAgentPolicy.getAutoLocation().getLocationArray().getDefaultLocation().equals(location.getId())) {
                            defLocation = location;
                            break;
                        }
                    }
                    ServerLogger.log(Level.INFO,
                                     "defLocation != null " + (defLocation != null));
                    if (defLocation != null) {
                        ObjReference locationConfigRef =
                                defLocation.getObjReference();
                        SemLocationConfig semLocationConfig =
                                manager.getSemLocationConfigObject(new GUID(locationConfigRef.getTargetId()),
                                                           new GUID(domainId));
                        AppliedPolicyArray appliedPolicy =
                                semLocationConfig.getOptAppliedPolicyArray();
                        ServerLogger.log(Level.INFO,
                                         "( appliedPolicy != null) " + (appliedPolicy != null));
                        // Once the default location has an applied-policy array, the method
                        // returns here, even when no LuPolicy is applied to it (false in that
                        // case).
                        if (appliedPolicy != null) {
                            ObjReference luRef =
                                    appliedPolicy.getObjReferenceByTypeAndName("LuPolicy",
                                                                               "LuPolicyApplied");
                            ServerLogger.log(Level.INFO,
                                             "( luRef != null ) " + (luRef != null));
                            if (luRef != null) {
                                LuPolicy luPolicy = manager.getLuPolicy(new GUID(luRef.getTargetId()), new GUID(domainId));
                                LuContentSourceInfo luConInfo = luPolicy.getOptLuContentSourceInfo();
                                if (luConInfo != null)
                                    liveUpdateServerEnabled = luConInfo.getOptUseLiveUpdateServer() == null ? false : luConInfo.getOptUseLiveUpdateServer();    
                                System.out.println("liveUpdateServerEnabled ==" + liveUpdateServerEnabled);
                            }
                            return liveUpdateServerEnabled;
                        }
                    }                    
                }
            }
        } catch (Exception se) {
            se.printStackTrace();
        }
        return liveUpdateServerEnabled;
    }
    
    
    /**
     * Maps the moniker of each server registration in the content catalog to its registration
     * @return
     */
    public static Map<String, LuRegistration> getServerMonikertoRegMap() {
        return getServerMonikertoRegMap(null);
    }

    /**
     * Maps the moniker of each server registration in the content catalog to its registration
     * @param transactionId
     * @return
     */
    public static Map<String, LuRegistration> getServerMonikertoRegMap(
        GUID transactionId) {
        // Maps each server moniker to its LuRegistration across every group and category. A later
        // registration with the same server moniker replaces the earlier one. Any exception is
        // printed and the map built so far is returned.
        Map<String, LuRegistration> serverMonikerToReg =
            new HashMap<String, LuRegistration>();
        try {
            LuSesmContentCatalog luSesmCatalog =
                getLuSesmContentCatalog(transactionId);
            // A null catalog, which getLuSesmContentCatalog returns when no catalog pool exists,
            // fails here and is caught below, so the result is an empty map.
            for (LuContentCategoryGroup categoryGroup : luSesmCatalog.getLuContentCategoryGroup()) {
                if (null != categoryGroup) {
                    for (LuContentCategory category : categoryGroup.getLuContentCategory()) {
                        if (null != category) {
                            for (LuRegistration reg : category.getLuRegistration()) {
                                if (null != reg) {
                                    LuServerRegistration serverReg =
                                        reg.getLuServerRegistration();
                                    serverMonikerToReg.put(serverReg.getMoniker(),
                                                           reg);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } // end of try-catch        

        return serverMonikerToReg;
    }

    /**
     * Create the outbox directory
     * @param outboxLU
     * @return
     * @throws IOException
     */
    public static File getOutboxLuDir(String outboxLU) throws IOException {
        // Any result from Utility.createDir other than 0 counts as failure and is raised as an
        // IOException naming the folder.
        int result = Utility.createDir(outboxLU);
        if (result != 0) {
            throw new IOException(outboxLU + " folder could not be created");
        } else {
            return new File(outboxLU);           
        }
    }

    /**
     * Gets a copy of the LU config of the local site
     * @param transactionId
     * @param forUpdate
     * @return
     * @throws com.ralrora.scm.server.util.ServerException
     */
    public static LuConfig getLocalSiteLuConfig(GUID transactionId, boolean forUpdate) throws ServerException {
        // Local settings come from the read-only manager and the site from the manager that
        // forUpdate selects, both inside transactionId.
        LuConfig luConfig = null;
        SemLocalSettings localSettings = 
            ConfigManager.getReadonlyConfigManager().getSemLocalSettings(transactionId);
        String siteId = localSettings.getSiteId();
        SemSite site = getConfigManager(forUpdate).getSemSiteObject(new GUID(siteId), transactionId);
        if(site.getOptLuConfig() != null) {
            // The returned object is the result of clone(), not the site's own LuConfig; null when
            // the site has none.
            luConfig = (LuConfig)site.getOptLuConfig().clone();
        }

        return luConfig;
    }

    /**
     * Gets the LU config of the local site during installation,
     * reading the metadata directly from the database.
     * @param conn
     * @return LuConfig or null
     * @throws SQLException
     * @throws SAXException
     * @throws IOException
     * @throws ValidationException
     */
    public static LuConfig getLocalSiteLuConfigForInstall(Connection conn)
        throws SQLException, SAXException, IOException, ValidationException {
        
        // Local settings come from LOCAL_METADATA with no id filter, and the site from
        // BASIC_METADATA by that settings' site id.
        SemLocalSettings localSettings = (SemLocalSettings)getUniqueMetadataForInstall(conn, "LOCAL_METADATA", "SemLocalSettings", null);
        String siteId = localSettings.getSiteId();
        SemSite site = (SemSite)getUniqueMetadataForInstall(conn, "BASIC_METADATA", "SemSite", siteId);
        // Returns the LuConfig of the just-parsed site row as is, or null when no site row
        // matches.
        if( site != null) {
            return site.getOptLuConfig();
        } else {
            return null;
        }
    }

    /**
     * Checks whether LuContent is selected by the user
     * @param config
     * @return true if some content is selected
     */
    public static boolean isAnyContentSelected(LuConfig config) {
        // True only when the config has at least one category, one supported client platform and
        // one support language. A config with categories and platforms but no language, or with no
        // platforms element, gives false; a null config gives false.
        boolean isAnyContentSelected = false;

        if(config != null) {
            // Categories count whether they are listed as plain category names or as LuCategories
            // entries; the second is checked only when there are no names.
            boolean hasCategory = config.getLuCategoryNameCount() > 0;
            if(!hasCategory) {
                LuCategories categories = config.getOptLuCategories();
                if(categories != null) {
                    hasCategory = (categories.getLuCategoryCount() > 0);
                }
            }

            if(hasCategory) {
                LuSupportedClientPlatforms luplatforms = config.getOptLuSupportedClientPlatforms();
                if(luplatforms != null) {
                    // Both counts must be above zero; a missing platforms element leaves the
                    // result false without checking languages.
                    isAnyContentSelected = (luplatforms.getLuSupportedClientPlatformCount() > 0)
                    && (config.getLuSupportLanguageCount() > 0) ;
                }
            }
        }

        return isAnyContentSelected;
    }


    /**
     * Gets the number of revisions from the LuConfig of the local site, 10 if none is set
     * @param manager
     * @param transactionId
     * @return
     * @throws ServerException
     */

    public static int getRevisionNum(ConfigManager manager, GUID transactionId) throws ServerException {
        // 10 is used when the site has no LuConfig or no revision count set.
        int numberOfRevisions = 10;
        SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
        String siteId = localSettings.getSiteId();
        SemSite site = manager.getSemSiteObject(new GUID(siteId), transactionId);
        LuConfig luConfig = site.getOptLuConfig();
        if (luConfig != null) {
            Integer numRevisions = luConfig.getOptNumberOfRevisions();
            if (numRevisions != null) {
                numberOfRevisions = numRevisions;
            }
        }
        return numberOfRevisions;
    }

    /**
     * Evenly distributes the most current number of revisions parameter to all the Sem Sites
     * in the system.
     * 
     * @param transactionID
     */
    public static void synchronizeSiteContentRevisionNumber(GUID transactionID) 
    {
        // defaulting to zero
        int latestNumberOfRevisions = 0;
        
        // time stamp of the LuConfig the latest number of revisions was taken from
        long latestNumberOfRevisionsTime = 0;

        try {

            // get a list of all the top level objects of type SemSite
            TopLevelObject[] semSites = 
                ConfigManager.getConfigManager().getTopLevelObjectsByType (transactionID, "SemSite", null);

            // scan all the sites and get the latest copy of the number of revisions, but not if the entry is older than the current value
            for (int i = 0; (semSites != null) && (i < semSites.length); i++)
            {
                SemSite semSite = (SemSite)semSites[i];
                if(semSite != null) {
                    LuConfig luConfig = semSite.getOptLuConfig();
                    // Example: sites with (T=100, count 5) and (T=200, count null) give a latest
                    // count of 0 from T=200, because a null count on the newest config counts as
                    // 0, and both sites are then set to 0. A config's T must exceed the running
                    // maximum, so on equal T the first site in the array wins.
                    if ((luConfig != null) && (luConfig.getT() > latestNumberOfRevisionsTime) )
                    {
                        // newer entry found, take its value and time stamp
                        Integer numberOfRevisions = luConfig.getOptNumberOfRevisions();
                        latestNumberOfRevisions = (numberOfRevisions == null)? 0 : numberOfRevisions.intValue();
                        latestNumberOfRevisionsTime = luConfig.getT();
                    }
                }
            }

            // reset the revision number values for each site whose value differs from the latest one
            for (int i = 0; (semSites != null) && ( i < semSites.length); i++)
            {
                SemSite semSite = (SemSite)semSites[i];
                if (semSite != null) {
                    LuConfig luConfig = semSite.getOptLuConfig();
                    if(luConfig != null)
                    {
                        Integer revisionNumber = luConfig.getOptNumberOfRevisions();

                        // only need to synchronize if objects are different
                        if ( (revisionNumber == null) || (revisionNumber.intValue() != latestNumberOfRevisions ) )
                        {
                            luConfig.setOptNumberOfRevisions (latestNumberOfRevisions);

                            // Each changed site is written with Overwrite inside transactionID;
                            // sites already holding the latest count are not rewritten.
                            ConfigManager.getConfigManager().updateSemSiteObject(semSite, transactionID, "Overwrite");

                            ServerLogger.log(Level.WARNING, "ConfigManager.synchronizeSiteContentRevisionNumber: "
                                + "Sem Site:" + semSite.getName() + "(" + semSite.getId() + ") was reset to use ContentRevisionNumber:" +
                                latestNumberOfRevisions);
                        }
                    }
                }
            }
        } catch (ServerException e) {
            // A ServerException stops the loops, so sites after the failing one keep their old
            // count. It is logged at INFO and not rethrown.
            ServerLogger.log(Level.INFO, "synchronizeSiteContentRevisionNumber>>Exception: " + e.toString());
        }
    }
 // end of synchronizeSiteContentRevisionNumber

    
    public static void cleanupLuDownloadedContent(String callerName) {
        // ContentsCleaner runs inside the same mutex that addContentBinaryFile and addPhysicalFile
        // hold, so those methods cannot store content while it cleans. A ServerException is logged
        // with its call stack and not rethrown.
        try {
        	// make sure no one else touches the content directory
        	synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
        		
        	    ContentsCleaner luCleaner = new ContentsCleaner(callerName);
        	    luCleaner.processAll();
        	}
        } catch(ServerException e) {
            ServerLogger.debugThreadWarning("Content cleanup failed: " + e + "\n" + e.getCallStack());
        } // end of try-catch

    }
    
    /** 
     * Gets the named revisions selected for the given moniker, an empty set if there are none
     * @param moniker
     * @param manager
     * @param transactionId
     * @return
     * @throws ServerException
     */
    public static Set<Integer> getNamedRevisions(String moniker, ConfigManager manager, GUID transactionId) throws ServerException {
        // Builds the full moniker-to-revisions map across all domains on every call, then picks
        // one moniker. A moniker with no named revisions gets a new empty set.
        HashMap<String, Set<Integer>> monikersToNamedRevs = getLuNamedRevisions(transactionId);
        Set<Integer> namedRevs = null;
        if (monikersToNamedRevs.containsKey(moniker)) {
            namedRevs = monikersToNamedRevs.get(moniker);
        }else
            namedRevs = new HashSet<Integer>();
        return namedRevs;
    }
// end of getNamedRevisions

    /**
     * Collect a list of all the named revisions of all the monikers that are selected
     * by LuAppliedContent for named revisions in all the lu content policies
     * @param transactionId
     * @return
     * @throws ServerException
     */
    public static HashMap<String, Set<Integer>> getLuNamedRevisions(GUID transactionId) throws ServerException {
        SemConfigRoot configRoot = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);
                
        //Create a Hash Set to hold the named revision locations  
        //Each piece of content has a moniker(key) and name(revision number)
		//common for multiple LuAppliedContent to refer to the same content to be downloaded.  
		//Only want to download that content once and thus revision number would be the value
        HashMap<String, Set<Integer>> monikersToNamedRevsMap = new HashMap<String, Set<Integer>>();
        
        //First Step: get a list of all the domains.  This provides a way to iterate through all the luContentPolicies
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        for(int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference domainObjRef = domainArray.getObjReference(i);
            //Convert domain ref to its GUID
            String domainId = domainObjRef.getTargetId();         
            GUID domainGUID = new GUID(domainId);
            //Get the lu content policy pool of the domain
            LuContentPolicyPool luContentPolicyPool = 
                ConfigManager.getReadonlyConfigManager().getSemDomainObject(domainGUID, transactionId).
                                                            getObjectPool().getOptLuContentPolicyPool();

            //Verify pool is not null
            if(luContentPolicyPool == null) {
                continue;
            }

            //Verify there are policies in pool
            int luContentPolicyCount = luContentPolicyPool.getObjReferenceCount();
            if(luContentPolicyCount <= 0) {
                continue;
            }
            for(int j = 0; j < luContentPolicyCount; j++) {
                // Step Two: Get objRef to the lu content policy and its guid
                ObjReference luContentPolicyRef = luContentPolicyPool.getObjReference(j);
                String luContentPolicyId = luContentPolicyRef.getTargetId();
                GUID luContentPolicyGUID = new GUID(luContentPolicyId);

                //Step Three:  Get Policy and its applied array
                LuContentPolicy luContentPolicy = ConfigManager.getReadonlyConfigManager().getLuContentPolicy(luContentPolicyGUID, domainGUID, transactionId);

                //Step Four: check each applied content object to see if its using named revisions
                for(int k = 0; k < luContentPolicy.getLuAppliedContentCount(); k++) {
                    LuAppliedContent luAppliedContent = luContentPolicy.getLuAppliedContent(k);
                    // Only applied content whose selection type is set explicitly to NAMEDVERSION
                    // counts; an absent type is skipped. isContentNamedVersionUsed, by contrast,
                    // falls back to the default type.
                    Integer versionSelectionType = luAppliedContent.getOptVersionSelectionType();
                    //Step Five: for all LuAppliedContent that are using named revisions, collect moniker and revision number

                    if(versionSelectionType != null && LuAppliedContent.NAMEDVERSION.equals(versionSelectionType)) {
                        //Name revisions found in LuContentVersionInfo
                        for(int m = 0; m < luAppliedContent.getContentVersionInfoCount(); m++) {
                            ContentVersionInfo contentVersionInfo = luAppliedContent.getContentVersionInfo(m);
                            //Key(map): Moniker which refers to specific content
                            String key = contentVersionInfo.getMoniker();
                            //Value(map): sequence number of the named revision
                            Integer seqNumber = Integer.valueOf(contentVersionInfo.getSequenceNum());
                            if (monikersToNamedRevsMap.containsKey(key)) {
                                monikersToNamedRevsMap.get(key).add(seqNumber);
                            } else {
                                HashSet<Integer> namedRevs = new HashSet<Integer>();
                                namedRevs.add(seqNumber);
                                //Add key/value pair
                                monikersToNamedRevsMap.put(key, namedRevs);
                            }
                        }
                    }
                }
            }
        }
        return monikersToNamedRevsMap;
    }

	
	
    /**
     * Returns one identity moniker per downloaded content: the client moniker when set, otherwise
     * the server moniker. The result is a set, so repeated revisions of a stream collapse to one
     * entry, and a null array gives an empty set.
     */
    public static Set<String> getIdentityMonikers(LuDownloadedContentArray contentArray) {
 	   
        Set<String> moniker = new HashSet<String>();
    	if (contentArray == null) {
    		return moniker;
    	}
    	
		for (int index = contentArray.getLuDownloadedContentCount() - 1; index >= 0; index--) {
			LuDownloadedContent content = contentArray.getLuDownloadedContent(index);
            
			if (content.getOptClientMoniker() != null) {
				moniker.add(content.getOptClientMoniker());
			} else if (content.getServerMoniker() != null) {
				moniker.add(content.getServerMoniker());
			} else {
				// Reached only by content that has neither moniker. It fails only when assertions
				// are enabled; otherwise the entry is skipped.
				assert (false);
			}
		}
		
		return moniker;
    }
    
    /**
     * Server-only content, which has no client moniker, is left out; a null array gives an empty
     * set.
     */
    public static Set<String> getClientMonikers(LuDownloadedContentArray contentArray) {

    	Set<String> moniker = new HashSet<String>();

    	if (contentArray == null) {
    		return moniker;
    	}
    	
		for (int index = contentArray.getLuDownloadedContentCount() - 1; index >= 0; index--) {
			LuDownloadedContent content = contentArray.getLuDownloadedContent(index);
			if (content.getOptClientMoniker() != null ) {
    			moniker.add(content.getOptClientMoniker());
		    }
    	}
		
		return moniker;
    }
    
    /**
     * Create the LU physical file object referring the binary file object using the arguments passed in
     * and return the new physical file object.
     * 
     * @param clientMoniker
     * @param serverMoniker
     * @param srcRevision
     * @param destRevision
     * @param fileDescription
     * @param deltaFilePath
     * @param fileType
     * @param deltaResult
     * @param manager
     * @param transactionId
     * @return the new physical file object
     * @throws ServerException
     * @throws IOException
     */
    public static PhysicalFile createPhysicalFileForDelta(String clientMoniker, String serverMoniker, String srcRevision, String destRevision, String fileDescription, String deltaFilePath, LuContentFacade.FILE_TYPE fileType, DeltaResult deltaResult, ConfigManager manager, GUID transactionId) throws ServerException, IOException {
    	
        /* add delta file to binary_file database table */
        BinaryFileAddResult binFileData = addDeltaContentBinaryFile(
        		deltaFilePath, 
                clientMoniker, 
                serverMoniker, 
                srcRevision, 
                destRevision,
                fileType,
                manager,
                transactionId);

        // Any nonzero return code from addDeltaContentBinaryFile aborts with
        // IllegalStateException, including the codes for a missing or empty delta file. On 0,
        // addPhysicalFile adds or updates the PhysicalFile for the new binary row.
        if (binFileData.returnCode != 0) {                
            ServerLogger.debugThreadWarning("BinaryFileObject already present for Incremental Reverse Delta: " + deltaResult.toString());
            throw new IllegalStateException("Cannot add binary file for delta file: " + deltaResult);
        }
        // Create the PhysicalFile object for LuDownloadedContent object reference
        
        return addPhysicalFile(binFileData, fileDescription, manager, transactionId);
    }
    
    /**
     * Cleanup the LU downloaded content from binary_file that is older than 24 hours
     * and not referred by any LU downloaded content.
     * 
     * @param callerName
     * @param transactionId
     */
	public static void cleanupNonReferredLuDownloadedContent(String callerName, GUID transactionId) {

		// Marks as deleted, and drops the content of, DownloadedContentFile binary rows that are
		// over 24 hours old and that no downloaded content still reaches through a PhysicalFile.
		// Failures are logged only.
		PreparedStatement stmt = null;
		try {
			// Retrieve all LU downloaded contents and construct the list of referred binary file ids
			StringBuffer physicalFileIdsReferredClause = new StringBuffer();
			
			// The array is read with the read-only manager. With no array the referenced list
			// stays empty and every eligible old row is cleaned.
			LuDownloadedContentArray luDownloadedContentArray = getDownloadedContentArray(transactionId, false);
			if (luDownloadedContentArray != null) {
				LuDownloadedContent[] contentArray = getLuDownloadedContent(luDownloadedContentArray);
				ServerLogger.debugThreadFine(callerName + ">> cleanupNonReferredLuDownloadedContent: There are " + contentArray.length + " LU downloaded contents");

				for (LuDownloadedContent luDownloadedContent : contentArray) {
					LuContentFacade luContent = new LuContentFacade(luDownloadedContent);
					for (ObjReference physicalFileRef : luContent.getNonNullObjReferences()) {
						String physicalFileId = physicalFileRef.getTargetId();
						GUID physicalFileGUID = new GUID(physicalFileId);
						PhysicalFile physicalFile = ConfigManager.getReadonlyConfigManager().getPhysicalFileObject(physicalFileGUID, null, transactionId);
						if (physicalFile != null) {
							ObjReference binaryFileRef = physicalFile.getObjReference();
							if (binaryFileRef != null) {
								String binaryFileId = binaryFileRef.getTargetId();
								// Each reached binary file id is appended as ,'id'. The list is
								// built from stored ids and concatenated into the SQL text, unlike
								// the other values, which are bound.
								physicalFileIdsReferredClause.append(",'");
								physicalFileIdsReferredClause.append(binaryFileId);
								physicalFileIdsReferredClause.append("'");
							}
						}
					}
				}
				
				ServerLogger.debugThreadFine(callerName + ">> cleanupNonReferredLuDownloadedContent: There are " + contentArray.length + " LU downloaded contents in binary_file are referred.");;
			}
			
			Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			
			// '0' opens the IN list so that it stays valid when nothing is referenced. With
			// referenced ids a and b the clause reads ID NOT IN ('0','a','b').
			String cleanLuContent = "UPDATE BINARY_FILE SET DELETED=?,TIME_STAMP=?,"
					+ "USN=?,CONTENT=NULL " + " WHERE DELETED=0 AND TYPE=? AND TIME_STAMP<? " + "AND ID NOT IN ('0'" + physicalFileIdsReferredClause.toString() + ") ";
			
			stmt = conn.prepareStatement(cleanLuContent);
			// DELETED becomes "1", the row gets the current server time and the next USN, and
			// CONTENT is set to NULL. Only rows still at DELETED=0 are affected.
			stmt.setString(1, "1");
			stmt.setLong(2, TimeUtil.getServerTime());
			stmt.setLong(3, DatabaseUtilities.getNextUsnBySystemProperty(conn));
			stmt.setString(4, "DownloadedContentFile");
			// The age cut-off is server time minus 86,400,000 ms, so a row written 23 hours ago
			// survives even when unreferenced.
			stmt.setLong(5, TimeUtil.getServerTime() - 24 * 60 * 60 * 1000L);
			ServerLogger.debugThreadFine(callerName + ">> cleanupNonReferredLuDownloadedContent: " + cleanLuContent);
			int cleanedLuContentCount = stmt.executeUpdate();

			ServerLogger.debugThreadFine(callerName + ">> cleanupNonReferredLuDownloadedContent: There are " + cleanedLuContentCount + " LU downloaded contents in binary_file are cleanned up.");
		} catch (SQLException e) {
			ServerLogger.debugThread(e);
		} catch (MetadataException e) {
			ServerLogger.debugThread(e);
		} catch (ServerException e) {
			ServerLogger.debugThread(e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	/**
	 * A null content is a no-op. Otherwise the array is read through the writable manager, the
	 * entry removed and the whole array written back with Overwrite in the caller's transaction.
	 * No binary or physical file is touched.
	 */
	public static void deleteLuDownloadedContent(GUID transactionId, LuDownloadedContent content) throws ServerException {
		if (content == null) {
			return;
		}
		LuDownloadedContentArray luContentArray = getDownloadedContentArray(transactionId, true);
		if (luContentArray != null) {
			luContentArray.removeLuDownloadedContent(content);

			ConfigManager.getConfigManager().updateLuDownloadedContentArray(luContentArray, null, transactionId, "Overwrite");
		}
	}

	/**
	 * Remove the specified LuDownloadedContent from the LuDownloadedContentArray object.
	 * @param transactionId
	 * @param referenceId
	 * @throws ServerException
	 */
	public static void deleteLuDownloadedContent(GUID transactionId, String referenceId) throws ServerException {
		// An empty referenceId is a no-op, and the array is saved only when some content holds a
		// reference with that id.
		if (StringUtilities.isEmpty(referenceId)) {
			return;
		}
		LuDownloadedContentArray luContentArray = getDownloadedContentArray(transactionId, true);
		if (luContentArray != null) {

			LuDownloadedContent content = getLuDownloadedContent(luContentArray, referenceId);
			if (content != null) {

				luContentArray.removeLuDownloadedContent(content);

				ConfigManager.getConfigManager().updateLuDownloadedContentArray(luContentArray, null, transactionId, "Overwrite");
			}
		}
	}
	
	/**
	 * Returns the first content whose LuContentFacade has an ObjReference with the given id, or
	 * null for a null array, an empty id or no match.
	 */
	public static LuDownloadedContent getLuDownloadedContent(LuDownloadedContentArray luContentArray, String referenceId) {
		if (luContentArray == null || StringUtilities.isEmpty(referenceId)) {
			return null;
		}

		LuDownloadedContent result = null;
		for (LuDownloadedContent content : luContentArray.getLuDownloadedContent()) {
			LuContentFacade luContent = new LuContentFacade(content);
			ObjReference objReference = luContent.getObjReference(referenceId);
			if (objReference != null) {
				result = content;
				break;
			}
		}

		return result;
	}

	/**
	 * Return a array object cantains the LuDownloadedContent objects from the LuDownloadedContentArray obejct
	 * 
	 * @param luDownloadedContentArray The input LuDownloadContentArray object
	 * @return The array object cantains the LuDownloadedContent objects
	 */
	private static LuDownloadedContent[] getLuDownloadedContent(LuDownloadedContentArray luDownloadedContentArray) {
		// Sorted from high to low: first by upper-cased client moniker, then by sequence. Client
		// monikers "{b}" and "{A}" put "{B}" first; for equal monikers, sequence 12 comes before
		// 9.
		LuDownloadedContent[] contentArray = new LuDownloadedContent[0];
		contentArray = luDownloadedContentArray.getLuDownloadedContent().toArray(contentArray);
		Arrays.sort(contentArray, new Comparator<LuDownloadedContent>() {

			public int compare(LuDownloadedContent first, LuDownloadedContent second) {
				// + "" turns a null client moniker into the text "null", so server-only entries
				// sort as "NULL" and do not throw.
				int result = ((first.getOptClientMoniker() + "").toUpperCase()).compareTo(((second.getOptClientMoniker() + "").toUpperCase()));
				if (result == 0) {
					long firstSeqNum = 0l;
					long secondSeqNum = 0l;

					// A sequence string that fails to parse counts as 0, so such entries sort
					// after every positive sequence of the same moniker.
					try {
						firstSeqNum = Long.valueOf(first.getSequenceNum());
					} catch (Exception e) {
					}
					try {
						secondSeqNum = Long.valueOf(second.getSequenceNum());
					} catch (Exception e) {
					}
					if (firstSeqNum > secondSeqNum) {
						result = 1;
					} else if (firstSeqNum == secondSeqNum) {
						result = 0;
					} else {
						result = -1;
					}
				}

				/**
				 * Sort from big value to small value.
				 */
				return -1 * result;
			}
		});
		return contentArray;
	}
	
	/**
	 * Counts distinct moniker-plus-sequence pairs selected as named versions across all content
	 * policies of all domains.
	 */
	public static int getLuNumberOfNamedVersions(ConfigManager manager, SemConfigRoot configRoot, GUID transactionId) throws ServerException {
		HashSet<String> hs = getLuNamedVersionContent(manager, configRoot,transactionId);
		return hs.size();
	}

	/**
	 * Return a hashset that contains the moniker and sequence number keys for LuPolicy set to NamedVersion.
	 * 
	 * @param manager
	 * @param configRoot
	 * @param transactionId
	 * @return a hashset that contains the moniker and sequence number keys for LuPolicy set to NamedVersion
	 * @throws ServerException
	 */
	private static HashSet<String> getLuNamedVersionContent(ConfigManager manager, SemConfigRoot configRoot, GUID transactionId) throws ServerException {
		SemDomainArray domainArray = configRoot.getSemDomainArray();
		HashSet<String> hs = new HashSet<String>();

		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference domainObjRef = domainArray.getObjReference(i);

			String domainId = domainObjRef.getTargetId();
			GUID domainGUID = new GUID(domainId);
			LuContentPolicyPool luContentPolicyPool = ConfigManager.getReadonlyConfigManager().getSemDomainObject(domainGUID, transactionId).getObjectPool().getOptLuContentPolicyPool();
			if (luContentPolicyPool == null) {
				continue;
			}
			int luContentPolicyCount = luContentPolicyPool.getObjReferenceCount();
			if (luContentPolicyCount <= 0) {
				continue;
			}
			for (int j = 0; j < luContentPolicyCount; j++) {
				ObjReference luContentPolicyRef = luContentPolicyPool.getObjReference(j);

				String luContentPolicyId = luContentPolicyRef.getTargetId();
				GUID luContentPolicyGUID = new GUID(luContentPolicyId);
				LuContentPolicy luContentPolicy = ConfigManager.getReadonlyConfigManager().getLuContentPolicy(luContentPolicyGUID, domainGUID, transactionId);

				for (int k = 0; k < luContentPolicy.getLuAppliedContentCount(); k++) {
					LuAppliedContent luAppliedContent = luContentPolicy.getLuAppliedContent(k);
					Integer versionSelectionType = luAppliedContent.getOptVersionSelectionType();
					if (versionSelectionType != null && LuAppliedContent.NAMEDVERSION.equals(versionSelectionType)) {
						for (int m = 0; m < luAppliedContent.getContentVersionInfoCount(); m++) {
							ContentVersionInfo contentVersionInfo = luAppliedContent.getContentVersionInfo(m);
							String moniker = contentVersionInfo.getMoniker();
							String seqNumber = contentVersionInfo.getSequenceNum();
							// The key joins moniker and sequence text, e.g. "{X}" + "42" gives
							// "{X}42", so one pair named by several policies is counted once.
							String key = moniker + seqNumber;
							ServerLogger.debugThreadFine("AgentSweepingTask>> cleanupLuDownloadedContent.getLuNamedVersionContent: key:*" + key + "* Category:" + luAppliedContent.getContentCategory());
							
							if (hs.contains(key)) {
								continue;
							}
							hs.add(key);
						}
					}
				}
			}
		}
		return hs;
	}
    
    /**
     * Update the USN value for LuDownloadedContentArray and, depending on the arguments, for the LU client
     * packages and the LU downloaded contents, with a pre-calculated USN.
     * 
     * @param updateUSNforClientPackages
     * @param updateUSNforLuContents
     * @throws ServerException
     */
    public static void updateUSN(boolean updateUSNforClientPackages, boolean updateUSNforLuContents) throws ServerException {
        // A null transaction id makes updateUSN obtain, commit and close a connection of its own.
        updateUSN(updateUSNforClientPackages, updateUSNforLuContents, null);
    }
    
    /**
     * Update the USN value for LuDownloadedContentArray and, depending on the arguments, for the LU client
     * packages and the LU downloaded contents, with a pre-calculated USN.
     * 
     * @param updateUSNforClientPackages
     * @param updateUSNforLuContents
     * @param transactionId
     * @throws ServerException
     */
    public static void updateUSN(boolean updateUSNforClientPackages, boolean updateUSNforLuContents, GUID transactionId) throws ServerException {
        Connection conn = null;
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        
        try {            
        	// The connection comes from MetadataManager for transactionId; when that id is null,
        	// the method commits and closes this connection itself.
        	conn = MetadataManager.getMetadataManager().getConnection(transactionId);

            // Use one connection only for update USN.
            
        	String sql1 = "UPDATE BASIC_METADATA SET USN = ?, TIME_STAMP = ? " +
                "WHERE ID = CONVERT(CHAR(32),?) " + 
                "AND TYPE = CONVERT(VARCHAR(256),?)";

            // pstmt1 updates object rows in BASIC_METADATA and pstmt2 updates BINARY_FILE rows.
            // Both match on ID and TYPE, so the same id under another type is left alone.
            pstmt1 = conn.prepareStatement(sql1);
            
            String sql2 = "UPDATE BINARY_FILE SET USN = ?, TIME_STAMP = ? " +
            "WHERE ID = CONVERT(CHAR(32),?) " + 
            "AND TYPE = CONVERT(VARCHAR(256),?)";
			
            pstmt2 = conn.prepareStatement(sql2);
           
            // One USN and one timestamp are shared by every row in both batches, so all updated
            // records carry the same USN.
            long globalLatestUSN = DatabaseUtilities.getNextUsnBySystemProperty(conn);
            long latestServertime = TimeUtil.getServerTime();

            /**
             * Retrieves all the LuDownloadedContentArray, LuDownloadedContent and LuPackageContent
             * Then update the USN and TIME_STAMP for these record in database.
             */
            ConfigManager manager = ConfigManager.getConfigManager();
                               
            LuDownloadedContentArray contentArray = getDownloadedContentArray(transactionId, false);
            
            if (contentArray != null) {

        		String logMsg = "LuServerUtility>> updateUSN > Update USN for LuDownloandedContentArray object entry.";
				ServerLogger.debugThread(Level.WARNING, logMsg);
                //Update LuDownloadedContentArray entry
            	pstmt1.setLong(1, globalLatestUSN);
            	pstmt1.setLong(2, latestServertime);
            	pstmt1.setString(3, contentArray.getId());
            	pstmt1.setString(4, "LuDownloadedContentArray");
                // The array's own row is batched whenever the array exists; package and content
                // rows follow only when their flags are set.
                pstmt1.addBatch();
                
            	if (updateUSNforClientPackages) {
            		
	                int softwarePackageCount = 0;
	                int physicalFileCount = 0;
	                int binaryFileCount = 0;
	            	/**
	                 * Update USN in SoftwarePackage / PhysicalFile / binary_file for each LuPackageContent
	                 */            	
	                int packageCount = contentArray.getLuPackageContentCount();
	                if (packageCount > 0) {
	                    for (int i = 0; i < packageCount; i++) {
	                        LuPackageContent packageContent = contentArray.getLuPackageContent(i);
	
	                        ObjReference softwarePackageRef = packageContent.getObjReference();
	                        String softwarePackageId = softwarePackageRef.getTargetId();
	                        GUID softwarePackageGUID = new GUID(softwarePackageId);
	
	                        SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(softwarePackageGUID, null, transactionId);
	                        if (softwarePackage != null) {
	                        	softwarePackageCount++;
	                        	
	                        	pstmt1.setLong(1, globalLatestUSN);
	                        	pstmt1.setLong(2, latestServertime);
	                        	pstmt1.setString(3, softwarePackageId);
	                        	pstmt1.setString(4, "SoftwarePackage");
	                            pstmt1.addBatch();
	                        	
	                            PackageInfo packageInfo = softwarePackage.getPackageInfo();
	
	                            // Each package's file is the PhysicalFile its PackageInfo
	                            // references under the name PackageFileLink. Its binary row is
	                            // matched with type ClientPackageFile; downloaded-content binary
	                            // rows use DownloadedContentFile.
	                            ObjReference physicalFileRef = packageInfo.getObjReferenceByTypeAndName("PhysicalFile", "PackageFileLink");
	                            String physicalFileId = physicalFileRef.getTargetId();
	                            GUID physicalFileGUID = new GUID(physicalFileId);
	
	                            PhysicalFile physicalFile = manager.getPhysicalFileObject(physicalFileGUID, null, transactionId);
	                            if (physicalFile != null) {
	                            	physicalFileCount++;
	                            	
									pstmt1.setLong(1, globalLatestUSN);
	                            	pstmt1.setLong(2, latestServertime);
	                            	pstmt1.setString(3, physicalFileId);
	                            	pstmt1.setString(4, "PhysicalFile");
	                                pstmt1.addBatch();
									
									ObjReference binaryFileRef = physicalFile.getObjReference();
									if (binaryFileRef != null) {
		                            	binaryFileCount++;
		                            	
	                                	String binaryFileId = binaryFileRef.getTargetId();
	                                	pstmt2.setLong(1, globalLatestUSN);
	                                	pstmt2.setLong(2, latestServertime);
										pstmt2.setString(3, binaryFileId);
										pstmt2.setString(4, "ClientPackageFile");
	                                    pstmt2.addBatch();                                	
									}
	                            }
	                        }
	                    }
	
	                    logMsg = "LuServerUtility>> updateUSN> For LU client packages, " + softwarePackageCount + " SoftwarePackage object entries, "+ physicalFileCount + " PhysicalFile object entries and " + binaryFileCount + " binary_file entries have updated their USN fields.";
						ServerLogger.debugThread(Level.WARNING, logMsg);
	                }        		
            	}
            	
            	if (updateUSNforLuContents) {
	                int physicalFileCount = 0;
	                int binaryFileCount = 0;

	            	/**
	                 * Update USN in PhysicalFile / binary_file for each LuDownloadedContent
	                 */       	        
	                int contentCount = contentArray.getLuDownloadedContentCount();
	                if (contentCount > 0) {
	                    for (int i = 0; i < contentCount; i++) {
	                        LuDownloadedContent downloadedContent = contentArray.getLuDownloadedContent(i);
	
	                        LuContentFacade luContent = new LuContentFacade(downloadedContent);
							// Every non-null file reference of each downloaded content adds its
							// PhysicalFile row and, when present, that file's
							// DownloadedContentFile binary row.
							for (ObjReference physicalFileRef : luContent.getNonNullObjReferences()) {
	                            String physicalFileId = physicalFileRef.getTargetId();
	                            GUID physicalFileGUID = new GUID(physicalFileId);
								PhysicalFile physicalFile = manager.getPhysicalFileObject(physicalFileGUID, null, transactionId);
	                            if (physicalFile != null) {
	                            	physicalFileCount++;
	                            	
	                            	pstmt1.setLong(1, globalLatestUSN);
	                            	pstmt1.setLong(2, latestServertime);
	                            	pstmt1.setString(3, physicalFileId);
	                            	pstmt1.setString(4, "PhysicalFile");
	                                pstmt1.addBatch();
									
									ObjReference binaryFileRef = physicalFile.getObjReference();
									if (binaryFileRef != null) {
		                            	binaryFileCount++;
		                            	
	                                	String binaryFileId = binaryFileRef.getTargetId();
	                                	pstmt2.setLong(1, globalLatestUSN);
	                                	pstmt2.setLong(2, latestServertime);
										pstmt2.setString(3, binaryFileId);
										pstmt2.setString(4, "DownloadedContentFile");
	                                    pstmt2.addBatch();                                	
									}
	                            }
	                        }
	
	                    }
	                    
	                    logMsg = "LuServerUtility>> updateUSN> For LU downloaded contents, " + physicalFileCount + " PhysicalFile object entries and " + binaryFileCount + " binary_file entries have updated their USN fields.";
						ServerLogger.debugThread(Level.WARNING, logMsg);
	                }        		
            	}            	

                // Run both batches in one local transaction when no transaction is given.
                if (transactionId == null) {
                	conn.setAutoCommit(false);
                }
                
                // The BINARY_FILE batch runs before the BASIC_METADATA batch. With a null
                // transaction both go into one commit, and a failure in either skips that commit.
                pstmt2.executeBatch();
                pstmt1.executeBatch();

                if (transactionId == null) {
                	conn.commit();
                }
            }
        } catch (SQLException ex) {
            throw new ServerException(ex);
        } catch (MetadataException ex) {
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeStatement(pstmt1);
            DatabaseUtilities.closeStatement(pstmt2);
            // The connection is closed only when this method obtained it without a transaction id;
            // a transaction's connection is left open.
            if (transactionId == null) {
            	DatabaseUtilities.closeConnection(conn);
            }
        }
    }
    
    /**
     * Optionally update the LuDownloadedContentArray and the LU policies, then remove duplicate revisions,
     * publish the downloaded content array and the LU config, clean up the LU inventory and
     * sync the catalog to it.
     * 
	 * @param transactionId
	 * @param updateLUEntriesRequired
	 *           - true to update the LuDownloadedContentArray and the LU policies first.
	 * @throws ServerException
     */
    
    public static void updateAndForcePublishInventory(GUID transactionId, boolean updateLUEntriesRequired) throws ServerException {
    	// Order matters: legacy monikers are rewritten first so deduplication and publishing see
    	// the new monikers, duplicates go before anything is written, and the catalog is cleaned
    	// and synced last. Every failure surfaces as ServerException.
    	if (updateLUEntriesRequired) {
    		updateLuDownloadedContentArrayAndLuPolicies(transactionId);
		}
        // Duplicates are removed before publishing, so the written LuDownloadedContentArray.xml
        // keeps one entry per server moniker, client moniker and sequence.
        removeDuplicateRevisionForDownloadedContentArray(transactionId);      
        publishDownloadedContentArray(transactionId);
        publishLuConfig(transactionId);
        try {
            // A failed cleanup throws and is rewrapped as ServerException by the generic catch
            // below; a failed sync is only logged.
            if (!cleanupCatalog()) {
            	ServerLogger.debugThreadWarning("Upgrade >> updateAndForcePublishInventory > Fail to cleanup LU inventoty.");
                throw new Exception("Error cleaning up LU inventory. Upgrade cannot continue");
            }
            if (!syncCatalog(true, false)) {
            	ServerLogger.debugThreadWarning("Upgrade >> updateAndForcePublishInventory > Fail to sync catalog to LU Inventory. It will be sync again before first LU session.");
            }
        } catch (IOException e) {
        	throw new ServerException(e);
        } catch (InterruptedException e) {
        	throw new ServerException(e);
        } catch (Exception e) {
        	throw new ServerException(e);
        }
    }
  /**
   * Each pair holds the stream to keep (left) and the stream to remove (right);
   * removeIncompatibleBetaContentStreams reads the pairs that way.
   */
  private static Set<ImmutablePair<String, String>> getIncompatibleRtmBetaMonikers() {
    Set<ImmutablePair<String, String>> incompatibleRtm_BetaMonikers = new HashSet<ImmutablePair<String, String>>();
    ImmutablePair<String, String> bashMonikers =
      new ImmutablePair<String, String>("{D6AEBC07-D833-485f-9723-6C908D37F806}", "{BA569190-E525-4101-A87A-775EF73FDD26}");
    incompatibleRtm_BetaMonikers.add(bashMonikers);
    ImmutablePair<String, String> cidsMonikers =
      new ImmutablePair<String, String>("{55DE35DC-862A-44c9-8A2B-3EF451665D0A}", "{C1D5327B-2BA6-43FA-AFE7-8E6C8360EE2D}");
    incompatibleRtm_BetaMonikers.add(cidsMonikers);
    return incompatibleRtm_BetaMonikers;
  }

  /**
   * Removes every revision of the right-hand stream of a pair when both streams of that pair have
   * revisions.
   */
  public static void removeIncompatibleBetaContentStreams() throws ServerException {
    Set<ImmutablePair<String, String>> incompatibleRtm_BetaMonikers = getIncompatibleRtmBetaMonikers();
    LuDownloadedContentArray contentArray = LuServerUtility.fetchLatestContentArray();
    for (ImmutablePair<String, String> incompatibleMonikers : incompatibleRtm_BetaMonikers) {
      String rtmMoniker = incompatibleMonikers.left;
      String betaMoniker = incompatibleMonikers.right;
      ContentMap rtmContentMap = new ContentMap(rtmMoniker, contentArray);
      ContentMap betaContentMap = new ContentMap(betaMoniker, contentArray);
      // Both streams must have at least one revision; if only the right-hand stream exists it is
      // left alone.
      if (!rtmContentMap.getAvailableRevisions().isEmpty() && !betaContentMap.getAvailableRevisions().isEmpty()) {
        Integer latestBetaRevision = betaContentMap.getLatestRevision();
        if (latestBetaRevision != null) {
          ContentCleaner.cleanupAllRevisions(betaContentMap, contentArray);
          // The array is fetched again after cleanup so the next pair's ContentMap is built from
          // the stored state, not from the array that was just cleaned.
          contentArray = LuServerUtility.fetchLatestContentArray();
        }
      }
    }
  }

  /**
   * Remove the duplicate revisions of LuDownloadedContent.
   * 
   * If same server moniker, client moniker and sequence numberare, it indicate there are duplicate revisions in LuDownloadedContentArray,
   * we only keep the one has the bigger timestamp(field t).
   */
  private static void removeDuplicateRevisionForDownloadedContentArray(GUID transactionId) throws ServerException {
    ServerLogger.debugThreadFine("LuServerUtility>> removeDuplicateRevisionForDownloadedContentArray Started.");
    ConfigManager manager = ConfigManager.getConfigManager();
    try {
      // get the LU list.
      SemConfigRoot configRoot = getSemConfigRoot(transactionId);
      LuDownloadedContentArray contentArray = getDownloadedContentArray(manager, configRoot, transactionId);
      if (contentArray != null) {
        int preCheckCount = contentArray.getLuDownloadedContentCount();
        // max T per server moniker, client moniker and sequence
        Map<String, Long> existedMaxContentTimeStamp = new HashMap<String, Long>();
        boolean hasDuplicate = false;
        // first run to check if there is duplicated revision and find out the max T for each sequence.
        for (LuDownloadedContent downloadContent : contentArray.getLuDownloadedContent()) {
          // The key joins server moniker, client moniker and sequence, e.g. "{S}" + "{C}" + "7"
          // gives "{S}{C}7". A null client moniker adds the text "null".
          String key = downloadContent.getServerMoniker() + downloadContent.getOptClientMoniker() + downloadContent.getSequenceNum();
          Long preMaxT = existedMaxContentTimeStamp.get(key);
          if (preMaxT != null) {
            if (downloadContent.getT() > preMaxT) {
              existedMaxContentTimeStamp.put(key, downloadContent.getT());
            }
            // hasDuplicate is set on any repeat of a key, even one whose T is smaller than the
            // stored maximum.
            hasDuplicate = true;
            continue;
          }
          existedMaxContentTimeStamp.put(key, downloadContent.getT());
        }
        // The second pass walks downward so removals do not shift entries still to be visited.
        // Only entries below their key's maximum T go: T 10 and 20 leave 20, while two entries
        // with T 20 both stay.
        if (hasDuplicate) {
          // if found duplicat in first step, in the second run, we remove the ones doesn't have the max T value.
          for (int i = preCheckCount - 1; i >= 0; i--) {
            LuDownloadedContent downloadContent = contentArray.getLuDownloadedContent(i);
            String key = downloadContent.getServerMoniker() + downloadContent.getOptClientMoniker() + downloadContent.getSequenceNum();
            Long preMaxT = existedMaxContentTimeStamp.get(key);
            if (preMaxT != null && downloadContent.getT() < preMaxT) {
              contentArray.removeLuDownloadedContent(downloadContent);
              ServerLogger.debugThreadWarning("LuServerUtility>> Removed duplicate sequence=" + downloadContent.getSequenceNum()
                  + ", server moniker=" + downloadContent.getServerMoniker() + ", client moniker=" + downloadContent.getOptClientMoniker());
            }
          }
        }
        // The array is saved only when the count actually dropped.
        if (preCheckCount > contentArray.getLuDownloadedContentCount()) {
          ServerLogger.debugThreadFine(
             "LuServerUtility>> removeDuplicateRevisionForDownloadedContentArray " + "LuDownloadedContentArray updated.");
          manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
        }
      }
    } catch (ServerException ex) {
      ServerLogger.log(Level.SEVERE,
          "LuServerUtility>> LuServerUtility." + "removeDuplicateRevisionForDownloadedContentArray server exception: " + ex.toString());
      throw ex;
    } finally {
      ServerLogger.debugThreadFine("LuServerUtility>> removeDuplicateRevisionForDownloadedContentArray Finished.");
    }
  }

  // parameter transactionId: the transactionid to be used for getting configuration. It needs to be non-null if the configuration fetched
  // in desired to be part of a transaction.
  private static void updateLuDownloadedContentArrayAndLuPolicies(GUID transactionId) throws ServerException {
    // Builds the legacy-moniker map from the catalog, rewrites the downloaded content array, moves
    // the content folders on disk, then rewrites named-version entries in content policies. All of
    // this runs with the writable manager inside transactionId.
    ServerLogger.debugThreadFine("LuServerUtility>> updateLuDownloadedContentArrayAndLuPolicies Started.");
    ConfigManager manager = ConfigManager.getConfigManager();
    try {

      // get the LU list.
      SemConfigRoot configRoot = getSemConfigRoot(transactionId);
      LuDownloadedContentArray contentArray = getDownloadedContentArray(manager, configRoot, transactionId);

      // update all the LuDownloadedContent in LuDownloadedContentArray
      HashMap<String, String[]> legacyMonikerToNewMonikersMap = getLegacyMonikerToNewMonikersMap(transactionId);
      boolean luContentArrayUpdated =
        updateLegacyMonikersInLuDownloadedContentArray(manager, contentArray, legacyMonikerToNewMonikersMap, transactionId);

      // port the content folders of the referenced legacy LuContents to the replacing LuContents
      portContentFoldersOfLegacyContents(legacyMonikerToNewMonikersMap);

      // update all LuContentPolicies referenced by sem domains in which there are references to legacy contents
      boolean luContentPoliciesUpdated =
        updateLegacyMonikersInLuContentPoliciesForNamedVersions(manager, configRoot, legacyMonikerToNewMonikersMap, transactionId);

      ServerLogger.debugThreadFine(
        "LuServerUtility>> LuServerUtility.updateLuDownloadedContentArrayAndLuPolicies luContentArrayUpdated ? : " + luContentArrayUpdated
          + ", luContentPoliciesUpdated ? " + luContentPoliciesUpdated);
    } catch (ServerException ex) {
      ServerLogger.log(Level.SEVERE,
        "LuServerUtility>> LuServerUtility.updateLuDownloadedContentArrayAndLuPolicies server exception: " + ex.toString());
      throw ex;
    } catch (MetadataException e) {
      // These two come from the binary-file rename inside
      // updateLegacyMonikersInLuDownloadedContentArray and are wrapped as ServerException.
      throw new ServerException(e);
    } catch (SQLException e) {
      throw new ServerException(e);
    } finally {
      ServerLogger.debugThreadFine("LuServerUtility>> updateLuDownloadedContentArrayAndLuPolicies Finished.");
    }
  }

  /**
   * Visits every LuContentPolicy in every domain's pool and returns true when any of them had a
   * legacy moniker replaced. Null domains, object pools, pools and references are skipped.
   */
  private static boolean updateLegacyMonikersInLuContentPoliciesForNamedVersions(ConfigManager manager, SemConfigRoot semConfigRoot,
      HashMap<String, String[]> legacyMonikerToNewMonikersMap, GUID transactionId) throws ServerException {
    boolean monikerValueUpdated = false;
    SemDomainArray semDomainArray = null;
    if (semConfigRoot != null && (semDomainArray = semConfigRoot.getSemDomainArray()) != null) {
      int objReferenceCount = semDomainArray.getObjReferenceCount();
      for (int i = 0; i < objReferenceCount; i++) {
        ObjReference semDomainReference = semDomainArray.getObjReference(i);
        if (semDomainReference != null) {
          String semDomainId = semDomainReference.getTargetId();
          ServerLogger.debugThreadFine("LuServerUtility>> updateLegacyMonikersInLuContentPoliciesForNamedVersions replacing legacy monikers in luContentPolicy for semDomainId : "
            + semDomainId);
          GUID semDomainGUID = new GUID(semDomainId);
          SemDomain semDomain = manager.getSemDomainObject(new GUID(semDomainId), transactionId);
          ObjectPool objectPool = null;
          if (semDomain != null && (objectPool = semDomain.getObjectPool()) != null) {
            LuContentPolicyPool luContentPolicyPool = objectPool.getOptLuContentPolicyPool();
            if (luContentPolicyPool != null) {
              int luContPolicyPoolObjReferenceCount = luContentPolicyPool.getObjReferenceCount();
              for (int j = 0; j < luContPolicyPoolObjReferenceCount; j++) {
                ObjReference luContentPolicyReference = luContentPolicyPool.getObjReference(j);
                if (luContentPolicyReference != null) {
                  LuContentPolicy luContentPolicy =
                    manager.getLuContentPolicy(new GUID(luContentPolicyReference.getTargetId()), semDomainGUID, transactionId);
                  // The ternary keeps monikerValueUpdated true once any policy has reported a
                  // change; a later false result does not reset it.
                  monikerValueUpdated = updateLegacyMonikersInLuContentPolicyForNamedVersions(manager, legacyMonikerToNewMonikersMap,
                    transactionId, semDomainGUID, luContentPolicy) ? true : monikerValueUpdated;
                }
              }
            }
          }
        }
      }
    }
    return monikerValueUpdated;
  }

  /**
   * Within one policy, replaces legacy monikers in named-version entries, drops older duplicate
   * versions and removes EFAVT entries from SUBMISSION_CONTROL. It saves the policy if any of the
   * three changed, and returns only whether a moniker was replaced.
   */
  private static boolean updateLegacyMonikersInLuContentPolicyForNamedVersions(ConfigManager manager,
      HashMap<String, String[]> legacyMonikerToNewMonikersMap, GUID transactionId, GUID semDomainGUID, LuContentPolicy luContentPolicy)
      throws ServerException {
    ServerLogger.debugThreadInfo("LuServerUtility>> Update LU content policy for named versions started.");
    boolean monikerValueUpdated = false;
    boolean duplicatedVersionRemoved = false;
    boolean removedEFAVTFromSubmissionControl = false; 
    if (luContentPolicy != null) {
      ServerLogger.debugThreadFine("LuServerUtility>> updateLuContentPolicyForNamedVersions replacing legacy moniker in luContentPolicy : "
        + luContentPolicy.getName());
      int luAppliedContentCount = luContentPolicy.getLuAppliedContentCount();
      for (int i = 0; i < luAppliedContentCount; i++) {
        //remove duplicate versions for each applied content
        LuAppliedContent luAppliedContent = luContentPolicy.getLuAppliedContent(i);
        if (luAppliedContent != null) {
          if (luAppliedContent.getOptVersionSelectionType() != null &&
                  luAppliedContent.getOptVersionSelectionType().equals(LuAppliedContent.NAMEDVERSION)) {
					int contentVersionInfoCount = luAppliedContent.getContentVersionInfoCount();
					for (int j = 0; j < contentVersionInfoCount; j++) {
						ContentVersionInfo contentVersionInfo = luAppliedContent.getContentVersionInfo(j);
						if (contentVersionInfo != null) {
							// Looked up upper-cased because the map keys were upper-cased when
							// built, so moniker case in policies does not matter.
							String[] replacingMonikersForLegacyMoniker = legacyMonikerToNewMonikersMap
									.get(contentVersionInfo.getMoniker().toUpperCase());
							// Policies store only the new client moniker, index 1; downloaded
							// contents also take index 0 as their server moniker.
							if (replacingMonikersForLegacyMoniker != null && replacingMonikersForLegacyMoniker.length == 2) {
								ServerLogger
										.debugThreadInfo("LuServerUtility>> updateLuContentPolicyForNamedVersions legacyMoniker "
												+ contentVersionInfo.getMoniker() + " is replaced with newMoniker "
												+ replacingMonikersForLegacyMoniker[1]);
								contentVersionInfo.setMoniker(replacingMonikersForLegacyMoniker[1]);
								monikerValueUpdated = true;
							} else {
								ServerLogger
										.debugThreadFine("LuServerUtility>> updateLuContentPolicyForNamedVersions no matching moniker found for "
												+ contentVersionInfo.getMoniker() + " in legacy moniker list.");
							}
						}
					}
					// Duplicates are removed after renaming, so a legacy entry renamed to a
					// moniker already present is merged by sequence.
					duplicatedVersionRemoved = removeDuplicateContentVersions(luAppliedContent) || duplicatedVersionRemoved;
					// getContentCategory must be non-null here for named-version entries; only the
					// SUBMISSION_CONTROL category is filtered.
					if (luAppliedContent.getContentCategory().equals("SUBMISSION_CONTROL")) {
						removedEFAVTFromSubmissionControl = removeEFVATContentVersions(luAppliedContent) || removedEFAVTFromSubmissionControl;
					}
				}
       
        }
      }
    }
    // The policy is saved with Overwrite when any of the three changes happened.
    if (monikerValueUpdated || duplicatedVersionRemoved || removedEFAVTFromSubmissionControl) {
      manager.updateTopLevelObject(luContentPolicy, semDomainGUID, transactionId, "Overwrite");
    }
    ServerLogger.debugThreadFine("LuServerUtility>> Update LU content policy for named versions completed.");
    return monikerValueUpdated;
  }

  /**
   * Remove duplicate content versions, which means has same moniker but different sequence, remove the small one.
   */
  public static boolean removeDuplicateContentVersions(LuAppliedContent luAppliedContent) {
    boolean updated = false;
    for (int i = luAppliedContent.getContentVersionInfoCount() - 1; i >= 0; i--) {
      ContentVersionInfo version = luAppliedContent.getContentVersionInfo(i);
      for (int j = 0; version != null && j < luAppliedContent.getContentVersionInfoCount(); j++) {
        ContentVersionInfo versionLoop = luAppliedContent.getContentVersionInfo(j);
        if (versionLoop != null && StringUtilities.isEqual(version.getMoniker(), versionLoop.getMoniker())
            && !StringUtilities.isEqual(version.getI(), versionLoop.getI())
            && StringUtilities.compareAsLong(versionLoop.getSequenceNum(), version.getSequenceNum()) >= 0) {
          luAppliedContent.removeContentVersionInfo(version);
          ServerLogger.debugThreadWarning(
            "LuServerUtility>> Found bigger sequence, remove the smaller ContentVersionInfo: " + version.toString());
          updated = true;
        }
      }
    }
    return updated;
  }
  
  /**
   * Remove EFAVT content from Submission Control category
   */
  public static boolean removeEFVATContentVersions(LuAppliedContent luAppliedContent) {
  	// Drops entries whose moniker equals either of the two monikers tested below; the result says
  	// whether any was removed.
  	boolean updated = false;
  	
    for (ContentVersionInfo version : luAppliedContent.getContentVersionInfo()) {
      if (version.getMoniker().equals("{E8827B4A-4F58-4dea-8C93-07B32A63D1C5}")
          || version.getMoniker().equals("{8020CBD2-0BA5-4FFD-BB3E-57CB42C6513C}")) {
        luAppliedContent.removeContentVersionInfo(version);
        ServerLogger.debugThreadWarning(
          "LuServerUtility>> Found EFAVT entry in Submission Control category, remove it :"
              + version.getMoniker() + " : " + version.getSequenceNum());
        updated = true;
      }
    }
    
    return updated;
  }

  /**
   * For each downloaded content whose client moniker is a legacy key, it switches to the new
   * monikers, reseeds the content ids and moves each referenced binary row and PhysicalFile to ids
   * computed from the new moniker. The array is saved once at the end if anything changed.
   */
  private static boolean updateLegacyMonikersInLuDownloadedContentArray(ConfigManager manager, LuDownloadedContentArray contentArray,
      HashMap<String, String[]> legacyMonikerToNewMonikersMap, GUID transactionId)
      throws ServerException, MetadataException, SQLException {
    ServerLogger.debugThreadFine("LuServerUtility>> Update legacy monikers in LU downloaded content array started.");
    boolean monikerValueUpdated = false;
    if (contentArray != null) {
      int luDownloadedContentCount = contentArray.getLuDownloadedContentCount();
      //for every downloaded LU content
      for (int i = 0; i < luDownloadedContentCount; i++) {
        LuDownloadedContent downloadedContent = contentArray.getLuDownloadedContent(i);
        // Contents without a client moniker are never remapped, since the map is keyed by legacy
        // client monikers.
        if (downloadedContent != null && downloadedContent.getOptClientMoniker() != null) {
          String[] replacingMonikersForLegacyMoniker =
            legacyMonikerToNewMonikersMap.get(downloadedContent.getOptClientMoniker().toUpperCase());
          if (replacingMonikersForLegacyMoniker != null && replacingMonikersForLegacyMoniker.length == 2) {
            //replacing moniker found
            ServerLogger.debugThreadInfo("LuServerUtility>> updateLegacyMonikersInLuDownloadedContentArray legacyMoniker "
              + downloadedContent.getOptClientMoniker() + " is replaced with newMonikers "
              + Arrays.toString(replacingMonikersForLegacyMoniker));
            // Index 0 is the replacing server moniker and index 1 the replacing client moniker, as
            // built by getLegacyMonikerToNewMonikersMap.
            downloadedContent.setServerMoniker(replacingMonikersForLegacyMoniker[0]);
            downloadedContent.setOptClientMoniker(replacingMonikersForLegacyMoniker[1]);
            
            //the bin file id need to be consistent with this new moniker and sequence num 
            LuContentFacade luContent = new LuContentFacade(downloadedContent);
            for (LuContentFacade.FILE_TYPE ft : LuContentFacade.FILE_TYPE.values()) {
              if (luContent.getObjReference(ft) != null) {
                //reset id of downloaded content and its zips based on the new client moniker
                String seed = replacingMonikersForLegacyMoniker[1] + luContent.getReadOnlyContent().getSequenceNum();
                DeterministicIdWasher.resetConsistantIDs(downloadedContent, seed);
                monikerValueUpdated = true;
                
                //fix the zips: move the binary file and physical file to ids derived from the new moniker and sequence
                String physicalFileId = luContent.getObjReference(ft).getTargetId();
                // A reference whose PhysicalFile no longer exists is left pointing at its old id.
                PhysicalFile pf = manager.getPhysicalFileObject(new GUID(physicalFileId), null, transactionId);
                if (pf != null) {
                  String binFileId = pf.getObjReference().getTargetId();
                  // The new binary id is computed from the new client moniker, the sequence, the
                  // file type's destination revision and the type, the same inputs
                  // addContentBinaryFile uses, so later stores land on the same row.
                  String newBinFileId = LuContentFacade.calcBinaryFileId(replacingMonikersForLegacyMoniker[1],
                                    luContent.getReadOnlyContent().getSequenceNum(), luContent.getDestRevision(ft), ft);
                  // Nothing moves when the id is unchanged. Otherwise the binary row is renamed,
                  // the PhysicalFile rebuilt for the new id and the content's reference repointed
                  // to it.
                  if ( ! newBinFileId.equals(binFileId) ) {
                    changeBinaryFileId( binFileId, newBinFileId, manager, transactionId );
                    pf = resetPhysicalFileIdAccordingToBinFileId(pf, newBinFileId, manager, transactionId); 
                    luContent.getObjReference(ft).setTargetId( pf.getId() );
                  }
                }
              }
            }
          } else {
            ServerLogger.debugThreadFine("LuServerUtility>> updateLegacyMonikersInLuDownloadedContentArray no matching moniker found for "
              + downloadedContent.getOptClientMoniker() + " in legacy moniker list.");
          }
        }
      }
    }
    // The whole array is written with Overwrite only when at least one content was remapped.
    if (monikerValueUpdated) {
      manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
    }
    ServerLogger.debugThreadFine("LuServerUtility>> Update legacy monikers in LU downloaded content array completed.");
    return monikerValueUpdated;
  }


  // resets the PF id so that it matches the new binary file id.
  // adds the PF record if none exists with the new id, otherwise updates it.
  private static PhysicalFile resetPhysicalFileIdAccordingToBinFileId(PhysicalFile pf, String newBinFileId, ConfigManager manager, GUID transactionId)
            throws ServerException {
    // The old record is deleted under its old id first, then repointed to the new binary id and
    // its ids reset from that id. It is added when no PhysicalFile has the resulting id, or
    // overwrites the one that does.
    String oldpfId = pf.getId();
    manager.deletePhysicalFileObject(pf, null, transactionId);
    pf.getObjReference().setTargetId(newBinFileId);
    DeterministicIdWasher.resetConsistantIDs(pf, newBinFileId);
    if (manager.getTopLevelObject(new GUID(pf.getId()), "PhysicalFile", null, transactionId, true, false) == null) {
      pf = manager.addPhysicalFileObject(pf, null, transactionId);
      ServerLogger.debugThreadInfo(
            "LuServerUtility>>changePhysicalFileIdAccordingToBinFileId>> Successfully changed Id from " + oldpfId + " to " + pf.getId() + ". " );
    } else {
      pf = manager.updatePhysicalFileObject(pf, null, transactionId, "Overwrite");
      ServerLogger.debugThreadInfo("LuServerUtility>>changePhysicalFileIdAccordingToBinFileId>> Refreshed Id from " + oldpfId + " to " + pf.getId() + "in DB. " );
    }
    return pf;
  }

    /**
     * Inner class for package sync to catalog
     */
    private static class PackageAndSuspendedInfo {
        /**
         * broken packages keep suspended set to true (see getMonikerPackageListMap), so a moniker
         * whose packages are all broken is handled as fully suspended.
         */
        LuPackageContent pkgCnt;
        boolean suspended;
        boolean broken;

        PackageAndSuspendedInfo(LuPackageContent pkgCnt, boolean suspended,
                boolean broken) {
            this.pkgCnt = pkgCnt;
            this.suspended = suspended;
            this.broken = broken;
        }

        LuPackageContent getLuPackageContent() {
            return pkgCnt;
        }

        boolean getSuspended() {
            return suspended;
        }

        boolean getBroken() {
            return broken;
        }
    }

    private static void changeBinaryFileId(String oldId, String newId, ConfigManager manager, GUID transactionId) throws MetadataException, SQLException {
        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
        PreparedStatement pst = null;
        try {
            // NOT EXISTS makes the rename a no-op when a row with newId is already present,
            // leaving the old row in place. A renamed row also gets a fresh USN and the current
            // server time.
            pst = conn.prepareStatement("UPDATE BINARY_FILE SET ID = ?, USN = ?, TIME_STAMP = ? WHERE ID = ? AND NOT EXISTS(SELECT 1 FROM BINARY_FILE WHERE ID = ?)");
            pst.setString(1, newId);
            long USNForUpgrade = DatabaseUtilities.getNextUsnBySystemProperty(conn);
            pst.setLong(2, USNForUpgrade);
            long timestamp = TimeUtil.getServerTime();
            pst.setLong(3, timestamp);
            pst.setString(4, oldId);
            pst.setString(5, newId); // skip the update if the new id already exists
            int cnt = pst.executeUpdate();
            if (cnt > 0) {
                ServerLogger.debugThreadInfo("LuServerUtility>>changeBinaryFileId>> Successfully changed Id from " + oldId + " to " + newId + ". Updated cnt=" + cnt);
            } else {
                ServerLogger.debugThreadInfo("LuServerUtility>>changeBinaryFileId>> No update occurred, oldId= " + oldId + " .");
            }
        } finally {
            DatabaseUtilities.closeStatement(pst);
        }
    }

    /**
     * Get a mapping from each legacy client moniker (in upper case) to the server moniker and the client moniker
     * of its non-obsolete registration.
     *
     * @param transactionId a GUID object for transaction id
     * @return a map from legacy client moniker to the server moniker and the client moniker.
     * @throws ServerException
     */
    private static HashMap<String, String[]> getLegacyMonikerToNewMonikersMap(GUID transactionId) throws ServerException {
        // Built from non-obsolete registrations that have a client registration: every legacy
        // moniker listed there maps to {server moniker, client moniker}. Keys are upper-cased,
        // e.g. "{ab}" becomes "{AB}", and a later registration listing the same legacy moniker
        // replaces the earlier value.
        HashMap<String, String[]> legacyMonikerListToNewMonikersMap = new HashMap<String, String[]>();
        LuSesmContentCatalog luCatalog = getLuSesmContentCatalog(transactionId, false);
        int groupNum = luCatalog.getLuContentCategoryGroupCount();

        for (int i = 0; i < groupNum; i++) {
            LuContentCategoryGroup categoryGroup = luCatalog.getLuContentCategoryGroup(i);
            if (categoryGroup != null) {
                int catNum = categoryGroup.getLuContentCategoryCount();
                for (int j = 0; j < catNum; j++) {
                    LuContentCategory category = categoryGroup.getLuContentCategory(j);
                    if (category != null) {
                        int luRegistrationCount = category.getLuRegistrationCount();
                        for (int k = 0; k < luRegistrationCount; k++) {
                            LuRegistration luRegistration = category.getLuRegistration(k);
                            if (luRegistration != null) {
                                Boolean obsoleted = luRegistration.getOptObsolete();
                                // When the optional obsolete flag is absent, the schema default
                                // decides.
                                if (obsoleted == null) {
                                    obsoleted = luRegistration.getDefObsolete();
                                }
                                LuClientRegistration luClientRegistration = luRegistration.getOptLuClientRegistration();
                                if (!obsoleted && luClientRegistration != null) {
                                    String clientMoniker = luClientRegistration.getMoniker();
                                    String[] newMonikers = new String[]{luRegistration.getLuServerRegistration().getMoniker(), clientMoniker};
                                    //iterate over the legacy moniker list provided by client
                                    for (LegacyMoniker legacyMoniker : luClientRegistration.getLegacyMoniker()) {
                                        //map the upper-cased legacy moniker to the server and client monikers
                                        legacyMonikerListToNewMonikersMap.put(legacyMoniker.getMoniker().toUpperCase(), newMonikers);
                                        // All legacy monikers of one registration share the same
                                        // newMonikers array object.
                                        ServerLogger.debugThreadFine("LuServerUtility>> getLegacyMonikerListToClientMonikerMap map " + legacyMoniker.getMoniker() + " to " + Arrays.toString(newMonikers));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return legacyMonikerListToNewMonikersMap;
    }

    /**
     * Writes the current array to the outbox as LuDownloadedContentArray.xml. When no array
     * exists, it deletes that file so a stale copy is not left behind.
     */
    private static void publishDownloadedContentArray(GUID transactionId) throws ServerException {
        ServerLogger.log(Level.FINE, "Publishing DownloadedContentArray");
        LuDownloadedContentArray luDownloadedContentArray = getDownloadedContentArray(ConfigManager.getConfigManager(), transactionId);
        if (luDownloadedContentArray != null) {
            // write it out to the outbox
            LuServerUtility.writeToLuOutbox(luDownloadedContentArray, "LuDownloadedContentArray.xml");
        } else {
            ServerLogger.log(Level.WARNING, "DownloadedContentArray is null!");
            // delete from outbox
            String outboxLU = getLuOutboxFolder();
            Utility.deleteFile(outboxLU + File.separator + "LuDownloadedContentArray.xml");
        }
        ServerLogger.log(Level.FINE, "Done - Publishing DownloadedContentArray");
    }

    /**
     * @return the EAS LiveUpdate content source: one central server at the EAS URL of the server
     *         properties, reached over HTTPS unless the URL says http.
     */
    public static LuContentSourceInfo getEasLuContentSourceInfo() {
        String url = ScmProperties.getEasServerURL();
        com.ralrora.scm.common.configobject.schema.CentralLuServer easServer = new com.ralrora.scm.common.configobject.schema.CentralLuServer();
        easServer.setName(url);
        easServer.setOptDescription("");
        easServer.setProtocol(url.toLowerCase().startsWith("http://") ? com.ralrora.scm.common.configobject.agent.LUCentralServer.HTTP
                : com.ralrora.scm.common.configobject.agent.LUCentralServer.HTTPS);
        easServer.setURL(url);
        easServer.setOptUserName("");
        easServer.setOptPassword("");
        LuContentSourceInfo sourceInfo = new LuContentSourceInfo();
        sourceInfo.addCentralLuServer(easServer);
        return sourceInfo;
    }

    /**
     * Reads a clone of the local site's LuConfig through the writable manager and writes it to the
     * outbox as LuConfig.xml.
     */
    public static void publishLuConfig(GUID transactionId) throws ServerException {
        LuConfig config = LuServerUtility.getLocalSiteLuConfig(transactionId, true);
        LuServerUtility.publishLuConfig(config);
    }

    public static void publishLuConfig(LuConfig config) throws ServerException {
        ServerLogger.log(Level.FINE, "Publishing LuConfig");
        if (config != null) {
            LuServerUtility.writeToLuOutbox(config, "LuConfig.xml");
        } else {
            ServerLogger.log(Level.WARNING, "LuConfig is null!");
        }
        ServerLogger.log(Level.FINE, "Done - Publishing LuConfig");
    }

    /**
     * The catalog is first synced with the package contents and possibly saved, then written to
     * the outbox. No catalog pool means a null catalog and only a warning.
     */
    public static void publishLuSesmContentCatalog(GUID transactionId) throws ServerException {
        ServerLogger.log(Level.FINE, "Publishing LuSesmContentCatalog");
        LuSesmContentCatalog catalog = LuServerUtility.syncCatalogWithLuPackageContent(transactionId);
        if (catalog != null) {
            writeToLuOutbox(catalog, "LuSesmContentCatalog.xml");
        } else {
            ServerLogger.log(Level.WARNING, "LuSesmContentCatalog is null!");
        }
        ServerLogger.log(Level.FINE, "Done - Publishing LuSesmContentCatalog");
    }

    /**
     * Writes the schema's XML to the named file in the outbox folder. Failures to create the
     * folder or file are only logged; any exception during writing is wrapped in ServerException.
     */
    public static void writeToLuOutbox(AbstractSchema schema, String fileName) throws ServerException {
        OutputStream fout = null;
        try {
            String outboxLU = getLuOutboxFolder();
            File outboxLUFolder = new File(outboxLU);
            if (!outboxLUFolder.exists()) {
                if (!outboxLUFolder.mkdirs()) {
                    ServerLogger.debugThreadWarning("Make dir failed " + outboxLUFolder.getAbsolutePath());
                }
            }

            File outputFile = new File(outboxLU, fileName);
            // The missing-file warning is logged on every first write of a file name, before the
            // file is created.
            if (!outputFile.exists()) {
                ServerLogger.log(Level.WARNING, "outputFile does not exist! output file--->" + outputFile.getCanonicalPath());
                if (!outputFile.createNewFile()) {
                    ServerLogger.debugThreadWarning("Create file failed " + outputFile.getAbsolutePath());
                }
            }
            // FileOutputStream truncates an existing file, so each publish replaces the earlier
            // content.
            fout = new BufferedOutputStream(new FileOutputStream(outputFile));
            schema.writeXML(fout);

            fout.flush();
        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            IOUtilities.closeOutputStream(fout);
        }
    }


    /**
     * Synchronize LuSesmContentCatalog with LuPackageContent and return the synchronized LuSesmContentCatalog
     *
     * @param transactionId a GUID object for transaction id
     * @return LUSesmContentCatalog object if the catalog belongs to SEM or
     * return null if LuSesmContentCatalog does not belong to SEM.
     * @throws ServerException
     */
    public static LuSesmContentCatalog syncCatalogWithLuPackageContent(GUID transactionId) throws ServerException {
        // Reads the root and the catalog through the writable manager. A pool reference whose
        // catalog is missing raises OBJECT_NOT_FOUND; no global pool or catalog pool returns null.
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        GlobalObjectPool globalObjectPool = root.getOptGlobalObjectPool();
        LuSesmContentCatalog catalog = null;
        if (globalObjectPool != null) {
            LuSesmContentCatalogPool luCatalogPool = globalObjectPool.getOptLuSesmContentCatalogPool();

            if (luCatalogPool != null) {
                ObjReference reference = luCatalogPool.getObjReference();
                catalog = manager.getLuSesmContentCatalog(new GUID(reference.getTargetId()), null, transactionId);
                if (catalog == null) {
                    throw new ServerException(ErrorCode.OBJECT_NOT_FOUND, 54);
                }
                // The sync works on this catalog object and may save it, and the same object is
                // returned for publishing.
                syncCatalogWithLuPackageContent(catalog, transactionId);
            }
        }
        return catalog;
    }

    /**
     * A null transaction id: the reads and the save inside the sync run without a caller
     * transaction.
     */
    public static void syncCatalogWithLuPackageContent(LuSesmContentCatalog catalog) throws ServerException {
        syncCatalogWithLuPackageContent(catalog, null);
    }

    public static void syncCatalogWithLuPackageContent(LuSesmContentCatalog catalog, GUID transactionId) throws ServerException {
        ServerLogger.log(Level.FINE, "Syncronizing LuSesmContentCatalog with LuPackageContent");
        // Null when there is no downloaded content array or it holds no package content; the
        // catalog is then left untouched.
        HashMap<String, ArrayList<PackageAndSuspendedInfo>> monikerPkgListMap = getMonikerPackageListMap(transactionId);
        if (monikerPkgListMap == null) {
            return;
        }

        // collect the server monikers already in the catalog
        ArrayList<String> catalogMonikerList = new ArrayList<String>();
        // Action 1 only collects the server monikers of CLIENT_UPDATE registrations into
        // catalogMonikerList.
        catalog = processCatalogMonikerList(catalog, 1, catalogMonikerList, transactionId);

        List<String> toBeSuspendedMonikers = new ArrayList<String>();
        List<String> toBeUnSuspendedMonikers = new ArrayList<String>();

        // process the hashmap: add missing packages and sort monikers into those to suspend or unsuspend
        Iterator<Map.Entry<String, ArrayList<PackageAndSuspendedInfo>>> itr = monikerPkgListMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ArrayList<PackageAndSuspendedInfo>> entry = itr.next();
            ArrayList<PackageAndSuspendedInfo> pcInfoList = entry.getValue();
            String serverMoniker = entry.getKey();
            // A moniker whose packages are all suspended (broken ones count as suspended) is
            // suspended in the catalog. If some package is usable and the catalog lacks the
            // moniker, a registration is added from it; if the catalog has it, the registration is
            // unsuspended.
            boolean allPkgSuspended = isAllPackageSuspended(pcInfoList);
            if (allPkgSuspended) {
                toBeSuspendedMonikers.add(serverMoniker);
            } else {
                if (!catalogMonikerList.contains(serverMoniker)) {
                    // Picks the first package that is neither suspended nor broken.
                    PackageAndSuspendedInfo pkgInfo = getPackageAndSuspendedInfo(pcInfoList);
                    LuPackageContent pkgCnt = pkgInfo.getLuPackageContent();
                    catalog = addNewRegistration(catalog, pkgCnt, transactionId); // add new entry to catalog
                } else {
                    toBeUnSuspendedMonikers.add(serverMoniker);
                }
            }
        }

        // process the catalog to make suspends
        if (toBeSuspendedMonikers.size() > 0) {
            catalog = processCatalogMonikerList(catalog, 2, toBeSuspendedMonikers, transactionId);
        }

        // process the catalog to make UnSuspends
        if (toBeUnSuspendedMonikers.size() > 0) {
            catalog = processCatalogMonikerList(catalog, 3, toBeUnSuspendedMonikers, transactionId);
        }

        // Saved with Merge and the moniker cache rebuilt only when the catalog reports itself
        // dirty after the adds, suspends and unsuspends.
        if (catalog.isDirty()) {
            // update the catalog in the database
            updateLuSesmContentCatalogInDB(catalog, transactionId);
            // rebuild the moniker cache
            LuCataLogCacheManager.getInstance().syncServerMonikerToLuRegCache(catalog, transactionId);
        }
        ServerLogger.log(Level.FINE, "DONE - Syncronizing LuSesmContentCatalog with LuPackageContent");
    }

    /*
     * Update the LU supported language in LuConfig for SE if there are new languages found
     * @throws IOException, ValidationException, SAXException
     */
    public static void updateLuSupportLanguage(SemSite localSemSite, SemSite remoteSemSite, ArrayList<Object> listPackageObjs) throws IOException, ValidationException, SAXException, ServerException {
        // Adds to the local site's LuConfig every non-English support language found in the given
        // packages, or in the remote site, that it lacks. It changes only the in-memory
        // localSemSite; nothing here writes it to the database.
        ArrayList<String> luSupportLanguages = new ArrayList<String>();
        luSupportLanguages = fetchLuSupportLanguages(luSupportLanguages, listPackageObjs, remoteSemSite);

        if (localSemSite != null) {
            ArrayList<String> localLuSupportLanguages = new ArrayList<String>();
            localLuSupportLanguages = getLuSupportLanguagesFromSemSite(localLuSupportLanguages, localSemSite);
            LuConfig semSiteLuConfig = localSemSite.getOptLuConfig();

            int count = 0;
            // Example: fetched [German, French] and local [German] add French only, and count ends
            // at 1.
            for (String luSupportLanguage : luSupportLanguages) {
                if (localLuSupportLanguages.contains(luSupportLanguage)) {
                    continue;
                }

                LuSupportLanguage supportLanguage = new LuSupportLanguage();
                supportLanguage.setContent(luSupportLanguage);
                semSiteLuConfig.addLuSupportLanguage(supportLanguage);
                System.out.println("LuServerUtility>> updateLuSupportLanguage: adding fetched Lu Support Language :" + luSupportLanguage);
                count++;
            }

            System.out.println("LuServerUtility>> updateLuSupportLanguage: Number of Lu Support Languages adding :" + count);
        }
    }

    /**
     * Construct a hash map from the server moniker to the package contented list
     *
     * @param transactionId a GUID object for transaction id
     * @return hashmap<moniker, list<PackageAndSuspendedInfo>>
     * @throws ServerException
     */
    private static HashMap<String, ArrayList<PackageAndSuspendedInfo>> getMonikerPackageListMap(GUID transactionId) throws ServerException {
        // Groups each package content of the array by server moniker, paired with its suspended
        // and broken state. It returns null when there is no array or no package content, which
        // ends the catalog sync early.
        LuDownloadedContentArray downloadedCntArray = getDownloadedContentArray(transactionId, false);
        if (downloadedCntArray == null) {
            return null;
        }
        int pkgCntNum = downloadedCntArray.getLuPackageContentCount();
        if (pkgCntNum == 0) {
            return null;
        }

        // group the package content by referring to the same moniker
        HashMap<String, ArrayList<PackageAndSuspendedInfo>> pkgMap = new HashMap<String, ArrayList<PackageAndSuspendedInfo>>();
        for (int i = 0; i < pkgCntNum; i++) {
            LuPackageContent pkgCnt = downloadedCntArray.getLuPackageContent(i);
            ObjReference spRef = pkgCnt.getObjReference();
            String id = spRef.getTargetId();

            //Constructing an object to store the package and it's suspended property
            boolean suspended = true;
            // A broken package is not looked up, so its suspended flag keeps its starting value,
            // true.
            boolean packageBroken = AgentPackage.isPackageBroken(id, transactionId);

            if (!packageBroken) {
                // get the actual package to get the suspended property
                SoftwarePackage sp = ConfigManager.getReadonlyConfigManager().getSoftwarePackageObject(new GUID(id), null, transactionId);
                if (sp == null) {
                    // A package id that points at no stored SoftwarePackage aborts the whole sync
                    // with OBJECT_NOT_FOUND.
                    throw new ServerException(ErrorCode.OBJECT_NOT_FOUND, 54);
                }
                // The optional suspended flag wins; otherwise the schema default decides.
                suspended = (sp.getOptSuspended() != null) ? sp.getOptSuspended().booleanValue() : sp.getDefSuspended().booleanValue();
            }

            PackageAndSuspendedInfo pkgSuspendInfo = new PackageAndSuspendedInfo(pkgCnt, suspended, packageBroken);
            String serverMoniker = pkgCnt.getServerMoniker();
            // Packages sharing a server moniker share one list, in array order, which
            // getPackageAndSuspendedInfo later scans from the front.
            ArrayList<PackageAndSuspendedInfo> pkgInfoList = pkgMap.get(serverMoniker);
            if (pkgInfoList == null) {
                pkgInfoList = new ArrayList<PackageAndSuspendedInfo>();
                pkgMap.put(serverMoniker, pkgInfoList); // add the new list
            }
            pkgInfoList.add(pkgSuspendInfo);
        }
        return pkgMap;
    }

    /**
     * Process all the registrations in the package categories of the catalog with the given moniker list
     *
     * @param catalog
     * @param action:           1-collect the server monikers of all the registrations
     *                          2-suspend the registrations whose server moniker is in the list
     *                          3-unsuspend the registrations whose server moniker is in the list
     * @param monikerList
     * @param transactionId     a GUID object for transaction id
     * @return the processed catalog
     * @throws ServerException
     */
    private static LuSesmContentCatalog processCatalogMonikerList(LuSesmContentCatalog catalog, int action, List<String> monikerList, GUID transactionId) throws ServerException {
        // Only registrations in CLIENT_UPDATE categories are visited. Action 1 appends their
        // server monikers to monikerList; actions 2 and 3 change only registrations whose moniker
        // is listed; any other action value changes nothing.
        int groupNum = catalog.getLuContentCategoryGroupCount();
        for (int i = 0; i < groupNum; i++) {
            LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
            int categoryCount = group.getLuContentCategoryCount();
            for (int j = 0; j < categoryCount; j++) {
                LuContentCategory category = group.getLuContentCategory(j);
                String categoryName = category.getName();
                if (isPackageCategory(categoryName)) {
                    int regCount = category.getLuRegistrationCount();
                    for (int k = 0; k < regCount; k++) {
                        LuRegistration reg = category.getLuRegistration(k);
                        LuServerRegistration serverReg = reg.getLuServerRegistration();
                        String serverMoniker = serverReg.getMoniker();
                        switch (action) {
                            case 1:
                                monikerList.add(serverMoniker);
                                break;
                            case 2:
                                // suspend if it is not suspended
                                if (monikerList.contains(serverMoniker)) {
                                    // A registration with no suspended flag counts as not
                                    // suspended and is set to TRUE.
                                    if (reg.getOptSuspended() == null || Boolean.FALSE.equals(reg.getOptSuspended())) {
                                        reg.setOptSuspended(Boolean.TRUE);
                                    }
                                }
                                break;
                            case 3:
                                // unsuspend if it is suspended
                                if (monikerList.contains(serverMoniker)) {
                                    // Here a registration with no flag is also written, as FALSE,
                                    // so after this action every listed registration carries an
                                    // explicit value.
                                    if (reg.getOptSuspended() == null || Boolean.TRUE.equals(reg.getOptSuspended())) {
                                        reg.setOptSuspended(Boolean.FALSE);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return catalog;
    }

    /**
     * True when no entry is unsuspended; an empty list also gives true.
     */
    private static boolean isAllPackageSuspended(ArrayList<PackageAndSuspendedInfo> pkgInfoList) {
        boolean allSuspended = true;
        for (PackageAndSuspendedInfo pkgInfo : pkgInfoList) {
            if (!pkgInfo.getSuspended()) {
                allSuspended = false;
                break;
            }
        }
        return allSuspended;
    }

    /**
     * Returns the first entry that is neither suspended nor broken, or null when none qualifies.
     */
    private static PackageAndSuspendedInfo getPackageAndSuspendedInfo(ArrayList<PackageAndSuspendedInfo> pkgInfoList) {
        // get the first one that's neither suspended nor broken
        PackageAndSuspendedInfo packageAndSuspendedInfo = null;
        for (PackageAndSuspendedInfo pkgInfo : pkgInfoList) {
            if (!pkgInfo.getSuspended() && !pkgInfo.getBroken()) {
                packageAndSuspendedInfo = pkgInfo;
                break;
            }
        }
        return packageAndSuspendedInfo;
    }

    /**
     * Update the luSesmContentCatalog with passed luPackageContent.
     * Add it to the content categories associated with luPackageContent.
     * @param catalog
     * @param pkgCnt
     * @param transactionID
     * @return
     * @throws ServerException
     */
    private static LuSesmContentCatalog addNewRegistration(LuSesmContentCatalog catalog, LuPackageContent pkgCnt, GUID transactionID) throws ServerException
    {
        // get softwarePkg object associated with the LuPackageContent
        ConfigManager configMgr = ConfigManager.getConfigManager();
        // Builds a CLIENT_UPDATE registration from the package's LU info, with fixed delta-support
        // settings, and adds it to the CLIENT_UPDATE categories when no registration with the same
        // product, version and language exists. Catalog ids are reset only if something was added.
        LuRegistration luRegistration = null;
        ObjReference objRef = pkgCnt.getObjReference();
        String spId = objRef.getTargetId();
        SoftwarePackage sp = configMgr.getSoftwarePackageObject(
                new GUID(spId), null, transactionID);

        // if no sp return error
        if (sp == null) {
            // A package content whose SoftwarePackage is missing aborts the sync with
            // OBJECT_NOT_FOUND.
            throw new ServerException(ErrorCode.OBJECT_NOT_FOUND, 54);
        }

        PackageInfo pkgInfo = sp.getPackageInfo();

        PackageLuInfo luInfo = pkgInfo.getOptPackageLuInfo();

        // Packages without PackageLuInfo are skipped, and the catalog is returned unchanged.
        if (luInfo == null)
        {
            // this package cannot be liveupdatable
            return catalog;
        }

	// create luRegistration object
        luRegistration = new LuRegistration(); 

	//Need to convert WIN32BIT to Win32
	String platformType = pkgInfo.getOptPlatformType();

        if (platformType == null)
            platformType = pkgInfo.getDefPlatformType();

	// WIN64BIT maps to Win64, WIN32BIT to Win32 and Mac to Mac. Any other platform leaves the
	// registration's target platform unset.
	if ("WIN64BIT".equals(platformType)) {
            luRegistration.setOptTargetClientPlatform("Win64");
        } else if ("WIN32BIT".equals(platformType)) {
            luRegistration.setOptTargetClientPlatform("Win32");
        } else if ("Mac".equals(platformType)) {
            luRegistration.setOptTargetClientPlatform("Mac");
        }
        
        // create localizedStrings
        LocalizedStrings localizedStrings = new LocalizedStrings();

        // create luServerRegistration
        LuServerRegistration luServerReg = new LuServerRegistration();

        // create luClientRegistration
        LuClientRegistration luClientReg = new LuClientRegistration();

	// start copying the values from luInfo to luRegistration

        String serverProduct = luInfo.getServerProduct();
        String serverVersion = luInfo.getServerVersion();
        // Versions at 12.1 or later are cut to major.minor, e.g. "12.1.1925.0" becomes "12.1".
        // Earlier versions keep their full text. The client version on the next lines is handled
        // the same way.
        if (PackageUtil.is121OrAbove(serverVersion))
        {
            serverVersion = getMajorAndMinorVersion(serverVersion);
        }
        String clientVersion = luInfo.getClientVersion();
    	if (PackageUtil.is121OrAbove(clientVersion))
    	{
    		clientVersion = getMajorAndMinorVersion(clientVersion);
    	}
        String serverLanguage = luInfo.getServerLanguage();

        localizedStrings.setLocale("en");	

        String displayName = luInfo.getOptDisplayName();
        if (displayName == null || displayName.length() == 0)
        {
            // With no display name in the LU info, composeValidDisplayName builds one from
            // product, the possibly shortened version and language.
            displayName = composeValidDisplayName(serverProduct, serverVersion, serverLanguage);
        }
        localizedStrings.setOptDisplayName(displayName);

        // build description
        StringBuffer descBuf = new StringBuffer();
        // The description is product-version-language, e.g. "P-12.1-English" for product P.
        descBuf.append(serverProduct);
        descBuf.append("-");
        descBuf.append(serverVersion);
        descBuf.append("-");
        descBuf.append(serverLanguage);

        localizedStrings.setOptDescription(descBuf.toString());

        luRegistration.addLocalizedStrings(localizedStrings);

        luServerReg.setProduct(serverProduct);
        luServerReg.setVersion(serverVersion);
        luServerReg.setLanguage(serverLanguage);
        luServerReg.setMoniker(luInfo.getServerMoniker());

	// delta type is none
        luServerReg.setOptDeltaType(LuServerRegistration.NONE);

        luServerReg.setOptShortName(luInfo.getShortName());
        luServerReg.setOptRegisterComClassId(false);
        luServerReg.setOptManagedBy(LuServerRegistration.PATCHMANAGEMENT);
        luRegistration.setLuServerRegistration(luServerReg);

        luClientReg.setProduct(luInfo.getClientProduct());
        luClientReg.setVersion(clientVersion);
        luClientReg.setLanguage(luInfo.getClientLanguage());          
        luClientReg.setMoniker(luInfo.getClientMoniker());

	//Add client delta support
        ClientDeltaSupport clientDeltaSupport = new ClientDeltaSupport();
        DeltaOptions options = new DeltaOptions();
        options.setOptContent("WindowsInstaller-KB893803-x86.exe");
        clientDeltaSupport.setDeltaOptions(options);
        clientDeltaSupport.setDeltaParameters(new DeltaParameters());

        // Client delta support is made of fixed values: an xdelta entry whose compress and
        // decompress argument templates carry the %src%, %dest%, %patch% and %out% placeholders.
        DeltaParams xdeltaParam = new DeltaParams();
        xdeltaParam.setType("xdelta");
        CompressParams comParams = new CompressParams();
        comParams.setOptContent("-9 -e -n -f -s %src% %dest% %out%");
        DecompressParams decomParams = new DecompressParams();
        decomParams.setOptContent("-d -s %src% %patch% %out%");
        xdeltaParam.setCompressParams(comParams);
        xdeltaParam.setDecompressParams(decomParams);
        clientDeltaSupport.addDeltaParams(xdeltaParam);

        luClientReg.setOptClientDeltaSupport(clientDeltaSupport);

        luRegistration.setOptLuClientRegistration(luClientReg);


        // add luRegistration to the catalog
        int groupNum = catalog.getLuContentCategoryGroupCount();
        boolean addNewRegistration = false;

        for(int i=0;i<groupNum;i++)
        {
            LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
            int categoryCount = group.getLuContentCategoryCount();

            for(int j=0;j < categoryCount;j++)
            {
            	LuContentCategory categ = group.getLuContentCategory(j);

                String categoryName = categ.getName();
                // the LuRegistration goes in CLIENT_UPDATE only
                // else move to the next one
                if(!isPackageCategory(categoryName))
                    continue;
                // see if this luRegistration already exists
                if(!doesLuRegistrationExists(catalog, luRegistration.getLuServerRegistration()))
                {
                    // The existence check scans the whole catalog. After the first CLIENT_UPDATE
                    // category receives the registration, every later one sees it and skips, and a
                    // registration whose product, version and language already appear is not added
                    // at all.
                    categ.addLuRegistration(luRegistration);
                    addNewRegistration = true;
                }

            }
        }

	// Ids are reset only when a registration was added, so an unchanged catalog keeps its ids.
	if (addNewRegistration) {
	    DeterministicIdWasher.resetLuSesmContentCatalogIDs(catalog);
	}
        return catalog;
    }


    /**
     * Checks whether LuRegistration with the corresponding LuServerRegistrationExists in the
     * LuSesmContentcatalog.
     * @param catalog
     * @param luServerRegistration
     * @return
     */
    public static boolean doesLuRegistrationExists(LuSesmContentCatalog catalog,
        LuServerRegistration luServerRegistration)
    {
        // Compares product, version and language case-insensitively against registrations in
        // CLIENT_UPDATE categories only. The break leaves only the inner loop, but the flag stays
        // true for the rest of the scan.
        boolean doesLuRegistrationExists = false;

        int groupNum = catalog.getLuContentCategoryGroupCount();

        for(int i=0;i<groupNum;i++)
        {
            LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
            int categoryCount = group.getLuContentCategoryCount();

            for(int j=0;j < categoryCount;j++)
            {
                LuContentCategory category = group.getLuContentCategory(j);
                String categoryName = category.getName();

                if(!isPackageCategory(categoryName))
                    continue;

                Vector<LuRegistration> registrations = category.getLuRegistration();
                for(LuRegistration registration : registrations )
                {
                    LuServerRegistration serverReg = registration.getLuServerRegistration();
                    if(luServerRegistration.getProduct().equalsIgnoreCase(serverReg.getProduct()) &&
                        luServerRegistration.getVersion().equalsIgnoreCase(serverReg.getVersion()) &&
                        luServerRegistration.getLanguage().equalsIgnoreCase(serverReg.getLanguage()))
                    {
                        doesLuRegistrationExists = true;
                        break;
                    }
                }
            }
        }
        return doesLuRegistrationExists;
    }

    /**
     * Keeps the first two dot-separated parts, e.g. "12.1.5394.6000" becomes "12.1".
     */
    private static String getMajorAndMinorVersion(String srcVersion)
    {
        String srcMajor = null, srcMinor = null;

        StringTokenizer tokenizer = new StringTokenizer(srcVersion, ".");

        if (tokenizer.hasMoreTokens())
        {
            srcMajor = tokenizer.nextToken();
        }
        if (tokenizer.hasMoreTokens())
        {
            srcMinor = tokenizer.nextToken();
        }
        return srcMajor + "." + srcMinor;
    }

    /**
     * Only the exact, case-sensitive name CLIENT_UPDATE counts, and null gives false.
     */
    private static boolean isPackageCategory(String categoryName)
    {
        if(categoryName == null)
            return false;

        // the LuRegistration goes in CLIENT_UPDATE
        if(categoryName.equals("CLIENT_UPDATE"))
            return true;
        // if it`s none of the above, don`t add luregistration
        return false;
    }


    /**
     * Updates the passed in luSesmContentCatalog in the database.
     * @param catalog
     * @param transactionID
     * @return 
     * @throws ServerException
     */
    private static LuSesmContentCatalog updateLuSesmContentCatalogInDB(LuSesmContentCatalog catalog, GUID transactionID)  throws ServerException
    {
        // The catalog is saved with Merge in the caller's transaction, and the object the manager
        // returns is passed back.
        ConfigManager manager = ConfigManager.getConfigManager();
        catalog = manager.updateLuSesmContentCatalog(catalog, null, 
			transactionID, "Merge");

        ServerLogger.log(Level.INFO, "ConfigServerHandler>> Updated the LuSesmContentCatalog in database ");
        return catalog;
    }

    public static String composeValidDisplayName(String product, String version, String language)
    {
        // Example: product "X Client", version "12.1" and language "English" give "X Client 12.1
        // (English)". A product already containing "12.1" and ending in "(English)" stays as it
        // is. A null product returns null without logging.
        String retName = product;

        if (retName != null)
        {
            /*
            "SESM AntiVirus Client" need to be changed to "Symantec Endpoint Protection"
             */
            retName = retName.replaceAll("SESM AntiVirus Client", "Symantec Endpoint Protection");

            /* "SESM Network Access Control Client" need to be changed to "Symantec Network Access Control" */
            if (retName.equals(product))
            {
                // The second replacement is tried only when the first changed nothing, so at most
                // one of the two renames applies.
                retName = retName.replaceAll("SESM Network Access Control Client", "Symantec Network Access Control");
            }

            if (version != null)
            {
               // The version is appended only when it does not already occur anywhere in the name.
               if (retName.indexOf(version) < 0)
               {
                    retName = retName.trim() + " " + version;
               }
            }

            if (language != null)
            {
                // The language test looks only at the end, so "(English)" elsewhere in the name
                // still gets a suffix added.
                if  (!retName.endsWith(language + ")"))
                {
                    retName = retName.trim() + " (" + language + ")";
                }
            }
            ServerLogger.log(Level.WARNING,"LuServerUtility>>composeValidDisplayName>> from["+product+"] to["+retName);
        }

        return retName;
    }

    /**
 * Writes the contents of the file folder to the output folder.
 * Zips up the file and writes it to the output folder.
 * @param fileFolder
 * @param destDir
 * @return
 */
    public static String writeContentToOutdir(String fileFolder, String destDir) throws IOException
    {
        // Replaces destDir/full.zip with a zip of fileFolder, deletes any destDir/full.dax and
        // copies fileFolder to destDir/Full, then returns the zip path. A missing fileFolder
        // returns null; null arguments throw IllegalArgumentException.
        if(fileFolder == null)
        {
            throw new IllegalArgumentException("fileFolder is null");
        }

        if(destDir == null)
        {
            throw new IllegalArgumentException("destDir is null");
        }

        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > start");

        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > fileFolder="+fileFolder
            + " destDir="+destDir);

        File diskFile = new File(fileFolder);

        if(!diskFile.exists())
        {
            ServerLogger.debugThreadSevere("LuServerUtility>> writeContentToOutDir > fileFolder="+fileFolder+" doesn't exist! Returning null!");

	    return null;
	}
        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > fileFolder="+fileFolder+" exists!");

	// destDir is created when missing; a mkdirs failure is only logged and zipping is still
	// attempted.
	File zipFile = new File(destDir);
	if (!zipFile.exists()) {
	    if (!zipFile.mkdirs()) 
		ServerLogger.debugThreadWarning("Make dir failed for " + zipFile.getAbsolutePath());
	}
	// if there is a full.dax, remove it
	String fullDaxFileName = destDir + File.separator + "full.dax";
	ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > fullDaxFileName="+fullDaxFileName);
	// An old full.dax is deleted before the new zip is written; a failed delete is only logged.
	File zipFileDax = new File(fullDaxFileName);
	if (zipFileDax.exists()) {
	    if (!zipFileDax.delete()) 
		    ServerLogger.debugThreadWarning("Delete file failed for " + zipFileDax.getAbsolutePath());
	}
        String fullZipFileName = destDir + File.separator + "full.zip";
        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > fullFileName="+fullZipFileName);
	zipFile = new File(fullZipFileName);
	if (zipFile.exists()) {
	    if (!zipFile.delete()) 
	            ServerLogger.debugThreadWarning("Delete file failed for " + zipFile.getAbsolutePath());
	}

        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > zipping data");

        // zipFile now names destDir/full.zip, deleted just above, so the new zip does not merge
        // with an old one.
        ZipUtil.zipData(
                1,
                fileFolder,
                zipFile.getAbsolutePath());

        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > zipFileName is " + fullZipFileName);
        
	// also copy the file folder to destDir/Full
	String fullFolder = destDir + File.separator + "Full";
        File fullFile = new File(fullFolder);
	// The folder copy runs after the zip, so destDir/Full holds the same source files as the zip.
	FileUtils.copyFolder(diskFile, fullFile);
        ServerLogger.debugThreadWarning("LuServerUtility>> writeContentToOutDir > Expedite publish succeeded: " + fullFolder);

        return fullZipFileName;
    }

    /**
     * Will create the new FullFileInfo object from the PhysicalFile object for a Lu Content Object
     * @param physicalFile
     * @return  FullFileInfo
     */
    public static FullFileInfo createNewFullFileInfoForLuContent(PhysicalFile physicalFile)
    {
        // Copies name, size, checksum, modified time and creation time from the PhysicalFile, and
        // the description only when present; a null argument throws IllegalArgumentException.
        if(physicalFile == null)
        {
            throw new IllegalArgumentException("createNewFullFileInfoForLuContent physicalFile arg is null");
        }
        
        FullFileInfo fullFileInfo = new FullFileInfo();
        fullFileInfo.setFileName(physicalFile.getFileName());
        fullFileInfo.setFileSize(physicalFile.getFileSize());
        fullFileInfo.setFileChecksum(physicalFile.getFileChecksum());
        fullFileInfo.setFileLastModifiedTime(physicalFile.getFileLastModifiedTime());
        fullFileInfo.setCreationTime(physicalFile.getCreationTime());
        
        // Set the Optional Description
        if (physicalFile.getOptDescription() != null)
        {
            fullFileInfo.setOptDescription(physicalFile.getOptDescription());
        }        
        return fullFileInfo;
    }
    
    /**
     * The registration of the catalog's SECURITY_FIX category for a client package platform
     * (WIN32BIT/WIN64BIT) and the server language, and the server version unless it is null;
     * null when the catalog has none.
     */
    public static LuRegistration getSFContentLuRegistration(LuSesmContentCatalog catalog, String platform,
            String serverLanguage, String serverVersion)
    {
        // Maps package platforms to catalog names, so "WIN64BIT" becomes "Win64" and other values
        // pass through. Only SECURITY_FIX registrations are searched, and the first match in
        // catalog order is returned.
        String clientPlatform = "WIN32BIT".equalsIgnoreCase(platform) ? "Win32"
                : "WIN64BIT".equalsIgnoreCase(platform) ? "Win64" : platform;
        for (int g = 0; catalog != null && g < catalog.getLuContentCategoryGroupCount(); g++) {
            LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(g);
            for (int i = 0; i < group.getLuContentCategoryCount(); i++) {
                LuContentCategory category = group.getLuContentCategory(i);
                if (!"SECURITY_FIX".equals(category.getName()))
                    continue;
                for (int j = 0; j < category.getLuRegistrationCount(); j++) {
                    LuRegistration reg = category.getLuRegistration(j);
                    String target = reg.getOptTargetClientPlatform() == null ? reg.getDefTargetClientPlatform()
                            : reg.getOptTargetClientPlatform();
                    LuServerRegistration serverReg = reg.getLuServerRegistration();
                    // A target of "All" or one containing the client platform matches, e.g.
                    // "Win32,Win64" matches "Win64". A null serverVersion matches any version;
                    // language must match, ignoring case.
                    if (("All".equalsIgnoreCase(target) || target.contains(clientPlatform))
                            && (serverVersion == null || serverReg.getVersion().equalsIgnoreCase(serverVersion))
                            && serverReg.getLanguage().equalsIgnoreCase(serverLanguage))
                        return reg;
                }
            }
        }
        return null;
    }

    /**
     * Gets a new instance of the LuDownloadedContent object for the given values passed in.
     * @param serverMoniker
     * @param clientMoniker
     * @param sequenceNum
     * @param sequenceTag
     * @param pFile
     * @param lucontentType
     * @return  LuDownloadedContent object. Throws IllegalArgumentException if the server moniker is null or empty.
     */
    public static LuDownloadedContent getNewLuDownloadedContent(String serverMoniker,
            String clientMoniker, String sequenceNum,
            String sequenceTag, PhysicalFile pFile, Integer lucontentType)
    {
        // Only the server moniker is required. The client moniker, file and type may be absent,
        // and they decide the identity seed and whether FullFileInfo is set.
        if (serverMoniker == null || serverMoniker.isEmpty())
        {
            throw new IllegalArgumentException("Server moniker is null/empty");
        }
        
        ObjReference luContentObj = null;
        
        if (pFile != null)
        {
            // We have the physical file for this object. Create the objreference from that
            luContentObj = new ObjReference();
            luContentObj.setName(pFile.getName());
            luContentObj.setTargetId(pFile.getId());
            luContentObj.setTargetType(pFile.getObjectTypeName());
        }
            
        LuDownloadedContent luContent = new LuDownloadedContent();
        luContent.setServerMoniker(serverMoniker);
        luContent.setOptClientMoniker(clientMoniker);
        luContent.setSequenceNum(sequenceNum);
        luContent.setOptSequenceTag(sequenceTag);
        luContent.setOptObjReference(luContentObj);
        luContent.setOptType(lucontentType);
        
        // An empty client moniker counts as absent, the same as null, so the content is
        // server-only.
        boolean isServerOnlyContent  = (clientMoniker == null) || clientMoniker.isEmpty();
        
        // create the unique ID for all these contents 
        // The client moniker will be the identity, if available, else use the 
        // server moniker
        String identityMoniker = isServerOnlyContent ? serverMoniker : clientMoniker;
        // The ids are reset from identity moniker plus sequence, e.g. "{C}" + "15" gives "{C}15";
        // server-only content seeds with its server moniker.
        DeterministicIdWasher.resetConsistantIDs(luContent, identityMoniker + sequenceNum);
        
        // Set the optional fullfileinfo object
        FullFileInfo fullFileInfo = null;
        // FullFileInfo is set only when the type is not HI, a client moniker exists and a file was
        // given; otherwise it is explicitly set to null.
        if ((lucontentType == null) || (!lucontentType.equals(LuDownloadedContent.HI)))
        {
            // HI content will not have a full file info object
            // Also, server only content will not have a full file info object
            if((!isServerOnlyContent) && (pFile != null))
            {       
                // client moniker and pFile present. Create the full file info object
                fullFileInfo = createNewFullFileInfoForLuContent(pFile);
            }
        }
        luContent.setOptFullFileInfo(fullFileInfo);
        return luContent;
    }
    
        /**
     * Creates a new PhysicalFile object that will be used for the LuDownloaded content physical files.
     * The LuDownloadedContent will point to this object
     * @param binFileID the GUID of the binary file object that has this object
     * @param fileName
     * @param fileSize
     * @param fileChecksum 
     * @param fileType
     * @return Returns the newly created PhysicalFile Object
     */
    public static PhysicalFile createNewPhysicalFileForLuContent(String binFileID, String fileName, String fileSize,
            String fileChecksum, LuContentFacade.FILE_TYPE fileType)
    {
        // Starts with a fresh GUID and the current time, then resets ids from binFileID.
        // addPhysicalFile looks up existing records by the id that results.
        PhysicalFile pFile = new PhysicalFile();
        
        // create a new GUID for the id and set the creation time
        pFile.setId(Utility.getGUIDString());
        pFile.setCreationTime(System.currentTimeMillis());
        
        pFile.setFileName(fileName);
        pFile.setFileLastModifiedTime(System.currentTimeMillis());
        // fileSize must be a decimal number; Long.valueOf throws NumberFormatException otherwise.
        pFile.setFileSize(Long.valueOf(fileSize));
        pFile.setFileChecksum(fileChecksum);

        ObjReference pFileObj = new ObjReference();
        pFileObj.setName(fileName);
        pFileObj.setTargetId(binFileID);
        pFileObj.setTargetType("LuDownloadedPackage");
        pFile.setObjReference(pFileObj);
        // The reference to the binary row is attached before the reset, so the reset sees the
        // complete object.
        DeterministicIdWasher.resetConsistantIDs(pFile, binFileID);

        // set the physical file name from the file type
        pFile.setName(LuContentFacade.getTypeNameForPhysicalFileObject(fileType));
        Integer pFileType = LuContentFacade.getFileTypeForPhysicalFileObject(fileType);
        pFile.setOptFileType(pFileType);
        
        return pFile;
    }
    
    /**
     * Gets the new LuDownloadedContentArray object
     * @param downloadedCntPool
     * @return 
     */
    public static LuDownloadedContentArray createLuDownloadedContentArray(LuDownloadedContentPool downloadedCntPool)
    {
        // Creates an empty array and points the pool's reference at it. The caller must still
        // store both: getOrCreateDownloadedContentArray adds the array to newObjects.
        LuDownloadedContentArray luContentArray = new LuDownloadedContentArray();
         // create a ContentArray object
        String luContentArrayID = new GUIDGenerator().getGUIDString();
        luContentArray.setId(luContentArrayID);
        luContentArray.setName("LuDownloadedContentArray");
        // The ids are reset from this fixed string rather than from the GUID just generated, and
        // the pool reference is built after the reset, so it carries the final id.
        DeterministicIdWasher.resetConsistantIDs(luContentArray, 
                "B655E64D0A320801000000E164041B79");

        ObjReference cntArrayObj = new ObjReference();
        cntArrayObj.setName(luContentArray.getName());
        cntArrayObj.setTargetId(luContentArray.getId());
        cntArrayObj.setTargetType(luContentArray.getObjectTypeName());
        downloadedCntPool.setObjReference(cntArrayObj);

        return luContentArray;
    }
    
    public static LuDownloadedContentArray getOrCreateDownloadedContentArray(
            SemConfigRoot semConfigRoot, 
            Set<TopLevelObject> newObjects, Set<TopLevelObject> updatedObjects, 
            ConfigManager manager, GUID transactionId) throws ServerException {
        
        // Creates whatever is missing and records it in the two sets: new objects in newObjects,
        // and the root in updatedObjects when its pools changed. Nothing is saved here.
        GlobalObjectPool luGlobalPool = semConfigRoot.getOptGlobalObjectPool();
        if(luGlobalPool == null)
        {
            luGlobalPool = new GlobalObjectPool();
            semConfigRoot.setOptGlobalObjectPool(luGlobalPool);
            updatedObjects.add(semConfigRoot);
        }

        LuDownloadedContentPool downloadedCntPool = luGlobalPool.getOptLuDownloadedContentPool();
        LuDownloadedContentArray luContentArray = null;

        // A new pool always means a new array; an existing pool's array is read through the given
        // manager in the transaction.
        if (downloadedCntPool == null)
        {
            downloadedCntPool = new LuDownloadedContentPool();
            luContentArray = LuServerUtility.createLuDownloadedContentArray(downloadedCntPool);
            luGlobalPool.setOptLuDownloadedContentPool(downloadedCntPool);
            newObjects.add(luContentArray);
            updatedObjects.add(semConfigRoot);
        }
        else
        {
            // alright already has the contentpool, get the luContentArray.
            ObjReference luContentPoolObj = downloadedCntPool.getObjReference();
            luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()), 
                    null, transactionId);
        }
        return luContentArray;
    }
    
    /**
     * Reads the local site's state through the writable manager without a transaction; null when
     * the site has no state object.
     */
    public static LuState getLocalSiteLuState() throws ServerException {
        // get LUState from Site State settings
        ConfigManager manager = ConfigManager.getConfigManager();
        SemLocalSettings localSettings = manager.getSemLocalSettings();
        GUID semSiteID = new GUID(localSettings.getSiteId());
        SemSiteState semSiteState = manager.getSemSiteStateObject(semSiteID);
        if (semSiteState != null){
            return semSiteState.getOptLuState();
        }
        return null;
    }
    
    /**
     * Returns the highest-sequence content of the HI client moniker for the platform: the Mac
     * moniker only for exactly "Mac", the other moniker for every other value. Null when the array
     * is missing or has no such content.
     */
    public static LuDownloadedContent getLatestHIContentLibrayByPlatform(String platform, ConfigManager manager, GUID transactionId) throws ServerException {
        LuDownloadedContentArray luContentArray = getDownloadedContentArray(manager, transactionId);
        if (luContentArray != null) {
            String clientMoniker = "{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}";
            if ("Mac".equals(platform)) {
                clientMoniker = "{A59DBC4F-23E6-41e0-BD2F-96EC0F2BD7E0}";
            }
            List<LuDownloadedContent> downloadedContents = luContentArray.getLuDownloadedContent();
            LuDownloadedContent latest = null;
            long latestSeq = -1;
            for (LuDownloadedContent content : downloadedContents) {
                if (clientMoniker.equals(content.getOptClientMoniker())) {
                    // Long.parseLong throws NumberFormatException for a non-numeric sequence,
                    // which stops the search.
                    long seq = Long.parseLong(content.getSequenceNum());
                    if (seq > latestSeq) {
                        latest = content;
                        latestSeq = seq;
                    }
                }
            }
            return latest;
        }
        return null;
    }

    /*
     * Returns the list of content categories for the given package type, platform,
     * option (0 = full, otherwise minimal) and version number.
     */

    public static List<String> getContentListFromMatrix(int pkgType,
            String platform, int option, int version) {

        // Examples for non-Mac: version 121 with option 0 keeps CONTENT_12X; VER_11X with option 1
        // gives CONTENT_LEGACY_MINIMAL; 1216 with option 0 gives CONTENT_12_6. Mac platforms
        // always get an empty list, because newList starts empty there and is only cleared.
        List<String> oldList = new ArrayList<String>();
        List<String> newList = new ArrayList<String>();

        if (!platform.contains("Mac")) {
            // get the default list for 12.x
            if (option == 0) {
                newList = Arrays.asList(CONTENT_12X);
            } else {
                newList = Arrays.asList(CONTENT_MINIMAL_12X);
            }
            // A version of -1 or VER_5X takes the empty oldList.
            if (version == -1 || version == VER_5X)
            {
                newList = oldList;
            } else if (version == VER_10X)
                newList = Arrays.asList(CONTENT_10X);
            else if ((version == VER_11X) || (version == VER_12O)) {
                if (option == 0) {
                    newList = Arrays.asList(CONTENT_LEGACY);
                } else {
                    newList = Arrays.asList(CONTENT_LEGACY_MINIMAL);
                }
            }

            // This check runs after the version-specific choices above, so for VER_121RU6 and above
            // the 12.6 lists replace whatever was picked there.
            if (version >= VER_121RU6) {
                if (option == 0) {
                    newList = Arrays.asList(CONTENT_12_6);
                } else {
                    newList = Arrays.asList(CONTENT_MINIMAL_12_6);
                }
            }

            // removeFromList returns a new ArrayList, so the clear() after it works on a
            // modifiable list rather than on an Arrays.asList view. Package type 151 ends with an
            // empty list either way.
            if (pkgType == 151) // no HI content
            {
                newList = removeFromList(newList, "HI");
                newList.clear();
            }
        } // end non-Mac platform
        else {
            if (pkgType == 151)
            {
                newList.clear();
            }
        }

        return newList;
    }
 // end getContentListFromMatrix

    /*
     Removes a particular content from a copy of a list of content.
     */

    public static List<String> removeFromList(List<String> newList,
            String luCatHi) {
        // Copies the list and removes every element equal to the given text, leaving the argument
        // untouched, e.g. [AV_DEFS, HI, HI] gives [AV_DEFS].
        ArrayList<String> list = new ArrayList<>(newList);
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            if (s.equals(luCatHi)) {
                iter.remove();
            }
        }
        return list;
    }
 // end removeFromList

    /**
     * given a list of category names, returns the client monikers to be used for client download
     *
     * @param reqList
     * @param platform  Intel Windows Package client platform type : WIN32BIT|WIN64BIT
     * @param version  This is Client's version so that server can match if the client version matched the content version
     * @return <category, moniker>
     * @throws ServerException
     */
    public static Hashtable<String, String> getAllClientMonikors(List<String> reqList, int packageType,
                                                String platform, String version, boolean wantReduced) throws ServerException {
        // Returns category (or product type) to client moniker for the catalog's SECURITY group.
        // IRON yields one entry per registration type, and AV_DEFS yields entries keyed AV_DEFS,
        // ApPortal or SMRDefs. Other categories give their first registration that
        // findMatchingMonikor accepts.
        ServerLogger.debugThreadInfo("LuServerUtility-> reqList : " + reqList);
        ServerLogger.debugThreadInfo("LuServerUtility-> version : "+ version);
        
        Hashtable<String, String> clientMonikerList = new Hashtable<String, String>();

        // get category names
        LuSesmContentCatalog categoryList = getLuSesmContentCatalog();
        List<LuContentCategoryGroup> allCategory = categoryList.getLuContentCategoryGroup();

        LuContentCategoryGroup categoryGroup = null;
        // With an empty group list the loop never runs, categoryGroup stays null and the table
        // comes back empty.
        Iterator<LuContentCategoryGroup> it = allCategory.iterator();
        while (it.hasNext()) {
            categoryGroup = it.next();
            if ("SECURITY".equals(categoryGroup.getName())) {
                break;//got the category.
            }
        }

        if (categoryGroup != null) {
            for (LuContentCategory luCategory : categoryGroup.getLuContentCategory())
            {
                if (luCategory != null) {
                    // A category passes when categoryIsRequired accepts it, or failing that when
                    // hasRequiredContent does. The second lets AV_DEFS through only for
                    // RU5-or-later clients that asked for SMR.
                    if (!categoryIsRequired(reqList, version, luCategory.getName())){ // all category that are checked and now new categories that match to old categories
                        if (!hasRequiredContent(reqList, version, luCategory.getName()))
                        {
                            continue;
                        }
                    }

                    //Filter the used registrations.
                    List<LuRegistration> registrationList = new ArrayList<LuRegistration>();
                    for (LuRegistration registration : luCategory.getLuRegistration()) {
                        // Obsolete registrations are dropped, with the optional flag winning over
                        // the schema default.
                        Boolean obsoleted = Utility.getBooleanValue(registration.getOptObsolete(), registration.getDefObsolete());
                        if (!obsoleted) {
                            registrationList.add(registration);
                        }
                    }

                    //for IRON get the monikers of all IRON registration types
                    if (luCategory.getName().compareToIgnoreCase("IRON") == 0) {
                        LuCategoryInfo catInfo = getCategoryDetails(luCategory.getName(), registrationList, platform, version, packageType, wantReduced);
                        if (catInfo != null && !catInfo.getClientRegList().isEmpty()) {
                            List<Object> regList = catInfo.getClientRegList();
                            for (int i = 0; i < regList.size(); i++) {
                                LuRegistrationInfo regInfo = (LuRegistrationInfo) regList.get(i);
                                if (regInfo != null) {
                                    clientMonikerList.put(regInfo.getTypeName(), regInfo.getMonikor());
                                }
                            }
                        }
                        continue;
                    }//end if IRON content

                    if (luCategory.getName().compareToIgnoreCase("AV_DEFS") == 0) {
                        String requiredRegistrationVersion;

                        if (Utility.compareVersion(version, "12.1.0.0") < 0) {
                            requiredRegistrationVersion = "12.1.0.0";
                        } else {
                            requiredRegistrationVersion = version;
                        }

                        int versionNumber = getVersionNumber(version);

                        for (Iterator<LuRegistration> it3 = registrationList.iterator(); it3.hasNext();) {
                            LuRegistration registration = it3.next();
                            LuClientRegistration clientReg = registration.getOptLuClientRegistration();
                            if (clientReg != null) {
                                if (verifyLuRegistration(registration, clientReg, packageType, platform, requiredRegistrationVersion, wantReduced)) {
                                    ServerLogger.debugThreadInfo("LuServerUtility-> client reg for AV _def = " + clientReg.getProduct());
                                    String product = null;
                                    // The tests run in order. On a client below VER_121RU2, an
                                    // SRTSP registration falls through to the later tests and,
                                    // unless its product also names virus definitions, is logged
                                    // and skipped.
                                    if (versionNumber >= VER_121RU2 && (clientReg.getProduct().indexOf("SRTSP") >= 0)) {
                                        product = "ApPortal";
                                    }
                                    else if (versionNumber >= VER_121RU5 && (clientReg.getProduct().indexOf("SMR Definitions") >= 0)){
                                            product = "SMRDefs";
                                    } else if (clientReg.getProduct().indexOf("Virus Definitions") >= 0) {
                                        product = "AV_DEFS";
                                    } else if (clientReg.getProduct().indexOf("Virus R Definitions") >= 0) { // set to Virus Definitions
                                        product = "AV_DEFS";
                                    } else {
                                        ServerLogger.debugThreadWarning("LuServerUtility-> Unsupported prodect name for AV_DEFS : '" + clientReg.getProduct()
                                                + "' Moniker : '" + clientReg.getMoniker() + "'. This will be ignored.");
                                        continue;
                                    }

                                    // When AV_DEFS itself is required, each product keeps its
                                    // first moniker. When it passed only through
                                    // hasRequiredContent, only SMRDefs is added, e.g. reqList
                                    // [SMR] on 12.1.4400.5000 yields just an SMRDefs entry.
                                    if (categoryIsRequired(reqList, version, luCategory.getName())) {
                                        if (!clientMonikerList.containsKey(product)) {
                                            clientMonikerList.put(product, clientReg.getMoniker());
                                        }
                                    } else if (reqList.contains("SMR") && product.equalsIgnoreCase("SMRDefs")) {
                                        if (!clientMonikerList.containsKey(product)) {
                                            clientMonikerList.put(product, clientReg.getMoniker());
                                        }
                                    }
                                } else {
                                    ServerLogger.debugThreadInfo("LuServerUtility-> Product: '" + clientReg.getProduct() + "' Moniker: '"
                                            + clientReg.getMoniker() + "' verification failed. This will be ignored.");
                                }
                            }
                        }
                        continue;
                    }//end if AV_DEFS
                    // Other categories are keyed by category name, with the first registration
                    // that findMatchingMonikor accepts; no match adds nothing.
                    String monikor = findMatchingMonikor(luCategory.getName(), registrationList, platform, version, packageType, wantReduced);
                    if (monikor != null){
                        clientMonikerList.put(luCategory.getName(), monikor);
                    }

                    // For Windows clients at 12.1.5394.6000 or later, the HI entry is set to this
                    // fixed moniker, the same one getLatestHIContentLibrayByPlatform uses for
                    // non-Mac platforms. It replaces any moniker findMatchingMonikor stored for
                    // HI.
                    if (luCategory.getName().equals("HI") && (platform.equals("WIN32BIT") || platform.equals("WIN64BIT")) &&
                            (Utility.compareVersion(version, "12.1.5394.6000") == 1 || Utility.compareVersion(version, "12.1.5394.6000") == 0)) { //==1 greater than ==0 equal
                        clientMonikerList.put("HI", "{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}");
                    }
                } //end if category is not null
            }//end for all category
        } //end if category group is not null

        ServerLogger.debugThreadInfo("LuServerUtility-> clientMonikerList : " + clientMonikerList);
        return clientMonikerList;
    }

    /**
     * Returns category information including the monikers of the matching registrations
     * with their type names.
     * @param name
     * @param registrationList
     * @param platform  Intel Windows Package client platform type : WIN32BIT|WIN64BIT
     * @param version This is Client's version so that server can match if the client version matched the content version
     * @return
     */
    /**
     * Whether a client package takes the low bandwidth definitions: a low bandwidth package that
     * is not for a dark network client (dark network packages take the full definitions). The
     * version is not consulted; callers only ask for versions that have low bandwidth definitions.
     */
    public static boolean isUseLowBandwidthDefs(String clientVersion, boolean isDarkNetwork, boolean isLowBandwidth) {
        return isLowBandwidth && !isDarkNetwork;
    }

    /**
     * Whether a client package takes the reduced definitions: a package set to reduced size, unless
     * it is for a dark network client, which cannot look up what the reduced set leaves out. (The
     * rule is a guess from the callers; the client version is not consulted.)
     */
    public static boolean wantReducedBasedOnClientVersionComparision(String clientVersion, boolean reduced, boolean isDarkNetwork) {
        return reduced && !isDarkNetwork;
    }

    /**
     * Collects, in registration order, a type name and moniker for each registration that
     * verifyLuRegistration accepts. Registrations without a client registration, or whose product
     * names none of the three IRON kinds, are left out.
     */
    public static LuCategoryInfo getCategoryDetails(String name, List<LuRegistration> registrationList, String platform, String version, int packageType, boolean wantReduced) {
        LuCategoryInfo catInfo = new LuCategoryInfo(name);
        for (LuRegistration registration : registrationList) {
            String monikor = null;
            String typeName = null;
            LuClientRegistration clientReg = registration.getOptLuClientRegistration();
            if (clientReg != null) {
                if (verifyLuRegistration(registration, clientReg, packageType, platform, version, wantReduced)) {
                    // The whitelist text is tested before the revocation and settings texts, so a
                    // product containing several of them takes the first matching type.
                    monikor = clientReg.getMoniker();
                    //Determine type; some categories (IRON) may have multiple types and the type should be
                    // associated with name for coordination between client and server
                    if (clientReg.getProduct().indexOf(IronWhiteList) >= 0) {
                        typeName = IronWhiteListDef;
                    } else if (clientReg.getProduct().indexOf(IronRevocationList) >= 0) {
                        typeName = IronRevocationListDef;
                    } else if (clientReg.getProduct().indexOf(IronSettings) >= 0) {
                        typeName = "IRON";
                    } else {
                        ServerLogger.debugThreadWarning("LuServerUtility-> Unsupported prodect name for IRON : '" + clientReg.getProduct()
                                + "' Moniker : '" + clientReg.getMoniker() + "'. This will be ignored.");
                        continue;
                    }
                    LuRegistrationInfo regInfo = new LuRegistrationInfo(typeName, monikor);
                    catInfo.addClientRegistration(regInfo);
                }
            }
        }
        return catInfo;
    }

    /**
     * Given a client moniker, returns a corresponding Content filename
     *
     * @param clientMoniker - Moniker of client needed to get corresponding content
     * @return content as String
     * @throws IllegalArgumentException if passed clientMoniker is null or empty
     */
    public static String getContentDetails(String clientMoniker) throws IllegalArgumentException, ServerException {
        // The map is built on first call, before the argument check, so even a call with an empty
        // moniker loads the catalog. Values have the form "category;product"; an unknown moniker
        // returns null.
        if (monikerToContenMapping == null) {
            initializeMonikerToContenMapping();
        }

        // Null or empty monikers are logged and rejected with IllegalArgumentException.
        if (StringUtilities.isEmpty(clientMoniker)) {
            ServerLogger.debugThreadWarning("LUServerUtility->getContentDetails(). Client moniker empty or null");
            throw new IllegalArgumentException();
        }

        return monikerToContenMapping.get(clientMoniker);
    }

    /**
     * Returns true if category should be written into liveupdate file
     * @param reqList
     * @param version
     * @param catName
     * @return
     */
    protected static boolean categoryIsRequired(List<String> reqList, String version, String catName) {

        boolean required = false;
        required = reqList.contains(catName);

        // VER_121 and above covers all 12.1 releases; for them IPS also counts as required when
        // CIDS was requested, and PTS when BASH was requested.
        if (getVersionNumber(version) >= VER_121) {
            if ((catName.compareToIgnoreCase("IPS") == 0) && reqList.contains("CIDS")) {
                required = true;
            } else if ((catName.compareToIgnoreCase("PTS") == 0) && reqList.contains("BASH")) {
                required = true;
            }
        }
        return required;
    }

    /**
     * restrict to AV_DEFS only for now
     */
    private static boolean hasRequiredContent(List<String> reqList, String version, String catName) {

        // Only AV_DEFS can qualify here, for clients at VER_121RU5 or later whose request list
        // contains SMR.
        boolean required = false;
        if (getVersionNumber(version) >= VER_121RU5 && (catName.compareToIgnoreCase("AV_DEFS") == 0)
                && reqList.contains("SMR")) {
            required = true;
        }
        return required;
    }

    /**
     * Sequential look through all the registrations until you find a match
     * @param luCategoryName - name of LU category
     * @param registrationList - list of registrations for this category.
     * @return moniker - moniker that corresponds to registration that had a match, null otherwise
     */
    public static String findMatchingMonikor(String luCategoryName,
            List<LuRegistration> registrationList, String platform,
            String version, int packageType, boolean wantReduced) {
        // Returns the moniker of the first registration, in list order, whose client product
        // contains ProductMapping's text for this category and major version and that
        // verifyLuRegistration accepts; null otherwise.
        String monikor = null;
        for (LuRegistration registration : registrationList) {
            LuClientRegistration clientReg = registration.getOptLuClientRegistration();
            if (clientReg == null) {
                continue;
            }
            String productName = ProductMapping.get(new ImmutablePair<String,String>(luCategoryName, getMajorVersion(version)));
            if (productName != null && (clientReg.getProduct().indexOf(productName) >= 0)) {
                if (verifyLuRegistration(registration, clientReg, packageType, platform, version, wantReduced)) {
                    monikor = clientReg.getMoniker();
                    break;
                }
            }
        }
        return monikor;
    }

    /**
     * Checks the product version, target platform and content size of the registration
     * against the client.
     * @param registration
     * @param clientReg
     * @param version  MUST BE in full long format example 12.1.1925.0
     * @return
     */
    private static boolean verifyLuRegistration(LuRegistration registration, LuClientRegistration clientReg, int packageType, String platform, String version, boolean wantReduced){
        // Accepts a registration when it has a target platform and client version, its version
        // lacks "Hub" and its product or version contains the client's major version. Its platform
        // must also cover the client's, its size type must fit wantReduced and, for clients at
        // VER_121RU6 or later, it must pass isPorsche.
        boolean result = false;
        String localProduct = clientReg.getProduct();
        String localPlatform = registration.getOptTargetClientPlatform();
        String localVersion = clientReg.getVersion();
        if( localPlatform==null || localVersion==null){
            return result;
        }
        
        // Any client version containing "Hub" is rejected, whatever the platform.
        if (localVersion.contains("Hub")) {
            return false; 
        }
        
        // Example: client "12.1.5394.6000" has major "12". A registration passes if "12" occurs in
        // either its product or its version text.
        if((!localProduct.contains(getMajorVersion(version)))
                && (!localVersion.contains(getMajorVersion(version)))) {
            return false;
        }
        
        // Target platforms are rewritten into the package spelling, e.g. "Win32,Win64" becomes
        // "WIN32BIT,WIN64BIT". A value naming none of the three is kept as it is.
        if (localPlatform.contains("Win32")&& localPlatform.contains("Win64")&& localPlatform.contains("Mac")) {
             localPlatform = "WIN32BIT,WIN64BIT,Mac" ;
        }
        else if(localPlatform.contains("Win32")&& localPlatform.contains("Win64")){
            localPlatform = "WIN32BIT,WIN64BIT" ;
        }
        else if(localPlatform.contains("Win32")) {
            localPlatform = "WIN32BIT";
        }
        else if(localPlatform.contains("Win64")) {
            localPlatform = "WIN64BIT";
        }
        else if(localPlatform.contains("Mac")) {
            localPlatform = "Mac";
        }
        
        // A substring test, so "WIN32BIT,WIN64BIT" accepts both WIN32BIT and WIN64BIT clients.
        if(localPlatform.contains(platform)){
            // Example: a REDUCED registration with wantReduced false is rejected, while ANY or no
            // size type is accepted either way.
            Integer contentSizeType = registration.getOptTargetSize();

            // reject standard content when reduced is wanted and reduced content when it is not
            if(contentSizeType == null || contentSizeType.intValue() == LuRegistration.ANY.intValue()
                    || !((contentSizeType.intValue() == LuRegistration.STANDARD.intValue() && wantReduced)
                    || (contentSizeType.intValue() == LuRegistration.REDUCED.intValue() && !wantReduced))){
                // Clients at VER_121RU6 or above (VER_UNKN, 999, is below it) accept only
                // registrations whose product or version string contains "RU6" or "Porsche", even
                // when platform and size already matched.
                if (getVersionNumber(version) >= VER_121RU6 && !(isPorsche(localProduct) || isPorsche(localVersion))) {
                    return false;
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * True when the text contains "RU6" or the second marker tested; null gives false.
     * verifyLuRegistration requires it on the product or version for VER_121RU6-level clients.
     */
    static boolean isPorsche(String candidate) {
        if (candidate == null) {return false;}
        return candidate.contains("RU6") || candidate.contains("Porsche");
    }

    /**
     * Same kind of test for the text "RU5" or the second marker tested; null gives false.
     */
    static boolean isFerrari(String candidate) {
        if (candidate == null) {return false;}
        return candidate.contains("RU5") || candidate.contains("Ferrari");
    }

    /**
     *
     * @param ver version string to be compared
     * @return returns VER_121RU6, VER_121RU5, VER_121RU2 or VER_121 for 12.1 releases, VER_12O for
     * 12.0, VER_11X for 11.x, VER_10X for 10.x and VER_5X for 5.x; -1 for lower versions; VER_UNKN
     * if ver compares below 0.0.0.0
     */
    public static int getVersionNumber(String ver) {

        int number = VER_121RU6;
        if (Utility.compareVersion(ver, "12.1.5394.6000") >= 0) {
            number = VER_121RU6;
        } else if (Utility.compareVersion(ver, "12.1.4400.5000") >= 0) {
             number = VER_121RU5; // smrdefs added
        }else if (Utility.compareVersion(ver, "12.1.1925.0") >= 0) {
            number = VER_121RU2; // ApPortal added
        } else if (Utility.compareVersion(ver, "12.1.0.0") >= 0) {
            number = VER_121;
        } else if (Utility.compareVersion(ver, "12.0.0.0") >= 0) {
            number = VER_12O;
        } else if (Utility.compareVersion(ver, "11.0.0.0") >= 0) {
            number = VER_11X;
        } else if (Utility.compareVersion(ver, "10.0.0.0") >= 0) {
            number = VER_10X;
        } else if (Utility.compareVersion(ver, "5.0.0.0") >= 0) {
            number = VER_5X;
        } else if (Utility.compareVersion(ver, "0.0.0.0") >= 0) {
            number = -1;
        } else {
            number = VER_UNKN;
        }
        return number;
    }

    /**
     * Normalizes a client product version to the content version it maps to
     */
    public static String getContentVersion(String clientProductVersion) {

        // Examples: "12.1.6000.0" gives "12.1.5394.6000", "12.1.3000.0" gives "12.1.1925.0", and
        // versions below 12.1, such as "11.0.1", come back unchanged.
        String version = clientProductVersion;
        if (Utility.compareVersion(clientProductVersion, "12.1.5394.6000") >= 0) {
            version = "12.1.5394.6000";
        } else if (Utility.compareVersion(clientProductVersion, "12.1.5394.6000") >= 0) {
            version = "12.1.5394.6000";
        } else if (Utility.compareVersion(clientProductVersion, "12.1.4400.5000") >= 0) {
            version = "12.1.4400.5000";
        } else if (Utility.compareVersion(clientProductVersion, "12.1.1925.0") >= 0) {
            version = "12.1.1925.0";
        } else if (Utility.compareVersion(clientProductVersion, "12.1.0.0") >= 0) {
            version = "12.1.0.0";
        }
        return version;
    }

    /**
     * Extract the Major version from string of format vA.vB... where vA is the major version
     * @param version
     * @return NULL if input string null, empty or does not contain ".", vA if any other acceptable format
     */
    public static String getMajorVersion(String version){
        // Examples: "12.1.5394.6000" gives "12", while "12" without a dot, an empty string or null
        // gives null.
        if(version ==null || version.length() < 1){
            return null;
        }

        int index = version.indexOf(".");
        if(index <0){
            return null;
        }
        return version.substring(0, index);
    }

    /**
     * return the binary IDs which needs to be pushed as part of the client registration update
     *
     * @param clientMonikerList - liveupdate category to moniker table
     * @return Map of category name and binary ids, null if the table is empty
     */
    public static Map<String, String> getAllBinaryFileIds(Hashtable<String,String> clientMonikerList) throws ServerException {

        // Returns the latest FULL file id per category, read through the writable manager without
        // a transaction. An empty table gives null; a missing array gives an empty map, and
        // categories with no content are left out.
        Map<String, String> binIds = new HashMap<String, String>();
        List<String> catList = new ArrayList<String>(clientMonikerList.keySet());
        if(catList==null || catList.size()<1)
            return null;

        // Iterate through each liveupdate category and get its corresponding table entry and return.
        ConfigManager manager = ConfigManager.getConfigManager();
        LuDownloadedContentArray contentArray = getDownloadedContentArray(manager, null);
        if (contentArray != null) {
            for(int i=0; i<catList.size(); i++){
                String luCategory = catList.get(i).toString();
                // Each moniker is looked up ignoring case against client monikers, so server-only
                // content never matches.
                String monikor = clientMonikerList.get(luCategory).toString();
                String oneId = getLatestContentId(monikor, contentArray);
                if(oneId !=null) {
                    binIds.put(luCategory, oneId);
                }
            }
        }

        return binIds;
    }

    /**
     * Checks if there is a minimum content availability.
     * Returns true only if the latest content is available for every category,
     * or if no category is requested.
     *
     * @param clientMonikerList - liveupdate category to moniker table
     * @return boolean
     */
    public static boolean checkMinimumContentAvailability(Hashtable<String, String> clientMonikerList) throws ServerException {

        // True when no category is requested, or when every requested category has a latest FULL
        // file. The first category without one returns false, and a missing content array also
        // leaves the result false.
        boolean doesMinimumContentAvailable = false;
        Map<String, String> binIds = new HashMap<String, String>();
        List<String> catList = new ArrayList<String>(clientMonikerList.keySet());
        if(catList==null || catList.size()<1){
            ServerLogger.log(Level.INFO, "LuServerUtility:checkMinimumContentAvailability-> minimum content is not required");
            return true;
        }

        // Iterate through each liveupdate category and get its corresponding table entry and return.
        ConfigManager manager = ConfigManager.getConfigManager();
        LuDownloadedContentArray contentArray = getDownloadedContentArray(manager, null);
        if (contentArray != null) {
            for (int i = 0; i < catList.size(); i++) {
                String luCategory = catList.get(i).toString();
                String monikor = clientMonikerList.get(luCategory).toString();
                String oneId = getLatestContentId(monikor, contentArray);
                if (oneId == null) {
                    ServerLogger.log(Level.INFO, "LuServerUtility:checkMinimumContentAvailability-> content not available for category: " + luCategory);
                    doesMinimumContentAvailable = false;
                    return doesMinimumContentAvailable;
                } else {
                    ServerLogger.log(Level.INFO, "LuServerUtility:checkMinimumContentAvailability-> content available for category: " + luCategory);
                    binIds.put(luCategory, oneId);
                    doesMinimumContentAvailable = true;
                }
            }
        }
        return doesMinimumContentAvailable;
    }

    /**
     * The AV definitions sizes the local site downloads, as the bits of its LU config content
     * size selection (1 reduced, 2 standard); 3, both, when the site has no selection.
     */
    public static int getContentSizesForLuConfig() throws ServerException {
        // Reads the local site without a transaction. The first selection with no category name or
        // with AV_DEFS decides; no site, no config or no selection gives 3.
        SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(ScmProperties.getSiteId()));
        LuConfig luConfig = site == null ? null : site.getOptLuConfig();
        if (luConfig == null || luConfig.getOptLuContentSizeSelections() == null) {
            return 3;
        }
        for (com.ralrora.scm.common.configobject.schema.LuContentSizeSelection selection
                : luConfig.getOptLuContentSizeSelections().getLuContentSizeSelection()) {
            // Selections for other categories are skipped; a matching one uses its optional size,
            // else the schema default, else 3.
            if (selection.getOptCategoryName() == null || "AV_DEFS".equals(selection.getOptCategoryName())) {
                Integer size = selection.getOptDownloadSize() != null ? selection.getOptDownloadSize() : selection.getDefDownloadSize();
                return size == null ? 3 : size.intValue();
            }
        }
        return 3;
    }

    /**
     * Iterator for list of contents for a particular moniker. Moniker can be null, in which case it returns latest
     * content across all monikers.
     * @param monikor Can be null.
     * @param contentArray downloaded contents
     * @return returns binary Id for the most recent content for a particular moniker. Can be null if no
     * corresponding content is found.
     */
    public static String getLatestContentId(String monikor, LuDownloadedContentArray contentArray) {

        // Returns the target id of the FULL file reference of the highest-sequence content for the
        // moniker; this id is the PhysicalFile id that loadBinaryFile expects. Sequences 5 and 9
        // give sequence 9's id; only sequences above 0 can win, since maxNum starts at 0.
        String binaryId = null;
        long maxNum = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        // The map holds the single key monikor, so a null moniker, which matches every content, is
        // also a valid key.
        map.put(monikor, null);
        if (contentArray != null) {
            for (int i = contentArray.getLuDownloadedContentCount() - 1; i >= 0; i--) {
                LuDownloadedContent content = contentArray.getLuDownloadedContent(i);
                if (monikor == null || monikor.equalsIgnoreCase(content.getOptClientMoniker())) {
                    // Long.parseLong throws NumberFormatException for a non-numeric sequence,
                    // which leaves the method.
                    long seqNum = Long.parseLong(content.getSequenceNum());//long sequential number
                    if (maxNum < seqNum) {
                        maxNum = seqNum;
                        LuContentFacade luContent = new LuContentFacade(content);
                        //for a category multiple contents may be posted but only the latest one is used
                        ObjReference objReference = luContent.getObjReference(LuContentFacade.FILE_TYPE.FULL);
                        if (objReference != null) {
                            map.put(monikor, objReference.getTargetId());
                        }
                    }
                }
            }
        }
        binaryId = map.get(monikor);
        return binaryId;
    }

    /**
     * Iterator for list of contents for a particular moniker. Moniker can be null, in which case it returns latest
     * content across all monikers.
     * @param moniker Can be null.
     * @param contentArray downloaded contents
     * @return returns sequence number for the most recent content for a particular moniker, 0 if no
     * corresponding content is found.
     */
    public static long getLatestSequenceNumber(String moniker, LuDownloadedContentArray contentArray) {

        // Same scan as getLatestContentId without the file lookup: a null moniker means any
        // content, and 0 means no positive sequence was found.
        long maxNum = 0;

        if (contentArray != null) {
            for (int i = contentArray.getLuDownloadedContentCount() - 1; i >= 0; i--) {
                LuDownloadedContent content = contentArray.getLuDownloadedContent(i);
                if (moniker == null || moniker.equalsIgnoreCase(content.getOptClientMoniker())) {
                    long seqNum = Long.parseLong(content.getSequenceNum());//long sequential number
                    if (maxNum < seqNum) {
                        maxNum = seqNum;
                    }
                }
            }
        }
        return maxNum;
    }

    /**
     * Loads all LiveUpdate content to disk, based on list of binaries available in the metadata repo
     * 
     * @param allIds
     *            - list of all content available in the metadata repo
     * @param destPath
     *            - destination path to save the files to
     */
    public static void loadAllContents(Map<String, String> allIds, String destPath, String version, boolean reduced) {
        // loads each one of the LU content from the db to local temp folder
        List<String> idList = new ArrayList<String>(allIds.keySet());

        // Contents.info gets each written zip's full path, one per line, in the key order of
        // allIds. If the info file cannot be opened, the zips are still loaded.
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(destPath + File.separator + "Contents.info"));
        }
        catch (IOException e1) {
            ServerLogger.log(Level.SEVERE, "LuserverUtility:loadAllContents(): IO Exception  - " + e1.getLocalizedMessage());
        }
        if (idList != null && idList.size() > 0) {
            for (int i = 0; i < allIds.size(); i++) {
                String category = idList.get(i).toString();
                String binId = allIds.get(category).toString();
                if (binId != null) {
                    // loadBinaryFile names the file with getContentNameForCategory, and the info
                    // line is built by the same call, so the two always agree.
                    loadBinaryFile(binId, destPath, category, version, reduced);
                    // write content file path to the info file
                    String zipName = getContentNameForCategory(category, version, reduced);
                    String zipFile = destPath + File.separator + zipName;
                    if (bw != null) {
                        try {
                            bw.write(zipFile);
                            bw.newLine();
                        }
                        catch (IOException e) {
                            // ignore the error. dont fail the whole thing just because write to file failed
                        }
                    }
                }
            }
        }

        if (bw != null) {
            try {
                bw.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * As above, for a client package that may be for a dark network: reduced content only as
     * wantReducedBasedOnClientVersionComparision allows.
     */
    public static void loadAllContents(Map<String, String> allIds, String destPath, String version, boolean reduced,
            boolean isDarkNetwork) {
        // The reduced flag is first passed through wantReducedBasedOnClientVersionComparision, so
        // dark-network packages get the full definitions.
        loadAllContents(allIds, destPath, version, wantReducedBasedOnClientVersionComparision(version, reduced, isDarkNetwork));
    }

    /**
     * Get the folder where PackageContents reside
     */
    public static String getLatestPackageZipFolder() {
        // Gives <install folder>/Inetpub/PackageContents; loadAllContentsZip empties it before
        // each run.
        return ScmProperties.getInstallFolder() + File.separator + "Inetpub" + File.separator + "PackageContents";
    }

    /**
     * Loads all LiveUpdate content to Latest PackageContent folder and zipped up to Content.zip
     * 
     * @param allIds
     *            - list of all content available in the metadata repo
     * @param destPath
     *            - destination path to save the files to
     */
    public static String loadAllContentsZip(Map<String, String> allIds, String destPath, boolean zip, String version, boolean reduced) {
        // Unlike loadAllContents, the info file lists bare zip names, and destPath is then zipped
        // into Content.zip in the PackageContents folder. Returns that zip path, or null when
        // destPath is missing or empty or zipping fails.
        String tempDir = getLatestPackageZipFolder();
        File dirFolder = new File(tempDir);
        if (!dirFolder.exists()) {
            if (!dirFolder.mkdirs()) {
                ServerLogger.debugThreadWarning("Fail to create directory:" + dirFolder.getAbsolutePath());
            }
        }
        else {
            // empty the folder before download new content
            Utility.emptyDir(tempDir, false);
        }
        // Emptying PackageContents first means the new Content.zip never sits beside files from an
        // earlier run.
        String zipFilename = tempDir + File.separator + "Content.zip";
        // loads each one of the LU content from the db to local temp folder
        List<String> idList = new ArrayList<String>(allIds.keySet());

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(destPath + File.separator + "Contents.info"));
        }
        catch (IOException e1) {
            ServerLogger.log(Level.SEVERE, "LuserverUtility:loadAllContents(): IO Exception  - " + e1.getLocalizedMessage());
        }
        if (idList != null && idList.size() > 0) {
            for (int i = 0; i < allIds.size(); i++) {
                String category = idList.get(i).toString();
                String binId = allIds.get(category).toString();
                if (binId != null) {
                    loadBinaryFile(binId, destPath, category, version, reduced);
                    // write content file name to the info file
                    String zipName = getContentNameForCategory(category, version, reduced);
                    // Only the name is written, since the info file is zipped along with the files
                    // it lists.
                    String zipFile = zipName;
                    if (bw != null) {
                        try {
                            bw.write(zipFile);
                            bw.newLine();
                        }
                        catch (IOException e) {
                            // ignore the error. dont fail the whole thing just because write to file failed
                        }
                    }
                }
            }
        }
        if (bw != null) {
            try {
                bw.close();
            }
            catch (IOException e) {
            }
        }

        // destPath, not the PackageContents folder, is what gets zipped; the folder only receives
        // the result.
        boolean zipOK = zipUpAllContents(destPath, zipFilename);
        if (!zipOK) {
            return null;
        }

        return zipFilename;
    }

    /**
     * Returns a list of Zip name from the remote allIds
     * 
     * @param allIds
     *            - Map of category name and id
     */
    public static List<Object> getAllCategoryNames(Map<String, String> allIds, String version, boolean reduced) {
        List<Object> nameList = new ArrayList<Object>();
        if (allIds != null && allIds.size() > 0) {
            List<String> idList = new ArrayList<String>(allIds.keySet());
            if (idList != null && idList.size() > 0) {
                for (int i = 0; i < allIds.size(); i++) {
                    String category = idList.get(i).toString();
                    String binId = allIds.get(category).toString();
                    String zipName = category;
                    if (binId != null) {
                        if (category.equalsIgnoreCase("IPS")) {
                            if (Utility.compareVersion(version, "12.1.0.0") >= 0) {
                                zipName = "IDS";
                            }
                            else {
                                zipName = "IPS";
                            }
                        }
                        else if (category.equalsIgnoreCase("AV_DEFS")) {
                            if (reduced) {
                                zipName = "RV";
                            }
                            else {
                                zipName = "V";
                            }
                        }
                        else if (category.equalsIgnoreCase("SMRDefs")) {
                            zipName = "SMR";
                        }
                        else if (category.equalsIgnoreCase("PTS")) {
                            zipName = "Bash";
                        }
                        else if (category.equalsIgnoreCase("IRON")) {
                            zipName = "Iron";
                        }
                        String zipFile = zipName + "Defs.zip";
                        nameList.add(zipFile);
                    }
                }
            }
        }
        return nameList;
    }

    public static List<Object> getAllCategoryNames(Map<String, String> allIds, String version, boolean reduced,
            boolean isDarkNetwork) {
        return getAllCategoryNames(allIds, version, wantReducedBasedOnClientVersionComparision(version, reduced, isDarkNetwork));
    }

    /**
     * binId is a PhysicalFile id, as getLatestContentId returns. The blob of the binary row that
     * file references is written to targetPath under getContentNameForCategory's name.
     */
    public static void loadBinaryFile(String binId, String targetPath, String luCategory, String version, boolean reduced) {
        ConfigManager configMgr = ConfigManager.getConfigManager();
        File pathDir = new File(targetPath);

        if (!pathDir.exists()) {
            if (!pathDir.mkdirs()) {
                ServerLogger.debugThreadWarning("Fail to create directory:" + pathDir.getAbsolutePath());
            }
        }
        InputStream dis = null;

        //
        // Form the zip name of the content to be updated
        //
        String zipName = getContentNameForCategory(luCategory, version, reduced);
        String zipFile = targetPath + File.separator + zipName;
        if (pathDir.exists()) {
            try {
                // A missing PhysicalFile leaves nothing on disk and returns quietly.
                PhysicalFile pf = configMgr.getPhysicalFileObject(new GUID(binId), null);

                if (pf == null) {
                    return;
                }
                BinaryFileCollection.getDBFile_blob(new GUID(pf.getObjReference().getTargetId()), zipFile, null);
            }
            catch (Exception e) {
                // Every failure is logged, and the method returns normally with whatever was
                // written.
                ServerLogger.log(Level.SEVERE, "IO Exception occurred while server is trying to load the binary file - " + binId);
                ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
            }
            finally {
                IOUtilities.closeInputStream(dis);
            }
        }
    }

    /*
     * This routine zips up data under outboxLUTemp into a zip file named strNewZipFileName.
     * 
     * Returns true if the zip was created, otherwise, returns false
     */
    public static boolean zipUpAllContents(String outboxLUTemp, String strNewZipFileName) {
        // Returns false without zipping when the folder is missing (list() gives null) or empty.
        boolean zipDone = false;
        File dataFile = new File(outboxLUTemp);

        String[] entries = dataFile.list();
        if (entries == null || entries.length == 0) {
            return false;
        }

        try {
            ZipUtil.zipData(outboxLUTemp, strNewZipFileName);

            // If we get here, it's assumed that the zip is done
            zipDone = true;
        }
        catch (IOException e) {
            zipDone = false;
            ServerLogger.log(Level.SEVERE, "IO Exception occurred while server is trying to zip the latest content.");
        }

        return zipDone;
    }

    /**
     * Unzip the content of a tempFile to exportFullPath
     */
    public static void unzipContents(String tempFile, String exportFullPath, List<Object> clist) {
        // delete the content first for the list, as the ones without new content may not get overriden
        if (clist != null && clist.size() > 0) {
            // Files named in clist are deleted first, in any letter case, so categories absent
            // from the new zip do not leave old files behind.
            for (int i = 0; i < clist.size(); i++) {
                String zipName = clist.get(i).toString();
                Utility.deleteFileAnyCaseFromFolder(zipName, exportFullPath);
            }
        }

        // A missing or empty zip has length 0 and is skipped. Unzip errors are printed, and the
        // temporary zip is deleted afterwards whether or not unzipping worked.
        File zipFile = new File(tempFile);
        if (zipFile != null && zipFile.length() > 0) {
            try {
                ZipUtil.unzipFile(zipFile, exportFullPath);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            if (zipFile.exists()) {
                if (!zipFile.delete()) {
                    ServerLogger.debugThreadWarning("Fail to delete " + zipFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * True when any downloaded content has exactly this server moniker (case-sensitive); a null
     * array or moniker gives false.
     */
    public static boolean isLuContentExist(String serverMoniker, LuDownloadedContentArray luContentArray) {
        if (luContentArray != null && serverMoniker != null) {
            for (LuDownloadedContent content : luContentArray.getLuDownloadedContent()) {
                if (serverMoniker.equals(content.getServerMoniker())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static BinaryFileAddResult addFullContentBinaryFile(String zipFilePath, String clientMoniker, String serverMoniker,
            String seqNum, ConfigManager manager, GUID transactionId) throws NumberFormatException, ServerException, IOException {
        // A full file has the same source and destination sequence, so both slots of the binary id
        // get seqNum.
        return addContentBinaryFile(zipFilePath, clientMoniker, serverMoniker,
                seqNum, seqNum, LuContentFacade.FILE_TYPE.FULL, manager, transactionId);
    }

    public static BinaryFileAddResult addDeltaContentBinaryFile(String zipFilePath, String clientMoniker, String serverMoniker,
            String srcSeqNum, String destSeqNum, LuContentFacade.FILE_TYPE fileType, ConfigManager manager, GUID transactionId)
            throws NumberFormatException, ServerException, IOException {
        return addContentBinaryFile(zipFilePath, clientMoniker, serverMoniker, srcSeqNum,
                destSeqNum, fileType, manager, transactionId);
    }

    private static BinaryFileAddResult addContentBinaryFile(String zipFilePath, String clientMoniker, String serverMoniker,
            String srcSeqNum, String destSeqNum, LuContentFacade.FILE_TYPE fileType, ConfigManager manager, GUID transactionId)
            throws NumberFormatException, ServerException, IOException {

        // Stores the zip as a BINARY_FILE row whose id comes from identity moniker, sequences and
        // type. A duplicate id rewrites the existing row instead. The result's return code is
        // NULL_CONTENT for a missing path, 0 on success, and another nonzero code when updating an
        // existing row fails.
        String binaryFileID = "";
        String fileName = "";
        String fileChecksum = "";
        String fileSize = "";
        boolean isContentUpdatedSuccessfully = false;

        // need to get a lock to avoid two threads trying to update the same record at same time
        boolean foundPreExistingContentInDatabase = false;
        // This starting code is what the early returns for a null path, a missing file or an empty
        // file report.
        int returnCode = ErrorCode.NULL_CONTENT;

        // The mutex is also held by addPhysicalFile and cleanupLuDownloadedContent, so cleanup
        // cannot run while a row is being written.
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
            BufferedInputStream is = null;
            if (zipFilePath == null) {
                return new BinaryFileAddResult(binaryFileID, fileName, fileChecksum, fileSize, fileType, isContentUpdatedSuccessfully, foundPreExistingContentInDatabase, returnCode);
            }

            File zipFile = new File(zipFilePath);
            // A missing file and a zero-length file are treated alike and return before anything
            // is stored.
            if (!zipFile.exists() || (zipFile.exists() && zipFile.length() == 0)) {
                return new BinaryFileAddResult(binaryFileID, fileName, fileChecksum, fileSize, fileType, isContentUpdatedSuccessfully, foundPreExistingContentInDatabase, returnCode);
            }

            fileName = zipFile.getName();
            fileSize = String.valueOf(zipFile.length());

            try {
                // An empty client moniker counts as absent, so server-only content uses the server
                // moniker, the same rule as getNewLuDownloadedContent.
                String identityMoniker = (clientMoniker == null || clientMoniker.isEmpty() ? serverMoniker : clientMoniker);

                binaryFileID = LuContentFacade.calcBinaryFileId(identityMoniker, srcSeqNum, destSeqNum, fileType);
                ServerLogger.debugThreadInfo("Adding LiveUpdate content file " + binaryFileID);

                // addFile() takes the file type of the binary file object
                String binaryObjectFileType = LuContentFacade.getFileTypeForBinaryFileObject(fileType);
                is = new BufferedInputStream(new FileInputStream(zipFile));
                // addFile returns the checksum in slot 0 and a status in slot 1. The size is
                // parsed back from the length text and must fit an int.
                String[] returnStr = manager.addFile(new GUID(binaryFileID), is, Integer.parseInt(fileSize), binaryObjectFileType, transactionId);
                fileChecksum = returnStr[0];

                // For an existing id the file is reopened before each of the two following writes,
                // because every write reads the stream to its end.
                if (returnStr[1].equalsIgnoreCase("PrimaryKeyDuplicated")) {
                    foundPreExistingContentInDatabase = true;
                    ServerLogger.debugThread(Level.WARNING, "LiveUpdate content entry in database already exists (ID=" + binaryFileID + ").");

                    // Update the pre-existing LU content entry in database with the contents of the downloaded LU file
                    IOUtilities.closeInputStream(is);
                    is = new BufferedInputStream(new FileInputStream(zipFile));
                    fileChecksum = manager.updateFile(new GUID(binaryFileID), is, Integer.parseInt(fileSize), transactionId);
                    ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database with the downloaded content");

                    IOUtilities.closeInputStream(is);
                    is = new BufferedInputStream(new FileInputStream(zipFile));
                    // A false result is not an exception: the row is still reported, with this
                    // method's failure return code.
                    isContentUpdatedSuccessfully = PolicyTemplateImport.getInstance().updateContent(is, binaryFileID, manager, transactionId);

                    if (!isContentUpdatedSuccessfully) {
                        // Failed to update pre-existing content entry in database; however, it already exists, so treat as success
                        ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database failed; "
                                + "however, LiveUpdate content entry already exists so treating as success");
                        // The failure is reported only through this nonzero return code, and
                        // createPhysicalFileForDelta rejects any nonzero code.
                        returnCode = -533594112;
                        return new BinaryFileAddResult(binaryFileID, fileName, fileChecksum, fileSize, fileType, isContentUpdatedSuccessfully, foundPreExistingContentInDatabase, returnCode);
                    }
                    else {
                        ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database successful");
                    }
                }
                else {
                    ServerLogger.debugThreadInfo("Adding LiveUpdate content to database completed successfully");
                }
            }
            finally {
                IOUtilities.closeInputStream(is);
            }
            
            // Reached both for a fresh add and for a successful update of an existing row;
            // foundPreExistingContentInDatabase tells the two apart.
            returnCode = 0;
            return new BinaryFileAddResult(binaryFileID, fileName, fileChecksum, fileSize, fileType, isContentUpdatedSuccessfully, foundPreExistingContentInDatabase, returnCode);
        }
    }

    /**
     * Builds the PhysicalFile for the stored binary row and adds it, or overwrites the record that
     * already has the resulting id, under the content-directory mutex.
     */
    public static PhysicalFile addPhysicalFile(BinaryFileAddResult bfaResult, String description, ConfigManager manager, GUID transactionId) throws ServerException {

        PhysicalFile pFile;

        // need to get a lock to avoid two threads trying to update the same record at same time
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
            pFile = createNewPhysicalFileForLuContent(bfaResult.binaryFileID, bfaResult.fileName, bfaResult.fileSize, bfaResult.fileChecksum, bfaResult.fileType);
            pFile.setOptDescription(description);

            // Check if same physical file exists already
            PhysicalFile existingFile = (PhysicalFile) manager.getTopLevelObject(new GUID(pFile.getId()), "PhysicalFile", null, transactionId, true, true);

            if (existingFile != null) {
                ServerLogger.debugThreadFine("Will update responding PhysicalFile: " + pFile.getId());
                manager.updatePhysicalFileObject(pFile, null, transactionId, "Overwrite");
            }
            else {
                ServerLogger.debugThreadFine("Will add responding PhysicalFile: " + pFile.getId());
                manager.addPhysicalFileObject(pFile, null, transactionId);
            }
        }

        return pFile;
    }

    /*
     * Remove binary file and corresponding physical file part (needs reference to ConfigManager for the transaction)
     * 
     * Returns a non-zero status if there is no physical file reference, 0 otherwise
     */
    public static int removeBinaryAndPhysicalFile(String callerName, ConfigManager manager, GUID transactionId, ObjReference physicalFileRef,
            String serverMoniker, String clientMoniker, String sequenceNum, int fileType, List<String> fileNamesForDiskCleanup) throws ServerException {

        // Deletes the binary row and then the PhysicalFile behind a reference, within the caller's
        // transaction. Names to remove from the disk cache are appended to fileNamesForDiskCleanup
        // when it is given. The status logged in finally is OBJECT_NOT_FOUND for a null reference
        // or a missing PhysicalFile, and 0 after deletion.
        int status = ErrorCode.OBJECT_NOT_FOUND;

        // No physical file: return the error status
        try {
            if (physicalFileRef == null) {
                return status;
            }

            // Get the PhysicalFile
            String physicalFileId = physicalFileRef.getTargetId();
            GUID physicalFileGUID = new GUID(physicalFileId);
            PhysicalFile physicalFile = manager.getPhysicalFileObject(physicalFileGUID, null, transactionId);

            if (physicalFile != null) {
                // Get the binary file's GUID for binary table
                ObjReference binaryFileRef = physicalFile.getObjReference();
                if (binaryFileRef != null) {
                    String binaryFileId = binaryFileRef.getTargetId();

                    // Add the temp local file in zip temp disk cache that needs to be cleaned up
                    if (fileNamesForDiskCleanup != null) {
                        // The binary reference's name is queued, plus "Full" for full files, so
                        // the caller can delete both the cached zip and its expanded folder.
                        fileNamesForDiskCleanup.add(binaryFileRef.getName());
                        if (fileType == PhysicalFile.FULL.intValue()) {
                            fileNamesForDiskCleanup.add("Full");
                        }
                    }

                    // Remove binary file
                    GUID binaryFileGUID = new GUID(binaryFileId);
                    // The binary row goes first, while the PhysicalFile that names it still
                    // exists; a PhysicalFile without a binary reference is deleted alone.
                    manager.deleteFile(binaryFileGUID, transactionId);
                }

                // Remove corresponding physical file
                manager.deletePhysicalFileObject(physicalFile, null, transactionId);

                status = 0;
            }
        }
        finally {
            ServerLogger.debugThreadInfo(callerName + ">>removeBinaryAndPhysicalFile: " + clientMoniker + ":" + serverMoniker + ":" + sequenceNum + ": FileType: "
                    + LuContentFacade.getFileType(fileType) + ": Status: " + status);
        }
        return 0;
    }

    /**
     * With packages given (fresh install), it returns after the first non-English server language
     * found. With none, it copies every non-English language from the remote site.
     */
    private static ArrayList<String> fetchLuSupportLanguages(ArrayList<String> luSupportLanguages, ArrayList<Object> listPackageObjs, SemSite remoteSemSite)
            throws IOException, ValidationException, SAXException {

        // Fetch the Language from the packages if it's fresh install scenario
        if (listPackageObjs != null && listPackageObjs.size() > 0) {
            System.out.println("LuServerUtility>> fetchLuSupportLanguages: fresh install scenario."); 

            int packObjSize = listPackageObjs.size();
            for (int i = 0; i < packObjSize; i++) {
                Object so = listPackageObjs.get(i);
                if (so instanceof SoftwarePackage) {
                    PackageInfo pi = ((SoftwarePackage) so).getPackageInfo();
                    PackageLuInfo pli = pi.getOptPackageLuInfo();
                    String serverLanguage = pli.getServerLanguage();
                    // English and empty languages are skipped, since English is the default
                    // language (LU_SERVER_DEFAULT_LANGUAGE).
                    if (!StringUtilities.isEmpty(serverLanguage) && !serverLanguage.equalsIgnoreCase("English")) {
                        luSupportLanguages.add(serverLanguage);
                        return luSupportLanguages;
                    }
                }
            }
        }
        else {
            // In case of replication take the Languages from the site
            System.out.println("LuServerUtility>> fetchLuSupportLanguages: replication scenario.");
            luSupportLanguages = getLuSupportLanguagesFromSemSite(luSupportLanguages, remoteSemSite);
        }
        return luSupportLanguages;
    }

    /**
     * @return ArrayList<String> of fetched non-English Support languages
     */

    private static ArrayList<String> getLuSupportLanguagesFromSemSite(ArrayList<String> luSupportLanguages, SemSite semSite) {

        // Appends each non-empty, non-English support language of the site's LuConfig to the given
        // list and returns that same list; a null site adds nothing.
        if (semSite != null) {
            LuConfig semSiteLuConfig = semSite.getOptLuConfig();

            Vector<LuSupportLanguage> semSiteLuSupportLanguages = null;
            if ((semSiteLuSupportLanguages = semSiteLuConfig.getLuSupportLanguage()) != null) {
                for (LuSupportLanguage luSupportLanguage : semSiteLuSupportLanguages) {

                    String semSiteLuSLanguage = luSupportLanguage.getContent();
                    if (!StringUtilities.isEmpty(semSiteLuSLanguage) && !semSiteLuSLanguage.equalsIgnoreCase("English")) {
                        luSupportLanguages.add(semSiteLuSLanguage);
                    }
                }
            }
        }
        return luSupportLanguages;
    }

    /**
     * Fetch the common SesmContCntlg from SemConfigRoot.
     * 
     * @return LuSesmContentCatalog
     * @throws ServerException
     */
    public static LuSesmContentCatalog getLuSesmContentCatalog() throws ServerException {
        // Same lookup without a transaction id.
        return getLuSesmContentCatalog(null);
    }

    /**
     * Fetch the common SesmContCntlg from SemConfigRoot.
     * 
     * @return LuSesmContentCatalog
     * @throws ServerException
     */
    public static LuSesmContentCatalog getLuSesmContentCatalog(GUID transactionId) throws ServerException {

        // The root is read with the read-only manager and the catalog with the writable one; any
        // missing pool link returns null.
        SemConfigRoot semConfigRoot = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);

        GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
        if (globalObjPool == null) {
            return null;
        }

        LuSesmContentCatalogPool cntCatalogPool = globalObjPool.getOptLuSesmContentCatalogPool();
        if (cntCatalogPool == null) {
            return null;
        }

        ObjReference cntCategoryGroupRef = cntCatalogPool.getObjReference();
        if (cntCategoryGroupRef == null) {
            return null;
        }
        GUID guid = new GUID(cntCategoryGroupRef.getTargetId());

        return ConfigManager.getConfigManager().getLuSesmContentCatalog(guid, null, transactionId);
    }

    /**
     * Fetch the common SesmContCntlg from SemConfigRoot using the config manager chosen by forUpdate.
     * 
     * @return LuSesmContentCatalog
     * @throws ServerException
     */
    public static LuSesmContentCatalog getLuSesmContentCatalog(GUID transactionId, boolean forUpdate) throws ServerException {

        // Both root and catalog come from the manager that forUpdate selects;
        // getLegacyMonikerToNewMonikersMap passes false.
        ConfigManager configMgr = getConfigManager(forUpdate);
        SemConfigRoot semConfigRoot = configMgr.getSemConfigRootObject(transactionId);

        GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
        if (globalObjPool == null) {
            return null;
        }

        LuSesmContentCatalogPool cntCatalogPool = globalObjPool.getOptLuSesmContentCatalogPool();
        if (cntCatalogPool == null) {
            return null;
        }

        ObjReference cntCategoryGroupRef = cntCatalogPool.getObjReference();
        if (cntCategoryGroupRef == null) {
            return null;
        }
        GUID guid = new GUID(cntCategoryGroupRef.getTargetId());

        return configMgr.getLuSesmContentCatalog(guid, null, transactionId);
    }

    /**
     * This method is used to get LuConfig from
     * Site object in configDB
     * 
     * @param manager :ConfigManager
     * @param transID :GUID
     */
    public static LuConfig getLuConfig(
        ConfigManager manager, GUID transID) throws ServerException
    {
        // Returns a clone of the local site's LuConfig, reading settings and site with the
        // read-only manager in transID.
        LuConfig luConfig = null;
        SemLocalSettings localSettings =
            ConfigManager.getReadonlyConfigManager().getSemLocalSettings(
                transID);
        String siteId1 = localSettings.getSiteId();
        SemSite site =
            ConfigManager.getReadonlyConfigManager().getSemSiteObject(
                new GUID(siteId1), transID);
        luConfig = (LuConfig) site.getOptLuConfig().clone();
        return luConfig;
    }

    /**
     * Method to check if the client group refers to a Content policy that has
     * content set to "Named Version" on any of the content items
     * 
     * @param clientGroup
     * @param transId
     * @return boolean
     * @throws ServerException
     */
    public static boolean isContentNamedVersionUsed(
        SemClientGroup clientGroup, GUID transId) throws ServerException
    {
        // Resolves the group's effective agent policy, follows its content selection to the
        // content policy and tests that policy; no content selection gives false.
        boolean isNamedVersionUsed = false;

        SemAgentPolicy serverclientAgntPolicyObj =
            Spa50CompilerHandler.getSemAgentPolicy(
                clientGroup, transId, new HashSet<>(), false);
        LuContentSelection serverLuContentSelection =
            serverclientAgntPolicyObj.getOptLuContentSelection();
        if (serverLuContentSelection != null)
        {
            ObjReference cntPolicyRef =
                serverLuContentSelection.getObjReference();
            LuContentPolicy serverLuContentPolicy =
                ConfigManager
                    .getReadonlyConfigManager()
                    .getLuContentPolicy(
                        new GUID(cntPolicyRef.getTargetId()), transId);
            isNamedVersionUsed =
                isContentNamedVersionUsed(serverLuContentPolicy);
        }
        return isNamedVersionUsed;
    }

    /**
     * Method to check if the content policy is set to "Named Version" on any of
     * the content items
     * 
     * @param serverLuContentPolicy
     * @return boolean
     */
    public static boolean isContentNamedVersionUsed(
        LuContentPolicy serverLuContentPolicy)
    {
        // True when any applied content's selection type, optional or else default, equals
        // NAMEDVERSION; a null policy gives false.
        boolean isNamedVersionUsed = false;
        if (serverLuContentPolicy != null)
        {
            int cntCount = serverLuContentPolicy.getLuAppliedContentCount();
            for (int index = 0; index < cntCount; index++)
            {
                LuAppliedContent serverContent =
                    serverLuContentPolicy.getLuAppliedContent(index);
                if (serverContent != null)
                {
                    Integer serverVersionSelection =
                        serverContent.getOptVersionSelectionType();
                    if (serverVersionSelection == null)
                    {
                        serverVersionSelection =
                            serverContent.getDefVersionSelectionType();
                    }

                    if (serverVersionSelection
                        .equals(LuAppliedContent.NAMEDVERSION))
                    {
                        isNamedVersionUsed = true;
                        break;
                    }

                }
            }
        }
        return isNamedVersionUsed;
    }

    /**
     * This API will get a copy of the Downloaded Content Array. This
     * method will automatically commit the transaction after retrieving the
     * configuration data.
     * 
     * @return the downloaded content array
     * @throws ServerException
     */
    public static LuDownloadedContentArray fetchLatestContentArray()
        throws ServerException
    {
        // Uses a transaction of its own: it is committed after the read and rolled back only if
        // the read throws.
        ConfigManager cm = ConfigManager.getConfigManager();
        GUID transactionId = cm.startTransaction();
        try
        {
            LuDownloadedContentArray luDownloadedContentArray =
                getDownloadedContentArray(cm, transactionId);
            cm.commitTransaction(transactionId);
            transactionId = null;
            return luDownloadedContentArray;
        } finally
        {
            if (null != transactionId)
            {
                cm.rollbackTransaction(transactionId);
            }
        }
    }

    public static String getContentNameForCategory(
        String category, String versionCurrent, boolean isReducedProtection)
    {
        String zipName = category;
        if (category.equalsIgnoreCase("IPS"))
        {
            if (Utility.compareVersion(versionCurrent,
                "12.1.0.0") >= 0)
            {
                zipName = "IDS";
            } else
            {
                zipName = "IPS";
            }
        } else if (category.equalsIgnoreCase("AV_DEFS"))
        {
            if (isReducedProtection)
            {
                zipName = "RV";
            } else
            {
                zipName = "V";
            }
        } else if (category.equalsIgnoreCase("SMRDefs"))
        {
            zipName = "SMR";
        } else if (category.equalsIgnoreCase("PTS"))
        {
            zipName = "Bash";
        } else if (category.equalsIgnoreCase("IRON"))
        {
            zipName = "Iron";
        }
        return zipName + "Defs.zip";
    }

    public static void createFirstTimeInidicatorFileForLU(String serverHome)
    {
        OutputStreamWriter writer = null;
        try
        {
            // The file is deleted first and then written again as a new UTF-8 file. A write
            // failure is printed to standard error, and the writer is closed either way.
            String firstTimeFile =
                serverHome + File.separator
                    + ConstantValue.FIRST_TIME_LU_FILE;
            File file = new File(firstTimeFile);
            if (file.exists())
            {
                Utility.delete(file.getAbsolutePath());
            }
            writer =
                new OutputStreamWriter(new BufferedOutputStream(
                    new FileOutputStream(firstTimeFile)), "UTF-8");
            writer
                .write("This file is created to indicate that SEPM is initially setup and need run first LU. It will be automatically deleted later.");
            System.out.println("DoFirstTimeLu.txt has been created.");
        } catch (IOException ex)
        {
            System.err
                .println("Cannot create DoFirstTimeLu.txt.  First time unscheduled LiveUpdate will be skipped.");
        } finally
        {
            IOUtilities.closeWriter(writer);
        }

    }

    public static FirstLuState createDefaultFirstLuState(boolean isSBE)
    {
        // A scheduled first-LU state at the time getFirstLUTime gives.
        FirstLuState luState = new FirstLuState();
        luState.setIsScheduled(true);
        luState.setOptScheduledTime(getFirstLUTime(isSBE));
        return luState;

    }

    private static long getFirstLUTime(boolean isSBE)
    {
        // Adds 7,200,000 ms (2 hours) when isSBE is true and 1,800,000 ms (30 minutes) otherwise,
        // matching DEFAULT_FIRST_LU_DELAY_SBE and _EE.
        if (isSBE)
        {
            return System.currentTimeMillis() + 2 * 60 * 60 * 1000;// 2 hrs
        } else
        {
            return System.currentTimeMillis() + 30 * 60 * 1000; // 30 mins
        }
    }

    /**
     * @return Flag to check if LU is running. True if running, false if not.
     */
    public static boolean isLURunningOnThisSite() throws ServerException
    {
        // Reads the local site's state with the read-only manager; true only when its LuState
        // status equals IS_RUNNING.
        ConfigManager cm = ConfigManager.getReadonlyConfigManager();

        SemLocalSettings localSettings = cm.getSemLocalSettings();
        GUID semSiteID = new GUID(localSettings.getSiteId());

        SemSiteState semSiteState = cm.getSemSiteStateObject(semSiteID);

        LuState luState = semSiteState.getOptLuState();

        if (luState != null)
        {
            int LUStatus = luState.getStatus();
            if (LUStatus == LuState.IS_RUNNING.intValue())
            {
                ServerLogger.debugThreadInfo("LiveUpdate is running. serverID = "
                    + luState.getServerID());
                return true;
            }
        }
        return false;
    }

    /**
     * @return Helper function to check if LiveUpdate process is actually
     *         running.
     */
    public static boolean isLiveUpdateProcessRunning()
    {
        // Runs sesmcontinst.exe -isLuRunning from the bin folder next to the server home; a
        // missing executable gives false.
        String exeDir =
            ScmProperties.getServerHome() + File.separator + ".."
                + File.separator + "bin";
        String exePath = exeDir + File.separator + "sesmcontinst.exe";

        File exeUtility = new File(exePath);

        if (!exeUtility.exists() || !exeUtility.isFile())
        {
            ServerLogger
                .debugThreadWarning(exePath + " utility doesn't exists");
            return false;
        }

        String cmd[] = new String[2];
        cmd[0] = exePath;
        cmd[1] = "-isLuRunning";

        ServerLogger.log(Level.INFO,
            "Checking to see if LiveUpdate is actually running: command = "
                + Arrays.toString(cmd));

        boolean retValue = false;
        try
        {
            // Only exit code 1 means running. Every other code, and any IOException or
            // interruption, gives false.
            int status =
                RunCommandHandler.runCommandLine(cmd, null, exeDir, null, null);
            // exit code 1 means LiveUpdate is running
            if (status == 1)
            {
                retValue = true;
            }
        } catch (IOException e)
        {
            ServerLogger.debugThread(e);
        } catch (InterruptedException e)
        {
            ServerLogger.debugThread(e);
        }
        return retValue;
    }
/**
     * Method to initialize moniker to content mapping for all registered
     * contents in sesmcat file
     */
    private static void initializeMonikerToContenMapping()
        throws ServerException
    {
        // Built from the catalog's SECURITY group only: each client registration maps its moniker
        // to "category;product", e.g. "{M}" becomes "IPS;P" for product P in IPS.
        HashMap<String, String> mapping = new HashMap<String, String>();
        LuSesmContentCatalog categoryList = getLuSesmContentCatalog();
        List<LuContentCategoryGroup> allCategory =
            categoryList.getLuContentCategoryGroup();
        LuContentCategoryGroup categoryGroup = null;

        for (Iterator<LuContentCategoryGroup> it = allCategory.iterator(); it
            .hasNext();)
        {
            categoryGroup = it.next();
            // The loop stops at the group named SECURITY; an empty group list leaves categoryGroup
            // null and an empty map.
            if ("SECURITY".equals(categoryGroup.getName()))
            {
                break;
            }
        }
        if (categoryGroup != null)
        {
            for (LuContentCategory luCategory : categoryGroup
                .getLuContentCategory())
            {
                if (luCategory != null)
                {
                    for (LuRegistration registration : luCategory
                        .getLuRegistration())
                    {
                        LuClientRegistration clientRegistartion =
                            registration.getOptLuClientRegistration();
                        if (clientRegistartion != null)
                        {
                            // A moniker registered in several categories keeps the last one
                            // visited.
                            String contentDetails =
                                luCategory.getName() + ";"
                                    + clientRegistartion.getProduct();
                            mapping.put(clientRegistartion
                                .getMoniker(), contentDetails);
                            ServerLogger.log(
                                Level.FINE,
                                "LuServerUtility->InitualizeMonikerToContentMapping() : Initializing moniker to content mapping "
                                    + clientRegistartion.getMoniker() + ":"
                                    + contentDetails);
                        }
                    }
                }
            }
        }
        // Assigned only once complete, so readers of the volatile field never see a half-built
        // map.
        monikerToContenMapping = mapping;
    }

    /**
     * Method to port content folders of legacy contents to new contents
     */
    private static void portContentFoldersOfLegacyContents(
        HashMap<String, String[]> legacyMonikerToNewMonikersMap)
    {
        ServerLogger
            .debugThreadFine("LuServerUtility>> renameContentFoldersForLegacyContents Started.");
        // Moves each legacy moniker's folder under the LU content out dir to its new client
        // moniker's name.
        for (Map.Entry<String, String[]> entry : legacyMonikerToNewMonikersMap
            .entrySet())
        {
            // Entries with fewer than two monikers have no client moniker to move to and are
            // skipped.
            if (entry.getValue().length > 1)
            {
                portLegacyContentToNewContentStream(entry.getKey(), entry
                    .getValue()[1]);
            }
        }
        ServerLogger
            .debugThreadFine("LuServerUtility>> renameContentFoldersForLegacyContents Ended.");
    }

    /**
     * Method to port legacy content folders to new content
     * 
     * @param legacyClientMoniker
     *        legacy moniker
     * @param newClientMoniker
     *        new moniker
     */
    private static void portLegacyContentToNewContentStream(
        String legacyClientMoniker, String newClientMoniker)
    {
        // Legacy keys are upper-cased, so the old folder is looked up by that upper-cased name.
        File oldStreamMoniker =
            new File(ScmProperties.getLuContentOutDir() + File.separator
                + legacyClientMoniker);
        File newStreamMoniker =
            new File(ScmProperties.getLuContentOutDir() + File.separator
                + newClientMoniker);

        if (oldStreamMoniker.exists())
        {
            // When the rename fails, for example because the new folder already exists, each
            // revision subfolder is moved on its own.
            if (!oldStreamMoniker.renameTo(newStreamMoniker))
            {
                ServerLogger
                    .debugThreadWarning("LuServerUtility>>portLegacyContentsToNewContentStream>> Fail to rename "
                        + legacyClientMoniker + " folder to " + newClientMoniker);
                // Still move if retval is false
                File[] oldStreamRevisions =
                    oldStreamMoniker.listFiles(new FileFilter()
                    {
                        @Override
                        public boolean accept(File dir)
                        {
                            return dir.isDirectory();
                        }
                    });
                // Only subfolders are moved; plain files stay in the old folder.
                for (File oldStreamRevision : oldStreamRevisions)
                {
                    File newStreamRevision =
                        new File(newStreamMoniker.getAbsolutePath()
                            + File.separator + oldStreamRevision.getName());

                    if (FileUtils
                        .moveFileOrFolder(
                            oldStreamRevision, newStreamRevision, true))
                    {
                        ServerLogger.debugThreadInfo("portLegacyContentsToNewContentStream>> Porting: "
                            + oldStreamRevision
                            + " -> " + newStreamRevision);
                    } else
                    {
                        ServerLogger.debugThreadWarning("portLegacyContentsToNewContentStream>> Failed to move: "
                            + oldStreamRevision
                            + " folder to "
                            + newStreamRevision);
                    }
                }
            } else
            {
                ServerLogger.debugThreadInfo("portLegacyContentsToNewContentStream>> Successfully renamed "
                    + legacyClientMoniker + " folder to " + newClientMoniker);
            }
        } else
        {
            ServerLogger.debugThreadInfo("portLegacyContentsToNewContentStream>> The source folder does not exist. Ignore to rename "
                + legacyClientMoniker + " folder to " + newClientMoniker);
        }
    }

    private static ConfigManager getConfigManager(boolean forUpdate)
    {
        // true gives the writable manager, used where results are changed and saved; false gives
        // the read-only one.
        return forUpdate ? ConfigManager.getConfigManager()
            : ConfigManager.getReadonlyConfigManager();
    }

    /**
     * Called by server start-up to check wlu version
     */
    public static void checkWLUVersion()
    {
        // Compares the installed LUINSDLL version with the one recorded in configuration. Version
        // 0, which means unavailable or unparsable, is only logged; a lower installed version
        // raises system log event 1830.
        long lLuinsdllVersion = getLongWLUVersion();
        if (lLuinsdllVersion == 0)
        {
            luLogger(Level.WARNING, "LiveUpdate version is not available");
            return;
        }

        // The message text comes from the task resource bundle under
        // LiveUpdateTask.wluVersionError.
        if (isWLUError(lLuinsdllVersion))
        {
            MessageResources msgRes = MessageResources.getInstance();
            String msg =
                msgRes.getString("com.ralrora.scm.server.task.task",
                    "LiveUpdateTask.wluVersionError");
            luLogger(Level.WARNING, msg);
            ServerLogger.logServerSystem(1830, msg);
        }
    }

    public static void updateConfWLUVersion()
    {
        // Records the installed version in the configuration file under
        // scm.liveupdate.wlu.version; an unavailable version is written as "0".
        String luinsdllVersion = getWLUVersion();
        if (null == luinsdllVersion)
        {
            luinsdllVersion = String.valueOf(0L);
            luLogger(Level.WARNING,
                "LuserverUtility.updateConfWLUVersion() error:luinsdll Version error");
        }
        try
        {
            luLogger(
                Level.INFO,
                "LuserverUtility.updateConfWLUVersion():begin update luinsdll version in conf file,"
                    + "luinsdll version=" + luinsdllVersion);

            // A failure is printed and logged but not rethrown.
            UpgradeUtil.updateElementInPropFile(
                "scm.liveupdate.wlu.version", luinsdllVersion);

            luLogger(Level.INFO,
                "LuserverUtility.updateConfWLUVersion():success to update " +
                        "luinsdll version in conf file");
        } catch (ServerException e)
        {
            e.printStackTrace();
            luLogger(Level.WARNING,
                "LuserverUtility.updateLuinsdllVersion() error:"
                    + "ServerException", e);
        }
    }

    /**
     * Get ping type for the content name
     * 
     * @param contentName
     * @return Integer ping type
     */
    public static Integer getPingTypeForContentName(
        String contentName)
    {
        // Returns 0 for a null or empty name or when no prefix occurs in it; otherwise the type of
        // the first prefix found in map order (see contentPingTypeMapping).
        Integer pingType = 0;
        
        if (!StringUtilities.isEmpty(contentName))
        {
            ServerLogger
                .debugThreadFine("Getting ping type for content name = "
                    + contentName);
            
            String key;

            Set<String> prefixes = contentPingTypeMapping.keySet();
            Iterator<String> itr = prefixes.iterator();
            while (itr.hasNext())
            {
                key = itr.next();
                // indexOf matches the prefix anywhere in the name, not only at its start.
                if (contentName.indexOf(key) > -1)
                {
                    pingType = contentPingTypeMapping.get(key);
                    ServerLogger.debugThreadFine("Matching content prefix key found "
                        + key + " ping type " + pingType);
                    break;
                }
            }
        } else
        {
            ServerLogger.debugThreadWarning("Empty content name. ping type unknown");
        }
        return pingType;
    }

    private static String getWLUVersion()
    {
        // Runs LuUtil.exe -getVersion <LU client path>/LUINSDLL.DLL with a 60-second limit and
        // returns the text after "version:", or null on any failure.
        String luinsdllFileName =
            ScmProperties.getLUClientPath() + File.separator
                + "LUINSDLL.DLL";
        File luUtilExeFile = new File(LU_UTIL_EXE_PATH);
        if (!luUtilExeFile.exists())
        {
            luLogger(Level.WARNING, "LuserverUtility.getLuinsdllVersion(): "
                + "LuUtil.exe does not exist under SESM_INSTALL\\bin directory");
            return null;
        }

        String wluVersion = null;

        // LU_UTIL_EXE_PATH is the executable checked above; the DLL path is built from
        // ScmProperties at each call.
        String[] cmd =
        { LU_UTIL_EXE_PATH, "-getVersion", luinsdllFileName };
        luLogger(Level.INFO, "LuUtil getLuinsdllVersion begins");
        RunCommandHandler handler = new RunCommandHandler(null, null);
        try
        {
            int retValue = handler.run(cmd, null, null, 60 * 1000L);
            if (retValue == 0)
            {
                String normalout = handler.getNormalOut();
                if (normalout == null)
                {
                    luLogger(Level.WARNING, "LuUtil getLuinsdllVersion "
                        + "normal out error:no output");
                } else
                {
                    luLogger(Level.INFO, "LuUtil getLuinsdllVersion "
                        + "normal out:" + handler.getNormalOut());
                    // At least one character must follow the marker: "version:" alone at the end
                    // fails, while "version: 123" passes.
                    int index = normalout.indexOf("version:");
                    if (index == -1
                        || normalout.length() < index
                            + "version:".length() + 1)
                    {
                        luLogger(Level.WARNING, "LuUtil getLuinsdllVersion"
                            + " normal out error:no version");
                    } else
                    {
                        // Example: output "LUINSDLL version: 123 " gives "123" after trimming.
                        wluVersion =
                            normalout
                                .substring(
                                    index
                                        + "version:"
                                            .length()).trim();
                        luLogger(Level.INFO,
                            "LuUtil getLuinsdllVersion:"
                                + "luinsdll version = " + wluVersion);
                    }
                }

            } else
            {
                luLogger(Level.WARNING, "LuUtil getLuinsdllVersion "
                    + "normal out:" + handler.getNormalOut());
                luLogger(Level.WARNING, "LuUtil getLuinsdllVersion "
                    + "error out:" + handler.getErrorOut());
                switch (retValue)
                {
                case 1:
                    luLogger(Level.WARNING, "LuUtil getLuinsdllVersion: "
                        + "Fail to get luinsdll version.");
                    break;
                case 2:
                    luLogger(Level.WARNING,
                        "LuUtil getLuinsdllVersion: " + "luUtil argument error.");
                    break;
                default:
                    break;
                }
            }
            luLogger(Level.INFO, "LuUtil getLuinsdllVersion ends");
        } catch (IOException e)
        {
            luLogger(Level.WARNING,
                "LuserverUtility.getWLUVerion(): IOException", e);
            ServerLogger.debugThread(e);
        } catch (InterruptedException e)
        {
            luLogger(Level.WARNING,
                "LuserverUtility.getWLUVerion(): InterruptedException", e);
        }

        return wluVersion;
    }

    private static long getLongWLUVersion()
    {
        // Parses the version as base-10; null or unparsable text gives 0, which checkWLUVersion
        // treats as unavailable.
        String luinsdllVersion = getWLUVersion();
        long lLuinsdllVersion = 0;
        if (luinsdllVersion != null)
        {
            try
            {
                lLuinsdllVersion =
                    Long.parseLong(luinsdllVersion.trim(), 10);
            } catch (NumberFormatException e)
            {
                luLogger(Level.WARNING,
                    "LuserverUtility.getLongWLUVersion():"
                        + "luinsdll version parse error", e);
            }
        }
        return lLuinsdllVersion;
    }

    private static boolean isWLUError(long lLuinsdllVersion)
    {
        // A missing or unparsable configured version gives 0 and no error. Otherwise it is an
        // error only when the installed version is lower, e.g. installed 5 against configured 7.
        long lConfVersion = 0;
        String confVersion = ScmProperties.getWLUVersion();
        if (confVersion != null)
        {
            try
            {
                lConfVersion =
                    Long.parseLong(confVersion.trim(), 10);
            } catch (NumberFormatException e)
            {
                luLogger(Level.WARNING, "LuserverUtility:"
                    + "conf version parse error", e);
            }
        }
        if (lConfVersion == 0)
        {
            luLogger(Level.WARNING, "LuserverUtility:"
                + "conf version is not available");
            return false;
        }

        if (lLuinsdllVersion >= lConfVersion)
        {
            return false;
        }

        return true;
    }
    
    /**
     * Logs the exception first through ServerLogger, then the message; a null message skips the
     * second part.
     */
    private static void luLogger(final Level level, final String msg, final Exception e)
    {
    	if (e != null)
    		ServerLogger.debugThread(e);
    	if (msg != null)
    		luLogger(level, msg);	
    }
    
    /**
     * WARNING goes to standard error and every other level to standard output, and the message is
     * always passed on to ServerLogger as well.
     */
    private static void luLogger(final Level level, final String msg)
    {if (level != null && level.equals(Level.WARNING))
            System.err.println(msg);
        else
            System.out.println(msg);
    	ServerLogger.debugThread(level, msg);
    }
	
}
