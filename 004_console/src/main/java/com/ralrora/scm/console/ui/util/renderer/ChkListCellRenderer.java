/*
 * Draws each list cell as the list element itself, returning it unchanged as the cell component.
 */
package com.ralrora.scm.console.ui.util.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ChkListCellRenderer extends JCheckBox implements ListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Each element must be a Component, or this cast fails.
		return (Component)value;
	}
}
