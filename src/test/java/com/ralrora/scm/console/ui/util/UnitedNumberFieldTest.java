package com.ralrora.scm.console.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.util.query.DropdownItem;

import org.junit.jupiter.api.Test;

class UnitedNumberFieldTest {

    @Test
    void zeroIsReadBackAsZero() {
        UnitedNumberField field = new UnitedNumberField(new DropdownItem[] {
            new DropdownItem("MB", Long.valueOf(1024L * 1024L)), new DropdownItem("KB", Long.valueOf(1024L))}, 0, null);
        field.setText("0MB");

        // 0MB times 1048576 is still 0, and getTextLong must give it back as "0".
        assertEquals("0", field.getTextLong());
    }
}
