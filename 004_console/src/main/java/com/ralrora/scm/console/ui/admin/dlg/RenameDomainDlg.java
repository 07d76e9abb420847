/*
 * Shows a modal dialog, titled with the domain's current name, in which the user types a new name
 * for that domain, starting from the current name. isValidate rejects the entry if it is empty
 * after trimming, if it equals the current name, or if AdminHandler reports that the name already
 * exists. The dialog renames nothing itself: the caller reads isCancelled and getDomainName once
 * the dialog has closed.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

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
 * This class creates a dialog to provide a way to change the domain name.
 */
public class RenameDomainDlg extends DialogBase
{
    private BorderLayout borderLayout1 = new BorderLayout();

    private JPanel centerPanel = new JPanel();

    private JLabel adminNameLabel = new JLabel();

    private JTextField tfDomain = new JTextField();

    /**
     * Starts true, and only commit clears it, so closing the dialog any other way leaves it true.
     */
    private boolean isCancelled = true;

    // domain object
    private DomainObject domain;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * constructor
     */
    public RenameDomainDlg(DomainObject domain)
    {
        // The owner is Manager.frame and the dialog is modal; the empty title is replaced just
        // below.
        super(Manager.frame, "", true);

        // The domain must be non-null here, because getName is called before the null check in
        // jbInit.
        Object[] arrObj = new Object[] { domain.getName() };
        super.setTitle(MessageFormat.format(
            MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.renameDomain"), arrObj));
        
        // This is stored before initialize, since jbInit reads it to prefill the text field.
        this.domain = domain;
        initialize();
    }

    /**
     * @return the domain name user entered
     */
    public String getDomainName()
    {
        // The text is trimmed, so an entry of "  sales " yields "sales" and a blank entry yields
        // an empty string.
        return tfDomain.getText().trim();
    }

    /**
     * @return whether the user hit Cancel
     */
    public boolean isCancelled()
    {
        return isCancelled;
    }

    protected boolean isHelpButtonShown()
    {
        return false;
    }
    /**
     * "OK" button is clicked
     */
    protected boolean ok()
    {
        // The dialog is disposed only when the base ok returns true, so a rejected entry keeps it
        // open; this method returns true either way.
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
        // isCancelled is not touched here, so it keeps its initial true.
        this.dispose();
    }

    /**
     * Checks to ensure that the user has entered valid values
     *
     * @return true if valid and false otherwise
     */
    protected boolean isValidate()
    {
        // The checks run in order, and the first one that fails shows its message and returns
        // false.
        String domainName = getDomainName();
        if(domainName.length() == 0)
        {
            tfDomain.requestFocus();

            // The number 256 fills the message's placeholder and matches the limit given to the
            // document in jbInit.
            Object[] arrObject = new Object[] { Integer.toString(256) };
            JOptionPane.showMessageDialog(
                this,
                MessageFormat.format(MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.lengthOfDomainNameShouldBetween_"), arrObject),
                MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The match uses exact, case-sensitive equals on the trimmed entry, so "Sales" against
        // "sales" passes this check.
        if(domain.getName().equals(domainName))
        {
            JOptionPane.showMessageDialog(
                this,
                MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.theNewDomainIsSameAsOld"),
                MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.error"), JOptionPane.ERROR_MESSAGE);
            tfDomain.requestFocus();
            return false;
        }

        // This message is parented to Manager.frame rather than to this dialog.
        if (AdminHandler.isDomainNameExisting(domainName))
        {
            JOptionPane.showMessageDialog(
                Manager.frame,
                MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.domainNameExist"),
                MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.error"), JOptionPane.ERROR_MESSAGE);
            tfDomain.requestFocus();
            return false;
        }

        return true;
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
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_domain_dialog_rename";
    }

    /**
     * Initializes the dialog's layout and data
     */
    private void initialize()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            // A failure in jbInit is only printed, and the dialog still packs and centers whatever
            // was built.
            e.printStackTrace();
        }

        this.pack();
        Dimension size = this.getPreferredSize();
        // The preferred width is doubled and the height kept, so 200x120 becomes 400x120; this
        // replaces the 333x190 size set in jbInit.
        this.setSize(size.width * 2, size.height);
        UIUtilities.centerDlg(this);
    }

    /**
     * Initializes components
     *
     * @throws Exception when fails to init components
     */
    private void jbInit() throws Exception
    {
        adminNameLabel.setText(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "RenameDomainDlg.newDomainName"));
        adminNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        // The document is installed before setText, so the prefilled name also goes through it.
        RestrictedPlainDocument document = new RestrictedPlainDocument(256);
        tfDomain.setDocument(document);

        // When domain is null, the field stays empty.
        if(domain != null)
        {
            tfDomain.setText(domain.getName());
        }

        this.setBounds(new Rectangle(0, 0, 0, 0));
        this.setResizable(true);
        this.setSize(new Dimension(333, 190));

        // build center panel
        centerPanel.setLayout(gridBagLayout1);

        centerPanel.add(
            adminNameLabel,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 30, 0, 30), 0, 0));
        // The field sits in row 1 under the label, with weightx 1.0 and horizontal fill, so it
        // widens with the dialog.
        centerPanel.add(
            tfDomain,
            new GridBagConstraints(
                0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 32, 20, 30), 0, 0));

        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        // The button panel comes from DialogBase and is placed along the bottom.
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }
}
