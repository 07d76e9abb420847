package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.P2P;
import com.ralrora.scm.common.configobject.schema.P2PExceptionList;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * A tool to delete broken host group links in SEPM server
 */
public class DeleteBrokenHostGroupTool extends SepmTool {
    /**
     * The same manager instance serves every lookup and update below, so all reads and writes
     * share one transaction id.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;
    private TopLevelObject[] domains;

    /**
     * Constructor
     * @param serverHome The SEPM server home path.
     */
    public DeleteBrokenHostGroupTool(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        initDb(serverHome); // initialize the tool
        logger.log(Level.INFO, "Initialized the database.");

        // delete broken host group links from SEPM.
        boolean failed = false;
        try {
            // start a db transaction
            transactionId = manager.startTransaction();

            // delete the broken host groups
            if (deleteBrokenHostGroup()) {
                logger.log(Level.INFO, "Commit db transaction: true");
                manager.commitTransaction(transactionId);
            }

            // Clearing the id marks the transaction as finished, so the finally block rolls back
            // only when an exception or a false result left it open. When nothing was removed the
            // transaction is never committed and gets rolled back.
            transactionId = null;
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            // The process exits after the finally block, so an open transaction is rolled back
            // before the process stops.
            failed = true;
        }
        finally {
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                }
                catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (failed)
            System.exit(1);
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Delete broken host group links from SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     * @throws Exception when error occurs.
     */
    private boolean deleteBrokenHostGroup() throws Exception {
        // get all the domain objects
        domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);

        // Only a null result stops the run. An empty array passes through and the loops below
        // simply do nothing.
        if (domains == null) {
            logger.log(Level.INFO, "Can't find <SemDomain> objects. Return from here.");
            return false;
        }

        // get all host group object ids
        List<String> hostGroupIds = getHostGroupObjectIds();

        // remove broken host group links from domains
        boolean isRemoved = removeBrokenHostGroupFromDomains(hostGroupIds);

        // remove broken host group links from firewall policies
        isRemoved |= removeBrokenHostGroupFromFirewallPolicies(hostGroupIds);

        // remove broken host group links from ids policies
        isRemoved |= removeBrokenHostGroupFromIdsPolicies(hostGroupIds);

        // Each step joins in with |= instead of ||, so every step runs even after an earlier one
        // has found a broken link.
        return isRemoved;
    }

    /**
     * Get all the host group objects in SEPM.
     * @return A list of Host Group Object ids.
     * @throws Exception when error occurs.
     */
    private List<String> getHostGroupObjectIds() throws Exception {
        logger.log(Level.INFO, "========================================================");
        logger.log(Level.INFO, "Get all the host group objects in SEPM. --- begin");
        logger.log(Level.INFO, "========================================================");

        // get all host group objects
        TopLevelObject[] hostGroups = manager.getTopLevelObjectsByType(transactionId,
                "FwNetworkHostGroup", null);

        // Any reference whose target id is missing from this list counts as broken. An empty list
        // would make every reference look broken, which is why each removal step returns early on
        // size zero.
        List<String> ids = new ArrayList<String>();
        if (hostGroups == null) {
            logger.log(Level.INFO, "No HostGroupObject! return.");
            return ids;
        }

        logger.log(Level.INFO, "HostGroupObject count:" + hostGroups.length);

        for (int i = 0; i < hostGroups.length; i++) {
            logger.log(
                    Level.INFO,"HostGroupObject(name, id)["+ i +"]:" +
                    ((NamedObject) hostGroups[i]).getName() + " -- " +
                    hostGroups[i].getId());
            // contains() on an ArrayList is a linear scan, so each reference check costs time
            // proportional to the number of host groups.
            ids.add(hostGroups[i].getId());
        }

        logger.log(Level.INFO, "========================================================");
        logger.log(Level.INFO, "Get all the host group objects in SEPM. --- end");
        logger.log(Level.INFO, "========================================================");

        return ids;
    }

