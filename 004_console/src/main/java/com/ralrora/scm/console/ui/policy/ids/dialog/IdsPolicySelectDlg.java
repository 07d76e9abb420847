package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * IDS specific policy select dialog to choose an existing IDS policy.
 */
public class IdsPolicySelectDlg extends PolicySelectDlg {

    private static final long serialVersionUID = -8192749314103851670L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String IDS = "com.ralrora.scm.console.ui.policy.ids.ids";

    /**
     * Creates a PolicySelectDlg with the arguments passed in parameter.
     * 
     * @param groupName
     *            - name of the group from which the parameter is set
     * @param locationName
     *            - name of the location from which the parameter is set
     * @param oldPolicyName
     *            - name of the old policy
     */
    public IdsPolicySelectDlg(String groupName, String locationName, String oldPolicyName) {
        // A null oldPolicyName means a policy is being chosen rather than replaced. The title
        // passed to setTitles is then null, and only the replace case gets its own title.
        super(groupName, locationName, oldPolicyName);
        
        String title = oldPolicyName == null ? null :
            MSGRES.getString(IDS, "IdsPolicySelectDlg.replacePolicyDlgTitle");
        
        setTitles(title, MSGRES.getString(IDS, "IdsPolicySelectDlg.idsPolicy"));
    }

    /**
     * Get the approprate <code>AppliablePolicyPool</code> this dialog should
     * use
     * 
     * @return <code>AppliablePolicyPool</code>
     * @throws ConsoleException -
     *             thrown by the underlying call to the dataobject layer
     */
    @Override
    protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
        // Restricts the choices to the IDS policy pool.
        return IdsPolicyPoolObject.getIdsPolicyPool();
    }

    /**
     * get the policy dialog
     * 
     * @return IdsPolicyDialog
     */
    @Override
    protected BasePolicyDialog getPolicyEditor() {
        // The editor is built on this dialog's pool, so a policy created there is named against
        // the same pool.
        return new IdsPolicyDialog(pool);
    }

    /**
     * get a ui object
     * 
     * @return The ui object for the selected policy
     * @throws ConsoleException -
     *             thrown by the underlying call to the dataobject layer.
     */
    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        // Assumes the selected item is an ObjInfoObject. Its id is used to fetch the full IDS
        // policy, so the returned object reflects the stored data and not the list entry.
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();

        return new IdsPolicyObject(DataobjectManager.getInstance()
                .getIdsPolicy(infoObj.getId()));

    }
} // end class
