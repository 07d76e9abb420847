/*
 * Wraps one SoftwarePackage configuration record for the console and answers display, size,
 * version and option queries from its PackageInfo, mostly falling back to empty or default values
 * when no record is held. The static checkValidPackage checks an unpacked package folder in a
 * fixed order. It locates sylink.xml, loads setup.ini for version, name and size, then loads
 * setAid.ini for language, type, license, platform and the Lu attributes. Each value is written
 * into the supplied object as it is read, and the first failing check's code is returned.
 * isValidPackage turns that code into a localized message shown in a dialog. The clone methods
 * copy records by writing them to XML bytes and reading them back, then assign fresh GUIDs.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Instance methods depend on the wrapped record in softwarePackage. The static helpers only touch
 * a SoftwarePackageObject passed to them, or none at all.
 */
public class SoftwarePackageObject {

	/**
	 * Package type that gets a per-platform size estimate in getPkgSizeWithoutDefs. Together with
	 * TYPE_SEA it marks the Mac and Linux normal packages.
	 */
	public static final int TYPE_SPA = 105;

	public static final int TYPE_SEA = 151;

	/**
	 * Returned by getTypeInteger when no record is wrapped, so getType yields -1 instead of
	 * failing.
	 */
	private static final int TYPE_UNKNOWN = -1;

	/**
	 * Message pattern with three arguments (type name, version, language), filled in by
	 * getClientPackageDisplayString. It is loaded once when the class initializes.
	 */
	private static final String combinedPackageString = MessageResources
			.getInstance().getString(
					"com.ralrora.scm.console.logicobject.logicobject",
					"SoftwarePackageObject.packageDisplayString"); //$NON-NLS-1$

	/**
	 * Source of the Mac, Linux and Windows prefixes added by getClientPackageDisplayStringType.
	 */
	private final MessageResourcesFile MSG_RES = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject");

	/**
	 * Written by checkValidPackage when setAid.ini has no Language value.
	 */
	public static final String LANGUAGE_ENGLISH = "en_us";

	/**
	 * Key in setup.ini whose value checkValidPackage parses as a long and stores through
	 * setPkgSizeWithoutDefs.
	 */
	public static final String PROP_PKG_SIZE_WITHOUT_DEFS = "PkgSizeWithoutDefs";

	public static final int PACKAGENAME_MAXLENGTH = 128;

	/**
	 * Null after the no-argument constructor. Most accessors test it and return an empty value, 0
	 * or null instead of dereferencing it.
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
		return description == null ? "" : description;
	}

	/**
	 * Parses a decimal type string into PackageInfo, for example "105" stores 105 and returns
	 * true. A missing record, a null string or any exception, such as parsing "abc", gives false.
	 * checkValidPackage relies on that false to report VALID_PACKAGE_NO_TYPE.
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
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Unboxes getTypeInteger, so a missing record shows up here as -1.
	 */
	public int getType() {
		return getTypeInteger();
	}

	public Integer getTypeInteger() {
		if (softwarePackage == null) {
			return TYPE_UNKNOWN;
		}
		return softwarePackage.getPackageInfo().getType();
	}

