package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.console.ui.util.JLabelData;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A JLabel extension to be use as a cell renderer. It extends JLabel and
 * implements TableCellRenderer. A JLabel fits the requirement perfectly being
 * able to be added as a cell renderer, able to display both icon and text label.
 * 
 */
public class JLabelCellRenderer extends JLabel implements TableCellRenderer {

	public JLabelCellRenderer() {
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// The label is made opaque so the background set below is painted.
		this.setOpaque(true);
		
		// A null cell shows empty text, but the icon and colours from the previous cell stay on
		// this shared label.
		if (value == null) {
			setText("");
			return this;
		}

		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
				
		// Non-null values must be JLabelData; anything else throws ClassCastException.
		JLabelData labelData = (JLabelData) value;
		setText(labelData.getText());
		setIcon(labelData.getIcon());
		
		return this;
	}
}
