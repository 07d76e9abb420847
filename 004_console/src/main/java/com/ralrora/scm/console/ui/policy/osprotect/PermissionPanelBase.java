/*
 * Base Swing panel for OS-protection permission editors that builds a read-only summary area and
 * turns OpAction settings into localized summary text. getActionStr maps an action code to a
 * localized verb. Each getOpActionSummary variant combines that verb with the action's log-event
 * and notification flags, and a null flag counts as off. One variant writes phrases from message
 * patterns, one lays out aligned read and write lines, and one picks one of seven sentence
 * patterns per operation. All text comes from one resource bundle through MessageResources, and
 * the fixed strings are fetched once when the class loads.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Abstract, so concrete permission panels extend it and call its protected helpers to build their
 * criteria summary.
 */
public abstract class PermissionPanelBase extends JPanel implements OSProtectionBlockPanel {

    private static final long serialVersionUID = 3373963335249342919L;
    
    /**
     * Seven sentence patterns, one per combination of access, log and notify flags except all-off;
     * each is formatted with {0} as the operation term and {1} as the access verb.
     */
    private static final String formatAttemptNoLogNoNotify = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.AttemptNoLogNoNotify");
    private static final String formatAttemptLogNoNotify = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.AttemptLogNoNotify");
    private static final String formatAttemptNoLogNotify = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.AttemptNoLogNotify");
    private static final String formatAttemptLogNotify = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.AttemptLogNotify");
    private static final String formatAttemptContinueLogNoNotify = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.AttemptContinueLogNoNotify");
    private static final String formatAttemptContinueNoLogNotify = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.AttemptContinueNoLogNotify");
    private static final String formatAttemptContinueLogNotify = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.AttemptContinueLogNotify");
    
