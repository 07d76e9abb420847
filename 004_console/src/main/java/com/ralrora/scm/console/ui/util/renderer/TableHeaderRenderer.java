package com.ralrora.scm.console.ui.util.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer of the sortable tables. It is a JLabel, so the tables can set the sort
 * direction arrow on it with setIcon; the arrow is drawn right of the header text.
 */
public class TableHeaderRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public TableHeaderRenderer() {
		setHorizontalAlignment(LEADING);
		// A LEADING text position puts the text before the icon, so the sort arrow appears after
		// the header text.
		setHorizontalTextPosition(LEADING);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// One instance serves every column. Without a table the colours and font stay as last set,
		// while the border and text are set on every call.
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(value == null ? "" : value.toString());
		return this;
	}
}
