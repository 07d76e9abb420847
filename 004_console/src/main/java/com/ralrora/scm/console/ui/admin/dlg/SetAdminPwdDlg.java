package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * This class creates a dialog for a user to enter password.
 * The entry is checked with Utility#isValidPassword.
 */
public class SetAdminPwdDlg extends DialogBase
{
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel centerPanel = new JPanel();
    private JLabel pwdLabel = new JLabel();
    private JLabel pwdConfirmLabel = new JLabel();
    private JPasswordField pwdField = new JPasswordField(20);
    private JPasswordField pwdConfirmField = new JPasswordField(20);

    /**
     * Remains true until a validated OK runs commit, so closing the window is treated as a cancel.
     */
    private boolean isCancelled = true;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public SetAdminPwdDlg(JFrame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        initialize();
    }

    /**
     * @return The password user entered
     */
    public char[] getPassword()
    {
        // Returns a fresh char array rather than a String, so the caller can clear it after use.
        return pwdField.getPassword();
    }

    /**
     * @return whether the user hit Cancel
     */
    public boolean isCancelled()
    {
        return isCancelled;
    }

    /**
     * "OK" button is clicked
     *
     * @return always true
     */
    protected boolean ok()
    {
        if(super.ok())
        {
            this.dispose();
        }
        return true;
    }

    /**
     * "Cancel" button is clicked
     */
    protected void cancel()
    {
        super.cancel();
        this.dispose();
    }

    /**
     * Checks to ensure that the user has entered valid values
     *
     * @return true if valid and false otherwise
     */
    protected boolean isValidate()
    {
        // The password and its confirmation are checked together; messages are parented to the
        // main frame, not this dialog.
        return Utility.isValidPassword(Manager.frame, getPassword(), pwdConfirmField.getPassword());
    }

   /**
    * The method is called when the data is valid
    */
    protected void commit()
    {
        isCancelled = false;
    }

    /**
     * Returns the help token for this dialog.
     *
     * @return the help token
     */
    protected String getContentSensitiveHelpToken()
    {
        return "sesm_admin_admin_dialog_set_password";
    }

    /**
     * Initialize the dialog
     */
    private void initialize()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        this.pack();

        UIUtilities.centerDlg(this);
    }

    /**
     * Initializes components
     *
     * @throws Exception when fails to initialize the components
     */
    private void jbInit() throws Exception
    {
        // pwd label
        pwdLabel.setText(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SetAdminPwdDlg.pweTxt"));
        pwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);

        // pwd confirm label
        pwdConfirmLabel.setText(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SetAdminPwdDlg.confirmPwdTxt"));
        pwdConfirmLabel.setHorizontalAlignment(SwingConstants.TRAILING);

        // set up document
        RestrictedPlainDocument document = new RestrictedPlainDocument(256);
        pwdField.setDocument(document);

        document = new RestrictedPlainDocument(256);
        pwdConfirmField.setDocument(document);

        // build layout
        centerPanel.setLayout(gridBagLayout1);
        // The right inset of 30 and the 15-pixel struts set the gap between the labels and the
        // fields.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(20,0,10,30));

        // password
        centerPanel.add(
            pwdLabel,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5,
                    0), 0, 0));
        centerPanel.add(
            Box.createHorizontalStrut(15),
            new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5,
                    10), 0, 0));
        centerPanel.add(
            pwdField,
            new GridBagConstraints(
                2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5,
                    10), 0, 0));

        // password confirmation
        centerPanel.add(
            pwdConfirmLabel,
            new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10,
                    0), 0, 0));
        // This strut's insets differ from the first row's; changing either alters the alignment of
        // the two rows.
        centerPanel.add(
            Box.createHorizontalStrut(15),
            new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5,
                    0), 0, 0));
        centerPanel.add(
            pwdConfirmField,
            new GridBagConstraints(
                2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10,
                    10), 0, 0));

        // add panels to contentPane
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }
}
