/*
 * Panel for entering a MAC address, built in one of two layouts picked when it is constructed.
 * With isMab false it shows only the MAC field and an example label, shifted into column 1 behind
 * a blank spacer. With isMab true it adds a VLAN label and field beside the MAC field. The text
 * setters ignore null or blank input, so they never clear a field.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.MacField;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MacPane extends JPanel {

	private static final long serialVersionUID = 1L;
	
	JLabel ipLabel = new JLabel(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.util.uiutil","MACPane.label.MacAddress"));
	JLabel exampleLabel = new JLabel(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.util.uiutil","MACPane.label.macExample"));
	JLabel vlanLabel = new JLabel(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.util.uiutil","MACPane.label.VLAN"));
	
	MacField macField;
	JTextField vlanField;

    public MacPane() {
        this(false, false);
    }
	
	/**
	 * acceptWildChar goes straight to MacField, and isMab picks the layout in jbInit. Any
	 * exception from building the layout is logged and not thrown, so the panel may come back only
	 * partly filled.
	 */
	public MacPane(boolean acceptWildChar, boolean isMab) {
		macField = new MacField(acceptWildChar);
		vlanField = new JTextField(10);
		try {
			jbInit(isMab);
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}
	}

	void jbInit(boolean isMab) throws Exception {
		macField.setPreferredSize(new Dimension(120,
				UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
		this.setLayout(new GridBagLayout());
		
		this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        // Row 1 holds the labels and row 2 the inputs. A gridwidth of 0 is
        // GridBagConstraints.REMAINDER, so the VLAN label and field end their rows. The MAC
        // field's right inset of 22 keeps it apart from the VLAN field.
        if (isMab) { 
            add(exampleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 20), 0,
                    0));      
            add(vlanLabel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                    GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 0, 0), 0, 0));
            add(macField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 22), 0,
                    0));
            add(vlanField, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 0, 0), 0, 0));
        } else {
            // A blank label fills column 0 with weight 1.0, so the example label and MAC field sit
            // in column 1 with a left inset of 40.
            add(new JLabel(" "), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 20), 0,
                    0));           
            add(exampleLabel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                    GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 0, 0), 0, 0));
            add(macField, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 0, 0), 0, 0));
        }     
	}

	/**
	 * Return the address
	 * 
	 * @return String
	 */
	public String getText() {
		return macField.getText();
	}

	public void setText(String address) {
		if (address == null || address.trim().length() == 0) {
			return;
		}
		macField.setText(address);
	}

	/**
	 * Return whether the MAC field holds a valid value
	 */
	public boolean isValidValue() {
		// Returns whatever MacField reports from isValid.
		return macField.isValid();
	}


	/**
	 * Sends focus to the MAC field rather than the panel.
	 */
	@Override
	public void requestFocus() {
		macField.requestFocus();
	}
	
	public String getVLanText() {
		return vlanField.getText();
	}

	public void setVLanText(String vlan) {
		if (vlan == null || vlan.trim().length() == 0) {
			return;
		}
		vlanField.setText(vlan);
	}

    public JTextField getVlanField() {
        return vlanField;
    }

    /**
     * Replaces only the reference used by getVLanText and setVLanText. The field that jbInit added
     * to the panel stays on screen.
     */
    public void setVlanField(JTextField vlanField) {
        this.vlanField = vlanField;
    }
}