    /**
     * Pieces for the log/notify suffix in the aligned two-line summary, for example " " +
     * openParan + log + " " + notify + closeParan when both flags are on.
     */
    private static final String openParan = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.openParan");
    private static final String closeParan = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.closeParan");
    private static final String log = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "PermissionPanelBase.Log");
    private static final String notify = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.Notify");

    /**
     * The single text area that getSummaryPanel configures and places in its scroll pane; it is
     * created once per panel instance.
     */
    protected JTextArea jTASummary = new JTextArea();

    /**
     * Makes the text area non-editable with word wrapping, then puts a localized caption above it
     * (NORTH) and the scrolling area in the CENTER of a BorderLayout panel.
     */
    protected JPanel getSummaryPanel(boolean isReadonly) {
        jTASummary.setEditable(false);
        jTASummary.setLineWrap(true);
        jTASummary.setWrapStyleWord(true);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.label.CriteriaSummary")), BorderLayout.NORTH);
        // Five rows set the area's preferred height, so the scroll pane starts five lines tall and
        // scrolls longer summaries.
        jTASummary.setRows(5);
        JScrollPane scrollSummary = new JScrollPane();
        UiUtilities.setupScrollPane(scrollSummary, jTASummary);       
        panel.add(scrollSummary, BorderLayout.CENTER);
        
        if (!isReadonly) {
            UIUtilities.setContainerStatus(panel, false);
        }
        
        return panel;
        
    }
    
    /**
     * A fresh action starts as DONOTHING with severity 0; because getActionStr has no verb for
     * that code, such an action produces no access text in any summary.
     */
    protected OpAction createOpAction() {
        OpAction action = new OpAction();        
        action.setAction(OpAction.DONOTHING);
        action.setSeverity(0L);
        return action;
    }

    /**
     * Fills the CriteriaApplyTo pattern with the name as its only argument, {0}.
     */
    protected String getNameSummary(String name) {                
        return MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.CriteriaApplyTo"), 
                new Object[] { name });
    }
    
    /**
     * Builds up to three localized phrases for one action and joins them with no separator, so a
     * fully disabled action (no verb, log off, notify off) returns an empty string.
     */
    protected String getOpActionSummary(OpAction action, String term) {
        
        String accessStr = getActionStr(action);
        String logStr = "";
        String notifyStr = "";
        
        // Only a non-empty verb produces the access phrase, formatted with {0} as the verb and {1}
        // as the term; otherwise accessStr stays empty and adds nothing.
        if (accessStr != null && accessStr.length() != 0) {
            accessStr =  MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.TheyFollowedByVerbThenNoun"), 
                    new Object[] {accessStr, term});

        }
        
        // A null log flag is treated like false, so the log phrase appears only when the flag is
        // explicitly true.
        if (action.getOptLogEvent() != null && action.getOptLogEvent().booleanValue()) {
            logStr =  MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.TheyLogFollowedByNoun"), 
                    new Object[] {term});
        }

        if ((action.getOptOpNotification() != null) 
                && (action.getOptOpNotification().getOptEnable() != null) 
                && (action.getOptOpNotification().getOptEnable().booleanValue())) {
            notifyStr =  MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.TheyWillNotifyUserOf"), 
                            new Object[] {term});
        }
        
        return accessStr + logStr + notifyStr;
    }    

    /**
     * Lays out one line per operation as "term:", padding, three spaces, the verb, then an
     * optional parenthesized log/notify note. actionRead must be non-null because it is read
     * directly; a null actionWrite or termWrite leaves the write line out.
     */
    protected String getOpActionSummary(OpAction actionRead, OpAction actionWrite, String termRead, String termWrite) {
        
        StringBuffer readLine = new StringBuffer();
        StringBuffer writeLine = new StringBuffer();
        
        // get logging and notification options
        boolean logRead = (actionRead.getOptLogEvent() != null) && actionRead.getOptLogEvent().booleanValue();
        // Each write flag first checks actionWrite for null, so a missing write action yields
        // false for both flags.
        boolean logWrite = (actionWrite != null) 
            && (actionWrite.getOptLogEvent() != null) 
            && actionWrite.getOptLogEvent().booleanValue();
        boolean notifyRead = (actionRead.getOptOpNotification() != null) 
            && (actionRead.getOptOpNotification().getOptEnable() != null) 
            && (actionRead.getOptOpNotification().getOptEnable().booleanValue());
        boolean notifyWrite = (actionWrite != null) 
            && (actionWrite.getOptOpNotification() != null) 
            && (actionWrite.getOptOpNotification().getOptEnable() != null) 
            && (actionWrite.getOptOpNotification().getOptEnable().booleanValue());
        
        // assemble read line with access action and logging and notification options
        String accessStrRead = getActionStr(actionRead);
        boolean addReadLine = false;
        
        // The read line is shown when it has anything to say: a verb, logging or notification; the
        // term and colon are written first so the padding below can measure them.
        if ((accessStrRead.length() > 0) || logRead || notifyRead) {
            readLine.append(termRead);
            addReadLine = true;
            readLine.append(":");
        }
        
        // Length of the label part only ("term:"), or 0 when the read line is not shown.
        int lengthReadAction = readLine.length();
            
        // assemble write line with access action and logging and notification options
        String accessStrWrite = null;
        if (actionWrite != null) {
            accessStrWrite = getActionStr(actionWrite);
        }
        
        boolean addWriteLine = false;
        
        // A null termWrite suppresses the write line even when actionWrite has a verb or flags
        // set.
        if (termWrite != null) {
            if (((accessStrWrite != null) && (accessStrWrite.length() > 0)) || logWrite || notifyWrite) {
                writeLine.append(termWrite);
                addWriteLine = true;
                writeLine.append(":");
            }
        }
        
        // The shorter label is padded with spaces to the longer one so the verbs start in the same
        // column; for "Read:" (5) and "Write:" (6), the read line gets one space. A hidden line
        // may be padded too, but it is never output.
        int lengthWriteAction = writeLine.length();
        
        // pad read or write term so that Allow, Block and Terminate line up
        while (lengthWriteAction < lengthReadAction) {
            writeLine.append(" ");
            lengthWriteAction = writeLine.length();
        }
        
        while (lengthReadAction < lengthWriteAction) {
            readLine.append(" ");
            lengthReadAction = readLine.length();            
        }            

        // build summary
        readLine.append("   ");
        writeLine.append("   ");
        
        // accessStrRead may be empty; the line then holds only the label, padding and the optional
        // suffix.
        readLine.append(accessStrRead);
        
        if (accessStrWrite != null) {
            writeLine.append(accessStrWrite);
        }

        // The space between log and notify is added only when both are on, so a single flag gives
        // "(log)" or "(notify)" with no inner space.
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
        
        StringBuffer returnLine = new StringBuffer();
        
        // Any visible line is preceded by a newline, so the result starts on its own line after
        // whatever text the caller puts before it; with nothing to show the result is empty.
        if (addReadLine || addWriteLine) {
            returnLine.insert(0, "\n");
        }
        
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
    
    /**
     * Builds one sentence per operation from the seven patterns and returns them joined by a
     * single space. A null actionWrite makes the write verb "" and both write flags false, so the
     * write part is empty.
     */
    protected String getOpActionSummary(OpAction actionRead, OpAction actionWrite, String termRead, String termWrite, boolean doText) {
        // get logging and notification options
        boolean logRead = (actionRead.getOptLogEvent() != null) && actionRead.getOptLogEvent().booleanValue();
        boolean logWrite = (actionWrite != null) 
            && (actionWrite.getOptLogEvent() != null) 
            && actionWrite.getOptLogEvent().booleanValue();
        boolean notifyRead = (actionRead.getOptOpNotification() != null) 
            && (actionRead.getOptOpNotification().getOptEnable() != null) 
            && (actionRead.getOptOpNotification().getOptEnable().booleanValue());
        boolean notifyWrite = (actionWrite != null) 
            && (actionWrite.getOptOpNotification() != null) 
            && (actionWrite.getOptOpNotification().getOptEnable() != null) 
            && (actionWrite.getOptOpNotification().getOptEnable().booleanValue());

        String accessStrRead = getActionStr(actionRead);
        boolean accessRead = (accessStrRead.length() > 0);

        String accessStrWrite = "";
        if (actionWrite != null) {
            accessStrWrite = getActionStr(actionWrite);
        }
        boolean accessWrite = (accessStrWrite.length() > 0);

        // select the message on the pattern
        String fomatterRead = null;
        // Of the eight combinations of verb, log and notify, seven map to a pattern; with all
        // three off no branch matches and the formatter stays null. Example: a Block verb with log
        // on and notify off picks formatAttemptLogNoNotify.
        if (accessRead && !logRead && !notifyRead) {
            fomatterRead = formatAttemptNoLogNoNotify;
        } else if (accessRead && logRead && !notifyRead) {
            fomatterRead = formatAttemptLogNoNotify;
        } else if (accessRead && !logRead && notifyRead) {
            fomatterRead = formatAttemptNoLogNotify;
        } else if (accessRead && logRead && notifyRead) {
            fomatterRead = formatAttemptLogNotify;
        } else if (!accessRead && logRead && !notifyRead) {
            fomatterRead = formatAttemptContinueLogNoNotify;
        } else if (!accessRead && !logRead && notifyRead) {
            fomatterRead = formatAttemptContinueNoLogNotify;
        } else if (!accessRead && logRead && notifyRead) {
            fomatterRead = formatAttemptContinueLogNotify;
        }

        // The null (all-off) case becomes an empty string rather than a sentence.
        if (fomatterRead != null) {
            fomatterRead = MessageFormat.format(fomatterRead, new Object[] { termRead, accessStrRead });
        } else {
            fomatterRead = "";
        }
        
        String fomatterWrite = null;
        if (accessWrite && !logWrite && !notifyWrite) {
            fomatterWrite = formatAttemptNoLogNoNotify;
        } else if (accessWrite && logWrite && !notifyWrite) {
            fomatterWrite = formatAttemptLogNoNotify;
        } else if (accessWrite && !logWrite && notifyWrite) {
            fomatterWrite = formatAttemptNoLogNotify;
        } else if (accessWrite && logWrite && notifyWrite) {
            fomatterWrite = formatAttemptLogNotify;
        } else if (!accessWrite && logWrite && !notifyWrite) {
            fomatterWrite = formatAttemptContinueLogNoNotify;
        } else if (!accessWrite && !logWrite && notifyWrite) {
            fomatterWrite = formatAttemptContinueNoLogNotify;
        } else if (!accessWrite && logWrite && notifyWrite) {
            fomatterWrite = formatAttemptContinueLogNotify;
        }

        if (fomatterWrite != null) {
            fomatterWrite = MessageFormat.format(fomatterWrite, new Object[] { termWrite, accessStrWrite });
        } else {
            fomatterWrite = "";
        }
        
        // The space is always inserted, so when one side is empty the result has a leading or
        // trailing space.
        return fomatterRead + " " + fomatterWrite;
    }

    /**
     * Compares the action's int code with the intValue of the ALLOW, BLOCK and TERMINATE constants
     * and returns the matching localized verb; any other code returns "", which callers treat as
     * "no access verb".
     */
    protected String getActionStr(OpAction opAction) {
        int action = opAction.getAction();
        if (action == OpAction.ALLOW.intValue()) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.Allow");
        } else if (action == OpAction.BLOCK.intValue()) { 
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.Block");
        } else if (action == OpAction.TERMINATE.intValue()) { 
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","PermissionPanelBase.Terminate");
        } 
        return "";
    }
}
