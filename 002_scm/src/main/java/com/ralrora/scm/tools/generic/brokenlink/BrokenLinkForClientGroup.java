/*
 * Walks every domain's client group tree, finds links to configuration objects that are missing,
 * and repairs each one. A repair either points the link at a surviving library policy, removes the
 * dead entry, creates a replacement object, or switches the group to inherit from its parent. fix
 * drives the run: for each domain it calls fixClientGroup on the root group, which recurses
 * through subgroups and delegates to the fix, verify and generate helpers. Those helpers never
 * write to the store; they change objects in memory and queue them in updateObjects or addObjects,
 * and fix writes both queues after the tree is checked. Problems it cannot repair, such as a
 * top-level group without a policy or an empty library, are logged and then thrown, which ends the
 * whole run.
 */
package com.ralrora.scm.tools.generic.brokenlink;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.GuiNotification;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.HidPolicy;
import com.ralrora.scm.common.configobject.schema.HidPolicyPool;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.MasterSwitchButton;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicyPool;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SecurityEventNotification;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * To fix broken links in the Client Group Tree.
 */
public class BrokenLinkForClientGroup {

    /**
     * Store used for every read and write; each call passes transactionId so all lookups and
     * changes share one transaction.
     */
    private ConfigManager manager;
    private GUID transactionId;
    /**
     * New objects created during one domain's pass, such as replacement group policies and
     * location configs, written by fix with addTopLevelObject after the tree has been checked.
     */
    private List<TopLevelObject> addObjects = new ArrayList<TopLevelObject>();
    /**
     * Existing objects changed in memory during one domain's pass, keyed by a string and filled
     * only through PolicyAndClientGroupTool.addUpdateObject; fix merges each value back into the
     * store.
     */
    private HashMap<String, TopLevelObject> updateObjects = new HashMap<String, TopLevelObject>();
    /**
     * Per-domain cache from a policy type name to the id of the first library policy of that type
     * that still loads, filled by getLibraryPolicyId and the pool helpers.
     */
    private HashMap<String, String> libPolicy = new HashMap<String, String>();

    /**
     * Holds the store and transaction only; all repair work happens in fix.
     */
    public BrokenLinkForClientGroup(ConfigManager manager, GUID transactionId) {
        this.manager = manager;
        this.transactionId = transactionId;
    }

    /**
     * Returns true only if at least one object was updated or added across all domains. A null
     * domain array returns false at once. A domain whose group tree cannot be loaded is logged and
     * skipped, and the loop moves on to the next domain.
     */
    public boolean fix() throws Exception {
        boolean isUpdated = false;
        PolicyAndClientGroupTool.log("", true);
        PolicyAndClientGroupTool.log("****************************************************", true);
        PolicyAndClientGroupTool.log("    Client Group Integrity", true);
        PolicyAndClientGroupTool.log("****************************************************", true);
        // verify domain
        TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain", null);
        if (domains == null) {
            PolicyAndClientGroupTool.log("SEPM didn't have <SemDomain> objects. Return from here.", true);
            return isUpdated;
        }
        // Each domain is handled on its own: the queues and cache are filled by fixClientGroup,
        // flushed, and then cleared before the next domain starts.
        for (int i = 0; i < domains.length; i++) {
            SemDomain domain = (SemDomain) domains[i];
            GUID domainId = new GUID(domain.getId());
            PolicyAndClientGroupTool.log("Domain: [" + domain.getName() + "]", true);
            // The domain's ObjReference target is taken as the id of its SemClientGroupTree, which
            // is then loaded within that domain.
            GUID refId = new GUID(domain.getObjReference().getTargetId());
            SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(refId, domainId);
            if (groupTree == null) {
                PolicyAndClientGroupTool.log("    SEPM Domain didn't have <SemClientGroupTree> object. Return from here.",
                        true);
            } else {
                // If anything under this call throws, the writes below are never reached, so this
                // domain's queued changes are not written; domains finished earlier have already
                // been written.
                fixClientGroup(groupTree.getSemClientGroup(), domainId);
                // update objects inside domain
                for (TopLevelObject object : updateObjects.values()) {
                    manager.updateTopLevelObject(object, domainId, transactionId, "Merge");
                    isUpdated = true;
                }
                // Each new object is added with the owner from its own metadata; location configs
                // carry their agent policy id as owner, while generated group policies get a fresh
                // MetadataAttributes with no owner set.
                for (TopLevelObject object : addObjects) {
                    manager.addTopLevelObject(object, domainId, transactionId, object.getMetadataAttributes().getOwner());
                    isUpdated = true;
                }
                // Clearing here keeps objects and cached library ids from one domain from being
                // written to or reused in the next.
                addObjects.clear();
                updateObjects.clear();
                libPolicy.clear();
            }
        }
        return isUpdated;
    }

