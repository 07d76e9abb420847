/*
 * Draws table cells as default text and adds a tooltip with the cell's string value.
 */
package com.ralrora.scm.console.ui.util.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StringWithToolTipRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// A null value clears the tooltip, so a reused renderer drops the previous cell's text.
		setToolTipText(value == null ? null : value.toString());
		return comp;
	}
}
