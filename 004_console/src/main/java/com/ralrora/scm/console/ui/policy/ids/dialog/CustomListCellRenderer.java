/*
 * Draws each list entry with Swing's default text, colors and borders, then puts one shared icon
 * on every row whatever its value.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.console.ConsoleMain;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

class CustomListCellRenderer extends DefaultListCellRenderer {
	private static ImageIcon osRuleIcon;
	static{
		// Loaded once per class from a resource found relative to ConsoleMain.
		Image im = Toolkit.getDefaultToolkit().
			getImage(ConsoleMain.class.getResource(
				"osrule.gif"));
		osRuleIcon = new ImageIcon(im); 
	}

	public CustomListCellRenderer() {
	}

	public Component getListCellRendererComponent(JList list,
			Object value,  int index,boolean isSelected,boolean cellHasFocus) {
		// Must run first: the default renderer sets the icon itself, so setting ours afterwards
		// replaces it.
		super.getListCellRendererComponent(
				list, value, index, isSelected, cellHasFocus);
		setIcon(osRuleIcon);
		// The same component is reused and repainted for every cell.
		return this;
	}
}
