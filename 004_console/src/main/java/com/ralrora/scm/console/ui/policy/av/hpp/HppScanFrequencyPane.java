/*
 * A Swing panel that edits one HppScanFrequency policy object. The object can use the default scan
 * frequency or a manual one, and the manual one has an incremental interval set as days, hours and
 * minutes, a scan-new-processes option, and a lock toggle for each setting. The constructor builds
 * and lays out every control, setObject binds a policy object and pushes its values into the
 * controls through updateControls, and saveObject writes the controls back as "Opt" values, with
 * the interval in seconds. Choosing a radio button enables or disables the manual settings through
 * actionPerformed. Until setObject is called, saveObject writes into the blank object the
 * constructor creates.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppScanFrequency;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HppScanFrequencyPane extends JPanel implements ActionListener, ContentSensitiveHelpPage
{	
	/**
	 * The policy object being edited; updateControls reads it and saveObject writes into it.
	 */
	private HppScanFrequency hppScanFrequency;
	 	
	// Controls that we read and update
	private JRadioButton defaultFreqRadio;
	private JRadioButton manualSetFreqRadio;

	/**
	 * Each "Lock" check box shows the unlock icon when clear and the lock icon when selected, so
	 * selected means locked.
	 */
	private JCheckBox scanNewProcessesChk;
	private JCheckBox scanSelectLock;
	private JCheckBox scanNewProcessLock;
	private JCheckBox incrementalScanFreqLock;

	private JSpinner incrementalScanMinutesSpin;
	private JSpinner incrementalScanHoursSpin;
	private JSpinner incrementalScanDaysSpin;
	
	JLabel scanSelectLabel;
	JLabel incrementalscanSelectLabel;
	JLabel daysLabel;
	JLabel hoursLabel;
	JLabel minutesLabel;
	
		
	// Template to place controls on UI
	AvTemplatePane scanFreqPanel;

	/**
	 * The field starts as a new, empty HppScanFrequency, so saveObject has a target even if
	 * setObject is never called.
	 */
	public HppScanFrequencyPane(String title, String description) 
	{
		scanFreqPanel = new AvTemplatePane(title, description);
		hppScanFrequency = new HppScanFrequency();		
		init();
	}

	
	/**
	 * A null argument leaves the field null, after which updateControls and saveObject return
	 * without reading or writing anything.
	 */
	public void setObject(HppScanFrequency hsf) throws ConsoleException	
	{
		hppScanFrequency = hsf;
		
		if(hsf==null)
			return;
			
		hppScanFrequency = hsf;
		
		// set values on controls.
		updateControls();
	}
	
	/**
	 * Must run after createControls, because the layout adds the component fields that
	 * createControls fills. Row 0 of the grid holds the lock and label for the scan selection. Row
	 * 1 holds the frequency settings panel, spanning both columns and indented 20 pixels.
	 */
	public void init()
	{
		createControls();
		
		// Radio buttons and frequency settings, laid out in 4 rows and 8 columns.
		JPanel hppScanFreqPaneOrganizer = createFrequencySettingsPanel();
		JPanel leftPane = new JPanel();
		
		// All left pane components lie inside this big panel
		JPanel bigPanel = new JPanel();
		bigPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc1 = new GridBagConstraints();

		gbc1.anchor = GridBagConstraints.LINE_START;
		
		// Add the lock icon
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		bigPanel.add(scanSelectLock, gbc1);

		// Add the actual components
		gbc1.gridx = 1;
		gbc1.gridy = 0;
		gbc1.insets = new Insets(5, 0, 0, 0);
		bigPanel.add(scanSelectLabel, gbc1);

		gbc1.gridx = 0;
		gbc1.gridy = 1;
		gbc1.gridwidth = 2;
		gbc1.insets = new Insets(0, 20, 0, 0);
	
		bigPanel.add(hppScanFreqPaneOrganizer, gbc1);		
		
		bigPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		
		// This leftPane will hold the big panel.
		leftPane.setLayout(new BorderLayout());
		// Placing the panel in WEST keeps it at its natural width and left-aligned instead of
		// stretching it across the template.
		leftPane.add(bigPanel, BorderLayout.WEST);
		
		// Finally add the left pane inside the template
		scanFreqPanel.add(leftPane);
		
		// Empty border around the template content.
		scanFreqPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 0));
		setLayout(new BorderLayout());		
		add(scanFreqPanel, BorderLayout.CENTER);
		
	}

	/**
	 * Each control takes the policy's "Opt" value when it is non-null and the matching "Def" value
	 * otherwise. In that case the Def getter must return a non-null value, or unboxing it throws a
	 * NullPointerException.
	 */
	public void updateControls()
	{
		HppScanFrequency hppScanFreq = hppScanFrequency;
		
		if(hppScanFreq==null)
			return;

		// Check Use default frequency if the policy has it
		Boolean optionalUseDefaultFreq = null;
		
		Boolean defUsedefaultScanFrequency;

		if(hppScanFreq.getOptUseDefaultScanFrequency() != null)
		{
			optionalUseDefaultFreq = hppScanFreq.getOptUseDefaultScanFrequency();
		}
		else
		{
			defUsedefaultScanFrequency = hppScanFreq.getDefUseDefaultScanFrequency();
			optionalUseDefaultFreq = defUsedefaultScanFrequency;
		}
		
		defaultFreqRadio.setSelected(optionalUseDefaultFreq.booleanValue());
		//Since there are only two option buttons, manual setting is the opposite of the default selection
		manualSetFreqRadio.setSelected(!optionalUseDefaultFreq.booleanValue());

		Boolean optionalLockDefFreq = null;
		if(hppScanFreq.getOptLockUseDefaultScanFrequency() != null)
		{
			optionalLockDefFreq = hppScanFreq.getOptLockUseDefaultScanFrequency();
		}
		else
		{
			optionalLockDefFreq = hppScanFreq.getDefLockUseDefaultScanFrequency();
		}
		scanSelectLock.setSelected(optionalLockDefFreq.booleanValue());
				
		Boolean optionalScanNewProcesses = null;
		if(hppScanFreq.getOptScanNewProcesses() != null)	
		{
			optionalScanNewProcesses = hppScanFreq.getOptScanNewProcesses();
		}
		else
		{
			optionalScanNewProcesses = hppScanFreq.getDefScanNewProcesses();
		}
		scanNewProcessesChk.setSelected(optionalScanNewProcesses.booleanValue());
		
		Boolean optionalLockScanNewProcesses = null;
		if(hppScanFreq.getOptLockScanNewProcesses() != null)
		{
			optionalLockScanNewProcesses = hppScanFreq.getOptLockScanNewProcesses();
		}
		else
		{
			optionalLockScanNewProcesses = hppScanFreq.getDefLockScanNewProcesses();
		}
		scanNewProcessLock.setSelected(optionalLockScanNewProcesses.booleanValue());
		
		int optionalIncrementalScanInterval;
		if(hppScanFreq.getOptIncrementalScanInterval() != null)
		{
			optionalIncrementalScanInterval = hppScanFreq.getOptIncrementalScanInterval().intValue();
		}
		else
		{
			optionalIncrementalScanInterval = hppScanFreq.getDefIncrementalScanInterval().intValue();
		}
		
		// The interval is stored in seconds and split into whole days, hours and minutes. For
		// example, 90061 gives 1 day, a remainder of 3661 gives 1 hour, and the remaining 61 gives
		// 1 minute; the leftover second is dropped.
		int timePeriodInDays = optionalIncrementalScanInterval/86400;
		int seconds = optionalIncrementalScanInterval%86400;
		int timePeriodInHours = seconds/3600;
		seconds = seconds%3600;
		int timePeriodInMinutes = seconds/60;
		
		// Days is set before hours and minutes. When days is 7, the hours and minutes change
		// listeners force those spinners back to 0.
		incrementalScanDaysSpin.setValue(new Integer(timePeriodInDays));
		incrementalScanHoursSpin.setValue(new Integer(timePeriodInHours));
		incrementalScanMinutesSpin.setValue(new Integer(timePeriodInMinutes));

		Boolean optionalLockIncrementalScanInterval = null;

		if(hppScanFreq.getOptLockIncrementalScanInterval() != null)
		{
			optionalLockIncrementalScanInterval = hppScanFreq.getOptLockIncrementalScanInterval();
		}
		else
		{
			optionalLockIncrementalScanInterval = hppScanFreq.getDefLockIncrementalScanInterval();
		}
		incrementalScanFreqLock.setSelected(optionalLockIncrementalScanInterval.booleanValue());
		// Calling setSelected in code fires no ActionEvent, so actionPerformed does not run here.
		// The enabled state of the manual settings has to be set directly to match the loaded
		// radio choice.
		enableFrequencySettings(!optionalUseDefaultFreq.booleanValue());		
	}
	
	/**
	 * Returns a fixed token that identifies this pane's page in the context-sensitive help.
	 */
	public String getContentSensitiveHelpToken() 
	{
		return "sesm_policies_dialog_av_hpp_scan_freq";
	}
	
	private void createControls()
	{
		createScanFrequencyPanelLabels();
		createScanFrequencyPanelLocks();
		createScanSelectionRadios();
		createScanNewProcessesCheck();
		
		createFrequencySpinners();
	}
	
	/**
	 * Builds a grid of 4 rows and 8 columns. The radio buttons span all 8 columns in rows 0 and 1.
	 * Row 2 holds the interval lock, its label, then a spinner and a unit label for each of days,
	 * hours and minutes. Row 3 holds the new-process lock and its check box, which spans 5
	 * columns. The same constraints object is changed between adds, so each gridwidth and insets
	 * value carries over to later components until it is reset.
	 */
	private JPanel createFrequencySettingsPanel()
	{
		JPanel settingsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc1 = new GridBagConstraints();

		gbc1.anchor = GridBagConstraints.LINE_START;

		gbc1.insets = new Insets(0, 20, 0, 0);

		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.gridwidth = 8;
		settingsPanel.add(defaultFreqRadio, gbc1);
		
		gbc1.gridx = 0;
		gbc1.gridy = 1;
		settingsPanel.add(manualSetFreqRadio, gbc1);
	
		// Add components for Incremental Scan Frequency
		gbc1.gridx = 0;
		gbc1.gridy = 2;
		gbc1.gridwidth = 1;		
		gbc1.insets = new Insets(0, 34, 0, 0);
		settingsPanel.add(incrementalScanFreqLock, gbc1);
		
		gbc1.gridx = 1;
		gbc1.gridy = 2;
		gbc1.insets = new Insets(5, 8, 0, 0);
		settingsPanel.add(incrementalscanSelectLabel, gbc1);
	
		gbc1.gridx = 2;
		gbc1.gridy = 2;
		gbc1.insets = new Insets(0, 0, 0, 0);
		settingsPanel.add(incrementalScanDaysSpin, gbc1);
		
		gbc1.gridx = 3;
		gbc1.gridy = 2;
		gbc1.insets = new Insets(5, 2, 0, 0);
		settingsPanel.add(daysLabel, gbc1);
		
		gbc1.gridx = 4;
		gbc1.gridy = 2;
		gbc1.insets = new Insets(0, 0, 0, 0);
		settingsPanel.add(incrementalScanHoursSpin, gbc1);
		
		gbc1.gridx = 5;
		gbc1.gridy = 2;
		gbc1.insets = new Insets(5, 2, 0, 0);
		settingsPanel.add(hoursLabel, gbc1);
		
		gbc1.gridx = 6;
		gbc1.gridy = 2;
		gbc1.insets = new Insets(0, 5, 0, 0);
		settingsPanel.add(incrementalScanMinutesSpin, gbc1);
		
		gbc1.gridx = 7;
		gbc1.gridy = 2;
		gbc1.insets = new Insets(5, 2, 0, 0);
		settingsPanel.add(minutesLabel, gbc1);
		
		//Add components for Scan New processes check box
		gbc1.gridx= 0;
		gbc1.gridy = 3;
		gbc1.gridwidth = 1;		
		gbc1.insets = new Insets(0, 34, 0, 0);
		settingsPanel.add(scanNewProcessLock, gbc1);

		gbc1.gridx = 1;
		gbc1.gridy = 3;
		gbc1.insets = new Insets(0, 5, 0, 0);
		gbc1.gridwidth = 5;
		settingsPanel.add(scanNewProcessesChk, gbc1);
		
		return settingsPanel;
	}

	private void createScanFrequencyPanelLabels()
	{
		scanSelectLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.label.scanSelectRadio"));
		incrementalscanSelectLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.label.incrementalScanFrequency"));
		daysLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.label.days"));
		hoursLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.label.hours"));
		minutesLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.label.minutes"));
		
	}

	/**
	 * Uses the lock icon as the selected icon, so the check-box state shows directly as locked or
	 * unlocked.
	 */
	private void createScanFrequencyPanelLocks()
	{
		scanSelectLock = new JCheckBox(AvConstants.unlockIcon);
		scanSelectLock.setSelectedIcon(AvConstants.lockIcon);

		scanNewProcessLock = new JCheckBox(AvConstants.unlockIcon);
		scanNewProcessLock.setSelectedIcon(AvConstants.lockIcon);

		incrementalScanFreqLock = new JCheckBox(AvConstants.unlockIcon);
		incrementalScanFreqLock.setSelectedIcon(AvConstants.lockIcon);
	}
	
	private void scanSelectionChanged()
	{
		
	}
	private void createScanSelectionRadios()
	{
		defaultFreqRadio = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.radio.symantiecDefinedFreq"));
		
		manualSetFreqRadio = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.radio.manualSetFreq"));
		
		manualSetFreqRadio.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent iv)
			{
				scanSelectionChanged();
			}
		});
		
		
		// The ButtonGroup makes the two radios mutually exclusive. It is the reason updateControls
		// can select one and clear the other.
		ButtonGroup sfGroup = new ButtonGroup();
		sfGroup.add(defaultFreqRadio);
		sfGroup.add(manualSetFreqRadio);
		
		defaultFreqRadio.addActionListener(this);
		manualSetFreqRadio.addActionListener(this);
	}
	
	private void createScanNewProcessesCheck()
	{
		
		scanNewProcessesChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.checkbox.scanNewProcesses"));		
		scanNewProcessesChk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
			}
		});
	}
	
	/**
	 * The spinner ranges are days 0 to 7, hours 0 to 23 and minutes 0 to 59. The listeners below
	 * also cap the total at exactly 7 days, or 604800 seconds.
	 */
	private void createFrequencySpinners()
	{
		incrementalScanMinutesSpin = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1)); 
		UIUtilities.enableOnlyValidEdits(incrementalScanMinutesSpin);
		
		incrementalScanHoursSpin = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
		UIUtilities.enableOnlyValidEdits(incrementalScanHoursSpin);

		incrementalScanDaysSpin = new JSpinner(new SpinnerNumberModel(0, 0, 7, 1));
		UIUtilities.enableOnlyValidEdits(incrementalScanDaysSpin);
		
		// If days reaches 7 while hours or minutes is non-zero, days is pulled back to 6. For
		// example, with 0 days 5 hours, stepping days up to 7 leaves it at 6.
		incrementalScanDaysSpin.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				int minutes = ((Integer)incrementalScanMinutesSpin.getValue()).intValue();
				int hours = ((Integer)incrementalScanHoursSpin.getValue()).intValue();
								
				if(((Integer)incrementalScanDaysSpin.getValue()).intValue() == 7)
				{
					if((hours>0)||(minutes>0))
						incrementalScanDaysSpin.setValue(new Integer(6));
				}
				
			}
			
		});
		
		// While days is 7, any change to minutes is undone by resetting it to 0. Setting the same
		// value again fires no further change event, so this does not loop.
		incrementalScanMinutesSpin.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				if(((Integer)incrementalScanDaysSpin.getValue()).intValue() == 7)
					incrementalScanMinutesSpin.setValue(new Integer(0));				
			}
		});
		
		
		// Same 7-day cap as for minutes: while days is 7, hours is forced back to 0.
		incrementalScanHoursSpin.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				if(((Integer)incrementalScanDaysSpin.getValue()).intValue() == 7)
					incrementalScanHoursSpin.setValue(new Integer(0));				
			}
		});		
	}
	
	/**
	 * Rejects an interval of zero. It shows an error dialog on the main console frame and bumps
	 * minutes to 1, so the smallest interval the spinners can then give is 60 seconds.
	 */
	public boolean valuesValid()
	{
		int minutes = ((Integer)incrementalScanMinutesSpin.getValue()).intValue();
		int hours = ((Integer)incrementalScanHoursSpin.getValue()).intValue();
		int days = ((Integer)incrementalScanDaysSpin.getValue()).intValue();
		
		if((days == 0)&&(hours == 0)&&(minutes == 0))
		{
			
			JOptionPane.showMessageDialog(Manager.frame,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.allZeroError"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppScanFrequencyPane.validationError"),
					JOptionPane.ERROR_MESSAGE);
			
			//Reset minutes to 1 minute because its valid time for scan to run
			incrementalScanMinutesSpin.setValue(new Integer(1));
					
			return false;
		}
		else
			return true;
	}
	
	public void saveObject()
	{
		// Runs first so that an all-zero interval has already been raised to 1 minute before the
		// spinners are read below.
		valuesValid();
		HppScanFrequency scanFrequency = hppScanFrequency;
		
		
		if(scanFrequency==null)
			return;
		
		scanFrequency.setOptUseDefaultScanFrequency(new Boolean(defaultFreqRadio.isSelected()));
		
		scanFrequency.setOptLockUseDefaultScanFrequency(new Boolean(scanSelectLock.isSelected()));
		
		scanFrequency.setOptScanNewProcesses(new Boolean(scanNewProcessesChk.isSelected()));
		
		scanFrequency.setOptLockUseDefaultScanFrequency(new Boolean(scanSelectLock.isSelected()));
		scanFrequency.setOptLockIncrementalScanInterval(new Boolean(incrementalScanFreqLock.isSelected()));
		
		scanFrequency.setOptLockScanNewProcesses(new Boolean(scanNewProcessLock.isSelected()));
		
		// Save Preset Incremental time in seconds
		int incrementalMinutes = ((Integer)incrementalScanMinutesSpin.getValue()).intValue();
		int incrementalHours = ((Integer)incrementalScanHoursSpin.getValue()).intValue();
		int incrementalDays = ((Integer)incrementalScanDaysSpin.getValue()).intValue();

		// For example, 1 day, 2 hours and 30 minutes give 86400 + 7200 + 1800 = 95400 seconds. The
		// 7-day cap keeps the result at most 604800, well within int range.
		int incrementalTimeInSeconds = (incrementalDays*86400)+(incrementalHours*3600)+(incrementalMinutes*60);				
		scanFrequency.setOptIncrementalScanInterval(new Integer(incrementalTimeInSeconds));		
	}

	/**
	 * Only the two radio buttons register this listener. Choosing the default frequency disables
	 * the manual settings, and choosing manual enables them.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		JComponent clickSrc = (JComponent)ae.getSource();
		if(clickSrc == defaultFreqRadio)
		{
			enableFrequencySettings(false);
		}
		else if(clickSrc == manualSetFreqRadio)
		{
			enableFrequencySettings(true);
		}

	}

	/**
	 * The scan-selection lock and its label are left out, so they stay usable whichever radio is
	 * chosen.
	 */
	private void enableFrequencySettings(boolean toggleState)
	{
		scanNewProcessesChk.setEnabled(toggleState);
		scanNewProcessLock.setEnabled(toggleState);
		incrementalScanFreqLock.setEnabled(toggleState);
		incrementalScanMinutesSpin.setEnabled(toggleState);
		incrementalScanHoursSpin.setEnabled(toggleState);
		incrementalScanDaysSpin.setEnabled(toggleState);
		incrementalscanSelectLabel.setEnabled(toggleState);
		daysLabel.setEnabled(toggleState);
		hoursLabel.setEnabled(toggleState);
		minutesLabel.setEnabled(toggleState);
	}
}
