/*
 * Edits the reboot settings of a RebootOptions object through a Swing form with sections for
 * restart method, restart time, user prompt, prompt message and restart checkboxes. updateSettings
 * fills the controls from the object, taking each stored value or, when that is null, the matching
 * default, and saveSettings writes the controls back into an object. Clicking a restart-method or
 * restart-time radio button runs actionPerformed, which enables or disables whole sections, forces
 * some checkbox values and switches the card shown under the snooze prompt. The display mode given
 * to the constructor picks the default message, whether the lock checkbox is shown and saved, and
 * which details text the warning link opens. The snooze radio and the mytemp holder are moved
 * between cards at run time, so each branch that shows a card first rebuilds its contents.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.RestrictedPathDocument;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.ui.util.MultiLineLabel;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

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
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Acts as the action listener of the four restart-method radios and the two restart-time radios;
 * each radio's action command names the branch of actionPerformed that runs.
 */
public class RebootOptionsPanel extends javax.swing.JPanel implements ActionListener 
{
    private static final long serialVersionUID = 1L;
    /**
     * Shows the unlock icon when clear and the lock icon, set in the constructor, when selected;
     * it is placed on the form and read or written by updateSettings and saveSettings only in
     * NORMAL_MODE.
     */
    JCheckBox lock = new JCheckBox(AvConstants.unlockIcon);

     /**
      * Read-only HTML area holding the warning text and its link; activating the link opens a
      * message box with the details text for the current mode.
      */
     private final HyperlinkPane jEPWarning          = new HyperlinkPane();
     /**
      * Built in the constructor from timePattern; setRebootMinutes and getRebootMinutes convert
      * between its hour, minute and am/pm fields and a count of minutes since midnight.
      */
     private final TimeSpinner1  timeSpinner;
     /**
      * Set in the constructor from the letters timePattern contains; setRebootMinutes writes zero
      * for a missing hour or minute and skips a missing am/pm field, and getRebootMinutes ignores
      * missing fields.
      */
     private boolean hasHour;
     private boolean hasMinute;
     private boolean hasAmpm;
     /**
      * The hour letter found in timePattern, checked as h, H, k, K in that order so the last one
      * present wins; it stays null when none is present, and Utility uses it to convert hours in
      * both directions.
      */
     private String  hourPattern;
     /**
      * Read from the shared util bundle when the panel is created; the hour, minute and am/pm
      * flags are derived from which letters it contains.
      */
     private final String  timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern");

     /**
      * Declared before the static fields that read it, since static initialisers run in textual
      * order.
      */
     private static final MessageResourcesFile MSGRES = new ConsoleMessageResourcesFile("com.ralrora.scm.console.ui.policy.dialog.policydialog");

     /**
      * Entries follow the key order daily, Monday through Sunday; getRebootDay and setRebootDay
      * store the combo index, so reordering this array changes the meaning of saved day values.
      */
     private static final String[] COMBO_CHOICES_DAYS = {
             MSGRES.getString("GlobalSettingDlg.choiceDaily"),
             MSGRES.getString("GlobalSettingDlg.choiceMonday"),
             MSGRES.getString("GlobalSettingDlg.choiceTuesday"),
             MSGRES.getString("GlobalSettingDlg.choiceWednesday"),
             MSGRES.getString("GlobalSettingDlg.choiceThursday"),
             MSGRES.getString("GlobalSettingDlg.choiceFriday"),
             MSGRES.getString("GlobalSettingDlg.choiceSaturday"),
             MSGRES.getString("GlobalSettingDlg.choiceSunday")
     };

     public        JComboBox<String> jCBRebootDay = new JComboBox<>(COMBO_CHOICES_DAYS);

     /**
      * Holds three cards under SNOOZEMINUTEPANEL, SNOOZETEXTPANEL and SNOOZENAPANEL;
      * actionPerformed picks the visible one from the restart method and schedule.
      */
     JPanel cardPanelForSnooze;
     static final String SNOOZEMINUTEPANEL   = "SNOOZEMINUTEPANEL";
     static final String SNOOZETEXTPANEL     = "SNOOZETEXTPANEL";
     static final String SNOOZENAPANEL       = "SNOOZENAPANEL";

     private static final int SNOOZE_COUNT_MIN       = 1;
     private static final int SNOOZE_COUNT_MAX       = 99;
     private static final int SNOOZE_COUNT_DEF       = 5;

     /**
      * Bounds used by setSnoozeInterval to clamp its argument; the maximum is 4 * 60 = 240, so 300
      * becomes 240 and 0 becomes 1.
      */
     private static final int SNOOZE_INTERVAL_MIN    = 1;
     private static final int SNOOZE_INTERVAL_MAX    = 4 * 60;
     private static final int SNOOZE_INTERVAL_DEF    = 60;

     /**
      * Range and default of the randomize-hours spinner, also used by setRandomizeHours to clamp
      * stored values, so a stored 12 shows as 8.
      */
     private static final int RANDOMIZE_HOURS_MIN    = 1;
     private static final int RANDOMIZE_HOURS_MAX    = 8;
     private static final int RANDOMIZE_HOURS_DEF    = 2;

     /**
      * Range and default of the countdown spinner; setCountdown clamps with the same bounds, so 0
      * shows as 1 and 90 as 60.
      */
     private static final int COUNTDOWN_INTERVAL_DEF = 5;
     private static final int COUNTDOWN_INTERVAL_MAX = 60;
     private static final int COUNTDOWN_INTERVAL_MIN = 1;

     private final JSpinner   jSPMaxNumber           = new JSpinner(new SpinnerNumberModel(SNOOZE_COUNT_DEF,     SNOOZE_COUNT_MIN,    SNOOZE_COUNT_MAX,    1));
     private final JSpinner   jSPSnoozeInterval      = new JSpinner(new SpinnerNumberModel(SNOOZE_INTERVAL_DEF,  SNOOZE_INTERVAL_MIN, SNOOZE_INTERVAL_MAX, 1));
     /**
      * Given the snooze spinner's preferred size in the constructor, so both prompt rows use the
      * same spinner size.
      */
     private final JSpinner   jSPCountdown           = new JSpinner(new SpinnerNumberModel(COUNTDOWN_INTERVAL_DEF, COUNTDOWN_INTERVAL_MIN, COUNTDOWN_INTERVAL_MAX, 1));
     /**
      * Enabled and disabled together with the time spinner, day combo and randomize-hours spinner
      * through setRandomizeBlockEnabled.
      */
     private final JCheckBox  jChkRandomize          = new JCheckBox(MSGRES.getString("GlobalSettingDlg.randomizeMsg"));

     /**
      * Display modes given to the constructor; besides choosing defaults, COMMAND_MODE and
      * SMR_MODE disable the No restart choice and select Custom, and only NORMAL_MODE shows the
      * lock checkbox.
      */
     public static final int NORMAL_MODE  = 0;
     public static final int COMMAND_MODE = 1;
     public static final int INSTALL_MODE = 2;
     public static final int SMR_MODE     = 3;

     public String hardRestartStr 	 = MSGRES.getString("GlobalSettingDlg.hardRestartStr");
     public String autoRestartStr 	 = MSGRES.getString("GlobalSettingDlg.autoRestartStr");
     public String hardRestartTitle 	 = MSGRES.getString("GlobalSettingDlg.hardRestartTitle");
     public String autoRestartTitle 	 = MSGRES.getString("GlobalSettingDlg.autoRestartTitle");

     public String noPromptStr 		 = MSGRES.getString("GlobalSettingDlg.noPromptStr");
     public String promptCountdownStr 	 = MSGRES.getString("GlobalSettingDlg.promptCountdownStr");
     public String promptSnoozeStr 		 = MSGRES.getString("GlobalSettingDlg.promptSnoozeStr");
     public String promptSnoozeStrScheduled	= MSGRES.getString("GlobalSettingDlg.promptSnoozeStrScheduled");

