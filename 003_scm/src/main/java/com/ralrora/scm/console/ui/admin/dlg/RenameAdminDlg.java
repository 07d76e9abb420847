/*
 * Asks the user for a new name for an existing administrator and records whether the rename was
 * confirmed. The constructor puts the current name into the title and builds one labelled text
 * field prefilled with that name. isValidate rejects an unchanged name and then defers to
 * AdminPropertiesGeneralPanel.validateAdminName. commit clears isCancelled, so the caller can tell
 * a confirmed rename from a dismissal before reading the trimmed name through getAdminName.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This dialog is used to let user rename the selected admin.
 * 
 */
public class RenameAdminDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel centerPanel = new JPanel();
    private JLabel adminNameLabel = new JLabel();
    private JTextField adminNameField = new JTextField(30);
    /**
     * Starts as true, and only commit sets it to false. Closing the dialog by any other route
     * therefore reports it as cancelled.
     */
    private boolean isCancelled = true;
    private AdminObject admin;

    public RenameAdminDlg(AdminObject admin) {
        // The title starts empty and is replaced once the name has been formatted in.
        // admin.getAdminName() is called just below, so admin must not be null.
        super(Manager.getFrame(), "", true); //$NON-NLS-1$

        Object[] args = { admin.getAdminName() };
        String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "RenameAdminDlg.renameAdminTitle");
        // The admin's current name fills the pattern's first argument.
        String title = MessageFormat.format(pattern, args);

        super.setTitle(title);
        this.admin = admin;
        initialize();
    }

    /**
     * Get the admin name that user entered
     * 
     * @return the admin name
     */
    public String getAdminName() {
        // The text is trimmed, so "  bob " becomes "bob". The same trimmed value is validated and
        // handed to the caller.
        return adminNameField.getText().trim();
    }

    /**
     * @return <code>true</code> the user cancelled this dialog;<code>false</code> otherwise
     */
    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * Clicked OK button, to close the dialog
     * 
     * @return <code>true</code> indicates this action succeeded
     */
    @Override
    protected boolean ok() {
        // dispose runs only when super.ok() reports success, but this method returns true either
        // way.
        if (super.ok()) {
            dispose();
        }
        return true;
    }

    /**
     * Clicked Cancel button,to close the dialog
     */
    @Override
    protected void cancel() {
        super.cancel();
        dispose();
    }

    /**
     * Checks that the entered admin name differs from the current one and is valid.
     * 
     * @return boolean
     */
    @Override
    protected boolean isValidate() {
        String adminName = getAdminName();
        // The comparison is exact and case-sensitive after trimming. For a current name "Admin",
        // an entry of " Admin " is rejected here, while "admin" passes on to validateAdminName.
        if (admin.getAdminName().equals(adminName)) {
            JOptionPane.showMessageDialog(this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "RenameAdminDlg.newAdminNameIsSameAsOldMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "RenameAdminDlg.error"), JOptionPane.ERROR_MESSAGE);
            adminNameField.requestFocus();
            return false;
        }
        // On failure this method only moves focus back to the field; any message is left to
        // validateAdminName.
        if (AdminPropertiesGeneralPanel.validateAdminName(adminName)) {
            return true;
        } else {
            adminNameField.requestFocus();
            return false;
        }
    }

    /**
     * Click the OK button in the dialog, this method will be called.
     */
    @Override
    protected void commit() {
        // Clearing the flag here is the only way isCancelled becomes false.
        isCancelled = false;
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_admin_admin_dialog_rename"; //$NON-NLS-1$
    }

    /**
     * Finish all the initialize operations
     */
    private void initialize() {
        try {
            jbInit();
        } catch (Exception ex) {
            // An exception from jbInit is printed and swallowed, and the dialog is still packed
            // and centred.
            ex.printStackTrace();
        }
        pack();
        UiUtilities.centerComponent(this);
    }

    private void jbInit() throws Exception {

        adminNameLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "RenameAdminDlg.newAdminNameTxt"));
        adminNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        RestrictedPlainDocument adminNameDoc = new RestrictedPlainDocument(20);
        // The document is set up and installed before setText, so the prefilled current name goes
        // into this restricted document and not the field's default one.
        adminNameDoc.setValidator("\"/\\[]:;|=,+*?<>", false);
        adminNameField.setDocument(adminNameDoc);
        if (admin != null) {
            adminNameField.setText(admin.getAdminName());
        }

        centerPanel.setLayout(gridBagLayout1);
        centerPanel.add(adminNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 30, 0, 30), 0, 0));
        centerPanel.add(adminNameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 32, 20, 30), 0, 0));
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        // The button panel is provided by DialogBase and placed under the name field.
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

}
