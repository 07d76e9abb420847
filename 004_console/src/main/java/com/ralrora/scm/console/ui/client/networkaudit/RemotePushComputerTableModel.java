package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.util.Utility;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * This is the table model for discovered computer information table.
 * 
 */
public class RemotePushComputerTableModel extends SortableTableModel {

    /**
     * Column order in colHeaders must match the COL_*_IDX constants in RemotePushComputerObject,
     * because row values are looked up by those indexes.
     */
    private static final long serialVersionUID = 1L;

    /** Reference to a Message Resources object for internationalization. */
    private static final MessageResources MSGRES = MessageResources.getInstance();

    /** The name of the resource bundle file, which cannot be changed. */
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    /** Table column header text for host name. */
    public static final String HOST_NAME = MSGRES.getString(CLIENT, "RemotePushComputerTableModel.title.name");

    /** Table column header text for computer host name. */
    public static final String COMPUTER_HOST_NAME = MSGRES.getString(CLIENT,
            "RemotePushComputerTableModel.title.host_name");

    /** Table column header text for IP address. */
    public static final String IP_ADDR = MSGRES.getString(CLIENT, "RemotePushComputerTableModel.title.ip_addr");

    /** Table column header text for OS description. */
    public static final String OS_DESC = MSGRES.getString(CLIENT, "RemotePushComputerTableModel.title.osDesc");

    /** Table column header text for bit type. */
    public static final String BIT_TYPE = MSGRES.getString(CLIENT, "RemotePushComputerTableModel.title.bitType");

    /** Table column header text for status. */
    public static final String DEP_STATUS = MSGRES.getString(CLIENT, "RemotePushComputerTableModel.title.status");

    /** Table column header text for protection. */
    public static final String PROTECTION = MSGRES.getString(CLIENT, "RemotePushComputerTableModel.title.protection");

    public static final String PROGRESS = MSGRES.getString(CLIENT, "RemotePushComputerTableModel.title.progress");

    public static final String UPD_STATUS = MSGRES.getString(CLIENT, "RemotePushComputerTableModel.title.updateStatus");

    /** Table column headers. */
    protected String[] colHeaders = { HOST_NAME, COMPUTER_HOST_NAME, IP_ADDR, OS_DESC, BIT_TYPE, DEP_STATUS, PROTECTION,
            PROGRESS, UPD_STATUS };

    /**
     * Creates a default table model that is editable and case insensitive.
     */
    public RemotePushComputerTableModel() {
        this(true);
    }

    /**
     * Creates a table model. Takes in a boolean to specify whether the table cells are editable or not.
     * 
     * @param isEditable
     *            True to set all the table cells as editable, false otherwise.
     */
    public RemotePushComputerTableModel(boolean isEditable) {
        this(isEditable, false);
    }

    /**
     * Creates a table model. Takes in a boolean to specify whether the table cells are editable or not, and a boolean to
     * indicate whether the searching ability is case sensitive or not
     * 
     * @param isEditable
     *            True to set all the table cells as editable, false otherwise.
     * @param isCaseSensitive
     *            True to set the filter/search ability as case-sensitive, false otherwise.
     */
    public RemotePushComputerTableModel(boolean isEditable, boolean isCaseSensitive) {
        super(isCaseSensitive);
        this.setEditMode(isEditable);
        this.setColumnNames(this.colHeaders);
    }

    /**
     * Sets a value for the specified object at a specific cell in the table.
     * 
     * @param value
     *            Object to set.
     * @param rowIndex
     *            the row index into the table model.
     * @param colIndex
     *            the column index into the table model.
     */
    public void setValueAt(Object value, int rowIndex, int colIndex) {

        // When the model is not in edit mode, writes are silently ignored, even programmatic ones.
        if (this.getEditMode()) {
            super.setValueAt(value, rowIndex, colIndex);
        }
    }

    /**
     * Returns false for all the cells in the table, to indicate that none of these cells are editable. Overrides
     * isCellEditable in AbstractTableModel.
     * 
     * @param rowindex
     *            the row index into the table model.
     * @param colindex
     *            the column index into the table model.
     * 
     * @return always false.
     */
    public boolean isCellEditable(int rowindex, int colindex) {
        // Always false, so a JTable never starts in-cell editing. Values can only change through
        // setValueAt, subject to the edit mode.
        return false;
    }

    /**
     * Deletes an entry for the row given.
     * 
     * @param index
     *            the row index into the table
     */
    public void deleteRow(int index) {
        removeRow(index);
        // The whole table is refreshed instead of only the removed row.
        fireTableDataChanged();
    }

    /**
     * Deletes the marked rows.
     */
    public void deleteMarkedRows() {

        RemotePushComputerObject row;
        boolean entryDeleted;
        Vector<TableRow> data = getDataVector();

        int rowCount = data.size();
        // The index only advances when nothing is removed, because removal shifts the next row
        // into the current slot. The row count is re-read after every removal.
        for (int index = 0; index < rowCount;) {

            entryDeleted = false;

            // Assumes every row is a RemotePushComputerObject; any other row type throws
            // ClassCastException.
            row = (RemotePushComputerObject) data.get(index);
            if (row != null) {
                if (row.isSelected()) {
                    data.remove(index);
                    entryDeleted = true;
                    // An event fires for each deleted row, so selecting many rows produces many
                    // repaints.
                    fireTableDataChanged();

                    rowCount = data.size();
                }
            }

            if (!entryDeleted) {
                index++;
            }
        }
    }

    /**
     * Get the table data
     * 
     * @return Vector the table data
     */
    public Vector<RemotePushComputerObject> getData() {
        return Cast.cast(getDataVector());
    }

    /**
     * Set the data of the specified table
     * 
     * @param data
     *            table data
     */
    public void setData(Vector<RemotePushComputerObject> data) {
        // This method presumes that the columns have already been set
        setDataVector(Cast.cast(data));
        fireTableDataChanged();
    }

    public void sortTable(int column, boolean ascending) {
        if (column == RemotePushComputerObject.COL_IP_ADDR_IDX) {
            this.isAscending = ascending;
            this.sortedColumn = column;
            // Sorts the live data vector in place and then sets it back to notify listeners.
            Vector<RemotePushComputerObject> data = this.getData();
            Collections.sort(data, new IPComparator(ascending));
            this.setData(data);
            fireTableDataChanged();
        } else {
            super.sortTable(column, ascending);
        }
    }

    private static class IPComparator implements Comparator<RemotePushComputerObject>, Serializable {

        private static final long serialVersionUID = 1L;
        private boolean isAscending;

        public IPComparator(boolean isAscending) {
            this.isAscending = isAscending;
        }

        public int compare(RemotePushComputerObject o1, RemotePushComputerObject o2) {
            String strIP1 = (String) o1.getValueAt(RemotePushComputerObject.COL_IP_ADDR_IDX);
            String strIP2 = (String) o2.getValueAt(RemotePushComputerObject.COL_IP_ADDR_IDX);

            // A descending sort simply negates the comparison result; equal addresses still
            // compare as 0.
            int ret = Utility.compareIpStrings(strIP1, strIP2);
            if (!this.isAscending) {
                ret = -1 * ret;
            }

            return ret;
        }

    }

}
