/*
 * A wizard page that collects everything needed to build a client install package: which package
 * to use, the target group, the feature set, the install settings, the content option and some
 * platform-specific options. The package list comes from SoftwarePackageHandler, is filtered by
 * product type and version, and is grouped by display string into packageMap, so one combo entry
 * can stand for several platform builds. It also records the newest old-version package of each
 * type in legacyPackages. Choosing an entry goes through setSelectedPackage, which sets the
 * selected packages, their OS type string, the version and the SNAC/SBE flags, then calls
 * UpdateUIForMacAndLinux to show or hide the other rows. initialize() must run before
 * getCenterPanel(), which builds the rest lazily through the get* methods. The wizard then reads
 * the results through validatePanel and the public getters.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.common.ui.DescriptionHTMLLabel;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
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
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PackageOptionsPanel extends ClientInstallationWizard implements ActionListener {

	private static Logger logger = Logger.getLogger(PackageOptionsPanel.class.getName());

	/**
	 * Values for packageOSType. setSelectedPackage only ever assigns PACKAGE_FOR_WIN,
	 * PACKAGE_FOR_MAC or PACKAGE_FOR_LINUX, and initialize starts at PACKAGE_FOR_WIN.
	 */
	public static final int PACKAGE_FOR_WIN = 0;
	public static final int PACKAGE_FOR_MAC = 1;
	public static final int PACKAGE_FOR_LINUX = 2;
	public static final int PACKAGE_FOR_LEGACY = 3;
	public static final int PACKAGE_FOR_OTHER = 9;
	/**
	 * Install style codes kept in installStyle; initialize sets INSTALL_UNATTENDED as the starting
	 * value and setInstallStyle replaces it.
	 */
	public static final int INSTALL_PROMPT = 0;
	public static final int INSTALL_UNATTENDED = 1;
	public static final int INSTALL_SILENT = 2;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	/**
	 * Resource bundle name used for every MSGRES lookup in this class, except the admin bundle
	 * that getString(String) reads.
	 */
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
	/**
	 * Both flags are recomputed from the chosen package in setSelectedPackage; isSNACPackage then
	 * disables the feature combo and hides the content and uninstall rows.
	 */
	private boolean isSNACPackage;
	private boolean isSBEPackage;
	private GroupObject groupObject;
	/**
	 * Width bounds and heights applied to the combo boxes and the group field; several getters
	 * force MAX_COMBO_WIDTH no matter what the renderer asks for.
	 */
	private static final int MAX_COMBO_WIDTH = 535;
	private static final int MIN_COMBO_WIDTH = 150;
	private static final int DEFAULT_COMBO_HEIGHT = 22;
	private static final int MAX_COMBO_HEIGHT = 40;

	private JEditorPane jEPDescTour;
	private DescriptionTextArea desc;
	private JLabel jLblPackages;
	private JLabel jLblGroup;
	private JLabel jLblProtection;
	private DescriptionTextArea jLblProtectionDisplay;
	private JLabel jLblInstallationStyle;
	private JLabel jLblContentOptions;
	private DescriptionTextArea jLblFeatures;
	/**
	 * A single static sentinel shared by every instance, appended as the last feature-combo item
	 * when isSMB(); picking it makes actionPerformed open the custom features dialog.
	 */
	private static final ClientInstallationFeatureObject customSBEFeatureOptions = new CustomClientInstallationFeatureObject();
	/**
	 * Error text and title shown by getAvailablePackagesCombo when no package survives filtering.
	 */
	public static final String nopackageError = MSGRES
			.getString(CLIENTDIALOG, "PackageOptionsPanel.noAvailablePackagesError");
	public static final String nopackageErrorTitle = MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.validationError");

	/**
	 * Normally holds the display-type strings that key packageMap, one per distinct package type
	 * string.
	 */
	private JComboBox jCbAvailablePackages; 
	private DescriptionTextArea packageDesc;
	
	private JPanel packagesPanel;
	private JComboBox featuresComboBox;
	private JPanel protectionsPanel;
	private JPanel installOptionsPanel;
	private JPanel policyModePanel;
	private JPanel compUninstallPanel;

	private JButton jBReboot;
	private RebootOptions rebootOptions;

	private JComboBox settingComboBox;
	/**
	 * The install setting chosen in settingComboBox. It stays null until that combo is built with
	 * at least one item, and the getters, setRebootOptions, setUninstallOption and validatePanel
	 * all dereference it.
	 */
	private ClientInstallationSettingObject installSettings;

	/**
	 * The feature set chosen in featuresComboBox; getInstallFeatures substitutes an empty object
	 * while this is null.
	 */
	private ClientInstallationFeatureObject installFeatures;

	private int packageOSType;
	/**
	 * Platform types of all selected packages joined with ";", e.g. "WIN32BIT;WIN64BIT"; the
	 * is*Selected methods test it by substring.
	 */
	private String packageOSTypeString;

	/**
	 * Every package that shares the chosen display string, as stored in packageMap;
	 * getSelectedPackageIds joins their ids.
	 */
	private List<CurrentPackageObject> selectedPackages;
	private int installStyle;
	/**
	 * The unfiltered list returned by SoftwarePackageHandler; it stays null until getAllPackages
	 * runs.
	 */
	private ArrayList<CurrentPackageObject> listUndeployedPackages;

	/**
	 * Maps each display-type string to the platform icon of a package with that string; all three
	 * combo renderers share it.
	 */
	private Map<Object, Object> osIconMap;
	private JPanel groupPanel;
	private DescriptionTextArea groupNameField;
	private JButton jBBrowse;
	private JButton jBEdit;
	
	private ClientInstallFeaturePanel featurePanel;
	private JLabel jLblHelpLink;
	private static final ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
			ConsoleMain.class.getResource("help16.gif")));
	
	private JPanel contentPanel;
	private PackageContentPanel packageContentPanel;
	
	private String currentPackageVersion;

	/**
	 * Display-type string to the list of packages with that string. combinePackages rebuilds it,
	 * and findPackageByName reads it.
	 */
	private HashMap<Object, CategoryList> packageMap;
	/**
	 * One list per package type, holding the newest package old enough to count as legacy. Entries
	 * are stored under a display key but matched by type through findSameType.
	 */
	private HashMap<Object, CategoryList> legacyPackages;

	private ClientInstallPoolObject settingsPool;

	private ClientInstallFeaturePoolObject featuresPool;

	private JLabel policyModeLabel;
	private JRadioButton userModeRButton;
	private JRadioButton hostModeRButton;
	private JLabel compUninstallLabel;
	private JCheckBox compUninstallCBox;

	/**
	 * Created on the first custom-features selection and reused afterwards, so it keeps the object
	 * it was first given.
	 */
	private CustomFeaturesDialog dlg = null;
	
	private UpgradeSettingsPanelMac upgradeSettingsMac;
	private JLabel jLblUpgradeSettingsMac;

	/**
	 * Passes a null group so initGroupObject chooses the default one.
	 */
	public PackageOptionsPanel(InstallClientWizardDialog wizard, boolean isSMB) {
		this(wizard, null, isSMB);
	}

	public PackageOptionsPanel(InstallClientWizardDialog wizard, GroupObject group, boolean isSMB) {
		super(wizard, isSMB);
		// groupNameField is created in initialize(), so that method must already have run when the
		// super constructor returns; otherwise the next line throws.
		this.setGroup(initGroupObject(group));
		this.groupNameField.setText(groupObject == null ? "" : groupObject.getFullGroupPath());
	}

	@Override
	protected String getTitleDescription() {
		return "";
	}

	@Override
	protected String getTitle() {
		return MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.title2");
	}

	/**
	 * Resolves the starting group in order: the caller's group, then the default group if the
	 * admin has full access to it, then whatever GroupHandler reports as the first fully
	 * accessible group, which may be null.
	 */
	private GroupObject initGroupObject(GroupObject groupObject) {
		if (groupObject != null) {
			return groupObject;
		}

		GroupObject defaultGroup = GroupHandler.getDefaultGroupObject();
		if (defaultGroup != null && defaultGroup.isFullAccessible()) {
			return defaultGroup;
		}
		return GroupHandler.getFirstFullAccessGroup();
	}

	/**
	 * Wraps the text in an anchor with an empty href so the label looks like a link; the click
	 * itself is handled by the mouse listener added in initialize, not by the href.
	 */
	private String getFeaturePanelLinkText(String strContent) {
		StringBuffer strBuffDesc = new StringBuffer();
		strBuffDesc.append("<HTML><BODY><SPAN " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\"><a href=''>");
		strBuffDesc.append(strContent);
		strBuffDesc.append("</a></SPAN>");
		strBuffDesc.append("</BODY></HTML>");
		return strBuffDesc.toString();
	}

	/**
	 * Fills SupportLink.url with the tour type for the product and opens it. Under AjaxSwing the
	 * URL opens in a new browser tab on the client; otherwise URLUtility.browseURI is used and its
	 * result codes 1, 2 and 3 each log and show a matching error. Any other code, including
	 * success, does nothing.
	 */
	private void showFeaturePanelHelp() {

		String fmtString = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
		Object[] obj = { fmtString };

		String strURL = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SupportLink.url"), obj);

		if (AjaxSwingManager.isAjaxSwingRunning()) {
			ClientAgent.getCurrentInstance().openInNewTab(strURL);
		} else {
			int urlRet = URLUtility.browseURI(strURL);
			String msg = null;
			switch (urlRet) {
			case 1:
				logger.log(Level.INFO, ">>> showFeaturePanelHelp() browseURI : " + strURL
						+ "  URL is in wrong format or can't convert to URL");
				msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.ErrorURL");
				UIUtilities.showErrorDialog(msg);
				break;
			case 2:
				logger.log(Level.INFO, ">>> showFeaturePanelHelp() browseURI : " + strURL
						+ "  Current OS doesn't support Desktop or BROWSE action");
				msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.OSCannotSupport");
				UIUtilities.showErrorDialog(msg);
				break;
			case 3:
				logger.log(Level.INFO, ">>> showFeaturePanelHelp() browseURI : " + strURL
						+ "  Can't launch default web browser");
				msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.NeedDefaultBrowser");
				UIUtilities.showErrorDialog(msg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Creates the labels, buttons and starting state that getCenterPanel and setWizardFont later
	 * place and style; the combos and sub-panels are built lazily elsewhere.
	 */
	@Override
	protected void initialize() {
		jLblPackages = new JLabel(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblPackageforInstall"));
		packageDesc = new DescriptionTextArea();
		jLblGroup = new JLabel(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblGroup"));
		isSNACPackage = false;
		isSBEPackage = false;
		desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.description"));
		jLblProtection = new JLabel(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblProtection"));
		jLblProtectionDisplay = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
				"ClientInstallFeaturePanel.allFeatureOption"), 20);
		jLblInstallationStyle = new JLabel(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblInstallationOptions"));
		jLblContentOptions = new JLabel(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.lblContentOptions"));
		jLblFeatures = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.noDescription"));
		jLblUpgradeSettingsMac = new JLabel(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.upgradeSettingsLabel"));
		
		// jBReboot and jBEdit use the same UIText entry for their caption.
		jBReboot = new JButton(UIText.get(3585));
		// Defaults in force until setSelectedPackage sees a real package.
		packageOSType = PACKAGE_FOR_WIN;
		packageOSTypeString = "WIN32BIT";
		installStyle = INSTALL_UNATTENDED;
		this.osIconMap = new HashMap<Object, Object>();
		groupNameField = new DescriptionTextArea("", 20);
		jBBrowse = new JButton(UIText.get(257));
		jBEdit = new JButton(UIText.get(3585));
		this.currentPackageVersion = "";

		policyModeLabel = new JLabel(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.policyModeText"));
		compUninstallLabel = new JLabel(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.competitiveUninstallText"));
		
		
		// The link caption is built from the same tour type that showFeaturePanelHelp uses to
		// build its URL.
		String strURL = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
		Object[] obj = { strURL };
		String fmtString = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour.linkText"), obj);
		jLblHelpLink = new HtmlEnabledJLabel(getFeaturePanelLinkText(fmtString));
		jLblHelpLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		jLblHelpLink.setIcon(helpIcon);
		jLblHelpLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				showFeaturePanelHelp();
			}
		});
		
		// Built here so selectFeature, saveFeatures and validatePanel can use featurePanel even
		// though it is never placed in the center panel.
		featurePanel = getFeaturePanel();
	}

	/**
	 * Loads the packages, drops the SBE-range versions for non-SB products and the ODC packages
	 * for all, then groups them with combinePackages. It returns null when nothing is left or the
	 * handler throws, and getAvailablePackagesCombo treats null as "no packages".
	 */
	private List<String> getAllPackages() {
		List<String> allPackages = null;
		List<CurrentPackageObject> retList = new ArrayList<CurrentPackageObject>();
		try {			
			listUndeployedPackages = SoftwarePackageHandler.getCurrentSoftwarePackages();
			// The filtered result goes into retList; listUndeployedPackages keeps the full list
			// for getListUndeployedPackages and addNewPackage.
			if (!LicenseObject.getInstance().isSBProduct()) {
				retList = removeSBEPackages(listUndeployedPackages);
			} else {
				retList = listUndeployedPackages;
			}
			retList=SoftwarePackageHandler.removeODCPackages(retList);
			if (retList != null && retList.size() > 0) {
				allPackages = combinePackages(retList);
			}
		} catch (ConsoleException e1) {
			e1.printStackTrace();
		}
		return allPackages;
	}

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

	private List<CurrentPackageObject> removeSBEPackages(ArrayList<CurrentPackageObject> allPackages) {
		List<CurrentPackageObject> retList = new ArrayList<CurrentPackageObject>();
		for (int i = allPackages.size() - 1; i >= 0; i--) {
			CurrentPackageObject pkgObj = allPackages.get(i);
			String version = pkgObj.getSoftwarePackageObject().getVersion();
			if (Utility.compareVersion(version, "12.0.0.0") < 0
					|| Utility.compareVersion(version, "12.1.0.0") >= 0) {
				logger.log(Level.INFO,
						">>> PackageOptionspanel::removeSBEPackages() " + pkgObj.getPackageName() + "  is staying. ");
				retList.add(pkgObj);
			}
		}
		Collections.reverse(retList);
		return retList;
	}

	/**
	 * Groups packages by display-type string. The first package seen for a key creates its
	 * CategoryList and adds that key to the returned list, and later ones are appended to the same
	 * list. The result therefore has one string per distinct key, in first-seen order. Every
	 * package is also offered to findLegacyPackages.
	 */
	@SuppressWarnings("unchecked")
	private List<String> combinePackages(List<CurrentPackageObject> allPackages) {

		packageMap = new HashMap<Object, CategoryList>();
		List<SoftwarePackageObject> list = new ArrayList<SoftwarePackageObject>();
		for (int i = 0; i < allPackages.size(); i++) {
			CurrentPackageObject pkgObj = allPackages.get(i);
			String key = pkgObj.getSoftwarePackageObject().getClientPackageDisplayStringType();
			// Put for every package, so a key's icon ends up being that of the last package with
			// that key.
			osIconMap.put(key, pkgObj.getPlatformLabelForSwPackage().getIcon());
			if (packageMap.containsKey(key)) {
				addItemToMap(key, pkgObj);
			} else {
				CategoryList cList = new CategoryList(key, pkgObj);
				packageMap.put(key, cList);
				list.add(pkgObj.getSoftwarePackageObject());
			}
			// check the legacy packages
			findLegacyPackages(key, pkgObj);
		}

		if (LicenseObject.getInstance().isSBProduct()) {
			list = removeLegacyPackages(list);
		}

		ArrayList rs = new ArrayList();
		for (SoftwarePackageObject sp : list) {
			rs.add(sp.getClientPackageDisplayStringType());
		}
		return (List<String>) rs;
	}

	private void findLegacyPackages(String key, CurrentPackageObject pkgObj) {
		// check the legacy packages
		String newVersion = pkgObj.getSoftwarePackageObject().getVersion();
		if (!isSMB() && Utility.compareVersion(newVersion, "12.0.0.0") > 0) {
			return;
		}
		if (isSMB() && Utility.compareVersion(newVersion, "12.1.0.0") > 0) {
			return;
		}
		if ("WIN64BIT".equals(pkgObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
			return;
		}

		// The first legacy package seen creates the map; later ones go through the type lookup
		// below.
		if (legacyPackages == null) {
			legacyPackages = new HashMap<Object, CategoryList>();
			CategoryList cList = new CategoryList(key, pkgObj);
			cList.setCategory(pkgObj.getPackageType());
			legacyPackages.put(key, cList);
		} else {
			// The match is by package type, so the entry being replaced may sit under a different
			// display key than the new one.
			String existingKey = findSameType(legacyPackages, pkgObj.getPackageType());
			if (existingKey != null) {
				CategoryList oldList = legacyPackages.get(existingKey);
				CurrentPackageObject oldObj = (CurrentPackageObject) oldList.getItemList().get(0);
				String oldVersion = oldObj.getSoftwarePackageObject().getVersion();
				if (Utility.compareVersion(oldVersion, newVersion) < 0) {
					legacyPackages.remove(existingKey);
					// The replacement list gets the package type as its category, like the lists
					// created on the other branches.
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
	 * Linear scan that returns the key of the first list whose category equals type. It returns
	 * null for a null or empty map or when nothing matches, and casts the key to String.
	 */
	private String findSameType(HashMap<Object, CategoryList> map, int type) {
		String result = null;
		if (map == null || map.isEmpty()) {
			return null;
		}

		Set<Object> entries = map.keySet();

		if (entries == null || entries.size() == 0) {
			return null;
		}

		for (Object key : entries) {
			CategoryList value = map.get(key);
			if (value.getCategory() == type) {
				result = (String) value.getKey();
				break;
			}
		}

		return result;
	}

	/**
	 * Assumes the key is already in packageMap; combinePackages calls this only after containsKey
	 * succeeds.
	 */
	@SuppressWarnings("unchecked")
	private void addItemToMap(String key, CurrentPackageObject pkgObj) {
		CategoryList list = packageMap.get(key);
		list.addItem(pkgObj);
	}

	/**
	 * Builds the package combo once and caches it. If no packages are found it shows the error
	 * dialog and caches an empty combo, so the dialog appears only on the first call.
	 */
	@SuppressWarnings("unchecked")
	private JComboBox getAvailablePackagesCombo() {
		if (jCbAvailablePackages == null) {
			List<String> packagesList = getAllPackages();
			if (packagesList == null || packagesList.isEmpty()) {
				JOptionPane.showMessageDialog(Manager.getFrame(), nopackageError, nopackageErrorTitle, JOptionPane.ERROR_MESSAGE);
				jCbAvailablePackages = new JComboBox();
				return jCbAvailablePackages;
			}
			jCbAvailablePackages = new JComboBox(packagesList.toArray());

			jCbAvailablePackages.setRenderer(new ToolTipComboBoxRenderer(osIconMap));

			// Clamps the renderer's preferred width into MIN_COMBO_WIDTH..MAX_COMBO_WIDTH at a
			// fixed height.
			if (jCbAvailablePackages.getPreferredSize().width > MAX_COMBO_WIDTH) {
				jCbAvailablePackages.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
			} else if (jCbAvailablePackages.getPreferredSize().width < MIN_COMBO_WIDTH) {
				jCbAvailablePackages.setPreferredSize(new Dimension(MIN_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
			} else if (jCbAvailablePackages.getPreferredSize().width < MIN_COMBO_WIDTH) {
				jCbAvailablePackages.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
			}

			// The first entry is applied by calling setSelectedPackage directly, because the
			// listener below is not registered yet and would not fire for this selection.
			if (packagesList.size() > 0) {
				jCbAvailablePackages.setSelectedIndex(0);
				this.setSelectedPackage(jCbAvailablePackages.getSelectedItem().toString());
			}
			// Every later selection change re-runs setSelectedPackage with the chosen display
			// string.
			jCbAvailablePackages.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					setSelectedPackage(jCbAvailablePackages.getSelectedItem().toString());
				}
			});
		}

		return jCbAvailablePackages;
	}

	/**
	 * The inner panel is built once; the width is forced on every call.
	 */
	private JPanel getPackagesPanel() {
		if (packagesPanel == null) {
			packagesPanel = new JPanel(new GridBagLayout());
			jCbAvailablePackages = getAvailablePackagesCombo();
			packagesPanel.add(jCbAvailablePackages, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 10), 0, 0));
		}
		
		// Overrides any clamp done in getAvailablePackagesCombo, so the package combo always ends
		// up MAX_COMBO_WIDTH wide.
		jCbAvailablePackages.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
		
		return packagesPanel;
	}

	/**
	 * Builds the feature-set combo once. With isSMB() it lists the predefined feature sets and
	 * adds the custom sentinel last; otherwise it lists every object in the feature pool. The
	 * first item becomes installFeatures before the listener is added.
	 */
	@SuppressWarnings("unchecked")
	protected JComboBox getFeaturesComboBox() throws ConsoleException {
		boolean hasItem = false;
		if (featuresComboBox == null) {
			if (isSMB()) {
				Vector<Object> options = getSBECDWFeatureSets();
				featuresComboBox = new JComboBox(options);
				if (options != null && options.size() > 0) {
					hasItem = true;
					setInstallFeatures((ClientInstallationFeatureObject) featuresComboBox.getSelectedItem());
				}
				featuresComboBox.addItem(customSBEFeatureOptions);
			} else {
				featuresPool = new ClientInstallFeaturePoolObject();
				Vector<Object> allSettings = new Vector<Object>(featuresPool.getAllObjects());
				featuresComboBox = new JComboBox(allSettings);
				if (allSettings != null && allSettings.size() > 0) {
					hasItem = true;
					setInstallFeatures((ClientInstallationFeatureObject) featuresComboBox.getSelectedItem());
				}
			}
			featuresComboBox.setRenderer(new ToolTipComboBoxRenderer(osIconMap));
			featuresComboBox.addActionListener(this);
			if (hasItem) {
				// Runs after this panel is registered as listener, so actionPerformed fires once
				// and fills jLblFeatures with the first set's description.
				featuresComboBox.setSelectedIndex(0);
			}
		}
		
		// Resets the width to 360 on each call; getProtectionsPanel and UpdateUIForMacAndLinux
		// then set it to MAX_COMBO_WIDTH.
		featuresComboBox.setPreferredSize(new Dimension(360, DEFAULT_COMBO_HEIGHT));
		
		return featuresComboBox;
	}

	/**
	 * Only reached when the custom sentinel is selected, so the cast holds. The dialog is modal
	 * and created once. If it is not confirmed, the selection goes back to index 0, which
	 * re-enters actionPerformed for that item before the outer call continues with it.
	 */
	protected void showCustomOptions() {
		try {
			CustomClientInstallationFeatureObject settingObj = (CustomClientInstallationFeatureObject) featuresComboBox
					.getSelectedItem();
			if (dlg == null) {
				dlg = new CustomFeaturesDialog(Manager.getFrame(),
						MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.createCustomPackageTitle"), true, settingObj);
			}
			dlg.setVisible(true);
			if (!dlg.isOk()) {
				featuresComboBox.setSelectedIndex(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built once, so jBEdit gets its listener only once. It holds the feature combo plus the
	 * description label under it.
	 */
	private JPanel getProtectionsPanel() throws ConsoleException {
		if (protectionsPanel == null) {
			jBEdit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectFeature();
				}
			});
			protectionsPanel = new JPanel(new GridBagLayout());
			featuresComboBox = getFeaturesComboBox();
			protectionsPanel.add(featuresComboBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 20), 0, 0));
			protectionsPanel.add(jLblFeatures, new GridBagConstraints(0, 1, 1, 1, 10.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
			featuresComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
		}
		return protectionsPanel;
	}

	/**
	 * On OK, the feature panel saves its choices and the protection label is refreshed with the
	 * enabled categories.
	 */
	protected void selectFeature() {
		SelectFeatureDialog featureDlg = new SelectFeatureDialog(featurePanel, MSGRES.getString(CLIENTDIALOG,
				"SelectGroupPackagePanel.selectFeatureDlgTitle"), true);
		if (featureDlg.isOk()) {
			this.featurePanel.save();
			updateSelectionDisplay();
		}
	}

	private void updateSelectionDisplay() {
		jLblProtectionDisplay.setText(this.featurePanel.getEnabledCategories());
	}

	/**
	 * Built once: the settings combo with the edit button beside it, which opens
	 * editInstallationSetting.
	 */
	private JPanel getInstallOptionsPanel() {
		if (installOptionsPanel == null) {
			installOptionsPanel = new JPanel(new GridBagLayout());
			try {
				settingComboBox = getSettingComboBox();
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
			installOptionsPanel.add(settingComboBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
			installOptionsPanel.add(jBReboot, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
			settingComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
			jBReboot.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					editInstallationSetting();
				}
			});
		}
		return installOptionsPanel;
	}

	/**
	 * Lays out the rows top to bottom, with y counting rows: package, package description, group,
	 * protection, install options, content, Mac upgrade settings, then policy mode or competitive
	 * uninstall. The hyperlink handler opens links the same way showFeaturePanelHelp does.
	 */
	@Override
	protected JPanel getCenterPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		this.jEPDescTour = new JEditorPane();
		jEPDescTour.setContentType("text/html");
		jEPDescTour.setEditable(false);
		jEPDescTour.setOpaque(false);
		jEPDescTour.setText(getTourDescText());
		jEPDescTour.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					String strURL = e.getURL().toString();
					if (AjaxSwingManager.isAjaxSwingRunning()) {
						ClientAgent.getCurrentInstance().openInNewTab(strURL);
					} else {
						int urlRet = URLUtility.browseURI(strURL);
						String msg = null;
						switch (urlRet) {
						case 1:
							logger.log(Level.INFO, ">>> getCenterPanel() browseURI : " + strURL
									+ "  URL is in wrong format or can't convert to URL");
							msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.ErrorURL");
							UIUtilities.showErrorDialog(msg);
							break;
						case 2:
							logger.log(Level.INFO, ">>> getCenterPanel() browseURI : " + strURL
									+ "  Current OS doesn't support Desktop or BROWSE action");
							msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.OSCannotSupport");
							UIUtilities.showErrorDialog(msg);
							break;
						case 3:
							logger.log(Level.INFO, ">>> getCenterPanel() browseURI : " + strURL
									+ "  Can't launch default web browser");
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

		panel.add(this.jLblPackages, new GridBagConstraints(0, y, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insertToLogo, 0, 0));
		// getPackagesPanel runs the first package selection, which calls UpdateUIForMacAndLinux
		// and builds the protection, install, content, policy and uninstall parts early through
		// their getters.
		panel.add(getPackagesPanel(), new GridBagConstraints(1, y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		
		panel.add(this.packageDesc, new GridBagConstraints(1, ++y, 2, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 12, 0, 10), 0, 0));
		panel.add(this.jLblGroup, new GridBagConstraints(0, ++y, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
		panel.add(getGroupPanel(), new GridBagConstraints(1, y, 2, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		panel.add(this.jLblProtection, new GridBagConstraints(0, ++y, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
		try {
			panel.add(getProtectionsPanel(), new GridBagConstraints(1, y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		} catch (ConsoleException ce) {
			ce.printStackTrace();
		}
		panel.add(this.jLblInstallationStyle, new GridBagConstraints(0, ++y, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
		panel.add(getInstallOptionsPanel(), new GridBagConstraints(1, y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));

		// Install options are never shown for isSMB(); UpdateUIForMacAndLinux only changes them
		// when isSMB() is false.
		this.jLblInstallationStyle.setVisible(!isSMB());
		this.installOptionsPanel.setVisible(!isSMB());

		// Once contentPanel points at the package content panel, getContentPanel returns this
		// component and does not build its wrapper again.
		contentPanel = getPackageContentPanel();

		panel.add(this.jLblContentOptions, new GridBagConstraints(0, ++y, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
		panel.add(contentPanel, new GridBagConstraints(1, y, 2, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, -20, 0, 10), 0, 0));
		
		// Created on each getCenterPanel call; until then UpdateUIForMacAndLinux skips it and
		// isMaintainOldSettingsMac returns true.
		upgradeSettingsMac = new UpgradeSettingsPanelMac(true, false);
		panel.add(this.jLblUpgradeSettingsMac, new GridBagConstraints(0, ++y, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(120, 25, 30, 0), 0, 0));
		panel.add(upgradeSettingsMac, new GridBagConstraints(1, y, 2, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(120, -20, 35, 10), 0, 0));
		
		// The policy-mode and uninstall rows share the same grid cells. UpdateUIForMacAndLinux
		// shows policy mode only when isSMB() is false and uninstall only when it is true, so at
		// most one of them is visible.
		panel.add(this.policyModeLabel, new GridBagConstraints(0, 3 + y, 1, 1, 0.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 25, 20, 0), 0, 0));
		panel.add(getPolicyModePanel(), new GridBagConstraints(1, 3 + y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, -10, 20, 10), 0, 0));
		panel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 4 + y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 25, 10), 0, 0));
		
		panel.add(this.compUninstallLabel, new GridBagConstraints(0, 3 + y, 1, 1, 0.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 25, 20, 0), 0, 0));
		panel.add(getCompUninstallPanel(), new GridBagConstraints(1, 3 + y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, -10, 20, 10), 0, 0));
		panel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 4 + y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 25, 10), 0, 0));
		
		panel.add(this.policyModeLabel, new GridBagConstraints(0, 5 + y, 1, 1, 0.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 25, 20, 0), 0, 0));
		panel.add(getPolicyModePanel(), new GridBagConstraints(1, 5 + y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, -10, 20, 10), 0, 0));
		panel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 6 + y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 25, 10), 0, 0));
		
		// Must follow getPolicyModePanel and getCompUninstallPanel, because setWizardFont styles
		// the radio buttons and check box those create.
		setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
		
		// Applies the visibility rules again now that upgradeSettingsMac exists.
		UpdateUIForMacAndLinux();
		
		return panel;
	}

	/**
	 * Returns the cached panel or creates it with an etched border; it is shown only inside
	 * SelectFeatureDialog.
	 */
	private ClientInstallFeaturePanel getFeaturePanel() {

		if (featurePanel == null) {
			featurePanel = new ClientInstallFeaturePanel(isSMB(), 1) {
				private static final long serialVersionUID = 1L;
			};
			featurePanel.setBorder(BorderFactory.createEtchedBorder());
			featurePanel.setVisible(true);
		}
		
		return featurePanel;
	}

	/**
	 * Wraps the content label and package content panel. It only builds this wrapper while
	 * contentPanel is null, which happens during the first package selection, before
	 * getCenterPanel reassigns the field.
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			packageContentPanel = getPackageContentPanel();
			contentPanel.add(jLblContentOptions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(20, 25, 0, 0), 0, 0));
			contentPanel.add(packageContentPanel, new GridBagConstraints(1, 0, 1, 3, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(20, 25, 0, 0), 0, 0));
		}
		
		return contentPanel;
	}

	/**
	 * Created once; getContentOption reads its selected option.
	 */
	private PackageContentPanel getPackageContentPanel() {

		if (packageContentPanel == null) {
			packageContentPanel = new PackageContentPanel(false, 0);
		}
		return packageContentPanel;
	}

	/**
	 * Shows the group path in a read-only text area inside a borderless scroll pane, with a Browse
	 * button that runs browse().
	 */
	private JPanel getGroupPanel() {
		if (groupPanel == null) {
			groupPanel = new JPanel();
			groupPanel.setLayout(new GridBagLayout());

			JScrollPane groupScrollPanel = new JScrollPane(this.groupNameField);
			groupScrollPanel.setBorder(BorderFactory.createEmptyBorder());
			groupScrollPanel.setEnabled(false);
			groupScrollPanel.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, MAX_COMBO_HEIGHT));
			groupScrollPanel.setMinimumSize(new Dimension(MAX_COMBO_WIDTH, MAX_COMBO_HEIGHT));
			groupPanel.add(groupScrollPanel, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
			groupPanel.add(this.jBBrowse, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			this.jBBrowse.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					browse();
				}
			});
		}
		
		return groupPanel;
	}

	/**
	 * Wraps the localized tour text in HTML for jEPDescTour, using the same style constant as the
	 * help link.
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
		return this.groupObject;
	}

	/**
	 * getInstallFeatures never returns null, so this only fails if the feature object has no
	 * feature data.
	 */
	public ClientInstallationFeatures getFeatures() {
		return this.getInstallFeatures().getClientInstallationFeatures();
	}

	/**
	 * Picks the enabled-feature entry that matches currentPackageVersion from the selected feature
	 * set.
	 */
	public EnabledClientFeatures getEnabledFeatures() {
		String version = "12.1.2000.0";
		version = getCurrentPackageVersion();
		return com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility.findEnabledFeaturesByVersion(version, this
				.getInstallFeatures().getClientInstallationFeatures());
	}

	public void saveFeatures() {
		this.featurePanel.save();
	}

	/**
	 * Checks in order: a package is selected, the feature panel is valid, the group field is not
	 * empty, and the group exists or can be created with full access. Failures throw
	 * GUICheckException with a message. If the chosen install setting enables competitive
	 * uninstall and the first package does not support it, the user is asked, and false means the
	 * user chose not to continue.
	 */
	public boolean validatePanel() throws GUICheckException {
		if (this.getSelectedPackages() == null) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidPackage"));
		}
		String groupName = this.groupNameField.getText();

		if (!this.featurePanel.isValidate()) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorFeatures"));
		}

		if (groupName.length() < 1) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorGroup"));
		}

		// validateGroup may create the group and replaces groupObject. A ConsoleException is
		// logged and reported as an invalid group.
		try {
			this.validateGroup(groupName);
		} catch (ConsoleException e) {
			e.printStackTrace();
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidGroup"));
		} catch (GUICheckException ee) {
			throw ee;
		}

		if(PackageUtil.isUnInstallEnabled(installSettings.getInstallationOption()) && !continueIfCuNotApplicable(selectedPackages.get(0).getSoftwarePackageObject())){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true straight away for packages that support competitive uninstall; otherwise it
	 * continues only when the message box returns 0.
	 */
	private boolean continueIfCuNotApplicable(SoftwarePackageObject pkg){
		if(!PackageUtil.isCuApplicablePackage(pkg.getSoftwarePackage())) {
			return (0 == MultiLineMsgBox.show(getWizard(), MessageResources.getInstance().getString(CLIENTDIALOG, "CompetitiveUninstall.warning"),
						MessageResources.getInstance().getString(CLIENTDIALOG, "CompetitiveUninstall.notApplicableMsg"), 40, 2, 0));
		}
		
		return true;
	}

	/**
	 * Uses the group at the full path if it exists. Otherwise it splits the path at the last
	 * File.separator into parent path and new name, for example "A\B\C" gives parent "A\B" and
	 * name "C" on Windows. It requires the parent to exist and creates the child under the current
	 * admin. Either way the group must pass checkGroupPermission before it is stored.
	 */
	private void validateGroup(String groupName)
			throws ConsoleException, GUICheckException {
		GroupObject obj = GroupHandler.getGroupByFullPath(groupName);
		if (obj == null) {
			String parentName = groupName.substring(0, groupName.lastIndexOf(File.separator));
			GroupObject parentGroup = GroupHandler.getGroupByFullPath(parentName);
			String newGroupName = groupName.substring(groupName.lastIndexOf(File.separator) + 1);
			if (parentGroup == null) {
				throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidGroup"));
			} else {
				GroupObject theGroup = new GroupObject(parentGroup, newGroupName, newGroupName, Manager.getCurrentAdminId());
				GroupHandler.addGroup(theGroup);
				this.checkGroupPermission(theGroup);
				this.setGroup(theGroup);
			}
		} else {
			this.checkGroupPermission(obj);
			this.setGroup(obj);
		}
	}

	/**
	 * Rejects a null group and any group the current admin lacks full access to; the message names
	 * the group.
	 */
	private void checkGroupPermission(GroupObject groupObject) throws GUICheckException {

		if (groupObject == null) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidGroup"));
		}

		if (!groupObject.isFullAccessible()) {
			String errorMsg = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.noPrivilege"),
					groupObject.getName());
			throw new GUICheckException(errorMsg);
		}

	}

	private void setGroup(GroupObject groupObject) {
		this.groupObject = groupObject;
	}

	/**
	 * Applies the wizard font to every label and control; all of them must exist already.
	 */
	private void setWizardFont(Font font) {
		desc.setFont(font);
		jLblPackages.setFont(font);
		jLblGroup.setFont(font);
		jLblProtection.setFont(font);
		jLblProtectionDisplay.setFont(font);
		jLblInstallationStyle.setFont(font);
		jLblHelpLink.setFont(font);
		groupNameField.setFont(font);
		jBBrowse.setFont(font);
		jBEdit.setFont(font);
		jLblContentOptions.setFont(font);
		jBReboot.setFont(font);
		policyModeLabel.setFont(font);
		hostModeRButton.setFont(font);
		userModeRButton.setFont(font);
		compUninstallLabel.setFont(font);
		compUninstallCBox.setFont(font);
		jLblUpgradeSettingsMac.setFont(font);
	}

	/**
	 * Reloads the group tree, then shows a single-selection picker. On OK it stores the chosen
	 * group and writes its full path into the field. A ConsoleException is shown as an error
	 * dialog, leaving the group unchanged.
	 */
	private void browse() {
		try {
			GroupHandler.getGroupsRoot(false, Manager.getCurrentDomainId(), true, true, true);
			SelectGroupDlg dlg = new SelectGroupDlg(MessageResources.getInstance().getString(CLIENTDIALOG,
					"FindObjectDlg.browseGroupTitle"), ListSelectionModel.SINGLE_SELECTION);

			dlg.setDescription(MessageResources.getInstance().getString(CLIENTDIALOG, "FindObjectDlg.browseGroupDesc"));
			dlg.setVisible(true);
			if (dlg.isOk()) {
				ArrayList<GroupObject> newParentGroups = dlg.getListGroupObjs();
				// With single selection there is at most one group; if there were several, the
				// last one would win.
				for (GroupObject group : newParentGroups) {
					this.setGroup(group);
					String fullPath = GroupHandler.getGroupFullPath(group);
					this.groupNameField.setText(fullPath);
				}
			}
			dlg.dispose();

		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString(CLIENTDIALOG, "FindObjectDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Puts the package first in the raw list and in the combo, then selects it.
	 */
	public void addNewPackage(CurrentPackageObject cpo) {
		// Throws NullPointerException while listUndeployedPackages is still null, before
		// getAllPackages has filled it.
		listUndeployedPackages.add(0, cpo);
		getAvailablePackagesCombo().insertItemAt(cpo, 0);
		getAvailablePackagesCombo().setSelectedIndex(0);
	}

	/**
	 * Looks the display string up in packageMap and, if any packages match, records their version,
	 * list and OS type string. It then classifies the first package by platform and updates the
	 * description and visibility. The SNAC flag is cleared first, so only a Windows package can
	 * set it.
	 */
	public void setSelectedPackage(String selectedPackage) {
		List<CurrentPackageObject> selectedList = this.findPackageByName(selectedPackage);
		List<String> platformString = new ArrayList<String>();
		List<String> package_Dates = new ArrayList<String>();
		this.setSNACPackage(false);
		CurrentPackageObject pkgObj = null;
		if (selectedList != null && selectedList.size() >= 1) {
			pkgObj = selectedList.get(0);
			for (CurrentPackageObject pkgObject : selectedList) {
				platformString.add(pkgObject.getPackagePlatformString());
				// The created time is stored as text; updatePackageInfoPanel parses it back with
				// Long.parseLong, so it must print as a plain number.
				package_Dates.add(pkgObject.getCreatedTime() + "");
			}
			setCurrentPackageVersion(pkgObj.getSoftwarePackageObject().getVersion());
			setSelectedPackages(selectedList);

			// Platform checks run in order Mac, then Linux, then Windows by substring; any other
			// platform also falls back to PACKAGE_FOR_WIN, keeping the previous SBE flag.
			if (pkgObj.getPackagePlatformString().contains("Mac")) {
				this.setPackageOSType(PACKAGE_FOR_MAC);
			} else if (ConstantValue.isLinuxPlatform(pkgObj.getPackagePlatformString())) {
				this.setPackageOSType(PACKAGE_FOR_LINUX);
			} else if (pkgObj.getPackagePlatformString().contains("WIN32BIT")
					|| pkgObj.getPackagePlatformString().contains("WIN64BIT")) {
				this.setPackageOSType(PACKAGE_FOR_WIN);
				if (pkgObj.getPackageType() == 151) {
					this.setSNACPackage(true);
				} else {
					setSNACPackage(false);
				}
				
				String version = pkgObj.getSoftwarePackageObject().getVersion();
				if (version != null
						&& version.compareToIgnoreCase("12.1.0.0") < 0
						&& version.compareToIgnoreCase("12.0.0.0") > 0) {
					setSBEPackage(true);
				} else {
					setSBEPackage(false);
				}
			} else {
				this.setPackageOSType(PACKAGE_FOR_WIN);
			}
			updatePackageInfoPanel(selectedPackage, platformString, package_Dates);
			UpdateUIForMacAndLinux();
		}
	}

	/**
	 * Writes one line per platform as "platform: name (date)", with java.sql.Date printing the
	 * time as year-month-day, and formats the lines into the description text. Nothing changes
	 * when the platform list is empty.
	 */
	private void updatePackageInfoPanel(String name, List<String> platform, List<String> time) {
		StringBuilder context = new StringBuilder();
		if (platform.size() < 1)
			return;
		for (int i = 0; i < platform.size(); i++) {
			context.append(platform.get(i));
			context.append(": ");
			context.append(name);
			context.append(" (");
			context.append(new Date(Long.parseLong(time.get(i).toString())));
			context.append(")");
			context.append("\n");
		}

		String text = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.packageDescriptionText"),
				context.toString());
		this.packageDesc.setText(text);
	}

	/**
	 * Mac and Linux hide the protection, install-option and content rows, and only Mac shows the
	 * upgrade settings. SNAC disables the feature combo and hides content. Policy mode needs a
	 * non-Mac, non-Linux, non-isSMB() package. Competitive uninstall needs isSMB() with a non-SNAC
	 * Windows package.
	 */
	private void UpdateUIForMacAndLinux() {
		boolean macOrLinuxSelected = getPackageOSType() == PACKAGE_FOR_MAC
				|| getPackageOSType() == PACKAGE_FOR_LINUX;
		boolean macSelected = getPackageOSType() == PACKAGE_FOR_MAC;
		jLblProtection.setVisible(!macOrLinuxSelected);
		
		try {
			getProtectionsPanel().setVisible(!macOrLinuxSelected);
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		
		// The null checks matter because the first call comes while the combo is being built,
		// before getCenterPanel creates upgradeSettingsMac.
		if(jLblUpgradeSettingsMac != null) {
			jLblUpgradeSettingsMac.setVisible(macSelected);
		}
		if(upgradeSettingsMac != null) {
			upgradeSettingsMac.setVisible(macSelected);
		}
		
		boolean isSNAC = (this.isSNACPackage());
		try {
			jLblProtection.setEnabled(!isSNAC);
			getFeaturesComboBox().setEnabled(!isSNAC);
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		
		if (!isSMB()) {
			jLblInstallationStyle.setVisible(!macOrLinuxSelected);
			getInstallOptionsPanel().setVisible(!macOrLinuxSelected);
		}
		if (macOrLinuxSelected) {
			getContentPanel().setVisible(false);
			this.jLblContentOptions.setVisible(false);
		} else {
			getContentPanel().setVisible(!isSNAC);
			this.jLblContentOptions.setVisible(!isSNAC);
		}
		
		this.policyModeLabel.setVisible(!macOrLinuxSelected && !isSMB());
		getPolicyModePanel().setVisible(!macOrLinuxSelected && !isSMB());
		this.compUninstallLabel.setVisible(!macOrLinuxSelected && !isSNAC && isSMB());
		getCompUninstallPanel().setVisible(!macOrLinuxSelected && !isSNAC && isSMB());
		// featuresComboBox is non-null here because getFeaturesComboBox ran above.
		featuresComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
	}

	/**
	 * Wraps each predefined feature set in a ClientInstallationFeatureObject; returns an empty
	 * vector when the utility returns null.
	 */
	private Vector<Object> getSBECDWFeatureSets() {
		Vector<Object> options = new Vector<Object>();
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
	 * Returns null only when packageMap is empty; a name not in the map makes get return null and
	 * the call throws.
	 */
	private List<CurrentPackageObject> findPackageByName(String name) {
		if (packageMap.size() > 0)
			return packageMap.get(name).getItemList();
		return null;
	}

	/**
	 * Re-applies the combo's current entry so the selection is up to date, then returns the ids
	 * joined by commas. It returns null only when nothing has been loaded or selected, and an
	 * empty string when no packages are selected.
	 */
	public String getSelectedPackage() {
		if (selectedPackages == null && listUndeployedPackages == null)
			return null;
		if (jCbAvailablePackages.getSelectedIndex() != -1)
			this.setSelectedPackage(jCbAvailablePackages.getSelectedItem().toString());
		return this.getSelectedPackageIds();
	}

	/**
	 * Ids are joined with commas and no trailing separator: ids a and b give "a,b".
	 */
	public String getSelectedPackageIds() {
		StringBuilder ids = new StringBuilder();
		if (selectedPackages != null && selectedPackages.size() > 0) {
			for (int i = 0; i < selectedPackages.size(); i++) {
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

	public ArrayList<CurrentPackageObject> getListUndeployedPackages() {
		return listUndeployedPackages;
	}

	/**
	 * Also rebuilds packageOSTypeString from the packages' platform types joined with ";". For
	 * example WIN32BIT and WIN64BIT give "WIN32BIT;WIN64BIT", so is32BitSelected and
	 * is64BitSelected both return true.
	 */
	public void setSelectedPackages(List<CurrentPackageObject> selectedList) {
		this.selectedPackages = selectedList;
		String osType = "";
		if (selectedList != null) {
			for (int i = 0; i < selectedList.size(); i++) {
				if (i == 0) {
					osType = selectedList.get(0).getSoftwarePackage().getPackageInfo().getOptPlatformType();
				} else {
					osType += ";" + selectedList.get(i).getSoftwarePackage().getPackageInfo().getOptPlatformType();
				}
			}
			// A single package with no platform type gives null, and then the previous string is
			// kept.
			if (osType != null) {
				this.setPackageOSTypeString(osType);
			}
		}
	}

	public List<CurrentPackageObject> getSelectedPackages() {
		return this.selectedPackages;
	}

	/**
	 * Builds a new feature set with a fresh GUID and a fixed app type, with one enabled-features
	 * entry listing ten features, or eight when isSMB() drops NotesSnapin and DCMain.
	 */
	public ClientInstallationFeatures getDeafultFeatures() {
		ClientInstallationFeatures result = new ClientInstallationFeatures();
		result.setId(Utility.getGUIDString());
		result.setAppType("105");
		EnabledClientFeatures cFeature = new EnabledClientFeatures();
		result.addEnabledClientFeatures(cFeature);
		addNewFeature("SAVMain", cFeature);
		addNewFeature("TruScan", cFeature);
		addNewFeature("Download", cFeature);
		addNewFeature("EMailTools", cFeature);
		addNewFeature("OutlookSnapin", cFeature);
		if (!this.isSMB()) {
			addNewFeature("NotesSnapin", cFeature);
		}
		addNewFeature("Pop3Smtp", cFeature);
		addNewFeature("NTPMain", cFeature);
		addNewFeature("ITPMain", cFeature);
		if (!this.isSMB()) {
			addNewFeature("DCMain", cFeature);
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
	 * Substring tests on the ";"-joined string, so a mixed selection can return true from more
	 * than one of these.
	 */
	public boolean is32BitSelected() {
		return getPackageOSTypeString().contains("WIN32BIT");
	}

	public boolean is64BitSelected() {
		return getPackageOSTypeString().contains("WIN64BIT");
	}
	
	public boolean isMacSelected(){
		return getPackageOSTypeString().contains("Mac");
	}
	
	/**
	 * Needs packageContentPanel, which getCenterPanel creates.
	 */
	public int getContentOption() {
		return this.packageContentPanel.getSelectedOption();
	}

	/**
	 * A non-null value is also written into the selected install setting, so installSettings must
	 * exist then; null only clears the local field.
	 */
	public void setRebootOptions(RebootOptions rebootOptions) {
		this.rebootOptions = rebootOptions;
		
		if (rebootOptions != null) {
			this.installSettings.getClientInstallationSettings().setOptRebootOptions(rebootOptions);
		}
	}

	public RebootOptions getRebootOptions() {
		return this.rebootOptions;
	}
	
	/**
	 * Built once from every object in the install-settings pool. The first item is applied
	 * directly before the listener is added, and later changes go through
	 * setSelectedInstallSettings.
	 */
	@SuppressWarnings("unchecked")
	protected JComboBox getSettingComboBox() throws ConsoleException {
		if (settingComboBox == null) {
			settingsPool = new ClientInstallPoolObject();
			Vector<?> allSettings = new Vector<Object>(settingsPool.getAllObjects());
			settingComboBox = new JComboBox(allSettings);
			settingComboBox.setRenderer(new ToolTipComboBoxRenderer(osIconMap));
			if(settingComboBox.getPreferredSize().width > MAX_COMBO_WIDTH) {
				settingComboBox.setPreferredSize(new Dimension(MAX_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
			}else if (settingComboBox.getPreferredSize().width < MIN_COMBO_WIDTH){
				settingComboBox.setPreferredSize(new Dimension(MIN_COMBO_WIDTH, DEFAULT_COMBO_HEIGHT));
			}

			if (allSettings != null && allSettings.size() > 0) {
				settingComboBox.setSelectedIndex(0);
				setSelectedInstallSettings((ClientInstallationSettingObject) settingComboBox.getSelectedItem());
			}
			settingComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					ClientInstallationSettingObject obj = (ClientInstallationSettingObject) settingComboBox.getSelectedItem();
					setSelectedInstallSettings(obj);
				}
			});
		}
		
		// Resets the width to 360 on every call; getInstallOptionsPanel sets MAX_COMBO_WIDTH after
		// its first call.
		settingComboBox.setPreferredSize(new Dimension(360, DEFAULT_COMBO_HEIGHT));
		
		return settingComboBox;
	}

	/**
	 * Ignores null, so clearing the combo selection keeps the previous setting.
	 */
	private void setSelectedInstallSettings(ClientInstallationSettingObject selectedItem) {
		if (selectedItem != null) {
			this.installSettings = selectedItem;
		}
	}
	
	/**
	 * Has an effect only for isSMB(): checking the box first shows the warning. The flag is
	 * written straight into the selected setting object, which is the pool's instance and not a
	 * copy.
	 */
	private void setUninstallOption(boolean isSelected) {
		if(isSMB()) {
			if(isSelected) {
				showUninstallOptionWarning();
			}
			
			this.installSettings.getClientInstallationSettings()
					.getInstallationOption().setOptEnableCompetitiveUninstall(isSelected);
		}
			
	}
	
	/**
	 * Builds the help URL from a product version and the console language, then shows a warning
	 * dialog whose HTML label contains the link.
	 */
	private void showUninstallOptionWarning(){
		String productVersion = ServerVersion.extractCurrentVersion(2);
		if(Utility.compareVersion("12.1.5543.6000", "12.1.1925.0") >= 0) {
			productVersion = "12.1.2";
		}
		String language = Utility.getLanguage();
		
		Object[] obj = {productVersion, language};
		String urlLink = MessageFormat.format(MSGRES.getString(CLIENTDIALOG,"PackageOptionsPanel.competitiveUninstallCkBoxWarning_url"),obj);
		String prefix = MSGRES.getString(CLIENTDIALOG,"PackageOptionsPanel.competitiveUninstallCkBoxWarning_Prefix");
		String urlText = MSGRES.getString(CLIENTDIALOG,"PackageOptionsPanel.competitiveUninstallCkBoxWarning_urlText");
		String suffix = MSGRES.getString(CLIENTDIALOG,"PackageOptionsPanel.competitiveUninstallCkBoxWarning_suffix");

		JOptionPane.showMessageDialog(
				Manager.frame,
				new DescriptionHTMLLabel(prefix, urlText,
						suffix, urlLink),
				MSGRES.getString(CLIENTDIALOG,"PackageOptionsPanel.warning"),
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * The next three getters require a selected setting; the name and id getters throw while
	 * installSettings is null.
	 */
	public ClientInstallationSettingObject getSelectedInstallSettings() {
		 return this.installSettings;
	}
	
	public String getSelectedInstallSettingsName() {
		return this.installSettings.getName();
	}
	
	public String getSelectedInstallSettingsId() {
		return this.installSettings.getId();
	}

	/**
	 * Reads from the admin resource bundle, used for the edit dialog's title.
	 */
	private static String getString(String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", key);
	}
	
	/**
	 * Does nothing when no setting is selected. The modal dialog receives the selected object
	 * itself, and on OK that same object is stored again as the selection.
	 */
	private void editInstallationSetting() {
		int index = this.settingComboBox.getSelectedIndex();
		if (index == -1)
			return;
		ClientInstallationSettingObject settingObj = (ClientInstallationSettingObject) settingComboBox
				.getSelectedItem();
		ClientInstallationSettingObject newSettingObj = settingObj;
		ClientInstallationSettingsDlg dlg = new ClientInstallationSettingsDlg(Manager.getFrame(),
				getString("ClientInstallationSettingsPanel.edit_install"), true, true);
		dlg.setObject(newSettingObj, true);
		dlg.setVisible(true);
		if (dlg.isOk()) {
			this.setSelectedInstallSettings(newSettingObj);
		} 
	}
	
	/**
	 * Host mode is selected by default; the button group makes the two choices exclusive.
	 */
	protected JPanel getPolicyModePanel() {
		if (policyModePanel == null) {
			policyModePanel = new JPanel(new GridBagLayout());
			hostModeRButton = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "ExportPackageDlg.hostMode"));
			userModeRButton = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "ExportPackageDlg.userMode"));
			ButtonGroup bg = new ButtonGroup();
			bg.add(hostModeRButton);
			bg.add(userModeRButton);
			hostModeRButton.setSelected(true);
			policyModePanel.add(hostModeRButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
			policyModePanel.add(userModeRButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		}
		return policyModePanel;
	}

	/**
	 * Built once; each click passes the new check state to setUninstallOption.
	 */
	protected JPanel getCompUninstallPanel() {
		if (compUninstallPanel == null) {
			compUninstallPanel = new JPanel(new GridBagLayout());
			compUninstallCBox = new JCheckBox(MSGRES.getString(CLIENTDIALOG, "PackageOptionsPanel.competitiveUninstallCkBox"));
			compUninstallCBox.setSelected(false);
			compUninstallCBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					setUninstallOption(compUninstallCBox.isSelected());
				}
			});
			compUninstallPanel.add(compUninstallCBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		}
		return compUninstallPanel;
	}	
	
	/**
	 * Returns 0 for user mode and 1 otherwise, which includes the default host mode; the radio
	 * buttons must already exist.
	 */
	public int getPolicyMode(){
		if (userModeRButton.isSelected())
			return 0;
		else
			return 1;
	}

	/**
	 * Requires getCompUninstallPanel to have run.
	 */
	public boolean isCompUninstall() {
		return compUninstallCBox.isSelected();
	}
	
	
	public void setLegacyPackages(HashMap<Object, CategoryList> legacyPackages) {
		this.legacyPackages = legacyPackages;
	}
	public HashMap<Object, CategoryList> getLegacyPackages() {
		return legacyPackages;
	}
	
	/**
	 * Only when more than one package is selected does it return the legacy list for the first
	 * package's type. Otherwise, or when no legacy entry matches, including a null legacyPackages,
	 * it returns an empty list.
	 */
	public List<CurrentPackageObject> getLegacyPackageList() {
		List<CurrentPackageObject> list = new ArrayList<CurrentPackageObject>();
		if (selectedPackages.size() > 1) {
			int type = selectedPackages.get(0).getPackageType();
			String key = findSameType(legacyPackages, type);
			if (key != null) {
				CategoryList cat = legacyPackages.get(key);
				list = cat.getItemList();
			}
		}
		return list;
	}

	public String getMaxLegacyPackageVersion(String curVer) {
		String maxVersion = "11.0.0.0";
		List<CurrentPackageObject> legacyPackages = getLegacyPackageList();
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

	
	public void setInstallFeatures(
			ClientInstallationFeatureObject installFeatures) {
		this.installFeatures = installFeatures;
	}

	/**
	 * Returns a new empty object without storing it while nothing is selected, so callers never
	 * get null.
	 */
	public ClientInstallationFeatureObject getInstallFeatures() {
		if (installFeatures == null) {
			return new ClientInstallationFeatureObject();
		}
		return installFeatures;
	}
	
	/**
	 * A null or empty version becomes 12.1.2000.0, so getEnabledFeatures always has a version to
	 * match.
	 */
	public void setCurrentPackageVersion(String version) {
		if(version == null || version.length() < 1) {
			this.currentPackageVersion ="12.1.2000.0";
		} else {
			this.currentPackageVersion = version;
		}
	}
	
	public String getCurrentPackageVersion() {
		return this.currentPackageVersion;
	}

	public void setPackageDesc(DescriptionTextArea packageDesc) {
		this.packageDesc = packageDesc;
	}

	public DescriptionTextArea getPackageDesc() {
		return packageDesc;
	}
	
	public void setSNACPackage(boolean isSNACPackage) {
		this.isSNACPackage = isSNACPackage;
	}
	
	public boolean isSNACPackage() {
		return this.isSNACPackage;
	}
	
	public void setSBEPackage(boolean isSBEPackage) {
		this.isSBEPackage = isSBEPackage;
	}
	
	public boolean isSBEPackage() {
		return this.isSBEPackage;
	}
	
	/**
	 * Handles only the feature combo. The custom sentinel opens the dialog first, which may move
	 * the selection back. Then the current item becomes installFeatures and its trimmed
	 * description, or an empty string, goes into jLblFeatures. The description must not be null.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(this.featuresComboBox)) {
			if (featuresComboBox.getSelectedItem() instanceof CustomClientInstallationFeatureObject) {
				showCustomOptions();
			}
			ClientInstallationFeatureObject obj = (ClientInstallationFeatureObject) featuresComboBox
					.getSelectedItem();
			this.setInstallFeatures(obj);
			String desc = obj.getDescription();
			int length = desc.trim().length();
			if (length == 0) {
				this.jLblFeatures.setText("");
			} else {
				this.jLblFeatures.setText(desc.trim());
			}
		}
	}

	public void setOsIconMap(Map<Object, Object> osIconMap) {
		this.osIconMap = osIconMap;
	}

	public Map<Object, Object> getOsIconMap() {
		return osIconMap;
	}

	/**
	 * Defaults to true until getCenterPanel has created the Mac upgrade panel.
	 */
	public boolean isMaintainOldSettingsMac() {
		return (upgradeSettingsMac != null)? upgradeSettingsMac.isMaintainOldSettings() : true;
	}
}
