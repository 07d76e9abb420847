/*
 * Builds a Windows client install package inside an export folder for a remote push install.
 * preparePackage runs the whole sequence. It copies the extracted full package from the client
 * package store, staging full.zip when the folder is absent, and then brings in the latest
 * content. After that it adds the license, the group's sylink.xml, encrypted profile and IDS
 * files, the lockdown whitelist file, a regenerated pack list and checksum, the rewritten
 * setaid.ini and setup.ini, and the remote install executable. From the license step on, each step
 * runs only while the inherited isCanceled flag is false and the previous step returned true, so
 * the first failure stops the chain. The helpers share the export folder on disk and a few
 * inherited fields such as groupId, enabledCIFeatures, luCategoryList and competitiveUninstall.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.Data;
import com.ralrora.scm.common.configobject.agent.FileList;
import com.ralrora.scm.common.configobject.agent.IdsSignatureLib;
import com.ralrora.scm.common.configobject.agent.SmcUpdate;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.licensemanager.ClientPackageLicenseHelper;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/******************************************************************
 * Remote Client Push install common handler for Windows Platform.
 */
public class RemotePushInstallClientWinHandler extends RemotePushInstallClientHandler {

    /**
     * Prepare package
     *
     * @param exportPath
     * @param domainId
     * @param groupId
     * @param clientInstallationSettingsId
     * @param enabledInstallationFeatures
     * @param packageId
     * @param packageChecksum
     */
    public boolean preparePackage(String exportPath,
            String domainId,
            String groupId,
            String clientInstallationSettingsId,
            String enabledInstallationFeatures,
            String preferredMode,
            String packageId,
            String packageChecksum,
            String packageBuildNumber,
            boolean reducedSize,
            boolean darkNetwork,
            boolean lowBandwidthEnabled)
            throws IOException, SAXException, ValidationException {
        // Starts false, so a cancel before the raw copy skips every gated step and the method
        // returns false.
        boolean result = false;

        // The store path is taken relative to the parent of the server home. For example, a server
        // home of C:\A\srv gives C:\A\Inetpub\ClientPackages\<checksum>\full.
        String serverHomePath = ScmProperties.getServerHome();
        String sourcePath = serverHomePath.substring(0, serverHomePath.lastIndexOf(File.separator)) + File.separator +
                "Inetpub" + File.separator + "ClientPackages" + File.separator + packageChecksum
                + File.separator + "full";
        
        // The group's outbox folder is the source of sylink.xml, profile.xml and ids.xml, which
        // the later steps read.
        String groupPath = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "agent" + File.separator + groupId;
        // This folder holds the protection<checksum>.dat files that makeWhiteListFile copies into
        // the package.
        String whiteListFilePath = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "agent" + File.separator + "whitelist" + File.separator + "dat";        
        // The bin folder supplies the encryptor, pack list, self-extractor and remote executable
        // tools used by the steps below.
        String exeBinPath = ScmProperties.getServerHome() + File.separator + "bin";
        
        // This tool zip path is not read here; it is only passed through to the setaid and setup
        // rewriting step.
        String appRemoverFolderPath = serverHomePath.substring(0, serverHomePath.lastIndexOf(File.separator)) + File.separator
        	+ "Tools" + File.separator + "AppRemover" + File.separator + "AppRemover.ZIP";

        //unzip full folder if not existed
        boolean isFuleExisted = true;
        // isFuleExisted records whether the full folder was already present, so that only a folder
        // extracted by this call is deleted afterwards.
        File fullFolder = new File(sourcePath);
        ServerLogger.debugThread(Level.FINE, "RemotePushInstallClientHandler>> preparePackage>> fullFolder exist:" + fullFolder.exists());
        if (!fullFolder.exists()){
        	isFuleExisted = false;
            String zipFile = serverHomePath.substring(0, serverHomePath.lastIndexOf(File.separator)) + File.separator +
            "Inetpub" + File.separator + "ClientPackages" + File.separator + packageChecksum
            + File.separator + "full.zip";
            ServerLogger.debugThread(Level.FINE, "RemotePushInstallClientHandler>> preparePackage>> unzipFile");
            // Extracts the sibling full.zip into the expected full folder so that copyRawPackage
            // has a directory tree to copy.
            ZipUtil.unzipFile(zipFile, sourcePath);
        }
        // copy package
        if (!isCanceled) {
            // Only cancellation gates the raw copy; its result decides whether any later gated
            // step runs.
            result = copyRawPackage(sourcePath, exportPath);
        }
        if (!isFuleExisted){
        	// The temporary extraction is removed whether the copy succeeded, failed or was
        	// skipped, which leaves the package store as it was found.
        	Utility.deleteDir(fullFolder.getPath());
        }
        // copy content
        if (!copyLatestContent(exportPath, getContentOption(), packageId)){
            // A content failure is only logged and does not change result, so the package is still
            // built, just without fresh content.
            ServerLogger.log(Level.SEVERE, "copyLuContent failed, no content available.");            
        }
        // add license
        if (!isCanceled && result) {
            // Runs only after a successful raw copy, because the license file is written into the
            // copied tree.
            result = addLicense(exportPath, packageId);
        }
        // copy sylink.xml
        if (!isCanceled && result) {
            // Writes the group's sylink.xml into the export folder with the preferred group and
            // preferred mode set.
            result = copySylinkFile(groupPath, exportPath, preferredMode);
        }
        // make profile
        if (!isCanceled && result) {
            // Produces serdef.dat from the group's profile.xml.
            result = makeProfile(groupPath, exportPath, exeBinPath);
        }
        // make ids
        if (!isCanceled && result) {
            // Produces sdi.dat from the IDS signature library found in the group's ids.xml.
            result = makeIdsFile(groupPath, exportPath, exeBinPath);
        }
        // make whitelist
        if (!isCanceled && result) {
            // Adds profext.dat only when the domain's policy has lockdown protection with applied
            // images; otherwise this step succeeds without adding anything.
            result = makeWhiteListFile(groupId, domainId, groupPath, whiteListFilePath, exportPath, exeBinPath);
        }
        // generate packlist and new checksum
        String newPackageChecksum = null;
        if (!isCanceled && result) {
            // The pack list must be generated after every file has been added, because the new
            // checksum covers the folder's final contents.
            newPackageChecksum = generatePacklistAndNewChecksum(exportPath, exeBinPath, packageBuildNumber);
            // A null checksum counts as failure, so setaid.ini is never rewritten without a
            // checksum.
            result = (newPackageChecksum != null);
        }
        // modify setaid.ini and setup.ini
        ServerLogger.log(Level.INFO,"RemotePushInstallClientHandler>> MODIFYING SETAID");
        if (!isCanceled && result) {
        	// Whether the group uses an update server, as reported by LuServerUtility, is passed
        	// to the ini rewriting step.
        	boolean liveUpdateServerEnabled = LuServerUtility.isLUServerUsed(groupId, domainId);
            // newPackageChecksum is non-null here, because this branch requires the checksum step
            // to have succeeded.
            result = modifySetAidFile(exportPath, newPackageChecksum, packageId, clientInstallationSettingsId, enabledInstallationFeatures, domainId, liveUpdateServerEnabled, appRemoverFolderPath);
        }
        //copy vpremote.exe
        ServerLogger.log(Level.INFO,"RemotePushInstallClientHandler>> COPY VPREMOTE BIN FROM "+exeBinPath+"   TO "+exportPath+"  ISCANCELLED ="+isCanceled);
        if (!isCanceled && result){
        	// The remote install executable is copied last from the bin folder, under the name
        	// given by getVPRemoteExeName.
        	result = copyVPRemoteFile(exeBinPath, exportPath);
        }
        
        ServerLogger.log(Level.INFO,"RemotePushInstallClientHandler>> PACKAGE DONE");
        
        // True only when no cancel occurred and every gated step succeeded.
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.server.consolemanager.requesthandler.RemotePushInstallClientHandler#prepareSavedPackage(java.lang.String)
     */
    public boolean prepareSavedPackage(String exportPath) {
    	
       // Reports success without reading or changing exportPath.
       return true;
    }
    
    public void removeVdefandIpsZips(List<Object> contents, String exportPath, int option, String version)
    {
      // A null list is a no-op; an empty list deletes nothing.
      if (contents == null) return ;
      for (int i=0; i<contents.size(); i++) {
        // Each entry's toString is used as a file name, and that file is deleted from exportPath
        // whatever the case of its letters; empty names are skipped.
        String entry = contents.get(i).toString();
		if (entry != null && entry.length() > 0) {
			Utility.deleteFileAnyCaseFromFolder(entry, exportPath);
		}
      }
    }
    
	/**
	 * Stages update content into the package. It narrows the content categories for the package,
	 * downloads the matching content into a temp folder and zips it as Content.zip. It then copies
	 * the zip into exportPath, deletes the old category files there and unzips the new ones.
	 * Returns true for TYPE_SEA packages without downloading anything. Returns false when the
	 * package or features cannot be read, no content ids exist, zipping fails or any exception
	 * occurs.
	 */
	private boolean copyLatestContent(String exportPath, int option, String packageId) {
		
		boolean succeeded = true;
		// Download staging folder under the install folder; it is emptied in the finally block on
		// every path that reaches the main try.
		String tempPath = ScmProperties.getInstallFolder() + File.separator + "Inetpub"
				+ File.separator + "content" + File.separator + "lutemp";
		File dirFolder = new File(LuServerUtility.getLatestPackageZipFolder());
		if (!dirFolder.exists()) {
			// A mkdirs failure is only logged; the zip written into this folder later would then
			// fail and make the method return false.
			if(!dirFolder.mkdirs()){
				ServerLogger.log(Level.SEVERE,
						"RemotePushInstallClientHandler>> copyLatestContent: fail to create the folder: "
								+ LuServerUtility.getLatestPackageZipFolder());
			}
		}
		// The built zip stays in the latest package zip folder, while only the copy in exportPath
		// is deleted in the finally block.
		String strNewZipFileName = dirFolder + File.separator + "Content.zip";
		String destFile = exportPath + File.separator + "Content.zip";
		//get the platform type, version number and package type
		ConfigManager manager = ConfigManager.getConfigManager();
        SoftwarePackage softwarePackage = null;
		try{
	        // Reads the package record to get its version, type and platform.
	        softwarePackage = manager.getSoftwarePackageObject(new GUID(packageId), null);
        }catch(ServerException se){
			ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> copyLatestContent: Fail to retrieve SoftwarePackage schema object");
        	return false;
        }
        if (softwarePackage == null){
            ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> copyLatestContent: Fail to retrieve SoftwarePackage schema object");
            return false;
        }
        
        // The version drives the matrix lookup, the content version and the version-dependent zip
        // names removed from the export folder.
        String version = softwarePackage.getPackageInfo().getVersion();
		int packageType = softwarePackage.getPackageInfo().getType();
		
		// no content needed for SNAC packages
		if (packageType == PackageUtil.TYPE_SEA) {
			// TYPE_SEA packages only have stale definition zips stripped. The return comes before
			// the main try, so no temp folder or Content.zip exists to clean up.
			ServerLogger.log(Level.SEVERE, 
					"RemotePushInstallClientHandler>> copyLatestContent: No content needed for SNAC.");
			
			removeAllOldHubsDefs(version, exportPath);
			return true;
		}
        
		// The platform narrows the category matrix and the moniker lookup.
		String platform = softwarePackage.getPackageInfo().getOptPlatformType();
	
        //get client installation features
        ClientInstallationFeatures clientInstallationFeatures = null;
		try {         
			// Features come from the enabledCIFeatures field, not a parameter. Any parse exception
			// returns false without a log entry.
			clientInstallationFeatures = (ClientInstallationFeatures) AbstractSchema.readXML(enabledCIFeatures);
			if (clientInstallationFeatures == null){
				ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> copyLatestContent: Fail to retrieve ClientInstallationFeatures schema object");
				return false;
			}
		} catch (Exception e) {
		    return false;
		}
		
		// Categories are chosen in three stages: the matrix keyed by type, platform, option and
		// version number, then a filter by the enabled features, then contentPreprocess.
		try {
			// get all latest category list based on platform type, version
			// number and package type
			List<String> categoryList = LuServerUtility.getContentListFromMatrix(packageType, platform, option, LuServerUtility.getVersionNumber(version));

			// get category list based on installation feature options
			categoryList = PackageUtil.getContentListFromProtectionMatrix(packageType, categoryList,
					clientInstallationFeatures, version);
			
			// contentPreprocess may remove AV_DEFS from categoryList in place and deletes stale
			// zips from the export folder. It must therefore run before monikers are looked up
			// from the list.
			contentPreprocess(categoryList, version, option, packageType, exportPath);

			// The content version, derived from the package version, keys the moniker lookup, the
			// download and the category names.
			String contentVersion = LuServerUtility.getContentVersion(version);

			// Maps each remaining category to client monikers, which are then resolved to the
			// binary file ids that are downloaded.
			Hashtable<String, String> clientMonikerList = LuServerUtility.getAllClientMonikors(categoryList, 
					packageType, platform, contentVersion, false);

			Map<String, String> allIds = LuServerUtility.getAllBinaryFileIds(clientMonikerList);

			// A null or empty id map means nothing can be downloaded; this is logged at INFO and
			// the method returns false.
			if (allIds != null && allIds.size() > 0) {
				// download all latest contents
				File tempDir = new File(tempPath);
				if (!tempDir.exists()) {
					if(!tempDir.mkdirs()){
						ServerLogger.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> copyLatestContent: fail to create the temp folder: "
										+ tempPath);
					}
				}

				// Fetches every id into tempPath, which is then zipped as a whole.
				LuServerUtility.loadAllContents(allIds, tempPath, contentVersion, false);

				// compress content and copy zip file to export directory
				boolean bContentZipped = LuServerUtility.zipUpAllContents(tempPath, strNewZipFileName);
				// Without a zip nothing is copied or unzipped, and the method returns false.
				if (bContentZipped) {
					// Gather all latest category list names which need to be
					// removed

					luCategoryList = LuServerUtility.getAllCategoryNames(allIds, contentVersion, false);

					// The inherited luCategoryList now holds the category names. Old files with
					// those names are deleted before the new zip is unzipped, so the export ends
					// up with only the fresh copies. Reversing the order would delete what was
					// just extracted.
					Utility.copyFile(strNewZipFileName, destFile);
					removeVdefandIpsZips(luCategoryList, exportPath, option, contentVersion);
					LuServerUtility.unzipContents(destFile, exportPath, luCategoryList);
				} else {
					succeeded = false;
				}
			} else {
				ServerLogger
						.log(Level.INFO,
								"RemotePushInstallClientHandler>> copyLatestContent(String, int, String): No lu contents, check if liveupdate has been run once.");
				succeeded = false;
			}
		} catch (Exception e) {
			// Any exception during lookup, download or unzip is logged and returns false; the
			// finally block still cleans up.
			ServerLogger
					.log(Level.INFO,
							"RemotePushInstallClientHandler>> copyLatestContent(String, int, String): Fail to retrieve latest contents.");
			ServerLogger.log(e);
			succeeded = false;
		} finally {
			// Content.zip in exportPath is always removed, so the package keeps only the extracted
			// files, and the download folder is emptied.
			Utility.deleteFile(destFile);
			Utility.emptyDir(tempPath, true);
		}
		return succeeded;
	}

