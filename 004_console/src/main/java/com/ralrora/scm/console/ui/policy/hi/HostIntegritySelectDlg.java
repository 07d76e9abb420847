/*
 * Dialog for picking a host integrity policy for a group and location, or for replacing an
 * existing one. It gives the base selection dialog the host integrity policy pool and an
 * HiPolicyDialog as editor. It also loads the chosen list entry as a full policy object.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.HostIntegrityPolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class HostIntegritySelectDlg extends PolicySelectDlg {
    private static final long serialVersionUID = -248684395534274215L;

    public HostIntegritySelectDlg(String groupName, String locationName, String oldPolicyName) {
        super(groupName, locationName, oldPolicyName);

        // A replace title is set only when an old policy name is given; otherwise null is passed
        // in its place.
        String title = (oldPolicyName == null) ? null : MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HostIntegritySelectDlg.replacePolicyDlgTitle");
        setTitles(title, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
            "HostIntegritySelectDlg.title.HIPolicy"));
    }

    @Override
    protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
        return HostIntegrityPolicyPool.getHostIntegrityPolicyPool();
    }

    @Override
    protected BasePolicyDialog getPolicyEditor() {
        // The editor is built on the pool field inherited from the base dialog.
        return new HiPolicyDialog(pool);
    }

    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        // The selected item must be a non-null ObjInfoObject; its id fetches the stored policy,
        // which is then wrapped for the UI.
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        return new HostIntegrityObject(DataobjectManager.getInstance().getHiHostIntegrityPolicy(infoObj.getId()));
    }
}
