/*
 * Abstract Swing panel base that gives OS-protection rule panels a read-only criteria summary area
 * and helpers that turn rule settings into localized summary text. getSummaryPanel wraps the
 * shared protected text area in a labeled scroll panel. getNameSummary, getAppliedOSSummary and
 * the three getOpActionSummary overloads build the sentences that go into it, and every action
 * summary goes through getActionStr to turn the action code into a verb. All wording comes from
 * one resource bundle; the fixed format strings and fragments are read once into static fields
 * when the class is initialized, and the rest are looked up on each call.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppliedOS;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Abstract, so it is used only through subclasses, which inherit the text area and the formatting
 * helpers.
 */
public abstract class PermissionPanelBase extends JPanel implements OSProtectionBlockPanel {

    private static final long serialVersionUID = 3373963335249342919L;

    /**
     * The seven format strings are chosen by the five-argument getOpActionSummary from whether an
     * access verb, logging and notification are present; each pattern is filled with the term as
     * {0} and the action verb as {1}.
     */
    private static final String formatAttemptNoLogNoNotify =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.AttemptNoLogNoNotify");

    private static final String formatAttemptLogNoNotify =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.AttemptLogNoNotify");

    private static final String formatAttemptNoLogNotify =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.AttemptNoLogNotify");

    private static final String formatAttemptLogNotify =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.AttemptLogNotify");

    /**
     * The "Continue" patterns cover rules with no allow/block/terminate verb but with logging or
     * notification on; no pattern exists for all three absent, because then there is nothing to
     * say.
     */
    private static final String formatAttemptContinueLogNoNotify =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.AttemptContinueLogNoNotify");

    private static final String formatAttemptContinueNoLogNotify =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.AttemptContinueNoLogNotify");

    private static final String formatAttemptContinueLogNotify =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.AttemptContinueLogNotify");

