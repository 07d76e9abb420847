package com.ralrora.scm.console.logicobject;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;

import org.junit.jupiter.api.Test;

/**
 * isModeChanged reports a change for any mode other than the current one.
 */
class ComputerLockdownProtectionObjectTest {

    @Test
    void testingPolicyAskedForDisabledIsChanged() {
        ComputerLockdownProtection lockdown = new ComputerLockdownProtection();
        lockdown.setOptEnable(true);
        lockdown.setOptMode(ComputerLockdownProtection.TEST);
        ComputerLockdownProtectionObject obj = new ComputerLockdownProtectionObject(lockdown);
        // The stored policy is enabled in TEST mode, so asking about the disabled mode must count
        // as a change.
        assertTrue(obj.isModeChanged(ComputerLockdownProtectionObject.POLICYMODE_DISABLED));
    }
}
