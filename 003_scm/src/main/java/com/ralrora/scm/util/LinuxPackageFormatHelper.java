/*
 * Classifies a zip archive as an RPM or DEB Linux package by its entry names, then checks that it
 * holds both a Configuration and a Repository folder before giving relative paths to its profile
 * and sylink files. The constructor drives everything: initialize reads the archive once for the
 * package type and a second time for the folder layout, so the getters hold their values right
 * after construction. A static check runs a similar test on an unpacked directory instead of an
 * archive.
 */
package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LinuxPackageFormatHelper {
	/**
	 * Anchored at the start and used with matches(), so the whole entry name must fit; the
	 * character class accepts a backslash, a pipe or a slash after Repository, so
	 * "Repository/x/a.rpm" matches and "sub/Repository/a.rpm" does not.
	 */
	public static final String LINUX_PACKAGE_FORMAT_RPM_REG = "^(Repository[\\\\|/].*\\.rpm)";
	public static final String LINUX_PACKAGE_FORMAT_DEB_REG = "^(Repository[\\\\|/].*\\.deb)";
	/**
	 * Codes stored in pkgFormat; a format that is never set stays 0, which isLinuxPackage treats
	 * the same as ERROR_PACKAGE_CONSTANT.
	 */
	public static final int RPM_PACKAGE_CONSTANT = 1;
	public static final int DEB_PACKAGE_CONSTANT = 2;
	public static final int ERROR_PACKAGE_CONSTANT = -1;
	public static final String LINUX_RELATIVE_CONFIGURATION_PATH = "Configuration";
	public static final String LINUX_REPOSITORY_PATH = "Repository";
	private static final String[] supportedLinuxPackageFileTypes = { ".rpm", ".deb" };

	private String srcFilePath = null;

	private int pkgFormat;

	private String relativeConfigDirPath = null;

	public int getPkgFormat() {
		return pkgFormat;
	}

	public void setPkgFormat(int pkgFormat) {
		this.pkgFormat = pkgFormat;
	}

	public String getRelativeConfigDirPath() {
		return relativeConfigDirPath;
	}

	public void setRelativeConfigDirPath(String relativeConfigDirPath) {
		this.relativeConfigDirPath = relativeConfigDirPath;
	}

	/**
	 * A null path returns before initialize, leaving the format at 0, both resource paths null and
	 * the package marked invalid.
	 */
	public LinuxPackageFormatHelper(String srcFile) {
		if (srcFile == null)
			return;
		srcFilePath = srcFile;
		initialize();
	}

	public boolean isLinuxPackage() {
		if ((getPkgFormat() == RPM_PACKAGE_CONSTANT) || (getPkgFormat() == DEB_PACKAGE_CONSTANT)) {
			return true;
		}
		return false;
	}

	/**
	 * Works on an extracted layout: true only when srcFile is an existing directory whose
	 * Repository child directly contains a file with a .rpm or .deb extension; subfolders are not
	 * searched.
	 */
	public static boolean isDirLinuxPackage(String srcFile) {
		if (srcFile == null)
			return false;
		File file = new File(srcFile);
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}
		String insFileDir = srcFile + File.separator + LINUX_REPOSITORY_PATH;
		file = new File(insFileDir);
		if (!file.exists()) {
			return false;
		}
		for (File f : file.listFiles()) {
			if (isLinuxInstallFileName(f.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the text from the last dot onward, case-sensitively: "a.b.rpm" gives ".rpm" and
	 * passes, "A.RPM" gives ".RPM" and fails, and a name with no dot fails.
	 */
	private static boolean isLinuxInstallFileName(String filename) {
		if (filename == null)
			return false;
		int extensionIndex = filename.lastIndexOf(".");
		if (extensionIndex < 0)
			return false;
		for (String s : supportedLinuxPackageFileTypes) {
			if (filename.substring(extensionIndex).equals(s))
				return true;
		}
		return false;
	}

	/**
	 * Reads every entry, and each matching entry overwrites the result, so an archive holding both
	 * kinds reports the kind of its last matching entry in archive order. Returns
	 * ERROR_PACKAGE_CONSTANT when nothing matches, the file is missing or reading fails. Unlike
	 * the file name check, these patterns ignore case.
	 */
	private static int caculateLinuxPackageType(String srcFile) {
		if (srcFile == null)
			return ERROR_PACKAGE_CONSTANT;
		File zipFile = new File(srcFile);
		if (!zipFile.exists()) {
			System.out.println(
					"LinuxPackageFormatHelper.caculateLinuxPackageType() :: zip File does not exist, file name is "
							+ srcFile);
			return ERROR_PACKAGE_CONSTANT;
		}
		ZipInputStream zis = null;
		int linuxPackageType = ERROR_PACKAGE_CONSTANT;
		try {
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			ZipEntry entry = null;
			Pattern pLinuxRPM = Pattern.compile(LINUX_PACKAGE_FORMAT_RPM_REG, Pattern.CASE_INSENSITIVE);
			Pattern pLinuxDEB = Pattern.compile(LINUX_PACKAGE_FORMAT_DEB_REG, Pattern.CASE_INSENSITIVE);
			Matcher mLinuxRPM = null;
			Matcher mLinuxDEB = null;
			while ((entry = zis.getNextEntry()) != null) {
				String entryName = entry.getName();
				mLinuxRPM = pLinuxRPM.matcher(entryName);
				mLinuxDEB = pLinuxDEB.matcher(entryName);
				if (mLinuxRPM.matches()) {
					linuxPackageType = RPM_PACKAGE_CONSTANT;
					continue;
				} else if (mLinuxDEB.matches()) {
					linuxPackageType = DEB_PACKAGE_CONSTANT;
				}
			}

		} catch (IOException e) {
			System.out.println(
					"LinuxPackageFormatHelper.caculateLinuxPackageType() :: Exception while caculate the file linux type, file path is "
							+ srcFile);
			e.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(zis);
		}
		return linuxPackageType;
	}

	/**
	 * Only a recognised type sets the format and the configuration folder; the layout check and
	 * path setup run either way, so a package can be marked valid while having no Linux format.
	 */
	private void initialize() {
		int linuxPackageType = caculateLinuxPackageType(this.srcFilePath);
		if ((linuxPackageType == RPM_PACKAGE_CONSTANT) || (linuxPackageType == DEB_PACKAGE_CONSTANT)) {
			this.setPkgFormat(linuxPackageType);
			this.setRelativeConfigDirPath(LINUX_RELATIVE_CONFIGURATION_PATH);
		}
		initializePackageFormat();
		setResourcesPaths();
	}

	private static final String LINUX_FOLDER_FORMAT_FLAT_REPOSITORY = "^(Repository[\\\\|/].*)";
	private static final String LINUX_FOLDER_FORMAT_FLAT_CONFIGURATION = "^(Configuration[\\\\|/].*)";

	/**
	 * Stops reading once both folder prefixes have been seen; a missing or unreadable file
	 * surfaces as an IOException here and leaves the package invalid.
	 */
	private void initializePackageFormat() {
		ZipInputStream zipInputStream = null;
		try {
			File linuxZipFile = new File(this.srcFilePath);
			zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(linuxZipFile)));
			ZipEntry zipEntry = null;
			Pattern patternConfiguration = Pattern.compile(LINUX_FOLDER_FORMAT_FLAT_CONFIGURATION,
					Pattern.CASE_INSENSITIVE);
			Pattern patternRepository = Pattern.compile(LINUX_FOLDER_FORMAT_FLAT_REPOSITORY, Pattern.CASE_INSENSITIVE);
			boolean matchPatternConfiguration = false;
			boolean matchPatternRepository = false;
			// Configuration and Repository entries are looked for in any order.
			while (((zipEntry = zipInputStream.getNextEntry()) != null)
					&& (!matchPatternConfiguration || !matchPatternRepository)) {
				String entryName = zipEntry.getName();
				if (!matchPatternConfiguration) {
					if (patternConfiguration.matcher(entryName).matches()) {
						matchPatternConfiguration = true;
					}
				}
				if (!matchPatternRepository) {
					if (patternRepository.matcher(entryName).matches()) {
						matchPatternRepository = true;
					}
				}
			}
			if (matchPatternConfiguration && matchPatternRepository) {
				// The package becomes valid only when both folders are found. Any read error
				// leaves it invalid.
				isInvalidPackage = false;
			}

		} catch (IOException e) {
			System.out.println(
					"LinuxPackageFormatHelper.checkPackageFormat() :: Exception while reading the Configuration or Repository folder path in "
							+ this.srcFilePath);
			e.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(zipInputStream);
		}
	}

	/**
	 * Must run after initializePackageFormat, because it reads the validity flag that method sets;
	 * on an invalid package both paths stay null. With "/" as the separator, the profile path
	 * becomes "Configuration/profile.xml".
	 */
	private void setResourcesPaths() {
		if (!isInvalidPackage) {
			this.sylinkFilePath = LINUX_RELATIVE_CONFIGURATION_PATH + File.separator
					+ "sylink.xml";

			this.profileFilePath = LINUX_RELATIVE_CONFIGURATION_PATH + File.separator
					+ PROFILE_FILE_NAME;
		}
	}

	public String getSrcFilePath() {
		return srcFilePath;
	}

	public void setSrcFilePath(String srcFilePath) {
		this.srcFilePath = srcFilePath;
	}

	private static final String PROFILE_FILE_NAME = "profile.xml";

	public static final String PROFILE_FILE_AND_SYLINK_FILE_DIR_PATH = "Configuration";

	public static final String FINAL_ARCHIVE_FILE_NAME = "SymantecEndpointProtection.zip";

	private String profileFilePath = null;

	private String sylinkFilePath = null;

	/**
	 * Starts true and is cleared only by initializePackageFormat, so a package counts as invalid
	 * until its layout is confirmed.
	 */
	private boolean isInvalidPackage = true;

	public String getProfileFilePath() {
		return profileFilePath;
	}

	public void setProfileFilePath(String profileFilePath) {
		this.profileFilePath = profileFilePath;
	}

	public String getSylinkFilePath() {
		return sylinkFilePath;
	}

	public void setSylinkFilePath(String sylinkFilePath) {
		this.sylinkFilePath = sylinkFilePath;
	}

	public boolean isInvalidPackage() {
		return isInvalidPackage;
	}

	public void setInvalidPackage(boolean isInvalidPackage) {
		this.isInvalidPackage = isInvalidPackage;
	}

}