    @Override
	public String getVPRemoteExeName() {
		// The Windows executable name this handler supplies to the base class.
		return "VPREMOTE.EXE";
	}

    /**
     * content preprocess: e.g. remove duplicates 
     */
	private void contentPreprocess(List<String> features, // category list to be preprocessed
			String version, // package version
			int option, // content option
			int pkgType, // package type
			String exportFullPath // staging folder
	) { 
		// remove AV_DEFS for content option 1
		List<String> featureTypes = features;
		// A null list does nothing, so no files are removed.
		if (featureTypes != null) {
			if (!featureTypes.isEmpty() && featureTypes.contains("AV_DEFS")
					&& option == 1) {
				// Under content option 1 the AV_DEFS category is dropped. The caller's list
				// changes too, because the same list object is used.
				featureTypes.remove("AV_DEFS");
			}

			// no categories or SNAC package: remove all old hubs and defs
			if (featureTypes.isEmpty() || pkgType == 151) {
				// With no categories left, or a pkgType of 151, every version-specific definition
				// and hub zip is stripped from the staging folder.
				removeAllOldHubsDefs(version, exportFullPath);
			} else {
				// remove duplicates
				if (option == 1) {
					String srcVdef = exportFullPath + File.separator + "VDefs.zip";
					String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";
					if (Utility.compareVersion(version, "12.1.0.0") < 0) {
						Utility.removeFileFromDir(srcVdef11, exportFullPath);
					} else {
						Utility.removeFileFromDir(srcVdef, exportFullPath);
					}
				}
			}
		}
	}

