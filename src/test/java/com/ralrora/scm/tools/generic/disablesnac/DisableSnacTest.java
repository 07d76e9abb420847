/*
 * Checks that walking a group tree with the SNAC disabling tool clears the enforcer settings only
 * from the agent policy whose network access control is on, and saves only that policy. Each group
 * gets its own group policy pointing at an agent policy, all held in a fake ConfigManager keyed by
 * id string. The test swaps the static singleton for the fake, builds the tool without running its
 * constructor, puts the fake into its manager field and calls the private walk, then restores the
 * singleton.
 */
package com.ralrora.scm.tools.generic.disablesnac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

/** Only the groups with SNAC enabled lose their enforcer settings. */
class DisableSnacTest {

    /** Hands out the group and agent policies by id and records the agent policies saved. */
    static class Policies extends ConfigManager {
        final Map<String, Object> byId = new HashMap<>();
        final List<SemAgentPolicy> saved = new ArrayList<>();
        /**
         * Lookups go through id.toString(), so the 32-character keys stored by group() must match
         * that form; an unknown id gives null.
         */
        @Override public SemGroupPolicy getSemGroupPolicyObject(GUID id, GUID domain) { return (SemGroupPolicy) byId.get(id.toString()); }
        @Override public SemAgentPolicy getSemAgentPolicyObject(GUID id, GUID domain, GUID t) { return (SemAgentPolicy) byId.get(id.toString()); }
        /**
         * Records each saved policy so the test can check which ones were written.
         */
        @Override public SemAgentPolicy updateSemAgentPolicyObject(SemAgentPolicy p, GUID domain, GUID t, String how) { saved.add(p); return p; }
    }

    private static ObjReference ref(String type, String id) {
        ObjReference ref = new ObjReference();
        ref.setTargetType(type);
        ref.setTargetId(id);
        return ref;
    }

    /** A group with its own policy whose enforcer settings have SNAC on or off. */
    private static SemClientGroup group(Policies policies, String name, char n, boolean snac) {
        // Ids come from n and the next character: '0' gives all '0's for the group policy and all
        // '1's for the agent policy.
        String groupPolicyId = String.valueOf(n).repeat(32);
        String agentPolicyId = String.valueOf((char) (n + 1)).repeat(32);
        EnforcerClient enforcer = new EnforcerClient();
        enforcer.setOptEnableNetworkAccessControl(snac);
        SemAgentPolicy agentPolicy = new SemAgentPolicy();
        agentPolicy.setOptEnforcerClient(enforcer);
        Inheritance inheritance = new Inheritance();
        inheritance.setMode(Inheritance.USE_LOCAL);
        SemGroupPolicy groupPolicy = new SemGroupPolicy();
        groupPolicy.setInheritance(inheritance);
        groupPolicy.addObjReference(ref("SemAgentPolicy", agentPolicyId));
        policies.byId.put(groupPolicyId, groupPolicy);
        policies.byId.put(agentPolicyId, agentPolicy);
        SemClientGroup group = new SemClientGroup();
        group.setName(name);
        group.setObjReference(ref("SemGroupPolicy", groupPolicyId));
        return group;
    }

    @Test
    void keepsEnforcerSettingsOfGroupsWithoutSnac() throws Exception {
        TestServerHome.lay();
        Policies policies = new Policies();
        SemClientGroup root = group(policies, "My Company", '0', true);
        // Root 'My Company' has SNAC on (agent policy of '1's); child 'Lab' has it off (agent
        // policy of '3's).
        root.addSemClientGroup(group(policies, "Lab", '2', false));
        SemAgentPolicy snacOn = (SemAgentPolicy) policies.byId.get("1".repeat(32));
        SemAgentPolicy snacOff = (SemAgentPolicy) policies.byId.get("3".repeat(32));

        Field singleton = ConfigManager.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Object real = singleton.get(null);
        singleton.set(null, policies);
        try {
            // The constructor would set up the database and exit on error, so only the group walk runs.
            Object tool = ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(DisableSnac.class, Object.class.getDeclaredConstructor()).newInstance();
            Field manager = DisableSnac.class.getDeclaredField("manager");
            manager.setAccessible(true);
            manager.set(tool, policies);
            Method walk = DisableSnac.class.getDeclaredMethod("disableSnacInClientGroup", SemClientGroup.class, GUID.class);
            walk.setAccessible(true);
            // The walk returns true for this tree; the GUID of 'F's is passed as its second
            // argument.
            assertEquals(Boolean.TRUE, walk.invoke(tool, root, new GUID("F".repeat(32))));
        } finally {
            singleton.set(null, real);
        }

        assertNull(snacOn.getOptEnforcerClient());
        assertNotNull(snacOff.getOptEnforcerClient());
        // Only the SNAC-on policy was saved, and only once.
        assertEquals(List.of(snacOn), policies.saved);
    }
}
