/*
 * Runs a multi-step dialog that deploys client packages: the user picks a deployment type, a group
 * and package options, then an install method (email, remote push to chosen computers, or a
 * package saved to a folder), and the dialog exports, pushes or emails to match. initDialog
 * registers each stage panel under an integer id. getNextStage and getPreviousStage route between
 * those ids using choices read from the wizard type, install method and package option panels.
 * prepareNext, validatePanel and showStage copy data forward, check input and start the work.
 * Errors end in handleException, which closes the dialog.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.common.ui.UiUtilities;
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
import com.ralrora.scm.console.ui.client.WindowsPackageSizeCalculator;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.client.wizard.AddPackageProgressPanel;
import com.ralrora.scm.console.ui.client.wizard.DeploymentTypePanel;
import com.ralrora.scm.console.ui.client.wizard.InstallMethodPanel;
import com.ralrora.scm.console.ui.client.wizard.PackageHandlingOptionPanel;
import com.ralrora.scm.console.ui.client.wizard.PackageOptionsPanel;
import com.ralrora.scm.console.ui.client.wizard.SavePackagePanel;
import com.ralrora.scm.console.ui.client.wizard.SylinkdropOptionsPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.policy.util.PolicyUtil;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
 * Each stage id serves both as the key passed to addStage and as the value returned by the routing
 * methods. A new stage therefore needs a distinct id, an addStage call in initDialog, and cases in
 * getNextStage and getPreviousStage; without those cases, navigation from it falls through to
 * WizardBase.
 */
public class InstallClientWizardDialog extends WizardBase {
    /**
     * Plain font one point larger than the look-and-feel standard size, built once when the class
     * is loaded.
     */
    public static final java.awt.Font WIZARD_CONTENT_FONT = new java.awt.Font(
            com.ralrora.scm.common.ui.CustomLookAndFeel.getStandFontName(), java.awt.Font.PLAIN,
            com.ralrora.scm.common.ui.CustomLookAndFeel.getStandFontSize() + 1);
	private    static final long                   serialVersionUID = -1075708993879060996L;
    private    static final MessageResources       MSGRES                 = MessageResources.getInstance();
    /**
     * Bundle name passed as the first argument to every MSGRES lookup in this class; every message
     * key used here is read from this bundle.
     */
    private    static final String                 CLIENTDIALOG           = "com.ralrora.scm.console.ui.client.dlg.clientdialog";


    /**
     * True only when the boolean constructor is given true. It decides whether the welcome stage
     * is registered and made current, and it changes how updateButtons enables Back on the first
     * two stages.
     */
    private boolean showWelcomeTour = false;
    /**
     * Set once a ready page has renamed the Next button to an install or export label.
     * updateButtons then puts the plain label back when the user returns to the email or remote
     * page. Nothing resets it to false.
     */
    private boolean isNextButtonDirty = false;

    /**
     * Reported to WizardBase through getStageCount; the ids below run from -2 to 19, and several
     * values in between are never registered.
     */
    private static final int    STAGE_COUNT           = 20;

    /**
     * Ids are not in display order. The flow comes only from getNextStage and getPreviousStage.
     * The negative ids are used for the Sylinkdrop options page and the optional welcome page.
     */
    private static final int    STAGE_SYLINKDROP_PAKAGE = -2;
    private static final int    STAGE_WELCOME_TOUR      = -1;
    private static final int    STAGE_DEPLOY_TYPE       = 0;
    private static final int	STAGE_EXISTING_PACKAGE  = 1;
    private static final int    STAGE_GROUP_FEATURE     = 2;
    private static final int    STAGE_DEFINE_EMAIL      = 3;
    private static final int    STAGE_SELECT_REMOTE_METHOD = 4;
    
    private static final int    STAGE_CREATE_PACKAGE    = 6;
    private static final int    STAGE_READY_TO_INSTALL  = 7;
    private static final int    STAGE_READY_TO_DEPLOY   = 9;
    private static final int    STAGE_DEPLOY_PROGRESS   = 10;
    private static final int    STAGE_DEPLOY_SUMMARY    = 11;
    private static final int    STAGE_COMPLETE          = 19;
    

    /**
     * These three stages are registered after the complete page in initDialog, but their high ids
     * have no effect on the order the user sees them.
     */
    private static final int	STAGE_INSTALL_METHOD = 14;
    private static final int	STAGE_PACKAGE_METHOD = 15;
    private static final int	STAGE_SAVE_PACKAGE	= 16;

    /**
     * Values chosen by getInstallType from the license and sent as InstallType in the package
     * email request. The Sylinkdrop email path passes the literal 3 instead of one of these.
     */
    public static final int	SNAC_ONLY = 0;
    public static final int	SAV_ONLY = 1;
    public static final int	SNAC_AND_SAV = 2;

    /**
     * Starts as a ClientPackages folder under the temp directory. prepareNext and the save-package
     * validation replace it with the save panel's path. It is then read by exportPackages and by
     * the custom-install finish message.
     */
    private String 				strExportDir = Utility.getTempDir() + File.separator + "ClientPackages";
    /**
     * These three flags are copied from wizardTypePanel in prepareNext and only exposed through
     * getters here, so they reflect the last time the matching stage was prepared.
     */
    private boolean				useExportedPackage = false;
    private boolean				usingPackageFolder = false;
    private boolean				useCommunicationPackage = false;
    
    /**
     * Static license singleton, fetched when the class loads; getInstallType reads its product
     * checks on each email request.
     */
    private static LicenseObject license = LicenseObject.getInstance();

    /**
     * Group passed to the second constructor. When it stays null, initDialog builds the package
     * options panel through createDefaultPackageOptionsPanel instead of the group-specific
     * constructor.
     */
    private GroupObject         groupObject     = null;

    /**
     * Both pages are built in field initializers, before initDialog runs, so they exist even when
     * initDialog returns early. The welcome page is page type 0 with no heading, and the finish
     * page is page type 1 with the complete title.
     */
    private final WelcomeAndFinishPanel welcomeTourPanel = new InstallClientWelcomePanel(0, null, null);
    private final InstallClientFinishPanel completePanel = new InstallClientFinishPanel(1, MSGRES
            .getString(CLIENTDIALOG, "InstallClientWizardDialog.completeTitle"), "");

    /**
     * Every stage panel from here down stays null if initDialog fails while loading packages,
     * because it returns before creating them.
     */
    private InstallClientDefineEmailPanel    defineEmail        = null;
    private RemoteMethodPanel		  					remotePanel = null;
    private ReadyToInstallPanel          		  readyToInstallPanel = null;
    private ReadyToDeployPanel						readyToDeployPanel = null;
    private CreatePackagePanel							createPackagePanel = null;
    private DeployProgressPanel						deployProgressPanel = null;
    private DeploySummaryPanel						deploySummaryPanel = null;

    /**
     * Receives the selected group id each time the create-package stage is shown, so showing that
     * stage twice adds the same id twice.
     */
    private ArrayList<String>         					arrListGroupIds = null;
   
    private DeploymentTypePanel			  				wizardTypePanel = null;
    private PackageOptionsPanel				  			groupFeaturePanel = null;
    
    private InstallMethodPanel		installMethodPanel = null;
    private PackageHandlingOptionPanel	packageHandlingPanel = null;
    private SavePackagePanel			savePackagePanel = null;
    private AddPackageProgressPanel	 existingPackagePanel = null;	    
    private SylinkdropOptionsPanel sylinkdropOptionsPanel = null;
    
    // Search cache
	final static List<RemotePushComputerObject> lstSearchCache= new ArrayList<RemotePushComputerObject>();
	/**
	 * Both caches are static, so search results outlive a single dialog and are shared by every
	 * instance. Only lstSearchCache is handed to RemoteMethodPanel here. cleanUpForLogout empties
	 * both.
	 */
	final static List<RemotePushComputerObject> lstSearchCacheMac= new ArrayList<RemotePushComputerObject>();
  
    /**
     * Newest package per platform, keyed by the platform strings used in
     * fetchLatestPackagesFromDB. It is filled once in initDialog and read by the deploy-type
     * validation and the SMB export path.
     */
    private Map<String, CurrentPackageObject>  mLatestPackages = null;
    
    /**
     * Final list whose contents setSelectedPackage replaces. getSelectedPackage returns the list
     * itself, so callers see later replacements.
     */
    private final List<CurrentPackageObject> selectedPackage = new ArrayList<CurrentPackageObject>();
    /**
     * Filled from the license in initDialog before any panel is built, because every panel
     * constructor takes this flag.
     */
    private boolean                 isSMB= false;
    /**
     * Read once in initDialog for the current domain; isLowBandwidthEnabled consults the group
     * policy only when this is true.
     */
    private boolean					cloudEnrolled = false;
    // Set when the temp package on the server has to be deleted.
    private boolean					cleanUpServerDirRequired=false;
    
  
    

    /**
     * Creates a new instance of <code>InstallClientWizardDialog</code>.
     */
    public InstallClientWizardDialog(final boolean isSCWContext) {
        // Title comes from the bundle, and the help button is turned off. A true isSCWContext adds
        // the welcome tour page before the rest of initDialog runs.
        super(MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.installClient"),
                true, HelpButtonState.OFF);
        if (isSCWContext) {
            showWelcomeTour = true;
        }
        initDialog();
    }

	/**
	 * A null group keeps the field null, which makes initDialog use the default package options
	 * panel.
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
     * Factory hook called by initDialog only when no group was given. isSMB is already set when it
     * runs, so a subclass can rely on it.
     */
    protected PackageOptionsPanel createDefaultPackageOptionsPanel() {
        return new PackageOptionsPanel(this, isSMB);
    }

    /**
     * Size that initDialog copies onto several stage panels. It needs groupFeaturePanel, so it may
     * only be called after that panel exists.
     */
    protected Dimension getDimension() {
    	return groupFeaturePanel.getPreferredSize();
    }

