package com.ralrora.scm.console.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.console.logicobject.TableRow;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class CustomTableModelTest {

    /**
     * A one-value row: every column reads the given value as a String, and edits are ignored.
     */
    private static TableRow row(final String value) {
        return new TableRow() {
            public Object getValueAt(int col) { return value; }
            public void setValueAt(Object obj, int col) { }
            public Class<?> getValueTypeAt(int col) { return String.class; }
        };
    }

    @Test
    void removeAllWorksWithARowSorter() {
        CustomTableModel model = new CustomTableModel(new String[] {"Name"}, new int[] {0});
        JTable table = new JTable(model);
        table.setAutoCreateRowSorter(true);
        model.addRow(row("a"));
        model.addRow(row("b"));

        // With a row sorter attached, removing every row must leave the table's view empty as
        // well.
        model.removeAll();

        assertEquals(0, table.getRowCount());
    }
}
