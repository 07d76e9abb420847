/*
 * Scans every software package listed in the LU downloaded content array and checks that its
 * binary content is still stored in the BINARY_FILE table. A package whose binary is missing is
 * marked suspended; if it is assigned to any client group and has package info, the user is asked
 * in a dialog for its .info file and the package is re-imported from the matching .dat file. All
 * reads and writes of one run share a single ConfigManager transaction, which the constructor
 * opens after initialising the database and commits once the whole scan has finished. The
 * remaining static helpers walk domain group trees and deployment policies to find, add or remove
 * the deployment entities that point at a package.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * The PackageValidator iterates over SoftwarePackage objects and verifies whether the binary file exists or not. This task clears invalid
 * software package objects by marking them as suspended. For packages that are still assigned to groups it asks for the .info file
 * to re-import the package.
 * 
 */
public class PackageValidator extends SepmTool {
    /**
     * Static logger shared by every method; it gets its PackageValidator.log output only after
     * initLogger has attached the file handler, which main does before constructing the tool.
     */
    private static Logger logger = Logger.getLogger(com.ralrora.scm.server.upgrade.ui.Main.class.toString());
    
    /**
     *  Internal retrieval mode: Retrieve all vals 
     */
    public static final int RETRIEVAL_MODE_ALL = 0;
    
