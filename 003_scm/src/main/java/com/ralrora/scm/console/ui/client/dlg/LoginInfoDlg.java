/*
 * A modal-capable login dialog that collects a user name, a password and, for Windows endpoints
 * only, a domain. Above these fields it shows a message built from the given host name. The
 * constructor creates the fields, picks the message text, builds the content and button panels
 * through init, then packs, centers and shows the dialog. Because of that, a modal dialog blocks
 * inside the constructor until it is closed. Callers then read the trimmed values through the
 * getters. isValidate checks the values in a fixed order, shows an error box for the first failure
 * and moves focus to the failing field.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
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

public class LoginInfoDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;
    /**
     * Shared lookup for every localized string in this dialog; each lookup uses the CLIENTDIALOG
     * bundle name below.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; //$NON-NLS-1$

    /**
     * The constructor's call to init makes this heading bold and one point larger.
     */
    private JLabel jLblTitleDesc = new JLabel(MSGRES.getString(CLIENTDIALOG, "LoginDlg.titleDesc"));
    private JLabel jLblUserName = new JLabel(MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblUserName"));
    private JLabel jLblPassword = new JLabel(MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblPwd"));
    private DescriptionTextArea jLblDomain = new DescriptionTextArea(MSGRES.getString(
            CLIENTDIALOG, "LoginDlg.lblDomain"), 15);
    /**
     * Stays null until the constructor picks the message text, so it must be set before init runs.
     */
    private DescriptionTextArea descMsg = null;

    /**
     * These three fields are created in the constructor before init, because getContentPanel adds
     * them to the layout.
     */
    private JTextField jTfUserName = null;
    private JPasswordField jTfPassword = null;
    private JTextField jTfDomain = null;

    /**
     * Both message patterns are formatted with the host name as argument 0.
     */
    private final String STR_USER_CRED_MSG =
            MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblMessage"); //$NON-NLS-1$
    private final String STR_USER_CRED_MSG_COMMUNICATION =
            MSGRES.getString(CLIENTDIALOG, "LoginDlg.lblMessageCommunication"); //$NON-NLS-1$

    /**
     * The constructor
     * @param owner
     * @param title
     * @param modal
     */
    public LoginInfoDlg(JFrame owner, String title, boolean modal)
    {
        // Defaults: the user name is "Administrator", the password, domain and host name are
        // empty, and there is no communication setting. The endpoint is "Windows", so the domain
        // row is shown.
        this(owner, title, modal, "Administrator", "", "", "", true, false, "Windows");
    }

    /**
     * The constructor
     * @param owner the parent
     * @param title the title
     * @param modal the modal of this dialog
     * @param strUserName The user name, it can be empty
     * @param strPassword The password
     * @param strDomain the domain or workgroup
     * @param strHostName the host name
     * @param isDomain the domain is or not
     * @param bCommunictaionSetting support or not the communication setting from server
     * @param endpointType represents endpoint type
     */
    public LoginInfoDlg(JFrame owner, String title, boolean modal,
            String strUserName, String strPassword, String strDomain, String strHostName,
            boolean isDomain, boolean bCommunictaionSetting, String endpointType)
    {
        super(owner, title, modal);

        // An empty user name falls back to "Administrator", so the field never opens blank for ""
        // input.
        if("".equals(strUserName))
            jTfUserName = new JTextField("Administrator");
        else
            jTfUserName = new JTextField(strUserName);
        // Preselecting the text means the first keystroke replaces the default name.
        jTfUserName.selectAll();
        jTfPassword = new SEPMPasswordField(strPassword);
        jTfDomain = new JTextField(strDomain);

        // The communication-setting flag only chooses which message pattern is used; both patterns
        // get the host name.
        if(bCommunictaionSetting)
            descMsg = new DescriptionTextArea(MessageFormat.format(STR_USER_CRED_MSG_COMMUNICATION, strHostName));
        else
            descMsg = new DescriptionTextArea(MessageFormat.format(STR_USER_CRED_MSG, strHostName));

        // The order matters. init needs the fields built above; pack needs the finished layout to
        // size the window; centering needs the packed size; and setVisible comes last because for
        // a modal dialog it blocks.
        init(endpointType);
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Init
     * @param endpointType represents endpoint type
     */
    protected void init(String endpointType)
    {
        Container ct = getContentPane();
        ct.setLayout(new BorderLayout());
        ct.add(this.getContentPanel(endpointType), BorderLayout.CENTER);
        ct.add(this.getButtonPanel(), BorderLayout.SOUTH);

        // The derived font keeps the label's family and gives it bold style at size + 1, for
        // example 12 becomes 13.
        Font font = jLblTitleDesc.getFont();
        jLblTitleDesc.setFont(font.deriveFont(Font.BOLD, font.getSize() + 1));
    }

    /**
     * The following method has been overridden because we don't need help button here.
     */
    @Override
    public boolean isHelpButtonShown() {
        // Returning false tells DialogBase to leave out the help button for this dialog.
        return false;
    }

    /**
     * Add the component
     * The content panel
     * @param endpointType represents endpoint type
     * @return the content panel of this dialog
     */
    private JPanel getContentPanel(String endpointType)
    {
        JPanel panel = new JPanel(new GridBagLayout());

        //align the top<=>bottom
        descMsg.setPreferredSize(descMsg.getPreferredSize());
        // Pinning the current preferred sizes as explicit values keeps the wrapped text areas from
        // resizing with the layout.
        jLblDomain.setPreferredSize(jLblDomain.getPreferredSize());
        // Only the last row gets the 30-pixel bottom gap. For "Windows" (case-insensitive) the
        // domain row follows, so the password row gets 0. For any other endpoint type, including
        // null, the password row is last and gets 30.
        int lastItemBottomPadding = "Windows".equalsIgnoreCase(endpointType) ? 0 : 30;
        //first line
        panel.add(descMsg, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(20, 30, 0, 30), 0, 0));

        //second line
        panel.add(jLblTitleDesc, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 30, 0, 0), 0, 0));

        //third line
        panel.add(jLblUserName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 30, 0, 0), 0, 0));
        // Only the text fields have a horizontal weight of 1.0, so they take all extra width while
        // the labels keep their natural size.
        panel.add(jTfUserName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 30), 0, 0));

        //fourth line
        panel.add(jLblPassword, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 30, lastItemBottomPadding, 0), 0, 0));
        panel.add(jTfPassword, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, lastItemBottomPadding, 30), 0, 0));

        // Windows endpoints add a fifth row for the domain, and that row now carries the 30-pixel
        // bottom gap.
        if("Windows".equalsIgnoreCase(endpointType)) {
            //fifth line
            lastItemBottomPadding = 30;
		panel.add(jLblDomain, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 30, lastItemBottomPadding, 0), 0, 0));
		panel.add(jTfDomain, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 5, lastItemBottomPadding, 30), 0, 0));
        }

        return panel;
    }

    /**
     * The 'isDomain' is or not
     * @return always true
     */
    public boolean isDomain()
    {
        return true;
    }

    /**
     * User name
     * @return user name
     */
    public String getUserName()
    {
        // The trimmed value means a name of only spaces reads as "" and fails the empty check in
        // isValidate.
        return jTfUserName.getText().trim();
    }

    /**
     * Password
     * @return password
     */
    public String getPassword()
    {
        // The password is not trimmed, so leading and trailing spaces count toward the
        // 128-character limit.
        return new String(jTfPassword.getPassword());
    }

    /**
     * Domain or workgroup
     * @return domain or workgroup
     */
    public String getDomain()
    {
        // The domain is read and length-checked even when the domain row is hidden; the field then
        // still holds the constructor's value.
        return jTfDomain.getText().trim();
    }

    /**
     * The implementation of validation
     */
    @Override
    public boolean isValidate()
    {
        // The checks run in order: an empty user name, a user name over 256 characters, a password
        // over 128 characters, then a domain over 256 characters. The first failure shows its
        // error, focuses that field and returns false; for example, "   " trims to "" and fails at
        // once.
        String strUserName = getUserName();
        if("".equals(strUserName))
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.invalidUserErrorMsg"),
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            jTfUserName.requestFocus();
            return false;
        }
        if(strUserName.length() > 256)
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.maxLenUserErrorMsg"),
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            jTfUserName.requestFocus();
            return false;
        }

        String strPassword = getPassword();
        if(strPassword.length() > 128)
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.maxLenPwdErrorMsg"),
                    MSGRES.getString(CLIENTDIALOG, "LoginDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            jTfPassword.requestFocus();
            return false;
        }

        String strDomain = getDomain();
        if(strDomain.length() > 256)
        {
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
