/*
 * Dialog that asks for a database administrator user name and password and checks them against the
 * database at the JDBC URL given to the constructor. isValidate rejects an empty user or password
 * and then asks DatabaseUtilities.isUserSysAdmin whether the account is a sysadmin, showing an
 * error dialog on either failure. commit copies the entered values into dbaUserID and dbaPassword,
 * which the getters return; before commit runs, both are null.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.PopUpDialogBase;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class MSSQLCredDialog extends PopUpDialogBase
{

    private static final long serialVersionUID = 1L;
	
    private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.install.install");

    private JLabel                      dbaUserNameLabel;
    private JLabel                      dbaPasswordLabel;
    private JTextField                  dbaUserNameField;
    private JPasswordField              dbaPasswordField;

    private MainFrame                   mainFrame   = null;

    /**
     * Used only by isValidate, as the target of the sysadmin check.
     */
    private String                      jdbcURL     = null;

    // those values will be committed later
    private String                      dbaUserID   = null;
    private String                      dbaPassword = null;

    public MSSQLCredDialog(MainFrame frame, String url)
    {
        super(frame, MSGRES.getString("MSSQLCredDialog.title"), true);
        
        dbaUserNameLabel = new JLabel(MSGRES.getString("SqlPropPanel.lbDBAUser"), JLabel.RIGHT);
        dbaPasswordLabel = new JLabel(MSGRES.getString("SqlPropPanel.lbDBAPassword"), JLabel.RIGHT);
        dbaUserNameField = new JTextField(20);
        dbaPasswordField = new SEPMPasswordField(20);
        
        this.mainFrame = frame;
        this.jdbcURL = url;

        // The components are created before initialize, so getInnerPanel can place them and pack
        // can size the dialog around them.
        initialize();
    }

    private void initialize()
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getInnerPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
        CommonUtilities.centerDlg(this);
    }

    private JPanel getInnerPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        panel.add(dbaUserNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        panel.add(dbaUserNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 10), 0, 0));

        panel.add(dbaPasswordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        panel.add(dbaPasswordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 10), 0, 0));

        return panel;
    }

    protected boolean isValidate()
    {
        String dbaUser = dbaUserNameField.getText().trim();
        // Unlike the user name, the password is not trimmed, so leading and trailing spaces count
        // as part of it.
        String dbaPass = new String(dbaPasswordField.getPassword());
        if (StringUtilities.isEmpty(dbaUser) || StringUtilities.isEmpty(dbaPass))
        {
            ConfigUtil.showMessageDialog(mainFrame, MSGRES.getString("MSSQLCredDialog.errorMissingIDPass"), MSGRES.getString("MSSQLCredDialog.errorTitle"),
                    JOptionPane.ERROR_MESSAGE, false);
            return false;
        }

        // check dba
        if (!DatabaseUtilities.isUserSysAdmin(jdbcURL, dbaUser, dbaPass, null))
        {
            // Reached when the credentials are non-empty but isUserSysAdmin returns false for them
            // and jdbcURL.
            ConfigUtil.showMessageDialog(mainFrame, MSGRES.getString("MSSQLCredDialog.errorNotSysAdmin"), MSGRES.getString("MSSQLCredDialog.errorTitle"),
                    JOptionPane.ERROR_MESSAGE, false);
            return false;
        }

        return true;
    }

    protected void commit()
    {
        // The fields are read again rather than reusing the values checked in isValidate, so
        // commit stores whatever the fields hold when it runs.
        this.dbaUserID = dbaUserNameField.getText().trim();
        this.dbaPassword = new String(dbaPasswordField.getPassword());
    }

    /**
     * Null until commit has run.
     */
    public String getDbaUserID()
    {
        return dbaUserID;
    }

    public String getDbaPassword()
    {
        return dbaPassword;
    }
}
