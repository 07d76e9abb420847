package com.ralrora.scm.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;

import org.junit.jupiter.api.Test;

class ClientInstallFeatureSetUtilityTest
{
    /** Version 12.1 itself lists the 12.1 names, as its default feature set does; only older versions list the old ones. */
    @Test
    void version121ListsThe121Features()
    {
        List<Object> features = ClientInstallFeatureSetUtility.getFeaturesListByVersion(ClientInstallFeatureSetUtility.VERSION_121);
        assertTrue(features.contains("Core"), features.toString());
        assertTrue(features.contains("TruScan"), features.toString());
        assertFalse(features.contains("COHMain"), features.toString());

        List<Object> older = ClientInstallFeatureSetUtility.getFeaturesListByVersion(ClientInstallFeatureSetUtility.VERSION_110);
        assertTrue(older.contains("COHMain"), older.toString());
    }

    /** The server basic option marks its 12.1 and 12.1 RU2 units primary and editable, as the other options do; 12.0 stays neither. */
    @Test
    void serverBasicOptionMarks121UnitsPrimary()
    {
        ClientInstallationFeatures basic = (ClientInstallationFeatures) ClientInstallFeatureSetUtility.getSBECDWFeatureOptions().get(2);
        for (EnabledClientFeatures unit : basic.getEnabledClientFeatures()) {
            boolean current = !ClientInstallFeatureSetUtility.VERSION_120.equals(unit.getOptMinVersion());
            assertEquals(current, unit.getOptPrimary(), unit.getOptMinVersion());
            assertEquals(current, unit.getOptEditable(), unit.getOptMinVersion());
        }
    }
}
