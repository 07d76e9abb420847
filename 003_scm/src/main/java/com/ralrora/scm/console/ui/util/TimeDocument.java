/*
 * Text document for a one- or two-digit number within a range. Each insert is checked against the
 * whole text it would produce, and refused unless that text is acceptable.
 */
package com.ralrora.scm.console.ui.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class TimeDocument extends PlainDocument{
	
	private static final long serialVersionUID = 1L;
	
	int m_min = 0;
	int m_max = 0;

	public TimeDocument(int min, int max){
		super();

		// Swaps the bounds if they are given in reverse, so (59, 0) and (0, 59) both allow 0 to
		// 59.
		m_min = min < max ? min : max;
		m_max = min < max ? max : min;
	}

	public int getMin(){
		return m_min;
	}
	public int getMax(){
		return m_max;
	}
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// Make sure the text being inserted is valid
        
        int len = getLength();
        String existingValue = getText( 0, len );
                
        String possibleNewValue = "";
        // The proposed text is the current text with str spliced in at offs; for example "5" with
        // "9" inserted at offset 1 gives "59", which passes when max is at least 59.
        if ( existingValue != null && existingValue.length() > 0 )
        {
            String firstPart = existingValue.substring(0, offs);
            String secondPart = existingValue.substring(offs);
            possibleNewValue = firstPart + str + secondPart;
        } else
            possibleNewValue = str;
                
        if ( isAcceptableValue(possibleNewValue) )
        	super.insertString(offs, str, a);
    }

    protected boolean isAcceptableValue(String value)
    {
        int len = value.length();
        // A third character is refused here before parsing, and text that is not a number fails
        // parseInt and is refused.
        if ( len > 2 || len < 1 )
            return false;
        else
        {
            try
            {
                int i = Integer.parseInt(value);
                if ( i < m_min || i > m_max )
                    return false;
                else
                    return true;
            }
            catch ( Exception ex )
            {
            	ex.printStackTrace();
            	
                return false;
            }
        }
    }
}
