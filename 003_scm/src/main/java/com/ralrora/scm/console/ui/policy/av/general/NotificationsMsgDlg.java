package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * It's a dialog for view the message of "Email Alerts" or "Pop-up Alerts".
 */
public class NotificationsMsgDlg extends DialogBase implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;

    /**
     * default maximum message length
     */
    private static final int MAX_MESSAGE_LENGTH = 255;

    private JTextArea jTAMessage = null;

    private String description;

    private String helpConstant;

    // allowed maximum message length - default to MAX_MESSAGE_LENGTH
    private int allowedMaxMessageLength = MAX_MESSAGE_LENGTH;

    /**
     * @param title the title of dialog
     * @param description the description of message
     * @param message the message of email or popup alerts
     * @param helpConstant help constant
     */
    public NotificationsMsgDlg(String title, String description, String message, String helpConstant,
            boolean isNonShared) {
        // use MAX_MESSAGE_LENGTH as the default max length for messages
        this(title, description, message, MAX_MESSAGE_LENGTH, helpConstant, isNonShared);
    }

    /**
     * @param title the title of dialog
     * @param desc the description of message
     * @param message the message of email or popup alerts
     * @param maxMessageLength the maximum allowed message length, if negative default to MAX_MESSAGE_LENGTH
     * @param helpConstant help constant
     */
    public NotificationsMsgDlg(String title, String desc, String message, int maxMessageLength, String helpConstant,
            boolean isNonShared) {
        // The dialog is modal, so the setVisible(true) call at the end blocks this constructor
        // until the user closes the dialog.
        super(Manager.getFrame(), title, true);
        this.description = desc;
        this.helpConstant = helpConstant;
        // set the max length only if specified - otherwise default to class level default
        if (maxMessageLength >= 0) {
            // This must be set before initialize(), because the text area's document takes its
            // length limit from this field when it is first built.
            this.allowedMaxMessageLength = maxMessageLength;
        }
        // Layout runs before initData so the text area already exists when the message is written
        // into it.
        this.initialize();
        this.initData(message);
        PrivilegeContext pc = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // The message is locked only when the admin may not edit shared policies and the dialog is
        // for a shared policy.
        if (AdminACLUtils.isSharedPolicyReadOnly(pc) && !isNonShared) {
            jTAMessage.setEditable(false);
            resetOKButton(false);
        }
        UiUtilities.centerComponent(this);
        // Because the dialog is modal, getMessage() reads the user's text only after this call
        // returns.
        this.setVisible(true);
    }

    public String getContentSensitiveHelpToken() {
        return helpConstant;
    }

    private JTextArea getTAMessage() {
        if (jTAMessage == null) {
            // The document rejects input beyond allowedMaxMessageLength. A limit of 0 therefore
            // allows no text at all.
            jTAMessage = new JTextArea(new RestrictedPlainDocument(this.allowedMaxMessageLength), "", 6, 40);
        }
        return jTAMessage;
    }

    public String getMessage() {
        return getTAMessage().getText();
    }

    private void initialize() {
        getContentPane().add(getInnerPanel());
        this.pack();
    }

    private JPanel getInnerPanel() {
        getTAMessage().setWrapStyleWord(true);
        getTAMessage().setLineWrap(true);
        JPanel jPanel = new JPanel(new GridBagLayout());
        jPanel.add(new JLabel(description), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel.add(new JScrollPane(getTAMessage()), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 5, 10, 15), 0, 0));
        jPanel.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        return jPanel;
    }

    /**
     * Set the dialog data
     */
    private void initData(String message) {
        // If the limit is 0, or the message is null or blank, the area is left empty. A longer
        // message is cut before it is shown.
        if (this.allowedMaxMessageLength > 0 && message != null && message.trim().length() > 0) {
            String msg = message;
            if (message.length() > this.allowedMaxMessageLength) {
                try {
                    msg = message.substring(0, this.allowedMaxMessageLength - 1);
                } catch (Exception e) {
                    ConsoleLogger.log(e);
                }

            }
            getTAMessage().setText(msg);
            getTAMessage().setCaretPosition(0);
        }
    }

}
