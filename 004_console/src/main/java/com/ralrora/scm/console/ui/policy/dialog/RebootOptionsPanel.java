/*
 * Swing panel for editing a RebootOptions record: the restart method, the restart time and day
 * with optional randomizing, how the user is prompted, the prompt message, the hard and automatic
 * restart flags, and a lock toggle that appears only in normal mode. The constructor builds the
 * method choice panel and the main options panel, then loads the mode's default options through
 * updateSettings. updateSettings copies each Opt value into the controls, or its Def fallback when
 * the Opt value is null, and saveSettings copies the controls back. Clicking a method or schedule
 * radio button goes through actionPerformed, which enables or disables the dependent controls and
 * changes which card the snooze card panel shows. Those handlers reset the prompt, schedule and
 * checkbox state, so updateSettings sets the method first and every other value after it. The
 * display mode and platform are fixed at construction; they choose the default message, hide some
 * choices and supply the SMR defaults.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.RestrictedPathDocument;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to its own method and schedule radio buttons: each button's action command picks a
 * branch of actionPerformed. The public buttons and checkboxes are the same objects that the
 * layout holds, so outside code that changes them changes the visible state directly.
 */
public class RebootOptionsPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1l;

    /**
     * Shows the unlock icon when cleared and the lock icon when selected, which the constructor
     * sets. It is placed on screen, read in saveSettings and written in updateSettings only in
     * NORMAL_MODE.
     */
    JCheckBox lock = new JCheckBox(AvConstants.unlockIcon);

    private final JLabel jLblRestartMethodDesc;

    // timers related members
    private final TimeSpinner1 timeSpinner;
    /**
     * Each flag is set when the time pattern contains the matching letter. The conversions in
     * setRebootMinutes and getRebootMinutes skip the hour, minute or am/pm part whenever its flag
     * is false.
     */
    private boolean hasHour, hasMinute, hasAmpm;
    /**
     * Holds whichever of h, H, k, K the constructor found, and the last letter checked wins. A
     * pattern containing both "h" and "H" ends up with "H". It stays null when the pattern has no
     * hour letter; the conversions only use it when hasHour is true.
     */
    private String hourPattern;

    /**
     * Read from the shared resource bundle once per instance. It both formats the TimeSpinner1 and
     * decides how setRebootMinutes and getRebootMinutes convert between minutes of the day and
     * spinner fields.
     */
    private final String timePattern = MessageResources.getInstance()
            .getString("com.ralrora.scm.util.util", "timePattern");

    private static final MessageResourcesFile MSGRES = new ConsoleMessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog");

    /**
     * Index 0 is the daily choice and indexes 1 to 7 run from Monday to Sunday. getRebootDay and
     * setRebootDay use the combo index directly as the stored day value, so this order is the
     * stored encoding.
     */
    private static final String[] COMBO_CHOICES_DAYS = { MSGRES.getString("GlobalSettingDlg.choiceDaily"),
            MSGRES.getString("GlobalSettingDlg.choiceMonday"), MSGRES.getString("GlobalSettingDlg.choiceTuesday"),
            MSGRES.getString("GlobalSettingDlg.choiceWednesday"), MSGRES.getString("GlobalSettingDlg.choiceThursday"),
            MSGRES.getString("GlobalSettingDlg.choiceFriday"), MSGRES.getString("GlobalSettingDlg.choiceSaturday"),
            MSGRES.getString("GlobalSettingDlg.choiceSunday") };

    public JComboBox<String> jCBRebootDay = new JComboBox<>(COMBO_CHOICES_DAYS);

    // prompt user card panel;
    JPanel cardPanelForSnooze;

    /**
     * Card names for cardPanelForSnooze. The minute card holds the snooze button and the minutes
     * spinner, the text card holds the snooze button and a label, and the N/A card is filled per
     * method in actionPerformed.
     */
    static final String SNOOZEMINUTEPANEL = "SNOOZEMINUTEPANEL";
    static final String SNOOZETEXTPANEL = "SNOOZETEXTPANEL";
    static final String SNOOZENAPANEL = "SNOOZENAPANEL";

    /**
     * The clamping ranges used by the setters: snooze interval 1 to 240, randomize hours 1 to 8,
     * countdown 1 to 60 minutes. The DEF values seed the spinner models.
     */
    private static final int SNOOZE_COUNT_MIN = 1;
    private static final int SNOOZE_COUNT_MAX = 99;
    private static final int SNOOZE_COUNT_DEF = 5;
    private static final int SNOOZE_INTERVAL_MIN = 1;
    private static final int SNOOZE_INTERVAL_MAX = 240;
    private static final int SNOOZE_INTERVAL_DEF = 60;
    private static final int RANDOMIZE_HOURS_MIN = 1;
    private static final int RANDOMIZE_HOURS_MAX = 8;
    private static final int RANDOMIZE_HOURS_DEF = 2;
    private static final int COUNTDOWN_INTERVAL_DEF = 5;
    private static final int COUNTDOWN_INTERVAL_MAX = 60;
    private static final int COUNTDOWN_INTERVAL_MIN = 1;

    /**
     * NORMAL_MODE adds the lock checkbox. COMMAND_MODE and SMR_MODE hide the "no restart" button
     * and force the custom method. INSTALL_MODE chooses the platform install message. SMR_MODE
     * also changes the default options in getDefaultRebootOptionsByMode.
     */
    public static final int NORMAL_MODE = 0;
    public static final int COMMAND_MODE = 1;
    public static final int INSTALL_MODE = 2;
    public static final int SMR_MODE = 3;

    private final JSpinner jSPMaxNumber = new JSpinner(
            new SpinnerNumberModel(SNOOZE_COUNT_DEF, SNOOZE_COUNT_MIN, SNOOZE_COUNT_MAX, 1));
    private final JSpinner jSPSnoozeInterval = new JSpinner(
            new SpinnerNumberModel(SNOOZE_INTERVAL_DEF, SNOOZE_INTERVAL_MIN, SNOOZE_INTERVAL_MAX, 1));
    /**
     * Countdown minutes, 1 to 60 with a default of 5. Its enabled state follows the countdown
     * radio button through the change listener set in the constructor.
     */
    private final JSpinner jSPCountdown = new JSpinner(
            new SpinnerNumberModel(COUNTDOWN_INTERVAL_DEF, COUNTDOWN_INTERVAL_MIN, COUNTDOWN_INTERVAL_MAX, 1));
    /**
     * Its change listener, added in getRestartPanel, enables the randomize hours spinner and its
     * label only while it is checked.
     */
    private final JCheckBox jChkRandomize = new JCheckBox(MSGRES.getString("GlobalSettingDlg.randomizeMsg"));

    /**
     * The last record given to updateSettings, or the mode default when that argument was null.
     * saveSettings does not use it; it writes into the record it receives.
     */
    RebootOptions options;

    public String hardRestartStr = MSGRES.getString("GlobalSettingDlg.hardRestartStr");

    public String autoRestartStr = MSGRES.getString("GlobalSettingDlg.autoRestartStr");

    public String hardRestartTitle = MSGRES.getString("GlobalSettingDlg.hardRestartTitle");

    public String autoRestartTitle = MSGRES.getString("GlobalSettingDlg.autoRestartTitle");

    public String noPromptStr = MSGRES.getString("GlobalSettingDlg.noPromptStr");

    public String promptCountdownStr = MSGRES.getString("GlobalSettingDlg.promptCountdownStr");

    public String promptSnoozeStr = MSGRES.getString("GlobalSettingDlg.promptSnoozeStr");

    public String promptSnoozeStrScheduled = MSGRES.getString("GlobalSettingDlg.promptSnoozeStrScheduled");

    private static final String RESTART_METHOD_DESCRIPTION = MSGRES.getString("GlobalSettingDlg.restartMethodDesc");

    String clientRestartOptionsTitle = MSGRES.getString("GlobalSettingDlg.clientRestartOptionsTitle");

    String serverRestartOptionsTitle = MSGRES.getString("GlobalSettingDlg.serverRestartOptionsTitle");

    String noRestartOptionsTitle = MSGRES.getString("GlobalSettingDlg.noRestartOptionsTitle");

    String customRestartOptionsTitle = MSGRES.getString("GlobalSettingDlg.customRestartOptionsTitle");

    /**
     * Padded to at least 500 characters by guaranteeStringLength, once when the instance is
     * created. actionPerformed later puts these padded texts into descLabel1.
     */
    String clientLabelStr1 = guaranteeStringLength(MSGRES.getString("GlobalSettingDlg.clientLabelStr1"));

    String serverLabelStr1 = guaranteeStringLength(MSGRES.getString("GlobalSettingDlg.serverLabelStr1"));

    String noLabelStr1 = guaranteeStringLength(MSGRES.getString("GlobalSettingDlg.noLabelStr1"));

    String customLabelStr1 = guaranteeStringLength(MSGRES.getString("GlobalSettingDlg.customLabelStr1"));

    /**
     * Returns msg unchanged when it already has 500 or more characters. Otherwise it appends
     * blocks of four spaces until the length reaches at least 500. A 20-character message gets 120
     * blocks and ends at exactly 500; a 498-character one gets one block and ends at 502. msg must
     * not be null.
     */
    private static String guaranteeStringLength(String msg) {
        if (msg.length() >= 500) {
            return msg;
        }
        final StringBuilder buf = new StringBuilder(msg);
        while (buf.length() < 500) {
            buf.append("    ");
        }
        return buf.toString();
    }

    /**
     * Starts with the client text; actionPerformed replaces it with the client, server, none or
     * custom text each time the method changes.
     */
    MultiLineLabel descLabel1 = new MultiLineLabel(clientLabelStr1);

    /**
     * Two labels with the same text: this one sits beside the countdown spinner and jLblMinutes
     * beside the snooze spinner. Each is enabled and disabled with its own spinner.
     */
    JLabel jLblCountdownMinutes = new JLabel(MSGRES.getString("GlobalSettingDlg.minutes"));
    JLabel jLblMinutes = new JLabel(MSGRES.getString("GlobalSettingDlg.minutes"));

    String restartImmediatelyStr = MSGRES.getString("GlobalSettingDlg.immediately");

    String restartAtThisTimeStr = MSGRES.getString("GlobalSettingDlg.atThisTime");

    String restartUpToThisTimeStr = MSGRES.getString("GlobalSettingDlg.upToThisTime");

    private static final String REBOOT_DEFAULT_MSG = MSGRES.getString("GlobalSettingDlg.rebootDefaultMessage");
    private static final String REBOOT_WINDOWS_INSTALL_MSG = MSGRES.getString("GlobalSettingDlg.rebootInstallMessage");
    private static final String REBOOT_MAC_INSTALL_MSG = MSGRES.getString("GlobalSettingDlg.rebootMacInstallMessage");
    private static final String REBOOT_COMMAND_MSG = MSGRES.getString("GlobalSettingDlg.rebootCommandMessage");

    /**
     * The three prompt buttons share promptBG, which getPromptPanel fills, so selecting one
     * deselects the others.
     */
    public JRadioButton jRBNoPrompt = new JRadioButton(noPromptStr);

    public JRadioButton jRBPromptCountdown = new JRadioButton(promptCountdownStr);
    public JRadioButton jRBPromptSnooze = new JRadioButton(promptSnoozeStr);

    private final JSpinner jSPRandomizeHours = new JSpinner(
            new SpinnerNumberModel(RANDOMIZE_HOURS_DEF, RANDOMIZE_HOURS_MIN, RANDOMIZE_HOURS_MAX, 1));

    public JPanel contentPanel;

    /**
     * Action commands for the four method buttons, set in getChoicePanel and matched in
     * actionPerformed.
     */
    static final String SERVERPANEL = "ServerPanel",
            CLIENTPANEL = "ClientPanel",
            NOPANEL = "NoPanel",
            CUSTOMPANEL = "CustomPanel";

    /**
     * Action commands for the immediate and scheduled buttons, set in getRestartPanel.
     * setRebootSchedule also builds a LATER event itself for the custom method.
     */
    static final String IMMEDIATELY = "Now",
            LATER = "Later";

    /**
     * Starts unchecked; every method branch of actionPerformed checks or clears it and
     * updateSettings then applies the stored value.
     */
    public JCheckBox jChkHardRestart = new JCheckBox(hardRestartTitle);

    public JCheckBox jChkAutoRestart = new JCheckBox(autoRestartTitle);

    public JPanel centerPanel;

    public MultiLineLabel jLblHardRestart = new MultiLineLabel(hardRestartStr);
    public MultiLineLabel jLblAutoRestart = new MultiLineLabel(autoRestartStr);
    public JLabel jLblNA = new JLabel(MSGRES.getString("GlobalSettingDlg.NA"));
    public JLabel jLblScheduledTime = new JLabel(MSGRES.getString("GlobalSettingDlg.ScheduledTime"));
    public JLabel jLblNA2 = new JLabel(MSGRES.getString("GlobalSettingDlg.NA"));

    /**
     * The four method buttons share typeOfRestartBG, so getRebootMethod sees at most one selected.
     */
    public JRadioButton jRBServerRestart = new JRadioButton(MSGRES.getString("GlobalSettingDlg.serverRestart"));

    public JRadioButton jRBClientRestart = new JRadioButton(MSGRES.getString("GlobalSettingDlg.clientRestart"));

    public JRadioButton jRBNoRestart = new JRadioButton(MSGRES.getString("GlobalSettingDlg.noRestart"));

    public JRadioButton jRBCustomRestart = new JRadioButton(MSGRES.getString("GlobalSettingDlg.customRestart"));

    public JRadioButton jRBRestartImmediately = new JRadioButton(restartImmediatelyStr);

    public JRadioButton jRBRestartAtThisTime = new JRadioButton(restartAtThisTimeStr);

    /**
     * The three groups are filled by getChoicePanel, getPromptPanel and getMainPanel in that order
     * during construction.
     */
    public ButtonGroup typeOfRestartBG = new ButtonGroup(), promptBG = new ButtonGroup(), restartTimeBG = new ButtonGroup();

    public JPanel promptAndAllowSnoozePanel, countdownPanel;

    /**
     * Starts with a generic resource text; the constructor replaces it with the message for the
     * display mode and platform, and updateSettings replaces it again only when the record has a
     * non-null Opt message.
     */
    private final JTextArea messageTxtArea = new JTextArea(
            new RestrictedPathDocument(255),
            MSGRES.getString("GlobalSettingDlg.administratorNeedsToRebootYourMachine"),
            2,
            30);

    /**
     * Both start empty. actionPerformed moves jRBPromptSnooze and snoozeValuePanel into whichever
     * card it is about to show. A Swing component belongs to one container at a time, so each
     * branch removes the old contents and adds them again.
     */
    private final JPanel snoozeTextPanel;
    private final JPanel snoozeNAPanel;
    /**
     * Shared holder for whatever sits after the snooze button: the snooze spinner and minutes
     * label, the scheduled time label, or the N/A label, depending on method and schedule.
     */
    private final JPanel snoozeValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    private final JLabel jlblRandomHour = new JLabel(MSGRES.getString("GlobalSettingDlg.hours"));

    private int mode = NORMAL_MODE;

    /**
     * MAC leaves the "no restart" button out of the layout and picks the Mac install message;
     * every other value uses the Windows install message.
     */
    private Platform platform = Platform.WINDOWS;

    /** Platform enum type */
    public enum Platform {
        WINDOWS, MAC, LINUX
    }

    /**
     * Snooze minutes, created in the constructor with a range of 5 to 60 and a default of 5.
     * getSnoozeInterval and setSnoozeInterval both use this spinner.
     */
    private final JSpinner jSPPromptAllowSnooze;

    /**
     * Same as the two-argument constructor with NORMAL_MODE and WINDOWS.
     */
    public RebootOptionsPanel() {
        this(NORMAL_MODE);
    }

    public RebootOptionsPanel(int displayMode) {
        this(displayMode, Platform.WINDOWS);
    }

    /**
     * Build order matters: every field and panel is created before updateSettings runs at the end.
     * updateSettings clicks the method buttons, and the resulting actionPerformed calls touch
     * centerPanel, the card panel and every prompt control.
     */
    public RebootOptionsPanel(int displayMode, Platform platform) {
        jSPPromptAllowSnooze = new JSpinner(
                new SpinnerNumberModel(SNOOZE_COUNT_DEF, SNOOZE_COUNT_DEF, COUNTDOWN_INTERVAL_MAX, 1));

        // Applied to each spinner, including the two that are never added to the layout here.
        UIUtilities.enableOnlyValidEdits(jSPMaxNumber);
        UIUtilities.enableOnlyValidEdits(jSPSnoozeInterval);
        UIUtilities.enableOnlyValidEdits(jSPCountdown);
        UIUtilities.enableOnlyValidEdits(jSPRandomizeHours);
        UIUtilities.enableOnlyValidEdits(jSPPromptAllowSnooze);

        lock.setSelectedIcon(AvConstants.lockIcon);
        this.platform = platform;
        mode = displayMode;

        // The hour letter checks below run in the order h, H, k, K, so a later match replaces
        // hourPattern. A pattern with no hour letter leaves hasHour false, and the hour then stays
        // 0 in both directions.
        timeSpinner = new TimeSpinner1(timePattern);
        if (timePattern.indexOf("h") != -1) {
            hourPattern = "h";
            this.hasHour = true;
        }
        if (timePattern.indexOf("H") != -1) {
            hourPattern = "H";
            this.hasHour = true;
        }
        if (timePattern.indexOf("k") != -1) {
            hourPattern = "k";
            this.hasHour = true;
        }
        if (timePattern.indexOf("K") != -1) {
            hourPattern = "K";
            this.hasHour = true;
        }

        if (timePattern.indexOf("m") != -1) {
            this.hasMinute = true;
        }

        if (timePattern.indexOf("a") != -1) {
            this.hasAmpm = true;
        }

        setLayout(new BorderLayout());

        // Uses the mode and platform default; with NORMAL_MODE this is the default message for any
        // platform.
        messageTxtArea.setText(getDefaultRebootMessage(mode, platform));
        messageTxtArea.setLineWrap(true);
        messageTxtArea.setWrapStyleWord(true);

        promptAndAllowSnoozePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        snoozeTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        snoozeNAPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // The snooze button gets a minimum width 100 pixels wider than its preferred width. The
        // countdown button later gets the same size as its preferred size, so the two rows line
        // up.
        Dimension d = jRBPromptSnooze.getPreferredSize();
        Dimension dAdjusted = new Dimension(d.width + 100, d.height);
        jRBPromptSnooze.setMinimumSize(dAdjusted);

        Dimension d2 = jSPPromptAllowSnooze.getPreferredSize();
        // Keeps the spinner's own width plus 20 but takes the snooze button's height, so the
        // spinner and the button have the same height.
        Dimension d2Adjusted = new Dimension(d2.width + 20, d.height);
        jSPPromptAllowSnooze.setPreferredSize(d2Adjusted);

        // Any selection change of the snooze button, including setSelected calls from
        // setPromptUser, turns its spinner on or off. Code that needs the spinner in another state
        // must set it after the selection changes.
        jRBPromptSnooze.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                jSPPromptAllowSnooze.setEnabled(jRBPromptSnooze.isSelected());
            }
        });

        promptAndAllowSnoozePanel.add(jRBPromptSnooze);

        // Moves the spinner and minutes label into the shared holder, which then goes into the
        // minute card. actionPerformed rebuilds this holder the same way when it returns to the
        // minute card.
        snoozeValuePanel.removeAll();
        snoozeValuePanel.add(jSPPromptAllowSnooze);
        snoozeValuePanel.add(jLblMinutes);
        promptAndAllowSnoozePanel.add(snoozeValuePanel);

        // Each card is registered under its name so that actionPerformed can switch cards with
        // CardLayout.show. The first card added, the minute card, shows until the first switch.
        cardPanelForSnooze = new JPanel(new CardLayout());
        cardPanelForSnooze.add(promptAndAllowSnoozePanel, SNOOZEMINUTEPANEL);
        cardPanelForSnooze.add(snoozeTextPanel, SNOOZETEXTPANEL);
        cardPanelForSnooze.add(snoozeNAPanel, SNOOZENAPANEL);

        countdownPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        jRBPromptCountdown.setPreferredSize(dAdjusted);
        // Gives the countdown spinner the width and height already computed for the snooze
        // spinner.
        jSPCountdown.setPreferredSize(jSPPromptAllowSnooze.getPreferredSize());
        // Like the snooze listener: the countdown spinner follows the countdown button's selection
        // whenever it changes.
        jRBPromptCountdown.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                jSPCountdown.setEnabled(jRBPromptCountdown.isSelected());
            }
        });

        countdownPanel.add(jRBPromptCountdown);

        JPanel countdownFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        countdownFieldPanel.add(jSPCountdown);
        countdownFieldPanel.add(jLblCountdownMinutes);
        countdownPanel.add(countdownFieldPanel);

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        jLblRestartMethodDesc = new JLabel(RESTART_METHOD_DESCRIPTION);

        JPanel warningAndChoice = new JPanel(new BorderLayout());
        // getChoicePanel creates the method buttons and registers this panel as their listener. No
        // click happens until updateSettings, after centerPanel exists.
        warningAndChoice.add(getChoicePanel(), BorderLayout.CENTER);
        contentPanel.add(warningAndChoice, BorderLayout.NORTH);

        // centerPanel must be set before updateSettings runs, because each method branch of
        // actionPerformed sets a titled border on it.
        centerPanel = getMainPanel();
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        // Empty panels at the east and west act as side margins, here and on the outer panel
        // below.
        contentPanel.add(new JPanel(), BorderLayout.EAST);
        contentPanel.add(new JPanel(), BorderLayout.WEST);

        // Only normal mode shows the lock; saveSettings and updateSettings likewise touch the lock
        // only in this mode.
        if (mode == NORMAL_MODE) {
            final JPanel lockPanel = new JPanel(new BorderLayout());
            lockPanel.add(lock, BorderLayout.WEST);
            add(lockPanel, BorderLayout.NORTH);
        }

        add(contentPanel, BorderLayout.CENTER);
        add(new JPanel(), BorderLayout.EAST);
        add(new JPanel(), BorderLayout.WEST);

        // Disable "N/A" fields
        jLblNA.setEnabled(false);
        jLblNA2.setEnabled(false);

        // Loads the defaults through the same path as outside callers. setRebootMethod clicks a
        // method button, and actionPerformed then sets the enabled state of every dependent
        // control.
        RebootOptions opts = getDefaultRebootOptionsByMode(mode, this.platform);
        updateSettings(opts);

        // In these modes the "no restart" choice is hidden and custom is clicked after the
        // defaults load. This runs the custom branch again even when the defaults already chose
        // custom; the SMR defaults do.
        if (mode == COMMAND_MODE || mode == SMR_MODE) {
            jRBNoRestart.setVisible(false);
            jRBCustomRestart.doClick();
        }

    }

    /**
     * True for countdown or snooze, and also true when none of the three prompt buttons is
     * selected.
     */
    public boolean getPromptUser() {
        return !jRBNoPrompt.isSelected();
    }

    /**
     * Any state other than countdown, including "no prompt", reports SNOOZE; callers pair it with
     * getPromptUser.
     */
    public int getPromptType() {
        if (jRBPromptCountdown.isSelected()) {
            return ((RebootOptions.COUNTDOWN)).intValue();
        }
        return ((RebootOptions.SNOOZE)).intValue();
    }

    /**
     * doClick fires the button's action listeners, so actionPerformed reconfigures the panel as if
     * the user had clicked. method must not be null, and a value that matches none of the four
     * constants leaves the current method and controls as they are.
     */
    public void setRebootMethod(Integer method) {
        if (((method)).equals(RebootOptions.CLIENT)) {
            jRBClientRestart.doClick();

        } else if (((method)).equals(RebootOptions.SERVER)) {
            jRBServerRestart.doClick();
        } else if (((method)).equals(RebootOptions.NONE)) {
            jRBNoRestart.doClick();
        } else if (((method)).equals(RebootOptions.CUSTOM)) {
            jRBCustomRestart.doClick();
        }
    }

    /**
     * Returns null only when no method button is selected. actionPerformed calls equals on this
     * result in its IMMEDIATELY and LATER branches.
     */
    public Integer getRebootMethod() {

        if (jRBClientRestart.isSelected()) {
            return RebootOptions.CLIENT;
        } else if (jRBServerRestart.isSelected()) {
            return RebootOptions.SERVER;
        } else if (jRBNoRestart.isSelected()) {
            return RebootOptions.NONE;
        } else if (jRBCustomRestart.isSelected()) {
            return RebootOptions.CUSTOM;
        }

        return null;

    }

    /**
     * NOW is applied only when the immediate button is enabled. After the client method disables
     * it, NOW falls through to the scheduled branch: with the client method and NOW stored, the
     * panel shows a scheduled time. schedule must not be null.
     */
    public void setRebootSchedule(Integer schedule) {
        if ((((schedule)).equals(RebootOptions.NOW))
                && jRBRestartImmediately.isEnabled()) {
            jRBRestartImmediately.setSelected(true);
            // The click fires both the IMMEDIATELY branch of actionPerformed and the listener from
            // getMainPanel, which disables the time, day and randomize controls.
            jRBRestartImmediately.doClick();
        } else {
            // setSelected fires no action event, so the randomize block is updated here by hand.
            // For the custom method a LATER event is sent to actionPerformed so the snooze card
            // switches to its scheduled form.
            jRBRestartAtThisTime.setSelected(true);
            // Follows whether the scheduled button is enabled, so the no-restart method, which
            // disables it, also leaves the time controls disabled.
            setRandomizeBlockEnabled(jRBRestartAtThisTime.isEnabled());
            if (RebootOptions.CUSTOM.equals(getRebootMethod())) {
                actionPerformed(new ActionEvent(jRBRestartAtThisTime, ActionEvent.ACTION_PERFORMED, LATER));
            }

        }

    }

    /**
     * LATER whenever the immediate button is not selected, including when neither schedule button
     * is.
     */
    public Integer getRebootSchedule() {
        if (jRBRestartImmediately.isSelected()) {
            return ((RebootOptions.NOW));
        }
        return ((RebootOptions.LATER));
    }

    public void setPromptMessage(String msg) {
        messageTxtArea.setText(msg);
    }

    public String getPromptMessage() {
        return messageTxtArea.getText();
    }

    public Boolean getHardRestart() {
        return jChkHardRestart.isSelected();
    }

    public Boolean getAutoRestart() {
        return jChkAutoRestart.isSelected();
    }

    public void setHardRestart(boolean hardRestart) {
        jChkHardRestart.setSelected(hardRestart);
    }

    public void setAutoRestart(boolean autoRestart) {
        jChkAutoRestart.setSelected(autoRestart);
    }

    public boolean getIsRebootRandomized() {
        return jChkRandomize.isSelected();
    }

    public void setIsRebootRandomized(boolean b) {
        jChkRandomize.setSelected(b);
    }

    /**
     * The spinner model was built with int values, so its value is an Integer and the cast holds.
     */
    public Integer getRandomizeHours() {
        return (Integer) jSPRandomizeHours.getValue();
    }

    /**
     * Clamps input into the inclusive range myMin to myMax. With the randomize bounds 1 and 8: 0
     * gives 1, 12 gives 8 and 3 stays 3.
     */
    private final int rangeCheck(int input, int myMin, int myMax) {
        int returnVal = input;
        if (returnVal < myMin) {
            returnVal = myMin;
        } else if (returnVal > myMax) {
            returnVal = myMax;
        }
        return returnVal;
    }

    public void setRandomizeHours(Integer i) {

        // i is unboxed here, so a null argument throws NullPointerException.
        int myint = rangeCheck(((i)), RANDOMIZE_HOURS_MIN, RANDOMIZE_HOURS_MAX);

        jSPRandomizeHours.setValue((myint));

    }

    /**
     * Clamps to 1 to 60 before setting the countdown spinner, so 90 becomes 60 and 0 becomes 1.
     */
    public void setCountdown(Integer i) {

        int myint = rangeCheck(((i)), COUNTDOWN_INTERVAL_MIN, COUNTDOWN_INTERVAL_MAX);

        jSPCountdown.setValue((myint));
    }

    /**
     * Clamps to the snooze interval bounds, 1 to 240, and writes into the snooze minutes spinner,
     * which getSnoozeInterval reads back.
     */
    public void setSnoozeInterval(Integer i) {
        int myint = rangeCheck(((i)), SNOOZE_INTERVAL_MIN, SNOOZE_INTERVAL_MAX);
        jSPPromptAllowSnooze.setValue((myint));
    }

    public Integer getCountdown() {

        return (Integer) jSPCountdown.getValue();
    }

    public Integer getSnoozeInterval() {

        return (Integer) jSPPromptAllowSnooze.getValue();

    }

    /**
     * Uses setSelected, which fires no action events. Only the change listeners on the countdown
     * and snooze buttons react, and they update their spinners. Any promptType other than
     * COUNTDOWN selects snooze.
     */
    public void setPromptUser(boolean prompt, int promptType) {
        if (!prompt) {
            jRBNoPrompt.setSelected(true);
        } else if (((promptType)) == ((RebootOptions.COUNTDOWN))
                .intValue()) {
            jRBPromptCountdown.setSelected(true);
        } else {
            jRBPromptSnooze.setSelected(true);
        }
    }

    /**
     * Returns the combo index: 0 for daily, 1 to 7 for Monday to Sunday, or -1 when nothing is
     * selected.
     */
    public Integer getRebootDay() {
        return (Integer) jCBRebootDay.getSelectedIndex();
    }

    /**
     * JComboBox rejects an index below -1 or at or past the item count with
     * IllegalArgumentException, so the stored day must be between -1 and 7.
     */
    public void setRebootDay(Integer i) {

        jCBRebootDay.setSelectedIndex((i));
    }

    /**
     * i is minutes since midnight. For 870 the hour of day is 870 / 60 = 14 and the minute is 870
     * - 14 * 60 = 30. The hour and the am/pm marker are then converted by Utility into the form
     * the pattern letter uses. Pattern parts that are missing leave their field at 0.
     */
    public void setRebootMinutes(Integer i) {

        int hr = 0;
        int minute = 0;
        int ampm = 0;

        // Strategy: input is minutes since start of day
        // need to extract correct time view using
        // the timePattern of this panel
        final Long stTime = (((i)) * 1l);
        if (stTime != null) {
            final int startTime = (stTime).intValue();
            final int hourOfDay = startTime / 60;
            if (hasAmpm) {
                ampm = Utility.getAmpmFrom_H_Pattern(hourOfDay, hourPattern);
            }
            // can make assumption here for
            // hr , because this bit of
            // code thinks in terms of
            // H. but view is showing
            // something else so shift
            // accordingly
            if (hasHour) {
                hr = Utility.convertHourFrom_H_Pattern(hourOfDay, hourPattern);
            }
            if (hasMinute) {
                minute = (startTime - (hourOfDay * 60));
            }
        }
        // Hour and minute are always written to the spinner. am/pm is written only when the
        // pattern has a marker, since ampm means nothing otherwise.
        timeSpinner.setHour(hr);
        timeSpinner.setMinute(minute);
        if (hasAmpm) {
            timeSpinner.setAmpm(ampm);
        }

    }

    /**
     * Reverses setRebootMinutes: the spinner hour, with its am/pm marker or -1 when the pattern
     * has none, is converted to a 0 to 23 hour by Utility. The result is hour * 60 + minute. Hour
     * 14 and minute 30 give 870; without an hour letter only the minutes are returned.
     */
    public Integer getRebootMinutes() {

        int hr = 0;
        int minute = 0;
        int ampm = -1;

        if (hasHour) {
            hr = timeSpinner.getHour();
            if (hasAmpm) {
                ampm = timeSpinner.getAmpm();
            }
            hr = Utility.convertHourTo_H_Pattern(hr, hourPattern, ampm);
        }
        if (hasMinute) {
            minute = timeSpinner.getMinute();
        }

        return ((hr * 60) + minute);

    }

    /**
     * Update the RebootOptions structure with values from the panel
     * 
     * @param rop
     *            A RebootOptions structure; may be null
     * @return A RebootOptions structure initialized with the contents of the
     *         panel; if rop is non-null, then it is updated and returned
     */
    public RebootOptions saveSettings(RebootOptions rop) {
        // A null argument is replaced by a fresh default record for this panel's mode and
        // platform, so the result is never null.
        if (rop == null) {
            rop = getDefaultRebootOptionsByMode(mode, platform);
        }

        rop.setOptRebootMinutes(getRebootMinutes());

        // When no method button is selected the record keeps whatever method it already had.
        if (jRBClientRestart.isSelected()) {
            rop.setOptRebootMethod(RebootOptions.CLIENT);
        } else if (jRBServerRestart.isSelected()) {
            rop.setOptRebootMethod(RebootOptions.SERVER);
        } else if (jRBNoRestart.isSelected()) {
            rop.setOptRebootMethod(RebootOptions.NONE);
        } else if (jRBCustomRestart.isSelected()) {
            rop.setOptRebootMethod(RebootOptions.CUSTOM);
        }

        // With neither countdown nor snooze selected, the prompt is stored as off with type
        // SNOOZE.
        if (jRBPromptCountdown.isSelected()) {
            rop.setOptPromptUser(Boolean.TRUE);
            rop.setOptPromptType(RebootOptions.COUNTDOWN);
        } else if (jRBPromptSnooze.isSelected()) {
            rop.setOptPromptUser(Boolean.TRUE);
            rop.setOptPromptType(RebootOptions.SNOOZE);
        } else {
            rop.setOptPromptUser(Boolean.FALSE);
            rop.setOptPromptType(RebootOptions.SNOOZE);
        }

        rop.setOptPromptMessage(this.getPromptMessage());
        rop.setOptRebootSchedule(this.getRebootSchedule());
        rop.setOptRebootDay(this.getRebootDay());
        rop.setOptRandomize(this.getIsRebootRandomized());
        rop.setOptRandomizeHours(this.getRandomizeHours());
        rop.setOptSnoozeInterval(this.getSnoozeInterval());
        rop.setOptCountdown(this.getCountdown());
        rop.setOptHardReboot(this.getHardRestart());
        rop.setOptAutoReboot(this.getAutoRestart());

        // Outside normal mode the lock field of the record is left untouched.
        if (mode == NORMAL_MODE) {
            rop.setOptLocked(Boolean.valueOf(lock.isSelected()));
        }
        return rop;
    }

    /**
     * Update the settings in the panel from a RebootOptions structure
     * 
     * @param rop
     *            A RebootOptions structure; if null, create a structure with
     *            default values
     */

    public void updateSettings(RebootOptions rop) {

        // A null argument loads the mode defaults; the record kept in options is this default, not
        // null.
        if (rop == null) {
            rop = getDefaultRebootOptionsByMode(mode, platform);
        }

        options = rop;
        // Each value takes the Opt field when it is non-null and otherwise the Def field. The
        // method must be set first, because its click handler resets the schedule, prompt and
        // checkbox state that the later setters then overwrite with stored values.
        Integer rebootMethod = options.getOptRebootMethod() != null ? options
                .getOptRebootMethod() : options.getDefRebootMethod();
        setRebootMethod(rebootMethod);
        Integer rebootMinutes = options.getOptRebootMinutes() != null ? options
                .getOptRebootMinutes()
                : options.getDefRebootMinutes();
        setRebootMinutes(rebootMinutes);
        // booleanValue and intValue on the Def fields throw NullPointerException when both the Opt
        // and Def values are null, so records need complete Def values.
        boolean bPrompt = (options.getOptPromptUser() != null) ? options
                .getOptPromptUser().booleanValue() : options.getDefPromptUser()
                .booleanValue();
        int iPromptType = (options.getOptPromptType() != null) ? options
                .getOptPromptType().intValue() : options.getDefPromptType()
                .intValue();
        setPromptUser(bPrompt, iPromptType);
        boolean bHardReboot = (options.getOptHardReboot() != null) ? options
                .getOptHardReboot().booleanValue() : options.getDefHardReboot()
                .booleanValue();
        // Applied after the method click, so the stored flags replace the checked state each
        // method branch sets. The enabled state chosen by the branch stays.
        setHardRestart(bHardReboot);
        boolean bAutoReboot = (options.getOptAutoReboot() != null) ? options
                .getOptAutoReboot().booleanValue() : options.getDefAutoReboot()
                .booleanValue();
        setAutoRestart(bAutoReboot);
        Integer rebootSchedule = options.getOptRebootSchedule() != null ? options
                .getOptRebootSchedule()
                : options.getDefRebootSchedule();
        // Runs after the method is set, so whether NOW can be honoured depends on the method's
        // enabled state for the immediate button.
        setRebootSchedule(rebootSchedule);
        Integer rebootDay = options.getOptRebootDay() != null ? options
                .getOptRebootDay()
                : options.getDefRebootDay();
        setRebootDay(rebootDay);

        Boolean randomize = options.getOptRandomize() != null ? options
                .getOptRandomize()
                : options.getDefRandomize();
        // Passed to a boolean parameter, so a null value from both Opt and Def throws on unboxing.
        setIsRebootRandomized(randomize);
        Integer randomizeHours = options.getOptRandomizeHours() != null ? options
                .getOptRandomizeHours()
                : options.getDefRandomizeHours();
        setRandomizeHours(randomizeHours);

        Integer countdown = (options.getOptCountdown() != null) ? options
                .getOptCountdown()
                : options.getDefCountdown();

        setCountdown(countdown);

        Integer snoozeInterval = options.getOptSnoozeInterval() != null ? options
                .getOptSnoozeInterval()
                : options.getDefSnoozeInterval();
        setSnoozeInterval(snoozeInterval);

        if (mode == NORMAL_MODE) {
            Boolean b = rop.getOptLocked();
            if (b == null) {
                b = rop.getDefLocked();
            }
            // Any value other than TRUE clears the lock, and a null Def with a null Opt throws on
            // the equals call.
            if (b.equals(Boolean.TRUE)) {
                lock.setSelected(true);
            } else {
                lock.setSelected(false);
            }
        }

        // There is no Def fallback for the message; with a null Opt message the text area keeps
        // its current text, which the constructor set to the mode default.
        String message = options.getOptPromptMessage();
        if (message != null) {
            this.setPromptMessage(message);
        }

        // Re-applies the look and feel to this panel after all control changes.
        this.updateUI();
    }

    /**
     * Wraps the method description label so it can fill the first row of the main panel
     * horizontally.
     */
    private JPanel getDescriptionPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(descLabel1, BorderLayout.CENTER);
        return p;
    }

    /**
     * Builds the schedule section and registers this panel as listener for both schedule buttons,
     * with the IMMEDIATELY and LATER commands that actionPerformed checks. getMainPanel calls it
     * once during construction.
     */
    @SuppressWarnings("unchecked")
    public JPanel getRestartPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        jRBRestartAtThisTime.setActionCommand(LATER);
        jRBRestartAtThisTime.addActionListener(this);
        jRBRestartImmediately.setActionCommand(IMMEDIATELY);
        jRBRestartImmediately.addActionListener(this);

        int row = 0;

        // Narrower spinner when running in the web console.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
            final Dimension size = jSPRandomizeHours.getPreferredSize();
            jSPRandomizeHours.setPreferredSize(new Dimension(35, size.height));
        });

        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.restartClientComputerHeader"));
        l = emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        // A fixed 235-pixel header width keeps the header column at the same width whatever the
        // translated text.
        l.setPreferredSize(new Dimension(235, d.height));
        p.add(l, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // The "at this time" button, the time spinner, a spacer label and the day combo sit in one
        // left-aligned row; the randomize row sits below it.
        JPanel restartTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        JLabel dummy = new JLabel("  ");

        restartTimePanel.add(jRBRestartAtThisTime);
        restartTimePanel.add(timeSpinner);
        restartTimePanel.add(dummy);
        restartTimePanel.add(jCBRebootDay);

        JPanel randomizePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        jChkRandomize.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                jSPRandomizeHours.setEnabled(jChkRandomize.isSelected());
                jlblRandomHour.setEnabled(jChkRandomize.isSelected());
            }
        });

        randomizePanel.add(jChkRandomize);
        randomizePanel.add(jSPRandomizeHours);
        randomizePanel.add(jlblRandomHour);

        JPanel scheduledRestartPanel = new JPanel(new BorderLayout());
        scheduledRestartPanel.add(restartTimePanel, BorderLayout.CENTER);

        scheduledRestartPanel.add(randomizePanel, BorderLayout.SOUTH);

        JPanel immediateRestartFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        JPanel immediateRestartPanel = new JPanel(new BorderLayout());

        immediateRestartFlow.add(jRBRestartImmediately);
        immediateRestartPanel.add(immediateRestartFlow, BorderLayout.CENTER);

        // The header is at column 0 of row 0; the immediate row shares row 0 at column 1 and the
        // scheduled block takes row 1. The post-increment moves row only after each use.
        p.add(immediateRestartPanel, new GridBagConstraints(1, row++, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                0, 25, 0, 0), 0, 0));

        p.add(scheduledRestartPanel, new GridBagConstraints(1, row++, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                0, 25, 0, 0), 0, 0));

        return p;
    }

    /**
     * Builds the prompt section: the header and the "no prompt" row share the first grid row, then
     * the countdown row, then the snooze card panel. All three prompt buttons join promptBG here.
     */
    private JPanel getPromptPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        int row = 0;
        promptBG.add(jRBNoPrompt);
        promptBG.add(jRBPromptCountdown);
        promptBG.add(jRBPromptSnooze);

        JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        temp.add(jRBNoPrompt);

        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.promptHeader"));
        l = emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        l.setPreferredSize(new Dimension(150, d.height));

        p.add(l, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        p.add(temp, new GridBagConstraints(1, row++, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 25, 0, 0), 0, 0));

        p.add(countdownPanel, new GridBagConstraints(1, row++, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 25, 0, 0), 0, 0));

        p.add(cardPanelForSnooze, new GridBagConstraints(1, row++, 3, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 25, 0, 0), 0, 0));

        return p;
    }

    /**
     * Puts the prompt message area in a 500 by 60 scroll pane with horizontal scrolling turned
     * off, which works with the word wrap set in the constructor.
     */
    private JPanel getMessagePanel() {
        int row = 0;
        JPanel messagePanel = new JPanel(new GridBagLayout());
        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.restartMessageHeader"));
        l = emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        l.setPreferredSize(new Dimension(165, d.height));
        messagePanel.add(l, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        JScrollPane areaScrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(
                areaScrollPane, messageTxtArea);
        areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        areaScrollPane.setPreferredSize(new Dimension(500, 60));
        messagePanel.add(areaScrollPane, new GridBagConstraints(1, row, 2, 2, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 20, 5, 0), 0, 0));

        return messagePanel;
    }

    /**
     * Places the hard and auto restart checkboxes, each with its description on the row below.
     * Those descriptions use gridwidth 0, GridBagConstraints.RELATIVE, and weight 1.0 so they fill
     * the width.
     */
    private JPanel getCheckboxPanel() {
        JPanel p = new JPanel(new GridBagLayout());

        int row = 0;
        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.otherOptionsHeader"));
        l = emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        l.setPreferredSize(new Dimension(165, d.height));
        p.add(l, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        p.add(jChkHardRestart, new GridBagConstraints(1, row++, 4, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 20, 0, 0), 0, 0));
        p.add(jLblHardRestart, new GridBagConstraints(2, row++, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 0),
                0, 0));
        p.add(jChkAutoRestart, new GridBagConstraints(1, row++, 4, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 20, 0, 0), 0, 0));
        p.add(jLblAutoRestart, new GridBagConstraints(2, row++, 0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 0),
                0, 0));

        return p;
    }

    /**
     * Adds the schedule buttons to restartTimeBG and attaches a listener that enables the time,
     * day and randomize controls only while the scheduled button is selected. It then stacks the
     * description, schedule, prompt, message and checkbox sections, with separators between them.
     */
    @SuppressWarnings("unchecked")
    public JPanel getMainPanel() {
        restartTimeBG.add(jRBRestartImmediately);
        restartTimeBG.add(jRBRestartAtThisTime);

        ActionListener listernerObject = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRandomizeBlockEnabled(jRBRestartAtThisTime.isSelected());
            }
        };

        jRBRestartImmediately.addActionListener(listernerObject);
        jRBRestartAtThisTime.addActionListener(listernerObject);

        int row = 0;

        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        JPanel descriptionPanel = getDescriptionPanel();
        p.add(descriptionPanel, new GridBagConstraints(0, row++, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

        JPanel restartPanel = getRestartPanel();
        p.add(restartPanel, new GridBagConstraints(0, row++, 5, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 20, 0, 0), 0, 0));

        JPanel promptPanel = getPromptPanel();
        p.add(new JSeparator(), new GridBagConstraints(0, row++, 5, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 5, 0, 5), 0, 0));

        p.add(promptPanel, new GridBagConstraints(0, row++, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 20, 0, 0), 0, 0));

        JPanel messagePanel = getMessagePanel();
        p.add(new JSeparator(), new GridBagConstraints(0, row++, 5, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 5, 0, 5), 0, 0));

        p.add(messagePanel, new GridBagConstraints(0, row++, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 20, 0, 0), 0, 0));

        JPanel checkboxPanel = getCheckboxPanel();
        p.add(new JSeparator(), new GridBagConstraints(0, row++, 5, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 5, 0, 5), 0, 0));

        p.add(checkboxPanel, new GridBagConstraints(0, row++, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(0, 20, 0, 0), 0, 0));

        // The scroll pane sits in the NORTH region of mainPanel, so BorderLayout gives it its
        // preferred height and it is not stretched to fill the panel.
        JScrollPane scrollPane = new JScrollPane(p, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        scrollPane.setBorder(null);
        scrollPane.setBackground(p.getBackground());
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(scrollPane, BorderLayout.NORTH);
        return mainPanel;
    }

    /**
     * Sets the shared bold font and returns the same label so calls can be chained into the
     * assignment.
     */
    @SuppressWarnings("unchecked")
    private JLabel emboldenLabel(JLabel label) {
        label.setFont(UIFontUtilities.BOLD_FONT);
        return label;
    }

    /**
     * Builds the method section: the description, the header and the radio buttons in order
     * server, client, none, custom. Each button gets its action command and this panel as
     * listener.
     */
    private JPanel getChoicePanel() {
        JPanel restartPanel = new JPanel();
        restartPanel.setLayout(new GridBagLayout());

        int row = 0;
        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.restartMethod"));
        l = emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        l.setPreferredSize(new Dimension(140, d.height));

        restartPanel.add(jLblRestartMethodDesc, new GridBagConstraints(0, row++, 6, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));

        restartPanel.add(l, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // Radio Buttons
        restartPanel.add(jRBServerRestart, new GridBagConstraints(1, row++, 5, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 0, 10), 0, 0));

        restartPanel.add(jRBClientRestart, new GridBagConstraints(1, row++, 5, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 0, 10), 0, 0));

        // Not valid for MAC
        if (platform != Platform.MAC) {
            restartPanel.add(jRBNoRestart, new GridBagConstraints(1, row++, 5, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 10), 0, 0));
        }

        restartPanel.add(jRBCustomRestart, new GridBagConstraints(1, row++, 5, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 0, 10), 0, 0));

        // Button groups
        typeOfRestartBG.add(jRBServerRestart);
        typeOfRestartBG.add(jRBClientRestart);
        typeOfRestartBG.add(jRBNoRestart);
        typeOfRestartBG.add(jRBCustomRestart);

        // Action commands
        jRBServerRestart.setActionCommand(SERVERPANEL);
        jRBClientRestart.setActionCommand(CLIENTPANEL);
        jRBNoRestart.setActionCommand(NOPANEL);
        jRBCustomRestart.setActionCommand(CUSTOMPANEL);

        // Action listeners
        jRBServerRestart.addActionListener(this);
        jRBClientRestart.addActionListener(this);
        jRBNoRestart.addActionListener(this);
        jRBCustomRestart.addActionListener(this);

        return restartPanel;
    }

    /**
     * Handles method commands, which set the whole dependent state, and schedule commands, which
     * only adjust the snooze card for the custom method or move a snooze prompt over to countdown.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(ActionEvent e) {
        // Client restart: no prompt and countdown are disabled, immediate restart is disabled and
        // the scheduled button is relabelled "up to this time" and selected. Snooze is clicked
        // with its scheduled-time label and then greyed out. Hard restart stays editable, auto
        // restart is locked, and both are checked.
        if (e.getActionCommand().equals(CLIENTPANEL)) {
            descLabel1.setText(clientLabelStr1);
            jRBNoPrompt.setEnabled(false);
            jRBPromptCountdown.setEnabled(false);
            jRBPromptSnooze.setEnabled(true);

            jRBRestartImmediately.setEnabled(false);
            jRBRestartAtThisTime.setText(restartUpToThisTimeStr);
            jRBRestartAtThisTime.setEnabled(true);
            jRBRestartAtThisTime.setSelected(true);

            setRandomizeBlockEnabled(true);
            setMessageTxtAreaEnabled(true);

            centerPanel
                    .setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), clientRestartOptionsTitle));
            setCountdownEnabled(false); // Use snooze scheduling

            // deal with CLUT
            snoozeNAPanel.removeAll();
            jRBPromptSnooze.setText(promptSnoozeStrScheduled);
            snoozeNAPanel.add(jRBPromptSnooze);
            snoozeValuePanel.removeAll();
            snoozeValuePanel.add(jLblScheduledTime);
            snoozeNAPanel.add(snoozeValuePanel);
            CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
            cl.show(cardPanelForSnooze, SNOOZENAPANEL);

            setHardRestartEnabled(true);
            setAutoRestartEnabled(false);

            setHardRestart(true);
            setAutoRestart(true);
            // The click selects snooze, and its change listener enables the snooze spinner; the
            // next line disables snooze again, so this order leaves snooze selected but greyed.
            jRBPromptSnooze.doClick();
            setSnoozeEnabled(false);
            jLblMinutes.setEnabled(false);
            jLblCountdownMinutes.setEnabled(false);
            // setRandomizeBlockEnabled enables the hours spinner without looking at the checkbox,
            // so it is set again from the checkbox here.
            jSPRandomizeHours.setEnabled(jChkRandomize.isSelected());
            jlblRandomHour.setEnabled(jChkRandomize.isSelected());

        } else if (e.getActionCommand().equals(SERVERPANEL)) {
            // Server restart: immediate and scheduled are both allowed, no prompt and countdown
            // are enabled, snooze is disabled and shown as N/A in the text card. Hard and auto
            // restart are both checked and locked, and countdown is clicked.
            centerPanel
                    .setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), serverRestartOptionsTitle));

            descLabel1.setText(serverLabelStr1);
            jRBRestartImmediately.setEnabled(true);

            jRBRestartAtThisTime.setText(restartAtThisTimeStr);
            jRBRestartAtThisTime.setEnabled(true);

            setRandomizeBlockEnabled(true);

            jRBNoPrompt.setEnabled(true);
            jLblScheduledTime.setEnabled(false);

            jRBPromptCountdown.setEnabled(true);
            jRBPromptSnooze.setEnabled(false);
            setCountdownEnabled(true);
            setSnoozeEnabled(false);
            setMessageTxtAreaEnabled(true);

            // deal with CLUT
            snoozeTextPanel.removeAll();
            jRBPromptSnooze.setText(promptSnoozeStr);
            snoozeTextPanel.add(jRBPromptSnooze);
            snoozeValuePanel.removeAll();
            snoozeValuePanel.add(jLblNA);
            snoozeTextPanel.add(snoozeValuePanel);
            CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
            cl.show(cardPanelForSnooze, SNOOZETEXTPANEL);
            setHardRestartEnabled(false);
            setAutoRestartEnabled(false);

            setHardRestart(true);
            setAutoRestart(true);

            jSPCountdown.setEnabled(jRBPromptCountdown.isSelected());
            jLblCountdownMinutes.setEnabled(jRBPromptCountdown.isSelected());
            // Selecting countdown fires its change listener, which enables the countdown spinner
            // whatever the two lines above set.
            jRBPromptCountdown.doClick();

        } else if (e.getActionCommand().equals(NOPANEL)) {
            // No restart: every schedule, prompt, message and checkbox control is disabled and
            // both restart flags are cleared. The N/A card shows snooze with the N/A label.
            descLabel1.setText(noLabelStr1);
            jRBNoPrompt.setEnabled(false);
            jRBPromptCountdown.setEnabled(false);
            jRBPromptSnooze.setEnabled(false);

            jRBRestartImmediately.setEnabled(false);
            jRBRestartAtThisTime.setText(restartAtThisTimeStr);
            jRBRestartAtThisTime.setEnabled(false);

            setRandomizeBlockEnabled(false);
            setMessageTxtAreaEnabled(false);

            centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), noRestartOptionsTitle));
            setSnoozeEnabled(false);
            setCountdownEnabled(false);

            // deal with CLUT
            snoozeNAPanel.removeAll();
            jRBPromptSnooze.setText(promptSnoozeStr);
            snoozeNAPanel.add(jRBPromptSnooze);
            snoozeValuePanel.removeAll();
            snoozeValuePanel.add(jLblNA);
            snoozeNAPanel.add(snoozeValuePanel);
            CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
            cl.show(cardPanelForSnooze, SNOOZENAPANEL);
            setHardRestartEnabled(false);
            setAutoRestartEnabled(false);

            setHardRestart(false);
            setAutoRestart(false);
            promptBG.setSelected(null, true);
            restartTimeBG.setSelected(null, true);

            jLblMinutes.setEnabled(false);
            jLblCountdownMinutes.setEnabled(false);
            jLblNA.setEnabled(false);
            jLblNA2.setEnabled(false);

        } else if (e.getActionCommand().equals(CUSTOMPANEL)) {
            // Custom restart: every control is enabled and both flags are checked. The snooze card
            // depends on the current schedule: immediate shows the minutes spinner, scheduled
            // shows the scheduled-time text.
            descLabel1.setText(customLabelStr1);
            setMessageTxtAreaEnabled(true);

            jRBNoPrompt.setEnabled(true);
            jRBPromptCountdown.setEnabled(true);
            jRBPromptSnooze.setEnabled(true);
            jRBRestartImmediately.setEnabled(true);
            jRBRestartAtThisTime.setText(restartAtThisTimeStr);
            jRBRestartAtThisTime.setEnabled(true);

            setRandomizeBlockEnabled(true);

            // deal with CLUT
            if (getRebootSchedule().equals(RebootOptions.NOW)) {
                setSnoozeEnabled(true);
                CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
                cl.show(cardPanelForSnooze, SNOOZEMINUTEPANEL);
                jRBPromptSnooze.setEnabled(true);
                jSPPromptAllowSnooze.setEnabled(true);
                jLblMinutes.setEnabled(true);
            } else {
                setSnoozeEnabled(true);
                CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
                cl.show(cardPanelForSnooze, SNOOZETEXTPANEL);
            }

            setCountdownEnabled(true);
            centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    customRestartOptionsTitle));

            // deal with CLUT
            if (getRebootSchedule().equals(RebootOptions.NOW)) {

                promptAndAllowSnoozePanel.removeAll();
                jRBPromptSnooze.setText(promptSnoozeStr);
                promptAndAllowSnoozePanel.add(jRBPromptSnooze);
                snoozeValuePanel.removeAll();
                snoozeValuePanel.add(jSPPromptAllowSnooze);
                snoozeValuePanel.add(jLblMinutes);
                promptAndAllowSnoozePanel.add(snoozeValuePanel);
                setSnoozeEnabled(true);
                CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
                cl.show(cardPanelForSnooze, SNOOZEMINUTEPANEL);

                jRBPromptSnooze.setEnabled(true);
                jSPPromptAllowSnooze.setEnabled(true);
                jRBPromptSnooze.setSelected(true);
                jLblMinutes.setEnabled(true);

            } else {
                setSnoozeEnabled(true);
                snoozeTextPanel.removeAll();
                jRBPromptSnooze.setText(promptSnoozeStrScheduled);
                snoozeTextPanel.add(jRBPromptSnooze);
                snoozeValuePanel.removeAll();
                snoozeValuePanel.add(jLblScheduledTime);
                snoozeTextPanel.add(snoozeValuePanel);
                CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
                cl.show(cardPanelForSnooze, SNOOZETEXTPANEL);
            }
            setHardRestartEnabled(true);
            setAutoRestartEnabled(true);
            setHardRestart(true);
            setAutoRestart(true);

        } else if (e.getActionCommand().equals(IMMEDIATELY)) {
            if (getRebootMethod().equals(RebootOptions.CUSTOM)) {

                // deal with CLUT
                promptAndAllowSnoozePanel.removeAll();
                jRBPromptSnooze.setText(promptSnoozeStr);
                promptAndAllowSnoozePanel.add(jRBPromptSnooze);

                snoozeValuePanel.removeAll();
                snoozeValuePanel.add(jSPPromptAllowSnooze);
                snoozeValuePanel.add(jLblMinutes);
                promptAndAllowSnoozePanel.add(snoozeValuePanel);
                CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
                cl.show(cardPanelForSnooze, SNOOZEMINUTEPANEL);

                setSnoozeEnabled(true);

                jSPPromptAllowSnooze.setEnabled(jRBPromptSnooze.isSelected());
                jLblMinutes.setEnabled(jRBPromptSnooze.isSelected());
                jSPCountdown.setEnabled(jRBPromptCountdown.isSelected());
                jLblCountdownMinutes.setEnabled(jRBPromptCountdown.isSelected());
            }
        } else if (e.getActionCommand().equals(LATER)) {
            if (getRebootMethod().equals(RebootOptions.CUSTOM)) {
                // deal with CLUT
                snoozeTextPanel.removeAll();
                jRBPromptSnooze.setText(promptSnoozeStr);
                snoozeTextPanel.add(jRBPromptSnooze);
                snoozeValuePanel.removeAll();
                snoozeValuePanel.add(jLblScheduledTime);
                snoozeTextPanel.add(snoozeValuePanel);
                CardLayout cl = (CardLayout) cardPanelForSnooze.getLayout();
                cl.show(cardPanelForSnooze, SNOOZETEXTPANEL);

                setSnoozeEnabled(true);

            } else {
                // When the method is not custom and a later time is picked, snooze is disabled. A
                // snooze selection is therefore switched to countdown where countdown is enabled.
                setSnoozeEnabled(false);
                if (jRBPromptSnooze.isSelected() && jRBPromptCountdown.isEnabled()) {

                    setPromptUser(true, RebootOptions.COUNTDOWN);
                }
            }
        }
    }

    /* Create a default RebootOptions structure from the metadata file */
    public static RebootOptions getDefaultRebootOptions() {
        return PackageUtil.getDefaultRebootOptions();
    }

    /**
     * Create a default RebootOptions structure from the metadata file for a
     * specific mode
     * 
     * @param rebootMode
     *            int value;
     * @return RebootOptions structure
     */
    private RebootOptions getDefaultRebootOptionsByMode(final int rebootMode, final Platform platform) {

        final String message = getDefaultRebootMessage(rebootMode, platform);
        final RebootOptions options = PackageUtil.getDefaultRebootOptions(message);
        if (SMR_MODE == rebootMode) {
            options.setOptRebootMethod(RebootOptions.CUSTOM);
            options.setOptRebootSchedule(RebootOptions.NOW);
            options.setOptSnoozeInterval(Integer.valueOf(30));
        }
        return options;
    }

    /**
     * COMMAND_MODE and SMR_MODE use the command message and INSTALL_MODE uses the install message
     * for the platform. For example, INSTALL_MODE with MAC gives the Mac text, while WINDOWS or
     * LINUX gives the Windows text. Any other mode gets the default message.
     */
    protected String getDefaultRebootMessage(final int rebootMode, final Platform platform) {
        String message = REBOOT_DEFAULT_MSG;
        if (rebootMode == COMMAND_MODE || rebootMode == SMR_MODE) {
            message = REBOOT_COMMAND_MSG;
        } else if (rebootMode == INSTALL_MODE) {
            message = Platform.MAC.equals(platform) ? REBOOT_MAC_INSTALL_MSG : REBOOT_WINDOWS_INSTALL_MSG;
        }
        return message;
    }

    /**
     * Sets both enabled and editable, so a disabled area is greyed and also refuses typing.
     */
    private void setMessageTxtAreaEnabled(boolean b) {
        messageTxtArea.setEnabled(b);
        messageTxtArea.setEditable(b);
    }

    /**
     * The checkbox and its description label are always enabled or disabled together.
     */
    private void setAutoRestartEnabled(boolean b) {
        jChkAutoRestart.setEnabled(b);
        jLblAutoRestart.setEnabled(b);
    }

    private void setHardRestartEnabled(boolean b) {
        jChkHardRestart.setEnabled(b);
        jLblHardRestart.setEnabled(b);
    }

    /**
     * Toggles the countdown button, its spinner and its minutes label as one unit; the button's
     * change listener can re-enable the spinner later when the selection changes.
     */
    private void setCountdownEnabled(boolean b) {
        jRBPromptCountdown.setEnabled(b);
        jSPCountdown.setEnabled(b);
        jLblCountdownMinutes.setEnabled(b);

    }

    private void setSnoozeEnabled(boolean b) {
        jRBPromptSnooze.setEnabled(b);
        jSPPromptAllowSnooze.setEnabled(b);
        jLblMinutes.setEnabled(b);

    }

    /**
     * Enabling is skipped while the immediate button is selected, so an immediate restart keeps
     * the time, day and randomize controls in whatever state they had. Disabling always applies.
     */
    private void setRandomizeBlockEnabled(boolean b) {
        if (b) {
            if (!jRBRestartImmediately.isSelected()) {
                timeSpinner.setEnabled(b);
                jSPRandomizeHours.setEnabled(b);
                jChkRandomize.setEnabled(b);
                jCBRebootDay.setEnabled(b);
            }

        } else {
            timeSpinner.setEnabled(b);
            jSPRandomizeHours.setEnabled(b);
            jChkRandomize.setEnabled(b);
            jCBRebootDay.setEnabled(b);

        }
    }

    /**
     * Returns this panel itself for callers that embed it.
     */
    public JPanel getRebootOptionsPanel() {
        return this;
    }
}
