/*
 * Builds the settings panel for one detection engine and moves its values between the controls and
 * an HppEngineSettings object. The panel holds an enable checkbox, a use-defaults checkbox, a
 * sensitivity control and a three-entry threat-action combo box, each paired with a lock toggle.
 * The constructor's name chooses the label texts, and its boolean chooses the sensitivity control:
 * Low/High radio buttons when true, a 1–100 slider when false. setObject stores the settings and
 * fills the controls through updateControls, and saveObject writes them back. Enabled states
 * cascade: setEnableHpp gates the engine checkbox, that checkbox gates the use-defaults checkbox,
 * and a cleared use-defaults checkbox enables the remaining controls.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HppEngineSettingsPane extends JPanel implements ActionListener 
{
    /**
     * Positions in actionList, in the order createControls adds the entries. Unlike the commercial
     * pane's lists, this list has no Ignore entry.
     */
    public static final int LOG_INDEX	= 0;
    public static final int TERMINATE_INDEX = 1;
	public static final int QUARANTINE_INDEX = 2;
	
	/**
	 * Values stored for the Low and High radio buttons. On load, any value up to 30 selects Low
	 * and anything above selects High, so a stored 50 loads as High and is saved back as 100.
	 */
	private static final int LOW_SENSITIVITY  = 30;
	private static final int HIGH_SENSITIVITY = 100;
	
	private String engineName;
	private HppEngineSettings hppEngineSettings;
	private JCheckBox enableEngineChk;
	private JCheckBox useDefaultSensitivityChk; 
	private JSlider	sensitivitySlider;
	private JRadioButton lowSensitivity;
	private JRadioButton highSensitivity;
	private JCheckBox enableEngineLock;
	private JCheckBox useSymantecDefaultsLock;
	private JCheckBox useCustomSensitivitysLock;
	private JCheckBox actionLock;	
	private JLabel actionLabel;
	private JLabel sensitivityLabel;
	private JComboBox actionList;
	/**
	 * Fixed at construction. When true, the radio buttons exist and sensitivitySlider stays null;
	 * when false it is the other way round, so every sensitivity access branches on this flag.
	 */
	private boolean isForKeyLogger;
	
	public HppEngineSettingsPane(String name, boolean bKeyLogger)
	{
		super();
		engineName = name;
		isForKeyLogger = bKeyLogger;
		init();
	}
	
	/**
	 * A null argument still replaces the stored object but leaves the controls unchanged.
	 */
	public void setObject(HppEngineSettings hppEngineSettings) throws ConsoleException
	{	
		this.hppEngineSettings = hppEngineSettings;
		
		if(hppEngineSettings == null)
			return;
		
		this.hppEngineSettings = hppEngineSettings;
		
		updateControls();
	}
	
	/**
	 * Controls are created before any layout code, because the panels below add the fields
	 * createControls assigns.
	 */
	public void init() 
	{		
		createControls();
		
		JPanel mainPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		mainPanel.setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();		
        gbc.anchor = GridBagConstraints.WEST;   
             		
		JPanel topLevelPanel = new JPanel(new FlowLayout());
		topLevelPanel.add(enableEngineLock);
		topLevelPanel.add(enableEngineChk);
		JPanel secondLevelPanel = new JPanel(new FlowLayout());
		secondLevelPanel.add(useSymantecDefaultsLock);
		secondLevelPanel.add(useDefaultSensitivityChk);	
		JPanel thirdLevelPanel = new JPanel(layout);		
		// Keylogger variant: lock, label, a 5-pixel strut and the two radio buttons, placed left
		// to right by gridx. Otherwise the row holds lock, label and slider.
		if (isForKeyLogger) {
			GridBagConstraints gbcSliderPanel = new GridBagConstraints();
			gbcSliderPanel.anchor = GridBagConstraints.WEST;
			thirdLevelPanel.add(useCustomSensitivitysLock, gbcSliderPanel);   			
			gbcSliderPanel.gridx = 1; 
			thirdLevelPanel.add(sensitivityLabel, gbcSliderPanel);
			gbcSliderPanel.gridx = 2; 
			thirdLevelPanel.add(Box.createHorizontalStrut(5), gbcSliderPanel);
			gbcSliderPanel.gridx = 3;    
			thirdLevelPanel.add(lowSensitivity, gbcSliderPanel);
			gbcSliderPanel.gridx = 4;
			thirdLevelPanel.add(highSensitivity, gbcSliderPanel);
		} else {
			GridBagConstraints gbcSliderPanel = new GridBagConstraints();
			gbcSliderPanel.anchor = GridBagConstraints.WEST;
			thirdLevelPanel.add(useCustomSensitivitysLock, gbcSliderPanel);   			
			gbcSliderPanel.gridx = 1; 
			thirdLevelPanel.add(sensitivityLabel, gbcSliderPanel);
			gbcSliderPanel.gridx = 2; 
			thirdLevelPanel.add(sensitivitySlider, gbcSliderPanel);
		}
		JPanel actionPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcActionPanel = new GridBagConstraints();
		gbcActionPanel.anchor = GridBagConstraints.WEST;
		gbcActionPanel.gridx = 0;
        gbcActionPanel.gridy = 0;
		gbcActionPanel.insets = new Insets(0,0,0,0);
		actionPanel.add(actionLock, gbcActionPanel);
		gbcActionPanel.gridx = 1;
        gbcActionPanel.gridy = 0;
		gbcActionPanel.insets = new Insets(0,0,0,0);
		actionPanel.add(actionLabel, gbcActionPanel);				
		gbcActionPanel.gridx = 2;
        gbcActionPanel.gridy = 0;
		// The action combo box gets no left inset for the exact name "TrojanAndWormsEngine" and a
		// 24-pixel inset for any other engine name.
		if(engineName.equals("TrojanAndWormsEngine"))
			gbcActionPanel.insets = new Insets(0,0,0,0);
		else
			gbcActionPanel.insets = new Insets(0,24,0,0);
		actionPanel.add(actionList, gbcActionPanel);	
		// Row order in mainPanel comes from gridy, not from the order of the add calls: enable row
		// at 0 with no indent, use-defaults row at 1 indented 30, action row at 2 and sensitivity
		// row at 3, both indented 60.
		gbc.gridx = 0;
        gbc.gridy = 0;
		gbc.insets = new Insets(0,0,0,0);
		mainPanel.add(topLevelPanel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(0,30,0,0);
		mainPanel.add(secondLevelPanel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.insets = new Insets(0,60,0,0);
		mainPanel.add(thirdLevelPanel, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2; 
		gbc.insets = new Insets(0,60,0,0);
		mainPanel.add(actionPanel, gbc);				
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.WEST);   			
	}
	
	/**
	 * Only the exact name "TrojanAndWormsEngine" gets the Trojan/worm label texts; any other name
	 * gets the keylogger texts. The two checkboxes register this pane as their listener so their
	 * clicks reach actionPerformed.
	 */
	private void createControls()
	{
		if(engineName.equals("TrojanAndWormsEngine"))
		{
			enableEngineChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.label.scanForTrojanAndWorms"));
			actionLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.label.trojanWorm.actions"));			
		}
		else
		{
			enableEngineChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.label.scanForKeyloggers"));
			actionLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.label.keylogger.actions"));
		}
		enableEngineChk.addActionListener(this);		
		
		enableEngineLock = new JCheckBox(AvConstants.unlockIcon);
		enableEngineLock.setSelectedIcon(AvConstants.lockIcon);
		
		useSymantecDefaultsLock = new JCheckBox(AvConstants.unlockIcon);
		useSymantecDefaultsLock.setSelectedIcon(AvConstants.lockIcon);
		
		useCustomSensitivitysLock = new JCheckBox(AvConstants.unlockIcon);
		useCustomSensitivitysLock.setSelectedIcon(AvConstants.lockIcon);
		
		useDefaultSensitivityChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.label.overrideDefaultSensitivity"));
		useDefaultSensitivityChk.addActionListener(this);		

		sensitivityLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.sensitivity"));				

		if (isForKeyLogger) {
			lowSensitivity = new JRadioButton( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.sensitivity.low"));
			// High starts selected, and the ButtonGroup allows at most one selected button, so
			// exactly one of the pair is always chosen.
			highSensitivity = new JRadioButton( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.sensitivity.high"), true);
			ButtonGroup bGroup = new ButtonGroup();
			bGroup.add(lowSensitivity);
			bGroup.add(highSensitivity);
		} else {
			// Range 1–100 starting at 75. A major spacing of 99 puts labelled ticks only at 1 and
			// 100, and minor ticks fall every 10 from 1.
			sensitivitySlider =	new JSlider (1, HIGH_SENSITIVITY, 75);
			sensitivitySlider.setMajorTickSpacing(99);
			sensitivitySlider.setMinorTickSpacing(10);
    		sensitivitySlider.setPaintTicks(true);
    		sensitivitySlider.setPaintLabels(true);
	    	sensitivitySlider.setOpaque(false);
			// Every change of the slider value runs validateValue.
			sensitivitySlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					validateValue();
				}
			 });
		}
		
		actionLock = new JCheckBox(AvConstants.unlockIcon);
		actionLock.setSelectedIcon(AvConstants.lockIcon);
		String logString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.list.action.log");		
		String quarantineString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.list.action.quarantine");		
		String terminateString = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanningPane.list.action.terminate");	
		actionList = new JComboBox(new String[] { logString, terminateString, quarantineString });
	}
	
	/**
	 * Forces a value of 0 up to 1. It is reached only through the slider listener, since
	 * sensitivitySlider is null in the keylogger variant.
	 */
	public void validateValue() {
		if (sensitivitySlider.getValue() == 0) {
			sensitivitySlider.setValue(1);
		}
	}
	
	/**
	 * Every Boolean and Integer setting takes its Opt value when non-null and otherwise its Def
	 * value. The detected-threat action has no Def fallback: null selects Log, and a code matching
	 * none of the three leaves the combo's previous selection.
	 */
	public void updateControls()
	{
		Boolean enableEngineChkVlaue = 
			(hppEngineSettings.getOptEnableEngine() != null ? hppEngineSettings.getOptEnableEngine() : hppEngineSettings.getDefEnableEngine() );
		enableEngineChk.setSelected(enableEngineChkVlaue);
		
		Boolean lockAllowDeleteValue = 
			(hppEngineSettings.getOptLockEnableEngine() != null ? hppEngineSettings.getOptLockEnableEngine() : hppEngineSettings.getDefLockEnableEngine() );
		enableEngineLock.setSelected(lockAllowDeleteValue);
		
		Boolean useSymantecDefaultsChkValue = 
			(hppEngineSettings.getOptUseSymantecDefaults() != null ? hppEngineSettings.getOptUseSymantecDefaults() : hppEngineSettings.getDefUseSymantecDefaults() );
		useDefaultSensitivityChk.setSelected(useSymantecDefaultsChkValue);
				
		Boolean useSymantecDefaultsLockValue = 
			(hppEngineSettings.getOptLockUseSymantecDefaults() != null ? hppEngineSettings.getOptLockUseSymantecDefaults() : hppEngineSettings.getDefLockUseSymantecDefaults() );
		useSymantecDefaultsLock.setSelected(useSymantecDefaultsLockValue);
		
		Integer customSensitivityValue = 
			(hppEngineSettings.getOptCustomSensitivity() != null ? hppEngineSettings.getOptCustomSensitivity() : hppEngineSettings.getDefCustomSensitivity() );
		// Keylogger variant: for example, a stored 30 selects Low and 31 selects High.
		if (isForKeyLogger) {
			if (customSensitivityValue.intValue() <= LOW_SENSITIVITY) {
				lowSensitivity.setSelected(true);
			} else {
				highSensitivity.setSelected(true);
			}
		} else {
			sensitivitySlider.setValue(customSensitivityValue.intValue());	
		}
		
		Integer detectedThreatActionValue = hppEngineSettings.getDetectedThreatAction();
		
		if(detectedThreatActionValue == null || detectedThreatActionValue.equals(HppEngineSettings.LOG))
			actionList.setSelectedIndex(LOG_INDEX);
		else if(detectedThreatActionValue.equals(HppEngineSettings.DELETE))
			actionList.setSelectedIndex(TERMINATE_INDEX);
		else if(detectedThreatActionValue.equals(HppEngineSettings.QUARANTINE))
			actionList.setSelectedIndex(QUARANTINE_INDEX);
		
		Boolean actionLockValue = 
			(hppEngineSettings.getOptLockDetectedThreatAction() != null ? hppEngineSettings.getOptLockDetectedThreatAction() : hppEngineSettings.getDefLockDetectedThreatAction());
		
		actionLock.setSelected(actionLockValue);

		// Enabled states are applied only after all values are loaded, because they read the
		// checkbox states set just above. The block that follows sets the sensitivity controls
		// from the use-defaults checkbox alone, replacing what setEnableEngine set for them.
		setEnableEngine(enableEngineChk.isSelected());
		
		boolean bEnabled = !useDefaultSensitivityChk.isSelected();		
		if (isForKeyLogger) {
			lowSensitivity.setEnabled(bEnabled);
			highSensitivity.setEnabled(bEnabled);
		} else {
			sensitivitySlider.setEnabled(bEnabled);
		}		
		
		Boolean useCustomSensitivitysLockValue = 
			(hppEngineSettings.getOptLockCustomSensitivity() != null ? hppEngineSettings.getOptLockCustomSensitivity() : hppEngineSettings.getDefLockCustomSensitivity());
		useCustomSensitivitysLock.setSelected(useCustomSensitivitysLockValue); 		
	}
		
	/**
	 * Every control is saved as an Opt value, plus the action code. The keylogger variant can only
	 * store 30 or 100 for sensitivity, and an actionList index outside 0–2 leaves the action null.
	 * Needs a prior setObject with a non-null object.
	 */
	public void saveObject()
	{
		hppEngineSettings.setOptEnableEngine(new Boolean(enableEngineChk.isSelected()));
		hppEngineSettings.setOptLockEnableEngine(new Boolean(enableEngineLock.isSelected()));
		hppEngineSettings.setOptLockUseSymantecDefaults(new Boolean(useSymantecDefaultsLock.isSelected()));
		hppEngineSettings.setOptUseSymantecDefaults(new Boolean(useDefaultSensitivityChk.isSelected()));
		if (isForKeyLogger) {
			hppEngineSettings.setOptCustomSensitivity(new Integer((lowSensitivity.isSelected() ? LOW_SENSITIVITY : HIGH_SENSITIVITY)));			
		} else {
			hppEngineSettings.setOptCustomSensitivity(new Integer(sensitivitySlider.getValue()));
		}
		hppEngineSettings.setOptLockCustomSensitivity(new Boolean(useCustomSensitivitysLock.isSelected()));
		Integer action = null;
		switch(actionList.getSelectedIndex())
		{
			case LOG_INDEX:
				action = HppEngineSettings.LOG;
				break;
			case TERMINATE_INDEX:
				action = HppEngineSettings.DELETE;
				break;
			case QUARANTINE_INDEX:
				action = HppEngineSettings.QUARANTINE;				
				break;			
		}
		hppEngineSettings.setDetectedThreatAction(action);
		hppEngineSettings.setOptLockDetectedThreatAction(new Boolean(actionLock.isSelected()));
	}
		
	/**
	 * The engine checkbox and its lock follow the HPP switch. The engine's own settings stay
	 * enabled only when both the switch and the engine checkbox are on.
	 */
	public void setEnableHpp(boolean enableHpp)
	{
		enableEngineChk.setEnabled(enableHpp);
		enableEngineLock.setEnabled(enableHpp);		
		setEnableEngine(enableHpp && enableEngineChk.isSelected());
	}
	
	/**
	 * The use-defaults checkbox and its lock follow enableEngine alone. The remaining controls
	 * also need use-defaults cleared; for example, an enabled engine with use-defaults ticked
	 * leaves the action and sensitivity controls disabled.
	 */
	private void setEnableEngine(boolean enableEngine)
	{
		useSymantecDefaultsLock.setEnabled(enableEngine);
		useDefaultSensitivityChk.setEnabled(enableEngine);
		boolean bEnabled = enableEngine && !useDefaultSensitivityChk.isSelected();
		if (isForKeyLogger) {
			lowSensitivity.setEnabled(bEnabled);
			highSensitivity.setEnabled(bEnabled);						
		} else {
			sensitivitySlider.setEnabled(bEnabled);
		}
		actionLock.setEnabled(bEnabled);  
		actionLabel.setEnabled(bEnabled);
		actionList.setEnabled(bEnabled);		
		sensitivityLabel.setEnabled(bEnabled);
		useCustomSensitivitysLock.setEnabled(bEnabled);
	}
	
	/**
	 * Handles clicks from the two checkboxes that registered this pane. The use-defaults branch
	 * does not check the engine flag; it relies on that checkbox being clickable only while
	 * setEnableEngine has enabled it.
	 */
	public void actionPerformed(ActionEvent e)
	{
		JComponent source = (JComponent)e.getSource();
		
		if(source == enableEngineChk)
		{
			setEnableEngine(enableEngineChk.isSelected());
		}
		else if(source == useDefaultSensitivityChk)
		{
			boolean bEnabled = !useDefaultSensitivityChk.isSelected();
			if (isForKeyLogger) {
				lowSensitivity.setEnabled(bEnabled);
				highSensitivity.setEnabled(bEnabled);
			} else {
				sensitivitySlider.setEnabled(bEnabled);
			}						
			actionLock.setEnabled(bEnabled);
			actionLabel.setEnabled(bEnabled);
			actionList.setEnabled(bEnabled);			
			sensitivityLabel.setEnabled(bEnabled);
			useCustomSensitivitysLock.setEnabled(bEnabled);
		}
	}
}
