/*
 * Collects a host name or address for an ICMP rule in a text field laid out like HostNamePane: a
 * hint row, then a label beside the field. Unlike that pane, the field has no document filter, so
 * any characters can be typed. isValidValue only asks that the text be non-empty by
 * Utilities.isStrNullOrEmpty, and requestFocus sends focus straight to the field.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.Utilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ICMPHostNamePane extends JPanel {
	
	private static final long serialVersionUID = -8602057545334764764L;
	private static final MessageResources MRS = MessageResources.getInstance();
	
	private JLabel hostLabel = new JLabel(MRS.getString("com.ralrora.scm.console.ui.util.uiutil",
			"ICMPHostNamePane.label.hostName"));
    private JLabel exampleLabel = new JLabel(MRS.getString("com.ralrora.scm.console.ui.util.uiutil",
    		"ICMPHostNamePane.label.hostExample"));
    /**
     * Starts as an empty string; the field is left unrestricted, so any format checking beyond
     * emptiness is left to the caller.
     */
    private JTextField hostFT = new JTextField("");
    
    public ICMPHostNamePane(){
        initialize();
    }
    
    private void initialize(){
        hostFT.setPreferredSize(new Dimension(120,22));
        
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // Row 1 pairs a blank spacer in the label column with the example hint; gridwidth 0 is
        // GridBagConstraints.REMAINDER, so the hint and the field take the rest of their rows.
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
                    new Insets(0, 20, 0, 20),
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
                hostLabel,
                new GridBagConstraints(
                    0,
                    2,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0,20),
                    0,
                    0));
            add(
                hostFT,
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
        return hostFT.getText();
    }
    
    public void setText(String text){
    	hostFT.setText(text);
    }
    
    /**
     * Passes for any text that Utilities.isStrNullOrEmpty does not flag; the content is not
     * checked as a host name or address here.
     */
    public boolean isValidValue(){
        String name = hostFT.getText();
        if (Utilities.isStrNullOrEmpty(name))
        	return false;
        return true;
      }
    
    /**
     * Overridden so that code focusing the pane puts the cursor in the text field rather than on
     * the panel.
     */
    public void requestFocus(){
        hostFT.requestFocus();
    }
}
