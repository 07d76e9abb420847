/*
 * Builds a two-row form that collects an ICMP host name: a hint label sits above a single text
 * field, with a caption beside the field. The constructor lays everything out once on a
 * GridBagLayout. Callers then read or fill the field through getText and setText, ask isValidValue
 * before using the value, and call requestFocus to place the cursor in the field. Validation only
 * rejects a null or empty entry.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A GUI panel contains elements to get the host name for ICMP.
 */
public class ICMPHostNamePane extends JPanel {

    private static final long serialVersionUID = -8602057545334764764L;

    /** Use this to access the message resources object */
    private static final MessageResources MRS = MessageResources.getInstance();


    /** Label naming the host name field */
    private JLabel hostLabel =
        new JLabel(MRS.getString("com.ralrora.scm.console.ui.util.uiutil", "ICMPHostNamePane.label.hostName"));

    /** Label displaying the meaningful message for the ICMP Host Name */
    private JLabel exampleLabel =
        new JLabel(MRS.getString("com.ralrora.scm.console.ui.util.uiutil", "ICMPHostNamePane.label.hostExample"));

    /** TextField for the Host Name */
    private JTextField hostFT = new JTextField("");

    /**
     * Constructor
     */
    public ICMPHostNamePane() {
        // All layout work happens here, so the panel is complete as soon as it is constructed.
        initialize();
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        // Fixes the field at 120 pixels wide and the shared text field height, so its size does
        // not depend on the initial empty text.
        hostFT.setPreferredSize(new Dimension(120,
                                          UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));

        this.setLayout(new GridBagLayout());
        // Adds 10 pixels of empty space on the left and right edges only.
        this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        // A blank label fills column 0 of row 1, so the hint in column 1 lines up with the text
        // field in row 2 instead of sliding into the caption column.
        this.add(new JLabel(" "),
                 new GridBagConstraints(0,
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

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the hint takes the rest of row 1.
        // Its left inset of 30 matches the text field's, which aligns their left edges.
        this.add(exampleLabel,
                 new GridBagConstraints(1,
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

        // Both columns use weightx 1.0, so extra horizontal space is split evenly between the
        // caption and the field.
        this.add(hostLabel,
                 new GridBagConstraints(0,
                                        2,
                                        1,
                                        1,
                                        1.0,
                                        0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 20),
                                        0,
                                        0));

        this.add(hostFT,
                 new GridBagConstraints(1,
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

    /** Getter of text */
    public String getText() {
        return hostFT.getText(); }

    /** Setter of text */
    public void setText(String str) {
        hostFT.setText(str);
    }

    /**
     * Is the text field value valid?
     *
     * @return true if valid value.
     */
    public boolean isValidValue() {
        String name = hostFT.getText();
        // Any non-empty text passes this check, including text that is not a valid host name.
        if (Utilities.isStrNullOrEmpty(name)) {
            return false;
        }

        // no other validations at this time
        return true;
    }

    /**
     * Give focus to the host name text field.
     */
    @Override
    public void requestFocus() {
        // Redirects focus from the panel to the text field, so a dialog that focuses this pane
        // puts the cursor where the user types.
        hostFT.requestFocus();
    }

}
