/*
 * Adapts a list of rows, each itself a list of column values, to a Swing table with three
 * localized columns. The row count follows the list size and treats a null list as empty, while
 * each cell is read by casting the row entry to a List and indexing it by column.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ChangeHistoryTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Headers are looked up once per instance, and their order (time, admin name, description)
	 * must match the value positions inside each row list.
	 */
	private final String[] columnNames = new String[] {
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"ChangeHistoryTableModel.label.time"),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"ChangeHistoryTableModel.label.adminName"),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"ChangeHistoryTableModel.label.description") };
	private List<Object> rowList;

	/**
	 * ChangeHistoryTableModel constructor
	 * 
	 * @param rowList
	 *            list of rows, each row being a list of column values
	 */
	public ChangeHistoryTableModel(final List<Object> rowList) {
		this.rowList = rowList;
	}

	public int getRowCount() {
		return rowList != null ? rowList.size() : 0;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Every element of rowList must be a List, or the cast fails; for example, column 2 reads the
	 * row's third element, its description.
	 */
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// Rows past the end of the list yield an empty string.
		final List<?> row = (rowList.size() > rowIndex ? (List<?>) rowList
				.get(rowIndex) : null);
		return row != null ? row.get(columnIndex) : "";
	}

	@Override
	public String getColumnName(final int column) {
		// Valid indexes are 0 to 2, matching getColumnCount.
		return columnNames[column];
	}
}