    /**
     * Remove those broken host group links from the domains.
     * @param hostGroupIds A list of host group object ids in SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     * @throws Exception when error occurs.
     */
    private boolean removeBrokenHostGroupFromDomains(List<String> hostGroupIds)
    throws Exception {
        // With no host groups known, every reference would look broken. This guard stops the step
        // from stripping all of them.
        if (hostGroupIds.size() == 0)
            return false;

        logger.log(Level.INFO, "");
        logger.log(Level.INFO, "========================================================");
        logger.log(Level.INFO, "Remove broken host group links from domains. --- begin");
        logger.log(Level.INFO, "========================================================");

        // dig into every domain
        boolean isRemoved = false; // tell if any broken link is removed
        // The domains array was loaded once in deleteBrokenHostGroup, so this method must not run
        // before that.
        for (int i = 0; i < domains.length; i++) {
            boolean isRemoved1 = false;

            // get domain object
            SemDomain domain = (SemDomain) domains[i];

            logger.log(Level.INFO, "------------- domain ["  + domain.getName() + "] -------------");

            // get host group pool from domain
            FwNetworkHostGroupPool hostGroupPool =
                domain.getObjectPool().getOptFwNetworkHostGroupPool();

            if (hostGroupPool != null) {
                // remove broken host group links
                for (int j = hostGroupPool.getObjReferenceCount() - 1; j >= 0; j--) {
                    ObjReference ref = hostGroupPool.getObjReference(j);

                    // A null slot is skipped rather than removed.
                    if (ref == null)
                        continue;

                    if (!hostGroupIds.contains(ref.getTargetId())) {
                        // broken host group link found and re-write domain
                        logger.log(Level.INFO, "Removed host group [" + ref.getTargetId() + "] from domain [" + domain.getName() + "]");
                        logger.log(Level.INFO, "Host group pool in the domain -- before: ");
                        logger.log(Level.INFO, hostGroupPool.getString());

                        hostGroupPool.removeObjReference(ref);

                        logger.log(Level.INFO, "Host group pool in the domain -- after: ");
                        logger.log(Level.INFO, hostGroupPool.getString());

                        isRemoved1 = true;
                    }
                }

                // The domain is written back only when something was removed, so untouched domains
                // cause no update.
                if (isRemoved1) {
                    // re-write domain
                    manager.updateSemDomainObject(domain, new GUID(domain.getId()),
                            transactionId, "Merge");
                }
            }

            logger.log(Level.INFO, "");
            isRemoved |= isRemoved1;
        }

        logger.log(Level.INFO, "Return: " + isRemoved);
        logger.log(Level.INFO, "========================================================");
        logger.log(Level.INFO, "Remove broken host group links from domains. --- end");
        logger.log(Level.INFO, "========================================================");

        return isRemoved;
    }

    /**
     * Remove those broken host group links from the firewall policies.
     * @param hostGroupIds A list of host group object ids in SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     * @throws Exception when error occurs.
     */
    private boolean removeBrokenHostGroupFromFirewallPolicies(
            List<String> hostGroupIds) throws Exception {
        // With no host groups known, every reference would look broken, so this step is skipped.
        if (hostGroupIds.size() == 0)
            return false;

        logger.log(Level.INFO, "");
        logger.log(Level.INFO, "================================================================");
        logger.log(Level.INFO, "Remove broken host group links from firewall policies. --- begin");
        logger.log(Level.INFO, "================================================================");

        boolean isRemoved = false;
        for (int i = 0; i < domains.length; i++) {
            // get domain object
            SemDomain domain = (SemDomain) domains[i];

            // get firewall pool from the domain
            FwFirewallPolicyPool fwPool =
                domain.getObjectPool().getOptFwFirewallPolicyPool();

            if (fwPool != null) {
                for (int j = 0; j < fwPool.getObjReferenceCount(); j++) {
                    // get firewall policy by its id reference
                    FwFirewallPolicy policy =
                        manager.getFwFirewallPolicyObject(
                                new GUID(fwPool.getObjReference(j).getTargetId()),
                                new GUID(domain.getId()), transactionId);

                    // A null policy returned by the lookup would throw here, before the null check
                    // inside removeBrokenHostGroupFromFirewallPolicy is reached.
                    logger.log(Level.INFO, "------------- firewall [" + policy.getName() + "] of domain [" + domain.getName() + "] -------------");

                    // remove broken host group links from the firewall policy
                    isRemoved |= removeBrokenHostGroupFromFirewallPolicy(
                            policy, domain.getId(), hostGroupIds);

                    logger.log(Level.INFO, "");
                }
            }
        }

        logger.log(Level.INFO, "Return: " + isRemoved);
        logger.log(Level.INFO, "================================================================");
        logger.log(Level.INFO, "Remove broken host group links from firewall policies. --- end");
        logger.log(Level.INFO, "================================================================");

        return isRemoved;
    }

