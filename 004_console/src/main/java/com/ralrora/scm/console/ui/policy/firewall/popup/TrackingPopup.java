/*
 * Provides a right-click menu that edits the logging and e-mail alert flags of the ActionObject in
 * the rules table's selected row. The license decides the layout: one product type gets Yes/No
 * traffic-log radio items; the other gets a traffic-log checkbox plus a packet-log checkbox unless
 * built for the MAC rule panel; both get an e-mail alert checkbox. show copies the rule's flags
 * into the items; each action writes the item state back, fires a row update and asks JRuleTable
 * to recompute that row's height. The check methods use confirm dialogs to keep the alert tied to
 * traffic logging.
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

public class TrackingPopup extends JPopupMenu {
	
	private static final long serialVersionUID = 4871909917907556653L;
	private JCheckBoxMenuItem sendEmailCheck;
	private Action sendEmailAction;
	
	private JRadioButtonMenuItem jRBYes,jRBNo;
	private Action yesTrafficLogAction;
	private Action noTrafficLogAction;
	
	/**
	 * Null until setRulesTable is called; every action and show with a real row dereference it.
	 */
	private FirewallRulePanel.JRuleTable rulesTable;
	
	private JCheckBoxMenuItem trafficLogCheck;
	private JCheckBoxMenuItem packetLogCheck;
	private Action writeToTrafficLogAction ;
	private Action writeToPacketLogAction ;
	/**
	 * When true, no packet-log item is built, so packetLogCheck stays null.
	 */
	private boolean isMacRulePanel = false;
	
	
	public TrackingPopup(boolean isMacRulePanel){
		this.isMacRulePanel = isMacRulePanel;
		init();
	}
	
	private void init(){
		// jRBYes and jRBNo exist only in this branch and trafficLogCheck only in the other; later
		// methods query the license again to pick which fields to read.
		if(LicenseObject.getInstance().isSBProduct()){
			ButtonGroup bGroup = new ButtonGroup();
			jRBYes = new JRadioButtonMenuItem(getTrafficLogYes());
			jRBNo = new JRadioButtonMenuItem(getTrafficLogNo());
			bGroup.add(jRBYes);
			bGroup.add(jRBNo);
			add(jRBYes);
			add(jRBNo);
		}
		else{
			trafficLogCheck = new JCheckBoxMenuItem(getWriteToTrafficLog());
			add(trafficLogCheck);
			if(!this.isMacRulePanel){
				packetLogCheck = new JCheckBoxMenuItem(getWriteToPacketLog());
				add(packetLogCheck);
			}
		}
		sendEmailCheck = new JCheckBoxMenuItem(getSendEmail());
		add(sendEmailCheck);
	}
	
	public void setRulesTable(FirewallRulePanel.JRuleTable rulesTable){
		this.rulesTable = rulesTable;
	}
	
	private FirewallRulesTableModel getTableModel(){
		return (FirewallRulesTableModel)rulesTable.getModel();
	}
	
	private FirewallRulePanel.JRuleTable getRulesTable(){
		return rulesTable;
	}
	
	private int getSelectedRowNumber(){
		return rulesTable.getSelectedRow();
	}
	
	/**
	 * The Yes action first lets checkForEmail veto, then turns traffic logging on and packet
	 * logging off.
	 */
	private Action getTrafficLogYes(){
		if(yesTrafficLogAction == null){
			yesTrafficLogAction = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.action.Yes")) {
	
				private static final long serialVersionUID = -1364360854477625096L;
				
				public void actionPerformed(ActionEvent ev){
					if(!checkForEmail())
						return;
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					actionObject.setTrafficLog(true);
					actionObject.setPacketLog(false);
					
					// After the row refresh, the table recomputes this row's height from the
					// changed rule.
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					getRulesTable().updateRowHeight(selectedRow, ruleObject);
				}
			};
		}
		return yesTrafficLogAction;
	}
	
	
	/**
	 * The No action clears traffic log, packet log and alert together without a prompt.
	 */
	private Action getTrafficLogNo(){
		if(noTrafficLogAction == null){
			noTrafficLogAction = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.action.No")) {
				private static final long serialVersionUID = 72225854088810452L;

				public void actionPerformed(ActionEvent ev){
					int selectedRow = getSelectedRowNumber();	
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					actionObject.setTrafficLog(false);
					actionObject.setPacketLog(false);
					actionObject.setAlert(false);
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					getRulesTable().updateRowHeight(selectedRow, ruleObject);				
				}
			};
		}
		return noTrafficLogAction;
	}
	
	/**
	 * Before the alert flag is written, the license-specific check may prompt the user; a false
	 * result leaves the rule unchanged.
	 */
	private Action getSendEmail(){
		if(sendEmailAction == null){
			sendEmailAction = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.action.SendEmailAlert")) {
				private static final long serialVersionUID = 7331585963939663376L;

				public void actionPerformed(ActionEvent ev){
					if(LicenseObject.getInstance().isSBProduct()){
						if(!checkForYesLog()){
							return ;
						}
					}
					else{
						if(!checkForTrafficLog()){
							return ;
						}
					}
						
					int selectedRow = getSelectedRowNumber();	
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					// By the time actionPerformed runs, the click has already toggled the
					// checkbox, so isSelected is the new state.
					actionObject.setAlert(sendEmailCheck.isSelected());
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					getRulesTable().updateRowHeight(selectedRow, ruleObject);
				}
			};
		}
		return sendEmailAction;
	}
	
	/**
	 * Returns false when there is no Yes item. If the alert is being turned on while Yes is
	 * unselected, confirming clicks Yes, which runs the Yes action; its checkForEmail now sees Yes
	 * selected, so traffic logging is set without another prompt. Refusing unticks the alert and
	 * returns false.
	 */
	private boolean checkForYesLog(){
	
		if(jRBYes == null)
			return false;
		if(sendEmailCheck.getState()){
			if(!jRBYes.isSelected()){	
				if(JOptionPane.showConfirmDialog(null,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.message.EnableAlertAndTrafficLog"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.title.EnableAlertAndTrafficLog"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
					
					jRBYes.doClick();
					return true;
				}
				else{
					sendEmailCheck.setState(false);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Called before a traffic-logging change is stored; prompts only when the alert is ticked
	 * while logging is off.
	 */
	private boolean checkForEmail(){
		if(sendEmailCheck == null)
			return true;
		// Example: non-SB layout, alert ticked, user unticks traffic log, so the second clause is
		// true. Confirming clicks the alert checkbox, which unticks it and runs the alert action,
		// storing alert false; the caller then stores the log flag. Refusing returns false, so the
		// caller writes nothing.
		if((LicenseObject.getInstance().isSBProduct() && (!jRBYes.isSelected()))&&sendEmailCheck.getState() ||
				(!LicenseObject.getInstance().isSBProduct())&& (!trafficLogCheck.getState())&&sendEmailCheck.getState()){
			if(JOptionPane.showConfirmDialog(null,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.message.DisableAlertAndTrafficLog"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.title.DisableAlertAndTrafficLog"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
				
				sendEmailCheck.doClick();
				return true;
			}
			else{
				if(LicenseObject.getInstance().isSBProduct())
					jRBYes.setSelected(false);
				else
					trafficLogCheck.setState(false);
				return false;
			}
		}
	
		return true;
	}
	
	/**
	 * rowNumber -1 shows the menu unsynced; otherwise the Boolean flags are unboxed into the items
	 * before display.
	 */
	public void show(MouseEvent ev, int rowNumber){
		if (rowNumber == -1) {
			super.show(ev.getComponent(), ev.getX(), ev.getY());
			return;
		}
		FirewallRuleObject ruleObject = getTableModel().getRuleObject(rowNumber);
		ActionObject actionObject = ruleObject.getAction();
		Boolean sendMail = actionObject.getSendEmail();
		Boolean trafficLog = actionObject.getTrafficLog();
		if(LicenseObject.getInstance().isSBProduct()){
			
			// Exactly one radio item is chosen from the traffic-log flag.
			if(trafficLog){
				jRBYes.setSelected(true);
			}
			else{
				jRBNo.setSelected(true);
			}
		}
		else{
			trafficLogCheck.setSelected(trafficLog);
			// The packet-log checkbox exists only outside the MAC panel, matching how init built
			// it.
			if(!this.isMacRulePanel)	{
				Boolean packetLog = actionObject.getPacketLog();    	
				packetLogCheck.setSelected(packetLog);
			}
		}
		sendEmailCheck.setSelected(sendMail);
		super.show(ev.getComponent(), ev.getX(), ev.getY());
	}
	
	/**
	 * The traffic-log action lets checkForEmail prompt first, then stores the checkbox's
	 * already-toggled state.
	 */
	private Action getWriteToTrafficLog(){
		if(writeToTrafficLogAction == null){
			writeToTrafficLogAction = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.action.WriteTrafficLog")) {
				private static final long serialVersionUID = 2452737105800794226L;
				public void actionPerformed(ActionEvent ev){
					if(!checkForEmail())
						return ;
					int selectedRow = getSelectedRowNumber();	
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					actionObject.setTrafficLog(trafficLogCheck.isSelected());
		    	
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					getRulesTable().updateRowHeight(selectedRow, ruleObject);
				}
			};
		}
		return writeToTrafficLogAction;
	}
	
	/**
	 * The packet-log action stores the checkbox state directly, with no alert check.
	 */
	private Action getWriteToPacketLog(){
		if(writeToPacketLogAction == null){
			writeToPacketLogAction = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.action.WritePacketLog")) {
				private static final long serialVersionUID = 1698973310803674357L;

				public void actionPerformed(ActionEvent ev){
					int selectedRow = getSelectedRowNumber();	
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ActionObject actionObject = ruleObject.getAction();
					actionObject.setPacketLog(packetLogCheck.isSelected());
		    	
					getTableModel().fireTableRowsUpdated(getSelectedRowNumber(), selectedRow);
					getRulesTable().updateRowHeight(selectedRow, ruleObject);
				}
			};
		}
		return writeToPacketLogAction;
	}
	
	/**
	 * Counterpart of checkForYesLog for the checkbox layout; returns false when there is no
	 * traffic-log checkbox. Confirming clicks that checkbox, running the traffic-log action, which
	 * stores true without prompting; refusing unticks the alert.
	 */
	private boolean checkForTrafficLog(){
		if(trafficLogCheck == null)
			return false;
		if(sendEmailCheck.getState()){
			if(!trafficLogCheck.getState()){	
				if(JOptionPane.showConfirmDialog(null,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.message.EnableAlertAndTrafficLog"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "TrackingPopup.title.EnableAlertAndTrafficLog"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
					
					trafficLogCheck.doClick();
					return true;
				}
				else{
					sendEmailCheck.setState(false);
					return false;
				}
			}
		}
		return true;
	}
	
	
}
