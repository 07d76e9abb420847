package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.BaselineHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplate;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HostIntegritySetting;
import com.ralrora.scm.common.configobject.schema.MacHiRequirementSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Brings an imported Host Integrity policy of a single platform (its OsType "Windows" or "Mac")
 * into the console's multi-platform form: Windows requirements stand in the HiRequirementSystem,
 * Mac requirements in the MacHiRequirementSystem, and every requirement names its platform in
 * ReqOsType.
 */
public class MigHIPolicyUtils {

    private static final MigHIPolicyUtils instance = new MigHIPolicyUtils();

    private MigHIPolicyUtils() {
    }

    public static MigHIPolicyUtils getInstance() {
        return instance;
    }

    /**
     * Moves the requirements of a Mac policy from its single requirement system into the Mac
     * requirement system. A requirement named after a template of the Mac template library
     * (templates by name) takes that template's requirement, keeping its own id and enable state.
     */
    public void migrateSSEPMacHIPolicy(HiHostIntegrityPolicy policy, Map<String, HiReqTemplate> templates) {
        HiRequirementSystem system = policy.getOptHiRequirementSystem();
        // A policy without a requirement system is left as it is, and no Mac system is added to
        // it.
        if (system == null) {
            return;
        }
        MacHiRequirementSystem macSystem = policy.getOptMacHiRequirementSystem();
        if (macSystem == null) {
            macSystem = new MacHiRequirementSystem();
            policy.setOptMacHiRequirementSystem(macSystem);
        }

        EnforcedHiRequirementArray enforced = system.getOptEnforcedHiRequirementArray();
        if (enforced != null && enforced.getHiRequirementCount() > 0) {
            EnforcedHiRequirementArray macEnforced = macSystem.getOptEnforcedHiRequirementArray();
            if (macEnforced == null) {
                macEnforced = new EnforcedHiRequirementArray();
                macSystem.setOptEnforcedHiRequirementArray(macEnforced);
            }
            // The loop removes each requirement from the array it came from, so it walks a copy of
            // the list.
            List<HiRequirement> requirements = new ArrayList<HiRequirement>(enforced.getHiRequirement());
            for (HiRequirement requirement : requirements) {
                // Each requirement is removed before it is added, so it ends up only in the Mac
                // array, in the same order. The emptied Windows array stays in the policy.
                enforced.removeHiRequirement(requirement);
                macEnforced.addHiRequirement(toMacRequirement(requirement, templates));
            }
        }

        BaselineHiRequirementArray baseline = system.getOptBaselineHiRequirementArray();
        if (baseline != null && baseline.getHiRequirementCount() > 0) {
            BaselineHiRequirementArray macBaseline = macSystem.getOptBaselineHiRequirementArray();
            if (macBaseline == null) {
                macBaseline = new BaselineHiRequirementArray();
                macSystem.setOptBaselineHiRequirementArray(macBaseline);
            }
            List<HiRequirement> requirements = new ArrayList<HiRequirement>(baseline.getHiRequirement());
            for (HiRequirement requirement : requirements) {
                baseline.removeHiRequirement(requirement);
                macBaseline.addHiRequirement(toMacRequirement(requirement, templates));
            }
        }
    }

    private HiRequirement toMacRequirement(HiRequirement requirement, Map<String, HiReqTemplate> templates) {
        // Without a matching template, the requirement object itself is changed and moved. With a
        // template, the moved object is a clone, so the template's own requirement stays
        // unchanged.
        HiRequirement result = requirement;
        // A null map means no template replaces any requirement.
        HiReqTemplate template = (templates == null) ? null : templates.get(requirement.getName());
        if (template != null && template.getHiRequirement() != null) {
            result = (HiRequirement) template.getHiRequirement().clone();
            result.setId(requirement.getId());
            result.setOptEnable(requirement.getOptEnable());
        }
        // This is set on every moved requirement, whether or not a template replaced it.
        result.setOptReqOsType("Mac");
        return result;
    }

    /**
     * Gives the requirements of a Windows policy that name no platform the Windows platform.
     */
    public void migrateSSEPWinHiPolicy(HiHostIntegrityPolicy policy) {
        HiRequirementSystem system = policy.getOptHiRequirementSystem();
        if (system == null) {
            return;
        }
        List<HiRequirement> requirements = new ArrayList<HiRequirement>();
        if (system.getOptEnforcedHiRequirementArray() != null) {
            requirements.addAll(system.getOptEnforcedHiRequirementArray().getHiRequirement());
        }
        if (system.getOptBaselineHiRequirementArray() != null) {
            requirements.addAll(system.getOptBaselineHiRequirementArray().getHiRequirement());
        }
        for (HiRequirement requirement : requirements) {
            // A platform that is already named is kept, so running the migration again changes
            // nothing.
            if (StringUtilities.isEmpty(requirement.getOptReqOsType())) {
                requirement.setOptReqOsType(requirement.getDefReqOsType());
            }
        }
    }

    /**
     * A policy without advanced settings gets the default ones.
     */
    public void migrateHIPolicyAdvanceSetting(HiHostIntegrityPolicy policy) {
        // An existing setting is never replaced.
        if (policy.getHostIntegritySetting() == null) {
            policy.setHostIntegritySetting(new HostIntegritySetting());
        }
    }
}