    /**
     * Remove those broken host group links from the firewall policy.
     * @param policy A FwFirewallPolicy object.
     * @param domainId A domain id in SEPM.
     * @param hostGroupIds A list of host group object ids in SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     * @throws Exception when error occurs.
     */
    private boolean removeBrokenHostGroupFromFirewallPolicy(
            FwFirewallPolicy policy, String domainId, List<String> hostGroupIds)
    throws Exception {
        // A missing policy counts as nothing removed.
        if (policy == null)
            return false;

        boolean isRemoved = false;

        // dig into FirewallRuleSystem
        FirewallRuleSystem ruleSystem = policy.getOptFirewallRuleSystem();
        if (ruleSystem != null) {
            // get EnforcedFirewallRuleArray
            EnforcedFirewallRuleArray eRuleArray =
                ruleSystem.getOptEnforcedFirewallRuleArray();
            if (eRuleArray != null) {
                for (int k = 0; k < eRuleArray.getFirewallRuleCount(); k++) {
                    // Enforced and baseline rule arrays are both scanned. Changes stay in memory
                    // until the single update at the end of this method.
                    isRemoved |= removeBrokenHostGroupFromFwRule(
                            eRuleArray.getFirewallRule(k), hostGroupIds);
                }
            }

            // get BaselineFirewallRuleArray
            BaselineFirewallRuleArray bRuleArray =
                ruleSystem.getOptBaselineFirewallRuleArray();
            if (bRuleArray != null) {
                for (int k = 0; k < bRuleArray.getFirewallRuleCount(); k++) {
                    isRemoved |= removeBrokenHostGroupFromFwRule(
                            bRuleArray.getFirewallRule(k), hostGroupIds);
                }
            }
        }

        // get FwUnregulatedHosts from SecuritySetting
        isRemoved |= removeBrokenHostGroupFromFwUnregulatedHosts(
                policy.getSecuritySetting().getOptFwUnregulatedHosts(),
                hostGroupIds);

        // get P2PExceptionList
        P2P p2p = policy.getSecuritySetting().getOptP2P();
        if (p2p != null) {
            P2PExceptionList eList = p2p.getOptP2PExceptionList();
            if (eList != null) {
                // get FwUnregulatedHosts from P2PExceptionList
                isRemoved |= removeBrokenHostGroupFromFwUnregulatedHosts(
                        eList.getOptFwUnregulatedHosts(), hostGroupIds);
            }
        }

        // A policy is written back once, after every rule list and host list in it has been
        // cleaned, and only if some reference was removed.
        if (isRemoved) {
            // update firewall policy
            manager.updateFwFirewallPolicyObject(policy,
                    new GUID(domainId), transactionId, "Merge");
        }

        return isRemoved;
    }

    /**
     * Remove those broken host group links from FirewallRule.
     * @param rule FirewallRule object.
     * @param hostGroupIds A list of host group object ids in SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     * @throws Exception when error occurs.
     */
    private boolean removeBrokenHostGroupFromFwRule(
            FirewallRule rule, List<String> hostGroupIds) throws Exception {
        boolean isRemoved = false;

        if (rule != null) {
            FwHostTrigger hostTrigger =
                rule.getTriggerCondition().getOptFwHostTrigger();
            if (hostTrigger != null) {
                // LocalHostTrigger
                LocalHostTrigger localTrigger =
                    hostTrigger.getOptLocalHostTrigger();
                if (localTrigger != null) {
                    // Each of the four trigger kinds is checked on its own, so a single rule can
                    // lose references from several triggers.
                    isRemoved |= removeBrokenHostGroup(localTrigger,
                            localTrigger.getObjReference(), hostGroupIds);
                }

                // RemoteHostTrigger
                RemoteHostTrigger remoteTrigger =
                    hostTrigger.getOptRemoteHostTrigger();
                if (remoteTrigger != null) {
                    isRemoved |= removeBrokenHostGroup(remoteTrigger,
                            remoteTrigger.getObjReference(), hostGroupIds);
                }

                // SourceHostTrigger
                SourceHostTrigger sourceTrigger =
                    hostTrigger.getOptSourceHostTrigger();
                if (sourceTrigger != null) {
                    isRemoved |= removeBrokenHostGroup(sourceTrigger,
                            sourceTrigger.getObjReference(), hostGroupIds);
                }

                // DestinationHostTrigger
                DestinationHostTrigger destTrigger =
                    hostTrigger.getOptDestinationHostTrigger();
                if (destTrigger != null) {
                    isRemoved |= removeBrokenHostGroup(destTrigger,
                            destTrigger.getObjReference(), hostGroupIds);
                }
            }
        }

        return isRemoved;
    }

    /**
     * Remove broken host group links from Unregulated Host group.
     * @param uHosts FwUnregulatedHosts object.
     * @param hostGroupIds A list of host group object ids in SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     * @throws Exception when error occurs.
     */
    private boolean removeBrokenHostGroupFromFwUnregulatedHosts(
            FwUnregulatedHosts uHosts, List<String> hostGroupIds)
    throws Exception {
        if (uHosts != null) {
            return removeBrokenHostGroup(uHosts,
                    uHosts.getObjReference(), hostGroupIds);
        }

        return false;
    }

