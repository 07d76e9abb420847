package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

import java.util.Vector;

/**
 * ApActionsObject logic object.
 * 
 */
public class ApActionsObject extends AbstractUIObject {
    // apactions obj
    private ApActions apActionsObj;

    /**
     * Constructor
     * 
     * @param apActionsObj
     */
    public ApActionsObject(ApActions apActionsObj) {
        // A null argument is replaced by an empty ApActions, so the methods here never see null.
        // The caller's own reference is not updated.
        if (apActionsObj == null) {
            apActionsObj = new ApActions();
        }
        this.apActionsObj = apActionsObj;
    }

    /**
     * Get schema object
     * 
     * @return ApActions Schema object
     */
    public ApActions getSchemaObject() {
        // Returns the held instance, so edits made through this wrapper are visible to the caller.
        return apActionsObj;
    }

    /**
     * Get Vector of Security RiskGroup
     * 
     * @return Vector<SecurityRiskGroup> SecurityRisk Group
     */
    public Vector<SecurityRiskGroup> getSecurityRiskGroup() {
        return apActionsObj.getSecurityRiskGroup();
    }

    /**
     * Get a SecurityRiskGroup by index
     * 
     * @param index
     * @return SecurityRiskGroup
     */
    public SecurityRiskGroup getSecurityRiskGroup(int index) {
        return apActionsObj.getSecurityRiskGroup(index);
    }

    /**
     * Add SecurityRiskGroup
     * 
     * @param securityriskgroup
     */
    public void addSecurityRiskGroup(SecurityRiskGroup securityriskgroup) {
        apActionsObj.addSecurityRiskGroup(securityriskgroup);
    }

    /**
     * Get ApAction for Macro Virus
     * 
     * @return ApAction MacVirus apaction
     */
    public ApAction getMacApAction() {
        // The group at index 0 is taken as the macro virus group whatever its name.
        ApAction macApAction = null;

        if (apActionsObj.getSecurityRiskGroupCount() > 0) {
            macApAction = apActionsObj.getSecurityRiskGroup(0).getApAction();
        } else {
            // With no groups, one named MacroVirusAction is added so that index 0 exists. A getter
            // call therefore mutates the schema object.
            SecurityRiskGroup securityriskgrp = new SecurityRiskGroup();
            securityriskgrp.setName("MacroVirusAction");
            macApAction = new ApAction();
            securityriskgrp.setApAction(macApAction);
            apActionsObj.addSecurityRiskGroup(securityriskgrp);
        }
        return macApAction;
    }

    /**
     * Set the ApAction for Macro Virus
     * 
     * @param apAction
     */
    public void setMacApAction(ApAction apAction) {
        // Same rule as getMacApAction: this replaces the action on whatever group is first, or
        // creates the MacroVirusAction group when the list is empty.
        if (apActionsObj.getSecurityRiskGroupCount() > 0) {
            apActionsObj.getSecurityRiskGroup(0).setApAction(apAction);
        } else {
            SecurityRiskGroup securityriskgrp = new SecurityRiskGroup();
            securityriskgrp.setName("MacroVirusAction");
            securityriskgrp.setApAction(apAction);
            apActionsObj.addSecurityRiskGroup(securityriskgrp);
        }
    }

    /**
     * Get Lock Backup File Before Repair
     * 
     * @return boolean Lock Backup File Before Repair
     */
    public boolean getLockBackUpFileBeforeRepair() {
        // A null Opt value means it was never set explicitly, so the schema default applies. The
        // other getters in this class follow the same rule.
        if (apActionsObj.getOptLockBackUpFileBeforeRepair() == null) {
            return apActionsObj.getDefLockBackUpFileBeforeRepair();
        }
        return apActionsObj.getOptLockBackUpFileBeforeRepair();
    }

    /**
     * Set Lock Backup File Before Repair
     * 
     * @param isLocked
     */
    public void setLockBackUpFileBeforeRepair(boolean isLocked) {
        apActionsObj.setOptLockBackUpFileBeforeRepair(isLocked);
    }

    /**
     * Get Lock Stop Services Automatically
     * 
     * @return boolean Lock Stop Services Automatically
     */
    public boolean getLockStopServicesAutomatically() {
        if (apActionsObj.getOptLockStopServicesAutomatically() == null) {
            return apActionsObj.getDefLockStopServicesAutomatically();
        }
        return apActionsObj.getOptLockStopServicesAutomatically();
    }

    /**
     * Set Lock Stop Services Automatically
     * 
     * @param isLocked
     */
    public void setLockStopServicesAutomatically(boolean isLocked) {
        apActionsObj.setOptLockStopServicesAutomatically(isLocked);
    }

    /**
     * Get Lock Terminate Processes Automatically
     * 
     * @return boolean Lock Terminate Processes Automatically
     */
    public boolean getLockTerminateProcessesAutomatically() {
        if (apActionsObj.getOptLockTerminateProcessesAutomatically() == null) {
            return apActionsObj.getDefLockTerminateProcessesAutomatically();
        }
        return apActionsObj.getOptLockTerminateProcessesAutomatically();
    }

    /**
     * Set Lock Terminate Processes Automatically
     * 
     * @param isLocked
     */
    public void setLockTerminateProcessesAutomatically(boolean isLocked) {
        apActionsObj.setOptLockTerminateProcessesAutomatically(isLocked);
    }

    /**
     * Get BackUp File Before Repair
     * 
     * @return boolean BackUp File Before Repair
     */
    public boolean getBackUpFileBeforeRepair() {
        if (apActionsObj.getOptBackUpFileBeforeRepair() == null) {
            return apActionsObj.getDefBackUpFileBeforeRepair();
        }
        return apActionsObj.getOptBackUpFileBeforeRepair();
    }

    /**
     * Set BackUp File Before Repair
     * 
     * @param selected
     */
    public void setBackUpFileBeforeRepair(boolean selected) {
        apActionsObj.setOptBackUpFileBeforeRepair(selected);
    }

    /**
     * Get Stop Services Automatically
     * 
     * @return boolean Stop Services Automatically
     */
    public boolean getStopServicesAutomatically() {
        if (apActionsObj.getOptStopServicesAutomatically() == null) {
            return apActionsObj.getDefStopServicesAutomatically();
        }
        return apActionsObj.getOptStopServicesAutomatically();
    }

    /**
     * Set Stop Services Automatically
     * 
     * @param selected
     */
    public void setStopServicesAutomatically(boolean selected) {
        apActionsObj.setOptStopServicesAutomatically(selected);
    }

    /**
     * Get Terminate Processes Automatically
     * 
     * @return boolean Terminate Processes Automatically
     */
    public boolean getTerminateProcessesAutomatically() {
        if (apActionsObj.getOptTerminateProcessesAutomatically() == null) {
            return apActionsObj.getDefTerminateProcessesAutomatically();
        }
        return apActionsObj.getOptTerminateProcessesAutomatically();
    }

    /**
     * Set Terminate Processes Automatically
     * 
     * @param selected
     */
    public void setTerminateProcessesAutomatically(boolean selected) {
        apActionsObj.setOptTerminateProcessesAutomatically(selected);
    }
}
