/*
 * Table cell renderer that draws a Boolean cell as a centered, top-aligned checkbox, using the
 * colors and font supplied by the firewall rule panel.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CheckRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = -900333362529432956L;
	private final FirewallRulePanel firewallRulePanel;
	private Color[] colors;
	private Font font;
	
	/**
	 * The Constructor.
	 */
	public CheckRenderer(FirewallRulePanel firewallRulePanel) {
		super();
		this.firewallRulePanel = firewallRulePanel;
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.TOP);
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
			
		// The panel supplies the colors per cell: index 0 is the foreground and index 1 the
		// background.
		colors = firewallRulePanel.getColor(table, row, column);
		font = firewallRulePanel.getFont();
		
		// A null value is drawn as unticked.
		setSelected((value == null) ? false : (Boolean) value);
		// For SB-licensed products, rows at or below the panel's security-level rule row are drawn
		// disabled. Both branches set the enabled state because this single component is reused
		// for every cell.
		if (LicenseObject.getInstance().isSBProduct() && row >= firewallRulePanel.getSecurityLevelRuleRow()) {
		   setEnabled(false);
		} else {
		   setEnabled(true);	
		}
		setForeground(colors[0]);
		setBackground(colors[1]);
		setFont(font);
		
		return this;
	}
}
