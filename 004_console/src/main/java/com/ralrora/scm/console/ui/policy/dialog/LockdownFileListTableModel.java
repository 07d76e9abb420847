/*
 * Table model for the lockdown file list in which only column 1 can be edited, and only in edit
 * mode; unCheckAll clears that column in every row.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.SortableTableModel;

import java.util.List;

/**
 * Lockdown file list Table Model
 */

class LockdownFileListTableModel extends SortableTableModel
{
    public LockdownFileListTableModel()
    {
    }

    public boolean isCellEditable(int row, int col)
    {
        switch (col)
        {
            case 0 :
                return false;
            case 1 :
                // Column 1 is editable only while getEditMode returns true.
                return getEditMode();
            default :
                return false;
        }
    }

    public void unCheckAll()
    {
        List data = getAllRows();
        for (int i = 0; i < data.size(); i++)
        {
            TableRow row = (TableRow) data.get(i);
            // Clears column 1 of every row, whatever the edit mode.
            row.setValueAt(Boolean.FALSE, 1);
        }

    }

}
