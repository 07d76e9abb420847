package com.ralrora.scm.console.ui.policy.override.logicobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.Extension;

import org.junit.jupiter.api.Test;

class DirectoryExclusionUIObjectTest {

    @Test
    void storedDirectoryExclusionIsWrittenBackUnchanged() {
        DirectoryOverride stored = new DirectoryOverride();
        stored.setPrefixVariable("[NONE]");
        stored.setOptDirectoryPath("C:\\Temp\\");
        stored.setOptExcludeSubDirectories(Boolean.FALSE);
        stored.setOptScanType(Integer.valueOf(DirectoryExclusionUIObject.ADC));
        Extension exe = new Extension();
        exe.setContent("exe");
        stored.addExtension(exe);

        DirectoryExclusionUIObject row = new DirectoryExclusionUIObject(stored, 7);
        assertEquals("exe,", row.getExtensionList());
        assertEquals(DirectoryExclusionUIObject.ADC, row.getScanType());
        assertEquals(7, row.getGehScanCategories());
        assertEquals(ExceptionUIObject.DirectoryExclusion, row.getRiskType());

        DirectoryOverride saved = row.getDirectoryOverride();
        assertEquals("[NONE]", saved.getPrefixVariable());
        assertEquals("C:\\Temp\\", saved.getOptDirectoryPath());
        assertFalse(saved.getOptExcludeSubDirectories().booleanValue());
        assertEquals(Integer.valueOf(DirectoryExclusionUIObject.ADC), saved.getOptScanType());
        assertEquals(1, saved.getExtensionCount());
        assertEquals("exe", saved.getExtension(0).getContent());
        assertNull(saved.getOptOSType());
    }

    @Test
    void unsetScanTypeMeansSecurityRiskAndNoExtensions() {
        DirectoryOverride stored = new DirectoryOverride();
        stored.setPrefixVariable("[NONE]");
        stored.setOptDirectoryPath("/tmp/");

        DirectoryExclusionUIObject row = new DirectoryExclusionUIObject(stored, 0);
        assertEquals(DirectoryExclusionUIObject.SECURITY_RISK, row.getScanType());
        assertEquals("", row.getExtensionList());
        assertEquals(0, row.getDirectoryOverride().getExtensionCount());
        assertTrue(row.getDirectoryOverride().getOptScanType().intValue() == DirectoryExclusionUIObject.SECURITY_RISK);
    }
}
