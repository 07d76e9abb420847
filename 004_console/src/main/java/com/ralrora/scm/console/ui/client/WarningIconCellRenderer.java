package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.ui.util.WarningButton;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for a warning column whose cells hold WarningButton values: it shows the
 * button's warning icon and tooltip, or an empty cell when the warning is off.
 */
public class WarningIconCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Passes "" as the value so the label never shows text; only the icon and tooltip come
        // from the cell value.
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        label.setHorizontalAlignment(CENTER);
        if (value instanceof WarningButton) {
            WarningButton button = (WarningButton) value;
            label.setIcon(button.getIcon());
            label.setToolTipText(button.getToolTipText());
        } else {
            // The same label draws every cell, so the previous cell's icon and tooltip must be
            // cleared here.
            label.setIcon(null);
            label.setToolTipText(null);
        }
        return label;
    }
}
