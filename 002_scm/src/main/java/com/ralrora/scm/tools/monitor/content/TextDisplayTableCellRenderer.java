package com.ralrora.scm.tools.monitor.content;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell's value as plain text and repeats it as the tool tip, so a long group, network or
 * version text cut off by the column width can still be read.
 */
public class TextDisplayTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Called first so selection colours, font and focus border are applied; setText below then
		// replaces the text the superclass set.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		String text = value == null ? "" : value.toString();
		setText(text);
		// A null tip rather than "" keeps an empty cell from showing a blank tool tip box.
		setToolTipText(text.isEmpty() ? null : text);
		return this;
	}
}
