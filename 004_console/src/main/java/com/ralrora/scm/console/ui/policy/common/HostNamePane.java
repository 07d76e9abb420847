/*
 * Input row for a host name or IP address: a label, an example hint above the field, and a text
 * field. The field's document limits input to 255 characters and refuses the listed punctuation.
 * Each constructor calls jbInit once to size and lay out the components. isValidValue rejects
 * blank text and otherwise delegates to Utility.isValidIPAddressOrHostName, passing whether
 * wildcards are accepted.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HostNamePane extends JPanel
{

    private static final long serialVersionUID = -8131039971366066792L;
    
    private static final int MAX_HOSTNAME_LENGTH = 255;
    
    private static final int DEFAULT_PREFERRED_WIDTH = 120;

    /**
     * Read only by isValidValue. The third constructor sets it after jbInit, which does not use
     * it.
     */
    private boolean wildcardsAllowed = false;

    JLabel ipLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "HostNamePane.label.hostName"));

    JTextField nameField = new JTextField();

    JLabel exampleLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "HostNamePanel.label.hostNameExample"));

    String disallowCharacters = "`~!@#$^&()[]{}\\+=|:;\"'/<>,";

    /**
     * Removing any dot from the disallowed list keeps dots allowed, since host names and IPv4
     * addresses contain them.
     */
    RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(MAX_HOSTNAME_LENGTH, disallowCharacters.replace(".", ""), false);

    /**
     * A label width of 0 keeps the label's own preferred width, because jbInit overrides the width
     * only when it is above 0.
     */
    public HostNamePane()
    {
        try
        {
            jbInit(0, 0, 0, DEFAULT_PREFERRED_WIDTH);
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
        }
    }
    
    /**
     * Sets the label to its current preferred width explicitly and applies the caller's extra
     * padding.
     */
    public HostNamePane(int labelPadingCount, int padingCount)
    {
        jbInit(ipLabel.getPreferredSize().width, labelPadingCount, padingCount, DEFAULT_PREFERRED_WIDTH);
    }

    public HostNamePane(int preferredLabelWidth, int labelPadingCount, int padingCount, int preferredWidth, boolean wildcardsAllowed)
    {
        jbInit(preferredLabelWidth, labelPadingCount, padingCount, preferredWidth);
        this.wildcardsAllowed = wildcardsAllowed;
    }

    void jbInit(int preferredLabelWidth, int labelPadingCount, int padingCount, int preferredWidth)
    {
        
    	if(preferredLabelWidth > 0){
    		ipLabel.setPreferredSize(new Dimension(preferredLabelWidth, ipLabel.getPreferredSize().height));
        }
    	
    	nameField.setPreferredSize(new Dimension(preferredWidth, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        
        nameField.setDocument(nameDoc);
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // Row 1 holds an empty spacer label under the host label's column and the example text
        // above the field; row 2 holds the label and the field. The padding counts widen the base
        // insets, so a labelPadingCount of 5 gives a right inset of 25 after the label.
        this.add(new JLabel(" "), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 20 + labelPadingCount), 0, 0));

        this.add(exampleLabel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 30 + padingCount, 0, 0), 0, 0));
        this.add(ipLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20 + labelPadingCount), 0, 0));
        this.add(nameField, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 30 + padingCount, 0, 0), 0, 0));
    }

    public String getText()
    {
        return nameField.getText();
    }

    public void setText(String text)
    {
        nameField.setText(text);
    }

    public boolean isValidValue()
    {
        String hostname = nameField.getText();

        if (hostname == null || hostname.trim().length() == 0)
            return false;

        // In the web console only the text is checked. In the desktop console the field must also
        // pass Component.isValid, which reports whether its layout is current.
        if (AjaxSwingCommonUtil.isAjaxSwingRunning())
        {
            return (Utility.isValidIPAddressOrHostName(hostname, wildcardsAllowed));
        }
        else
        {
            return nameField.isValid() && (Utility.isValidIPAddressOrHostName(hostname, wildcardsAllowed));
        }
    }
    
    /**
     * Sends focus to the text field rather than to the panel.
     */
    public void requestFocus(){
    	nameField.requestFocus();
    }
    /**
     * Dimension takes the width first, so the first argument becomes the preferred width and the
     * second the height. The example label gets the same size.
     */
    public void setPreferredFieldSize(int height, int width){
    	nameField.setPreferredSize(new Dimension(height, width));
    	exampleLabel.setPreferredSize(new Dimension(height, width));
    }
}
