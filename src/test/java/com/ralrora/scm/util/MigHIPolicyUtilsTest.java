package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplate;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HostIntegritySetting;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MigHIPolicyUtilsTest {

    private static HiRequirement requirement(String id, String name) {
        HiRequirement req = new HiRequirement();
        req.setId(id);
        req.setName(name);
        return req;
    }

    /**
     * Puts the requirements in the enforced array of the default requirement system, where the
     * migration finds them.
     */
    private static HiHostIntegrityPolicy policyWith(HiRequirement... requirements) {
        HiHostIntegrityPolicy policy = new HiHostIntegrityPolicy();
        HiRequirementSystem system = new HiRequirementSystem();
        EnforcedHiRequirementArray enforced = new EnforcedHiRequirementArray();
        for (HiRequirement req : requirements) {
            enforced.addHiRequirement(req);
        }
        system.setOptEnforcedHiRequirementArray(enforced);
        policy.setOptHiRequirementSystem(system);
        return policy;
    }

    @Test
    void macPolicyRequirementsMoveToTheMacSystemAndTakeTheLibraryTemplate() {
        HiRequirement custom = requirement("ID-CUSTOM", "Custom check");
        HiRequirement named = requirement("ID-AV", "Antivirus");
        // Set to false so the test can see this per-policy value survive taking the template.
        named.setOptEnable(Boolean.FALSE);
        HiHostIntegrityPolicy policy = policyWith(custom, named);
        // The Mac OS type is what makes this a Mac policy for the migration.
        policy.setOptOsType("Mac");

        HiReqTemplate template = new HiReqTemplate();
        HiRequirement templateReq = requirement("ID-TEMPLATE", "Antivirus");
        templateReq.setOptDescription("from the library");
        template.setHiRequirement(templateReq);
        Map<String, HiReqTemplate> templates = new HashMap<String, HiReqTemplate>();
        // Templates are keyed by requirement name; only "Antivirus" matches, so the custom check
        // keeps its own content.
        templates.put("Antivirus", template);

        MigHIPolicyUtils.getInstance().migrateSSEPMacHIPolicy(policy, templates);

        // The requirements are moved, not copied: the old system is left empty.
        assertEquals(0, policy.getOptHiRequirementSystem().getOptEnforcedHiRequirementArray().getHiRequirementCount());
        EnforcedHiRequirementArray mac = policy.getOptMacHiRequirementSystem().getOptEnforcedHiRequirementArray();
        assertEquals(2, mac.getHiRequirementCount());
        // A requirement with no template stays the same object, and the order is kept.
        assertSame(custom, mac.getHiRequirement(0));
        assertEquals("Mac", custom.getOptReqOsType());
        HiRequirement migrated = mac.getHiRequirement(1);
        // The migrated requirement keeps its own ID and enable flag but takes the description from
        // the template.
        assertEquals("ID-AV", migrated.getId());
        assertEquals(Boolean.FALSE, migrated.getOptEnable());
        assertEquals("from the library", migrated.getOptDescription());
        assertEquals("Mac", migrated.getOptReqOsType());
    }

    @Test
    void windowsPolicyRequirementsGetTheirPlatformAndAPolicyGetsDefaultAdvancedSettings() {
        HiRequirement unset = requirement("ID-1", "One");
        HiRequirement set = requirement("ID-2", "Two");
        set.setOptReqOsType("Windows");
        HiHostIntegrityPolicy policy = policyWith(unset, set);
        // No advanced settings yet, so the migration must create them.
        policy.setHostIntegritySetting(null);

        MigHIPolicyUtils.getInstance().migrateSSEPWinHiPolicy(policy);
        MigHIPolicyUtils.getInstance().migrateHIPolicyAdvanceSetting(policy);

        // An unset platform takes the default OS type; one already set is kept.
        assertEquals(unset.getDefReqOsType(), unset.getOptReqOsType());
        assertEquals("Windows", set.getOptReqOsType());
        HostIntegritySetting setting = policy.getHostIntegritySetting();
        assertNotNull(setting);
        // A second run keeps the existing settings object rather than replacing it.
        MigHIPolicyUtils.getInstance().migrateHIPolicyAdvanceSetting(policy);
        assertSame(setting, policy.getHostIntegritySetting());
    }
}
