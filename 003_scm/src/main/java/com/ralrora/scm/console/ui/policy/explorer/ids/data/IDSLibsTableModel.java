package com.ralrora.scm.console.ui.policy.explorer.ids.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for displaying a list of IDS library objects in jtable.
 */
public class IDSLibsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 2197886849011642832L;

    /**
     * Names of the columns displayed in the jtable.
     */
    private final String[] columnNames = new String[] {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "IDSLibsTableModel.column.libraryName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsTableModel.column.description"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "IDSLibsTableModel.column.serialNumber") };

    private ArrayList<IdsLibraryObject> rowList = null;

    private static final int NAME = 0;

    private static final int DESCRIPTION = 1;

    private static final int SL_NUM = 2;

    /**
     * IDS libraries table model.
     * 
     * @param rowList
     *            IDS Library list
     */
    public IDSLibsTableModel(final ArrayList<IdsLibraryObject> rowList) {
        // Kept by reference; a null list shows as empty but any change to the table fails.
        this.rowList = rowList;
    }

    /**
     * Copies the array so rows can later be added and removed.
     */
    public IDSLibsTableModel(final IdsLibraryObject[] objArray) {
        rowList = new ArrayList<IdsLibraryObject>(Arrays.asList(objArray));
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
        return (rowList != null ? rowList.size() : 0);
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        IdsLibraryObject idsObj = null;

        // Missing rows yield an empty string.
        idsObj = (rowList != null && rowList.size() > rowIndex ? rowList
                .get(rowIndex) : null);
        return (idsObj != null ? getObjectAt(idsObj, columnIndex) : "");
    }

    @Override
    public String getColumnName(final int column) {
        return columnNames[column];
    }

    /**
     * Returns the value of a column for the given object.
     * 
     * @param idsObj
     *            idsObj
     * @param col
     *            col
     * @return result
     */
    public Object getObjectAt(final IdsLibraryObject idsObj, final int col) {
        String result = null;

        // The serial number column is always empty; an unknown column index yields "UNKNOWN".
        switch (col) {
            case NAME:
                result = idsObj.getName();
                break;
            case DESCRIPTION:
                result = idsObj.getDescription();
                break;
            case SL_NUM:
                result = "";
                break;
            default:
                result = "UNKNOWN";
        }

        return result;
    }

    /**
     * Returns the IDS Library Object located at a particular row.
     * 
     * @param row
     *            Index of the row.
     * @return An IDS Library Object.
     */
    public IdsLibraryObject getIdsLibraryObjectAt(final int row) {
        IdsLibraryObject idsObj = null;
        // Only the upper bound is checked; a negative index throws.
        if (row < getRowCount()) {
            idsObj = rowList.get(row);
        }
        return idsObj;
    }

    /**
     * Adds an IDS library object.
     * 
     * @param idsObj
     *            An IDS Library Object.
     */
    public void addIdsLibraryObject(final IdsLibraryObject idsObj) {
        rowList.add(idsObj);
        fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
    }

    /**
     * Replaces the first row with an equal id and fires an update for that row alone; with no
     * match, nothing happens.
     */
    public void replaceIdsLibraryObject(final IdsLibraryObject idsObj) {
        IdsLibraryObject idsLibObj = null;
        final Iterator<?> itr = rowList.iterator();
        int index = 0;
        while (itr.hasNext()) {
            idsLibObj = (IdsLibraryObject) itr.next();
            if (idsLibObj.getId().equals(idsObj.getId())) {
                // Setting by index keeps the size the same, so the open iterator is not
                // invalidated before the break.
                rowList.set(index, idsObj);
                fireTableRowsUpdated(index, index);
                break;
            }
            index++;
        }
    }

    /**
     * Deletes an IDS Library object from the table.
     * 
     * @param idsObj
     *            An IDS library object.
     */
    public void deleteIdsLibraryObject(final IdsLibraryObject idsObj) {
        IdsLibraryObject idsLibObj = null;
        final Iterator<IdsLibraryObject> itr = rowList.iterator();
        int row = 0;
        while (itr.hasNext()) {
            idsLibObj = itr.next();
            if (idsLibObj.getId().equals(idsObj.getId())) {
                // Removing through the iterator avoids a concurrent modification failure; the row
                // index is counted up to the match so the delete event names the right row.
                itr.remove();
                fireTableRowsDeleted(row, row);
                break;
            }
            row++;
        }
    }
}
