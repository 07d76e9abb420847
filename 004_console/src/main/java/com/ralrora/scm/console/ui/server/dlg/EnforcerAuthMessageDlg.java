/*
 * Edits a popup notification text and how often it repeats, in a modal dialog. The constructor
 * selects the repeat choice nearest to the given number of seconds. It loads the given message
 * only if its length fits the limits, and otherwise keeps the default text. After the dialog
 * closes, callers read getInterval, which returns the seconds string matching the chosen label,
 * and getMessage, which returns the trimmed text. isValidate refuses text outside 1 to 128
 * characters and shows an error box.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EnforcerAuthMessageDlg extends DialogBase {
    /**
     * These label constants are looked up once, when the class loads, and the same strings fill
     * the combo box.
     */
    public static final String ONCE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthMessageDlg.label.once");

    public static final String EVERY_30_SECONDS = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthMessageDlg.lable.every30Seconds");

    public static final String EVERY_MINUTE = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthMessageDlg.label.everyMinutes");

    public static final String EVERY_2_MINUTES = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthMessageDlg.label.every2Minutes");

    public static final String EVERY_5_MINUTES = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthMessageDlg.label.every5Minutes");

    public static final String EVERY_10_MINUTES = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthMessageDlg.label.every10Minutes");

    private static final String DEFAULT_MESSAGE = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthMessageDlg.msg.defaultMessage");

    /**
     * items and time are parallel arrays: the label at index i stands for time[i] seconds. For
     * example, index 3, every 2 minutes, gives "120". Reordering one array without the other makes
     * getInterval return the wrong value.
     */
    private Object[] items = new Object[] { ONCE, EVERY_30_SECONDS,
            EVERY_MINUTE, EVERY_2_MINUTES, EVERY_5_MINUTES, EVERY_10_MINUTES };

    private String[] time = new String[] { "0", "30", "60", "120", "300",
            "600" };

    /**
     * The length limits are used by validation, by initial loading and in the tooltip.
     * MAX_MESSAGE_LENGTH also sizes the text area's document.
     */
    private final int MIN_MESSAGE_LENGTH = 1;

    private final int MAX_MESSAGE_LENGTH = 128;

    private JComboBox jCmbPopup = new JComboBox(items);

    /**
     * Starts as 6 rows by 30 columns holding the default message, and is built on a
     * RestrictedPlainDocument given MAX_MESSAGE_LENGTH.
     */
    private JTextArea jTAMessage = new JTextArea(new RestrictedPlainDocument(
            MAX_MESSAGE_LENGTH), DEFAULT_MESSAGE, 6, 30);

    public EnforcerAuthMessageDlg(String interval, String message) {
        super(
                Manager.frame,
                MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EnforcerAuthMessageDlg.msg.popupMessageSettings"),
                true);

        initialize(interval, message);

        UIUtilities.centerDlg(this);

        setVisible(true);
    }

    public String getInterval() {
        // initialize always selects an index from 0 to 5, and this returns the matching seconds
        // string from time.
        return time[jCmbPopup.getSelectedIndex()];
    }

    public String getMessage() {
        return jTAMessage.getText().trim();
    }

    // Override methods
    //
    protected boolean isValidate() {
        // The raw text is checked before trimming, so a message of only spaces passes here even
        // though getMessage then returns an empty string.
        String message = jTAMessage.getText();
        boolean b = message != null
                && message.length() >= MIN_MESSAGE_LENGTH
                && message.length() <= MAX_MESSAGE_LENGTH;

        // On failure, the error box shows both limits, for example 1 and 128, and false is
        // returned.
        if (b == false) {
            String msg = MessageFormat
                    .format(MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "EnforcerAuthMessageDlg.msg.theNotificationMessageLengthShouldBe"),
                            new Object[] { new Integer(MIN_MESSAGE_LENGTH),
                                    new Integer(MAX_MESSAGE_LENGTH) });
            JOptionPane
                    .showMessageDialog(
                            Manager.frame,
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                            "EnforcerAuthMessageDlg.msg.error"),
                            JOptionPane.ERROR_MESSAGE);
        }

        return b;
    }

    public String getContentSensitiveHelpToken() {
        // The same help token is returned whatever the dialog's state.
        return "sesm_admin_servers_dialog_enforcement_properties_auth_message";
    }

    // private methods
    //
    private void initialize(String interval, String message) {
        // init components
        jCmbPopup.setSelectedIndex(getIntervalTimeIndex(interval));

        jTAMessage.setLineWrap(true);
        jTAMessage.setWrapStyleWord(true);

        String toolTip = MessageFormat
                .format(MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EnforcerAuthMessageDlg.msg.maxLength"),
                        new Object[] { new Integer(MIN_MESSAGE_LENGTH),
                                new Integer(MAX_MESSAGE_LENGTH) });
        jTAMessage.setToolTipText(toolTip);

        // A null message or one whose untrimmed length falls outside 1 to 128 leaves the default
        // text in place. A message that passes is stored trimmed.
        if (message != null && message.length() >= MIN_MESSAGE_LENGTH
                && message.length() <= MAX_MESSAGE_LENGTH) {
            jTAMessage.setText(message.trim());
        }

        // Row 0 holds the label across two columns and the combo in column 2, which takes the
        // extra width. Row 1 holds the text area across all three columns, and its weights of 1.0
        // let it grow when the dialog is resized. Row 2 holds the buttons.
        getContentPane().setLayout(new GridBagLayout());

        getContentPane()
                .add(
                        new JLabel(
                                MessageResources
                                        .getInstance()
                                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                "EnforcerAuthMessageDlg.label.theFollowingMessageWillPopup")),
                        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(5, 5, 0, 0), 0, 0));

        getContentPane().add(
                jCmbPopup,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 5), 0, 0));

        getContentPane().add(
                new JScrollPane(jTAMessage),
                new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(5, 5, 0, 5), 0, 0));

        getContentPane().add(
                getButtonPanel(),
                new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

        pack();
    }

    /**
     * Maps seconds to the nearest combo entry, with cut-offs at the midpoints 45, 90, 210 and 450.
     * For example, "100" falls in 91 to 210 and gives index 3, so getInterval later returns "120",
     * not "100". Text that is not a number, including null, and values of zero or less give index
     * 0, meaning once.
     */
    private int getIntervalTimeIndex(String time) {
        int t;
        try {
            t = Integer.parseInt(time);
        } catch (NumberFormatException e) {
            return 0;
        }

        if (t > 0 && t <= 45)
            return 1;
        else if (t > 45 && t <= 90)
            return 2;
        else if (t > 90 && t <= 210)
            return 3;
        else if (t > 210 && t <= 450)
            return 4;
        else if (t > 450)
            return 5;
        else
            return 0;
    }
}
