/*
 * Reuses the memory policy editor unchanged but turns each newly created policy into a
 * QuarantineMemPolicyObject, so what it produces reports the quarantine type, target and local
 * reference names.
 */
package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.mem.logicobject.QuarantineMemPolicyObject;

public class QuarantineMemPolicyDialog extends MemPolicyDialog{
	private static final long serialVersionUID = 1L;

	public QuarantineMemPolicyDialog(AbstractUIObject pool) {
		// Delegates with enforcement checking turned off.
		this(pool, false);
	}

	public QuarantineMemPolicyDialog(AbstractUIObject pool,
			boolean isCheckPolicyEnforcement) {
		super(pool, isCheckPolicyEnforcement);
	}

	public QuarantineMemPolicyDialog(String name, GroupPolicyObject gpObj,
			Boolean... isLocal) {
		super(name, gpObj, isLocal);
	}

	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
		// The superclass result must be a MemPolicyObject, or this cast throws ClassCastException;
		// its data is then wrapped in the quarantine variant.
		MemPolicyObject memObj = (MemPolicyObject)super.createNewPolicy(pool);
		return new QuarantineMemPolicyObject(memObj);
	}

	@Override
	public PolicyInt createNewPolicy(TopLevelObject schema) {
		MemPolicyObject memObj = (MemPolicyObject)super.createNewPolicy(schema);
		return new QuarantineMemPolicyObject(memObj);
	}

}
