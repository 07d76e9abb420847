package com.ralrora.scm.common.configobject.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class RebootOptionsTest {

    @Test
    void scheduleSettingsSurviveTheProfileXml() throws Exception {
        RebootOptions options = new RebootOptions();
        options.setOptRebootMethod(3);     // CUSTOM
        options.setOptRebootSchedule(1);   // LATER
        options.setOptRebootDay(7);        // SUNDAY
        // Minutes are written as a plain number, while the coded fields are written as names.
        options.setOptRebootMinutes(150);
        options.setOptPromptType(1);       // SNOOZE
        options.setOptRandomize(Boolean.TRUE);
        options.setOptRandomizeHours(2);
        options.setOptHardReboot(Boolean.FALSE);
        options.setOptPromptMessage("Restart needed");

        Document doc = XMLHelper.newDocument();
        // Codes are exported by name and booleans as 1 or 0.
        Element exported = options.exportToElement(doc);
        assertEquals("CUSTOM", exported.getAttribute("RebootMethod"));
        assertEquals("LATER", exported.getAttribute("RebootSchedule"));
        assertEquals("SUNDAY", exported.getAttribute("RebootDay"));
        assertEquals("SNOOZE", exported.getAttribute("PromptType"));
        assertEquals("150", exported.getAttribute("RebootMinutes"));
        assertEquals("1", exported.getAttribute("Randomize"));
        assertEquals("0", exported.getAttribute("HardReboot"));
        // Countdown was never set, so no attribute is written for it.
        assertFalse(exported.hasAttribute("Countdown"));

        RebootOptions read = new RebootOptions();
        read.importFromElement(exported);
        Element again = read.exportToElement(XMLHelper.newDocument());
        // An equal attribute count shows that importing and exporting again adds nothing and drops
        // nothing.
        assertEquals(exported.getAttributes().getLength(), again.getAttributes().getLength());
        for (String name : new String[] {"RebootMethod", "RebootSchedule", "RebootDay", "PromptType", "RebootMinutes",
                "RandomizeHours", "Randomize", "HardReboot", "PromptMessage"}) {
            assertEquals(exported.getAttribute(name), again.getAttribute(name), name);
        }
    }

    @Test
    void unknownCodesAndNamesAreRejected() throws Exception {
        RebootOptions options = new RebootOptions();
        // 8 is one past SUNDAY's 7 and has no name, so export fails.
        options.setOptRebootDay(8);
        assertThrows(ValidationException.class, () -> options.exportToElement(XMLHelper.newDocument()));

        Element element = XMLHelper.newDocument().createElement("RebootOptions");
        // LATER is a schedule name, not a method name, so import rejects it.
        element.setAttribute("RebootMethod", "LATER");
        assertThrows(ValidationException.class, () -> new RebootOptions().importFromElement(element));

        Element badNumber = XMLHelper.newDocument().createElement("RebootOptions");
        // Numeric attributes must parse as whole numbers, so a unit suffix fails.
        badNumber.setAttribute("Countdown", "5s");
        assertThrows(ValidationException.class, () -> new RebootOptions().importFromElement(badNumber));
    }
}
