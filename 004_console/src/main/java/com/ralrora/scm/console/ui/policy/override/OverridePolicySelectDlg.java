package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * Displays a dialog that allows the user to select PolicyOverride Policy.
 */

public class OverridePolicySelectDlg extends PolicySelectDlg {

    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES =
            MessageResources.getInstance();
    private static final String RESOURCE_BUNDLE =
            "com.ralrora.scm.console.ui.policy.override.override";

    /**
     * Creates new <code> OverridePolicySelectDlg </code> instance.
     * 
     * @param groupName
     *            group name
     * @param locationName
     *            location name
     * @param oldPolicyName
     *            the name of the policy we want to change
     */
    public OverridePolicySelectDlg(String groupName, String locationName,
            String oldPolicyName) {
        super(groupName, locationName, oldPolicyName);

        // A null title is passed when there is no old policy, meaning the dialog selects a new
        // policy instead of replacing one.
        String title =
                (oldPolicyName == null) ? null : MSGRES.getString(
                        RESOURCE_BUNDLE,
                        "OverridePolicySelectDlg.replacePolicyDlgTitle");
        setTitles(title, MSGRES.getString(RESOURCE_BUNDLE,
                "OverridePolicySelectDlg.overridePolicy"));
    }

    /**
     * Returns an availiablePolicyPoolObject .
     * 
     * @return an availiablePolicyPoolObject
     * @throws ConsoleException
     */
    @Override
    protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
        return OverridePolicyPoolObject.getPolicyPool();
    }

    /**
     * Returns a policy dialog.
     * 
     * @return the policy dialog
     */
    @Override
    protected BasePolicyDialog getPolicyEditor() {
        // The editor is built on the pool inherited from PolicySelectDlg, so new policies get
        // names unique within it.
        return new OverridePolicyDialog(pool);
    }

    /**
     * The factory method in the superclass.
     * 
     * @return the OverridePolicyObject
     * @throws ConsoleException
     */
    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        // The selected item must be an ObjInfoObject; the full override is then loaded by its id.
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        return new OverridePolicyObject(DataobjectManager.getInstance()
                .getPolicyOverride(infoObj.getId()));
    }
}
