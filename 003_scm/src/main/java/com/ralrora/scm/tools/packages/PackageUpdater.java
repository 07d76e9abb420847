/*
 * Command-line tool that refreshes the database records of an already imported client package from
 * a .info file and the .dat file beside it. main checks the arguments, sets up logging and, when
 * no path is given, asks for the .info path in a dialog. The constructor then initialises the
 * database and runs updatePackage. updatePackage works inside one ConfigManager transaction: it
 * finds a matching stored package, then rewrites the package's PackageInfo, its PhysicalFile and
 * every site's cached copy with the sizes, checksum and a single new timestamp, and commits;
 * otherwise it rolls back.
 */
package com.ralrora.scm.tools.packages;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * This tool is used to update package's information for the provided *.info file in the database.
 */
public class PackageUpdater extends SepmTool {

	/**
	 * The database is initialised before updatePackage runs, so the whole update happens inside
	 * the constructor and the created object is not used afterwards.
	 */
	public PackageUpdater(String serverHome, String packageInfoFilePath){
		logger.log(Level.INFO,"SEPM Server Home: " + serverHome);
		logger.log(Level.INFO, "Package Info file path: " + packageInfoFilePath);
		initDb(serverHome);
		logger.log(Level.INFO,"Initialized the database.");

		updatePackage(packageInfoFilePath);
		logger.log(Level.INFO,"Finished.");
	}

