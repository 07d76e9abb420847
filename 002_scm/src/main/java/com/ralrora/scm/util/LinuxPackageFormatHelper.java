package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class is used for checking whether a new succuessful imported agent
 * package is a Linux package or Windows package
 */
public class LinuxPackageFormatHelper {
	/**
	 * pkgFormat
	 */
	private int pkgFormat; /* 1, RPM package, 2, DEB package, 3, STUB package */

	/**
	 * @return Returns the pkgFormat.
	 */
	public int getPkgFormat() {
		return pkgFormat;
	}

	/**
	 * @param pkgFormat
	 *            The pkgFormat to set.
	 */
	public void setPkgFormat(int pkgFormat) {
		this.pkgFormat = pkgFormat;
	}

	/**
	 * This field is used for configuration directory
	 */
	private String relativeConfigDirPath = null;

	/**
	 * @return Returns the relativeConfigDirPath.
	 */
	public String getRelativeConfigDirPath() {
		return relativeConfigDirPath;
	}

	/**
	 * @param relativeConfigDirPath
	 *            The relativeConfigDirPath to set.
	 */
	public void setRelativeConfigDirPath(String relativeConfigDirPath) {
		this.relativeConfigDirPath = relativeConfigDirPath;
	}

	/**
	 * This field is used for saving the configuration file set directory in
	 * zip file
	 */
	private static final String LINUX_FOLDER_FORMAT_FLAT_CONFIGURATION = "^(Configuration[\\\\|/].*)";

	/**
	 * This field is used for saving the repository file set directory in zip
	 * file
	 */
	private static final String LINUX_FOLDER_FORMAT_FLAT_REPOSITORY = "^(Repository[\\\\|/].*)";

	/**
	 * This field is used for saving the rpm file in zip file
	 */
	public static final String LINUX_PACKAGE_FORMAT_RPM_REG = "^(Repository[\\\\|/].*\\.rpm)";

	/**
	 * This field is used for saving the deb file in zip file
	 */
	public static final String LINUX_PACKAGE_FORMAT_DEB_REG = "^(Repository[\\\\|/].*\\.deb)";

	/**
	 * This field is used for saving the stub installer in zip file
	 */
	public static final String LINUX_PACKAGE_FORMAT_STUB_REG = "^(LinuxInstaller)";

	/**
	 * This constant is used for the RPM package type code
	 */
	public static final int RPM_PACKAGE_CONSTANT = 1;

	/**
	 * This constant is used for the DEB package type code
	 */
	public static final int DEB_PACKAGE_CONSTANT = 2;

	/**
	 * This constant is used for the STUB package type code
	 */
	public static final int STUB_PACKAGE_CONSTANT = 3;

	/**
	 * This constant is used for identficate the error for file type caculation
	 */
	public static final int ERROR_PACKAGE_CONSTANT = -1;

	/**
	 * This field is used for configuration directory in import package
	 */
	public static final String LINUX_RELATIVE_CONFIGURATION_PATH = "Configuration";

	/**
	 * This field is used for repository directory in import package
	 */
	public static final String LINUX_REPOSITORY_PATH = "Repository";

	/**
	 * This field is used for storing the types of supported packages under the
	 * repository folder of Linux import package
	 */
	private static final String[] supportedLinuxPackageFileTypes = { ".rpm",
			".deb" };

	private String srcFilePath = null;

	/**
	 * @return Returns the srcFilePath.
	 */
	public String getSrcFilePath() {
		return srcFilePath;
	}

	/**
	 * @param srcFilePath
	 *            The srcFilePath to set.
	 */
	public void setSrcFilePath(String srcFilePath) {
		this.srcFilePath = srcFilePath;
	}

	/**
	 * Cosntructor method
	 * 
	 * @param String
	 *            srcFile
	 */
	public LinuxPackageFormatHelper(String srcFile) {
		// A null path returns at once, so pkgFormat stays 0, isInvalidPackage stays true and the
		// config, sylink and profile paths stay null.
		if (srcFile == null) {
			return;
		}
		srcFilePath = srcFile;
		// All detection runs here, once; changing srcFilePath later through its setter does not
		// re-run it.
		initialize();
	}