	public String getVersion() {
		if (softwarePackage == null) {
			return "";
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
	 * @param pkgSize
	 *            Package Size (without definitions)
	 */
	public void setPkgSizeWithoutDefs(long pkgSize) {
		// Also guards against a record without PackageInfo, so callers can set the size before the
		// info exists without failing.
		if (softwarePackage == null || softwarePackage.getPackageInfo() == null) {
			return;
		}
		softwarePackage.getPackageInfo().setOptPkgSizeWithoutDefs(pkgSize);
		return;
	}

	public Long getPkgSizeWithoutDefs() {
		// 1,048,576 bytes. The estimates below work out to 20,971,520 bytes for 20 MB and
		// 314,572,800 bytes for 300 MB.
		final long oneMB = 1024 * 1024;

		if (softwarePackage == null || softwarePackage.getPackageInfo() == null) {
			return null;
		}

		PackageInfo pi = softwarePackage.getPackageInfo();
		// Used as the result when the stored type is null, since the switch is then skipped.
		Long pkgSize = pi.getSize();
		Integer pkgType = pi.getType();
		if (pkgType != null) {
			switch (pkgType) {
			case TYPE_SPA:
				pkgSize = pi.getOptPkgSizeWithoutDefs();
				// A stored 0 counts as unset just like null. Platforms not listed below keep the
				// null or 0 value.
				if (pkgSize == null || pkgSize.equals(0L)) {
					if ("Mac".equals(pi.getOptPlatformType())) {
						pkgSize = (Long) (20 * oneMB);
					} else if ("WIN32BIT".equals(pi
							.getOptPlatformType())) {
						pkgSize = (Long) (300 * oneMB);
					} else if ("WIN64BIT".equals(pi
							.getOptPlatformType())) {
						pkgSize = (Long) (300 * oneMB);
					} else if ("LINUXRPM".equals(pi
							.getOptPlatformType())) {
						pkgSize = (Long) (20 * oneMB);
					} else if ("LINUXDPKG".equals(pi
							.getOptPlatformType())) {
						pkgSize = (Long) (20 * oneMB);
					}
				}
				break;
			default:
				// Every other type reports the full stored size, not a size without definitions.
				pkgSize = pi.getSize();
				break;
			}
		}
		return pkgSize;
	}

	/**
	 * The type name comes from the "SoftwarePackageObject.Type_" key for getType(), and the
	 * language from getLanguageDisplayString. Both need a wrapped record, since
	 * getLanguageDisplayString dereferences it directly.
	 */
	public String getClientPackageDisplayString() {
		String name = getClientPackageDisplayString(getType());
		String version = getVersion();
		String language = getLanguageDisplayString();

		Object obj[] = { name, version, language };
		String combinedName = MessageFormat.format(combinedPackageString, obj);
		return combinedName;
	}

	/**
	 * Needs a wrapped record. "Mac" is matched with exact case, Linux platforms are judged by
	 * ConstantValue.isLinuxPlatform, and anything else, including a null platform, gets the
	 * Windows prefix.
	 */
	public String getClientPackageDisplayStringType() {
		PackageInfo pi = softwarePackage.getPackageInfo();
		String combinedName = getClientPackageDisplayString();
		if ("Mac".equals(pi.getOptPlatformType())) {
			combinedName = MSG_RES
					.getString("CurrentPackageObject.platform.columnHeader.Mac")
					+ " - " + combinedName;
		} else if (ConstantValue.isLinuxPlatform(pi.getOptPlatformType())) {
			combinedName = MSG_RES
					.getString("CurrentPackageObject.platform.columnHeader.Linux")
					+ " - " + combinedName;
		} else {
			combinedName = MSG_RES
					.getString("CurrentPackageObject.platform.columnHeader.Win")
					+ " - " + combinedName;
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
	 * An empty or missing code yields the English label. Otherwise the lower-cased code is looked
	 * up as a resource key, so "EN_US" and "en_us" both read key "en_us".
	 */
	public String getLanguageDisplayString() {

		String lanCode = softwarePackage.getPackageInfo().getOptLanuage();
		if (lanCode == null || lanCode.length() == 0) {
			// No language stored: default to English
			return MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.logicobject.logicobject",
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
	 * Shows the size in MB with at most two fraction digits, followed by the byte count. Both use
	 * the default locale's NumberFormat. For example, 1,572,864 bytes formats as "1.5" MB and
	 * "1,572,864" bytes in an English locale.
	 */
	public String getSizeDisplayString() {
		long size = getSize();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		String str = MessageFormat.format(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.DecimalSizeInMBFollowedByBytes"),
				nf.format(size / (1024.0 * 1024.0)), nf.format(size));
		return str;
	}

	/**
	 * Same MB conversion as getSizeDisplayString, without the byte count.
	 */
	public String getSizeInMB() {
		long size = getSize();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		String str = MessageFormat.format(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.DecimalSizeInMB"), nf
				.format(size / (1024.0 * 1024.0)));
		return str;
	}

	public long getCreationTime() {
		if (softwarePackage == null) {
			return 0;
		}
		return softwarePackage.getCreationTime();
	}

	/**
	 * A time of 0 means unset, either from a missing record or a stored 0, and shows as an empty
	 * string.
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
	 * Same 0-means-unset rule as getCreationTimeDisplayString, applied to PackageInfo's
	 * last-modified time.
	 */
	public String getLastModifiedTimeDisplayString() {
		long time = getLastModifiedTime();
		if (time == 0) {
			return "";
		}
		return UIUtilities.formatDate(time);
	}

	/*
	 * (SPA should have only one ObjReference which points to 'PhysicalFile')
	 */
	public String getPackagePhysicalFileId() {
		// Returns the target id of the first reference that has both target type "PhysicalFile"
		// and name "PackageFileLink". Returns null when there is no PackageInfo or no reference
		// matches.
		PackageInfo pi = getPackageInfo();
		if (pi == null) {
			return null;
		}

		for (int i = 0; i < pi.getObjReferenceCount(); i++) {
			ObjReference obj = pi.getObjReference(i);
			if (obj.getTargetType().equals("PhysicalFile")
					&& obj.getName().equals("PackageFileLink")) {
				return obj.getTargetId();
			}
		}

		return null;
	}

	/*
	 * All physical file ids which are contained in the SPA
	 */
	public ArrayList<String> getPhysicalFileIds() {
		// Collects every PhysicalFile target id in reference order, whatever the reference name.
		// The list is empty when there are none, and the result is null only when there is no
		// PackageInfo.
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
		if (softwarePackage == null)
			return null;
		return softwarePackage.getPackageInfo();
	}

	/**
	 * An explicit OptEnable value wins; when it is null the schema default from getDefEnable
	 * decides.
	 */
	public boolean isInstallationOptionEnabled() {
		InstallationOption option = getInstallationOption();
		if (option == null) {
			return false;
		}
		return option.getOptEnable() == null ? option.getDefEnable() : option
				.getOptEnable();
	}

	public InstallationOption getInstallationOption() {
		if (softwarePackage == null) {
			return null;
		}
		return softwarePackage.getOptInstallationOption();
	}

	/**
	 * Sets only the enable flag, keep-data flag and UI level; every other option field keeps its
	 * freshly constructed value.
	 */
	public static InstallationOption newInstallationOption(boolean enabled,
			boolean isKeepAllDataOnUpgrade, Integer uiLevel) {
		InstallationOption option = new InstallationOption();
		option.setOptEnable(Boolean.valueOf(enabled));
		option.setKeepAllDataOnUpgrade(Boolean
				.valueOf(isKeepAllDataOnUpgrade));
		option.setUserInterfaceLevel(uiLevel);
		return option;
	}

	/**
	 * Builds on the three-argument factory, then wraps each boolean flag in a Boolean and stores
	 * the directory and log file strings as given.
	 */
	public static InstallationOption newInstallationOption(boolean enabled,
			boolean isKeepAllDataOnUpgrade, Integer uiLevel,
			Integer restartSetting, boolean enableInstallDir, String installDir,
			boolean enableCompUnintall, boolean enableInstallLog,
			String installLogFile, boolean enableStartAgent,
			boolean enableStartMenu, boolean isMrCleanEnabled,
			boolean isReducedSizeInstallSpecified) {
		InstallationOption option = newInstallationOption(enabled,
				isKeepAllDataOnUpgrade, uiLevel);
		option.setOptSpecifyInstallationDirectory(Boolean
				.valueOf(enableInstallDir));
		option.setOptInstallationDirectory(installDir);
		option.setOptEnableCompetitiveUninstall(Boolean
				.valueOf(enableCompUnintall));
		option.setOptEnableInstallationLog(Boolean.valueOf(enableInstallLog));
		option.setOptInstallationLogFileName(installLogFile);
		option
				.setOptEnableMrCleanSubMission(Boolean.valueOf(isMrCleanEnabled));
		option
				.setOptStartAgentAfterInstallation(Boolean
						.valueOf(enableStartAgent));

		option.setOptAddProgramIntoStartMenu(Boolean.valueOf(enableStartMenu));

		option.setOptSpecifyReducedInstallSize(Boolean.valueOf(isReducedSizeInstallSpecified));
		return option;
	}

	/**
	 * Deep copy made by writing the option to XML bytes and reading them back. Any failure prints
	 * the stack trace and yields null, which cloneEntity treats as nothing to copy.
	 */
	public InstallationOption cloneInstallationOption() {
		if (softwarePackage == null)
			return null;
		InstallationOption option = softwarePackage.getOptInstallationOption();
		if (option == null)
			return null;

		InstallationOption op = null;
		try {
			op = (InstallationOption) InstallationOption.readXML(option
					.getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return op;
	}

	/**
	 * Same XML round-trip copy as cloneInstallationOption. cloneEntity does not use it and clears
	 * the communication option on its copies instead.
	 */
	public CommunicationOption cloneCommunicationOption() {
		if (softwarePackage == null)
			return null;
		CommunicationOption option = softwarePackage
				.getOptCommunicationOption();
		if (option == null)
			return null;

		CommunicationOption op = null;
		try {
			op = (CommunicationOption) CommunicationOption.readXML(option
					.getBytes());
			return op;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Clone the PackageInfo of the current SoftwarePackageObject
	 * 
	 * @return New copy of PackageInfo
	 */
	public PackageInfo clonePackageInfo() {
		// First tries a full XML round-trip copy. If that fails, it builds a fresh PackageInfo
		// copying only size, unzipped size, type, version, last-modified time, platform and
		// release-notes URL.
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
			ex.printStackTrace();
		}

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

		// Generate new GUIDs for all embedded object references
		for (int i = 0; i < pi.getObjReferenceCount(); i++) {
			ObjReference obj = pi.getObjReference(i);
			obj
					.setTargetId(new com.ralrora.scm.util.GUIDGenerator()
							.getGUIDString());
		}
		return pi;
	}

	/**
	 * Does nothing when either the record or its PackageInfo is missing.
	 * retrieveLuInfoFromProperties calls it only after every required attribute was found.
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
	 * The resource key is built from the number, for example TYPE_SPA reads
	 * "SoftwarePackageObject.Type_105". getTypeDisplayString below reads the parallel ".label."
	 * key.
	 */
	public static String getClientPackageDisplayString(int type) {
		String key = "SoftwarePackageObject.Type_" + type;
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.logicobject.logicobject", key); //$NON-NLS-1$
	}

	public static String getTypeDisplayString(int type) {
		String key = "SoftwarePackageObject.label.Type_" + type;
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.logicobject.logicobject", key); //$NON-NLS-1$
	}

	/**
	 * Uses PackageWorker.isValidDir's codes: 0 is a valid existing folder and 1 a valid
	 * non-existing one. With check_existing only 0 passes; otherwise both 0 and 1 pass.
	 */
	public static boolean isValidDirectory(String dirName,
			boolean check_existing) {
		int result = PackageWorker.isValidDir(dirName);
		if (check_existing) {
			return result == 0;
		} else {
			return result == 0
					|| result == 1;
		}
	}

	/*
	 * return dir validation result. -2 Disk space is not enough -1 Invalid
	 * directory 0 dirName is valid existing folder 1 dirName is valid
	 * non-existing folder
	 */

	public static int checkValidDirAndDiskSpace(String dirName,
			boolean check_existing, long sizeRequired) throws IOException {

		// Returns -1 unless isValidDir gives 0, or gives 1 while check_existing is false.
		int result = PackageWorker.isValidDir(dirName);
		if (check_existing && result != 0) {
			return -1;
		} else {
			if (result != 0
					&& result != 1) {
				return -1;
			}
		}

		String existingDir = dirName;
		// For a folder that does not exist yet, the disk space check runs on the path in the
		// system property existing.parent.dir instead of dirName.
		if (result == 1) {
			Properties properties = System.getProperties();
			existingDir = properties.getProperty("existing.parent.dir");
		}

		// Returns the original 0 or 1 when the space check passes, and -2 otherwise.
		if (NativeCommandUtilities.checkDiskSpaceInConsole(existingDir,
				sizeRequired)) {
			return result;

		}

		return -2;
	}

	/**
	 * Returns true only for VALID_PACKAGE_OK. Any other code is mapped to a localized message,
	 * printed to standard output and shown in a MultiLineMsgBox owned by Manager.getFrame(), and
	 * the method returns false. VALID_PACKAGE_MISSING_LU_INFO and unlisted codes keep the general
	 * file-missing message.
	 */
	public static boolean isValidPackage(String dirName,
			SoftwarePackageObject spo, MacPackageFormatHelper pkgFmtHelper) {
		int result = checkValidPackage(dirName, spo, pkgFmtHelper);
		if (result == VALID_PACKAGE_OK) {
			return true;
		}
		String msg = MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.logicobject.logicobject",
						"SoftwarePackageObject.generalerror.FileMissing");
		switch (result) {
		case VALID_PACKAGE_NO_TYPE:
			msg = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.logicobject.logicobject",
							"SoftwarePackageObject.error.FailedReadPackageTypeinSetAidINI");
			break;
		case VALID_PACKAGE_NO_VERSION:
			msg = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.logicobject.logicobject",
							"SoftwarePackageObject.error.FailedReadVersionInWiAidINI");
			break;
		case VALID_PACKAGE_NOT_SUPPORTED_VERSION:
			msg = MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.logicobject.logicobject",
							"SoftwarePackageObject.error.UnsupportedPackageImportVersion50OrAbove");
			break;
		case VALID_PACKAGE_NO_WIAIDINI:
			msg = MessageFormat
					.format(
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.logicobject.logicobject",
											"SoftwarePackageObject.error.FileMissingOrCorruptedInPackage"),
							String.valueOf("Wiaid.ini"));
			break;
		case VALID_PACKAGE_NO_SETAIDINI:
			msg = MessageFormat
					.format(
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.logicobject.logicobject",
											"SoftwarePackageObject.error.FileMissingOrCorruptedInPackage"),
							String.valueOf("Setaid.ini"));
			break;
		case VALID_PACKAGE_NO_CONFIGXML:
			msg = MessageFormat
					.format(
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.logicobject.logicobject",
											"SoftwarePackageObject.error.FileMissingOrCorruptedInPackage"),
							"sylink.xml");
			break;
		case VALID_PACKAGE_NOT_LICENSED:
			// Uses the type that checkValidPackage stored through setType before the license check
			// ran, so spo must wrap a record with PackageInfo.
			msg = PackageUtil.getLicenseAbsenceMsg(spo.getPackageInfo().getType());
			break;
		case VALID_PACKAGE_MISSING_LU_INFO:
		default:
			break;
		}

		System.out
				.println(">>>>>>>>>>"
						+ MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.logicobject.logicobject",
										"SoftwarePackageObject.title.Error")
						+ "<<<<<<<<<<<<<<<<<<<<<<");
		System.out.println(msg);

		MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.logicobject.logicobject",
								"SoftwarePackageObject.title.Error"));
		optionPane.init(msg, 60, 0, -1);

