package com.ralrora.scm.console.ui.policy.mem.logicobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MemApplicationMetadataEventTest {

    private static MemApplicationMetadataEvent event(String name, String path, boolean enabled) {
        MemApplicationMetadataEvent e = new MemApplicationMetadataEvent();
        e.setName(name);
        e.setPath(path);
        e.setEnabled(enabled);
        return e;
    }

    @Test
    void storedRuleWinsOverTheSameApplicationFromContent() {
        // The rules panel adds the stored rows first; an equal content row must not replace them.
        Set<MemApplicationMetadataEvent> merged = new HashSet<MemApplicationMetadataEvent>();
        merged.add(event("winword.exe", "C:\\Office\\", false));
        // Same application in different letter case: equality ignores case in name and path, so
        // the set keeps only the first row.
        merged.add(event("WINWORD.EXE", "c:\\office\\", true));
        merged.add(event("excel.exe", "C:\\Office\\", true));

        assertEquals(2, merged.size());
        for (MemApplicationMetadataEvent e : merged) {
            if (e.getName().equalsIgnoreCase("winword.exe")) {
                // The surviving row is the disabled one added first, since HashSet.add leaves an
                // existing equal element in place.
                assertFalse(e.isEnabled().booleanValue());
            }
        }
    }
}
