package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.SortableTableModel;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * This table model is for computer table in wizard remote push screen
 * 
 */
public class RemotePushComputerTableModel extends SortableTableModel {
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    public static final String HOST_NAME = MSGRES.getString(CLIENT,"RemotePushComputerTableModel.title.name");
    public static final String IP_ADDR = MSGRES.getString(CLIENT,"RemotePushComputerTableModel.title.ip_addr");
    public static final String OS_DESC = MSGRES.getString(CLIENT,"RemotePushComputerTableModel.title.osDesc");
    public static final String BIT_TYPE = MSGRES.getString(CLIENT,"RemotePushComputerTableModel.title.bitType");
    public static final String DEP_STATUS = MSGRES.getString(CLIENT,"RemotePushComputerTableModel.title.status");
    public static final String PROTECTION = MSGRES.getString(CLIENT,"RemotePushComputerTableModel.title.protection");
    public static final String PROGRESS = MSGRES.getString(CLIENT,"RemotePushComputerTableModel.title.progress");
    public static final String UPD_STATUS = MSGRES.getString(CLIENT,"RemotePushComputerTableModel.title.updateStatus");
    
    /**
     * Column order here fixes the model indexes; sortTable and IPComparator treat index 1 as the
     * IP address, so IP_ADDR must stay second.
     */
    protected String[] colHeaders = { HOST_NAME, IP_ADDR, OS_DESC, BIT_TYPE, DEP_STATUS, PROTECTION, PROGRESS, UPD_STATUS };

    /**
     * Default constructor. Constructor still exists to default editability to
     * true.
     */
    public RemotePushComputerTableModel() {
        this(true);
    }

    /**
     * Constructor that takes a parameter to set editability.
     * 
     * @param isEditable true for an editable table, false for a view-only table
     */
    public RemotePushComputerTableModel(boolean isEditable) {
        this(isEditable, false);
    }

    /**
     * Constructor that takes a parameter to set editability, and another
     * parameter to turn on case sensitivity.
     * 
     * @param isEditable true for an editable table, false for a view-only table
     * @param isCaseSensitive true to turn on case sensitivity, false
     *            otherwise.
     */
    public RemotePushComputerTableModel(boolean isEditable, boolean isCaseSensitive) {
        super(isCaseSensitive);
        setEditMode(isEditable);
        setColumnNames(colHeaders);
    }

    /**
     * Sets the property value of the object at a given cell.
     * <p>
     * This method blocks the set action if the editability is set to
     * false.
     * 
     * @param value the new value object
     * @param rowIndex the row
     * @param colIndex the column
     */
    public void setValueAt(Object value, int rowIndex, int colIndex) {
        // When edit mode is off the new value is dropped silently, with no exception and no change
        // event.
        if (getEditMode()) {
            super.setValueAt(value, rowIndex, colIndex);
        }
    }

    /**
     * Gets if the cell at <I>rowIndex</I> and <I>colIndex</I> is editable.
     * 
     * @param rowindex
     * @param colindex
     * @return true for is editable, false otherwise.
     */
    public boolean isCellEditable(int rowindex, int colindex) {
        // Always false, so a JTable never opens an editor on any cell whatever the edit mode;
        // setValueAt can still change values when edit mode is on.
        return false;
    }

    /**
     * Removes the row at <I>index</I> from this model. Notifies all listeners
     * that the row has been removed.
     * 
     * @param index the row to be deleted
     * @exception ArrayIndexOutOfBoundsException if no such row in the dataVector
     */
    public void deleteRow(int index) {
        removeRow(index);
        // Fires a full data change rather than a row deletion, so listeners reload every row.
        fireTableDataChanged();
    }

