/*
 * Wraps a PolicyOverride configuration object, held in the inherited policy field, as a console
 * policy object. It reads and writes the enabled flag and the creator, and returns fixed names, a
 * fixed item type and a localized type description. At construction it scans the policy's
 * SourceInfo entries once and caches whether any of them asks for exclusive editing. Every
 * accessor casts policy to PolicyOverride, so the wrapped object must be of that type.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SourceInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.util.Vector;

public class OverridePolicyObject
extends PolicyIntObjectBase
{
	/**
	 * Cached result of setIsExclusiveEdit. It starts false and is only ever raised to true.
	 */
	private boolean isExclusiveEdit = false;

	public OverridePolicyObject() {
		super();
		setIsExclusiveEdit();
	}

	public OverridePolicyObject(PolicyIntObjectBase policyObject) {
		super(policyObject);
		setIsExclusiveEdit();
	}

	public OverridePolicyObject(TopLevelObject policy) {
		super(policy);
		setIsExclusiveEdit();
	}

	/**
	 * Refuses any object that is not a PolicyOverride by throwing ConsoleException. Otherwise it
	 * wraps the object in a new OverridePolicyObject, whose constructor computes its own
	 * exclusive-edit flag.
	 */
	@Override
	protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
	throws ConsoleException
	{
		if (!(policyObj instanceof PolicyOverride)) throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 0x20);
		setIsExclusiveEdit();
		return new OverridePolicyObject(policyObj);
	}

	/**
	 * Does nothing when no policy is wrapped. An empty source list leaves the flag false. The loop
	 * does not break, and one true entry is enough.
	 */
	private void setIsExclusiveEdit() {
		PolicyOverride overridePolicy = getOverridePolicy();
		if (overridePolicy == null) return;

		Vector<SourceInfo> sources = overridePolicy.getSourceInfo();
		for (SourceInfo sourceInfo : sources) {
			// The null check comes first because unboxing a null Boolean would throw
			// NullPointerException. A missing value counts as false.
			if (sourceInfo.getOptexclusiveEdit() != null && sourceInfo.getOptexclusiveEdit()) {
				isExclusiveEdit = true;
			}
		}
	}

	/**
	 * Throws ClassCastException if the inherited policy is some other TopLevelObject.
	 */
	public PolicyOverride getOverridePolicy() {
		return (PolicyOverride)policy;
	}

	public boolean isExclusiveEdit() {
		return isExclusiveEdit; 
	}

	/**
	 * Passes both the optional and the default enable values to Utility.getBooleanValue, which
	 * decides the result.
	 */
	public boolean getEnabled() {
		return Utility.getBooleanValue(((PolicyOverride)policy).getOptEnable(),
				((PolicyOverride)policy).getDefEnable());
	}

	public void setEnabled(boolean isEnabled) {
		((PolicyOverride)policy).setOptEnable(isEnabled);
	}

	public String getCreator() {
		return ((PolicyOverride)policy).getOptCreator();
	}

	public void setCreator(String creator) {
		((PolicyOverride)policy).setOptCreator(creator);
	}

	public String getTypeDesc() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePolicyObject.OverridePolicy");
	}

	public String getTargetType() {
		return "PolicyOverride";
	}

	public String getTargetName() {
		return "PolicyOverrideApplied";
	}

	public String getRefTargetName() {
		return "SuspendedPolicyOverrideLink";
	}

	/**
	 * OverridePolicyPoolObject passes the same value, 128, to its superclass.
	 */
	public int getItemType() {
		return 128;
	}

	public String getLocalReferenceName() {
		return "LocalPolicyOverride";
	}
}
