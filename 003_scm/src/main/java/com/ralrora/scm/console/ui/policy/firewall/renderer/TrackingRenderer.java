/*
 * Renders a rule's ActionObject as a list of tracking labels and hands that list to the parent
 * list renderer. For SB-licensed products the list always holds a Yes or No entry; other products
 * get separate entries with icons for traffic logging and packet logging. An email-alert entry is
 * appended in both cases. A null Boolean counts as false, so for a non-SB product with trafficLog
 * true, packetLog null and sendEmail true the list has two entries. An empty list falls through to
 * the parent's fallback label, which this class overrides to show "None".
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

public class TrackingRenderer extends ListObjectCellRenderer {

	/**
	 * Constructor for TrackingRenderer.
	 */
	public TrackingRenderer(FirewallRulePanel firewallRulePanel) {
		super(firewallRulePanel);
	}
	
	/**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	  	
	  	ArrayList<JLabel> listData = new ArrayList<JLabel>();
	  	// The cast expects the column value to be an ActionObject. A null value leaves the list
	  	// empty, so the cell shows "None".
	  	ActionObject actionObject = (ActionObject)value;
	  	if (actionObject != null) {
		  	Boolean trafficLog = actionObject.getTrafficLog();
		  	Boolean packetLog = actionObject.getPacketLog();
		  	Boolean alert = actionObject.getSendEmail();
		  	
		  	LicenseObject licenseobject = LicenseObject.getInstance();
        
        	if(licenseobject.isSBProduct()) {
        		// The SB branch always adds exactly one entry, so for a non-null ActionObject an
        		// SB row never reaches the "None" label.
        		if (trafficLog != null && trafficLog.booleanValue()) listData.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
			  		"TrackingPopup.action.Yes"), SwingConstants.LEFT));
		  		else listData.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"TrackingPopup.action.No"), SwingConstants.LEFT));
        	} else {
			  	if (trafficLog != null && trafficLog.booleanValue()) {
			  		listData.add( new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
			  		"TrackingRenderer.label.WriteTrafficLog"),ConsoleMain.trafficAllIcon, SwingConstants.LEFT));
			  	}
			  	if (packetLog != null && packetLog.booleanValue()) {
			  		listData.add( new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
			  		"TrackingRenderer.label.WritePacketLog"),ConsoleMain.packetIcon, SwingConstants.LEFT));
			  	}
        	}
			if (alert != null && alert.booleanValue()) {
				JLabel sendEmail = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"TrackingRenderer.label.SendEmail"), ConsoleMain.emailAlertIcon, SwingConstants.LEFT);
				listData.add(sendEmail);
			}
	  	}
		// The built list replaces the original value, so the parent sees an ArrayList and draws it
		// as a JList, or uses getLabel when the list is empty.
		return super.getTableCellRendererComponent(table, listData,isSelected, hasFocus, row, column);
  }
  
  /**
   * Overrides the parent's "Any" label. It is shown only when no tracking entry applies, and it is
   * created once and reused.
   */
  protected JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setOpaque(true);
			label.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingRenderer.label.None"));
			label.setIcon(ConsoleMain.noneIcon);
			label.setVerticalAlignment(SwingConstants.TOP);
		}
		return label;
	}
}
