/*
 * Abstract base for policy objects that adds a local-policy flag, owner-ID metadata and a static
 * factory that turns an applied-policy target name into a new, empty policy object of the matching
 * type. The copy constructor carries the flag over, while the other constructors leave it false.
 * Setting an owner writes a GUID into the wrapped schema object's metadata, creating that metadata
 * if it is absent. Several list and file accessors return null here, and getAllOwnerId reports
 * only this policy's own ID.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.QuarantineAvPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.QuarantineIdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.QuarantineLuPolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.QuarantineOverridePolicyObject;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Policy base object
 * 
 */
public abstract class PolicyIntObjectBase extends PolicyObjectBase implements PolicyInt {
	/**
	 * False unless setLocalPolicy is called or the value is copied from another object by the copy
	 * constructor.
	 */
	private boolean isLocalPolicy;

	protected PolicyIntObjectBase() {
		super();
	}

	protected PolicyIntObjectBase(PolicyIntObjectBase policyObject) {
		super(policyObject);
		// The copy constructor keeps the local flag, whereas the TopLevelObject constructor below
		// leaves it false.
		this.isLocalPolicy = policyObject.isLocalPolicy();
	}

	protected PolicyIntObjectBase(TopLevelObject policy) {
		super(policy);
	}

	/**
	 * Compares the name exactly and case-sensitively against each known target name and returns a
	 * fresh object of that type, or null for an unrecognized name; a null argument throws
	 * NullPointerException because equals is called on it. For example,
	 * "QuarantineCePolicyApplied" yields a QuarantineOverridePolicyObject.
	 */
	public static PolicyInt getPolicyObject(String policyTargetName) {
		if (policyTargetName.equals("AvPolicyApplied") == true) {
			return new AvPolicyObject();
		} else if (policyTargetName.equals("FirewallPolicyApplied") == true) {
			return new FirewallPolicyObject();
		} else if (policyTargetName.equals("HostIntegrityApplied") == true) {
			return new HostIntegrityObject();
		} else if (policyTargetName.equals("OpAppProtectionPolicyApplied") == true) {
			return new AppProtectionPolicyObject();
		} else if (policyTargetName.equals("PolicyOverrideApplied") == true) {
			return new OverridePolicyObject();
		} else if (policyTargetName.equals("LuPolicyApplied") == true) {
			return new LiveUpdateObject();
		} else if (policyTargetName.equals("IdsPolicyApplied") == true) {
			return new IdsPolicyObject();
		} else if (policyTargetName.equals("QuarantineAvPolicyApplied") == true) {
			return new QuarantineAvPolicyObject();
		} else if (policyTargetName.equals("QuarantineFWPolicyApplied") == true) {
			return new QuarantineFirewallObject();
		} else if (policyTargetName.equals("QuarantineOSPPolicyApplied") == true) {
			return new QuarantineOSPObject();
		} else if (policyTargetName.equals("QuarantineLuPolicyApplied") == true) {
			return new QuarantineLuPolicyObject();
		} else if (policyTargetName.equals("QuarantineCePolicyApplied") == true) {
			return new QuarantineOverridePolicyObject();
		} else if (policyTargetName.equals("QuarantineIdsPolicyApplied") == true) {
			return new QuarantineIdsPolicyObject();
		}else
		return null;
	}

	public void setLocalPolicy(boolean isLocal) {
		isLocalPolicy = isLocal;
	}

	public boolean isLocalPolicy() {
		return isLocalPolicy;
	}

	public String getIconFileName() {
		return "group_3.gif"; // $NON-NLS-1$
	}

	// check if the policy object exist or not.
	public boolean isPolicyExist() {
		// The no-argument constructor leaves the schema object null, so this returns false until
		// one is attached.
		return (policy != null);
	}

	public String getLocalReferenceName() {
		return "LocalTopLevelObject"; // $NON-NLS-1$
	}

	public void setOwnerId(String ownerId) {
		// Requires an attached schema object; the metadata attributes are created and attached on
		// first use so that later calls reuse the same instance.
		MetadataAttributes mAttr = policy.getMetadataAttributes();
		if (mAttr == null) {
			mAttr = new MetadataAttributes();
			policy.setMetadataAttributes(mAttr);
		}
		mAttr.setOwner(new GUID(ownerId));
	}

	public List<PolicyInt> getDefaultQuarantinePolicies() {
		return null;
	}

	public List<PolicyInt> getQuarantinePolicyObjList() {
		return null;
	}

	public PhysicalFileObject getPhysicalFileObject() {
		return null;
	}

	public List<String> getAllOwnerId() {
		// Sized for one element because the list only ever holds this policy's own ID.
		List<String> list = new ArrayList<String>(1);
		list.add(getId());
		return list;
	}

	public abstract boolean getEnabled();

	public abstract void setEnabled(boolean enable);
}
