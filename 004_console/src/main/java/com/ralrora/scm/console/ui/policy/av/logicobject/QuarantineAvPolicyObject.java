/*
 * Specialises the AV policy logic object for the quarantine policy. It keeps the parent's
 * construction paths and changes only the localized type description and the two names under which
 * the policy is targeted and referenced locally.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;

/**
 * Logic object for quarantine AV policy object
 */
public class QuarantineAvPolicyObject extends AvPolicyObject {

    public QuarantineAvPolicyObject() {
        super();
    }

    public QuarantineAvPolicyObject(TopLevelObject policy) {
        super(policy);
    }

    public QuarantineAvPolicyObject(PolicyIntObjectBase policyObject) {
        super(policyObject);
    }

    @Override
    public String getTypeDesc() {
        // Looked up on each call through the shared MessageResources instance, using the bundle
        // and key given.
        return MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.av", "QuarantineAvPolicyObject.AvQuarantinePolicy");
    }

    /**
     * The target name and local reference name of the policy.
     */
    @Override
    public String getTargetName() {
        return "QuarantineAvPolicyApplied";
    }

    @Override
    public String getLocalReferenceName() {
        return "LocalAvQuarantinePolicy";
    }
}
