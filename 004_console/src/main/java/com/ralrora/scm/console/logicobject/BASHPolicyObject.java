/*
 * Wraps a BASHPolicy schema object for the console and keeps one helper object for each of its
 * five sections: confidence, notifications, system changes, BPE and network. Each helper is built
 * from the matching part of the policy. Either constructor takes a given policy or builds one from
 * schema defaults, and then creates the helpers from it. Each section setter swaps in a new helper
 * and writes that helper's schema object back into the policy, so getSchemaObject returns a policy
 * that matches the helpers. Replacing the confidence settings also rewrites the BPE section's
 * locks and actions from the new confidence values.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BASHBPESettings;
import com.ralrora.scm.common.configobject.schema.BASHConfidenceSettings;
import com.ralrora.scm.common.configobject.schema.BASHHighConfidence;
import com.ralrora.scm.common.configobject.schema.BASHLowConfidence;
import com.ralrora.scm.common.configobject.schema.BASHNetworkSettings;
import com.ralrora.scm.common.configobject.schema.BASHPolicy;
import com.ralrora.scm.common.configobject.schema.BASHSystemChanges;
import com.ralrora.scm.common.configobject.schema.HppNotifications;
import com.ralrora.scm.util.BooleanWrapper;

public class BASHPolicyObject extends AbstractUIObject {
    /**
     * The schema policy that every helper is built from; it is never null after construction,
     * because a null argument is replaced by a default policy.
     */
    private BASHPolicy bashPolicy;
    private BASHConfidenceObject objConfidenceSettings;
    private BASHNotificationsObject objNotifications;
    private BASHSystemChangesObject objSystemChanges;
    /**
     * Unlike the other helpers, this one has no setter; it is only changed in place by
     * setConfidenceSettingsObject, which then stores its schema object back into the policy.
     */
    private BASHBPESettingsObject objBPESettings;
    private BASHNetworkSettingsObject objNetworkSettings;

    public BASHPolicyObject() {
        // Constructor to create a new default BASHPolicy
        bashPolicy = getDefaultBASHPolicy();
        // Each helper wraps a section read from the default policy, which getDefaultBASHPolicy has
        // filled for all five sections.
        objConfidenceSettings = new BASHConfidenceObject(bashPolicy.getOptBASHConfidenceSettings());
        objNotifications = new BASHNotificationsObject(bashPolicy.getOptHppNotifications());
        objSystemChanges = new BASHSystemChangesObject(bashPolicy.getOptBASHSystemChanges());
        objBPESettings = new BASHBPESettingsObject(bashPolicy.getOptBASHBPESettings());
        objNetworkSettings = new BASHNetworkSettingsObject(bashPolicy.getOptBASHNetworkSettings());
    }

    public BASHPolicyObject(BASHPolicy newBashPolicy) {
        super();
        //Constructor to create and initialize the existing BASHPolicy with the newBashPolicy
        if (newBashPolicy != null) {
            // A given policy is used as is, so none of its sections are filled with defaults; the
            // helpers receive whatever sections it holds.
            bashPolicy = newBashPolicy;
        } else {
            // Create a default bashPolicy if newBashPolicy is null.
            bashPolicy = getDefaultBASHPolicy();
        }
        objConfidenceSettings = new BASHConfidenceObject(bashPolicy.getOptBASHConfidenceSettings());
        objNotifications = new BASHNotificationsObject(bashPolicy.getOptHppNotifications());
        objSystemChanges = new BASHSystemChangesObject(bashPolicy.getOptBASHSystemChanges());
        objBPESettings = new BASHBPESettingsObject(bashPolicy.getOptBASHBPESettings());
        objNetworkSettings = new BASHNetworkSettingsObject(bashPolicy.getOptBASHNetworkSettings());
    }

    /**
     * Builds a policy with every section present. Each field takes the schema class's own getDef
     * value, except the BPE enabled and locked flags, which are set to TRUE.
     */
    private BASHPolicy getDefaultBASHPolicy() {
        BASHPolicy tempBashPolicy = new BASHPolicy();
        // These enabled and locked values are replaced by getDefEnabled and getDefLocked just
        // before the method returns, so those defaults decide the result.
        tempBashPolicy.setOptEnabled(Boolean.TRUE);
        tempBashPolicy.setOptLocked(Boolean.TRUE);

        // Create and initialize the confidence settings by using their getDefXXX() methods
        BASHConfidenceSettings bashConfidenceSetting = new BASHConfidenceSettings();

        BASHHighConfidence objBASHHighConfidence = new BASHHighConfidence();
        objBASHHighConfidence.setOptLockHighConfidenceAction(objBASHHighConfidence.getDefLockHighConfidenceAction());
        objBASHHighConfidence.setHighConfidenceAction(objBASHHighConfidence.getDefHighConfidenceAction());

        BASHLowConfidence objBASHLowConfidence = new BASHLowConfidence();
        objBASHLowConfidence.setLowConfidenceAction(objBASHLowConfidence.getDefLowConfidenceAction());
        objBASHLowConfidence.setOptLockLowConfidenceAction(objBASHLowConfidence.getDefLockLowConfidenceAction());
        objBASHLowConfidence.setOptEnableAggressiveMode(objBASHLowConfidence.getDefEnableAggressiveMode());
        objBASHLowConfidence.setOptLockAggressiveMode(objBASHLowConfidence.getDefLockAggressiveMode());

        bashConfidenceSetting.setOptBASHHighConfidence(objBASHHighConfidence);
        bashConfidenceSetting.setOptBASHLowConfidence(objBASHLowConfidence);

        tempBashPolicy.setOptBASHConfidenceSettings(bashConfidenceSetting);

        BASHSystemChanges objBASHSystemChanges = new BASHSystemChanges();
        objBASHSystemChanges.setDNSChangeDetectAction(objBASHSystemChanges.getDefDNSChangeDetectAction());
        objBASHSystemChanges.setOptLockDNSChangeDetectAction(objBASHSystemChanges.getDefLockDNSChangeDetectAction());
        objBASHSystemChanges.setHostFileChangeDetectAction(objBASHSystemChanges.getDefHostFileChangeDetectAction());
        objBASHSystemChanges.setOptLockHostFileChangeDetectAction(objBASHSystemChanges.getDefLockHostFileChangeDetectAction());

        tempBashPolicy.setOptBASHSystemChanges(objBASHSystemChanges);

        HppNotifications objHppNotifications = new HppNotifications();
        objHppNotifications.setDisplayAlert(objHppNotifications.getDefDisplayAlert());

        tempBashPolicy.setOptHppNotifications(objHppNotifications);

        BASHBPESettings objBASHBPESettings = new BASHBPESettings();
        // The BPE section is enabled and locked outright rather than taking its schema defaults.
        objBASHBPESettings.setOptEnabled(Boolean.TRUE);
        objBASHBPESettings.setOptLocked(Boolean.TRUE);
        objBASHBPESettings.setHighConfidenceAction(objBASHBPESettings.getDefHighConfidenceAction());
        objBASHBPESettings.setOptLockHighConfidenceAction(objBASHBPESettings.getDefLockHighConfidenceAction());
        objBASHBPESettings.setLowConfidenceAction(objBASHBPESettings.getDefLowConfidenceAction());
        objBASHBPESettings.setOptLockLowConfidenceAction(objBASHBPESettings.getDefLockLowConfidenceAction());

        tempBashPolicy.setOptBASHBPESettings(objBASHBPESettings);

        // Initialize network settings
        BASHNetworkSettings objBASHNetworkSettings = new BASHNetworkSettings();
        objBASHNetworkSettings.setOptEnabled(objBASHNetworkSettings.getDefEnabled());
        objBASHNetworkSettings.setOptLockEnableNetworkFileMonitoring(objBASHNetworkSettings.getDefLockEnableNetworkFileMonitoring());
        objBASHNetworkSettings.setOptEnableNetworkFileMonitoring(objBASHNetworkSettings.getDefEnableNetworkFileMonitoring());

        tempBashPolicy.setOptBASHNetworkSettings(objBASHNetworkSettings);

        // Initialize the Enabled
        tempBashPolicy.setOptEnabled(tempBashPolicy.getDefEnabled());

        // Initialize the Locked
        tempBashPolicy.setOptLocked(tempBashPolicy.getDefLocked());

        return tempBashPolicy;
    }

    public BASHConfidenceObject getConfidenceSettingsObject() {
        return this.objConfidenceSettings;
    }

    /**
     * A null argument is ignored. Otherwise the method stores the helper, puts its schema object
     * into the policy, and then derives the BPE locks and actions from it. The BPE section is
     * written back last, so the policy holds the changed BPE values.
     */
    public void setConfidenceSettingsObject(BASHConfidenceObject newObjBASHConfidenceSettings) {
        // assign the local confidence settings variable to the new value if necessary
        if (newObjBASHConfidenceSettings != null) {
            this.objConfidenceSettings = newObjBASHConfidenceSettings;
            bashPolicy.setOptBASHConfidenceSettings(newObjBASHConfidenceSettings.getSchemaObject());

            // Constrain the BPE locks to the locks of the confidence settings

            BooleanWrapper isLocked = newObjBASHConfidenceSettings.getLockedHighConfidenceAction();
            // Starts from the BPE default lock and uses the confidence lock only when it is
            // present and not null. For example, a wrapper holding false sets the BPE
            // high-confidence lock to false, while an absent or null wrapper restores the BPE
            // default.
            Boolean lockVal = objBPESettings.getSchemaObject().getDefLockHighConfidenceAction();

            if (isLocked != null && isLocked.isNull() == false) {
                lockVal = isLocked.booleanValue();
            }
            objBPESettings.setLockHighConfidenceAction(lockVal);

            isLocked = newObjBASHConfidenceSettings.getLockedLowConfidenceAction();
            // The low-confidence lock follows the same rule and reuses the two locals.
            lockVal = objBPESettings.getSchemaObject().getDefLockLowConfidenceAction();

            if (isLocked != null && isLocked.isNull() == false) {
                lockVal = isLocked.booleanValue();
            }
            objBPESettings.setLockLowConfidenceAction(lockVal);

            // Set up our high and low actions
            switch (newObjBASHConfidenceSettings.getHighConfidenceAction()) {
                // Confidence action codes map to BPE actions as follows: 0 becomes LOG, 3 becomes
                // IGNORE, and any other value, such as 1 or 2, becomes BLOCK.
                case 0:
                    objBPESettings.setHighConfidenceAction(BASHBPESettings.LOG);
                    break;
                case 3:
                    objBPESettings.setHighConfidenceAction(BASHBPESettings.IGNORE);
                    break;
                default:
                    objBPESettings.setHighConfidenceAction(BASHBPESettings.BLOCK);
                    break;
            }

            // The low-confidence action uses the same mapping as the high-confidence action.
            switch (newObjBASHConfidenceSettings.getLowConfidenceAction()) {
                case 0:
                    objBPESettings.setLowConfidenceAction(BASHBPESettings.LOG);
                    break;
                case 3:
                    objBPESettings.setLowConfidenceAction(BASHBPESettings.IGNORE);
                    break;
                default:
                    objBPESettings.setLowConfidenceAction(BASHBPESettings.BLOCK);
                    break;
            }

            // Now, update the BPE object
            bashPolicy.setOptBASHBPESettings(objBPESettings.getSchemaObject());
        }
    }

    /**
     * @return Returns the objSystemChanges.
     */
    public BASHSystemChangesObject getSystemChangesObject() {
        return objSystemChanges;
    }

    /**
     * @param newObjBASHSystemChanges The objSystemChanges to set.
     */
    public void setSystemChangesObject(BASHSystemChangesObject newObjBASHSystemChanges) {
        //assign the local systemChanges variable to the new value if necessary
        if (newObjBASHSystemChanges != null) {
            // The helper and the policy are updated together, so getSchemaObject reflects the new
            // section; a null argument leaves both unchanged.
            this.objSystemChanges = newObjBASHSystemChanges;
            bashPolicy.setOptBASHSystemChanges(newObjBASHSystemChanges.getSchemaObject());
        }
    }

    /**
     * @return Returns the objBPESettings.
     */
    public BASHBPESettingsObject getBPESettingsObject() {
        return objBPESettings;
    }

    public BASHNetworkSettingsObject getNetworkSettingsObject() {
        return objNetworkSettings;
    }

    public void setNetworkSettingsObject(BASHNetworkSettingsObject newObjBashNetworkSettings) {
        //assign the local networkSettings variable to the new value if necessary
        if (newObjBashNetworkSettings != null) {
            // Updates the helper and the policy together, as the other section setters do.
            this.objNetworkSettings = newObjBashNetworkSettings;
            bashPolicy.setOptBASHNetworkSettings(newObjBashNetworkSettings.getSchemaObject());
        }
    }


    /**
     * @return Returns the objNotifications.
     */
    public BASHNotificationsObject getNotificationsObject() {
        return objNotifications;
    }

    /**
     * @param newObjBASHNotifications The objNotifications to set.
     */
    public void setNotificationsObject(BASHNotificationsObject newObjBASHNotifications) {
        // assign the local notifications variable to the new value if necessary
        if (newObjBASHNotifications != null) {
            // Stores the notifications helper and its schema object together, so the two stay in
            // step.
            this.objNotifications = newObjBASHNotifications;
            bashPolicy.setOptHppNotifications(newObjBASHNotifications.getSchemaObject());
        }
    }

    /**
     * Returns the live policy, which the section setters keep in step with the helpers.
     */
    public BASHPolicy getSchemaObject() {
        return this.bashPolicy;
    }

    public Boolean getEnabled() {
        // An unset option falls back to the schema default, so this returns null only if that
        // default is also null.
        return (bashPolicy.getOptEnabled() != null) ? bashPolicy.getOptEnabled() : bashPolicy.getDefEnabled();
    }

    public Boolean getLocked() {
        return (bashPolicy.getOptLocked() != null) ? bashPolicy.getOptLocked() : bashPolicy.getDefLocked();
    }

    public void setEnabled(Boolean value) {
        // Unlike the section setters, this stores null as given, and getEnabled then falls back to
        // the default.
        bashPolicy.setOptEnabled(value);
    }

    public void setLocked(Boolean value) {
        // A null value here makes getLocked return the schema default.
        bashPolicy.setOptLocked(value);
    }
}
