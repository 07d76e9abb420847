/*
 * Renders each task table cell as a new opaque JLabel, colored for the selection state. Its
 * content depends on the kind of item: auto-index number, icon, time text, plain item text, or any
 * other object's toString.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TaskListTableCellRenderer implements TableCellRenderer {

	TaskListTable m_table = null;

	public TaskListTableCellRenderer(TaskListTable table) {
		m_table = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = new JLabel();
		label.setOpaque(true);

		if (isSelected) {
			label.setBackground(table.getSelectionBackground());
			label.setForeground(table.getSelectionForeground());
		} else {
			label.setBackground(table.getBackground());
			label.setForeground(table.getForeground());
		}

		String text = "";

		// The subtype checks must come before TaskListItem, which the other item types extend, or
		// they would all fall into the plain text branch.
		if (value instanceof TaskListAutoIndexItem) {
			TaskListAutoIndexItem item = (TaskListAutoIndexItem) value;

			// Shows the zero-based view row, so the first row reads 0 and the numbers follow the
			// current row order rather than stored data.
			text = String.valueOf(row);

			if (item.getFont() != null) {
				label.setFont(item.getFont());
			}

			label.setHorizontalAlignment(((TaskListAutoIndexItem) value).getHorizontalAlignment());
			label.setText(text);
		} else if (value instanceof TaskListIconItem) {
			TaskListIconItem item = (TaskListIconItem) value;

			label.setIcon(item.getIcon());
			label.setHorizontalAlignment(item.getHorizontalAlignment());

			// Each time an icon cell is rendered, it resets its column's preferred width to the
			// item's width.
			m_table.getColumnModelEx().getColumn(column).setPreferredWidth(item.getWidth());
		} else if (value instanceof TaskListTimeItem) {
			TaskListTimeItem item = (TaskListTimeItem) value;

			text = item.toString();

			if (item.getFont() != null) {
				label.setFont(item.getFont());
			}

			label.setText(text);
		} else if (value instanceof TaskListItem) {
			TaskListItem item = (TaskListItem) value;

			if (item.getFont() != null) {
				label.setFont(item.getFont());
			}

			label.setText(item.getText());

		} else {
			text = value.toString();

			label.setText(text);
		}

		return label;
	}

}
