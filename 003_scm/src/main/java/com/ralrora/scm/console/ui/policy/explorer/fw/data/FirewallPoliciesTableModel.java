package com.ralrora.scm.console.ui.policy.explorer.fw.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for displaying a list of firewall policy objects in jtable.
 */
public class FirewallPoliciesTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /**
     * Names of the columns displayed in the jtable.
     */
    private final String[] columnNames = new String[] {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer", "FirewallPoliciesTableModel.column.name"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "FirewallPoliciesTableModel.column.description"),
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "FirewallPoliciesTableModel.column.serialNumber") };

    private ArrayList<FirewallPolicyObject> rowList = null;

    private static final int NAME = 0;

    private static final int DESCRIPTION = 1;

    private static final int SL_NUM = 2;

    /**
     * Firewall policies table model.
     * 
     * @param rowList
     *            Firewall policy list
     */
    public FirewallPoliciesTableModel(final ArrayList<FirewallPolicyObject> rowList) {
        // The caller's list is kept by reference, so the add and delete methods change it; a null
        // list reads as empty but fails on add, replace or delete.
        this.rowList = rowList;
    }

    /**
     * Copies the array into a fresh, growable list, because the list returned by Arrays.asList
     * cannot be added to or removed from.
     */
    public FirewallPoliciesTableModel(final FirewallPolicyObject[] objArray) {
        rowList = new ArrayList<FirewallPolicyObject>(Arrays.asList(objArray));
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
        FirewallPolicyObject fwObj = null;

        // Missing rows yield an empty string.
        fwObj = (rowList != null && rowList.size() > rowIndex ? rowList
                .get(rowIndex)
                : null);
        return (fwObj != null ? getObjectAt(fwObj, columnIndex) : "");
    }

    @Override
    public String getColumnName(final int column) {
        return columnNames[column];
    }

    /**
     * Replaces the FirewallPolicyObject that has the same id with the given object.
     * 
     * @param fwObj
     *            An FirewallPolicyObject.
     */
    public void replaceFirewallPolicyObject(final FirewallPolicyObject fwObj) {
        FirewallPolicyObject firewallPolicyObj = null;
        final Iterator<FirewallPolicyObject> itr = rowList.iterator();
        // Stops at the first row whose id matches, so with duplicate ids only the first is
        // replaced; if nothing matches, nothing changes and no event is fired.
        for (int index = 0;;) {
            if (itr.hasNext()) {
                firewallPolicyObj = itr.next();
                if (firewallPolicyObj.getId().equals(fwObj.getId())) {
                    // Setting by index leaves the iterator valid because the list size does not
                    // change, and the loop breaks right away.
                    rowList.set(index, fwObj);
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
     * Returns the value of a column for the given object.
     * 
     * @param fwObj
     *            fwObj
     * @param col
     *            col
     * @return result
     */
    public Object getObjectAt(final FirewallPolicyObject fwObj, final int col) {
        String result = null;

        // Only the name and description come from the object; the serial number column is always
        // blank, and any other index yields "UNKNOWN".
        switch (col) {
            case NAME:
                result = fwObj.getName();
                break;
            case DESCRIPTION:
                result = fwObj.getDescription();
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
     * Adds a firewall policy object to the table model.
     * 
     * @param fwObj
     *            A firewall policy object.
     */
    public void addFirewallObject(final FirewallPolicyObject fwObj) {
        rowList.add(fwObj);
        // The new row is appended, so its index is size minus one; after the first add, for
        // example, that is row 0.
        fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
    }

    /**
     * Deletes a firewall policy object from the table at a particular row.
     * 
     * @param row
     *            Index of the row in the table.
     */
    public void deleteFirewallObjectAtRow(final int row) {
        // Remove comes before the event so listeners see the shorter list; an out of range row
        // throws before any event fires.
        rowList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Returns the FirewallPolicyObject located at a particular row.
     * 
     * @param row
     *            Index of the row.
     * @return An FirewallPolicyObject.
     */
    public FirewallPolicyObject getFirewallPolicyObjectAt(final int row) {
        FirewallPolicyObject fwObj = null;
        // Only the upper bound is checked, so a negative row still throws.
        if (row < getRowCount()) {
            fwObj = rowList.get(row);
        }
        return fwObj;
    }

    /**
     * Replaces the firewall policy object that has the same id with the given object.
     * 
     * @param fwObj
     *            A firewall policy object.
     */
    public void replaceHostIntegrityObject(final FirewallPolicyObject fwObj) {
        // Does the same as replaceFirewallPolicyObject: only the first matching id is replaced.
        FirewallPolicyObject firewallObj = null;
        final Iterator<FirewallPolicyObject> itr = rowList.iterator();
        int index = 0;
        while (itr.hasNext()) {
            firewallObj = itr.next();
            if (firewallObj.getId().equals(fwObj.getId())) {
                rowList.set(index, fwObj);
                fireTableRowsUpdated(index, index);
                break;
            }
            index++;
        }
    }

    /**
     * Deletes the first row whose id equals the given object's id; if nothing matches, nothing
     * changes.
     */
    public void deleteFirewallObject(final FirewallPolicyObject fwObj) {
        FirewallPolicyObject firewallObj = null;
        final Iterator<FirewallPolicyObject> itr = rowList.iterator();
        int row = 0;
        while (itr.hasNext()) {
            firewallObj = itr.next();
            if (firewallObj.getId().equals(fwObj.getId())) {
                // Removing through the iterator avoids a concurrent modification failure, and row
                // still holds the removed index for the event.
                itr.remove();
                fireTableRowsDeleted(row, row);
                break;
            }
            row++;
        }
    }
}
