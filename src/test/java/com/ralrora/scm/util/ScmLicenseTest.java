package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ScmLicenseTest {

    @Test
    void upgradeAndAdaptivePoliciesComeWithTheEndpointProtectionFeaturesOnly() {
        ScmLicense endpoint = new ScmLicense("SAV/SEPE");
        assertTrue(endpoint.isValid());
        assertTrue(endpoint.isUpgradePolicy());
        assertTrue(endpoint.isAdaptivePolicy());

        // A network access control license has none of the client policy features.
        ScmLicense nac = new ScmLicense("SNAC/SEPE");
        assertTrue(nac.isValid());
        assertFalse(nac.isUpgradePolicy());
        assertFalse(nac.isAdaptivePolicy());
        assertFalse(nac.isAvPolicy());

        // A rejected license grants nothing.
        ScmLicense rejected = new ScmLicense("TRIAL/SEPE");
        assertFalse(rejected.isValid());
        assertFalse(rejected.isUpgradePolicy());
        assertFalse(rejected.isAdaptivePolicy());
    }
}
