/*
 * Checks that AppTableModel gives a JTable six columns, and that the last one, index 5, is headed
 * "SHA-2 checksum" and shows the executable's SHA256 value.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.console.logicobject.ApplicationObject;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class AppTableModelTest {

    @Test
    void tableShowsTheSha2ChecksumColumn() {
        // 64 hex digits, so it can't be mistaken for the 32 digit MD5 value set below.
        String sha2 = "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF";
        Executable exe = new Executable();
        exe.setOptFileName("app.exe");
        exe.setOptFileMd5Checksum("0123456789ABCDEF0123456789ABCDEF");
        exe.setOptFileSHA256Checksum(sha2);
        JTable table = new JTable(new AppTableModel(new ApplicationObject[] {new ApplicationObject(exe)}));

        assertEquals(6, table.getColumnCount());
        assertEquals("SHA-2 checksum", table.getColumnName(5));
        assertEquals(sha2, table.getValueAt(0, 5));
    }
}
