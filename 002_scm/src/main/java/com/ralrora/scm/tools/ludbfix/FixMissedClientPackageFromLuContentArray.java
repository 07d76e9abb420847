/*
 * Reads a client package description from an .info file and derives the package's database ID from
 * its client moniker, sequence number and class name. It then looks the package up through
 * ConfigManager. When both the package object and its binary file exist, it searches the
 * LuDownloadedContentArray for a reference to that ID and appends a new LuPackageContent entry if
 * none is found. In every other case it deletes the BINARY_FILE row and the BASIC_METADATA row
 * whose IDs are computed from the package. Both branches work inside one transaction, which is
 * committed on success and rolled back in the finally block whenever transactionId is still set.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * Tool that adds a client package stored in the database back into the
 * LuDownloadedContentArray when it is missing there, or removes the orphaned
 * binary file and physical file entries when the package is not stored.
 */
public class FixMissedClientPackageFromLuContentArray extends SepmTool {

    /**
     * Requires exactly two arguments: the server home, passed to initLogger for the log file, and
     * the path of the .info file; any other count prints the usage text and calls exitTool(1).
     */
    public static void main(String[] args) {
        try {
            switch (args.length) {
            case 2:
                break;
            default:
                System.err
                        .println("Usage: FixMissedClientPackageFromLuContentArray [SEPM server home] "
                                + "[Client package files (*.info)]");
                SepmTool.exitTool(1);
                break;
            }
            initLogger(args[0], "FixMissedClientPackageFromLuContentArray.log");
            Thread.currentThread().setName(
                    "FixMissedClientPackageFromLuContentArray");
            new FixMissedClientPackageFromLuContentArray().doFix(args[1]);
        } catch (Exception ex) {
            System.err.print("Error occurred. Exiting from the program. "
                    + "Exception message = " + ex.getMessage());
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    /**
     * Returns false when the .info file cannot be read, the database lookup fails, or a SQL,
     * server or metadata error occurs during the fix. It returns true otherwise, including runs
     * where nothing needed changing.
     */
    public boolean doFix(String packageInfoFile) {
        logger.info("Start fixing...");

        boolean result = true;
        SoftwarePackage sp = null;
        ConfigManager manager = ConfigManager.getConfigManager();

        try {
            sp = PackageUtil.readSoftwarePackage(packageInfoFile);
        } catch (IOException | ValidationException | SAXException ex) {
            result = false;
            ex.printStackTrace();
            logger.log(Level.SEVERE, "Error: Unable to retrieve package info from file: "
                            + packageInfoFile, ex);
            return result;
        }

        boolean isSoftwarePackageExist = false;
        boolean isBinaryFileExist = false;
        SoftwarePackage spFromDb = null;

        // The ID is a hash of client moniker, sequence number and the runtime class name
        // concatenated with no separator, so the lookup below finds the package only if its stored
        // ID was derived the same way.
        String objID = Utility.calculateHash(sp.getPackageInfo()
                .getOptPackageLuInfo().getClientMoniker()
                + sp.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()
                + sp.getClass().getName());

        try {
            spFromDb = manager.getSoftwarePackageObject(new GUID(objID), null);
            if (spFromDb != null) {
                isSoftwarePackageExist = true;
                // The binary file is checked only for a package found in the database; both flags
                // must be true for the add branch, and a package without its binary file is
                // handled by the delete branch.
                isBinaryFileExist = AgentPackage.isBinaryFileExists(spFromDb);
            }
        } catch (ServerException ex) {
            logger.log(Level.SEVERE, " Error while retrieving package from database by ID: "
                            + objID, ex);
            ex.printStackTrace();
            // A failed lookup stops processing, so nothing is added or removed.
            result = false;
            return result;
        }

        GUID transactionId = null;
        try {
            // The array read, the array update and the deletes all share this transaction.
            transactionId = manager.startTransaction();

            if (isSoftwarePackageExist && isBinaryFileExist) {
                logger.info("Software package already exists in databae by ID:  "
                        + spFromDb.getId());

                // check if the SoftwarePackage exists in the
                // LuDownloadedContentArray
                boolean isSoftwarePackageExistInLuArray = false;
                LuDownloadedContentArray luContentArray = LuServerUtility
                        .getDownloadedContentArray(manager, transactionId, true);
                int pkgCount = luContentArray.getLuPackageContentCount();
                // Scans from the last entry backwards and stops at the first reference whose
                // target ID equals the package ID; null entries and entries without a reference
                // are skipped.
                for (int i = pkgCount - 1; i >= 0; i--) {
                    LuPackageContent pkgContent = luContentArray
                            .getLuPackageContent(i);
                    if (pkgContent == null) {
                        continue;
                    }

                    ObjReference obj = pkgContent.getObjReference();
                    if (obj != null
                            && obj.getTargetId().equals(spFromDb.getId())) {
                        isSoftwarePackageExistInLuArray = true;
                        logger.info("Found package from LuDownloadedContentArray by id: "
                                + spFromDb.getId());
                        break;
                    }
                }

                // add the software package into the array if needed
                if (!isSoftwarePackageExistInLuArray) {
                    logger.info("Cannot find package from LuDownloadedContentArray by id: "
                            + spFromDb.getId());

                    // set the values of reference to SoftwarePackage
                    ObjReference luPkgRef = new ObjReference();
                    // The reference's own ID is a hash of the package ID, so it is the same on
                    // every run for the same package.
                    luPkgRef.setI(Utility.calculateHash(spFromDb.getId()));
                    luPkgRef.setTargetId(spFromDb.getId());
                    luPkgRef.setTargetType("SoftwarePackage");
                    luPkgRef.setOptDescription("SoftwarePackage");
                    luPkgRef.setOptEnable(Boolean.TRUE);
                    luPkgRef.setName("SoftwarePackageLink");

                    // set the values of client metadata
                    LuPackageContent luPkgContent = new LuPackageContent();
                    luPkgContent.setObjReference(luPkgRef);
                    PackageLuInfo packageLuInfo = sp.getPackageInfo()
                            .getOptPackageLuInfo();
                    if (packageLuInfo != null) {
                        luPkgContent.setServerMoniker(packageLuInfo
                                .getServerMoniker());
                        luPkgContent.setSequenceNum(packageLuInfo
                                .getSequenceNumber());
                        luPkgContent.setServerVersion(packageLuInfo
                                .getServerVersion());
                        luPkgContent.setOptClientMoniker(packageLuInfo
                                .getClientMoniker());
                        luPkgContent.setOptSequenceTag(packageLuInfo
                                .getOptSequenceTag());
                        luPkgContent.setServerProduct(packageLuInfo
                                .getServerProduct());
                        luPkgContent.setServerLanguage(packageLuInfo
                                .getServerLanguage());
                        // The key is client moniker plus sequence number, the same concatenation
                        // used for objID but without the class name.
                        DeterministicIdWasher.resetConsistantIDs(luPkgContent,
                                packageLuInfo.getClientMoniker()
                                        + packageLuInfo.getSequenceNumber());

                        luContentArray.addLuPackageContent(luPkgContent);
                        // Writes the whole array back with the new entry appended, in "Overwrite"
                        // mode within the open transaction.
                        manager.updateLuDownloadedContentArray(luContentArray,
                                null, transactionId,
                                "Overwrite");
                        manager.commitTransaction(transactionId);
                        // Clearing the ID after commit keeps the finally block from rolling back a
                        // committed transaction.
                        transactionId = null;
                        logger.info("Add package into LuDownloadedContentArray with id: "
                                + spFromDb.getId());
                    }
                } else {
                    logger.info("Client package already exists in database! "
                            + "Skip the process! ID: " + spFromDb.getId()
                            + " Name:" + spFromDb.getName());
                }

            } else {
                logger.info("SoftwarePackage not found in database, removing orphaned entries...");
                // SoftwarePackage not exists, clean the binary file and PhysicalFile
                String binaryFileID = Utility.generateBinaryFileID(sp);
                logger.info("Calculated binary file Id: " + binaryFileID);
                // The physical file ID is the hash of the binary file ID followed by the
                // PhysicalFile class name, mirroring how objID appends a class name.
                String physicalFileId = Utility.calculateHash(binaryFileID
                        + PhysicalFile.class.getName());
                logger.info("Calculated physical file Id: " + physicalFileId);

                // Both deletes run in the open transaction, so if either throws, transactionId
                // stays set and the finally block rolls back both.
                deleteBySql(physicalFileId, binaryFileID, transactionId);
                manager.commitTransaction(transactionId);
                transactionId = null;
            }
        } catch (SQLException | ServerException | MetadataException ex) {
            logger.log(Level.SEVERE, "Error: Unable to fix package item.", ex);
            ex.printStackTrace();
            result = false;
        } finally {
            // A non-null ID means nothing was committed: an error occurred, or the add branch made
            // no change because the package was already listed or had no PackageLuInfo. Rolling
            // back then just ends the open transaction.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException ex) {
                    logger.log(Level.SEVERE, "Unable to rollback the transaction", ex);
                    ex.printStackTrace();
                }
            }
        }

        logger.info("End fixing, result: " + result);
        return result;
    }

    /**
     * Deletes the BINARY_FILE row first, then the BASIC_METADATA row holding the physical file.
     * Each statement is closed in its own finally block, while the connection obtained for the
     * transaction is left open here. A missing row deletes nothing and raises no error, since the
     * update count is ignored.
     */
    private void deleteBySql(String strPhysicalFileId, String strBinaryFileId,
            GUID transactionId) throws MetadataException, SQLException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = MetadataManager.getMetadataManager().getConnection(
                    transactionId);
            stmt = con
                    .prepareStatement("DELETE FROM BINARY_FILE WHERE ID = ?");
            stmt.setString(1, strBinaryFileId);
            logger.info("Deleting binary file from the database...");
            stmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }

        try {
            // The connection is requested again with the same transaction ID, so the second delete
            // joins the first one's transaction.
            con = MetadataManager.getMetadataManager().getConnection(
                    transactionId);
            stmt = con
                    .prepareStatement("DELETE FROM BASIC_METADATA WHERE ID = ?");
            stmt.setString(1, strPhysicalFileId);
            logger.info("Deleting physical file from the database...");
            stmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }
}
