/*
 * Wraps the SwitchCharacteristic of a switch group for console editing: switch model, shared
 * secret, reauthentication timeout, forwarding of non-EAP attributes, VLAN list and a reference to
 * a RADIUS server group. Optional fields fall back to schema defaults when unset, and the setters
 * write only when the new value differs from the effective one. The RADIUS group is held as an
 * ObjReference by id; getRdiusServerGroupObject resolves it through the DataobjectManager
 * singleton, and updateRadiusServerReferenceIds rewrites the id through an old-to-new id map.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SwitchCharacteristic;
import com.ralrora.scm.common.configobject.schema.Vlan;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class EnforcerSwitchCharacteristicObject extends AbstractUIObject {
    private SwitchCharacteristic switchChar;
    
    public EnforcerSwitchCharacteristicObject(SwitchCharacteristic switchChar) {
        this.switchChar = switchChar;
    }
    
    /**
     * With a map from g1 to g2 and a target of g1, the target becomes g2 and true is returned; no
     * reference or an id absent from the map returns false and changes nothing.
     */
    public boolean updateRadiusServerReferenceIds(HashMap<String, String> rsGroupIdMap) {
        ObjReference objRef = switchChar.getObjReference();
        if (objRef != null) {
            String id = objRef.getTargetId();
            if (rsGroupIdMap.containsKey(id)) {
                objRef.setTargetId(rsGroupIdMap.get(id));
                return true;
            }
        }
        
        return false;
    }

    public int getModel() {
        Integer model = switchChar.getOptModel();
        if (model == null) {
            model = switchChar.getDefModel();
        }
        return model.intValue();
    }
    
    public String getModelValue() {
        try {
            String model = switchChar.getOptModelValue();
            // An unset model reads as OTHERS, and a ValidationException is logged and also
            // reported as OTHERS.
            model = (model == null) ? "OTHERS" : model; 
            //the misspelled SW_EXTERME is reported as SW_EXTREME
            model = model.equals("SW_EXTERME") ? "SW_EXTREME" : model;
            return model;
        } catch (ValidationException ex) {
            LoggerUtilities.logException(ex);
            return "OTHERS";
        }
    }

    public String getSharedSecret() {
        return switchChar.getSharedSecret();
    }

    public String getReauthTimeout() {
        Integer timeout = switchChar.getOptReauthTimeout();
        if (timeout == null) {
            timeout = switchChar.getDefReauthTimeout();
        }
        return timeout.toString();
    }
    
    public boolean getForwardNonEapAttribute() {
        Boolean attribute = switchChar.getOptForwardNonEapAttribute();
        if (attribute == null) {
            attribute = switchChar.getDefForwardNonEapAttribute();
        }
        return attribute.booleanValue();
    }
    
    /**
     * Returns null both when no reference is set and when the lookup throws ConsoleException; the
     * latter also prints a message to standard error.
     */
    public RadiusServerGroupObject getRdiusServerGroupObject() {
        ObjReference objRef = switchChar.getObjReference();
        if (objRef == null)
            return null;
        else {
            try {
                SeRadiusServerGroup radiusGroup = DataobjectManager.getInstance().getSeRadiusServerGroup(objRef.getTargetId());
                return new RadiusServerGroupObject(radiusGroup);
            } catch (ConsoleException ex) {
                System.err.println("EnforcerSwitchCharacteristicObject->getUsingRdiusServerGroupName: radius server group is null");
                return null;
            }    
        }
    }
    
    public String getUsingRdiusServerGroupId() {
        RadiusServerGroupObject rsGroupObj = getRdiusServerGroupObject();
        return (rsGroupObj == null) ? "" : rsGroupObj.getId();
    }
    
    /**
     * Unlike getUsingRdiusServerGroupId, this returns null rather than an empty string when no
     * reference exists, and it does no lookup.
     */
    public String getObjReferenceTargetId() {
        ObjReference objRef = switchChar.getObjReference();
        if (objRef == null) {
            return null;
        } else {
            return objRef.getTargetId();
        }
    }
    
    public Collection<EnforcerVlanObject> getVlansObj() {
        // Wraps each VLAN in a new EnforcerVlanObject on every call, in the wrapped list's order.
        ArrayList<EnforcerVlanObject> vlans = new ArrayList<EnforcerVlanObject>();
        for (int i = 0; i < switchChar.getVlanCount(); i++) {
            vlans.add(new EnforcerVlanObject(switchChar.getVlan(i)));
        }
        
        return vlans;
    }
    

    public void setModel(int model) {
        if (model != getModel()) {
            switchChar.setOptModel(model);
        }
    }

    public void setSharedSecret(String secret) {
        // The secret must not be null, since equals is called on it.
        if (!secret.equals(getSharedSecret())) {
            switchChar.setSharedSecret(secret);
        }
    }

    public void setReauthTimeout(String timeout) {
        // An empty string resets to the default. The comparison is textual, so "030" against a
        // stored 30 still writes 30 as an explicit value, and non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        if (timeout.length() == 0) {
            timeout = switchChar.getDefReauthTimeout().toString();
        }
        
        if (!timeout.equals(getReauthTimeout())) {
            switchChar.setOptReauthTimeout(Integer.valueOf(timeout));
        }
    }
    
    public void setForwardNonEapAttribute(boolean attribute) {
        if (attribute != getForwardNonEapAttribute()) {
            switchChar.setOptForwardNonEapAttribute(attribute);
        }
    }
    
    public void setObjReference(String radiusServerGroupId) {
        ObjReference objRef = switchChar.getObjReference();
        // The reference is created on first use with a fixed name and target type, and attached to
        // the characteristic before its id is set.
        if (objRef == null) {
            objRef = new ObjReference();
            objRef.setName("OrginalRadiusSrvForSwitch");
            objRef.setTargetType("SeRadiusServerGroup");
            switchChar.setObjReference(objRef);
        }
        
        if (!radiusServerGroupId.equals(objRef.getTargetId())) {
            objRef.setTargetId(radiusServerGroupId);
        }
    }
    
    public void setVlansObj(Collection<EnforcerVlanObject> vlans) {
        Vector<Vlan> oldVlans = switchChar.getVlan();
        int i = oldVlans.size();
        // Old VLANs are removed from the last index down, then each new VLAN is added in the
        // collection's order, so the list ends up in the input's order.
        while (--i >= 0) {
            switchChar.removeVlan(oldVlans.get(i));
        }
        
        Iterator<EnforcerVlanObject> itr = vlans.iterator();
        while (itr.hasNext()) {
            switchChar.addVlan(itr.next().getVlan());
        }
    }
}
