/*
 * Builds a Swing panel that edits one HppEngineSettings object: an engine enable checkbox, a
 * use-defaults checkbox, a sensitivity control (low/high radio buttons when the keylogger flag is
 * set, otherwise a 1–100 slider) and a detected-threat action list, each paired with a lock
 * checkbox. The constructor builds and lays out the controls; setObject stores the model and calls
 * updateControls to copy it into them, and saveObject copies control state back. The enable
 * checkbox and its lock write to the model from their own listeners, so setObject must have
 * supplied a non-null object before the user clicks them. setEnableHpp and handleBASHStateChanged
 * pass an outer BASH state down through setEnableEngine, which greys out the dependent controls.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.LockCheckBox;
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

/**
 * HPP Engine Settings Panel.
 * This panel is used for Key logger engine and Trojan Engine
 */
public class HppEngineSettingsPane extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Combo box positions; they must match the order of the array built at the end of
	 * createControls (log, terminate, quarantine).
	 */
	public static final int LOG_INDEX = 0;
	public static final int TERMINATE_INDEX = 1;
	public static final int QUARANTINE_INDEX = 2;
	/**
	 * Keylogger radio mapping: a stored value of 30 or less shows Low, anything above shows High,
	 * and saving writes exactly 30 or 100.
	 */
	private static final int LOW_SENSITIVITY = 30;
	private static final int HIGH_SENSITIVITY = 100;
	
	private String engineName;
	private HppEngineSettings hppEngineSettings;
	private JCheckBox enableEngineChk;
	private JCheckBox useDefaultSensitivityChk;
	private JSlider sensitivitySlider;
	private JRadioButton lowSensitivity;
	private JRadioButton highSensitivity;
	private LockCheckBox enableEngineLock;
	private LockCheckBox useSymantecDefaultsLock;
	private LockCheckBox useCustomSensitivitysLock;
	private LockCheckBox actionLock;
	private JLabel actionLabel;
	private JLabel sensitivityLabel;
	private JComboBox<String> actionList; 
	/**
	 * Picks radio buttons or slider for sensitivity, independently of engineName, which only picks
	 * the labels and action-list indent.
	 */
	private boolean isForKeyLogger;
	
	/**
	 * Constructor
	 * @param engineName
	 */
	public HppEngineSettingsPane(String engineName, boolean isForKeyLogger) {
		// Both fields must be set before init, because createControls reads them to choose labels
		// and which sensitivity controls to create.
		this.engineName = engineName;
		this.isForKeyLogger = isForKeyLogger;
		init();
	}

	/**
	 * Initialize the content pane
	 */
	public void init() {
		// Create the controls
		createControls();		

		JPanel panel = new JPanel();
		GridBagLayout gbLayout = new GridBagLayout();
		panel.setLayout(gbLayout);
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		JPanel enablePanel = new JPanel(new FlowLayout());
		enablePanel.add(enableEngineLock);
		enablePanel.add(enableEngineChk);

		JPanel useDefaultPanel = new JPanel(new FlowLayout());
		useDefaultPanel.add(useSymantecDefaultsLock);
		useDefaultPanel.add(useDefaultSensitivityChk);

		// Only one of the two branches below has its components created by createControls, so each
		// branch uses only the components that exist for its flag.
		JPanel sensitivityPanel = new JPanel(gbLayout);
		if(isForKeyLogger) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.WEST;
			sensitivityPanel.add(useCustomSensitivitysLock, constraints);
			constraints.gridx = 1;
			sensitivityPanel.add(sensitivityLabel,constraints);
			constraints.gridx = 2;
			sensitivityPanel.add(Box.createHorizontalStrut(5), constraints);
			constraints.gridx = 3;
			sensitivityPanel.add(lowSensitivity, constraints);			
			constraints.gridx = 4;
			sensitivityPanel.add(highSensitivity, constraints);
		} else {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.WEST;
			sensitivityPanel.add(useCustomSensitivitysLock, constraints);
			constraints.gridx = 1;
			sensitivityPanel.add(sensitivityLabel,constraints);
			constraints.gridx = 2;
			sensitivityPanel.add(sensitivitySlider,constraints);
		}
		
	    JPanel actionPanel = new JPanel(new GridBagLayout());
	    GridBagConstraints c1 = new GridBagConstraints();
	    c1.anchor = GridBagConstraints.WEST;
	
	    c1.gridx = 0;
	    c1.gridy = 0;
	    c1.insets = new Insets(0,0,0,0);
	    actionPanel.add(actionLock, c1);
	    
	    c1.gridx = 1;
	    c1.gridy = 0;
	    c1.insets = new Insets(0,0,0,0);
	    actionPanel.add(actionLabel, c1);
	
	
	    c1.gridx = 2;
	    c1.gridy = 0;
	    // Any engine name other than this one gets a 24-pixel left indent before the action list.
	    if(engineName.equals("TrojanAndWormsEngine"))
	    	c1.insets = new Insets(0,0,0,0);
	    else
	    	c1.insets = new Insets(0,24,0,0);
	    actionPanel.add(actionList, c1);

		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0,0,0,0);
		panel.add(enablePanel, c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(0,30,0,0);
		panel.add(useDefaultPanel, c);
		
		c.gridx = 0;
		// Rows are placed by gridy, not add order: actions go in row 2 and sensitivity in row 3,
		// so actions show above sensitivity.
		c.gridy = 3;
		c.insets = new Insets(0,60,0,0);
		panel.add(sensitivityPanel, c);
		
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(0,60,0,0);
		panel.add(actionPanel, c); 
		
		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.WEST);		

	}
	
	/**
	 * make sure that 0 is not a valid value for this component
	 */
	public void validateValue() {
		// Called by the slider's change listener on every change; a value of 0 is pushed up to 1,
		// the slider's minimum.
		int val = sensitivitySlider.getValue();
		if (val == 0) {
			sensitivitySlider.setValue(1);
		}
	}
	
	/**
	 * Update the value on the UI component with the new settings modified later on
	 * 
	 */
	public void updateControls(){

		// Each setting uses the Opt value when it is non-null and falls back to the Def value; the
		// chosen value is unboxed, so at least one of the pair must be non-null.
		Boolean enableEngine = hppEngineSettings.getOptEnableEngine() != null ? 
				hppEngineSettings.getOptEnableEngine() : 
				hppEngineSettings.getDefEnableEngine();
		enableEngineChk.setSelected(enableEngine);

		Boolean lockEnableEngine = hppEngineSettings.getOptLockEnableEngine() != null ? 
				hppEngineSettings.getOptLockEnableEngine() : 
				hppEngineSettings.getDefLockEnableEngine(); 
		enableEngineLock.setSelected(lockEnableEngine);			

		Boolean useSymantecDefaults = hppEngineSettings.getOptUseSymantecDefaults() != null ? 
				hppEngineSettings.getOptUseSymantecDefaults() : 
				hppEngineSettings.getDefUseSymantecDefaults();
		useDefaultSensitivityChk.setSelected(useSymantecDefaults);
		
		Boolean lockUseSymantecDefaults = hppEngineSettings.getOptLockUseSymantecDefaults() != null ? 
				hppEngineSettings.getOptLockUseSymantecDefaults() : 
				hppEngineSettings.getDefLockUseSymantecDefaults();
		useSymantecDefaultsLock.setSelected(lockUseSymantecDefaults);			

		Integer customSensitivity = hppEngineSettings.getOptCustomSensitivity() != null ? 
				hppEngineSettings.getOptCustomSensitivity() :
				hppEngineSettings.getDefCustomSensitivity();
		// Example: a custom sensitivity of 50 selects High, and a later saveObject stores 100
		// instead of 50.
		if (isForKeyLogger) {
			if ( customSensitivity.intValue() <= LOW_SENSITIVITY ) lowSensitivity.setSelected(true);
			else highSensitivity.setSelected(true);
		}else sensitivitySlider.setValue(customSensitivity);

		// Action options; no action means log.
		Integer action = hppEngineSettings.getDetectedThreatAction();
		// A value matching none of the three constants leaves the combo's current selection as it
		// was.
		if (action == null || action.equals(HppEngineSettings.LOG))
			actionList.setSelectedIndex(LOG_INDEX);
		else if (action.equals(HppEngineSettings.DELETE))
			actionList.setSelectedIndex(TERMINATE_INDEX);
		else if (action.equals(HppEngineSettings.QUARANTINE))
			actionList.setSelectedIndex(QUARANTINE_INDEX);

		Boolean lockDetectedThreatAction = hppEngineSettings.getOptLockDetectedThreatAction() != null ? 
				hppEngineSettings.getOptLockDetectedThreatAction() :
				hppEngineSettings.getDefLockDetectedThreatAction();
		actionLock.setSelected(lockDetectedThreatAction);
		
		// Runs after the checkboxes are loaded so the enable states follow the loaded engine and
		// use-defaults values.
		setEnableEngine(enableEngineChk.isSelected());
		
		// Sets the sensitivity controls from the use-defaults checkbox alone, after
		// setEnableEngine, so this later call decides their enabled state.
		boolean enableSensitivity = ! useDefaultSensitivityChk.isSelected();
		if (isForKeyLogger) {
			lowSensitivity.setEnabled(enableSensitivity);
			highSensitivity.setEnabled(enableSensitivity);
		}else sensitivitySlider.setEnabled(enableSensitivity);

		Boolean lockUseCustomSensitivity = hppEngineSettings.getOptLockCustomSensitivity() != null ? 
				hppEngineSettings.getOptLockCustomSensitivity() :
				hppEngineSettings.getDefLockCustomSensitivity();
		useCustomSensitivitysLock.setSelected(lockUseCustomSensitivity);
	}
	
	/**
	 * Save the settings
	 */
	public void saveObject() { 
		
		// The enable checkbox and its lock are not written here; their listeners in createControls
		// store them as soon as they are clicked.
		hppEngineSettings.setOptLockUseSymantecDefaults(useSymantecDefaultsLock.isSelected());
		hppEngineSettings.setOptUseSymantecDefaults(useDefaultSensitivityChk.isSelected());
		
		if(isForKeyLogger)
			hppEngineSettings.setOptCustomSensitivity(lowSensitivity.isSelected() ? LOW_SENSITIVITY : HIGH_SENSITIVITY);
		else
			hppEngineSettings.setOptCustomSensitivity(sensitivitySlider.getValue());
		
		hppEngineSettings.setOptLockCustomSensitivity(useCustomSensitivitysLock.isSelected());
		
		// Maps the combo index back to a model constant; an index outside 0–2, such as -1 with no
		// selection, leaves actionInt null and stores null.
		int action = actionList.getSelectedIndex();
		Integer actionInt = null;
		switch (action){
			case LOG_INDEX: actionInt = HppEngineSettings.LOG;
				break;
			case TERMINATE_INDEX: actionInt = HppEngineSettings.DELETE;
				break;
			case QUARANTINE_INDEX: actionInt = HppEngineSettings.QUARANTINE;
				break;
		}
		
		hppEngineSettings.setDetectedThreatAction(actionInt);
		hppEngineSettings.setOptLockDetectedThreatAction(actionLock.isSelected());
	}

	/**
	 * Handle the action events of the enable engine and default sensitivity check-boxes.
	 * @param ev the action event.
	 */
	public void actionPerformed(ActionEvent ev) {
		boolean isEnable = false;
		// Compares the source by reference to the two checkboxes; any other source leaves
		// everything unchanged.
		JComponent control = (JComponent)ev.getSource();
		
		if (control == enableEngineChk){
			setEnableEngine(enableEngineChk.isSelected());
		} else if (control == useDefaultSensitivityChk) {
			// Checking use-defaults disables the sensitivity, action and custom-sensitivity lock
			// controls; unchecking re-enables them, without looking at whether the engine is
			// enabled.
			isEnable = ! useDefaultSensitivityChk.isSelected();
			if (isForKeyLogger) {
				lowSensitivity.setEnabled(isEnable);
				highSensitivity.setEnabled(isEnable);
			}else sensitivitySlider.setEnabled(isEnable);
			actionLock.setEnabled(isEnable);
			actionLabel.setEnabled(isEnable);
			actionList.setEnabled(isEnable);
			sensitivityLabel.setEnabled(isEnable);
			useCustomSensitivitysLock.setEnabled(isEnable);
		}
	}
	
	/**
	 * Updates the engine controls when the BASH state changes.
	 * @param bashEnabled
	 */
	public void handleBASHStateChanged(boolean bashEnabled, boolean bashLocked) {
		
		// With BASH on, the stored Opt values are restored where present; the null checks allow
		// this before setObject has supplied a model.
		if (bashEnabled) {
			if (hppEngineSettings != null) {
				if( hppEngineSettings.getOptEnableEngine() != null) 
					enableEngineChk.setSelected(hppEngineSettings.getOptEnableEngine());
				
				if (hppEngineSettings.getOptLockEnableEngine() != null ) 
					enableEngineLock.setSelected(hppEngineSettings.getOptLockEnableEngine());
			}
		}else {
			// With BASH off the engine is forced unchecked; a locked BASH also forces the engine
			// lock on, otherwise the stored Opt lock is restored if present.
			enableEngineChk.setSelected(bashEnabled);
			if (bashLocked) {
				enableEngineLock.setSelected(bashLocked);
			} else if (hppEngineSettings != null && hppEngineSettings.getOptLockEnableEngine() != null){
				enableEngineLock.setSelected(hppEngineSettings.getOptLockEnableEngine());
			}
		}
		// Cascades: enables or disables the engine checkbox and lock, then setEnableEngine for
		// everything below them.
		setEnableHpp(bashEnabled);
	}
	
	/**
	 * Creates the controls for this panel.
	 */
	 private void createControls(){
		MessageResources mr = MessageResources.getInstance();

		// Only this exact name gets the Trojan-and-worms labels; every other name gets the
		// keylogger labels.
		if(engineName.equals("TrojanAndWormsEngine")) {
			enableEngineChk = new JCheckBox(mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
					"HppScanningPane.label.scanForTrojanAndWorms"));

			actionLabel = new JLabel(mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
					"HppScanningPane.label.trojanWorm.actions"));
		}else {
			enableEngineChk = new JCheckBox(mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
					"HppScanningPane.label.scanForKeyloggers"));
			actionLabel = new JLabel(mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
						"HppScanningPane.label.keylogger.actions"));
		}

		// Updates the dependent controls and writes the new value straight into the model;
		// hppEngineSettings must already be set when the user clicks.
		enableEngineChk.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				HppEngineSettingsPane.this.setEnableEngine(HppEngineSettingsPane.this.enableEngineChk.isSelected());
				HppEngineSettingsPane.this.hppEngineSettings.setOptEnableEngine(HppEngineSettingsPane.this.enableEngineChk.isSelected());
			} 
		});

		//Enable CheckBox
		enableEngineLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		enableEngineLock.setSelectedIcon(AvConstants.lockIcon);
		// Like the enable checkbox, this lock writes its state into the model immediately rather
		// than in saveObject.
		enableEngineLock.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				HppEngineSettingsPane.this.hppEngineSettings.setOptLockEnableEngine(HppEngineSettingsPane.this.enableEngineLock.isSelected());
			} 
		});

		// These two locks have no listeners; their state reaches the model only through
		// saveObject.
		useSymantecDefaultsLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		useSymantecDefaultsLock.setSelectedIcon(AvConstants.lockIcon);
		
		useCustomSensitivitysLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		useCustomSensitivitysLock.setSelectedIcon(AvConstants.lockIcon);
		
		useDefaultSensitivityChk = new JCheckBox(mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
				"HppScanningPane.label.overrideDefaultSensitivity"));
		useDefaultSensitivityChk.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				boolean isEnable = ! HppEngineSettingsPane.this.useDefaultSensitivityChk.isSelected();
				if (HppEngineSettingsPane.this.isForKeyLogger) {
					lowSensitivity.setEnabled(isEnable);
					highSensitivity.setEnabled(isEnable);
				} else HppEngineSettingsPane.this.sensitivitySlider.setEnabled(isEnable);
				HppEngineSettingsPane.this.actionLock.setEnabled(isEnable);
				HppEngineSettingsPane.this.actionLabel.setEnabled(isEnable);
				HppEngineSettingsPane.this.actionList.setEnabled(isEnable);
				HppEngineSettingsPane.this.sensitivityLabel.setEnabled(isEnable);
				HppEngineSettingsPane.this.useCustomSensitivitysLock.setEnabled(isEnable);
			} 
		});	

		sensitivityLabel = new JLabel(mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
				"HppScanningPane.sensitivity")); 
		// High starts selected, and the ButtonGroup keeps exactly one of the two radio buttons
		// selected at a time.
		if(isForKeyLogger) {		
			lowSensitivity = new JRadioButton(mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp",
					"HppScanningPane.sensitivity.low"));
			highSensitivity = new JRadioButton(mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppScanningPane.sensitivity.high"), true);
			ButtonGroup group = new ButtonGroup();
			group.add(lowSensitivity);
			group.add(highSensitivity);
		}else {
			// Range 1–100 starting at 75; major spacing 99 places major ticks and labels only at 1
			// and 100, while minor ticks fall at 1, 11, 21 through 91.
			sensitivitySlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 75);
			sensitivitySlider.setMajorTickSpacing(99);
			sensitivitySlider.setMinorTickSpacing(10);
			sensitivitySlider.setPaintTicks(true);
			sensitivitySlider.setPaintLabels(true);
			sensitivitySlider.setOpaque(false);
			sensitivitySlider.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					HppEngineSettingsPane.this.validateValue();
				}
			});
		}

		actionLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		actionLock.setSelectedIcon(AvConstants.lockIcon);
		
		String logStr = mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
				"HppScanningPane.list.action.log");
		String quarantineStr = mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
				"HppScanningPane.list.action.quarantine");
		String terminateStr = mr.getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
				"HppScanningPane.list.action.terminate");
		
		// Array order fixes the indices used by LOG_INDEX, TERMINATE_INDEX and QUARANTINE_INDEX in
		// updateControls and saveObject.
		actionList = new JComboBox<String>(new String[]{logStr, terminateStr, quarantineStr});
	}
	 
	 /**
	  * Enable/Disable controls within this panel.
	  * @param enable
	  */
	private void setEnableEngine( boolean enable) {
		// Leaves enableEngineChk itself untouched; only the controls beneath it follow the flag.
		useSymantecDefaultsLock.setEnabled(enable);
		useDefaultSensitivityChk.setEnabled(enable);
		// Dependent controls need both the engine enabled and use-defaults unchecked; for example
		// enable true with use-defaults checked still disables them.
		boolean isEnable = enable && ! useDefaultSensitivityChk.isSelected();
		if (isForKeyLogger) {
			lowSensitivity.setEnabled(isEnable);
			highSensitivity.setEnabled(isEnable);
		}else sensitivitySlider.setEnabled(isEnable);
		actionLock.setEnabled(isEnable);
		actionLabel.setEnabled(isEnable);
		actionList.setEnabled(isEnable);
		sensitivityLabel.setEnabled(isEnable);
		useCustomSensitivitysLock.setEnabled(isEnable);
	}
	
	/**
	 * Enables/Disables Hpp
	 */
	public void setEnableHpp(boolean enable){
		enableEngineChk.setEnabled(enable);
		enableEngineLock.setEnabled(enable);
		
		// Example: with enable true but the engine checkbox unchecked, setEnableEngine(false)
		// disables every control below the engine checkbox.
		setEnableEngine(enable && enableEngineChk.isSelected());			
	}
	
	/**
	 * Sets the model object.  
	 * 
	 * @param hppEngineSettings the model object.
	 * @throws ConsoleException
	 */
	public void setObject(HppEngineSettings hppEngineSettings) throws ConsoleException {	
		// The reference is stored even when null; in that case updateControls is skipped and the
		// controls keep their previous values.
		this.hppEngineSettings = hppEngineSettings;
		if (hppEngineSettings == null) return;
		
		this.hppEngineSettings = hppEngineSettings;
		updateControls();
	}	
}
