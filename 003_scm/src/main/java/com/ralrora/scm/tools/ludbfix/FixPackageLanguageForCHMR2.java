/*
 * Command-line tool that rewrites the language recorded for Chinese LiveUpdate packages in the
 * server's configuration database. main checks the arguments. The constructor sends stdout and
 * stderr to a log file and initialises the data source, verifyVersion checks the schema version,
 * and doFix then runs updateStatus. updateStatus fills the static moniker-to-language map from the
 * content catalog, then, inside one ConfigManager transaction, rewrites languages on downloaded
 * content entries and on SoftwarePackage LU info before committing. In LU mode a Chinese package
 * gets the simplified or traditional name when its language differs from the catalog's; in AU mode
 * it gets the shared Chinese name.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class FixPackageLanguageForCHMR2 {
	// 中国区语言的标识
    public static final String CHS             = "Simplified Chinese"; // 简体中文
    /**
     * The short names are compared with the package's optional language code; the full names are
     * what the LU action writes into the language fields.
     */
    public static final String CHS_SHORTNAME   = "zh_hans"; // 简体中文缩写
    
    public static final String CHT             = "Traditional Chinese"; // 繁体中文
    public static final String CHT_SHORTNAME   = "zh_hant"; // 繁体中文缩写
    
    
    /**
     * Written by the AU action in place of either Chinese variant, so simplified and traditional
     * packages end up under one language value.
     */
    public static final String CH_UNION        = "Chinese"; // 聚合中文标识
    
    //LU 方式 (Liveupdate)
    public static final String LU        = "LU";
    //AU 方式 (Autograde)
    public static final String AG        = "AU";
    
    
	/**
	 * Set by the constructor to the log file stream, and closed by main in its finally block once
	 * the run ends.
	 */
	private static PrintStream out = null; 
	
	/**
	 * Maps a catalog moniker to its language; filled by biuldCatalogMap from CLIENT_UPDATE
	 * registrations and read by isNeedFix. A duplicate moniker keeps the last language put.
	 */
	public static final HashMap<String,String> map = new HashMap<String,String>();
	
	/**
	 * 
	 * Init SEPM SERVER configuration.
	 */
	public FixPackageLanguageForCHMR2(String sSimHome)
	{
		// Printed before the redirect below, so this line reaches the console rather than the log.
		System.out.println("SEPM Server Home: " + sSimHome);

		// redirect stdout/stderr to log file
		String sLogPath = sSimHome + File.separator + "logs" + File.separator + "FixPackageLanguageForCHMR2.log";
		try
		{
			// From here on both System.out and System.err write to
			// logs/FixPackageLanguageForCHMR2.log under the server home, replacing any earlier
			// log. If the file can't be opened, the tool exits with status 1.
			out = new PrintStream( new FileOutputStream(sLogPath) );
			System.setOut(out); 
			System.setErr(out); 
		}
		catch (Exception ex)
		{
			System.err.println("File not found : " + sLogPath + ". exit.");
			System.exit(1);
		}
		System.out.println("Created the log file: " + sLogPath);

		Properties dbProp = new Properties();
		// Only an embedded database gets a retry, after its service is started. For other vendors
		// a failed first init ends the run.
		if ( !DatabaseUtilities.initDataSource(sSimHome, dbProp) )
		{
			String sDbServer = dbProp.getProperty("dbServerVendor");
			if (sDbServer != null && sDbServer.equalsIgnoreCase("Embedded"))
			{
				try
				{
					// The embedded database service is started first so that the second
					// initDataSource attempt below can reach it.
					SemServiceManager.startService("ASANYs_sem5");
				}
				catch (Exception ex)
				{
					System.err.println("Init DataSource Error cannot start the embedded service. " + ex.getMessage() + ". exit.");
					System.exit(1);
				}
				if ( !DatabaseUtilities.initDataSource(sSimHome, dbProp) )
				{
					System.err.println("ERROR: can't init database. exit.");
					System.exit(1);
				}
			}
			else
			{
				System.err.println("ERROR: can't init database. exit.");
				System.exit(1);
			}
		}
		System.out.println("Initialized the database!");
	}
	
	
	public static void main(String[] sArgs)
	{
		try
		{
			
			// Two arguments are needed, the server home directory and the action (LU or AU); any
			// further arguments are ignored.
			if ( sArgs.length < 2 ) 
			{
				  // print usage string for parameter problems
				  usage();
				  System.exit(1);
			}
			
			File oSimHome = new File(sArgs[0]);
			if (!oSimHome.exists() || !oSimHome.isDirectory())
			{
				// print usage string for parameter problems
				System.err.println("<server home> must point to an existing directory");
				System.exit(1);
			}
			
			if( sArgs[1] == null) 
			{
				// print usage string for parameter problems
				  System.err.println("<Action> is must required");
				  System.exit(1);
			}
			String actionType = sArgs[1];
			// The comparison is case-sensitive, so lowercase lu or au is rejected.
			if( !actionType.equals(FixPackageLanguageForCHMR2.LU) && !actionType.equals(FixPackageLanguageForCHMR2.AG)) 
			{
				// print usage string for parameter problems
				  System.err.println("<Action> must is AU or LU");
				  System.exit(1);
			}
			
			Thread.currentThread().setName("FixPackageLanguageForCHMR2");
			// Construction redirects output and opens the database, and the version check reads
			// from that database, so it must come first.
			FixPackageLanguageForCHMR2 oFix = new FixPackageLanguageForCHMR2(sArgs[0]);
			if( oFix.verifyVersion() == false ) {
				System.err.println("Version verification failed");
				System.exit(1);
			} 
			// Exceptions from doFix reach the catch below, which only prints them to the
			// redirected stderr.
			oFix.doFix(actionType);
		}
		catch (Exception ex)
		{
			System.err.println(ex);
		}
		finally
		{
			out.close();
		}
	}
	
	/**
	 * Logs the chosen mode and hands off to updateStatus, printing and rethrowing any failure.
	 */
	private void doFix(String actionType) throws Exception {
		System.out.println("doFix start...");
		if (actionType.equals(LU)) {
			System.out.println("To Liveupdate");
		}
		if (actionType.equals(AG)) {
			System.out.println("To Autograde");
		}
		
		try {			
			updateStatus(actionType);
		}
		catch (Exception e) {
			System.err.println(e);
			throw e;
		}
		
		System.out.println("doFix end!");
	}

	/**
	 * Reads and writes all share one transaction. rollbackTransaction runs in finally on every
	 * path, so when an exception skips commitTransaction, none of the updates are kept.
	 */
	private void updateStatus(String actionType) throws Exception {
		ConfigManager manager = ConfigManager.getConfigManager();
		GUID transactionId = manager.startTransaction();
		try {
			// The map must be built before isNeedFix runs in LU mode, because isNeedFix compares
			// each entry against it.
			biuldCatalogMap(transactionId , manager);
			System.out.println("Update luDownloadedContentArray begin");
			LuDownloadedContentArray luDownloadedContentArray = LuServerUtility.getDownloadedContentArray(manager, null);
			
			if (luDownloadedContentArray == null){
				throw new Exception("luDownloadedContentArray is null");
			}
			// Entries are edited in place inside the downloaded array, and the whole array is
			// written back once after the loop.
			Vector<?>vector = luDownloadedContentArray.getLuPackageContent();
			for (int i = 0; i < vector.size(); i++) {
				LuPackageContent luPackageContent = (LuPackageContent) vector
				.get(i);
				if (luPackageContent != null){
					// Each entry's object reference targets its SoftwarePackage, whose optional
					// language code decides the new server language.
					SoftwarePackage sp = manager.getSoftwarePackageObject(new GUID(
							luPackageContent.getObjReference().getTargetId()),
							null, transactionId);
					if (sp != null){
						PackageInfo packageInfo = sp.getPackageInfo();
						if (packageInfo != null){
							// LU example: the catalog maps moniker M to Traditional Chinese, the
							// entry says Chinese and the package code is zh_hant, so isNeedFix is
							// true and the entry becomes Traditional Chinese. If the entry already
							// said Traditional Chinese, it would be skipped.
							if (actionType.equals(LU)) {
								if (!isNeedFix(luPackageContent.getServerMoniker(), luPackageContent.getServerLanguage())) {
									continue;
								} else if (CHT_SHORTNAME.equals(packageInfo.getOptLanuage())) {
									luPackageContent.setServerLanguage(CHT);
								} else if (CHS_SHORTNAME.equals(packageInfo.getOptLanuage())) {
									luPackageContent.setServerLanguage(CHS);
								} else {
									// 非中文包，不执行修复步骤。
									continue;
								}
							}
							// AU does not consult the catalog: any zh_hans or zh_hant package
							// becomes Chinese, and all others are skipped.
							if (actionType.equals(AG)) {
								//中文包语言修复为聚合中文
								if (CHT_SHORTNAME.equals(packageInfo.getOptLanuage()) 
										|| CHS_SHORTNAME.equals(packageInfo.getOptLanuage())) {
									luPackageContent.setServerLanguage(CH_UNION);
								} else {
									continue;
								}
							}
							// Reached only for entries whose language was changed; entries that
							// are skipped hit continue before this.
							System.out.println("ServerMoniker:" + luPackageContent.getServerMoniker() 
									+ ", ServerProduct:" + luPackageContent.getServerProduct() 
									+ ", ServerLanguage:" + luPackageContent.getServerLanguage() 
									+ ", ServerVersion:" + luPackageContent.getServerVersion()	);
						}
					}					
				}
			}
			// The array is written back even when no entry was changed.
			manager.updateLuDownloadedContentArray(luDownloadedContentArray, null, transactionId, "Overwrite");
			System.out.println("Update luDownloadedContentArray end");

			//update SoftwarePackage
			System.out.println("Update SoftwarePackage begin");
			
			// Every SoftwarePackage is checked, and only those that updatePackageInfo reports as
			// changed are written back.
			TopLevelObject[] spArray = manager.getTopLevelObjectsByType(
					"SoftwarePackage", (GUID) null);
			for (int i = 0; i < spArray.length; i++) {
				SoftwarePackage sp = (SoftwarePackage) spArray[i];
				
				PackageInfo packageInfo = sp.getPackageInfo();
				if (updatePackageInfo(packageInfo, actionType)) {
					manager.updateSoftwarePackageObject(sp, null, transactionId, "Overwrite");
				}
			}
			System.out.println("Update SoftwarePackage end");
			
			manager.commitTransaction(transactionId);
			System.out.println("Successful");
		}
		catch (Exception oEx) {
			System.out.println("fail to update.");
			System.err.println(oEx);
			throw oEx;
		}
		finally {
			manager.rollbackTransaction(transactionId);
		}
	}

	private static void usage() {
		System.err.println("java FixPackageLanguageForCH <server home>");
	}
	
	/**
	 * Reads only the first LuSesmContentCatalog and walks the CLIENT_UPDATE category of the
	 * PRODUCT_UPDATES group, putting each registration's moniker and language into map. Groups and
	 * categories with any other name are ignored.
	 */
	private static void biuldCatalogMap(GUID transactionId, ConfigManager manager) throws Exception{
		
		TopLevelObject [] catalog = manager.getTopLevelObjectsByType("LuSesmContentCatalog", (GUID)null);
		LuSesmContentCatalog luCatalog =(LuSesmContentCatalog) catalog[0];
		Vector<?> group = luCatalog.getLuContentCategoryGroup();
		
		for (int i = 0; i < group.size(); i++) {
			LuContentCategoryGroup CategoryGroup = (LuContentCategoryGroup) group.get(i);
			
			if(CategoryGroup.getName().equals("PRODUCT_UPDATES")){
				Vector<?> LCCgroup = CategoryGroup.getLuContentCategory();
				for (int j = 0; j < LCCgroup.size(); j++) {
					LuContentCategory LCC = (LuContentCategory)LCCgroup.get(j);
					if(LCC.getName().equals("CLIENT_UPDATE")){
						Vector<?> luRegistrationGroup = LCC.getLuRegistration();
						
						for(int k = 0 ; k < luRegistrationGroup.size() ; k++){							
							LuRegistration LR = (LuRegistration) luRegistrationGroup.get(k);							
							map.put(LR.getLuServerRegistration().getMoniker(), LR.getLuServerRegistration().getLanguage());
						}
					}
				}
			}
		}
	}
	
	/**
	 * @param moniker
	 * @param language
	 */
	private static Boolean isNeedFix(String moniker,String language){
		// Gives false only when the catalog holds a language for the moniker and it equals the
		// given language. An unknown moniker or any mismatch gives true. Example: map holds M to
		// Simplified Chinese and the entry says Chinese, so the result is true.
		Boolean ret = true;
		
		String catalog_language = map.get(moniker);
		
		if(catalog_language == null || catalog_language.endsWith("")) ret = true;
			
		if(catalog_language != null && catalog_language.equals(language)) ret = false;
		
		return ret;
	}
	
	/**
	 * Applies the same language rules as the downloaded-content loop but also sets the client
	 * language. It returns true only when luInfo was changed, which tells updateStatus to write
	 * the package.
	 */
	private boolean updatePackageInfo(PackageInfo packageInfo, String actionType) {
		// A package with no PackageInfo, or with no LU info, is left unchanged.
		if(packageInfo == null) {
			return false;
		}
		PackageLuInfo luInfo = packageInfo.getOptPackageLuInfo();
		
		if (luInfo == null){
			return false;
		}
		if (actionType.equals(LU)) {
			if (!isNeedFix(luInfo.getServerMoniker(), luInfo.getServerLanguage())) {
				return false;
			} else if (CHT_SHORTNAME.equals(packageInfo.getOptLanuage())) {
				luInfo.setServerLanguage(CHT);
				luInfo.setClientLanguage(CHT);
			} else if (CHS_SHORTNAME.equals(packageInfo.getOptLanuage())) {
				luInfo.setServerLanguage(CHS);
				luInfo.setClientLanguage(CHS);
			} else {
				// 非中文包，不执行修复步骤。
				return false;
			}
		}
		if (actionType.equals(AG)) {
			//中文包语言修复为聚合中文
			if (CHT_SHORTNAME.equals(packageInfo.getOptLanuage()) 
					|| CHS_SHORTNAME.equals(packageInfo.getOptLanuage())) {
				luInfo.setServerLanguage(CH_UNION);
				luInfo.setClientLanguage(CH_UNION);
			} else {
				return false;
			}
		}
		System.out.println("ServerMoniker:" + luInfo.getServerMoniker() + ", ServerProduct:" + luInfo.getServerProduct() 
				+ ", ServerLanguage:" + luInfo.getServerLanguage() + ", ServerVersion:" + luInfo.getServerVersion());
		
		return true;
		
	}
	
	/**
	 * Accepts the database only when the schema version string from the local settings ends with
	 * the suffix checked below. A ServerException while reading the settings counts as a failed
	 * check.
	 */
	private boolean verifyVersion() {
		ConfigManager manager = ConfigManager.getConfigManager();
		try {
			SemLocalSettings localSettings = manager.getSemLocalSettings();
			if( !localSettings.getOptDatabaseSchemaVersion().endsWith("11.0.0.4")) {
				return false;
			}
			System.out.println("DatabaseSchemaVersion is " + localSettings.getOptDatabaseSchemaVersion());
			return true;
		} catch (ServerException e) {
			System.out.println("Failed in getting SemLocalSettings");
			return false;
		}
	}
}
