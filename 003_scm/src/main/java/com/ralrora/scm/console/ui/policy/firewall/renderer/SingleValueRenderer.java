/*
 * Renders String, Integer and LabelObject cell values on one reused, top-aligned label with the
 * panel's colors and font. An optional icon given to the constructor is drawn in every cell and
 * replaces any icon from the value. Integers are centered, so a value of 5 shows as "5" in the
 * middle, while text and LabelObjects are left-aligned; any other type leaves the label blank.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.LabelObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class SingleValueRenderer implements TableCellRenderer {

	private JLabel label;
	private ImageIcon icon;
	private FirewallRulePanel firewallRulePanel;
	private Color[] colors;
	private Font font;
	
	/**
	 * The Constructor.
	 */
	public SingleValueRenderer(FirewallRulePanel firewallRulePanel) {
		// With no fixed icon, each cell shows only the icon carried by its value.
		this(firewallRulePanel, null);
	}
	
	/**
	* The Constructor.
	*/
	public SingleValueRenderer(FirewallRulePanel firewallRulePanel, ImageIcon icon) {
		super();
		this.firewallRulePanel = firewallRulePanel;
		this.icon = icon;
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
			
		JLabel comp = getLabel();	
		colors = firewallRulePanel.getColor(table, row, column);
		font = firewallRulePanel.getFont();
		
		if (value instanceof java.lang.String) {
			comp.setText((String)value);
		} else if (value instanceof Integer) {	
			comp.setHorizontalAlignment(JLabel.CENTER);
			comp.setText(((Integer)value).toString());
		} else if (value instanceof LabelObject) {
			comp.setHorizontalAlignment(JLabel.LEFT);
			comp.setText(((LabelObject)value).getText());
			comp.setIcon(((LabelObject) value).getIcon());
		}
		// The fixed icon is applied after the value, so it overrides a LabelObject's icon.
		if (icon != null) {
			comp.setIcon(icon);
		}
		comp.setForeground(colors[0]);
		comp.setBackground(colors[1]);
		comp.setFont(font);
		
		comp.setVerticalAlignment(SwingConstants.TOP);
		
		return comp;
	}

	/**
	 * The label is shared by every cell, so its text, icon and alignment are reset on each call;
	 * otherwise one cell's content would leak into the next.
	 */
	private JLabel getLabel() {
		if (label == null) {
			label = new JLabel("", JLabel.LEFT);
			label.setOpaque(true);
		} else {
			label.setText("");
			label.setIcon(null);
			label.setHorizontalAlignment(JLabel.LEFT);
		}
		return label;
	}
}
