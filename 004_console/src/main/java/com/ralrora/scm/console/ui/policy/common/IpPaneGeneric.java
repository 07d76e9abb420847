/*
 * Builds a two-row form for entering one IP address as free text, with a hint label above the
 * field and a caption beside it. Validation goes through Apache Commons InetAddressValidator, so
 * both IPv4 and IPv6 literals pass while host names fail. Each constructor lays out the panel once
 * through jbInit and logs, rather than throws, any exception it raises. setEnabled then toggles
 * and recolors only the text field.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.validator.routines.InetAddressValidator;

public class IpPaneGeneric extends JPanel {

    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(IpPaneGeneric.class.getName());

    JLabel ipLabel = new JLabel
    (MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.IPAddress"));

    JTextField ipField = new JTextField();

    JLabel exampleLabel = new JLabel
            (MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.util.uiutil",
            "IpRangePane.label.ipExample"));

    /**
     * Shared singleton from Commons Validator; isValidValue checks the current field text against
     * it on every call.
     */
    private InetAddressValidator validator = InetAddressValidator.getInstance();


    /**
     * Construct the panel
     */
    public IpPaneGeneric() {
    	try {
            // A padding of 0 gives the default 20-pixel gap between caption and field.
            jbInit(0);
        } catch (Exception ex) {
        	logger.log(Level.SEVERE, "IpPaneGeneric -> IpPaneGeneric() : Exception occured while initilsing the panel");
            LoggerUtilities.logException(ex);
        }
    }

    public IpPaneGeneric(int padingCount, String exampleString) {
    	// Chaining first builds the layout; the example text then replaces the resource default
    	// only when the argument is non-empty.
    	this(padingCount);
    	if (!StringUtilities.isEmpty(exampleString)) {
    		exampleLabel.setText(exampleString);
    	}
    }
    
    public IpPaneGeneric(int padingCount) {
        try {
            jbInit(padingCount);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    void jbInit(int padingCount) throws Exception {
        ipField.setPreferredSize(new Dimension(165,
        		UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        exampleLabel.setPreferredSize(new Dimension(165, 22));
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // padingCount widens only the right insets of column 0. For example, 15 turns the 20-pixel
        // gap into 35, pushing the field rightward while the field's own left inset stays 30.
        this.add(new JLabel(" "), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 20 + padingCount), 0, 0));
        // Gridwidth 0 is REMAINDER, so the hint spans to the end of the row directly above the
        // field.
        this.add(exampleLabel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 30, 0, 0), 0, 0));
        this.add(ipLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 20 + padingCount), 0, 0));
        this.add(ipField, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 30, 0, 0), 0, 0));
    }

    public String getText() {

        return ipField.getText();
    }

    public void setText(String text) {
        ipField.setText(text);
    }

    public boolean isValidValue() {
        return validator.isValid(ipField.getText());
    }

    /**
     * Give focus to ipField.
     */
    @Override
	public void requestFocus() {
        ipField.requestFocus();
    }

    public void setLabel(String label) {
        ipLabel.setText(label);
    }

    @Override
	public void setEnabled(boolean enabled) {
        // Only the text field changes state. Its background is swapped as well, so a disabled
        // field shows the grayed-out color.
        ipField.setEnabled(enabled);
        
        if(enabled) {
        	ipField.setBackground(UIColorUtilities.DEFAULT_BACKGROUND);
        } else {
        	ipField.setBackground(UIColorUtilities.CONTROL_DISABLED_GRAYOUT_BACKGROUND);
        }
    }
}