    /**
     * Order matters here: the license flag first, then the package map and the options panel
     * (whose failure ends setup), then the remaining panels, stage registration, sizing, and
     * finally showing the dialog.
     */
    private void initDialog() {
        try {
            // Any exception while reading the license counts as a non-SMB product rather than
            // stopping setup.
            isSMB = LicenseObject.getInstance().isSBProduct();
        } catch (Exception e) {
        	isSMB = false;
        }
        try {
        	// refresh package list.
        	mLatestPackages = fetchLatestPackagesFromDB();
            if (groupObject == null) {
                groupFeaturePanel = createDefaultPackageOptionsPanel();
            } else {
                groupFeaturePanel = new PackageOptionsPanel(this, groupObject, isSMB);
            }
            // Queried once per dialog, inside the same try block, so a failure here also closes
            // the dialog.
            cloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
        } catch (ConsoleException ce) {
            // handleException disposes the dialog, and the return skips panel creation and
            // setVisible, so the wizard is never shown.
            handleException(ce);
            return;
        } catch (Exception ex) {
            handleException(new ConsoleException(ex));
            return;
        }

        // Each panel gets this dialog as its owner and the SMB flag. Panels that call back into
        // the dialog, such as enableNetxButton or getLatestPackages, rely on these references.
        wizardTypePanel = new DeploymentTypePanel(this, isSMB);
        installMethodPanel = new InstallMethodPanel(this, isSMB);
        packageHandlingPanel = new PackageHandlingOptionPanel(this, isSMB);
        savePackagePanel = new SavePackagePanel(this, isSMB);
        existingPackagePanel = new AddPackageProgressPanel(this, isSMB);
        sylinkdropOptionsPanel = new SylinkdropOptionsPanel(this, isSMB);
        defineEmail          = new InstallClientDefineEmailPanel(this, isSMB);
        remotePanel          = new RemoteMethodPanel(this, isSMB, lstSearchCache);
        readyToInstallPanel  = new ReadyToInstallPanel(this, isSMB);
        readyToDeployPanel   = new ReadyToDeployPanel(this, isSMB);
        createPackagePanel   = new CreatePackagePanel(this, isSMB);
        deployProgressPanel  = new DeployProgressPanel(this, isSMB);
        deploySummaryPanel   = new DeploySummaryPanel(this, isSMB);
        welcomeTourPanel.setLogoVisible(isSMB);
        completePanel.setLogoVisible(false);

        // The welcome page is registered and made current only in the SCW context. Otherwise the
        // starting stage is whatever WizardBase picks.
        if (showWelcomeTour) {
            addStage(welcomeTourPanel, STAGE_WELCOME_TOUR);
            setCurrentStageIndex(STAGE_WELCOME_TOUR);
        }
        // Registration order here does not decide navigation; it only maps each id to its panel.
        addStage(wizardTypePanel, STAGE_DEPLOY_TYPE);
        addStage(existingPackagePanel, STAGE_EXISTING_PACKAGE);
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

        // Only the listed panels get the options panel's preferred size. The others keep their own
        // size, and pack then fits the dialog around them.
        final Dimension size = getDimension();
        welcomeTourPanel.setSize(size);
        defineEmail.setSize(size);
        remotePanel.setSize(size);
        readyToDeployPanel.setSize(size);
        deployProgressPanel.setSize(size);
        deploySummaryPanel.setSize(size);
        completePanel.setSize(size);
        sylinkdropOptionsPanel.setSize(size);
        // Created only after the stages are registered, so showStage guards it against null.
        arrListGroupIds = new ArrayList<String>();
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    
    /**
     * Returns the group chosen on the package options page, or null when initDialog never built
     * that page.
     */
    public GroupObject getGroup() {
    	if (groupFeaturePanel != null) {
    		return groupFeaturePanel.getGroup();
    	}
    	return null;
    }
    
    /**
     * Wizard stage objects are registered through the panel they expose, not as components
     * themselves.
     */
    protected void addStage(final ClientInstallationWizard wizardStage, final int index)
    {
    	  super.addStage(wizardStage.getWizardStagePanel(), index);
    }
    
    /**
     * Kept only so the base signature stays overridable. It delegates unchanged, and callers are
     * steered to the typed overload by the deprecation.
     */
    @Override
    @Deprecated
    protected void addStage(final Component comp, final int index) {
   	 super.addStage(comp, index);
    }
    
    /**
     * Builds the feature list shown on the ready-to-install page from the first selected package
     * only. Package type 151 or 300 gives the single SNAC label. Type 105 gives a
     * platform-specific list. Any other type gives an empty list. For example, a type 105 package
     * whose platform is WIN64BIT returns getWinEnabledFeatureList.
     */
    private List<Object> getDisplayFeatrueList() {
    List<Object> ret = new ArrayList<Object>();
    // Throws if no package is selected, since get(0) needs at least one entry.
    CurrentPackageObject selectedPkgObj = groupFeaturePanel.getSelectedPackages().get(0);
	String snacDes = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.SNAC");
	boolean enabledWinFeatureIncluded = false;
	boolean macSAVFeatureIncluded = false;
	
	SoftwarePackage sp = selectedPkgObj.getSoftwarePackage();
	String platform = PackageUtil.getSoftwarePackagePlatformType(sp);
	int type = sp.getPackageInfo().getType();
	String packageVersion = selectedPkgObj.getPackageVersion();
	if (151 == type || 300 == type) {
	if(!ret.contains(snacDes)) {
		ret.add(snacDes);
	}
	} else if (105 == type) {
		if (("WIN32BIT".equals(platform) || "WIN64BIT".equals(platform)) && !enabledWinFeatureIncluded) {
		 ret.addAll(getWinEnabledFeatureList());
		 enabledWinFeatureIncluded = true;
	     } else if ("Mac".equals(platform) && !macSAVFeatureIncluded ) {
		 ret.addAll(getMacEnabledFeatureList(packageVersion));
		 macSAVFeatureIncluded = true;
	     } else if (ConstantValue.isLinuxPlatform(platform) || ConstantValue.isLinuxStubPlatform(platform)) {
	     ret.addAll(getLinuxEnabledFeatureList());
	     }        
		
	}
  return ret;
}
    
 /**
  * Linux packages always list only the main SAVMain feature label.
  */
 private List<Object> getLinuxEnabledFeatureList() {
        final List<Object> enabledFeatureList = new ArrayList<Object>();
        enabledFeatureList.add( MSGRES
                    .getString(CLIENTDIALOG, "InstallClientWizardDialog.SAVMain"));
        return enabledFeatureList;
   }
    
	/**
	 * Always starts with SAVMain. The NTPMain label and a nested list holding the ITPMain label
	 * are added unless the package version is older than the fixed threshold.
	 */
	private List<Object> getMacEnabledFeatureList(String packageVersion) {
		List<Object> listStrProtection = new ArrayList<Object>();
		boolean isIPSIncluded = true;
		listStrProtection.add(MSGRES.getString(CLIENTDIALOG,
				"InstallClientWizardDialog.SAVMain"));

		// A null or empty version keeps the extra features. Only a version for which
		// compareVersion reports 12.1.3500.0 as greater drops them.
		if (null != packageVersion && packageVersion.length() > 0
				&& Utility.compareVersion("12.1.3500.0", packageVersion) > 0) {
			isIPSIncluded = false;
		}

		// The sub-feature list is added as one element, so the caller receives a List nested
		// inside the List<Object> result.
		List<String> lstSubFeatures = new ArrayList<String>();
		if (isIPSIncluded) {
			listStrProtection.add(MSGRES.getString(CLIENTDIALOG,
					"InstallClientWizardDialog.NTPMain"));
			lstSubFeatures.add(MSGRES.getString(CLIENTDIALOG,
					"InstallClientWizardDialog.ITPMain"));
			listStrProtection.add(lstSubFeatures);
		}
		return listStrProtection;
	}

	/**
	 * Collects display labels of the features enabled on the options page, in the order the panel
	 * returns them, with duplicates and certain mail-related labels removed.
	 */
	private List<String> getWinEnabledFeatureList() {

        final String strOutlook = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.OutlookSnapin");
        final String strPop3 = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.Pop3Smtp");
        final String strCOH = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.COHMain");
        final String strLotusNotes = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.NotesSnapin");
        String strFeatureName = "";
        final List<String> listStrProtection = new ArrayList<String>();
        EnabledClientFeatures enabledFeatures = null;

        enabledFeatures = groupFeaturePanel.getEnabledFeatures();
        final Vector<ClientFeature> vEnabled = enabledFeatures.getClientFeature();
        try {
            for (final Iterator<ClientFeature> itrEnabeld = vEnabled.iterator(); itrEnabeld.hasNext();) {
                final ClientFeature feature = itrEnabeld.next();
                
                final Boolean isFeatureEnabled = feature.getOptEnabled();
                // Features with blank names, or with a null or false OptEnabled, are skipped. The
                // label is found by appending the feature name to the InstallClientWizardDialog.
                // key prefix.
                if (feature.getFeatureName() != null && feature.getFeatureName().trim().length() >= 1) {	
                	if (isFeatureEnabled != null && isFeatureEnabled == true) {
                    strFeatureName = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog." + feature.getFeatureName());
                    // For SMB, the labels matching strOutlook and strCOH are dropped. The
                    // NotesSnapin and Pop3Smtp labels are always dropped. A label already in the
                    // list is dropped, so two features that resolve to the same text give one
                    // entry.
                    if ((isSMB == true && (strFeatureName.equals(strOutlook) || strFeatureName.equals(strCOH)))
                            || (strFeatureName.equals(strLotusNotes))
                            || (strFeatureName.equals(strPop3))
                            || listStrProtection.contains(strFeatureName)) {
                        continue;
                    }
                    listStrProtection.add(strFeatureName);
                	}
                }
            }
        } catch (Exception ex) {
        	LoggerUtilities.logException(ex);
            handleException(ex);
        }

        return listStrProtection;
    }

    /**
     * The build number is forwarded to the options panel. The existing-package deploy passes null,
     * and the new-package paths pass the panel's security fix build number.
     */
    private String getSelectedPackageId(String defaultSecurityFixBuildNumber) {

        if(groupFeaturePanel != null) {
            return groupFeaturePanel.getSelectedPackage(defaultSecurityFixBuildNumber);
        }
        return null;
    }
    
    /**
     * The computer tree is built only after the base class has shown the remote-method stage, so
     * browsing starts when that page becomes visible.
     */
    @Override
    protected void showNextPanel(final int stage) {
    	super.showNextPanel(stage);
    	if (stage == STAGE_SELECT_REMOTE_METHOD) {
    		// Initialize computer tree
    		remotePanel.initBrowseNetworkTree();
    	}
    }

    /**
     * Copies choices from earlier pages into later ones for the given stage. Each branch reads
     * panels that the routing guarantees were visited before that stage.
     */
    @Override
    protected void prepareNext(final int stage) {
    	// init panel value
    	if (stage == STAGE_EXISTING_PACKAGE) {
    		// The existing-package and package-folder choices are captured when the
    		// existing-package stage is prepared.
    		setUseExportedPackage(wizardTypePanel.useExistingPackage());
    		setUsingPackageFolder(wizardTypePanel.isUsingPackageFolder());
    	} else if (stage == STAGE_SYLINKDROP_PAKAGE) {
                        setUseCommunicationPackage(wizardTypePanel.isSylinkDrop());
    	} else if (stage == STAGE_INSTALL_METHOD) {
            // For Sylinkdrop, the email body is built from the group chosen on the Sylinkdrop
            // page. Otherwise the selected packages are first stored in selectedPackage, which the
            // save-package validation reads later, and the body is built for the chosen group.
            if (wizardTypePanel.isSylinkDrop()) {
            defineEmail.generateBodyForSepCommunicationUpdater(
                    sylinkdropOptionsPanel.getSelectedGroupId());    
            } else {
			List<CurrentPackageObject> thepackage = groupFeaturePanel.getSelectedPackages();
			setSelectedPackage(thepackage);
			defineEmail.generateBody(getGroup().getId(), thepackage, groupFeaturePanel.isMac1015OrUp());
            }
    	} else if (stage == STAGE_READY_TO_INSTALL) {
                // Three layouts: Sylinkdrop shows the save path and group; Linux-type packages (OS
                // type 1 or 2) always use choice 4; other packages use choice 3 for a single file
                // and 4 otherwise. When custom is not selected, the bottom list stays empty.
                List<String> listEntries = new ArrayList<String>();
            	if (wizardTypePanel.isSylinkDrop()) {
                listEntries = new ArrayList<String>();
        			// strExportDir is refreshed from the save panel here as well, so the path
        			// shown matches the one later used by exportPackages.
        			strExportDir = savePackagePanel.getDirPath();
        			listEntries.add(strExportDir);
                readyToInstallPanel.updateUIForSepCommunicationUpdater(
                        sylinkdropOptionsPanel.getSelectedGroup().getFullGroupPath());
                readyToInstallPanel.setBottomDesc(listEntries);
            	} else if (groupFeaturePanel.getPackageOSType() == 1 ||
                        groupFeaturePanel.getPackageOSType() == 2) {
                    // OS types 1 and 2 are the same values showStage treats as Linux, which is why
                    // no single-file choice is offered in this branch.
                    readyToInstallPanel.setTopDesc(getGroup().getFullGroupPath(), getDisplayFeatrueList());
                    if (installMethodPanel.isCustomSelected()) {
                        listEntries = new ArrayList<String>();
                        strExportDir = savePackagePanel.getDirPath();
                        listEntries.add(strExportDir);
                        readyToInstallPanel.setChoice(4);
                    }
                    readyToInstallPanel.setBottomDesc(listEntries);            		
            	} else {
            		readyToInstallPanel.setTopDesc(getGroup().getFullGroupPath(), getDisplayFeatrueList());
                    if (installMethodPanel.isCustomSelected()) {
                        listEntries = new ArrayList<String>();
                        strExportDir = savePackagePanel.getDirPath();
                        listEntries.add(strExportDir);
                        if (savePackagePanel.isSingleFileSelected()) {
                            readyToInstallPanel.setChoice(3);
                        } else {
                            readyToInstallPanel.setChoice(4);
                        }
                    }
                    readyToInstallPanel.setBottomDesc(listEntries);
            	}
            } else if (stage == STAGE_READY_TO_DEPLOY) {
            	// The ready-to-deploy page is switched to the right mode before it receives the
            	// computers picked on the remote page.
            	readyToDeployPanel.updateUIForCommunicationSettings(wizardTypePanel.isSylinkDrop());
            	readyToDeployPanel.setData( remotePanel.getSelectedComputers());    
            } else if (stage == STAGE_COMPLETE) {
            	String strMessage = "";
    			// The finish text depends on the install method. With remote push, 10 targets of
    			// which 7 finished format the failure message with 3 and 10; 10 of 10 uses the
    			// plain success message.
    			if (installMethodPanel.isEmailSelected() == true) {
    				strMessage = MSGRES.getString(CLIENTDIALOG, "InstallClientFinishPanel.emailMessage");
    			} else if (installMethodPanel.isRemoteSelected() == true) {
    				int totalNodes = getTotalNodes();
    				int deployedNode = getFinishedNodes();
                    if (wizardTypePanel.isSylinkDrop()) {
                        if (deployedNode < totalNodes) {
                            String text = MSGRES
                                    .getString(CLIENTDIALOG,
                                            "InstallClientFinishPanel.remotePushFailedMessageCommunication");
                            strMessage = MessageFormat.format(text, new Object[] {
                                    Integer.valueOf(totalNodes - deployedNode), Integer.valueOf(totalNodes) });

                        } else {
                            strMessage = MSGRES.getString(CLIENTDIALOG,
                            "InstallClientFinishPanel.remotePushMessageCommunication");                            
                        }
                    } else {
                        if (deployedNode < totalNodes) {
                            String text = MSGRES.getString(CLIENTDIALOG,
                                    "InstallClientFinishPanel.remotePushFailedMessage");
                            strMessage = MessageFormat.format(text, new Object[] {
                                    Integer.valueOf(totalNodes - deployedNode), Integer.valueOf(totalNodes) });
                        } else {
                                strMessage = MSGRES.getString(CLIENTDIALOG, "InstallClientFinishPanel.remotePushMessage");
                        }
                    }
    			} else if (installMethodPanel.isCustomSelected() == true) {
                    // The web-mode and desktop texts differ. Both are filled by formatHTML with
                    // the export folder's file URI first and the plain path second.
                    strMessage = AjaxSwingCommonUtil.isAjaxSwingRunning() ? MSGRES.getString(CLIENTDIALOG, "InstallClientFinishPanel.customMessageWeb")
                    : MSGRES.getString(CLIENTDIALOG, "InstallClientFinishPanel.customMessage"); 
                    String realExportDir = strExportDir;
                    // File.toURI resolves a relative path against the working directory and always
                    // yields an absolute file: URI.
                    String exportURL = new File(realExportDir).toURI().toString();
                    strMessage = StringUtilities.formatHTML(strMessage, new String[]{exportURL, realExportDir});
                }
    			// setFinishMessage also runs the server temp folder cleanup when it has been
    			// flagged.
    			completePanel.setFinishMessage(strMessage);
            }            
    }

    /**
     * Node counts come from the deploy progress panel and feed the remote-push finish message.
     */
    private int getFinishedNodes() {
        return deployProgressPanel.getFinishedNodes();
	}

	private int getTotalNodes() {
        return deployProgressPanel.getTotalNodes();
	}

	/**
	 * Checks the stage the user is leaving. A GUICheckException from any branch is shown in a
	 * message box and makes the result false; other exceptions are not caught here.
	 */
	@Override
    protected boolean validatePanel(final int stage) {
        boolean isValid;

        try {
            switch (stage) {
            case STAGE_DEPLOY_TYPE:
                isValid = wizardTypePanel.validatePanel();
                // Wizard type 0 needs at least one latest package. An empty map raises a
                // GUICheckException carrying the bundle's noPackageError text.
                if(isValid && wizardTypePanel.getWizardType() == 0) {
                	if(getLatestPackages().isEmpty() == true) {
                		throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.noPackageError"));
                	}
                }
                break;
            case STAGE_GROUP_FEATURE:
                // The HI content check runs whatever validGroupPanel returned. An exception from
                // validGroupPanel itself skips the check and goes straight to the outer handler.
                isValid = validGroupPanel();

                // Check that HI content is available for the selected group.
                try {
                    //get the selected group object.
                    final GroupObject selectedGroup = groupFeaturePanel.getGroup();
                	
                	List<GroupObject> selectedGroups = new ArrayList<GroupObject>();
                	selectedGroups.add(selectedGroup);
                	// get selected packages which might need to check HI content
                	List<SoftwarePackage> selectedPackages = new ArrayList<SoftwarePackage>();
                	List<CurrentPackageObject> selectPkgObjs = groupFeaturePanel.getSelectedPackages();
                	for (int i=0; i<selectPkgObjs.size(); i++) {
                		 SoftwarePackage sp = selectPkgObjs.get(i).getSoftwarePackage();
           			 	 selectedPackages.add(sp);
                	}
                	// Any non-null result, even an empty list, counts as failure.
                	List<GroupObject> unAvaliableGroups = LuUtility.checkHIContentAvailable(selectedGroups, selectedPackages);
                    if (null != unAvaliableGroups) {
                        throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.checkHIConetentFail"));
                    }
                } catch (Exception e) {
                    throw new GUICheckException(e.getMessage());
                }
                break;

            case STAGE_DEFINE_EMAIL:
                isValid = defineEmail.validatePanel();
                break;

            case STAGE_SELECT_REMOTE_METHOD:
            	// Remote validation is told whether this is a Sylinkdrop push, so the remote panel
            	// can apply the checks for that mode.
            	boolean isRemotePushSylink=false;
            	
            	if(wizardTypePanel.isSylinkDrop()) {
            		isRemotePushSylink=true;
            	}
                    
                isValid = remotePanel.validatePanel(isRemotePushSylink);
                break;
            case STAGE_EXISTING_PACKAGE:
            	isValid = true;
            	break;
            case STAGE_READY_TO_INSTALL:
            	isValid = true;
            	break;
            case STAGE_READY_TO_DEPLOY:
            	isValid = readyToDeployPanel.validatePanel();
            	break;
            case STAGE_DEPLOY_PROGRESS:
            	isValid = true;
            	break;
            case STAGE_DEPLOY_SUMMARY:
            	isValid = true;
            	break;
            case STAGE_COMPLETE:
            	isValid = true;
            	break;
        case STAGE_INSTALL_METHOD:
        	isValid = installMethodPanel.validateInstallMethodPanel();
        	break;
        case STAGE_PACKAGE_METHOD:
        	isValid = true;
        	break;
        case STAGE_SYLINKDROP_PAKAGE:
            isValid = true;
            break;
        case STAGE_SAVE_PACKAGE:
            // Runs the panel's own check first. The export target is only checked when that
            // passes.
            isValid = savePackagePanel.validatePanel(groupFeaturePanel.getGroup());
            if (isValid) {
	            final ArrayList<GroupObject> listGroups = new ArrayList<GroupObject>(1);
            	listGroups.add(getGroup());
            	
                // Get 32/64bits packages for SMB 
            	List<SoftwarePackageObject> listExportedPackage = new ArrayList<SoftwarePackageObject>(1);
            	// For SMB, is32BitPackageSelected and is64BitPackageSelected are always true, so
            	// the latest WIN32BIT and WIN64BIT packages are each added when the map has them.
            	if (isSMB == true) {
            		if (is32BitPackageSelected() == true) {
            			CurrentPackageObject cpo32Bit = getLatestPackage("WIN32BIT");
            			if (cpo32Bit != null)
            				listExportedPackage.add(cpo32Bit.getSoftwarePackageObject());
            		}
            		if (is64BitPackageSelected() == true) {
            			CurrentPackageObject cpo64Bit = getLatestPackage("WIN64BIT");
            			if (cpo64Bit != null)
            				listExportedPackage.add(cpo64Bit.getSoftwarePackageObject());
                	}
            	}
                // Non-SMB products, or SMB with neither bitness in the map, fall back to the
                // packages stored by prepareNext.
                if (listExportedPackage.size() == 0) {
                	final List<CurrentPackageObject> selPackage = getSelectedPackage();
                	for (final CurrentPackageObject packageObj : selPackage) {                    	
                		listExportedPackage.add(packageObj.getSoftwarePackageObject());
                	}
                }
                final AbstractExportPackageValidator validator =
                	ExportPackageWorkerFacotry.getInstance().getExportPackageValidator(listExportedPackage);
                // strExportDir is updated before the directory check, so it keeps the new path
                // even if the check fails.
                strExportDir = savePackagePanel.getDirPath();
                
                  // Only the first selected package decides which validator overload is used, so a
                  // mixed selection is checked by the first one's platform.
                  CurrentPackageObject packageObj = groupFeaturePanel.getSelectedPackages().get(0);

                  String platform = packageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType();
                  
                  // Windows packages are validated against their calculated size.
                  if("WIN32BIT".equals(platform) || "WIN64BIT".equals(platform)) {
                	  ClientInstallationSettingObject settings = getInstallSettings();
                	  ClientInstallationFeatureObject ciFeature = new ClientInstallationFeatureObject(groupFeaturePanel.getFeatures());
                	  WindowsPackageSizeCalculator pkgCal = new WindowsPackageSizeCalculator();
                    // The two sizes differ only in the last argument, false for the first and true
                    // for the second. They are passed as the hb and lb sizes to validateExportDir.
                    long hbPkgSizeWithLatestContent = pkgCal.calculateOnePackageSize(packageObj, settings, ciFeature, getContentOption(), savePackagePanel.isSingleFileSelected(), false);
                    long lbPkgSizeWithLatestContent = pkgCal.calculateOnePackageSize(packageObj, settings, ciFeature, getContentOption(), savePackagePanel.isSingleFileSelected(), true);
                	  isValid = validator.validateExportDir(strExportDir, savePackagePanel.isSingleFileSelected(), listGroups, 0, hbPkgSizeWithLatestContent, lbPkgSizeWithLatestContent,"");
                  } else {
	            	isValid = validator.validateExportDir(strExportDir, savePackagePanel.isSingleFileSelected(), listGroups, 0, "");
                  }
        }
            break;
            default:
                isValid = true;
                break;
            }
        } catch (GUICheckException ex) {
             final MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"));
             optionPane.init(ex.getMessage(), 60, 0, -1);
             optionPane.show();

            final JComponent errorComp = ex.getErrorComponent();
            if (errorComp != null) {
                errorComp.requestFocus();
            }
            isValid = false;
        }

        return isValid;
    }


    /**
     * Delegates to the options panel, which may throw a GUICheckException that validatePanel
     * reports.
     */
    private boolean validGroupPanel() throws GUICheckException {
    	return groupFeaturePanel.validatePanel();
    }

    public boolean isSMBProduct() {
    	return isSMB;
    }
    
    /**
     * SMB products always report both bitnesses as selected. Only other products ask the options
     * panel.
     */
    public boolean is32BitPackageSelected() {
    	if (isSMBProduct() == true) {
    		return true;
    	}
    	return groupFeaturePanel.is32BitSelected();
    }
    
    public boolean is64BitPackageSelected() {
    	if (isSMBProduct() == true) {
    		return true;
    	}
    	return groupFeaturePanel.is64BitSelected();
    }

    public boolean isMacPackageSelected() {
    	return groupFeaturePanel.isMacSelected();
    }

    public int getInstallStyle() {
    	return groupFeaturePanel.getInstallStyle();
    }


    /**
     * Fixed at 20 regardless of how many stages are registered.
     */
    @Override
    protected int getStageCount() {
        return STAGE_COUNT;
    }

    /**
     * Example: a new package sent by email runs deploy type, group feature, install method, define
     * email, complete. A remote push goes install method, select remote, ready to deploy,
     * progress, summary, complete.
     */
    @Override
    protected int getNextStage(final int currentStage) {
        switch (currentStage) {
        case STAGE_DEPLOY_TYPE:
            if(wizardTypePanel.getWizardType() == 1) {
                return STAGE_EXISTING_PACKAGE;
            } else {
            	if (wizardTypePanel.isSylinkDrop()) {
            		return STAGE_SYLINKDROP_PAKAGE;
            	}
                return STAGE_GROUP_FEATURE;
            }

        // An existing package that has not been validated returns the same stage, so Next stays on
        // it. Both exits set install method 1. Mac packages still pass through the install method
        // page, while others skip straight to remote selection.
        case STAGE_EXISTING_PACKAGE:
            if(existingPackagePanel.isValidated() == false) {
                return STAGE_EXISTING_PACKAGE;
            }else if (isDeployExistingPackageForMac()) {
                installMethodPanel.setInstall_method(1);
                return STAGE_INSTALL_METHOD;
            }
            installMethodPanel.setInstall_method(1);
            return STAGE_SELECT_REMOTE_METHOD;
        // Sylinkdrop for Mac goes to the install method page. Otherwise install method 2 is
        // forced, and web mode skips the save page and goes to ready-to-install.
        case STAGE_SYLINKDROP_PAKAGE:
            if (wizardTypePanel.isSylinkDropMac()) {
                return STAGE_INSTALL_METHOD;
            }
            installMethodPanel.setInstall_method(2);
            if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                return STAGE_READY_TO_INSTALL;
            }    
            return STAGE_SAVE_PACKAGE;
        case STAGE_DEFINE_EMAIL:
        case STAGE_DEPLOY_SUMMARY:
            return STAGE_COMPLETE;
        case STAGE_SELECT_REMOTE_METHOD:
            return STAGE_READY_TO_DEPLOY;
        // Custom goes to the create-package progress page. Remote goes to the complete page. Any
        // other method falls through to WizardBase.
        case STAGE_READY_TO_INSTALL:
            if (installMethodPanel.isCustomSelected()) {
            return STAGE_CREATE_PACKAGE;
            }
            else if (installMethodPanel.isRemoteSelected()) {
            	return STAGE_COMPLETE;            	
            }
            break;
        case STAGE_READY_TO_DEPLOY:
            return STAGE_DEPLOY_PROGRESS;
        case STAGE_DEPLOY_PROGRESS:
            return STAGE_DEPLOY_SUMMARY;
        case STAGE_CREATE_PACKAGE:
            return STAGE_COMPLETE;
        case STAGE_GROUP_FEATURE:
            return STAGE_INSTALL_METHOD;
        // Email is the default branch, so anything neither remote nor custom goes to define email.
        case STAGE_INSTALL_METHOD:
			if (installMethodPanel.isRemoteSelected()) {
			    return STAGE_SELECT_REMOTE_METHOD;
			} else if (installMethodPanel.isCustomSelected()) {
			    if (wizardTypePanel.isSylinkDrop() && AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			        return STAGE_READY_TO_INSTALL;
			    } else {
			    return STAGE_SAVE_PACKAGE;
			    }
			} else {
			    return STAGE_DEFINE_EMAIL;
			}
        // A package method of 0 leads to define email; any other value leads to save package.
        case STAGE_PACKAGE_METHOD:
              if ((packageHandlingPanel.getPackage_method()) != 0) {
                return STAGE_SAVE_PACKAGE;
              }
              return STAGE_DEFINE_EMAIL;
        case STAGE_SAVE_PACKAGE:
        	return STAGE_READY_TO_INSTALL;
            }
        return super.getNextStage(currentStage);
    }

