/*
 * Removes replication partnerships that are explicitly disabled from the local site's SemSite
 * object, inside one database transaction. main checks for a single server-home argument, sets up
 * the logger and names the thread. All the work then happens in the constructor: initialize the
 * database, start a transaction, run cleanupDisabledPartners, and commit only when something was
 * removed. Otherwise the finally block rolls the open transaction back. Any exception reaching
 * main is printed and ends the tool with status 1.
 */
package com.ralrora.scm.tools.replication;

import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.logging.Level;

public class CleanDisabledReplicationPartners extends SepmTool {

    /**
     * Obtained when the field is initialized, before the constructor body runs initDb.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Shared with cleanupDisabledPartners, which passes it to updateSemSiteObject; it is set to
     * null once committed.
     */
    private GUID transactionId;

    public static void main(String[] args) {
        try{
            switch (args.length) {
                case 1:
                    break;
                default: {
                    System.err.println("[" + args.length + "] parameters received. 1 parameter is supported.");
                    System.err.println("Supported parameter:");
                    System.err.println("1st :[tomcat server home] >> compulsory");

                    exitTool(1);
                }
            }
            initLogger(args[0], "CleanDisabledReplicationPartners.log");
            Thread.currentThread().setName("CleanDisabledReplicationPartners");
            new CleanDisabledReplicationPartners(args[0]);

        } catch(Exception ex){
            System.err.print("Error occurred.");
            ex.printStackTrace();
            exitTool(1);
        }
    }

    /**
     * Constructor.
     *
     * @param serverHome SEPM server home
     * @throws Exception
     */
    public CleanDisabledReplicationPartners(String serverHome) throws Exception {
        super(false);
        // All of the tool's work runs inside this constructor, so creating the object performs the
        // cleanup.
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

        // init db connection for the configManager
        initDb(serverHome);

        logger.log(Level.INFO, "Initialized the database.");
        try {
            logger.log(Level.INFO, "Starting the db transaction.");
            transactionId = manager.startTransaction();
            logger.log(Level.INFO, "Started the db transaction.");
            // Commit only if disabled partners were removed
            if (cleanupDisabledPartners()) {
                logger.log(Level.INFO, "Commit db transaction: true");
                manager.commitTransaction(transactionId);
                transactionId = null;
            }
        } finally {
            // If cleanup throws, the rollback runs here first and the exception then propagates to
            // main.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException se) {
                    se.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Removes the disabled replication partners of the local site.
     * @return Did cleanup happen
     * @throws Exception
     */
    private boolean cleanupDisabledPartners() throws Exception {
        // Returns false when the local site cannot be read or no partnership is disabled, which
        // makes the caller roll back.
        boolean cleanedPartners = false;
        logger.log(Level.INFO, "Started cleanup of disabled Partners");
        // The site id from the local settings identifies which SemSite belongs to this server.
        final String siteID = manager.getSemLocalSettings().getSiteId();
        logger.log(Level.INFO, "Local site ID: " + siteID);

        SemSite semSite = manager.getSemSiteObject(new GUID(siteID));
        if (semSite == null) {
            logger.log(Level.SEVERE, "Could not get local SemSite from db");
            return cleanedPartners;
        }
        logger.log(Level.INFO, "Local Site name: " + semSite.getName());
        ReplicationPartnerArray replicationPartnerArray = semSite.getReplication().getReplicationPartnerArray();
        // Disabled partnerships are gathered first and removed in a second loop, so the array is
        // not changed while it is being iterated.
        ArrayList<ReplicationPartnership> disabledPartnerships = new ArrayList<ReplicationPartnership>();

        for (ReplicationPartnership p : replicationPartnerArray.getReplicationPartnership()) {
            // A missing enable option defaults to true, so only partnerships explicitly set to
            // false are removed. For example, null is kept and false is removed.
            if (!Utility.getBooleanValue(p.getOptEnable(), true)) {
                disabledPartnerships.add(p);
            }
        }

        final int count = disabledPartnerships.size();
        if (count != 0) {
            logger.log(Level.INFO, "There are disabled Partners: " + count);
            for (ReplicationPartnership disabledReplicationPartnership : disabledPartnerships) {
                replicationPartnerArray.removeReplicationPartnership(disabledReplicationPartnership);
                logger.log(Level.INFO, "Removed disabled partner: " + disabledReplicationPartnership.getPartnerSiteName());
                cleanedPartners = true;
            }
            // The site is written once, in Overwrite mode, after all removals.
            manager.updateSemSiteObject(semSite, transactionId, "Overwrite");
        } else {
            logger.log(Level.INFO, "There are no disabled Partners");
        }
        logger.log(Level.INFO, "Cleanup of disabled partners is done");
        return cleanedPartners;
    }
}
