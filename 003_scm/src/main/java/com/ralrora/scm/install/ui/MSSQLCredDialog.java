/*
 * Dialog that asks for a database administrator user name and password for the JDBC URL given at
 * construction. isValidate shows an error and returns false when either value is empty, or when
 * DatabaseUtilities.isUserSysAdmin reports that the account is not a system administrator for that
 * URL. commit copies the entered values into the fields that getDbaUserID and getDbaPassword
 * return. Both getters return null until commit has run.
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

/**
 * <p>
 * Title: MSSQLCredDialog
 * </p>
 * 
 */
public class MSSQLCredDialog extends PopUpDialogBase {

    private static final long serialVersionUID = 1L;
    private static MessageResourcesFile MSGRES = new MessageResourcesFile(
            "com.ralrora.scm.install.install");

    // label
    private JLabel dbaUserNameLabel = new JLabel(MSGRES
            .getString("SqlPropPanel.lbDBAUser"), JLabel.RIGHT);

    private JLabel dbaPasswordLabel = new JLabel(MSGRES
            .getString("SqlPropPanel.lbDBAPassword"), JLabel.RIGHT);

    // textField
    private JTextField dbaUserNameField = new JTextField(20);

    private JPasswordField dbaPasswordField = new SEPMPasswordField(20);

    // parent frame
    private MainFrame mainFrame = null;

    /**
     * Connection URL, used only to check the entered account in isValidate.
     */
    private String jdbcURL = null;

    private String dbaUserID = null;

    private String dbaPassword = null;

    /**
     * constructor
     * 
     * @param frame,
     *            main frame
     * @param url,
     *            jdbc Connection URL
     */
    public MSSQLCredDialog(MainFrame frame, String url) {
        super(frame, MSGRES.getString("MSSQLCredDialog.title"), true);
        mainFrame = frame;
        jdbcURL = url;
        initialize();
    }

    /**
     * initialize variables, display screen
     * 
     */
    private void initialize() {

        // set content panel
        getContentPane().setLayout(new BorderLayout());

        // The two label-and-field rows go in the center and the buttons from getButtonPanel go
        // below them; pack then sizes the dialog to fit before it is centered.
        getContentPane().add(getInnerPanel(), BorderLayout.CENTER);

        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // adjust size here
        this.pack();
        CommonUtilities.centerDlg(this);

    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        // Labels sit in column 0 at their preferred size; the fields in column 1 have weightx 1.0
        // and take any extra width.
        panel.add(dbaUserNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 10), 0, 0));

        panel.add(dbaUserNameField, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 10), 0, 0));

        panel.add(dbaPasswordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 10), 0, 0));

        panel.add(dbaPasswordField, new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 10), 0, 0));

        return panel;
    }

    protected boolean isValidate() {
        // The user name is trimmed, but the password is taken exactly as typed, so spaces in a
        // password are kept.
        String dbaUser = dbaUserNameField.getText().trim();
        String dbaPass = new String(dbaPasswordField.getPassword());

        // Emptiness is checked first, so the database is queried only when both values are
        // present.
        if (StringUtilities.isEmpty(dbaUser) || StringUtilities.isEmpty(dbaPass)) {
            ConfigUtil.showMessageDialog(mainFrame, MSGRES
                    .getString("MSSQLCredDialog.errorMissingIDPass"), MSGRES
                    .getString("MSSQLCredDialog.errorTitle"),
                    JOptionPane.ERROR_MESSAGE, false);

            return false;
        }

        // Passes the stored URL and the entered credentials; any result other than true shows the
        // not-sysadmin message and makes isValidate return false.
        if (!DatabaseUtilities.isUserSysAdmin(jdbcURL, dbaUser, dbaPass, null)) {
            ConfigUtil.showMessageDialog(mainFrame, MSGRES
                    .getString("MSSQLCredDialog.errorNotSysAdmin"), MSGRES
                    .getString("MSSQLCredDialog.errorTitle"),
                    JOptionPane.ERROR_MESSAGE, false);

            return false;
        }

        return true;
    }

    /**
     * after dialog is be closed.
     */
    protected void commit() {

        // Reads the fields the same way isValidate did, trimming only the user name, so the stored
        // values match the ones that were checked.
        dbaUserID = dbaUserNameField.getText().trim();
        dbaPassword = new String(dbaPasswordField.getPassword());
    }

    /**
     * @return the dbaUserID
     */
    public String getDbaUserID() {
        return dbaUserID;
    }

    /**
     * @return the dbaPassword
     */
    public String getDbaPassword() {
        return dbaPassword;
    }
}