	public static void main(String args[]) {
		String serverHome = null;
		String packageInfoFile = null;
		try {
			// Only one or two arguments pass. Zero or more than two falls to default, which prints
			// the usage text and exits with status 1.
			switch(args.length) {
				case 1:
				case 2:
					break;
				default:
					System.err.println("["+args.length+"] parameters received. Max 2 parameters are supported.");
					System.err.println("Supported parameters:");
					System.err.println("1 st :[tomcat server home] >> compulsory");
					System.err.println("2 nd :Path to the .info file >> optional");
					System.exit (1);
			}
			serverHome = args[0];
			// Logging is set up as soon as the server home is known, so the dialog step and
			// everything after it are logged to PackageUpdaterTool.log.
			initLogger(serverHome, "PackageUpdaterTool.log");

			if (args.length == 1) {
				// JOptionPane.showInputDialog returns null when the dialog is cancelled, and the
				// check below handles that.
				packageInfoFile = JOptionPane
						.showInputDialog(
								new JLabel(),
								"Input the path (including *.info) to client package that you want to update.\n"
										+ " Ex: c:\\CD1\\SEPM\\Packages\\SAV32.info\n "
										+ "Note: Make sure that the corresponding *.dat file is also in the same folder.");
			} else {
				packageInfoFile = args[1];
			}
			// A cancelled dialog (null) or an empty path ends up in the catch below, which prints
			// the stack trace and exits with status 1.
			if (packageInfoFile == null || packageInfoFile.length() == 0) {
				System.out.println("No Package Info file selected/specified");
				throw new ValidationException("No Package Info file selected/specified");
			}
			new PackageUpdater(serverHome, packageInfoFile);

		} catch (Exception e) {
			System.err.print("Error occurred.");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * This is the update util for the given Package Info file.
	 * 
	 * @param packageInfoFilePath
	 */
	private void updatePackage(String packageInfoFilePath) {
		ConfigManager cm = ConfigManager.getConfigManager();

		// Start Transaction
		GUID transactionID = null;
		try {
			// The package read from the .info file supplies the size, checksum and LU details used
			// for matching and updating.
			SoftwarePackage softwarePackage = PackageUtil.readSoftwarePackage(packageInfoFilePath);
			logger.log(Level.INFO, "Selected Software Package data from the *.info file:");
			logger.log(Level.INFO, softwarePackage.getString());

			// Calculate BinaryFileID for the package file
			String packgeBinaryFileID = Utility.generateBinaryFileID(softwarePackage);
			logger.log(Level.INFO, "Binary File ID based on selected Info file:" + packgeBinaryFileID);

			// Once this id is set, the finally block rolls the transaction back unless the success
			// path has committed it and cleared the id.
			transactionID = cm.startTransaction();
			// First check if the SoftwarePackage exists in the Database
			SemConfigRoot configRoot = cm.getSemConfigRootObject(transactionID);
			boolean isPackageExisted = isPackageExisted(cm, configRoot, softwarePackage, transactionID);
			if (isPackageExisted) {
				logger.log(Level.INFO, "Package existed in the database for the selected info file : "
						+ softwarePackage.getName());
				File packageFile = new File(packageInfoFilePath);
				String packageInfoPath = packageFile.getPath();
				// The .dat path is the .info path with its last ".info" replaced, so
				// "C:\pkgs\SAV32.info" becomes "C:\pkgs\SAV32.dat". A path without ".info" makes
				// lastIndexOf return -1, and substring then throws.
				String packgeZipFilePath = packageInfoPath.substring(0, packageInfoPath.lastIndexOf(".info")) + ".dat";
				String newSoftwarePackageId;

				// Calculate new SoftwarePackage ID as per the id set in
				// Database
				PackageInfo packageInfoFromInfoFile = softwarePackage.getPackageInfo();
				PackageLuInfo packageLuInfoFromInfoFile = packageInfoFromInfoFile.getOptPackageLuInfo();
				// The stored package's id is rebuilt by hashing the client moniker, the sequence
				// number and the package's class name, all read from the .info file.
				newSoftwarePackageId = Utility.calculateHash(packageLuInfoFromInfoFile.getClientMoniker()
						+ packageLuInfoFromInfoFile.getSequenceNumber() + softwarePackage.getClass().getName());

				// Create another softwarePackage object using the calculated id
				// for accessing the database details of the package
				softwarePackage = cm
						.getSoftwarePackageObject(new GUID(newSoftwarePackageId), null, transactionID);
				logger.log(Level.INFO, "Software Package data from the database:");
				logger.log(Level.INFO, softwarePackage.getString());

				// Fetch the current creation time from which we need to update
				Long creationTime = new Long(TimeUtil.getServerTime());
				softwarePackage.setCreationTime(creationTime);

				// Update PackageInfo
				PackageInfo packageInfoFromDB = softwarePackage.getPackageInfo();
				Long fileSize = packageInfoFromInfoFile.getSize();
				Long unZippedSize = packageInfoFromInfoFile.getOptUnZippedSize();
				String fileChecksum = packageInfoFromInfoFile.getChecksum();
				// packageInfoFromDB belongs to the database package object, so these changes go
				// into the object that AgentPackage.updatePackage writes next.
				updatePackageInfo(packageInfoFromDB, fileSize, unZippedSize, fileChecksum, creationTime);

				logger.log(Level.INFO, "Updating the Package in the database...");
				AgentPackage.updatePackage(cm, softwarePackage, transactionID, packgeZipFilePath,
						softwarePackage.getName());
				logger.log(Level.INFO, "Updated the Package in the database");

				// Fetch the Physical File object using the link in
				// SoftwarePackage for Package zip file
				String pkgPhysicalFileID = null;
				// The loop takes the first reference that is both of type PhysicalFile and named
				// PackageFileLink. If none matches, the id stays null when passed to GUID below.
				for (int i = 0; i < packageInfoFromDB.getObjReferenceCount(); i++) {
					ObjReference objRef = packageInfoFromDB.getObjReference(i);
					if (objRef.getTargetType().equals("PhysicalFile")
							&& objRef.getName().equals("PackageFileLink")) {
						pkgPhysicalFileID = objRef.getTargetId();
						break;
					}
				}
				logger.log(Level.INFO, "Retrieved Physical File ID :" + pkgPhysicalFileID);

				PhysicalFile physicalFileDB = 
					cm.getPhysicalFileObject(new GUID(pkgPhysicalFileID), null, transactionID);
				logger.log(Level.INFO, "PhysicalFile data from the database:");
				logger.log(Level.INFO, physicalFileDB.getString());
				// Update the current creation time and file size in the
				// PhysicalFile.
				physicalFileDB.setCreationTime(creationTime);
				// The stored file name becomes the local .dat path that was derived from the .info
				// path.
				physicalFileDB.setFileName(packgeZipFilePath);
				physicalFileDB.setFileLastModifiedTime(creationTime);
				physicalFileDB.setFileSize(fileSize);

				// Update Physical File's Checksum. 
				// First retrieve the Binary File's Checksum from MetadataServer. 
				MetadataManager manager = MetadataManager.getMetadataManager();
				// The PhysicalFile checksum comes from the metadata server's record for the binary
				// file id. PackageInfo instead gets the checksum from the .info file.
				MetadataAttributes metadataAttributes =
					manager.getBinaryFileCollection().getMetadataAttributes(
							new GUID(packgeBinaryFileID), manager.getConnection(transactionID));
				String fileChecksumFromMetadataServer = metadataAttributes.getChecksum();
				physicalFileDB.setFileChecksum(fileChecksumFromMetadataServer);

				cm.updatePhysicalFileObject(physicalFileDB, null, transactionID, "Overwrite");
				logger.log(Level.INFO, "Updated the PhysicalFile data in the database with Checksum:" + fileChecksumFromMetadataServer);

				// Fetch the SoftwarePackageCahce details from each of the
				// Sites(if any)
				// and update them too.
				updateSoftwarePackageCache(softwarePackage.getId(), fileSize, unZippedSize, fileChecksum,
						creationTime, cm, transactionID);
				logger.log(Level.INFO, "Processed the SoftwarePackageCache");

				// The package and the physical file are read again inside the same transaction, so
				// the log shows the stored values before the commit.
				softwarePackage = cm.getSoftwarePackageObject(new GUID(newSoftwarePackageId), null,
						transactionID);
				logger.log(Level.INFO, "Updated Software Package data from the database:");
				logger.log(Level.INFO, softwarePackage.getString());

				physicalFileDB = cm.getPhysicalFileObject(new GUID(pkgPhysicalFileID), null,
						transactionID);
				logger.log(Level.INFO, "Updated PhysicalFile data from the database:");
				logger.log(Level.INFO, physicalFileDB.getString());

				logger.log(Level.INFO, "Commiting the transaction...");
				cm.commitTransaction(transactionID);
				logger.log(Level.INFO, "Commited the transaction");
				// The id is cleared after the commit so that the finally block does not roll back
				// a committed transaction.
				transactionID = null;
				logger.log(Level.INFO,"--------------------------------------------------------");
				logger.log(Level.INFO,"Updated the Package successfully");
				logger.log(Level.INFO,"--------------------------------------------------------");
			} else {
				// No change is made on this path. The transaction stays open and is rolled back by
				// the finally block.
				logger.log(Level.INFO,"--------------------------------------------------------");
				logger.log(Level.SEVERE,
				"Corresponding package doesn't exist in the database for the selected file." +
				"You can import the package from the Console.");				
				logger.log(Level.INFO,"Software Package: " + softwarePackage.getName());
				logger.log(Level.INFO,"--------------------------------------------------------");
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.",e );
			System.exit (1);
		} finally {
			// A null id means the transaction was either never started or has already been
			// committed.
			if (transactionID != null) {
				try {
					cm.rollbackTransaction(transactionID);
				} catch (Exception ex) {
					logger.log(Level.SEVERE,"Unable to rollback the transaction", ex);
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * This would update all Site's SoftwarePackageCache array with the
	 * this package data
	 * 
	 * @param softwarePackageId
	 * @param fileSize
	 * @param unzippedFileSize
	 * @param checksum
	 * @param timeStamp
	 * @param cm
	 * @param transactionId
	 * @throws Exception
	 */
	private void updateSoftwarePackageCache(String softwarePackageId, Long fileSize, Long unzippedFileSize, String checksum,
			Long timeStamp, ConfigManager cm, GUID transactionId) throws Exception {
		String siteName;
		// Every site is scanned. Sites without a replication cache or a package cache array are
		// skipped.
		TopLevelObject[] sites = cm.getTopLevelObjectsByType(transactionId, "SemSite", (GUID)null);
		for (int k = 0; k < sites.length; k++) {
			SemSite site = (SemSite)sites[k];
			siteName = site.getName();
			ReplicationCache replicationCache = site.getReplication().getOptReplicationCache();
			if (replicationCache != null) {
				SoftwarePackageCacheArray softwarePackageCacheArray = replicationCache
						.getOptSoftwarePackageCacheArray();
				if (softwarePackageCacheArray != null) {
					// Matching entries are edited in place, and the site is written once after its
					// whole array has been scanned. There is no break, so duplicate entries with
					// the same id are all updated.
					boolean toUpdate = false;
					int totalSPCount = softwarePackageCacheArray.getSoftwarePackageCacheCount();
					for (int i = 0; i < totalSPCount; i++) {
						SoftwarePackageCache softwarePackageCache = softwarePackageCacheArray.getSoftwarePackageCache(i);
						if (softwarePackageCache.getId().equals(softwarePackageId)) {
							PackageInfo pkInfoToBeUpdated = softwarePackageCache.getOptPackageInfo();
							// An entry whose optional PackageInfo is absent is left as it is and
							// does not by itself cause the site to be written.
							if (pkInfoToBeUpdated != null) {
								updatePackageInfo(pkInfoToBeUpdated, fileSize, unzippedFileSize, checksum, timeStamp);
								toUpdate = true;
								logger.log(Level.INFO, "Updated SoftwarePackageCache with id "
										+ softwarePackageCache.getId() + " for Site " + siteName);
							}
						}
					}
					if (toUpdate) {
						cm.updateSemSiteObject(site, transactionId, "Overwrite");
					} else {
						logger.log(Level.INFO, "There is no SoftwarePackageCache to be updated for Site " + siteName);
					}
				}
			}
		}
	}

	/**
	 * This is the util to udpate PackageInfo
	 * 
	 * @param pkInfoToBeUpdated
	 * @param fileSize
	 * @param unzippedFileSize
	 * @param checksum
	 * @param timeStamp
	 */
	private void updatePackageInfo(PackageInfo pkInfoToBeUpdated, Long fileSize, Long unzippedFileSize,
			String checksum, Long timeStamp) {
		// Creation and last-modified time both get the same timestamp, and the unzipped size may
		// be null because it comes from an optional field.
		pkInfoToBeUpdated.setSize(fileSize);
		pkInfoToBeUpdated.setOptUnZippedSize(unzippedFileSize);
		pkInfoToBeUpdated.setCreationTime(timeStamp);
		pkInfoToBeUpdated.setLastModifiedTime(timeStamp);
		pkInfoToBeUpdated.setChecksum(checksum);
	}


	/**
	 * This utility is used to check the presence of the package info file in
	 * the database.
	 * 
	 * @param cm
	 * @param configRoot
	 * @param softwarePackage
	 *            : Software Package Object read from the *info file
	 * @param transactionId
	 * @return true, if present. false, otherwise.
	 * @throws ServerException
	 */
	private boolean isPackageExisted(ConfigManager cm, SemConfigRoot configRoot,
			SoftwarePackage softwarePackage, GUID transactionId) throws ServerException {

		// Get the Software Packages
		boolean bPackageExistInDb = false;
		// If the global pool or the downloaded-content pool is missing, nothing is searched and
		// the method returns false.
		GlobalObjectPool globalObjectPool = configRoot.getOptGlobalObjectPool();
		if (globalObjectPool != null) {
			LuDownloadedContentPool downLoadedContentPool = globalObjectPool.getOptLuDownloadedContentPool();
			if (downLoadedContentPool != null) {
				ObjReference objRef = downLoadedContentPool.getObjReference();
				LuDownloadedContentArray downLoadedContentArray = cm.getLuDownloadedContentArray(new GUID(objRef
						.getTargetId()), null, transactionId);
				// This recomputes the same binary file id that updatePackage logs. Stored packages
				// are compared against it without regard to case.
				String sPackageBinaryFileIDFromFile = Utility.generateBinaryFileID(softwarePackage);

				logger.log(Level.INFO, "SoftwarePackage BinaryFileID: " + sPackageBinaryFileIDFromFile);
				logger.log(Level.INFO, "BuildNumber :" + PackageUtil.getBuildNumber(softwarePackage));
				String sPackageCheckSum = softwarePackage.getPackageInfo().getChecksum();
				logger.log(Level.INFO, "Checksum :" + sPackageCheckSum);
				logger.log(Level.INFO, "");

				logger.log(Level.INFO, "Iterating through the existing Packages in the database...");
				for (int i = 0; i < downLoadedContentArray.getLuPackageContentCount(); i++) {
					LuPackageContent luPackageContent = downLoadedContentArray.getLuPackageContent(i);
					// Empty slots in the content array are skipped, as are references that resolve
					// to no stored package.
					if (luPackageContent == null)
						continue;
					objRef = luPackageContent.getObjReference();
					SoftwarePackage softwarePackage1 = cm.getSoftwarePackageObject(new GUID(objRef
							.getTargetId()), null, transactionId);
					if (softwarePackage1 != null) {
						String binaryFileID2 = Utility.generateBinaryFileID(softwarePackage1);
						logger.log(Level.INFO, "");
						logger.log(Level.INFO, "Binary file Id from DB: " + binaryFileID2);
						logger.log(Level.INFO, "BuildNumber from DB:" + PackageUtil.getBuildNumber(softwarePackage1));
						logger.log(Level.INFO, "Existing package checksum from DB:"
								+ softwarePackage1.getPackageInfo().getChecksum());
						// When the optional suspended flag is absent, the schema default decides.
						// A suspended package never counts as a match, even if its binary file id
						// is equal.
						Boolean isSuspended = softwarePackage1.getOptSuspended();
						if (isSuspended == null)
							isSuspended = softwarePackage1.getDefSuspended();
						if (isSuspended == true) {
							logger.log(Level.INFO, "Existing Software Package is suspended");
						} else if (sPackageBinaryFileIDFromFile.equalsIgnoreCase(binaryFileID2)) {
							// Check beyond binaryFileIDs, is the given package
							// exists!?
							if (AgentPackage.isBinaryFileExists(softwarePackage1, transactionId)){
								logger.log(Level.INFO, "Binary File exists!");
								bPackageExistInDb = true;
								break;
							}
						}
					}
				}
			}
		}
		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "Binary File exists :" + bPackageExistInDb);
		return bPackageExistInDb;
	}
}
