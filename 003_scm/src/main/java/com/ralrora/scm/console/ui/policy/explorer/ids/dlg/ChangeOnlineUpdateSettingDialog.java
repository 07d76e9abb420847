/*
 * Edits the stored online update settings held by IdsOnlineUpdateObject: the download source, a
 * custom URL, whether downloads run automatically, and a daily or weekly start time. The
 * constructor builds the widgets in jbInit, then initDlg copies the stored values into them and
 * finishes by calling enableAutoStatusChanged and urlSelectionChanged so the enabled states match
 * what was loaded. Listeners on the check box, the two radio buttons and the frequency combo keep
 * the schedule and URL widgets' enabled state in step while the user edits. OK runs ok(), which
 * checks the URL, writes the choices back to the shared update object, saves the schedule and
 * closes. Cancel closes the dialog without writing anything.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.dlg;

import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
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

/**
 * Change the online update setting. 
 *
 */
public class ChangeOnlineUpdateSettingDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Localized day of week names, indexed from Sunday.
     */
    private static final String[] DAYS_OF_WEEK = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.sunday"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.monday"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.tuesday"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.wednesday"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.thursday"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.friday"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.saturday")
        };
    
    /**
     * Index for Weekly
     */
    private static final int WEEKLY = 1;
    
    /**
     * Frequency Strings. The index is important as it is compared against WEEKLY.
     */
    private static final String[] FREQUENCIES = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.daily"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.weekly")
        };
    
    /**
     * The update frequency combo box.
     */
    private JComboBox<String> frequencyCombo = null;
    
    /**
     * Time panel for Hour and Minute inputs.
     */
    private JPanel timePanel = null;

    /**
     * The hour spinner.
     */
    private JSpinner hourSpinner = null;
    
    /**
     * The minute spinner.
     */
    private JSpinner minuteSpinner = null;

    /**
     * Optional label for the hour.
     */
    private JLabel hourLabel =
        new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.hourLabel"));

    /**
     * Optional label for the minute.
     */
    private JLabel minuteLabel =
        new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.minuteLabel"));
    
    /**
     * The day of week combo box.
     */
    private JComboBox<String> dayOfWeekCombo = null;
    
    /**
     * The enable auto update check box.
     */
    private JCheckBox enableCheck = new JCheckBox();

    /**
     * The OK button.
     */
    JButton okButton = new JButton();

    /**
     * The cancel button.
     */
    JButton cancelButton = new JButton();

    /**
     * Built once by getSchedulePanel and holds the enable check box together with all the
     * scheduling controls, so enableAutoStatusChanged can switch them all by passing this single
     * container.
     */
    private JPanel schedulePanel;
    
    /**
     * Root of the content pane in a BorderLayout: the download source choice goes north, the
     * schedule panel in the centre and the OK/Cancel strip south.
     */
    JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel topPanel = new JPanel();
    JPanel bottomPanel = new JPanel();
    Border border1;
    /**
     * Raised bevel drawn around the button strip at the bottom.
     */
    Border border2;
    /**
     * Grid layout for the button strip.
     */
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Custom download URL. It is enabled only while the own-URL radio button is selected, and ok()
     * refuses an empty value in that case.
     */
    JTextField urlTextField = new JTextField();
    /**
     * Six-pixel empty margin around the download source panel.
     */
    Border border3;
    /**
     * Grid layout for the download source panel.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Default download source button. jbInit selects it first, and its group with fromOwn keeps
     * exactly one of the two selected.
     */
    JRadioButton fromRalrora = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.downloadFromSymantec"));
    /**
     * ok() reads this button's selected state as "use the custom URL"; initDlg sets it to the
     * inverse of isUsingDefaultUrl.
     */
    JRadioButton fromOwn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.specifyYourOwnURL"));

    /**
     * Constructor.
     * 
     * @param owner The parent frame.
     * @param title The dialog title.
     * @param modal The modal flag.
     */
    public ChangeOnlineUpdateSettingDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        try
        {
            // jbInit must run first because it creates the layout and the schedule widgets that
            // initDlg fills in.
            jbInit();
            try
            {
                // Loading the settings is caught on its own so the dialog still opens with its
                // widgets when the update object cannot be read, only with OK disabled.
                initDlg();
            }
            catch (Exception loadException)
            {
                loadException.printStackTrace();
                okButton.setEnabled(false);
            }
            // pack computes preferred sizes, but the fixed 450x300 size set below replaces them.
            pack();

            // Pressing Enter triggers OK.
            getRootPane().setDefaultButton(okButton);

            setSize(450,300);
            // Centring runs after the final size is set, so it centres the 450x300 window.
            UiUtilities.centerComponent(this);
       }
        catch(Exception exception)
        {
            // Any failure during setup is printed and OK is disabled, so a half-initialised
            // dialog cannot save its defaults over the stored settings.
            exception.printStackTrace();
            okButton.setEnabled(false);
        }
    }

    public ChangeOnlineUpdateSettingDialog()
    {
        // Creates a dialog with no owner, an empty title and no modality; it still loads its
        // values from the shared update object.
        this(null,  "", false);
    }

    /**
     * Invoked when the OK button is clicked.  Saves the settings.
     * 
     * @param ae The action event information
     */
    void okButton_actionPerformed(ActionEvent ae)
    {
        // ok() can return with the dialog still open, either after refusing an empty custom URL or
        // after a save error.
        ok();
    }
    
    /**
     * Invoked when the Cancel button is clicked.  Closes the dialog.
     * 
     * @param ae The action event information
     */
    void cancelButton_actionPerformed(ActionEvent ae)
    {
        // Throws away any edits, because nothing reaches the update object until ok() runs.
        dispose();
    }
    
    /**
     * Notifies the components to change their enables status.
     */
    protected void enableAutoStatusChanged() 
    {
        boolean isAuto = enableCheck.isSelected();
        // The panel passed here also contains the check box, so the check box's own enabled state
        // is switched along with the schedule controls.
        UIUtilities.setContainerStatus(getSchedulePanel(), isAuto);
        // Re-enables the check box. Without this line, unticking it would disable the check box
        // itself and automatic updates could never be turned back on.
        enableCheck.setEnabled(true);
        
        // Enabling the whole panel also enables the day combo. frequencyChanged then turns it off
        // again unless Weekly is selected.
        if (isAuto)
            frequencyChanged();
    }

    /**
     * Invoked when URL selection changes. Updates the field enables.
     */
    protected void urlSelectionChanged()
    {
        // Only the text field's enabled state changes. Its text is kept and is still saved by ok()
        // while the default source is chosen.
        boolean useOwn = fromOwn.isSelected();
        
        urlTextField.setEnabled(useOwn);
    }

    /**
     * Setsup the gui for the dialog.
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
        border2 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140));
        border3 = BorderFactory.createEmptyBorder(6,6,6,6);
        mainPanel.setLayout(borderLayout1);
        topPanel.setLayout(gridBagLayout1);
        // Button captions are looked up in UIText by numeric id.
        okButton.setText(UIText.get(3584));
        // OK and Cancel clicks pass through small adapter classes that call
        // okButton_actionPerformed and cancelButton_actionPerformed.
        okButton.addActionListener(new ChangeOnlineUpdateSettingDialog_okButton_actionAdapter(this));
        cancelButton.setText(UIText.get(512));
        cancelButton.addActionListener(new ChangeOnlineUpdateSettingDialog_cancelButton_actionAdapter(this));
        bottomPanel.setBorder(border2);
        bottomPanel.setLayout(gridBagLayout2);
        enableCheck.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.downloadIntrusionPreventionLibraryAutomatically"));
        // An action listener fires on user clicks but not on setSelected, so initDlg has to call
        // enableAutoStatusChanged itself after it loads the stored flag.
        enableCheck.addActionListener(new AbstractAction() 
        {
            private static final long serialVersionUID = 1L;

            /* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) 
            {
                enableAutoStatusChanged();
            }
        });
        topPanel.setBorder(border3);
        getContentPane().add(mainPanel);
        mainPanel.add(topPanel, BorderLayout.NORTH);
        // getSchedulePanel creates the schedule controls on its first call; every later call
        // returns the same instance.
        mainPanel.add(getSchedulePanel(), BorderLayout.CENTER);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);
         
        // Grouping makes the two source buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(fromRalrora);
        group.add(fromOwn);
        // Both buttons need a listener because, inside a ButtonGroup, only the clicked button
        // fires an action event.
        fromRalrora.addActionListener(new AbstractAction() 
        {
            private static final long serialVersionUID = 1L;

            /* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) 
            {
                urlSelectionChanged();
            }
        });
        fromOwn.addActionListener(new AbstractAction() 
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) 
            {
                urlSelectionChanged();
            }
        });
        // The default source is the starting choice; initDlg switches to the own-URL button when
        // the stored settings say so.
        fromRalrora.setSelected(true);
        topPanel.add(fromRalrora, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 19, 0, 42), 41, 0));
        topPanel.add(fromOwn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 19, 0, 42), 41, 0));
        // The URL row alone has horizontal weight and fill, so it is the row that widens with the
        // dialog.
        topPanel.add(urlTextField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 19, 0, 29), 40, 0));
        // An empty label with vertical weight 1.0 takes up the spare height, which keeps the radio
        // buttons and the URL field at the top.
        topPanel.add(new JLabel(""), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 19, 14, 106), 0, 0));
        
        bottomPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 13, 6, 14), 0, 0));
        // OK sits in column 0 with horizontal weight 1.0 and a 255-pixel left inset, which pushes
        // both buttons to the right edge with Cancel after OK.
        bottomPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 255, 6, 0), 0, 0));
    }

    private JPanel getSchedulePanel()
    {
        // The component getters called below also build their components on first use. Building
        // this panel is therefore what creates the frequency combo and attaches its listener
        // before initDlg runs.
        if (schedulePanel == null)
        {
            schedulePanel = new JPanel();
            schedulePanel.setLayout(new ProportionalLayout());
            // A titled border with an empty title draws only an etched frame, placed inside a
            // 5-pixel outer margin.
            schedulePanel.setBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(5, 5, 5, 5),
                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "")));
            
            schedulePanel.add(enableCheck,
                    new ProportionalLayoutConstraints(0.0,10,0.0,0,0.0,290,0.0,15));
            
            schedulePanel.add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","ChangeOnlineUpdateSettingDialog.label.updateFrequency"),
                JLabel.RIGHT)
                ,new ProportionalLayoutConstraints(0.0, 5, 0.0, 20, 0.0, 125, 0.0, 40));
            schedulePanel.add(getFrequencyCombo(),
                    new ProportionalLayoutConstraints(0.0, 135, 0.0, 20, 1.0, -5, 0.0, 40));
            schedulePanel.add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","ChangeOnlineUpdateSettingDialog.label.startTime"),
                JLabel.RIGHT)
                ,new ProportionalLayoutConstraints(0.0, 5, 0.0, 42, 0.0, 125, 0.0, 70));
            schedulePanel.add(getTimePanel(), 
                    new ProportionalLayoutConstraints(0.0, 130, 0.0, 42, 1.0, -5, 0.0, 70));
            schedulePanel.add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","ChangeOnlineUpdateSettingDialog.label.dayOfWeek"),
                JLabel.RIGHT)
                ,new ProportionalLayoutConstraints(0.0, 5, 0.0, 72, 0.0, 125, 0.0, 92));
            schedulePanel.add(getDayOfWeekCombo(),
                    new ProportionalLayoutConstraints(0.0, 135, 0.0, 72, 1.0, -5, 0.0, 92));
        }
        return schedulePanel;
    }

    
    /**
     * Returns the frequency combo box.
     * 
     * @return The frequency combo box.
     */
    private JComboBox<String> getFrequencyCombo()
    {
        if (frequencyCombo == null)
        {
            frequencyCombo = new JComboBox<>(FREQUENCIES);
            // An ItemListener also fires on a programmatic setSelectedIndex, so initDlg's switch
            // to Weekly updates the day combo. The SELECTED check ignores the DESELECTED event
            // that arrives alongside it.
            frequencyCombo.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        frequencyChanged();
                    }
                }
            });
        }
        return frequencyCombo;
    }

    /**
     * Callback for frequency combo changes.  
     */
    private void frequencyChanged()
    {
        int frequency = getFrequencyCombo().getSelectedIndex();
        // Relies on the order of FREQUENCIES: index 0 (Daily) disables the day combo and index 1
        // (Weekly) enables it.
        getDayOfWeekCombo().setEnabled(frequency == WEEKLY);
    }
    
    /**
     * Returns the hour spinner.
     * @return The hour spinner.
     */
    private JSpinner getHourSpinner() 
    {
        if (hourSpinner == null) 
        {
            // Hours run from 0 to 23 with step 1, which bounds the start hour that ok() can write.
            SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 23, 1);
            hourSpinner = new JSpinner(model);
            UIUtilities.enableOnlyValidEdits(hourSpinner);
        }
        return hourSpinner;
    }
    
    /**
     * Returns the minute spinner.
     * @return The minute spinner.
     */
    private JSpinner getMinuteSpinner() 
    {
        if (minuteSpinner == null) 
        {
            // Minutes run from 0 to 59 with step 1.
            SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 59, 1);
            minuteSpinner = new JSpinner(model);
            UIUtilities.enableOnlyValidEdits(minuteSpinner);
        }
        return minuteSpinner;
    }

    /**
     * Returns the time selection panel.
     * 
     * @return The time selection panel.
     */
    private JPanel getTimePanel() 
    {
        if (timePanel == null) 
        {
            // A left-aligned flow keeps the hour spinner, hour label, minute spinner and minute
            // label on one line in reading order.
            timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            timePanel.add(getHourSpinner());
            timePanel.add(hourLabel);
            timePanel.add(getMinuteSpinner());
            timePanel.add(minuteLabel);
            timePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        }
        return timePanel;
    }
    
    /**
     * Returns the day of week combo box.
     * 
     * @return The day of week combo box.
     */
    private JComboBox<String> getDayOfWeekCombo()
    {
        if (dayOfWeekCombo == null)
        {
            dayOfWeekCombo = new JComboBox<>(DAYS_OF_WEEK);
            // Starts disabled because Daily, index 0, is the frequency combo's initial selection.
            dayOfWeekCombo.setEnabled(false);
        }
        return dayOfWeekCombo;
    }

    /**
     * Copies the stored settings into the widgets. A ConsoleException is passed up to the
     * constructor, which then disables OK.
     */
    private void initDlg() throws ConsoleException
    {
        IdsOnlineUpdateObject idsOnlineUpdate = IdsOnlineUpdateObject.getIdsOnlineUpdateObject();
        // Selecting fromOwn clears the default button through the group. When the default URL is
        // in use, the selection made in jbInit stays as it is.
        fromOwn.setSelected(! idsOnlineUpdate.isUsingDefaultUrl());
        enableCheck.setSelected(idsOnlineUpdate.getAutomaticUpdate());
        urlTextField.setText(idsOnlineUpdate.getOptUpdateUrl());

        Schedule schedule = idsOnlineUpdate.getSchedule();
        getMinuteSpinner().setValue(schedule.getOptStartMinute());

        getHourSpinner().setValue(new Integer(schedule.getOptStartHour()));
        
        String startDay = schedule.getOptStartDayOfWeek();
        // A null or blank stored day means the schedule is daily, so the frequency combo keeps
        // index 0 and the day combo keeps Sunday.
        if (startDay != null && startDay.trim().length() > 0)
        {
            // The stored day is parsed as an index into DAYS_OF_WEEK, counted from 0 for Sunday;
            // "3" selects the fourth entry. A malformed value is read as Sunday, as
            // DownloadIDSTask runs it, so OK stays usable. Any stored
            // day, even with automatic updates off, switches the frequency to weekly.
            int day = Utility.parseInt(startDay, 0);
            getDayOfWeekCombo().setSelectedIndex(day >= 0 && day < DAYS_OF_WEEK.length ? day : 0);
            getFrequencyCombo().setSelectedIndex(WEEKLY);
        }
        
        // Both calls below are needed because the setSelected calls above raise no action events.
        enableAutoStatusChanged();
        urlSelectionChanged();
    }

    /**
     * Called to persist the current values in the ui object and close the dlg.
     */
    private void ok()
    {
        try
        {
            // Only a zero-length entry is refused, and only while the own-URL option is selected.
            // The return leaves the dialog open with nothing written.
            if (fromOwn.isSelected() && urlTextField.getText().length() == 0)
            {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.specifyURLForDownloading"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.invalidURL"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
                
            // Fetched again through the same static getter used in initDlg, and the changes are
            // written to the object that getter returns now.
            IdsOnlineUpdateObject idsOnlineUpdate = IdsOnlineUpdateObject.getIdsOnlineUpdateObject();
            
            if (fromRalrora.isSelected())
                idsOnlineUpdate.setUseDefaultUrl(Boolean.TRUE);
            else
                idsOnlineUpdate.setUseDefaultUrl(Boolean.FALSE);

            Schedule schedule = idsOnlineUpdate.getSchedule();    
            // The URL text is stored even when the default source is chosen, so a typed custom URL
            // is kept if the user switches back and forth.
            idsOnlineUpdate.setUpdateUrl(urlTextField.getText());
            // The schedule fields below are written whether or not automatic updates are enabled.
            idsOnlineUpdate.setAutomaticUpdate(enableCheck.isSelected());
            
            // Year, month and day of month are cleared, so only the time of day and an optional
            // weekday remain in the schedule.
            schedule.setOptStartYear(null);
            schedule.setOptStartMonth(null);
            schedule.setOptStartDayOfMonth(null);
            
            // SpinnerNumberModel values come back as Number, and intValue unwraps them.
            int minute = ((Number)getMinuteSpinner().getValue()).intValue();
            schedule.setOptStartMinute(minute);
            
            int frequency = getFrequencyCombo().getSelectedIndex();
           
            int hour = ((Number)getHourSpinner().getValue()).intValue();
            // The hour is stored as decimal text; for example, 7 becomes "7".
            schedule.setOptStartHour(String.valueOf(hour));
                       
            // Daily (index 0) clears the weekday. Weekly stores the day combo index as text:
            // Wednesday is index 3 and is saved as "3", which initDlg parses back to the same
            // entry.
            if (frequency < WEEKLY)
            {
                schedule.setOptStartDayOfWeek(null);
            }
            else
            {
                schedule.setOptStartDayOfWeek(String.valueOf(getDayOfWeekCombo().getSelectedIndex()));
            }
            // The dialog closes only after the save succeeds; a ConsoleException skips dispose.
            idsOnlineUpdate.saveOnlineUpdateSchedule();
            dispose();
             
        }
        catch (ConsoleException e)
        {
          // On failure the error message is shown and the main frame switches to its login panel,
          // while this dialog is not disposed.
          JOptionPane.showMessageDialog(
            Manager.getFrame(),
            e.getMessage(),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ChangeOnlineUpdateSettingDialog.error"),
            JOptionPane.ERROR_MESSAGE);
         Manager.getFrame().showLoginPanel();
        }
    }
    
}
