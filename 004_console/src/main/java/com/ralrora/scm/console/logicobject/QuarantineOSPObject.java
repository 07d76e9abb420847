package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;

/**
 * OS protection policy for quarantine. It replaces only the localized description and the fixed
 * applied and local reference names, and unlike the firewall variant it has no constructor that
 * takes a top-level object.
 */
public class QuarantineOSPObject extends AppProtectionPolicyObject {

    public QuarantineOSPObject() {
    }

    public QuarantineOSPObject(PolicyIntObjectBase policyObject) {
        super(policyObject);
    }

    public String getTypeDesc() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "QuarantineOSPObject.OSProtectionQuarantinePolicyDescription");
    }

    @Override
    public String getTargetName() {
        return "QuarantineOSPPolicyApplied";
    }

    @Override
    public String getLocalReferenceName() {
        return "LocalOSPQuarantinePolicy";
    }
}
