/*
 * Edits revision values in table cells through a RevisionTextField, passing RevisionObject
 * instances in and out. The field starts with a fixed revision so it always holds an object. A
 * cell without a RevisionObject shows whatever the field last held.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.console.logicobject.RevisionObject;
import com.ralrora.scm.console.ui.util.RevisionTextField;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Revision cell editor for JTable.
 *
 */

public class RevisionCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = -5912826041752351727L;
    
    private RevisionTextField dateField = new RevisionTextField();

    public RevisionCellEditor() {
        super();
        // The initial object (1970, 1, 1, 0) gives the field a value before the first edit.
        dateField.setObject(new RevisionObject(1970, 1, 1, 0));
    }
    
    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable,
     *      Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null or non-RevisionObject value leaves the previous object in the field.
        if (value != null && value instanceof RevisionObject) {
            dateField.setObject((RevisionObject) value);
        }
        return dateField;
    }

    /**
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        // The field's object is returned as is; nothing is validated in stopCellEditing.
        return dateField.getObject();
    }

    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }
}
