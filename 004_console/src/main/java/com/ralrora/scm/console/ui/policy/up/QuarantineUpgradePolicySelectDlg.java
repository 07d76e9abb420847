/*
 * Adapts the upgrade policy chooser to quarantine policies. Creating a new policy opens a
 * QuarantineUpgradePolicyDialog on the inherited pool. The chosen entry becomes a quarantine
 * policy object by loading the upgrade policy with that entry's id.
 */
package com.ralrora.scm.console.ui.policy.up;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.up.logicobject.QuarantineUpgradePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class QuarantineUpgradePolicySelectDlg extends UpgradePolicySelectDlg
{
	private static final long serialVersionUID = 1L;

	public QuarantineUpgradePolicySelectDlg(String groupName, String locationName, String oldPolicyName)
	{
		super(groupName, locationName, oldPolicyName);
	}

	protected BasePolicyDialog getPolicyEditor()
	{
		return new QuarantineUpgradePolicyDialog(pool);
	}

	protected AbstractUIObject getUIObject() throws ConsoleException
	{
		ObjInfoObject infoObj = (ObjInfoObject)policyModel.getSelectedItem();
		// Only the entry's id is used, and the policy is fetched fresh through DataobjectManager;
		// a ConsoleException from that lookup goes to the caller.
		return new QuarantineUpgradePolicyObject(DataobjectManager.getInstance().getUpgradePolicy(infoObj.getId()));
	}
}
