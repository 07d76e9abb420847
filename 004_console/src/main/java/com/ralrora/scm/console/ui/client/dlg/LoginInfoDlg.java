/*
 * Collects a user name, a password and, for a Windows endpoint, a domain in a dialog built
 * entirely in the constructor, which ends by packing, centering and showing it. The introductory
 * text depends on the communication-setting flag and is filled in with the host name. The caller
 * reads the values back through the getters, which trim the user name and domain but not the
 * password. isValidate then checks the fields one at a time against emptiness and length limits.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 *
 * <p>Title: LoginInfoDlg</p>
 * <p>Description: Client console login dialog</p>
 */
public class LoginInfoDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    
    private JLabel jLblTitleDesc = new JLabel(MSGRES.getString(CLIENTDIALOG, "LoginDlg.titleDesc"));
    private JLabel jLblUserName = new JLabel(MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblUserName"));
    private JLabel jLblPassword = new JLabel(MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblPwd"));
    /**
     * Domain caption, added to the layout only for a Windows endpoint.
     */
    private DescriptionTextArea jLblDomain = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblDomain"), 15);
    /**
     * These fields are created in the constructor from the passed values before init runs, because
     * getContentPanel places them.
     */
    private DescriptionTextArea descMsg = null;
    private JTextField jTfUserName = null;
    private JPasswordField jTfPassword = null;
    private JTextField jTfDomain = null;

    /**
     * Templates formatted with the host name as their first argument; the communication variant is
     * used when bCommunictaionSetting is true.
     */
    private final String STR_USER_CRED_MSG = MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblMessage");

    private final String STR_USER_CRED_MSG_COMMUNICATION = MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblMessageCommunication");


    /**
     * Defaults: user "Administrator", empty password, domain and host, the normal message, and a
     * Windows endpoint, so the domain row is shown.
     */
    public LoginInfoDlg(JFrame f, String title, boolean modal) {
        this(f, title, modal, "Administrator", "", "", "", true, false, "Windows");
    }

    public LoginInfoDlg(JFrame f,
            String title,
            boolean modal,
            String strUserName,
            String strPassword,
            String strDomain,
            String strHostName,
            boolean bDomain,
            boolean bCommunictaionSetting,
            String endpoint)
    {
        super(f, title, modal);

        // An empty user name falls back to "Administrator".
        if ("".equals(strUserName))
            jTfUserName = new JTextField("Administrator");
        else
            jTfUserName = new JTextField(strUserName);
        // The prefilled name starts selected, so typing replaces it once the field has focus.
        jTfUserName.selectAll();

        jTfPassword = new SEPMPasswordField(strPassword);
        jTfDomain = new JTextField(strDomain);

        if (bCommunictaionSetting) {
            descMsg = new DescriptionTextArea(MessageFormat.format(STR_USER_CRED_MSG_COMMUNICATION, new Object[]{
                        strHostName
                    }));
        } else {
            descMsg = new DescriptionTextArea(MessageFormat.format(STR_USER_CRED_MSG, new Object[]{
                        strHostName
                    }));
        }

        // Must run after the fields and descMsg exist; pack and centering then size the dialog to
        // that content before it is shown.
        init(endpoint);

        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }


    protected void init(String endpoint) {

        Container ct = getContentPane();
        ct.setLayout(new BorderLayout());
        ct.add(getContentPanel(endpoint), BorderLayout.CENTER);
        ct.add(getButtonPanel(), BorderLayout.SOUTH);

        jLblTitleDesc.setFont(UIFontUtilities.SUBTITLE_FONT);
    }

    public boolean isHelpButtonShown() {
        return false;
    }

    private JPanel getContentPanel(String endpoint) {

        JPanel pnlConent1 = new JPanel(new GridBagLayout());
        // Pins each text area's preferred size to the value computed now, so later layout passes
        // reuse it instead of recomputing it.
        descMsg.setPreferredSize(descMsg.getPreferredSize());
        jLblDomain.setPreferredSize(jLblDomain.getPreferredSize());

        // The bottom inset of 30 goes on whichever row comes last: for "Windows" (any case) the
        // password row gets 0 and the domain row gets 30; for any other endpoint, e.g. "Linux",
        // the password row gets 30 and there is no domain row.
        int lastItemBottomPadding = "Windows".equalsIgnoreCase(endpoint) ? 0 : 30;

        pnlConent1.add(descMsg,
                       new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.BOTH, new Insets(20, 30, 0, 30), 0, 0));

        pnlConent1.add(jLblTitleDesc,
                       new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(10, 30, 0, 0), 0, 0));



        pnlConent1.add(jLblUserName, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));

        pnlConent1.add(jTfUserName, new GridBagConstraints(1, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 30), 0, 0));

        pnlConent1.add(jLblPassword, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, lastItemBottomPadding, 0), 0, 0));
        pnlConent1.add(jTfPassword, new GridBagConstraints(1, 3, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, lastItemBottomPadding, 30), 0, 0));

        if ("Windows".equalsIgnoreCase(endpoint)) {
            lastItemBottomPadding = 30;
            pnlConent1.add(jLblDomain, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, lastItemBottomPadding, 0), 0, 0));
            pnlConent1.add(jTfDomain, new GridBagConstraints(1, 4, 1, 1, 1, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, lastItemBottomPadding, 30), 0, 0));
        }

        return pnlConent1;
    }

    /**
     * Returns true whatever bDomain was passed to the constructor.
     */
    public boolean isDomain() {
        return true;
    }

    public String getUserName() {
        return jTfUserName.getText().trim();
    }

    /**
     * Built from the field's char array without trimming, so surrounding spaces count toward the
     * 128-character limit in isValidate.
     */
    public String getPassword() {
        return new String(jTfPassword.getPassword());
    }

    public String getDomain() {
        return jTfDomain.getText().trim();
    }

    /**
     * Checks run in order and stop at the first failure, which shows an error box, focuses that
     * field and returns false: empty user name, user name over 256 characters, password over 128,
     * domain over 256. User name and domain are measured after trimming, so "  bob  " counts as 3,
     * and an empty domain passes.
     */
    public boolean isValidate() {
        String strUserName = getUserName();

        if ("".equals(strUserName)) {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.invalidUserErrorMsg"),
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            jTfUserName.requestFocus();
            return false;
        }  else if (strUserName.length() > 256) {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.maxLenUserErrorMsg"),
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            jTfUserName.requestFocus();
            return false;
        } else if (getPassword().length() > 128) {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.maxLenPwdErrorMsg"),
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            jTfPassword.requestFocus();
            return false;
        } else if (getDomain().length() > 256) {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.maxLenDomainErrorMsg"),
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            jTfDomain.requestFocus();
            return false;
        }

        return true;
    }
}
