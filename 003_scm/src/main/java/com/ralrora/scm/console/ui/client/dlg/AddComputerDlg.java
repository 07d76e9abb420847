/*
 * A dialog that collects a computer name, domain and description for adding a computer under the
 * group path given to the constructor. The constructor builds the title from a localized pattern,
 * lays out the fields through jbInit, centers the dialog and shows it. isValidate first runs the
 * local checks in validateData: the name must be non-empty, the name must not be all digits, and
 * the domain must be non-empty. It then asks SemComputerHandler which group already holds that
 * name and domain, and reports a conflict when one is found. The getters return trimmed field
 * text.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AddComputerDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    /**
     * The computer name field is built without a restricted document, because jbInit installs one
     * with its own character validator.
     */
    private JTextField jTFComputerName = new JTextField();
    private JTextField jTFDomain = new JTextField(new RestrictedPlainDocument(32), "", 20);
    private JTextField jTFDesc = new JTextField(new RestrictedPlainDocument(256), "", 20);
 public AddComputerDlg(String groupFullPath)
    {
        // The title passed here is only provisional, since it is replaced with the formatted
        // message a few lines later; a null path gives the text "null".
        super(Manager.getFrame(), ""+groupFullPath, true);
        // MessageFormat replaces the {0} placeholder in the localized pattern with the group path,
        // as the only element of args.
        String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "AddComputerDlg.addComputerFor0Msg");
        Object[] args = {groupFullPath};
        String message = MessageFormat.format(pattern, args);
        super.setTitle(message);
        // A failure in jbInit is only printed, so the dialog is still centered and shown, possibly
        // with an incomplete layout.
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    public String getComputerName()
    {
        // Trimming means a name of only spaces comes back empty, which validateData rejects.
        return jTFComputerName.getText().trim();
    }
    public String getDomain()
    {
        return jTFDomain.getText().trim();
    }
    public String getDescription()
    {
        return jTFDesc.getText().trim();
    }
    /**
     * Local checks run first, so the handler lookup only happens for a usable name and domain.
     */
    protected boolean isValidate()
    {
        if (!validateData())
            return false;
        try
        {
        	String computerName = getComputerName();
        	String domainName = getDomain();
            // The computer is checked against its name and domain together, so the same name under
            // another domain is a separate lookup.
            String groupFullpath = SemComputerHandler.getGroupFromComputer(
            		computerName, domainName, -1, true);
            // A null path means no group holds this computer, and the add may go ahead.
            if (groupFullpath==null)
              return true;
            // Otherwise the returned path names the group that already holds the computer, and it
            // is put into the conflict message.
            Object[] args = { groupFullpath }; 
            String pattern =MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    			"AddComputerDlg.existingComputerinGroup0Msg");
            String message= MessageFormat.format(pattern, args);
            JOptionPane.showMessageDialog(this, message,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "AddComputerDlg.computerConflictMsg"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (ConsoleException ce)
        {
            // When a re-login is needed, the dialog is disposed before the login panel is shown.
            // A failed lookup blocks adding the computer.
            if(ce.needRelogin())
            {
                dispose();
                Manager.getFrame().showLoginPanel();
            }
            return false;
        }
    }
    private void jbInit() throws Exception
    {
        // The document is created here rather than in the field initializer so that setValidator
        // can be applied before it is attached to the field.
        RestrictedPlainDocument computerNameDoc = new RestrictedPlainDocument(32);
        computerNameDoc.setValidator("`~!@#$^&()[]{}\\*+=|:;\"'/?<>,. ", false);
        jTFComputerName.setDocument(computerNameDoc);
        // Labels sit in column 0 with weight 0, and fields sit in column 1 with weightx 1, so only
        // the fields take extra width. The button panel spans both columns on row 3.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddComputerDlg.computerNameLabel")), 
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(jTFComputerName,
                new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddComputerDlg.domainLabel")), 
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(jTFDomain, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddComputerDlg.descriptionLabel")), 
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(jTFDesc, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 3, 2, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0)); 
        // pack sizes the dialog before the constructor centers it, so centering uses the final
        // size.
        pack();
    }
    private boolean validateData()
    {
        // Each check shows its own message and returns false at the first failure, so only one
        // error is reported per attempt.
        String computerName = getComputerName();
        if (computerName.length() == 0)
        {
            JOptionPane.showMessageDialog(this,
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddComputerDlg.enterAValidComputerNameMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddComputerDlg.addComputerMsg"),
            JOptionPane.ERROR_MESSAGE);
            jTFComputerName.requestFocus();
            return false;
        }
        // a computer name made up of digits only is rejected
        boolean isNumber = true;
        // The loop stops at the first character outside '0'..'9'. For example, "12345" stays
        // numeric and is rejected, while "PC12" clears the flag at 'P'.
        for (int i = 0; i < computerName.length(); i++)
        {
            char c = computerName.charAt(i);
            if (c < '0' || c > '9')
            {
                isNumber = false;
                break;
            }
        }
        // Unlike the empty-field cases, this failure leaves keyboard focus where it is.
        if (isNumber)
        {
            JOptionPane.showMessageDialog(this,
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddComputerDlg.computerNameCanntbeNumberMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddComputerDlg.error"),
            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        String domainName = getDomain();
        if (domainName.length() == 0)
        {
            JOptionPane.showMessageDialog(this,
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddComputerDlg.enterDomainNameMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "AddComputerDlg.addComputerMsg"),
            JOptionPane.ERROR_MESSAGE);
            jTFDomain.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * This is a fixed help token that identifies this dialog's help topic.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_client_tree_dialog_add_computer";
    }
}
