/*
 * Removes a site from the configuration tree in one transaction, given a server home and a site
 * id. fix walks every site reference in the config root's site array. For each non-suspended site,
 * it strips from its servers' states any replication state that names the given site as source or
 * listener, and it collects the references whose target matches the id. If any reference matches,
 * it drops those references from the array, marks the matching sites suspended rather than
 * deleting them, overwrites the root and commits. main checks for exactly two arguments, sets up
 * logging and runs fix.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ReplicationState;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Delete a duplicated site from the tree.
 */
public class DeleteDuplicatedSite extends SepmTool {

    private String serverHome;
    private String siteId;

    /**
     * Only stores the arguments; nothing is validated or opened until fix is called.
     */
    public DeleteDuplicatedSite(String serverHome, String siteId) {
        this.serverHome = serverHome;
        this.siteId = siteId;
    }

    /**
     * ServerException and MetadataException are logged here, not thrown; any other exception
     * leaves this method after the finally block has run, and reaches main.
     */
    public void fix() {
        ConfigManager manager = null;
        GUID transactionId = null;
        Connection con = null;
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // make sure the server home and the site id are not empty.
        if (StringUtilities.isEmpty(serverHome) || StringUtilities.isEmpty(siteId)) {
            logger.log(Level.INFO, "Invalid serverHome or site id! The tool cannot be executed!");
            return;
        }
        try {

            // (1) initial the environment.
            initDb(serverHome);
            logger.log(Level.INFO, "Initialized the database.");

            // (2) get the program picked config objects.
            manager = ConfigManager.getConfigManager();
            // The server-state, site and root updates below all pass this transaction id, so none
            // of them is stored unless the commit further down runs.
            transactionId = manager.startTransaction();
            con = MetadataManager.getMetadataManager().getConnection(transactionId);

            // (3) delete reference ID from the SemConfigRoot object 
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            // All site object references.
            List<ObjReference> allObjRefs = siteArray.getObjReference();
            Iterator<ObjReference> it = allObjRefs.iterator();
            // The references found by site id.
            List<ObjReference> deletedObjReferenceList = new ArrayList<ObjReference>();
            // Each reference is checked for a match and, separately, its site is scanned for
            // replication states, so the matching site itself is also cleaned unless it is
            // suspended.
            while (it.hasNext()) {
                ObjReference objRef = it.next();
                // Compared case-insensitively here, as are the replication site ids below.
                if (objRef.getTargetId().equalsIgnoreCase(siteId)) {
                    deletedObjReferenceList.add(objRef);
                }
                
                // (4) remove the site Id from the SemServerState's replication list on every site.
                SemSite semSite = manager.getSemSiteObject(new GUID(objRef.getTargetId()));
                // Sites that cannot be loaded or are already suspended are skipped; a null
                // suspended flag counts as not suspended.
                if (semSite == null || (semSite.getOptSuspended() != null && semSite.getOptSuspended().equals(true))) {
                    continue;
                }
                logger.log(Level.INFO, "Check the replication state status from site: " + semSite.getId());
                ServerArray serverArray = semSite.getServerArray();
                // A site with no servers has no server states to clean.
                if (serverArray == null || serverArray.getSemServerCount() <= 0) {
                    continue;
                }
                
                SemServer server = null;
                SemServerState state = null;
                ReplicationState repState = null;
                String sourceSiteId = null, listenerSiteId = null;
                // Each server is handled on its own, with a fresh list of replication states to
                // remove.
                for (int i = 0; i < serverArray.getSemServerCount(); i++) {

                    server = serverArray.getSemServer(i);
                    GUID guid = new GUID(server.getId());
                    
                    state = manager.getSemServerStateObject(guid, transactionId);
                    // Matches are collected first and removed after the iteration, since removing
                    // from the state while its iterator is open could break that iteration.
                    List<ReplicationState> replicationStateList = new ArrayList<ReplicationState>();

                    // A null state is allowed: the list then stays empty and no update is written
                    // for this server.
                    if (state != null) {
                        logger.log(Level.INFO, " >>>> SemServerState ID: " + state.getId() + " SemServer ID: " + server.getId());
                        Iterator<ReplicationState> repStates = state.getReplicationState().iterator();
                        while (repStates.hasNext()) {
                            repState = repStates.next();
                            sourceSiteId = repState.getOptReplicatorClientSourceSiteId();
                        
                            logger.log(Level.INFO, "Replication client source side id: " + sourceSiteId);
                            // Example: with siteId "ABC", a source id of "abc" matches, while an
                            // empty or null source id never does; the listener id below is tested
                            // the same way.
                            if (!StringUtilities.isEmpty(sourceSiteId) && sourceSiteId.equalsIgnoreCase(siteId)) {
                                logger.log(Level.INFO, "Found a replication state with side id(source): " + siteId + ",remove it!");
                                replicationStateList.add(repState);
                            }
                            
                            listenerSiteId = repState.getOptReplicatorListenerClientSiteId();
                            logger.log(Level.INFO, "Replication client listener side id: " + listenerSiteId);
                            if (!StringUtilities.isEmpty(listenerSiteId) && listenerSiteId.equalsIgnoreCase(siteId)) {
                                logger.log(Level.INFO, "Found a replication state with side id(listner): " + siteId + ", remove it!");
                                replicationStateList.add(repState);
                            }
                        }
                    }

                    if (replicationStateList.size() > 0) {
                        for (ReplicationState deletedRepState : replicationStateList) {
                            state.removeReplicationState(deletedRepState);
                        }
                        // The state is written back once per server, and only when at least one
                        // replication state was removed.
                        manager.updateSemServerStateObject(guid, state, transactionId);
                        logger.info("Update the SemServerStateObject Ojbect, owner ID: " + guid + ", state ID: " + state.getId());
                    }

                }
            }

            // When no reference matches, nothing is committed, so the replication-state updates
            // made above are discarded by the rollback in finally.
            if (deletedObjReferenceList.size() > 0) {
                for (ObjReference objRef : deletedObjReferenceList) {
                    siteArray.removeObjReference(objRef);
                    // (5) update the SemSite object to set "suspended = true"
                    // instead of deleting the config object from the database.
                    SemSite site = manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionId);
                    // The site is reread inside the transaction before it is changed; if it is
                    // missing, this is logged and its reference stays removed from the array.
                    if (site == null) {
                        logger.log(Level.SEVERE, "No SemSite was found by this ID: " + objRef.getTargetId());
                        continue;
                    }
                    logger.info("Update the SemSite Ojbect....");
                    site.setOptSuspended(true);
                    manager.updateSemSiteObject(site, transactionId, "Overwrite");
                }
                logger.info("Update the SemConfigRoot Ojbect....");
                // The root is overwritten once, after all matching references have been removed,
                // so the array change is saved in a single update.
                manager.updateSemConfigRootObject(configRoot, transactionId, "Overwrite");
                manager.commitTransaction(transactionId);
                logger.info("Update was done!");
            }

        } catch (ServerException | MetadataException exception) {
            logger.log(Level.SEVERE, "Error occurred.", exception);
        } finally {
            // If initDb or startTransaction failed, transactionId is still null and no rollback is
            // attempted.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }

            }
            // con is still null here if the failure came before the connection was obtained.
            DatabaseUtilities.closeConnection(con);
        }

        logger.log(Level.INFO, "Finished.");
    }

    public static void main(String[] args) {
        try {
            // Exactly two arguments are required, the server home and the site id; any other count
            // prints usage and exits with -1.
            switch (args.length) {
                case 2:
                    // proper arguments number
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. This tool needs 2 arguments.");
                    System.err.println("Supported parameters:");
                    System.err.println("1st :[Tomcat server home] >> compulsory");
                    System.err.println("2nd :[Site Id] >> compulsory");
                    SepmTool.exitTool(-1);
                    break;
            }

            initLogger(args[0], "DeleteDuplicatedSite.log");
            Thread.currentThread().setName("DeleteDuplicatedSite");
            DeleteDuplicatedSite tool = new DeleteDuplicatedSite(args[0], args[1]);
            tool.fix();
        } catch (Exception ex) {
            System.err.print("DeleteDuplicatedSite> main>> Error occurred. Exiting from the program. Exception message = " + ex.getMessage());
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

}
