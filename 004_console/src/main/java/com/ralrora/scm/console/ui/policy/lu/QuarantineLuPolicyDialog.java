/*
 * Live update policy dialog whose new policies are wrapped in QuarantineLuPolicyObject. Both
 * createNewPolicy overloads let the parent build the object, cast it to LiveUpdateObject and
 * return the wrapper. The constructors only forward to the parent, and the single-argument form
 * passes false for the policy-enforcement check.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.QuarantineLuPolicyObject;

public class QuarantineLuPolicyDialog extends LuPolicyDialog {
	private static final long serialVersionUID = -73233925094751874L;

	public QuarantineLuPolicyDialog(AbstractUIObject lup) {
		this(lup, false);
	}
	
	public QuarantineLuPolicyDialog(AbstractUIObject lup,
			boolean isCheckPolicyEnforcement) {
		super(lup, isCheckPolicyEnforcement);
	}

    public QuarantineLuPolicyDialog(String defName, GroupPolicyObject go, Boolean... isLocal) {
    	super(defName, go, isLocal);
    }

	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool policyPoolObj) {
		// The cast requires the parent to return a LiveUpdateObject; any other type raises
		// ClassCastException.
		LiveUpdateObject lup = (LiveUpdateObject)super.createNewPolicy(policyPoolObj);
		
		return new QuarantineLuPolicyObject(lup);
	}

	@Override
	public PolicyInt createNewPolicy(TopLevelObject policyTopLevelObj) {
		LiveUpdateObject lup = (LiveUpdateObject)super.createNewPolicy(policyTopLevelObj);
	
		return new QuarantineLuPolicyObject(lup);
	}
}
