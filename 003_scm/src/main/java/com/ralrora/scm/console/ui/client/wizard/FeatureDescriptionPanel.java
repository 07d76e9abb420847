/*
 * Shows a feature's localized description above a "dependency" area that lists linked items as
 * checkbox rows, for a client installation wizard. setFeature looks the name up in the static
 * featureDescMap, which each constructor clears and refills, so every instance shares and rebuilds
 * one table. setLinkList stores the list and calls refresh, which rebuilds the item rows from it.
 * The description and dependency subpanels are created lazily by their getters and stacked in two
 * GridBagLayout rows by initialize.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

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

public class FeatureDescriptionPanel extends JPanel {

	private static final long serialVersionUID = -4906069854826080578L;
	
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; //$NON-NLS-1$
	
	private static final MessageResources MSGRES = MessageResources.getInstance();
	
	private JPanel descriptionPanel = null;
	private JPanel dependencyPanel = null;
	
	/**
	 * Caption above the description text; the text area itself starts empty until setFeature fills
	 * it.
	 */
	private JLabel titleLabel = new JLabel(MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescLabelText")); //$NON-NLS-1$
	private DescriptionTextArea descriptionText = new DescriptionTextArea(""); //$NON-NLS-1$
	
	private JLabel linkLabel = new JLabel(MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureLinkLabelText")); //$NON-NLS-1$
	private JPanel linkItemPanel = null;
	/**
	 * Fixed reminder text shown under the linked items, built with 20 as its second argument.
	 */
	private DescriptionTextArea autoLinkText = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.autoReminderText"),20); //$NON-NLS-1$
	
	private String feature = null;
	/**
	 * Items shown as checkbox rows; each element is displayed through its toString().
	 */
	private List<Object> linkList = null;
	
	//Key - internal feature name.
	//Value - feature description text.
	public static final Map<String, String> featureDescMap = new HashMap<String, String>();
	
	public FeatureDescriptionPanel() {
		initialize();
	}
	
	private void initialize() {
		initFeatureDescriptionMap(); 
		
		this.setLayout(new GridBagLayout());
		// Row 0 holds the description and row 1 the dependency area; both have weighty 1.0, so
		// extra height is shared between them, and only row 1 gets 20-pixel top and bottom insets.
		this.add(getDescriptionPanel(),new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(0,0,0,0),0,0));
		this.add(getDependencyPanel(),new GridBagConstraints(0,1,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(20,0,20,0),0,0));
	}
	
	private void initFeatureDescriptionMap() {
		// The map is static, so it is cleared first to drop entries left by an earlier instance
		// before the fixed set is written again.
		featureDescMap.clear();
		
		featureDescMap.put("SAVMain", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescSAVText"));
		featureDescMap.put("Download", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescDownloadText"));
		featureDescMap.put("EMailTools", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescEmailText"));
		
		featureDescMap.put("OutlookSnapin", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescOutlookText"));
		featureDescMap.put("NotesSnapin", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescLotusNotesText"));		
		featureDescMap.put("Pop3Smtp", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescSMTPPOP3Text"));

		featureDescMap.put("PTPMain", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescPTPMainText"));		
		featureDescMap.put("TruScan", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescSonarTruScanText"));
		// "TruScan" and "COHMain" are mapped to the same message key, so both show identical text.
		featureDescMap.put("COHMain", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescSonarTruScanText"));		
		
		featureDescMap.put("DCMain", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescADCText"));
		
		featureDescMap.put("NTPMain", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescNTPMainText"));

		featureDescMap.put("Firewall", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescFWText"));
		
		featureDescMap.put("ITPMain", MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescIPSText"));
	}
	
	public JPanel getDescriptionPanel() {
		if (descriptionPanel == null) {
			descriptionPanel = new JPanel(new VerticalFlowLayout());
			descriptionPanel.add(titleLabel);
			descriptionPanel.add(descriptionText);
		}	
		return descriptionPanel;
	}
	
	public JPanel getDependencyPanel() {
		if (dependencyPanel == null) {
			dependencyPanel = new JPanel(new GridBagLayout());			
			dependencyPanel.add(linkLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
			// The item panel and the reminder text have weight 1.0 and fill BOTH, so they split
			// any extra space, while the label keeps its natural size.
			dependencyPanel.add(getLinkItemPanel(),new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,5,0,0),0,0));
			dependencyPanel.add(autoLinkText,new GridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,5,0,0),0,0));
		}
		return dependencyPanel;
	}
	
	private JPanel getLinkItemPanel() {
		if (linkItemPanel == null) {
			linkItemPanel = new JPanel();			
			Dimension originalSize = linkItemPanel.getPreferredSize();
			// Pads the empty panel's default preferred size so the area keeps room before any
			// items are added; with FlowLayout's default 5-pixel gaps an empty panel prefers
			// 10x10, giving 410x100.
			linkItemPanel.setPreferredSize(new Dimension((int)originalSize.getWidth()+400,(int)originalSize.getHeight()+90));
		}
		return linkItemPanel;
	}
	
	private JPanel addItem(String item) {
		// Each checkbox is created already selected.
		JCheckBox chkItem = new JCheckBox(item,true);
		
		JPanel entry = new JPanel();
		entry.add(chkItem);
		
		UIUtilities.setContainerStatus(entry, false);
		
		return entry;
	}
	
	private void checkDependencies() {
		List<Object> list = getLinkList();
		
		// Old rows are removed first, so a null or empty list leaves the area blank instead of
		// showing earlier items.
		getLinkItemPanel().removeAll();
		
		if (list == null || list.isEmpty()) {			
			// updateUI is still called on the empty path so the removal is repainted.
			this.updateUI();
			return;
		}
		if (list.size() > 0) {
			getLinkItemPanel().setLayout(new GridBagLayout());
			
			for (int i=0; i<list.size(); i++) {
				String feature = list.get(i).toString();
				JPanel entry = addItem(feature);

				// Each item takes its own GridBag row (gridy = i), so items stack top to bottom in
				// list order, left-aligned with a 5-pixel left inset.
				getLinkItemPanel().add(entry,new GridBagConstraints(0,i,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
			}
			this.updateUI();
		}
	}
	
	public void setFeature(String feature,String version) {
		this.feature = feature;
		String desc = getFeatureDescription(feature,version);
		descriptionText.setText(desc);
		// Revalidates because the new text can change the description panel's size.
		getDescriptionPanel().revalidate();
	}
	
	private String getFeatureDescription(String featureName,String version) {
		// Lookup is case-sensitive; a name with no entry falls back to an empty description.
		String displayName = featureDescMap.get(featureName);
		
		if (displayName == null)
			displayName = "";
				
		if (featureName.compareToIgnoreCase("Firewall") == 0) {
			if (Utility.compareVersion(version, "12.1.0.0") < 0) {
				displayName = MSGRES.getString(CLIENTDIALOG,"FeatureDescriptionPanel.featureDescFWIPSText");
			}			
		}
		
		return displayName;
	}
	
	public String getFeature() {
		return feature;
	}
	
	public void setLinkList(List<Object> list) {
		linkList = list;
		
		refresh();
	}
	
	public void refresh() {
		checkDependencies();
	}
	
	public List<Object> getLinkList() {
		return linkList;
	}
}
