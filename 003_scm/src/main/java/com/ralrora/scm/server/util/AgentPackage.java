package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * Static helpers that add, re-activate, check and delete client packages and their binary files in
 * the configuration store.
 */
public class AgentPackage {
	
	//The directory under the data root to store the package
	// source data
	
	public static final String PACKAGE_SOURCE_DIR = "Packages";

	///Package types
	public static final String PACKAGE_SPA = "SPA";
	public static final String PACKAGE_SEA = "SEA";

	/**
	 * Static and final, so every caller in the JVM synchronizes on the same instance.
	 */
	public static final Object AGENT_PACKAGE_DIRECTORY_MUTEX = new Object();

	public static final Object CONTENT_DIRECTORY_MUTEX = new Object();

	public static String addNewPackage(ConfigManager manager,SemConfigRoot root,String packageInfoFile,GUID transactionId) throws IOException,ValidationException,SAXException, ServerException {
		//Package name shown to the user
		String newPackageName = null;

		//Grab the info component
		File packageFile = new File(packageInfoFile);

		//Get the info file path
		String datFile = packageFile.getPath();

		//Generate package data file path name
		String packageZipFile = datFile.substring(0, (datFile.lastIndexOf(".info"))) + ".dat";
		// The .dat path above is the info path up to its last ".info", plus ".dat". For example,
		// "x/a.info" gives "x/a.dat". A path without ".info" makes substring throw
		// StringIndexOutOfBoundsException.
		System.out.println("addNewPackage packageZipFile:"+packageZipFile+" packageInfoFile:"+packageInfoFile);

		// Determine whether the package data file
		// and the info file exist
		File checkFile = new File(packageZipFile);
		// Both files must exist. Otherwise nothing is stored and null is returned, the same as
		// when the package already exists.
		if (checkFile.exists() && (new File(packageInfoFile)).exists()) {

			// Open the software package deployment object
			SoftwarePackage sp = PackageUtil.readSoftwarePackage(packageInfoFile);

			// Get package size
			PackageUtil.setPackageSizeToPackageInfo(sp.getPackageInfo(), packageZipFile);

			// Newer-version check only for legacy package paths
			boolean checkLatestAvailable=false;
			// The later-version check is enabled when "Legacy" appears anywhere in the info path.
			// The match is case-sensitive.
			if(packageInfoFile.indexOf("Legacy")!=-1){
				checkLatestAvailable=true;
			}
			if (isPackageExistedOrLatestAvailable(manager, root, sp, transactionId,packageZipFile,checkLatestAvailable)) {
				return null;
			}

			//Derive the binary data id from client moniker and sequence number
			GUID physicalFileBinaryDataId =new GUID(Utility.calculateHash(sp.getPackageInfo().getOptPackageLuInfo().getClientMoniker()+sp.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()));


			//Check package file integrity
			PackageUtil.checkCompressedPackageFileIntegrity(packageZipFile, sp);

			//Add the contents
			int contentLength = (int) Utility.getFileSize(packageZipFile);

			// contentLength above is the file size cast to int. Sizes above Integer.MAX_VALUE do
			// not fit it.
			InputStream is = null;
			String checksum="";
			try {
				is = new BufferedInputStream(new FileInputStream(packageZipFile));

				// The checksum returned by the store is recorded on the physical file created
				// next.
				checksum=manager.addFileStrict(physicalFileBinaryDataId,is,contentLength,"ClientPackageFile",transactionId);
			}
			finally {
				// The stream is closed whether or not the add succeeded.
				IOUtilities.closeInputStream(is);
			}

			//Create a new Physical File Object
			PhysicalFile physicalFile = createSemPhysicalFile(physicalFileBinaryDataId,packageZipFile,sp.getName(),checksum);

			//Reset all ids of the new sem config object.
			DeterministicIdWasher.resetPhysicalFileIDs(physicalFile);
			manager.addPhysicalFileObject(physicalFile, null, transactionId);

			//Link the physical file into the software package
			PackageLuInfo packageLuInfo = sp.getPackageInfo().getOptPackageLuInfo();

			// The physical file id is read only after resetPhysicalFileIDs and the store. The link
			// must name the id the object was stored under.
			ObjReference pRef = new ObjReference();
			pRef.setName("PackageFileLink");
			pRef.setTargetType("PhysicalFile");
			pRef.setTargetId(physicalFile.getId());

			PackageInfo packageInfo = sp.getPackageInfo();
			packageInfo.addObjReference(pRef);
			// Ids are reset after the file link is added and before the package is stored. The
			// sp.getId() values used below are the reset ones.
			DeterministicIdWasher.resetSoftwarePackageIDs(sp);
			sp.setCreationTime(TimeUtil.getServerTime());
			//Add Software Package object into the DB
			manager.addSoftwarePackageObject(sp, null, transactionId);

			//Now setup a reference to this new software package in the DB

			//Create a new LuPackageContent object
			// Server moniker and sequence number come from the PackageLuInfo node
			LuPackageContent luPkgContent = new LuPackageContent();
			ObjReference luPkgRef = new ObjReference();
			// The reference id is derived from the package id, so the same package always yields
			// the same reference id.
			luPkgRef.setI(Utility.calculateHash(sp.getId()));
			luPkgRef.setTargetId(sp.getId());
			luPkgRef.setTargetType("SoftwarePackage");
			luPkgRef.setOptDescription("SoftwarePackage");
			luPkgRef.setOptEnable(Boolean.TRUE);
			luPkgRef.setName("SoftwarePackageLink");

			luPkgContent.setObjReference(luPkgRef);

			//Pick the package name to be displayed to Administrator
			newPackageName = sp.getName();

			// Server fields are copied and ids made deterministic only when PackageLuInfo is
			// present.
			if(packageLuInfo != null)
			{
				luPkgContent.setServerMoniker(packageLuInfo.getServerMoniker());
				luPkgContent.setSequenceNum(packageLuInfo.getSequenceNumber());
				luPkgContent.setServerVersion(packageLuInfo.getServerVersion());

				luPkgContent.setOptClientMoniker(packageLuInfo.getClientMoniker());
				luPkgContent.setOptSequenceTag(packageLuInfo.getOptSequenceTag());
				luPkgContent.setServerProduct(packageLuInfo.getServerProduct());
				luPkgContent.setServerLanguage(packageLuInfo.getServerLanguage());

				//Make the ids deterministic from the package identification
				// (client moniker and sequence number)
				DeterministicIdWasher.resetConsistantIDs(luPkgContent,packageLuInfo.getClientMoniker()+packageLuInfo.getSequenceNumber());
			}

			//Retrieve the LU Downloaded content array within the transaction

			GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
			LuDownloadedContentPool luContentPool = null;

			if (luGlobalPool != null)
			{
				luContentPool = luGlobalPool.getOptLuDownloadedContentPool();
			}

			// This is true exactly when there is no content pool yet, with or without a global
			// pool. The first package creates the array that holds all later ones.
			if (luGlobalPool == null || (luGlobalPool != null && luContentPool == null))
			{
				//Create a new LU content pool object
				LuDownloadedContentArray luContentArray = new LuDownloadedContentArray();
				luContentArray.addLuPackageContent(luPkgContent);
				luContentArray.setName("LuDownloadedContentArray");

				//reset the luDownloadedContentArray id to a consistant one
				DeterministicIdWasher.resetConsistantIDs(luContentArray, "B655E64D0A320801000000E164041B79");
				// The array is stored before its id is put into the pool reference below.
				manager.addLuDownloadedContentArray(luContentArray, null, transactionId);

				//Create a new object reference to this LuDownloadedContentArray object
				ObjReference luContentPoolObj = new ObjReference();
				luContentPoolObj.setName(luContentArray.getName());
				luContentPoolObj.setTargetId(luContentArray.getId());
				luContentPoolObj.setTargetType(luContentArray.getObjectTypeName());

				//Create a new content pool and assign the Content ObjReference
				luContentPool = new LuDownloadedContentPool();
				luContentPool.setObjReference(luContentPoolObj);


				if(luGlobalPool == null)
				{
					luGlobalPool = new GlobalObjectPool();
					root.setOptGlobalObjectPool(luGlobalPool);
				}

				//Set the content pool in the global object pool
				luGlobalPool.setOptLuDownloadedContentPool(luContentPool);

				// The root is overwritten so the new global or content pool reference is persisted
				// in the same transaction.
				manager.updateSemConfigRootObject(root, transactionId,"Overwrite");
			}
			else
			{
				//Retrieve the LuDownloadedContentArray object first
				ObjReference luContentPoolObj = luContentPool.getObjReference();
				// With a pool already present, the package is appended to the existing array and
				// the array is rewritten.
				LuDownloadedContentArray luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()),null, transactionId);

				//Now add the package download content into the array and save this array
				luContentArray.addLuPackageContent(luPkgContent);

				//Overwrite to overwrite remote changes
				manager.updateLuDownloadedContentArray(luContentArray,null,transactionId,"Overwrite");
			}


		}
		return newPackageName;
	}

	/**
	 * Re-activates an existing package. It clears the suspended flag, stamps a new creation time
	 * and the given name, then either rebuilds the missing physical file or replaces the binary
	 * content in place. A null package is ignored.
	 */
	public static void updatePackage(ConfigManager manager, SoftwarePackage sp, GUID transactionId,String packageZipFile, String packageName)throws IOException,ValidationException,SAXException, ServerException
	{
		if(sp==null){
			return;
		}

		sp.setOptSuspended(Boolean.FALSE);
		sp.setCreationTime(TimeUtil.getServerTime());
		sp.setName(packageName);
		manager.updateSoftwarePackageObject(sp, null, transactionId,"UpdateObject");

		PackageInfo _pi = sp.getPackageInfo();
		ServerLogger.debugThreadFine("AgentPackage>> updatePackage:  Physical file exists in DB. Updating Binary file contents...");
		//Find the physical file reference
		String packagePhysicalFileId=null;
		// Uses the first reference of type PhysicalFile named PackageFileLink, the same link
		// addNewPackage creates.
		for (int i=0;i<_pi.getObjReferenceCount();i++) {
			ObjReference obj = _pi.getObjReference(i);
			if(obj.getTargetType().equals("PhysicalFile")&&obj.getName().equals("PackageFileLink")){
				packagePhysicalFileId = obj.getTargetId();
				break;
			}
		}
		ServerLogger.debugThreadFine("AgentPackage>> updatePackage:  packagePhysicalFileId: "+packagePhysicalFileId);
		PhysicalFile packagePhysicalFile;
		packagePhysicalFile = manager.getPhysicalFileObject(new GUID(packagePhysicalFileId), null, transactionId);
		if(packagePhysicalFile == null)
		{
			// This is the same formula as in addNewPackage, so a package with the same client
			// moniker and sequence number maps to the same binary data id.
			GUID physicalFileBinaryDataId =new GUID(Utility.calculateHash(sp.getPackageInfo().getOptPackageLuInfo().getClientMoniker()+sp.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()));

			//Add the contents
			int contentLength = (int) Utility.getFileSize(packageZipFile);

			//Reject content whose size does not match the package info
			if(contentLength!=sp.getPackageInfo().getSize().intValue()){
				throw new IOException("Invalid package content!");
			}
			InputStream is = null;
			String checksum="";
			try {
				is = new BufferedInputStream(new FileInputStream(packageZipFile));

				// addFile returns the checksum at index 0 and a status at index 1.
				String []returnStr = manager.addFile(physicalFileBinaryDataId,is,contentLength,"ClientPackageFile",transactionId);

				checksum=returnStr[0];
				//primary key duplicated, nothing more to add
				if(returnStr[1].equalsIgnoreCase("PrimaryKeyDuplicated")){
					// When the binary id is already stored, no physical file object or link is
					// created here.
					return ;
				}
			}
			finally {
				IOUtilities.closeInputStream(is);
			}

			//Create a new Physical File Object
			PhysicalFile physicalFile = createSemPhysicalFile(physicalFileBinaryDataId,packageZipFile,sp.getName(),checksum);

			//Reset all ids of the new sem config object.
			DeterministicIdWasher.resetPhysicalFileIDs(physicalFile);
			manager.addPhysicalFileObject(physicalFile, null, transactionId);

			//Link the physical file into the software package
			ObjReference pRef = new ObjReference();
			pRef.setName("PackageFileLink");
			pRef.setTargetType("PhysicalFile");
			pRef.setTargetId(physicalFile.getId());

			PackageInfo packageInfo = sp.getPackageInfo();
			packageInfo.addObjReference(pRef);
			// The package is stored a second time so the new PackageFileLink is persisted.
			manager.updateSoftwarePackageObject(sp, null, transactionId,"UpdateObject");
		}
		else
		{
			//Point the physical file at the given package file
			packagePhysicalFile.setFileName(packageZipFile);
			manager.updatePhysicalFileObject(packagePhysicalFile, null, transactionId, "UpdateObject");
			
			ServerLogger.debugThreadFine("AgentPackage>> updatePackage: "+packagePhysicalFile.getFileName()+" : "+packagePhysicalFile.getFileSize());
			//Add the contents of physical file
			ServerLogger.debugThreadFine("AgentPackage>> updatePackage:  Add the contents from "+packagePhysicalFile.getFileName());

			// The binary id comes from the existing physical file's link, so the content is
			// replaced under the same id, and existing links stay valid.
			String idPackageBinary=packagePhysicalFile.getObjReference().getTargetId();
			ServerLogger.debugThreadFine("AgentPackage>> updatePackage:  idPackageBinary: "+idPackageBinary);
			//Add the contents
			int contentLength = (int) Utility.getFileSize(packageZipFile);

			// The file size must equal the size in PackageInfo. A mismatch is rejected before any
			// content is written.
			if(contentLength!=sp.getPackageInfo().getSize().intValue()){
				throw new IOException("Invalid package content!");
			}

			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(packageZipFile));

				MetadataManager.getMetadataManager().updateFile(transactionId,new GUID(idPackageBinary), is, contentLength);
			} catch(MetadataException me) {
				// A MetadataException is rethrown as a ServerException, which is the only checked
				// failure the callers declare.
				throw new ServerException(me);
			} finally {
				IOUtilities.closeInputStream(is);
			}
		}
		ServerLogger.debugThreadFine("AgentPackage>> updatePackage: Done updating Binary file contents...");
	}


	/*
	 * Verify if the package specified by sp is not already available in the back end.
	 * @param ConfigManager, The instance of Configmanager
	 * @param SemConfigRoot, the reference of Config Root
	 * @param sp , the reference of specific software package
	 * @param transactionId, The Transaction id
	 * @param packageZipFile, the package data file used to re-activate a suspended package
	 * @param checkLatestAvailable, Flag to also check the availability of LATEST Package from the back-end
	 * @return true, if the package or a later version is already available in the back-end. else false
	 * @throws ServerException, IOException, ValidationException, SAXException
	 */
	public static boolean isPackageExistedOrLatestAvailable(ConfigManager manager, SemConfigRoot root, SoftwarePackage sp, GUID transactionId,String packageZipFile, boolean checkLatestAvailabe)
	throws ServerException, ValidationException, SAXException, IOException {
		boolean bExisted = false;
		boolean bLatest = false;

		//Retrieve the LU Downloaded content array within the transaction
		GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
		if (luGlobalPool != null)
		{
			LuDownloadedContentPool luContentPool = luGlobalPool.getOptLuDownloadedContentPool();
			if(luContentPool != null)
			{
				ObjReference luContentPoolObj = luContentPool.getObjReference();
				LuDownloadedContentArray luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()),null,transactionId);

				//Look for a package with the same binary file id
				String binaryFileID = Utility.generateBinaryFileID(sp);
				ServerLogger.debugThreadFine("SoftwarePackage BinaryFileID: " + binaryFileID);
				ServerLogger.debugThreadFine("buildNumber :"+PackageUtil.getBuildNumber(sp));
				String checksum=sp.getPackageInfo().getChecksum();
				ServerLogger.debugThreadFine("Checksum is :"+checksum);
				//TODO: Handle package ordering check here
				for(int i = 0; i < luContentArray.getLuPackageContentCount(); i++)
				{
					LuPackageContent luPkgContent = luContentArray.getLuPackageContent(i);

					if (luPkgContent != null)
					{
						ObjReference luPkgRef = luPkgContent.getObjReference();
						SoftwarePackage existingPkg = manager.getSoftwarePackageObject(new GUID(luPkgRef.getTargetId()), null, transactionId);
						if (existingPkg != null)
						{
							String existBinaryFileID = Utility.generateBinaryFileID(existingPkg);
							ServerLogger.debugThreadFine("Binary file Id from DB: " + existBinaryFileID);
							ServerLogger.debugThreadFine("buildNumber :"+PackageUtil.getBuildNumber(existingPkg));
							String existing_checksum=existingPkg.getPackageInfo().getChecksum();
							ServerLogger.debugThreadFine("Existing package checksum :"+existing_checksum);

							// A match needs both an equal binary file id (case-insensitive) and a
							// non-deleted BINARY_FILE row. A metadata entry whose binary row is
							// gone does not count, so the package is added again.
							if((binaryFileID.equalsIgnoreCase(existBinaryFileID)) && isBinaryFileExists(existingPkg,transactionId))
							{
								bExisted = true;
								//Re-activate the existing package if it is suspended
								SoftwarePackage existingsp=null;

								// The lookup id is the hash of client moniker, sequence number and
								// the SoftwarePackage class name, all taken from the incoming
								// package. So the record checked for suspension is found by the
								// incoming package's identity, not by the matched entry's target
								// id.
								String objID = Utility.calculateHash(sp.getPackageInfo().getOptPackageLuInfo().getClientMoniker()+sp.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()+sp.getClass().getName());

								try {
									existingsp = manager.getSoftwarePackageObject(new GUID(objID), null,transactionId);
								}catch(ServerException se) {
									// Only this one error code is tolerated. It leaves existingsp
									// null, so nothing is re-activated. Any other error code is
									// rethrown.
									if(se.getErrorCode()==ErrorCode.OBJECT_NOT_FOUND){
										ServerLogger.debugThreadFine("AgentPackage>> addPackage:  adding  Package...");
									}else{
										throw se;
									}
								}
								if (existingsp != null) {
									Boolean suspended = existingsp.getOptSuspended();
									if(suspended==null) {
										suspended= existingsp.getDefSuspended();
									}
									if(suspended) {
										updatePackage(manager,existingsp,transactionId,packageZipFile, sp.getName());
									}
								}
								// The search stops at the first match. bExisted stays true whether
								// or not the package was suspended, so the caller skips the add
								// either way.
								break;

							}else if(checkLatestAvailabe){// Compare version and see if latest available

								String dbversion= existingPkg.getPackageInfo().getVersion();

								// Only entries whose shortened version (getShortString with 2)
								// equals that of the incoming package are compared. The same holds
								// in doesDBhasLatestPackage.
								String dbVersionMajorMinor=Utility.getShortString(dbversion, 2);
								String version= sp.getPackageInfo().getVersion();
								String versionMajorMinor=Utility.getShortString(version, 2);

								//Check for Sever Product and Server Language should match otherwise, we should not apply this funct
								if(luPkgContent.getServerProduct().equalsIgnoreCase(sp.getPackageInfo().getOptPackageLuInfo().getServerProduct())
										&& luPkgContent.getServerLanguage().equalsIgnoreCase(sp.getPackageInfo().getOptPackageLuInfo().getServerLanguage()) 
										&& dbVersionMajorMinor.equals(versionMajorMinor)) {

									// The database version must be strictly greater. An equal
									// version is not treated as a later one.
									if(Utility.compareVersion(dbversion, version)>0) {
										bLatest=true;
										break;
									}

								}
							}
						}


					}

				}

			}
		}

		// Returns true if an identical package exists or a later version was found. addNewPackage
		// then adds nothing and returns null.
		if(!bLatest && !bExisted)

			return false;
		else
			return true;

	}
	
	/**
	 * Check to see if the MAIS server has a more recent version of SPA in the DB.
	 * 
	 * @param manager
	 * @param root
	 * @param sp
	 * @param transactionId
	 * @return true/false depending on whether a more recent version of SPA already exists
	 * @throws ServerException
	 */
	public static boolean doesDBhasLatestPackage(ConfigManager manager, SemConfigRoot root,SoftwarePackage sp, GUID transactionId) throws ServerException {
		// Uses the same product, language and version rules as the later-version branch of
		// isPackageExistedOrLatestAvailable, but without any binary id match.
		boolean bLatest = false;

		GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
		if (luGlobalPool != null) {
			LuDownloadedContentPool luContentPool = luGlobalPool.getOptLuDownloadedContentPool();
			if(luContentPool != null) {
				ObjReference luContentPoolObj = luContentPool.getObjReference();
				LuDownloadedContentArray luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()),null,transactionId);

				//TODO: Handle package ordering check here
				for(int i = 0; i < luContentArray.getLuPackageContentCount(); i++) {
					LuPackageContent luPkgContent = luContentArray.getLuPackageContent(i);

					if (luPkgContent != null) {
						ObjReference luPkgRef = luPkgContent.getObjReference();
						SoftwarePackage existingPkg = manager.getSoftwarePackageObject(new GUID(luPkgRef.getTargetId()), null, transactionId);
						if (existingPkg != null) {
							String dbversion= existingPkg.getPackageInfo().getVersion();
							String dbVersionMajorMinor=Utility.getShortString(dbversion, 2);
							String version= sp.getPackageInfo().getVersion();
							String versionMajorMinor=Utility.getShortString(version, 2);

							//Check for Sever Product and Server Language should match otherwise, we should not apply this funct
							if(luPkgContent.getServerProduct().equalsIgnoreCase(sp.getPackageInfo().getOptPackageLuInfo().getServerProduct())
									&& luPkgContent.getServerLanguage().equalsIgnoreCase(sp.getPackageInfo().getOptPackageLuInfo().getServerLanguage()) 
									&& dbVersionMajorMinor.equals(versionMajorMinor)) {
								if(Utility.compareVersion(dbversion, version)>0){
									bLatest=true;
									break;			
								}
							}
						}
					}
				}
			}
		}
		return bLatest;
	}
	
	/**
	 * Writes the catalog XML into the content outbox folder under the data root.
	 * @param catalogXml
	 */
	public static void publishLuCatalog(String catalogXml) {
		 
		// Writes dataRoot/outbox/content/LuSesmContentCatalog.xml in UTF-8, replacing any earlier
		// file. Failures are printed and never thrown to the caller.
		java.io.OutputStreamWriter writer = null;
		try {
			 String outboxLu = ScmProperties.getDataRoot()+ File.separator + "outbox"+File.separator+"content";
			 File outboxLuDir = new File(outboxLu);
			 // mkdir creates only the last directory, so outbox must already exist. A failure is
			 // logged and the write is still attempted.
			 if(!outboxLuDir.exists() && !outboxLuDir.mkdir()) {
				 ServerLogger.log(Level.INFO, "fail to create the outbox lu folder "+outboxLu);
			 }
			 String catalogPath=outboxLu+ File.separator + "LuSesmContentCatalog.xml";
			 writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(catalogPath),"UTF-8");
			 writer.write(catalogXml);
		 }catch(Exception ex) {
			 ex.printStackTrace();
		 }finally {
			 try{
				 if(writer!=null) {
					 writer.close();
				 }				
			 }catch(Exception ex) {}
		 }
	}//end publishLuCatalog
	
	/**
	 * Deletes the client package whose binary file has the given GUID, together with its
	 * metadata, before the same GUID is added.
	 * 
	 * @param guid
	 * @throws ServerException 
	 */
	//TODO - migrate to use the MetadataManager APIs
	public static void deleteClientPackageBeforeAdd(String guid) throws ServerException {
		// Removes the metadata rows of the first listed package whose binary file id equals guid,
		// plus the BINARY_FILE row with that id. All of this runs in one transaction.
		boolean hasBrokenPackageDeleted = false;
		GUID transactionID = null;
		PreparedStatement stmt1 = null;
		PreparedStatement stmt2 = null;

		ConfigManager manager = ConfigManager.getConfigManager();
		//Start a transaction so that we can physically look at the data here
		try
		{
			// For each software package entry
			ArrayList<String> cleanupMedataIds = new ArrayList<String>();
			transactionID = manager.startTransaction();
		
			// First obtain the Lu downloaded content array from metadata DB
			LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionID);
		
			// If content array is not available, means no packages has been added to 
			// the system yet.
			// No need for further comparison
			if (contentArray == null) {
				// The early return still passes through finally, so the transaction is rolled back
				// there.
				return;
			}
		
			// Now try to get all the packages contained in the package collection
			int packageCount = contentArray.getLuPackageContentCount();
			LuPackageContent packageContent = null;
			ObjReference softwarePackageRef = null;
			SoftwarePackage softwarePackage = null;
			String softwarePackageId = null;
			GUID softwarePackageGUID = null;
			PackageInfo packageInfo = null;
			ObjReference physicalFileRef = null;
			String physicalFileId = null;
			GUID physicalFileGUID = null;
			PhysicalFile physicalFile = null;
			ObjReference binaryFileRef = null;
			String binaryFileId = null;

			for(int i = 0; i < packageCount; i++) {
				packageContent = contentArray.getLuPackageContent(i);
				softwarePackageRef = packageContent.getObjReference();
				softwarePackageId = softwarePackageRef.getTargetId();
				softwarePackageGUID = new GUID(softwarePackageId);
				// An entry whose package object is missing is skipped and does not stop the
				// search.
				softwarePackage = manager.getSoftwarePackageObject(softwarePackageGUID, null, transactionID);

				//Skip packages that are not present in the system
				if(softwarePackage ==null) continue;
				//get physicalFile
				packageInfo = softwarePackage.getPackageInfo();
				physicalFileRef = packageInfo.getObjReferenceByTypeAndName("PhysicalFile", "PackageFileLink");
				physicalFileId = physicalFileRef.getTargetId();
				physicalFileGUID = new GUID(physicalFileId);
				physicalFile = manager.getPhysicalFileObject(physicalFileGUID, null, transactionID);
			
				if(physicalFile !=null) {
					binaryFileRef = physicalFile.getObjReference();
					binaryFileId = binaryFileRef.getTargetId();
					// The id comparison is case-sensitive.
					if(binaryFileId.equals(guid)) {
						hasBrokenPackageDeleted = true;
						cleanupMedataIds.add(softwarePackage.getId());
						cleanupMedataIds.add(physicalFile.getId());
						// Only the first matching package is scheduled for deletion.
						break;
					}
				}

			}//end for(int i = 0; i < packageCount; i++) 

	



			Connection conn = MetadataManager.getMetadataManager().getConnection(transactionID);
			String sql1 = "DELETE FROM BASIC_METADATA WHERE ID=CONVERT(CHAR(32),?)";
			stmt1 = conn.prepareStatement(sql1);

			//clean the broken links first
			if(hasBrokenPackageDeleted) {
				for(int i=0;i<cleanupMedataIds.size();i++) {
					stmt1.setString(1, cleanupMedataIds.get(i));
					stmt1.addBatch();
				}
				stmt1.executeBatch();			

				// The binary row is deleted by the given guid, after the metadata rows of the
				// package and physical file.
				String sql2= "DELETE FROM BINARY_FILE WHERE ID=?";
				stmt2 = conn.prepareStatement(sql2);
				stmt2.setString(1, guid);		
				stmt2.execute();
				stmt2.close();				
				
			}

			MetadataManager.getMetadataManager().commitTransaction(transactionID);

			return;

		}
		catch (Exception ex)
		{
			ServerLogger.debugThreadFine("isBinaryFileExists exception:" + ex);
			throw new ServerException(ex);
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt1);
			DatabaseUtilities.closeStatement(stmt2);
			// The rollback in finally undoes the transaction whenever an exception or early return
			// leaves before the commit.
			manager.rollbackTransaction(transactionID);
		}
	}
	
	/**
	 * Creates a physical file object that links to the given binary data.
	 * @param physicalFileBinaryDataId
	 * @param physicalFielName
	 * @param name
	 * @param checksum
	 * @return the new physical file object
	 */
	private static PhysicalFile createSemPhysicalFile(GUID physicalFileBinaryDataId,String physicalFielName,String name,String checksum) {
		// The id is the hash of the binary data id plus "PhysicalFile", so one binary id always
		// maps to one physical file id.
		PhysicalFile spf = new PhysicalFile();
		String pID = Utility.calculateHash(physicalFileBinaryDataId.getStringRepresentation()+"PhysicalFile");
		spf.setId(pID);
		spf.setFileLastModifiedTime(TimeUtil.getServerTime());
		spf.setCreationTime(TimeUtil.getServerTime());
		spf.setName("ClientPackageFile");
		spf.setOptDescription(name);
		//TODO: Revisit and check if this needs to be guid or name of file ?
		spf.setFileName(physicalFielName);
		spf.setFileChecksum(checksum);
		// The size is read from the file on disk when the object is created.
		spf.setFileSize(Utility.getFileSize(physicalFielName));

		//Create the obj ref to this new guid
		ObjReference obj = new ObjReference();
		// This link is where updatePackage and the existence checks read the binary file id from.
		obj.setName("LinkToFileContent");
		//TODO: confirm whats correct - is this a BasicMetaObject or ExPhysicalFileStream
		obj.setTargetType("ExPhysicalFileStream");
		obj.setTargetId(physicalFileBinaryDataId.getStringRepresentation());
		spf.setObjReference(obj);
		return spf;
	}//end createSemPhysicalFile
	
	//-- Check if there's latest catalog
	public static boolean isCatalogExisted(ConfigManager manager, SemConfigRoot root, GUID transactionId) throws ServerException
	{
		// An existing catalog pool counts only if its catalog holds at least one category group.
		boolean bExisted = false;
		GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
		if (luGlobalPool != null)
		{
			LuSesmContentCatalogPool luCatalogPool = luGlobalPool.getOptLuSesmContentCatalogPool();
			if(luCatalogPool != null)
			{
				ObjReference luCatalogPoolObj = luCatalogPool.getObjReference();
				LuSesmContentCatalog luCatalog = manager.getLuSesmContentCatalog(new GUID(luCatalogPoolObj.getTargetId()),null,transactionId);

				//-- Avoiding cleaning overhead, assuming this validation will suffice
				if(luCatalog.getLuContentCategoryGroupCount() > 0)
				{
					bExisted = true;
				}
			}
		}

		return bExisted;
	}
	
	/*
	 * Check if the Physical File that was used to deploy is still valid. This function is using DIRECT
	 * SQL to check if corresponding entry is available in the DB
	 *  -1. Find the PhysicalFile object linked to the package
	 *  -2. Check if its binary file entry exists
	 *	@param sp - the software package
	 *  @throws ServerException
	 */
	public static boolean isBinaryFileExists(SoftwarePackage sp) throws ServerException
	{
		// This version runs outside any transaction. Any exception, checked or not, is rethrown as
		// a ServerException.
		try
		{
			//Try to get the binary file id here
			String packagePhysicalFileId=null;
			PackageInfo pi =sp.getPackageInfo();
			if(pi == null) {
				return false;
			}
			//get file id
			for (int i=0;i<pi.getObjReferenceCount();i++) {
				ObjReference obj = pi.getObjReference(i);
				if(obj.getTargetType().equals("PhysicalFile")&&obj.getName().equals("PackageFileLink")){
					packagePhysicalFileId = obj.getTargetId();
					break;
				}
			}
			//get SemPhysicalFile binary file entry
			PhysicalFile packagePhysicalFile = ConfigManager.getConfigManager().getPhysicalFileObject(new GUID(packagePhysicalFileId), null);
			if(packagePhysicalFile == null) {
				return false;
			}
			String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();

			return isBinaryFileExists(idPackageBinary);
		} catch (Exception ex) {
			throw new ServerException(ex);
		}
	}

	
	/*
	 * Check if the binary file id exist in the back-end
	 * @param String guid
	 * @return boolean, true if a non-deleted binary file is found, else false
	 * @throws ServerException  
	 */
	public static boolean isBinaryFileExists(String guid) throws ServerException
	{
		// Rows flagged DELETED are treated as absent. The content itself is not checked.
		boolean exists = false;
		String query = "SELECT ID FROM BINARY_FILE WHERE DELETED=0 AND ID=?";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try
		{
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, guid);
			rset = pstmt.executeQuery();
			exists = rset.next();
			pstmt.close();
		} catch (Exception ex) {
			throw new ServerException(ex);
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
			ServerLogger.debugThreadFine("isBinaryFileExists: query executed.");
		}
		return exists;
	}
	
	/**
	 * Efficient method for checking if binary file for content exists
	 * @param guid
	 * @throws ServerException
	 */
	public static boolean isBinaryFileExistsWithData(String guid) throws ServerException {
			// Besides a non-deleted row, the content must have a length greater than zero. NULL
			// content makes DATALENGTH return SQL NULL, which getLong reads as 0, so it counts as
			// missing.
			boolean exists = false;
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet rset = null;		
			String logMsg = null;
			
			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();		
				String query = "SELECT DATALENGTH(CONTENT) FROM BINARY_FILE WHERE DELETED=0 AND ID=?";
				stmt = conn.prepareStatement(query);
				stmt.setString(1, guid);
				rset = stmt.executeQuery();
				if(rset.next()) {
					Long fileSize = rset.getLong(1);
					logMsg = String.format("isBinaryFileExistsWithData: GUID: %s, FileSize: %d", guid,fileSize);
					if(fileSize > 0) {
						exists = true;
						ServerLogger.debugThreadFine(logMsg);
					} else {
						ServerLogger.debugThreadWarning(logMsg);
					}
				}
			} catch(Exception ex) {
				throw new ServerException(ex);
			} finally {
				DatabaseUtilities.closeResultSet(rset);
				DatabaseUtilities.closeStatement(stmt);
				DatabaseUtilities.closeConnection(conn);
			}		
			
			if(!exists) {
				ServerLogger.debugThreadWarning("isBinaryFileExistsWithData: Unavialable, broken link>" + guid);
			}
			
			return exists;
		}
	
	/**
	 * @descrption check if binary package broken
	 * @param guid, the identification of the software package
	 * @param transactionID, the identification of transaction
	 * @return boolean, true if the package is broken, else false
	 * @throws ServerException
	 */
	public static boolean isPackageBroken(String guid, GUID transactionID) throws ServerException{
		// A package is broken when the package object or its physical file is missing, or when it
		// is not suspended and its binary content is deleted or null. A suspended package is never
		// reported broken for its binary alone.
		MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.util.serverutil");
		ConfigManager manager = ConfigManager.getConfigManager();
		SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(new GUID(guid), null, transactionID);
		if(softwarePackage ==null){
			ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null,280,MessageFormat.format(resource.getString("ServerSystemLogRecord.SoftwarePackageNotFound") , guid), -1, -1);
			ServerLogger.log(systemRecord, Level.WARNING);
			return true;
		}
		boolean susspended = Utility.getBooleanValue(softwarePackage.getOptSuspended(), softwarePackage.getDefSuspended());
		
		
		PackageInfo packageInfo = softwarePackage.getPackageInfo();
		ObjReference physicalFileRef = packageInfo.getObjReferenceByTypeAndName("PhysicalFile", "PackageFileLink");
		String physicalFileId = physicalFileRef.getTargetId();
		GUID physicalFileGUID = new GUID(physicalFileId);
		PhysicalFile physicalFile = manager.getPhysicalFileObject(physicalFileGUID, null, transactionID);
		if(physicalFile ==null){
			ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null,280,
					MessageFormat.format(resource.getString("ServerSystemLogRecord.PhysicalFileNotFound") , new Object[]{physicalFileId, guid, softwarePackage.getName()}), -1, -1);
			ServerLogger.log(systemRecord, Level.WARNING);
			return true;
		}
		ObjReference binaryFileRef = physicalFile.getObjReference();
		String binaryFileId = binaryFileRef.getTargetId();
		
		// With a suspended package, the short-circuit skips the database query.
		if(!susspended && isBinaryFileDeleted(binaryFileId, transactionID)) {
			ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null,280,
					MessageFormat.format(resource.getString("ServerSystemLogRecord.BinaryFileNotFound") , new Object[]{binaryFileId, physicalFileId, guid, softwarePackage.getName()}), -1, -1);
			ServerLogger.log(systemRecord, Level.WARNING);
			return true;
		}
		return false;
	}
	/*
	 * Check if the Physical File that was used to deploy is still valid. This function is using DIRECT
	 * SQL to check if corresponding entry is available in the DB
	 *  -1. Find the PhysicalFile object linked to the package
	 *  -2. Check if its binary file entry exists
	 *	@param sp - the software package
	 *  @param transactionId - the transaction to use
	 *  @throws ServerException
	 */
	public static boolean isBinaryFileExists(SoftwarePackage sp, GUID transactionId) throws ServerException
	{
		// This is the same lookup as the one-argument version, but it reads through the given
		// transaction, so it sees that transaction's uncommitted changes.
		try
		{
			//Try to get the binary file id here
			String packagePhysicalFileId=null;
			PackageInfo pi =sp.getPackageInfo();
			if(pi == null) {
				return false;
			}
			//get file id
			for (int i=0;i<pi.getObjReferenceCount();i++) {
				ObjReference obj = pi.getObjReference(i);
				if(obj.getTargetType().equals("PhysicalFile")&&obj.getName().equals("PackageFileLink")){
					packagePhysicalFileId = obj.getTargetId();
					break;
				}
			}
			//get SemPhysicalFile binary file entry
			PhysicalFile packagePhysicalFile = ConfigManager.getConfigManager().getPhysicalFileObject(new GUID(packagePhysicalFileId), null,transactionId);
			if(packagePhysicalFile == null) {
				return false;
			}
			String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();

			return isBinaryFileExists(idPackageBinary,transactionId);
		} catch (Exception ex) {
			throw new ServerException(ex);
		}
	}
	
	/*
	 * Check if the binary file id exist in the back-end
	 * @param String guid
	 * @return boolean, true if a non-deleted binary file is found, else false
	 * @throws ServerException  
	 */
	public static boolean isBinaryFileExists(String guid, GUID transactionId) throws ServerException
	{
		boolean exists = false;
		String query = "SELECT ID FROM BINARY_FILE WHERE DELETED=0 AND ID=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
		{
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmt = conn.prepareStatement(query);
			stmt.setString(1, guid);
			rset = stmt.executeQuery();
			exists = rset.next();
		} catch (Exception ex) {
			ServerLogger.debugThreadFine("isBinaryFileExists exception:" + ex);
			throw new ServerException(ex);
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			// A connection obtained for a transaction belongs to that transaction. It is closed
			// here only when no transaction was given.
			if(transactionId==null){
				DatabaseUtilities.closeConnection(conn);
			}
			ServerLogger.debugThreadFine("isBinaryFileExists: query executed.");
		}
		return exists;
	}
	public static boolean isBinaryFileDeleted(String guid, GUID transactionId) throws ServerException
	{
		boolean deleted = false;
		// Unlike isBinaryFileExists, a row with NULL content also counts as deleted.
		String query = "SELECT ID FROM BINARY_FILE WHERE CONTENT is not null AND DELETED=0 AND ID=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
		{
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmt = conn.prepareStatement(query);
			stmt.setString(1, guid);
			rset = stmt.executeQuery();
			deleted = !rset.next();
		} catch (Exception ex) {
			ServerLogger.debugThreadFine("isBinaryFileDeleted exception:" + ex);
			throw new ServerException(ex);
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			if(transactionId==null){
				DatabaseUtilities.closeConnection(conn);
			}
			ServerLogger.debugThreadFine("isBinaryFileDeleted: query executed.");
		}
		return deleted;
	}
	
} //end class
