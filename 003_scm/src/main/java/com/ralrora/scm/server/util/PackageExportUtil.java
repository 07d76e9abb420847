/*
 * Builds client install packages for one client group. It takes a stored or published package
 * archive and rewrites the group-specific parts: the encrypted policy profile, the CONFIG_XML
 * server list, the install INI files, the license and the content definitions. It then re-packs or
 * wraps the result and reports an int status code. Windows exports either unpack a stored package
 * into a checksum-named cache folder or rebuild a published full.zip through the packaging tool;
 * Linux and Mac exports re-add only their edited config files. The constructor writes the static
 * cm that instance methods share. copyLatestContent fills luCategoryList, which
 * createPackageReleaseZipEX reads afterwards.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.AgentCommunicationSetting;
import com.ralrora.scm.common.configobject.rpc.CommConf;
import com.ralrora.scm.common.configobject.rpc.ServerSettings;
import com.ralrora.scm.common.configobject.schema.AppLearning;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.consolemanager.requesthandler.GetAgentPolicyFilesHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.PackageExportor;
import com.ralrora.scm.server.licensemanager.ClientPackageLicenseHelper;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LinuxPackageFormatHelper;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageContentsUtil;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SylinkExportUtil;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An instance binds one domain, one site, the default server-list name and description, and
 * binDir. binDir is the folder handed to the encryptor, MakeSFX, the pack-list generator and the
 * packaging tool. These stay fixed while the group, package and output path vary from call to
 * call.
 */
public class PackageExportUtil {

    //Type of installed package
    public static final int SNAC_ONLY = 0;
    public static final int SAV_ONLY = 1;
    public static final int SNAC_AND_SAV = 2;

    /**
     * Package type numbers as stored in PackageInfo.getType(). getSoftwarePackage maps SNAC_ONLY
     * to SNAC_PACKAGE, and both SAV_ONLY and SNAC_AND_SAV to SAV_PACKAGE. isSNACOnly and
     * copyLatestContent compare against SNAC_PACKAGE directly.
     */
    public static final int SNAC_PACKAGE = 151;
    public static final int SAV_PACKAGE = 105;

    //Arch of installed package
    public static final String BIT_32_AND_64 = "BIT_32_AND_64";

    //Return Error codes
    public static final int SUCCESS = 0;
    /**
     * Status codes returned by the export methods. SUCCESS is zero, and isPackagingError reports
     * every other value as a failure, whether or not it is listed here.
     */
    public static final int SERVER_LIST_FAIL = 1;
    public static final int SOFTWARE_PACKAGE_FAIL = 2;
    public static final int BINARY_FAIL = 3;
    public static final int UNZIP_FAIL = 4;
    public static final int PROFILE_FAIL = 5;
    public static final int PACK_LIST_FAIL = 6;
    public static final int CONFIG_XML_FAIL = 7;
    public static final int SETAID_FAIL = 8;
    public static final int SINGLE_EXE_FAIL = 9;
    public static final int FAILED_ACCESS_OUTPUT_FOLDER = 10;
    public static final int SETUP_FAIL = 11;
    public static final int NO_DISK_SPACE = 12;
    public static final int COPY_LATEST_HI_CONTENT_LIB_FAIL = 13;
    public static final int COPY_LATEST_CONTENT_FAIL = 14;
    public static final int LICENSE_FILE_FAIL = 15;
    public static final int WIN_MAX_PATH_LIMIT_EXCEEDED = 16;


    /**
     * Resolved once at class load from the data root. exportOneGroupPackage unpacks each stored
     * package into a subfolder named by its checksum and deletes that subfolder when done.
     * getRequiredDiskSpace checks whether the subfolder exists to pick its size factor.
     */
    public static final String FILE_CACHE_DIR = ScmProperties.getDataRoot() + File.separator + "temp" + File.separator + "PackageTemp";
    public static final String FILE_CACHE_NAME = "SESM_PACKAGE_FILE_CACHE";

    /**
     * Name and description handed to getDefServerListObject when the group's agent policy yields
     * no server list of its own.
     */
    private final String sListName;
    private final String sListDesc;
    private final String binDir;
    /**
     * Static but assigned in the constructor, so every new instance replaces the manager that all
     * instances use. isHIPolicyAppliedOnGroup, modifyConfigXML, unZipPackageToFolder,
     * copyHIContentLib and isSignatureVerificationSet all read it.
     */
    private static ConfigManager cm;
    /**
     * Last segment of the scratch folder under the install folder's Inetpub/content.
     * copyLatestContent loads content there, copies it into the export folder, then empties it.
     */
    public static final String TEMP = "lutemp";

    private final GUID siteID;
    private final SemDomain domain;
    /**
     * Names of the content archives loaded by copyLatestContent, used through toString().
     * createPackageReleaseZipEX adds these names to full.zip, or a fixed set of definition archive
     * names when the list is null or empty. Only a copyLatestContent run that finds content, or
     * setLuCategoryList, replaces it.
     */
    private List<Object> luCategoryList = new ArrayList<>();
    /**
     * Private and assigned only here, so it stays true. It gates the removal of bundled definition
     * archives in createPackageReleaseZipEX and removeAllOldHubsDefs.
     */
    private boolean remove_option = true;
    private static final String CONFIG_XML = "sylink.xml";

    /**
     * Creates a new instance of PackageExportUtil
     */
    public PackageExportUtil(DatabaseHandler handler, String serverListLocalizedName, String serverListLocalizedDesc,
            SemDomain domain, String binDir, GUID siteID) {
        // The cast throws ClassCastException unless the handler is a ConfigManager. The result
        // goes into the static field, replacing the manager for every existing instance as well.
        PackageExportUtil.cm = (ConfigManager) handler;
        this.sListName = serverListLocalizedName;
        this.sListDesc = serverListLocalizedDesc;
        this.domain = domain;
        this.binDir = binDir;
        this.siteID = siteID;
    }

    /**
     * Clears FILE_CACHE_DIR, the folder where exportOneGroupPackage unpacks stored packages by
     * checksum.
     */
    public static void cleanupPackageCache() {
        Utility.emptyDir(FILE_CACHE_DIR, true);
    }

    public int exportOneGroupPackage(
            String exportPath,
            boolean singleEXE,
            int installType,
            String arch,
            SemClientGroup group) throws DatabaseAccessException {
        // Passes no feature selection and the NORMAL UI level. In the full overload this keeps io
        // null, so the package's own installation options are not overridden.
        return exportOneGroupPackage(exportPath, singleEXE, installType, arch, group, null, InstallationOption.NORMAL.intValue());
    }

    public int exportOneGroupPackage(
            String exportPath,
            boolean singleEXE,
            int installType,
            String arch,
            SemClientGroup group,
            ClientInstallationFeatures features,
            int uiLevel) throws DatabaseAccessException {
        // Defaults keepAllDataOnUpgrade to TRUE. The flag is only applied when uiLevel is not
        // NORMAL, because only then is an InstallationOption edited.
        return exportOneGroupPackage(exportPath, singleEXE, installType, arch,
                group, features, uiLevel, Boolean.TRUE);

    }

    /**
     * Builds a Windows package from the published full.zip of clientPackage rather than from its
     * stored binary. The package must already be published under
     * catalina.home/../Inetpub/ClientPackages/<checksum>. createPackageReleaseZipEX produces
     * exportPath/full.zip, and with singleEXE that zip is wrapped into Setup.exe. A
     * ServerException is rethrown as DatabaseAccessException; other failures come back as status
     * codes.
     */
    public int exportOneGroupPackageEX(
            String exportPath,
            SoftwarePackage clientPackage,
            boolean singleEXE,
            String arch,
            SemClientGroup group,
            ClientInstallationFeatures features,
            int uiLevel,
            Boolean keepAllDataOnUpgrade,
            int restartOption,
            int option,
            ClientInstallationSettings cis) throws DatabaseAccessException {
        try {
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "prepare cached files", true));
            File exportDir = new File(exportPath);
            // Clears any previous export: a plain file at the path is deleted, and a folder is
            // removed with its contents. The folder is then recreated; a failed mkdirs is only
            // logged and the export goes on.
            if (exportDir.exists()) {
                if (exportDir.isFile()) {
                    Utility.delete(exportDir);
                } else {
                    Utility.deleteDir(exportPath);
                }
            }
            if (!exportDir.exists()) {
                if (!exportDir.mkdirs()) {
                    ServerLogger.log(Level.INFO, "fail to create the export folder " + exportPath);
                }
            }

            // retrieve the server list
            SemServerList serverList = getSemServerList(siteID, group);

            if (clientPackage == null) {
                return SOFTWARE_PACKAGE_FAIL;
            }

            // read the PhysicalFile
            PhysicalFile pf = getBinaryPackageFile(clientPackage);
            // Only confirms that the package links to a stored binary. pf is not read afterwards,
            // because the published zip is used instead.
            if (pf == null) {
                return BINARY_FAIL;
            }

