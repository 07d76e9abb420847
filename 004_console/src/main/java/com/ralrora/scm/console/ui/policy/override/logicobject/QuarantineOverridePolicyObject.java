/*
 * Reuses all of OverridePolicyObject's behaviour for a quarantine variant. It changes only the
 * type description, the applied target name and the local reference name. The target type,
 * reference target name, item type 128 and exclusive-edit handling are inherited unchanged.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;

public class QuarantineOverridePolicyObject 
extends OverridePolicyObject
{
	public QuarantineOverridePolicyObject() {
		super();
	}

	public QuarantineOverridePolicyObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
	}

	public QuarantineOverridePolicyObject(TopLevelObject policy) {
		super(policy);
	}

	/**
	 * Reads a different key from the same resource bundle as the parent.
	 */
	@Override
	public String getTypeDesc() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "QuarantineOverridePolicyObject.CeQuarantinePolicy");
	}

	@Override
	public String getTargetName() {
		return "QuarantineCePolicyApplied";
	}

	@Override
	public String getLocalReferenceName() {
		return "LocalCeQuarantinePolicy";
	}
}
