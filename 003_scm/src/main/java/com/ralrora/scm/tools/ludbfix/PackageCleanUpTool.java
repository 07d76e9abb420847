/*
 * Repairs a LiveUpdate configuration store inside one transaction. main takes the server home;
 * cleanup(String) prepares the database, starts a transaction, loads the downloaded content array
 * and runs two repair passes in a fixed order before committing. The first pass drops package
 * contents whose software package, physical file or non-empty binary content cannot be found,
 * saves the trimmed array and batch-deletes the related BASIC_METADATA and BINARY_FILE rows. The
 * second pass removes, from each software deployment policy, every entity that points at a
 * software package, installation features or installation settings object that cannot be loaded.
 * Every helper reads the transactionId field, so the passes depend on cleanup(String) having
 * started the transaction first.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Runs as a standalone command-line tool; logger, initLogger and initDb are inherited from
 * SepmTool.
 */
public class PackageCleanUpTool extends SepmTool {

    // Member Fields
    protected ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Id of the open transaction shared by every pass; set in cleanup(String) and cleared after a
     * successful commit, so a non-null value in the finally block means the work is rolled back.
     */
    protected GUID transactionId;

    protected void cleanup(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionId = manager.startTransaction();
            LuDownloadedContentArray contentArray = LuServerUtility
                    .getDownloadedContentArray(manager, transactionId);
            // With no stored content array, neither pass runs; the finally block still sees a
            // non-null transactionId and rolls the transaction back, and "Finished." is not logged
            // because the method returns here.
            if (contentArray == null) {
                return;
            }

            // Clean up the broken mappings
            cleanup(contentArray);

            // Commit is reached only after both passes return normally; clearing the id afterwards
            // stops the finally block from rolling back.
            manager.commitTransaction(transactionId);
            transactionId = null;
        } catch (Exception e) {
            // Any failure in either pass ends the process with exit status 1.
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }

        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Runs both passes in sequence under the caller's transaction; an exception from the package
     * pass means the policy pass never runs.
     */
    protected void cleanup(LuDownloadedContentArray contentArray)
            throws ServerException {
        deleteBrokenSoftwarePackage(contentArray);
        deleteBrokenSoftwareDeploymentPolicy();
    }

