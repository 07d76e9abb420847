/*
 * Read-only JTable that keeps its data model and column model in fields, so subclasses can add
 * columns and rows directly; one renderer handles every cell. Columns are added by name with
 * addColumn and rows with addData, and getScrollPane wraps the table in a scroll pane for layout.
 */
package com.ralrora.scm.console.ui.util;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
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
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		m_tableModel = new DefaultTableModel();
		m_tableColumnModel = new DefaultTableColumnModel();

		this.setModel(m_tableModel);
		this.setColumnModel(m_tableColumnModel);

		// Registered for Object, so JTable's superclass lookup reaches it for any column class
		// that has no more specific default renderer.
		this.setDefaultRenderer(Object.class, new TaskListTableCellRenderer(this));
	}

	/**
	 * Empty hook that the constructor never calls; callers must call init on subclasses such as
	 * TaskListTableEx before adding rows.
	 */
	public void init() {
	}

	public void addColumn(String columnName) {
		m_tableModel.addColumn(columnName);
	}

	public void addData(Vector<?> v) {
		m_tableModel.addRow(v);
	}

	protected int getColumnIndexByName(String columnName) {
		int count = m_tableModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			String name = m_tableModel.getColumnName(i);
			if (name.equals(columnName))
				return i;
		}
		return -1;
	}

	protected TableColumn getTableColumnByName(String columnName) {
		int index = getColumnIndexByName(columnName);

		if (index < 0) {
			return null;
		}

		// Uses the model index directly as a column-model index, which lines up while the view
		// keeps the model's column order.
		return m_tableColumnModel.getColumn(index);
	}

	public JScrollPane getScrollPane() {
		if (m_scrollPane == null) {
			// Created lazily and cached, so the table is put into a viewport only once.
			m_scrollPane = new JScrollPane();
			m_scrollPane.getViewport().add(this, null);
		}

		return m_scrollPane;
	}

	@Override
	public Class<?> getColumnClass(int c) {
		// The class comes from the column's value in row 0, and JTable uses it to choose the
		// renderer.
		return getValueAt(0, c).getClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
