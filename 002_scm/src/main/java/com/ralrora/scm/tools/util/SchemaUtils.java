/*
 * Walks the configuration hierarchy: root, then domains, then each domain's client-group tree,
 * then its groups, then each group's agent policy, then the location configs that policy
 * references. Each level wraps the callback for the next level inside a callback for the level
 * above, so doWithLocationConfig runs through doWithAgentPolicy, doWithClientGroup,
 * doWithClientGroupTree and doWithDomain. Pre-order walks visit a parent before its children and
 * share one ClientGroupTO. Post-order walks visit children first, skip groups that inherit from
 * their parent, and give each visited group a fresh ClientGroupTO. Overloads without a transaction
 * id pass null.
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
    protected final static Logger logger = Logger.getLogger(SchemaUtils.class.getSimpleName());

    private SchemaUtils(){}

    public static interface DomainCallback {
        void doCallback(SemDomain domain) throws ServerException;
    }

    public static interface ClientGroupTreeCallback {
        void doCallback(SemClientGroupTree clientGroupTree) throws ServerException;
    }

    /**
     * Throwing LoopBreakException from a pre-order walk ends that walk early instead of failing
     * it.
     */
    public static interface ClientGroupCallback {
        void doCallback(SemClientGroup clientGroup, ClientGroupTO groupTO) throws ServerException, 
                LoopBreakException;
    }

    public static interface AgentPolicyCallback {
        void doCallback(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, ClientGroupTO groupTO)
                throws ServerException;
    }

    public static interface LocationConfigCallback {
        void doCallback(SemClientGroup clientGroup, Location loc, SemLocationConfig locationConfig, ClientGroupTO groupTO)
                throws ServerException;
    }

    private static void logException(Exception e) {
        ServerLogger.log(Level.SEVERE, e);
    }

    public static void doWithDomain(DomainCallback callback) {
        doWithDomain(callback, null);
    }

    /**
     * Loads the root, then each domain by its reference's target id, in array order. A
     * ServerException from loading or from the callback is logged here and ends the remaining
     * domains; the caller does not see it. So every walk that starts from all domains swallows
     * callback errors at this point.
     */
    public static void doWithDomain(DomainCallback callback, GUID transactionId) {
        if (callback == null) {
             return;
        }

        ConfigManager manager = ConfigManager.getConfigManager();
        try {
            SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
            SemDomainArray domainArray = root.getSemDomainArray();
            for (ObjReference domainRef : domainArray.getObjReference()) {
                SemDomain domain = manager.getSemDomainObject(new GUID(domainRef.getTargetId()),
                        transactionId);
                callback.doCallback(domain);
            }
        } catch (ServerException e) {
            logException(e);
        }
    }

    public static void doWithClientGroupTree(ClientGroupTreeCallback callback) {
        doWithClientGroupTree(callback, null);
    }

    public static void doWithClientGroupTree(final ClientGroupTreeCallback callback, 
        final GUID transactionId) {
      if(callback == null) {
        return;
     }

     doWithDomain(new DomainCallback() {
       @Override
        public void doCallback(SemDomain domain) throws ServerException {
        SemClientGroupTree clientGroupTree = null;
            // The tree is loaded by the id in the domain's object reference, together with the
            // domain's own id.
            GUID id = new GUID(domain.getObjReference().getTargetId());
            clientGroupTree = ConfigManager.getConfigManager().getSemClientGroupTreeObject(id, 
                 new GUID(domain.getId()), transactionId);
            // A domain with no client-group tree is skipped.
            if (clientGroupTree != null) {
              callback.doCallback(clientGroupTree);
            }
        }
     }, transactionId);
   }

    public static void doWithClientGroup(ClientGroupCallback callback) throws ServerException {
        doWithClientGroup(callback, null);
    }

    public static void doWithClientGroup(ClientGroupCallback callback, GUID transactionId)
            throws ServerException {
        doWithClientGroup(null, callback, transactionId);
    }

    public static void doWithClientGroup(SemClientGroup clientGroup, final ClientGroupCallback callback,
            final GUID transactionId) throws ServerException {
        if (callback == null) {
                return;
        }
        // With no starting group, every domain's tree is walked from its top group.
        if (clientGroup == null) {
            doWithClientGroupTree(new ClientGroupTreeCallback() {
                @Override
                public void doCallback(SemClientGroupTree clientGroupTree) throws ServerException {
                    try {
                        doWithClientGroup(clientGroupTree.getSemClientGroup(), null, callback, 
                             transactionId);
                    } catch (LoopBreakException e) {
                        logger.log(Level.FINE, "The recursive loop was terminated due to a " 
                             + "LoopBreakException : " + e.getMessage());
                    }
                }
            }, transactionId);
        } else {
            // With a starting group, only that group's subtree is walked.
            try {
                doWithClientGroup(clientGroup, null, callback, transactionId);
            } catch (LoopBreakException e) {
                logger.log(Level.FINE, "The recursive loop was terminated due to a " 
                    + "LoopBreakException : " + e.getMessage());
            }
        }
    }

    public static void doWithClientGroupPostOrder(ClientGroupCallback callback)
            throws ServerException {
        doWithClientGroupPostOrder(callback, null);
    }

    public static void doWithClientGroupPostOrder(final ClientGroupCallback callback,
        final GUID transactionId) throws ServerException {
        doWithClientGroupTree(new ClientGroupTreeCallback() {
            @Override
            public void doCallback(SemClientGroupTree clientGroupTree) throws ServerException {
                // The count this recursion returns for a top group is discarded.
                doWithClientGroupPostOrder(clientGroupTree.getSemClientGroup(), callback, 
                      transactionId);
            }
        }, transactionId);
    }

    public static void doWithClientGroup(SemClientGroup clientGroup, ClientGroupTO groupTO,
            ClientGroupCallback callback) throws ServerException {
        try {
            doWithClientGroup(clientGroup, groupTO, callback, null);
        } catch (LoopBreakException e) {
            logger.log(Level.FINE, "The recursive loop was terminated due to a LoopBreakException : " 
                + e.getMessage());
        }
    }

    public static void doWithClientGroup(SemClientGroup clientGroup, ClientGroupTO groupTO,
            ClientGroupCallback callback, GUID transactionId) throws ServerException, 
            LoopBreakException {

        if (clientGroup == null || callback == null) {
            return;
        }

        // A single ClientGroupTO is created at the top and passed to every descendant. State the
        // callback stores on it for one group is still there for the groups visited after it.
        if (groupTO == null) {
            groupTO = new ClientGroupTO();
        }
        // The parent's callback runs before its children. A LoopBreakException thrown here skips
        // the children and passes up through every recursive frame to the caller's catch, ending
        // the whole walk.
        callback.doCallback(clientGroup, groupTO);
        for (SemClientGroup childGroup : clientGroup.getSemClientGroup()) {
            doWithClientGroup(childGroup, groupTO, callback, transactionId);
        }
    }

    public static int doWithClientGroupPostOrder(SemClientGroup clientGroup, ClientGroupCallback callback)
            throws ServerException {
        return doWithClientGroupPostOrder(clientGroup, callback, null);      
    }

    /**
     * Visits child groups before their parent. Groups that inherit from their parent are skipped
     * and counted; the count is handed to the nearest non-inheriting ancestor through its groupTO.
     */
    public static int doWithClientGroupPostOrder(SemClientGroup clientGroup, ClientGroupCallback callback, 
            GUID transactionId) throws ServerException {
        // A missing group contributes 0 to its parent's count.
        if (clientGroup == null) {
            return 0;
        }

        int inheritChildGroupNumber = 0;
        // Children are handled first, and the inheriting-group counts they return are summed.
        for (SemClientGroup childGroup : clientGroup.getSemClientGroup()) {
            inheritChildGroupNumber += doWithClientGroupPostOrder(childGroup, callback, 
                 transactionId);
        }
        // An inheriting group gets no callback; it passes its own count plus one up to its parent.
        if(isInherit(clientGroup)) {
            inheritChildGroupNumber += 1;
            return inheritChildGroupNumber;
        } else {
            // Example: P has children A and C, and A has child B; A and B inherit, P and C do not.
            // B returns 1, A returns 2, C is called with 0 and returns 0, and P is called with 2.
            ClientGroupTO groupTO = new ClientGroupTO();
            groupTO.setInheritChildGroupNumber(inheritChildGroupNumber);
            try {
                callback.doCallback(clientGroup, groupTO);
            } catch (LoopBreakException e) {
                logger.log(Level.FINE, "The recursive loop was terminated due to a LoopBreakException : " 
                    + e.getMessage());
            }
            // Returns 0 so that inheriting descendants already counted here are not counted again
            // by higher ancestors.
            return 0;
        }
    }

    public static void doWithAgentPolicy(AgentPolicyCallback callback) throws ServerException {
        doWithAgentPolicy(callback, null);
    }

    public static void doWithAgentPolicy(AgentPolicyCallback callback, GUID transactionId) 
          throws ServerException {
        doWithAgentPolicy(null, callback, transactionId);
    }

    /**
     * A null clientGroup walks every domain's tree in pre-order.
     */
    public static void doWithAgentPolicy(SemClientGroup clientGroup, final AgentPolicyCallback callback, 
        final GUID transactionId) throws ServerException {
        if(callback == null) {
            return;
        }
        // Anonymous classes can only use final captured variables, so the running count is kept in
        // a mutable Counter. It is increased before the policy lookup, so groups without an agent
        // policy are counted too.
        final Counter counter = new Counter();
        doWithClientGroup(clientGroup, new ClientGroupCallback(){          
            @Override
            public void doCallback(SemClientGroup clientGroup, ClientGroupTO groupTO) 
               throws ServerException {
                counter.increase();
                logger.log(Level.INFO, "Dealing with SemClientGroup : " + counter.getI() + " " +
                    ClientGroupUtils.getClientGroupFullPath(clientGroup));
                ConfigManager manager = ConfigManager.getConfigManager();
                // The group policy is looked up by the target id of the group's object reference.
                GUID clientGroupId = new GUID(clientGroup.getObjReference().getTargetId());
                SemGroupPolicy groupPolicy = 
                    manager.getSemGroupPolicyObject(clientGroupId, null, transactionId);
                // The agent policy is found among the group policy's references by type; if there
                // is none, the group is logged and skipped.
                ObjReference agentPolicyRef =
                    groupPolicy.getObjReferenceByType("SemAgentPolicy");
                if (agentPolicyRef != null) {
                    SemAgentPolicy agentPolicy = 
                        manager.getSemAgentPolicyObject(new GUID(agentPolicyRef.getTargetId()), 
                             null, transactionId);
                    callback.doCallback(clientGroup, agentPolicy, groupTO);
                } else {
                    logger.log(Level.INFO, "The SemAgentPolicy is null! " + "Skipping SemClientGroup : "
                        + ClientGroupUtils.getClientGroupFullPath(clientGroup));
                }
            }
        }, transactionId);
    }

    public static void doWithAgentPolicyPostOrder(AgentPolicyCallback callback) throws ServerException {
        doWithAgentPolicyPostOrder(callback, null);
    }

    public static void doWithAgentPolicyPostOrder(final AgentPolicyCallback callback, 
        final GUID transactionId) throws ServerException {
        // Only groups that do not inherit reach this callback; groups without an agent policy are
        // skipped without logging.
        doWithClientGroupPostOrder(new ClientGroupCallback() {
            @Override
            public void doCallback(SemClientGroup clientGroup, ClientGroupTO groupTO) throws ServerException {
                ConfigManager manager = ConfigManager.getConfigManager();
                GUID clientGroupId = new GUID(clientGroup.getObjReference().getTargetId());
                SemGroupPolicy groupPolicy = 
                    manager.getSemGroupPolicyObject(clientGroupId, null, transactionId);
                ObjReference agentPolicyRef =
                    groupPolicy.getObjReferenceByType("SemAgentPolicy");
                if (agentPolicyRef != null) {
                    SemAgentPolicy agentPolicy = 
                        manager.getSemAgentPolicyObject(new GUID(agentPolicyRef.getTargetId()), 
                            null, transactionId);
                    callback.doCallback(clientGroup, agentPolicy, groupTO);
                }
            }
        }, transactionId);
    }

    public static void doWithLocationConfig(final LocationConfigCallback callback) throws ServerException {
        doWithLocationConfig(callback, null);
    }

    public static void doWithLocationConfig(final LocationConfigCallback callback, final GUID transactionId) throws ServerException {
        doWithAgentPolicy(new AgentPolicyCallback() {
            @Override
            public void doCallback(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, ClientGroupTO groupTO) throws ServerException {
                // A null agent policy or a null location array means no location is visited for
                // this group.
                if(agentPolicy == null) {
                    return;
                }
                ConfigManager manager = ConfigManager.getConfigManager();
                LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
                if(locationArray != null) {
                    for(Location loc : locationArray.getLocation()) {
                        // Locations with no object reference have no config to load and are
                        // skipped.
                        if(loc.getObjReference() != null) {
                            SemLocationConfig locationConfig = 
                                manager.getSemLocationConfigObject(
                                    new GUID(loc.getObjReference().getTargetId()), null, transactionId);
                            callback.doCallback(clientGroup, loc, locationConfig, groupTO);
                        }
                    }
                }
            }
        }, transactionId);
    }

   public static void doWithLocationConfigPostOrder(LocationConfigCallback callback) 
       throws ServerException {
            doWithLocationConfigPostOrder(callback, null);
   }

   public static void doWithLocationConfigPostOrder(final LocationConfigCallback callback, 
       final GUID transactionId) throws ServerException {
        // Same as doWithLocationConfig, but built on the post-order walk, so locations of
        // inheriting groups are not visited and groupTO carries the inherited-child count.
        doWithAgentPolicyPostOrder(new AgentPolicyCallback() {
            @Override
            public void doCallback(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, 
               ClientGroupTO groupTO) throws ServerException {
                if(agentPolicy == null) {
                    return;
                }
                ConfigManager manager = ConfigManager.getConfigManager();
                LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
                if(locationArray != null) {
                    for(Location loc : locationArray.getLocation()) {
                        if(loc.getObjReference() != null) {
                            SemLocationConfig locationConfig = 
                                manager.getSemLocationConfigObject(
                                    new GUID(loc.getObjReference().getTargetId()), null, transactionId);
                            callback.doCallback(clientGroup, loc, locationConfig, groupTO);
                        }
                    }
                }
            }
        }, transactionId);
    }

    /**
     * True only when the group policy's inheritance mode equals USE_PARENT.
     */
    public static boolean isInherit(SemClientGroup clientGroup) throws ServerException {
        GUID clientGroupId = new GUID(clientGroup.getObjReference().getTargetId());
            ConfigManager manager = ConfigManager.getConfigManager();
            SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(clientGroupId, null);
            Inheritance inheritance = groupPolicy.getInheritance();
            return Inheritance.USE_PARENT.equals(inheritance.getMode());
    }

    public static TopLevelObject getReferenceObject(ObjReference objRef, String clazzName) 
        throws ServerException {
        // Returns null when the reference is null, the class name is empty or the target id is
        // empty; otherwise it loads the top-level object by target id and class name.
        if (objRef != null && !StringUtilities.isEmpty(clazzName) 
            && !StringUtilities.isEmpty(objRef.getTargetId())) {
            ConfigManager manager = ConfigManager.getConfigManager();
            return manager.getTopLevelObject(new GUID(objRef.getTargetId()), clazzName, null, null, 
                false, true);
        }
        return null;
    }

    public static boolean checkLength(String guid) {
        // True only for a non-empty string of exactly 32 characters; a 31-character string returns
        // false.
        return !StringUtilities.isEmpty(guid)
             && guid.length() == 32;
    }
}
