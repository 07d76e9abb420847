/*
 * Provides an IPv4 entry panel made of four three-column text fields, placed by hand with a dot
 * label between each pair. Each field uses IPPartDocument, which only admits text that stays a
 * whole number from 0 to 255 of at most three characters. A per-field document listener moves
 * focus to the next field once it holds three characters. IPTextField key bindings move focus
 * between parts on period, arrows and backspace. getText, setText, isValid and getValue read or
 * write the four fields together, checking each part with isValidIPPart.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * It is IP Text Filed.
 */
public class IPField extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Created lazily by getField on its first call; index 0 is the leftmost part.
     */
    private IPTextField fields[];
    /**
     * Three dot labels, one between each pair of adjacent fields, created lazily by getDot.
     */
    private JLabel dots[];
    /**
     * When rangeValidate is set and the first part reads exactly this value on reaching three
     * characters, an error dialog is shown before focus moves on.
     */
    private static final String loopBackAddr = "127"; //$NON-NLS-1$
    /**
     * Chooses which tabToNextPart overload IPValueChanged calls; stays false with the no-argument
     * constructor.
     */
    private boolean rangeValidate;
    
    /**
     * Constructor for IPField.
     */
    public IPField() {
        //initialize the IPAddress field
        super();
        initialize();
    }
    
    /**
     * Constructor for IPField.
     */
    public IPField(boolean rangeValidate) {
        //initialize the IPAddress field
        super();
        this.rangeValidate = rangeValidate;
        initialize();
    }    

    /**
     * Returns the value as string. Returns the trimmed value (leading zeros removed).
     *
     * @return String representation of the value.
     */
    public String getText() {

        // Every part must be non-empty and within 0..255, otherwise an empty string is returned
        // rather than a partial address; leading zeros are dropped, so parts 010, 0, 00, 1 give
        // 10.0.0.1.
        String parts[] = new String[4];
        for (int i = 0; i < 4; i++) {
            parts[i] = getField(i).getText();

            //if user has entered an invalid thing, you are going to return an empty string.
            if (!isValidIPPart(parts[i], true)) {
                return ""; //$NON-NLS-1$
            }
        }

        return getZeroTrimedString(parts[0]) + "." + getZeroTrimedString(parts[1]) + "." + //$NON-NLS-1$ //$NON-NLS-2$
        getZeroTrimedString(parts[2]) + "." + getZeroTrimedString(parts[3]); //$NON-NLS-1$
    }

    /**
     * Sets the value to the specified value.
     *
     * @param address
     * @throws IllegalArgumentException
     */
    public void setText(String address) throws IllegalArgumentException {

        // Null or blank input clears all four fields instead of throwing.
        if (address == null || address.trim().length() == 0) {
            for (int i = 0; i < 4; i++) {
                getField(i).setText(""); //$NON-NLS-1$
            }

            return;
        }

        // Splits on dots and requires exactly four tokens, so 10.0.1 is rejected before any field
        // changes.
        StringTokenizer st = new StringTokenizer(address, "."); //$NON-NLS-1$
        int tokens = st.countTokens();

        if (tokens != 4)
            throw new IllegalArgumentException(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","IPField.msg.theIPAddressDoesNotHave")); //$NON-NLS-1$

        String parts[] = new String[4];
        // All tokens are checked and collected first, so a bad token in any position throws before
        // a single field is altered.
        for (int i = 0; i < 4; i++) {
            String token = st.nextToken();
            if (!isValidIPPart(token, true))
                throw new
                IllegalArgumentException(MessageFormat.format((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","IPField.msg.isNotValidIP")),new Object[]{token}));

            parts[i] = token;
        }

        setIPParts(parts);
    }

    /**
     * Writes the parts without checking them; the array needs at least four entries, and each text
     * still goes through the field's IPPartDocument insert check.
     */
    public void setIPParts(String[] parts) {
        for (int i = 0; i < 4; i++) {
            getField(i).setText(parts[i]);
        }
    }

    public void setBounds(int x, int y, int width, int height) {

        int softInset = 2;
        int hardInset = 2;
        int labelWidth = 4;
        // The space left after three dot labels and the two side insets is shared by the four
        // fields; for width 100 and height 24 each field is (100-12-4)/4 = 21 wide and 20 high,
        // with fields at x 2, 27, 52, 77 and dots at 23, 48, 73.
        int tfWidth = (width - 3 * labelWidth - 2 * softInset) / 4;

        int tfHeight = height - hardInset * 2;
        int tfX = softInset;

        for (int i = 0; i < 4; i++) {
            getField(i).setBounds(tfX, hardInset, tfWidth, tfHeight);
            tfX += tfWidth;

            if (i != 3) {
                getDot(i).setBounds(tfX, hardInset, labelWidth, tfHeight);
                tfX += labelWidth;
            }
        }

        // With a null layout nothing else positions the children, so their bounds are set here
        // from the new size before the panel's own bounds are applied.
        super.setBounds(x, y, width, height);
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public void setEnabled(boolean enabled) {
        for (int i = 0; i < 4; i++) {
            getField(i).setEnabled(enabled);
        }

        // The fields are transparent, so the panel's background alone shows the enabled state.
        if (enabled) {
            setBackground(Color.white);
        }
        else {
            setBackground(SystemColor.control);
        }
    }

    public void requestFocus() {
        getField(0).requestFocus();
    }

    public boolean isValid() {
        return isValid(true);
    }

    /**
     * With checkTextLength false, empty parts count as valid, so a partly filled address passes;
     * non-numeric or out-of-range parts still fail.
     */
    public boolean isValid(boolean checkTextLength) {
        String parts[] = new String[4];
        for (int i = 0; i < 4; i++) {
            parts[i] = getField(i).getText();
            if (!isValidIPPart(parts[i], checkTextLength))
                return false;
        }

        return true;
    }

    public long getValue() {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) + Integer.parseInt(getField(i).getText());
        }

        return value;
    }

    private void initialize() {

        // Null layout: child positions come only from setBounds.
        setLayout(null);

        JTextField defaultTextField = new JTextField();
        // Takes a plain JTextField's border, so the panel looks like one text field while the
        // inner fields have none.
        setBorder(defaultTextField.getBorder());
        setBackground(Color.white);

        // Adds field, dot, field, dot, field, dot, field in that order; the getField and getDot
        // calls here create both arrays.
        for (int i = 0; i < 4; i++) {
            add(getField(i));
            if (i != 3) {
                add(getDot(i));
            }
        }
        
    }

    /**
     * Gets the IP Text Field. Initializes if necessary.
     *
     * @param i
     * @return ip text filed
     */
    private IPTextField getField(int i) {
        if (fields == null) {

            //only four parts can be entered in IP Field
            fields = new IPTextField[4];
            for (int j = 0; j < 4; j++) {

                // Each field gets its own IPPartDocument, three columns and its index, which
                // IPTextField uses to know whether a previous or next part exists.
                fields[j] = new IPTextField(new IPPartDocument(), null, 3, j);
                fields[j].setHorizontalAlignment(JTextField.CENTER);
                fields[j].getDocument().addDocumentListener(getDocumentListener(j));
                // Transparent and borderless so the panel's background and border show through.
                fields[j].setOpaque(false);
                fields[j].setBorder(null);
            }
        }

        return fields[i];
    }

    /**
     * Gets the label used for showing dot. Initializes if necessary.
     *
     * @param i
     * @return
     */
    private JLabel getDot(int i) {
        if (dots == null) {
            dots = new JLabel[3];
            for (int j = 0; j < 3; j++) {
                dots[j] = createNewDot();
            }
        }

        return dots[i];
    }

    private void tabToNextPart(int focussedPart, boolean isClearSelection) {
        // After the fourth part there is nothing to move to and the call does nothing;
        // IPTextField.requestFocus(false) selects the whole text first.
        if (focussedPart != 3) {
            IPTextField nextField = getField(focussedPart + 1);
            nextField.requestFocus(false);
            if (isClearSelection) {
                // Collapses that selection to the start of the next field's text.
                nextField.clearSelection(true);
            }
        }
    }
    
    private void tabToNextPart(int focussedPart, boolean isClearSelection, boolean validateRange) {
        // Only the first part is compared with the loopback prefix; the dialog only informs, and
        // focus still moves on afterwards.
        if (focussedPart == 0) {
            if (getField(focussedPart).getText().trim().equals(loopBackAddr)) {
                JOptionPane.showMessageDialog(this,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SearchByDlg.errorExcludeLoopBackAddressRangeMsg"), //$NON-NLS-1$ $NON-NLS-2$
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SearchByDlg.error"), //$NON-NLS-1$ $NON-NLS-2$
                        JOptionPane.ERROR_MESSAGE);
            }
            tabToNextPart(focussedPart, isClearSelection);
        }
        else {
            tabToNextPart(focussedPart, isClearSelection);
        }                
    }

    protected void tabToPreviousPart(int focussedPart, boolean isClearSelection) {
        // Mirrors tabToNextPart; clearing the selection here puts the caret at the end of the
        // previous field's text.
        if (focussedPart != 0) {
            IPTextField previousField = getField(focussedPart - 1);
            previousField.requestFocus(false);
            if (isClearSelection) {
                previousField.clearSelection(false);
            }
        }
    }
    
    private DocumentListener getDocumentListener(final int i) {
        // Every kind of document change is routed to IPValueChanged with the field index captured
        // here.
        return new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                IPValueChanged(i, e);
            }

            public void removeUpdate(DocumentEvent e) {
                IPValueChanged(i, e);
            }

            public void changedUpdate(DocumentEvent e) {
                IPValueChanged(i, e);
            }
        };
    }

    private void IPValueChanged(int i, DocumentEvent e) {
        if (i == 3) { //for last field, don't try to tab to next
            return;
        }

        //get the document length.
        int docLength = e.getDocument().getLength();

        //if the new document length is 3, you want to tab to next
        //field.
        switch (docLength) {
            case 3:{
                if (rangeValidate) {
                    tabToNextPart(i, false, rangeValidate);
                }
                else {
                    tabToNextPart(i, false);
                }
            }
                break;
            default:
                break;
        }
    }

    private JLabel createNewDot() {
        JLabel dot = new JLabel((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil","IPField.label.dot"))); //$NON-NLS-1$
        dot.setVerticalAlignment(JLabel.BOTTOM);
        return dot;
    }

    private String getZeroTrimedString(String orig) {

        // Strips leading zeros but keeps the last digit, so 007 becomes 7 and 000 becomes 0;
        // getText only passes non-empty, already checked text.
        while ((orig != null) && orig.charAt(0) == '0' && (orig.length() != 1)) {
            orig = orig.substring(1);
        }

        return orig;
    }

    private boolean isValidIPPart(String valueAsString, boolean checkTextLength) {
        // An empty part counts as valid only when length checking is off.
        if (valueAsString.length() == 0)
            return !checkTextLength;

        int valueAsInt = -1;
        try {
            // Text that is not a plain integer fails to parse and is rejected by the catch below.
            valueAsInt = Integer.parseInt(valueAsString);

            if (valueAsInt < 0 || valueAsInt > 255)
                return false;
            return true;
        }
        catch (Exception ex) {
            return false;
        }

    }

    /*
     *  This class extends PlainDocument and validates the text passed to insertString.
     */
    private static class IPPartDocument extends PlainDocument {

        private static final long serialVersionUID = 1L;

        public IPPartDocument() {
            super();
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

            // Builds the text as it would read after the insert and accepts the insert only when
            // that whole result is an acceptable part.
            String oldString = super.getText(0, this.getLength());
            String newString = ""; //$NON-NLS-1$
            if (oldString == null || oldString.length() <= 0) {
                newString = str; //there isn't any healthy string, set it equal to entered string.
            }
            else {
                String preDotString = oldString.substring(0, offs);
                String postDotString = oldString.substring(offs);
                newString = preDotString + str + postDotString;
            }

            if (isAcceptableIPPart(newString)) {
                // The inserted piece is normalised through Integer, so pasting 012 into an empty
                // field stores 12.
                String strAnsi = Integer.valueOf(str.trim()).toString();
                super.insertString(offs, strAnsi, a);
            }
            else if (!str.equals(".")) { //$NON-NLS-1$
                Toolkit.getDefaultToolkit().beep();
            }
        }

        private boolean isAcceptableIPPart(String valueAsString) {
            // An empty result is allowed so a field can be cleared.
            if (valueAsString == null || valueAsString.length() == 0)
                return true;

            // Limits a part to three characters, so 0255 is refused even though its value is in
            // range.
            if (valueAsString.length() > 3)
                return false;

            int valueAsInt = -1;
            try {
                valueAsInt = Integer.parseInt(valueAsString);

                if (valueAsInt < 0 || valueAsInt > 255)
                    return false;
                return true;
            }
            catch (Exception ex) {
                return false;
            }
        }
    }

    /*
     *  This class extends JTextField, and overrides processKeyBinding(). Here, the KeyStroke is received and
     *  it checks whether user has typed a period, a right arrow at the end, or a left arrow or
     *  backspace at the start and moves the focus accordingly.
     */
    private class IPTextField extends JTextField {

        private static final long serialVersionUID = 1L;

        public IPTextField(Document doc, String text, int columns, int position) {
            super(doc, text, columns);

            this.position = position;
        }

        private int position;

        public boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed) {
            final JTextField field = (JTextField) e.getSource();
            final Caret caret = field.getCaret();
            final int code = e.getKeyCode();
            // Backspace or left arrow with the caret at the start and no selection moves to the
            // previous part; left arrow also places the caret at the end of that part's text.
            if ((code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_LEFT) && position != 0) {
                if (pressed && condition == WHEN_FOCUSED && caret.getDot() == 0 && caret.getMark() == 0) {
                    tabToPreviousPart(position, code == KeyEvent.VK_LEFT);
                    // the key is consumed by moving to the previous part
                    return false;
                }
            }
            else if ((code == KeyEvent.VK_PERIOD || code == KeyEvent.VK_DECIMAL) && position != 3) {
                // Period or keypad decimal moves on only when this part has text and no selection;
                // false is returned in every case, so the character never reaches the field.
                if (pressed && condition == WHEN_FOCUSED && field.getText().trim().length() > 0 && caret.getDot() == caret.getMark()) {
                    tabToNextPart(position, false);
                }
                // a period is never inserted into the part itself
                return false;
            }
            else if (code == KeyEvent.VK_RIGHT && position != 3) {
                // Right arrow at the end of the text with no selection moves to the next part with
                // the caret at its start.
                if (pressed && caret.getDot() == caret.getMark() && caret.getDot() == field.getText().trim().length()) {
                    tabToNextPart(position, true);
                    return false;
                }
            }
            return super.processKeyBinding(ks, e, condition, pressed);
        }

        /**
         * @see java.awt.Component#requestFocus(boolean)
         */
        public boolean requestFocus(boolean temp) {
            // Selecting first means that typing into a part reached this way replaces its value.
            selectAll();
            return super.requestFocus(temp);
        }

        /**
         * Clears the selection.
         *
         * @param left
         *            whether the caret should be positioned at the start or the end
         *            of the text
         */
        public void clearSelection(boolean left) {
            // left true puts the caret at offset 0, false at the end of the trimmed text.
            final int pos = left ? 0 : getText().trim().length();
            select(pos, pos);
        }
    }

} // end of IPField
