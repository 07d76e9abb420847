/*
 * Shows a modal dialog for editing one replication partner: its description, contact host list,
 * log and client-package replication flags, host-name validation and an Auto or Manual (Hourly,
 * Daily, Weekly) schedule. The constructor builds the panels, then initData loads the partner's
 * ReplicationPartnership and the remote site's partnership that names the local site, converts
 * stored GMT schedule times into local spinner values and saves a snapshot of the loaded values.
 * The overridden isValidate and commit write the widgets back into those same model objects,
 * converting local times to GMT. commit then compares the model with the snapshot and sets one of
 * two flags that callers read once the dialog is closed. Radio-button listeners enable and disable
 * the schedule sub-panels so that they match the chosen mode.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteContactArray;
import com.ralrora.scm.common.configobject.schema.TimeFrame;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ReplicationScheduleUtility;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Fields fall into three groups: Swing widgets, the panels that hold them, and a snapshot of model
 * values taken by saveOriginalValues. commit edits remotePartnerShip and localPartnerShip directly
 * and uses the snapshot to tell what changed.
 */
public class PartnerDlg extends DialogBase {

    /**
     * Must stay declared before the string constants below. Static fields initialise in text
     * order, and those constants read from this resource, so moving it lower would leave them
     * reading an unset resource.
     */
    private static MessageResourcesFile resource =
            new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");

    private static final long serialVersionUID = 1L;
    /**
     * Localized radio-button labels that getSchedulePanel reuses as component names. sAUTO and
     * sMANUAL read the same keys as the Auto and Manual button texts.
     */
    private static final String sHOURLY = resource.getString("PartnerDlg.combo.Hourly");
    private static final String sDAILY = resource.getString("PartnerDlg.combo.Daily");
    private static final String sWEEKLY = resource.getString("PartnerDlg.combo.Weekly");
    private static final String sAUTO = resource.getString("PartnerDlg.checkbox.AutoRepl");
    private static final String sMANUAL = resource.getString("PartnerDlg.checkbox.ManualRepl");

