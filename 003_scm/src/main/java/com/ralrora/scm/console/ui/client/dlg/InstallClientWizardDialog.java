/*
 * Drives a client-installation wizard built on WizardBase: initDialog creates one panel per stage
 * and registers each under a stage key, and the base class then calls back into getNextStage,
 * getPreviousStage, validatePanel, prepareNext, showStage and updateButtons to route the user
 * between pages. Choices made early (deployment type, group and packages, install method) are read
 * back from those panels at later stages, so the panels hold most of the shared state and
 * groupFeaturePanel is consulted almost everywhere. The install method picks the ending: an email
 * request sent through a SwingWorker, an export of package files to a folder, or a push to remote
 * computers followed by progress and summary pages. A server-side temporary package folder is
 * cleaned up when flagged, either on cancel or when the finish message is set.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.AbstractExportPackageValidator;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.ui.client.ExportPackageWorkerFacotry;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;
import com.ralrora.scm.console.ui.client.wizard.AddPackageProgressPanel;
import com.ralrora.scm.console.ui.client.wizard.DeploymentTypePanel;
import com.ralrora.scm.console.ui.client.wizard.InstallMethodPanel;
import com.ralrora.scm.console.ui.client.wizard.PackageHandlingOptionPanel;
import com.ralrora.scm.console.ui.client.wizard.PackageOptionsPanel;
import com.ralrora.scm.console.ui.client.wizard.SavePackagePanel;
import com.ralrora.scm.console.ui.client.wizard.SylinkdropOptionsPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 *
 * This class is for install client wizard. It is not a business process. It is
 * just simply a list of separate business ui classes.
 *
 *
 */
public class InstallClientWizardDialog extends WizardBase {
    private static final long serialVersionUID = -1075708993879060996L;
    /**
     * Public static font for wizard content: the look-and-feel's standard font name, plain style,
     * one point above the standard size.
     */
    public static final Font WIZARD_CONTENT_FONT = new Font(
            CustomLookAndFeel.getStandFontName(), Font.PLAIN,
            CustomLookAndFeel.getStandFontSize() + 1);
    private static final MessageResources MSGRES = MessageResources
    .getInstance();
    // Package for message resources lookup...
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    /**
     * Set only by the boolean constructor; when true the welcome stage is registered and made
     * current before any other stage, and updateButtons consults it for the Back button on the
     * first two pages.
     */
    private boolean showWelcomeTour = false;
    /**
     * Becomes true once updateButtons relabels Next on a ready-to-install or ready-to-deploy page
     * and is never reset; it lets updateButtons put the UIText 3328 label back when the user
     * returns to the email or remote-selection page.
     */
    private boolean isNextButtonDirty = false;
    // stages
    private static final int STAGE_COUNT = 20;
    /**
     * Stage keys passed to addStage and compared in the routing overrides. They are not contiguous
     * and two of them, this one and the welcome tour, are negative, so the path between pages
     * comes from the getNextStage and getPreviousStage overrides rather than from numeric order;
     * getStageCount reports STAGE_COUNT, 20, to the base class.
     */
    private static final int STAGE_SYLINKDROP_PAKAGE = -2;
    private static final int STAGE_WELCOME_TOUR = -1;
    private static final int STAGE_DEPLOY_TYPE = 0;
    private static final int STAGE_EXISTING_PACKAGE = 1;
    private static final int STAGE_GROUP_FEATURE = 2;
    private static final int STAGE_DEFINE_EMAIL = 3;
    private static final int STAGE_SELECT_REMOTE_METHOD = 4;
    private static final int STAGE_CREATE_PACKAGE = 6;
    private static final int STAGE_READY_TO_INSTALL = 7;
    private static final int STAGE_READY_TO_DEPLOY = 9;
    private static final int STAGE_DEPLOY_PROGRESS = 10;
    private static final int STAGE_DEPLOY_SUMMARY = 11;
    private static final int STAGE_COMPLETE = 19;
    private static final int STAGE_INSTALL_METHOD = 14;
    private static final int STAGE_PACKAGE_METHOD = 15;
    private static final int STAGE_SAVE_PACKAGE = 16;
    // Install types
    public static final int SNAC_ONLY = 0;
    /**
     * Install types chosen by getInstallType from the license and sent as the InstallType entry of
     * the package email request; SAV_ONLY is also that method's starting value.
     */
    public static final int SAV_ONLY = 1;
    public static final int SNAC_AND_SAV = 2;
    // file system path where exported packages are kept
    private String strExportDir = Utility.getTempDir() + File.separator
    + "ClientPackages";
    // used for export package from existing package
    private boolean useExportedPackage = false;
    /**
     * Like useExportedPackage, these flags are copied from wizardTypePanel in prepareNext and
     * exposed through getters; the routing methods in this class ask wizardTypePanel directly
     * instead of reading them.
     */
    private boolean usingPackageFolder = false;
    private boolean useCommunicationPackage = false;
    // License information
    private static LicenseObject license = LicenseObject.getInstance();
    // Selected Group object
    private GroupObject groupObject = null;
    // panels
    private final WelcomeAndFinishPanel welcomeTourPanel = new InstallClientWelcomePanel(
            0, null, null);
    
    /**
     * Final page; prepareNext writes its text for STAGE_COMPLETE, and setting that text also
     * triggers the server temp-folder cleanup.
     */
    private final InstallClientFinishPanel completePanel = new InstallClientFinishPanel(
            1, MSGRES.getString(CLIENTDIALOG,
                    "InstallClientWizardDialog.completeTitle"), "");
    /**
     * Stage panels created in initDialog after the latest-package map and groupFeaturePanel; if
     * that earlier step throws, initDialog returns early, these stay null and the dialog has
     * already been disposed.
     */
    private InstallClientDefineEmailPanel defineEmail = null;
    private RemoteMethodPanel remotePanel = null;
    private ReadyToInstallPanel readyToInstallPanel = null;
    private ReadyToDeployPanel readyToDeployPanel = null;
    private CreatePackagePanel createPackagePanel = null;
    private DeployProgressPanel deployProgressPanel = null;
    private DeploySummaryPanel deploySummaryPanel = null;
    /**
     * Receives the selected group id each time the create-package page is shown, so revisiting
     * that page appends the id again.
     */
    private ArrayList<String> arrListGroupIds = null;
    // new UI
    private DeploymentTypePanel wizardTypePanel = null;
    /**
     * groupFeaturePanel is the hub for group and package choices: later stages read the group,
     * selected packages, features, policy mode, content option and install settings from it.
     */
    private PackageOptionsPanel groupFeaturePanel = null;
    private InstallMethodPanel installMethodPanel = null;
    private PackageHandlingOptionPanel packageHandlingPanel = null;
    private SavePackagePanel savePackagePanel = null;
    private AddPackageProgressPanel existingPackagePanel = null;
    private SylinkdropOptionsPanel sylinkdropOptionsPanel = null;
    // Client browse cache
    protected static final List<NetworkAuditComputerNode> lstSearchCache = new ArrayList<>();
    /**
     * Static caches of browsed computers shared by every wizard instance in the process;
     * lstSearchCache is handed to RemoteMethodPanel in initDialog, and cleanUpForLogout empties
     * both lists.
     */
    protected static final List<NetworkAuditComputerNode> lstSearchCacheMac = new ArrayList<>();
    // Map of latest packages
    private Map<String, CurrentPackageObject> mLatestPackages = null;
    /**
     * Snapshot of groupFeaturePanel's selected packages, taken in prepareNext for the
     * install-method key on the non-Sylinkdrop path; save-package validation falls back to it. The
     * list object itself is final and refilled in place.
     */
    private final List<CurrentPackageObject> selectedPackage = new ArrayList<>();
    /**
     * Read from the license once in initDialog, with any exception leaving it false. It is passed
     * to every panel, hides some Windows features in the summary, makes both Windows bit types
     * count as selected and adds the CompetitiveUninstall entry to the email request.
     */
    private boolean isSMB = false;
    /**
     * Set when the user accepts the Mac warning in showStage; from then on isNeedMacWarning
     * returns false for the rest of this dialog's life.
     */
    boolean hasAcceptedMacWarningPreviously = false;
    /**
     * Sticky flag: setCleanUpServerDirRequired can turn it on but never back off.
     */
    private boolean cleanUpServerDirRequired = false;

    /**
     * constructor called when the wizard should show the welcome screen
     * (i.e. when opened in the SCW context)
     **/
    public InstallClientWizardDialog(final boolean isSCWContext) {
        super(MSGRES.getString(CLIENTDIALOG,
        "InstallClientWizardDialog.installClient"), true,
        HelpButtonState.OFF);
        // A false argument registers no welcome stage, so the wizard opens on whatever stage the
        // base class treats as current.
        if (isSCWContext) {
            showWelcomeTour = true;
        }
        initDialog();
    }

    /**
     * Opens the wizard with a group preselected on the package options page; passing null behaves
     * like the no-group case, because groupObject then stays null and initDialog uses the
     * PackageOptionsPanel constructor without a group.
     */
    public InstallClientWizardDialog(final GroupObject groupObject) {
        super(MSGRES.getString(CLIENTDIALOG,
        "InstallClientWizardDialog.installClient"), true,
        HelpButtonState.OFF);
        if (groupObject != null) {
            this.groupObject = groupObject;
        }
        initDialog();
    }

