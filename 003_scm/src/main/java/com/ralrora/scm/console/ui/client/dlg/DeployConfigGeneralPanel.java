package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.PackageListComboBox;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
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
 * Swing page that also supplies a help token through ContentSensitiveHelpPage; the layout is built
 * once in the constructor, and the initData methods fill and refresh it afterwards.
 */
public class DeployConfigGeneralPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    /**
     * Package picker; its selected SoftwarePackage drives the description, the package type and
     * the clash check during validation.
     */
    private PackageListComboBox cbPackage = new PackageListComboBox();

    /**
     * Read-only description of the selected package, refilled by packageChanged.
     */
    private JTextArea jTADesc = new DescriptionTextArea(" ");

    /**
     * Client installation feature sets that can be picked for the deployment.
     */
    private JComboBox<ClientInstallationFeatureObject> jCmbFeatures;

    /**
     * Source pick radios
     */
    private JRadioButton jRBInternal = new JRadioButton(
        MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "DeployConfigGeneralPanel.downloadAgentPackageFromPolicyManagerLabel"), true);

    /**
     * Second download-source choice; the two radios are put into one ButtonGroup only in
     * getSourcePanel, and selecting this one enables the URL field.
     */
    private JRadioButton jRBExternal = new JRadioButton(
        MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "DeployConfigGeneralPanel.downloadPackageFromHTTPLabel"));

    /**
     * Download URL; it is validated only when the external source is chosen, but its trimmed text
     * is always passed to setDownloadSource.
     */
    private JTextField jTFUrl = new JTextField();

    /**
     * Update Schedule panel
     */
    private JCheckBox jCbxLocalTime = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "DeployConfigGeneralPanel.updateScheduleCkBox"));

    /**
     * Time pattern used by the from and to time spinners of the schedule.
     */
    private String timePattern = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "timePattern");

    /**
     * The hour letter found in timePattern (h, H, k or K), used by every hour conversion; it stays
     * null when the pattern has none of them.
     */
    private String hourPattern;

    /**
     * Start of the daily deployment window; it is enabled only while the schedule checkbox is
     * ticked.
     */
    private TimeSpinner1 jSPStart;

    /**
     * End of the daily deployment window; initData fills it from the start time plus the stored
     * duration.
     */
    private TimeSpinner1 jSPTo;

    /**
     * Selectors passed to getHour, getMinute and getSecond to pick the start or end spinner.
     */
    private int START_TIME = 0, END_TIME = 1;

    /**
     * Which time fields timePattern contains; a field that is absent reads as 0, and its stored
     * value is not written back to the spinners.
     */
    private boolean hasHour, hasMinute, hasSecond, hasAmpm;

    /**
     * Randomization length in whole days, limited to 0..9999 in steps of 1; the schedule stores it
     * in seconds (1 day = 86400).
     */
    private JSpinner jSPDay = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));

    /**
     * Key codes that the day spinner's key listener treats as erasing the field.
     */
    private static final int DELETE = KeyEvent.VK_DELETE;

    private static final int BACKSPACE = KeyEvent.VK_BACK_SPACE;

    /**
     * Checked means keep existing features, so force deployment is always the negation of this
     * box; checking it disables the feature picker.
     */
    private JCheckBox jCbxMaintainExistingFtre = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "DeployConfigGeneralPanel.forceUpdateCkBox"), true);

    /**
     * Holds the package under key PACKAGE and the entity under key ENTITY from the last clash that
     * isSameTypeLanguagePlatformExisting found; it stays null until a clash is found.
     */
    private Hashtable<String, ConfigObject> duplicatedPackageAndEntity;

    /**
     * True for the package-list and raw initData paths, false when editing an existing entity;
     * only in new mode does isValidate look for a package of the same type, language and platform.
     */
    private boolean newDeploymentMode = true;

    /**
     * Target group; when null, the clash check and the content availability check in isValidate
     * are both skipped.
     */
    private GroupObject groupObj;

    /**
     * Add pick features label
     */
    private JLabel pickFeatLbl = new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.pickFeaturesLabel"));

    /**
     * When true, initialize leaves out the package panel and the download source panel, so only
     * features, schedule and randomization are shown.
     */
    private boolean newOptionOnly = false;

    /**
     * Snapshot of the feature pool used to build the combo; while it is null,
     * getClientInstallationFeatureObject returns null.
     */
    private ArrayList<ClientInstallationFeatureObject> featureList = null;

    /**
     * Container for the feature and installation option controls; initData disables all of it for
     * packages without customized features.
     */
    private JPanel jForceDeployPanel;

    private JTextArea jUpdateAgentsLabel = new DescriptionTextArea(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.updateAllAgentsLabel"));

    private JLabel jLblInstallationStyle = new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "SelectGroupPackagePanel.lblInstallationOptions"));

    /**
     * The installation option picked last; the settings combo listener updates it, and a null
     * selection never overwrites it.
     */
    private ClientInstallationSettingObject installSettings = null;

    private JComboBox<ClientInstallationSettingObject> settingComboBox;

    /**
     * Pool from which the installation option combo is filled, loaded once on the first call to
     * getSettingComboBox.
     */
    private ClientInstallPoolObject settingsPool;

    /**
     * Package type of the selected package; until initData or packageChanged replace it, it keeps
     * this initial value, which is the one initialize passes to getFeaturesPanel.
     */
    private int packageType = 105;

    /**
     * flag indicating whether the selected package is an SBE agent package.
     */
    private boolean usingSBEPackage = false;

    /**
     * newOptionOnly is stored before initialize runs because initialize reads it to decide which
     * sub panels to add.
     */
    public DeployConfigGeneralPanel(boolean newOptionOnly) {
        this.newOptionOnly = newOptionOnly;
        initialize();
    }

    /**
     * Returns the existing entity recorded by the last clash found during validation, or null if
     * none was recorded.
     */
    public SoftwareDeploymentEntity getDuplicatedEntity() {
        if (duplicatedPackageAndEntity == null) {
            return null;
        }
        return (SoftwareDeploymentEntity) duplicatedPackageAndEntity.get("ENTITY");
    }

    /**
     * updates the specified "entity" entity object based on the values specified in the fields of this panel.
     * 
     * @param entityObj
     *            the specified "entity" entity object to be updated based on the values specified in the fields of this
     *            panel.
     * @throws ConsoleException
     *             thrown if an error occurs.
     */
    public void modifyExistingEntity(SoftwareDeploymentEntityObject entityObj) throws ConsoleException {
        // The type comes from the entity's own package, not from the packageType field, so a stale
        // field cannot pick the wrong branch.
        int packageType = entityObj.getSoftwarePackage().getPackageInfo().getType();
        DataobjectManager manager = DataobjectManager.getInstance();
        // Feature set references are only kept for package types with customized features; other
        // packages keep only the installation settings reference.
        if (ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)) {
            ObjReference objCIFRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType(
                "ClientInstallationFeatures");

            // The combo's current feature set is the one the entity should point to from now on.
            ClientInstallationFeatureObject sObj = (ClientInstallationFeatureObject) jCmbFeatures.getSelectedItem();
            boolean needUpdate = false;
            // With no reference yet, a new link is added and the new target gets its reference
            // count raised once below.
            if (objCIFRef == null) {
                // NOTE: This is an existing entity
                // insert new objReference
                objCIFRef = new ObjReference();
                objCIFRef.setTargetType("ClientInstallationFeatures");
                objCIFRef.setName("TargetSoftwarePackageLink");
                objCIFRef.setTargetId(sObj.getId());
                entityObj.getSoftwareDeploymentEntity().addObjReference(objCIFRef);

                needUpdate = true;
            } else {
                // update with a new feature set object
                if (!objCIFRef.getTargetId().equalsIgnoreCase(sObj.getId())) {
                    ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(
                        manager.getClientInstallationFeatures(objCIFRef.getTargetId()));

                    // System objects are never counted; a user-made object loses one reference and
                    // is merged back so its stored count matches.
                    if ((sOldObject != null) && (!sOldObject.isSystemObject())) {
                        // decrease ref count of old object if it's not system object
                        sOldObject.decRefCount();

                        // update object in DB
                        manager.updateClientInstallationFeatures("Merge",
                            sOldObject.getClientInstallationFeatures());
                    }

                    needUpdate = true;
                }
                objCIFRef.setTargetId(sObj.getId());
            }

            // The count is raised only when the link was just added or retargeted, which pairs
            // every increment with the decrement made when the entity later moves away.
            if ((!sObj.isSystemObject()) && (needUpdate)) {
                // increase ref count of new object if it's not system object
                sObj.incRefCount();

                // update object in DB
                manager.updateClientInstallationFeatures("Merge", sObj
                    .getClientInstallationFeatures());
            }
        }

        // Set ClientInstallationSettings object for this package (client language, silent mode
        // etc...)
        boolean needUpdate = false;
        // Taken from installSettings, which the combo listener keeps up to date, rather than from
        // the combo itself.
        ClientInstallationSettingObject cisObj = getSelectedInstallSettings();
        ObjReference objCISRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType(
            "ClientInstallationSettings");

        // Create an Install Settings object
        if (objCISRef == null) {
            // NOTE: This is an existing entity
            // insert new objReference
            objCISRef = new ObjReference();
            objCISRef.setTargetType("ClientInstallationSettings");
            objCISRef.setName("TargetClientInstallationSettingsLink");
            objCISRef.setTargetId(cisObj.getId());
            entityObj.getSoftwareDeploymentEntity().addObjReference(objCISRef);

            needUpdate = true;
        } else if (!objCISRef.getTargetId().equalsIgnoreCase(cisObj.getId())) {
            ClientInstallationSettingObject iOldObject = new ClientInstallationSettingObject(
                manager.getClientInstallationSettings(objCISRef.getTargetId()));

            if ((iOldObject != null) && (!iOldObject.isSystemObject())) {
                // decrease ref count of old object if it's not system object
                iOldObject.decRefCount();

                // update object in DB
                manager.updateClientInstallationSettings("Merge",
                    iOldObject.getClientInstallationSettings());
            }

            objCISRef.setTargetId(cisObj.getId());
            needUpdate = true;
        }

        // Raises the count on the combo's settings object and merges it, again only for non-system
        // objects and only after an add or retarget.
        if ((needUpdate) && (!cisObj.isSystemObject())) {
            cisObj.incRefCount();

            // update object in DB
            manager.updateClientInstallationSettings("Merge", cisObj
                .getClientInstallationSettings());
        }
        // The URL is stored even when the internal source is selected; getDownloadSource decides
        // which source counts.
        entityObj.setDownloadSource(getDownloadSource(), jTFUrl.getText().trim());
        entityObj.setForceDeployment(!jCbxMaintainExistingFtre.isSelected());
        // Only re-syncs the feature picker's enabled state with the checkbox; it changes no entity
        // data.
        setFeaturesState();

        // The schedule is built from the spinners converted by getHour, getMinute and getSecond,
        // plus the randomization in days.
        entityObj.setSchedule(jCbxLocalTime.isSelected(), getHour(START_TIME), getMinute(START_TIME),
            getSecond(START_TIME), getHour(END_TIME), getMinute(END_TIME), getSecond(END_TIME), getRandomizedDays());
    }

    /**
     * returns a deployment schedule child object based on the information provided in this panel.
     * 
     * @return a deployment schedule child object.
     */
    public DeploymentSchedule generateDeploymentSchedule() {
        // Builds the same schedule values that setSchedule receives in the entity methods, without
        // needing an entity.
        return SoftwareDeploymentEntityObject.newDeploymentSchedule(jCbxLocalTime.isSelected(), getHour(START_TIME),
            getMinute(START_TIME), getSecond(START_TIME), getHour(END_TIME), getMinute(END_TIME), getSecond(END_TIME),
            getRandomizedDays());
    }

    /**
     * Force deployment means the keep-existing-features box is unchecked.
     */
    public boolean isForceDeployment() {
        return !jCbxMaintainExistingFtre.isSelected();
    }

    /**
     * returns a new entity object based on the specified information provided for this page.
     * 
     * @return a new "entity" object based on the specified information provided for this page.
     */
    public SoftwareDeploymentEntityObject generateNewEntity() throws ConsoleException {

        // Software Package info
        SoftwarePackage sp = cbPackage.getSoftwarePackage();
        // Without a selected package no entity can be built, so the caller receives a
        // ConsoleException.
        if (sp == null) {
            throw new ConsoleException("Software Package not found");
        }

        String packageId = sp.getId();
        // The new entity is created for the chosen package id, and the references are then handled
        // the same way as for an existing entity.
        SoftwareDeploymentEntityObject entityObj = SoftwareDeploymentEntityObject.newInstanceObject(packageId);
        entityObj.setForceDeployment(!jCbxMaintainExistingFtre.isSelected());
        entityObj.setDownloadSource(getDownloadSource(), jTFUrl.getText().trim());

        // Process the new deployment entity associates
        int packageType = sp.getPackageInfo().getType();

        // Feature references are handled only for package types with customized features, with the
        // same reference-count rules as in modifyExistingEntity.
        if (ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)) {
            ObjReference objCIFRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType(
                "ClientInstallationFeatures");

            ClientInstallationFeatureObject sObj = (ClientInstallationFeatureObject) jCmbFeatures.getSelectedItem();
            boolean needUpdate = false;
            DataobjectManager manager = DataobjectManager.getInstance();
            // A new entity normally has no feature link, so this branch adds one and marks the
            // count for increment.
            if (objCIFRef == null) {
                objCIFRef = new ObjReference();
                objCIFRef.setTargetType("ClientInstallationFeatures");
                objCIFRef.setName("TargetSoftwarePackageLink");
                objCIFRef.setTargetId(sObj.getId());
                entityObj.getSoftwareDeploymentEntity().addObjReference(objCIFRef);

                needUpdate = true;
            } else {
                // update with a new feature set object
                if (!objCIFRef.getTargetId().equalsIgnoreCase(sObj.getId())) {
                    ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(
                        manager.getClientInstallationFeatures(objCIFRef.getTargetId()));

                    if ((sOldObject != null) && (!sOldObject.isSystemObject())) {
                        // decrease ref count of old object if it's not system object
                        sOldObject.decRefCount();

                        // update object in DB
                        manager.updateClientInstallationFeatures("Merge",
                            sOldObject.getClientInstallationFeatures());
                    }

                    needUpdate = true;
                }
                objCIFRef.setTargetId(sObj.getId());
            }

            if ((!sObj.isSystemObject()) && (needUpdate)) {
                // increase ref count of new object if it's not system object
                sObj.incRefCount();

                // update object in DB
                manager.updateClientInstallationFeatures("Merge", sObj
                    .getClientInstallationFeatures());
            }
        }
        // Set ClientInstallationSettings object for this package (client language, silent mode
        // etc...)
        boolean needUpdate = false;
        ClientInstallationSettingObject cisObj = getSelectedInstallSettings();
        ObjReference objCISRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType(
            "ClientInstallationSettings");

        // Install Settings
        if (objCISRef == null) {
            objCISRef = new ObjReference();
            objCISRef.setTargetType("ClientInstallationSettings");
            objCISRef.setName("TargetClientInstallationSettingsLink");
            objCISRef.setTargetId(cisObj.getId());
            entityObj.getSoftwareDeploymentEntity().addObjReference(objCISRef);

            needUpdate = true;
        } else {

            // Retargeting releases one count on the old non-system settings object before the link
            // is changed.
            if (!objCISRef.getTargetId().equalsIgnoreCase(cisObj.getId())) {
                DataobjectManager manager = DataobjectManager.getInstance();
                ClientInstallationSettingObject sOldObject = new ClientInstallationSettingObject(
                    manager.getClientInstallationSettings(objCISRef.getTargetId()));

                if ((sOldObject != null) && (!sOldObject.isSystemObject())) {
                    // decrease ref count of old object if it's not system object
                    sOldObject.decRefCount();

                    // update object in DB
                    manager.updateClientInstallationSettings("Merge",
                        sOldObject.getClientInstallationSettings());
                }

                needUpdate = true;
            }
            objCISRef.setTargetId(cisObj.getId());
        }

        // Unlike the features branch, the settings object is reloaded from the manager by the
        // link's target id, so the increment is applied to the stored copy rather than to the
        // combo's item.
        if ((needUpdate) && (!cisObj.isSystemObject())) {
            DataobjectManager manager = DataobjectManager.getInstance();
            ClientInstallationSettingObject customInstallSettings = new ClientInstallationSettingObject(manager
                .getClientInstallationSettings(objCISRef.getTargetId()));

            // increase ref count of new object if it's not system object
            customInstallSettings.incRefCount();

            // update object in DB
            manager.updateClientInstallationSettings("Merge",
                customInstallSettings.getClientInstallationSettings());
        }
        // Schedule fields are written last, after all references are settled.
        entityObj.setSchedule(jCbxLocalTime.isSelected(), getHour(START_TIME), getMinute(START_TIME),
            getSecond(START_TIME), getHour(END_TIME), getMinute(END_TIME), getSecond(END_TIME), getRandomizedDays());
        return entityObj;
    }

    /**
     * validate the user input of the schedule time when the agents are more than 10 and the days of
     * randomization is 0 (as if the deployment takes place immediately)
     * 
     * @return true if the product is SB, there are no more than 10 computers, the randomized days is not zero or the
     *         user confirms; false otherwise
     * @throws ConsoleException
     */
    private boolean validateRandomizedDays() throws ConsoleException {

        // it's SB product
        if (LicenseObject.getInstance().isSBProduct()) {
            // For SB products no warning about an immediate rollout is ever shown.
            return true;
        }

        // Counts distinct physical computers through SemClientHandler; this is a server lookup
        // that can throw ConsoleException.
        int count = SemClientHandler.getCountOfDistinctPhysicalComputers(null);
        System.out.println("DeployConfigurationDlg>> initRandomizedTime: physical computer count=" + count);

        // Small estates (10 computers or fewer) are allowed to deploy without randomization.
        if (count <= 10) {
            return true;
        }

        String message = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.updateImmediatelyWarning");
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.warning");

        // Only a randomization of 0 days asks for confirmation, e.g. 12 computers with 0 days
        // shows the yes/no dialog, while 12 computers with 1 day passes; any answer except yes
        // rejects the input.
        if (getRandomizedDays() <= 0) {

            int result = UIUtilities.confirmYesNoOptionDialog(message, title);

            if (result != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        return true;
    }

    /**
     * verifies the correctness of the values specified in the fields of this panel.
     * 
     * @return a boolean value indicating whether the values specified in the fields of this panel are correct or not.
     */
    public boolean isValidate() {
        // Check Server download url is valid or not
           if (( jRBExternal.isSelected()) && !Utility.isValidUrl(jTFUrl.getText().trim(), true)){
            // An external source with an invalid URL stops validation at once, before any server
            // lookup.
            JOptionPane.showMessageDialog(this, MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "DeployConfigGeneralPanel.notValidURLMsg"), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
           try {
                // The randomization check runs before the clash check, so a declined confirmation
                // skips the duplicate lookup.
                if (!validateRandomizedDays()) {
                    return false;
                }

                // validate for duplicated package and group
                if (newDeploymentMode) {
                    // Also fills duplicatedPackageAndEntity when a clash is found, which
                    // getDuplicatedPackageObject reads next.
                    boolean sameTypeExists = isSameTypeLanguagePlatformExisting();
    
                    if (sameTypeExists) {
                        SoftwarePackageObject spObj = getDuplicatedPackageObject();
                        Object[] args = new Object[2];
    
                        // Placeholder {0} receives the package already deployed and {1} the newly
                        // chosen one, formatted with MessageFormat.
                        args[0] = spObj.getName();
                        args[1] = cbPackage.getSoftwarePackage().getName();
                        String duplicateTypePattern = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.duplicateType");
                        String duplicateTypeMessage = MessageFormat.format(duplicateTypePattern, args);
    
                        // warn user about duplicated package types
                        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, duplicateTypeMessage,
                            MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "DeployConfigGeneralPanel.duplicatePackageDeploymentTitle"), JOptionPane.YES_NO_OPTION)) {
                            return false;
                        }
                    }
                }
                
                // The content availability check runs for the single target group and the single
                // selected package.
                if(groupObj != null){
                    List<GroupObject> selectedGroups = new ArrayList<GroupObject>();
                    selectedGroups.add(groupObj);
                    
                    List<SoftwarePackage> selectedPackages = new ArrayList<SoftwarePackage>();
                    selectedPackages.add(cbPackage.getSoftwarePackage());
                    
                    List<GroupObject> unAvaliableGroups = LuUtility.checkHIContentAvailable(selectedGroups, selectedPackages);
                    // Any non-null result, even an empty list, counts as unavailable content and
                    // blocks the deployment with a multi-line warning.
                    if (null != unAvaliableGroups) {
                        MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(), MessageResources
                                .getInstance().getString("com.ralrora.scm.console.ui.client.client",
                                        "SoftwareUpdatePanel.warning"));
                        optionPane
                                .init(
                                        MessageResources
                                                .getInstance()
                                                .getString("com.ralrora.scm.console.ui.client.client",
                                                        "SoftwareUpdatePanel.checkHIConetentFail"), 60,
                                        0, -1);
                        optionPane.show();
                        return false;
                    }
                }
                
            } catch (Exception ex) {
                // Any failure from the lookups above, including ConsoleException, is shown as an
                // error and treated as invalid input.
                JOptionPane.showMessageDialog(Manager.getFrame(),
                    ex.getMessage(), MessageResources.getInstance().getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog", 
                      "DeployConfigGeneralPanel.consoleError"),
                      JOptionPane.ERROR_MESSAGE);
                return false;
            }
        return true;
    }

    /**
     * sets all fields of this panel to read-only (Disabled).
     */
    public void setReadOnly() {
        // Source Panel
        jRBInternal.setEnabled(false);
        jRBExternal.setEnabled(false);
        jTFUrl.setEnabled(false);

        // Scheduling Panel
        jCbxLocalTime.setEnabled(false);
        // Disables the source, schedule, randomization and keep-features controls; the package and
        // settings pickers are not touched here.
        jSPStart.setEnabled(false);
        jSPTo.setEnabled(false);
        jSPDay.setEnabled(false);
        jCbxMaintainExistingFtre.setEnabled(false);
    }

    /**
     * returns the help ID corresponding to the current panel.
     * 
     * @return the help ID corresponding to the current panel.
     */
    public String getContentSensitiveHelpToken() {
        // Fixed help token for this page, returned regardless of state.
        return "sesm_admin_install_packages_wizard_assign_package_advanced_settings_general";
    }

    /**
     * Builds the whole layout once: time spinners from the localized pattern, the features panel,
     * and then the package, source, schedule and randomization panels in grid rows; a
     * ConsoleException from the pool lookups is shown as an error and may send the user back to
     * login.
     */
    private void initialize() {
        LicenseObject lo = LicenseObject.getInstance();
        try {
            // Both spinners must use the same pattern, because getHour, getMinute and getSecond
            // read them through one set of flags.
            jSPStart = new TimeSpinner1(timePattern);
            jSPTo = new TimeSpinner1(timePattern);

            // Check if time pattern has hour pattern
            if (timePattern.indexOf("h") != -1) {
                // The checks run in the order h, H, k, K, so when several hour letters appear the
                // last one in that order wins; for example, a pattern holding both h and H ends
                // with hourPattern H.
                hourPattern = "h";
                hasHour = true;
            }
            if (timePattern.indexOf("H") != -1) {
                hourPattern = "H";
                hasHour = true;
            }
            if (timePattern.indexOf("k") != -1) {
                hourPattern = "k";
                hasHour = true;
            }
            if (timePattern.indexOf("K") != -1) {
                hourPattern = "K";
                hasHour = true;
            }
            // Check if time pattern has minute pattern
            if (timePattern.indexOf("m") != -1) {
                hasMinute = true;
            }
            // Check if time pattern has second pattern
            if (timePattern.indexOf("s") != -1) {
                hasSecond = true;
            }
            // Check if time pattern has am/pm pattern
            if (timePattern.indexOf("a") != -1) {
                hasAmpm = true;
            }
            // The checkbox is placed over the schedule panel's border and acts as its heading, so
            // it is made bold.
            jCbxLocalTime.setFont(jCbxLocalTime.getFont().deriveFont(Font.BOLD));
            jCbxLocalTime.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    scheduleChanged();
                }
            });

            // The main panel holding all sub panels.
            JPanel panel = new JPanel();

            // Create Client Features panel
            jForceDeployPanel = getFeaturesPanel(getPackageType(), lo);

            int row = 0;
            panel.setLayout(new GridBagLayout());
            // The package panel is omitted in newOptionOnly mode, and cbPackage then gets no item
            // listener.
            if (!newOptionOnly) {
                panel.add(getPackagePanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
            }

            panel.add(jForceDeployPanel, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

            if (!newOptionOnly) {
                panel.add(getSourcePanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
            }

            // Shares the grid cell with the schedule panel added next (row is not advanced here),
            // anchored top-left with smaller insets, so it sits over that panel's blank titled
            // border.
            panel.add(jCbxLocalTime, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 12, 0, 5), 0, 0));
            panel.add(getSchedulePanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

            // The only row with vertical weight, so it takes up any leftover height.
            panel.add(getRandomizedTimePanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 0));

            setLayout(new BorderLayout());
            // The whole form is scrollable so small dialogs can still reach every control.
            add(new JScrollPane(panel));
            // Sets the feature picker's enabled state from the checkbox; through getFeatureCombo
            // this also creates jCmbFeatures when getFeaturesPanel did not.
            setFeaturesState();

        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "DeployConfigFGeneralPanel.error"), JOptionPane.ERROR_MESSAGE);
            // A session failure sends the user back to the login panel after the message.
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    private int getPackageType() {
        return packageType;
    }

    /**
     * constructs package list panel.
     * 
     * @return package list panel.
     * @exception ConsoleException
     *                exception thrown if an error occurs.
     */
    private JPanel getPackagePanel() throws ConsoleException {
        // Every selection change refreshes the description and, through packageChanged, the
        // feature controls.
        cbPackage.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                packageChanged();
            }
        });
        // Matching the panel background makes the description look like plain text rather than an
        // input field.
        jTADesc.setBackground(getBackground());
        jTADesc.setRows(3);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Wrapped in html so the localized prompt can wrap across lines in the label.
        panel.add(
            new HtmlEnabledJLabel(
                "<html>"
                    + MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                            "DeployConfigGeneralPanel.selectPackageForUpdateMsg") + "</html>"),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        panel.add(cbPackage, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "DeployConfigGeneralPanel.descriptionLabel")), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        JScrollPane jSPane = new JScrollPane(jTADesc);
        jSPane.setBorder(null);
        jSPane.getViewport().setBackground(new Color(0xf7, 0xf7, 0xf7));

        JPanel container = new JPanel(new GridBagLayout());
        container.add(jSPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(container, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * constructs the source panel from which the agent package will be downloaded.
     * 
     * @return the source panel from which the agent package will be downloaded.
     */
    private JPanel getSourcePanel() {

        // Source radio buttons
        ButtonGroup buttonGroup = new ButtonGroup();
        // Grouping makes the two sources mutually exclusive; both listeners then update the URL
        // field's enabled state.
        buttonGroup.add(jRBInternal);
        buttonGroup.add(jRBExternal);
        jRBExternal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downloadTypeChanged();
            }
        });

        jRBInternal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downloadTypeChanged();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "DeployConfigGeneralPanel.downloadSourceTitle")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        panel.add(jRBInternal, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(jRBExternal, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.urlLabel")),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                5, 25, 5, 0), 0, 0));
        // The URL field takes the horizontal slack next to its label, which is indented under the
        // external radio.
        panel.add(jTFUrl, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        return panel;
    }

    /**
     * returns current software package selected.
     * 
     * @return current software package selected.
     */
    public SoftwarePackage getCurrentSoftwarePackage() {
        // Returns the package combo's current package, which may be null when nothing is selected.
        return cbPackage.getSoftwarePackage();
    }

    /**
     * constructs the scheduler panel.
     * 
     * @return scheduler panel.
     */
    private JPanel getSchedulePanel() {
        int hour;
        // Default window start: 0 in 24-hour form, converted into the spinner's own hour pattern.
        hour = Utility.convertHourFrom_H_Pattern(0, hourPattern);

        jSPStart.setHour(hour);

        hour = Utility.convertHourFrom_H_Pattern(23, hourPattern);

        int ampm;
        if (hasAmpm) {
            // With an am/pm pattern the 23:00 end needs its am/pm part set as well as the
            // converted hour.
            ampm = Utility.getAmpmFrom_H_Pattern(23, hourPattern);
            jSPTo.setAmpm(ampm);
        }
        jSPTo.setHour(hour);
        // The default window therefore ends at 23:59:00; the start minute is not set here.
        jSPTo.setMinute(59);
        jSPTo.setSecond(0);

        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.setBorder(BorderFactory.createTitledBorder(" "));
        panel1.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.fromLabel")));
        panel1.add(jSPStart);

        panel1.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.toLabel")));
        panel1.add(jSPTo);
        return panel1;
    }

    private JPanel getRandomizedTimePanel() {
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel2.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "DeployConfigGeneralPanel.distributeUpdatesLabel")));
        // Stops the spinner's text field from accepting text that is not a valid value.
        UIUtilities.enableOnlyValidEdits(jSPDay);

        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) jSPDay.getEditor();
        final JFormattedTextField ftf = editor.getTextField();

        ftf.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent event) {
            }

            @Override
            public void keyReleased(KeyEvent event) {
            }

            @Override
            public void keyPressed(KeyEvent event) {
                // Checks whether the key would erase the whole number: either all text is selected
                // or only one character is left.
                int keyCode = event.getKeyCode();
                boolean isAllSelected = ftf.getSelectedText() != null
                        && ftf.getSelectedText().length() == ftf.getText().length();
                // For example, with 5 in the field, Backspace sets the value to 0 and clears the
                // text instead of letting the formatter bring back 5; with 12 and no selection the
                // key is left to its normal handling.
                if ((keyCode == DELETE || keyCode == BACKSPACE) && (isAllSelected || ftf.getText().length() == 1)) {
                    JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();

                    DefaultFormatter df = (DefaultFormatter) formatter;
                    // Invalid edits are allowed for a moment so the field can be emptied, and
                    // enableOnlyValidEdits then restores the strict behavior.
                    df.setAllowsInvalid(true);
                    jSPDay.setValue(0);
                    ftf.setText("");
                    UIUtilities.enableOnlyValidEdits(jSPDay);
                }
            }
        });
        panel2.add(jSPDay);
        panel2.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.day(s)Label")));
        return panel2;
    }

    /**
     * constructs and returns features panel that has features pool.
     * 
     * @return features panel.
     * @exception ConsoleException
     *                exception thrown if an error occurs.
     */
    private JPanel getFeaturesPanel(int pkgType, LicenseObject lo) throws ConsoleException {
        // Lays out the keep-features checkbox, its explanation, the feature picker and the
        // installation option picker in rows; the installation option rows are always added, and
        // the first four are added only when the type is not 151 and the product is not SNAC-only.
        int row = 0;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.clientFeaturesTitle")));

        // The picker label starts disabled and is enabled by setFeaturesState once keep-features
        // is unchecked.
        pickFeatLbl.setEnabled(false);

        // Toggling keep-features enables or disables the feature picker and its label.
        jCbxMaintainExistingFtre.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                setFeaturesState();
            }
        });

        // Add the maintain existing feature checkbox unless the package is SNAC or the product is SNAC only
        if ((pkgType != 151) && !lo.isSNACOnlyProduct()) {
            panel.add(jCbxMaintainExistingFtre, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            // Update all agents label
            panel.add(jUpdateAgentsLabel, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 28, 5, 5), 0, 0));

            // Add features combo box
            panel.add(pickFeatLbl, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            panel.add(getFeatureCombo(), new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        }
        // Add the installation option panel
        panel.add(jLblInstallationStyle, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(getSettingComboBox(), new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

        return panel;
    }

    /**
     * initiates this panel with the provided software packages collection and group object.
     * 
     * @param listSoftwarePackages
     *            the listed software packages in the collection.
     * @param groupObj
     *            the group object that this panel initiated with.
     * @exception ConsoleException
     *                exception thrown if an error occurs.
     */
    public void initData(ArrayList<CurrentPackageObject> listSoftwarePackages, GroupObject groupObj)
        throws ConsoleException {
        // A package-list start is always a new deployment, so validation will check for clashes in
        // this group.
        newDeploymentMode = true;
        this.groupObj = groupObj;
        // The combo is filled before packageChanged reads its selection further down.
        cbPackage.init(listSoftwarePackages);
        jRBInternal.setSelected(true);
        jTFUrl.setEnabled(!jRBInternal.isSelected());
        jCbxLocalTime.setSelected(false);
        // Suggests a randomization length from the number of physical computers, replacing the
        // spinner value.
        initRandomizedTime();
        // Refreshes the description and feature controls for the first package, then syncs the
        // picker, URL field and time spinners.
        packageChanged();
        setFeaturesState();
        downloadTypeChanged();
        scheduleChanged();
    }

    /**
     * initiates this panel with the specified entity.
     * 
     * @param entityObj
     *            the entity that this panel initiated with.
     * @param groupObj
     *            the group object that this panel initiated with.
     * @exception ConsoleException
     *                exception thrown if an error occurs.
     */
    public void initData(SoftwareDeploymentEntityObject entityObj, GroupObject groupObj) throws ConsoleException {
        // Editing an existing entity skips the clash check in isValidate.
        newDeploymentMode = false;
        this.groupObj = groupObj;
        SoftwarePackage sp = entityObj.getSoftwarePackage();

        cbPackage.init(sp);
        // The package of an existing deployment cannot be changed here.
        cbPackage.setEnabled(false);

        jRBInternal.setSelected(entityObj.isDownloadSourceInternal());
        jRBExternal.setSelected(entityObj.isDownloadSourceExternal());
        jTFUrl.setText(entityObj.getDownloadSourceUrl());
        jTFUrl.setEnabled(!jRBInternal.isSelected());

        jCbxLocalTime.setSelected(entityObj.isScheduleEnabled());
        setStartAndEndTime(entityObj.getDeploymentSchedule());

        int seconds = entityObj.getRandomizedTime();
        // The stored randomization is in seconds and is floored to whole days, e.g. 172800 gives 2
        // and 100000 gives 1.
        int days = seconds / 86400;
        jSPDay.setValue(days);

        // The stored force flag is inverted back into the keep-features checkbox.
        jCbxMaintainExistingFtre.setSelected(!entityObj.isForeceDeployment());

        ObjReference objCIFRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType(
            "ClientInstallationFeatures");

        DataobjectManager manager = DataobjectManager.getInstance();

        // When the entity links a feature set, that set is loaded and made the combo's selection.
        if (objCIFRef != null) {
            ClientInstallationFeatures installSettings = manager
                .getClientInstallationFeatures(objCIFRef.getTargetId());
            ClientInstallationFeatureObject sObj = new ClientInstallationFeatureObject(installSettings);
            jCmbFeatures.getModel().setSelectedItem(sObj);
            // Swaps the freshly built wrapper for the combo's own equal item, if there is one, so
            // the selection is an entry of the list.
            setJComboBoxSelectedIndex(jCmbFeatures);
        }

        ObjReference objCISRef = entityObj.getSoftwareDeploymentEntity().getObjReferenceByType(
            "ClientInstallationSettings");

        // The linked installation settings are loaded and selected the same way as the feature
        // set.
        if (objCISRef != null) {
            ClientInstallationSettings installSettings = manager
                .getClientInstallationSettings(objCISRef.getTargetId());
            ClientInstallationSettingObject cisObj = new ClientInstallationSettingObject(installSettings);
            settingComboBox.getModel().setSelectedItem(cisObj);
            setJComboBoxSelectedIndex(settingComboBox);
        }

        packageChanged();
        setFeaturesState();
        downloadTypeChanged();
        scheduleChanged();

        // Disable the features panel for packages without customized features
        packageType = entityObj.getSoftwarePackage().getPackageInfo().getType();
        if (!ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)) {
            UIUtilities.setContainerStatus(jForceDeployPanel, false);
        }
    }

    /**
     * Finds the first item equal to the current selection and selects it by index; a null
     * selection or no equal item leaves the combo as it is.
     */
    private void setJComboBoxSelectedIndex(JComboBox<?> comboBox) {
        Object selectItem = comboBox.getSelectedItem();
        if (selectItem == null)
            return;
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object item = comboBox.getItemAt(i);
            if (selectItem.equals(item)) {
                comboBox.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Fills the page from a package type and optional features, schedule and settings, with no
     * group, so isValidate skips both the clash check and the content availability check.
     */
    public void initData(int packageType, ClientInstallationFeatures cif, DeploymentSchedule deploymentSchedule,
        boolean forceDeployment, ClientInstallationSettingObject cisObj, boolean isSBEPackage)
        throws ConsoleException {
        // Denotes new Entity object creation
        newDeploymentMode = true;
        groupObj = null;
        this.packageType = packageType;
        // Must be set before setMaintainExistingFeature runs, because that method reads it to
        // decide whether the checkbox stays enabled.
        setUsingSBEPackage(isSBEPackage);

        // Check the client installation features
        if (cif != null) {
            // The feature set is selected through the model only; no index lookup is done on this
            // path.
            ClientInstallationFeatureObject sObj = new ClientInstallationFeatureObject(cif);
            jCmbFeatures.getModel().setSelectedItem(sObj);
        }

        if (deploymentSchedule == null) {
            jCbxLocalTime.setSelected(false);
        } else {
            jCbxLocalTime.setSelected(SoftwareDeploymentEntityObject.isScheduleEnabled(deploymentSchedule));
        }
        // With a null schedule this sets the default window, 00:00 to 23:59.
        setStartAndEndTime(deploymentSchedule);

        if (deploymentSchedule == null) {
            // Without a stored schedule the length is suggested from the computer count; otherwise
            // the stored seconds are floored to days.
            initRandomizedTime();
        } else {
            int seconds = SoftwareDeploymentEntityObject.getRandomizedTime(deploymentSchedule);
            int days = seconds / 86400;
            jSPDay.setValue(days);

        }

        if (cisObj != null) {
            // Selecting through the model also fires the combo's listener, which stores the object
            // in installSettings.
            settingComboBox.getModel().setSelectedItem(cisObj);
        }

        jCbxMaintainExistingFtre.setSelected(!forceDeployment);
        // Runs after the checkbox was set, so packages without customized features have it forced
        // back to checked and disabled.
        setMaintainExistingFeature(packageType);
        setFeaturesState();
        scheduleChanged();
    }

    /**
     * determines the days of randomized time based on the physical computers count.
     * 
     * @throws ConsoleException
     *             thrown if an error occurs.
     */
    private void initRandomizedTime() throws ConsoleException {
        // Each band maps to a number of hours, divided by 24 at the end: 8 computers give 0 days,
        // 6000 give 48 hours or 2 days, and 25000 give 96 hours or 4 days.
        int count = SemClientHandler.getCountOfDistinctPhysicalComputers(null);
        System.out.println("DeployConfigurationDlg>> initRandomizedTime: physical computer count=" + count);
        int hours = 0;
        if (count <= 10) {
            hours = 0;
        } else if (count <= 5000) {
            hours = 24;
        } else if (count <= 10000) {
            hours = 48;
        } else if (count <= 20000) {
            hours = 72;
        } else if (count <= 30000) {
            hours = 96;
        } else if (count <= 40000) {
            hours = 120;
        } else {
            // Above 40000 computers one more hour is added per started block of 360, e.g. 50000
            // gives 120 + (10000 / 360 + 1) = 148 hours, which floors to 6 days.
            hours = 120 + ((count - 40000) / 360 + 1);
        }

        jSPDay.setValue(hours / 24);
    }

    /**
     * Wraps the recorded clashing package for its name; null when no clash was recorded.
     */
    private SoftwarePackageObject getDuplicatedPackageObject() {
        SoftwarePackage sp = getDuplicatedPackage();
        if (sp == null) {
            return null;
        }
        return new SoftwarePackageObject(sp);
    }

    private SoftwarePackage getDuplicatedPackage() {

        if (duplicatedPackageAndEntity == null) {
            return null;
        }
        return (SoftwarePackage) duplicatedPackageAndEntity.get("PACKAGE");
    }

    /**
     * Falls back to the internal server source when neither radio is selected.
     */
    private Integer getDownloadSource() {
        if (jRBInternal.isSelected()) {
            return PackageSource.SEM_SERVER;
        } else if (jRBExternal.isSelected()) {
            return PackageSource.EXTERNAL_URL;
        }
        return PackageSource.SEM_SERVER;
    }

    /**
     * Returns the spinner value as an int; a non-Integer value is parsed from its text, and a
     * failed parse is printed and yields 0.
     */
    private int getRandomizedDays() {
        int value = 0;
        Object o = jSPDay.getValue();
        if (o instanceof Integer) {
            value = ((Integer) o).intValue();
        } else {
            try {
                value = Integer.parseInt(o.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    /**
     * The time spinners can be edited only while the schedule checkbox is ticked.
     */
    private void scheduleChanged() {
        boolean isEnabled = jCbxLocalTime.isSelected();
        jSPStart.setEnabled(isEnabled);
        jSPTo.setEnabled(isEnabled);
    }

    /**
     * Shows the selected package's description and, when the combo's selected item is not itself a
     * SoftwarePackage, updates the package type, the keep-features checkbox and the type 151
     * visibility rules from it.
     */
    private void packageChanged() {
        SoftwarePackage sp = cbPackage.getSoftwarePackage();
        if (sp != null) {
            // Set package description
            String strDescription = sp.getOptDescription();
            if (strDescription == null) {
                strDescription = "";
            }
            // An empty description collapses the text area to zero rows.
            if (strDescription.isEmpty()) {
                jTADesc.setRows(0);
            }

            // In the AjaxSwing web runtime the text is run through HTMLUtilities.filter and
            // wrapped in html before display.
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                strDescription = "<html>" + HTMLUtilities.filter(strDescription) + "</html>";
            }
            jTADesc.setText(strDescription);
            jTADesc.setCaretPosition(0);

            // Update the feature controls based on this package
            Object o = cbPackage.getSelectedItem();
            // A plain SoftwarePackage selection stops here, after the description, and the feature
            // controls are left unchanged.
            if (o instanceof SoftwarePackage) {
                return;
            } else {
                packageType = sp.getPackageInfo().getType();
                setMaintainExistingFeature(packageType);
                LicenseObject lo = LicenseObject.getInstance();
                String packageVersion = sp.getPackageInfo().getVersion();
                updateUIforSBEPackage(packageVersion, lo);

                // If the product is not SB and the package is SNAC then hide the feature controls
                if (!lo.isSBProduct()) {
                    // This visibility rule is applied only when the product is not SB.
                    checkForSNACPackage(packageType);

                }

            }
        }
    }

    /**
     * For type 151 the keep-features checkbox, its explanation, the feature picker and its label
     * are hidden; for any other type they are shown.
     */
    private void checkForSNACPackage(int packageType) {
        boolean snacpackage = (packageType == 151);
        jCbxMaintainExistingFtre.setVisible(!snacpackage);
        jUpdateAgentsLabel.setVisible(!snacpackage);
        jCmbFeatures.setVisible(!snacpackage);
        pickFeatLbl.setVisible(!snacpackage);
    }

    private void updateUIforSBEPackage(String packageVersion, LicenseObject license) {
        boolean maintainFeature = true;
        if ((license != null) && (!license.isSBProduct())
            && (Utility.compareVersion(packageVersion, "12.0.0.0") >= 0)
            && (Utility.compareVersion(packageVersion, "12.1.0.0") < 0)) {
            maintainFeature = true;
            jCbxMaintainExistingFtre.setEnabled(!maintainFeature);
        }
    }

    /**
     * Packages without customized features are forced to keep existing features. The checkbox is
     * enabled only when the package has customized features and no SBE package is in use.
     */
    private void setMaintainExistingFeature(int packageType) {
        // The checkbox is forced on and locked, so such packages are never force-deployed from
        // this page.
        if (!ClientInstallationFeatureObject.hasCustomizedFeatures(packageType)) {
            jCbxMaintainExistingFtre.setSelected(true);
            jCbxMaintainExistingFtre.setEnabled(false);
            jUpdateAgentsLabel.setEnabled(false);
        } else { // For packages with customized features enable update all agents label
            // disable the "maintain existing..." check box if SBE is selected.
            jCbxMaintainExistingFtre.setEnabled(!isUsingSBEPackage());
            jUpdateAgentsLabel.setEnabled(true);
        }
    }

    private void downloadTypeChanged() {
        jTFUrl.setEnabled(!jRBInternal.isSelected());
    }

    /**
     * This function lists all the Client Installation Features in a Combo Box.
     * 
     * @return jComboBox containing all the features
     * @throws ConsoleException
     */
    private JComboBox<ClientInstallationFeatureObject> getFeatureCombo() throws ConsoleException {
        // Built once from the feature pool and disabled until keep-features is unchecked; later
        // calls return the same combo.
        if (jCmbFeatures == null) {
            ClientInstallFeaturePoolObject pool = new ClientInstallFeaturePoolObject();
            featureList = new ArrayList<ClientInstallationFeatureObject>(pool.getAllObjects());
            jCmbFeatures = new JComboBox<ClientInstallationFeatureObject>(new Vector(featureList));
            jCmbFeatures.setEnabled(false);
        }
        return jCmbFeatures;
    }

    /**
     * This function returns the ClientInstallationFeatures of the object selected in the dropdown.
     */
    public ClientInstallationFeatures getClientInstallationFeatureObject() {
        // Returns null before the combo has been built or when nothing is selected.
        if (featureList == null) {
            return null;
        }
        ComboBoxModel<ClientInstallationFeatureObject> listModel = jCmbFeatures.getModel();
        ClientInstallationFeatureObject cifo = (ClientInstallationFeatureObject) listModel.getSelectedItem();
        if (cifo != null) {
            return cifo.getClientInstallationFeatures();
        }

        return null;
    }

    /**
     * Function to get the combo box from where the admin can select the type of installation to be done. If the combo box has not been
     * initialized, it loads the list of Client Installation Options and lists them.
     * 
     * @return JComboBox with Client Installation Options
     * @throws ConsoleException
     *             Throws Exception if the list cannot be obtained
     */
    protected JComboBox<ClientInstallationSettingObject> getSettingComboBox() throws ConsoleException {
        // Built on first call; the first option becomes both the combo's selection and
        // installSettings, so getSelectedInstallSettings returns null only when the pool is empty.
        if (settingComboBox == null) {
            settingsPool = new ClientInstallPoolObject();

            Vector<ClientInstallationSettingObject> allSettings = new Vector<ClientInstallationSettingObject>(
                settingsPool.getAllObjects());
            settingComboBox = new JComboBox<ClientInstallationSettingObject>(allSettings);

            // Set the first item as default
            if (allSettings != null && allSettings.size() > 0) {
                settingComboBox.setSelectedIndex(0);
                // Fetch the Selected Install Object and also set it in the Return Object
                setSelectedInstallSettings((ClientInstallationSettingObject) settingComboBox.getSelectedItem());
            }

            // Add action listener
            settingComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    ClientInstallationSettingObject obj = (ClientInstallationSettingObject) settingComboBox
                        .getSelectedItem();
                    setSelectedInstallSettings(obj);
                }
            });
        }
        // The preferred width of 360 is reapplied on every call, keeping the current height.
        settingComboBox
            .setPreferredSize(new Dimension(360, settingComboBox.getPreferredSize().height));
        return settingComboBox;
    }

    // Set the selected Install Object
    private void setSelectedInstallSettings(ClientInstallationSettingObject selectedItem) {
        // A null selection is ignored, so the last real choice is kept.
        if (selectedItem != null) {
            this.installSettings = selectedItem;
        }
    }

    // Get the Selected InstallationOptions Object
    public ClientInstallationSettingObject getSelectedInstallSettings() {
        return installSettings;
    }

    // Get the Selected InstallationOptions Object Name
    public String getSelectedInstallSettingsName() {
        // Reads the stored selection, which is null when the settings pool was empty.
        return installSettings.getName();
    }

    // Get the Selected InstallationOptions Object ID
    public String getSelectedInstallSettingsId() {
        return installSettings.getId();
    }

    /**
     * Checks if there is already package with same package type, language, and platform existing in the deployment policy.
     * 
     * @return The same type package exist if return value is true
     */
    private boolean isSameTypeLanguagePlatformExisting() {
        // Add the group validations if any
        if (groupObj == null) {
            // Without a group there is no policy to compare against.
            return false;
        }

        String existLanguage = "";
        String existPlatform = "";
        try {
            SemGroupPolicy groupPolicy = SoftwarePackageHandler.getGroupPolicy(groupObj);
            SoftwareDeploymentPolicy swDeploymentPolicy = SoftwarePackageHandler.getSoftwareDeploymentPolicy(groupPolicy);

            if (swDeploymentPolicy != null) {

                Vector<SoftwareDeploymentEntity> listDeploymentEntity = swDeploymentPolicy
                    .getSoftwareDeploymentEntity();

                if (listDeploymentEntity != null && listDeploymentEntity.size() > 0) {
                    for (Iterator iterator = listDeploymentEntity.iterator(); iterator.hasNext();) {
                        SoftwareDeploymentEntity entity = (SoftwareDeploymentEntity) iterator.next();

                        // Get the Selected Software Package Object
                        SoftwarePackage spSelected = cbPackage.getSoftwarePackage();

                        // Get the Software Package from existing deployment entity
                        SoftwarePackage softwarePackage = SoftwarePackageHandler
                            .getSoftwarePackageFromDeploymentEntity(entity, true);

                        // Client types come from AutoUpgradeUtils for both packages so that they
                        // are compared in the same form.
                        String selectedClientType = AutoUpgradeUtils.getPackageClientTypeValue(spSelected);
                        String existClientType = AutoUpgradeUtils.getPackageClientTypeValue(softwarePackage);
                        existLanguage = softwarePackage.getPackageInfo().getOptPackageLuInfo().getServerLanguage();
                        existPlatform = softwarePackage.getPackageInfo().getOptPlatformType();

                        System.out.println(spSelected.getPackageInfo().getOptPackageLuInfo().getServerLanguage()
                            + ":::" + existLanguage);
                        System.out.println(spSelected.getPackageInfo().getOptPlatformType() + ":::" + existPlatform);
                        System.out.println(selectedClientType + ":::" + existClientType);

                        // Check whether selected package and existing package are the same language and platform
                        if (spSelected.getPackageInfo().getOptPackageLuInfo().getServerLanguage().equals(
                            existLanguage) // Same language
                            && spSelected.getPackageInfo().getOptPlatformType().equals(existPlatform) // Same
                            // platform
                            && selectedClientType.equals(existClientType) // Same client type
                        )
                        {

                            System.out
                                .println("isSameTypeLanguagePlatformExisting >> Package with same language and platform is existing ");
                            if (duplicatedPackageAndEntity == null) {
                                duplicatedPackageAndEntity = new Hashtable<String, ConfigObject>();
                            }

                            // Later calls replace these entries on a new match; the map is not
                            // cleared when no clash is found.
                            duplicatedPackageAndEntity.put("PACKAGE", softwarePackage);
                            ((Hashtable) duplicatedPackageAndEntity).put("ENTITY", entity);
                            return true;
                        } // end of if duplicated platform and language exists
                    } // end of for loop
                } // end of if there is entities existing
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Keep-features checked disables the feature picker and its label; unchecked enables them so a
     * feature set can be chosen.
     */
    private void setFeaturesState() {
        try {
            pickFeatLbl.setEnabled(!jCbxMaintainExistingFtre.isSelected());
            getFeatureCombo().setEnabled(!jCbxMaintainExistingFtre.isSelected());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the chosen spinner's hour and converts it through Utility.convertHourTo_H_Pattern with
     * hourPattern and the am/pm part, which is -1 when the pattern has none; without an hour field
     * it returns 0.
     */
    private int getHour(int type) {
        int hour = 0;
        int ampm = -1;
        if (hasHour) {
            if (type == START_TIME) {
                hour = jSPStart.getHour();
            } else if (type == END_TIME) {
                hour = jSPTo.getHour();
            }
            if (hasAmpm) {
                if (type == START_TIME) {
                    ampm = jSPStart.getAmpm();
                } else if (type == END_TIME) {
                    ampm = jSPTo.getAmpm();
                }
            }
            hour = Utility.convertHourTo_H_Pattern(hour, hourPattern, ampm);
        }
        return hour;
    }

    /**
     * Returns the chosen spinner's minute, or 0 when the pattern has no minute field.
     */
    private int getMinute(int type) {
        int minute = 0;
        if (hasMinute) {
            if (type == START_TIME) {
                minute = jSPStart.getMinute();
            } else if (type == END_TIME) {
                minute = jSPTo.getMinute();
            }
        }
        return minute;
    }

    /**
     * Returns the chosen spinner's second, or 0 when the pattern has no second field.
     */
    private int getSecond(int type) {
        int second = 0;
        if (hasSecond) {
            if (type == START_TIME) {
                second = jSPStart.getSecond();
            } else if (type == END_TIME) {
                second = jSPTo.getSecond();
            }
        }
        return second;
    }

    /**
     * Fills both spinners from a schedule: the start comes from its stored hour, minute and
     * second, and the end is the start plus the stored duration, wrapped past midnight.
     */
    private void setStartAndEndTime(DeploymentSchedule deploymentSchedule) {
        // Set default 00:00
        int startHour_H_Pattern = 0;
        int startHour = Utility.convertHourFrom_H_Pattern(startHour_H_Pattern, hourPattern);
        int startMinute = 0;
        int startSecond = 0;
        int startAmpm = 0;
        Schedule schedule = (deploymentSchedule == null) ? null : deploymentSchedule.getSchedule();
        if (schedule != null) {
            String startHour_H_PatternStr = schedule.getOptStartHour();
            if (startHour_H_PatternStr != null) {
                // The stored hour is in 24-hour form; it is parsed here and converted to the
                // spinner's pattern below.
                startHour_H_Pattern = Integer.parseInt(startHour_H_PatternStr);
            }
            if (hasAmpm) {
                startAmpm = Utility.getAmpmFrom_H_Pattern(startHour_H_Pattern, hourPattern);
            }
            if (hasHour) {
                startHour = Utility.convertHourFrom_H_Pattern(startHour_H_Pattern, hourPattern);
            }
            if (hasMinute && schedule.getOptStartMinute() != null) {
                startMinute = schedule.getOptStartMinute();
            }
            if (hasSecond && schedule.getOptStartSecond() != null) {
                startSecond = schedule.getOptStartSecond();
            }
        }

        jSPStart.setHour(startHour);
        jSPStart.setMinute(startMinute);
        jSPStart.setSecond(startSecond);
        if (hasAmpm) {
            jSPStart.setAmpm(startAmpm);
        }

        // Set default 06:00
        int endHour = Utility.convertHourFrom_H_Pattern(6, hourPattern);
        int endMinute = 0;
        int endSecond = 0;
        // These end defaults apply only to fields the pattern lacks; present fields are recomputed
        // below.
        int endAmpm = 1;

        // Default duration of 23 hours 59 minutes
        int duration = 86340;
        // The optional duration wins over the schedule's default; a null schedule keeps 86340
        // seconds.
        if (deploymentSchedule != null) {
            duration = (deploymentSchedule.getOptDuration() == null) ? deploymentSchedule.getDefDuration()
                .intValue() : deploymentSchedule.getOptDuration().intValue();
        }

        int diffHours, diffMinutes, diffSeconds;
        // Splits the duration, e.g. 86340 gives 23 hours, 59 minutes and 0 seconds.
        diffHours = duration / 3600;
        int remaining = duration - diffHours * 3600;
        diffMinutes = remaining / 60;
        diffSeconds = remaining - diffMinutes * 60;

        if (hasSecond) {
            endSecond = startSecond + diffSeconds;
            // A carry adds one to the minutes; the same happens from minutes to hours below.
            if (endSecond >= 60) {
                diffMinutes++;
                endSecond -= 60;
            }
        }

        if (hasMinute) {
            endMinute = startMinute + diffMinutes;
            // Example: start 22:30 with 23h59m gives minutes 89, which carries to 29 with 24 hours
            // added.
            if (endMinute >= 60) {
                diffHours++;
                endMinute -= 60;
            }
        }

        if (hasHour) {
            int endHour_H_Pattern = startHour_H_Pattern + diffHours;
            // A single wrap of 24 is enough because the start is below 24 and the added hours come
            // from a duration under two days in the default case; 22 + 24 = 46 becomes 22, so the
            // window ends at 22:29.
            if (endHour_H_Pattern >= 24) {
                endHour_H_Pattern -= 24;
            }
            endHour = Utility.convertHourFrom_H_Pattern(endHour_H_Pattern, hourPattern);
            if (hasAmpm) {
                // The end's am/pm part is derived from its 24-hour value so that, for example, 13
                // shows as pm.
                endAmpm = Utility.getAmpmFrom_H_Pattern(endHour_H_Pattern, hourPattern);
            }
        }

        jSPTo.setHour(endHour);
        jSPTo.setMinute(endMinute);
        jSPTo.setSecond(endSecond);
        if (hasAmpm) {
            jSPTo.setAmpm(endAmpm);
        }
    }

    /**
     * Read by setMaintainExistingFeature, so it should be set before that method runs for the
     * package.
     */
    public void setUsingSBEPackage(boolean usingSBEPackage) {
        this.usingSBEPackage = usingSBEPackage;
    }

    public boolean isUsingSBEPackage() {
        return usingSBEPackage;
    }

}