	/**
	 * Removes the zips for one version family. Versions above 12.0, such as "12.1", lose VDefs,
	 * IDSHub, IDSDefs and BashDefs. Versions at or below 12.0, such as "11.0", lose VDefHub and
	 * IPSDef.
	 */
	private void removeAllOldHubsDefs(String version, String exportFullPath) {
		String srcVdef = exportFullPath + File.separator + "VDefs.zip";
		String srcIPSHub = exportFullPath + File.separator + "IDSHub.zip";
		String srcIPSdef = exportFullPath + File.separator + "IDSDefs.zip";
		String srcBashdef = exportFullPath + File.separator + "BashDefs.zip";

		String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";
		String srcIPSdef11 = exportFullPath + File.separator + "IPSDef.zip";

		if (Utility.compareVersion(version, "12.0") > 0) {
			Utility.removeFileFromDir(srcVdef, exportFullPath);
			Utility.removeFileFromDir(srcIPSHub, exportFullPath);
			Utility.removeFileFromDir(srcIPSdef, exportFullPath);
			Utility.removeFileFromDir(srcBashdef, exportFullPath);
		} else if (Utility.compareVersion(version, "12.0") <= 0) {
			Utility.removeFileFromDir(srcVdef11, exportFullPath);
			Utility.removeFileFromDir(srcIPSdef11, exportFullPath);
		}
	}

