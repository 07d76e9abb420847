/*
 * Adapts the generic policy selection dialog to upgrade policies. It sets the dialog titles,
 * supplies the upgrade policy pool, creates the upgrade policy editor, and turns the selected list
 * entry into a full upgrade policy object. The base dialog calls the three overrides and supplies
 * the pool and policyModel fields they read.
 */
package com.ralrora.scm.console.ui.policy.up;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * dialog used to choose a upgrade policy.
 */
public class UpgradePolicySelectDlg extends PolicySelectDlg {
    private static final long serialVersionUID = 1L;

    public UpgradePolicySelectDlg(String groupName, String locationName, String oldPolicyName) {
        super(groupName, locationName, oldPolicyName);
        // Set the titles
        String title = (oldPolicyName == null) ? null : 
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.up.upgradePolicy",
                    "UpgradePolicySelectDlg.replacePolicyDlgTitle");
        setTitles(title, 
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.up.upgradePolicy",
                    "UpgradePolicySelectDlg.upgradePolicy"));
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg#getPolicyPool()
     */
    @Override
    protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
        return UpgradePolicyPoolObject.getPolicyPool();
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg#getPolicyEditor()
     */
    @Override
    protected BasePolicyDialog getPolicyEditor() {
        // Passes the pool field inherited from the base dialog to the editor.
        return new UpgradePolicyDialog(pool);
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg#getUIObject()
     */
    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        // The selected list entry only carries an id. The full policy is fetched by that id and
        // wrapped in an UpgradePolicyObject.
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        return new UpgradePolicyObject(DataobjectManager.getInstance().getUpgradePolicy(
            infoObj.getId()));
    }
}