     String clientRestartOptionsTitle 	= MSGRES.getString("GlobalSettingDlg.clientRestartOptionsTitle");
     String serverRestartOptionsTitle 	= MSGRES.getString("GlobalSettingDlg.serverRestartOptionsTitle");
     String noRestartOptionsTitle 		= MSGRES.getString("GlobalSettingDlg.noRestartOptionsTitle");
     String customRestartOptionsTitle 	= MSGRES.getString("GlobalSettingDlg.customRestartOptionsTitle");
     String contentPanelTitle 			= MSGRES.getString("GlobalSettingDlg.contentPanelTitle");

     /**
      * Padded by guaranteeStringLength to at least 500 characters; actionPerformed puts one of
      * these four into the description label per restart method.
      */
     String clientLabelStr1 		= guaranteeStringLength(MSGRES.getString("GlobalSettingDlg.clientLabelStr1"));
     String serverLabelStr1 		= guaranteeStringLength(MSGRES.getString("GlobalSettingDlg.serverLabelStr1"));
     String noLabelStr1 			= guaranteeStringLength(MSGRES.getString("GlobalSettingDlg.noLabelStr1"));
     String customLabelStr1 		= guaranteeStringLength(MSGRES.getString("GlobalSettingDlg.customLabelStr1"));

     /**
      * Starts with the client description and is changed by each restart-method branch of
      * actionPerformed.
      */
     MultiLineLabel descLabel1 = new MultiLineLabel(clientLabelStr1);

     /**
      * Two separate minutes labels are needed because a Swing component can sit in only one
      * container; this one follows the countdown spinner and jLblMinutes follows the snooze
      * spinner.
      */
     JLabel jLblCountdownMinutes = new JLabel(MSGRES.getString("GlobalSettingDlg.minutes"));
     JLabel jLblMinutes = new JLabel(MSGRES.getString("GlobalSettingDlg.minutes"));

     String restartImmediatelyStr	= MSGRES.getString("GlobalSettingDlg.immediately");
     String restartAtThisTimeStr		= MSGRES.getString("GlobalSettingDlg.atThisTime");
     String restartUpToThisTimeStr	= MSGRES.getString("GlobalSettingDlg.upToThisTime");

     /**
      * Grouped in promptBG by getPromptPanel, so at most one is selected; setPromptUser selects
      * one and saveSettings maps the selection to a prompt flag and type.
      */
     public JRadioButton jRBNoPrompt         = new JRadioButton(noPromptStr);
     public JRadioButton jRBPromptCountdown  = new JRadioButton(promptCountdownStr);
     public JRadioButton jRBPromptSnooze     = new JRadioButton(promptSnoozeStr);

     private final JSpinner       jSPRandomizeHours     = new JSpinner(new SpinnerNumberModel(RANDOMIZE_HOURS_DEF, RANDOMIZE_HOURS_MIN, RANDOMIZE_HOURS_MAX, 1));

     public JPanel   contentPanel;

     /**
      * Action commands of the radio buttons; actionPerformed compares them with equals to pick a
      * branch, so each value must stay distinct.
      */
     static final String SERVERPANEL        = "ServerPanel";
     static final String CLIENTPANEL        = "ClientPanel";
     static final String NOPANEL            = "NoPanel";
     static final String CUSTOMPANEL        = "CustomPanel";
     static final String IMMEDIATELY        = "Now";
     static final String LATER              = "Later";

     /**
      * actionPerformed forces both on and locks them for server restart, forces both off for no
      * restart, and checks both for client and custom; updateSettings then sets them from stored
      * values.
      */
     public JCheckBox jChkHardRestart   = new JCheckBox(hardRestartTitle);
     public JCheckBox jChkAutoRestart   = new JCheckBox(autoRestartTitle);

     /**
      * Built by getMainPanel in the constructor; actionPerformed replaces its titled border per
      * restart method, so it must exist before any method radio is clicked.
      */
     public JPanel     centerPanel ;
     public MultiLineLabel jLblHardRestart   = new MultiLineLabel(hardRestartStr);
     public MultiLineLabel jLblAutoRestart   = new MultiLineLabel(autoRestartStr);

     /**
      * Disabled in the constructor and placed beside the disabled snooze radio by the server and
      * no-restart branches; jLblScheduledTime takes that place for the client method and for
      * scheduled custom restarts.
      */
     public JLabel       jLblNA          = new JLabel(MSGRES.getString("GlobalSettingDlg.NA"));
     public JLabel       jLblScheduledTime      = new JLabel(MSGRES.getString("GlobalSettingDlg.ScheduledTime"));
     public JLabel       jLblNA2         = new JLabel(MSGRES.getString("GlobalSettingDlg.NA"));

     //radio buttons
     public JRadioButton jRBServerRestart = new JRadioButton(MSGRES.getString("GlobalSettingDlg.serverRestart"));
     /**
      * Members of typeOfRestartBG with action commands set in getChoicePanel; setRebootMethod
      * clicks one and getRebootMethod reports which is selected.
      */
     public JRadioButton jRBClientRestart = new JRadioButton(MSGRES.getString("GlobalSettingDlg.clientRestart"));
     public JRadioButton jRBNoRestart     = new JRadioButton(MSGRES.getString("GlobalSettingDlg.noRestart"));
     public JRadioButton jRBCustomRestart = new JRadioButton(MSGRES.getString("GlobalSettingDlg.customRestart"));
     /**
      * The restart-time pair, grouped in restartTimeBG by getMainPanel; the timed radio is
      * relabelled to the up-to-this-time text for the client method and back to the at-this-time
      * text for the others.
      */
     public JRadioButton jRBRestartImmediately = new JRadioButton(restartImmediatelyStr);
     public JRadioButton jRBRestartAtThisTime  = new JRadioButton(restartAtThisTimeStr);
     public JRadioButton jRBSpacer        = new JRadioButton(restartAtThisTimeStr);

     /**
      * typeOfRestartBG and promptBG are filled by getChoicePanel and getPromptPanel, restartTimeBG
      * by getMainPanel.
      */
     public ButtonGroup typeOfRestartBG = new ButtonGroup();
     public ButtonGroup promptBG        = new ButtonGroup();
     public ButtonGroup restartTimeBG   = new ButtonGroup();

     /**
      * The SNOOZEMINUTEPANEL card: the snooze radio followed by mytemp holding the snooze spinner
      * and minutes label, rebuilt whenever a custom immediate restart is shown.
      */
     public JPanel promptAndAllowSnoozePanel ;
     public JPanel countdownPanel;


     /**
      * Prompt message editor; its initial text is replaced in the constructor according to the
      * mode, and getMessagePanel places it in a scroll pane.
      */
     private final JTextArea messageTxtArea = new JTextArea(new RestrictedPathDocument(255), MSGRES.getString("GlobalSettingDlg.administratorNeedsToRebootYourMachine"), 2, 30);
     private final JPanel snoozeTextPanel;
     private final JPanel snoozeNAPanel;
     /**
      * One holder shared by all three snooze cards: each branch empties it, fills it with the
      * spinner and minutes label or with a status label, and adds it to the card about to be
      * shown, which removes it from its previous card.
      */
     private final JPanel mytemp = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
     
     /**
      * The RebootOptions last applied by updateSettings; mode is fixed by the constructor and
      * chooses the defaults used when updateSettings or saveSettings receives null.
      */
     RebootOptions options;
     private int mode = NORMAL_MODE;

     /**
      * Snooze spinner from 5 to 60, default 5; getSnoozeInterval reads it and setSnoozeInterval
      * writes it.
      */
     private final JSpinner jSPPromptAllowSnooze = new JSpinner(new SpinnerNumberModel(5,5,60,1));

     /**
      * Default prompt messages per mode, used both for the text area in the constructor and as the
      * message passed to PackageUtil in getDefaultRebootOptionsByMode.
      */
     private static final String messageTxtAreaStr= MSGRES.getString("GlobalSettingDlg.rebootDefaultMessage");
     private static final String messageTxtAreaStrInstall= MSGRES.getString("GlobalSettingDlg.rebootInstallMessage");
     private static final String messageTxtAreaStrCommand= MSGRES.getString("GlobalSettingDlg.rebootCommandMessage");