    /**
     * Copy license file to package, if necessary
     * 
     * @param  exportPath
     * @param  packageId
     * 
     * @return true  if operation end successfully, 
     *         false otherwise.
     */
    private boolean addLicense(String exportPath, 
                               String packageId) {
        // Reads the package again to get its type, which selects the license info.
        ConfigManager manager = ConfigManager.getConfigManager();
        SoftwarePackage softwarePackage = null;
        try{
            softwarePackage = manager.getSoftwarePackageObject(new GUID(packageId), null);
        }
        catch(ServerException se)
        {
        	ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> addLicense: Fail to retrieve SoftwarePackage schema object");
            ServerLogger.log(se);
        	return false;
        }
        if (softwarePackage == null){
            ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> addLicense: Fail to retrieve SoftwarePackage schema object");
            return false;
        }

        // get client package license info 
        ClientPackageLicenseInfo info = null;
        
        try {
        	// The license info is looked up by package type alone; any exception returns false.
        	info = ClientPackageLicenseHelper.getClientPackageLicenseInfo(softwarePackage.getPackageInfo().getType());
        } catch (Exception e) {
        	 ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> addLicense: Fail to retrieve SoftwarePackage license info");
        	return false;
        }
        
        // Null info counts as failure and stops the package.
        if (info != null) {
            
            // Packages that need no license succeed at once. Otherwise the source license file is
            // copied into exportPath under the exported name and the method returns true.
            if (!info.getOptPackageNeedLicense()) {
                ServerLogger.log(Level.INFO, "RemotePushInstallClientHandler>> No need to add license for pacakge id=" + packageId);
                return true;
            }

            // get client package license name
            String fileName = info.getOptExportedLicenseFileName();
    		
    		// get path of export license file
    		String licenseFile = info.getOptSrcLicenseFilePath();
    		
    		// copy license file to export path
    		Utility.copyFile(licenseFile, exportPath + File.separator + fileName);
    		
    		ServerLogger.log(Level.INFO, "RemotePushInstallClientHandler>> add license file " + licenseFile);
            return true;

        } else {
            
            ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> Can not get license info for package");
            ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> no license is added");
            return false;
        }
        
    }// add license

