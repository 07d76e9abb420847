/*
 * A policy dialog and policy factory that reuse the IDS policy dialog and wrap every newly created
 * IDS policy in a QuarantineIdsPolicyObject.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.QuarantineIdsPolicyObject;

public class QuarantineIdsPolicyDialog extends IdsPolicyDialog {
	private static final long serialVersionUID = 4174999899570008257L;

	/**
	 * Same as the two-argument constructor, with the enforcement-check flag false.
	 */
	public QuarantineIdsPolicyDialog(AbstractUIObject pool) {
	    this(pool, false);
	}
	
	public QuarantineIdsPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
	    super(pool, isCheckPolicyEnforcement);
	    
	}

	public QuarantineIdsPolicyDialog(String name, GroupPolicyObject gpObj,
			Boolean... isLocal) {
		super(name, gpObj, isLocal);
	}

	/**
	 * The parent builds the IDS policy from the pool, and this wraps it; the cast requires the
	 * parent to return an IdsPolicyObject.
	 */
	public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
		IdsPolicyObject idsObj = (IdsPolicyObject)super.createNewPolicy(pool);
		return new QuarantineIdsPolicyObject(idsObj);
	}

	/**
	 * Same wrapping as the pool variant, for a policy built from a top-level schema object.
	 */
	@Override
	public PolicyInt createNewPolicy(TopLevelObject schema) {
		IdsPolicyObject idsObj = (IdsPolicyObject)super.createNewPolicy(schema);
		return new QuarantineIdsPolicyObject(idsObj);
	}
}
