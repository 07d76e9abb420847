package com.ralrora.scm.console.ui.policy.explorer.fw.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * The FirewallPoliciesTableModel define the data model for Firewall Policies
 * information
 */
public class FirewallPoliciesTableModel extends AbstractTableModel {

	/**
	 * Column order here fixes the column indexes used by getObjectAt: 0 is name, 1 is description,
	 * 2 is serial number. Adding a label means adding a matching case there, or the new column
	 * shows "UNKNOWN".
	 */
	private final String[] columnNames = {
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","FirewallPoliciesTableModel.column.name"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","FirewallPoliciesTableModel.column.description"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","FirewallPoliciesTableModel.column.serialNumber")
											};

    /**
     * May be null when the list constructor is given null. The read methods guard against this,
     * but the add, delete and replace methods dereference it directly.
     */
    private ArrayList rowList = null;

    private static final int NAME = 0;
    private static final int DESCRIPTION = 1;
    private static final int SL_NUM = 2;
    /**
     * UPDATE_TIME has no label in columnNames, so getColumnCount never reaches index 3 and
     * getObjectAt has no case for it.
     */
    private static final int UPDATE_TIME = 3;

    /**
     * construct one FirewallPoliciesTableModel backed by the given list of
     * FirewallPolicyObject.
     *
     * @param objects list of FirewallPolicyObject the model is backed by
     */
    public FirewallPoliciesTableModel(ArrayList objects) {
    	// The caller's list is kept as is, so later edits made through this model change the
    	// caller's list too, and the reverse.
    	rowList = objects;
    }
    
    /**
     * construct one FirewallPoliciesTableModel with an array of
     * FirewallPolicyObject. They need not exist in firewall pool, it just
     * build a model with the given FirewallPolicyObject array.
     *
     * @param objects FirewallPolicyObject[] with whose information
     *            the new model will be built
     */
    public FirewallPoliciesTableModel(FirewallPolicyObject[] objects) {
        // The array is copied into a fresh ArrayList because Arrays.asList returns a fixed-size
        // view, and addFirewallObject and the delete methods would fail on it.
        this.rowList = new ArrayList(Arrays.asList(objects));
    }

    /**
     * implement count information
     */
    public int getRowCount() {
        return rowList != null ? rowList.size() : 0;
    }

    /**
     * implement column count information
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * access special information in special row and special column
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows past the end of the list, or a null list, come back as an empty string rather than
        // throwing. A negative rowIndex is not guarded.
        FirewallPolicyObject obj = 
            (rowList != null && rowList.size() > rowIndex) ? 
                    (FirewallPolicyObject)rowList.get(rowIndex) : null;
        return (obj != null ? getObjectAt(obj, columnIndex) : "");  
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * replace the origin obj with the given FirewallPolicyObject in
     * rowList (search the same id to replace the old one).if can not
     * find the old one, no action will be performed.
     * 
     * @param obj the FirewallPolicyObject which will replace the old one.
     */
    public void replaceFirewallPolicyObject(FirewallPolicyObject obj) {
        // index is advanced alongside the iterator so the matching row position is known for set()
        // and the update event. Only the first row with an equal id is replaced.
        int index = 0;
        FirewallPolicyObject old = null;
        
        Iterator iterator = rowList.iterator();
        while (iterator.hasNext()) {
            old = (FirewallPolicyObject)iterator.next();
            // The id of the stored object is compared, so each stored row must have a non-null id.
            if (old.getId().equals(obj.getId())) {
                rowList.set(index, obj);
                fireTableRowsUpdated(index, index);	
                break;
            }
            index++;
        }
    }

    /**
     * return String value from FirewallPolicyObject by columnIndex.
     */
    public Object getObjectAt(FirewallPolicyObject obj, int columnIndex) {
        Object temp = null;
        switch (columnIndex) {
        case NAME:
            temp = obj.getName();
            break;
        case DESCRIPTION: 
            temp = obj.getDescription();
            break;
        case SL_NUM:
            // The serial number column is always blank whatever the object holds.
            temp = "";
            break;
        default:
            temp = "UNKNOWN";
            break;
        }
        return temp;
    }

    public void addFirewallObject(FirewallPolicyObject obj) {
    	rowList.add(obj);
    	// The new row is always appended, so its index is size - 1, for example 4 after the fifth
    	// add.
    	fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
	}
    
	public void deleteFirewallObjectAtRow(int row) {
		// The row must be in range or remove throws before any event is fired.
		rowList.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public FirewallPolicyObject getFirewallPolicyObjectAt(int row) {
		FirewallPolicyObject obj = null;
		// Only the upper bound is checked. A negative row still reaches rowList.get and throws.
		if (row < getRowCount()) {
			obj = (FirewallPolicyObject) rowList.get(row);
		}
		return obj;
	}
	
	/**
	 * Does exactly the same id match and in-place replacement as replaceFirewallPolicyObject,
	 * despite the name.
	 */
	public void replaceHostIntegrityObject(FirewallPolicyObject obj) {
		FirewallPolicyObject old = null;
		int index = 0;

		Iterator iterator = rowList.iterator();
		while (iterator.hasNext()) {
			old = (FirewallPolicyObject) iterator.next();
			if (old.getId().equals(obj.getId())) {
				rowList.set(index, obj);
				fireTableRowsUpdated(index, index);
				break;
			}
			index++;
		}
	}

	public void deleteFirewallObject(FirewallPolicyObject obj) {
		int index = 0;
		FirewallPolicyObject old = null;
		Iterator iterator = rowList.iterator();
		while (iterator.hasNext()) {
			old = (FirewallPolicyObject) iterator.next();
			if (old.getId().equals(obj.getId())) {
				// Removing through the iterator keeps the list consistent during the scan. The
				// event uses the index counted before removal, which is the removed row's old
				// position.
				iterator.remove();
				fireTableRowsDeleted(index, index);
				break;
			}
			index++;
		}
	}
}
