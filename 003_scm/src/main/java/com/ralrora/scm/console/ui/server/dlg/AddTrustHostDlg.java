/*
 * Shows a modal dialog where the user enters one trusted host MAC address, with an optional VLAN
 * when the MAB flag is set, and returns it as a MacAddress. The dialog is modal and the
 * constructor calls setVisible(true), so construction blocks until the dialog closes. The caller
 * then reads the value through getMacAdderss, passing the same MAB flag. isValidate rejects a MAC
 * that the pane finds malformed or that is already in the existing collection. When an existing
 * address is being edited, initialize prefills the MAC pane and its VLAN field from it.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.ui.policy.common.MacPane;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddTrustHostDlg extends DialogBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Loaded once when the class initializes; shown when the MAC pane reports an invalid value.
	 */
	private static final String ERROR_MAC = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddTrustHostDlg.errorMAC");
	
    private JLabel jLblHostMacAddress = new JLabel();
    private MacPane macField = null;
    private JTextField vlanField = null;
    
    /**
     * Null for a new entry until getMacAdderss creates one; otherwise this is the object being
     * edited, and it is changed in place.
     */
    private MacAddress macAddress;
    /**
     * Used only for the duplicate check in isValidate.
     */
    private Collection<MacAddress> existingAddresses;
    
    
    /**
     * Blocks until the user closes the dialog, because the dialog is modal and is shown here;
     * addressObject may be null for a new entry.
     */
    public AddTrustHostDlg(String title, MacAddress addressObject, Collection<MacAddress> existingAddresses, boolean isMab) {
        // create modal dialog
    	super(Manager.getFrame(), title, true);
        macField = new MacPane(true, isMab);
        vlanField = macField.getVlanField();
        this.macAddress = addressObject;
        this.existingAddresses = existingAddresses;
        this.initialize(isMab);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    
    /**
     * Reuses the edited object or creates a new one, then fills its content from the pane. In MAB
     * mode a non-empty VLAN is prefixed with a colon, so VLAN 10 and MAC 00-11-22-33-44-55 give
     * 10:00-11-22-33-44-55; an empty VLAN leaves the bare MAC.
     */
    public MacAddress getMacAdderss(boolean isMab) {
        if(macAddress == null) {
        	macAddress = (MacAddress)new AddressObject(3).getObject();
        }       
        if(isMab){        	
        	String vlanStr = macField.getVLanText();
        	String macStr = macField.getText();
        	if(!vlanStr.equals("")){
        		macAddress.setContent(vlanStr + ":" + macStr);
        	}else{
        		macAddress.setContent(macStr);
        	}
        }else{
        	macAddress.setContent(macField.getText());
        }
        return macAddress;
    }

    
	/**
	 * Fails with a format error if the pane rejects the value. Otherwise it compares the pane's
	 * MAC text with each existing content, ignoring case, and fails with a duplicate error on the
	 * first match.
	 */
	protected boolean isValidate() {
		boolean isValidMac = macField.isValidValue();
		if (isValidMac) {
			String macAddress = macField.getText();
			for (Iterator<MacAddress> addresses = existingAddresses.iterator(); addresses.hasNext();) {
				String existingAddress = addresses.next().getContent();
				if (macAddress.equalsIgnoreCase(existingAddress)) {
					JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddTrustHostDlg.errorDuplicateMAC"), MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddTrustHostDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
					isValidMac = false;
					break;
				}
			}
		} else {
			JOptionPane.showMessageDialog(this, AddTrustHostDlg.ERROR_MAC, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddTrustHostDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
		}
		return isValidMac;
	}
    
	protected String getContentSensitiveHelpToken(){
		return "sesm_admin_servers_dialog_enforcement_properties_advanced_add";
	}
    	
    private void initialize(boolean isMab) {
        this.getContentPane().setLayout(new BorderLayout(0, 10));
        this.getContentPane().add(getCenterPanel(isMab), BorderLayout.CENTER);
        this.getContentPane().add(this.getButtonPanel(), BorderLayout.SOUTH);
        
        if (macAddress != null) {
        	if(isMab){
        		// In MAB mode the stored content is colon-joined, so only its VLAN part goes into
        		// the VLAN field.
        		vlanField.setText(getVLANInfo(macAddress.getContent()));
        		this.macField.setText(macAddress.getContent());
        	}else{
        		this.macField.setText(macAddress.getContent());
        	}
        }
        // Packs after both panels are added so the dialog is sized around them.
        this.pack();
    }
    
    private JPanel getCenterPanel(boolean isMab) {
    	JPanel centerPanel = new JPanel(new GridBagLayout());
    	
    	this.jLblHostMacAddress.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddTrustHostDlg.label.hostMACAddress"));
    	// The label in column 0 keeps its natural size; the MAC pane in column 1 has weightx 1.0,
    	// so it takes any extra width.
    	centerPanel.add(this.jLblHostMacAddress, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    	centerPanel.add(macField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    	
    	return centerPanel;             
    }
    
    /**
     * Splits on colons and returns the trimmed last token that has no dash. For example,
     * 10:00-11-22-33-44-55 yields 10, and text with no colon yields an empty string.
     */
    private String getVLANInfo(String address){
    	String tmpAddress = "";
    	if(address.indexOf(":") != -1){
    		StringTokenizer tokens = new StringTokenizer(address,":");
    		String token = null;
    		while(tokens.hasMoreTokens()){
    			token = tokens.nextToken();
    			if(token.indexOf("-") == -1){
    				tmpAddress = token.trim();
    			}
    		}
    	}
    	return tmpAddress;
    }
}
