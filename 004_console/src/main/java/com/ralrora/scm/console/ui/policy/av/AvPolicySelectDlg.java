/*
 * Lets the user pick an AV policy from the pool held by AvPolicyPoolObject, and gives the base
 * select dialog the AV-specific parts it needs. The base class calls the hooks for the pool, for
 * an editor dialog bound to the inherited pool field, and for a UI object loaded for the chosen
 * list item.
 */
package com.ralrora.scm.console.ui.policy.av;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * Display the system wide policylist, get the users choice.
 */
public class AvPolicySelectDlg extends PolicySelectDlg {
    private static final long serialVersionUID = 1L;

    public AvPolicySelectDlg(String groupName, String locationName, String oldPolicyName) {
        super(groupName, locationName, oldPolicyName);

        // The title stays null unless an old policy name is given. In that case the dialog is
        // replacing an existing policy and takes the replace title.
        String title = null;

        if (oldPolicyName != null) {
            title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av",
                    "AvPolicySelectDlg.replacePolicyDlgTitle");
        }

        // Both strings come from the same resource bundle, so the AV title keys must exist there.
        setTitles(title,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av",
                "AvPolicySelectDlg.avPolicy"));
    }

    @Override
    protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
        return AvPolicyPoolObject.getPolicyPool();
    }

    @Override
    protected BasePolicyDialog getPolicyEditor() {
        // The editor works on the inherited pool field, not on a fresh call to getPolicyPool.
        return new AvPolicyDialog(pool);
    }

    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        // The selected list item must be an ObjInfoObject. Its id is used to load the full AV
        // policy through DataobjectManager before it is wrapped for the UI.
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        return new AvPolicyObject(DataobjectManager.getInstance().getAvPolicy(infoObj.getId()));
    }

}
