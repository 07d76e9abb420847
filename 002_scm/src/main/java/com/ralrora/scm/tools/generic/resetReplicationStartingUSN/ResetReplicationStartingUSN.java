/*
 * Command-line tool that resets, to 0, the last USN stored in the partner state of every
 * replication partnership of the local site. main checks for exactly one argument, the server
 * home, sets up logging and constructs the tool, which does all the work. The constructor
 * initializes the database, opens one transaction, passes its id to resetReplicationSrartUsn for
 * the load, change and save of the site object, then commits. If the commit is not reached, the
 * finally block rolls the transaction back.
 */
package com.ralrora.scm.tools.generic.resetReplicationStartingUSN;

import com.ralrora.scm.common.configobject.schema.PartnerState;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.logging.Level;

/**
 * This tool resets the last USN of every replication partner of the local site to 0.
 */
public class ResetReplicationStartingUSN extends SepmTool {
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;

    /**
     * @param args 0: first argument is SEPM server home
     */
    public static void main(String[] args) {
        // Any argument count other than exactly one prints the usage line and exits with status 1.
        switch (args.length) {
            case 1:
                break;
            default:
                //args.length != 1
                System.err.println("Usage: java ResetReplicationStartingUSN [SEPM server home]");
                Utility.exitSystem(1);
        }

        try {
            initLogger(args[0], "ResetReplicationStartingUSN.log");
            new ResetReplicationStartingUSN(args[0]);
        } catch (Exception ex) {
            System.err.print("Error occurred: " + ex.getMessage());
            ex.printStackTrace();
            Utility.exitSystem(1);
        }
    }

    /**
     * Constructor
     *
     * @param serverHome SEPM server home
     * @throws ServerException Server problem
     */
    public ResetReplicationStartingUSN(String serverHome) throws ServerException {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            // The same transaction id is used for the reset and the commit, so the site update is
            // part of this transaction.
            transactionId = manager.startTransaction();
            resetReplicationSrartUsn(transactionId);
            manager.commitTransaction(transactionId);
            // Clearing the id marks a successful commit, so the finally block does not roll back
            // work that is already committed.
            transactionId = null;
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "Error occurred.", e);
            Utility.exitSystem(1);
        } finally {
            // A non-null id here means an exception was thrown before or during the commit.
            if (transactionId != null) {
                logger.log(Level.INFO, "Roll back database transactions.");
                manager.rollbackTransaction(transactionId);
            }
        }
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Reset the replication starting USN for site replication
     *
     * @param transactionID transaction id
     * @throws ServerException
     */
    public void resetReplicationSrartUsn(GUID transactionID) throws ServerException {
        // A local manager is fetched here rather than the instance field, so this method depends
        // only on its transaction id argument.
        com.ralrora.scm.server.configmanager.ConfigManager manager = com.ralrora.scm.server.configmanager.ConfigManager.getConfigManager();

        SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
        // The site id comes from the local settings and is wrapped in a GUID before the site
        // lookup.
        GUID siteId = new GUID(localSettings.getSiteId());

        logger.log(Level.INFO, "resetReplicationSrartUsn>> processing local site:" + siteId + "...");

        SemSite localSite = manager.getSemSiteObject(siteId, transactionID);
        // A missing site or replication section returns without writing anything, and the caller
        // still commits the empty transaction.
        if (localSite == null)
            return;

        Replication replication = localSite.getReplication();
        if (replication == null)
            return;

        ReplicationPartnerArray partnerArray = replication.getReplicationPartnerArray();
        // A null partner array skips the loop but still reaches the update below, so the site is
        // rewritten unchanged.
        for (int i = 0; ((partnerArray != null) && (i < partnerArray.getReplicationPartnershipCount())); i++) {
            ReplicationPartnership partner = partnerArray.getReplicationPartnership(i);
            PartnerState partnerState = partner.getPartnerState();

            // This only changes the loaded object; nothing is saved until updateSemSiteObject runs
            // after the loop.
            partnerState.setLastUsn(0L);

            logger.log(Level.INFO, "resetReplicationSrartUsn>> local site:" + localSite.getName() + ", partner name:" + partner.getPartnerSiteName() + " Done!");
        }

        // The whole site object, including every reset partner state, is written back in
        // "Overwrite" mode within the caller's transaction.
        manager.updateSemSiteObject(localSite, transactionID, "Overwrite");
    }
}
