/*
 * Renders each list value as one reused label: the location name, colors from the look-and-feel
 * list colors by selection state, and a localized marker after the name of the default location.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LocationObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class LocListCellRenderer extends JLabel implements ListCellRenderer {
	private Color disabledColor = Color.gray;
	private Font normalFont;

	public LocListCellRenderer() {
		super();
		// A JLabel is not opaque by default, so without this the background colors set for each
		// cell would not be painted.
		this.setOpaque(true);
		normalFont = this.getFont();
		normalFont.getSize();
	}

	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus)
	{
		setComponentOrientation(list.getComponentOrientation());
		// Each list value must be a non-null LocationObject, or this cast or the getName call
		// fails.
		LocationObject obj = (LocationObject) value;
		setText(obj.getName());
		if (isSelected) {
			setBackground(UIManager.getColor("List.selectionBackground"));
			setForeground(UIManager.getColor("List.selectionForeground"));
		} else {
			setBackground(UIManager.getColor("List.background"));
			if (obj.isEnabled()) {
				setForeground(UIManager.getColor("List.foreground"));
			} else {
				setForeground(UIManager.getColor("List.foreground"));
			}
		}
		// For a default location named Main, the text becomes Main, a space, then the identifier
		// string from the policy dialog resources.
		if (obj.isDefault()) {
			setText(
				obj.getName()
					+ " "
					+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LocationSettingDlg.defaultLocationIdentifier")
					);
		} else {
			setFont(normalFont);
		}
		// One label instance serves every cell, so each call must reset the text and colors left
		// by the previous cell.
		return this;
	}
}
