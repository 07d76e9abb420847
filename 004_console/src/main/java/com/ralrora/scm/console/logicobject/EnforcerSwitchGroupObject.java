/*
 * Wraps one SwitchGroup for the console and links it to the switch enforcement policy the group
 * applies, plus wrappers for its characteristic and address list. The enabled flag is kept in a
 * field, read once at construction and written back to the group by getSwitchGroup. The applied
 * policy is found by GUID through an ObjReference and DataobjectManager, then cached in policyObj
 * so later calls and getCachedSwitchPolicyObject return the same wrapper.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SwitchAddressList;
import com.ralrora.scm.common.configobject.schema.SwitchCharacteristic;
import com.ralrora.scm.common.configobject.schema.SwitchGroup;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

public class EnforcerSwitchGroupObject extends AbstractUIObject {
    private SwitchGroup group;
    private EnforcerSwitchPolicyObject policyObj;
    /**
     * Effective enabled value; getSwitchGroup writes it to the group whenever it differs from what
     * the group would report.
     */
    private boolean isEnabled;
    
    public EnforcerSwitchGroupObject(SwitchGroup group) {
        this.group = group;
        isEnabled = initializeEnabled();
    }
    
    /**
     * A new group gets a fresh GUID and newly created characteristic and address-list objects for
     * the wrapper getters to work on.
     */
    public static EnforcerSwitchGroupObject newInstance() {
        SwitchGroup newGroup = new SwitchGroup();
        newGroup.setId(new GUIDGenerator().getGUIDString());
        newGroup.setSwitchCharacteristic(new SwitchCharacteristic());
        newGroup.setSwitchAddressList(new SwitchAddressList());
        return new EnforcerSwitchGroupObject(newGroup);
    }
    
    protected SwitchGroup getSwitchGroup() {
        if (isEnabled != initializeEnabled())
            group.setOptEnable(isEnabled);
        return group;
    }
    
    private boolean initializeEnabled() {
        Boolean isEnabled = group.getOptEnable();
        if (isEnabled == null) 
            isEnabled = group.getDefEnable();
        return isEnabled.booleanValue();
    }
    
    public EnforcerSwitchPolicyObject getCachedSwitchPolicyObject() {
        return policyObj;    
    }
    
    public String getId() {
        return group.getId();
    }    
    
    public boolean isEnabled() {
        return isEnabled;
    }
    
    public String getName() {
        String name = group.getName();
        return (name == null) ? "" : name;
    }

    /**
     * With alwaysGet false, a group without a reference yields null; with it true, a new policy
     * named after the group is created and referenced. Once cached, policyObj is returned without
     * looking the reference up again.
     */
    public EnforcerSwitchPolicyObject getSwitchPolicyObject(boolean alwaysGet) {
        ObjReference objRef = group.getObjReference();
        if (objRef == null) {
            if (alwaysGet) {
                objRef = new ObjReference();
                objRef.setName("AppliedSwitchPolicy");
                objRef.setTargetType("SeSwitchEnforcementPolicy");
                policyObj = EnforcerSwitchPolicyObject.newInstance(group.getName());
                objRef.setTargetId(policyObj.getId());
                group.setObjReference(objRef);
            } else {
                return null;
            }
        } 

        if (policyObj != null) {
            return policyObj;
        }

        try {
            // A null lookup result leaves the cache empty, so the lookup runs again on the next
            // call; a ConsoleException with alwaysGet set replaces the policy with a new one and
            // repoints the reference to its id.
            SeSwitchEnforcementPolicy policy = (SeSwitchEnforcementPolicy) DataobjectManager.getInstance().getObjectByGUID("SeSwitchEnforcementPolicy", objRef.getTargetId());
            policyObj = (policy == null) ? null : new EnforcerSwitchPolicyObject(policy);
        } catch (ConsoleException ex) {
            if (alwaysGet) {
                policyObj = EnforcerSwitchPolicyObject.newInstance(group.getName());
                objRef.setTargetId(policyObj.getId());
            }
        }

        return policyObj;
    }
        
    public EnforcerSwitchCharacteristicObject getSwitchCharacteristicObject() {
        return new EnforcerSwitchCharacteristicObject(group.getSwitchCharacteristic());
    }
    
    public EnforcerSwitchAddressListObject getSwitchAddressListObject() {
        return new EnforcerSwitchAddressListObject(group.getSwitchAddressList());
    }
    
    public void setEnabled(boolean isEnabled) {
        group.setOptEnable(isEnabled);
        this.isEnabled = isEnabled;
    }
    
    public void setName(String name) {
        if (!name.equals(getName())) {
            group.setName(name);
            
            //keep the name of the policy and group consistent.
            EnforcerSwitchPolicyObject policyObj = getSwitchPolicyObject(false);
            if (policyObj != null) {
                policyObj.setName(name);
            }            
        }
    }
}
