/*
 * Wraps a PolicyOverride configuration object as a console policy. It reads and writes the enable
 * flag and creator by casting the inherited policy field, and supplies fixed target names, item
 * type 128 and a localized type description. createPolicyObject wraps another top-level object the
 * same way, but refuses anything that is not a PolicyOverride, which keeps the casts in the other
 * methods valid.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

public class OverridePolicyObject extends PolicyIntObjectBase {

	public OverridePolicyObject() {
	}

	public OverridePolicyObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
	}

	public OverridePolicyObject(TopLevelObject policy) {
		super(policy);
	}

	@Override
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws ConsoleException {
		// A null argument also fails this test, since instanceof is false for null, so it throws
		// ConsoleException as well.
		if (!(policyObj instanceof PolicyOverride))
			throw new ConsoleException(302645248, 32);

		return new OverridePolicyObject(policyObj);
	}

	@Override
	public boolean getEnabled() {
		// Combines the optional enable value with the default value through
		// Utility.getBooleanValue.
		return Utility.getBooleanValue(((PolicyOverride) policy).getOptEnable(),
				((PolicyOverride) policy).getDefEnable());
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		((PolicyOverride) policy).setOptEnable(isEnabled);
	}

	@Override
	public String getCreator() {
		return ((PolicyOverride) policy).getOptCreator();
	}

	@Override
	public void setCreator(String creator) {
		((PolicyOverride) policy).setOptCreator(creator);
	}

	@Override
	public String getTypeDesc() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override",
				"OverridePolicyObject.OverridePolicy");
	}

	@Override
	public String getTargetType() {
		return "PolicyOverride";
	}

	@Override
	public String getTargetName() {
		return "PolicyOverrideApplied";
	}

	@Override
	public String getRefTargetName() {
		return "SuspendedPolicyOverrideLink";
	}

	@Override
	public int getItemType() {
		return 128;
	}

	@Override
	public String getLocalReferenceName() {
		return "LocalPolicyOverride";
	}
}
