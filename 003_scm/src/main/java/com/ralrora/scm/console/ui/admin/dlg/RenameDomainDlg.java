/*
 * Asks the user for a new name for an administrator domain, either as a plain rename or to settle
 * a name conflict. The conflict flag picks the title, the label text and the dialog width. The
 * original name is prefilled and kept in originalName for comparison. isValidate rejects an empty
 * entry, an unchanged name, characters from a fixed forbidden set, and names that AdminHandler
 * reports as already existing. commit clears isCancelled, which the caller checks before reading
 * the trimmed name from getDomainName.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This dialog is used to let user rename the selected client admin group.
 * 
 */
public class RenameDomainDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel centerPanel = new JPanel();
    private JLabel adminNameLabel = new JLabel();
    private JTextField tfDomain = new JTextField();
    /**
     * Starts as true, and only commit sets it to false. Closing the dialog any other way reads as
     * cancelled.
     */
    private boolean isCancelled = true;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * isValidate compares the entry against this to decide whether the name changed, and jbInit
     * uses it to prefill the field and, in conflict mode, the label.
     */
    String originalName;
    /**
     * Set from the constructor argument. It selects the conflict title, the label that names the
     * original domain, and the undoubled width in initialize.
     */
    boolean nameConflict;

    public RenameDomainDlg(DomainObject domain) {
        // A DomainObject always opens a plain rename that starts from the domain's current name.
        this(domain.getName(), false);
    }

    public RenameDomainDlg(String domainName, boolean conflict) {
        super(Manager.getFrame(), "", true); //$NON-NLS-1$

        Object[] args = { domainName };
        String title;
        nameConflict = conflict;
        // In conflict mode the title is a fixed string; the name appears in the label that jbInit
        // builds. A plain rename puts the name into the title instead.
        if (nameConflict) {
            title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "RenameDomainDlg.renameDomainForConflict");
        } else {
            String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "RenameDomainDlg.renameDomain");
            title = MessageFormat.format(pattern, args);
        }

        super.setTitle(title);
        // originalName is stored before initialize because jbInit reads it for the label and the
        // prefilled text.
        originalName = domainName;
        initialize();
    }

    public RenameDomainDlg(String domainName) {
        this(domainName, false);
    }

    /**
     * Get the domain name that user entered
     * 
     * @return the domain name
     */
    public String getDomainName() {
        return tfDomain.getText().trim();
    }

    /**
     * @return <code>true</code> the user cancelled this dialog;<code>false</code> otherwise
     */
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    protected boolean isHelpButtonShown() {
        // This dialog asks for no help button, though getContentSensitiveHelpToken still supplies
        // a token.
        return false;
    }

    /**
     * Clicked OK button, to close the dialog
     * 
     * @return <code>true</code> indicates this action succeeded
     */
    @Override
    protected boolean ok() {
        // dispose runs only when super.ok() succeeds, and true is returned in every case.
        if (super.ok()) {
            dispose();
        }
        return true;
    }

    /**
     * Clicked Cancel button,to close the dialog
     */
    @Override
    protected void cancel() {
        super.cancel();
        dispose();
    }

    /**
     * Checks that the entered domain name is not empty, differs from the original one, contains no restricted
     * characters and does not already exist.
     * 
     * @return boolean
     */
    @Override
    protected boolean isValidate() {
        String domainName = getDomainName();
        // The entry is tested after trimming, so "   " becomes an empty name and fails here. The
        // message is given 256 as its argument, the same number passed to the field's
        // RestrictedPlainDocument in jbInit.
        if (domainName.length() == 0) {
            tfDomain.requestFocus();
            Object[] args = { Integer.toString(256) };
            String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "RenameDomainDlg.lengthOfDomainNameShouldBetween_");
            String message = MessageFormat.format(pattern, args);
            JOptionPane.showMessageDialog(this, message, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // If the check failed, means the new domain is the same as old one.
        if (StringUtilities.isEmpty(originalName) || !originalName.equals(domainName)) {
            // Domain name cannot contain these characters: "/\[]:;|=,+*?<>
            if (Utility.isCharDisallowed(null, domainName.toCharArray(), "\"/\\[]:;|=,+*?<>",
                    domainName, null)) {
                // This is reached only when originalName is empty or differs from the entry, and
                // the entry holds a character from the forbidden set. The comparison is
                // case-sensitive, so "sales" against "Sales" counts as a change. The message names
                // both the entry and the full forbidden set.
                String message = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AddDomainDlg.domainNameHasInvalidCharactersMsg");
                String text = MessageFormat.format(message, new Object[] { domainName,
                        "\"/\\[]:;|=,+*?<>" });
                JOptionPane.showMessageDialog(Manager.getFrame(), text, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.error"),
                        JOptionPane.ERROR_MESSAGE);

                tfDomain.requestFocus();
                return false;
            }
            // The existence check runs last, so a name with forbidden characters never reaches
            // AdminHandler. Renaming "Sales" to "sales" does reach it.
            if (AdminHandler.isDomainNameExisting(domainName)) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                "RenameDomainDlg.domainNameExist"), MessageResources
                                .getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                        "RenameDomainDlg.error"), JOptionPane.ERROR_MESSAGE);

                tfDomain.requestFocus();
                return false;
            }
        } else {
            // means new domain name is not changed.
            JOptionPane.showMessageDialog(this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "RenameDomainDlg.theNewDomainIsSameAsOld"), MessageResources
                            .getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                    "RenameDomainDlg.error"), JOptionPane.ERROR_MESSAGE);
            // The else branch means the trimmed entry equals originalName exactly, for example an
            // original "Sales" and an entry " Sales ".
            tfDomain.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Click the OK button in the dialog, this method will be called.
     */
    @Override
    protected void commit() {
        // Clearing the flag here is what lets the caller treat the dialog as confirmed.
        isCancelled = false;
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_domain_dialog_rename"; //$NON-NLS-1$
    }

    /**
     * Finish all the initialize operations
     */
    private void initialize() {
        try {
            jbInit();
        } catch (Exception ex) {
            // An exception from jbInit is printed and swallowed, and sizing and centring still go
            // ahead.
            ex.printStackTrace();
        }
        pack();
        Dimension size = getPreferredSize();
        // After pack, a plain rename doubles the preferred width while conflict mode keeps it. For
        // example, a preferred width of 300 becomes 600 for a rename and stays 300 for a conflict;
        // the height is unchanged.
        setSize(size.width * (nameConflict ? 1 : 2), size.height);
        UiUtilities.centerComponent(this);
    }

    private void jbInit() throws Exception {
        if (nameConflict) {
            // In conflict mode the label carries the original name, since the title does not.
            adminNameLabel.setText(MessageFormat
                    .format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "RenameDomainDlg.renameDomainName"), originalName));
        } else {
            adminNameLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "RenameDomainDlg.newDomainName"));
        }

        adminNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        // 256 matches the figure shown in isValidate's empty-name message.
        RestrictedPlainDocument domainNameDoc = new RestrictedPlainDocument(256);
        tfDomain.setDocument(domainNameDoc);
        // When update
        if (!StringUtilities.isEmpty(originalName)) {
            // The field is prefilled only when there is an original name, so renaming an existing
            // domain starts from its current text.
            tfDomain.setText(originalName);
        }
        this.setBounds(new Rectangle(0, 0, 0, 0));
        this.setResizable(true);
        // The bounds and size set here do not last, because initialize later calls pack and then
        // setSize with the packed preferred size.
        this.setSize(new Dimension(333, 190));
        centerPanel.setLayout(gridBagLayout1);
        centerPanel.add(adminNameLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 30, 0, 30), 0, 0));
        centerPanel.add(tfDomain, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 32, 20, 30), 0, 0));
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        // The button panel is provided by DialogBase and placed below the name field.
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

}
