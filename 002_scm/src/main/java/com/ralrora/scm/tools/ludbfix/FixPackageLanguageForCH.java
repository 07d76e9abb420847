/*
 * Rewrites the language recorded for Chinese software packages in the server configuration
 * database, as a command-line tool that takes a server home and an action of LU or AU. main checks
 * the arguments. The constructor sends all console output to a UTF-8 log and opens the database,
 * then doFix hands off to updateStatus. In one transaction that method rewrites the downloaded
 * content array, then every SoftwarePackage, then the package caches in each site's replication
 * data. Both package paths share updatePackageInfo, which maps the package's short language name
 * to a full name for LU or to Chinese for AU.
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
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class FixPackageLanguageForCH extends SepmTool {

	public static final String CHS = "Simplified Chinese";
	public static final String CHS_SHORTNAME = "zh_hans";
	public static final String CHT = "Traditional Chinese";
	public static final String CHT_SHORTNAME = "zh_hant";
	public static final String CH_UNION = "Chinese";
	/**
	 * Action values accepted on the command line; the AU action is held in AG, so main and the
	 * update methods compare the argument against these two constants.
	 */
	public static final String LU = "LU";
	public static final String AG = "AU";

	/**
	 * Moniker-to-language pairs read by biuldCatalogMap from the CLIENT_UPDATE registrations of
	 * the content catalog; being static, entries stay for the life of the process.
	 */
	static final HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * Log stream opened by the constructor and installed as both System.out and System.err; main
	 * closes it when the run ends, so everything printed after construction lands in the log file.
	 */
	private static PrintStream out = null;

	
	/**
	 * Must run before any database work: it redirects console output to the log and initializes
	 * the data source, and ends the process with exit code 1 if either step fails.
	 */
	public FixPackageLanguageForCH(String serverHome) {
		System.out.println("SEPM Server Home: " + serverHome);
		
		String logPath = serverHome + File.separator + "logs" + File.separator
				+ "FixPackageLanguageForCH.log";
		try {
			// If the stream cannot be opened, System.err is still the original console, so the
			// error below reaches the operator rather than a log.
			setOut(new PrintStream(logPath, "UTF-8"));
			System.setOut(out);
			System.setErr(out);
		} catch (Exception ex) {
			System.err.println("File not found : " + logPath + ". exit.");
			exitSystem(1);
		}

		System.out.println("Created the log file: " + logPath);

		// Initialize database connection and configuration manager
		Properties dbProp = new Properties();

		// A failed init is retried once, and only for the embedded database, after starting its
		// service. For any other vendor the first failure ends the process.
		if (! DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				// try to start the service and re-try
				try {
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception e) {
					System.err.println("Init DataSource Error cannot start the embedded service. "
							+ e.getMessage() + ". exit.");
					exitSystem(1);
				}
				if (! DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					System.err.println("ERROR: can't init database. exit.");
					exitSystem(1);
				}
			} else {
				System.err.println("ERROR: can't init database. exit.");
				exitSystem(1);
			}
		}
		System.out.println("Initialized the database!");

	}

	/**
	 * Main routine
	 *
	 * @param args
	 *            Command-line arguments
	 */
	public static void main(String[] args) {
		// Check command-line arguments.  Expected arguments:
		// <server home> <Action>
		
		try {
			// Both a server home and an action are required; with fewer arguments the usage line
			// is printed and the process exits with code 1.
			if (args.length < 2) {
				usage();
				exitSystem(1);
			}

			// <server home>
			File serverHome = new File(args[0]);
			if (!serverHome.exists() || !serverHome.isDirectory()) {
				System.err
						.println("<server home> must point to an existing directory");
				exitSystem(1);
			}

			if(args[1] == null) {
				System.err
                .println("<Action> is must required");
				exitSystem(1);
			}
			String ActionType = args[1];
			// The comparison is case-sensitive: only the exact strings LU and AU pass, so lu or au
			// end the run.
			if (!ActionType.equals(LU) && !ActionType.equals(AG)) {
				System.err
                .println("<Action> must is AU or LU");
				exitSystem(1);
			}

			// Set the Current Thread name with the name of the convertor
			Thread.currentThread().setName("FixPackageLanguageForCH");

			FixPackageLanguageForCH tool = new FixPackageLanguageForCH(args[0]);

			tool.doFix(ActionType);

		} catch (Exception e) {
			// Once the constructor has run, System.err is the log stream, so errors raised by
			// doFix are written to the log file.
			System.err.println(e);
		} finally {
			out.close();
		}
	}

	private void doFix(String ActionType) throws Exception {
		System.out.println("doFix start...");
		if (ActionType.equals(LU)) {
			System.out.println("To Liveupdate");
		}
		if (ActionType.equals(AG)) {
			System.out.println("To Autograde");
		}
		
		try {
			updateStatus(ActionType);
		} catch (Exception e) {
			System.err.println(e);
			// Rethrown after logging so main sees the failure and the end message is not printed.
			throw e;
		}
		System.out.println("doFix end!");
	}
	
	private void updateStatus(String ActionType) throws Exception {
		ConfigManager manager = ConfigManager.getConfigManager();
		// All reads and writes below share this one transaction; nothing is kept unless
		// commitTransaction is reached after all three steps.
		GUID transactionId = manager.startTransaction();

		try {
			// (1) updateLuDownloadedContentArray
			biuldCatalogMap(transactionId, manager);
			System.out.println("Update luDownloadedContentArray begin");
			// The array is changed in place while its entries are walked and then written back
			// whole; a null array aborts the run before any write.
			LuDownloadedContentArray luDownloadedContentArray = LuServerUtility
					.getDownloadedContentArray(manager, null);
			if (luDownloadedContentArray == null) {
				throw new Exception("luDownloadedContentArray is null");
			}

			Vector<?> v = luDownloadedContentArray.getLuPackageContent();
			for (int i = 0; i < v.size(); i++) {
				LuPackageContent content = (LuPackageContent) v.get(i);
				if (content != null) {
					// Each content entry points at its SoftwarePackage by target id, and the
					// package's own language short name decides what the entry gets; entries whose
					// package or PackageInfo is missing stay as they are.
					SoftwarePackage sp = manager.getSoftwarePackageObject(
							new GUID(content.getObjReference().getTargetId()), null,
							transactionId);
					if (sp != null) {
						PackageInfo _pi = sp.getPackageInfo();
						if (_pi != null) {
							// Worked example: a package whose language is zh_hant gives the entry
							// Traditional Chinese under LU; under AU both zh_hant and zh_hans give
							// Chinese.
							if(ActionType.equals(LU)) {
								if(!isNeedFix(content.getServerMoniker(), content.getServerLanguage())){
									continue;
								}
								// A package with no language set matches neither name and is
								// skipped.
								if(CHT_SHORTNAME.equals(_pi.getOptLanuage())){
									content.setServerLanguage(CHT);
								}
								else if(CHS_SHORTNAME.equals(_pi.getOptLanuage())){
									content.setServerLanguage(CHS);
								}
								else {
									continue;
								}
							}
							
							if(ActionType.equals(AG)) {
								if(!CHT_SHORTNAME.equals(_pi.getOptLanuage()) && !CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
									continue;
								}
								content.setServerLanguage(CH_UNION);
							}
							
							// Only changed entries reach this log line, since every skip path
							// above uses continue.
							System.out.println("ServerMoniker:" + content.getServerMoniker()
								    +", ServerProduct:" + content.getServerProduct()
								    +", ServerLanguage:" + content.getServerLanguage()
								    +", ServerVersion:" + content.getServerVersion());

						}
					}
				}
			}

			// Written back even when no entry changed, replacing the stored array with the
			// in-memory one.
			manager.updateLuDownloadedContentArray(luDownloadedContentArray, null,
					transactionId, "Overwrite");
			System.out.println("Update luDownloadedContentArray end");
			// (2) update SoftwarePackage.LuInfo.for fixing live update
			System.out.println("Update SoftwarePackage begin");
			// Every SoftwarePackage is loaded within the transaction, and a package is written
			// back only when updatePackageInfo reports that it changed its LU info.
			TopLevelObject[] sp = manager.getTopLevelObjectsByType(transactionId, "SoftwarePackage", (GUID) null);
			SoftwarePackage _sp = null;
			for (int i = 0; i < sp.length; i++) {
				_sp = (SoftwarePackage) (Object) sp[i];
				PackageInfo _pi = _sp.getPackageInfo();
				if (updatePackageInfo(_pi, ActionType)) {
					manager.updateSoftwarePackageObject(_sp, null, transactionId, "Overwrite");
				}
			}
			System.out.println("Update SoftwarePackage end");

			// (3) update SoftwarePackage Cache
			System.out.println("Update SoftwarePackage cache begin");
			// Site replication caches hold PackageInfo entries of their own, which step (2) does
			// not touch, so they are rewritten here with the same rules.
			updateSoftwarePackageCache(manager, transactionId, ActionType);
			System.out.println("Update SoftwarePackage cache end");

			// Commit is the last step; an exception anywhere earlier skips it, and the finally
			// block rolls the pending work back.
			manager.commitTransaction(transactionId);
			System.out.println("Successful");

		} catch (Exception e) {
			System.out.println("fail to update.");
			System.err.println(e);
			throw e;
		} finally {
			// rollback any pending database transaction
			manager.rollbackTransaction(transactionId);
		}
	}

	private static void usage() {
		System.err.println("java " + "FixPackageLanguageForCH"
				+ " <server home>");
	}

	/**
	 * Fills the static map from the first LuSesmContentCatalog object: for each CLIENT_UPDATE
	 * category inside a PRODUCT_UPDATES group, every registration's moniker is mapped to its
	 * language. Name matching is exact, and a later registration with the same moniker replaces
	 * the earlier value.
	 */
	private static void biuldCatalogMap(GUID transactionId,
			ConfigManager manager) throws Exception {
		LuSesmContentCatalog Cg;
		TopLevelObject[] catalog = manager.getTopLevelObjectsByType(transactionId,
				"LuSesmContentCatalog", (GUID) null);

		Cg = (LuSesmContentCatalog) (Object) catalog[0];

		Vector<?> group = Cg.getLuContentCategoryGroup();
		for (int i = 0; i < group.size(); i++) {
			LuContentCategoryGroup CategoryGroup = (LuContentCategoryGroup) group
					.get(i);
			if (CategoryGroup.getName().equals("PRODUCT_UPDATES")) {
				Vector<?> LCCgroup = CategoryGroup.getLuContentCategory();
				for (int j = 0; j < LCCgroup.size(); j++) {
					LuContentCategory LCC = (LuContentCategory) LCCgroup.get(j);
					if (LCC.getName().equals("CLIENT_UPDATE")) {

						Vector<?> LuRegistrationGroup = LCC.getLuRegistration();
						for (int k = 0; k < LuRegistrationGroup.size(); k++) {
							LuRegistration LR = (LuRegistration) LuRegistrationGroup
									.get(k);
							map.put(LR.getLuServerRegistration().getMoniker(),
									LR.getLuServerRegistration().getLanguage());
						}
					}
				}
			}

		}
	}

	// Every entry is treated as needing the fix.
	private static Boolean isNeedFix(String moniker, String language) {
		return true;
	}

	/**
	 * Walks every SemSite, passing over sites without a replication cache or without a package
	 * cache array. Cache entries are changed in place on the site object, so writing the site with
	 * Overwrite stores them; the site is written once for each entry that updatePackageInfo
	 * changes.
	 */
	private void updateSoftwarePackageCache(ConfigManager manager,
			GUID transactionId, String ActionType) throws Exception {
		SemSite site = null;
		ReplicationCache cache = null;
		SoftwarePackageCacheArray spArray = null;
		SoftwarePackageCache spCache = null;
		PackageInfo _pi = null;
		TopLevelObject[] sites = manager.getTopLevelObjectsByType(transactionId,
				"SemSite", (GUID) null);

		for (int i = 0; i < sites.length; i++) {
			site = (SemSite) sites[i];
			cache = site.getReplication().getOptReplicationCache();
			if (cache != null) {
				spArray = cache.getOptSoftwarePackageCacheArray();
				if (spArray != null) {
					for (int j = 0; j < spArray.getSoftwarePackageCacheCount(); j++) {
						spCache = spArray.getSoftwarePackageCache(j);
						_pi = spCache.getOptPackageInfo();
						if (updatePackageInfo(_pi, ActionType)) {
							manager.updateSemSiteObject(site, transactionId, "Overwrite");
						}
					}
				}
			}
		}

	}

	/**
	 * Applies the action's language rule to a PackageInfo's LU info, setting server and client
	 * language together, and returns true only when something changed. A null PackageInfo, null LU
	 * info, or a language other than zh_hant or zh_hans gives false and leaves the object
	 * untouched.
	 */
	private boolean updatePackageInfo(PackageInfo _pi, String ActionType) {
		boolean ret = true;
		if (_pi == null) {
			return false;
		}

		PackageLuInfo luInfo = _pi.getOptPackageLuInfo();
		if (luInfo == null) {
			return false;
		}

		// Under LU the two Chinese variants stay distinct, so zh_hans becomes Simplified Chinese
		// on both fields.
		if(ActionType.equals(LU)) {
			if(!isNeedFix(luInfo.getServerMoniker(), luInfo.getServerLanguage())){
				return false;
			}
			if(CHT_SHORTNAME.equals(_pi.getOptLanuage())){
				luInfo.setServerLanguage(CHT);
				luInfo.setClientLanguage(CHT);
			}
			else if(CHS_SHORTNAME.equals(_pi.getOptLanuage())){
				luInfo.setServerLanguage(CHS);
				luInfo.setClientLanguage(CHS);
			}
			else {
				return false;
			}
		}
		
		// Under AU both variants collapse to the single name Chinese.
		if(ActionType.equals(AG)) {
			if(!CHT_SHORTNAME.equals(_pi.getOptLanuage()) && !CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
				return false;
			}
			luInfo.setServerLanguage(CH_UNION);
			luInfo.setClientLanguage(CH_UNION);
		}
		
		System.out.println("ServerMoniker:" + luInfo.getServerMoniker()
			    +", ServerProduct:" + luInfo.getServerProduct()
			    +", ServerLanguage:" + luInfo.getServerLanguage()
			    +", ServerVersion:" + luInfo.getServerVersion());
		return ret;
	}

	private static void exitSystem(int exitCode) {
		System.exit(exitCode);
	}

	private static void setOut(PrintStream ps) {
		out = ps;
	}
}