		optionPane.show();

		return false;
	}

	/**
	 * Result codes of checkValidPackage; isValidPackage maps each one to its error message.
	 */
	public static final int VALID_PACKAGE_OK = 0;

	public static final int VALID_PACKAGE_NO_TYPE = 2;

	public static final int VALID_PACKAGE_NO_VERSION = 3;

	public static final int VALID_PACKAGE_NOT_SUPPORTED_VERSION = 4;

	public static final int VALID_PACKAGE_NO_WIAIDINI = 5;

	public static final int VALID_PACKAGE_NO_SETAIDINI = 6;

	public static final int VALID_PACKAGE_NO_CONFIGXML = 7;

	public static final int VALID_PACKAGE_MISSING_LU_INFO = 8;

	public static final int VALID_PACKAGE_NOT_LICENSED = 9;

	public static int checkValidPackage(String dirName,
			SoftwarePackageObject spo, MacPackageFormatHelper pkgFmtHelper) {
		int retValue = SoftwarePackageObject.VALID_PACKAGE_OK;

		// sylink.xml is searched in dirName, then dirName/Configuration, then the format helper's
		// relative config directory under the original dirName. The folder where it is found
		// becomes dirName, so setup.ini and setAid.ini are read from beside it.
		String ini = dirName + File.separator + "sylink.xml";

		// first, check sylink.xml
		File f = new File(ini);
		if (f.exists() == false) // check in the directory with name
									// "Configuration"
		{
			ini = dirName + File.separator + "Configuration"
					+ File.separator + "sylink.xml";
			f = new File(ini);
			if (f.exists()) {
				dirName = dirName + File.separator + "Configuration";
			} else {
				System.out
						.println("SoftwarePackageObject>> checkValidPackage: Error-> no "
								+ ini + "...");
				// If there's no sylink in the two locations above,
				// check the package format's configuration subdirectory
				if (pkgFmtHelper != null) {
					// This path is built from the unchanged dirName, because dirName only gains
					// "Configuration" when sylink.xml was found there.
					dirName = dirName + File.separator
							+ pkgFmtHelper.getRelativeConfigDirPath();
					ini = dirName + File.separator + "sylink.xml";
					f = new File(ini);
				}
			}
		}

		// With no helper, f still points at the missing Configuration path, so the package is
		// rejected here.
		if (f.exists() == false) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> no "
							+ ini + "...");

			return VALID_PACKAGE_NO_CONFIGXML;
		}

		Properties props = new Properties();

		// Read Setup.ini
		ini = dirName + File.separator + "setup.ini";
		InputStream io = null;
		BufferedInputStream bis = null;
		try {
			io = new FileInputStream(ini);
			bis = new BufferedInputStream(io);
			props.load(bis);
		} catch (Exception ex) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> Failed to read "
							+ ini + "...");
			ex.printStackTrace();
			return VALID_PACKAGE_NO_WIAIDINI;
		} finally {
			IOUtilities.closeInputStream(io);
			IOUtilities.closeInputStream(bis);
		}

		// Check if package contains version
		String version = props.getProperty("ProductVersion");
		if (version == null) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> no version info in "
							+ ini);
			return VALID_PACKAGE_NO_VERSION;
		}

		// Check if it is valid version
		int majorVer = getMajorVersion(version);
		System.out
				.println("SoftwarePackageObject>> checkValidPackage: major version="
						+ majorVer);
		if (majorVer < 1) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> version is invalid in "
							+ ini + ", version=" + version);
			return VALID_PACKAGE_NO_VERSION;
		}

		// Check if the version is supported
		if (getMajorVersion(version) < 5) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> version is NOT supported in "
							+ ini + ", version=" + version);
			return VALID_PACKAGE_NOT_SUPPORTED_VERSION;
		}

		String seqNum = getSequenceNum(version);

		// Check if package build number is valid
		if (StringUtilities.isEmpty(seqNum)) {
			return VALID_PACKAGE_NO_VERSION;
		}
		// Stored only after every version check passes. Values written to spo before a later early
		// return stay on it.
		spo.setVersion(version);

		// Check if package name exists
		String packageName = props.getProperty("PackageName");
		// A missing PackageName is reported with the VALID_PACKAGE_NO_VERSION code, so
		// isValidPackage shows the version message for it.
		if (packageName == null) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> no packageName in "
							+ ini);
			return VALID_PACKAGE_NO_VERSION;
		}

		// Put packageName into SCMPackage object
		spo.setPackageName(packageName);

		// Read PkgSizeWithoutDefs from Setup.ini
		String strPkgSize = props.getProperty(PROP_PKG_SIZE_WITHOUT_DEFS);
		// A non-numeric value is printed and ignored, leaving spo's existing
		// size-without-definitions unchanged; the check continues.
		if (strPkgSize != null) {
			try {
				long pkgSize = Long.parseLong(strPkgSize);
				spo.setPkgSizeWithoutDefs(pkgSize);
			} catch (NumberFormatException e) {
				System.out
						.println("Setup.ini contains invalid value for PkgSizeWithoutDefs: "
								+ strPkgSize);
			}
		}

		// Read setAid.ini
		props = new Properties();
		ini = dirName + File.separator + "setAid.ini";

		try {
			io = new FileInputStream(ini);
			bis = new BufferedInputStream(io);
			props.load(bis);
		} catch (Exception ex) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> Failed to read "
							+ ini + "...");
			ex.printStackTrace();
			return VALID_PACKAGE_NO_SETAIDINI;
		} finally {
			IOUtilities.closeInputStream(io);
			IOUtilities.closeInputStream(bis);
		}

		// Put sequenceNumber into setAid.ini
		props.setProperty("SequenceNumber", "" + seqNum);

		String language = props.getProperty("Language");
		if (language == null || language.length() == 0) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Warning-> no language info in "
							+ ini);

			// A missing or empty Language is a warning only; English is stored and the check
			// continues.
			spo.setLanguage(SoftwarePackageObject.LANGUAGE_ENGLISH);
		} else {
			spo.setLanguage(language);
		}

		String type = props.getProperty("AppType");

		// setType must succeed before isLicensed, because isLicensed parses the same string with
		// Integer.parseInt and would throw on a non-numeric type.
		if (!spo.setType(type)) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> no package type info in "
							+ ini);
			return VALID_PACKAGE_NO_TYPE;
		}

		if (!isLicensed(type)) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> no valid package type info in "
							+ ini);
			return VALID_PACKAGE_NOT_LICENSED;
		}

		System.out
				.println("SoftwarePackageObject>> checkValidPackage: type="
						+ spo.getType() + "("
						+ spo.getTypeDisplayString() + ")");

		// Platform Type
		String platformType = props
				.getProperty("PlatformType");
		// A missing platform is stored as "WIN32BIT" instead of failing the package.
		if (platformType == null || platformType.length() == 0) {
			System.out
					.println("SoftwarePackageObject>> readPackageInfo: Warning-> no platformType info in setAid.ini");
			spo.getPackageInfo().setOptPlatformType(
					"WIN32BIT");
		} else {
			spo.getPackageInfo().setOptPlatformType(platformType);
		}

		// Get release notes URL
		String notesUrl = props.getProperty("Url");
		// The Url value is stored as read, null included.
		spo.getPackageInfo().setOptReleaseNotesUrl(notesUrl);

		// Parse parameters for Lu Info
		retValue = retrieveLuInfoFromProperties(props, spo, ini);

		return retValue;
	}

	/**
	 * 
	 * Method name: setPackageName
	 * 
	 * Description: set package name
	 * 
	 * @param packageName
	 *            void
	 */
	public void setPackageName(String packageName) {
		if (softwarePackage == null) {
			return;
		}
		softwarePackage.getPackageInfo().setOptPackageName(packageName);

	}

	private static int retrieveLuInfoFromProperties(Properties props,
			SoftwarePackageObject spo, String iniName) {
		// Ten required keys. Each one's array index selects its setter in the switch below, so the
		// array and the switch must be changed together.
		String[] luReqAttributes = { "ServerProduct",
				"ServerVersion", "ServerLanguage",
				"ClientProduct", "ClientVersion",
				"ClientLanguage", "ServerMoniker",
				"ClientMoniker", "SequenceNumber",
				"ShortName" };
		String msgPrefix = "SoftwarePackageObject>> retrieveLuInfo: Error-> no ";

		PackageLuInfo luInfo = new PackageLuInfo();

		for (int i = 0; i < luReqAttributes.length; i++) {
			String value = props.getProperty(luReqAttributes[i]);
			// The first missing or empty attribute ends the check. The partly filled PackageLuInfo
			// is then dropped without being stored on spo.
			if ((value == null) || value.equals("")) {
				System.out.println(msgPrefix + luReqAttributes[i] + " in "
						+ iniName);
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

		// Get optional data if present
		String value = props.getProperty("SequenceTag");
		if (value != null && !value.equals("")) {
			luInfo.setOptSequenceTag(value);
		}

		value = props.getProperty("DisplayName");
		if (value != null && !value.equals("")) {
			luInfo.setOptDisplayName(value);
		}

		spo.setPackageLuInfo(luInfo);

		// All attributes Ok
		return VALID_PACKAGE_OK;
	}

	/**
	 * Copies the whole record through XML. If that fails, a new record gets only the name,
	 * creation time and description. Either way the copy gets a new GUID id, the cloned
	 * PackageInfo with fresh reference ids, and the cloned installation option when one exists.
	 * The communication option is always cleared, so the copy has no server list link.
	 */
	public Object cloneEntity() {
		if (null == softwarePackage) {
			return null;
		}

		SoftwarePackage copy = null;

		try {
			copy = (SoftwarePackage) SoftwarePackage.readXML(softwarePackage
					.getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		PackageInfo pi = clonePackageInfo();
		InstallationOption io = cloneInstallationOption();

		if (copy == null) {
			copy = new SoftwarePackage();
			copy
					.setId((new com.ralrora.scm.util.GUIDGenerator())
							.getGUIDString());
			copy.setName(softwarePackage.getName());
			copy.setCreationTime(softwarePackage.getCreationTime());
			copy.setOptDescription(softwarePackage.getOptDescription());
		} else {
			copy
					.setId((new com.ralrora.scm.util.GUIDGenerator())
							.getGUIDString());
		}

		if (pi != null) {
			copy.setPackageInfo(pi);
		}
		if (io != null) {
			copy.setOptInstallationOption(io);
		}
		copy.setOptCommunicationOption(null);

		return copy;
	}

	public String getFolderNameForExport() {
		// For example, a TYPE_SEA package exports into folder "Type_151".
		String dir = "Type_" + getType();
		return dir;
	}

	public String getBuildNumber() {
		if (softwarePackage == null) {
			return null;
		}

		String version = softwarePackage.getPackageInfo().getVersion();
		int index = version.lastIndexOf(".");
		if (index < 0) {
			return null;
		}

		String[] result = version.split("\\.", -1);
		return result[2];
	}

	/**
	 * Returns 0 without a record, otherwise the static parse of the stored version.
	 */
	public int getMajorVersion() {
		if (softwarePackage == null) {
			return 0;
		}
		return getMajorVersion(softwarePackage.getPackageInfo().getVersion());
	}

	/**
	 * This function gets the major version number, for example, for version <i>"9.0.0.104"
	 * </i>, it returns 9 and for <i>"8.1.0.104"</i> it returs 8.
	 * 
	 * @param version
	 *            Version String
	 * @return Major Version
	 */
	public static int getMajorVersion(String version) {
		// A missing dot gives 0, for example "104", the version newSoftwarePackage stores. A
		// non-numeric prefix prints the stack trace and also gives 0, which checkValidPackage
		// rejects as an invalid version.
		if (version == null || version.length() < 1) {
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
			ex.printStackTrace();
		}
		return v;
	}

	/**
	 * When PackageUtil.is121OrAbove is false, the version needs at least four fields and a
	 * non-negative integer third field, which is returned as is. For example, "11.0.6005.562"
	 * yields "6005", while "5.1.2" yields null. Other versions are handled by
	 * PackageUtil.getSequenceNumber.
	 */
	private static String getSequenceNum(String version) {
		String seqNumber = null;

		if (!PackageUtil.is121OrAbove(version)) {
			if (version == null || version.length() < 1) {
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
				int build = Integer.parseInt(seqNumber);
				if (build >= 0) {
					return seqNumber;
				} else {
					return null;
				}
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				return null;
			}
		} else {
			seqNumber = PackageUtil.getSequenceNumber(version);
		}
		return seqNumber;
	}

	/**
	 * Two packages match when their ids are equal; false when either side is null.
	 */
	public boolean equals(SoftwarePackage sp) {
		if (sp == null || softwarePackage == null) {
			return false;
		}

		return sp.getId().equals(softwarePackage.getId());
	}

	/**
	 * Compares the wrapped record's id with the other wrapper's id; false when either is null or
	 * the other wraps nothing.
	 */
	public boolean equals(SoftwarePackageObject spo) {
		if (null == spo || null == softwarePackage) {
			return false;
		}

		return softwarePackage.getId().equals(spo.getId());
	}

	/**
	 * Plain Object identity. The id-based overloads above are chosen only when the argument's
	 * static type is SoftwarePackage or SoftwarePackageObject, so collections compare wrappers by
	 * identity.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public int hashCode() {
		
		return super.hashCode();
	}

	public void setCheckSum(String checkSum) {
		if (softwarePackage == null) {
			return;
		}
		softwarePackage.getPackageInfo().setChecksum(checkSum);
	}

	public String getCheckSum() {
		return softwarePackage == null ? "" : softwarePackage.getPackageInfo()
				.getChecksum();
	}

	/**
	 * A null or empty id gives an option without a reference, for which getServerListId returns
	 * null.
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
		if (softwarePackage == null
				|| softwarePackage.getOptCommunicationOption() == null) {
			return null;
		}
		return softwarePackage.getOptCommunicationOption();
	}

	/**
	 * Follows the communication option to its reference's target id; null at the first missing
	 * link.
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
	 * Creates a record with a new GUID id and server-time creation time. Its PackageInfo has type
	 * 1, size 0, version "104", and equal creation and last-modified times. The installation
	 * option is disabled, keeps data on upgrade and uses the NORMAL UI level.
	 */
	public static SoftwarePackage newSoftwarePackage(String name,
			String description) {
		SoftwarePackage softwarePackage = new SoftwarePackage();

		softwarePackage.setId((new com.ralrora.scm.util.GUIDGenerator())
				.getGUIDString());

		softwarePackage.setName(name);
		softwarePackage.setOptDescription(description);
		softwarePackage
				.setCreationTime(com.ralrora.scm.common.configobject.TimeUtil
						.getServerTime());

		PackageInfo pi = new PackageInfo();
		pi.setType(1);
		pi.setSize(0L);
		pi.setVersion("104");
		pi.setCreationTime(softwarePackage.getCreationTime());
		pi.setLastModifiedTime(softwarePackage.getCreationTime());
		softwarePackage.setPackageInfo(pi);

		InstallationOption option = newInstallationOption(false, true,
				InstallationOption.NORMAL);
		softwarePackage.setOptInstallationOption(option);

		return softwarePackage;
	}

	/**
	 * Checks whether the current license covers the given package type.
	 */
	private static boolean isLicensed(String appType) {
		// When the license is not an ALL product,
		// ClientInstallationFeatureObject.hasCustomizedFeatures on the type decides which
		// single-product license flag must be set. Otherwise every type is accepted.
		LicenseObject licenseObject = LicenseObject.getInstance();

		if (!licenseObject.isALLProduct()) {
			boolean isSAVPackage = ClientInstallationFeatureObject
					.hasCustomizedFeatures(Integer.parseInt(appType));
			return (isSAVPackage ? licenseObject.isSAVOnlyProduct()
					: licenseObject.isSNACOnlyProduct());
		}

		return true;
	}

	/**
	 * Get the message string from the logic object resource file
	 * 
	 * @param key
	 *            (message id)
	 * @return string
	 */
	private static String getString(String key) {
		// Shared resource lookup, used by getLanguageDisplayString for language codes.
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.logicobject.logicobject", key);
	}

	/**
	 * Get package filename. Returns the stored package name, or the default
	 * package name if none is stored.
	 * 
	 * @return Name of the package
	 */
	public String getPackageName() {
		// Falls back to the schema default name, and to a fixed file name when there is no
		// PackageInfo at all.
		PackageInfo packageInfo = getPackageInfo();
		if (packageInfo == null) {
			return "Symantec AntiVirus.msi";
		}
		String pName = packageInfo.getOptPackageName();
		if (pName == null) {
			pName = packageInfo.getDefPackageName();
		}
		return pName;
	}

	/**
	 * Get the un-zipped size of the package.
	 * 
	 * @return Size of the un-zipped package
	 */
	public long getUnZippedSize() {
		// Needs a wrapped record. For example, with no stored unzipped size a 10,000,000-byte
		// package reports 20,000,000.
		Long unZippedSize = softwarePackage.getPackageInfo()
				.getOptUnZippedSize();

		if (unZippedSize != null) {
			return unZippedSize;
		}
		// If not set, estimate the un-zipped size by doubling the zipped size
		return 2L * getSize();
	}

	/**
	 * @return String value of the platform for SPA/SEA, if it's configured.
	 *         Otherwise the default platform type, or "WIN32BIT" if it
	 *         cannot be read
	 */
	public String getPackagePlatformString() {
		// A failure while reading, such as a missing record or PackageInfo, yields "WIN32BIT". An
		// empty optional platform falls back to the schema default.
		String packagePlatform = "WIN32BIT";
		try {
			packagePlatform = softwarePackage.getPackageInfo()
					.getOptPlatformType();
			if (StringUtilities.isEmpty(packagePlatform)) {
				packagePlatform = softwarePackage.getPackageInfo()
						.getDefPlatformType();
			}
		} catch (Exception e) {
			packagePlatform = "WIN32BIT";
		}
		return packagePlatform;
	}

	/**
	 * 
	 * @return the package type number
	 */
	public int getPackageType() {
		// Dereferences the record directly, unlike getType, which returns -1 when there is none.
		return softwarePackage.getPackageInfo().getType();
	}

	/**
	 * 
	 * @return true if the package is an SPA or SEA package for the Mac platform,
	 *         false otherwise
	 */
	public boolean isMacNormalPackage() {
		// Matches "Mac" in any case, whereas getClientPackageDisplayStringType compares with exact
		// case.
		return "Mac"
				.equalsIgnoreCase(getPackagePlatformString())
				&& (TYPE_SPA == getPackageType() || TYPE_SEA == getPackageType());
	}

	/**
	 * Check whether the package is an SPA or SEA package for a Linux platform
	 * (RPM or DPKG)
	 * 
	 * @return true if the package is a Linux package; false otherwise
	 */	
	public boolean isLinuxNormalPackage() {
		String packagePlatformString = getPackagePlatformString();
		// The Linux platform names are compared without regard to case.
		boolean isLinuxPlatform = "LINUXRPM"
				.equalsIgnoreCase(packagePlatformString)
				|| "LINUXDPKG"
						.equalsIgnoreCase(packagePlatformString);
		
		int packageTypeNum = getPackageType();
		// packageTypeNum should be TYPE_SPA or TYPE_SEA
		boolean isSavOrSnacPackage =  (TYPE_SPA == packageTypeNum || TYPE_SEA == packageTypeNum);
		
		return isLinuxPlatform && isSavOrSnacPackage;
	}
	
}
