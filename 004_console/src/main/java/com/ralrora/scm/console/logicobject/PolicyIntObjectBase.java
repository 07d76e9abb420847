package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.QuarantineAdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.QuarantineAvPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.QuarantineIdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.QuarantineLuPolicyObject;
import com.ralrora.scm.console.ui.policy.mem.logicobject.QuarantineMemPolicyObject;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.QuarantineNtrPolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.QuarantineOverridePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.QuarantineUpgradePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 *	This class serve as the base class for all extended classes.
 *  It should implement as many common methods in PolicyInt interface as possible
 */
public abstract class PolicyIntObjectBase extends PolicyObjectBase implements PolicyInt {
    private boolean isLocalPolicy;

    /**
     * Constructor.
     */
    protected PolicyIntObjectBase(){
        super();
    }

    /**
     * Constructor.
     */
    protected PolicyIntObjectBase(PolicyIntObjectBase policyObject) {
        super(policyObject);
        // The copy constructor carries over the local flag; the TopLevelObject constructor leaves
        // it false.
        this.isLocalPolicy = policyObject.isLocalPolicy();
    }

    /**
     * Constructor.
     * @param policy
     */
    protected PolicyIntObjectBase(TopLevelObject policy) {
        super(policy);
    }

    /**
     * Gets the corresponding policy object based on the policyTargetName.
     *
     * @param policyTargetName
     * @return PolicyInt
     */
    public static PolicyInt getPolicyObject(String policyTargetName) {
        // Maps an applied-target name to a new, empty policy object. Unknown names give null and a
        // null name throws, so a new policy type needs its own branch here.
        if (policyTargetName.equals("AvPolicyApplied")) {
            return new AvPolicyObject();
        } else if (policyTargetName
                .equals("FirewallPolicyApplied")) {
            return new FirewallPolicyObject();
        } else if (policyTargetName
                .equals("HostIntegrityApplied")) {
            return new HostIntegrityObject();
        } else if (policyTargetName
                .equals("OpAppProtectionPolicyApplied")) {
            return new AppProtectionPolicyObject();
        } else if (policyTargetName
                .equals("PolicyOverrideApplied")) {
            return new OverridePolicyObject();
        } else if (policyTargetName.equals("LuPolicyApplied")) {
            return new LiveUpdateObject();
        } else if (policyTargetName.equals("IdsPolicyApplied")) {
            return new IdsPolicyObject();
        } else if (policyTargetName
                .equals("QuarantineAvPolicyApplied")) {
            return new QuarantineAvPolicyObject();
        } else if (policyTargetName
                .equals("QuarantineFWPolicyApplied")) {
            return new QuarantineFirewallObject();
        } else if (policyTargetName
                .equals("QuarantineOSPPolicyApplied")) {
            return new QuarantineOSPObject();
        } else if (policyTargetName
                .equals("QuarantineLuPolicyApplied")) {
            return new QuarantineLuPolicyObject();
        } else if (policyTargetName
                .equals("QuarantineCePolicyApplied")) {
            return new QuarantineOverridePolicyObject();
        } else if (policyTargetName
                .equals("QuarantineIdsPolicyApplied")) {
            return new QuarantineIdsPolicyObject();
        } else if (policyTargetName.equals("HidPolicyApplied")) {
            return new HidPolicyObject();
        } else if (policyTargetName.equals("MemPolicyApplied")) {
            return new MemPolicyObject();
        } else if (policyTargetName.equals("NtrPolicyApplied")) {
            return new NtrPolicyObject();
        } else if (policyTargetName
                .equals("QuarantineMemPolicyApplied")) {
            return new QuarantineMemPolicyObject();
        } else if (policyTargetName
                .equals("QuarantineNtrPolicyApplied")) {
            return new QuarantineNtrPolicyObject();
        } else if (policyTargetName
                .equals("UpgradePolicyApplied")) {
            return new UpgradePolicyObject();
        } else if (policyTargetName
                .equals("QuarantineUpgradePolicyApplied")) {
            return new QuarantineUpgradePolicyObject();
        } else if (policyTargetName
                .equals("AdaptivePolicyApplied")) {
            return new AdaptivePolicyObject();
        } else if (policyTargetName
                .equals("QuarantineAdaptivePolicyApplied")) {
            return new QuarantineAdaptivePolicyObject();
        } else {
            return null;
        }
    }

    /**
     * Sets whether this is a local policy.
     */
    public void setLocalPolicy(boolean isLocal) {
        this.isLocalPolicy = isLocal;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.common.PolicyInt#isLocalPolicy()
     */
    public boolean isLocalPolicy() {
        return isLocalPolicy;
    }

    /**
     * Gets the icon image file name.
     * @return the icon file name
     */
    public String getIconFileName() {
        return "group_3.gif";
    }

    /**
     * Get a flag to indicate if policy is currently exist.
     * @return true if the policy exists
     */
    public boolean isPolicyExist(){
        // policy is the field inherited from PolicyObjectBase.
        return policy != null;
    }

    // A local policy is referenced as "LocalTopLevelObject".
    public String getLocalReferenceName() {
        return "LocalTopLevelObject";
    }

    /**
     * Sets the owner id of the object.
     * @param ownerId
     */
    public void setOwnerId(String ownerId) {
        // Metadata attributes are created on demand, so the owner can be set on a policy that has
        // none yet; a null policy throws.
        MetadataAttributes mattr = policy.getMetadataAttributes();
        if (mattr == null) {
            mattr = new MetadataAttributes();
            policy.setMetadataAttributes(mattr);
        }
        mattr.setOwner(new GUID(ownerId));
    }

    /**
     * Returns the default quarantine policies.
     */
    public List<PolicyInt> getDefaultQuarantinePolicies() {
        // The base class returns null instead of an empty list, so callers must check for null.
        return null; // derived object should override this to return a list
    }
    /**
     * Get the quarantine policy list.
     * @return the quarantine policies
     */
    public List<PolicyInt> getQuarantinePolicyObjList() {
        return null;  // derived object should override this to return a list
    }

    /**
     * get the physical file object
     */
    public PhysicalFileObject getPhysicalFileObject() {
        return null; // derived object should override this to return the object
    }

    /**
     * Gets the list of the owner id
     * @return the owner ids
     */
    public List<String> getAllOwnerId(){
        // By default the only owner is the policy's own id.
        List<String> list = new ArrayList<String>(1);
        list.add(getId());

        return list;
    }
    public abstract boolean getEnabled();
    public abstract void setEnabled(boolean enabled);
}
