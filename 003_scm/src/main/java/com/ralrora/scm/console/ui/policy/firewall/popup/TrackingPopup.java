/*
 * Context menu that edits the tracking settings (traffic log, packet log, email alert) of the
 * firewall rule in the rules table's selected row. The product license picks the layout once, at
 * construction: SB-licensed products get an exclusive Yes/No traffic-log radio pair, and other
 * products get separate traffic-log and packet-log checkboxes; both layouts end with an
 * email-alert checkbox. Before it opens, show copies the rule's ActionObject into the items. Each
 * item's cached Action writes the change back, fires a row update and recomputes the row height.
 * The check methods keep the email alert tied to traffic logging through confirmation dialogs, and
 * setRulesTable must be called before any item is used or show is given a row.
 */
package com.ralrora.scm.console.ui.policy.firewall.popup;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulesTableModel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ActionObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;

public class TrackingPopup extends JPopupMenu {

	private static final long serialVersionUID = 4871909917907556653L;
	private JCheckBoxMenuItem sendEmailCheck;
	private Action sendEmailAction;
	/**
	 * Created only in the SB-licensed layout and null otherwise, which is why checkForYesLog tests
	 * it for null.
	 */
	private JRadioButtonMenuItem jRBYes;
	private JRadioButtonMenuItem jRBNo;
	private Action yesTrafficLogAction;
	private Action noTrafficLogAction;
	private JTable rulesTable;
	/**
	 * Created only in the non-SB layout and null otherwise, which is why checkForTrafficLog tests
	 * it for null.
	 */
	private JCheckBoxMenuItem trafficLogCheck;
	private JCheckBoxMenuItem packetLogCheck;
	private Action writeToTrafficLogAction;
	private Action writeToPacketLogAction;
	
	public TrackingPopup() {      
		init();      
   }
	
	private void init() {
		// The license is read once here, so the set of items stays fixed for the life of this
		// popup.
		if(LicenseObject.getInstance().isSBProduct()) {
			// The ButtonGroup keeps Yes and No mutually exclusive, so at most one of them is
			// selected at a time.
			ButtonGroup group = new ButtonGroup();
			jRBYes = new JRadioButtonMenuItem(getTrafficLogYes());
			jRBNo = new JRadioButtonMenuItem(getTrafficLogNo());
			group.add(jRBYes);
			group.add(jRBNo);
			
			this.add(jRBYes);
			this.add(jRBNo);
		} else {			
			trafficLogCheck = new JCheckBoxMenuItem(getWriteToTrafficLog());
			packetLogCheck = new JCheckBoxMenuItem(getWriteToPacketLog());
			
			this.add(trafficLogCheck);
			this.add(packetLogCheck);
		}
		// The email alert item is added in both layouts and always comes last.
		sendEmailCheck = new JCheckBoxMenuItem(getSendEmail());
		this.add(sendEmailCheck);
	}
   
   public void setRulesTable(JTable rulesTable) {
   	this.rulesTable = rulesTable;
   }
   
   /**
    * The cast requires the table's model to be a FirewallRulesTableModel, and rulesTable must
    * already be set.
    */
   private FirewallRulesTableModel getTableModel() {
   	return (FirewallRulesTableModel)rulesTable.getModel();
   }
   
   private JTable getRulesTable() {
   	return this.rulesTable;
   }
   
   /**
    * JTable returns -1 when no row is selected.
    */
   private int getSelectedRowNumber() {
   	return rulesTable.getSelectedRow();
   }   
   
