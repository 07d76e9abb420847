package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * This class creates a dialog to display the AdminProperties Panel for system admin only.
 *
 */
public class SysAdminPropertiesDlg extends DialogBase
{
    // admin object
    private AdminObject admin;

    private JTabbedPane tabbedPane;
    private SysAdminPropertiesGeneralPanel panelGeneral;
    private AdminAuthenticationPanel panelAuthentication;

    /**
     * True until commit runs after both panels validate; cancel sets it again explicitly.
     */
    private boolean isCancelled = true;

    /**
     * Constructor
     */
    public SysAdminPropertiesDlg(AdminObject admin,
                                 JFrame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        this.admin = admin;
        initialize();
    }

    /**
     * Whether the user hit Cancel?
     */
    public boolean isCancelled()
    {
        return isCancelled;
    }

    /**
     * Modifies the information for the admin
     *
     * @return always true
     */
    public boolean modifyAdmin()
    {
        // Both panels write into the same admin object, so if both touch the same field, the
        // authentication panel's value wins.
        panelGeneral.modifyAdmin(admin);
        panelAuthentication.modifyAdmin(admin);
        return true;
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
        isCancelled = true;
        this.dispose();
    }

    /**
     * Checks to ensure that the user has entered valid values
     *
     * @return true if valid and false otherwise
     */
    protected boolean isValidate()
    {
        // Authentication is validated before the general tab, so its errors are reported first.
        if(!panelAuthentication.isValidate())
        {
            return false;
        }

        if(!panelGeneral.validateData())
        {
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
     * Returns the help token of the currently selected tab.
     *
     * @return the help token
     */
    public String getContentSensitiveHelpToken()
    {
        // Every tab added in jbInit must implement ContentSensitiveHelpPage, or this cast throws.
        return ((ContentSensitiveHelpPage)tabbedPane.getSelectedComponent()).getContentSensitiveHelpToken();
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
            e.printStackTrace();
        }
        // Runs after jbInit and outside its try block, so if jbInit fails before creating the
        // panels, this throws.
        setData();
        this.pack();
        Dimension size = this.getPreferredSize();
        // The width is widened by 20% and truncated; for example, 410 becomes 492.
        this.setSize((int)(size.width * 1.2), size.height);
        UIUtilities.centerDlg(this);
    }

    /**
     * Initializes components
     *
     * @throws Exception when fails to init components
     */
    private void jbInit() throws Exception
    {
        panelGeneral = new SysAdminPropertiesGeneralPanel(this);
        panelAuthentication = new AdminAuthenticationPanel();
        tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        tabbedPane.add(
            MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesDlg.generalMsg"), panelGeneral);
        tabbedPane.add(
            MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdmPropertiesDlg.authenticationMsg"), panelAuthentication);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Fills the panels with the admin's data.
     */
    private void setData()
    {
        panelGeneral.setData(admin);
        panelAuthentication.setData(admin);
    }
}
