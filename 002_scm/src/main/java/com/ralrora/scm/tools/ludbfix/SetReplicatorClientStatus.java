/*
 * Rewrites the ReplicatorClientStatus of replication records on the local site's servers. main
 * checks that four arguments are present and that both statuses lie in the accepted range, then
 * the constructor initializes the database and runs doFix. doFix starts one transaction per server
 * and loads that server's state object. Every record whose status equals the old status and whose
 * source site name equals the given remote site name is switched to the new status. A server's
 * transaction is committed only if at least one of its records changed.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.ReplicationState;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.Iterator;
import java.util.logging.Level;

/**
 * Run from the command line; the constructor performs the whole fix.
 */
public class SetReplicatorClientStatus extends SepmTool {
    public SetReplicatorClientStatus(String serverHome, int oldStatus,
            int newStatus, String remoteSiteName) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        initDb(serverHome);
        doFix(oldStatus, newStatus, remoteSiteName);
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * A null local site logs a severe message and returns without changing anything.
     */
    private void doFix(int oldStatus, int newStatus, String remoteSiteName) {
        logger.log(Level.INFO, "Input parameters: oldStatus[" + oldStatus
                + "] newStatus[" + newStatus + "] remoteSiteName["
                + remoteSiteName + "]");
        ConfigManager manager = null;
        GUID transactionID = null;
        try {
            manager = ConfigManager.getConfigManager();
            String localSiteID = manager.getSemLocalSettings().getSiteId();
            SemSite localSite = manager.getSemSiteObject(new GUID(localSiteID));
            if (null == localSite) {
                logger.severe("Invalid site! The tool cannot continue to run. Site ID: " + localSiteID);                
                return;
            }
            
            ServerArray serverArray = localSite.getServerArray();
            // A null or empty server array leaves the method with no changes and no log line.
            if (serverArray != null && serverArray.getSemServerCount() > 0) {
                logger.log(Level.INFO, "Start checking local site: " + localSite.getName());
                                 
                for (SemServer server : serverArray.getSemServer()) {
                    boolean changed = false;
                    // Each server gets its own transaction, so a commit for one server does not
                    // depend on later servers succeeding.
                    transactionID = manager.startTransaction();
                    String serverID = server.getId();
                    GUID guid = new GUID(serverID);
                    SemServerState state = manager.getSemServerStateObject(guid);
                    if (null != state) {
                        Iterator<ReplicationState> repStates = state.getReplicationState().iterator();
                        logger.log(Level.INFO, "Start updating the replication state for server: " + server.getName());
                        while (repStates.hasNext()) {                    
                            ReplicationState repState = repStates.next();                        
                            Integer repStatus = repState.getOptReplicatorClientStatus();                        
                            logger.log(Level.INFO, "Processing record with ReplicatorClientStatus: " + repStatus
                                    + " , ReplicatorClientSourceSiteName: "
                                    + repState
                                            .getOptReplicatorClientSourceSiteName());
                            // Records with a null status or null source site name never match; the
                            // site name comparison uses String.equals, so it is case-sensitive.
                            if (repStatus != null
                                && repStatus.intValue() == oldStatus
                                && (repState
                                    .getOptReplicatorClientSourceSiteName() != null)
                                && (repState
                                    .getOptReplicatorClientSourceSiteName()
                                    .equals(remoteSiteName))) {
                                logger.log(Level.INFO, "Change ReplicatorClientStatus from: " + repStatus.intValue()
                                        + " to: " + newStatus);                            
                                repState.setOptReplicatorClientStatus(newStatus);
                                // When the new status equals CANCELED, progress is also set to
                                // 100.
                                if (newStatus == ReplicationState.CANCELED.intValue()) {
                                    repState.setOptReplicatorClientProgress(100);
                                }
                                changed = true;                            
                                // The whole state object is written after each matching record, so
                                // two matches on one server write it twice before the single
                                // commit.
                                manager.updateSemServerStateObject(guid, state,
                                        transactionID);                            
                            }
                        }
                        if (changed) {
                            manager.commitTransaction(transactionID);
                            logger.log(Level.INFO, "Updated ReplicatorClientStatus successfully! Server GUID: " + guid);
                        } else {
                            logger.log(Level.INFO, "No change is needed for ReplicatorClientStatus! Server GUID: " + guid);
                        }
                    } else {
                        // A server without a state object is logged as a warning and skipped; the
                        // loop continues with the next server.
                        logger.log(Level.WARNING,
                                "The Server State object is Null, cannot continue to update the replication state for this server! Server GUID: " + guid);
                    }
                }
            }    
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            SepmTool.exitTool(-1);
        } finally {
            // transactionID holds the transaction of the last server started; a failure in
            // rollbackTransaction is only logged as a warning.
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: "
                            + ex.toString());
                }
            }
        }
    }
    public static void main(String[] args) {
        // Exactly four arguments are required; any other count prints the parameter list and exits
        // with status -1 before the logger is set up.
        switch (args.length) {
        case 4:
            break;
        default:
            System.err.println("[" + args.length
                    + "] parameters received. This tool needs 4 arguments.");
            System.err.println("Supported parameters:");
            System.err.println("1st :[Tomcat server home] >> compulsory");
            System.err.println("2nd :[Old Replication status] >> compulsory");
            System.err.println("3rd :[New Replication status] >> compulsory");
            System.err.println("4th :[Remote partner name] >> compulsory");
            System.exit(-1);
            break;
        }

        try {
            String serverHome = args[0];
            SepmTool.initLogger(serverHome, "SetReplicatorClientStatus.log");
            int oldStatus = 0;
            int newStatus = 0;
            String strOldStatus = args[1];
            // A non-numeric status throws NumberFormatException, which the catch below prints and
            // logs before calling exitTool(1).
            oldStatus = Integer.parseInt(strOldStatus);
            String strNewStatus = args[2];
            newStatus = Integer.parseInt(strNewStatus);
            // Both statuses must lie between IDLE and CANCELED inclusive; for example, a new
            // status one above CANCELED throws here before the database is touched.
            if (oldStatus < ReplicationState.IDLE.intValue()
                || oldStatus > ReplicationState.CANCELED.intValue()) {
                throw new Exception(
                        "Invlaid replicaiton old status! The status value range  is from 0 to 6.");
            }
            if (newStatus < ReplicationState.IDLE.intValue()
                || newStatus > ReplicationState.CANCELED.intValue()) {
                throw new Exception(
                        "Invlaid replicaiton new status! The status value range  is from 0 to 6.");
            }
            // The remote site name is passed on unchanged and must match the stored source site
            // name exactly.
            String remoteSiteName = args[3];            
            Thread.currentThread().setName("SetReplicatorClientStatus");        
            new SetReplicatorClientStatus(serverHome, oldStatus, newStatus, remoteSiteName);   
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            logger.severe(oE.getMessage());
            SepmTool.exitTool(1);
        }
    }
}