    // Remove package contents from the LU downloaded content array whose
    // software package, physical file or binary content is missing, and delete
    // the related BASIC_METADATA and BINARY_FILE rows
    private void deleteBrokenSoftwarePackage(LuDownloadedContentArray contentArray)
            throws ServerException {
        logger.log(Level.INFO,
                "========================================================================");
        logger.log(Level.INFO,
                "Delete broken software package from LU download content array. --- begin");
        logger.log(Level.INFO,
                "========================================================================");

        // IDs whose BASIC_METADATA rows are deleted after the loop: just the package id when its
        // physical file is missing, or both package and physical file ids when the binary row is
        // missing or empty.
        ArrayList<String> cleanupIds = new ArrayList<String>();
        // Filled only when the BINARY_FILE row exists but its content length is zero; a missing
        // row has nothing left to delete.
        ArrayList<String> cleanupBinaryIds = new ArrayList<String>();
        boolean needUpdateContentArray = false;

        PreparedStatement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Connection conn = null;
        try {
            conn = MetadataManager.getMetadataManager().getConnection(
                    transactionId);

            // Double check physical file, content and basic Metadata
            for (int i = contentArray.getLuPackageContentCount() - 1; i >= 0; i--) {
                LuPackageContent packageContent = contentArray
                        .getLuPackageContent(i);
                ObjReference softwarePackageRef = packageContent
                        .getObjReference();
                String softwarePackageId = softwarePackageRef.getTargetId();
                SoftwarePackage softwarePackage = manager
                        .getSoftwarePackageObject(
                                new GUID(softwarePackageId), null,
                                transactionId);
                // A missing package leaves no database rows to delete, so only the array entry and
                // its obsolete item, matched by getI(), are removed.
                if (softwarePackage == null) {
                    contentArray.removeLuPackageContent(packageContent);
                    contentArray.removeObsoleteItem(new ObsoleteItem(
                            packageContent.getI()));

                    needUpdateContentArray = true;
                    logger.log(Level.INFO,
                            "There is no SoftwarePackage object - Moniker: "
                                    + packageContent.getOptClientMoniker()
                                    + " Sequence No.: "
                                    + packageContent.getOptSequenceTag());
                    continue;
                }

                PackageInfo packageInfo = softwarePackage.getPackageInfo();
                ObjReference physicalFileRef = packageInfo
                        .getObjReferenceByTypeAndName("PhysicalFile",
                                "PackageFileLink");
                String physicalFileId = physicalFileRef.getTargetId();
                PhysicalFile physicalFile = manager.getPhysicalFileObject(
                        new GUID(physicalFileId), null, transactionId);
                if (physicalFile == null) {
                    contentArray.removeLuPackageContent(packageContent);
                    contentArray.removeObsoleteItem(new ObsoleteItem(
                            packageContent.getI()));
                    // Only the package id is queued here; the physical file id is not, and no
                    // binary id is known at this point.
                    cleanupIds.add(softwarePackageId);

                    needUpdateContentArray = true;
                    logger.log(Level.INFO,
                            "There is no PhysicalFile object for the SoftwarePackage "
                                    + " object of package content - Moniker: "
                                    + packageContent.getOptClientMoniker()
                                    + " Sequence No.: "
                                    + packageContent.getOptSequenceTag());
                    continue;
                }

                // The physical file's reference gives the BINARY_FILE ID that the query below
                // measures.
                ObjReference binaryFileRef = physicalFile.getObjReference();
                String binaryFileId = binaryFileRef.getTargetId();
                String query = "SELECT DATALENGTH(CONTENT) FROM BINARY_FILE WHERE ID = ?";

                // Releases the previous iteration's result set and statement before new ones
                // replace them, so at most one of each stays open.
                DatabaseUtilities.closeResultSet(rset);
                DatabaseUtilities.closeStatement(stmt);
                stmt = conn.prepareStatement(query);
                stmt.setString(1, binaryFileId);
                rset = stmt.executeQuery();

                boolean hasOne = rset.next();
                boolean hasContent = true;
                if (hasOne) {
                    // JDBC getLong returns 0 for an SQL NULL, so NULL content is treated the same
                    // as zero-length content.
                    long contentLength = rset.getLong(1);
                    logger.log(Level.INFO, "binary file id:" + binaryFileId
                            + "] content length :[" + contentLength + "]");
                    hasContent = contentLength != 0;
                }

                // Example: no row gives hasOne false, dropping the entry and queuing the package
                // and physical file ids; a row with length 0 does the same and also queues the
                // binary id; any positive length keeps the entry.
                if (!hasOne || !hasContent) {
                    contentArray.removeLuPackageContent(packageContent);
                    contentArray.removeObsoleteItem(new ObsoleteItem(
                            packageContent.getI()));
                    cleanupIds.add(softwarePackageId);
                    cleanupIds.add(physicalFileId);

                    needUpdateContentArray = true;
                    if (!hasOne) {
                        logger.log(Level.INFO,
                                "There is no binary file entry for the "
                                        + "PhysicalFile object which is associated to SoftwarePackage object "
                                        + "of package content - Moniker: "
                                        + packageContent.getOptClientMoniker()
                                        + " Sequence No.: "
                                        + packageContent.getOptSequenceTag());
                    } else {
                        cleanupBinaryIds.add(binaryFileId);
                        logger.log(Level.INFO,
                                "Content is empty. There is no content in binary file entry which is "
                                        + "associated to SoftwarePackage object of package content - Moniker: "
                                        + packageContent.getOptClientMoniker()
                                        + " Sequence No.: "
                                        + packageContent
                                        .getOptSequenceTag());
                    }
                }
            }

            // Update Live Update Content Array
            if (needUpdateContentArray) {
                // Saved only when at least one entry was removed, passing the trimmed in-memory
                // array with the "Overwrite" mode.
                manager.updateLuDownloadedContentArray(contentArray, null,
                        transactionId, "Overwrite");
            }

            // delete basic_metadata
            logger.log(Level.INFO, "Delete the following IDs from table BASIC_METADATA:");
            String sql = "DELETE FROM BASIC_METADATA WHERE ID = ?";
            pstmt = conn.prepareStatement(sql);
            for (int i = 0; i < cleanupIds.size(); i++) {
                pstmt.setString(1, cleanupIds.get(i));
                logger.log(Level.INFO, "    " + cleanupIds.get(i));
                pstmt.addBatch();
            }
            // The batch is executed even when no IDs were collected.
            pstmt.executeBatch();

            // delete the binary files
            logger.log(Level.INFO, "Delete the following IDs from table BINARY_FILE:");
            sql = "DELETE FROM BINARY_FILE WHERE ID = ?";
            // The BASIC_METADATA statement is closed before the variable is reused, because the
            // finally block only sees the last statement held in pstmt.
            DatabaseUtilities.closeStatement(pstmt);
            pstmt = conn.prepareStatement(sql);
            for (int i = 0; i < cleanupBinaryIds.size(); i++) {
                pstmt.setString(1, cleanupBinaryIds.get(i));
                logger.log(Level.INFO, "    " + cleanupBinaryIds.get(i));
                pstmt.addBatch();
            }
            pstmt.executeBatch();
        } catch (Exception ex) {
            // Any SQL or lookup failure is wrapped as a ServerException, which reaches the catch
            // in cleanup(String) before the commit.
            throw new ServerException(ex);
        } finally {
            logger.log(Level.INFO, "========================================================================");
            logger.log(Level.INFO, "Delete broken software package from LU download content array. --- end");
            logger.log(Level.INFO, "========================================================================");
            logger.log(Level.INFO, "");

            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeResultSet(rset);
            // The connection was obtained for the current transaction id and is closed here only
            // when that id is null; otherwise it is left open.
            if (transactionId == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }

    // * Cleanup Software_Deployment_Policy: delete instances of
    // software_deployment_entity that have a deleted software_package and/or
    // client_installation_settings and/or client_installation_features
    // association
    private void deleteBrokenSoftwareDeploymentPolicy() throws ServerException {
        logger.log(Level.INFO, "====================================================");
        logger.log(Level.INFO, "Delete broken Software Deployment Policy. --- begin");
        logger.log(Level.INFO, "====================================================");

        // Fetch all the SOFTWARE_DEPLOYMENT_POLICY deployed
        TopLevelObject[] deployments = manager.getTopLevelObjectsByType(
                transactionId, "SoftwareDeploymentPolicy", null);

        // A null result means there are no policies to check; an empty array simply skips the
        // loop.
        if (deployments == null) {
            logger.log(Level.INFO,
                    "There are no SOFTWARE_DEPLOYMENT_POLICY deployments to be processed for broken links.");
            return;
        }

        // Examine each of the deployed deployments
        for (int i = 0; i < deployments.length; i++) {
            boolean isUpdate = false;

            // The cast assumes every object returned for the type "SoftwareDeploymentPolicy" is of
            // that class.
            SoftwareDeploymentPolicy deployment = (SoftwareDeploymentPolicy) deployments[i];
            int count = deployment.getSoftwareDeploymentEntityCount();
            // Iterates from the last entity down so that removals do not disturb the indices still
            // to be visited.
            for (int j = count - 1; j >= 0; j--) {
                SoftwareDeploymentEntity entity = deployment
                        .getSoftwareDeploymentEntity(j);
                if (isBrokenSoftwareDeploymentPolicy(manager, transactionId,
                        entity)) {
                    deployment.removeChild(entity);
                    deployment.removeObsoleteItem(new ObsoleteItem(entity
                            .getI()));
                    isUpdate = true;
                }
            }
            // Every policy is written back with "Overwrite" whether or not anything was removed;
            // isUpdate only decides whether the log line is written.
            manager.updateSoftwareDeploymentPolicyObject(deployment, null,
                    transactionId, "Overwrite");

            if (isUpdate) {
                logger.log(Level.INFO,
                        "Remove non-existing deployment(s) from object <SoftwareDeploymentPolicy>: "
                                + deployment.getId());
            }
        }

        logger.log(Level.INFO, "====================================================");
        logger.log(Level.INFO, "Delete broken Software Deployment Policy. --- end");
        logger.log(Level.INFO, "====================================================");
        logger.log(Level.INFO, "");
    }

    /**
     * Checks the software package, installation features and installation settings references in
     * that order and returns true at the first target that cannot be loaded; a reference type
     * absent from the entity is skipped and cannot make it broken.
     */
    private boolean isBrokenSoftwareDeploymentPolicy(ConfigManager manager,
                                                     GUID transactionId, SoftwareDeploymentEntity entity)
            throws ServerException {
        ObjReference spObjRef = getObjReference(entity, "SoftwarePackage");
        ObjReference cifObjRef = getObjReference(entity,
                "ClientInstallationFeatures");
        ObjReference cisObjRef = getObjReference(entity,
                "ClientInstallationSettings");

        // As long as one of the 3 objects does not exist in configdb, the sdp
        // is invalid
        if (spObjRef != null && isBrokenSoftwarePackage(spObjRef)) {
            return true;
        }

        if (cifObjRef != null && isBrokenClientInstallationFeature(cifObjRef)) {
            return true;
        }

        if (cisObjRef != null && isBrokenClientInstallationSetting(cisObjRef)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the first reference whose target type equals the given name exactly, or null when
     * none matches.
     */
    private ObjReference getObjReference(SoftwareDeploymentEntity entity,
                                         String type) {
        for (int i = 0; i < entity.getObjReferenceCount(); i++) {
            ObjReference ref = entity.getObjReference(i);
            if (ref.getTargetType().equals(type)) {
                return ref;
            }
        }
        return null;
    }

    /**
     * A ServerException during lookup is logged and swallowed, leaving sp null, so a failed lookup
     * counts as broken and the entity is removed.
     */
    private boolean isBrokenSoftwarePackage(ObjReference spObjRef) {
        SoftwarePackage sp = null;
        try {
            sp = manager.getSoftwarePackageObject(new GUID(spObjRef
                    .getTargetId()), null, transactionId);
        } catch (ServerException ignore) {
            logger.log(Level.INFO, "Throw exception here");
        }
        if (sp == null) {
            return true;
        }

        return false;
    }

    /**
     * Same rule as isBrokenSoftwarePackage: a missing object and a lookup exception both return
     * true.
     */
    private boolean isBrokenClientInstallationFeature(ObjReference cifObjRef) {
        ClientInstallationFeatures cif = null;
        try {
            cif = manager.getClientInstallationFeaturesObject(new GUID(
                    cifObjRef.getTargetId()), null, transactionId);
        } catch (ServerException ignore) {
            logger.log(Level.INFO, "Throw exception here");
        }

        if (cif == null) {
            return true;
        }

        return false;
    }

    /**
     * Same rule again for installation settings: a null result or a swallowed ServerException
     * makes the reference broken.
     */
    private boolean isBrokenClientInstallationSetting(ObjReference cisObjRef) {
        ClientInstallationSettings cis = null;
        try {
            cis = manager.getClientInstallationSettingsObject(new GUID(
                    cisObjRef.getTargetId()), null, transactionId);
        } catch (ServerException ignore) {
            logger.log(Level.INFO, "Throw exception here");
        }

        if (cis == null) {
            return true;
        }

        return false;
    }

    /**
     * Accepts exactly one argument, the server home, which is passed both to initLogger and to
     * cleanup(String).
     */
    public static void main(String[] args) {
        try {
            // Check command line.
            switch (args.length) {
                case 1:
                    break;
                // Zero arguments, or two or more, print the usage text and exit with status 1.
                default:
                    System.err.println("[" + args.length
                            + "] parameters received. Max 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.exit(1);
            }

            // setup the logger
            initLogger(args[0], "PackageCleanUpTool.log");
            Thread.currentThread().setName("PackageCleanUpTool");

            // clean up the broken mapping in lu download content array and
            // delete related binary entry in config database
            PackageCleanUpTool tool = new PackageCleanUpTool();
            tool.cleanup(args[0]);
        } catch (Exception e) {
            System.err.print("Error occurred.");
            e.printStackTrace();
            System.exit(1);
        }
    }
}
