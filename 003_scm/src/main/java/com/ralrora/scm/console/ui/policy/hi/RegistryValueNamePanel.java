/*
 * Builds a titled panel for picking one of three registry root hives and entering a key and a
 * value name, with every control stacked in a single column. The fields are package-private, so
 * code in the same package reads the selected radio and the field text directly. No hive is
 * selected at first, so a reader must handle the case where none of the three buttons is selected.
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
import javax.swing.border.TitledBorder;

public class RegistryValueNamePanel extends JPanel {

	private static final long serialVersionUID = -7431689992089671534L;
	JRadioButton localRdBtn = new JRadioButton("HKEY_LOCAL_MACHINE");
	JRadioButton classesRdBtn = new JRadioButton("HKEY_CLASSES_ROOT");
	JRadioButton currentRdBtn = new JRadioButton("HKEY_CURRENT_CONFIG");
	JLabel keyLbl  = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "RegistryValueNamePanel.label.Key"));
	JTextField keyField = new JTextField();
	JLabel valueNameLbl = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "RegistryValueNamePanel.label.ValueName"));
	JTextField valueNameField = new JTextField();
	
	public RegistryValueNamePanel() {
		initialize();
	}
	
	private void initialize() {
		setLayout(new GridBagLayout());
		
		// The key field uses a RestrictedPlainDocument built with 255, and the value-name field
		// below uses one built with 1024; setDocument replaces any text the field already holds.
		RestrictedPlainDocument keyDoc = new RestrictedPlainDocument(255);
		keyField.setDocument(keyDoc);
		
		RestrictedPlainDocument valueNameDoc = new RestrictedPlainDocument(1024);
		valueNameField.setDocument(valueNameDoc);
		
		// Grouping makes the three hives mutually exclusive once the user picks one.
		ButtonGroup group = new ButtonGroup();
		group.add(localRdBtn);
		group.add(classesRdBtn);
		group.add(currentRdBtn);
		
        add(localRdBtn, getGridBagConstaint(0));
        add(classesRdBtn, getGridBagConstaint(1));
        add(currentRdBtn, getGridBagConstaint(2));
        
        add(keyLbl, getGridBagConstaint(3));
        add(keyField, getGridBagConstaint(4));
        
        add(valueNameLbl, getGridBagConstaint(5));
        add(valueNameField, getGridBagConstaint(6));
        
        TitledBorder tBorder = 
        	BorderFactory.createTitledBorder(
        			BorderFactory.createEtchedBorder(), 
        			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "RegistryValueNamePanel.title.ValueNameAndLocation"));
        setBorder(tBorder);
        
	}
	
    /**
     * Returns a fresh constraint for row y in column 0, so rows never share an Insets object. Rows
     * 0 to 2 (the radios) get a 25-pixel left indent, and the label and field rows get 5. Equal
     * weights spread extra space evenly, and the horizontal fill stretches the text fields to the
     * panel width.
     */
    private GridBagConstraints getGridBagConstaint(int y) {
        GridBagConstraints cons = new GridBagConstraints();
         
        cons.gridx = 0;
        cons.gridy = y;
        
        cons.anchor = GridBagConstraints.WEST;
        if (y < 3) {
        	cons.insets = new Insets(2,25,2,2);
        } else {
        	cons.insets = new Insets(2,5,2,2);
        }
        cons.weightx = 0.5;
        cons.weighty = 0.5;
        cons.fill = GridBagConstraints.HORIZONTAL;
        return cons;
    }
}
