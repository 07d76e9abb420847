package com.ralrora.scm.console.ui.policy.mem.logicobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MemApplicationPerProtectionMetadataEventTest {

    @Test
    void storedLogActionOnARowWithoutLogOnlyKeepsTheAction() {
        MemApplicationPerProtectionMetadataEvent row = new MemApplicationPerProtectionMetadataEvent();
        row.createApplicationActionCombo(false);

        // Even with the combo built by createApplicationActionCombo(false), a stored "Log" action
        // must read back unchanged.
        row.setSelectedAction("Log");

        assertEquals("Log", row.getSelectedAction());
    }
}
