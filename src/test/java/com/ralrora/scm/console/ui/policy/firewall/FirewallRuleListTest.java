package com.ralrora.scm.console.ui.policy.firewall;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;

class FirewallRuleListTest {

    @Test
    void aDisabledInheritedRuleIsListedOnceWhenAskedTwice() {
        FirewallRuleList list = new FirewallRuleList();
        list.setRules(null, "group");
        FirewallRuleObject ruleObject = new FirewallRuleObject();
        List<FirewallRuleObject> enforced = new ArrayList<FirewallRuleObject>(Arrays.asList(ruleObject));
        list.setInheritableRules(Arrays.asList(enforced, new ArrayList<FirewallRuleObject>()));
        ruleObject.setEnabled(false);

        // This first call must not leave the rule behind to be counted again; the second call
        // still lists it exactly once.
        list.getIgnoredParentRuleIds();

        assertEquals(1, list.getIgnoredParentRuleIds().size());
    }
}
