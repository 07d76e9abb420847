/*
 * Specializes the policy selection dialog for firewall policies. It supplies the firewall policy
 * pool, the firewall policy editor, and the step that loads the selected list item as a
 * FirewallPolicyObject.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.firewall.dialog.FwPolicyDialog;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class FirewallPolicySelectDlg extends PolicySelectDlg{
	private static final long serialVersionUID = 1L;
	public FirewallPolicySelectDlg(String groupName,String locationName,String oldPolicyName){
		super(groupName,locationName,oldPolicyName);
		// The replace title is used only when an old policy name is given; otherwise the title
		// passed on is null.
		String title = oldPolicyName == null ? null : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","FirewallPolicySelectDlg.replacePolicyDlgTitle");
		setTitles(title, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "FirewallPolicySelectDlg.firewallPolicy"));
	}
	@Override
	protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
		return FirewallPolicyPool.getFirewallPolicyPool();
	}
	@Override
	protected BasePolicyDialog getPolicyEditor(){
		// Opens the firewall policy editor on the inherited pool field.
		return new FwPolicyDialog(pool);
	}
	@Override
	protected AbstractUIObject getUIObject() throws ConsoleException{
		// An item must be selected. Its id is used to fetch the full firewall policy through the
		// data object manager, which can throw ConsoleException.
		ObjInfoObject infoObj = (ObjInfoObject)policyModel.getSelectedItem();
		return new FirewallPolicyObject(
				DataobjectManager.getInstance().getFwFirewallPolicy(infoObj.getId()));
	}
}
