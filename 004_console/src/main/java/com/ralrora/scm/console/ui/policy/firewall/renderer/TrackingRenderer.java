/*
 * Turns a rule's action object into a list of labels describing its logging and alert settings,
 * then passes that list to the base list renderer, which shows it as a list or, when empty, the
 * TrackingRenderer.label.None placeholder. With isSBProduct true there is always one yes/no entry
 * for traffic logging; otherwise traffic and packet log entries appear only when set. An email
 * alert entry is appended in both cases when its flag is true.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ActionObject;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Tracking cell renderer
 */
public class TrackingRenderer extends ListObjectCellRenderer {
    /**
     * Constructor
     * @param firewallRulePanel
     */
    public TrackingRenderer(FirewallRulePanel firewallRulePanel) {
        super(firewallRulePanel);
    }

    @Override
     public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        ArrayList<JLabel> listData = new ArrayList<>();
        // The value must be an ActionObject or null; anything else throws here. Null skips every
        // entry and so renders the placeholder.
        ActionObject actionObject = (ActionObject) value;
        if (actionObject != null) {
            // The flags are wrappers and may be null; every check below treats null the same as
            // false.
            Boolean trafficLog = actionObject.getTrafficLog();
            Boolean packetLog = actionObject.getPacketLog();
            Boolean alert = actionObject.getSendEmail();
            
            LicenseObject licenseobject = LicenseObject.getInstance();
            
            // Example: isSBProduct true, trafficLog null and alert true give two rows, the "No"
            // text then the send-email label.
            if (licenseobject.isSBProduct()) {
                if (trafficLog != null && trafficLog) {
                    listData.add(new JLabel(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.firewall","TrackingPopup.action.Yes"), SwingConstants.LEFT));  
                } else {
                    listData.add(new JLabel(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.firewall","TrackingPopup.action.No"), SwingConstants.LEFT));  
                }            
            } else {
                // Example: isSBProduct false, trafficLog true, packetLog false and alert null give
                // one row; all three false or null give an empty list and the None placeholder.
                if (trafficLog != null && trafficLog) {
                    // Icons given to these labels are not painted, because the base inner renderer
                    // copies only their text.
                    listData.add(new JLabel(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingRenderer.label.WriteTrafficLog"),
                             ConsoleMain.trafficAllIcon, SwingConstants.LEFT));
                }
                if (packetLog != null && packetLog) {
                   listData.add(new JLabel(MessageResources.getInstance().getString(
                           "com.ralrora.scm.console.ui.policy.firewall.firewall","TrackingRenderer.label.WritePacketLog"), 
                            ConsoleMain.packetIcon, SwingConstants.LEFT));
                }

            }
            if (alert != null && alert) {
                JLabel sendEmail = new JLabel(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingRenderer.label.SendEmail"), 
                        ConsoleMain.emailAlertIcon, SwingConstants.LEFT);
                listData.add(sendEmail);
            }
        }
        // Always passes an ArrayList, possibly empty, never the original ActionObject.
        return super.getTableCellRendererComponent(table,
                listData, isSelected,hasFocus, row, column);
    }

    @Override
    protected JLabel getLabel() {
        // Replaces the base "any" placeholder; built once, opaque so the per-cell background
        // paints.
        if (label == null) {
            label = new JLabel();
            label.setOpaque(true);
            label.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingRenderer.label.None"));
            label.setVerticalAlignment(SwingConstants.TOP);
        }
        return label;
    }
}
