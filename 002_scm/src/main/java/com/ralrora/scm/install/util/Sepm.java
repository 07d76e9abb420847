/*
 * Exports the newest Mac client package for a chosen group, rewrites its SyLink.xml and a
 * group-mapping file, and creates the matching groups on the server. Static state ties the steps
 * together: getData calls initDomain to load the first domain, its group tree and root group, then
 * picks MacGroup and the selected group name in UserData. startMigration builds the destination
 * folder and calls exportPackageAndAddGroups, which runs retrieveLatestSoftwarePackageByType,
 * createPackage, replaceGroupInSyLink, writeMapFile and addGroups in that order. getData, or
 * initDomain directly, must run before startMigration, because the export and group steps read
 * domain, rootGroup and semClientGroupTree.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;

public class Sepm {

	/**
	 * Single ConfigManager through which every config object in this class is read or looked up.
	 */
	public final static ConfigManager manager = ConfigManager.getConfigManager();

	/**
	 * Group tree of the first domain, set by initDomain and passed to every group creation and
	 * save.
	 */
	private static SemClientGroupTree semClientGroupTree;
	/**
	 * First domain of the config root, set by initDomain; its id is used as the domain GUID for
	 * exports and new groups.
	 */
	private static SemDomain domain;

	/** Getters and Setters */
	public static SemClientGroup getRootGroup() {
		return rootGroup;
	}

	public static void setRootGroup(SemClientGroup rootGroup) {
		Sepm.rootGroup = rootGroup;
	}

	/**
	 * Root group of the domain's tree; its name prefixes the destination folder and every mapping
	 * line.
	 */
	private static SemClientGroup rootGroup;

	/**
	 * Volatile so that the unlocked null check in initDB sees a connection published by another
	 * thread; lockDBConnObj guards the slow path.
	 */
	private static volatile Connection dbConn = null;
	private static final Object lockDBConnObj = new Object();

	/**
	 * Name of the mapping file, both on disk and as an entry inside the package zip.
	 */
	private static String mapFileName = "sacm_mapping";
	/**
	 * Parent of the migrated groups: set by getData to the root (server build) or to the first
	 * migrated child that has children, else created lazily by createRootMacGroup.
	 */
	private static volatile SemClientGroup MacGroup = null;
	private static final Object lockMacGroupObj = new Object();

	/**
	 * Server product name a package must report to be eligible in
	 * retrieveLatestSoftwarePackageByType.
	 */
	private static String PRODUCT_NAME = "SPC AntiVirus Client Mac";

	/**
	 * Opens the database and loads the domain and group data for a non-server-build run without a
	 * progress bar.
	 */
	public static void main(String[] args) {
		try {
			initDB();
			getData(null, false);
		} catch (Throwable ex) {
		}
	}

	/**
	 * Returns 0 when a connection already exists or was opened, and -1 when obtaining or
	 * configuring it raises SQLException; errors from initDataSource propagate instead. The second
	 * null check inside the lock makes only one thread open the connection, and dbConn is assigned
	 * only after auto-commit is set, so other threads never see a half-configured connection.
	 */
	public static int initDB() throws Throwable {
		if (dbConn != null) {
			return 0;
		}
		int result = 0;
		synchronized (lockDBConnObj) {
			if (dbConn == null) {
				DatabaseUtilities.initDataSource(Main.getServerHome(), new Properties());
				try {
					Connection temp = DatabaseUtilities.getDefaultDatabaseConnection();
					temp.setAutoCommit(true);
					dbConn = temp;
				} catch (SQLException e) {
					if (dbConn != null) {
						DatabaseUtilities.closeConnection(dbConn, true);
					}

					dbConn = null;
					result = -1;
				}
			}
		}
		return result;
	}

	/**
	 * Only the first domain reference is used; the tree is found through the domain's own object
	 * reference, and the root group comes from that tree.
	 */
	public static void initDomain() throws Exception {

		SemConfigRoot root = manager.getSemConfigRootObject();

		SemDomainArray domainArray = root.getSemDomainArray();
		// get first domain
		ObjReference reference = domainArray.getObjReference(0);

		domain = manager.getSemDomainObject(new GUID(reference.getTargetId()), null);
		ObjReference obj = domain.getObjReference();
		semClientGroupTree = manager.getSemClientGroupTreeObject(
				new GUID(obj.getTargetId()), new GUID(domain.getId()));
		rootGroup = semClientGroupTree.getSemClientGroup();
	}

	/**
	 * Closes and forgets the shared connection so a later initDB opens a fresh one.
	 */
	public static void closeDB() {
		if (dbConn != null) {
			DatabaseUtilities.closeConnection(dbConn, true);
			dbConn = null;
		}
	}

	/**
	 * Destination becomes base/rootName, plus "_" and the selected group for non-server builds;
	 * for example base C:\out, root "My Company" and group "Mac" give C:\out\My Company_Mac. Any
	 * failure prints the trace, sets the UI report to the failure text and is rethrown.
	 */
	public static void startMigration(JProgressBar progressBar) throws Throwable {

		final int MIGRATION_START_PROGRESS_BAR_VALUE = 95;
		final int MIGRATION_COMPLETE_PROGRESS_BAR_VALUE = 100;

		try {
			progressBar.setValue(0);
			// initialize the destination location with system selected location
			UserData.setDESTINATION_LOCATION(UserData.getDESTINATION_LOCATION()
					+ File.separator + rootGroup.getName());

			if (!UserData.isSBProduct()) {
				UserData.setDESTINATION_LOCATION(UserData.getDESTINATION_LOCATION() +
						"_" + UserData.getSELECTED_GROUP_NAME());
			}

			String destFile = UserData.getDESTINATION_LOCATION();
			// Here if folder already exists then
			// folder name contains ~1~2... appended
			int i = 1;
			// Each retry appends a new suffix to the same base, giving ...~1, then ...~2, never
			// ...~1~2.
			while (new File(destFile).exists()) {
				destFile = UserData.getDESTINATION_LOCATION() + "~" + (i++);
			}
			UserData.setDESTINATION_LOCATION(destFile);

			// INSTALLATION FILE IS COPIED AND GROUPS are ADDED to the server :
			if (!exportPackageAndAddGroups(
					UserData.getDESTINATION_LOCATION() + File.separator + "temp",
					progressBar, UserData.isExcludeDefs())) {
				throw new Exception("Export of package failed");
			}

			progressBar.setValue(MIGRATION_START_PROGRESS_BAR_VALUE);
			progressBar.setValue(MIGRATION_COMPLETE_PROGRESS_BAR_VALUE);

		} catch (Throwable e) {
			e.printStackTrace();
			UserData.setUI_REPORT_STRING(ConfigUtil.getRes("failDescription"));
			throw e;
		}

	}

	public static void rollBack() {
	}

	/**
	 * Returns false only when no Mac package is found; otherwise it returns true, even if the
	 * SyLink or mapping steps were skipped. Progress is set to 20 and 80, from (100 - 0) * 0.2 + 0
	 * and (100 - 0) * 0.8 + 0, then to 100.
	 */
	@Deprecated
	public static boolean exportPackageAndAddGroups(String dest,
			JProgressBar progressBar, boolean isExcludeDefs) throws Throwable {
		final int MIGRATION_COMPLETE_PROGRESS_BAR_VALUE = 100;
		final int MIGRATION_START_PROGRESS_BAR_VALUE = 0;
		SoftwarePackage sp = retrieveLatestSoftwarePackageByType("Mac");
		if (sp != null) {
			// progress i.e. 20%
			progressBar
			.setValue((int) ((MIGRATION_COMPLETE_PROGRESS_BAR_VALUE
					- MIGRATION_START_PROGRESS_BAR_VALUE) * 0.2
					+ MIGRATION_START_PROGRESS_BAR_VALUE));

			// The root group is exported; the return code from createPackage is not checked here.
			createPackage(rootGroup, sp, domain.getId(), rootGroup.getId(), dest,
					isExcludeDefs);

			String pkgName = PackageUtil.getMacExportCIPZipFileName(sp);

			MacPackageFormatHelper mpkFormat = new MacPackageFormatHelper(dest
					+ File.separator + pkgName);

			// progress i.e. 80%
			progressBar
			.setValue((int) ((MIGRATION_COMPLETE_PROGRESS_BAR_VALUE
					- MIGRATION_START_PROGRESS_BAR_VALUE) * 0.8
					+ MIGRATION_START_PROGRESS_BAR_VALUE));

			// replaceGroupInSyLink either returns true or throws, so this branch runs whenever the
			// rewrite succeeds.
			if (replaceGroupInSyLink(dest, pkgName, mpkFormat)) {

				// The mapping file is written under the destination location at the package's
				// config directory path, the same relative path that the filter below names.
				if (writeMapFile(UserData.getDESTINATION_LOCATION(),
						mpkFormat.getConfigDirPath(true)).exists()) {
					// Relative paths of the mapping file and the rewritten SyLink.xml, passed to
					// the package tool run with 'a' against the zip at the destination location.
					String file_filter[] = {
							mpkFormat.getConfigDirPath(true) + File.separator
							+ mapFileName,
							mpkFormat.getConfigDirPath(true) + File.separator
							+ "SyLink.xml" };
					StringBuffer toolLogs = new StringBuffer();
					ZipUtil.runBT('a', UserData.getDESTINATION_LOCATION()
							+ File.separator + pkgName, UserData
							.getDESTINATION_LOCATION(), UserData
							.getDESTINATION_LOCATION(), file_filter,
							Main.getServerHome() + File.separator + "bin"
							+ File.separator + "SEPMPackageTool.exe",
							toolLogs);

					// Groups are created only after the package has been repacked, so a failure in
					// packing leaves the server groups unchanged.
					addGroups(progressBar);

					// Removes the temp export folder and the folder named after the package under
					// the destination location.
					ZipUtil.deleteFolder(dest);
					ZipUtil.deleteFolder(UserData.getDESTINATION_LOCATION()
							+ File.separator + mpkFormat.getPackageName());
				}
			}

			// progress i.e. 100 %
			progressBar.setValue(MIGRATION_COMPLETE_PROGRESS_BAR_VALUE);
			return true;
		}

		progressBar.setValue(MIGRATION_COMPLETE_PROGRESS_BAR_VALUE);
		return false;
	}

	/**
	 * Builds a PackageExportUtil with the localized server-list name and description, the current
	 * domain, the server bin folder and the local site id, then exports one group's Mac package
	 * zip into path. The exporter's code is returned; exceptions from the export propagate to the
	 * caller.
	 */
	public static int createPackage(SemClientGroup group, SoftwarePackage sp,
			String domainId, String groupId, String path, boolean isExcludeDefs)
	throws Exception {
		int retCode = -1;

		String serverListLocalizedName = MessageResources.getInstance()
		.getString("com.ralrora.scm.install.install",
		"Sepm.serverListLocalizedName");
		String serverListLocalizedDesc = MessageResources.getInstance()
		.getString("com.ralrora.scm.install.install",
		"Sepm.serverListLocalizedDesc");

		SemLocalSettings localSettings = manager.getSemLocalSettings();
		SemSite site = manager.getSemSiteObject(new GUID(localSettings.getSiteId()));

		PackageExportUtil peu = new PackageExportUtil(manager,
				serverListLocalizedName, serverListLocalizedDesc, domain,
				ScmProperties.getServerHome() + File.separator + "bin", new GUID(
						site.getId()));

		try {
			retCode = peu.exportOneGroupMacPackageZipFile(sp, path, group,
					isExcludeDefs, true);
		} catch (DatabaseAccessException dae) {
			throw dae;
		}

		return retCode;
	}

	public static SoftwarePackage retrieveLatestSoftwarePackageByType(String name)
	throws Exception {
		List<SoftwarePackage> list = Sepm.getSoftwarePackages();
		return retrieveLatestSoftwarePackageByType(name, list);
	}

	/**
	 * A null or empty name returns null; otherwise packages must have platform "Mac" and product
	 * PRODUCT_NAME. They are bucketed by language: the server's default locale, then English, then
	 * any other. The first non-empty bucket wins, and its highest version is chosen, even if a
	 * newer package sits in a less preferred bucket. For example, with locale de and packages 12.0
	 * de, 12.1 en and 12.2 fr, the result is 12.0 de.
	 */
	public static SoftwarePackage retrieveLatestSoftwarePackageByType(String name,
			List<SoftwarePackage> list) throws Exception {
		if (name == null || name.length() < 1) {
			return null;
		}
		System.out.println("Retrieving latest package from server");
		HashMap<String, SoftwarePackage> map = new HashMap<String, SoftwarePackage>();
		HashMap<String, SoftwarePackage> sameLangMap = new HashMap<String, SoftwarePackage>();
		HashMap<String, SoftwarePackage> engLangMap = new HashMap<String, SoftwarePackage>();
		Locale sepmLocale = Locale.getDefault();
		Locale enLocale = new Locale("en", "", "");
		for (int i = 0; i < list.size(); i++) {
			SoftwarePackage sp = list.get(i);
			PackageInfo pgInfo = sp.getPackageInfo();
			PackageLuInfo pkgLuInfo = pgInfo.getOptPackageLuInfo();
			if (pgInfo.getOptPlatformType().equals("Mac")
					&& pkgLuInfo.getServerProduct().equals(PRODUCT_NAME)) {
				if (isLanguageSame(sepmLocale, pgInfo.getOptLanuage())) {
					// Same-language and English buckets keep the last package seen for a version,
					// while the other bucket keeps the first.
					sameLangMap.put(pgInfo.getVersion(), sp);
				} else if (isLanguageSame(enLocale, pgInfo.getOptLanuage())) {
					engLangMap.put(pgInfo.getVersion(), sp);
				} else {
					// Used to prevent overwrite if multiple
					// packages exist for same Version.
					if (map.get(pgInfo.getVersion()) == null) {
						map.put(pgInfo.getVersion(), sp);
					}
				}
			}
		}

		System.out.println("SEPM server language: " + sepmLocale.getLanguage()
				+ " Software packages with same lang: " + sameLangMap.size());
		System.out.println("Mac English packages: " + engLangMap.size()
				+ " other Mac packages: " + map.size());

		HashMap<String, SoftwarePackage> mapToConsider = null;
		if (sameLangMap.keySet().size() > 0) {
			mapToConsider = sameLangMap;
		} else if (engLangMap.keySet().size() > 0) {
			mapToConsider = engLangMap;
		} else {
			mapToConsider = map;
		}

		// Versions are compared numerically, dot-separated segment by segment. For example, "10.1"
		// ranks above "9.0". The start value "0" means an empty map leaves latestVersion at
		// "0", and get() then returns null unless some package really has version "0".
		Iterator<String> itr = mapToConsider.keySet().iterator();
		String latestVersion = "0";
		while (itr.hasNext()) {
			String version = itr.next();
			if (Utility.compareVersion(version, latestVersion) > 0) {
				latestVersion = version;
			}
		}
		System.out.println("Latest version chosen: " + latestVersion);

		SoftwarePackage sp = mapToConsider.get(latestVersion);
		if (sp != null) {
			System.out.println("Package chosen: " + sp.getName());
		}
		return sp;
	}

	/**
	 * Compares only the language part; the package code goes through the Locale constructor, which
	 * lowercases it, so "EN" matches "en". A null or empty code never matches.
	 */
	private static boolean isLanguageSame(Locale locale, String pkgLanCode) {
		boolean result = false;

		if (pkgLanCode == null || pkgLanCode.length() == 0) {
			return result;
		}

		if (locale.getLanguage()
				.equals(new Locale(pkgLanCode, "", "").getLanguage())) {
			result = true;
		}
		return result;
	}

	/**
	 * Creates a native group named after the selected group under the root, inheriting from its
	 * parent, but only if getData did not already set MacGroup. The second check inside the lock
	 * stops two threads from both creating it.
	 */
	private static void createRootMacGroup() throws Throwable {
		if (MacGroup == null) {
			synchronized (lockMacGroupObj) {
				if (MacGroup == null) {
					MacGroup = GroupManager.createGroup(UserData.getSELECTED_GROUP_NAME(),
							rootGroup, SemClientGroup.NATIVE, null, null, null, new GUID(
									domain.getId()),
									null,semClientGroupTree, true, false, Inheritance.USE_PARENT,
									new ArrayList());
				}
			}
		}
	}

	/**
	 * Appends a start line with the long date and time to the report, ensures MacGroup exists,
	 * then processes each selected group name under MacGroup. Names that already exist are flagged
	 * as migrated and the tree is saved; new names are created unless they hold a special
	 * character, in which case they are listed as skipped.
	 */
	private static void addGroups(JProgressBar progressBar) throws Throwable {
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.LONG);
		String date = formatter.format(new Date());

		String migrationStart = MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "Sepm.migrationStart");

		UserData.setREPORT_STRING(UserData.getREPORT_STRING()
				+ MessageFormat.format(migrationStart, date));
		createRootMacGroup();

		// Groups are counted only when found or created, but clients are counted for every entry,
		// skipped ones included. For example, new group A with 3 entries and skipped group B:C
		// with 2 entries give 1 group and 5 clients.
		int addedGroupCount = 0;
		int addedClientCount = 0;

		// List of group names possessing any of the following special chars "
		// / \ * ? < > | : &
		// For example: group name with name "task-force-(sync)*team" or
		// intel/amd/apple cannot be migrated
		StringBuilder skippedGroups = new StringBuilder("");

		String macGroupName = "";

		if (MacGroup != null) {
			final int MIGRATION_START_PROGRESS_BAR_VALUE = 80;

			macGroupName = MacGroup.getName();

			Set<Map.Entry<String, ArrayList<String>>> entrySet = UserData.SELECTED_GROUP_NODE_MAP
			.entrySet();
			for (Map.Entry<String, ArrayList<String>> entry : entrySet) {
				String newGroupName = entry.getKey();
				SemClientGroup gobjNew = GroupManager.findChildGroupByName(newGroupName,
						MacGroup);

				if (gobjNew == null) {
					// skip group and add group name to skipped group list if
					// group name contains any of the
					// following special chars " / \ * ? < > | : &
					if (!isGroupNameContainsSpecialChars(newGroupName)) {
						gobjNew = GroupManager.createGroup(newGroupName, MacGroup,
								SemClientGroup.NATIVE, null, null, null,
								new GUID(domain.getId()), null,semClientGroupTree, true,
								false, Inheritance.USE_PARENT, new ArrayList());
					} else {
						if (skippedGroups.length() == 0) {
							skippedGroups.append(newGroupName);
						} else {
							skippedGroups.append(", " + newGroupName);
						}
					}
				} else {
					gobjNew.setOptMigrated(true);
					// The whole tree is saved once for each existing group so the migrated flag is
					// persisted.
					GroupManager.saveGroupTree(semClientGroupTree,
							new GUID(domain.getId()), null, true);
				}

				if (gobjNew != null) {
					String addGroup = MessageResources.getInstance().getString(
							"com.ralrora.scm.install.install", "Sepm.addGroup");

					UserData.setREPORT_STRING(UserData.getREPORT_STRING()
							+ MessageFormat.format(addGroup, newGroupName));
					addedGroupCount++;
				}

				addedClientCount += entry.getValue().size();
			}
			// final progress value
			progressBar.setValue(MIGRATION_START_PROGRESS_BAR_VALUE);

			System.out
			.println("Following groups are skipped as their names contain special chars: "
					+ skippedGroups);

			if (skippedGroups.length() > 0) {
				String skipGroups = MessageResources.getInstance().getString(
						"com.ralrora.scm.install.install", "Sepm.skipGroups");
				String skipGroupsMsg = MessageResources.getInstance().getString(
						"com.ralrora.scm.install.install", "Sepm.skipGroupsMsg");

				UserData.setREPORT_STRING(UserData.getREPORT_STRING()
						+ MessageFormat.format(skipGroups, skippedGroups.toString())
						+ MessageFormat.format(skipGroupsMsg, macGroupName));
			}
		}

		// The success summary is appended even when MacGroup stayed null, in which case both
		// counts are 0.
		UserData.setUI_REPORT_STRING(UserData.getUI_REPORT_STRING()
				+ MessageFormat.format(ConfigUtil.getRes("successGroupsMigrated"),
						addedGroupCount, addedClientCount,
						UserData.getDESTINATION_LOCATION()));

		if (skippedGroups.length() > 0) {
			UserData.setUI_REPORT_STRING(UserData.getUI_REPORT_STRING()
					+ ConfigUtil.getRes("skippedGroups"));
		}
	}

	/**
	 * Collects the software package for each downloaded LU content entry, skipping null entries,
	 * null references and references that resolve to null. A null content array yields an empty
	 * list.
	 */
	private static ArrayList<SoftwarePackage> getSoftwarePackages()
	throws Exception {
		ArrayList<SoftwarePackage> list = new ArrayList<SoftwarePackage>();

		LuDownloadedContentArray luContentArray = PackageExportUtil
		.getLuDownloadedContentArray();

		if (luContentArray == null) {
			return list;
		}

		int pkgCount = luContentArray.getLuPackageContentCount();

		for (int i = 0; i < pkgCount; i++) {
			LuPackageContent pkgContent = luContentArray.getLuPackageContent(i);
			if (pkgContent != null) {
				ObjReference ref = pkgContent.getObjReference();
				if (ref != null) {
					SoftwarePackage sp = manager.getSoftwarePackageObject(new GUID(ref
							.getTargetId()), null);
					if (sp != null) {
						list.add(sp);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Creates mapFileTarget/mapFileDest if it is missing, then writes the mapping file as UTF-8,
	 * replacing any earlier contents. Each client entry becomes "client*root\\selected\\group" for
	 * non-server builds and "client*root\\group" for server builds. For example, "pc1*My
	 * Company\\Mac\\Sales" is followed by a final "default*My Company\\Mac" line. The absolute
	 * file is returned so the caller can check that it exists.
	 */
	private static File writeMapFile(String mapFileTarget, String mapFileDest)
	throws IOException {
		File file = new File(mapFileTarget + File.separator + mapFileDest);
		if (!file.exists()) {
			// A failed mkdirs is only printed; the later file creation or write then raises the
			// IOException.
			if (!file.mkdirs()) {
				System.out.println("failed to create the folder");
			}
		}

		file = new File(mapFileTarget + File.separator + mapFileDest
				+ File.separator + mapFileName);
		BufferedWriter out = null;
		try {
			if (!file.exists()) {
				if (!file.createNewFile()) {
					System.out.println("failed to create the map file");
				}
			}
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					file), "UTF8"));
			StringBuilder sbuff = null;

			Set<Map.Entry<String, ArrayList<String>>> entrySet = UserData.SELECTED_GROUP_NODE_MAP
			.entrySet();
			for (Map.Entry<String, ArrayList<String>> entry : entrySet) {
				String grpName = entry.getKey();
				ArrayList<?> lst = entry.getValue();
				sbuff = new StringBuilder("");
				for (int i = 0; i < lst.size(); i++) {
					sbuff.append((String) lst.get(i) + "*" + rootGroup.getName());
					if (!UserData.isSBProduct()) {
						sbuff.append("\\\\" + UserData.getSELECTED_GROUP_NAME());
					}
					sbuff.append("\\\\" + grpName + "\n");
				}
				out.write(sbuff.toString());
			}

			// The default line is written without the selected group for server builds, or when no
			// group is selected.
			if (rootGroup != null) {
				out.write("default*" + rootGroup.getName());
				if (UserData.getSELECTED_GROUP_NAME() != null
						&& !UserData.isSBProduct()) {
					out.write("\\\\" + UserData.getSELECTED_GROUP_NAME() + "\n");
				} else {
					out.write("\n");
				}
			}

			out.close();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		return file.getAbsoluteFile();
	}

	/**
	 * Runs the package tool with 'd' on the exported zip, filtered to SyLink.xml, then reads
	 * SyLink.xml from the config directory under the destination location. It rewrites that file
	 * as UTF-8 with "\n" line endings and always returns true when no exception occurs.
	 */
	@Deprecated
	private static boolean replaceGroupInSyLink(String sylinkPath, String pkgName,
			MacPackageFormatHelper mpkgFormat) throws Exception {

		String file_filter[] = { mpkgFormat.getConfigDirPath(true)
				+ File.separator + "SyLink.xml" };
		StringBuffer toolLogs = new StringBuffer();
		ZipUtil.runBT('d', sylinkPath + File.separator + pkgName, UserData
				.getDESTINATION_LOCATION(), UserData.getDESTINATION_LOCATION(),
				file_filter, Main.getServerHome() + File.separator + "bin"
				+ File.separator + "SEPMPackageTool.exe", toolLogs);

		String sylink = UserData.getDESTINATION_LOCATION() + File.separator
		+ mpkgFormat.getConfigDirPath(true) + File.separator + "SyLink.xml";

		// every line holding a preferred group is replaced by this stubbed
		// line with the group placeholder substituted
		CharSequence inputStr = "    <RegisterClient PreferredGroup=\"My Company\" PreferredMode=\"1\"/>";

		String patternStr = "PreferredGroup=\"([^\"]*)\"";

		String replacementStr = "PreferredGroup=\"SYMSACMSEPGROUPPATTERN\"";

		// The pattern captures any quoted group value, so the replacement works for any group name
		// in the input.
		Pattern pattern = Pattern.compile(patternStr);
		StringBuffer sb = new StringBuffer();
		String line;
		// rewrite the syLink.xml
		FileInputStream fis = new FileInputStream(sylink);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fis,
		"UTF-8"));
		while ((line = reader.readLine()) != null) {
			if (line.indexOf("PreferredGroup=\"") > 0) {
				// The matcher runs on the fixed stub, not on the line read, so every matching line
				// becomes exactly "    <RegisterClient PreferredGroup="SYMSACMSEPGROUPPATTERN"
				// PreferredMode="1"/>", and any other attributes on the original line are dropped.
				Matcher matcher = pattern.matcher(inputStr);
				line = matcher.replaceAll(replacementStr);
			}
			sb.append(line + "\n");
		}
		reader.close();

		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(sylink), "UTF-8"));
		out.write(sb.toString());
		out.close();

		return true;
	}

	/**
	 * Null until initDomain has run.
	 */
	public static SemDomain getDomain() {
		return domain;
	}

	/**
	 * Method retrieves migrated groups if product is not server build(sb) and if
	 * it is sb product retrieves groups under root group.
	 */
	public static ArrayList<SemClientGroup> getData(JProgressBar progressBar,
			boolean isSBProduct) throws Throwable {
		// Loads the shared domain, tree and root group first, so this method is the entry point
		// that prepares state for startMigration.
		initDomain();

		ArrayList<SemClientGroup> groupList = new ArrayList<SemClientGroup>();
		boolean migratedNodeFound = false;
		final int MIGRATION_START_PROGRESS_BAR_VALUE = 50;
		final int MIGRATION_COMPLETE_PROGRESS_BAR_VALUE = 100;

		int size = 0;

		Vector<SemClientGroup> myCompanyChildrenVec = rootGroup.getSemClientGroup();
		Iterator<SemClientGroup> myCompanyChildren = myCompanyChildrenVec
		.iterator();
		// incase of server build
		if (isSBProduct) {
			MacGroup = rootGroup;
			UserData.setSELECTED_GROUP_NAME(rootGroup.getName());
			migratedNodeFound = true;
		}
		while (myCompanyChildren.hasNext()) {
			SemClientGroup childGroup = myCompanyChildren.next();

			// Children that are not flagged as migrated, including those with no flag, are
			// recorded as existing server groups.
			if (childGroup.getOptMigrated() == null
					|| !childGroup.getOptMigrated()) {
				UserData.addToCurrentSepmGroupList(childGroup.getName());
			}

			// if selected product is server build then add all the migrated
			// child groups of root group to list.
			if (isSBProduct && childGroup.getOptMigrated() != null
					&& childGroup.getOptMigrated()) {
				groupList.add(childGroup);
			}

			// Only the first migrated child that has at least one child becomes MacGroup; its
			// migrated children are the result.
			if (childGroup.getOptMigrated() != null && childGroup.getOptMigrated()
					&& !migratedNodeFound) {

				Vector<SemClientGroup> macChildrenVec = childGroup
				.getSemClientGroup();
				if (macChildrenVec.size() > 0) {

					MacGroup = childGroup;
					UserData.setSELECTED_GROUP_NAME(childGroup.getName());
					Iterator<SemClientGroup> macChildren = macChildrenVec
					.iterator();
					size = macChildrenVec.size();

					// The step is 50 / size, and the first child adds one more step. With 5
					// children the step is 10, so 70, 80 and 90 are shown, 100 is skipped by the
					// strict bound and set at the end. With more than 50 children the step is 0,
					// so nothing is set in the loop.
					int stepSize = 0;
					if (size > 0) {
						stepSize = (MIGRATION_COMPLETE_PROGRESS_BAR_VALUE - MIGRATION_START_PROGRESS_BAR_VALUE)
						/ size;
					}

					int progressValue = MIGRATION_START_PROGRESS_BAR_VALUE
					+ stepSize;
					while (macChildren.hasNext()) {
						progressValue += stepSize;
						if (progressValue > MIGRATION_START_PROGRESS_BAR_VALUE
								&& progressValue < MIGRATION_COMPLETE_PROGRESS_BAR_VALUE
								&& progressBar != null) {
							progressBar.setValue(progressValue);
						}
						SemClientGroup macChildGroup = macChildren.next();

						if (macChildGroup.getOptMigrated() != null
								&& macChildGroup.getOptMigrated()) {
							groupList.add(macChildGroup);
						}
					}

					migratedNodeFound = true;
				}
			}
		}

		if (progressBar != null) {
			progressBar.setValue(MIGRATION_COMPLETE_PROGRESS_BAR_VALUE);
		}

		return groupList;
	}

	/**
	 * Returns true when the name holds any of the listed characters; for example "Sales:East"
	 * gives true and "Sales-East" gives false.
	 */
	public static boolean isGroupNameContainsSpecialChars(String groupName) {
		boolean result = false;

		// " / \ * ? < > | : &
		String specChars = "\"/\\*?<>|:&";

		// Doubling the backslash makes it a literal inside the character class; the other
		// characters are already literal there.
		String regEx = specChars.replace("\\", "\\\\");
		Pattern p = Pattern.compile("[" + regEx + "]");
		// check groupName for the presence of any of the special chars defined
		// in the above pattern
		Matcher m = p.matcher(groupName);

		// if groupName contains any of the special chars then return true
		if (m.find()) {
			result = true;
		}

		return result;
	}

}
