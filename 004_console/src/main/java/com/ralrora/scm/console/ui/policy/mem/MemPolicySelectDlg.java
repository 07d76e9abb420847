/*
 * A policy-selection dialog for memory policies. The constructor picks the window titles, then the
 * base dialog calls the overridden hooks: one to obtain the memory policy pool, one to build the
 * editor for that pool, and one to turn the selected list entry into a policy object.
 */
package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemPolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class MemPolicySelectDlg extends PolicySelectDlg {

	private static final long serialVersionUID = 1L;

	public MemPolicySelectDlg(String groupName, String locationName,
			String oldPolicyName) {
		super(groupName, locationName, oldPolicyName);
		// The title stays null unless an existing policy name is passed, and only in that case is
		// the replace-policy title loaded.
		String title = null;
		if(oldPolicyName !=null){
			title = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.mem.mem",
							"MemPolicySelectDlg.replacePolicyDlgTitle");
		}
		setTitles(title, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem",
		"MemPolicySelectDlg.MemPolicy"));
	}

	@Override
	protected AppliablePolicyPool getPolicyPool() throws ConsoleException {
		return MemPolicyPoolObject.getPolicyPool();
	}

	@Override
	protected BasePolicyDialog getPolicyEditor() {
		// The editor is built over the dialog's inherited pool field.
		return new MemPolicyDialog(pool);
	}

	@Override
	protected AbstractUIObject getUIObject()
			throws ConsoleException {
		// The selected entry is cast to ObjInfoObject, and its id is used to load the stored
		// memory policy, which is then wrapped for the UI.
		ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
		return new MemPolicyObject(DataobjectManager.getInstance()
				.getMemPolicy(infoObj.getId())); 
	}

}
