/*
 * Edits IP-address table cells in a plain text field and refuses to end editing until the text
 * passes Utility.isValidIPAddr. The table gets back the raw field text as the cell value.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.Utility;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * IP cell editor for JTable.
 *
 */

public class IPCellEditor extends AbstractCellEditor
	implements TableCellEditor {
    private static final long serialVersionUID = 1096576025346526561L;
    private JTextField ipField = new JTextField();

    /** 
     * @see javax.swing.CellEditor#stopCellEditing()
     */
    public boolean stopCellEditing() {
        // The check runs only when the user commits, not on each keystroke, so any text can be
        // typed in the meantime.
        if (!Utility.isValidIPAddr(ipField.getText())) {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "IPCellEditor.msg.IPValueIsNotValid"), //$NON-NLS-1$   //$NON-NLS-2$
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "IPCellEditor.msg.warning"), //$NON-NLS-1$   //$NON-NLS-2$
                JOptionPane.WARNING_MESSAGE);
            // Returning false keeps the editor active, so the table never reads the rejected text;
            // the warning dialog is parented to the main frame.
            return false;
        }
        // The superclass fires editingStopped, after which the table stores getCellEditorValue.
        return super.stopCellEditing();
    }
	
	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(
		JTable table,
		Object value,
		boolean isSelected,
		int row,
		int column) {
		// Cell values must be Strings or null; one field is shared by all cells.
		ipField.setText((String) value);
		return ipField;
	}
	
	/** 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return ipField.getText();
	}
}
