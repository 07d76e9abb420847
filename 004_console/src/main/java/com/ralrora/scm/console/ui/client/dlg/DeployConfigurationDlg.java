/*
 * A dialog with two tabs, general and notification, for editing a software deployment
 * configuration. Three constructors cover a new option from given features, schedule,
 * notification, snooze and content settings; a new option from a package list and group; and an
 * existing deployment entity that can be opened read-only. Each constructor builds the tabs, fills
 * both panels through the matching initData overload, centers the dialog and shows it. Results are
 * then read through getters that delegate to whichever panel owns that data, and isValidate passes
 * only when both panels pass.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.AutoUpgradeContentOption;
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
import com.ralrora.scm.console.logicobject.SecurityFixContentInfoObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

public class DeployConfigurationDlg extends DialogBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Automation name given to the inherited OK button in initialize.
	 */
	private static final String AUTOMATION_BUTTON_OK = "ButtonOK";
    
    /**
     * Not created at declaration because its constructor needs newOptionOnly and platformType,
     * which the first constructor sets before initialize runs getConfigPanel.
     */
    private DeployConfigGeneralPanel panelGeneral;
    /**
     * Created during field initialization, before any constructor body, so it needs no flags from
     * the constructor.
     */
    private DeployConfigNotificationPanel panelNotification = new DeployConfigNotificationPanel();
    private JTabbedPane tabbedPane;
    
    /**
     * True only for the first constructor; it is read once, when the general panel is constructed.
     */
    private boolean newOptionOnly = false;
    private String platformType = null;
    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private boolean usingSBEPackage = false;
    
    /**
     * Constructor for a new deploymnet option including client features, deployment schedule (optional),
     * notification, snooze and auto upgrade content options
     * 
     * @throws ConsoleException 
     */
    public DeployConfigurationDlg(int packageType, ClientInstallationFeatures cif, 
    		DeploymentSchedule ds, boolean isForceDeploy, boolean isAutoUpgradeToEnglish, 
    		DeploymentNotification deploymentNotification, DeploymentSnooze deploymentSnooze, 
    		ClientInstallationSettingObject cisObj, boolean isSBEPackage,
    		String packagePlatform, AutoUpgradeContentOption contentOption, SoftwarePackageObject spo) throws ConsoleException {
        super(Manager.getFrame(), 
        		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
        			"DeployConfigurationDlg.newUpdateConfigurationTitle"), true);
        // These must be assigned before initialize, because getConfigPanel builds the general
        // panel from them. Assigned later, the panel would be built with false and null.
        newOptionOnly = true;
        platformType = packagePlatform;
        setUsingSBEPackage(isSBEPackage);
        initialize();
        // platformType here is the field just copied from packagePlatform, so both carry the same
        // value.
        initData(packageType, cif, ds, isForceDeploy, isAutoUpgradeToEnglish, 
        		deploymentNotification, deploymentSnooze, cisObj, isSBEPackage, platformType,contentOption, spo);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Constructor for new deploymnet option. 
     * This requires a package list object (to be shown in the general tab combo box) and group object to set the
     * source computer in notification tab
     * 
     * param listSofwarePackages: to be shown in the general tab combo box
     * param groupObj: to set the source computer in notification tab
     * 
     * @throws ConsoleException 
     */    
    public DeployConfigurationDlg(ArrayList<CurrentPackageObject> listSoftwarePackages, GroupObject groupObj) 
    		throws ConsoleException {
        super(Manager.getFrame(), 
        		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
        			"DeployConfigurationDlg.newUpdateConfigurationTitle"), true);
        initialize();
        initData(listSoftwarePackages, groupObj);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Constructor for existing deploymnet option, which requires an entity object. The group obj 
     * is used to set the source computer in the notification tab. The dialog is read only when the
     * group object's accessConstraint is read only or the current admin lacks full package access.
     * 
     * @throws ConsoleException 
     */    
    public DeployConfigurationDlg(SoftwareDeploymentEntityObject entityObj, GroupObject groupObj) 
    		throws ConsoleException {
        // Starts with an empty title and sets the localized one right after the super call.
        super(Manager.getFrame(), "", true);
            
        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
    			"DeployConfigurationDlg.deployingConfigForTitle");
        super.setTitle(str);    	
        
        initialize();
        initData(entityObj, groupObj);
        // An access constraint of 2, or an admin without full package privilege, locks the dialog.
        // setReadOnly runs after initData so the fields are filled before they are disabled.
        if(groupObj.getAccessConstraint() == 2 ||
        		false == AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege()) {
        	setReadOnly();
        }
        UiUtilities.centerComponent(this);
        setVisible(true);
    }  
    
	public SoftwareDeploymentEntity getDuplicatedEntity() {
		return panelGeneral.getDuplicatedEntity();
	}
	
	/**
	 * Modify existing entity object with the data generated by this dialog
	 */	
	public void modifyExistingEntity(SoftwareDeploymentEntityObject entityObj) throws ConsoleException {
	    
		// Both panels write into the same entity, general settings first and notification settings
		// second.
		panelGeneral.modifyExistingEntity(entityObj);		
		panelNotification.modifyExistingEntity(entityObj);
	}
	
	/**
	 * Generate new entity object with the data generated by this dialog
	 */
	public SoftwareDeploymentEntity generateNewEntity() throws ConsoleException {
		// The general panel creates the entity object, the notification panel adds its settings
		// onto it, and only the wrapped schema entity is returned.
		SoftwareDeploymentEntityObject entityObj = panelGeneral.generateNewEntity();
		panelNotification.modifyExistingEntity(entityObj);
		return entityObj.getSoftwareDeploymentEntity();
	}

	public SecurityFixContentInfoObject getSecurityFixContentInfoObject() {
		return panelGeneral.getSecurityFixContentInfoObject();
	}
	
	/**
	 * get the deployment schedule object
	 */
	public DeploymentSchedule generateDeploymentSchedule() {
		return panelGeneral.generateDeploymentSchedule();
	}
	
	public AutoUpgradeContentOption generateAutoUpgradeContentOption(){
		return panelGeneral.generateAutoUpgradeContentOption();
	}

	public boolean isForceDeployment() {
	    return panelGeneral.isForceDeployment();
	}

	public boolean isAutoUpgradeToEnglish() {
	    return panelGeneral.isAutoUpgradeToEnglish();
	}
	
	/**
	 * get the Client Installation Feature object
	 */
	public ClientInstallationFeatures getClientFeatureObject() {
		return panelGeneral.getClientInstallationFeatureObject();
	}
	
	// returns client installation settings
	public ClientInstallationSettingObject getClientInstallSettings() {
		return panelGeneral.getSelectedInstallSettings();
	}
	
	/**
	 * get the deployment notification object
	 */
	public DeploymentNotification generateDeploymentNotification() {
		return panelNotification.generateDeploymentNotification();
	}
	
	/**
	 * get the deployment snooze object
	 */
	public DeploymentSnooze generateDeploymentSnooze() {
		return panelNotification.generateDeploymentSnooze();
	}

	@Override
	protected boolean isValidate() {
		// The check stops at the first failure, so the notification tab is not validated when the
		// general tab fails.
		if(!panelGeneral.isValidate()){
			return false;
		}
		if(!panelNotification.isValidate()){
			return false;
		}
		return true;
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// The cast relies on the selected tab component implementing ContentSensitiveHelpPage,
		// which both tabs added in getConfigPanel are expected to do.
		return ((ContentSensitiveHelpPage) tabbedPane.getSelectedComponent()).getContentSensitiveHelpToken();
	}

	private void initialize() {
		
		UIUtilities.setName(jBOk, "clientPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_OK );

		getContentPane().setLayout(new BorderLayout());
		// getConfigPanel creates panelGeneral, so initialize must run before any initData call
		// touches it.
		getContentPane().add(getConfigPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		
		// This first pack sizes the still-empty panels; each initData packs again once data is
		// loaded.
		pack();
   }

	private JTabbedPane getConfigPanel() {
		tabbedPane = new JTabbedPane();
		panelGeneral = new DeployConfigGeneralPanel(newOptionOnly,platformType);
		tabbedPane.add(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"DeployConfigurationDlg.generalTab"), panelGeneral);
		tabbedPane.add(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"DeployConfigurationDlg.notificationTab"), panelNotification);

		return tabbedPane;
	}

    private void initData(int packageType, ClientInstallationFeatures cif, 
    		DeploymentSchedule ds, boolean isForceDeployMent, boolean isAutoUpgradeToEnglish, 
    		DeploymentNotification deploymenNotification, DeploymentSnooze deploymentSnooze, 
    		ClientInstallationSettingObject cisObj, boolean isSBEPackage, String platformType,
    		AutoUpgradeContentOption contentOption, SoftwarePackageObject spo)
    		throws ConsoleException {
    	// The trailing null fills the general panel's last parameter, which this path does not
    	// use.
    	panelGeneral.initData(packageType, cif, ds, isForceDeployMent, isAutoUpgradeToEnglish, cisObj, 
    			isSBEPackage, platformType,contentOption, spo,null);
    	panelNotification.initData(deploymenNotification, deploymentSnooze);
    	// Repacks because loaded data can change the panels' preferred sizes.
    	pack();    	
    }
    
    private void initData(ArrayList<CurrentPackageObject> listSoftwarePackages, GroupObject groupObj) 
    throws ConsoleException {
    	panelGeneral.initData(listSoftwarePackages, groupObj);
    	panelNotification.initData(listSoftwarePackages, groupObj);
    	pack();    	
    }
    
    private void initData(SoftwareDeploymentEntityObject entityObj, GroupObject groupObj) throws ConsoleException {    	
    	panelGeneral.initData(entityObj, groupObj);
    	panelNotification.initData(entityObj, groupObj);
    	pack();    	
    }

	private void setReadOnly() {
		panelGeneral.setReadOnly();
		panelNotification.setReadOnly();
		// Disabling OK keeps a read-only dialog from confirming any changes.
		jBOk.setEnabled(false);
	}

	/**
	 * @param usingSBEPackage the usingSBEPackage to set
	 */
	public void setUsingSBEPackage(boolean usingSBEPackage) {
		this.usingSBEPackage = usingSBEPackage;
	}

	/**
	 * @return the usingSBEPackage
	 */
	public boolean isUsingSBEPackage() {
		return usingSBEPackage;
	}
	    
}
