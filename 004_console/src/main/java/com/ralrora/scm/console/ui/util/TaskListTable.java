/*
 * A read-only JTable that owns its own DefaultTableModel and DefaultTableColumnModel. Rows are
 * added as vectors, and columns are added by name. Every cell is drawn by a nested renderer that
 * picks how to show a value from its TaskList item type. The renderer keeps a reference back to
 * the table so that icon cells can resize their column through the table's column model.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TaskListTable extends JTable {
	private static final long serialVersionUID = 1L;
	DefaultTableModel m_tableModel = null;
	DefaultTableColumnModel m_tableColumnModel = null;
	JScrollPane m_scrollPane = null;

	public DefaultTableModel getTableModeEx() {
		return m_tableModel;
	}

	public DefaultTableColumnModel getColumnModelEx() {
		return m_tableColumnModel;
	}

	public TaskListTable() {
		try {
			jbInit();
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}
	}

	/**
	 * The model is installed before the column model. Columns added to the model by name then
	 * appear in m_tableColumnModel, which getTableColumnByName reads.
	 */
	private void jbInit() throws Exception {
		m_tableModel = new DefaultTableModel();
		m_tableColumnModel = new DefaultTableColumnModel();
		setModel(m_tableModel);
		setColumnModel(m_tableColumnModel);

		// This renderer is registered for Object.class. Default renderer lookup walks up from the
		// class that getColumnClass returns, so values without a closer renderer land here.
		setDefaultRenderer(Object.class, new TaskListTableCellRenderer(this));
	}

	public void init() {
	}

	public void addColumn(String columnName) {
		m_tableModel.addColumn(columnName);
	}

	public void addData(Vector<?> v) {
		m_tableModel.addRow(v);
	}

	/**
	 * This is a linear scan by exact, case-sensitive name that returns the first match, or -1 when
	 * there is none.
	 */
	protected int getColumnIndexByName(String columnName) {
		int count = m_tableModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			String name = m_tableModel.getColumnName(i);
			if (name.equals(columnName)) {
				return i;
			}
		}

		return -1;
	}

	protected TableColumn getTableColumnByName(String columnName) {
		int index = getColumnIndexByName(columnName);
		if (index < 0)
			return null;

		// The model index is used directly as the position in the column model.
		return m_tableColumnModel.getColumn(index);
	}

	public JScrollPane getScrollPane() {
		// The scroll pane is created on first call and the same one is returned afterwards, with
		// this table as its viewport view.
		if (m_scrollPane == null) {
			m_scrollPane = new JScrollPane();
			m_scrollPane.getViewport().add(this, null);
		}
		return m_scrollPane;
	}

	public Class<?> getColumnClass(int c) {
		// The column type is taken from the value in row 0, so the table needs at least one row
		// and a non-null value there.
		return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	static class TaskListTableCellRenderer implements TableCellRenderer {
		TaskListTable m_table = null;

		public TaskListTableCellRenderer(TaskListTable table) {
			m_table = table;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Each call builds a new opaque JLabel so that the background colours set below are
			// painted.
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
			// The type checks run from the most specific to the most general. TaskListIconItem and
			// TaskListTimeItem extend TaskListItem, so they must be tested before the plain
			// TaskListItem branch.
			if (value instanceof TaskListAutoIndexItem) {
				TaskListAutoIndexItem item = (TaskListAutoIndexItem) value;
				// The displayed text is the view row index, counted from zero, so the first row
				// shows "0".
				text = String.valueOf(row);
				if (item.getFont() != null)
					label.setFont(item.getFont());

				label.setHorizontalAlignment(((TaskListAutoIndexItem) value)
						.getHorizontalAlignment());
				label.setText(text);
			} else if (value instanceof TaskListIconItem) {
				TaskListIconItem item = (TaskListIconItem) value;
				label.setIcon(item.getIcon());

				label.setHorizontalAlignment(item.getHorizontalAlignment());
				// Rendering an icon cell also sets its column's preferred width to the icon's
				// width, which is -1 when no image was loaded.
				m_table.getColumnModelEx().getColumn(column)
						.setPreferredWidth(item.getWidth());
			} else if (value instanceof TaskListTimeItem) {
				TaskListTimeItem item = (TaskListTimeItem) value;
				text = item.toString();
				if (item.getFont() != null)
					label.setFont(item.getFont());

				label.setText(text);
			} else if (value instanceof TaskListItem) {
				TaskListItem item = (TaskListItem) value;
				if (item.getFont() != null) {
					label.setFont(item.getFont());
				}
				label.setText(item.getText());
			} else {
				// Any other value is shown by its toString, so a null cell value throws here.
				text = value.toString();
				label.setText(text);
			}

			return label;
		}
	}
}
