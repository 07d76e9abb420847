package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;

/**
 * Firewall policy used for quarantine. It changes only the localized type text and the two fixed
 * reference names, and all other behaviour comes from the firewall policy it extends.
 */
public class QuarantineFirewallObject extends FirewallPolicyObject {

    public QuarantineFirewallObject() {
    }

    public QuarantineFirewallObject(PolicyIntObjectBase policyObject) {
        super(policyObject);
    }

    public QuarantineFirewallObject(TopLevelObject policy) {
        super(policy);
    }

    public String getTypeDesc() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "QuarantineFirewallObject.FirewallQuarantiinePolicy");
    }

    @Override
    public String getTargetName() {
        // Reference names used for the applied and local quarantine firewall policy.
        return "QuarantineFWPolicyApplied";
    }

    @Override
    public String getLocalReferenceName() {
        return "LocalFWQuarantinePolicy";
    }
}