    /**
     * Fix a client group and its sub groups.
     *
     * @param clientGroup
     * @param domainId
     * @throws Exception
     */
    private void fixClientGroup(SemClientGroup clientGroup, GUID domainId) throws Exception {
        // Checks one group and then every subgroup depth-first. A missing group policy is handled
        // by fixGroupPolicy. Agent policy, content, server list, lockdown image and location
        // checks run only when the group policy's inheritance mode is USE_LOCAL. The software
        // deployment check runs for any group policy that exists.
        PolicyAndClientGroupTool.log("Check group [" + getClientGroupFullName(clientGroup) + "]", false);
        // The group's own ObjReference is read as the id of its SemGroupPolicy.
        GUID refId = new GUID(clientGroup.getObjReference().getTargetId());
        SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(refId, domainId, transactionId);
        if (groupPolicy == null) {
            fixGroupPolicy(clientGroup, domainId);
        } else {
            // Groups that inherit from their parent use the parent's agent policy, so their own
            // agent policy links are not checked.
            if (groupPolicy.getInheritance().getMode().equals(Inheritance.USE_LOCAL)) {
                // get SemAgentPolicy
                SemAgentPolicy agentPolicy = getSemAgentPolicy(groupPolicy, domainId);
                // Null covers both a group policy with no SemAgentPolicy reference and a reference
                // whose target no longer loads.
                if (agentPolicy == null) {
                    fixAgentPolicy(clientGroup, groupPolicy, domainId);
                } else {
                    // verify LuContentPolicy
                    ObjReference lucRef = agentPolicy.getOptLuContentSelection().getObjReference();
                    // All LuContentPolicy ids in the transaction are fetched and the agent
                    // policy's content link is tested against them; a target id absent from that
                    // list counts as broken.
                    List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId,
                            "LuContentPolicy");
                    if (!ids.contains(lucRef.getTargetId())) {
                        fixLuContentPolicy(clientGroup, agentPolicy, domainId);
                    }
                    // verify ServerList
                    ObjReference slRef = agentPolicy.getCommunication().getObjReference();
                    // The server list link is tested the same way, against every SemServerList id.
                    ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, "SemServerList");
                    if (!ids.contains(slRef.getTargetId())) {
                        fixServerList(clientGroup, agentPolicy, domainId);
                    }
                    // verify ComputerLockdownProtection
                    ComputerLockdownProtection lockDown = agentPolicy.getOptComputerLockdownProtection();
                    // Lockdown protection, its set and its image array are all optional; a null at
                    // any level means there are no fingerprints to check.
                    if (lockDown != null) {
                        LockdownSet ldSet = lockDown.getOptLockdownSet();
                        if (ldSet != null) {
                            AppliedImageArray imageArray = ldSet.getOptAppliedImageArray();
                            if (imageArray != null) {
                                ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId,
                                        "ComputerImage");
                                // The loop walks from the last index down to 0 so that removing an
                                // image does not shift the images still waiting to be checked. For
                                // example, with 3 images it visits 2, 1, then 0.
                                int i = imageArray.getAppliedImageCount();
                                while (--i >= 0) {
                                    AppliedImage image = imageArray.getAppliedImage(i);
                                    ObjReference ref = image.getObjReference();
                                    if (!ids.contains(ref.getTargetId())) {
                                        imageArray.removeAppliedImage(image);
                                        // The removed image's marker value is also dropped from
                                        // the array's obsolete items, so the two are cleaned
                                        // together.
                                        imageArray.removeObsoleteItem(new ObsoleteItem(image.getI()));
                                        // The agent policy is queued for a merge each time an
                                        // image is removed; queuing is done through the shared
                                        // helper with the same object each time.
                                        PolicyAndClientGroupTool.addUpdateObject(agentPolicy, updateObjects);
                                        PolicyAndClientGroupTool.log("    Group [" + getClientGroupFullName(clientGroup)
                                                + "] deleted a file fingerprint.", true);
                                    }
                                }
                            }
                        }
                    }
                    // verify auto location
                    LocationArray locArray = agentPolicy.getAutoLocation().getLocationArray();
                    // Each auto-location names its SemLocationConfig through an ObjReference; a
                    // config that no longer loads is replaced, and one that loads is checked item
                    // by item.
                    for (int i = 0; i < locArray.getLocationCount(); i++) {
                        String locationName = locArray.getLocation(i).getName();
                        ObjReference locConfigRef = locArray.getLocation(i).getObjReference();
                        SemLocationConfig locConfig = manager.getSemLocationConfigObject(
                                new GUID(locConfigRef.getTargetId()), domainId, transactionId);
                        // The new config's owner is the agent policy id, and the location's
                        // reference is pointed at the new id, so the agent policy must be queued
                        // for update.
                        if (locConfig == null) {
                            // create new location config
                            locConfigRef.setTargetId(generateLocationConfig(clientGroup, locationName, domainId,
                                    agentPolicy.getId()));
                            PolicyAndClientGroupTool.addUpdateObject(agentPolicy, updateObjects);
                            PolicyAndClientGroupTool.log("    Location [" + getClientGroupFullName(clientGroup) + "->"
                                    + locationName + "] didn't contain <SemLocationConfig>. A new one was created.",
                                    true);
                        } else {
                            // An existing config may still have a missing UI element or dead
                            // applied-policy links, which verifyLocationConfig repairs.
                            verifyLocationConfig(locConfig, clientGroup, locationName, domainId);
                        }
                    }
                }
            }
            // verify SoftwareDeploymentPolicy
            ObjReference sdRef = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
            // A group policy may have no SoftwareDeploymentPolicy reference at all; only a
            // reference whose target does not load is removed.
            if (sdRef != null) {
                SoftwareDeploymentPolicy policy = manager.getSoftwareDeploymentPolicyObject(
                        new GUID(sdRef.getTargetId()), domainId, transactionId);
                if (policy == null) {
                    // The dead reference is removed rather than replaced, since no replacement
                    // policy is looked up for this type.
                    groupPolicy.removeObjReference(sdRef);
                    PolicyAndClientGroupTool.addUpdateObject(groupPolicy, updateObjects);
                    PolicyAndClientGroupTool.log("SoftwareDeploymentPolicy[" + sdRef.getTargetId()
                            + "] does not exist in DB for Group [" + getClientGroupFullName(clientGroup)
                            + "]. Delete it. ", true);
                }
            }
        }
        // fix the sub group.
        for (int i = 0; i < clientGroup.getSemClientGroupCount(); i++) {
            // Subgroups are checked even when this group was just converted to inherit, so every
            // group in the tree is visited.
            SemClientGroup group = clientGroup.getSemClientGroup(i);
            fixClientGroup(group, domainId);
        }
    }

    /**
     * Fix a group without any <SemGroupPolicy>
     *
     * @param clientGroup
     * @param domainId
     * @throws Exception
     */
    private void fixGroupPolicy(SemClientGroup clientGroup, GUID domainId) throws Exception {
        // A top-level group has no parent group to inherit from, so a missing group policy there
        // cannot be repaired and the run stops by throwing.
        boolean isTopGroup = isTopLevelClientGroup(clientGroup);
        if (isTopGroup) {
            PolicyAndClientGroupTool
                    .log("    Group ["
                            + getClientGroupFullName(clientGroup)
                            + "] didn't contain <SemGroupPolicy>. This tool can't fix it. Return from here.", true);
            throw new Exception("Failed to fix the issue");
        }
        // change group from use local to use parent
        clientGroup.getObjReference().setTargetId(generateSemGroupPolicy(clientGroup.getName()));
        // A new SemGroupPolicy in USE_PARENT mode is queued in addObjects, and the group's own
        // reference now points to it, so the group is queued for update.
        PolicyAndClientGroupTool.addUpdateObject(clientGroup, updateObjects);
        PolicyAndClientGroupTool.log("    Group [" + getClientGroupFullName(clientGroup)
                + "] didn't contain <SemGroupPolicy>. This group was converted into an inherited group.", true);
    }

    /**
     * fix a group without <SemAgentPolicy>
     *
     * @param clientGroup
     * @param groupPolicy
     * @param domainId
     * @throws Exception
     */
    private void fixAgentPolicy(SemClientGroup clientGroup, SemGroupPolicy groupPolicy, GUID domainId) throws Exception {
        // As with a missing group policy, a top-level group has nothing to inherit from, so the
        // run stops.
        boolean isTopGroup = isTopLevelClientGroup(clientGroup);
        if (isTopGroup) {
            PolicyAndClientGroupTool
                    .log("    Group ["
                            + getClientGroupFullName(clientGroup)
                            + "] didn't contain <SemAgentPolicy>. This tool can't fix it. Return from here.", true);
            throw new Exception("Failed to fix the issue");

        }
        // change the group from use local to use parent
        groupPolicy.getInheritance().setMode(Inheritance.USE_PARENT);
        PolicyAndClientGroupTool.addUpdateObject(groupPolicy, updateObjects);
        PolicyAndClientGroupTool.log("    Group [" + getClientGroupFullName(clientGroup)
                + "] didn't contain <SemAgentPolicy>. Converted the group to be inherited.", true);
    }

    /**
     * fix LiveUpdate Content policy
     *
     * @param clientGroup
     * @param agentPolicy
     * @param domainId
     * @throws Exception
     */
    private void fixLuContentPolicy(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, GUID domainId)
            throws Exception {
        // Uses the first LuContentPolicy in the domain's library that still loads; an empty or
        // wholly dead library makes the run stop.
        String policyId = getLibraryPolicyId("LuContentPolicy", domainId);
        if (policyId == null) {
            PolicyAndClientGroupTool
                    .log("    Group ["
                            + getClientGroupFullName(clientGroup)
                            + "] didn't contain LiveUpdate Content policy. The LiveUpdate Content policy library is empty. This tool can't fix it. Return from here.",
                            true);
            throw new Exception("Failed to fix the issue");
        } else {
            // Only the target id of the existing content link changes; its name and type are kept.
            agentPolicy.getOptLuContentSelection().getObjReference().setTargetId(policyId);
            PolicyAndClientGroupTool.addUpdateObject(agentPolicy, updateObjects);
            PolicyAndClientGroupTool.log("    Group [" + getClientGroupFullName(clientGroup)
                    + "] changed its LiveUpdate Content policy.", true);
        }
    }

    /**
     * fix Server List
     *
     * @param clientGroup
     * @param agentPolicy
     * @param domainId
     * @throws Exception
     */
    private void fixServerList(SemClientGroup clientGroup, SemAgentPolicy agentPolicy, GUID domainId) throws Exception {
        // The replacement id comes from the local settings' site id rather than from a library
        // pool.
        String serverId = getLibraryPolicyId("SemServerList", domainId);
        if (serverId == null) {
            PolicyAndClientGroupTool
                    .log("    Group ["
                            + getClientGroupFullName(clientGroup)
                            + "] didn't contain Management Server List, and SEPM product didn't contain its local site object. This tool can't fix it. Return from here.",
                            true);
            throw new Exception("Failed to fix the issue");
        } else {
            // Only the target id of the existing communication link changes.
            agentPolicy.getCommunication().getObjReference().setTargetId(serverId);
            PolicyAndClientGroupTool.addUpdateObject(agentPolicy, updateObjects);
            PolicyAndClientGroupTool.log("    Group [" + getClientGroupFullName(clientGroup)
                    + "] changed its Management Server List.", true);
        }
    }

    /**
     * Builds a backslash-separated path from the top-level group down to this group for log
     * messages. For example, root "A", child "B" and grandchild "C" yield "A\B\C". The walk stops
     * at the first parent that is not a SemClientGroup.
     */
    private String getClientGroupFullName(SemClientGroup clientGroup) {
        StringBuilder fullName = new StringBuilder();
        fullName.append(clientGroup.getName());

        AbstractSchema parent = clientGroup.getParent();
        // Each ancestor name is inserted at the front, so the path reads from the root down.
        while (parent != null && parent instanceof SemClientGroup) {
            fullName.insert(0, ((SemClientGroup) parent).getName() + "\\");
            parent = parent.getParent();
        }
        return fullName.toString();
    }

    /**
     * generate <SemGroupPolicy> and add it to the addObject List.
     *
     * @param groupName
     * @return id of <SemGroupPolicy>
     */
    private String generateSemGroupPolicy(String groupName) {
        // The new group policy carries only an id, the group's name, empty metadata and an
        // inheritance element; it has no object references, which is enough because it inherits
        // everything.
        SemGroupPolicy groupPolicy = new SemGroupPolicy();
        // id and metadata
        groupPolicy.setId(GUIDGenerator.getInstance().getGUIDString());
        groupPolicy.setName(groupName);
        // No owner is set on these metadata, and fix passes whatever getOwner returns here when
        // adding the object.
        groupPolicy.setMetadataAttributes(new MetadataAttributes());
        // inheritance
        Inheritance inh = new Inheritance();
        // USE_PARENT makes fixClientGroup skip all local agent-policy checks for this group on
        // later runs.
        inh.setMode(Inheritance.USE_PARENT);
        groupPolicy.setInheritance(inh);
        // add
        addObjects.add(groupPolicy);
        // The caller stores this id in the group's ObjReference, linking the group to the queued
        // object.
        return groupPolicy.getId();
    }

    /**
     * generate <SemLocationConfig> and add it to the addObject List.
     *
     * @param clientGroup
     * @param locName
     * @param domainId
     * @param parentId
     *            id of <SemAgentPolicy>
     * @return id of <SemLocationConfig>
     * @throws Exception
     */
    private String generateLocationConfig(SemClientGroup clientGroup, String locName, GUID domainId, String parentId)
            throws Exception {
        // create <SemLocationConfig>
        SemLocationConfig locConfig = new SemLocationConfig();
        // Builds a minimal config with a default UI and exactly two applied links, AvPolicyApplied
        // and LuPolicyApplied, each pointing at the first live library policy of its type. The new
        // id is freshly generated.
        locConfig.setId(GUIDGenerator.getInstance().getGUIDString());
        // metadata
        MetadataAttributes attr = new MetadataAttributes();
        // Owner is the agent policy whose auto-location will point at this config; fix later adds
        // the object with this owner.
        attr.setOwner(new GUID(parentId));
        locConfig.setMetadataAttributes(attr);
        // ui
        locConfig.setOptUserInterface(generateUserInterface());
        // applied policy array
        AppliedPolicyArray policyArray = new AppliedPolicyArray();
        // The array is attached before it is filled; the two references are added to it below.
        locConfig.setOptAppliedPolicyArray(policyArray);
        // applied av policy
        String avPolicyId = getLibraryPolicyId("AvPolicy", domainId);
        // The AV library is checked first; if it is empty the method throws before the LU library
        // is looked up.
        if (avPolicyId == null) {
            PolicyAndClientGroupTool
                    .log("    Group ["
                            + getClientGroupFullName(clientGroup)
                            + "] under location ["
                            + locName
                            + "] didn't contain Antivirus and Antispyware policy. The Antivirus and Antispyware policy library was empty. This tool can't fix it. Return from here.",
                            true);
            throw new Exception("Failed to fix the issue");
        } else {
            // The link name, target type and id make this reference match the AvPolicyApplied case
            // in verifyLocationConfig.
            ObjReference avRef = new ObjReference();
            avRef.setName("AvPolicyApplied");
            avRef.setTargetType("AvPolicy");
            avRef.setTargetId(avPolicyId);
            policyArray.addObjReference(avRef);
        }
        // applied lu policy
        String luPolicyId = getLibraryPolicyId("LuPolicy", domainId);
        // An empty LiveUpdate library also stops the run; the config has not yet been queued at
        // this point, so nothing is added for it.
        if (luPolicyId == null) {
            PolicyAndClientGroupTool
                    .log("    Group ["
                            + getClientGroupFullName(clientGroup)
                            + "] under location ["
                            + locName
                            + "] didn't contain LiveUpdate policy. The LiveUpdate policy library was empty. This tool can't fix it. Return from here.",
                            true);
            throw new Exception("Failed to fix the issue");
        } else {
            ObjReference luRef = new ObjReference();
            luRef.setName("LuPolicyApplied");
            luRef.setTargetType("LuPolicy");
            luRef.setTargetId(luPolicyId);
            policyArray.addObjReference(luRef);
        }
        // The config is queued only after both references were found.
        addObjects.add(locConfig);
        return locConfig.getId();
    }

    /**
     * Builds a default UI block: GUI and security event notifications enabled, tray icon shown,
     * test button hidden, and a master switch with an active timer of 300. A fresh object graph is
     * built on each call, so configs never share one.
     */
    private UserInterface generateUserInterface() {
        MasterSwitchButton masterButton = new MasterSwitchButton();
        masterButton.setActiveTimer(300);
        masterButton.setOptEnable(Boolean.TRUE);

        GuiNotification guiNoti = new GuiNotification();
        SecurityEventNotification securityNoti = new SecurityEventNotification();
        securityNoti.setOptEnable(Boolean.TRUE);
        guiNoti.setOptSecurityEventNotification(securityNoti);

        GeneralGui gui = new GeneralGui();
        gui.setOptEnable(Boolean.TRUE);
        gui.setOptHideSystemTrayIcon(Boolean.FALSE);
        gui.setOptShowTestButton(Boolean.FALSE);
        gui.setMasterSwitchButton(masterButton);
        gui.setGuiNotification(guiNoti);

        UserInterface userinterface = new UserInterface();
        userinterface.setGeneralGui(gui);
        return userinterface;
    }

    /**
     * verify <SemLocationConfig>
     *
     * @param locConfig
     * @param clientGroup
     * @param locName
     * @param domainId
     * @throws Exception
     */
    private void verifyLocationConfig(SemLocationConfig locConfig, SemClientGroup clientGroup, String locName,
            GUID domainId) throws Exception {
        // verify UI
        if (locConfig.getOptUserInterface() == null) {
            // A config without a UserInterface gets the same default block a new config would
            // receive.
            locConfig.setOptUserInterface(generateUserInterface());
            PolicyAndClientGroupTool.addUpdateObject(locConfig, updateObjects);
            PolicyAndClientGroupTool.log("    Location [" + getClientGroupFullName(clientGroup) + "->" + locName
                    + "] added missing UserInterface element.", true);
        }
        // verify AppliedPolicy
        AppliedPolicyArray appliedPolicies = locConfig.getOptAppliedPolicyArray();
        // Walks the applied references from last to first so removals do not skip entries; when
        // the array is null the start index is -1 and the loop body never runs.
        for (int i = appliedPolicies == null ? -1 : appliedPolicies.getObjReferenceCount() - 1; i >= 0; i--) {
            ObjReference policyRef = appliedPolicies.getObjReference(i);
            String policyType = policyRef.getTargetType();
            String refName = policyRef.getName();
            // Ids are fetched for each reference's own target type, so each entry is checked
            // against objects of the type it names.
            List<String> ids = PolicyAndClientGroupTool.getTopLevelObjectIds(manager, transactionId, policyType);
            // Only links whose target id is absent are touched; links to objects that still exist
            // are left as they are.
            if (!ids.contains(policyRef.getTargetId())) {
                // A link is repointed only when both its target type and its exact link name
                // match; for example, an AvPolicy link with any other name falls through to
                // removal.
                if (policyType.equals("AvPolicy") && refName.equals("AvPolicyApplied")) { // AvPolicyApplied
                    String avPolicyId = getLibraryPolicyId("AvPolicy", domainId);
                    if (avPolicyId == null) {
                        PolicyAndClientGroupTool
                                .log("    Group ["
                                        + getClientGroupFullName(clientGroup)
                                        + "] under location ["
                                        + locName
                                        + "] didn't contain Antivirus and Antispyware policy. The Antivirus and Antispyware policy library was empty. This tool can't fix it. Return from here.",
                                        true);
                        throw new Exception("Failed to fix the issue");
                    } else {
                        policyRef.setTargetId(avPolicyId);
                        PolicyAndClientGroupTool.addUpdateObject(locConfig, updateObjects);
                        log(policyType, policyRef.getName(), true, clientGroup, locName);
                    }
                } else if (policyType.equals("LuPolicy") && refName.equals("LuPolicyApplied")) { // LuPolicyApplied
                    String luPolicyId = getLibraryPolicyId("LuPolicy", domainId);
                    if (luPolicyId == null) {
                        PolicyAndClientGroupTool
                                .log("    Group ["
                                        + getClientGroupFullName(clientGroup)
                                        + "] under location ["
                                        + locName
                                        + "] didn't contain LiveUpdate policy. The LiveUpdate policy library was empty. This tool can't fix it. Return from here.",
                                        true);
                        throw new Exception("Failed to fix the issue");
                    } else {
                        policyRef.setTargetId(luPolicyId);
                        PolicyAndClientGroupTool.addUpdateObject(locConfig, updateObjects);
                        log(policyType, policyRef.getName(), true, clientGroup, locName);
                    }
                } else if (policyType.equals("MemPolicy") && refName.equals("MemPolicyApplied")) { // MemPolicyApplied
                    String memPolicyId = getLibraryPolicyId("MemPolicy", domainId);
                    if (memPolicyId == null) {
                        PolicyAndClientGroupTool
                                .log("    Group ["
                                        + getClientGroupFullName(clientGroup)
                                        + "] under location ["
                                        + locName
                                        + "] didn't contain Memory Exploit Mitigation policy. The Memory Exploit Mitigation policy library was empty. This tool can't fix it. Return from here.",
                                        true);
                        throw new Exception("Failed to fix the issue");
                    } else {
                        policyRef.setTargetId(memPolicyId);
                        PolicyAndClientGroupTool.addUpdateObject(locConfig, updateObjects);
                        log(policyType, policyRef.getName(), true, clientGroup, locName);
                    }
                } else {
                    // Links of other types, or with other names, are removed along with their
                    // obsolete item, and the log reports them as deleted instead of changed.
                    appliedPolicies.removeObjReference(policyRef);
                    appliedPolicies.removeObsoleteItem(new ObsoleteItem(policyRef.getI()));
                    PolicyAndClientGroupTool.addUpdateObject(locConfig, updateObjects);
                    log(policyType, policyRef.getName(), false, clientGroup, locName);
                }
            }
        }
    }

    /**
     *
     * @param groupPolicy
     * @param domainId
     * @return <SemAgentPolicy> included in <SemGroupPolicy>
     * @throws Exception
     */
    private SemAgentPolicy getSemAgentPolicy(SemGroupPolicy groupPolicy, GUID domainId) throws Exception {
        // Returns the result of loading the first reference whose target type is SemAgentPolicy,
        // which is null if that object is gone; later references of the same type are never
        // consulted.
        for (int i = 0; i < groupPolicy.getObjReferenceCount(); i++) {
            ObjReference objRef = groupPolicy.getObjReference(i);
            if (objRef.getTargetType().equals("SemAgentPolicy")) {
                return manager
                        .getSemAgentPolicyObject(new GUID(objRef.getTargetId()), domainId, transactionId);
            }
        }
        return null;
    }

    /**
     *
     * @param clientGroup
     * @return true, if it is root client group.
     */
    private boolean isTopLevelClientGroup(SemClientGroup clientGroup) {
        // A group counts as top-level when it has no parent or its parent is not itself a group,
        // for example when the parent is the group tree.
        AbstractSchema parent = clientGroup.getParent();
        if (parent == null || !(parent instanceof SemClientGroup)) {
            return true;
        }
        return false;
    }

    /**
     * get the policy id of a library policy from library policy pool.
     *
     * @param policyType
     * @param domainId
     * @return
     * @throws Exception
     */
    private String getLibraryPolicyId(String policyType, GUID domainId) throws Exception {
        // The cache is filled only when a live policy was found, so a type with no usable library
        // policy is searched again on every call.
        String policyId = libPolicy.get(policyType);
        // SemServerList doesn't have its pool, so its id is taken from the local site.
        if (policyId == null) {
            // There is no server list pool; the local settings' site id is cached under
            // "SemServerList", and if that id is null the next call reads the settings again.
            if (policyType.equals("SemServerList")) {
                SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
                policyId = localSettings.getSiteId();
                libPolicy.put("SemServerList", policyId);
            } else {
                // The domain is reloaded to reach its object pool; if it does not load, nothing is
                // cached and null is returned.
                SemDomain domain = manager.getSemDomainObject(domainId, transactionId);
                if (domain != null) {
                    ObjectPool pool = domain.getObjectPool();
                    // Each branch delegates to a pool helper that fills libPolicy as a side
                    // effect; a type with no branch here leaves the cache empty and yields null.
                    if (policyType.equals("AvPolicy")) {
                        getPolicyInAvPolicyPool(pool.getOptAvPolicyPool(), domainId);
                    } else if (policyType.equals("FwFirewallPolicy")) {
                        getPolicyInFwPolicyPool(pool.getOptFwFirewallPolicyPool(), domainId);
                    } else if (policyType.equals("OpAppProtectionPolicy")) {
                        getPolicyInAdcPolicyPool(pool.getOptOpAppProtectionPolicyPool(), domainId);
                    } else if (policyType.equals("LuPolicy")) {
                        getPolicyInLuPolicyPool(pool.getOptLuPolicyPool(), domainId);
                    } else if (policyType.equals("IdsPolicy")) {
                        getPolicyInIdsPolicyPool(pool.getOptFwIdsLibraryPool(), domainId);
                    } else if (policyType.equals("PolicyOverride")) {
                        getPolicyInCePolicyPool(pool.getOptPolicyOverridePool(), domainId);
                    } else if (policyType.equals("HidPolicy")) {
                        getPolicyInHidPolicyPool(pool.getOptHidPolicyPool(), domainId);
                    } else if (policyType.equals("NtrPolicy")) {
                        getPolicyInNtrPolicyPool(pool.getOptNtrPolicyPool(), domainId);
                    } else if (policyType.equals("MemPolicy")) {
                        getPolicyInMemPolicyPool(pool.getOptMemPolicyPool(), domainId);
                    } else if (policyType.equals("HiHostIntegrityPolicy")) {
                        getPolicyInHiPolicyPool(pool.getOptHiHostIntegrityPolicyPool(), domainId);
                    } else if (policyType.equals("LuContentPolicy")) {
                        getPolicyInLuContentPolicyPool(pool.getOptLuContentPolicyPool(), domainId);
                    }
                }
            }
        }
        // Read from the cache, so the result is whatever the helper stored, or null when nothing
        // was found.
        return libPolicy.get(policyType);
    }

    /**
     * get Policy id from AvPolicy pool
     *
     * @param pool
     * @throws Exception
     */
    private void getPolicyInAvPolicyPool(AvPolicyPool pool, GUID domainId) throws Exception {
        // Caches the first referenced AvPolicy in pool order that loads and stops there; a null
        // pool or all-dead references cache nothing.
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                AvPolicy policy = manager.getAvPolicyObject(new GUID(policyId), domainId, transactionId);
                if (policy != null) {
                    libPolicy.put("AvPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * get Policy id from FwPolicy pool
     *
     * @param pool
     * @throws Exception
     */
    private void getPolicyInFwPolicyPool(FwFirewallPolicyPool pool, GUID domainId) throws Exception {
        // Same first-live search as the AV helper, for firewall policies.
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                FwFirewallPolicy policy = manager.getFwFirewallPolicyObject(new GUID(policyId), domainId, transactionId);
                if (policy != null) {
                    libPolicy.put("FwFirewallPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * get Policy id from AdcPolicy pool
     *
     * @param pool
     * @throws Exception
     */
    private void getPolicyInAdcPolicyPool(OpAppProtectionPolicyPool pool, GUID domainId) throws Exception {
        // Same first-live search, for application and device control policies.
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                OpAppProtectionPolicy policy = manager.getOpAppProtectionPolicyObject(new GUID(policyId), domainId,
                        transactionId);
                if (policy != null) {
                    libPolicy.put("OpAppProtectionPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * get Policy id from LuPolicy pool
     *
     * @param pool
     * @throws Exception
     */
    private void getPolicyInLuPolicyPool(LuPolicyPool pool, GUID domainId) throws Exception {
        // Same first-live search, for LiveUpdate policies.
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                LuPolicy policy = manager.getLuPolicyObject(new GUID(policyId), domainId, transactionId);
                if (policy != null) {
                    libPolicy.put("LuPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * The IDS library pool is filtered by target type, so only references marked "IdsPolicy" are
     * tried; any others in the pool are skipped.
     */
    private void getPolicyInIdsPolicyPool(FwIdsLibraryPool pool, GUID domainId) throws Exception {
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                if (ref.getTargetType().equals("IdsPolicy")) {
                    String policyId = ref.getTargetId();
                    IdsPolicy policy = manager.getIdsPolicyObject(new GUID(policyId), domainId, transactionId);
                    if (policy != null) {
                        libPolicy.put("IdsPolicy", policyId);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same first-live search, for policy override pools.
     */
    private void getPolicyInCePolicyPool(PolicyOverridePool pool, GUID domainId) throws Exception {
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                PolicyOverride policy = manager.getPolicyOverrideObject(new GUID(policyId), domainId, transactionId);
                if (policy != null) {
                    libPolicy.put("PolicyOverride", policyId);
                    return;
                }
            }
        }
    }

    /**
     * Same first-live search, but the HID policy is loaded through the generic getTopLevelObject
     * call by type name and then cast.
     */
    private void getPolicyInHidPolicyPool(HidPolicyPool pool, GUID domainId) throws Exception {
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                HidPolicy policy = (HidPolicy) manager.getTopLevelObject(new GUID(policyId), "HidPolicy",
                        domainId, transactionId, false, true);
                if (policy != null) {
                    libPolicy.put("HidPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * Same first-live search, for NtrPolicy pools.
     */
    private void getPolicyInNtrPolicyPool(NtrPolicyPool pool, GUID domainId) throws Exception {
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                NtrPolicy policy = manager.getNtrPolicyObject(new GUID(policyId), domainId, transactionId);
                if (policy != null) {
                    libPolicy.put("NtrPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * Same first-live search, for MemPolicy pools.
     */
    private void getPolicyInMemPolicyPool(MemPolicyPool pool, GUID domainId) throws Exception {
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                MemPolicy policy = manager.getMemPolicyObject(new GUID(policyId), domainId, transactionId);
                if (policy != null) {
                    libPolicy.put("MemPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * Same first-live search, for host integrity policies.
     */
    private void getPolicyInHiPolicyPool(HiHostIntegrityPolicyPool pool, GUID domainId) throws Exception {
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                HiHostIntegrityPolicy policy = manager.getHiHostIntegrityPolicyObject(new GUID(policyId), domainId,
                        transactionId);
                if (policy != null) {
                    libPolicy.put("HiHostIntegrityPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * Same first-live search, for LuContentPolicy pools; fixLuContentPolicy relies on this result.
     */
    private void getPolicyInLuContentPolicyPool(LuContentPolicyPool pool, GUID domainId) throws Exception {
        if (pool != null) {
            for (ObjReference ref : pool.getObjReference()) {
                String policyId = ref.getTargetId();
                LuContentPolicy policy = manager.getLuContentPolicy(new GUID(policyId), domainId, transactionId);
                if (policy != null) {
                    libPolicy.put("LuContentPolicy", policyId);
                    return;
                }
            }
        }
    }

    /**
     * Formats one line for an applied-policy link fix in verifyLocationConfig, saying whether the
     * link was changed or deleted and naming the group path, location and readable policy name.
     */
    private void log(String policyType, String policyLinkName, boolean isUpdated, SemClientGroup clientGroup,
            String locName) {
        // isUpdated is true when the link was repointed and false when it was removed.
        String modify = isUpdated ? "changed " : "deleted ";
        // Any link name containing "Quarantine" adds the word "quarantined" to the message.
        String quarantined = policyLinkName.indexOf("Quarantine") != -1 ? "quarantined " : "";
        String policyname = getPolicyName(policyType);
        PolicyAndClientGroupTool.log("    Group [" + getClientGroupFullName(clientGroup) + "] under location ["
                + locName + "] " + modify + "its " + quarantined + policyname + ".", true);
    }

    /**
     * Maps a schema type name to the display name used in log messages; only the ten types listed
     * here are mapped.
     */
    private String getPolicyName(String type) {
        if (type.equals("AvPolicy")) {
            return "Antivirua and Antispyware policy";
        } else if (type.equals("FwFirewallPolicy")) {
            return "Firewall policy";
        } else if (type.equals("IdsPolicy")) {
            return "Intrusion Provention policy";
        } else if (type.equals("OpAppProtectionPolicy")) {
            return "Application and Device Control policy";
        } else if (type.equals("HiHostIntegrityPolicy")) {
            return "Host Integrity policy";
        } else if (type.equals("LuPolicy")) {
            return "LiveUpdate policy";
        } else if (type.equals("PolicyOverride")) {
            return "Centralized Exceptions policy";
        } else if (type.equals("MemPolicy")) {
            return "Memory Exploit Mitigation policy";
        } else if (type.equals("NtrPolicy")) {
            return "Integrations policy";
        } else if (type.equals("HidPolicy")) {
            return "HID policy";
        }
        // Any other type, such as LuContentPolicy, yields an empty string, leaving the policy name
        // blank in the message.
        return "";
    }

}
