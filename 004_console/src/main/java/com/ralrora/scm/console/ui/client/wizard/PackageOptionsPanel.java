/*
 * Builds the install-client wizard page where an administrator picks a client package, a security
 * fix build, a target group, a feature set, installation settings and content options.
 * getAllPackages loads the current packages and filters them by license and ODC status.
 * combinePackages then groups them by formatted display name into packageMap and collects the
 * newest legacy package per type into legacyPackages. Choosing an entry in the package combo runs
 * setSelectedPackage, which resolves the packages behind that name, sets the OS type, SNAC flag
 * and platform string, and then refreshes the description, the per-platform visibility, the
 * installation settings list and the security fix build list. validatePanel checks the choices and
 * resolves or creates the target group, and the public getters hand the selection to the wizard.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SecurityFixContentInfoObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.dlg.ClientInstallationSettingsDlg;
import com.ralrora.scm.console.ui.admin.dlg.CustomFeaturesDialog;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.admin.logicobject.CustomClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.client.dlg.PackageContentPanel;
import com.ralrora.scm.console.ui.client.dlg.SelectGroupDlg;
import com.ralrora.scm.console.ui.client.dlg.UpgradeSettingsPanelMac;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Install client wizard panel that lets the user select a package, the
 * install options and the group the client is installed to.
 */
public class PackageOptionsPanel extends ClientInstallationWizard implements ActionListener {
	private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger(PackageOptionsPanel.class.getName());

	/**
	 * Component name passed to UIUtilities.setName for the security fix build combo, under the
	 * packageManagement area.
	 */
	private static final String AUTOMATION_PACKAGE_BUILD_SELECTION = "PackageBuildSelection";

	/**
	 * Values stored in packageOSType by setSelectedPackage; UpdateUIForMacAndLinux,
	 * getSelectedPackagePlatform's callers and isMac1015OrUp branch on them.
	 */
	public static final int PACKAGE_FOR_WIN = 0;
	public static final int PACKAGE_FOR_MAC = 1;
    public static final int PACKAGE_FOR_LINUX = 2;
    
	/**
	 * Initial value given to installStyle in initialize; setInstallStyle can replace it.
	 */
	public static final int INSTALL_UNATTENDED = 1;

	private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

	/**
	 * Set by setSelectedPackage for a Windows package of package type 151; when true,
	 * UpdateUIForMacAndLinux disables the feature set label and combo and hides the content
	 * options.
	 */
	private boolean isSNACPackage;

	/**
	 * Target group: set from the constructor's default, replaced by browse, and set again by
	 * validateGroup once the typed path has been resolved.
	 */
	private GroupObject groupObject;

	/**
	 * Bounds applied by resetComboBoxSize; MAX_COMBO_WIDTH is also forced on the package, feature,
	 * settings and security fix combos and on the group field so their widths line up.
	 */
	private static final int MAX_COMBO_WIDTH = 565;
	private static final int MIN_COMBO_WIDTH = 150;
	/**
	 * Height of a default JComboBox, read once when the class loads, and used with MAX_COMBO_WIDTH
	 * to size the feature and settings combos.
	 */
	private static final int DEFAULT_COMBO_HEIGHT = new JComboBox().getPreferredSize().height;

	private JEditorPane jEPDescTour;

	/** ***************************Package combo ********************** */
	private static final MessageResourcesFile MSG_RES = new com.ralrora.scm.common.i18n.MessageResourcesFile("com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject");

	private JLabel jLblPackages;

	/** ***************************Group ***************************** */
	private JLabel jLblGroup;

	/** *************************Protection *************************** */
	private JLabel jLblProtection;

	/**
	 * Shows featurePanel.getEnabledCategories() after the feature dialog is confirmed in
	 * selectFeature.
	 */
	private DescriptionTextArea jLblProtectionDisplay;

	/** **********************Installation Styles********************* */
	private JLabel jLblInstallationStyle;

	private JLabel jLblContentOptions;

	/**
	 * Shows the trimmed description of the selected feature set, written in actionPerformed.
	 */
	private DescriptionTextArea jLblFeatures;

	private DescriptionTextArea featuresWarning;

	/**
	 * One static entry shared by every instance and appended last to the SMB feature combo;
	 * selecting it makes actionPerformed open CustomFeaturesDialog.
	 */
	private static final ClientInstallationFeatureObject customSBEFeatureOptions = new CustomClientInstallationFeatureObject();

	/**
	 * Resolved once at class load; getAvailablePackagesCombo shows it when no package is
	 * available.
	 */
	public final static String nopackageError = PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.noAvailablePackagesError");

	public final static String nopackageErrorTitle = PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.validationError");

	private JComboBox<String> jCbAvailablePackages;

	private DescriptionTextArea packageDesc;

	private JPanel packagesPanel;

	private JComboBox<ClientInstallationFeatureObject> featuresComboBox;

	private JPanel protectionsPanel;

	private JPanel installOptionsPanel;

	private JButton jBReboot;

	private RebootOptions rebootOptions;

	private JComboBox<ClientInstallationSettingObject> settingComboBox;

	private ClientInstallationSettingObject installSettings;

	private ClientInstallationFeatureObject installFeatures;

	private int packageOSType;

	private String packageOSTypeString;

	/**
	 * Packages behind the chosen combo entry, narrowed to those matching the chosen security fix
	 * build; getSelectedPackageIds joins their ids, and setSelectedPackages derives
	 * packageOSTypeString from them.
	 */
	private List<CurrentPackageObject> selectedPackages;

	private int installStyle;

	/**
	 * Full list from SoftwarePackageHandler before license and ODC filtering, kept for
	 * getListUndeployedPackages and for the null check in getSelectedPackage.
	 */
	private ArrayList<CurrentPackageObject> listUndeployedPackages;

	/**
	 * Keyed by formatted display name; combinePackages fills it, and the ToolTipComboBoxRenderer
	 * instances built in this class receive it.
	 */
	private Map<String, Icon> osIconMap; // to show platform info in combo box

	private JPanel groupPanel;

	private JTextField groupNameField;

	private JButton jBBrowse;

	private JButton jBEdit;

	private ClientInstallFeaturePanel featurePanel;

	private JLabel jLblHelpLink;

	private JLabel packageSecurityFixBuildPanelLbl;

	private JPanel securityFixBuildNumberComboPanel;

	private JComboBox<String> securityFixBuildNumberComboBox;

	private JPanel contentPanel;

	private PackageContentPanel packageContentPanel;

	private String currentPackageVersion; // version of selector package

	/**
	 * Maps each formatted display name to the CategoryList of every package sharing that name;
	 * rebuilt by each combinePackages call and read by findPackageByName with the combo item text.
	 */
	private HashMap<Object, CategoryList> packageMap;

	/**
	 * At most one entry per package type, holding the newest qualifying legacy package found by
	 * findLegacyPackages; created lazily and, unlike packageMap, not cleared by combinePackages.
	 */
	private HashMap<Object, CategoryList> legacyPackages;

	/**
	 * Created together with settingComboBox in getSettingComboBox, so the null check on the combo
	 * in updateSettingBoxByPackageOSType also guarantees this pool exists.
	 */
	private ClientInstallPoolObject settingsPool;

	private ClientInstallFeaturePoolObject featuresPool;
	
	/**
	 * Custom feature dialog, created on first use in showCustomOptions and then reused, so it
	 * keeps the object it was first built with.
	 */
	private CustomFeaturesDialog dlg = null;
	
	/**
	 * Created in getCenterPanel and null until then, which is why UpdateUIForMacAndLinux and
	 * isMaintainOldSettingsMac check it for null.
	 */
	private UpgradeSettingsPanelMac upgradeSettingsMac;
	private JLabel jLblUpgradeSettingsMac;
	private JLabel osSettingsLbl;

	/**
	 * Constructor for ClientInstall wizard.
	 *
	 * @param wizard  ClientInstallWizardDialog
	 */
	public PackageOptionsPanel(InstallClientWizardDialog wizard, boolean isSMB) {
        this(wizard, null, isSMB);
    }
    
    /**
     * Constructor for UpgradeClientWizard.
     * 
     * @param group the current selected group
     */
    public PackageOptionsPanel(InstallClientWizardDialog wizard, GroupObject group, boolean isSMB) {
        super(wizard, isSMB);
        // initGroupObject turns a null group into a default. groupNameField is created in
        // initialize, so the next line relies on initialize having run during super(...); a null
        // group leaves the field empty.
        setGroup(initGroupObject(group));
        groupNameField.setText((groupObject == null ? "" : groupObject.getFullGroupPath()));
    }
    
    @Override
	protected String getTitleDescription() {
		return "";
	}

	@Override
	protected String getTitle() {
		return PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.title2");
	}
	
	/**
	 * Prefers the caller's group, then the default group if it is fully accessible, and otherwise
	 * whatever getFirstFullAccessGroup returns, which may be null.
	 */
	private GroupObject initGroupObject(GroupObject groupObject) {
        if (groupObject != null) {
            return groupObject;
        }

        GroupObject defaultGroup = GroupHandler.getDefaultGroupObject();
        if ((defaultGroup != null) && defaultGroup.isFullAccessible()) {
            return defaultGroup;
        }
        return GroupHandler.getFirstFullAccessGroup();
    }


