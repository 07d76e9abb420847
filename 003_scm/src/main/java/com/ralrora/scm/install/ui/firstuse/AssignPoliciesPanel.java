/*
 * Shows, for one group in the first-use wizard, which policies the group will receive, and holds
 * the choices that are read back later. The constructor fills seven name lists from the wizard's
 * policy settings, builds a combo box over each, picks default selections and feature settings,
 * then lays the panel out once. The combos themselves are not placed in the layout: setupPanel
 * shows the current choices as labels. The setXName methods, enableAppropriate and the inherit
 * state change what getPolicyNames and getPolicyNamesMap return. The wizard type and installation
 * type, read from the shared wizard reference, decide which policies are included and shown.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallationSAVFeaturesPanel;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AssignPoliciesPanel extends JPanel {
    

    private static final long serialVersionUID = 1L;

    private JComboBox<String> avBox = null;

    private JComboBox<String> fwBox = null;

    private JComboBox<String> hiBox = null;
    
    private JComboBox<String> hddBox = null;
    
    private JComboBox<String> luBox = null;
    
    private JComboBox<String> poBox = null;
    
    private JComboBox<String> idsBox = null;

    private JCheckBox inheritBox = null;

    private JButton featuresButton = null;

    /**
     * This is the only policy label kept as a field, so setAVName and enableAppropriate can update
     * the AV text after layout; the FW and HI labels are created in setupPanel with fixed text.
     */
    private JLabel avLabel = new JLabel();

    /**
     * Starts as the value from setDefaultFeatures and is replaced by the dialog's result each time
     * the features dialog closes.
     */
    private ClientInstallationFeatures features = null;

    private String groupName;
    
    /**
     * initPolicyList replaces every one of these vectors before the boxes are built, so these
     * initial empty vectors are discarded.
     */
    private Vector<String> avList 	= new Vector<String>();
	private Vector<String> fwList 	= new Vector<String>();
	private Vector<String> idsList 	= new Vector<String>();
	private Vector<String> hddList 	= new Vector<String>();
	private Vector<String> hiList 	= new Vector<String>();
	private Vector<String> luList 	= new Vector<String>();
	private Vector<String> poList 	= new Vector<String>();
	
    public AssignPoliciesPanel(String groupName, boolean inherit) {
		this.groupName = groupName;
		
		// Must run before the boxes are built, because each combo takes its vector as its item
		// list.
		initPolicyList();
		
		avBox = new JComboBox<String>(avList);
		// With two or more names the second one is preselected; with one name the combo keeps its
		// default of the first, and an empty list leaves no selection.
		if (avList.size() > 1) avBox.setSelectedIndex(1);

		fwBox = new JComboBox<String>(fwList);
		// The FW default is skipped when the wizard type is 1, leaving the first entry selected;
		// setDefaultFeatures also disables the FW feature for that type.
		if (DMWizard.getWizardReference().getWizardType() != 1 && fwList.size() > 1)
			fwBox.setSelectedIndex(1);

		hiBox = new JComboBox<String>(hiList);
		if (hiList.size() > 1) hiBox.setSelectedIndex(1);		

		hddBox = new JComboBox<String>(hddList);
		if (hddList.size() > 1) hddBox.setSelectedIndex(1);		
				
		luBox = new JComboBox<String>(luList);
		if (luList.size() > 1) luBox.setSelectedIndex(1);
	
		idsBox = new JComboBox<String>(idsList);
		if (idsList.size() > 1) idsBox.setSelectedIndex(1);
	
		poBox = new JComboBox<String>(poList);
		if (poList.size() > 1) poBox.setSelectedIndex(1);
		
		inheritBox = new JCheckBox(ConfigUtil.getRes("policyInherit"));
		inheritBox.setSelected(inherit);
		// Toggling inherit re-runs enableAppropriate, which changes which boxes are enabled but
		// does not rebuild the layout.
		inheritBox.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
					enableAppropriate();
			    }
		});

		featuresButton = new JButton(ConfigUtil.getRes("editFeatures"));
		featuresButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install",
						"FirstUseWizard.editFeatures", KeyEvent.VK_E));
		featuresButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	FeaturesDialog fd = new FeaturesDialog(DMWizard.getWizardReference(),
					ConfigUtil.getRes("features"), true);
		    	fd.setObject(features);
		    	fd.setVisible(true);
		    	// The dialog starts from the current features, and whatever it returns becomes the
		    	// panel's features.
		    	features = fd.getFeatures();
		    }
		});

		setDefaultFeatures();

		// Runs last because the layout reads the inherit state and the current selections.
		setupPanel();
    }
    
    /**
     * Replaces the seven vectors with fresh copies of the wizard's lists. Combos that were already
     * built keep the old vectors, so calling this after construction does not change their items.
     */
    public void initPolicyList() {
    	
    	avList 	= new Vector<String>();
    	fwList 	= new Vector<String>();
    	idsList = new Vector<String>();
    	hddList = new Vector<String>();
    	hiList 	= new Vector<String>();
    	luList 	= new Vector<String>();
    	poList 	= new Vector<String>();
    	
    	avList.addAll( DMWizard.getWizardReference().getPolicySettings().getAVList() );
    	fwList.addAll( DMWizard.getWizardReference().getPolicySettings().getFWList() );
    	idsList.addAll( DMWizard.getWizardReference().getPolicySettings().getIDSList() );
    	hddList.addAll( DMWizard.getWizardReference().getPolicySettings().getHDDList() );
    	hiList.addAll( DMWizard.getWizardReference().getPolicySettings().getHIList() );
    	luList.addAll( DMWizard.getWizardReference().getPolicySettings().getLUList() );
    	poList.addAll( DMWizard.getWizardReference().getPolicySettings().getPOList() );
    }

    public void setDefaultFeatures() {
	// call this on initializing the wizard so that if user does not change
	// the 'Features' info (using the Edit button to go into the dialog),
	// we still have something to save.

		ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
		p.setAllSelected();
		// The FW feature is enabled except when the wizard type is 1, matching the FW default in
		// the constructor.
		p.setEnableFW(DMWizard.getWizardReference().getWizardType()!=1);
		// Lotus Notes and Ms Outlook exclusion list snapins are off by default
		p.setClientFeatureEnabled("OutlookSnapin", false);
		p.setClientFeatureEnabled("NotesSnapin", false);
		p.save();
		features = p.getObject();
	}

    public ClientInstallationFeatures getInstallFeatures() {
    	return features;
    }

    /**
     * Only the AV, FW and HI boxes and the features button follow the inherit box; the HDD, LU,
     * IDS and PO boxes stay enabled. Installation type then overrides this. Type 0 disables AV and
     * FW and resets both to their first entry, which requires both lists to be non-empty. Type 1
     * disables HI and resets it only when its list has entries.
     */
    public void enableAppropriate() {
		boolean enable = !inheritBox.isSelected();
		avBox.setEnabled(enable);
		fwBox.setEnabled(enable);
		hiBox.setEnabled(enable);
		featuresButton.setEnabled(enable);

		if (DMWizard.getWizardReference().getInstallationType()
		    == 0) {
		    avBox.setEnabled(false);
		    avBox.setSelectedIndex(0);
		    fwBox.setEnabled(false);
		    fwBox.setSelectedIndex(0);
		} else if (DMWizard.getWizardReference().getInstallationType()
			   == 1) {
		    hiBox.setEnabled(false);
		    if (hiList.size()>0)
			hiBox.setSelectedIndex(0);
		}
		// Keeps the AV label shown in the layout in step with the AV selection.
		avLabel.setText((String) avBox.getSelectedItem());
    }

    
    public void setInheritEnabled(boolean enabled) {
    	inheritBox.setEnabled(enabled);
    }

    public boolean getInherit() {
		return inheritBox.isSelected();
    }

    public void setInherit(boolean selected) {
    	inheritBox.setSelected(selected);
    }

    /**
     * Each setter appends an unknown name to the vector backing its combo before selecting it.
     * This lets the non-editable combo find the name and select it, so getPolicyNames returns it.
     * A name that is already present is not added twice.
     */
    public void setPOName(String name) {
		if (!poList.contains(name))
		    poList.add(name);
		poBox.setSelectedItem(name);
    }

    public void setLUName(String name) {
		if (!luList.contains(name))
		    luList.add(name);
		luBox.setSelectedItem(name);
    }

    public void setIDSName(String name) {
    	if (!idsList.contains(name))
    		idsList.add(name);
    	idsBox.setSelectedItem(name);
    }

    public void setAVName(String name) {
		if (!avList.contains(name))
		    avList.add(name);
		avBox.setSelectedItem(name);
		// Also updates the AV label directly, since the layout was built only once.
		avLabel.setText(name);
    }

    public void setFWName(String name) {
		if (!fwList.contains(name))
		    fwList.add(name);
		fwBox.setSelectedItem(name);
    }

    public void setHIName(String name) {
		if (!hiList.contains(name))
		    hiList.add(name);
		hiBox.setSelectedItem(name);
    }
    
    /**
     * Returns a list of all the policy names set as selected
     */
    public List<String>  getPolicyNames() {
    	// The order is AV, FW, HI, HDD, LU, then PO only when the wizard type is 1, then IDS. The
    	// list therefore has six or seven entries, and the position of IDS depends on the wizard
    	// type. An empty box contributes null.
    	List<String> result = new ArrayList<String>();
    	
    	result.add(	(String) avBox.getSelectedItem() );
    	result.add(	(String) fwBox.getSelectedItem() );
    	result.add(	(String) hiBox.getSelectedItem() );
    	result.add(	(String) hddBox.getSelectedItem() );
    	result.add(	(String) luBox.getSelectedItem() );
    	if (DMWizard.getWizardReference().getWizardType() == 1)
    		result.add( (String) poBox.getSelectedItem() );
    	result.add(	(String) idsBox.getSelectedItem() );
    
    	System.out.println("This assign Panel for group " + groupName + " has policies " + result.toString());
    	
    	return result;
    }
    
    
    /**
     * Keys are boxed Integers: AV 0, FW 1, IDS 2, HI 3, HDD 4, LU 5, PO 6, which differs from the
     * list order. Key 6 is present only for wizard type 1, so for other types the map has six
     * entries and get(6) returns null.
     */
    public Map<Object, String> getPolicyNamesMap() {
    	Map<Object, String> result = new HashMap<Object, String>();
    	
    	result.put(0,   	(String) avBox.getSelectedItem() );
    	result.put(1,   	(String) fwBox.getSelectedItem() );
    	result.put(3,   	(String) hiBox.getSelectedItem() );
    	result.put(4,   	(String) hddBox.getSelectedItem() );
    	result.put(5,   	(String) luBox.getSelectedItem() );
    	if (DMWizard.getWizardReference().getWizardType() == 1)
    		result.put(6,   	(String) poBox.getSelectedItem() );
    	result.put(2,   	(String) idsBox.getSelectedItem() );
  
    	return result;
    }
    
   
 
    /**
     * Called only from the constructor, so it reflects the inherit state and selections of that
     * moment. Later setInherit or setXName calls do not change which rows appear, and the FW and
     * HI labels keep their initial text.
     */
    private void setupPanel() {
		setLayout(new BorderLayout());

		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;

		// This anchor overrides the LINE_START set just above; fill stays HORIZONTAL for the
		// description row.
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(0, 5, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;

		
		JTextArea detailDesc = ConfigUtil.getDisplayArea();
		String msg = MessageFormat.format(ConfigUtil.getRes("groupDetails"), this.groupName);
		detailDesc.setText(msg);
		p.add(detailDesc, c);
		
		// Inherited groups show only the inherited note, plus a note heading and statement when
		// Main.retrieveLicenseType(false) is true; otherwise the chosen policies are listed.
		if (inheritBox.isSelected() && Main.retrieveLicenseType(false)) {

			c.insets = new Insets(5, 5, 0, 0);
			c.gridx = 0;
			c.gridy = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.NONE;
			JLabel noteLabel = new JLabel(ConfigUtil.getRes("settingsInherited"));
			p.add(noteLabel, c);
			
			c.insets = new Insets(10, 5, 0, 0);
			c.gridx = 0;
			c.gridy = 2;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.NONE;
			JLabel noteHeaderLabel = new JLabel(ConfigUtil.getRes("Note"));
			p.add(noteHeaderLabel, c);
			
			c.insets = new Insets(11, 5, 0, 0);
			c.gridx = 0;
			c.gridy = 3;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.NONE;
			JLabel noteStatement = new JLabel(ConfigUtil.getRes("NoteStatement"));
			p.add(noteStatement, c);
			
		}else if (inheritBox.isSelected()) {
			c.insets = new Insets(5, 5, 0, 0);
			c.gridx = 0;
			c.gridy = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.NONE;
			JLabel noteLabel = new JLabel(ConfigUtil.getRes("settingsInherited"));
			p.add(noteLabel, c);

		} else {

		    // AV appears unless the installation type is 0, and FW appears only alongside AV and
		    // when the wizard type is not 1. This mirrors the boxes that enableAppropriate
		    // disables for type 0.
		    if (DMWizard.getWizardReference().getInstallationType()
				!= 0) {
				c.insets = new Insets(15, 5, 0, 0);
				c.gridx = 0;
				// Rows 3 to 8 are fixed, so a skipped section leaves an empty row, which
				// GridBagLayout gives no height.
				c.gridy = 3;
				JLabel avHeaderLabel = ConfigUtil.getBigLabel(
					ConfigUtil.getRes("policyAV"));
				p.add(avHeaderLabel, c);
				
				c.insets = new Insets(5, 15, 0, 0);
				c.gridx = 0;
				c.gridy = 4;
				p.add(avLabel, c);
		
				if (DMWizard.getWizardReference().getWizardType()
					!= 1) {
					c.insets = new Insets(15, 5, 0, 0);
					c.gridx = 0;
					c.gridy = 5;
		
					JLabel fwHeaderLabel = ConfigUtil.getBigLabel(
						ConfigUtil.getRes("policyFW"));
					p.add(fwHeaderLabel, c);
		
					c.insets = new Insets(5, 15, 0, 0);
					c.gridx = 0;
					c.gridy = 6;
					p.add(ConfigUtil.getBigLabel((String) fwBox.getSelectedItem()), c);
				}
			}
		
			// HI is listed unless the installation type is 1, and only when there is at least one
			// HI policy to name.
			if (DMWizard.getWizardReference().getInstallationType()
			    != 1 ) {
			    if(hiList.size()>0) {
				    c.insets = new Insets(15, 5, 0, 0);
				    c.gridx = 0;
				    c.gridy = 7;
				    JLabel hiHeaderLabel = ConfigUtil.getBigLabel(
					    ConfigUtil.getRes("policyHI"));
				    p.add(hiHeaderLabel, c);
		
				    c.insets = new Insets(5, 15, 0, 0);
				    c.gridx = 0;
				    c.gridy = 8;
				    JLabel hiLabel = ConfigUtil.getBigLabel(
					    (String) hiBox.getSelectedItem());
				    p.add(hiLabel, c);
			    }
		    }
		}

		setBackground(MainFrame.CONFIG_BG_COLOR);
		p.setBackground(MainFrame.CONFIG_BG_COLOR);

		JPanel result = new JPanel(new BorderLayout());
		result.add(p, BorderLayout.NORTH);
		result.setBackground(MainFrame.CONFIG_BG_COLOR);

		// Placing the content at NORTH inside a panel at WEST keeps it at its preferred size in
		// the top left instead of stretching it.
		add(result, BorderLayout.WEST);
    }

}
