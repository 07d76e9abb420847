/*
 * Collects a host name in a labelled text field, with an example hint on the row above it. Typing
 * is limited by a RestrictedPlainDocument to 255 characters and rejects the punctuation in
 * disallowCharacters, but dots stay allowed. isValidValue then checks the whole entry against
 * Utility's IP-address-or-host-name rule.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This UI component is used to get a host name
 */
public class HostNamePane extends JPanel {

	private static final long serialVersionUID = -8131039971366066792L;
	
	private static int MAX_HOSTNAME_LENGTH = 255;

    JLabel ipLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "HostNamePane.label.hostName"));
    JTextField nameField = new JTextField();
    JLabel exampleLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "HostNamePanel.label.hostNameExample"));
	
	/**
	 * The string ends with a space, so spaces are rejected as well.
	 */
	String disallowCharacters = "`~!@#$^&()[]{}\\+=|:;\"'/<>,. "; // add space forbidden character
    RestrictedPlainDocument nameDoc =
    	new RestrictedPlainDocument(MAX_HOSTNAME_LENGTH,disallowCharacters.replace(".", ""), false);
    
    /**
     * Any exception from building the layout is only printed, so the panel can come up partly
     * built.
     */
    public HostNamePane(){
        try {
            jbInit(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * paddingCount widens the right inset of the left column; for example 15 gives an inset of 35
     * instead of 20, pushing the field and example further right.
     */
    public HostNamePane(int paddingCount){
        try {
            jbInit(paddingCount);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
            
    void jbInit(int paddingCount) throws Exception {
        nameField.setPreferredSize(new Dimension(120,22));
        nameField.setDocument(nameDoc);
        
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		// Row 1 holds a blank spacer under the label column and the example text beside it, so the
		// hint lines up with the field in row 2.
		add(
			new JLabel(" "),
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 0, 20+paddingCount),
				0,
				0));
		add(
			exampleLabel,
			new GridBagConstraints(
				1,
				1,
				0,
				1,
				1.0,
				0.0,
				GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 0, 0),
				0,
				0));        	
        add(
                ipLabel,
                new GridBagConstraints(
                    0,
                    2,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 20+paddingCount),
                    0,
                    0));
            add(
                    nameField,
                    new GridBagConstraints(
                        1,
                        2,
                        0,
                        1,
                        1.0,
                        0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 30, 0, 0),
                        0,
                        0));        	
        	
    }

    public String getText( ){
        return nameField.getText();
    }
    
    public void setText(String text) {
        nameField.setText(text);
    }
    
    /**
     * A null or whitespace-only entry always fails; otherwise the text must pass Utility's
     * IP-or-host-name check.
     */
    public boolean isValidValue() {
		String hostname = nameField.getText();
		if(hostname == null || hostname.trim().length() == 0)
			return false;
		// When the AjaxSwing bridge is running, only the text check is used; in a plain Swing
		// session the field's AWT isValid state must also hold.
		if(AjaxSwingManager.isAjaxSwingRunning())
			return Utility.isValidIPAddressOrHostName(hostname);
		else		
			return nameField.isValid() && Utility.isValidIPAddressOrHostName(hostname);
    }
    
    @Override
    public void requestFocus() {
        nameField.requestFocus();
    }
}
