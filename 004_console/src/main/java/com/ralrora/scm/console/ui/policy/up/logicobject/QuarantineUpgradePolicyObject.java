/*
 * Upgrade policy wrapper that inherits every schedule, enable and creator accessor from
 * UpgradePolicyObject and changes only the display label, the applied-target name and the local
 * reference name it reports.
 */
package com.ralrora.scm.console.ui.policy.up.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;

/**
 * Objects built through the inherited createPolicyObject are plain UpgradePolicyObject instances,
 * not this subclass.
 */
public class QuarantineUpgradePolicyObject extends UpgradePolicyObject {
	public QuarantineUpgradePolicyObject() {
	}

	public QuarantineUpgradePolicyObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
	}

	public QuarantineUpgradePolicyObject(TopLevelObject policy) {
		super(policy);
	}

	public String getTypeDesc() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.up.upgradePolicy",
				"QuarantineUpgradePolicyObject.UpgradeQuarantinePolicy");
	}

	public String getTargetName() {
		return "QuarantineUpgradePolicyApplied";
	}

	public String getLocalReferenceName() {
		return "LocalUpgradeQuarantinePolicy";
	}
}
