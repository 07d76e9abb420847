/*
 * A modal Swing dialog for adding, editing or viewing one Mac file or folder exclusion: a folder
 * prefix chosen from ConstantValue.getMacDirKeys(), a path, and the scan types it applies to. A
 * constructor stores any existing entry and then builds the form, where the entry is split back
 * into prefix and path. isValidate checks the typed path against the prefix rules and the list
 * from setList, and leaves the combined "%prefix%path" string in gehFileName. commit then builds
 * the MacFileFolderExclusionUIObject that getSelectedFile returns. setApplicableScanTypes reloads
 * the checkboxes and scan category from an existing PolicyExceptionUIObject.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.FolderPrefixGlossaryDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.MacFileFolderExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SecurityRiskScanCategoryUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MacFileFolderExclusionDialog extends DialogBase{

	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
	/**
	 * Starts as the default category and changes only in setApplicableScanTypes, when the
	 * exception carries risk data.
	 */
	private SecurityRiskScanCategoryUIObject scanCatObj = SecurityRiskScanCategoryUIObject.DEFAULT_CATEGORY_UI_OBJECT;
	private JComboBox<String> gehPrefixComboBox;
	private JTextField gehFileNameTextBox;
	/**
	 * Holds the split path while the form is built. After isValidate it holds the checked path,
	 * with "%prefix%" in front for any prefix other than index 0, or null after most failed
	 * checks.
	 */
	private String gehFileName;
	private JLabel gehSubFoldersLabel;
	private JLabel gehSubFoldersLabel1;
	
	/**
	 * These package-private components are built when the instance is constructed, so getEditPanel
	 * only places them.
	 */
	JLabel specifyScansLabel = new JLabel(
			MSGRES.getString(GEH, "MacFileFolderExclusionDialog.label.specifyscans"));
	JLabel riskScanCatLabel = new JLabel(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.label.ScanCat"));
	JComboBox<SecurityRiskScanCategoryUIObject> gehScanCatComboBox = new JComboBox<>(
			SecurityRiskScanCategoryUIObject.values());
	
	JCheckBox gehSecurityRiskBox;
	JCheckBox gehSonarBox;
    private List<String> gehFileList = new ArrayList<String>();
    private MacFileFolderExclusionUIObject macSelectedFileFolderExclusion;
    
    /**
     * The entry as first given. Duplicate checks skip it, so an unchanged entry can be saved
     * again.
     */
    private String gehFilePathNameTobeEdited;

    // Matches paths containing a double slash
    private Pattern macFilePathPattern = Pattern.compile("(.*)(//)(.*)");
    
    
    public MacFileFolderExclusionDialog()
    {
    	super(Manager.getFrame(), MSGRES.getString(GEH,
				"MacFileFolderExclusionDialog.title.file"), true);
        initialize(false);
        UiUtilities.centerComponent(this);
    }
    
    public MacFileFolderExclusionDialog(String file,
			boolean isReadonly) {
    	super (Manager.getFrame(), MSGRES.getString(GEH, "MacFileFolderExclusionDialog.title.fileEdit"), true);
    	// Both fields are set before initialize, because getEditPanel splits gehFileName to
    	// preselect the prefix and fill the text box.
    	gehFileName = file;
    	gehFilePathNameTobeEdited = file;
        initialize(isReadonly);
		UiUtilities.centerComponent(this);
	}

    

	private void initialize(boolean isReadonly)
    {
    	Container cont = getContentPane();
    	cont.setLayout(new BorderLayout());
    	
    	JPanel newPanel = new JPanel();
    	newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
        newPanel.add(new AvTemplatePane(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.heading.label"), MSGRES.getString(GEH, "MacFileFolderExclusionDialog.heading.desc")));
        newPanel.add(Box.createVerticalStrut(10));
        newPanel.add(getEditPanel());
        newPanel.add(Box.createVerticalStrut(10));
        cont.add(newPanel,BorderLayout.CENTER);
        
        cont.add(getButtonPanel(), BorderLayout.SOUTH);
        // Read-only mode applies only to the centre panel; the button row stays and receives
        // resetOKButton(false).
        if (isReadonly) {
			UIUtilities.setContainerStatus(newPanel, false);
			resetOKButton(false);
		}

        this.pack();
    }
    
    public String getContentSensitiveHelpToken()
	{
    	return "mac_sesm_policies_dialog_geh_override_add_sro_file_or_folder";
	}
	
	 private JPanel getEditPanel()
	 {		 
	        JPanel ePanel = new JPanel(new GridBagLayout());
	        JLabel pLabel = new JLabel(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.label.prefixVariable"));
	        JLabel fLabel = new JLabel(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.label.file"));
	        // Each component is built only when it is still null, so components that already exist
	        // are reused rather than replaced.
	        if(gehPrefixComboBox == null)
	        {
	        	final String[] values = ConstantValue.getMacDirKeys();
				gehPrefixComboBox = new JComboBox<String>(values);
				gehPrefixComboBox.setSelectedIndex(0);
	        }
	        if(gehFileNameTextBox == null)
	        {
	        	gehFileNameTextBox = new JTextField("", 20);
	        }
			// The document is set before the text is filled at the end of this method, so the
			// loaded path also goes through it.
			RestrictedPlainDocument doc =new RestrictedPlainDocument(1023);
	  	  	doc.setValidator(":", false);
	  	  	gehFileNameTextBox.setDocument(doc);
			gehFileNameTextBox.putClientProperty("ajaxswing.textfield.documentListener", Boolean.TRUE);
	        
	
			if (gehSubFoldersLabel == null) {
				gehSubFoldersLabel = new JLabel(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.label.includeSubfolders"));
			}
			if (gehSubFoldersLabel1 == null) {
				gehSubFoldersLabel1 = new JLabel(
						MSGRES.getString(GEH, "MacFileFolderExclusionDialog.label.includeSubfolders1"));
			}
			if (gehSecurityRiskBox == null) {
				gehSecurityRiskBox = new JCheckBox(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.scantype.securityrisk"));
			}
			
			// The scan category row is shown only while the security risk box is checked; it
			// starts hidden below.
			gehSecurityRiskBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showScanCatComponents(gehSecurityRiskBox.isSelected());
				}
			});
			if (gehSonarBox == null)
				gehSonarBox = new JCheckBox(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.scantype.sonar"));
			// One constraints object is reused, so each value carries over until it is changed.
			// For example, ipadx 200 and horizontal fill also apply to the subfolder labels and
			// the scan rows. Columns: 0 prefix, 1 glossary button, 2 file; rows 4 to 6 span
			// columns.
			GridBagConstraints constraints = new GridBagConstraints();
	        constraints.anchor = GridBagConstraints.WEST;
	        ePanel.add(pLabel, constraints);
	        constraints.gridy = 1;
			constraints.gridwidth = 1;
	        ePanel.add(gehPrefixComboBox, constraints);
	        constraints.gridx = 1;
			constraints.gridwidth = 1;
			ePanel.add(FolderPrefixGlossaryDialog.createFolderGlossaryButton(ConstantValue.getMacDirKeys()), constraints);
	 		constraints.gridx = 2;
	 		constraints.gridy = 0;
			constraints.insets.left = 10;
			ePanel.add(fLabel, constraints);
	 		constraints.gridy = 1;
	 		constraints.ipadx = 200;
	 		constraints.weightx = 1;
	 		constraints.fill = GridBagConstraints.HORIZONTAL;
			ePanel.add(gehFileNameTextBox, constraints);
			constraints.gridy = 2;
			ePanel.add(gehSubFoldersLabel, constraints);
			constraints.gridy = 3;
			ePanel.add(gehSubFoldersLabel1, constraints);
			constraints.gridx=0;
			constraints.gridwidth=3;
			constraints.insets.left=0;
			constraints.insets.top=10;
			constraints.gridwidth=3;
			constraints.gridy=4;
			ePanel.add(specifyScansLabel, constraints);
			constraints.gridwidth=2;
			constraints.insets.top=0;
			constraints.gridy=5;
			ePanel.add(gehSecurityRiskBox, constraints);
			constraints.gridy=6;
			ePanel.add(gehSonarBox, constraints);
			
			ePanel.add(riskScanCatLabel,   new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			ePanel.add(gehScanCatComboBox, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0,
	                GridBagConstraints.WEST ,GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0)); 
			
			riskScanCatLabel.setVisible(false);
					gehScanCatComboBox.setVisible(false);
			
			// A stored entry such as "%KEY%a/b" is split so that KEY is selected in the combo box
			// and "a/b" goes into the text box. An empty prefix leaves the combo box at index 0.
			PrefixSeparator seperator = new PrefixSeparator(gehFileName, ConstantValue.getMacDirKeys());
			String prefix = seperator.getPrefix();
			if(prefix != null && !prefix.equals(""))
				gehPrefixComboBox.setSelectedItem(prefix);
			
			gehFileName = seperator.getPath();
			gehFileNameTextBox.setText(gehFileName);
	        ePanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
	        return ePanel;
		 }
	 
private void showScanCatComponents(boolean visible) {
	riskScanCatLabel.setVisible(visible);
	gehScanCatComboBox.setVisible(visible);
}
	 
	public String getFileName()
    {
    	return gehFileName;
    }
	
    public void setFileName(String fileName)
    {
    	this.gehFileName = fileName;
    }
    
    public void setList(List<String> fileList)
    {
    	this.gehFileList = fileList;
    }
    
    public MacFileFolderExclusionUIObject getSelectedFile() 
	{
		return macSelectedFileFolderExclusion;
	}

    @Override
	protected boolean isValidate() {
		this.gehFileName = getFileNameText();
	    
	    // An empty path is allowed only with a real prefix, where it names the prefix folder
	    // itself; with prefix index 0 it is rejected.
	    if (StringUtilities.isEmpty(gehFileName) && ConstantValue.getMacDirKeysByIndex(0).equals(gehPrefixComboBox.getSelectedItem()))
	    {		
	         JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,"MacFileFolderExclusionDialog.error.emptyFileName") , MSGRES.getString(GEH,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
	         return false;
	    }
	    
	    Matcher m;
		m = macFilePathPattern.matcher(gehFileName);
		if (m.matches()) {
			this.gehFileName = null;
			JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,"MacFileFolderExclusionDialog.error.invalidPath") , MSGRES.getString(GEH,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	    
	    /*
	     * Reject paths that contain a backslash
	     */
	    if(!StringUtilities.isEmpty(getFileNameText()) && getFileNameText().trim().contains("\\"))
		{
			JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,"MacFileFolderExclusionDialog.error.provideRelativePath") , MSGRES.getString(GEH,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
	        return false;
		}
		
		// Prefix index 0 stands for no prefix, so the path must be absolute. With any other prefix
		// the path is relative to it and must not start with "/".
		if (ConstantValue.getMacDirKeysByIndex(0).equals(gehPrefixComboBox.getSelectedItem()))
		 {		
			 if (!getFileNameText().startsWith("/"))
			 {
		        this.gehFileName = null;
			    JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,"MacFileFolderExclusionDialog.error.provideAbsolutePath") , MSGRES.getString(GEH,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
			    return false;
			 }
			 
		 }
		 else
		 {
			 if (!StringUtilities.isEmpty(gehFileName) && getFileNameText().startsWith("/"))
			 {
			        this.gehFileName = null;
			        JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,"MacFileFolderExclusionDialog.error.pathAtPrefix") , MSGRES.getString(GEH,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
			        return false;
			 }
		 }
	    
	    String prefix = (String)gehPrefixComboBox.getSelectedItem();
	    // For example, prefix KEY and path "a/b" give "%KEY%a/b", the same form that is stored in
	    // the list and split again in getEditPanel.
	    if(!prefix.trim().equalsIgnoreCase(ConstantValue.getMacDirKeysByIndex(0)))
	    	this.gehFileName = "%" + prefix.trim() + "%" + gehFileName;
	    
	    // Compares the prefixed form with the list. A null list skips the check, and the entry
	    // being edited may keep its own value.
	    if(gehFileList != null && (gehFilePathNameTobeEdited == null || !gehFilePathNameTobeEdited.equals(gehFileName)) && gehFileList.contains(gehFileName))
	    {
	    	this.gehFileName = null;
	    	JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,"MacFileFolderExclusionDialog.error.alreayUsed") , MSGRES.getString(GEH,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	    
		// At least one scan type must be checked. This check runs last, so path errors are
		// reported first.
		if (!gehSecurityRiskBox.isSelected() && !gehSonarBox.isSelected()) {
			JOptionPane.showMessageDialog(this,
					MSGRES.getString(GEH, "MacFileFolderExclusionDialog.error.noProtectionTechnologySelected"),
					MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	 
	
	
	
	
	@Override
	protected void commit() {
		// Passes the trimmed raw text and the prefix separately rather than the combined
		// gehFileName that isValidate built.
		macSelectedFileFolderExclusion = new MacFileFolderExclusionUIObject(getFileNameText(),
				(String) gehPrefixComboBox.getSelectedItem(), gehScanCatComboBox.getSelectedIndex());

		macSelectedFileFolderExclusion.setSecurityRiskApplicable(gehSecurityRiskBox.isSelected());
		macSelectedFileFolderExclusion.setSonarApplicable(gehSonarBox.isSelected());
		// The category from the combo box is set again only for security risk entries.
		if (gehSecurityRiskBox.isSelected())
			macSelectedFileFolderExclusion.setGehScanCategories(gehScanCatComboBox.getSelectedIndex());
	}
	
	public void setApplicableScanTypes(PolicyExceptionUIObject extObj) {
		// Scan types are found by searching for the checkbox labels inside this string, so it must
		// contain the same localized labels.
		String applicableTechnologies = extObj.getProtectionTechnology();
		if (extObj.getRiskData() != null) {
			// The cast needs the risk data to be a MacFileFolderExclusionUIObject.
			scanCatObj = SecurityRiskScanCategoryUIObject.fromInteger(
					((MacFileFolderExclusionUIObject) extObj.getRiskData()).getGehScanCategories());
		}
		if (applicableTechnologies != null && applicableTechnologies
				.indexOf(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.scantype.sonar")) >= 0) {
			gehSonarBox.setSelected(true);
		} else {
			gehSonarBox.setSelected(false);
		}
		if (applicableTechnologies != null && applicableTechnologies
				.indexOf(MSGRES.getString(GEH, "MacFileFolderExclusionDialog.scantype.securityrisk")) >= 0) {
			gehSecurityRiskBox.setSelected(true);
			// setSelected does not fire the checkbox's action listener, so the category row's
			// visibility is set here directly.
			riskScanCatLabel.setVisible(true);
			gehScanCatComboBox.setVisible(true);
			gehScanCatComboBox.setSelectedItem(scanCatObj);
		} else {
			gehSecurityRiskBox.setSelected(false);
			riskScanCatLabel.setVisible(false);
			gehScanCatComboBox.setVisible(false);
		}

	}
	
	private String getFileNameText()
	{
		return gehFileNameTextBox.getText().trim();
	}
}
