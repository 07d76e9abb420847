package com.ralrora.scm.install.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that only accepts numbers within a given range.
 */
public class LocalNumberPlainDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    private long max;
    private boolean isPositive;
    private long min = 0;
    
    /**
     *default constructor
     *any value from 0 up to Integer.MAX_VALUE is accepted
     *
     */
    public LocalNumberPlainDocument() {
        // The default limit is Integer.MAX_VALUE, held in a long so values up to Long.MAX_VALUE
        // can still be configured.
        this(Integer.MAX_VALUE, false);
    }

    public LocalNumberPlainDocument(long max) {
        this(max, false);
    }

    public LocalNumberPlainDocument(final long max, final boolean isPositive) {
        this.max = max;
        this.isPositive = isPositive;
    }

    public LocalNumberPlainDocument(final long min, final long max, final boolean isPositive) {
        this.min = min;
        this.max = max;
        this.isPositive = isPositive;
    }

     /*
     * only numeric values are accepted; if the resulting number violates any
     * of the restriction rules it beeps and the text is not inserted
     */
    @Override
    public void insertString(final int offset, final String insertStr, final AttributeSet attrs) throws BadLocationException {

        String text;

        // An empty or null insert skips the number check and goes straight to the base document.
        if (insertStr == null || insertStr.length() == 0) {
            super.insertString(offset, insertStr, attrs);
            return;
        }

        /*
          beep on a leading minus sign when only positive values are allowed
          */
        if (isPositive && insertStr.charAt(0) == '-') {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        try {

            //check if result value is correct
            text = getText(0, getLength());
            // The whole text after the insert is parsed, so a range check applies to the result,
            // not the typed part; for example, typing "5" after "12" with max 100 gives 125 and is
            // refused.
            long value = Long.parseLong(text.substring(0, offset) + insertStr + text.substring(offset));
            // Non-negative values below min are let through, so a field with min above 0 can be
            // filled digit by digit.
            if (value > max || (value < min && value < 0)) {
                Toolkit.getDefaultToolkit().beep();
                throw new BadLocationException(insertStr, offset);
            }

            // insert input string
            super.insertString(offset, insertStr, attrs);

            // delete wrong, extra leading zeros
            int pos = 0;
            text = getText(0, getLength());
            // Leading zeros are removed but the last character is kept, so "007" becomes "7" and
            // "0" stays "0".
            while ((pos < getLength() - 1) && ('0' == text.charAt(pos)) ) {
                pos++;
                
            }
            remove(0, pos);
         } catch (Exception ex) {  //if any other exception occurs just beep
            Toolkit.getDefaultToolkit().beep();
            throw new BadLocationException(insertStr, offset);
        }

    }

}
