package com.ralrora.scm.console.ui.util.renderer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A JComboBox extension to be used as a custom table cell renderer. It shows
 * the cell value as the single item of the combo box.
 */
public class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

	public ComboBoxRenderer() {
		super();
		setBorder(null);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The combo box is rebuilt for each cell, so it only ever holds the one value being drawn.
		removeAllItems();
		addItem(value);
		return this;
	}

}
