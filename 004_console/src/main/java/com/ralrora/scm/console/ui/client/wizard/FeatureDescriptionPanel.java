package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing a feature's description message in its upper part.
 * The lower panel displays the linked features as disabled, checked
 * check boxes, followed by the auto-link reminder text.
 */
public class FeatureDescriptionPanel extends JPanel {

	private static final long serialVersionUID = -4906069854826080578L;
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
	private static final MessageResources MSGRES = MessageResources.getInstance();
	
	private JPanel descriptionPanel = null;
	private JPanel dependencyPanel = null;
	
	private String featureName = null;
	private JLabel titleLabel = new JLabel(MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescLabelText"));
	private DescriptionTextArea descriptionText = new DescriptionTextArea("");
	private JLabel linkLabel = new JLabel(MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureLinkLabelText"));
	private JPanel linkItemPanel = null;
	private DescriptionTextArea autoLinkText = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.autoReminderText"), 20);
	
	private String feature = null;
	private List<Object> linkList = null;
	
	/**
	 * This map is static and shared by all instances, and every constructor clears and refills it,
	 * so it is not safe to build panels on more than one thread.
	 */
	static final Map<String, String> featureDescMap = new HashMap<String,String>();

	/**
	 * The constructor for the FeatureDescriptionPanel.
	 * 
	 * @param featureName the name of the feature shown in this panel.
	 */
	public FeatureDescriptionPanel(String featureName) {
		this.featureName = featureName;
		initialize();
	}
	
	/**
	 * Initialize all of the components in this panel.
	 */
	private void initialize() {
		initFeatureDescriptionMap();
		setLayout(new GridBagLayout());
		add(getDescriptionPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		add(getDependencyPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL, new Insets(20, 0, 20, 0), 0, 0));
	}
	
	/**
	 * Initialize every feature description to be a map
	 */
	private void initFeatureDescriptionMap() {
		featureDescMap.clear();
		
		featureDescMap.put("SAVMain", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescSAVText"));
		featureDescMap.put("Download", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescDownloadText"));
		featureDescMap.put("EMailTools", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescEmailText"));
		featureDescMap.put("OutlookSnapin", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescOutlookText"));
		featureDescMap.put("NotesSnapin", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescLotusNotesText"));
		featureDescMap.put("Pop3Smtp", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescSMTPPOP3Text"));
		featureDescMap.put("PTPMain", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescPTPMainText"));
		featureDescMap.put("TruScan", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescSonarTruScanText"));
		// COHMain shares the TruScan description text.
		featureDescMap.put("COHMain", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescSonarTruScanText"));
		featureDescMap.put("DCMain", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescADCText"));
		featureDescMap.put("NTPMain", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescNTPMainText"));
		featureDescMap.put("Firewall", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescFWText"));
		featureDescMap.put("ITPMain", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescIPSText"));
		featureDescMap.put("Saep", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescSAEPText"));
		featureDescMap.put("ADDefense", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescADDefenseText"));
		featureDescMap.put("NTR", MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescNTRText"));
	}
	
	/**
	 *  This method initializes descriptionPanel.	
	 *  
	 *  @return javax.swing.JPanel	
	 */
	public JPanel getDescriptionPanel() {
		if (descriptionPanel == null) {
			descriptionPanel = new JPanel(new VerticalFlowLayout());
			descriptionPanel.add(titleLabel);
	        // The LaptopsProtection feature, matched by its localized display name, gets a
	        // read-only description text area. Because setFeature writes into this replaced field,
	        // the text can later be overwritten.
	        if (MSGRES.getString("com.ralrora.scm.util.template.template", "$$I18N.DomainObjTemplate.LaptopsProtection$$").equals(featureName)) {
	            this.descriptionText = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.readOnlyfeatureDescSAEPText"));
	        }
			descriptionPanel.add(descriptionText);
		}
		return descriptionPanel;
	}
		
	/**
	 *  This method initializes dependencyPanel.
	 *  
	 *  @return javax.swing.JPanel	
	 */
	public JPanel getDependencyPanel() {
		if (dependencyPanel == null) {
			dependencyPanel = new JPanel(new GridBagLayout());
			dependencyPanel.add(linkLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			dependencyPanel.add(getLinkItemPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
			dependencyPanel.add(autoLinkText, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		}
		return dependencyPanel;
	}
	
	
	/**
	 * This method initializes linkItemPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLinkItemPanel() {
		if (linkItemPanel == null) {
			linkItemPanel = new JPanel();
			Dimension originalSize = linkItemPanel.getPreferredSize();
			// Adds room for the linked feature entries: 400 px wider and 90 px taller than the
			// empty panel's preferred size.
			linkItemPanel.setPreferredSize(new Dimension((int)originalSize.getWidth() + 400, (int)originalSize.getHeight() + 90));
		}
		return linkItemPanel;		
	}
	
	/**
	 * Add an item as a checkbox and disabled.
	 * 
	 * @param item The item in the list
	 * @return JPanel
	 */
	private JPanel addItem(String item) {
        JCheckBox chkItem = new JCheckBox(item, true);
		JPanel entry = new JPanel();
		entry.setLayout(new BorderLayout());
		entry.add(chkItem, BorderLayout.WEST);

		// Shows each linked feature as checked but disabled, so the user cannot clear a
		// dependency.
		UIUtilities.setContainerStatus(entry, false);
		return entry;		
	}
	
	/**
	 * Rebuild the feature dependency items from the linked features list.
	 */
	private void checkDependencies() {
		List<Object> list = getLinkList();
		// Old entries are removed first, so each call rebuilds the list from scratch; an empty or
		// null list leaves the panel blank.
		getLinkItemPanel().removeAll();
		
	    if (list != null && !list.isEmpty()) {
			int size = list.size();
			
			if (size > 0) {
				getLinkItemPanel().setLayout(new GridBagLayout());

				for (int i = 0; i < list.size(); i++) {
					// Each entry is shown by its toString, so list items need not be Strings.
					String feature = list.get(i).toString();
					
					JPanel entry = addItem(feature);
					getLinkItemPanel().add(entry, new GridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
				}
				// updateUI is needed so the Swing tree picks up the rebuilt children.
				updateUI();
			}
		} else {
			updateUI();
		}
	}
	
	/**
	 * Set the feature description text.
	 * 
	 * @param feature The feature key
	 */
	public void setFeature(String feature, String version) {
		this.feature = feature;
		String desc = getFeatureDescription(feature, version);
		descriptionText.setText(desc);
		getDescriptionPanel().revalidate();
		return;
	}
	
	/**
	 * Get the corresponding display name of the given feature key
	 * @param featureKey the feature key
	 * @return String, the display name
	 */
	private String getFeatureDescription(String featureKey, String version) {
		// An unknown key gives an empty description instead of null.
		String displayName = featureDescMap.get(featureKey);
		
		if (displayName == null) {
			displayName = "";
		}
		
		if (featureKey.compareToIgnoreCase("Firewall") == 0 && Utility.compareVersion(version, "12.1.0.0") < 0) {
			displayName = MSGRES.getString(CLIENTDIALOG, "FeatureDescriptionPanel.featureDescFWIPSText");
		}
		
		return displayName;
	}
	
	/**
	 * Get the feature name
	 * 
	 * @return the feature name.
	 */
	public String getFeature() {
		return feature;
	}
	
	/**
	 * Set the linked features list.
	 * 
	 * @param list the list of linked features
	 */
	public void setLinkList(List<Object> list) {
		linkList = list;
		refresh();
	}
	
	/**
	 * Refresh/reload the linked features.
	 */
	public void refresh() {
		checkDependencies();
	}
	
	/**
	 * Get the linked features list.
	 * 
	 * @return list the list of linked features
	 */
	public List<Object> getLinkList() {
		return this.linkList;
	}
	
}
