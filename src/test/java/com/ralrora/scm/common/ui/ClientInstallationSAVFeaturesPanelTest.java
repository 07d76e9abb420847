package com.ralrora.scm.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;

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
        // With two features on, the category names are joined with a plus sign.
        assertTrue(categories.contains("+"), categories);
        assertFalse(categories.isEmpty());
    }

    @Test
    void smallBusinessPanelNamesFirewallOnly()
    {
        ClientInstallationSAVFeaturesPanel panel = new ClientInstallationSAVFeaturesPanel(true, true, true);
        // Clears everything first so that only NTPMain is enabled.
        panel.setAllSelected(false);
        panel.setClientFeatureEnabled("NTPMain", true);
        // A single category still gives a non-empty name.
        assertFalse(panel.getEnabledCategories().isEmpty());
    }

    @Test
    void allFeaturesPackageSavesItp()
    {
        ClientInstallationSAVFeaturesPanel panel = new ClientInstallationSAVFeaturesPanel();
        panel.setFeaturePackage(ClientInstallationSAVFeaturesPanel.TYPE_ALL);
        // Saving writes the features into the set for the current version, which is read back
        // below.
        panel.save();
        assertEquals(Boolean.TRUE, savedFeature(panel, "ITPMain"));
    }

    @Test
    void smallBusinessTruScanIsSavedOffWithSavUnchecked()
    {
        ClientInstallationSAVFeaturesPanel panel = new ClientInstallationSAVFeaturesPanel(true, true, true);
        // TruScan must be saved as off, not left out, when nothing is selected.
        panel.setAllSelected(false);
        panel.save();
        assertEquals(Boolean.FALSE, savedFeature(panel, "TruScan"));
    }

    private static Boolean savedFeature(ClientInstallationSAVFeaturesPanel panel, String name)
    {
        EnabledClientFeatures set = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(
                panel.getCurrentVersion(), panel.getObject(), false);
        for (ClientFeature feature : set.getClientFeature())
            if (name.equals(feature.getFeatureName()))
                return feature.getOptEnabled();
        // Null means the feature is absent from the saved set, which differs from a saved FALSE.
        return null;
    }
}
