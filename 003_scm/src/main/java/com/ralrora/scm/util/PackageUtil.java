/*
 * Builds client install packages and edits the configuration files inside them. createPackage
 * copies a source folder to a temp folder, reads setup.ini and setAid.ini into a SoftwarePackage,
 * and unrolls any .cab files with msiexec. It then runs packlist.exe to get a checksum, writes
 * that checksum into setAid.ini, and zips the result into a .dat file beside a .info XML file.
 * Other methods rewrite sylink.xml, setup.ini and setAid.ini through XmlParser and IniFile, and
 * run external tools through RunCommandHandler or ZipUtil. The rest are version and type helpers:
 * they choose feature lists, content categories, folder names and sort order. Every member is
 * static and there is no shared mutable state, apart from the two synchronized IDC update methods.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.action.DownloadFiles;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.util.ini.IniFile;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniRoot;
import com.ralrora.scm.util.ini.IniSection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Only static members and no instance state; the two IDC update methods are synchronized on the
 * class, so concurrent IDC edits run one at a time while every other method may run in parallel on
 * caller-supplied folders.
 */
public class PackageUtil
{
	public static final int PACKAGE_SOURCE_TYPE_SEA = 1;
	public static final int PACKAGE_SOURCE_TYPE_SPA = 2;
	public static final String PACKAGE_SOURCE_DIR = "Packages";
	public static final String APP_REMOVER_DIR = "AppRemover";
	public static final String APP_REMOVER_ZIP = "AppRemover.ZIP";
	/**
	 * Threshold compared through Utility.compareVersion: isCuApplicablePackage and modifySetupIni
	 * accept a version equal to it, while modifySetAidIniSetupIni only unpacks the remover archive
	 * for versions strictly above it.
	 */
	public static final String MIN_VERSION_FOR_APP_REMOVER = "12.1.1031";
	public static final String PACKAGE_SOURCE_DIR_SEA = "SEA";
	public static final String PACKAGE_SOURCE_DIR_SPA = "SPA";

	public static final String LANGUAGE_ENGLISH = "en_us";

	public static final int TYPE_UNKNOWN = -1;

	/**
	 * Values of the AppType key in setAid.ini, which readPackageInfo stores as the package type; a
	 * third type, 300, is tested by literal in the folder-name, zip-name and upgrade helpers
	 * further down.
	 */
	public static final int TYPE_SPA = 105;
	public static final int TYPE_SEA = 151;

	public static final String LABEL_TYPE_UNKNOWN = "N/A";
	public static final String LABEL_TYPE_SPA = "Symantec Protection Agent";
	public static final String LABEL_TYPE_SEA = "Symantec Enforcement Agent";

	public static final String EXE_PACKLIST = "packlist.exe";
	public static final String EXE_PACKAGE_TOOL = "SEPMPackageTool.exe";
	public static final String EXE_PACKAGE_TOOL_WILD_MATCH_CHAR = "*";
	public static final String EXE_PACKAGE_TOOL_SUPPRESS_EXTRACT_CHAR = ":NOEXTRACT";

	public static final String PACKLIST_XML = "packlist.xml";

	public static final int UI_LEVEL_UNKNOWN = -1;
	public static final int UI_LEVEL_NORMAL = 0;
	public static final int UI_LEVEL_UNATTENDED = 1;
	public static final int UI_LEVEL_SILENT = 2;

	public static final String UI_LEVEL_NORMAL_STR = "Normal";
	public static final String UI_LEVEL_UNATTENDED_STR = "Unattended";
	public static final String UI_LEVEL_SILENT_STR = "Silent";

	/**
	 * Single letters written to InstallUserInterfaceLevel in setAid.ini; the NORMAL, UNATTENDED
	 * and SILENT levels map to f, u and s, and any other level is written as an empty string.
	 */
	public static final String UI_LEVEL_NORMAL_VALUESTR = "f";
	public static final String UI_LEVEL_UNATTENDED_VALUESTR = "u";
	public static final String UI_LEVEL_SILENT_VALUESTR = "s";

	/**
	 * Keys of the result map: createPackage stores the checksum read from packlist.xml, and
	 * doUnrollCABFile stores the readable failure text of msiexec.
	 */
	public static final String KEY_ERROR_MESSAGE = "Error_Message";
	public static final String KEY_PACKAGE_CHECKSUM = "PackageChecksum";

	/**
	 * Sentinel returned by the IDC update methods when setup.ini already matches the wanted IDC
	 * state; null means a change was written and any other string is a failure message.
	 */
	public static final String IDC_NO_CHANGE = "NONE";

	// the error codes returned when createPackage() fails.
	public static final int ERROR_COPY = 1;
	public static final int ERROR_READ_SP_INFO = 2;
	public static final int ERROR_GENERATE_PACKLIST = 3;
	public static final int ERROR_MODIFY_SETAID = 4;
	public static final int ERROR_ZIP = 5;
	public static final int ERROR_UNROLL_CAB = 6;

	public static final int MIN_NUMBER_OF_VERSION_FOR_CLIENT_PACKAGE = 2;
	public static final int DEFAULT_NUMBER_OF_VERSION_FOR_CLIENT_PACKAGE = 3;

	public static final String EXE_SSAWRAPPER = "SaSetupWrapper.exe";
	public static final String EXE_SSAWRAPPER_DST = "SsaWrapper.exe";
	public static final String SETUP_EXE = "setup.exe";
	public static final String EXE_SCMHELPER = "ScmHelper.exe";

	public static final String PACKAGE_CACHE_FULL = "FULL";
	public static final String PACKAGE_CACHE_FULL_ZIP = "FULL.ZIP";

	public static final String INSTALL_PACKAGE_TEMP_FULL = "FULL_";
	public static final String INSTALL_PACKAGE_TEMP_FULL_ZIP = "FULL.ZIP_";
	public static final String HI_CONTENT_LIB_ZIP_NAME = "HIDefs.zip";
	public static final String PROFILE_DATA_FILE_NAME = "serdef.dat";

	/**
	 * The self-extractor tool signals success with exit code 1, so runMakeSFX compares against
	 * this instead of the usual zero.
	 */
	private static final int MAKE_SFX_SUCCESS = 1;

	public static final String MAC_EXP_SNAC_ZIP_FILE_NAME = "Symantec Network Access Control.zip";
	public static final String LINUX_EXP_SNAC_ZIP_FILE_NAME = "SymantecNetworkAccessControl.zip";
	public static final String MAC_EXP_SEP_ZIP_FILE_NAME = "Symantec Endpoint Protection.zip";
	public static final String LINUX_EXP_SEP_ZIP_FILE_NAME = "SymantecEndpointProtection.zip";
	/**
	 * Its presence anywhere in the Startup CmdLine of setup.ini means IDC is off; the checks use
	 * indexOf, so the match is exact and case-sensitive.
	 */
	public static final String IDC_DISABLE = "IDCENABLE=0";
	private static final String SNAC_FOLDER_NAME = "snac";
	private static final String SEP_FOLDER_NAME = "sep";
	private static final String SNAC_ON_DEMAND_FOLDER_NAME = "snacondemand";
	private static final String UNKNOWN_FOLDER_NAME = "unknown";

	/**
	 * Results of getCIPVersion, chosen from the first two parts of the LU server version.
	 */
	public static final int CIP_VERSION_11_X = 1;
	public static final int CIP_VERSION_12_1_OR_LATER = 2;
	public static final int CIP_VERSION_OTHER = 3;

	public static final int CHECK_HI_CONTENT_PASS = 0;
	public static final int CHECK_11_X_HI_CONTENT_FAIL = 1;
	public static final int CHECK_12_1_OR_LATER_HI_CONTENT_FAIL = 2;

	private static final String CIP_VERSION_12_1_STR = "12.1";

	public static final String PROFILE_FILE = "serdef.dat";
	public static final String IDS_FILE = "sdi.dat";
	public static final String CONFIG_XML = "sylink.xml";
	public static final String SETAID_INI = "setAid.ini";
	public static final String SETUP_INI = "setup.ini";
	public static final String HI_CONTENT_FILE = "HIDefs.zip";
	public static final String NE_LICENSE = "sep_NE.slf";
	public static final String SEP_COMMUNICATION_UPDATER_FILE_EXE_NAME = "SepCommunicationUpdater.exe";
	public static final String SEP_COMMUNICATION_UPDATER_FILE_ZIP_NAME = "SepCommunicationUpdater.zip";
	/**
	 * Flag strings written into ini properties such as KeepPreviousSetting and ReducedSize.
	 */
	public static final String VALUE_ENABLED = "1";
	public static final String VALUE_DISABLED = "0";
	/**
	 * Section of setAid.ini that holds PackageChecksum and KeepPreviousSetting; every setAid
	 * editor here creates it when it is missing.
	 */
	public static final String SECTION_PREDEFINED_SMC_CONFIG = "PREDEFINED_SMC_CONFIG";
	public static final String KEY_KEEPPREVIOUSSETTING = "KeepPreviousSetting";
	public static final String KEY_REDUCEDSIZE = "ReducedSize";
	public static final String VALUE_REDUCEDSIZE_DEFAULT = "0";
	public static final String PACKAGE_VERSION_SEPARATOR = ".";

	/**
	 * Twenty-one names passed after -ignore to packlist.exe, so that configuration files, license
	 * files and definition archives are left out of the generated listing;
	 * getIgnoreListForPackList exposes the array as a fixed-size list.
	 */
	private static final String IGNORE_FILES_IN_PACKLIST[] =
	{
		PROFILE_FILE, IDS_FILE, CONFIG_XML, SETAID_INI, NE_LICENSE, "sep.slf", "snac.slf", "VDefs.zip", "rvdefs.zip",
		"IronDefs.zip", "IronWLDefs.zip", "IronRevokeDefs.zip", "IDSDefs.zip", "IPSDef.zip", "BashDefs.zip",
		HI_CONTENT_FILE, "VDefHub.zip", "vdefhub.zip", "IDSHub.zip", "SMRDefs.zip", "Contents.info"
	};

	/**
	 * Create a zip file
	 * 
	 * @param sourceDir
	 *            the source directory.
	 * 
	 * @param zipFile
	 *            the zip file.
	 * 
	 * @return true when successful; false when error occurred.
	 */
	public static boolean createZipFile(String sourceDir, File zipFile)
	{
		// Any earlier archive is removed first, and then the whole source tree is zipped; only
		// IOException is turned into false, so other runtime failures from the utilities reach the
		// caller.
		System.out.println("PackageHandler>> createZipFile: Begin... source=" + sourceDir + ", zipFileName="
			+ zipFile.getAbsolutePath());

		try
		{
			// delete the target file if it already exists
			Utility.deleteFile(zipFile.getName());

			// Zip the files
			System.out.println("PackageHandler>> createZipFile: zipping the source dir...");
			// The first argument, -1, is handed through unchanged to ZipUtil.zipData; its meaning
			// is defined there.
			ZipUtil.zipData(-1, sourceDir, zipFile.getAbsolutePath());
		}
		catch (IOException ex)
		{
			System.out.println("PackageHandler>> createZipFile: Exception... ");
			ex.printStackTrace();
			System.out.println("PackageHandler>> createZipFile: Error-> Failed to create a zip file!");
			return false;
		}

		System.out.println("PackageHandler>> createZipFile: Done!");
		return true;
	}

	/**
	 * Create a sem physical file object from info passed in
	 * 
	 * @param physicalFileId
	 *            physical file id.
	 * 
	 * @param physicalFileBinaryDataId
	 *            physical file binary data id.
	 * 
	 * @param physicalFielName
	 *            physical file name.
	 * 
	 * @param name
	 *            name.
	 * 
	 * @param description
	 *            description.
	 * 
	 * @param checksume
	 *            checksum.
	 * 
	 * @return the physical file object.
	 */
	public static PhysicalFile createSemPhysicalFile(String physicalFileId, String physicalFileBinaryDataId,
		String physicalFielName, String name, String description, String checksume)
	{
		// Both timestamps come from separate getServerTime calls, so they can differ slightly; the
		// size is read from disk at the given file name, so that path should point at the real
		// file when this runs.
		PhysicalFile spf = new PhysicalFile();
		spf.setId(physicalFileId);
		spf.setFileLastModifiedTime(TimeUtil.getServerTime());
		spf.setCreationTime(TimeUtil.getServerTime());
		spf.setName(name);
		spf.setFileName(physicalFielName);
		spf.setOptDescription(description);
		spf.setFileChecksum(checksume);
		spf.setFileSize(Utility.getFileSize(physicalFielName));
		// The reference ties this metadata object to the separately stored binary content,
		// identified by physicalFileBinaryDataId, through a fixed link name and target type.
		ObjReference obj = new ObjReference();
		obj.setName("LinkToFileContent");
		obj.setTargetType("ExPhysicalFileStream");
		obj.setTargetId(physicalFileBinaryDataId);
		spf.setObjReference(obj);
		return spf;
	}

	/**
	 * Build a package from a source directory and write its .dat and .info files
	 * 
	 * @param sourcePath
	 *            the package source directory
	 * 
	 * @param packagePath
	 *            the output directory
	 * 
	 * @param packageName
	 *            the output file base name
	 * 
	 * @param exeDir
	 *            the tool directory
	 * 
	 * @param retMap
	 *            receives the package checksum and the error message
	 * 
	 * @return 0 when successful; an error code otherwise.
	 */
	public static int createPackage(String sourcePath, String packagePath, String packageName, String exeDir,
		Map<String, String> retMap) throws IOException
	{
		// A missing or empty source folder returns -1, the same value returned for a
		// ValidationException, so -1 does not tell the two apart; the positive returns 1 to 6
		// equal ERROR_COPY through ERROR_UNROLL_CAB.
		if (!PackageUtil.doesPackageExists(sourcePath))
		{
			System.out.println("PackageHandler>> importPackages: Ignore-> dir of package " + packageName
				+ " doesn't exist or no file in it!!");
			return -1;
		}

		String name = "";
		String description = "";

		// The package starts with an empty name and description; readPackageInfo later sets the
		// display name, and generateSoftwarePackage reads LU data from the original source folder,
		// not from the temp copy.
		SoftwarePackage sp = generateSoftwarePackage(name, description, null, sourcePath);

		// All work happens in a fresh GUID-named folder under java.io.tmpdir, so the source folder
		// is only read; the finally block empties that folder on every exit path, including the
		// error returns.
		String tempDirPath = System.getProperty("java.io.tmpdir");
		if (!tempDirPath.endsWith(File.separator))
			tempDirPath = tempDirPath + File.separator;
		tempDirPath = tempDirPath + GUIDGenerator.getInstance().getGUIDString();

		try
		{
			if (!Utility.copyDir(sourcePath, tempDirPath, true))
			{
				return 1;
			}

			// Needs sylink.xml, setup.ini and setAid.ini in the copy; it fills version, package
			// name, language, type, platform and display name into sp, and a failure returns
			// ERROR_READ_SP_INFO.
			if (!readPackageInfo(new File(tempDirPath), sp))
			{
				return 2;
			}

			// A copy that still holds .cab files is unrolled into its own target subfolder, and
			// every later step uses that subfolder; for example, temp folder /tmp/G with data1.cab
			// gives /tmp/G/target, while a copy without .cab files is used as it is.
			String targetDir = tempDirPath;
			if (!isUnrolledPackage(tempDirPath))
			{
				String srcDir = tempDirPath;
				targetDir = srcDir + File.separator + "target";
				if (!doUnrollCABFile(sp, tempDirPath, targetDir, retMap))
				{
					return 6;
				}
			}
			// Runs with forceRegenerate false, so a valid packlist.xml already in targetDir is
			// reused; on success the checksum has been copied into sp, and it is handed back
			// through retMap before setAid.ini is touched.
			if (!generatePackList(exeDir, sp, targetDir, targetDir, true))
			{
				return 3;
			}
			retMap.put(PackageUtil.KEY_PACKAGE_CHECKSUM, sp.getPackageInfo().getChecksum());

			// setAid.ini must carry the final checksum before zipping, because the archive holds
			// the ini as it stands at this point.
			if (!modifySetAidIni(sp, targetDir, true))
			{
				return 4;
			}

			// The .dat and .info files share packageName as their base name; getZipFile relies on
			// this to find the .dat file from the .info path by swapping the extension.
			File packageZipFile = new File(packagePath + File.separator + packageName + ".dat");
			if (!createZipFile(targetDir, packageZipFile))
			{
				return 5;
			}
			// Sizes are measured after zipping: the .dat file size on disk and the byte total of
			// the unzipped target folder.
			sp.getPackageInfo().setSize(Utility.getFileSize(packagePath + File.separator + packageName + ".dat"));
			sp.getPackageInfo().setOptUnZippedSize(Utility.getDirectorySize(targetDir));

			// The .info file is the XML form of sp, written last so it includes checksum and
			// sizes; an IOException here leaves the method after the finally clean-up, and the
			// .dat file already written stays in place.
			OutputStream fos = new BufferedOutputStream(new FileOutputStream(packagePath
				+ File.separator + packageName + ".info"));
			try
			{
				sp.writeXML(fos);
				fos.flush();
			}
			finally
			{
				fos.close();
			}
		}
		catch (ValidationException e)
		{
			e.printStackTrace();
			return -1;
		}
		finally
		{
			// clear the temp directory
			Utility.emptyDir(tempDirPath, true);
		}

		return 0;
	}

	public static void deletePackageFiles(File sourcePath)
	{
		// Only .info and .dat files directly inside the folder are deleted, and subfolders are
		// kept; a missing folder gives a null listing, which is treated as empty.
		File[] filePackages = sourcePath.listFiles();
		int len = (filePackages == null) ? 0 : filePackages.length;
		for (int i = 0; i < len; i++)
		{
			String fileName = filePackages[i].getName();
			if (fileName.endsWith(".info") || fileName.endsWith(".dat"))
			{
				Utility.delete(filePackages[i]);
			}
		}
	}

