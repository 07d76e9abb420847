/*
 * Lets the upgrade policy editor serve quarantine upgrade policies. The constructors pass
 * everything to the parent dialog unchanged. Both createNewPolicy overloads let the parent build
 * the policy and fill the panels, then wrap the result in a QuarantineUpgradePolicyObject. The
 * parent's own policyObj field keeps the unwrapped object.
 */
package com.ralrora.scm.console.ui.policy.up;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.up.logicobject.QuarantineUpgradePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;

public class QuarantineUpgradePolicyDialog extends UpgradePolicyDialog
{
	private static final long serialVersionUID = 1L;
	
	public QuarantineUpgradePolicyDialog(AbstractUIObject pool)
	{
		this(pool, false);
	}
	
	public QuarantineUpgradePolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement)
	{
		super(pool, isCheckPolicyEnforcement);
	}
	
	public QuarantineUpgradePolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal)
	{
		super(name, gpObj, isLocal);
	}
	
	public PolicyInt createNewPolicy(AppliablePolicyPool pool)
	{		
		// The cast holds because the parent returns its freshly built UpgradePolicyObject. By then
		// the parent has already adjusted the name and loaded the panels.
		UpgradePolicyObject policyObj = (UpgradePolicyObject)super.createNewPolicy(pool);
		return new QuarantineUpgradePolicyObject(policyObj);
    }
    public PolicyInt createNewPolicy(TopLevelObject schema)
    {
    	UpgradePolicyObject policyObj = (UpgradePolicyObject)super.createNewPolicy(schema);
		return new QuarantineUpgradePolicyObject(policyObj);
    }
}
