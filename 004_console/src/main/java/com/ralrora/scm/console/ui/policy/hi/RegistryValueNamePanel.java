/*
 * Builds a Swing panel for choosing a registry root hive with three mutually exclusive radio
 * buttons, followed by labelled text fields for a key and a value name, all in one GridBagLayout
 * column under a titled etched border. The constructor runs initialize, which gives each field a
 * RestrictedPlainDocument built with a size argument and places every component on the row number
 * passed to getGridBagConstaint. The fields are package-private, so other code in the package can
 * read the selection and text.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Reusable components for registry value name and its registry 
 * location.
 */
public class RegistryValueNamePanel extends JPanel {
	
	JRadioButton localRdBtn = new JRadioButton("HKEY_LOCAL_MACHINE");
	JRadioButton classesRdBtn = new JRadioButton("HKEY_CLASSES_ROOT");
	JRadioButton currentRdBtn = new JRadioButton("HKEY_CURRENT_CONFIG");
	
	JLabel keyLbl = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "RegistryValueNamePanel.label.Key"));
	JTextField keyField = new JTextField();
	
	JLabel valueNameLbl = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "RegistryValueNamePanel.label.ValueName"));
	JTextField valueNameField = new JTextField();
	

	public RegistryValueNamePanel() {
		initialize();
	}
	
	
	private void initialize() {
		setLayout(new GridBagLayout());
		
		RestrictedPlainDocument regKeyDoc = new RestrictedPlainDocument(255);
		keyField.setDocument(regKeyDoc);
		
		RestrictedPlainDocument regKeyValueDoc = new RestrictedPlainDocument(1024);
		valueNameField.setDocument(regKeyValueDoc);
		
		// The group allows only one hive to be selected at a time; none is selected at first
		// because nothing calls setSelected.
		ButtonGroup btnGrp = new ButtonGroup();
		btnGrp.add(localRdBtn);
		btnGrp.add(classesRdBtn);
		btnGrp.add(currentRdBtn);
		
		// Rows 0 to 6 run top to bottom, and the row number also chooses the left inset in
		// getGridBagConstaint.
		add(localRdBtn, getGridBagConstaint(0));  
		add(classesRdBtn, getGridBagConstaint(1));
		add(currentRdBtn, getGridBagConstaint(2));
		
		add(keyLbl, getGridBagConstaint(3));
		add(keyField, getGridBagConstaint(4));
		
		add(valueNameLbl, getGridBagConstaint(5));
		add(valueNameField, getGridBagConstaint(6));
		
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "RegistryValueNamePanel.title.ValueNameAndLocation")));
	}
	
	
	private GridBagConstraints getGridBagConstaint(int gridy) {		
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = 0;		
		constraint.gridy = gridy;
		constraint.anchor = GridBagConstraints.WEST;
		
		// Rows 0 to 2, the radio buttons, are indented 25 pixels, while the labels and fields get
		// 5; for example, gridy 4 (keyField) gets Insets(2, 5, 2, 2).
		if(gridy < 3) {
			constraint.insets = new Insets(2, 25, 2, 2);
		}
		else {
			constraint.insets = new Insets(2, 5, 2, 2);
		}
		
		constraint.weightx = 0.5;
		constraint.weighty = 0.5;
		
		// HORIZONTAL fill stretches the text fields across the column width.
		constraint.fill = GridBagConstraints.HORIZONTAL;
		
		return constraint;
	}

}
