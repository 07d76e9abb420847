/*
 * Modal dialog that collects a new password twice, checks the two entries and keeps the accepted
 * value for the caller. The OK action runs isValidate, which shows a localized error box and keeps
 * the dialog open on failure. On success it stores the text in newPassword, runs the commit hook,
 * sets isOk and hides the dialog. The content panel and its password grid are built lazily once,
 * and restrictPasswd can only run after that build because it uses the created fields. Empty
 * passwords are rejected unless allowNullPassword was switched on beforehand.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.RegexDocumentFilter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.text.AbstractDocument;

public class ChangePasswdDlg extends AvDialogBase {

    private static final long serialVersionUID = 1L;

    private AvTemplatePane contentPane;

    private JPanel passwdPane;

    private JPasswordField newPasswdPF;

    private JPasswordField confirmPasswdPF;

    /**
     * Unboxed in isValidate, so it must not be set to null; false means that two empty entries are
     * rejected.
     */
    private Boolean allowNullPassword = false;

    /**
     * Stays null until a validation passes; read it through getNewPassword after the dialog closes
     * with isOk set.
     */
    private String newPassword;

    public ChangePasswdDlg(String title) {

        super(title, true, true);
    }

    public void allowNullPassword(Boolean allow) {
        allowNullPassword = allow;
    }

    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Empty hook that ok calls after validation succeeds and before the dialog hides; a subclass
     * can override it to act on newPassword.
     */
    protected void commit() {
    }

    /**
     * Returns false and leaves the dialog showing when validation fails, so the user can correct
     * the entries.
     */
    protected boolean ok() {

        if (!isValidate()) {
            return false;
        }
        commit();
        isOk = true;
        setVisible(false);
        return true;
    }

    protected boolean isValidate() {

        String newPasswd = new String(newPasswdPF.getPassword());
        String confirmPasswd = new String(confirmPasswdPF.getPassword());
        // When both fields are empty and empty passwords are allowed, control falls through to the
        // equality check, which passes, so newPassword becomes "". If only one field is empty, the
        // check below reports a mismatch.
        if (newPasswd.length() == 0 && confirmPasswd.length() == 0) {
            if (!allowNullPassword) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                                "ClientPermissionTab.dialog.changePassword.error.emptyPasswd"),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                                "ClientPermissionTab.dialog.changePassword.error"),
                                JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // Example: "abc" and "abd" show the mismatch error and return false without touching
        // newPassword.
        if (!newPasswd.equals(confirmPasswd)) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                            "ClientPermissionTab.dialog.changePassword.error.mismatchPasswd"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                            "ClientPermissionTab.dialog.changePassword.error"),
                            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        newPassword = newPasswd;
        return true;
    }

    protected JPanel getContentPanel() {

        // Built once; later calls return the same pane, so a subclass that decorates it on each
        // call works with the same fields every time.
        if (contentPane == null) {
            String title = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                            "ClientPermissionTab.dialog.changePassword.label.changePasswd");
            String desc = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                            "ClientPermissionTab.dialog.changePassword.label.changePasswdDesc");
            contentPane = new AvTemplatePane(title, desc);
            contentPane.add(getPassWdPane());

        }
        return contentPane;
    }

    public String getContentSensitiveHelpToken() {

        return "sesm_policies_dialog_av_general_client_permissions_change_password";
    }

    private JPanel getPassWdPane() {

        // Two-by-two grid with labels in column 0 and fields in column 1, on rows 0 and 1, each
        // with 5-pixel top and bottom insets. Placing the grid at LINE_START of a BorderLayout
        // keeps it at its preferred width instead of stretching.
        if (passwdPane == null) {
            passwdPane = new JPanel();
            passwdPane.setLayout(new BorderLayout());

            JPanel pane = new JPanel();
            pane.setLayout(new GridBagLayout());
            JLabel newPasswdLabel = new JLabel(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                    "ClientPermissionTab.dialog.changePassword.label.newPasswd"));
            JLabel confirmPasswdLabel = new JLabel(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                    "ClientPermissionTab.dialog.changePassword.label.confirmPasswd"));

            // Both fields are 15 columns wide; isValidate and restrictPasswd read these fields, so
            // they exist only after this pane is built.
            newPasswdPF = new SEPMPasswordField(15);
            confirmPasswdPF = new SEPMPasswordField(15);

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.insets = new Insets(5, 0, 5, 0);

            c.gridx = 0;
            c.gridy = 0;
            pane.add(newPasswdLabel, c);
            c.gridx = 1;
            c.gridy = 0;
            pane.add(newPasswdPF, c);
            c.gridx = 0;
            c.gridy = 1;
            pane.add(confirmPasswdLabel, c);
            c.gridx = 1;
            c.gridy = 1;
            pane.add(confirmPasswdPF, c);

            passwdPane.add(pane, BorderLayout.LINE_START);
        }
        return passwdPane;
    }
    
    /**
     * Installs one shared filter on both fields. It must run after getPassWdPane, or the fields
     * are null, and it assumes each document is an AbstractDocument, otherwise the cast throws
     * ClassCastException.
     */
    protected void restrictPasswd(RegexDocumentFilter regexFilter){
    	((AbstractDocument)newPasswdPF.getDocument()).setDocumentFilter(regexFilter);
    	((AbstractDocument)confirmPasswdPF.getDocument()).setDocumentFilter(regexFilter);
    }
}
