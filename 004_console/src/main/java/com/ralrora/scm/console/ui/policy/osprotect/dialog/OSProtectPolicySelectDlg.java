/*
 * Specializes the general policy selection dialog for OS protection policies. It supplies the
 * titles, a policy pool, the editor dialog, and the conversion of the selected list item into a
 * policy object.
 */
package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyPool;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class OSProtectPolicySelectDlg extends PolicySelectDlg {

    private static final long serialVersionUID = 711060123432434242L;

    public OSProtectPolicySelectDlg(String groupName, String locationName, String oldPolicyName) {

        super(groupName, locationName, oldPolicyName);
        // The replace title is used only when an old policy name is given; otherwise null is
        // passed to setTitles.
        String title = (oldPolicyName == null) ?  null : MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"OSProtectPolicySelectDlg.replacePolicyDlgTitle");
        setTitles(title, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"OSProtectPolicySelectDlg.title.OSProtectPolicy"));
    }

    protected BasePolicyDialog getPolicyEditor() {

        // The editor is built on the pool field inherited from PolicySelectDlg.
        return new OspPolicyDialog(pool);
    }

    protected AbstractUIObject getUIObject() throws ConsoleException {

        // The selected item is cast to ObjInfoObject, and its ID is used to load the full policy
        // through DataobjectManager.
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        return new AppProtectionPolicyObject(DataobjectManager.getInstance()
                .getOpAppProtectionPolicy(infoObj.getId()));
    }

    protected AppliablePolicyPool getPolicyPool() throws ConsoleException {

        // The pool returned here comes from AppProtectionPolicyPool.getOpAppProtectionPolicyPool.
        return AppProtectionPolicyPool.getOpAppProtectionPolicyPool();
    }
}
