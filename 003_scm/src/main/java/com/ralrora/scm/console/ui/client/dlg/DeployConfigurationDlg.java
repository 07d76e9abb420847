/*
 * Runs a dialog that sets up a software deployment through two tabs, a general panel and a
 * notification panel, and hands their results back to the caller. Each constructor follows the
 * same order: build the tabs in initialize(), fill them through one initData overload, center the
 * dialog, then show it. The three constructors differ in their input: separate new settings, a
 * package list with a group, or an existing entity object. After the dialog is shown, callers read
 * results through the public getters, each of which delegates to one or both panels.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * The purpose of the DeployConfigurationDlg class is to configure the general
 * and notification settings of a Software Deployment Entity object.
 */
public class DeployConfigurationDlg extends DialogBase
{
    // Unique Serialization ID
    private static final long serialVersionUID = 1L;

    /**
     * Created in getConfigPanel rather than here, because its constructor needs newOptionOnly. It
     * stays null until initialize() runs, so every initData overload must come after initialize().
     */
    private DeployConfigGeneralPanel panelGeneral;

    /**
     * Built at declaration, so it exists before any constructor body runs, unlike panelGeneral.
     */
    private DeployConfigNotificationPanel panelNotification = new DeployConfigNotificationPanel();

    private JTabbedPane tabbedPane;

    /**
     * Set to true only by the first constructor, and read once, when getConfigPanel builds the
     * general panel.
     */
    private boolean newOptionOnly = false;
    /**
     * Stored through setUsingSBEPackage and read only through isUsingSBEPackage; the panels
     * receive the same flag as an initData argument instead.
     */
    private boolean usingSBEPackage = false;
    /**
     * Constructor
     * 
     * @throws ConsoleException
     */
    public DeployConfigurationDlg(
        final int packageType,
        final ClientInstallationFeatures cif,
        final DeploymentSchedule deploymentSchedule,
        final boolean forceDploymentFlag,
        final DeploymentNotification deploymentNotification,
        final DeploymentSnooze deploymentSnooze,
            final ClientInstallationSettingObject cisObj,
            final boolean isUsingSBEPackage
            )
        throws ConsoleException
    {
        // Used when the caller already holds each new setting as a separate value rather than an
        // entity.
        super(
            Manager.getFrame(),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "DeployConfigurationDlg.newUpdateConfigurationTitle"),
            true);

        // Must be assigned before initialize(), since getConfigPanel passes it to the general
        // panel's constructor; setting it later would have no effect on that panel.
        newOptionOnly = true;
        setUsingSBEPackage(isUsingSBEPackage);
        initialize();
        // The panels are filled only after initialize() has created panelGeneral; calling this
        // earlier would dereference a null panel.
        initData(packageType, cif, deploymentSchedule, forceDploymentFlag, deploymentNotification, deploymentSnooze, cisObj, isUsingSBEPackage);

