/*
 * NtrPolicyObject subtype for quarantine policies. It keeps every parent constructor and changes
 * only three values: the localized type description, the fixed target name and the fixed local
 * reference name.
 */
package com.ralrora.scm.console.ui.policy.ntr.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;

public class QuarantineNtrPolicyObject extends NtrPolicyObject { 
	
	public QuarantineNtrPolicyObject() {
	}

	public QuarantineNtrPolicyObject(PolicyIntObjectBase pie) {
		super(pie);
	}

	public QuarantineNtrPolicyObject(TopLevelObject obj) {
		super(obj);
	}
	
	
	@Override
	public String getTypeDesc() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ntr.ntr", "QuarantineNtrPolicyObject.NtrQuarantinePolicy");
	}
	
	@Override
	public String getTargetName() {
		// Returned as a constant, unlike the localized type description, so it does not change
		// with the language.
		return "QuarantineNtrPolicyApplied";
	}
	
	@Override
	public String getLocalReferenceName() {
		return "LocalNtrQuarantinePolicy";
	}
	
	
}
