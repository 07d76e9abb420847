/*
 * Shows a modal Swing dialog for viewing or editing one replication partner of the local site: its
 * description, contact host list, log and client-package replication flags, and replication
 * schedule. The constructor builds the panels first. initData then loads the partner's partnership
 * and the matching partnership held by the remote site, fills the widgets and snapshots the
 * original model values, and setReadOnlyStatus locks the widgets in view mode. On confirm,
 * isValidate rejects an empty host list or a partner that is replicating. commit writes the
 * widgets back into both partnership objects, shifting schedule times from the client zone to GMT,
 * then compares the result with the snapshot to pick an information message.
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
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.MultiLineLabel;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * SemSite partner dialog used to set or view properties of partner -- SMS
 */
public class PartnerDlg extends DialogBase {

    /**
     * Static message bundle shared by every instance. It is declared before FREQUENCIES, which
     * reads from it during class initialization, so the order of these two static fields matters.
     */
    private static MessageResourcesFile resource =
        new MessageResourcesFile(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog");

    private static final long serialVersionUID = 1L;

    /**
     * Frequency codes equal the item indices of jCmbFrequency, because FREQUENCIES lists the
     * hourly, daily and weekly labels in this order. getSelectedIndex and setSelectedIndex
     * therefore exchange these values directly, with no mapping.
     */
    private static final int HOURLY = 0;
    private static final int DAILY = 1;
    private static final int WEEKLY = 2;

    private static final String[] FREQUENCIES = {
        resource.getString("PartnerDlg.combo.Hourly"),
        resource.getString("PartnerDlg.combo.Daily"),
        resource.getString("PartnerDlg.combo.Weekly")};

    /**
     * Partner name field. getPartnerPanel disables it in every mode and commit never reads it
     * back, so the name is shown only.
     */
    private JTextField jTFName = new JTextField();
    private JTextArea jTADesc =
        new JTextArea(new RestrictedPlainDocument(1024), "", 4, 20);
    /**
     * Contact host list, one entry per line as host or host:port. commit splits the text on any
     * whitespace, so spaces also separate entries.
     */
    private JTextArea jTAServer = new JTextArea(4, 20);
    private GenericCheckBox jCbxLocalToPartnerLog =
        new GenericCheckBox(
            resource.getString("PartnerDlg.checkbox.ReplLocalToPartner"));

    private GenericCheckBox jCbxPartnerToLocalLog =
        new GenericCheckBox(
            resource.getString("PartnerDlg.checkbox.ReplPartnerToLocal"));

    /**
     * Drives both the client-package flag and the LU-content flag of the remote partnership's
     * content. Its text is a separate MultiLineLabel placed beside it in getPartnerPanel, which is
     * why it is built without a label.
     */
    private GenericCheckBox jCbxReplicateClientPackages =
        new GenericCheckBox();

    /**
     * Inverted sense: selected means the stored schedule is disabled. autoChanged uses its state
     * to enable or disable the rest of the schedule panel.
     */
    private GenericCheckBox jCbxAuto =
        new GenericCheckBox(
            resource.getString("PartnerDlg.checkbox.AutoRepl"));

    private JComboBox<String> jCmbFrequency = new JComboBox<>(FREQUENCIES);
    /**
     * Created by parseTimePattern rather than here, because its fields depend on timePattern.
     * getSchedulePanel calls parseTimePattern before adding it, and setReadOnlyStatus,
     * frequencyChanged and commit all rely on it being non-null.
     */
    private TimeSpinner1 startSpinner;
    /**
     * True when timePattern contains an 'a'. The spinner then shows an AM/PM field, and its value
     * takes part in hour conversion in commit and initData.
     */
    private boolean hasAmpm;

    /**
     * Localized time format read from the utility bundle. It decides both the spinner layout and
     * hourPattern.
     */
    private String timePattern =
        MessageResources.getInstance().getString(
            "com.ralrora.scm.util.util",
            "timePattern");

    /**
     * Hour letter found in timePattern (h, H, k or K) and passed to the Utility hour conversions.
     * It stays null if the pattern holds none of these letters.
     */
    private String hourPattern;
    /**
     * The selected index is treated as a zero-based weekday with Sunday at 0, matching
     * Calendar.DAY_OF_WEEK minus one in both initData and commit.
     */
    private JComboBox<String> jCmbDay =
        new JComboBox<>(Utility.getDayOfWeek());

    /**
     * Both panels are fields because autoChanged walks jSchedulePanel's children by index long
     * after construction.
     */
    private JPanel jPartnerPanel = new JPanel(new GridBagLayout());

    private JPanel jSchedulePanel = new JPanel(new GridBagLayout());

    /**
     * Partnership held by the Partner object. The description, host list, schedule and
     * partner-to-local log flag are read from and written to it.
     */
    private ReplicationPartnership remotePartnerShip;
    /**
     * Entry in the remote site's partner array whose partner site name equals the local site's
     * name, or a stand-alone one built by initData. Only its log flag is used, and it backs the
     * local-to-partner checkbox.
     */
    private ReplicationPartnership localPartnerShip;

    /**
     * Model values captured by saveOriginalValues right after initData fills the widgets. After
     * commit, isScheduleChanged and isOtherSettingChanged compare the updated model against these
     * fields.
     */
    private Boolean replicateLogsFromRemotePartner;
    private Boolean replicateLogsToRemotePartner;
    private Boolean replicateClientPackages;
    private Boolean replicateLuContents;

    private Boolean enableSchedule;

    private Integer simpleFrequency;

    /**
     * Start-date originals. commit always clears these three schedule fields, so an enabled
     * schedule that had any of them set reports as changed on commit.
     */
    private Integer startYear;
    private String startMonth;
    private String startDayOfMonth;

    private String startDayOfWeek;
    private String startHour;
    private Integer startMinute;
    private Integer startSecond;

    /**
     * localSite is the SemSite attached to the Partner, and remoteSite is fetched by the partner's
     * name in initData. Both feed isInitiatorSite, and remoteSite's name also appears in one of
     * commit's messages.
     */
    private SemSite localSite;
    private SemSite remoteSite;

    /**
     * The Partner passed to the constructor. isValidate asks UIUtilities whether it is currently
     * replicating.
     */
    private Partner partner;

    /**
     * Constructor.
     *
     * @param  partner :  The partner
     * @param  readOnly : in view mode when ture, in edit mode when false.
     */
    public PartnerDlg(Partner partner, boolean readOnly) {
        // The third argument true makes the dialog modal. The title is a localized pattern
        // formatted with the partner's string form.
        super(
            Manager.getFrame(),
            MessageFormat.format(
                resource.getString("PartnerDlg.title.ReplPartnerProps"),
                partner),
            true);
        this.partner = partner;
        this.readOnly = readOnly;
        // Order matters here. initialize creates startSpinner and the listeners that initData's
        // setters fire. setReadOnlyStatus must follow initData, so that the autoChanged call at
        // the end of initData cannot re-enable widgets in view mode.
        initialize();
        initData(partner);
        setReadOnlyStatus();
        UiUtilities.centerComponent(this);
        // For a modal dialog this call blocks until the dialog closes. The constructor therefore
        // returns only after the user is done, and the accessor methods then report the final
        // state.
        setVisible(true);
    }

    /**
     * @return the replicateLogsToRemotePartner
     */
    public Boolean replicateLogsToRemotePartnerOrg() {
        // Returns the local-to-partner log flag as it was in the model when the dialog opened,
        // possibly null. replicateLogsToRemotePartner, by contrast, reads the live checkbox.
        return replicateLogsToRemotePartner;
    }

    /**
     * Constructor.
     *
     * @param  partner
     */
    public PartnerDlg(Partner partner) {
        this(partner, false);
    }

    /**
     * @return the replicateLogsToRemotePartner
     */
    public boolean replicateLogsToRemotePartner() {
        // Reads the checkbox, not the model. Once the modal constructor returns, it reflects the
        // user's last choice whether or not commit ran.
        return jCbxLocalToPartnerLog.isSelected();
    }

    /**
     * Validates the data before committing changes.
     *
     * @return true if data is valid, false otherwise
     */
    protected boolean isValidate() {
        // trim turns an all-whitespace list into an empty string. For example, "   \n" becomes ""
        // and is rejected with the error dialog before the replication check runs.
        String serverList = jTAServer.getText().trim();
        if (serverList == null || serverList.length() == 0) {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                resource.getString("PartnerDlg.error.SMSSvrAddr"),
                resource.getString("PartnerDlg.title.Error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // prevent the user from committing changes
        // when there is a replication in progress
        if (UIUtilities.isReplicating(partner)) {
            UIUtilities.showWarningDialog(
                resource.getString("PartnerDlg.warning.IsReplicating"));
            return false;
        }
        return true;
    }

    /**
     * Commits the changes into the partnership.
     */
    protected void commit() {
        // The description is written only when it differs, so an unchanged description leaves the
        // model field as it was.
        String serverList = jTAServer.getText().trim();
        String siteDesc = jTADesc.getText().trim();
        if (!siteDesc.equals(remotePartnerShip.getOptSourceSiteDescription())) {
            remotePartnerShip.setOptSourceSiteDescription(siteDesc);
        }
        // When any one flag differs, all three remote flags and the local log flag are rewritten
        // together from the checkboxes.
        if (isReplicationLogsOrPackagesChanged()) {
            ReplicationContent remotePartnerReplicationContent =
                remotePartnerShip.getOptReplicationContent();
            Boolean replicateLogs = jCbxPartnerToLocalLog.isSelected();
            remotePartnerReplicationContent.setOptReplicateLogs(replicateLogs);
            Boolean replicateClientPackages =
                jCbxReplicateClientPackages.isSelected();
            remotePartnerReplicationContent.setOptReplicateClientPackages(
                replicateClientPackages);
            // The single client-package checkbox sets both the client-package and LU-content
            // flags, so this dialog always stores them with the same value.
            remotePartnerReplicationContent.setOptReplicateLuContents(
                replicateClientPackages);
            ReplicationContent localPartnerReplicationContent =
                localPartnerShip.getOptReplicationContent();
            // Written into the remote site's entry for the local site, which initData found or
            // created.
            Boolean localtoPartnerLog = jCbxLocalToPartnerLog.isSelected();
            localPartnerReplicationContent.setOptReplicateLogs(
                localtoPartnerLog);
        }
        // Rebuilds the host list from scratch: every existing HostAddress is detached, then one is
        // added per token. Entries that getContactList showed without a port, because their port
        // equalled Env.getSEM_PORT(), come back with no port set.
        SiteContactArray contactArray =
            remotePartnerShip.getSiteContactArray();
        Vector<HostAddress> addresses = contactArray.getHostAddress();
        // Iterating a separate vector keeps the loop unaffected by any change that removeChild
        // makes to the vector returned by getHostAddress.
        Vector<HostAddress> addressesCopy = new Vector<HostAddress>();
        addressesCopy.addAll(addresses);
        HostAddress address;
        int addressesCount = addressesCopy.size();
        for (int i = 0; i < addressesCount; i++) {
            address = addressesCopy.get(i);
            address.getParent().removeChild(address);
        }
        if (serverList != null && serverList.length() > 0) {
            // StringTokenizer with its default delimiters splits on spaces, tabs and line breaks.
            // For example, "hostA:8443 hostB" yields two entries.
            StringTokenizer tokenizer = new StringTokenizer(serverList);
            while (tokenizer.hasMoreTokens()) {
                address = new HostAddress();
                String token = tokenizer.nextToken();
                // Splits at the first colon, but only when the colon is not the first character.
                // "hostA:8443" gives content "hostA" and port 8443, while ":8443" is stored whole
                // as content.
                int pos = token.indexOf(":");
                if (pos > 0) {
                    address.setContent(token.substring(0, pos));
                    String portStr = token.substring(pos + 1);
                    // An empty or non-numeric port, as in "hostA:" or "hostA:x", throws
                    // NumberFormatException here. The exception is printed, and the address is
                    // still added with its host part and no port.
                    try {
                        address.setOptPort(new Integer(portStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    address.setContent(token);
                }
                // Each token becomes a new child of the contact array in entry order, so the order
                // in the text area is the stored order.
                contactArray.addHostAddress(address);
            }
        }
        int frequency;
        int day;
        // Relies on initData having attached a schedule. The object is changed in place, so
        // isScheduleChanged later reads the new values straight from it.
        Schedule schedule = remotePartnerShip.getOptSchedule();

        /*
         * Schedule#getOptEnable() is opposite of JCheckBox#getSelected()
         * JCheckBox selected == Schedule disabled
         * JCheckBox unselected == Schedule enabled
         */
        Boolean enableSchedule = !jCbxAuto.isSelected();
        schedule.setOptEnable(enableSchedule);
        // clear the start date fields, they are not used
        schedule.setOptStartYear(null);
        schedule.setOptStartMonth(null);
        schedule.setOptStartDayOfMonth(null);

        // The selected index doubles as the frequency code because FREQUENCIES follows the HOURLY,
        // DAILY, WEEKLY order.
        frequency = jCmbFrequency.getSelectedIndex();

        // Spinner values follow hourPattern, with ampm meaningful only when hasAmpm is set.
        // Utility.convertHourTo_H_Pattern turns them into the hour handed to the GMT conversion
        // below.
        int hour = startSpinner.getHour();
        int minute = startSpinner.getMinute();
        int ampm = startSpinner.getAmpm();
        day = jCmbDay.getSelectedIndex();

        // Set before branching, so an hourly schedule keeps the minute exactly as entered, with no
        // zone shift. Daily and weekly overwrite it below with the minute from the GMT calendar.
        schedule.setOptStartMinute(minute);
        // Hourly schedules store only a minute: start hour and weekday are cleared. That empty
        // shape is also how initData recognizes an hourly schedule on the next load.
        if (frequency == HOURLY) {
            schedule.setOptStartHour(null);
            schedule.setOptStartDayOfWeek(null);
        } else {
            // The combo's weekday is passed even for daily schedules. Only the weekly branch reads
            // the weekday back from the converted calendar.
            hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
            //SheduleHourChange
            //Before to set values we have to change time zone from
            //client time zone to GMT time zone
            Calendar calendar =
                Utility.changeTimeZoneToGMTForScheduleHour(day,
                    hour,
                    minute,
                    Utility.getCalendarInstance(),
                    Calendar.getInstance(TimeZone.getTimeZone("GMT")));
            schedule.setOptStartHour(
                Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
            // The minute is also taken from the converted calendar, in case the conversion shifts
            // it.
            schedule.setOptStartMinute(calendar.get(Calendar.MINUTE));
            if (frequency == DAILY) {
                schedule.setOptStartDayOfWeek(null);
            } else if (frequency == WEEKLY) {
                // Schedule day of the week is zero based (Sunday is 0),
                // Calendar.DAY_OF_WEEK starts from 1
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                schedule.setOptStartDayOfWeek(Integer.toString(dayOfWeek));
            }
        }
        // A schedule change shows the general message when this site is the initiator, otherwise a
        // message formatted with the remote site's name. Failing that, any other content change
        // shows the general message, and no change shows nothing.
        if (isScheduleChanged()) {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                isInitiatorSite()
                    ? resource.getString("PartnerDlg.info.SettingChangedGeneral")
                    : MessageFormat.format(
                        resource.getString(
                            "PartnerDlg.info.SettingChangedByReciever"),
                        remoteSite.getName()),
                resource.getString("PartnerDlg.title.Warning"),
                JOptionPane.INFORMATION_MESSAGE);
        } else if (isOtherSettingChanged()) {
            // Content flags changed while the schedule stayed as it was.
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                resource.getString("PartnerDlg.info.SettingChangedGeneral"),
                resource.getString("PartnerDlg.title.Warning"),
                JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Checks if replication logs or packages for this partner are changed.
     *
     * @return true if replication logs or packages changed, else false
     */
    private boolean isReplicationLogsOrPackagesChanged() {
        // Boolean.equals returns false for a null model value, so a flag missing from the model
        // counts as changed. For example, an unchecked box against a null getOptReplicateLogs
        // returns true. Both replication content objects must exist here.
        ReplicationContent remotePartnerReplicationContent =
            remotePartnerShip.getOptReplicationContent();
        Boolean replicateLogs = jCbxPartnerToLocalLog.isSelected();
        if (!replicateLogs.equals(
            remotePartnerReplicationContent.getOptReplicateLogs())) {
            return true;
        }
        Boolean replicateClientPackages =
            jCbxReplicateClientPackages.isSelected();
        if (!replicateClientPackages.equals(
            remotePartnerReplicationContent.getOptReplicateClientPackages())) {
            return true;
        }
        // LU-content and client-package flags are both compared with the same checkbox, mirroring
        // commit, which writes that checkbox into both.
        if (!replicateClientPackages.equals(
            remotePartnerReplicationContent.getOptReplicateLuContents())) {
            return true;
        }
        ReplicationContent localPartnerReplicationContent =
            localPartnerShip.getOptReplicationContent();
        Boolean localtoPartnerLog = jCbxLocalToPartnerLog.isSelected();
        if (!localtoPartnerLog.equals(
            localPartnerReplicationContent.getOptReplicateLogs())) {
            return true;
        }
        return false;
    }

    /**
     * Gets the context sensitive help token.
     *
     * @return the help token of the dlg
     */
    protected String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_partner_properties";
    }

    /**
     * set read-only status.
     */
    protected void setReadOnlyStatus() {
        // Only view mode changes anything. In edit mode the widgets keep the state left by
        // initialize and initData, where the name field is already disabled. The checkboxes use
        // setReadOnly rather than setEnabled.
        if (readOnly) {
            jTFName.setEnabled(!readOnly);
            jTADesc.setEnabled(!readOnly);
            jTAServer.setEnabled(!readOnly);
            jCbxLocalToPartnerLog.setReadOnly(readOnly);
            jCbxPartnerToLocalLog.setReadOnly(readOnly);
            jCbxReplicateClientPackages.setReadOnly(readOnly);
            jCbxAuto.setReadOnly(readOnly);
            jCmbFrequency.setEnabled(!readOnly);
            startSpinner.setEnabled(!readOnly);
            jCmbDay.setEnabled(!readOnly);
            super.setReadOnlyStatus();
        }
    }

    /**
     * Check whether this site is initiator of the account pair.
     *
     * @return true if this site is initiator site, false otherwise.
     */
    private boolean isInitiatorSite() {
        boolean isInitiator = true;
        // A local id that sorts after the remote id makes this site the non-initiator, and equal
        // ids count as initiator. The result only chooses which message commit shows.
        if (localSite.getId().compareTo(remoteSite.getId()) > 0) {
            isInitiator = false;
        }
        return isInitiator;
    }

    /**
     * Initializes the dialog.
     */
    private void initialize() {
        // Stacks the partner panel, the schedule panel and DialogBase's button panel in one
        // column, each filling horizontally. pack sizes the dialog before initData loads any data.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(
            getPartnerPanel(),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5),
                0,
                0));
        getContentPane().add(
            getSchedulePanel(),
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5),
                0,
                0));
        getContentPane().add(
            getButtonPanel(),
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0));
        pack();
    }

    /**
     * Gets the partner panel.
     *
     * @return the partner panel
     */
    private JPanel getPartnerPanel() {
        // Disabled in both modes, so the partner name is never editable.
        jTFName.setEnabled(false);
        // Word wrapping keeps long descriptions inside the 20-column area instead of scrolling
        // sideways.
        jTADesc.setWrapStyleWord(true);
        jTADesc.setLineWrap(true);
        jPartnerPanel.setBorder(
            BorderFactory.createTitledBorder(
                resource.getString("PartnerDlg.title.Partner")));
        jPartnerPanel.add(
            new JLabel(resource.getString("PartnerDlg.label.PartnerName")),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0),
                0,
                0));
        jPartnerPanel.add(
            jTFName,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 5),
                0,
                0));
        jPartnerPanel.add(
            new JLabel(resource.getString("PartnerDlg.label.Desc")),
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0),
                0,
                0));
        jPartnerPanel.add(
            new JScrollPane(jTADesc),
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 5),
                0,
                0));
        // Heading plus two hint lines for the host list, stacked in their own sub-panel so they
        // fit the single left cell beside the host text area.
        JPanel newPanel = new JPanel(new GridBagLayout());
        newPanel.add(
            new JLabel(
                resource.getString("PartnerDlg.lavel.ReplPolMgrList")),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        newPanel.add(
            new JLabel(
                resource.getString(
                    "PartnerDlg.lavel.ReplPolMgrList.IPAddress")),
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0),
                0,
                0));
        newPanel.add(
            new JLabel(
                resource.getString(
                    "PartnerDlg.lavel.ReplPolMgrList.HostName")),
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0),
                0,
                0));
        jPartnerPanel.add(
            newPanel,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0),
                0,
                0));
        jPartnerPanel.add(
            new JScrollPane(jTAServer),
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 5),
                0,
                0));
        jPartnerPanel.add(
            new JLabel(
                resource.getString("PartnerDlg.label.ReplicateLogs")),
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0),
                0,
                0));
        // Both log checkboxes span two columns and are indented 15 pixels under the replicate-logs
        // label.
        jPartnerPanel.add(
            jCbxLocalToPartnerLog,
            new GridBagConstraints(
                0,
                4,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 15, 0, 5),
                0,
                0));
        jPartnerPanel.add(
            jCbxPartnerToLocalLog,
            new GridBagConstraints(
                0,
                5,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 15, 0, 5),
                0,
                0));
        jPartnerPanel.add(
            new JLabel(
                resource.getString("PartnerDlg.label.ReplicateClientPackages")),
            new GridBagConstraints(
                0,
                6,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0),
                0,
                0));

        // Checkbox and multi-line text share a sub-panel anchored to the top. The text gets a
        // 3-pixel top inset so its first line lines up with the box.
        JPanel replicateClientAndContentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTH;
        replicateClientAndContentPanel.add(
            jCbxReplicateClientPackages, constraints);
        constraints.gridx = 1;
        constraints.insets.top = 3;

        replicateClientAndContentPanel.add(
            new MultiLineLabel(
                resource.getString("PartnerDlg.checkbox.ReplClientPackages")),
            constraints);
        jPartnerPanel.add(
            replicateClientAndContentPanel,
            new GridBagConstraints(
                0,
                7,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 15, 0, 5),
                0,
                0));
        return jPartnerPanel;
    }

    /**
     * Gets the schedule panel.
     *
     * @return the schedule panel
     */
    private JPanel getSchedulePanel() {
        // Reacts to both selection and deselection, since either one changes which schedule
        // widgets are enabled.
        jCbxAuto.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                autoChanged();
            }
        });
        // Only SELECTED events are handled. A combo change also fires DESELECTED for the old item,
        // which would otherwise run frequencyChanged twice.
        jCmbFrequency.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    frequencyChanged();
                }
            }
        });
        // Must run before startSpinner is added below, because this call creates the spinner.
        parseTimePattern(timePattern);

        jSchedulePanel.setBorder(
            BorderFactory.createTitledBorder(
                resource.getString("PartnerDlg.title.Schedule")));

        // gridwidth 0 is GridBagConstraints.REMAINDER, so the checkbox takes the whole first row.
        // It is also the panel's first child, which autoChanged relies on to skip it.
        jSchedulePanel.add(
            jCbxAuto,
            new GridBagConstraints(
                0,
                0,
                0,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0),
                0,
                0));
        jSchedulePanel.add(
            new JLabel(
                resource.getString("PartnerDlg.label.ReplFreq")),
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 20, 0, 0),
                0,
                0));
        jSchedulePanel.add(
            jCmbFrequency,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 140),
                0,
                0));
        jSchedulePanel.add(
            new JLabel(
                resource.getString("PartnerDlg.label.StartTime")),
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 20, 0, 0),
                0,
                0));
        jSchedulePanel.add(
            startSpinner,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 140),
                0,
                0));
        jSchedulePanel.add(
            new JLabel(
                resource.getString("PartnerDlg.label.DayOfWeek")),
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 20, 10, 0),
                0,
                0));
        jSchedulePanel.add(
            jCmbDay,
            new GridBagConstraints(
                1,
                3,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 10, 140),
                0,
                0));

        return jSchedulePanel;
    }

    /**
     * Parse the time pattern.
     *
     * @param  timePattern : The time pattern
     */
    private void parseTimePattern(String timePattern) {
        // Built from the same pattern, so the spinner's fields agree with hourPattern and hasAmpm.
        startSpinner = new TimeSpinner1(timePattern);
        // Checks run in the order h, H, k, K, and each match overwrites the previous one. For
        // example, "h:mm a" gives "h" with hasAmpm true, and "HH:mm" gives "H" with hasAmpm left
        // false.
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
     * Method to listen the auto set change
     */
    private void autoChanged() {
        // Index 0 is jCbxAuto itself, so the loop starts at 1 and leaves the checkbox usable.
        // Every label, combo and the spinner after it follows the checkbox.
        boolean isEnabled = !jCbxAuto.isSelected();
        for (int i = 1; i < jSchedulePanel.getComponentCount(); i++) {
            jSchedulePanel.getComponent(i).setEnabled(isEnabled);
        }
        // The loop enables the day combo and the spinner unconditionally. frequencyChanged runs
        // afterwards to disable the day combo unless the frequency is weekly, and to set the hour
        // fields for the frequency.
        frequencyChanged();
    }

    /**
     * Method to listen the frequency change
     */
    private void frequencyChanged() {
        boolean isEnabled = !jCbxAuto.isSelected();
        int frequency = jCmbFrequency.getSelectedIndex();
        // Hourly schedules take only a minute, so the hour and AM/PM fields are locked. Otherwise
        // AM/PM is offered only when the pattern has one.
        if (frequency == HOURLY) {
            startSpinner.enableHour(false);
            startSpinner.enableAmpm(false);
        } else {
            startSpinner.enableHour(true);
            startSpinner.enableAmpm(hasAmpm);
        }
        startSpinner.setEnabled(isEnabled);
        // Example: with the schedule on, DAILY leaves the day combo disabled and WEEKLY enables
        // it. With the auto box selected, it stays disabled for every frequency.
        jCmbDay.setEnabled(isEnabled && (frequency == WEEKLY));
    }

    /**
     * Method to initialize data.
     *
     * @param remotePartner
     */
    private void initData(Partner remotePartner) {
        // remotePartnerShip and localSite are assigned before the try, so they are set even when
        // retrieving the remote site fails.
        remotePartnerShip = remotePartner.getReplicationPartnership();
        localSite = remotePartner.getSemSite();
        try {
            // Server call that may throw ConsoleException. Any such failure skips the rest of the
            // loading, including saveOriginalValues, and goes to the handler at the end.
            remoteSite =
                ServerHandler.retrieveSite(remotePartner.getName());
            System.out.println(
                "Remote site name is :" + remoteSite.getName());
            Replication replication = remoteSite.getReplication();
            ReplicationPartnerArray partners =
                replication.getReplicationPartnerArray();
            Vector<ReplicationPartnership> v =
                partners.getReplicationPartnership();
            // Labeled block: the do-while advances until a partnership names the local site, and a
            // match assigns localPartnerShip. Running out of entries breaks the whole block and
            // leaves it null. With v null, nothing is searched.
            findPartner : {
                if (v != null) {
                    Iterator iterator = v.iterator();
                    ReplicationPartnership partnership;
                    do {
                        if (iterator.hasNext()) {
                            partnership =
                                (ReplicationPartnership) iterator.next();
                        } else {
                            break findPartner;
                        }
                    } while (!partnership.getPartnerSiteName().equals(
                        localSite.getName()));
                    localPartnerShip = partnership;
                    System.out.println(
                        "Local partner name is:"
                            + localPartnerShip.getPartnerSiteName());
                }
            }
            // create new local partnership if none was found,
            // thus ensuring that the local partner replication content
            // object is instantiated
            if (localPartnerShip == null) {
                // A substitute with its own content object lets the flag reading and the snapshot
                // below work. Its log flag then reads as false.
                localPartnerShip = new ReplicationPartnership(true);
                localPartnerShip.setOptReplicationContent(
                    new ReplicationContent(true));
            }
            ReplicationContent remotePartnerReplicationContent =
                remotePartnerShip.getOptReplicationContent();
            // A missing content object or a null flag reads as false for both log checkboxes, but
            // as true for client packages.
            boolean replicatePartnerToLocalLogs =
                (remotePartnerReplicationContent != null)
                    && (remotePartnerReplicationContent.getOptReplicateLogs()
                        != null)
                    ? remotePartnerReplicationContent
                        .getOptReplicateLogs()
                        .booleanValue()
                    : false;
            // client package replication defaults to true
            boolean replicateClientPackages =
                (remotePartnerReplicationContent != null)
                    && (remotePartnerReplicationContent.getOptReplicateClientPackages()
                        != null)
                    ? remotePartnerReplicationContent
                        .getOptReplicateClientPackages()
                        .booleanValue()
                    : true;
            ReplicationContent localPartnerReplicationContent =
                localPartnerShip.getOptReplicationContent();
            boolean replicateLocalToPartnerLogs =
                (localPartnerReplicationContent != null)
                    && (localPartnerReplicationContent.getOptReplicateLogs()
                        != null)
                    ? localPartnerReplicationContent
                        .getOptReplicateLogs()
                        .booleanValue()
                    : false;
            jTFName.setText(remotePartnerShip.getPartnerSiteName());
            jTADesc.setText(
                remotePartnerShip.getOptSourceSiteDescription());
            jTADesc.setCaretPosition(0);
            // Built by getContactList, which leaves out ports equal to Env.getSEM_PORT().
            jTAServer.setText(getContactList(remotePartnerShip));
            jCbxPartnerToLocalLog.setSelected(replicatePartnerToLocalLogs);
            jCbxLocalToPartnerLog.setSelected(replicateLocalToPartnerLogs);

            jCbxReplicateClientPackages.setSelected(replicateClientPackages);

            //Schedule
            Schedule schedule = remotePartnerShip.getOptSchedule();
            // A partnership without a schedule gets an enabled one starting at
            // Utility.getMidnightHour() with minute 0, attached in place. saveOriginalValues and
            // commit can then always read a schedule, and with no weekday it loads as daily.
            if (schedule == null) {
              schedule = new Schedule();
              schedule.setOptEnable(Boolean.TRUE);
              schedule.setOptStartHour(Utility.getMidnightHour());
              schedule.setOptStartMinute(0);
              remotePartnerShip.setOptSchedule(schedule);
            }            
            // Schedule#getOptEnable() is opposite of JCheckBox#getSelected()
            // JCheckBox selected == Schedule disabled
            // JCheckBox unselected == Schedule enabled
            boolean enableSchedule = !Boolean.FALSE.equals(schedule.getOptEnable());

            // A null enable flag counts as enabled, so only an explicit FALSE selects the auto
            // checkbox.
            jCbxAuto.setSelected(!enableSchedule);

            String dayOfWeek = null;
            String startHour = null;
            Integer startMinute = null;
            Calendar calendar;

            // Start Date & Time
            int frequency = -1;
            int day = 0;
            int hour = 0;
            int minute = 0;
            int ampm = 0;
            dayOfWeek = schedule.getOptStartDayOfWeek();
            startHour = schedule.getOptStartHour();
            startMinute = schedule.getOptStartMinute();

            //SheduleHourChange
            //We have to change time zone from GMT to the local client
            //time zone.
            if ((dayOfWeek != null) && (dayOfWeek.trim().length() > 0)) {
                // The stored shape decides the frequency: a non-blank weekday means weekly,
                // otherwise a non-blank start hour means daily, otherwise hourly. Stored times are
                // GMT and are shifted into the client zone before display.
                frequency = WEEKLY;
                calendar =
                    Utility.changeTimeZoneFromGMTForScheduleHour(Integer.parseInt(dayOfWeek),
                        Integer.parseInt(startHour),
                        startMinute,
                        Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                        Utility.getCalendarInstance());
                //convert hour from local time zone to appropriate
                //“H” pattern
                hour =
                    Utility.convertHourFrom_H_Pattern(calendar.get(Calendar.HOUR_OF_DAY),
                                                      hourPattern);
                // Weekly also shows the minute from the converted calendar. If the conversion
                // yields Monday 00:30, DAY_OF_WEEK is 2, the day combo gets index 1 and the
                // spinner shows minute 30.
                startMinute = (Integer)calendar.get(Calendar.MINUTE);
                minute = (startMinute == null ? 0 : startMinute.intValue());
                //ampm field is defined only when time pattern contains
                //“a” char
                if (hasAmpm) {
                    // AM/PM is derived from the converted 24-hour value, since the display hour
                    // alone is ambiguous under an "h" or "K" pattern.
                    ampm =
                            Utility.getAmpmFrom_H_Pattern(calendar.get(Calendar.HOUR_OF_DAY),
                                                          hourPattern);
                }

                // Schedule day of the week is zero based (Sunday is 0),
                // Calendar.DAY_OF_WEEK starts from 1
                day = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            } else if ((startHour != null) && (startHour.trim().length() > 0)) {
                frequency = DAILY;
                // Daily schedules store no weekday, so today's weekday in the default zone only
                // anchors the conversion. The day combo is then reset to index 0.
                calendar =
                    Utility.changeTimeZoneFromGMTForScheduleHour(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1,
                        Integer.parseInt(startHour),
                        startMinute,
                        Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                        Utility.getCalendarInstance());

                hour = Utility.convertHourFrom_H_Pattern(calendar.get(Calendar.HOUR_OF_DAY), 
                    hourPattern);
                startMinute = (Integer)calendar.get(Calendar.MINUTE);
                minute = (startMinute == null ? 0 : startMinute.intValue());
                if (hasAmpm) {

                    ampm = Utility.getAmpmFrom_H_Pattern(calendar.get(Calendar.HOUR_OF_DAY), 
                        hourPattern);

                }

                day = 0;

            } else {
                frequency = HOURLY;
                // Hourly schedules have no hour, so the spinner gets hour 0 in hourPattern form.
                // The minute is shown as stored, with no zone shift, mirroring commit.
                hour = Utility.convertHourFrom_H_Pattern(0, hourPattern);
                minute = (startMinute == null ? 0 : startMinute.intValue());
                if (hasAmpm) {
                    ampm = Utility.getAmpmFrom_H_Pattern(0, hourPattern);
                }
                day = 0;
            }
            // Moving away from the initial index fires the frequency listener. Staying at HOURLY,
            // index 0, fires nothing, which is one reason autoChanged is called explicitly below.
            jCmbFrequency.setSelectedIndex(frequency);
            startSpinner.enableAmpm(hasAmpm);
            if (hasAmpm)
                startSpinner.setAmpm(ampm);
            startSpinner.setHour(hour);
            startSpinner.setMinute(minute);

            // Index 0 for daily and hourly. For weekly it is Calendar.DAY_OF_WEEK minus one, so
            // Sunday is 0 and Saturday is 6.
            jCmbDay.setSelectedIndex(day);

            // Runs after every value is set, so widget enabling reflects the loaded auto flag and
            // frequency.
            autoChanged();
            // Taken after a default schedule may have been attached, so that default counts as the
            // original rather than as a change.
            saveOriginalValues();
        } catch (ConsoleException e) {
            // The error text goes to stdout and to an error dialog. If the exception asks for a
            // new login, the main frame switches to its login panel, and the dialog still opens
            // with whatever was loaded before the failure.
            System.out.println(
                "***********************" + e.getMessage());
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                e.getMessage(),
                resource.getString("PartnerDlg.title.ConsoleError"),
                JOptionPane.ERROR_MESSAGE);
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Gets the contact list in a single string.
     *
     * @param  partnership : The partnership
     *
     * @return the string with one contact per line
     */
    private String getContactList(ReplicationPartnership partnership) {
        SiteContactArray contactArray =
            partnership.getSiteContactArray();
        StringBuffer buf = new StringBuffer();
        for (int i = 0;
            i < contactArray.getHostAddressCount();
            i++) {
            // Separators go between entries only, so there is no trailing newline. For example,
            // host A on the default port and host B on port 8443 give "A\nB:8443".
            if (i > 0) {
                buf.append("\n");
            }
            HostAddress hostAddress = contactArray.getHostAddress(i);
            buf.append(hostAddress.getContent());
            Integer port = hostAddress.getOptPort();
            // Hiding the default port keeps the list short. commit then stores such entries with
            // no port at all.
            if (port != null
                && port.intValue() != Env.getSEM_PORT())
                buf
                    .append(":")
                    .append(port.intValue());
        }
        return buf.toString();
    }

    /**
     * save original values of this partner.
     */
    private void saveOriginalValues() {
        ReplicationContent remotePartnerReplicationContent =
            remotePartnerShip.getOptReplicationContent();
        // A remote partnership without replication content leaves the remote originals null.
        // The local content object is dereferenced without a null check.
        replicateLogsFromRemotePartner = remotePartnerReplicationContent == null
            ? null : remotePartnerReplicationContent.getOptReplicateLogs();
        replicateClientPackages = remotePartnerReplicationContent == null
            ? null : remotePartnerReplicationContent.getOptReplicateClientPackages();
        replicateLuContents = remotePartnerReplicationContent == null
            ? null : remotePartnerReplicationContent.getOptReplicateLuContents();

        ReplicationContent localPartnerReplicationContent =
            localPartnerShip.getOptReplicationContent();
        replicateLogsToRemotePartner =
            localPartnerReplicationContent.getOptReplicateLogs();

        // Read without a null check; initData has attached a schedule by this point.
        Schedule schedule = remotePartnerShip.getOptSchedule();
        enableSchedule = schedule.getOptEnable();
        // commit leaves the simple frequency untouched, so it is captured only so that
        // isScheduleChanged can compare it.
        simpleFrequency = schedule.getOptSimpleFrequency();

        // Start-date and second fields are captured too, so that isScheduleChanged notices when
        // commit has cleared a previously set value.
        startYear = schedule.getOptStartYear();
        startMonth = schedule.getOptStartMonth();
        startDayOfMonth = schedule.getOptStartDayOfMonth();
        startMinute = schedule.getOptStartMinute();
        startHour = schedule.getOptStartHour();
        startDayOfWeek = schedule.getOptStartDayOfWeek();
        startSecond = schedule.getOptStartSecond();

    }

    /**
     * Checks if the scheduling for replication changed.
     *
     * @return true if changed, otherwise false
     */
    private boolean isScheduleChanged() {
        // Returns false when the partnership has no schedule.
        boolean isScheduleChanged = false;
        Schedule schedule = remotePartnerShip.getOptSchedule();

        if (schedule != null) {

            // compare with a null-safe check before enableSchedule is used
            if (isObjectEqual(schedule.getOptEnable(), enableSchedule)) {
                // the start time fields only matter when the schedule is enabled
                if (!enableSchedule.booleanValue()) {
                    // Example: original disabled and the auto box still selected gives false, even
                    // if the user moved the spinner or changed the frequency.
                    isScheduleChanged = false;

                } else if (schedule.getOptStartDayOfWeek() != null) {
                    // Weekly
                    isScheduleChanged =
                        !isObjectEqual(
                            schedule.getOptSimpleFrequency(),
                            simpleFrequency)
                            || !isObjectEqual(
                                schedule.getOptStartYear(),
                                startYear)
                            || !isObjectEqual(
                                schedule.getOptStartMonth(),
                                startMonth)
                            || !isObjectEqual(
                                schedule.getOptStartDayOfMonth(),
                                startDayOfMonth)

                            || !isObjectEqual(
                                schedule.getOptStartDayOfWeek(),
                                startDayOfWeek)
                            || !isObjectEqual(
                                schedule.getOptStartHour(),
                                startHour)
                            || !isObjectEqual(
                                schedule.getOptStartMinute(),
                                startMinute)
                            || !isObjectEqual(
                                schedule.getOptStartSecond(),
                                startSecond);

                } else if (schedule.getOptStartHour() != null) {
                    // Daily

                    isScheduleChanged =
                        !isObjectEqual(
                            schedule.getOptSimpleFrequency(),
                            simpleFrequency)
                            || !isObjectEqual(
                                schedule.getOptStartYear(),
                                startYear)
                            || !isObjectEqual(
                                schedule.getOptStartMonth(),
                                startMonth)
                            || !isObjectEqual(
                                schedule.getOptStartDayOfMonth(),
                                startDayOfMonth)
                            || !isObjectEqual(
                                null,
                                startDayOfWeek)
                            || !isObjectEqual(
                                schedule.getOptStartHour(),
                                startHour)
                            || !isObjectEqual(
                                schedule.getOptStartMinute(),
                                startMinute)
                            || !isObjectEqual(
                                schedule.getOptStartSecond(),
                                startSecond);

                } else {
                    // Hourly

                    isScheduleChanged =
                        !isObjectEqual(
                            schedule.getOptSimpleFrequency(),
                            simpleFrequency)
                            || !isObjectEqual(
                                schedule.getOptStartYear(),
                                startYear)
                            || !isObjectEqual(
                                schedule.getOptStartMonth(),
                                startMonth)
                            || !isObjectEqual(
                                schedule.getOptStartDayOfMonth(),
                                startDayOfMonth)
                            || !isObjectEqual(
                                null,
                                startDayOfWeek)
                            || !isObjectEqual(
                                null,
                                startHour)
                            || !isObjectEqual(
                                schedule.getOptStartMinute(),
                                startMinute)
                            || !isObjectEqual(
                                schedule.getOptStartSecond(),
                                startSecond);
                }

            } else {
                // Turning the schedule on or off always counts as a change, whatever the time
                // fields hold.
                isScheduleChanged = true;
            }
        }
        return isScheduleChanged;
    }

    /**
     * Checks if other settings changed, like log enable, package replication, etc.
     *
     * @return true if changed, otherwise false
     */
    private boolean isOtherSettingChanged() {

        // Only the early returns report a change; this variable stays false. Current flags that
        // are null are skipped rather than compared. In commit this method runs only after
        // isScheduleChanged returned false.
        boolean isSettingChanged = false;
        ReplicationContent remotePartnerReplicationContent =
            remotePartnerShip.getOptReplicationContent();
        if (remotePartnerReplicationContent != null) {

            // log replication from this partner changed
            if (remotePartnerReplicationContent.getOptReplicateLogs() != null
                && !isObjectEqual(
                    remotePartnerReplicationContent.getOptReplicateLogs(),
                    replicateLogsFromRemotePartner))
                return true;
            // client package replication from this partner changed
            if (remotePartnerReplicationContent.getOptReplicateClientPackages()
                != null
                && !isObjectEqual(
                    remotePartnerReplicationContent.getOptReplicateClientPackages(),
                    replicateClientPackages))
                return true;
            // LU-content is compared with its own snapshot, although commit sets it from the same
            // checkbox as client packages.
            if (remotePartnerReplicationContent.getOptReplicateLuContents()
                != null
                && !isObjectEqual(
                    remotePartnerReplicationContent.getOptReplicateLuContents(),
                    replicateLuContents))
                return true;
        }
        ReplicationContent localPartnerReplicationContent =
            localPartnerShip.getOptReplicationContent();
        if (localPartnerReplicationContent != null) {

            // log replication from the local site to the remote
            // site changed
            if (localPartnerReplicationContent.getOptReplicateLogs() != null
                && !isObjectEqual(
                    localPartnerReplicationContent.getOptReplicateLogs(),
                    replicateLogsToRemotePartner))
                return true;
        }
        // check for schedule changed
        if (isScheduleChanged()) {
            // Reached only when no content flag differs, so the result here equals
            // isScheduleChanged.
            return true;
        }
        return isSettingChanged;
    }

    /**
     * Compare two objects
     *
     * @param obj1 the first object
     * @param obj2 the second object
     * @return true if both object are null or both object are equals. false if not.
     */

    private boolean isObjectEqual(Object obj1, Object obj2) {
        boolean isEqual = false;
        // Two nulls are equal, and a null first argument never equals a non-null second. Otherwise
        // the first argument's equals decides: (null, "3") gives false and (Integer 0, Integer 0)
        // gives true.
        isEqual = (obj1 == null && obj2 == null)
                    || (obj1 != null && obj1.equals(obj2));
        return isEqual;
    }
}
