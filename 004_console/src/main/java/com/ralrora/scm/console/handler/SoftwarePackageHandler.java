/*
 * Manages client install packages from the console: imports a package file into the server's data
 * objects and registers it in the LU downloaded content array, suspends, restores and purges
 * packages through the domain recycle bin, and lists current or recycle-bin packages. It also
 * edits each group's SoftwareDeploymentPolicy, whose SoftwareDeploymentEntity items point at a
 * package through the "TargetSoftwarePackageLink" reference and at reference-counted installation
 * feature and setting objects. Further helpers download package zips and helper executables into a
 * local export cache, and parse a length-prefixed stream of group profile files. All methods are
 * static and work through the DataobjectManager singleton, editing objects in memory and then
 * writing them back, mostly with "Merge" updates.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.action.DownloadFiles;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.AutoUpgradeContentOption;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SecurityFixContentInfo;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.ClientPackageUtils;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.RecycleBinObject;
import com.ralrora.scm.console.logicobject.SecurityFixContentInfoObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.ui.client.ExportPackageWorker;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * Holds no per-instance state; the only static field that is not a constant is the message bundle
 * used to format admin event texts.
 */
public class SoftwarePackageHandler extends AbstractHandler {

	/**
	 * Selects which lists getSoftwarePackages returns: ALL gives both current and recycle-bin
	 * packages with no binary check, CURRENT gives non-suspended packages whose binary exists, and
	 * RECYCLEBIN gives recycle-bin packages whose binary exists.
	 */
	public static final int RETRIEVAL_MODE_ALL = 0;
	public static final int RETRIEVAL_MODE_CURRENT = 1;
	public static final int RETRIEVAL_MODE_RECYCLEBIN = 2;
	
	/**
	 * Result codes of the download and unzip helpers (unzipPackage, downloadPackage,
	 * getFileByChecksum, getAppRemoverZip, getSylinkDrop). Success is 1, not 0, so callers must
	 * compare with SUCCESSFUL rather than test for zero.
	 */
	public static final int SUCCESSFUL = 1;
	public static final int INVALID_CHECKSUM = 2;
	public static final int FAIL_CREATE_PACKAGE = 3;
	public static final int PACKAGE_NONRELEASED=5;
	public static final int SEPM_INTERNAL_ERROR=6;
	public static final int CONNECTION_FAILED=7;
	public static final int PACKAGE_UNZIP_FAILED=8;
	public static final int PACKAGE_CANCELLED=9;

	/**
	 * Keys of the Hashtable returned by getSoftwarePackageAndDeploymentEntityByPackageType: one
	 * maps to the matching SoftwarePackage, the other to its deployment entity.
	 */
	public static final String KEY_NAME_PACKAGE = "PACKAGE";
	public static final String KEY_NAME_ENTITY = "ENTITY";

	/**
	 * Bundle that supplies the message patterns for admin events, such as the package deleted and
	 * package imported texts, which are filled in with MessageFormat.
	 */
	private static MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.admin.dlg.admindialog");

	/**
	 * Extracts a zip into destFolder and reports the outcome as a result code. An existing
	 * destination, whether a plain file or a directory, is removed and created again as an empty
	 * directory, so no old content is mixed in. When the destination is absent, no folder is made
	 * here before ZipUtil.unzipFile runs. SUCCESSFUL comes back only when unzipFile returns true;
	 * a false return and any exception both give PACKAGE_UNZIP_FAILED, so the caller never sees
	 * the exception.
	 */
	public static int unzipPackage(String zipFile, String destFolder)
	{
		// Delete the folder if exists
		File folder=new File(destFolder);
		if (folder.exists())
		{
			if (folder.isFile())
			{
				// A plain file with the destination's name is deleted, and the mkdirs below puts a
				// directory in its place.
				Utility.delete(folder);
			}
			else
			{
				Utility.deleteDir(destFolder);
			}
			// Create a new folder
			if (!folder.mkdirs())
				return PACKAGE_UNZIP_FAILED;
		}
		try
		{
			if (ZipUtil.unzipFile(zipFile, destFolder))
				return SUCCESSFUL;
			return PACKAGE_UNZIP_FAILED;
		}
		catch (Exception e)
		{
			return PACKAGE_UNZIP_FAILED;
		}
	}
	/**
	 * Purges a package from the recycle bin for good. It detaches the first SuspendedItem whose
	 * reference targets the package id, together with that reference, saves the domain through
	 * recycleBinUpdated and logs an admin event. The SoftwarePackage object and its binary are not
	 * touched here. It does nothing when the package is null, the domain has no object pool, the
	 * bin is empty or no item matches.
	 */
	public static void delPackage(RecycleBinObject pobj) throws ConsoleException {
		SoftwarePackage sp = pobj.getSoftwarePackage();
		if (sp == null)
			return;

		RecycleBin rb = getRecycleBin();
		if (rb == null)
			return;

		int len = rb.getSuspendedItemCount();
		if (len == 0)
			return;

		for (int i = 0; i < len; i++) {
			SuspendedItem item = rb.getSuspendedItem(i);
			ObjReference obj = item.getObjReference();

			// Matching is by target id alone; the target type is not checked here, unlike
			// movePackage.
			if (!obj.getTargetId().equals(sp.getId()))
				continue;

			// The reference is detached from its parent and the item from the bin; the break right
			// after means the indexed loop never carries on over a list that has just shrunk.
			obj.getParent().removeChild(obj);
			item.getParent().removeChild(item);
			recycleBinUpdated();
			ConsoleLogger.logAdminEvent(12290);
			break;
		}
	}

	/**
	 * Soft-deletes a current package. It reloads the package by id, sets OptSuspended to true and
	 * merges it, which is what makes getSoftwarePackages leave it out of the current list. It then
	 * follows the package's "PackageFileLink" reference to its PhysicalFile, and that file's own
	 * reference to the stored binary id, and deletes the binary unless the package is a security
	 * fix package. The admin event is only logged when the PhysicalFile is found.
	 */
	@SuppressWarnings("null")
	public static void delPackage(CurrentPackageObject cobj) throws ConsoleException {
		// Begin to chech the package status
		ConsoleLogger.log("SoftwarePackageHandler>> delPackage: Begin...");
		TimeCounter counter = new TimeCounter();
		counter.start();

		ArrayList<DataobjectManager.UpdateObjectEntry> listObjs = new ArrayList<DataobjectManager.UpdateObjectEntry>();
		SoftwarePackage sp = cobj.getSoftwarePackage();
		if (sp == null)
			return;
		// Reloads the package from the data manager so that the suspended flag is set and merged
		// on the stored state rather than on the caller's copy; a package that is no longer stored
		// ends the method with no change.
		sp = DataobjectManager.getInstance().getSoftwarePackage(sp.getId());
		if (sp == null)
			return;

		DataobjectManager data = DataobjectManager.getInstance();

		// set the Suspened option to true
		sp.setOptSuspended(Boolean.TRUE);
		listObjs.add(new DataobjectManager.UpdateObjectEntry(sp, 0));
		// To update the package object into the server.
		data.updateObject("Merge", listObjs);

		// Next, remove the package binary file

		// 1. retrieve the Binary file
		// Find out the Binary file ( PhysicalFile ID)
		String packagePhysicalFileId = null;
		PackageInfo pi = sp.getPackageInfo();
		// Takes the first reference of type "PhysicalFile" named "PackageFileLink", the same link
		// addPackage writes and isBinaryFileExists follows; when there is none the id stays null.
		for (int i = 0; i < pi.getObjReferenceCount(); i++) {
			ObjReference obj = pi.getObjReference(i);
			if (obj.getTargetType().equals("PhysicalFile")
					&& obj.getName().equals("PackageFileLink")) {
				packagePhysicalFileId = obj.getTargetId();
				break;
			}
		}
		ConsoleLogger.log("SoftwarePackageHandler>> delPackage: packagePhysicalFileId: " + packagePhysicalFileId);
		TopLevelObject binaryFileObj = DataobjectManager.getInstance()
				.getObjectByGUID("PhysicalFile", packagePhysicalFileId);
		PhysicalFile packagePhysicalFile = (PhysicalFile) binaryFileObj;
		// A missing PhysicalFile ends the method here, after the suspension has already been
		// saved, so the binary is kept and no admin event is logged.
		if (packagePhysicalFile == null)
			return;

		// Find out the executable physical file( physicalfile stream id)
		// first,
		// to get the actually Zip file id in the file stream orign element
		String idPackageBinary = packagePhysicalFile.getObjReference()
				.getTargetId();
		ConsoleLogger.log("SoftwarePackageHandler>> delPackage: idPackageBinary: " + idPackageBinary);

		// For a security fix package the binary is not deleted here; the log line states that a
		// later package task cleans its contents.
		if (Boolean.TRUE.equals(sp.getPackageInfo().getOptSecurityFixPackage()))
		{
			ConsoleLogger.log("SoftwarePackageHandler>> delPackage Security Fix Package! All contents will be cleanned later by PackageTask!");
		}
		else
		{
			GUIManager.deleteFile(idPackageBinary);
		}

		// The deleted package's name fills the first placeholder of the bundle pattern before the
		// event is logged.
		String msg = res.getString("SoftwarePackageHandler.PackageDeleted");
		Object obj[] = { sp.getName() };
		msg = MessageFormat.format(msg, obj);
		ConsoleLogger.logAdminEvent(12290, msg);
		// Performance check
		ConsoleLogger.log("SoftwarePackageHandler>> delPackage: Done! elapsed time=" + counter.getDuration() + " (" + (counter.getDuration()/1000) + "s)");
	}

	/**
	 * Interactive overload: isAutomation is false, so a duplicate package shows an error dialog
	 * and returns false instead of throwing.
	 */
	public static boolean addPackage(CurrentPackageObject currentPackage, String physicalFileName) throws ConsoleException {
		return addPackage(currentPackage, physicalFileName, false);
	}
	
	/**
	 * 
	 * @param pobj
	 * @param physicalFileName
	 * @param isAutomation -- see if add package is called by automation 
	 * @throws ConsoleException
	 */
	public static boolean addPackage(CurrentPackageObject pobj, String physicalFileName, boolean isAutomation)  throws ConsoleException {
		// Import flow: reject duplicates found by isPackageExisted; for Windows packages that have
		// a security fix LU registration with a client registration, hand the file to the server's
		// LU content processing and return early; otherwise upload the binary as a PhysicalFile,
		// link it from PackageInfo, set sizes and times, make ids deterministic, record the
		// package in the LU downloaded content array (creating the pool and array when missing),
		// replace any stored object with the same id and re-read the saved package into pobj.
		ConsoleLogger.log("SoftwarePackageHandler>> addPackage: Begin...");
		SoftwarePackage sp = pobj.getSoftwarePackage();
		DataobjectManager data = DataobjectManager.getInstance();
		if (sp == null)
			return false;

		// check for an existing package before importing
		if (isPackageExisted(sp)) {
			// check if the new imported is same to existing
			if (isAutomation == true)
				throw new ConsoleException("Package is already existed!");
			// Only interactive callers reach this modal dialog; automation callers got a
			// ConsoleException above, so no dialog can block them. Both outcomes leave the server
			// unchanged.
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.packageExists"),
							MessageResources
									.getInstance()
									.getString("com.ralrora.scm.console.ui.client.client",
									"CreateNewPackageWorker.error"),
							JOptionPane.OK_OPTION);
			return false;
		}
		
		// Set only after the upload succeeds, so the finally block clears the server temp package
		// folder only when something was put there. A cleanup failure is only logged, so it
		// neither hides the original exception nor turns a success into a failure.
		boolean serverTempDirCleanUpRequired = false;

		try
		{
			// For Win only, a Security Fix Package is processed as LU content on the server
			if (pobj.getPackagePlatformString().equals("WIN32BIT") || pobj.getPackagePlatformString().equals("WIN64BIT"))
			{
				// A Windows package must carry PackageLuInfo, or the import stops with an
				// exception. When no security fix registration with a client registration exists
				// for its platform, server version and language, the code falls through to the
				// regular import below.
				ConsoleLogger.log("CreateNewPackageWorker>> doAddPackage>> Win Package: " + pobj.toString());
				PackageLuInfo luInfo =pobj.getSoftwarePackage().getPackageInfo().getOptPackageLuInfo();
				if (luInfo == null)
				{
					throw new ConsoleException("CreateNewPackageWorker>> doAddPackage>> Win Package: Security Fix: missing PackageLuInfo");
				}
				
				// The security fix LU registration is looked up by platform string, server version
				// and server language taken from the package's LU info.
				LuRegistration luSFReg = LuUtility.getSFContentLuRegistration(pobj.getPackagePlatformString(), luInfo.getServerVersion(), luInfo.getServerLanguage());
				if (luSFReg != null && luSFReg.getOptLuClientRegistration() != null)
				{
					ClientPackageUtils.SetAidIni setAidIni = new ClientPackageUtils.SetAidIni(physicalFileName);
					ClientPackageUtils.SetupIni setupIni = new ClientPackageUtils.SetupIni(physicalFileName);

					// Upload the package to the server temp folder
					ConsoleLogger.log("CreateNewPackageWorker>> doAddPackage: Security Fix: uploading package to server...");
					// The file is uploaded under its base name, and the path passed to
					// processLUContent is built from the same name: for "C:\pkgs\setup.zip" the
					// server is told to read TEMP_PACKAGE_RELATIVE_PATH + separator +
					// "setup.zip.decompress".
					GUIManager.uploadBinaryFileToDir(physicalFileName, Paths.get(physicalFileName).toFile().getName(), null, true);
					serverTempDirCleanUpRequired = true;
					
					// Add the decompress path before calling processLUContent
					ConsoleLogger.log("CreateNewPackageWorker>> doAddPackage: Security Fix: sending process LU content request...");
					GUIManager.processLUContent(ConstantValue.TEMP_PACKAGE_RELATIVE_PATH + File.separator + Paths.get(physicalFileName).toFile().getName() + ".decompress",
							luSFReg.getLuServerRegistration().getMoniker(), luSFReg.getOptLuClientRegistration().getMoniker(), luInfo.getSequenceNumber(), luInfo.getOptSequenceTag(),
							luSFReg.getLuServerRegistration().getProduct(), luSFReg.getLuServerRegistration().getVersion(), luSFReg.getLuServerRegistration().getLanguage(), 
							pobj.getPackageName(), pobj.getDescription());
					
					// The server creates the package itself, so the console finds it afterwards by
					// matching LU content against the server moniker, product, version and
					// language read from the file's SetAidIni; no match is an error rather than a
					// silent success.
					SoftwarePackage pkgSaved = getSecurityFixSoftwarePackageByPVL(setAidIni);
					
					if (pkgSaved != null)
					{
						pobj.setSoftwarePackage(pkgSaved);
					}
					else
					{
						throw new ConsoleException("Cannot find the new updated Security Fix package!");
					}
					String msg = res.getString("SoftwarePackageHandler.NewPackageWithBuildNumberImported");
					Object obj[] = { pkgSaved.getName(), setupIni.getProductVersion() };
					msg = MessageFormat.format(msg, obj);
					// The event text carries the saved package name and the product version read
					// from the file's SetupIni.
					ConsoleLogger.logAdminEvent(12289, msg);
					return true;
				}
			}
		}
		catch (RuntimeException exc)
		{
			// Runtime exceptions pass through unchanged, while checked ones from the ini readers
			// and uploads are wrapped in ConsoleException so the method's declared exception type
			// holds.
			throw exc;
		}
		catch (Exception exc)
		{
			throw new ConsoleException(exc);
		}
		finally
		{
			if (serverTempDirCleanUpRequired)
			{
				try
				{
					GUIManager.cleanUpTempPackageFolderCDW();					
				}
				catch (ConsoleException ex)
				{
					ConsoleLogger.log("CreateNewPackageWorker>> doAddPackage: Security Fix: Failed to clean up server temp packageg folder");					
				}
			}
		}		

