package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.action.DownloadFiles;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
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
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.RecycleBinObject;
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
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Stateless holder of static helpers; the only static field is the message bundle used for admin
 * log texts, so the methods can be called from any console code without creating an instance.
 */
public class SoftwarePackageHandler extends AbstractHandler {

	public static final int PACKAGE_CURRENT  = 0;
	public static final int PACKAGE_RECYCLED = 1;

	/**
	 * Modes for getSoftwarePackages: ALL merges content-array packages with recycle-bin packages
	 * and skips the binary check, CURRENT reads only the content array, and RECYCLEBIN reads only
	 * the recycle bin; each of the last two also requires the binary to exist.
	 */
	public static final int RETRIEVAL_MODE_ALL = 0;
	public static final int RETRIEVAL_MODE_CURRENT = 1;
	public static final int RETRIEVAL_MODE_RECYCLEBIN = 2;
	
	/**
	 * Status codes returned by unzipPackage, downloadPackage, getFileByChecksum, getAppRemoverZip
	 * and getSylinkDrop; callers compare them against SUCCESSFUL.
	 */
	public static final int SUCCESSFUL            = 1;
	public static final int INVALID_CHECKSUM      = 2;
	public static final int FAIL_CREATE_PACKAGE   = 3;
	public static final int PACKAGE_NONRELEASED   = 5;
	public static final int SEPM_INTERNAL_ERROR   = 6;
	public static final int CONNECTION_FAILED     = 7;
	public static final int PACKAGE_UNZIP_FAILED  = 8;
	public static final int PACKAGE_CANCELLED     = 9;
	
	/**
	 * Bundle that supplies the PackageDeleted and NewPackageImported texts, which are formatted
	 * with the package name before being written to the admin log.
	 */
	private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.ui.admin.dlg.admindialog");

	/**
	 * Extracts zipFile into destFolder and maps both a false result and any exception from ZipUtil
	 * to PACKAGE_UNZIP_FAILED; getFileByChecksum calls it with a folder ending in "_" and renames
	 * the folder afterwards.
	 */
	public static int unzipPackage(String zipFile, String destFolder){
		File folder = new File(destFolder);
		// Anything already at the target, whether a file or a folder, is removed first so no stale
		// entries from an earlier extraction remain mixed with the new ones.
		if (folder.exists()){
			if(folder.isFile()){
				Utility.delete(folder);
			}else{
				Utility.deleteDir(destFolder);
			}
			// Only a target that existed is recreated here; a path that did not exist is handed to
			// ZipUtil.unzipFile as it is.
			if (!folder.mkdirs()) {
				return PACKAGE_UNZIP_FAILED;
			}
		}

		try {
			if(ZipUtil.unzipFile(zipFile, destFolder)){
				return SUCCESSFUL;
			}else{
				return PACKAGE_UNZIP_FAILED;
			}
		} catch (Exception e) {
			return PACKAGE_UNZIP_FAILED;
		}	
	}
	
	/**
	 * Finds the package by name among current packages and removes its entry from the LU content
	 * array, saving the array right away; the SoftwarePackage object and its binary are not
	 * touched, and nothing is added to the recycle bin.
	 */
	public static void delPackageFromCurrentByName(String name) throws ConsoleException
	{
		System.out.println( "SoftwarePackageHandler>> delPackageFromCurrentByName: Begin... name=" + name);
		
		// retrieveSoftwarePackageByName searches RETRIEVAL_MODE_CURRENT, so a suspended package, a
		// broken one or one whose binary is missing is not found and the method returns without
		// changes.
		SoftwarePackage sp = retrieveSoftwarePackageByName(name);
		if (sp == null)
			return;

		LuDownloadedContentArray luContentArray = LuUtility.getLuDownloadedContentArray();
		if (luContentArray == null)
			return;
		int pkgCount = luContentArray.getLuPackageContentCount();
		for (int i = 0; i < pkgCount; i++) {
			LuPackageContent pkgContent = luContentArray.getLuPackageContent(i);
			if (pkgContent != null) {
				ObjReference obj = pkgContent.getObjReference();
				if (obj == null) continue;
				// Entries are matched by the target id of their reference to the package, not by
				// name.
				if (!obj.getTargetId().equals(sp.getId())) continue;
				luContentArray.removeLuPackageContent(pkgContent);
				DataobjectManager dataMgr = DataobjectManager.getInstance();
				dataMgr.updateObject("Merge", luContentArray);
				System.out.println( "SoftwarePackageHandler>> delPackageFromCurrentByName: found and deleted");

				ConsoleLogger.logAdminEvent(12290);
				// Stops after the first matching entry, so only one entry is removed, while
				// removePackageFromLuArray removes every entry for an id.
				break;
			}
		}
		
		System.out.println( "SoftwarePackageHandler>> delPackageFromCurrentByName: Done");
	}

	/**
	 * Permanently drops a package from the recycle bin by removing its SuspendedItem; the
	 * SoftwarePackage object, its PhysicalFile record and its binary are left as they are.
	 */
	public static void delPackage(RecycleBinObject pobj) throws ConsoleException
	{
		SoftwarePackage sp = pobj.getSoftwarePackage();
		if (sp == null)
			return;

		RecycleBin rb = getRecycleBin();
		if (rb == null)
			return;

		int len = rb.getSuspendedItemCount();
		// An empty bin returns without saving or logging anything.
		if (len == 0)
			return;
		for (int i = 0; i < len; ++i) {
			SuspendedItem item = rb.getSuspendedItem(i);
			ObjReference obj = item.getObjReference();
			// Matching is by package id alone; unlike movePackage(RecycleBinObject), the target
			// type of the reference is not checked.
			if (!obj.getTargetId().equals(sp.getId()))
				continue;

			// Both the reference and its item are detached from their parents in the domain tree
			// held in memory; recycleBinUpdated then merges the domain fetched the same way as in
			// getRecycleBin, which is what carries these removals into storage.
			obj.getParent().removeChild(obj);
			item.getParent().removeChild(item);

			recycleBinUpdated();
			ConsoleLogger.logAdminEvent(12290);
			break;
		}
	}		

	/**
	 * Deletes a current package by marking it suspended and then deleting the binary content
	 * behind its PhysicalFile record; the content-array entry and the PhysicalFile record stay in
	 * place.
	 */
	public static void delPackage(CurrentPackageObject cobj) throws ConsoleException
	{
		System.out.println( "SoftwarePackageHandler>> delPackage: Begin...");
		TimeCounter counter = new TimeCounter();
		counter.start();

		ArrayList<DataobjectManager.UpdateObjectEntry> listObjs = new ArrayList<DataobjectManager.UpdateObjectEntry>();

		SoftwarePackage sp = cobj.getSoftwarePackage();
		if (sp == null)
			return;

		DataobjectManager data = DataobjectManager.getInstance();
		// The suspension is merged before the binary is deleted, so getSoftwarePackages already
		// skips this package even if a later step throws.
		sp.setOptSuspended(Boolean.TRUE);
		listObjs.add(new DataobjectManager.UpdateObjectEntry(sp, 0));
		data.updateObject("Merge", listObjs);

		String packagePhysicalFileId = null;
		PackageInfo pi = sp.getPackageInfo();
		// Finds the first PackageInfo reference of type PhysicalFile named PackageFileLink; if
		// none exists the id stays null and the lookup below runs with a null id.
		for (int i = 0; i < pi.getObjReferenceCount(); i++){
			ObjReference obj = pi.getObjReference(i);
			if(obj.getTargetType().equals("PhysicalFile") && obj.getName().equals("PackageFileLink")){
				packagePhysicalFileId = obj.getTargetId();
				break;
			}
		}
		System.out.println( "SoftwarePackageHandler>> delPackage: packagePhysicalFileId: "+packagePhysicalFileId);
		TopLevelObject binaryFileObj = DataobjectManager.getInstance().getObjectByGUID("PhysicalFile", packagePhysicalFileId);
		PhysicalFile packagePhysicalFile = (PhysicalFile)binaryFileObj;
		// Without a PhysicalFile record the method ends here, after the suspension has been saved
		// but without deleting content or writing the log entry.
		if (packagePhysicalFile == null){
			return;
		}

		// The PhysicalFile's own reference (named LinkToFileContent by createSemPhysicalFile)
		// holds the id of the binary content, which differs from the id of the PhysicalFile
		// record.
		String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();
		System.out.println( "SoftwarePackageHandler>> delPackage: idPackageBinary: "+idPackageBinary);
		GUIManager.deleteFile(idPackageBinary);
		
		String msg = res.getString("SoftwarePackageHandler.PackageDeleted");
		Object[] args = {sp.getName()};
		msg = MessageFormat.format(msg, args);
		ConsoleLogger.logAdminEvent(12290,msg);
		
		System.out.println( "SoftwarePackageHandler>> delPackage: Done! elapsed time="+counter.getDuration()+" ("+counter.getDuration()/1000+"s)");
	}

