package com.ralrora.scm.tools.enforcergroupfix;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroupPool;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteObjectPool;
import com.ralrora.scm.common.configobject.schema.SwitchGroup;
import com.ralrora.scm.common.configobject.schema.SwitchGroupTree;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Repairs the RADIUS server group links of the Enforcer policies in the local site. All reads and
 * writes use the transaction passed in, and nothing here commits it. Each switch group must end up
 * pointing to an existing RADIUS server group that no other policy uses.
 */
public class FixSeRadiusServerGroup {
    /** Config Manager instance. */
    private ConfigManager manager;

    /** An instance of the local site. */
    private SemSite localSite;

    /** The domain id is used to add a RADIUS server group. */
    private String domainId;

    /** The transaction id which is used to operate RADIUS server object. */
    private GUID transactionId = null;

    /**
     * Constructor.
     * 
     * @param manager
     *            The config manager which can be used to access the database.
     * @param transactionId
     *            The transaction id which is used to operate the RADIUS server object.
     * @param localSite
     *            <code>SemSite</code> object.
     * 
     * @param domainId
     *            The domain id.
     */
    public FixSeRadiusServerGroup(ConfigManager manager, GUID transactionId, SemSite localSite, String domainId) {
        this.manager = manager;
        this.transactionId = transactionId;

        this.localSite = localSite;
        this.domainId = domainId;
    }

    /**
     * Do main work to fix all invalid radius server group in <code>SeEnforcerPolicy</code> object.
     * 
     * 
     * @return Return true if the local site has been changed.
     * @throws Exception
     */
    public boolean doFix() throws Exception {
        // Unresolvable pool references are dropped before any new group is added to the pool. A
        // pool change here alone is enough to report the site as changed.
        boolean isUpdateSite = removeBrokenRadiusServerGroupFromPool(localSite);

        List<String> updatedEnforcerGroups = new ArrayList<String>();

        // Shared by all policies in this run. Enforcer groups are processed in site order, so the
        // first policy to reach a RADIUS server group keeps it, and later policies get their own.
        List<String> rsgIds = new ArrayList<String>();

        BrokenLinkForEnforcerTool.log("Start fix the invalid Radius server group");
        Vector<EnforcerGroup> enforcerGroups = getEnforcerGroupFromSite(localSite);
        for (EnforcerGroup enforcerGroup : enforcerGroups) {
            String refTargetId = enforcerGroup.getObjReference().getTargetId();
            SeEnforcerPolicy policy = manager.getSeEnforcerPolicyObject(new GUID(refTargetId), transactionId);
            if (policy != null) {
                // The flag is or-ed so that a later policy without changes cannot clear an earlier
                // change. Groups whose policy cannot be loaded are skipped.
                isUpdateSite |= fixLanEnforcerPolicy(policy, enforcerGroup.getName(), updatedEnforcerGroups, rsgIds);
            }
        }

        BrokenLinkForEnforcerTool.log("Finish fix the invalid Radius server group");

        if (updatedEnforcerGroups.size() > 0) {
            StringBuilder msg = new StringBuilder("Please reconfigure the Radius server for following Enforcer groups:\n");
            
            for (String groupName : updatedEnforcerGroups) {
                msg.append("\t" + groupName + "\n");
            }
            
            // This is a modal dialog, so the method blocks until the user closes it. It only
            // appears when at least one group got a new or reused RADIUS server group.
            JOptionPane.showMessageDialog(null, msg.toString(), "Info", JOptionPane.INFORMATION_MESSAGE);
        }

        return isUpdateSite;
    }