	/**
	 * Fills the SupportLink.url pattern with the current version, the UI language and the tour
	 * type for the license. The URL then opens in a new tab under AjaxSwing, or through
	 * URLUtility.browseURI on the desktop. browseURI results 1, 2 and 3 each log the cause named
	 * in their message and show the matching localized error; any other result shows nothing.
	 */
	private void showFeaturePanelHelp() {
		String fmtString = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());

		Object[] obj = { ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage(), fmtString };
		String strURL = java.text.MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SupportLink.url"), obj);
		if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			ClientAgent.getCurrentInstance().openInNewTab(strURL);
		} else {

			int urlRet = URLUtility.browseURI(strURL);
			String msg = null;
			switch (urlRet) {
			case 1:
				logger.log(java.util.logging.Level.INFO, ">>> showFeaturePanelHelp() browseURI : " + strURL + "  URL is in wrong format or can't convert to URL");
				msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.ErrorURL");
				UIUtilities.showErrorDialog(msg);
				break;
			case 2:
				logger.log(java.util.logging.Level.INFO, ">>> showFeaturePanelHelp() browseURI : " + strURL + "  Current OS doesn't support Desktop or BROWSE action");
				msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.OSCannotSupport");
				UIUtilities.showErrorDialog(msg);
				break;
			case 3:
				logger.log(java.util.logging.Level.INFO, ">>> showFeaturePanelHelp() browseURI : " + strURL + "  Can't launch default web browser");
				msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.NeedDefaultBrowser");
				UIUtilities.showErrorDialog(msg);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Builds the labels, buttons and defaults that the other getters use. The package OS type
	 * starts as Windows with platform string WIN32BIT, and the install style starts as
	 * INSTALL_UNATTENDED, until setSelectedPackage or setInstallStyle replaces them. It also
	 * creates featurePanel through getFeaturePanel, which validatePanel and saveFeatures rely on.
	 */
	protected void initialize() {
		this.jLblPackages = new JLabel(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblPackageforInstall"));
		this.packageDesc = new DescriptionTextArea();
		this.jLblGroup = new JLabel(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblGroup"));
		this.isSNACPackage = false;
		this.jLblProtection = new JLabel(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblProtection"));
		this.jLblProtectionDisplay = new DescriptionTextArea(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "ClientInstallFeaturePanel.allFeatureOption"), 20);
		this.jLblInstallationStyle = new JLabel(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblInstallationOptions"));
		this.jLblContentOptions = new JLabel(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.lblContentOptions"));
		this.jLblFeatures = new DescriptionTextArea(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.noDescription"));
		this.featuresWarning = new DescriptionTextArea( PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.FeaturesWarning"));
		this.jLblUpgradeSettingsMac = new JLabel(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.upgradeSettingsLabel"));
		this.osSettingsLbl = new JLabel(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.osSettingsLabel"));

		this.jBReboot = new JButton(UIText.get(3585));
		this.packageOSType = PACKAGE_FOR_WIN;
		this.packageOSTypeString = "WIN32BIT";
		// the default install style
		this.installStyle = INSTALL_UNATTENDED;
		this.osIconMap = new HashMap<String, Icon>();
		this.groupNameField = new JTextField();
		this.jBBrowse = new JButton(UIText.get(257));
		this.jBEdit = new JButton(UIText.get(3585));
		this.currentPackageVersion = "";

		this.jLblHelpLink = new HtmlEnabledJLabel(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour.linkText"), true);
		this.jLblHelpLink.setIcon(ConsoleMain.whatsThisIcon);
		this.jLblHelpLink.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showFeaturePanelHelp();
			}
		});
		this.featurePanel = getFeaturePanel();
	}

	/**
	 * Returns null, not an empty list, when the handler throws or when nothing survives filtering;
	 * getAvailablePackagesCombo treats both null and empty as no packages. Non-SB licenses drop
	 * packages through removeSBEPackages, and ODC packages are then removed for every license. As
	 * side effects, listUndeployedPackages keeps the unfiltered result, and combinePackages
	 * rebuilds packageMap and adds to legacyPackages and osIconMap.
	 */
	List<String> getAllPackages() {
		List<String> allPackages = null;
		List<CurrentPackageObject> retList = new ArrayList<CurrentPackageObject>();
		try {
			listUndeployedPackages = SoftwarePackageHandler.getCurrentSoftwarePackages();
			if (!LicenseObject.getInstance().isSBProduct()) {
				// Here we remove SBE packages
				retList = removeSBEPackages(listUndeployedPackages);
			} else {
				retList = listUndeployedPackages;
			}

			// ODC packages are not offered for install
			retList = SoftwarePackageHandler.removeODCPackages(retList);
			if (retList != null && retList.size() > 0) {
				allPackages = combinePackages(retList);
			}

		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
		}

		return allPackages;
	}

	/**
	 * Keeps only packages whose version is strictly above 12.1.0.0, in input order.
	 */
	private List<SoftwarePackageObject> removeLegacyPackages(List<SoftwarePackageObject> allPackages) {
		List<SoftwarePackageObject> retList = new ArrayList<SoftwarePackageObject>();
		for (int i = 0; i < allPackages.size(); i++) {
			SoftwarePackageObject pkgObj = allPackages.get(i);
			String pkgVersion = pkgObj.getVersion();
			if (Utility.compareVersion(pkgVersion, "12.1.0.0") > 0) {
				retList.add(pkgObj);
			}
		}
		return retList;
	}

	/**
	 * Returns false as soon as any selected package's version, read with getVersion(true),
	 * compares below 14.2.0.1000; an empty selection counts as compatible. It reads
	 * getSelectedPackages on every step, so selectedPackages must not be null here; validatePanel
	 * checks that first.
	 */
	private boolean areCurrentPackagesTdadCompatible() {
		boolean compatible = true;
		for (int i = getSelectedPackages().size() - 1; i >= 0; i--) {
			CurrentPackageObject pkgObj = getSelectedPackages().get(i);
			String pkgVersion = pkgObj.getSoftwarePackageObject().getVersion(true);
			if (Utility.compareVersion(pkgVersion, "14.2.0.1000", true) < 0) {
				compatible = false;
				break;
			}
		}
		return compatible;
	}
	
	private List<CurrentPackageObject> removeSBEPackages(ArrayList<CurrentPackageObject> allPackages) {
		List<CurrentPackageObject> retList = new ArrayList<CurrentPackageObject>();
		for (int i = allPackages.size() - 1; i >= 0; i--) {
			CurrentPackageObject pkgObj = allPackages.get(i);
			String version = pkgObj.getSoftwarePackageObject().getVersion();
			if (Utility.compareVersion(version, "12.0.0.0") < 0 || Utility.compareVersion(version, "12.1.0.0") >= 0) {
				logger.log(java.util.logging.Level.INFO, ">>> PackageOptionspanel::removeSBEPackages() " + pkgObj.getPackageName() + "  is staying. ");
				retList.add(pkgObj);
			}
		}
		// The loop above walked backwards; restore the original order.
		java.util.Collections.reverse(retList);
		return retList;
	}

	/**
	 * Groups the packages by display name and returns the names to show.
	 */
	List<String> combinePackages(List<CurrentPackageObject> allPackages) {
		// Rebuilt from scratch on each call, while osIconMap and legacyPackages keep entries from
		// earlier calls.
		packageMap = new HashMap<Object, CategoryList>();
		List<SoftwarePackageObject> list = new ArrayList<SoftwarePackageObject>();
		boolean ignoreBuildNumber = false;
		int i = 0;
		for (i = 0; i < allPackages.size(); i++) {
			CurrentPackageObject pkgObj = allPackages.get(i);
			ignoreBuildNumber = false;
			if(PackageUtil.isLinuxStub(pkgObj.getPlatformType()))
            {
                ignoreBuildNumber = true;  
            }
            String key = pkgObj.getSoftwarePackageObject().getClientPackageDisplayStringType();
            key = this.formatClientVersion(key,ignoreBuildNumber);
			
			// A later package with the same key overwrites the icon, so the last package seen
			// decides the platform icon for a name.
			osIconMap.put(key, pkgObj.getPlatformLabelForSwPackage().getIcon());

			if (packageMap.containsKey(key)) {
				addItemToMap(key, pkgObj);
			} else {
				CategoryList cList = new CategoryList(key, pkgObj);
				packageMap.put(key, cList);
				list.add(pkgObj.getSoftwarePackageObject());
			}
			// Every package is offered to findLegacyPackages, whether or not its key is new.
			findLegacyPackages(key, pkgObj);
		}
		if (LicenseObject.getInstance().isSBProduct()) {
			list = removeLegacyPackages(list);
		}
		ArrayList<String> rs = new ArrayList<String>();
		for (SoftwarePackageObject sp : list) {
			rs.add(sp.getClientPackageDisplayStringType());
		}
		return rs;
	}
	
    /**
     * Concatenates every digit run followed by a dot or whitespace, swaps that text for
     * Utility.getFormattedClientVersion's result when the result is non-null, and then strips
     * "Stub ". For "Client 14.3.5000.100 x64" the matches are "14.", "3.", "5000." and "100 ", so
     * the text replaced is "14.3.5000.100 ", including the trailing space. The replacement only
     * takes effect where the concatenated text appears verbatim in the key, and a number at the
     * very end of the key has no following character, so it is not matched.
     */
    private String formatClientVersion(String key,boolean ignoreBuildNumber)
    {
        java.util.regex.Matcher m = PackageOptionsPanel.versionPattern.matcher(key);
        String version = "";
        while (m.find()) {
            version = version+ m.group();
        }
        String formattedVersion = Utility.getFormattedClientVersion(version,ignoreBuildNumber);
        if(formattedVersion != null)
        {
            key = key.replace(version, formattedVersion);
        }
        
        if(key.contains("Stub "))
        {
            key = key.replace("Stub ","");
        }
        return key;
    }
    
    /**
     * One or more digits followed by a single dot or whitespace character; compiled once and
     * shared by every call to formatClientVersion.
     */
    static final java.util.regex.Pattern versionPattern = java.util.regex.Pattern.compile("\\d+[.\\s]");

	/*
	 * Keeps the newest non-64-bit legacy package for each package type.
	 */
	private void findLegacyPackages(String key, CurrentPackageObject pkgObj) {
		String newVersion = pkgObj.getSoftwarePackageObject().getVersion();
		if (!isSMB() && Utility.compareVersion(newVersion, "12.0.0.0") > 0) {
			return;
		}

		if ("WIN64BIT".equals(pkgObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
			return;
		}

		if (legacyPackages == null) {
			legacyPackages = new HashMap<Object, CategoryList>();
			CategoryList cList = new CategoryList(key, pkgObj);
			cList.setCategory(pkgObj.getPackageType());
			legacyPackages.put(key, cList);
		} else {
			// Only a strictly newer version replaces the stored entry, and the replacement is
			// stored under the new package's key. For two packages of one type with equal
			// versions, the first one seen stays.
			String existingKey = findSameType(legacyPackages, pkgObj.getPackageType());
			if (existingKey != null) {
				CategoryList oldList = legacyPackages.get(existingKey);
				CurrentPackageObject oldObj = oldList.getItemList().get(0);
				String oldVersion = oldObj.getSoftwarePackageObject().getVersion();
				if (Utility.compareVersion(oldVersion, newVersion) < 0) {
					legacyPackages.remove(existingKey);
					CategoryList newList = new CategoryList(key, pkgObj);
					newList.setCategory(pkgObj.getPackageType());
					legacyPackages.put(key, newList);
				}
			} else {
				CategoryList newList = new CategoryList(key, pkgObj);
				newList.setCategory(pkgObj.getPackageType());
				legacyPackages.put(key, newList);
			}
		}
	}

	/**
	 * Returns the stored key of the first entry whose category equals type, in HashMap iteration
	 * order, or null for a null or empty map. findLegacyPackages keeps at most one entry per type,
	 * so the first match is the only one.
	 */
	private String findSameType(HashMap<Object, CategoryList> map, int type) {
		String result = null;
		if (map == null || map.isEmpty())
			return null;
		Set<Map.Entry<Object, CategoryList>> entrySet = map.entrySet();
		if (entrySet == null || entrySet.size() == 0)
			return null;
		for (Map.Entry<Object, CategoryList> entry : entrySet) {
			CategoryList value = entry.getValue();
			if (value.getCategory() == type) {
				result = value.getKey();
				break;
			}
		}
		return result;
	}

	/**
	 * The only caller has already checked containsKey, so the lookup here finds a CategoryList.
	 */
	private void addItemToMap(String key, CurrentPackageObject pkg) {
		CategoryList list = packageMap.get(key);
		list.addItem(pkg);
	}

	/**
	 * Built once and cached. With no packages, it shows the no-packages error and caches an empty
	 * combo, so the message appears only on the first call. Otherwise each name runs through
	 * formatClientVersion again, with the build number ignored for names starting with the
	 * localized Linux stub or Linux ARM64 header, because setSelectedPackage looks the item text
	 * up in packageMap. The first item is selected and applied explicitly before the listener is
	 * attached, so that initial selection is not handled twice.
	 */
	JComboBox<String> getAvailablePackagesCombo() {
		if (jCbAvailablePackages == null) {
			List<String> packagesList = getAllPackages();
			if ((packagesList == null) || (packagesList.isEmpty())) {
				JOptionPane.showMessageDialog(Manager.getFrame(), nopackageError, nopackageErrorTitle, JOptionPane.ERROR_MESSAGE);
				jCbAvailablePackages = new JComboBox<String>();
				return jCbAvailablePackages;
			}

			String packages[] = packagesList.toArray(new String[0]);

                    String formattedPackages[] = new String[packages.length];
                    int count = 0;
                    boolean ignoreBuildNumber = false;
                    for(String strTemp :packages)
                    {
                        if (strTemp.startsWith(MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux_stub"))||strTemp.startsWith(MSG_RES.getString("CurrentPackageObject.platform.columnHeader.Linux_ARM64"))) {
                            ignoreBuildNumber = true;
                        } else {
                            ignoreBuildNumber = false;
                        }
                        String version = formatClientVersion(strTemp,ignoreBuildNumber);
                        formattedPackages[count] = version;
                        count++;
                    }
            jCbAvailablePackages = new JComboBox<String>(formattedPackages);
                    resetComboBoxSize(jCbAvailablePackages);
                    if (packagesList.size() > 0) {
				jCbAvailablePackages.setSelectedIndex(0);
                        setSelectedPackage(jCbAvailablePackages.getSelectedItem().toString(), null);
			}
			jCbAvailablePackages.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
                        setSelectedPackage(jCbAvailablePackages.getSelectedItem().toString(), null);
				}
			});
		}
		return jCbAvailablePackages;
	}

	/**
	 * Installs the tooltip renderer backed by osIconMap and clamps the preferred width to the
	 * range 150 to 565 while keeping the height. A combo wanting 700 pixels gets 565, one wanting
	 * 100 gets 150, and anything in between is left alone.
	 */
	private void resetComboBoxSize(JComboBox jComboBox) {
		jComboBox.setRenderer(new ToolTipComboBoxRenderer(osIconMap));
		int comboHeight = jComboBox.getPreferredSize().height;
		if (jComboBox.getPreferredSize().width > MAX_COMBO_WIDTH) {
			jComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, comboHeight));
		} else if (jComboBox.getPreferredSize().width < MIN_COMBO_WIDTH) {
			jComboBox.setPreferredSize(new Dimension(MIN_COMBO_WIDTH, comboHeight));
		}
	}

	/**
	 * The package combo's width is reset to MAX_COMBO_WIDTH on every call, even after the panel
	 * exists, overriding the clamp from resetComboBoxSize.
	 */
	private JPanel getPackagesPanel() {
		if (packagesPanel == null) {
			packagesPanel = new JPanel(new GridBagLayout());
			jCbAvailablePackages = getAvailablePackagesCombo();
			packagesPanel.add(jCbAvailablePackages, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 10), 0, 0));
		}
		jCbAvailablePackages.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, jCbAvailablePackages.getPreferredSize().height));
		return packagesPanel;
	}

	/**
	 * Created once. Under SMB the entries are the SBE feature options followed by the shared
	 * custom entry; otherwise they come from a new ClientInstallFeaturePoolObject. The first entry
	 * is stored with setInstallFeatures before the listener exists. After this panel is added as
	 * listener, setSelectedIndex(0) fires actionPerformed, which fills the description and toggles
	 * the content panel. Each call resets the width to 360, so callers that want the wider layout
	 * set it again afterwards.
	 */
	protected JComboBox<ClientInstallationFeatureObject> getFeaturesComboBox() throws ConsoleException {
		boolean hasItem = false;
		if (this.featuresComboBox == null) {
			if (isSMB()) {
				Vector<ClientInstallationFeatureObject> options = getSBECDWFeatureSets();
				featuresComboBox = new JComboBox<ClientInstallationFeatureObject>(options);
				if ((options != null) && (options.size() > 0)) {
					hasItem = true;
					this.setInstallFeatures((ClientInstallationFeatureObject) featuresComboBox.getSelectedItem());
				}
				featuresComboBox.addItem(customSBEFeatureOptions);
			} else {
				featuresPool = new ClientInstallFeaturePoolObject();
				Vector<ClientInstallationFeatureObject> allSettings = new Vector<ClientInstallationFeatureObject>(featuresPool.getAllObjects());
				this.featuresComboBox = new JComboBox<ClientInstallationFeatureObject>(allSettings);
				if ((allSettings != null) && (allSettings.size() > 0)) {
					hasItem = true;
					this.setInstallFeatures((ClientInstallationFeatureObject) featuresComboBox.getSelectedItem());
				}
			}
			featuresComboBox.setRenderer(new ToolTipComboBoxRenderer(osIconMap));
			featuresComboBox.addActionListener(this);

			if (hasItem) {
				featuresComboBox.setSelectedIndex(0);
			}

		}

		featuresComboBox.setPreferredSize(new Dimension(360, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
		return featuresComboBox;
	}

	/**
	 * True when every enabled feature name is Core or ADDefense, and also when the set lists no
	 * features at all; a single other name makes it false. validatePanel rejects such a set unless
	 * every selected package is at least 14.2.0.1000, and actionPerformed passes its negation to
	 * toggleAllContent.
	 */
	public static boolean isFeatureSetTdadOnly(ClientInstallationFeatureObject obj) {
		boolean isFeatureSetTdadOnly = true;
		
		Vector<EnabledClientFeatures> enabledClientFeatures = obj.getClientInstallationFeatures().getEnabledClientFeatures();
		for (int i = 0; i < enabledClientFeatures.size(); ++i) {
			Vector<ClientFeature> clientFeatures = enabledClientFeatures.get(i).getClientFeature();
			for (int j = 0; j < clientFeatures.size(); ++j) {
				String name = clientFeatures.get(j).getFeatureName();
				if (!name.equals("Core") && !name.equals("ADDefense")) {
					isFeatureSetTdadOnly = false;
				}
			}
		}

		return isFeatureSetTdadOnly;
	}
	
	/**
	 * Only reached when the selected entry is a CustomClientInstallationFeatureObject, which the
	 * cast requires. The dialog is modal and is built once around the first custom object seen. If
	 * it closes without OK, selecting index 0 fires actionPerformed again for the first entry, and
	 * the outer actionPerformed then reads that same entry, so a cancelled custom choice leaves
	 * the first feature set selected. Any exception is logged and swallowed.
	 */
	protected void showCustomOptions() {
		try {
			CustomClientInstallationFeatureObject settingObj = (CustomClientInstallationFeatureObject) this.featuresComboBox.getSelectedItem();
			if(dlg == null) {
				dlg = new CustomFeaturesDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.createCustomPackageTitle"), true,settingObj);
			}
			dlg.setVisible(true);
			// Fall back to the first option if the custom dialog was cancelled
			if (!dlg.isOk()) {
				featuresComboBox.setSelectedIndex(0);
			}
		} catch (Exception e) {
			ConsoleLogger.log(e);
		}
	}

	/**
	 * Built once: wires jBEdit to selectFeature and lays out the feature combo, its description
	 * and the features warning in grid rows 0, 1 and 3. The combo is widened to MAX_COMBO_WIDTH
	 * after getFeaturesComboBox has set it to 360.
	 */
	private JPanel getProtectionsPanel() throws ConsoleException {
		if (this.protectionsPanel == null) {
			jBEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectFeature();
				}
			});
			this.protectionsPanel = new JPanel(new GridBagLayout());
			this.featuresComboBox = getFeaturesComboBox();
			protectionsPanel.add(featuresComboBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 20), 0, 0));
			protectionsPanel.add(jLblFeatures, new GridBagConstraints(0, 1, 1, 1, 10.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
			protectionsPanel.add(featuresWarning, new GridBagConstraints(0, 3, 1, 1, 10.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));

			// In order to keep the same size as the packages combo box
			featuresComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
		}
		return this.protectionsPanel;
	}

	/**
	 * Saves featurePanel and refreshes jLblProtectionDisplay only when the dialog reports OK;
	 * otherwise both are left as they were.
	 */
	protected void selectFeature() {
		SelectFeatureDialog featureDlg = new SelectFeatureDialog(featurePanel, PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.selectFeatureDlgTitle"), true);
		if (featureDlg.isOk()) {
			this.featurePanel.save();
			updateSelectionDisplay();
		}
	}

	private void updateSelectionDisplay() {
		jLblProtectionDisplay.setText(this.featurePanel.getEnabledCategories());
	}

	/**
	 * Built once, with the settings combo and the edit button side by side; the button opens
	 * editInstallationSetting. A ConsoleException from getSettingComboBox is only logged.
	 */
	private JPanel getInstallOptionsPanel() {
		if (this.installOptionsPanel == null) {
			this.installOptionsPanel = new JPanel(new GridBagLayout());

			try {
				this.settingComboBox = getSettingComboBox();
			} catch (ConsoleException e) {
				ConsoleLogger.log(e);
			}

			installOptionsPanel.add(this.settingComboBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

			installOptionsPanel.add(this.jBReboot, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

			// In order to keep the same size as the packages combo box
			this.settingComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));

			this.jBReboot.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					editInstallationSetting();
				}
			});
		}
		return this.installOptionsPanel;
	}

	/**
	 * Lays the rows out top to bottom, advancing y for each row: package, security fix build,
	 * package description, group, feature set, installation settings, content options and Mac
	 * upgrade settings. Building the package panel creates the package combo, whose first
	 * selection runs setSelectedPackage before the later rows exist, so the UI update methods meet
	 * components that are still null at that point. Once every component is in place, the Mac and
	 * Linux visibility and the settings list are applied again.
	 */
	protected JPanel getCenterPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		this.jEPDescTour = new JEditorPane();
		jEPDescTour.setContentType("text/html");
		jEPDescTour.setEditable(false);
		jEPDescTour.setOpaque(false);
		jEPDescTour.setText(getTourDescText());

		// Only ACTIVATED events open the link; it follows the same AjaxSwing or browseURI path and
		// the same error codes as showFeaturePanelHelp.
		jEPDescTour.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

					String strURL = e.getURL().toString();
					if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
						ClientAgent.getCurrentInstance().openInNewTab(strURL);
					} else {
						int urlRet = URLUtility.browseURI(strURL);

						String msg = null;
						switch (urlRet) {
						case 1:
							logger.log(java.util.logging.Level.INFO, ">>> getCenterPanel() browseURI : " + strURL + "  URL is in wrong format or can't convert to URL");
							msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.ErrorURL");
							UIUtilities.showErrorDialog(msg);
							break;
						case 2:
							logger.log(java.util.logging.Level.INFO, ">>> getCenterPanel() browseURI : " + strURL + "  Current OS doesn't support Desktop or BROWSE action");
							msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.OSCannotSupport");
							UIUtilities.showErrorDialog(msg);
							break;
						case 3:
							logger.log(java.util.logging.Level.INFO, ">>> getCenterPanel() browseURI : " + strURL + "  Can't launch default web browser");
							msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.NeedDefaultBrowser");
							UIUtilities.showErrorDialog(msg);
							break;
						default:
							break;
						}
					}
				}
			}
		});

		int y = 0;
		panel.add(jLblPackages, new GridBagConstraints(0, y, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 25, 10, 0), 0, 0));
		panel.add(getPackagesPanel(), new GridBagConstraints(1, y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		jLblPackages.setLabelFor(jCbAvailablePackages);

		// Security fix build selection
		JLabel packageSecurityFixBuildPanelLbl = getPackageSecurityFixBuildPanelLbl();
		panel.add(packageSecurityFixBuildPanelLbl, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 25, 10, 0), 0, 0));
		panel.add(getPackageSecurityFixBuildPanel(), new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		getPackageSecurityFixBuildPanelLbl().setLabelFor(getPackageSecurityFixBuildComboBox());
		
		panel.add(packageDesc, new GridBagConstraints(1, ++y, 2, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 12, 0, 10), 0, 0));
		panel.add(jLblGroup, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 25, 0, 0), 0, 0));
		panel.add(getGroupPanel(), new GridBagConstraints(1, y, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		jLblGroup.setLabelFor(groupNameField);

		panel.add(jLblProtection, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 25, 10, 0), 0, 0));

		try {
			panel.add(getProtectionsPanel(), new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		} catch (ConsoleException ce) {
			ConsoleLogger.log(ce);
		}
		jLblProtection.setLabelFor(featuresComboBox);

		panel.add(jLblInstallationStyle, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 25, 10, 0), 0, 0));
		panel.add(getInstallOptionsPanel(), new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		jLblInstallationStyle.setLabelFor(settingComboBox);
		// Installation settings are hidden for SMB
		jLblInstallationStyle.setVisible(!isSMB());
		installOptionsPanel.setVisible(!isSMB());

		// From here on contentPanel refers to the PackageContentPanel itself, so getContentPanel
		// returns it, and UpdateUIForMacAndLinux toggles the component placed in this grid.
		contentPanel = getPackageContentPanel();
		panel.add(jLblContentOptions, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 25, 0, 0), 0, 0));
		panel.add(contentPanel, new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 0, 10), 0, 0));
		
		// Its row is made visible only for Mac packages by UpdateUIForMacAndLinux, which runs just
		// below.
		upgradeSettingsMac = new UpgradeSettingsPanelMac(true, false);
		panel.add(jLblUpgradeSettingsMac, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 25, 30, 0), 0, 0));
		panel.add(upgradeSettingsMac, new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(20, -10, 35, 10),0, 0));
		
		this.UpdateUIForMacAndLinux();
		this.updateSettingBoxByPackageOSType();

		// Put everything in the top of the panel.
		JPanel outPanel = new JPanel(new BorderLayout());
		outPanel.add(panel, BorderLayout.NORTH);
		return outPanel;
	}

	/**
	 * Creates the panel once as an anonymous subclass, passing the SMB flag and the argument 1,
	 * and gives it an etched border.
	 */
	private ClientInstallFeaturePanel getFeaturePanel() {
		if (featurePanel == null) {
			featurePanel = new ClientInstallFeaturePanel(this.isSMB(),1) {
                private static final long serialVersionUID = 1L;

            };
			featurePanel.setBorder(BorderFactory.createEtchedBorder());
			featurePanel.setVisible(true);
		}
		return featurePanel;
	}

	/**
	 * While contentPanel is still null, this wraps the content options label and the
	 * PackageContentPanel in a new grid; once getCenterPanel has assigned contentPanel, it simply
	 * returns that component.
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());

			packageContentPanel = getPackageContentPanel();

			contentPanel.add(jLblContentOptions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 25, 0, 0), 0, 0));
			contentPanel.add(packageContentPanel, new GridBagConstraints(1, 0, 1, 3, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 25, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	/**
	 * Returns the security fix build number label.
	 */
	protected JLabel getPackageSecurityFixBuildPanelLbl() {
		if (packageSecurityFixBuildPanelLbl == null) {
			packageSecurityFixBuildPanelLbl = new JLabel(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(CLIENTDIALOG, "ExportPackageDlg.Pickup_securityFixBuildNumber2"));

		}

		return packageSecurityFixBuildPanelLbl;
	}

	/**
	 * Returns the panel holding the security fix build number combo box.
	 */
	private JPanel getPackageSecurityFixBuildPanel() {
		if (this.securityFixBuildNumberComboPanel == null) {
			this.securityFixBuildNumberComboPanel = new JPanel(new GridBagLayout());
			securityFixBuildNumberComboPanel.add(getPackageSecurityFixBuildComboBox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 10), 0, 0));
		}

		return this.securityFixBuildNumberComboPanel;
	}

	/**
	 * Returns the security fix build number combo box.
	 */
	protected JComboBox<String> getPackageSecurityFixBuildComboBox() {

		// Created once and named for UI automation, then sized to MAX_COMBO_WIDTH.
		// resetComboBoxSize keeps that width, because it lies inside the 150 to 565 range, and
		// adds the tooltip renderer.
		if (this.securityFixBuildNumberComboBox == null) {
			this.securityFixBuildNumberComboBox = new JComboBox<String>();
			UIUtilities.setName(this.securityFixBuildNumberComboBox, "packageManagement", UIUtilities.ComponentType.COMBOBOX, AUTOMATION_PACKAGE_BUILD_SELECTION);
			this.securityFixBuildNumberComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, this.securityFixBuildNumberComboBox.getPreferredSize().height));
			// To put package size and security fix build combo box in same
			// alignment
			resetComboBoxSize(this.securityFixBuildNumberComboBox);

		}
		return this.securityFixBuildNumberComboBox;
	}

	/**
	 * Update the security Fix Build Number on the Package Option panel
	 * 
	 * @param selectedPackage
	 * @param selectedList
	 * @param defaultSecurityFixBuildNumber
	 */
	protected void updateSecurityFixBuildNumberPanel(String selectedPackage, List<CurrentPackageObject> selectedList, String defaultSecurityFixBuildNumber) {
		boolean isSecurityFix = true;
		Vector<String> allSecurityFixBuilds = new Vector<String>();
		if (selectedList != null && selectedList.size() > 0) {
			for (CurrentPackageObject currentPackageObj : selectedList) {
				if (!currentPackageObj.getSoftwarePackageObject().isSecurityFixContent()) {
					isSecurityFix = false;
				} else {
					Vector<SecurityFixContentInfoObject> allSecurityFixInfoTmp = currentPackageObj.getSoftwarePackageObject().getSecurityFixContentBuildNumbers();
					for (SecurityFixContentInfoObject tmpSecurityFixInfo : allSecurityFixInfoTmp) {
						if (!allSecurityFixBuilds.contains(tmpSecurityFixInfo.getSecurityFixContentInfo().getProductBuildNum())) {
							ConsoleLogger.log("Add this build, it is  from " + currentPackageObj.getPackageName());
							allSecurityFixBuilds.add(tmpSecurityFixInfo.getSecurityFixContentInfo().getProductBuildNum());
						}
					}
				}
			}
		}

		if (isSecurityFix) {
			getPackageSecurityFixBuildPanelLbl().setVisible(true);
			getPackageSecurityFixBuildComboBox().setVisible(true);
			getPackageSecurityFixBuildComboBox().removeAllItems();
			for (String securityFixBuild : allSecurityFixBuilds) {
				getPackageSecurityFixBuildComboBox().addItem(securityFixBuild);

			}

			for (ActionListener actionListener : getPackageSecurityFixBuildComboBox().getActionListeners()) {
				getPackageSecurityFixBuildComboBox().removeActionListener(actionListener);
			}

			getPackageSecurityFixBuildComboBox().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					packageSecurityFixBuildComboBoxSelectChange(selectedPackage, selectedList);
				}
			});
			packageSecurityFixBuildComboBoxDefaut(defaultSecurityFixBuildNumber);
			packageSecurityFixBuildComboBoxSelectChange(selectedPackage, selectedList);
		} else {
			getPackageSecurityFixBuildPanelLbl().setVisible(false);
			getPackageSecurityFixBuildComboBox().setVisible(false);
		}
	}

	
	/**
	 * Picks the first item whose text equals the requested build, ignoring case, or index 0 when
	 * nothing matches or no build was requested.
	 */
	private void packageSecurityFixBuildComboBoxDefaut(String defaultSecurityFixBuildNumber) {
		int selectionIndex = 0;// default to the 1st one.

		if (defaultSecurityFixBuildNumber != null) {
			for (int index = 0; index < getPackageSecurityFixBuildComboBox().getItemCount(); index++) {
				if (defaultSecurityFixBuildNumber.equalsIgnoreCase(getPackageSecurityFixBuildComboBox().getItemAt(index))) {
					selectionIndex = index;
					ConsoleLogger.log("packageSecurityFixBuildComboBoxDefaut >> Found target SecurityFix build number:  " + defaultSecurityFixBuildNumber + ", index: " + index);
					break;
				}
			}
		}
		ConsoleLogger.log("packageSecurityFixBuildComboBoxDefaut >> Set default selection with index:  " + selectionIndex);
		getPackageSecurityFixBuildComboBox().setSelectedIndex(selectionIndex);
	}

	/**
	 * For every package that has info for the selected build, writes that build number and its
	 * checksum into the package's PackageInfo. The description is then rebuilt from the full list,
	 * and selectedPackages is narrowed to the matching packages, which also updates
	 * packageOSTypeString. Does nothing for a null or empty list.
	 */
	protected void packageSecurityFixBuildComboBoxSelectChange(String selectedPackage, List<CurrentPackageObject> selectedList) {
		// Set "checksum" based on the selected item in securityFixBuildCombobox
		List<CurrentPackageObject> selectedListSecurityFix = new ArrayList<CurrentPackageObject>();
		if (selectedList != null && selectedList.size() > 0) {
			String selectedBuild = getSelectedSecurityFixBuildNum();
			ConsoleLogger.log("The selected SecurityFix build number is: " + selectedBuild);
			for (CurrentPackageObject currentPackageObj : selectedList) {
				SecurityFixContentInfoObject securityFixInfo = currentPackageObj.getSoftwarePackageObject().getSecurityFixContentInfoObject(selectedBuild);
				if (securityFixInfo != null) {
					ConsoleLogger.log("Found SecurityFix build " + securityFixInfo.getSecurityFixContentInfo().getProductBuildNum() + ", package: " + currentPackageObj.getPackageName());
					selectedListSecurityFix.add(currentPackageObj);
					currentPackageObj.getSoftwarePackageObject().getPackageInfo().setOptProductBuildNum(securityFixInfo.getSecurityFixContentInfo().getProductBuildNum());
					currentPackageObj.getSoftwarePackageObject().getPackageInfo().setChecksum(securityFixInfo.getSecurityFixContentInfo().getPackageChecksum());
				}
			}
			updatePackageInfoPanel(selectedPackage, selectedList);
			setSelectedPackages(selectedListSecurityFix);
		}
	}

	/**
	 * Null when the combo is empty or has no selection.
	 */
	protected String getSelectedSecurityFixBuildNum() {
		return (String) getPackageSecurityFixBuildComboBox().getSelectedItem();
	}

	/**
	 * Created once, with the argument 1; getContentOption reads its selected option.
	 */
	private PackageContentPanel getPackageContentPanel() {
		if (packageContentPanel == null) {
			packageContentPanel = new PackageContentPanel(1);
		}
		return packageContentPanel;
	}

	/**
	 * Built once. The group field is disabled, so its text is set only by the constructor and by
	 * browse, and it is pinned to MAX_COMBO_WIDTH as both its preferred and its minimum width.
	 */
	private JPanel getGroupPanel() {
		if (groupPanel == null) {
			groupPanel = new JPanel();
			groupPanel.setLayout(new GridBagLayout());
			groupNameField.setEnabled(false);
			// we want the size of groupNameField and packagesCombo box to be the same.
			groupNameField.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, groupNameField.getPreferredSize().height));
			groupNameField.setMinimumSize(new Dimension(MAX_COMBO_WIDTH, groupNameField.getPreferredSize().height));
			groupPanel.add(groupNameField, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

			groupPanel.add(jBBrowse, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

			jBBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					browse();
				}
			});
		}
		return this.groupPanel;
	}

	/**
	 * Wraps the localized tour text in an HTML body and a DIV carrying the standard wizard content
	 * style.
	 */
	private String getTourDescText() {
		StringBuffer strBuffDesc = new StringBuffer();
		strBuffDesc.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">");
		strBuffDesc.append(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour"));
		strBuffDesc.append("</DIV>");
		strBuffDesc.append("</BODY></HTML>");

		return strBuffDesc.toString();
	}

	public GroupObject getGroup() {
		return groupObject;
	}

	/**
	 * Uses a fresh empty feature object from getInstallFeatures when no feature set has been
	 * chosen.
	 */
	public ClientInstallationFeatures getFeatures() {
		return getInstallFeatures().getClientInstallationFeatures();

	}

	/**
	 * Looks up the enabled features for currentPackageVersion. That value is 14.3.5000.0 when
	 * setCurrentPackageVersion received no version, and empty before any package has been
	 * selected.
	 */
	public EnabledClientFeatures getEnabledFeatures() {
		String version = "14.3.5000.0";
		version = getCurrentPackageVersion();

		return ClientInstallFeatureSetUtility.findEnabledFeaturesByVersion(version,getInstallFeatures().getClientInstallationFeatures());
	}

	public void saveFeatures() {
		featurePanel.save();
	}

	/**
	 * The checks run in a fixed order, and the first failure throws a GUICheckException with its
	 * localized message. They require a selected package list, a valid feature panel and a
	 * non-empty group path. A feature set limited to Core and ADDefense is refused unless every
	 * package is at least 14.2.0.1000, and the group itself is checked last. validateGroup may add
	 * the group, and the uninstall prompt after it can still make the method return false without
	 * throwing.
	 */
	public boolean validatePanel() throws GUICheckException {

		if (getSelectedPackages() == null) {
			throw new GUICheckException(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidPackage"));
		}

		String groupName = groupNameField.getText();

		if (!featurePanel.isValidate()) {
			throw new GUICheckException(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorFeatures"));
		}

		if (groupName.length() < 1) {
			throw new GUICheckException(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorGroup"));
		}
		
		boolean areCurrentPackagesTdadCompatible = areCurrentPackagesTdadCompatible();
		boolean isFeatureSetTdadOnly = isFeatureSetTdadOnly((ClientInstallationFeatureObject)featuresComboBox.getSelectedItem());
		
		if (!areCurrentPackagesTdadCompatible && isFeatureSetTdadOnly) {
			throw new GUICheckException(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.tdadIncompatible"));
		}
		
		// A GUICheckException from validateGroup, such as a missing parent or a lack of full
		// access, passes through unchanged, while a ConsoleException becomes the generic
		// invalid-group error.
		try {
			validateGroup(groupName);
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
			throw new GUICheckException(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidGroup"));
		} catch (GUICheckException ee) {
			throw ee;
		}

		// Only the first selected package is checked, and only when the chosen installation option
		// enables uninstall.
		if (PackageUtil.isUnInstallEnabled(installSettings.getInstallationOption())
		        && !continueIfCuNotApplicable(selectedPackages.get(0).getSoftwarePackageObject()))
		    return false;

		return true;
	}
	
	/**
	 * Returns true at once when isCuApplicablePackage accepts the package; otherwise it shows the
	 * warning box over the wizard and continues only when the box returns 0.
	 */
	private boolean continueIfCuNotApplicable(SoftwarePackageObject pkg) {
        if (!PackageUtil.isCuApplicablePackage(pkg.getSoftwarePackage()))
            return 0 == MultiLineMsgBox.show(getWizard(),
                    // Title
                    MessageResources.getInstance().getString(CLIENTDIALOG, "CompetitiveUninstall.warning"),
                            // Content message.
                            MessageResources.getInstance().getString(CLIENTDIALOG, "CompetitiveUninstall.notApplicableMsg"),
                            40, 2, 0);

        return true;
    }

	/**
	 * An existing path is checked for full access and becomes the group. An unknown path is split
	 * at its last File.separator into a parent and a new name; with a backslash separator,
	 * Root\Sales\East gives parent Root\Sales and name East. A missing parent is rejected;
	 * otherwise the new group is added through GroupHandler under the current admin, and its
	 * access is checked after that.
	 */
	private void validateGroup(String groupName) throws ConsoleException, GUICheckException {

		GroupObject obj = GroupHandler.getGroupByFullPath(groupName);

		if (obj == null) {

			String parentName = groupName.substring(0, groupName.lastIndexOf(File.separator));

			GroupObject parentGroup = GroupHandler.getGroupByFullPath(parentName);
			String newGroupName = groupName.substring(groupName.lastIndexOf(File.separator) + 1);

			if (parentGroup == null) {
				throw new GUICheckException(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidGroup"));
			}

			GroupObject theGroup = new GroupObject(parentGroup, newGroupName, newGroupName, Manager.getCurrentAdminId());

			GroupHandler.addGroup(theGroup);

			checkGroupPermission(theGroup);
			setGroup(theGroup);
		} else {
			checkGroupPermission(obj);

			setGroup(obj);
		}

	}

	/**
	 * Null becomes the invalid-group error; a group that is not fully accessible yields the
	 * no-privilege message, formatted with its name.
	 */
	private void checkGroupPermission(GroupObject groupObject) throws GUICheckException {
		if (groupObject == null) {
			throw new GUICheckException(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidGroup"));
		} else {
			if (!groupObject.isFullAccessible()) {
				String errorMsg = java.text.MessageFormat.format(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.noPrivilege"), groupObject.getName());

				throw new GUICheckException(errorMsg);
			}
		}

	}

	private void setGroup(GroupObject groupObject) {
		this.groupObject = groupObject;
	}
	
	/**
	 * Loads the group tree first, then shows the group picker. When several groups come back, each
	 * one is applied in turn, so the last one decides both groupObject and the field text. A
	 * ConsoleException is shown in an error dialog titled with the localized error text.
	 */
	private void browse() {
		try {
			GroupHandler.getGroupsRoot(false, Manager.getCurrentDomainId(), true, true, true);
			SelectGroupDlg dlg = new SelectGroupDlg(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(CLIENTDIALOG, "FindObjectDlg.browseGroupTitle"), 0);

			dlg.setDescription(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(CLIENTDIALOG, "FindObjectDlg.browseGroupDesc"));
			dlg.setVisible(true);

			if (dlg.isOk()) {
				ArrayList<GroupObject> newParentGroups = dlg.getListGroupObjs();
				for (GroupObject group : newParentGroups) {
					setGroup(group);
					String fullPath = GroupHandler.getGroupFullPath(group);
					groupNameField.setText(fullPath);
				}
			}
			dlg.dispose();

		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(CLIENTDIALOG, "FindObjectDlg.error"), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Selects the named package and updates the dependent settings, such as the platform.
	 *
	 * @param selectedPackage
	 * @param defaultSecurityFixBuildNumber
	 */
	public void setSelectedPackage(String selectedPackage, String defaultSecurityFixBuildNumber) {
		// The name is expected to be a key built by combinePackages. When packageMap is empty, the
		// lookup yields null and only the SNAC flag is cleared.
		List<CurrentPackageObject> selectedList = findPackageByName(selectedPackage);
		setSNACPackage(false);
                CurrentPackageObject pkgObj = null;
                if (selectedList != null && selectedList.size() >= 1) {
                    pkgObj = selectedList.get(0);
			setCurrentPackageVersion(pkgObj.getSoftwarePackageObject().getVersion(true));

			setSelectedPackages(selectedList);
			// The platform is decided from the first package only. Any string containing Mac wins,
			// then the Linux and Linux stub checks, then WIN32BIT or WIN64BIT, and anything else
			// falls back to Windows. Among Windows packages, only package type 151 sets the SNAC
			// flag.
			if (pkgObj.getPackagePlatformString().contains("Mac")) {
				setPackageOSType(PACKAGE_FOR_MAC);
                } else if (ConstantValue.isLinuxPlatform(pkgObj.getPackagePlatformString()) || ConstantValue.isLinuxStubPlatform(pkgObj.getPackagePlatformString())|| PackageUtil.isLinuxStub(pkgObj.getPackagePlatformString())) {
				setPackageOSType(PACKAGE_FOR_LINUX);
            } else if (pkgObj.getPackagePlatformString().contains("WIN32BIT") || pkgObj.getPackagePlatformString().contains("WIN64BIT")) {
				setPackageOSType(PACKAGE_FOR_WIN);
                if (pkgObj.getPackageType() == 151) {
					setSNACPackage(true);
                } else {
					setSNACPackage(false);
				}
			} else {
				setPackageOSType(PACKAGE_FOR_WIN);
			}

			// The order matters: the OS type set above drives UpdateUIForMacAndLinux, and the
			// platform string set by setSelectedPackages drives the settings list.
			updatePackageInfoPanel(selectedPackage, selectedList);
			UpdateUIForMacAndLinux();
			updateSettingBoxByPackageOSType();
			// Refresh the security fix build numbers for the new selection
			updateSecurityFixBuildNumberPanel(selectedPackage, selectedList, defaultSecurityFixBuildNumber);
		}
	}

	/**
	 * Lists one line per package, made of platform, name and creation date in the default locale's
	 * short format, reading getCreatedTime as epoch milliseconds. Security fix packages appear
	 * only if they carry info for the build currently selected in the build combo. When no package
	 * qualifies, the old description stays; otherwise the lines are inserted into the localized
	 * packageDescriptionText pattern.
	 */
	private void updatePackageInfoPanel(String name, List<CurrentPackageObject> selectedList) {
		if (selectedList != null && selectedList.size() >= 1) {
			List<String> platformString = new ArrayList<String>();
			List<String> packageDate = new ArrayList<String>();
			for (CurrentPackageObject pkgObject : selectedList) {

				if (pkgObject.getSoftwarePackageObject().isSecurityFixContent()) {
					if (pkgObject.getSoftwarePackageObject().getSecurityFixContentInfoObject(getSelectedSecurityFixBuildNum()) != null) {
						platformString.add(pkgObject.getPackagePlatformString());
						packageDate.add("" + pkgObject.getCreatedTime());
					}
				} else {
					platformString.add(pkgObject.getPackagePlatformString());
					packageDate.add("" + pkgObject.getCreatedTime());
				}
			}
			StringBuilder context = new StringBuilder();
			// selected package has not been found yet
			if (platformString.size() < 1) {
				return;
			}

			java.text.DateFormat formatter = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());
			for (int i = 0; i < platformString.size(); i++) {
				context.append(platformString.get(i));
				context.append(": ");
				context.append(name);
				context.append(" (");
				context.append(formatter.format(new java.sql.Date(Long.parseLong(packageDate.get(i)))));
				context.append(")");
				context.append("\n");
			}
			String text = java.text.MessageFormat.format(PackageOptionsPanel.MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.packageDescriptionText"), (context.toString()));
			packageDesc.setText(text);
		}

	}

	/**
	 * Mac and Linux packages hide the feature set row and, outside SMB, the installation settings
	 * row; only Mac shows the upgrade settings. Content options are hidden for Mac, Linux or SNAC
	 * packages, and a SNAC package also disables the feature set label and combo. The final width
	 * reset is needed because getFeaturesComboBox, called above, sets the combo back to 360
	 * pixels.
	 */
	private void UpdateUIForMacAndLinux() {
		boolean macOrLinuxSelected = this.getPackageOSType() == PACKAGE_FOR_MAC || this.getPackageOSType() == PACKAGE_FOR_LINUX;
		boolean macSelected = this.getPackageOSType() == PACKAGE_FOR_MAC;
		
		jLblProtection.setVisible(!macOrLinuxSelected);
		try {
			this.getProtectionsPanel().setVisible(!macOrLinuxSelected);
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
		}
		
		if (jLblUpgradeSettingsMac != null) {
			jLblUpgradeSettingsMac.setVisible(macSelected);
		}
		if (upgradeSettingsMac != null) {
			upgradeSettingsMac.setVisible(macSelected);
		}
		if (osSettingsLbl != null) {
			osSettingsLbl.setVisible(macSelected);
		}

		// SNAC packages get no feature set or content options
		boolean isSNAC = isSNACPackage();
		try {
			jLblProtection.setEnabled(!isSNAC);
			getFeaturesComboBox().setEnabled(!isSNAC);
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
		}
		
		if (!isSMB()) {
			jLblInstallationStyle.setVisible(!macOrLinuxSelected);
			getInstallOptionsPanel().setVisible(!macOrLinuxSelected);
		}
		
		if (macOrLinuxSelected) {
			this.getContentPanel().setVisible(false);
			jLblContentOptions.setVisible(false);
		} else {
			this.getContentPanel().setVisible(!isSNAC);
			jLblContentOptions.setVisible(!isSNAC);
		}
		featuresComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
	}

	/**
	 * Wraps each option from getSBECDWFeatureOptions in a ClientInstallationFeatureObject, casting
	 * each element to ClientInstallationFeatures; returns an empty vector when the utility returns
	 * null.
	 */
	private Vector<ClientInstallationFeatureObject> getSBECDWFeatureSets() {
		Vector<ClientInstallationFeatureObject> options = new Vector<ClientInstallationFeatureObject>();
		List<Object> cifs = ClientInstallFeatureSetUtility.getSBECDWFeatureOptions();
		if (cifs != null) {
			for (int i = 0; i < cifs.size(); i++) {
				ClientInstallationFeatures cif = (ClientInstallationFeatures) cifs.get(i);
				ClientInstallationFeatureObject obj = new ClientInstallationFeatureObject(cif);
				options.add(obj);
			}
		}
		return options;
	}

	/**
	 * Looks up the exact formatted name; returns null when packageMap is empty.
	 */
	@SuppressWarnings("unchecked")
    private List<CurrentPackageObject> findPackageByName(String name) {
		if (packageMap.size() > 0) {
			return packageMap.get((name)).getItemList();
		} else {
			return null;
		}
	}

	/**
	 * Returns null only when neither a selection nor a package list exists. Otherwise it
	 * re-applies the current combo item with the given default build, which recomputes
	 * selectedPackages and the security fix choice, and returns their ids joined by commas.
	 */
	public String getSelectedPackage(String defaultSecurityFixBuildNumber) {
            /*
		 * Return ids of choosen packages, separate by ","
		 */
		if ((this.selectedPackages == null) && (this.listUndeployedPackages == null)) {
			return null;
		}

                if (jCbAvailablePackages.getSelectedIndex() != -1) {
                    setSelectedPackage(jCbAvailablePackages.getSelectedItem().toString(), defaultSecurityFixBuildNumber);
		}

		// return the packages IDs selected.
		return getSelectedPackageIds();
	}

	/**
	 * Ids a1 and b2 give a1,b2; a null or empty selection gives an empty string.
	 */
	public String getSelectedPackageIds() {
		StringBuilder ids = new StringBuilder();
		if ((this.selectedPackages != null) && (this.selectedPackages.size() > 0)) {
			for (int i = 0; i < this.selectedPackages.size(); i++) {
				CurrentPackageObject obj = selectedPackages.get(i);
				if (i == 0) {
					ids.append(obj.getId());
				} else {
					ids.append(",");
					ids.append(obj.getId());
				}
			}
		}
		return ids.toString();
	}

	public void setInstallStyle(int installStyle) {
		this.installStyle = installStyle;
	}

	public int getInstallStyle() {
		return this.installStyle;
	}

	/**
	 * Method getListUndeployedPackages Returns getListUndeployedPackages.
	 *
	 * @return ArrayList
	 */
	public ArrayList<CurrentPackageObject> getListUndeployedPackages() {
		return listUndeployedPackages;
	}

	/**
	 * Also rebuilds packageOSTypeString by joining each package's platform type with semicolons.
	 * WIN32BIT and WIN64BIT packages give WIN32BIT;WIN64BIT, so both is32BitSelected and
	 * is64BitSelected report true. A null list changes only selectedPackages, and an empty list
	 * sets the string to empty.
	 */
	public void setSelectedPackages(List<CurrentPackageObject> selectedList) {
		this.selectedPackages = selectedList;
		String osType = "";
		if (selectedList != null) {
			for (int i = 0; i < selectedList.size(); i++) {
				if (i == 0) {
					osType = selectedList.get(0).getSoftwarePackage().getPackageInfo().getOptPlatformType();
				} else {
					osType = osType + ";" + selectedList.get(i).getSoftwarePackage().getPackageInfo().getOptPlatformType();
				}
			}
			if (osType != null) {
				setPackageOSTypeString(osType);
			}
		}
	}

	public List<CurrentPackageObject> getSelectedPackages() {
		return this.selectedPackages;
	}

	/**
	 * Builds a new feature set with a fresh GUID and app type 105, holding one group of seven
	 * features, plus DCMain outside SMB.
	 */
	public ClientInstallationFeatures getDeafultFeatures() {
		ClientInstallationFeatures result = new ClientInstallationFeatures();

		result.setId(Utility.getGUIDString());
		result.setAppType("105");

		EnabledClientFeatures cFeature = new EnabledClientFeatures();
		result.addEnabledClientFeatures(cFeature);

		/**
		 * Default feature set.
		 */
		this.addNewFeature("SAVMain", cFeature);
		this.addNewFeature("TruScan", cFeature);
		this.addNewFeature("Download", cFeature);

		this.addNewFeature("EMailTools", cFeature);
		this.addNewFeature("OutlookSnapin", cFeature);
		this.addNewFeature("NTPMain", cFeature);
		this.addNewFeature("ITPMain", cFeature);
		if (!isSMB()) {
			this.addNewFeature("DCMain", cFeature);
		}

		return result;
	}

	private void addNewFeature(String feature, EnabledClientFeatures cFeature) {
		ClientFeature f = new ClientFeature();
		f.setFeatureName(feature);
		cFeature.addClientFeature(f);
	}

	public void setPackageOSType(int packagePlatform) {
		this.packageOSType = packagePlatform;
	}

	public int getPackageOSType() {
		return this.packageOSType;
	}

	public void setPackageOSTypeString(String packageOSTypeString) {
		this.packageOSTypeString = packageOSTypeString;
	}

	public String getPackageOSTypeString() {
		return this.packageOSTypeString;
	}

	/**
	 * These are substring checks on the semicolon-joined platform string, so more than one can be
	 * true at once.
	 */
	public boolean is32BitSelected() {
		return getPackageOSTypeString().contains("WIN32BIT");
	}

	public boolean is64BitSelected() {
		return getPackageOSTypeString().contains("WIN64BIT");
	}

	public boolean isMacSelected() {
		return getPackageOSTypeString().contains("Mac");
	}
	
	
	

	/**
	 * Requires packageContentPanel, which exists once getPackageContentPanel has run during layout
	 * or a UI update.
	 */
	public int getContentOption() {
		return this.packageContentPanel.getSelectedOption();
	}

	/**
	 * A non-null value is also written into the selected installation settings, so installSettings
	 * must already be set; a null value only clears the stored field.
	 */
	public void setRebootOptions(RebootOptions rebootOptions) {
		this.rebootOptions = rebootOptions;
		if (rebootOptions != null) {
			this.installSettings.getClientInstallationSettings().setOptRebootOptions(rebootOptions);
		}
	}

	public RebootOptions getRebootOptions() {
		return rebootOptions;
	}

	/**
	 * Created once from a new ClientInstallPoolObject, filtered by the platform that
	 * getSelectedPackagePlatform derives from the current selection. The first entry is selected
	 * and recorded before the listener is attached; after that, every selection change is recorded
	 * through setSelectedInstallSettings. Each call resets the width to 360, which
	 * getInstallOptionsPanel widens again.
	 */
	protected JComboBox<ClientInstallationSettingObject> getSettingComboBox() throws ConsoleException {
		if (this.settingComboBox == null) {
			settingsPool = new ClientInstallPoolObject();
			Vector<ClientInstallationSettingObject> allSettings = new Vector<ClientInstallationSettingObject>(settingsPool.getObjectsByPlatform(getSelectedPackagePlatform()));
			this.settingComboBox = new JComboBox<ClientInstallationSettingObject>(allSettings);
			resetComboBoxSize(this.settingComboBox);

			if ((allSettings != null) && (allSettings.size() > 0)) {
				this.settingComboBox.setSelectedIndex(0);
				this.setSelectedInstallSettings((ClientInstallationSettingObject) this.settingComboBox.getSelectedItem());
			}

			this.settingComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					ClientInstallationSettingObject obj = (ClientInstallationSettingObject) settingComboBox.getSelectedItem();
					setSelectedInstallSettings(obj);
				}
			});
		}

		this.settingComboBox.setPreferredSize(new Dimension(360, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
		return this.settingComboBox;
	}

	/**
	 * Refills the list for the current platform when the combo exists, and selects its first
	 * entry. Emptying the list can hand the listener a null selection, which
	 * setSelectedInstallSettings ignores, so installSettings keeps its last value when the new
	 * platform has no entries. A lookup failure is logged and leaves the same result.
	 */
	private void updateSettingBoxByPackageOSType() {
		if (this.settingComboBox != null) {
			this.settingComboBox.removeAllItems();
			try {
				for (ClientInstallationSettingObject objItem : settingsPool.getObjectsByPlatform(getSelectedPackagePlatform())) {
					this.settingComboBox.addItem(objItem);
				}
			} catch (ConsoleException ex) {
				ConsoleLogger.log(ex);
			}

			if (this.settingComboBox.getItemCount() > 0) {
				this.settingComboBox.setSelectedIndex(0);
				this.setSelectedInstallSettings((ClientInstallationSettingObject) this.settingComboBox.getSelectedItem());
			}
		}
	}

	/**
	 * 64-bit wins over Mac, and anything else, Linux included, maps to WIN32BIT; WIN32BIT;WIN64BIT
	 * therefore gives WIN64BIT.
	 */
	private String getSelectedPackagePlatform() {
		String ret = "WIN32BIT";
		if (is64BitSelected()) {
			ret = "WIN64BIT";
		} else if (isMacSelected()) {
			ret = "Mac";
		}
		return ret;
	}

	/**
	 * @param selectedItem
	 */
	private void setSelectedInstallSettings(ClientInstallationSettingObject selectedItem) {
		if (selectedItem != null) {
			this.installSettings = selectedItem;
		}
	}

	public ClientInstallationSettingObject getSelectedInstallSettings() {
		return this.installSettings;
	}
	
	/**
	 * Both getters assume a settings entry has been recorded; installSettings stays null when the
	 * pool offered none.
	 */
	public String getSelectedInstallSettingsName()
    {
        return this.installSettings.getName();
    }
    
    public String getSelectedInstallSettingsId()
    {
        return this.installSettings.getId();
    }

	private static String getString(String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", key);
	}

	/**
	 * Does nothing when there is no selection. The dialog receives the selected object itself, and
	 * on OK that same object is recorded as the selected settings.
	 */
	private void editInstallationSetting() {
		int index = this.settingComboBox.getSelectedIndex();
		if (index == -1) {
			return;
		}
		ClientInstallationSettingObject settingObj = (ClientInstallationSettingObject) this.settingComboBox.getSelectedItem();
		ClientInstallationSettingObject newSettingObj = settingObj;

		ClientInstallationSettingsDlg dlg = new ClientInstallationSettingsDlg(Manager.getFrame(), PackageOptionsPanel.getString("ClientInstallationSettingsPanel.edit_install"),
				true, true, true);
		dlg.setObject(newSettingObj, true);
		dlg.setVisible(true);

		if (dlg.isOk()) {
			setSelectedInstallSettings(newSettingObj);
		}
	}

	public int getPolicyMode() {
		return 1;
	}

	/**
	 * Returns an empty list unless more than one package is selected. In that case it returns the
	 * legacy entry whose type matches the first selected package, or an empty list when none was
	 * recorded.
	 */
	public List<CurrentPackageObject> getLegacyPackageList() {
		List<CurrentPackageObject> list = new ArrayList<CurrentPackageObject>();
		if (this.selectedPackages.size() > 1) {
			int type = this.selectedPackages.get(0).getPackageType();
			String key = this.findSameType(legacyPackages, type);
			if (key != null) {
				CategoryList cat = legacyPackages.get(key);
				list = cat.getItemList();
			}
		}
		return list;
	}

	/**
	 * Starts from 12.1 and raises it to any higher legacy version, so legacy packages that are all
	 * at or below 12.1 leave the result at 12.1.
	 */
	public String getMaxLegacyPackageVersion(String curVer) {
		String maxVersion = "12.1";
		List<CurrentPackageObject> legacyPackages = this.getLegacyPackageList();
		if (legacyPackages != null && legacyPackages.size() > 0) {
			for (CurrentPackageObject packageObj : legacyPackages) {
				String pkgVersion = packageObj.getSoftwarePackageObject().getVersion();
				if (Utility.compareVersion(maxVersion, pkgVersion) < 0) {
					maxVersion = pkgVersion;
				}
			}
		}
		return maxVersion;
	}

	public void setInstallFeatures(ClientInstallationFeatureObject installFeatures) {
		this.installFeatures = installFeatures;
	}

	/**
	 * A missing choice yields a new empty object on every call, and that object is not stored.
	 */
	public ClientInstallationFeatureObject getInstallFeatures() {
		if (this.installFeatures == null) {
			return new ClientInstallationFeatureObject();
		} else {
			return this.installFeatures;
		}
	}

	/**
	 * Null or empty falls back to 14.3.5000.0, which getEnabledFeatures then looks up.
	 */
	public void setCurrentPackageVersion(String version) {
		if (version == null || version.length() < 1) {
			currentPackageVersion = "14.3.5000.0";
		} else {
			currentPackageVersion = version;
		}
	}

	public String getCurrentPackageVersion() {
		return currentPackageVersion;
	}

	public void setSNACPackage(boolean isSNACPackage) {
		this.isSNACPackage = isSNACPackage;
	}

	public boolean isSNACPackage() {
		return this.isSNACPackage;
	}

	/************ ActionListener ****************/
	public void actionPerformed(ActionEvent e) {
		// Reacts only to the feature combo. A custom entry opens its dialog first, and the dialog
		// can switch the selection back to the first entry, so the selected item is read only
		// afterwards. The choice is stored and its trimmed description shown. Once
		// packageContentPanel exists, the content options are toggled with the negation of
		// isFeatureSetTdadOnly.
		if (e.getSource().equals(featuresComboBox)) {

			if (featuresComboBox.getSelectedItem() instanceof CustomClientInstallationFeatureObject) {
                showCustomOptions();
            }
			ClientInstallationFeatureObject obj = (ClientInstallationFeatureObject) this.featuresComboBox.getSelectedItem();
			this.setInstallFeatures(obj);
			String desc = obj.getDescription();
			int length = desc.trim().length();
			if (length == 0) {
				jLblFeatures.setText("");
			} else {
				jLblFeatures.setText(desc.trim());
			}
			if (this.packageContentPanel != null) {
				boolean isFeatureSetTdadOnly = isFeatureSetTdadOnly(obj);
				this.packageContentPanel.toggleAllContent(!isFeatureSetTdadOnly);
			}
		}

	}
	
	public void setOsIconMap(Map<String, Icon> osIconMap) {
        this.osIconMap = osIconMap;
    }
    
    public Map<String, Icon> getOsIconMap() {
        return osIconMap;
    }

	
	/**
	 * Defaults to true until getCenterPanel has created the Mac upgrade settings panel.
	 */
	public boolean isMaintainOldSettingsMac() {
		if(this.upgradeSettingsMac != null) {
			return upgradeSettingsMac.isMaintainOldSettings();
		}
		return true;
	}
	
	/**
	 * Depends only on the package OS type being Mac; no version is checked here.
	 */
	public boolean isMac1015OrUp() {
		return (this.getPackageOSType() == PACKAGE_FOR_MAC);
	}
	
	public String getSecurityFixBuildNumber() {
        return this.getSelectedSecurityFixBuildNum();
    }

}
