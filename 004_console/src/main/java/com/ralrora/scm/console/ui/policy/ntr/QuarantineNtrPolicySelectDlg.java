/*
 * Selection dialog for quarantine Ntr policies. It keeps the titles and policy pool of
 * NtrPolicySelectDlg, but opens QuarantineNtrPolicyDialog as the editor and wraps the selected
 * stored policy in a QuarantineNtrPolicyObject.
 */
package com.ralrora.scm.console.ui.policy.ntr;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.QuarantineNtrPolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class QuarantineNtrPolicySelectDlg extends NtrPolicySelectDlg {
	private static final long serialVersionUID = 1L;

	
	public QuarantineNtrPolicySelectDlg(
			String groupName,
			String locationName,
			String oldPolicyName ) {
		super(	groupName,locationName,oldPolicyName );
	}
	
	protected BasePolicyDialog getPolicyEditor() {
	    return new QuarantineNtrPolicyDialog(pool);
	}
	protected AbstractUIObject getUIObject() throws ConsoleException{
        ObjInfoObject infoObj = (ObjInfoObject) policyModel.getSelectedItem();
        // Uses the same id lookup as the parent dialog, so only the wrapper type differs.
        return new QuarantineNtrPolicyObject(DataobjectManager.getInstance().getNtrPolicy(infoObj.getId()));
	}
}
