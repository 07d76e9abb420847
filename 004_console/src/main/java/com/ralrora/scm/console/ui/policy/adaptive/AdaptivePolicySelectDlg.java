/*
 * Adapts the generic policy selection dialog to adaptive policies. It supplies the pool of
 * adaptive policies to list, the editor used to create or edit one, and the step that loads the
 * selected list entry by its id into an AdaptivePolicyObject.
 */
package com.ralrora.scm.console.ui.policy.adaptive;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyPoolObject;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class AdaptivePolicySelectDlg extends PolicySelectDlg {

    private static final long serialVersionUID = 1L;

    public AdaptivePolicySelectDlg(final String groupName, final String locationName, final String oldPolicyName) {
        super(groupName, locationName, oldPolicyName);
        // change dialog title here...
        String title = (oldPolicyName == null) ? null : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy",
                                                                                                 "AdaptivePolicySelectDlg.replacePolicyDlgTitle");
        setTitles(title, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy",
                                                                   "AdaptivePolicySelectDlg.AdaptivePolicy"));
    }

    @Override
    protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
        return AdaptivePolicyPoolObject.getPolicyPool();
    }

    @Override
    protected BasePolicyDialog getPolicyEditor() {
        // The editor is built from the superclass's pool through the one-argument constructor,
        // which turns the policy enforcement check off.
        return new AdaptivePolicyDialog(pool);
    }

    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        // The selected list item is cast to ObjInfoObject. Its id is then used to fetch the full
        // adaptive policy from DataobjectManager, which is wrapped for the caller.
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        return new AdaptivePolicyObject( DataobjectManager.getInstance().getAdaptivePolicy( infoObj.getId()));
    }
}
