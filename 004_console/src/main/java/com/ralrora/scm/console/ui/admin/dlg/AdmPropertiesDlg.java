/*
 * Shows a tabbed dialog for adding a new administrator or editing an existing one, held in a
 * single AdminObject. jbInit always builds a General and an Authentication tab, plus an Access
 * Rights tab when adding or when the admin is not a system admin, or a Company tab otherwise, so
 * exactly three tabs appear. setData copies the admin into the panels and modifyAdmin copies edits
 * back. Pressing OK runs isValidate, then a SwingWorker whose construct step optionally validates
 * a smart card certificate and commits, while its finished step restores the UI and either
 * disposes the dialog or forces logout after too many failed password checks. The isCancelled
 * flag, the inherited isOk flag and the componentStatus map are shared between those steps.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.admin.AbstractAdminHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.SmartCardStatusPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AdmPropertiesDlg extends DialogBase implements ChangeListener
{
    private static final long serialVersionUID = 1L;

    /* current admin's information */
    private final AdminObject admin;

    /* General property panel */
    private AdminPropertiesGeneralPanel panelGeneral = null;

    /* Access right panel */
    private AdminPrivilegePanel panelPrivilege = null;

    /* Authentication panel */
    private AdminAuthenticationPanel panelAuthentication = null;

    /* Company Information panel */
    private CompanyInformationPanel panelCompany = null;

    private final BorderLayout borderLayout1 = new BorderLayout();

    private final JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * Starts true, is cleared at the start of ok() and set again by cancel(), so a worker still
     * running after the user cancels skips its commit and its error message.
     */
    private boolean isCancelled = true;

    /* A flag to indicate that whether this is adding a new admin or not */
    private boolean isAddNewAdmin = false;

    private final MessageResources msgRes = MessageResources.getInstance();

    private JScrollPane scrollabelPanelPrivilege = null;

    private JScrollPane scrollabelPanelAuthentication = null;

    private JScrollPane scrollabelPanelCompany = null;

    private JScrollPane scrollablePanelGeneral = null;

    /**
     * Enabled state of each control disabled during certificate validation, keyed by component, so
     * resetUiForCertValidation can restore what was there before; it is cleared and refilled on
     * each disable pass.
     */
    private HashMap<Component, Boolean> componentStatus = new HashMap<Component, Boolean> ();
    
    /**
     * Constructor for Admin Properties dialog
     * 
     * @param admin Admin whose properties are to be set
     * @param frame parent frame associated with this dialog
     * @param title dialog title
     * @param modal true if a modal window
     * @param readOnly flag is used to indicate if the dialog is in read only state
     */
    public AdmPropertiesDlg(AdminObject admin, JFrame frame, String title, boolean modal, boolean readOnly,
            boolean isAddNewAdmin)
    {
        super(frame, title, modal);

        this.admin = admin;
        // readOnly is inherited and must be set before initialize, because jbInit passes it to the
        // general and privilege panels.
        this.readOnly = readOnly;
        this.isAddNewAdmin = isAddNewAdmin;

        initialize();

        if (panelGeneral != null)
        {
            panelGeneral.focusOnDefaultComponent();
        }

        // The listener is added only after initialize, so the selection events fired while jbInit
        // adds tabs do not reach stateChanged.
        tabbedPane.addChangeListener(this);
    }

    /**
     * Constructor for Admin Properties dialog
     * 
     * @param admin Admin whose properties are to be set
     * @param frame parent frame associated with this dialog
     * @param title dialog title
     * @param modal true if a modal window
     */
    public AdmPropertiesDlg(AdminObject admin, JFrame frame, String title, boolean modal)
    {
        this(admin, frame, title, modal, false, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent evt)
    {
        JTabbedPane pane = (JTabbedPane) evt.getSource();
        boolean isClickCompanyInfoPanel = false;
        Component selectedTab = pane.getSelectedComponent();

        // Every tab is a scroll pane, so the panel is reached through the viewport's view; the
        // help button is hidden only while the Company tab is showing and made visible for every
        // other tab.
        if (selectedTab instanceof JScrollPane)
        {
            Component childComp = ((JScrollPane) selectedTab).getViewport().getView();

            if (childComp instanceof CompanyInformationPanel)
            {
                jBHelp.setVisible(false);
                isClickCompanyInfoPanel = true;
            }

            // Focus is moved into the privilege panel only when adding a new admin.
            if (isAddNewAdmin)
            {
                if (childComp instanceof AdminPrivilegePanel)
                {
                    ((AdminPrivilegePanel) childComp).setFocus();
                }
            }
        }

        if (!isClickCompanyInfoPanel)
        {
            jBHelp.setVisible(true);
        }
    }

    /** returns whether the operation (add/modify) was cancelled by the user */
    public boolean isCancelled()
    {
        return isCancelled;
    }

    /** sets the relevant information for all the panels */
    public void setData()
    {
        // panelGeneral and panelAuthentication are always created by jbInit, while the privilege
        // and company panels exist only in their own cases, hence the null checks.
        panelGeneral.setData(admin);

        if (panelPrivilege != null)
        {
            panelPrivilege.setData(admin);
        }

        if (panelAuthentication != null)
        {
            panelAuthentication.setData(admin);
        }

        if (panelCompany != null)
        {
            panelCompany.setData();
        }
        
        // Packing after the panels are filled also applies the widened preferred size set in
        // initialize.
        pack();
    }

    /**
     * Stores the changed data onto the admin object
     * 
     * @return return true if modified successfully
     */
    public boolean modifyAdmin()
    {
        boolean ret = true;

        // Privileges are written before the general fields, so they reach the admin object even if
        // the general panel then fails.
        if (panelPrivilege != null)
        {
            panelPrivilege.modifyAdmin(admin);
        }

        try
        {
            panelGeneral.modifyAdmin(admin);
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), msgRes.getString(
                    "com.ralrora.scm.console.ui.admin.admin", "AdminPanel.consoleError"), JOptionPane.ERROR_MESSAGE);

            // When a relogin is required the login panel is shown and ret stays true; any other
            // console error makes the method return false. Authentication and company changes
            // below are still applied in both cases.
            if (ex.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
            else
            {
                ret = false;
            }
        }

        // Authentication changes are copied only when the license is not the SB product.
        if (LicenseObject.getInstance().isSBProduct() == false
                && panelAuthentication != null)
        {
            panelAuthentication.modifyAdmin(admin);
        }

        if (panelCompany != null)
        {
            panelCompany.commitCompanyInformation();
        }

        return ret;
    }

    public AdminPrivilegeObject getAdminPrivilegeObject()
    {
        // Returns null for an existing system admin, whose dialog has no privilege tab.
        if (panelPrivilege != null)
        {
            return panelPrivilege.getAdminPrivilegeObject();
        }
        else
        {
            return null;
        }
    }

    void disableUiForCertValidation()
    {
        // Nothing is disabled unless smart card authentication is chosen. Clearing the map first
        // drops state from any earlier pass, then the authentication panel's controls, the OK
        // button and the tabbed pane are recorded before being disabled, so the user cannot switch
        // tabs or press OK again during validation.
        if (panelAuthentication.isSmartCardAuthentication())
        {                    
            componentStatus.clear();
            disableUiForCertValidation(panelAuthentication);
            componentStatus.put(jBOk, jBOk.isEnabled());
            componentStatus.put(tabbedPane, tabbedPane.isEnabled());
            
            jBOk.setEnabled(false);
            tabbedPane.setEnabled(false);
        }
    }
    
    void disableUiForCertValidation(JPanel panel)
    {
        Component[] components = panel.getComponents();
        
        for (Component component : components) 
        {
            // The SmartCardStatusPanel subtree is skipped so its status display keeps updating;
            // other nested JPanels are walked rather than disabled, so only leaf controls are
            // recorded in the map.
            if (!(component instanceof SmartCardStatusPanel))
            {
                if (component instanceof JPanel)
                {
                    disableUiForCertValidation((JPanel) component);
                }
                else
                {
                    componentStatus.put(component, component.isEnabled());
                    component.setEnabled(false);
                }
            }
        }
    }

    void resetUiForCertValidation()
    {
        if (panelAuthentication.isSmartCardAuthentication())
        {                    
            resetUiForCertValidation(panelAuthentication);
            // Restoring depends on the entries recorded by disableUiForCertValidation for the OK
            // button and the tabbed pane.
            jBOk.setEnabled(componentStatus.get(jBOk));
            tabbedPane.setEnabled(componentStatus.get(tabbedPane));
        }
    }
    
    void resetUiForCertValidation(JPanel panel)
    {
        Component[] components = panel.getComponents();
        
        for (Component component : components) 
        {
            // Nested panels are walked first, then the component itself is restored only if it has
            // a recorded state, so panels and the status panel, which were never recorded, keep
            // their current state.
            if (component instanceof JPanel)
            {
                resetUiForCertValidation((JPanel) component);
            }
            
            Optional.ofNullable(componentStatus.get(component))
            .ifPresent(v -> component.setEnabled(componentStatus.get(component)));
        }
    }

    private void validateCertChain() throws ConsoleException
    {
        try
        {
            // Called from the worker thread, so each UI change is pushed onto the event dispatch
            // thread and waited for; switching to the authentication tab shows the status panel
            // while the other controls are locked.
            runOnUiThread(() -> {
                tabbedPane.setSelectedComponent(scrollabelPanelAuthentication);
                disableUiForCertValidation();
                panelAuthentication.getSmartCardStatusPanel().updateStatus(SmartCardStatusPanel.Status.RUNNING);
            });
            // The validation itself runs on the calling thread rather than the UI thread, so the
            // dialog can repaint the running status meanwhile.
            GUIManager.doSmartCardCertificateValidation(panelAuthentication.getCertificatePem(), null);
            runOnUiThread(() -> panelAuthentication.getSmartCardStatusPanel()
                    .updateStatus(SmartCardStatusPanel.Status.SUCCEEDED));
            // After success is shown, the worker pauses via Utility.threadSleep(2) before
            // okWorkerConstruct goes on to commit.
            Utility.threadSleep(2);
        }        
        catch (ConsoleException exc)
        {
            // On failure the status is shown as failed and the exception is rethrown for
            // okWorkerConstruct to report.
            runOnUiThread(() -> panelAuthentication.getSmartCardStatusPanel()
                    .updateStatus(SmartCardStatusPanel.Status.FAILED));
            throw exc;
        }
    } 

    private void runOnUiThread(Runnable task)
    {
        // invokeAndWait cannot be called from the event dispatch thread, so a task submitted from
        // there runs inline instead.
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(task);
        }
        catch (Exception e)
        {
            // An interruption or an exception thrown by the task is logged and swallowed, so the
            // caller continues as if the task had run.
            LoggerUtilities.logException(e);
        }
    }
        
    public Object okWorkerConstruct()
    {
        // isOk is reset on every run and becomes true only if commit returns without a
        // ConsoleException; okWorkerFinish uses it to decide between closing and the logout
        // checks.
        isOk = false;
        
        try
        {
            if (panelAuthentication.isSmartCardAuthentication())
            {                    
                validateCertChain();
            }
            
            // If cancel() ran while certificate validation was in progress, the commit is skipped
            // and only a log line is written.
            if (!isCancelled())
            {
                commit();
                isOk = true;
            }
            else
                ConsoleLogger.log("AdmPropertiesDialog >> okWorkerConstruct >> The thread is canceled!");
        }
        catch (ConsoleException ex)
        {
            if (!isCancelled())
            {
                // The message box goes through runOnUiThread because this method runs on the
                // worker thread.
                runOnUiThread(() -> JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    ex.getMessageString(),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AdminPropertiesAuthenticationPanel.ConfigurationFailure.Title"),
                    JOptionPane.ERROR_MESSAGE));
            }
            else
                ConsoleLogger.log("AdmPropertiesDialog >> okWorkerConstruct >> The thread is canceled!");
        }
        
        return null;
    } 
    
    public void okWorkerFinish()
    {
        // UI state is restored before either outcome, so the dialog stays usable when it remains
        // open after a failure.
        resetUiForCertValidation();

        if (isOk())
            dispose();
        else // check whether to log out or not
        {
            // Logout is forced when either the password panel or the current admin password
            // verification dialog reports that its verification threshold was exceeded; that
            // dialog may be null, in which case only the panel counts.
            boolean doLogout = false;

            // log out if the password verification threshold has been exceeded
            if (panelAuthentication.getPwdPanel().isPasswordVerificationThresholdExceeded())
                doLogout = true;
            else
            {
                VerifyCurrentAdminPWDDlg verifyCurrentAdminPWDDlg = panelAuthentication.getVerifyCurrentAdminPWDDlg();

                if ((verifyCurrentAdminPWDDlg != null) && verifyCurrentAdminPWDDlg.isPasswordVerificationThresholdExceeded())
                    doLogout = true;
            }

            if (doLogout)   // force to log out
                Manager.getFrame().logOutAndShowLoginPage();
        }
    }
    
    public boolean isOk()
    {
        return isOk;
    }
    
    //callback
    protected boolean ok()
    {
        // The flag is cleared before validation so a previous cancel does not stop the new
        // worker's commit.
        isCancelled = false;//reset this stats
        if (!isValidate())
        {
            return false;
        }
        
        //Create a swing worker obj
        SwingWorker worker = new SwingWorker() {
            public Object construct()
            {
                return okWorkerConstruct();
            }

            public void finished()
            {
                okWorkerFinish();    
            }    
        };
        
        worker.start();

        // Returns false in every path, even when the worker starts; on success the dialog is
        // closed by dispose in okWorkerFinish.
        return false;
    }
    
    /** cancel/close the add/modify dialog */
    protected void cancel()
    {
        super.cancel();
        // Setting the flag after super.cancel lets a worker still running skip its commit.
        isCancelled = true;
        dispose();
    }

    /** validation method */
    protected boolean isValidate()
    {
        // Checks run tab by tab and stop at the first failure, switching to that tab so the user
        // sees the problem; the authentication checks short-circuit in the order certificate,
        // password, then the panel's own rules.
        try
        {
            // validate general property panel
            if (panelGeneral.validateData(admin) == false)
            {
                tabbedPane.setSelectedComponent(scrollablePanelGeneral);

                return false;
            }

            // validate authentication panel
            if (panelAuthentication != null)
            {
                if (panelAuthentication.validateSmartCardCert(admin) == false
                        || panelAuthentication.isPasswordValidated(admin) == false
                        || panelAuthentication.isValidate() == false)
                {
                    tabbedPane.setSelectedComponent(scrollabelPanelAuthentication);

                    return false;
                }
            }

            // validate privilege panel
            if (panelPrivilege != null)
            {
                if (panelPrivilege.isValidate() == false)
                {
                    tabbedPane.setSelectedComponent(scrollabelPanelPrivilege);

                    return false;
                }
            }

            // validate company information panel
            if (panelCompany != null)
            {
                if (panelCompany.isValidate() == false)
                {
                    tabbedPane.setSelectedComponent(scrollabelPanelCompany);
                    return false;
                }
            }

            // The duplicate-name check runs last, only after every panel passes, since it queries
            // an admin handler.
            if (checkDuplicateAdminName(admin))
            {
                return false;
            }
        }
        catch (ConsoleException ex)
        {
            LoggerUtilities.logException(ex);
            // A ConsoleException from any check is logged and treated as a failed validation
            // without a message box.
            return false;
        }

        return true;
    }

    /**
     * @return the context sensitive help token associated with the tab being visited.
     */
    public String getContentSensitiveHelpToken()
    {
        // Tabs are scroll panes, so the help token normally comes from the wrapped panel in the
        // second branch; the general panel's token is the fallback.
        Component component = tabbedPane.getSelectedComponent();

        if (component instanceof ContentSensitiveHelpPage)
        {
            return ((ContentSensitiveHelpPage) component).getContentSensitiveHelpToken();
        }
        else if (component instanceof JScrollPane)
        {
            Component childComp = ((JScrollPane) component).getViewport().getView();
            if (childComp instanceof ContentSensitiveHelpPage)
            {
                return ((ContentSensitiveHelpPage) childComp).getContentSensitiveHelpToken();
            }
        }

        return panelGeneral.getContentSensitiveHelpToken();
    }

    /**
     * @return the authentication panel
     */
    public AdminAuthenticationPanel getPanelAuthentication()
    {
        return this.panelAuthentication;
    }

    /**
     * @return the tabbedPane
     */
    public JTabbedPane getTabbedPane()
    {
        return this.tabbedPane;
    }

    // private or protected methods are put here

    private void initialize()
    {
        /* do programmatic GUI customization */
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
        }

        // pack first, then obtain actual dialog size
        pack();
        // widen the dialog and center it
        Dimension size = getPreferredSize();
        // Example: a packed preferred width of 500 becomes 600 when editing and 525 when adding,
        // with the height unchanged; the new preferred size takes effect on the next pack, such as
        // the one in setData.
        if (!isAddNewAdmin)
        {
            setPreferredSize(new Dimension((int) (size.width * 1.2), size.height));
        }
        else
        {
            setPreferredSize(new Dimension((int) (size.width * 1.05), size.height));
        }
        UiUtilities.centerComponent(this);
    }

    private void jbInit()
    {
        /* add relevant components to the tabs */
        this.getContentPane().setLayout(borderLayout1);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        // The General tab is added first, so it is the one selected when the dialog opens.
        panelGeneral = new AdminPropertiesGeneralPanel(this, readOnly, isAddNewAdmin);
        scrollablePanelGeneral = UIUtilities.createScrollPaneWithoutBoard(panelGeneral);
        tabbedPane.add(scrollablePanelGeneral, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdmPropertiesDlg.generalMsg"));

        // an existing system admin gets no access rights tab
        if (isAddNewAdmin || !admin.isSysAdmin())
        {
            panelPrivilege = new AdminPrivilegePanel(isAddNewAdmin, readOnly);
            scrollabelPanelPrivilege = UIUtilities.createScrollPaneWithoutBoard(panelPrivilege);
            tabbedPane.add(scrollabelPanelPrivilege, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdmPropertiesDlg.accessRightsMsg"));
        }

        // admin must be non-null here even when adding, since hasNeverExpiringPwd is called on it
        // in every case.
        panelAuthentication = new AdminAuthenticationPanel(admin.hasNeverExpiringPwd(), isAddNewAdmin);
        scrollabelPanelAuthentication = UIUtilities.createScrollPaneWithoutBoard(panelAuthentication);
        tabbedPane.add(scrollabelPanelAuthentication, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdmPropertiesDlg.authenticationMsg"));

        // company information tab only for an existing system admin
        if (!isAddNewAdmin && admin.isSysAdmin())
        {
            // This condition is the exact complement of the privilege tab's, so each dialog shows
            // exactly one of the two tabs.
            panelCompany = new CompanyInformationPanel();
            scrollabelPanelCompany = UIUtilities.createScrollPaneWithoutBoard(panelCompany);
            tabbedPane.add(scrollabelPanelCompany, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdmPropertiesDlg.company"));
        }

        // add tabbed pane and button panel
        this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // center the Admin properties dialog
        UiUtilities.centerComponent(this);
    }

    private boolean checkDuplicateAdminName(AdminObject admin) throws ConsoleException
    {

        // With no privilege panel, which is the case for an existing system admin, no duplicate
        // check is made.
        if (panelGeneral == null || panelPrivilege == null)
        {
            return false;
        }
        // Keeping the same name when editing, compared ignoring case, is not a duplicate; for
        // example renaming "Admin" to "admin" passes.
        if (admin != null && admin.getAdminName() != null
                && admin.getAdminName().equalsIgnoreCase(panelGeneral.getUserName()))
        {
            return false;
        }

        // The handler is chosen by the admin type selected on the privilege tab, so existence is
        // checked for that type only.
        AbstractAdminHandler handler = AbstractAdminHandler.getInstance(panelPrivilege.getSelectedType());

        if (handler.checkExistence(panelGeneral.getUserName()))
        {
            String message = ErrorMsg.getMessage(12);

            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    message,
                    // add a title for error message
                    msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddAdminDlg.consoleError"),
                    JOptionPane.ERROR_MESSAGE);

            // true means a duplicate was found and reported, which makes isValidate fail.
            return true;
        }
        else
        {
            return false;
        }

    }

}
