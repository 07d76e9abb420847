/*
 * A policy selection dialog that opens the quarantine IDS editor and wraps the selected IDS policy
 * in a QuarantineIdsPolicyObject.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ids.logicobject.QuarantineIdsPolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class QuarantineIdsPolicySelectDlg extends IdsPolicySelectDlg {
	private static final long serialVersionUID = -682129660074747612L;

	public QuarantineIdsPolicySelectDlg(String groupName, String locationName,
			String oldPolicyName) {
		super(groupName, locationName, oldPolicyName);
	}

	@Override
	protected BasePolicyDialog getPolicyEditor() {
		return new QuarantineIdsPolicyDialog(pool);
	}
	
	/**
	 * Looks up the IDS policy by the id of the combo's selected item; the cast requires that item
	 * to be an ObjInfoObject.
	 */
	protected AbstractUIObject getUIObject() throws ConsoleException {
 	    ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
 	   return new QuarantineIdsPolicyObject(DataobjectManager.getInstance().getIdsPolicy(infoObj.getId()));
 	}

}
