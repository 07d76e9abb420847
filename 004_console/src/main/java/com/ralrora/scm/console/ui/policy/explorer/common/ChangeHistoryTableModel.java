/*
 * Backs a Swing table of change history with three localized columns, reading each cell from a
 * list of row lists given at construction.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ChangeHistoryTableModel extends AbstractTableModel {

    /**
     * Labels are looked up once per model from the explorer message bundle, and their count sets
     * the column count.
     */
    private final String[] columnNames = {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "ChangeHistoryTableModel.label.time"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "ChangeHistoryTableModel.label.adminName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "ChangeHistoryTableModel.label.description") };

    /**
     * Each element is a List indexed by column; a null list reads as zero rows.
     */
    private List rowList;

    public ChangeHistoryTableModel(List rowList) {
        this.rowList = rowList;
    }

    public int getRowCount() {
        return rowList != null ? rowList.size() : 0;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int row, int col) {
        // A row past the end, or a null row element, yields an empty string: row 5 of a 3-row list
        // returns "".
        List rowData = rowList.size() > row ? (List) rowList.get(row) : null;
        return rowData != null ? rowData.get(col) : "";
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }
}
