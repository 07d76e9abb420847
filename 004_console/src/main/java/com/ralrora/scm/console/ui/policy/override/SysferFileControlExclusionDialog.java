/*
 * A modal dialog for entering or editing a file-control exclusion name, built from a folder prefix
 * and a typed path. The prefix is chosen from ConstantValue's directory keys. In Edit mode the
 * constructor stores the given name before initialize runs, so getEditPanel can split it into
 * prefix and path and pre-fill both controls. isValidate rebuilds the full name, adds %prefix%
 * unless the first key is selected, and rejects empty names and names already in the list given
 * through setList. commit wraps the raw text and the selected prefix in a
 * SysferFileControlExclusionUIObject, which getSelectedFile returns.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.FolderPrefixGlossaryDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.SysferFileControlExclusionUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.ConstantValue;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SysferFileControlExclusionDialog 
extends DialogBase {
    
	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();

	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
	
	JComboBox<String> gehPrefixComboBox;
	
	JTextField gehFileControlNameTextBox;
	
	/**
	 * Holds the working name: the preset in Edit mode, the bare path once getEditPanel splits it,
	 * the full %prefix%-joined name after isValidate, and null after a duplicate is rejected.
	 */
	String gehFileControlName;
	
	/**
	 * Names already in use, supplied through setList; while it is null, isValidate skips the
	 * duplicate check.
	 */
	ArrayList<String> gehFileControlList;
	
	SysferFileControlExclusionUIObject gehSelectedFileExclusion;
	
	/**
	 * Original name in Edit mode and null in Add mode; a rebuilt name equal to it is not reported
	 * as a duplicate, so saving an unchanged entry passes.
	 */
	String gehFileControlNameTobeEdited;
	
	private static final String EXCLUDE = "<>,";
	
	/** Create a dialog. Dialog created with this constructor is in Add mode
	 and displays an empty name text field. */
	public SysferFileControlExclusionDialog() {
		super(Manager.getFrame(), MSGRES.getString(GEH,"SysferFileControlExclusionDialog.title.fileControl"), true);
		initialize();
		UiUtilities.centerComponent(this);
	}
	
	/** Create a dialog. Dialog created with this constructor is in Edit mode
	 and displays the given file control as default name. */
	public SysferFileControlExclusionDialog(String fileControl) {
		super(Manager.getFrame(), MSGRES.getString(GEH,"SysferFileControlExclusionDialog.title.fileControlEdit"), true);
		// Both fields must be set before initialize, because getEditPanel reads gehFileControlName
		// to pre-fill the prefix and path.
		gehFileControlName = fileControl;
		gehFileControlNameTobeEdited = fileControl;
		initialize();
		UiUtilities.centerComponent(this);
	}
	
	private void initialize(){
		Container cont = getContentPane();
		cont.setLayout(new BorderLayout());
		JPanel newPanel = new JPanel();
		newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
		newPanel.add(new AvTemplatePane(
				MSGRES.getString(GEH, "SysferFileControlExclusionDialog.heading.label"),
				MSGRES.getString(GEH, "SysferFileControlExclusionDialog.heading.desc")));
		newPanel.add(Box.createVerticalStrut(10));
		newPanel.add(getEditPanel());
		newPanel.add(Box.createVerticalStrut(10));
		cont.add(newPanel, BorderLayout.CENTER);
		cont.add(getButtonPanel(), BorderLayout.SOUTH);
		pack();
	}
	
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_geh_override_add_app_control";
	}
	
	/**
	 * The combo and text field are created only once, but each call installs a fresh
	 * RestrictedPlainDocument, so any typed text is replaced by the text set at the end of this
	 * method.
	 */
	JPanel getEditPanel() {
		if (gehPrefixComboBox == null) {
			String[] values = ConstantValue.getDirKeys();
			gehPrefixComboBox = new JComboBox<String>(values);
			gehPrefixComboBox.setSelectedIndex(0);
		}
		JPanel ePanel = new JPanel(new GridBagLayout());
		JLabel pLabel = new JLabel(MSGRES.getString(GEH,"SysferFileControlExclusionDialog.label.prefixVariable"));
		JLabel fLabel = new JLabel(MSGRES.getString(GEH,"SysferFileControlExclusionDialog.label.fileControl"));
		if (gehFileControlNameTextBox ==null) {
			gehFileControlNameTextBox = new JTextField("", 20);
		}
		RestrictedPlainDocument doc = new RestrictedPlainDocument(256);
		doc.setValidator(EXCLUDE, false);
		gehFileControlNameTextBox.setDocument(doc);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		ePanel.add(pLabel, constraints);
		constraints.gridy = 1;
		ePanel.add(gehPrefixComboBox, constraints);
		constraints.gridx = 1;
        ePanel.add(FolderPrefixGlossaryDialog.createFolderGlossaryButton(), constraints);
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.insets.left = 10;
		ePanel.add(fLabel, constraints);
		constraints.gridy = 1;
		constraints.ipadx = 300;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		ePanel.add(gehFileControlNameTextBox, constraints);
		
		// The stored name is split into prefix and path; the combo keeps index 0 unless a
		// non-empty prefix comes back, and the field shows only the path.
		PrefixSeparator separator = new PrefixSeparator(gehFileControlName);
		String p = separator.getPrefix();
		if (p != null && !p.equals("")) {
			gehPrefixComboBox.setSelectedItem(p);
		}
		gehFileControlName = separator.getPath();
		gehFileControlNameTextBox.setText(gehFileControlName);
		ePanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		return ePanel;
	}
	
	/**
	 * Exact, case-sensitive match against the directory keys; null or an unknown string returns
	 * false.
	 */
	boolean inPrefixList(String value) {
		String[] values = ConstantValue.getDirKeys();
		for (int i=0;i<values.length;++i) {
			if (values[i].equals(value)) {
				return true;
			}
		}
		return false;
	}
	
	public String getFileControlName() {
		return gehFileControlName;
	}
	
	public void setFileControlName(String fileControlName) {
		gehFileControlName = fileControlName;
	}
	
	public void setList(ArrayList<String> fileList) {
		gehFileControlList = fileList;
	}
	
	public SysferFileControlExclusionUIObject getSelectedFile() {
		return gehSelectedFileExclusion;
	}
	
	@Override
	protected boolean isValidate() {
		gehFileControlName = getFileControlNameText();
		
		if (gehFileControlName == null || gehFileControlName.trim().length() == 0) {
			JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "SysferFileControlExclusionDialog.error.emptyFileControlName"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		String p = (String) gehPrefixComboBox.getSelectedItem();
		
		// Every key except the first, compared ignoring case, is wrapped in percent signs and put
		// before the path; e.g. key P with path a.txt gives %P%a.txt, while the first key leaves
		// a.txt unchanged.
		if (!p.trim().equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0))){
			gehFileControlName = "%" + p.trim()+"%" + gehFileControlName;
		}

		if (gehFileControlList == null) {
			return true;
		}
		// The comparison uses the full prefixed name, so in Edit mode changing only the prefix
		// still runs the duplicate check.
		if (gehFileControlNameTobeEdited == null || !gehFileControlNameTobeEdited.equals(gehFileControlName)) {
			if (gehFileControlList.contains(gehFileControlName)) {
				gehFileControlName = null;
				JOptionPane.showMessageDialog(this, MSGRES.getString(GEH, "SysferFileControlExclusionDialog.error.alreayUsed"), MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}		
		
		return true;
	}
	
	@Override
	protected void commit() {
		// Stores the bare path and the selected prefix separately rather than the joined name held
		// in gehFileControlName.
		gehSelectedFileExclusion = new SysferFileControlExclusionUIObject(getFileControlNameText(), (String)gehPrefixComboBox.getSelectedItem());
	}
	
	/**
	 * Return trimmed text contents from text field
	 *
	 * @return trimmed text contents from text field
	 */
	String getFileControlNameText() {
	    String fileControlName = gehFileControlNameTextBox.getText().trim();
	    // The check targets the two characters backslash and lowercase n, not a newline; e.g.
	    // C:\new becomes C:\New.
	    if (fileControlName.contains("\\n")){
	    	fileControlName=fileControlName.replace("\\n", "\\N");
	    }
	    return fileControlName;
	}
	
}
