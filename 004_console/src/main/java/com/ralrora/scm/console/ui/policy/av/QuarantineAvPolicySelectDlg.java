/*
 * Keeps AvPolicySelectDlg's titles and policy pool but swaps in quarantine-specific parts. The
 * editor is a QuarantineAvPolicyDialog, and the chosen policy is wrapped as a
 * QuarantineAvPolicyObject.
 */
package com.ralrora.scm.console.ui.policy.av;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.av.logicobject.QuarantineAvPolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * Display the system wide policylist, get the users choice.
 */
public class QuarantineAvPolicySelectDlg extends AvPolicySelectDlg {
    private static final long serialVersionUID = 1L;

    public QuarantineAvPolicySelectDlg(String groupName, String locationName, String oldPolicyName) {
        // Titles are set by the parent constructor, so quarantine selection shows the same AV
        // titles.
        super(groupName, locationName, oldPolicyName);
    }

    @Override
    protected BasePolicyDialog getPolicyEditor() {
        return new QuarantineAvPolicyDialog(pool);
    }

    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        // Loads the AV policy the same way as the parent, by the id of the selected ObjInfoObject,
        // but returns the quarantine wrapper.
        return new QuarantineAvPolicyObject(DataobjectManager.getInstance().getAvPolicy(infoObj.getId()));
    }

}