    /**
     * Mirrors getNextStage so Back retraces the path taken. Stages without a case, such as
     * complete and summary, fall through to WizardBase.
     */
    @Override
    protected int getPreviousStage(final int currentStage) {
        switch (currentStage) {
        case STAGE_DEPLOY_TYPE:
        	// Back from the deploy type page always targets the welcome id; updateButtons decides
        	// whether Back is enabled there.
        	return STAGE_WELCOME_TOUR;
        case STAGE_SYLINKDROP_PAKAGE:
            return STAGE_DEPLOY_TYPE;
        case STAGE_GROUP_FEATURE:
            return STAGE_DEPLOY_TYPE;
        case STAGE_INSTALL_METHOD:
        	if (isDeployExistingPackageForMac()) {
        		return STAGE_DEPLOY_TYPE;
        	}
            if (wizardTypePanel.isSylinkDrop()) {
                return STAGE_SYLINKDROP_PAKAGE;
            }
        	return STAGE_GROUP_FEATURE;
        case STAGE_DEFINE_EMAIL:
        	return STAGE_INSTALL_METHOD;
        // An existing non-Mac package went straight from deploy type to remote selection, so Back
        // returns there instead of the install method page.
        case STAGE_SELECT_REMOTE_METHOD:
        	if ((wizardTypePanel.getWizardType() == 1)
        			&& !isDeployExistingPackageForMac()) {
        		return STAGE_DEPLOY_TYPE;
        	}
    		return STAGE_INSTALL_METHOD;
        case STAGE_READY_TO_DEPLOY:
            return STAGE_SELECT_REMOTE_METHOD;
        case STAGE_DEPLOY_PROGRESS:
        	return STAGE_READY_TO_DEPLOY;
        // In web mode, Sylinkdrop skipped the save page on the way forward, so Back returns to the
        // Sylinkdrop page for Windows or the install method page for Mac. Non-custom methods fall
        // through to WizardBase.
        case STAGE_READY_TO_INSTALL:
                if (installMethodPanel.isCustomSelected()) {
                    if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                        if (wizardTypePanel.isSylinkDropWin()) {
                            return STAGE_SYLINKDROP_PAKAGE;
                        }
                        if (wizardTypePanel.isSylinkDropMac()) {
                            return STAGE_INSTALL_METHOD;
                        }
                    }
                    return STAGE_SAVE_PACKAGE;
                }
                break;
        // Windows Sylinkdrop reaches the save page directly from the Sylinkdrop page; every other
        // path comes from the install method page.
        case STAGE_SAVE_PACKAGE:
            if (wizardTypePanel.isSylinkDropWin()) {
                return STAGE_SYLINKDROP_PAKAGE;
            }
        	return STAGE_INSTALL_METHOD;
        case STAGE_PACKAGE_METHOD:
        	return STAGE_INSTALL_METHOD;
        }
        return super.getPreviousStage(currentStage);
    }

    /**
     * Back and Cancel are both turned off on the finish page, since by then the package has been
     * sent, pushed or exported.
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
     * Adjusts the buttons after the base class has set them. Later checks override earlier ones.
     * For example, on the deploy type page in the SCW context for a non-SMB product, Back is first
     * enabled and then disabled again.
     */
    @Override
    protected void updateButtons(final int stage) {
        super.updateButtons(stage);
        
        if (showWelcomeTour) {
            if (stage == STAGE_DEPLOY_TYPE) {
                jBBack.setEnabled(true);
            }
            if (stage == STAGE_WELCOME_TOUR) {
                jBBack.setEnabled(false);
            }
        }
        if (isSMBProduct() == false && stage == STAGE_DEPLOY_TYPE) {
        	jBBack.setEnabled(false);
        }
        if(stage == STAGE_EXISTING_PACKAGE){
            jBBack.setEnabled(false);
        }
        // Both ready pages rename Next after the chosen method: export for email, UIText entry
        // 3328 for custom, install otherwise. The dirty flag records that the label changed.
        if (stage == STAGE_READY_TO_INSTALL || stage == STAGE_READY_TO_DEPLOY) {
			String strButtonText;
			if (installMethodPanel.isEmailSelected() == true) {
				strButtonText = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.exportButton");
			} else if (installMethodPanel.isCustomSelected() == true) {
                strButtonText = UIText.get(3328);
            } else {
				strButtonText = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.installButton");
            }
			jBNext.setText(strButtonText);
            isNextButtonDirty = true;
        }
       // Restores UIText entry 3328 when the user goes back to the email or remote page after
       // seeing a ready page.
       if (isNextButtonDirty && (stage == STAGE_DEFINE_EMAIL || stage == STAGE_SELECT_REMOTE_METHOD)) {
            jBNext.setText(UIText.get(3328));
        }
       // While packages are created or pushed, both buttons are off. The panels turn Next back on
       // through enableNetxButton when their work ends.
       if (stage == STAGE_CREATE_PACKAGE || stage == STAGE_DEPLOY_PROGRESS) {
           jBBack.setEnabled(false);
           jBNext.setText(UIText.get(3328));
           jBNext.setEnabled(false);
        }
        // On the summary page Back stays off and Next takes focus, so Enter moves on to the finish
        // page.
        if (stage == STAGE_DEPLOY_SUMMARY) {
        	jBBack.setEnabled(false);
        	jBNext.requestFocus();
        }
       
    }

    /**
     * Logs the exception, shows a message when there is one, and disposes the dialog on every
     * path.
     */
    @Override
    protected void handleException(final Exception ex) {
        String errMsg = "";
        int code = 0;
        if(ex != null) {
            LoggerUtilities.logException(ex);
        }
        if(ex instanceof ConsoleException) {
            final ConsoleException ce = (ConsoleException) ex;
            code = ce.getErrorCode();

            switch (code) {
            // Error code -267714560 is reported with the bundle's noPackageError text. Other
            // console errors use the exception's own message.
            case -267714560:
                errMsg = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.noPackageError");
                break;
            case ErrorCode.SEND_EMAIL_FAILED:
                errMsg = MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.failedtoSendEmail");
                break;

                default:
                    errMsg = ex.getMessage();
                    break;
            }
        }

        // Send-email failures close the dialog without a message box. A non-console exception
        // leaves errMsg empty, so it also closes without a box.
        if(code != ErrorCode.SEND_EMAIL_FAILED) {
            // Only show dialog when the error is not caused by installer email.
            if (errMsg == null || errMsg.isEmpty()) {
                dispose();
            } else {
                JOptionPane.showMessageDialog(this, errMsg, MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"), JOptionPane.ERROR_MESSAGE);
                            dispose();
            }

        } else {
        dispose();
    }

    }

    /**
     * Asks for confirmation, stops any package creation or deployment in progress and any network
     * browse, cleans up the server temp folder if flagged, marks the wizard not OK and disposes
     * it.
     */
    @Override
    protected void cancel() {
        // Any answer other than Yes keeps the wizard open.
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(), new HtmlEnabledJLabel(
            "<html>" + MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.CancelMessage")
            + "</html>"), MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.warningDialogTitle"),
            JOptionPane.YES_NO_OPTION)) {
            return;
        }
        // Only the stage currently shown has running work to stop, so just that panel is told to
        // halt.
        if(getCurrentStageIndex() == STAGE_CREATE_PACKAGE) {
            createPackagePanel.stopInMiddle();
        } else if(getCurrentStageIndex() == STAGE_DEPLOY_PROGRESS) {
            deployProgressPanel.cancel();
        }
        if (remotePanel.isClientRemoteLaunched()) {
            remotePanel.stopBrowseRequest();
        }
        cleanUpServerTmpPkgDirIfRequired();
        isOk = false;
        dispose();
    }

    /**
     * Reports the isOk flag that cancel sets to false.
     */
    public boolean getisOk(){
           return isOk;
    }

    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }

    /**
     * Lets stage panels switch Next on or off, for example after the create or deploy pages
     * disabled it in updateButtons.
     */
    public void enableNetxButton(boolean enableButton) {
        jBNext.setEnabled(enableButton);
    }

    /**
     * Lets a panel advance the wizard as if the user had pressed Next, running the same validation
     * and routing.
     */
    public void doNextClicked() {
        jBNext.doClick();
    }

    /**
     * Lets a stage panel set the Next label directly; updateButtons may override it on the next
     * stage change.
     */
    public void setNextButtonText(String text) {
        jBNext.setText(text);
    }
    /**
     * Starts the work for the stage being shown, then lets the base class display it. The
     * reduced-size and dark-network values use the option's set value when it is non-null and its
     * default otherwise. They are computed on every call, even for stages that do not use them.
     */
    @Override
    protected void showStage(int stage) {
        
    	final InstallationOption selectedOption = groupFeaturePanel.getSelectedInstallSettings().getInstallationOption();
    	final boolean reducedSize = (selectedOption.getOptSpecifyReducedInstallSize() == null )? selectedOption.getDefSpecifyReducedInstallSize() : selectedOption.getOptSpecifyReducedInstallSize();
    	final boolean darkNetwork = (selectedOption.getOptDarkNetwork() == null )? selectedOption.getDefDarkNetwork() : selectedOption.getOptDarkNetwork();
    	
        switch(stage)
        {
            case STAGE_SYLINKDROP_PAKAGE:  
                // The Sylinkdrop page adjusts which of its controls are visible each time it is
                // shown.
                sylinkdropOptionsPanel.setAppropriateVisible();
                break;
            case STAGE_EXISTING_PACKAGE:
                // The existing-package page receives the path and file name picked on the deploy
                // type page each time it is shown.
                existingPackagePanel.setPackagePath(wizardTypePanel.getFilePath(), wizardTypePanel.getFileName());
            break;
            // Sylinkdrop builds one settings object whose Mac flag is the inverse of the Windows
            // flag. Otherwise there is one settings object per selected package, plus the first
            // legacy package for SMB when the save panel asks for it.
            case STAGE_CREATE_PACKAGE:            	
                if(arrListGroupIds != null) {
                    arrListGroupIds.add(getSelectedGroupID());
                }              
            	
                if (wizardTypePanel.isSylinkDrop()) {
                	ArrayList<String> groups = new ArrayList<String>();
                	groups.add(sylinkdropOptionsPanel.getSelectedGroupId());
                	int agentMode = sylinkdropOptionsPanel.getAgentMode();
                	final ExportPackageSettings packageSettings = new ExportPackageSettings(
                            savePackagePanel.getDirPath(), groups, agentMode, !wizardTypePanel.isSylinkDropWin());
                    createPackagePanel.exportSepCommunicationUpdaterPackage(packageSettings);
                } else {
                	ArrayList<String> groups = new ArrayList<String>();
                	groups.add(groupFeaturePanel.getGroup().getId());
                	
                	final ArrayList<ExportPackageSettings> settings = new ArrayList<ExportPackageSettings>();
                	List<CurrentPackageObject> selectPkgObjs = groupFeaturePanel.getSelectedPackages();
                	for (int i=0; i<selectPkgObjs.size(); i++) {
                		 final SoftwarePackageObject sp = selectPkgObjs.get(i).getSoftwarePackageObject();
                		 // Each package gets its own settings object, but all of them share the
                		 // same folder, group list, install settings, features and content option.
                		 ExportPackageSettings packageSettings = new ExportPackageSettings(sp, savePackagePanel.getDirPath(),
	                        		groups, savePackagePanel.isSingleFileSelected(), true, true, getInstallSettings(),
	                        		new ClientInstallationFeatureObject(groupFeaturePanel.getFeatures()), false, "", getContentOption(),
	                        		false);
                		packageSettings.setAgentMode(groupFeaturePanel.getPolicyMode());
                		packageSettings.setKeepAllDataOnUpgrade(groupFeaturePanel.isMaintainOldSettingsMac());
                		packageSettings.setMac1015OrUp(groupFeaturePanel.isMac1015OrUp());
                		settings.add(packageSettings);
                	}
                    // the below code will be executed for smb only.if the checkbox 'Also create package compatible
                    // with...' is selected ,the legacy package build number should be selected from the droplist.
                    if (isSMBProduct() && savePackagePanel.legacyPackageSelected()) {
                        final List<CurrentPackageObject> legacyPackages = groupFeaturePanel.getLegacyPackageList();
                        if (legacyPackages != null && legacyPackages.size() > 0) {
                            final SoftwarePackageObject sp = legacyPackages.get(0).getSoftwarePackageObject();
                            final ExportPackageSettings packageSetting = new ExportPackageSettings(
                            		sp, savePackagePanel.getDirPath(), groups,
                                	savePackagePanel.isSingleFileSelected(), true, true, getInstallSettings(),
                                	new ClientInstallationFeatureObject(groupFeaturePanel.getFeatures()),
                                	false, "", getContentOption(), false);
                            packageSetting.setAgentMode(groupFeaturePanel.getPolicyMode());
                            packageSetting.setKeepAllDataOnUpgrade(groupFeaturePanel.isMaintainOldSettingsMac());
                            packageSetting.setMac1015OrUp(groupFeaturePanel.isMac1015OrUp());
                            settings.add(packageSetting);
                        }
                    }                	
                	// strExportDir holds the save path set during validation and prepareNext, so
                	// it normally matches savePackagePanel.getDirPath().
                	createPackagePanel.exportPackages(settings, strExportDir);
                }
            break;
            case STAGE_DEPLOY_PROGRESS:
            	try {
                    // The progress panel receives the target list before the request is sent, so
                    // it can track those nodes as results arrive.
                    deployProgressPanel.setData(readyToDeployPanel.getData());
                    if (wizardTypePanel.isSylinkDrop()) {
                        boolean isMac = !wizardTypePanel.isSylinkDropWin();
                        
                        int agentMode = sylinkdropOptionsPanel.getAgentMode();
                        deployProgressPanel.sendRequestForSepCommunicationUpdater(readyToDeployPanel.getData(),
                                sylinkdropOptionsPanel.getSelectedGroupId(), agentMode, isMac, getKnownHostsFileName());
                    } else {
                        // An existing package is pushed with a null build number and the file
                        // saved on the existing-package page. A new package is pushed with the
                        // security fix build number and the name of the chosen install settings.
                        if (wizardTypePanel.useExistingPackage()) {
                            final boolean lowBandwidthEnabled = isLowBandwidthEnabled(groupFeaturePanel, darkNetwork);
                            deployProgressPanel.sendRequest(getSelectedPackageId(null), readyToDeployPanel.getData(),
                                    getGroup().getId(), groupFeaturePanel.getFeatures().getString(), 
                                    getContentOption(), existingPackagePanel.getSavedFilePath(), 
                                    existingPackagePanel.getSavedFileName(),
                                    groupFeaturePanel.getPolicyMode(), false, false, groupFeaturePanel.isMaintainOldSettingsMac(), 
                                    groupFeaturePanel.isMac1015OrUp(), getKnownHostsFileName(),
                            		reducedSize, darkNetwork, lowBandwidthEnabled);
                        } else {
                        	final boolean lowBandwidthEnabled = isLowBandwidthEnabled(groupFeaturePanel, darkNetwork);
                            String selectedInstallSettingsName = groupFeaturePanel.getSelectedInstallSettingsName();
                            deployProgressPanel.sendRequest(getSelectedPackageId(groupFeaturePanel
                                    .getSecurityFixBuildNumber()), readyToDeployPanel.getData(), getGroup().getId(),
                                    groupFeaturePanel.getFeatures().getString(), getContentOption(),
                                    selectedInstallSettingsName, groupFeaturePanel.getPolicyMode(), false, false,
                                    groupFeaturePanel.isMaintainOldSettingsMac(), groupFeaturePanel.isMac1015OrUp(),
                                    getKnownHostsFileName(), reducedSize, darkNetwork, lowBandwidthEnabled);
                        }
                    }
            	} catch(ConsoleException ce) {
                    handleException(ce);
            	} catch(Exception ex) {
                    handleException(new ConsoleException(ex));
            	}
            break;
            case STAGE_DEPLOY_SUMMARY:
            	// The summary page is set to the mode first, then filled with the progress panel's
            	// per-node results.
            	if (wizardTypePanel.isSylinkDrop()) {
                    deploySummaryPanel.updateUIForCommunicationSettings();
                } else {
                deploySummaryPanel.updateUIForPackageDeployment();
                }
                deploySummaryPanel.setData(deployProgressPanel.getData());
            	break;
            case STAGE_INSTALL_METHOD:
            	//enable all methods as default.
            	
            	installMethodPanel.setInstallOptionEnable(true, true, true);
            	installMethodPanel.setInstallOptionVisible(true, true, true);
            	installMethodPanel.setControlsVisibility(groupFeaturePanel.getSelectedPackages(),wizardTypePanel.isSylinkDrop(), wizardTypePanel.isSylinkDropWin());
        	// Deploying an existing Mac package leaves only the second install option enabled.
        	if(isDeployExistingPackageForMac()) {
        		installMethodPanel.setInstallOptionEnable(false, true, false);
        	} 
        	break;
            case STAGE_SAVE_PACKAGE:
	        	 // OS types 1 and 2 are the Linux case passed to the save panel along with the
	        	 // macOS 10.15 flag.
	        	 final boolean isLinuxPkg = (groupFeaturePanel.getPackageOSType() == 1
                         || groupFeaturePanel.getPackageOSType() == 2);
                 savePackagePanel.updateUIForMacOrLinux(isLinuxPkg, groupFeaturePanel.isMac1015OrUp());
                 savePackagePanel.updateUIForCommunicationSettings(wizardTypePanel.isSylinkDrop());
            break;                
            case STAGE_COMPLETE:              
            	// The email request is started when the finish page is shown, not when Next is
            	// pressed on the email page. The web-mode custom export also runs here, and any
            	// network browse is stopped.
            	if (installMethodPanel.isEmailSelected() == true) {
                    try {
                    	final boolean lowBandwidthEnabled = isLowBandwidthEnabled(groupFeaturePanel, darkNetwork);
                    if (wizardTypePanel.isSylinkDrop()) {
                        // Sylinkdrop mail uses the literal install type 3 and the Sylinkdrop group
                        // and agent mode, not the license-based install type.
                        sendRequest(3,
                                sylinkdropOptionsPanel.getSelectedGroupId(), sylinkdropOptionsPanel.getAgentMode(),
                                defineEmail.getBody(), defineEmail.getRecepients(), defineEmail.getSubject(), reducedSize, darkNetwork, lowBandwidthEnabled);
                    } else {
                    	String selectedInstallSettingsId = groupFeaturePanel.getSelectedInstallSettingsId();
                        boolean isMac1015OrUp = groupFeaturePanel.isMac1015OrUp();
                            sendRequest(getSelectedPackageId(groupFeaturePanel.getSecurityFixBuildNumber()),
                                    getInstallType(), getGroup()
                                            .getFullGroupPathForExport(), getGroup().getId(),

                                    	defineEmail.getBody(), defineEmail.getRecepients(), 
                                    	defineEmail.getSubject(), groupFeaturePanel.getFeatures().getString(), getContentOption(),
                                    	getInstallStyle(), selectedInstallSettingsId, false, false,
                                        groupFeaturePanel.isMaintainOldSettingsMac(), reducedSize, darkNetwork,
                                        lowBandwidthEnabled, isMac1015OrUp, groupFeaturePanel.getSecurityFixBuildNumber());                                                        
                    }                   	
                     } catch(ConsoleException ce) {
                            handleException(ce);
                    		} catch(Exception ex) {
                            handleException(new ConsoleException(ex));
                    }
                } else if (installMethodPanel.isCustomSelected() == true
                        && AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    webConsoleExportPackages();
                }
                if (remotePanel.isClientRemoteLaunched()) {
                    remotePanel.stopBrowseRequest();
                }
                
            	break;
        }
        
        // Runs after the stage-specific work, so panels are filled before the base class shows
        // them.
        super.showStage(stage);
    }
    
	/**
	 * Starts from the schema default. Only a cloud-enrolled domain with dark network off asks the
	 * group policy, using the first selected package's version, so at least one package must be
	 * selected.
	 */
	private boolean isLowBandwidthEnabled(PackageOptionsPanel packageOptionsPanel, boolean darkNetwork) throws Exception {
		boolean lowBandwidthEnabled = new AmlLowBandwidth().getDefEnableLowBandwidth();
		if (cloudEnrolled && !darkNetwork) {
			final CurrentPackageObject selectedPkgObj = packageOptionsPanel.getSelectedPackages().get(0);
			String packageVersion = selectedPkgObj.getPackageVersion();
			lowBandwidthEnabled = PolicyUtil.isLowBandwidthEnabled(getGroup(), packageVersion);
		}
		return lowBandwidthEnabled;
	}

    /**
     * In web mode, moves the zip built in the temp directory (setup_ plus the web console index)
     * to a path the user picks. Nothing is moved if the chooser is not approved.
     */
    private void webConsoleExportPackages() {
        String zipFileName = "setup_" + Env.getWebConsoleIndex() + ".zip";
        String exportFileName = Utility.getTempDir() + File.separator + zipFileName;
        String zipFilePath = "";
        try {
            final ExportFolderChooser fc = new ExportFolderChooser();
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            fc.setSelectedFile(new File(zipFileName));
            fc.updateUI();

            if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(Manager.getFrame())) {
                zipFilePath = fc.getSelectedFile().getAbsolutePath();

                //When the operation need to continue, check and delete old one

                final File zipFile = new File(zipFilePath);

                // A file already at the target path is deleted first, because renameTo may fail
                // when the destination exists.
                if (zipFile.exists() == true) {
                    Utility.delete(zipFile);
                }

                // A failed rename throws a bare Exception, which the catch below only logs; the
                // user gets no message.
                if (!new File(exportFileName).renameTo(new File(zipFilePath))) {
                    throw new Exception();
                }
            }
        } catch (Throwable ex) {
            System.out
                    .println("PackageWorker>> createSingleZip: Error-> Failed to create single zip: " + zipFilePath);
            LoggerUtilities.logException(ex);
        }
       
    }

    /**
     * Returns the install settings selected on the options page, used for export settings and the
     * Windows size check.
     */
    private ClientInstallationSettingObject getInstallSettings() {
    	return groupFeaturePanel.getSelectedInstallSettings();
    }    
    
    /**
     * Content option from the options page, sent with every export, push and email request.
     */
    public int getContentOption() {
    	return groupFeaturePanel.getContentOption();
    }
    
    /**
     * The initial 1 is overwritten in every branch. SNAC-only is checked before SAV-only, and
     * anything else counts as both.
     */
    private int getInstallType() {
        int installType = 1;
        if (license.isSNACOnlyProduct()) {
            installType = SNAC_ONLY;
        } else if (license.isSAVOnlyProduct()) {
            installType = SAV_ONLY;
        } else {
            installType = SNAC_AND_SAV;
        }

        return installType;
    }
    
    /**
     * Static, so it works without a dialog instance. Both search caches are emptied, with their
     * sizes logged before and after.
     */
    public static void cleanUpForLogout() {
		// Clear search cache
    	ConsoleLogger.log("cleanUpForLogout >> lstSearchCache: " + lstSearchCache.size() + ", lstSearchCacheMac: " + lstSearchCacheMac.size());
		lstSearchCache.clear();
		lstSearchCacheMac.clear();
		ConsoleLogger.log("cleanUpForLogout >> done! lstSearchCache: " + lstSearchCache.size() + ", lstSearchCacheMac: " + lstSearchCacheMac.size());
	}
    
	/**
	 * Replaces the contents instead of the list, so anyone holding the list from
	 * getSelectedPackage sees the new selection.
	 */
	public void setSelectedPackage(List<CurrentPackageObject> thepackage) {
		selectedPackage.clear();
		selectedPackage.addAll(thepackage);
	}

	public List<CurrentPackageObject> getSelectedPackage() {
		return selectedPackage;
	}

	/**
	 * Keyed by the platform strings used in fetchLatestPackagesFromDB; returns null when no
	 * package for that platform was found.
	 */
	public CurrentPackageObject getLatestPackage(String strBitType) {
		return mLatestPackages.get(strBitType);
	}
	
	public Map<String, CurrentPackageObject> getLatestPackages(){
		return mLatestPackages;
	}

	/**
	 * Known-hosts file name from the install method page, passed along with remote push requests.
	 */
	public String getKnownHostsFileName() {
        return installMethodPanel.getKnownHostsFileName();
    }
	
	public List<CurrentPackageObject> getLegacyPackages() {
		 return groupFeaturePanel.getLegacyPackageList();
	}
	
	/**
	 * Passes the version to the options panel, which works out the highest legacy package version
	 * for it.
	 */
	public String getMaxLegacyVersion( String version ) {
		return groupFeaturePanel.getMaxLegacyPackageVersion( version );
	}

	  /**
	   * Keeps, per platform, the package that comparePackages ranks highest, then stores each
	   * winner under its platform key. Platforms with no package get no key, so the map can be
	   * empty.
	   */
	  private Map<String, CurrentPackageObject> fetchLatestPackagesFromDB() throws ConsoleException{
	        final Map<String, CurrentPackageObject> map = new HashMap<String, CurrentPackageObject>();
	        
	        final List<CurrentPackageObject> arrListPackages = SoftwarePackageHandler.getCurrentSoftwarePackages();
	        CurrentPackageObject currPackageObj = null;
	        CurrentPackageObject max32PackageObj = null;
	        CurrentPackageObject max64PackageObj = null;
	        CurrentPackageObject maxMacPackageObj = null;
	        CurrentPackageObject maxLinuxDPKGPackageObj = null;
	        CurrentPackageObject maxLinuxRPMPackageObj = null;
            CurrentPackageObject maxLinuxStubPackageObj = null;
	       
	        final int numPackages = arrListPackages.size();
	        for( int i=0; i<numPackages; i++ ) {
	            currPackageObj = arrListPackages.get(i);
	            // Platform strings are tested in this order. A package whose platform matches none
	            // of them is ignored.
	            if ("WIN32BIT".equals(currPackageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
	                if (max32PackageObj == null) {
	                    max32PackageObj = currPackageObj;
	                } else {
	                    if (this.comparePackages(currPackageObj, max32PackageObj) > 0) {
	                        max32PackageObj = currPackageObj;
	                    }
	                } 
	            } else if ("WIN64BIT".equals(currPackageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
	                if (max64PackageObj == null) {
	                    max64PackageObj = currPackageObj;
	                } else {
	                    if (this.comparePackages(currPackageObj, max64PackageObj) > 0) {
	                        max64PackageObj = currPackageObj;
	                    }
	                } 
	            } else if ("Mac".equals(currPackageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
	                if (maxMacPackageObj == null) {
	                    maxMacPackageObj = currPackageObj;
	                } else {
	                    if (this.comparePackages(currPackageObj, maxMacPackageObj) > 0) {
	                        maxMacPackageObj = currPackageObj;
	                    }
	                } 
	            } else if ("LINUXDPKG".equals(currPackageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
	            	if (maxLinuxDPKGPackageObj == null) {
	            		maxLinuxDPKGPackageObj = currPackageObj;
	                } else {
	                    if (this.comparePackages(currPackageObj, maxLinuxDPKGPackageObj) > 0) {
	                    	maxLinuxDPKGPackageObj = currPackageObj;
	                    }
	                }
	            } else if ("LINUXRPM".equals(currPackageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
	            	if (maxLinuxRPMPackageObj == null) {
	            		maxLinuxRPMPackageObj = currPackageObj;
	                } else {
	                    if (this.comparePackages(currPackageObj, maxLinuxRPMPackageObj) > 0) {
	                    	maxLinuxRPMPackageObj = currPackageObj;
	                    }
	                }
                } else if (PackageUtil.isLinuxStub(currPackageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
                    if (maxLinuxStubPackageObj == null) {
                        maxLinuxStubPackageObj = currPackageObj;
                    } else {
                        if (this.comparePackages(currPackageObj, maxLinuxStubPackageObj) > 0) {
                            maxLinuxStubPackageObj = currPackageObj;
	               }
	            }
	        }
	        }
	        //ok, get highest build package object
	        if (max32PackageObj != null) {
	            ConsoleLogger.log("InstallClientWizardDialog >> LATEST 32 BIT PACKAGE VERSION : " + max32PackageObj.getSoftwarePackage().getPackageInfo().getVersion());
	        }

	        if (max64PackageObj != null) {
	            ConsoleLogger.log("InstallClientWizardDialog >> LATEST 64 BIT PACKAGE VERSION : " + max64PackageObj.getSoftwarePackage().getPackageInfo().getVersion());
	        }

	        if (maxMacPackageObj != null) {
	            ConsoleLogger.log("InstallClientWizardDialog >> LATEST MAC PACKAGE VERSION : " + maxMacPackageObj.getSoftwarePackage().getPackageInfo().getVersion());
	        }
	        
	        if (maxLinuxDPKGPackageObj != null) {
	            ConsoleLogger.log("InstallClientWizardDialog >> LATEST LINUX DPKG PACKAGE VERSION : " +  maxLinuxDPKGPackageObj.getSoftwarePackage().getPackageInfo().getVersion());
	        }
	        
	        if (maxLinuxRPMPackageObj != null) {
	            ConsoleLogger.log("InstallClientWizardDialog >> LATEST LINUX RPM PACKAGE VERSION : " + maxLinuxRPMPackageObj.getSoftwarePackage().getPackageInfo().getVersion());
	        }

            if (maxLinuxStubPackageObj != null) {
                ConsoleLogger.log("InstallClientWizardDialog >> LATEST LINUX STUB PACKEG VERSION : " + maxLinuxStubPackageObj.getSoftwarePackage().getPackageInfo().getVersion());
            }

	        if (max32PackageObj != null) {
	        	map.put("WIN32BIT", max32PackageObj);
	        }
	        if (max64PackageObj != null) {
	        	map.put("WIN64BIT", max64PackageObj);
	        }
	        if (maxMacPackageObj != null) {
	        	map.put("Mac", maxMacPackageObj);
	        }
	        if (maxLinuxDPKGPackageObj != null) {
	        	map.put("LINUXDPKG", maxLinuxDPKGPackageObj);
	        }
	        if (maxLinuxRPMPackageObj != null) {
	        	map.put("LINUXRPM", maxLinuxRPMPackageObj);
            }
            if (maxLinuxStubPackageObj != null) {
                map.put("LINUXSTUB", maxLinuxStubPackageObj);
            }

	        return map;
	  }
	  
      /**
       * Ranks two packages by version only when product, language and platform all match;
       * otherwise it returns -1. Because of that, in fetchLatestPackagesFromDB a later package of
       * another product or language never replaces the current pick.
       */
      private int comparePackages(final CurrentPackageObject first, final CurrentPackageObject second) {
          final PackageInfo firstPackInf = first.getSoftwarePackage().getPackageInfo();
          final PackageLuInfo firstLUInfo = firstPackInf.getOptPackageLuInfo();
          String szFirstProduct = firstLUInfo.getServerProduct();
          String szFirstLang = firstPackInf.getOptLanuage();
          String szFirstPlatform = firstPackInf.getOptPlatformType();
          String szFirstVer = firstPackInf.getVersion();

          //adjust the firstVer according to security fix package.
          if (firstPackInf.getOptSecurityFixPackage() != null && firstPackInf.getOptSecurityFixPackage()) {
        	  // Security fix packages are compared by product build number instead of package
        	  // version.
        	  szFirstVer = firstPackInf.getOptProductBuildNum();
          }
          final PackageInfo secondPackInf = second.getSoftwarePackage().getPackageInfo();
          final PackageLuInfo secondLuInfo = secondPackInf.getOptPackageLuInfo();
          String szSecondProduct = secondLuInfo.getServerProduct();
          String szSecondLang = secondPackInf.getOptLanuage();
          String szSecondPlatform = secondPackInf.getOptPlatformType();
          String szSecondVer = secondPackInf.getVersion();

          //adjust the secondVer according to security fix package.
          if (secondPackInf.getOptSecurityFixPackage() != null && secondPackInf.getOptSecurityFixPackage()) {
          	szSecondVer = secondPackInf.getOptProductBuildNum();
          }
          // Product, language and platform strings are dereferenced without null checks, so each
          // must be present on both packages.
          if (szFirstProduct.equals(szSecondProduct) && szFirstLang.equals(szSecondLang) &&
                  szFirstPlatform.equals(szSecondPlatform)) {
              return Utility.compareVersion(szFirstVer, szSecondVer);
          }
          return -1;
      }
      
    /**
     * Welcome page shown only in the SCW context. It has a title, a tour description with links, a
     * foot note and a support link.
     */
    private class InstallClientWelcomePanel extends WelcomeAndFinishPanel {
		private static final long serialVersionUID = 1L;
		private JEditorPane jEPHeadPane = null;
        private JEditorPane jEPDescTour = null;     
        private HtmlEnabledJLabel jLblFootNote = null;

        public InstallClientWelcomePanel(final int pageType, final String heading, final String instruction) {
            super(pageType, heading, instruction);
        }

        /**
         * Returns an empty string, so the welcome page shows no continue text.
         */
        @Override
        protected String getWelcomeContinueMessage() {
            return "";
        }

        @Override
        protected JPanel getMiddlePanel() {
            final JPanel panel = new JPanel();

            jEPHeadPane = new JEditorPane();
            jEPHeadPane.setEditable(false);
            jEPHeadPane.setContentType("text/html");
            jEPHeadPane.setText(getHtmlText(HTMLUtilities.HTML_TITLE_FONT_STYLE, MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.welcomeTitle")));          
            
            jEPDescTour = new JEditorPane();
            jEPDescTour.setEditable(false);
            jEPDescTour.setContentType("text/html");
    		
            final String tourType = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
            
            // The tour text is formatted with the console version as {0}, the language as {1} and
            // the tour type as {2}; the tour type comes from whether the license is for an SB
            // product.
            final Object[] obj = {Env.getSemCedVersion(), Utility.getLanguage(),tourType};
            final String fmtString = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.welcomeTourDesc"), obj);
            jEPDescTour.setText(getHtmlText(HTMLUtilities.WIZARD_CONTENT_STYLE_STD, fmtString));
            jEPDescTour.addHyperlinkListener(new HyperlinkListener() {
                @Override
                public void hyperlinkUpdate(final HyperlinkEvent e) {
                    // Only activated links are opened: in the system browser on the desktop, in a
                    // new tab in web mode. Any failure shows an error box.
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        try {
                            String strURL = e.getURL().toString();
                            if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                                URLUtility.showURL(strURL);
                            } else {
                                ClientAgent.getCurrentInstance().openInNewTab(strURL);
                            }
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(null, MSGRES.getString(CLIENTDIALOG,
                                    "InstallClientWizardDialog.errorURL"), MSGRES.getString(CLIENTDIALOG,
                                    "InstallClientWizardDialog.error"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });
            
            jLblFootNote = new HtmlEnabledJLabel(getHtmlText(HTMLUtilities.WIZARD_FOOT_CONTENT_STYLE,MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.runLaterNote")));

            // Single-column grid: heading, description, a glue row that takes all extra height,
            // then the foot note and support link, which the glue pushes to the bottom.
            panel.setLayout(new GridBagLayout());

            panel.add(jEPHeadPane, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, new Insets(30, 20, 5, 20), 0, 0));

            panel.add(jEPDescTour, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, new Insets(20, 20, 5, 20), 0, 0));
            
            panel.add(Box.createGlue(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.SOUTH,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));            
            
            panel.add(jLblFootNote, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 20, 20, 20), 0, 0));
            
            panel.add(new SupportLink(), new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 20, 20, 20), 0, 0));

            return panel;
        }

        /**
         * Wraps content in a DIV. The quote appended after the style closes the attribute that the
         * style string opens.
         */
        private String getHtmlText(final String strFontStyle, final String strContent) {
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


    /**
     * Finish page whose message is filled in by prepareNext for the complete stage.
     */
    private class InstallClientFinishPanel extends WelcomeAndFinishPanel {
        private static final long serialVersionUID = 1L;
        private JEditorPane editorPane = null;
        private final JPanel contentPanel = new JPanel();
        private JPanel hPanel = null;
        private final String title;

        public InstallClientFinishPanel(final int pageType, final String heading, final String instruction) {
            super(pageType, heading, instruction);
            // title is assigned after the super constructor returns and just before initialize,
            // which passes it to the banner.
            title = heading;          
            initialize();
        }

        private void initialize() {
            editorPane = new HTMLEditorPane();
            contentPanel.setLayout(new BorderLayout());
            editorPane.setEditable(false);
            editorPane.setBorder(BorderFactory.createEmptyBorder(10, 25, 0, 30));
            hPanel = UIUtilities.getTopBannerWithLogo(title, "");
            contentPanel.add(hPanel, BorderLayout.NORTH);
            contentPanel.add(editorPane, BorderLayout.CENTER);
        }

        /**
         * Rebuilds the HTML with the standard content style, swaps in the content panel, and runs
         * the server temp folder cleanup when it has been flagged.
         */
        public void setFinishMessage(String strMessage) {
            editorPane.setText(HTMLUtilities.HTML_DOCUMENT_BEGIN + "<DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD
                    + "\">" + strMessage + " </DIV></BODY></HTML>");
            setContainerPanel(contentPanel);  
            // Delete the temp package on the server if required.
            cleanUpServerTmpPkgDirIfRequired();
        }
    }

	/**
	 * Stops any network browse the remote page started, so it does not outlive the wizard.
	 */
	@Override
	protected void commit() {
        System.out.println("Commit Called");
		 if(remotePanel.isClientRemoteLaunched()) {
			 remotePanel.stopBrowseRequest();
	      }
	}


    /**
     * Id of the group chosen on the options page, recorded by the create-package stage.
     */
    private String getSelectedGroupID() {

        return groupFeaturePanel.getGroup().getId();
    }

    /**
     * Sends the package e-mail request to the server in the background.
     */
	public void sendRequest(String pkgId, int installtype, final String strGroupExportPath,
        final String strGroupId, final String strMessage, final String strRecipients,
        final String strSubject, final String strXMLEnabledFeatures, final int option, final int uiLevel, 
        final String  installSettingsId, final boolean isCUEnable, final boolean isPreInstallCleanupEnable, final boolean keepAllDataOnUpgradeMac, final boolean reducedSize, final boolean darkNetwork, boolean lowBandwidthEnabled, boolean isMac1015OrUp, String securityFixBuildNum) throws ConsoleException {
            
            final Map<String, String> variables = new HashMap<String, String>();
            // String.valueOf on a null package id stores the text null. The build number, group
            // and email values are stored as given, and a HashMap allows null values.
            variables.put("PackageIds", String.valueOf(pkgId));
            variables.put("InstallType", String.valueOf(installtype));
            variables.put("ClientGroupExportPath", strGroupExportPath);
            variables.put("ClientGroupId", strGroupId);
            variables.put("ClientEmailMessage", strMessage);
            variables.put("ClientEmailSecurityFixBuildNum", securityFixBuildNum);
            variables.put("ClientEmailRecipient", strRecipients);
            variables.put("ClientEmailSubject", strSubject);
            variables.put("EnabledClientFeatures", String.valueOf(strXMLEnabledFeatures));
            variables.put("ClientPackageContentOption", String.valueOf(option));
            variables.put("INSTALLSTYLE", String.valueOf(uiLevel));
            
            variables.put("reducedSize", String.valueOf(reducedSize));
            variables.put("darkNetwork", String.valueOf(darkNetwork));
            variables.put("ClientInstallSettings", String.valueOf(installSettingsId));
            variables.put("KEEP_PREVIOUS_SETTING_MAC", String.valueOf(keepAllDataOnUpgradeMac));
            variables.put("IS_10_15_OR_UP_MAC", String.valueOf(isMac1015OrUp));
            variables.put("lowBandwidth", String.valueOf(lowBandwidthEnabled));

        // Variables are collected on the calling thread. DomainId is added and the request sent
        // inside construct; any exception is kept for finished.
        SwingWorker worker = new SwingWorker() {
            private Exception exception = null;

            public Object construct() {
                try {
                    SemLoginInfo loginInfo = DataobjectManager.getInstance().getLoginInformation();

                    String currentDomainId = loginInfo.getOptDomainGUID();
                    variables.put("DomainId", currentDomainId);

                    GUIManager.sendPackageEmailRequest(variables);

                } catch (Exception e) {
                    LoggerUtilities.logException(e);
                    ConsoleLogger.log("InstallClientWizard>> sendRequest:Warning-> Email request was not successful. " + e.getLocalizedMessage());
                    exception = e;
                }
                return null;
            }

            public void finished() {
                if (exception != null) {
                    if (exception instanceof ConsoleException) {
                        // A session that needs a new login shows the login panel and returns
                        // without calling handleException, so the wizard stays open.
                        if (((ConsoleException) exception).needRelogin()) {
                            Manager.getFrame().showLoginPanel();
                            return;
                        }
                        if (((ConsoleException) exception).getErrorCode() == ErrorCode.SEND_EMAIL_FAILED) {
                            ConsoleLogger.log("InstallClientWizard>> sendRequest:Warning-> Sending email was not successful. ");
                        }
                    } else {
                        LoggerUtilities.logException(exception);
                    }
									
                    // Every other failure goes to handleException, which closes the wizard. A
                    // send-email failure closes it without a message box.
                    InstallClientWizardDialog.this.handleException(exception);
                    return;
                }
            }
        };
        worker.start();
    }

	/**
	 * Sylinkdrop email variant. It sends the group id and agent mode instead of package, feature
	 * and install-setting values, and handles failures the same way as the other overload.
	 */
	public void sendRequest(int installtype, final String strGroupId, final int agentMode, final String strMessage,
            final String strRecipients, final String strSubject, final boolean reducedSize,
            final boolean darkNetwork, final boolean lowBandwidthEnabled) throws ConsoleException {

            final Map<String, String> variables = new HashMap<String, String>();
            variables.put("InstallType", String.valueOf(installtype));
            variables.put("GroupId", String.valueOf(strGroupId));
            variables.put("AgentMode", String.valueOf(agentMode));
            variables.put("ClientEmailMessage", strMessage);
            variables.put("ClientEmailRecipient", strRecipients);
            variables.put("ClientEmailSubject", strSubject);
            variables.put("reducedSize", String.valueOf(reducedSize));
            variables.put("darkNetwork", String.valueOf(darkNetwork));
            variables.put("lowBandwidth", String.valueOf(lowBandwidthEnabled));

            // Same worker pattern as the package email: DomainId is added in construct, and
            // finished either shows the login panel or hands the error to handleException.
            final SwingWorker worker = new SwingWorker() {
                private Exception exception = null;

                public Object construct() {
                    try {
                        final SemLoginInfo loginInfo = DataobjectManager.getInstance().getLoginInformation();
                        final String currentDomainId = loginInfo.getOptDomainGUID();
                        variables.put("DomainId", currentDomainId);
                        GUIManager.sendPackageEmailRequest(variables);
                    } catch (Exception e) {
                        LoggerUtilities.logException(e);
                        ConsoleLogger
                                .log("InstallClientWizard>> sendRequest:Warning-> Email request was not successful. " + e.getLocalizedMessage());
                        exception = e;
                    }
                    return null;
                }

                public void finished() {
                    if (exception != null) {
                        if (exception instanceof ConsoleException) {
                            if (((ConsoleException) exception).needRelogin()) {
                                Manager.getFrame().showLoginPanel();
                                return;
                            }
                            if (((ConsoleException) exception).getErrorCode() == ErrorCode.SEND_EMAIL_FAILED) {
                                ConsoleLogger
                                        .log("InstallClientWizard>> sendRequest:Warning-> Sending email was not successful. ");
                            }
                        } else {
                            LoggerUtilities.logException(exception);
                        }

                        InstallClientWizardDialog.this.handleException(exception);
                        return;
                    }
                }
            };
            worker.start();
        }

	/**
	 * Set from prepareNext when the existing-package stage is prepared.
	 */
	public void setUseExportedPackage(boolean useExportedPackage) {
		this.useExportedPackage = useExportedPackage;
	}

	public boolean isUseExportedPackage() {
		return useExportedPackage;
	}

	public boolean isUseCommunicationPackage() {
		return useCommunicationPackage;
	}

    /**
     * Set from prepareNext when the Sylinkdrop stage is prepared.
     */
    public void setUseCommunicationPackage(final boolean useCommunicationPackage) {
        this.useCommunicationPackage = useCommunicationPackage;
    }
    
    public void setUsingPackageFolder(boolean usingPackageFolder) {
    	this.usingPackageFolder = usingPackageFolder;
	}

	public boolean isUsingPackageFolder() {
		return usingPackageFolder;
	}
	/**
	 * Asks the deploy type page whether a single executable should be built from the chosen
	 * folder.
	 */
	public boolean createSingleExeFromFolder(){
		return wizardTypePanel.createSingleExefromFolder();
	}
	
	/**
	 * Help token for this wizard; isHelpButtonShown returns false, so the button itself stays
	 * hidden.
	 */
	@Override
	protected String getDefaultContentSensitiveHelpToken() {
		return "sesm_clients_client_deployment_wizard";
	}
	/**
	 * Re-packs the dialog so it fits panels that changed size.
	 */
	public void refresh() {
		this.pack();
	}
	protected PackageOptionsPanel getGroupFeaturePanel() {
		return groupFeaturePanel;
	}
	
	public DeploymentTypePanel getWizardTypePanel(){
		return wizardTypePanel;
	}
	
	/**
	 * True only for wizard type 1 together with a Mac package; routing and install method options
	 * use it to treat that case separately.
	 */
	public boolean isDeployExistingPackageForMac() {
		boolean isDeployExistingMacPackage = false;
		if(    wizardTypePanel.getWizardType() == 1
			&& wizardTypePanel.isMacPackage()) {
			isDeployExistingMacPackage = true;
		}
		return isDeployExistingMacPackage;
	}
	
	public boolean isCleanUpServerDirRequired() {
		return cleanUpServerDirRequired;
	}

	/**
	 * OR-assignment means a false argument leaves an earlier true unchanged.
	 */
	public void setCleanUpServerDirRequired(boolean cleanUpServerDirRequired) {
		// once set, the flag stays set.
		this.cleanUpServerDirRequired |= cleanUpServerDirRequired;
	}

    /**
     * Runs only when a panel has flagged a temp package on the server; any error is logged and
     * does not stop cancel or the finish page.
     */
    private void cleanUpServerTmpPkgDirIfRequired() {
        if (isCleanUpServerDirRequired()) {
            try {
                GUIManager.cleanUpTempPackageFolderCDW();
            } catch (Exception e) {

                ConsoleLogger.log("Exception cleaning up server temp directory");
                ConsoleLogger.log(e);
            }
        }
    }

 }
