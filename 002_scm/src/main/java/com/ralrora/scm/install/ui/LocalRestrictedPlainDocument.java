/*
 * Filters every insertion into a Swing text document before it is stored. An optional validator
 * string acts either as a whitelist or as a blacklist. Digit-only mode then strips any non-digits,
 * and the insert is dropped whole if it would push the total length past the maximum. A rejected
 * insert is ignored without any error.
 */
package com.ralrora.scm.install.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LocalRestrictedPlainDocument extends PlainDocument
{
    private int maxCharacters;
    private boolean isAllDigit;

    private boolean allowChar = false;
    private String validator = null;

    public LocalRestrictedPlainDocument(int maxLen)
    {                       
        this(maxLen, false);
    }

    public LocalRestrictedPlainDocument(int maxLen, boolean isAllDigit)
    {
        maxCharacters = maxLen;
        this.isAllDigit = isAllDigit;
    }

    /**
     * When allowChar is true, validator lists the only characters allowed. When it is false,
     * validator lists forbidden characters. A null validator turns this check off.
     */
    public void setValidator(String validator, boolean allowChar)
    {
        this.validator = validator;
        this.allowChar = allowChar;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
        {
            // A null string skips all filtering and goes straight to PlainDocument.
            super.insertString(offs, str, a);
            return;
        }
        else if (validator != null)
        {
           if (allowChar)
           {
               char[] valid = str.toCharArray();
               for (int i = 0; i < valid.length; i++)
               {
                   if (validator.indexOf(valid[i]) == -1)
                   {
                       return;
                   }
               }
           }
           else
           {
               char [] valid = validator.toCharArray();
               for (int i = 0; i < valid.length; i++)
               {
                  if (str.indexOf(valid[i]) != -1)
                  {
                     return;
                  }
               }
           }
        }

        // Non-digits are removed rather than rejected, so "a1b2" is stored as "12".
        if (isAllDigit)
        {
            char [] init = str.toCharArray();
            char [] changed = new char[init.length];

            int count = 0;
            for (int i = 0; i < changed.length; i++)
            {
                if (Character.isDigit(init[i]))
                {
                    changed[count] = init[i];
                    count++;
                }
            }

            str = new String(changed, 0, count);
        }
        
        // An insert that is too long is dropped, not truncated: with a maximum of 5 and 4
        // characters present, pasting "12" inserts nothing.
        if ((this.getLength() + str.length()) <= maxCharacters)
            super.insertString(offs, str, a);
    }
}
