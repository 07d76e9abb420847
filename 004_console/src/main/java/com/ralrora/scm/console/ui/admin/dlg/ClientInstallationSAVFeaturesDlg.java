/*
 * Edits a client installation feature set in a dialog with one feature-tree panel per version
 * string, stacked in a CardLayout and switched by a version combo box. Every panel is built over
 * the same ClientInstallationFeatures object held by settingObj: first a fresh set, later the one
 * passed to setObject. For versions ordered before "14.3.5000.0", an auto-map checkbox and the
 * keepAutoMapping flag decide how each tree behaves. Such a tree is either locked and filled by
 * converting another tree's selection through ClientInstallFeatureSetUtility, or left editable
 * with its optEditable flag set. On OK, commit copies the name and description, re-maps locked
 * older trees from the "14.3.5000.0" tree and saves each panel.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.client.wizard.ClientInstallFeaturePanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NamePanel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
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
import javax.swing.JScrollPane;

/**
 * Dialog for editing a client installation feature set, with one feature tree per client version.
 */
public class ClientInstallationSAVFeaturesDlg extends DialogBase implements ClientInstallFeaturePanel.ClientInstallFeaturePanelListener
{

	private static final long serialVersionUID = 3486516356439816835L;

	/**
	 * The name/description panel
	 */
	private NamePanel namePanel;

	private JPanel centerPanel = null;
	
	/**
	 * Maps each version string to its panel; the same string is the panel's CardLayout card name,
	 * so lookups and card switching share one key.
	 */
	private Map<String, ClientInstallFeaturePanel> featureTreeMap = new HashMap<String, ClientInstallFeaturePanel>() ;

	private JPanel featureTreePanel = null;

	private JPanel mapControlPanel = null;

	private DescriptionTextArea jlblAutoMapDesc = null;
	
