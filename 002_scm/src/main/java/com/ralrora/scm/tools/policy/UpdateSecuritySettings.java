/*
 * Turns server certificate signature validation on or off in the agent policies of every domain's
 * client group tree, all inside one transaction. main accepts exactly three arguments and only
 * "enable" or "disable" as the third. doUpdate then starts the transaction and hands each domain's
 * root SemClientGroup to updateSemAgentPolicy. That method recurses into child groups first,
 * follows each group's SemGroupPolicy to a locally defined SemAgentPolicy, and merges the policy
 * only when its ServerCertificate flag differs from the requested value. The manager and
 * transactionId fields are shared across these calls, and changes are committed only in "work"
 * mode.
 */
package com.ralrora.scm.tools.policy;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

public class UpdateSecuritySettings extends SepmTool {

    /**
     * Shared with updateSemAgentPolicy; transactionId is set once per run in doUpdate and reused
     * by every lookup and merge in the recursion.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;

    public static void main(String[] args) {
        try {
            switch (args.length) {
            case 3:
                break;
            default:
                System.err
                .print("Usage: UpdateSecuritySettings [SEPM server home] [\"test\"/\"work\"] [\"enable\"/\"disable\"]");
                SepmTool.exitTool(1);
            }
            initLogger(args[0], "UpdateSecuritySettings.log");
            Thread.currentThread().setName("UpdateSecuritySettings");
            
            // The third argument must be "enable" or "disable", in any case.
            if (!"enable".equalsIgnoreCase(args[2]) && !"disable".equalsIgnoreCase(args[2])) {
                System.err
                .print("Usage: UpdateSecuritySettings [SEPM server home] [\"test\"/\"work\"] [\"enable\"/\"disable\"]");
                SepmTool.exitTool(1);
            }
            // Each run uses a new instance whose manager field is filled by
            // ConfigManager.getConfigManager at construction; initDb runs afterwards inside
            // doUpdate.
            new UpdateSecuritySettings().doUpdate(args);

        } catch (Exception ex) {
            System.err.print("UpdateSecuritySettings> main>> Error occurred. Exited from the program. Exception message = "
                    + ex.getMessage());
            ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }

    private void doUpdate(String[] args) throws Exception {

        logger.log(Level.INFO, "Started UpdateSecuritySettings tool, v1, for SEPM 14.0 above.");
        logger.log(Level.INFO, "SEPM Server Home:[" + args[0] + "]. Tool mode: " + args[1]);
        initDb(args[0]);
        logger.log(Level.INFO, "Initialized the database.");

        try {
            transactionId = manager.startTransaction();

            // A null result is fatal. Every returned domain is then processed in this one
            // transaction, so an error in a later domain also discards the changes made for
            // earlier domains.
            TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
            if (domains == null) {
                logger.log(Level.SEVERE, "SEPM didn't have <SemDomain> objects. Exit from here.");
                SepmTool.exitTool(1);
            }

            for (int i = 0; i < domains.length; i++) {
                SemDomain domain = (SemDomain) domains[i];
                GUID domainId = new GUID(domain.getId());
                logger.log(Level.INFO, "Domain: [" + domain.getName() + "]");

                // The target id of the domain's object reference names its SemClientGroupTree, and
                // the tree's root group starts the recursive walk.
                GUID refId = new GUID(domain.getObjReference().getTargetId());
                SemClientGroupTree clientGroupTree = manager.getSemClientGroupTreeObject(refId, domainId);
                if (clientGroupTree == null) {
                    logger.log(Level.SEVERE, "SEPM didn't have <SemClientGropTree> object. Exit from here.");
                    SepmTool.exitTool(1);
                }

                SemClientGroup semClientGroup = clientGroupTree.getSemClientGroup();
                if (semClientGroup == null) {
                    logger.log(Level.SEVERE, "SEPM didn't have <SemClientGropTree::SemClientGroup> object. Exit from here.");
                    SepmTool.exitTool(1);
                }

                updateSemAgentPolicy(semClientGroup, domainId, args[2]);
            }

            // Changes are only committed in "work" mode; otherwise they are rolled back below
            if ("work".equalsIgnoreCase(args[1])) {
                logger.log(Level.INFO, "Commit database transactions.");
                manager.commitTransaction(transactionId);
            }

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            throw ex;
        } finally {
            // In test mode this rollback is what discards the merged changes. A rollback failure
            // is only printed, so an exception already being thrown is not replaced.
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

    private void updateSemAgentPolicy(SemClientGroup semClientGroup, GUID domainId, String secureComm) throws Exception {
        // Post-order walk: all descendants are handled before this group, and each receives the
        // same argument string.
        if (semClientGroup.getSemClientGroupCount() > 0) {
            for (int i = 0; i < semClientGroup.getSemClientGroupCount(); i++) {
                updateSemAgentPolicy(semClientGroup.getSemClientGroup(i), domainId, secureComm);
            }
        }
        
        // Computed for each group from the argument main already validated: "Enable" gives true
        // and "disable" gives false.
        boolean enableSecureComm = secureComm.equalsIgnoreCase("enable");  
        if (semClientGroup.getObjReference() != null) {
            SemGroupPolicy groupPolicy = null;
            GUID refId = new GUID(semClientGroup.getObjReference().getTargetId());
            groupPolicy = manager.getSemGroupPolicyObject(refId, domainId, transactionId);
            // A missing group policy or inheritance, like a missing group reference below, is
            // reported as a broken link and ends the tool.
            if (groupPolicy != null && groupPolicy.getInheritance() != null) {
                // Groups that do not use a local policy, or that lack a SemAgentPolicy reference,
                // are passed over without a log entry.
                if ("USE_LOCAL".equalsIgnoreCase(groupPolicy.getInheritance().getModeValue())
                        && groupPolicy.getObjReferenceByType("SemAgentPolicy") != null) {
                    GUID refAgentPolicy = new GUID(groupPolicy.getObjReferenceByType("SemAgentPolicy").getTargetId());
                    SemAgentPolicy semAgentPolicy = manager.getSemAgentPolicyObject(refAgentPolicy, domainId, transactionId);
                    if (semAgentPolicy != null) {
                        ServerCertificate cert = semAgentPolicy.getOptServerCertificate();
                        // The policy is written only on a change. A stored true with "disable"
                        // gives false, which differs, so it is set and merged; a stored false with
                        // "disable" is left alone and not merged. A policy with no
                        // ServerCertificate is skipped.
                        if ((cert != null) 
                            && (!cert.getOptEnableSignatureValidation().equals(enableSecureComm))) {
                            // Apply the requested signature validation setting
                            cert.setOptEnableSignatureValidation(enableSecureComm);
                            // Merged under the shared transaction and the domain id, so the change
                            // persists only if doUpdate commits.
                            manager.updateTopLevelObject(semAgentPolicy, domainId, transactionId, "Merge");
                        }
                    }
                }
            } else {
                logger.log(Level.SEVERE, "Broken link detected on <SemGroupPolicy> object. Please run PolicyAndClientGroupTool to fix the broken link first.");
                SepmTool.exitTool(1);
            }
        } else {
            logger.log(Level.SEVERE, "Broken link detected on <SemClientGroup> object. Please run PolicyAndClientGroupTool to fix the broken link first.");
            SepmTool.exitTool(1);
        }
    }

}
