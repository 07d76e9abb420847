/*
 * Shows two rows of controls, one for commercial keylogger apps and one for commercial
 * remote-control apps, and copies them to and from an HppScanDetails. Each row has a lock
 * checkbox, a label and a four-entry action combo. The constructor builds the controls and the
 * layout. setObject then stores the model and, when it is non-null, fills the controls through
 * updateControls, and saveObject writes the controls back into that same model. Two private
 * mapping methods convert between combo positions and HppScanDetails action codes, and
 * setPanelEnabled, also reached through handleBASHStateChanged, switches all four editable
 * controls together.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HppCommercialAppPane extends JPanel{
	private static final long serialVersionUID = 1L;

    /**
     * Combo positions; they must match the entry order built in createControls (ignore, log,
     * terminate, quarantine), because both mapping methods rely on that order.
     */
    private static final int 

	IGNORE_INDEX     = 0,
    LOG_INDEX        = 1,
    TERMINATE_INDEX  = 2,
	QUARANTINE_INDEX = 3;
    
    private JLabel 
	keyloggerActionLabel,
	remoteControlActionLabel;
	
	private JComboBox<String>  
	keyloggerActionList,
    remoteControlActionList;

	/**
	 * Model being edited; it stays null until setObject receives a non-null object, and saveObject
	 * and updateControls read it without a check, so setObject must run first.
	 */
	private HppScanDetails hppScanDetails;
	
	private LockCheckBox 
	keyActionLock,
	remoteActionLock;

	public HppCommercialAppPane(){
        super();
		init();
	}
	
	public void init() {
		this.setLayout(new BorderLayout());
		// WEST gives the settings block its preferred width instead of stretching it across the
		// pane.
		this.add(getHppCommercialAppSettingsPane(), BorderLayout.WEST);
	}
	
	/**
	 * Writes the optional lock fields and the two action fields; an empty combo selection (index
	 * -1) maps to a null action.
	 */
	public void saveObject() throws ConsoleException {
		hppScanDetails.setOptLockCommercialKeyloggerAction
                        (keyActionLock.isSelected());
        hppScanDetails.setOptLockCommercialRemoteControlAppAction
                        (remoteActionLock.isSelected());
        hppScanDetails.setCommercialKeyloggerAction
                        (getActionFromIndex(keyloggerActionList.getSelectedIndex()));
        hppScanDetails.setCommercialRemoteControlAppAction
                        (getActionFromIndex(remoteControlActionList.getSelectedIndex()));
    }
	
	/**
	 * Each lock falls back to the default lock value when the optional one is null; the actions go
	 * through getIndexFromAction, so a null or unknown code shows as Ignore.
	 */
	public void updateControls() {
        Boolean lockCommercialKeylogger = hppScanDetails.
                getOptLockCommercialKeyloggerAction() != null 
                ? hppScanDetails.getOptLockCommercialKeyloggerAction() : 
                hppScanDetails.getDefLockCommercialKeyloggerAction();
        keyActionLock.setSelected(lockCommercialKeylogger);
		Integer keyloggerAction = hppScanDetails.getCommercialKeyloggerAction();
		keyloggerActionList.setSelectedIndex
                            (getIndexFromAction(keyloggerAction));
		Boolean lockCommercialRemoteControl = hppScanDetails.
                getOptLockCommercialRemoteControlAppAction() != null 
                ? hppScanDetails.getOptLockCommercialRemoteControlAppAction() : 
                hppScanDetails.getDefLockCommercialRemoteControlAppAction();
        remoteActionLock.setSelected(lockCommercialRemoteControl);
		Integer remoteControlAction = hppScanDetails.getCommercialRemoteControlAppAction();
		remoteControlActionList.setSelectedIndex
                            (getIndexFromAction(remoteControlAction));
	}
	
	private JPanel getHppCommercialAppSettingsPane() {
		JPanel hppCommercialAppSettingsPane = new JPanel();
		hppCommercialAppSettingsPane.setLayout(new BorderLayout());
		// Must run before the placement below, because it creates every component this method
		// adds.
		createControls();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5,10,10,0));
        GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START; 
        c.gridx = 0; c.gridy = 0;
		c.insets = new Insets(10,10,0,0); //top padding
		panel.add(keyActionLock, c); 
        c.gridx = 1; c.gridy = 0;
		// Labels get 15 pixels of top padding against 10 for the checkbox and combo in the same
		// row, which places the text 5 pixels lower.
		c.insets = new Insets(15,10,0,0); //top padding
        panel.add(keyloggerActionLabel, c);
        c.gridx = 2;  c.gridy = 0;
		c.insets = new Insets(10,10,0,0); //top padding
        panel.add(keyloggerActionList, c);
		c.gridx = 0; c.gridy = 1;
		c.insets = new Insets(10,10,0,0); //top padding
		panel.add(remoteActionLock, c); 
        c.gridx = 1; c.gridy = 1;
        c.insets = new Insets(15,10,0,0); //top padding
        panel.add(remoteControlActionLabel, c);
		c.gridx = 2; c.gridy = 1;
        c.insets = new Insets(10,10,0,0); //top padding
        panel.add(remoteControlActionList, c);
        hppCommercialAppSettingsPane.add(panel, BorderLayout.WEST);
        return hppCommercialAppSettingsPane;
	}
	
	private void createControls() {
		keyActionLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		keyActionLock.setSelectedIcon(AvConstants.lockIcon);
		keyloggerActionLabel = new JLabel(MessageResources.getInstance().getString(
	                "com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppScanDetailsPane.label.commercialAppKeyloggerAction"));
		remoteActionLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		remoteActionLock.setSelectedIcon(AvConstants.lockIcon);
        remoteControlActionLabel = new JLabel(MessageResources.getInstance().getString(
	                "com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppScanDetailsPane.label.commercialAppRemoteControlAction"));
        remoteControlActionLabel.setEnabled(true);
        String ignoreStr= MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppScanningPane.list.action.ignore");        
        String logStr= MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppScanningPane.list.action.log");
        String terminateStr= MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppScanningPane.list.action.terminate");
        String quarantineStr= MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppScanningPane.list.action.quarantine");
        // Both combos use the same four localized strings in the same order, so one index mapping
        // serves both rows.
        keyloggerActionList = new JComboBox<String>(new String[] {ignoreStr, logStr, 
        		terminateStr, quarantineStr});
        remoteControlActionList = new JComboBox<String>(new String[] {ignoreStr, logStr, 
        		terminateStr, quarantineStr});
	}
	
	/**
	 * Returns null for any index outside 0 to 3, for example -1 when nothing is selected. Example:
	 * index 2 (terminate) yields HppScanDetails.DELETE.
	 */
	private Integer getActionFromIndex(int actionIndex) {
		Integer actionInt = null;
        if(actionIndex == IGNORE_INDEX)
        {
            actionInt = HppScanDetails.IGNORE;
        } 
        else if(actionIndex == LOG_INDEX)
        {
            actionInt = HppScanDetails.LOG;
        }
        else if(actionIndex == TERMINATE_INDEX)
        {
            actionInt = HppScanDetails.DELETE;
        } 
        else if(actionIndex == QUARANTINE_INDEX)
        {
            actionInt = HppScanDetails.QUARANTINE;         
        }
		return actionInt;
	}
	
	/**
	 * Inverse of getActionFromIndex; null and any code other than the four constants both land on
	 * IGNORE_INDEX, so the combo always gets a valid position. Example: DELETE gives 2, the
	 * terminate entry.
	 */
	private int getIndexFromAction(Integer actionInt) {
        if(actionInt == null)
            return IGNORE_INDEX;		
		int actionIndex = IGNORE_INDEX;
		if(actionInt.equals(HppScanDetails.IGNORE)) {
            actionIndex = IGNORE_INDEX;
        } else if(actionInt.equals(HppScanDetails.LOG)) {
            actionIndex = LOG_INDEX;
        } else if(actionInt.equals(HppScanDetails.DELETE)) {
            actionIndex = TERMINATE_INDEX;
        } else if(actionInt.equals(HppScanDetails.QUARANTINE)) {
            actionIndex = QUARANTINE_INDEX;
        }
        return actionIndex;
	}
	
	/**
	 * The field is assigned even when the argument is null, but the controls are refreshed only
	 * for a non-null object, so otherwise they keep whatever they last showed.
	 */
	public void setObject(HppScanDetails hppScanDetails)
    throws ConsoleException {
        this.hppScanDetails = hppScanDetails;
        if(hppScanDetails == null)
            return;
        updateControls();
    }

	/**
	 * The labels are not touched; only the two combos and the two lock checkboxes follow the flag.
	 */
	public void setPanelEnabled(boolean enabled) {
        keyloggerActionList.setEnabled(enabled);
        remoteControlActionList.setEnabled(enabled);
		keyActionLock.setEnabled(enabled);
		remoteActionLock.setEnabled(enabled);
    }
	
	/**
	 * Enables the panel exactly when the flag is true and disables it otherwise.
	 */
	public void handleBASHStateChanged(boolean apEnabled) {
  		setPanelEnabled(apEnabled);
  	}    
}
