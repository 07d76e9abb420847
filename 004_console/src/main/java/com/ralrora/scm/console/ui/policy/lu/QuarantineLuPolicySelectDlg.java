/*
 * Policy selection dialog that switches to the quarantine types. Its editor is a
 * QuarantineLuPolicyDialog built over the inherited pool, and the chosen entry is loaded by id
 * from DataobjectManager and wrapped in QuarantineLuPolicyObject.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.logiobject.QuarantineLuPolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class QuarantineLuPolicySelectDlg extends LuPolicySelectDlg {
	private static final long serialVersionUID = -7728767463618533352L;

	public QuarantineLuPolicySelectDlg(String groupName, String locName, String defPolicyname) {
		super(groupName, locName, defPolicyname);
	}

	@Override
	protected BasePolicyDialog getPolicyEditor() {
		return new QuarantineLuPolicyDialog(pool);
	}

	@Override
	protected AbstractUIObject getUIObject() throws ConsoleException {
		// Requires an ObjInfoObject to be selected in the policy model; its id is the key for the
		// policy lookup.
		ObjInfoObject selectItem = (ObjInfoObject)policyModel.getSelectedItem();
		return new QuarantineLuPolicyObject(DataobjectManager.getInstance().getLuPolicy(selectItem.getId()));
	}
}
