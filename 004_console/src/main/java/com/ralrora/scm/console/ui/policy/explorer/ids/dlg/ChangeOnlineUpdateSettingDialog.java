/*
 * A dialog that edits the online update settings for intrusion prevention library downloads: the
 * download source (the default source or a user URL), whether updates run automatically, and a
 * daily or weekly start time. The constructor builds the widgets, then loads the stored values
 * from IdsOnlineUpdateObject into them. OK validates them, writes them back to that object and its
 * Schedule, and saves. The schedule widgets are created lazily and only once, so layout, loading
 * and saving all share the same instances. Enabled states follow a chain: the auto-update check
 * box gates the schedule panel, and the frequency combo gates the weekday combo.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.dlg;

import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.IdsOnlineUpdateObject;
import com.ralrora.scm.console.ui.util.ProportionalLayout;
import com.ralrora.scm.console.ui.util.ProportionalLayoutConstraints;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class ChangeOnlineUpdateSettingDialog extends JDialog {
	
	/**
	 * The order matters: the selected index is what gets stored as the day of week, so index 0
	 * must stay Sunday and 6 Saturday.
	 */
	private static final String[] DAYS_OF_WEEK = {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.sunday"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.monday"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.tuesday"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.wednesday"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.thursday"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.friday"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.saturday"),};   	
		
	/**
	 * These are indexes into FREQUENCIES and the frequency combo, so they must match that array's
	 * order; ok() treats any index below WEEKLY as daily.
	 */
	private static final int DAILY = 0;
	private static final int WEEKLY = 1;

	private static final String[] FREQUENCIES = {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.daily"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.weekly")
	};
	
	private JComboBox frequencyCombo = null;
	private JPanel timePanel = null;
	private JSpinner hourSpinner = null;
	private JSpinner minuteSpinner = null;
	private JLabel hourLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.hourLabel"));
	private JLabel minuteLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.minuteLabel"));
	private JComboBox dayOfWeekCombo = null;
	/**
	 * It sits inside the schedule panel, so disabling that panel would also disable it unless it
	 * is re-enabled.
	 */
	private JCheckBox enableCheck = new JCheckBox();
	
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
	private JPanel schedulePanel;
	JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel topPanel = new JPanel();
    JPanel bottomPanel = new JPanel();
    Border border1;
    Border border2;
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Enabled only while the own-URL radio button is selected; see urlSelectionChanged.
     */
    JTextField urlTextField = new JTextField();
    Border border3;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JRadioButton fromRalrora = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.downloadFromSymantec"));
    JRadioButton fromOwn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.specifyYourOwnURL"));


	/**
	 * Setup errors are only printed. If loading the settings fails, the dialog still opens with
	 * default values but OK is disabled so the stored settings are kept.
	 */
	public ChangeOnlineUpdateSettingDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			// jbInit must run before initDlg, because initDlg writes into components that jbInit
			// builds and places.
			jbInit();
			try {
				initDlg();
			} catch (Exception loadException) {
				loadException.printStackTrace();
				okButton.setEnabled(false);
			}
			pack();
			getRootPane().setDefaultButton(okButton);
			// This fixed size replaces the size pack() computed, and centering comes after it so
			// it uses the final size.
			setSize(450, 300);			
            UIUtilities.centerDlg(this);	
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
	public ChangeOnlineUpdateSettingDialog() {
		this(null, "", false);
	}

    private void jbInit() throws Exception {
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
        border2 = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140));
        border3 = BorderFactory.createEmptyBorder(6,6,6,6);
        mainPanel.setLayout(borderLayout1);
        topPanel.setLayout(gridBagLayout1);
        okButton.setText(UIText.get(3584));
        okButton.addActionListener(new ChangeOnlineUpdateSettingDialog_okButton_actionAdapter(this));
        cancelButton.setText(UIText.get(512));
        cancelButton.addActionListener(new ChangeOnlineUpdateSettingDialog_cancelButton_actionAdapter(this));
        bottomPanel.setBorder(border2);
        bottomPanel.setLayout(gridBagLayout2);
		enableCheck.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.downloadIntrusionPreventionLibraryAutomatically"));
		    enableCheck.addActionListener(new AbstractAction(){
 				public void actionPerformed(ActionEvent ae){
					enableAutoStatusChanged();
				}	
			});
        topPanel.setBorder(border3);      
        this.getContentPane().add(mainPanel);
        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(getSchedulePanel(), BorderLayout.CENTER);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(fromRalrora);
        buttonGroup1.add(fromOwn);
        fromRalrora.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                urlSelectionChanged();
            }
        });

        fromOwn.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                urlSelectionChanged();
            }
        });
        // This is only the starting choice; initDlg selects the own-URL button instead when the
        // stored settings do not use the default URL.
        fromRalrora.setSelected(true);
        
        topPanel.add(fromRalrora, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 19, 0, 42), 41, 0));
        topPanel.add(fromOwn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 19, 0, 42), 41, 0));
        topPanel.add(urlTextField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 19, 0, 29), 40, 0));
        topPanel.add(new JLabel(""), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 19, 14, 106), 0, 0));

        // Cancel is in grid column 1. OK in column 0 takes all spare width and has a wide left
        // inset, so both buttons end up on the right.
        bottomPanel.add(cancelButton,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 13, 6, 14), 0, 0));
        bottomPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 255, 6, 0), 0, 0));

    }
	protected void enableAutoStatusChanged() {
		boolean usingAutomaticUpdate = enableCheck.isSelected();
		// Passes the check box state to UIUtilities.setContainerStatus for the whole schedule
		// panel.
		UIUtilities.setContainerStatus(getSchedulePanel(),usingAutomaticUpdate);
		// the check box lives inside the schedule panel and must stay usable
		enableCheck.setEnabled(true);
		// Once the panel is on again, the weekday combo must follow the frequency rule again:
		// enabled for weekly only.
		if (usingAutomaticUpdate) {
			frequencyChanged();
		}

	}

    protected void urlSelectionChanged() {
        // Both radio buttons call this, so the URL field follows whichever one is selected.
        boolean specifyUrl = fromOwn.isSelected();
        urlTextField.setEnabled(specifyUrl);
    }


    /**
     * Called from the OK button adapter; ok() closes the dialog only after a save that does not
     * throw.
     */
    void okButton_actionPerformed(ActionEvent e) {
		ok();
	}
	
	/**
	 * Called from the Cancel button adapter; it closes the dialog without writing anything to the
	 * settings object.
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		dispose();
	}
	
	private JPanel getSchedulePanel() {
		// Built on first call and reused after that. Its rows from top to bottom are the enable
		// check box, frequency, start time and weekday, each with a right-aligned label.
		if (schedulePanel == null) {
			schedulePanel = new JPanel();
			schedulePanel.setLayout(new ProportionalLayout());
			schedulePanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(5, 5, 5, 5),
					BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(), 
						""))
			);
			
			schedulePanel.add(
				enableCheck, 
				new ProportionalLayoutConstraints(
					0.0,
					10,
					0.0,
					0,
					0.0,
					290,
					0.0,
					15
				)			
			);
			
			schedulePanel.add(
				new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.label.updateFrequency"), JLabel.RIGHT),
				new ProportionalLayoutConstraints(
					0.0,
					5,
					0.0,
					20,
					0.0,
					125,
					0.0,
					40
				)			
			);
						
			schedulePanel.add(
				getFrequencyCombo(),
				new ProportionalLayoutConstraints(
					0.0,
					135, 
					0.0,
					20, 
					1.0,
					-5, 
					0.0,
					40
				)
			);
			
			schedulePanel.add(
				new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.label.startTime"), JLabel.RIGHT),
				new ProportionalLayoutConstraints(
					0.0,
					5, 
					0.0,
					42, 
					0.0,
					125, 
					0.0,
					70
				)
			);
			
			schedulePanel.add(
				getTimePanel(),
				new ProportionalLayoutConstraints(
					0.0,
					130, 
					0.0,
					42, 
					1.0,
					-5, 
					0.0,
					70
				)
			);
			
			schedulePanel.add(
				new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.label.dayOfWeek"),JLabel.RIGHT),
				new ProportionalLayoutConstraints(
					0.0,
					5, 
					0.0,
					72, 
					0.0,
					125, 
					0.0,
					92
				)
			);
			
			schedulePanel.add(
				getDayOfWeekCombo(),
				new ProportionalLayoutConstraints(
					0.0,
					135,
					0.0,
					72, 
					1.0,
					-5, 
					0.0,
					92
				)
			);
		}
		return schedulePanel;
	}

	private JComboBox getFrequencyCombo() {
		if (frequencyCombo == null) {
			frequencyCombo = new JComboBox(FREQUENCIES);
			frequencyCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// A combo fires one event for the item losing selection and one for the item
					// gaining it; reacting only to SELECTED runs frequencyChanged once per change.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						frequencyChanged();
					}
				}			
			});
		}
		return frequencyCombo;
	}
	
	private void frequencyChanged() {
		int frequency = getFrequencyCombo().getSelectedIndex();
		// For example, index 1 (weekly) enables the weekday combo and index 0 (daily) disables it.
		getDayOfWeekCombo().setEnabled(frequency == WEEKLY);
	}

	private JSpinner getHourSpinner() {
		if (hourSpinner == null) {
			// Hours run from 0 to 23 and start at 0; the minute spinner below uses 0 to 59.
			SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 23, 1);
			hourSpinner = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(hourSpinner);
		}
		return hourSpinner;
	}
	
	private JSpinner getMinuteSpinner() {
		if (minuteSpinner == null) {
			SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 59, 1);
			minuteSpinner = new JSpinner(model);
			UIUtilities.enableOnlyValidEdits(minuteSpinner);
		}
		return minuteSpinner;
	}
		
	private JPanel getTimePanel() {
		if (timePanel == null) {
			timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));			
			timePanel.add(getHourSpinner());
			timePanel.add(hourLabel);			
			timePanel.add(getMinuteSpinner());
			timePanel.add(minuteLabel);
			timePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
		return timePanel;
	}
	
	private JComboBox getDayOfWeekCombo() {
		if (dayOfWeekCombo == null) {
			dayOfWeekCombo = new JComboBox(DAYS_OF_WEEK);
			// Starts disabled because the frequency combo starts on index 0, daily.
			dayOfWeekCombo.setEnabled(false);
		}				
		return dayOfWeekCombo;
	} 
	
	/**
	 * A ConsoleException here reaches the constructor, which then disables OK.
	 */
	private void initDlg() throws ConsoleException {
		IdsOnlineUpdateObject idsOnlineUpdateObject 
		  = IdsOnlineUpdateObject.getIdsOnlineUpdateObject();
		fromOwn.setSelected(!idsOnlineUpdateObject.isUsingDefaultUrl());
		enableCheck.setSelected(idsOnlineUpdateObject.getAutomaticUpdate());
		urlTextField.setText((idsOnlineUpdateObject.getOptUpdateUrl()));
		Schedule schedule = idsOnlineUpdateObject.getSchedule();
		getMinuteSpinner().setValue(schedule.getOptStartMinute());         
		getHourSpinner().setValue(new Integer(schedule.getOptStartHour()));
		
		// a stored day of week means the schedule is weekly
		String dayOfWeek = schedule.getOptStartDayOfWeek();
		// With no stored weekday, the frequency combo keeps its first item, daily.
		if (dayOfWeek != null && dayOfWeek.trim().length() > 0) {
			// The stored day is an index string such as "1". It maps straight onto DAYS_OF_WEEK,
			// where index 0 is Sunday and 1 is Monday. A malformed value is read as Sunday, as
			// DownloadIDSTask runs it, so OK stays usable.
			int day = Utility.parseInt(dayOfWeek, 0);
			getDayOfWeekCombo().setSelectedIndex(day >= 0 && day < DAYS_OF_WEEK.length ? day : 0);
			getFrequencyCombo().setSelectedIndex(WEEKLY);
		}	
		
		// These run last so the enabled states match the values just loaded rather than the
		// defaults.
		enableAutoStatusChanged();
        urlSelectionChanged();

	}
	
	private void ok() {
		try {
            // With the own-URL option selected, an empty URL shows an error and returns, so the
            // dialog stays open for correction.
            if (fromOwn.isSelected() && urlTextField.getText().length() == 0) {
                JOptionPane.showMessageDialog(Manager.frame,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.specifyURLForDownloading"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.invalidURL"),
                        JOptionPane.ERROR_MESSAGE);
                return ;
            }
			IdsOnlineUpdateObject idsOnlineUpdateObject 
			  = IdsOnlineUpdateObject.getIdsOnlineUpdateObject();
            if (fromRalrora.isSelected()) {
                idsOnlineUpdateObject.setUseDefaultUrl(Boolean.TRUE);
            } else {
                idsOnlineUpdateObject.setUseDefaultUrl(Boolean.FALSE);
            }
			Schedule schedule = idsOnlineUpdateObject.getSchedule();
			// The URL text is stored even when the default source is chosen, so a typed URL is
			// kept for later.
			idsOnlineUpdateObject.setUpdateUrl(urlTextField.getText());
			idsOnlineUpdateObject.setAutomaticUpdate(enableCheck.isSelected());
			// Year, month and day of month are cleared, so the stored schedule is defined only by
			// the time and an optional weekday.
			schedule.setOptStartYear((Integer)null);
			schedule.setOptStartMonth((String)null);
			schedule.setOptStartDayOfMonth((String)null);
			int minute = ((Number)getMinuteSpinner().getValue()).intValue();
			schedule.setOptStartMinute(new Integer(minute));
			int frequency = getFrequencyCombo().getSelectedIndex();

			// The hour is stored as a string and the minute as an Integer; for example, hour 7
			// becomes "7".
			schedule.setOptStartHour(String.valueOf(((Number) getHourSpinner().getValue()).intValue()));

			// Daily clears the weekday. Weekly stores the combo index as a string, so Tuesday
			// becomes "2", the same form that initDlg reads back.
			if (frequency < WEEKLY) {
				schedule.setOptStartDayOfWeek((String)null);
			} else {
				schedule.setOptStartDayOfWeek(String.valueOf(getDayOfWeekCombo().getSelectedIndex()));
			}
			idsOnlineUpdateObject.saveOnlineUpdateSchedule();
			// Reached only when saving did not throw; on a ConsoleException the dialog stays open.
			dispose();
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(
					Manager.frame, 
					e.getMessage(), 
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.error"), 
					JOptionPane.ERROR_MESSAGE
				);
			// After the error message, the main frame switches to its login panel.
			Manager.frame.showLoginPanel();			
		}
	}
	
	/**
	 * Does the same as the Cancel button handler.
	 */
	private void cancel() {
		dispose();
	}	

	
}
