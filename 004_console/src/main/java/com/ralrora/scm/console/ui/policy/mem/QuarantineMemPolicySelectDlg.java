/*
 * Selection dialog for quarantine memory policies; it keeps the parent's titles and pool but swaps
 * in the quarantine editor and wraps selections as quarantine policy objects.
 */
package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.mem.logicobject.QuarantineMemPolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class QuarantineMemPolicySelectDlg extends MemPolicySelectDlg {

	private static final long serialVersionUID = 1L;

	public QuarantineMemPolicySelectDlg(String groupName, String locationName,
			String oldPolicyName) {
		super(groupName, locationName, oldPolicyName);
	}

	@Override
	protected BasePolicyDialog getPolicyEditor() {
		return new QuarantineMemPolicyDialog(pool);
	}
	
	@Override
	protected AbstractUIObject getUIObject()
			throws ConsoleException {
		// The stored policy is loaded by the same id lookup as the parent, but it is wrapped as a
		// quarantine object instead.
		ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
		return new QuarantineMemPolicyObject(DataobjectManager
				.getInstance().getMemPolicy(infoObj.getId())); 

	}
}
