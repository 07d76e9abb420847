/*
 * Wraps a SoftwarePackage configuration record for the console. It gives null-tolerant getters and
 * setters, display strings built from localized resources, and deep copies made by round-tripping
 * parts of the record through XML. Static helpers check an extracted package folder:
 * checkValidPackage reads setup.ini and setAid.ini into a SoftwarePackageObject and returns a
 * result code, and isValidPackage turns a failing code into an error dialog. Version strings are
 * split on dots to get the major, build and sequence numbers. For security fix packages, the
 * stored LU info is matched against downloaded LU content to list the fix builds, largest sequence
 * number first.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SecurityFixContentInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

public class SoftwarePackageObject {
	/**
	 * TYPE_SPA and TYPE_SEA share their values with SAV and SNAC, so a check against either pair
	 * matches the same packages.
	 */
	public final static int TYPE_SPA = 105;
	public final static int TYPE_SEA = 151;

	/**
	 * Type reported when there is no package.
	 */
	private static final int TYPE_UNKNOWN = -1;

	public final static int SAV = 105;
	public final static int SNAC = 151;
	public final static int SNAC_ON_DEMAND = 300;
	public final static int SNAC_ON_DEMAND_HOSTED = 301;

	/**
	 * Loaded once when the class initializes; getClientPackageDisplayString fills it with the type
	 * label, version and language as arguments 0, 1 and 2.
	 */
	private static final String combinedPackageString = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.logicobject.logicobject", "SoftwarePackageObject.packageDisplayString");

	/*
	 * Resources for the platform column headers
	 */
	private final MessageResourcesFile MSG_RES = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject");

	/* English Language */
	public static final String LANGUAGE_ENGLISH = "en_us";

	/**
	 * Key in setup.ini read by checkValidPackage; a value that does not parse as a long is logged
	 * and ignored.
	 */
	public static final String PROP_PKG_SIZE_WITHOUT_DEFS = "PkgSizeWithoutDefs";

	/**
	 * Maximum length of a package name
	 */
	public static final int PACKAGENAME_MAXLENGTH = 128;

	/**
	 * The single wrapped record. When it is null, most getters return an empty value (empty
	 * string, 0, null or -1) and setters do nothing; getLanguageDisplayString,
	 * getClientPackageDisplayStringType, getUnZippedSize and getPackageType need it to be set.
	 */
	SoftwarePackage softwarePackage = null;

	public SoftwarePackageObject() {
	}

	public SoftwarePackageObject(SoftwarePackage softwarePackage) {
		this.softwarePackage = softwarePackage;
	}

	public SoftwarePackage getSoftwarePackage() {
		return softwarePackage;
	}

	public boolean isValid() {
		return softwarePackage != null;
	}

	public String getId() {
		return softwarePackage == null ? null : softwarePackage.getId();
	}

	public String getName() {
		return softwarePackage == null ? "" : softwarePackage.getName();
	}

	public String getDescription() {
		if (softwarePackage == null) {
			return "";
		}

		String description = softwarePackage.getOptDescription();

		return (description == null ? "" : description);
	}

	/**
	 * Parses the decimal string into the package type, e.g. "105" stores 105. It returns false
	 * without changing the type when there is no package, the string is null or parsing fails,
	 * e.g. "abc" logs the exception. checkValidPackage relies on this return to report
	 * VALID_PACKAGE_NO_TYPE.
	 */
	public boolean setType(String type) {
		if (softwarePackage == null) {
			return false;
		}

		if (type == null) {
			return false;
		}

		try {
			int t = Integer.parseInt(type);

			softwarePackage.getPackageInfo().setType(t);

			return true;
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);

			return false;
		}
	}

	public int getType() {
		return getTypeInteger().intValue();
	}

	/**
	 * Gives -1 (TYPE_UNKNOWN) when there is no package, otherwise the boxed type stored in the
	 * package info; getType unboxes it, so it needs a stored type whenever a package is present.
	 */
	public Integer getTypeInteger() {
		if (softwarePackage == null) {
			return new Integer(SoftwarePackageObject.TYPE_UNKNOWN);
		}

		return softwarePackage.getPackageInfo().getType();
	}

	public String getVersion() {
		return getVersion(false);
	}

	/**
	 * With checkSecurityFix true and the package flagged as security fix content, the product
	 * build number replaces the version, so display strings and getBuildNumber see that value.
	 */
	public String getVersion(boolean checkSecurityFix) {
		if (softwarePackage == null) {
			return "";
		}

		if (checkSecurityFix && isSecurityFixContent()) {
			return softwarePackage.getPackageInfo().getOptProductBuildNum();
		}

		return softwarePackage.getPackageInfo().getVersion();
	}

	public void setVersion(String version) {
		if (softwarePackage == null) {
			return;
		}

		softwarePackage.getPackageInfo().setVersion(version);
	}

	/**
	 * No-op without a package or package info; checkValidPackage calls it with the parsed
	 * PkgSizeWithoutDefs value.
	 */
	public void setPkgSizeWithoutDefs(long pkgSize) {

		if (softwarePackage == null || softwarePackage.getPackageInfo() == null) {
			return;
		}
		softwarePackage.getPackageInfo().setOptPkgSizeWithoutDefs(pkgSize);
	}

	/**
	 * Only type TYPE_SPA reads the dedicated field. When that field is missing or zero, a fixed
	 * per-platform estimate replaces it, and a platform not listed keeps the null or zero value.
	 * Every other type, and a null type, gives the plain package size. Example: an SPA package on
	 * WIN64BIT with no stored value gives 314572800 bytes, which is 300 * 1024 * 1024.
	 */
	public Long getPkgSizeWithoutDefs() {
		Long pkgSize = null;

		if (softwarePackage == null || softwarePackage.getPackageInfo() == null) {
			return pkgSize;
		}
		PackageInfo pi = softwarePackage.getPackageInfo();
		pkgSize = pi.getSize();
		Integer pkgType = pi.getType();

		if (null != pkgType) {
			switch (pkgType) {
			case SoftwarePackageObject.TYPE_SPA:
				pkgSize = pi.getOptPkgSizeWithoutDefs();
				if (null == pkgSize || pkgSize.equals(0L)) {

					if ("Mac".equals(pi.getOptPlatformType())) {
						// 20971520 bytes is 20 * 1024 * 1024.
						pkgSize = 20971520L;
					}

					else if ("WIN32BIT".equals(pi.getOptPlatformType())) {
						pkgSize = 314572800L;
					}

					else if ("WIN64BIT".equals(pi.getOptPlatformType())) {
						// For 64Bit package we assume it is similar to
						// 32Bit package
						// Hence we fix to 300mb
						pkgSize = 314572800L;
					}

					else if ("LINUXRPM".equals(pi.getOptPlatformType())) {
						pkgSize = 20971520L; // 20 mb
					}

					else if ("LINUXDPKG".equals(pi.getOptPlatformType())) {
						pkgSize = 20971520L;// 20 mb
					}

					else if (PackageUtil.isLinuxStub(pi.getOptPlatformType())) {
						pkgSize = 1048576L; // 1 mb
					}

				}
				break;

			default:
				pkgSize = pi.getSize();
				break;
			}
		}

		return pkgSize;
	}

	/**
	 * @return the packageDisplayString.
	 */
	public String getClientPackageDisplayString(boolean checkSecurityFix) {
		// The type label comes from the key SoftwarePackageObject.Type_<type>, with no mapping of
		// unknown types, unlike getTypeDisplayString.
		String name = getClientPackageDisplayString(getType());
		String version = getVersion(checkSecurityFix);
		String language = getLanguageDisplayString();

		Object[] obj = { name, version, language };

		String combinedName = MessageFormat.format(combinedPackageString, obj);

		return combinedName;
	}

	/**
	 * Puts a localized platform header in front of the display string. The branches are tested in
	 * order, so a platform that ConstantValue.isLinuxPlatform accepts gets the Linux header before
	 * the stub tests run. LINUXSTUB_ARM64 is reached only if neither Linux test accepts it, and
	 * any other platform, or a null one, gets the Windows header.
	 */
	public String getClientPackageDisplayStringType() {
		PackageInfo pi = softwarePackage.getPackageInfo();
		String combinedName = getClientPackageDisplayString(false);
		if ("Mac".equals(pi.getOptPlatformType())) {
			combinedName = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Mac") + " - " + combinedName;
		} else if (ConstantValue.isLinuxPlatform(pi.getOptPlatformType())) {
			combinedName = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux") + " - "
					+ combinedName;
		} else if (ConstantValue.isLinuxStubPlatform(pi.getOptPlatformType())) {
			combinedName = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux_stub") + " - "
					+ combinedName;
		} else if ("LINUXSTUB_ARM64".equals(pi.getOptPlatformType())) {
			combinedName = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux_ARM64") + " - "
					+ combinedName;
		} else {
			combinedName = MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Win") + " - " + combinedName;
		}
		return combinedName;
	}

	public String getTypeDisplayString() {
		return getTypeDisplayString(getType());
	}

	public void setLanguage(String language) {
		if (softwarePackage == null) {
			return;
		}

		softwarePackage.getPackageInfo().setOptLanuage(language);
	}

	/**
	 * An empty or missing code falls back to the English label. Otherwise the lower-cased code is
	 * itself the resource key, so "EN_US" looks up "en_us".
	 */
	public String getLanguageDisplayString() {
		String lanCode = softwarePackage.getPackageInfo().getOptLanuage();

		if (lanCode == null || lanCode.length() == 0) {
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
					"SoftwarePackageObject.English");
		}
		return getString(lanCode.toLowerCase());
	}

	public long getSize() {
		if (softwarePackage == null) {
			return 0;
		}

		return softwarePackage.getPackageInfo().getSize();
	}

	/**
	 * Shows the size in MB (bytes divided by 1024 * 1024, at most two fraction digits) and in
	 * bytes, both in the default locale's number format. For example, 1572864 bytes gives 1.5 for
	 * the MB argument.
	 */
	public String getSizeDisplayString() {
		long size = getSize();
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);

		String str = MessageFormat.format(
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.DecimalSizeInMBFollowedByBytes"),
				new Object[] { nf.format(size / (1024.0 * 1024.0)), nf.format(size) });
		return str;
	}

	/**
	 * Same MB figure as getSizeDisplayString, without the byte count.
	 */
	public String getSizeInMB() {
		long size = getSize();
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);

		String str = MessageFormat.format(
				MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.DecimalSizeInMB"),
				new Object[] { nf.format(size / (1024.0 * 1024.0)) });
		return str;
	}

	public long getCreationTime() {
		if (softwarePackage == null) {
			return 0;
		}

		return softwarePackage.getCreationTime();
	}

	/**
	 * A time of 0, which getCreationTime also returns when there is no package, counts as unset
	 * and shows as an empty string.
	 */
	public String getCreationTimeDisplayString() {
		long time = getCreationTime();

		if (time == 0) {
			return "";
		}

		return UIUtilities.formatDate(time);
	}

	public long getLastModifiedTime() {
		if (softwarePackage == null) {
			return 0;
		}

		return softwarePackage.getPackageInfo().getLastModifiedTime();
	}

	/**
	 * Zero means no time and gives an empty string, as in getCreationTimeDisplayString.
	 */
	public String getLastModifiedTimeDisplayString() {
		long time = getLastModifiedTime();

		if (time == 0) {
			return "";
		}

		return UIUtilities.formatDate(time);
	}

	/**
	 * Scans the object references of the package info in order and returns the target id of the
	 * first one whose target type is PhysicalFile and whose name is PackageFileLink. Returns null
	 * when there is no package info or no such reference.
	 */
	public String getPackagePhysicalFileId() {
		PackageInfo pi = getPackageInfo();

		if (pi == null) {
			return null;
		}

		for (int i = 0; i < pi.getObjReferenceCount(); i++) {
			ObjReference obj = pi.getObjReference(i);

			if (obj.getTargetType().equals("PhysicalFile") && obj.getName().equals("PackageFileLink")) {
				return obj.getTargetId();
			}
		}

		return null;
	}

	/**
	 * Collects the target ids of every PhysicalFile reference whatever its name, in reference
	 * order. An empty list means there are none, while null means there is no package info.
	 */
	public ArrayList<String> getPhysicalFileIds() {
		PackageInfo pi = getPackageInfo();

		if (pi == null) {
			return null;
		}

		ArrayList<String> ids = new ArrayList<String>();

		for (int i = 0; i < pi.getObjReferenceCount(); i++) {
			ObjReference obj = pi.getObjReference(i);

			if (obj.getTargetType().equals("PhysicalFile")) {
				ids.add(obj.getTargetId());
			}
		}

		return ids;
	}

	public PackageInfo getPackageInfo() {
		if (softwarePackage == null) {
			return null;
		}

		return softwarePackage.getPackageInfo();
	}

	/*
	 * Calculates whether the installation option is enabled or not
	 */
	public boolean isInstallationOptionEnabled() {
		InstallationOption option = getInstallationOption();
		if (option == null) {
			return false;
		}

		return (option.getOptEnable() == null ? option.getDefEnable() : option.getOptEnable());
	}

	public InstallationOption getInstallationOption() {
		if (softwarePackage == null) {
			return null;
		}

		return softwarePackage.getOptInstallationOption();
	}

	/**
	 * Builds an option with only the enable flag, the keep-data flag and the UI level set; the
	 * longer overloads start from this one.
	 */
	public static InstallationOption newInstallationOption(boolean enabled, boolean isKeepAllDataOnUpgrade,
			Integer uiLevel) {
		InstallationOption option = new InstallationOption();

		option.setOptEnable(enabled);
		option.setKeepAllDataOnUpgrade(isKeepAllDataOnUpgrade);
		option.setUserInterfaceLevel(uiLevel);

		return option;
	}

	/**
	 * Delegates with the dark network argument false, so an option built through this overload
	 * always ends with dark network off, whatever the reduced size flag is.
	 */
	public static InstallationOption newInstallationOption(boolean enabled, boolean isKeepAllDataOnUpgrade,
			Integer uiLevel, boolean enableInstallDir, String installDir, boolean enableCompUnintall,
			boolean enablePreInstallCleanup, boolean enableInstallLog, String installLogFile, boolean enableStartAgent,
			boolean enableStartMenu, boolean isMrCleanEnabled, boolean isReducedSizeInstallSpecified) {
		return newInstallationOption(enabled, isKeepAllDataOnUpgrade, uiLevel, enableInstallDir, installDir,
				enableCompUnintall, enablePreInstallCleanup, enableInstallLog, installLogFile, enableStartAgent,
				enableStartMenu, isMrCleanEnabled, isReducedSizeInstallSpecified, Boolean.valueOf(false));
	}

	public static InstallationOption newInstallationOption(boolean enabled, boolean isKeepAllDataOnUpgrade,
			Integer uiLevel, boolean enableInstallDir, String installDir, boolean enableCompUnintall,
			boolean enablePreInstallCleanup, boolean enableInstallLog, String installLogFile, boolean enableStartAgent,
			boolean enableStartMenu, boolean isMrCleanEnabled, boolean isReducedSizeInstallSpecified,
			Boolean isDarkNetworkSpecified) {
		InstallationOption option = newInstallationOption(enabled, isKeepAllDataOnUpgrade, uiLevel);

		option.setOptSpecifyInstallationDirectory(enableInstallDir);
		option.setOptInstallationDirectory(installDir);
		option.setOptEnableCompetitiveUninstall(enableCompUnintall);
		option.setOptEnableInstallationLog(enableInstallLog);
		option.setOptInstallationLogFileName(installLogFile);
		option.setOptEnableMrCleanSubMission(isMrCleanEnabled);
		option.setOptStartAgentAfterInstallation(enableStartAgent);
		option.setOptAddProgramIntoStartMenu(enableStartMenu);
		option.setOptSpecifyReducedInstallSize(isReducedSizeInstallSpecified);
		// Example: reduced size true gives dark network false, while reduced size false with
		// isDarkNetworkSpecified TRUE gives TRUE.
		if (option.getOptSpecifyReducedInstallSize() == null || option.getOptSpecifyReducedInstallSize() == true) {
			// the dark network setting is only taken over when the reduced
			// install size is explicitly not specified
			option.setOptDarkNetwork(Boolean.valueOf(false));
		} else
			option.setOptDarkNetwork(isDarkNetworkSpecified);
		return option;
	}

	/**
	 * Deep copy made by serializing the option with getBytes and parsing it back with readXML. A
	 * parsing failure is logged and gives null, as do a missing package or a missing option.
	 */
	public InstallationOption cloneInstallationOption() {
		if (softwarePackage == null) {
			return null;
		}

		InstallationOption option = softwarePackage.getOptInstallationOption();

		if (option == null) {
			return null;
		}

		InstallationOption op;

		op = null;

		try {
			op = (InstallationOption) InstallationOption.readXML(option.getBytes());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}

		return op;
	}

	/**
	 * Same XML round trip as cloneInstallationOption, applied to the communication option; gives
	 * null when there is no package, no option, or the copy fails.
	 */
	public CommunicationOption cloneCommunicationOption() {
		if (softwarePackage == null) {
			return null;
		}

		CommunicationOption option = softwarePackage.getOptCommunicationOption();

		if (option == null) {
			return null;
		}

		CommunicationOption op = null;

		try {
			op = (CommunicationOption) CommunicationOption.readXML(option.getBytes());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);

			return null;
		}

		return op;
	}

	/**
	 * Copies the package info by XML round trip. If that fails, a new PackageInfo receives only
	 * the size, unzipped size, type, version, last modified time, platform and release notes URL.
	 * Each object reference on the copy then gets a freshly generated GUID as its target id, so
	 * the copy no longer carries the original's target ids.
	 */
	public PackageInfo clonePackageInfo() {
		if (softwarePackage == null) {
			return null;
		}

		PackageInfo packageInfo = softwarePackage.getPackageInfo();

		if (packageInfo == null) {
			return null;
		}

		PackageInfo pi = null;

		try {
			pi = (PackageInfo) PackageInfo.readXML(packageInfo.getBytes());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}

		// if the XML copy failed, copy the basic fields by hand
		if (pi == null) {
			pi = new PackageInfo();

			pi.setSize(packageInfo.getSize());
			pi.setOptUnZippedSize(packageInfo.getOptUnZippedSize());
			pi.setType(packageInfo.getType());
			pi.setVersion(packageInfo.getVersion());
			pi.setLastModifiedTime(packageInfo.getLastModifiedTime());
			pi.setOptPlatformType(packageInfo.getOptPlatformType());
			pi.setOptReleaseNotesUrl(packageInfo.getOptReleaseNotesUrl());

		}
		// give every object reference of the copy a new target id
		for (int i = 0; i < pi.getObjReferenceCount(); i++) {
			ObjReference obj = pi.getObjReference(i);

			obj.setTargetId(new GUIDGenerator().getGUIDString());
		}

		return pi;
	}

	/**
	 * No-op without a package or package info; checkValidPackage stores the LU info parsed from
	 * setAid.ini here.
	 */
	public void setPackageLuInfo(PackageLuInfo luInfo) {
		if (softwarePackage == null) {
			return;
		}

		PackageInfo pkgInfo = softwarePackage.getPackageInfo();
		if (pkgInfo == null) {
			return;
		}

		pkgInfo.setOptPackageLuInfo(luInfo);
	}

	public PackageLuInfo getPackageLuInfo() {
		if (softwarePackage == null) {
			return null;
		}

		PackageInfo pkgInfo = softwarePackage.getPackageInfo();
		if (pkgInfo == null) {
			return null;
		}

		return pkgInfo.getOptPackageLuInfo();
	}

	/**
	 * Looks up the key as given, e.g. type 151 uses SoftwarePackageObject.Type_151 even when no
	 * such entry is meant for it.
	 */
	public static String getClientPackageDisplayString(int type) {
		String key = "SoftwarePackageObject.Type_" + type;

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", key);
	}

	public static String getTypeDisplayString(int type) {
		if (type != TYPE_SPA && type != TYPE_SEA && type != SNAC_ON_DEMAND
				&& type != SNAC_ON_DEMAND_HOSTED) {
			type = TYPE_SPA; // unknown types use the SPA label
		}

		// Example: type 1 is mapped above and looks up SoftwarePackageObject.label.Type_105.
		String key = "SoftwarePackageObject.label.Type_" + type;

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", key);
	}

	/**
	 * Accepts an isValidDir result of 0 only when check_existing is true, and 0 or 1 otherwise;
	 * every other result is invalid.
	 */
	public static boolean isValidDirectory(String dirName, boolean check_existing) {
		int result = PackageWorker.isValidDir(dirName);

		if (check_existing) {
			return (result == 0);
		} else {
			return (result == 0 || result == 1);
		}
	}

	/**
	 * Checks if the directory name is valid and there is enough disk space
	 * 
	 * @param dirName
	 * @param check_existing
	 * @param sizeRequired
	 *            - size required in bytes
	 * @return the type of valid directory or an error code
	 * @throws IOException
	 */
	public static int checkValidDirAndDiskSpace(String dirName, boolean check_existing, long sizeRequired)
			throws IOException {
		// Result -1 means the directory test failed under the same rule as isValidDirectory.
		// Result -2 means NativeCommandUtilities.checkDiskSpaceInConsole reported too little
		// space. Otherwise the isValidDir result, 0 or 1, comes back.
		int result = PackageWorker.isValidDir(dirName);

		if (check_existing) {
			if (result != 0) {
				return -1;
			}
		} else {
			if (result != 0 && result != 1) {
				return -1;
			}
		}

		// check available disk space
		String existingDir = dirName;

		// For result 1 the space check uses the path held in the system property
		// existing.parent.dir at call time, which is null if that property is unset.
		if (result == 1) {
			// directory does not exist yet, check its existing parent
			existingDir = System.getProperties().getProperty("existing.parent.dir");
		}

		if (NativeCommandUtilities.checkDiskSpaceInConsole(existingDir, sizeRequired)) {
			return result;
		} else {
			return -2;
		}
	}

	/**
	 * Same as the four-argument form with isIgnoreSylink false, so a missing sylink.xml is an
	 * error.
	 */
	public static boolean isValidPackage(String dirName, SoftwarePackageObject spo, MacPackageFormatHelper pkgFmtHelper) {
		return isValidPackage(dirName, spo, pkgFmtHelper, false);
	}

	/**
	 * Runs checkValidPackage. For any code other than OK, and other than
	 * VALID_PACKAGE_NO_CONFIGXML when isIgnoreSylink is set, it prints the error to standard
	 * output, shows it in an error box over the Manager frame and returns false. Codes without
	 * their own case, such as VALID_PACKAGE_MISSING_LU_INFO, keep the generic FileMissing message.
	 */
	public static boolean isValidPackage(String dirName, SoftwarePackageObject spo, MacPackageFormatHelper pkgFmtHelper,
			boolean isIgnoreSylink) {
		int result = checkValidPackage(dirName, spo, pkgFmtHelper);

		if ((result != VALID_PACKAGE_OK) && !(isIgnoreSylink && result == VALID_PACKAGE_NO_CONFIGXML)) {
			String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
					"SoftwarePackageObject.generalerror.FileMissing");

			switch (result) {
			case VALID_PACKAGE_NO_TYPE:
				msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.error.FailedReadPackageTypeinSetAidINI");

				break;
			case VALID_PACKAGE_NO_VERSION:
				msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.error.FailedReadVersionInWiAidINI");

				break;
			case VALID_PACKAGE_NOT_SUPPORTED_VERSION:
				msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.error.UnsupportedPackageImportVersion50OrAbove");

				break;
			case VALID_PACKAGE_NO_WIAIDINI:
				msg = MessageFormat.format(
						MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
								"SoftwarePackageObject.error.FileMissingOrCorruptedInPackage"),
						new Object[] { String.valueOf("Wiaid.ini") });

				break;
			case VALID_PACKAGE_NO_SETAIDINI:
				msg = MessageFormat.format(
						MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
								"SoftwarePackageObject.error.FileMissingOrCorruptedInPackage"),
						new Object[] { String.valueOf("Setaid.ini") });

				break;
			case VALID_PACKAGE_NO_CONFIGXML:
				msg = MessageFormat.format(
						MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
								"SoftwarePackageObject.error.FileMissingOrCorruptedInPackage"),
						new Object[] { "sylink.xml" });

				break;
			case VALID_PACKAGE_NOT_LICENSED:
				// checkValidPackage returns this code only after setType has succeeded, so the
				// type read here is the one it stored on spo.
				msg = PackageUtil.getLicenseAbsenceMsg(spo.getPackageInfo().getType());

				break;
			}

			System.out.println(
					">>>>>>>>>>" + MessageResources.getInstance().getString(
							"com.ralrora.scm.console.logicobject.logicobject", "SoftwarePackageObject.title.Error")
							+ "<<<<<<<<<<<<<<<<<<<<<<");

			System.out.println(msg);

			MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
							"SoftwarePackageObject.title.Error"));

			optionPane.init(msg, 60, JOptionPane.ERROR_MESSAGE, -1);

			optionPane.show();

			return false;
		}

		return true;
	}

	/**
	 * 
	 * @param dirName
	 *            The Extracted Package folder
	 * @param configFileName
	 *            name of the configuration file to look for
	 * @param pkgFmtHelper
	 *            Mac Helper object to locate the configuration folder, may be
	 *            null.
	 * @return path till Configuration folder
	 */
	private static String getDirForConfigFile(String dirName, String configFileName,
			MacPackageFormatHelper pkgFmtHelper) {
		// Tries dirName itself, then its Configuration subfolder. If the file is in neither, the
		// result is dirName joined with the helper's relative config path when a helper is given,
		// or dirName unchanged otherwise. That last path is not checked here, so callers test for
		// the file again.
		String ini = dirName + File.separator + configFileName;
		File tempConfigFile = new File(ini);

		// fall back to the Configuration subfolder
		if (!tempConfigFile.exists()) {
			ini = dirName + File.separator + "Configuration" + File.separator + configFileName;
			tempConfigFile = new File(ini);

			if (tempConfigFile.exists()) {
				dirName = dirName + File.separator + "Configuration";
			} else {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> no " + ini + "...");

				if (pkgFmtHelper != null) {
					dirName = dirName + File.separator + pkgFmtHelper.getRelativeConfigDirPath();
				}
			}
		}
		return dirName;
	}

	/*
	 * Result codes of checkValidPackage
	 */
	public static final int VALID_PACKAGE_OK = 0;

	/**
	 * The codes are distinct and there is no code 1; isValidPackage maps most of them to their own
	 * messages.
	 */
	public static final int VALID_PACKAGE_NO_TYPE = 2;

	public static final int VALID_PACKAGE_NO_VERSION = 3;

	public static final int VALID_PACKAGE_NOT_SUPPORTED_VERSION = 4;

	public static final int VALID_PACKAGE_NO_WIAIDINI = 5;

	public static final int VALID_PACKAGE_NO_SETAIDINI = 6;

	public static final int VALID_PACKAGE_NO_CONFIGXML = 7;

	public static final int VALID_PACKAGE_MISSING_LU_INFO = 8;

	public static final int VALID_PACKAGE_NOT_LICENSED = 9;

	/**
	 * Checks an extracted package folder and fills spo as it goes, so after a failure spo may
	 * already hold the version, name or language. Steps: find sylink.xml, or at least setAid.ini;
	 * read setup.ini for the version, package name and optional size; then read setAid.ini for the
	 * language, type, licence, platform, release notes URL and LU info. Each failed step returns
	 * its code at once, and spo must not be null.
	 */
	public static int checkValidPackage(String dirName, SoftwarePackageObject spo, MacPackageFormatHelper pkgFmtHelper) {
		int retValue = VALID_PACKAGE_OK;

		// perform validation check
		String tempDir = getDirForConfigFile(dirName, "sylink.xml", pkgFmtHelper);
		String ini;
		File tempConfigFile;

		ini = tempDir + File.separator + "sylink.xml";
		tempConfigFile = new File(ini);

		// A missing sylink.xml is recorded but does not stop the checks while setAid.ini exists.
		// If the later checks pass, the method still ends with VALID_PACKAGE_NO_CONFIGXML, unless
		// the LU info check replaces it with VALID_PACKAGE_MISSING_LU_INFO.
		if (!tempConfigFile.exists()) {
			ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> no " + ini + "...");
			retValue = VALID_PACKAGE_NO_CONFIGXML;

			// check setAid.ini
			tempDir = getDirForConfigFile(dirName, "setAid.ini", pkgFmtHelper);
			ini = tempDir + File.separator + "setAid.ini";
			tempConfigFile = new File(ini);
			if (!tempConfigFile.exists()) {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> no " + ini + "...");

				return retValue;
			}
		}
		// From here on, every file is read from the folder where the config file was found, which
		// may be the Configuration subfolder or the helper's path.
		dirName = tempDir;
		BufferedInputStream bis = null;
		InputStream io = null;

		try {
			Properties props = new Properties();

			// If setup.ini cannot be opened or parsed, the result is VALID_PACKAGE_NO_WIAIDINI.
			ini = dirName + File.separator + "setup.ini";

			try {
				io = new FileInputStream(ini);
				bis = new BufferedInputStream(io);
				props.load(bis);
			} catch (Exception ex) {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> Failed to read " + ini + "...");
				LoggerUtilities.logException(ex);

				return VALID_PACKAGE_NO_WIAIDINI;
			} finally {
				IOUtilities.closeInputStream(io);
				IOUtilities.closeInputStream(bis);
			}

			String version = props.getProperty("ProductVersion");

			if (version == null) {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> no version info in " + ini);

				return VALID_PACKAGE_NO_VERSION;
			}
			int majorVer = getMajorVersion(version);
			ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: major version=" + majorVer);
			if (majorVer < 1) // the least support version is 1
			{
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> version is invalid in " + ini
						+ ", version=" + version);

				return VALID_PACKAGE_NO_VERSION;
			}
			if (getMajorVersion(version) < 5) {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> version is NOT supported in "
						+ ini + ", version=" + version);

				return VALID_PACKAGE_NOT_SUPPORTED_VERSION;
			}

			// Without a sequence number the package is rejected as VALID_PACKAGE_NO_VERSION; the
			// version is stored on spo only after this check passes.
			String seqNum = getSequenceNum(version);
			if (StringUtilities.isEmpty(seqNum)) {
				return VALID_PACKAGE_NO_VERSION;
			}
			spo.setVersion(version);

			/* Read the Package Name, it is required */
			String packageName = props.getProperty("PackageName");

			// A missing PackageName is also reported as VALID_PACKAGE_NO_VERSION, since there is
			// no code of its own for it.
			if (packageName == null) {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> no packageName in " + ini);

				return VALID_PACKAGE_NO_VERSION;
			}

			spo.setPackageName(packageName);

			String strPkgSize = props.getProperty(PROP_PKG_SIZE_WITHOUT_DEFS);
			if (null != strPkgSize) {

				try {
					long pkgSize = Long.parseLong(strPkgSize);
					spo.setPkgSizeWithoutDefs(pkgSize);
				} catch (NumberFormatException ex) {
					ConsoleLogger.log("Setup.ini contains invalid value for PkgSizeWithoutDefs: " + strPkgSize);
				}

			}

			props = new Properties();
			ini = dirName + File.separator + "setAid.ini";

			try {
				io = new FileInputStream(ini);
				bis = new BufferedInputStream(io);
				props.load(bis);
			} catch (Exception ex) {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> Failed to read " + ini + "...");
				LoggerUtilities.logException(ex);

				return VALID_PACKAGE_NO_SETAIDINI;
			} finally {
				IOUtilities.closeInputStream(io);
				IOUtilities.closeInputStream(bis);
			}

			// The sequence number from the setup.ini version overwrites any SequenceNumber in
			// setAid.ini. Since it was checked to be non-empty above, the required-key check for
			// it in retrieveLuInfoFromProperties passes.
			props.setProperty("SequenceNumber", "" + seqNum);

			String language = props.getProperty("Language");

			if (language == null || language.length() == 0) {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Warning-> no language info in " + ini);

				// default the language to en_us
				spo.setLanguage(LANGUAGE_ENGLISH);
			} else {
				spo.setLanguage(language);
			}

			String type = props.getProperty("AppType");

			// setType fails when AppType is absent or not an integer, and also when spo wraps no
			// package; all of these give VALID_PACKAGE_NO_TYPE.
			if (!spo.setType(type)) {
				ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: Error-> no package type info in " + ini);

				return VALID_PACKAGE_NO_TYPE;
			}

			// Reached only after AppType parsed as an integer, so the Integer.parseInt call inside
			// isLicensed cannot fail here.
			if (!isLicensed(type)) {
				ConsoleLogger
						.log("SoftwarePackageObject>> checkValidPackage: Error-> no valid package type info in " + ini);

				return VALID_PACKAGE_NOT_LICENSED;
			}

			ConsoleLogger.log("SoftwarePackageObject>> checkValidPackage: type=" + spo.getType() + "("
					+ spo.getTypeDisplayString() + ")");

			String platformType = props.getProperty("PlatformType");

			// A missing PlatformType defaults to WIN32BIT, the same value getPackagePlatformString
			// falls back to.
			if (platformType == null || platformType.length() == 0) {
				ConsoleLogger
						.log("SoftwarePackageObject>> readPackageInfo: Warning-> no platformType info in setAid.ini");
				spo.getPackageInfo().setOptPlatformType("WIN32BIT");
			} else {
				spo.getPackageInfo().setOptPlatformType(platformType);
			}

			String notesUrl = props.getProperty("Url");

			spo.getPackageInfo().setOptReleaseNotesUrl(notesUrl);

			// retrieve LU info from setAid.ini
			int luInfoRetValue = retrieveLuInfoFromProperties(props, spo, ini);

			// Only a failed LU check replaces retValue, so an earlier VALID_PACKAGE_NO_CONFIGXML
			// survives a successful LU check.
			if (luInfoRetValue != VALID_PACKAGE_OK)
				retValue = luInfoRetValue;

			return retValue;
		} finally {
			IOUtilities.closeInputStream(io);
			IOUtilities.closeInputStream(bis);
		}
	}

	public void setPackageName(String packageName) {
		if (softwarePackage == null) {
			return;
		}

		softwarePackage.getPackageInfo().setOptPackageName(packageName);
	}

	/**
	 * Reads the ten required LU keys in array order, and the switch maps each position to its
	 * setter, so the array and the case numbers must change together. The first missing or empty
	 * key is printed and returns VALID_PACKAGE_MISSING_LU_INFO without storing anything on spo.
	 * SequenceTag and DisplayName are optional and set only when non-empty.
	 */
	private static int retrieveLuInfoFromProperties(Properties props, SoftwarePackageObject spo, String iniName) {
		String[] luReqAttributes = { "ServerProduct", "ServerVersion",
				"ServerLanguage", "ClientProduct",
				"ClientVersion", "ClientLanguage",
				"ServerMoniker", "ClientMoniker",
				"SequenceNumber", "ShortName" };
		String msgPrefix = "SoftwarePackageObject>> retrieveLuInfo: Error-> no ";

		// check/retrieve the mandatory LU info from setAid.ini
		PackageLuInfo luInfo = new PackageLuInfo();

		for (int i = 0; i < luReqAttributes.length; i++) {
			String value = props.getProperty(luReqAttributes[i]);

			if ((value == null) || value.equals("")) {
				System.out.println(msgPrefix + luReqAttributes[i] + " in " + iniName);

				return VALID_PACKAGE_MISSING_LU_INFO;
			}

			switch (i) {
			case 0:
				luInfo.setServerProduct(value);

				break;

			case 1:
				luInfo.setServerVersion(value);

				break;

			case 2:
				luInfo.setServerLanguage(value);

				break;

			case 3:
				luInfo.setClientProduct(value);

				break;

			case 4:
				luInfo.setClientVersion(value);

				break;

			case 5:
				luInfo.setClientLanguage(value);

				break;

			case 6:
				luInfo.setServerMoniker(value);

				break;

			case 7:
				luInfo.setClientMoniker(value);

				break;

			case 8:
				luInfo.setSequenceNumber(value);

				break;

			case 9:
				luInfo.setShortName(value);

				break;
			}
		}

		// check the optional LU info from setAid.ini
		String value = props.getProperty("SequenceTag");

		if ((value != null) && !value.equals(""))
			luInfo.setOptSequenceTag(value);

		value = props.getProperty("DisplayName");
		if ((value != null) && !value.equals(""))
			luInfo.setOptDisplayName(value);
		spo.setPackageLuInfo(luInfo);

		return VALID_PACKAGE_OK;
	}

	/**
	 * Deep copy under a new GUID id. The whole package is copied by XML round trip or, if that
	 * fails, rebuilt from the name, creation time and description. The package info and
	 * installation option are then replaced by their own clones, the package info with new
	 * reference target ids, and the communication option is cleared. Returns a SoftwarePackage
	 * typed as Object, or null without a package.
	 */
	public Object cloneEntity() {
		if (null == softwarePackage) {
			return null;
		}

		SoftwarePackage copy = null;

		try {
			copy = (SoftwarePackage) SoftwarePackage.readXML(softwarePackage.getBytes());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}

		PackageInfo pi = clonePackageInfo();
		InstallationOption io = cloneInstallationOption();

		if (copy == null) {
			copy = new SoftwarePackage();
			copy.setId(new GUIDGenerator().getGUIDString());
			copy.setName(softwarePackage.getName());
			copy.setCreationTime(softwarePackage.getCreationTime());
			copy.setOptDescription(softwarePackage.getOptDescription());

		} else {
			copy.setId(new GUIDGenerator().getGUIDString());
		}

		if (pi != null) {
			copy.setPackageInfo(pi);
		}

		if (io != null) {
			copy.setOptInstallationOption(io);
		}

		// the communication option is not copied
		copy.setOptCommunicationOption(null);

		return copy;
	}

	/**
	 * E.g. "Type_105" for type 105, or "Type_-1" when there is no package.
	 */
	public String getFolderNameForExport() {
		String dir = "Type_" + getType();

		return dir;
	}

	/**
	 * Returns the Sequence Number, or null if the version does not contain
	 * one
	 */
	public String getBuildNumber() {
		if (softwarePackage == null) {
			return null;
		}

		// Uses the security-fix aware version, then returns its third dot-separated part:
		// 14.0.1904.0000 gives 1904, 14.0.1 gives 1, and 14.0 gives null.
		String version = getVersion(true);

		int index = version.lastIndexOf(".");

		if (index < 0) {
			return null;
		}

		String[] result = version.split("\\.", -1);

		if (result.length < 3) {
			return null;
		}

		return result[2];
	}

	public int getMajorVersion() // the version should be in the format of
									// x.xxxxx
	{
		if (softwarePackage == null) {
			return 0;
		}

		return getMajorVersion(softwarePackage.getPackageInfo().getVersion());
	}

	/**
	 * Parses the text before the first dot, so 12.1.671 gives 12. Null, empty or dotless input
	 * gives 0, and a non-numeric prefix such as x.1 is logged and gives 0.
	 */
	public static int getMajorVersion(String version) // the version should be
														// in the format of
														// x.xxxxx
	{
		if (version == null) {
			return 0;
		}

		if (version.length() < 1) {
			return 0;
		}

		int index = version.indexOf(".");

		if (index < 0) {
			return 0;
		}

		version = version.substring(0, index);

		int v = 0;

		try {
			v = Integer.parseInt(version);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}

		return v;
	}

	/**
	 * Returns all the parts only when there are at least four. The -1 limit keeps trailing empty
	 * parts, so 1.2.3. counts as four parts with an empty last one, while 1.2.3 gives null.
	 */
	public static String[] splitVersion(String version) {
		if (version == null) {
			return null;
		}

		if (version.length() < 1) {
			return null;
		}

		int index = version.indexOf(".");

		if (index < 0) {
			return null;
		}

		String[] result = version.split("\\.", -1);

		if (result.length < 4) {
			return null;
		}

		return result;
	}

	/**
	 * When PackageUtil.is121OrAbove rejects the version, a version with at least four parts yields
	 * its third part if that part is a non-negative integer: for such a version, 11.0.6005.562
	 * gives 6005, while 11.0.x.0 gives null. Otherwise PackageUtil.getSequenceNumber decides.
	 */
	private static String getSequenceNum(String version) {
		String seqNumber = null;

		// version parsing for versions below 12.1
		if (!PackageUtil.is121OrAbove(version)) {
			if (version.length() < 1) {
				return null;
			}

			int index = version.indexOf(".");

			if (index < 0) {
				return null;
			}
			String[] result = version.split("\\.", -1);

			if (result.length < 4) {
				return null;
			}
			seqNumber = result[2];
			try {
				if (Integer.parseInt(seqNumber) >= 0) {
					return seqNumber;
				} else {
					return null;
				}
			} catch (NumberFormatException ex) {
				LoggerUtilities.logException(ex);
				return null;
			}
		} else {
			seqNumber = PackageUtil.getSequenceNumber(version);
			return seqNumber;
		}
	}

	/**
	 * Compares by package id only; false when either side has no package.
	 */
	public boolean equals(SoftwarePackage sp) {
		if (sp == null || softwarePackage == null) {
			return false;
		}

		return (sp.getId().equals(softwarePackage.getId()));
	}

	/**
	 * Same id comparison, against another wrapper's id.
	 */
	public boolean equals(SoftwarePackageObject spo) {
		if (null == spo || null == softwarePackage) {
			return false;
		}

		return (softwarePackage.getId().equals(spo.getId()));
	}

	/**
	 * Object equality stays identity, matching hashCode. The id-based overloads are chosen only
	 * when the argument's static type is SoftwarePackage or SoftwarePackageObject, so collections,
	 * which call equals(Object), compare wrappers by identity.
	 */
	@Override
	public boolean equals(Object obj) {
		return (super.equals(obj));
	}

	@Override
	public int hashCode() {
		return (super.hashCode());
	}

	public void setCheckSum(String checkSum) {
		if (softwarePackage == null) {
			return;
		}

		softwarePackage.getPackageInfo().setChecksum(checkSum);
	}

	public String getCheckSum() {
		return (softwarePackage == null ? "" : softwarePackage.getPackageInfo().getChecksum());
	}

	/**
	 * Adds a SemServerListLink reference only for a non-empty id. A null or empty id gives an
	 * option with no reference, which getServerListId reports as null.
	 */
	public static CommunicationOption newCommunicationOption(String serverListId) {
		CommunicationOption option = new CommunicationOption();

		if (serverListId != null && serverListId.length() > 0) {
			ObjReference ref = new ObjReference();

			ref.setName("SemServerListLink");
			ref.setTargetType("SemServerList");
			ref.setTargetId(serverListId);

			option.setOptObjReference(ref);
		}

		return option;
	}

	public CommunicationOption getCommunicationOption() {
		if ((softwarePackage != null) && (softwarePackage.getOptCommunicationOption() != null)) {
			return softwarePackage.getOptCommunicationOption();
		} else {
			return null;
		}
	}

	/**
	 * Null when there is no communication option or the option has no reference.
	 */
	public String getServerListId() {
		CommunicationOption option = getCommunicationOption();

		if (option == null) {
			return null;
		}

		ObjReference ref = option.getOptObjReference();

		if (ref == null) {
			return null;
		}

		return ref.getTargetId();
	}

	/**
	 * Only an explicit TRUE flag counts, so null or FALSE gives false. Package info must be
	 * present, since getPackageInfo() is dereferenced directly.
	 */
	public boolean isSecurityFixContent() {
		ConsoleLogger.log("SoftwarePackageObject>> isSecurityFixContent...");

		boolean result = Boolean.TRUE.equals(getPackageInfo().getOptSecurityFixPackage());

		ConsoleLogger.log("SoftwarePackageObject>> isSecurityFixContent, result: " + result);

		return result;
	}

	/**
	 * Picks the entry with the largest getT value. The comparison is strict, so among equal values
	 * the first entry in the list, which is sorted by descending sequence number, is kept. Entries
	 * with values of 0 or less are never chosen, and an empty list gives null.
	 */
	public SecurityFixContentInfoObject getLatestSecurityFixContentInfoObject() {
		SecurityFixContentInfoObject latestSecurityFixContentInfoObj = null;
		long latestModifyTime = 0;

		for(SecurityFixContentInfoObject securityFixinfo : getSecurityFixContentBuildNumbers())
			if(securityFixinfo.getSecurityFixContentInfo().getT() > latestModifyTime) {
				latestSecurityFixContentInfoObj = securityFixinfo;
				latestModifyTime = securityFixinfo.getSecurityFixContentInfo().getT();
			}
		
		return latestSecurityFixContentInfoObj;
	}
	
	/**
	 * Returns an empty vector unless the package is security fix content and downloaded LU content
	 * is available. Otherwise it takes the first LuPackageContent whose server product, version
	 * and language equal the package's LU info; the moniker is only logged. It wraps that
	 * content's security fix entries in comparator order, largest sequence number first. A
	 * security fix package needs LU info for this to work.
	 */
	@SuppressWarnings("unchecked")
	public Vector<SecurityFixContentInfoObject> getSecurityFixContentBuildNumbers() {
		Vector<SecurityFixContentInfoObject> allSecurityFixContentInfo = new Vector<SecurityFixContentInfoObject>();

		if (!isSecurityFixContent()) {
			return allSecurityFixContentInfo;
		}

		PackageLuInfo packageLuInfo = getPackageLuInfo();

		String serverMinikor = packageLuInfo.getServerMoniker();
		String serverProduct = packageLuInfo.getServerProduct();
		String serverVersion = packageLuInfo.getServerVersion();
		String serverLanguage = packageLuInfo.getServerLanguage();

		ConsoleLogger.log("SoftwarePackageObject>> getSecurityFixContentBuildNumbers: " + "serverProduct: "
				+ serverProduct + ", serverVersion: " + serverVersion + ", serverLanguage: " + serverLanguage
				+ ", serverMinikor: " + serverMinikor);

		LuDownloadedContentArray luDownloadedContentArray = LuUtility.getLuDownloadedContentArray(true);

		if (luDownloadedContentArray == null) {
			return allSecurityFixContentInfo;
		}

		// select LuPackageContent
		LuPackageContent securityFixLuPackageContent = null;

		for (LuPackageContent luPackageContent : luDownloadedContentArray.getLuPackageContent()) {
			if (serverProduct.equals(luPackageContent.getServerProduct())
					&& serverVersion.equals(luPackageContent.getServerVersion())
					&& serverLanguage.equals(luPackageContent.getServerLanguage())) {

				ConsoleLogger.log(
						"SoftwarePackageObject>> getSecurityFixContentBuildNumbers: Found LuPackageContent: "
								+ luPackageContent.toString());
				securityFixLuPackageContent = luPackageContent;
				break;
			}
		}

		// add to the vector
		if (securityFixLuPackageContent != null) {

			Vector<SecurityFixContentInfo> listSecurityFixContentInfo = securityFixLuPackageContent
					.getSecurityFixContentInfo();

			// Sorts the vector returned by getSecurityFixContentInfo before the entries are
			// wrapped, so the result order follows the comparator.
			Collections.sort(listSecurityFixContentInfo, new SecurityFixContentInfoComparator());

			for (SecurityFixContentInfo securityFixContentInfo : listSecurityFixContentInfo) {

				ConsoleLogger.log("SoftwarePackageObject>> getSecurityFixContentBuildNumbers: "
						+ "Add ProductBuildNum: " + securityFixContentInfo.getProductBuildNum());

				allSecurityFixContentInfo.add(new SecurityFixContentInfoObject(securityFixContentInfo));
			}
		}

		return allSecurityFixContentInfo;
	}

	/**
	 * Rebuilds the list on each call and returns the first entry whose product build number equals
	 * buildNum ignoring case, e.g. "ABC" matches "abc". Returns null when nothing matches or the
	 * list is empty.
	 */
	public SecurityFixContentInfoObject getSecurityFixContentInfoObject(String buildNum) {
		SecurityFixContentInfoObject result = null;

		for (SecurityFixContentInfoObject securityFixInfo : getSecurityFixContentBuildNumbers()) {

			if (securityFixInfo.getSecurityFixContentInfo().getProductBuildNum().equalsIgnoreCase(buildNum)) {
				result = securityFixInfo;
				break;
			}
		}

		ConsoleLogger.log("SoftwarePackageObject>> hasSecurityFixBuildNumbers: " + "Package: " + getName()
				+ ", BuildNum: " + buildNum + ", Result: " + ((result == null) ? "" : result.toString()));

		return result; // null means no
	}

	/**
	 * Static Method to create new SoftwarePackage Object
	 * 
	 * @return
	 */
	public static SoftwarePackage newSoftwarePackage(String name, String description) {
		// Creates a new record with a generated GUID and the server time as its creation time,
		// which is also used as the package info's creation and last modified times. The info
		// starts with type 1, size 0 and version "104". The installation option is disabled, keeps
		// all data on upgrade and uses the NORMAL UI level.
		SoftwarePackage softwarePackage = new SoftwarePackage();
		softwarePackage.setId(new GUIDGenerator().getGUIDString());
		softwarePackage.setName(name);
		softwarePackage.setOptDescription(description);
		softwarePackage.setCreationTime(TimeUtil.getServerTime());

		PackageInfo pi = new PackageInfo();
		pi.setType(1);
		pi.setSize(0L);
		pi.setVersion("104");
		pi.setCreationTime(softwarePackage.getCreationTime());
		pi.setLastModifiedTime(softwarePackage.getCreationTime());

		softwarePackage.setPackageInfo(pi);

		InstallationOption option = newInstallationOption(false, true, InstallationOption.NORMAL);
		softwarePackage.setOptInstallationOption(option);

		return softwarePackage;
	}

	/**
	 * Any package is allowed when the licence covers all products. Otherwise hasCustomizedFeatures
	 * on the numeric type decides whether the SAV-only or the SNAC-only licence check applies, so
	 * appType must be an integer string.
	 */
	private static boolean isLicensed(String appType) {
		// if it is AV package, check SAV license, otherwise check SNAC one
		LicenseObject licenseObject = LicenseObject.getInstance();

		if (!licenseObject.isALLProduct()) {
			boolean isSAVPackage = ClientInstallationFeatureObject.hasCustomizedFeatures(Integer.parseInt(appType));
			return isSAVPackage ? licenseObject.isSAVOnlyProduct() : licenseObject.isSNACOnlyProduct();
		}

		return true;
	}

	/**
	 * Every lookup here uses the same logicobject resource bundle; getLanguageDisplayString passes
	 * language codes to it as keys.
	 */
	private static String getString(String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", key);
	}

	/**
	 * Method returns the package name of this package object, by looking up the
	 * packageInfo. If not found it returns 'default' package name .. standard
	 * package name is 'Symantec AntiVirus.msi'
	 * 
	 * @return
	 */
	public String getPackageName() {
		// The optional name wins; otherwise the default name from the package info is used, or a
		// fixed .msi file name when there is no package info.
		PackageInfo packageInfo = getPackageInfo();
		if (packageInfo == null) {
			return "Symantec AntiVirus.msi";
		}

		// if the package name is there use it
		String pName = packageInfo.getOptPackageName();
		if (pName != null) {
			return pName;
		}

		// if not just return the default package name.
		pName = packageInfo.getDefPackageName();
		return pName;
	}

	/**
	 * Returns the size of the package object after unzipping. This size is
	 * either retrieved from the package info or is assumed to be twice the size
	 * of packageInfo if not explicitly set.
	 * 
	 * @return
	 */
	public long getUnZippedSize() {
		// Example: a stored size of 1000 with no unzipped size gives 2000.
		Long unZippedSize = softwarePackage.getPackageInfo().getOptUnZippedSize();

		if (unZippedSize != null) {
			return unZippedSize.longValue();
		}

		// assumed to be twice the size of zipped file.
		return getSize() * 2;
	}

	/**
	 * Returns the Packages Platform String (Win/Mac)
	 * 
	 * @return
	 */
	public String getPackagePlatformString() {
		// Starts from WIN32BIT, so any exception, such as one from a missing package or package
		// info, leaves that value. An empty optional platform falls back to the default platform
		// type.
		String packagePlatform = "WIN32BIT";
		try {
			packagePlatform = softwarePackage.getPackageInfo().getOptPlatformType();

			if (StringUtilities.isEmpty(packagePlatform)) {
				packagePlatform = softwarePackage.getPackageInfo().getDefPlatformType();
			}
		} catch (Exception ex) {
			packagePlatform = "WIN32BIT";
		}

		return packagePlatform;
	}

	public int getPackageType() {
		// Unboxes the stored type, so both a package and a type must be present.
		return softwarePackage.getPackageInfo().getType();
	}

	/**
	 * Check if it is a Mac SAV or SNAC full installation package.
	 * 
	 * @return
	 */
	public boolean isMacNormalPackage() {
		// True when the platform equals Mac ignoring case and the type is SAV or SNAC, that is 105
		// or 151.
		return ("Mac".equalsIgnoreCase(getPackagePlatformString())
				&& ((SoftwarePackageObject.SAV == getPackageType()) || (SoftwarePackageObject.SNAC == getPackageType())));
	}

	/**
	 * Check if it is a Linux SAV or SNAC full installation package.
	 * 
	 * @return
	 */
	public boolean isLinuxNormalPackage() {
		String packagePlatformString = getPackagePlatformString();
		// Only LINUXRPM and LINUXDPKG count, compared ignoring case; Linux stub platforms are
		// excluded.
		boolean isLinuxPlatform = "LINUXRPM".equalsIgnoreCase(packagePlatformString)
				|| "LINUXDPKG".equalsIgnoreCase(packagePlatformString);
		int packageTypeNum = getPackageType();
		boolean isSavOrSnacPackage = SoftwarePackageObject.SAV == packageTypeNum
				|| SoftwarePackageObject.SNAC == packageTypeNum;
		return isLinuxPlatform && isSavOrSnacPackage;
	}

	/**
	 * Private class to sort by the SequenceNumber, used for Security fix content
	 *
	 */
	private static class SecurityFixContentInfoComparator implements Comparator<SecurityFixContentInfo>, Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(SecurityFixContentInfo securityFixContentInfo1,
				SecurityFixContentInfo securityFixContentInfo2) {
			// The arguments are compared in reverse order, so sorting puts larger sequence numbers
			// first.
			return securityFixContentInfo2.getSequenceNum().compareTo(securityFixContentInfo1.getSequenceNum());
		}
	}

}