    /**
     * Fix the <code>SeEnforcerPolicy</code> object.
     * 
     * @param policy
     *            <code>SeEnforcerPolicy</code> object.
     * @param groupName
     *            The name of the Enforcer group.
     * 
     * @param updatedEnforcerGroups
     *            A group of the strings which contain all invalid Enforcer group names.
     * 
     * @param rsgIds
     *            The radius server group IDs used by the policies processed so far.
     * 
     * @return Return true if the local site has been changed since if a RADIUS server object is added,
     *         the pool in the local site is also changed.
     * @throws Exception
     */
    private boolean fixLanEnforcerPolicy(SeEnforcerPolicy policy, String groupName,
            List<String> updatedEnforcerGroups, List<String> rsgIds) throws Exception {
        boolean isPolicyChanged = false;
        boolean isSiteChanged = false;

        // Holds the RADIUS server groups this policy ends up using. Its first entry is reused for
        // every later broken or shared link in the same policy. For example, with switch groups A
        // (valid group X) and B (missing group), B is pointed to X. If both are missing, A gets a
        // new group N and B also gets N.
        List<String> rsgList = new ArrayList<String>();

        LanEnforcement lanEnforcement = policy.getOptLanEnforcement();
        if (lanEnforcement == null) {
            return isSiteChanged;
        }
        SwitchGroupTree switchGroupTree = lanEnforcement.getOptSwitchGroupTree();
        if (switchGroupTree == null) {
            return isSiteChanged;
        }

        BrokenLinkForEnforcerTool.log("Start fix Enforcer policy object for group: " + groupName + ". policyId:"
                + policy.getId());

        // The policy is kept under the same name as its Enforcer group.
        if (!policy.getName().equals(groupName)) {
            BrokenLinkForEnforcerTool.log("  Changed Enforcer policy name to: " + groupName);
            policy.setName(groupName);
            isPolicyChanged = true;
        }

        Vector<SwitchGroup> groups = switchGroupTree.getSwitchGroup();
        int len = groups.size();
        for (int j = 0; j < len; j++) {
            SwitchGroup sg = groups.get(j);
            ObjReference rsgRef = sg.getSwitchCharacteristic().getObjReference();
            String targetId = rsgRef.getTargetId();

            BrokenLinkForEnforcerTool.log("  Start check Radius server group for switch group: " + sg.getName());

            // This check runs before the existence lookup, so a group already claimed by an
            // earlier policy is replaced even if it still exists.
            if (rsgIds.contains(targetId)) {
                BrokenLinkForEnforcerTool.log("    Radius server group has been used in another policy. Id: "
                        + targetId);
                if (rsgList.size() == 0) {
                    BrokenLinkForEnforcerTool.log("    Created an empty Radius server group.");

                    String rsgId = createRaiusServerGroup(rsgRef, groupName);
                    rsgList.add(rsgId);

                    isSiteChanged = true;
                } else {
                    BrokenLinkForEnforcerTool.log("    Reuse a Radius server group in this policy. Id: "
                            + rsgList.get(0));

                    // Only the target id is changed here; the reference keeps its current name.
                    rsgRef.setTargetId(rsgList.get(0));
                }

                if (updatedEnforcerGroups.contains(groupName) == false) {
                    updatedEnforcerGroups.add(groupName);
                }

                isPolicyChanged = true;
            } else {
                SeRadiusServerGroup rsg = manager.getSeRadiusServerGroupObject(new GUID(targetId));
                if (rsg == null) {
                    BrokenLinkForEnforcerTool.log("    Cannot find Radius server group, Id: " + targetId);

                    if (rsgList.size() == 0) {
                        BrokenLinkForEnforcerTool.log("    Created an empty Radius server group.");

                        String rsgId = createRaiusServerGroup(rsgRef, groupName);
                        rsgList.add(rsgId);

                        isSiteChanged = true;
                    } else {
                        BrokenLinkForEnforcerTool.log("    Reuse a Radius server group in this policy. Id: "
                                + rsgList.get(0));

                        rsgRef.setTargetId(rsgList.get(0));
                    }

                    if (updatedEnforcerGroups.contains(groupName) == false) {
                        updatedEnforcerGroups.add(groupName);
                    }

                    isPolicyChanged = true;
                } else {
                    if (groupName.equals(rsg.getOptEnforcerGroupName()) == false) {
                        BrokenLinkForEnforcerTool.log("    Changed Radius server group name. Id:" + targetId + "  to: "
                                + groupName);

                        rsg.setOptEnforcerGroupName(groupName);

                        // The RADIUS server group is its own object, so it is written right away,
                        // whether or not the policy changes.
                        manager.updateSeRadiusServerGroupObject(rsg, transactionId, "Overwrite");
                    }

                    if (rsgList.contains(targetId) == false) {
                        rsgList.add(rsg.getId());
                    }
                }
            }

            BrokenLinkForEnforcerTool.log("  Finish check Radius server group for switch group: " + sg.getName());
        }

        // This is merged only after the loop. Because of that, switch groups in the same policy
        // that share one group are not seen as shared with each other.
        rsgIds.addAll(rsgList);

        if (isPolicyChanged) {
            BrokenLinkForEnforcerTool.log("  Update Enforcer policy object. Id: " + policy.getId());
            // The policy is written once, after all of its switch groups have been handled.
            manager.updateSeEnforcerPolicyObject(policy, transactionId, "Overwrite");
        }

        BrokenLinkForEnforcerTool.log("Finish fix Enforcer policy object. Id:" + policy.getId() + "\n");

        // This is true only when a new group was created, because that is the only case that
        // changes the site's pool. Renames and policy updates do not count.
        return isSiteChanged;
    }

