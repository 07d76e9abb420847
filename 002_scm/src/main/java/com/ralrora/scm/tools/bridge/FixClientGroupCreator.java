/*
 * Rewrites client group creators that hold a system administrator's name so that they hold that
 * administrator's id instead. update opens one transaction. fix maps each administrator name to
 * its id, then walks every domain's client group tree through updateClientGroupCreator, which
 * recurses depth-first and reports whether any creator changed. Changed trees are written back
 * with Overwrite. The transaction is committed only when something changed and the mode is work;
 * otherwise the finally block rolls it back and the writes are discarded.
 */
package com.ralrora.scm.tools.bridge;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class FixClientGroupCreator extends SepmTool {

    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Shared by update and fix, and passed on every read and write; update clears it after commit
     * so the finally block knows not to roll back.
     */
    private GUID transactionId;

    public static void main(String[] args) {
        try {
            // Expects exactly two arguments: the server home, which is also passed to initLogger,
            // and the mode, where only work commits.
            if (args.length != 2) {
                System.err.println("Usage: FixClientGroupCreator [SEPM server home] [tool mode]");
                exitTool(1);
            }
            SepmTool.initLogger(args[0], "FixClientGroupCreator.log");
            Thread.currentThread().setName("FixClientGroupCreator");
            new FixClientGroupCreator().update(args[0], args[1]);
        } catch (Exception ex) {
            System.err.print("FixClientGroupCreator> main>> Error occurred. Exiting from the program. Exception message = " + ex.getMessage());
            ex.printStackTrace();
            exitTool(1);
        }
    }

    private void update(String serverHome, String mode) throws Exception {
        logger.log(Level.INFO, "SEPM Server Home: [" + serverHome + "]. Tool mode: " + mode);
        try {
            transactionId = manager.startTransaction();
            if (fix()) {
                // Any other mode, compared case-insensitively, is a dry run: the fixes are logged
                // and written inside the transaction, then rolled back in finally.
                if (mode.equalsIgnoreCase("work")) {
                    manager.commitTransaction(transactionId);
                    transactionId = null;
                    logger.log(Level.INFO, "The tool committed the change.");
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred: ", ex);
            throw ex;
        } finally {
            // Still non-null means no commit happened, whether because of a dry run, no change
            // found, or an exception.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");
    }

    private boolean fix() throws Exception {
        logger.log(Level.INFO, "Collect System administrator name-to-id info.");

        // collect sysadmins
        Map<String, String> sysAdminNametoId = new HashMap<String, String>();
        // If two administrators share a name, the later one's id wins in the map.
        SysAdministratorArray sysAdminArray = manager.getSysAdministratorArray(transactionId);
        for (SemAdministrator admin : sysAdminArray.getSemAdministrator()) {
            sysAdminNametoId.put(admin.getName(), admin.getId());
            logger.log(Level.INFO, "SysAdmin [id] [name]: [" + admin.getId() + "] [" + admin.getName() + "]");
        }

        boolean isFix = false;

        SemDomainArray domainArray = manager.getSemConfigRootObject(transactionId).getSemDomainArray();
        for (ObjReference ref : domainArray.getObjReference()) {
            SemDomain domain = manager.getSemDomainObject(new GUID(ref.getTargetId()), transactionId);
            logger.log(Level.INFO, "Check group tree in domain: [" + domain.getName() + "]");

            GUID treeRefId = new GUID(domain.getObjReference().getTargetId());
            GUID domainId = new GUID(domain.getId());
            SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(treeRefId, domainId, transactionId);
            // isFix accumulates across domains, so once one tree has changed, each later domain's
            // tree is also written back whether or not it changed.
            isFix |= updateClientGroupCreator(groupTree.getSemClientGroup(), sysAdminNametoId);
            if (isFix) {
                manager.updateSemClientGroupTreeObject(groupTree, domainId, transactionId, "Overwrite");
            }
        }

        return isFix;
    }

    // Replaces a creator stored as a sysadmin name with that sysadmin's id, recursively
    private boolean updateClientGroupCreator(SemClientGroup group, Map<String, String> sysAdminNametoId) {
        boolean isFix = false;

        // A creator is treated as needing repair when it equals some administrator's name; it is
        // then replaced by that name's id.
        if (sysAdminNametoId.containsKey(group.getCreator())) {
            logger.log(Level.INFO, "Found incorrect group: [" + GroupManager.getGroupFullPath(group) + "] -->Creator: [" + group.getCreator() + "]");
            group.setCreator(sysAdminNametoId.get(group.getCreator()));
            isFix = true;
        }

        // Children are visited even when the parent was fixed, and their results are OR-ed in, so
        // a change anywhere in the subtree is reported upward.
        for (SemClientGroup sub : group.getSemClientGroup()) {
            isFix |= updateClientGroupCreator(sub, sysAdminNametoId);
        }

        return isFix;

    }
}
