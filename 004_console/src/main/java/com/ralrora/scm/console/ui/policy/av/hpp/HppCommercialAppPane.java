/*
 * Builds a panel with two rows, each holding a lock toggle, a label and a four-entry action combo
 * box, for commercial keylogger and remote-control applications, and moves those settings between
 * the controls and an HppScanDetails object. The constructor builds every control once. setObject
 * stores the details object and, when it is non-null, fills the controls through updateControls,
 * and saveObject writes the controls back into that same object. In both directions combo
 * positions and action codes are translated by getIndexFromAction and getActionFromIndex, so the
 * position constants must match the order in which createControls fills the combo boxes.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HppCommercialAppPane extends JPanel {

	/**
	 * Built from the localized title and description strings, with the settings grid added as its
	 * child, and placed in the center of this pane.
	 */
	private AvTemplatePane 	commercialAppPane; 
	private JLabel 			keyloggerActionLabel;
	private JLabel 			remoteControlActionLabel;	
	private JComboBox 		keyloggerActionList;
	private JComboBox 		remoteControlActionList;
	private JCheckBox 		keyActionLock;	
	private JCheckBox 		remoteActionLock;
	/**
	 * Object from the last setObject call; updateControls reads it and saveObject writes into it,
	 * so both need a non-null value here.
	 */
	private HppScanDetails hppScanDetails;
	
	/**
	 * Positions of the entries in both action combo boxes, matching the order of the array in
	 * createControls; reordering that array needs these changed too.
	 */
	private final static int IGNORE_INDEX = 0;
	private final static int LOG_INDEX	= 1;
	private final static int TERMINATE_INDEX = 2;
	private final static int QUARANTINE_INDEX = 3;	

	public HppCommercialAppPane() {
		super();
		init();
	}
	
	/**
	 * Runs from the constructor, so every control field is assigned before setObject or saveObject
	 * can be called.
	 */
	public void init()
	{
		String commercial = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanDetailsPane.label.commercialApplications");

		String commercialDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanDetailsPane.label.commercialApplicationsDesc");
			
		commercialAppPane = new AvTemplatePane(commercial, commercialDesc);
		commercialAppPane.add(getHppCommercialAppSettingsPane());
		setLayout(new BorderLayout());
		add(commercialAppPane, BorderLayout.CENTER);
	}
		
	/**
	 * A null argument still replaces the stored object but leaves the controls showing whatever
	 * they held before.
	 */
	public void setObject(HppScanDetails hppScanDetails) throws ConsoleException
	{
		this.hppScanDetails = hppScanDetails;
		
		if(hppScanDetails == null)
			return;

		updateControls();
    }
	
	/**
	 * createControls must run first because the grid below adds the fields it assigns. The grid is
	 * two rows of lock, label and combo box, and the labels get a 15-pixel top inset instead of 10
	 * so they sit lower than the checkbox and combo in the same row.
	 */
	private JPanel getHppCommercialAppSettingsPane()
	{
        JPanel commercialPane = new JPanel();
        
		commercialPane.setLayout(new BorderLayout());
	        	        
        createControls();
        
        JPanel commercialControlsPane = new JPanel();
        commercialControlsPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
              
        gbc.anchor = GridBagConstraints.WEST;   
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(10,10,0,0);
        commercialControlsPane.add(keyActionLock, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(15,10,0,0);
        commercialControlsPane.add(keyloggerActionLabel, gbc);
           
        gbc.gridx = 2;
        gbc.gridy = 0;		
        gbc.insets = new Insets(10,10,0,0);
        commercialControlsPane.add(keyloggerActionList, gbc);        
        
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(10,10,0,0);
        commercialControlsPane.add(remoteActionLock, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = 1;        
        gbc.insets = new Insets(15,10,0,0);
        commercialControlsPane.add(remoteControlActionLabel, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = 1;
		gbc.insets = new Insets(10,10,0,0);
        commercialControlsPane.add(remoteControlActionList, gbc);           

		// Placed at WEST so the grid keeps its preferred width rather than taking the full width
		// of the BorderLayout.
		commercialPane.add(commercialControlsPane, BorderLayout.WEST);	
			
		return commercialPane;
	}
	
	/**
	 * Lock states go into the Opt fields and combo selections become action codes; for example,
	 * choosing the third entry (index 2) stores HppScanDetails.DELETE.
	 */
	public void saveObject() throws ConsoleException
	{
		hppScanDetails.setOptLockCommercialKeyloggerAction(new Boolean(keyActionLock.isSelected()));
		hppScanDetails.setOptLockCommercialRemoteControlAppAction(new Boolean(remoteActionLock.isSelected()));
		hppScanDetails.setCommercialKeyloggerAction(getActionFromIndex(keyloggerActionList.getSelectedIndex()));
		hppScanDetails.setCommercialRemoteControlAppAction(getActionFromIndex(remoteControlActionList.getSelectedIndex()));
	}
	
	private void createControls()
	{		
		// The checkbox shows the unlock icon when clear and the lock icon when selected, so its
		// selected state is the stored lock flag.
		keyActionLock = new JCheckBox(AvConstants.unlockIcon);
		keyActionLock.setSelectedIcon(AvConstants.lockIcon);
		
		keyloggerActionLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanDetailsPane.label.commercialAppKeyloggerAction"));		
		
		remoteActionLock = new JCheckBox(AvConstants.unlockIcon);
		remoteActionLock.setSelectedIcon(AvConstants.lockIcon);
		
		remoteControlActionLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanDetailsPane.label.commercialAppRemoteControlAction"));
		remoteControlActionLabel.setEnabled(true);

		String ignoreString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.list.action.ignore");
		String logString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.list.action.log");
		String terminateString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.list.action.terminate");
		String quarantineString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.list.action.quarantine");
				
		// Both combo boxes use the same entry order: Ignore, Log, Terminate, Quarantine.
		keyloggerActionList = new JComboBox(new String[] {ignoreString, logString, terminateString, quarantineString});
		remoteControlActionList = new JComboBox(new String[] {ignoreString, logString, terminateString, quarantineString});
	}
	
	/**
	 * Each lock flag uses its Opt value when non-null and otherwise its Def value. Action codes
	 * have no fallback, and a null code selects the Ignore entry through getIndexFromAction.
	 */
	public void updateControls()
	{
		Boolean lockCommercialKeyloggerActionValue = 
			(hppScanDetails.getOptLockCommercialKeyloggerAction() != null ? hppScanDetails.getOptLockCommercialKeyloggerAction() : hppScanDetails.getDefLockCommercialKeyloggerAction());
		keyActionLock.setSelected(lockCommercialKeyloggerActionValue);
		
		Integer commercialKeyloggerActionValue = hppScanDetails.getCommercialKeyloggerAction();
		keyloggerActionList.setSelectedIndex(getIndexFromAction(commercialKeyloggerActionValue));
		
		Boolean lockCommercialRemoteControlAppActionValue =
			(hppScanDetails.getOptLockCommercialRemoteControlAppAction() != null ? hppScanDetails.getOptLockCommercialRemoteControlAppAction() : hppScanDetails.getDefLockCommercialRemoteControlAppAction());
		remoteActionLock.setSelected(lockCommercialRemoteControlAppActionValue);
		
		Integer commercialRemoteControlAppActionValue = hppScanDetails.getCommercialRemoteControlAppAction();
		remoteControlActionList.setSelectedIndex(getIndexFromAction(commercialRemoteControlAppActionValue));
	}
	
	/**
	 * Maps a combo position to an action code, with the Terminate entry mapping to DELETE. Any
	 * other index, such as -1 when nothing is selected, yields null.
	 */
	private Integer getActionFromIndex(int index)
	{
		Integer action = null;
		
		if(index == IGNORE_INDEX)
			action = HppScanDetails.IGNORE;
		else if(index == LOG_INDEX)
			action = HppScanDetails.LOG;
		else if(index == TERMINATE_INDEX)
			action = HppScanDetails.DELETE;
		else if(index == QUARANTINE_INDEX)
			action = HppScanDetails.QUARANTINE;	
			
		return action;
	}
	
	/**
	 * Inverse of getActionFromIndex. A null code and any unrecognised code both give IGNORE_INDEX,
	 * so loading and then saving replaces an unknown code with IGNORE.
	 */
	private int getIndexFromAction(Integer action)
	{
		if(action == null)
			return IGNORE_INDEX;
		
		int index = IGNORE_INDEX;
		
		if(action.equals(HppScanDetails.IGNORE))
			index = IGNORE_INDEX;
		else if(action.equals(HppScanDetails.LOG))
			index = LOG_INDEX;
		else if(action.equals(HppScanDetails.DELETE))
			index = TERMINATE_INDEX;
		else if(action.equals(HppScanDetails.QUARANTINE))
			index = QUARANTINE_INDEX;
		
		return index;
	}
}
