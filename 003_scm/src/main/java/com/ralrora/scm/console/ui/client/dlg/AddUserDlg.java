/*
 * Builds a dialog for adding a user to the group whose path appears in the title, collecting a
 * user name, a domain or the local computer, and a description. The two radio buttons switch
 * domain mode on and off, and loginModeChanged enables the domain field to match. The overridden
 * isValidate checks the trimmed name length, then the domain, then asks SemUserHandler whether the
 * user already belongs to a group. Callers read the entered values through getUserName, getDomain
 * and getDescription, with getDomain substituting "LocalComputer" outside domain mode.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemUserHandler;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AddUserDlg extends DialogBase {
    private static final long serialVersionUID = 1L;

    /**
     * One limit serves two places: the name field's document and the length check and error
     * message in isValidate.
     */
    private static final int MAX_LEN_USERNAME = 64;
    private JTextField jTFUserName = new JTextField(new RestrictedPlainDocument(MAX_LEN_USERNAME), "", 30);
    private JTextField jTFDomain = new JTextField(new RestrictedPlainDocument(50), "", 30);
    private JTextField jTFDescription = new JTextField(new RestrictedPlainDocument(256), "", 30);
    /**
     * The domain button starts selected, so the domain field starts enabled and getDomain reads it
     * until the user switches to the local computer.
     */
    private JRadioButton jRBLogIntoDomain = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.domainNameLabel"), true);
    /**
     * The local-computer label is built while fields are initialized, which runs in textual order,
     * so robj, rstr and rfm must stay declared above the button that uses rfm.
     */
    private Object[] robj = { "LocalComputer" };
    private String rstr = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "AddUserDlg.logintoLocalComputer0Label");
    private String rfm = MessageFormat.format(rstr, robj);

    private JRadioButton jRBLogIntoLocalComputer = new JRadioButton(rfm);

    /**
     * The title fills the group path into the {0} placeholder of the resource string; the layout
     * is built and packed before centering, so centering uses the final size.
     */
    public AddUserDlg(String groupFullPath) {
        super(Manager.getFrame(), "", true);
        Object[] obj = { groupFullPath };
        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "AddUserDlg.addUserfor0Title");
        String fm = MessageFormat.format(str, obj);
        super.setTitle(fm);
        initialize();
        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }

    public String getUserName() {
        return jTFUserName.getText().trim();
    }

    /**
     * In domain mode the typed text is returned trimmed, so "  corp " gives "corp"; otherwise the
     * fixed name "LocalComputer" is returned whatever the disabled field holds.
     */
    public String getDomain() {
        return isDomainMode() ? jTFDomain.getText().trim() : "LocalComputer";
    }

    public String getDescription() {
        return jTFDescription.getText().trim();
    }

    public boolean isDomainMode() {
        return jRBLogIntoDomain.isSelected();
    }

    /**
     * Each failing check shows an error and returns false; the first failure ends validation, so
     * at most one message appears per attempt.
     */
    @Override
    protected boolean isValidate() {
        String userName = getUserName();
        // The name is trimmed first, so a name of only spaces counts as length 0 and is rejected.
        if (userName.length() == 0 || userName.length() > MAX_LEN_USERNAME) {
            Object[] obj = { Integer.toString(MAX_LEN_USERNAME) };
            String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddUserDlg.enterValidUsernameLengthMsg");
            String fm = MessageFormat.format(str, obj);

            JOptionPane.showMessageDialog(this, fm, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.addUserMsg"),
                    JOptionPane.ERROR_MESSAGE);

            jTFUserName.requestFocus();
            return false;
        }

        // Outside domain mode getDomain returns "LocalComputer", so this check can fail only when
        // domain mode is on and the field is blank.
        String domainName = getDomain();
        if (domainName.length() == 0) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.enterDomainNameMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                            "AddUserDlg.addUserMsg"), JOptionPane.ERROR_MESSAGE);
            jTFDomain.requestFocus();
            return false;
        }

        try {
            // A non-empty group path means the user already sits in a group, which counts as a
            // conflict.
            String groupPath = SemUserHandler.getGroupFromUser(userName, domainName, -1, true);
            // A null or empty path lets validation pass; otherwise the formatted message is
            // wrapped in html tags and shown through an HtmlEnabledJLabel.
            if(groupPath != null && groupPath.length() > 0) {
                Object[] obj = { groupPath };
                String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "AddUserDlg.existingUserOnGroup0Msg");
                String fm = MessageFormat.format(str, obj);

                JOptionPane.showMessageDialog(this, new HtmlEnabledJLabel("<html>" + fm + "</html>"), 
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog","AddUserDlg.userConflictMsg"),
                JOptionPane.ERROR_MESSAGE);
                return false;
            }      
        }
        // A failed lookup blocks adding the user.
        catch (ConsoleException ex) {
              // A session that needs relogin also closes the dialog and shows the login panel.
              if(ex.needRelogin()){
               // The dialog is disposed before the login panel is shown, so the dialog does not
               // stay open over it.
               this.dispose();
               Manager.getFrame().showLoginPanel();
              }
              return false;
        }

        return true;
    }

    /**
     * Lays out four grid rows: name label and field, the domain panel across both columns,
     * description label and field, and the button panel across both columns.
     */
    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());

        getContentPane().add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.userNameLabel")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 0), 0, 0));
        // Weight 1.0 with horizontal fill gives this field the extra width when the dialog grows.
        getContentPane().add(jTFUserName,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 5), 0, 0));

        getContentPane().add(getDomainPanel(),
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 0), 0, 0));

        getContentPane().add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "AddUserDlg.descriptionLabel")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(jTFDescription,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 5), 0, 0));

        getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 0, 0, 0), 0, 0));

        // pack sizes the dialog to its preferred layout; the constructor centers it only after
        // this.
        this.pack();
    }

    /**
     * Listeners are added on every call, so calling this again would register them twice;
     * initialize calls it once.
     */
    private JPanel getDomainPanel() {
        // The ButtonGroup keeps exactly one of the two buttons selected, so isDomainMode is false
        // exactly when the local-computer button is chosen.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jRBLogIntoDomain);
        buttonGroup.add(jRBLogIntoLocalComputer);

        jRBLogIntoDomain.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loginModeChanged();
            }
        });

        jRBLogIntoLocalComputer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loginModeChanged();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "AddUserDlg.domainNameTitle")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        panel.add(jRBLogIntoDomain, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Fill NONE keeps the domain field at its 30-column preferred width instead of stretching.
        panel.add(jTFDomain, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        panel.add(jRBLogIntoLocalComputer, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Keeps the domain field enabled only while the domain button is selected; the text stays but
     * getDomain ignores it in local mode.
     */
    private void loginModeChanged() {
        jTFDomain.setEnabled(jRBLogIntoDomain.isSelected());
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_client_tree_dialog_add_user";
    }
}
