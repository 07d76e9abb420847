package com.ralrora.scm.util;

import com.ralrora.scm.common.action.DownloadFiles;
import com.ralrora.scm.common.configobject.AbstractSchema;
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
import com.ralrora.scm.common.configobject.schema.PackageLuFile;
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
import com.ralrora.scm.common.util.IPAddressUtil;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PackageUtil {

	public static final int PACKAGE_SOURCE_TYPE_SEA = 1;
	public static final int PACKAGE_SOURCE_TYPE_SPA = 2;
	public static final String PACKAGE_SOURCE_DIR = "Packages";
	/**
	 * TPAR is both the folder that addAppRemover unpacks TPAR.ZIP into inside the export path and
	 * the folder that holds that zip in the default path derived by modifySetAidIniSetupIni;
	 * CleanWipe is used the same way.
	 */
	public static final String APP_REMOVER_DIR = "TPAR";
	public static final String CLEANWIPE_DIR = "CleanWipe";
	public static final String APP_REMOVER_ZIP = APP_REMOVER_DIR + ".ZIP";
	public static final String CLEANWIPE_ZIP = CLEANWIPE_DIR + ".ZIP";
	// minimum version info
	public static final String MIN_VERSION_FOR_APP_REMOVER = "14.3.0000.1000";
	/**
	 * Lower bound for the CleanWipe step; modifySetupIni writes the [CleanWipe] section only at or
	 * above it, and modifySetAidIniSetupIni also compares against it before unpacking
	 * CleanWipe.ZIP.
	 */
	public static final String MIN_VERSION_FOR_CLEANWIPE="12.2.0";
	public static final String PACKAGE_SOURCE_DIR_SEA = "SEA";
	public static final String PACKAGE_SOURCE_DIR_SPA = "SPA";
	/**
	 * Fallback language that readPackageInfo stores when setAid.ini has no Language value or an
	 * empty one.
	 */
	public static final String LANGUAGE_ENGLISH = "en_us";

	/**
	 * Package type codes as read from the AppType key of setAid.ini; they are compared with
	 * PackageInfo.getType() to pick folder names, export zip names, remote-install eligibility and
	 * message texts, and getCategoryList empties the content list for TYPE_SEA.
	 */
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_SPA = 105;
	public static final int TYPE_SEA = 151;
	
	public static final String LABEL_TYPE_UNKNOWN = "N/A";
	public static final String LABEL_TYPE_SPA = "Symantec Protection Agent";
	public static final String LABEL_TYPE_SEA = "Symantec Enforcement Agent";

	/**
	 * Executable that runPacklist starts from the given command directory to produce packlist.xml.
	 */
	public static final String EXE_PACKLIST = "packlist.exe";
	/**
	 * File name of the external package tool; updateIDCSettingsInPackageZip builds its path by
	 * joining the tool directory with the same name written out as a literal.
	 */
	public static final String EXE_PACKAGE_TOOL = "SEPMPackageTool.exe";
	public static final String EXE_PACKAGE_TOOL_WILD_MATCH_CHAR = "*";
	public static final String EXE_PACKAGE_TOOL_SUPPRESS_EXTRACT_CHAR = ":NOEXTRACT";
	/**
	 * Output file checked by runPacklist, read by readPackageChecksum, and extracted and repacked
	 * together with setup.ini by the IDC update.
	 */
	public static final String PACKLIST_XML = "packlist.xml";

	public static final int UI_LEVEL_UNKNOWN = -1;
	public static final int UI_LEVEL_NORMAL = 0;
	public static final int UI_LEVEL_UNATTENDED = 1;
	public static final int UI_LEVEL_SILENT = 2;
	
	public static final String UI_LEVEL_NORMAL_STR = "Normal";
	public static final String UI_LEVEL_UNATTENDED_STR = "Unattended";
	public static final String UI_LEVEL_SILENT_STR = "Silent";
	/**
	 * The single-letter values are what gets written to InstallUserInterfaceLevel for NORMAL,
	 * UNATTENDED and SILENT; the display names above are not written to any ini file by this
	 * class.
	 */
	public static final String UI_LEVEL_NORMAL_VALUESTR = "f";
	public static final String UI_LEVEL_UNATTENDED_VALUESTR = "u";
	public static final String UI_LEVEL_SILENT_VALUESTR = "s";
	public static final String KEY_ERROR_MESSAGE = "Error_Message";
	/**
	 * Key under which createPackage returns the checksum in retMap, and also the property name
	 * under PREDEFINED_SMC_CONFIG that holds the checksum in setAid.ini.
	 */
	public static final String KEY_PACKAGE_CHECKSUM = "PackageChecksum";
	// returned when no IDC change was necessary
	public static final String IDC_NO_CHANGE = "NONE";
	
	/**
	 * Return codes of createPackage, one per failing step in pipeline order; 0 means success and
	 * -1 means the source folder is missing or empty, or a ValidationException occurred.
	 */
	public static final int ERROR_COPY = 1;
	public static final int ERROR_READ_SP_INFO = 2;
	public static final int ERROR_GENERATE_PACKLIST = 3;
	public static final int ERROR_MODIFY_SETAID = 4;
	public static final int ERROR_ZIP = 5;
    public static final int ERROR_UNROLL_CAB = 6;
    public static final int MIN_NUMBER_OF_VERSION_FOR_CLIENT_PACKAGE = 2;
    public static final int DEFAULT_NUMBER_OF_VERSION_FOR_CLIENT_PACKAGE = 3;
    
	public static final String EXE_SSAWRAPPER = "SaSetupWrapper.exe";
	/**
	 * Passed to MakeSFX right after --launch-exe by runMakeSFX.
	 */
	public static final String EXE_SSAWRAPPER_DST = "SsaWrapper.exe";
	public static final String SETUP_EXE = "setup.exe";
	/**
	 * Helper executable that runScmHelper starts from the given command directory.
	 */
	public static final String EXE_SCMHELPER = "ScmHelper.exe";

	/**
	 * In lower case, "full" is the folder and "full.zip" the zip that
	 * getAgentInfoFromChecksumFolder and getIdcSettingFromChecksumFolder look for in a checksum
	 * folder; FULL.ZIP is also the export zip name returned for unknown package types.
	 */
	public static final String PACKAGE_CACHE_FULL = "FULL";
	public static final String PACKAGE_CACHE_FULL_ZIP = "FULL.ZIP";
	public static final String INSTALL_PACKAGE_TEMP_FULL = "FULL_";
	public static final String INSTALL_PACKAGE_TEMP_FULL_ZIP = "FULL.ZIP_";

	/** name of the zip file of all High Intensive content files in the profile */
	public static final String HI_CONTENT_LIB_ZIP_NAME = "HIDefs.zip";
	/** name of the profile data file containing all content files */
	public final static String PROFILE_DATA_FILE_NAME = "serdef.dat";

	/**
	 * Exit code that runMakeSFX treats as success; any other value, including the -1 left when the
	 * run is interrupted, counts as failure.
	 */
	private static final int MAKE_SFX_SUCCESS = 0;
	
	// name of the Mac export cip zip file
	public static final String MAC_EXP_SNAC_ZIP_FILE_NAME = "Symantec Network Access Control.zip";

	/**
	 * Linux counterparts of the Mac export zip names; getLinuxExportCIPZipFileName picks between
	 * them by package type.
	 */
	public static final String LINUX_EXP_SNAC_ZIP_FILE_NAME = "SymantecNetworkAccessControl.zip";

	// name of the Mac export cip zip file
	public static final String MAC_EXP_SEP_ZIP_FILE_NAME = "Symantec Endpoint Protection.zip";

	public static final String LINUX_EXP_SEP_ZIP_FILE_NAME = "SymantecEndpointProtection.zip";

	/**
	 * Substring that getIdcSettingFromChecksumFolder looks for in CmdLine; isIDCSetupRequireChange
	 * and modifySetupIni(String, boolean) use the same text as a literal, so the two must stay
	 * identical.
	 */
	public static final String IDC_DISABLE = "IDCENABLE=0";

	/**
	 * Folder names returned by getSoftwarePackageProductTypeName for TYPE_SEA, type 300, TYPE_SPA
	 * and any other type.
	 */
	private static final String SNAC_FOLDER_NAME = "snac";
	private static final String SEP_FOLDER_NAME = "sep";
	private static final String SNAC_ON_DEMAND_FOLDER_NAME = "snacondemand";
	private static final String UNKNOWN_FOLDER_NAME = "unknown";

	/**
	 * Results of getCIPVersion, derived from the LU server version: 11.x, 12.1 or later, or
	 * anything else, including missing LU data.
	 */
	public static final int CIP_VERSION_11_X = 1;
	public static final int CIP_VERSION_12_1_OR_LATER = 2;
	public static final int CIP_VERSION_OTHER = 3;

	public static final int CHECK_HI_CONTENT_PASS = 0;
	public static final int CHECK_11_X_HI_CONTENT_FAIL = 1;
	public static final int CHECK_12_1_OR_LATER_HI_CONTENT_FAIL = 2;

	/**
	 * Major.minor threshold that getCIPVersion compares with after cutting the server version down
	 * to two segments.
	 */
	private static final String CIP_VERSION_12_1_STR = "12.1";

	/**
	 * File names inside a package folder; readPackageInfo requires CONFIG_XML to exist and reads
	 * SETUP_INI and SETAID_INI, and the ini writers join these names to an export path.
	 */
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
	 * Values written to the LowBandwidth key by modifySetAidIni.
	 */
	public static final String VALUE_ENABLED = "1";
	public static final String VALUE_DISABLED = "0";

	/**
	 * Section names in setAid.ini: TPAR holds the app remover switch, PREDEFINED_SMC_CONFIG the
	 * package checksum (and KeepPreviousSetting for Mac), CUSTOM_SMC_CONFIG the Windows install
	 * options and LU_CONFIG the LU connection flag.
	 */
	public static final String SECTION_APP_REMOVER = "TPAR";
	public static final String SECTION_PREDEFINED_SMC_CONFIG = "PREDEFINED_SMC_CONFIG";
	public static final String SECTION_CUSTOM_SMC_CONFIG = "CUSTOM_SMC_CONFIG";
	public static final String SECTION_LU_CONFIG = "LU_CONFIG";

	public static final String KEY_KEEPPREVIOUSSETTING = "KeepPreviousSetting";
	public static final String KEY_REDUCEDSIZE = "ReducedSize";
	public static final String KEY_DARKNETWORK = "DarkNetwork";
	public static final String KEY_LOWBANDWIDTH = "LowBandwidth";
	/**
	 * Initial values passed when DarkNetwork and ReducedSize are first created; modifySetAidIni
	 * overwrites them right after adding the property.
	 */
	public static final String VALUE_LOWBANDWIDTH_DEFAULT = "0";
	public static final String VALUE_REDUCEDSIZE_DEFAULT = "0";
	public static final String VALUE_DARKNETWORK_DEFAULT = "0";

	public static final String PACKAGE_VERSION_SEPARATOR = ".";

	/**
	 * Attribute names for a Server element in sylink.xml; modifyServerList uses the IPv6 name when
	 * the address is an IPv6 literal and the plain name otherwise.
	 */
	public static final String SERVER_ATTRIBUTE_ADDRESS = "Address";
	public static final String SERVER_ATTRIBUTE_ADDRESS_IPV6 = "AddressIpv6";

	/**
	 * Create a zip file from the source directory
	 * @param source
	 * @param zipFile
	 * @return            true: successful; otherwise false;
	 */
	public static boolean createZipFile(String source, File zipFile)
	{
		System.out.println("PackageHandler>> createZipFile: Begin... source=" + source+", zipFileName="+zipFile.getAbsolutePath());
		try
		{
			// Removes any earlier output first; the call gets only the name part of zipFile, while
			// the zip step below gets its absolute path.
			Utility.deleteFile(zipFile.getName());
			System.out.println("PackageHandler>> createZipFile: zipping the source dir...");
			// Zips the whole source tree; only an IOException is turned into a false return, and
			// other runtime exceptions reach the caller.
			ZipUtil.zipData(-1, source, zipFile.getAbsolutePath());
		} catch (IOException ex)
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
	 * Builds the metadata record for a stored binary: both timestamps take the current server
	 * time, the size is read from the file named physicalFielName when this runs, so that file
	 * should already be complete on disk, and the content is linked through an ObjReference of
	 * target type ExPhysicalFileStream that points at physicalFileBinaryDataId.
	 */
	public static PhysicalFile createSemPhysicalFile(String physicalFileId, String physicalFileBinaryDataId,
			String physicalFielName, String name, String description, String checksume)
	{
		PhysicalFile spf = new PhysicalFile();

		spf.setId(physicalFileId);
		spf.setFileLastModifiedTime(TimeUtil.getServerTime());
		spf.setCreationTime(TimeUtil.getServerTime());
		spf.setName(name);
		spf.setFileName(physicalFielName);
		spf.setOptDescription(description);
		spf.setFileChecksum(checksume);
		spf.setFileSize(Utility.getFileSize(physicalFielName));

		ObjReference fileContentRef = new ObjReference();
		fileContentRef.setName("LinkToFileContent");
		fileContentRef.setTargetType("ExPhysicalFileStream");
		fileContentRef.setTargetId(physicalFileBinaryDataId);
		spf.setObjReference(fileContentRef);

		return spf;
	}

	/**
     * Create a compressed package (.dat) and its info file (.info) from a package source dir
     * @param sourcePath     package source dir
     * @param packagePath    output dir
     * @param packageName    base name of the output files
     * @param exeDir         dir of packlist.exe
     * @param retMap         OUT: receives the package checksum
     */
    public static int createPackage(String sourcePath, String packagePath, String packageName, String exeDir,
            Map<String, String> retMap) throws IOException
    {
        // A missing, non-directory or empty source folder ends the build with -1 before anything
        // is copied; the log line carries the name importPackages.
        if (!doesPackageExists(sourcePath))
        {
            System.out.println("PackageHandler>> importPackages: Ignore-> dir of package " + packageName
                    + " doesn't exist or no file in it!!");
            return -1;
        }

        String name = "";
        String description = "";

        // Starts from placeholder metadata; generateSoftwarePackage also tries to attach LU info
        // read from setAid.ini and setup.ini in sourcePath, and its boolean result is dropped, so
        // missing LU keys do not stop the build.
        SoftwarePackage sp = generateSoftwarePackage(name, description, null, sourcePath);
        // All edits happen on a copy in a fresh GUID-named folder under java.io.tmpdir, so the
        // source folder is never changed and parallel builds do not share a work folder; for
        // tmpdir /tmp the work folder is /tmp/ followed by the GUID.
        String targetDir = System.getProperty("java.io.tmpdir");
        if (!targetDir.endsWith(File.separator))
        {
            targetDir = targetDir + File.separator;
        }
        targetDir = targetDir + GUIDGenerator.getInstance().getGUIDString();
        try
        {
            //+ Copy the package dir first
            if (!Utility.copyDir(sourcePath, targetDir, true))
            {
                // A failed copy returns ERROR_COPY; the finally block below still empties the work
                // folder.
                return ERROR_COPY;
            }
            //- Copy the package dir

            if (!readPackageInfo(new File(targetDir), sp))
            {
                // readPackageInfo must run before packlist generation, because it sets the version
                // whose third segment becomes the packlist build number, along with type,
                // language, platform and display name.
                return ERROR_READ_SP_INFO;
            }

            //+ Generate packlist.xml
            if (!generatePackList(exeDir, sp, targetDir, targetDir, true))
            {
                // Runs the external packlist tool over the copy and, with the last argument true,
                // stores the checksum from the new packlist.xml in sp.
                return ERROR_GENERATE_PACKLIST;
            }
            // The checksum goes into retMap as soon as it is known, so the caller sees it even
            // when a later step fails and a non-zero code is returned.
            retMap.put(KEY_PACKAGE_CHECKSUM, sp.getPackageInfo().getChecksum());
            //- Generate packlist.xml

            //+ Modify SetAid.ini
            if (!modifySetAidIni(sp, targetDir, true))
            {
                // Writes the checksum, plus install options when enabled, into SetAid.ini of the
                // copy; setAid.ini is one of the names handed to packlist as ignored.
                return ERROR_MODIFY_SETAID;
            }
            //- Modify SetAid.ini

            //+ Create zip file in the other dir
            File packageZipFile = new File(packagePath + File.separator + packageName + ".dat");
            // The archive is named packageName plus .dat inside packagePath; createZipFile reports
            // only IOException as failure.
            if (!createZipFile(targetDir, packageZipFile))
            {
                return ERROR_ZIP;
            }
            // Size is the compressed .dat size on disk, while the unzipped size is measured from
            // the work folder, which now also holds the generated packlist.xml.
            sp.getPackageInfo().setSize(Utility
                    .getFileSize(packagePath + File.separator + packageName + ".dat"));
            // set the unzipped size of the package
            sp.getPackageInfo().setOptUnZippedSize(Utility.getDirectorySize(targetDir));
            //- Create zip file in the other dir

            //+ Write a info file also in the other dir
            OutputStream fos = new BufferedOutputStream(new FileOutputStream(packagePath
                    + File.separator + packageName + ".info"));
            // The .info XML is written only after both sizes are set, so it records them; the
            // stream is closed even if writeXML throws.
            try
            {
                sp.writeXML(fos);
                fos.flush();
            } finally
            {
                fos.close();
            }
            //- Write a info file also in the other dir

        } catch (ValidationException e)
        {
            // A ValidationException from building or writing the package XML maps to -1; an
            // IOException is declared and reaches the caller after the finally block has run.
            e.printStackTrace();
            return -1;
        } finally
        {
            // Runs on every exit, including the early error-code returns, so the temporary copy
            // never outlives the call.
            Utility.emptyDir(targetDir, true);
        }

		// 0 means the .dat and .info pair now exists in packagePath.
		return 0;
	}

	/**
	 * Delete all *.dat and *.info files from a directory
	 * @param sourcePath    Absoluted path for the direcotry
	 */
	public static void deletePackageFiles(File sourcePath){
		// listFiles returns null when sourcePath is not a directory or cannot be read, and the
		// length guard turns that into a no-op.
		File[] filePackages = sourcePath.listFiles();
		int len = filePackages==null?0:filePackages.length;
		for(int i=0; i<len; i++){
			String fileName = filePackages[i].getName();
			// Suffix matching is case-sensitive, so files ending in .DAT or .INFO stay, and
			// subfolders are not visited.
			if(fileName.endsWith(".info") || fileName.endsWith(".dat")){
				Utility.delete(filePackages[i]);
			}
		}
	}

	/**
	* Read package info from a .info file
	* @param packageInfoFile
	* @return SoftwarePackage
	*/
	public static SoftwarePackage readSoftwarePackage(String packageInfoFile)
		throws IOException, ValidationException, SAXException
	{
		InputStream is = null;
		try
		{
			is = new BufferedInputStream(new FileInputStream(packageInfoFile));

			// The parsed root is cast to SoftwarePackage, so an .info file holding another schema
			// type ends in ClassCastException.
			SoftwarePackage sp = (SoftwarePackage) AbstractSchema.readXML(is);
			// The id stored in the file is replaced by a new GUID before Utility.washIds runs on
			// the object.
			sp.setId(Utility.getGUIDString());
			Utility.washIds(sp);
			return sp;
		} finally
		{
			// Closes the stream on success and on every exception path; the exceptions themselves
			// are passed on to the caller.
			IOUtilities.closeInputStream(is);
		}
	}

	/**
	 * The package version as the console shows it (see Utility.getFormattedClientVersion).
	 */
	public static String getPackageFormattedVersion(PackageInfo packageInfo, boolean ignoreBuildNumber) {
		return Utility.getFormattedClientVersion(packageInfo.getVersion(), ignoreBuildNumber);
	}

	/**
	 * Check if a Software Package for importing is supported or not,
	 * should be called after constructing SoftwarePackage object with
	 *    the default constructor.
	 */
	public static boolean isSoftwarePackageSupported(SoftwarePackage softwarePackage){
		// A null package or a package without PackageInfo is reported as unsupported instead of
		// throwing.
		boolean isSupported = false;
		if(null != softwarePackage){
			if(null != softwarePackage.getPackageInfo()){
				String version = softwarePackage.getPackageInfo().getVersion();
				// Now only support package with version above and equal to 12.1.0.0
				isSupported = (Utility.compareVersion(version, "12.1.0.0")>=0);
			}
		}
		return isSupported;
	}

	/**
	* Does the package exists (It also checks the existence of the dir)
	* @param dir
	* @return   true if dir no empty;  otherwise false;
	*/
	private static boolean doesPackageExists(String dir) {
		// A null or empty path fails at once without touching the file system.
		if (
			(null == dir) || (dir.length() < 1)
			) {
			return false;
		}

		File f = new File(dir);
		// isDirectory is false both for plain files and for paths that do not exist.
		if (!(f.isDirectory())) {
			return false;
		}

		if (!f.exists()) {
			return false;
		}

		// list() returns null on an I/O error and an empty array for an empty folder; both mean
		// there is no package.
		String[] files = f.list();

		if (
			(null == files) || (files.length <= 0)
			) {
			return false;
		}

		return true;
	}

	/**
	* @param exeDir
	* @param sp
	* @param packageFullPath
	* @param packlistOutputDir
	* @param modifyPackageInfoCheckSum
	* @return boolean
	*/
	public static boolean generatePackList(String exeDir, SoftwarePackage sp, String packageFullPath, String packlistOutputDir, boolean modifyPackageInfoCheckSum) {
		// Guards the tool directory, then delegates to the overload that takes the SoftwarePackage
		// first; that chain derives the build number from the package version and on this path
		// never forces packlist to rerun.
		if ((exeDir == null) || (exeDir.length() < 1)) {
			System.out.println("PackageHandler>> generatePackList: Warning-> no exe dir!");
			return false;
		}
		return generatePackList(sp, exeDir, packageFullPath, packlistOutputDir, modifyPackageInfoCheckSum);
	}

	/**
	 * @param packagePath
	 * @return String[] absolute path for all .info files.
	 */
	public static String[] getPackageNames(String packagePath) {
		File packageDir = new File(packagePath);
		// The filter lower-cases the whole path before testing the suffix, so files ending in
		// .INFO or .Info are listed too.
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				File newFile = new File(dir, name);
				if(newFile.toString().toLowerCase().endsWith(".info")){
					return true;
				}
				else{
					return false;
				}
			}
		};
		// list returns null when packagePath is not a readable directory, and the method then
		// returns null rather than an empty array.
		String[] packageNames = packageDir.list(filter);
		String[] fullPathNames = null;
		if(packageNames != null){
			fullPathNames = new String[packageNames.length];
			for(int i=0; i<packageNames.length; i++){
				// Paths are joined from packagePath as given, so a relative packagePath gives
				// relative results.
				fullPathNames[i] = packagePath + File.separator + packageNames[i];
			}
		}
		return fullPathNames;
	   }

	/**
	* Generate a software package
	* @param name
	* @param description
	* @param siteId        Hex
	* @param sourcePath
	*/
	public static SoftwarePackage generateSoftwarePackage(String name,
			String description, String siteId, String sourcePath) {

		// Builds a fresh package with a new GUID and placeholder PackageInfo values; type 1 and
		// version "104" are replaced by readPackageInfo when createPackage runs.
		SoftwarePackage softwarePackage = new SoftwarePackage();

		softwarePackage.setId(GUIDGenerator.getInstance().getGUIDString());
		softwarePackage.setName(name);
		softwarePackage.setOptDescription(description);
		softwarePackage.setCreationTime(TimeUtil.getServerTime());

		PackageInfo pi = new PackageInfo();
		pi.setType(1);
		pi.setSize(0L);
		pi.setVersion("104");
		// Creation and last-modified times of the info reuse the package creation time, so all
		// three timestamps match.
		pi.setCreationTime(softwarePackage.getCreationTime());
		pi.setLastModifiedTime(softwarePackage.getCreationTime());
		softwarePackage.setPackageInfo(pi);

		// Install options start disabled, so modifySetAidIni writes no CUSTOM_SMC_CONFIG values
		// for this package until the option is enabled.
		InstallationOption option = new InstallationOption();
		option.setOptEnable(false);
		option.setKeepAllDataOnUpgrade(true);
		option.setUserInterfaceLevel(InstallationOption.NORMAL);
		softwarePackage.setOptInstallationOption(option);

		// Only a package created with a site id gets a CommunicationOption, whose reference points
		// at the SemServerList with that id.
		if (siteId != null) {
			CommunicationOption optionComm = new CommunicationOption();

			ObjReference ref = new ObjReference();
			ref.setName("SemServerListLink");
			ref.setTargetType("SemServerList");
			ref.setTargetId(siteId);

			optionComm.setOptObjReference(ref);

			softwarePackage.setOptCommunicationOption(optionComm);
		}

		// A false result (unreadable setAid.ini, a missing or empty mandatory key, or a short
		// ProductVersion) is ignored and leaves PackageInfo without LU info.
		retrieveLuInfoFromProperties(sourcePath, softwarePackage);
		return softwarePackage;
	}

  /**
   * Extract files from Software Package Binary zip file and modify the sylink.xml
   * @param serverList
   * @param preferredGroup
   * @param exportPath
   * @throws Exception 
   */
  public static boolean modifyConfigXmlFromZipFile(SemServerList serverList, String preferredGroup, String exportPath, String srcFilePath, String outputFilePath, String configFilePath, String packageToolPath, String[] file_filter, boolean alwaysConnect, String domainID, PresharedSecret ps,ArrayList<SemSite> sites) throws Exception 
  {
	  // The source zip is handed to the tool by absolute path, and entries matching file_filter
	  // are extracted into exportPath.
	  File zipFile = new File(srcFilePath);
	  //extract the src file, then modify the sylink.xml
	  if (!extractFilesFromZipFile(zipFile.getAbsolutePath(), null, exportPath, file_filter, packageToolPath))
		  return false;
	  // Edits the sylink.xml under configFilePath, which may differ from exportPath, with
	  // signature verification on and agent mode 1; a failed extraction returns false before any
	  // XML is touched.
	  return modifyExportConfigXML(preferredGroup, serverList, configFilePath, true, domainID, ps, sites, alwaysConnect, 1);
  }

  /**
   * Update the IDC settings in all delta packages (.dax) of a package folder.
   * @return null on change, IDC_NO_CHANGE if nothing changed, otherwise an error message
   * @throws Exception
   */
  public static synchronized String updateIDCSettingsInPackageDeltaZip(String zipFilename, File packageFolder,File tempFolder,
		  String physicalFileId,String checksum,String pkgEXEDir, SoftwarePackage softwarePackage, boolean isIdcEnabled) throws Exception{
	  // changed records whether any delta package was rewritten; successful is set again for every
	  // file.
	  boolean changed = false;
	  String errorString = null;
	  TimeCounter counter = new TimeCounter();
	  counter.start();
	  boolean successful = true;
	  // Only names ending in ".dax" (case-sensitive) are processed. Each name is resolved against
	  // packageFolder and handed on as zipFilePath, and the nested call reenters the same class lock.
	  String []deltaFiles = packageFolder.list(new FilenameFilter() {
		  public boolean accept(File dir, String name) {
			  return name.endsWith(".dax");
		  }
	  });
	  
	  // check all temp install delta packages also
	  if (deltaFiles != null && deltaFiles.length > 0 )
	  {
		  // Each delta goes through updateIDCSettingsInPackageZip with the same tempFolder, which
		  // that method deletes and recreates on every call, so nothing carries over from one
		  // delta to the next.
		  for(String deltaFile : deltaFiles)
		  {
			  errorString = updateIDCSettingsInPackageZip(new File(packageFolder, deltaFile).getAbsolutePath(), packageFolder.getAbsolutePath(),tempFolder,physicalFileId,checksum,
					  pkgEXEDir, softwarePackage, isIdcEnabled);
			  // A null result from the inner call means this delta was rewritten.
			  if( errorString == null)
			  {
				  successful = true;
				  changed = true;
			  }
			  else if (errorString.compareToIgnoreCase(IDC_NO_CHANGE) == 0)
			  {
				  successful = true;
			  }
			  else
			  {
				  // if we detect an error case than it is wrong 
				  successful = false;
				  // Stops at the first error; deltas already rewritten keep their new setup.ini,
				  // since each zip is replaced in place before the next one is processed.
				  break;
			  }
		  }
	  }
	  
	  counter.stop();
	  // Result: the first error string if any delta failed, IDC_NO_CHANGE when no delta needed a
	  // change (also when no .dax file exists), otherwise null; e.g. three deltas returning NONE,
	  // null and NONE give null.
	  if(!successful)
		  return errorString;
	  else if (successful && !changed)
		  return IDC_NO_CHANGE;
	  else
		  return null;
  }
  
  /**
   * Update the IDC setting in the setup.ini of a package zip.
   * @return null on change, IDC_NO_CHANGE if nothing changed, otherwise an error message
   * @throws Exception
   */
  public static synchronized String updateIDCSettingsInPackageZip(String zipFilePath, String packageFolder,File tempFolder,
		  String physicalFileId,String checksum,String packageExeToolDir, SoftwarePackage softwarePackage, boolean isIdcEnabled) throws Exception {
	  // successful tracks the tool and ini steps and changed whether setup.ini was rewritten;
	  // together they pick the failure string, IDC_NO_CHANGE or null at the end.
	  boolean successful = true;
	  boolean changed = false;
	  // Every extract and add step below runs through the package tool found in packageExeToolDir.
	  String packageExeToolpath = packageExeToolDir + File.separator + "SEPMPackageTool.exe";
	  File setupiniFile = null;

	  TimeCounter counter = new TimeCounter();
	  counter.start();

	  // delete an already existing folder before creating it again 
	  if(tempFolder.exists())
	  {
		  // Starting from an empty folder matters because the repack step adds files from this
		  // folder, and a setup.ini or packlist.xml left by an earlier call would otherwise go
		  // into this zip.
		  Utility.deleteDir(tempFolder.getPath());
	  }
	  
	  // A failed mkdirs is only logged and processing continues.
	  if(!tempFolder.mkdirs())
		  System.out.println("CHECKSUM DEBUG>>updateIDCSettingsInPackageZip. Fail to create temp folder");

	  // extracting the specific zip to the temp folder
	  Set<String> arr = new HashSet<String>();
	  // Only setup.ini and packlist.xml are extracted, and the same filter later selects what is
	  // written back into the zip.
	  arr.add(SETUP_INI);
	  arr.add(PACKLIST_XML);
	  String[] file_filter = arr.toArray(new String[]{});
	  // A failed extraction leaves successful false and, with no setup.ini present, the failure
	  // string is returned; if extraction works but the zip holds no setup.ini, nothing changes
	  // and IDC_NO_CHANGE is returned.
	  successful = extractFilesFromZipFile(zipFilePath, null, tempFolder.getPath(),file_filter , packageExeToolpath);
	  setupiniFile = new File(tempFolder,SETUP_INI);

	  // check setup.ini in temp folder exist or not
	  if (setupiniFile != null && setupiniFile.exists())
	  {
	  // modifying and after modifying only proceed
	  if (successful && (isIDCSetupRequireChange(setupiniFile.getAbsolutePath(),isIdcEnabled))) 
	  {
		  // modifySetupIni returns whether it edited CmdLine; false here, whether from no edit or
		  // a failed save, becomes the failure string because changed is already true.
		  successful = modifySetupIni(setupiniFile.getAbsolutePath(),isIdcEnabled);
		  changed = true;
	  }
	  if (successful && changed) 
	  {
		  // The unpacked copy of the package sits in a lower-case "full" folder of packageFolder;
		  // when it is absent, only the zip is updated.
		  File fullPath = new File(packageFolder + File.separator + PACKAGE_CACHE_FULL.toLowerCase());
		  boolean hasFullFolder = fullPath.exists();
		  
		  // update setup.ini in full folder
		  String destPath = fullPath + File.separator + SETUP_INI;
		  // The rebuilt zip keeps the original file name but stays in tempFolder until the swap
		  // below. For a bare file name, lastIndexOf returns -1 and the whole name is used.
		  String destZip = tempFolder.getAbsolutePath() + File.separator + zipFilePath.substring(zipFilePath.lastIndexOf(File.separator)+1);
		  // delete setup.ini from full folder and copy once again
		  if (hasFullFolder) {
			  // The full folder's setup.ini is replaced with the edited one, so the unpacked copy
			  // matches the zip.
			  Utility.delete(destPath);
			  Utility.copyFileNIOTransfer(setupiniFile, new File(destPath));
		  }

		  // update packlist.xml in full folder
		  String packList = fullPath + File.separator + PACKLIST_XML;
		  File remotePackList = new File(packList);
		  // packlist.xml is handled only when the full folder has one.
		  boolean hasPackList = remotePackList.exists();
		  // we update the packlist for only if this packlist is used
		  if (hasPackList) {
			  // tempFolder already holds the extracted packlist.xml, so runPacklist reuses it
			  // without running the tool when it has a readable checksum; in either case that
			  // checksum is stored in softwarePackage.
			  successful = generatePackList(packageExeToolDir, softwarePackage,
					  tempFolder.getPath(), tempFolder.getPath(), true);
			  if (successful) {
				  //before copy we need to delete the existing packlist
				  Utility.delete(tempFolder + File.separator + PACKLIST_XML);
				  // The full folder's packlist.xml then replaces the extracted one, so the zip
				  // receives the same packlist.xml as the unpacked copy.
				  Utility.copyFileNIOTransfer(remotePackList, new File(tempFolder
						  .getAbsolutePath(), PACKLIST_XML));
			  }
		  }

		  //search zip in temp folder and will add to the specific zip
		  successful = putFilesToZipFile(destZip, tempFolder.getAbsolutePath(), tempFolder.getAbsolutePath(), file_filter, packageExeToolpath);

		  // The tool has added the filtered files from tempFolder into destZip; only when it
		  // succeeded and destZip exists is the original zip replaced.
		  if(successful){
			  File newZip = new File(destZip);

			  if (newZip.exists()) 
			  {
				  // remove zip and its signature from original package
				  Utility.removeFileFromDir(zipFilePath, packageFolder);
				  // The old zip and its .sig file are removed before the rename, since renameTo
				  // onto an existing file behaves differently across platforms, and the old
				  // signature belongs to the old archive content.
				  Utility.removeFileFromDir(zipFilePath + ".sig", packageFolder);

				  // rename new file to zip name 
				  if (!newZip.renameTo(new File(zipFilePath))){
					  // renameTo returns false instead of throwing, so a failed rename shows up
					  // only in this log line.
					  System.out.println("CHECKSUM DEBUG>>updateIDCSettingsInPackageZip. Fail to rename sig file");
				  }
			  }
		  } 
	  }
	  }
	  // Delete the temp folder
	  Utility.deleteDir(tempFolder.getPath());
	  
	  counter.stop();
	  // Same three-way result as the delta method: failure string, IDC_NO_CHANGE, or null after a
	  // successful rewrite.
	  if (!successful)
	  {
		  return "Packagetask:updateIDCSettingsInPackageZip failed.";
	  }
	  else if (successful && !changed)
	  {
		  return IDC_NO_CHANGE;
	  }
	  else
	  {
		  return null;
	  }
  }
  
  /** Extract files from a specific zip file
     * @param zipFilePath path of the OS specific zip 
     * @param working_folder working folder of the tool
     * @param output_folder DirPath in which the zip files will be pulled
     * @param file_filter list of file names to be extracted from zip
     * @param packageToolPath path of the SEPM packagetool  
     * @return result true if success
     * @throws Exception
     */
    public static boolean pullFilesFromZip(String zipFilePath, String working_folder, String output_folder, String[] file_filter, String packageToolPath) throws Exception
    {
        // Runs the package tool in mode 'e' and prints its captured log; the two extract methods
        // differ only in the mode letter they pass to ZipUtil.runBT.
        StringBuffer toolLogs = new StringBuffer();
        boolean result = ZipUtil.runBT('e', zipFilePath, working_folder, output_folder, file_filter, packageToolPath, toolLogs);
        System.out.println("ZipUtil: result of tool: " + result);
        System.out.println("ZipUtil: Tool logs after execution: " + toolLogs);
        return result;
    }

    /**
     * Update file into zip file.
     * @param zipFilePath
     * @param working_folder
     * @param output_folder
     * @param file_filter
     * @param packageToolPath
     * @return true if success.
     * @throws Exception
     */
    public static boolean replaceFilesInZipFile(String zipFilePath, String working_folder, String output_folder, String[] file_filter, String packageToolPath) throws Exception
    {
        // Mode 'r'; unlike the other wrappers this one does not print the tool log it collects.
        StringBuffer toolLogs = new StringBuffer();
        return ZipUtil.runBT('r', zipFilePath, working_folder, output_folder, file_filter, packageToolPath, toolLogs);
    }

    /** Extract files from a specific zip file
     * @param zipFilePath path of the OS specific zip 
     * @param working_folder working folder of the tool
     * @param output_folder DirPath in which the zip files will be extracted
     * @param file_filter list of file names to be extracted from zip
     * @param packageToolPath path of the SEPM packagetool  
     * @return result true if success
     * @throws Exception
     */
    public static boolean extractFilesFromZipFile(String zipFilePath, String working_folder, String output_folder, String[] file_filter, String packageToolPath) throws Exception
    {
        StringBuffer toolLogs = new StringBuffer();
        // Mode 'd'; file_filter names the entries to act on and output_folder receives them.
        boolean result = ZipUtil.runBT('d', zipFilePath, working_folder, output_folder, file_filter, packageToolPath, toolLogs);
        System.out.println("ZipUtil: result of tool: " + result);
        System.out.println("ZipUtil: Tool logs after execution: " + toolLogs);
        return result;
    }
    
    /** Put files to a specific zip file
     * @param zipFilePath path of the OS specific zip 
     * @param working_folder working folder of the tool
     * @param output_folder DirPath in which the files will be added/placed
     * @param file_filter list of file names to be added to the zip
     * @param packageToolPath path of the SEPM packagetool  
     * @return result true if success
     * @throws Exception
     */
    public static boolean putFilesToZipFile(String zipFilePath, String working_folder, String output_folder, String[] file_filter, String packageToolPath) throws Exception
    {
        StringBuffer toolLogs = new StringBuffer();
        // Mode 'a'; updateIDCSettingsInPackageZip uses it to write the edited files from its temp
        // folder into the rebuilt zip.
        boolean result = ZipUtil.runBT('a', zipFilePath, working_folder, output_folder, file_filter, packageToolPath, toolLogs);
        System.out.println("ZipUtil: result of tool: " + result);
        System.out.println("ZipUtil: Tool logs after execution: " + toolLogs);
        return result;
    }
    
    /**
     * @param doc;
     * @param domainId;
     * @return Element;
     */
    public static Element modifyServerSettings(Document doc, String domainId){
    	ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("ServerSettings");
		// ServerSettings is looked up as a top-level path of the document.
		Element elementServerSettings = XmlParser.getElementByPath(listPath, doc);

		if (elementServerSettings == null) {
			System.out.println("PackageUtil> modifyConfigXml: Warning-> add ServerSettings");
			// Appending to the Document makes the new element the root, which DOM allows only
			// while the document has no root element, so this branch relies on the document being
			// empty when ServerSettings is missing.
			elementServerSettings = doc.createElement("ServerSettings");
			doc.appendChild(elementServerSettings);
		}

		// DomainId is overwritten on every call, whatever value the file held.
		elementServerSettings.setAttribute("DomainId", domainId);
		
		return elementServerSettings;
    }
    
    /**
     * @param doc
     * @param elementServerSettings
     * @return Element
     */
    public static Element modifyCommConf(Document doc, Element elementServerSettings){
    	ArrayList<String> listPath = new ArrayList<String>();
    	//modify CommConf
		listPath.clear();
		listPath.add("CommConf");

		// CommConf is found among the children of ServerSettings or created there; every later
		// section is placed under the element returned here.
		Element elementCommConf = XmlParser.getChildElementByPath(listPath, elementServerSettings);

		if (elementCommConf == null) {
			System.out.println("PackageUtil> modifyConfigXml: Warning-> add CommConf");
			elementCommConf = doc.createElement("CommConf");
			elementServerSettings.appendChild(elementCommConf);
		}
		
		return elementCommConf;
    }
    
    /**
     * @param doc
     * @param elementCommConf
     * @param preferredGroup
     * @param agentMode : the preferred agent mode
     * @return Element
     */
    public static Element modifyRegisterClient(Document doc, 
    		Element elementCommConf, 
    		String preferredGroup, int agentMode){
    	ArrayList<String> listPath = new ArrayList<String>();
    	//modify RegisterClient
		listPath.clear();
		listPath.add("RegisterClient");

		Element elementRegisterClient = XmlParser.getChildElementByPath(listPath, elementCommConf);

		if (elementRegisterClient == null) {
			System.out.println("PackageUtil> modifyConfigXml: Warning-> add elementRegisterClient");
			elementRegisterClient = doc.createElement("RegisterClient");
			elementCommConf.appendChild(elementRegisterClient);		}
		
		// An empty preferredGroup keeps whatever PreferredGroup the file already had, while
		// PreferredMode is always rewritten, e.g. agentMode 1 gives "1".
		if (!StringUtilities.isEmpty(preferredGroup)) {
			elementRegisterClient.setAttribute("PreferredGroup", preferredGroup);
		} 
		elementRegisterClient.setAttribute("PreferredMode", String.valueOf(agentMode));
		
		return elementRegisterClient;
    }
    
    /**
     * @param doc
     * @param alwaysConnect
     * @param ps
     * @param elementCommConf
     * @return Element
     */
    public static Element modifyAgentCommunicationSetting(Document doc,
    		boolean alwaysConnect,
    		PresharedSecret ps,
    		Element elementCommConf){
    	ArrayList<String> listPath = new ArrayList<String>();
    	// modify AgentCommunicationSetting
		listPath.clear();
		listPath.add("AgentCommunicationSetting");

		Element elementAgentCommunication = XmlParser.getChildElementByPath(listPath, elementCommConf);
		if (elementAgentCommunication == null) 
		{
			System.out.println("PackageUtil> modifyConfigXml: Warning-> add elementAgentCommunication");
			elementAgentCommunication = doc.createElement("AgentCommunicationSetting");
			elementCommConf.appendChild(elementAgentCommunication);
		}

		// The boolean is stored as "1" or "0".
		elementAgentCommunication.setAttribute("AlwaysConnect", alwaysConnect ? "1" : "0");

		// Kcs defaults to an empty string: a null secret or any exception from getSecretHash
		// leaves it empty instead of failing the XML update.
		String kcs = "";
		try 
		{
			if (ps != null)
				kcs = ps.getSecretHash();
		} 
		catch (Exception e) 
		{}
		System.out.println("PackageUtil> modifyConfigXml: kcs=" + kcs);
		
		elementAgentCommunication.setAttribute("Kcs", kcs);
		// set the heartbeat of the configured communication mode
		String mode = elementAgentCommunication.getAttribute("CommunicationMode");
		if (!StringUtilities.isEmpty(mode))
		{
			if ("PUSH".equalsIgnoreCase(mode.trim()))
				elementAgentCommunication.setAttribute("PushHeartbeatSeconds", "300");
			else
				elementAgentCommunication.setAttribute("PullHeartbeatSeconds", "300");
		}		
		return elementAgentCommunication;
    }
    
    /**
     * NOTE: Currently this function is called only from modifyExportConfigXML 
     * in order to generate serverlist from Site, so it doesn't honor the setting 
     * autoAssignGroup from site, each agent can talk
     * to managers configured in the site.
     * @param doc
     * @param serverList
     * @param signatureVerification
     * @param elementCommConf
     * @return Element
     */
    public static Element modifyServerList(Document doc,
            SemServerList serverList, Boolean signatureVerification,
            Element elementCommConf) {
        ArrayList<String> listPath = new ArrayList<String>();
        // modify ServerList
        listPath.clear();
        listPath.add("ServerList");

		// An existing ServerList is dropped and rebuilt from serverList, so entries edited by hand
		// in the file do not survive.
		Element elementServerList = XmlParser.getChildElementByPath(listPath, elementCommConf);
		if (elementServerList != null) 
		{
			elementCommConf.removeChild(elementServerList);
		}
		int count = serverList.getSemServerBlockCount();
		// remove the server list then add the first one
		elementServerList = doc.createElement("ServerList");
		elementCommConf.appendChild(elementServerList);

        // FreezeSmsList is always reset to "0".
        elementServerList.setAttribute("Name", serverList.getName());
        elementServerList.setAttribute("FreezeSmsList", "0");

        boolean useHttps = false;
        // HTTPS attributes are emitted only when the list's communication security equals
        // HTTPS_ONLY; a null setting means plain attributes only.
        if (serverList.getOptCommSecurity() != null
                && serverList.getOptCommSecurity().intValue() == SemServerList.HTTPS_ONLY
                        .intValue()) {
            useHttps = true;
        }
        // The optional flag wins when set, otherwise the list default applies; the value only
        // matters when HTTPS is used.
        boolean verifyHttps = (serverList.getOptVerifyHttpsUrlName() == null ? serverList
                .getDefVerifyHttpsUrlName() : serverList
                .getOptVerifyHttpsUrlName());
        // index counts emitted blocks, not source blocks, so names stay contiguous: blocks
        // [enabled, disabled, enabled with no hosts, enabled] produce List0 and List1.
        int index = 0;
        for (int j = 0; j < count; j++) {
            SemServerBlock block = serverList.getSemServerBlock(j);
            // A block is skipped when null or disabled, and an unset enable flag falls back to the
            // block default.
            if ((block == null)
                    || !((block.getOptEnable() == null ? block.getDefEnable()
                            .booleanValue() : block.getOptEnable()
                            .booleanValue()))) {
                continue;
            }

            int hostCount = block.getHostAddressCount();
            if (hostCount == 0) {
                continue;
            }

            Element elementServerBlock = doc
                    .createElement("ServerPriorityBlock");
            elementServerBlock.setAttribute("Name", "List" + index++);
            elementServerList.appendChild(elementServerBlock);

            for (int k = 0; k < hostCount; k++) {
                HostAddress host = block.getHostAddress(k);
                String address = host.getContent();

                // Empty addresses are skipped, but the block element is already appended, so a
                // block whose addresses are all empty appears with no Server children.
                if ((address == null) || (address.length() <= 0)) {
                    continue;
                }
                Element elementServer = doc.createElement("Server");

                // IPv6 literals go into AddressIpv6 and everything else, host names included, into
                // Address.
                if (IPAddressUtil.isIPv6LiteralAddress(address)) {
                    elementServer.setAttribute(SERVER_ATTRIBUTE_ADDRESS_IPV6,
                            address);
                } else {
                    elementServer.setAttribute(SERVER_ATTRIBUTE_ADDRESS,
                            address);
                }
                // HttpPort is written only when a port is set.
                if (host.getOptPort() != null) {
                    elementServer.setAttribute("HttpPort", host.getOptPort()
                            .toString());
                }
                // Under HTTPS each server also gets HttpsPort when set, HttpsVerifyCA=1 when
                // verification is on, and Protocol=HTTPS.
                if (useHttps) {
                    if (host.getOptSecurePort() != null) {
                        elementServer.setAttribute("HttpsPort", host
                                .getOptSecurePort().toString());
                    }
                    if (verifyHttps) {
                        elementServer.setAttribute("HttpsVerifyCA", "1");
                    }
                    elementServer.setAttribute("Protocol", "HTTPS");
                }
                // A null signatureVerification leaves VerifySignatures out entirely; true gives
                // "1" and false "0".
                if (signatureVerification != null) {
                    if (signatureVerification == true) {
                        elementServer.setAttribute("VerifySignatures", "1");
                    } else {
                        elementServer.setAttribute("VerifySignatures", "0");
                    }
                }
                elementServerBlock.appendChild(elementServer);
            }
        }
		return elementServerList;		
    }
    /**
     * update the SSL certificate in Server Cert List
     * @param doc
     * @param sites
     * @param elementCommConf
     * @return
     */
    public static Element modifyServerCertList(
    		Document doc,
    		ArrayList<SemSite> sites,
    		Element elementCommConf){
    	ArrayList<String> listPath = new ArrayList<String>();
    	// modify ServerCertList
		listPath.clear();
		listPath.add("ServerCertList");

		// The certificate list is always rebuilt from the sites, so certificates of servers no
		// longer present are dropped.
		Element elementServerCertList = XmlParser.getChildElementByPath(listPath, elementCommConf);
		if (elementServerCertList != null) 
		{
			elementCommConf.removeChild(elementServerCertList);
		
		}
		// remove the cert list then add a new one
		elementServerCertList = doc.createElement("ServerCertList");
		elementCommConf.appendChild(elementServerCertList);
		for (SemSite site: sites)
		{
		    
		    // Suspended sites add no certificates; Utility.getBooleanValue receives the optional
		    // and the default suspended values.
		    if (site != null && Boolean.TRUE.equals(Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended())))
		    {
		        //suspended site
		        continue;
		    }
		    
		    // The suspended check above only skips non-null sites, so a null entry in sites
		    // reaches this point and fails the export with IllegalStateException.
		    if (site == null)
			throw new IllegalStateException("PackageUtil>modifyServerCertList>>site was null");
		
		    ServerArray serverArray = site.getServerArray();
		    
		    for (int i=0; i<serverArray.getSemServerCount(); i++)
		    {
			SemServer server = serverArray.getSemServer(i);
			// Only servers with a configured transport certificate add a Certificate entry.
			TransportServerCertificate configCert = server.getOptTransportServerCertificate();
			if (configCert != null)
			{
			    Element elementCert = doc.createElement("Certificate");	
			    elementCert.setAttribute("Name", configCert.getCertName());
			    // The certificate content is stored as a text node, not parsed as XML.
			    Node n = doc.createTextNode(configCert.getContent());
			    elementCert.appendChild(n);				
			    elementServerCertList.appendChild(elementCert);
			}
		    }
		}
		return elementServerCertList;
    }
  /**
   * For the Server list to take affect, the calling function needs to save it or update it.
   * serverList needs getOptCommSecurity and getOptVerifyHttpsUrlName
   * in order to determine what's set for the server list.
   */
  public static boolean modifyExportConfigXML(String preferredGroup, SemServerList serverList, String exportPath, Boolean signatureVerification, String domainId, PresharedSecret ps, ArrayList<SemSite> sites, Boolean alwaysConnect, int agentMode) 
  {
    // A null or empty server list returns false before the file is read, leaving sylink.xml
    // untouched.
    if ((serverList == null) || (serverList.getSemServerBlockCount() < 1)) 
	{
		return false;
    }

    String xml = exportPath + File.separator + CONFIG_XML;
    XmlParser parser = new XmlParser();
    Document doc = null;

    // Proceeds either when sylink.xml is absent, in which case the file is not parsed and the
    // parser's document is used, or when it parses; a parse failure returns false without writing.
    if (!(new File(xml).exists()) || parser.readXmlFile(xml)) 
	{
	// input file doesn't exist or it is read successfully.
	doc = parser.getDocument();
		
	// modify ServerSettings
	Element elementServerSettings = modifyServerSettings(doc, domainId);
	// modify CommConf
	Element elementCommConf = modifyCommConf(doc, elementServerSettings);
	//modify RegisterClient
	modifyRegisterClient(doc, elementCommConf, preferredGroup, agentMode);
	// modify AgentCommunicationSetting
	modifyAgentCommunicationSetting(doc, alwaysConnect, ps, elementCommConf);	
	// modify ServerList
	modifyServerList(doc, serverList, signatureVerification, elementCommConf);
	// modify ServerCert List
	modifyServerCertList(doc,sites,elementCommConf);	
	
	// Each modify step needs the element returned by the one before it, so ServerSettings, then
	// CommConf, then its children must keep this order; the result depends only on the save.
	if (parser.saveXml(xml)) 
	{
			System.out.println("PackageUtil> modifySylink: Done! xml=" + xml);
	    return true;
	}
    }
    return false;
  }
  
  public static void addLowBandWidthSetting(IniSection section, boolean isLowBandwidthOn, String version)
  {
      // Does nothing for a null section or for a version ranked below 14.0.0.1000 by
      // Utility.compareVersion with its extra true argument; the caller must save the ini
      // afterwards.
      if (section == null) return;
      if (Utility.compareVersion(version,"14.0.0.1000", true) < 0) return; // version check
      String value = isLowBandwidthOn ? "1" : "0"; 
      
      // An existing LowBandwidth value is updated in place; otherwise the key is added.
      IniProperty prop = section.getPropertyByName(KEY_LOWBANDWIDTH);
      if (prop == null)
          section.addProperty(KEY_LOWBANDWIDTH, value, true);
      else
          prop.setValue(value);
      
  }
  
  public static boolean modifySetAidIni(SoftwarePackage sp, String exportPath, boolean isModifyInstallationOption) 
  {
	// This variant reads the file named SetAid.ini in exportPath and writes the package checksum,
	// plus install options when asked for and enabled.
	String ini = exportPath + File.separator + "SetAid.ini";
	IniFile file = new IniFile();
	if (!file.read(ini)) 
	{
	    System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to read \"" + ini + "\"");
	    return false;
	}

	// The section and its PackageChecksum key are created when missing; failing to create either
	// returns false without saving.
	IniSection section = file.getRoot().getSectionByName(SECTION_PREDEFINED_SMC_CONFIG);
	if (section == null)
	{
	    section = file.getRoot().addSingleSection(SECTION_PREDEFINED_SMC_CONFIG); 
	    if (section == null) 
	    {
		System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve Section " + SECTION_PREDEFINED_SMC_CONFIG + " from \"" + ini + "\"");
		return false;
	    }
	}

	IniProperty prop = section.getPropertyByName("PackageChecksum");
	if (prop == null)
	{
	    prop = section.addProperty("PackageChecksum", "", true);
	    if (prop == null) 
	    {
		System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve property PackageChecksum from \"" + ini + "\"");
		return false;
	    }
	}

	// The checksum comes from sp, so it must already have been read from packlist.xml;
	// createPackage calls generatePackList first for this reason.
	prop.setValue(sp.getPackageInfo().getChecksum());

	boolean isInstallOptionEnabled = false;
	InstallationOption io = sp.getOptInstallationOption();
	// A missing install option or an unset enable flag counts as disabled; io is non-null inside
	// the block below because the flag can only be true when io is.
	if ((io != null) && (io.getOptEnable() != null)) 
	{
	    isInstallOptionEnabled = io.getOptEnable().booleanValue();
	}

	if (isModifyInstallationOption && isInstallOptionEnabled)
	{
	    section = file.getRoot().getSectionByName(SECTION_CUSTOM_SMC_CONFIG);
	    if (section == null)
	    {
		section = file.getRoot().addSingleSection(SECTION_CUSTOM_SMC_CONFIG); 
		if (section == null) 
		{
		    System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve Section " + SECTION_CUSTOM_SMC_CONFIG + " from \"" + ini + "\"");
		    return false;
		}
	    }

	    prop = section.getPropertyByName("InstallUserInterfaceLevel");
	    if (prop == null)
	    {
		prop = section.addProperty("InstallUserInterfaceLevel", "", true);
		if (prop == null) 
		{
		    System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve property InstallUserInterfaceLevel from \"" + ini + "\"");
		    return false;
		}
	    }
 	    
	    // A UI level matching none of the three leaves the value empty; the matched levels map to
	    // f, u or s.
	    String value = "";
	    if (io.getUserInterfaceLevel().equals(InstallationOption.NORMAL))
	    {
		value = UI_LEVEL_NORMAL_VALUESTR;
	    }
	    if (io.getUserInterfaceLevel().equals(InstallationOption.UNATTENDED))
	    {
		value = UI_LEVEL_UNATTENDED_VALUESTR;
	    }
	    if (io.getUserInterfaceLevel().equals(InstallationOption.SILENT))
	    {
		value = UI_LEVEL_SILENT_VALUESTR;
	    }
	    prop.setValue(value);

	    prop = section.getPropertyByName("KeepPreviousSetting");
	    if (prop == null)
	    {
		prop = section.addProperty("KeepPreviousSetting", "", true);
		if (prop == null) 
		{
		    System.out.println("PackageHandler>> modifySetAidIni: Error-> Failed to retrieve property KeepPreviousSetting from \"" + ini + "\"");
		    return false;
		}
	    }
	    // KeepPreviousSetting becomes "1" when all data is kept on upgrade and "0" otherwise.
	    prop.setValue(io.getKeepAllDataOnUpgrade().booleanValue() ? "1" : "0");
	}

	// All edits exist only in memory until this save, so every earlier false return leaves the
	// file on disk as it was.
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
      // Reads the Checksum attribute of PackageList/Package from packlist.xml in the given folder.
      String xml = packListOutputDir + File.separator + PACKLIST_XML;
      XmlParser parser = new XmlParser();
      
      if (!parser.readXmlFile(xml)) 
      {
          System.out.println("PackageHandler>> readPackageChecksum: Error-> Failed to read " + PACKLIST_XML + " under \"" + packListOutputDir + "\"");
          return null;
      }
      
      Document doc = parser.getDocument();
      ArrayList<String> listPath = new ArrayList<String>();
      
      listPath.add("PackageList");
      listPath.add("Package");
      Element element = XmlParser.getElementByPath(listPath, doc);
      if (element == null)
      {
          System.out.println("PackageHandler>> readPackageChecksum: Error-> The format of " + 
                  PACKLIST_XML + " is invalid under \"" + packListOutputDir + "\": Missing PackageList/Package");
          return null;
      }
      // DOM getAttribute returns an empty string for a missing attribute, so the length check
      // covers both absent and empty values; every failure returns null.
      String value = element.getAttribute("Checksum");
      if ((value == null) || (value.length() < 1)) 
      {
          System.out.println("PackageHandler>> readPackageChecksum: Error-> Failed to read the package checksum from " + 
                  PACKLIST_XML + " under \"" + packListOutputDir + "\"");
          return null;
      }

      return value;

  }

    /**
     * @param packageDir
     * @param sp
     * @return boolean
     */
    public static boolean readPackageInfo(File packageDir, SoftwarePackage sp)
    {
        // sylink.xml is only tested for existence; its content is not read here.
        File f = new File(packageDir, CONFIG_XML);
        if (!(f.exists()))
        {
            System.out.println("PackageHandler>> readPackageInfo: Error-> no sylink.xml...");
            return false;
        }

        Properties props = new Properties();
        InputStream io = null;
        try
        {
            // setup.ini is read with java.util.Properties, so section headers are not honoured and
            // keys are found in any section; the stream form decodes bytes as ISO-8859-1.
            io = new BufferedInputStream(new FileInputStream(new File(packageDir, SETUP_INI)));
            props.load(io);
        } catch (Exception ex)
        {
            System.out.println("PackageHandler>> readPackageInfo: Error-> Failed to read setup.ini");
            ex.printStackTrace();

            return false;
        }
        finally
        {
            IOUtilities.closeInputStream(io);
        }
        // ProductVersion and PackageName are mandatory; because the version is stored in sp before
        // PackageName is checked, a false return can leave sp partly updated.
        String version = props.getProperty("ProductVersion");
        if (version == null)
        {
            System.out.println("PackageHandler>> readPackageInfo: Error-> no version info in setup.ini");
            return false;
        }
        sp.getPackageInfo().setVersion(version);

        // get the package name from setup.ini
        String packageName = props.getProperty("PackageName");
        if (packageName == null)
        {
            System.out.println("PackageHandler>> readPackageInfo: Error-> no packageName in setup.ini");
            return false;
        }
        sp.getPackageInfo().setOptPackageName(packageName);

        // PkgSizeWithoutDefs is optional: only a positive number is stored, zero or negative
        // values are ignored, and a non-numeric value is logged and skipped.
        String strPkgSizeWithoutDefs = props.getProperty("PkgSizeWithoutDefs");
        if ( strPkgSizeWithoutDefs != null && strPkgSizeWithoutDefs.length() > 0)
        {
            try{
            long pkgSizeWODefs = Long.parseLong(strPkgSizeWithoutDefs);
            if (pkgSizeWODefs > 0)
            {
                sp.getPackageInfo().setOptPkgSizeWithoutDefs(pkgSizeWODefs);
            }
            }catch(NumberFormatException e){
                System.out.println("Setup.ini contains invalid value for PkgSizeWithoutDefs: " + strPkgSizeWithoutDefs);
            }
        }
        
        // Clearing first keeps setup.ini keys from answering the setAid.ini lookups; without it a
        // Language or AppType key in setup.ini would be picked up below.
        props.clear();
        InputStream iniIs = null;
        Reader reader = null;
        try
        {
            // setAid.ini is decoded with the platform default charset, unlike setup.ini above.
            iniIs = new FileInputStream(new File(packageDir, SETAID_INI));
            reader = new InputStreamReader(iniIs, Charset.defaultCharset());
            props.load(reader);
        } catch (Exception ex)
        {
            System.out.println("PackageHandler>> readPackageInfo: Error-> Failed to read setAid.ini");
            ex.printStackTrace();
            return false;
        }
        finally
        {
            IOUtilities.closeReader(reader);
            IOUtilities.closeInputStream(iniIs);
        }
        // An absent or empty Language falls back to LANGUAGE_ENGLISH with a warning.
        String language = props.getProperty("Language");
        if ((language == null) || (language.length() == 0))
        {
            System.out.println("PackageHandler>> readPackageInfo: Warning-> no language info in setAid.ini");
            sp.getPackageInfo().setOptLanuage(LANGUAGE_ENGLISH);
        } else
        {
            sp.getPackageInfo().setOptLanuage(language);
        }

        String type = props.getProperty("AppType");
        try
        {
            // AppType is required and must be an integer; a missing key makes parseInt throw on
            // null, which is caught and returns false.
            int t = Integer.parseInt(type);
            sp.getPackageInfo().setType(t);
        } catch (Exception ex)
        {
            System.out.println("PackageHandler>> readPackageInfo: Error-> no package type info in setAid.ini");
            return false;
        }
        // A missing or empty PlatformType is stored as WIN32BIT.
        String platformType = props.getProperty("PlatformType");
        if ((platformType == null) || (platformType.length() == 0))
        {
            System.out.println("PackageHandler>> readPackageInfo: Warning-> no platformType info in setAid.ini");
            sp.getPackageInfo().setOptPlatformType("WIN32BIT");
        } else
        {
            sp.getPackageInfo().setOptPlatformType(platformType);
        }

        String notesUrl = props.getProperty("Url");
        // Url is optional; a missing key stores null as the release notes URL.
        sp.getPackageInfo().setOptReleaseNotesUrl(notesUrl);

        // set the package name from type, version and platform
        String format_str = MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "PackageUtil.PackageNameFormat");
        // The display name fills the localized pattern with the type label as {0}, the version as
        // {1} and the platform as {2}.
        Object[] nameArgs = new Object[3];
        nameArgs[0] = getTypeDisplayString(sp.getPackageInfo().getType().intValue());
        nameArgs[1] = version;
        // The platform argument is the PlatformType value as read from setAid.ini, not the
        // WIN32BIT fallback stored above.
        nameArgs[2] = platformType;
        String name = MessageFormat.format(format_str, nameArgs);
        sp.setName(name);
        return true;
    }

    /**
     * Get the localized display string for a package type.
     */
    private static String getTypeDisplayString(int type)
    {
        // Looks up one resource key per type, e.g. TYPE_SPA gives PackageUtil.PackageType_105.
        return MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "PackageUtil.PackageType_"+type);
    }
    
    
    /**
	 * retrieves all the required Lu properties from setAid.ini
	 * 
	 * @param sourcePath
	 * @param sp
	 * @return boolean
	 */
	public static boolean retrieveLuInfoFromProperties(String sourcePath,
			SoftwarePackage sp) {
		// an array of mandatory setAid.ini entries to be validated
		String[] luReqAttributes = { "ServerProduct", "ServerVersion",
				"ServerLanguage", "ClientProduct", "ClientVersion",
				"ClientLanguage", "ServerMoniker", "ClientMoniker",
				"SequenceNumber", "ShortName" };

		Properties props = new Properties();
		String iniName = sourcePath + File.separator + SETAID_INI;

		InputStream is = null;
		Reader reader = null;
		try {
			is = new FileInputStream(iniName);
			// Read with the platform default charset; any read failure returns false.
			reader = new InputStreamReader(is, Charset.defaultCharset());
			props.load(reader);
		} catch (Exception ex) {
			System.out
					.println("SoftwarePackageObject>> checkValidPackage: Error-> Failed to read "
							+ iniName + "...");
			ex.printStackTrace();
			return false;
		} finally {
			IOUtilities.closeReader(reader);
			IOUtilities.closeInputStream(is);
		}
		// find the required Lu fields in setAid.ini , return false if they are
		// not present
		String msgPrefix = "SoftwarePackageObject>> retrieveLuInfo: Error-> no ";

		PackageLuInfo luInfo = new PackageLuInfo();

		// Each index maps to one setter in the switch, so reordering luReqAttributes requires
		// reordering the cases; the first missing or empty key returns false and sp receives no LU
		// info.
		for (int i = 0; i < luReqAttributes.length; i++) {
			String value = props.getProperty(luReqAttributes[i]);

			if ((value == null) || (value.equals(""))) {
				System.out.println(msgPrefix + luReqAttributes[i] + " in "
						+ iniName);
				return false;
			} else {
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
		}
		// set the optional fields as Strings
		String value = props.getProperty("SequenceTag");
		// SequenceTag and DisplayName are optional and set only when non-empty.
		if ((value != null) && !value.equals("")) {
			luInfo.setOptSequenceTag(value);
		}
		value = props.getProperty("DisplayName");
		if ((value != null) && !value.equals("")) {
			luInfo.setOptDisplayName(value);
		}
		
		// get the sequence number from setup.ini segment by segment
		String setupIniFileName = sourcePath + File.separator
				+ SETUP_INI;
		// The version comes from the [Startup] section of setup.ini through IniFile, not from
		// setAid.ini; a missing file, section or key returns false.
		IniFile iniFile = new IniFile();
		if (!iniFile.read(setupIniFileName))
			return false;
		IniSection section = iniFile.getRoot().getSectionByName(
				"Startup");
		if (section == null)
			return false;
		IniProperty prop = section.getPropertyByName("ProductVersion");
		if (prop == null)
			return false;
		String version = prop.getValue();

		// split with limit -1 keeps empty trailing segments, so "14.3.1234." yields four parts,
		// the last one empty, and passes the length check.
		String result[] = version.split("\\.", -1);
		if (result.length < 4)
			return false;
		// The SequenceNumber read from setAid.ini is replaced, first by the third version segment
		// and then, for 12.1 and later, by the packed value; e.g. 14.3.1234.5000 gives "1234" and
		// then "235078866".
		luInfo.setSequenceNumber(result[2]);
		if (is121OrAbove(version)) {
			// for 12.1 and above the SequenceNumber is built from
			// major, minor and maintenance version
			luInfo.setSequenceNumber(getSequenceNumber(version));
		}
		PackageInfo pkgInfo = sp.getPackageInfo();
		pkgInfo.setOptPackageLuInfo(luInfo);
		return true;
	}

    /**
     * Whether the platform type is that of a Linux stub installer package (LINUXSTUB, or
     * LINUXSTUB_ARM64 for Arm).
     */
    public static boolean isLinuxStub(String platformType) {
        return "LINUXSTUB".equals(platformType) || "LINUXSTUB_ARM64".equals(platformType);
    }

    /**
     * a method that returns true if the src version is 12.1 and above
     * 
     * @param srcVersion
     * @return boolean
     */
    public static boolean is121OrAbove(String srcVersion) {
        boolean is121orAbove = false;
        String srcMajor = null;
        String srcMinor = null;
        // Only the first two dot-separated tokens matter; StringTokenizer skips empty tokens, so
        // "12..1" reads as 12 and 1.
        StringTokenizer tokenizer = new StringTokenizer(srcVersion, ".");
        if (tokenizer.hasMoreTokens()) {
            srcMajor = tokenizer.nextToken();
        }
        if (tokenizer.hasMoreTokens()) {
            srcMinor = tokenizer.nextToken();
        }

        if (srcMajor == null || srcMinor == null)
            return false;

        // Non-numeric tokens throw NumberFormatException to the caller.
        int srcMajorint = Integer.parseInt(srcMajor);
        int srcMinorint = Integer.parseInt(srcMinor);

        // Examples: "12.0" is false, "12.1" true, "13.0" true through the second branch, "11.5"
        // false; a single token such as "12" already returned false above.
        if (srcMajorint >= 12 && srcMinorint >= 1)
            is121orAbove = true;
        else if (srcMajorint > 12)
            is121orAbove = true;
        return is121orAbove;
    }

	/**
	 * a method that gets the sequence value from the src version
	 * 
	 * @param srcVersion
	 * @return String
	 */
	public static String getSequenceNumber(String srcVersion) {
		String srcMajor = null;
		String srcMinor = null;
		String maintenance = null;
		// At least three tokens are needed; a fourth is ignored.
		StringTokenizer tokenizer = new StringTokenizer(srcVersion, ".");
		if (tokenizer.hasMoreTokens()) {
			srcMajor = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()) {
			srcMinor = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()) {
		    maintenance = tokenizer.nextToken();
		}

		// Example: 14.3.1234.5000 gives 14<<24 = 234881024, 3<<16 = 196608 and 1234, OR-ed to
		// 235078866. The fields stay apart only while minor is below 256 and maintenance below
		// 65536; larger values overlap the higher field.
		if (srcMajor == null || srcMinor == null || maintenance == null)
			throw new IllegalStateException(
					"PackageUtil>getSequenceNumber> malformed srcVersion:"
							+ srcVersion);

		// major version in the highest byte, minor version in the second byte,
		// maintenance version in the lower bytes
		return String.valueOf((Long.parseLong(srcMajor) << 24)
				| (Long.parseLong(srcMinor) << 16) | Long.parseLong(maintenance));
	}

	/**
	* @param infoFile
	* @return
	*/
	public static String getZipFile(String infoFile) {
		File packageFile = new File(infoFile);

		//+Get the package file x.info -> x.dat
		String fullPath = packageFile.getAbsolutePath();
		// The last dot of the whole path is used, so /pkgs/x.info becomes /pkgs/x.dat; a path with
		// no dot returns null, and for a file without extension inside a dotted folder the folder
		// name is cut instead.
		int pos = fullPath.lastIndexOf(".");
		if (pos == -1) {
			return null;
		}
		String datFile = fullPath.substring(0, pos) + ".dat";
		// null is also returned when the derived .dat file does not exist, so callers get either
		// an existing path or null.
		if (!(new File(datFile).exists())) {
			return null;
		}
		//-Get the package file x.info -> x.dat

		return datFile;
	}

	/**
	 * Arrays.asList returns a fixed-size view backed by the static array: add or remove throws
	 * UnsupportedOperationException, and set would change the list for every later caller.
	 */
	public static List<String> getIgnoreListForPackList() {
		return Arrays.asList(IGNORE_FILES_IN_PACKLIST);
	}

	// Files(exclude dir) need to be ignored in Packlist
	private static final String[] IGNORE_FILES_IN_PACKLIST = new String[] {
			"serdef.dat", "sdi.dat",
			"sylink.xml", "setAid.ini",
			"sep_NE.slf", "sep.slf",
			"snac.slf", "VDefs.zip",
			"rvdefs.zip", "IronDefs.zip",
			"IronWLDefs.zip", "IronRevokeDefs.zip",
			"IDSDefs.zip", "IPSDef.zip",
			"BashDefs.zip", "HIDefs.zip",
			"VDefHub.zip", "vdefhub.zip",
			"IDSHub.zip", "SMRDefs.zip",
			"Contents.info",
			"EDRDefs.zip", "STICDefs.zip",
			"AdvMLStaticDefs.zip", "NTRDefs.zip" };

	/**
	 * Entry point used by the tool-directory variant; it passes forceRegenerate false.
	 */
	public static boolean generatePackList(SoftwarePackage softwarePackage,
			String packListExePath, String packageFullPath,
			String packlistOutputDir, boolean modifyPackageInfoCheckSum) {
		return generatePackList(softwarePackage, packListExePath,
				packageFullPath, packlistOutputDir, modifyPackageInfoCheckSum,
				false);
	}

	public static boolean generatePackList(SoftwarePackage softwarePackage,
			String packListExePath, String packageFullPath,
			String packlistOutputDir, boolean modifyPackageInfoCheckSum,
			boolean forceRegenerate) {
		// use the package build number
		String buildNumber = getBuildNumber(softwarePackage);

		if ((buildNumber == null) || (buildNumber.length() < 1)) {
			System.out
					.println("PackageHandler>> generatePackList: Error-> Failed to retrieve the build number of the package.");
			return false;
		}
		
		return generatePackList(softwarePackage, packListExePath,
				packageFullPath, packlistOutputDir, modifyPackageInfoCheckSum,
				buildNumber, false);
	}
	
	/**
	 * Core implementation: runs packlist over packageFullPath into packlistOutputDir with the
	 * fixed ignore list, then optionally copies the checksum from the produced packlist.xml into
	 * the package info.
	 */
	public static boolean generatePackList(SoftwarePackage softwarePackage,
			String packListExePath, String packageFullPath,
			String packlistOutputDir, boolean modifyPackageInfoCheckSum,
			String buildNumber, boolean forceRegenerate) {
		// Callers can reach this public overload directly with their own build number, so both
		// inputs are checked here as well.
		if ((packListExePath == null) || (packListExePath.length() < 1)) {
			System.out.println("PackageHandler>> generatePackList: Warning-> no exe dir!");
			return false;
		}
		if ((buildNumber == null) || (buildNumber.length() < 1)) {
			System.out
					.println("PackageHandler>> generatePackList: Error-> Failed to retrieve the build number of the package.");
			return false;
		}
		System.out.println("PackageHandler>> generatePackList: buildnumber="
				+ buildNumber);

		boolean result = false;
		// Any exception from the tool run is printed and treated as failure.
		try {
			result = runPacklist(packListExePath, packageFullPath,
					packlistOutputDir, buildNumber, getIgnoreListForPackList(), forceRegenerate);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (result) {
			// With checksum copying on, a packlist.xml without a readable checksum turns a
			// successful tool run into false.
			if (modifyPackageInfoCheckSum == true) {
				String checksum = readPackageChecksum(packlistOutputDir);
				if ((checksum == null) || (checksum.length() < 1)) {
					// Fail to read checksum value from packlist.xml.
					result = false;
				} else {
					// Read packlist checksum value successfully.
					System.out
							.println("PackageHandler>> generatePackList: checksum="
									+ checksum);
					softwarePackage.getPackageInfo().setChecksum(checksum);
				}
			}
		} else {
			System.out
					.println("PackageHandler>> generatePackList: Error-> Failed to generate "
							+ PACKLIST_XML + " under " + packageFullPath + "!");
		}
		return result;
	}

    // Whether the operation of generating packlist successfully, return packlist checksum value.
    public static String generatePackList(String packListExePath,
            String packageBuildNumber, String packageFullPath,
            String packlistOutputDir, boolean modifyPackageInfoCheckSum) {
        // This variant returns the checksum instead of a flag: null both on failure and when
        // modifyPackageInfoCheckSum is false, so a caller that needs the outcome must pass true.
        String packageChecksum = null;

        boolean result = false;
        try {
            // Calls runPacklist without forcing, so an existing valid packlist.xml in the output
            // folder is reused.
            result = runPacklist(packListExePath, packageFullPath,
                    packlistOutputDir, packageBuildNumber, getIgnoreListForPackList());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (result) {
            if (modifyPackageInfoCheckSum) {
                packageChecksum = readPackageChecksum(packlistOutputDir);
                System.out
                        .println("Utility>> generatePackList: checksum="
                                + packageChecksum);
            }
        } else {
            System.out
                    .println("Utility>> generatePackList: Fail to generate packlist");
        }

        return packageChecksum;
    }
			
	public static String getBuildNumber(SoftwarePackage softwarePackage) {
		// A null package returns null, and so does a version without any dot.
		if (softwarePackage == null) {
			return null;
		}
		// the build number is the third segment of the version
		String version = softwarePackage.getPackageInfo().getVersion();
		int index = version.lastIndexOf(".");
		if (index < 0) {
			return null;
		}

		// Callers need at least three segments: 14.3.1234.5000 yields "1234", while a two-segment
		// version such as 14.3 passes the dot check and then indexing result[2] throws
		// ArrayIndexOutOfBoundsException.
		String result[] = version.split("\\.", -1);
		return result[2];
	}

	/**
	 * Write the reboot options to the SetAid.ini
	 */
	public static IniSection writeRebootOpts(IniProperty prop,
			IniSection section, RebootOptions rebootOpts) {
		// Each value takes the optional setting when present and the default otherwise; the
		// results go as strings into the given section, which the caller must save.
		String promptUserStr = null;
		if (rebootOpts.getOptPromptUser() != null) {
			promptUserStr = rebootOpts.getOptPromptUser().toString();
		} else {
			promptUserStr = rebootOpts.getDefPromptUser().toString();
		}

		String promptMessage = "";
		if (rebootOpts.getOptPromptMessage() != null) {
			promptMessage = rebootOpts.getOptPromptMessage();
			// Line breaks become the two characters backslash and n, so a message with a break
			// between A and B is stored on one ini line as A, backslash, n, B.
			promptMessage = promptMessage.replaceAll("\n", "\\\\n");

		}
		// The enum-valued getters may throw; after an exception the preset fallback (CLIENT,
		// LATER, TODAY or COUNTDOWN) is kept, and a null result is replaced by the same fallback.
		String rebootMethodStr = "CLIENT";
		try {
			rebootMethodStr = rebootOpts.getOptRebootMethodValue();
		} catch (Exception ve) {
			ve.printStackTrace();
		}
		if (rebootMethodStr == null) {
			rebootMethodStr = "CLIENT";
		}
		Integer maxSnoozeCount = (rebootOpts.getOptMaxSnoozeCount() == null ? rebootOpts
				.getDefMaxSnoozeCount()
				: rebootOpts.getOptMaxSnoozeCount());

		Integer snoozeInterval = (rebootOpts.getOptSnoozeInterval() == null ? rebootOpts
				.getDefSnoozeInterval()
				: rebootOpts.getOptSnoozeInterval());

		Integer displayTimeout = (rebootOpts.getOptDisplayTimeout() == null ? rebootOpts
				.getDefDisplayTimeout()
				: rebootOpts.getOptDisplayTimeout());
		String rebootScheduleStr = "LATER";
		try {
			rebootScheduleStr = rebootOpts.getOptRebootScheduleValue();
		} catch (Exception ve) {
			ve.printStackTrace();
		}
		if (rebootScheduleStr == null) {
			rebootScheduleStr = "LATER";
		}
		String rebootDayStr = "TODAY";
		try {
			rebootDayStr = rebootOpts.getOptRebootDayValue();
		} catch (Exception ve) {
			ve.printStackTrace();
		}
		if (rebootDayStr == null) {
			rebootDayStr = "TODAY";
		}
		Integer rebootMinutes = (rebootOpts.getOptRebootMinutes() == null ? rebootOpts
				.getDefRebootMinutes()
				: rebootOpts.getOptRebootMinutes());
		Boolean rebootRandomize = (rebootOpts.getOptRandomize() == null ? rebootOpts
				.getDefRandomize()
				: rebootOpts.getOptRandomize());
		Integer rebootRandomizeHours = (rebootOpts.getOptRandomizeHours() == null ? rebootOpts
				.getDefRandomizeHours()
				: rebootOpts.getOptRandomizeHours());
		String promptTypeStr = "COUNTDOWN";
		try {
			promptTypeStr = rebootOpts.getOptPromptTypeValue();
		} catch (Exception ve) {
			ve.printStackTrace();
		}
		if (promptTypeStr == null) {
			promptTypeStr = "COUNTDOWN";
		}
		Integer countdown = (rebootOpts.getOptCountdown() == null ? rebootOpts
				.getDefCountdown()
				: rebootOpts.getOptCountdown());
		Boolean hardReboot = (rebootOpts.getOptHardReboot() == null ? rebootOpts
				.getDefHardReboot()
				: rebootOpts.getOptHardReboot());
		Boolean autoReboot = (rebootOpts.getOptAutoReboot() == null ? rebootOpts
				.getDefAutoReboot()
				: rebootOpts.getOptAutoReboot());
		// A HashMap has no fixed iteration order, so properties missing from the section are
		// appended in an unspecified order.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("RebootPromptUser", promptUserStr);
		map.put("RebootPromptMessage", promptMessage);
		map.put("RebootMethod", rebootMethodStr);
		map.put("RebootMaxSnoozeCount", maxSnoozeCount
				.toString());
		map.put("SnoozeInterval", snoozeInterval
				.toString());
		map.put("RebootDisplayTimeout", displayTimeout
				.toString());
		map.put("RebootSchedule", rebootScheduleStr);
		map.put("RebootDay", rebootDayStr);
		map.put("RebootMinutes", rebootMinutes.toString());
		map.put("RebootRandomize", rebootRandomize.toString());
		map.put("RebootRandomizeHours", rebootRandomizeHours
				.toString());
		map.put("PromptType", promptTypeStr);
		map.put("Countdown", countdown.toString());
		map.put("HardReboot", hardReboot.toString());
		map.put("AutoReboot", autoReboot.toString());
		IniProperty propTemp = null;
		Set<?> set = map.entrySet();
		for (Iterator<?> iter = set.iterator(); iter.hasNext();) {
			Map.Entry<?, ?> mEntry = (Map.Entry<?, ?>) iter.next();
			String key = (String) mEntry.getKey();
			String value = (String) mEntry.getValue();
			// Existing keys are updated in place; a failed add is only logged, so the method
			// returns the section even when some keys were not written.
			propTemp = section.getPropertyByName(key);

			if (propTemp == null) {
				propTemp = section.addProperty(key, value, true);
				if (propTemp == null) {
					System.out
							.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve RebootOption <"
									+ key + ">");
				}
			} else {
				propTemp.setValue(value);
			}
		}
		return section;
	}
	/**
	 * Method to modify the predefined install options for Mac
	 * 
	 * @param setAidIniDirPath
	 * @param keepAllDataOnUpgrade
	 * @return boolean
	 */
	public static boolean modifySetAidIniMac(String setAidIniDirPath,
			boolean keepAllDataOnUpgrade) {
		// Mac packages keep only KeepPreviousSetting, and it goes into PREDEFINED_SMC_CONFIG
		// rather than the CUSTOM_SMC_CONFIG section used for Windows install options.
		String ini = setAidIniDirPath + File.separator + SETAID_INI;
		IniFile file = new IniFile();
		if (!file.read(ini)) {
			System.out
					.println("PackageUtil> modifySetAidIni: Error-> Failed to read the file of setAid.ini");
			return false;
		}

		IniSection section = file
				.getRoot()
				.getSectionByName(SECTION_PREDEFINED_SMC_CONFIG);
		if (section == null) {
			section = file.getRoot().addSingleSection(
					SECTION_PREDEFINED_SMC_CONFIG);
			if (section == null) {
				System.out
						.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <"
								+ SECTION_PREDEFINED_SMC_CONFIG + ">");
				return false;
			}
		}
		IniProperty prop = null;

		prop = section.getPropertyByName(KEY_KEEPPREVIOUSSETTING);
		if (prop == null) {
			prop = section.addProperty(KEY_KEEPPREVIOUSSETTING, "", true);
			if (prop == null) {
				System.out
						.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <"
								+ KEY_KEEPPREVIOUSSETTING + ">");
				return false;
			}
		}
		// Stored as "1" or "0"; the file is saved only when every earlier step succeeded.
		prop.setValue(keepAllDataOnUpgrade ? "1" : "0");
		if (!file.save(ini)) {
			System.out
					.println("PackageUtil> modifySetAidIni: Error-> Failed to save \""
							+ ini + "\"");
			return false;
		}
		System.out
				.println("PackageUtil> modifySetAidIni: Done! ini=" + ini);
		return true;
	}

	

    /**
     * Call setAid.ini and modify the content with the information of
     * packageChecksum, userInterfaceLevel, keepAllDataOnUpgrade, InstallDirectory
     * and InstallLogDirectory, installationOption{@link InstallationOption}.
     * @param packageChecksum
     *        Used modify the checksum value field in setAid.ini.
     *            Passed in by querying packlist.xml.
     * @param installationOption   Specifies modify which options in setAid.ini.
     * @param exportPath
     * @param isModifyInstallationOption
     *               if {@code true} then modify SetAid.ini which contains {@code install options}.
     * @param version
     * @return
     */
    private static boolean modifySetAidIni(String packageChecksum,
            InstallationOption installationOption,
            ClientInstallationFeatures clientFeature, boolean toBuildFeatures,
            String exportPath, boolean isModifyInstallationOption,
            boolean isLuRunEnabled, RebootOptions rebootOpts, String version,
            String fullversion, boolean isLowBandwidthOn, boolean retainExistingClientFeatures) {
        // Reads setAid.ini from exportPath, applies checksum, install, reboot, low-bandwidth,
        // feature and LU settings in memory and writes the file once at the end; version is the
        // mapped feature-set version and fullversion the package version used for the per-key
        // version gates.
        String ini = exportPath + File.separator + SETAID_INI;
        IniFile file = new IniFile();
        if (!file.read(ini)) {
            System.out
                    .println("PackageUtil> modifySetAidIni: Error-> Failed to read the file of setAid.ini");
            return false;
        }

        IniSection section = file
                .getRoot()
                .getSectionByName(SECTION_PREDEFINED_SMC_CONFIG);
        if (section == null) {
            section = file.getRoot().addSingleSection(
                    SECTION_PREDEFINED_SMC_CONFIG);
            if (section == null) {
                System.out
                        .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <"
                                + SECTION_PREDEFINED_SMC_CONFIG + ">");
                return false;
            }
        }
        IniProperty prop = null;

        prop = section.getPropertyByName(KEY_PACKAGE_CHECKSUM);
        if (prop == null) {
            prop = section.addProperty(KEY_PACKAGE_CHECKSUM, "", true);
            if (prop == null) {
                System.out
                        .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <"
                                + KEY_PACKAGE_CHECKSUM + ">");
                return false;
            }
        }
        // A null or empty checksum keeps the stored value, so a key that was just added stays
        // empty.
        if (packageChecksum != null && (!packageChecksum.equals("")))
        {
            prop.setValue(packageChecksum);
        }

        boolean isEnabled = false;
        if (installationOption != null) {
            isEnabled = installationOption.getOptEnable().booleanValue();
        }
        
        // If isModifyInstallationOption is true, then modify all install options.
        // Otherwise don't modify all install options.
       
        if (isModifyInstallationOption && isEnabled) {
            section = file.getRoot().getSectionByName(
                    SECTION_CUSTOM_SMC_CONFIG);

            if (section == null) {
                section = file.getRoot().addSingleSection(
                        SECTION_CUSTOM_SMC_CONFIG);

                if (section == null) {
                    System.out
                            .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <"
                                    + SECTION_CUSTOM_SMC_CONFIG + ">");
                    return false;
                }
            }

            prop = section
                    .getPropertyByName("InstallUserInterfaceLevel");

            if (prop == null) {
                prop = section.addProperty(
                        "InstallUserInterfaceLevel", "", true);

                if (prop == null) {
                    System.out
                            .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <InstallUserInterfaceLevel>");
                    return false;
                }
            }
            // The install option values come from the shared helpers, which take the optional
            // value over the default and give empty or false values for a null option.
            prop.setValue(getUserInterfaceLevelValueStringForIni(installationOption));

            prop = section.getPropertyByName(KEY_KEEPPREVIOUSSETTING);
            if (prop == null) {
                prop = section.addProperty(KEY_KEEPPREVIOUSSETTING, "", true);
                if (prop == null) {
                    System.out
                            .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <"
                                    + KEY_KEEPPREVIOUSSETTING + ">");
                    return false;
                }
            }
            prop.setValue(getKeepAllDataOnUpgradeValueStringForIni(installationOption));

            prop = section.getPropertyByName("DestinationDirectory");
            if (prop == null) {
                prop = section.addProperty("DestinationDirectory", "", true);
                if (prop == null) {
                    System.out
                            .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <DestinationDirectory>");
                    return false;
                }
            }
            // Directory and log paths are written only when their switch is on; otherwise the key
            // is cleared to an empty string, so no old path stays behind.
            prop
                    .setValue(isInstallDirEnabled(installationOption) ? getInstallDir(installationOption)
                            : "");
            prop = section.getPropertyByName("InstallationLogDir");
            if (prop == null) {
                prop = section.addProperty("InstallationLogDir", "", true);
                if (prop == null) {
                    System.out
                            .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <InstallationLogDir>");
                    return false;
                }
            }
            prop
                    .setValue(isInstallLogEnabled(installationOption) ? getInstallLogFile(installationOption)
                            : "");

            // start the agent after install if the setting is enabled
            prop = section.getPropertyByName("LaunchIt");
            if (prop == null) {
                prop = section.addProperty("LaunchIt", "", true);
                if (prop == null) {
                    System.out
                            .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <LaunchIt>");
                    return false;
                }
            }
            prop.setValue(isStartAgentEnabled(installationOption) ? "1" : "0");

            // Option to disable MR submission
            prop = section.getPropertyByName("OptOutRepSubmission");
            if (prop == null) {
                prop = section.addProperty("OptOutRepSubmission", "0", false);
                if (prop == null) {
                    System.out
                            .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <OptOutRepSubmission>");
                    return false;
                }
            }
            prop.setValue(isMrCleanOptionEnabled(installationOption) ? "0" : "1"); // we write opposite value in .ini

            // Add program folder to Start Menu is enable or Not
            prop = section.getPropertyByName("AddProgramIntoStartMenu");
            if (prop == null) {
                prop = section.addProperty("AddProgramIntoStartMenu", "", true);
                if (prop == null) {
                    System.out
                            .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <AddProgramIntoStartMenu>");
                    return false;
                }
            }
            prop.setValue(isStartMenuEnabled(installationOption) ? "1" : "0");

			// add UI Reboot mode flag to setaid.ini
			prop = section.getPropertyByName("UIRebootMode");
			if (prop == null) {
				prop = section.addProperty("UIRebootMode", "", true);
				if (prop == null) {
					System.out
							.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <UIRebootMode>");
					return false;
				}
			}
			// Restart codes map to UIRebootMode 0 to 3 in the order prompt, ask, silent, do
			// nothing; any other code writes "0".
			int restart = getRestartSetting(installationOption);
			if (restart == InstallationOption.PROMPT_WHEN_RESTART)
				prop.setValue("0");
			else if (restart == InstallationOption.ASK_FOR_RESTART)
				prop.setValue("1");
			else if (restart == InstallationOption.SILENT_RESTART)
				prop.setValue("2");
			else if (restart == InstallationOption.DO_NOTHING)
				prop.setValue("3");
			else
				prop.setValue("0");
			
			// Add DarkNetwork property to setaid.ini
			if (Utility.compareVersion(fullversion, "12.2.0.0") >= 0 ) {
			    // DarkNetwork is only written for packages at or above 12.2.0.0.
			    prop = section.getPropertyByName(KEY_DARKNETWORK);
			    if (prop == null) {
			    	prop = section.addProperty(KEY_DARKNETWORK, VALUE_DARKNETWORK_DEFAULT, true);
			    	if (prop == null) {
			    		System.out.println("PackageUtil> modifySetAidIni: Failed to add DarkNetwork default value");
			    		return false;
			    	}
			    }
			    
			    // A reduced install size forces DarkNetwork to "0" even when the dark network
			    // option is on; otherwise the value follows that option.
			    if(PackageUtil.isReducedInstallSizeSpecified(installationOption))
			    	prop.setValue("0");
			    else if (PackageUtil.isDarkNetwork(installationOption))
			    	prop.setValue("1");
			    else
			    	prop.setValue("0");
			}
			// Add ReducedSize property to setaid.ini
			prop = section.getPropertyByName(KEY_REDUCEDSIZE);
			if (prop == null) {
				// ReducedSize is written for every version, unlike DarkNetwork.
				prop = section.addProperty(KEY_REDUCEDSIZE, VALUE_REDUCEDSIZE_DEFAULT, true);
				if (prop == null) {
					System.out.println("PackageUtil> modifySetAidIni: Failed to add ReducedSize default value");
					return false;
				}
			}
			prop.setValue(PackageUtil.isReducedInstallSizeSpecified(installationOption)? "1" : "0");
			
			// Reboot options are required whenever install options are written; a null aborts the
			// whole edit, and since nothing has been saved the file stays unchanged.
			if(rebootOpts == null) {
				System.out
				.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve RebootOption <PromptUser>");
				return false;
			} 
			
			// writeRebootOpts writes into the CUSTOM_SMC_CONFIG section held in section and
			// returns that same section.
			section = writeRebootOpts(prop, section, rebootOpts);
			if (section == null)
					return false;
			
			// low bandwidth
			if (Utility.compareVersion(fullversion, "14.0.0.1000",
					true) >= 0) {

				// LowBandwidth is gated on fullversion at or above 14.0.0.1000, the same rule
				// addLowBandWidthSetting applies.
				String value = isLowBandwidthOn ? VALUE_ENABLED : VALUE_DISABLED;

				IniProperty propLb = section.getPropertyByName(KEY_LOWBANDWIDTH);
				if (propLb == null)
					section.addProperty(KEY_LOWBANDWIDTH, value, true);
				else
					propLb.setValue(value);
			}
            
		}
		
		
        // Features are rebuilt unless the caller asked to keep the existing ones; an empty enabled
        // feature set aborts the edit.
        if (toBuildFeatures && !retainExistingClientFeatures )
        {
            boolean buildFeatureList = buildSAVFeatureList(file,clientFeature,version);
            if (buildFeatureList == false)
            {
                System.out
                .println("PackageUtil> modifySetAidIni: Failed to build feature set, enabled features empty");
                return false;
            }
        }
        
	// LU_CONFIG is written even when install options are not, so CONNECT_LU_SERVER always reflects
	// isLuRunEnabled.
	section = file.getRoot().getSectionByName(SECTION_LU_CONFIG);
        if (section == null) {
            section = file.getRoot().addSingleSection(
                    SECTION_LU_CONFIG);
            if (section == null) {
                System.out
                        .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <"
                                + SECTION_LU_CONFIG + ">");
                return false;
            }
        }

        //Add CONNECT_LU_SERVER flag to setaid.ini
        prop = section.getPropertyByName("CONNECT_LU_SERVER");
        if (prop == null) {
            prop = section.addProperty("CONNECT_LU_SERVER",
                    isLuRunEnabled ? "1" : "0", true);
            if (prop == null) {
                System.out
                        .println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <LU_RUN>");
                return false;
            }
        } else {
            prop.setValue(isLuRunEnabled ? "1" : "0");
        }

        if (!file.save(ini)) {
            System.out
                    .println("PackageUtil> modifySetAidIni: Error-> Failed to save \""
                            + ini + "\"");
            return false;
        }

        System.out
                .println("PackageUtil> modifySetAidIni: Done! ini=" + ini);
        return true;
    }

    /**
     * Write predefined install options from GUI into setAid.ini
     * @param file
     * @param ini
     * @param installationOption
     * @return
     */
    public static boolean saveInstallOptions (IniFile file, String ini, InstallationOption installationOption)
    {
        // Writes the GUI install options into the caller's IniFile and saves it to ini; it reads
        // nothing itself, so the caller must have loaded the file, and only the touched sections
        // change.
        IniSection section = file.getRoot().getSectionByName(SECTION_CUSTOM_SMC_CONFIG);
        if (section == null)
        {
            section = file.getRoot().addSingleSection(SECTION_CUSTOM_SMC_CONFIG); 
            if (section == null)
            {
                System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <" + SECTION_CUSTOM_SMC_CONFIG + ">");
                return false;
            }
        }

        IniProperty prop = section.getPropertyByName("InstallUserInterfaceLevel");
        if (prop == null)
        {    
            prop = section.addProperty("InstallUserInterfaceLevel", "", true);
            if (prop == null) 
            {    
                System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <InstallUserInterfaceLevel>");
                return false;
            }
        }
        // With a null installationOption the helpers fall back: UI level and paths become empty,
        // LaunchIt and AddProgramIntoStartMenu "0", OptOutRepSubmission "0" because the MR option
        // then counts as enabled, and UIRebootMode "1" from ASK_FOR_RESTART.
        prop.setValue(getUserInterfaceLevelValueStringForIni(installationOption));

        prop = section.getPropertyByName(KEY_KEEPPREVIOUSSETTING);
        if (prop == null)
        {    
            prop = section.addProperty(KEY_KEEPPREVIOUSSETTING, "", true);
            if (prop == null) 
            {    
                System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <" + KEY_KEEPPREVIOUSSETTING + ">");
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
                System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <DestinationDirectory>");
                return false;
            }
        }
        prop.setValue(isInstallDirEnabled(installationOption)?getInstallDir(installationOption):"");

        prop = section.getPropertyByName("InstallationLogDir");
        if (prop == null)
        {    
            prop = section.addProperty("InstallationLogDir", "", true);
            if (prop == null) 
            {    
                System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <InstallationLogDir>");
                return false;
            }
        } 
        prop.setValue(isInstallLogEnabled(installationOption)?getInstallLogFile(installationOption):"");
        
  		// start the agent after install if the setting is enabled
  		prop = section.getPropertyByName("LaunchIt");
    	if (prop == null)
    	{    
    		prop = section.addProperty("LaunchIt", "", true);
 			if (prop == null) 
 			{    
 				System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <LaunchIt>");
 				return false;
 			}
     	}
     	prop.setValue(isStartAgentEnabled(installationOption)?"1":"0");
     	
		// Option to disable MR submission
    	prop = section.getPropertyByName("OptOutRepSubmission");
    	if (prop == null) {
    		prop = section.addProperty("OptOutRepSubmission", "0", false);
    		if (prop == null) {
    			System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <OptOutRepSubmission>");
    			return false;
    		}
    	}
    	prop.setValue(isMrCleanOptionEnabled(installationOption)? "0" : "1"); // we write opposite value in .ini
     	
     	// add program to "Start Menu"
    	prop = section.getPropertyByName("AddProgramIntoStartMenu");
    	if (prop == null)
    	{    
    		prop = section.addProperty("AddProgramIntoStartMenu", "", true);
     		if (prop == null) 
     		{    
     			System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <AddProgramIntoStartMenu>");
     			return false;
     		}
     	}
     	prop.setValue(isStartMenuEnabled(installationOption)? "1" : "0");
    
		// add UI Reboot mode flag to setaid.ini
		prop = section.getPropertyByName("UIRebootMode");
		if (prop == null)
		{    
			prop = section.addProperty("UIRebootMode", "", true);
		 	if (prop == null) 
		 	{    
		 		System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <UIRebootMode>");
		 		return false;
		 	}
		}
		int restart = getRestartSetting(installationOption);
		if (restart == InstallationOption.PROMPT_WHEN_RESTART)
			prop.setValue("0");
		else if (restart == InstallationOption.ASK_FOR_RESTART)
			prop.setValue("1");
		else if (restart == InstallationOption.SILENT_RESTART)
			prop.setValue("2");
		else if (restart == InstallationOption.DO_NOTHING)
			prop.setValue("3");
		else
			prop.setValue("0");
		     	
     	// Save the TPAR options(appRemover) to the setAid.ini
  		section = file.getRoot().getSectionByName(SECTION_APP_REMOVER);
  		// Unlike modifySetAidIni, this method also writes the TPAR and CleanWipe Enable switches,
  		// with no version check, and writes no DarkNetwork, ReducedSize or reboot keys.
  		if (section == null) 
  		{
  			section = file.getRoot().addSingleSection(SECTION_APP_REMOVER); 
  			if (section == null) 
  			{
  				System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <" + SECTION_APP_REMOVER + ">");
  				return false;
  			}
  		}
  		
  		prop = section.getPropertyByName("Enable");
  		if (prop == null)
			{
   			prop = section.addProperty("Enable", "", true);
 		 		if (prop == null) 
		 		{
		 			System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <Enable>");
		 			return false;
		 		}
   	 }
   	 prop.setValue(isUnInstallEnabled(installationOption)? "1" : "0");
   	 
   	// Save the pre install cleanup (CleanWipe) option to the setAid.ini
   		section = file.getRoot().getSectionByName("CleanWipe");
   		if (section == null) 
   		{
   			section = file.getRoot().addSingleSection("CleanWipe"); 
   			if (section == null) 
   			{
   				System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <CleanWipe>");
   				return false;
   			}
   		}
   		
   		prop = section.getPropertyByName("Enable");
   		if (prop == null)
 			{
    			prop = section.addProperty("Enable", "", true);
  		 		if (prop == null) 
 		 		{
 		 			System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <Enable>");
 		 			return false;
 		 		}
    	 }
    	 prop.setValue(isPreInstallCleanupEnabled(installationOption)? "1" : "0");
        
        if (!file.save(ini))
        {
            System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to save \"" + ini + "\"");
            return false;
        }
     
       return true;
    }
    
    
    /**
     * reads the packagechecksum from setaid.ini and returns the value as is.
     * @param exportPath
     * @return
     */
    public static String readPackageChecksumfromSetaidIni(String exportPath)
    {
        // Returns an empty string, not null, when the file cannot be read or the section or key is
        // missing; sbuff only records which steps succeeded for the log line.
        String packageChecksum = "";
        String ini = exportPath + File.separator + SETAID_INI;
        IniFile file = new IniFile();
        if (!file.read(ini)) 
        {
            System.out.println("PackageUtil> readPackageChecksumfromSetaidIni: Error-> Failed to read the file of setAid.ini");
            return packageChecksum;
        }
        IniProperty prop = null;
        StringBuffer sbuff = new StringBuffer("");
    	IniSection section = file.getRoot().getSectionByName(
        SECTION_PREDEFINED_SMC_CONFIG);
        if (section != null)
        {
            sbuff.append("PREDEFINED_SMC_CONFIG section found, ");
        	prop = section.getPropertyByName(KEY_PACKAGE_CHECKSUM);
        	if (prop != null)
        	{
        		packageChecksum = prop.getValue();
        		sbuff.append("PackageChecksum property found, ");            
        	}
        }
        System.out.println("PackageUtil> readPackageChecksumfromSetaidIni: " + sbuff.toString() + 
                "checksum: " +  packageChecksum);
        return packageChecksum;
    }
    
    
    /**
     * Call setAid.ini and setup.ini and modify the content with the information of
     * packageChecksum, userInterfaceLevel,clientFeature
     * @param packageChecksum
     *        Used modify the checksum value field in setAid.ini.
     *            Passed in by querying packlist.xml.
     * @param installationOption   Specifies modify which options in setAid.ini/setup.ini.
     * @param clientFeature        Specifies modify which feature in setAid.ini.
     * @param isModifyInstallationOption
     *               if {@code true} then modify SetAid.ini which contains {@code install options}.
     * @param version
     * @return
     */
    public static boolean modifySetAidIniSetupIni(String packageChecksum,
            InstallationOption installationOption,
            ClientInstallationFeatures clientFeature, boolean toBuildFeatures,
            String exportPath, boolean isModifyInstallationOption,
            boolean isLuRunEnabled, RebootOptions rebootOpts, String version) {
	    // Low bandwidth and retention of existing features both default to off.
	    return modifySetAidIniSetupIni(packageChecksum,installationOption,clientFeature,toBuildFeatures,exportPath,isModifyInstallationOption,isLuRunEnabled,
	            rebootOpts, version, false, false);
    }
    
    public static boolean modifySetAidIniSetupIni(String packageChecksum,
            InstallationOption installationOption,
            ClientInstallationFeatures clientFeature, boolean toBuildFeatures,
            String exportPath, boolean isModifyInstallationOption,
            boolean isLuRunEnabled, RebootOptions rebootOpts, String version, 
            boolean lowBandwidthEnabled, boolean retainExistingFeatures)
    {
    	// Derives the TPAR and CleanWipe zip paths two folders above exportPath: for /w/a/b the
    	// app remover zip is /w/a/b/../../packages/TPAR/TPAR.ZIP, which is
    	// /w/packages/TPAR/TPAR.ZIP.
    	String tempFile=exportPath + File.separator + ".." + File.separator + "..";
		String packageFolder = tempFile + File.separator + "packages";
		String srcAppRemoverZip = packageFolder + File.separator + APP_REMOVER_DIR + File.separator + APP_REMOVER_ZIP;
		String srcCleanWipeZip = packageFolder + File.separator + CLEANWIPE_DIR + File.separator + CLEANWIPE_ZIP;
        return modifySetAidIniSetupIni(packageChecksum,installationOption,clientFeature,toBuildFeatures,exportPath,isModifyInstallationOption,isLuRunEnabled, rebootOpts, version, 
                srcAppRemoverZip, srcCleanWipeZip, lowBandwidthEnabled, retainExistingFeatures);    	
    }

    public static boolean modifySetAidIniSetupIni(String packageChecksum,
            InstallationOption installationOption,
            ClientInstallationFeatures clientFeature, boolean toBuildFeatures,
            String exportPath, boolean isModifyInstallationOption,
            boolean isLuRunEnabled, RebootOptions rebootOpts, String version,
            String srcAppRemoverZip, String srcCleanWipeZip) 
    {    	
        // Explicit zip paths, with low bandwidth and feature retention off.
        return modifySetAidIniSetupIni(packageChecksum, installationOption,
                clientFeature, toBuildFeatures, exportPath,
                isModifyInstallationOption, isLuRunEnabled, rebootOpts,
                version, srcAppRemoverZip, srcCleanWipeZip, false, false);
    }

    /**  modifySetAidIniSetupIni
     * @param packageChecksum
     *        Used modify the checksum value field in setAid.ini.
     *            Passed in by querying packlist.xml.
     * @param installationOption   Specifies modify which options in setAid.ini/setup.ini.
     * @param clientFeature        Specifies modify which feature in setAid.ini.
     * @param isModifyInstallationOption
     *               if {@code true} then modify SetAid.ini which contains {@code install options}.
     * @param version
     * @return
     */
    public static boolean modifySetAidIniSetupIni(String packageChecksum,
            InstallationOption installationOption,
            ClientInstallationFeatures clientFeature, boolean toBuildFeatures,
            String exportPath, boolean isModifyInstallationOption,
            boolean isLuRunEnabled, RebootOptions rebootOpts, String version, 
            String srcAppRemoverZip, String srcCleanWipeZip, boolean lowBandwidthEnabled,
            boolean retainExistingClientFeatures)
    {
        // map the package version to its feature set version
    	String fullversion = version;
	// fullversion keeps the original version for the per-key gates;
	// getEnabledFeaturesByPackageVersion holds the same mapping, so the two must change together.
	if (Utility.compareVersion(version, "14.2.0.1000", true) >= 0)
	    version = "14.2.1000.0";
	else if (Utility.compareVersion(version, "14.2.0.0", true) >= 0)
	    version = "14.2.0000.0";
    	else if(Utility.compareVersion(version, "12.1.1925.0") >= 0) {
			version = "12.1.2000.0";
    	}
    	else if(Utility.compareVersion(version, "12.1.0.0") >= 0) {
    		version = "12.1.0.0";
    	}
    	else {
    		version = "11.0.0.0";
    	}
        if (version == "11.0.0.0" && installationOption.getUserInterfaceLevel().intValue() == InstallationOption.SILENT.intValue())
    	{
    	    installationOption.setOptRestartOption(InstallationOption.DO_NOTHING);
    	}

		// App remover and CleanWipe support both simply follow toBuildFeatures.
		boolean isAppRemoverSupportedPackage = toBuildFeatures;
		System.out.println("PackageUtil> modifySetAidIniSetupIni: isAppRemoverSupportedPackage"+isAppRemoverSupportedPackage);
		boolean isCleanWipeSupportedPackage = toBuildFeatures;
		System.out.println("PackageUtil> modifySetAidIniSetupIni: isCleanWipeSupportedPackage"+isCleanWipeSupportedPackage);
        // Both ini edits always run, even if the first fails, and their results are combined at
        // the end.
        boolean retSetAid = modifySetAidIni(packageChecksum, installationOption,
                clientFeature, toBuildFeatures, exportPath,
                isModifyInstallationOption, isLuRunEnabled, rebootOpts, version, 
                fullversion, lowBandwidthEnabled, retainExistingClientFeatures);
        boolean retSetup = modifySetupIni(installationOption, exportPath, isModifyInstallationOption,fullversion,isAppRemoverSupportedPackage,isCleanWipeSupportedPackage);
        // Both start true, so a skipped app remover or CleanWipe step counts as success.
        boolean addAppRemover=true,addCleanWipe=true;
	    if(isUnInstallEnabled(installationOption)&&isAppRemoverSupportedPackage)
	    {
		    // App remover files are unpacked only for uninstall-enabled packages at or above
		    // MIN_VERSION_FOR_APP_REMOVER.
		    if(Utility.compareVersion(fullversion, PackageUtil.MIN_VERSION_FOR_APP_REMOVER,true)>=0){
			    addAppRemover=addAppRemover(srcAppRemoverZip,exportPath);
			    if(!addAppRemover)
			    {
				    System.out.println("PackageUtil> modifySetAidIniSetupIni: Error occured while adding TPAR");
			    }
		    }
		    else{
			    System.out.println("PackageUtil> modifySetAidIniSetupIni: Minimum version supported by TPAR is "+PackageUtil.MIN_VERSION_FOR_APP_REMOVER);
		    }
    	}
	    else{
		    System.out.println("PackageUtil> modifySetAidIniSetupIni: Either Uninstall is not enabled/ not supported by this software package");
	    }
	    if(isPreInstallCleanupEnabled(installationOption)&&isCleanWipeSupportedPackage)
	    {
		    if(Utility.compareVersion(fullversion, PackageUtil.MIN_VERSION_FOR_CLEANWIPE)>0){
			    addCleanWipe=addCleanWipe(srcCleanWipeZip,exportPath);
			    if(!addCleanWipe)
			    {
				    System.out.println("PackageUtil> modifySetAidIniSetupIni: Error occured while adding CleanWipe");
			    }
		    }
		    else{
			    System.out.println("PackageUtil> modifySetAidIniSetupIni: Minimum version supported by CleanWipe is "+ PackageUtil.MIN_VERSION_FOR_CLEANWIPE);
		    }
    	}
	    else{
		    System.out.println("PackageUtil> modifySetAidIniSetupIni: Either Pre Install Cleanup is not enabled/ not supported by this software package");
	    }
	// Fails when either ini edit failed, or when both unpack steps ran and failed; e.g. a failed
	// app remover unpack with CleanWipe skipped still returns true.
	return retSetAid && retSetup && (addAppRemover || addCleanWipe);
    }

	private static boolean addAppRemover(String srcAppRemoverZip,String exportPath) {
		System.out.println("PackageUtil> addAppRemover: Entered");
		boolean isSuccessful=false;
		// Unpacks TPAR.ZIP into a TPAR folder in the export path; any exception yields false.
		String appRemoverunzipPath=exportPath+File.separator+APP_REMOVER_DIR;
		System.out.println("PackageUtil> addAppRemover path: "+appRemoverunzipPath);
		File fAppRemoverZip=new File(srcAppRemoverZip);
		try {
			isSuccessful=ZipUtil.unzipFile(fAppRemoverZip,appRemoverunzipPath);     
        } catch (Exception e) {
	        System.out.println("PackageUtil> addAppRemover: Failed");
	        System.out.println("PackageUtil> AppRemover zip file path" + srcAppRemoverZip);
			isSuccessful=false;
        }
		System.out.println("PackageUtil> addAppRemover: Exit");
		return isSuccessful;
    }
    
	private static boolean addCleanWipe(String srcCleanWipeZip,String exportPath) {
		System.out.println("PackageUtil> addCleanWipe: Entered");
		boolean isSuccessful=false;
		// Unpacks CleanWipe.ZIP into a CleanWipe folder in the export path; any exception yields
		// false.
		String cleanWipeunzipPath=exportPath+File.separator+CLEANWIPE_DIR;
		System.out.println("PackageUtil> addCleanWipe path: "+cleanWipeunzipPath);
		File fCleanWipeZip=new File(srcCleanWipeZip);
		try {
			isSuccessful=ZipUtil.unzipFile(fCleanWipeZip,cleanWipeunzipPath);     
			
        } catch (Exception e) {
	        System.out.println("PackageUtil> addCleanWipe: Failed");
	        System.out.println("PackageUtil> CleanWipe zip file path" + srcCleanWipeZip);
			isSuccessful=false;
        }
		System.out.println("PackageUtil> addCleanWipe: Exit");
		return isSuccessful;
    }
	private static boolean modifySetupIni(InstallationOption installationOption, String exportPath, 
			boolean isModifyInstallationOption, String pkgVersion,boolean isAppRemoverSupportedPackage,boolean isCleanWipeSupportedPackage)
	    {
	        // A null option needs no setup.ini change and counts as success.
	        if (installationOption == null) return true;
	   
	        
	        // Modify the [Startup] command line and install options in setup.ini.
		boolean isEnabled = false;
		isEnabled = installationOption.getOptEnable().booleanValue();

		// setup.ini is only touched when install options are to be modified and are enabled;
		// otherwise true is returned without reading the file.
		if (isModifyInstallationOption && isEnabled) 
		{     
		    String ini= exportPath + File.separator+ SETUP_INI;

		    IniFile file = new IniFile();
		    if (!file.read(ini)) 
		    {
	                System.out.println("PackageUtil> modifySetupIni: Error-> Failed to read the file of setup.ini");
	                return false;
		    }

		    IniSection section = file.getRoot().getSectionByName("Startup");
		    if (section == null) 
		    {
	                section = file.getRoot().addSingleSection("Startup"); 
	                if (section == null) 
	                {
	                    System.out.println("PackageUtil> modifySetupIni: Error-> Failed to retrieve [Startup]");
	                    return false;
	                }
		    }
		    IniProperty prop = section.getPropertyByName("CmdLine");
		    if (prop == null) 
		    {
	                prop = section.addProperty("CmdLine", "", true);
	                if (prop == null) 
	                {
	                    System.out.println("PackageUtil> modifySetupIni: Error-> Failed to retrieve <CmdLine>");
	                    return false;
	                }
		    }
	
		    // CmdLine is rebuilt from scratch, so earlier content such as an IDCENABLE=0 added by
		    // the IDC methods is dropped. Example: SILENT, log file C:\l.log and DO_NOTHING give
		    // /qn /l*v "C:\l.log" REBOOT=ReallySuppress; NORMAL with no log and another restart
		    // option gives an empty line.
		    StringBuffer cmdLine = new StringBuffer();
		    if (installationOption.getUserInterfaceLevel().equals(InstallationOption.UNATTENDED))
		    {
			cmdLine.append("/qb!");
		    } else if (installationOption.getUserInterfaceLevel().equals(
			    InstallationOption.SILENT)) 
		    {
			cmdLine.append("/qn");  
		    }

		    if (cmdLine.toString().length() > 0) {
			cmdLine.append(" ");
		    }
		    
		if (isInstallLogEnabled(installationOption)) 
		{
		    // A blank log file name falls back to a default log path under %TEMP%.
		    String logFile = getInstallLogFile(installationOption).trim();
		    if (logFile.length() == 0) 
		    {
			logFile = "%TEMP%\\SEP_INST.LOG";
                    } 
		    cmdLine.append("/l*v ");
		    cmdLine.append("\"" + logFile + "\"");
                }

		    if (cmdLine.toString().length() > 0) {
			cmdLine.append(" ");
		    }
		    
		    // support the do nothing restart option on client
		    int restart = getRestartSetting(installationOption);
		    if (restart == InstallationOption.DO_NOTHING) 
		    {
		        cmdLine.append("REBOOT=ReallySuppress");
		    }
		    
		    prop.setValue(cmdLine.toString());
		    
		  // The TPAR section, preceded by a separator when created, is written only for supported
		  // packages at or above MIN_VERSION_FOR_APP_REMOVER; its Enable flag mirrors the
		  // uninstall option.
		  section = file.getRoot().getSectionByName(SECTION_APP_REMOVER);
		  if(isAppRemoverSupportedPackage&&Utility.compareVersion(pkgVersion, PackageUtil.MIN_VERSION_FOR_APP_REMOVER,true)>=0){
		  if (section == null) 
		  {
		      file.getRoot().addSeparator();
		      section = file.getRoot().addSingleSection(SECTION_APP_REMOVER); 
			if (section == null) 
			{
			    System.out.println("PackageUtil> modifySetupIni: Error-> Failed to retrieve [TPAR]");
			    return false;
			}
		  }
		    

		    prop = section.getPropertyByName("Enable");
		    if (prop == null) 
		    {
			prop = section.addProperty("Enable", "", true);
			if (prop == null) 
			{
			    System.out.println("PackageUtil> modifySetupIni: Error-> Failed to retrieve <Enable>");
			    return false;
			}
		    }
		    prop.setValue(isUnInstallEnabled(installationOption) ? "1" : "0");
		  }
		  // CleanWipe is handled the same way, gated on MIN_VERSION_FOR_CLEANWIPE and mirroring
		  // the pre-install cleanup option.
		  section = file.getRoot().getSectionByName("CleanWipe");
		  if(isCleanWipeSupportedPackage&&(Utility.compareVersion(pkgVersion, PackageUtil.MIN_VERSION_FOR_CLEANWIPE)>=0)){
		  if (section == null) 
		  {
    	    	  file.getRoot().addSeparator();
   	    		section = file.getRoot().addSingleSection("CleanWipe"); 
		  	if (section == null) 
		  	{
		  		System.out.println("PackageUtil> modifySetupIni: Error-> Failed to retrieve [CleanWipe]");
		  		return false;
		  	}
		  }
		    

		  prop = section.getPropertyByName("Enable");
		    if (prop == null) 
		    {
			prop = section.addProperty("Enable", "", true);
			if (prop == null) 
			{
			    System.out.println("PackageUtil> modifySetupIni: Error-> Failed to retrieve <Enable>");
			    return false;
			}
		    }
		    prop.setValue(isPreInstallCleanupEnabled(installationOption) ? "1" : "0");
		  }
	            if (!file.save(ini)) 
	     	    {
	    	        System.out.println("PackageUtil> modifySetupIni: Error-> Failed to save \"" + ini + "\"");
	    	        return false;
	    	    }
	     	        
	            System.out.println("PackageUtil> modifySetupIni: Done! ini=" + ini);
	    	    return true;
	    	}
	        return true;
	    }
	    
	public static boolean isIDCSetupRequireChange(String setupIniFile, boolean isIdcEnabled)
	{
		// Decides whether the [Startup] CmdLine must change: true when IDCENABLE=0 is present but
		// IDC should be on, or absent but IDC should be off. Read errors and a missing section or
		// key return false, which callers treat as nothing to change.
		IniFile file = new IniFile();
		String cmdLine ;
		if (!file.read(setupIniFile)) 
		{
			System.out.println("PackageUtil> isIDCSetupRequireChange: Error-> Failed to read the file of setup.ini");
			return false;
		}
		IniSection section = file.getRoot().getSectionByName("Startup");
		if (section == null) 
		{
			System.out.println("PackageUtil> isIDCSetupRequireChange: Error-> Failed to retrieve [Startup]");
			return false;
		}
			IniProperty prop = section.getPropertyByName("CmdLine");
			if (prop == null) 
			{
				System.out.println("PackageUtil> isIDCSetupRequireChange: Error-> Failed to retrieve <CmdLine>");
				return false;
			}
			cmdLine = prop.getValue();
			int index = cmdLine.indexOf("IDCENABLE=0");
			if (index != -1 && isIdcEnabled)
				return true;
			if (index == -1 && !isIdcEnabled)
				return true;
			return false;
	}


	/*
	 * This method will replace the IDCENABLE=0 param based on isidcEnable.
	 */
	public static boolean modifySetupIni(String setupIniFile, boolean isIdcEnabled)
	{
		// Edits CmdLine to match isIdcEnabled and returns whether it did; the file is saved even
		// when nothing changed, and a failed save returns false.
		IniFile file = new IniFile();
		String cmdLine ;
		if (!file.read(setupIniFile)) 
		{
			System.out.println("PackageUtil> modifySetupIni: Error-> Failed to read the file of setup.ini");
			return false;
		}

		IniSection section = file.getRoot().getSectionByName("Startup");
		if (section == null) 
		{
			System.out.println("PackageUtil> modifySetupIni: Error-> Failed to retrieve [Startup]");
			return false;
		}

		IniProperty prop = section.getPropertyByName("CmdLine");
		if (prop == null) 
		{
			System.out.println("PackageUtil> modifySetupIni: Error-> Failed to retrieve <CmdLine>");
			return false;
		}		

		boolean isModified = false;
		cmdLine = prop.getValue();
		// Removal cuts the line at the flag and drops everything after it: "/qn IDCENABLE=0
		// REBOOT=ReallySuppress" becomes "/qn " with its trailing space. Adding appends "
		// IDCENABLE=0", so "/qn" becomes "/qn IDCENABLE=0".
		int index = cmdLine.indexOf("IDCENABLE=0");
		if (index != -1 && isIdcEnabled)
		{
			// removed the parameter IDCENABLE=0 from setup.ini
			cmdLine = cmdLine.substring(0, index);
			isModified = true;
		}
		// if IDCENABLE=0 is not found and does't want to idc enabled than append IDCENABLE=0 in setup.ini
		else if (index == -1 && !isIdcEnabled)
		{
			cmdLine += " IDCENABLE=0";
			isModified = true;
		}
		// if it is not found in setup.ini
		else if (index < 0 && isIdcEnabled)
		{
			cmdLine += " IDCENABLE=0";
			isModified = true;
		}            
		prop.setValue(cmdLine);

		if (!file.save(setupIniFile)) 
		{
			System.out.println("PackageUtil> modifySetupIni: Error-> Failed to save \"" + setupIniFile + "\"");
			return false;
		}

		System.out.println("PackageUtil> modifySetupIni: Done! ini=" + setupIniFile);
		// Returns isModified rather than the save result, so a call with nothing to change reports
		// false; updateIDCSettingsInPackageZip only calls this after isIDCSetupRequireChange
		// reported a needed change.
		return isModified;
	}

	public static boolean isPackageAvailForIdcSetting(String setupIniFile)
	{
		// Reads ProductVersion from [Startup] of the given setup.ini and applies the version rule
		// below; an unreadable file or a missing key gives false.
		IniFile file = new IniFile();
		String version ;
		if (!file.read(setupIniFile)) 
		{
			System.out.println("PackageUtil> isPackageAvailForIdcSetting: Error-> Failed to read the file of setup.ini");
			return false;
		}

		IniSection section = file.getRoot().getSectionByName("Startup");
		if (section == null) 
		{
			System.out.println("PackageUtil> isPackageAvailForIdcSetting: Error-> Failed to retrieve [Startup]");
			return false;
		}

		IniProperty prop = section.getPropertyByName("ProductVersion");
		if (prop == null) 
		{
			System.out.println("PackageUtil> isPackageAvailForIdcSetting: Error-> Failed to retrieve <ProductVersion>");
			return false;
		}		

		version = prop.getValue();
		return isRU6AndUpClientPackageSupportIDC(version);
	}

	public static boolean isRU6AndUpClientPackageSupportIDC(String version)
	{
		// Needs a non-empty version with at least four dot segments.
		if (version == null || version.length() < 1)
		{
			return false;
		}

		int index = version.indexOf(".");
		if (index < 0) { return false; }
		String result[] = version.split("\\.", -1);
		if (result.length < 4) { return false; }

		try
		{
			int majorVersion = Integer.parseInt(result[0]);
			int seqNumber = Integer.parseInt(result[2]);
			return (majorVersion == 11 && seqNumber > 5700) || Utility.compareVersion(version, "12.1.0.0") > 0;
		}catch (NumberFormatException ex){
			ex.printStackTrace();
			return false;
		}
	}

    private static boolean buildSAVFeatureList(IniFile file,ClientInstallationFeatures cFeature,String version)
    {
        // FEATURE_SELECTION holds one key per feature set to "1" or "0"; a missing section is
        // added after a separator.
        IniSection section = file.getRoot().getSectionByName("FEATURE_SELECTION");
        String name;
	    if (section == null) 
	    {
    	     file.getRoot().addSeparator();
		  	section = file.getRoot().addSingleSection("FEATURE_SELECTION"); 
		  	if (section == null) 
		  	{
		  		System.out.println("PackageUtil> modifySetAidIni: Error-> Failed to retrieve <PREDEFINED_SMC_CONFIG>");
			    
		  	}
	    }
	    // Kept as a comparison result so both loops can skip the two features dropped from
	    // 14.2.0.1000 onward.
	    int is142Ru1OrLater = Utility.compareVersion(version, "14.2.0.1000");
        // without client features, all default SAV features which are not set yet will be enabled
        if (cFeature == null)
        {
            
            // Without client features, each default feature for the version is set to "1" only
            // when its key is missing or blank, so values already in the file are kept.
            List list = getSAVFeatureList(version);
    	    for(Iterator iter = list.iterator();  iter.hasNext();)
        	{
                 name = (String) iter.next();
                 
    	    		// skipping NotesSnapin and Pop3Smtp for 14.2 RU1 and later
                 if (is142Ru1OrLater >= 0 && (name.equals("NotesSnapin") || name.equals("Pop3Smtp"))) 
                 	continue;
    	    	
    	    	String  value = Utility.getProperty(name,section); 
    	    	if( value == null || value.trim().length() == 0 )
    	    		Utility.setProperty(name,"1",section);
            }
            return true;
        }
        
        // Otherwise the enabled feature set matching the version decides each value, and an empty
        // set fails the edit.
        EnabledClientFeatures enabledFeatures = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(version,cFeature,false);
        int featureCount = enabledFeatures.getClientFeatureCount();
        if (featureCount == 0)
        {
            System.out
            .println("PackageUtil> modifySetAidIni: Error-> There is no enabled client features for this product version");
            return false;
        }
        for (ClientFeature clientF : enabledFeatures.getClientFeature())
        {
            name = clientF.getFeatureName();
        	if( name == null || name.trim().length() < 1  )
        		continue;
        	
        	// skipping NotesSnapin and Pop3Smtp for 14.2 RU1 and later
                if (is142Ru1OrLater >= 0 && (name.equals("NotesSnapin") || name.equals("Pop3Smtp")))
                    continue;
                    
        	// The optional enabled flag wins over the default, and each feature is written as "1"
        	// or "0".
        	Boolean enabled = clientF.getOptEnabled();
        	if( enabled == null )
        		enabled = clientF.getDefEnabled();
           
        	String value = enabled.booleanValue()?"1":"0";
        	
            Utility.setProperty(name, value, section);
        }
        
        // for 12.1 and above the Core feature is always enabled
        if (Utility.compareVersion(version , "12.1.0.0") >= 0 )
            Utility.setProperty("Core", "1", section);
        
        return true;
    }
    
    /**
     * Each call builds a new list for the given version.
     */
    public static List<String> getSAVFeatureList(String version){
        // Three fixed lists: from 14.2.0.1000 on, twelve features without NotesSnapin and
        // Pop3Smtp; above 12.0, twelve features with them; otherwise an older list of ten without
        // Core.
        List<String> SAVFeatureList = new LinkedList<String>();
            if(Utility.compareVersion(version,"14.2.0.1000", true) >= 0){
                SAVFeatureList.add("Core");             
                SAVFeatureList.add("SAVMain"); 
                SAVFeatureList.add("Download"); 
                SAVFeatureList.add("OutlookSnapin"); 
                SAVFeatureList.add("PTPMain");      
                SAVFeatureList.add("TruScan");
                SAVFeatureList.add("DCMain");
                SAVFeatureList.add("NTPMain");
                SAVFeatureList.add("Firewall");
                SAVFeatureList.add("ITPMain");
                SAVFeatureList.add("ADDefense");
                SAVFeatureList.add("NTR");                
            }
            else if(Utility.compareVersion(version,"12.0") > 0) {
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
    		else {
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
	 * Maps the three UI levels to f, u and s; a null option or any other level gives an empty
	 * string.
	 */
	private static String getUserInterfaceLevelValueStringForIni(InstallationOption option)
	{
	    if(option == null) return "";
	    
	    if (option.getUserInterfaceLevel().equals(InstallationOption.NORMAL))
	    {
		return UI_LEVEL_NORMAL_VALUESTR;
	    }
	    if (option.getUserInterfaceLevel().equals(InstallationOption.UNATTENDED))
	    {
		return UI_LEVEL_UNATTENDED_VALUESTR;
	    }
	    if (option.getUserInterfaceLevel().equals(InstallationOption.SILENT))
	    {
		return UI_LEVEL_SILENT_VALUESTR;
	    }
	    return "";
	}
	
	/**
	 * A null option or unset flag means false; unlike the other helpers there is no default value
	 * to fall back on.
	 */
	public static boolean isKeepAllDataOnUpgrade(InstallationOption option)
	{
		if(option == null) return false;
	    if (option.getKeepAllDataOnUpgrade() == null) return false;
         return option.getKeepAllDataOnUpgrade().booleanValue();
	}
	
	/**
	 * A null option counts as enabled, so callers writing the inverted OptOutRepSubmission store
	 * "0" for it.
	 */
	public static boolean isMrCleanOptionEnabled(InstallationOption option)
    {
		if(option == null)return true;
    	return option.getOptEnableMrCleanSubMission() == null ? 
    			option.getDefEnableMrCleanSubMission() : option.getOptEnableMrCleanSubMission();
    }
	
	private static String getKeepAllDataOnUpgradeValueStringForIni(InstallationOption option)
	{
		return isKeepAllDataOnUpgrade(option)?"1":"0";
	}
	
	/**
	 * Same rule as the other flag helpers: optional value first, then the default, and false for a
	 * null option.
	 */
	public static boolean isInstallDirEnabled(InstallationOption option)
	{
		if(option == null) return false;
		return option.getOptSpecifyInstallationDirectory() == null ? 
				option.getDefSpecifyInstallationDirectory() : option.getOptSpecifyInstallationDirectory();
	}

	/**
	 * Never returns null: a null option or an unset directory gives an empty string.
	 */
	public static String getInstallDir(InstallationOption option)
	{
		if(option == null) return "";
		String dir = option.getOptInstallationDirectory();
		if(dir == null) dir = "";
		return dir;
	}

	/**
	 * Optional value first, then the default; a null option means false.
	 */
	public static boolean isReducedInstallSizeSpecified(InstallationOption option)
	{
	    if (option == null) return false;
	    
	    Boolean value = option.getOptSpecifyReducedInstallSize();
	    if(value == null)
	        value = option.getDefSpecifyReducedInstallSize();
	    return value.booleanValue();
	}

	/**
	 * Read by modifySetAidIni only when no reduced install size is specified.
	 */
	public static boolean isDarkNetwork(InstallationOption option)
	{
	    if (option == null) return false;
	    
	    Boolean value = option.getOptDarkNetwork();
	    
	    if(value == null)
	        value = option.getDefDarkNetwork();
	    return value.booleanValue();
	}
	
	public static boolean isInstallLogEnabled(InstallationOption option)
	{
		if(option == null) return false;
		return option.getOptEnableInstallationLog() == null ? 
				option.getDefEnableInstallationLog() : option.getOptEnableInstallationLog();
	}
        
        /**
         * Decides both the TPAR Enable flag and whether modifySetAidIniSetupIni unpacks the app
         * remover.
         */
        public static boolean isUnInstallEnabled(InstallationOption option)
	{
		if(option == null) return false;
		return option.getOptEnableCompetitiveUninstall() == null ? 
				option.getDefEnableCompetitiveUninstall().booleanValue() : option.getOptEnableCompetitiveUninstall().booleanValue();
	}
        
        /**
         * Decides both the CleanWipe Enable flag and whether the CleanWipe files are unpacked.
         */
        public static boolean isPreInstallCleanupEnabled(InstallationOption option)
	{
		if(option == null) return false;
		return option.getOptEnablePreInstallCleanup()==null ? 
				option.getDefEnablePreInstallCleanup().booleanValue() : option.getOptEnablePreInstallCleanup().booleanValue();
	}

    // Uninstall/cleanup options only apply to non-Mac, non-Linux SPA packages of a supported version
    public static boolean isCuApplicablePackage(SoftwarePackage sp)
    {
        // Checks run in order: type must be TYPE_SPA, the platform must not be exactly "Mac", the
        // version must reach MIN_VERSION_FOR_APP_REMOVER, and ConstantValue must not class the
        // platform as Linux.
        if(sp.getPackageInfo().getType().intValue() != TYPE_SPA)
            return false;
        
        if(sp.getPackageInfo().getOptPlatformType().equals("Mac"))
            return false;
        
        if( Utility.compareVersion(sp.getPackageInfo().getVersion(), 
                 PackageUtil.MIN_VERSION_FOR_APP_REMOVER, true) < 0)
            return false;

        if(ConstantValue.isLinuxPlatform(sp.getPackageInfo().getOptPlatformType()))
                return false;
        
        return true;
    }
    /**
     * Never returns null, like getInstallDir; modifySetupIni substitutes a default path when the
     * name is blank.
     */
    public static String getInstallLogFile(InstallationOption option)
	{
	    if (option == null) return "";
	    String file = option.getOptInstallationLogFileName();
	    if (file == null) file = "";
	    return file;
	}
	// Flag to start the agent after install
	public static boolean isStartAgentEnabled(InstallationOption option)
	{
	    if(option == null) return false;
	    return (option.getOptStartAgentAfterInstallation()==null ? option.getDefStartAgentAfterInstallation() : option.getOptStartAgentAfterInstallation());
	}
	
    public static boolean isStartMenuEnabled(InstallationOption option)
	{
	    if(option == null) return false;
	    return (option.getOptAddProgramIntoStartMenu()==null ? option.getDefAddProgramIntoStartMenu() : option.getOptAddProgramIntoStartMenu());
	}
    /**
     * Get the setting of the restart option from the InstallOptions
     * @param option
     * @return the restart option value if successful else the default 
     * value
     */  
    public static int getRestartSetting(InstallationOption option)
	{
	    // A null option yields ASK_FOR_RESTART; otherwise the optional value wins, then the
	    // default.
	    if(option == null) return InstallationOption.ASK_FOR_RESTART;
		Integer restart = option.getOptRestartOption();
        if(restart == null)
            restart = option.getDefRestartOption();
        return restart.intValue();
	}
    /**
     * Execute the ScmHelper with input parameters, the finall result will be a properties 
     * which contains all output parameters.
     * @param commandDir
     * @param action
     * @param actionParams
     * @return
     */
    public static Properties runScmHelper(String commandDir, String action, String actionParams)
    {
        // The helper writes its results to a generated temp .ini in commandDir, whose quoted path
        // is the first argument; action and actionParams are each passed as one argument.
        String tempOutputFile = Utility.generateTempFileName(commandDir, "scmhelper_", null, "ini");
        String exePath = commandDir + File.separator + EXE_SCMHELPER;
        String[] command = new String[4];
        command[0] = exePath;
        command[1] = "\"" + tempOutputFile + "\"";
        command[2] = action;
        command[3] = actionParams;
        int ret = -1;
        try{
            // An interrupt or I/O error leaves ret at -1, so it is handled like a non-zero exit
            // code and null is returned.
            ret = RunCommandHandler.runCommandLine(command);
        } catch (InterruptedException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        if(ret != 0){
            System.out.println("Utility>> runScmHelper: Error-> Failed to run ScmHelper!!");
            return null;
        }
        // Exit code 0 without an output file is also a failure.
        File output = new File(tempOutputFile);
        if(!(output.exists())){
            System.out.println("Utility>> runScmHelper: Error-> no output generated! output=" + output.getAbsolutePath());
            return null;
        }
        boolean ok = true;
        Properties props = new Properties();
        InputStream fis = null;
        try{
            fis = new BufferedInputStream(new FileInputStream(output));
            // The output is parsed as Java properties and deleted in finally whether or not
            // loading worked.
            props.load(fis);
        }catch(Exception e){
            System.out.println("Utility>> runScmHelper: Error-> load file " + output.getAbsolutePath());
            e.printStackTrace();
            ok = false;
        }finally{
            if(fis != null){
                try{
                    fis.close();
                }catch(Exception e){
                }
            }
            Utility.deleteFile(output.getName());
        }
        if(!ok){
            return null;
        }
        int i = 0;
        // Every returned property is logged before the set is handed back; callers must handle
        // null for each failure above.
        for(Enumeration<?> en = props.propertyNames(); en.hasMoreElements(); ){
            Object oKey = en.nextElement();
            Object oValue = props.get(oKey);
            System.out.println("Utility>> " + "runScmHelper: props#" + (i++) + ", " + 
                    oKey.toString() + "=" + oValue.toString());
        }
        System.out.println("Utility>> runScmHelper: OK!");
        return props;
    }
   
    /**
     * Run MakeSFX.exe to generate SsaWrapper.exe
     * @param commandDir
     * @param targetExe       exe name with absolute path
     * @param sourceZipFile   source zip file with absolute path
     */
    public static boolean runMakeSFX(String commandDir, String targetExe, String sourceZipFile) throws Exception{
        // A missing source zip fails before anything runs.
        File sourceFile = new File(sourceZipFile);
        if(!sourceFile.exists()){
            System.out.println("Utility>> runMakeSFX: Error-> source doesn't exist! source=" + 
                    sourceFile.getAbsolutePath());
            return false;
        }
        File targetFile = new File(targetExe);
        // An existing target is deleted first, so the existence check after the run reflects this
        // run only.
        if(targetFile.exists()){
            Utility.deleteFile(targetExe);
        }

        String exePath = commandDir + File.separator + "MakeSFX.exe";
        // Thirteen arguments: zip input, sfx output, the exe to launch and its arguments, the
        // target directory, then the cleanup and show-errors switches; <pass> and <temp> are
        // passed as literal text.
        String[] command = new String[13];
        command[0] = exePath;
        command[1] = "--zip";
        command[2] = "\"" + sourceFile.getAbsolutePath() + "\"";
        command[3] = "--sfx";
        command[4] = "\"" + targetFile.getAbsolutePath() + "\"";
        command[5] = "--launch-exe";
        command[6] = PackageUtil.EXE_SSAWRAPPER_DST;
        command[7] = "--launch-arguments";
        command[8] = "<pass>";
        command[9] = "--target-dir";
        command[10] = "<temp>";
        command[11] = "--cleanup";
        command[12] = "--show-errors";

        ICommandHandler comHandler = RunCommandHandler.getInstance();   
        int ret = -1;
        try{
            // An interrupt leaves ret at -1, which fails the MAKE_SFX_SUCCESS check.
            ret = comHandler.run(command, null, null, 0L);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        
        if(ret != MAKE_SFX_SUCCESS){
            System.out.println("Utility>> runMakeSFX: Error-> Failed to run MakeSFX!!");
            // + Add the output for debug
            System.out.println("Error: " + comHandler.getErrorOut());
            System.out.println("Normal: " + comHandler.getNormalOut());
            // - Add the output for debug
            return false;
        }
        // A zero exit code without the target file still counts as failure.
        if(!(targetFile.exists())){
            System.out.println("Utility>> runMakeSFX: Error-> no exe generated! target=" + targetFile.getAbsolutePath());
            return false;
        }
        System.out.println("Utility>> runMakeSFX: OK! target=" + targetFile.getAbsolutePath());
        return true;
    }
    
    /**
     * Generate packlist.xml for a package
     *
     * @param commandDir
     * @param exportDir
     * @param outputDir
     * @param buildNumber
     * @throws Exception 
     */
    public static boolean runPacklist(String commandDir, String exportDir, 
            String outputDir, String buildNumber, List<String> ignoreList) throws Exception {
    	// Passes forceRun false, so an existing valid packlist.xml is kept.
    	return runPacklist(commandDir, exportDir, outputDir, buildNumber, ignoreList, false);
    }

/**
 * Generate packlist.xml for a package
 *
 * @param commandDir
 * @param exportDir
 * @param outputDir
 * @param buildNumber
 * @throws Exception 
 */
public static boolean runPacklist(String commandDir, String exportDir, 
        String outputDir, String buildNumber, List<String> ignoreList, boolean forceRun) throws Exception {
	File packlistFile = new File(outputDir, PACKLIST_XML);

	// Without forceRun, a packlist.xml that yields a checksum is reused and the tool is not run,
	// so the checksum stays the same across calls; one without a readable checksum is regenerated.
	if(!forceRun && packlistFile.exists()){
		if(readPackageChecksum(outputDir) != null)
		{
	        System.out.println("Utility>> runPacklist: Has Valid Packlist, do not need to run packlist to avoid different checksum issues!!");
	        return true;
		}
    }
	
	// Reaching here means the old file had no readable checksum or a rerun was forced, so it is
	// removed before the tool writes a new one.
	if(packlistFile.exists()){
		//The return value is ignored in this case
		Utility.deleteFile(packlistFile.getName());
	}
	String exePath = commandDir + File.separator + EXE_PACKLIST;
	String[] command = null;
	// Layout: seven fixed arguments, then "-ignore" at index 7 and one quoted name per entry from
	// index 8; the default list of 25 names makes a 33-element array.
	if(ignoreList != null && ignoreList.size() > 0){
		command = new String[8 + ignoreList.size()];
		command[7] = "-ignore";
		int index = 8;
		for(String ignoreFile : ignoreList){
			command[index++] = "\"" + ignoreFile + "\"";
		}
	} else {
		command = new String[7];
	}
	// The tool path, both folders and the build number are each wrapped in quotes here.
	command[0] = "\"" + exePath + "\"";
	command[1] = "-p";
	command[2] = "\"" + exportDir + "\"";
	command[3] = "-b";
	command[4] = "\"" + buildNumber + "\"";
	command[5] = "-d";
	command[6] = "\"" + outputDir + "\"";
    // The tool runs with commandDir as working directory and its output sent to standard out and
    // error; a non-zero exit is failure.
    if(RunCommandHandler.runCommandLine(command,null,commandDir, System.out,System.err) != 0){
		System.out.println("Utility>> runPacklist: Error-> Failed to run packlist!!");
		return false;
	}
    if(!(packlistFile.exists())){
		System.out.println("Utility>> runPacklist: Error-> no packlist.xml generated! target=" + 
				packlistFile.getAbsolutePath());
		return false;
	}
    System.out.println("Utility>> runPacklist: OK! target=" + packlistFile.getAbsolutePath());
    return true;
}

	/**
	* Get the product type name in the <SoftwarePackage> <PackageInfo> <Type>
	* @param sp
	* @return
	*/
	public static String getSoftwarePackageProductTypeName(SoftwarePackage sp) {
		// Maps the package type to its folder name; type 300 gets the on-demand folder and unknown
		// types get "unknown".
		int type = (sp.getPackageInfo()).getType().intValue();

		if (PackageUtil.TYPE_SEA == type) {
			return SNAC_FOLDER_NAME;
		} else if (300 == type) {
			return SNAC_ON_DEMAND_FOLDER_NAME;
		} else if (PackageUtil.TYPE_SPA == type) {
			return SEP_FOLDER_NAME;
		} else {
			return UNKNOWN_FOLDER_NAME;
		}
	}

	// if the platform type is not set, default to windows
	public static String getSoftwarePackagePlatformType(SoftwarePackage sp) {
		// Falls back from the optional platform to the default, then to WIN32BIT.
		String platformType = (sp.getPackageInfo()).getOptPlatformType();
		if (StringUtilities.isEmpty(platformType)) {
			platformType = (sp.getPackageInfo()).getDefPlatformType();
			if (StringUtilities.isEmpty(platformType)) {
				platformType = "WIN32BIT";
			}
		}

		return platformType;
	}

	/**
	 * get Mac export CIP zip file name
	 * 
	 * @param sp
	 * @return String
	 */
	public static String getMacExportCIPZipFileName(SoftwarePackage sp) {
		// Type 300 shares the SEA zip name; any other unknown type gets FULL.ZIP.
		int type = (sp.getPackageInfo()).getType().intValue();
		if (PackageUtil.TYPE_SEA == type) {
			return MAC_EXP_SNAC_ZIP_FILE_NAME;
		} else if (300 == type) {
			return MAC_EXP_SNAC_ZIP_FILE_NAME;
		} else if (PackageUtil.TYPE_SPA == type) {
			return MAC_EXP_SEP_ZIP_FILE_NAME;
		} else {
			return PACKAGE_CACHE_FULL_ZIP;
		}
	}
	/**
	 * get Linux export CIP zip file name
	 * 
	 * @param sp
	 * @return String
	 */
	public static String getLinuxExportCIPZipFileName(SoftwarePackage sp) {
		// Same type mapping as the Mac variant, with the Linux zip names.
		int type = (sp.getPackageInfo()).getType().intValue();
		if (PackageUtil.TYPE_SEA == type) {
			return LINUX_EXP_SNAC_ZIP_FILE_NAME;
		} else if (300 == type) {
			return LINUX_EXP_SNAC_ZIP_FILE_NAME;
		} else if (PackageUtil.TYPE_SPA == type) {
			return LINUX_EXP_SEP_ZIP_FILE_NAME;
		} else {
			return PACKAGE_CACHE_FULL_ZIP;
		}
	}
	//  return the CIP version in 12.1 terms 
	//   - 1 means 11.x
	//   - 2 means >= 12.1 
	//   - 3 means unknown
    public static int getCIPVersion(SoftwarePackage sp)
    {
     // A null package throws IllegalArgumentException; missing LU info or an empty server version
     // yields CIP_VERSION_OTHER.
     if(sp == null)
     {
     	throw new IllegalArgumentException("Software Package is null");
     }
                PackageLuInfo luInfo = sp.getPackageInfo().getOptPackageLuInfo();
                if(luInfo != null)
                {
                    String serverVersion = luInfo.getServerVersion();
                    if(!StringUtilities.isEmpty(serverVersion))
                    {
                    	// Fewer than two segments throw IllegalArgumentException; major "11" means
                    	// CIP_VERSION_11_X, otherwise only major.minor is compared with 12.1, e.g.
                    	// 12.1.6318.6100 gives CIP_VERSION_12_1_OR_LATER.
                    	String[] parts = serverVersion.split("\\.");
                        if(parts == null || parts.length < 2)
                        	throw new IllegalArgumentException("Invalidate Server Version, Server Version:" + serverVersion);
                        if("11".equals(parts[0]))
                        {
                        	return CIP_VERSION_11_X;
                        }
                        String versionStr = parts[0] + "." + parts[1];
                        
                        if(Utility.compareVersion(versionStr, CIP_VERSION_12_1_STR) >= 0 ) 
                        {
                            return CIP_VERSION_12_1_OR_LATER;
                        }
                    }
                }
		return CIP_VERSION_OTHER;
    }

	public static String getMpkgFolderName(String filePath,
			String regPackgeName) throws Exception {

		// Returns capture group 1 of the first entry, in stream order, whose whole name matches
		// regPackgeName ignoring case, or null when none matches; the pattern needs a group, or
		// group(1) throws IndexOutOfBoundsException. E.g. pattern ([^/]+)\.mpkg/.* with entry
		// Agent.mpkg/Contents/x gives Agent.
		String result = null;
		File zipFile = new File(filePath);
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(
					zipFile)));
			ZipEntry entry = null;

			Pattern pattern = Pattern.compile(regPackgeName, Pattern.CASE_INSENSITIVE);
			Matcher match = null;
			while ((entry = zis.getNextEntry()) != null) {
				String entryName = entry.getName();
				match = pattern.matcher(entryName);
				if (match.matches()) {
					result = match.group(1);
					break;
				}
			}
		} finally {
			// The stream is closed in finally, also after the early break.
			IOUtilities.closeInputStream(zis);
		}
		return result;
	}

	/**
	 * This method will delete the directory if already exists and recreate it
	 * 
	 * @param destFolder
	 */
	public static void cleanDirAndCreateIfReq(String destFolder) {
		// Whatever exists at destFolder, file or directory, is removed before the directory is
		// created; failures are only logged, so callers cannot tell whether the folder exists
		// afterwards.
		try {
			File folder = new File(destFolder);
			if (folder.exists()) {
				if (folder.isFile()) {
					Utility.deleteFile(destFolder);
				} else {
					Utility.deleteDir(destFolder);
				}
			}
			Utility.createDir(destFolder);
		} catch (Exception e) {
			System.out.println("Error creating dir: " + destFolder);
		}
	}

	public static String getLicenseAbsenceMsg(int packageType) {
		// Starts with the unknown-type parameter and the normal format; TYPE_SPA and TYPE_SEA pick
		// their own parameter, and any other type switches to the unknown-type format instead.
		String msgParameter = MessageResources.getInstance().getString(
				"com.ralrora.scm.util.util", "PackageUtil.unknownType");
		String msgFormat = MessageResources.getInstance().getString(
				"com.ralrora.scm.util.util", "PackageUtil.wrongTypeMsg");
		Object[] msgArgs = null;
		if (TYPE_SPA == packageType) {
			msgParameter = MessageResources.getInstance().getString(
					"com.ralrora.scm.util.util", "PackageUtil.SAV");
		} else if (TYPE_SEA == packageType) {
			msgParameter = MessageResources.getInstance().getString(
					"com.ralrora.scm.util.util", "PackageUtil.SNAC");
		} else {
			msgFormat = MessageResources.getInstance().getString(
					"com.ralrora.scm.util.util",
					"PackageUtil.wrongTypeMsg_unKnown");
		}
		// The same parameter fills both {0} and {1} of the format.
		msgArgs = new String[] { msgParameter, msgParameter };
		return MessageFormat.format(msgFormat, msgArgs);
	}

	public static boolean isPackageAutoUpgradable(SoftwarePackage sp) {
	    return isPackageAutoUpgradable(sp.getPackageInfo());
	}
	
	/**
	 * The platform comes from the optional value, then the default, with no WIN32BIT fallback, so
	 * a package with no platform set is not auto-upgradable.
	 */
	public static boolean isPackageAutoUpgradable(PackageInfo info) {
		boolean result = false;
		String platform = info.getOptPlatformType();
		if (StringUtilities.isEmpty(platform)) {
			platform = info.getDefPlatformType();
		}
		if("WIN32BIT".equalsIgnoreCase(platform)  
				|| "WIN64BIT".equalsIgnoreCase(platform)){
			result = true;
		}else if ("Mac".equalsIgnoreCase(platform)) {
			result = (300 == (info.getType().intValue()) || 			
					!PackageUtil.isClientPackageVersionBefore(info,"12.2.0.0"));
		}
		return result;
	}
	
	public static boolean isPackageRemoteInstallable(SoftwarePackage sp) {
		// Windows needs TYPE_SPA or TYPE_SEA; Mac needs a version not below 12.1.1925.0, again
		// treating an empty version as new enough; other platforms are not remote-installable.
		boolean result = false;
		PackageInfo info = sp.getPackageInfo();
		String platform = info.getOptPlatformType();
		if (StringUtilities.isEmpty(platform)) {
			platform = info.getDefPlatformType();
		}
		if("WIN32BIT".equalsIgnoreCase(platform)  
				|| "WIN64BIT".equalsIgnoreCase(platform)){
			result = TYPE_SPA == (info.getType().intValue()) 
						 || TYPE_SEA == (info.getType().intValue());
		}else if ("Mac".equalsIgnoreCase(platform)) {
			// Client Remote Install is only supported for 12.1.1925.0 and up
			result = !PackageUtil.isClientPackageVersionBefore(sp,"12.1.1925.0");
		}	
		return result;
	}

	
	// Same as the 4-argument variant, but drops AV_DEFS when contentOption is 1.
	public static List<String> getContentListFromProtectionMatrix(int packageType,List<String> catList,
	        ClientInstallationFeatures cf, String version, int contentOption){
		// The four-argument form returns a new ArrayList, so removing from it here touches no
		// shared list.
		List<String> contentList = getContentListFromProtectionMatrix(packageType, catList, cf, version);
		if(contentList != null && !contentList.isEmpty() && contentList.contains("AV_DEFS") && 
				contentOption == 1){
			contentList.remove("AV_DEFS");
		}
		return contentList;
	}
	
	
	/*
	 * Collects the content categories of all enabled client features for the given version,
	 * restricted to the given category list, and returns the resulting content list.
	 */
	public static List<String> getContentListFromProtectionMatrix(int packageType,List<String> catList, 
			ClientInstallationFeatures cf, String version){
		// Categories of every enabled feature are pooled in a set, so a category named by several
		// features appears once.
		Set<String> contents = new HashSet<String>();
		EnabledClientFeatures ef = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(version, cf);
		if(ef != null){
			Vector <ClientFeature> allFeatures = ef.getClientFeature();

			// some product settings don't have the features enabled
			if(allFeatures != null && allFeatures.size() > 0){
				for(ClientFeature feature: allFeatures){
					String name = feature.getFeatureName();
					// Only enabled features count; a feature without an enabled flag takes the
					// default flag.
					if(name != null && name.trim().length() > 0 && Utility.getBooleanValue(feature.getOptEnabled(), feature.getDefEnabled())){
						List<String> clist = getCategoryList(packageType,name,version);
						if(clist!=null && clist.size()>0){
							Set<String> cSet = new HashSet<String>(clist);
							contents.addAll(cSet);
						}
					}
				}
			}
		}
		// Filtering by catList happens only when both sides are non-empty: a null or empty catList
		// means no restriction, and the value retainAll returns only decides the log line.
		if(contents != null && contents.size() > 0 && catList != null && catList.size() > 0){
			Set<String> oldSet = new HashSet<String>(catList);
			// if retainAll operation on a set resulted in keeping all the element then result is false otherwise it returns true
			if(contents.retainAll(oldSet)){
				System.out.println("PackageUtil> getContentListFromProtectionMatrix>> content: " + contents);
			}
		}
		
		// Here we add the file reputation data into the content list. 
		if(Utility.compareVersion(version,"12.1.1925.0") >= 0){
			// These version-based entries are added after the catList filter, so they are returned
			// even when catList does not name them.
			contents.add("EFAVT");
		}
		if(Utility.compareVersion(version,"14.2.0.1000", true) >= 0)
		{
			contents.add("PCH");
			contents.add("TDAD");
		}
		if(Utility.compareVersion(version,"14.3.0.0000", true) >= 0)
		{
			contents.add("SEF");
		}
		System.out.println("PackageUtil> getContentListFromProtectionMatrix>> Version: " + version + " : Contents added: " + contents.toString());
		// The result is a new list in HashSet iteration order, which is unspecified.
		return new ArrayList<String>(contents);
	}
	
	/*
	 * This method will return list of content which corresponds to a feature subject to the given product version. 
	 */
	public static List<String> getCategoryList(int packageType,String feature,String version){
		// Starts from the full category list of the feature-set version, narrows it by feature,
		// then prunes it by package version.
		List<String> cateList = new ArrayList<String>();
		
		String featureVersion = Utility.getFeatureSetVersion(version);
		
		// Base lists match the feature-set version exactly; 14.2.0000.0 and 12.1.2000.0 share one
		// list, and any other value leaves the list empty.
		if(Utility.compareVersion(featureVersion, "14.2.1000.0") == 0){
			List<String> list142RU1 = Arrays.asList(ConstantValue.getContent142ru1());
			cateList = new ArrayList<String>(list142RU1);
		}else if(Utility.compareVersion(featureVersion, "14.2.0000.0") == 0){
			List<String> list14RU1 = Arrays.asList(ConstantValue.getContent140ru1());
			cateList = new ArrayList<String>(list14RU1);
		}else if(Utility.compareVersion(featureVersion, "12.1.2000.0") == 0){
			List<String> list14RU1 = Arrays.asList(ConstantValue.getContent140ru1());
			cateList = new ArrayList<String>(list14RU1);
		} else if(Utility.compareVersion(featureVersion, "12.1.0.0") == 0){
			List<String> list121 = Arrays.asList(ConstantValue.getContent121());
			cateList = new ArrayList<String>(list121);
		}

		// From 12.1 on: TruScan and Download keep everything, the five antivirus and mail features
		// lose CIDS, ITPMain loses IRON, DCMain gets only AC and every other feature gets nothing;
		// before 12.1 only AV_DEFS for the antivirus features or IPS for Firewall can result.
		if (Utility.compareVersion(featureVersion, "12.1.0.0") >= 0)
		{
		      if(feature.equalsIgnoreCase("TruScan") || feature.equalsIgnoreCase("Download")){
			      	// keep the full category list
		       }
		       else if(feature.equalsIgnoreCase("EMailTools") || 
					feature.equalsIgnoreCase("OutlookSnapin") || 
					feature.equalsIgnoreCase("NotesSnapin") ||
					feature.equalsIgnoreCase("Pop3Smtp") ||
					feature.equalsIgnoreCase("SAVMain")) 
			 {
				cateList = removeFromList(cateList, "CIDS");
		       }		
			else if(feature.equalsIgnoreCase("ITPMain"))
                        {
				cateList = removeFromList(cateList, "IRON");
			}
                        else
                        {
				cateList = new ArrayList<String>();
				if(feature.equalsIgnoreCase("DCMain")) {
				      cateList.add("AC");
                                    }
			  }
		}
		else
		{                  
			if(feature.equalsIgnoreCase("COHMain") || 
					feature.equalsIgnoreCase("EMailTools") || 
					feature.equalsIgnoreCase("OutlookSnapin") || 
					feature.equalsIgnoreCase("NotesSnapin") ||
					feature.equalsIgnoreCase("Pop3Smtp") ||
					feature.equalsIgnoreCase("SAVMain")) {
				cateList.add("AV_DEFS");
			}
			else if(feature.equalsIgnoreCase("Firewall")) {
				cateList.add("IPS");
			}
			else {
				cateList = new ArrayList<String>();
			} 			
		}
		if(Utility.compareVersion(version,"14.2.0.1000", true) == -1)
		{
			cateList = removeFromList(cateList, "PCH");			
			cateList = removeFromList(cateList, "TDAD");
		}
		if(Utility.compareVersion(version,"14.2.0.0", true) == -1)
		{
			cateList = removeFromList(cateList, "AC");
		}
        if(Utility.compareVersion(version,"12.2.0.0") == -1)
		{
            cateList = removeFromList(cateList, "EDR");
            cateList = removeFromList(cateList, "STIC");
        }

        if(Utility.compareVersion(version, "14.0.0.1000", true) == -1)
        {
            cateList = removeFromList(cateList, "ADVML");
        }
        
        // The operands are swapped here, so 1 means the package version is below 14.0.0.1000.
        if(Utility.compareVersion("14.0.0.1000", version, true) == 1)
        {
            cateList = removeFromList(cateList, "NTR");
        }
        
        if(Utility.compareVersion(version, "12.1.5394.6000") == -1)
		{
            cateList = removeFromList(cateList, "HI");
        }
		// SEA packages never get content categories.
		if(packageType == TYPE_SEA)
			cateList.clear();
		return cateList;        
    }
    
    /**
     * Returns a new ArrayList without any entry equal to luCatHi and leaves the input as is, so
     * callers must use the result; this also works for fixed-size lists from Arrays.asList.
     */
    public static List<String> removeFromList(List<String> newList, String luCatHi) 
    {
    	ArrayList<String> list = new ArrayList<String>(newList);
        for (Iterator<String> iter = list.iterator(); iter.hasNext();) 
        {
            String s = iter.next();
            if (s.equals(luCatHi)) 
            {
                // remove the matching category from the list
                iter.remove();
            }
        }
        return list;
    }

	/**
	 * 
	 * Get Default Reboot Options
	 * 
	 * @return
	 */
	public static RebootOptions getDefaultRebootOptions() {
		// The prompt message comes from the util resource bundle.
		String messageTxtAreaStr = MessageResources.getInstance().getString(
		"com.ralrora.scm.util.util","PackageUtil.defaultRebootMessage");
		return getDefaultRebootOptions(messageTxtAreaStr);
	}

	/**
	 * Get Default Reboot Options for a given prompt message
	 * 
	 * @param defaultPromptMessage
	 * @return
	 */
	public static RebootOptions getDefaultRebootOptions(
			String defaultPromptMessage) {
		// Every field is set through its optional setter, so writeRebootOpts reads these values
		// and never falls back to the defaults.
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

	/**
	 * 
	 * Get agentinfo from full and creates a HashMap to store required content
	 * 
	 * @param checksumFilePath
	 * @return
	 */

	public static HashMap<String, String> getAgentInfoFromChecksumFolder(
			String checksumFilePath) {

		// All four keys are always put into the map; a value that cannot be found stays an empty
		// string.
		HashMap<String, String> agentInfo = new HashMap<String, String>();
		String clientLanguage = "";
		String platformType = "";
		String agentType = "";
		String agentVersion = "";
		IniFile setAidiniFile = new IniFile();
		IniFile setupIniFile = new IniFile();

		// Reads setAid.ini and setup.ini from the unpacked "full" folder when present, otherwise
		// extracts them from full.zip into a sibling "fulltemp" folder that is removed in finally.
		File fullFolderFile = new File(checksumFilePath + File.separator + PackageUtil.PACKAGE_CACHE_FULL.toLowerCase());
		String checksumFullZipTemp = checksumFilePath + File.separator + PackageUtil.PACKAGE_CACHE_FULL.toLowerCase()+
			"temp" ;

		try {
			if (fullFolderFile.exists()) {

				// The read results are not checked.
				setAidiniFile.read(fullFolderFile.getPath() + File.separator
						+ SETAID_INI);
				setupIniFile.read(fullFolderFile.getPath() + File.separator
						+ SETUP_INI);
			} else {
				File checksumFullZipTempFolder = new File(checksumFullZipTemp);
				// A leftover temp folder is removed so files from an earlier run are not read.
				if (checksumFullZipTempFolder.exists()) {
					Utility.deleteDir(checksumFullZipTemp);
				}

				if (!checksumFullZipTempFolder.mkdir()) {
					System.out.println("CHECKSUM DEBUG>>getAgentInfoFromChecksumFolder. Fail to create checksumFullZipTempFolder");							
				}

				String srcZipFilePath = checksumFilePath + File.separator
						+ PackageUtil.PACKAGE_CACHE_FULL.toLowerCase()+
						".zip"; 

				// Both capitalisations of each name are tried; the reads below use only the
				// setAid.ini and setup.ini spellings.
				ZipUtil.extractFileFromJAR(srcZipFilePath,"SetAid.ini", checksumFullZipTemp);
				ZipUtil.extractFileFromJAR(srcZipFilePath,"setAid.ini", checksumFullZipTemp);
				ZipUtil.extractFileFromJAR(srcZipFilePath,"Setup.ini", checksumFullZipTemp);
				ZipUtil.extractFileFromJAR(srcZipFilePath,"setup.ini", checksumFullZipTemp);

				setAidiniFile.read(checksumFullZipTemp + File.separator
						+ SETAID_INI);
				setupIniFile.read(checksumFullZipTemp + File.separator
						+ SETUP_INI);
			}

			// Start of setAid.ini/Setup.ini
			IniRoot root = setAidiniFile.getRoot();
			// ClientLanguage comes from LU_CONFIG, PlatformType and AppType from
			// PREDEFINED_SMC_CONFIG of setAid.ini, and ProductVersion from [Startup] of setup.ini.
			IniSection section = root.getSectionByName("LU_CONFIG");
			if (null != section) {
				IniProperty prop = section.getPropertyByName("ClientLanguage");
				if (null != prop) {
					clientLanguage = prop.getValue();
				}
			}
			section = root.getSectionByName("PREDEFINED_SMC_CONFIG");
			if (null != section) {
				IniProperty prop = section.getPropertyByName("PlatformType");
				if (null != prop) {
					platformType = prop.getValue();
				}

				prop = section.getPropertyByName("AppType");
				if (null != prop) {
					agentType = prop.getValue();
				}
			}
			root = setupIniFile.getRoot();
			section = root.getSectionByName("Startup");
			if (null != section) {
				IniProperty prop = section.getPropertyByName("ProductVersion");
				if (null != prop) {
					agentVersion = prop.getValue();
				}
			}

		} catch (Exception e) {
			// Any failure is logged, and whatever values were found so far are still returned.
			System.out.println("CHECKSUM DEBUG>>getAgentInfoFromChecksumFolder. " +e.getMessage());
		}

		finally {
			Utility.deleteDir(checksumFullZipTemp);
		}

		// Putting the retrieved values to the map
		agentInfo.put("ClientLanguage", clientLanguage);
		agentInfo.put("PlatformType", platformType);
		agentInfo.put("ProductVersion", agentVersion);
		agentInfo.put("AppType", agentType);
		// End of setAid.ini/Setup.ini

		return agentInfo;

	}

	public static boolean getIdcSettingFromChecksumFolder(String clientPackagePath,String[] checksumFilePathes) {
		// Returns true when IDC is on, i.e. the setup.ini CmdLine does not contain IDCENABLE=0;
		// finding no setup.ini, no [Startup] section or no CmdLine also gives true, and only a
		// failure to create the temp folder gives false.
		IniFile setupIniFile = new IniFile();
		// A fresh fulltemp folder under clientPackagePath receives setup.ini when it has to come
		// from a zip.
		String pkgTempFolder = clientPackagePath + File.separator + "fulltemp";
		File folder = new File(pkgTempFolder);
		if (folder.exists())
			Utility.deleteDir(pkgTempFolder);
				
		if (!folder.mkdirs()) {
			return false;
		}
		// Checksum folders are tried in order and the first one yielding a setup.ini decides; a
		// folder whose full folder exists without setup.ini moves on to the next folder without
		// trying its zip.
		for (int i = 0; i < checksumFilePathes.length ; i++){
			String checksumFilePath = clientPackagePath  + File.separator + checksumFilePathes[i];
			File fullFolderFile = new File(checksumFilePath +  File.separator + PackageUtil.PACKAGE_CACHE_FULL.toLowerCase());
			if (fullFolderFile.exists()) {
				String setupIni = fullFolderFile  + File.separator + SETUP_INI;
				if (new File(setupIni).exists()){
					setupIniFile.read(setupIni);
					break;
				}
			} else {
				String fullzip = checksumFilePath  + File.separator + PackageUtil.PACKAGE_CACHE_FULL.toLowerCase()
				+ ".zip";
				ZipUtil.extractFileFromJAR(fullzip,"Setup.ini", pkgTempFolder);
				ZipUtil.extractFileFromJAR(fullzip,"setup.ini", pkgTempFolder);
				if (new File(pkgTempFolder, "Setup.ini").exists() || 
				new File(pkgTempFolder, "setup.ini").exists()){
					setupIniFile.read(pkgTempFolder + File.separator + "setup.ini");
					break;
				}
			}
		}
		// The temp folder is deleted before the parsed root is consulted.
		Utility.deleteDir(pkgTempFolder);

		// read the IDC setting from the setup.ini command line
		IniRoot root = setupIniFile.getRoot();
		IniSection section = root.getSectionByName("Startup");
		if (null != section) {
			IniProperty prop = section.getPropertyByName("CmdLine");
			if (null != prop) {
				String cmdLine = prop.getValue();
				// Example: CmdLine "/qn IDCENABLE=0" gives false, "/qn" gives true.
				return cmdLine.indexOf(PackageUtil.IDC_DISABLE) < 0 ? true : false;
			}
		}
		return true;
	}


	// find the enabled client features whose minimum version matches the given version
	public static EnabledClientFeatures getEnabledFeaturesByVersion(ClientInstallationFeatures features, String version)
	{
		// Matches OptMinVersion to version as text, ignoring case but not format, so 14.2.1000.0
		// does not match 14.2.1000.00; the first match wins, and null means no match or an empty
		// list.
		EnabledClientFeatures ecf = null;
		Vector <EnabledClientFeatures> list = features.getEnabledClientFeatures();
		if(list == null || list.size() < 1)
		{
			return null;
		}
		for (EnabledClientFeatures ef: list)
		{
			if(ef != null)
			{
				if(ef.getOptMinVersion().compareToIgnoreCase(version) == 0)
				{
					ecf = ef;
					break;
				}
			}
		}
		return ecf;
	}

	public static EnabledClientFeatures getEnabledFeaturesByPackageVersion(ClientInstallationFeatures features, String pkgVersion)
	{
		// Maps a package version to one of five feature-set versions, the same mapping as in
		// modifySetAidIniSetupIni, then looks that set up; the initial value is always
		// overwritten.
		String version = "14.2.1000.0";
		if(Utility.compareVersion(pkgVersion, "14.2.0.1000",true) >= 0) {
		    version = "14.2.1000.0";
		    
		}
		else if(Utility.compareVersion(pkgVersion, "14.2.0.0",true) >= 0) {
		    version = "14.2.0000.0";
		    
		}
		else if(Utility.compareVersion(pkgVersion, "12.1.1925.0") >= 0) {
			version = "12.1.2000.0";
		}
		else if(Utility.compareVersion(pkgVersion, "12.1.0.0") >= 0) {
			version = "12.1.0.0";
		}
		else{
			version = "11.0.0.0";
		}
		return getEnabledFeaturesByVersion(features, version);
	}

	public static String getSylinkDropExeName(String platform) {
		// Only the exact string "Mac" selects the name without extension.
		String name = "SylinkDrop.exe";
		if ("Mac"
				.equals(platform)) {
			name = "SylinkDrop";
		}

		return name;
	}

	public static String getSylinkDropExePath(String platform) {
		// Path to the tool under the Mac or Windows download folder defined in DownloadFiles.
		String path = "";
		if ("Mac"
				.equals(platform)) {
			path = DownloadFiles.SYLINK_DROP_EXE_MAC_PATH + File.separator + "SylinkDrop";
		} else {
			path = DownloadFiles.SYLINK_DROP_EXE_WIN_PATH + File.separator + "SylinkDrop.exe";
		}
		return path;
	}		

	/**
	 * Write the SylinkDrop command file for Mac clients.
	 */
	public static void writeSylinkdropOptionsXMLForMac(String path, String password) throws IOException {
		// Writes SylinkDropCommand.xml in UTF-8 into path; a null password is treated as empty.
		if(password == null){
			password = "";
		}
		
	BufferedWriter bufferedWriter = null;
	String line1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	String line2 = "<SylinkDrop>";
	String line3a="<Parameters silent=\"1\" ";
	String line3b="\"  sylinkfile=\"./sylink.xml\" " +
			"statusfile=\"./SyLinkDropStatus.xml\" />";
	String line4 = "</SylinkDrop>";

	try {
	bufferedWriter = new BufferedWriter(new OutputStreamWriter(
			new FileOutputStream(path + File.separator + "SylinkDropCommand.xml"), "UTF-8"));
	bufferedWriter.write(line1);
	bufferedWriter.newLine();
	bufferedWriter.write(line2);
	bufferedWriter.newLine();
	// An empty password goes out as a plain smcpassword attribute; any other value is encrypted
	// first and written as encrsmcpassword.
	if(password != null && password.equals("")){
		bufferedWriter.write(line3a+" smcpassword=\""+password+line3b);
	}else{	
		// write the password encrypted
		String encryptPassword = null;
		try {
			// The derived key is overwritten with zeros after encryption, so it does not stay in
			// the array.
			byte [] finalkey = Utility.getProfileKey("Sylinkdrop".getBytes("UTF-8"), Utility.getProfileKey6());
			encryptPassword = Utility.encryptProfileValue(password, finalkey, GUIDGenerator.getInstance().getGUIDString());
			for (int i=0;i<finalkey.length;i++)
				finalkey[i]=0;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (GeneralSecurityException gse) {
			gse.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// Mac file names are relative (./sylink.xml and ./SyLinkDropStatus.xml), unlike the
		// Windows variant.
		bufferedWriter.write(line3a+" encrsmcpassword=\""+encryptPassword+line3b);
	}
	bufferedWriter.newLine();
	bufferedWriter.write(line4);
	bufferedWriter.newLine();
	} finally {
// The writer is closed in finally, also when encryption or writing throws.
IOUtilities.closeWriter(bufferedWriter);
bufferedWriter = null;
	}
    }

	/**
	 * Same structure as the Mac variant, with Sylink.xml and VPRemoteExecutionStatus.xml as file
	 * names and the status attribute spelled StatusFile.
	 */
	public static void writeSylinkdropOptionsXML(String path, String password) throws IOException {
	if(password == null){
		password = "";
	}
	BufferedWriter bufferedWriter = null;
	try {
	bufferedWriter = new BufferedWriter(new OutputStreamWriter(
			new FileOutputStream(path + File.separator + "SylinkDropCommand.xml"), "UTF-8"));
	bufferedWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	bufferedWriter.newLine();
	bufferedWriter.write("<SylinkDrop>");
	bufferedWriter.newLine();
	// The same empty-versus-encrypted choice as in the Mac variant decides which password
	// attribute is written.
	if(password != null && password.equals("")){
		bufferedWriter.write("<Parameters silent=\"1\" smcpassword=\""+password+"\"  sylinkfile=\"Sylink.xml\" StatusFile=\"VPRemoteExecutionStatus.xml\" />");
	}else{	
		// write the password encrypted
		String encryptPassword = null;
		try {
			byte [] finalkey = Utility.getProfileKey("Sylinkdrop".getBytes("UTF-8"), Utility.getProfileKey6());
			encryptPassword = Utility.encryptProfileValue(password, finalkey, GUIDGenerator.getInstance().getGUIDString());
			for (int i=0;i<finalkey.length;i++)
				finalkey[i]=0;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (GeneralSecurityException gse) {
			gse.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		bufferedWriter.write("<Parameters silent=\"1\" encrsmcpassword=\""+encryptPassword+"\"  sylinkfile=\"Sylink.xml\" StatusFile=\"VPRemoteExecutionStatus.xml\" />");
	}
	bufferedWriter.newLine();
	bufferedWriter.write("</SylinkDrop>");
	bufferedWriter.newLine();
	} finally {
IOUtilities.closeWriter(bufferedWriter);
bufferedWriter = null;
	}
    }
	
	/**
	 * Check the integrity of the compressed package file
	 * against the expected size recorded in softawre package object.
	 * 
	 * @param binaryFileName binary compressed file with absolute path
	 * @param sp  software package object
	 * @throws IOException if it is not a valid ZIP file or the expected package size
	 * not match the actual size
	 */
	public static void checkCompressedPackageFileIntegrity(String binaryFileName,
			SoftwarePackage sp) throws IOException {
		// Checks run from cheapest to costliest: existence, then size against the PackageInfo
		// size, then opening as a ZipFile; each failure throws IOException with a localized
		// message, and success simply returns.
		System.out.println("Checking binary file integrity...file="
				+ binaryFileName);
		File file = null;
		
		if (!StringUtilities.isEmpty(binaryFileName))
		    file = new File(binaryFileName);
		
		if (file == null || !file.exists()) {
			throw new IOException(
					MessageResources.getInstance().getString(
					"com.ralrora.scm.util.util","PackageUtil.pkgfileNotExist")
					);
		}
		
		//Check if the size match what inserted into DB
		long expSize = sp.getPackageInfo().getSize().longValue();
		long actualSize = Utility.getFileSize(binaryFileName);
		// Any difference in byte count fails, e.g. a truncated copy one byte shorter than
		// recorded.
		if (expSize != actualSize) {
			System.out.println("The actual file size (" + actualSize 
			    + ") does not match the expected size (" + expSize + ").");
			throw new IOException(
					MessageResources.getInstance().getString(
					"com.ralrora.scm.util.util","PackageUtil.pkgfileNotIntact")
					);
		}
		
		//Check if it is a valid ZIP file
		ZipFile zipFile = null;
		try {
		    // Opening a ZipFile reads its central directory, so a truncated or non-zip file throws
		    // here; the file is closed again at once.
		    zipFile = new ZipFile(file);
		} catch(IOException e) {
		    e.printStackTrace();
		    throw new IOException(
					MessageResources.getInstance().getString(
					"com.ralrora.scm.util.util","PackageUtil.pkgfileNotZip")
					);		    
		}finally {
		    try {
			if (zipFile != null)
			    zipFile.close();
		    }catch(Exception e) { e.printStackTrace(); }
		}
		
		System.out.println("Checking binary file integrity...Done");
	}
	
	
	/**
	 * Set the zipped and unzipped size of the zipped package file
	 * to the PackageInfo object in software package, and add a
	 * PackageLuFile entry with the sizes of each content file.
	 * @param pi
	 * @param zipFilename zipped package location
	 * @return true if size calculation is successful, else returns false
	 */
	public static boolean setPackageSizeToPackageInfo(PackageInfo pi, String zipFilename)
	{
	    // A null or empty file name returns false without touching pi.
	    if (zipFilename == null || StringUtilities.isEmpty(zipFilename))
		return false;
	    
	    long unZippedSize = 0;
	    java.util.zip.ZipFile zipFile = null;
	    try {
			System.out.println("PackageUtil->setPackageSizeToPackageInfo: "
					+ zipFilename);
			zipFile = new java.util.zip.ZipFile(zipFilename);
			ZipEntry entry = null;
			// Sums the uncompressed sizes of file entries only; ZipEntry.getSize() gives -1 when
			// the size is unknown.
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
                    .hasMoreElements();) {
				entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					unZippedSize += entry.getSize();
					// check for content file
					String entryName = entry.getName();
					// Entry names are lower-cased together with their folder path and matched
					// against the known content file names, so only an exact path match adds a
					// PackageLuFile.
					if (Arrays.asList(ConstantValue.getAllContentArray())
							.contains(entryName.toLowerCase())) {
						PackageLuFile luFile = new PackageLuFile();
						luFile.setFileName(entryName);
						luFile.setzippedSize(entry.getCompressedSize());
						luFile.setUnZippedSize(entry.getSize());
						// Entries are appended, so calling this twice on one PackageInfo records
						// each content file twice.
						pi.addPackageLuFile(luFile);
						System.out
								.println("PackageUtil.setPackageSizeToPackageInfo: Content file: "
										+ entryName
										+ "  Compressed size: "
										+ entry.getCompressedSize()
										+ "  Uncompressed size: "
										+ entry.getSize());
					}
				}
			}
		} catch (Exception e) {
	    	// Any exception returns false; the sizes stay unchanged, though LU file entries added
	    	// before the failure remain.
	    	return false;
	    } finally {
			try {
				if (zipFile != null)
					zipFile.close();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
	    // Size is the compressed file size on disk; the unzipped size is the sum over the entries.
	    long size = Utility.getFileSize(zipFilename);
	    pi.setSize(size);
	    pi.setOptUnZippedSize(unZippedSize);
	    System.out.println("Package new (zip/unzip) size: "+size+"  "+unZippedSize);
	    return true;

	}
	
	/**
	 * Compare the version of the client package with the
	 * given schema version
	 * @param softwarePackage
	 * @return
	 */		
	public static boolean isClientPackageVersionBefore(
			SoftwarePackage softwarePackage, String requiredSchemaVersion){
		// A null package counts as not older than the required version.
		boolean isVersionBefore = false;
		if(softwarePackage != null) {
			isVersionBefore = isClientPackageVersionBefore(softwarePackage.getPackageInfo(),requiredSchemaVersion);
		}
		return isVersionBefore;
	}
    
	/**
	 * Compare the version of the client package with the
	 * given schema version
	 * @param packageInfo
	 * @return
	 */		
	private static boolean isClientPackageVersionBefore(
			PackageInfo packageInfo, String requiredSchemaVersion){
		boolean isVersionBefore = false;
		
		if (null != packageInfo){
			String pkgVersion = packageInfo.getVersion();
			// A missing or empty version also counts as not older, which is why
			// isPackageAutoUpgradable treats such Mac packages as upgradable.
			if(!StringUtilities.isEmpty(pkgVersion) &&
					(Utility.compareVersion(pkgVersion, requiredSchemaVersion) < 0)) {
				isVersionBefore = true;
			}
		}
		
		return isVersionBefore;
	}
	
public static ArrayList<SoftwarePackage> sortPackageListByVersionAndOsType(
       ArrayList<SoftwarePackage> packages) {
        // Sorts a copy, leaving the caller's list untouched.
        ArrayList<SoftwarePackage> result = new ArrayList<SoftwarePackage>();

        Comparator<SoftwarePackage> comparator = new Comparator<SoftwarePackage>() {
            public int compare(SoftwarePackage s1, SoftwarePackage s2) {
                int compareResult = -1;
                // Entries without a version sort ahead; valid ones are ordered newest first by
                // comparing the padded strings from getPackageFormatedVersion in reverse.
                if (s1 == null && s2 == null) {
                    compareResult = 0;
                } else if (s1 == null || s1.getPackageInfo() == null
                        || s1.getPackageInfo().getVersion() == null) {
                    compareResult = -1;
                } else if (s2 == null || s2.getPackageInfo() == null
                        || s2.getPackageInfo().getVersion() == null) {
                    compareResult = 1;
                } else {
                    // Here we need to reverse the comparing result to sort the list by the reverse order;
                    compareResult = getPackageFormatedVersion(
                            s2.getPackageInfo())
                            .compareTo(
                                    getPackageFormatedVersion(s1
                                            .getPackageInfo()));
                }
                return compareResult;
            }
        };

        result.addAll(packages);
        Collections.sort(result, comparator);

        return result;

    }

	/**
	 * This method will check atleast one feature is selected or not.
	 * @param productVersion
	 * @param clientInstallationFeatures
	 * @return
	 */
	public static boolean isAtleastOneFeatureSelected(String productVersion, ClientInstallationFeatures clientInstallationFeatures){
		// A null feature set passes; otherwise the enabled set for the version must hold at least
		// one feature.
		if(clientInstallationFeatures != null){
			EnabledClientFeatures enabledFeatures = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(productVersion,clientInstallationFeatures);
			int featureCount = enabledFeatures.getClientFeatureCount();
			if (featureCount == 0)
			{
				System.out.println("isAtleastOneFeatureSelected >>: Error-> There is no enabled client features for this product version");
				return false;
			}
		}
		return true;
	}
		
	private static String getPackageFormatedVersion(PackageInfo packageInfo)
    {
	// Versions without exactly four segments are returned as stored, with no padding and no
	// platform suffix.
	String result = packageInfo.getVersion();
	String[] vers = packageInfo.getVersion().split("\\."); 
    if(vers.length == 4){
    	// Pad major and minor version to 6 digits and the last two segments to 8 digits
    	// so that versions compare correctly as strings; for older packages the
    	// third segment comes before the fourth, otherwise the fourth comes first.
    	boolean beforeFerrari=false;
    	try {
    		beforeFerrari = (Integer.parseInt(vers[2]) < 5000 && Integer.parseInt(vers[3]) < 5000 &&
    				("12.1").equals(vers[0]+"."+vers[1])) || "11".equals(vers[0]);
    	} catch (NumberFormatException ne) {
    		System.out.println("getPackageFormatedVersion error: "+ne.getMessage());
    	}
    		// Example: 14.3.1234.5000 on WIN32BIT gives 000014.000003.00005000.00001234.WIN32BIT,
    		// while 12.1.1000.4000 keeps its order as 000012.000001.00001000.00004000 plus the
    		// platform; a parse error leaves the flag false and the swapped order is used.
    		if(beforeFerrari)
    		    result = getPackageVersion(6,vers[0])+"." + getPackageVersion(6,vers[1]) + "." + getPackageVersion(8,vers[2]) + "." + getPackageVersion(8,vers[3])+"."+packageInfo.getOptPlatformType();
    		else
    		    result =  getPackageVersion(6,vers[0])+"." + getPackageVersion(6,vers[1]) + "." + getPackageVersion(8,vers[3]) + "." + getPackageVersion(8,vers[2])+"."+packageInfo.getOptPlatformType();
    }
	
	return result;
}

	private static String getPackageVersion(int length, String version) {
		// Left-pads with zeros up to length and returns longer input unchanged; e.g. (6, "14")
		// gives "000014" and (8, "123456789") stays as it is.
		StringBuffer result = new StringBuffer();
		int originalLength = version.length();
		for(int i=0;originalLength<length && i<length - originalLength; i++){
			result.append("0");
		}
		result.append(version);
		return result.toString();
	}
}
