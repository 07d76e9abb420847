/*
 * Sortable table model in which only column 1 is editable, and only while the model's edit mode is
 * on.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.console.ui.util.SortableTableModel;

class LockdownFingerprintListTableModel extends SortableTableModel
{
    private static final long serialVersionUID = 1L;

    public boolean isCellEditable(int row, int column)
    {
        return (column == 1) && (getEditMode() == true);
    }
}