    /**
     * Bracket, log and notify fragments used by the four-argument overload to build the suffix
     * after the action verb, for example openParan + log + " " + notify + closeParan.
     */
    private static final String openParan =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.openParan");
    private static final String closeParan =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.closeParan");
    private static final String log =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.Log");
    private static final String notify =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                 "PermissionPanelBase.Notify");

    /**
     * One text area per panel instance; getSummaryPanel configures and wraps it, and subclasses
     * write the summary text into it directly.
     */
    protected JTextArea jTASummary = new JTextArea();

    /*
     * @return JPanel panel with a criteria summary
     */
    protected JPanel getSummaryPanel(boolean isReadonly) {
        // Not editable and wrapped at word boundaries; the monospaced font, one point above the
        // look-and-feel size, keeps the space-padded label columns from the four-argument overload
        // lined up.
        jTASummary.setEditable(false);
        jTASummary.setLineWrap(true);
        jTASummary.setWrapStyleWord(true);
        jTASummary.setFont(new Font(CustomLookAndFeel.getMonospacedFontName(), Font.PLAIN,
                                    CustomLookAndFeel.getMonospacedFontSize() + 1));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                                      "PermissionPanelBase.label.CriteriaSummary")),
                  BorderLayout.NORTH);
        // Five rows set the preferred height, and the scroll pane handles longer summaries.
        jTASummary.setRows(5);
        JScrollPane scrollSummary = new JScrollPane(jTASummary);
        panel.add(scrollSummary, BorderLayout.CENTER);
        // When isReadonly is false the whole panel, label and text area included, is passed to
        // setContainerStatus with false; when it is true the panel is returned unchanged.
        if (!isReadonly) {
            UIUtilities.setContainerStatus(panel, false);
        }
        return panel;
    }

    /*
     * createOpAction: creates and initializes a OpAction object
     * @return OpAction OpAction object with action set to DONOTHING and severity set to 0
     */
    protected OpAction createOpAction() {
        // Defaults are the DONOTHING action and a severity of 0, which callers can then overwrite.
        OpAction action = new OpAction();
        action.setAction(OpAction.DONOTHING);
        action.setSeverity(Long.valueOf(0));
        return action;
    }

    /*
     * Return string for Name summary
     */
    protected String getNameSummary(String name) {
        // Puts name into {0} of the CriteriaApplyTo pattern; MessageFormat treats quotes and
        // braces in the pattern as syntax, not as plain text.
        return MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                                             "PermissionPanelBase.CriteriaApplyTo"),
                                    name);
    }

    /*
     * Returns a summary of the operating systems the rule applies to.
     */
    protected String getAppliedOSSummary(OpAppliedOS opAppliedOS) {
        String osStr = "";
        String listSeparator =
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                     "PermissionPanelBase.ListSeparator");
        // With no OpAppliedOS or no OS mask, a fixed message with no OS list is returned and the
        // loop below is skipped.
        if (opAppliedOS == null || opAppliedOS.getOptOsMask() == null) {
            osStr =
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                         "PermissionPanelBase.RuleApplyUnderWinOS");
        } else {
            osStr = opAppliedOS.getOptOsMask();
            String s = "";
            StringBuilder buf = new StringBuilder();
            // Each row of OSPanel.defaultOSTypes pairs a code (column 0) with a display name
            // (column 1); a row matches when its code appears anywhere in the mask string, so the
            // names follow table order, not mask order. A code that is part of a longer code also
            // matches.
            for (int i = 0; i < OSPanel.defaultOSTypes.length; i++) {
                if (osStr.indexOf(OSPanel.defaultOSTypes[i][0]) != -1) {
                    buf.append(OSPanel.defaultOSTypes[i][1]);
                    buf.append(listSeparator);
                }
            }
            s = buf.toString();
            // Removes one character to drop the separator appended after the last name; when
            // nothing matched the list stays empty and is still formatted into the message.
            if (s.length() > 0) {
                s = s.substring(0, s.length() - 1);
            }

            // The name list fills {0} of the RuleApplyUnderFollowingOS pattern.
            osStr =
                MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                                              "PermissionPanelBase.RuleApplyUnderFollowingOS"),
                                     s);
        }
        return osStr;
    }

    /*
     * Helper for building a human readable sting of the summary.
     */

    protected String getOpActionSummary(OpAction action, String term) {

        // Initialize variables
        String accessStr = getActionStr(action);
        String logStr = "";
        String notifyStr = "";

        // Access
        if (accessStr == null || accessStr.length() == 0) {
            // Do nothing
        } else {
            // An access sentence is built only when getActionStr gave a verb, with {0} as the verb
            // and {1} as the term; for any other action code the access part stays empty.
            accessStr =
                MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                                              "PermissionPanelBase.TheyFollowedByVerbThenNoun"),
                                     accessStr, term);
        }

        // log event
        if (action.getOptLogEvent() != null && action.getOptLogEvent()) {
            // A null OptLogEvent counts as false, so only an explicit true adds the log sentence.
            logStr =
                MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                                              "PermissionPanelBase.TheyLogFollowedByNoun"),
                                     term);
        }

        // op notification
        if (action.getOptOpNotification() != null &&
            (action.getOptOpNotification().getOptEnable() != null && action.getOptOpNotification().getOptEnable())) {
            // Notification needs the OptOpNotification object and its enable flag both present and
            // true; a missing object or null flag adds nothing.
            notifyStr =
                MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                                              "PermissionPanelBase.TheyWillNotifyUserOf"),
                                     term);
        }

        // The three parts are joined with no separator, so any spacing has to come from the
        // resource patterns; with no verb, no log and no notify the result is empty.
        return accessStr + logStr + notifyStr;
    }

    /*
     * Helper for building a human readable sting of the summary.  Some resources only have one
     * Op type, some have 2.   This function handles 2 op types and displays them nicely.
     */

    protected String getOpActionSummary(OpAction actionRead, OpAction actionWrite, String termRead, String termWrite) {
        // Builds up to two lines, "termRead:" and "termWrite:", with the labels padded to the same
        // width so the action text starts in the same column.
        StringBuffer readLine = new StringBuffer();
        StringBuffer writeLine = new StringBuffer();

        // actionRead is read directly and must not be null; a null actionWrite makes both write
        // flags false.
        boolean logRead = actionRead.getOptLogEvent() != null && actionRead.getOptLogEvent();
        boolean logWrite = (actionWrite != null) && (actionWrite.getOptLogEvent() != null && actionWrite.getOptLogEvent());

        boolean notifyRead =
            (actionRead.getOptOpNotification() != null &&
             (actionRead.getOptOpNotification().getOptEnable() != null && actionRead.getOptOpNotification().getOptEnable()));
        boolean notifyWrite =
            (actionWrite != null &&
             (actionWrite.getOptOpNotification() != null && (actionWrite.getOptOpNotification().getOptEnable() != null &&
                                                             actionWrite.getOptOpNotification().getOptEnable())));

        String accessStrRead = getActionStr(actionRead);
        boolean addReadLine = false;
        // The read label is added only when there is a verb, logging or notification to report;
        // otherwise readLine stays empty and addReadLine stays false.
        if (accessStrRead.length() > 0 || logRead || notifyRead) {
            readLine.append(termRead);
            addReadLine = true;
            readLine.append(":");
        }

        // Length of the read label, or 0 when no read line is added, used below to pad the write
        // label.
        int lengthReadAction = readLine.length();
        String accessStrWrite = null;
        if (actionWrite != null) {
            accessStrWrite = getActionStr(actionWrite);
        }
        boolean addWriteLine = false;
        // The write line also needs a non-null termWrite, so passing null for termWrite drops the
        // write line even when actionWrite has settings.
        if (termWrite != null && ((accessStrWrite != null && accessStrWrite.length() > 0) || logWrite || notifyWrite)) {
            writeLine.append(termWrite);
            addWriteLine = true;
            writeLine.append(":");
        }

        // Pad the shorter label so both lines line up
        int lengthWriteAction = writeLine.length();
        // Pads the shorter label with spaces. Example: "Read:" (5) and "Write:" (6) become "Read:
        // " and "Write:", and after the three-space gap both action texts start at column 9. A
        // line that will not be output may still be padded, which has no effect.
        while (lengthWriteAction < lengthReadAction) {
            writeLine.append(" ");
            lengthWriteAction = writeLine.length();
        }

        while (lengthReadAction < lengthWriteAction) {
            readLine.append(" ");
            lengthReadAction = readLine.length();
        }

        // Now start assembling the bits.

        readLine.append("   ");
        // Three-space gap between the label column and the action text on both lines.
        writeLine.append("   ");

        // The read verb may be empty; the write verb is appended only when actionWrite was given.
        readLine.append(accessStrRead);
        if (accessStrWrite != null) {
            writeLine.append(accessStrWrite);
        }

        // Adds " (" + log + notify + ")"-style suffix using the resource fragments, with a single
        // space between log and notify only when both are on.
        if (logRead || notifyRead) {
            readLine.append(" ");
            readLine.append(openParan);
            if (logRead) {
                readLine.append(log);
            }
            if (logRead && notifyRead) {
                readLine.append(" ");
            }
            if (notifyRead) {
                readLine.append(notify);
            }
            readLine.append(closeParan);
        }

        if (logWrite || notifyWrite) {
            writeLine.append(" ");
            writeLine.append(openParan);
            if (logWrite) {
                writeLine.append(log);
            }
            if (logWrite && notifyWrite) {
                writeLine.append(" ");
            }
            if (notifyWrite) {
                writeLine.append(notify);
            }
            writeLine.append(closeParan);
        }

        // Assemble the final string
        StringBuffer returnLine = new StringBuffer();
        // Add initial line carriage return
        if (addReadLine || addWriteLine) {
            // Inserting at index 0 of the empty buffer is the same as appending; the result starts
            // with a line break so the block begins on its own line after earlier summary text.
            returnLine.insert(0, "\n");
        }

        // A line break goes between the two lines only when both exist; with neither line the
        // result is the empty string, with no leading line break.
        if (addReadLine) {
            returnLine.append(readLine);
            if (addWriteLine) {
                returnLine.append("\n");
            }
        }
        if (addWriteLine) {
            returnLine.append(writeLine);
        }
        return returnLine.toString();
    }

    /*
     * Handle 2 different types of actions, one for Read and one for write.
     */

    protected String getOpActionSummary(OpAction actionRead, OpAction actionWrite, String termRead, String termWrite,
                                        boolean doText) {
        // Same null-safe flags as the four-argument overload: actionRead must be non-null, and a
        // null actionWrite makes the write flags false.
        boolean logRead = actionRead.getOptLogEvent() != null && actionRead.getOptLogEvent();
        boolean logWrite = (actionWrite != null) && (actionWrite.getOptLogEvent() != null && actionWrite.getOptLogEvent());

        boolean notifyRead =
            (actionRead.getOptOpNotification() != null &&
             (actionRead.getOptOpNotification().getOptEnable() != null && actionRead.getOptOpNotification().getOptEnable()));
        boolean notifyWrite =
            (actionWrite != null &&
             (actionWrite.getOptOpNotification() != null && (actionWrite.getOptOpNotification().getOptEnable() != null &&
                                                             actionWrite.getOptOpNotification().getOptEnable())));

        // Initialize strings
        String accessStrRead = getActionStr(actionRead);
        // accessRead is true only when getActionStr gave a verb, that is, for ALLOW, BLOCK or
        // TERMINATE.
        boolean accessRead = accessStrRead.length() > 0;

        // Starts as an empty string so that a null actionWrite leaves accessWrite false and {1}
        // empty.
        String accessStrWrite = "";
        if (actionWrite != null) {
            accessStrWrite = getActionStr(actionWrite);
        }
        boolean accessWrite = accessStrWrite.length() > 0;

        // Build the first part of the message
        // ================================================


        String fomatterRead = null;

        // Maps the three flags to one of seven patterns; all three false matches no branch and
        // leaves the formatter null. Example: a block action with logging on and no notification
        // picks formatAttemptLogNoNotify.
        if (accessRead && !logRead && !notifyRead) {
            fomatterRead = formatAttemptNoLogNoNotify;
        }
        else if (accessRead && logRead && !notifyRead) {
            fomatterRead = formatAttemptLogNoNotify;
        }
        else if (accessRead && !logRead && notifyRead) {
            fomatterRead = formatAttemptNoLogNotify;
        }
        else if (accessRead && logRead && notifyRead) {
            fomatterRead = formatAttemptLogNotify;
        }
        else if (!accessRead && logRead && !notifyRead) {
            fomatterRead = formatAttemptContinueLogNoNotify;
        }
        else if (!accessRead && !logRead && notifyRead) {
            fomatterRead = formatAttemptContinueNoLogNotify;
        }
        else if (!accessRead && logRead && notifyRead) {
            fomatterRead = formatAttemptContinueLogNotify;
        }

        // Apply parameters
        if (fomatterRead != null) {
            // Fills {0} with termRead and {1} with the verb; the "Continue" patterns get an empty
            // verb.
            fomatterRead = MessageFormat.format(fomatterRead, termRead, accessStrRead);
        } else {
            fomatterRead = "";
        }

        // Build the second part of the message
        // ================================================
        String fomatterWrite = null;
        // Same seven-way mapping for the write side, using the write flags.
        if (accessWrite && !logWrite && !notifyWrite) {
            fomatterWrite = formatAttemptNoLogNoNotify;
        }
        else if (accessWrite && logWrite && !notifyWrite) {
            fomatterWrite = formatAttemptLogNoNotify;
        }
        else if (accessWrite && !logWrite && notifyWrite) {
            fomatterWrite = formatAttemptNoLogNotify;
        }
        else if (accessWrite && logWrite && notifyWrite) {
            fomatterWrite = formatAttemptLogNotify;
        }
        else if (!accessWrite && logWrite && !notifyWrite) {
            fomatterWrite = formatAttemptContinueLogNoNotify;
        }
        else if (!accessWrite && !logWrite && notifyWrite) {
            fomatterWrite = formatAttemptContinueNoLogNotify;
        }
        else if (!accessWrite && logWrite && notifyWrite) {
            fomatterWrite = formatAttemptContinueLogNotify;
        }

        // Apply parameters
        if (fomatterWrite != null) {
            // Fills the write pattern with termWrite as {0} and the write verb as {1}.
            fomatterWrite = MessageFormat.format(fomatterWrite, termWrite, accessStrWrite);
        } else {
            // With nothing to report the write part is empty, but the final concatenation still
            // puts one space between the two parts, so the result can start or end with a space.
            fomatterWrite = "";
        }

        // Assemble the final string
        return fomatterRead + " " + fomatterWrite;
    }

    /*
     * Returns the display string for the action of the given OpAction.
     */

    protected String getActionStr(OpAction opAction) {
        // The int action code is compared with the intValue of each constant; ALLOW, BLOCK and
        // TERMINATE map to localized verbs, and any other code returns an empty string rather than
        // null, which the two-action overloads rely on when they call length() on the result.
        int action = opAction.getAction();

        if (action == OpAction.ALLOW.intValue()) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                            "PermissionPanelBase.Allow");
        } else if (action == OpAction.BLOCK.intValue()) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                            "PermissionPanelBase.Block");
        } else if (action == OpAction.TERMINATE.intValue()) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                            "PermissionPanelBase.Terminate");
        } else {
            return "";
        }
    }

}
