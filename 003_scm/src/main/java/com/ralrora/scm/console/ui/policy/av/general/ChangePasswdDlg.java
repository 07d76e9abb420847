/*
 * Modal-style dialog that asks for a new password twice, validates the two entries when OK is
 * pressed and keeps the accepted value for the caller to read through getNewPassword. Subclasses
 * can adjust it through three hooks: commit runs after validation, getContentPanel and the help
 * token can be overridden, and restrictPasswd applies an input filter to both fields. The fields
 * are created lazily by getContentPanel, so any filtering must happen after that call, as a
 * subclass does by calling super.getContentPanel first.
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
     * When true, two empty fields are accepted as a valid (empty) password; by default they are
     * rejected.
     */
    private Boolean allowNullPassword = false;

    /**
     * Stays null until isValidate succeeds, then holds the confirmed text, which can be the empty
     * string when empty passwords are allowed.
     */
    private String newPassword;

    public ChangePasswdDlg(String title) {
        super(title, true, true);
    }
    
    public void allowNullPassword(Boolean allow){
    	allowNullPassword = allow;
    }

    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Empty hook that ok calls after validation and before the dialog is hidden, so subclasses can
     * act on the accepted password.
     */
    protected void commit() {
    }

    /**
     * On failure the dialog stays open with isOk unchanged, so the user can correct the entries;
     * only a valid entry sets isOk and hides the dialog.
     */
    protected boolean ok() {
        if (isValidate()) {
            commit();
            isOk = true;
            setVisible(false);
            return true;
        }

        return false;
    }

    protected boolean isValidate() {
        String newPasswd = new String(newPasswdPF.getPassword());
        String confirmPasswd = new String(confirmPasswdPF.getPassword());
        // The empty-password error fires only when both fields are empty; one empty field and one
        // filled field falls through to the mismatch check below.
        if (newPasswd.length() == 0 && confirmPasswd.length() == 0 && !allowNullPassword) {
            JOptionPane
                .showMessageDialog(
                    this,
                    MessageResources
                        .getInstance()
                        .getString(
                            "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                            "ClientPermissionTab.dialog.changePassword.error.emptyPasswd"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                        "ClientPermissionTab.dialog.changePassword.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // With empty passwords allowed, "" and "" pass this check and newPassword becomes "".
        if (!newPasswd.equals(confirmPasswd)) {
            JOptionPane
                .showMessageDialog(
                    this,
                    MessageResources
                        .getInstance()
                        .getString(
                            "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                            "ClientPermissionTab.dialog.changePassword.error.mismatchPasswd"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                        "ClientPermissionTab.dialog.changePassword.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        newPassword = newPasswd;
        return true;
    }

    /**
     * Built once and cached, and it also creates the password fields through getPassWdPane, so
     * callers of restrictPasswd must call this first.
     */
    protected JPanel getContentPanel() {
        if (contentPane == null) {
            String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.dialog.changePassword.label.changePasswd");
            String desc = MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "ClientPermissionTab.dialog.changePassword.label.changePasswdDesc");
            contentPane = new AvTemplatePane(title, desc);
            contentPane.add(getPassWdPane());
        }
        return contentPane;
    }

    protected String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_general_client_permissions_change_password";
    }

    /**
     * Two-row grid, with labels in column 0 and fields in column 1, wrapped in a BorderLayout
     * panel so it sits at the leading edge.
     */
    private JPanel getPassWdPane() {
        if (passwdPane == null) {
            passwdPane = new JPanel();
            passwdPane.setLayout(new BorderLayout());
            JPanel pane = new JPanel();
            pane.setLayout(new GridBagLayout());
            JLabel newPasswdLabel = new JLabel(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "ClientPermissionTab.dialog.changePassword.label.newPasswd"));
            JLabel confirmPasswdLabel = new JLabel(MessageResources
                .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "ClientPermissionTab.dialog.changePassword.label.confirmPasswd"));
            newPasswdPF = new SEPMPasswordField(15);
            confirmPasswdPF = new SEPMPasswordField(15);
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.WEST;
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
            passwdPane.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
        }
        return passwdPane;
    }

    /**
     * The same filter object is installed on both fields, so new and confirm entries follow
     * identical rules; the cast assumes each field's document is an AbstractDocument.
     */
    protected void restrictPasswd(RegexDocumentFilter regexFilter) {
    	((AbstractDocument)newPasswdPF.getDocument()).setDocumentFilter(regexFilter);
    	((AbstractDocument)confirmPasswdPF.getDocument()).setDocumentFilter(regexFilter);
    }
}
