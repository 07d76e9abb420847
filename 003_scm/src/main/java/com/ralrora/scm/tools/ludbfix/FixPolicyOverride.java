/*
 * Command-line tool that removes references from location configs' applied policy lists when the
 * referenced objects no longer exist. main sets up logging and constructs the tool, and the
 * constructor opens the database, starts one transaction and runs the whole repair inside it.
 * removeBrokenPolicyOverrideReference walks each domain of the config root and then recurses
 * through its client group tree. For each group it resolves the agent policy and then each
 * location's config, where fixByLocationConfig drops references whose target lookup returns null
 * and writes the config back. The transaction is committed only when at least one reference was
 * removed, and rollbackTransaction runs in the finally block.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.HashSet;
import java.util.logging.Level;

/**
 * This is to fix broken reference in SemLocationConfig.
 */
public class FixPolicyOverride extends SepmTool {
    /**
     * Shared by all methods; every lookup and update passes transactionId, so they all act within
     * the same transaction.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();

    /**
     * Stays null if initDb or startTransaction throws, which is why the finally block checks it
     * before rolling back.
     */
    private GUID transactionId;

    /**
     * All work runs in the constructor. Exceptions are logged and not rethrown, so main returns
     * normally even when the repair failed.
     */
    public FixPolicyOverride(String sSimHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + sSimHome + "]");
        logger.log(Level.INFO, "Initialized the database....");

