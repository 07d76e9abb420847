/*
 * A memory policy object whose type description, target name and local reference name mark it as a
 * quarantine policy; its constructors pass straight to MemPolicyObject.
 */
package com.ralrora.scm.console.ui.policy.mem.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;

public class QuarantineMemPolicyObject extends MemPolicyObject {

	public QuarantineMemPolicyObject() {
	}
	
	public QuarantineMemPolicyObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
	}

	public QuarantineMemPolicyObject(TopLevelObject policy) {
		super(policy);
	}
	
	@Override
	public String getTypeDesc() {
		return MessageResources
		.getInstance()
		.getString(
				"com.ralrora.scm.console.ui.policy.mem.mem",
				"QuarantineMemPolicyObject.MemQuarantinePolicy");
	}

	@Override
	public String getTargetName() {
		// A fixed target key that sets this type apart from a plain memory policy.
		return "QuarantineMemPolicyApplied";
	}
	
	@Override
	public String getLocalReferenceName() {
		// A fixed name for the local reference of this quarantine policy.
		return "LocalMemQuarantinePolicy";
	}
}
