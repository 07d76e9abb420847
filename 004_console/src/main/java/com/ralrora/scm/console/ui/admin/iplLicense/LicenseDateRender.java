package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.console.logicobject.ElsLicenseObject;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for the licence tables' date columns: a Long cell value (milliseconds) is
 * shown as a date in the licence date format.
 */
public class LicenseDateRender extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Only a Long is turned into a date string; other values, null included, pass to the
        // default renderer as they are.
        if (value instanceof Long) {
            value = ElsLicenseObject.getDateStr(((Long) value).longValue());
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