   private Action getTrafficLogYes() {
   	if (yesTrafficLogAction == null) {
   		// Created lazily and cached, so every call returns the same Action instance with the
   		// localized label.
   		yesTrafficLogAction = new AbstractAction(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
			"TrackingPopup.action.Yes")) {	
				private static final long serialVersionUID = -1364360854477625096L;

				public void actionPerformed(ActionEvent e) {	
					// If the user refuses the confirmation in checkForEmail, the action returns
					// without touching the rule.
					if(!checkForEmail()) return;
					
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					// Yes turns traffic logging on and also turns packet logging off.
					actionObject.setTrafficLog(true);
					actionObject.setPacketLog(false);
					// Firing the update repaints the row. The row height is then recomputed
					// because the tracking cell's list of entries can grow or shrink.
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					FirewallRulePanel.updateRowHeight(getRulesTable(), selectedRow, ruleObject);
				}
			};
		}
		return yesTrafficLogAction;
	}
   
   private Action getTrafficLogNo() {
		if (noTrafficLogAction == null) {
			noTrafficLogAction = new AbstractAction(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.action.No")) {
				
				private static final long serialVersionUID = 72225854088810452L;

				public void actionPerformed(ActionEvent e) {
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();					
					actionObject.setTrafficLog(false);
					actionObject.setPacketLog(false);	
					// No also clears the alert directly, with no confirmation, so the rule is left
					// with no logging and no alert.
					actionObject.setAlert(false);
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					FirewallRulePanel.updateRowHeight(getRulesTable(), selectedRow, ruleObject);
					
				}
			};
		}
		return noTrafficLogAction;
	}
   
   private Action getSendEmail() {
		if (sendEmailAction == null) {
			sendEmailAction = new AbstractAction(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.action.SendEmailAlert")) {
				
				private static final long serialVersionUID = 7331585963939663376L;

				public void actionPerformed(ActionEvent e) {
					// Each layout is gated by its own partner check: the Yes radio for SB and the
					// traffic-log checkbox otherwise. If the user refuses, the rule is not
					// changed.
					if(LicenseObject.getInstance().isSBProduct() && !checkForYesLog() ||
						!LicenseObject.getInstance().isSBProduct() && !checkForTrafficLog()) return;
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					// The alert takes the item's current state, which the checkbox item has
					// already toggled before its action runs.
					actionObject.setAlert(sendEmailCheck.isSelected());
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);

					FirewallRulePanel.updateRowHeight(getRulesTable(), selectedRow, ruleObject);
				}
			};
		}
		return sendEmailAction;
	}
   
   /**
    * Returns false when the Yes radio does not exist. If email is ticked while Yes is not
    * selected, it asks to enable the traffic log as well. Confirming (YES_OPTION is 0) clicks Yes,
    * which runs the Yes action and turns the traffic log on. Refusing unticks the email item and
    * returns false.
    */
   private boolean checkForYesLog() {
   	if(jRBYes == null) return false;
   	if(sendEmailCheck.getState()==true && !jRBYes.isSelected()) {
   		if (JOptionPane.showConfirmDialog(
				null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.message.EnableAlertAndTrafficLog"), 
				MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.title.EnableAlertAndTrafficLog"), 
				JOptionPane.YES_NO_OPTION) == 0) {
			jRBYes.doClick();
			return true;
		} else {
			sendEmailCheck.setState(false);
			return false;
		}
   	}
   	
   	return true;
   }
   
   private boolean checkForEmail() {
   	// A null email item means init has not finished, so there is nothing to guard.
   	if(sendEmailCheck == null) return true;
   	
	// The dialog is triggered when the alert is ticked but traffic logging is off, meaning the Yes
	// radio is unselected for SB or the traffic-log check is off otherwise.
	if((LicenseObject.getInstance().isSBProduct() && !jRBYes.isSelected() && sendEmailCheck.getState()==true) ||
	   (!LicenseObject.getInstance().isSBProduct() && trafficLogCheck.getState()==false && sendEmailCheck.getState()==true)) {
   		if (JOptionPane.showConfirmDialog(
				null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.message.DisableAlertAndTrafficLog"), 
				MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.title.DisableAlertAndTrafficLog"), 
				JOptionPane.YES_NO_OPTION) == 0) {
			// Clicking the email item runs the email action. Its own check passes because the item
			// is now unticked, so the rule's alert is written false before this method returns
			// true.
			sendEmailCheck.doClick();
			return true;
		} else {
			// On refusal, the traffic-log selection is cleared and false is returned, so the
			// caller skips the model update.
			if(LicenseObject.getInstance().isSBProduct()) jRBYes.setSelected(false);
			else trafficLogCheck.setState(false);
			return false;
		}
   	}
   	
   	return true;
   }
   
   /**
    * With rowNumber -1 the menu opens with the items exactly as they were last left. The
    * setSelected calls below do not fire the Actions, so syncing never writes back to the rule.
    */
   public void show(MouseEvent e, int rowNumber) {
		if(rowNumber == -1) {
			super.show(e.getComponent(), e.getX(), e.getY());
			return;
		}
		
		FirewallRuleObject ruleObject = getTableModel().getRuleObject(rowNumber);
		ActionObject actionObject = ruleObject.getAction();
		Boolean sendMail = actionObject.getSendEmail();
		Boolean trafficLog = actionObject.getTrafficLog();
		Boolean packetLog = actionObject.getPacketLog();
		
		if(LicenseObject.getInstance().isSBProduct()) {
			// Selecting one radio of the group deselects the other, so exactly one reflects the
			// stored traffic-log flag.
			if (trafficLog) jRBYes.setSelected(true);
			else jRBNo.setSelected(true);
		} else {
			trafficLogCheck.setSelected(trafficLog);
			packetLogCheck.setSelected(packetLog);
		}
		sendEmailCheck.setSelected(sendMail);	
			
		super.show(e.getComponent(), e.getX(), e.getY());
	}
   
   private Action getWriteToTrafficLog() {
		if (writeToTrafficLogAction == null) {
			writeToTrafficLogAction = new AbstractAction(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.action.WriteTrafficLog")) {
				
				private static final long serialVersionUID = 2452737105800794226L;

				public void actionPerformed(ActionEvent e) {
					// The same confirmation as in the Yes action guards unticking the traffic log
					// while the alert is on.
					if(!checkForEmail()) return;
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					actionObject.setTrafficLog(trafficLogCheck.isSelected());
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					FirewallRulePanel.updateRowHeight(getRulesTable(), selectedRow, ruleObject);
				}
			};
		}
		return writeToTrafficLogAction;
	}
   
   private Action getWriteToPacketLog() {
		if (writeToPacketLogAction == null) {
			writeToPacketLogAction = new AbstractAction(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.action.WritePacketLog")) {
				
				private static final long serialVersionUID = 1698973310803674357L;

				public void actionPerformed(ActionEvent e) {
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					// Packet logging has no dependency on the alert, so its action applies the
					// checkbox state without a confirmation.
					actionObject.setPacketLog(packetLogCheck.isSelected());
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					FirewallRulePanel.updateRowHeight(getRulesTable(), selectedRow, ruleObject);
				}
			};
		}
		return writeToPacketLogAction;
	}
   
   /**
    * This is the non-SB counterpart of checkForYesLog. Confirming clicks the traffic-log item,
    * whose action then writes the traffic log on because checkForEmail passes once the item is
    * ticked.
    */
   private boolean checkForTrafficLog() {
   	if(trafficLogCheck == null) return false;
   	if(sendEmailCheck.getState()==true && trafficLogCheck.getState()==false) {
   		if (JOptionPane.showConfirmDialog(
				null, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.message.EnableAlertAndTrafficLog"), 
				MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"TrackingPopup.title.EnableAlertAndTrafficLog"), 
				JOptionPane.YES_NO_OPTION) == 0) {
			trafficLogCheck.doClick();
			return true;
		} else {
			sendEmailCheck.setState(false);
			return false;
		}
   	}
   	
   	return true;
   }
}