    // formal components
    private JTextField jTFName = new JTextField();
    private JTextArea jTADesc = new JTextArea(new RestrictedPlainDocument(1024), "", 3, 20);
    /**
     * Holds the contact list as free text, one host per whitespace-separated token. getContactList
     * fills it, isValidate rejects it when empty, and commit parses it back into HostAddress
     * entries.
     */
    private JTextArea jTAServer = new JTextArea(3, 20);
    private JCheckBox jCbxLocalToPartnerLog =
            new JCheckBox(resource.getString("PartnerDlg.checkbox.ReplLocalToPartner"));
    private JCheckBox jCbxPartnerToLocalLog =
            new JCheckBox(resource.getString("PartnerDlg.checkbox.ReplPartnerToLocal"));
    /**
     * Created without text because its wrapping label is a separate MultiLineLabel placed beside
     * it in getPartnerPanel. commit copies its state into two model flags: client packages and
     * LuContents.
     */
    private JCheckBox jCbxReplicateClientPackages = new JCheckBox();
    /**
     * Protected, so subclasses and this package can reach it. The listener added in
     * getPartnerPanel, and initData, enable the warning icon and text below only while it is
     * ticked.
     */
    protected final JCheckBox jCbxDisableHostnameValidation =
            new JCheckBox(resource.getString("PartnerDlg.checkbox.DisableHostnameValidation"));
    /**
     * The warning icon and text are always on screen, and only their enabled state follows the
     * checkbox.
     */
    private final JLabel disableHostnameValidationWarningIcon =
            new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("IconWarning.png"))));
    private final JTextArea disableHostnameValidationWarningText =
            new JTextArea(resource.getString("PartnerDlg.checkbox.DisableHostnameValidation.warning"));
    private JRadioButton jRBAuto = new JRadioButton(resource.getString("PartnerDlg.checkbox.AutoRepl"));
    private JRadioButton jRBManual = new JRadioButton(resource.getString("PartnerDlg.checkbox.ManualRepl"));
    private JRadioButton jRBHourly = new JRadioButton(resource.getString("PartnerDlg.combo.Hourly"));
    private JRadioButton jRBDaily = new JRadioButton(resource.getString("PartnerDlg.combo.Daily"));
    private JRadioButton jRBWeekly = new JRadioButton(resource.getString("PartnerDlg.combo.Weekly"));
    /**
     * autoManualGroup holds Auto and Manual. freqGroup holds Hourly, Daily and Weekly, which only
     * take effect under Manual.
     */
    private ButtonGroup autoManualGroup = new ButtonGroup();
    private ButtonGroup freqGroup = new ButtonGroup();
    /**
     * Hourly repeat interval: it starts at 1, is limited to 1 through 23 and steps by 1. commit
     * reads it through toString and parseInt, and initData sets it from the stored or default
     * interval.
     */
    private JSpinner jSpinnerhourSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 23, 1));
    /**
     * Start and end time spinners shared by all three manual frequencies. initData writes local
     * display times into it, and commit and setTimeFrame read them back for conversion to GMT.
     */
    private SchBetweenPanel schBetweenPanel = new SchBetweenPanel();

    /**
     * Sub-panels assigned in getSchedulePanel and switched on or off as groups by the radio-button
     * listeners. They are null until initialize has run.
     */
    private JPanel autoPanel = null;
    private JPanel frequencyPanel = null;
    private JPanel weeklyPanel = null;
    private JPanel hourlyRepeat = null;
    private JPanel manualPanel = null;
    private JPanel scheduleBetweenPanel = null;
    /**
     * Result flags that commit sets and the public getters expose. At most one of them is set by a
     * single commit, with a schedule change taking precedence, and neither is ever cleared.
     */
    private boolean replicationScheduleChanged;
    private boolean otherSettingChanged;
    /**
     * Defaults for the end of the time range: hour 23 and minute 59 preset the end spinner to
     * 23:59. START_MINUTES_DEFAULT is minute 0, used for a newly created schedule.
     */
    private static final int END_MINUTES_DEFAULT = 59;
    private static final int START_MINUTES_DEFAULT = 0;
    private static final int END_HOURS_DEFAULT = 23;
    /**
     * Static and only ever set to true by parseTimePattern. Once a pattern containing the letter a
     * has been seen, it stays true for every later dialog in the same process.
     */
    private static boolean hasAmpm = false;
    /**
     * Time display pattern read from a shared resource bundle. Each TimeSpinner1 is built with it,
     * and parseTimePattern scans it for the hour letter and the am/pm marker.
     */
    private static String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                                                                                 "timePattern");
    /**
     * Hour letter taken from timePattern (h, H, k or K) and passed to every Utility hour
     * conversion. It stays null if the pattern contains none of those letters.
     */
    private static String hourPattern = null;

    /**
     * Weekday choices come from Utility.getDayOfWeek. The selected index is the 0-based day that
     * initData sets and commit passes to the time-zone conversions.
     */
    private JComboBox<String> jCmbDay = new JComboBox<String>(Utility.getDayOfWeek());
    // end components

    // layout panel
    private JPanel jPartnerPanel = new JPanel(new GridBagLayout());
    private JPanel jSchedulePanel = new JPanel(new GridBagLayout());
    // end layout panel

    // data
    private ReplicationPartnership remotePartnerShip;
    /**
     * The remote site's partnership entry that names the local site. initData finds it or creates
     * one with defaults, and its content flag is the local-to-partner log setting.
     */
    private ReplicationPartnership localPartnerShip;
    /**
     * The snapshot fields from here to timeFrame are filled by saveOriginalValues at the end of
     * initData. After commit has written the model, isScheduleChanged and isOtherSettingChanged
     * compare the model against them.
     */
    private Boolean replicateLogsFromRemotePartner;
    private Boolean replicateLogsToRemotePartner;
    private Boolean replicateClientPackages;
    private Boolean replicateLuContents;
    protected Boolean disableHostnameValidation;
    private Boolean enableSchedule;
    private Integer simpleFrequency;
    private Integer startYear;
    private String startMonth;
    private String startDayOfMonth;
    private String startDayOfWeek;
    private String startHour;
    private Integer startMinute;
    private Integer startSecond;
    private TimeFrame timeFrame;
    private Integer hourlyFrequency;
    /**
     * localSite is the site the Partner belongs to, and remoteSite is fetched by partner name in
     * initData. isInitiatorSite compares their ids, so it needs initData to have succeeded.
     */
    private SemSite localSite;
    private SemSite remoteSite;
    /**
     * Used for the title text, the replication-in-progress check in isValidate and, by id, as the
     * key into the shared schedule-state map.
     */
    private Partner partner;
    // end data

    public PartnerDlg(Partner partner, boolean readOnly) {
        // The third argument asks for a modal dialog, and the title is built by MessageFormat from
        // the partner's string form.
        super(Manager.getFrame(),
              MessageFormat.format(resource.getString("PartnerDlg.title.ReplPartnerProps"), partner),
              true);

        this.partner = partner;
        this.readOnly = readOnly;

        // Order matters here. Components must exist before initData fills them, and
        // setReadOnlyStatus runs last because the radio selections in initData fire listeners that
        // enable panels, which the read-only pass has to override.
        initialize();
        initData(partner);
        setReadOnlyStatus();

        // Grows the packed height by 5 percent and keeps the width, so a packed height of 600
        // becomes 630.
        setSize(super.getWidth(), (int)(super.getHeight() * 1.05));
        UiUtilities.centerComponent(this);

        // For a modal dialog this call returns only after the dialog is closed, so callers read
        // the result getters after the constructor returns.
        this.setVisible(true);
    }

    /**
     * Returns the local-to-partner log flag as stored before editing, which can be null.
     * replicateLogsToRemotePartner, by contrast, reads the live checkbox.
     */
    public Boolean replicateLogsToRemotePartnerOrg() {
        return replicateLogsToRemotePartner;
    }

    /**
     * Set only when commit found no schedule difference but another compared setting differs from
     * the snapshot.
     */
    public Boolean isOtherSettingFlagChanged() {
        return otherSettingChanged;
    }

    /**
     * Set when commit found the stored schedule different from the snapshot taken at load time.
     */
    public boolean isReplicationScheduleChanged() {
        return replicationScheduleChanged;
    }

    /**
     * Opens the dialog in editable mode.
     */
    public PartnerDlg(Partner partner) {
        this(partner, false);
    }

    /**
     * Reads the checkbox as it stands now, not the value saved at load time.
     */
    public boolean replicateLogsToRemotePartner() {
        return jCbxLocalToPartnerLog.isSelected();
    }

    /**
     * Validation runs before commit. It rejects a contact list that is blank after trimming and
     * refuses while the partner is replicating. Each failure shows its own message and returns
     * false, and the first check that fails stops the rest.
     */
    @Override
    protected boolean isValidate() {
        // check server address, cannot be empty
        String serverList = jTAServer.getText().trim();
        if (serverList == null || serverList.length() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          resource.getString("PartnerDlg.error.SMSSvrAddr"),
                                          resource.getString("PartnerDlg.title.Error"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // cannot replicate now
        if (UIUtilities.isReplicating(partner)) {
            UIUtilities.showWarningDialog(resource.getString("PartnerDlg.warning.IsReplicating"));
            return false;
        }
        return true;

    }

    /**
     * Writes the widgets into the model in this order: description, host-name validation,
     * replication content (only when it differs), a fully rebuilt contact list, then the schedule
     * converted from local time to GMT. Last, it compares the model with the snapshot to set a
     * result flag.
     */
    @Override
    protected void commit() {

        String serverList = jTAServer.getText().trim();
        String siteDesc = jTADesc.getText().trim();
        // The description is set only when the text differs, so an unchanged description is left
        // as it was in the model.
        if (siteDesc.equals(remotePartnerShip.getOptSourceSiteDescription()) == false) {
            remotePartnerShip.setOptSourceSiteDescription(siteDesc);
        }

        // Host-name-validation.
        remotePartnerShip.setOptDisableHostnameValidation(jCbxDisableHostnameValidation.isSelected());

        // replication partnership info
        if (isReplicationLogsOrPackagesChanged()) {
            // replicate log from partner to local
            ReplicationContent remotePartnerReplicationContent =
                remotePartnerShip.getOptReplicationContent();
            // The partner-to-local log flag lives on the partner's own content. The
            // local-to-partner flag lives on the remote site's entry for the local site, below.
            Boolean replicateLogs = jCbxPartnerToLocalLog.isSelected();
            remotePartnerReplicationContent.setOptReplicateLogs(replicateLogs);

            // replicate client packages
            Boolean replicateClientPackages = jCbxReplicateClientPackages.isSelected();
            // One checkbox drives two model flags: client packages and LuContents always receive
            // the same value.
            remotePartnerReplicationContent.setOptReplicateClientPackages(replicateClientPackages);
            remotePartnerReplicationContent.setOptReplicateLuContents(replicateClientPackages);

            // replicate logs from local to partner
            ReplicationContent localPartnerReplicationContent =
                localPartnerShip.getOptReplicationContent();
            Boolean localtoPartnerLog = jCbxLocalToPartnerLog.isSelected();
            localPartnerReplicationContent.setOptReplicateLogs(localtoPartnerLog);
        }

        // refresh contact list
        SiteContactArray contactArray = remotePartnerShip.getSiteContactArray();
        // Every existing HostAddress is detached before the text is parsed, so the text area fully
        // replaces the contacts. Iterating a copy keeps the loop independent of any change that
        // removeChild makes to the list returned by getHostAddress.
        Vector<HostAddress> addresses = contactArray.getHostAddress();
        Vector<HostAddress> addressesCopy = new Vector<HostAddress>();
        addressesCopy.addAll(addresses);
        int addressesCount = addressesCopy.size();
        for (int i=0; i<addressesCount; i++) {
            HostAddress address = addressesCopy.get(i);
            address.getParent().removeChild(address);
        }
        // StringTokenizer splits on whitespace by default, so spaces, tabs and newlines all
        // separate hosts.
        if (serverList != null && serverList.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(serverList);
            while (tokenizer.hasMoreTokens()) {
                HostAddress address = new HostAddress();
                String portStr = "";
                String token = tokenizer.nextToken();
                // Only a colon after the first character starts port handling. A token with no
                // colon, or one that begins with a colon, is stored whole as the content.
                int pos = token.indexOf(":");
                if(pos > 0){
                    // Bracketed address with a port, for example [2001:db8::5]:8443. The content
                    // becomes [2001:db8::5] and the port text becomes 8443, read from two
                    // characters past the closing bracket.
                    if(token.contains("]:")){
                        int endPos = token.indexOf("]");
                        address.setContent(token.substring(0,endPos + 1));
                        portStr = token.substring(endPos + 2);
                    } else if(token.startsWith("[") && token.endsWith("]")){
                        address.setContent(token);
                    } else if(Utility.isValidIpv6Address(token)){
                        address.setContent(Utility.checkAndAddBrackets(token));
                    } else{
                        address.setContent(token.substring(0, pos));
                        portStr = token.substring(pos + 1);
                    }
                    // A port that does not parse, for example server1:abc, is only logged. The
                    // address is still added with content server1 and no port.
                    if(!StringUtilities.isEmpty(portStr)){
                        try{
                            address.setOptPort(Integer.valueOf(portStr));
                        } catch(Exception ex){
                            LoggerUtilities.logException(ex);
                        }
                    }
                } else{
                    address.setContent(token);
                    
                }
                contactArray.addHostAddress(address);
            }
        }

        // schedule info
        Schedule schedule = remotePartnerShip.getOptSchedule();
        // The saved original enable flag is written first. It is always replaced just below,
        // because the Auto/Manual choice falls back to Auto when nothing is selected.
        schedule.setOptEnable(enableSchedule);
        // The start year, month and day of month are cleared on every commit, since this dialog
        // has no widgets for them.
        schedule.setOptStartYear(null);
        schedule.setOptStartMonth(null);
        schedule.setOptStartDayOfMonth(null);
        // ampm stays 0 under Auto. In the manual branches it is read from the start spinner before
        // any hour conversion.
        int ampm = 0;
        // 0-based index of the chosen weekday. It is passed to every time-zone conversion, but the
        // day is stored only for Weekly, and then from the converted calendar.
        int dayOfWeek = jCmbDay.getSelectedIndex();
        // Defaults cover an empty group: no Auto/Manual selection is treated as Auto, and under
        // Manual no frequency selection is treated as Hourly.
        AbstractButton selectedButton = getSelectedButton(autoManualGroup);
        if (selectedButton == null) {
            selectedButton = jRBAuto;
        }
        if (selectedButton.equals(jRBAuto)) {
            // Auto only clears the enable flag. The stored start time, time frame and interval
            // keep their earlier values.
            schedule.setOptEnable(false);
        } else {
            schedule.setOptEnable(true);
            AbstractButton selectedFreq = getSelectedButton(freqGroup);
            if (selectedFreq == null) {
                selectedFreq = jRBHourly;
            }
            // Hourly stores the spinner interval and clears the weekday. It then stores the start
            // converted to GMT: HOUR_OF_DAY of the returned calendar as text and its MINUTE as a
            // number.
            if (selectedFreq.equals(jRBHourly)) {
                int hourlyFrequency =
                    Integer.parseInt(jSpinnerhourSpinner.getValue().toString());
                schedule.setOptStartHour(null);
                schedule.setOptHourlyFrequency(hourlyFrequency);
                schedule.setOptStartDayOfWeek(null);
                setTimeFrame(schBetweenPanel, schedule);
                ampm = schBetweenPanel.getAmpm();
                int hour = schBetweenPanel.getStartHour();
                int minute = schBetweenPanel.getStartMinute();
                // The spinner hour is in the display pattern. It is converted with hourPattern and
                // the am/pm value before the zone conversion, which reverses what initData does on
                // load.
                hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
                Calendar calendar =
                    Utility.changeTimeZoneToGMTForScheduleHour(dayOfWeek, hour, minute,
                                                               Utility.getCalendarInstance(),
                                                               Calendar.getInstance(TimeZone.getTimeZone("GMT")));
                schedule.setOptStartHour(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
                schedule.setOptStartMinute(calendar.get(Calendar.MINUTE));

                // Marks this partner's entry in the shared map from ReplicationScheduleUtility as
                // schedule-changed, creating the entry under the partner id when it is missing.
                // Only the Hourly path does this.
                HashMap<String, ReplicationScheduleUtility.ReplicationPartnerScheduleState> map =
                    ReplicationScheduleUtility.getSiteMap();
                if (map.containsKey(partner.getId())) {
                    ReplicationScheduleUtility.ReplicationPartnerScheduleState rpuic =
                        map.get(partner.getId());
                    rpuic.setReplicationScheduleChanged(true);

                } else {
                    ReplicationScheduleUtility.ReplicationPartnerScheduleState rpuic =
                        new ReplicationScheduleUtility.ReplicationPartnerScheduleState();
                    rpuic.setReplicationScheduleChanged(true);
                    map.put(partner.getId(), rpuic);
                }

            } else {
                ampm = schBetweenPanel.getAmpm();
                // Daily stores the time frame and the converted start time, and clears the weekday
                // and the hourly interval.
                if (selectedFreq.equals(jRBDaily)) {
                    setTimeFrame(schBetweenPanel, schedule);
                    schedule.setOptStartDayOfWeek(null);
                    schedule.setOptHourlyFrequency(null);
                    int hour = schBetweenPanel.getStartHour();
                    int minute = schBetweenPanel.getStartMinute();
                    hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
                    Calendar calendar =
                        Utility.changeTimeZoneToGMTForScheduleHour(dayOfWeek, hour, minute,
                                                                   Utility.getCalendarInstance(),
                                                                   Calendar.getInstance(TimeZone.getTimeZone("GMT")));
                    schedule.setOptStartHour(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
                    schedule.setOptStartMinute(calendar.get(Calendar.MINUTE));
                } else {

                    // Weekly takes the stored weekday from the converted calendar rather than from
                    // the combo index, because the zone shift can move the time across midnight.
                    // DAY_OF_WEEK minus 1 makes it 0-based, so Calendar.MONDAY (2) is stored as 1.
                    int hour = schBetweenPanel.getStartHour();
                    int minute = schBetweenPanel.getStartMinute();
                    hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
                    Calendar calendar =
                        Utility.changeTimeZoneToGMTForScheduleHour(dayOfWeek, hour, minute,
                                                                   Utility.getCalendarInstance(),
                                                                   Calendar.getInstance(TimeZone.getTimeZone("GMT")));
                    schedule.setOptStartHour(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
                    schedule.setOptStartMinute(calendar.get(Calendar.MINUTE));
                    setTimeFrame(schBetweenPanel, schedule);
                    schedule.setOptHourlyFrequency(null);
                    schedule.setOptStartDayOfWeek(Integer.toString(calendar.get(Calendar.DAY_OF_WEEK) -
                                                                   1));
                }
            }
        }
        // A schedule difference wins. otherSettingChanged is tested only when the schedule is
        // unchanged, so one commit sets at most one flag.
        if (isScheduleChanged()) {
            replicationScheduleChanged = true;
        } else if (isOtherSettingChanged()) {
            otherSettingChanged = true;
        }
    }

    /**
     * Returns the first selected button in the group, or null when none is selected, for example
     * right after clearSelection.
     */
    private AbstractButton getSelectedButton(ButtonGroup group) {
        for (Enumeration<AbstractButton> buttons = group.getElements(); buttons.hasMoreElements();) {
            AbstractButton button = buttons.nextElement();
            if (button.isSelected()) {
                return button;
            }
        }
        return null;
    }


    /**
     * Replaces the schedule's TimeFrame with a new object holding start and end converted to GMT.
     * The start hour uses the start spinner's am/pm and the end hour uses the end spinner's own.
     * The day argument is today's Calendar.DAY_OF_WEEK, and only the hour and minute of each
     * result are kept.
     */
    private void setTimeFrame(SchBetweenPanel schBetweenPanel, Schedule schedule) {
        // Cleared first, so a null panel leaves the schedule with no time frame at all.
        schedule.setOptTimeFrame(null);
        if (schBetweenPanel != null) {
            int startHour = Utility.convertHourTo_H_Pattern(schBetweenPanel.getStartHour(), hourPattern,
                                                            schBetweenPanel.getAmpm());
            int endHour = Utility.convertHourTo_H_Pattern(schBetweenPanel.getEndHour(), hourPattern,
                                                          schBetweenPanel.endSpinner1.getAmpm());
            int startMinute = schBetweenPanel.getStartMinute();
            int endMinute = schBetweenPanel.getEndMinute();
            Calendar cal = Calendar.getInstance();
            Calendar startCalendar =
                Utility.changeTimeZoneToGMTForScheduleHour(cal.get(Calendar.DAY_OF_WEEK), startHour,
                                                           startMinute,
                                                           Utility.getCalendarInstance(),
                                                           Calendar.getInstance(TimeZone.getTimeZone("GMT")));
            Calendar endCalendar =
                Utility.changeTimeZoneToGMTForScheduleHour(cal.get(Calendar.DAY_OF_WEEK), endHour,
                                                           endMinute, Utility.getCalendarInstance(),
                                                           Calendar.getInstance(TimeZone.getTimeZone("GMT")));
            TimeFrame timeFrame = new TimeFrame();
            timeFrame.setOptStartHour(startCalendar.get(Calendar.HOUR_OF_DAY));
            timeFrame.setOptEndHour(endCalendar.get(Calendar.HOUR_OF_DAY));
            timeFrame.setOptStartMin(startCalendar.get(Calendar.MINUTE));
            timeFrame.setOptEndMin(endCalendar.get(Calendar.MINUTE));
            schedule.setOptTimeFrame(timeFrame);
        }
    }

    /**
     * Compares each checkbox with the current model value. A Boolean never equals null, so an
     * unset model flag always counts as changed: an unticked box against null returns true. The
     * client-package box is checked against both flags that commit writes from it.
     */
    private boolean isReplicationLogsOrPackagesChanged() {
        // replicate log from partner to local
        ReplicationContent remotePartnerReplicationContent =
            remotePartnerShip.getOptReplicationContent();
        Boolean replicateLogs = jCbxPartnerToLocalLog.isSelected();
        if (replicateLogs.equals(remotePartnerReplicationContent.getOptReplicateLogs()) == false) {
            return true;
        }

        // replicate client packages
        Boolean replicateClientPackages = jCbxReplicateClientPackages.isSelected();
        if (replicateClientPackages.equals(remotePartnerReplicationContent.getOptReplicateClientPackages()) ==
            false) {
            return true;
        }
        if (replicateClientPackages.equals(remotePartnerReplicationContent.getOptReplicateLuContents()) ==
            false) {
            return true;
        }

        // replicate logs from local to partner
        ReplicationContent localPartnerReplicationContent =
            localPartnerShip.getOptReplicationContent();
        Boolean localtoPartnerLog = jCbxLocalToPartnerLog.isSelected();
        if (localtoPartnerLog.equals(localPartnerReplicationContent.getOptReplicateLogs()) == false) {
            return true;
        }
        return false;
    }

    /**
     * Fixed help topic key for this dialog.
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_partner_properties";
    }

    /**
     * Acts only in read-only mode: it disables every input, including both time spinners, then
     * calls the base version. Nothing is re-enabled when readOnly is false.
     */
    protected void setReadOnlyStatus() {
        if (readOnly) {
            // formal components
            jTFName.setEnabled(!readOnly);
            jTADesc.setEnabled(!readOnly);
            jTAServer.setEnabled(!readOnly);
            jCbxLocalToPartnerLog.setEnabled(!readOnly);
            jCbxPartnerToLocalLog.setEnabled(!readOnly);
            jCbxReplicateClientPackages.setEnabled(!readOnly);
            jCbxDisableHostnameValidation.setEnabled(!readOnly);
            jCmbDay.setEnabled(!readOnly);
            jSpinnerhourSpinner.setEnabled(!readOnly);
            schBetweenPanel.startSpinner1.setEnabled(!readOnly);
            schBetweenPanel.endSpinner1.setEnabled(!readOnly);
            jRBAuto.setEnabled(!readOnly);
            jRBManual.setEnabled(!readOnly);
            jRBHourly.setEnabled(!readOnly);
            jRBDaily.setEnabled(!readOnly);
            jRBWeekly.setEnabled(!readOnly);

            super.setReadOnlyStatus();
        }
    }

    /**
     * True when the local site id compares lower than or equal to the remote id. For ids A and B,
     * the dialog on A returns true and the dialog on B returns false.
     */
    public boolean isInitiatorSite() {
        boolean isInitiator = true;
        if (this.localSite.getId().compareTo(this.remoteSite.getId()) > 0) {
            isInitiator = false;
        }

        return isInitiator;
    }

    // layout gui
    private void initialize() {

        // init panel
        this.getContentPane().setLayout(new GridBagLayout());
        // Stacks three rows in one column: the partner panel, the schedule panel and the inherited
        // button panel, each filling the width.
        this.getContentPane().add(getPartnerPanel(),
                                  new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                         new Insets(5, 5, 0, 5), 0, 0));
        this.getContentPane().add(getSchedulePanel(),
                                  new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                         new Insets(5, 5, 0, 5), 0, 0));
        this.getContentPane().add(getButtonPanel(),
                                  new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        // pack sizes the dialog to these contents, and the constructor then scales the height.
        pack();
    }

    /**
     * Builds the partner section on a grid with labels in column 0 and fields in column 1. The
     * description and contact areas each span three rows and take the spare space, while the
     * checkboxes below span both columns.
     */
    private JPanel getPartnerPanel() {
        // init components
        jTFName.setEnabled(false);
        JScrollPane jScrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(jScrollPane, jTADesc);
        jTADesc.setWrapStyleWord(true);
        jTADesc.setLineWrap(true);

        JScrollPane jScrollPaneServer = new JScrollPane();
        UiUtilities.setupScrollPane(jScrollPaneServer, jTAServer);
        // end components

        // init panel
        jPartnerPanel.setBorder(BorderFactory.createTitledBorder(resource.getString("PartnerDlg.title.Partner")));
        jPartnerPanel.add(new JLabel(resource.getString("PartnerDlg.label.PartnerName")),
                          new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0,
                                                                                           0),
                                                 0, 0));
        jPartnerPanel.add(jTFName,
                          new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                                                                                           5), 0, 0));
        jPartnerPanel.add(new JLabel(resource.getString("PartnerDlg.label.Desc")),
                          new GridBagConstraints(0, 1, 1, 3, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
                                                                                           0), 0, 0));
        jPartnerPanel.add(jScrollPane,
                          new GridBagConstraints(1, 1, 1, 3, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0,
                                                                                           5), 0, 0));
      
       // Label stack beside the contact area: a heading plus hint lines for IP address and
       // host-name entries.
       JPanel newPanel = new JPanel(new GridBagLayout());
      newPanel.add(new JLabel(resource.getString("PartnerDlg.lavel.ReplPolMgrList")),
                    new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(0, 0, 0, 0), 0, 0));
        newPanel.add(new JLabel(resource.getString("PartnerDlg.lavel.ReplPolMgrList.IPAddress")),
                          new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 0), 0, 0));
           newPanel.add(new JLabel(resource.getString("PartnerDlg.lavel.ReplPolMgrList.HostName")),
                             new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                    new Insets(0, 5, 0, 0), 0, 0));

        jPartnerPanel.add(newPanel,
                          new GridBagConstraints(0, 4, 1, 3, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
                                                                                           0), 0, 0));

        jPartnerPanel.add(jScrollPaneServer,
                          new GridBagConstraints(1, 4, 1, 3, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0,
                                                                                           5), 0, 0));
        jPartnerPanel.add(jCbxLocalToPartnerLog,
                          new GridBagConstraints(0, 7, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 15, 0, 5), 0, 0));
        jPartnerPanel.add(jCbxPartnerToLocalLog,
                          new GridBagConstraints(0, 8, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 15, 0, 5), 0, 0));
        // The checkbox and its multi-line text sit in their own small grid so the text can wrap
        // beside the box. A 3-pixel top inset on the text lines it up with the box.
        JPanel replicateClientAndContentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTH;
        replicateClientAndContentPanel.add(jCbxReplicateClientPackages, constraints);
        constraints.gridx = 1;
        constraints.insets.top = 3;
        replicateClientAndContentPanel.add(new MultiLineLabel(resource.getString("PartnerDlg.checkbox.ReplClientPackages")), constraints);
        jPartnerPanel.add(replicateClientAndContentPanel, 
                          new GridBagConstraints(0, 10, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                 new Insets(0, 15, 0, 5), 0, 0));

        jPartnerPanel.add(jCbxDisableHostnameValidation,
                          new GridBagConstraints(0, 11, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 15, 0, 5), 0, 0));
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, which makes the warning box the
        // last cell of its row. The 35-pixel left inset indents it under the checkbox.
        jPartnerPanel.add(getDisableHostnameValidationWarningBox(),
                          new GridBagConstraints(0, 12, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 35, 0, 5), 0, 0));
        // An ItemListener fires only on a change, so initData also sets the warning state directly
        // for the case where the loaded value matches the initial unticked state.
        jCbxDisableHostnameValidation.addItemListener(event -> {
            disableHostnameValidationWarningIcon.setEnabled(jCbxDisableHostnameValidation.isSelected());
            disableHostnameValidationWarningText.setEnabled(jCbxDisableHostnameValidation.isSelected());
        });
        return jPartnerPanel;
    }

    /**
     * Puts read-only, word-wrapped warning text beside the icon in a horizontal box. The 10-pixel
     * left margin separates the text from the icon.
     */
    private Box getDisableHostnameValidationWarningBox() {
        disableHostnameValidationWarningText.setEditable(false);
        disableHostnameValidationWarningText.setWrapStyleWord(true);
        disableHostnameValidationWarningText.setLineWrap(true);
        disableHostnameValidationWarningText.setOpaque(true);
        disableHostnameValidationWarningText.setAlignmentX(Component.LEFT_ALIGNMENT);
        disableHostnameValidationWarningText.setMargin(new Insets(0, 10, 0, 0));
    
        final Box box = Box.createHorizontalBox();
    
        box.add(disableHostnameValidationWarningIcon);
        box.add(disableHostnameValidationWarningText);
    
        return box;
    }

    /**
     * Builds the schedule section: an Auto panel, then a Manual panel holding the frequency
     * buttons, the interval row, the weekday row and the start/end time panel. The listeners read
     * the panel fields when they run, and they run only on later selection changes, after those
     * fields have been assigned below.
     */
    private JPanel getSchedulePanel() {
        // init components
        jRBAuto.setName(sAUTO);
        jRBManual.setName(sMANUAL);
        jRBHourly.setName(sHOURLY);
        jRBDaily.setName(sDAILY);
        jRBWeekly.setName(sWEEKLY);
        autoManualGroup.add(jRBAuto);
        autoManualGroup.add(jRBManual);
        freqGroup.add(jRBHourly);
        freqGroup.add(jRBDaily);
        freqGroup.add(jRBWeekly);

        // Runs on every state change, because the event type is never checked. clearSelection
        // comes before the disable calls: clearing fires the deselected frequency button's
        // listener, which enables panels, and the disables that follow override it.
        jRBAuto.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ev) {
                    enableComponents(autoPanel);
                    freqGroup.clearSelection();
                    disableComponents(frequencyPanel);
                    disableComponents(hourlyRepeat);
                    disableComponents(weeklyPanel);
                    disableComponents(scheduleBetweenPanel);
                    jRBHourly.setEnabled(false);
                    jRBDaily.setEnabled(false);
                    jRBWeekly.setEnabled(false);
                    schBetweenPanel.setEnabled(false);
                }
            });


        // Clearing first makes selecting Hourly a real change, so the Hourly listener always runs
        // and enables the interval and frequency rows.
        jRBManual.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ev) {
                    schBetweenPanel.setEnabled(true);
                    enableComponents(scheduleBetweenPanel);
                    jRBHourly.setEnabled(true);
                    jRBDaily.setEnabled(true);
                    jRBWeekly.setEnabled(true);
                    freqGroup.clearSelection();
                    freqGroup.setSelected(jRBHourly.getModel(), true);
                }
            });

        // start listener for item state changed
        jRBHourly.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ev) {
                    // Hourly enables the interval, frequency and time rows and disables the
                    // weekday row.
                    schBetweenPanel.setEnabled(true);
                    enableComponents(scheduleBetweenPanel);
                    enableComponents(hourlyRepeat);
                    enableComponents(frequencyPanel);
                    jRBHourly.setEnabled(true);
                    jRBDaily.setEnabled(true);
                    jRBWeekly.setEnabled(true);
                    disableComponents(weeklyPanel);
                }
            });
        jRBDaily.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ev) {
                    // Daily enables the time rows and disables the interval and weekday rows. Only
                    // the frequencyPanel container is enabled here, and its three buttons are
                    // enabled by name.
                    schBetweenPanel.setEnabled(true);
                    enableComponents(scheduleBetweenPanel);
                    disableComponents(hourlyRepeat);
                    disableComponents(weeklyPanel);
                    frequencyPanel.setEnabled(true);
                    jRBHourly.setEnabled(true);
                    jRBDaily.setEnabled(true);
                    jRBWeekly.setEnabled(true);
                }
            });
        jRBWeekly.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ev) {
                    // Weekly enables the weekday and time rows and disables the interval row.
                    schBetweenPanel.setEnabled(true);
                    enableComponents(scheduleBetweenPanel);
                    enableComponents(weeklyPanel);
                    frequencyPanel.setEnabled(true);
                    jRBHourly.setEnabled(true);
                    jRBDaily.setEnabled(true);
                    jRBWeekly.setEnabled(true);
                    disableComponents(hourlyRepeat);
                }
            });


        jSchedulePanel.setBorder(BorderFactory.createTitledBorder(resource.getString("PartnerDlg.title.Schedule")));

        // init panel

        autoPanel = new JPanel(new GridBagLayout());
        // Auto row: the button, then a description line indented by 30 pixels.
        autoPanel.add(jRBAuto,
                      new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                                             0, 0));
        JLabel autoReplDescription =
            new JLabel(resource.getString("PartnerDlg.label.Auto.Replication.Description"));
        autoPanel.add(autoReplDescription,
                      new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0),
                                             0, 0));
        autoPanel.setVisible(true);
        // Sets only the panel's own flag and leaves the button and label inside unchanged.
        autoPanel.setEnabled(false);
        jSchedulePanel.add(autoPanel,
                           new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 20, 0, 0), 0, 0));


        // Manual rows from grid row 0 to 4: button, frequency buttons, interval, weekday and time
        // panel. This order is also the visual order.
        manualPanel = new JPanel(new GridBagLayout());
        manualPanel.add(jRBManual,
                        new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 20, 0, 0), 0, 0));
        frequencyPanel = new JPanel(new GridBagLayout());
        JLabel repFreqDescription = new JLabel(resource.getString("PartnerDlg.label.ReplFreq"));
        frequencyPanel.add(repFreqDescription,
                           new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 30, 0, 0), 0, 0));
        frequencyPanel.add(jRBHourly,
                           new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 25, 0, 0), 0, 0));
        frequencyPanel.add(jRBDaily,
                           new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 30, 0, 0), 0, 0));
        frequencyPanel.add(jRBWeekly,
                           new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 30, 0, 0), 0, 0));

        frequencyPanel.setVisible(true);
        manualPanel.add(frequencyPanel,
                        new GridBagConstraints(0, 1, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(0, 20, 0, 0), 0, 0));
        hourlyRepeat = new JPanel(new GridBagLayout());
        hourlyRepeat.add(new JLabel(resource.getString("PartnerDlg.label.Every")),
                         new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 10,
                                                new Insets(5, 48, 0, 0), 0, 0));
        hourlyRepeat.add(jSpinnerhourSpinner,
                         new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(10, 56, 0, 0), 0, 0));
        hourlyRepeat.add(new JLabel(resource.getString("PartnerDlg.label.Hours")),
                         new GridBagConstraints(3, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(10, 10, 0, 0), 0, 0));
        hourlyRepeat.setVisible(true);
        manualPanel.add(hourlyRepeat,
                        new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(0, 20, 0, 0), 0, 0));
        weeklyPanel = new JPanel(new GridBagLayout());
        weeklyPanel.add(new JLabel(resource.getString("PartnerDlg.label.DayOfWeek.On")),
                        new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, 10,
                                               new Insets(10, 48, 0, 0), 0, 0));
        weeklyPanel.add(jCmbDay,
                        new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                               new Insets(10, 70, 0, 0), 0, 0));
        weeklyPanel.setVisible(true);
        manualPanel.add(weeklyPanel,
                        new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(0, 20, 0, 0), 0, 0));

        // start spinner
        scheduleBetweenPanel = new JPanel(new GridBagLayout());
        // Wraps the shared time panel with its description line, so the listeners can enable or
        // disable both together.
        JLabel schdTimeFrameDescription =
            new JLabel(resource.getString("PartnerDlg.schBetweenPanel.description"));
        scheduleBetweenPanel.add(schdTimeFrameDescription,
                                 new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets(5, 43, 0, 0), 0, 0));
        scheduleBetweenPanel.add(schBetweenPanel,
                                 new GridBagConstraints(0, 2, 1, 1, 1.0D, 0D, GridBagConstraints.WEST, 10,
                                                        new Insets(2, 2, 0, 0), 0, 0));
        scheduleBetweenPanel.setVisible(true);
        schBetweenPanel.setVisible(true);
        manualPanel.add(scheduleBetweenPanel,
                        new GridBagConstraints(0, 4, 1, 1, 1.0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                                               0, 0));
        manualPanel.setVisible(true);


        // The Manual panel sits at grid row 8 spanning five columns, below the Auto panel at row
        // 0. The empty rows in between take no space.
        jSchedulePanel.add(manualPanel,
                           new GridBagConstraints(0, 8, 5, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(10, 0, 0, 0), 0, 0));
        return jSchedulePanel;

    }

    /**
     * Picks the hour letter by testing h, H, k and K in that order, so a later match overwrites an
     * earlier one. For example, h:mm a sets h and hasAmpm, and HH:mm sets H. A pattern with none
     * of these letters leaves hourPattern unchanged.
     */
    private static void parseTimePattern(String timePattern, TimeSpinner1 startSpinner1,
                                         TimeSpinner1 endSpinner1) {
        if (timePattern.indexOf("h") != -1) {
            hourPattern = "h";
        }
        if (timePattern.indexOf("H") != -1) {
            hourPattern = "H";
        }
        if (timePattern.indexOf("k") != -1) {
            hourPattern = "k";
        }
        if (timePattern.indexOf("K") != -1) {
            hourPattern = "K";
        }
        if (timePattern.indexOf("a") != -1) {
            hasAmpm = true;
        }
    }

    /**
     * Recursively disables every component below the panel. Components directly inside a
     * SchBetweenPanel are skipped; that panel is disabled instead when its parent's loop reaches
     * it, through its overridden setEnabled.
     */
    private void disableComponents(JPanel panel) {
        for (int i = 0; i < panel.getComponentCount(); i++) {
            if (panel.getComponent(i) instanceof JPanel) {
                disableComponents((JPanel)panel.getComponent(i));
            }
            if (!(panel instanceof SchBetweenPanel)) {
                panel.getComponent(i).setEnabled(false);
            }
        }
    }


    /**
     * Recursively enables every component below the panel, including the spinners and labels
     * directly inside a SchBetweenPanel.
     */
    private void enableComponents(JPanel panel) {
        for (int i = 0; i < panel.getComponentCount(); i++) {
            if (panel.getComponent(i) instanceof JPanel) {
                enableComponents((JPanel)panel.getComponent(i));
            }
            panel.getComponent(i).setEnabled(true);
        }
    }

    /**
     * Loads both partnerships, fills every widget, picks the schedule mode and converts stored GMT
     * times to local display values, then saves the snapshot. A ConsoleException skips everything
     * after the point of failure, including the snapshot.
     */
    private void initData(Partner remotePartner) {
        // remotePartnerShip is the partner's entry in the local configuration, and localSite is
        // the site that entry belongs to.
        this.remotePartnerShip = remotePartner.getReplicationPartnership();
        this.localSite = remotePartner.getSemSite();
        try {
            // Fetches the remote site's configuration by partner name. A failure throws
            // ConsoleException, which the catch below handles.
            this.remoteSite = ServerHandler.retrieveSite(remotePartner.getName());
            System.out.println("Remote site name is :" + this.remoteSite.getName());
            Replication replication = this.remoteSite.getReplication();
            ReplicationPartnerArray partners = replication.getReplicationPartnerArray();
            Vector<ReplicationPartnership> partnershipList = partners.getReplicationPartnership();
            // Finds the remote site's partnership whose partner site name equals the local site's
            // name. The first match wins.
            if (null != partnershipList) {
                for (ReplicationPartnership partnership: partnershipList) {
                    if (partnership.getPartnerSiteName().equals(localSite.getName())) {
                        this.localPartnerShip = partnership;
                        System.out.println("Local partner name is:" +
                                           localPartnerShip.getPartnerSiteName());
                        break;
                    }
                }
            }

            // if the remote site has no partnership for the local site,
            // assign a default partnership
            if (null == localPartnerShip) {
                // With no such entry, a new partnership with new content is used, so the
                // local-to-partner flag reads as unset and the box shows unticked.
                localPartnerShip = new ReplicationPartnership(true);
                ReplicationContent content = new ReplicationContent(true);
                localPartnerShip.setOptReplicationContent(content);

            }

            // replicate log from remote partner to local
            ReplicationContent remotePartnerReplicationContent =
                remotePartnerShip.getOptReplicationContent();
            // A missing content object or flag shows the log boxes unticked but the client-package
            // box ticked.
            boolean replicatePartnerToLocalLogs =
                ((remotePartnerReplicationContent != null) &&
                 (remotePartnerReplicationContent.getOptReplicateLogs() != null)) ?
                remotePartnerReplicationContent.getOptReplicateLogs().booleanValue() : false;
            // replicate client packages, checked by default
            boolean replicateClientPackages =
                ((remotePartnerReplicationContent != null) &&
                 (remotePartnerReplicationContent.getOptReplicateClientPackages() != null)) ?
                remotePartnerReplicationContent.getOptReplicateClientPackages().booleanValue() :
                true;

            // replicate log from local to remote partner
            ReplicationContent localPartnerReplicationContent =
                localPartnerShip.getOptReplicationContent();
            boolean replicateLocalToPartnerLogs =
                ((localPartnerReplicationContent != null) &&
                 (localPartnerReplicationContent.getOptReplicateLogs() != null)) ?
                localPartnerReplicationContent.getOptReplicateLogs().booleanValue() : false;

            // update common components
            jTFName.setText(remotePartnerShip.getPartnerSiteName());
            jTADesc.setText(remotePartnerShip.getOptSourceSiteDescription());
            jTADesc.setCaretPosition(0);
            jTAServer.setText(getContactList(remotePartnerShip));
            jCbxPartnerToLocalLog.setSelected(replicatePartnerToLocalLogs);
            jCbxLocalToPartnerLog.setSelected(replicateLocalToPartnerLogs);
            jCbxReplicateClientPackages.setSelected(replicateClientPackages);
            // Uses the stored value when present and otherwise the partnership's default.
            jCbxDisableHostnameValidation.setSelected(Optional.ofNullable(remotePartnerShip.getOptDisableHostnameValidation()).orElseGet(remotePartnerShip::getDefDisableHostnameValidation));
            disableHostnameValidationWarningIcon.setEnabled(jCbxDisableHostnameValidation.isSelected());
            disableHostnameValidationWarningText.setEnabled(jCbxDisableHostnameValidation.isSelected());


            // schedule info, if there is no schedule, assign midnight to 23:59
            Schedule schedule = remotePartnerShip.getOptSchedule();
            // The new schedule is enabled and starts at Utility.getMidnightHour(0) minute 0, with
            // a time frame ending at Utility.getEndHourInGMT() minute 59. Both strings are parsed
            // as integers. The schedule is stored on the partnership, so the rest of this method
            // and saveOriginalValues always find one.
            if (null == schedule) {
                schedule = new Schedule();
                schedule.setOptEnable(Boolean.TRUE);
                schedule.setOptStartHour(Utility.getMidnightHour(START_MINUTES_DEFAULT));
                schedule.setOptStartMinute(START_MINUTES_DEFAULT);
                TimeFrame timeFrame = new TimeFrame();
                timeFrame.setOptStartHour(Integer.parseInt(Utility.getMidnightHour(START_MINUTES_DEFAULT)));
                timeFrame.setOptEndHour(Integer.parseInt(Utility.getEndHourInGMT()));
                timeFrame.setOptStartMin(START_MINUTES_DEFAULT);
                timeFrame.setOptEndMin(END_MINUTES_DEFAULT);
                schedule.setOptTimeFrame(timeFrame);
                remotePartnerShip.setOptSchedule(schedule);
            }
            String dayOfWeek = schedule.getOptStartDayOfWeek();
            String startHour = schedule.getOptStartHour();
            Integer startMinute = (schedule.getOptStartMinute() != null) ?
                schedule.getOptStartMinute() : START_MINUTES_DEFAULT;
            // Set when the stored schedule has no start hour. It then lands in the Hourly branch
            // unless the schedule is disabled or a weekday is stored.
            boolean hourlyUpgradeCase = false;
            if (null == startHour) {
                startHour = Utility.getMidnightHour(startMinute);
                startMinute = Utility.getMidnightMinute(startMinute);
                hourlyUpgradeCase = true;
            }
            // The end time defaults to one minute before the start and is used only when no time
            // frame is stored. Start 5:00 gives end 4:59, start 5:30 gives 5:29, and start 0:00
            // gives hour -1, which is replaced by Utility.getEndHourInGMT(), with minute 59.
            Integer endHour = Integer.parseInt(startHour) % 24;
            Integer endMinute = startMinute % 60;
            if (endMinute == 0) {
                endHour--;
                if (endHour < 0) {
                    endHour = Integer.parseInt(Utility.getEndHourInGMT());
                }
            }

            if (endMinute - 1 < 0) {
                endMinute = END_MINUTES_DEFAULT;
            } else {
                endMinute -= 1;
            }

            // Only an explicit false selects Auto; a null enable flag counts as enabled.
            boolean enableSchedule = !Boolean.FALSE.equals(schedule.getOptEnable());
            // The weekday index defaults to 0, which is Calendar.SUNDAY (1) minus 1.
            int day = Calendar.SUNDAY - 1; // day start from 0
            int startHourForPattern = 0;
            int startMinuteForPattern = 0;
            int endHourForPattern = 0;
            int endMinuteForPattern = 0;
            int ampm = 0;
            // Branch order decides the mode: disabled gives Auto, a non-blank weekday gives
            // Weekly, no hourly interval plus a stored start hour gives Daily, and anything else
            // gives Hourly. Each setSelected below fires the listeners, which switch the panels to
            // match.
            if (!enableSchedule) {
                // auto replication
                autoManualGroup.setSelected(jRBAuto.getModel(), true);
                schBetweenPanel.setEnabled(false);
            } else if ((null != dayOfWeek) && (dayOfWeek.trim().length() > 0)) {
                // weekly schedule
                autoManualGroup.setSelected(jRBManual.getModel(), true);
                freqGroup.setSelected(jRBWeekly.getModel(), true);
                schBetweenPanel.setEnabled(true);
                // A stored time frame replaces the start time and the derived end time. Any field
                // missing in the frame takes the TimeFrame default.
                TimeFrame curFrame = schedule.getOptTimeFrame();
                if (curFrame != null) {
                    startHour = (curFrame.getOptStartHour() == null) ?
                        curFrame.getDefStartHour().toString() : curFrame.getOptStartHour().toString();
                    startMinute = (curFrame.getOptStartMin() == null) ? curFrame.getDefStartMin() :
                        curFrame.getOptStartMin();
                    endHour = (curFrame.getOptEndHour() == null) ? curFrame.getDefEndHour() :
                        curFrame.getOptEndHour();
                    endMinute = (curFrame.getOptEndMin() == null) ? curFrame.getDefEndMin() :
                        curFrame.getOptEndMin();
                }
                // Stored times are in GMT. The stored weekday string is parsed and used as the
                // day, and both ends are converted to local time.
                Calendar startCal =
                    Utility.changeTimeZoneFromGMTForScheduleHour(Integer.parseInt(dayOfWeek),
                                                                 Integer.parseInt(startHour),
                                                                 startMinute,
                                                                 Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                                                 Utility.getCalendarInstance());
                Calendar endCal =
                    Utility.changeTimeZoneFromGMTForScheduleHour(Integer.parseInt(dayOfWeek),
                                                                 endHour, endMinute,
                                                                 Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                                                 Utility.getCalendarInstance());
                // The local hour of day is converted to the display hour pattern. The start
                // spinner's am/pm comes from the start calendar and the end spinner's from the end
                // calendar.
                startHourForPattern =
                        Utility.convertHourFrom_H_Pattern(startCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                startMinute = startCal.get(Calendar.MINUTE);
                startMinuteForPattern = (startMinute == null) ? 0 : startMinute.intValue();
                endHourForPattern =
                        Utility.convertHourFrom_H_Pattern(endCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                endMinute = endCal.get(Calendar.MINUTE);
                endMinuteForPattern = (endMinute == null) ? 0 : endMinute.intValue();
                if (hasAmpm) {
                    ampm =
                            Utility.getAmpmFrom_H_Pattern(startCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                }
                schBetweenPanel.setStartHour(startHourForPattern);
                schBetweenPanel.setEndHour(endHourForPattern);
                schBetweenPanel.setStartMinute(startMinuteForPattern);
                schBetweenPanel.setEndMinute(endMinuteForPattern);
                schBetweenPanel.enableAmpm(hasAmpm, ampm);
                if (hasAmpm) {
                    schBetweenPanel.endSpinner1.setAmpm(
                            Utility.getAmpmFrom_H_Pattern(endCal.get(Calendar.HOUR_OF_DAY), hourPattern));
                }
                // The combo shows the local weekday after conversion, which can differ from the
                // stored GMT day when the shift crosses midnight. DAY_OF_WEEK minus 1 makes it
                // 0-based.
                day = startCal.get(Calendar.DAY_OF_WEEK) - 1;
            } else if ((schedule.getOptHourlyFrequency() == null) && (hourlyUpgradeCase == false)) {
                // daily
                autoManualGroup.setSelected(jRBManual.getModel(), true);
                freqGroup.setSelected(jRBDaily.getModel(), true);
                schBetweenPanel.setEnabled(true);
                // Daily loads its time frame the same way as Weekly.
                TimeFrame curFrame = schedule.getOptTimeFrame();
                if (curFrame != null) {
                    startHour = (curFrame.getOptStartHour() == null) ?
                        curFrame.getDefStartHour().toString() : curFrame.getOptStartHour().toString();
                    startMinute = (curFrame.getOptStartMin() == null) ? curFrame.getDefStartMin() :
                        curFrame.getOptStartMin();
                    endHour = (curFrame.getOptEndHour() == null) ? curFrame.getDefEndHour() :
                        curFrame.getOptEndHour();
                    endMinute = (curFrame.getOptEndMin() == null) ? curFrame.getDefEndMin() :
                        curFrame.getOptEndMin();
                }
                // Daily and Hourly store no weekday, so today's DAY_OF_WEEK minus 1 is used as the
                // day argument for the conversion.
                Calendar startCal =
                    Utility.changeTimeZoneFromGMTForScheduleHour(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) -
                                                                 1, Integer.parseInt(startHour),
                                                                 startMinute,
                                                                 Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                                                 Utility.getCalendarInstance());
                Calendar endCal =
                    Utility.changeTimeZoneFromGMTForScheduleHour(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) -
                                                                 1, endHour, endMinute,
                                                                 Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                                                 Utility.getCalendarInstance());
                startHourForPattern =
                        Utility.convertHourFrom_H_Pattern(startCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                startMinute = startCal.get(Calendar.MINUTE);
                startMinuteForPattern = (startMinute == null) ? 0 : startMinute.intValue();
                endHourForPattern =
                        Utility.convertHourFrom_H_Pattern(endCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                endMinute = endCal.get(Calendar.MINUTE);
                endMinuteForPattern = (endMinute == null) ? 0 : endMinute.intValue();
                if (hasAmpm) {
                    ampm =
                            Utility.getAmpmFrom_H_Pattern(startCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                }
                schBetweenPanel.setStartHour(startHourForPattern);
                schBetweenPanel.setEndHour(endHourForPattern);
                schBetweenPanel.setStartMinute(startMinuteForPattern);
                schBetweenPanel.setEndMinute(endMinuteForPattern);
                schBetweenPanel.enableAmpm(hasAmpm, ampm);
                if (hasAmpm) {
                    schBetweenPanel.endSpinner1.setAmpm(
                            Utility.getAmpmFrom_H_Pattern(endCal.get(Calendar.HOUR_OF_DAY), hourPattern));
                }
                // Daily leaves the weekday combo at index 0.
                day = Calendar.SUNDAY - 1;
            } else {
                // hourly, also used when the schedule has no start hour
                autoManualGroup.setSelected(jRBManual.getModel(), true);
                freqGroup.setSelected(jRBHourly.getModel(), true);
                schBetweenPanel.setEnabled(true);
                day = Calendar.SUNDAY - 1;
                jSpinnerhourSpinner.setEnabled(true);
                // The interval falls back to the schedule's default when none is stored. The
                // spinner then holds it within its 1 to 23 range.
                Integer hourlyFrequency =
                    (schedule.getOptHourlyFrequency() == null) ? schedule.getDefHourlyFrequency() :
                    schedule.getOptHourlyFrequency();
                jSpinnerhourSpinner.setValue(hourlyFrequency);
                TimeFrame curFrame = schedule.getOptTimeFrame();
                if (curFrame != null) {
                    startHour = (curFrame.getOptStartHour() == null) ?
                        curFrame.getDefStartHour().toString() : curFrame.getOptStartHour().toString();
                    startMinute = (curFrame.getOptStartMin() == null) ? curFrame.getDefStartMin() :
                        curFrame.getOptStartMin();
                    endHour = (curFrame.getOptEndHour() == null) ? curFrame.getDefEndHour() :
                        curFrame.getOptEndHour();
                    endMinute = (curFrame.getOptEndMin() == null) ? curFrame.getDefEndMin() :
                        curFrame.getOptEndMin();
                }
                Calendar startCal =
                    Utility.changeTimeZoneFromGMTForScheduleHour(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) -
                                                                 1, Integer.parseInt(startHour),
                                                                 startMinute,
                                                                 Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                                                 Utility.getCalendarInstance());
                Calendar endCal =
                    Utility.changeTimeZoneFromGMTForScheduleHour(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) -
                                                                 1, endHour, endMinute,
                                                                 Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                                                 Utility.getCalendarInstance());
                startHourForPattern =
                        Utility.convertHourFrom_H_Pattern(startCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                startMinute = startCal.get(Calendar.MINUTE);
                // Calendar.get returns an int, so unlike the other branches the minute needs no
                // null check here.
                startMinuteForPattern = startMinute;
                endHourForPattern =
                        Utility.convertHourFrom_H_Pattern(endCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                endMinute = endCal.get(Calendar.MINUTE);
                endMinuteForPattern = endMinute;
                if (hasAmpm) {
                    ampm =
                            Utility.getAmpmFrom_H_Pattern(startCal.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                }
                schBetweenPanel.setStartHour(startHourForPattern);
                schBetweenPanel.setEndHour(endHourForPattern);
                schBetweenPanel.setStartMinute(startMinuteForPattern);
                schBetweenPanel.setEndMinute(endMinuteForPattern);
                schBetweenPanel.enableAmpm(hasAmpm, ampm);
                if (hasAmpm) {
                    schBetweenPanel.endSpinner1.setAmpm(
                            Utility.getAmpmFrom_H_Pattern(endCal.get(Calendar.HOUR_OF_DAY), hourPattern));
                }
            }
            // Applied in every mode. It stays 0 for Auto, Daily and Hourly, and only Weekly
            // changes it.
            jCmbDay.setSelectedIndex(day);

            // The snapshot is taken last, after any missing schedule has been created, so it
            // records what the dialog loaded.
            saveOriginalValues();
        } catch (ConsoleException ex) {
            // On failure the message is printed and shown, and the login panel is opened when the
            // exception asks for a new login. Fields not yet assigned keep their initial values.
            System.out.println("***********************" + ex.getMessage());
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                          resource.getString("PartnerDlg.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Joins the hosts one per line. A port is appended only when it is stored and differs from
     * Env.getSEM_PORT(): server1 with that port shows as server1, and with port 9000 as
     * server1:9000. commit parses this same host:port form back.
     */
    private String getContactList(ReplicationPartnership partnership) {
        SiteContactArray contactArray = partnership.getSiteContactArray();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < contactArray.getHostAddressCount(); i++) {
            if (i > 0) {
                buf.append("\n");
            }
            HostAddress hostAddress = contactArray.getHostAddress(i);
            buf.append(hostAddress.getContent());
            Integer port = hostAddress.getOptPort();
            if ((port != null) && (port.intValue() != Env.getSEM_PORT())) {
                buf.append(":").append(port.intValue());
            }
        }
        return buf.toString();
    }

    /**
     * Copies the current model values, not the widget states, into the snapshot fields. A missing
     * replication content object yields null snapshots for its flags. The schedule must exist
     * here, which initData ensures. timeFrame keeps the object reference, and setTimeFrame later
     * replaces that object in the model rather than changing it.
     */
    private void saveOriginalValues() {

        ReplicationContent remotePartnerReplicationContent =
            remotePartnerShip.getOptReplicationContent();
        replicateLogsFromRemotePartner = remotePartnerReplicationContent == null
            ? null : remotePartnerReplicationContent.getOptReplicateLogs();
        replicateClientPackages = remotePartnerReplicationContent == null
            ? null : remotePartnerReplicationContent.getOptReplicateClientPackages();
        replicateLuContents = remotePartnerReplicationContent == null
            ? null : remotePartnerReplicationContent.getOptReplicateLuContents();


        ReplicationContent localPartnerReplicationContent =
            localPartnerShip.getOptReplicationContent();
        replicateLogsToRemotePartner = localPartnerReplicationContent.getOptReplicateLogs();
        disableHostnameValidation = remotePartnerShip.getOptDisableHostnameValidation();
        Schedule schedule = remotePartnerShip.getOptSchedule();
        enableSchedule = schedule.getOptEnable();
        simpleFrequency = schedule.getOptSimpleFrequency();
        startYear = schedule.getOptStartYear();
        startMonth = schedule.getOptStartMonth();
        startDayOfMonth = schedule.getOptStartDayOfMonth();
        startMinute = schedule.getOptStartMinute();
        startHour = schedule.getOptStartHour();
        startDayOfWeek = schedule.getOptStartDayOfWeek();
        startSecond = schedule.getOptStartSecond();
        hourlyFrequency = schedule.getOptHourlyFrequency();
        timeFrame = schedule.getOptTimeFrame();
    }

    /**
     * Compares the schedule now in the model with the snapshot. A change in the enable flag counts
     * on its own. Under Auto nothing else is compared. Under Manual the mode is read from the new
     * schedule, and start hour and minute are compared as stored GMT values.
     */
    private boolean isScheduleChanged() {
        boolean isScheduleChanged = false;
        Schedule schedule = remotePartnerShip.getOptSchedule();
        if (schedule != null) {
            if (!isObjectEqual(schedule.getOptEnable(), enableSchedule)) {
                isScheduleChanged = true;
            } else {
                // Auto before and after: settings that Auto ignores are not compared.
                if (!enableSchedule) { // if is auto, check disable or enable schedule only
                    isScheduleChanged = false;
                } else { // if use manual, check the frequency
                    // Every manual mode compares simple frequency, date parts, weekday, start time
                    // and seconds. Daily and Hourly compare the saved weekday with null because
                    // commit clears it in those modes, so moving away from Weekly counts as a
                    // change. Only Hourly also compares the interval and the time frame.
                    if (schedule.getOptStartDayOfWeek() != null) {
                        // weekly schedule
                        isScheduleChanged =
                                !isObjectEqual(schedule.getOptSimpleFrequency(), simpleFrequency) ||
                                !isObjectEqual(schedule.getOptStartYear(), startYear) ||
                                !isObjectEqual(schedule.getOptStartMonth(), startMonth) ||
                                !isObjectEqual(schedule.getOptStartDayOfMonth(), startDayOfMonth) ||
                                !isObjectEqual(schedule.getOptStartDayOfWeek(), startDayOfWeek) ||
                                !isObjectEqual(schedule.getOptStartHour(), startHour) ||
                                !isObjectEqual(schedule.getOptStartMinute(), startMinute) ||
                                !isObjectEqual(schedule.getOptStartSecond(), startSecond);
                    } else if (schedule.getOptHourlyFrequency() == null) {
                        // daily schedule, the original day of week must have been empty
                        isScheduleChanged =
                                !isObjectEqual(schedule.getOptSimpleFrequency(), simpleFrequency) ||
                                !isObjectEqual(schedule.getOptStartYear(), startYear) ||
                                !isObjectEqual(schedule.getOptStartMonth(), startMonth) ||
                                !isObjectEqual(schedule.getOptStartDayOfMonth(), startDayOfMonth) ||
                                !isObjectEqual(null, startDayOfWeek) ||
                                !isObjectEqual(schedule.getOptStartHour(), startHour) ||
                                !isObjectEqual(schedule.getOptStartMinute(), startMinute) ||
                                !isObjectEqual(schedule.getOptStartSecond(), startSecond);
                    } else {
                        // hourly schedule
                        isScheduleChanged =
                                !isObjectEqual(schedule.getOptSimpleFrequency(), simpleFrequency) ||
                                !isObjectEqual(schedule.getOptStartYear(), startYear) ||
                                !isObjectEqual(schedule.getOptStartMonth(), startMonth) ||
                                !isObjectEqual(schedule.getOptStartDayOfMonth(), startDayOfMonth) ||
                                !isObjectEqual(null, startDayOfWeek) ||
                                !isObjectEqual(schedule.getOptStartHour(), startHour) ||
                                !isObjectEqual(schedule.getOptStartMinute(), startMinute) ||
                                !isObjectEqual(schedule.getOptStartSecond(), startSecond) ||
                                !isObjectEqual(schedule.getOptHourlyFrequency(), hourlyFrequency);
                        //check time frame equality
                        if (isScheduleChanged == false) {
                            // This is a reference comparison: different TimeFrame objects count as
                            // a change without their fields being compared, and so does a frame on
                            // one side with null on the other.
                            isScheduleChanged = (schedule.getOptTimeFrame() != timeFrame);
                            if ((isScheduleChanged == false) &&
                                (schedule.getOptTimeFrame() != null) && (timeFrame != null)) {
                                isScheduleChanged =
                                        !isObjectEqual(schedule.getOptTimeFrame().getOptStartHour(),
                                                       timeFrame.getOptStartHour()) ||
                                        !isObjectEqual(schedule.getOptTimeFrame().getOptStartMin(),
                                                       timeFrame.getOptStartMin()) ||
                                        !isObjectEqual(schedule.getOptTimeFrame().getOptEndHour(),
                                                       timeFrame.getOptEndHour()) ||
                                        !isObjectEqual(schedule.getOptTimeFrame().getOptEndMin(),
                                                       timeFrame.getOptEndMin());
                            }
                        }
                    }
                }
            }
        }
        return isScheduleChanged;
    }

    /**
     * Compares the content flags and the host-name validation flag in the model with the snapshot,
     * then the schedule. A model value that is null is skipped, so clearing a flag does not count
     * as a change. Any other difference returns true at once.
     */
    private boolean isOtherSettingChanged() {
        boolean isSettingChanged = false;

        ReplicationContent remotePartnerReplicationContent =
            remotePartnerShip.getOptReplicationContent();
        if (remotePartnerReplicationContent != null) {
            if ((remotePartnerReplicationContent.getOptReplicateLogs() != null) &&
                !isObjectEqual(remotePartnerReplicationContent.getOptReplicateLogs(),
                               replicateLogsFromRemotePartner)) {
                return true;
            }
            if ((remotePartnerReplicationContent.getOptReplicateClientPackages() != null) &&
                !isObjectEqual(remotePartnerReplicationContent.getOptReplicateClientPackages(),
                               replicateClientPackages)) {
                return true;
            }
            if ((remotePartnerReplicationContent.getOptReplicateLuContents() != null) &&
                !isObjectEqual(remotePartnerReplicationContent.getOptReplicateLuContents(),
                               replicateLuContents)) {
                return true;
            }
        }

        ReplicationContent localPartnerReplicationContent =
            localPartnerShip.getOptReplicationContent();
        if ((localPartnerReplicationContent != null) &&
            (localPartnerReplicationContent.getOptReplicateLogs() != null)) {
            if (!isObjectEqual(localPartnerReplicationContent.getOptReplicateLogs(),
                               replicateLogsToRemotePartner)) {
                return true;
            }
        }

        // Host-name-validation.
        if(Optional.ofNullable(remotePartnerShip.getOptDisableHostnameValidation())
                   .filter(b -> !isObjectEqual(b, disableHostnameValidation)).isPresent()){
            return true;
        }
        if (isScheduleChanged()) {
            isSettingChanged = true;
        }
        return isSettingChanged;
    }


    /**
     * Null-safe equality: two nulls are equal, null against non-null is not, and otherwise equals
     * of the first argument decides. For example, (null, false) gives false and (true, true) gives
     * true.
     */
    private boolean isObjectEqual(Object obj1, Object obj2) {
        boolean isEqual = false;
        isEqual =
                ((obj1 == null) && (obj2 == null)) ||
                ((obj1 != null) && (obj1.equals(obj2)));
        return isEqual;
    }


    // a panel containing the start time and end time spinners
    private static class SchBetweenPanel extends JPanel {

        private static final long serialVersionUID = 1L;
        private JLabel lableStartTime = new JLabel(resource.getString("PartnerDlg.label.starting.at"));
        private JLabel lableEndTime = new JLabel(resource.getString("PartnerDlg.label.ending.at"));
        /**
         * Both spinners use the shared timePattern. The start spinner's am/pm is the one that
         * getAmpm reads and enableAmpm sets, while callers reach endSpinner1 directly for the end
         * am/pm.
         */
        private TimeSpinner1 startSpinner1 = new TimeSpinner1(timePattern);
        private TimeSpinner1 endSpinner1 = new TimeSpinner1(timePattern);

        /**
         * Parses the pattern before any caller reads hourPattern, and presets the end spinner to
         * 23:59. The start spinner keeps its initial TimeSpinner1 value.
         */
        public SchBetweenPanel() {
            setLayout(new GridBagLayout());
            parseTimePattern(timePattern, startSpinner1, endSpinner1);
            endSpinner1.setHour(END_HOURS_DEFAULT);
            endSpinner1.setMinute(END_MINUTES_DEFAULT);
            add(lableStartTime,
                new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 57, 0, 0), 0,
                                       0));
            add(startSpinner1,
                new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 37, 0, 0), 0,
                                       0));

            add(lableEndTime,
                new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 57, 0, 0), 0,
                                       0));
            add(endSpinner1,
                new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 37, 0, 0), 0,
                                       0));
        }


        /**
         * The hour getters return values as shown in the spinners, in the display pattern. Callers
         * convert them with Utility and hourPattern.
         */
        public Integer getStartHour() {
            return (startSpinner1.getHour());
        }

        public Integer getStartMinute() {
            return (startSpinner1.getMinute());
        }

        public Integer getEndHour() {
            return (endSpinner1.getHour());
        }

        public Integer getEndMinute() {
            return (endSpinner1.getMinute());
        }

        public void setStartHour(Integer value) {
            startSpinner1.setHour(value);
        }

        public void setStartMinute(Integer value) {
            this.startSpinner1.setMinute(value);
        }

        public void setEndHour(Integer value) {
            endSpinner1.setHour(value);
        }

        public void setEndMinute(Integer value) {
            endSpinner1.setMinute(value);
        }

        /**
         * Sets the am/pm value only on the start spinner, and only when the pattern has an am/pm
         * marker.
         */
        public void enableAmpm(boolean hasAmpm, int ampm) {
            if (hasAmpm) {
                startSpinner1.setAmpm(ampm);
            }
        }

        public int getAmpm() {
            return startSpinner1.getAmpm();
        }
        
        /**
         * Switches only the two spinners and their labels. super.setEnabled is not called, so the
         * panel's own enabled flag stays as it was.
         */
        @Override
        public void setEnabled(boolean value) {
            startSpinner1.setEnabled(value);
            endSpinner1.setEnabled(value);
            this.lableStartTime.setEnabled(value);
            this.lableEndTime.setEnabled(value);
        }
    }

}