		// new binary file ID
		String newBinaryFileID = Utility.generateBinaryFileID(sp);
		// need to clear the directory
		GUIManager.deleteSoftwarePackageBeforeAdd(newBinaryFileID);

		// Begin to add a new package
		// First, add the physicalFile

		TimeCounter counter = new TimeCounter();
		counter.start();
		
		// Create the physical file
		String binaryFileID = Utility.generateBinaryFileID(sp);
		// Uploads the local file under the binary id generated from the package and stores a
		// PhysicalFile for it with file type "ClientPackageFile"; delPackage and
		// isBinaryFileExists later reach the binary through this object.
		PhysicalFile physicalFile = addPhysicalFile(pobj.getPackageName(),
				physicalFileName, binaryFileID, "ClientPackageFile" );

		// next, update the sp
		// add the time and binary file reference
		sp.setCreationTime(TimeUtil.getServerTime());

		// The type "PhysicalFile" and the name "PackageFileLink" must stay as they are, because
		// delPackage and isBinaryFileExists find the package binary by exactly this pair.
		ObjReference objFile = new ObjReference();
		objFile.setTargetId(physicalFile.getId());
		objFile.setTargetType("PhysicalFile");
		objFile.setOptDescription("PhysicalFile");
		objFile.setOptEnable(Boolean.TRUE);
		objFile.setName("PackageFileLink");

		// Creation and last modified time of PackageInfo both take the package's creation time, so
		// a freshly imported package starts out unmodified.
		PackageInfo _pi = sp.getPackageInfo();
		_pi.addObjReference(objFile);
		_pi.setCreationTime(sp.getCreationTime());
		_pi.setLastModifiedTime(sp.getCreationTime());
		// set the size (handle non-Win and Win platforms separately)
		String platformType = _pi.getOptPlatformType();
		// Non-Windows packages take the uploaded file's stored size; Windows packages get their
		// size from PackageUtil reading the local file. A null platform type counts as
		// non-Windows.
		if (!"WIN32BIT".equals(platformType) && !"WIN64BIT".equals(platformType)){
			_pi.setSize(physicalFile.getFileSize());
		} else {
			PackageUtil.setPackageSizeToPackageInfo(_pi, physicalFileName);
		}

		// If package has server list information onto it (created by administrator)
		if ( pobj.getImportServerList() != null)
		{
			// A server list chosen for the import becomes a CommunicationOption that refers to
			// that list's id.
			String serverListId = pobj.getImportServerList().getId();
			CommunicationOption communicationOption = SoftwarePackageObject.newCommunicationOption(serverListId);
			sp.setOptCommunicationOption(communicationOption);
		}
		// reset software package id using its fileblob id
		DeterministicIdWasher.resetSoftwarePackageIDs(sp);
		
		// maintain a lu registration with the newly added package;
		// during this process, we need to get the current download
		// content|package object
		boolean rootChanged = false;
		// Runs after the package ids were reset, so the sp.getId() used for the LU content link
		// below is the final id. rootChanged records whether the global pool or content pool had
		// to be created, so the config root is only saved when it actually changed.
		SemConfigRoot configRoot = data.getSemConfigRoot();
		GlobalObjectPool globalObjPool = configRoot.getOptGlobalObjectPool();
		// The global object pool is created on first use and attached to the config root.
		if (globalObjPool == null) {
			globalObjPool = new GlobalObjectPool();
			configRoot.setOptGlobalObjectPool(globalObjPool);
			rootChanged = true;
		}
		LuDownloadedContentPool downloadedCntPool = globalObjPool
				.getOptLuDownloadedContentPool();
		LuDownloadedContentArray luContentArray = null;
		ObjReference cntArrayObj;
		// First import on this server: a new content pool and array are made. The array id is a
		// hash of a fixed string, so it comes out the same on each run, and the array returned by
		// addLuDownloadedContentArray replaces the local one before the pool's reference is
		// pointed at it.
		if (downloadedCntPool == null) {
			downloadedCntPool = new LuDownloadedContentPool();
			globalObjPool.setOptLuDownloadedContentPool(downloadedCntPool);

			luContentArray = new LuDownloadedContentArray();
			String luContentArrayID = Utility
					.calculateHash("B655E64D0A320801000000E164041B79luArray");
			luContentArray.setId(luContentArrayID);
			luContentArray.setName("LuDownloadedContentArray");
			
			luContentArray = data.addLuDownloadedContentArray(luContentArray);
			cntArrayObj = new ObjReference();
			cntArrayObj.setName(luContentArray.getName());
			cntArrayObj.setTargetId(luContentArrayID);
			cntArrayObj.setTargetType(luContentArray.getObjectTypeName());
			downloadedCntPool.setObjReference(cntArrayObj);
			rootChanged = true;
		} else {
			// The existing pool holds a single reference to the content array; if that array can
			// no longer be loaded the import fails with OBJECT_NOT_FOUND before anything else is
			// written.
			ObjReference objRef = downloadedCntPool.getObjReference();
			String cntArrayId = objRef.getTargetId();
			luContentArray = data.getLuDownloadedContentArray(cntArrayId);
			if (luContentArray == null) {
				throw new ConsoleException(ErrorCode.OBJECT_NOT_FOUND, 54);
			}
		}
		// finally add the package to the LU content array
		DataobjectManager dataMgr = DataobjectManager.getInstance();
		// Removes any earlier content entries for the same package id first, so importing again
		// replaces the entry rather than adding a second one.
		removePackageFromLuArray(luContentArray, sp.getId());
		LuPackageContent pkgContent = new LuPackageContent();
		// Add the package link to the content
		ObjReference spRef = new ObjReference();
		spRef.setTargetId(sp.getId());
		spRef.setTargetType("SoftwarePackage");
		spRef.setOptDescription("SoftwarePackage");
		spRef.setOptEnable(Boolean.TRUE);
		spRef.setName("SoftwarePackageLink");
		pkgContent.setObjReference(spRef);
		PackageLuInfo luInfo = _pi.getOptPackageLuInfo();
		// Every package needs PackageLuInfo to be listed as LU content; without it the import
		// stops here, after the binary upload and PhysicalFile creation have already happened.
		if (luInfo == null) {
			throw new ConsoleException(-535298048, 146);
		}
		// The LU fields are copied onto the content entry so isPackageExisted and
		// getSecurityFixSoftwarePackageByPVL can compare moniker, product, version and language
		// without loading the package.
		pkgContent.setOptClientMoniker(luInfo.getClientMoniker());
		pkgContent.setServerMoniker(luInfo.getServerMoniker());
		pkgContent.setSequenceNum(luInfo.getSequenceNumber());
		pkgContent.setOptSequenceTag(luInfo.getOptSequenceTag());
		pkgContent.setServerVersion(luInfo.getServerVersion());
		pkgContent.setServerProduct(luInfo.getServerProduct());
		pkgContent.setServerLanguage(luInfo.getServerLanguage());

		// reset lucontent id
		DeterministicIdWasher.resetConsistantIDs(pkgContent, luInfo.getClientMoniker()+luInfo.getSequenceNumber());
		
		// The content id was derived just before from client moniker plus sequence number, for
		// example moniker "M" and sequence "120" give the seed "M120". The array is saved first;
		// the config root is merged only when a pool or array was created above.
		luContentArray.addLuPackageContent(pkgContent);
		dataMgr.updateLuDownloadedContentArray(
				"Merge", luContentArray);
		if (rootChanged) {
			dataMgr.updateSemConfigRoot(
					"Merge", configRoot);
		}

		// Any stored object with the same type and id is deleted so the add below writes a fresh
		// copy; the package is then re-read so pobj holds the server's saved version.
		deleteObjectBeforeAdd(sp);

		dataMgr.addObject(sp, true , true);
		// retrieve the added package from the server
		sp = retrieveSoftwarePackage(sp.getId());
		pobj.setSoftwarePackage(sp);

		String msg = res.getString("SoftwarePackageHandler.NewPackageImported");
		Object obj[] = { sp.getName() };
		msg = MessageFormat.format(msg, obj);
		ConsoleLogger.logAdminEvent(12289, msg);

		// Performance check
		counter.stop();
		ConsoleLogger.log("SoftwarePackageHandler>> addPackage: Done! elapsed time=" + counter.getDuration() + " (" + (counter.getDuration()/1000) + "s)");
		
