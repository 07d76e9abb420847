/*
 * Adapts a list of rows to a Swing table that shows where a policy is located. Each element of
 * rowList is itself a list of cell values indexed by column. The type constant chooses the column
 * headers and the column count: IPS_LIBRARY gets one column and the other types get two. A cell
 * holding an AbstractSelectableUIObject is shown by its applied policy name, and isCurrentPolicy
 * asks that same object whether it is the current policy.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LocationTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	public static final int POLICY = 0;
	public static final int IPS_LIBRARY = 1;
	public static final int SERVER_LIST = 2;

	/**
	 * The header text is looked up once, when the class loads, and stays fixed for the life of the
	 * class.
	 */
	private static final String POLICY_COLUMN_NAME[] = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
			"LocationTableModel.column.groupPath"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LocationTableModel.column.location") };

	private static final String SERVER_LIST_COLUMN_NAME[] = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
			"LocationTableModel.column.groupPath"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LocationTableModel.column.location") };

	private static final String IPS_LIB_COLUMN_NAME[] = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
			"LocationTableModel.column.groupPath") };
	/**
	 * The constructor stores the caller's list as is. Each element must be a List of cell values,
	 * because getValueAt and isCurrentPolicy cast it to one.
	 */
	private List<?> rowList;
	private int type;

	public LocationTableModel(int type, List<Object> rowList) {
		this.type = type;
		this.rowList = rowList;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 */
	@Override
	public int getRowCount()
	{
		return rowList.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount()
	{
		// SERVER_LIST and any unknown type use the policy column count. For example, type 2 gives
		// 2 columns and type 1 gives 1.
		return (type == IPS_LIBRARY) ? IPS_LIB_COLUMN_NAME.length : POLICY_COLUMN_NAME.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// A row index past the end of the list gives an empty cell instead of an exception, and a
		// null cell value is shown the same way.
		List<?> row = rowList.size() > rowIndex ? (List<Object>) rowList.get(rowIndex) : null;
		if (row == null) {
			return "";
		}
		Object value = row.get(columnIndex);
		if (value == null) {
			return "";
		}
		if (value instanceof AbstractSelectableUIObject) {
			return ((AbstractSelectableUIObject) value).getAppliedPolicyName();
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column)
	{
		switch (type) {
		case POLICY:
			return POLICY_COLUMN_NAME[column];
		case IPS_LIBRARY:
			return IPS_LIB_COLUMN_NAME[column];
		default:
			return SERVER_LIST_COLUMN_NAME[column];
		}
	}

	/**
	 * @return whether the cell holds the current policy
	 * 
	 * @param rowIndex
	 *            row index
	 * @param columnIndex
	 *            column index
	 * 
	 */
	@SuppressWarnings("unchecked")
	public boolean isCurrentPolicy(int rowIndex, int columnIndex)
	{
		List<?> row = rowList.size() > rowIndex ? (List<Object>) rowList.get(rowIndex) : null;
		if (row == null) {
			return false;
		}
		// Expects the cell to hold an AbstractSelectableUIObject. A row index past the end of the
		// list counts as not current.
		return ((AbstractSelectableUIObject) row.get(columnIndex)).isCurrentPolicy();
	}
}
