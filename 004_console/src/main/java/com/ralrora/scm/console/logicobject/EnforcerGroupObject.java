/*
 * Links one enforcer group to its enforcer policy, found through DataobjectManager by the group's
 * object reference, and exposes both to the console tree and edit screens. Its main job is
 * importing a policy. The import is type-checked and its ids are washed. Its server-list reference
 * is kept only if the target exists, and then it replaces the group's current policy before the
 * whole site is saved. The policy field holds the old policy until the swap, so the step order in
 * setEnforcerPolicy matters. Setters write to the group only when a value changes.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.WashIdHelper;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  Enforcer group logic object.
 *
 */
public class EnforcerGroupObject extends AbstractUIObject implements TreeItem {

    public static final int KBYTE = 1024;

    /**
     * Message pattern filled with the current policy type first and the imported type second.
     */
    private static final String IMPORT_ERROR =
        MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "EnforcerGroupObject.importError");
    /**
     * Never reassigned in this class, so it stays 0, and every child EnforcerObject built in
     * getEnforcerNode receives 0.
     */
    private int itemType = 0;
    private EnforcerGroup group;
    /**
     * Current policy of the group; it stays null if the lookup in the first constructor fails.
     */
    private SeEnforcerPolicy policy;
    // Cached reference to the data object manager.
    private DataobjectManager dbManager = DataobjectManager.getInstance();

    /**
     *  Constructor
     *  @param group        Enforcer Group data object
     */
    public EnforcerGroupObject(EnforcerGroup group) {
        this.group = group;
        try {
            ObjReference objRef = group.getObjReference();
            // If the lookup throws ConsoleException, the message is printed and policy stays null,
            // so getEnforcePolicyObject then wraps null.
            policy = dbManager.getSeEnforcerPolicy(objRef.getTargetId());
        } catch (ConsoleException ex) {
            System.err.println("EnforcerGroupObject->Constructor: policy == null");
        }
    }

    /**
     *  Constructor
     *  @param group        Enforcer Group data object
     *  @param SePolicy     Enforcer policy of the group
     */
    public EnforcerGroupObject(EnforcerGroup group, SeEnforcerPolicy SePolicy) {
        this.group = group;
        try {
            policy = SePolicy;
        } catch (Exception ex) {
            System.err.println("EnforcerGroupObject->Constructor: policy == null");
        }
    }

    /**
     * Get site object.
     */
    public SiteObject getSiteObject() {
        return new SiteObject((SemSite) group.getTopLevelObject());
    }

    /**
     * Remove this enforcer group from its parent group and save the site.
     */
    public void deleteEnforcerGroup()
        throws ConsoleException {
        SemSite site = (SemSite) group.getTopLevelObject();
        // Treats the parent as an EnforcerGroup; the cast passes through Object before narrowing.
        EnforcerGroup rootGroup = (EnforcerGroup) (Object) group.getParent();
        rootGroup.removeEnforcerGroup(group);
        // Saves the whole site, not only the removed group.
        dbManager.updateObject("Overwrite", site);
    }

    /**
     * Import new enforcer policy.
     */
    public boolean importEnforcerPolicy(SeEnforcerPolicy impEPolicy,
                                        HashMap<String, AbstractSchema> refObjs)
        throws ConsoleException {
        // On a type mismatch an error dialog is shown and false is returned with nothing changed.
        if (!isSameType(impEPolicy)) {
            return false;
        }
        //wash everything under SeEnforcerPolicy
        washId(impEPolicy, refObjs);
        //wash obj reference
        boolean resetObjReferenceFlag = true;
        if (impEPolicy.getOptObjReference() != null) {
            ObjReference objReference = impEPolicy.getOptObjReference();
            if (objReference != null) {
                String targetId = objReference.getTargetId();
                // Only a SemServerList target is checked; any other target type leaves the flag
                // set, so the reference is cleared below.
                if (objReference.getTargetType().equals("SemServerList")) {
                    try {
                        SemServerList authenticationServerList = dbManager.getSemServerList(targetId);
                        if (null != authenticationServerList) {
                            // If the lookup returns null without throwing, the flag also stays set
                            // and the reference is dropped.
                            resetObjReferenceFlag = false;
                        }
                    } catch (Exception e) {

                        try {
                            // When the server-list lookup throws, the same id is tried as a site;
                            // a hit here also keeps the reference.
                            SemSite defaultServer = dbManager.getSemSite(targetId);
                            if (null != defaultServer) {
                                resetObjReferenceFlag = false;
                            }
                        } catch (Exception e1) {
                            LoggerUtilities.logException(e1);
                        }
                    }
                }
            }
        }

        if (resetObjReferenceFlag) {
            impEPolicy.setOptObjReference(null);
        }

        setEnforcerPolicy(impEPolicy);

        // Runs after setEnforcerPolicy, so getEnforcePolicyObject now wraps the imported policy.
        getEnforcePolicyObject().importLANEnforcerReference(getSiteObject(), refObjs);
        // Saves the top-level object so the new policy reference and the removals persist.
        dbManager.updateObject("Overwrite", group.getTopLevelObject());
        return true;
    }

    /**
     * return true if they are the same enforcer policy type.
     */
    private boolean isSameType(SeEnforcerPolicy impEPolicy) {
        String impEPType = (new EnforcerPolicyObject(impEPolicy)).getEnforcerPolicyType();
        String curEPType = getEnforcePolicyObject().getEnforcerPolicyType();
        if (!impEPType.equals(curEPType)) {
            String errorMsg = MessageFormat.format(IMPORT_ERROR, curEPType, impEPType);
            JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void setEnforcerPolicy(SeEnforcerPolicy impEPolicy)
        throws ConsoleException {
        // Steps: stamp the group's modified time, give the import the group's name, store it, then
        // point the group's reference at its id.
        group.setModifiedTime(System.currentTimeMillis());
        impEPolicy.setName(getName());
        dbManager.addSeEnforcerPolicy(impEPolicy);
        ObjReference refObj = group.getObjReference();
        // A group without a reference gets a new one.
        if (refObj == null) {
            refObj = new ObjReference();
        }
        refObj.setName("EnforcerPolicyApplied");
        refObj.setTargetId(impEPolicy.getId());
        refObj.setTargetType("SeEnforcerPolicy");
        group.setObjReference(refObj);
        // These deletions run while policy still holds the old policy, so they clear that policy's
        // switch policies and RADIUS server groups; moving them below the assignment would strip
        // the imported policy instead.
        getEnforcePolicyObject().deleteSwitchEnforcementPolicies();
        getEnforcePolicyObject().deleteRadiusServerGroups(getSiteObject());
        // The old policy is deleted before the field switches; after this, every wrapper is built
        // around the import.
        dbManager.deleteSeEnforcerPolicy(policy);
        policy = impEPolicy;
    }

    private void washId(SeEnforcerPolicy impEPolicy, HashMap<String, AbstractSchema> refObjs) {
        // The id map returned by the wash is handed to each switch enforcement policy among the
        // referenced objects, which uses it to update its VLAN GUIDs.
        Map<String, String> idMap = WashIdHelper.washIdList(impEPolicy, refObjs);
        for (Iterator<AbstractSchema> refs = refObjs.values().iterator(); refs.hasNext();) {
            AbstractSchema schema = refs.next();
            // 567: switch enforcement policy object type
            if (schema.getObjectType() == 567) {
                new EnforcerSwitchPolicyObject((SeSwitchEnforcementPolicy) schema).updateVlanGUID(idMap);
            }
        }
    }

    /**
     * Return the number of children enforcers it contains.
     * @return the number of enforcers
     */
    public int getEnforcerCount() {
        return group.getSemEnforcerCount();
    }

    /**
     * Return the EnforcerGroup dataobject.
     * @return EnforcerGroup type
     */
    public EnforcerGroup getEnforcerGroup() {
        return group;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getId() {
        return group.getId();
    }

    @Override
    public String getName() {
        String name = group.getName();
        // A null name shows as "", so toString never returns null.
        return name == null ? "" : name;
    }

    public String getDescription() {
        String desc = group.getOptDescription();
        return desc == null ? "" : desc;
    }

    public String getCreator() {
        String creator = group.getCreator();
        return creator == null ? "" : creator;
    }

    public String getCreationTime() {
        return group.getCreationTime().toString();
    }

    public String getModifiedTime() {
        return group.getModifiedTime().toString();
    }

    public EnforcerPolicyObject getEnforcePolicyObject() {
        // Builds a new wrapper on each call around the live policy, so edits through it change the
        // stored policy.
        return new EnforcerPolicyObject(policy);
    }

    public EnforcerPolicyObject getEnforcePolicyObjectForExport() {
        // Wraps a clone of the policy rather than the policy itself.
        return new EnforcerPolicyObject((SeEnforcerPolicy) policy.clone());
    }
    
    public DefaultMutableTreeNode getEnforcerNode() {
        // Builds a one-level tree: this group as root, with one child node per enforcer in stored
        // order.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(this);
        for (int i = 0; i < group.getSemEnforcerCount(); i++) {
            EnforcerObject enforcerObject = new EnforcerObject(group.getSemEnforcer(i), itemType);
            root.add(new DefaultMutableTreeNode(enforcerObject));
        }
        return root;
    }

    public void setName(String name) {
        if (!name.equals(getName())) {
            group.setName(name);
        }
    }

    public void setDescription(String description) {
        if (!description.equals(getDescription())) {
            // An empty description is stored as null, which getDescription turns back into "".
            group.setOptDescription(description.length() == 0 ? null : description);
        }
    }

    public void setModifiedTime(Long value) {
        // A null value is ignored, as is a time equal to the stored one.
        if (value != null && !value.equals(group.getModifiedTime())) {
            group.setModifiedTime(value);
        }
    }
}
