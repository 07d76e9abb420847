/*
 * Collects the fields for a new administrator in a Swing dialog and submits them through
 * AdminHandler. The constructor first builds one AdminObject with a fresh GUID and default
 * notification settings, then lays out the fields around it. That same object is shared with the
 * privilege panel, the nested authentication dialog and getNewAdmin. isValidate checks the name,
 * its uniqueness, the password rules when the method is the default one, and then the privilege
 * panel, stopping at the first failure. commit copies the typed values and a password hash into
 * the shared object before calling addAdministrator.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdminPayload;
import com.ralrora.scm.common.configobject.schema.SemAdminNotification;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminNotificationObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This is a dialog for creating new administrator.
 * 
 * The sequence of displayed data.
 *    Name
 *    Full Name
 *    Password
 *    Confirm Password
 *    Authentication Type
 *    Administrator Type
 */
public class AddAdminDlg extends DialogBase
{
    /**
     * The 30 columns set the preferred width of the name field; the other fields get their width
     * from the HORIZONTAL fill in getInnerPanel.
     */
    private JTextField         jTFName        = new JTextField(30);
    private JTextField         jTFFullName    = new JTextField();
    private JPasswordField     jTFPwd         = new JPasswordField();
    private JPasswordField     jTFPwdCfm      = new JPasswordField();
    /**
     * Starts with the default-authentication text, the same text the DEFAULT branch of
     * authenticationTypeChanged sets, so the label matches before the user opens the
     * authentication dialog.
     */
    private JLabel             jLAuthType     = new JLabel(
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPropertiesAuthenticationPanel.defaultAuthentication"));

    /**
     * Built once in the constructor and then filled in place: the privilege panel, the
     * authentication dialog and updateAdminObject all work on this one instance, and getNewAdmin
     * returns it.
     */
    private AdminObject        adminObj;
    private AdminPrivilegePanel privilegePanel = new AdminPrivilegePanel(true, false);

    public AddAdminDlg()
    {
        super(Manager.frame, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AddAdminDlg.title"), true);

        // adminObj must exist before initialize, because initialize hands it to the privilege
        // panel through setData.
        adminObj = createAdminObject();
        initialize();
    }

    /**
     * Check the admin name string to ensure that it is valid, showing an
     * error message if it is not.
     *
     * @param  name        admin name to be validated.
     * @return true if the name is valid.
     */
    public static boolean validateAdminName(String name)
    {
        try
        {
            // Returns normally when the name is acceptable; any rejection comes back as a
            // ConsoleException whose error code picks the placeholders to fill below.
            AdminHandler.validateAdminName(name);
            return true;
        }
        catch (ConsoleException ce)
        {
            int errCode = ce.getErrorCode();
            String errMsg = ce.getMessageString();
            switch (errCode)
            {
                // For this code the message carries length placeholders, filled with 1 and 20; the
                // 20 matches the RestrictedPlainDocument(20) built for the name field in
                // getInnerPanel.
                case -2063532032:
                    errMsg = errMsg.replaceAll("%ADMIN_NAME_LEN_MIN%", Integer
                            .toString(1));
                    errMsg = errMsg.replaceAll("%ADMIN_NAME_LEN_MAX%", Integer
                            .toString(20));
                    break;
                case -2063466496:
                    // replaceAll treats a backslash in the replacement as an escape: the Java
                    // literal holds two backslashes, so the shown message ends up with one, as
                    // /\[]:;|=,+*?<>.
                    errMsg = errMsg.replaceAll("%ADMIN_NAME_CONSTRAINT%",
                            "/\\\\[]:;|=,+*?<>");
                    break;
                // Other error codes show the handler's message unchanged.
                default:
                    break;
            }
            // The error is shown here, so callers only need the boolean; isValidate relies on this
            // and only moves the focus.
            JOptionPane.showMessageDialog(Manager.frame, errMsg,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AddAdminDlg.error"), JOptionPane.ERROR_MESSAGE);
        }
        // Reached only after the catch block, so false always means a message box was already
        // shown.
        return false;
    }

    /**
     * Get new created administrator
     */
    public AdminObject getNewAdmin()
    {
        // Returns the same object whether or not commit succeeded, since a failed addAdministrator
        // is reported but not thrown.
        return adminObj;
    }

    /**
     * Method from DialogBase. Returns true if all data is valid.
     */
    @Override
    protected boolean isValidate()
    {
        // Trimmed here as in updateAdminObject, so the name that is checked is the name that gets
        // stored.
        String name = jTFName.getText().trim();
        char[] pwd = jTFPwd.getPassword();
        String str = new String(jTFPwdCfm.getPassword());

        if (!validateAdminName(name))
        {
            jTFName.requestFocus();
            return false;
        }

        // Runs only after the name passed validateAdminName, so the in-use lookup always gets a
        // well-formed name.
        if (AdminHandler.isAdminInUse(name))
        {
            Object args[] =
            { name };
            String msg = MessageFormat.format(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AddAdminDlg.adminInUseError"), args);
            JOptionPane.showMessageDialog(Manager.frame, msg,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AddAdminDlg.consoleError"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Password rules apply only to the default method; for the other methods
        // authenticationTypeChanged disables both password fields and these checks are skipped.
        if (this.adminObj.getAuthenticationMethod().equals(
                SemAdministrator.DEFAULT))
        {
            // The bounds are inclusive: 5 characters fail here, while 6 and 256 pass both checks.
            if (pwd.length < 6)
            {
                Object args[] =
                { Integer.toString(6) };
                String msg = MessageFormat.format(MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                "AddAdminDlg.pwdMustLongerThan_"), args);
                JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                "AddAdminDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                jTFPwd.requestFocus();
                return false;
            }

            // A 257-character password fails here, and the message is given 257 as its argument
            // rather than 256.
            if (pwd.length > 256)
            {
                Object args[] =
                { Integer.toString(257) };
                String msg = MessageFormat.format(MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                "AddAdminDlg.pwdMustLessThan_char"), args);
                JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                "AddAdminDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                jTFPwd.requestFocus();
                return false;
            }

            // Compares the confirm text with the password as Strings, so both must match exactly,
            // including case and spaces.
            if (!str.equals(new String(pwd)))
            {
                JOptionPane.showMessageDialog(Manager.frame, MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                "AddAdminDlg.pwdNotMatch"),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                "AddAdminDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                jTFPwdCfm.requestFocus();
                return false;
            }
        }

        // Checked last, so the privilege panel is only asked once the name and password are
        // acceptable.
        return privilegePanel.isValidate();
    }

    /**
     * Method from DialogBase, gathers data from the dialog and adds the new
     * administrator.
     */
    @Override
    protected void commit()
    {
        // Must come before addAdministrator so the name, full name, password hash and creation
        // time are in adminObj when it is sent.
        updateAdminObject();
        try
        {
            AdminHandler.addAdministrator(adminObj,
                    privilegePanel.getAdminPrivilegeObject());
        }
        catch (ConsoleException e)
        {
            // The exception message is fed into the localized pattern as its first argument.
            Object args[] =
            { e.getMessage() };
            String msg = MessageFormat.format(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AddAdminDlg.dataCannotBeUpdated"), args);
            JOptionPane.showMessageDialog(Manager.frame, msg,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AddAdminDlg.consoleError"),
                    JOptionPane.ERROR_MESSAGE);
            // When the exception reports that the session needs a new login, the main frame
            // switches to its login panel after the message box.
            if (e.needRelogin())
                Manager.frame.showLoginPanel();
        }
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        // Help token tied to this dialog.
        return "sesm_admin_admin_dialog_add_admin";
    }

    private void initialize()
    {
        // Gives the privilege panel the shared admin object before the panel is placed in the
        // layout.
        this.privilegePanel.setData(adminObj);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getInnerPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // pack sets the dialog's size first, so centerDlg can work out the centered position from
        // that size.
        pack();
        UIUtilities.centerDlg(this);
    }

    private JPanel getInnerPanel()
    {
        // Name field: up to 20 characters, with a validator built from the quote character and
        // /\[]:;|=,+*?<>.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(20);
        //Setup name restriction
        doc.setValidator("\"/\\[]:;|=,+*?<>", false);
        jTFName.setDocument(doc);
        //setup fullName
        doc = new RestrictedPlainDocument(50);
        doc.setValidator("\"'%<>&/", false);
        jTFFullName.setDocument(doc);

        // Both password fields get the same 256 limit that isValidate checks.
        jTFPwd
                .setDocument(new RestrictedPlainDocument(256));
        jTFPwdCfm.setDocument(new RestrictedPlainDocument(256));

        // A two-column grid: labels in column 0 with no horizontal weight, fields in column 1 with
        // weightx 1.0, so extra width goes to the fields.
        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        JLabel label;
        label = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AddAdminDlg.adminNameLabel"));
        topPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 5, 0), 0, 0));
        topPanel
                .add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 5, 10), 0, 0));
        label = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AddAdminDlg.fullNameLabel"));
        topPanel.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 5, 0), 0, 0));
        topPanel
                .add(jTFFullName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 10), 0, 0));
        label = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AddAdminDlg.pwdLabel"));
        topPanel.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 5, 0), 0, 0));
        topPanel
                .add(jTFPwd, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 10), 0, 0));
        label = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AddAdminDlg.pwdConfirmLabel"));
        topPanel.add(label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 10, 0), 0, 0));
        topPanel
                .add(jTFPwdCfm, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 10, 10), 0, 0));
        label = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AddAdminDlg.authenticationType"));
        topPanel.add(label, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 10, 0), 0, 0));
        // The authentication row uses weight 0 and no fill, so the label and button keep their
        // preferred size instead of stretching.
        topPanel.add(getAuthenticationTypePanel(), new GridBagConstraints(1, 4,
                1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 10, 10), 0, 0));
        label = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AddAdminDlg.adminitratorType"));
        // NORTHWEST keeps this label level with the top of the privilege panel, which can be
        // taller than one row.
        topPanel.add(label, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 10, 10, 0), 0, 0));
        // The only cell with weighty 1.0, so any extra height of the dialog goes to the privilege
        // panel.
        topPanel.add(privilegePanel, new GridBagConstraints(1, 5, 1, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        return topPanel;
    }

    private JPanel getAuthenticationTypePanel()
    {
        // The button is local; only the label is kept as a field, because
        // authenticationTypeChanged has to update it.
        JButton jBAuthType = new JButton(UIText.get(513));
        jBAuthType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The nested dialog's constructor builds it, shows it and, through its commit,
                // writes the chosen method into adminObj, so the bare new is enough.
                new AdminAuthenticationDialog();
                // Re-reads adminObj after the dialog so the label and password fields match the
                // method now stored.
                authenticationTypeChanged();
            }
        });

        JPanel panel = new JPanel(new FlowLayout());
        panel.add(this.jLAuthType);
        panel.add(jBAuthType);
        return panel;
    }

    private void authenticationTypeChanged()
    {
        // Three cases: DEFAULT enables both password fields, SECURID disables them, and any other
        // value is shown as directory authentication with them disabled.
        Integer authType = adminObj.getAuthenticationMethod();
        if (authType.equals(SemAdministrator.DEFAULT))
        {
            jLAuthType.setText(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AdminPropertiesAuthenticationPanel.defaultAuthentication"));

            // Both fields are re-enabled together so switching back to DEFAULT after another
            // method makes the password editable again.
            jTFPwd.setEnabled(true);
            jTFPwdCfm.setEnabled(true);
        }
        else if (authType.equals(SemAdministrator.SECURID))
        {
            jLAuthType.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPropertiesAuthenticationPanel.rsaAuthentication"));

            // Disabled fields keep any text already typed; updateAdminObject still reads and
            // hashes it.
            jTFPwd.setEnabled(false);
            jTFPwdCfm.setEnabled(false);

        }
        else
        {
            jLAuthType.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPropertiesAuthenticationPanel.directoryAuthentication"));

            jTFPwd.setEnabled(false);
            jTFPwdCfm.setEnabled(false);
        }
    }

    /**
     * Create a new administrator object with default settings.
     */
    private AdminObject createAdminObject()
    {
        // The new administrator gets a fresh GUID as its id and starts enabled.
        SemAdministrator sem = new SemAdministrator();
        sem.setId(new GUIDGenerator().getGUIDString());
        sem.setOptEnable(Boolean.TRUE);
        AdminPayload payload = new AdminPayload();
        sem.setAdminPayload(payload);
        // The notification settings hang off the payload, so both are attached to sem before the
        // defaults are applied.
        SemAdminNotification adminNotification = new SemAdminNotification();
        payload.setOptSemAdminNotification(adminNotification);

        // notObj only applies the default login, system-event and alert-group settings to
        // adminNotification; only sem is passed on.
        AdminNotificationObject notObj = new AdminNotificationObject(adminNotification);
        notObj.setLoginNotification(true, true, null);
        notObj.setSystemNotification(true, AdminNotificationObject.getSysEventAll());
        notObj.setAllAlertUseSameGroup(true);
        
        // The returned object wraps sem, which carries the id, the enabled flag and the payload
        // with its notification settings.
        return new AdminObject(sem);
    }

    /**
     * Update the adminObj with data in dialog.
     */
    private void updateAdminObject()
    {
        char[] passwd = jTFPwd.getPassword();
        // A null array from getPassword becomes an empty string; otherwise the field's text is
        // read again into a String.
        String str = (passwd == null) ? "" : new String(jTFPwd.getPassword());
        String pwdHash = null;
        try
        {
            // The hash is taken over the UTF-8 bytes of the password text; if anything throws,
            // pwdHash keeps its null start value.
            pwdHash = Utility.calculateHash(str.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
        }

        // Called before the setters below, so the name, password and creation time are written
        // after the login settings are initialized.
        adminObj.initLoginConfig();
        adminObj.setName(jTFName.getText().trim());
        adminObj.setFullName(jTFFullName.getText().trim());
        adminObj.setPassword(pwdHash);
        // The creation time comes from TimeUtil.getServerTime, not from the local clock.
        adminObj.setCreationTime(TimeUtil.getServerTime());
    }

    /**
     * An inner class, so its commit can write straight into the enclosing dialog's adminObj.
     */
    private class AdminAuthenticationDialog extends DialogBase
    {
        /**
         * One panel per dialog; it is filled from adminObj and writes the chosen method back to
         * it.
         */
        private AdminAuthenticationPanel authPanel = new AdminAuthenticationPanel();

        public AdminAuthenticationDialog()
        {
            super(Manager.frame, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AddAdminDlg.AdminAuthenticationDialog.title"), true);

            getContentPane().add(authPanel, BorderLayout.CENTER);
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

            pack();

            // The panel is filled after pack and before the dialog is shown, so it opens with the
            // method already stored in adminObj.
            authPanel.setData(AddAdminDlg.this.adminObj);
            UIUtilities.centerDlg(this);
            // The constructor ends by showing the dialog, so callers need only construct it.
            setVisible(true);
        }

        @Override
        protected boolean isValidate()
        {
            // Validation is left wholly to the authentication panel.
            return authPanel.isValidate();
        }

        @Override
        protected void commit()
        {
            // Writes the chosen method into the shared adminObj; authenticationTypeChanged in the
            // outer dialog reads it back.
            authPanel.modifyAdmin(AddAdminDlg.this.adminObj);
        }

        @Override
        public String getContentSensitiveHelpToken()
        {
            // A separate help token for the nested authentication dialog.
            return "sesm_admin_admin_dialog_add_admin_auth_type";
        }
    }
}