    /**
     * Must run before the constructor. An exception here, for example when the logs folder cannot
     * be opened, reaches main, which exits with status 1. Calling it twice adds a second handler,
     * and every record is then written twice.
     */
    public static void initLogger(String serverHome) throws Exception {
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs" + File.separator + "PackageValidator.log";
        // With a count of 1 there is a single log file, which is started again once it reaches
        // logSize bytes, so earlier output of the same run can be lost.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }

    /**
     * Constructor that sets up the environment and runs the validation.
     * 
     * @param serverHome
     *            e.g. C:/Program Files/Apache Group/Tomcat 5.0
     */
    public PackageValidator(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // Starts empty. The vendor check below reads dbServerVendor from it after it has been
        // passed to initDataSource.
        Properties dbProp = new Properties();

        // Init Database Connection
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            // Only an embedded database gets a service start and a second init attempt; for any
            // other vendor a failed init ends the process.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    // The embedded database may just not be running yet, so its service is started
                    // before the single retry below.
                    SemServiceManager.startService("SQLANYs_sem5");
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
                    // exitSystem ends the JVM, so the retry below is never reached after a failed
                    // service start.
                    exitSystem(1);
                }
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    exitSystem(1);
                }
            } else {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                exitSystem(1);
            }
        }
        logger.log(Level.INFO, "Initialized the database.");

        // One transaction spans the whole scan. If any exception occurs, the catch blocks exit
        // before commitTransaction is called, so no suspension or re-import from this run is
        // committed.
        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            GUID transactionID = manager.startTransaction();
            // Stays null for every package lookup in the loop.
            GUID domainID = null;
            // Counts packages found without binary content. It only decides which of the two
            // closing log messages is written.
            int fixCnt = 0;

            // This can return null when the pool chain is incomplete; then there is nothing to check.
            LuDownloadedContentArray luContentArray = getLuDownloadedContentArray(transactionID);

            // A null array gives zero iterations, so the run still commits an empty transaction
            // and reports success.
            int pkgCount = luContentArray == null ? 0 : luContentArray.getLuPackageContentCount();

            for (int i = 0; i < pkgCount; i++) {
                LuPackageContent pkgContent = luContentArray.getLuPackageContent(i);
                if (pkgContent == null) {
                    logger.log(Level.SEVERE, "pkgContent is Null.");
                } else {
                    ObjReference objRef = pkgContent.getObjReference();

                    if (objRef == null) {
                        logger.log(Level.SEVERE, "pkgContent ObjRef is Null.");
                    } else {
                        // Get SoftwarePackage instead of SoftwarePackage content
                        SoftwarePackage sp = manager.getSoftwarePackageObject(new GUID(objRef.getTargetId()), domainID, transactionID);

                        if (sp == null) {
                            logger.log(Level.SEVERE, "SoftwarePackage is Null.");
                        } else {
                            // The optional flag overrides the default. Because deletePackage sets
                            // the optional flag to TRUE, packages suspended by an earlier run are
                            // skipped here, so a rerun does not handle them again.
                            Boolean suspended = sp.getOptSuspended();

                            if (suspended == null) {
                                suspended = sp.getDefSuspended();
                            }
                            if (suspended) {
                                logger.log(Level.SEVERE, "SoftwarePackage is suspended/deleted: " + sp.getName());
                            } else {
                                // isBinaryFileExists also returns false when the package has no
                                // PackageInfo. Such packages always take the plain suspend branch
                                // below, because the condition there also checks for PackageInfo.
                                if (!isBinaryFileExists(sp, transactionID, manager)) {
                                    fixCnt++;
                                    logger.log(Level.SEVERE, "Binary file content is missing for sofware package: " + sp.getName());
                                    // Every client group, in every domain, whose deployment policy
                                    // holds an entity for this package id.
                                    ArrayList<SemClientGroup> list = retrieveAllGroupWithSoftwarePackageId(sp.getId(), transactionID);
                                    // Unassigned packages, or packages without PackageInfo, are
                                    // only suspended. The else branch needs PackageInfo for its
                                    // log line and for the dialog in reimportPackage.
                                    if (list == null || list.size() < 1 || sp.getPackageInfo() == null) // not deployed
                                    {
                                        deletePackage(sp, transactionID);
                                    } else {
                                        logger.log(Level.SEVERE, "deployed Software Package: " + sp.getName() + " : " + sp.getId() + ":" + sp.getPackageInfo().getOptPackageName()
                                                + " : " + sp.getPackageInfo().getOptPlatformType());
                                        System.out.println("checkDeployedPackageForDelete: size=" + list.size());

                                        // Suspends first and re-imports afterwards, on the same sp
                                        // object. If the user cancels the dialog, reimportPackage
                                        // throws, the outer catch exits, and the suspension is
                                        // never committed.
                                        deletePackage(sp, transactionID);

                                        reimportPackage(sp, transactionID);
                                    }
                                } else {
                                    logger.log(Level.INFO, "Software Package: " + sp.getName());
                                }
                            }
                        }
                    }
                }
            }
            // End for

            manager.commitTransaction(transactionID);

            // Only the wording differs; nothing else depends on the count.
            if (fixCnt > 0) {
                logger.log(Level.INFO, "All Database Package entries got Fixed.");
            } else {
                logger.log(Level.INFO, "All Database Package entries are verified.");
            }

        } catch (RuntimeException e) {
            // Both catch branches log and exit with status 1, so the final Finished line appears
            // only after a committed run.
            logger.log(Level.SEVERE, "Error occurred.", e);
            exitSystem(1);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            exitSystem(1);

        }

        logger.log(Level.INFO, "Finished.");
    }

    public void reimportPackage(SoftwarePackage sp, GUID transactionId) throws ServerException, SAXException, IOException, ValidationException {
        // Requires sp to have PackageInfo with LU info, because the dialog text below reads both
        // without checking for null. The constructor calls this method only when getPackageInfo is
        // non-null.
        logger.log(Level.SEVERE, "reimportPackage: Begin...");
        if (sp == null) {
            return;
        }

        ConfigManager manager = ConfigManager.getConfigManager();
        String packageInfoFile = null;

        // showInputDialog returns null when the user cancels. The entered text is the path of the
        // package's .info file.
        packageInfoFile = JOptionPane.showInputDialog(new JLabel(), "Locate the software package for " + sp.getName() + "(.info File)\n" + "Product:    "
                + sp.getPackageInfo().getOptPackageLuInfo().getClientProduct() + "\n" + "Platform:   " + sp.getPackageInfo().getOptPlatformType() + "\n"
                + "Language:   " + sp.getPackageInfo().getOptPackageLuInfo().getClientLanguage() + "\n" + "Version:    "
                + sp.getPackageInfo().getVersion());

        // A cancelled or empty entry throws ValidationException. In the constructor this ends the
        // whole run with exit status 1.
        if (packageInfoFile == null || packageInfoFile.length() == 0) {
            System.out.println("reimportPackage packageZipFile:" + packageInfoFile);
            throw new ValidationException("Null Package Info file");
        }

        File packageFile = new File(packageInfoFile);
        String datFile = packageFile.getPath();
        // The path must contain ".info". Everything from its last occurrence onward is replaced,
        // so C:\pkgs\client.info becomes C:\pkgs\client.dat.
        String packageZipFile = datFile.substring(0, datFile.lastIndexOf(".info")) + ".dat";
        System.out.println("updatePackage packageZipFile:" + packageZipFile + " packageInfoFile:" + packageInfoFile);
        // Runs in the caller's transaction, so the re-imported content is committed together with
        // the rest of the scan.
        AgentPackage.updatePackage(manager, sp, transactionId, packageZipFile, sp.getName());
        logger.log(Level.SEVERE, "reimportPackage: Done! ");

    }

    /**
     * Nothing is removed. The package is only flagged as suspended through its optional flag and
     * saved with the UpdateObject operation in the given transaction. A null package only logs the
     * Begin line.
     */
    public static void deletePackage(SoftwarePackage sp, GUID transactionId) throws ServerException {
        logger.log(Level.SEVERE, "delPackage: Begin...");
        if (sp == null) {
            return;
        }

        ConfigManager manager = ConfigManager.getConfigManager();

        sp.setOptSuspended(Boolean.TRUE);
        manager.updateSoftwarePackageObject(sp, null, transactionId, "UpdateObject");

        logger.log(Level.SEVERE, "delPackage: Done! ");
    }

    public static boolean isBinaryFileExists(SoftwarePackage sp, GUID transactionId, ConfigManager manager) throws ServerException {
        // Resolves the binary id along a chain: PackageInfo, then its first PhysicalFile reference
        // named PackageFileLink, then that PhysicalFile's own reference target, which is looked up
        // in BINARY_FILE. Any exception, including a ServerException from the query, is wrapped in
        // a new ServerException.
        try {

            // BinaryFileCheck file return false if Binary Data is empty.

            // Get SoftwarePackage's PhysicalFileObject check if physical file is empty

            String packagePhysicalFileId = null;
            PackageInfo pi = sp.getPackageInfo();
            if (pi == null) {
                logger.log(Level.SEVERE, "PackageInfo is missing for: " + sp.getName());
                return false;
            }
            // Stops at the first reference whose target type and name both match, so later
            // matching references are ignored.
            for (int i = 0; i < pi.getObjReferenceCount(); i++) {
                ObjReference obj = pi.getObjReference(i);
                if (obj.getTargetType().equals("PhysicalFile") && obj.getName().equals("PackageFileLink")) {
                    packagePhysicalFileId = obj.getTargetId();
                    logger.log(Level.SEVERE, "Physical File Id: " + obj.getTargetId());
                    break;
                }
            }

            PhysicalFile packagePhysicalFile = ConfigManager.getConfigManager().getPhysicalFileObject(new GUID(packagePhysicalFileId), null, transactionId);

            if (packagePhysicalFile == null) {
                logger.log(Level.SEVERE, "PhysicalFileObject is missing for: " + sp.getName());
                // When the PhysicalFile object is missing, the binary id is rebuilt from a hash of
                // the client moniker joined with the LU sequence number, and that id is checked
                // instead.
                GUID physicalFileBinaryDataId = new GUID(Utility.calculateHash(sp.getPackageInfo().getOptPackageLuInfo().getClientMoniker() + sp.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()));
                return isBinaryFileExists(physicalFileBinaryDataId.getStringRepresentation(), transactionId);
            }

            String idPackageBinary = packagePhysicalFile.getObjReference().getTargetId();

            return isBinaryFileExists(idPackageBinary, transactionId);

        } catch (Exception ex) {
            throw new ServerException(ex);
        }

    }

    /**
     * True only when at least one row has the given ID, DELETED=0 and non-null Content. A row that
     * exists but has null Content counts as missing.
     */
    public static boolean isBinaryFileExists(String guid, GUID transactionId) throws ServerException {
        // A null transaction fails with an unwrapped IllegalArgumentException before any database
        // access.
        if (transactionId == null) {
            throw new IllegalArgumentException();
        }
        boolean exists = false;
        String query = "SELECT ID FROM BINARY_FILE WHERE DELETED=0 AND ID=? AND Content IS Not Null";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            // The connection is obtained for the transaction and stays open. The finally block
            // closes only the result set and the statement.
            conn = MetadataManager.getMetadataManager().getConnection(transactionId);

            // prepareQuery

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

            ServerLogger.debugThreadFine("isBinaryFileExists: query executed.");
        }
        return exists;
    }

    /**
     * Returns the Checksum column of the matching non-deleted row. Unlike isBinaryFileExists, it
     * does not require Content to be present. Null means either that no row exists or that the
     * stored checksum is null.
     */
    public static String getBinaryFileChecksum(String guid, GUID transactionId) throws ServerException {
        if (transactionId == null) {
            throw new IllegalArgumentException();
        }
        String query = "SELECT Checksum FROM BINARY_FILE WHERE DELETED=0 AND ID=?";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionId);

            // prepareQuery
            stmt = conn.prepareStatement(query);
            stmt.setString(1, guid);
            rset = stmt.executeQuery();
            if (!rset.next()) {
                return null;
            }
            return rset.getString(1);
        } catch (Exception ex) {
            ServerLogger.debugThreadFine("isBinaryFileExists exception:" + ex);
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);

            ServerLogger.debugThreadFine("isBinaryFileExists: query executed.");
        }
    }

    /**
     * Follows the chain config root, global object pool, LU downloaded content pool, its
     * reference, and finally the array object. A missing pool or reference at any step returns
     * null instead of throwing.
     */
    public static LuDownloadedContentArray getLuDownloadedContentArray(GUID transactionID) throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        GlobalObjectPool globalPool = manager.getSemConfigRootObject(transactionID).getOptGlobalObjectPool();
        if (globalPool != null) {
            LuDownloadedContentPool contentPool = globalPool.getOptLuDownloadedContentPool();

            if (contentPool != null) {
                ObjReference objRef = contentPool.getObjReference();

                if (objRef != null) {
                    return manager.getLuDownloadedContentArray(new GUID(objRef.getTargetId()), null, transactionID);
                }
            }
        }

        return null;
    }

    /**
     * Puts entity into policy in place of entities for the same package and saves the policy with
     * Merge. Null policy or entity returns null without saving. The entity must carry a
     * TargetSoftwarePackageLink reference, because the reference is read without a null check.
     */
    public static SoftwareDeploymentPolicy addSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity, GUID transactionID)
            throws ServerException {
        if (policy == null || entity == null) {
            return null;
        }
        String packageId = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink").getTargetId();
        int entityCount = policy.getSoftwareDeploymentEntityCount();
        int index = -1;
        // The optional flag wins over the default. It decides whether only the first entity for
        // the same package is replaced, or all of them are, with other forced entities adjusted as
        // well.
        boolean forceDeployment = (entity.getOptForceDeployment() == null) ? entity.getDefForceDeployment() : entity.getOptForceDeployment();
        if (entityCount > 0) {
            // Platform and language of the new entity's package, compared below with other forced
            // entities. The platform falls back to the default, but the language does not.
            SoftwarePackage softwarePackage = ConfigManager.getConfigManager().getSoftwarePackageObject(new GUID(packageId), null, transactionID);
            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            String platformType = packageInfo.getOptPlatformType();
            if (platformType == null) {
                platformType = packageInfo.getDefPlatformType();
            }
            String language = packageInfo.getOptLanuage();
            for (int i = 0; i < entityCount; i++) {
                SoftwareDeploymentEntity e = policy.getSoftwareDeploymentEntity(i);
                if (e == null) {
                    continue;
                }
                ObjReference or = e.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
                // Example with [A(P), B(Q), C(P)] and a new entity for P. Without force, A is
                // removed, index is 0 and the result is [new, B, C]. With force, A is removed,
                // then C; index ends as 1 and the result is [B, new]. The index counts positions
                // after earlier removals.
                if (or.getTargetId().equals(packageId)) {
                    index = i;
                    // After a removal the list is shorter, so i and entityCount are adjusted to
                    // continue with the entity that moved into this position.
                    e.getParent().removeChild(e);
                    policy.removeSoftwareDeploymentEntity(e);
                    i--;
                    entityCount = policy.getSoftwareDeploymentEntityCount();
                    if (!forceDeployment) {
                        break;
                    }
                } else if (forceDeployment) {
                    boolean forceDeployment2 = (e.getOptForceDeployment() == null) ? e.getDefForceDeployment() : e.getOptForceDeployment();
                    if (forceDeployment2) {
                        SoftwarePackage sp = ConfigManager.getConfigManager().getSoftwarePackageObject(new GUID(or.getTargetId()), null, transactionID);
                        PackageInfo pi = sp.getPackageInfo();
                        String type = pi.getOptPlatformType();
                        if (type == null) {
                            type = pi.getDefPlatformType();
                        }
                        String lan = pi.getOptLanuage();
                        if (platformType.equals(type) && language != null && language.equals(lan)) {
                            e.setOptForceDeployment(Boolean.FALSE);
                        }
                    }
                }
            }
        }
        // Inserts at the slot of the last removed entity, or appends when nothing matched or the
        // policy was empty.
        if (index > -1) {
            policy.addSoftwareDeploymentEntity(index, entity);
        } else {
            policy.addSoftwareDeploymentEntity(entity);
        }
        return ConfigManager.getConfigManager().updateSoftwareDeploymentPolicyObject(policy, null, transactionID, "Merge");
    }

    /**
     * Asks once per group in a modal Yes/No dialog and deletes the entity only on Yes. Every
     * element of list must be a SemClientGroup, because of the cast.
     */
    public static void deleteSoftwareDeploymentEntity(ArrayList<?> list, SoftwarePackage sp, GUID transactionID) throws ServerException {
        for (int j = 0; j < list.size(); j++) {
            SemClientGroup group = (SemClientGroup) list.get(j);
            String str = "Do you want to delete the assigned SoftwarePackage: " + sp.getName() + " for group: " + group.getName() + "? ";
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(new JFrame(), "<html>" + str + "</html>", "warning", JOptionPane.YES_NO_OPTION)) {
                deleteSoftwareDeploymentEntity(group, sp.getId(), transactionID);
            }
        }
    }

    /**
     * Only the first entity in the group's policy that points at packageId is deleted. An empty
     * id, a missing policy or an empty policy returns without any change.
     */
    public static void deleteSoftwareDeploymentEntity(SemClientGroup group, String packageId, GUID transactionID) throws ServerException {
        if (packageId == null || packageId.length() < 1) {
            return;
        }

        SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(group, transactionID);
        if (policy == null) {
            return;
        }

        int entityCount = policy.getSoftwareDeploymentEntityCount();
        if (entityCount < 1) {
            return;
        }

        for (int i = 0; i < entityCount; i++) {
            SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
            if (entity == null) {
                continue;
            }
            ObjReference or = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
            if (or.getTargetId().equals(packageId)) {
                deleteSoftwareDeploymentEntity(policy, entity, transactionID);
                return;
            }
        }
    }

    public static void deleteSoftwareDeploymentEntity(SoftwareDeploymentPolicy policy, SoftwareDeploymentEntity entity, GUID transactionID) throws ServerException {
        if (entity == null || policy == null) {
            return;
        }
        // The entity is detached from its parent node and from the policy's entity list. The
        // reference lookup below still works on the detached object.
        entity.getParent().removeChild(entity);
        policy.removeSoftwareDeploymentEntity(entity);

        // If software package has ClientInstallationFeatures object reference, then remove it.
        ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");
        // Only non-system feature objects have their reference count lowered and are saved. This
        // happens before the policy itself is merged.
        if (objCIFRef != null) {
            ConfigManager manager = ConfigManager.getConfigManager();
            ClientInstallationFeatures sOldObject = manager.getClientInstallationFeaturesObject(new GUID(objCIFRef.getTargetId()), null, transactionID);
            if (sOldObject != null && isSystemObject(sOldObject) == false) {
                decRefCount(sOldObject);
                manager.updateTopLevelObject(sOldObject, null, transactionID, "Merge");
            }
        }
        ConfigManager.getConfigManager().updateSoftwareDeploymentPolicyObject(policy, null, transactionID, "Merge");
    }

    /**
     * Decrease ref_count field by one if it is above 0
     * 
     * @param _feature
     */
    public static void decRefCount(ClientInstallationFeatures _feature) {
        Integer ref = _feature.getOptRefCount();

        if (ref != null) {
            // A count of 3 becomes 2. A count of 0 or below is set to 0. A null count is left
            // unset.
            ref = (ref <= 0) ? 0 : ref - 1;
            _feature.setOptRefCount(ref);
        }
    }

    /**
     * Check ClientInstallFeatures object attribute whether it is system object or not. 1 = system object 0 = regular object
     * 
     * @param _feature
     * @return
     */
    public static boolean isSystemObject(ClientInstallationFeatures _feature) {

        // A null attribute, or any value other than 1, such as 0 or 2, counts as a regular object.
        Long attr = _feature.getOptObjAttributes();
        if (attr != null) {
            return (attr.intValue() == 1) ? true : false;
        }
        return false;
    }

    public static ArrayList<SemClientGroup> retrieveAllGroupWithSoftwarePackageId(String packageId, GUID transactionID) throws ServerException {
        // Times the whole walk and prints the elapsed duration to standard output.
        TimeCounter counter = new TimeCounter();
        counter.start();
        System.out.println("retrieveAllGroupWithSoftwarePackageId: start...");

        ArrayList<SemClientGroup> list = new ArrayList<SemClientGroup>();
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionID);
        SemDomainArray domainArray = root.getSemDomainArray();
        ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());

        // Each domain reference leads to the domain, then to its group tree through the domain's
        // own reference, then to the root group. The recursive search starts from that root group.
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {

            ObjReference reference = domainArray.getObjReference(i);
            SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionID);
            String groupTreeId = domain.getObjReference().getTargetId();
            SemClientGroupTree tree = manager.getSemClientGroupTreeObject(new GUID(groupTreeId), new GUID(domain.getId()), transactionID);
            SemClientGroup group = tree.getSemClientGroup();
            retrieveAllGroupsWithSoftwarePackageId(group, packageId, list, transactionID);

        }
        counter.stop();
        System.out.println("retrieveAllGroupWithSoftwarePackageId: elapsed time=" + counter.getDuration());

        return list;
    }

    /**
     * Depth-first pre-order search: a parent group is added before any of its children, and
     * children are visited in vector order. The same list is filled across all domains.
     */
    private static void retrieveAllGroupsWithSoftwarePackageId(SemClientGroup startGroup, String packageId, ArrayList<SemClientGroup> list, GUID transactionID)
            throws ServerException {
        if (startGroup == null || list == null || packageId == null || packageId.length() < 1) {
            return;
        }

        SoftwareDeploymentPolicy policy = getSoftwareDeploymentPolicy(startGroup, transactionID);
        if (policy != null) {
            SoftwareDeploymentEntity entity = getSoftwareDeploymentEntityByPackageId(policy, packageId);
            if (entity != null) {
                list.add(startGroup);
            }
        }

        Vector<SemClientGroup> groups = startGroup.getSemClientGroup();
        for (int i = 0; i < groups.size(); i++) {
            SemClientGroup group = groups.get(i);
            retrieveAllGroupsWithSoftwarePackageId(group, packageId, list, transactionID);
        }
    }

    /**
     * Linear scan that returns the first entity whose TargetSoftwarePackageLink points at
     * packageId, skipping null slots. It returns null when nothing matches or the input is empty.
     */
    public static SoftwareDeploymentEntity getSoftwareDeploymentEntityByPackageId(SoftwareDeploymentPolicy policy, String packageId) {
        if (policy == null || packageId == null || packageId.length() < 1) {
            return null;
        }

        int entityCount = policy.getSoftwareDeploymentEntityCount();
        if (entityCount < 1) {
            return null;
        }

        for (int i = 0; i < entityCount; i++) {
            SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(i);
            if (entity == null) {
                continue;
            }
            ObjReference or = entity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
            if (or.getTargetId().equals(packageId)) {
                return entity;
            }
        }

        return null;
    }

    public static SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(SemClientGroup groupObject, GUID transactionID) throws ServerException {
        // Also returns null when the group's child-group vector is null, so such a group is
        // treated as having no deployment policy.
        if (groupObject == null || groupObject.getSemClientGroup() == null) {
            return null;
        }

        // The group's own reference leads to its SemGroupPolicy. Lookup errors there are swallowed
        // and turn into a null policy.
        SemGroupPolicy semGroupPolicy = getGroupPolicy(groupObject, transactionID);
        return getSoftwareDeploymentPolicy(semGroupPolicy, transactionID);
    }
    
    public static SoftwareDeploymentPolicy getSoftwareDeploymentPolicy(SemGroupPolicy semGroupPolicy,
            GUID transactionID) throws ServerException {
        if (semGroupPolicy == null) {
            return null;
        }
        // Only the first reference of type SoftwareDeploymentPolicy is used, even if the group
        // policy holds more than one.
        ObjReference ref = getFirstObjReferenceByTargetType(semGroupPolicy.getObjReference(),
                "SoftwareDeploymentPolicy");
        if (ref == null) {
            return null;
        }
        return ConfigManager.getConfigManager().getSoftwareDeploymentPolicyObject(
                new GUID(ref.getTargetId()), null, transactionID);
    }

    /**
     * Every element is cast to ObjReference. The result is the first whose target type equals
     * targetType exactly, or null when the input is empty or nothing matches.
     */
    public static ObjReference getFirstObjReferenceByTargetType(Vector<?> objRefs, String targetType) {
        if (objRefs == null || objRefs.size() < 1 || targetType == null
                || targetType.length() < 1) {
            return null;
        }
        for (int i = 0; i < objRefs.size(); i++) {
            if (((ObjReference) objRefs.get(i)).getTargetType().equals(targetType)) {
                return (ObjReference) objRefs.get(i);
            }
        }
        return null;
    }
    
    public static SemGroupPolicy getGroupPolicy(SemClientGroup semClientGroup,
            GUID transactionID) {
        // Read outside the try block, so a failure here propagates to the caller. Only the policy
        // lookup below is caught.
        String groupPolicyId = semClientGroup.getObjReference().getTargetId();
        SemGroupPolicy policy = null;
        try {
            // A failed lookup is printed to standard output and the caller receives null instead
            // of an exception.
            policy = ConfigManager.getConfigManager().getSemGroupPolicyObject(
                    new GUID(groupPolicyId), null, transactionID);
        } catch (Exception ex) {
            System.out.println("getGroupPolicy: Exception... group id=" + semClientGroup.getId()
                    + ", policy id=" + groupPolicyId);
            ex.printStackTrace();
        }
        return policy;
    }
                   
    /**
     * Main Entry
     * 
     * @param args
     */
    public static void main(String[] args) {
        try {
            // Exactly one argument, the server home folder, is accepted. Any other count prints
            // the usage text and exits with status 1.
            switch (args.length) {
            case 1:
                break;
            default:
                System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                exitSystem(1);
            }

            // The logger must be ready before the constructor, which performs the entire
            // validation run and commits its results.
            initLogger(args[0]);
            Thread.currentThread().setName("PackageValidator");

            // Start up
            new PackageValidator(args[0]);

        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            exitSystem(1);
        }
    }

    /**
     * Ends the JVM immediately, so no statement after a call to this method runs and any open
     * transaction is left uncommitted.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }
}