	/**
	 * Copy raw package
	 * 
	 * @param sourcePath
	 * @param exportPath
	 */
	private boolean copyRawPackage(String sourcePath, String exportPath) {
		boolean result = true;

		// Copies the whole extracted tree into exportPath; any failure is logged and returns
		// false.
		if (!Utility.copyDir(sourcePath, exportPath, true)) {
			ServerLogger.log(
							Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> copyRawPackage: Cannot copy the package files to export directory");
			result = false;
		}

		return result;
	}// copy raw package

    private boolean copySylinkFile(String groupPath, String exportPath, String preferredMode)
    throws IOException, SAXException, ValidationException {

        // Reads the group's sylink.xml and adds or updates a RegisterClient element under
        // ServerSettings/CommConf, then writes the result into the export folder. Parse,
        // validation and IO errors leave as exceptions through preparePackage; otherwise the
        // method returns true.
        String sylinkSrcPath = groupPath + File.separator + "sylink.xml";
        String sylinkDstPath = exportPath + File.separator + "sylink.xml";

        // new a parser
        XmlParser parser = new XmlParser();
        parser.readXmlFile(sylinkSrcPath);
        Document doc = parser.getDocument();
        ArrayList<String> listPath = new ArrayList<String>();
        listPath.add("ServerSettings");
        listPath.add("CommConf");
        // get the element CommConf
        Element commConf = XmlParser.getElementByPath(listPath, doc);
        // The path list is reused; RegisterClient is looked up relative to CommConf, not the
        // document root.
        listPath.clear();
        listPath.add("RegisterClient");
        Element registerClient = XmlParser.getChildElementByPath(listPath, commConf);

		// A missing RegisterClient is created and appended, so both attributes can always be set.
		if (registerClient == null){
			registerClient = doc.createElement("RegisterClient");
			commConf.appendChild(registerClient);
		}

        //set the attribute values
        registerClient.setAttribute("PreferredGroup", IdentityHelper.getValueForId(groupId));
        // String.valueOf turns a null preferredMode into the text "null".
        registerClient.setAttribute("PreferredMode", String.valueOf(preferredMode));

		// save the xml file
		parser.saveXml(sylinkDstPath);

		return true;
	}

    private boolean makeProfile(String groupPath, String exportPath, String exeBinPath) {
		// Reads the group's profile.xml, writes its agent-format form to profile.xml in the export
		// folder and then encrypts that file into serdef.dat.
		boolean result = true;

		String profileSrcPath = groupPath + File.separator + "profile.xml";
		String profileStagingDstPath = exportPath + File.separator + "profile.xml";
		String profileDstPath = exportPath + File.separator + "serdef.dat";

		InputStream in = null;

		try {
			in = new BufferedInputStream(new FileInputStream(profileSrcPath));
			byte[] byteArray = new byte[in.available()];
			in.read(byteArray);
			
			// A failed conversion sets result false, but the encryption step below still runs.
			if (!Utility.createAgentFormatProfile(byteArray, profileStagingDstPath)) {
                    ServerLogger.log(
                            Level.SEVERE,
                            "RemotePushInstallClientHandler>> preparePackage>> makeProfile : Fail to save profile.xml to export directory");
                result = false;
            }
		} catch (IOException ioe) {
            // An IOException is only logged and leaves result unchanged; the encryption step still
            // runs.
            ServerLogger.log(ioe);
        } finally {
			IOUtilities.closeInputStream(in);
		}
		
        // Runs the encryptor from the bin folder, reading the staged profile.xml and writing
        // serdef.dat.
        if (!Utility.runEncryptor(exeBinPath, profileStagingDstPath, profileDstPath, true)) {
            ServerLogger.log(Level.SEVERE,
                    "RemotePushInstallClientHandler>> preparePackage>> makeProfile: Fail to encrypt profile.xml");
            result = false;
        }
        
        return result;
    }// make profile

    private boolean makeIdsFile(String groupPath, String exportPath, String exeBinPath) {
        // Parses the group's ids.xml, extracts the IDS signature library from its sdi.dat entry
        // into ids.xml in the export folder, then encrypts that file into sdi.dat.
        boolean result = true;

        String idsSrcPath = groupPath + File.separator + "ids.xml";
        String idsStagingDstPath = exportPath + File.separator + "ids.xml";
        String idsDstPath = exportPath + File.separator + "sdi.dat";

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(idsSrcPath));
            SmcUpdate smcUpdate = (SmcUpdate) SmcUpdate.readXML(inputStream);
            
            FileList list = smcUpdate.getFileList();
            // Only the first file entry named sdi.dat is used; the loop stops there.
            for (int i = 0; i < list.getFileCount(); i++) {
                com.ralrora.scm.common.configobject.agent.File file = list.getFile(i);
                if (file.getName().equals("sdi.dat")){
                    Data d = file.getData();
                    IdsSignatureLib ids = d.getOptIdsSignatureLib();

                    // The library is written in its own XML form, which is the input for the
                    // encryptor.
                    outputStream = new BufferedOutputStream(new FileOutputStream(idsStagingDstPath));
                    ids.writeXML(outputStream);
                    outputStream.flush();

                    IOUtilities.closeOutputStream(outputStream);
                    break;
                }
            }
		} catch (Exception ex) {
			// Any parse or write exception sets result false, and the encryption below is still
			// attempted.
			result = false;
            ServerLogger.log(Level.SEVERE, 
                    "RemotePushInstallClientHandler>> preparePackage>> makeIdsFile: Fail to prepare sdi.xml");
		} finally {
			IOUtilities.closeInputStream(inputStream);
			IOUtilities.closeOutputStream(outputStream);
		}
        
