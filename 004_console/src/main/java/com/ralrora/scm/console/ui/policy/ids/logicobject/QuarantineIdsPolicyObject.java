/*
 * Quarantine variant of the IDS policy object: its constructors delegate unchanged to
 * IdsPolicyObject, and it overrides only the target name and local reference name with fixed
 * quarantine strings.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;

public class QuarantineIdsPolicyObject extends IdsPolicyObject {

    public QuarantineIdsPolicyObject() {
        super();
    }

    public QuarantineIdsPolicyObject(PolicyIntObjectBase policyObject) {
       super(policyObject);
    }

    public QuarantineIdsPolicyObject(TopLevelObject policy) {
       super(policy);
    }

    public String getTargetName() {
      return "QuarantineIdsPolicyApplied";
    }

    public String getLocalReferenceName() {
        return "LocalIdsQuarantinePolicy";
    }

}
