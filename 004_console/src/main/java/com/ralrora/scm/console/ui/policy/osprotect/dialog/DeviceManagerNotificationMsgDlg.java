/*
 * A modal dialog for editing a single notification message in a text area that holds up to 1000
 * characters. The constructor builds the layout, loads the given text, and then shows the dialog.
 * In read-only mode it first makes the text area non-editable and passes false to resetOKButton.
 * Callers read the result through getMessage.
 */
package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DeviceManagerNotificationMsgDlg extends DialogBase {
    private static final long serialVersionUID = -7950013240185253631L;

    /**
     * The document caps the text at 1000 characters, and the area shows 8 rows by 40 columns.
     */
    private JTextArea jTAMessage = new JTextArea(new RestrictedPlainDocument(1000), "", 8, 40);

    /**
     * The read-only changes are applied after the data is loaded and before setVisible, so the
     * text is shown but cannot be changed.
     */
    public DeviceManagerNotificationMsgDlg(String message) {
        super(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "DeviceManagerNotificationMsgDlg.title.AddNotifyMsg"),
                true);
        initialize();
        initData(message);
        UiUtilities.centerComponent(this);
        if (isReadOnly()) {
            jTAMessage.setEditable(false);
            resetOKButton(false);
        }
        setVisible(true);
    }

    public String getMessage() {
        // Returns whatever the text area currently holds, including any edits the user made.
        return jTAMessage.getText();
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_hdp_device_block_message";
    }

    private void initialize() {
        getContentPane().add(getInnerPanel());
        pack();
    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "DeviceManagerNotificationMsgDlg.label.Message")),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        JScrollPane jTaMessagePane = new JScrollPane();
        UiUtilities.setupScrollPane(jTaMessagePane, jTAMessage);
        // The scroll pane gets both weights set to 1, so it takes all the extra space when the
        // dialog is resized.
        panel.add(jTaMessagePane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        panel.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        return panel;
    }

    private void initData(String message) {
        // A null message leaves the area empty.
        if (message != null) {
            jTAMessage.setText(message);
        }
    }
}
