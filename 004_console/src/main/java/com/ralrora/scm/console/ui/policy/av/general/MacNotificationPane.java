package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.MissingDefMessageToDisplay;
import com.ralrora.scm.common.configobject.schema.PatternWarningMessage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * MacNotificationPane represents Notification tab for MacOS platform for AntiVirus General tab.
 *
 */
public class MacNotificationPane extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;

    private JPanel actionsPanel;  ///> For display Check box and label.
    private JCheckBox dispOutdatedMsgChk; ///> check box for display outdated message
    private JSpinner daysSpin; ///> spinner for out date days
    private JButton outDatedMsgBtn; ///> button for outdated/missing message
    private JLabel warnAfterOutdatedLbl;
    private JLabel daysLbl;
    private JPanel displayPane; ///> contains the actions panel.

    private AvVirusDefOptions avVirusDefOptions;

    /**
     * This token selects the help page shown for this tab.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_general_notifications";
    }

    /**
     * Creates a new instance of MacNotificationPane representing AntiVirus Notifications tab.
     */
    public MacNotificationPane() {
        initGUI();
    }

    /**
     * This method is used to creating the GUI componets
     * initGUI
     *
     */
    private void initGUI() {
        setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        BoxLayout pLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(pLayout);
        setLayout(new BorderLayout());
        panel.add(getDisplayPane());
        add(panel, BorderLayout.NORTH);
    }

    /**
     * This method returns the display panel, which is the actions panel.
     * @return JPanel
     */
    private JPanel getDisplayPane() {

        // The pane is built once and reused on later calls.
        if (displayPane != null) {
            return displayPane;
        }
        displayPane = getActionsPane();
        return displayPane;
    } // end getDisplayPane().

    /**
     * This method returns actions panel for displaying check box.
     * getActionsPane
     * @return JPanel
     */
    private JPanel getActionsPane() {
        // The panel and its components are created only on the first call. Later calls return the
        // same instance, so listeners are not added twice.
        if (actionsPanel != null) {
            return actionsPanel;
        }
        actionsPanel = new JPanel();
        actionsPanel.setLayout(new BorderLayout());
        //Creating componets
        dispOutdatedMsgChk = new JCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "NotificationTab.checkbox.outdatedMessage"));
        // The spinner starts at 90 days, allows 0 to 99 days, and steps by 1.
        daysSpin = new JSpinner(new SpinnerNumberModel(90, 0, 99, 1));
        // Edits are restricted to valid values, so the day count cannot leave the range set on the
        // model.
        UIUtilities.enableOnlyValidEdits(daysSpin);
        warnAfterOutdatedLbl = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "NotificationTab.label.warnAfter"));
        daysLbl = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "NotificationTab.label.days"));
        outDatedMsgBtn = new JButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "NotificationTab.button.msgWarning"));
        outDatedMsgBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addWarningMessage(e);
            }
        });
         //Adding action listener to check box
        dispOutdatedMsgChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This keeps the label, spinner and button enabled only while the checkbox is
                // selected.
                enableOutDatedComponets();
            }
        });
        //Creating panel using GridBagLayout
        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout()); 
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.FIRST_LINE_START;
        gc.insets = new Insets(0, 20, 5, 5);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 5;
        pane.add(dispOutdatedMsgChk, gc);
        gc.insets = new Insets(7, 40, 0, 0);
        gc.gridx = 1;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        pane.add(warnAfterOutdatedLbl, gc);
        gc.insets = new Insets(0, 40, 0, 0);
        gc.gridx = 2;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.WEST;
        pane.add(daysSpin, gc);
        gc.gridx = 3;
        gc.gridy = 1;
        gc.insets = new Insets(0, 5, 0, 10);
        pane.add(daysLbl, gc);
        gc.gridx = 4;
        gc.gridy = 1;
        gc.gridwidth = 2;
        gc.insets = new Insets(0, 10, 5, 0);
        gc.anchor = GridBagConstraints.EAST;
        gc.fill = GridBagConstraints.NONE;
        pane.add(outDatedMsgBtn, gc);
        // The button is still laid out and still toggled by enableOutDatedComponets, but it is
        // never shown.
        outDatedMsgBtn.setVisible(false); // the message button is hidden on this pane
        gc.gridx = 4;
        gc.gridy = 3;
    // The grid pane sits at the leading edge, so it stays at its preferred width instead of
    // stretching.
    actionsPanel.add(pane,BorderLayout.BEFORE_LINE_BEGINS);
        return actionsPanel;
    } //  end getActionPane().

    /**
     * This method will set the fields for given AvVirusDefOptions object
     * setObject
     * @param avVirusDefOptions
     */

    public void setObject(AvVirusDefOptions avVirusDefOptions) {
        // This must be called before save(), because saveData dereferences the options object
        // without a null check.
        this.avVirusDefOptions = avVirusDefOptions;
        updatePanel();
    }

    /**
     * This method will set the fields like which options are selected to be displayed.
     * Update the panel for given avVirusDefObject. if the field is not there get the default value and
     * update the panel.
     * updatePanel
     *
     */

    private void updatePanel() {
        // The policy value wins, and the default is used only when the policy value is null. If
        // both are null, unboxing at the next use throws a NullPointerException.
        Boolean displayOutdatedMessage = (avVirusDefOptions.getOptDisplayOutdatedMessage() !=
                null) ? avVirusDefOptions.getOptDisplayOutdatedMessage() :
                avVirusDefOptions.getDefDisplayOutdatedMessage();

        Long warnAfterDays = (avVirusDefOptions.getOptWarnAfterDays() != null) ? avVirusDefOptions
                .getOptWarnAfterDays() : avVirusDefOptions.getDefWarnAfterDays();
        dispOutdatedMsgChk.setSelected(displayOutdatedMessage.booleanValue());
        // The model was built with int bounds, so the Long is stored as an Integer. saveData
        // accepts both Integer and Long.
        daysSpin.setValue(Integer.valueOf(warnAfterDays.intValue()));
        //Enabling out dated components depending on the check box
        enableOutDatedComponets();
    }

    public void save() {
        saveData();
    }

    /**
     * This always returns true. The spinner model and its edit restriction are the only bounds on
     * the day count.
     */
    public boolean valuesValid() {
        return true;
    }

    /**
     * This method will save the data in to required format.
     * saveData
     *
     */
    private void saveData() {
        // The checkbox state is always stored as an explicit policy value, even when it matches
        // the default.
        avVirusDefOptions.setOptDisplayOutdatedMessage(dispOutdatedMsgChk.isSelected());
        // Only Integer and Long are converted. Any other value type, or null, stores a null day
        // count.
        Object value = daysSpin.getValue();
        Long dayValue = null;
        if (value != null) {
            if (value instanceof Integer) {
                dayValue = new Long((((Integer) value).longValue()));
            } else if (value instanceof Long) {
                dayValue = (Long) value;
            }
        }
        avVirusDefOptions.setOptWarnAfterDays(dayValue);
    }

    /**
     * Show warning (outdated and missing) message dailog
     * addWarningMessage
     * @param e
     */
    private void addWarningMessage(ActionEvent e) {
        String message = "";
        String title = "";
        String desc = "";
        String helpConstant = null;

        NotificationsMsgDlg dlg = null;

        // The outdated button gets the outdated-message dialog. Every other source gets the
        // missing-definitions dialog.
        if ((JButton) e.getSource() == outDatedMsgBtn) {
            //Getting warning message
            if (avVirusDefOptions != null && (avVirusDefOptions.getOptPatternWarningMessage() != null)) {
                message = avVirusDefOptions.getOptPatternWarningMessage().getOptContent();
            }
            title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "NotificationMsgDlg.title.OutdatedWarningMsg");
            desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "NotificationMsgDlg.label.OutdatedWarningMsg");

            helpConstant = "sesm_policies_dialog_av_general_notifications_warning_outdated";
            dlg = new NotificationsMsgDlg(title, desc, message, 178, helpConstant, false);
        } else {
            if (avVirusDefOptions != null && (avVirusDefOptions.getOptMissingDefMessageToDisplay() != null)) {
                message = avVirusDefOptions.getOptMissingDefMessageToDisplay().getOptContent();
            }
            title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "NotificationMsgDlg.title.avDefAbsentWarningMsg");
            desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "NotificationMsgDlg.label.avDefAbsentWarningMsg");
            helpConstant = "sesm_policies_dialog_av_general_notifications_warning_missing";
            dlg = new NotificationsMsgDlg(title, desc, message, helpConstant, false);
        }
     	// If the dialog is cancelled, message keeps the content read from the options. It is still
     	// written back below as a new message object.
     	if (dlg.isOk()) {
            message = dlg.getMessage();
        }
        //Nothing to store the message in without options
        if (avVirusDefOptions == null) {
            return;
        }
        // The event source again selects which message is replaced. Any source other than the
        // outdated button updates the missing-definitions message.
        if ((JButton) e.getSource() == outDatedMsgBtn) {
            PatternWarningMessage cntOutOfDateMsg = new PatternWarningMessage();
            cntOutOfDateMsg.setOptContent(message);
            avVirusDefOptions.setOptPatternWarningMessage(cntOutOfDateMsg);
        } else {
            MissingDefMessageToDisplay cntAbsentMsg = new MissingDefMessageToDisplay();
            cntAbsentMsg.setOptContent(message);
            avVirusDefOptions.setOptMissingDefMessageToDisplay(cntAbsentMsg);
        }
        dlg.dispose();
    } //addWarningMessage

     /**
      * This method is for Enabling check box and its related components
      * depending on check box state.
      */
    private void enableOutDatedComponets() {
        daysLbl.setEnabled(dispOutdatedMsgChk.isSelected());
        warnAfterOutdatedLbl.setEnabled(dispOutdatedMsgChk.isSelected());
        daysSpin.setEnabled(dispOutdatedMsgChk.isSelected());
        outDatedMsgBtn.setEnabled(dispOutdatedMsgChk.isSelected());
    } //enableOutDatedComponets
}