	/**
	 * Re-imports a package that is already stored but suspended: it recomputes the stored id,
	 * clears the suspended flag, refreshes name, description and creation time, and either
	 * attaches a new binary or overwrites the existing one. It returns false when no stored
	 * package matches or when the match is not suspended, and only the second case shows a dialog.
	 */
	public static boolean updatePackage(CurrentPackageObject pobj, String physicalFileName) throws ConsoleException{
		System.out.println( "SoftwarePackageHandler>> updatePackage: Begin...");
		TimeCounter counter = new TimeCounter();
		counter.start();

		ArrayList<DataobjectManager.UpdateObjectEntry> listObjs = new ArrayList<DataobjectManager.UpdateObjectEntry>();

		SoftwarePackage sp = pobj.getSoftwarePackage();
		
		//regenerate the package id to check if the same package is already in the system
		DataobjectManager data = DataobjectManager.getInstance();
		// The lookup id is the hash of client moniker, then sequence number, then the runtime
		// class name, joined in that order; for moniker "M", sequence "7" and class X the input is
		// "M7X". The lookup succeeds only if a stored package has exactly this id.
		String objID = Utility.calculateHash(
				sp.getPackageInfo().getOptPackageLuInfo().getClientMoniker()
			+ sp.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()
			+ sp.getClass().getName());
		// From here sp is the stored copy, and every later edit goes to it; pobj supplies only the
		// new name, description and file path.
		sp = (SoftwarePackage)data.getObjectByGUID("SoftwarePackage", objID);
		if(null != sp){//package already in DB
			System.out.println( "SoftwarePackageHandler>> updatePackage: matching Package exists in DB");
		}
		else{
			return false;
		}
		
		Boolean suspended = sp.getOptSuspended();
		// An unset optional flag falls back to the schema default before it is tested.
		if (suspended == null) suspended = sp.getDefSuspended();
		
		//suspended mode is true, can update the package
		if(suspended){
			System.out.println( "SoftwarePackageHandler>> updatePackage: Found Package in DB. Suspend mode is true");
			System.out.println( "SoftwarePackageHandler>> updatePackage:" +pobj.getPackageName()+" : " +pobj.getDescription()) ;

			sp.setOptSuspended(Boolean.FALSE);
			sp.setCreationTime(TimeUtil.getServerTime());
			sp.setName(pobj.getPackageName());
			sp.setOptDescription(pobj.getDescription());
			// The package is queued now but saved only together with the file record at the merge
			// below.
			listObjs.add(new DataobjectManager.UpdateObjectEntry(sp, 0));
			System.out.println( "SoftwarePackageHandler>> updatePackage: Changed suspended mode to false.");
						
			//update physical file
			PackageInfo packageInfo = sp.getPackageInfo();

			System.out.println( "SoftwarePackageHandler>> updatePackage: Physical file exists in DB. Updating Binary file contents...");
			//Get the GUID for physical file (binary data)
			String packagePhysicalFileId = null;
			for (int i = 0; i < packageInfo.getObjReferenceCount(); i++){
				ObjReference obj = packageInfo.getObjReference(i);
				if(obj.getTargetType().equals("PhysicalFile") && obj.getName().equals("PackageFileLink")){
					packagePhysicalFileId = obj.getTargetId();
					break;
				}
			}
			System.out.println( "SoftwarePackageHandler>> updatePackage: packagePhysicalFileId: "+packagePhysicalFileId);
			PhysicalFile packagePhysicalFile = (PhysicalFile)DataobjectManager.getInstance().getObjectByGUID("PhysicalFile", packagePhysicalFileId);
			
			// When no PhysicalFile record is linked, a new binary id is generated, the file is
			// uploaded and a new record is created and linked, and the package size is taken from
			// the record's file size.
			if (packagePhysicalFile == null){
				String binaryFileID = Utility.generateBinaryFileID(sp);

				//add physical file and save the object info into DB...
				packagePhysicalFile = addPhysicalFile(pobj.getPackageName(), physicalFileName,binaryFileID,"ClientPackageFile");

				ObjReference objFile = new ObjReference();
				objFile.setTargetId(packagePhysicalFile.getId());
				objFile.setTargetType("PhysicalFile");
				objFile.setOptDescription("PhysicalFile");
				objFile.setOptEnable(Boolean.TRUE);
				objFile.setName("PackageFileLink");
				packageInfo.addObjReference(objFile);
				// Size and both timestamps on PackageInfo are set here only in this branch; the
				// branch that overwrites an existing binary leaves them as they were.
				packageInfo.setSize(packagePhysicalFile.getFileSize());
				packageInfo.setCreationTime(sp.getCreationTime());
				packageInfo.setLastModifiedTime(sp.getCreationTime());
				listObjs.add(new DataobjectManager.UpdateObjectEntry(sp, 0));
			}else{
				// The existing record keeps its id and its content link; only its file name
				// changes, and the binary behind the link is replaced in place by
				// GUIManager.updateFile.
				packagePhysicalFile.setFileName(physicalFileName);
				listObjs.add(new DataobjectManager.UpdateObjectEntry(packagePhysicalFile, 0));

				System.out.println( "SoftwarePackageHandler>> updatePackage: " +packagePhysicalFile.getFileName()+" : " +packagePhysicalFile.getFileSize()) ;
				System.out.println( "SoftwarePackageHandler>> updatePackage: Add the contents from "+physicalFileName);
				String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();
				System.out.println( "SoftwarePackageHandler>> updatePackage: idPackageBinary: "+idPackageBinary);
				GUIManager.updateFile(idPackageBinary,physicalFileName);
				System.out.println( "SoftwarePackageHandler>> updatePackage: Done updating Binary file contents...");
			}

			//save the collected objects
			data.updateObject("Merge", listObjs);

			//re-get the most updated package object
			sp = retrieveSoftwarePackage(sp.getId());
			
			//return the package object
			pobj.setSoftwarePackage(sp);

			ConsoleLogger.logAdminEvent(12299);

			String pid = sp.getId();
			removeContentFromPackage(pid);
			counter.stop();
			System.out.println( "SoftwarePackageHandler>> updatePackage: Done! elapsed time="+counter.getDuration()+" ("+counter.getDuration()/1000+"s)");
			return true;
		}else{//suspended mode is false. can't add same package.
			System.out.println( "SoftwarePackageHandler>> updatePackage: Found Package in DB. Suspend mode is false. Can't add the same package again");
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"CreateNewPackageWorker.packageExists"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","CreateNewPackageWorker.error"),
					JOptionPane.OK_OPTION);
			return false;
		}
	}
	
	/**
	 * @param pobj Package Object
	 * @param physicalFileName  physical file name
	 * @return result whether successfully add or not
	 * @throws ConsoleException
	 */
	public static boolean addPackage(CurrentPackageObject pobj, String physicalFileName) throws ConsoleException{
		return addPackage(pobj, physicalFileName, false);
	}

	/**
	 * Imports a new package. Duplicates found by isPackageExisted raise ConsoleException in
	 * automation mode and show a dialog otherwise. On success the binary is uploaded, a
	 * PhysicalFile record is created and linked, the LU content array gets one entry for the
	 * package, and the array, the config root (if changed) and the package are saved in that
	 * order.
	 */
	public static boolean addPackage(CurrentPackageObject pobj, String physicalFileName, boolean isAutomation) throws ConsoleException
	{
		System.out.println( "SoftwarePackageHandler>> addPackage: Begin...");

		SoftwarePackage sp = pobj.getSoftwarePackage();
		DataobjectManager data = DataobjectManager.getInstance();
		if (sp == null)
			return false;		
		
		if (isPackageExisted(sp))
		{	
			if(isAutomation){
				throw new ConsoleException("Package is already existed!");
			}
			JOptionPane.showMessageDialog(Manager.getFrame(),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"CreateNewPackageWorker.packageExists"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","CreateNewPackageWorker.error"),
				JOptionPane.OK_OPTION);

			return false;
		}
		
		// The binary id is derived from the package, so clearing that id before uploading removes
		// anything left over under the same id before the new content is added.
		String newBinaryFileID = Utility.generateBinaryFileID(sp);
		GUIManager.deleteSoftwarePackageBeforeAdd(newBinaryFileID);
		
		TimeCounter counter = new TimeCounter();
		counter.start();

		List<DataobjectManager.UpdateObjectEntry> listObjs = new ArrayList<DataobjectManager.UpdateObjectEntry>();
		List<TopLevelObject> omitDomaintransportableObjectEntryList = new ArrayList<TopLevelObject>();
		String binaryFileID = Utility.generateBinaryFileID(sp);
		PhysicalFile physicalFile = addPhysicalFile(pobj.getPackageName(), physicalFileName, binaryFileID, "ClientPackageFile");
		// The package creation time is copied into both PackageInfo timestamps below, so all three
		// hold the same server time right after import.
		sp.setCreationTime(TimeUtil.getServerTime());
		ObjReference objFile = new ObjReference();
		objFile.setTargetId(physicalFile.getId());
		objFile.setTargetType("PhysicalFile");
		objFile.setOptDescription("PhysicalFile");
		objFile.setOptEnable(Boolean.TRUE);
		objFile.setName("PackageFileLink");

		PackageInfo packageInfo = sp.getPackageInfo();
		packageInfo.addObjReference(objFile);
		packageInfo.setCreationTime(sp.getCreationTime());
		packageInfo.setLastModifiedTime(sp.getCreationTime());
		// non-Windows packages take the physical file size
		String platformType = packageInfo.getOptPlatformType();
		// A null platform type matches neither constant, so it also takes the physical file size.
		if (!"WIN32BIT".equals(platformType)&& !"WIN64BIT".equals(platformType)){
		  packageInfo.setSize(physicalFile.getFileSize());
		}else{
		  PackageUtil.setPackageSizeToPackageInfo(packageInfo, physicalFileName);
		}
		
		// When the import chose a server list, the package gets a CommunicationOption pointing at
		// that list's id.
		if (pobj.getImportServerList() != null){
			String serverListId = pobj.getImportServerList().getId();
			CommunicationOption communicationOption = SoftwarePackageObject.newCommunicationOption(serverListId);
			sp.setOptCommunicationOption(communicationOption);
		}

		// IDs are reset after every child object is attached and before sp.getId() is read for the
		// content entry, so the entry and the saved package use the id this call leaves on the
		// package.
		DeterministicIdWasher.resetSoftwarePackageIDs(sp);

		listObjs.add(new DataobjectManager.UpdateObjectEntry(sp, 1));
		omitDomaintransportableObjectEntryList.add((TopLevelObject)sp);
		
		// Records whether a new pool object was attached to the config root, because the root is
		// merged only in that case.
		boolean rootChanged = false;

		SemConfigRoot configRoot = data.getSemConfigRoot();
		GlobalObjectPool globalObjPool = configRoot.getOptGlobalObjectPool();
		// A config root without a global pool gets a new, empty one.
		if (globalObjPool == null) {
			globalObjPool = new GlobalObjectPool();

			configRoot.setOptGlobalObjectPool(globalObjPool);
			rootChanged = true;
		}

		LuDownloadedContentPool downloadedCntPool  = globalObjPool.getOptLuDownloadedContentPool();
		LuDownloadedContentArray luContentArray = null;
		// First import into a system with no downloaded-content pool: a new array is stored and
		// the pool is pointed at it by reference.
		if (downloadedCntPool == null) {
			downloadedCntPool = new LuDownloadedContentPool();
			globalObjPool.setOptLuDownloadedContentPool(downloadedCntPool);

			luContentArray = new LuDownloadedContentArray();
			// The array id is a hash of a fixed string, so every fresh creation produces the same
			// id.
			String luContentArrayID = Utility.calculateHash("B655E64D0A320801000000E164041B79luArray");
			luContentArray.setId(luContentArrayID);
			luContentArray.setName("LuDownloadedContentArray");

			// The array is stored before the reference is built, and the instance returned by the
			// store replaces the local one.
			luContentArray =  data.addLuDownloadedContentArray(luContentArray);
			ObjReference cntArrayObj = new ObjReference();
			cntArrayObj.setName(luContentArray.getName());
			cntArrayObj.setTargetId(luContentArrayID);
			cntArrayObj.setTargetType(luContentArray.getObjectTypeName());
			downloadedCntPool.setObjReference(cntArrayObj);
			rootChanged = true;
		}else{
			ObjReference objRef = downloadedCntPool.getObjReference();
			String cntArrayId = objRef.getTargetId();
			luContentArray = (LuDownloadedContentArray)data.getLuDownloadedContentArray(cntArrayId);

			// The pool references an array that cannot be loaded, so the import stops with a
			// ConsoleException carrying these codes before any content entry is built.
			if(luContentArray == null){
				throw new ConsoleException(369164288, 54);	
			}
		}

		DataobjectManager dataMgr = DataobjectManager.getInstance();
		// Every existing entry for this package id is removed first, so after the add below the
		// array holds exactly one entry for it.
		removePackageFromLuArray(luContentArray, sp.getId());
		LuPackageContent pkgContent = new LuPackageContent();
		ObjReference spRef = new ObjReference();

		spRef.setTargetId(sp.getId());
		spRef.setTargetType("SoftwarePackage");
		spRef.setOptDescription("SoftwarePackage");
		spRef.setOptEnable(Boolean.TRUE);
		spRef.setName("SoftwarePackageLink");
		pkgContent.setObjReference(spRef);

		PackageLuInfo luInfo = packageInfo.getOptPackageLuInfo();

		// A package without LU info stops here; by this point the binary and the PhysicalFile
		// record have already been stored.
		if (luInfo == null){
			throw new ConsoleException(-535298048, 146);
		}

		pkgContent.setOptClientMoniker(luInfo.getClientMoniker());
		pkgContent.setServerMoniker(luInfo.getServerMoniker());
		pkgContent.setSequenceNum(luInfo.getSequenceNumber());
		pkgContent.setOptSequenceTag(luInfo.getOptSequenceTag());
		pkgContent.setServerVersion(luInfo.getServerVersion());
		pkgContent.setServerProduct(luInfo.getServerProduct());
		pkgContent.setServerLanguage(luInfo.getServerLanguage());
		// Entry IDs are reset from client moniker plus sequence number, for example "M" and "7"
		// give the seed "M7", so the same package yields the same entry ids on each import.
		DeterministicIdWasher.resetConsistantIDs(pkgContent, luInfo.getClientMoniker() + luInfo.getSequenceNumber());
		luContentArray.addLuPackageContent(pkgContent);
		// The array returned by the update replaces the local one, though it is not used again
		// below.
		luContentArray = (LuDownloadedContentArray) dataMgr.updateLuDownloadedContentArray("Merge", luContentArray);

		// The root is saved after the array so the pool reference it carries points to an array
		// that is already stored.
		if (rootChanged) {
			dataMgr.updateSemConfigRoot("Merge", configRoot);
		}

		data.updateObject("Merge", listObjs, omitDomaintransportableObjectEntryList);
		// The package is reloaded after its merge so the caller's object reflects the stored
		// state, including the ids set by the reset.
		sp = retrieveSoftwarePackage(sp.getId());
		pobj.setSoftwarePackage(sp);		

		String msg = res.getString("SoftwarePackageHandler.NewPackageImported");
		Object[] args = {sp.getName()};
		msg = MessageFormat.format(msg, args);
		ConsoleLogger.logAdminEvent(12289,msg);

		String pid = sp.getId();
		removeContentFromPackage(pid);
		counter.stop();
		System.out.println( "SoftwarePackageHandler>> addPackage: Done! elapsed time="+counter.getDuration()+" ("+counter.getDuration()/1000+"s)");

		return true;
	}
		
	public static void removeContentFromPackage(String pid){
		boolean turnOn = false;
		if (!turnOn) {
			return;
		}
		try {
			GUIManager.deleteContentsFromPackage(pid);
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes a separate PhysicalFile by writing the record to XML bytes and reading them back, then
	 * gives it newId and a fresh random content id; the binary content itself is not copied here.
	 * A null parse result returns null, and parse errors are wrapped in ConsoleException.
	 */
	public static PhysicalFile clonePhysicalFileSchema(PhysicalFile pf, String newId) throws ConsoleException
	{
		PhysicalFile newPf = null;
		try {
			newPf = (PhysicalFile)PhysicalFile.readXML(pf.getBytes());
		}
		catch (Exception ex) {
			throw new ConsoleException(ex);
		}
		
		if (newPf == null)
			return null;

		newPf.setId(newId);
		ObjReference obj = newPf.getObjReference();
		// The copy's content link gets a new GUID, so it no longer points at the binary of the
		// original record.
		obj.setTargetId(new GUIDGenerator().getGUIDString());
		
		return newPf;
	}

	/**
	 * Same as the five-argument form with isWhiteList false.
	 */
	public static PhysicalFile addPhysicalFile(String name, String physicalFileName, String physicalFileBinaryDataId, String fileType) throws ConsoleException{
		return addPhysicalFile(name, physicalFileName, physicalFileBinaryDataId, fileType, false);
	}
	
	/**
	 * Uploads the local file under physicalFileBinaryDataId and then stores a PhysicalFile record
	 * that links to it. The record's name is WhiteListFile or ClientPackageFile depending on
	 * isWhiteList, and the caller's name argument becomes the description; fileType is passed only
	 * to the upload.
	 */
	public static PhysicalFile addPhysicalFile(String name, String physicalFileName, String physicalFileBinaryDataId, String fileType, boolean isWhiteList) throws ConsoleException {
		System.out.println( "SoftwarePackageHandler>> addPhysicalFile: Begin...");

		TimeCounter counter = new TimeCounter();
		// The record id depends only on the binary id, for example binary id "abc" hashes
		// "abcPhysicalFile", so the same binary id always gives the same record id.
		String physicalFileId = Utility.calculateHash(physicalFileBinaryDataId+"PhysicalFile");
		counter.start();
		System.out.println( "\tBegin to add PhysicalFile Data (remote): " + physicalFileBinaryDataId +", "+physicalFileName);
		// The upload returns the checksum that is stored on the record, so the binary has to be in
		// place before the record is built.
		String checksum =  GUIManager.addFile(physicalFileBinaryDataId, physicalFileName,fileType);
		counter.stop();

		PhysicalFile pf = createSemPhysicalFile(physicalFileId, physicalFileBinaryDataId, physicalFileName,
				isWhiteList? "WhiteListFile" : "ClientPackageFile",name, checksum);
		DataobjectManager data = DataobjectManager.getInstance();

		System.out.println( "\tDone with adding PhysicalFile Data (remote): " + "id="+physicalFileBinaryDataId +", name="+pf.getName()+", elapsed time="+counter.toString());
		// IDs are reset after the record is fully built and before it is stored.
		DeterministicIdWasher.resetPhysicalFileIDs(pf);

		counter.start();
		System.out.println( "\tBegin to add PhysicalFile XML (remote): " + physicalFileId +", "+pf.getName());
		// The second argument is the negation of isWhiteList, so whitelist files are added with
		// false and package files with true.
		data.addObject((TopLevelObject)pf,!isWhiteList);
		counter.stop();
		System.out.println( "\tDone with adding PhysicalFile XML (remote): " + "id="+physicalFileId +", name="+pf.getName()+", elapsed time="+counter.toString());	
		
		System.out.println( "SoftwarePackageHandler>> addPhysicalFile: Done!");

		return pf;
	}
	
	/**
	 * Saves edits the caller made to the package, stamping PackageInfo with the server time as
	 * last-modified; the binary and the PhysicalFile record are not touched.
	 */
	public static void updatePackage(CurrentPackageObject pobj) throws ConsoleException
	{
		SoftwarePackage sp = pobj.getSoftwarePackage();
		if (sp == null)
			return;
		PackageInfo info = sp.getPackageInfo();

		info.setLastModifiedTime(TimeUtil.getServerTime());

		DataobjectManager data = DataobjectManager.getInstance();
		data.updateObject("Merge", sp);
	}
	
	/**
	 * Resolves the group's deployment policy and removes the entity from it, saving the policy; a
	 * null entity or a group without a policy changes nothing.
	 */
	public static void deleteSoftwareDeploymentEntity(GroupObject group, SoftwareDeploymentEntity entity) throws ConsoleException
	{
		if (entity == null)
			return;
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(group);
		if (policy == null)
			return;
		
		deleteSoftwareDeploymentEntity(policy, entity);
	}
	
	/**
	 * Removes the entity and then merges the policy in a separate step.
	 */
	public static void deleteSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws ConsoleException
	{
		deleteSoftwareDeploymentEntityWithoutSave(policy, entity);
		DataobjectManager.getInstance().updateObject("Merge", policy);	
	}
	
	/**
	 * Removes the policy's own instance of an entity and lowers the reference counts of the
	 * installation features and settings it links to. Those two counts are saved at once, while
	 * the policy itself is left unsaved for the caller.
	 */
	public static void deleteSoftwareDeploymentEntityWithoutSave(SoftwareDeploymentPolicy policy
			, SoftwareDeploymentEntity entity) throws ConsoleException
	{
		if (entity == null || policy == null)
			return;
		
		Vector<SoftwareDeploymentEntity> entities = policy.getSoftwareDeploymentEntity();
		for (int i = 0; i < entities.size(); i++){
			SoftwareDeploymentEntity currentEntity = entities.get(i);
			if (currentEntity.getI().equals(entity.getI())){
				entity = currentEntity;
				break;
			}
		}
		policy.removeSoftwareDeploymentEntity(entity);		
		ObjReference objCIFRef = (ObjReference)entity.getObjReferenceByType("ClientInstallationFeatures");
		if (objCIFRef != null){
			DataobjectManager manager = DataobjectManager.getInstance();
			ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(manager.getClientInstallationFeatures(objCIFRef.getTargetId())) ;
	  		// System features are shared defaults, so only non-system objects get their count
	  		// lowered and saved.
	  		if (sOldObject!=null&&!sOldObject.isSystemObject()){
	  			sOldObject.decRefCount();
	  			manager.updateClientInstallationFeatures("Merge", sOldObject.getClientInstallationFeatures());	
	 	  	}
		}
		
		ObjReference objCIRef = (ObjReference)entity.getObjReferenceByType("ClientInstallationSettings");
		if (objCIRef != null){
			DataobjectManager manager = DataobjectManager.getInstance();
			ClientInstallationSettingObject sOldInstallSettingObject = new ClientInstallationSettingObject(manager.getClientInstallationSettings(objCIRef.getTargetId())) ;
	  		// Settings follow the same rule as features: a system object keeps its count.
	  		if (!sOldInstallSettingObject.isSystemObject()){
	  			sOldInstallSettingObject.decRefCount();
	  			manager.updateClientInstallationSettings("Merge", sOldInstallSettingObject.getClientInstallationSettings());	
	 	  	}
		}
	}

	/**
	 * Removes and saves the first entity whose TargetSoftwarePackageLink points at packageId; a
	 * null or empty id, a missing policy or an empty policy changes nothing.
	 */
	public static void deleteSoftwareDeploymentEntity(GroupObject group, String packageId) throws ConsoleException
	{
		if (packageId == null || packageId.length() < 1)
			return;
		
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(group);
		if (policy == null)
			return;

		int entityCount = policy.getSoftwareDeploymentEntityCount();
		if (entityCount < 1)
			return;
		
		for (int i = 0; i < entityCount; i++){
			SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
			if (entity != null){
				ObjReference targetRef = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
				if (targetRef.getTargetId().equals(packageId)){
					deleteSoftwareDeploymentEntity(policy, entity);
					break;
				}
			}
		}
	}
	
	/**
	 * For each group id, picks the group's force-deployed entity and keeps the group only if that
	 * entity targets a different package with the same platform and language. Groups whose
	 * force-deployed entity already targets packageId are skipped. Each kept group is added as its
	 * full path when fullPath is true, otherwise as its GroupObject.
	 */
	public static ArrayList<Object> retrieveGroupsWithFroceDeployment(ArrayList<String> listGroupIds, String packageId, String platform, String language, boolean fullPath) throws ConsoleException
	{
		if (listGroupIds == null)
			return null;

		ArrayList<Object> listGroupObjs = new ArrayList<Object>(listGroupIds.size());
		for (int i = 0; i < listGroupIds.size(); i++){
			GroupObject groupObj = GroupHandler.getGroupById(listGroupIds.get(i));
			SoftwareDeploymentEntity entity = retrieveSoftwareDeploymentEntityWithFroceDeployment(groupObj);
			if (entity == null)
				continue;
			String currentPackageId = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink").getTargetId();
			if (packageId != null && packageId.equals(currentPackageId))
				continue;
			
			// The package is also looked up in the site replication cache, so a package not found
			// locally can still be compared.
			SoftwarePackage softwarePackage = getSoftwarePackage(currentPackageId, true);
			PackageInfo packageInfo = softwarePackage.getPackageInfo();			

			String currentPlatform = packageInfo.getOptPlatformType();
			// Platform falls back to the schema default, while language has none, so a null
			// language matches only a null argument; for example language "en" against a package
			// with no language is not kept.
			if (currentPlatform == null) currentPlatform = packageInfo.getDefPlatformType();

			String currentLanguage = packageInfo.getOptLanuage();
			
			if (currentPlatform.equals(platform)){
				if ((language != null && language.equals(currentLanguage)) 
						|| (language == null && currentLanguage == null)){ 
					if (fullPath)
						listGroupObjs.add(GroupHandler.getGroupFullPath(groupObj));
					else listGroupObjs.add(groupObj);
				}
			}
		}
		return listGroupObjs;
	}
	
	/**
	 * Resolves the group's deployment policy first; a group without one yields null.
	 */
	public static SoftwareDeploymentEntity retrieveSoftwareDeploymentEntityWithFroceDeployment(GroupObject groupObj) throws ConsoleException
	{
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObj);
		if (policy == null)
			return null;
		
		return retrieveSoftwareDeploymentEntityWithFroceDeployment(policy);
	}

	/**
	 * Returns the first entity whose optional force flag is TRUE; an unset flag counts as not
	 * forced here, although addSoftwareDeploymentPolicy falls back to the default flag.
	 */
	public static SoftwareDeploymentEntity retrieveSoftwareDeploymentEntityWithFroceDeployment(SoftwareDeploymentPolicy policy)
	{
		if (policy == null)
			return null;

		int entityCount = policy.getSoftwareDeploymentEntityCount();
		if (entityCount < 1)
			return null;
		
		for (int i = 0; i < entityCount; i++){
			SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
			if (entity != null && entity.getOptForceDeployment() != null && entity.getOptForceDeployment()){
				return entity;
			}
		}
		return null;
	}
	
	public static void removePackageFromLuArray(LuDownloadedContentArray luContentArray, String softwarePackageId) throws ConsoleException
	{
		if (softwarePackageId == null || luContentArray == null)
			return;

		int pkgCount = luContentArray.getLuPackageContentCount();
		// Walking from the end keeps the indexes still to be visited valid while entries are
		// removed.
		for (int i = pkgCount-1; i >= 0; i--) {
			LuPackageContent pkgContent = luContentArray.getLuPackageContent(i);
			if (pkgContent != null) {
				ObjReference obj = pkgContent.getObjReference();
				if (obj == null) continue;
				if (!obj.getTargetId().equals(softwarePackageId)) continue;
				luContentArray.removeLuPackageContent(pkgContent);
				luContentArray.removeObsoleteItem(new ObsoleteItem(pkgContent.getI()));
			}
		}
	}

	/**
	 * Moves a current package into the recycle bin: its content-array entry is removed and saved
	 * first, then a SuspendedItem holding the same reference, the current admin id and the server
	 * time is added and the domain is merged. It returns false when the package or its entry
	 * cannot be found, or when the domain has no recycle bin.
	 */
	public static boolean movePackage(CurrentPackageObject pobj) throws ConsoleException
	{
		SoftwarePackage sp = pobj.getSoftwarePackage();
		if (sp == null)
			return false;
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot configRoot = data.getSemConfigRoot();
		LuDownloadedContentArray luContentArray = LuUtility.getLuDownloadedContentArray();
		if (luContentArray == null)
			return false;

		int pkgCount = luContentArray.getLuPackageContentCount();
		ObjReference removeObjRef = null;
		for (int i = 0; i < pkgCount; i++) {
			LuPackageContent pkgContent = luContentArray.getLuPackageContent(i);

			if (pkgContent != null) {
				ObjReference obj = pkgContent.getObjReference();

				if (obj == null) continue;
				if (!obj.getTargetId().equals(sp.getId())) continue;
				// The same reference object is carried over from the content entry to the
				// suspended item, so the bin keeps the original target id and type.
				removeObjRef = pkgContent.getObjReference();
				luContentArray.removeLuPackageContent(pkgContent);
				DataobjectManager dataMgr = DataobjectManager.getInstance();
				dataMgr.updateObject("Merge", luContentArray);
				System.out.println( "SoftwarePackageHandler>> movePackage: found and deleted");

				ConsoleLogger.logAdminEvent(12290);
				break;
			}
		}

		// By this point a matching entry has already been removed and saved; the checks that
		// follow decide only whether it is added to the bin.
		if (removeObjRef == null)
			return false;

		RecycleBin rb = getRecycleBin();
		if (rb == null)
			return false;

		SuspendedItem item = new SuspendedItem();
		item.setOptWhoDeletedIt(Manager.getCurrentAdminId());
		item.setDeletedTime(TimeUtil.getServerTime());
		item.setObjReference(removeObjRef);
		rb.addSuspendedItem(item);
		recycleBinUpdated();
		ConsoleLogger.logAdminEvent(12292);
		return true;
	}

	/**
	 * Restores a package from the recycle bin: its SuspendedItem is removed and its reference is
	 * appended to the current domain's SoftwarePackagePool, and the domain is then saved. Returns
	 * false when the domain has no object pool, there is no bin, the bin is empty or no matching
	 * item is found.
	 */
	public static boolean movePackage(RecycleBinObject pobj) throws ConsoleException
	{
		SoftwarePackage sp = pobj.getSoftwarePackage();
		if (sp == null)
			return false;

		DataobjectManager data = DataobjectManager.getInstance();

		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId());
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
		for (int i = 0; i < len; ++i) {
			SuspendedItem item = rb.getSuspendedItem(i);
			ObjReference obj = item.getObjReference();
			// Both the target type and the id must match, so items of other types that share the
			// id are skipped.
			if (!obj.getTargetType().equals("SoftwarePackage"))
				continue;
			if (!obj.getTargetId().equals(sp.getId()))
				continue;
			obj.getParent().removeChild(obj);
			item.getParent().removeChild(item);
			removeObj = obj;
			break;
		}
		if (removeObj == null)
			return false;

		SoftwarePackagePool spPool = pool.getOptSoftwarePackagePool();
		// A domain pool without a package pool gets an empty one before the reference is added.
		if (spPool == null) {
			spPool = new SoftwarePackagePool();
			pool.setOptSoftwarePackagePool(spPool);
		}

		spPool.addObjReference(removeObj);

		// This save uses the mode "Ask", where the other saves in this code use "Merge".
		data.updateObject("Ask", domain);

		ConsoleLogger.logAdminEvent(12293);
		return true;
	}
	
	/**
	 * Reads the default server lists once and reuses them for every group in the list.
	 */
	public static ArrayList<Object> retrieveEmptyDefaultServerListGroups(ArrayList<GroupObject> listGroupObjs, boolean fullPath) throws ConsoleException
	{
		ArrayList<SemServerList> listDefaultServerLists = getAllDefaultServerLists();
		return retrieveEmptyDefaultServerListGroups(listGroupObjs, listDefaultServerLists, fullPath);
	}
		
	/**
	 * Follows the group's policy to its communication settings and returns the SemServerList
	 * behind it, or null after logging when none is set.
	 */
	public static SemServerList retrieveGroupServerList(GroupObject groupObj) throws ConsoleException
	{
		GroupPolicyObject groupPolicy = PolicyHandler.getGroupPolicyByGroup(groupObj);
		
		CommunicationObject co = (CommunicationObject)groupPolicy.getCommunicationObject();
		ServerListObject serverListObj = (ServerListObject)co.getServerList();
		SemServerList serverList = null;

	    serverList = (SemServerList)serverListObj.getSemServerList();

		if (serverList == null){
			System.out.println("SoftrwarePackageHandler>> retrieveGroupServerList: Error-> failed to retrieve server list in the communication setting from group " + groupObj.getName());
			return null;
		}
		return serverList;
	}
	
	/**
	 * Returns one WhiteListObject per applied image of the group's computer lockdown set, in array
	 * order. It returns null when lockdown is missing, disabled (after falling back to the default
	 * enable flag), has no set, or has no applied images.
	 */
	public static ArrayList<WhiteListObject> retrieveWhiteListObjsFromGroup(GroupObject groupObj) throws ConsoleException {
		SemAgentPolicy agentPolicy = PolicyHandler.getSemAgentPolicyByGroup(groupObj);
		ComputerLockdownProtection lockdown = agentPolicy.getOptComputerLockdownProtection();
		if (lockdown == null) {
			return null;
		}
		boolean enabled =lockdown.getOptEnable()==null?lockdown.getDefEnable():lockdown.getOptEnable();
		if (!enabled) {		
			return null;
		}
		LockdownSet set = lockdown.getOptLockdownSet();
		if (set == null) {
			return null;
		}

		AppliedImageArray array = set.getOptAppliedImageArray();
		if (array ==null || array.getAppliedImageCount()<1) {
			return null;
 		}
		
		ArrayList<WhiteListObject> list = new ArrayList<WhiteListObject>(array.getAppliedImageCount());
		for (int i=0;i<array.getAppliedImageCount();i++) {
			AppliedImage image = array.getAppliedImage(i);
			// Each image is loaded through the target id of its reference.
			ComputerImage ci = (ComputerImage)DataobjectManager.getInstance().getComputerImage(image.getObjReference().getTargetId());
			WhiteListObject whitelist = new WhiteListObject(ci);
			list.add(whitelist);			
		}
		return list;
	}
	
	/**
	 * Builds a PhysicalFile record in memory without storing it. Both time fields get the server
	 * time, the size is read from the local file, and the content link is named LinkToFileContent
	 * with target type ExPhysicalFileStream. Any exception is printed and wrapped in
	 * ConsoleException.
	 */
	public static PhysicalFile createSemPhysicalFile(String physicalFileId, String physicalFileBinaryDataId,  String physicalFielName, String name, String description, String checksume) throws ConsoleException {
		try{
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
		}catch(Exception ex){
			ex.printStackTrace();
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Saves the policy that owns the entity, found through getParent, so the entity must already
	 * be attached to a policy; otherwise nothing is saved.
	 */
	public static void updateSoftwareDeploymentEntity(SoftwareDeploymentEntity entity) throws ConsoleException
	{
		if (entity == null)
			return;
		SoftwareDeploymentPolicy policy = (SoftwareDeploymentPolicy) entity.getParent();
		if (policy == null)
			return;
		DataobjectManager.getInstance().updateObject("Merge", policy);
	}
	
	/**
	 * Adds or replaces the entity by the rules of addSoftwareDeploymentEntityWithoutSave, merges
	 * the policy and returns the object handed back by the merge.
	 */
	public static SoftwareDeploymentPolicy addSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws ConsoleException
	{		
		addSoftwareDeploymentEntityWithoutSave(policy, entity);
		
		return (SoftwareDeploymentPolicy)DataobjectManager.getInstance().updateObject("Merge", policy);
	}
	
	/**
	 * Finds the first entity whose package matches type, platform and language and returns both in
	 * a table under the keys "PACKAGE" and "ENTITY", or null when no entity matches or the policy
	 * is null or empty.
	 */
	private static Hashtable<String, ConfigObject> getSoftwarePackageAndDeploymentEntityByPackageType(SoftwareDeploymentPolicy policy,
			                                         int packageType, String platform, String language)throws ConsoleException{
		if (policy == null)
			return null;

		int entityCount = policy.getSoftwareDeploymentEntityCount();
		if (entityCount < 1)
			return null;
		
		for (int i = 0; i < entityCount; i++){
			SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
			if (entity != null){
				// Packages are also looked up in the site replication cache; entities whose
				// package is not found at all are skipped.
				SoftwarePackage sp = getSoftwarePackageFromDeploymentEntity(entity, true);
				if (sp != null){
					PackageInfo packageInfo = sp.getPackageInfo();
					
					String currentPlatform = packageInfo.getOptPlatformType();
					if (currentPlatform == null) currentPlatform = packageInfo.getDefPlatformType();

					String currentLanguage = packageInfo.getOptLanuage();
					
				    // Platform falls back to the default before comparing; language matches only
				    // when both are equal, or when both are null.
				    if(sp.getPackageInfo().getType().intValue() == packageType
				      && currentPlatform.equals(platform)
				      && ((language != null && language.equals(currentLanguage)) 
				            || (language == null && currentLanguage == null))
				      ){
				    	Hashtable<String, ConfigObject> table = new Hashtable<String, ConfigObject>();
				    	table.put("PACKAGE", sp);
				    	((Hashtable) table).put("ENTITY", entity);
				    	return table;
				    }
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Adds an entity to the policy, replacing in place the first existing entity that targets the
	 * same package, or whose package has the same platform, the same non-empty language and the
	 * same client type. For example, with [A(WIN64, en), B(WIN64, fr)] and a new WIN64 "en"
	 * package of A's client type, A is removed and the new entity is inserted at index 0, giving
	 * [new, B]; with no match it is appended.
	 */
	public static void addSoftwareDeploymentEntityWithoutSave(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity) throws ConsoleException
	{
		if (policy == null || entity == null)
			return;

		String packageId = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink").getTargetId();
		
		int entityCount = policy.getSoftwareDeploymentEntityCount();
		int index = -1;
		if (entityCount > 0){
			//check if a software deployment entity for a same client type, OS, and language exists
			SoftwarePackage newSoftwarePackage = DataobjectManager.getInstance().getSoftwarePackage(packageId);
			PackageInfo newPackageInfo = newSoftwarePackage.getPackageInfo();
			
			String newPlatformType = newPackageInfo.getOptPlatformType();
			if (newPlatformType == null) newPlatformType = newPackageInfo.getDefPlatformType();
			String newLanguage = newPackageInfo.getOptLanuage();
			String newProductType = AutoUpgradeUtils.getPackageClientTypeValue(newSoftwarePackage);
			
			for (int i = 0; i < entityCount; i++) {
				SoftwareDeploymentEntity e= policy.getSoftwareDeploymentEntity(i);
				if (e != null) {
					SoftwarePackage sp = getSoftwarePackageFromDeploymentEntity(e, true);
					PackageInfo existPI = sp.getPackageInfo();
					String existType = existPI.getOptPlatformType();
					if (existType == null) {
						existType = existPI.getDefPlatformType();
					}
					String existLan = existPI.getOptLanuage();
					String existProductType = AutoUpgradeUtils.getPackageClientTypeValue(sp);
					// An empty language in the new package never matches by attributes, so such a
					// package replaces only an entity that targets the same package id.
					boolean isExistingPackage = newPlatformType.equals(existType) 
											 && !StringUtilities.isEmpty(newLanguage)
											 && newLanguage.equals(existLan)
											 && newProductType.equals(existProductType);
					if (sp.getId().equals(packageId) || isExistingPackage) {
						index = i;
						policy.removeSoftwareDeploymentEntity(e);
						break;
					}
				}
			}
		}
		
		// Inserting at the removed entity's index keeps the policy's entity order unchanged apart
		// from the swap.
		if (index > -1) 
			policy.addSoftwareDeploymentEntity(index, entity);
		else 
			policy.addSoftwareDeploymentEntity(entity);
	}
	
	/**
	 * Creates and stores an empty deployment policy under a new random GUID, reloads it, links it
	 * from the group policy as SoftwareDeploymentPolicyLink and saves the group policy. It does
	 * not check whether the group already has one; retrieveOrCreateSoftwareDeploymentPolicy does
	 * that.
	 */
	public static SoftwareDeploymentPolicy createSoftwareDeploymentPolicy(GroupObject groupObject) throws ConsoleException
	{
		DataobjectManager data = DataobjectManager.getInstance();
		String softwareDeploymentPolicyId = new GUIDGenerator().getGUIDString();
		SoftwareDeploymentPolicy softwareDeploymentPolicy = new SoftwareDeploymentPolicy();
		softwareDeploymentPolicy.setId(softwareDeploymentPolicyId);
		softwareDeploymentPolicy.setName("SoftwareDeploymentPolicy");
		data.addObject(softwareDeploymentPolicy);
		softwareDeploymentPolicy = (SoftwareDeploymentPolicy)data.getObjectByGUID("SoftwareDeploymentPolicy", softwareDeploymentPolicyId);
		
		SemGroupPolicy  semGroupPolicy = getGroupPolicy(groupObject);
		ObjReference ref = new ObjReference();
		ref.setTargetId(softwareDeploymentPolicyId);
		ref.setTargetType("SoftwareDeploymentPolicy");
		ref.setOptDescription("SoftwareDeploymentPolicy");
		ref.setOptEnable(Boolean.TRUE);
		ref.setName("SoftwareDeploymentPolicyLink");
		semGroupPolicy.addObjReference(ref);
		data.updateObject("Merge",semGroupPolicy);
		return softwareDeploymentPolicy;
	}
	
	/**
	 * Assigns a package to a group, creating the group's deployment policy if needed, and sets the
	 * entity's schedule, force flag, notification, snooze and package source. When forceDeployment
	 * is true it also clears the force flag on other entities whose package has the same platform
	 * and language, so only the new entity stays forced for that pair. Entity and policy changes
	 * are saved together by the final merge.
	 */
	public static void addSoftwareDeploymentPolicy(GroupObject groupObject, String packageId, ClientInstallationFeatures cifo,Integer sourceServer, String externalUrl, DeploymentSchedule deploymentSchedule, boolean forceDeployment, 
			String platformType, String language, DeploymentNotification deploymentNotification, DeploymentSnooze deploymentSnooze, RebootOptions rebootOptions,
			ClientInstallationSettingObject cis)
			throws ConsoleException{

		// A missing group or client group is rejected with ConsoleException before anything is
		// created.
		if (groupObject == null || groupObject.getSemClientGroup() == null){
			System.out.println("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: Error-> group is invalid!");
			throw new ConsoleException(369164288, 54);
		}
		
		System.out.println("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: group id=" +groupObject.getId()+", name="+groupObject.getName()+", packageId="+packageId+", sourceServer="+sourceServer+", externalUrl="+externalUrl+", forceDeployment="+forceDeployment);
		DataobjectManager data = DataobjectManager.getInstance();
		
		SoftwareDeploymentEntity softwareDeploymentEntity = null;
		SoftwareDeploymentPolicy softwareDeploymentPolicy = null; 
		// The GUID is used only when the group has no policy yet; otherwise the id is replaced by
		// the linked policy's id.
		String softwareDeploymentPolicyId = new GUIDGenerator().getGUIDString();
		
		PackageSource packageSource = null;
		SemClientGroup semClientGroup = groupObject.getSemClientGroup();
		String groupPolicyId = semClientGroup.getObjReference().getTargetId();
		SemGroupPolicy semGroupPolicy = (SemGroupPolicy)data.getObjectByGUID("SemGroupPolicy",groupPolicyId);
		ObjReference ref = Manager.getFirstObjReferenceByTargetType(semGroupPolicy.getObjReference(), "SoftwareDeploymentPolicy");
		// With no policy linked, one is created, stored, reloaded and linked from the group
		// policy, the same steps as createSoftwareDeploymentPolicy.
		if (ref == null){
			softwareDeploymentPolicy = new SoftwareDeploymentPolicy();
			softwareDeploymentPolicy.setId(softwareDeploymentPolicyId);
			softwareDeploymentPolicy.setName("SoftwareDeploymentPolicy");
			data.addObject(softwareDeploymentPolicy);
			softwareDeploymentPolicy = (SoftwareDeploymentPolicy)data.getObjectByGUID("SoftwareDeploymentPolicy", softwareDeploymentPolicy.getId());
			
			ref = new ObjReference();
			ref.setTargetId(softwareDeploymentPolicyId);
			ref.setTargetType("SoftwareDeploymentPolicy");
			ref.setOptDescription("SoftwareDeploymentPolicy");
			ref.setOptEnable(Boolean.TRUE);
			ref.setName("SoftwareDeploymentPolicyLink");
			semGroupPolicy.addObjReference(ref);
			data.updateObject("Merge",semGroupPolicy);
		} else {
			softwareDeploymentPolicyId = ref.getTargetId();
			softwareDeploymentPolicy = (SoftwareDeploymentPolicy)DataobjectManager.getInstance().getObjectByGUID("SoftwareDeploymentPolicy", softwareDeploymentPolicyId);
			
			int entityCount = softwareDeploymentPolicy.getSoftwareDeploymentEntityCount();
			if (entityCount > 0){
				for (int i = 0; i < entityCount; i++){
					SoftwareDeploymentEntity entity = softwareDeploymentPolicy.getSoftwareDeploymentEntity(i);
					if (entity != null){
						ObjReference targetRef = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
						if (targetRef.getTargetId().equals(packageId)){
							softwareDeploymentEntity = entity;
							System.out.println("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: found existing softwareDeploymentEntity! deployment policy name=" + softwareDeploymentPolicy.getName() + ", package id=" + targetRef.getTargetId());
							// Without forcing, the scan stops at the matching entity; with
							// forcing, it keeps going so every other forced entity can be checked.
							if (!forceDeployment) {
								break;
							}
						} else if (forceDeployment) {
							// An unset optional force flag falls back to the schema default here.
							boolean forceDeployment2 = (entity.getOptForceDeployment() == null) ? entity.getDefForceDeployment() : entity.getOptForceDeployment();

							if (forceDeployment2){
								SoftwarePackage sp = getSoftwarePackage(targetRef.getTargetId(), true);
								PackageInfo pi = sp.getPackageInfo();
								String type = pi.getOptPlatformType();
								if (type == null) type = pi.getDefPlatformType();
								String lan = pi.getOptLanuage();
								// platformType must be non-null whenever forceDeployment is true;
								// a null language clears no flag, because the language test
								// requires a non-null value.
								if (platformType.equals(type) && (language != null && language.equals(lan))){
									System.out.println("SoftwarePackageHandler>> addSoftwareDeploymentPolicy: disable force deployment in softwareDeploymentEntity! deployment policy name=" + softwareDeploymentPolicy.getName() + ", package id=" + targetRef.getTargetId());
									entity.setOptForceDeployment(Boolean.FALSE);
								}								
							}
						}
					}
				}
			}			
		}
	
		// A new entity is appended through the policy's own add method, so no same-platform
		// replacement happens on this path.
		if (softwareDeploymentEntity == null){
			softwareDeploymentEntity = SoftwareDeploymentEntityObject.newInstance(packageId);
			softwareDeploymentPolicy.addSoftwareDeploymentEntity(softwareDeploymentEntity);
		}
		
		softwareDeploymentEntity.setOptDeploymentSchedule(deploymentSchedule);
		softwareDeploymentEntity.setOptForceDeployment(Boolean.valueOf(forceDeployment));
		softwareDeploymentEntity.setOptDeploymentNotification(deploymentNotification);
		softwareDeploymentEntity.setOptDeploymentSnooze(deploymentSnooze);
		// The package source is edited in place on the entity and saved with the policy.
		packageSource = softwareDeploymentEntity.getPackageSource();
		packageSource.setSourceServer(sourceServer);
		packageSource.setOptPackageSourceExternalUrl(externalUrl);
		
		// The package is read by GUID without the cache fallback, and its type decides whether a
		// features link is needed.
		SoftwarePackage sp = retrieveSoftwarePackage(packageId);
		int packageType = sp.getPackageInfo().getType();
		if (ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)){
			// Package types with customizable features get a features link pointing at cifo,
			// adding it when missing or pointing the existing link at cifo, so cifo must be
			// non-null for those types.
			ObjReference objCIFRef = softwareDeploymentEntity.getObjReferenceByTypeAndName("ClientInstallationFeatures", "TargetSoftwarePackageLink");
			if (objCIFRef == null){
				objCIFRef = new ObjReference();
				objCIFRef.setTargetType("ClientInstallationFeatures");
				objCIFRef.setName("TargetSoftwarePackageLink");
				objCIFRef.setTargetId(cifo.getId());
				softwareDeploymentEntity.addObjReference(objCIFRef);
			}else{
				objCIFRef.setTargetId(cifo.getId());
			}
		}
	
		
		// The settings link is added only when the entity has none, so cis must be non-null in
		// that case, and an existing link keeps its old target.
		ObjReference objCISRef = (ObjReference)softwareDeploymentEntity.getObjReferenceByType("ClientInstallationSettings");
		if (objCISRef == null){
			objCISRef = new ObjReference();
			objCISRef.setTargetType("ClientInstallationSettings");
			objCISRef.setName("TargetClientInstallationSettingsLink");
    		objCISRef.setTargetId(cis.getId());
			softwareDeploymentEntity.addObjReference(objCISRef);
		}
		
		data.updateObject("Merge", softwareDeploymentPolicy);
	}
	
	/**
	 * Returns the group's existing deployment policy, or creates and links a new one when none
	 * exists.
	 */
	public static SoftwareDeploymentPolicy retrieveOrCreateSoftwareDeploymentPolicy(GroupObject groupObj) throws ConsoleException
	{
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObj);
		if (policy == null)
			policy = createSoftwareDeploymentPolicy(groupObj);
		return policy;
	}
	
	/**
	 * Copies every deployment entity from one group to another as a clone, creating the target
	 * policy only when the source has entities. Each clone goes through
	 * addSoftwareDeploymentEntity, so matching target entities are replaced and the policy is
	 * saved once per entity and once more at the end.
	 */
	public static void copySoftwareSoftwareDeploymentEntities(GroupObject groupSource, GroupObject groupTarget) throws ConsoleException
	{
		SoftwareDeploymentPolicy policySource = getSoftwareDeploymentPolicy(groupSource);
		if (policySource == null)
			return;
		int count = policySource.getSoftwareDeploymentEntityCount();
		if (count == 0)
			return;
		SoftwareDeploymentPolicy policyTarget = retrieveOrCreateSoftwareDeploymentPolicy(groupTarget);
		if (policyTarget == null)
			return;
		for (int i = 0; i < count; i++){
			SoftwareDeploymentEntity entity = policySource.getSoftwareDeploymentEntity(i);
			SoftwareDeploymentEntityObject entityObj = new SoftwareDeploymentEntityObject(entity, null);
			SoftwareDeploymentEntity entityCopy = (SoftwareDeploymentEntity)entityObj.cloneEntity();
			// A clone that comes back null is skipped, and the rest are still copied.
			if (entityCopy != null)
				policyTarget = addSoftwareDeploymentEntity(policyTarget, entityCopy);
		}
		DataobjectManager.getInstance().updateObject("Merge", policyTarget);
	}
		
	/**
	 * Direct lookup by GUID, without the site replication cache fallback used by
	 * getSoftwarePackage.
	 */
	public static SoftwarePackage retrieveSoftwarePackage(String id) throws ConsoleException {
		return (SoftwarePackage) DataobjectManager.getInstance().getObjectByGUID("SoftwarePackage", id);
	}

	/**
	 * Returns the first current package whose name equals name exactly, case included; suspended,
	 * broken, missing-binary and recycle-bin packages are not searched.
	 */
	public static SoftwarePackage retrieveSoftwarePackageByName(String name) throws ConsoleException {
		if (name == null || name.length() < 1)
			return null;
		
		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_CURRENT);
		for (int i = 0; i < list.size(); i++){			
			SoftwarePackage sp = list.get(i);
			if (sp.getName().equals(name))
				return sp; 
		}
		return null;
	}
	
	/**
	 * Saves the whole current domain, which carries any change made to its recycle bin; the domain
	 * is fetched with the same arguments as in getRecycleBin.
	 */
	public static void recycleBinUpdated() throws ConsoleException {
		DataobjectManager dataMgr = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)dataMgr.getObjectByGUID("SemDomain", Manager.getCurrentDomainId(),false);
		dataMgr.updateObject("Merge", domain);
	}

	/**
	 * Returns "<exported dir>/packages", creating it when missing; a failed create is only printed
	 * and the path is still returned, so the mkdirs calls that follow are where a failure
	 * surfaces.
	 */
	public static String getPackageCacheFolder(ExportPackageSettings settings){
		String tempDir = settings.getExportedDir();
		String packageFolder = tempDir + File.separator + "packages";
		File dirPackages = new File(packageFolder);
		if(!dirPackages.exists()){
			if(!dirPackages.mkdirs()){
				System.out.println(" fail to create the package folder");
			}
		} 
		return packageFolder;
	}

	/**
	 * Polls for the group profile files up to six times, sleeping 30 seconds after each empty try,
	 * for about three minutes in total. It returns the files once the first one is present, null
	 * when the worker is cancelled, and otherwise whatever the last try returned.
	 */
	public static byte[][] retrieveGroupProfile(PackageWorker worker, String id, int packageType){
		byte[][] data = null;
		long startCounter = System.currentTimeMillis();
		long sleepMsec = 30000;
		int attempt = 1;
		// wait max 3 min. if profile is not created after 3 min, return null..
		int maxRetry = 6;
		
		boolean isReadyMsg = false;
		do{
			try{
				// Cancellation is checked before each try and again before each sleep, so a cancel
				// takes effect within one sleep period.
				if(worker.isCanceled()){
					return null;
				}
				System.out.println("check if group profile created: attempt: " + attempt);
				data = getAgentPolicyFiles(id, packageType);
				// A result counts as ready when there is at least one entry and the first entry is
				// non-null.
				if(data != null  && data.length >=1 && data[0] != null && data[0].length >= 0){
					return data; 
				}
			}catch(Exception ex){
				//can ignore.
				System.out.println("check for group profile failed. ignore error... ");
				ex.printStackTrace();
			}
			
			attempt++;
			try{
				if(worker.isCanceled()){
					System.out.println("User cancelled wait....");
					return null;
				}
				// The waiting message is sent to the worker only once, on the first failed try.
				if(!isReadyMsg){
					worker.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","SoftwarePackageHandler.waitingForGroupProfile"), false, true, 0);
					isReadyMsg = true;
				}
				System.out.println("Sleeing for sec: " + sleepMsec);
				// The sleep runs on the caller's thread; an interruption is printed and the loop
				// carries on.
				Thread.sleep(sleepMsec);
			}catch(Exception e){
				e.printStackTrace();
			}
			System.out.println("total sleep time till now: (msec) " + (System.currentTimeMillis() - startCounter));
		}while(attempt <= maxRetry);
		
		return data;
	}
	
	/**
	 * This method filter's out packages based on given platforms.
	 */
	private static void filterPackagesBasedOnPlatform(ArrayList<CurrentPackageObject> listPO, List<String> platforms){
		//filter out not needed packages.
		if(null != listPO && listPO.size() > 0){
			// Removes packages from the list in place through the iterator; entries whose package
			// or PackageInfo is null are kept.
			Iterator<CurrentPackageObject> iter = listPO.iterator();
			CurrentPackageObject cpo = null;
			SoftwarePackage sp = null;
			while(iter.hasNext()){
				cpo = iter.next();
				sp = cpo.getSoftwarePackage();
				if(sp != null && sp.getPackageInfo() != null){
					// Only the optional platform value is compared, so a package with no optional
					// platform is removed unless the list itself contains null.
					if(!platforms.contains(sp.getPackageInfo().getOptPlatformType())){
						iter.remove();
					}
				}
			}
		}
	}
	
	/**
	 * Streams a file from the server into "<target>_" and renames it onto the target, so a partly
	 * written download never sits at the target path. Any Throwable, including a local write
	 * error, is reported as CONNECTION_FAILED, and a rename that cannot be completed yields
	 * FAIL_CREATE_PACKAGE.
	 */
	private static int downloadPackage(String url, String checksum, File fPackage){
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		try{
			bis = new BufferedInputStream(GUIManager.downloadFile(url,1)); 
			bos = new BufferedOutputStream(new FileOutputStream(fPackage.getAbsolutePath()+"_"));
			
	        byte[] buffer = new byte[8192];
	        int len = 0;
	        // Copies in 8 KB chunks until the stream reports end of data.
	        while((len = bis.read(buffer, 0, 8192)) != -1){
				bos.write(buffer, 0, len);
	        }
			bos.flush();
			bos.close();
			File tFile = new File(fPackage+"_");
			// If the rename fails, an existing target is removed and the rename is tried again.
			if(tFile.renameTo(fPackage))
				return SUCCESSFUL;
			else if(fPackage.exists() && !fPackage.delete()){
				return FAIL_CREATE_PACKAGE;
			}
			return tFile.renameTo(fPackage) ? SUCCESSFUL : FAIL_CREATE_PACKAGE;
		}catch(Throwable e){
			e.printStackTrace();
			ConsoleLogger.log("ErrorMsg-> " +e.getMessage());
			return CONNECTION_FAILED;
		} finally {
			// The output stream was already closed on success; these calls make sure both streams
			// are closed on the failure paths too.
			IOUtilities.closeOutputStream(bos);
			IOUtilities.closeInputStream(bis);
		}
	}

	/**
	 * Keeps the groups whose server list is a default list with no host addresses, as full paths
	 * or as GroupObjects; a null group list returns null.
	 */
	private static ArrayList<Object> retrieveEmptyDefaultServerListGroups(ArrayList<GroupObject> listGroupObjs, ArrayList<SemServerList> listDefaultServerLists, boolean fullPath) throws ConsoleException
	{
		if (listGroupObjs == null)
			return null;
	
		ArrayList<Object> listEmptyGroups = new ArrayList<Object>(listGroupObjs.size());
		
		for (int i = 0; i < listGroupObjs.size(); i++){
			GroupObject groupObj = listGroupObjs.get(i);
			SemServerList serverList = retrieveGroupServerList(groupObj);
			if (isEmptyDefaultServerList(serverList, listDefaultServerLists)){
				if (fullPath)
					listEmptyGroups.add(GroupHandler.getGroupFullPath(groupObj));
				else listEmptyGroups.add(groupObj);
			}
		}
		return listEmptyGroups;
	}
	
	/**
	 * Follows the entity's TargetSoftwarePackageLink to its package; with includeCache, a package
	 * not found locally is looked up in the site replication cache.
	 */
	public static SoftwarePackage getSoftwarePackageFromDeploymentEntity(SoftwareDeploymentEntity entity, boolean includeCache) throws ConsoleException
	{
		if (entity == null)
			return null;
		ObjReference targetRef = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
		return getSoftwarePackage(targetRef.getTargetId(), includeCache);
	}

	/**
	 * Reads bytes one at a time up to the separator or end of stream and parses them as a decimal
	 * number; for "12|" it returns 12 and consumes the '|'. Text that cannot be parsed, including
	 * an empty string, is printed and gives 0.
	 */
	private static int getNumberFromAgentPolicyFilesInputStream(InputStream inputStream, char separator) throws Exception
	{
		byte[] onebyte = new byte[1];
		StringBuffer strBuffer = new StringBuffer();
		while (true) {
			int bytesRead = inputStream.read(onebyte);
			if (bytesRead < 0)
				break;

			// Each byte is cast straight to char, so the number text is expected to be single-byte
			// characters.
			if ((char) onebyte[0] == separator)
				break;
			else
				strBuffer.append((char) onebyte[0]);
		}

		System.out.println("SoftwarePackageHandler>> getNumberFromAgentPolicyFilesInputStream: str="+strBuffer.toString());
		int number = 0;		
		try{
			number = Integer.parseInt(strBuffer.toString());
		}catch(Exception ex){
			ex.printStackTrace();
		}

		System.out.println("SoftwarePackageHandler>> getNumberFromAgentPolicyFilesInputStream: number="+number);
		return number;
	}

	/**
	 * The file count at the head of the stream uses the same "number|" encoding as each file size.
	 */
	private static int getFileCountFromAgentPolicyFilesInputStream(InputStream inputStream, char separator) throws Exception
	{
		return getNumberFromAgentPolicyFilesInputStream(inputStream, separator);
	}

	/**
	 * Reads one record written as "size|bytes" and returns exactly size bytes, or fewer if the
	 * stream ends early; a size below 1 returns null and reads nothing further.
	 */
	private static byte[] getFileFromAgentPolicyFilesInputStream(InputStream inputStream,  char separator) throws Exception
	{
		int size = getNumberFromAgentPolicyFilesInputStream(inputStream, separator);
		if (size < 1)
			return null;

		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
		try{
			int iBufferSize = size;
		    byte[] buffer = new byte[iBufferSize];
		
		    int bytesRead = 0;
		    int totalReadSize = 0;
		    while(true){
				bytesRead = inputStream.read(buffer, 0, iBufferSize);
				if(bytesRead == -1)
	                break;
		        bos.write(buffer, 0, bytesRead);  
		        totalReadSize += bytesRead;
		        if(totalReadSize >= size)
		        	break;
		        
		        // The next read asks only for the bytes still missing, so a record never consumes
		        // bytes of the next one; for size 5 with 3 bytes read, the next read asks for 2.
		        iBufferSize = size - totalReadSize;
			}
			bytes = bos.toByteArray();
		}catch(Exception e){
	        throw e;  
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ignore) {
				}
			}
		}

		return bytes;
	}
	
	//filter package which are not auto upgradable
	private static void filterUnAutoUpgradablePackages(
			ArrayList<CurrentPackageObject> listPO) {
		if (null != listPO && listPO.size() > 0) {
			Iterator<CurrentPackageObject> iter = listPO.iterator();
			CurrentPackageObject cpo = null;
			SoftwarePackage sp = null;
			while (iter.hasNext()) {
				cpo = iter.next();
				sp = cpo.getSoftwarePackage();
				if (! PackageUtil.isPackageAutoUpgradable(sp)) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Removes, in place, every package that PackageUtil reports as not remotely installable.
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
				if (! PackageUtil.isPackageRemoteInstallable(sp)) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Wraps each current package in a CurrentPackageObject, keeping the sorted order from
	 * getSoftwarePackages.
	 */
	public static ArrayList<CurrentPackageObject> getCurrentSoftwarePackages() throws ConsoleException {
		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_CURRENT);
		ArrayList<CurrentPackageObject> listCurrentObjects = new ArrayList<CurrentPackageObject>(list.size());
		for (int i = 0; i < list.size(); i++){			
			SoftwarePackage sp = list.get(i);
			CurrentPackageObject cpo = new CurrentPackageObject(sp);
			listCurrentObjects.add(cpo);
		}
		
		return listCurrentObjects;
	}

	/**
	 * This method returns currently uploaded packages which are supported by
	 * platforms.
	 * @param platforms
	 * @return
	 * @throws ConsoleException
	 */
	public static ArrayList<CurrentPackageObject> getCurrentSoftwarePackages(List<String> platforms) throws ConsoleException {
		ArrayList<CurrentPackageObject> listPO = getCurrentSoftwarePackages();
		filterPackagesBasedOnPlatform(listPO, platforms);
		return listPO;
	}

	/**
	 * Fetches a list of unassigned packages
	 * @param listDeployedPackageIds List of assigned packages
	 * @return
	 * @throws ConsoleException
	 */
	public static ArrayList<CurrentPackageObject> getUnAssignedCurrentSoftwarePackages(ArrayList<String> listDeployedPackageIds) 
		throws ConsoleException {
		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_CURRENT);
		ArrayList<CurrentPackageObject> listCurrentObjects = new ArrayList<CurrentPackageObject>(list.size());
	
		for (int i = 0; i < list.size(); i++){			
			SoftwarePackage sp = list.get(i);

			if(! PackageUtil.isPackageAutoUpgradable(sp)){
				continue;	
			}

			boolean found = false;
			if (listDeployedPackageIds != null){
				// A linear search of the id list for each package; ids are compared
				// case-sensitively.
				for (int j = 0; j < listDeployedPackageIds.size(); j++){
					String id = listDeployedPackageIds.get(j);
					if (sp.getId().equals(id)){
						found = true;
						break;
					}
				}
			}
			if (!found){
				CurrentPackageObject cpo = new CurrentPackageObject(sp);
				listCurrentObjects.add(cpo);
			}
		}
		return listCurrentObjects;
	}
	
	/**
	 * Same as the one-argument form, then filtered by optional platform type.
	 */
	public static ArrayList<CurrentPackageObject> getUnAssignedCurrentSoftwarePackages(ArrayList<String> listDeployedPackageIds, List<String> platforms) 
		throws ConsoleException{
		ArrayList<CurrentPackageObject> listPO = getUnAssignedCurrentSoftwarePackages(listDeployedPackageIds);
		filterPackagesBasedOnPlatform(listPO, platforms);
		return listPO;
	}

	/**
	 * Builds the package list for a retrieval mode from the LU content array and the recycle bin
	 * and returns it sorted by version and OS type. A missing content array returns an empty list
	 * even in recycle-bin mode.
	 */
	public static ArrayList<SoftwarePackage> getSoftwarePackages(int retrievalMode) throws ConsoleException
	{
		ArrayList<SoftwarePackage> list = new ArrayList<SoftwarePackage>();
		DataobjectManager data = DataobjectManager.getInstance();
		LuDownloadedContentArray luContentArray = LuUtility.getLuDownloadedContentArray();
		if (luContentArray == null)
			return list;
		
		if (retrievalMode == RETRIEVAL_MODE_ALL || retrievalMode == RETRIEVAL_MODE_CURRENT) {
			int pkgCount = luContentArray.getLuPackageContentCount();
			for (int i = 0; i < pkgCount; i++) {
				LuPackageContent pkgContent = luContentArray.getLuPackageContent(i);
				if (pkgContent != null) {
					ObjReference objRef = pkgContent.getObjReference();
					if (objRef != null){
						// Packages that GUIManager reports as broken are skipped before their
						// object is loaded.
						if(GUIManager.isSoftwarePackageBroken(objRef.getTargetId())){
							continue;
						}
						SoftwarePackage sp = (SoftwarePackage) data.getObjectByGUID("SoftwarePackage", objRef.getTargetId());
						if (sp != null) {
							Boolean suspended = sp.getOptSuspended();
							if (suspended == null)
								suspended = sp.getDefSuspended();
							// Suspended packages are left out of the current list, and the binary
							// check applies only in CURRENT mode; in ALL mode a package without a
							// binary is still listed.
							if (!suspended.booleanValue()){
								if (retrievalMode != RETRIEVAL_MODE_CURRENT || isBinaryFileExists(sp)){
									list.add(sp);
								}
							}
						}
					}
				}
			}
		}
		
		if (retrievalMode == RETRIEVAL_MODE_ALL || retrievalMode == RETRIEVAL_MODE_RECYCLEBIN) {
			RecycleBin rb = getRecycleBin();
			if (rb == null)
				return list;
			int len = rb.getSuspendedItemCount();
			if (len == 0)
				return list;
			for (int i = 0; i < len; ++i) {
				SuspendedItem item = rb.getSuspendedItem(i);
				ObjReference obj = item.getObjReference();
				// Recycle-bin items are filtered by target type only, not by the suspended flag;
				// the binary is checked only in RECYCLEBIN mode.
				if (obj.getTargetType().equals("SoftwarePackage")) {
					SoftwarePackage sp = (SoftwarePackage) data.getObjectByGUID("SoftwarePackage", obj.getTargetId());
					if (sp == null)
						continue;
					if (retrievalMode != RETRIEVAL_MODE_RECYCLEBIN || isBinaryFileExists(sp)){
						list.add(sp);
					}
				}
			}
		}
		return PackageUtil.sortPackageListByVersionAndOsType(list);
	}


	/**
	 * Returns "<temp dir>/packages" under Utility's temp directory, creating it through
	 * Utility.createDir.
	 */
	@Deprecated
	public static String getPackageCacheFolder(){
		String tempFile = Utility.getTempDir();
		String packageFolder = tempFile + File.separator + "packages";

		Utility.createDir(packageFolder);
		return packageFolder;
	}
	
	/**
	 * Makes sure the package zip for a checksum is in the export cache at
	 * "<packages>/<checksum>/FULL.ZIP" and, unless singleFile, extracted into the FULL folder next
	 * to it. The AppRemover zip is refreshed first, and its result is only logged. A null checksum
	 * returns INVALID_CHECKSUM before anything else runs.
	 */
	public static int getFileByChecksum(String checksum, boolean singleFile, boolean forced, ExportPackageWorker worker) {
		if(checksum == null)
			return SoftwarePackageHandler.INVALID_CHECKSUM;
		
		boolean downRequired = false;
		
		System.out.println(Utility.getPerformanceLog("custom deployment", "AppRemover download",true));
		int appresult = SoftwarePackageHandler.getAppRemoverZip(forced,worker);
		
		System.out.println(Utility.getPerformanceLog("custom deployment", "AppRemover download "+ appresult,false));
		String packageFolder = SoftwarePackageHandler.getPackageCacheFolder(worker.getSettings());
		
		String strFolder = packageFolder + File.separator + checksum;
		File fFolder = new File(strFolder);
		// A newly created checksum folder forces a download, as do forced and a missing zip.
		if(!fFolder.exists()){
			if(!fFolder.mkdirs())	
				return FAIL_CREATE_PACKAGE;
			downRequired = true;
		}
		
		String strPackage = strFolder + File.separator + "FULL.ZIP";
		File fPackage = new File(strPackage);
		if(forced || !fPackage.exists()){
			downRequired = true;
		}
		
		if(downRequired){
			System.out.println(Utility.getPerformanceLog("custom deployment", "download package file " + checksum ,true));
		    String pURL = DownloadFiles.PACKAGE_CACHE_FULL_PATH + File.separator + checksum + File.separator + "FULL.ZIP"; 
		    int result = downloadPackage(pURL,checksum, fPackage);
		    // A failed download deletes the whole checksum folder, so the next call starts from an
		    // empty folder and downloads again.
		    if(result!=SUCCESSFUL){
		    	//If failed to download then have to remove this folder
		    	Utility.deleteDir(strFolder);
		    	return result;
		    }

		    System.out.println(Utility.getPerformanceLog("custom deployment", "download package file " + checksum ,false));

		    if(!singleFile){
		    	System.out.println(Utility.getPerformanceLog("custom deployment", "unzip the package file "+ checksum, true));
		    	String unzippedFolder = strFolder + File.separator + "FULL";
		    	// For checksum "c1" the zip is extracted into ".../packages/c1/FULL_" and then
		    	// renamed to ".../packages/c1/FULL", so a partial extraction never sits at FULL.
		    	int ret = SoftwarePackageHandler.unzipPackage(strPackage,unzippedFolder+"_");
		    	if(ret != SUCCESSFUL){
		    		System.out.println("Failed to unzip the full.zip!");
		    		//If failed to unzip then have to remove this folder
			    	Utility.deleteDir(strFolder);
		    	}else{
		    	    boolean renamed = IOUtilities.renameFile(new File(unzippedFolder+"_"),
							    new File(unzippedFolder),
							    true);
		    	    if (!renamed){
		    	    	System.out.println("Failed to rename the unzipped folder to " + unzippedFolder);
		    	    	ret = PACKAGE_UNZIP_FAILED;
		    	    }else{
		    	      ret = SUCCESSFUL;
		    	    }
		    	}
		    	System.out.println(Utility.getPerformanceLog("custom deployment", "unzip the package file "+ checksum, false));
		    	return ret;
		    }
		    return SUCCESSFUL;
		}
		// With the zip already cached and forced false, success is returned without checking that
		// the FULL folder is present.
		return SUCCESSFUL;
	}

	/**
	 * Keeps the AppRemover zip cached at "<packages>/AppRemover/AppRemover.ZIP", downloading it
	 * when the folder is newly created, when forced is true or when the zip is missing.
	 */
	public static int getAppRemoverZip(boolean forced, ExportPackageWorker worker){
		int returnValue = SoftwarePackageHandler.SUCCESSFUL;
		boolean downRequired = false;

		String packageFolder = SoftwarePackageHandler.getPackageCacheFolder(worker.getSettings());
		
		String appRemoverFolder = packageFolder + File.separator + "AppRemover";
		try{
			File fFolder = new File(appRemoverFolder);
			if(!fFolder.exists()){
				if(!fFolder.mkdirs())
					return SoftwarePackageHandler.FAIL_CREATE_PACKAGE;

				downRequired = true;
			}
		} catch (Exception e) {
			return FAIL_CREATE_PACKAGE;
		}
		
		String strAppRemoverPackage = appRemoverFolder +File.separator + "AppRemover.ZIP";
		File fAppRemoverPackage = new File(strAppRemoverPackage);
		if(forced || !fAppRemoverPackage.exists()){
			downRequired = true;
		}
		
		if(downRequired){
			String appRemoverURL = DownloadFiles.APP_REMOVER_PATH +File.separator+ "AppRemover.ZIP";
			int appRemoverresult = SoftwarePackageHandler.downloadPackage(appRemoverURL, "", fAppRemoverPackage);
			if(appRemoverresult != SoftwarePackageHandler.SUCCESSFUL){
				System.out.println(Utility.getPerformanceLog("custom deployment", "Unable to download the AppRemover",false));
				returnValue = appRemoverresult;
			}
			
		    System.out.println("download the AppRemover finished");
		    returnValue = SUCCESSFUL;
		}

		return returnValue;
	}

	/**
	 * Follows PackageFileLink to the PhysicalFile record and then its content link to the binary
	 * id, and asks GUIManager whether that binary exists; it returns false when there is no
	 * PackageInfo or no record.
	 */
	public static boolean isBinaryFileExists(SoftwarePackage sp) throws ConsoleException {
		String packagePhysicalFileId = null;
		PackageInfo pi = sp.getPackageInfo();
		if (pi == null)
			return false;
		
		for (int i = 0; i < pi.getObjReferenceCount(); i++){
			ObjReference obj = pi.getObjReference(i);
			if(obj.getTargetType().equals("PhysicalFile") && obj.getName().equals("PackageFileLink")){
				packagePhysicalFileId = obj.getTargetId();
				break;
			}
		}
		PhysicalFile packagePhysicalFile = (PhysicalFile)DataobjectManager.getInstance().getObjectByGUID("PhysicalFile", packagePhysicalFileId);
		if (packagePhysicalFile == null){
			return false;
		}
		String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();
		return GUIManager.isBinaryFileExists(idPackageBinary);
	}

	/**
	 * Reports whether a live package with the same binary file id, compared case-insensitively, is
	 * already in the LU content array. It returns false when the new package has no LU info,
	 * client moniker or sequence number, and when the pool or array is missing.
	 */
	public static boolean isPackageExisted(SoftwarePackage sp) throws ConsoleException {
		boolean bExisted = false;
		
		if (sp == null)
			return bExisted;
		
		String newBinaryFileID = Utility.generateBinaryFileID(sp);
		
		System.out.println("Software Package Handler.isPackageExisted  newBinaryFileID>> "+newBinaryFileID);
		
		PackageLuInfo luInfo = sp.getPackageInfo().getOptPackageLuInfo();
		if (luInfo == null)
			return bExisted;
		String newClientMoniker = luInfo.getClientMoniker();
		String newSeqNo = luInfo.getSequenceNumber();
		if(null == newClientMoniker || null == newSeqNo){
			return false;
		}
		
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot configRoot = data.getSemConfigRoot();
		GlobalObjectPool luGlobalPool = configRoot.getOptGlobalObjectPool();
		LuDownloadedContentArray luContentArray = null;
		if (luGlobalPool != null) {
			
			LuDownloadedContentPool downloadedCntPool  = luGlobalPool.getOptLuDownloadedContentPool();
			if (downloadedCntPool != null) {						
				ObjReference objRef = downloadedCntPool.getObjReference();
				String cntArrayId = objRef.getTargetId();
				// The array is reached here through the config root's pool reference, the same
				// path addPackage uses to create it.
				luContentArray = (LuDownloadedContentArray)data.getLuDownloadedContentArray(cntArrayId);	
				if (luContentArray != null) {
					System.out.println("Software Package Handler.isPackageExisted  newBinaryFileID>>       "+newBinaryFileID);
					System.out.println("Existing LUcontent array size:"+luContentArray.getLuPackageContentCount());
					
					for (int i=0; i < luContentArray.getLuPackageContentCount(); i++) {						
						LuPackageContent luPkgContent = luContentArray.getLuPackageContent(i);
						if(luPkgContent != null){
							ObjReference luPkgRef = luPkgContent.getObjReference();		
							
							// Broken packages are skipped and do not count as duplicates.
							if(GUIManager.isSoftwarePackageBroken(luPkgRef.getTargetId())){
								continue;
							}
							SoftwarePackage existingPkg = (SoftwarePackage)data.getSoftwarePackage(luPkgRef.getTargetId());
							if (existingPkg != null) {
								boolean suspened = Utility.getBooleanValue(existingPkg.getOptSuspended(), existingPkg.getDefSuspended());
								// Suspended packages do not count, so re-importing one falls to
								// updatePackage, which accepts only a suspended match.
								if (!suspened){
									String existBinaryFileID = Utility.generateBinaryFileID(existingPkg);
						
									if(newBinaryFileID.equalsIgnoreCase(existBinaryFileID)){
										return  true;
									}
								}
							}
						}
					}
				}
			}
		}
		return bExisted;	
	}

	/**
	 * True when the content array has any entry, whatever the state of the packages those entries
	 * point to.
	 */
	public static boolean hasCurrentPackage() throws ConsoleException{
		LuDownloadedContentArray luContentArray = LuUtility.getLuDownloadedContentArray();
			if (luContentArray == null)
				return false;
			
			return luContentArray.getLuPackageContentCount() > 0;
	}

	/**
	 * Searches ALL mode, so names of packages in the recycle bin and of current packages without a
	 * binary also count; names are compared exactly.
	 */
	public static boolean isPackageNameExisting(String packageName) throws ConsoleException
	{
		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_ALL);
		int len = list.size();
		for (int i = 0; i < len; ++i) {
			SoftwarePackage sp = (SoftwarePackage) list.get(i);
			if (sp.getName().equals(packageName))
				return true;
		}
		return false;
	}
		
	/**
	 * Wraps each recycle-bin package whose binary exists in a RecycleBinObject, in sorted order.
	 */
	public static ArrayList<RecycleBinObject> getRecycleBinPackages() throws ConsoleException{
		ArrayList<SoftwarePackage> list = getSoftwarePackages(RETRIEVAL_MODE_RECYCLEBIN);
		ArrayList<RecycleBinObject> listRecycleBinObjects = new ArrayList<RecycleBinObject>(list.size());
		for (int i = 0; i < list.size(); i++){			
			SoftwarePackage sp = list.get(i);
			RecycleBinObject rbo = new RecycleBinObject(sp);
			listRecycleBinObjects.add(rbo);
		}
		
		return listRecycleBinObjects;
	}
		
	/**
	 * The binary data id is the target of the PhysicalFile's content link; a null record gives
	 * null.
	 */
	public static String getPhysicalFileBinaryDataId(PhysicalFile pf)
	{
		if(pf == null)
			return null;
		return pf.getObjReference().getTargetId();
	}

	/**
	 * Returns the first entity whose TargetSoftwarePackageLink points at packageId, or null for a
	 * null policy, a null or empty id, or no match.
	 */
	public static SoftwareDeploymentEntity getSoftwareDeploymentEntityByPackageId(SoftwareDeploymentPolicy policy, String packageId)
	{
		if (policy == null || packageId == null || packageId.length() < 1)
			return null;
		
		int entityCount = policy.getSoftwareDeploymentEntityCount();
		if (entityCount < 1)
			return null;
		
		for (int i = 0; i < entityCount; i++){
			SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
			if (entity != null){
				ObjReference targetRef = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
				if (targetRef.getTargetId().equals(packageId)){
					return entity; 
				}
			}
		}
		return null;
	}
	
	/**
	 * This method fectches a hashtable with SoftwarePackage and DeploymentEntry
	 * when a particular package of packagetype, platform and language of group pointed
	 * by group object matches. This method returns null if no such package found
	 * @param groupObj
	 * @param packageType
	 * @param platform
	 * @param language
	 * @return
	 * @throws ConsoleException
	 */
	public static Hashtable<String, ConfigObject> getSoftwarePackageAndDeploymentEntityByPackageType(GroupObject groupObj, 
			int packageType, String platform, String language) throws ConsoleException{
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObj);
		if (policy == null)
			return null;
		
		return getSoftwarePackageAndDeploymentEntityByPackageType(policy, packageType, platform, language);
	}
		
	/**
	 * Returns the default server lists first when asked, local site first, then every list in the
	 * domain's server list pool; an entry that fails to load is logged and skipped.
	 */
	public static ArrayList<SemServerList> getServerList(boolean includeDefaultServerList) throws ConsoleException
	{
		ArrayList<SemServerList> list = new ArrayList<SemServerList>();
						
		if (includeDefaultServerList)
			getAllDefaultServerLists(list);
		
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain",Manager.getCurrentDomainId());
		ObjectPool pool = domain.getObjectPool();
		if (pool == null)
			return list;
		SemServerListPool ssPool = pool.getOptSemServerListPool();
		if (ssPool == null)
			return list;
		int len = ssPool.getObjReferenceCount();
		if (len == 0)
			return list;
		for (int i = 0; i < len; ++i) {
			ObjReference obj = ssPool.getObjReference(i);
			SemServerList sp = null;
			try{
			  sp = (SemServerList) data.getObjectByGUID("SemServerList", obj.getTargetId());
			}catch(ConsoleException e){
				ConsoleLogger.log(e);
			}
			if(null != sp){
				list.add(sp);				
			}
		}
		return list;
	}
	
	public static ArrayList<SemServerList> getAllDefaultServerLists() throws ConsoleException
	{
		ArrayList<SemServerList> list = new ArrayList<SemServerList>();
		getAllDefaultServerLists(list);
		return list;
	}
	
	/**
	 * Appends one default server list per non-suspended site to list, putting the local site's
	 * list at the front; for sites [S1, S2 local, S3] the result is [S2, S1, S3]. Any Throwable
	 * from the lookup is wrapped in ConsoleException, and a null list does nothing.
	 */
	public static void getAllDefaultServerLists(ArrayList<SemServerList> list) throws ConsoleException
	{
		if (list == null)
			return;
		
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot configRoot = data.getSemConfigRoot();
		SemSiteArray siteArray = configRoot.getSemSiteArray();
		
		for (int i = 0; i < siteArray.getObjReferenceCount(); i++)
		{
			ObjReference objReference = siteArray.getObjReference(i);
			SemSite semSite = (SemSite) data.getObjectByGUID("SemSite", objReference.getTargetId());
			if (semSite != null) 
			{
				// An unset optional suspended flag falls back to the site's default.
				boolean suspended = semSite.getOptSuspended() == null? semSite.getDefSuspended() : semSite.getOptSuspended();
				if (!suspended){
					try{
						SemServerList defaultServerList = GUIManager
								.getDefaultServerList(semSite.getId());
						if (defaultServerList != null) {
							if (Manager.isLocalSite(semSite.getId())){
								list.add(0, defaultServerList);
							}else list.add(defaultServerList);
						}
					}catch(Throwable ex){
						throw new ConsoleException(ex);
					}
				}			
			}
		}
	}
		
	/**
	 * True only when the list has no host address in any block and its id equals one of the
	 * default lists' ids; a null list is false. A null or empty default list argument makes the
	 * method fetch the defaults itself.
	 */
	public static boolean isEmptyDefaultServerList(SemServerList serverList, ArrayList<SemServerList> listDefaultServerLists) throws ConsoleException
	{
		if (serverList == null)
			return false;
		if (serverList.getSemServerBlockCount() > 0){
			for (int i = 0; i < serverList.getSemServerBlockCount(); i++){
				SemServerBlock block = serverList.getSemServerBlock(i);
				if (block.getHostAddressCount() > 0)
					return false;
			}
		}

		ArrayList<SemServerList> defaultServerLists = listDefaultServerLists;
		if (defaultServerLists == null || defaultServerLists.size() < 1)
			defaultServerLists = getAllDefaultServerLists();
		for (int i = 0; i < defaultServerLists.size(); i++){
			SemServerList list = defaultServerLists.get(i);
			if (serverList.getId().equals(list.getId())){	
				System.out.println("SoftrwarePackageHandler>> isEmptyDefaultServerList: selected server list is default and empty! name=" + serverList.getName());
				return true;
			}		
		}
		return false;
	}

	/**
	 * Counts the entities in the group's deployment policy, or returns 0 when the group has none.
	 */
	public static int getSoftwareDeploymentEntityCount(GroupObject groupObject) throws ConsoleException {		
		SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(groupObject);
		if (policy == null)
			return 0;
		return policy.getSoftwareDeploymentEntityCount();
	}
	
	/**
	 * A null group or one without a client group has no policy and returns null.
	 */
	public static SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(GroupObject groupObject) throws ConsoleException {
		if (groupObject == null || groupObject.getSemClientGroup() == null)
			return null;
		
		return getSoftwareDeploymentPolicy(getGroupPolicy(groupObject));
	}

	/**
	 * Follows the first reference of type SoftwareDeploymentPolicy in the group policy; with no
	 * such reference the result is null.
	 */
	public static SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(SemGroupPolicy semGroupPolicy) throws ConsoleException {
		if (semGroupPolicy == null)
			return null;
		ObjReference ref = Manager.getFirstObjReferenceByTargetType(semGroupPolicy.getObjReference(), "SoftwareDeploymentPolicy");
		if (ref == null)
			return null;

		return (SoftwareDeploymentPolicy) DataobjectManager
				.getInstance().getObjectByGUID("SoftwareDeploymentPolicy", ref.getTargetId());
	}
	
	/**
	 * Looks up the entity's target package only in the site replication cache.
	 */
	public static SoftwarePackage getSoftwarePackageFromSiteReplicaitonCache(SoftwareDeploymentEntity entity) throws ConsoleException {
		ObjReference ref = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
		return getSoftwarePackageFromSiteReplicaitonCache(ref.getTargetId()); 
	}

	/**
	 * Follows the location to its SemLocationConfig and from its communication settings to the
	 * server list; a missing location, config or reference gives null.
	 */
	public static SemServerList getServerListInUseFromLocation(Location location) throws ConsoleException {
		if (location == null) {
			return null;
		}
		
		SemLocationConfig locationConfig = (SemLocationConfig) DataobjectManager.getInstance().getObjectByGUID("SemLocationConfig", location.getObjReference().getTargetId());
		if (locationConfig == null){
			return null;
		}
		
		ObjReference obj = locationConfig.getOptCommunication().getObjReference();
		if (obj == null) {
			return null;
		}
		
		return (SemServerList) DataobjectManager.getInstance().getObjectByGUID("SemServerList", obj.getTargetId());
	}

	/**
	 * Follows the first SemAgentPolicy reference of the group policy, returning null when the
	 * policy or the reference is missing.
	 */
	public static SemAgentPolicy getAgentPolicy(SemGroupPolicy groupPolicy) throws ConsoleException {
		if (groupPolicy == null) return null;
		ObjReference ref = Manager.getFirstObjReferenceByTargetType(groupPolicy.getObjReference(), "SemAgentPolicy");
		if (ref == null) {
			return null;
		}
		return (SemAgentPolicy) DataobjectManager.getInstance().getObjectByGUID("SemAgentPolicy", ref.getTargetId());
	}
	
	/**
	 * Loads the group policy named by the client group's reference; a lookup failure is printed
	 * with both ids and rethrown.
	 */
	public static SemGroupPolicy getGroupPolicy(GroupObject groupObject) throws ConsoleException
	{
		SemClientGroup semClientGroup = groupObject.getSemClientGroup();
		String groupPolicyId = semClientGroup.getObjReference().getTargetId();
		SemGroupPolicy policy = null;
		try{
		policy= (SemGroupPolicy) DataobjectManager
				.getInstance().getObjectByGUID("SemGroupPolicy", groupPolicyId);
		}catch(ConsoleException ex){
			System.out.println("SoftwarePackageHandler>> getGroupPolicy: ConsoleException... group id="+groupObject.getId() + ", policy id="+groupPolicyId);
			ex.printStackTrace();
			throw ex;
		}

		return policy;
	}

	/**
	 * True when the policy's inheritance mode equals USE_PARENT; a null policy is false.
	 */
	public static boolean isPolicyInheritance(SemGroupPolicy policy) throws ConsoleException
	{
		if (policy == null)
			return false;
		Inheritance ih = policy.getInheritance();
		return ih.getMode().equals(Inheritance.USE_PARENT);
	}
	
	public static boolean isPolicyInheritance(GroupObject groupObj) throws ConsoleException
	{
		return isPolicyInheritance(getGroupPolicy(groupObj));
	}
	
	/**
	 * Copies the stored content for id into a new temp file named with a fresh GUID and returns
	 * its path. It returns null when no stream comes back or the copy fails; size is used only in
	 * the log lines.
	 */
	public static String getFile(String id, long size) throws ConsoleException
	{
		String tempFile = Utility.getTempDir() + File.separator
				+ Utility.getGUIDString();
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		OutputStream bos = null;

		try{
			bos = new BufferedOutputStream(new FileOutputStream(tempFile));
			
			inputStream = GUIManager.getFile(id);
			if(inputStream == null)
				return null;
			bis = new BufferedInputStream(inputStream);
		
			int iBufferSize = 1024;
		    byte[] buffer = new byte[iBufferSize];
		
		    int bytesRead = 0;
		    while(true){
				bytesRead = bis.read(buffer);
				if (bytesRead == (-1))
					break;
		
				bos.write(buffer, 0, bytesRead);
			}
			bos.flush();
		} catch (Exception e) {
			System.out.println("SoftwarePackageHandler>> getFile: Error-> Failed to read file: id=" + id + ", input size=" + size);
			e.printStackTrace();
			
			tempFile = null;
		} finally{
			IOUtilities.closeInputStream(inputStream);
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeOutputStream(bos);
		}
		
		if (tempFile != null)
			System.out.println("SoftwarePackageHandler>> getFile: size=" + (new File(tempFile)).length() + ", input size=" + size);
		return tempFile;
	}

	/**
	 * Parses the agent policy stream laid out as "count|" followed by count records of
	 * "size|bytes"; for "2|5|hello3|abc" it returns {"hello", "abc"}. A zero count or any
	 * exception, which is printed, returns null.
	 */
	public static byte[][] getAgentPolicyFiles(String id, int packageType) throws ConsoleException
	{
		InputStream inputStream = null;
		BufferedInputStream bis = null;

		byte[][] data = null;
		int count = 0;

		try{
			inputStream = GUIManager.getAgentPolicyFiles(id, packageType);
			bis = new BufferedInputStream(inputStream);
	      
			// The stream object is locked while the whole sequence is parsed, so another thread
			// holding the same stream cannot read in between the records.
			synchronized (inputStream) {
				char separator = '|';
				count = getFileCountFromAgentPolicyFilesInputStream(bis, separator);
				if(count > 0){
					data = new byte[count][];
					for(int i=0;i<count;i++){
						data[i] = getFileFromAgentPolicyFilesInputStream(bis, separator);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			IOUtilities.closeInputStream(inputStream);
			IOUtilities.closeInputStream(bis);
		}
	      
		if(data == null || count < 1) {
			System.out.println("SoftwarePackageHandler>> getAgentPolicyFiles: NO FILE for " + id + "!");
			return null;
		}
		
	    return data;
	}
	
	/**
	 * Returns the recycle bin from the current domain's object pool, or null when the domain has
	 * no pool.
	 */
	public static RecycleBin getRecycleBin() throws ConsoleException
	{
		DataobjectManager dataMgr = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)dataMgr.getObjectByGUID("SemDomain", Manager.getCurrentDomainId(),false);	
		ObjectPool pool = domain.getObjectPool();
		if (pool == null)
			return null;
		return pool.getRecycleBin();
	}
	
	
	/**
	 * Returns the path itself when it ends with ConstantValue's supported type at index 1;
	 * otherwise, for an existing file, swaps the part after the last dot for the type at index 2
	 * and returns that sibling path only if it exists, and null in every other case.
	 */
	public static String getZipFile(String infoFile){
		
		if(infoFile==null)
			return null;
		
		if(infoFile.endsWith(ConstantValue.getSupportedpackagefiletypesByIndex(1))){
			return infoFile;
		}
		
		File packageFile=new File(infoFile);
		
		if(packageFile.exists()){
			String filePath=packageFile.getAbsolutePath();
			String fileName=filePath.substring(0,filePath.lastIndexOf("."));
			String datFile=fileName+ConstantValue.getSupportedpackagefiletypesByIndex(2);
			
			if(new File(datFile).exists()){
				return datFile;
			}
		}
		
		return null;
		
	}

	/**
	 * True when the name ends with any supported package type; the match is a case-sensitive
	 * suffix test, and a null or blank name is false.
	 */
	public static boolean isPackageOfCorrectFileType(String fileName){
		boolean result  = false;
		if(fileName==null||fileName.trim().length()==0){
			return result;
		}
		for(String ext:ConstantValue.getSupportedpackagefiletypes()){
			if(fileName.endsWith(ext)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Looks the package up in the replication cache of the site the console is logged into.
	 */
	public static SoftwarePackage getSoftwarePackageFromSiteReplicaitonCache(String id) throws ConsoleException {
		SemLoginInfo loginInfo = DataobjectManager.getInstance().getLoginInformation();
		String siteId = loginInfo.getSiteGUID();
		SemSite site =(SemSite) DataobjectManager.getInstance().getObjectByGUID("SemSite", siteId);
		return (new SiteObject(site)).getsoftwarePackageFromCache(id);
	}
	
	/**
	 * Reads the package from DataobjectManager; only the error code 369164288 falls back to the
	 * site replication cache when includeCache is set, or yields null when it is not, and every
	 * other error is rethrown.
	 */
	public static SoftwarePackage getSoftwarePackage(String id, boolean includeCache) throws ConsoleException{
		SoftwarePackage sp = null;
		try{
		   sp = DataobjectManager.getInstance().getSoftwarePackage(id);
		}catch(ConsoleException ignore){
			if(ignore.getErrorCode() == 369164288){
				if(includeCache)
					sp = getSoftwarePackageFromSiteReplicaitonCache(id);
				else
					sp = null;
			}else{
				throw ignore;
			}
		}
		return sp;
	}
	
	/**
	 * Lists current packages and removes, in place, those that are not auto-upgradable.
	 */
	public static ArrayList<CurrentPackageObject> getAutoUpgradableCurrentSoftwarePackages() throws ConsoleException {
		ArrayList<CurrentPackageObject> listPO = SoftwarePackageHandler.getCurrentSoftwarePackages();
		SoftwarePackageHandler.filterUnAutoUpgradablePackages(listPO);
		return listPO;
	}
	
	/**
	 * Lists current packages and removes, in place, those that are not remotely installable.
	 */
	public static ArrayList<CurrentPackageObject> getRemoteInstallableCurrentSoftwarePackages() throws ConsoleException {
		ArrayList<CurrentPackageObject> listPO = SoftwarePackageHandler.getCurrentSoftwarePackages();
		SoftwarePackageHandler.filterUnRemoteInstallablePackages(listPO);
		return listPO;
	}
	
	/**
	 * Returns the packages that are not of package type 300 or 301, in their original order.
	 * @param allPackages
	 * @return
	 */
	public static List<CurrentPackageObject> removeODCPackages(List<CurrentPackageObject> allPackages) {
		List<CurrentPackageObject> retList = new ArrayList<CurrentPackageObject>();
		// Walking backward and then reversing gives back the input order; the input list itself is
		// left unchanged and a new list is returned.
		for(int i = allPackages.size()-1; i >= 0; i--) {
			CurrentPackageObject pkgObj = allPackages.get(i);
			int packageType = pkgObj.getPackageType();
			if (packageType != 300 && packageType != 301) {
				retList.add(pkgObj);
			}
		}
		Collections.reverse(retList);
		return retList;
	}

	/**
	 * fetches the sylinkdrop binary from the site
	 * and places it in the folder mentioned in packageFolder
	 * @param packageFolder
	 * @return
	 */
	public static int getSylinkDrop(String packageFolder, String platform){
		// The exe name and the download path both come from PackageUtil by platform; a download
		// runs only when the folder is newly created or the exe is missing, since there is no
		// forced flag.
		int returnValue = SoftwarePackageHandler.SUCCESSFUL;
		boolean downRequired = false;
		
		String sylinkdropFolder = packageFolder;
		try{
			File fFolder = new File(sylinkdropFolder);
			if(!fFolder.exists()){
				if(!fFolder.mkdirs())
					return SoftwarePackageHandler.FAIL_CREATE_PACKAGE;
				
				downRequired = true;
			}
		} catch (Exception e) {
			return FAIL_CREATE_PACKAGE;
		}
		
		String strSylinkdropexe = sylinkdropFolder + File.separator + 
				PackageUtil.getSylinkDropExeName(platform);
		
		File fSylinkdropexe = new File(strSylinkdropexe);
		
		if(!fSylinkdropexe.exists()){
			downRequired = true;
		}
		
		if(downRequired){
			String sylinkdropURL = PackageUtil.getSylinkDropExePath(platform);
			int sylinkdropResult = SoftwarePackageHandler.downloadPackage(sylinkdropURL, "", fSylinkdropexe);
			if(sylinkdropResult != SoftwarePackageHandler.SUCCESSFUL){
				System.out.println(Utility.getPerformanceLog("custom deployment", "Unable to download the Sylinkdrop",false));
				returnValue = sylinkdropResult;
			}
			
		    System.out.println("download the Sylinkdrop finished");
		    returnValue = SUCCESSFUL;
		}
		return returnValue;
	}
}
