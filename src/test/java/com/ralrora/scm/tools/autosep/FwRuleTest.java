package com.ralrora.scm.tools.autosep;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;

import org.junit.jupiter.api.Test;

/** Looking up an application on a rule that has no application trigger, as a new blank rule. */
class FwRuleTest {

    @Test
    void applicationLookupOnRuleWithoutTriggerFindsNothing() {
        FirewallRuleObject rule = new FirewallRuleObject();

        assertNull(new FwRule().get_applicationobject(rule, "notepad.exe"));
        // The lookup must not create a trigger on the rule as a side effect.
        assertNull(rule.getApplicationTrigger());
    }
}
