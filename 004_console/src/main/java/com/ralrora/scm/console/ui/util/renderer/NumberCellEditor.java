/*
 * Edits numeric table cells in a text field whose document is supplied by the caller, so any input
 * rules live in that PlainDocument. Values go in and come out as Strings, and stopCellEditing adds
 * no check of its own.
 */
package com.ralrora.scm.console.ui.util.renderer;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.PlainDocument;

/**
 * Number cell editor for JTable.
 *
 */

public class NumberCellEditor extends AbstractCellEditor implements TableCellEditor {


	private static final long serialVersionUID = 8538997415686469421L;

	private JTextField numberField = new JTextField();
	
	/**
	 * This one document is shared across every edit made through this editor.
	 */
	private PlainDocument plainDocument;
	
	/**
	 * NumberCellEditor constructor.
	 */
	public NumberCellEditor(PlainDocument plainDocument) {
		super();
		this.plainDocument = plainDocument;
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
		// The document is installed before setText, so the initial text also passes through the
		// caller's document.
		numberField.setDocument(plainDocument);
		numberField.setText((String) value);
		return numberField;
	}
	
	/** 
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
        // The text is returned unparsed, so the model receives a String.
        return numberField.getText();
	}

	public boolean stopCellEditing() {
        return super.stopCellEditing();
    }
	
}
