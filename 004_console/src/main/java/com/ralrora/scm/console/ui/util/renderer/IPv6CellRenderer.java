package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.util.Utility;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for address columns: IPv6 addresses written out in long form are shown in
 * their short form; a cell with several addresses separated by commas has each one shortened.
 * Other values are shown as they are.
 */
public class IPv6CellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof String) {
			// The limit -1 keeps trailing empty parts, so every comma in the text survives.
			String[] parts = ((String) value).split(",", -1);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < parts.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				String part = parts[i].trim();
				// Only the trimmed address inside the part is replaced, so the spaces around it
				// are kept; for example, "a, b" keeps the space after its comma.
				sb.append(parts[i].replace(part, Utility.shortenIfIpv6Address(part)));
			}
			value = sb.toString();
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