	/**
	 * This method is used for checking whether the input package is a Linux
	 * package
	 * 
	 * @return boolean
	 */
	public boolean isLinuxPackage() {
		// Only RPM and DEB count; a STUB package (3) or an undetected one (0 or -1) returns false.
		if (getPkgFormat() == RPM_PACKAGE_CONSTANT
				|| getPkgFormat() == DEB_PACKAGE_CONSTANT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method is used for checking whether the input package directory is a
	 * Linux package
	 * 
	 * @param String
	 *            srcFile
	 * 
	 * @return boolean
	 */
	public static boolean isDirLinuxPackage(String srcFile) {
		if (srcFile == null) {
			return false;
		}

		File file = new File(srcFile);

		// Only a real directory qualifies; a zip archive path returns false here.
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}

		String insFileDir = srcFile + File.separator
				+ LinuxPackageFormatHelper.LINUX_REPOSITORY_PATH;

		file = new File(insFileDir);

		if (!file.exists()) {
			return false;
		}

		// listFiles() returns null when Repository is not a directory or cannot be read, so both
		// cases return false.
		File[] files = file.listFiles();

		if (null == files) {
			return false;
		}

		for (File f : files) {
			// One file with a supported extension is enough, for example Repository/agent.rpm.
			if (isLinuxInstallFileName(f.getName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * This method is used for checking whether the file name has a supported
	 * Linux package extension
	 * 
	 * @param filename
	 * @return boolean
	 */
	private static boolean isLinuxInstallFileName(String filename) {
		if (filename == null) {
			return false;
		}
		// Only the text after the last dot is compared, case-sensitively: "a.tar.deb" gives ".deb"
		// and matches, "a.RPM" gives ".RPM" and does not.
		int extensionIndex = filename.lastIndexOf(".");
		if (extensionIndex < 0) {
			return false;
		}
		for (String s : supportedLinuxPackageFileTypes) {
			if (filename.substring(extensionIndex).equals(s)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This mehtod is used to clcuate the linux package type, such as rpm, deb
	 * or stub
	 * 
	 * @param srcFile
	 * @return the package type code
	 */
	private static int caculateLinuxPackageType(String srcFile) {
		// Returns -1 for a null path or a missing file; otherwise the type of the last matching
		// entry.
		if (srcFile == null) {
			return ERROR_PACKAGE_CONSTANT;
		}
		File zipFile = new File(srcFile);
		if (!zipFile.exists()) {
			System.out
					.println("LinuxPackageFormatHelper.caculateLinuxPackageType() :: zip File does not exist, file name is "
							+ srcFile);
			return ERROR_PACKAGE_CONSTANT;
		}
		ZipInputStream zis = null;
		int linuxPackageType = ERROR_PACKAGE_CONSTANT;
		try {
			zis = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFile)));
			ZipEntry entry = null;
			Pattern pLinuxRPM = Pattern.compile(
					LINUX_PACKAGE_FORMAT_RPM_REG, Pattern.CASE_INSENSITIVE);
			Pattern pLinuxDEB = Pattern.compile(
					LINUX_PACKAGE_FORMAT_DEB_REG, Pattern.CASE_INSENSITIVE);
			Pattern pLinuxStub = Pattern.compile(
					LINUX_PACKAGE_FORMAT_STUB_REG, Pattern.CASE_INSENSITIVE);
			Matcher mLinuxRPM = null;
			Matcher mLinuxDEB = null;
			Matcher mLinuxStub = null;
			// Every entry is scanned and each match overwrites the result, so the last match wins.
			// For example, Repository/a.rpm followed by LinuxInstaller gives STUB (3).
			while ((entry = zis.getNextEntry()) != null) {
				String entryName = entry.getName();
				mLinuxRPM = pLinuxRPM.matcher(entryName);
				mLinuxDEB = pLinuxDEB.matcher(entryName);
				// matches() needs the whole entry name, so the stub entry must be exactly
				// "LinuxInstaller" at the archive root, in any case. The repository patterns
				// accept either slash after "Repository", so Windows-style entry names also match.
				mLinuxStub = pLinuxStub.matcher(entryName);
				if (mLinuxRPM.matches()) {
					linuxPackageType = RPM_PACKAGE_CONSTANT;
				} else if (mLinuxDEB.matches()) {
					linuxPackageType = DEB_PACKAGE_CONSTANT;
				} else {
					if (mLinuxStub.matches()) {
						linuxPackageType = STUB_PACKAGE_CONSTANT;
					}
				}
			}
		}catch (IOException e) {
			// A read error keeps whatever type was found before it, or -1 if nothing was found.
			System.out
					.println("LinuxPackageFormatHelper.caculateLinuxPackageType() :: Exception while caculate the file linux type, file path is "
							+ srcFile);
			e.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(zis);
		}
		return linuxPackageType;
	}

	/**
	 * Initialize the atrribute in helper. Read the imported package, and check
	 * whether it is valid
	 */
	private void initialize() {

		// Results other than 1, 2 or 3 leave pkgFormat at 0 and the relative config path null.
		int linuxPackageType = caculateLinuxPackageType(srcFilePath);

		if (linuxPackageType == RPM_PACKAGE_CONSTANT
				|| linuxPackageType == DEB_PACKAGE_CONSTANT
				|| linuxPackageType == STUB_PACKAGE_CONSTANT) {
			setPkgFormat(linuxPackageType);
			setRelativeConfigDirPath(LINUX_RELATIVE_CONFIGURATION_PATH);
		}

		// Order matters: initializePackageFormat reads pkgFormat, and setResourcesPaths reads the
		// isInvalidPackage flag that the format check sets.
		initializePackageFormat();
		setResourcesPaths();
	}

	/**
	 * Set the validity of package according pakcage folder structure
	 */
	private void initializePackageFormat() {
		// check Linux package format
		ZipInputStream zipInputStream = null;
		try {
			File linuxZipFile = new File(srcFilePath);
			// A missing or unreadable file throws an IOException here, and the package then stays
			// invalid.
			zipInputStream = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(linuxZipFile)));

			Pattern patternConfiguration = Pattern.compile(
					LINUX_FOLDER_FORMAT_FLAT_CONFIGURATION,
					Pattern.CASE_INSENSITIVE);
			Pattern patternRepository = Pattern.compile(
					LINUX_FOLDER_FORMAT_FLAT_REPOSITORY,
					Pattern.CASE_INSENSITIVE);

			boolean matchPatternConfiguration = false;
			boolean matchPatternRepository = false;

			ZipEntry zipEntry = null;
			// Configuration and Repository entries are looked for in any
			// order.
			while (((zipEntry = zipInputStream.getNextEntry()) != null)
					&& (!matchPatternConfiguration || !matchPatternRepository)) {
				String entryName = zipEntry.getName();
				// Each entry is tested against every pattern not yet matched.
				if (!matchPatternConfiguration) {
					Matcher matcher = patternConfiguration.matcher(entryName);
					if (matcher.matches()) {
						matchPatternConfiguration = true;
					}
				}
				if (!matchPatternRepository) {
					Matcher matcher = patternRepository.matcher(entryName);
					if (matcher.matches()) {
						matchPatternRepository = true;
					}
				}

			}
			// All has found or run out
			if ((matchPatternConfiguration && matchPatternRepository)
					|| pkgFormat == 3) {
				// A stub package (pkgFormat 3) is valid even without Configuration or Repository
				// folders.
				isInvalidPackage = false;
			}
		} catch (IOException e) {
			System.out
					.println("LinuxPackageFormatHelper.checkPackageFormat() :: Exception while reading the Configuration or Repository folder path in "
							+ srcFilePath);
			e.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(zipInputStream);
		}
	}

	/**
	 * Set the resouces paths for later checking use
	 */
	private void setResourcesPaths() {
		if (!isInvalidPackage) {
			// File.separator makes these paths depend on the server OS: "Configuration/sylink.xml"
			// on Linux, "Configuration\sylink.xml" on Windows.
			sylinkFilePath = LINUX_RELATIVE_CONFIGURATION_PATH + File.separator
					+ "sylink.xml";
			profileFilePath = LINUX_RELATIVE_CONFIGURATION_PATH + File.separator
					+ PROFILE_FILE_NAME;
		}
		// A stub package is also marked valid, so these root-level names overwrite the
		// Configuration paths set just above.
		if (pkgFormat == STUB_PACKAGE_CONSTANT) {
			sylinkFilePath = "sylink.xml";
			profileFilePath = PROFILE_FILE_NAME;
		}
	}

	/**
	 * Profile file name
	 */
	private String profileFilePath = null;

	/**
	 * @return String profileFilePath
	 */
	public String getProfileFilePath() {
		return profileFilePath;
	}

	/**
	 * @param String
	 *            profileFilePath
	 */
	public void setProfileFilePath(String profileFilePath) {
		this.profileFilePath = profileFilePath;
	}

	/**
	 * Sylink file name
	 */
	private String sylinkFilePath = null;

	/**
	 * @return the sylinkFilePath
	 */
	public String getSylinkFilePath() {
		return sylinkFilePath;
	}

	/**
	 * @param String
	 *            sylinkFilePath
	 */
	public void setSylinkFilePath(String sylinkFilePath) {
		this.sylinkFilePath = sylinkFilePath;
	}

	/**
	 * Profile file and sylink file located directory name
	 */
	public static final String PROFILE_FILE_AND_SYLINK_FILE_DIR_PATH = "Configuration";

	/**
	 * Profile file name
	 */
	private static final String PROFILE_FILE_NAME = "profile.xml";

	/**
	 * Zip file name
	 */
	public static final String FINAL_ARCHIVE_FILE_NAME = "SymantecEndpointProtection.zip";

	/**
	 * Invalid or Valid Package
	 */
	private boolean isInvalidPackage = true;

	/**
	 * @return boolean - isInvalidPackage
	 */
	public boolean isInvalidPackage() {
		return isInvalidPackage;
	}

	/**
	 * @param boolean
	 *            - isInvalidPackage
	 */
	public void setInvalidPackage(boolean isInvalidPackage) {
		this.isInvalidPackage = isInvalidPackage;
	}
}
