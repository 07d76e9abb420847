/*
 * Recomputes the reference count stored on each non-system client installation feature from the
 * software deployment policies of the same domain, and saves the corrected value. main checks the
 * two arguments and starts logging. The constructor then does all the work inside one transaction:
 * it loads each domain and, for each feature, counts the deployment entities across that domain's
 * policies that reference it. Features whose stored count differs are updated. The transaction is
 * committed only in work mode; otherwise finally rolls it back, so test mode only logs the changes
 * it would make.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.Map;
import java.util.logging.Level;

/**
 * A tool to sync the reference count with the real count.
 * 
 * 1. Check every non-system client install feature of every domain
 * 2. Calculate the real count from the software deployment policies
 * 3. If the real count is different from the recorded one, override it
 * 4. Commit the changes only in work mode
 * 
 */
public class SyncClientInstallationFeatures extends SepmTool {

    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Kept as a field so calculateRefCount reads inside the same transaction and finally can roll
     * it back. A null value means there is nothing to roll back.
     */
    private GUID transactionId;

    private SyncClientInstallationFeatures(final String serverHome,
            final boolean isWorkMode) {

        logger.log(Level.INFO, "SEPM Server Home: " + serverHome +
                " Tool work mode: " + isWorkMode);

        logger.log(Level.INFO, "Initialized the database....");
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            // start the transaction
            transactionId = manager.startTransaction();

            ClientInstallationFeatures cif = null;

            // Retrieve all the domain object id's
            Map<String, String> domainMap = getIdsForObjectType(
                    "SemDomain", null);

            // With no domains the constructor returns early, and finally still rolls back the
            // transaction already started.
            if (domainMap.size() == 0) {
                logger.log(Level.INFO, "Can't find <SemDomain> objects. "
                        + "Return from here.");
                return;
            }

            for (String domainId : domainMap.keySet()) {

                GUID domainGuid = new GUID(
                        domainId);
                SemDomain domain = manager
                        .getSemDomainObject(domainGuid,
                                transactionId);
                logger.log(Level.INFO, "------------- domain ["
                        + domain.getName() + "] -------------");

                // Get all the deployment guids
                Map<String, String> deploymentMap = getIdsForObjectType(
                        "SoftwareDeploymentPolicy", domainId);

                // get the map of all client installation feature.
                // ids that we'll pull one by one below.
                Map<String, String> cifMap = getIdsForObjectType(
                        "ClientInstallationFeatures", domainId);

                // Each feature rescans every policy of its domain, so one domain costs features
                // times policies object reads.
                for (String cifId : cifMap.keySet()) {

                    cif = manager.getClientInstallationFeaturesObject(
                            new GUID(cifId), domainGuid,
                            transactionId);

                    // System features keep whatever count they have.
                    boolean isSysObj = isSystemObject(cif);

                    if (isSysObj) {
                        logger.log(Level.INFO, "[" + cif.getName()
                                + "] is a system system. No refCount set.");
                        continue;
                    }

                    logger.log(Level.INFO, "[" + cif.getName()
                            + "] is a non-system object. RefCount: "
                            + cif.getOptRefCount());

                    // For example, if policy A has two entities referencing this feature and
                    // policy B has one, refCount is 3.
                    int refCount = calculateRefCount(
                            cif.getId(), deploymentMap,
                            domainGuid);

                    // If both numbers are the same, continue
                    if (cif.getOptRefCount() != null
                            && cif.getOptRefCount() == refCount) {
                        continue;
                    }

                    // Set it and save the object
                    Integer curRefCount = cif.getOptRefCount();
                    // A null stored count never matches, so it is always written. A stored 2
                    // against a computed 3 saves 3 using the "Merge" update.
                    cif.setOptRefCount(refCount);
                    manager.updateClientInstallationFeaturesObject(
                            cif, domainGuid, transactionId,
                            "Merge");
                    logger.log(Level.INFO, "**** Changed Client Install Feature ["
                                    + cif.getName()
                                    + "] reference count from "
                                    + curRefCount
                                    + " to "
                                    + refCount);
                }
            }

            // Only work mode commits; in test mode the updates made above are rolled back in
            // finally.
            if (isWorkMode) {
                manager.commitTransaction(transactionId);
                // Clearing the id stops finally from rolling back a committed transaction.
                transactionId = null;
                logger.log(Level.INFO, "Committed database transactions.");
            }

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            exitTool(1);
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
     * Counts, across all policies in the map, the entities whose ClientInstallationFeatures
     * reference targets cifId under case-sensitive equals. Entities without such a reference add
     * nothing, and an empty map gives 0.
     */
    private int calculateRefCount(String cifId,
            Map<String, String> deploymentMap, GUID domainId)
                    throws Exception {

        int refCount = 0;

        for (String deploymentId : deploymentMap.keySet()) {

            SoftwareDeploymentPolicy sdp = manager
                    .getSoftwareDeploymentPolicyObject(
                            new GUID(deploymentId),
                            domainId, transactionId);

            for (int k = 0; k < sdp.getSoftwareDeploymentEntityCount(); k++) {
                SoftwareDeploymentEntity entity = sdp
                        .getSoftwareDeploymentEntity(k);

                ObjReference ref = entity
                        .getObjReferenceByType("ClientInstallationFeatures");
                if (ref != null && ref.getTargetId().equals(cifId)) {
                    refCount++;
                }
            }
        }
        return refCount;
    }

    /**
     * A null attribute value, or any value other than 1, counts as non-system.
     */
    private boolean isSystemObject(final ClientInstallationFeatures feature) {

        Long attr = feature.getOptObjAttributes();
        if (attr != null) {
            // attribute value 1 marks a system object
            return (attr.intValue() == 1);
        }
        return false;
    }

    /**
     * The main method.
     * 
     * @param args
     *            The arguments to the program
     */
    public static void main(final String[] args) {

        // Exactly two arguments are accepted; any other count prints the usage and exits with
        // status 1.
        switch (args.length) {
        case 2: // do nothing;
                break;
        default:
            System.err.println("Usage: java SyncClientInstallationFeatures "
                    + "[SEPM server home] " + "[\"test\"/\"work\"]");
            exitTool(1);
        }
        try {
            String serverHome = args[0];
            initLogger(serverHome, "SyncClientInstallationFeatures.log");
            // "work" in any case selects work mode. Any other value, "test" or a typo alike, runs
            // in test mode and is rolled back.
            boolean isWorkMode = args[1].toLowerCase().equals("work");

            new SyncClientInstallationFeatures(serverHome, isWorkMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
