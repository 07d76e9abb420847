/*
 * Rewrites the language recorded for Chinese software packages in the server configuration
 * database, as a command-line tool taking a server home and an action of LU or AU. The constructor
 * sends output to a UTF-8 log and opens the database. main then runs verifyVersion and stops
 * unless the stored schema version matches, and only after that does doFix call updateStatus. In
 * one transaction updateStatus loads catalog monikers into the shared map, rewrites the downloaded
 * content array and then every SoftwarePackage, and commits. Under LU, isNeedFix skips entries
 * whose language already matches the catalog.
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
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class FixPackageLanguageForCHMR2 extends SepmTool {

	public static final String CHS = "Simplified Chinese";
	public static final String CHS_SHORTNAME = "zh_hans";
	public static final String CHT = "Traditional Chinese";
	public static final String CHT_SHORTNAME = "zh_hant";
	public static final String CH_UNION = "Chinese";
	public static final String LU = "LU";
	public static final String AG = "AU";

	/**
	 * Log stream set by the constructor and installed as System.out and System.err; main closes it
	 * when the run ends.
	 */
	private static PrintStream out = null;
	/**
	 * Moniker-to-language pairs from the content catalog, filled by biuldCatalogMap and read by
	 * isNeedFix.
	 */
	static final HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * Must run before any database work: it redirects console output to the log and initializes
	 * the data source, exiting with code 1 if either step fails.
	 */
	public FixPackageLanguageForCHMR2(String serverHome) {
		System.out.println("SEPM Server Home: " + serverHome);

		String logPath = serverHome + File.separator + "logs"+File.separator+"FixPackageLanguageForCHMR2.log";
		try {
			setOut(new PrintStream(logPath,"UTF-8"));
			System.setOut(out);
			System.setErr(out);
		} catch (Exception ex) {
			System.err.println("File not found : "+logPath +". exit.");
			exitSystem(1);
		}

		System.out.println("Created the log file: "+logPath);
		
		// Initialize database connection and configuration manager
		Properties dbProp = new Properties();

		// A failed init is retried once, and only for the embedded database after its service is
		// started; for any other vendor the first failure ends the process.
		if (! DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				// try to start the service and re-try
				try {
					SemServiceManager.startService("ASANYs_sem5");
				}
				catch (Exception e) {
					System.err.println("Init DataSource Error cannot start the embedded service. " +
								       e.getMessage()+ ". exit.");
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
		// Check command-line arguments. Expected arguments:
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

			if (args[1] == null) {
				System.err.println("<Action> is must required");
				exitSystem(1);
			}
			String ActionType = args[1];
			// Only the exact, case-sensitive strings LU and AU pass this check.
			if (!ActionType.equals(LU) && !ActionType.equals(AG)) {
				System.err.println("<Action> must is AU or LU");
				exitSystem(1);
			}

			// Set the Current Thread name with the name of the convertor
			Thread.currentThread().setName("FixPackageLanguageForCHMR2");

			FixPackageLanguageForCHMR2 tool = new FixPackageLanguageForCHMR2(
					args[0]);

			// check whether the database schema version is supported
			if (tool.verifyVersion() == false) {
				System.err.println("Version verification failed");
				exitSystem(1);
			}

			tool.doFix(ActionType);

		} catch (Exception e) {
			System.err.println(e);
		} finally {
			out.close();
		}
	}

	private static void exitSystem(int exitCode) {
		System.exit(exitCode);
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
			throw e;
		}
		System.out.println("doFix end!");
	}

	private void updateStatus(String ActionType) throws Exception {
		ConfigManager manager = ConfigManager.getConfigManager();
		GUID transactionId = manager.startTransaction();

		// biuldCatalogMap must run first in this block, since isNeedFix reads the map it fills to
		// decide which LU entries to skip.
		try {
			// (1) updateLuDownloadedContentArray
			biuldCatalogMap(transactionId, manager);
			System.out.println("Update luDownloadedContentArray begin");
			LuDownloadedContentArray luDownloadedContentArray = LuServerUtility
					.getDownloadedContentArray(manager, null);
			if (luDownloadedContentArray == null) {
				throw new Exception("luDownloadedContentArray is null");
			}

			Vector<?> v = luDownloadedContentArray.getLuPackageContent();
			for (int i = 0; i < v.size(); i++) {
				LuPackageContent content = (LuPackageContent) v.get(i);
				if (content != null) {
					// Each content entry points at its SoftwarePackage by target id; entries whose
					// package or PackageInfo is missing are left as they are.
					SoftwarePackage sp = manager.getSoftwarePackageObject(
							new GUID(content.getObjReference().getTargetId()),
							null, transactionId);
					if (sp != null) {
						PackageInfo _pi = sp.getPackageInfo();
						if (_pi != null) {
							// Worked example: an entry whose package language is zh_hans gets
							// Simplified Chinese under LU unless the catalog already lists that
							// language for its moniker; under AU it gets Chinese.
							if (ActionType.equals(LU)) {
								if (!isNeedFix(content.getServerMoniker(),
										content.getServerLanguage())) {
									continue;
								}
								if (CHT_SHORTNAME.equals(
										_pi.getOptLanuage())) {
									content.setServerLanguage(CHT);
								} else if (CHS_SHORTNAME.equals(
										_pi.getOptLanuage())) {
									content.setServerLanguage(CHS);
								} else {
									continue;
								}
							}

							if (ActionType.equals(AG)) {
								if (!CHT_SHORTNAME.equals(_pi.getOptLanuage())
										&& !CHS_SHORTNAME.equals(
												_pi.getOptLanuage())) {
									continue;
								}
								content.setServerLanguage(CH_UNION);
							}

							System.out.println("ServerMoniker:"
									+ content.getServerMoniker()
									+ ", ServerProduct:"
									+ content.getServerProduct()
									+ ", ServerLanguage:"
									+ content.getServerLanguage()
									+ ", ServerVersion:"
									+ content.getServerVersion());

						}
					}
				}
			}

			// The in-memory array, changed entry by entry above, replaces the stored one even when
			// nothing changed.
			manager.updateLuDownloadedContentArray(luDownloadedContentArray,
					null, transactionId, "Overwrite");
			System.out.println("Update luDownloadedContentArray end");
			// (2) update SoftwarePackage.LuInfo.for fixing live update
			System.out.println("Update SoftwarePackage begin");
			TopLevelObject[] sp = manager.getTopLevelObjectsByType(
					"SoftwarePackage", (GUID) null);
			SoftwarePackage _sp = null;
			for (int i = 0; i < sp.length; i++) {
				_sp = (SoftwarePackage) (Object) sp[i];
				PackageInfo _pi = _sp.getPackageInfo();
				// A package is written back only when updatePackageInfo reports that it changed
				// its LU info.
				if (updatePackageInfo(_pi, ActionType)) {
					manager.updateSoftwarePackageObject(_sp, null, transactionId,
							"Overwrite");
				}
			}
			System.out.println("Update SoftwarePackage end");

			// Commit is the last step; any earlier exception skips it and the finally block rolls
			// the pending work back.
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
	 * language, and a later duplicate moniker replaces the earlier value.
	 */
	private static void biuldCatalogMap(GUID transactionId,
			ConfigManager manager) throws Exception {
		LuSesmContentCatalog Cg;
		TopLevelObject[] catalog = manager.getTopLevelObjectsByType(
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

	/**
	 * Returns false only when the catalog lists this moniker with exactly the given language. For
	 * example, a moniker mapped to Traditional Chinese with a current language of Traditional
	 * Chinese gives false; an unknown moniker gives true.
	 */
	private static Boolean isNeedFix(String moniker, String language) {
		Boolean ret = true;

		// Depends on biuldCatalogMap having run first; with an empty map every entry counts as
		// needing the fix.
		String catalog_language = map.get(moniker);
		if (catalog_language == null || catalog_language.endsWith("")) {
			ret = true;
		}
		// No fix needed when the catalog already has the same language.
		if (catalog_language != null && catalog_language.equals(language)) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Applies the action's language rule to a PackageInfo's LU info, setting server and client
	 * language together, and returns true only when it changed something; a null PackageInfo or LU
	 * info gives false.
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

		if (ActionType.equals(LU)) {
			// The moniker and language checked here come from the package's own LU info.
			if (!isNeedFix(luInfo.getServerMoniker(), luInfo.getServerLanguage())) {
				return false;
			}

			// A package with no language set matches neither name and is skipped.
			if (CHT_SHORTNAME.equals(_pi.getOptLanuage())) {
				luInfo.setServerLanguage(CHT);
				luInfo.setClientLanguage(CHT);
			} else if (CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
				luInfo.setServerLanguage(CHS);
				luInfo.setClientLanguage(CHS);
			} else {
				return false;
			}
		}

		// Under AU both Chinese variants collapse to the single name Chinese.
		if (ActionType.equals(AG)) {
			if (! CHT_SHORTNAME.equals(_pi.getOptLanuage())
					&& !CHS_SHORTNAME.equals(_pi.getOptLanuage())) {
				return false;
			}
			luInfo.setServerLanguage(CH_UNION);
			luInfo.setClientLanguage(CH_UNION);
		}

		System.out
				.println("ServerMoniker:" + luInfo.getServerMoniker()
						+ ", ServerProduct:" + luInfo.getServerProduct()
						+ ", ServerLanguage:" + luInfo.getServerLanguage()
						+ ", ServerVersion:" + luInfo.getServerVersion());
		return ret;
	}

	private boolean verifyVersion() {
		ConfigManager manager = ConfigManager.getConfigManager();
		try {
			SemLocalSettings localSettings = manager.getSemLocalSettings();
			if (!localSettings.getOptDatabaseSchemaVersion().endsWith("11.0.0.4")) {
				return false;	
			}
			System.out.println("DatabaseSchemaVersion is " + localSettings.getOptDatabaseSchemaVersion());
			return true;
			
		} catch (ServerException e) {
			System.out.println("Failed in getting SemLocalSettings");
			return false;
		}

	}

	private static void setOut(PrintStream ps) {
		out = ps;
	}
}