    /**
     * Remove those broken host group links from IDS policies.
     * @param hostGroupIds A list of host group object ids in SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     * @throws Exception when error occurs.
     */
    private boolean removeBrokenHostGroupFromIdsPolicies(
            List<String> hostGroupIds) throws Exception {
        // With no host groups known, every reference would look broken, so this step is skipped.
        if (hostGroupIds.size() == 0)
            return false;

        logger.log(Level.INFO, "");
        logger.log(Level.INFO, "===========================================================");
        logger.log(Level.INFO, "Remove broken host group links from ids policies. --- begin");
        logger.log(Level.INFO, "===========================================================");

        boolean isRemoved = false;

        // for every domain
        for (int i = 0; i < domains.length; i++) {
            // get domain object
            SemDomain domain = (SemDomain) domains[i];

            // get ids pool from domain
            FwIdsLibraryPool idsPool =
                domain.getObjectPool().getOptFwIdsLibraryPool();
            if (idsPool != null) {
                // for every ids policy
                for (int j = 0; j < idsPool.getObjReferenceCount(); j++) {
                    // get ids object reference
                    ObjReference ref = idsPool.getObjReference(j);

                    // remove broken host group links from this ids policy.
                    if (ref.getTargetType().equals("IdsPolicy")) {
                        IdsPolicy policy = manager.getIdsPolicyObject(
                                new GUID(ref.getTargetId()),
                                new GUID(domain.getId()), transactionId);

                        logger.log(Level.INFO, "------------- ids [" + policy.getName() + "] of domain [" + domain.getName() + "] -------------");
                        isRemoved |=
                            removeBrokenHostGroupFromIdsPolicy(policy,
                                    domain.getId(), hostGroupIds);

                        logger.log(Level.INFO, "");
                    }
                }
            }
        }

        logger.log(Level.INFO, "Return: " + isRemoved);
        logger.log(Level.INFO, "===========================================================");
        logger.log(Level.INFO, "Remove broken host group links from ids policies. --- end");
        logger.log(Level.INFO, "===========================================================");

        return isRemoved;
    }

    /**
     * Remove those broken host group links from this IDS policy.
     * @param policy IdsPolicy object.
     * @param domainId Domain id in SEPM.
     * @param hostGroupIds A list of host group object ids in SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     * @throws Exception when error occurs.
     */
    private boolean removeBrokenHostGroupFromIdsPolicy(
            IdsPolicy policy, String domainId, List<String> hostGroupIds)
    throws Exception {
        // A missing policy counts as nothing removed.
        if (policy == null)
            return false;

        // remove broken host group links
        boolean isRemoved = removeBrokenHostGroupFromFwUnregulatedHosts(
                policy.getOptFwUnregulatedHosts(), hostGroupIds);

        if (isRemoved) {
            // re-write ids policy
            manager.updateIdsPolicyObject(policy,
                    new GUID(domainId), transactionId, "Merge");
        }

        return isRemoved;
    }

    /**
     * Investigate each ObjReference and remove the link whose ID is NOT
     * a host group object ID. (brute-force method to find broken host group link).
     * @param parent The ConfigObject that has objRef as its child.
     * @param objRef A list of child ObjReference.
     * @param hostGroupIds A list of host group object ids in SEPM.
     * @return True if any broken host group link is found; otherwise, false.
     */
    private boolean removeBrokenHostGroup(ConfigObject parent,
            Vector<?> objRef, List<String> hostGroupIds)
    throws Exception {
        // Any reference whose target id is not a known host group is dropped. This includes
        // references to objects of any other type.
        boolean isRemoved = false;

        // The index moves forward while removeChild may shrink the vector it iterates over.
        // Whether the entry after a removed one gets checked depends on whether objRef is the live
        // child list.
        for (int i = 0; i < objRef.size(); i++) {
            // The cast requires every element of objRef to be an ObjReference.
            ObjReference ref = (ObjReference) objRef.get(i);

            // remove this link whose target id is NOT a host group object id.
            if (!hostGroupIds.contains(ref.getTargetId())) {
                logger.log(Level.INFO, "Removed host group [" + ref.getTargetId() + "] from " + parent.getClass().getName());
                logger.log(Level.INFO, parent.getClass().getName() + " -- before: ");
                logger.log(Level.INFO, parent.getString());

                parent.removeChild(ref);

                logger.log(Level.INFO, parent.getClass().getName() + " -- after: ");
                logger.log(Level.INFO, parent.getString());

                isRemoved = true;
            }
        }

        return isRemoved;
    }

    public static void main(String[] args) {
        try {
            // Exactly one argument, the server home, is accepted. Any other count prints usage and
            // exits with status 1.
            switch(args.length) {
            case 1:
                break;

            default:
                System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.exit(1);
            }

            // initialize logger
            initLogger(args[0], "DeleteBrokenHostGroupTool.log");
            Thread.currentThread().setName("DeleteBrokenHostGroupTool");

            new DeleteBrokenHostGroupTool(args[0]);
        }catch(Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    } // end of main
}
