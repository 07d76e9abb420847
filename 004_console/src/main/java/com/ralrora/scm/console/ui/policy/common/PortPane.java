/*
 * Lays out a labelled single-line port entry with an example hint above it and checks the entered
 * text as a port number. The constructor builds the layout once. getText, setText and requestFocus
 * forward to the inner text field, and isValidValue combines an emptiness check with
 * Utility.isValidPort.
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

public class PortPane extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * This limit is handed to the field's document. Five characters fits the largest port number,
     * 65535.
     */
    private static int MAX_HOSTNAME_LENGTH = 5;

    JLabel ipLabel = new JLabel(MessageResources
            .getInstance().getString(
                "com.ralrora.scm.console.ui.util.uiutil", "PortPane.label.port"));
    JTextField nameField = new JTextField();
    JLabel exampleLabel = new JLabel(MessageResources
            .getInstance().getString(
                "com.ralrora.scm.console.ui.util.uiutil", "PortPane.label.portExample"));

    String disallowCharacters = "`~!@#$^&()[]{}\\+=|:;\"'/<>,";

    /**
     * The document is built when the fields are initialised and installed on the text field in
     * jbInit.
     */
    RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(
            MAX_HOSTNAME_LENGTH, disallowCharacters.replace(".", ""), false);

    /**
     * padCharCount widens the right inset of column 0, which pushes the example hint and the field
     * further right. Any layout failure is logged, which may leave the panel partly built.
     */
    public PortPane(int padCharCount) {
        try {
            jbInit(padCharCount);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    void jbInit(int padCount) throws Exception {
        ipLabel = new JLabel(MessageResources
                .getInstance().getString(
                    "com.ralrora.scm.console.ui.util.uiutil", "PortPane.label.port"));
        nameField.setPreferredSize(new Dimension(165, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
        exampleLabel.setPreferredSize(new Dimension(165, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));

        nameField.setDocument(nameDoc);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // An empty label fills column 0 of row 1, so the example text sits directly above the
        // field in column 1.
        add(new JLabel(" "),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 20, 0, 0 + padCount), 0, 0));
        add(exampleLabel,
                new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
                    GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 25, 0, 0),
                    0, 0));
        add(ipLabel,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, padCount),
                    0, 0));
        add(nameField,
                new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 25, 0, 0),
                    0, 0));
    }

    public String getText() {
        return nameField.getText();
    }

    public void setText(String text) {
        nameField.setText(text);
    }

    /**
     * Blank or whitespace-only text is invalid. Under AjaxSwing, Utility.isValidPort alone
     * decides; on the desktop the field's AWT isValid() must also be true.
     */
    public boolean isValidValue() {
        String port = nameField.getText();

        if (port == null || port.trim().length() == 0) {
            return false;
        } else {
            if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                return Utility.isValidPort(port);
            } else {
                return nameField.isValid() && Utility.isValidPort(port);
            }
        }
    }

    /**
     * Overridden so that focusing the pane puts the caret in the port field.
     */
    public void requestFocus() {
        nameField.requestFocus();
    }
}
