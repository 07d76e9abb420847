/*
 * Shows a modal dialog in which the user sets the text of a popup message and how often it
 * repeats. The caller passes the current interval in seconds and the current message. The interval
 * is mapped to the nearest entry of a fixed list, and the message replaces the default text only
 * when its length is 1 to 128. After the dialog closes, getInterval returns the chosen entry as a
 * seconds string from a parallel array, and getMessage returns the trimmed text. Validation
 * rejects text outside 1 to 128 characters and shows an error box.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;


public class EnforcerAuthMessageDlg extends DialogBase 
{
    private static final long serialVersionUID = 1L;
    /**
     * These labels are read from the resource bundle once, when the class loads, so they follow
     * the locale that is active at that time.
     */
    public static final String ONCE = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthMessageDlg.label.once");
    public static final String EVERY_30_SECONDS = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthMessageDlg.lable.every30Seconds");
    public static final String EVERY_MINUTE = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthMessageDlg.label.everyMinutes");
    public static final String EVERY_2_MINUTES = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthMessageDlg.label.every2Minutes");
    public static final String EVERY_5_MINUTES = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthMessageDlg.label.every5Minutes");
    public static final String EVERY_10_MINUTES = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthMessageDlg.label.every10Minutes");
    private static final String DEFAULT_MESSAGE = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthMessageDlg.msg.defaultMessage");
    /**
     * These bounds are shared by the document limit, the tooltip, the check on the incoming
     * message and validation.
     */
    private static final int MIN_MESSAGE_LENGTH = 1;
    private static final int MAX_MESSAGE_LENGTH = 128;
    
    /**
     * Combo entries. Index i here matches index i of time, so the two arrays must keep the same
     * order and length.
     */
    private Object[] items = {ONCE, EVERY_30_SECONDS, EVERY_MINUTE, 
                    EVERY_2_MINUTES, EVERY_5_MINUTES, EVERY_10_MINUTES };
    
    /**
     * Interval in seconds for each combo entry; 0 goes with the once entry.
     */
    private String[] time = {"0", "30", "60", "120", "300", "600"};
    
    private JComboBox<Object> jCmbPopup = new JComboBox<Object>(items);
    /**
     * Starts with the default message in a 6-row, 30-column area, and its document is built with
     * the maximum length.
     */
    private JTextArea jTAMessage = new JTextArea(
                new RestrictedPlainDocument(MAX_MESSAGE_LENGTH), 
                DEFAULT_MESSAGE,
                6, 
                30);
    
    public EnforcerAuthMessageDlg(String intervalTime, String message)
    {
        super(Manager.getFrame(), 
                MessageResources.getInstance().getString(
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                   "EnforcerAuthMessageDlg.msg.popupMessageSettings"), true);
        initialize(intervalTime, message);
        UiUtilities.centerComponent(this);
        // Modal, so this call blocks until the dialog closes; the getters read the final state
        // after it returns.
        setVisible(true);
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    protected boolean isValidate()
    {
        boolean isValid = true;

        String message = jTAMessage.getText();
        // Fails for empty text or for more than 128 characters; unlike getMessage, this length
        // counts leading and trailing spaces.
        isValid = ((message != null)
                   && (message.length() >= MIN_MESSAGE_LENGTH) 
                   && (message.length() <= MAX_MESSAGE_LENGTH));
        if (isValid == false)
        {
            // The bounds are passed as format arguments 0 and 1 of the resource pattern.
            Object[] obj = { new Integer(MIN_MESSAGE_LENGTH),
                new Integer(MAX_MESSAGE_LENGTH) };
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthMessageDlg.msg.theNotificationMessageLengthShouldBe");
            String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                fm, 
                MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerAuthMessageDlg.msg.error"),
                JOptionPane.ERROR_MESSAGE);
        }
        return isValid;
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    protected String getContentSensitiveHelpToken()
    {
    return 
        "sesm_admin_servers_dialog_enforcement_properties_auth_message";
  }

    private void initialize(String intervalTime, String message)
    {
        // Selects the entry nearest to the given seconds before the dialog is laid out.
        jCmbPopup.setSelectedIndex(getIntervalTimeIndex(intervalTime));
        
        jTAMessage.setLineWrap(true);
        jTAMessage.setWrapStyleWord(true);
        // The tooltip shows the same 1 to 128 bounds that validation enforces.
        Object[] obj = { new Integer(MIN_MESSAGE_LENGTH),
                         new Integer(MAX_MESSAGE_LENGTH) };
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAuthMessageDlg.msg.maxLength");
        String fm = MessageFormat.format(str, obj);
        jTAMessage.setToolTipText(fm);
  
        // A null or out-of-range message keeps the default text. The length is checked before
        // trimming, so the text that is set may be shorter than the length that was checked.
        if (message != null 
                && message.length() >= MIN_MESSAGE_LENGTH
                && message.length() <= MAX_MESSAGE_LENGTH)
        {
            jTAMessage.setText(message.trim());
        }
        
        // Row 0 holds the label over two columns and the combo in the third, which takes the spare
        // width. Row 1 holds the scrolling text area over all three columns and takes the spare
        // height. Row 2 holds the button panel.
        getContentPane().setLayout(new GridBagLayout());

        getContentPane().add(
                new JLabel(
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EnforcerAuthMessageDlg.label.theFollowingMessageWillPopup")),               
                                new GridBagConstraints(0, 0, 2, 1,
                                                0.0, 0.0,
                                                GridBagConstraints.WEST,                                                
                                                GridBagConstraints.NONE,
                                                new Insets(5, 5, 0, 0),
                                                0, 0));

        getContentPane().add(jCmbPopup, new GridBagConstraints(2, 0, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5), 0, 0));
        
        getContentPane().add(new JScrollPane(jTAMessage),
                new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(5, 5, 0, 5), 0, 0));

        getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
        pack();
    }

    /**
     * Maps seconds to the nearest entry, with cut points at the midpoints between neighbouring
     * values: 45, 90, 210 and 450. For example, 100 gives index 3 (120 seconds), 45 gives index 1
     * (30 seconds) and 1000 gives index 5 (600 seconds).
     */
    private int getIntervalTimeIndex(String intervalTime)
    {
        try
        {
            int interval = Integer.parseInt(intervalTime);
            if (interval > 0 && interval <= 45)
            {
                return 1;
            }
            if (interval > 45 && interval <= 90)
            {
                return 2;
            }
            if (interval > 90 && interval <= 210)
            {
                return 3;
            }
            if (interval > 210 && interval <= 450)
            {
                return 4;
            }
            // Reached only for zero or negative values, which select the once entry.
            if (interval <= 450)
            {
                return 0;
            }
            // Any value above 450 seconds selects 600.
            return 5;
        }
        catch (NumberFormatException ex)
        {
            // Null or non-numeric input also falls back to the once entry.
            return 0;
        }
    }
    
    public String getInterval()
    {
        // Returns the seconds string for the selected entry; for example, index 2 gives "60".
        return time[jCmbPopup.getSelectedIndex()];
    }
    
    public String getMessage()
    {
        // Trimmed, so spaces the user typed at either end are not returned.
        return jTAMessage.getText().trim();
    }
    
}
