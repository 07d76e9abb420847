package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.QuarantineFirewallObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * This dialog is used for select a policy. It will show all current
 * policies and let end users to select one of them.
 */
public class QuarantinePolicySelectDlg extends FirewallPolicySelectDlg {

	private static final long serialVersionUID = 1L;

	public QuarantinePolicySelectDlg(String groupName, String locationName, String oldPolicyName) {
		super(groupName, locationName, oldPolicyName);
	}

	@Override
	protected BasePolicyDialog getPolicyEditor() {
		return new QuarantinePolicyEditorDlg(pool);
	}

	/**
	 * Loads the firewall policy by the id of the selected entry; if nothing is selected, infoObj
	 * is null and this throws NullPointerException.
	 */
	@Override
	protected AbstractUIObject getUIObject() throws ConsoleException {
	    ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
		return new QuarantineFirewallObject(DataobjectManager.getInstance().getFwFirewallPolicy(infoObj.getId()));
	}

}