    /**
     * Delete all selected Computer Objects
     */
    public void deleteMarkedRows() {

        Vector<TableRow> data = this.getDataVector();
        int rowCount = data.size();
        boolean entryDeleted = false;
        int index = 0;
        // The index only advances when nothing was removed, because remove shifts the next row
        // down into the same slot; advancing anyway would skip it.
        while (index < rowCount) {
            entryDeleted = false;
            // Every row must be a RemotePushComputerObject or this cast throws; null rows are
            // kept.
            RemotePushComputerObject row = (RemotePushComputerObject) data.get(index);
            if ((row != null) && row.isSelected()) {
                data.remove(index);
                entryDeleted = true;
                // One event is fired per removed row, so marking n rows fires n full refreshes.
                fireTableDataChanged();
                // The bound is re-read after each removal so the loop never reads past the
                // shrunken vector.
                rowCount = data.size();
            }
            if (!entryDeleted) {
                index++;
            }
        }
    }

    /**
     * Gets the data associated with this table model.
     * 
     * @return <CODE>Vector</CODE>
     */
    public Vector<RemotePushComputerObject> getData() {
        return (Vector<RemotePushComputerObject>) Cast.cast(getDataVector());
    }

    /**
     * Sets the data of this table model.
     * 
     * @param data the vector of RemotePushComputerObject
     */
    public void setData(Vector<RemotePushComputerObject> data) {
        setDataVector((Vector<Vector<Object>>) Cast.cast(data));
        fireTableDataChanged();
    }
    
    /** 
     * The IP address column (1) is sorted numerically by octet on the table
     * model itself; other columns use the default sorting.
     */
    public void sortTable(int column, boolean isAscending) {
        if (column == 1) {
            this.isAscending = isAscending;
            sortedColumn = column;
            
            Vector<RemotePushComputerObject> data = getData();
            // Sorts the live data vector in place; setData then re-installs that same vector.
            Collections.sort(data, new IPComparator(isAscending));
            setData(data);
            fireTableDataChanged();
        }
        else {
            super.sortTable(column, isAscending);
        }
    }
    
    private static class IPComparator implements Comparator<RemotePushComputerObject>, Serializable {
        private static final long serialVersionUID = 1L;
        private boolean isAscending;

        public IPComparator(boolean isAscending) {
            this.isAscending = isAscending;
        }

        public int compare(RemotePushComputerObject o1, RemotePushComputerObject o2) {
            
            // Expects column 1 to hold a String; a non-String value fails this cast and a null
            // fails in split.
            String strIP1 = (String) o1.getValueAt(1);
            String strIP2 = (String) o2.getValueAt(1);
            
            int ret = compareIPStrings(strIP1, strIP2);

            // Descending order just negates the result, so equal addresses stay equal.
            if (!isAscending) {
                return -ret;
            }
            else {
                return ret;
            }
        }
        
        private int compareIPStrings(String strIP1, String strIP2) {
            String[] strPartsIP1 = strIP1.split("\\.");
            String[] strPartsIP2 = strIP2.split("\\.");
            
            // Anything that is not four dot-separated numbers, such as a host name or an IPv6
            // address, sorts after all IPv4 addresses, and those rows are ordered by their text.
            int[] ip1 = parseIPv4(strPartsIP1);
            int[] ip2 = parseIPv4(strPartsIP2);
            boolean valid1 = ip1 != null;
            boolean valid2 = ip2 != null;
            if (!valid1 || !valid2)
                return valid1 == valid2 ? strIP1.compareTo(strIP2) : (valid1 ? -1 : 1);
            
            for (int i = 0; i < ip1.length; i++) {
                if (ip1[i] < ip2[i])
                    return -1;
                else if (ip1[i] > ip2[i])
                    return 1;
            }
            return 0;
        }

        /** The four numbers of a dotted IPv4 address, or null when the parts are not four numbers. */
        private static int[] parseIPv4(String[] parts) {
            if (parts.length != 4)
                return null;
            int[] values = new int[parts.length];
            try {
                for (int i = 0; i < parts.length; i++) {
                    values[i] = Integer.parseInt(parts[i]);
                }
            } catch (NumberFormatException e) {
                return null;
            }
            return values;
        }
    };
}
