package com.ralrora.scm.common.osprotect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.AppProtectionRuleSystem;
import com.ralrora.scm.common.configobject.schema.EnforcedAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpPermissionList;
import com.ralrora.scm.common.configobject.schema.OpTargetFile;
import com.ralrora.scm.common.configobject.schema.TargetFileMatch;

import org.junit.jupiter.api.Test;

class SEP12SupportForADCPolicyTest
{
    /**
     * These are the match keys for the older and newer install location; the upgrade adds the
     * second beside the first.
     */
    private static final String SEP11_KEY = "#HKEY_LOCAL_MACHINE\\SOFTWARE\\Ralrora\\SMC\\smc_install_path#*\\*";
    private static final String SEP12_KEY = "#HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\SysPlant\\SysFer\\SEPBaseDir#*\\*";

    /**
     * Wraps a key string in the file-name match entity that the upgrade inspects.
     */
    private static OpFileMatchEntity entity(String key)
    {
        OpFileNameMatchEntity name = new OpFileNameMatchEntity();
        name.setKeyString(key);
        OpFileMatchEntity entity = new OpFileMatchEntity();
        entity.setOptOpFileNameMatchEntity(name);
        return entity;
    }

    /**
     * Adds one file access with one match entity per key and returns its match list for later
     * checks.
     */
    private static TargetFileMatch addFileAccess(OpPermissionList permissions, String... keys)
    {
        TargetFileMatch match = new TargetFileMatch();
        for (String key : keys) {
            match.addOpFileMatchEntity(entity(key));
        }
        OpTargetFile target = new OpTargetFile();
        target.setOptTargetFileMatch(match);
        OpFileAccess access = new OpFileAccess();
        access.setOpTargetFile(target);
        permissions.addOpFileAccess(access);
        return match;
    }

    @Test
    void fileAccessAfterAnUpgradedOneStillGetsItsSep12Entry()
    {
        OpPermissionList permissions = new OpPermissionList();
        // the first access already covers both SEP 11 and SEP 12, the second only SEP 11
        TargetFileMatch upgraded = addFileAccess(permissions, SEP11_KEY, SEP12_KEY);
        TargetFileMatch sep11Only = addFileAccess(permissions, SEP11_KEY);

        // Nests the permissions through rule, block, array and rule system so the upgrade can
        // reach them from the policy.
        OpAppRule rule = new OpAppRule();
        rule.setOpPermissionList(permissions);
        OpAppProtectionBlock block = new OpAppProtectionBlock();
        block.addOpAppRule(rule);
        OpAppProtBlockEntity blockEntity = new OpAppProtBlockEntity();
        blockEntity.setOptOpAppProtectionBlock(block);
        EnforcedAppProtectionBlockArray array = new EnforcedAppProtectionBlockArray();
        array.addOpAppProtBlockEntity(blockEntity);
        AppProtectionRuleSystem ruleSystem = new AppProtectionRuleSystem();
        ruleSystem.setOptEnforcedAppProtectionBlockArray(array);
        OpAppProtectionPolicy policy = new OpAppProtectionPolicy();
        policy.setOptAppProtectionRuleSystem(ruleSystem);

        // The result is true because at least one access was changed.
        assertTrue(SEP12SupportForADCPolicy.upgradeOpAppProtectionPolicies(policy));
        // An access that already has the SEP12_KEY entry gets no second copy.
        assertEquals(2, upgraded.getOpFileMatchEntity().size());
        // The following access is still upgraded, so the upgraded one before it must not end the
        // walk. The new entry is appended at index 1.
        assertEquals(2, sep11Only.getOpFileMatchEntity().size());
        assertEquals(SEP12_KEY, sep11Only.getOpFileMatchEntity().get(1).getOptOpFileNameMatchEntity().getKeyString());
    }
}