        try {
            initDb(sSimHome);

            transactionId = manager.startTransaction();

            // Nothing is committed when no broken reference was found or the config root is
            // missing.
            if (removeBrokenPolicyOverrideReference())
                manager.commitTransaction(transactionId);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
        } finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
            logger.log(Level.INFO, "Finished.");
        }
    }

    /**
     * Even if one location config has broken policy reference, return true, and commit the changes.
     *
     * @return true - commit the change;
     * @throws com.ralrora.scm.server.util.ServerException
     */
    boolean removeBrokenPolicyOverrideReference() throws ServerException {
        logger.log(Level.INFO, "Start to remove broken reference from  SemLocationConfig/AppliedPolicyArray...");
        logger.log(Level.INFO, "---------------");

        SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
        if (configRoot == null) {
            logger.log(Level.SEVERE, "SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
            return false;
        }

        SemDomainArray domainArray = configRoot.getSemDomainArray();
        int sum = 0;
        // Each domain reference is resolved by its target id; a missing domain is skipped with a
        // warning and adds nothing to the total.
        for (Object domainRef : domainArray.getObjReference()) {
            ObjReference objRef = (ObjReference) domainRef;
            GUID domainID = new GUID(objRef.getTargetId());
            SemDomain domain = manager.getSemDomainObject(domainID, transactionId);

            if (domain == null) {
                logger.log(Level.WARNING, "Domain is not Found. Skip!");
                continue;
            }

            ObjReference grpTreeObj = domain.getObjReference();
            // The group tree is fetched using the domain id, and its root group is where the
            // recursive walk starts.
            SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(
                    new GUID(grpTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
            int brokenCount = fixBrokenByGroupTree(scgt.getSemClientGroup(), domain);
            logger.log(Level.INFO, "Remove count for domain[" + domain.getId() + "]=" + brokenCount);
            sum += brokenCount;
        }
        logger.log(Level.INFO, "---------------");
        logger.log(Level.INFO, "Total remove count=" + sum);

        return sum > 0;
    }

    /**
     * Depth-first walk: counts the group's own removals, then adds the totals from every child
     * subtree.
     */
    private int fixBrokenByGroupTree(SemClientGroup semClientGroup, SemDomain domain) throws ServerException {
        int count = 0;

        count += fixBrokenByGroup(semClientGroup, domain);

        for (Object subGroupTree : semClientGroup.getSemClientGroup()) {
            count += fixBrokenByGroupTree((SemClientGroup) subGroupTree, domain);
        }
        return count;
    }

    private int fixBrokenByGroup(SemClientGroup semClientGroup, SemDomain domain) throws ServerException {
        int count = 0;

        GUID domainID = new GUID(domain.getId());
        // A group with no resolvable agent policy contributes zero; getAgentPolicyByGroup has
        // already logged the reason.
        SemAgentPolicy agentPolicy = getAgentPolicyByGroup(domainID, semClientGroup);
        if (agentPolicy == null) {
            return count;
        }

        LocationArray locations = agentPolicy.getAutoLocation().getLocationArray();
        if (locations == null) {
            logger.log(Level.SEVERE, "No Locations in SemAgentPolicy for group[" + agentPolicy.getId() + "].");
            return count;
        }

        // Each location points to a SemLocationConfig in the same domain; a missing config is
        // logged and skipped.
        for (Object locObj : locations.getLocation()) {
            Location loc = (Location) locObj;
            ObjReference locObjRef = loc.getObjReference();
            SemLocationConfig locConfig = manager
                    .getSemLocationConfigObject(new GUID(locObjRef.getTargetId()), domainID, transactionId);
            if (locConfig == null) {
                logger.log(Level.SEVERE, "No LocationConfig for Location[" + locObjRef.getTargetId() + "].");
                continue;
            }
            count += fixByLocationConfig(locConfig, domainID);
        }

        if (count > 0)
            logger.log(Level.INFO, "Remove count for group[" + semClientGroup.getId() + "]=" + count);

        return count;
    }

    private int fixByLocationConfig(SemLocationConfig config, GUID domainID) throws ServerException {
        int count = 0;

        AppliedPolicyArray apa = config.getOptAppliedPolicyArray();
        if (apa != null) {
            // Broken references are collected first and removed after the loop, so the reference
            // list isn't changed while it is being iterated.
            HashSet<ObjReference> brokenSet = new HashSet<ObjReference>();
            for (Object apaObjRef : apa.getObjReference()) {
                ObjReference ref = (ObjReference) apaObjRef;
                // A null result from this lookup is what marks a reference as broken.
                TopLevelObject targetObj = manager.getTopLevelObject(new GUID(ref.getTargetId()),
                        ref.getTargetType(), domainID, transactionId, false, false);
                if (targetObj == null) {
                    logger.log(Level.WARNING, "Broken reference found, ID=[" + ref.getTargetId()
                            + "], type=[" + ref.getTargetType() + "].Remove it.");
                    brokenSet.add(ref);
                }
            }
            int size = brokenSet.size();
            if (size > 0) {
                logger.log(Level.INFO, "\nRemove count for SemLocationConfig[" + config.getId() + "]=" + size);

                for (Object brokenObj : brokenSet) {
                    apa.removeObjReference((ObjReference) brokenObj);
                }
                // The edited array is set back and the config is written with Overwrite; only
                // configs with at least one removal get updated.
                config.setOptAppliedPolicyArray(apa);
                logger.log(Level.INFO, "Update SemLocationConfig[" + config.getId() + "] object.\n");
                manager.updateSemLocationConfigObject(config, domainID, transactionId, "Overwrite");
                // Example: three references, one of whose targets is gone, give a size of 1, one
                // removal and a count of 1.
                count += size;
            }
        }

        return count;
    }

    private SemAgentPolicy getAgentPolicyByGroup(GUID domainID, SemClientGroup group)
            throws ServerException {
        SemAgentPolicy semAgentPolicy = null;

        ObjReference grpRef = group.getObjReference();

        // The group's own reference points to its SemGroupPolicy, and that policy's SemAgentPolicy
        // reference is followed if present.
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(grpRef
                .getTargetId()), domainID, transactionId);
        if (groupPolicy != null) {
            ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
            if (objRef != null) {
                String apGUID = objRef.getTargetId();
                semAgentPolicy = manager.getSemAgentPolicyObject(new GUID(apGUID), domainID,
                        transactionId);
                if (null == semAgentPolicy) {
                    logger.log(Level.SEVERE, "No SemAgentPolicy for group[" + group.getId() + "].");
                }
            } else {
                // When there is no agent-policy reference, a USE_PARENT inheritance mode is not
                // logged, while any other mode is logged as an error. In both cases null is
                // returned.
                Inheritance inherit = groupPolicy.getInheritance();
                boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
                if (!isInherit) {
                    logger.log(Level.SEVERE, "No SemAgentPolicy's ObjReference for group[" + group.getId()
                            + "].");
                }
            }
        } else {
            logger.log(Level.SEVERE, "Group policy object was lost, id=" + grpRef.getTargetId());
        }
        return semAgentPolicy;
    }

    public static void main(String[] args) {
        try {
            // Exactly one argument, the server home, is accepted; any other count prints help and
            // exits with status 1.
            switch (args.length) {
                case 1:
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.exit(1);
            }
            // The logger is set up before construction because the constructor logs through it.
            initLogger(args[0], "FixPolicyOverride.log");
            Thread.currentThread().setName("FixPolicyOverride");
            new FixPolicyOverride(args[0]);
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }
}
