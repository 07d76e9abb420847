/*
 * Provides a right-click menu of three mutually exclusive radio items that set the screen-saver
 * value of the firewall rule in the rules table's selected row. setRulesTable must be called
 * before any item fires or show is given a real row, because both reach the rule through that
 * table's FirewallRulesTableModel. Each item's localized label is also the value it stores, so
 * show can preselect the item whose text equals the rule's current value.
 */
package com.ralrora.scm.console.ui.policy.firewall.popup;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulesTableModel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ScreenSaverObject;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;

public class ScreenSaverPopup extends JPopupMenu {
	private static final long serialVersionUID = 5769283113148219805L;
	/**
	 * Null until setRulesTable is called; each action and show with a row other than -1
	 * dereference it.
	 */
	private JTable rulesTable;
	private Action screenSaverOnAction;
	private Action screenSaverOffAction;
	private Action screenSaverAnyAction;
	private JRadioButtonMenuItem on, off, any;
	
	/**
	 * These strings are both the item labels and the values written into ScreenSaverObject, so the
	 * rule holds the localized text of the chosen item.
	 */
	private static final String onText = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall", "ScreenSaverPopup.action.On");
	private static final String offText = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall", "ScreenSaverPopup.action.Off");
	private static final String anyText = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall", "ScreenSaverPopup.action.Any");
	
	
	public ScreenSaverPopup(){
		init();
	}
	private void init(){
		
		// Each menu item takes its label from the action's name; the getters create each action
		// once and reuse it.
		on = new JRadioButtonMenuItem(getScreenSaverOn());		
		off = new JRadioButtonMenuItem(getScreenSaverOff());	    
		any = new JRadioButtonMenuItem(getScreenSaverAny());
		
		// The group lets only one of the three items be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(on);
		group.add(off);
		group.add(any);
		add(on);
		add(off);
		add(any);
	}
	
	public void setRulesTable(JTable rulesTable){
		this.rulesTable = rulesTable;
	}
	
	private FirewallRulesTableModel getTableModel(){
		return (FirewallRulesTableModel)rulesTable.getModel();
	}
	
	private int getSelectedRowNumber(){
		return rulesTable.getSelectedRow();
	}
	
	/**
	 * On trigger, reads the table's current selected row, sets that rule's screen-saver value to
	 * the "on" text, stores the object back on the rule, and fires an update for that one row.
	 */
	private Action getScreenSaverOn(){
		if(screenSaverOnAction == null){
			screenSaverOnAction = new AbstractAction(onText) {
				private static final long serialVersionUID = -4014522904071240209L;
				public void actionPerformed(ActionEvent e) {
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ScreenSaverObject screenSaverObject = ruleObject.getScreenSaver();
					screenSaverObject.setValue(onText);
					ruleObject.setScreenSaver(screenSaverObject);
					// Passing the same row as first and last refreshes only that row's cells.
					getTableModel().fireTableRowsUpdated(selectedRow, selectedRow);
				}
			};
		}
		return screenSaverOnAction;
	}
	
	/**
	 * Same steps as the "on" action, but stores the "off" text.
	 */
	private Action getScreenSaverOff(){
		
		if(screenSaverOffAction == null){
			screenSaverOffAction = new AbstractAction(offText) {
				private static final long serialVersionUID = -5105550511585493020L;
				
				public void actionPerformed(ActionEvent e) {
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ScreenSaverObject screenSaverObject = ruleObject.getScreenSaver();
					screenSaverObject.setValue(offText);
					ruleObject.setScreenSaver(screenSaverObject);
					getTableModel().fireTableRowsUpdated(selectedRow, selectedRow);
				}
			};
		}
		return screenSaverOffAction;
	}
	
	/**
	 * Same steps as the "on" action, but stores the "any" text.
	 */
	private Action getScreenSaverAny(){
		
		if(screenSaverAnyAction == null){
			screenSaverAnyAction = new AbstractAction(anyText) {
				private static final long serialVersionUID = 1394214434768594343L;

				public void actionPerformed(ActionEvent e) {
					int selectedRow = getSelectedRowNumber();
					FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
					ScreenSaverObject screenSaverObject = ruleObject.getScreenSaver();
					screenSaverObject.setValue(anyText);
					ruleObject.setScreenSaver(screenSaverObject);
					getTableModel().fireTableRowsUpdated(selectedRow, selectedRow);
				}
			};
		}
		return screenSaverAnyAction;
	}
	
	/**
	 * rowNumber -1 shows the menu without syncing the items; the actions later act on the table's
	 * selected row, not on rowNumber.
	 */
	public void show(MouseEvent e, int rowNumber){
		if (rowNumber == -1) {
			super.show(e.getComponent(), e.getX(), e.getY());
			return;
		}
		FirewallRuleObject ruleObject = getTableModel().getRuleObject(rowNumber);
		ScreenSaverObject screenSaverObject = ruleObject.getScreenSaver();
		String value = screenSaverObject.getValue();
		
		// The stored value is compared with the localized texts and must be non-null here.
		on.setSelected(value.equals(onText));
		off.setSelected(value.equals(offText));
		any.setSelected(value.equals(anyText));
		super.show(e.getComponent(), e.getX(), e.getY());
	}
}
