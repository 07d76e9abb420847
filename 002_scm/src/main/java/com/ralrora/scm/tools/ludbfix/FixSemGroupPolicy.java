/*
 * Offline repair that deletes client groups whose group policy object cannot be loaded, across
 * every domain. The constructor opens the database and one transaction; deleteBrokenSemGroups
 * loads each domain's group tree and hands its root group to deleteBrokenClientGroup, which
 * detaches broken groups from their parents while walking the tree depth first. A tree in which
 * anything was flagged is written back, and the transaction is committed only if some tree was
 * flagged. A detached group takes its whole subtree with it.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * FixSemGroupPolicy class -- Remove whole group from database if its
 * SemGroupPolicy cannot be found, be careful here.
 * It takes the Tomcat server home as its only parameter.
 */

public class FixSemGroupPolicy extends SepmTool {
    /**
     * Used for every read and write, always together with transactionId.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();

    private GUID transactionId = null;

    public FixSemGroupPolicy(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionId = manager.startTransaction();

            // Remove client groups whose group policy is missing
            if (deleteBrokenSemGroups()) {
                logger.log(Level.INFO, "Commit db transaction: " + "true");
                manager.commitTransaction(transactionId);
            }

            // set transaction id to null so that it doesn't have to be
            // rolled back.
            transactionId = null;

        } catch (Exception oEx) {
            // exitSystem ends the JVM from inside the catch block, so a caught failure does not go
            // on to the finally block.
            logger.log(Level.SEVERE, "Error occurred.", oEx);
            exitSystem(1);
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException ex) {
                    ex.printStackTrace();
                }
            }
        }

        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Returns true if any domain's tree was flagged and saved. A null result from the type query
     * means no domains, so nothing is written.
     */
    private boolean deleteBrokenSemGroups() throws Exception {
      TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, SemDomain.class.getSimpleName(), null);
        if(domains == null){
            logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
            return false;
        }
        
        boolean isRemoved = false;
        
        for(int i=0; i<domains.length; i++){
            SemDomain domain = (SemDomain) domains[i];
            
            logger.log(Level.INFO, "========================================================");
            logger.log(Level.INFO, "Check client groups for SEPM domain: [" +domain.getName() + "]");
            logger.log(Level.INFO, "========================================================");
            
            GUID domainId = new GUID(domain.getId());
            ObjReference groupTreeRef = domain.getObjReference();
            
            SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(
                    new GUID(groupTreeRef.getTargetId()), domainId, transactionId);
            
            // The walk starts at the tree's root group with a null parent, so the root itself is
            // never detached even if its policy is missing, but that case still flags the tree for
            // saving.
            SemClientGroup globalGroup = groupTree.getSemClientGroup();
            if(deleteBrokenClientGroup(null, globalGroup, domainId)){
                // Saved with the Merge mode inside the shared transaction; the commit waits until
                // every domain has been processed.
                manager.updateSemClientGroupTreeObject(groupTree, domainId, transactionId,
                        "Merge");
                isRemoved = true;
            }
        }
        
        return isRemoved;
    }
    
    /**
     * Returns true if this group or any group below it lacked its policy. A broken group is
     * removed from parentGroup's child list, and its own children are still checked afterwards.
     */
    private boolean deleteBrokenClientGroup(SemClientGroup parentGroup, SemClientGroup clientGroup, GUID domainId) throws Exception{
        boolean isRemoved = false;
        
        logger.log(Level.INFO, clientGroup.getName());
        
        ObjReference groupPolicyRef = clientGroup.getObjReference();
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(
                groupPolicyRef.getTargetId()), domainId, transactionId);
        if(groupPolicy == null){
            logger.log(Level.INFO, "*******Error: the <SemGroupPolicy> for group ["+ clientGroup.getName()+ "] has not been found.");
            if(parentGroup != null){
                parentGroup.removeSemClientGroup(clientGroup);
            }
            
            isRemoved = true;
        }
        
        // The child count is read on every pass because a broken child removes itself from this
        // list. Example: children [A, B, C] with B broken: at i = 1 B is removed, the count drops
        // from 3 to 2, i steps back to 0 and the next pass reads C at index 1.
        for(int i=0; i<clientGroup.getSemClientGroupCount(); i++){            
            SemClientGroup childGroup = clientGroup.getSemClientGroup(i);
            int childCount = clientGroup.getSemClientGroupCount();
            isRemoved |= deleteBrokenClientGroup(clientGroup, childGroup, domainId);
            // the child removed itself, so the next sibling now sits at index i
            if(clientGroup.getSemClientGroupCount() < childCount){
                i--;
            }
        }
        
        return isRemoved;        
    }

    /**
     * FixSemGroupPolicy Main method
     */
    public static void main(String[] args) {
        try {
            // Exactly one argument, the server home, is accepted; any other count prints usage and
            // exits with status 1.
            switch (args.length) {
            case 1:
                break;
            default:
                System.err.println("[" + args.length
                        + "] parameters received. Max 1 parameters are "
                        + "supported.");
                System.err.println("Supported parameters:");
                System.err
                        .println("1'st :[tomcat server home] >> compulsory");
                exitSystem(1);
            }
       // Logging is set up with the file name FixSemGroupPolicy.log before the constructor starts
       // its work.
       initLogger(args[0], "FixSemGroupPolicy.log");
    Thread.currentThread().setName("FixSemGroupPolicy");
            new FixSemGroupPolicy(args[0]);
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            exitSystem(1);
        }
    }

    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }
}