        // Encrypts the staged ids.xml into sdi.dat with the bin folder's encryptor.
        if(!Utility.runEncryptor(exeBinPath, idsStagingDstPath, idsDstPath, true)) {
            ServerLogger.log(Level.SEVERE, 
                    "RemotePushInstallClientHandler>> preparePackage>> makeIdsFile: Fail to encrypt to sdi.dat");
            result = false;
        }

        return result;
    }// make ids file

    private boolean makeWhiteListFile(String groupId, String domainId, String groupPath,
            String whiteListFilePath, String exportPath, String exeBinPath) {
        // Builds profext.dat for lockdown protection. It computes the agent policy from the
        // domain's client group tree. For each applied image it copies protection<checksum>.dat
        // from the whitelist folder into the export, using the checksum of the master image's
        // physical file. It zips those copies into profext.zip, deletes the copies, turns the zip
        // into profext.dat and deletes the zip.
        boolean result = true;
        Set<String> groupPolicyIdSet = new HashSet<String>();        
        ArrayList<String> listWhiteListFiles = new ArrayList<String>();
        GUID domainGUID = new GUID(domainId);
        try {
            //get the semClientTreeObject
            ObjReference semClientGroupTreeRef = ConfigManager.getReadonlyConfigManager()
                    .getSemDomainObject(domainGUID).getObjReference();
            SemClientGroup semClientGroup = ConfigManager.getReadonlyConfigManager()
                    .getSemClientGroupTreeObject(new GUID(semClientGroupTreeRef.getTargetId()), domainGUID)
                            .getSemClientGroup();
            //get the agentPolicy
            SemAgentPolicy agentPolicy = Spa50CompilerHandler.getSemAgentPolicy(semClientGroup,
                    domainGUID, groupPolicyIdSet, false);
            //get the ComputerLockdownProtection schema object
            ComputerLockdownProtection computerLockdownProtection = agentPolicy
                    .getOptComputerLockdownProtection();
            //if the ComputerLockdownProtection schema object does not exist, exit
            if (computerLockdownProtection == null) return true;
            //if the policy is disabled, exit
            boolean isEnabled = (computerLockdownProtection.getOptEnable() == null) ? computerLockdownProtection
                    .getDefEnable() : computerLockdownProtection.getOptEnable().booleanValue();
            // An explicit enable flag decides; when it is unset, the schema default decides. A
            // disabled policy returns success with no files.
            if (!isEnabled) return true;
            //get the lockDownSet
            LockdownSet lockDownSet = computerLockdownProtection.getOptLockdownSet();
            if (lockDownSet == null) return true;
            //get the ApppliedImageArray
            AppliedImageArray appliedImageArray = lockDownSet.getOptAppliedImageArray();
            //if there are no ApppliedImages in the AppliedImageArray, exit
            if ((appliedImageArray == null) || (appliedImageArray.getAppliedImageCount() < 1))
                return true;
            // get the AppliedImage one by one
            for (int i = 0; i < appliedImageArray.getAppliedImageCount(); i++) {
                AppliedImage appliedImage = appliedImageArray.getAppliedImage(i);
                //get the appliedImage's master image
                ObjReference computerImageRef = appliedImage.getObjReference();
                // Each applied image is resolved through three references: computer image, master
                // image file, physical file.
                ComputerImage computerImage = ConfigManager
                        .getReadonlyConfigManager()
                        .getComputerImageObject(
                                new GUID(computerImageRef.getTargetId()),
                                        domainGUID);
                //Get the MasterImageFile from the ComputerImage
                MasterImageFile masterImageFile = computerImage.getMasterImageFile();
                //Get the checksum from the masterImageFile
                ObjReference ref = masterImageFile.getObjReference();
                PhysicalFile physicalFile = ConfigManager
                        .getReadonlyConfigManager()
                        .getPhysicalFileObject(new GUID(ref.getTargetId()), domainGUID);
                // A missing physical file fails the step.
                if (physicalFile == null) return false;
                String checksum = physicalFile.getFileChecksum();
                //copy the file exist in whitelist\dat directory to staging
                String whiteListFileName = "protection" + checksum + ".dat";
                // The file name embeds the checksum. For example, a checksum "ab12" gives
                // protectionab12.dat.
                String whiteListFileSrcPath = whiteListFilePath + File.separator
                        + whiteListFileName;
                String whiteListFileDstPath = exportPath + File.separator + whiteListFileName;
                // Any copy failure is logged and fails the step.
                if (!Utility.copyFile(whiteListFileSrcPath, whiteListFileDstPath)) {
                    ServerLogger.log(Level.SEVERE,
                            "RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Cannot copy "
                                    + whiteListFileName  + " to export directory");
                    return false;
                }
                // add the whitelist file to the list
                if (listWhiteListFiles != null){
                    listWhiteListFiles.add(whiteListFileDstPath);
                }
            }
        }catch(Exception ex){
            ServerLogger
                    .log(Level.SEVERE,
                            "RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Exception occurs when making the whitelist files");
            return false;
        }
        //now zip up all white list files into a zip file in staging: profext.zip
        String zipFilePath = exportPath + File.separator + "profext.zip";
        ServerLogger
        .log(Level.INFO,
                "RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: zipping... " + zipFilePath);
        try {
            // All collected copies are packed into profext.zip in the export folder.
            if (!ZipUtil.addFilesToZip(-1, zipFilePath, listWhiteListFiles)) {
                ServerLogger
                        .log(Level.SEVERE,
                                "RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Failed to create profext.zip");
                return false;
            }
        } catch (Exception ex) {
            ServerLogger
                    .log(Level.SEVERE,
                            "RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Fail to zip the whitelist files");
            return false;
        }

        // delete the temporary dat files
        if (listWhiteListFiles != null) {
            // The individual dat copies are deleted once zipped, so only the packed form stays in
            // the package.
            for (int i = 0; i < listWhiteListFiles.size(); i++) {
                String file = listWhiteListFiles.get(i);
                Utility.deleteFile(file);
            }
        }
        
        //convert the whitelist .zip file to profext.dat file using MakeSfx
        String exeFilePath=zipFilePath.substring(0,zipFilePath.length()-4)+".dat";
        // The output name drops the four-character ".zip" and appends ".dat", so .../profext.zip
        // becomes .../profext.dat.
        try {
            if (!Utility.runMakeSFXForWhiteList(exeBinPath, exeFilePath, 
                    zipFilePath)) {
                ServerLogger.log(Level.SEVERE,
                        "RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Failed to create a single EXE: profext.dat");
                return false;
            }
        } catch (Exception ex) {
            ServerLogger
                    .log(Level.SEVERE,
                            "RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Fail to run MakeSFX");
            return false;
        }
        //delete zip file
        Utility.deleteFile(zipFilePath);
        
        return result;
    }//make white list file

    private String generatePacklistAndNewChecksum(String exportPath, String exeBinPath,
            String packageBuildNumber) {
        // The export folder is both source and destination of the pack list. The returned checksum
        // is used as the new package checksum.
        String newPackageChecksum = PackageUtil.generatePackList(exeBinPath, packageBuildNumber, exportPath, exportPath, true);
        if (newPackageChecksum == null) {
            ServerLogger.log(
                    Level.SEVERE,
                    "RemotePushInstallClientHandler>> preparePackage: Fail to generate the new package checksum");
        }

        // Null when generation failed; preparePackage treats that as failure.
        return newPackageChecksum;
    }

    private boolean modifySetAidFile(String exportPath, String newPackageChecksum, String packageId, String clientInstallationSettingsId, String enabledInstallationFeatures, String domainId, boolean liveUpdateServerEnabled, String appRemoverFolderPath) {

        // Rewrites setaid.ini and setup.ini in exportPath. It combines the new checksum with
        // installation options from the client installation settings, the reboot options and, for
        // TYPE_SPA packages only, the parsed installation features. A missing package, missing
        // settings, missing installation option or unparsable features returns false before any
        // ini file is touched.
        boolean result = true;

        // get softwarePackage object for getting package type and version
        ConfigManager manager = ConfigManager.getConfigManager();
        SoftwarePackage softwarePackage = null;
        try{
	        softwarePackage = manager.getSoftwarePackageObject(new GUID(packageId), null);
        }catch(ServerException se){
			ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> preparePackage: Fail to retrieve SoftwarePackage schema object");
        	return false;
        }
        if (softwarePackage == null){
            ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> preparePackage: Fail to retrieve SoftwarePackage schema object");
            return false;
        }
        boolean isSEPC = false;
        String version = softwarePackage.getPackageInfo().getVersion();
		int packageType = softwarePackage.getPackageInfo().getType();
        // Only package type TYPE_SPA needs installation features. For other types, null features
        // are passed on.
        if (packageType == PackageUtil.TYPE_SPA){
            // For other package types the features stay null and isSEPC stays false.
            isSEPC = true;
        }
            

        // get the InstallationOption object
        ClientInstallationSettings clientInstallationSettings;
        try{
	        // The settings are looked up by their id within the given domain.
	        clientInstallationSettings = manager.getClientInstallationSettingsObject(new GUID(clientInstallationSettingsId), new GUID(domainId));
        }catch(ServerException se){
			ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
        	return false;
        }
        if (clientInstallationSettings == null){
            ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
            return false;
        }
        
        InstallationOption installationOption = null;
        installationOption = clientInstallationSettings.getInstallationOption();
        if (installationOption == null){
            ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> preparePackage: Fail to retrieve InstallationOption schema object");
            return false;
        }
        
        // set keep all data on upgrade to false for SB products
        if (isSBProduct()){
        	// When isSBProduct is true, the options are forced to not keep data on upgrade and to
        	// a silent user interface.
        	installationOption.setKeepAllDataOnUpgrade(Boolean.FALSE);
        }
        
        // set silent mode in installation option
        if (isSBProduct()){
			installationOption.setUserInterfaceLevel(InstallationOption.SILENT);
		}
        
        // set competitive uninstall option
        if (isSBProduct() && competitiveUninstall){
			installationOption.setOptEnableCompetitiveUninstall(Boolean.TRUE);
		}
        
        // prepare the client installation feature object
        ClientInstallationFeatures clientInstallationFeatures = null;
        
        if (isSEPC) {
			try {
				// A parse exception is logged, and the null check below then returns false.
				clientInstallationFeatures = (ClientInstallationFeatures) AbstractSchema.readXML(enabledInstallationFeatures);
			} catch (Exception e) {
			    ServerLogger.log(
			            Level.SEVERE,
			            "RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallFeatures schema object\n"
			            + e.getLocalizedMessage());
			}
			if (clientInstallationFeatures == null) {
				ServerLogger
						.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallationFeatures schema object");
				return false;
			}
		}

		// set the reboot options into installation options
		RebootOptions rebootOpts = null;
		// Settings without reboot options fall back to PackageUtil's defaults, so a non-null value
		// is always passed on.
		rebootOpts = clientInstallationSettings.getOptRebootOptions();
		if (rebootOpts == null) {
			// load default option
			rebootOpts = PackageUtil.getDefaultRebootOptions();
		}

		// modify the setaid.ini and setup.ini with new package checksum,
		// installation options and client installation features
		if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum, installationOption, clientInstallationFeatures, isSEPC,
				exportPath, true, liveUpdateServerEnabled, rebootOpts, version, appRemoverFolderPath,
				exportPath + File.separator + ".." + File.separator + ".." + File.separator + "packages" + File.separator
						+ PackageUtil.CLEANWIPE_DIR + File.separator + PackageUtil.CLEANWIPE_ZIP)) {
			// Reached when the ini rewrite fails. The call passes a cleanup zip path that sits two
			// levels above exportPath, under packages.
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> preparePackage: Fail to modify setAid.ini");
			result = false;
		} else{
		    ServerLogger.log(Level.FINE,
					"RemotePushInstallClientHandler>> preparePackage: successfully modified setAid.ini");
		}
			

		return result;
	}// modify setaid and setup ini

	protected void setComputerTagAttributesForCommSettings(Element eleClientComputer) {
		// The comm settings client computer element names SylinkDrop.exe as its command.
		eleClientComputer.setAttribute("Command", "SylinkDrop.exe");
	}
}