		return true;
	}

	/**
	 * Overload for client package files: isWhiteList is false.
	 */
	public static PhysicalFile addPhysicalFile(String name,
			String physicalFileName, String physicalFileBinaryDataId,
			String fileType)  throws ConsoleException  {
		return addPhysicalFile(name, physicalFileName, physicalFileBinaryDataId, fileType, false);
	}
	
	/**
	 * Stores a file in two steps: GUIManager.addFile uploads the bytes under
	 * physicalFileBinaryDataId and returns their checksum, then a PhysicalFile object pointing at
	 * that binary id is built and saved. Note the argument order passed to createSemPhysicalFile:
	 * the stored name becomes "WhiteListFile" or "ClientPackageFile" by isWhiteList, and the
	 * caller's name argument goes into the description; fileType only reaches the upload call.
	 */
	public static PhysicalFile addPhysicalFile(String name,
			String physicalFileName, String physicalFileBinaryDataId,
			String fileType, boolean isWhiteList) throws ConsoleException {
		ConsoleLogger.log("SoftwarePackageHandler>> addPhysicalFile: Begin...");
		// New physical file ID
		TimeCounter counter = new TimeCounter();
		// The PhysicalFile id is the hash of the binary id plus "PhysicalFile", for example "abc"
		// hashes "abcPhysicalFile"; DeterministicIdWasher resets it again before the object is
		// saved.
		String physicalFileId = Utility.calculateHash(physicalFileBinaryDataId+"PhysicalFile");

		// Add the package physical file data
		counter.start();
		ConsoleLogger.log("\tBegin to add PhysicalFile Data (remote): "
				+ physicalFileBinaryDataId + ", " + physicalFileName);
		String checksum = GUIManager.addFile(physicalFileBinaryDataId,
				physicalFileName, fileType);
		counter.stop();

		PhysicalFile pf = createSemPhysicalFile(physicalFileId,
				physicalFileBinaryDataId, physicalFileName, isWhiteList?"WhiteListFile":"ClientPackageFile", name, checksum);
		DataobjectManager data = DataobjectManager.getInstance();

		// Print the performance result
		ConsoleLogger.log("\tDone with adding PhysicalFile Data (remote): id="
				+ physicalFileBinaryDataId + ", name=" + pf.getName()
				+ ", elapsed time=" + counter.toString());

		// reset physicalfile id using its fileblob id
		DeterministicIdWasher.resetPhysicalFileIDs(pf);

		// Add the PhysicalFile XML
		counter.start();
		ConsoleLogger.log("\tBegin to add PhysicalFile XML (remote): "
				+ pf.getId() + ", " + pf.getName());
		// Replaces any stored PhysicalFile with the same id, so a repeated upload of the same
		// binary overwrites rather than clashes.
		deleteObjectBeforeAdd(pf);
		data.addObject(pf, !isWhiteList, true);
		counter.stop();
		// Print the performance result
		ConsoleLogger.log("\tDone with adding PhysicalFile XML (remote): id="
				+ pf.getId() + ", name=" + pf.getName() + ", elapsed time="
				+ counter.toString());
		ConsoleLogger.log("SoftwarePackageHandler>> addPhysicalFile: Done!");
		return pf;
	}

	/**
	 * Saves edits made to a package: stamps PackageInfo's last modified time with the server time
	 * and merges the whole package. A wrapper without a package does nothing.
	 */
	public static void updatePackage(CurrentPackageObject pobj) throws ConsoleException {
		SoftwarePackage sp = pobj.getSoftwarePackage();
		if (sp == null)
			return;

		sp.getPackageInfo().setLastModifiedTime(TimeUtil.getServerTime());
		DataobjectManager data = DataobjectManager.getInstance();
		data.updateObject("Merge", sp);
	}

	/**
	 * Removes an entity from the group's deployment policy and saves the policy; a group without a
	 * policy or a null entity leaves everything as it was.
	 */
	public static void deleteSoftwareDeploymentEntity(GroupObject group,
			SoftwareDeploymentEntity entity) throws ConsoleException {
		if (entity == null)
			return;

		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(group);
		if (policy == null)
			return;

		deleteSoftwareDeploymentEntity(policy, entity);
	}

	/**
	 * Same removal as the WithoutSave variant, followed by a merge of the policy so the change
	 * reaches the server.
	 */
	public static void deleteSoftwareDeploymentEntity(
			SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws ConsoleException {
		deleteSoftwareDeploymentEntityWithoutSave(policy, entity);
        DataobjectManager.getInstance().updateObject("Merge", policy);
	}
	
	/**
	 * Removes an entity and releases what it referenced, without saving the policy. The policy's
	 * own instance with the same getI() is removed, so a copy passed by the caller still works;
	 * with no match the passed object itself is removed. The linked feature and setting objects
	 * have their reference counts lowered and saved at once unless they are system objects, even
	 * though the policy save is left to the caller.
	 */
	public static void deleteSoftwareDeploymentEntityWithoutSave(
			SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws ConsoleException {
		if (entity == null || policy == null)
			return;

		Vector<SoftwareDeploymentEntity> entities = policy.getSoftwareDeploymentEntity();
		for (int i = 0; i < entities.size(); i++) {
			SoftwareDeploymentEntity currentEntity = entities.get(i);
			if (currentEntity.getI().equals(entity.getI())) {
				entity = currentEntity;
				break;
			}
		}

		policy.removeSoftwareDeploymentEntity(entity);

		// remove the old client installation featrue referrence
		ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");
		// Only a reference of type "ClientInstallationFeatures" releases a feature object; an
		// entity without one skips this step.
		if (objCIFRef != null) {
			DataobjectManager manager = DataobjectManager.getInstance();
			ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(manager.getClientInstallationFeatures(objCIFRef.getTargetId()));
			// The client installation feature object in the schema object pool is not deletable
			if (!sOldObject.isSystemObject()) {
				sOldObject.decRefCount();
				manager.updateClientInstallationFeatures("Merge", sOldObject.getClientInstallationFeatures());
			}
		}
		// remove the old client installation setting referrence
		ObjReference objCIRef = entity.getObjReferenceByType("ClientInstallationSettings");
		// The installation settings reference is found by type alone, whatever its link name, and
		// handled the same way as the features above.
		if (objCIRef != null) {
			DataobjectManager manager = DataobjectManager.getInstance();
			ClientInstallationSettingObject sOldInstallSettingObject = new ClientInstallationSettingObject(manager.getClientInstallationSettings(objCIRef.getTargetId()));
			// The client curren installation setting in the schema object pool is not deletable
			if (!sOldInstallSettingObject.isSystemObject()) {
				sOldInstallSettingObject.decRefCount();
				manager.updateClientInstallationSettings("Merge", sOldInstallSettingObject.getClientInstallationSettings());
			}				
		}
	}	

	/**
	 * Removes, and saves, the first entity of the group's policy whose "TargetSoftwarePackageLink"
	 * points at packageId; a null or empty id does nothing.
	 */
	public static void deleteSoftwareDeploymentEntity(GroupObject group,
			String packageId) throws ConsoleException {
		if (packageId == null || packageId.length() < 1)
			return;

		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(group);
		if (policy == null)
			return;

		int entityCount = policy.getSoftwareDeploymentEntityCount();
		if (entityCount < 1)
			return;
		
		// Only the first matching entity is removed; the break also keeps the loop from running on
		// with a stale count after the removal.
		for (int i = 0; i < entityCount; i++) {
			SoftwareDeploymentEntity entity = policy
					.getSoftwareDeploymentEntity(i);
			if (entity == null)
				continue;

			ObjReference or = entity.getObjReferenceByTypeAndName(
					"SoftwarePackage", "TargetSoftwarePackageLink");
			if (or.getTargetId().equals(packageId)) {
				deleteSoftwareDeploymentEntity(policy, entity);
				break;
			}
		}		
	}

	/**
	 * Collects the full paths of those groups whose force-deployed entity targets a package other
	 * than packageId but with the same platform and language. Language null matches only a package
	 * with no language; otherwise the strings must be equal. Example: language "en_us" against an
	 * existing forced "en_us" package on the same platform adds the group; null against "fr" does
	 * not. A null list returns null.
	 */
	public static ArrayList<String> retrieveGroupsWithForceDeployment(
			ArrayList<String> listGroupIds, String packageId, String platform, String language) throws ConsoleException {
		if (listGroupIds == null)
			return null;

		ArrayList<String> listGroupObjs = new ArrayList<String>(
				listGroupIds.size());
		for (int i = 0; i < listGroupIds.size(); i++) {
			GroupObject groupObj = GroupHandler.getGroupById(listGroupIds.get(i));
			SoftwareDeploymentEntity entity = retrieveSoftwareDeploymentEntityWithFroceDeployment(groupObj);
			if (entity != null) {
				ObjReference or = entity.getObjReferenceByTypeAndName(
						"SoftwarePackage", "TargetSoftwarePackageLink");
				String currentPackageId = or.getTargetId();
				
				if (packageId == null || !packageId.equals(currentPackageId)) {
					// The cache fallback lets a package that exists only in the site replication
					// cache still be compared.
					SoftwarePackage softwarePackage = getSoftwarePackage(currentPackageId, true);
					PackageInfo packageInfo = softwarePackage.getPackageInfo();
					String currentPlatform = packageInfo.getOptPlatformType();
					if (currentPlatform == null) {
						currentPlatform = packageInfo.getDefPlatformType();
					}

					String currentLanguage = packageInfo.getOptLanuage();
					if (currentPlatform.equals(platform) && (language == null || language.equals(currentLanguage)) && 
						(language != null || currentLanguage == null)) {
						listGroupObjs.add(GroupHandler.getGroupFullPath(groupObj));
					}			
				}
			}
		}

		return listGroupObjs;
	}

	/**
	 * Group overload: resolves the group's deployment policy, or returns null when it has none.
	 */
	public static SoftwareDeploymentEntity retrieveSoftwareDeploymentEntityWithFroceDeployment(GroupObject groupObj) throws ConsoleException
	{
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObj);
		if (policy == null)
			return null;
		
		return retrieveSoftwareDeploymentEntityWithFroceDeployment(policy);
	}
	
	/**
	 * Returns the first entity whose OptForceDeployment is explicitly true. Unlike
	 * addSoftwareDeploymentPolicy, the default value is not consulted, so an entity with the
	 * option unset is not treated as forced.
	 */
	public static SoftwareDeploymentEntity retrieveSoftwareDeploymentEntityWithFroceDeployment(
			SoftwareDeploymentPolicy policy)
	{
		if (policy == null)
			return null;

		int entityCount = policy.getSoftwareDeploymentEntityCount();
		if (entityCount < 1)
			return null;
		
		for (int i = 0; i < entityCount; i++) {
			SoftwareDeploymentEntity entity = policy
					.getSoftwareDeploymentEntity(i);
			if (entity == null)
				continue;
			
			if(entity.getOptForceDeployment() != null && entity.getOptForceDeployment()) {
				return entity;
			}
		}		
		
		return null;
	}
	
	/**
	 * Group overload of the search below; returns null when the group has no deployment policy.
	 */
	public static SoftwareDeploymentEntity retrieveSoftwareDeploymentEntityWithAutoUpgradeToEnglisg(GroupObject groupObj) throws ConsoleException
	{
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObj);
		if (policy == null)
			return null;
		
		return retrieveSoftwareDeploymentEntityWithAutoUpgradeToEnglish(policy);
	}
	
        /**
         * Returns the first entity whose OptAutoUpgradeToEnglish is explicitly true; an unset
         * option counts as false here.
         */
        public static SoftwareDeploymentEntity retrieveSoftwareDeploymentEntityWithAutoUpgradeToEnglish(
                         SoftwareDeploymentPolicy policy)
         {
                 if (policy == null)
                         return null;

                 int entityCount = policy.getSoftwareDeploymentEntityCount();
                 if (entityCount < 1)
                         return null;
                 
                 for (int i = 0; i < entityCount; i++) {
                         SoftwareDeploymentEntity entity = policy
                                        .getSoftwareDeploymentEntity(i);
                         if (entity == null)
                                 continue;
                         
                         if(entity.getOptAutoUpgradeToEnglish() != null && entity.getOptAutoUpgradeToEnglish()) {
                                 return entity;
                         }
                 }               
                 
                 return null;
         }	
	
	/**
	 * Removes every content entry that links to the package id, together with the ObsoleteItem
	 * keyed by that entry's getI(). The loop runs from the last index down, so removing entry i
	 * never shifts the entries still to be visited. Nothing is saved here; the caller must update
	 * the array.
	 */
	public static void removePackageFromLuArray(
			LuDownloadedContentArray luContentArray, String softwarePackageId) throws ConsoleException {
		if (softwarePackageId == null || luContentArray == null)
			return;

		int pkgCount = luContentArray.getLuPackageContentCount();
		for (int i = pkgCount - 1; i >= 0; i--) {
			LuPackageContent pkgContent = luContentArray.getLuPackageContent(i);

			if (pkgContent == null)
				continue;
			ObjReference obj = pkgContent.getObjReference();

			if (obj == null)
				continue;

			if (obj.getTargetId().equals(softwarePackageId)) {
				luContentArray.removeLuPackageContent(pkgContent);

				// Also remove the Sequence Number record
				luContentArray.removeObsoleteItem(new ObsoleteItem(pkgContent
						.getI()));
			}
		}
	}

	/**
	 * Restores a package from the recycle bin: the matching SuspendedItem is detached, and the
	 * very same reference is moved into the domain's SoftwarePackagePool, which is created when
	 * missing. The domain is then saved with the "Ask" update. Returns false when the package,
	 * object pool, bin or matching item is missing, and true after the save.
	 */
	public static boolean movePackage(RecycleBinObject pobj) throws ConsoleException {
		SoftwarePackage sp = pobj.getSoftwarePackage();
		if (sp == null)
			return false;

		DataobjectManager data = DataobjectManager.getInstance();

		SemDomain domain = (SemDomain) data.getObjectByGUID(
				"SemDomain", Manager.getCurrentDomainId());
		ObjectPool pool = domain.getObjectPool();
		if (pool == null)
			return false;

		RecycleBin rb = getRecycleBin();
		if (rb == null)
			return false;

		int len = rb.getSuspendedItemCount();
		if (len == 0)
			return false;

		ObjReference removeObj = null;
		for (int i = 0; i < len; i++) {
			SuspendedItem item = rb.getSuspendedItem(i);
			ObjReference obj = item.getObjReference();
			if (obj.getTargetType().equals("SoftwarePackage")
					&& obj.getTargetId().equals(sp.getId())) {
				// The reference is detached from its old parent before it is re-added as a child
				// of the package pool below.
				obj.getParent().removeChild(obj);
				item.getParent().removeChild(item);
				removeObj = obj;
				break;
			}
		}
		if (removeObj == null)
			return false;

		SoftwarePackagePool spPool = pool.getOptSoftwarePackagePool();
		if (spPool == null) {
			spPool = new SoftwarePackagePool();
			pool.setOptSoftwarePackagePool(spPool);
		}
		spPool.addObjReference(removeObj);
		data.updateObject(
				"Ask", domain);

		ConsoleLogger.logAdminEvent(12293);

		return true;
	}

	/**
	 * Fetches the default server lists once and shares them across all groups, rather than letting
	 * each group check fetch them again.
	 */
	public static ArrayList<String> retrieveEmptyDefaultServerListGroups(ArrayList<GroupObject> listGroupObjs)
			throws ConsoleException {
		ArrayList<SemServerList> listDefaultServerLists = getAllDefaultServerLists();
		return retrieveEmptyDefaultServerListGroups(listGroupObjs, listDefaultServerLists);
	}

	/**
	 * Follows group policy, then communication settings, then server list object to the
	 * SemServerList; null is returned and logged when the server list object holds none.
	 */
	public static SemServerList retrieveGroupServerList(GroupObject groupObj)
			throws ConsoleException {
		GroupPolicyObject groupPolicy = PolicyHandler.getGroupPolicyByGroup(groupObj);
		CommunicationObject co = groupPolicy.getCommunicationObject();
		ServerListObject serverListObj = co.getServerList();
		SemServerList serverList = null;
		serverList = serverListObj.getSemServerList();
		if (serverList == null) {
			ConsoleLogger.log("SoftrwarePackageHandler>> retrieveGroupServerList: Error-> failed to retrieve server list in the communication setting from group " + groupObj.getName());
			return null;
		}
		return serverList;
	}

	/**
	 * Returns the computer images applied by the group's lockdown settings, each wrapped in a
	 * WhiteListObject. Null, not an empty list, comes back when lockdown is absent or disabled,
	 * has no lockdown set, or applies no images. The enabled flag falls back to its default when
	 * the option is unset.
	 */
	public static ArrayList<WhiteListObject> retrieveWhiteListObjsFromGroup(
			GroupObject groupObj) throws ConsoleException {
		SemAgentPolicy agentPolicy = PolicyHandler.getSemAgentPolicyByGroup(groupObj);
		ComputerLockdownProtection lockdown = agentPolicy.getOptComputerLockdownProtection();
		if (lockdown == null)
			return null;

		boolean bEnable = false;
		bEnable = (lockdown.getOptEnable() == null) ? lockdown.getDefEnable() : lockdown.getOptEnable();
		if (!bEnable)
			return null;

		LockdownSet set = lockdown.getOptLockdownSet();
		if (set == null)
			return null;

		AppliedImageArray array = set.getOptAppliedImageArray();
		if (array == null || array.getAppliedImageCount() < 1)
			return null;

		ArrayList<WhiteListObject> list = new ArrayList<WhiteListObject>(array.getAppliedImageCount());
		for (int i = 0; i < array.getAppliedImageCount(); i++) {
			AppliedImage image = array.getAppliedImage(i);
			ComputerImage ci = DataobjectManager.getInstance().getComputerImage(image.getObjReference().getTargetId());
			WhiteListObject whitelist = new WhiteListObject(ci);
			list.add(whitelist);
		}
		return list;
	}

	/**
	 * Builds, but does not save, a PhysicalFile: both timestamps get the current server time, the
	 * size is read from the local file, and a "LinkToFileContent" reference of type
	 * "ExPhysicalFileStream" points at the binary id. delPackage, isBinaryFileExists and
	 * getPhysicalFileBinaryDataId follow that reference. Any failure is logged and wrapped.
	 */
	public static PhysicalFile createSemPhysicalFile(String physicalFileId,
			String physicalFileBinaryDataId, String physicalFielName,
			String name, String description, String checksume)
			throws ConsoleException {
		try {
			PhysicalFile spf = new PhysicalFile();

			spf.setId(physicalFileId);
			spf.setFileLastModifiedTime(TimeUtil.getServerTime());
			spf.setCreationTime(TimeUtil.getServerTime());
			spf.setName(name);
			spf.setFileName(physicalFielName);
			spf.setOptDescription(description);
			spf.setFileChecksum(checksume);
			spf.setFileSize(Utility.getFileSize(physicalFielName));

			ObjReference obj = new ObjReference();
			obj.setName("LinkToFileContent");
			obj.setTargetType("ExPhysicalFileStream");
			obj.setTargetId(physicalFileBinaryDataId);
			spf.setObjReference(obj);
			return spf;
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Saves an edited entity by merging the policy that contains it; a detached entity, whose
	 * parent is null, is not saved.
	 */
	public static void updateSoftwareDeploymentEntity(
			SoftwareDeploymentEntity entity) throws ConsoleException {
		if (entity == null)
			return;

		SoftwareDeploymentPolicy policy = (SoftwareDeploymentPolicy) entity
				.getParent();
		if (policy == null)
			return;

		DataobjectManager data = DataobjectManager.getInstance();
		data.updateObject("Merge", policy);
	}

	/**
	 * Adds or replaces the entity and merges the policy, returning the object returned by the
	 * update; callers such as copySoftwareSoftwareDeploymentEntities continue with that returned
	 * policy.
	 */
	public static SoftwareDeploymentPolicy addSoftwareDeploymentEntity(
			SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws ConsoleException {
		addSoftwareDeploymentEntityWithoutSave(policy, entity);
        return (SoftwareDeploymentPolicy) DataobjectManager.getInstance().updateObject("Merge", policy);
	}
	
	/**
	 * Inserts an entity without saving, replacing at most one existing entity in place. An entity
	 * is replaced when it targets the same package id, or when its package has the same platform,
	 * the same non-empty language and the same client type value. Example: [A(win64, en), B(mac,
	 * en)] plus C(win64, en) removes A and inserts C at index 0, giving [C, B]. A new package with
	 * an empty language can only replace by id; with no match the entity is appended.
	 */
	public static void addSoftwareDeploymentEntityWithoutSave(
			SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws ConsoleException {
		if (policy == null || entity == null)
			return;

		String packageId = entity.getObjReferenceByTypeAndName(
				"SoftwarePackage", "TargetSoftwarePackageLink").getTargetId();

		int entityCount = policy.getSoftwareDeploymentEntityCount();
		int index = -1;
		if (entityCount > 0) {
			SoftwarePackage newSoftwarePackage = DataobjectManager.getInstance().getSoftwarePackage(packageId);
			PackageInfo newPackageInfo = newSoftwarePackage.getPackageInfo();
			String newPlatformType = newPackageInfo.getOptPlatformType();
			if (newPlatformType == null) {
				newPlatformType = newPackageInfo.getDefPlatformType();
			}
			String newLanguage = newPackageInfo.getOptLanuage();
			String newProductType = AutoUpgradeUtils.getPackageClientTypeValue(newSoftwarePackage);

			for (int i = 0; i < entityCount; i++) {
				SoftwareDeploymentEntity e = policy
						.getSoftwareDeploymentEntity(i);
				if (e == null)
					continue;

				SoftwarePackage sp = getSoftwarePackageFromDeploymentEntity(e, true);
				
				PackageInfo existPI = sp.getPackageInfo();
				String existType = existPI.getOptPlatformType();
				if (existType == null) {
					existType = existPI.getDefPlatformType();
				}
				String existLan = existPI.getOptLanuage();
				String existProductType = AutoUpgradeUtils.getPackageClientTypeValue(sp);

				boolean isExistingPackage = newPlatformType.equals(existType) && 
						(!StringUtilities.isEmpty(newLanguage) && newLanguage.equals(existLan)) && 
						newProductType.equals(existProductType);
				
				
				if (sp.getId().equals(packageId) || isExistingPackage) {
					index = i;
					policy.removeSoftwareDeploymentEntity(e);
					break;
				}
			}
		}

		if (index > -1)
			policy.addSoftwareDeploymentEntity(index, entity);
		else
			policy.addSoftwareDeploymentEntity(entity);
	}


	/**
	 * Creates an empty deployment policy with a new GUID, re-reads the stored copy, links it from
	 * the group policy as "SoftwareDeploymentPolicyLink" and merges the group policy; the stored
	 * copy is returned.
	 */
	public static SoftwareDeploymentPolicy createSoftwareDeploymentPolicy(
			GroupObject groupObject) throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		String softwareDeploymentPolicyId = (new GUIDGenerator())
				.getGUIDString();
		SoftwareDeploymentPolicy softwareDeploymentPolicy = new SoftwareDeploymentPolicy();
		softwareDeploymentPolicy.setId(softwareDeploymentPolicyId);
		softwareDeploymentPolicy.setName("SoftwareDeploymentPolicy");
		data.addObject(softwareDeploymentPolicy);
		softwareDeploymentPolicy = (SoftwareDeploymentPolicy) data
				.getObjectByGUID("SoftwareDeploymentPolicy",
						softwareDeploymentPolicyId);
		SemGroupPolicy semGroupPolicy = getGroupPolicy(groupObject);
		ObjReference ref = new ObjReference();
		ref.setTargetId(softwareDeploymentPolicyId);
		ref.setTargetType("SoftwareDeploymentPolicy");
		ref.setOptDescription("SoftwareDeploymentPolicy");
		ref.setOptEnable(Boolean.TRUE);
		ref.setName("SoftwareDeploymentPolicyLink");
		semGroupPolicy.addObjReference(ref);
		data.updateObject("Merge", semGroupPolicy);
		return softwareDeploymentPolicy;
	}

	/**
	 * Assigns a package to a group. The group's deployment policy is created when missing; the
	 * entity for packageId is found or appended; conflicting flags on other entities are cleared;
	 * schedule, flags, notification, snooze, content option and package source are written; the
	 * feature and setting references are switched with their reference counts kept; security fix
	 * info is attached; and finally the policy is merged. An invalid group throws OBJECT_NOT_FOUND
	 * before anything is changed.
	 */
	public static void addSoftwareDeploymentPolicy(GroupObject groupObject,
			String packageId, ClientInstallationFeatures cifo, Integer sourceServer, String externalUrl,
			DeploymentSchedule deploymentSchedule, boolean forceDeployment, 
			boolean autoUpgradeToEnglish, String platformType, String language,
			DeploymentNotification deploymentNotification, DeploymentSnooze deploymentSnooze, 
			RebootOptions rebootOptions,
			ClientInstallationSettingObject cis,AutoUpgradeContentOption contentOption,
			SecurityFixContentInfoObject securityFix)
			throws ConsoleException {
		if (groupObject == null || groupObject.getSemClientGroup() == null) {
			ConsoleLogger.log("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: Error-> group is invalid!");
			throw new ConsoleException(ErrorCode.OBJECT_NOT_FOUND, 54);
		}
		
		ConsoleLogger.log("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: group id=" + groupObject.getId() + ", name=" + groupObject.getName() + ", packageId=" + packageId + ", sourceServer=" + sourceServer + ", externalUrl=" + externalUrl + ", forceDeployment=" + forceDeployment);
		DataobjectManager data = DataobjectManager.getInstance();
		ObjReference ref;
		SoftwareDeploymentEntity softwareDeploymentEntity = null;
		SoftwareDeploymentPolicy softwareDeploymentPolicy = null;
		
		// The GUID is generated up front but is only used when the group has no deployment policy
		// yet; otherwise it is overwritten by the existing policy's id.
		String softwareDeploymentPolicyId = (new GUIDGenerator()).getGUIDString();
		PackageSource packageSource = null;
		SemClientGroup semClientGroup = groupObject.getSemClientGroup();
		String groupPolicyId = semClientGroup.getObjReference().getTargetId();
		SemGroupPolicy semGroupPolicy = (SemGroupPolicy) data.getObjectByGUID(
				"SemGroupPolicy", groupPolicyId);
		ref = Manager.getFirstObjReferenceByTargetType(semGroupPolicy
				.getObjReference(), "SoftwareDeploymentPolicy");
		if (ref == null) {
			softwareDeploymentPolicy = new SoftwareDeploymentPolicy();
			softwareDeploymentPolicy.setId(softwareDeploymentPolicyId);
			softwareDeploymentPolicy.setName("SoftwareDeploymentPolicy");
			data.addObject(softwareDeploymentPolicy);
			softwareDeploymentPolicy = (SoftwareDeploymentPolicy) data
					.getObjectByGUID("SoftwareDeploymentPolicy",
							softwareDeploymentPolicy.getId());
			// add the link to the deployment policy
			ref = new ObjReference();
			ref.setTargetId(softwareDeploymentPolicyId);
			ref.setTargetType("SoftwareDeploymentPolicy");
			ref.setOptDescription("SoftwareDeploymentPolicy");
			ref.setOptEnable(Boolean.TRUE);
			ref.setName("SoftwareDeploymentPolicyLink");
			semGroupPolicy.addObjReference(ref);
			data.updateObject("Merge", semGroupPolicy);
		} else {
			softwareDeploymentPolicyId = ref.getTargetId();
			softwareDeploymentPolicy = (SoftwareDeploymentPolicy) DataobjectManager.getInstance().getObjectByGUID("SoftwareDeploymentPolicy", softwareDeploymentPolicyId);
			int entityCount = softwareDeploymentPolicy.getSoftwareDeploymentEntityCount();	
			
 			// Walks all entities once. The entity for packageId is remembered, and the loop stops
 			// there unless forceDeployment is set, so later entities are only checked when
 			// forcing. For other entities, auto upgrade to English is cleared on packages whose
 			// language is "en_us" when that is requested, and force deployment is cleared on
 			// forced packages with the same platform and language, which leaves the new entity as
 			// the forced one among those checked.
 			if (entityCount > 0) {
 				for (int i = 0; i < entityCount; i++) {
 					SoftwareDeploymentEntity entity = softwareDeploymentPolicy.getSoftwareDeploymentEntity(i);
					if (entity != null) {
						ObjReference or = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
						if (or.getTargetId().equals(packageId)) {
							softwareDeploymentEntity = entity;
							ConsoleLogger.log("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: found existing softwareDeploymentEntity! deployment policy name=" + softwareDeploymentPolicy.getName() + ", package id=" + or.getTargetId());
							if (!forceDeployment) {
								break;
							}
						} 
						else {
							if (autoUpgradeToEnglish) {
								boolean autoUpgradeToEnglish2 = entity.getOptAutoUpgradeToEnglish() == null ? entity.getDefAutoUpgradeToEnglish() : entity.getOptAutoUpgradeToEnglish();
								if (autoUpgradeToEnglish2) {
									SoftwarePackage sp = getSoftwarePackage(or.getTargetId(), true);
									PackageInfo pi = sp.getPackageInfo();
									String lan = pi.getOptLanuage();
									// The language argument is only checked for null here and is
									// not compared with lan. A matching English entity gets its
									// auto-upgrade flag turned off.
									if (language != null && "en_us".equals(lan)) {
										ConsoleLogger.log("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: disable force deployment in softwareDeploymentEntity! deployment policy name=" + softwareDeploymentPolicy.getName() + ", package id=" + or.getTargetId());
										entity.setOptAutoUpgradeToEnglish(Boolean.FALSE);
									}									
								}
							}							
							// Example: the group already forces package X (win64, "en_us") and
							// package Y (win64, "en_us") is now forced; X gets OptForceDeployment
							// false, so only Y stays forced for that platform and language.
							if(forceDeployment) {
								boolean forceDeployment2 = entity.getOptForceDeployment() == null ? entity.getDefForceDeployment() : entity.getOptForceDeployment();
								if (forceDeployment2) {
									SoftwarePackage sp = getSoftwarePackage(or.getTargetId(), true);
									PackageInfo pi = sp.getPackageInfo();
									String type = pi.getOptPlatformType();
									if (type == null) {
										type = pi.getDefPlatformType();
									}
									String lan = pi.getOptLanuage();
									if (platformType.equals(type) && language != null && language.equals(lan)) {
										ConsoleLogger.log("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: disable force deployment in softwareDeploymentEntity! deployment policy name=" + softwareDeploymentPolicy.getName() + ", package id=" + or.getTargetId());
										entity.setOptForceDeployment(Boolean.FALSE);
									}						
								}
							}
						}
					}
 				}
 			}
		}

		// No entity for the package yet: a new one is built for packageId and appended at the end
		// of the policy.
		if (softwareDeploymentEntity == null) {
			softwareDeploymentEntity = SoftwareDeploymentEntityObject.newInstance(packageId);
			softwareDeploymentPolicy.addSoftwareDeploymentEntity(softwareDeploymentEntity);
		}
		
		// update deployment entity
		softwareDeploymentEntity.setOptDeploymentSchedule(deploymentSchedule);
		// The flags are always stored as explicit options, so after this call an entity's Opt
		// values for force and English upgrade are never null; the other settings are replaced
		// even when the passed value is null.
		softwareDeploymentEntity.setOptForceDeployment(forceDeployment);
		softwareDeploymentEntity.setOptAutoUpgradeToEnglish(autoUpgradeToEnglish);
		softwareDeploymentEntity.setOptDeploymentNotification(deploymentNotification);
		softwareDeploymentEntity.setOptDeploymentSnooze(deploymentSnooze);
		softwareDeploymentEntity.setOptAutoUpgradeContentOption(contentOption);
		
		// update the package source of deployment entity
		packageSource = softwareDeploymentEntity.getPackageSource();
		// The source server and external URL are written on the entity's existing PackageSource,
		// replacing the previous values.
		packageSource.setSourceServer(sourceServer);
		packageSource.setOptPackageSourceExternalUrl(externalUrl);
		
		// only update custom feature option if the specified package has the customized features
		SoftwarePackage sp = retrieveSoftwarePackage(packageId);
		// The package is read from the server to learn its type; feature references are only
		// managed for types that allow customized features, and other types keep whatever feature
		// reference they already had.
		int packageType = sp.getPackageInfo().getType();
		
		if (ClientInstallationFeatureObject.hasCustomizedFeatures(packageType))
		{
			// update the client setting featrue referrence with link name = TargetSoftwarePackageLink
			ObjReference objCIFRef = softwareDeploymentEntity.getObjReferenceByTypeAndName(
					"ClientInstallationFeatures",
					"TargetSoftwarePackageLink");
			
			boolean needUpdateFeatureRef = false;
			
			// Wraps the passed features so their id and system flag can be read and compared with
			// the entity's current reference.
			ClientInstallationFeatureObject sObj = new ClientInstallationFeatureObject(cifo);
			
			// Three cases: no reference yet creates one pointing at cifo; a different id releases
			// the old features (unless system) and retargets the reference; the same id, compared
			// ignoring case, changes nothing. Example: moving from F1 (count 2) to F2 (count 0)
			// leaves F1 at 1 and F2 at 1, while repeating the call with F2 changes no counts.
			if(objCIFRef == null ){
				objCIFRef = new ObjReference();
				objCIFRef.setTargetType("ClientInstallationFeatures");
				objCIFRef.setName("TargetSoftwarePackageLink");
				objCIFRef.setTargetId(cifo.getId());
				softwareDeploymentEntity.addObjReference(objCIFRef);
				needUpdateFeatureRef = true;
			}else if (!objCIFRef.getTargetId().equalsIgnoreCase(sObj.getId())) {
				// remove the old client installation featrue referrence
				ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(
						data.getClientInstallationFeatures(objCIFRef
								.getTargetId()));
				// The client installation feature object in the schema object
				// pool is not deletable
				if (!sOldObject.isSystemObject()) {
					sOldObject.decRefCount();
					data.updateClientInstallationFeatures(
							"Merge",
							sOldObject.getClientInstallationFeatures());
				}
				objCIFRef.setTargetId(cifo.getId());
				needUpdateFeatureRef = true;
			}
			
			// 5, add the new client feature reference
			if (!sObj.isSystemObject() && needUpdateFeatureRef) {
				// The stored copy of the new features is loaded and incremented, so the count is
				// raised on the server's value rather than on the caller's object.
				ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(
						data.getClientInstallationFeatures(sObj.getId()));
				sOldObject.incRefCount();
				data.updateClientInstallationFeatures(
						"Merge",
						sOldObject.getClientInstallationFeatures());
			}
		}
		
		// 6, update the client setting referrence with link name = TargetClientInstallationSettingsLink
		ObjReference objCISRef = softwareDeploymentEntity.getObjReferenceByType(
				"ClientInstallationSettings");
		// Settings follow the same rule as features for every package type, with the reference
		// found by type alone and its count lowered or raised only when the target id changes.
		boolean needUpdateSettingRef = false;

		if(objCISRef == null){
			objCISRef = new ObjReference();
			objCISRef.setTargetType("ClientInstallationSettings");
			objCISRef.setName("TargetClientInstallationSettingsLink");
			objCISRef.setTargetId(cis.getId());
			softwareDeploymentEntity.addObjReference(objCISRef);
			needUpdateSettingRef = true;
		}else if (!objCISRef.getTargetId().equalsIgnoreCase(cis.getId())) {
			// update the referrence ID
			// 6.1: remove the old client setting referrence
			ClientInstallationSettingObject iOldObject = new ClientInstallationSettingObject(
					data
							.getClientInstallationSettings(objCISRef
									.getTargetId()));
			// The client curren installation setting in the schema object pool
			// is not deletable
			if (!iOldObject.isSystemObject()) {
				iOldObject.decRefCount();
				data.updateClientInstallationSettings(
						"Merge",
						iOldObject.getClientInstallationSettings());
			}
			// 6.2 : update objCIRef id
			objCISRef.setTargetId(cis.getId());
			needUpdateSettingRef = true;
		}
		// 7, add the new client setting reference
		if (!cis.isSystemObject() && needUpdateSettingRef) {
			ClientInstallationSettingObject iOldObject = new ClientInstallationSettingObject(
					data
							.getClientInstallationSettings(cis.getId()));
			iOldObject.incRefCount();
			
			data.updateClientInstallationSettings(
					"Merge",
					iOldObject.getClientInstallationSettings());
		}
		
		//Security Fix
		if (securityFix != null)
		{
			// Security fix info is only written when given; without it, info already on an
			// existing entity stays.
			softwareDeploymentEntity.setOptSecurityFixContentInfo(securityFix.getSecurityFixContentInfo());
			ConsoleLogger.log("Security Fix Content package, build number: " + securityFix.getSecurityFixContentInfo().getProductBuildNum() + ", PackageChecksum: " + securityFix.getSecurityFixContentInfo().getPackageChecksum());
		}
		
		// Only the policy is saved here; feature and setting counts were already saved one by one
		// above.
		data.updateObject("Merge", softwareDeploymentPolicy);
	}

	/**
	 * Returns the group's deployment policy, creating and linking a new empty one when the group
	 * has none.
	 */
	public static SoftwareDeploymentPolicy retrieveOrCreateSoftwareDeploymentPolicy(GroupObject groupObj) throws ConsoleException
	{
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObj);
		if (policy == null) {
			policy = createSoftwareDeploymentPolicy(groupObj);
		}
		
		return policy;
	}
	
	/**
	 * Copies every entity of one group's policy into another's. Each entity is cloned and added
	 * through addSoftwareDeploymentEntity, which merges the target after each one, so the same
	 * replacement rules apply: a copy replaces a target entity with the same package or the same
	 * platform, language and client type. Clones that come back null are skipped, and nothing
	 * happens when the source has no policy or no entities.
	 */
	public static void copySoftwareSoftwareDeploymentEntities(GroupObject groupSource, GroupObject groupTarget) throws ConsoleException {
		SoftwareDeploymentPolicy policySource = getSoftwareDeploymentPolicy(groupSource);
		if (policySource == null)
			return;

		int count = policySource.getSoftwareDeploymentEntityCount();
		if (count == 0)
			return;

		SoftwareDeploymentPolicy policyTarget = retrieveOrCreateSoftwareDeploymentPolicy(groupTarget);
		if (policyTarget == null)
			return;
		
		SoftwareDeploymentEntity entity;
		for (int i = 0; i < count; i++) {
			entity = policySource.getSoftwareDeploymentEntity(i);
			SoftwareDeploymentEntityObject entityObj = new SoftwareDeploymentEntityObject(entity, null);
	        SoftwareDeploymentEntity entityCopy = (SoftwareDeploymentEntity) entityObj.cloneEntity();
	        if (entityCopy != null) {
	        	policyTarget = addSoftwareDeploymentEntity(policyTarget, entityCopy);
	        }
		}
		
		DataobjectManager.getInstance().updateObject("Merge", policyTarget);
	}	

    /**
     * Plain lookup by id; unlike getSoftwarePackage it has no site cache fallback.
     */
    public static SoftwarePackage retrieveSoftwarePackage(String id)  throws ConsoleException {
    		return (SoftwarePackage)DataobjectManager.getInstance().getObjectByGUID("SoftwarePackage", id);
    }

    /**
     * Finds the first current package (not suspended, binary present) whose name equals the
     * argument exactly, case included, in the sorted order of getSoftwarePackages.
     */
    public static SoftwarePackage retrieveSoftwarePackageByName(String name) throws ConsoleException
	{
		if (name == null || name.length() < 1)
			return null;

		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_CURRENT);
		for (int i = 0; i < list.size(); i++) {
			SoftwarePackage sp = list.get(i);
			if (sp.getName().equals(name)) {
				return sp;
			}
		}
		
		return null;
	}


	/**
	 * Called after recycle bin children were edited in place; it re-reads the current domain and
	 * merges it so those edits are written to the server.
	 */
	public static void recycleBinUpdated() throws ConsoleException {
		DataobjectManager dataMgr = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain) dataMgr.getObjectByGUID("SemDomain", Manager.getCurrentDomainId(), false);
		dataMgr.updateObject("Merge", domain);
	}
	
	/**
	 * Polls for a group's profile files: up to six fetches through getAgentPolicyFiles, returning
	 * as soon as the first file is non-empty. After each failed fetch, the last one included, it
	 * sleeps 30 s, so the worst case waits about 6 × 30 s = 180 s before returning the last
	 * result, which may be null. Cancellation is checked before each fetch and before each sleep,
	 * and fetch errors are only logged.
	 */
	public static byte[][] retrieveGroupProfile(PackageWorker worker, String id, int packageType) {
		byte[][] data = null;
		long startCounter = System.currentTimeMillis();
		long sleepMsec = 30000;
		
		int attempt = 1;
		int maxRetry = 6;
		boolean isReadyMsg = false;
		do {
			try {
				/* Check if user decided to cancel the wait!*/ 
				if( worker.isCanceled()){
					return null;
				}

				ConsoleLogger.log("check if group profile created: attempt: " + attempt);
				data = getAgentPolicyFiles(id, packageType);
				// Ready means at least one file came back and the first file has at least one
				// byte.
				if( data!=null && data.length>=1 && data[0] != null && data[0].length>0){
					return data;
				}
			}  catch (Exception ex) {
				ConsoleLogger.log("check for group profile failed. ignore error... ");
				LoggerUtilities.logException(ex);
			}
			attempt++;
           
			try {
				/* Check if user decided to cancel the wait!*/ 
				if( worker.isCanceled()){
					ConsoleLogger.log("User cancelled wait....");
					return null;
				}
				
				// The waiting message is shown only once, at the first failed attempt, not at
				// every retry.
				if( !isReadyMsg){
					worker.setProgressMsg(
							null,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client",
									"SoftwarePackageHandler.waitingForGroupProfile"),
							false, true, 0);
					isReadyMsg = true;
				}
					
				ConsoleLogger.log("Sleeing for sec: " + sleepMsec );
				Thread.sleep( sleepMsec );
			} catch (Exception e) {
				LoggerUtilities.logException(e);
			}
			ConsoleLogger.log("total sleep time till now: (msec) " + (System.currentTimeMillis() - startCounter ));
		} while(attempt <= maxRetry);
				
		return data;
	}

	/**
	 * Downloads url into fPackage + "_" and only renames it to fPackage when the copy is complete,
	 * so a broken transfer never leaves a partial file under the final name. When the rename
	 * fails, an existing target is deleted and the rename is tried once more. Any Throwable, local
	 * file errors included, is logged and reported as CONNECTION_FAILED.
	 */
	private static int downloadPackage(String url, String checksum, File fPackage)
	{
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			try { 
				bis = new BufferedInputStream(GUIManager.downloadFile(url, 1));
				bos = new BufferedOutputStream(new FileOutputStream(fPackage.getAbsolutePath()+"_"));

				byte[] buffer = new byte[8192];
				int len = 0;

				while ((len = bis.read(buffer, 0, 8192)) != -1) {
					bos.write(buffer, 0, len);
				}
				bos.flush();
			} 
			catch (IOException e) 
			{
				// Rethrown so the outer catch maps it to CONNECTION_FAILED once both streams have
				// been closed in the finally block.
				throw e;
			}finally {
				IOUtilities.closeOutputStream(bos);
				IOUtilities.closeInputStream(bis);
			}

			// To rename the file
			File tFile=new File(fPackage+"_");
			// If the rename fails, an existing target is removed and the rename is tried again.
			if (tFile.renameTo(fPackage))
				return SUCCESSFUL;
			else
			{
				// The package exists.
				if (fPackage.exists() && !fPackage.delete())
					return FAIL_CREATE_PACKAGE;
			}
			// Second rename, made after any existing target was removed; failure now gives
			// FAIL_CREATE_PACKAGE.
			return tFile.renameTo(fPackage) ? SUCCESSFUL : FAIL_CREATE_PACKAGE;
		}
		catch (Throwable e)
		{
			LoggerUtilities.logException(e);
			ConsoleLogger.log("ErrorMsg-> " + e.getMessage());
			return CONNECTION_FAILED;
		}
	}

	/**
	 * Collects the full paths of those groups whose communication server list is an empty default
	 * list, checking each group against the list of defaults given.
	 */
	private static ArrayList<String> retrieveEmptyDefaultServerListGroups(ArrayList<GroupObject> listGroupObjs, ArrayList<SemServerList> listDefaultServerLists)
			throws ConsoleException {
		if (listGroupObjs == null)
			return null;

		ArrayList<String> listEmptyGroups = new ArrayList<String>(listGroupObjs.size());
		for (int i = 0; i < listGroupObjs.size(); i++) {
			GroupObject groupObj = listGroupObjs.get(i);
			SemServerList serverList = retrieveGroupServerList(groupObj);
			if (isEmptyDefaultServerList(serverList, listDefaultServerLists)) {
				listEmptyGroups.add(GroupHandler.getGroupFullPath(groupObj));
			}
		}

		return listEmptyGroups;
	}

	/**
	 * Returns the first entity whose package matches the package type, the platform (falling back
	 * to its default platform) and the language, where a null language matches only a package
	 * without one. The result holds the package under KEY_NAME_PACKAGE and the entity under
	 * KEY_NAME_ENTITY; the entity is stored through a raw-typed view of the table. Null comes back
	 * when nothing matches or the policy is empty.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Hashtable<String,ConfigObject> getSoftwarePackageAndDeploymentEntityByPackageType(
			SoftwareDeploymentPolicy policy, int packageType, String platform, String language)
			throws ConsoleException {
		if (policy == null)
			return null;

		int entityCount = policy.getSoftwareDeploymentEntityCount();
		if (entityCount < 1)
			return null;

		for (int i = 0; i < entityCount; i++) {
			SoftwareDeploymentEntity entity = policy
					.getSoftwareDeploymentEntity(i);
			if (entity == null)
				continue;

			SoftwarePackage sp = getSoftwarePackageFromDeploymentEntity(entity, true);
			if (sp == null)
				continue;
			
			PackageInfo packageInfo = sp.getPackageInfo();
			String currentPlatform = packageInfo.getOptPlatformType();
			if (currentPlatform == null) {
				currentPlatform = packageInfo.getDefPlatformType();
			}

			String currentLanguage = packageInfo.getOptLanuage();
			
			if (sp.getPackageInfo().getType().intValue() == packageType && 
					(currentPlatform.equals(platform)) &&
					(language != null && language.equals(currentLanguage)
					|| (language == null && currentLanguage == null))) 
			{
				Hashtable<String,ConfigObject> table = new Hashtable<String,ConfigObject>();
				table.put(KEY_NAME_PACKAGE, sp);
				((Hashtable) table).put(KEY_NAME_ENTITY, entity);
				return table;
			}
		}

		return null;
	}

	/**
	 * Reads one decimal number terminated by the separator, one byte at a time so nothing past the
	 * separator is consumed. Example: bytes "12|abc" yield 12 and leave "abc" unread. End of
	 * stream also ends the number, and text that does not parse, such as an empty string, is
	 * logged and gives 0.
	 */
	private static int getNumberFromAgentPolicyFilesInputStream(InputStream is,
			char separator) throws Exception { 
		// protocal: number + separator + string
		byte[] onebyte = new byte[1];
		StringBuffer strBuffer = new StringBuffer();
		
		while( true ) {
			int bytesRead = is.read(onebyte);
			if (bytesRead < 0)
				break;

			if ((char)onebyte[0] == separator)
				break;
			
			strBuffer.append((char)onebyte[0]);
		}
		
		ConsoleLogger.log("SoftwarePackageHandler>> getNumberFromAgentPolicyFilesInputStream: str=" + strBuffer.toString());
		int number = 0;
		try {
			number = Integer.parseInt(strBuffer.toString());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		ConsoleLogger.log("SoftwarePackageHandler>> getNumberFromAgentPolicyFilesInputStream: number=" + number);
		return number;
	}

	/**
	 * The count at the head of the stream uses the same number format as each file size.
	 */
	private static int getFileCountFromAgentPolicyFilesInputStream(
			InputStream is, char separator) throws Exception {
		return getNumberFromAgentPolicyFilesInputStream(is, separator);
	}

	/**
	 * Reads one file record: a size number, then exactly that many bytes. read may return fewer
	 * bytes than asked, so the loop asks only for the bytes still missing and never runs into the
	 * next record. Example: "5|hello3|abc" returns "hello" and leaves "3|abc". A size below 1
	 * returns null; an early end of stream returns the shorter array.
	 */
	private static byte[] getFileFromAgentPolicyFilesInputStream(
			InputStream is, char separator) throws Exception {
		int size = getNumberFromAgentPolicyFilesInputStream(is, separator);
		if (size < 1)
			return null;

		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
		try {
			int iBufferSize = size;
			byte buffer[] = new byte[iBufferSize];
			int bytesRead = 0;
			int totalReadSize = 0;
			do {
				bytesRead = is.read(buffer, 0, iBufferSize);
				if (bytesRead == -1)
					break;
				bos.write(buffer, 0, bytesRead);
				totalReadSize += bytesRead;

				if (totalReadSize >= size)
					break;
				else
					iBufferSize = size - totalReadSize;
			} while (true);

			bytes = bos.toByteArray();
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				bos.close();
			} catch (Exception e) {
			}
		}
		return bytes;
	}

	/**
	 * Removes, in place through the iterator, every entry whose package PackageUtil reports as not
	 * auto-upgradable; null or empty lists are left alone.
	 */
	private static void filterUnAutoUpgradablePackages(
			ArrayList<CurrentPackageObject> listPO) {
		if (null != listPO && listPO.size() > 0) {
			Iterator<CurrentPackageObject> iter = listPO.iterator();

			CurrentPackageObject cpo = null;
			SoftwarePackage sp = null;
			while (iter.hasNext()) {
				cpo = iter.next();
				sp = cpo.getSoftwarePackage();
				if (!PackageUtil.isPackageAutoUpgradable(sp)) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * Same in-place filter as above, keeping only packages PackageUtil reports as remotely
	 * installable.
	 */
	private static void filterUnRemoteInstallablePackages(
			ArrayList<CurrentPackageObject> listPO) {
		if (null != listPO && listPO.size() > 0) {
			Iterator<CurrentPackageObject> iter = listPO.iterator();

			CurrentPackageObject cpo = null;
			SoftwarePackage sp = null;
			while (iter.hasNext()) {
				cpo = iter.next();
				sp = cpo.getSoftwarePackage();
				if (!PackageUtil.isPackageRemoteInstallable(sp)) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * Wraps each package the server reports as current in a CurrentPackageObject; the result is a
	 * new mutable ArrayList, which the filter methods rely on to remove entries.
	 */
	public static ArrayList<CurrentPackageObject> getCurrentSoftwarePackages() throws ConsoleException {
		return new ArrayList<>(
				GUIManager.getCurrentSoftwarePackages()
				.stream()
				.map(CurrentPackageObject::new)
				.collect(Collectors.toList()));
	}

	/**
	 * Returns the auto-upgradable current packages whose id is not in listDeployedPackageIds; a
	 * null list means nothing is deployed, so every auto-upgradable current package is returned.
	 * Each package is checked against the whole id list.
	 */
	@SuppressWarnings("null")
	public static ArrayList<CurrentPackageObject> getUnAssignedCurrentSoftwarePackages(ArrayList<String> listDeployedPackageIds) throws ConsoleException {
		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_CURRENT);
		ArrayList<CurrentPackageObject> listCurrentObjects = new ArrayList<CurrentPackageObject>(list.size());
		for (int i = 0; i < list.size(); i++) {
			SoftwarePackage sp = list.get(i);

			if (!PackageUtil.isPackageAutoUpgradable(sp))
				continue;

			boolean found = false;
			if (listDeployedPackageIds != null) {
				for (int j = 0; j < listDeployedPackageIds.size(); j++) {
					String id = listDeployedPackageIds.get(j);
					if (sp.getId().equals(id)) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				CurrentPackageObject cpo = new CurrentPackageObject(sp);
				listCurrentObjects.add(cpo);
			}
		}

		return listCurrentObjects;
	}
	
	/**
	 * Builds the package list from two sources: the LU downloaded content array for current
	 * packages and the domain recycle bin for suspended ones, then sorts the result. With no
	 * content array an empty list comes back in every mode, recycle-bin mode included.
	 */
	public static ArrayList<SoftwarePackage> getSoftwarePackages(int retrievalMode) throws ConsoleException {
		ArrayList<SoftwarePackage> list = new ArrayList<SoftwarePackage>();
		DataobjectManager data = DataobjectManager.getInstance();
		
		LuDownloadedContentArray luContentArray = LuUtility.getLuDownloadedContentArray();
		if (luContentArray == null)
			return list;
		
		if (retrievalMode == RETRIEVAL_MODE_ALL || retrievalMode == RETRIEVAL_MODE_CURRENT) 
		{
			// Loop all packages in the LU content array
			int pkgCount = luContentArray.getLuPackageContentCount();
			for (int i = 0; i < pkgCount; i++) {
				LuPackageContent pkgContent = luContentArray
						.getLuPackageContent(i);
				if (pkgContent == null)
					continue;
				ObjReference objRef = pkgContent.getObjReference();
				if (objRef == null)
					continue;
				
				// skip broken packages
				if (GUIManager.isSoftwarePackageBroken(objRef.getTargetId()))
					continue;
				
				SoftwarePackage sp = (SoftwarePackage) data.getObjectByGUID(
						"SoftwarePackage", objRef.getTargetId());
				// A missing suspended option falls back to the default; suspended packages are
				// left out here, and in CURRENT mode a package is also left out when its binary is
				// gone.
				if (sp != null) {
					Boolean suspended = sp.getOptSuspended();
					if (suspended == null) {
						suspended = sp.getDefSuspended();
					}
					
					// only add the pkg if not a recycle bin item
					if (!suspended && (retrievalMode != RETRIEVAL_MODE_CURRENT || isBinaryFileExists(sp)))
						list.add(sp);
				}
			}
		}

		if (retrievalMode == RETRIEVAL_MODE_ALL || retrievalMode == RETRIEVAL_MODE_RECYCLEBIN)
		{
			RecycleBin rb = getRecycleBin();
			if (rb == null)
				return list;
			int len = rb.getSuspendedItemCount();
			if (len == 0)
				return list;

			for (int i = 0; i < len; i++) {
				SuspendedItem item = rb.getSuspendedItem(i);
				ObjReference obj = item.getObjReference();	
				// Check the reference has a link for software package.
				if (obj.getTargetType().equals("SoftwarePackage")) 
				{
					SoftwarePackage sp = (SoftwarePackage) data.getObjectByGUID("SoftwarePackage",obj.getTargetId());
					// Recycle-bin entries whose package no longer exists are skipped.
					if (sp == null)
						continue;
					// Binary presence is only required in RECYCLEBIN mode; ALL mode lists every
					// package still stored.
					if (retrievalMode != RETRIEVAL_MODE_RECYCLEBIN || isBinaryFileExists(sp))
						list.add(sp);
				}
			}
		}	

		// The result is ordered by PackageUtil by version and OS type, not in content array or
		// recycle bin order.
		return PackageUtil.sortPackageListByVersionAndOsType(list);
	}

	/**
	 * The cache folder is the export directory plus "packages"; when it cannot be created the
	 * failure is only logged and the path is still returned.
	 */
	public static String getPackageCacheFolder(ExportPackageSettings settings) 
	{
		String tempDir = settings.getExportedDir();
		String packageFolder = tempDir + File.separator + "packages";
		File dirPackages = new File(packageFolder);
		if (!dirPackages.exists()) {
			if (!dirPackages.mkdirs()) {
				ConsoleLogger.log(" fail to create the package folder");
			}
		}
		return packageFolder;
	}

	/**
	 * Makes sure a package is in the local export cache. Layout: <export
	 * dir>/packages/<checksum>/FULL.ZIP, unzipped into .../FULL. It downloads when the checksum
	 * folder is new, FULL.ZIP is missing, or forced is true; a null checksum returns
	 * INVALID_CHECKSUM before anything else. When the installation settings enable competitive
	 * uninstall, the app remover zip is fetched first and its result is only logged. When nothing
	 * needs downloading, SUCCESSFUL is returned without checking the FULL folder.
	 */
	public static int getFileByChecksum(String checksum, boolean singleFile, boolean forced, ExportPackageWorker worker)
	{
		if(checksum == null)
			return INVALID_CHECKSUM;

		boolean downRequired = false;
		boolean doCopyAppRemover = false;

		ClientInstallationSettingObject installSettings =  worker.getSettings().getInstallSettings();
		if (installSettings != null){
			InstallationOption installationOptions = installSettings.getInstallationOption();
			if(installationOptions != null){
				Boolean optAppRemover = installationOptions.getOptEnableCompetitiveUninstall();
				// Only an explicit true enables the app remover download; a null option counts as
				// off.
				doCopyAppRemover = optAppRemover!=null&&optAppRemover;
			}
		}

		if(doCopyAppRemover){
    		ConsoleLogger.log(Utility.getPerformanceLog("custom deployment","TPAR download",true));
			int appresult =getAppRemoverZip(forced, worker);
			ConsoleLogger.log(Utility.getPerformanceLog("custom deployment","TPAR download " + appresult,false));
		}


		String packageFolder = getPackageCacheFolder(worker.getSettings());
		
		// create a folder for each package
		String strFolder = packageFolder + File.separator + checksum;

		// Check the folder if exists
		File fFolder = new File(strFolder);	
		if (!fFolder.exists())
		{
			if (!fFolder.mkdirs())
			{
				return FAIL_CREATE_PACKAGE;
			}
			// A newly created checksum folder always forces a download, even if forced is false.
			downRequired = true;
		}

		// Check if FULL.ZIP exists
		String strPackage = strFolder + File.separator + "FULL.ZIP";
		File fPackage = new File(strPackage);		
		if (forced || !fPackage.exists())
		{
			downRequired = true;
		}

		if (downRequired)
		{
    		ConsoleLogger.log(Utility.getPerformanceLog("custom deployment","download package file " + checksum,true));
			// begin to download package from the server (web)
			String pURL = DownloadFiles.PACKAGE_CACHE_FULL_PATH+File.separator+checksum+File.separator+"FULL.ZIP";					
			// The URL is PACKAGE_CACHE_FULL_PATH + separator + checksum + separator + "FULL.ZIP",
			// for example ".../ab12/FULL.ZIP" for checksum "ab12".
			int result= downloadPackage(pURL, checksum, fPackage);

			if (result != SUCCESSFUL)
			{
				// delete the folder if failed to download the package
				Utility.deleteDir(strFolder);
				// A failed download removes the whole checksum folder, so the next call starts
				// with a new folder and downloads again.
				return result;
			}
			// download package finished
    		ConsoleLogger.log(Utility.getPerformanceLog("custom deployment","download package file " + checksum,false));
			if (!singleFile) 
			{
        		ConsoleLogger.log(Utility.getPerformanceLog("custom deployment","unzip the package file " + checksum,true));
				// The zip is unpacked into "FULL_" and then renamed to "FULL", so a partial
				// extraction never shows up under the final name.
				String unzippedFolder = strFolder + File.separator + "FULL";

				// unzip the package
				int ret = unzipPackage(strPackage, unzippedFolder+"_");
				// On unzip failure the checksum folder is deleted and the unzip code is returned;
				// on rename failure the folder is kept and PACKAGE_UNZIP_FAILED is returned.
				if (ret != SUCCESSFUL) {
					ConsoleLogger.log("Failed to unzip the full.zip!");
					Utility.deleteDir(strFolder);
				}
				else {
					boolean bret = IOUtilities.renameFile(new File(unzippedFolder+"_"), new File(unzippedFolder), true);
					if (!bret) {
						ConsoleLogger.log("Failed to rename the unzipped folder to " + unzippedFolder);
						ret = PACKAGE_UNZIP_FAILED;
					}
					else
						ret = SUCCESSFUL;
				}
        		ConsoleLogger.log(Utility.getPerformanceLog("custom deployment","unzip the package file " + checksum,false));
				return ret;
			}
			else
			{
				return SUCCESSFUL;
			}
		}

		return SUCCESSFUL;
	}
	/**
	 * Fetches the app remover zip into <export dir>/packages/TPAR/TPAR.ZIP under the same rules as
	 * package downloads: download when the folder is new, the zip is missing, or forced is true.
	 * Failing to create the folder returns FAIL_CREATE_PACKAGE; otherwise the download result code
	 * is returned.
	 */
	public static int getAppRemoverZip(boolean forced,ExportPackageWorker worker){
		int returnValue = 0;
		boolean downRequired = false;
		String packageFolder = getPackageCacheFolder(worker.getSettings());
		// create a folder for the TPAR package
		String appRemoverFolder = packageFolder + File.separator + "TPAR";

		// Check the folder if exists
		try{
		File fFolder = new File(appRemoverFolder);	
		if (!fFolder.exists())
		{
			if (!fFolder.mkdirs())
			{
				return FAIL_CREATE_PACKAGE;
			}
			downRequired = true;
		}
		}
		catch(Exception e){
			return FAIL_CREATE_PACKAGE;
		}
		// Check if TPAR.ZIP exists
		String strAppRemoverPackage = appRemoverFolder + File.separator + "TPAR.ZIP";
		File fAppRemoverPackage = new File(strAppRemoverPackage);	
		if (forced || !fAppRemoverPackage.exists())
		{
			downRequired = true;
		}
		if (downRequired)
		{
			// begin to download Application Removal package from the server (web)
			String appRemoverURL =  DownloadFiles.APP_REMOVER_PATH+File.separator+"TPAR.ZIP";
			int appRemoverresult= downloadPackage(appRemoverURL, "", fAppRemoverPackage);
			if (appRemoverresult != SUCCESSFUL)
			{				
				ConsoleLogger.log(Utility.getPerformanceLog("custom deployment","Unable to download the TPAR",false));
				returnValue = appRemoverresult;
			}
			else{
				// download package finished
			ConsoleLogger.log("download the TPAR finished");
			returnValue= SUCCESSFUL;
			}
		}
		else
			returnValue= SUCCESSFUL;
		return returnValue;
	}

	/**
	 * Follows the package's "PackageFileLink" reference to its PhysicalFile and that file's
	 * reference to the stored binary id, then asks the server whether that binary exists. A
	 * missing PackageInfo or PhysicalFile gives false without asking the server.
	 */
	public static boolean isBinaryFileExists(SoftwarePackage sp) throws ConsoleException {
		String packagePhysicalFileId = null;
		PackageInfo pi = sp.getPackageInfo();
		if (pi == null)
			return false;

		for (int i = 0; i < pi.getObjReferenceCount(); i++) {
			ObjReference obj = pi.getObjReference(i);
			if (obj.getTargetType().equals("PhysicalFile")
					&& obj.getName().equals("PackageFileLink")) {
				packagePhysicalFileId = obj.getTargetId();
				break;
			}
		}

		PhysicalFile packagePhysicalFile = (PhysicalFile)DataobjectManager.getInstance().getObjectByGUID("PhysicalFile",packagePhysicalFileId);
		if (packagePhysicalFile == null)
			return false;

		// Find out the executable physical file( physicalfile stream id)
		// first,
		// to get the actually Zip file id in the file stream orign element
		String idPackageBinary = packagePhysicalFile.getObjReference()
				.getTargetId();

		return GUIManager.isBinaryFileExists(idPackageBinary);
	}
	
	/**
	 * Detects a duplicate import. For each LU content entry whose package is stored, not broken
	 * and not suspended: when server product, version, language and moniker all match (ignoring
	 * case), each security fix info's build number is compared with the new package's version and
	 * product build number; failing that, the binary ids generated from both packages are
	 * compared. Example: matching entry with fix build "14.3.1" and a new package version "14.3.1"
	 * gives true. Missing LU info, moniker, sequence number, pool or array gives false.
	 */
	public static boolean isPackageExisted(SoftwarePackage sp) throws ConsoleException {
		// check again to see if the product build number is the same as currently existing one	
		
		boolean bExisted = false;
		
		if (sp == null)
			return bExisted;

		String newBinaryFileID = Utility.generateBinaryFileID(sp);
		ConsoleLogger.log("isPackageExisted>> newBinaryFileID: " + newBinaryFileID);
		
		PackageLuInfo luInfo = sp.getPackageInfo().getOptPackageLuInfo();
		if (luInfo == null )
			return bExisted;
		
		String newClientMoniker = luInfo.getClientMoniker();
		String newSeqNo = luInfo.getSequenceNumber();
		
		if (newClientMoniker == null || newSeqNo == null)
			return false;
		
		PackageInfo pgInfo = sp.getPackageInfo();
		ConsoleLogger.log("isPackageExisted>> ClientMoniker: " + newClientMoniker 
				+ ", Version: " + pgInfo.getVersion() 
				+ ", ProductBuildNum: " + pgInfo.getOptProductBuildNum()
				+ ", PVL-P: " + luInfo.getServerProduct()
				+ ", PVL-V: " + luInfo.getServerVersion()
				+ ", PVL-L: " + luInfo.getServerLanguage());

		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot configRoot = data.getSemConfigRoot();
		GlobalObjectPool luGlobalPool = configRoot.getOptGlobalObjectPool();
		
		LuDownloadedContentArray luContentArray = null;
		if (luGlobalPool != null) {
			LuDownloadedContentPool downloadedCntPool = luGlobalPool.getOptLuDownloadedContentPool();
			if (downloadedCntPool != null)
			{
				ObjReference objRef = downloadedCntPool.getObjReference();
				String cntArrayId = objRef.getTargetId();
				luContentArray = data.getLuDownloadedContentArray(cntArrayId);	
			
				if (luContentArray != null)
				{
					for (int i = 0; i < luContentArray.getLuPackageContentCount(); i++)
					{
						LuPackageContent luPkgContent = luContentArray.getLuPackageContent(i);
						ConsoleLogger.log("isPackageExisted>> LuPackageContent, ServerProduct: " + luPkgContent.getServerProduct()
								+ ", Version: " + luPkgContent.getServerVersion()
								+ ", ServerLanguage: " + luPkgContent.getServerLanguage());
						ObjReference luPkgRef = luPkgContent.getObjReference();
						
						if (GUIManager.isSoftwarePackageBroken(luPkgRef.getTargetId())) {
							ConsoleLogger.log("isPackageExisted>> is broken, skip!");
							//it is broken, skip to next 
							continue;
						}
						SoftwarePackage existingPkg = data.getSoftwarePackage(luPkgRef.getTargetId());
						if (existingPkg == null) {
							ConsoleLogger.log("isPackageExisted>> Didn't find SoftwarePackage, ID: " + luPkgRef.getTargetId());
						} else {
							// Suspended packages are in the recycle bin and are never treated as
							// duplicates.
							boolean suspened = Utility.getBooleanValue(existingPkg.getOptSuspended(), existingPkg.getDefSuspended());
							if (suspened) 
								ConsoleLogger.log("isPackageExisted>> SoftwarePackage is suspened!");
							else {
						
								// compare the PVL
								if (luPkgContent.getServerProduct().equalsIgnoreCase(luInfo.getServerProduct())
										&& luPkgContent.getServerVersion().equalsIgnoreCase(luInfo.getServerVersion())
										&& luPkgContent.getServerLanguage().equalsIgnoreCase(luInfo.getServerLanguage())
										&& luPkgContent.getServerMoniker().equalsIgnoreCase(luInfo.getServerMoniker())) {
								
									ConsoleLogger.log("isPackageExisted>> SoftwarePackage has same PVL!");
																		
									Vector<SecurityFixContentInfo> fixInfos = luPkgContent.getSecurityFixContentInfo();
									Iterator<SecurityFixContentInfo> it = fixInfos.iterator();
									while (it.hasNext()) {									
										SecurityFixContentInfo info = it.next();
										ConsoleLogger.log("isPackageExisted>> checking, SecurityFixContentInfo: " + info.toString());
										
										// The inner break only leaves the fix info loop; bExisted
										// stays true, so the binary id check below is skipped and
										// the result is already decided.
										if (info.getProductBuildNum().equalsIgnoreCase(pgInfo.getVersion())
												||info.getProductBuildNum().equalsIgnoreCase(pgInfo.getOptProductBuildNum())) {
											ConsoleLogger.log("isPackageExisted>> found the package in SecurityFixContentInfo: " + info.toString());
											bExisted = true;
											break;
										}
									}
								}
						
								// If not existing after checking the security fix in LuPackageContent, then check the file binary ID
								if (!bExisted)
								{
									// The generated binary id is the fallback identity for
									// packages without matching security fix info.
									String existBinaryFileID=Utility.generateBinaryFileID(existingPkg);
									if (newBinaryFileID.equalsIgnoreCase(existBinaryFileID)) {
										ConsoleLogger.log("isPackageExisted>> found the package by existBinaryFileID: " + existBinaryFileID);
										bExisted = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		
		ConsoleLogger.log("isPackageExisted>> Result: " + bExisted);
		return bExisted;
	}
	
	/***
	 * Check the lu downloaded content array to see if there is any package imported
	 * @return @true if there are packages in the lu content array, @false otherwise 
	 * @throws ConsoleException 
	 */
	public static boolean hasCurrentPackage() throws ConsoleException{
		LuDownloadedContentArray luContentArray = LuUtility.getLuDownloadedContentArray();
		if (luContentArray==null)
			return false;
		return luContentArray.getLuPackageContentCount()>0;
	}

	/**
	 * Checks names against ALL packages, recycle bin included and without any binary check, using
	 * exact case-sensitive comparison.
	 */
	public static boolean isPackageNameExisting(String packageName) throws ConsoleException {
		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_ALL);
		int len = list.size();
		for (int i = 0; i < len; i++) {
			SoftwarePackage sp = list.get(i);
			if (sp.getName().equals(packageName)) 
				return true;
		}
		return false;
	}

	/**
	 * Wraps each recycle-bin package whose binary still exists in a RecycleBinObject, in the
	 * sorted order of getSoftwarePackages.
	 */
	public static ArrayList<RecycleBinObject> getRecycleBinPackages() throws ConsoleException {
		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_RECYCLEBIN);
		ArrayList<RecycleBinObject> listRecycleBinObjects = new ArrayList<RecycleBinObject>(list.size());
		for (int i = 0; i < list.size(); i++) {
			SoftwarePackage sp = list.get(i);
			RecycleBinObject rbo = new RecycleBinObject(sp);
			listRecycleBinObjects.add(rbo);
		}

		return listRecycleBinObjects;
	}
	
	/**
	 * The binary id is the target of the PhysicalFile's single reference, as set by
	 * createSemPhysicalFile; null file gives null.
	 */
	public static String getPhysicalFileBinaryDataId(PhysicalFile pf)
	{
		if (pf == null)
			return null;
		
        return pf.getObjReference().getTargetId();
	}

	/**
	 * Returns the first entity whose "TargetSoftwarePackageLink" targets packageId; null or empty
	 * ids and empty policies give null.
	 */
	public static SoftwareDeploymentEntity getSoftwareDeploymentEntityByPackageId(SoftwareDeploymentPolicy policy, String packageId)
	{
		if (policy == null || packageId == null || packageId.length() < 1)
			return null;

		int entityCount = policy.getSoftwareDeploymentEntityCount();
		if (entityCount < 1)
			return null;
		
		for (int i = 0; i < entityCount; i++) {
			SoftwareDeploymentEntity entity = policy
					.getSoftwareDeploymentEntity(i);
			if (entity == null)
				continue;

			ObjReference or = entity.getObjReferenceByTypeAndName(
					"SoftwarePackage", "TargetSoftwarePackageLink");
			if (or.getTargetId().equals(packageId)) {
				return entity;
			}
		}		
		
		return null;
	}

	/**
	 * Group overload: resolves the group's deployment policy and searches it by package type,
	 * platform and language.
	 */
	public static Hashtable<String,ConfigObject> getSoftwarePackageAndDeploymentEntityByPackageType(
			GroupObject groupObj, int packageType, String platform, String language) throws ConsoleException
	{
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObj);
		if (policy == null)
			return null;
		
		return getSoftwarePackageAndDeploymentEntityByPackageType(policy, packageType, platform, language);
	}

	/**
	 * Returns default server lists first (when asked, local site first) and then every list in the
	 * domain's server list pool; pool entries that cannot be read are logged and skipped instead
	 * of failing the call.
	 */
	public static ArrayList<SemServerList> getServerList(boolean includeDefaultServerList) throws ConsoleException
	{
		ArrayList<SemServerList> list = new ArrayList<SemServerList>();
		if (includeDefaultServerList)
		{
			getAllDefaultServerLists(list);
		}

		// get server list from server list pool
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId());
		ObjectPool pool = domain.getObjectPool();
		if (pool == null)
			return list;
		
		SemServerListPool ssPool = pool.getOptSemServerListPool();
		if (ssPool == null)
			return list;
		
		int len = ssPool.getObjReferenceCount();
		if (len == 0)
			return list;
		
		for (int i = 0; i < len; i++) 
		{
			ObjReference obj = ssPool.getObjReference(i);
			SemServerList sp = null;
			try
			{
				sp = (SemServerList)data.getObjectByGUID(
						"SemServerList", obj.getTargetId());
			}
			catch (ConsoleException e)
			{
				ConsoleLogger.log(e);
				continue;
			}
			if (sp == null)
				continue;
			
			list.add(sp);
		}	
		
		return list;
	}
	
	public static ArrayList<SemServerList> getAllDefaultServerLists() throws ConsoleException {
		ArrayList<SemServerList> list = new ArrayList<SemServerList>();
		getAllDefaultServerLists(list);
		
		return list;
	}

	/**
	 * Appends each non-suspended site's default server list to the given list, keeping what it
	 * already held. The local site's list is inserted at index 0 so it always comes first. Any
	 * error from the site lookup aborts the whole fill as a ConsoleException.
	 */
	public static void getAllDefaultServerLists(ArrayList<SemServerList> list) throws ConsoleException
	{
		if (list == null)
			return;

		DataobjectManager data = DataobjectManager.getInstance();
		
		SemConfigRoot configRoot = data.getSemConfigRoot();
		SemSiteArray siteArray = configRoot.getSemSiteArray();
		for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
			ObjReference objReference = siteArray.getObjReference(i);
			SemSite semSite = (SemSite) data.getObjectByGUID("SemSite", objReference.getTargetId());
			if (semSite != null) {
				boolean suspended = (semSite.getOptSuspended() == null) ? semSite.getDefSuspended() : semSite.getOptSuspended();
				
				if (!suspended) {
					try
					{
						SemServerList defaultServerList = GUIManager.getDefaultServerList(semSite.getId());
						if (defaultServerList != null) 
						{
							if(Manager.isLocalSite(semSite.getId())){
								// put the local site to the beginning of list
								list.add(0, defaultServerList);
							}else
								list.add(defaultServerList);
						}
					}
					catch (Throwable ex) 
					{
						throw new ConsoleException(ex);
					}
				}
			}
		}
	}	
	
	/**
	 * A list counts as an empty default list when no block has a host address, a list with zero
	 * blocks included, and its id equals that of one of the default lists. When the defaults
	 * passed in are null or empty they are fetched again. A null server list gives false.
	 */
	public static boolean isEmptyDefaultServerList(SemServerList serverList, ArrayList<SemServerList> listDefaultServerLists)
			throws ConsoleException {
		if (serverList == null)
			return false;

		// the definition of the empty default server list:
		// 1, is a Default server list 
		// 2, none of its blocks has a host address
		if (serverList.getSemServerBlockCount() > 0) {
			for (int i = 0; i < serverList.getSemServerBlockCount(); i++) {
				SemServerBlock block = serverList.getSemServerBlock(i);
				if (block.getHostAddressCount() > 0)
					return false;
			}
		}

		ArrayList<SemServerList> defaultServerLists = listDefaultServerLists;
		if (defaultServerLists == null || defaultServerLists.size() < 1)
			defaultServerLists = getAllDefaultServerLists();

		for (int i = 0; i < defaultServerLists.size(); i++) {
			SemServerList list = defaultServerLists.get(i);
			if (serverList.getId().equals(list.getId())) {
				ConsoleLogger.log("SoftrwarePackageHandler>> isEmptyDefaultServerList: selected server list is default and empty! name="
								+ serverList.getName());
				return true;
			}
		}

		return false;
	}

	/**
	 * Follows the entity's "TargetSoftwarePackageLink"; with includeCache the site replication
	 * cache is used when the package is not found on the server.
	 */
	public static SoftwarePackage getSoftwarePackageFromDeploymentEntity(
			SoftwareDeploymentEntity entity, boolean includeCache) throws ConsoleException {
		if (entity == null)
			return null;

		ObjReference or = entity.getObjReferenceByTypeAndName(
				"SoftwarePackage", "TargetSoftwarePackageLink");
		return getSoftwarePackage(or.getTargetId(), includeCache);
	}

	/**
	 * Zero when the group has no deployment policy.
	 */
	public static int getSoftwareDeploymentEntityCount(GroupObject groupObject) throws ConsoleException {
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObject);
		if (policy == null)
			return 0;

		return policy.getSoftwareDeploymentEntityCount();
	}

	/**
	 * Null for a null group or one without a SemClientGroup; otherwise the group policy is
	 * resolved first.
	 */
	public static SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(GroupObject groupObject) throws ConsoleException {
		if (groupObject == null || groupObject.getSemClientGroup() == null)
			return null;

		return getSoftwareDeploymentPolicy(getGroupPolicy(groupObject));
	}

	/**
	 * Uses the first reference of type "SoftwareDeploymentPolicy" in the group policy; a group
	 * policy without one gives null.
	 */
	public static SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(
			SemGroupPolicy semGroupPolicy) throws ConsoleException {
		if (semGroupPolicy == null)
			return null;
			
		ObjReference ref = Manager.getFirstObjReferenceByTargetType(
				semGroupPolicy.getObjReference(),
				"SoftwareDeploymentPolicy");
		if (ref == null)
			return null;
		
		return (SoftwareDeploymentPolicy)DataobjectManager.getInstance().getObjectByGUID("SoftwareDeploymentPolicy", ref.getTargetId());
	}
	
	/**
	 * Resolves the entity's target package id through the site replication cache of the logged-in
	 * site.
	 */
	public static SoftwarePackage getSoftwarePackageFromSiteReplicaitonCache(SoftwareDeploymentEntity entity) throws ConsoleException 
	{
		ObjReference ref = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");			        
        return getSoftwarePackageFromSiteReplicaitonCache(ref.getTargetId());
	}
	
	/**
	 * Uses the first reference of type "SemAgentPolicy" in the group policy, or null when there is
	 * none.
	 */
	public static SemAgentPolicy getAgentPolicy(SemGroupPolicy groupPolicy) throws ConsoleException {
		if (groupPolicy == null) {
			return null;
		}
		
		ObjReference ref = Manager.getFirstObjReferenceByTargetType(
				groupPolicy.getObjReference(), "SemAgentPolicy");
		if (ref == null)
			return null;
		return (SemAgentPolicy)DataobjectManager.getInstance().getObjectByGUID("SemAgentPolicy", ref.getTargetId());
	}

	/**
	 * The group policy id is the target of the client group's reference; lookup errors are logged
	 * with the group and policy ids, then rethrown.
	 */
	public static SemGroupPolicy getGroupPolicy(GroupObject groupObject) throws ConsoleException 
	{
		SemGroupPolicy policy = null;
		SemClientGroup semClientGroup = groupObject.getSemClientGroup();
		String groupPolicyId = semClientGroup.getObjReference().getTargetId();
		try
		{
			policy = (SemGroupPolicy)DataobjectManager.getInstance().getObjectByGUID("SemGroupPolicy", groupPolicyId);
			return policy;
		}
		catch (ConsoleException ex)
		{
			ConsoleLogger.log("SoftwarePackageHandler>> getGroupPolicy: ConsoleException... group id=" + groupObject.getId() + ", policy id=" + groupPolicyId );
			LoggerUtilities.logException(ex);
			throw ex;
		}
	}

	/**
	 * True only when the policy's inheritance mode equals Inheritance.USE_PARENT.
	 */
	public static boolean isPolicyInheritance(SemGroupPolicy policy) throws ConsoleException
	{
		if (policy == null)
			return false;

		Inheritance ih = policy.getInheritance(); 
		return ih.getMode().equals(Inheritance.USE_PARENT);
	}

	/**
	 * Streams a server file into a new temp file named by a GUID and returns its path. size is
	 * only written to the logs. Null is returned when the server gives no stream or copying fails;
	 * in the failure case the error is logged and the path is cleared.
	 */
	public static String getFile(String id, long size) throws ConsoleException
	{
		InputStream is = null;
		BufferedInputStream bis = null;
		OutputStream bos = null;
		String tempFile = Utility.getTempDir() + File.separator
				+ Utility.getGUIDString();
		try {
			bos = new BufferedOutputStream(new FileOutputStream(tempFile));
			is = GUIManager.getFile(id);
			
			if( is == null ) {
				return null;
			}
			
			bis = new BufferedInputStream(is);
			int iBufferSize = 1024;
			byte buffer[] = new byte[iBufferSize];
			int bytesRead = 0;
			do {
				bytesRead = bis.read(buffer);
				if (bytesRead == -1)
					break;
				bos.write(buffer, 0, bytesRead);
			} while (true);

			bos.flush();
		} catch (Exception e) {
			ConsoleLogger.log( "SoftwarePackageHandler>> getFile: Error-> Failed to read file: id="+id+", input size="+size);
			LoggerUtilities.logException(e);
			tempFile = null;
		} finally 
		{
			IOUtilities.closeInputStream(is);
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeOutputStream(bos);
		}

		// Performance check
		if (tempFile != null)
			ConsoleLogger.log("SoftwarePackageHandler>> getFile: size=" + new File(tempFile).length() + ", input size=" + size);

		return tempFile;
	}

	/**
	 * Reads a group's profile files from the stream format count|size|bytes size|bytes... For
	 * example "2|3|abc4|defg" yields the two arrays "abc" and "defg". Errors are logged rather
	 * than thrown, and the method returns null when the count is below 1 or nothing was read.
	 */
	public static byte[][] getAgentPolicyFiles(String id, int packageType) throws ConsoleException
	{
		InputStream is = null;
		BufferedInputStream bis = null;
		byte[][] data = null;
		int count = 0;
		try {
			is = GUIManager.getAgentPolicyFiles(id, packageType);
			bis = new BufferedInputStream(is);

			// The file records are read one after another from the buffered stream while holding
			// the raw stream's lock.
			synchronized( is ){
				final char separator = '|';
				count = getFileCountFromAgentPolicyFilesInputStream(bis, separator);
				
				if (count > 0) {
					data = new byte[count][];
					for (int i = 0; i < count; i++) {
						data[i] = getFileFromAgentPolicyFilesInputStream(bis, separator);
					}
				}
			}
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		} finally {			
			IOUtilities.closeInputStream(is);
			IOUtilities.closeInputStream(bis);
		}
		
		if (data == null || count < 1){
			ConsoleLogger.log("SoftwarePackageHandler>> getAgentPolicyFiles: NO FILE for " + id + "!" );
			return null;
		}
		return data;
	}

	/**
	 * Returns the recycle bin of the current domain's object pool, or null when the domain has no
	 * pool.
	 */
	public static RecycleBin getRecycleBin() throws ConsoleException 
	{
		DataobjectManager dataMgr = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain) dataMgr.getObjectByGUID("SemDomain", Manager.getCurrentDomainId(), false);
		ObjectPool pool = domain.getObjectPool();
		if (pool == null)
			return null;
	
		return pool.getRecycleBin();
	}	
    	
	/**
	 * This method determines the ZIP file to import based upon the INI or DF
	 * file given
	 * 
	 * @param infoFile
	 * @return filename (String) of the ZIP file, null if none found
	 */
	public static String getZipFile(String infoFile) {
		if (infoFile == null)
			return null;

		// A file that already has the first supported extension is returned as it is; otherwise
		// the extension of an existing file is swapped for the second supported one, for example
		// "C:\a\pkg.ini" becomes "C:\a\pkg" plus that extension, and is returned only if that file
		// exists.
		if (infoFile
				.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(1)))
			return infoFile;

		File packageFile = new File(infoFile);
		if (packageFile.exists()) {
			String filePath = packageFile.getAbsolutePath();
			String fileName = filePath.substring(0, filePath.lastIndexOf('.'));
			String datFile = fileName
					+ ConstantValue.getSupportedpackagefiletypesByIndex(2);
			if (new File(datFile).exists())
				return datFile;
		}
		return null;
	}
	
	/**
	 * True when the name ends with any supported package extension; the match is case sensitive,
	 * and null or blank names give false.
	 */
	public static boolean isPackageOfCorrectFileType(String fileName) {
		boolean result = false;
		
		
		if (fileName == null || fileName.trim().length() == 0) {
			return result;
		}
		
		
		for (String ext : ConstantValue.getSupportedpackagefiletypes()) {
			if (fileName.endsWith(ext)) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Uses the site GUID from the login information, so lookups go to the cache of the site this
	 * console is logged in to.
	 */
	public static SoftwarePackage getSoftwarePackageFromSiteReplicaitonCache(String id) throws ConsoleException
	{
		SemLoginInfo loginInfo = DataobjectManager.getInstance().getLoginInformation();
		String siteId = loginInfo.getSiteGUID();
		SemSite site = (SemSite)DataobjectManager.getInstance().getObjectByGUID("SemSite",siteId);
		return new SiteObject(site).getsoftwarePackageFromCache(id);
	}	
	
	/**
	 * Looks the package up in the data manager. For ErrorCode.OBJECT_NOT_FOUND only, it falls back to
	 * the site replication cache when includeCache is true, otherwise it returns null. Other
	 * errors are rethrown.
	 */
	public static SoftwarePackage getSoftwarePackage(String id, boolean includeCache) throws ConsoleException
	{
		SoftwarePackage sp = null;
    	try {
			sp = DataobjectManager.getInstance().getSoftwarePackage(id);
	       } 
	       catch (ConsoleException ignore) 
	       {
	    	   if (ignore.getErrorCode() != ErrorCode.OBJECT_NOT_FOUND)
	    		   throw ignore;
	
				if (includeCache)
					sp = getSoftwarePackageFromSiteReplicaitonCache(id);
				else
					sp = null;
	       }		
	       
	       return sp;
	}	
	
	/**
	 * Current packages reduced in place to the auto-upgradable ones.
	 */
	public static ArrayList<CurrentPackageObject> getAutoUpgradableCurrentSoftwarePackages()
			throws ConsoleException {
		ArrayList<CurrentPackageObject> listPO = SoftwarePackageHandler
				.getCurrentSoftwarePackages();
		filterUnAutoUpgradablePackages(listPO);
		return listPO;
	}

	/**
	 * Current packages reduced in place to the remotely installable ones.
	 */
	public static ArrayList<CurrentPackageObject> getRemoteInstallableCurrentSoftwarePackages()
			throws ConsoleException {
		ArrayList<CurrentPackageObject> listPO = SoftwarePackageHandler
				.getCurrentSoftwarePackages();
		filterUnRemoteInstallablePackages(listPO);
		return listPO;
	}

	/**
	 * Returns the packages whose type is neither 300 nor 301 (the ODC
	 * packages), keeping their original order.
	 * 
	 * @param allPackages
	 * @return the remaining packages
	 */
	public static List<CurrentPackageObject> removeODCPackages(List<CurrentPackageObject> allPackages) {
		List<CurrentPackageObject> retList = new ArrayList<CurrentPackageObject>();
		for (int i = allPackages.size() - 1; i >= 0; i--) {
			CurrentPackageObject pkgObj = allPackages.get(i);
			int packageType = pkgObj.getPackageType();
			if(packageType != 300 && packageType != 301) { 
				retList.add(pkgObj);
			}
		}
		Collections.reverse(retList);
		return retList;
	}
	
	/**
	 * Makes sure the Sylinkdrop executable for the platform is in packageFolder itself, not in a
	 * cache subfolder. It downloads only when the folder had to be created or the executable is
	 * missing; there is no forced flag. Failing to create the folder returns FAIL_CREATE_PACKAGE,
	 * and otherwise the download result or SUCCESSFUL is returned.
	 */
	public static int getSylinkDrop(String packageFolder, String platform) {
		int returnValue = 1;
		boolean downRequired = false;
		String sylinkdropFolder = packageFolder;
		
		// Check the folder if exists
		try {
			File fFolder = new File(sylinkdropFolder);
			if (!fFolder.exists()) {
				if (!fFolder.mkdirs()) {
					return FAIL_CREATE_PACKAGE;
				}
				downRequired = true;
			}
		}
		catch (Exception e) {
			return FAIL_CREATE_PACKAGE;
		}
		
		// Check if the SylinkDrop executable exists
		String strSylinkdropexe = sylinkdropFolder + File.separator + PackageUtil.getSylinkDropExeName(platform);
		File fSylinkdropexe = new File(strSylinkdropexe);
		if (!fSylinkdropexe.exists()) {
			downRequired = true;
		}
		if (downRequired) {
			// begin to download SyLinkDrop application from the server (web)
			String sylinkdropURL = PackageUtil.getSylinkDropExePath(platform);
			int sylinkdropResult = downloadPackage(sylinkdropURL, "", fSylinkdropexe);
			if (sylinkdropResult != SUCCESSFUL) {
				ConsoleLogger.log(Utility.getPerformanceLog("custom deployment", "Unable to download the Sylinkdrop", false));
				returnValue = sylinkdropResult;
			}
			else {
				// download the application finished
				ConsoleLogger.log("download the Sylinkdrop finished");
				returnValue = SUCCESSFUL;
			}
		}
		return returnValue;
	}
	
	/**
	 * Deletes the stored object with the same type and id, if present. ErrorCode.OBJECT_NOT_FOUND is
	 * treated as nothing to delete, and other errors propagate.
	 */
	private static void deleteObjectBeforeAdd(TopLevelObject obj) throws ConsoleException {

		try {
			DataobjectManager dataobjectManager = DataobjectManager.getInstance();
			// The object passed in, not the stored copy, is handed to deleteObject; only type and
			// id link the two.
			TopLevelObject physicalFileDB = dataobjectManager.getObjectByGUID(
					obj.getObjectTypeName(), obj.getId(),true);
			if (physicalFileDB != null ) {
				ConsoleLogger.log( "\tDeleting TopLevelObject: id="+obj.getId()+", type="+obj.getObjectTypeName());
				dataobjectManager.deleteObject(obj);
			}
		} catch (ConsoleException exc) {
			if (exc.getErrorCode() != ErrorCode.OBJECT_NOT_FOUND) 
				throw exc;
			else 				
				return;			
		}
	}
	
	/**
	 * Finds the package the server created for a security fix import. Only Windows platforms are
	 * searched, and only when a security fix LU registration with a client registration exists.
	 * The first content entry whose server moniker, product, version and language equal the
	 * SetAidIni values (ignoring case) selects the package. If that entry's package cannot be
	 * loaded a ConsoleException is thrown; otherwise null is returned when nothing matches.
	 */
	public static SoftwarePackage getSecurityFixSoftwarePackageByPVL(ClientPackageUtils.SetAidIni setAidIni) throws ConsoleException
	{
		SoftwarePackage softwarePackage = null;
		if ("WIN32BIT".equalsIgnoreCase(setAidIni.getPlatformType()) || 
				"WIN64BIT".equalsIgnoreCase(setAidIni.getPlatformType()))
		{
			ConsoleLogger.log("SoftwarePackageHandler>> getSecurityFixSoftwarePackageByPVL>> Checking if Security Fix PVL exists for PlatformType: " + setAidIni.getPlatformType() 
					+ ", ServerVersion:" + setAidIni.getServerVersion() + ", ServerLanguage: " + setAidIni.getServerLanguage());
			LuRegistration luSFReg = LuUtility.getSFContentLuRegistration(setAidIni.getPlatformType(), setAidIni.getServerVersion(), setAidIni.getServerLanguage());
			if (luSFReg != null && luSFReg.getOptLuClientRegistration() != null)
			{
				ConsoleLogger.log("SoftwarePackageHandler>> getSecurityFixSoftwarePackageByPVL>> Found LuRegistration from Catalog for the PVL!");
				DataobjectManager manager = DataobjectManager.getInstance();
				LuDownloadedContentArray luDownloadedContentArray = LuUtility.getLuDownloadedContentArray(true);
				if (luDownloadedContentArray != null)
				{
					LuPackageContent pkgContent;
					// The content array is fetched with the true flag before the loop, and the
					// loop stops at the first match.
					for (Iterator iterator = luDownloadedContentArray.getLuPackageContent().iterator(); iterator.hasNext();) {
						pkgContent = (LuPackageContent)iterator.next();
						if (pkgContent.getServerMoniker().equalsIgnoreCase(setAidIni.getServerMoniker())
								&& pkgContent.getServerProduct().equalsIgnoreCase(setAidIni.getServerProduct())
								&& pkgContent.getServerVersion().equalsIgnoreCase(setAidIni.getServerVersion())
								&& pkgContent.getServerLanguage().equalsIgnoreCase(setAidIni.getServerLanguage())) {
							ConsoleLogger.log("SoftwarePackageHandler>> getSecurityFixSoftwarePackageByPVL>> found target LuPackageContent: " + pkgContent.toString());
							softwarePackage = (SoftwarePackage)manager.getObjectByGUID("SoftwarePackage", pkgContent.getObjReference().getTargetId(), true);
							if (softwarePackage == null)
							{
								throw new ConsoleException("Cannot find SoftwarePackage for ID: " + pkgContent.getObjReference().getTargetId());
							}
							else
							{
								ConsoleLogger.log("SoftwarePackageHandler>> getSecurityFixSoftwarePackageByPVL>> Found target SoftwarePackage, PakageName: " + softwarePackage.getName() + ", ID: " + softwarePackage.getId());
							}
							break;
						}
					}
				}
			}
			else
			{
				ConsoleLogger.log("SoftwarePackageHandler>> getSecurityFixSoftwarePackageByPVL>> Didn't find LuRegistration from Catalog for the PVL!");
			}
		}
		
		return softwarePackage;
	}
	
}
