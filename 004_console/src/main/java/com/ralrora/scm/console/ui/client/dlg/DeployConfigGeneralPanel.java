/*
 * Builds a Swing panel in which a console user picks a client software package and sets how it is
 * deployed: features, installation settings, download source, a daily time window, how many days
 * the rollout is spread over, a content option and a build number. One of three initData overloads
 * fills the controls: for a new deployment from a package list, for editing an existing deployment
 * entity, or from loose values with no group. Listeners on the package combo, checkboxes and radio
 * buttons then keep the dependent controls visible and enabled to match. isValidate checks the
 * choices and records any clashing deployment already in the group, which getDuplicatedEntity then
 * returns. generateNewEntity and modifyExistingEntity read the controls back into a
 * SoftwareDeploymentEntityObject and adjust reference counts on the chosen feature and
 * installation-setting objects through DataobjectManager.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AutoUpgradeContentOption;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SecurityFixContentInfoObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.PackageListComboBox;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

/**
 * Serves as a help-aware page by returning a fixed help token. All state lives in the Swing
 * controls and a few fields that package changes overwrite, so the getters reflect whatever the
 * user last selected.
 */
public class DeployConfigGeneralPanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;
    /**
     * Automation name for the build-number combo, passed to UIUtilities.setName together with the
     * "clientPage" prefix.
     */
    private static final String AUTOMATION_PACKAGE_BUILD_SELECTION = "PackageBuildSelection";
    /**
     * Automation name for the package combo; each rendered package cell gets this name plus "_"
     * and the item's text.
     */
    private static final String AUTOMATION_PACKAGE_NAME_SELECTION = "PackageNameSelection";
    /**
     * The selected item of this combo is a key into packageMap, and cbPackage.init fills both the
     * combo and that map together.
     */
    private PackageListComboBox cbPackage = new PackageListComboBox();

    /**
     * Cleared before every cbPackage.init call. getSoftwarePackage looks the selected item up here
     * and, when no entry exists, passes the item itself to cbPackage.getSoftwarePackage.
     */
    HashMap<String, Object> packageMap = new HashMap<String, Object>();
    private JTextArea taDesc = new DescriptionTextArea(" ");
    private JComboBox<ClientInstallationFeatureObject> cmbFeatures;
    private JRadioButton rbInternal = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.downloadAgentPackageFromPolicyManagerLabel"), true);
    private JRadioButton rbExternal = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.downloadPackageFromHTTPLabel"));
    private JTextField tfUrl = new JTextField();
    private JCheckBox cbxLocalTime = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.updateScheduleCkBox"));
    /**
     * Localized time format whose letters decide, in initialize, which of hour, minute, second and
     * AM/PM the spinners carry and getHour, getMinute and getSecond read.
     */
    private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util","timePattern");
    /**
     * Holds whichever of h, H, k or K the time pattern contains, converted to and from the 24-hour
     * value the schedule stores.
     */
    private String hourPattern;
    private TimeSpinner1 spStart;
    private TimeSpinner1 spTo;
    /**
     * startTime and endTime are selectors, not times: passing 0 to getHour, getMinute or getSecond
     * reads spStart, and passing 1 reads spTo.
     */
    private int startTime=0;
    private int endTime=1;
    /**
     * Set once in initialize from the time pattern; when a flag is false the matching getter
     * returns 0 and setStartAndEndTime skips that field.
     */
    private boolean hasHour;
    private boolean hasMinute;
    private boolean hasSecond;
    private boolean hasAmpm;
    /**
     * Days over which the rollout is spread, from 0 to 9999 in steps of 1. getRandomizedDays reads
     * it, and initRandomizedTime or the stored randomized time sets it.
     */
    private JSpinner spDay = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
    /**
     * These match the key codes KeyEvent.VK_DELETE and KeyEvent.VK_BACK_SPACE, which the spinner
     * key listener compares against getKeyCode.
     */
    private static final int DELETE = 127;
    private static final int BACKSPACE = 8;
    /**
     * Checked means existing features are kept; the entity's force-deployment flag is always
     * stored as the negation of this box.
     */
    private JCheckBox cbxMaintainExistingFtre = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.forceUpdateCkBox"), true);
    private JCheckBox cbxAutoUpgradeToEnglish = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.autoUpgradeCkBox"), false);
    /**
     * Holds "PACKAGE" and "ENTITY" for the first matching deployment found by
     * isSameTypeLanguagePlatformExisting; it is created lazily on that first match.
     */
    private Hashtable<String, ConfigObject> duplicatedPackageAndEntity;
    /**
     * True after the package-list and loose-value initData overloads, false after the entity
     * overload; isValidate runs its duplicate check only while this is true.
     */
    private boolean newDeploymentMode = true;
    private GroupObject groupObj;
    private JLabel pickFeatLbl = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.pickFeaturesLabel"));
    private DescriptionTextArea featuresWarning = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.FeaturesWarning"));
    /**
     * When true, the package and download-source panels are never built and packageChanged returns
     * at once.
     */
    private boolean newOptionOnly =false;
    /**
     * Assigned when the feature combo is first built. While it is null,
     * getClientInstallationFeatureObject returns null because the combo does not exist yet.
     */
    private ArrayList<ClientInstallationFeatureObject> featureList= null;
    private JPanel forceDeployPanel;
    private JTextArea updateAgentsLabel = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.updateAllAgentsLabel"));
    private JTextArea updateAgentsLanguageLabel = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.updateAgentsLanguageLabel"));
    private JLabel lblInstallationStyle = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupPackagePanel.lblInstallationOptions"));
    /**
     * Last non-null selection of the settings combo; both entity builders read it through
     * getSelectedInstallSettings, not straight from the combo.
     */
    private ClientInstallationSettingObject installSettings = null;
    private JComboBox<ClientInstallationSettingObject> settingComboBox;
    /**
     * Created on the first reload and reused, so each later reload only queries it for the current
     * platform.
     */
    private ClientInstallPoolObject settingsPool;
    /**
     * At construction getFeaturesPanel sees this initial value; packageChanged and the initData
     * overloads overwrite it with the real package type.
     */
    private int packageType = 105;
    /**
     * Overwritten by initData and updateUIForMacPackage. "Mac" hides the feature controls and
     * switches the required URL extension to ".zip".
     */
    private String platformType = "WIN32BIT";
    private boolean usingSbePackage = false;
    private JCheckBox chkContentSelection = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupPackagePanel.checkboxContentSelection"));
    private JTextArea contentSelectionDescriptionLabel = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupPackagePanel.labelContentSelectionDiscription"), 50);
    private JPanel securityFixPanel;
    private JLabel securityFixBuildNumbertLbl = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.Pickup_securityFixBuildNumber"));
    private JComboBox<SecurityFixContentInfoObject> securityFixBuildNumberComboBox;

    /**
     * Both fields are set before initialize because initialize reads newOptionOnly and the
     * platform while deciding which panels and rows to build.
     */
    public DeployConfigGeneralPanel(boolean newOptionOnly, String packagePlatform){
        this.newOptionOnly = newOptionOnly;
        this.platformType = packagePlatform;
        initialize();
    }

    /**
     * Returns the entity stored by the last duplicate match in isValidate, or null if no match has
     * ever been recorded.
     */
    public SoftwareDeploymentEntity getDuplicatedEntity()
    {
        if (duplicatedPackageAndEntity == null)
        {
            return null;
        }

        return (SoftwareDeploymentEntity)duplicatedPackageAndEntity.get("ENTITY");
    }

    /**
     * Writes the current control values into an existing deployment entity, moving its feature and
     * installation-settings links to the current selections and keeping the linked objects'
     * reference counts in step. Throws ConsoleException when the data manager calls fail.
     */
    public void modifyExistingEntity(SoftwareDeploymentEntityObject entityObj) throws ConsoleException
    {
    	// The features reference is handled only for package types with customized features. The
    	// installation-settings block further down is handled for every package type, as in
    	// generateNewEntity.
    	int packageType = entityObj.getSoftwarePackage().getPackageInfo().getType();
    	DataobjectManager manager = DataobjectManager.getInstance();
    	if (ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)) {
    		// The feature choice is stored as an ObjReference of type
    		// "ClientInstallationFeatures"; when the entity has none, a new link to the selected
    		// object is added.
    		ObjReference objCIFRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType("ClientInstallationFeatures");

    		ClientInstallationFeatureObject sObj = (ClientInstallationFeatureObject)cmbFeatures.getSelectedItem();
        	boolean needUpdate = false;

        	if (objCIFRef == null)
        	{// no ObjReference yet
        		objCIFRef = new ObjReference();
        		objCIFRef.setTargetType("ClientInstallationFeatures");
        		objCIFRef.setName("TargetSoftwarePackageLink");
        		objCIFRef.setTargetId(sObj.getId());
        		entityObj.getSoftwareDeploymentEntity().addObjReference(objCIFRef);
        		needUpdate = true;
        	}
        	else
        	{
        		// Target ids are compared ignoring case. When the link points elsewhere, the
        		// previous object is loaded and, unless it is a system object, its count is
        		// decremented and merged back.
        		if (!objCIFRef.getTargetId().equalsIgnoreCase(sObj.getId()))
        		{
        			ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(
        					manager.getClientInstallationFeatures(objCIFRef.getTargetId()));

        			if ((sOldObject != null) && (!sOldObject.isSystemObject()))
        			{
        				sOldObject.decRefCount();
        				manager.updateClientInstallationFeatures ("Merge",
        						sOldObject.getClientInstallationFeatures());
        			}
        			needUpdate = true;
        		}

        		// The target id is rewritten in both cases, so an unchanged selection simply
        		// writes the same id again.
        		objCIFRef.setTargetId(sObj.getId());
        	}

        	// Counting happens only when the link is new or moved, so resaving with the same
        	// selection leaves counts alone. Example: moving from A to B lowers A by one and
        	// raises B by one; saving B again changes neither.
        	if (!sObj.isSystemObject() && needUpdate)
        	{
        		sObj.incRefCount();
        		manager.updateClientInstallationFeatures ("Merge",
        				sObj.getClientInstallationFeatures());
        	}

        }

    	// Add/update ClientInstallation Settings
    	boolean needUpdate = false;
    	// cisObj comes from the installSettings field, which keeps the last non-null combo
    	// selection.
    	ClientInstallationSettingObject cisObj = getSelectedInstallSettings();
    	ObjReference objCISRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType("ClientInstallationSettings");
    	if (objCISRef == null) {// no ObjReference yet
    		objCISRef = new ObjReference();
    		objCISRef.setTargetType("ClientInstallationSettings");
    		objCISRef.setName("TargetClientInstallationSettingsLink");
    		objCISRef.setTargetId(cisObj.getId());
    		entityObj.getSoftwareDeploymentEntity().addObjReference(objCISRef);
    		needUpdate=true;
    	}
    	else if (!objCISRef.getTargetId().equalsIgnoreCase(cisObj.getId()))
    	{
    		ClientInstallationSettingObject iOldObject =
    			new ClientInstallationSettingObject(manager.getClientInstallationSettings(objCISRef.getTargetId()));

    		// System settings objects are never counted, so switching away from one touches only
    		// the new selection's count.
    		if ( (iOldObject != null) && (!iOldObject.isSystemObject()) )
    		{
    			iOldObject.decRefCount();
    			manager.updateClientInstallationSettings("Merge",
    					iOldObject.getClientInstallationSettings());
    		}

    		objCISRef.setTargetId(cisObj.getId());
    		needUpdate = true;
    	}

    	if (needUpdate && (!cisObj.isSystemObject()) )
    	{
    		cisObj.incRefCount();
    		manager.updateClientInstallationSettings("Merge",
    				cisObj.getClientInstallationSettings());
    	}

        // The URL text is stored trimmed even when the internal source is selected;
        // getDownloadSource decides which source applies.
        entityObj.setDownloadSource(getDownloadSource(), tfUrl.getText().trim());
        entityObj.setForceDeployment(!cbxMaintainExistingFtre.isSelected());
        entityObj.setAutoUpgradeToEnglish(cbxAutoUpgradeToEnglish.isSelected());
        // Only refreshes the enabled state of the feature label and combo from the maintain
        // checkbox; the entity itself is not touched here.
        setFeaturesState();
        // Hour, minute and second for both ends come from the spinners, reduced to 0 for fields
        // the time pattern lacks.
        entityObj.setSchedule(cbxLocalTime.isSelected(),
                getHour(startTime), getMinute(startTime), getSecond(startTime),
                getHour(endTime), getMinute(endTime), getSecond(endTime),
                getRandomizedDays());
        // Copies the chosen build into the entity only when the package is security-fix content;
        // otherwise the entity's build info is left as it was.
        updateSecurityFixContentInfo(new SoftwarePackageObject(entityObj.getSoftwarePackage()), entityObj);
        entityObj.setAutoUpgradeContentOption(chkContentSelection.isSelected());
    }

    /**
     * Generate a DeploymentSchedule object from the configuration data from the UI.
     */
    public DeploymentSchedule generateDeploymentSchedule()
    {
        // Builds the same schedule that modifyExistingEntity and generateNewEntity store, for
        // callers that need it without an entity.
        return SoftwareDeploymentEntityObject.newDeploymentSchedule(cbxLocalTime.isSelected(),
                getHour(startTime), getMinute(startTime), getSecond(startTime),
                getHour(endTime), getMinute(endTime), getSecond(endTime),
                getRandomizedDays());
    }

    /**
     * Generate a AutoUpgradeContentOption object from the configuration data from the UI.
     */
    public AutoUpgradeContentOption generateAutoUpgradeContentOption()
    {
        return SoftwareDeploymentEntityObject.newAutoUpgradeContentOption(chkContentSelection.isSelected());
    }

    public boolean isForceDeployment()
    {
        return !cbxMaintainExistingFtre.isSelected();
    }

    public boolean isAutoUpgradeToEnglish()
    {
        return cbxAutoUpgradeToEnglish.isSelected();
    }

    public SoftwareDeploymentEntityObject generateNewEntity() throws ConsoleException
    {
    	// Fails when the package combo resolves to no package, so a caller never receives an
    	// entity without a package id.
    	SoftwarePackage sp = getSoftwarePackage();
    	if (sp == null) {
    		throw new ConsoleException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.errorPackageNotFound"));
    	}

        String packageId = sp.getId();
        // Creates the entity from the package id, then applies the same feature and settings link
        // handling as modifyExistingEntity.
        SoftwareDeploymentEntityObject entityObj = SoftwareDeploymentEntityObject.newInstanceObject(packageId);

        entityObj.setForceDeployment(!cbxMaintainExistingFtre.isSelected());
        entityObj.setAutoUpgradeToEnglish(cbxAutoUpgradeToEnglish.isSelected());
        entityObj.setDownloadSource(getDownloadSource(), tfUrl.getText().trim());

		int packageType = sp.getPackageInfo().getType();

		// Feature links apply only to package types with customized features; other types get no
		// "ClientInstallationFeatures" reference.
		if (ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)) {
			ObjReference objCIFRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType("ClientInstallationFeatures");

			ClientInstallationFeatureObject sObj = (ClientInstallationFeatureObject)cmbFeatures.getSelectedItem();
        	boolean needUpdate = false;

        	DataobjectManager manager = DataobjectManager.getInstance();

        	if (objCIFRef == null)
        	{// no ObjReference yet
        		objCIFRef = new ObjReference();
        		objCIFRef.setTargetType("ClientInstallationFeatures");
        		objCIFRef.setName("TargetSoftwarePackageLink");
        		objCIFRef.setTargetId(sObj.getId());
        		entityObj.getSoftwareDeploymentEntity().addObjReference(objCIFRef);
        		needUpdate = true;
        	}
        	else
        	{
        		if (!objCIFRef.getTargetId().equalsIgnoreCase(sObj.getId()))
        		{
        			ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(
        					manager.getClientInstallationFeatures(objCIFRef.getTargetId()));

        			if ((sOldObject != null) && (!sOldObject.isSystemObject()))
        			{
        				sOldObject.decRefCount();
        				manager.updateClientInstallationFeatures ("Merge",
        						sOldObject.getClientInstallationFeatures());
        			}
        			needUpdate = true;
        		}

        			// As in modifyExistingEntity, the id is rewritten whether or not it changed,
        			// and counts move only when needUpdate is set.
        			objCIFRef.setTargetId(sObj.getId());
        	}

        	if (!sObj.isSystemObject() && needUpdate)
        	{
        		sObj.incRefCount();
        		manager.updateClientInstallationFeatures ("Merge",
        				sObj.getClientInstallationFeatures());
        	}

		}

		// Add/update ClientInstallation Settings
		boolean needUpdate = false;
		ClientInstallationSettingObject cisObj = getSelectedInstallSettings();
		ObjReference objCISRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType("ClientInstallationSettings");
		if (objCISRef == null) { // no ObjReference yet
			objCISRef = new ObjReference();
			objCISRef.setTargetType("ClientInstallationSettings");
			objCISRef.setName("TargetClientInstallationSettingsLink");
			objCISRef.setTargetId(cisObj.getId());
			entityObj.getSoftwareDeploymentEntity().addObjReference(objCISRef);
			needUpdate = true;
		} else {
			// A link pointing at a different settings object has the old non-system object
			// decremented and merged before being retargeted.
			if (!objCISRef.getTargetId().equalsIgnoreCase(cisObj.getId())) {
				DataobjectManager manager = DataobjectManager.getInstance();
				ClientInstallationSettingObject sOldObject = new ClientInstallationSettingObject(
						manager.getClientInstallationSettings(objCISRef.getTargetId()));

				if ((sOldObject != null) && (!sOldObject.isSystemObject())) {
					sOldObject.decRefCount();
					manager.updateClientInstallationSettings ("Merge", sOldObject.getClientInstallationSettings());
				}

				needUpdate = true;
			}

			objCISRef.setTargetId(cisObj.getId());
		}

		if (needUpdate && !cisObj.isSystemObject()) {
			// Here the count is raised on a copy freshly loaded from the manager by the link's
			// target id, not on cisObj; the link was set to cisObj's id just above, so both name
			// the same object.
			DataobjectManager manager = DataobjectManager.getInstance();
			ClientInstallationSettingObject customInstallSettings = new ClientInstallationSettingObject(manager
					.getClientInstallationSettings(objCISRef.getTargetId()));
			customInstallSettings.incRefCount();
			manager.updateClientInstallationSettings ("Merge", customInstallSettings.getClientInstallationSettings());
		}

        entityObj.setSchedule(cbxLocalTime.isSelected(),
                getHour(startTime), getMinute(startTime), getSecond(startTime),
                getHour(endTime), getMinute(endTime), getSecond(endTime),
                getRandomizedDays());
        entityObj.setAutoUpgradeContentOption(chkContentSelection.isSelected());

        // Build info is attached last, after the schedule and content option, and only for
        // packages reporting isSecurityFixContent.
        updateSecurityFixContentInfo(new SoftwarePackageObject(sp), entityObj);

        return entityObj;
    }
    /**
     * Copies the build chosen in the build-number combo into the entity and logs its build number
     * and checksum.
     */
    private void updateSecurityFixContentInfo(SoftwarePackageObject spObj, SoftwareDeploymentEntityObject entityObj) {
        if(spObj.isSecurityFixContent()) {
            SecurityFixContentInfoObject selectedBuild = (SecurityFixContentInfoObject)getSecurityFixBuildNumberComboBox().getSelectedItem();
            entityObj.getSoftwareDeploymentEntity().setOptSecurityFixContentInfo(selectedBuild.getSecurityFixContentInfo());
            ConsoleLogger.log("Security Fix Content package was deployed, build number: "+ selectedBuild.getSecurityFixContentInfo().getProductBuildNum() + ", PackageChecksum: " + selectedBuild.getSecurityFixContentInfo().getPackageChecksum());
        }
    }


    /**
     * Asks for confirmation before an immediate rollout to many machines. SB products and
     * installations with at most 10 physical computers pass at once. Otherwise a day value of 0 or
     * less shows a Yes/No dialog, and any answer but Yes returns false. Example: 11 computers with
     * 0 days shows the dialog; 11 computers with 2 days passes silently.
     */
    private boolean validateRandomizedDays() throws ConsoleException{
        if(LicenseObject.getInstance().isSBProduct()){
            return true;
        }
        int count = SemClientHandler.getCountOfDistinctPhysicalComputers(null);

        System.out.println("DeployConfigurationDlg>> initRandomizedTime: physical computer count="+count);
        if(count <= 10)
        {
            return true;
        }
        String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.updateImmediatelyWarning");
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.warning");
        if(getRandomizedDays() <= 0 )
        {
            int result = UIUtilities.confirmYesNoOptionDialog(message, title);
            if(result != JOptionPane.YES_OPTION)
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Runs the checks in a fixed order and stops at the first failure: external URL, randomized
     * days, duplicate deployment (new deployments only), group content availability, then feature
     * choices when existing features are not kept. Each failure has already told the user through
     * a dialog before false is returned.
     */
    public boolean isValidate()
    {
        if (rbExternal.isSelected())
        {
            // An external URL must end in ".exe", or in ".zip" when the platform is "Mac"; the
            // required extension is also put into the error message.
            String requiredExtension = ".exe";
            if ("Mac".equalsIgnoreCase(getPlatformType())) {
                requiredExtension = ".zip";
            }
            if (!Utility.isValidUrl(tfUrl.getText().trim(), requiredExtension))
            {
            String notValidURLMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.notValidURLMsg"), requiredExtension);
            int columnnumber_max = 60;
            int columnnumber_min = 40;
            if(AjaxSwingCommonUtil.isAjaxSwingRunning()){
                // Under AjaxSwing the message goes into a wrapping text area: 60 columns when it
                // is longer than 120 characters, otherwise 40. Example: a 150-character message
                // gets 60 columns.
                int columnsize = notValidURLMsg.length() > 2*columnnumber_max ? columnnumber_max: columnnumber_min;
                JOptionPane.showMessageDialog(this,
                                new DescriptionTextArea(notValidURLMsg,
                                        columnsize),
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.error"),
                                        JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(this,
                        notValidURLMsg,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.error"),
                JOptionPane.ERROR_MESSAGE);
            }
            return false;
            }
        }

        // Covers the checks that query the server; any exception from them is shown in an error
        // dialog and the panel reports itself invalid.
        try
		{
        	if(!validateRandomizedDays()){
        		return false;
        	}
            if (newDeploymentMode)
            {
                // A match also fills duplicatedPackageAndEntity, which getDuplicatedPackageObject
                // reads right below and getDuplicatedEntity exposes afterwards.
                boolean sameTypeExists = isSameTypeLanguagePlatformExisting();
                if (sameTypeExists)
                {
                    SoftwarePackageObject spObj = getDuplicatedPackageObject();
                    // The message pattern receives the existing package name as the first argument
                    // and the newly selected one as the second.
                    Object packageNames[] = new Object[2];
                    packageNames[0] = spObj.getName();
                    packageNames[1] = getSoftwarePackage().getName();

                    String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.duplicateType");
                    String message = MessageFormat.format(pattern,packageNames);

                    if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, message,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.duplicatePackageDeploymentTitle"),
                        JOptionPane.YES_NO_OPTION))
                    {
                        return false;
                    }
                }
            }

            // Only runs when a group is known; a non-null list of unavailable groups from
            // LuUtility fails validation after the warning box.
            if(groupObj != null) {
                List<GroupObject> selectedGroups = new ArrayList<GroupObject>();
                selectedGroups.add(groupObj);
                List<SoftwarePackage> selectedPackages = new ArrayList<SoftwarePackage>();
                selectedPackages.add(getSoftwarePackage());
                List<GroupObject> unAvaliableGroups = LuUtility.checkHIContentAvailable(selectedGroups, selectedPackages);
                if(null != unAvaliableGroups)
                {
                    MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "SoftwareUpdatePanel.warning"));
                    optionPane.init(
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "SoftwareUpdatePanel.checkHIConetentFail"),
                            60, 0, -1);
                    optionPane.show();
                    return false;
                }
            }
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
			            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.consoleError"),
			            JOptionPane.ERROR_MESSAGE);

			return false;
		}

        // Make sure the package has features chosen.
        if(!cbxMaintainExistingFtre.isSelected()) {
            // Force deployment needs package info to find a version; a package without it is
            // reported as corrupted.
            SoftwarePackage selectedPackage = getSoftwarePackage();
            if( selectedPackage.getPackageInfo() == null ) {
                String errorMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.softwarePackageCorrupted");
                JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.consoleError"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            String version = null;
            // Security-fix packages carry a build number instead of a version, so that build
            // number is what the feature check compares against.
            if(Boolean.TRUE.equals(selectedPackage.getPackageInfo().getOptSecurityFixPackage())) {
                //the selected packages doesn't have a version, but has a build number, use it
                 version = selectedPackage.getPackageInfo().getOptProductBuildNum();
            } else {
                 version = selectedPackage.getPackageInfo().getVersion();
            }
            ClientInstallationFeatures clientInstallationFeatures = getClientInstallationFeatureObject();

            // Check if only non-installable feature is selected
            if (!PackageUtil.isAtleastOneFeatureSelected(version, clientInstallationFeatures)) {
                /* At least one feature of the package must be selected */
                String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.NoFeatureEnabled");
                MultiLineLabel multiL = new MultiLineLabel(msg);
                JOptionPane.showMessageDialog(
                        this,
                        multiL,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.NoFeatureEnabledTitle"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            else if (!isSaepAndTdadEnabled()) {
                String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.saepAndTdadNotEnabled");
                MultiLineLabel multiL = new MultiLineLabel(msg);
                if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, multiL,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.saepAndTdadNotEnabledTitle"),
                        JOptionPane.YES_NO_OPTION))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Disables the download-source, schedule, randomized-days, maintain-features and
     * content-selection controls so an opened deployment can be viewed but not edited.
     */
    public void setReadOnly()
    {
        rbInternal.setEnabled(false);
        rbExternal.setEnabled(false);
        tfUrl.setEnabled(false);
        cbxLocalTime.setEnabled(false);
        spStart.setEnabled(false);
        spTo.setEnabled(false);
        spDay.setEnabled(false);
        cbxMaintainExistingFtre.setEnabled(false);
        chkContentSelection.setEnabled(false);
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_install_packages_wizard_assign_package_advanced_settings_general";
    }

    /**
     * Builds the whole panel once: parses the time pattern, stacks the sub-panels in a GridBag
     * column inside a scroll pane, and syncs the feature controls. A ConsoleException from loading
     * feature or settings pools is shown to the user and may return the frame to the login panel.
     */
    private void initialize()
    {
    	
    	LicenseObject lo = LicenseObject.getInstance();

        try
        {
            spStart = new TimeSpinner1(timePattern);
            spTo = new TimeSpinner1(timePattern);

            // The checks run in order h, H, k, K, so if several letters appear the last one found
            // wins. Example: "h:mm:ss a" gives hourPattern "h" with hour, minute, second and AM/PM
            // all present.
            if(timePattern.indexOf("h") != -1)
            {
                hourPattern = "h";
                hasHour = true;
            }
            if(timePattern.indexOf("H") != -1)
            {
                hourPattern = "H";
                hasHour = true;
            }
            if(timePattern.indexOf("k") != -1)
            {
                hourPattern = "k";
                hasHour = true;
            }
            if(timePattern.indexOf("K") != -1)
            {
                hourPattern = "K";
                hasHour = true;
            }
            if(timePattern.indexOf("m") != -1)
            {
                hasMinute = true;
            }
            if(timePattern.indexOf("s") != -1)
            {
                hasSecond = true;
            }
            if(timePattern.indexOf("a") != -1)
            {
                hasAmpm = true;
            }

            cbxLocalTime.setFont(cbxLocalTime.getFont().deriveFont(Font.BOLD));
            // Ticking the schedule box enables the two time spinners; unticking disables them.
            cbxLocalTime.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e1)
                {
                    scheduleChanged();
                }
            });

            JPanel panel = new JPanel();

            int row = 0;

            panel.setLayout(new GridBagLayout());

            // Each panel takes the next row from the row counter, so skipping the package or
            // source panel moves later panels up.
            if (!newOptionOnly)
            	panel.add(getPackagePanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
            			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

            panel.add(getSecurityFixBuildNumberPanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

            // Kept in a field so initData can disable the whole features panel when the package
            // type has no customized features.
            forceDeployPanel = getFeaturesPanel(getPackageType(),lo);
            panel.add(forceDeployPanel, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
            		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        	if (!newOptionOnly)
        		panel.add(getSourcePanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
        				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

            // The row counter is not advanced here, so the checkbox shares a cell with the
            // schedule panel, anchored top-left with a 12-pixel indent over that panel's blank
            // border title.
            panel.add(cbxLocalTime, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
            		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 12, 0, 5), 0, 0));

            panel.add(getSchedulePanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
            		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

            // The randomized-days row is the only one with vertical weight 1.0, so it takes the
            // extra height.
            panel.add(getRandomizedTimePanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0,
            		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 0));

            setLayout(new BorderLayout());
            add(new JScrollPane(panel));

            // Brings the feature label and combo in line with the maintain checkbox, which starts
            // checked, so they begin disabled.
            setFeaturesState();
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(this,
                    ex.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigFGeneralPanel.error"),
                    JOptionPane.ERROR_MESSAGE);

            if (ex.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    private int getPackageType() {
		return packageType;
	}

	private String getPlatformType() {
		return platformType;
    }

    /**
     * Wires the package combo so each change first refreshes the description and feature controls
     * in packageChanged, then rebuilds the build-number list.
     */
    private JPanel getPackagePanel() throws ConsoleException
    {
        /**
         * Change description according to the selected package.
         */
        cbPackage.addActionListener(new ActionListener()
                {
                     public void actionPerformed(ActionEvent e){
                        packageChanged();
                        updateSecurityFixBuildNumberPanel();
                    }
                });
        UIUtilities.setName(cbPackage, "clientPage", UIUtilities.ComponentType.COMBOBOX, AUTOMATION_PACKAGE_NAME_SELECTION);
        cbPackage.setRenderer(new PackageListCellRenderer());
        // The description area takes the panel background so it reads as a label; it starts with
        // three rows, and packageChanged drops this to zero for an empty description.
        taDesc.setBackground(getBackground());
        taDesc.setRows(3);
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel comboLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.selectPackageForUpdateMsg"));
        comboLabel.setLabelFor(cbPackage);
        panel.add(comboLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(cbPackage, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.descriptionLabel")),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        JScrollPane jSPane = new JScrollPane(taDesc);
        UiUtilities.setupScrollPane(jSPane, taDesc);

		JPanel container = new JPanel(new GridBagLayout());
		container.add(jSPane, new GridBagConstraints(0, 0, 1, 1, 1.0,
		        1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		        new Insets(0, 0, 0, 0), 0, 0));

		panel.add(container, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
		        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		        new Insets(0, 0, 0, 0), 0, 0));
 
        return panel;
    }

    /**
     * Puts both radio buttons in one ButtonGroup so only one can be selected; either one calls
     * downloadTypeChanged, which enables the URL field only for the external source.
     */
    private JPanel getSourcePanel()
    {
        ButtonGroup buttonGroup = new ButtonGroup();

        buttonGroup.add(rbInternal);
        buttonGroup.add(rbExternal);
        rbExternal.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e1)
            {
                downloadTypeChanged();
            }
        });

        rbInternal.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e1)
            {
                downloadTypeChanged();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.downloadSourceTitle")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        panel.add(rbInternal, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(rbExternal, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        JLabel urlLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.urlLabel"));
        panel.add(urlLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 5, 0), 0, 0));
        panel.add(tfUrl, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        urlLabel.setLabelFor(tfUrl);

        return panel;
    }

    public SoftwarePackage getCurrentSoftwarePackage()
    {
    	return getSoftwarePackage();
    }

    /**
     * Sets the default window from 00:00 to 23:59, converting the hours into the spinner's own
     * hour pattern and AM/PM.
     */
    private JPanel getSchedulePanel()
    {
        // default window runs from 00:00 to 23:59, converted to the hour pattern
        int hour = Utility.convertHourFrom_H_Pattern(0, hourPattern);
        spStart.setHour(hour);
        hour = Utility.convertHourFrom_H_Pattern(23, hourPattern);
        if(hasAmpm) {
            int ampm = Utility.getAmpmFrom_H_Pattern(23, hourPattern);
            spTo.setAmpm(ampm);
        }
        spTo.setHour(hour);
        spTo.setMinute(59);
        spTo.setSecond(0);

        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel1.setBorder(BorderFactory.createTitledBorder(" "));
        panel1.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.fromLabel")));
        panel1.add(spStart);
        panel1.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.toLabel")));
        panel1.add(spTo);

        return panel1;
    }


    /**
     * Builds the randomized-days row. The key listener lets the user empty the field, which the
     * spinner's strict formatter would otherwise reject.
     */
    private JPanel getRandomizedTimePanel()
    {
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel2.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.distributeUpdatesLabel")));
        UIUtilities.enableOnlyValidEdits(spDay);
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) spDay.getEditor();

        // workaround: allow the field to be cleared with delete or backspace
        final JFormattedTextField ftf = editor.getTextField();
        // Under AjaxSwing the editor document also caps the number at 9999, matching the spinner
        // maximum, and starts at "0".
        if(AjaxSwingCommonUtil.isAjaxSwingRunning()){
            ftf.setDocument(new NumberPlainDocument(9999L));
            ftf.setText("0");
        }
        ftf.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();

                // Clearing counts only when the whole text is selected or a single character
                // remains. The formatter briefly allows invalid input so the field can show empty
                // while the value is set to 0; enableOnlyValidEdits then restores strict editing.
                boolean isAllSelected = ftf.getSelectedText() != null && ftf.getSelectedText().length() == ftf.getText().length();
                if ((keyCode == DELETE || keyCode == BACKSPACE)
                        && (isAllSelected || ftf.getText().length() == 1)) {
                    JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
                    DefaultFormatter df = (DefaultFormatter)formatter;
                    df.setAllowsInvalid(true);

                    spDay.setValue(0);
                    ftf.setText("");
                    UIUtilities.enableOnlyValidEdits(spDay);
                }
            }
        }); // end workaround

        panel2.add(spDay);
        panel2.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.day(s)Label")));

        return panel2;
    }

    /**
     * Builds the features box. The maintain checkbox, feature picker and warning are added only
     * when the type is not 151, the license is not SNAC-only and the platform is not "Mac". The
     * installation-settings combo is always added, and the content option is added for non-Mac
     * platforms.
     */
    private JPanel getFeaturesPanel(int pkgType,LicenseObject lo) throws ConsoleException
    {
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.clientFeaturesTitle");
        JPanel panel = new JPanel();

        panel.setLayout(new GridBagLayout());

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        pickFeatLbl.setEnabled(false);
        // Toggling the maintain checkbox enables the feature picker only when existing features
        // are not being kept.
        cbxMaintainExistingFtre.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setFeaturesState();
            }
        });
        int row = 0;
        if (pkgType != 151 && !lo.isSNACOnlyProduct() && !"Mac".equals(getPlatformType())) {        	 
        	panel.add(cbxMaintainExistingFtre, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
        	        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        	panel.add(updateAgentsLabel, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0,
        	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 28, 5, 5), 0, 0));
        	panel.add(pickFeatLbl, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0,
        	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        	panel.add(getFeatureCombo(), new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0,
        	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        	panel.add(featuresWarning, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0,
        	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 28, 5, 5), 0, 0));
        	pickFeatLbl.setLabelFor(cmbFeatures);
        }

        /** Add Installation Settings ComboBox **/
        panel.add(lblInstallationStyle, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        lblInstallationStyle.setLabelFor(settingComboBox);
        // getSettingComboBox builds the combo and selects its first entry for the current
        // platform, which also sets installSettings.
        panel.add(getSettingComboBox(), new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

        /** Add Content Selection check box **/
        if(!"Mac".equals(getPlatformType())) {
        	panel.add(chkContentSelection, new GridBagConstraints(0, row++, 2, 1, 1.0, 1.0,
        	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        	// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the
        	// description takes the rest of its row and column.
        	panel.add(contentSelectionDescriptionLabel, new GridBagConstraints(0, row++, 0, 0, 1.0, 1.0,
        	        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 28, 5, 0), 0, 0));
        }

        return panel;
    }

    /**
     * Built once and reused; the row index is pre-incremented, so rows start at 1. Visibility is
     * toggled later by updateSecurityFixBuildNumberPanel.
     */
    protected JPanel getSecurityFixBuildNumberPanel() {
        int y = 0;
        if(securityFixPanel== null){
            securityFixPanel = new JPanel(new GridBagLayout());
            securityFixBuildNumbertLbl.setLabelFor(getSecurityFixBuildNumberComboBox());
            securityFixPanel.add(securityFixBuildNumbertLbl, new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 5, 0, 2), 0, 0));
            securityFixPanel.add(getSecurityFixBuildNumberComboBox(), new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 5, 0, 10), 0, 0));
            securityFixPanel.add(cbxAutoUpgradeToEnglish, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), 0, 0));
            securityFixPanel.add(updateAgentsLanguageLabel, new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 28, 5, 5), 0, 0));

            String settingsTitle = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.SecurityFixSetting");
            securityFixPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(settingsTitle), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        }
        return securityFixPanel;
    }

    /**
     * Created lazily so the label, panel and update code share one combo; the preferred width is
     * fixed at 360 pixels with the default height.
     */
    protected JComboBox<SecurityFixContentInfoObject> getSecurityFixBuildNumberComboBox() {
        if (securityFixBuildNumberComboBox == null) {
            securityFixBuildNumberComboBox = new JComboBox<SecurityFixContentInfoObject>();
            securityFixBuildNumberComboBox.setRenderer(new ToolTipComboBoxRenderer<SecurityFixContentInfoObject>());
            securityFixBuildNumberComboBox.setPreferredSize(new Dimension(360, securityFixBuildNumberComboBox.getPreferredSize().height));
            UIUtilities.setName(securityFixBuildNumberComboBox, "clientPage", UIUtilities.ComponentType.COMBOBOX, AUTOMATION_PACKAGE_BUILD_SELECTION);
        }
        return securityFixBuildNumberComboBox;
    }

    /**
     * Resolves the current package, falling back to a direct map lookup, and refreshes the build
     * list with no preselected build, so the first build is chosen.
     */
    protected void updateSecurityFixBuildNumberPanel() {
        SoftwarePackage sp = getSoftwarePackage();
        if(sp == null) {
                Object obj = packageMap.get(cbPackage.getSelectedItem());
                sp = cbPackage.getSoftwarePackage(obj);
        }
        if(sp != null){
            updateSecurityFixBuildNumberPanel(sp, null);
        }
    }

    /**
     * @param softwarePackage
     * @param selectedSecurityFix  the build to select, or null to select the first one
     */
    protected void updateSecurityFixBuildNumberPanel(SoftwarePackage softwarePackage, SecurityFixContentInfoObject selectedSecurityFix) {
        // The English-upgrade checkbox and its label are shown only when the package currently
        // selected in the combo has language "en_us", compared ignoring case. The build list below
        // uses the softwarePackage argument instead.
        PackageInfo pkInfo = getSoftwarePackage().getPackageInfo();
        if (pkInfo != null && "en_us".equalsIgnoreCase(pkInfo.getOptLanuage())) {
            cbxAutoUpgradeToEnglish.setVisible(true);
            updateAgentsLanguageLabel.setVisible(true);
        } else {
            cbxAutoUpgradeToEnglish.setVisible(false);
            updateAgentsLanguageLabel.setVisible(false);
        }
        final SoftwarePackageObject currentPackageObj = new SoftwarePackageObject(softwarePackage);
        if(currentPackageObj.isSecurityFixContent()) {
                getSecurityFixBuildNumberPanel().setVisible(true);
                getSecurityFixBuildNumberComboBox().removeAllItems();
                // The list is refilled on every call from the package's security-fix build
                // numbers, so switching packages never keeps builds from the previous one.
                for( SecurityFixContentInfoObject securityFixContentInfoObject : currentPackageObj.getSecurityFixContentBuildNumbers() ){
                    getSecurityFixBuildNumberComboBox().addItem(securityFixContentInfoObject);
                 }
                // All existing action listeners are dropped before one is added, so repeated calls
                // leave exactly one listener on the combo.
                for(ActionListener actionListener: getSecurityFixBuildNumberComboBox().getActionListeners()){
                    getSecurityFixBuildNumberComboBox().removeActionListener(actionListener);//remove the listeners to avoid duplicate listeners
                }
                getSecurityFixBuildNumberComboBox().addActionListener(new ActionListener(){
                     public void actionPerformed(ActionEvent ae){
                    securityFixBuildNumberComboBoxSelectionChange();

                }
                });
                // A given build is selected by equality; otherwise index 0 is selected. The
                // selection is then logged explicitly.
                if (selectedSecurityFix != null){
                    getSecurityFixBuildNumberComboBox().setSelectedItem(selectedSecurityFix);
                }else{
                    getSecurityFixBuildNumberComboBox().setSelectedIndex(0);// select the first item by default
                }
                securityFixBuildNumberComboBoxSelectionChange();
        }else{
                getSecurityFixBuildNumberPanel().setVisible(false);
        }
    }

    /**
     * Logs the chosen build's number and checksum; an empty combo yields a null selection, which
     * is skipped.
     */
    private void securityFixBuildNumberComboBoxSelectionChange(){
        SecurityFixContentInfoObject selectedBuild = (SecurityFixContentInfoObject)getSecurityFixBuildNumberComboBox().getSelectedItem();
        if(selectedBuild != null) {
            ConsoleLogger.log("The selected security fix build number is: "+ selectedBuild.getSecurityFixContentInfo().getProductBuildNum()
                    + ", PackageChecksum: " + selectedBuild.getSecurityFixContentInfo().getPackageChecksum());
        }
    }

    /**
     * Prepares the panel for a new deployment to a group: fills the package combo from the list,
     * selects the internal source, turns off the schedule and sets default rollout days from the
     * computer count.
     */
    public void initData(ArrayList<CurrentPackageObject> listSoftwarePackages, GroupObject groupObj) throws ConsoleException
    {
        newDeploymentMode = true;
        this.groupObj = groupObj;

        packageMap.clear();
        cbPackage.init(listSoftwarePackages, packageMap);
        rbInternal.setSelected(true);
        tfUrl.setEnabled(!rbInternal.isSelected());
        cbxLocalTime.setSelected(false);
        initRandomizedTime();

        // packageChanged sets the package type and platform and may reload the settings combo; it
        // runs before the build-number refresh, which depends on the selected package.
        packageChanged();
        setFeaturesState();

        downloadTypeChanged();
        scheduleChanged();

        updateSecurityFixBuildNumberPanel();
        // New deployments include content in the upgrade package by default.
        chkContentSelection.setSelected(true);
    }

    /**
     * Loads an existing deployment entity for editing: the package combo holds only that package
     * and is locked, and the other controls are filled from the entity and its referenced objects.
     */
    public void initData(SoftwareDeploymentEntityObject entityObj, GroupObject groupObj) throws ConsoleException
    {
        newDeploymentMode = false;
        this.groupObj = groupObj;

        packageMap.clear();
        SoftwarePackage sp = entityObj.getSoftwarePackage();
        cbPackage.init(sp, packageMap);
        cbPackage.setEnabled(false);
        // Taking the platform from the package here means updateUIForMacPackage, reached through
        // packageChanged, sees no platform change and does not reload the settings combo, so the
        // settings selected below are kept.
        platformType = sp.getPackageInfo().getOptPlatformType();

        rbInternal.setSelected(entityObj.isDownloadSourceInternal());
        rbExternal.setSelected(entityObj.isDownloadSourceExternal());
        tfUrl.setText(entityObj.getDownloadSourceUrl());
        tfUrl.setEnabled(!rbInternal.isSelected());

        cbxLocalTime.setSelected(entityObj.isScheduleEnabled());
        setStartAndEndTime(entityObj.getDeploymentSchedule());

        // The randomized time is stored in seconds and shown in whole days, dropping the
        // remainder. Example: 200000 seconds / 86400 = 2 days.
        int seconds = entityObj.getRandomizedTime();
        int days = seconds / (24 * 60 * 60);

        spDay.setValue(days);

        cbxMaintainExistingFtre.setSelected(!entityObj.isForeceDeployment());

        cbxAutoUpgradeToEnglish.setSelected(entityObj.isAutoUpgradeToEnglish());

        /*
         * Retrieve the existing ClientInstallationFeatures
         */
        ObjReference objCIFRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType("ClientInstallationFeatures");
        DataobjectManager manager = DataobjectManager.getInstance();

        // A new wrapper is built for the stored feature object and set on the model;
        // setJComboBoxSelectedIndex then moves the selection to the combo's own equal entry.
        if (objCIFRef != null)
        {
            ClientInstallationFeatures installSettings = manager.getClientInstallationFeatures(objCIFRef.getTargetId());
            ClientInstallationFeatureObject sObj = new ClientInstallationFeatureObject(installSettings);
            cmbFeatures.getModel().setSelectedItem(sObj);
            setJComboBoxSelectedIndex(cmbFeatures);
        }

        /*
         * Retrieve the existing ClientInstallationSettings
         */
        ObjReference objCISRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType("ClientInstallationSettings");
        if (objCISRef != null) {
        	ClientInstallationSettings installSettings = manager.getClientInstallationSettings(objCISRef.getTargetId());
        	ClientInstallationSettingObject cisObj = new ClientInstallationSettingObject(installSettings);
        	settingComboBox.getModel().setSelectedItem(cisObj);
        	setJComboBoxSelectedIndex(settingComboBox);
        }


        packageChanged();
        setFeaturesState();

        downloadTypeChanged();
        scheduleChanged();
        SecurityFixContentInfoObject securityFix = null;
        if(entityObj.getSoftwareDeploymentEntity().getOptSecurityFixContentInfo() != null){
            securityFix = new SecurityFixContentInfoObject(entityObj.getSoftwareDeploymentEntity().getOptSecurityFixContentInfo());
        }
        // Preselects the build stored in the entity, or the first build when the entity has none.
        updateSecurityFixBuildNumberPanel(sp, securityFix);

        chkContentSelection.setSelected(entityObj.isIncludeContentInAutoUpgradePackage());
        packageType = entityObj.getSoftwarePackage().getPackageInfo().getType();
        // Package types without customized features get the whole features panel disabled, since
        // their features cannot be changed.
        if(!ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)){
        	UIUtilities.setContainerStatus(forceDeployPanel, false);
        }
    }

    /**
     * Looks for an item equal to the model's selected object and selects it by index, so the
     * selection becomes one of the combo's own entries. Does nothing when nothing is selected or
     * no item matches.
     */
    private void setJComboBoxSelectedIndex(JComboBox<?> comboBox) {
    	Object selectItem =comboBox.getSelectedItem();
    	if ( selectItem == null ) {
    		return;
    	}
    	for (int i=0; i<comboBox.getItemCount();i++) {
    		Object item = comboBox.getItemAt(i);
    		if(selectItem.equals(item)) {
    			comboBox.setSelectedIndex(i);
    			break;
    		}
    	}

    }

    /**
     * Fills the panel from loose values with no group, so isValidate skips the duplicate and group
     * content checks. Type and platform are stored first because later steps read them.
     */
    public void initData(int packageType, ClientInstallationFeatures cif, DeploymentSchedule deploymentSchedule, boolean forceDeployment, boolean autoUpgradeToEnglish, ClientInstallationSettingObject cisObj, boolean isSBEPackage, String packagePlatform, AutoUpgradeContentOption contentOption, SoftwarePackageObject spo, SecurityFixContentInfoObject securityFix) throws ConsoleException
    {
        newDeploymentMode = true;
        groupObj = null;
        this.packageType = packageType;
        this.platformType = packagePlatform;
        setusingSbePackage(isSBEPackage);

        // A null cif leaves the feature combo's current selection in place.
        if (cif != null)
        {
            ClientInstallationFeatureObject sObj =new ClientInstallationFeatureObject(cif);
            cmbFeatures.getModel().setSelectedItem(sObj);
        }

        if (deploymentSchedule == null)
        {
            cbxLocalTime.setSelected(false);
        }
        else
        {
            cbxLocalTime.setSelected(SoftwareDeploymentEntityObject.isScheduleEnabled(deploymentSchedule));
        }

        // A null schedule gives the default 00:00 start and a 23:59 end.
        setStartAndEndTime(deploymentSchedule);

        // With no schedule, the days default to what the physical computer count suggests.
        if (deploymentSchedule == null)
        {
            // default is based on the physical computer count
            initRandomizedTime();
        }
        else
        {
            int seconds = SoftwareDeploymentEntityObject.getRandomizedTime(deploymentSchedule);
            int days = seconds / (24 * 60 * 60);
            spDay.setValue(days);
        }
        // The given settings are kept only if their platform matches the install platform for
        // platformType; otherwise the combo is reloaded and its first entry selected.
        if (cisObj != null && cisObj.getPlatform().equals(ClientInstallPoolObject.getClientInstallPlatfform(platformType))){
        	  settingComboBox.getModel().setSelectedItem(cisObj);
        } else { // refresh to the first installation settings object for the specific platform if the existing setting is not available
        	reloadSettingComboBox();
        }

        if(spo == null){
            ConsoleLogger.log("DeployConfigGeneralPanel> initData>> Error: Given SoftwarePackageObject is null.");
        }else{
            packageMap.clear();
            cbPackage.init(spo.getSoftwarePackage(), packageMap);
        }

        cbxMaintainExistingFtre.setSelected(!forceDeployment);
        cbxAutoUpgradeToEnglish.setSelected(autoUpgradeToEnglish);
        // Runs after the maintain checkbox is set, so types without customized features end up
        // checked and locked whatever forceDeployment was.
        setMaintainExistingFeature(packageType);
        setFeaturesState();
        scheduleChanged();

        if(spo != null){
    		updateSecurityFixBuildNumberPanel(spo.getSoftwarePackage(), securityFix);
        }
        // A missing content option means content is included.
        if(contentOption == null){
            chkContentSelection.setSelected(true);
        }else{
            chkContentSelection.setSelected(SoftwareDeploymentEntityObject.isIncludeContentInAutoUpgradePackage(contentOption));
        }
    }

    /**
     * Picks default rollout days from the number of distinct physical computers: 10 or fewer gives
     * 0 days, then one day per band up to 5 days at 40000. Example: 12000 computers give 72 hours,
     * which is 3 days.
     */
    private void initRandomizedTime() throws ConsoleException {

        int count = SemClientHandler.getCountOfDistinctPhysicalComputers(null);

        System.out.println("DeployConfigurationDlg>> initRandomizedTime: physical computer count="+count);

        int hours = 0;
        if(count <= 10)
        {
            hours = 0;
        }
        else if(count <= 5000)
        {
            hours = 24;
        }
        else if(count <= 10000)
        {
            hours = 24 * 2;
        }
        else if(count <= 20000)
        {
            hours = 24 * 3;
        }
        else if(count <= 30000)
        {
            hours = 24 * 4;
        }
        else if(count <= 40000)
        {
            hours = 24 * 5;
        }
        else
        {
            // Beyond 40000, one hour is added per 360 computers, plus one. Example: 50000
            // computers give 120 + 10000/360 + 1 = 120 + 27 + 1 = 148 hours.
            hours = 120 + (count - 40000) / 360 + 1;
        }

        // Integer division keeps only whole days. Example: 148 hours / 24 = 6 days.
        spDay.setValue(hours / 24);

    }
    
    
    /**
     * Wraps the package recorded by the last duplicate match, or returns null if there was none.
     */
    private SoftwarePackageObject getDuplicatedPackageObject()
    {
        SoftwarePackage sp = getDuplicatedPackage();
        if (sp == null)
        {
            return null;
        }

        return new SoftwarePackageObject(sp);
    }

    private SoftwarePackage getDuplicatedPackage()
    {
        if (duplicatedPackageAndEntity == null)
        {
            return null;
        }

        return (SoftwarePackage)duplicatedPackageAndEntity.get("PACKAGE");
    }
    // methods to retrieve value
    private Integer getDownloadSource()
    {
        if (rbInternal.isSelected())
        {
            return PackageSource.SEM_SERVER;
        }
        else
        {
            if (rbExternal.isSelected())
            {
                return PackageSource.EXTERNAL_URL;
            }
            else
            {
                return PackageSource.SEM_SERVER;
            }

        }
    }



    /**
     * The spinner value is usually an Integer; otherwise its text is parsed, and if parsing fails
     * the error is logged and 0 returned.
     */
    public int getRandomizedDays()
    {
        int value = 0;
        Object o = spDay.getValue();
        if (o instanceof Integer)
        {
            value = (Integer)o;
        }
        else
        {
            try
            {
                value = Integer.parseInt(o.toString());
            }
            catch (Exception ex)
            {
                ConsoleLogger.log(ex);
            }
        }
        return value;
    }

    /**
     * The time spinners are editable only while the schedule box is ticked.
     */
    private void scheduleChanged()
    {
        boolean isEnabled = cbxLocalTime.isSelected();

        spStart.setEnabled(isEnabled);
        spTo.setEnabled(isEnabled);
    }

    /**
     * Reacts to a package choice by refreshing the description and then the feature and
     * platform-dependent controls. Skipped entirely when only new options are shown, since no
     * package combo exists then.
     */
    private void packageChanged()
    {
    	if (newOptionOnly) return;

        // select a package from the combobox
        SoftwarePackage sp = getSoftwarePackage();
        if (sp == null)
        {
        	Object obj = packageMap.get(cbPackage.getSelectedItem());
        	sp = cbPackage.getSoftwarePackage(obj);
        }

        if (sp != null)
        {
            String strDescription = sp.getOptDescription();

            // if no description set, just set empty string
            strDescription = strDescription == null ? "" : strDescription;

            // An empty description collapses the area to zero rows so it takes no space.
            if(strDescription.isEmpty()){
                taDesc.setRows(0);
            }
            // Under AjaxSwing the description is filtered by HTMLUtilities and wrapped in html
            // tags before display.
            if(AjaxSwingCommonUtil.isAjaxSwingRunning()){
                strDescription = "<html>" + HTMLUtilities.filter(strDescription) + "</html>";
            }
            taDesc.setText(strDescription);
            // set the caret position to the beginning of the text area
            taDesc.setCaretPosition(0);

            // The type drives the maintain checkbox first; the version check and the type-151
            // check below may then hide or disable it further.
            packageType = sp.getPackageInfo().getType();
            setMaintainExistingFeature(packageType);

            LicenseObject lo = LicenseObject.getInstance();
            String packageVersion = sp.getPackageInfo().getVersion();
            updateUIforSBEPackage(packageVersion,lo);

            // hide the feature options for SNAC packages
            if(!lo.isSBProduct())
                checkForSNACPackage(packageType);

            // show or hide the feature components for Mac packages
            updateUIForMacPackage(sp);
        }
    }

    // Returns selected package
    private SoftwarePackage getSoftwarePackage() {
        Object obj = packageMap.get(cbPackage.getSelectedItem());
        if (obj == null) {
        	return cbPackage.getSoftwarePackage(cbPackage.getSelectedItem());
        }

        if (obj instanceof String) {
            obj = packageMap.get(cbPackage.getSelectedItem());
        }
        return cbPackage.getSoftwarePackage(obj);
    }

    // show or hide the feature components for Mac packages, and reload the installation settings when the platform changes
    private void updateUIForMacPackage(SoftwarePackage sp) {
        try {
            Integer oldSettingPlatform = ClientInstallPoolObject.getClientInstallPlatfform(platformType);
            Integer newSettingPlatform = ClientInstallPoolObject.getClientInstallPlatfform(sp.getPackageInfo().getOptPlatformType());
            platformType = sp.getPackageInfo().getOptPlatformType();
            boolean isFeatureComponentVisible = !"Mac".equals(platformType);
            cbxMaintainExistingFtre.setVisible(isFeatureComponentVisible);
            updateAgentsLabel.setVisible(isFeatureComponentVisible);
            pickFeatLbl.setVisible(isFeatureComponentVisible);
            getFeatureCombo().setVisible(isFeatureComponentVisible);
            featuresWarning.setVisible(isFeatureComponentVisible);
            chkContentSelection.setVisible(isFeatureComponentVisible);
            contentSelectionDescriptionLabel.setVisible(isFeatureComponentVisible);
            // Reload happens only when the old mapping is unknown or differs, so the user's
            // settings choice survives switching between packages of the same platform.
            if (oldSettingPlatform == null || !oldSettingPlatform.equals(newSettingPlatform)) {
            	reloadSettingComboBox();
            }
        } catch (ConsoleException ce) {
            ConsoleLogger.log(ce);
        }
    }

    /**
     * Type 151 hides the maintain checkbox, its label, the feature picker and the warning; any
     * other type shows them.
     */
    private void checkForSNACPackage(int packageType){
        boolean snacpackage=(packageType==151);
        cbxMaintainExistingFtre.setVisible(!snacpackage);
        updateAgentsLabel.setVisible(!snacpackage);
        cmbFeatures.setVisible (!snacpackage);
        pickFeatLbl.setVisible(!snacpackage);
        featuresWarning.setVisible(!snacpackage);
    }

    private void updateUIforSBEPackage(String packageVersion, LicenseObject license){
        boolean maintainFeature = true;
        if(license != null && !license.isSBProduct() && (Utility.compareVersion(packageVersion,"12.0.0.0")>=0 &&
                Utility.compareVersion(packageVersion,"12.1.0.0")<0) ){
            maintainFeature = true;
            cbxMaintainExistingFtre.setEnabled(!maintainFeature);
        }
    }

    /**
     * Types without customized features are forced to keep existing features. The checkbox is
     * enabled only when the type has customized features and no SBE package is in use.
     */
    private void setMaintainExistingFeature(int packageType) {
        if (!ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)) {
        	cbxMaintainExistingFtre.setSelected(true);
        	cbxMaintainExistingFtre.setEnabled(false);
        	updateAgentsLabel.setEnabled(false);
        } else {
        	cbxMaintainExistingFtre.setEnabled(!isusingSbePackage());
        	updateAgentsLabel.setEnabled(true);
        }
    }

    /**
     * The URL field is editable only while the internal source is not selected.
     */
    private void downloadTypeChanged()
    {
        tfUrl.setEnabled(!rbInternal.isSelected());
    }

    /*
     * returns the drop-down combo box, cmbFeatures
     */
    private JComboBox<ClientInstallationFeatureObject> getFeatureCombo() throws ConsoleException
    {
        if (cmbFeatures == null)
        {
            ClientInstallFeaturePoolObject pool = new ClientInstallFeaturePoolObject();
            featureList =
                new ArrayList<ClientInstallationFeatureObject>(pool.getAllObjects());
            cmbFeatures = new JComboBox<ClientInstallationFeatureObject>(new Vector<ClientInstallationFeatureObject>(featureList));
            cmbFeatures.setEnabled(false);
        }

        return cmbFeatures;
    }

    /**
     * Returns the features of the combo's model selection, or null when the combo was never built
     * or nothing is selected.
     */
    public ClientInstallationFeatures getClientInstallationFeatureObject()
    {
    	if (featureList == null) {
    		return null;
    	}
        ComboBoxModel<ClientInstallationFeatureObject> listModel = cmbFeatures.getModel();
        ClientInstallationFeatureObject cifo = (ClientInstallationFeatureObject)listModel.getSelectedItem();
        if (cifo != null) {
        	return cifo.getClientInstallationFeatures();
        } else {
        	return null;
        }
    }

    /**
     * Reloads, and on the first call creates, the settings combo for the current platform, then
     * fixes its preferred width at 360 pixels.
     */
    private JComboBox<ClientInstallationSettingObject> getSettingComboBox() throws ConsoleException {
		reloadSettingComboBox();

    	settingComboBox.setPreferredSize(new Dimension(360, settingComboBox.getPreferredSize().height));
    	return settingComboBox;
    }

    /**
     * Fills the settings combo with the pool's objects for the current platform and selects the
     * first one. The combo and its listener are created only once; later calls replace the items.
     */
    private void reloadSettingComboBox() throws ConsoleException {
    	if ( settingsPool == null ) {
    		settingsPool = new ClientInstallPoolObject();
    	}
    	Vector<ClientInstallationSettingObject> allSettings = new Vector<ClientInstallationSettingObject>(settingsPool.getObjectsByPlatform(getPlatformType()));
    	if ( settingComboBox == null) {
    		settingComboBox = new JComboBox<ClientInstallationSettingObject>(allSettings);
    		settingComboBox.addActionListener( new ActionListener (){
				@Override
				public void actionPerformed(ActionEvent ae) {
					ClientInstallationSettingObject obj =
						(ClientInstallationSettingObject)settingComboBox.getSelectedItem();
					setSelectedInstallSettings( obj );
				}
    		});
    	} else {
    		// While items are cleared and re-added the listener can see a null selection, which
    		// setSelectedInstallSettings ignores, so the previous choice stays until the first
    		// entry is chosen below.
    		settingComboBox.removeAllItems();
    		for(ClientInstallationSettingObject obj:allSettings) {
    			settingComboBox.addItem(obj);
    		}
    	}
    	// An empty list leaves installSettings at its previous value.
    	if ( allSettings != null && allSettings.size() > 0) {
    		settingComboBox.setSelectedIndex(0);
    		setSelectedInstallSettings((ClientInstallationSettingObject)settingComboBox.getSelectedItem());
    	}

     }

    /**
     * Null selections are ignored, so installSettings only ever holds an object that was actually
     * chosen.
     */
    private void setSelectedInstallSettings(
    		ClientInstallationSettingObject selectedItem) {
    	if ( selectedItem != null ) {
    		installSettings = selectedItem;
    	}

    }

    public ClientInstallationSettingObject getSelectedInstallSettings() {
    	return installSettings;
    }

    /**
     * Reads the name of the stored settings selection, not the combo's current item.
     */
    public String getSelectedInstallSettingsName() {
    	return installSettings.getName();
    }

    public String getSelectedInstallSettingsId() {
    	return installSettings.getId();
    }


    /**
     * Looks through the group's deployment entities for one whose package matches the selected
     * package in server language, platform and client type; the package type is not compared. The
     * first match is recorded in duplicatedPackageAndEntity and true is returned. Any exception is
     * logged and treated as no match.
     */
    private boolean isSameTypeLanguagePlatformExisting()
    {
        if(groupObj == null) return false;
        String existLanguage="";
        String existPlatform="";
        try
        {
            SemGroupPolicy groupPolicy = SoftwarePackageHandler.getGroupPolicy(this.groupObj);
            SoftwareDeploymentPolicy swDeploymentPolicy =
                SoftwarePackageHandler.getSoftwareDeploymentPolicy(groupPolicy);
            if (swDeploymentPolicy != null)
            {
                Vector<SoftwareDeploymentEntity> listDeploymentEntity = swDeploymentPolicy.getSoftwareDeploymentEntity();

                if (listDeploymentEntity != null && listDeploymentEntity.size()>0)
                {
                    Iterator iterator = listDeploymentEntity.iterator();
                    while (iterator.hasNext())
                    {
                        //different type of package could not co-exist.
                        SoftwareDeploymentEntity entity = (SoftwareDeploymentEntity) iterator.next();
                        // The selected package is resolved again on each pass; it does not change
                        // during the loop.
                        SoftwarePackage spSelected =  getSoftwarePackage();
                        SoftwarePackage softwarePackage = SoftwarePackageHandler.getSoftwarePackageFromDeploymentEntity(entity, true);


                        //check platform
                        String selectedClientType = AutoUpgradeUtils.getPackageClientTypeValue(spSelected);
                        String existClientType = AutoUpgradeUtils.getPackageClientTypeValue(softwarePackage);
                        existLanguage = softwarePackage.getPackageInfo().getOptPackageLuInfo().getServerLanguage();
                        existPlatform = softwarePackage.getPackageInfo().getOptPlatformType();
                        System.out.println(spSelected.getPackageInfo().getOptPackageLuInfo().getServerLanguage()+":::"+existLanguage);
                        System.out.println(spSelected.getPackageInfo().getOptPlatformType()+":::"+existPlatform);
                        System.out.println(selectedClientType+":::"+existClientType);

                        // the package type is not compared
                        if(spSelected.getPackageInfo().getOptPackageLuInfo().getServerLanguage().equals(existLanguage) &&
                        		spSelected.getPackageInfo().getOptPlatformType().equals(existPlatform) &&
                        		selectedClientType.equals(existClientType)){
                            System.out.println("isSameTypeLanguagePlatformExisting >> Package with same language and platform is existing ");
                            if (duplicatedPackageAndEntity == null)
                            {
                                duplicatedPackageAndEntity = new Hashtable<String, ConfigObject>();
                            }

                            duplicatedPackageAndEntity.put("PACKAGE", softwarePackage);
                            ((Hashtable) duplicatedPackageAndEntity).put("ENTITY", entity);

                            return true;
                        }
                    }
                }
            }
            return false;
        }
        catch (Exception e1)
        {
            ConsoleLogger.log(e1);
        }

        return false;
    }

    /**
     * Reports whether the "Saep", "ADDefense" and "NTR" features are all enabled in the selected
     * feature set. Only the first enabled-features entry with a minimum version of 14.3.5000.0 or
     * higher is examined; if no entry qualifies, or no set is selected, the result is false.
     */
    private boolean isSaepAndTdadEnabled() {
        boolean saepEnabled = false;
        boolean tdadEnabled = false;
        boolean ntrEnabled = false;

        ClientInstallationFeatures clientInstallationFeatures = getClientInstallationFeatureObject();
        if (clientInstallationFeatures != null) {
            Vector<EnabledClientFeatures> enabledFeat = clientInstallationFeatures.getEnabledClientFeatures();
            for (int i=0 ; i<enabledFeat.size() ; i++) {
                EnabledClientFeatures enabledClientFeature = enabledFeat.get(i);

                if (Utility.compareVersion(enabledClientFeature.getOptMinVersion(),"14.3.5000.0") >= 0)     {
                    Vector<ClientFeature> clientFeatureList = enabledClientFeature.getClientFeature();

                    for ( int j=0; j<clientFeatureList.size(); j++ ) {
                        ClientFeature clientFeature = clientFeatureList.get(j);

                        // Names are compared ignoring case, and disabled features are skipped.
                        if ( clientFeature.getOptEnabled() ) {
                            // This early exit returns once all three features have been found.
                            if ( saepEnabled && tdadEnabled && ntrEnabled ) {
                                return true;
                            }
                            if ( !saepEnabled && clientFeature.getFeatureName().equalsIgnoreCase("Saep") ) {
                                saepEnabled = true;
                            } else if ( !tdadEnabled && clientFeature.getFeatureName().equalsIgnoreCase("ADDefense") ) {
                                tdadEnabled = true;
                            } else if ( !ntrEnabled && clientFeature.getFeatureName().equalsIgnoreCase("NTR") ) {
                                ntrEnabled = true;
                            }
                        }
                    }
                    // Stops after the first qualifying entry, so later entries are never looked
                    // at.
                    break;
                }
            }
        }

        return  saepEnabled && tdadEnabled && ntrEnabled;
    }


    /**
     * Keeps the feature label and combo enabled only while existing features are not being kept.
     * Errors from building the combo are logged rather than thrown.
     */
    private void setFeaturesState() {

    	try {
    		pickFeatLbl.setEnabled(!cbxMaintainExistingFtre.isSelected());
    		getFeatureCombo().setEnabled(!cbxMaintainExistingFtre.isSelected());
    	} catch (Exception e1){
    		ConsoleLogger.log(e1);
    	}
    }

    /*
     * This method is used to get Hour Such as 13 where hourPattern is 24 hour presented
     * hour value 7AM where hour Pattern is 12 hour presented
     */
    public int getHour(int type) {
        int hour = 0;
        int ampm = -1;
        if (hasHour) {
            if(type==startTime) {
                hour = spStart.getHour();
            } else if(type==endTime) {
                hour = spTo.getHour();
            }
            if (hasAmpm) {
                if(type==startTime) {
                    ampm = spStart.getAmpm();
                } else if(type==endTime) {
                    ampm = spTo.getAmpm();
                }
            }

            hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
        }

        return hour;

    }

    /**
     * Returns the chosen spinner's minute, or 0 when the time pattern has no minute field.
     */
    public int getMinute(int type) {
        int minute = 0;
        if(hasMinute) {
            if(type==startTime) {
                minute = spStart.getMinute();
            } else if(type==endTime) {
                minute = spTo.getMinute();
            }
        }

        return minute;
    }

    /**
     * Returns the chosen spinner's second, or 0 when the time pattern has no second field.
     */
    private int getSecond(int type) {
        int second = 0;
        if (hasSecond) {
            if(type==startTime) {
                second = spStart.getSecond();
            } else if(type==endTime) {
                second = spTo.getSecond();
            }
        }

        return second;
    }

    /**
     * Start time is taken from deploymentSchedule.schedule
     * (startHour, startMinute and startSecond)
     * End time is calculated start + duration
     * If there is no deploymentSchedule, set startTime and endTime defaultly.
     * @param deploymentSchedule
     */
    private void setStartAndEndTime(DeploymentSchedule deploymentSchedule) {
        int startHour_H_Pattern = 0;
        int startHour = Utility.convertHourFrom_H_Pattern(0, hourPattern);
        int startMinute = 0;
        int startSecond = 0;
        int startAmpm = 0;
        // Without a schedule every start field stays at midnight and the default duration below is
        // used.
        Schedule schedule = deploymentSchedule==null?null:deploymentSchedule.getSchedule();

        if (schedule != null) {
            String startHour_H_PatternStr = schedule.getOptStartHour();
            if (startHour_H_PatternStr != null) {
                // The stored start hour is a 24-hour string, parsed and then converted to the
                // spinner's pattern and AM/PM.
                startHour_H_Pattern = Integer.parseInt(startHour_H_PatternStr);
            }

            if (hasAmpm) {
                startAmpm = Utility.getAmpmFrom_H_Pattern(startHour_H_Pattern, hourPattern);
            }
            if (hasHour) {
                startHour = Utility.convertHourFrom_H_Pattern(startHour_H_Pattern, hourPattern);
            }
            if (hasMinute) {
                if (schedule.getOptStartMinute() != null) {
                    startMinute = schedule.getOptStartMinute();
                }
            }
            if (hasSecond) {
                if (schedule.getOptStartSecond() != null) {
                    startSecond = schedule.getOptStartSecond();
                }
            }
        }

        spStart.setHour(startHour);
        spStart.setMinute(startMinute);
        spStart.setSecond(startSecond);
        if (hasAmpm) {
            spStart.setAmpm(startAmpm);
        }


        // Calculate endTime from startTime and optDuration.

        // Default value HH = 6, MM = 0, SS = 0
        int endHour = Utility.convertHourFrom_H_Pattern(6, hourPattern);
        int endMinute = 0;
        int endSecond = 0;
        // These defaults apply only to fields that the calculation below does not set; hasHour
        // decides whether endHour and endAmpm are recomputed.
        int endAmpm = 1; // default PM

        // The default duration 86340 seconds is 24 hours less one minute, giving 23:59 from a
        // midnight start.
        int duration = 86400 - 60; // Default update time is for 23:59
        if(deploymentSchedule != null) {
            duration = deploymentSchedule.getOptDuration()==null? deploymentSchedule.getDefDuration().intValue():deploymentSchedule.getOptDuration().intValue();
        }

        // Splits the duration into hours, minutes and seconds. Example: 86340 gives 23 hours, then
        // 3540 seconds left, which is 59 minutes and 0 seconds.
        int diffHours = duration / 3600;
        int remaining = duration - diffHours*3600;
        int diffMinutes = remaining / 60;
        int diffSeconds = remaining - diffMinutes*60;

        // Seconds and minutes carry into the next unit. Example: start 22:30 with duration 9000
        // seconds gives 2 hours and 30 minutes; 30 + 30 = 60, so the minute becomes 0 and the
        // hours become 3.
        if (hasSecond) {
            endSecond = startSecond + diffSeconds;
            if (endSecond >= 60) {
                diffMinutes ++;
                endSecond-= 60;
            }
        }

        if (hasMinute) {
            endMinute = startMinute + diffMinutes;
            if (endMinute >= 60) {
                diffHours ++;
                endMinute -= 60;
            }
        }

        if (hasHour) {
            int endHour_H_Pattern = startHour_H_Pattern + diffHours;
            // Hours past midnight wrap around. Continuing the example, 22 + 3 = 25 becomes 1, so
            // the window ends at 01:00.
            if (endHour_H_Pattern >= 24) {//To deal with Edge case, start value is 23:XX, end value is 00:XX.
                endHour_H_Pattern -= 24;
            }
            endHour = Utility.convertHourFrom_H_Pattern(endHour_H_Pattern, hourPattern);
            if (hasAmpm) {
                endAmpm = Utility.getAmpmFrom_H_Pattern(endHour_H_Pattern, hourPattern);
            }
        }

        spTo.setHour(endHour);
        spTo.setMinute(endMinute);
        spTo.setSecond(endSecond);
        if (hasAmpm) {
            spTo.setAmpm(endAmpm);
        }
    }

    public void setusingSbePackage(boolean usingSbePackage) {
        this.usingSbePackage = usingSbePackage;
    }

    public boolean isusingSbePackage() {
        return usingSbePackage;
    }

    /**
     * Returns the chosen build, or null when the build-number combo has no selection (index -1).
     */
    public SecurityFixContentInfoObject getSecurityFixContentInfoObject(){
        if(securityFixBuildNumberComboBox.getSelectedIndex()==-1){
            return null;
        }else{
            return (SecurityFixContentInfoObject)securityFixBuildNumberComboBox.getSelectedItem();
        }
    }

    /**
     * Plain list renderer that also names each rendered package cell after its text for UI
     * automation.
     */
    private static class PackageListCellRenderer extends DefaultListCellRenderer  {
        private static final long serialVersionUID = -7416484721014103003L;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            UIUtilities.setName((JComponent)component, "clientPage", UIUtilities.ComponentType.COMBOBOX, AUTOMATION_PACKAGE_NAME_SELECTION + "_" + value.toString());
            return component;
        }
    }

}
