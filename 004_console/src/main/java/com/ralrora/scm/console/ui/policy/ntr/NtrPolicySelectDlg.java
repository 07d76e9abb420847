/*
 * Sets up the generic policy selection dialog for Ntr policies. The constructor takes its titles
 * from the ntr message bundle, and the three protected methods supply the policy pool, the editor
 * dialog and the UI object for the selected list entry. The pool and policyModel fields used here
 * are inherited from PolicySelectDlg.
 */
package com.ralrora.scm.console.ui.policy.ntr;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.NtrPolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class NtrPolicySelectDlg extends PolicySelectDlg {
	private static final long serialVersionUID = 1L;
	
	public NtrPolicySelectDlg(
			String groupName,
			String locationName,
			String oldPolicyName ) {
		super(	groupName,locationName,oldPolicyName );
		
		// The dialog title stays null unless a policy is being replaced (a non-null
		// oldPolicyName), and that null is passed on to setTitles.
		String dialogTitle = null;
		if (oldPolicyName != null) {
		    dialogTitle = MessageResources.getInstance().getString(
		                                "com.ralrora.scm.console.ui.policy.ntr.ntr", "NtrPolicySelectDlg.replacePolicyDlgTitle");
		}
		String typeDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ntr.ntr", "NtrPolicySelectDlg.NtrPolicy");
		setTitles(dialogTitle, typeDesc);
	}
	
	protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
		return NtrPolicyPoolObject.getPolicyPool();
	}

	protected BasePolicyDialog getPolicyEditor() {
	    return new NtrPolicyDialog(pool);
	}
	protected AbstractUIObject getUIObject() throws ConsoleException{
        // The selected item must be an ObjInfoObject; with no selection, infoObj is null and getId
        // throws NullPointerException.
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        return new NtrPolicyObject(DataobjectManager.getInstance().getNtrPolicy(infoObj.getId()));
	}
}
