/*
 * Provides a single-line IPv6 address entry whose document uppercases every insert and, unless
 * AjaxSwing is running, asks an IPv6Validator to accept both the inserted text and the resulting
 * full text, beeping and dropping the input otherwise. The same validator instance, owned by the
 * document, checks whole addresses in setText and isValidValue and supplies the text returned by
 * getErrorMessage. allowPrefix is only passed on to the validator's constructor.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The entity contains an ip address text field, and its helper methods.
 *
 */
public class IPv6Field extends JPanel {

    private static final long serialVersionUID = 1L;
    private JTextField ipv6TextField;
    private boolean allowPrefix = false;
    private IPv6Document ipv6Document;

    public IPv6Field(boolean allowPrefix) {
        this.allowPrefix = allowPrefix;
        // The document has to exist before initialize installs it into the text field.
        ipv6Document = new IPv6Document(this.allowPrefix);
        initialize();
    }

    public void setEnabled(boolean enabled) {
        ipv6TextField.setEnabled(enabled);
        if (enabled)  {
            setBackground(Color.white);
            ipv6TextField.setBackground(SystemColor.white);
        }
        else {
            setBackground(SystemColor.control);
            ipv6TextField.setBackground(SystemColor.control);
        }
    }

    public void requestFocus() {
        ipv6TextField.requestFocus();
    }

    /**
     * Returns the value as string.
     *
     * @return String representation of the value.
     */
    public String getText() {
        return  ipv6TextField.getText();
    }

    /**
     * Sets the value to the specified value.
     *
     * @param address
     */
    public void setText(String address) {

        // Null clears the field; any other value is checked by the validator, and a rejected one
        // throws IllegalArgumentException with the validator's last error text.
        if (address == null) {
            ipv6TextField.setText(""); //$NON-NLS-1$
            return;
        }
        assert ipv6Document.getIPv6Validtor() != null;
        if (!ipv6Document.getIPv6Validtor().isValid(address)) {
            throw new IllegalArgumentException(getErrorMessage());
        }
        ipv6TextField.setText(address);
    }

    public boolean isValidValue() {
        assert ipv6Document.getIPv6Validtor() != null;
        return ipv6Document.getIPv6Validtor().isValid(ipv6TextField.getText());
    }

    /**
     * Returns whatever the validator recorded during its most recent check, so it is meaningful
     * after isValidValue or setText has rejected a value.
     */
    public String getErrorMessage() {
        assert ipv6Document.getIPv6Validtor() != null;
        assert ipv6Document.getIPv6Validtor().getLastErrorString() != null;
        return  ipv6Document.getIPv6Validtor().getLastErrorString();
    }

    /**
     * Method used to initialise the container.
     *
     */
    private void initialize () {
        // A one-row GridLayout lets the single text field fill the panel's width.
        setLayout(new GridLayout(1,0)); //only 1 row

        ipv6TextField = new JTextField(75);
        ipv6TextField.setDocument(ipv6Document);
        add(ipv6TextField);
    }

    private static class IPv6Document extends PlainDocument {

        private static final long serialVersionUID = 1L;
        private IPv6Validator ipv6Validator;
        public IPv6Document(boolean allowPrefix) {
            super();
            setIPv6Validtor(new IPv6Validator(allowPrefix));
        }

        public void setIPv6Validtor(IPv6Validator ipv6Validator) {
            this.ipv6Validator = ipv6Validator;
        }

        public IPv6Validator getIPv6Validtor() {
            return ipv6Validator;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                super.insertString(offs, null, a);
                return;
            }
            // Uppercasing before the check means the validator and the stored text both see
            // uppercase letters.
            str = str.toUpperCase();
            // input is not validated while running under AjaxSwing
            if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                super.insertString(offs, str, a);
            }
            else {
                // The candidate is the current text with str spliced in at offs; for example,
                // 2001:DB with 8 inserted at the end gives 2001:DB8.
                String oldString = super.getText(0, this.getLength());
                String newString = "";
                if (oldString == null || oldString.length() <= 0) {
                    newString = str; //there isn't any healthy string, set it equal to entered string.
                } else {
                    String preDotString = oldString.substring(0, offs);
                    String postDotString = oldString.substring(offs);
                    newString = preDotString +  str + postDotString;
                }

                // Both the inserted piece and the full candidate go to the validator; only
                // accepted input reaches the document.
                if (getIPv6Validtor().isInputAcceptable(str, newString)) {
                    super.insertString(offs, str, a);
                }
                else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }
}