	public static boolean doUnrollCABFile(SoftwarePackage sp, String srcDir, String targetDir,
		Map<String, String> outRetMap)
	{
		// Without a package the default MSI name is used; with one, the optional package name from
		// setup.ini wins over the schema default.
		String packageName = "Symantec AntiVirus.msi";
		if (sp != null)
		{
			PackageInfo pInfo = sp.getPackageInfo();
			packageName = pInfo.getOptPackageName();
			if (packageName == null)
			{
				packageName = pInfo.getDefPackageName();
			}
		}
		// msiexec /q /a runs a quiet administrative install, which expands the MSI and its
		// cabinets into TARGETDIR; only that argument carries embedded quotes, so a path with
		// spaces reaches msiexec as one value.
		String cmd[] = new String[5];
		cmd[0] = "msiexec";
		cmd[1] = "/q";
		cmd[2] = "/a";
		cmd[3] = packageName;
		cmd[4] = "TARGETDIR=\"" + targetDir + "\"";
		com.ralrora.scm.util.ICommandHandler comHandler = com.ralrora.scm.util.RunCommandHandler.getInstance();
		try
		{
			// srcDir is the working directory, so the bare MSI file name resolves against the
			// unrolled copy; only exit code 0 counts as success.
			int ret = comHandler.run(cmd, null, new File(srcDir), 0L);
			if (ret == 0)
				return true;
			// On failure the message is the localized error-code text holding the exit code,
			// followed by stderr, or by stdout when stderr is empty.
			StringBuffer sb = new StringBuffer();
			String errorCode = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
				"com.ralrora.scm.common.log.log", "PackageUtil.ErrorCode");
			errorCode = java.text.MessageFormat.format(errorCode, Integer.valueOf(ret));
			sb.append(errorCode);
			String errorMessage = comHandler.getErrorOut();
			if (errorMessage == null || errorMessage.length() == 0)
			{
				errorMessage = comHandler.getNormalOut();
			}
			// Control characters are dropped so the text fits in one map value; for example,
			// "fail\r\n1603" becomes "fail1603".
			for (int i = 0; i < errorMessage.length(); i++)
			{
				if (!Character.isISOControl(errorMessage.charAt(i)))
					sb.append(errorMessage.charAt(i));
			}
			if (outRetMap != null)
			{
				outRetMap.put(KEY_ERROR_MESSAGE, sb.toString());
			}
			return false;
		}
		catch (java.io.IOException e)
		{
			// Both exception paths return false without putting anything into the result map, so
			// callers see no message text in that case.
			e.printStackTrace();
			return false;
		}
		catch (java.lang.InterruptedException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isUnrolledPackage(String srcDir)
	{
		// A missing path or a plain file counts as already unrolled, so doUnrollCABFile is
		// attempted only for a real folder.
		File fSrcDir = new File(srcDir);
		if (!fSrcDir.exists())
			return true;
		if (!fSrcDir.isDirectory())
			return true;
		String allFile[] = fSrcDir.list(new java.io.FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				// The extension test ignores case, so DATA1.CAB also marks the folder as still
				// packed.
				if (name.toLowerCase().endsWith(".cab"))
					return true;
				return false;
			}
		});
		if (allFile == null || allFile.length <= 0)
			return true;
		else
			return false;
	}

	public static SoftwarePackage readSoftwarePackage(String packageInfoFile) throws IOException, ValidationException,
		org.xml.sax.SAXException
		{
		java.io.InputStream is = null;
		try
		{
			is = new java.io.BufferedInputStream(new java.io.FileInputStream(packageInfoFile));
			// The parsed object is given a fresh GUID, so two reads of the same .info file give
			// packages with different ids; Utility.washIds is then applied to the whole object.
			SoftwarePackage sp = (SoftwarePackage) com.ralrora.scm.common.configobject.AbstractSchema.readXML(is);
			sp.setId(Utility.getGUIDString());
			Utility.washIds(sp);
			return sp;
		}
		finally
		{
			// The stream is closed here even when parsing throws.
			IOUtilities.closeInputStream(is);
		}
		}

	/**
	 * return whether the package directory exists and is not empty
	 * 
	 * @param dir
	 *            the directory to check
	 * 
	 * @return true when the directory exists and contains files
	 */
	private static boolean doesPackageExists(String dir)
	{
		// A null or empty path means no package.
		if (dir == null || dir.length() < 1)
			return false;
		File f = new File(dir);
		if (!f.isDirectory() || !f.exists())
			return false;
		// Any entry counts as content, including a subfolder; a null listing from an I/O error
		// counts as empty.
		String[] files = f.list();
		return (files == null || files.length == 0) ? false : true;
	}

	public static boolean generatePackList(String exeDir, SoftwarePackage sp, String packageFullPath,
		String packlistOutputDir, boolean modifyPackageInfoCheckSum)
	{
		// Takes exeDir first; it reaches the six-argument overload through the five-argument one,
		// so forceRegenerate is false and an existing valid packlist.xml is reused.
		if (exeDir == null || exeDir.length() < 1)
		{
			System.out.println("PackageHandler>> generatePackList: Warning-> no exe dir!");
			return false;
		}
		return generatePackList(sp, exeDir, packageFullPath, packlistOutputDir, modifyPackageInfoCheckSum);
	}

	/**
	 * return the package names with full path
	 * 
	 * @param packagePath
	 *            the dir to read from
	 * 
	 * @return the array of package names with full path
	 */
	public static String[] getPackageNames(String packagePath)
	{
		File packageDir = new File(packagePath);
		FilenameFilter filter = new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				File newFile = new File(dir, name);
				// Matches .info case-insensitively on the whole path; the order of the result is
				// that of File.list, which the platform does not define.
				if (newFile.toString().toLowerCase().endsWith(".info"))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		};
		String[] packageNames = packageDir.list(filter);
		String[] fullPathNames = new String[packageNames.length];
		for (int i = 0; i < packageNames.length; i++)
		{
			// Full paths join packagePath and the file name with the platform separator, for
			// example dir plus a.info gives dir/a.info.
			fullPathNames[i] = packagePath + File.separator + packageNames[i];
		}
		return fullPathNames;
	}

	public static SoftwarePackage generateSoftwarePackage(String name, String description, String siteId,
		String sourcePath)
	{
		SoftwarePackage softwarePackage = new SoftwarePackage();

		// set all the property vaule
		softwarePackage.setId(GUIDGenerator.getInstance().getGUIDString());
		softwarePackage.setName(name);
		softwarePackage.setOptDescription(description);
		softwarePackage.setCreationTime(TimeUtil.getServerTime());

		PackageInfo pi = new PackageInfo();

		// Type 1 and version "104" are the starting values; when the package is built through
		// createPackage, readPackageInfo replaces both with the values read from the ini files.
		pi.setType(1);
		pi.setSize(0L);
		pi.setVersion("104");
		pi.setCreationTime(softwarePackage.getCreationTime());
		pi.setLastModifiedTime(softwarePackage.getCreationTime());
		softwarePackage.setPackageInfo(pi);

		// set the optional properties
		InstallationOption option = new InstallationOption();
		// Installation options start disabled, so the setAid and setup editors leave the custom
		// options and CmdLine alone until a caller enables them.
		option.setOptEnable(false);
		option.setKeepAllDataOnUpgrade(true);
		option.setUserInterfaceLevel(InstallationOption.NORMAL);

		softwarePackage.setOptInstallationOption(option);

		// A non-null siteId links the package to that server list through a SemServerListLink
		// reference; null leaves communication options unset.
		if (siteId != null)
		{
			CommunicationOption optionComm = new CommunicationOption();

			ObjReference ref = new ObjReference();
			ref.setName("SemServerListLink");
			ref.setTargetType("SemServerList");
			ref.setTargetId(siteId);

			optionComm.setOptObjReference(ref);
			softwarePackage.setOptCommunicationOption(optionComm);
		}

		// The boolean result is ignored: when setAid.ini or setup.ini lacks LU data, the package
		// is returned without PackageLuInfo.
		PackageUtil.retrieveLuInfoFromProperties(sourcePath, softwarePackage);

		return softwarePackage;
	}

	public static boolean modifyConfigXmlFromZipFile(SemServerList serverList, String preferredGroup,
		String exportPath, String srcFilePath, String outputFilePath, String configFilePath, String packageToolPath,
		String[] file_filter, boolean alwaysConnect, String domainID, PresharedSecret ps, ArrayList<SemSite> sites)
		throws Exception
	{

		File zipFile = new File(srcFilePath);

		// Extracts the filtered files with the package tool ('d') into exportPath; the sylink edit
		// that follows reads configFilePath, so it sees the extracted file only when
		// configFilePath is that folder.
		if (!extractFilesFromZipFile(zipFile.getAbsolutePath(), null, exportPath, file_filter, packageToolPath))
		{
			return false;
		}

		// Signature verification is passed as true and the agent mode as 1, the value later
		// written as PreferredMode.
		return modifyExportConfigXML(preferredGroup, serverList, configFilePath, true, domainID, ps, sites,
			alwaysConnect, 1);
	}

	public static synchronized String updateIDCSettingsInPackageDeltaZip(String zipFilename, File packageFolder,
		File tempFolder, String physicalFileId, String checksum, String pkgEXEDir,
		SoftwarePackage softwarePackage, boolean isIdcEnabled) throws Exception
	{
		boolean changed = false;
		String errorString = null;
		com.ralrora.scm.util.TimeCounter counter = new com.ralrora.scm.util.TimeCounter();
		counter.start();
		boolean successful = true;

		// Only .dax files directly inside packageFolder are processed, one after another, and each
		// call clears and recreates tempFolder.
		String[] deltaFiles = packageFolder.list(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".dax");
			}
		});

		if (deltaFiles != null && deltaFiles.length > 0)
		{
			for (String deltaFile : deltaFiles)
			{
				errorString = updateIDCSettingsInPackageZip(new File(packageFolder, deltaFile).getAbsolutePath(), packageFolder.getAbsolutePath(), tempFolder,
					physicalFileId, checksum, pkgEXEDir, softwarePackage, isIdcEnabled);
				// Results combine as follows: null, NONE, null gives null; NONE, NONE gives NONE;
				// null followed by an error returns that error and skips the remaining files,
				// while files already rewritten stay changed.
				if (errorString == null)
				{
					successful = true;
					changed = true;
				}
				else if (errorString.compareToIgnoreCase(IDC_NO_CHANGE) != 0)
				{
					successful = false;
					break;
				}
				else
				{
					successful = true;
				}
			}
		}

		counter.stop();
		// With no delta files, successful stays true and changed stays false, so the result is
		// IDC_NO_CHANGE.
		if (!successful)
			if (errorString != null)
				return errorString;
			else
				return "Packagetask:updateIDCSettingsInPackageDeltaZip failed.";
		else if (successful && !changed)
			return IDC_NO_CHANGE;
		else
			return null;
	}

	public static synchronized String updateIDCSettingsInPackageZip(String zipFilePath, String packageFolder,
		File tempFolder, String physicalFileId, String checksum, String packageExeToolDir,
		SoftwarePackage softwarePackage, boolean isIdcEnabled) throws Exception
	{
		boolean successful = true;
		boolean changed = false;
		// The package tool path is built from the tool folder and EXE_PACKAGE_TOOL; every ZipUtil
		// call below uses it.
		String packageExeToolpath = packageExeToolDir + File.separator + EXE_PACKAGE_TOOL;

		File setupiniFile = null;
		com.ralrora.scm.util.TimeCounter counter = new com.ralrora.scm.util.TimeCounter();
		counter.start();

		// clean temp folder
		if (tempFolder.exists())
		{
			Utility.deleteDir(tempFolder.getPath());
		}
		if (!tempFolder.mkdirs())
		{
			System.out.println("CHECKSUM DEBUG>>updateIDCSettingsInPackageZip. Fail to create temp folder");
		}

		// prepare files that need to update with given filter
		Set<String> arr = new HashSet<String>();
		// Only setup.ini and packlist.xml are extracted and later written back; the set holds two
		// entries, so the order of the filter array is not fixed.
		arr.add(SETUP_INI);
		arr.add(PACKLIST_XML);
		String[] file_filter = arr.toArray(new String[0]);

		successful = extractFilesFromZipFile(zipFilePath, null, tempFolder.getPath(), file_filter, packageExeToolpath);

		setupiniFile = new File(tempFolder, SETUP_INI);
		// When extraction fails the method reports failure; when it works but there is no
		// setup.ini, nothing changes and IDC_NO_CHANGE is returned.
		if (setupiniFile != null && setupiniFile.exists() && successful)
		{
			// check Setup.ini if it need to change IDC setting
			if (isIDCSetupRequireChange(setupiniFile.getAbsolutePath(), isIdcEnabled))
			{
				// modify the IDC setting in setup.ini
				successful = modifySetupIni(setupiniFile.getAbsolutePath(), isIdcEnabled);
				// changed is set before the edit result is checked, but the write-back below still
				// needs successful to be true, so a failed edit returns the failure message.
				changed = true;
			}
		}

		if (successful && changed)
		{
			// folder's name is lower case
			File fullPath = new File(packageFolder + File.separator + PACKAGE_CACHE_FULL.toLowerCase());
			// The unpacked cache folder "full" next to the archive, when present, also receives
			// the new setup.ini, so the cached copy matches the rewritten archive.
			boolean hasFullFolder = fullPath.exists();
			String destPath = fullPath + File.separator + SETUP_INI;
			// The rebuilt archive is written into tempFolder under the original file name, for
			// example packageFolder/a.dax gives tempFolder/a.dax, and replaces the original only
			// after the tool succeeds.
			String destZip = tempFolder.getAbsolutePath() + File.separator
				+ zipFilePath.substring(zipFilePath.lastIndexOf(File.separator) + 1);

			if (hasFullFolder)
			{
				// copy package file
				Utility.delete(destPath);
				Utility.copyFileNIOTransfer(setupiniFile, new File(destPath));
			}

			String packList = fullPath + File.separator + PACKLIST_XML;
			File remotePackList = new File(packList);
			boolean hasPackList = remotePackList.exists();

			// With a cached packlist.xml, packlist is run on the temp folder; because
			// forceRegenerate is false, an extracted packlist.xml with a readable checksum is
			// reused. Its checksum is stored in softwarePackage, and then the temp listing is
			// replaced by the cached one.
			if (hasPackList)
			{
				// regenerate the package list with the updated setup.ini
				successful = PackageUtil.generatePackList(packageExeToolDir, softwarePackage,
					tempFolder.getPath(), tempFolder.getPath(), true);

				if (successful)
				{
					// replace the local package list with the one from the full folder
					Utility.delete(tempFolder + File.separator + PACKLIST_XML);
					Utility.copyFileNIOTransfer(remotePackList, new File(tempFolder.getAbsolutePath(), PACKLIST_XML));
				}
			}

			// The package tool ('a') adds the two filtered files from the temp folder to destZip.
			successful = putFilesToZipFile(destZip, tempFolder.getAbsolutePath(), tempFolder.getAbsolutePath(),
				file_filter, packageExeToolpath);

			if (successful)
			{
				File newZip = new File(destZip);
				if (newZip.exists())
				{
					// The old archive and its matching .sig file are removed from packageFolder
					// before the new archive is renamed into place under the original path.
					Utility.removeFileFromDir(zipFilePath, packageFolder);
					Utility.removeFileFromDir(zipFilePath + ".sig", packageFolder);
					if (!newZip.renameTo(new File(zipFilePath)))
					{
						System.out
							.println("CHECKSUM DEBUG>>updateIDCSettingsInPackageZip. Fail to rename sig file");
					}
				}
			}
		}
		// On the normal path the temp folder is removed before returning; an exception from a tool
		// call leaves the method before this line.
		Utility.deleteDir(tempFolder.getPath());
		counter.stop();

		if (!successful)
			return "Packagetask:updateIDCSettingsInPackageZip failed.";
		else if (successful && !changed)
			return IDC_NO_CHANGE;
		else
			return null;
	}

	/**
	 * Extracts the filtered files from the zip file with the package tool ('e' operation).
	 */
	public static boolean pullFilesFromZip(String zipFilePath, String working_folder, String output_folder,
		String[] file_filter, String packageToolPath) throws Exception
	{

		// 'e' operation of ZipUtil.runBT; the tool's log lines are collected in the buffer and
		// printed after the run.
		StringBuffer toolLogs = new StringBuffer(); // this is where the execution logs from the tool will be stored.
		boolean result = ZipUtil.runBT('e', zipFilePath, working_folder, output_folder, file_filter, packageToolPath,
			toolLogs);
		System.out.println("ZipUtil: result of tool: " + result);
		System.out.println("ZipUtil: Tool logs after execution: " + toolLogs);
		return result;
	}

	/**
	 * Replaces the filtered files in the zip file with the package tool ('r' operation).
	 */
	public static boolean replaceFilesInZipFile(String zipFilePath, String working_folder, String output_folder,
		String[] file_filter, String packageToolPath) throws Exception
	{

		StringBuffer toolLogs = new StringBuffer(); // this is where the execution logs from the tool will be stored.
		// 'r' operation; unlike the other wrappers, the collected tool log is not printed.
		return ZipUtil.runBT('r', zipFilePath, working_folder, output_folder, file_filter, packageToolPath, toolLogs);

	}

	/**
	 * Extracts the filtered files from the zip file with the package tool ('d' operation).
	 */
	public static boolean extractFilesFromZipFile(String zipFilePath, String working_folder, String output_folder,
		String[] file_filter, String packageToolPath) throws Exception
	{

		StringBuffer toolLogs = new StringBuffer(); // this is where the execution logs from the tool will be stored.
		// 'd' operation; the boolean result of the tool run is returned as it is.
		boolean result = ZipUtil.runBT('d', zipFilePath, working_folder, output_folder, file_filter, packageToolPath,
			toolLogs);
		System.out.println("ZipUtil: result of tool: " + result);
		System.out.println("ZipUtil: Tool logs after execution: " + toolLogs);
		return result;
	}

	/**
	 * Adds the filtered files to the zip file with the package tool ('a' operation).
	 */
	public static boolean putFilesToZipFile(String zipFilePath, String working_folder, String output_folder,
		String[] file_filter, String packageToolPath) throws Exception
	{
		StringBuffer toolLogs = new StringBuffer(); // this is where the execution logs from the tool will be stored.
		// 'a' operation, used to write edited files back into an existing archive.
		boolean result = ZipUtil.runBT('a', zipFilePath, working_folder, output_folder, file_filter, packageToolPath,
			toolLogs);
		System.out.println("ZipUtil: result of tool: " + result);
		System.out.println("ZipUtil: Tool logs after execution: " + toolLogs);
		return result;
	}

	/**
	 * modify the server settings for converting serverList to config.xml steply, this method is extracted from
	 * modifyExportConfigXML method
	 * 
	 * @param doc
	 *            xml document of config.xml
	 * @param domainId
	 *            domainId of server list under domain
	 * @return modified ServerSettings element
	 */
	public static Element modifyServerSettings(Document doc, String domainId)
	{
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("ServerSettings");
		// ServerSettings is looked up from the document root; when it is missing in a new empty
		// document it becomes the root element, since DOM allows only one document element.
		Element elementServerSettings = XmlParser.getElementByPath(listPath, doc);
		if (elementServerSettings == null)
		{
			System.out.println("PackageUtil>> modifyConfigXml: Warning-> add ServerSettings");
			elementServerSettings = doc.createElement("ServerSettings");
			doc.appendChild(elementServerSettings);
		}
		// DomainId is overwritten on every call.
		elementServerSettings.setAttribute("DomainId", domainId);
		return elementServerSettings;
	}

	/**
	 * modify the CommonConf for converting serverList to config.xml steply, this method is extracted from
	 * modifyExportConfigXML method
	 * 
	 * @param doc
	 *            xml document of config.xml
	 * @param elementServerSettings
	 *            ServerSettings element
	 * @return modified CommConf element
	 */
	public static Element modifyCommConf(Document doc, Element elementServerSettings)
	{
		// set <CommConf>
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("CommConf");
		// Gets CommConf under ServerSettings, or creates it, so the later child editors always
		// have a parent element.
		Element elementCommConf = XmlParser.getChildElementByPath(listPath, elementServerSettings);
		if (elementCommConf == null)
		{
			System.out.println("PackageUtil>> modifyConfigXml: Warning-> add CommConf");
			elementCommConf = doc.createElement("CommConf");
			elementServerSettings.appendChild(elementCommConf);
		}
		return elementCommConf;
	}

	/**
	 * modify the Register Client for converting serverList to config.xml steply, this method is extracted from
	 * modifyExportConfigXML method
	 * 
	 * @param doc
	 *            xml document of config.xml
	 * @param elementCommConf
	 *            CommConf element
	 * @param preferredGroup
	 *            string of prefered group
	 * @param agentMode
	 *            agent mode written as PreferredMode
	 * @return modified RegisterClient element
	 */
	public static Element modifyRegisterClient(Document doc, Element elementCommConf, String preferredGroup,
		int agentMode)
	{
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("RegisterClient");
		Element elementRegisterClient = XmlParser.getChildElementByPath(listPath, elementCommConf);
		if (elementRegisterClient == null)
		{
			System.out.println("PackageUtil>> modifyConfigXml: Warning-> add elementRegisterClient");
			elementRegisterClient = doc.createElement("RegisterClient");
			elementCommConf.appendChild(elementRegisterClient);
		}
		// An empty preferredGroup leaves any existing PreferredGroup attribute as it was, while
		// PreferredMode is rewritten every time.
		if (!StringUtilities.isEmpty(preferredGroup))
		{
			elementRegisterClient.setAttribute("PreferredGroup", preferredGroup);
		}
		elementRegisterClient.setAttribute("PreferredMode", String.valueOf(agentMode));

		return elementRegisterClient;
	}

	/**
	 * modify the AgentCommunication for converting serverList to config.xml steply, this method is extracted from
	 * modifyExportConfigXML method
	 * 
	 * @param doc
	 *            xml document of config.xml
	 * @param alwaysConnect
	 *            boolean of the alwaysConnect
	 * @param ps
	 *            preshared secret object
	 * @param elementCommConf
	 *            CommConf element
	 * @return modified AgentCommunication element. It won't return null.
	 */
	public static Element modifyAgentCommunicationSetting(Document doc, boolean alwaysConnect, PresharedSecret ps,
		Element elementCommConf)
	{
		// set <AgentCommunicationSetting>
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("AgentCommunicationSetting");
		Element elementAgentCommunication = XmlParser.getChildElementByPath(listPath, elementCommConf);
		if (elementAgentCommunication == null)
		{
			System.out.println("PackageUtil>> modifyConfigXml: Warning-> add elementAgentCommunication");
			elementAgentCommunication = doc.createElement("AgentCommunicationSetting");
			elementCommConf.appendChild(elementAgentCommunication);
		}
		// AlwaysConnect is written as "1" or "0"; the boolean is unboxed, so null is not a valid
		// argument.
		elementAgentCommunication.setAttribute("AlwaysConnect", (alwaysConnect ? "1" : "0"));

		// set <AgentCommunicationSetting kcs="">
		String kcs = "";
		try
		{
			if (ps != null)
				kcs = ps.getSecretHash();
		}
		catch (Exception ex)
		{
		}
		System.out.println("PackageUtil>> modifyConfigXml: kcs updated");
		elementAgentCommunication.setAttribute("Kcs", kcs);

		// The heartbeat is adjusted only when CommunicationMode is already present. PUSH, in any
		// case and after trimming, sets PushHeartbeatSeconds to 300; any other mode sets
		// PullHeartbeatSeconds to 300, and the other heartbeat attribute keeps its value.
		String mode = elementAgentCommunication.getAttribute("CommunicationMode");
		if (!StringUtilities.isEmpty(mode))
		{
			if ("PUSH".equalsIgnoreCase(mode.trim()))
			{
				elementAgentCommunication.setAttribute("PushHeartbeatSeconds", "300");
			}
			else
			{
				elementAgentCommunication.setAttribute("PullHeartbeatSeconds", "300");
			}
		}
		return elementAgentCommunication;
	}

	/**
	 * modify the serverList part in config.xml, this method is extracted from modifyExportConfigXML method
	 * 
	 * @param doc
	 *            xml document of config.xml
	 * @param serverList
	 *            serverList object
	 * @param signatureVerification
	 *            boolean of if need verify signature
	 * @param elementCommConf
	 *            CommConf element
	 * @return modified ServerList element
	 */
	public static Element modifyServerList(Document doc, SemServerList serverList, Boolean signatureVerification,
		Element elementCommConf)
	{
		// set serverList part
		ArrayList<String> listPath = new ArrayList<String>();
		// Any existing ServerList is removed and rebuilt, so servers from an earlier sylink.xml
		// never survive this call.
		listPath.add("ServerList");
		Element elementServerList = XmlParser.getChildElementByPath(listPath, elementCommConf);
		if (elementServerList != null)
		{
			elementCommConf.removeChild(elementServerList);
		}

		int count = serverList.getSemServerBlockCount();

		elementServerList = doc.createElement("ServerList");
		elementCommConf.appendChild(elementServerList);
		elementServerList.setAttribute("Name", serverList.getName());
		elementServerList.setAttribute("FreezeSmsList", "0");

		// HTTPS ports, CA verification and the Protocol attribute are written only when comm
		// security is HTTPS_ONLY; otherwise servers carry HTTP data only.
		boolean useHttps = false;
		if (serverList.getOptCommSecurity() != null
			&& serverList.getOptCommSecurity().intValue() == SemServerList.HTTPS_ONLY.intValue())
		{
			useHttps = true;
		}

		// Uses the optional verify flag when set and the schema default otherwise; the result is
		// unboxed, so one of the two must be non-null.
		boolean verifyHttps = serverList.getOptVerifyHttpsUrlName() == null ? serverList.getDefVerifyHttpsUrlName()
			: serverList.getOptVerifyHttpsUrlName();
		int index = 0;
		for (int j = 0; j < count; j++)
		{
			SemServerBlock block = serverList.getSemServerBlock(j);
			// A block counts as enabled from its optional flag, or from the default when that is
			// unset; disabled blocks are skipped entirely.
			if (block != null && (block.getOptEnable() == null ? block.getDefEnable().booleanValue() : block
				.getOptEnable().booleanValue()))
			{
				int hostCount = block.getHostAddressCount();
				if (hostCount != 0)
				{
					Element elementServerBlock = doc.createElement("ServerPriorityBlock");
					// The counter grows only for blocks actually written; for example, blocks
					// enabled with 2 hosts, disabled, enabled with 0 hosts, and enabled with 1
					// host give List0 and List1.
					elementServerBlock.setAttribute("Name", "List" + index++);
					elementServerList.appendChild(elementServerBlock);
					for (int k = 0; k < hostCount; k++)
					{
						HostAddress host = block.getHostAddress(k);
						String ip = host.getContent();
						// Hosts with an empty address are skipped, but their block element is
						// still written, so a block whose hosts are all empty becomes an empty
						// ServerPriorityBlock.
						if (ip != null && ip.length() > 0)
						{
							Element elementServer = doc.createElement("Server");
							elementServer.setAttribute("Address", ip);
							if (host.getOptPort() != null)
							{
								elementServer.setAttribute("HttpPort", host.getOptPort().toString());
							}
							if (useHttps)
							{
								if (host.getOptSecurePort() != null)
								{
									elementServer.setAttribute("HttpsPort", host.getOptSecurePort().toString());
								}
								if (verifyHttps)
								{
									elementServer.setAttribute("HttpsVerifyCA", "1");
								}
								elementServer.setAttribute("Protocol", "HTTPS");
							}
							// A null signatureVerification leaves out the VerifySignatures
							// attribute; otherwise it is "1" or "0".
							if (signatureVerification != null)
							{
								if (signatureVerification.booleanValue())
									elementServer.setAttribute("VerifySignatures", "1");
								else
									elementServer.setAttribute("VerifySignatures", "0");
							}
							elementServerBlock.appendChild(elementServer);
						}
					}
				}
			}
		}
		return elementServerList;
	}

	/**
	 * modify the server certificates list part in config.xml, this method is extracted from modifyExportConfigXML
	 * method
	 * 
	 * @param doc
	 *            xml document of config.xml
	 * 
	 * @param sites
	 *            SemSite object list which has server certificates info.
	 * 
	 * @param elementCommConf
	 *            CommConf element
	 * @return modified ServerCertList element
	 */
	public static Element modifyServerCertList(Document doc, ArrayList<SemSite> sites, Element elementCommConf)
	{
		// set ServerCertList in commConf part
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("ServerCertList");
		Element elementServerCertList = XmlParser.getChildElementByPath(listPath, elementCommConf);
		// Like the server list, the certificate list is rebuilt from scratch on each call.
		if (elementServerCertList != null)
		{
			elementCommConf.removeChild(elementServerCertList);
		}
		elementServerCertList = doc.createElement("ServerCertList");
		elementCommConf.appendChild(elementServerCertList);
		// sites must not be null, because the enhanced for loop dereferences it; an empty list
		// gives an empty ServerCertList element.
		for (SemSite site : sites)
		{
			ServerArray serverArray = site.getServerArray();
			for (int i = 0; i < serverArray.getSemServerCount(); i++)
			{
				SemServer server = serverArray.getSemServer(i);
				TransportServerCertificate configCert = server.getOptTransportServerCertificate();
				// Only servers with a transport certificate contribute; the certificate text
				// becomes the element's text node, and DOM escapes it when the file is saved.
				if (configCert != null)
				{
					Element elementCert = doc.createElement("Certificate");
					elementCert.setAttribute("Name", configCert.getCertName());
					Node n = doc.createTextNode(configCert.getContent());
					elementCert.appendChild(n);
					elementServerCertList.appendChild(elementCert);
				}
			}
		}
		return elementServerCertList;
	}

	/**
	 * modify the sylink.xml
	 * 
	 * @param preferredGroup
	 *            the preferredGroup
	 * 
	 * @param serverList
	 *            the serverlist to modify to
	 * 
	 * @param exportPath
	 *            the xml dir
	 * 
	 * @param signatureVerification
	 *            the verification of the signature
	 * 
	 * @param domainId
	 *            the domainId
	 * 
	 * @param ps
	 *            the preshared secrets
	 * 
	 * @param sites
	 *            the site list
	 * 
	 * @param alwaysConnect
	 *            the alwaysConnect
	 * 
	 * @return true when successful; false when failed.
	 */
	public static boolean modifyExportConfigXML(String preferredGroup, SemServerList serverList, String exportPath,
		Boolean signatureVerification, String domainId, PresharedSecret ps, ArrayList<SemSite> sites,
		Boolean alwaysConnect, int agentMode)
	{
		// A null list or a list without blocks returns false before sylink.xml is read or written.
		if (serverList == null || serverList.getSemServerBlockCount() < 1)
		{
			return false;
		}
		String xml = exportPath + File.separator + CONFIG_XML;
		XmlParser parser = new XmlParser();
		Document doc = null;
		// An existing file is parsed and a parse failure returns false; otherwise a new document
		// is started, and both branches then take the document from the parser.
		if ((new File(xml)).exists())
		{
			if (!parser.readXmlFile(xml))
				return false;
		}
		else
		{
			doc = parser.newDocument();
		}
		doc = parser.getDocument();

		// Order matters: ServerSettings must exist before CommConf, and CommConf before the four
		// child editors that attach to it.
		Element elementServerSettings = modifyServerSettings(doc, domainId);
		Element elementCommConf = modifyCommConf(doc, elementServerSettings);

		modifyRegisterClient(doc, elementCommConf, preferredGroup, agentMode);
		modifyAgentCommunicationSetting(doc, alwaysConnect, ps, elementCommConf);
		modifyServerList(doc, serverList, signatureVerification, elementCommConf);
		modifyServerCertList(doc, sites, elementCommConf);

		// save xml
		if (!parser.saveXml(xml))
		{
			return false;
		}

		System.out.println("PackageUtil>> modifySylink: Done! xml=" + xml);
		return true;
	}

	/**
	 * modify the setAid.ini
	 * 
	 * @param sp
	 *            the software package
	 * 
	 * @param exportPath
	 *            the setaid dir
	 * 
	 * @param isModifyInstallationOption
	 *            the installation option
	 * 
	 * @return true when successful; false when failed.
	 */
	public static boolean modifySetAidIni(SoftwarePackage sp, String exportPath, boolean isModifyInstallationOption)
	{
		// Reads SetAid.ini from the given folder; a read failure returns false before anything
		// else is checked.
		String ini = exportPath + File.separator + "SetAid.ini";
		IniFile file = new IniFile();
		if (!file.read(ini))
		{
			System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to read \"" + ini + "\"");
			return false;
		}

		IniSection section = file.getRoot().getSectionByName(SECTION_PREDEFINED_SMC_CONFIG);
		if (section == null)
		{
			section = file.getRoot().addSingleSection(SECTION_PREDEFINED_SMC_CONFIG);
			if (section == null)
			{
				System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve Section "
					+ SECTION_PREDEFINED_SMC_CONFIG + " from \"" + ini + "\"");
				return false;
			}
		}

		// The PackageChecksum property is created when missing, so a later setValue always has a
		// target.
		IniProperty prop = section.getPropertyByName(KEY_PACKAGE_CHECKSUM);
		if (prop == null)
		{
			prop = section.addProperty(KEY_PACKAGE_CHECKSUM, "", true);
			if (prop == null)
			{
				System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve property "
					+ KEY_PACKAGE_CHECKSUM + " from \"" + ini + "\"");
				return false;
			}
		}
		// the checksums of the SEA and packlist.xml are identical
		prop.setValue(sp.getPackageInfo().getChecksum());

		// The custom section is written only when the caller asks for it and the package's
		// installation option is explicitly enabled; an unset flag counts as disabled.
		boolean isInstallOptionEnabled = false;
		InstallationOption io = sp.getOptInstallationOption();
		if (io != null && io.getOptEnable() != null)
		{
			isInstallOptionEnabled = io.getOptEnable().booleanValue();
		}

		if (isModifyInstallationOption && isInstallOptionEnabled)
		{
			// add installation option support
			section = file.getRoot().getSectionByName("CUSTOM_SMC_CONFIG");
			if (section == null)
			{
				section = file.getRoot().addSingleSection("CUSTOM_SMC_CONFIG");
				if (section == null)
				{
					System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve Section "
						+ "CUSTOM_SMC_CONFIG" + " from \"" + ini + "\"");
					return false;
				}
			}

			prop = section.getPropertyByName("InstallUserInterfaceLevel");
			if (prop == null)
			{
				prop = section.addProperty("InstallUserInterfaceLevel", "", true);
				if (prop == null)
				{
					System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve property "
						+ "InstallUserInterfaceLevel" + " from \"" + ini + "\"");
					return false;
				}
			}
			// Maps the UI level to f, u or s through three independent tests; a level matching
			// none of them is written as an empty string.
			String value = "";
			if (io.getUserInterfaceLevel().equals(InstallationOption.NORMAL))
				value = UI_LEVEL_NORMAL_VALUESTR;
			if (io.getUserInterfaceLevel().equals(InstallationOption.UNATTENDED))
				value = UI_LEVEL_UNATTENDED_VALUESTR;
			if (io.getUserInterfaceLevel().equals(InstallationOption.SILENT))
				value = UI_LEVEL_SILENT_VALUESTR;
			prop.setValue(value);

			prop = section.getPropertyByName("KeepPreviousSetting");
			if (prop == null)
			{
				prop = section.addProperty("KeepPreviousSetting", "", true);
				if (prop == null)
				{
					System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve property "
						+ "KeepPreviousSetting" + " from \"" + ini + "\"");
					return false;
				}
			}
			// KeepPreviousSetting is "1" or "0" from keepAllDataOnUpgrade, which is unboxed here
			// and so must be set.
			prop.setValue(io.getKeepAllDataOnUpgrade().booleanValue() ? "1" : "0");
		}

		if (!file.save(ini))
		{
			System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to save \"" + ini + "\"");
			return false;
		}

		System.out.println("PackageHandler>> modifySetAidIni: Done! ini=" + ini);
		return true;
	}

	private static String readPackageChecksum(String packListOutputDir)
	{
		// Reads the Checksum attribute of PackageList/Package in packlist.xml; for example,
		// Package Checksum="AB12" gives "AB12". Every failure returns null, never an empty string.
		String xml = packListOutputDir + File.separator + PACKLIST_XML;
		XmlParser parser = new XmlParser();
		if (!parser.readXmlFile(xml))
		{
			System.out.println("PackageHandler>> readPackageChecksum: Error-> Failed to read " + PACKLIST_XML
				+ " under \"" + packListOutputDir + "\"");
			return null;
		}
		Document doc = parser.getDocument();
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("PackageList");
		listPath.add("Package");
		Element element = XmlParser.getElementByPath(listPath, doc);
		if (element == null)
		{
			System.out
				.println("PackageHandler>> readPackageChecksum: Error-> The format of "
					+ PACKLIST_XML
					+ " is invalid under \"" + packListOutputDir + "\": Missing PackageList/Package");
			return null;
		}
		String value = element.getAttribute("Checksum");
		if (value == null || value.length() < 1)
		{
			System.out.println("PackageHandler>> readPackageChecksum: Error-> Failed to read the "
				+ "package checksum from " + PACKLIST_XML + " under \"" + packListOutputDir
				+ "\"");
			return null;
		}
		return value;
	}

	/**
	 * read package info: checks that sylink.xml exists, reads version and package name from setup.ini, language,
	 * type and platform from setAid.ini. It modifies the properties of software package at runtime.
	 * 
	 * @param packageDir
	 *            the package dir
	 * @param sp
	 *            the software package
	 * @return true when successful, false when error occurred.
	 */
	public static boolean readPackageInfo(File packageDir, SoftwarePackage sp)
	{
		// verify that packageDir is a valid package directory
		File f = new File(packageDir, CONFIG_XML);
		// The presence of sylink.xml is the test that packageDir holds a package at all.
		if (!f.exists())
		{
			System.out.println("PackageHandler>> readPackageInfo: Error-> no " + CONFIG_XML + "...");
			return false;
		}

		// read setup.ini
		java.util.Properties props = new java.util.Properties();
		java.io.InputStream io = null;
		try
		{
			// setup.ini is loaded as java Properties, so keys are found without regard to ini
			// sections, a later duplicate key wins, and bytes are read as ISO 8859-1.
			io = new BufferedInputStream(new FileInputStream(new File(packageDir, SETUP_INI)));
			props.load(io);
		}
		catch (Exception ex)
		{
			System.out.println("PackageHandler>> readPackageInfo: Error-> Failed to read " + SETUP_INI);
			ex.printStackTrace();
			return false;
		}
		finally
		{
			IOUtilities.closeInputStream(io);
		}

		// ProductVersion and PackageName are required; a missing key returns false, but the values
		// set before the failure stay in sp.
		String version = props.getProperty("ProductVersion");
		if (version == null)
		{
			System.out.println("PackageHandler>> readPackageInfo: Error-> no version info in " + SETUP_INI);
			return false;
		}
		sp.getPackageInfo().setVersion(version);

		String packageName = props.getProperty("PackageName");
		if (packageName == null)
		{
			System.out.println("PackageHandler>> readPackageInfo: Error-> no packageName in " + SETUP_INI);
			return false;
		}
		sp.getPackageInfo().setOptPackageName(packageName);

		// read the package size without definitions; only a positive value is stored
		String strPkgSizeWithoutDefs = props.getProperty("PkgSizeWithoutDefs");
		// Only a positive numeric PkgSizeWithoutDefs is stored; zero, negative or non-numeric
		// values are skipped, and the last case is logged without failing.
		if ((strPkgSizeWithoutDefs != null) && (strPkgSizeWithoutDefs.length() > 0))
		{
			try
			{
				long pkgSizeWODefs = Long.parseLong(strPkgSizeWithoutDefs);
				if (pkgSizeWODefs > 0L)
				{
					sp.getPackageInfo().setOptPkgSizeWithoutDefs(pkgSizeWODefs);
				}
			}
			catch (NumberFormatException e)
			{
				System.out.println("Setup.ini contains invalid value for PkgSizeWithoutDefs: " + strPkgSizeWithoutDefs);
			}
		}

		// read setAid.ini
		props.clear();
		java.io.InputStream iniIs = null;
		java.io.Reader reader = null;
		try
		{
			// setAid.ini is read through a Reader with the platform default charset, unlike
			// setup.ini above.
			iniIs = new FileInputStream(new File(packageDir, SETAID_INI));
			reader = new java.io.InputStreamReader(iniIs);
			props.load(reader);
		}
		catch (Exception ex)
		{
			System.out.println("PackageHandler>> readPackageInfo: Error-> Failed to read " + SETAID_INI);
			ex.printStackTrace();
			return false;
		}
		finally
		{
			IOUtilities.closeReader(reader);
			IOUtilities.closeInputStream(iniIs);
		}

		// A missing or empty Language falls back to en_us.
		String language = props.getProperty("Language");
		if (language == null || language.length() == 0)
		{
			System.out.println("PackageHandler>> readPackageInfo: Warning-> no language info in " + SETAID_INI);
			sp.getPackageInfo().setOptLanuage(LANGUAGE_ENGLISH);
		}
		else
		{
			sp.getPackageInfo().setOptLanuage(language);
		}

		// AppType is required: null or non-numeric text makes parseInt throw, and that returns
		// false.
		String type = props.getProperty("AppType");
		try
		{
			int t = Integer.parseInt(type);
			sp.getPackageInfo().setType(t);
		}
		catch (Exception ex)
		{
			System.out.println("PackageHandler>> readPackageInfo: Error-> no package type info in " + SETAID_INI);
			return false;
		}

		// A missing or empty PlatformType stores WIN32BIT in the package info.
		String platformType = props.getProperty("PlatformType");
		if (platformType == null || platformType.length() == 0)
		{
			System.out.println("PackageHandler>> readPackageInfo: Warning-> no platformType info in " + SETAID_INI);
			sp.getPackageInfo().setOptPlatformType("WIN32BIT");
		}
		else
		{
			sp.getPackageInfo().setOptPlatformType(platformType);
		}

		String notesUrl = props.getProperty("Url");
		sp.getPackageInfo().setOptReleaseNotesUrl(notesUrl);

		// set the package name from the type, version and platform
		String format_str = MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			"PackageUtil.PackageNameFormat");
		Object[] obj = new Object[3];
		obj[0] = getTypeDisplayString(sp.getPackageInfo().getType());
		obj[1] = version;
		obj[2] = platformType;
		String name = MessageFormat.format(format_str, obj);
		sp.setName(name);

		return true;
	}

	private static String getTypeDisplayString(int type)
	{
		// The resource key is built by appending the numeric type, for example 151 gives
		// PackageUtil.PackageType_151.
		String dis = "";
		dis = MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			"PackageUtil.PackageType_" + type);
		return dis;
	}

	/**
	 * retrieve the LU info from the property file setAid.ini and the version from setup.ini
	 * 
	 * @param sourcePath
	 *            the source path
	 * 
	 * @param sp
	 *            the software package
	 * 
	 * @return true when successful; false when error occurred.
	 */
	public static boolean retrieveLuInfoFromProperties(String sourcePath, SoftwarePackage sp)
	{
		// The ten required keys are listed in a fixed order, and the switch below sets them by
		// position, so reordering this array means reordering the cases.
		String luReqAttributes[] =
		{
			"ServerProduct", "ServerVersion", "ServerLanguage", "ClientProduct", "ClientVersion", "ClientLanguage",
			"ServerMoniker", "ClientMoniker", "SequenceNumber", "ShortName"
		};

		// read setAid.ini
		java.util.Properties props = new java.util.Properties();
		String iniName = sourcePath + File.separator + SETAID_INI;
		java.io.InputStream is = null;
		java.io.Reader reader = null;
		try
		{
			is = new java.io.FileInputStream(iniName);
			reader = new java.io.InputStreamReader(is);
			props.load(reader);
		}
		catch (Exception ex)
		{
			System.out.println("SoftwarePackageObject>> checkValidPackage: Error-> Failed to read " + iniName
				+ "...");
			ex.printStackTrace();
			return false;
		}
		finally
		{
			IOUtilities.closeReader(reader);
			IOUtilities.closeInputStream(is);
		}

		String msgPrefix = "SoftwarePackageObject>> retrieveLuInfo: Error-> no ";
		// set the values
		PackageLuInfo luInfo = new PackageLuInfo();
		// The first missing or empty key aborts the method, and sp is left without LU info.
		for (int i = 0; i < luReqAttributes.length; i++)
		{
			String value = props.getProperty(luReqAttributes[i]);
			if (value == null || value.equals(""))
			{
				System.out.println(msgPrefix + luReqAttributes[i] + " in " + iniName);
				return false;
			}
			switch (i)
			{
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
			default:
				break;
			}
		}

		// OPTIONAL PROPERTIES

		String value = props.getProperty("SequenceTag");
		if (value != null && !value.equals(""))
			luInfo.setOptSequenceTag(value);

		value = props.getProperty("DisplayName");
		if (value != null && !value.equals(""))
			luInfo.setOptDisplayName(value);

		// setup.ini is read again, this time with IniFile, so ProductVersion must be under the
		// Startup section here.
		String setupIniFileName = sourcePath + File.separator + SETUP_INI;
		IniFile iniFile = new IniFile();

		if (!iniFile.read(setupIniFileName))
		{
			return false;
		}

		IniSection section = iniFile.getRoot().getSectionByName("Startup");
		if (section == null)
		{
			return false;
		}

		IniProperty prop = section.getPropertyByName("ProductVersion");
		if (prop == null)
		{
			return false;
		}

		String version = prop.getValue();
		// The split limit -1 keeps trailing empty parts, and at least four parts are required;
		// "12.1.2000" alone fails.
		String[] result = version.split("\\.", -1);
		if (result.length < 4)
		{
			return false;
		}

		// The SequenceNumber read from setAid.ini is replaced by the third version part, for
		// example 11.0.5002.333 gives 5002; for 12.1 or later it is replaced again by
		// getSequenceNumber, for example 12.1.2000.0 gives 201394128.
		luInfo.setSequenceNumber(result[2]);

		if (is121OrAbove(version))
		{

			luInfo.setSequenceNumber(getSequenceNumber(version));

		}

		// put the LU Info into the software package
		PackageInfo pkgInfo = sp.getPackageInfo();
		// LU info is attached only after every check has passed.
		pkgInfo.setOptPackageLuInfo(luInfo);

		return true;
	}

	/**
	 * checks if software package version is 12.1 or above
	 * 
	 * @param :
	 *            String srcVersion
	 * @return : boolean
	 */
	public static boolean is121OrAbove(String srcVersion)
	{
		// Compares the first two dotted parts: 12.1 and 12.3 give true, 13.0 gives true through
		// the major-only test, and 12.0 or 11.5 give false.
		boolean is121orAbove = false;
		String srcMajor = null;
		String srcMinor = null;

		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(srcVersion, ".");
		if (tokenizer.hasMoreTokens())
		{
			srcMajor = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens())
		{
			srcMinor = tokenizer.nextToken();
		}

		if (srcMajor != null && srcMinor != null)
		{
			// A non-numeric part makes parseInt throw NumberFormatException to the caller; fewer
			// than two parts give false.
			int srcMajorint = Integer.parseInt(srcMajor);
			int srcMinorint = Integer.parseInt(srcMinor);

			if (srcMajorint >= 12 && srcMinorint >= 1)
			{
				is121orAbove = true;
			}
			else if (srcMajorint > 12)
			{
				is121orAbove = true;
			}
			return is121orAbove;

		}

		return false;
	}

	/**
	 * computes sequence number
	 * 
	 * @param : String
	 *            srcVersion
	 * @return : String
	 */
	public static String getSequenceNumber(String srcVersion)
	{
		// Packs major, minor and maintenance as (major << 24) | (minor << 16) | maintenance; for
		// example, 12.1.2000 gives 201326592 + 65536 + 2000 = 201394128. The fields stay separate
		// only while minor is below 256 and maintenance below 65536.
		String srcMajor = null;
		String srcMinor = null;
		String maintenance = null;

		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(srcVersion, ".");
		if (tokenizer.hasMoreTokens())
		{
			srcMajor = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens())
		{
			srcMinor = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens())
		{
			maintenance = tokenizer.nextToken();
		}

		return (String.valueOf((Long.parseLong(srcMajor) << 24) | (Long.parseLong(srcMinor) << 16)
			| (Long.parseLong(maintenance))));

	}

	/**
	 * get zip file name from info file name
	 * 
	 * @param infoFile
	 *            the info file name
	 * 
	 * @return the zip file path
	 */
	public static String getZipFile(String infoFile)
	{
		// Swaps the text after the last dot for .dat, for example /p/pkg.info gives /p/pkg.dat,
		// and returns it only when that file exists; otherwise it returns null.
		File packageFile = new File(infoFile);
		String fullPath = packageFile.getAbsolutePath();
		int pos = fullPath.lastIndexOf(".");
		if (pos != -1)
		{
			String datFile = fullPath.substring(0, pos) + ".dat";
			if ((new File(datFile)).exists())
			{
				return datFile;
			}
		}
		return null;
	}

	public static List<String> getIgnoreListForPackList()
	{
		// Arrays.asList gives a fixed-size view backed by the static array: add or remove throw,
		// and set would change the shared array.
		return java.util.Arrays.asList(IGNORE_FILES_IN_PACKLIST);
	}

	/**
	 * generate the pack list
	 * 
	 * @param softwarePackage
	 *            - the software package
	 * @param packListExePath
	 *            - the packlist.exe path
	 * @param packageFullPath
	 *            - path of the extracted package
	 * @param packlistOutputDir
	 *            - directory to contain output packlist.xml
	 * @param modifyPackageInfoCheckSum
	 *            - whether the checksum needs to be updated to the parameter sp
	 * @return - false if the generating of packlist fails
	 */
	public static boolean generatePackList(SoftwarePackage softwarePackage, String packListExePath,
		String packageFullPath, String packlistOutputDir, boolean modifyPackageInfoCheckSum)
	{
		// Delegates with forceRegenerate false, so an existing valid packlist.xml is read instead
		// of being regenerated.
		return generatePackList(softwarePackage, packListExePath, packageFullPath, packlistOutputDir,
			modifyPackageInfoCheckSum, false);
	}

	/**
	 * generate the pack list
	 * 
	 * @param softwarePackage
	 *            - the software package
	 * @param packListExePath
	 *            - the packlist.exe path
	 * @param packageFullPath
	 *            - path of the extracted package
	 * @param packlistOutputDir
	 *            - directory to contain output packlist.xml
	 * @param modifyPackageInfoCheckSum
	 *            - whether the checksum needs to be updated to the parameter sp
	 * @param forceRegenerate
	 *            - true to bypass the process checking existing packlist.xml. false to read existing packlist.xml
	 * @return - false if the generating of packlist fails
	 */
	public static boolean generatePackList(SoftwarePackage softwarePackage, String packListExePath,
		String packageFullPath, String packlistOutputDir, boolean modifyPackageInfoCheckSum, boolean forceRegenerate)
	{
		// Without a tool folder nothing is run and false is returned.
		if (packListExePath == null || packListExePath.length() < 1)
		{
			System.out.println("PackageHandler>> generatePackList: Warning-> no exe dir!");
			return false;
		}

		// The build number is the third version part, for example 12.1.2000.0 gives 2000; it is
		// passed to packlist.exe after -b.
		String buildNumber = getBuildNumber(softwarePackage);
		if (buildNumber == null || buildNumber.length() < 1)
		{
			System.out
				.println("PackageHandler>> generatePackList: Error-> Failed to retrieve the build number of the package.");
			return false;
		}

		System.out.println("PackageHandler>> generatePackList: buildnumber=" + buildNumber);

		boolean result = false;
		// Exceptions from runPacklist are printed and counted as failure.
		try
		{
			result = PackageUtil.runPacklist(packListExePath, packageFullPath, packlistOutputDir, buildNumber,
				PackageUtil.getIgnoreListForPackList(), forceRegenerate);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// The checksum is copied into the package only when requested; an unreadable or empty
		// checksum turns a successful run into false.
		if (result)
		{
			if (modifyPackageInfoCheckSum)
			{
				String checksum = readPackageChecksum(packlistOutputDir);
				if (checksum == null || checksum.length() < 1)
				{
					result = false;
				}
				else
				{
					System.out.println("PackageHandler>> generatePackList: checksum=" + checksum);
					// modify sp
					softwarePackage.getPackageInfo().setChecksum(checksum);
				}
			}
		}
		else
		{
			System.out.println("PackageHandler>> generatePackList: Error-> Failed to generate " + PACKLIST_XML
				+ " under " + packageFullPath + "!");
		}
		return result;
	}

	/**
	 * generate the pack list
	 * 
	 * @param packListExePath
	 *            - the packlist.exe path
	 * @param packageBuildNumber
	 *            - the build number of the package
	 * @param packageFullPath
	 *            - path of the extracted package
	 * @param packlistOutputDir
	 *            - directory to contain output packlist.xml
	 * @param modifyPackageInfoCheckSum
	 *            - whether the checksum needs to be read from the generated packlist
	 * @return - the package checksum, or null if it is not read or the generating of packlist fails
	 */
	public static String generatePackList(String packListExePath, String packageBuildNumber, String packageFullPath,
		String packlistOutputDir, boolean modifyPackageInfoCheckSum)
	{
		// Returns the checksum, or null when the run failed or no checksum was requested, so null
		// alone does not tell these cases apart; the tool folder is not validated here.
		String packageChecksum = null;
		boolean result = false;
		try
		{
			// Uses the five-argument runPacklist, so an existing valid listing is reused.
			result = PackageUtil.runPacklist(packListExePath, packageFullPath, packlistOutputDir,
				packageBuildNumber, PackageUtil.getIgnoreListForPackList());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (result)
		{
			if (modifyPackageInfoCheckSum)
			{
				packageChecksum = PackageUtil.readPackageChecksum(packlistOutputDir);
				System.out.println("Utility>> generatePackList: checksum=" + packageChecksum);
			}
		}
		else
			System.out.println("Utility>> generatePackList: Fail to generate packlist");

		return packageChecksum;
	}

	/**
	 * Gets the build number.
	 * 
	 * @param softwarePackage
	 *            the software package
	 * 
	 * @return the build number
	 */
	public static String getBuildNumber(SoftwarePackage softwarePackage)
	{
		// Returns null for a null package or a version without any dot; otherwise it returns the
		// third dotted part, which needs at least three parts.
		if (softwarePackage == null)
			return null;

		String version = softwarePackage.getPackageInfo().getVersion();
		int index = version.lastIndexOf(".");
		if (index < 0)
			return null;
		String[] result = version.split("\\.", -1); // needs to parse version info
		return result[2];
	}

	/**
	 * Writes the reboot options into the given ini section.
	 * 
	 * @param prop
	 * @param section
	 *            the section to write into
	 * @param rebootOpts
	 *            the reboot options
	 * @return the section
	 */
	public static IniSection writeRebootOpts(IniProperty prop, IniSection section, RebootOptions rebootOpts)
	{

		// Each value takes the optional setting when present and the schema default otherwise.
		String promptUserStr = null;
		if (rebootOpts.getOptPromptUser() != null)
		{
			promptUserStr = rebootOpts.getOptPromptUser().toString();
		}
		else
		{
			promptUserStr = rebootOpts.getDefPromptUser().toString();
		}

		String promptMessage = "";
		if (rebootOpts.getOptPromptMessage() != null)
		{
			promptMessage = rebootOpts.getOptPromptMessage();
			// Newlines are turned into the two characters backslash and n, so the message stays on
			// one ini line; for example, "Save\nNow" becomes Save\nNow written literally.
			promptMessage = promptMessage.replaceAll("\n", "\\\\n");
		}

		// The enum value getters may throw; CLIENT, LATER, TODAY and COUNTDOWN are used when they
		// throw or return null.
		String rebootMethodStr = "CLIENT";
		try
		{
			rebootMethodStr = rebootOpts.getOptRebootMethodValue();
		}
		catch (Exception ve)
		{
			ve.printStackTrace();
		}
		if (rebootMethodStr == null)
		{
			rebootMethodStr = "CLIENT";
		}

		// These Integer and Boolean values are turned into text below without null checks, so each
		// needs either an optional value or a default.
		Integer maxSnoozeCount = (rebootOpts.getOptMaxSnoozeCount() == null) ? rebootOpts.getDefMaxSnoozeCount()
			: rebootOpts.getOptMaxSnoozeCount();

		Integer snoozeInterval = (rebootOpts.getOptSnoozeInterval() == null) ? rebootOpts.getDefSnoozeInterval()
			: rebootOpts.getOptSnoozeInterval();

		Integer displayTimeout = (rebootOpts.getOptDisplayTimeout() == null) ? rebootOpts.getDefDisplayTimeout()
			: rebootOpts.getOptDisplayTimeout();

		String rebootScheduleStr = "LATER";
		try
		{
			rebootScheduleStr = rebootOpts.getOptRebootScheduleValue();
		}
		catch (Exception ve)
		{
			ve.printStackTrace();
		}
		if (rebootScheduleStr == null)
		{
			rebootScheduleStr = "LATER";
		}

		String rebootDayStr = "TODAY";
		try
		{
			rebootDayStr = rebootOpts.getOptRebootDayValue();
		}
		catch (Exception ve)
		{
			ve.printStackTrace();
		}
		if (rebootDayStr == null)
		{
			rebootDayStr = "TODAY";
		}

		Integer rebootMinutes = (rebootOpts.getOptRebootMinutes() == null) ? rebootOpts.getDefRebootMinutes()
			: rebootOpts.getOptRebootMinutes();

		Boolean rebootRandomize = (rebootOpts.getOptRandomize() == null) ? rebootOpts.getDefRandomize()
			: rebootOpts.getOptRandomize();

		Integer rebootRandomizeHours = (rebootOpts.getOptRandomizeHours() == null) ? rebootOpts.getDefRandomizeHours()
			: rebootOpts.getOptRandomizeHours();

		String promptTypeStr = "COUNTDOWN";
		try
		{
			promptTypeStr = rebootOpts.getOptPromptTypeValue();
		}
		catch (Exception ve)
		{
			ve.printStackTrace();
		}
		if (promptTypeStr == null)
		{
			promptTypeStr = "COUNTDOWN";
		}

		Integer countdown = (rebootOpts.getOptCountdown() == null) ? rebootOpts.getDefCountdown() : rebootOpts
			.getOptCountdown();

		Boolean hardReboot = (rebootOpts.getOptHardReboot() == null) ? rebootOpts.getDefHardReboot() : rebootOpts
			.getOptHardReboot();

		Boolean autoReboot = (rebootOpts.getOptAutoReboot() == null) ? rebootOpts.getDefAutoReboot() : rebootOpts
			.getOptAutoReboot();

		// A HashMap is used, so properties that are newly added to the section appear in no fixed
		// order.
		java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
		map.put("RebootPromptUser", promptUserStr);
		map.put("RebootPromptMessage", promptMessage);
		map.put("RebootMethod", rebootMethodStr);
		map.put("RebootMaxSnoozeCount", maxSnoozeCount.toString());
		map.put("SnoozeInterval", snoozeInterval.toString());
		map.put("RebootDisplayTimeout", displayTimeout.toString());
		map.put("RebootSchedule", rebootScheduleStr);
		map.put("RebootDay", rebootDayStr);
		map.put("RebootMinutes", rebootMinutes.toString());
		map.put("RebootRandomize", rebootRandomize.toString());
		map.put("RebootRandomizeHours", rebootRandomizeHours.toString());
		map.put("PromptType", promptTypeStr);
		map.put("Countdown", countdown.toString());
		map.put("HardReboot", hardReboot.toString());
		map.put("AutoReboot", autoReboot.toString());

		// Existing keys are updated in place and missing ones are appended; a failed add is only
		// logged, and the section is still returned.
		for (java.util.Map.Entry<String, String> mEntry : map.entrySet())
		{
			String key = mEntry.getKey();
			String value = mEntry.getValue();
			IniProperty propTemp = section.getPropertyByName(key);
			if (propTemp == null)
			{
				propTemp = section.addProperty(key, value, true);
				if (propTemp == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve RebootOption <"
						+ key + ">");
				}
			}
			else
			{
				propTemp.setValue(value);
			}
		}
		return section;
	}

	public static boolean modifySetAidIniMac(String setAidIniDirPath, boolean keepAllDataOnUpgrade)
	{
		// Touches only KeepPreviousSetting in the predefined section, and saves the file when the
		// edit succeeds.
		String ini = setAidIniDirPath + File.separator + SETAID_INI;
		IniFile file = new IniFile();
		if (!file.read(ini))
		{
			System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to read the file of " + SETAID_INI);
			return false;
		}

		IniSection section = file.getRoot().getSectionByName(SECTION_PREDEFINED_SMC_CONFIG);
		if (section == null)
		{
			section = file.getRoot().addSingleSection(SECTION_PREDEFINED_SMC_CONFIG);
			if (section == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ SECTION_PREDEFINED_SMC_CONFIG + ">");
				return false;
			}
		}
		IniProperty prop = section.getPropertyByName(KEY_KEEPPREVIOUSSETTING);
		if (prop == null)
		{
			prop = section.addProperty(KEY_KEEPPREVIOUSSETTING, "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ KEY_KEEPPREVIOUSSETTING + ">");
				return false;
			}
		}
		prop.setValue(keepAllDataOnUpgrade ? VALUE_ENABLED : VALUE_DISABLED);
		if (!file.save(ini))
		{
			System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to save \"" + ini + "\"");
			return false;
		}
		System.out.println("PackageUtil>> modifySetAidIni: Done! ini=" + ini);
		return true;
	}

	private static boolean modifySetAidIni(String packageChecksum, InstallationOption installationOption,
		ClientInstallationFeatures clientFeature, boolean toBuildFeatures, String exportPath,
		boolean isModifyInstallationOption, boolean isLuRunEnabled, RebootOptions rebootOpts, String version)
	{
		// All edits are kept in memory and saved once at the end, so any false return before that
		// leaves the file on disk unchanged.
		String ini = exportPath + File.separator + SETAID_INI;
		IniFile file = new IniFile();
		if (!file.read(ini))
		{
			System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to read the file of " + SETAID_INI);
			return false;
		}

		IniSection section = file.getRoot().getSectionByName(SECTION_PREDEFINED_SMC_CONFIG);
		if (section == null)
		{
			section = file.getRoot().addSingleSection(SECTION_PREDEFINED_SMC_CONFIG);
			if (section == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ SECTION_PREDEFINED_SMC_CONFIG + ">");
				return false;
			}
		}
		IniProperty prop = section.getPropertyByName(KEY_PACKAGE_CHECKSUM);
		if (prop == null)
		{
			prop = section.addProperty(KEY_PACKAGE_CHECKSUM, "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ KEY_PACKAGE_CHECKSUM + ">");
				return false;
			}
		}
		// A null or empty checksum keeps the existing value; a property created just above then
		// stays empty.
		if (packageChecksum != null && !packageChecksum.equals(""))
		{
			prop.setValue(packageChecksum);
		}

		// When an option object is present, its enable flag is unboxed and so must be set.
		boolean isEnabled = false;
		if (installationOption != null)
		{
			isEnabled = installationOption.getOptEnable().booleanValue();
		}

		if (isModifyInstallationOption && isEnabled)
		{
			// add installation option support
			section = file.getRoot().getSectionByName("CUSTOM_SMC_CONFIG");
			if (section == null)
			{
				section = file.getRoot().addSingleSection("CUSTOM_SMC_CONFIG");
				if (section == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
						+ "CUSTOM_SMC_CONFIG" + ">");
					return false;
				}
			}

			prop = section.getPropertyByName("InstallUserInterfaceLevel");
			if (prop == null)
			{
				prop = section.addProperty("InstallUserInterfaceLevel", "", true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
						+ "InstallUserInterfaceLevel" + ">");
					return false;
				}
			}
			prop.setValue(getUserInterfaceLevelValueStringForIni(installationOption));

			prop = section.getPropertyByName("KeepPreviousSetting");
			if (prop == null)
			{
				prop = section.addProperty("KeepPreviousSetting", "", true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
						+ "KeepPreviousSetting" + ">");
					return false;
				}
			}
			prop.setValue(getKeepAllDataOnUpgradeValueStringForIni(installationOption));

			prop = section.getPropertyByName("DestinationDirectory");
			if (prop == null)
			{
				prop = section.addProperty("DestinationDirectory", "", true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
						+ "DestinationDirectory" + ">");
					return false;
				}
			}
			// DestinationDirectory is cleared to an empty string when no folder is specified, so
			// an earlier path does not remain.
			prop.setValue(isInstallDirEnabled(installationOption) ? getInstallDir(installationOption) : "");

			prop = section.getPropertyByName("InstallationLogDir");
			if (prop == null)
			{
				prop = section.addProperty("InstallationLogDir", "", true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
						+ "InstallationLogDir" + ">");
					return false;
				}
			}
			prop.setValue(isInstallLogEnabled(installationOption) ? getInstallLogFile(installationOption) : "");

			prop = section.getPropertyByName("LaunchIt");
			if (prop == null)
			{
				prop = section.addProperty("LaunchIt", "", true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <" + "LaunchIt"
						+ ">");
					return false;
				}
			}
			prop.setValue(isStartAgentEnabled(installationOption) ? "1" : "0");

			prop = section.getPropertyByName("OptOutRepSubmission");
			if (prop == null)
			{
				// This property is created with "0" and false as the third argument, unlike the
				// others; setValue right after sets the real value.
				prop = section.addProperty("OptOutRepSubmission", "0", false);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
						+ "OptOutRepSubmission" + ">");
					return false;
				}
			}
			// Inverted mapping: when submission is enabled, the opt-out flag is "0", and when
			// disabled it is "1".
			prop.setValue(isMrCleanOptionEnabled(installationOption) ? "0" : "1");

			prop = section.getPropertyByName("AddProgramIntoStartMenu");
			if (prop == null)
			{
				prop = section.addProperty("AddProgramIntoStartMenu", "", true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
						+ "AddProgramIntoStartMenu" + ">");
					return false;
				}
			}
			prop.setValue(isStartMenuEnabled(installationOption) ? "1" : "0");

			prop = section.getPropertyByName("UIRebootMode");
			if (prop == null)
			{
				prop = section.addProperty("UIRebootMode", "", true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
						+ "UIRebootMode" + ">");
					return false;
				}
			}
			// The restart setting maps PROMPT_WHEN_RESTART, ASK_FOR_RESTART, SILENT_RESTART and
			// DO_NOTHING to "0" through "3"; any other value falls back to "0".
			int restart = getRestartSetting(installationOption);
			if (restart == InstallationOption.PROMPT_WHEN_RESTART.intValue())
			{
				prop.setValue("0");
			}
			else if (restart == InstallationOption.ASK_FOR_RESTART.intValue())
			{
				prop.setValue("1");
			}
			else if (restart == InstallationOption.SILENT_RESTART.intValue())
			{
				prop.setValue("2");
			}
			else if (restart == InstallationOption.DO_NOTHING.intValue())
			{
				prop.setValue("3");
			}
			else
			{ // use default
				prop.setValue("0");
			}

			// write default ReducedSize into setaid.ini
			prop = section.getPropertyByName(KEY_REDUCEDSIZE);
			if (prop == null)
			{
				// ReducedSize is created with the default "0" and then set from the option, "1"
				// when a reduced install size is specified.
				prop = section.addProperty(KEY_REDUCEDSIZE, VALUE_REDUCEDSIZE_DEFAULT, true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetAidIni: Failed to add ReducedSize default value");
					return false;
				}
			}
			prop.setValue(isReducedInstallSizeSpecified(installationOption) ? VALUE_ENABLED : VALUE_DISABLED);

			// Reboot options are required once installation options are being written; without
			// them the method returns false and nothing is saved.
			if (rebootOpts == null)
			{ // PromptUser - on failed
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve RebootOption <"
					+ "PromptUser>");
				return false;
			}

			// Reboot keys go into the same CUSTOM_SMC_CONFIG section.
			section = writeRebootOpts(prop, section, rebootOpts);
			if (section == null)
			{
				return false;
			}
		}
		// Feature selection is written only on request; version here is the bucketed feature-set
		// version chosen by the caller.
		if (toBuildFeatures)
		{
			buildSAVFeatureList(file, clientFeature, version);
		}
		// CONNECT_LU_SERVER in LU_CONFIG is written whether or not installation options are
		// enabled.
		section = file.getRoot().getSectionByName("LU_CONFIG");
		if (section == null)
		{
			section = file.getRoot().addSingleSection("LU_CONFIG");
			if (section == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <LU_CONFIG>");
				return false;
			}
		}
		prop = section.getPropertyByName("CONNECT_LU_SERVER");
		if (prop == null)
		{
			prop = section.addProperty("CONNECT_LU_SERVER", isLuRunEnabled ? "1" : "0", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <" + "LU_RUN" + ">");
				return false;
			}
		}
		else
		{
			prop.setValue(isLuRunEnabled ? "1" : "0");
		}
		if (!file.save(ini))
		{
			System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to save \"" + ini + "\"");
			return false;
		}

		System.out.println("PackageUtil>> modifySetAidIni: Done! ini=" + ini);
		return true;
	}

	// Writes install options into the setaid.ini file
	public static boolean saveInstallOptions(IniFile file, String ini, InstallationOption installationOption)
	{

		// Writes the same install keys as modifySetAidIni without ReducedSize or reboot options,
		// and also sets the AppRemover Enable flag; the caller passes an IniFile it has already
		// read, and ini is where it is saved.
		IniSection section = file.getRoot().getSectionByName("CUSTOM_SMC_CONFIG");
		if (section == null)
		{
			section = file.getRoot().addSingleSection("CUSTOM_SMC_CONFIG");
			if (section == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <" + "CUSTOM_SMC_CONFIG"
					+ ">");
				return false;
			}
		}

		IniProperty prop = section.getPropertyByName("InstallUserInterfaceLevel");
		if (prop == null)
		{
			prop = section.addProperty("InstallUserInterfaceLevel", "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ "InstallUserInterfaceLevel" + ">");
				return false;
			}
		}
		prop.setValue(getUserInterfaceLevelValueStringForIni(installationOption));

		prop = section.getPropertyByName("KeepPreviousSetting");
		if (prop == null)
		{
			prop = section.addProperty("KeepPreviousSetting", "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ "KeepPreviousSetting" + ">");
				return false;
			}
		}
		prop.setValue(getKeepAllDataOnUpgradeValueStringForIni(installationOption));

		prop = section.getPropertyByName("DestinationDirectory");
		if (prop == null)
		{
			prop = section.addProperty("DestinationDirectory", "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ "DestinationDirectory" + ">");
				return false;
			}
		}
		prop.setValue(isInstallDirEnabled(installationOption) ? getInstallDir(installationOption) : "");

		prop = section.getPropertyByName("InstallationLogDir");
		if (prop == null)
		{
			prop = section.addProperty("InstallationLogDir", "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ "InstallationLogDir" + ">");
				return false;
			}
		}
		prop.setValue(isInstallLogEnabled(installationOption) ? getInstallLogFile(installationOption) : "");

		prop = section.getPropertyByName("LaunchIt");
		if (prop == null)
		{
			prop = section.addProperty("LaunchIt", "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <" + "LaunchIt" + ">");
				return false;
			}
		}
		prop.setValue(isStartAgentEnabled(installationOption) ? "1" : "0");

		prop = section.getPropertyByName("OptOutRepSubmission");
		if (prop == null)
		{
			prop = section.addProperty("OptOutRepSubmission", "0", false);
			if (prop == null)
			{
				System.out
					.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <" + "OptOutRepSubmission" + ">");
				return false;
			}
		}
		prop.setValue(isMrCleanOptionEnabled(installationOption) ? "0" : "1");

		prop = section.getPropertyByName("AddProgramIntoStartMenu");
		if (prop == null)
		{
			prop = section.addProperty("AddProgramIntoStartMenu", "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ "AddProgramIntoStartMenu" + ">");
				return false;
			}
		}
		prop.setValue(isStartMenuEnabled(installationOption) ? "1" : "0");

		prop = section.getPropertyByName("UIRebootMode");
		if (prop == null)
		{
			prop = section.addProperty("UIRebootMode", "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <" + "UIRebootMode" + ">");
				return false;
			}
		}
		int restart = getRestartSetting(installationOption);
		if (restart == InstallationOption.PROMPT_WHEN_RESTART.intValue())
		{
			prop.setValue("0");
		}
		else if (restart == InstallationOption.ASK_FOR_RESTART.intValue())
		{
			prop.setValue("1");
		}
		else if (restart == InstallationOption.SILENT_RESTART.intValue())
		{
			prop.setValue("2");
		}
		else if (restart == InstallationOption.DO_NOTHING.intValue())
		{
			prop.setValue("3");
		}
		else
		{ // use default
			prop.setValue("0");
		}

		section = file.getRoot().getSectionByName("AppRemover");
		if (section == null)
		{
			section = file.getRoot().addSingleSection("AppRemover");
			if (section == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <" + "AppRemover" + ">");
				return false;
			}
		}
		prop = section.getPropertyByName("Enable");
		if (prop == null)
		{
			prop = section.addProperty("Enable", "", true);
			if (prop == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <" + "Enable" + ">");
				return false;
			}
		}
		prop.setValue(isUnInstallEnabled(installationOption) ? "1" : "0");

		if (!file.save(ini))
		{
			System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to save \"" + ini + "\"");
			return false;
		}

		return true;
	}

	public static String readPackageChecksumfromSetaidIni(String exportPath)
	{
		// Returns an empty string, never null, when the file, section or property is missing.
		String packageChecksum = "";
		String ini = exportPath + File.separator + SETAID_INI;
		IniFile file = new IniFile();
		if (!file.read(ini))
		{
			System.out
				.println("PackageUtil>> readPackageChecksumfromSetaidIni: Error-> Failed to read the file of "
					+ SETAID_INI);
			return packageChecksum;
		}

		IniProperty prop = null;
		StringBuffer sbuff = new StringBuffer("");

		IniSection section = file.getRoot().getSectionByName(SECTION_PREDEFINED_SMC_CONFIG);
		if (section != null)
		{
			// The buffer only records, for the log line, which parts were found.
			sbuff.append(SECTION_PREDEFINED_SMC_CONFIG + " section found, ");
			prop = section.getPropertyByName(KEY_PACKAGE_CHECKSUM);
			if (prop != null)
			{
				packageChecksum = prop.getValue();
				sbuff.append(KEY_PACKAGE_CHECKSUM + " property found, ");
			}
		}
		System.out.println("PackageUtil>> readPackageChecksumfromSetaidIni: " + sbuff.toString() + "checksum: "
			+ packageChecksum);
		return packageChecksum;
	}

	public static boolean modifySetAidIniSetupIni(String packageChecksum, InstallationOption installationOption,
		ClientInstallationFeatures clientFeature, boolean toBuildFeatures, String exportPath,
		boolean isModifyInstallationOption, boolean isLuRunEnabled, RebootOptions rebootOpts, String version)
	{
		// locate the packages folder two levels above the export path
		String tempFile = exportPath + File.separator + ".." + File.separator + "..";
		// Resolves two folders above exportPath, for example /x/a/b gives /x/a/b/../../packages,
		// which is /x/packages, and takes AppRemover/AppRemover.ZIP there.
		String packageFolder = tempFile + File.separator + "packages";
		String srcAppRemoverZip = packageFolder + File.separator + "AppRemover" + File.separator + "AppRemover.ZIP";
		return modifySetAidIniSetupIni(packageChecksum, installationOption, clientFeature, toBuildFeatures,
			exportPath, isModifyInstallationOption, isLuRunEnabled, rebootOpts, version, srcAppRemoverZip);
	}

	public static boolean modifySetAidIniSetupIni(String packageChecksum, InstallationOption installationOption,
		ClientInstallationFeatures clientFeature, boolean toBuildFeatures, String exportPath,
		boolean isModifyInstallationOption, boolean isLuRunEnabled, RebootOptions rebootOpts, String version,
		String srcAppRemoverZip)
	{
		String fullversion = version;
		if (Utility.compareVersion(version, "12.1.1925.0") >= 0)
			version = "12.1.2000.0";
		else if (Utility.compareVersion(version, "12.1.0.0") >= 0)
			version = "12.1.0.0";
		else
			version = "11.0.0.0";
		// 11.x agents installed silently do not restart
		if (version == "11.0.0.0"
			&& installationOption.getUserInterfaceLevel().intValue() == InstallationOption.SILENT.intValue())
		{
			// The reference test holds because version was just assigned that literal. The change
			// is made on the caller's object, so DO_NOTHING remains after return, and
			// installationOption must be non-null on this path.
			installationOption.setOptRestartOption(InstallationOption.DO_NOTHING);
		}
		// setAid.ini receives the bucketed version, which picks the feature set, while setup.ini
		// receives the full version, which the AppRemover check needs.
		boolean retSetAid = modifySetAidIni(packageChecksum, installationOption, clientFeature, toBuildFeatures,
			exportPath, isModifyInstallationOption, isLuRunEnabled, rebootOpts, version);
		boolean retSetup = modifySetupIni(installationOption, exportPath, isModifyInstallationOption, fullversion,
			toBuildFeatures);

		// addAppRemover stays true when the remover is not attempted, so skipping it does not fail
		// the method.
		boolean addAppRemover = true;
		boolean isAppRemoverSupportedPackage = toBuildFeatures;
		System.out.println("PackageUtil>> modifySetAidIniSetupIni: isAppRemoverSupportedPackage"
			+ isAppRemoverSupportedPackage);
		if (isUnInstallEnabled(installationOption) && isAppRemoverSupportedPackage)
		{
			if (Utility.compareVersion(fullversion, MIN_VERSION_FOR_APP_REMOVER) > 0)
			{
				addAppRemover = addAppRemover(srcAppRemoverZip, exportPath);
				if (addAppRemover == false)
				{
					System.out.println("PackageUtil>> modifySetAidIniSetupIni: "
						+ "Error occured while adding AppRemover");
				}
			}
			else
			{
				System.out.println("PackageUtil>> modifySetAidIniSetupIni: "
					+ "Minimum version supported by AppRemover is " + MIN_VERSION_FOR_APP_REMOVER);
			}

		}
		else
			System.out.println("PackageUtil>> modifySetAidIniSetupIni: "
				+ "Either Uninstall is not enabled/ not supported by this software package");
		// All three steps run regardless of earlier results; only the combined result shows a
		// failure.
		return retSetAid && retSetup && addAppRemover;
	}

	private static boolean addAppRemover(String srcAppRemoverZip, String exportPath)
	{
		boolean isSuccessful = false;
		System.out.println("PackageUtil>> addAppRemover: Entered");
		// construct the path to unzip AppRemover files
		String appRemoverunzipPath = exportPath + File.separator + "AppRemover";
		System.out.println("PackageUtil>> addAppRemover path: " + appRemoverunzipPath);

		File fAppRemoverZip = new File(srcAppRemoverZip);
		try
		{
			isSuccessful = ZipUtil.unzipFile(fAppRemoverZip, appRemoverunzipPath);
		}
		catch (Exception e)
		{
			System.out.println("PackageUtil>> addAppRemover: Failed");
			System.out.println("PackageUtil>> AppRemover zip file path" + srcAppRemoverZip);
			isSuccessful = false;
		}
		System.out.println("PackageUtil>> addAppRemover: Exit");
		return isSuccessful;
	}

	/**
	 * modify the setup.ini
	 * 
	 * @param installationOption
	 *            the install options
	 * 
	 * @param exportPath
	 *            the setup dir
	 * 
	 * @param isModifyInstallationOption
	 *            the installation option
	 * 
	 * @return true when successful; false when failed.
	 */
	private static boolean modifySetupIni(InstallationOption installationOption, String exportPath,
		boolean isModifyInstallationOption, String pkgVersion, boolean isAppRemoverSupportedPackage)
	{
		// A null option means there is nothing to change, so the method reports success.
		if (installationOption == null)
		{
			return true;
		}

		boolean isEnabled = false;
		// The enable flag is unboxed and so must be set on a non-null option.
		isEnabled = installationOption.getOptEnable().booleanValue();

		if (isModifyInstallationOption && isEnabled)
		{
			String ini = exportPath + File.separator + SETUP_INI;
			IniFile file = new IniFile();
			if (!file.read(ini))
			{
				System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to read the file of " + SETUP_INI);
				return false;
			}
			IniSection section = file.getRoot().getSectionByName("Startup");
			if (section == null)
			{
				section = file.getRoot().addSingleSection("Startup");
				if (section == null)
				{
					System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to retrieve [" + "Startup" + "]");
					return false;
				}
			}
			IniProperty prop = section.getPropertyByName("CmdLine");
			if (prop == null)
			{
				prop = section.addProperty("CmdLine", "", true);
				if (prop == null)
				{
					System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to retrieve <" + "CmdLine" + ">");
					return false;
				}
			}
			// CmdLine is rebuilt from scratch, replacing earlier content such as the IDC token.
			// For example, SILENT with log C:\l\i.log and DO_NOTHING gives /qn /l*v "C:\l\i.log"
			// REBOOT=ReallySuppress; NORMAL with no log and no reboot rule gives an empty line.
			StringBuffer cmdLine = new StringBuffer();
			if (installationOption.getUserInterfaceLevel().equals(InstallationOption.UNATTENDED))
			{
				cmdLine.append("/qb!");
			}
			else if (installationOption.getUserInterfaceLevel().equals(InstallationOption.SILENT))
			{
				cmdLine.append("/qn");
			}
			if (cmdLine.toString().length() > 0)
			{
				cmdLine.append(" ");
			}
			if (isInstallLogEnabled(installationOption))
			{
				// A blank log file name falls back to a fixed file under %TEMP%.
				String logFile = getInstallLogFile(installationOption).trim();
				if (logFile.length() == 0)
				{
					logFile = "%TEMP%\\SEP_INST.LOG";
				}
				cmdLine.append("/l*v ");
				cmdLine.append("\"" + logFile + "\"");
			}
			if (cmdLine.toString().length() > 0)
			{
				cmdLine.append(" ");
			}
			int restart = getRestartSetting(installationOption);
			if (restart == InstallationOption.DO_NOTHING.intValue())
			{
				cmdLine.append("REBOOT=ReallySuppress");
			}
			prop.setValue(cmdLine.toString());

			// add App Removal feature
			section = file.getRoot().getSectionByName("AppRemover");
			// The AppRemover section is added, after a separator, only for supported packages at
			// or above the minimum version; otherwise any existing section is left as it is.
			if (isAppRemoverSupportedPackage)
			{
				if (Utility.compareVersion(pkgVersion, MIN_VERSION_FOR_APP_REMOVER) >= 0)
				{
					if (section == null)
					{
						file.getRoot().addSeparator();
						section = file.getRoot().addSingleSection("AppRemover");
						if (section == null)
						{
							System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to retrieve ["
								+ "AppRemover" + "]");
							return false;
						}
					}
					prop = section.getPropertyByName("Enable");
					if (prop == null)
					{
						prop = section.addProperty("Enable", "", true);
						if (prop == null)
						{
							System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to retrieve <"
								+ "Enable" + ">");
							return false;
						}
					}
					prop.setValue(isUnInstallEnabled(installationOption) ? "1" : "0");
				}
			}
			if (!file.save(ini))
			{
				System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to save \"" + ini + "\"");
				return false;
			}

			System.out.println("PackageUtil>> modifySetupIni: Done! ini=" + ini);
			return true;
		}
		else
		{
			return true;
		}
	}

	public static boolean isIDCSetupRequireChange(String setupIniFile, boolean isIdcEnabled)
	{
		IniFile file = new IniFile();
		if (!file.read(setupIniFile))
		{
			System.out.println("PackageUtil>> isIDCSetupRequireChange: Error-> Failed to read the file of " + SETUP_INI);
			return false;
		}
		IniSection section = file.getRoot().getSectionByName("Startup");
		if (section == null)
		{
			System.out.println("PackageUtil>> isIDCSetupRequireChange: Error-> Failed to retrieve [" + "Startup" + "]");
			return false;
		}
		IniProperty prop = section.getPropertyByName("CmdLine");
		if (prop == null)
		{
			System.out.println("PackageUtil>> isIDCSetupRequireChange: Error-> Failed to retrieve <" + "CmdLine" + ">");
			return false;
		}

		// Truth table: token present and IDC wanted, or token absent and IDC not wanted, means a
		// change is needed; read or lookup failures return false.
		String cmdLine = prop.getValue();
		int index = cmdLine.indexOf(IDC_DISABLE);
		if (index != -1 && isIdcEnabled)
			return true;
		else if (index == -1 && !isIdcEnabled)
			return true;

		return false;
	}

	public static boolean modifySetupIni(String setupIniFile, boolean isIdcEnabled)
	{
		IniFile file = new IniFile();
		if (!file.read(setupIniFile))
		{
			System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to read the file of " + SETUP_INI);
			return false;
		}
		IniSection section = file.getRoot().getSectionByName("Startup");
		if (section == null)
		{
			System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to retrieve [" + "Startup" + "]");
			return false;
		}
		IniProperty prop = section.getPropertyByName("CmdLine");
		if (prop == null)
		{
			System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to retrieve <" + "CmdLine" + ">");
			return false;
		}

		boolean isModified = false;
		String cmdLine = prop.getValue();
		// Enabling cuts CmdLine at the token, so "/qn IDCENABLE=0" becomes "/qn " and any text
		// after the token is dropped too; disabling appends it, so "/qn" becomes "/qn
		// IDCENABLE=0".
		int index = cmdLine.indexOf(IDC_DISABLE);
		if (index != -1 && isIdcEnabled)
		{
			cmdLine = cmdLine.substring(0, index);
			isModified = true;
		}
		else if (index == -1 && !isIdcEnabled)
		{
			cmdLine = cmdLine + " " + IDC_DISABLE;
			isModified = true;
		}

		// The file is saved even when nothing changed; the return value reports whether an edit
		// was made, not whether the save happened.
		prop.setValue(cmdLine);
		if (!file.save(setupIniFile))
		{
			System.out.println("PackageUtil>> modifySetupIni: Error-> Failed to save \"" + setupIniFile + "\"");
			return false;
		}

		System.out.println("PackageUtil>> modifySetupIni: Done! ini=" + setupIniFile);
		return isModified;
	}

	public static boolean isPackageAvailForIdcSetting(String setupIniFile)
	{
		IniFile file = new IniFile();
		if (!file.read(setupIniFile))
		{
			System.out.println("PackageUtil>> isPackageAvailForIdcSetting: Error-> Failed to read the file of "
				+ SETUP_INI);
			return false;
		}
		IniSection section = file.getRoot().getSectionByName("Startup");
		if (section == null)
		{
			System.out.println("PackageUtil>> isPackageAvailForIdcSetting: Error-> Failed to retrieve [" + "Startup"
				+ "]");
			return false;
		}
		IniProperty prop = section.getPropertyByName("ProductVersion");
		if (prop == null)
		{
			System.out
				.println("PackageUtil>> isPackageAvailForIdcSetting: Error-> Failed to retrieve <" + "ProductVersion" + ">");
			return false;
		}
		// Support depends only on ProductVersion under Startup; missing data gives false.
		String version = prop.getValue();
		return isRU6AndUpClientPackageSupportIDC(version);
	}

	// RU6 and up Agent Package for 11.x and 12.1
	public static boolean isRU6AndUpClientPackageSupportIDC(String version)
	{
		if (version == null || version.length() < 1)
			return false;
		int index = version.indexOf(".");
		if (index < 0)
			return false;
		String[] result = version.split("\\.", -1); // needs to parse version info
		if (result.length < 4)
			return false;
		try
		{
			int majorVersion = Integer.parseInt(result[0]);
			int seqNumber = Integer.parseInt(result[2]);
			if ((majorVersion == 11 && seqNumber > 5700)
				|| Utility.compareVersion(version, "12.1.0.0") > 0)
				return true;
		}
		catch (NumberFormatException ex)
		{
			// Non-numeric major or third parts are printed and counted as unsupported.
			ex.printStackTrace();
		}
		return false;
	}

	private static void buildSAVFeatureList(IniFile file, ClientInstallationFeatures cFeature, String version)
	{
		// FEATURE_SELECTION is created after a separator when missing; a failed add is only
		// logged.
		IniSection section = file.getRoot().getSectionByName("FEATURE_SELECTION");
		if (section == null)
		{
			file.getRoot().addSeparator();
			section = file.getRoot().addSingleSection("FEATURE_SELECTION");
			if (section == null)
			{
				System.out.println("PackageUtil>> modifySetAidIni: Error-> Failed to retrieve <"
					+ SECTION_PREDEFINED_SMC_CONFIG + ">");
			}
		}
		// Without a feature configuration, the default list for the version is written, and only
		// names that are missing or blank get "1", so existing choices are kept.
		if (cFeature == null)
		{
			List<String> featureList = PackageUtil.getSAVFeatureList(version);
			Iterator<String> iter = featureList.iterator();
			while (iter.hasNext())
			{
				String name = iter.next();
				String value = Utility.getProperty(name, section);
				if (value == null || value.trim().length() == 0)
					Utility.setProperty(name, "1", section);
			}
			return;
		}
		Set<String> existKeySet = new HashSet<String>();
		// With a configuration, each named feature of the matching version set gets "1" or "0"
		// from its optional or default enabled flag; unnamed entries are skipped.
		EnabledClientFeatures enabledFeatures = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(
			version, cFeature);
		Vector<ClientFeature> clientFeatures = enabledFeatures.getClientFeature();

		for (ClientFeature clientF : clientFeatures)
		{
			String name = clientF.getFeatureName();
			if (name == null || name.trim().length() < 1)
				continue;
			Boolean enabled = clientF.getOptEnabled();
			if (enabled == null)
			{
				enabled = clientF.getDefEnabled();
			}
			String value = enabled.booleanValue() ? "1" : "0";
			Utility.setProperty(name, value, section);
			existKeySet.add(name);
		}

		// For 12.1 and later, Core is always forced on, even when the feature set disables it.
		if (Utility.compareVersion(version, "12.1.0.0") >= 0)
		{
			Utility.setProperty("Core", "1", section);
			existKeySet.add("Core");
		}
	}

	public static List<String> getSAVFeatureList(String version)
	{

		List<String> SAVFeatureList = new LinkedList<String>();
			if (Utility.compareVersion(version, "12.0") > 0)
			{
				SAVFeatureList.add("Core");
				SAVFeatureList.add("SAVMain");
				SAVFeatureList.add("Download");
				SAVFeatureList.add("OutlookSnapin");
				SAVFeatureList.add("NotesSnapin");
				SAVFeatureList.add("Pop3Smtp");
				SAVFeatureList.add("PTPMain");
				SAVFeatureList.add("TruScan");
				SAVFeatureList.add("DCMain");
				SAVFeatureList.add("NTPMain");
				SAVFeatureList.add("Firewall");
				SAVFeatureList.add("ITPMain");
			}
			else
			{

				SAVFeatureList.add("SAVMain");
				SAVFeatureList.add("EMailTools");
				SAVFeatureList.add("OutlookSnapin");
				SAVFeatureList.add("NotesSnapin");
				SAVFeatureList.add("Pop3Smtp");
				SAVFeatureList.add("ITPMain");
				SAVFeatureList.add("Firewall");
				SAVFeatureList.add("PTPMain");
				SAVFeatureList.add("COHMain");
				SAVFeatureList.add("DCMain");
			}

		return SAVFeatureList;
	}

	/**
	 * This method will return whether all client data should be kept on upgrade.
	 * 
	 * @param option
	 *            -the install options
	 * @return boolean
	 */
	public static boolean isKeepAllDataOnUpgrade(InstallationOption option)
	{
		// A null option or an unset flag counts as false.
		if (option == null)
			return false;

		if (option.getKeepAllDataOnUpgrade() == null)
			return false;

		return option.getKeepAllDataOnUpgrade().booleanValue();
	}

	private static String getUserInterfaceLevelValueStringForIni(InstallationOption option)
	{
		// A null option or an unknown level gives an empty string.
		if (option == null)
			return "";

		if (option.getUserInterfaceLevel().equals(InstallationOption.NORMAL))
			return UI_LEVEL_NORMAL_VALUESTR;

		if (option.getUserInterfaceLevel().equals(InstallationOption.UNATTENDED))
			return UI_LEVEL_UNATTENDED_VALUESTR;

		if (option.getUserInterfaceLevel().equals(InstallationOption.SILENT))
			return UI_LEVEL_SILENT_VALUESTR;

		return "";
	}

	static public boolean isMrCleanOptionEnabled(InstallationOption option)
	{
		// A null option counts as enabled, unlike the other helpers here, which default to false.
		if (option == null)
			return true;

		Boolean enable = (option.getOptEnableMrCleanSubMission() == null) ? option.getDefEnableMrCleanSubMission()
			: option.getOptEnableMrCleanSubMission();

		return enable.booleanValue();
	}

	/**
	 * Returns the KeepPreviousSetting value ("1" or "0") for the ini file.
	 */
	private static String getKeepAllDataOnUpgradeValueStringForIni(InstallationOption option)
	{
		// Turns the flag into "1" or "0" for KeepPreviousSetting.
		return isKeepAllDataOnUpgrade(option) ? "1" : "0";
	}

	/**
	 * This method will return whether the client package specifies the client installation folder.
	 * 
	 * @param option
	 *            - install option
	 * @return boolean
	 */
	public static boolean isInstallDirEnabled(InstallationOption option)
	{
		if (option == null)
			return false;

		// The same optional-then-default pattern as the other helpers; the default is unboxed, so
		// it must be set.
		Boolean enabled = (option.getOptSpecifyInstallationDirectory() == null) ? option
			.getDefSpecifyInstallationDirectory()
			: option.getOptSpecifyInstallationDirectory();

		return enabled.booleanValue();
	}

	/**
	 * This method will return client installed folder when user config this value. Will return an empty string if
	 * not configured.
	 * 
	 * @param option
	 *            - installation option
	 * @return String
	 */
	public static String getInstallDir(InstallationOption option)
	{
		if (option == null)
		{
			return "";
		}

		// Returns the configured folder even when specifying a folder is disabled; callers check
		// isInstallDirEnabled first.
		String dir = option.getOptInstallationDirectory();
		if (dir == null)
		{
			dir = "";
		}

		return dir;
	}

	/**
	 * This method will return true to reduce install size.
	 * 
	 * @param option
	 *            - installation option
	 * @return boolean
	 */
	public static boolean isReducedInstallSizeSpecified(InstallationOption option)
	{
		if (option == null)
		{
			return false;
		}

		// Optional value first, then the schema default; a null option gives false.
		Boolean value = option.getOptSpecifyReducedInstallSize();
		if (value == null)
		{
			value = option.getDefSpecifyReducedInstallSize();
		}

		return value.booleanValue();
	}

	/**
	 * This method will return whether the installation log is enabled.
	 * 
	 * @param option
	 *            - installation option
	 * @return boolean
	 */
	public static boolean isInstallLogEnabled(InstallationOption option)
	{
		if (option == null)
			return false;

		// Optional value first, then the default; a null option gives false.
		Boolean enabled = (option.getOptEnableInstallationLog() == null) ? option
			.getDefEnableInstallationLog() : option.getOptEnableInstallationLog();

		return enabled.booleanValue();
	}

	/**
	 * This method will return whether client package should enable competitive uninstall.
	 * 
	 * @param option
	 *            - install option
	 * @return boolean
	 */
	public static boolean isUnInstallEnabled(InstallationOption option)
	{
		if (option == null)
			return false;

		// Optional value first, then the default; this flag also drives the AppRemover steps.
		Boolean enabled = (option.getOptEnableCompetitiveUninstall() == null) ? option
			.getDefEnableCompetitiveUninstall() : option.getOptEnableCompetitiveUninstall();

		return enabled.booleanValue();
	}

	public static boolean isCuApplicablePackage(SoftwarePackage sp)
	{
		// All four tests must pass: type 105, a platform not equal to "Mac" (case-sensitive), a
		// version at or above the remover minimum, and a platform that ConstantValue does not
		// report as Linux.
		if (sp.getPackageInfo().getType().intValue() != PackageUtil.TYPE_SPA)
		{
			return false;
		}

		if (sp.getPackageInfo().getOptPlatformType().equals("Mac"))
		{
			return false;
		}

		if (Utility.compareVersion(sp.getPackageInfo().getVersion(), MIN_VERSION_FOR_APP_REMOVER) < 0)
		{
			return false;
		}

		if (ConstantValue.isLinuxPlatform(sp.getPackageInfo().getOptPlatformType()))
		{
			return false;
		}
		return true;
	}

	/**
	 * This method will return client install log file name when user configured.
	 * 
	 * @param option
	 *            - install option
	 * @return the file name
	 */
	public static String getInstallLogFile(InstallationOption option)
	{
		if (option == null)
			return "";

		// An unset file name gives an empty string; modifySetupIni then uses its %TEMP% default.
		String file = option.getOptInstallationLogFileName();
		if (file == null)
			file = "";

		return file;
	}

	/**
	 * This method will return true when user select to start agent after client finish installation.
	 * 
	 * @param option
	 *            - install option
	 * @return boolean
	 */
	public static boolean isStartAgentEnabled(InstallationOption option)
	{
		if (option == null)
			return false;

		// Optional value first, then the default; a null option gives false.
		Boolean enabled = (option.getOptStartAgentAfterInstallation() == null) ? option
			.getDefStartAgentAfterInstallation() : option.getOptStartAgentAfterInstallation();

		return enabled.booleanValue();
	}

	/**
	 * This method will return true when user select to add client into start menu.
	 * 
	 * @param option
	 *            - install option
	 * @return boolean
	 */
	public static boolean isStartMenuEnabled(InstallationOption option)
	{
		if (option == null)
			return false;

		// Optional value first, then the default; a null option gives false.
		Boolean enabled = (option.getOptAddProgramIntoStartMenu() == null) ? option
			.getDefAddProgramIntoStartMenu() : option.getOptAddProgramIntoStartMenu();

		return enabled.booleanValue();
	}

	/**
	 * This method will return what action should take before/after install client. The restart option will be prompt
	 * user restart pc,silent restart pc, else do nothing
	 * 
	 * @param option
	 *            - install option
	 * @return int
	 */
	public static int getRestartSetting(InstallationOption option)
	{
		// A null option gives ASK_FOR_RESTART; otherwise the optional value, then the default, is
		// unboxed.
		if (option == null)
			return InstallationOption.ASK_FOR_RESTART;

		Integer restart = option.getOptRestartOption();
		if (restart == null)
			restart = option.getDefRestartOption();

		return restart.intValue();
	}

	/**
	 * runs ScmHelper through RunCommandHandler class
	 * 
	 * @param commandDir
	 *            - the executable dir
	 * @param action
	 *            - the action name
	 * @param actionParams
	 *            - the parameters to the scmhelper
	 * @return - Properties object which contains the output data
	 */
	public static Properties runScmHelper(String commandDir, String action, String actionParams)
	{
		// generate a temp file name for the scmhelper output
		String tempOutputFile = Utility.generateTempFileName(commandDir, "scmhelper_", null, "ini");

		// The command is the helper path, the quoted temp output file, the action and its
		// parameters, in that order.
		String exePath = commandDir + File.separator + EXE_SCMHELPER;
		String[] command = new String[4];
		command[0] = exePath;
		command[1] = "\"" + tempOutputFile + "\"";
		command[2] = action;
		command[3] = actionParams;

		int ret = -1;
		try
		{
			// An interrupt or I/O error leaves ret at -1, so the method returns null.
			ret = RunCommandHandler.runCommandLine(command);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (ret != 0)
		{
			System.out.println("Utility>> runScmHelper: Error-> Failed to run ScmHelper!!");
			return null;
		}

		// read the output
		File output = new File(tempOutputFile);
		// A zero exit without an output file is also a failure.
		if (!output.exists())
		{
			System.out.println("Utility>> runScmHelper: Error-> no output generated! output="
				+ output.getAbsolutePath());
			return null;
		}

		boolean ok = true;
		java.util.Properties props = new java.util.Properties();
		InputStream fis = null;
		try
		{
			fis = new BufferedInputStream(new FileInputStream(output));
			props.load(fis);
		}
		catch (Exception e)
		{
			System.out.println("Utility>> runScmHelper: Error-> load file " + output.getAbsolutePath());
			e.printStackTrace();
			ok = false;
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					// The temp output file is deleted whether or not loading worked.
					fis.close();
				}
				catch (Exception ex)
				{
					// ignore
				}
			}
			// delete the temp file
			Utility.deleteFile(output.getName());
		}
		if (!ok)
			return null;

		// log the output
		int i = 0;
		// Each key=value pair is logged with a running index before the properties are returned.
		for (Enumeration<?> en = props.propertyNames(); en.hasMoreElements();)
		{
			Object oKey = en.nextElement();
			Object oValue = props.get(oKey);
			System.out.println("Utility>> runScmHelper: props#" + i++ + ", " + oKey.toString() + "="
				+ oValue.toString());
		}

		System.out.println("Utility>> runScmHelper: OK!");
		return props;
	}

	/**
	 * runs MakeSFX through RunCommandHandler class and does verification
	 * 
	 * @param commandDir
	 *            - the executable dir
	 * @param targetExe
	 *            - target exe file
	 * @param sourceZipFile
	 *            - zip file
	 * @return - true: successful; false: failed;
	 */
	public static boolean runMakeSFX(String commandDir, String targetExe, String sourceZipFile) throws Exception
	{
		File sourceFile = new File(sourceZipFile);
		// A missing source zip returns false before the tool is run.
		if (!sourceFile.exists())
		{
			System.out.println("Utility>> runMakeSFX: Error-> source doesn't exist! source="
				+ sourceFile.getAbsolutePath());
			return false;
		}

		// delete the target file if it exists
		File targetFile = new File(targetExe);
		// Any old target is deleted first, so the existence check after the run shows that a new
		// file was made.
		if (targetFile.exists())
			Utility.deleteFile(targetExe);

		// build the command line
		String exePath = commandDir + File.separator + "MakeSFX.exe";
		String[] command = new String[9];
		command[0] = exePath;
		// The zip and sfx paths are wrapped in doubled quotes inside the argument, as the tool's
		// command line expects.
		command[1] = "/zip=\"\"" + sourceFile.getAbsolutePath() + "\"\"";
		command[2] = "/sfx=\"\"" + targetFile.getAbsolutePath() + "\"\"";
		command[3] = "/exec=\"" + EXE_SSAWRAPPER_DST + "\"";
		command[4] = "/defaultpath=\"$temp$\\Symantec\"";
		command[5] = "/autoextract";
		command[6] = "/delete";
		command[7] = "/overwrite";
		command[8] = "/NoGUI";

		com.ralrora.scm.util.ICommandHandler comHandler = com.ralrora.scm.util.RunCommandHandler.getInstance();
		int ret = -1;
		try
		{
			// Only an interrupt is caught here; an IOException from the run reaches the caller
			// through the declared throws.
			ret = comHandler.run(command, null, null, 0L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// Exit code 1, not 0, is success for this tool; on any other code both output streams are
		// logged.
		if (ret != MAKE_SFX_SUCCESS)
		{
			System.out.println("Utility>> runMakeSFX: Error-> Failed to run MakeSFX!!");
			System.out.println("Error: " + comHandler.getErrorOut());
			System.out.println("Normal: " + comHandler.getNormalOut());
			return false;
		}

		if (!targetFile.exists())
		{
			System.out.println("Utility>> runMakeSFX: Error-> no exe generated! target="
				+ targetFile.getAbsolutePath());
			return false;
		}

		System.out.println("Utility>> runMakeSFX: OK! target=" + targetFile.getAbsolutePath());
		return true;
	}

	/**
	 * runs packlist through RunCommandHandler class and does verification
	 * 
	 * @param commandDir
	 *            - the executable dir
	 * @param exportDir
	 *            - the dir to parse
	 * @param outputDir
	 *            - output xml
	 * @param buildNumber
	 *            - the build number
	 * @param ignoreList
	 *            - the list to ignore
	 * @return - true: successful; false: failed;
	 */
	public static boolean runPacklist(String commandDir, String exportDir, String outputDir, String buildNumber,
		List<String> ignoreList) throws Exception
	{
		// Delegates with forceRun false, so a valid existing listing is reused.
		return runPacklist(commandDir, exportDir, outputDir, buildNumber, ignoreList, false);
	}

	/**
	 * runs packlist through RunCommandHandler class and does verification
	 * 
	 * @param commandDir
	 *            - the executable dir
	 * @param exportDir
	 *            - the dir to parse
	 * @param outputDir
	 *            - output xml
	 * @param buildNumber
	 *            - the build number
	 * @param ignoreList
	 *            - the list to ignore
	 * @param forceRun
	 *            - will run packlist directly without checking existing packlist. false to read existing packlist, and
	 *            run again if it is not available.
	 * @return - true: successful; false: failed;
	 */
	public static boolean runPacklist(String commandDir, String exportDir, String outputDir, String buildNumber,
		List<String> ignoreList, boolean forceRun) throws Exception
	{
		// target file existence check
		File packlistFile = new File(outputDir, PACKLIST_XML);
		// A valid existing packlist.xml is kept unless forceRun is set, so the package checksum
		// stays the same across calls.
		if (!forceRun && packlistFile.exists() && readPackageChecksum(outputDir) != null)
		{
			System.out
				.println("Utility>> runPacklist: Has Valid Packlist, do not need to run packlist to avoid different checksum issues!!");
			return true;
		}

		// An old or unreadable listing is deleted before the run, so the existence check
		// afterwards proves that new output was written.
		if (packlistFile.exists())
			Utility.deleteFile(packlistFile.getName());

		// build the command line
		String exePath = commandDir + File.separator + EXE_PACKLIST;
		String[] command = null;
		// Seven fixed arguments, then -ignore and one quoted name per entry; with the 21 default
		// names the array has 29 elements.
		if (ignoreList != null && ignoreList.size() > 0)
		{
			command = new String[8 + ignoreList.size()];
			command[7] = "-ignore";
			int index = 8;
			for (String ignoreFile : ignoreList)
			{
				command[index++] = "\"" + ignoreFile + "\"";
			}
		}
		else
			command = new String[7];
		command[0] = "\"" + exePath + "\"";
		command[1] = "-p";
		command[2] = "\"" + exportDir + "\"";
		command[3] = "-b";
		command[4] = "\"" + buildNumber + "\"";
		command[5] = "-d";
		command[6] = "\"" + outputDir + "\"";

		int ret = -1;
		// Runs with commandDir as the working folder and sends tool output to the console; a
		// nonzero exit returns false.
		ret = com.ralrora.scm.util.RunCommandHandler
			.runCommandLine(command, null, commandDir, System.out, System.err);

		if (ret != 0)
		{
			System.out.println("Utility>> runPacklist: Error-> Failed to run packlist!!");
			return false;
		}

		if (!packlistFile.exists())
		{
			System.out.println("Utility>> runPacklist: Error-> no packlist.xml generated! target="
				+ packlistFile.getAbsolutePath());
			return false;
		}

		System.out.println("Utility>> runPacklist: OK! target=" + packlistFile.getAbsolutePath());

		return true;
	}

	public static String getSoftwarePackageProductTypeName(SoftwarePackage sp)
	{
		// Gives the folder name for the package type: 151, 300 and 105 each have their own folder,
		// and any other type gives the unknown folder.
		int type = sp.getPackageInfo().getType();
		if (TYPE_SEA == type)
		{
			return SNAC_FOLDER_NAME;
		}
		else if (300 == type)
		{
			return SNAC_ON_DEMAND_FOLDER_NAME;
		}
		else if (TYPE_SPA == type)
		{
			return SEP_FOLDER_NAME;
		}
		else
		{
			return UNKNOWN_FOLDER_NAME;
		}
	}

	public static String getSoftwarePackagePlatformType(SoftwarePackage sp)
	{
		// Optional platform first, then the default, then WIN32BIT when both are empty.
		String platformType = sp.getPackageInfo().getOptPlatformType();
		if (StringUtilities.isEmpty(platformType))
		{
			platformType = sp.getPackageInfo().getDefPlatformType();
			if (StringUtilities.isEmpty(platformType))
			{
				platformType = "WIN32BIT";
			}
		}
		return platformType;
	}

	public static String getMacExportCIPZipFileName(SoftwarePackage sp)
	{
		// Types 151 and 300 share one archive name; types other than 105 fall back to the
		// full-cache zip name.
		int type = sp.getPackageInfo().getType();
		if (TYPE_SEA == type)
		{
			return MAC_EXP_SNAC_ZIP_FILE_NAME;
		}
		else if (300 == type)
		{
			return MAC_EXP_SNAC_ZIP_FILE_NAME;
		}
		else if (TYPE_SPA == type)
		{
			return MAC_EXP_SEP_ZIP_FILE_NAME;
		}
		else
		{
			return PACKAGE_CACHE_FULL_ZIP;
		}
	}

	public static String getLinuxExportCIPZipFileName(SoftwarePackage sp)
	{
		int type = sp.getPackageInfo().getType();
		// Same mapping as the Mac variant, with the Linux archive names.
		if (TYPE_SEA == type || 300 == type)
		{
			return LINUX_EXP_SNAC_ZIP_FILE_NAME;
		}
		else if (TYPE_SPA == type)
		{
			return LINUX_EXP_SEP_ZIP_FILE_NAME;
		}
		else
		{
			return PACKAGE_CACHE_FULL_ZIP;
		}
	}

	public static int getCIPVersion(SoftwarePackage sp)
	{
		// A null package throws; a server version with fewer than two parts also throws.
		if (sp == null)
		{
			throw new IllegalArgumentException("Software Package is null");
		}
		PackageLuInfo luInfo = sp.getPackageInfo().getOptPackageLuInfo();
		if (luInfo != null)
		{
			String serverVersion = luInfo.getServerVersion();
			if (!StringUtilities.isEmpty(serverVersion))
			{
				String parts[] = serverVersion.split("\\.");
				if (parts == null || parts.length < 2)
				{
					throw new IllegalArgumentException("Invalidate Server Version, Server Version:" + serverVersion);
				}
				else if ("11".equals(parts[0]))
				{
					return CIP_VERSION_11_X;
				}
				else
				{
					String versionStr = parts[0] + "." + parts[1];
					if (Utility.compareVersion(versionStr, CIP_VERSION_12_1_STR) >= 0)
					{
						return CIP_VERSION_12_1_OR_LATER;
					}
				}
			}
		}
		return CIP_VERSION_OTHER;
	}

	/**
	 * Get the name of folder for macPkg after unzipping Mac packages
	 * 
	 * @param filePath
	 *            the zip file path
	 * @param regPackgeName
	 *            the pattern whose first group is the folder name
	 * @return the folder name, or null when no entry matches
	 * @throws Exception
	 */
	static public String getMpkgFolderName(String filePath, String regPackgeName) throws Exception
	{
		// Returns group 1 of the first entry whose whole name matches, ignoring case; for example,
		// pattern (.*)/Contents/.* with entry App.pkg/Contents/x gives App.pkg. The pattern must
		// have at least one group.
		String result = null;
		File zipFile = new File(filePath);
		ZipInputStream zis = null;
		try
		{
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			ZipEntry entry = null;
			Pattern pattern = Pattern.compile(regPackgeName, Pattern.CASE_INSENSITIVE);
			Matcher match = null;
			while ((entry = zis.getNextEntry()) != null)
			{
				String entryName = entry.getName();
				match = pattern.matcher(entryName);
				if (match.matches())
				{
					result = match.group(1);
					break;
				}
			}
		}
		finally
		{
			IOUtilities.closeInputStream(zis);
		}
		return result;
	}

	static public void cleanDirAndCreateIfReq(String destFolder)
	{

		try
		{

			// Removes any file or folder at the path and creates an empty folder; errors are only
			// logged.
			File folder = new File(destFolder);

			// delete the existing folder
			if (folder.exists())
			{
				if (folder.isFile())
					Utility.deleteFile(destFolder);
				else
					Utility.deleteDir(destFolder);
			}

			// create a new empty folder
			Utility.createDir(destFolder);

		}
		catch (Exception e)
		{
			System.out.println("Error creating dir: " + destFolder);
		}

	}

	public static String getLicenseAbsenceMsg(int packageType)
	{
		// Both placeholders of the message get the same type name; for an unknown type a separate
		// format and the unknown-type text are used.
		String msgParameter = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
			"PackageUtil.unknownType");
		String msgFormat = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
			"PackageUtil.wrongTypeMsg");
		Object[] obj = null;
		if (TYPE_SPA == packageType)
		{
			msgParameter = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "PackageUtil.SAV");
		}
		else if (TYPE_SEA == packageType)
		{
			msgParameter = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "PackageUtil.SNAC");
		}
		else
		{
			msgFormat = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
				"PackageUtil.wrongTypeMsg_unKnown");
		}
		obj = new String[] {msgParameter, msgParameter};
		return MessageFormat.format(msgFormat, obj);
	}

	/**
	 * detect if the sea/spa auto upgradable
	 * 
	 * @param sp
	 * @return
	 */
	static public boolean isPackageAutoUpgradable(SoftwarePackage sp)
	{
		// Delegates to the PackageInfo overload.
		return isPackageAutoUpgradable(sp.getPackageInfo());
	}

	static public boolean isPackageAutoUpgradable(PackageInfo info)
	{
		// The optional platform wins over the default; Windows 32- and 64-bit packages of any type
		// qualify, and Mac qualifies only for type 300, with case ignored.
		String platform = info.getOptPlatformType();
		if (StringUtilities.isEmpty(platform))
		{
			platform = info.getDefPlatformType();
		}
		if ("WIN32BIT".equalsIgnoreCase(platform)
			|| "WIN64BIT".equalsIgnoreCase(platform))
		{
			return true;
		}
		if ("Mac".equalsIgnoreCase(platform)
			&& (300 == info.getType().intValue()))
		{
			return true;
		}
		return false;
	}

	/**
	 * detect if the sea/spa remote installable
	 * 
	 * @param sp
	 * @return
	 */
	static public boolean isPackageRemoteInstallable(SoftwarePackage sp)
	{
		// Windows packages qualify only for types 105 and 151; Mac packages qualify when their
		// version is not before 12.1.1925.0, which includes an empty version.
		PackageInfo info = sp.getPackageInfo();
		String platform = info.getOptPlatformType();
		if (StringUtilities.isEmpty(platform))
		{
			platform = info.getDefPlatformType();
		}
		if ("WIN32BIT".equalsIgnoreCase(platform)
			|| "WIN64BIT".equalsIgnoreCase(platform))
		{
			if ((TYPE_SPA == info.getType().intValue())
				|| (TYPE_SEA == info.getType().intValue()))
			{
				return true;
			}
		}
		else if ("Mac".equalsIgnoreCase(platform) && !isClientPkgBefore(sp, "12.1.1925.0"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Method to get required contents list from the enabled client features
	 * 
	 * @param catList
	 *            - list received from SEPM install packages request
	 * @param cf
	 *            - client install features
	 * @return list of contents (LU categories)
	 */
	public static java.util.List<String> getContentListFromProtectionMatrix(int packageType, java.util.List<String> catList,
		ClientInstallationFeatures cf, String version)
	{
		// Collects the union of content categories from every enabled, named feature of the
		// matching version set; the set removes duplicates.
		java.util.Set<String> contents = new java.util.HashSet<String>();

		com.ralrora.scm.common.configobject.schema.EnabledClientFeatures ef = ClientInstallFeatureSetUtility
			.findFeatureVersionFromFeatureSet(version, cf);
		if (ef != null)
		{
			java.util.Vector<com.ralrora.scm.common.configobject.schema.ClientFeature> allFeatures = ef
				.getClientFeature();
			if (allFeatures != null && allFeatures.size() > 0)
			{
				for (com.ralrora.scm.common.configobject.schema.ClientFeature feature : allFeatures)
				{
					String name = feature.getFeatureName();
					// only add to the list if this feature is enabled
					if (name != null && name.trim().length() > 0
						&& Utility.getBooleanValue(feature.getOptEnabled(), feature.getDefEnabled()))
					{
						java.util.List<String> clist = getCategoryList(packageType, name, version);
						if (clist != null && clist.size() > 0)
						{
							Set<String> cSet = new HashSet<String>(clist);
							contents.addAll(cSet);
						}
					}
				}
			}
		}

		// Send only the ones which are present in the catlist.
		if (contents != null && contents.size() > 0 && catList != null && catList.size() > 0)
		{
			Set<String> oldSet = new HashSet<String>(catList);
			if (contents.retainAll(oldSet))
			{
				System.out.println(contents);
			}
		}

		// Add the EFAVT content for 12.1.1925.0 and later
		if (Utility.compareVersion(version, "12.1.1925.0") >= 0)
		{
			contents.add("EFAVT");
		}

		System.out.println("PackageUtil>> getContentListFromProtectionMatrix()>> Version: " + version
			+ " : Contents added: " + contents.toString());

		return new java.util.ArrayList<String>(contents);
	}

	/**
	 * Method to get required contents list from the enabled client features
	 * 
	 * @param catList
	 *            - list received from SEPM install packages request
	 * @param cf
	 *            - client install features
	 * @param contentOption
	 *            - when 1, the AV_DEFS content is removed from the list
	 * @return - list of contents (LU categories)
	 */
	public static java.util.List<String> getContentListFromProtectionMatrix(int packageType, java.util.List<String> catList,
		ClientInstallationFeatures cf, String version, int contentOption)
	{
		List<String> contentList = getContentListFromProtectionMatrix(packageType, catList, cf, version);

		// With contentOption 1, AV_DEFS is removed; the list came fresh from the other overload,
		// so only this copy changes.
		if (contentList != null && !contentList.isEmpty() && contentList.contains("AV_DEFS"))
		{
			if (contentOption == 1)
			{
				contentList.remove("AV_DEFS");
			}

		}

		return contentList;
	}

	/**
	 * Helper method to get the list for the category for the protection module passed.
	 * 
	 * @param feature
	 *            - Protection module
	 * @param version
	 *            - version of the agent
	 * @return - category list
	 */
	public static java.util.List<String> getCategoryList(int packageType, String feature, String version)
	{
		java.util.List<String> cateList = new java.util.ArrayList<String>();

		String featureVersion = Utility.getFeatureSetVersion(version);

		if (Utility.compareVersion(featureVersion, "12.1.2000.0") == 0)
		{
			java.util.List<String> list121RU2 = java.util.Arrays.asList(com.ralrora.scm.util.ConstantValue.CONTENT_121RU2);
			cateList = new java.util.ArrayList<String>(list121RU2);
		}
		else if (Utility.compareVersion(featureVersion, "12.1.0.0") == 0)
		{
			java.util.List<String> list121 = java.util.Arrays.asList(com.ralrora.scm.util.ConstantValue.CONTENT_121);
			cateList = new java.util.ArrayList<String>(list121);
		}

		// From 12.1 on, TruScan and Download keep the full list, the mail and SAVMain features
		// lose CIDS, ITPMain loses IRON, and every other feature gets nothing.
		if (Utility.compareVersion(featureVersion, "12.1.0.0") >= 0)
		{
			if (feature.equalsIgnoreCase("TruScan") || feature.equalsIgnoreCase("Download"))
			{
				// keep the full list
			}
			else if (feature.equalsIgnoreCase("EMailTools") || feature.equalsIgnoreCase("OutlookSnapin")
				|| feature.equalsIgnoreCase("NotesSnapin") || feature.equalsIgnoreCase("Pop3Smtp")
				|| feature.equalsIgnoreCase("SAVMain"))
			{
				cateList = removeFromList(cateList, "CIDS");
			}
			else if (feature.equalsIgnoreCase("ITPMain"))
			{
				cateList = removeFromList(cateList, "IRON");
			}
			else
				cateList = new java.util.ArrayList<String>();
		}
		else
		{
			// Before 12.1, the mail, COHMain and SAVMain features give AV_DEFS, Firewall gives
			// IPS, and every other feature gives nothing.
			if (feature.equalsIgnoreCase("COHMain") || feature.equalsIgnoreCase("EMailTools")
				|| feature.equalsIgnoreCase("OutlookSnapin") || feature.equalsIgnoreCase("NotesSnapin")
				|| feature.equalsIgnoreCase("Pop3Smtp") || feature.equalsIgnoreCase("SAVMain"))
			{
				cateList.add("AV_DEFS");
			}
			else if (feature.equalsIgnoreCase("Firewall"))
			{
				cateList.add("IPS");
			}
			else
				cateList = new java.util.ArrayList<String>();
		}

		// HI content only for 12.1.5394.6000 and later
		if (Utility.compareVersion(version, "12.1.5394.6000") == -1)
		{
			cateList = removeFromList(cateList, "HI");
		}

		// Do not add any contents for SNAC
		if (packageType == TYPE_SEA)
		{
			cateList.clear();
		}

		return cateList;
	}

	/**
	 * Helper method to remove the particular contents from the list
	 * 
	 * @param newList
	 *            - original list
	 * @param luCatHi
	 *            - the content to remove
	 * @return new list in which the content is removed from the original list
	 */
	public static java.util.List<String> removeFromList(java.util.List<String> newList, String luCatHi)
	{
		// Works on a copy and removes every occurrence; the list passed in is not changed.
		ArrayList<String> list = new ArrayList<String>(newList);
		for (Iterator<String> iter = list.iterator(); iter.hasNext();)
		{
			String s = iter.next();
			if (s.equals(luCatHi))
			{
				iter.remove();
			}

		}
		return list;

	}

	public static RebootOptions getDefaultRebootOptions()
	{
		// The prompt message comes from the localized default text.
		String messageTxtAreaStr = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
			"PackageUtil.defaultRebootMessage");
		return getDefaultRebootOptions(messageTxtAreaStr);
	}

	public static RebootOptions getDefaultRebootOptions(String defaultPromptMessage)
	{
		// Defaults: client reboot later today after 180 minutes, randomized over 2 hours, with a
		// snooze prompt shown for 60 seconds. The countdown is 5, snoozes are capped at 3 with a
		// 60-minute interval, and hard and automatic reboot are on.
		RebootOptions options = new RebootOptions(false);
		options.setOptRebootMethod(RebootOptions.CLIENT);
		options.setOptRebootSchedule(RebootOptions.LATER);
		options.setOptRebootDay(RebootOptions.TODAY);
		options.setOptRebootMinutes(180);
		options.setOptRandomize(Boolean.TRUE);
		options.setOptRandomizeHours(2);
		options.setOptPromptUser(Boolean.TRUE);
		options.setOptPromptType(RebootOptions.SNOOZE);
		options.setOptPromptMessage(defaultPromptMessage);
		options.setOptDisplayTimeout(60);
		options.setOptCountdown(5);
		options.setOptMaxSnoozeCount(3);
		options.setOptSnoozeInterval(60);
		options.setOptHardReboot(Boolean.TRUE);
		options.setOptAutoReboot(Boolean.TRUE);

		return options;
	}

	public static java.util.HashMap<String, String> getAgentInfoFromChecksumFolder(String checksumFilePath)
	{
		String clientLanguage = "";
		String platformType = "";
		String agentType = "";
		String agentVersion = "";
		IniFile setAidiniFile = new IniFile();
		IniFile setupIniFile = new IniFile();
		// Prefers the unpacked cache folder "full"; otherwise the ini files are extracted from
		// full.zip into a fulltemp folder.
		File fullFolderFile = new File(checksumFilePath + File.separator + PACKAGE_CACHE_FULL.toLowerCase());
		String checksumFullZipTemp = checksumFilePath + File.separator + "fulltemp";
		try
		{
			if (fullFolderFile.exists())
			{
				setAidiniFile.read(fullFolderFile.getPath() + File.separator
					+ PackageUtil.SETAID_INI);
				setupIniFile.read(fullFolderFile.getPath() + File.separator
					+ PackageUtil.SETUP_INI);
			}
			else
			{

				File checksumFullZipTempFolder = new File(checksumFullZipTemp);

				if (checksumFullZipTempFolder.exists())
				{
					Utility.deleteDir(checksumFullZipTemp);
				}

				if (!checksumFullZipTempFolder.mkdir())
				{
					System.out.println("CHECKSUM DEBUG>>getAgentInfoFromChecksumFolder. "
						+ "Fail to create checksumFullZipTempFolder");
				}

				String srcZipFilePath = checksumFilePath + File.separator
					+ PACKAGE_CACHE_FULL.toLowerCase() + ".zip";
				// Both spellings of each ini name are tried, because the entry names inside the
				// archive may differ in case.
				ZipUtil.extractFileFromJAR(srcZipFilePath, "SetAid.ini", checksumFullZipTemp);
				ZipUtil.extractFileFromJAR(srcZipFilePath, "setAid.ini", checksumFullZipTemp);
				ZipUtil.extractFileFromJAR(srcZipFilePath, "Setup.ini", checksumFullZipTemp);
				ZipUtil.extractFileFromJAR(srcZipFilePath, "setup.ini", checksumFullZipTemp);
				// The files are read by their lower-case constant names; a missing file leaves
				// that IniFile empty, and the matching values stay empty strings.
				setAidiniFile.read(checksumFullZipTemp + File.separator
					+ PackageUtil.SETAID_INI);
				setupIniFile.read(checksumFullZipTemp + File.separator
					+ PackageUtil.SETUP_INI);
			}
			IniRoot root = setAidiniFile.getRoot();
			IniSection section = root.getSectionByName("LU_CONFIG");
			if (section != null)
			{
				IniProperty prop = section.getPropertyByName("ClientLanguage");
				if (prop != null)
				{
					clientLanguage = prop.getValue();
				}
			}

			// PlatformType and AppType are read from the predefined section, and ProductVersion
			// from the Startup section of setup.ini.
			section = root.getSectionByName("PREDEFINED_SMC_CONFIG");
			if (section != null)
			{
				IniProperty prop = section.getPropertyByName("PlatformType");
				if (prop != null)
				{
					platformType = prop.getValue();
				}
				prop = section.getPropertyByName("AppType");
				if (prop != null)
				{
					agentType = prop.getValue();
				}

			}

			root = setupIniFile.getRoot();
			section = root.getSectionByName("Startup");
			if (section != null)
			{
				IniProperty prop = section.getPropertyByName("ProductVersion");
				if (prop != null)
				{
					agentVersion = prop.getValue();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("CHECKSUM DEBUG>>getAgentInfoFromChecksumFolder. " + e.getMessage());
		}
		finally
		{
			// fulltemp is deleted in every case, even when the cache folder was used and no temp
			// folder was made.
			Utility.deleteDir(checksumFullZipTemp);
		}

		// Always returns all four keys; values that were not found are empty strings.
		java.util.HashMap<String, String> agentInfo = new java.util.HashMap<String, String>();
		agentInfo.put("ClientLanguage", clientLanguage);
		agentInfo.put("PlatformType", platformType);
		agentInfo.put("ProductVersion", agentVersion);
		agentInfo.put("AppType", agentType);

		return agentInfo;
	}

	public static boolean getIdcSettingFromChecksumFolder(String clientPackagePath, String[] checksumFilePathes)
	{
		IniFile setupIniFile = new IniFile();
		// A fresh fulltemp folder under the package path is used for extraction; failing to create
		// it returns false.
		String pkgTempFolder = clientPackagePath + File.separator + "fulltemp";
		File folder = new File(pkgTempFolder);
		if (folder.exists())
			Utility.deleteDir(pkgTempFolder);
		if (!folder.mkdirs())
			return false;

		// Checksum folders are tried in order, and the first one that yields a setup.ini is used.
		for (int i = 0; i < checksumFilePathes.length; i++)
		{
			String checksumFilePath = clientPackagePath + File.separator + checksumFilePathes[i];
			File fullFolderFile = new File(checksumFilePath + File.separator + PACKAGE_CACHE_FULL.toLowerCase());
			if (fullFolderFile.exists())
			{
				String setupIni = fullFolderFile + File.separator + SETUP_INI;
				if (new File(setupIni).exists())
				{
					setupIniFile.read(setupIni);
					break;
				}
			}
			else
			{
				String fullzip = checksumFilePath + File.separator + PACKAGE_CACHE_FULL.toLowerCase() + ".zip";
				ZipUtil.extractFileFromJAR(fullzip, "Setup.ini", pkgTempFolder);
				ZipUtil.extractFileFromJAR(fullzip, "setup.ini", pkgTempFolder);
				if (new File(pkgTempFolder, "Setup.ini").exists() || new File(pkgTempFolder, SETUP_INI).exists())
				{
					setupIniFile.read(pkgTempFolder + File.separator + SETUP_INI);
					break;
				}
			}
		}
		Utility.deleteDir(pkgTempFolder);

		// Returns false only when a CmdLine is found and holds the IDC disable token; no file or
		// no CmdLine counts as enabled.
		IniRoot root = setupIniFile.getRoot();
		IniSection section = root.getSectionByName("Startup");
		if (section != null)
		{
			IniProperty prop = section.getPropertyByName("CmdLine");
			if (prop != null)
			{
				String cmdLine = prop.getValue();
				return cmdLine.indexOf(IDC_DISABLE) < 0;
			}
		}

		return true;
	}

	public static EnabledClientFeatures getEnabledFeaturesByVersion(ClientInstallationFeatures features, String version)
	{
		EnabledClientFeatures ecf = null;
		// A null or empty vector gives null.
		Vector<EnabledClientFeatures> list = features.getEnabledClientFeatures();
		if (list == null || list.size() < 1)
			return ecf;
		Iterator<EnabledClientFeatures> it = list.iterator();
		while (it.hasNext())
		{
			EnabledClientFeatures ef = it.next();
			// The minimum version must equal the requested string apart from case, so 12.1.2000
			// does not match 12.1.2000.0; entries need a non-null minimum version.
			if (ef != null && ef.getOptMinVersion().compareToIgnoreCase(version) == 0)
			{
				ecf = ef;
				break;
			}
		}
		return ecf;
	}

	public static EnabledClientFeatures getEnabledFeaturesByPackageVersion(ClientInstallationFeatures features,
		String pkgVersion)
	{
		// Uses the same three buckets as modifySetAidIniSetupIni, for example 12.1.3000.0 looks up
		// 12.1.2000.0.
		String version = "12.1.2000.0";
		if (Utility.compareVersion(pkgVersion, "12.1.1925.0") >= 0)
			version = "12.1.2000.0";
		else if (Utility.compareVersion(pkgVersion, "12.1.0.0") >= 0)
			version = "12.1.0.0";
		else
			version = "11.0.0.0";

		return getEnabledFeaturesByVersion(features, version);
	}

	public static String getSylinkDropExeName(String platform)
	{

		// Only the exact platform "Mac" gets the name without the .exe suffix.
		String name = "SylinkDrop.exe";
		if ("Mac".equals(platform))
		{
			name = "SylinkDrop";
		}

		return name;
	}

	public static String getSylinkDropExePath(String platform)
	{

		String path = "";
		// The folder comes from DownloadFiles for Mac or Windows; the file name matches
		// getSylinkDropExeName.
		if ("Mac".equals(platform))
		{
			path = DownloadFiles.SYLINK_DROP_EXE_MAC_PATH + File.separator + "SylinkDrop";
		}
		else
		{
			path = DownloadFiles.SYLINK_DROP_EXE_WIN_PATH + File.separator + "SylinkDrop.exe";
		}
		return path;
	}

	public static void writeSylinkdropOptionsXMLForMac(String path, String password) throws IOException
	{
		// A null password is treated as empty, so it is written in plain text as an empty
		// smcpassword attribute.
		if (password == null)
			password = "";

		final String fileName = "SylinkDropCommand.xml";
		BufferedWriter bufferedWriter = null;

		String line1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

		String line2 = "<SylinkDrop>";

		String line3a = "<Parameters silent=\"1\" ";

		// The fragment opens with the quote that closes the password attribute, and it names
		// sylink.xml and the status file with relative ./ paths.
		String line3b = "\"  sylinkfile=\"./sylink.xml\" " + "statusfile=\"./SyLinkDropStatus.xml\" />";

		String line4 = "</SylinkDrop>";

		try
		{
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path + File.separator
				+ fileName), "UTF-8"));

			bufferedWriter.write(line1);
			bufferedWriter.newLine();
			bufferedWriter.write(line2);
			bufferedWriter.newLine();

			// password encryption Start
			if (password != null && password.equals(""))// encrsmcpassword
				bufferedWriter.write(line3a + " smcpassword=\"" + password + line3b);
			else
			{

				// A non-empty password is encrypted with a key from Utility.getProfileKey and a
				// fresh GUID, and then written as encrsmcpassword.
				String encryptPassword = null;
				try
				{
					byte[] finalkey = Utility.getProfileKey("SYLINKDROP_KEY_PLACEHOLDER".getBytes("UTF-8"),
						Utility.getProfileKey6());

					encryptPassword = Utility.encryptProfileValue(password, finalkey,
						GUIDGenerator.getInstance().getGUIDString());

					// The key bytes are zeroed right after use, so they do not stay in the array.
					for (int i = 0; i < finalkey.length; i++)
					{
						finalkey[i] = 0;
					}

				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (java.security.GeneralSecurityException gse)
				{
					gse.printStackTrace();
				}
				catch (java.io.IOException ioe)
				{
					ioe.printStackTrace();
				}

				bufferedWriter.write(line3a + " encrsmcpassword=\"" + encryptPassword + line3b);

			}
			// password encryption End

			bufferedWriter.newLine();
			bufferedWriter.write(line4);
			bufferedWriter.newLine();
		}
		finally
		{

			// The writer is closed in finally, even when a write throws.
			IOUtilities.closeWriter(bufferedWriter);
			bufferedWriter = null;
		}
	}

	public static void writeSylinkdropOptionsXML(String path, String password) throws IOException
	{

		// Same flow as the Mac variant, but it writes Sylink.xml and VPRemoteExecutionStatus.xml
		// without ./ prefixes.
		if (password == null)
			password = "";

		final String fileName = "SylinkDropCommand.xml";
		BufferedWriter bufferedWriter = null;
		try
		{
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path + File.separator
				+ fileName), "UTF-8"));

			// password encryption Start
			if (password != null && password.equals(""))// encrsmcpassword
			{
				String outputString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				bufferedWriter.write(outputString);

				bufferedWriter.newLine();
				outputString = "<SylinkDrop>";
				bufferedWriter.write(outputString);

				bufferedWriter.newLine();
				outputString = "<Parameters silent=\"1\" smcpassword=\"" + password + "\"  "
					+ "sylinkfile=\"Sylink.xml\" " + "StatusFile=\"VPRemoteExecutionStatus.xml\" />";
				bufferedWriter.write(outputString);

				bufferedWriter.newLine();
				outputString = "</SylinkDrop>";
				bufferedWriter.write(outputString);
				bufferedWriter.newLine();
			}
			else
			{

				String encryptPassword = null;
				try
				{
					byte[] finalkey = Utility.getProfileKey("SYLINKDROP_KEY_PLACEHOLDER".getBytes("UTF-8"),
						com.ralrora.scm.util.Utility.getProfileKey6());

					encryptPassword = Utility.encryptProfileValue(password, finalkey,
						GUIDGenerator.getInstance().getGUIDString());

					// The key bytes are zeroed right after encryption, as in the Mac variant.
					for (int i = 0; i < finalkey.length; i++)
					{
						finalkey[i] = 0;
					}

				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (java.security.GeneralSecurityException gse)
				{
					gse.printStackTrace();
				}
				catch (java.io.IOException ioe)
				{
					ioe.printStackTrace();
				}

				String outputString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				bufferedWriter.write(outputString);

				bufferedWriter.newLine();
				outputString = "<SylinkDrop>";
				bufferedWriter.write(outputString);

				bufferedWriter.newLine();
				outputString = "<Parameters silent=\"1\" encrsmcpassword=\"" + encryptPassword + "\"  "
					+ "sylinkfile=\"Sylink.xml\" " + "StatusFile=\"VPRemoteExecutionStatus.xml\" />";
				bufferedWriter.write(outputString);

				bufferedWriter.newLine();
				outputString = "</SylinkDrop>";
				bufferedWriter.write(outputString);
				bufferedWriter.newLine();
			}

		}
		finally
		{
			IOUtilities.closeWriter(bufferedWriter);
			bufferedWriter = null;
		}

	}

	public static void checkCompressedPackageFileIntegrity(String binaryFileName, SoftwarePackage sp) throws IOException
	{
		// Three checks, each throwing a localized IOException: the file exists, its size equals
		// the size stored in the package info, and it opens as a zip archive.
		System.out.println("Checking binary file integrity...file=" + binaryFileName);
		File file = null;
		if (!StringUtilities.isEmpty(binaryFileName))
		{
			file = new File(binaryFileName);
		}
		if (file != null && file.exists())
		{
			long expSize = sp.getPackageInfo().getSize();
			long actualSize = Utility.getFileSize(binaryFileName);
			if (expSize != actualSize)
			{
				System.out.println("The actual file size (" + actualSize + ") does not match the expected size ("
					+ expSize + ").");
				throw new IOException(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
					"PackageUtil.pkgfileNotIntact"));
			}

			ZipFile zipFile = null;
			try
			{
				// Only the archive's directory is read here; the entry data is not inflated.
				zipFile = new ZipFile(file);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw new IOException(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
					"PackageUtil.pkgfileNotZip"));
			}
			finally
			{
				try
				{
					if (zipFile != null)
					{
						zipFile.close();
					}
				}
				catch (Exception zipE)
				{
					zipE.printStackTrace();
				}
			}
		}
		else
		{
			// alert user of package file missing
			throw new IOException(MessageResources.getInstance().getString("com.ralrora.scm.util.util",
				"PackageUtil.pkgfileNotExist"));
		}
		System.out.println("Checking binary file integrity...Done");
	}

	/**
	 * Set unZipped package size (PackageInfo, PackageLuFile) and zipped package size (PackageInfo). It relies on setting
	 * PackageLuFile if any to calculate unZipped package size.
	 * 
	 * @param pi
	 *            : PackageInfo
	 * @param zipFilename
	 *            : zipped package full filename
	 */
	public static boolean setPackageSizeToPackageInfo(PackageInfo pi, String zipFilename)
	{
		// A null or empty name returns false, and the package info is left unchanged.
		if (zipFilename == null || StringUtilities.isEmpty(zipFilename))
		{
			return false;
		}
		long unZippedSize = 0;
		ZipFile zipFile = null;
		try
		{
			System.out.println("PackageUtil->setPackageSizeToPackageInfo: " + zipFilename);
			zipFile = new ZipFile(zipFilename);
			ZipEntry entry = null;
			// Sums the uncompressed sizes of all file entries; folders are skipped.
			for (Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries(); entries.hasMoreElements();)
			{
				entry = entries.nextElement();
				if (!entry.isDirectory())
				{
					unZippedSize += entry.getSize();
					String entryName = entry.getName();
					// Entries whose lower-cased name is in ConstantValue.ALL_CONTENT_ARRAY are
					// added as LU files with both sizes; each call appends them, and existing
					// entries are not cleared here.
					if (java.util.Arrays.asList(ConstantValue.ALL_CONTENT_ARRAY).contains(entryName.toLowerCase()))
					{
						com.ralrora.scm.common.configobject.schema.PackageLuFile luFile = new com.ralrora.scm.common.configobject.schema.PackageLuFile();
						luFile.setFileName(entryName);
						luFile.setzippedSize(entry.getCompressedSize());
						luFile.setUnZippedSize(entry.getSize());
						pi.addPackageLuFile(luFile);
						System.out.println("PackageUtil.setPackageSizeToPackageInfo: Content file: "
							+ entryName + "  Compressed size: " + entry.getCompressedSize()
							+ "  Uncompressed size: " + entry.getSize());
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure returns false before the sizes are set, although LU files added up to
			// that point remain.
			return false;
		}
		finally
		{
			try
			{
				if (zipFile != null)
				{
					zipFile.close();
				}
			}
			catch (Exception ignore)
			{
				ignore.printStackTrace();
			}
		}
		// reset package size/unzipped size
		long size = Utility.getFileSize(zipFilename);
		pi.setSize(size);
		pi.setOptUnZippedSize(unZippedSize);
		System.out.println("Package new (zip/unzip) size: " + size + "  " + unZippedSize);
		return true;
	}

	/**
	 * Check if the client software package version is before the given version.
	 * 
	 * @param softwarePackage
	 * @param requiredSchemaVersion
	 *            the version to compare with, e.g. 12.1.1925.0
	 * @return true when the package version is lower than the given version
	 */
	public static boolean isClientPkgBefore(com.ralrora.scm.common.configobject.schema.SoftwarePackage softwarePackage,
		String requiredSchemaVersion)
	{
		// A missing info or an empty version gives false, so such packages are never "before" a
		// version.
		if (softwarePackage.getPackageInfo() != null)
		{
			String pkgVersion = softwarePackage.getPackageInfo().getVersion();
			if (!StringUtilities.isEmpty(pkgVersion)
				&& (Utility.compareVersion(pkgVersion, requiredSchemaVersion) < 0))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Sort software package list in descending order of the formatted version, which includes the platform type.
	 * 
	 * @param packages
	 *            - List of packages before sorting.
	 * @return List of packages after sorting.
	 */
	public static java.util.ArrayList<SoftwarePackage> sortPackageListByVersionAndOsType(
		java.util.ArrayList<SoftwarePackage> packages)
	{
		// Sorts a copy, so the list passed in keeps its order.
		java.util.ArrayList<SoftwarePackage> result = new java.util.ArrayList<SoftwarePackage>();

		Comparator<SoftwarePackage> comparator = new java.util.Comparator<SoftwarePackage>()
		{
			@Override
			public int compare(SoftwarePackage s1, SoftwarePackage s2)
			{
				// Nulls and packages without a version are ordered first; the rest go in
				// descending order of the padded version string, because s2 is compared with s1.
				int compareResult = -1;
				if (s1 == null && s2 == null)
				{
					compareResult = 0;
				}
				else if (s1 == null || s1.getPackageInfo() == null || s1.getPackageInfo().getVersion() == null)
				{
					compareResult = -1;
				}
				else if (s2 == null || s2.getPackageInfo() == null || s2.getPackageInfo().getVersion() == null)
				{
					compareResult = 1;
				}
				else
				{
					// not only compare version, but also compare platform type
					compareResult = getPackageFormatedVersion(s2.getPackageInfo()).compareTo(
						getPackageFormatedVersion(s1.getPackageInfo()));
				}
				return compareResult;
			}
		};

		result.addAll(packages);

		Collections.sort(result, comparator);
		return result;
	}

	/**
	 * @param packageInfo
	 * @return format package version <major>.<minor>.<part3>.<part4>.<os-type> with <major> and <minor> padded to 6
	 *         digits and the other two parts padded to 8 digits; for versions other than 11.x and early 12.1 the last
	 *         two parts are swapped. In this way, the agent version can be compared as a string.
	 */
	private static String getPackageFormatedVersion(PackageInfo packageInfo)
	{
		// Versions without exactly four dotted parts are returned unchanged and are compared as
		// raw text.
		String result = packageInfo.getVersion();
		String vers[] = packageInfo.getVersion().split("\\.");
		if (vers.length == 4)
		{
			boolean beforeFerrari = false;
			try
			{
				// True for 11.x, and for 12.1 when the third and fourth parts are both below 5000;
				// a non-numeric part leaves it false.
				beforeFerrari = ((Integer.valueOf(vers[2]) < 5000) && (Integer
					.valueOf(vers[3]) < 5000))
					&& ("12.1".equals(vers[0] + "." + vers[1])) || ("11".equals(vers[0]));
			}
			catch (NumberFormatException ne)
			{
				System.out.println("getPackageFormatedVersion error: " + ne.getMessage());
			}
			if (beforeFerrari)
			{
				// Example: 12.1.2000.0 on WIN64BIT gives 000012.000001.00002000.00000000.WIN64BIT.
				result = getPackageVersion(6, vers[0]) + "."
					+ getPackageVersion(6, vers[1]) + "."
					+ getPackageVersion(8, vers[2]) + "."
					+ getPackageVersion(8, vers[3]) + "."
					+ packageInfo.getOptPlatformType();
			}
			else
			{
				// The last two parts are swapped here: 12.1.7004.6500 gives
				// 000012.000001.00006500.00007004 followed by the platform, so the fourth part
				// decides the order first.
				result = getPackageVersion(6, vers[0]) + "."
					+ getPackageVersion(6, vers[1]) + "."
					+ getPackageVersion(8, vers[3]) + "."
					+ getPackageVersion(8, vers[2]) + "."
					+ packageInfo.getOptPlatformType();
			}
		}
		return result;
	}

	private static String getPackageVersion(int length, String version)
	{
		// Pads on the left with zeros, for example 1 with length 6 gives 000001; a part already at
		// or above the length is returned as it is.
		StringBuffer result = new StringBuffer();
		int originalLength = version.length();
		int i = 0;
		// left-pad the version part with zeros up to the given length
		while (originalLength < length && i < length - originalLength)
		{
			result.append("0");
			i++;
		}
		result.append(version);
		return result.toString();
	}
}