    /**
     * Builds and shows the dialog in a fixed order: the license flag is read first because every
     * panel takes it, then the latest-package map and groupFeaturePanel are built with any failure
     * sent to handleException, which disposes the dialog, before any other panel exists. After
     * that all stages are registered, most are sized to groupFeaturePanel's preferred size, and
     * the dialog is packed, centered and made visible.
     */
    private void initDialog() {
        try {
            this.isSMB = LicenseObject.getInstance().isSBProduct();
        } catch (final Exception e) {
            this.isSMB = false;
        }
        try {
            mLatestPackages = fetchLatestPackagesFromDB();
            if (groupObject == null)
                groupFeaturePanel = new PackageOptionsPanel(this, isSMB);
            else
                groupFeaturePanel = new PackageOptionsPanel(this, groupObject,
                        isSMB);
        } catch (final ConsoleException ce) {
            handleException(ce);
            return;
        } catch (final Exception ex) {
            handleException(new ConsoleException(ex));
            return;
        }
        wizardTypePanel = new DeploymentTypePanel(this, isSMB);
        installMethodPanel = new InstallMethodPanel(this, isSMB);
        packageHandlingPanel = new PackageHandlingOptionPanel(this, isSMB);
        savePackagePanel = new SavePackagePanel(this, isSMB);
        existingPackagePanel = new AddPackageProgressPanel(this, isSMB);
        sylinkdropOptionsPanel = new SylinkdropOptionsPanel(this, isSMB);
        defineEmail = new InstallClientDefineEmailPanel(this, isSMB);
        remotePanel = new RemoteMethodPanel(this, isSMB, lstSearchCache);
        readyToInstallPanel = new ReadyToInstallPanel(this, isSMB);
        readyToDeployPanel = new ReadyToDeployPanel(this, isSMB);
        createPackagePanel = new CreatePackagePanel(this, isSMB);
        deployProgressPanel = new DeployProgressPanel(this, isSMB);
        deploySummaryPanel = new DeploySummaryPanel(this, isSMB);
        // The welcome panel shows its logo only on the SMB product, and the finish panel's logo is
        // switched off because its own banner is built in InstallClientFinishPanel.initialize.
        welcomeTourPanel.setLogoVisible(isSMB);
        completePanel.setLogoVisible(false);
        // Add panels
        if (showWelcomeTour) {
            // Making the welcome stage current here is what puts it first; getPreviousStage maps
            // the deployment-type page back to this key.
            addStage(welcomeTourPanel, STAGE_WELCOME_TOUR);
            setCurrentStageIndex(STAGE_WELCOME_TOUR);
        }
        addStage(wizardTypePanel, STAGE_DEPLOY_TYPE);
        addStage(existingPackagePanel, STAGE_EXISTING_PACKAGE);
        // The Sylinkdrop options page uses a negative key and is entered through getNextStage when
        // wizardTypePanel reports a Sylinkdrop deployment.
        addStage(sylinkdropOptionsPanel, STAGE_SYLINKDROP_PAKAGE);
        addStage(groupFeaturePanel, STAGE_GROUP_FEATURE);
        addStage(defineEmail, STAGE_DEFINE_EMAIL);
        addStage(remotePanel, STAGE_SELECT_REMOTE_METHOD);
        addStage(createPackagePanel, STAGE_CREATE_PACKAGE);
        addStage(readyToInstallPanel, STAGE_READY_TO_INSTALL);
        addStage(readyToDeployPanel, STAGE_READY_TO_DEPLOY);
        addStage(deployProgressPanel, STAGE_DEPLOY_PROGRESS);
        addStage(deploySummaryPanel, STAGE_DEPLOY_SUMMARY);
        addStage(completePanel, STAGE_COMPLETE);
        addStage(installMethodPanel, STAGE_INSTALL_METHOD);
        addStage(packageHandlingPanel, STAGE_PACKAGE_METHOD);
        addStage(savePackagePanel, STAGE_SAVE_PACKAGE);
        Dimension size = null;
        // Pages without sizing of their own take groupFeaturePanel's preferred size, so pack sees
        // one common page size.
        size = groupFeaturePanel.getPreferredSize();
        welcomeTourPanel.setSize(size);
        defineEmail.setSize(size);
        remotePanel.setSize(size);
        readyToDeployPanel.setSize(size);
        deployProgressPanel.setSize(size);
        deploySummaryPanel.setSize(size);
        completePanel.setSize(size);
        sylinkdropOptionsPanel.setSize(size);
        arrListGroupIds = new ArrayList<>();
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Returns the group chosen in groupFeaturePanel, or null if that panel was never built.
     * Several stages call getGroup().getId() or getFullGroupPath() without a null check, so they
     * rely on a group being selected by then.
     */
    public GroupObject getGroup() {
        if (groupFeaturePanel != null)
            return groupFeaturePanel.getGroup();
        else
            return null;
    }

    /**
     * Registers a wizard page by unwrapping its stage panel, so the base class only ever receives
     * the Swing component.
     */
    protected void addStage(final ClientInstallationWizard wizardStage,
            final int index) {
        super.addStage(wizardStage.getWizardStagePanel(), index);
    }

    /**
     * Straight pass-through to the base class; initDialog registers its pages through the
     * ClientInstallationWizard overload above.
     */
    @Override
    @Deprecated
    protected void addStage(final Component comp, final int index) {
        super.addStage(comp, index);
    }

    /**
     * Builds the feature lines for the ready-to-install summary from the first selected package,
     * so at least one selection must exist. Package type 151 or 300 gives the single SNAC line;
     * type 105 picks a list by platform: WIN32BIT or WIN64BIT gets the enabled Windows features,
     * Mac the version-dependent Mac list and a Linux platform the single SAVMain line. Any other
     * type yields an empty list. Example: a type 105 package on WIN64BIT yields the localized
     * names of the features enabled in groupFeaturePanel.
     */
    private List<Object> getDisplayFeatrueList() {
        final List<Object> ret = new ArrayList<>();
        // 1st Selected Package
        final CurrentPackageObject selectedPkgObj = groupFeaturePanel
        .getSelectedPackages().get(0);
        final String snacDes = MSGRES.getString(CLIENTDIALOG,
        "InstallClientWizardDialog.SNAC");
        boolean enabledWinFeatureIncluded = false;
        boolean macSAVFeatureIncluded = false;
        final SoftwarePackage sp = selectedPkgObj.getSoftwarePackage();
        final String platform = PackageUtil.getSoftwarePackagePlatformType(sp);
        final int type = sp.getPackageInfo().getType();
        final String packageVersion = selectedPkgObj.getPackageVersion();
        if (151 == type || 300 == type) {
            if (!ret.contains(snacDes))
                ret.add(snacDes);
        } else if (105 == type) {
            if ("WIN32BIT".equals(platform) || "WIN64BIT".equals(platform)) {
                if (!enabledWinFeatureIncluded) {
                    ret.addAll(getWinEnabledFeatureList());
                    enabledWinFeatureIncluded = true;
                }
            } else if ("Mac".equals(platform)) {
                if (!macSAVFeatureIncluded) {
                    ret.addAll(getMacEnabledFeatureList(packageVersion));
                    macSAVFeatureIncluded = true;
                }
            } else if (ConstantValue.isLinuxPlatform(platform)) {
                ret.addAll(getLinuxEnabledFeatureList());
            }
        }

        return ret;
    }

    private List<Object> getLinuxEnabledFeatureList() {
        final List<Object> enabledFeatureList = new ArrayList<>();
        enabledFeatureList.add(MSGRES.getString(CLIENTDIALOG,
        "InstallClientWizardDialog.SAVMain"));
        return enabledFeatureList;
    }

    private List<Object> getMacEnabledFeatureList(final String packageVersion) {
        final List<Object> listStrProtection = new ArrayList<>();
        boolean isIPSIncluded = true;// By default IPS is enabled. Uncheck
        // the feature when mac package version
        // is older than 12.1.3500.0
        final boolean isFwIncluded = false;

        listStrProtection.add(MSGRES.getString(CLIENTDIALOG,
        "InstallClientWizardDialog.SAVMain"));
        if (packageVersion != null && packageVersion.length() > 0
                && Utility.compareVersion("12.1.3500.0", packageVersion) > 0) {
            isIPSIncluded = false;
        }

        // The sub-feature list is inserted into the result before it is filled; since the result
        // holds the same object, the ITPMain entry added below still appears there.
        List<String> lstSubFeatures = new ArrayList<>();
        if (isIPSIncluded || isFwIncluded) {
            listStrProtection.add(MSGRES.getString(CLIENTDIALOG,
            "InstallClientWizardDialog.NTPMain"));
            listStrProtection.add(lstSubFeatures);
        }

        if (isIPSIncluded) {
            lstSubFeatures.add(MSGRES.getString(CLIENTDIALOG,
            "InstallClientWizardDialog.ITPMain"));
        }

        if (isFwIncluded) {
            lstSubFeatures.add(MSGRES.getString(CLIENTDIALOG,
            "InstallClientWizardDialog.Firewall"));
        }
        return listStrProtection;
    }

    /**
     * Collects localized names of the features groupFeaturePanel reports as enabled. A feature
     * counts when its name has non-blank text and getOptEnabled is true; a null flag is skipped
     * rather than unboxed. The message key is the dialog prefix plus the raw feature name. On the
     * SMB product the Outlook, Pop3Smtp and COH entries are left out by comparing localized text,
     * and a localized name appears only once. An exception goes to handleException, which disposes
     * the dialog, and the list built so far is still returned.
     */
    private List<String> getWinEnabledFeatureList() {
        final String strOutlook = MSGRES.getString(CLIENTDIALOG,
        "InstallClientWizardDialog.OutlookSnapin");
        final String strPop3 = MSGRES.getString(CLIENTDIALOG,
        "InstallClientWizardDialog.Pop3Smtp");
        final String strCOH = MSGRES.getString(CLIENTDIALOG,
        "InstallClientWizardDialog.COHMain");
        String strFeatureName = "";
        final List<String> listStrProtection = new ArrayList<>();
        EnabledClientFeatures enabledFeatures = null;
        enabledFeatures = groupFeaturePanel.getEnabledFeatures();
        final Vector<ClientFeature> vEnabled = enabledFeatures
        .getClientFeature();
        try {
            Iterator<ClientFeature> itrEnabeld = vEnabled.iterator();
            while (itrEnabeld.hasNext()) {
                final ClientFeature feature = itrEnabeld.next();
                final Boolean isFeatureEnabled = feature.getOptEnabled();
                if (feature.getFeatureName() != null
                        && (feature.getFeatureName().trim().length() >= 1)
                        && (isFeatureEnabled != null && isFeatureEnabled)) {
                    strFeatureName = MSGRES.getString(CLIENTDIALOG,
                            "InstallClientWizardDialog."
                            + feature.getFeatureName());
                    if (isSMB
                            && (strFeatureName.equals(strOutlook)
                                    || strFeatureName.equals(strPop3) || strFeatureName
                                    .equals(strCOH))) {
                        continue;
                    }
                    if (!listStrProtection.contains(strFeatureName))
                        listStrProtection.add(strFeatureName);
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            handleException(ex);
        }
        return listStrProtection;
    }

    /**
     * Id of the package chosen in groupFeaturePanel, passed to the deploy and email requests; null
     * when that panel was never built.
     */
    private String getSelectedPackageId() {
        if (groupFeaturePanel != null)
            return groupFeaturePanel.getSelectedPackage();
        else
            return null;
    }

    /**
     * Runs the base display first and then, for the remote-method key, builds the network browse
     * tree, so the tree is rebuilt each time that page is entered through this call.
     */
    @Override
    protected void showNextPanel(final int stage) {
        super.showNextPanel(stage);
        if (stage == STAGE_SELECT_REMOTE_METHOD) {
            remotePanel.initBrowseNetworkTree();
        }
    }

    /**
     * Copies earlier choices into later pages according to the stage key the base class passes:
     * the email body for the install-method key, the summary for ready-to-install, the computer
     * list for ready-to-deploy and the finish text for completion. What those pages display
     * therefore depends on this hook having run for their key.
     */
    @Override
    protected void prepareNext(final int stage) {
        // For the existing-package key the two flags are taken from wizardTypePanel; in this class
        // only their getters read them back.
        if (stage == STAGE_EXISTING_PACKAGE) {
            setUseExportedPackage(wizardTypePanel.useExistingPackage());
            setUsingPackageFolder(wizardTypePanel.isUsingPackageFolder());
        } else if (stage == STAGE_SYLINKDROP_PAKAGE) {
            setUseCommunicationPackage(wizardTypePanel.isSylinkDrop());
        } else if (stage == STAGE_INSTALL_METHOD) {
            // The email body is generated ahead of the email page: Sylinkdrop uses the group
            // picked on sylinkdropOptionsPanel, otherwise the current package selection is
            // snapshotted into selectedPackage and the body uses getGroup()'s id, so a group must
            // be selected.
            if (wizardTypePanel.isSylinkDrop()) {
                defineEmail
                .generateBodyForSepCommunicationUpdater(sylinkdropOptionsPanel
                        .getSelectedGroupId());
            } else {
                final List<CurrentPackageObject> thepackage = groupFeaturePanel
                .getSelectedPackages();
                setSelectedPackage(thepackage);
                defineEmail.generateBody(getGroup().getId(), thepackage);
            }
        } else if (stage == STAGE_READY_TO_INSTALL) {
            // Three summary variants: Sylinkdrop shows the group path and the save folder; package
            // OS type 1 or 2 shows the feature list and, for a custom install, the folder with
            // choice 4; other types do the same but use choice 3 for a single-file save and 4
            // otherwise. Without a custom install the bottom list stays empty. strExportDir is
            // refreshed from savePackagePanel on each custom or Sylinkdrop path.
            List<String> listEntries = new ArrayList<>();

            if (wizardTypePanel.isSylinkDrop()) {
                listEntries = new ArrayList<>();
                strExportDir = savePackagePanel.getDirPath();
                listEntries.add(strExportDir);
                readyToInstallPanel
                .updateUIForSepCommunicationUpdater(getGroup()
                        .getFullGroupPath());
                readyToInstallPanel.setBottomDesc(listEntries);
            } else if (groupFeaturePanel.getPackageOSType() == 1
                    || groupFeaturePanel.getPackageOSType() == 2) {
                readyToInstallPanel.setTopDesc(getGroup().getFullGroupPath(),
                        getDisplayFeatrueList());

                if (installMethodPanel.isCustomSelected()) {
                    listEntries = new ArrayList<>();
                    strExportDir = savePackagePanel.getDirPath();
                    listEntries.add(strExportDir);
                    readyToInstallPanel
                    .setChoice(4);
                }
                readyToInstallPanel.setBottomDesc(listEntries);

            } else {
                readyToInstallPanel.setTopDesc(getGroup().getFullGroupPath(),
                        getDisplayFeatrueList());
                if (installMethodPanel.isCustomSelected()) {
                    listEntries = new ArrayList<>();
                    strExportDir = savePackagePanel.getDirPath();
                    listEntries.add(strExportDir);
                    if (savePackagePanel.isSingleFileSelected()) {
                        readyToInstallPanel
                        .setChoice(3);
                    } else {
                        readyToInstallPanel
                        .setChoice(4);
                    }
                }
                readyToInstallPanel.setBottomDesc(listEntries);
            }

        } else if (stage == STAGE_READY_TO_DEPLOY) {
            // The ready-to-deploy page switches between communication-settings and package
            // wording, then lists the computers picked on the remote panel.
            readyToDeployPanel.updateUIForCommunicationSettings(wizardTypePanel
                    .isSylinkDrop());
            readyToDeployPanel.setData(remotePanel.getSelectedComputers());
        } else if (stage == STAGE_COMPLETE) {
            // The finish text depends on the install method; when none of email, remote or custom
            // is selected it stays empty.
            String strMessage = "";
            if (installMethodPanel.isEmailSelected()) {
                strMessage = MSGRES.getString(CLIENTDIALOG,
                "InstallClientFinishPanel.emailMessage");
            } else if (installMethodPanel.isRemoteSelected()) {
                // Example: with 10 target nodes and 7 finished, the failure template is formatted
                // with {3, 10}; when the finished count reaches the total the plain success text
                // is used without numbers.
                final int totalNodes = getTotalNodes();
                final int deployedNode = getFinishedNodes();
                if (wizardTypePanel.isSylinkDrop()) {
                    if (deployedNode < totalNodes) {
                        String text = MSGRES
                        .getString(
                                CLIENTDIALOG,
                                "InstallClientFinishPanel.remotePushFailedMessageCommunication");
                        final Object[] obj = { Integer
                                .valueOf(totalNodes - deployedNode),
                                Integer.valueOf(totalNodes) };
                        strMessage = MessageFormat.format(text, obj);
                    } else {
                        strMessage = MSGRES
                        .getString(CLIENTDIALOG,
                        "InstallClientFinishPanel.remotePushMessageCommunication");
                    }
                } else {
                    if (deployedNode < totalNodes) {
                        String text = MSGRES.getString(CLIENTDIALOG,
                                "InstallClientFinishPanel.remotePushFailedMessage");
                        final Object[] obj = { Integer
                                .valueOf(totalNodes - deployedNode),
                                Integer.valueOf(totalNodes) };
                        strMessage = MessageFormat.format(text, obj);
                    } else {
                        strMessage = MSGRES.getString(CLIENTDIALOG,
                        "InstallClientFinishPanel.remotePushMessage");
                    }
                }
            } else if (installMethodPanel.isCustomSelected()) {
                // When AjaxSwingManager reports it is running the customMessageWeb text is used
                // instead of customMessage.
                if (AjaxSwingManager.isAjaxSwingRunning()) {
                    strMessage = MSGRES.getString(CLIENTDIALOG,
                    "InstallClientFinishPanel.customMessageWeb");
                } else {
                    strMessage = MSGRES.getString(CLIENTDIALOG,
                    "InstallClientFinishPanel.customMessage");
                }
                // The export folder is passed to formatHTML twice, first as a file URI built with
                // File.toURI and then as the plain path.
                final String realExportDir = strExportDir;
                final String exportURL = new File(realExportDir).toURI()
                .toString();
                strMessage = StringUtilities.formatHTML(strMessage,
                        new String[] { exportURL, realExportDir });
            }

            completePanel.setFinishMessage(strMessage);
        }
    }

    /**
     * Both counts come from deployProgressPanel, so they reflect the push only after the
     * deploy-progress page has run.
     */
    private int getFinishedNodes() {
        return deployProgressPanel.getFinishedNodes();
    }

    private int getTotalNodes() {
        return deployProgressPanel.getTotalNodes();
    }

    /**
     * Checks the page for the given stage key before the wizard moves on. Panels report problems
     * by throwing GUICheckException; the catch shows its message in a MultiLineMsgBox over the
     * main frame, focuses the attached component when there is one and returns false. Keys without
     * a case are accepted, and other exception types are not caught here.
     */
    @Override
    protected boolean validatePanel(final int stage) {
        boolean isValid;
        try {
            switch (stage) {
                case STAGE_DEPLOY_TYPE:
                    isValid = wizardTypePanel.validatePanel();
                    // Check if there are any available packages
                    if (isValid
                            && wizardTypePanel.getWizardType() == 0) {
                        if (getLatestPackages().isEmpty()) {
                            throw new GUICheckException(
                                    MSGRES.getString(CLIENTDIALOG,
                                    "InstallClientWizardDialog.noPackageError"));
                        }
                    }
                    break;

                case STAGE_GROUP_FEATURE:
                    // The panel result is kept, but the HI content check below runs regardless.
                    // The inner catch turns any exception, including the GUICheckException thrown
                    // just above, into a new GUICheckException holding only the message, so no
                    // component is focused for this page.
                    isValid = validGroupPanel();
                    try {
                        GroupObject selectedGroup = groupFeaturePanel
                        .getGroup();
                        List<GroupObject> selectedGroups = new ArrayList<>();
                        selectedGroups.add(selectedGroup);
                        List<SoftwarePackage> selectedPackages = new ArrayList<>();
                        List<CurrentPackageObject> selectPkgObjs = groupFeaturePanel
                        .getSelectedPackages();
                        for (int i = 0; i < selectPkgObjs.size(); i++) {
                            SoftwarePackage sp = (selectPkgObjs.get(i))
                            .getSoftwarePackage();
                            selectedPackages.add(sp);
                        }
                        List<GroupObject> unAvaliableGroups = LuUtility
                        .checkHIContentAvailable(selectedGroups,
                                selectedPackages);
                        // Any non-null result from LuUtility, even an empty list, is treated as
                        // failure.
                        if (null != unAvaliableGroups) {
                            throw new GUICheckException(
                                    MSGRES.getString(CLIENTDIALOG,
                                    "InstallClientWizardDialog.checkHIConetentFail"));
                        }
                    } catch (Exception e) {
                        throw new GUICheckException(e.getMessage());
                    }
                    break;

                case STAGE_SAVE_PACKAGE:
                    // The panel checks its own inputs against the group, then an export validator
                    // from ExportPackageWorkerFacotry checks the chosen folder for the packages to
                    // export. strExportDir takes the folder here, before the create-package page
                    // exports into it.
                    isValid = savePackagePanel.validatePanel(groupFeaturePanel
                            .getGroup());
                    if (isValid) {
                        ArrayList<GroupObject> listGroups = new ArrayList<>(1);
                        listGroups.add(getGroup());
                        List<SoftwarePackageObject> listExportedPackage = new ArrayList<>(
                                1);
                        // On the SMB product both Windows bit types always count as selected, so
                        // the latest Windows package of each bit type that exists is validated.
                        if (isSMB) {
                            if (is32BitPackageSelected()) {
                                final CurrentPackageObject cpo32Bit = getLatestPackage("WIN32BIT");
                                if (cpo32Bit != null)
                                    listExportedPackage.add(cpo32Bit
                                            .getSoftwarePackageObject());
                            }
                            if (is64BitPackageSelected()) {
                                final CurrentPackageObject cpo64Bit = getLatestPackage("WIN64BIT");
                                if (cpo64Bit != null)
                                    listExportedPackage.add(cpo64Bit
                                            .getSoftwarePackageObject());
                            }
                        }
                        // When the SMB branch added nothing, or on other products, the snapshot
                        // taken in prepareNext for the install-method key is used; if that
                        // snapshot is empty the validator receives an empty list.
                        if (listExportedPackage.size() == 0) {
                            List<CurrentPackageObject> selPackage = getSelectedPackage();
                            for (CurrentPackageObject packageObj : selPackage) {
                                listExportedPackage.add(packageObj
                                        .getSoftwarePackageObject());
                            }
                        }
                        final AbstractExportPackageValidator validator = ExportPackageWorkerFacotry
                        .getInstance().getExportPackageValidator(
                                listExportedPackage);
                        strExportDir = savePackagePanel.getDirPath();
                        isValid = validator.validateExportDir(strExportDir,
                                savePackagePanel.isSingleFileSelected(),
                                listGroups, 0);
                    }
                    break;

                case STAGE_READY_TO_DEPLOY:
                    isValid = readyToDeployPanel.validatePanel();
                    break;

                case STAGE_DEFINE_EMAIL:
                    isValid = defineEmail.validatePanel();
                    break;

                case STAGE_SELECT_REMOTE_METHOD:
                    boolean isRemotePushSylink = false;
                    // The remote panel validates differently for Sylinkdrop; the flag just mirrors
                    // wizardTypePanel.isSylinkDrop().
                    if (wizardTypePanel.isSylinkDrop()) {
                        isRemotePushSylink = true;
                    }
                    isValid = remotePanel.validatePanel(isRemotePushSylink);
                    break;
                case STAGE_INSTALL_METHOD:
                    isValid = installMethodPanel.validateInstallMethodPanel();
                    break;

                default:
                    isValid = true;
                    break;
            }
        } catch (final GUICheckException ex) {
            final MultiLineMsgBox optionPane = new MultiLineMsgBox(
                    Manager.getFrame(),
                    MSGRES.getString(CLIENTDIALOG,
                    "InstallClientWizardDialog.error"));
            optionPane.init(ex.getMessage(), 60, 0, -1);
            optionPane.show();

            final JComponent errorComp = ex.getErrorComponent();
            if (errorComp != null)
                errorComp.requestFocus();
            isValid = false;
        }
        return isValid;
    }

    private boolean validGroupPanel() throws GUICheckException {
        return groupFeaturePanel.validatePanel();
    }

    public boolean isSMBProduct() {
        return this.isSMB;
    }

    /**
     * On the SMB product both Windows bit types count as selected whatever the panel shows;
     * otherwise groupFeaturePanel decides.
     */
    public boolean is32BitPackageSelected() {
        if (isSMBProduct()) {
            return true;
        }
        return groupFeaturePanel.is32BitSelected();
    }

    public boolean is64BitPackageSelected() {
        if (isSMBProduct()) {
            return true;
        }
        return groupFeaturePanel.is64BitSelected();
    }

    public boolean isMacPackageSelected() {
        return groupFeaturePanel.isMacSelected();
    }

    /**
     * Install style sent as the INSTALLSTYLE entry of the package email request.
     */
    public int getInstallStyle() {
        return groupFeaturePanel.getInstallStyle();
    }

    @Override
    protected int getStageCount() {
        return STAGE_COUNT;
    }

    /**
     * Forward routing. From deployment type, wizard type 1 goes to the existing-package page,
     * Sylinkdrop to its options page and anything else to group and features. The existing-package
     * and Sylinkdrop pages return their own key until their panels report validated, which keeps
     * the wizard on that page. Keys without a match, and ready-to-install when neither custom nor
     * remote is selected, fall through to the base class.
     */
    @Override
    protected int getNextStage(final int currentStage) {
        if (currentStage == STAGE_DEPLOY_TYPE) {
            if (wizardTypePanel.getWizardType() == 1) {
                return STAGE_EXISTING_PACKAGE;
            } else if (wizardTypePanel.isSylinkDrop()) {
                return STAGE_SYLINKDROP_PAKAGE;
            } else {
                return STAGE_GROUP_FEATURE;
            }
        } else if (currentStage == STAGE_EXISTING_PACKAGE) {
            if (!existingPackagePanel.isValidated()) {
                return STAGE_EXISTING_PACKAGE;
            }
            // Install method 1 is set before leaving the existing-package page; an existing Mac
            // package then passes through the install-method page, where showStage leaves only the
            // middle option enabled, while any other existing package goes straight to choosing
            // remote computers.
            installMethodPanel.setInstall_method(1);
            //See if remote push is applicable
            if(isDeployExistingPackageForMac()){
                return STAGE_INSTALL_METHOD;
            } else {
                return STAGE_SELECT_REMOTE_METHOD;
            }
        } else if (currentStage == STAGE_SYLINKDROP_PAKAGE) {
            if (sylinkdropOptionsPanel.isValidated()) {
                return STAGE_INSTALL_METHOD;
            }
            return STAGE_SYLINKDROP_PAKAGE;
        } else if ((currentStage == STAGE_DEFINE_EMAIL)
                || (currentStage == STAGE_DEPLOY_SUMMARY)) {
            return STAGE_COMPLETE;
        } else if (currentStage == STAGE_SELECT_REMOTE_METHOD) {
            return STAGE_READY_TO_DEPLOY;
        } else if (currentStage == STAGE_READY_TO_INSTALL) {
            if (installMethodPanel.isCustomSelected()) {
                return STAGE_CREATE_PACKAGE;
            } else if (installMethodPanel.isRemoteSelected()) {
                return STAGE_COMPLETE;
            }
        } else if (currentStage == STAGE_READY_TO_DEPLOY) {
            return STAGE_DEPLOY_PROGRESS;
        } else if (currentStage == STAGE_DEPLOY_PROGRESS) {
            return STAGE_DEPLOY_SUMMARY;
        } else if (currentStage == STAGE_CREATE_PACKAGE) {
            return STAGE_COMPLETE;
        } else if (currentStage == STAGE_GROUP_FEATURE) {
            return STAGE_INSTALL_METHOD;
        } else if (currentStage == STAGE_INSTALL_METHOD) {
            // Remote leads to computer selection; custom leads to save-package, except Sylinkdrop
            // while AjaxSwingManager is running, which skips to ready-to-install; any other choice
            // leads to the email page.
            if (installMethodPanel.isRemoteSelected()) {
                return STAGE_SELECT_REMOTE_METHOD;
            } else if (installMethodPanel.isCustomSelected()) {
                if (wizardTypePanel.isSylinkDrop()
                        && AjaxSwingManager.isAjaxSwingRunning()) {
                    return STAGE_READY_TO_INSTALL;
                } else {
                    return STAGE_SAVE_PACKAGE;
                }
            }
            return STAGE_DEFINE_EMAIL;
        } else if (currentStage == STAGE_PACKAGE_METHOD) {
            if (packageHandlingPanel.getPackage_method() != 0)
                return STAGE_SAVE_PACKAGE;
            else
                return STAGE_DEFINE_EMAIL;
        } else if (currentStage == STAGE_SAVE_PACKAGE) {
            return STAGE_READY_TO_INSTALL;
        }
        return super.getNextStage(currentStage);
    }

    /**
     * Backward routing mirrors getNextStage. Example: on the remote-method page after a non-Mac
     * existing package (wizard type 1), Back returns to deployment type because that path skipped
     * the install-method page; on every other path it returns to install method.
     */
    @Override
    protected int getPreviousStage(final int currentStage) {
        if (currentStage == STAGE_SELECT_REMOTE_METHOD) {
            if (wizardTypePanel.getWizardType() == 1 && !isDeployExistingPackageForMac()) {
                return STAGE_DEPLOY_TYPE;
            } else {
                return STAGE_INSTALL_METHOD;
            }
        } else if (currentStage == STAGE_READY_TO_INSTALL) {
            // With a custom install, ready-to-install goes back to where getNextStage came from:
            // install method for Sylinkdrop under AjaxSwingManager, otherwise save-package. Other
            // methods fall through to the base class.
            if (installMethodPanel.isCustomSelected()) {
                if (wizardTypePanel.isSylinkDrop()
                        && AjaxSwingManager.isAjaxSwingRunning()) {
                    return STAGE_INSTALL_METHOD;
                } else {
                    return STAGE_SAVE_PACKAGE;
                }
            }
        } else if (currentStage == STAGE_READY_TO_DEPLOY) {
            return STAGE_SELECT_REMOTE_METHOD;
        } else if (currentStage == STAGE_DEPLOY_PROGRESS) {
            return STAGE_READY_TO_DEPLOY;
        } else if (currentStage == STAGE_DEPLOY_TYPE) {
            return STAGE_WELCOME_TOUR;
        } else if (currentStage == STAGE_GROUP_FEATURE) {
            return STAGE_DEPLOY_TYPE;
        } else if (currentStage == STAGE_INSTALL_METHOD) {
            if (isDeployExistingPackageForMac()) {
                return STAGE_DEPLOY_TYPE;
            } else if (wizardTypePanel.isSylinkDrop()) {
                return STAGE_SYLINKDROP_PAKAGE;
            } else {
                return STAGE_GROUP_FEATURE;
            }
        } else if (currentStage == STAGE_SYLINKDROP_PAKAGE) {
            return STAGE_DEPLOY_TYPE;
        } else if (currentStage == STAGE_PACKAGE_METHOD) {
            return STAGE_INSTALL_METHOD;
        } else if (currentStage == STAGE_DEFINE_EMAIL) {
            return STAGE_INSTALL_METHOD;
        } else if (currentStage == STAGE_SAVE_PACKAGE) {
            return STAGE_INSTALL_METHOD;

        }
        return super.getPreviousStage(currentStage);
    }

    /**
     * Both overrides return true, asking the base class to disable Back and Cancel on the
     * completion page.
     */
    @Override
    protected boolean disableBackButtonAtCompletePanel() {
        return true;
    }

    @Override
    protected boolean disableCancelButtonAtCompletePanel() {
        return true;
    }

    /**
     * Adjusts buttons after the base class. Back is disabled on the existing-package,
     * create-package, deploy-progress and deploy-summary pages and, for non-SMB products, on
     * deployment type. The two ready pages relabel Next by install method and mark it dirty, and
     * the two busy pages also disable Next until it is enabled again, for example through
     * enableNetxButton.
     */
    @Override
    protected void updateButtons(final int stage) {
        super.updateButtons(stage);
        if (showWelcomeTour) {
            if (stage == STAGE_DEPLOY_TYPE) {
                // The non-SMB check below runs after this and disables Back again, so with the
                // welcome tour Back stays enabled on deployment type only for the SMB product.
                jBBack.setEnabled(true);
            }
            if (stage == STAGE_WELCOME_TOUR) {
                jBBack.setEnabled(false);
            }
        }
        if (!isSMBProduct() && stage == STAGE_DEPLOY_TYPE) {
            jBBack.setEnabled(false);
        }
        if (stage == STAGE_EXISTING_PACKAGE) {
            jBBack.setEnabled(false);
        }
        if (stage == STAGE_READY_TO_INSTALL || stage == STAGE_READY_TO_DEPLOY) {
            final String strButtonText;
            if (installMethodPanel.isEmailSelected()) {
                strButtonText = MSGRES.getString(CLIENTDIALOG,
                "InstallClientWizardDialog.exportButton");
            } else if (installMethodPanel.isCustomSelected()) {
                strButtonText = UIText.get(3328);
            } else {
                // default install remotely
                strButtonText = MSGRES.getString(CLIENTDIALOG,
                "InstallClientWizardDialog.installButton");
            }
            jBNext.setText(strButtonText);
            isNextButtonDirty = true;
        }
        // Returning from a ready page to the email or remote-selection page restores the UIText
        // 3328 label that the relabel above replaced.
        if (isNextButtonDirty
                && (STAGE_DEFINE_EMAIL == stage || STAGE_SELECT_REMOTE_METHOD == stage)) {
            jBNext.setText(UIText.get(3328));
        }
        if (stage == STAGE_CREATE_PACKAGE || stage == STAGE_DEPLOY_PROGRESS) {
            jBBack.setEnabled(false);
            jBNext.setText(UIText.get(3328));
            jBNext.setEnabled(false);
        }

        if (stage == STAGE_DEPLOY_SUMMARY) {
            jBBack.setEnabled(false);
        }
    }

    /**
     * Shows a localized message for the two ConsoleException codes handled below and the
     * exception's own message for other codes, then disposes the dialog in every case, so any
     * exception routed here ends the wizard. The email-failure code shows no dialog; a
     * non-ConsoleException or null leaves errMsg empty, so the dialog closes silently after any
     * stack trace is printed.
     */
    @Override
    protected void handleException(final Exception ex) {
        String errMsg = "";
        int code = 0;
        if (ex != null) {
            ex.printStackTrace();
        }
        if (ex instanceof ConsoleException) {
            final ConsoleException ce = (ConsoleException) ex;
            code = ce.getErrorCode();
            // Display localized error message
            switch (code) {
                case -267714560:
                    errMsg = MSGRES.getString(CLIENTDIALOG,
                    "InstallClientWizardDialog.noPackageError");
                    break;
                case 419495936:
                    errMsg = MSGRES.getString(CLIENTDIALOG,
                    "InstallClientWizardDialog.failedtoSendEmail");
                    break;
                default:
                    errMsg = ex.getMessage();
                    break;
            }
        }
        if (code != 419495936 && errMsg != null && !errMsg.isEmpty()) {
            JOptionPane.showMessageDialog(this, errMsg, MSGRES.getString(
                    CLIENTDIALOG, "InstallClientWizardDialog.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        dispose();
    }

    /**
     * Cancelling needs Yes (option 0) in the confirm dialog; No or closing the dialog returns with
     * nothing changed. After that, work running on the current page is stopped, a launched network
     * browse is stopped, the server temp folder is cleaned when flagged, isOk is cleared for the
     * base class and the dialog is disposed.
     */
    @Override
    protected void cancel() {
        // ask is they really want to exit the wizard.
        if (0 != JOptionPane
                .showConfirmDialog(
                        Manager.getFrame(),
                        new HtmlEnabledJLabel(
                                "<html>"
                                + MSGRES
                                .getString(
                                        CLIENTDIALOG,
                                        "InstallClientWizardDialog.CancelMessage")
                                        + "</html>"),
                        MSGRES.getString(CLIENTDIALOG,
                        "InstallClientWizardDialog.warningDialogTitle"),
                        JOptionPane.YES_NO_OPTION))
            return;

        // stop threads
        if (getCurrentStageIndex() == STAGE_CREATE_PACKAGE) {
            createPackagePanel.stopInMiddle();
        } else if (getCurrentStageIndex() == STAGE_DEPLOY_PROGRESS) {
            deployProgressPanel.cancel();
        }
        if (remotePanel.isClientRemoteLaunched())
            remotePanel.stopBrowseRequest();

        cleanUpServerTmpPkgDirIfRequired(); // repackaging temp folder
        // Base class setting..
        isOk = false;
        dispose();
    }

    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }

    /**
     * Public hooks over the Next button: enable or disable it, press it in code, or change its
     * text.
     */
    public void enableNetxButton(final boolean enableButton) {
        jBNext.setEnabled(enableButton);
    }

    public void doNextClicked() {
        jBNext.doClick();
    }

    public void setNextButtonText(final String text) {
        jBNext.setText(text);
    }

    /**
     * Does stage-entry work before calling super.showStage: the create-package page starts the
     * export, the deploy-progress page sends the deploy requests, and the completion page sends
     * the email request or moves the exported zip. After the base display, the install-method page
     * may raise the Mac warning; declining it returns to deployment type for an existing Mac
     * package, or to group and features otherwise.
     */
    @Override
    protected void showStage(final int stage) {

        switch (stage) {
            // stage specific instructions
            case STAGE_SYLINKDROP_PAKAGE:
                sylinkdropOptionsPanel.setAppropriateVisible();
                break;
            case STAGE_EXISTING_PACKAGE:
                // The existing-package page is given the file chosen on the deployment-type page
                // each time it is entered.
                existingPackagePanel.setPackagePath(
                        wizardTypePanel.getFilePath(),
                        wizardTypePanel.getFileName());
                break;
            case STAGE_CREATE_PACKAGE: {
                if (arrListGroupIds != null) {
                    arrListGroupIds.add(getSelectedGroupID());
                }
                // Sylinkdrop export: one settings object for the chosen group, agent mode and
                // password; the last flag is true when the Sylinkdrop target is not Windows.
                if (wizardTypePanel.isSylinkDrop()) {
                    final ArrayList<String> groups = new ArrayList<>();
                    groups.add(sylinkdropOptionsPanel.getSelectedGroupId());
                    final int agentMode = sylinkdropOptionsPanel.getAgentMode();
                    final ExportPackageSettings packageSettings = new ExportPackageSettings(
                            savePackagePanel.getDirPath(), groups, agentMode,
                            sylinkdropOptionsPanel.getPassword(),
                            !wizardTypePanel.isSylinkDropWin());
                    createPackagePanel
                    .exportSepCommunicationUpdaterPackage(packageSettings);
                } else {
                    // Package export: one settings object per selected package, all sharing the
                    // group, save folder, single-file choice, install settings, feature set,
                    // content option, policy mode and Mac keep-data flag.
                    final ArrayList<String> groups = new ArrayList<>();
                    groups.add(groupFeaturePanel.getGroup().getId());
                    final ArrayList<ExportPackageSettings> settings = new ArrayList<>();
                    final List<CurrentPackageObject> selectPkgObjs = groupFeaturePanel
                    .getSelectedPackages();
                    for (int i = 0; i < selectPkgObjs.size(); i++) {
                        final SoftwarePackageObject sp = selectPkgObjs.get(i)
                        .getSoftwarePackageObject();
                        final ExportPackageSettings packageSettings = new ExportPackageSettings(
                                sp, savePackagePanel.getDirPath(), groups,
                                savePackagePanel.isSingleFileSelected(), true,
                                true, getInstallSettings(),
                                new ClientInstallationFeatureObject(
                                        groupFeaturePanel.getFeatures()),
                                false, "", getContentOption());
                        packageSettings.setAgentMode(groupFeaturePanel
                                .getPolicyMode());
                        packageSettings.setKeepAllDataOnUpgrade(groupFeaturePanel
                                .isMaintainOldSettingsMac());
                        settings.add(packageSettings);
                    }
                    // add the legacy package when requested
                    if (isSMBProduct()
                            && savePackagePanel.legacyPackageSelected()) {
                        final List<CurrentPackageObject> legacyPackages = groupFeaturePanel
                        .getLegacyPackageList();
                        if (legacyPackages != null && legacyPackages.size() > 0) {
                            final SoftwarePackageObject sp = legacyPackages
                            .get(0).getSoftwarePackageObject();
                            final ExportPackageSettings packageSetting = new ExportPackageSettings(
                                    sp, savePackagePanel.getDirPath(), groups,
                                    savePackagePanel.isSingleFileSelected(),
                                    true, true, getInstallSettings(),
                                    new ClientInstallationFeatureObject(
                                            groupFeaturePanel.getFeatures()),
                                    false, "", getContentOption());
                            packageSetting.setAgentMode(groupFeaturePanel
                                    .getPolicyMode());
                            packageSetting.setKeepAllDataOnUpgrade(groupFeaturePanel
                                    .isMaintainOldSettingsMac());
                            settings.add(packageSetting);
                        }
                    }
                    // strExportDir was last set from savePackagePanel during save-package
                    // validation or the ready-to-install preparation.
                    createPackagePanel.exportPackages(settings, strExportDir);
                }
                break;
            }
            case STAGE_INSTALL_METHOD:
                // All three install options are first enabled and shown, then narrowed by
                // setControlsVisibility from the selected packages and the Sylinkdrop target; for
                // an existing Mac package only the middle option is left enabled.
                installMethodPanel.setInstallOptionEnable(true, true,
                        true);
                installMethodPanel.setInstallOptionVisible(true, true,
                        true);
                installMethodPanel.setControlsVisibility(groupFeaturePanel.getSelectedPackages(), wizardTypePanel.isSylinkDrop(), wizardTypePanel.isSylinkDropWin());
                //Check for mode existing package for mac and install remote method current 
                if(isDeployExistingPackageForMac()){
                    installMethodPanel.setInstallOptionEnable(false, true, false);
                }                
                break;
            case STAGE_DEPLOY_PROGRESS:
                try {
                    // The progress page receives its target list before a request is sent.
                    // Sylinkdrop sends group, agent mode, password and a Mac flag; an existing
                    // package sends its saved file path and name; a new package sends the
                    // install-settings name. Every variant adds the known-hosts file from the
                    // install-method page, and a failure goes to handleException, which closes the
                    // dialog.
                    deployProgressPanel.setData(readyToDeployPanel.getData());
                    if (wizardTypePanel.isSylinkDrop()) {
                        final boolean isMac = !wizardTypePanel
                        .isSylinkDropWin();
                        List<String> groups = new ArrayList<>();
                        groups.add(sylinkdropOptionsPanel.getSelectedGroupId());
                        int agentMode = sylinkdropOptionsPanel.getAgentMode();
                        String sepPassword = sylinkdropOptionsPanel
                        .getPassword();
                        deployProgressPanel.sendRequestForSepCommunicationUpdater(
                                readyToDeployPanel.getData(),
                                sylinkdropOptionsPanel
                                .getSelectedGroupId(),
                                agentMode, sepPassword, isMac, getKnownHostsFileName());
                    } else {
                        if (wizardTypePanel.useExistingPackage()) {
                            deployProgressPanel
                            .sendRequest(
                                    getSelectedPackageId(),
                                    readyToDeployPanel.getData(),
                                    getGroup().getId(),
                                    groupFeaturePanel.getFeatures()
                                    .getString(),
                                    getContentOption(),
                                    existingPackagePanel.getSavedFilePath(),
                                    existingPackagePanel.getSavedFileName(),
                                    groupFeaturePanel.getPolicyMode(),
                                    groupFeaturePanel.isCompUninstall(),
                                    groupFeaturePanel
                                    .isMaintainOldSettingsMac(),
                                    getKnownHostsFileName());
                        } else {
                            deployProgressPanel
                            .sendRequest(
                                    getSelectedPackageId(),
                                    readyToDeployPanel.getData(),
                                    getGroup().getId(),
                                    groupFeaturePanel.getFeatures()
                                    .getString(),
                                    getContentOption(),
                                    groupFeaturePanel
                                    .getSelectedInstallSettingsName(),
                                    groupFeaturePanel.getPolicyMode(),
                                    groupFeaturePanel.isCompUninstall(),
                                    groupFeaturePanel
                                    .isMaintainOldSettingsMac(),
                                    getKnownHostsFileName());
                        }
                    }
                } catch (final ConsoleException ce) {
                    handleException(ce);
                } catch (final Exception ex) {
                    handleException(new ConsoleException(ex));
                }
                break;
            case STAGE_DEPLOY_SUMMARY:
                if (wizardTypePanel.isSylinkDrop())
                    deploySummaryPanel.updateUIForCommunicationSettings();
                else
                    deploySummaryPanel.updateUIForPackageDeployment();
                deploySummaryPanel.setData(deployProgressPanel.getData());
                break;
            case STAGE_SAVE_PACKAGE:
                // Uses the same package OS type 1 or 2 test as the ready-to-install summary in
                // prepareNext.
                savePackagePanel.updateUIForMacOrLinux(groupFeaturePanel
                        .getPackageOSType() == 1
                        || groupFeaturePanel.getPackageOSType() == 2);
                savePackagePanel.updateUIForCommunicationSettings(wizardTypePanel
                        .isSylinkDrop());
                break;
            case STAGE_COMPLETE:
                // Email delivery is triggered on entering the completion page, after prepareNext
                // already wrote the email finish text; the request runs through a SwingWorker and
                // a failure closes the dialog through handleException.
                if (installMethodPanel.isEmailSelected()) {
                    try {
                        if (wizardTypePanel.isSylinkDrop()) {
                            // The Sylinkdrop overload is sent with install type 3 and the group,
                            // agent mode and password from sylinkdropOptionsPanel.
                            sendRequest(
                                    3,
                                    sylinkdropOptionsPanel
                                    .getSelectedGroupId(),
                                    sylinkdropOptionsPanel.getAgentMode(),
                                    sylinkdropOptionsPanel.getPassword(),
                                    defineEmail.getBody(),
                                    defineEmail.getRecepients(),
                                    defineEmail.getSubject());
                        } else {
                            sendRequest(
                                    getSelectedPackageId(),
                                    getInstallType(),
                                    getGroup().getFullGroupPathForExport(),
                                    getGroup().getId(),
                                    defineEmail.getBody(),
                                    defineEmail.getRecepients(),
                                    defineEmail.getSubject(),
                                    true, // always a single EXE
                                    groupFeaturePanel.getFeatures()
                                    .getString(), getContentOption(),
                                    getInstallStyle(),
                                    groupFeaturePanel
                                    .getSelectedInstallSettingsId(),
                                    groupFeaturePanel.isCompUninstall(),
                                    groupFeaturePanel
                                    .isMaintainOldSettingsMac());
                        }
                    } catch (final ConsoleException ce) {
                        handleException(ce);
                    } catch (final Exception ex) {
                        handleException(new ConsoleException(ex));
                    }
                } else if (installMethodPanel.isCustomSelected()) {
                    // When AjaxSwingManager is running, a custom export ends by asking where to
                    // save the zip; otherwise nothing more happens here.
                    if (AjaxSwingManager.isAjaxSwingRunning())
                        webConsoleExportPackages();
                }
                if (remotePanel.isClientRemoteLaunched())
                    remotePanel.stopBrowseRequest();
                break;
            default:
                break;
        }
        super.showStage(stage);
        // The warning is raised after super.showStage for the install-method page. OK records
        // acceptance; any other answer resets the current stage key and shows the earlier page.
        if (stage == STAGE_INSTALL_METHOD && isNeedMacWarning()) {
            int result = UIUtilities
            .confirmYesNoOptionDialog(
                    MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "CurrentPackagePanel.macWarning"),
                            MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.client.client",
                            "CurrentPackagePanel.title.macWarning"));

            if (result == JOptionPane.OK_OPTION) {
                hasAcceptedMacWarningPreviously = true;
            } else {
                if(isDeployExistingPackageForMac()){
                    setCurrentStageIndex(STAGE_DEPLOY_TYPE);
                    showPreviousPanel(STAGE_DEPLOY_TYPE);
                } else {
                    setCurrentStageIndex(STAGE_GROUP_FEATURE);
                    showPreviousPanel(STAGE_GROUP_FEATURE);
                }
            }
        }
    }

    /**
     * A warning is needed while none has been accepted: for wizard type 0 when the first selected
     * package's platform string contains Mac, and for wizard type 1 when the chosen existing
     * package is a Mac one. Any other wizard type returns false.
     */
    private boolean isNeedMacWarning() {

        boolean isWarningRequired = false;

        if (!hasAcceptedMacWarningPreviously)

            if (wizardTypePanel.getWizardType() == 0) {

                final List<CurrentPackageObject> thepackage = groupFeaturePanel
                .getSelectedPackages();

                if (thepackage != null && thepackage.size() > 0)
                    if ((thepackage.get(0)).getPackagePlatformString().contains(
                            "Mac")) {
                        isWarningRequired = true;
                    }

            } else if (wizardTypePanel.getWizardType() == 1) {

                isWarningRequired = wizardTypePanel.isMacPackage();
            }

        return isWarningRequired;
    }

    /**
     * Moves setup_ plus Env.getWebConsoleIndex() plus .zip from the temp directory to a location
     * picked in a save dialog, deleting an existing file there first. If the user cancels, nothing
     * happens and the temp zip stays. A failed rename throws inside the try, and every Throwable
     * is only printed, so the user sees no error.
     */
    private void webConsoleExportPackages() {
        final String zipFileName = "setup_" + Env.getWebConsoleIndex() + ".zip";
        final String exportFileName = Utility.getTempDir() + File.separator
        + zipFileName;
        String zipFilePath = "";
        try {
            final ExportFolderChooser fc = new ExportFolderChooser();
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            fc.setSelectedFile(new File(zipFileName));
            fc.updateUI();
            if (JFileChooser.APPROVE_OPTION == fc
                    .showSaveDialog(Manager.getFrame())) {
                zipFilePath = fc.getSelectedFile().getAbsolutePath();
                final File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    Utility.delete(zipFile);
                }
                if (!new File(exportFileName).renameTo(new File(zipFilePath)))
                    throw new Exception();
            }
        } catch (final Throwable ex) {
            System.out
            .println("PackageWorker>> createSingleZip: Error-> Failed to create single zip: "
                    + zipFilePath);
            ex.printStackTrace();
        }
    }

    private ClientInstallationSettingObject getInstallSettings() {
        return groupFeaturePanel.getSelectedInstallSettings();
    }

    public int getContentOption() {
        return groupFeaturePanel.getContentOption();
    }

    /**
     * SNAC-only licenses give SNAC_ONLY, SAV-only licenses give SAV_ONLY, and any other license
     * gives SNAC_AND_SAV; the starting value is overwritten on every path.
     */
    private int getInstallType() {
        int installType = SAV_ONLY;

        if (license.isSNACOnlyProduct())
            installType = SNAC_ONLY;
        else if (license.isSAVOnlyProduct())
            installType = SAV_ONLY;
        else
            installType = SNAC_AND_SAV;

        return installType;
    }

    /**
     * Empties both static browse caches, which would otherwise keep computers found by earlier
     * wizard instances.
     */
    public static void cleanUpForLogout() {
        if (lstSearchCache != null) {
            lstSearchCache.clear();
        }
        if (lstSearchCacheMac != null) {
            lstSearchCacheMac.clear();
        }
    }

    /**
     * Replaces the contents of the final list rather than the list itself, so a reference returned
     * earlier by getSelectedPackage sees the new selection; a null argument fails in addAll after
     * the list was already cleared.
     */
    public void setSelectedPackage(final List<CurrentPackageObject> thepackage) {
        this.selectedPackage.clear();
        this.selectedPackage.addAll(thepackage);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<CurrentPackageObject> getSelectedPackage() {
        return selectedPackage;
    }

    /**
     * Looks up the latest package by platform key (WIN32BIT, WIN64BIT, Mac, LINUXDPKG or
     * LINUXRPM); null when no package of that platform was found, and mLatestPackages itself is
     * null if initDialog failed before building it.
     */
    public CurrentPackageObject getLatestPackage(final String strBitType) {
        return mLatestPackages.get(strBitType);
    }

    public Map<String, CurrentPackageObject> getLatestPackages() {
        return mLatestPackages;
    }

    public String getKnownHostsFileName() {
        return installMethodPanel.getKnownHostsFileName();
    }

    public List<CurrentPackageObject> getLegacyPackages() {
        return groupFeaturePanel.getLegacyPackageList();
    }

    public String getMaxLegacyVersion(final String version) {
        return groupFeaturePanel.getMaxLegacyPackageVersion(version);
    }

    /**
     * Picks the newest current package per platform from SoftwarePackageHandler's list and returns
     * them keyed by platform string. Platforms with no package get no key, packages of other
     * platform types are ignored, an empty list gives an empty map, and each winner's version is
     * logged.
     */
    private Map<String, CurrentPackageObject> fetchLatestPackagesFromDB()
    throws ConsoleException {
        final Map<String, CurrentPackageObject> map = new HashMap<>();
        final List<CurrentPackageObject> arrListPackages = SoftwarePackageHandler
        .getCurrentSoftwarePackages();

        CurrentPackageObject max32PackageObj = null;
        CurrentPackageObject max64PackageObj = null;
        CurrentPackageObject maxMacPackageObj = null;
        CurrentPackageObject maxLinuxDPKGPackageObj = null;
        CurrentPackageObject maxLinuxRPMPackageObj = null;

        final int numPackages = arrListPackages.size();
        for (int i = 0; i < numPackages; i++) {
            final CurrentPackageObject currPackageObj = arrListPackages.get(i);
            if ("WIN32BIT"
                    .equals(currPackageObj.getSoftwarePackage()
                            .getPackageInfo().getOptPlatformType())) {
                if (max32PackageObj == null)
                    max32PackageObj = currPackageObj;
                else {
                    // Because comparePackages returns -1 for a different product, language or
                    // platform, the first package seen for a platform fixes which product and
                    // language can replace it. Example: WIN32BIT packages A (product X, English,
                    // 14.0), B (X, English, 14.2) and C (Y, English, 15.0) in that order keep B,
                    // since C never compares greater.
                    if (comparePackages(currPackageObj, max32PackageObj) > 0)
                        max32PackageObj = currPackageObj;
                }
            } else if ("WIN64BIT"
                    .equals(currPackageObj.getSoftwarePackage()
                            .getPackageInfo().getOptPlatformType())) {
                if (max64PackageObj == null)
                    max64PackageObj = currPackageObj;
                else {
                    if (comparePackages(currPackageObj, max64PackageObj) > 0)
                        max64PackageObj = currPackageObj;
                }
            }
            else if ("Mac".equals(currPackageObj
                    .getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
                if (maxMacPackageObj == null)
                    maxMacPackageObj = currPackageObj;
                else {
                    if (comparePackages(currPackageObj, maxMacPackageObj) > 0)
                        maxMacPackageObj = currPackageObj;
                }
            }  
            else if ("LINUXDPKG".equals(currPackageObj
                    .getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
                if (maxLinuxDPKGPackageObj == null)
                    maxLinuxDPKGPackageObj = currPackageObj;
                else {
                    if (comparePackages(currPackageObj, maxLinuxDPKGPackageObj) > 0)
                        maxLinuxDPKGPackageObj = currPackageObj;
                }
            }
            else if ("LINUXRPM".equals(currPackageObj
                    .getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
                if (maxLinuxRPMPackageObj == null)
                    maxLinuxRPMPackageObj = currPackageObj;
                else {
                    if (comparePackages(currPackageObj, maxLinuxRPMPackageObj) > 0)
                        maxLinuxRPMPackageObj = currPackageObj;
                }
            }
        }

        // Log the latest package versions.
        if (max32PackageObj != null)
            ConsoleLogger
            .log("InstallClientWizardDialog >> LATEST 32 BIT PACKAGE VERSION : "
                    + max32PackageObj.getSoftwarePackage().getPackageInfo()
                    .getVersion());

        if (max64PackageObj != null)
            ConsoleLogger
            .log("InstallClientWizardDialog >> LATEST 64 BIT PACKAGE VERSION : "
                    + max64PackageObj.getSoftwarePackage().getPackageInfo()
                    .getVersion());

        if (maxMacPackageObj != null)
            ConsoleLogger
            .log("InstallClientWizardDialog >> LATEST MAC PACKAGE VERSION : "
                    + maxMacPackageObj.getSoftwarePackage().getPackageInfo()
                    .getVersion());

        if (maxLinuxDPKGPackageObj != null)
            ConsoleLogger
            .log("InstallClientWizardDialog >> LATEST LINUX DPKG PACKAGE VERSION : "
                    + maxLinuxDPKGPackageObj.getSoftwarePackage().getPackageInfo()
                    .getVersion());

        if (maxLinuxRPMPackageObj != null)
            ConsoleLogger
            .log("InstallClientWizardDialog >> LATEST LINUX RPM PACKAGE VERSION : "
                    + maxLinuxRPMPackageObj.getSoftwarePackage().getPackageInfo()
                    .getVersion());

        if (max32PackageObj != null)
            map.put("WIN32BIT", max32PackageObj);
        if (max64PackageObj != null)
            map.put("WIN64BIT", max64PackageObj);
        if (maxMacPackageObj != null)
            map.put("Mac", maxMacPackageObj);
        if (maxLinuxDPKGPackageObj != null)
            map.put("LINUXDPKG", maxLinuxDPKGPackageObj);
        if (maxLinuxRPMPackageObj != null)
            map.put("LINUXRPM", maxLinuxRPMPackageObj);

        return map;
    }

    /**
     * Compares versions only when product, language and platform all match; otherwise it returns
     * -1, so the first package never wins. Both packages' LU info and the first package's product,
     * language and platform are dereferenced, so they must be non-null.
     */
    private int comparePackages(final CurrentPackageObject first,
            final CurrentPackageObject second) {
        final PackageInfo firstPackInf = first.getSoftwarePackage()
        .getPackageInfo();
        final PackageLuInfo firstLUInfo = firstPackInf.getOptPackageLuInfo();
        final String szFirstProduct = firstLUInfo.getServerProduct();
        final String szFirstLang = firstPackInf.getOptLanuage();
        final String szFirstPlatform = firstPackInf.getOptPlatformType();
        final String szFirstVer = firstPackInf.getVersion();

        final PackageInfo secondPackInf = second.getSoftwarePackage()
        .getPackageInfo();
        final PackageLuInfo secondLuInfo = secondPackInf.getOptPackageLuInfo();
        final String szSecondProduct = secondLuInfo.getServerProduct();
        final String szSecondLang = secondPackInf.getOptLanuage();
        final String szSecondPlatform = secondPackInf.getOptPlatformType();
        final String szSecondVer = secondPackInf.getVersion();

        if (!(szFirstProduct.equals(szSecondProduct)
                && szFirstLang.equals(szSecondLang) && szFirstPlatform
                .equals(szSecondPlatform)))
            return -1;

        return Utility.compareVersion(szFirstVer, szSecondVer);
    }

    // inner class for welcome title panel
    private class InstallClientWelcomePanel extends WelcomeAndFinishPanel {
        private static final long serialVersionUID = 1L;
        private JEditorPane jEPHeadPane = null;
        private JEditorPane jEPDescTour = null;
        private HtmlEnabledJLabel jLblFootNote = null;

        public InstallClientWelcomePanel(final int pageType,
                final String heading, final String instruction) {
            super(pageType, heading, instruction);
        }

        /**
         * The welcome page shows no continue text.
         */
        @Override
        protected String getWelcomeContinueMessage() {
            return "";
        }

        /**
         * Stacks a title pane, a tour description pane, glue taking the spare height, a footnote
         * and a support link in one GridBag column on white. The description is the
         * welcomeTourDesc template formatted with the tour type that Utility.getCDWTourType picks
         * from the license.
         */
        @Override
        protected JPanel getMiddlePanel() {

            final JPanel panel = new JPanel();
            panel.setBackground(Color.WHITE);
            jEPHeadPane = new JEditorPane();
            jEPHeadPane.setEditable(false);
            jEPHeadPane.setContentType("text/html");
            jEPHeadPane.setText(getHtmlText(HTMLUtilities.WIZARD_TITLE_STYLE,
                    MSGRES.getString(CLIENTDIALOG,
                    "InstallClientWizardDialog.welcomeTitle")));
            jEPHeadPane.putClientProperty("cssStyle", HTMLUtilities.WIZARD_TITILE_FONT);

            jEPDescTour = new JEditorPane();
            jEPDescTour.setEditable(false);
            jEPDescTour.setContentType("text/html");
            final String tourType = Utility.getCDWTourType(LicenseObject
                    .getInstance().isSBProduct());
            final Object[] obj = { tourType };
            final String fmtString = MessageFormat
            .format(
                    MSGRES.getString(CLIENTDIALOG,
                    "InstallClientWizardDialog.welcomeTourDesc"),
                    obj);
            jEPDescTour.setText(getHtmlText(
                    HTMLUtilities.WIZARD_CONTENT_STYLE_STD, fmtString));
            jEPDescTour.putClientProperty("cssStyle", HTMLUtilities.WIZARD_CONTENT_FONT);
            jEPDescTour.addHyperlinkListener(new HyperlinkListener() {
                @Override
                public void hyperlinkUpdate(final HyperlinkEvent e) {
                    // Only activation opens a link: outside AjaxSwingManager through
                    // URLUtility.showURL, inside it in a new tab through ClientAgent. Any failure,
                    // including a link with a null URL, shows the errorURL message.
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        try {
                            final String strURL = e.getURL().toString();
                            if (!AjaxSwingManager.isAjaxSwingRunning()) {
                                URLUtility.showURL(strURL);
                            } else {
                                ClientAgent.getCurrentInstance().openInNewTab(
                                        strURL);
                            }
                        } catch (final Exception ex) {
                            JOptionPane.showMessageDialog(
                                    null,
                                    MSGRES.getString(
                                            CLIENTDIALOG,
                                            "InstallClientWizardDialog.errorURL"),
                                            MSGRES.getString(CLIENTDIALOG,
                                            "InstallClientWizardDialog.error"),
                            JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });

            jLblFootNote = new HtmlEnabledJLabel(getHtmlText(
                    HTMLUtilities.WIZARD_FOOT_CONTENT_STYLE, MSGRES.getString(
                            CLIENTDIALOG,
                    "InstallClientWizardDialog.runLaterNote")));

            panel.setLayout(new GridBagLayout());
            panel.add(jEPHeadPane, new GridBagConstraints(0, 0, 1, 1, 1.0f,
                    0.0f, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(30, 20, 5, 20),
                    0, 0));
            panel.add(jEPDescTour, new GridBagConstraints(0, 1, 1, 1, 1.0f,
                    0.0f, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(20, 20, 5, 20),
                    0, 0));
            panel.add(Box.createGlue(), new GridBagConstraints(0, 2, 1, 1,
                    1.0f, 1.0f, GridBagConstraints.SOUTH,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(jLblFootNote, new GridBagConstraints(0, 3, 1, 1, 1.0f,
                    0.0f, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 20, 20, 20), 0,
                    0));

            panel.add(new SupportLink(), new GridBagConstraints(0, 4, 1, 1,
                    1.0f, 0.0f, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 20, 20, 20), 0,
                    0));

            return panel;
        }

        /**
         * Wraps content in the HTML document prefix, a DIV and closing tags. The style string goes
         * right after <DIV and is followed by a closing quote and bracket, so it must itself open
         * a quoted attribute for the markup to balance.
         */
        private String getHtmlText(final String strFontStyle,
                final String strContent) {
            final StringBuffer strBuff = new StringBuffer();
            strBuff.append(HTMLUtilities.HTML_DOCUMENT_BEGIN);
            strBuff.append("<DIV ");
            strBuff.append(strFontStyle);
            strBuff.append("\">");
            strBuff.append(strContent);
            strBuff.append("</DIV>");
            strBuff.append("</BODY></HTML>");

            return strBuff.toString();
        }
    }

    private class InstallClientFinishPanel extends WelcomeAndFinishPanel {
        private static final long serialVersionUID = 1L;
        private JEditorPane editorPane = null;
        private final JPanel contentPanel = new JPanel();
        private JPanel hPanel = null;
        private final String title;

        public InstallClientFinishPanel(final int pageType,
                final String heading, final String instruction) {
            super(pageType, heading, instruction);
            this.title = heading;
            initialize();
        }


        /**
         * Builds a banner with the logo image and the heading above a read-only HTML pane; the
         * content panel becomes the page's container only when setFinishMessage runs.
         */
        private void initialize() {
            this.editorPane = new HTMLEditorPane();
            contentPanel.setLayout(new BorderLayout());
            editorPane.setEditable(false);

            editorPane.setBorder(BorderFactory.createEmptyBorder(10, 25, 0, 30));

            hPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
                    "CDWTopBanner.jpg", title, "");
            contentPanel.add(hPanel, BorderLayout.NORTH);
            contentPanel.add(editorPane, BorderLayout.CENTER);
            contentPanel.setBackground(Color.WHITE);
        }

        /**
         * Wraps the message the same way as the welcome page's getHtmlText, installs the content
         * panel and then cleans the server temp folder if flagged, so writing the finish text also
         * ends that folder's use.
         */
        public void setFinishMessage(final String strMessage) {
            editorPane.setText(HTMLUtilities.HTML_DOCUMENT_BEGIN + "<DIV "
                    + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">" + strMessage
                    + " </DIV>" + "</BODY></HTML>");
            setContainerPanel(contentPanel);
            cleanUpServerTmpPkgDirIfRequired();
        }

    }

    /**
     * On commit the network browse is stopped if it was launched; nothing else is saved here.
     */
    @Override
    protected void commit() {
        System.out.println("Commit Called");
        if (remotePanel.isClientRemoteLaunched())
            remotePanel.stopBrowseRequest();
    }

    /**
     * Dereferences the group directly, so groupFeaturePanel must hold a group.
     */
    private String getSelectedGroupID() {
        return groupFeaturePanel.getGroup().getId();
    }

    /**
     * Builds the package email request as a map of string entries on the calling thread;
     * String.valueOf turns a null package id, feature XML or install settings id into the text
     * null, and CompetitiveUninstall is added only on the SMB product. The worker adds DomainId
     * from the login information, sends the request and stores any exception; finished then shows
     * the login panel when a relogin is needed, or otherwise passes the exception to
     * handleException, which closes the dialog. The method returns before the request completes.
     */
    public void sendRequest(final String pkgId, final int installtype,
            final String strGroupExportPath, final String strGroupId,
            final String strMessage, final String strRecipients,
            final String strSubject, final boolean isSingleEXE,
            final String strXMLEnabledFeatures, final int option,
            final int uiLevel, final String installSettingsId,
            final boolean isCUEnable, final boolean keepAllDataOnUpgradeMac)
    throws ConsoleException {

        final Map<String, String> variables = new HashMap<>();
        variables.put("PackageIds", String.valueOf(pkgId));
        variables.put("InstallType", String.valueOf(installtype));
        variables.put("ClientGroupExportPath",
                strGroupExportPath);
        variables.put("ClientGroupId", strGroupId);
        variables.put("ClientEmailMessage", strMessage);
        variables.put("ClientEmailRecipient", strRecipients);
        variables.put("ClientEmailSubject", strSubject);
        variables.put("SingleExe", String.valueOf(isSingleEXE));
        variables.put("EnabledClientFeatures",
                String.valueOf(strXMLEnabledFeatures));
        variables.put("ClientPackageContentOption", String.valueOf(option));
        variables.put("INSTALLSTYLE", String.valueOf(uiLevel));
        variables.put("ClientInstallSettings", String.valueOf(installSettingsId));
        if (isSMB)
            variables.put("CompetitiveUninstall", String.valueOf(isCUEnable));
        variables.put("KEEP_PREVIOUS_SETTING_MAC", String.valueOf(keepAllDataOnUpgradeMac));

        SwingWorker worker = new SwingWorker() {
            private Exception exception = null;

            @Override
            public Object construct() {
                try {
                    final SemLoginInfo loginInfo = DataobjectManager.getInstance()
                    .getLoginInformation();
                    final String currentDomainId = loginInfo.getOptDomainGUID();
                    variables.put("DomainId", currentDomainId);

                    GUIManager.sendPackageEmailRequest(variables);

                } catch (final Exception e) {
                    e.printStackTrace();
                    ConsoleLogger
                    .log("InstallClientWizard>> sendRequest:Warning-> Email request was not successful. "
                            + e.getLocalizedMessage());
                    exception = e;
                }

                return null;
            }

            @Override
            public void finished() {

                if (exception != null) {
                    if (exception instanceof ConsoleException) {
                        if (((ConsoleException) exception).needRelogin()) {
                            Manager.getFrame().showLoginPanel();
                            return;
                        } else if (((ConsoleException) exception)
                                .getErrorCode() == 419495936) {
                            ConsoleLogger
                            .log("InstallClientWizard>> sendRequest:Warning-> Sending email was not successful. ");

                        }
                    } else {
                        exception.printStackTrace();
                    }
                    InstallClientWizardDialog.this.handleException(exception);
                    return;
                }
            }
        };
        worker.start();
    }

    /**
     * Sylinkdrop form of the email request: group id, agent mode and password replace the package
     * entries, and the worker follows the same flow as the overload above, including DomainId and
     * the relogin check.
     */
    public void sendRequest(int installtype, String gpId, int agentMode, String password, String strMessage, String strRecipients, String strSubject) throws ConsoleException {
        Map<String, String> variables = new HashMap<>();
        variables.put("InstallType", String.valueOf(installtype));
        variables.put("GroupId", String.valueOf(gpId));
        variables.put("AgentMode", String.valueOf(agentMode));
        variables.put("Password", password);
        variables.put("ClientEmailMessage", strMessage);
        variables.put("ClientEmailRecipient", strRecipients);
        variables.put("ClientEmailSubject", strSubject);
        SwingWorker worker = new SwingWorker() {
            private Exception exception = null;

            @Override
            public Object construct() {
                try {
                    final SemLoginInfo loginInfo = DataobjectManager.getInstance()
                    .getLoginInformation();
                    final String currentDomainId = loginInfo.getOptDomainGUID();
                    variables.put("DomainId", currentDomainId);

                    GUIManager.sendPackageEmailRequest(variables);

                } catch (final Exception e) {
                    e.printStackTrace();
                    ConsoleLogger
                    .log("InstallClientWizard>> sendRequest:Warning-> Email request was not successful. "
                            + e.getLocalizedMessage());
                    exception = e;
                }

                return null;
            }

            @Override
            public void finished() {

                if (exception != null) {
                    if (exception instanceof ConsoleException) {
                        if (((ConsoleException) exception).needRelogin()) {
                            Manager.getFrame().showLoginPanel();
                            return;
                        } else if (((ConsoleException) exception)
                                .getErrorCode() == 419495936) {
                            ConsoleLogger
                            .log("InstallClientWizard>> sendRequest:Warning-> Sending email was not successful. ");

                        }
                    } else {
                        exception.printStackTrace();
                    }
                    InstallClientWizardDialog.this.handleException(exception);
                    return;
                }
            }
        };
        worker.start();

    }

    public void setUseExportedPackage(final boolean useExportedPackage) {
        this.useExportedPackage = useExportedPackage;
    }

    public boolean isUseExportedPackage() {
        return useExportedPackage;
    }

    public boolean isUseCommunicationPackage() {
        return useCommunicationPackage;
    }

    public void setUseCommunicationPackage(
            final boolean useCommunicationPackage) {
        this.useCommunicationPackage = useCommunicationPackage;
    }

    /**
     * @param usingPackageFolder
     *            the usingPackageFolder to set
     */
    public void setUsingPackageFolder(final boolean usingPackageFolder) {
        this.usingPackageFolder = usingPackageFolder;
    }

    /**
     * @return the usingPackageFolder
     */
    public boolean isUsingPackageFolder() {
        return usingPackageFolder;
    }

    /**
     * Passes through wizardTypePanel's answer for building a single executable from a package
     * folder.
     */
    public boolean createSingleExeFromFolder() {
        return wizardTypePanel.createSingleExefromFolder();
    }

    /**
     * Help token for context-sensitive help, although isHelpButtonShown returns false and the
     * constructors pass HelpButtonState.OFF.
     */
    @Override
    protected String getDefaultContentSensitiveHelpToken() {
        return "sesm_clients_client_deployment_wizard";
    }

    /**
     * Re-packs the dialog so its size follows panels whose preferred size has changed.
     */
    public void refresh() {
        pack();
    }

    protected PackageOptionsPanel getGroupFeaturePanel() {
        return groupFeaturePanel;
    }

    /**
     * Replaces the panel that most stages read from; the page registered with addStage in
     * initDialog is not replaced by this setter.
     */
    protected void setGroupFeaturePanel(
            final PackageOptionsPanel groupFeaturePanel) {
        this.groupFeaturePanel = groupFeaturePanel;
    }

    public DeploymentTypePanel getWizardTypePanel() {
        return wizardTypePanel;
    }
    
    // Deploying an existing Mac package
    public boolean isDeployExistingPackageForMac(){
        // True when the deployment-type page is in wizard type 1 and reports a Mac package;
        // routing, the install-method options and the Mac warning all branch on this.
        boolean isDeployExistingMacPackage = false;
        if( (wizardTypePanel.getWizardType() == 1)
                && wizardTypePanel.isMacPackage()){
            isDeployExistingMacPackage = true;
        }
        return isDeployExistingMacPackage;
    }

    /**
     * @return the cleanUpServerDirRequired
     */
    public boolean isCleanUpServerDirRequired() {
        return cleanUpServerDirRequired;
    }

    /**
     * @param cleanUpServerDirRequired
     *            the cleanUpServerDirRequired to set
     */
    public void setCleanUpServerDirRequired(boolean cleanUpServerDirRequired) {
        // Uses |= so a true request sticks: once set, later calls with false leave it set for this
        // dialog.
        this.cleanUpServerDirRequired |= cleanUpServerDirRequired;
    }

    // Removes the server side temporary package folder when one was used
    private void cleanUpServerTmpPkgDirIfRequired() {
        // Calls the server cleanup when flagged; an exception is logged and does not stop cancel
        // or the finish page, and the flag stays set afterwards.
        if (isCleanUpServerDirRequired()) {
            try {
                GUIManager.cleanUpTempPackageFolderCDW();
            } catch (Exception e) {
                ConsoleLogger
                        .log("Exception cleaning up server temp directory");
                ConsoleLogger.log(e);
            }
        }
    }

}
