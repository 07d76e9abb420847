/*
 * Renders the interface column exactly like its list base class, except that a cell without a
 * non-empty list shows a label built from the InterfaceRenderer.label.AnyAdapter message together
 * with ConsoleMain's any icon, in place of the base placeholder text.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Interface cell renderer
 */
public class InterfaceRenderer extends ListObjectCellRenderer {

    /**
     * Constructor
     * @param firewallRulePanel
     */
    public InterfaceRenderer(FirewallRulePanel firewallRulePanel) {
        super(firewallRulePanel);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Plain delegation; only the placeholder label differs from the base class.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    protected JLabel getLabel() {
        // Built once and reused; opaque so the background color the base class sets each call is
        // actually painted.
        if (label == null) {
            label = new JLabel();
            label.setOpaque(true);
            label.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.firewall", "InterfaceRenderer.label.AnyAdapter"));
            label.setIcon(ConsoleMain.anyIcon);
            label.setVerticalAlignment(SwingConstants.TOP);
        }
        return label;
    }
}
