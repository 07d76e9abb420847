/*
 * Lets an administrator choose client installation features per agent version, with one feature
 * tree panel per version stacked as CardLayout cards and a combo box choosing which card shows.
 * Trees for versions that Utility.compareVersion orders below 12.1.2000.0 can be auto-mapped,
 * meaning their selection is converted from the 12.1.2000.0 tree. That happens live when that tree
 * reports a change, when the checkbox is ticked, when such a version is shown, and again at
 * commit. The paths share settingObj, featureTreeMap, selectedVersion and keepAutoMapping.
 * setObject loads an existing object into every tree, isValidate checks the name and each tree,
 * and commit writes the name, description and each tree back.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.client.wizard.ClientInstallFeaturePanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NamePanel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Use the dialog to select specific client installation features
 * based on agent version.
 */
public class ClientInstallationSAVFeaturesDlg extends DialogBase implements
ClientInstallFeaturePanel.ClientInstallFeaturePanelListener {

	private static final long serialVersionUID = 3486516356439816835L;

	private NamePanel namePanel;

	private JPanel centerPanel = null;
	/**
	 * Feature tree panels keyed by the version strings from getVersionList(false), the same
	 * strings that name the CardLayout cards; setPanel and saveSettings look up every combo item
	 * here, so each combo version needs an entry.
	 */
	private Map<String, ClientInstallFeaturePanel> featureTreeMap = new HashMap<String, ClientInstallFeaturePanel>();
	private JPanel featureTreePanel = null;

	private JPanel mapControlPanel = null;
	private DescriptionTextArea jlblAutoMapDesc = null;
	/**
	 * Starts checked, matching keepAutoMapping, and is visible only while checkAutoMap finds the
	 * shown version older than 12.1.2000.0.
	 */
	private JCheckBox jCbxAautoMap = null;
	/**
	 * One flag for the whole dialog: set from the checkbox in flipAutoMap and from the shown
	 * version's stored optEditable in versionChanged, and read by featureTreeSelectionChanged to
	 * decide whether edits to the 12.1.2000.0 tree are pushed live to the other trees.
	 */
	private boolean keepAutoMapping = true;

	private JComboBox<String> versionCombo = null;
	private JLabel versionLabel = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.admin.dlg.admindialog",
	"ClientInstallationSAVFeatureDlg.comboVersionTitle"));

	/**
	 * Version whose card is shown; versionChanged compares the combo choice with it, ignoring
	 * case, and returns early on a match, so picking 12.1.2000.0 before any other version changes
	 * nothing.
	 */
	private String selectedVersion = "12.1.2000.0";

	private boolean isSMBProduct = false;

	private ClientInstallationFeatureObject settingObj;

	/**
	 * Creates a new instance of ClientInstallationSAVFeaturesDlg.
	 * @param owner JFrame - specifies the owner of the current dialog
	 * @param title String - specifies the title for the current dialog
	 * @param modal boolean - specifies if the dialog is modal
	 * @param readOnly boolean - specifies if the dialog is in read only mode
	 * @throws HeadlessException if isHeadless() is true
	 */
	public ClientInstallationSAVFeaturesDlg(JFrame owner, String title, boolean modal,
			boolean readOnly) throws HeadlessException {
		super(owner, title, modal);
		// Assigned before initialize because getNamePanel builds the name panel with this flag.
		this.readOnly = readOnly;
		initialize();
		if (readOnly) {
			setReadOnly();
		}
	}

	/**
	 * Initialize the dialog
	 */
	private void initialize() {
		getContentPane().add(getNamePanel(), BorderLayout.NORTH);
		getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		pack();
		// Centering uses the size computed by pack, so it must follow it.
		UiUtilities.centerComponent(this);
	}

	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel(new GridBagLayout());

			// The map controls take no vertical weight, while the tree card panel below has
			// weighty 1.0 and so takes all extra height when the dialog grows.
			centerPanel.add(getMapControlPanel(), new GridBagConstraints(0, 0, 3, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
							10, 15, 2, 0), 0, 0));
			centerPanel.add(getFeatureTreePanel(), new GridBagConstraints(0, 1, 2, 1, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 15, 2, 0), 0, 0));
		}
		return centerPanel;
	}

	/**
	 * Creates the panel containing the rest of the components.
	 * <ul>
	 * <li>mapControlPanel</li>
	 * <li>jlblAutoMapDesc</li>
	 * <li>jCbxAautoMap</li>
	 * </ul>
	 * 
	 * @return the mapping panel.
	 */
	private JPanel getMapControlPanel(){
		if (mapControlPanel == null) {
			mapControlPanel = new JPanel(new GridBagLayout());

			jlblAutoMapDesc = new DescriptionTextArea(MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"ClientInstallationSAVFeatureDlg.AutoMapDesc"));
			jCbxAautoMap= new JCheckBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
			"ClientInstallationSAVFeatureDlg.checkboxAutoMap"), true);

			// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description and the
			// checkbox each fill their whole row while the label and combo share row 1.
			mapControlPanel.add(jlblAutoMapDesc, new GridBagConstraints(0, 0, 0, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(10, 5, 2, 10), 0, 0));

			mapControlPanel.add(versionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 2, 0),
					0, 0));

			mapControlPanel.add(getVersionCombo(), new GridBagConstraints(1, 1, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 2, 0),
					0, 0));

			// Add checkbox on next row.
			mapControlPanel.add(jCbxAautoMap, new GridBagConstraints(0, 2, 0, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 2, 2, 0), 0, 0));
			// Stays hidden until versionChanged shows an older version through checkAutoMap.
			jCbxAautoMap.setVisible(false);
			jCbxAautoMap.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					flipAutoMap();
				}
			});
		}
		return mapControlPanel;
	}

	/**
	 * Runs on each checkbox click: the flag is stored first, then the shown version's
	 * EnabledClientFeatures gets optEditable set opposite to the box, so versionChanged can
	 * restore the same state from settingObj later; while 12.1.2000.0 itself is shown the trees
	 * are left alone.
	 */
	protected void flipAutoMap() {
		boolean isAutomapped = jCbxAautoMap.isSelected();

		setKeepAutoMapping(isAutomapped);

		ClientInstallationFeatures cif = settingObj.getClientInstallationFeatures();
		EnabledClientFeatures ecf = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(
				getSelectedVersion(), cif);

		if (getSelectedVersion().compareToIgnoreCase("12.1.2000.0") != 0) {
			ecf.setOptEditable(!isAutomapped);
			setTreeMode(isAutomapped, getSelectedVersion());

			if (isAutomapped) {
				// Ticking the box refills this tree from the current 12.1.2000.0 selection at
				// once; clearing it switches the tree to mode 1 and keeps its present selection.
				handleAutoConvert("12.1.2000.0", getSelectedVersion());
			}
		}
	}

	/**
	 * Creates the client install feature panel with feature tree.
	 * 
	 * Utilizes the Feature tree map to hold each selection tree for the given
	 * version of the client install feature set.
	 * 
	 * @return The panel containing the feature trees.
	 */
	private JPanel getFeatureTreePanel(){
		if (featureTreePanel == null) {
			featureTreePanel = new JPanel(new CardLayout());
			// Cards come from getVersionList(false) while the combo uses the licence-dependent
			// list, and every tree starts from getFeatureObject's feature set, a fresh default set
			// until setObject rebinds the trees.
			Vector<String> verList = ClientInstallFeatureSetUtility.getVersionList(false);
			int count = verList.size();
			for (int i = 0; i < count; i++) {
				ClientInstallFeaturePanel panel = getSettingPanel(getFeatureObject().getClientInstallationFeatures(), verList.get(i).toString());
				getFeatureTreeMap().put(verList.get(i).toString(), panel);
				featureTreePanel.add(panel, verList.get(i).toString());
			}

			// Only these two panels notify the dialog, and featureTreeSelectionChanged acts only
			// on events from the 12.1.2000.0 tree.
			ClientInstallFeaturePanel cip12_1 = featureTreeMap.get("12.1.0.0");
			if (cip12_1 != null) {
				cip12_1.addClientInstallFeaturePanelListener(this);
			}

			ClientInstallFeaturePanel cip12_5 = featureTreeMap.get("12.1.2000.0");
			if (cip12_5 != null) {
				cip12_5.addClientInstallFeaturePanelListener(this);
			}
		}
		return featureTreePanel;
	}

	private ClientInstallationFeatureObject getFeatureObject() {
		// Creates a default object with a new feature set on first use, so the trees can be built
		// in the constructor before setObject supplies the real object.
		if (settingObj == null) {
			settingObj = new ClientInstallationFeatureObject();
			ClientInstallationFeatures cif = ClientInstallFeatureSetUtility.createNewFeatureSet();
			settingObj.setClientInstallationFeatures(cif);
		}
		return settingObj;
	}


	/**
	 * Creates the Version Combo object based on the license object.
	 * 
	 * @return The JCombobox for version.
	 */
	private JComboBox<String> getVersionCombo() {
		// The list is fetched on every call but used only when the combo is first created.
		boolean isSBE = LicenseObject.getInstance().isSBProduct();
		Vector<String> versions = ClientInstallFeatureSetUtility.getVersionList(isSBE);

		if (versionCombo == null) {
			// The listener is added after construction, so the combo's initial selection of its
			// first item does not run versionChanged.
			versionCombo = new JComboBox<String>(versions);
			FilteredDisplayComboRenderer renderer = new FilteredDisplayComboRenderer();
			versionCombo.setRenderer(renderer);
			versionCombo.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					versionChanged();
				}
			});
		}
		return versionCombo;
	}


	/**
	 * Changing the version will make the selected version and ensure that we
	 * are showing the appropriate version feature set on the panel.
	 * 
	 */
	protected void versionChanged() {
		if (versionCombo.getSelectedItem() != null) {
			String previousVersion = getSelectedVersion();
			String version = versionCombo.getSelectedItem().toString();

			// Choosing the version already shown, including through setSelectedItem, returns here
			// without touching the trees.
			if (previousVersion.compareToIgnoreCase(version) == 0) {
				return;
			}

			// The card switch also stores the new selectedVersion, so the getSelectedVersion calls
			// below see it.
			flipFeatureSetView(version);
			checkAutoMap(version);

			// Versions older than 12.1.2000.0 follow their stored auto-mapping state
			if (Utility.compareVersion(getSelectedVersion(), "12.1.2000.0") < 0) {
				// Example: if the new version's stored optEditable is false, the box is ticked,
				// keepAutoMapping becomes true, the tree goes to mode 0 and is refilled from the
				// 12.1.2000.0 tree; if it is true, the box is cleared and the tree is put in mode
				// 1 with its stored selection.
				boolean editable = settingObj.getEnabledFeaturesByVersion(getSelectedVersion()).getOptEditable();

				jCbxAautoMap.setSelected(!editable);
				setKeepAutoMapping(!editable);
				setTreeMode(!editable, getSelectedVersion());
				if (isKeepAutoMapping()) {
					// This converts from the 12.1.2000.0 tree.
					handleAutoConvert("12.1.2000.0", version);
				}
			} else {
				// keepAutoMapping is left unchanged here, so live mapping from this tree follows
				// the last older version shown or the last checkbox click.
				setTreeMode(true, getSelectedVersion());
			}			
		}
	}

	/**
	 * While auto-mapping is on and the 12.1.2000.0 tree changed, its selection is converted once
	 * for each other version and loaded into each other tree, whatever mode that tree is in.
	 */
	public void featureTreeSelectionChanged(ClientInstallFeaturePanel source) {
		if (isKeepAutoMapping() && "12.1.2000.0".equals(source.getCurrentVersion())) {
			List<ClientFeature> features = source.getSelectedFeatureList();

			for (Map.Entry<String, ClientInstallFeaturePanel> entry : featureTreeMap
					.entrySet()) {
				if (!"12.1.2000.0".equals(entry.getKey())) {
					EnabledClientFeatures ecf = ClientInstallFeatureSetUtility.autoConvert121Ru2FeaturesFromList(
							features, entry.getKey(), false);
					entry.getValue().handleAutoConvert(ecf, entry.getKey());
				}
			}
		}
	}

	/**
	 * Converts the source tree's selected features to the target version and loads the result into
	 * the target tree; both versions must have entries in featureTreeMap.
	 */
	private void handleAutoConvert(String currentVersion, String version) {
		List<ClientFeature> features = featureTreeMap.get(currentVersion).getSelectedFeatureList();

		EnabledClientFeatures ecf = ClientInstallFeatureSetUtility.autoConvert121Ru2FeaturesFromList(
				features, version, false);
		featureTreeMap.get(version).handleAutoConvert(ecf, version);

	}

	/**
	 * Cards were added under their version strings, so show finds the card by version.
	 */
	private void flipFeatureSetView(String version) {
		setSelectedVersion(version);

		CardLayout cl = (CardLayout)getFeatureTreePanel().getLayout();
		cl.show(getFeatureTreePanel(), version);
	}

	/**
	 * Shows the auto-map checkbox only for versions older than 12.1.2000.0.
	 * @param version
	 */
	public void checkAutoMap(String version) {
		String currentVersion = "12.1.2000.0";

		boolean visible = Utility.compareVersion(version, currentVersion) < 0;
		jCbxAautoMap.setVisible(visible);
	}

	@Override
	protected void commit() {
		// Name and description go into settingObj first; saveSettings then handles the version
		// trees.
		String name = namePanel.getName();

		settingObj.setName(name);
		String desc = namePanel.getDescription();
		settingObj.setDescription(desc);

		saveSettings();
	}

	/**
	 * Save the settings of each version panel
	 */
	private void saveSettings() {
		// Iterates the combo items rather than the map keys, so only versions the combo offers are
		// saved.
		int count = getVersionCombo().getItemCount();

		for(int i = 0; i < count; i++) {
			String version = (String) getVersionCombo().getItemAt(i);
			if (Utility.compareVersion(version, "12.1.2000.0") < 0) {
				// Apply automapping at commit for older versions whose tree is not editable.
				if (featureTreeMap.get(version).getMode() != 1) {
					handleAutoConvert("12.1.2000.0", version);
				}
			}
			featureTreeMap.get(version).save();
		}
	}

	@Override
	protected boolean isValidate() {
		String curId = settingObj.getId();
		boolean allOK = true;

		try {
			// The name is checked against getAllNames for this object's id; a ConsoleException
			// counts as failure, and one asking for relogin also opens the login panel.
			allOK = namePanel.isValidate(ClientInstallFeaturePoolObject.getAllNames(curId));
		} catch (ConsoleException ex) {
			ex.printStackTrace();
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
			allOK = false;
		}

		if (allOK) {
			List<ClientInstallFeaturePanel> listPane = new ArrayList<ClientInstallFeaturePanel>(featureTreeMap.values());

			Collections.sort(listPane, new Comparator<ClientInstallFeaturePanel>() {
				public int compare(ClientInstallFeaturePanel cifp1, ClientInstallFeaturePanel cifp2) {
					return cifp2.getCurrentVersion().compareTo(cifp1.getCurrentVersion());
				}});

			for (ClientInstallFeaturePanel cifp : listPane) {
				allOK = cifp.isValidate();
				if (allOK == false) {
					JOptionPane
					.showMessageDialog(
							this,
							MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"ClientInstallationSAVFeatureDlg.mustSelectOne"),
							MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"ClientInstallationSAVFeatureDlg.error"),
							JOptionPane.ERROR_MESSAGE);
					// Selecting the failing version fires the combo listener, so versionChanged
					// shows that tree; the loop stops at the first failure and false is returned.
					versionCombo.setSelectedItem(cifp.getCurrentVersion());

					break;
				}
			}
		}

		return allOK;
	}

	@Override
	protected String getContentSensitiveHelpToken() {
		return "sesm_admin_install_packages_dialog_add_installation_feature";
	}

	private ClientInstallFeaturePanel getSettingPanel(
			ClientInstallationFeatures cif, String ver) {
		ClientInstallFeaturePanel settingPanel = new ClientInstallFeaturePanel(
				cif, ver);
		return settingPanel;
	}

	private NamePanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new NamePanel(128,
					readOnly);
			namePanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));
		}
		return namePanel;
	}

	/**
	 * Rebinds every tree to sObj's feature set, replacing the default set made by
	 * getFeatureObject.
	 */
	public void setObject(ClientInstallationFeatureObject sObj) {
		settingObj = sObj;
		setPanel();
	}

	private void setPanel() {
		namePanel.setData(settingObj.getName(),
				settingObj.getDescription());

		int count = getVersionCombo().getItemCount();

		for(int i = 0; i < count; i++) {
			String version = (String) getVersionCombo().getItemAt(i);
			featureTreeMap.get(version).setObject(settingObj.getClientInstallationFeatures(), version);
		}

		// System objects get setReadOnly whatever the constructor flag was.
		if (settingObj.isSystemObject()) {
			setReadOnly();
		}
	}

	/**
	 * Versions at or above 12.1.2000.0 always get mode 1; an older version gets mode 0 when
	 * auto-mapped (tf true) and mode 1 otherwise, and saveSettings treats mode 1 as the
	 * hand-edited state.
	 */
	private void setTreeMode(boolean tf, String version) {
		if (Utility.compareVersion(version, "12.1.2000.0") >= 0) {
			featureTreeMap.get(version).setMode(1);
		} else  if (!tf) {
			featureTreeMap.get(version).setMode(1);
		} else {
			featureTreeMap.get(version).setMode(0);
		}
	}

	private void setReadOnly() {
		// Only the shown tree goes to mode 0; with the combo disabled the user cannot switch to
		// the others.
		versionCombo.setEnabled(false);
		featureTreeMap.get(getSelectedVersion()).setMode(0);

		if (namePanel != null) {
			namePanel.setReadOnly();
		}

		// OK follows the readOnly field instead of being disabled outright.
		jBOk.setEnabled(!readOnly);
	}

	public void setSelectedVersion(String selectedVersion) {
		this.selectedVersion = selectedVersion;
	}

	public String getSelectedVersion() {
		return selectedVersion;
	}

	public void setFeatureTreeMap(HashMap<String, ClientInstallFeaturePanel> featureTreeMap) {
		// Replaces only the lookup map; the cards already in featureTreePanel and the registered
		// listeners stay as built.
		this.featureTreeMap = featureTreeMap;
	}

	public Map<String, ClientInstallFeaturePanel> getFeatureTreeMap() {
		return featureTreeMap;
	}

	public void setSMBProduct(boolean isSMBProduct) {
		this.isSMBProduct = isSMBProduct;
	}

	public boolean isSMBProduct() {
		return isSMBProduct;
	}

	public void setKeepAutoMapping(boolean keepAutoMapping) {
		this.keepAutoMapping = keepAutoMapping;
	}

	public boolean isKeepAutoMapping() {
		return keepAutoMapping;
	}
}
