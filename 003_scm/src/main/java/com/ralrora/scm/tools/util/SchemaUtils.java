/*
 * Walks the configuration held by ConfigManager through layered callbacks: each domain in the
 * config root, each domain's client group tree, each group in that tree, each group's agent
 * policy, and each location config of that policy. Every layer wraps the caller's callback in an
 * anonymous one and passes it to the layer below, and the optional transaction id is passed along
 * to the reads. Group walks come in two forms. The pre-order form visits every group. The
 * post-order form skips groups whose policy inherits from the parent and tells the nearest
 * non-inheriting ancestor how many such groups lie beneath it.
 */
package com.ralrora.scm.tools.util;

import com.ralrora.scm.common.configobject.TopLevelObject;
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
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SchemaUtils {

    /**
     * Named by the simple class name and used for the FINE early-termination messages and the INFO
     * progress messages of the walks.
     */
    protected static final Logger logger = Logger.getLogger(SchemaUtils.class.getSimpleName());

    private SchemaUtils() {
    }

    public static void doWithDomain(DomainCallback callback) {
        doWithDomain(callback, null);
    }
    
    /**
     * Visits domains in the order their references appear in the config root's domain array. A
     * ServerException from any read or from the callback is logged and swallowed, so the remaining
     * domains are skipped and the caller is not told.
     */
    public static void doWithDomain(DomainCallback callback, GUID transactionId) {
        if (callback == null) {
            return;
        }
        ConfigManager manager = ConfigManager.getConfigManager();
        try {
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
            SemDomainArray domainArray = configRoot.getSemDomainArray();
            SemDomain semDomain = null;
            GUID domainId = null;
            for (ObjReference reference : domainArray.getObjReference()) {
                // Each reference holds only the target id, so each domain object is loaded
                // separately.
                domainId = new GUID(reference.getTargetId());
                semDomain = manager.getSemDomainObject(domainId, transactionId);
                callback.doCallback(semDomain);
            }
        }
        catch (ServerException e) {
            logException(e);
        }
    }

    public static void doWithClientGroupTree(ClientGroupTreeCallback callback) {
        doWithClientGroupTree(callback, null);
    }
    
    /**
     * Each domain's own reference points at its client group tree. The tree is read with the
     * domain id as an extra argument, and a domain whose tree comes back null is skipped.
     */
    public static void doWithClientGroupTree(ClientGroupTreeCallback callback, final GUID transactionId) {
        if (callback == null) {
            return;
        }
        final ClientGroupTreeCallback ttCallback = callback;
        doWithDomain(new DomainCallback() {

            @Override
            public void doCallback(SemDomain domain) throws ServerException {
                GUID treeId = new GUID(domain.getObjReference().getTargetId());
                SemClientGroupTree tree = ConfigManager.getConfigManager().getSemClientGroupTreeObject(treeId, new GUID(domain.getId()), transactionId);
                if (tree != null) {
                    ttCallback.doCallback(tree);
                }
            }
        }, transactionId);
    }
    
    /**
     * It must be careful : the inhertied group data is not merged before calling this method.
     * @param callback
     * @throws ServerException
     */
    public static void doWithClientGroup(ClientGroupCallback callback) throws ServerException {
        doWithClientGroup(callback, null);
    }
    
    public static void doWithClientGroup(ClientGroupCallback callback, GUID transactionId) throws ServerException {
        doWithClientGroup(null, callback, transactionId);
    }

    /**
     * It must be careful : the inhertied group data is not merged before calling this method.
     * 
     * @param callback
     * @throws ServerException
     */
    public static void doWithClientGroup(final SemClientGroup clientGroup, final ClientGroupCallback callback, final GUID transactionId) throws ServerException {
        if (callback == null) {
            return;
        }
        // A null group means every tree of every domain is walked, and a non-null group means only
        // that group's subtree is walked. In both cases LoopBreakException is caught and logged
        // here. In the all-trees case it therefore ends only the current tree, and the trees of
        // later domains are still walked.
        if (clientGroup == null) {
            doWithClientGroupTree(new ClientGroupTreeCallback() {

                @Override
                public void doCallback(SemClientGroupTree tree) throws ServerException {
                    try {
                        // Passing null for the transfer object makes the recursive walk create one
                        // and share it across the whole tree.
                        doWithClientGroup(tree.getSemClientGroup(), null, callback, transactionId);
                    }
                    catch (LoopBreakException lbe) {
                        logger.log(Level.FINE,
                                "The recursive loop was terminated due to a LoopBreakException : " + lbe.getMessage());
                    }
                }
            }, transactionId);
        }
        else {
            try {
                doWithClientGroup(clientGroup, null, callback, transactionId);
            }
            catch (LoopBreakException lbe) {
                logger.log(Level.FINE, "The recursive loop was terminated due to a LoopBreakException : "
                        + lbe.getMessage());
            }
        }
    }

    public static void doWithClientGroupPostOrder(ClientGroupCallback callback) throws ServerException {
        doWithClientGroupPostOrder(callback, null);
    }
    
    /**
     * Runs the post-order walk from the root group of each domain's tree and discards the inherit
     * count that each tree returns.
     */
    public static void doWithClientGroupPostOrder(final ClientGroupCallback callback, final GUID transactionId) throws ServerException {
        doWithClientGroupTree(new ClientGroupTreeCallback() {

            @Override
            public void doCallback(SemClientGroupTree tree) throws ServerException {
                doWithClientGroupPostOrder(tree.getSemClientGroup(), callback, transactionId);
            }

        }, transactionId);
    }

    /**
     * Runs without a transaction id and absorbs LoopBreakException, so a callback that breaks out
     * ends the walk quietly.
     */
    public static void doWithClientGroup(SemClientGroup clientGroup, ClientGroupTO groupTO, ClientGroupCallback callback)
            throws ServerException {
        try {
            doWithClientGroup(clientGroup, groupTO, callback, null);
        }
        catch (LoopBreakException lbe) {
            logger.log(Level.FINE, "The recursive loop was terminated due to a LoopBreakException : " + lbe.getMessage());
        }
    }

    /**
     * Depth-first pre-order walk: the callback sees a group before its children, and children in
     * list order. When no ClientGroupTO is passed, one is created at the top and the same instance
     * goes to every group below, so any state a callback stores in it carries across the walk.
     * LoopBreakException is not caught here, so it unwinds the whole recursion up to the caller.
     */
    public static void doWithClientGroup(SemClientGroup clientGroup, ClientGroupTO groupTO, ClientGroupCallback callback, GUID transactionId)
            throws ServerException, LoopBreakException {
        if (clientGroup == null || callback == null) {
            return;
        }
        if (groupTO == null) {
            groupTO = new ClientGroupTO();
        }
        callback.doCallback(clientGroup, groupTO);
        for (SemClientGroup childGroup : clientGroup.getSemClientGroup()) {
            doWithClientGroup(childGroup, groupTO, callback, transactionId);
        }
    }

    public static int doWithClientGroupPostOrder(SemClientGroup clientGroup, ClientGroupCallback callback) throws ServerException {
        return doWithClientGroupPostOrder(clientGroup, callback, null);
    }

    /**
     * Returns how many inheriting groups in this subtree are reached from this group through
     * inheriting groups only. A non-inheriting group hands that count to the callback and returns
     * 0. Example: P, not inheriting, has child A, inheriting, with inheriting child A1, and child
     * B, not inheriting. A1 returns 1 and A returns 2. B is called with 0 and returns 0, so P is
     * called with 2.
     */
    public static int doWithClientGroupPostOrder(SemClientGroup clientGroup, ClientGroupCallback callback, GUID transactionId) throws ServerException {
        if (clientGroup == null) {
            return 0;
        }
        int inheritChildGroupNumber = 0;
        // Children are handled first, so every descendant's callback runs before this group's.
        for (SemClientGroup childGroup : clientGroup.getSemClientGroup()) {
            inheritChildGroupNumber += doWithClientGroupPostOrder(childGroup, callback, transactionId);
        }
        // Inheriting groups are never passed to the callback; they only add themselves to the
        // count handed up.
        if (isInherit(clientGroup)) {
            return ++inheritChildGroupNumber;
        }
        // A fresh transfer object is made for each group, unlike in the pre-order walk, so nothing
        // is shared between groups.
        ClientGroupTO groupTO = new ClientGroupTO();
        groupTO.setInheritChildGroupNumber(inheritChildGroupNumber);
        try {
            callback.doCallback(clientGroup, groupTO);
        }
        catch (LoopBreakException e) {
            logger.log(Level.FINE, "The recursive loop was terminated due to a LoopBreakException : " + e.getMessage());
        }
        return 0;
    }

    public static void doWithAgentPolicy(AgentPolicyCallback callback) throws ServerException {
        doWithAgentPolicy(callback, null);
    }
    
    public static void doWithAgentPolicy(AgentPolicyCallback callback, GUID transactionId) throws ServerException {
        doWithAgentPolicy(null, callback, transactionId);
    }
    
    /**
     * Walks groups in pre-order, over all trees when clientGroup is null, and resolves each
     * group's agent policy through its group policy. Groups whose policy has no agent policy
     * reference are logged and skipped. AgentPolicyCallback cannot throw LoopBreakException, so
     * this walk offers no early exit.
     */
    public static void doWithAgentPolicy(SemClientGroup clientGroup, final AgentPolicyCallback callback, final GUID transactionId) throws ServerException {
        if (callback == null) {
            return;
        }
        // Numbers the groups in visiting order, starting at 1, for the progress log.
        final Counter counter = new Counter();
        doWithClientGroup(clientGroup, new ClientGroupCallback() {

            @Override
            public void doCallback(SemClientGroup clientGroup, ClientGroupTO groupTO) throws ServerException {
                counter.increase();
                logger.log(Level.INFO, "Dealing with SemClientGroup : " + counter.getI() + " "
                        + ClientGroupUtils.getClientGroupFullPath(clientGroup));
                ConfigManager manager = ConfigManager.getConfigManager();
                // The group's own reference points at its group policy, which references the agent
                // policy by type name.
                GUID guid = new GUID(clientGroup.getObjReference().getTargetId());
                SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(guid, null, transactionId);
                // A null result means this group policy carries no agent policy reference.
                ObjReference reference = groupPolicy.getObjReferenceByType("SemAgentPolicy");
                if (reference != null) {
                    SemAgentPolicy agentPolicy =
                            manager.getSemAgentPolicyObject(new GUID(reference.getTargetId()), null, transactionId);
                    callback.doCallback(clientGroup, agentPolicy, groupTO);
                }
                else {
                    logger.log(Level.INFO, "The SemAgentPolicy is null! Skipping SemClientGroup : "
                            + ClientGroupUtils.getClientGroupFullPath(clientGroup));
                }
            }
        }, transactionId);
    }

    public static void doWithAgentPolicyPostOrder(AgentPolicyCallback callback) throws ServerException {
        doWithAgentPolicyPostOrder(callback, null);
    }

    /**
     * Does the same resolution as the pre-order form, but over the post-order walk. Inheriting
     * groups never reach the callback, and groups without an agent policy reference are skipped
     * without logging.
     */
    public static void doWithAgentPolicyPostOrder(AgentPolicyCallback callback, final GUID transactionId) throws ServerException {
        final AgentPolicyCallback agentPolicyCallback = callback;
        doWithClientGroupPostOrder(new ClientGroupCallback() {

            @Override
            public void doCallback(SemClientGroup clientGroup, ClientGroupTO groupTO) throws ServerException {
                ConfigManager manager = ConfigManager.getConfigManager();
                GUID guid = new GUID(clientGroup.getObjReference().getTargetId());
                SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(guid, null, transactionId);
                ObjReference reference = groupPolicy.getObjReferenceByType("SemAgentPolicy");
                if (reference != null) {
                    SemAgentPolicy agentPolicy =
                            manager.getSemAgentPolicyObject(new GUID(reference.getTargetId()), null, transactionId);
                    agentPolicyCallback.doCallback(clientGroup, agentPolicy, groupTO);
                }
            }
        }, transactionId);
    }

    public static void doWithLocationConfig(LocationConfigCallback callback) throws ServerException {
        doWithLocationConfig(callback, null);
    }
    
    /**
     * Walks every group's agent policy in pre-order. For each location in the policy's
     * auto-location array that has an object reference, it loads that location config and passes
     * it on. Locations without a reference are skipped, and so are policies with a null policy or
     * a null location array.
     */
    public static void doWithLocationConfig(final LocationConfigCallback callback, final GUID transactionId) throws ServerException {
        final LocationConfigCallback locCallback = callback;
        doWithAgentPolicy(new AgentPolicyCallback() {

            @Override
            public void doCallback(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, ClientGroupTO groupTO)
                    throws ServerException {
                if (agentPolicy == null) {
                    return;
                }
                ConfigManager manager = ConfigManager.getConfigManager();
                // The auto-location block is expected to be present; only the location array
                // inside it is checked for null.
                LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
                SemLocationConfig locationConfig = null;
                if (locationArray != null) {
                    // Locations are handled in array order, and each is read separately with the
                    // walk's transaction id.
                    for (Location location : locationArray.getLocation()) {
                        if (location.getObjReference() != null) {
                            locationConfig = manager.getSemLocationConfigObject(
                                    new GUID(location.getObjReference().getTargetId()), null, transactionId);
                            locCallback.doCallback(clientGroup, location, locationConfig, groupTO);
                        }
                    }
                }
            }
        }, transactionId);
    }

    public static void doWithLocationConfigPostOrder(LocationConfigCallback callback) throws ServerException {
        doWithLocationConfigPostOrder(callback, null);
    }
    
    /**
     * Does the same per-location lookup as doWithLocationConfig, but only for non-inheriting
     * groups, children first. Each group gets its own ClientGroupTO carrying the inherit count.
     */
    public static void doWithLocationConfigPostOrder(final LocationConfigCallback callback, final GUID transactionId) throws ServerException {
        final LocationConfigCallback locCallback = callback;
        doWithAgentPolicyPostOrder(new AgentPolicyCallback() {

            @Override
            public void doCallback(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, ClientGroupTO groupTO)
                    throws ServerException {
                if (agentPolicy == null) {
                    return;
                }
                ConfigManager manager = ConfigManager.getConfigManager();
                LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
                SemLocationConfig locationConfig = null;
                if (locationArray != null) {
                    for (Location location : locationArray.getLocation()) {
                        if (location.getObjReference() != null) {
                            locationConfig = manager.getSemLocationConfigObject(
                                    new GUID(location.getObjReference().getTargetId()), null, transactionId);
                            locCallback.doCallback(clientGroup, location, locationConfig, groupTO);
                        }
                    }
                }
            }
        }, transactionId);
    }

    /**
     * A group inherits when its group policy's inheritance mode equals Inheritance.USE_PARENT.
     * This read uses the two-argument form with no transaction id, even when it is called from a
     * walk that has one.
     */
    public static boolean isInherit(SemClientGroup clientGroup) throws ServerException {
        GUID guid = new GUID(clientGroup.getObjReference().getTargetId());
        ConfigManager manager = ConfigManager.getConfigManager();
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(guid, null);
        Inheritance inheritance = groupPolicy.getInheritance();
        return Inheritance.USE_PARENT.equals(inheritance.getMode());
    }

    /**
     * Returns null when the reference, its target id or the type name is empty. Otherwise it loads
     * the top-level object of that type by the target id, with the remaining lookup options fixed.
     */
    public static TopLevelObject getReferenceObject(ObjReference reference, String objectType) throws ServerException {
        if (reference == null || StringUtilities.isEmpty(objectType) || StringUtilities.isEmpty(reference.getTargetId())) {
            return null;
        }
        ConfigManager manager = ConfigManager.getConfigManager();
        TopLevelObject object =
                manager.getTopLevelObject(new GUID(reference.getTargetId()), objectType, null, null, false, true);
        return object;
    }
    
    public static interface DomainCallback {
        public void doCallback(SemDomain domain) throws ServerException;
    }
    
    public static interface ClientGroupTreeCallback {
        public void doCallback(SemClientGroupTree tree) throws ServerException;
    }

    /**
     * May throw LoopBreakException to stop a pre-order walk. Post-order walks catch it separately
     * for each group, so there it ends only that group's callback.
     */
    public static interface ClientGroupCallback {
        public void doCallback(SemClientGroup clientGroup, ClientGroupTO groupTO) throws ServerException, LoopBreakException;
    }

    /**
     * The groupTO is the shared pre-order instance or a per-group post-order instance, depending
     * on which walk drives the callback.
     */
    public static interface AgentPolicyCallback {
        public void doCallback(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, ClientGroupTO groupTO)
                throws ServerException;
    }

    /**
     * Called once for each referenced location. The location config comes from ConfigManager and
     * may be whatever that read returns.
     */
    public static interface LocationConfigCallback {
        public void doCallback(SemClientGroup clientGroup, Location location, SemLocationConfig locationConfig,
                ClientGroupTO groupTO) throws ServerException;
    }
    
    /**
     * True only for a non-empty string of exactly 32 characters; the characters themselves are not
     * checked.
     */
    public static boolean checkLength(String guid) {
        if (StringUtilities.isEmpty(guid) || guid.length() != 32) {
            return false;
        }
        return true;
    }

    /**
     * Logs through ServerLogger at SEVERE, unlike the walk messages, which go to this class's own
     * logger.
     */
    private static void logException(Exception e) {
        ServerLogger.log(Level.SEVERE, e);
    }
}
