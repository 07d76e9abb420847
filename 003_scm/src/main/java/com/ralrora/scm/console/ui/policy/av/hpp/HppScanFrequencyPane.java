/*
 * Edits the scan-frequency part of an HPP policy: whether the preset frequency or a manual
 * interval is used, the interval as days, hours and minutes, whether new processes are scanned,
 * and a lock flag for each choice. setObject stores the HppScanFrequency and calls updateControls,
 * which copies each setting into the widgets. Each setting uses the opt value when present and
 * otherwise the def value. saveObject writes every widget back as an opt value, with the interval
 * in seconds. Picking a radio enables or disables the manual controls, and change listeners on the
 * three spinners keep the interval at most seven days.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppScanFrequency;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.LockCheckBox;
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

/**
 *
 * Manages the Scanning frequency for HPP policy.
 */
public class HppScanFrequencyPane extends JPanel
                        implements ActionListener, ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;
    /**
     * Starts as a fresh instance so the pane has an object before setObject is called; setObject
     * replaces it, and passing null there makes updateControls and saveObject return without
     * reading or writing anything.
     */
    private HppScanFrequency hppScanFrequency = new HppScanFrequency();
    private JRadioButton defaultFreqRadio;
    private JRadioButton manualSetFreqRadio;
    private JCheckBox scanNewProcessesChk;
    private LockCheckBox scanSelectLock;
    private LockCheckBox scanNewProcessLock;
    private LockCheckBox incrementalScanFreqLock;
    private JSpinner incrementalScanMinutesSpin;
    private JSpinner incrementalScanHoursSpin;
    private JSpinner incrementalScanDaysSpin;
    /**
     * Built in createScanFrequencyPanelLabels; enableFrequencySettings greys out all of these
     * except scanSelectLabel together with the manual controls.
     */
    JLabel scanSelectLabel;
    JLabel incrementalscanSelectLabel;
    JLabel daysLabel;
    JLabel hoursLabel;
    JLabel minutesLabel;

    public HppScanFrequencyPane()
    {
	super();
	init();
    }

    /**
     * Runs from the constructor; createControls must come before createFrequencySettingsPanel
     * because that panel places the components createControls creates.
     */
    public void init()
   {
        this.setLayout(new BorderLayout());
        createControls();
        JPanel freqPanel = createFrequencySettingsPanel();

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Row 0 holds the top lock and the heading label; row 1 holds the frequency sub-panel,
        // spanning both columns and indented 30 pixels under them.
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5,10,0,0); // top, left ,bottom, right
        panel.add(scanSelectLock, c);
        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets(5,0,0,0);
        panel.add(scanSelectLabel, c);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        c.insets = new Insets(0,30,0,0);
        panel.add(freqPanel,c);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 0));
        // WEST keeps the content at its preferred width on the left instead of stretching it
        // across the pane.
        this.add(panel,BorderLayout.WEST);
    }


    public void updateControls()
    {
        HppScanFrequency scanFreq = this.hppScanFrequency;
        if(this.hppScanFrequency == null)
            return;
        // Each value is taken from the opt getter when it is non-null, else from the def getter;
        // the Boolean is unboxed for setSelected, so the def getter must not return null when the
        // opt one does, or a NullPointerException follows.
        Boolean useDefaultFreq = (scanFreq.getOptUseDefaultScanFrequency() != null ?
                        scanFreq.getOptUseDefaultScanFrequency() :scanFreq.getDefUseDefaultScanFrequency());
        this.defaultFreqRadio.setSelected(useDefaultFreq);
        this.manualSetFreqRadio.setSelected(!useDefaultFreq);
        Boolean lockUseDefaultScanFrequency = (scanFreq.getOptLockUseDefaultScanFrequency() != null ?
                        scanFreq.getOptLockUseDefaultScanFrequency() :scanFreq.getDefLockUseDefaultScanFrequency());
        scanSelectLock.setSelected(lockUseDefaultScanFrequency);
        Boolean scanNewProcesses = (scanFreq.getOptScanNewProcesses() != null ?
                        scanFreq.getOptScanNewProcesses() :scanFreq.getDefScanNewProcesses());
        scanNewProcessesChk.setSelected(scanNewProcesses);
        Boolean lockScanNewProcesses = (scanFreq.getOptLockScanNewProcesses() != null ?
                        scanFreq.getOptLockScanNewProcesses() :scanFreq.getDefLockScanNewProcesses());
        scanNewProcessLock.setSelected(lockScanNewProcesses);
        Integer incrementalScanInterval = (scanFreq.getOptIncrementalScanInterval() != null ?
                        scanFreq.getOptIncrementalScanInterval() :scanFreq.getDefIncrementalScanInterval());
        int incrementScanSec = incrementalScanInterval.intValue();
        // The interval in seconds is split into whole units and any seconds under a minute are
        // dropped; e.g. 93780 gives 93780/86400 = 1 day, 7380/3600 = 2 hours and 180/60 = 3
        // minutes.
        int days = incrementScanSec / (24*60*60);
        int hours = (incrementScanSec%(24*60*60))/(60*60);
        int minutes = (incrementScanSec%(60*60))/(60);
        // Days are cleared first so the hours and minutes listeners do not see an old 7-day value,
        // and set last so the days listener sees the new hours and minutes.
        incrementalScanDaysSpin.setValue(Integer.valueOf(0));
        incrementalScanHoursSpin.setValue(Integer.valueOf(hours));
        incrementalScanMinutesSpin.setValue(Integer.valueOf(minutes));
        incrementalScanDaysSpin.setValue(Integer.valueOf(days));
        Boolean lockIncrementalScanInterval = (scanFreq.getOptLockIncrementalScanInterval() != null ?
                        scanFreq.getOptLockIncrementalScanInterval() :scanFreq.getDefLockIncrementalScanInterval());
        incrementalScanFreqLock.setSelected(lockIncrementalScanInterval);
        // setSelected on the radios fires no ActionEvent, so actionPerformed does not run during
        // loading and the manual controls must be enabled or disabled here to match the loaded
        // choice.
        enableFrequencySettings(!useDefaultFreq);

    }

    public void saveObject()
    {
        // Runs first so that an all-zero interval has already been raised to one minute in the
        // spinner before the values are read below; e.g. 0 days, 0 hours and 0 minutes ends up
        // saved as 60 seconds.
        this.valuesValid();
        HppScanFrequency scanFreq = this.hppScanFrequency;
        if(this.hppScanFrequency == null)
            return;
        int minutes  = ((Integer)incrementalScanMinutesSpin.getValue()).intValue();
        int hours = ((Integer)incrementalScanHoursSpin.getValue()).intValue();
        int days = ((Integer)incrementalScanDaysSpin.getValue()).intValue();
        // Only the default radio is stored; because both radios share one ButtonGroup, manual is
        // its complement once either has been selected.
        scanFreq.setOptUseDefaultScanFrequency(this.defaultFreqRadio.isSelected());
        scanFreq.setOptLockUseDefaultScanFrequency(scanSelectLock.isSelected());
        scanFreq.setOptScanNewProcesses(scanNewProcessesChk.isSelected());
        scanFreq.setOptLockUseDefaultScanFrequency(scanSelectLock.isSelected());
        scanFreq.setOptLockIncrementalScanInterval(incrementalScanFreqLock.isSelected());
        scanFreq.setOptLockScanNewProcesses(scanNewProcessLock.isSelected());
        // Stored in seconds, e.g. 1 day, 2 hours and 3 minutes gives 86400 + 7200 + 180 = 93780.
        // The spinner listeners cap the total at 7 days (604800), which is far inside int range.
        scanFreq.setOptIncrementalScanInterval(days*24*60*60 +(hours*60*60) + (minutes*60));

    }

    /**
     * Registered on both radios only, so any other source has no effect; user clicks on the radios
     * are what switch the manual interval and new-process controls on and off.
     */
    public void actionPerformed(ActionEvent ev)
    {
        JComponent control = (JComponent) ev.getSource();

        if (control == defaultFreqRadio) {
            enableFrequencySettings(false);
        } else if (control == manualSetFreqRadio) {
            enableFrequencySettings(true);
        }

    }

    /**
     * Fills every control field; createFrequencySettingsPanel, enableFrequencySettings and
     * updateControls all use these fields without null checks.
     */
    private void createControls()
   {
        createScanFrequencyPanelLabels();
        createScanFrequencyPanelLocks();
        createScanSelectionRadios();
        createScanNewProcessesCheck();
        createFrequencySpinners();
   }

    private JPanel createFrequencySettingsPanel()
    {
        // Eight-column grid: rows 0 and 1 hold the two radios across all columns, row 2 holds the
        // interval lock, its label and three spinner/unit pairs in columns 0 to 7, and row 3 holds
        // the new-process lock and checkbox.
        JPanel freqPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.insets = new Insets(0,20,0,0);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 8;
        freqPanel.add(defaultFreqRadio, c);

        c.gridx = 0;
        c.gridy = 1;
        freqPanel.add(manualSetFreqRadio, c);

        c.gridx = 0;
        c.gridy = 2;
        // The constraints object is reused between add calls, so gridwidth must drop back from the
        // radios' span of 8 or every later cell would keep it.
        c.gridwidth = 1;
        c.insets = new Insets(0,34,0,0);
        freqPanel.add(incrementalScanFreqLock, c);

        c.gridx = 1;
        c.gridy = 2;
        c.insets = new Insets(5,8,0,0);
        freqPanel.add(incrementalscanSelectLabel, c);

        c.gridx = 2;
        c.gridy = 2;
        c.insets = new Insets(0,0,0,0);
        freqPanel.add(incrementalScanDaysSpin, c);

        c.gridx = 3;
        c.gridy = 2;
        c.insets = new Insets(5,2,0,0);
        freqPanel.add(daysLabel, c);

        c.gridx = 4;
        c.gridy = 2;
        c.insets = new Insets(0,0,0,0);
        freqPanel.add(incrementalScanHoursSpin, c);

        c.gridx = 5;
        c.gridy = 2;
        c.insets = new Insets(5,2,0,0);
        freqPanel.add(hoursLabel, c);

        c.gridx = 6;
        c.gridy = 2;
        c.insets = new Insets(0,5,0,0);
        freqPanel.add(incrementalScanMinutesSpin, c);

        c.gridx = 7;
        c.gridy = 2;
        c.insets = new Insets(5,2,0,0);
        freqPanel.add(minutesLabel, c);

        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.insets = new Insets(0,34,0,0);
        freqPanel.add(scanNewProcessLock, c);

        c.gridx = 1;
        c.gridy = 3;
        c.insets = new Insets(0,5,0,0);
        // Spans columns 1 to 5 so the checkbox text is not confined to the width of the label
        // column.
        c.gridwidth = 5;
        freqPanel.add(scanNewProcessesChk, c);

        return freqPanel;

    }

    private void createScanFrequencyPanelLabels()
   {
        // Every label text comes from this package's message bundle, each picked by its own key.
        this.scanSelectLabel = new JLabel (
           MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
              "HppScanFrequencyPane.label.scanSelectRadio"));

       this.incrementalscanSelectLabel = new JLabel (
           MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
                 "HppScanFrequencyPane.label.incrementalScanFrequency"));

       this.daysLabel = new JLabel (
          MessageResources.getInstance().getString(
             "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
              "HppScanFrequencyPane.label.days"));

       this.hoursLabel = new JLabel (
            MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
                  "HppScanFrequencyPane.label.hours"));
       this.minutesLabel = new JLabel (
            MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
            "HppScanFrequencyPane.label.minutes"));
    }

    private void createScanFrequencyPanelLocks()
    {
        // All three locks start unchecked and show the lock icon only while checked;
        // updateControls then sets each one from the policy.
        this.scanSelectLock = new LockCheckBox(Boolean.FALSE.booleanValue());
        this.scanSelectLock.setSelectedIcon(AvConstants.lockIcon);
        this.scanNewProcessLock = new LockCheckBox(Boolean.FALSE.booleanValue());
        this.scanNewProcessLock.setSelectedIcon(AvConstants.lockIcon);
        this.incrementalScanFreqLock  = new LockCheckBox(Boolean.FALSE.booleanValue());
        this.incrementalScanFreqLock.setSelectedIcon(AvConstants.lockIcon);
    }

    private void scanSelectionChanged()
    {

    }

    private void createScanSelectionRadios()
    {
        defaultFreqRadio = new JRadioButton(
                        MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
                                        "HppScanFrequencyPane.radio.symantiecDefinedFreq"));
        manualSetFreqRadio = new JRadioButton(
                        MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
                                        "HppScanFrequencyPane.radio.manualSetFreq"));
        // Fires on both selection and deselection of the manual radio.
        manualSetFreqRadio.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
               scanSelectionChanged();
            }
        });
        // The group makes the two radios mutually exclusive; both also send clicks to
        // actionPerformed.
        ButtonGroup group = new ButtonGroup();
        group.add(defaultFreqRadio);
        group.add(manualSetFreqRadio);
        defaultFreqRadio.addActionListener(this);
        manualSetFreqRadio.addActionListener(this);
    }

    private void createScanNewProcessesCheck()
    {
        scanNewProcessesChk = new JCheckBox(
           MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
              "HppScanFrequencyPane.checkbox.scanNewProcesses"));

        scanNewProcessesChk.addActionListener(
         new ActionListener(){
         public void actionPerformed(ActionEvent e)
                {

                }
         });
    }

    private void createFrequencySpinners()
    {
        // The model ranges cap minutes at 59, hours at 23 and days at 7, so each unit stays below
        // the next larger one; the listeners below add the rule that 7 days may carry no extra
        // hours or minutes.
        this.incrementalScanMinutesSpin = new JSpinner(new SpinnerNumberModel(0,0,59,1));
        UIUtilities.enableOnlyValidEdits(incrementalScanMinutesSpin);
        this.incrementalScanHoursSpin = new JSpinner(new SpinnerNumberModel(0,0,23,1));
        UIUtilities.enableOnlyValidEdits(incrementalScanHoursSpin);
        this.incrementalScanDaysSpin = new JSpinner(new SpinnerNumberModel(0,0,7,1));
        UIUtilities.enableOnlyValidEdits(incrementalScanDaysSpin);
        // Reads all three spinners on every change; if days reaches 7 while hours or minutes are
        // non-zero, days drops back to 6, e.g. 6 days 5 hours stepped up to 7 days is reset to 6
        // days 5 hours.
        incrementalScanDaysSpin.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent e) {
              int minutes  = ((Integer)incrementalScanMinutesSpin.getValue()).intValue();
              int hours  = ((Integer)incrementalScanHoursSpin.getValue()).intValue();
              int days = ((Integer)incrementalScanDaysSpin.getValue()).intValue();
              if(days == 7 && (hours > 0 || minutes > 0))
                      HppScanFrequencyPane.this.incrementalScanDaysSpin.setValue(Integer.valueOf(6));
                        }
        });

        // While days is 7, any minute change is forced back to 0; that reset fires this listener
        // again, but setting 0 a second time is no change, so no further event follows.
        incrementalScanMinutesSpin.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent e) {
              int days = ((Integer)incrementalScanDaysSpin.getValue()).intValue();
              if (days == 7)
                      HppScanFrequencyPane.this.incrementalScanMinutesSpin.setValue(Integer.valueOf(0));
           }
        });

        // The same rule for hours as for minutes above.
        incrementalScanHoursSpin.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent e) {
              int days = ((Integer)incrementalScanDaysSpin.getValue()).intValue();
              if (days == 7)
                      HppScanFrequencyPane.this.incrementalScanHoursSpin.setValue(Integer.valueOf(0));
           }
        });
    }

    /**
     * Touches only the controls under the manual radio; the radios and the top lock stay usable so
     * the user can switch back.
     */
    private void enableFrequencySettings(boolean enable)
    {
        scanNewProcessesChk.setEnabled(enable);
        scanNewProcessLock.setEnabled(enable);
        incrementalScanFreqLock.setEnabled(enable);
        incrementalScanMinutesSpin.setEnabled(enable);
        incrementalScanHoursSpin.setEnabled(enable);
        incrementalScanDaysSpin.setEnabled(enable);
        incrementalscanSelectLabel.setEnabled(enable);
        daysLabel.setEnabled(enable);
        hoursLabel.setEnabled(enable);
        minutesLabel.setEnabled(enable);
    }

    /**
     * A null argument clears the stored object and leaves the widgets showing whatever they held
     * before.
     */
    public void setObject(HppScanFrequency hppScanFrequency)
                   throws ConsoleException
    {
        this.hppScanFrequency = hppScanFrequency;
        if(this.hppScanFrequency == null)
            return;
        this.hppScanFrequency = hppScanFrequency;
        updateControls();
    }

	public String getContentSensitiveHelpToken() 
	{
		// A fixed help token for this pane.
		return "sesm_policies_dialog_av_hpp_scan_freq";
	}
	
	/**
	 * Rejects only an all-zero interval: it shows an error dialog over the console frame, sets
	 * minutes to 1 so the spinners hold the shortest allowed interval, and returns false; every
	 * other combination returns true.
	 */
	public boolean valuesValid() 
	{
		int minutes  = ((Integer)incrementalScanMinutesSpin.getValue()).intValue();
	        int hours = ((Integer)incrementalScanHoursSpin.getValue()).intValue();
	        int days = ((Integer)incrementalScanDaysSpin.getValue()).intValue();
	        if (days == 0 && hours == 0 && minutes == 0)
	        {
	        	JOptionPane.showMessageDialog(
	        			Manager.getFrame(), 
	        			MessageResources.getInstance().getString(
	        					"com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
	        					"HppScanFrequencyPane.allZeroError"), 
	        					MessageResources.getInstance().getString(
	        							"com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
	        							"HppScanFrequencyPane.validationError"), 
	        							JOptionPane.ERROR_MESSAGE);
	        	this.incrementalScanMinutesSpin.setValue(Integer.valueOf(1));
                	return false;
	        }
	        
	        return true;	
	}
	
	/**
	 * Enable or disable panel
	 */
	public void setPanelEnabled(boolean enabled)
	{
		// Read once up front; the manual-only controls are enabled only when the pane is enabled
		// and manual is chosen, so re-enabling the pane leaves them greyed while the default
		// frequency is selected.
		final boolean isManualScanFreq = this.manualSetFreqRadio.isSelected();
		
		this.scanSelectLock.setEnabled(enabled);
		this.defaultFreqRadio.setEnabled(enabled);
		this.manualSetFreqRadio.setEnabled(enabled);
		// Need to check for manual scan selection radio button
		this.scanNewProcessesChk.setEnabled(enabled && isManualScanFreq);
		this.scanNewProcessLock.setEnabled(enabled && isManualScanFreq);
		this.incrementalScanFreqLock.setEnabled(enabled && isManualScanFreq);
		this.incrementalScanMinutesSpin.setEnabled(enabled && isManualScanFreq);
		this.incrementalScanHoursSpin.setEnabled(enabled && isManualScanFreq);
		this.incrementalScanDaysSpin.setEnabled(enabled && isManualScanFreq);
	}
	
	public void handleBASHStateChanged(boolean apEnabled)
	{
		// Forwards the flag unchanged, so the whole pane follows it.
		this.setPanelEnabled(apEnabled);
	}
}
