/*
 * Backs a Swing table with a list of app protection policy objects, one row per object. Each row
 * shows its name, its description and a third column that is always blank. Cell reads fetch the
 * object at the row index and map the column to a value. The add, replace and delete methods
 * change the list and then fire the matching table event so attached views redraw. Replace and
 * delete find their row by comparing getId() with equals and stop at the first match.
 */
package com.ralrora.scm.console.ui.policy.explorer.osp.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class AppProtectionPoliciesTableModel extends AbstractTableModel
{
    /**
     * Headers are looked up once, when the model is built, and the array's length sets the column
     * count to three.
     */
    private final String[] columnNames = {
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                                             "AppProtectionPoliciesTableModel.column.name"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                                             "AppProtectionPoliciesTableModel.column.description"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                                             "AppProtectionPoliciesTableModel.column.serialNumber")};

    /**
     * Holds the caller's list itself when built from an ArrayList; getRowCount and getValueAt
     * treat null as an empty table.
     */
    private ArrayList rowList = null;

    private static final int NAME = 0;
    private static final int DESCRIPTION = 1;
    private static final int SL_NUM = 2;
    private static final int UPDATE_TIME = 3;

    public AppProtectionPoliciesTableModel(ArrayList data)
    {
        rowList = data;
    }
    public AppProtectionPoliciesTableModel(AppProtectionPolicyObject data[])
    {
        // Copies into a new ArrayList because the list from Arrays.asList is fixed-size, so the
        // later add and remove calls would throw on it.
        rowList = new ArrayList(Arrays.asList(data));
    }
    public int getRowCount()
    {
        return rowList != null ? rowList.size() : 0;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public Object getValueAt(int row, int col)
    {
        // A row at or past the end yields an empty string instead of an exception.
        AppProtectionPolicyObject alo = (AppProtectionPolicyObject) ((rowList != null && rowList.size() > row)
                            ? rowList.get(row) : null);

        return (alo != null ? getObjectAt(alo, col) : "");
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Object getObjectAt(AppProtectionPolicyObject alo, int col)
    {
        Object obj = null;


        switch(col)
        {
            case NAME:
                obj = alo.getName();
                break;
            case DESCRIPTION:
                obj = alo.getDescription();
                break;
            // The serial number column always shows an empty string.
            case SL_NUM:
                obj = "" ;
                break;
            // Any column index above 2 shows the literal UNKNOWN.
            default:
                obj = "UNKNOWN";
        }
        return obj;
    }

    public void addAppProtectionPolicyObject(AppProtectionPolicyObject object)
    {
        rowList.add(object);
        // The new object is appended, so its row is size minus one; adding to 4 rows fires an
        // insert for row 4.
        fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
    }

    public void deleteAppProtectionPolicyObjectAtRow(int row)
    {
        rowList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public AppProtectionPolicyObject getAppProtectionPolicyObjectAt(int rowIndex)
    {
        AppProtectionPolicyObject appProtectionPolicyObject = null;

        // Only the upper bound is checked; an index past the end returns null.
        if (rowIndex < getRowCount())
            appProtectionPolicyObject = (AppProtectionPolicyObject) rowList.get(rowIndex);

        return appProtectionPolicyObject;
    }

    public void replaceAppProtectionPolicyObject(AppProtectionPolicyObject policy)
    {
        int index = 0;
        AppProtectionPolicyObject aplo = null;

        // The index advances in the loop header together with the iterator, so it always equals
        // the position of aplo when the match is found.
        for (Iterator alIter = rowList.iterator(); alIter.hasNext(); index++)
        {
            aplo = (AppProtectionPolicyObject) alIter.next();
            if (aplo.getId().equals(policy.getId()))
            {
                rowList.set(index, policy);
                fireTableRowsUpdated(index, index);
                break;
            }
        }
    }

    public void deleteAppProtectionPolicyObject(AppProtectionPolicyObject policy)
    {
        int index = 0;
        AppProtectionPolicyObject aplo = null;

        for (Iterator alIter = rowList.iterator(); alIter.hasNext(); index++)
        {
            aplo = (AppProtectionPolicyObject) alIter.next();
            if (aplo.getId().equals(policy.getId()))
            {
                // Removing through the iterator keeps the list and the iterator in step, and the
                // break ends the loop before another next() call.
                alIter.remove();
                fireTableRowsDeleted(index, index);
                break;
            }
        }
    }


}
