/*
 * Offline repair that walks every client group of every domain listed under the config root and
 * strips applied-policy references in location configs whose target object no longer exists. The
 * constructor opens the database and one transaction, then removeBrokenPolicyOverrideReference
 * drives the walk: domain, group tree recursion, the group's agent policy, its auto-location list,
 * each location's config, and finally fixByLocationConfig, which edits and saves the config. Every
 * lookup and update shares the transactionId field, so it must be set before the walk starts. The
 * transaction is committed only when at least one reference was removed.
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
import java.util.Iterator;
import java.util.logging.Level;

/**
 * FixPolicyOverride class -- Remove broken policy override reference here.<br>
 * A SEPM server standalone Java program which is run as an offline JVM
 * process. It takes the Tomcat server home as its only parameter.
 */

public class FixPolicyOverride extends SepmTool {
    /**
     * Shared config manager used for every read and write; each call passes transactionId so all
     * of them land in the same transaction.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();

    /**
     * Set by the constructor before any lookup; the helper methods read it instead of taking it as
     * a parameter, so they must only run after startTransaction has returned.
     */
    private GUID transactionId;

    /**
     * Does the whole job in the constructor: a false result (nothing removed, or no config root)
     * skips the commit, and the finally block then requests a rollback whenever a transaction id
     * was obtained, after a commit as well.
     */
    public FixPolicyOverride(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        logger.log(Level.INFO, "Initialized the database....");
        try {
            initDb(serverHome);
            transactionId = manager.startTransaction();
            boolean isFixed = removeBrokenPolicyOverrideReference();
            if (isFixed)
                manager.commitTransaction(transactionId);
        } catch (Exception e) {
            // A failure anywhere in the walk is logged and ends the run; the return still passes
            // through the finally block, so the rollback request and the Finished message happen
            // on this path too.
            logger.log(Level.SEVERE, "Error occurred.", e);
            return;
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
     * Returns true only when the total removed across all domains is above zero, which the
     * constructor uses to decide on the commit. Example: domains removing 0, 2 and 1 references
     * give sum 3 and true; all zero gives false.
     */
    boolean removeBrokenPolicyOverrideReference() throws ServerException {
        logger.log(Level.INFO,
                "Start to remove broken reference from  SemLocationConfig/AppliedPolicyArray...");
        logger.log(Level.INFO, "---------------");
        SemConfigRoot configRoot = manager
                .getSemConfigRootObject(transactionId);
        // Without the root there is no domain list to walk, so the method stops before touching
        // anything.
        if (configRoot == null) {
            logger.log(Level.SEVERE,
                    "SemConfigRoot object missed. Suggest reconfig or reinstall SEPM before apply this tool.");
            return false;
        }
        SemDomainArray domainArray = configRoot.getSemDomainArray();
        int sum = 0;
        for (Iterator it = domainArray.getObjReference().iterator(); it
                .hasNext();) {
            ObjReference objRef = (ObjReference) it.next();
            // Each entry is only a reference; the domain object itself is loaded by its target id,
            // and a dangling entry is skipped instead of failing the run.
            GUID domainID = new GUID(objRef.getTargetId());
            SemDomain domain = manager
                    .getSemDomainObject(domainID, transactionId);
            if (domain == null) {
                logger.log(Level.WARNING, "Domain is not Found. Skip!");
                continue;
            }
            ObjReference grpTreeObj = domain.getObjReference();
            // The domain's own ObjReference points at its client group tree, which is loaded in
            // the domain's scope; the walk starts from the tree's root group.
            SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(
                    new GUID(grpTreeObj.getTargetId()), new GUID(domain
                            .getId()), transactionId);
            int brokenCount = fixBrokenByGroupTree(scgt.getSemClientGroup(),
                    domain);
            logger.log(Level.INFO, "Remove count for domain[" + domain.getId()
                    + "]=" + brokenCount);
            sum += brokenCount;
        }
        logger.log(Level.INFO, "---------------");
        logger.log(Level.INFO, "Total remove count=" + sum);
        return sum > 0;
    }

    /**
     * Pre-order walk: the group itself is fixed first, then each child subtree in list order, and
     * the per-group counts are added up. A root with two leaf children gives three
     * fixBrokenByGroup calls.
     */
    private int fixBrokenByGroupTree(SemClientGroup semClientGroup,
            SemDomain domain) throws ServerException {
        int count = 0;
        count += fixBrokenByGroup(semClientGroup, domain);
        for (Iterator it = semClientGroup.getSemClientGroup().iterator(); it
                .hasNext();) {
            SemClientGroup subGroupTree = (SemClientGroup) it.next();
            count += fixBrokenByGroupTree(subGroupTree, domain);
        }
        return count;
    }

    /**
     * Counts broken references removed for one group. A group without its own agent policy
     * (inheriting, or with a lost policy) gets null from getAgentPolicyByGroup and counts 0, so
     * settings are repaired only at the group that owns the policy.
     */
    private int fixBrokenByGroup(SemClientGroup semClientGroup, SemDomain domain)
            throws ServerException {
        int count = 0;
        GUID domainID = new GUID(domain.getId());
        SemAgentPolicy agentPolicy = getAgentPolicyByGroup(domainID,
                semClientGroup);
        if (agentPolicy == null)
            return count;
        // An auto-location with no location array leaves nothing to inspect; it is reported as an
        // error and the group contributes 0.
        LocationArray locations = agentPolicy.getAutoLocation()
                .getLocationArray();
        if (locations == null) {
            logger.log(Level.SEVERE,
                    "No Locations in SemAgentPolicy for group[" + agentPolicy
                            .getId() + "].");
            return count;
        }
        for (Iterator it = locations.getLocation().iterator(); it.hasNext();) {
            Location loc = (Location) it.next();
            ObjReference objRef = loc.getObjReference();
            // Each Location holds a reference to its SemLocationConfig; a missing config is logged
            // and skipped so the remaining locations are still checked.
            SemLocationConfig config = manager.getSemLocationConfigObject(
                    new GUID(objRef.getTargetId()), domainID, transactionId);
            if (config == null) {
                logger.log(Level.SEVERE, "No LocationConfig for Location["
                        + objRef.getTargetId() + "].");
                continue;
            }
            count += fixByLocationConfig(config, domainID);
        }
        if (count > 0)
            logger.log(Level.INFO, "Remove count for group["
                    + semClientGroup.getId() + "]=" + count);
        return count;
    }

    /**
     * Returns how many applied-policy references were dropped from this config, and saves the
     * config only when that number is above zero, so unchanged configs are never written.
     */
    private int fixByLocationConfig(SemLocationConfig config, GUID domainID)
            throws ServerException {
        int count = 0;
        AppliedPolicyArray apa = config.getOptAppliedPolicyArray();
        if (apa != null) {
            // Broken references are gathered first and removed after the scan, so the list being
            // iterated is not changed during iteration.
            HashSet<ObjReference> brokenSet = new HashSet<ObjReference>();
            for (Iterator it = apa.getObjReference().iterator(); it.hasNext();) {
                ObjReference ref = (ObjReference) it.next();
                // A reference counts as broken when no top-level object with its target id and
                // type is found in this domain.
                TopLevelObject targetObj = manager.getTopLevelObject(new GUID(
                        ref.getTargetId()), ref.getTargetType(), domainID,
                        transactionId, false, false);
                if (targetObj == null) {
                    logger.log(Level.WARNING,
                            "Broken reference found, ID=[" + ref.getTargetId()
                                    + "], type=[" + ref.getTargetType()
                                    + "].Remove it.");
                    brokenSet.add(ref);
                }
            }
            // Example: an array of four references whose targets are missing for two gives a set
            // of size 2, two removals, one update call and a return of 2.
            int size = brokenSet.size();
            if (size > 0) {
                logger.log(Level.INFO, "\nRemove count for SemLocationConfig["
                        + config.getId() + "]=" + size);
                for (Iterator it = brokenSet.iterator(); it.hasNext();) {
                    apa.removeObjReference((ObjReference) it.next());
                }
                config.setOptAppliedPolicyArray(apa);
                logger.log(Level.INFO, "Update SemLocationConfig["
                        + config.getId() + "] object.\n");
                // Saved with the Overwrite mode inside the shared transaction, which the
                // constructor commits only if the overall count is above zero.
                manager.updateSemLocationConfigObject(config, domainID,
                        transactionId, "Overwrite");
                count += size;
            }
        }
        return count;
    }

    /**
     * Resolves group to SemGroupPolicy to the referenced SemAgentPolicy. Returns null when the
     * group policy is missing, when it has no SemAgentPolicy reference, or when that reference's
     * target cannot be loaded; only the inheriting case (mode USE_PARENT) is left without an error
     * log.
     */
    private SemAgentPolicy getAgentPolicyByGroup(GUID domainID,
            SemClientGroup group) throws ServerException {
        SemAgentPolicy semAgentPolicy = null;
        ObjReference grpRef = group.getObjReference();
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(
                grpRef.getTargetId()), domainID, transactionId);
        if (groupPolicy != null) {
            ObjReference objRef = groupPolicy
                    .getObjReferenceByType("SemAgentPolicy");
            if (objRef != null) {
                String apGUID = objRef.getTargetId();
                semAgentPolicy = manager.getSemAgentPolicyObject(new GUID(
                        apGUID), domainID, transactionId);
                if (semAgentPolicy == null) {
                    logger.log(Level.SEVERE,
                            "No SemAgentPolicy for group[" + group.getId()
                                    + "].");
                }
            } else {
                // With no agent policy reference, a group whose inheritance mode is USE_PARENT
                // relies on its parent, so only other modes are reported.
                Inheritance inherit = groupPolicy.getInheritance();
                boolean isInherit = inherit.getMode().equals(
                        Inheritance.USE_PARENT);
                if (!isInherit) {
                    logger.log(Level.SEVERE,
                            "No SemAgentPolicy's ObjReference for group["
                                    + group.getId() + "].");
                }
            }
        } else {
            logger.log(Level.SEVERE, "Group policy object was lost, id="
                    + grpRef.getTargetId());
        }
        return semAgentPolicy;
    }

    /**
     * FixPolicyOverride Main method
     */
    public static void main(String[] args) {
        // Exactly one argument, the server home, is accepted; any other count prints usage and
        // exits with status 1 before args[0] is read.
        try {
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
                System.exit(1);
            }
            // The logger is set up from the server home, with FixPolicyOverride.log as the file
            // name, before the constructor runs, so database setup and the walk are logged.
            initLogger(args[0], "FixPolicyOverride.log");
            Thread.currentThread().setName("FixPolicyOverride");
            new FixPolicyOverride(args[0]);
        } catch (Exception oE) {
            // Failures outside the constructor, such as logger setup, end the process with status
            // 1; the constructor handles its own errors.
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }
}
