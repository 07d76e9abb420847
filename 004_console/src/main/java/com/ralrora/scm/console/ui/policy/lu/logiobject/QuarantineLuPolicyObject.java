/*
 * A LiveUpdate policy object for the quarantine case. All three constructors pass straight to the
 * parent. The description is read from the message resource bundle, and the target and local
 * reference names are fixed strings that identify this policy kind.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;

public class QuarantineLuPolicyObject extends LiveUpdateObject {

    /**
     * Default constructor
     */
    public QuarantineLuPolicyObject() {
        super();
    }

    public QuarantineLuPolicyObject(PolicyIntObjectBase policyObject) {
        super(policyObject);
    }

    public QuarantineLuPolicyObject(TopLevelObject policy) {
        super(policy);
    }

    @Override
    public String getTypeDesc() {
        // The first argument names the resource bundle and the second names the key within it.
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.lu.lu",
                "QuarantineLuPolicyObject.LuQuarantinePolicy");
    }

    @Override
    public String getTargetName() {
        return "QuarantineLuPolicyApplied";
    }

    @Override
    public String getLocalReferenceName() {
        return "LocalLuQuarantinePolicy";
    }
}
