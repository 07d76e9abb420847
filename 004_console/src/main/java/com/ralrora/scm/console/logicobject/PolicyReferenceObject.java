package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.dialog.PolicyType;

public class PolicyReferenceObject {

    // Hold two ObjReference instances,
    // one is applied policy in Seting,
    // the other is local policy in Location.
    private ObjReference appliedPolicy;
    private ObjReference localPolicy;

    public PolicyReferenceObject(ObjReference applied, ObjReference local) {
        appliedPolicy = applied;
        localPolicy = local;
    }

    /**
     * Compatibility only compares the target type of the applied reference; the local reference is
     * never consulted.
     */
    public boolean isCompatibleWith(PolicyInt policyObj) {
        if (appliedPolicy.getTargetType().equals(policyObj.getTargetType())) {
            return true;
        }

        return false;
    }

    public ObjReference getAppliedPolicy() {
        return appliedPolicy;
    }

    public ObjReference getLocalPolicy() {
        return localPolicy;
    }

    /**
     * Returns false for a host integrity target inside a quarantine policy type; otherwise the
     * type must match currentObjectType, ignoring case.
     */
    public boolean canBePasted(String curPolicyTypeName,String currentObjectType){
        boolean canCopy = true;
        String objType = appliedPolicy.getTargetType();

        boolean isQuarantine = PolicyType.isQuaratinePolicy(curPolicyTypeName);

        // A host integrity policy can't be pasted into a quarantine policy
        if(objType.equals("HiHostIntegrityPolicy") && isQuarantine){
            return false;    
        }

        if(!(objType.equalsIgnoreCase(currentObjectType))){
            canCopy = false;
        }

        return canCopy;
    }
}
