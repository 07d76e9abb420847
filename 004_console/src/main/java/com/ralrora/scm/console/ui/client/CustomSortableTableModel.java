/*
 * Swing table model that hands header-click sorting to a ClientCustomTableModel and its panel.
 * addMouseListenerToHeaderInTable installs a MouseSortingAdapter on the table header. A single
 * click turns the clicked column into a model index and calls sortTable, which records the column
 * and direction on the custom model, asks the panel to sort, then fires a data-changed event.
 * setCCTModel must be called before the first click, since sortTable reads customModel.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.SortableTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class CustomSortableTableModel extends SortableTableModel {
	private static final long serialVersionUID = 1L;
	private ClientCustomTableModel customModel;

	public CustomSortableTableModel(boolean isCaseSensitive) {
		super();
		// -1 marks that no column has been sorted yet, so the first click never matches
		// sortedColumn in the adapter.
		sortedColumn = -1;
	}

	public void setCCTModel(ClientCustomTableModel CCTModel) {
		customModel = CCTModel;
	}

	public CustomSortableTableModel(String names[], int modelIndexes[]) {
		super(names, modelIndexes);
		sortedColumn = -1;
	}

	/**
	 * sort table in corresponding column
	 * 
	 * @param column
	 * @param switchDir
	 */
	public void sortTable(int column, boolean switchDir) {
		try {

			customModel.setSortOrder(column);
			// The direction flips on every call whatever column is given, so two clicks in a row
			// bring back the first direction.
			isAscending = this.isAscending = (!(this.isAscending));
			customModel.setSortDir((this.isAscending));
			sortedColumn = column;
			customModel.getPanelHandle().putClientProperty("cssClass",
					"customSortableTablesortTable");
			customModel.getPanelHandle().sort();

		}

		catch (Exception ex) {
			// Any failure while sorting, including an unset custom model, is shown to the user in
			// an error dialog instead of being propagated.
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), JOptionPane.ERROR_MESSAGE);
		}
		// Runs even after a failure, so the table repaints from the model's current rows.
		fireTableDataChanged();

	}

	/**
	 * add Mouse Listener to Header In Table
	 * 
	 * @param table -
	 *            JTable corresponding to SortableTableModel add listener
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		final CustomSortableTableModel sorter = this;
		final JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		MouseSortingAdapter listMouseListener = new MouseSortingAdapter(
				tableView, sorter);
		JTableHeader th = tableView.getTableHeader();
		th.putClientProperty("cssClass", "customSortableTablejTableHeader");
		// Removing earlier MouseSortingAdapter instances keeps repeated calls from stacking
		// listeners, which would otherwise sort once per listener on each click.
		MouseListener[] mls = th.getMouseListeners();
		for (int i = 0; i < mls.length; i++) {
			if (mls[i] instanceof MouseSortingAdapter)
				th.removeMouseListener(mls[i]);
		}
		th.addMouseListener(listMouseListener);

	}

	public int getSortedColumn() {
		return sortedColumn;
	}

	static class MouseSortingAdapter extends MouseAdapter {
		JTable tableView;
		CustomSortableTableModel sorter;

		MouseSortingAdapter(JTable table, CustomSortableTableModel sortModel) {
			tableView = table;
			sorter = sortModel;
		}

		public void mouseClicked(MouseEvent e) {
			TableColumnModel colModel = tableView.getColumnModel();
			int columnViewIndex = colModel.getColumnIndexAtX(e.getX());
			int columnModelIndex = tableView
					.convertColumnIndexToModel(columnViewIndex);

			// getColumnIndexAtX yields -1 for clicks past the last column, and JTable passes
			// negative indexes through conversion unchanged, so such clicks are ignored.
			if (e.getClickCount() == 1 && columnModelIndex >= 0
					&& tableView.isEnabled()) {
				if (sorter.sortedColumn == columnModelIndex)
					sorter.sortTable(columnModelIndex, false);
				else
					sorter.sortTable(columnModelIndex, true);
			}

			return;
		}
	}

}