     // pads the message with spaces to at least 500 characters
     private static String guaranteeStringLength(String msg) {
       // Spaces are added four at a time, so the result can pass 500 by up to three: a
       // 498-character message gets one append and ends at 502, and an empty one ends at exactly
       // 500. A null message throws NullPointerException at the length call.
       if (msg.length() >= 500)
         return msg;
       StringBuilder buf = new StringBuilder(msg);
       while (buf.length() < 500) buf.append("    ");
       return buf.toString();
     }

     public RebootOptionsPanel() {
        // Same as the one-argument constructor with NORMAL_MODE.
        this(NORMAL_MODE);
     }
     
     /**
      * The order matters: spinners and pattern flags are set up first, the panels are built next
      * so centerPanel and all listeners exist, and only then does updateSettings click radio
      * buttons whose handlers change those components.
      */
     public RebootOptionsPanel(int displayMode) {
        // Applied to each spinner, including the snooze, countdown and randomize ones placed on
        // the form.
        UIUtilities.enableOnlyValidEdits(jSPMaxNumber);
        UIUtilities.enableOnlyValidEdits(jSPSnoozeInterval);
        UIUtilities.enableOnlyValidEdits(jSPCountdown);

        UIUtilities.enableOnlyValidEdits(jSPRandomizeHours);

        UIUtilities.enableOnlyValidEdits(jSPPromptAllowSnooze);
        lock.setSelectedIcon(AvConstants.lockIcon);

        this.mode = displayMode;

        timeSpinner = new TimeSpinner1(timePattern);

        // Later checks overwrite earlier ones; a pattern such as "h:mm a" gives hourPattern "h"
        // with hasHour, hasMinute and hasAmpm all true, and "HH:mm" gives "H" without am/pm.
        if (timePattern.indexOf("h") != -1) {
	        hourPattern = "h";
	        hasHour = true;
        }
        if (timePattern.indexOf("H") != -1) {
	        hourPattern = "H";
	        hasHour = true;
        }
        if (timePattern.indexOf("k") != -1) {
	        hourPattern = "k";
	        hasHour = true;
        }
        if (timePattern.indexOf("K") != -1) {
	        hourPattern = "K";
	        hasHour = true;
        }
        if (timePattern.indexOf("m") != -1) {
	        hasMinute = true;
        }
        if (timePattern.indexOf("a") != -1) {
	        hasAmpm = true;
        }

        // The message text below is chosen by mode, with SMR_MODE sharing the command message; any
        // other mode value keeps the text given to the text area at its declaration.
        setLayout(new BorderLayout());
        // i18n String
        
        if (mode == NORMAL_MODE)
	        messageTxtArea.setText(messageTxtAreaStr);
        else if (mode == COMMAND_MODE || mode == SMR_MODE)
	        messageTxtArea.setText(messageTxtAreaStrCommand);
        else if (mode == INSTALL_MODE)
            messageTxtArea.setText(messageTxtAreaStrInstall);

        // Word wrapping, together with the scroll pane in getMessagePanel that has no horizontal
        // bar, keeps long messages scrolling only vertically.
        messageTxtArea.setLineWrap(true);
        messageTxtArea.setWrapStyleWord(true);

        // The three snooze cards use a left-aligned FlowLayout so their children keep their
        // preferred sizes.
        promptAndAllowSnoozePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
        snoozeTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
        snoozeNAPanel =  new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
        // section for "prompt and allow snooze", use flow layout so that the preferdSize can be used

        Dimension d = jRBPromptSnooze.getPreferredSize();
        // The snooze radio's preferred width plus 100 pixels becomes its minimum size and the
        // countdown radio's preferred size, so the two prompt radios take the same width.
        Dimension dAdjusted = new Dimension(d.width+100, d.height);
        jRBPromptSnooze.setMinimumSize(dAdjusted);

        Dimension d2 = jSPPromptAllowSnooze.getPreferredSize();
        // The spinner keeps its own width plus 20 but takes the snooze radio's height, and the
        // countdown spinner then copies this size.
        Dimension d2Adjusted = new Dimension(d2.width+20, d.height);

        jSPPromptAllowSnooze.setPreferredSize(d2Adjusted);

        promptAndAllowSnoozePanel.add(jRBPromptSnooze);

        // Initial contents of the immediate-snooze card; actionPerformed later moves mytemp and
        // the snooze radio to other cards.
        mytemp.removeAll();
        mytemp.add(jSPPromptAllowSnooze);
        mytemp.add(jLblMinutes);
        promptAndAllowSnoozePanel.add(mytemp);

        // The first card added is the one CardLayout shows until actionPerformed selects another.
        cardPanelForSnooze = new JPanel(new CardLayout());
        cardPanelForSnooze.add(promptAndAllowSnoozePanel, SNOOZEMINUTEPANEL);
        cardPanelForSnooze.add(snoozeTextPanel, SNOOZETEXTPANEL);
        cardPanelForSnooze.add(snoozeNAPanel, SNOOZENAPANEL);

        // section for "countdown", use flow layout so that the preferdSize can be used
        countdownPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
        jRBPromptCountdown.setPreferredSize(dAdjusted);
        jSPCountdown.setPreferredSize(jSPPromptAllowSnooze.getPreferredSize());
        countdownPanel.add(jRBPromptCountdown);
        JPanel mytemp2 = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
        mytemp2.add(jSPCountdown);
        mytemp2.add(jLblCountdownMinutes);
        countdownPanel.add(mytemp2);

        contentPanel= new JPanel();
        contentPanel.setLayout(new BorderLayout());

        // In SMR_MODE getWarningText returns an empty string, so no warning or link appears.
        jEPWarning.setContentType("text/html");
        jEPWarning.setEditable(false);
        jEPWarning.setOpaque(false);
        String warnText = getWarningText();
        jEPWarning.setText(warnText);
        jEPWarning.addHyperlinkListener(new HyperlinkListener() {
		    @Override
		    public void hyperlinkUpdate(HyperlinkEvent e) {
                // Hover enter and exit events are ignored; on activation the details text for this
                // panel's mode goes into a MultiLineMsgBox over the main frame, and any exception
                // while building or showing it is logged rather than thrown back to the Swing
                // event thread.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                   try {
                       MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(),LEGACY_DETAILS_TITLE);
                       optionPane.init((String) LEGACY_DETAILS_CONTENTS.get(mode), 60,1, -1, 100);
                       optionPane.show();
                   } catch (Exception ex) {
                       ConsoleLogger.log(ex);
                   }
                }
	       }
	    });
        // The GridBag cell in getChoicePanel fills horizontally with weightx 1.0, so the width can
        // grow past 400.
        jEPWarning.setPreferredSize(new Dimension(400, 60));

        // The warning and method choices go north, the settings in the centre, and empty panels
        // east and west act as side margins.
        JPanel warningAndChoicePanel = new JPanel(new BorderLayout());
        warningAndChoicePanel.add(getChoicePanel(), BorderLayout.CENTER);
        contentPanel.add(warningAndChoicePanel, BorderLayout.NORTH);

        centerPanel = getMainPanel();
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        contentPanel.add(new JPanel(), BorderLayout.EAST);
        contentPanel.add(new JPanel(), BorderLayout.WEST);
        
        // Only NORMAL_MODE places the lock checkbox above the content; updateSettings and
        // saveSettings likewise touch it only in that mode.
        if (mode == NORMAL_MODE){
            JPanel lockPanel = new JPanel(new BorderLayout());
            lockPanel.add(lock, BorderLayout.WEST);
            add(lockPanel, BorderLayout.NORTH);
        }
	    add(contentPanel, BorderLayout.CENTER);
	    add(new JPanel(), BorderLayout.EAST);
	    add(new JPanel(), BorderLayout.WEST);

        // jLblNA stays greyed wherever actionPerformed places it.
        jLblNA.setEnabled(false);
        jLblNA2.setEnabled(false);

        // Defaults go through updateSettings, whose radio clicks run actionPerformed and so set up
        // the enabled state of each section.
        RebootOptions opts = getDefaultRebootOptionsByMode(mode);
        updateSettings(opts);
        
        // Runs after the defaults, so in these modes Custom replaces whatever method the defaults
        // selected; with No restart disabled, a later setRebootMethod with NONE has no effect,
        // since doClick does nothing on a disabled button.
        if (mode == COMMAND_MODE || mode == SMR_MODE){
            jRBNoRestart.setEnabled(false);
            jRBCustomRestart.doClick();
        }
     }

     /**
      * True when countdown or snooze is selected, and also when no prompt radio is selected at
      * all, since only the no-prompt radio is tested.
      */
     public boolean getPromptUser() {
        return !jRBNoPrompt.isSelected();
     }

     /**
      * Any state other than countdown, including no prompt or no selection, reports SNOOZE.
      */
     public int getPromptType() {
        if (jRBPromptCountdown.isSelected())
            return RebootOptions.COUNTDOWN;
        return RebootOptions.SNOOZE;
     }

     /**
      * doClick fires the radio's action listeners, so actionPerformed reconfigures the form as if
      * the user had clicked; a value matching none of the four leaves the form unchanged, and a
      * null method throws NullPointerException.
      */
     public void setRebootMethod(Integer method) {
        if (method.equals(RebootOptions.CLIENT))
            jRBClientRestart.doClick();
        else if (method.equals(RebootOptions.SERVER))
            jRBServerRestart.doClick();
        else if (method.equals(RebootOptions.NONE))
            jRBNoRestart.doClick();
        else if (method.equals(RebootOptions.CUSTOM))
            jRBCustomRestart.doClick();
     }

     /**
      * Returns null when no method radio is selected, for example before updateSettings has run.
      */
     public Integer getRebootMethod() {
        if (jRBClientRestart.isSelected())
            return RebootOptions.CLIENT;
        else if (jRBServerRestart.isSelected())
            return RebootOptions.SERVER;
        else if (jRBNoRestart.isSelected())
            return RebootOptions.NONE;
        else if (jRBCustomRestart.isSelected())
            return RebootOptions.CUSTOM;
        else
            return null;
     }

     public void setRebootSchedule(Integer schedule) {
        // NOW is honoured only while the immediate radio is enabled, which the client and
        // no-restart branches prevent; doClick then runs both of its listeners, the IMMEDIATELY
        // branch and the getMainPanel listener that disables the time and randomize controls.
        if (schedule.equals(RebootOptions.NOW) && this.jRBRestartImmediately.isEnabled()){
            jRBRestartImmediately.setSelected(true);
            jRBRestartImmediately.doClick();
        }
        else {
            // setSelected fires no action event, so the LATER branch is run directly, and only for
            // a custom method, whose snooze card must be rebuilt; the randomize controls keep the
            // state the method branch gave them.
            jRBRestartAtThisTime.setSelected(true);
            if (RebootOptions.CUSTOM.equals(getRebootMethod()))
                actionPerformed(new ActionEvent(jRBRestartAtThisTime, ActionEvent.ACTION_PERFORMED, LATER));
        }
     }

     /**
      * Also reports LATER when neither time radio is selected.
      */
     public Integer getRebootSchedule() {
        if (jRBRestartImmediately.isSelected())
            return RebootOptions.NOW;
        return RebootOptions.LATER;
     }

     /**
      * Replaces the whole text; updateSettings calls it only for a non-null stored message.
      */
     public void setPromptMessage(String msg) {
        messageTxtArea.setText(msg);
     }

     /**
      * saveSettings stores this text as typed, even while the text area is disabled.
      */
     public String getPromptMessage() {
        return messageTxtArea.getText();
     }

     /**
      * @return Returns the hardRestart.
      */
     public Boolean getHardRestart() {
         return jChkHardRestart.isSelected();
     }
     /**
      * @return Returns the autoRestart.
      */
     public Boolean getAutoRestart() {
         return jChkAutoRestart.isSelected();
     }
     /**
      * @param hardRestart The hardRestart to set.
      */
     public void setHardRestart(boolean hardRestart) {
         jChkHardRestart.setSelected(hardRestart);
     }
     /**
      * @param autoRestart The autoRestart to set.
      */
     public void setAutoRestart(boolean autoRestart) {
         jChkAutoRestart.setSelected(autoRestart);
     }

     public boolean getIsRebootRandomized(){
        return jChkRandomize.isSelected();
     }

     public void setIsRebootRandomized(boolean b){
        jChkRandomize.setSelected(b);
     }

     public Integer getRandomizeHours(){
        return (Integer) jSPRandomizeHours.getValue();
     }

     /**
      * Clamps input into myMin..myMax, for example rangeCheck(0, 1, 8) gives 1 and rangeCheck(12,
      * 1, 8) gives 8; values inside the range pass through.
      */
     private final int rangeCheck(int input, int myMin, int myMax) {
         int returnVal;
         returnVal = input;
         if (returnVal < myMin)
             returnVal = myMin;
         else if (returnVal > myMax)
             returnVal = myMax;
         return returnVal;
     }

     /**
      * Unboxing a null argument throws NullPointerException; the same holds for setCountdown and
      * setSnoozeInterval.
      */
     public void setRandomizeHours(Integer i){
        int myint = rangeCheck(i, RANDOMIZE_HOURS_MIN, RANDOMIZE_HOURS_MAX);
        jSPRandomizeHours.setValue(myint);
     }

     public void setCountdown(Integer i) {
        int myint = rangeCheck(i, COUNTDOWN_INTERVAL_MIN, COUNTDOWN_INTERVAL_MAX);
        jSPCountdown.setValue(myint);
       
     }
     
     /**
      * Clamped to SNOOZE_INTERVAL_MIN..SNOOZE_INTERVAL_MAX and then written to the snooze spinner
      * shown on the form.
      */
     public void setSnoozeInterval(Integer i) {
        int myint = rangeCheck(i, SNOOZE_INTERVAL_MIN, SNOOZE_INTERVAL_MAX);
        jSPPromptAllowSnooze.setValue(myint);        
     } 

     public Integer getCountdown(){
        return (Integer) jSPCountdown.getValue();
     }
     public Integer getSnoozeInterval(){
         Object obj = jSPPromptAllowSnooze.getValue();
         return (Integer) obj;
      }

     /**
      * Uses setSelected, which fires no action event, so section enabling stays as the method
      * branch set it; any prompt type other than COUNTDOWN selects snooze.
      */
     public void setPromptUser(boolean prompt, int promptType) {
        if (!prompt)
            jRBNoPrompt.setSelected(true);
        else if (promptType == RebootOptions.COUNTDOWN)
            jRBPromptCountdown.setSelected(true);
        else
            jRBPromptSnooze.setSelected(true);
     }

     /**
      * JComboBox gives -1 when nothing is selected; otherwise 0 is the daily choice and 1 to 7 a
      * weekday per COMBO_CHOICES_DAYS.
      */
     public Integer getRebootDay() {
        return (Integer) jCBRebootDay.getSelectedIndex();
     }

     /**
      * JComboBox throws IllegalArgumentException for an index below -1 or past the last entry, and
      * -1 clears the selection; null throws NullPointerException on unboxing.
      */
     public void setRebootDay(Integer i) {
        jCBRebootDay.setSelectedIndex(i);
     }

     /**
      * Takes minutes since midnight: for 810, hourOfDay is 810 / 60 = 13 and minute is 810 - 13 *
      * 60 = 30, and Utility turns 13 into the hour and am/pm values that fit hourPattern. Fields
      * missing from the pattern stay at zero, and am/pm is written only when the pattern has one.
      */
     public void setRebootMinutes(Integer i) {
        int hr = 0;
        int minute = 0;
        int ampm = 0;

        // Multiplying by a long widens the int so it can be boxed as a Long; a null argument
        // throws NullPointerException on unboxing.
        Long stTime = i * (long)1;
        if (stTime != null) {
            int startTime = stTime.intValue();
            int hourOfDay = startTime/60;
            if (hasAmpm)
	            ampm = Utility.getAmpmFrom_H_Pattern(hourOfDay, hourPattern);
            if (hasHour)
	            hr = Utility.convertHourFrom_H_Pattern(hourOfDay, hourPattern);
            if (hasMinute)
	            minute = startTime - (hourOfDay * 60);
        }

        //sets to the appropriate values for hour, minute, ampm - accounts for hourPattern.
        timeSpinner.setHour(hr);
        timeSpinner.setMinute(minute);
        if (hasAmpm)
	        timeSpinner.setAmpm(ampm);
     }

     /**
      * Inverse of setRebootMinutes: Utility maps the spinner hour, with its am/pm or -1 when the
      * pattern has none, back to an hour of day, and the result is hour * 60 + minute, so 13 and
      * 30 give 810. Without an hour field the hour counts as 0.
      */
     public Integer getRebootMinutes() {
        int hr = 0;
        int minute = 0;
        int ampm = -1;

        if (hasHour) {
	        hr = timeSpinner.getHour();
	        if (hasAmpm)
		        ampm = timeSpinner.getAmpm();
	        hr = Utility.convertHourTo_H_Pattern(hr, hourPattern, ampm);
        }
        if (hasMinute)
	        minute = timeSpinner.getMinute();
        return hr*60 + minute;
     }

     /**
      * @param rop
      * @return Returns rop, or a new default RebootOptions object if rop is null
      */
     public RebootOptions saveSettings(RebootOptions rop) {
        // The passed object is changed in place and returned; null is replaced by default options
        // for this mode. Each value below overwrites the stored Opt field, except the method when
        // no method radio is selected and the lock outside NORMAL_MODE.
        int rebootMode = this.mode;
        if (rop == null)
            rop = getDefaultRebootOptionsByMode(rebootMode);

        rop.setOptRebootMinutes(getRebootMinutes());

        //  set reboot method
        if (jRBClientRestart.isSelected())
            rop.setOptRebootMethod(RebootOptions.CLIENT);
        else if (jRBServerRestart.isSelected())
            rop.setOptRebootMethod(RebootOptions.SERVER);
        else if (jRBNoRestart.isSelected())
            rop.setOptRebootMethod(RebootOptions.NONE);
        else if (jRBCustomRestart.isSelected())
            rop.setOptRebootMethod(RebootOptions.CUSTOM);

        //  set prompt type
        if (jRBPromptCountdown.isSelected()) {
            rop.setOptPromptUser(true);
            rop.setOptPromptType(RebootOptions.COUNTDOWN);
        } else if (jRBPromptSnooze.isSelected()) {
            rop.setOptPromptUser(true);
            rop.setOptPromptType(RebootOptions.SNOOZE);
        } else {
	        // No prompt, or no prompt radio selected at all, saves the prompt flag false with type
	        // SNOOZE, whereas getPromptUser reports true when nothing is selected.
	        rop.setOptPromptUser(false);
	        rop.setOptPromptType(RebootOptions.SNOOZE);
        }
        rop.setOptPromptMessage(getPromptMessage());
        rop.setOptRebootSchedule(getRebootSchedule());
        rop.setOptRebootDay(getRebootDay());
        rop.setOptRandomize(getIsRebootRandomized());
        rop.setOptRandomizeHours(getRandomizeHours());
        rop.setOptSnoozeInterval(getSnoozeInterval());
        rop.setOptCountdown(getCountdown());
        rop.setOptHardReboot(getHardRestart());
        rop.setOptAutoReboot(getAutoRestart());

        if (rebootMode == NORMAL_MODE) {
            rop.setOptLocked(lock.isSelected());
        }

        return rop;
     }

     /**
      * Each value is the stored Opt value or, when that is null, the Def value, and a null Def
      * value throws on unboxing or equals. The method is set first because its click forces
      * prompt, hard and auto restart values that the later setters replace with stored ones, and
      * the schedule follows it because setRebootSchedule consults the method.
      */
     public void updateSettings(RebootOptions rop) {
        int rebootMode = this.mode;
        if (rop == null) {
	        rop = getDefaultRebootOptionsByMode(rebootMode);
        }
        // The lock and message below are read from this same object.
        options = rop;
        Integer rebootMethod = (options.getOptRebootMethod() != null) ?
            options.getOptRebootMethod() : options.getDefRebootMethod();
            
        setRebootMethod(rebootMethod);

        Integer rebootMinutes = (options.getOptRebootMinutes() != null) ?
            options.getOptRebootMinutes() : options.getDefRebootMinutes();

        setRebootMinutes(rebootMinutes);

        boolean bPrompt = (options.getOptPromptUser() != null) ?
            options.getOptPromptUser().booleanValue() : options.getDefPromptUser().booleanValue();

        int iPromptType = (options.getOptPromptType() != null) ?
            options.getOptPromptType().intValue() : options.getDefPromptType().intValue();

        setPromptUser(bPrompt, iPromptType);

        boolean bHardReboot = (options.getOptHardReboot() !=null) ?
            options.getOptHardReboot().booleanValue() : options.getDefHardReboot().booleanValue();
        setHardRestart(bHardReboot);
        
        boolean bAutoReboot = (options.getOptAutoReboot() != null) ?
            options.getOptAutoReboot().booleanValue() : options.getDefAutoReboot().booleanValue();
        setAutoRestart(bAutoReboot);

        Integer rebootSchedule = (options.getOptRebootSchedule() != null) ?
            options.getOptRebootSchedule() : options.getDefRebootSchedule();
        setRebootSchedule(rebootSchedule);

        Integer rebootDay = (options.getOptRebootDay() != null) ?
            options.getOptRebootDay() : options.getDefRebootDay();
            
        setRebootDay(rebootDay);

        Boolean randomize = (options.getOptRandomize() != null) ?
            options.getOptRandomize() : options.getDefRandomize();
            
        setIsRebootRandomized(randomize);

        Integer randomizeHours = (options.getOptRandomizeHours() != null) ?
            options.getOptRandomizeHours() : options.getDefRandomizeHours();            
        setRandomizeHours(randomizeHours);

        Integer countdown = (options.getOptCountdown() != null) ?
            options.getOptCountdown() : options.getDefCountdown();
            
        setCountdown(countdown);

        Integer snoozeInterval = (options.getOptSnoozeInterval() != null) ?
            options.getOptSnoozeInterval() : options.getDefSnoozeInterval();
            
        setSnoozeInterval(snoozeInterval);

        if (rebootMode == NORMAL_MODE) {
            Boolean b = rop.getOptLocked();
            if (b == null)
	            b = rop.getDefLocked();
            if (b.equals(Boolean.TRUE))
	            lock.setSelected(true);
            else
	            lock.setSelected(false);
        }

        // Only a stored message replaces the text; when it is null the current text, such as the
        // mode's default from the constructor, stays.
        String message = options.getOptPromptMessage();
        if (message != null)
	        setPromptMessage(message);
        // Reinstalls this panel's look-and-feel delegate from UIManager; JPanel.updateUI does not
        // refresh child components.
        this.updateUI();
     }

     /**
      * actionPerformed swaps this label's text per restart method.
      */
     private JPanel getDescriptionPanel(){
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(descLabel1, BorderLayout.CENTER);
        return p;
     }

     /**
      * Adds this panel as listener on the two time radios, so each call registers another
      * listener; the constructor calls it once through getMainPanel. The timed row holds the time
      * spinner, a blank spacer label and the day combo, with the randomize checkbox, spinner and
      * hours label right-aligned under them.
      */
     public JPanel getRestartPanel(){
        JPanel p = new JPanel();

        p.setLayout(new GridBagLayout());

        jRBRestartAtThisTime.setActionCommand(LATER);
        jRBRestartAtThisTime.addActionListener(this);
        jRBRestartImmediately.setActionCommand(IMMEDIATELY);
        jRBRestartImmediately.addActionListener(this);

        int row = 0;

        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.restartClientComputerHeader"));
        l= emboldenLabel(l);
        Dimension dprime = l.getPreferredSize();
        l.setPreferredSize(new Dimension(235,dprime.height));
        p.add(l,   new GridBagConstraints(0, row, 1, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));

        JPanel tmp1 = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));

        JLabel dummy = new JLabel("  ");

        tmp1.add(jRBRestartAtThisTime);
        tmp1.add(timeSpinner);
        tmp1.add(dummy);
        tmp1.add(jCBRebootDay);

        JPanel tmp2 = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,2));
        tmp2.add(jChkRandomize);
        tmp2.add(jSPRandomizeHours);
        tmp2.add(new JLabel(MSGRES.getString("GlobalSettingDlg.hours")));

        JPanel tmp3 = new JPanel(new BorderLayout());
        tmp3.add(tmp1, BorderLayout.CENTER);
        tmp3.add(tmp2, BorderLayout.SOUTH);

        JPanel tmp4 = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
        JPanel tmp5 = new JPanel(new BorderLayout());
        tmp4.add(jRBRestartImmediately);
        tmp5.add(tmp4,BorderLayout.CENTER);

        // The post-increment puts the immediate row at row 0, level with the header, and the timed
        // block at row 1, both indented 25 pixels.
        p.add(tmp5,       new GridBagConstraints(1, row++, 5, 1, 0.0,0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE,   new Insets(0,25,0,0),0,0 ));
        p.add(tmp3,       new GridBagConstraints(1, row++, 5, 1, 0.0,0.0,  GridBagConstraints.WEST, GridBagConstraints.NONE,   new Insets(0,25,0,0),0,0 ));

        return p;
     }

     /**
      * Adding the prompt radios to promptBG here makes them exclusive; rows are no prompt beside
      * the bold header, then the countdown row, then the snooze card panel.
      */
     private JPanel getPromptPanel(){
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        int row=0;
        promptBG.add(jRBNoPrompt);
        promptBG.add(jRBPromptCountdown);
        promptBG.add(jRBPromptSnooze);

        JPanel temp= new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
        temp.add(jRBNoPrompt);
        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.promptHeader")) ;
        l= emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        l.setPreferredSize(new Dimension(150,d.height));
        p.add(l ,              new GridBagConstraints(0, row, 1, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        p.add(temp,            new GridBagConstraints(1, row++, 3, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,25,0,0),0,0 ));
        p.add(countdownPanel,  new GridBagConstraints(1, row++, 3, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,25,0,0),0,0 ));
        p.add(cardPanelForSnooze,  new GridBagConstraints(1, row++, 3, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,25,0,0),0,0 ));
        return p;
     }

     /**
      * The scroll pane is fixed at 500 by 60 pixels with no horizontal bar, so the wrapped text
      * scrolls only vertically.
      */
     private JPanel getMessagePanel(){
        int row = 0;
        JPanel messagePanel = new JPanel(new GridBagLayout());

        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.restartMessageHeader")) ;
        l = emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        l.setPreferredSize(new Dimension(165,d.height));
        messagePanel.add(l , new GridBagConstraints(0, row, 1, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));

        JScrollPane areaScrollPane = new JScrollPane(messageTxtArea);
        areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        areaScrollPane.setPreferredSize(new Dimension(500, 60));

        messagePanel.add(areaScrollPane, new GridBagConstraints(1, row, 2, 2, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,20,5,0),0,0));
        return messagePanel;
     }

     /**
      * Each checkbox is followed on its own row by its description, offset 50 pixels; a gridwidth
      * of 0 is GridBagConstraints.REMAINDER, so the descriptions fill to the end of their rows and
      * take extra width from weightx 1.0.
      */
     private JPanel getCheckboxPanel(){
        JPanel p = new JPanel(new GridBagLayout());
        int row=0;
        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.otherOptionsHeader")) ;
        l= emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        l.setPreferredSize(new Dimension(165,d.height));
        p.add(l,           new GridBagConstraints(0, row, 1, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));

        p.add(jChkHardRestart,    new GridBagConstraints(1, row++, 4, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,0,0),0,0));
        p.add(jLblHardRestart,    new GridBagConstraints(2, row++, 0, 1, 1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,50,0,0),0,0));
        p.add(jChkAutoRestart,    new GridBagConstraints(1, row++, 4, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,0,0),0,0));
        p.add(jLblAutoRestart,    new GridBagConstraints(2, row++, 0, 1, 1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,50,0,0),0,0));
        return p;
     }



     /**
      * Both time radios get a second listener here that enables the time, day and randomize
      * controls only while the timed radio is selected; it runs alongside this panel's own handler
      * on each action event. Sections are stacked with separators, and the form sits in a
      * vertically scrolling pane at the top of the returned panel.
      */
     public JPanel getMainPanel(){
        restartTimeBG.add(jRBRestartImmediately);
        restartTimeBG.add(jRBRestartAtThisTime);

        ActionListener listernerObject = new ActionListener(){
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
        p.add(descriptionPanel, new GridBagConstraints(0, row++, 5, 1, 1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,20,0,0),0,0));

        JPanel restartPanel = getRestartPanel();
        p.add(restartPanel,     new GridBagConstraints(0, row++, 5, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,0,0),0,0 ));

        JPanel promptPanel = getPromptPanel();
        p.add(new JSeparator(),      new GridBagConstraints(0, row++, 5, 1, 0.0,0.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,5,0,5),0,0 ));
        p.add(promptPanel,       new GridBagConstraints(0, row++, 5, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,0,0),0,0 ));

        JPanel messagePanel = getMessagePanel();
        p.add(new JSeparator(),      new GridBagConstraints(0, row++, 5, 1, 0.0,0.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,5,0,5),0,0 ));
        p.add(messagePanel,      new GridBagConstraints(0, row++, 5, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,20,0,0),0,0 ));

        JPanel checkboxPanel = getCheckboxPanel();
        p.add(new JSeparator(),       new GridBagConstraints(0, row++, 5, 1, 0.0,0.0,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,5,0,5),0,0 ));
        p.add(checkboxPanel,       new GridBagConstraints(0, row++, 5, 1, 1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,20,0,0),0,0 ));


        // No border and the form's background keep the scroll pane from drawing a frame around the
        // settings.
        JScrollPane scrollPane = new JScrollPane(p, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        scrollPane.setBackground(p.getBackground());

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(scrollPane, BorderLayout.NORTH);

        return mainPanel;
     }
     private JLabel emboldenLabel(JLabel label)
     {
        // Builds a bold font with the same family name and size and returns the same label
        // instance, so callers can reassign it in one line.
        Font newLabelFont = new Font(label.getFont().getName(),Font.BOLD,label.getFont().getSize());
        label.setFont(newLabelFont);
        return label;
     }
     private static final String LEGACY_WARNING = MSGRES.getString("GlobalSettingDlg.legacyWarning");
     private static final String LEARN_MORE = MSGRES.getString("GlobalSettingDlg.learnMore");

     /**
      * Keyed by display mode and read by the warning link listener; SMR_MODE maps to an empty
      * string, and a mode with no entry gives null.
      */
     private static final Map<Integer, String> LEGACY_DETAILS_CONTENTS;

     static {
    	 // MSGRES is declared earlier in the class, so it is initialised before this static block
    	 // runs.
    	 LEGACY_DETAILS_CONTENTS = new HashMap<>();
    	 LEGACY_DETAILS_CONTENTS.put(NORMAL_MODE,  MSGRES.getString("GlobalSettingDlg.legacyDetails.normalMode"));
    	 LEGACY_DETAILS_CONTENTS.put(COMMAND_MODE, MSGRES.getString("GlobalSettingDlg.legacyDetails.commandMode"));
    	 LEGACY_DETAILS_CONTENTS.put(INSTALL_MODE, MSGRES.getString("GlobalSettingDlg.legacyDetails.installMode"));
         LEGACY_DETAILS_CONTENTS.put(SMR_MODE, "");
     }

     private static final String LEGACY_DETAILS_TITLE = MSGRES.getString("GlobalSettingDlg.legacyDetailsTitle");

     /**
      * SMR_MODE gets no warning; otherwise the warning text is followed by three non-breaking
      * spaces and a link with an empty href, and since the listener ignores the URL any activation
      * of the link opens the details box.
      */
     private String getWarningText(){

         if (mode == SMR_MODE)
             return "";

         StringBuffer strBuffDesc = new StringBuffer();
         strBuffDesc.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">");
         strBuffDesc.append(LEGACY_WARNING);
         strBuffDesc.append("&nbsp;&nbsp;&nbsp;<a href=\"\">" + LEARN_MORE + "</a>");
         strBuffDesc.append("</DIV>");
         strBuffDesc.append("</BODY></HTML>");
         return strBuffDesc.toString();
     }

     /**
      * The warning spans six columns on row 0; the bold header shares row 1 with the server radio,
      * and client, no restart and custom follow on rows 2 to 4. The four radios are grouped in
      * typeOfRestartBG and report their action commands to this panel.
      */
     private JPanel getChoicePanel()
     {
        JPanel restartPanel = new JPanel();
        restartPanel.setLayout(new GridBagLayout());

        int row = 0;

        JLabel l = new JLabel(MSGRES.getString("GlobalSettingDlg.restartMethod"));

        l = emboldenLabel(l);
        Dimension d = l.getPreferredSize();
        l.setPreferredSize(new Dimension(140,d.height));

        restartPanel.add(jEPWarning,  new GridBagConstraints(0, row++, 6, 1, 1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
        restartPanel.add(l,            new GridBagConstraints(0, row, 1, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        restartPanel.add(jRBServerRestart, new GridBagConstraints(1, row++, 5, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,10),0,0));
        restartPanel.add(jRBClientRestart, new GridBagConstraints(1, row++, 5, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,10),0,0));
        restartPanel.add(jRBNoRestart, new GridBagConstraints(1, row++, 5, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,10),0,0));
        restartPanel.add(jRBCustomRestart, new GridBagConstraints(1, row++, 5, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,10),0,0));

        typeOfRestartBG.add(jRBServerRestart);
        typeOfRestartBG.add(jRBClientRestart);
        typeOfRestartBG.add(jRBNoRestart);
        typeOfRestartBG.add(jRBCustomRestart);

        jRBServerRestart.setActionCommand(SERVERPANEL);
        jRBClientRestart.setActionCommand(CLIENTPANEL);
        jRBNoRestart.setActionCommand(NOPANEL);
        jRBCustomRestart.setActionCommand(CUSTOMPANEL);

        jRBServerRestart.addActionListener(this);
        jRBClientRestart.addActionListener(this);
        jRBNoRestart.addActionListener(this);
        jRBCustomRestart.addActionListener(this);

        return restartPanel;
     }

     /**
      * Method branches reset the enabled state of each section, swap the description and border
      * title, and rebuild a snooze card; time branches only rebuild the snooze card for a custom
      * method or, for a scheduled non-custom restart, disable snooze.
      */
     @Override
    public void actionPerformed(ActionEvent e)
     {
        if (e.getActionCommand().equals(CLIENTPANEL)){
            // Client restart is scheduled only: the immediate radio is disabled, the timed radio
            // is relabelled and selected, countdown and no prompt are disabled, and snooze becomes
            // the fixed prompt.
            descLabel1.setText(clientLabelStr1);

            jRBNoPrompt.setEnabled(false);
            jRBPromptCountdown.setEnabled(false);
            jRBPromptSnooze.setEnabled(true);
            jRBRestartImmediately.setEnabled(false);
            jRBRestartAtThisTime.setText(restartUpToThisTimeStr);
            jRBRestartAtThisTime.setEnabled(true);  /* active restart time */
            this.jRBRestartAtThisTime.setSelected(true);
            setRandomizeBlockEnabled(true);
            setMessageTxtAreaEnabled(true);
            centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),clientRestartOptionsTitle));
            setCountdownEnabled(false);

            // The snooze radio is relabelled to the scheduled text and moved, with mytemp holding
            // the scheduled-time label, into the NA card; adding a component that already has a
            // parent takes it out of that parent.
            snoozeNAPanel.removeAll();
            jRBPromptSnooze.setText(promptSnoozeStrScheduled);
            snoozeNAPanel.add(jRBPromptSnooze);
            mytemp.removeAll();
            mytemp.add(jLblScheduledTime);
            snoozeNAPanel.add(mytemp);

            CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
            cl.show(cardPanelForSnooze, SNOOZENAPANEL);

            // Hard restart stays editable and auto restart is locked; both start checked.
            setHardRestartEnabled(true);
            setAutoRestartEnabled(false);
            setHardRestart(true);
            setAutoRestart(true);

            // doClick must come before setSnoozeEnabled(false) because doClick does nothing on a
            // disabled button; the result is snooze selected but greyed out.
            this.jRBPromptSnooze.doClick();
            setSnoozeEnabled(false);
        } else if (e.getActionCommand().equals(SERVERPANEL)){
            // Server restart allows both times, clicks countdown as the prompt, disables snooze
            // and shows it with the NA label, and forces hard and auto restart on and locked.
            centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),serverRestartOptionsTitle));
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
            snoozeTextPanel.removeAll();
            jRBPromptSnooze.setText(promptSnoozeStr);
            snoozeTextPanel.add(jRBPromptSnooze);
            mytemp.removeAll();
            mytemp.add(jLblNA);
            snoozeTextPanel.add(mytemp);
            CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
            cl.show(cardPanelForSnooze, SNOOZETEXTPANEL);
            setHardRestartEnabled(false);
            setAutoRestartEnabled(false);
            setHardRestart(true);//force hard restart
            setAutoRestart(true);//force auto restart
            this.jRBPromptCountdown.doClick();
        } else if (e.getActionCommand().equals(NOPANEL)){
            /* disable everything except the Description part */
            descLabel1.setText(noLabelStr1);
            // No restart disables every prompt and time control, the randomize block and the
            // message, and forces hard and auto restart off.
            jRBNoPrompt.setEnabled(false);
            jRBPromptCountdown.setEnabled(false);
            jRBPromptSnooze.setEnabled(false);
            jRBRestartImmediately.setEnabled(false);
            jRBRestartAtThisTime.setText(restartAtThisTimeStr);
            jRBRestartAtThisTime.setEnabled(false);
            setRandomizeBlockEnabled(false);
            setMessageTxtAreaEnabled(false);
            centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),noRestartOptionsTitle));
            setSnoozeEnabled(false);
            setCountdownEnabled(false);
            snoozeNAPanel.removeAll();
            jRBPromptSnooze.setText(promptSnoozeStr);
            snoozeNAPanel.add(jRBPromptSnooze);
            mytemp.removeAll();
            mytemp.add(jLblNA);
            snoozeNAPanel.add(mytemp);
            CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
            cl.show(cardPanelForSnooze, SNOOZENAPANEL);
            setHardRestartEnabled(false);
            setAutoRestartEnabled(false);
            setHardRestart(false);//force no hard restart
            setAutoRestart(false);//force no auto restart
            promptBG.setSelected(null,true);
            restartTimeBG.setSelected(null,true);
        } else if (e.getActionCommand().equals(CUSTOMPANEL)){
            /* enable everything */
            descLabel1.setText(customLabelStr1);
            // Custom restart enables all choices; which snooze card appears depends on the current
            // schedule, which reads LATER when no time radio is selected.
            setMessageTxtAreaEnabled(true);
            jRBNoPrompt.setEnabled(true);
            jRBPromptCountdown.setEnabled(true);
            jRBPromptSnooze.setEnabled(true);
            jRBRestartImmediately.setEnabled(true);
            jRBRestartAtThisTime.setText(restartAtThisTimeStr);
            jRBRestartAtThisTime.setEnabled(true);

            setRandomizeBlockEnabled(true);

            if ((getRebootSchedule().equals(RebootOptions.NOW))){
                //immediate restart
                setSnoozeEnabled(true);
                CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
                cl.show(cardPanelForSnooze, SNOOZEMINUTEPANEL);
                jRBPromptSnooze.setEnabled(true);
                jSPPromptAllowSnooze.setEnabled(true);
                jLblMinutes.setEnabled(true);
            }
            else {
                // Scheduled
                setSnoozeEnabled(true);
                CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
                cl.show(cardPanelForSnooze, SNOOZETEXTPANEL);
            }
            setCountdownEnabled(true);
            centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),customRestartOptionsTitle));
            // For an immediate schedule the snooze radio and mytemp with the spinner and minutes
            // label move into the minute card, and snooze is selected without firing an event,
            // replacing any earlier prompt choice until setPromptUser runs again.
            if ((getRebootSchedule().equals(RebootOptions.NOW))){
                //immediate restart
                promptAndAllowSnoozePanel.removeAll();
                jRBPromptSnooze.setText(promptSnoozeStr);
                promptAndAllowSnoozePanel.add(jRBPromptSnooze);
                mytemp.removeAll();
                mytemp.add(jSPPromptAllowSnooze);
                mytemp.add(jLblMinutes);
                promptAndAllowSnoozePanel.add(mytemp);
                setSnoozeEnabled(true);
                CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
                cl.show(cardPanelForSnooze, SNOOZEMINUTEPANEL);
                jRBPromptSnooze.setEnabled(true);
                jSPPromptAllowSnooze.setEnabled(true);
                jRBPromptSnooze.setSelected(true);
                jLblMinutes.setEnabled(true);
            }
            else {
                // Scheduled
                setSnoozeEnabled(true);
                // For a scheduled restart the snooze radio takes the scheduled text and sits with
                // the scheduled-time label in the text card.
                snoozeTextPanel.removeAll();
                jRBPromptSnooze.setText(promptSnoozeStrScheduled);
                snoozeTextPanel.add(jRBPromptSnooze);
                mytemp.removeAll();
                mytemp.add(jLblScheduledTime);
                snoozeTextPanel.add(mytemp);
                CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
                cl.show(cardPanelForSnooze, SNOOZETEXTPANEL);
            }
            // Both restart checkboxes become editable and are checked, replacing earlier choices;
            // updateSettings sets the stored values afterwards.
            setHardRestartEnabled(true);
            setAutoRestartEnabled(true);
            setHardRestart(true);
            setAutoRestart(true);
        } else if(e.getActionCommand().equals(IMMEDIATELY)) {
            // Only a custom method reacts here: the snooze spinner and minutes label return to the
            // minute card, while for other methods the getMainPanel listener alone handles the
            // click.
            if (getRebootMethod().equals(RebootOptions.CUSTOM)){
                promptAndAllowSnoozePanel.removeAll();
                jRBPromptSnooze.setText(promptSnoozeStr);
                promptAndAllowSnoozePanel.add(jRBPromptSnooze);
                mytemp.removeAll();
                mytemp.add(jSPPromptAllowSnooze);
                mytemp.add(jLblMinutes);
                promptAndAllowSnoozePanel.add(mytemp);
                CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
                cl.show(cardPanelForSnooze, SNOOZEMINUTEPANEL);
                setSnoozeEnabled(true);
            }
        } else if(e.getActionCommand().equals(LATER)){
            // For a custom method the snooze radio moves to the text card beside the
            // scheduled-time label and stays enabled.
            if (getRebootMethod().equals(RebootOptions.CUSTOM)){
                snoozeTextPanel.removeAll();
                jRBPromptSnooze.setText(promptSnoozeStr);
                snoozeTextPanel.add(jRBPromptSnooze);
                mytemp.removeAll();
                mytemp.add(jLblScheduledTime);
                snoozeTextPanel.add(mytemp);
                CardLayout cl = (CardLayout)(cardPanelForSnooze.getLayout());
                cl.show(cardPanelForSnooze, SNOOZETEXTPANEL);
                setSnoozeEnabled(true);
            }
            else {
                setSnoozeEnabled(false);
                // Outside Custom, a scheduled restart cannot use snooze, so a snooze prompt is
                // switched to countdown where countdown is enabled.
                if (jRBPromptSnooze.isSelected() && jRBPromptCountdown.isEnabled())
                    setPromptUser(true, RebootOptions.COUNTDOWN);
            }
        }
     }
     /**
      * @return Returns a new RebootOptions object with default values set.
      */
     public static RebootOptions getDefaultRebootOptions()
     {
         // Defaults from PackageUtil without a mode-specific message; the constructor,
         // updateSettings and saveSettings use getDefaultRebootOptionsByMode instead.
         RebootOptions options = PackageUtil.getDefaultRebootOptions();
         return options;
     }

     /**
        * @param rebootMode
      * @return Returns a new RebootOptions object with default values set.
      */
     public static RebootOptions getDefaultRebootOptionsByMode(int rebootMode)
     {
        // The first three modes differ only in the message passed to PackageUtil; SMR_MODE uses
        // the command message and also sets Opt values for a custom, immediate restart with a
        // snooze interval of 30, and any other value falls back to PackageUtil's defaults without
        // a message.
        RebootOptions options = null;
        switch( rebootMode )
        {
           case NORMAL_MODE:
               options = PackageUtil.getDefaultRebootOptions(messageTxtAreaStr);
              break;
          case COMMAND_MODE:
              options = PackageUtil.getDefaultRebootOptions(messageTxtAreaStrCommand);
              break;
          case INSTALL_MODE:
              options = PackageUtil.getDefaultRebootOptions(messageTxtAreaStrInstall);
              break;
          case SMR_MODE:
              options = PackageUtil.getDefaultRebootOptions(messageTxtAreaStrCommand);
              // SMR defaults
              options.setOptRebootMethod(RebootOptions.CUSTOM);
              options.setOptRebootSchedule(RebootOptions.NOW);
              options.setOptSnoozeInterval(30);
              break;
          default:
              options = PackageUtil.getDefaultRebootOptions();
              break;
        }
        return options;
    }
     
    /**
     * Turns off editing as well as the component, so the text area stays read-only while the
     * no-restart method is chosen.
     */
    private void setMessageTxtAreaEnabled(boolean enabled){
        this.messageTxtArea.setEnabled(enabled);
        this.messageTxtArea.setEditable(enabled);
    }

    /**
     * Greys the checkbox and its description label together; the same holds for
     * setHardRestartEnabled.
     */
    private void setAutoRestartEnabled(boolean enabled){
        this.jChkAutoRestart.setEnabled(enabled);
        this.jLblAutoRestart.setEnabled(enabled);
    }

    private void setHardRestartEnabled(boolean enabled){
        this.jChkHardRestart.setEnabled(enabled);
        this.jLblHardRestart.setEnabled(enabled);
    }

    /**
     * Also toggles the countdown radio itself, so method branches that call this override any
     * earlier setEnabled on that radio.
     */
    private void setCountdownEnabled(boolean enabled){
        this.jRBPromptCountdown.setEnabled(enabled);
        this.jSPCountdown.setEnabled(enabled);
        this.jLblCountdownMinutes.setEnabled(enabled);
    }

    /**
     * Toggles the snooze radio, spinner and minutes label together without changing which prompt
     * radio is selected.
     */
    private void setSnoozeEnabled(boolean enabled){
        this.jRBPromptSnooze.setEnabled(enabled);
        this.jSPPromptAllowSnooze.setEnabled(enabled);
        this.jLblMinutes.setEnabled(enabled);
    }

    /**
     * Covers the time spinner and day combo as well as the randomize checkbox and hours spinner.
     */
    private void setRandomizeBlockEnabled(boolean enabled){
        this.timeSpinner.setEnabled(enabled);
        this.jSPRandomizeHours.setEnabled(enabled);
        this.jChkRandomize.setEnabled(enabled);
        this.jCBRebootDay.setEnabled(enabled);
    }

    /**
     * Returns this panel itself, already laid out by the constructor.
     */
    public JPanel getRebootOptionsPanel()
    {
        return this;
    }
}