            //read from cached file(s)
            String cacheDir = System.getProperty("catalina.home") + File.separator
                    + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages"
                    + File.separator + clientPackage.getPackageInfo().getChecksum();
            // A missing published zip means the package's profile compile has not produced it yet.
            // The method then returns BINARY_FAIL without touching the export folder again.
            String cachedFileName = cacheDir + File.separator + "full.zip";
            File cachedFile = new File(cachedFileName);
            if (!cachedFile.exists()) {
                System.out.println("profile compiler has not finished, please try again after profile " +
                        "compiling. ");
                return BINARY_FAIL;
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "prepare cached files", false));

            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "create Package Release Zip", true));
            // All group-specific edits happen here. On a non-SUCCESS result that code is returned
            // at once, and the performance end mark for this step is skipped.
            int result = createPackageReleaseZipEX(cachedFile, exportPath, singleEXE, arch, group, features,
                    clientPackage, serverList, uiLevel, keepAllDataOnUpgrade, restartOption, option, cis);
            if (result != SUCCESS) {
                return result;
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "create Package Release Zip", false));

            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "generate single EXE", true));
            // createPackageReleaseZipEX leaves the rebuilt archive at exportPath/full.zip.
            // generateSingleEXE turns it into Setup.exe, deletes the zip whether or not that
            // worked, and on success deletes every other file in exportPath.
            if (singleEXE) {
                File tmpZip = new File(exportPath + File.separator + "full.zip");
                if (!tmpZip.exists()) {
                    return SINGLE_EXE_FAIL;
                }
                if (!generateSingleEXE(tmpZip, exportPath)) {
                    return SINGLE_EXE_FAIL;
                }
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "generate single EXE", false));
        } catch (ServerException se) {
            throw new DatabaseAccessException(se);
        }

        return SUCCESS;
    }

    //export Linux cip zip file
    public int exportOneGroupLinuxPackageZipFile(SoftwarePackage sp, String exportPath, SemClientGroup group, boolean isExcludeDefs) throws DatabaseAccessException {
        // Uses the same folder reset and published-zip lookup as exportOneGroupPackageEX. Here
        // every exception, not only ServerException, is wrapped in DatabaseAccessException. The
        // result is a Linux package zip in exportPath, named by PackageUtil.
        try {

            File exportDir = new File(exportPath);
            if (exportDir.exists()) {
                if (exportDir.isFile()) {
                    Utility.delete(exportDir);
                } else {
                    Utility.deleteDir(exportPath);
                }
            }
            if (!exportDir.exists()) {
                if (!exportDir.mkdirs()) {
                    ServerLogger.log(Level.INFO, "fail to create the export folder " + exportPath);
                }
            }

            // retrieve the server list
            SemServerList serverList = getSemServerList(siteID, group);

            if (sp == null) {
                return SOFTWARE_PACKAGE_FAIL;
            }

            // read the published package
            String publishedDir = System.getProperty("catalina.home") + File.separator
                    + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages"
                    + File.separator + sp.getPackageInfo().getChecksum();
            String publishedZipFileName = publishedDir + File.separator + "full.zip";

            File publishedZipFile = new File(publishedZipFileName);
            if (!publishedZipFile.exists()) {
                return BINARY_FAIL;
            }

            // Returns the Linux rewrite's status code directly; no single-EXE step applies.
            return processPublishedZipLinuxFile(publishedZipFile, exportPath, group, sp, serverList, isExcludeDefs);

        } catch (Exception se) {
            throw new DatabaseAccessException(se);
        }
    }

    //export Mac cip zip file
    public int exportOneGroupMacPackageZipFile(SoftwarePackage sp, String exportPath, SemClientGroup group, boolean isExcludeDefs, boolean keepPreviousSetting) throws DatabaseAccessException {
        // Mirrors the Linux export. keepPreviousSetting is only passed through to the Mac
        // setAid.ini edit, and isExcludeDefs widens the set of files extracted from the published
        // zip.
        try {

            File exportDir = new File(exportPath);
            if (exportDir.exists()) {
                if (exportDir.isFile()) {
                    Utility.delete(exportDir);
                } else {
                    Utility.deleteDir(exportPath);
                }
            }
            if (!exportDir.exists()) {
                if (!exportDir.mkdirs()) {
                    ServerLogger.log(Level.INFO, "fail to create the export folder " + exportPath);
                }
            }

            // retrieve the server list
            SemServerList serverList = getSemServerList(siteID, group);

            if (sp == null) {
                return SOFTWARE_PACKAGE_FAIL;
            }

            // read the published package
            String publishedDir = System.getProperty("catalina.home") + File.separator
                    + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages"
                    + File.separator + sp.getPackageInfo().getChecksum();
            String publishedZipFileName = publishedDir + File.separator + "full.zip";

            File publishedZipFile = new File(publishedZipFileName);
            if (!publishedZipFile.exists()) {
                return BINARY_FAIL;
            }

            // Returns the Mac rewrite's status code directly.
            return processPublishedZipMacFile(publishedZipFile, exportPath, group, sp, serverList, isExcludeDefs, keepPreviousSetting);

        } catch (Exception se) {
            throw new DatabaseAccessException(se);
        }
    }

    /**
     * Builds a Windows package from the stored binary. It unpacks the package into the checksum
     * cache folder, copies it to exportPath and writes the encrypted profile. It then regenerates
     * the pack list to get a new checksum, edits CONFIG_XML, setAid.ini and setup.ini, and
     * optionally wraps everything into Setup.exe. The pack-list checksum must exist before
     * modifySetAidIniSetupIni, which receives it. Once the cache folder's name is known, finally
     * deletes it on every path.
     */
    public int exportOneGroupPackage(
            String exportPath,
            boolean singleEXE,
            int installType,
            String arch,
            SemClientGroup group,
            ClientInstallationFeatures features,
            int uiLevel,
            Boolean keepAllDataOnUpgrade) throws DatabaseAccessException {
        String cacheDir = null;
        try {
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "prepare caching package " + arch, true));
            // A null group returns PROFILE_FAIL before the server list is resolved or anything is
            // unpacked.
            if (group == null) {
                return PROFILE_FAIL;
            }

            // retrieve the server list
            SemServerList serverList = getSemServerList(siteID, group);
            System.out.println("successfully retrieved server list");

            //get software package for passed arch and install type
            SoftwarePackage sp = getSoftwarePackage(arch, installType);
            // getSoftwarePackage returns null when no package matches both arch and installType,
            // or when no packages are known at all.
            if (sp == null) {
                System.out.println("Failed to retrieve software package");
                return SOFTWARE_PACKAGE_FAIL;
            }
            System.out.println("successfully retrieved softwarte package" + sp.getName());

            // read the PhysicalFile
            PhysicalFile pf = getBinaryPackageFile(sp);
            if (pf == null) {
                return BINARY_FAIL;
            }
            System.out.println("successfully retrieved physical file object" + pf.getFileName());

            //create a directory in cache directory to hold the cip
            cacheDir = FILE_CACHE_DIR + File.separator + sp.getPackageInfo().getChecksum();

            // cacheDir is FILE_CACHE_DIR/<checksum>. unZipPackageToFolder first deletes any
            // existing copy of it, so a cache left by an earlier run is replaced rather than
            // merged. The unpacked tree is then copied into exportPath, and the edits below touch
            // only exportPath.
            System.out.println("Getting file bytes for file: " + pf.getFileName());

            //unzip sp to cache folder
            if (0 != unZipPackageToFolder(cacheDir, pf)) {
                return UNZIP_FAIL;
            }
            System.out.println("successfully unzipped package to cache dir" + cacheDir);

            //copy from cache to export dir
            Utility.copyDir(cacheDir, exportPath, true);
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "prepare caching package " + arch, false));
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "change configuration files " + arch, true));
            // The profile files serdef.dat and, when present, sdi.dat are written into exportPath
            // before the pack list is generated.
            if (!this.handleGroupProfile(sp, group, exportPath)) {
                return PROFILE_FAIL;
            }
            System.out.println("Successfully created serdef.dat and sdi.dat");

            // Read now and passed later to modifySetAidIniSetupIni; it only depends on the group
            // and domain ids.
            boolean liveUpdateServerConnected = LuServerUtility.isLUServerUsed(group.getId(), domain.getId());


            // generate packlist
            String buildNum = getBuildNum(sp);
            // Returns the new package checksum, or null on failure. exportPath serves as both
            // source and destination, and getBuildNum supplies the build number.
            String newPackageChecksum = PackageUtil.generatePackList(binDir, buildNum, exportPath, exportPath, true);
            if (newPackageChecksum == null) {
                return PACK_LIST_FAIL;
            }
            System.out.println("Successfully calculated package checksum");


            //read the content signature verification setting from the group's agent policy
            Boolean signatureVerification = null;
            // Resolves the group's signature-verification flag along group, group policy, its
            // SemAgentPolicy reference and the server certificate. It takes the explicit value, or
            // else the default. Any missing link leaves the flag null, and modifyConfigXML then
            // writes no VerifySignatures attribute. isSignatureVerificationSet performs the same
            // walk through cm.
            ConfigManager manager = ConfigManager.getConfigManager();
            GUID domainGuid = new GUID(domain.getId());
            ObjReference groupPolicyRef = group.getObjReference();
            SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyRef.getTargetId()), domainGuid);
            if (groupPolicy != null) {
                ObjReference agentPolicyRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
                if (agentPolicyRef != null) {
                    SemAgentPolicy agentPolicy = manager.getSemAgentPolicyObject(new GUID(agentPolicyRef.getTargetId()), domainGuid);
                    if (agentPolicy != null) {
                        ServerCertificate serverCert = agentPolicy.getOptServerCertificate();
                        if (serverCert != null) {
                            signatureVerification = serverCert.getOptEnableSignatureValidation();
                            if (signatureVerification == null) {
                                signatureVerification = serverCert.getDefEnableSignatureValidation();
                            }
                        }
                    }
                }
            }

            //modify sylink.xml
            if (!modifyConfigXML(group, serverList, exportPath, signatureVerification)) {
                return CONFIG_XML_FAIL;
            }
            System.out.println("Successfully updated sylink.xml");

            // modify setAid.INI
            boolean snacOnly = installType == SNAC_ONLY;

            // cis is built only to carry the default reboot options; the same options object goes
            // to modifySetAidIniSetupIni below. snacOnly holds only for SNAC_ONLY, and its
            // negation is passed there as well.
            ClientInstallationSettings cis = new ClientInstallationSettings();
            RebootOptions options = PackageUtil.getDefaultRebootOptions();
            cis.setOptRebootOptions(options);

            InstallationOption io = null;
            // With the NORMAL UI level, io stays null and the package's own installation options
            // are left alone. Any other level edits the package's option object, or a new one when
            // it has none. SILENT sets DO_NOTHING as the restart option; every other level sets
            // ASK_FOR_RESTART.
            if (uiLevel != InstallationOption.NORMAL.intValue()) {
                io = sp.getOptInstallationOption();
                if (io == null) {
                    io = new InstallationOption();
                }
                // always override the UI for console
                io.setOptEnable(Boolean.TRUE);
                io.setKeepAllDataOnUpgrade(keepAllDataOnUpgrade);
                io.setUserInterfaceLevel(uiLevel);
                if (uiLevel == InstallationOption.SILENT.intValue()) {
                    io.setOptRestartOption(InstallationOption.DO_NOTHING);
                } else {
                    io.setOptRestartOption(InstallationOption.ASK_FOR_RESTART);
                }
                // following are default options for email install
                io.setOptSpecifyInstallationDirectory(Boolean.FALSE);
                io.setOptEnableInstallationLog(Boolean.TRUE);
                io.setOptStartAgentAfterInstallation(Boolean.TRUE);
                io.setOptAddProgramIntoStartMenu(Boolean.TRUE);
            }
            String version = sp.getPackageInfo().getVersion();

            // The cleanup-tool path is derived from the remover zip path. It goes up two levels to
            // Tools and then into CLEANWIPE_DIR. Example:
            // <serverHome>/../Tools/<APP_REMOVER_DIR>/<APP_REMOVER_ZIP> gives
            // <serverHome>/../Tools/<CLEANWIPE_DIR>/<CLEANWIPE_ZIP>.
            String appRemoverFolderPath = ScmProperties.getServerHome() + File.separator
                    + ".." + File.separator + "Tools" + File.separator + PackageUtil.APP_REMOVER_DIR
                    + File.separator + PackageUtil.APP_REMOVER_ZIP;
            String cleanWipeFolderPath = new File(new File(appRemoverFolderPath).getParentFile().getParentFile(),
                    PackageUtil.CLEANWIPE_DIR + File.separator + PackageUtil.CLEANWIPE_ZIP).getPath();
            System.out.println("appRemoverFolderPath: " + appRemoverFolderPath);
            // The fifth-to-last flag is true exactly when the UI level is not NORMAL, the same
            // condition under which io was built above.
            if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum, io, features, !snacOnly, exportPath, uiLevel != InstallationOption.NORMAL.intValue(),
                    liveUpdateServerConnected, options, version, appRemoverFolderPath, cleanWipeFolderPath)) {
                return SETAID_FAIL;
            }

            System.out.println("Successfully updated setaid.ini");

            // modify setup.INI
            String setupIni = exportPath + File.separator + "setup.ini";
            // setup.ini is edited only when the package supports the install-data setting and
            // collection of client install data is turned off. A missing telemetry object counts
            // as enabled, so nothing is changed in that case.
            if (PackageUtil.isPackageAvailForIdcSetting(setupIni)) {
                SemConfigRoot root = ConfigManager.getConfigManager().getSemConfigRootObject();
                boolean isIdcEnabled = root.getOptTelemetryClientInstallData() == null
                        || root.getOptTelemetryClientInstallData().getOptEnabled();
                if (!isIdcEnabled) {
                    if (!PackageUtil.modifySetupIni(setupIni, isIdcEnabled)) {
                        return SETUP_FAIL;
                    }
                }
            }

            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "change configuration files " + arch, false));
            // The single-EXE step below uses the overload that first zips exportPath itself into a
            // sibling zip; see generateSingleEXE(String).
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "generate single EXE " + arch, true));
            //run makeSFX if needed
            if (singleEXE && !generateSingleEXE(exportPath)) {
                return SINGLE_EXE_FAIL;
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "generate single EXE " + arch, false));
            System.out.println("Successfully exported package/single exe");
        } catch (ServerException se) {
            se.printStackTrace();
            throw new DatabaseAccessException(se);
        } finally {
            // cacheDir is still null when the method returns or throws before its path was
            // computed. That covers a null group, a server-list error, and a missing package or
            // binary.
            if (cacheDir != null) {
                Utility.deleteDir(cacheDir);
            }
        }
        return SUCCESS;
    }

    /**
     * Copies the newest HI content library for platformType to desFileName. Returns false when no
     * content exists, the published path cannot be derived, desFileName is empty, or the published
     * zip is missing. Otherwise it returns copyFile's result.
     */
    public boolean copyHIContentLib(String platformType, String desFileName) throws Exception {
        LuDownloadedContent luContent = LuServerUtility.getLatestHIContentLibrayByPlatform(platformType, cm, null);
        if (luContent != null) {
            String publishedZipFilePath = getLatestPublishedHIContentZipFilePath(luContent);
            if (StringUtilities.isEmpty(publishedZipFilePath) || StringUtilities.isEmpty(desFileName)) {
                return false;
            }

            File publishedZipFile = new File(publishedZipFilePath);
            if (!publishedZipFile.exists()) {
                return false;
            }

            File desFile = new File(desFileName);
            ServerLogger.log(Level.INFO, "Copy the latest HI content library from " + publishedZipFilePath + " to " + desFile.getAbsolutePath());
            return Utility.copyFile(publishedZipFile, desFile);
        } else {
            ServerLogger.log(Level.WARNING, "CopyHIContentLib, latest luContent is null");
            return false;
        }

    }

    private String getLatestPublishedHIContentZipFilePath(LuDownloadedContent luContent) throws Exception {
        String clientMoniker = luContent.getOptClientMoniker();
        String seqNum = luContent.getSequenceNum();
        String filePath = null;

        if (clientMoniker != null) {
            ObjReference pFileObj = new LuContentFacade(luContent).getObjReference(LuContentFacade.FILE_TYPE.FULL);
            if (pFileObj != null) {
                PhysicalFile pFile = cm.getPhysicalFileObject(new GUID(pFileObj.getTargetId()), null);
                filePath = ScmProperties.getLuContentOutDir() + File.separator + clientMoniker + File.separator + seqNum + File.separator + pFile.getFileName();
            }
        }
        return filePath;
    }


    /**
     * True only when LicenseManager.isSBProduct() is false, an HI policy is applied in one of the
     * group's locations, and PackageUtil reports CIP version 2 for the package.
     */
    protected boolean needCopyHIContentLib(SoftwarePackage sp, SemClientGroup group, GUID domainGuid) throws Exception {
        if (!LicenseManager.getInstance().isSBProduct() && isHIPolicyAppliedOnGroup(group, domainGuid)) {
            int version = PackageUtil.getCIPVersion(sp);
            if (2 == version) {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks every location of the group's agent policy and loads its location config. It looks for
     * an applied-policy reference of type HiHostIntegrityPolicy named HostIntegrityApplied, with
     * the name compared ignoring case. The first hit returns true; locations without an
     * applied-policy array are skipped.
     */
    public boolean isHIPolicyAppliedOnGroup(SemClientGroup group, GUID domainGuid) throws Exception {
        //check policy on group
        SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyByGroup(group, domainGuid, null);
        AutoLocation autoLocation = agentPolicy.getAutoLocation();
        LocationArray locationArray = autoLocation.getLocationArray();
        List<Location> locations = locationArray.getLocation();
        for (Location loc : locations) {
            SemLocationConfig locConfig = cm.getSemLocationConfigObject(new GUID(loc.getObjReference().getTargetId()), domainGuid, null);
            AppliedPolicyArray appliedPolicyArray = locConfig.getOptAppliedPolicyArray();
            if (appliedPolicyArray != null) {
                List<ObjReference> refs = appliedPolicyArray.getObjReference();
                for (ObjReference ref : refs) {
                    if ("HiHostIntegrityPolicy".equals(ref.getTargetType()) &&
                            "HostIntegrityApplied".equalsIgnoreCase(ref.getName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Deletes from exportPath each file whose name matches an element's toString(), ignoring case.
     * copyLatestContent calls this just before copying freshly loaded archives of those names in,
     * so only the new copies remain. Null and empty names are skipped.
     */
    public void removeVdefandIpsZips(List<Object> luCategoryList, String exportPath) {
        if (luCategoryList == null) {
            return;
        }

        for (int i = 0; i < luCategoryList.size(); i++) {
            String entry = luCategoryList.get(i).toString();
            if (!StringUtils.isEmpty(entry)) {
                Utility.deleteFileAnyCaseFromFolder(entry, exportPath);
            }
        }
    }

    /**
     * Tries the group's own server list from getGroupServerList first. When that yields null, it
     * uses the site's default list named sListName with description sListDesc. The result can
     * still be null, and modifyConfigXML then returns false.
     */
    private SemServerList getSemServerList(GUID siteID, SemClientGroup group) throws ServerException {
        //use the group's server list, fall back to the default server list
        SemServerList sl = getGroupServerList(group, domain.getId());
        if (sl == null) {
            sl = cm.getDefServerListObject(siteID, sListName, sListDesc);
        }

        return sl;
    }

    /**
     * Makes two passes over all known packages. The first keeps the highest version among packages
     * whose platform equals arch exactly and whose type fits installType. The second returns the
     * first package with that version whose platform matches arch ignoring case. A null platform
     * counts as WIN32BIT. Example: WIN32BIT packages at 14.2 and 14.3 plus another platform at
     * 15.0, with arch WIN32BIT, yield the 14.3 package.
     */
    private SoftwarePackage getSoftwarePackage(String arch, int installType) throws ServerException {
        //get list of software packages from global object pool
        java.util.List<SoftwarePackage> packages = getSoftwarePackages();
        if (packages == null || packages.size() < 1) {
            System.out.println("0 package received form server");
            return null;
        }

        System.out.println("Size of packages received: " + packages.size());
        //loop through packages and get latest SP version of given arch
        String spVersion = "0";
        String packageArch = "";
        Iterator<SoftwarePackage> i = packages.iterator();
        while (i.hasNext()) {
            SoftwarePackage sp = i.next();
            packageArch = sp.getPackageInfo().getOptPlatformType();
            if (packageArch == null) {
                packageArch = "WIN32BIT";
            }
            if (!packageArch.equals(arch)) {
                continue;
            }
            //compare installType (integer) - match
            int clientType = sp.getPackageInfo().getType();
            // An installType other than the three constants applies no type filter. The continue
            // statements inside the switch skip to the next package, not out of the switch.
            switch (installType) {
                case SNAC_ONLY:
                    if (clientType != SNAC_PACKAGE) {
                        continue;
                    }
                    break;
                case SAV_ONLY:
                case SNAC_AND_SAV:
                    if (clientType != SAV_PACKAGE) {
                        continue;
                    }
                    break;
            }

            String s = sp.getPackageInfo().getVersion();
            System.out.println("Found package of selected architecture. Version : " + s + " client type: " + clientType);

            //keep the highest version
            if (Utility.compareVersion(spVersion, s) < 0) {
                spVersion = s;
            }
        }//end while

        System.out.println("latest SP Version: " + spVersion + " install Type selected by user: " + installType + " package Arch selected by user: " + arch);

        //now get the actual sp
        Iterator<SoftwarePackage> packageIterator = packages.iterator();
        // Applies the same type filter as the first pass. The version is matched by
        // case-insensitive string equality, so only a package carrying exactly the version text
        // chosen above is returned.
        while (packageIterator.hasNext()) {
            SoftwarePackage sp = packageIterator.next();
            int clientType = sp.getPackageInfo().getType();
            switch (installType) {
                case SNAC_ONLY:
                    if (clientType != SNAC_PACKAGE) {
                        continue;
                    }
                    break;
                case SAV_ONLY:
                case SNAC_AND_SAV:
                    if (clientType != SAV_PACKAGE) {
                        continue;
                    }
                    break;
            }
            String spType = sp.getPackageInfo().getOptPlatformType();
            if (spType == null) {
                System.out.println("Platform is null");
                spType = "WIN32BIT";
            }
            if (spType.equalsIgnoreCase(arch)) {
                if (spVersion.equalsIgnoreCase(sp.getPackageInfo().getVersion())) {
                    return sp;
                }
            }
        }

        System.out.println("no package with matching criteria found");
        return null;
    }

    /**
     * Finds the reference named PackageFileLink that targets a PhysicalFile. Returns null when
     * PackageInfo is missing or no such reference exists.
     */
    public static String getPackageFileID(SoftwarePackage sp) {
        PackageInfo pi = sp.getPackageInfo();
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
     * Returns null when the package has no file link; otherwise it returns whatever the config
     * manager yields for that id, which can itself be null.
     */
    public static PhysicalFile getBinaryPackageFile(SoftwarePackage sp) throws ServerException {
        String fileID = getPackageFileID(sp);
        if (fileID == null) {
            return null;
        }
        return ConfigManager.getConfigManager().getPhysicalFileObject(new GUID(fileID), null);
    }

    /**
     * Fetches the policy files for the group and package type. From the first file it writes
     * temp_profile.xml, sets preferred mode 1 and the group's full path, and encrypts the result
     * to serdef.dat. A second non-empty file becomes temp_ids.xml and then sdi.dat. Returns false
     * when the first file is missing or empty, otherwise true.
     */
    private boolean handleGroupProfile(SoftwarePackage sp, SemClientGroup group, String path) {
        //pass package type to group profile
        byte[][] data = getGroupProfile(group.getId(), sp.getPackageInfo().getType());
        if (data == null || data[0] == null || data[0].length < 1) {
            return false;
        }

        //create temp xml
        String filePath = path + File.separator + "temp_profile.xml";
        Utility.createAgentFormatProfile(data[0], filePath);

        //update preferred mode
        String preferredGroup = GroupManager.getGroupFullPath(group);
        Utility.updatePreferredModeAndGroup(filePath, 1, preferredGroup);

        //generate serdef.dat
        String outputFilePath = path + File.separator + "serdef.dat";
        Utility.runEncryptor(binDir, filePath, outputFilePath, true);

        if ((data.length >= 2) && ((data[1] != null) && (data[1].length >= 1))) {
            //create temp xml
            filePath = path + File.separator + "temp_ids.xml";
            Utility.createFile(data[1], filePath, false);

            //generate sdi.dat
            outputFilePath = path + File.separator + "sdi.dat";
            Utility.runEncryptor(binDir, filePath, outputFilePath, true);
        }

        return true;
    }

    //package type is numeric SAV or SNAC (SNAC_PACKAGE, SAV_PACKAGE)
    private byte[][] getGroupProfile(String id, int packageType) {
        // Reads the policy-file stream for a group, retrying on failure, and splits it into files.
        // The stream is a decimal file count and '|', then for each file a decimal byte size, '|'
        // and that many bytes. Example: 2|5|abcde3|xyz yields two arrays of 5 and 3 bytes. Returns
        // null when no stream was obtained or the count is not positive.
        InputStream is = null;
        byte[][] data = (byte[][]) null;

        int count = 0;

        System.out.println("PROFILE FOR ID " + id);

        // Allows up to seven tries. attempt is bumped before each try, so the logged number runs
        // from 2 to 8. After failed try n, for n from 1 to 6, it sleeps 30 s × n: 30, 60, 90, 120,
        // 150 and 180 s, 630 s in all. The seventh failure ends the loop without sleeping.
        int attempt = 1;
        long sleepMs = 30000;
        int maxAttempt = 7;
        while (attempt<=maxAttempt) {
            try {
                attempt++;
                ServerLogger.log(Level.INFO, "getGroupProfile for group " + id+" Attemplt number "+attempt);
                is = GetAgentPolicyFilesHandler.getPolicyFiles(id, String.valueOf(packageType));

                break;
            } catch (Exception e) {
                ServerLogger.log(Level.INFO, "Not able to getGroupProfile for group " + id);
                e.printStackTrace();
                if(attempt<=maxAttempt) {
                    //only sleep if not out of attempts
                    System.out.println("Try next attempt. Failed in attemp: "+attempt);
                    try {
                        Thread.sleep(sleepMs * (attempt-1));
                    } catch (Exception e2) {
                        System.out.println("Thread is interrupted: " + Thread.currentThread().getName());
                        e2.printStackTrace();
                    }
                }
                // An interrupted sleep is only printed, and the loop goes on to the next try.
                continue;
            }
        }
        // Reached when all seven tries failed, or when getPolicyFiles returned null without
        // throwing.
        if (is == null){
            return (byte[][]) null;
        }

        char separator = '|';
        count = getFileCount(is, separator);
        if (count > 0) {
            //we have something to read
            data = new byte[count][];
            // Each read consumes a size prefix and then the bytes, so files must be read in order
            // from the same stream. A file whose size is below 1 leaves a null entry, which
            // handleGroupProfile rejects only for the first file.
            for (int i = 0; i < count; i++) {
                data[i] = getFileFromAgentPolicyFilesInputStream(is, separator);
            }
        }

          // A close error is ignored, since the data has already been read into memory.
          try {
            is.close();
        } catch (IOException e) {

        }

        return data;
    }

    //reads one file, prefixed by its size and the separator, from the stream
    private byte[] getFileFromAgentPolicyFilesInputStream(InputStream is, char separator) {
        // Reads the size prefix, then loops until size bytes are collected. Each read asks only
        // for the bytes still missing, so it never consumes the next file's prefix. Example: for
        // size 10, if the first read returns 6, the next asks for 4. If the stream ends early, the
        // shorter array is returned; an IOException yields null.
        int size = getFileCount(is, separator);
        System.out.println("size is " + size);
        if (size < 1) {
            return null;
        }
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
        try {
            int iBufferSize = size;
            byte[] buffer = new byte[iBufferSize];
            int bytesRead;
            int totalReadSize = 0;
            while ((bytesRead = is.read(buffer, 0, iBufferSize)) != -1) {
                bos.write(buffer, 0, bytesRead);
                totalReadSize += bytesRead;
                if (totalReadSize >= size) {
                    //we have everything
                    break;
                } else {
                    iBufferSize = size - totalReadSize;
                }
            }

            bytes = bos.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtilities.closeOutputStream(bos);
        }
        return bytes;
    }

    /**
     * Reads one byte at a time until the separator, which is consumed and not kept, or until the
     * end of the stream. The collected characters are parsed as a decimal int. Example: 128|...
     * returns 128 with the stream just past the bar. Text that is not a decimal integer makes
     * parseInt throw NumberFormatException, which is not caught here.
     */
    private int getFileCount(InputStream is, char separator) {
        byte[] onebyte = new byte[1];
        StringBuffer strBuffer = new StringBuffer();

        try {
            int bytesRead;
            while ((bytesRead = is.read(onebyte)) >= 0) {
                if ((char) onebyte[0] != separator) {
                    strBuffer.append((char) onebyte[0]);
                } else {
                    break;
                }
            } //end while
        } catch (IOException e) {
            e.printStackTrace();
        }

        int number = 0;
        number = Integer.parseInt(strBuffer.toString());

        return number;
    }

    private String getBuildNum(SoftwarePackage sp) {
        String version = sp.getPackageInfo().getVersion();
        int index = version.lastIndexOf(".");
        if (index < 0) {
            return null;
        }

        //the third version component is the build number
        String[] result = version.split("\\.", -1);
        return result[2];
    }

    /**
     * Rewrites CONFIG_XML in exportPath, or creates it. It sets the domain id, the preferred group
     * and mode, always-connect and the preshared secret hash, plus the communication mode and
     * heartbeat from the group's agent policy. It then rebuilds ServerList and ServerCertList from
     * scratch. Returns false when the existing file cannot be parsed or saving fails.
     */
    private boolean modifyConfigXML(SemClientGroup group, SemServerList serverList, String exportPath,
                                    Boolean signatureVerification) throws ServerException {

        //modify sylink.xml (or add if not exists)
        boolean alwaysConnect = true;
        // Checked before the file is read, so a missing or empty server list leaves any existing
        // file unchanged.
        if (serverList == null || serverList.getSemServerBlockCount() < 1) {
            return false;
        }

        String preferredGroup = GroupManager.getGroupFullPath(group);
        String xml = exportPath + File.separator + CONFIG_XML;
        XmlParser parser = new XmlParser();
        Document doc = null;

        if (new File(xml).exists()) {
            //read from sylink.xml file
            if (!parser.readXmlFile(xml)) {
                return false;
            }

            doc = parser.getDocument();

        } else {
            //create new document
            doc = parser.newDocument();
        }

        //<ServerSettings>
        ArrayList<String> listPath = new ArrayList<String>();
        listPath.add("ServerSettings");
        // Looked up by path from the document root. In a freshly created document nothing is
        // found, and the new ServerSettings element becomes the root.
        Element elementServerSettings = XmlParser.getElementByPath(listPath, doc);
        if (elementServerSettings == null) {
            System.out.println("PackageWorker>> modifyConfigXml: Warning-> add ServerSettings");
            //exception, add it
            elementServerSettings = doc.createElement("ServerSettings");
            doc.appendChild(elementServerSettings);
        }

        String domainId = domain.getId();
        elementServerSettings.setAttribute("DomainId", domainId);

        //<CommConf>
        listPath.clear();
        listPath.add("CommConf");
        Element elementCommConf = XmlParser.getChildElementByPath(listPath, elementServerSettings);
        if (elementCommConf == null) {
            //exception, add it
            System.out.println("PackageWorker>> modifyConfigXml: Warning-> add CommConf");
            elementCommConf = doc.createElement("CommConf");
            elementServerSettings.appendChild(elementCommConf);
        }

        //add <RegisterClient> in CommConf
        if (preferredGroup != null && preferredGroup.length() > 0) {
            // RegisterClient is touched only when the group has a non-empty full path.
            // PreferredMode is written as 1, the same mode handleGroupProfile sets in the profile.
            listPath.clear();
            listPath.add("RegisterClient");
            Element elementRegisterClient = XmlParser.getChildElementByPath(listPath, elementCommConf);
            if (elementRegisterClient == null) {
                //exception, add it
                System.out.println("PackageWorker>> modifyConfigXml: Warning-> add elementRegisterClient");
                elementRegisterClient = doc.createElement("RegisterClient");
                elementCommConf.appendChild(elementRegisterClient);
            }

            elementRegisterClient.setAttribute("PreferredGroup", preferredGroup);
            elementRegisterClient.setAttribute("PreferredMode", String.valueOf(1));
        }

        //add <AgentCommunicationSetting> to CommConf
        listPath.clear();
        listPath.add("AgentCommunicationSetting");
        Element elementAgentCommunication = XmlParser.getChildElementByPath(listPath, elementCommConf);
        if (elementAgentCommunication == null) {
            //exception, add it
            System.out.println("PackageWorker>> modifyConfigXml: Warning-> add elementAgentCommunication");
            elementAgentCommunication = doc.createElement("AgentCommunicationSetting");
            elementCommConf.appendChild(elementAgentCommunication);
        }
        elementAgentCommunication.setAttribute("AlwaysConnect", alwaysConnect ? "1" : "0");

        // Starts empty, so Kcs is written as an empty attribute when no preshared secret is
        // configured. The log line shows only whether a hash is set.
        String kcs = "";
        PresharedSecret ps = cm.getSemConfigRootObject().getOptPresharedSecret();
        if (ps != null) {
            kcs = ps.getSecretHash();
        }
        System.out.println("PackageWorker>> modifyConfigXml: kcs set=" + (kcs != null && kcs.length() > 0));
        elementAgentCommunication.setAttribute("Kcs", kcs);

        //communication
        SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyByGroup(group, new GUID(domain.getId()), null);
        if (agentPolicy != null) {
            Communication comm = agentPolicy.getCommunication();
            if (comm != null) {
                // The attribute names follow the mode: PUSH writes PushHeartbeatSeconds, and any
                // other mode writes PULL and PullHeartbeatSeconds. A missing poll frequency
                // becomes 300 seconds; for example, PULL with no frequency yields
                // PullHeartbeatSeconds="300".
                elementAgentCommunication.setAttribute("CommunicationMode", comm.getMode().intValue() == Communication.PUSH.intValue() ? "PUSH" : "PULL");
                //heartbeat
                Long heartbeat = comm.getOptPollModeHeartbeatFreq();
                if (heartbeat == null) {
                    heartbeat = 300L;
                }
                elementAgentCommunication.setAttribute(comm.getMode().intValue() == Communication.PUSH.intValue() ? "PushHeartbeatSeconds" : "PullHeartbeatSeconds", heartbeat.toString());
            }
        }

        //add <ServerList> to CommConf
        //let's remove ServerList
        listPath.clear();
        listPath.add("ServerList");
        Element elementServerList = XmlParser.getChildElementByPath(listPath, elementCommConf);
        // The existing ServerList is dropped and rebuilt from serverList, so servers from a
        // previous file do not carry over.
        if (elementServerList != null) {
            elementCommConf.removeChild(elementServerList);
        }

        int count = serverList.getSemServerBlockCount();

        //<ServerList>
        elementServerList = doc.createElement("ServerList");
        elementCommConf.appendChild(elementServerList);
        elementServerList.setAttribute("Name", serverList.getName());
        elementServerList.setAttribute("FreezeSmsList", "0");

        //add multiple <ServerPriorityBlock>
        boolean useHttps = false;
        // HTTPS attributes are added only when the list's security setting is HTTPS_ONLY.
        // verifyHttps takes the explicit setting when present, or else the default.
        if (serverList.getOptCommSecurity() != null
                && serverList.getOptCommSecurity().intValue() == SemServerList.HTTPS_ONLY.intValue()) {
            useHttps = true;
        }
        boolean verifyHttps = (serverList.getOptVerifyHttpsUrlName() == null) ? serverList.getDefVerifyHttpsUrlName() : serverList.getOptVerifyHttpsUrlName();
        // index counts only emitted blocks. Null, disabled and host-less blocks are skipped
        // without using a number, so names run List0, List1 and so on without gaps. A block whose
        // hosts all have empty addresses is still emitted, with no Server children.
        int index = 0;
        for (int j = 0; j < count; j++) {
            SemServerBlock block = serverList.getSemServerBlock(j);
            // A block counts as enabled by its explicit flag when present, otherwise by its
            // default.
            if (block == null || !(block.getOptEnable() == null ? block.getDefEnable().booleanValue() : block.getOptEnable().booleanValue())) {
                continue;
            }

            int hostCount = block.getHostAddressCount();
            if (hostCount == 0) {
                continue;
            }

            //<ServerPriorityBlock>
            Element elementServerBlock = doc.createElement("ServerPriorityBlock");
            elementServerBlock.setAttribute("Name", "List" + (index++));
            elementServerList.appendChild(elementServerBlock);

            for (int k = 0; k < hostCount; k++) {
                //add multiple <Server>
                HostAddress host = block.getHostAddress(k);
                // A host with empty address text is skipped entirely, including its ports.
                String ip = host.getContent();
                if (ip == null || ip.length() < 1) {
                    continue;
                }

                Element elementServer = doc.createElement("Server");
                elementServer.setAttribute("Address", ip);
                // HttpPort is written only when a port is set. HttpsPort, HttpsVerifyCA=1 and
                // Protocol=HTTPS are added only for HTTPS_ONLY lists, and HttpsPort only when a
                // secure port is set.
                if (host.getOptPort() != null) {
                    elementServer.setAttribute("HttpPort", host.getOptPort().toString());
                }

                if (useHttps) {
                    if (host.getOptSecurePort() != null) {
                        elementServer.setAttribute("HttpsPort", host.getOptSecurePort().toString());
                    }
                    if (verifyHttps) {
                        elementServer.setAttribute("HttpsVerifyCA", "1");
                    }
                    elementServer.setAttribute("Protocol", "HTTPS");
                }

                // Written on every server: 1 or 0 when the policy resolved a value, and left out
                // when it resolved to null.
                if (signatureVerification != null) {
                    if (signatureVerification) {
                        elementServer.setAttribute("VerifySignatures", "1");
                    } else {
                        elementServer.setAttribute("VerifySignatures", "0");
                    }
                }
                elementServerBlock.appendChild(elementServer);
            }
        }


        //add <ServerCertList> to CommConf
        //let's remove ServerCertList
        listPath.clear();
        listPath.add("ServerCertList");
        Element elementServerCertList = XmlParser.getChildElementByPath(listPath, elementCommConf);
        if (elementServerCertList != null) {
            elementCommConf.removeChild(elementServerCertList);
        }

        //<ServerCertList>
        elementServerCertList = doc.createElement("ServerCertList");
        elementCommConf.appendChild(elementServerCertList);

        //add multiple <Certificate>
        try {
            // Certificates come from each server of this instance's site that has a transport
            // certificate, each written as a named element holding the certificate text. A
            // ServerException here is only printed, and the file is still saved with an empty or
            // partial ServerCertList.
            SemSite siteObj = cm.getSemSiteObject(this.siteID);
            ServerArray serverArray = siteObj.getServerArray();
            for (int i = 0; i < serverArray.getSemServerCount(); i++) {
                SemServer server = serverArray.getSemServer(i);
                TransportServerCertificate configCert = server.getOptTransportServerCertificate();
                if (configCert != null) {
                    Element elementCert = doc.createElement("Certificate");
                    elementCert.setAttribute("Name", configCert.getCertName());
                    Node n = doc.createTextNode(configCert.getContent());
                    elementCert.appendChild(n);

                    elementServerCertList.appendChild(elementCert);
                }
            }
        } catch (ServerException e) {
            e.printStackTrace();
        }

        //save xml
        if (!parser.saveXml(xml)) {
            return false;
        }

        System.out.println("PackageWorker>> modifySylink: Done! xml=" + xml);
        return true;
    }



    /**
     * Wraps an existing zip into exportFullPath/Setup.exe using MakeSFX from binDir. The source
     * zip is deleted whether or not that worked. Only on success is everything else in the folder
     * removed, leaving Setup.exe alone. Any Throwable from the tool is logged and treated as
     * failure.
     */
    protected boolean generateSingleEXE(File srcPackageFile, String exportFullPath) {
        String exeDir = this.binDir;

        File targetExeFile = new File(exportFullPath, "Setup.exe");
        String targetExe = targetExeFile.getAbsolutePath();
        System.out.println("PackageWorker>> createSingleExe: single exe=" + targetExe);

        boolean result = false;
        try {
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "run make SFX " + srcPackageFile.getAbsolutePath(), true));
            result = PackageUtil.runMakeSFX(exeDir, targetExe, srcPackageFile.getAbsolutePath());
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "run make SFX " + srcPackageFile.getAbsolutePath(), false));

        } catch (Throwable ex) {
            System.out.println("PackageWorker>> createSingleExe: Error-> Failed to run MakeSFX...");
            ServerLogger.log(ex);
        }

        if (!result) {
            System.out.println("PackageWorker>> createSingleExe: Error-> Failed to create a single exe: zip=" + srcPackageFile.getAbsolutePath() + ", target exe=" + targetExe);
        }

        Utility.delete(srcPackageFile);

        if (result) {
            removeAllFilesExceptExe(exportFullPath);
        }

        return result;
    }

    /**
     * Handles the single-EXE step for a package already unpacked in exportFullPath. It copies the
     * wrapper executable in, zips the folder to a sibling <folder>.zip and empties the folder. It
     * then runs MakeSFX to write Setup.exe inside that folder and deletes the zip. Example: /x/pkg
     * gives /x/pkg.zip and then /x/pkg/Setup.exe.
     */
    private boolean generateSingleEXE(String exportFullPath) {
        String exeDir = this.binDir;

        if(!Utility.copyFile(ScmProperties.getServerHome()+ "/bin/" + "SaSetupWrapper.exe", exportFullPath + "/" + "SsaWrapper.exe")) {
            return false;
        }
        File targetExeFile = new File(exportFullPath, "Setup.exe");
        String targetExe = targetExeFile.getAbsolutePath();
        System.out.println("PackageWorker>> createSingleExe: single exe=" + targetExe);

        //create a temp zip
        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "generate zip file before running MakeSFX.exe for " + exportFullPath, true));
        String zipFileName = exportFullPath + ".zip";
        File zipFile = new File(zipFileName);
        // Any earlier zip of the same name is deleted before zipData writes the new one.
        Utility.delete(zipFile);

        TimeCounter counter = new TimeCounter();
        try {
            counter.start();
            System.out.println("Begin Zip...");
            ZipUtil.zipData(-1, exportFullPath, zipFile.getAbsolutePath());
            counter.stop();
            System.out.println("Done Zip: " + zipFileName + ", elapsed time=" + counter.getDuration() + " (" + (counter.getDuration() / 1000) + "s)");

        } catch (Throwable ex) {
            System.out.println("PackageWorker>> createSingleExe: Error-> Failed to create temp zip file for single exe: " + zipFile.getAbsolutePath());
            ex.printStackTrace();
            return false;
        }

        //delete package folder
        if (!Utility.emptyDir(exportFullPath, false)) {
            // When emptying the folder fails, the temporary zip is deleted and false is returned.
            // The folder may then be left partly emptied.
            Utility.delete(zipFile);
            return false;
        }
        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "generate zip file before running MakeSFX.exe for " + exportFullPath, false));

        boolean result = false;
        try {
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "run MakeSFX.exe for " + exportFullPath, true));
            result = PackageUtil.runMakeSFX(exeDir, targetExe, zipFile.getAbsolutePath());
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "run MakeSFX.exe for " + exportFullPath, false));

        } catch (Throwable ex) {
            System.out.println("PackageWorker>> createSingleExe: Error-> Failed to run MakeSFX...");
            ex.printStackTrace();
        }

        if (!result) {
            System.out.println("PackageWorker>> createSingleExe: Error-> Failed to create a single exe: zip=" + zipFile.getAbsolutePath() + ", target exe=" + targetExe);
        }

        //delete zip
        Utility.delete(zipFile);

        if (result) {
            removeAllFilesExceptExe(exportFullPath);
        }

        return result;
    }

    /**
     * Deletes every entry of targetDir except the updater zip. The returned flag is the result of
     * the last delete attempted, and it is false when nothing was deleted or the folder does not
     * exist.
     */
    private boolean removeAllFilesExceptZip(String targetDir) {
        File dir = new File(targetDir);
        boolean succeeded = false;

        if (dir.exists() && dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            for (File file : fileList) {
                if(!"SepCommunicationUpdater.zip".equals(file.getName())) {
                    succeeded = Utility.delete(file);
                    ServerLogger.debugLog("PackageExportUtil >> removeAllFilesExceptZip(String targetDir) >> Deleted " + file.getName() + " file from Package folder");
                }
            }
        }

        return succeeded;
    }


    /**
     * Deletes every entry of targetDir except Setup.exe. The returned flag is the result of the
     * last delete attempted, and it is false when nothing was deleted or the folder does not
     * exist.
     */
    private boolean removeAllFilesExceptExe(String targetDir) {
        File dir = new File(targetDir);
        boolean succeeded = false;

        if (dir.exists() && dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            for (File file : fileList) {
                if(!"Setup.exe".equals(file.getName())) {
                    succeeded = Utility.delete(file);
                    ServerLogger.debugLog("PackageExportUtil >> removeAllFilesExceptExe(String targetDir) >> Deleted " + file.getName() + " file from Package folder");
                }
            }
        }

        return succeeded;
    }

    /**
     * Returns the server certificate's explicit signature-validation flag from the group's agent
     * policy, or its default. Null when group is null or any link among group policy, agent policy
     * and certificate is missing; modifyConfigXML then leaves VerifySignatures out.
     */
    private Boolean isSignatureVerificationSet(SemClientGroup group) throws Exception {
        GUID domainGuid = new GUID(domain.getId());

        Boolean result = null;
        if(group != null) {
            ObjReference groupPolicyRef = group.getObjReference();
            SemGroupPolicy groupPolicy = cm.getSemGroupPolicyObject(new GUID(groupPolicyRef.getTargetId()), domainGuid);
            if (groupPolicy != null) {
                ObjReference agentPolicyRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
                if (agentPolicyRef != null) {
                    SemAgentPolicy agentPolicy = cm.getSemAgentPolicyObject(new GUID(agentPolicyRef.getTargetId()), domainGuid);
                    if (agentPolicy != null) {
                        ServerCertificate serverCert = agentPolicy.getOptServerCertificate();
                        if (serverCert != null) {
                            result = serverCert.getOptEnableSignatureValidation();
                            if (result == null) {
                                result = serverCert.getDefEnableSignatureValidation();
                            }
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Rewrites only the config part of a published Linux package. It extracts CONFIG_XML into
     * exportPath, rewrites it, writes the profile beside it and adds a license file when the
     * package type needs one. CONFIG_XML, serdef.dat and any license are re-added into
     * exportPath/full.zip, which is renamed to the Linux export name. The extracted top-level
     * folder is deleted in finally whatever the outcome.
     */
    private int processPublishedZipLinuxFile(File zipFile, String exportPath, SemClientGroup group, SoftwarePackage sp, SemServerList serverList, boolean isExcludeDefs) throws Exception {
        String cfgRootFolderPath = null;

        try {

            int result = SUCCESS;
            LinuxPackageFormatHelper pkgFmtHelper = new LinuxPackageFormatHelper(zipFile.getPath());
            // This is the config file's path as the zip names it. Below it is normalised to the
            // host separator to locate the extracted copy on disk.
            String cfgFilePathInZip = pkgFmtHelper.getRelativeConfigDirPath() + File.separator + CONFIG_XML;
            String[] file_filter = new String[]{cfgFilePathInZip};
            StringBuffer toolLogs = new StringBuffer();
            ZipUtil.runBT('d', zipFile.getAbsolutePath(), null, exportPath, file_filter, binDir + File.separator + "SEPMPackageTool.exe", toolLogs);
            String cfgFolderPath = cfgFilePathInZip;
            // Example on Windows: a/b/<CONFIG_XML> becomes a\b\<CONFIG_XML>. Its first segment
            // gives exportPath\a, the folder deleted in finally, and the part before the last
            // separator, a\b, is where the file was extracted.
            if ("\\".equals(File.separator)) {
                cfgFolderPath = cfgFolderPath.replace("/", File.separator);
            } else if ("/".equals(File.separator)) {
                cfgFolderPath = cfgFolderPath.replace("\\", File.separator);
            }
            int indexfirstSep = cfgFolderPath.indexOf(File.separator);
            cfgRootFolderPath = exportPath + File.separator + cfgFolderPath.substring(0, indexfirstSep);
            int indexLastSep = cfgFolderPath.lastIndexOf(File.separator);
            cfgFolderPath = cfgFolderPath.substring(0, indexLastSep);
            String configFilePath = exportPath + File.separator + cfgFolderPath;

            // Resolved through cm and passed to modifyConfigXML, so each server entry carries the
            // policy's VerifySignatures value.
            Boolean signatureVerification = isSignatureVerificationSet(group);

            if (!modifyConfigXML(group, serverList, configFilePath, signatureVerification)) {
                return CONFIG_XML_FAIL;
            }
            // The profile is written into the same extracted config folder, so serdef.dat sits
            // where the add filter below expects it.
            if (!handleGroupProfile(sp, group, configFilePath)) {
                return PROFILE_FAIL;
            }


            // Relative to exportPath and in host separators, unlike the zip-style config path next
            // to it in the filter.
            String profileDataFile = cfgFolderPath + File.separator + "serdef.dat";
            //add license file if needed
            String licenseFile = null;
            try {
                licenseFile = addLicense(configFilePath, sp.getPackageInfo().getType());
            } catch (Exception e1) {
                ServerLogger.log(e1);
                return LICENSE_FILE_FAIL;
            }

            // The license entry goes in the same zip folder as CONFIG_XML: the last segment is
            // replaced, checking '/' before '\'. Example: a/b/<CONFIG_XML> with license file L
            // gives a/b/L.
            if (licenseFile != null) {

                // Unix/Mac's file sep is '/'
                String licenseFilePathInZip = cfgFilePathInZip;

                if (cfgFilePathInZip.indexOf("/") >= 0) {
                    int lastIndex = licenseFilePathInZip.lastIndexOf("/");
                    licenseFilePathInZip = licenseFilePathInZip.substring(0, lastIndex + 1) + licenseFile;
                } else if (cfgFilePathInZip.indexOf("\\") >= 0) {
                    int lastIndex = licenseFilePathInZip.lastIndexOf("\\");
                    licenseFilePathInZip = licenseFilePathInZip.substring(0, lastIndex + 1) + licenseFile;
                }

                file_filter = new String[]{cfgFilePathInZip, licenseFilePathInZip, profileDataFile};
            } else {
                file_filter = new String[]{cfgFilePathInZip, profileDataFile};
            }
            //add sylink.xml and license.data
            String fullZipFilePath = exportPath + File.separator + "full.zip";

            // The 'a' run adds the listed files, taken relative to exportPath, into
            // exportPath/full.zip.
            ZipUtil.runBT('a', fullZipFilePath, exportPath, exportPath, file_filter, binDir + File.separator + "SEPMPackageTool.exe", toolLogs);

            //export full.zip to cip zip file in export folder
            String exportCIPZipFilePath = exportPath + File.separator + PackageUtil.getLinuxExportCIPZipFileName(sp);
            File fullZip = new File(fullZipFilePath);
            File exportCIPZipFile = new File(exportCIPZipFilePath);
            // An earlier export file is deleted first. A failed rename is only logged, and the
            // method still returns SUCCESS.
            if (exportCIPZipFile.exists()) {
                // remove the old file
                Utility.deleteFile(exportCIPZipFilePath);
            }

            if (!fullZip.renameTo(exportCIPZipFile)) {
                ServerLogger.log(Level.INFO, "fail to rename the fullzip file " + exportCIPZipFilePath);
            }

            return result;
        } finally {
            if (!StringUtilities.isEmpty(cfgRootFolderPath)) {
                Utility.deleteDir(cfgRootFolderPath);
            }
        }

    }

    /**
     * Works like the Linux rewrite, but also extracts the plug-ins and setAid.ini, creates the
     * config folder if needed, edits setAid.ini with keepPreviousSetting, and may add HIDefs.zip.
     * The format helper maps the logical paths to the entries actually extracted and re-added.
     */
    private int processPublishedZipMacFile(File zipFile, String exportPath, SemClientGroup group, SoftwarePackage sp, SemServerList serverList, boolean isExcludeDefs, boolean keepPreviousSetting) throws Exception {
        String cfgRootFolderPath = null;

        try {
            int result = SUCCESS;
            MacPackageFormatHelper pkgFmtHelper = new MacPackageFormatHelper(zipFile.getPath());

            // extract the sylink config file
            String cfgFilePathInZip = pkgFmtHelper.getConfigDirPath(true) + File.separator + CONFIG_XML;
            //add extract extra files
            String virusDefs = pkgFmtHelper.getVirusDefsPath(true);
            String plugins = pkgFmtHelper.getPlugins(true);
            String setAidIni = pkgFmtHelper.getSetAidIni(true);
            String[] fileFilterToExtract = null;
            // When isExcludeDefs is true, the virus-definitions path joins the extract filter.
            // getFilesToAdd later receives this same filter alongside the add list.
            if (isExcludeDefs) {
                fileFilterToExtract = new String[]{cfgFilePathInZip, virusDefs, plugins, setAidIni};
            } else {
                fileFilterToExtract = new String[]{cfgFilePathInZip, plugins, setAidIni};
            }

            StringBuffer toolLogs = new StringBuffer();
            ZipUtil.runBT('d', zipFile.getAbsolutePath(), null, exportPath, pkgFmtHelper.getFilesToExtract(fileFilterToExtract), binDir + File.separator + "SEPMPackageTool.exe", toolLogs);
            ServerLogger.log(Level.INFO, "Logs returned by SEPMPackageTool: " + toolLogs);

            String cfgFolderPath = cfgFilePathInZip;
            if ("\\".equals(File.separator)) {
                cfgFolderPath = cfgFolderPath.replace("/", File.separator);
            } else if ("/".equals(File.separator)) {
                cfgFolderPath = cfgFolderPath.replace("\\", File.separator);
            }
            int indexfirstSep = cfgFolderPath.indexOf(File.separator);
            cfgRootFolderPath = exportPath + File.separator + cfgFolderPath.substring(0, indexfirstSep);
            int indexLastSep = cfgFolderPath.lastIndexOf(File.separator);
            cfgFolderPath = cfgFolderPath.substring(0, indexLastSep);
            String configFilePath = exportPath + File.separator + cfgFolderPath;

            // createDir reports 0 on success. Any other value stops the export with
            // FAILED_ACCESS_OUTPUT_FOLDER before CONFIG_XML is written.
            int createDirResult = Utility.createDir(configFilePath);
            if (createDirResult != 0) {
                ServerLogger.log(Level.SEVERE, "Failed to create folder: " + configFilePath + " Result: " + createDirResult);
                return FAILED_ACCESS_OUTPUT_FOLDER;
            }

            Boolean signatureVerification = isSignatureVerificationSet(group);

            if (!modifyConfigXML(group, serverList, configFilePath, signatureVerification)) {
                return CONFIG_XML_FAIL;
            }
            // The result is only printed, and the export continues either way.
            boolean modifySetAidSuccess = PackageUtil.modifySetAidIniMac(configFilePath, keepPreviousSetting);
            System.out.println("Status of update setAid.ini " + modifySetAidSuccess);


            // HIDefs.zip is copied into the config folder only when needCopyHIContentLib holds. A
            // failed copy aborts with COPY_LATEST_HI_CONTENT_LIB_FAIL before the profile is
            // written.
            GUID domainGuid = new GUID(domain.getId());

            // modify HI definitions
            if (needCopyHIContentLib(sp, group, domainGuid) &&
                    !copyHIContentLib("Mac", configFilePath + File.separator + "HIDefs.zip")) {
                ServerLogger.log(Level.SEVERE, "copyHIContentLib fail");

                return COPY_LATEST_HI_CONTENT_LIB_FAIL;
            }

            // Written after the HI copy, into the same extracted config folder, so serdef.dat is
            // picked up by the add list below.
            if (!this.handleGroupProfile(sp, group, configFilePath)) {
                return PROFILE_FAIL;
            }


            // prepare the data files in the temp package folder
            String hiLibZipFile = cfgFolderPath + File.separator + "HIDefs.zip";
            String profileDataFile = cfgFolderPath + File.separator + "serdef.dat";

            //add license file if needed
            String licenseFile = null;
            try {
                licenseFile = addLicense(configFilePath, sp.getPackageInfo().getType());
            } catch (Exception e1) {
                ServerLogger.log(e1);
                return LICENSE_FILE_FAIL;
            }

            String[] fileFilterToAdd = null;
            if (licenseFile != null) {

                //  merge cip issue. Unix/Mac's file sep is '/'
                String licenseFilePathInZip = cfgFilePathInZip;

                if (cfgFilePathInZip.indexOf("/") >= 0) {
                    int lastIndex = licenseFilePathInZip.lastIndexOf("/");
                    licenseFilePathInZip = licenseFilePathInZip.substring(0, lastIndex + 1) + licenseFile;
                } else if (cfgFilePathInZip.indexOf("\\") >= 0) {
                    int lastIndex = licenseFilePathInZip.lastIndexOf("\\");
                    licenseFilePathInZip = licenseFilePathInZip.substring(0, lastIndex + 1) + licenseFile;
                }

                fileFilterToAdd = new String[]{cfgFilePathInZip, licenseFilePathInZip, hiLibZipFile, profileDataFile, setAidIni};
            } else {
                fileFilterToAdd = new String[]{cfgFilePathInZip, hiLibZipFile, profileDataFile, setAidIni};
            }

            String fullZipFilePath = exportPath + File.separator + "full.zip";
            toolLogs = new StringBuffer();
            // getFilesToAdd receives the add list, the extract list and exportPath; its output
            // decides which files the tool re-adds.
            ZipUtil.runBT('a', fullZipFilePath, exportPath, exportPath, pkgFmtHelper.getFilesToAdd(fileFilterToAdd,
                    fileFilterToExtract, exportPath), binDir + File.separator + "SEPMPackageTool.exe", toolLogs);
            ServerLogger.log(Level.INFO, "Logs returned by SEPMPackageTool: " + toolLogs);

            String exportCIPZipFilePath = exportPath + File.separator + PackageUtil.getMacExportCIPZipFileName(sp);
            File fullZip = new File(fullZipFilePath);
            File exportCIPZipFile = new File(exportCIPZipFilePath);
            if (exportCIPZipFile.exists()) {
                // remove the old file
                Utility.deleteFile(exportCIPZipFilePath);
            }
            if (!fullZip.renameTo(exportCIPZipFile)) {
                ServerLogger.log(Level.INFO, "fail to rename the fullzip file " + exportCIPZipFilePath);
            }

            return result;
        } finally {
            if (!StringUtilities.isEmpty(cfgRootFolderPath)) {
                Utility.deleteDir(cfgRootFolderPath);
            }
        }

    }

    /**
     * Turns the published full.zip into a group-specific exportPath/full.zip. The tool first runs
     * in 'd' mode over the published zip, filtered by the files to be replaced. The profile,
     * CONFIG_XML, INI files, wrapper executable, HI library, content and license are then written
     * into exportPath, and an 'a' run adds them into exportPath/full.zip. Most exceptions map to
     * SINGLE_EXE_FAIL, license errors to LICENSE_FILE_FAIL.
     */
    private int createPackageReleaseZipEX(
            File cachedZipFile,
            String exportPath,
            boolean singleEXE,
            String arch,
            SemClientGroup group,
            ClientInstallationFeatures features,
            SoftwarePackage sp,
            SemServerList serverList,
            int uiLevel,
            Boolean keepAllDataOnUpgrade,
            int restartOption,
            int option,
            ClientInstallationSettings cis) {
        // extract the files that get changed from the cached zip file first
        try {

            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "change files"+arch, true));
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "delete files frpm zip file"+arch, true));
            String cachedPackage = cachedZipFile.getAbsolutePath();


            ArrayList<String> arr = new ArrayList<String>();
            arr.add("packlist.xml");
            arr.add("sylink.xml");
            arr.add("setAid.ini");
            arr.add("setup.ini");
            String version = sp.getPackageInfo().getVersion();


            if (remove_option) {
                if ((Utility.compareVersion(version, "12.0")) > 0) {
                    arr.add("VDefs.zip");
                    arr.add("BashDefs.zip");
                    arr.add("IDSDefs.zip");
                } else {
                    arr.add("VDefHub.zip");
                    arr.add("IPSDef.zip");
                }
            }

            String[] file_filter = arr.toArray(new String[0]);
            StringBuffer toolLogs = new StringBuffer();
            // The 'd' run works on the published zip with exportPath as output, filtered to the
            // names listed above. The tool's messages go to the performance log.
            ZipUtil.runBT('d', cachedPackage, null, exportPath, file_filter, binDir + File.separator + "SEPMPackageTool.exe", toolLogs);
            ServerLogger.performanceLog(toolLogs.toString());

            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "delete files frpm zip file"+arch, false));

            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "handle group profile"+arch, true));
            // The profile is written first, so serdef.dat and any sdi.dat are in exportPath before
            // the final add list names them.
            if (!this.handleGroupProfile(sp, group, exportPath)) {
                return PROFILE_FAIL;
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "handle group profile"+arch, false));

            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "modify Config XML"+arch, true));

            boolean liveUpdateServerConnected = LuServerUtility.isLUServerUsed(group.getId(), domain.getId());
            // Resolved through cm; see isSignatureVerificationSet. A null result leaves
            // VerifySignatures out of every server entry.
            Boolean signatureVerification = isSignatureVerificationSet(group);

            if (!modifyConfigXML(group, serverList, exportPath, signatureVerification)) {
                return CONFIG_XML_FAIL;
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "modify Config XML"+arch, false));

            // Here SNAC-only comes from the package type itself, not from an install-type argument
            // as in exportOneGroupPackage.
            boolean snacOnly = isSNACOnly(sp);
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "modify Set Aid Ini SetupIni"+arch, true));

            // Installation options come from cis when it is given, otherwise from the package.
            // Only when uiLevel is not NORMAL and the chosen source gives none is a new object
            // built. It gets DO_NOTHING for SILENT and the caller's restartOption otherwise.
            // Supplied options are used as they are, even at a non-NORMAL UI level.
            InstallationOption io = null;
            if (cis != null) {
                io = cis.getInstallationOption();
            } else {
                io = sp.getOptInstallationOption();
            }
            // Reboot options come only from cis, and the package defaults are used when it has
            // none.
            RebootOptions rebootOpts = null;
            if (cis != null) {
                rebootOpts = cis.getOptRebootOptions();
            }

            if (rebootOpts == null) {
                rebootOpts = PackageUtil.getDefaultRebootOptions();
            }

            if (uiLevel != InstallationOption.NORMAL.intValue() && io == null) {
                io = new InstallationOption();
                io.setOptEnable(Boolean.TRUE);
                io.setKeepAllDataOnUpgrade(keepAllDataOnUpgrade);
                io.setUserInterfaceLevel(uiLevel);
                if (uiLevel == InstallationOption.SILENT.intValue()) {
                    io.setOptRestartOption(InstallationOption.DO_NOTHING);
                } else {
                    io.setOptRestartOption(restartOption);
                }
                // following are default options for console install
                io.setOptSpecifyInstallationDirectory(Boolean.FALSE);
                io.setOptEnableInstallationLog(Boolean.TRUE);
                io.setOptStartAgentAfterInstallation(Boolean.TRUE);
                io.setOptAddProgramIntoStartMenu(Boolean.TRUE);
            }

            // Uses the same path derivation as exportOneGroupPackage, but rooted at catalina.home
            // instead of the server home.
            String appRemoverFolderPath = System.getProperty("catalina.home") + File.separator
                    + ".." + File.separator + "Tools" + File.separator + PackageUtil.APP_REMOVER_DIR
                    + File.separator + PackageUtil.APP_REMOVER_ZIP;
            String cleanWipeFolderPath = new File(new File(appRemoverFolderPath).getParentFile().getParentFile(),
                    PackageUtil.CLEANWIPE_DIR + File.separator + PackageUtil.CLEANWIPE_ZIP).getPath();
            System.out.println("appRemoverFolderPath: " + appRemoverFolderPath);
            // Passes null as the checksum, because this path regenerates no pack list;
            // packlist.xml comes from the published package.
            if (!PackageUtil.modifySetAidIniSetupIni(null, io, features, !snacOnly, exportPath, uiLevel != InstallationOption.NORMAL.intValue(),
                    liveUpdateServerConnected, rebootOpts, version, appRemoverFolderPath, cleanWipeFolderPath)) {
                return SETAID_FAIL;
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "modify Set Aid Ini SetupIni"+arch, false));

            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "copy File"+arch, true));
            // The wrapper executable must be in exportPath because it is on the add list below. A
            // failed copy returns SINGLE_EXE_FAIL.
            if (!Utility.copyFile(ScmProperties.getServerHome() + File.separator + "bin" + File.separator
                    + "SaSetupWrapper.exe", exportPath + File.separator + "SsaWrapper.exe")) {
                return SINGLE_EXE_FAIL;
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "copy file" + arch, false));


            // copy the latest HI content library to the package if needed

            if (needCopyHIContentLib(sp, group, new GUID(domain.getId())) &&
                    !copyHIContentLib("Windows", exportPath + File.separator + "HIDefs.zip")) {
                ServerLogger.log(Level.SEVERE, "copyHIContentLib fail");
                return COPY_LATEST_HI_CONTENT_LIB_FAIL;
            }
            // A content failure is only logged, and the status is not changed by it.
            if (!copyLatestContent(exportPath, sp.getPackageInfo().getType(), sp.getPackageInfo().getOptPlatformType(), option, sp.getPackageInfo().getVersion(), features)) {
                ServerLogger.log(Level.SEVERE, "PackageExportUtil:createPackageReleaseZipEX()->no content available.");
            }

            //trigger cleanup_contents for disabled features
            EnabledClientFeatures enabledFeatures = PackageUtil.getEnabledFeaturesByPackageVersion(features, sp.getPackageInfo().getVersion());
            PackageContentsUtil.cleanupContents(exportPath, enabledFeatures);
        } catch (Exception e) {
            ServerLogger.log(e);
            return SINGLE_EXE_FAIL;
        }

        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "change files"+arch, false));
        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "zip the changed files into zip file"+arch, true));

        //Add license related changes
        String licenseFileName ;
        try {
             // Copies the license into exportPath when the package type needs one. The returned
             // file name joins the add list.
             licenseFileName = addLicense(exportPath, sp.getPackageInfo().getType());
        } catch (Exception e1) {
            ServerLogger.log(e1);
            return LICENSE_FILE_FAIL;
        }

        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "Package Util"+arch, false));

        try {
            // If an APP_REMOVER_DIR folder exists in exportPath, it is added to full.zip directly
            // rather than through the packaging tool. finally deletes the folder either way, so it
            // is never left in exportPath. An error here returns SETAID_FAIL.
            String appRemoverPath = exportPath + File.separator + PackageUtil.APP_REMOVER_DIR;
            File fileAppRemover = new File(exportPath + File.separator + PackageUtil.APP_REMOVER_DIR);
            if (fileAppRemover.exists()) {
                ArrayList<String> listFilesToBeAdded = new ArrayList<String>();
                listFilesToBeAdded.add(appRemoverPath);

                System.out.println(Utility.getPerformanceLog("AppRemover", "AppRemover added to zip", true));
                ZipUtil.addFilesToExistingZip(new File(exportPath + File.separator + "full.zip"), listFilesToBeAdded);
                System.out.println(Utility.getPerformanceLog("AppRemover", "AppRemover added to zip", false));
            }
        } catch (Exception e) {
            ServerLogger.log(e);
            return SETAID_FAIL;
        } finally {
            File fileAppRemover = new File(exportPath + File.separator + PackageUtil.APP_REMOVER_DIR);
            Utility.deleteDir(fileAppRemover);
        }

        // Fixed names for the files written into exportPath above, followed by the license and
        // content archive names.
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("packlist.xml");
        arr.add("sylink.xml");
        arr.add("SsaWrapper.exe");
        arr.add("setAid.ini");
        arr.add("setup.ini");
        arr.add("sdi.dat");
        arr.add("serdef.dat");
        arr.add("HIDefs.zip");

        //Add license file if any
        if (licenseFileName != null) {
            arr.add(licenseFileName);
        }
        // copyLatestContent replaces luCategoryList only when it finds content. The list may
        // therefore still hold names from an earlier call or from setLuCategoryList.
        List<Object> downloadedList = getLuCategoryList();

        if ((downloadedList != null) && (downloadedList.size() > 0)) {
            for (int i = 0; i < downloadedList.size(); i++) {
                arr.add(downloadedList.get(i).toString());
            }
        } else {
            // The default set has four names for versions ranked above 12.0 and two otherwise.
            if (Utility.compareVersion(sp.getPackageInfo().getVersion(), "12.0") > 0) {
                arr.add("VDefHub.zip");
                arr.add("VDefs.zip");
                arr.add("IDSDefs.zip");
                arr.add("BashDefs.zip");
            } else {
                arr.add("VDefHub.zip");
                arr.add("IPSDef.zip");
            }
        }

        String[] file_filter = arr.toArray(new String[0]);


        StringBuffer toolLogs = new StringBuffer();

        try {
            // The 'a' run adds the listed files from exportPath into exportPath/full.zip. Any
            // exception returns SINGLE_EXE_FAIL.
            ZipUtil.runBT('a', exportPath + File.separator + "full.zip", exportPath, exportPath, file_filter, binDir + File.separator + "SEPMPackageTool.exe", toolLogs);
        } catch (Exception e) {
            ServerLogger.log(e);
            return SINGLE_EXE_FAIL;
        }

        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "Package Util"+arch, false));
        ServerLogger.performanceLog(toolLogs.toString());
        ServerLogger.performanceLog(Utility.getPerformanceLog("email install", "zip the changed files into zip file"+arch, false));

        return SUCCESS;
    }

    /**
     * Joins the names of the group and its SemClientGroup ancestors with backslashes, stopping at
     * the first parent that is not a group. Example: East under Sales under Root gives
     * Root\Sales\East. A null group gives an empty string.
     */
    public String getGroupFullPath(SemClientGroup group) {
        if (group == null) {
            return "";
        }

        String path = group.getName();
        AbstractSchema parent = group;
        while ((parent = parent.getParent()) != null) {
            if (!(parent instanceof SemClientGroup)) {
                break;
            }

            path = ((SemClientGroup) parent).getName() + "\\" + path;
        }

        return path;
    }

    /**
     * Resolves the communication's server-list reference. A DefaultServerList target is looked up
     * without a domain, and any other type through domainGUID. Returns null when the lookup finds
     * nothing.
     */
    public SemServerList getServerList(Communication communication, GUID domainGUID) throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        ObjReference objRef = communication.getObjReference();
        String targetType = objRef.getTargetType();
        if (!targetType.equals("DefaultServerList")) {
            SemServerList serverList = manager.getSemServerListObject(new GUID(objRef.getTargetId()), domainGUID);
            if (serverList != null) {
                return serverList;
            }
        } else {
            SemServerList serverList = manager.getDefServerListObject(new GUID(objRef.getTargetId()));
            if (serverList != null) {
                return serverList;
            }
        }
        return null;
    }

    public int createSepCommunicationPackage(boolean singleEXE, SemClientGroup group, String path, int agentMode, String domainId, String password) throws DatabaseAccessException {
        return createSepCommunicationPackage(singleEXE, group, path, agentMode, domainId, password, "Windows");
    }

    /**
     * Builds a communication-update package in path. It contains a fresh CONFIG_XML generated from
     * the group's compiled agent policy, server list, non-suspended sites and preshared secret
     * hash. It also holds the platform's drop executable and an options XML that carries password.
     * With singleEXE the folder's content is zipped and replaced by the updater zip. IOException
     * and ServerException become DatabaseAccessException.
     */
    public int createSepCommunicationPackage(boolean singleEXE, SemClientGroup group, String path, int agentMode, String domainId, String password, String platform) throws DatabaseAccessException {
        try {
            ConfigManager manager = ConfigManager.getConfigManager();

            //get agent policy
            Set<String> groupPolicyIdSet = new HashSet<String>();
            // Compiles the effective agent policy for the group. The communication, server list,
            // log and certificate used below all come from it.
            SemAgentPolicy agentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, new GUID(domainId), groupPolicyIdSet, false);

            //preferredGroup
            String preferredGroup = getGroupFullPath(group);

            //server communication
            Communication communication = agentPolicy.getCommunication();

            //server list
            SemServerList serverList = getServerList(agentPolicy.getCommunication(), new GUID(domainId));

            //"Log" in Agent Policy
            Log log = agentPolicy.getLog();

            //server Certificate
            ServerCertificate cert = agentPolicy.getOptServerCertificate();

            java.util.List<SemSite> siteList = new ArrayList<SemSite>();
            SemSite site = null;

            SemConfigRoot configRoot = manager.getSemConfigRootObject();
            SemSiteArray siteArray = configRoot.getSemSiteArray();

            // Only references of type SemSite are loaded. A site is kept when its suspended flag,
            // explicit or default, equals FALSE.
            int objCount = siteArray.getObjReferenceCount();
            for (int objIndex = 0; objIndex < objCount; objIndex++) {
                ObjReference objRef = siteArray.getObjReference(objIndex);
                if (objRef.getTargetType().equals("SemSite")) {
                    site = manager.getSemSiteObject(new GUID(objRef.getTargetId()));
                } else {
                    site = null;
                }
                if ((site != null) && Boolean.FALSE.equals(Utility.getBooleanValue(site.getOptSuspended(), site.getDefSuspended()))) {
                    siteList.add(site);
                }
            }

            String kcs = null;
            PresharedSecret ps = manager.getSemConfigRootObject().getOptPresharedSecret();
            if (ps != null) {
                kcs = ps.getSecretHash();
            }

            // create the full path for the sylink.xml file
            Utility.deleteDir(path);
            // path is deleted and then recreated, so anything previously exported there is lost.
            Utility.createDir(path);
            ServerLogger.performanceLog(Utility.getPerformanceLog("Package Export Util >> createSepCommunicationPackage  ", "export sylink", true));
            // site here is the last one the loop examined, whether suspended or not, and null when
            // there are no references. getSiteAppUpload returns true for null, because the
            // resulting exception is caught.
            ServerSettings outServerSetting = SylinkExportUtil.exportSylink(
                    new GUID(domainId),
                    communication,
                    serverList,
                    siteList,
                    log,
                    cert,
                    kcs,
                    preferredGroup,
                    agentMode, getSiteAppUpload(site));
            // remove the rememberCurrentGroup option
            CommConf outCommConf = outServerSetting.getCommConf();
            AgentCommunicationSetting outAgentCommuSetting = outCommConf.getAgentCommunicationSetting();
            outAgentCommuSetting.setOptRememberCurrentGroup(Boolean.FALSE);

            // save the object into xml doc
            OutputStream os = null;
            // A write or validation failure becomes DatabaseAccessException, and the stream is
            // closed either way.
            try {
                os = new BufferedOutputStream(new FileOutputStream(
                        path + File.separator + CONFIG_XML));
                outServerSetting.writeXML(os);
                os.flush();
            } catch (IOException ex) {
                throw new DatabaseAccessException(ex);
            } catch (ValidationException e) {
                throw new DatabaseAccessException(e);
            } finally {
                IOUtilities.closeOutputStream(os);
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("Package Export Util >> createSepCommunicationPackage  ", "export sylink", false));
            ServerLogger.performanceLog(Utility.getPerformanceLog("Package Export Util >> createSepCommunicationPackage  ", "copy Sylinkdrop exe", true));
            // copySylinkdrop.exe
            String strSylinkdropexe = path + File.separator + PackageUtil.getSylinkDropExeName(platform);
            if (!Utility.copyFile(getSylinkDropExePathAbsolute(platform), strSylinkdropexe))
                return SINGLE_EXE_FAIL;
            ServerLogger.performanceLog(Utility.getPerformanceLog("Package Export Util >> createSepCommunicationPackage  ", "copy Sylinkdrop exe", false));
            ServerLogger.performanceLog(Utility.getPerformanceLog("Package Export Util >> createSepCommunicationPackage  ", "generate sylink Options xml", true));
            // generate sylinkdropopts.xml
            if ("Mac".equals(platform)) {
                // Only the platform value Mac gets the Mac writer for the options XML; every other
                // value uses the default writer.
                PackageUtil.writeSylinkdropOptionsXMLForMac(path, password);
            } else {
                PackageUtil.writeSylinkdropOptionsXML(path, password);
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("Package Export Util >> createSepCommunicationPackage  ", "generate sylink Options xml", false));
            // Without singleEXE the folder itself is the package: CONFIG_XML, the drop executable
            // and the options XML.
            if (!singleEXE) {
                return SUCCESS;
            }
            ServerLogger.performanceLog(Utility.getPerformanceLog("Package Export Util >> createSepCommunicationPackage  ", "generates single zip", true));
            // generates a single zip
            String dir = new File(path).getParent();
            // The zip is written in path's parent, since writing it inside path would put it into
            // its own input. It is then moved into path, and every other file there is removed.
            File zipFile = new File(dir, "full.zip");
            String zipFilePath = zipFile.getAbsolutePath();
            ZipUtil.zipData(-1, path, zipFilePath);

            // Success is judged by the zip file existing, not by any result from zipData.
            if (zipFile.exists()) {
                String destPath = path + File.separator + "SepCommunicationUpdater.zip";
                // A failed rename is only logged.
                boolean renameResult = Utility.renameFile(zipFilePath, destPath);
                if (!renameResult) {
                    ServerLogger.log(Level.SEVERE, "Error renaming file " + zipFilePath + " to new name " + destPath);
                }
                removeAllFilesExceptZip(path);
                ServerLogger.performanceLog(Utility.getPerformanceLog("Package Export Util >> createSepCommunicationPackage  ", "generates single zip", false));
                return SUCCESS;
            } else {
                return SINGLE_EXE_FAIL;
            }
        } catch (IOException ex) {
            throw new DatabaseAccessException(ex);
        } catch (ServerException se) {
            throw new DatabaseAccessException(se);
        }
    }

    /**
     * Resolves PackageUtil's relative drop-executable path against catalina.home/..
     */
    public static String getSylinkDropExePathAbsolute(String platform) {
        String path = "";

        String catalinaHome = System.getProperty("catalina.home");
        path = catalinaHome + File.separator + ".." + File.separator + PackageUtil.getSylinkDropExePath(platform);
        return path;
    }

    /**
     * Returns true when the site has no AppLearning object or any exception occurs, including for
     * a null site. Otherwise it returns the explicit enable flag, or else the default.
     */
    private static boolean getSiteAppUpload(SemSite site) {
        try {
            AppLearning appLearning = site.getOptAppLearning();
            if (appLearning == null) {
                return true;
            }
            return Utility.getBooleanValue(appLearning.getOptEnable(), appLearning.getDefEnable());

        } catch (Exception e) {
            return true;
        }

    }
    
    /**
     * Replaces the bundled definitions in exportPath with the latest downloaded content for the
     * package's type, platform, option and version. The loaded archive names are recorded in
     * luCategoryList. SNAC packages only have old definitions removed. Returns false only when an
     * exception occurs. Content.zip, the temp folder and Contents.info are cleaned up on every
     * path.
     */
    private boolean copyLatestContent(String exportPath, int packageType, String platform, int option, String version, ClientInstallationFeatures features) {

        String tempPath = ScmProperties.getInstallFolder() + File.separator + "Inetpub" + File.separator +
                "content" + File.separator + TEMP;
        // The latest-package zip folder is created or emptied first, whatever the package type.
        File dirFolder = new File(LuServerUtility.getLatestPackageZipFolder());
        if (!dirFolder.exists()) {
            if (!dirFolder.mkdirs()) {
                ServerLogger.log(Level.INFO, "fail to create the folder " + LuServerUtility.getLatestPackageZipFolder());
            }
        } else {
            Utility.emptyDir(dirFolder.getAbsolutePath(), false);
        }

        String destFile = exportPath + File.separator + "Content.zip";
        boolean succeeded = true;
        if (packageType == SNAC_PACKAGE) {
            ServerLogger.log(Level.SEVERE, "PackageExportUitl>> copyLatestContent: No content needed for SNAC.");
            removeAllOldHubsDefs(version, exportPath);
            return true;
        }
        try {
            // The matrix list is narrowed by the protection matrix for the selected features.
            // contentPreprocess then may drop AV_DEFS from it in place and remove stale archives
            // before loading.
            List<String> categoryList = LuServerUtility.getContentListFromMatrix(packageType, platform, option, LuServerUtility.getVersionNumber(version));
            categoryList = PackageUtil.getContentListFromProtectionMatrix(packageType, categoryList, features, version);
            ServerLogger.log(Level.INFO, "Content streams added : " + categoryList.toString());
            contentPreprocess(categoryList, version, option, packageType, exportPath);

            String contentVersion = LuServerUtility.getContentVersion(version);
            Hashtable<String, String> clientMonikerList = LuServerUtility.getAllClientMonikors(categoryList, packageType, platform, version, false);
            Map<String, String> allIds = LuServerUtility.getAllBinaryFileIds(clientMonikerList);
            if (allIds != null) {
                File tempDir = new File(tempPath);
                if (!tempDir.exists()) {
                    if (!tempDir.mkdirs()) {
                        ServerLogger.log(Level.INFO, "fail to create the temp folder " + tempPath);
                    }
                }
                // Content is loaded into temp and its names recorded. Files of those names are
                // deleted from exportPath ignoring case, then temp is copied over, which leaves
                // one copy of each archive.
                LuServerUtility.loadAllContents(allIds, tempPath, contentVersion, false);
                luCategoryList = LuServerUtility.getAllCategoryNames(allIds, contentVersion, false);
                removeVdefandIpsZips(luCategoryList, exportPath);

                Utility.copyDir(tempPath, exportPath, false);

            } else {
                //idsDef and vdef zip should be included in package, do nothing.
                succeeded = true;
            }
           
        } catch (Exception e) {
            ServerLogger.log(Level.INFO, "PackageExportUitl>> addPackageContent: Fail to retrieve latest contents.");
            ServerLogger.log(e);
            succeeded = false;
        } finally {
            // Runs after success and failure alike: Content.zip and Contents.info are removed from
            // exportPath, and the temp folder is emptied.
            Utility.deleteFile(destFile);
            Utility.emptyDir(tempPath, true);
            Utility.deleteFileAnyCaseFromFolder("Contents.info", exportPath);
        }

        return succeeded;
    }

    private void contentPreprocess(List<String> features, String version, int option, int pkgType, String exportFullPath) {
        List<String> featureTypes = new ArrayList<String>();
        if (features != null) {
            featureTypes = features;
        }

        //drop AV_DEFS from the list when option is 1
        if (!featureTypes.isEmpty() && featureTypes.contains("AV_DEFS")
                && option == 1) {
            featureTypes.remove("AV_DEFS");
        }
        if (((featureTypes != null) && featureTypes.isEmpty()) || (pkgType == SNAC_PACKAGE)) {
            removeAllOldHubsDefs(version, exportFullPath);
        } else if (option == 1) {
            String srcVdef = exportFullPath + File.separator + "VDefs.zip";
            String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";

            if ((Utility.compareVersion(version, "12.1.0.0")) < 0) {
                Utility.removeFileFromDir(srcVdef11, exportFullPath);
            } else
                Utility.removeFileFromDir(srcVdef, exportFullPath);
        }
    }

    /**
     * For versions ranked above 12.0, removes VDefs.zip, IDSHub.zip, IDSDefs.zip and BashDefs.zip;
     * otherwise VDefHub.zip and IPSDef.zip. All of this is gated by remove_option.
     */
    private void removeAllOldHubsDefs(String version, String exportFullPath) {
        String srcVdef = exportFullPath + File.separator + "VDefs.zip";
        String srcIPSHub = exportFullPath + File.separator + "IDSHub.zip";
        String srcIPSdef = exportFullPath + File.separator + "IDSDefs.zip";
        String srcBashdef = exportFullPath + File.separator + "BashDefs.zip";
        String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";
        String srcIPSdef11 = exportFullPath + File.separator + "IPSDef.zip";
        if (remove_option) {
            if ((Utility.compareVersion(version, "12.0")) > 0) {
                Utility.removeFileFromDir(srcVdef, exportFullPath);
                Utility.removeFileFromDir(srcIPSHub, exportFullPath);
                Utility.removeFileFromDir(srcIPSdef, exportFullPath);
                Utility.removeFileFromDir(srcBashdef, exportFullPath);
            } else if (Utility.compareVersion(version, "12.0") <= 0) {
                Utility.removeFileFromDir(srcVdef11, exportFullPath);
                Utility.removeFileFromDir(srcIPSdef11, exportFullPath);

            }


        }
    }

    /**
     * Asks the license helper whether this package type needs a license. If it does, the source
     * license is copied into exportPath under the exported name and that name is returned.
     * Otherwise the method returns null.
     */
    private String addLicense(String exportPath, int packageType) throws Exception {
        ClientPackageLicenseInfo info = ClientPackageLicenseHelper.getClientPackageLicenseInfo(packageType);
        if (!info.getOptPackageNeedLicense()) {
            return null;
        }

        String fileName = info.getOptExportedLicenseFileName();
        String licenseFile = info.getOptSrcLicenseFilePath();
        Utility.copyFile(licenseFile, exportPath + File.separator + fileName);
        ServerLogger.log(Level.INFO, "PackageExportUitl>> addPaidLicense: add license file " + fileName);

        return fileName;
    }

    /**
     * Walks the global object pool to the downloaded-content array and resolves each
     * package-content reference to a SoftwarePackage, skipping nulls. Returns an empty list, not
     * null, when the array is missing.
     */
    public static List<SoftwarePackage> getSoftwarePackages() throws ServerException {
        List<SoftwarePackage> result = new ArrayList<SoftwarePackage>();

        LuDownloadedContentArray luContentArray = getLuDownloadedContentArray();
        if (luContentArray == null) {
            return result;
        }

        int pkgCount = luContentArray.getLuPackageContentCount();
        SoftwarePackage sp;
        for (int i = 0; i < pkgCount; i++) {
            LuPackageContent pkgContent = luContentArray.getLuPackageContent(i);
            if (pkgContent != null) {
                ObjReference ref = pkgContent.getObjReference();
                if (ref != null) {
                    sp = ConfigManager.getConfigManager().getSoftwarePackageObject(new GUID(ref.getTargetId()), null);
                    if (sp != null) {
                        result.add(sp);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Removes any existing folder and recreates it; a failed mkdirs is only logged. It then unzips
     * into it the stored bytes of the file that the PhysicalFile references. Returns UNZIP_FAIL or
     * SUCCESS.
     */
    private int unZipPackageToFolder(String desDirPath, PhysicalFile pf) throws ServerException {
        File desDir = new File(desDirPath);
        if (desDir.exists()) {
            Utility.deleteDir(desDirPath);
        }
        if (!desDir.mkdirs()) {
            ServerLogger.log(Level.INFO, "fail to create the des folder " + desDirPath);
        }
        boolean result = false;
        String binID = pf.getObjReference().getTargetId();

        result = ZipUtil.unzipFromInputStream(cm.getFile(new GUID(binID)), desDirPath);
        if (!result) {
            return UNZIP_FAIL;
        }

        return SUCCESS;
    }

    /**
     * Returns null when the global pool, its content pool or the pool's reference is missing. Only
     * a missing global pool is printed.
     */
    public static LuDownloadedContentArray getLuDownloadedContentArray() throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        GlobalObjectPool globalPool = manager.getSemConfigRootObject().getOptGlobalObjectPool();
        if (globalPool != null) {
            LuDownloadedContentPool contentPool = globalPool.getOptLuDownloadedContentPool();
            if (contentPool != null) {
                ObjReference objRef = contentPool.getObjReference();
                if (objRef != null) {
                    return manager.getLuDownloadedContentArray(new GUID(objRef.getTargetId()), null);
                }
            }
        } else {
            System.out.println("ERROR: global object pool received null");
        }

        return null;
    }

    /**
     * Copies the allow-list (whitelist) files of the group's computer lockdown policy,
     * protection&lt;checksum&gt;.dat from allowListFilePath, into exportPath. A group with no
     * lockdown policy or no applied image needs none. False when a file is missing or on error.
     */
    public static boolean copyAllowListFiles(String domainId, String groupId, String allowListFilePath, String exportPath) {
        try {
            GUID domainGUID = new GUID(domainId);
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemClientGroup group = GroupManager.retrieveGroupById(
                    GroupManager.retrieveClientGroupTree(domainGUID, (GUID) null), groupId);
            SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyByGroup(group, domainGUID, null);
            if (agentPolicy == null || agentPolicy.getOptComputerLockdownProtection() == null
                    || agentPolicy.getOptComputerLockdownProtection().getOptLockdownSet() == null) {
                return true;
            }
            com.ralrora.scm.common.configobject.schema.AppliedImageArray images =
                    agentPolicy.getOptComputerLockdownProtection().getOptLockdownSet().getOptAppliedImageArray();
            // images may be null, and the loop then does not run. The first missing physical file
            // or failed copy stops with false, and files already copied stay in exportPath.
            for (int i = 0; images != null && i < images.getAppliedImageCount(); i++) {
                com.ralrora.scm.common.configobject.schema.ComputerImage image = manager.getComputerImageObject(
                        new GUID(images.getAppliedImage(i).getObjReference().getTargetId()), domainGUID);
                com.ralrora.scm.common.configobject.schema.PhysicalFile physicalFile = manager.getPhysicalFileObject(
                        new GUID(image.getMasterImageFile().getObjReference().getTargetId()), domainGUID);
                if (physicalFile == null) {
                    return false;
                }
                String fileName = "protection" + physicalFile.getFileChecksum() + ".dat";
                if (!Utility.copyFile(allowListFilePath + File.separator + fileName, exportPath + File.separator + fileName)) {
                    ServerLogger.log(Level.SEVERE, "PackageExportUtil>> copyAllowListFiles: cannot copy " + fileName);
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ServerLogger.log(Level.SEVERE, "PackageExportUtil>> copyAllowListFiles: " + ex);
            return false;
        }
    }

    /**
     * Requires the group's policy object to exist, but reads the agent policy through the compiler
     * handler. Returns the server list that its communication references within the domain, or
     * null when either policy is missing.
     */
    public static SemServerList getGroupServerList(SemClientGroup group, String domainId) throws ServerException {
        GUID domainGUID = new GUID(domainId);
        ConfigManager manager = ConfigManager.getConfigManager();
        ObjReference groupPolicyRef = group.getObjReference();
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyRef.getTargetId()), domainGUID);
        if (groupPolicy != null) {
            SemAgentPolicy agentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, domainGUID, null, false);
            if (agentPolicy != null) {
                Communication comm = agentPolicy.getCommunication();
                ObjReference ref = comm.getObjReference();
                return manager.getSemServerListObject(new GUID(ref.getTargetId()), domainGUID);
            }
        }
        return null;
    }

    public static String getConfileFilePathInZipFile(String cfgFilePathReg, File zipFile) throws Exception {
        if (zipFile == null) {
            throw new IllegalArgumentException("the zip file is null!");
        }
        ZipInputStream zis = null;
        String returnVal = null;
        try {
            // The stream is closed in finally whether or not a match was found.
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry entry = null;
            String entryName;

            Pattern pattern = Pattern.compile(cfgFilePathReg, Pattern.CASE_INSENSITIVE);
            Matcher match = null;

            while ((entry = zis.getNextEntry()) != null) {
                entryName = entry.getName();
                match = pattern.matcher(entryName);
                if (match.matches()) {
                    returnVal = entryName;
                    break;
                }
            }
        } finally {
            IOUtilities.closeInputStream(zis);
        }

        return returnVal;
    }

    /**
     * Uses the unzipped size when known, otherwise twice the stored size. The figure is doubled
     * again when the checksum cache folder does not exist. Example: 300 MB stored, no unzipped
     * size and no cache gives 600 MB and then 1200 MB.
     */
    public static long getRequiredDiskSpace(SoftwarePackage clientPackage) throws IOException, ServerException {
        Long unZippedSize = clientPackage.getPackageInfo().getOptUnZippedSize();
        long sizeRequired = (unZippedSize != null) ? unZippedSize.longValue() : clientPackage.getPackageInfo().getSize() * 2;
        String platform = clientPackage.getPackageInfo().getOptPlatformType();
        if (platform == null) {
            platform = clientPackage.getPackageInfo().getDefPlatformType();
        }
        //without a cache folder, twice the unzipped size is required
        String cacheDir = FILE_CACHE_DIR + File.separator + clientPackage.getPackageInfo().getChecksum();
        File packCacheDir = new File(cacheDir);
        if (!packCacheDir.exists()) {
            ServerLogger.log(Level.FINE, "PackageExportUtil>> " + platform + " cache does not exist. Using size factor 2");
            sizeRequired = sizeRequired * 2;
        }
        ServerLogger.log(Level.INFO, "PackageExportUtil>> Required Disk Space for " + platform + ": " + sizeRequired + " Bytes");
        return sizeRequired;
    }

    public static List<SoftwarePackage> getSoftwarePackagesById(String[] packageIds) throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        List<SoftwarePackage> ret = new ArrayList<SoftwarePackage>();
        // Ids are resolved in order, and a lookup that returns null is added to the list as null.
        for (String packageId : packageIds) {
            ret.add(manager.getSoftwarePackageObject(new GUID(packageId), null));
        }
        return ret;
    }

    /**
     * Only SUCCESS returns false. Every other code, listed or not, returns true.
     */
    public static boolean isPackagingError(int retCode) throws ServerException {
        switch (retCode) {
            case SUCCESS:
                return false;
            case SERVER_LIST_FAIL:
            case SOFTWARE_PACKAGE_FAIL:
            case BINARY_FAIL:
            case UNZIP_FAIL:
            case PROFILE_FAIL:
            case PACK_LIST_FAIL:
            case CONFIG_XML_FAIL:
            case SETAID_FAIL:
            case SINGLE_EXE_FAIL:
            case NO_DISK_SPACE:
                return true;
            default:
                return true;
        }
    }

    /**
     * Sums each package's unzipped size, or twice its stored size, with no cache factor. That
     * total is compared with the free space sysutil.exe reports for the export drive. Returns true
     * when the tool throws or reports a negative value. Example: two 500 MB packages need 1000 MB,
     * so 1000 MB free fails the strict comparison and 1001 MB passes.
     */
    public static boolean hasEnoughDiskSpace(List<SoftwarePackage> packages, String strExportDir) {
        long sizeRequired = 0;
        long freeBytes = 0;
        String exeBinPath = ScmProperties.getInstallFolder() + File.separator + "bin";

        //create the export folder first
        File exportFolder = new File(strExportDir);
        if (!exportFolder.exists()) {
            if (!exportFolder.mkdirs()) {
                ServerLogger.log(Level.INFO, "fail to create the export folder " + strExportDir);
            }
        }

        for (SoftwarePackage sp : packages) {
            long size = 0;
            Long unZippedSize = sp.getPackageInfo().getOptUnZippedSize();
            if (unZippedSize != null) {
                size = unZippedSize.longValue();
            } else {
                size = sp.getPackageInfo().getSize() * 2;
            }
            sizeRequired += size;
        }

        try {
            freeBytes = PackageExportUtil.getFreeSpaceOnWindows(exeBinPath + File.separator + "sysutil.exe", strExportDir);
        } catch (Exception e) {
            //ignore it falls to linux
            return true;
        }

        if (freeBytes < 0) {
            return true;
        }
        return ((freeBytes - sizeRequired) > 0);
    }

    /**
     * True only for the SNAC_PACKAGE type number.
     */
    public static boolean isSNACOnly(SoftwarePackage sp) {
        int type = sp.getPackageInfo().getType();
        if (type == SNAC_PACKAGE) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the first domain whose name is exactly Default, or null.
     */
    public static SemDomain getDefaultDomain() throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject();
        SemDomain domain;
        SemDomainArray domainArray = root.getSemDomainArray();

        if (domainArray.getObjReferenceCount() > 0) {
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                ObjReference ref = domainArray.getObjReference(i);
                domain = manager.getSemDomainObject(new GUID(ref.getTargetId()));
                if (domain != null && "Default".equals(domain.getName())) {
                    return domain;
                }
            }
        }
        return null;
    }

    /**
     * A null or empty id falls back to the Default domain.
     */
    public static SemDomain getExportingDomain(String domainId) throws ServerException {
        SemDomain ret = null;
        if (StringUtilities.isEmpty(domainId)) {
            ServerLogger.log(Level.INFO, "PackageExportor getDomain, domainId is null or empty, get Default domain");
            ret = getDefaultDomain();
        } else {
            ret = ConfigManager.getConfigManager().getSemDomainObject(new GUID(domainId));
        }
        return ret;
    }

    /**
     * Writes the package binary to publishedFileName, creating the folder if needed. On failure it
     * removes the partial file and throws IOException. It then signs the file into
     * publishedFileName.sig, and a failed signing also throws IOException.
     */
    public static void publishSoftwarePackage(SoftwarePackage sp, String publishedDir, String publishedFileName) throws Exception {
        File publishedDirFolder = new File(publishedDir);
        if (!publishedDirFolder.exists()) {
            if (!publishedDirFolder.mkdirs()) {
                ServerLogger.log(Level.INFO, "fail to create the publish folder " + publishedDir);
            }
        }

        PhysicalFile pf = PackageExportUtil.getBinaryPackageFile(sp);
        String fileId = pf.getObjReference().getTargetId();
        if (!Utility.saveFile(ConfigManager.getConfigManager().getFile(new GUID(fileId)), publishedFileName)) {
            Utility.deleteFile(publishedFileName);
            throw new IOException("Utility.saveFile returned false.");
        }

        CertUtil SESMSigner = new CertUtil();
        if (!SESMSigner.signData(publishedFileName, publishedFileName + ".sig", "")) {
            throw new IOException("ZipUtil.unzipFile returned false.");
        }
    }

    /**
     * Yields <PACKAGE_EXPORT_BASE_DIR>/<groupId>_<platform type>/<product type name>.
     */
    public static String getEmailInstallExportFolder(SoftwarePackage sp, String groupId) {
        return PackageExportor.PACKAGE_EXPORT_BASE_DIR + File.separator + groupId + "_" + PackageUtil.getSoftwarePackagePlatformType(sp) + File.separator + PackageUtil.getSoftwarePackageProductTypeName(sp);
    }

    public static String getEmailCommunicationUpdaterFolder(String groupId) {
        return PackageExportor.PACKAGE_EXPORT_BASE_DIR + File.separator + groupId;
    }

    /**
     * copyLatestContent replaces this list again whenever it finds content.
     */
    public void setLuCategoryList(List<Object> luCategoryList) {
        this.luCategoryList = luCategoryList;
    }

    public List<Object> getLuCategoryList() {
        return this.luCategoryList;
    }


    /**
     * getFreeSpaceOnWindows
     *
     * @param path path of the sysutil executable
     * @param drv  path whose drive is checked
     * @return bytes
     */
    public static long getFreeSpaceOnWindows(String path, String drv) throws Exception {
        BufferedReader in = null;
        long freeBytes = -1;
        String dirLetter = "C:";
        int beginIndex = 0;
        // The drive is the text up to and including the first colon, so D:\exports gives D:. The
        // tool runs through cmd.exe with mode 1 and the drive. Its first output line is parsed as
        // a long, and -1 comes back when it prints nothing. A non-numeric line throws
        // NumberFormatException.
        int endIndex = drv.indexOf(":");
        dirLetter = drv.substring(beginIndex, endIndex + 1);
        String line = "";
        String[] cmd = new String[5];
        cmd[0] = "cmd.exe";
        cmd[1] = "/C";
        cmd[2] = path;
        cmd[3] = "1";
        cmd[4] = "" + dirLetter;

        Process p = null;

        try {
            p = RunCommandHandler.getInstance().getProcess(cmd);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            line = in.readLine(); //get free space of the drive
            if (line != null) {
                freeBytes = Long.parseLong(line.trim());
            }
        } catch (IOException ex) {
            System.err.println(ex.getLocalizedMessage());
            throw ex;
        } finally {
            IOUtilities.closeReader(in);
            RunCommandHandler.getInstance().closeProcess(p);
        }

        return freeBytes;
    }


    /**
     * Runs the same tool with mode 0 and no drive. The first output line is read as free memory,
     * and -1 comes back when there is no output.
     */
    public static long getFreeMemoryOnWindows(String path) throws Exception {
        BufferedReader in = null;
        long freeBytes = -1;
        String line = "";
        String[] cmd = new String[4];
        cmd[0] = "cmd.exe";
        cmd[1] = "/C";
        cmd[2] = path;
        cmd[3] = "0";

        Process p = null;

        try {
            p = RunCommandHandler.getInstance().getProcess(cmd);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            line = in.readLine(); //get free memory
            if (line != null) {
                freeBytes = Long.parseLong(line.trim());
            }
        } catch (IOException ex) {
            System.err.println(ex.getLocalizedMessage());
            throw ex;
        } finally {
            IOUtilities.closeReader(in);
            RunCommandHandler.getInstance().closeProcess(p);
        }

        return freeBytes;
    }
}
