/*
 * Replaces the stored binary and the size and checksum metadata of a client package that is
 * already in the configuration database, using a given .info file and the .dat file beside it.
 * main checks the arguments, sets up logging and gets the .info path from the second argument or
 * from an input dialog; the constructor then initializes the database and calls updatePackage.
 * updatePackage does all its work in one transaction: it confirms that a matching, non-suspended
 * package exists, rewrites that package's PackageInfo and uploads the .dat through AgentPackage.
 * It then rewrites the linked PhysicalFile and patches every site's replicated package cache
 * before committing. The finally block rolls back whenever the transaction id was not cleared by a
 * commit.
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
 * This class is used to update an existing package in the database with the file(info and dat) provided as parameter.
 *
 * This class is executed from command line with the parameter SepmServer home.
 *
 */
public class PackageUpdater extends SepmTool
{

    /**
     * Constructor.
     *
     * @param       serverHome          The home directory of the server.
     * @param       packageInfoFilePath The .info file location
     */
    public PackageUpdater(final String serverHome, final String packageInfoFilePath)
    {
        logger.log(Level.INFO, "SEPM Server Home: " + serverHome);
        logger.log(Level.INFO, "Package Info file path: " + packageInfoFilePath);

        // The database is initialized before updatePackage, which does all of its reads and writes
        // through ConfigManager inside one transaction.
        initDb(serverHome);

        logger.log(Level.INFO, "Initialized the database.");
        updatePackage(packageInfoFilePath);
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Main.
     *
     * @param   args    Argument passed in from the console.
     */
    public static void main(final String[] args)
    {
        try
        {
            // Only one or two arguments are accepted: the server home, which is required, and the
            // .info path, which is optional. Any other count prints the usage and calls
            // Utility.exitSystem(1).
            switch (args.length)
            {
                case 1:
                case 2: // valid number of arguments
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1 st :[tomcat server home] >> compulsory");
                    System.err.println("2 nd :Path to the .info file >> optional");
                    Utility.exitSystem(1);
            }

            // The log file is set up under the server home given as the first argument, so every
            // later logger call writes to PackageUpdaterTool.log.
            initLogger(args[0], "PackageUpdaterTool.log");

            String packageInfoFile = null;

            final String title = "Input the path (including *.info) to client package that you want to update.\n Ex: c:\\CD1\\SEPM\\Packages\\SAV32.info\n Note: Make sure that the corresponding *.dat file is also in the same folder.";

            // When only the server home is given, the path is asked for through a Swing input
            // dialog. JOptionPane.showInputDialog returns null if the user cancels.
            if (args.length == 1)
            {
                final JLabel jlabel = new JLabel();
                packageInfoFile = JOptionPane.showInputDialog(jlabel, title);
            }
            else
            {
                packageInfoFile = args[1];
            }

            // A cancelled dialog (null) or an empty path is rejected with ValidationException. The
            // catch below turns it into a stack trace and exit status 1.
            if (packageInfoFile == null || packageInfoFile.length() == 0)
            {
                System.out.println("No Package Info file selected/specified");
                throw new ValidationException("No Package Info file selected/specified");
            }
            //update the package in the database
            new PackageUpdater(args[0], packageInfoFile);

        }
        catch (final Exception exception)
        {
            System.err.print("Error occurred.");
            exception.printStackTrace();
            Utility.exitSystem(1);
        }

    }

    /**
     * Method to update package in the database
     *
     * @param packageInfoFilePath The .info file location
     */
    private void updatePackage(final String packageInfoFilePath)
    {
        final ConfigManager manager = ConfigManager.getConfigManager();
        // transactionID stays null until startTransaction succeeds, and it is set back to null
        // right after the commit. The finally block therefore rolls back only a transaction that
        // is open and not committed.
        GUID transactionID = null;
        try
        {
            //read the softwarepackage from the file
            final SoftwarePackage softwarePackageFromFile = PackageUtil.readSoftwarePackage(packageInfoFilePath);
            logger.log(Level.INFO, "Selected Software Package data from the *.info file:");
            logger.log(Level.INFO, softwarePackageFromFile.getString());
            // This id is reused after the package upload to look up the checksum held in the
            // binary-file metadata.
            final String binaryFileID = Utility.generateBinaryFileID(softwarePackageFromFile);
            logger.log(Level.INFO, "Binary File ID based on selected Info file:" + binaryFileID);

            transactionID = manager.startTransaction();
            //check whether the package exists in the database already or not
            final boolean isExisted = isPackageExisted(manager, manager.getSemConfigRootObject(transactionID), softwarePackageFromFile, transactionID);
            // When no matching active package is found, nothing is written and the method returns.
            // The finally block then rolls back the transaction that is still open, because
            // transactionID is still set.
            if (!isExisted)
            {
                logger.log(Level.INFO, "--------------------------------------------------------");
                //corresponding package doesn't exist in the database.So we can't update it.
                logger.log(Level.SEVERE, "Corresponding package doesn't exist in the database for the selected file." + "You can import the package from the Console.");
                logger.log(Level.INFO, "Software Package: " + softwarePackageFromFile.getName());
                logger.log(Level.INFO, "--------------------------------------------------------");
                return;
            }
            logger.log(Level.INFO, "Package existed in the database for the selected info file : " + softwarePackageFromFile.getName());

            final File packageFile = new File(packageInfoFilePath);
            // The .dat path is derived from the .info path; for example
            // c:\CD1\SEPM\Packages\SAV32.info becomes c:\CD1\SEPM\Packages\SAV32.dat. If the path
            // has no ".info", lastIndexOf returns -1 and substring throws, which ends in the
            // generic error exit.
            final String infoFilePath = packageFile.getPath();
            /*We get the dat file path from info file path by removing the ".info" and adding ".dat"
            this assumes that extension  ".info" exists in the info file path.
             */
            final String packageZipFile = infoFilePath.substring(0, infoFilePath.lastIndexOf(".info")) + ".dat";
            final PackageInfo packageInfoFromFile = softwarePackageFromFile.getPackageInfo();
            // The database id of the package is a hash of the client moniker, the sequence number
            // and the class name joined together. The lookup just below therefore depends on this
            // file's LU info matching that of the stored package.
            final PackageLuInfo packageLuInfoFromFile = packageInfoFromFile.getOptPackageLuInfo();
            //get the unique id for the softwarepackage using hash function
            final String softwarePackageID = Utility.calculateHash(packageLuInfoFromFile.getClientMoniker() + packageLuInfoFromFile.getSequenceNumber() + softwarePackageFromFile.getClass().getName());

            SoftwarePackage softwarePackageFromDb = manager.getSoftwarePackageObject(new GUID(softwarePackageID), null, transactionID);

            logger.log(Level.INFO, "Software Package data from the database:");
            logger.log(Level.INFO, softwarePackageFromDb.getString());

            // One server timestamp is shared by the package creation time, the PackageInfo
            // creation and last-modified times, the PhysicalFile times and the cached PackageInfo
            // entries, so all records touched in this run carry the same time.
            final Long timeStamp = TimeUtil.getServerTime();
            softwarePackageFromDb.setCreationTime(timeStamp);
            final PackageInfo packageInfoFromDb = softwarePackageFromDb.getPackageInfo();

            // Size, unzipped size and checksum are taken from the .info file, not measured from
            // the .dat. The same three values go into the database PackageInfo and into each
            // matching site cache entry.
            final Long fileSize = packageInfoFromFile.getSize();
            final Long unZippedFileSize = packageInfoFromFile.getOptUnZippedSize();
            final String checksum = packageInfoFromFile.getChecksum();

            // This changes the PackageInfo object obtained from softwarePackageFromDb. It happens
            // before AgentPackage.updatePackage is passed that same package object together with
            // the .dat path.
            updatePackageInfo(packageInfoFromDb, fileSize, unZippedFileSize, checksum, timeStamp);

            logger.log(Level.INFO, "Updating the Package in the database...");
            //Update the Package in the database
            AgentPackage.updatePackage(manager, softwarePackageFromDb, transactionID, packageZipFile, softwarePackageFromDb.getName());
            logger.log(Level.INFO, "Updated the Package in the database");

            //get the physical file id of the package
            String packagePhysicalFileID = null;

            // The loop searches the database PackageInfo references for the first one named
            // PackageFileLink that targets a PhysicalFile. If none matches, packagePhysicalFileID
            // stays null and is still passed to the GUID constructor below.
            for (int i = 0; i < packageInfoFromDb.getObjReferenceCount(); i++)
            {
                final ObjReference objRef = packageInfoFromDb.getObjReference(i);

                if (objRef.getTargetType().equals("PhysicalFile") && objRef.getName().equals("PackageFileLink"))
                {
                    packagePhysicalFileID = objRef.getTargetId();
                    break;
                }
            }
            logger.log(Level.INFO, "Retrieved Physical File ID :" + packagePhysicalFileID);

            //Get the PhysicalFile
            PhysicalFile physicalFileFromDb = manager.getPhysicalFileObject(new GUID(packagePhysicalFileID), null, transactionID);

            logger.log(Level.INFO, "PhysicalFile data from the database:");
            logger.log(Level.INFO, physicalFileFromDb.getString());

            // The PhysicalFile gets the .dat path as its file name and the size from the .info
            // file. Its creation and last-modified times both become the shared timestamp.
            physicalFileFromDb.setCreationTime(timeStamp);
            physicalFileFromDb.setFileName(packageZipFile);
            physicalFileFromDb.setFileLastModifiedTime(timeStamp);
            physicalFileFromDb.setFileSize(fileSize);

            // Set the checksum as in the DB
            final MetadataManager metadataManager = MetadataManager.getMetadataManager();

            // The PhysicalFile checksum is read from the binary-file metadata stored under
            // binaryFileID, through the transaction's own connection. It is not the .info checksum
            // that was written into PackageInfo.
            final MetadataAttributes metadataAttributes = metadataManager.getBinaryFileCollection().getMetadataAttributes(new GUID(binaryFileID), metadataManager.getConnection(transactionID));

            final String fileChecksumFromDb = metadataAttributes.getChecksum();
            physicalFileFromDb.setFileChecksum(fileChecksumFromDb);

            //Update the PhysicalFile object in database
            manager.updatePhysicalFileObject(physicalFileFromDb, null, transactionID, "Overwrite");
            logger.log(Level.INFO, "Updated the PhysicalFile data in the database with Checksum:" + fileChecksumFromDb);
            // The site caches are patched after the PhysicalFile is written, with the same size,
            // unzipped size, checksum and timestamp that the database PackageInfo received.
            this.updateSoftwarePackageCache(softwarePackageFromDb.getId(), fileSize, unZippedFileSize, checksum, timeStamp, manager, transactionID);
            logger.log(Level.INFO, "Processed the SoftwarePackageCache");

            //Verify the updated data
            softwarePackageFromDb = manager.getSoftwarePackageObject(new GUID(softwarePackageID), null, transactionID);
            // The package and PhysicalFile are read again inside the uncommitted transaction only
            // to log the result; nothing is compared or checked.
            logger.log(Level.INFO, "Updated Software Package data from the database:");
            logger.log(Level.INFO, softwarePackageFromDb.getString());

            physicalFileFromDb = manager.getPhysicalFileObject(new GUID(packagePhysicalFileID), null, transactionID);

            logger.log(Level.INFO, "Updated PhysicalFile data from the database:");
            logger.log(Level.INFO, physicalFileFromDb.getString());

            logger.log(Level.INFO, "Commiting the transaction...");
            manager.commitTransaction(transactionID);
            logger.log(Level.INFO, "Commited the transaction");
            // Clearing the id stops the finally block from rolling back a transaction that has
            // already been committed.
            transactionID = null;

            logger.log(Level.INFO, "--------------------------------------------------------");
            logger.log(Level.INFO, "Updated the Package successfully");
            logger.log(Level.INFO, "--------------------------------------------------------");
        }
        catch (final Exception e)
        {
            // Any failure before the commit is logged with its stack trace. The tool then calls
            // Utility.exitSystem(1).
            logger.log(Level.SEVERE, "Error occurred.", e);

            Utility.exitSystem(1);
        }
        finally
        {
            // This covers the early return for a package that was not found, as well as any
            // exception thrown before the commit. A failed rollback is only logged and printed.
            if (transactionID != null)
            {
                try
                {
                    manager.rollbackTransaction(transactionID);
                }
                catch (final Exception ex)
                {
                    logger.log(Level.SEVERE, "Unable to rollback the transaction", ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Method to update software package cache
     *
     * @param softwarePackageID PackageID
     * @param fileSize fileSize
     * @param unzippedFileSize UnZipped size
     * @param checksum checksum of the binary file
     * @param timeStamp TimeStamp for creation/modified
     * @param manager Configmanager object
     * @param transactionId transaction Id
     * @throws Exception Upon errors.
     */
    private void updateSoftwarePackageCache(final String softwarePackageID, final Long fileSize, final Long unzippedFileSize, final String checksum, final Long timeStamp, ConfigManager manager, GUID transactionId) throws Exception
    {
        // All SemSite objects are fetched in the current transaction, with a null GUID as the last
        // argument. Each site's replication cache is checked for entries of this package.
        TopLevelObject[] sites = manager.getTopLevelObjectsByType(transactionId, "SemSite", (GUID) null);

        SemSite site;
        String siteName;

        for (int i = 0; i < sites.length; i++)
        {
            site = (SemSite)sites[i];

            siteName = site.getName();

            // A site is skipped without a log message when it has no replication cache or when its
            // cache has no software package array.
            ReplicationCache cache = site.getReplication().getOptReplicationCache();

            if (cache != null)
            {
                SoftwarePackageCacheArray spArray = cache.getOptSoftwarePackageCacheArray();

                if (spArray != null)
                {
                    SoftwarePackageCache spCache;
                    boolean updated = false;

                    int totalSP = spArray.getSoftwarePackageCacheCount();

                    // The loop does not stop at the first hit, so every entry whose id matches is
                    // updated. A matching entry without a PackageInfo is left alone and does not
                    // count as an update.
                    for (int index = 0; index < totalSP; index++)
                    {
                        spCache = spArray.getSoftwarePackageCache(index);

                        if (spCache.getId().equals(softwarePackageID))
                        {
                            PackageInfo packageInfoToBeUpdated = spCache.getOptPackageInfo();
                            if(packageInfoToBeUpdated != null) {
                                this.updatePackageInfo(packageInfoToBeUpdated, fileSize, unzippedFileSize, checksum, timeStamp);
                                updated = true;
                                logger.log(Level.INFO, "Updated SoftwarePackageCache with id " + spCache.getId() + " for Site " + siteName);
                            }
                        }
                    }
                    // A site is written back, in Overwrite mode, only when at least one of its
                    // cache entries changed. This avoids rewriting sites that carry no copy of the
                    // package.
                    if(updated) {
                        manager.updateSemSiteObject(site, transactionId, "Overwrite");
                    } else {
                        logger.log(Level.INFO, "There is no SoftwarePackageCache to be updated for Site " + siteName);
                    }
                }
            }
        }
    }

    /**
     * Method to prepare PackageInfo with fileSize, UnzippedFileSize, CheckSum
     *
     * @param packageInfoToBeUpdated PackageInfo
     * @param fileSize fileSize
     * @param unzippedFileSize UnZippedSize
     * @param checksum Checksum for the binary file
     * @param timeStamp TimeStamp of creation/lastmodified
     */
    private void updatePackageInfo(final PackageInfo packageInfoToBeUpdated, final Long fileSize, final Long unzippedFileSize, final String checksum, final Long timeStamp)
    {
        // Creation time and last-modified time are both set to the same timestamp, so an updated
        // PackageInfo looks newly created.
        packageInfoToBeUpdated.setSize(fileSize);
        packageInfoToBeUpdated.setOptUnZippedSize(unzippedFileSize);
        packageInfoToBeUpdated.setCreationTime(timeStamp);
        packageInfoToBeUpdated.setLastModifiedTime(timeStamp);
        packageInfoToBeUpdated.setChecksum(checksum);
    }

    /**
     * Method to check if the Package exists in the database already or not
     *
     * @param manager        ConfigManager object.
     * @param root           SemConfigRoot object.
     * @param sp             SoftwarePackage object.
     * @param transactionId  transaction Id
     * @return               true if the package exists in the database, false otherwise.
     * @throws ServerException  Upon errors.
     */
    private boolean isPackageExisted(final ConfigManager manager, final SemConfigRoot root, final SoftwarePackage sp, final GUID transactionId) throws ServerException
    {
        // The method walks from the global object pool to the LU downloaded content pool and then
        // to its content array. If the global pool or the content pool is missing, the result is
        // false without any package being loaded.
        boolean bExisted = false;
        final GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
        if (luGlobalPool != null)
        {
            final LuDownloadedContentPool luContentPool = luGlobalPool.getOptLuDownloadedContentPool();
            if (luContentPool != null)
            {
                final ObjReference luContentPoolObj = luContentPool.getObjReference();
                final LuDownloadedContentArray luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()), null, transactionId);

                // Each stored package is compared with the file by binary file id, so the package
                // version in the file has to produce the same id as the stored one.
                final String binaryFileID = Utility.generateBinaryFileID(sp);

                logger.log(Level.INFO, "SoftwarePackage BinaryFileID: " + binaryFileID);
                logger.log(Level.INFO, "BuildNumber :" + PackageUtil.getBuildNumber(sp));
                final String checksum = sp.getPackageInfo().getChecksum();
                logger.log(Level.INFO, "Checksum :" + checksum);
                logger.log(Level.INFO, "");
                logger.log(Level.INFO, "Iterating through the existing Packages in the database...");
                // for each existing package, will check Binary file.
                for (int i = 0; i < luContentArray.getLuPackageContentCount(); i++)
                {
                    // Null content entries and references that do not resolve to a package are
                    // skipped quietly.
                    final LuPackageContent luPkgContent = luContentArray.getLuPackageContent(i);
                    if (luPkgContent != null)
                    {
                        final ObjReference luPkgRef = luPkgContent.getObjReference();
                        final SoftwarePackage existingPkg = manager.getSoftwarePackageObject(new GUID(luPkgRef.getTargetId()), null, transactionId);
                        if (existingPkg != null)
                        {
                            final String existBinaryFileID = Utility.generateBinaryFileID(existingPkg);
                            logger.log(Level.INFO, "");
                            logger.log(Level.INFO, "Binary file Id from DB: " + existBinaryFileID);
                            logger.log(Level.INFO, "BuildNumber from DB:" + PackageUtil.getBuildNumber(existingPkg));
                            logger.log(Level.INFO, "Existing package checksum from DB:" + existingPkg.getPackageInfo().getChecksum());
                            // The explicit suspended flag wins; if it is absent, the schema
                            // default is used. Suspended packages never count as a match, even
                            // when their binary id is equal.
                            Boolean suspended =  existingPkg.getOptSuspended();
                            if (suspended == null)
                            {
                                suspended =  existingPkg.getDefSuspended();
                            }
                            if (suspended)
                            {
                                logger.log(Level.INFO, "Existing Software Package is suspended");
                                continue;
                            }
                            // A match needs a case-insensitive equal binary file id and a binary
                            // file that AgentPackage confirms exists for the stored package. The
                            // first match ends the search.
                            if (binaryFileID.equalsIgnoreCase(existBinaryFileID) && AgentPackage.isBinaryFileExists(existingPkg, transactionId))
                            {
                                logger.log(Level.INFO, "Binary File exists!");
                                bExisted = true;
                                break;
                            }
                        }
                    }
                }
            }

        }
        // The outcome is always logged, including when the pools are missing and the loop never
        // ran.
        logger.log(Level.INFO, "");
        logger.log(Level.INFO, "Binary File exists :" + bExisted);
        return bExisted;
    }
}