        UiUtilities.centerComponent(this);
        // Showing is the last step, so the panels are filled, packed and centered before the user
        // sees them.
        this.setVisible(true);
    }

    /**
     * Constructor
     * 
     * @throws ConsoleException
     */
    public DeployConfigurationDlg(
        final ArrayList<CurrentPackageObject> listSoftwarePackages,
        final GroupObject groupObj)
        throws ConsoleException
    {
        // newOptionOnly keeps its default false here, so the general panel is built without that
        // restriction.
        super(
            Manager.getFrame(),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "DeployConfigurationDlg.newUpdateConfigurationTitle"),
            true);

        initialize();
        initData(listSoftwarePackages, groupObj);

        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }

    /**
     * Constructor for modifying existing deployment
     * 
     * @param entityObj
     * @throws ConsoleException
     */
    public DeployConfigurationDlg(
        final SoftwareDeploymentEntityObject entityObj,
        final GroupObject groupObj)
        throws ConsoleException
    {
        // The title starts empty and is set just below from the resource bundle.
        super(
            Manager.getFrame(),
            "",
            true);

        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "DeployConfigurationDlg.deployingConfigForTitle");
        super.setTitle(str);

        initialize();

        initData(entityObj, groupObj);

        // access constraint 2: read-only group
        if (groupObj.getAccessConstraint() == 2 ||
        	AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege() == false)
        {
        	// Runs after initData, so the disabled widgets still show the existing entity's
        	// values. Either a group with access constraint 2 or an administrator without full
        	// package access is enough to trigger it.
        	setReadOnly();
        }

        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    // get duplicated entity
    public SoftwareDeploymentEntity getDuplicatedEntity()
    {
        return panelGeneral.getDuplicatedEntity();
    }

    public void modifyExistingEntity(final SoftwareDeploymentEntityObject entityObj)
        throws ConsoleException
    {
        // Both panels write into the same entity object, general settings first and notification
        // settings second.
        panelGeneral.modifyExistingEntity(entityObj);
        panelNotification.modifyExistingEntity(entityObj);
    }

    /*
     * generateNewEntity() : Generate new SoftwareDeploymentEntity with new values
     */
    public SoftwareDeploymentEntity generateNewEntity()
        throws ConsoleException
    {
        // The general panel creates the entity object. The notification panel then adds its
        // settings to that same object, so this order is required.
        SoftwareDeploymentEntityObject entityObj = panelGeneral
            .generateNewEntity();
        panelNotification.modifyExistingEntity(entityObj);
        
        // Returns the wrapped entity, which by now holds the values from both tabs.
        return entityObj.getSoftwareDeploymentEntity();
    }

    public DeploymentSchedule generateDeploymentSchedule()
    {
        return panelGeneral.generateDeploymentSchedule();
    }

    public boolean isForceDeployment()
    {
        return panelGeneral.isForceDeployment();
    }

    public ClientInstallationFeatures getClientFeatureObject()
    {
        return panelGeneral.getClientInstallationFeatureObject();
    }

    public ClientInstallationSettingObject getClientInstallSettings()
    {
        return panelGeneral.getSelectedInstallSettings();
    }

    public DeploymentNotification generateDeploymentNotification()
    {
        return panelNotification.generateDeploymentNotification();
    }

    public DeploymentSnooze generateDeploymentSnooze()
    {
        return panelNotification.generateDeploymentSnooze();
    }

    // -------------------------------------------------------------------------
    // Protected methods
    // -------------------------------------------------------------------------

    /*
     * isValidate() : Check validity between panels
     */
    @Override
    protected boolean isValidate()
    {
        // Checks the panels in tab order and stops at the first failure, so the notification panel
        // is not validated while the general panel is invalid.
        if (panelGeneral.isValidate() == false)
        {
            return false;
        }
        if (panelNotification.isValidate() == false)
        {
            return false;
        }
        return true;
    }

    @Override
    protected String getContentSensitiveHelpToken()
    {
        // The selected tab is cast directly, so every tab added in getConfigPanel must implement
        // ContentSensitiveHelpPage. The token returned follows whichever tab is in front.
        return ((ContentSensitiveHelpPage) tabbedPane
            .getSelectedComponent()).getContentSensitiveHelpToken();
    }
    
    // -------------------------------------------------------------------------
    // Private methods
    // -------------------------------------------------------------------------

    /**
     * Initializes dialog.
     */
    private void initialize()
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getConfigPanel(), BorderLayout.CENTER);
        // getButtonPanel comes from DialogBase and supplies the buttons, including jBOk, which
        // setReadOnly later disables.
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // Sizes the dialog to the preferred sizes of the tabs and buttons, before the constructor
        // centers it.
        pack();
    }

    private JTabbedPane getConfigPanel()
    {
        tabbedPane = new JTabbedPane();

        // This is the only place newOptionOnly is read.
        panelGeneral = new DeployConfigGeneralPanel(newOptionOnly);
        tabbedPane.add(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "DeployConfigurationDlg.generalTab"),
            panelGeneral);

        tabbedPane.add(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "DeployConfigurationDlg.notificationTab"),
            panelNotification);

        return tabbedPane;
    }

    /*
     * initData(): Initailize: - All of the panels - with new value
     */
    private void initData(
        final int packageType,
        final ClientInstallationFeatures cif,
        final DeploymentSchedule deploymentSchedule,
        final boolean forceDploymentFlag,
        final DeploymentNotification deploymentNotification,
        final DeploymentSnooze deploymentSnooze,
            final ClientInstallationSettingObject cisObj,
            final boolean isUsingSBEPackage)
        throws ConsoleException
    {
        panelGeneral.initData(packageType, cif, deploymentSchedule, forceDploymentFlag, cisObj, isUsingSBEPackage);

        panelNotification.initData(deploymentNotification, deploymentSnooze);
    }

    /*
     * initData(): Initailize: - All of the panels - with new value
     */
    private void initData(
        final ArrayList<CurrentPackageObject> listSoftwarePackages,
        final GroupObject groupObj)
        throws ConsoleException
    {
        panelGeneral.initData(listSoftwarePackages, groupObj);

        panelNotification.initData(listSoftwarePackages, groupObj);
    }

    /*
     * initData(): Initailize: - All of the panels - with existing value
     */
    private void initData(
        final SoftwareDeploymentEntityObject entityObj,
        final GroupObject groupObj)
        throws ConsoleException
    {
        panelGeneral.initData(entityObj, groupObj);
        
        panelNotification.initData(entityObj, groupObj);
    }

    /*
     * setReadOnly() to disable all widgets for all panels
     */
    private void setReadOnly()
    {
    	panelGeneral.setReadOnly();
    	panelNotification.setReadOnly();
    	
    	// Only the OK button is disabled, so a read-only dialog cannot submit changes.
    	jBOk.setEnabled(false);
    }

	public void setUsingSBEPackage(boolean usingSBEPackage) {
		this.usingSBEPackage = usingSBEPackage;
	}

	public boolean isUsingSBEPackage() {
		return usingSBEPackage;
	}
    
}
