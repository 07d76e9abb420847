/*
 * Presents a modal dialog to add or edit one VLAN entry for an enforcer: a numeric ID, a name, and
 * an optional hex string of customized RADIUS attributes. Limits and rules depend on the Aruba
 * flag. Aruba entries allow IDs up to 4094 and names up to 64 characters, and need only an ID or a
 * name. Other entries allow IDs up to Integer.MAX_VALUE and names up to 511 characters, and need
 * both. The constructor removes the edited VLAN from the list of other VLANs, builds the layout,
 * fills the fields and blocks until the dialog closes; isValidate checks input against the
 * remaining VLANs, and updateData copies the fields into a new or given EnforcerVlanObject.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.EnforcerVlanObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddVLANDlg extends DialogBase {
	private static final long serialVersionUID = 1L;

	private static final String NO_VLAN_ID = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.noVLANId");	
	private static final String NO_VLAN_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.noVLANName");	
	private static final String NOT_VALID_VLAN_ID = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.notValidVLANID");
	private static final String NOT_VALID_VLAN_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.notValidVLANName");
	private static final String NO_ARUBA_ID_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.noArubaIDName");
	private static final String NOT_VALID_ARUBA = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.notValidAruba");
	
	/**
	 * Limit for the ID field's initial document; initialize replaces that document with one
	 * bounded by getMaxId once the Aruba flag is known.
	 */
	private static final int MAX_ID = Integer.MAX_VALUE;
	private static final int MAX_ARUBA_ID = 4094;
	private static final int MAX_NAME_LENGTH = 511;
	private static final int MAX_ARUBA_NAME_LENGTH = 64;
	
	/**
	 * Initial state of the send-attributes checkbox, so the attribute field starts disabled for a
	 * new VLAN.
	 */
	private static final boolean DEF_SEND_ATTRIBUTE = false;
	
	/**
	 * Attribute text must be 1 to 1024 characters long and of even length; isValidate checks this.
	 */
	private static final int MIN_ATTRIBUTE_LENGTH = 1;
	private static final int MAX_ATTRIBUTE_LENGTH = 1024;
	
    /**
     * Instance fields are built before the constructor assigns isArubaModel, so this document's
     * limit lasts only until initialize swaps in a new document.
     */
    private JTextField jTFId = new JTextField(new NumberPlainDocument(MAX_ID), "", 10);
    private JTextField jTFName = new JTextField();
    private JCheckBox jCbxSend = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.ckbox.sendCustomizedRADIUSAttributes"), DEF_SEND_ATTRIBUTE);
    private JLabel jLAttribute = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.label.customizedAttributesInHexFormat"));
    private JTextField jTFAttribute = new JTextField();
    
    /**
     * Other VLANs, used for the uniqueness checks; in edit mode the edited VLAN has already been
     * removed from it.
     */
    private Collection<EnforcerVlanObject> allVlan;
    private boolean isArubaModel;
    
    public AddVLANDlg (EnforcerVlanObject vlanObj, Collection<EnforcerVlanObject> allVlan, boolean isArubaModel) {
        // create modal dialog for new VLAN
        super(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.title.addVLAN"), true);

        if (vlanObj != null) {
            // edit VLAN
            setTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.title.editVLAN"));
            // Removing the edited VLAN keeps its own ID and name from counting as duplicates; note
            // that this changes the caller's collection.
            allVlan.remove(vlanObj);
        }        
        this.allVlan = allVlan;
        this.isArubaModel = isArubaModel;
        // Must run after isArubaModel is set, because the field limits come from getMaxId and
        // getMaxNameLength.
        initialize();
        setData(vlanObj);
        UiUtilities.centerComponent(this);
        // The dialog is modal, so this call returns only after it closes.
        setVisible(true);
    }
    
    /*
     * update the data to the given VLAN object
     */
    public EnforcerVlanObject updateData(EnforcerVlanObject vlanObj) {
        // A null argument means a new VLAN, created here; an existing object is changed in place
        // and returned.
        if(vlanObj == null) {
            vlanObj = EnforcerVlanObject.newInstance();
        }
        vlanObj.setArubaModel(isArubaModel);
        vlanObj.setVlanId(jTFId.getText().trim(), allVlan);
        vlanObj.setName(jTFName.getText().trim());
        vlanObj.setEnableCustomizedAttributes(jCbxSend.isSelected());
        // When the box is unchecked, attribute text already stored on the object is left as it
        // was.
        if (jCbxSend.isSelected()) {
        	vlanObj.setCustomizedAttributes(jTFAttribute.getText().trim());
        }
        return vlanObj;
    }
    
	protected boolean isValidate() {
		String id = jTFId.getText().trim();
		String name = jTFName.getText().trim();

		if (isArubaModel) {
			// An Aruba entry needs an ID or a name, and an ID of 0 is rejected even with a name.
			// For example, ID 0 with name guest fails, while a blank ID with name guest passes.
			if ((id.length() == 0 && name.length() == 0) || (id.length() > 0 && Integer.valueOf(id).intValue() == 0)) {
				JOptionPane.showMessageDialog(Manager.getFrame(), NO_ARUBA_ID_NAME, MessageResources.getInstance().getString(
	                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Duplicates are found by joining ID and name, so ID 12 with name a matches an
			// existing VLAN whose ID is 12 and whose name is a.
			for (EnforcerVlanObject vlanObj : allVlan) {
				if ((id + name).equals(vlanObj.getVlanId(true) + vlanObj.getName())) {
					JOptionPane.showMessageDialog(Manager.getFrame(), NOT_VALID_ARUBA, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"AddVLANDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		} else {
			// A non-Aruba entry needs a non-zero ID and a name, and each must differ from every
			// other VLAN; the first clash ends the check.
			if (id.length() == 0 || Integer.valueOf(id).intValue() == 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(), NO_VLAN_ID,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (name.length() == 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(), NO_VLAN_NAME,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			for (EnforcerVlanObject vlanObj : allVlan) {
				if (id.equals(vlanObj.getVlanId(true))) {
					JOptionPane.showMessageDialog(Manager.getFrame(), NOT_VALID_VLAN_ID,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				if (name.equals(vlanObj.getName())) {
					JOptionPane.showMessageDialog(Manager.getFrame(), NOT_VALID_VLAN_NAME,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		
		// Attributes are checked only when the box is selected. The length must lie between 1 and
		// 1024 and be even, so 0A1 fails while 0A1B passes.
		if (jCbxSend.isSelected()) {
			String attribute = jTFAttribute.getText();
			if ((attribute == null || attribute.length() < MIN_ATTRIBUTE_LENGTH || attribute.length() > MAX_ATTRIBUTE_LENGTH || attribute.length() % 2 != 0 )) {
				// These bounds fill the placeholders in the localized length message.
				Object[] obj = {new Integer(MIN_ATTRIBUTE_LENGTH), new Integer(MAX_ATTRIBUTE_LENGTH)};
				String str = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"AddVLANDlg.msg.theAttributeFieldLengthMustBe");
				String fm = MessageFormat.format(str, obj);
				JOptionPane.showMessageDialog(Manager.getFrame(), fm,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.error"),
						JOptionPane.ERROR_MESSAGE);				
				return false;
			}
		}

		return true;
	}	
    
	protected String getContentSensitiveHelpToken(){
		return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_vlan_add";
	}
    	
    private void initialize() {
        // specialization - can take only numeric
    	NumberPlainDocument jTFIdDoc = new NumberPlainDocument(getMaxId(), true);
        jTFId.setDocument(jTFIdDoc);
        jTFId.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.range") + getMaxId());

        // Name length is capped at 64 or 511 depending on the Aruba flag, and the validator
        // receives the listed punctuation characters.
        RestrictedPlainDocument jTFNameDoc = new RestrictedPlainDocument(getMaxNameLength());
        jTFNameDoc.setValidator("\"/\\*?<>|:", false);
        jTFName.setDocument(jTFNameDoc);
        
        Object[] obj = {new Integer(getMaxNameLength())};
        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.lengthUpto");        
        String fm = MessageFormat.format(str, obj);
        jTFName.setToolTipText(fm);       
        
        jCbxSend.setFont(jCbxSend.getFont().deriveFont(Font.BOLD));

        // Toggling the box enables or disables the attribute label and field together.
        jCbxSend.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            	customizeAttributeChanged();
	            }
	    });
        
        getContentPane().setLayout(new GridBagLayout());
        
        getContentPane().add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.label.vlanID")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        getContentPane().add(jTFId, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5), 0, 0));

        getContentPane().add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.label.vlanName")), new GridBagConstraints(0, 1, 1, 1, 0,
                0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        getContentPane().add(jTFName, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5), 0, 0));

        // The checkbox and the attribute panel share row 2. The checkbox is added first, so it is
        // painted on top; anchored northwest, it sits over the panel's blank titled border where a
        // border title would go.
        getContentPane().add(jCbxSend, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 12, 0, 20), 0, 0));

        getContentPane().add(getAttributePanel(), new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        // Buttons from DialogBase span both columns in the last row.
        getContentPane().add(this.getButtonPanel(), new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        pack();
    }
    
    private JPanel getAttributePanel() {    
    	// specialization - can take only hex
        RestrictedPlainDocument jTFAttributeDoc = new RestrictedPlainDocument(MAX_ATTRIBUTE_LENGTH);
        jTFAttributeDoc.setValidator("0123456789abcdefABCDEF", true);
        jTFAttribute.setDocument(jTFAttributeDoc);

    	// The tooltip bounds are the same constants that isValidate enforces.
    	Object[] obj = {new Integer(MIN_ATTRIBUTE_LENGTH), new Integer(MAX_ATTRIBUTE_LENGTH)};
        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddVLANDlg.msg.length");
        String fm = MessageFormat.format(str, obj);
        jTFAttribute.setToolTipText(fm);
              
        JPanel panel = new JPanel(new GridBagLayout());
        // The single-space title leaves room on the top edge for the checkbox that is laid over
        // this border.
        panel.setBorder(BorderFactory.createTitledBorder(" "));       
        
        panel.add(jLAttribute, new GridBagConstraints(
                0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        
        panel.add(jTFAttribute, new GridBagConstraints(
                0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        
    	return panel;
    }
        
    /*
     * set data for the VLAN object. If vlanObj is null it is a new one
     */
    private void setData(EnforcerVlanObject vlanObj) {
        // The fields stay empty for a new VLAN.
        if(vlanObj != null) {
            jTFId.setText(vlanObj.getVlanId(true));
            jTFName.setText(vlanObj.getName());            
            jCbxSend.setSelected(vlanObj.getEnableCustomizedAttributes());
            jTFAttribute.setText(vlanObj.getCustomizedAttributes());
        }
        // Called in both cases so the attribute field's enabled state matches the checkbox from
        // the start.
        customizeAttributeChanged();        
    }

    private void customizeAttributeChanged() {
        // enable customize attribute option according to Send CustomizedRADIUSAttributes 
        // checkbox setting
        boolean isEnabled = jCbxSend.isSelected();                      
        jLAttribute.setEnabled(isEnabled);       
        jTFAttribute.setEnabled(isEnabled);       
    }
    
    /**
     * Valid only after the constructor has set isArubaModel; Aruba IDs are capped at 4094.
     */
    private int getMaxId() {
    	return isArubaModel ? MAX_ARUBA_ID : MAX_ID;
    }
    
    private int getMaxNameLength() {
    	return isArubaModel ? MAX_ARUBA_NAME_LENGTH :  MAX_NAME_LENGTH;
    }
}