	/**
	 * The auto map checkbox
	 */
	JCheckBox jCbxAautoMap = null;
	/**
	 * Mirrors the auto-map checkbox and gates featureTreeSelectionChanged and the conversion in
	 * versionChanged.
	 */
	private boolean keepAutoMapping = true;
	JComboBox<String> versionCombo = null;
	private JLabel versionLabel = new JLabel( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.admin.dlg.admindialog", //$NON-NLS-1$
																		"ClientInstallationSAVFeatureDlg.comboVersionTitle")); //$NON-NLS-1$
	
	/**
	 * Tracks the version whose card is shown; flipFeatureSetView updates it before any other step
	 * of a version change reads it.
	 */
	private String selectedVersion = "14.3.5000.0";
	private String clientFeatureSetName = null;
	private ClientInstallationFeatureObject settingObj;

	/**
	 * The constructor of class
	 */
	public ClientInstallationSAVFeaturesDlg(JFrame owner, String title, boolean modal, boolean readOnly, String name) throws HeadlessException
	{
		super(owner, title, modal);
		// readOnly and jBOk are inherited from DialogBase; the flag must be set before initialize,
		// because getNamePanel reads it.
		this.readOnly = readOnly;
		clientFeatureSetName = name;
		initialize();
		// setReadOnly needs the combo box and the tree map, so it may only run after initialize
		// has built them.
		if (readOnly)
			setReadOnly();

	}

	/**
	 * This method initializes this.
	 */
	private void initialize()
	{
		getContentPane().add(getNamePanel(), BorderLayout.NORTH);
		getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		pack();
		
		UiUtilities.centerComponent(this);
	}


	private JPanel getCenterPanel()
	{
		if (centerPanel == null)
		{
			centerPanel = new JPanel(new GridBagLayout());
			centerPanel.add(getMapControlPanel(),	new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(10,15,2,0), 0, 0));

			centerPanel.add(getFeatureTreePanel(),	new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0,15,2,0), 0, 0));
		}
		return centerPanel;
	}

	private JPanel getMapControlPanel()
	{
		
		if (mapControlPanel == null)
		{
			mapControlPanel = new JPanel(new GridBagLayout());
			jlblAutoMapDesc = new DescriptionTextArea(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog","ClientInstallationSAVFeatureDlg.AutoMapDesc"));	 //$NON-NLS-1$
			JScrollPane jScrollPane = new JScrollPane();
			UiUtilities.setupScrollPane(jScrollPane, jlblAutoMapDesc);
			
			jCbxAautoMap= new JCheckBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog","ClientInstallationSAVFeatureDlg.checkboxAutoMap"), true);

			// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description and, below, the
			// checkbox each fill the rest of their row.
			mapControlPanel.add(jScrollPane,   new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(10,5,2,10), 0, 0));	

			mapControlPanel.add(versionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					 GridBagConstraints.NONE, new Insets(10,5,2,0), 0, 0));

			mapControlPanel.add(getVersionCombo(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					 GridBagConstraints.NONE, new Insets(10,5,2,0), 0, 0));
			
			versionLabel.setLabelFor(versionCombo);
			
			mapControlPanel.add(jCbxAautoMap,   new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0,2,2,0), 0, 0));	
			// Starts ticked but hidden; checkAutoMap shows it only once a version before
			// "14.3.5000.0" is chosen.
			jCbxAautoMap.setVisible(false);
			jCbxAautoMap.addActionListener(e -> flipAutoMap());
			
		}
		return mapControlPanel;
	}
	
	protected void flipAutoMap()
	{
		boolean isAutomapped = jCbxAautoMap.isSelected();
		setKeepAutoMapping(isAutomapped);
		ClientInstallationFeatures cif = settingObj.getClientInstallationFeatures();
		// Picks the stored feature entry for the shown version, whose optEditable flag records the
		// checkbox state.
		EnabledClientFeatures ecf = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(getSelectedVersion(), 
				cif, false);
		
		// Exact, case-insensitive text match, not compareVersion; only the "14.3.5000.0" tree
		// itself is exempt.
		if (getSelectedVersion().compareToIgnoreCase("14.3.5000.0") != 0)
		{
			//if we uncheck the "keep map selection...", we enable the tree edit
			ecf.setOptEditable(!isAutomapped);
			// Example: on "14.2.0000.0", ticking the box sets optEditable to false, puts the tree
			// in mode 0 and refills it from the "14.3.5000.0" selection; unticking sets mode 1 and
			// keeps the selection as it is.
			setTreeMode(isAutomapped, getSelectedVersion());
			if(isAutomapped)
			{
				//use the current version tree as the source, map the selection to local tree.
				handleAutoConvert("14.3.5000.0", getSelectedVersion());
			}
		}
	}

	private JPanel getFeatureTreePanel()
	{
		if (featureTreePanel == null)
		{
			featureTreePanel = new JPanel(new CardLayout());
			List<String> verList = ClientInstallFeatureSetUtility.getVersionList(false);
			int count = verList.size();
			// The name is stored before the panels are built, since they receive this object's
			// feature set.
			getFeatureObject().setName(clientFeatureSetName);
			for (int i=0 ; i<count ; i++)
			{
				// All panels share one ClientInstallationFeatures instance, so each save writes
				// into the same object.
				ClientInstallFeaturePanel panel = getSettingPanel(getFeatureObject().getClientInstallationFeatures(), verList.get(i).toString());
				getFeatureTreeMap().put(verList.get(i).toString(), panel);
				featureTreePanel.add(panel, verList.get(i).toString());
			}
			
			// Only these five versions report selection changes to this dialog, and
			// featureTreeSelectionChanged acts on "14.3.4000.0" alone.
			ClientInstallFeaturePanel cip12_1 = featureTreeMap.get("12.1.0.0");
			if (cip12_1 != null)
				cip12_1.addClientInstallFeaturePanelListener(this);
			
			ClientInstallFeaturePanel cip12_5 = featureTreeMap.get("12.1.2000.0");
			if (cip12_5 != null)
				cip12_5.addClientInstallFeaturePanelListener(this);
			
			ClientInstallFeaturePanel cip14_2 = featureTreeMap.get("14.2.0000.0");
			if (cip14_2 != null)
				cip14_2.addClientInstallFeaturePanelListener(this);
			
			ClientInstallFeaturePanel cip14_2RU1 = featureTreeMap.get("14.2.1000.0");
			if (cip14_2RU1 != null)
				cip14_2RU1.addClientInstallFeaturePanelListener(this);
			
			ClientInstallFeaturePanel cip14_3RU4 = featureTreeMap.get("14.3.4000.0");
			if (cip14_3RU4 != null)
				cip14_3RU4.addClientInstallFeaturePanelListener(this);
						
		}
		return featureTreePanel;
	}
	
	private ClientInstallationFeatureObject getFeatureObject()
	{
		// Lazily supplies a blank feature set for a new entry; setObject later replaces it when an
		// existing entry is edited.
		if (settingObj == null)
		{
			settingObj = new ClientInstallationFeatureObject();
			ClientInstallationFeatures cif= ClientInstallFeatureSetUtility.createNewFeatureSet();
			settingObj.setClientInstallationFeatures(cif);
		}
		return settingObj;
	}
	
	JComboBox<String> getVersionCombo()
	{
		if (versionCombo == null)
		{
			// The items come from the same getVersionList(false) call as the tree map, so each
			// item is expected to be a map key.
			versionCombo = new JComboBox<String>(new Vector<String>(ClientInstallFeatureSetUtility.getVersionList(false)));
			FilteredDisplayComboRenderer renderer = new FilteredDisplayComboRenderer();
			versionCombo.setRenderer(renderer);
			versionCombo.addActionListener(e -> versionChanged());
		}
		
		return versionCombo;
	}

	protected void versionChanged()
	{
		if (getNewVersionSelected() != null)
		{
			String previousVersion = getSelectedVersion();
			String newVersion = getNewVersionSelected().toString();
			// Ignores repeat events for the version already shown, including the one fired by
			// setSelectedItem in isValidate.
			if (previousVersion.compareToIgnoreCase(newVersion) == 0)
			{
				return;
			}
			flipFeatureSetView(newVersion);
			// This call shows or hides the checkbox.
			checkAutoMap(newVersion);
			if (Utility.compareVersion(newVersion, "14.3.5000.0") < 0)
			{
				// getSelectedVersion now returns newVersion, because flipFeatureSetView has
				// already stored it.
				EnabledClientFeatures enabledClientFeatures = settingObj.getEnabledFeaturesByVersion(getSelectedVersion());
				if (enabledClientFeatures != null)
				{
					boolean editable = enabledClientFeatures.getOptEditable();
					// A stored optEditable of false means the tree is auto-mapped, so the
					// checkbox, the flag and the tree mode are all restored from that one value.
					jCbxAautoMap.setSelected(!editable);
					setKeepAutoMapping(!editable);
					setTreeMode(!editable, getSelectedVersion());
					
					if (isKeepAutoMapping()) //use previous tree as the source, map the selection to local tree.
					{
						// The source is the version shown just before, not always "14.3.5000.0";
						// e.g. going from "14.2.1000.0" to "14.2.0000.0" maps the former's
						// selection.
						handleAutoConvert(previousVersion, newVersion);
					}
				}
			}
			else
			{
				// Versions from "14.3.5000.0" on are always put in mode 1; keepAutoMapping is left
				// unchanged.
				setTreeMode(true, getSelectedVersion());
			}
		}
	}	
	
	
	@Override
	public void featureTreeSelectionChanged(ClientInstallFeaturePanel source)
	{
		if (isKeepAutoMapping())
		{
			if ("14.3.4000.0".equals(source.getCurrentVersion()))
			{
				List<ClientFeature> features = source.getSelectedFeatureList();

				for (Map.Entry<String, ClientInstallFeaturePanel> entry : featureTreeMap.entrySet())
				{
					// Every other tree, including newer ones, is refilled with a conversion of the
					// "14.3.4000.0" selection.
					if (!"14.3.4000.0".equals(entry.getKey()))
					{
						EnabledClientFeatures ecf = ClientInstallFeatureSetUtility.autoConvertFeaturesFromList(features,
								entry.getKey(), false);
						entry.getValue().handleAutoConvert(ecf, entry.getKey());
					}
				}
			}
		}
	}
	
	void handleAutoConvert(String currentVersion, String version)
	{
		// Both versions must be keys in featureTreeMap; the source tree's current selection is
		// converted to the target version's features.
		List<ClientFeature> features = featureTreeMap.get(currentVersion).getSelectedFeatureList();
		EnabledClientFeatures ecf = ClientInstallFeatureSetUtility.autoConvertFeaturesFromList(features, version, false); //auto convert
		featureTreeMap.get(version).handleAutoConvert(ecf, version);
	}
	
	private void flipFeatureSetView(String version)
	{
		setSelectedVersion(version);
		
		
		CardLayout cl = (CardLayout) getFeatureTreePanel().getLayout();            
		// Card names are the version strings added in getFeatureTreePanel.
		cl.show(getFeatureTreePanel(), version);
	}	
	
	/**
	 * Shows the auto map checkbox only for versions older than the current one.
	 *
	 */
	public void checkAutoMap(String version)
	{
		String currentVersion = "14.3.5000.0";
		
		// Example: "14.2.1000.0" is ordered before "14.3.5000.0", so the checkbox shows; for
		// "14.3.5000.0" itself it hides.
		boolean visible = Utility.compareVersion(version, currentVersion) < 0;
		jCbxAautoMap.setVisible(visible);
	}

	@Override
	protected void commit()
	{
		String name = namePanel.getName();
		settingObj.setName(name);
		String desc = namePanel.getDescription();
		settingObj.setDescription(desc);
		
		// The name and description are copied first, so they are in place before the trees write
		// their selections.
		saveSettings();
	}

	void saveSettings()
	{
		int count = getVersionCombo().getItemCount();
		
		//Treelist index, and version combobox list should be synchronized.
		for (int i=0; i<count ; i++)
		{
			String version = getVersionCombo().getItemAt(i);
			
			
			// older trees that are not in mode 1 are mapped from the current version tree before saving.
			
			if(Utility.compareVersion(version, "14.3.5000.0") < 0)
			{
				// Trees not in mode 1 are auto-mapped; they are refilled from the "14.3.5000.0"
				// tree just before saving, so their stored features follow that tree whichever
				// source filled them last.
				if(featureTreeMap.get(version).getMode() != 1)
				{
					//auto convert	
					handleAutoConvert("14.3.5000.0", version);
				}
			}

			featureTreeMap.get(version).save();
			
		}
	}
	
	@Override
	protected boolean isValidate()
	{
		String curId = settingObj.getId();
		boolean allOK = true;
		try
		{
			// Only the name check can reject the dialog; a ConsoleException counts as a failure
			// and may first bring up the login panel.
			allOK = namePanel.isValidate(ClientInstallFeaturePoolObject.getAllNames(curId));
		}
		catch (ConsoleException ex)
		{
			LoggerUtilities.logException(ex);
			if (ex.needRelogin())
			{	
				Manager.getFrame().showLoginPanel();
			}
			allOK = false;
		}
		
		if (allOK)
		{
			List<ClientInstallFeaturePanel> listPane = new ArrayList<ClientInstallFeaturePanel>(featureTreeMap.values());
			// Sorts by plain String comparison, descending, so "14.3.5000.0" is checked before
			// "14.3.4000.0" and "14.2.1000.0"; this is not compareVersion order.
			Collections.sort(listPane, new Comparator<ClientInstallFeaturePanel>()
			{
				@Override
				public int compare(ClientInstallFeaturePanel cifp1, ClientInstallFeaturePanel cifp2)
				{
					return cifp2.getCurrentVersion().compareTo(cifp1.getCurrentVersion());
				}
			});

			for (ClientInstallFeaturePanel cifp: listPane)
			{
				allOK = cifp.isValidate();
				if (!allOK)
				{
					// Shows the first failing tree; setSelectedItem fires the combo's action
					// listener, so versionChanged switches the card.
					versionCombo.setSelectedItem(cifp.getCurrentVersion());
					String messageKey = null;
					if (Utility.compareVersion(cifp.getCurrentVersion(), "14.3.5000.0") >= 0)
					{
						messageKey = "ClientInstallationSAVFeatureDlg.reduceLevelWarning";
					}
					else
					{
						messageKey = "ClientInstallationSAVFeatureDlg.legacy.clients.reduceLevelWarning";
					}
					JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", messageKey), //$NON-NLS-1$
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ClientInstallationSAVFeatureDlg.reduceLevelWarningTitle"), //$NON-NLS-1$
							JOptionPane.WARNING_MESSAGE);
					break;
				}
			}
			// Reset to true whatever the trees returned, so a failing tree only raises the warning
			// and does not block the commit.
			allOK = true;
		}
		return allOK;
	}
	
	@Override
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_install_packages_dialog_add_installation_feature";
	}	

	private ClientInstallFeaturePanel getSettingPanel(ClientInstallationFeatures cif, String ver)
	{
		return new ClientInstallFeaturePanel(cif, ver);
	}
	
	/**
	 * This method initializes namePanel
	 */
	private NamePanel getNamePanel()
	{
		if (namePanel == null)
		{
			// The read-only flag has already been set by the constructor when initialize reaches
			// this point.
			namePanel = new NamePanel(128, readOnly);
			namePanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));
			
		}
		return namePanel;
	}
	
	public void setObject(ClientInstallationFeatureObject sObj)
	{
		settingObj = sObj;
		// namePanel and the tree panels must already exist, so this can only be called after the
		// constructor.
		setPanel();
	}
	
	private void setPanel()
	{
		namePanel.setData(settingObj.getName(), settingObj.getDescription());
		
		int count = getVersionCombo().getItemCount();
		for (int i=0 ; i< count; i++)
		{
			String version = getVersionCombo().getItemAt(i);
			// Rebinds each version's panel to the new object's feature set, replacing the blank
			// set from getFeatureObject.
			featureTreeMap.get(version).setObject(settingObj.getClientInstallationFeatures(), version);
		}
		// System objects are forced read-only here even when the dialog was opened editable.
		if (settingObj.isSystemObject())
			setReadOnly();
		
	}
	
	private void setTreeMode(boolean tf, String version)
	{
		// tf true puts a version before "14.3.5000.0" in mode 0 and tf false in mode 1; versions
		// from "14.3.5000.0" on always get mode 1.
		if (Utility.compareVersion(version, "14.3.5000.0") >= 0)
		{
			featureTreeMap.get(version).setMode(1);
		}
		else
		{
			if (!tf)
				featureTreeMap.get(version).setMode(1);
			else
				featureTreeMap.get(version).setMode(0);
		}
	}

	private void setReadOnly()
	{
		versionCombo.setEnabled(false);
		// Only the shown tree is set to mode 0; the disabled combo keeps the user from reaching
		// the others.
		featureTreeMap.get(getSelectedVersion()).setMode(0);
		if (namePanel != null)
			namePanel.setReadOnly();
		
		// Follows the constructor's readOnly flag, so for a system object opened editable the OK
		// button stays enabled.
		jBOk.setEnabled(!readOnly);
	}

	public void setSelectedVersion(String selectedVersion)
	{
		this.selectedVersion = selectedVersion;
	}

	public String getSelectedVersion()
	{
		return selectedVersion;
	}

	public Object getNewVersionSelected() 
	{
		return versionCombo.getSelectedItem();
	}

	public Map<String, ClientInstallFeaturePanel> getFeatureTreeMap() 
	{
		return featureTreeMap;
	}

	public void setKeepAutoMapping(boolean keepAutoMapping) 
	{
		this.keepAutoMapping = keepAutoMapping;
	}

	public boolean isKeepAutoMapping() 
	{
		return keepAutoMapping;
	}
}
