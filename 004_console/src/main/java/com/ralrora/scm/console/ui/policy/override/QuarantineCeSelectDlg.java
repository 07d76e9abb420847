package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.QuarantineOverridePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * Displays a dialog that allows the user to select Quarantine Ce policy.
 */

public class QuarantineCeSelectDlg extends OverridePolicySelectDlg {

    private static final long serialVersionUID = 1L;

    /**
     * Creates new <code> QuarantineCeSelectDlg </code> instance.
     * 
     * @param groupName
     *            group name
     * @param locationName
     *            location name
     * @param oldPolicyName
     *            the name of the policy we want to change
     */
    public QuarantineCeSelectDlg(String groupName, String locationName,
            String oldPolicyName) {
        super(groupName, locationName, oldPolicyName);
    }

    /**
     * Return policy dialog.
     * 
     * @return The policy dialog.
     */
    @Override
    protected BasePolicyDialog getPolicyEditor() {
        // Only the editor type changes; the pool and title logic come from
        // OverridePolicySelectDlg.
        return new QuarantineOverridePolicyDialog(pool);
    }

    /**
     * Returns uiObject.
     * 
     * @return QuarantineOverridePolicyObject
     * @exception ConsoleException
     */
    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        // The same policy override data is loaded as in the parent, then wrapped as a quarantine
        // object.
        return new QuarantineOverridePolicyObject(DataobjectManager
                .getInstance().getPolicyOverride(infoObj.getId()));
    }
}
