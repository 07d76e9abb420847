package com.ralrora.scm.console.ui.policy.explorer.hi.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for displaying a list of host integrity objects in jtable.
 */
public class HostIntegrityPoliciesTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -2646609255755733492L;

    /**
     * Names of the columns displayed in the jtable.
     */
    private final String[] columnNames = new String[] {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "HostIntegrityPoliciesTableModel.column.name"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "HostIntegrityPoliciesTableModel.column.description"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "HostIntegrityPoliciesTableModel.column.serialNumber") };

    private ArrayList<HostIntegrityObject> rowList = null;

    private static final int NAME = 0;

    private static final int DESCRIPTION = 1;

    private static final int SL_NUM = 2;

    /**
     * Host integrity policies table model.
     * 
     * @param rowList
     *            Host integrity object list
     */
    public HostIntegrityPoliciesTableModel(final ArrayList<HostIntegrityObject> rowList) {
        // The caller's list is kept by reference and is changed in place; a null list reads as
        // empty but fails on any change.
        this.rowList = rowList;
    }

    /**
     * Copies the array into a fresh, growable list, because the list returned by Arrays.asList
     * cannot be added to or removed from.
     */
    public HostIntegrityPoliciesTableModel(final HostIntegrityObject[] objArray) {
        rowList = new ArrayList<HostIntegrityObject>(Arrays.asList(objArray));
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
        HostIntegrityObject hiObj = null;

        // Missing rows yield an empty string.
        hiObj = (rowList != null && rowList.size() > rowIndex ? rowList
                .get(rowIndex)
                : null);
        return (hiObj != null ? getObjectAt(hiObj, columnIndex) : "");
    }

    @Override
    public String getColumnName(final int column) {
        return columnNames[column];
    }

    /**
     * Returns the value of a column for the given object.
     * 
     * @param hiObj
     *            hiObj
     * @param col
     *            col
     * @return result
     */
    public Object getObjectAt(final HostIntegrityObject hiObj, final int col) {
        String result = null;

        // The serial number column is always blank, and a column index past the three known ones
        // yields "UNKNOWN".
        switch (col) {
            case NAME:
                result = hiObj.getName();
                break;
            case DESCRIPTION:
                result = hiObj.getDescription();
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
     * Adds a host integrity check object to the table.
     * 
     * @param member
     *            A host integrity check object.
     */
    public void addHostIntegrityObject(final HostIntegrityObject member) {
        rowList.add(member);
        // The appended row sits at size minus one, so it is announced as a single inserted row.
        fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
    }

    /**
     * Deletes a host integrity check object from the table at a particular row.
     * 
     * @param row
     *            Index of the row in the table.
     */
    public void deleteHostIntegrityObjectAtRow(final int row) {
        // The list shrinks before the event is fired, so listeners see the new size.
        rowList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Returns the Host Integrity Object located at a particular row.
     * 
     * @param row
     *            Index of the row.
     * @return An Host Integrity Object.
     */
    public HostIntegrityObject getHostIntegrityObjectAt(final int row) {
        HostIntegrityObject hiObj = null;
        // Negative rows are not guarded and will throw.
        if (row < getRowCount()) {
            hiObj = rowList.get(row);
        }
        return hiObj;
    }

    /**
     * Replaces the Host Integrity check object that has the same id with the given object.
     * 
     * @param hiObj
     *            An Host Integrity check object.
     */
    public void replaceHostIntegrityObject(final HostIntegrityObject hiObj) {
        HostIntegrityObject hostIntegrityObj = null;
        final Iterator<HostIntegrityObject> itr = rowList.iterator();
        // Replaces only the first row whose id matches; with no match, nothing changes and no
        // event is sent.
        for (int index = 0;;) {
            if (itr.hasNext()) {
                hostIntegrityObj = itr.next();
                if (hostIntegrityObj.getId().equals(hiObj.getId())) {
                    rowList.set(index, hiObj);
                    fireTableRowsUpdated(index, index);
                    break;
                }
            } else {
                break;
            }
            index++;
        }
    }

    /**
     * Deletes the host integrity object that has the same id from the table.
     * 
     * @param hiObj
     *            A host integrity object.
     */
    public void deleteHostIntegrityObject(final HostIntegrityObject hiObj) {
        HostIntegrityObject hostIntegrityObj = null;
        final Iterator<HostIntegrityObject> itr = rowList.iterator();
        int row = 0;
        while (itr.hasNext()) {
            hostIntegrityObj = itr.next();
            if (hostIntegrityObj.getId().equals(hiObj.getId())) {
                // Iterator removal keeps the traversal valid; row counts the skipped entries, so
                // it names the removed row in the event.
                itr.remove();
                fireTableRowsDeleted(row, row);
                break;
            }
            row++;
        }
    }
}
