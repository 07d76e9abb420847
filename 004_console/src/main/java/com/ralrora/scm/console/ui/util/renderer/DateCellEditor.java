/*
 * Edits table cells that hold date-time text through a DateTextField and returns the field's text
 * as the cell value. Validation happens in stopCellEditing: an invalid entry shows a warning
 * dialog and keeps the editor open instead of committing.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.DateTimeManager;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DateTextField;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Date cell editor for JTable.
 *
 */

public class DateCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = -1804290327482186858L;

	private DateTextField dateField = new DateTextField(false);

	/**
	 * DateCellEditor constructor.
	 */
	public DateCellEditor() {
		super();
		// The tooltip shows the configured date format followed by a time-of-day pattern as a hint
		// for the expected input.
		dateField.setToolTipText(DateTimeManager.getDateFormat() + " HH:mm:ss"); //$NON-NLS-1$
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
		// Cell values must be Strings or null; the same field is reused for every cell.
		dateField.setText((String) value);
		return dateField;
	}
	
	/** 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return dateField.getText();
	}

	public boolean stopCellEditing() {
		if (!dateField.isValid(false)) {
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "DateCellEditor.msg.dateValueIsNotValid"), //$NON-NLS-1$   //$NON-NLS-2$
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "DateCellEditor.msg.warning"), //$NON-NLS-1$   //$NON-NLS-2$
					JOptionPane.WARNING_MESSAGE);
			// Returning false keeps the cell in editing so the user can correct it; nothing is
			// written to the model.
			return false;
		}
		// For valid input the superclass notifies listeners, and the table then reads
		// getCellEditorValue.
		return super.stopCellEditing();
	}
	
}
