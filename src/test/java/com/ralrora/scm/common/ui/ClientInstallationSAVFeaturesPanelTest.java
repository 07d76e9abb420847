package com.ralrora.scm.common.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClientInstallationSAVFeaturesPanelTest
{
    @Test
    void smallBusinessPanelNamesSavAndFirewallCategories()
    {
        ClientInstallationSAVFeaturesPanel panel = new ClientInstallationSAVFeaturesPanel(true, true, true);
        panel.setClientFeatureEnabled("SAVMain", true);
        panel.setClientFeatureEnabled("NTPMain", true);
        String categories = panel.getEnabledCategories();
        assertTrue(categories.contains("+"), categories);
        assertFalse(categories.isEmpty());
    }

    @Test
    void smallBusinessPanelNamesFirewallOnly()
    {
        ClientInstallationSAVFeaturesPanel panel = new ClientInstallationSAVFeaturesPanel(true, true, true);
        panel.setAllSelected(false);
        panel.setClientFeatureEnabled("NTPMain", true);
        assertFalse(panel.getEnabledCategories().isEmpty());
    }
}
