package com.ralrora.scm.install.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts only text which parses as a long no greater than max (and, when negative,
 * no less than min), with the field's existing text included, and strips leading zeros after each
 * insert. Non-negative values below min are allowed so that a value can be typed digit by digit.
 */
public class LocalNumberPlainDocument extends PlainDocument
{
    private static final long serialVersionUID = 1L;
    private long              max;
    private boolean           isPositive;
    private long              min              = 0;

    /**
     * The default range is 0 to Integer.MAX_VALUE. Because min starts at 0, negative values are
     * rejected in practice even when isPositive is false.
     */
    public LocalNumberPlainDocument()
    {
    	this(Integer.MAX_VALUE, false);
    }
    
    public LocalNumberPlainDocument(long max)
    {
    	this(max, false);
    }

    public LocalNumberPlainDocument(long max, boolean isPositive)
    {
        this.max = max;
        this.isPositive = isPositive;
    }
    
    public LocalNumberPlainDocument(long min, long max, boolean isPositive)
    {
        this.min = min;
        this.max = max;
        this.isPositive = isPositive;
    }

    @Override
    public void insertString(int offset, String insertion, AttributeSet attributes) throws BadLocationException
    {
        // Empty inserts bypass the number checks and go straight to the superclass.
        if (insertion == null || insertion.length() == 0)
        {
            super.insertString(offset, insertion, attributes);
            return;
        }

        if (isPositive && insertion.charAt(0) == '-')
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        try
        {
        	String text = this.getText(0, this.getLength());
            // The whole resulting text is parsed, so a lone "-" or any non-digit throws
            // NumberFormatException, which is caught below and reported as BadLocationException.
            long i = Long.parseLong(text.substring(0, offset) + insertion + text.substring(offset));
            if (i > max || (i < min && i < 0))
            {
                {
                    Toolkit.getDefaultToolkit().beep();
                    throw new BadLocationException(insertion, offset);
                }
            }
            super.insertString(offset, insertion, attributes);
            int pos = 0;
            text = this.getText(0, this.getLength());
            // The loop stops one character before the end, so a value of zero keeps a single "0";
            // for example "007" becomes "7".
            for(; pos < this.getLength() - 1; pos++)
            {
                if('0' != text.charAt(pos))
                    break;                
            }
            // remove extra zeroes
            this.remove(0, pos);
        }
        catch (RuntimeException e)
        {
            Toolkit.getDefaultToolkit().beep();
            throw new BadLocationException(insertion, offset);
        }
        catch (Exception e)
        {
            Toolkit.getDefaultToolkit().beep();
            throw new BadLocationException(insertion, offset);
        }

    }
}