    /**
     * Remove invalid RADIUS server group from the pool in local site.
     * 
     * @param localSite
     *            <code>SemSite</code> object.
     * 
     * @return Return true if there are invalid objects and removed from the pool.
     * 
     * @throws Exception
     */
    private boolean removeBrokenRadiusServerGroupFromPool(SemSite localSite) throws Exception {
        BrokenLinkForEnforcerTool.log("Start remove broken Radius server group from pool.");

        boolean found = false;
        SiteObjectPool sitePool = localSite.getOptSiteObjectPool();
        if (sitePool != null) {
            SeRadiusServerGroupPool rsgPool = sitePool.getOptSeRadiusServerGroupPool();
            if (rsgPool != null) {
                Vector<ObjReference> vector = rsgPool.getObjReference();
                // Iterate over a copy, since references are removed from the pool inside the loop
                for (ObjReference ref : new Vector<ObjReference>(vector)) {
                    // A reference is broken when its target cannot be loaded. Such references are
                    // removed from the pool.
                    SeRadiusServerGroup group = manager.getSeRadiusServerGroupObject(new GUID(ref.getTargetId()));
                    if (group == null) {
                        BrokenLinkForEnforcerTool.log("Removed an invalid ObjReference from pool. Id: "
                                + ref.getTargetId());
                        rsgPool.removeObjReference(ref);

                        found = true;
                    }
                }
            }
        }

        BrokenLinkForEnforcerTool.log("Finish remove broken Radius server group from pool.\n");
        return found;
    }

    /**
     * Get the enforcer groups from the local site object.
     * 
     * @param site
     *            The local site object.
     * @return A vector of the Enforcer group objects.
     */
    
    private Vector<EnforcerGroup> getEnforcerGroupFromSite(SemSite site) {
        EnforcerGroupTree tree = site.getOptEnforcerGroupTree();
        if (tree != null) {
            return tree.getEnforcerGroup().getEnforcerGroup();
        }

        // With no tree, an empty vector is returned so that the caller's loop runs zero times.
        return new Vector<EnforcerGroup>();
    }

    /**
     * Create a RADIUS Server Group for a specific Enforcer group.
     * 
     * @param rsgRef
     *            A ObjReference object of RADIUS object.
     * 
     * @param groupName
     *            The name of the enforcer group.
     * 
     * @return The id of the created RADIUS object.
     * @throws Exception
     */
    private String createRaiusServerGroup(ObjReference rsgRef, String groupName) throws Exception {
        // The new group is empty and named after the Enforcer group, for example
        // "DefaultRadiusServerGroup-Lab" for group "Lab".
        SeRadiusServerGroup group = new SeRadiusServerGroup();
        group.setId(GUIDGenerator.getInstance().getGUIDString());
        group.setName("DefaultRadiusServerGroup-" + groupName);
        group.setOptEnforcerGroupName(groupName);

        // The group is stored as a top-level object under the configured domain, inside the
        // current transaction.
        manager.addTopLevelObject(group, new GUID(domainId), transactionId);

        // The caller's reference is repointed in place to the new group.
        rsgRef.setTargetId(group.getId());
        rsgRef.setName(group.getName());

        // The site may have no pool yet, so the pool and sub-pool are created on demand. The site
        // object changes either way.
        SiteObjectPool sitePool = localSite.getOptSiteObjectPool();
        if (sitePool == null) {
            sitePool = new SiteObjectPool();
            localSite.setOptSiteObjectPool(sitePool);
        }
        SeRadiusServerGroupPool rsgPool = sitePool.getOptSeRadiusServerGroupPool();
        if (rsgPool == null) {
            rsgPool = new SeRadiusServerGroupPool();
            sitePool.setOptSeRadiusServerGroupPool(rsgPool);
        }

        ObjReference obj = new ObjReference();
        obj.setName("RadiusServerGroupLink");
        obj.setTargetId(group.getId());
        obj.setTargetType("SeRadiusServerGroup");
        rsgPool.addObjReference(obj);

        return group.getId();
    }
}
