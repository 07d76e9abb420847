/*
 * Table cell editor that reuses a single UnitedNumberField for every cell: editing starts by
 * loading the cell value into the field as text, and getCellEditorValue returns the field's edited
 * text.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.console.ui.util.UnitedNumberField;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.PlainDocument;

public class UnitedNumberCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private static final long serialVersionUID = -1369716950507120797L;
	private UnitedNumberField dateField;

	public UnitedNumberCellEditor()
	{
		dateField = new UnitedNumberField();
	}

	public UnitedNumberCellEditor(DropdownItem[] units, int defaultSelect, PlainDocument valueFieldDoc)
	{
		dateField = new UnitedNumberField(units, defaultSelect, valueFieldDoc);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The cell value is cast to String, so a cell holding any other type throws
		// ClassCastException here.
		dateField.setText((String) value);
		return dateField;
	}

	@Override
	public Object getCellEditorValue()
	{
		return dateField.getText();
	}
}
