/*
 * Brings the stored reference count of each client installation setting into line with the number
 * of software deployment entities that point to it. It walks every SemDomain, loads that domain's
 * settings and deployment policies, and counts the matching references for each setting that is
 * not a system object. In work mode, each mismatch is written back with a merge update, and the
 * one transaction is committed at the end. In test mode, mismatches are only logged. All reads and
 * updates share the transaction started in the constructor.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * This tool is used to sync the reference count of client install settings with the number of
 * software deployment policies that link to them.
 */
public class SyncClientInstallationSettings extends SepmTool {

    /**
     * Every lookup and update below goes through this manager, always passing the same
     * transactionId.
     */
    protected ConfigManager manager = ConfigManager.getConfigManager();

    /**
     * Set by main from the first argument before the constructor runs.
     */
    private static String serverHome = null;

    /**
     * Holds the open transaction. It is cleared once the work is done, so the finally block only
     * rolls back a transaction that was left open.
     */
    protected GUID transactionId;
    
    private TopLevelObject domains[];

    /**
     * Constructor
     * 
     * @param serverHome
     *            location of the server
     * @param isWorkMode
     *            true to fix and commit the reference counts, false to only report them
     */
    private SyncClientInstallationSettings(String serverHome, boolean isWorkMode) {
        logger.log(Level.INFO, "SEPM Server Home: " + serverHome);

        logger.log(Level.INFO, "Initialized the database....");
        // The database must be initialized before startTransaction, since the manager reads
        // through it.
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionId = manager.startTransaction();

            ClientInstallationSettings cis = null;

            // Passes null as the parent GUID, unlike the per-domain lookups below, which pass each
            // domain's id.
            domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
            if (domains == null) {
                logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
                return;
            }

            for (int i = 0; i < domains.length; i++) {
                SemDomain domain = (SemDomain) domains[i];
                logger.log(Level.INFO, "------------- domain [" + domain.getName() + "] -------------");

                // search cis under each domain
                TopLevelObject[] cisObjects = manager.getTopLevelObjectsByType(transactionId, "ClientInstallationSettings", new GUID(domain.getId()));

                // search software deployment policy under each domain
                TopLevelObject[] sdpObjects = manager.getTopLevelObjectsByType(transactionId, "SoftwareDeploymentPolicy", new GUID(domain.getId()));
                // A setting is only checked when its domain has a non-null policy array. Otherwise
                // its stored count is left as it is.
                if (cisObjects != null) {
                    for (int j = 0; j < cisObjects.length; j++) {
                        cis = (ClientInstallationSettings) cisObjects[j];

                        // Settings whose attribute value is 1 are never checked or changed.
                        if (!isSystemObject(cis)) {

                            if (sdpObjects != null) {
                                int refCount = getNumbersoflinkSoftwareDelployment(cis, sdpObjects);
                                // A null stored count is skipped. Example: stored 3, two entities
                                // point to the setting, so the counts differ; work mode sets it to
                                // 2, and test mode logs "should be: 2".
                                if (cis.getOptRefCount() != null && cis.getOptRefCount().intValue() != refCount) {
                                    
                                    if (isWorkMode) {
                                        // The old value is kept before the overwrite so the log
                                        // line can show both values.
                                        int curRefCount = cis.getOptRefCount().intValue(); 
                                        cis.setOptRefCount(new Integer(refCount));
                                        manager.updateClientInstallationSettingsObject(cis, new GUID(domain.getId()), transactionId, "Merge");  
                                        logger.log(Level.INFO, "Client Install Setting " + cis.getName() + " reference count from " + curRefCount + " set to " + refCount);                                      
                                    } else {
                                        logger.log(Level.INFO, 
                                                "Detect wrong reference count of client install setting:" + cis.getName() + " refCount:" + cis.getOptRefCount() + " should be: " + refCount);
                                    }                                                              
                                }
                            }
                        }
                    }
                }
            }

            // Only work mode commits. Updates are only issued in work mode, so test mode changes
            // nothing.
            if (isWorkMode) {
                manager.commitTransaction(transactionId);
                logger.log(Level.INFO, "Committed database transactions.");
            }
            
            transactionId = null;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            exitSystem(1);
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
     * Counts entities, not policies. One policy with two entities whose ClientInstallationSettings
     * reference targets the same setting adds 2. The result is 0 when nothing matches.
     */
    private int getNumbersoflinkSoftwareDelployment(ClientInstallationSettings cis, TopLevelObject[] sdpObjects) {
        int refCount = 0;
        for (int j = 0; j < sdpObjects.length; j++) {
            SoftwareDeploymentPolicy sdp = (SoftwareDeploymentPolicy) sdpObjects[j];
            for (int k = 0; k < sdp.getSoftwareDeploymentEntityCount(); k++) {
                SoftwareDeploymentEntity entity = sdp.getSoftwareDeploymentEntity(k);
                ObjReference ref = entity.getObjReferenceByType("ClientInstallationSettings");
                if (ref.getTargetId().equals(cis.getId())) {
                    refCount++;
                }
            }
        }
        return refCount;   
    }

    /**
     * Returns true only when the optional attributes value is 1, and false when the value is
     * absent.
     */
    private boolean isSystemObject(ClientInstallationSettings setting) {
        Long attr = setting.getOptObjAttributes();
        if (attr != null) {
            return attr.intValue() == 1;
        }
        return false;
    }
    
    /**
     * Needs exactly two arguments. The second is lower-cased and compared with "work", so "WORK"
     * enables fixing, while "test" or any other word only reports.
     */
    public static void main(String[] args) {
        // Check if the correct number of arguments were passed to the invocation
        switch (args.length) {
            case 2: // sepm_server_home && work/test
                break;
            default:
                System.err.println("Usage: java SyncClientInstallationSettings [SEPM server home] [\"test\"/\"work\"]");
                exitSystem(1);
        }

        try {
            serverHome = args[0];
            initLogger(serverHome, "SyncClientInstallationSettings.log");

            boolean isWorkMode = args[1].toLowerCase().equals("work");
            new SyncClientInstallationSettings(serverHome, isWorkMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }   
}
