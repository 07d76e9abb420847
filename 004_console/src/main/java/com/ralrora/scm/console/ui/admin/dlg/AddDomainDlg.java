/*
 * Builds and shows a dialog that collects the details for a new domain, most of them from a
 * DomainInfoPanel and an optional domain ID typed into an advanced section. The constructor lays
 * out the description, the info panel and the button panel, then shows the dialog; the getters
 * read the entered values afterwards, mostly by delegating to the info panel. A button toggles the
 * advanced section in and out of the info panel's grid. isValidate uses whether that section is
 * attached to decide if the ID is checked as a GUID, then checks the name and ID against existing
 * domains through AdminHandler.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUID;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog which is used to add a domain.
 * 
 */
public class AddDomainDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;

    /** domain information panel */
    private DomainInfoPanel upPanel = null;

    /**
     * Holds only the description text at the top of the dialog; its empty border and cssClass are
     * set in initialize.
     */
    private JPanel titlePanel = new JPanel(new GridBagLayout());

    private MessageResources msg = MessageResources.getInstance();

    private DescriptionTextArea desc = new DescriptionTextArea(msg.getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.titleDescText"));

    /** Label for Domain ID */
    private JLabel domainIDLabel = new JLabel(msg.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AddDomainDlg.domainIDLabel"));

    /** TextField for input domain ID */
    protected JTextField domainIDField = new JTextField();

    /**
     * Row holding the domain ID label and field, created once in initialize and then attached to
     * or detached from the info panel by advancedChanged; a non-null parent is how the rest of the
     * class tells that the section is open.
     */
    private JPanel advancedPanel;

    /**
     * Toggles the advanced section; its caption switches between UIText entries 3077 and 3078 in
     * advancedChanged, starting at 3077 while the section is hidden.
     */
    JButton jBAdvanced = new JButton(UIText.get(3077));

    /**
     * Creates a dialog which is used to add a domain.
     * 
     * @param title The title of this dialog
     */
    public AddDomainDlg(String title)
    {
        // initialize runs before setVisible so the dialog is packed and centered with all its
        // content before it appears; with the dialog created as modal, setVisible returns only
        // once it is closed, so callers read the getters after the constructor returns.
        super(Manager.getFrame(), title, true);
        initialize();
        setVisible(true);
    }

    /**
     * @return domain ID inputted
     */
    public String getDomainID()
    {
        // Trimming means a field holding only spaces counts as empty, and the result is never
        // null, so isValidate's null test always passes and only the length decides.
        return domainIDField.getText().trim();
    }

    /**
     * @return domain name inputted
     */
    public String getDomainName()
    {
        return upPanel.getDomainName();
    }

    /**
     * @return company name inputted
     */
    public String getCompanyName()
    {
        return upPanel.getCompanyName();
    }

    /**
     * @return contact list inputted
     */
    public String getContactList()
    {
        return upPanel.getContactList();
    }

    /**
     * @returns "Auto delete client on Console when not connecting for..." option
     */
    public boolean isAutoDeleteIdleClient()
    {
        return upPanel.isAutoDeleteIdleClient();
    }

    /**
     * @return true if Central Quarantine is enabled
     */
    public boolean isCentralQurantineEnabled()
    {
        return upPanel.isCQEnabled();
    }

    /**
     * @returns "Auto delete NPVDI client on Console when not connecting for..." option
     */
    public boolean isAutoDeleteIdleNPVDIClient()
    {
        return upPanel.isAutoDeleteIdleNPVDIClient();
    }

    /**
     * @return client idle duration
     */
    public int getMaxClientIdleDuration()
    {
        return upPanel.getMaxClientIdleDuration();
    }

    /**
     * @return NPVDI client idle duration
     */
    public int getMaxNPVDIClientIdleDuration()
    {
        return upPanel.getMaxNPVDIClientIdleDuration();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    protected boolean isValidate()
    {
        // The GUID check runs only while the advanced section is attached; when it is hidden,
        // advancedChanged has cleared the field, so an empty ID is passed on below.
        if (advancedPanel.getParent() != null)
        {
            String domainID = getDomainID();

            // An empty ID skips the GUID check and reaches validateDomainInfo as an empty string.
            if (domainID != null && domainID.length() != 0)
            {
                // verify domain ID.
                try
                {
                    // Constructing a GUID serves only as a parse test: any exception it throws is
                    // taken as a malformed ID, and the instance is discarded.
                    new GUID(domainID);
                }
                catch (Exception e)
                {
                    JOptionPane.showMessageDialog(Manager.getFrame(), msg.getString(
                            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.domainIDNotValidMsg"),
                            msg.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.error"),
                            JOptionPane.ERROR_MESSAGE);
                    domainIDField.requestFocus();
                    return false;
                }
            }
        }

        // Field-level checks in the info panel run first, so a failure there stops validation
        // without calling AdminHandler.
        if (!upPanel.isValidate())
        {
            return false;
        }

        String domainName = getDomainName();
        String domainId = getDomainID();
        // A single code comes back, so at most one of the messages below is shown; any code other
        // than -2, -3 or -4 lets the input through. Each error moves focus to the field it
        // concerns, the name field for -2 and -4 and the ID field for -3.
        int validationCode = AdminHandler.validateDomainInfo(domainId, domainName);

        // -2: empty domain name
        if (validationCode == -2)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), msg.getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.domainNameShouldNotEmptyMsg"),
                    msg.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            upPanel.domainNameRequestFocus();
            return false;
        }
        // -4: domain name already exists
        else if (validationCode == -4)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), msg.getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.domainNameExistMsg"),
                    msg.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            upPanel.domainNameRequestFocus();
            return false;
        }

        // -3: domain ID already exists
        if (validationCode == -3)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), msg.getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.domainIdExistMsg"),
                    msg.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddDomainDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            domainIDField.requestFocus();
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_admin_dialog_add_domain";
    }

    private void initialize()
    {
        // Keeps an existing info panel if one is already set, creating it only on the first run.
        if (this.upPanel == null)
        {
            this.upPanel = new DomainInfoPanel();
        }
        // The button goes into column 3, row 5 of the info panel's own grid; the advanced section
        // is later added at row 6 below it.
        upPanel.getDomainInfoPanel().add(
                jBAdvanced,
                new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 5, 5, 10), 0, 0));

        // The advanced panel is built here but not added, so the dialog opens with the domain ID
        // section hidden and the button showing its first caption.
        advancedPanel = getAdvancedPanel();
        jBAdvanced.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                advancedChanged();
            }
        });

        this.getContentPane().setLayout(new BorderLayout());
        titlePanel.putClientProperty("cssClass", "AddDomainDlgtitlePanel");
        titlePanel.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 20));
        titlePanel.add(desc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(titlePanel, BorderLayout.NORTH);
        this.getContentPane().add(upPanel.getDomainInfoPanel(), BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // pack runs before centerComponent so the dialog has its laid-out size when it is
        // positioned.
        pack();
        UiUtilities.centerComponent(this);
    }

    private JPanel getAdvancedPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        // One constraints object is reused for both cells; GridBagLayout copies constraints when a
        // component is added, so changing it after the first add does not affect the label.
        GridBagConstraints constraint = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 15, 10, 0), 0, 0);

        panel.add(domainIDLabel, constraint);
        // The field sits in column 1 spanning two columns and, with weightx 1.0 and horizontal
        // fill, takes up the width the label leaves.
        constraint.gridx = 1;
        constraint.gridwidth = 2;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        constraint.insets = new Insets(0, 28, 10, 10);
        constraint.weightx = 1.0;
        panel.add(domainIDField, constraint);

        return panel;
    }

    private void advancedChanged()
    {
        advancedPanel.putClientProperty("cssClass", "AddDomainDlgadvancedPanel");

        // Attached means the section is open: close it, restore the first caption and clear the ID
        // so a hidden value cannot reach isValidate or getDomainID.
        if (advancedPanel.getParent() != null)
        {
            advancedPanel.getParent().remove(advancedPanel);
            jBAdvanced.setText(UIText.get(3077));
            domainIDField.setText("");
        }
        else
        {
            // Row 6, spanning four columns and two rows, places the section directly under the
            // button's row 5.
            upPanel.getDomainInfoPanel().add(advancedPanel,
                    new GridBagConstraints(0, 6, 4, 2, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            jBAdvanced.setText(UIText.get(3078));
        }
        // validate relays out the changed grid and pack resizes the dialog, so it grows or shrinks
        // by the height of the section.
        this.validate();
        this.pack();
    }

    /** @return domain info panel. */
    public DomainInfoPanel getDomainInfoPanel()
    {
        return upPanel;
    }
}
