/*
 * Swing text document that rejects a whole insertion if it holds a character listed in the
 * validator string, holds a character from 0x80 to 0xFF while those are disallowed, or would push
 * the length past the cap. Accepted text goes to PlainDocument unchanged. A rejection is silent:
 * no exception and no partial insert. getParams reports the cap to the AjaxSwing validation layer.
 */
package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator;

import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RestrictedPathDocument extends PlainDocument implements AjaxSwingDocumentValidator
{
	private static final long serialVersionUID = 1L;
	public static final int MAX_PATH_CHARACTERS = 255;
	private int maxCharacters;
	/**
	 * Characters that may not appear anywhere in inserted text, and null turns the check off; with
	 * "*?", inserting "a?b" is dropped whole.
	 */
	private String validator = null;
	private boolean isAllowHiAscii;
	private boolean isAllowDBCS;
    
    public RestrictedPathDocument(int maxCharacters)
    {
        // Both character-range checks start permissive, and the setters can tighten them later.
        this(maxCharacters, true, true);
    }

	private RestrictedPathDocument(int maxCharacters, boolean isAllowHiAscii, boolean isAllowDBCS)
    {
        this.maxCharacters = maxCharacters;
        this.isAllowHiAscii = isAllowHiAscii;
        this.isAllowDBCS = isAllowDBCS;
    }
	
	public void setValidator(String validator)
	{
		this.validator = validator;
	}
	
	public void setAllowHiAscii(boolean isAllowHiAscii)
	{
		this.isAllowHiAscii = isAllowHiAscii;
	}
	
	public boolean isAllowDBCS()
	{
		return isAllowDBCS;
	}

	public void setAllowDBCS(boolean isAllowDBCS)
	{
		this.isAllowDBCS = isAllowDBCS;
	}
	
	public boolean isAllowHiAscii()
	{
		return isAllowHiAscii;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
    public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException
	{
		// Null text skips every check and goes straight to PlainDocument.
		if (str == null)
		{
			super.insertString(offs, null, attributes);
			return;
		}
		
		boolean isContainsInvalidChar = false;
		
		if (validator != null)
		{
			char []chars = validator.toCharArray();
			for (int i = 0 ; i < chars.length ; i++)
			{
				if (str.indexOf(chars[i]) != -1)
				{
					isContainsInvalidChar = true;
					break;
				}
			}
		}
		
		if (isContainsInvalidChar)
		{
			return;
		}
		
		// check Hi-Ascii
		if (!this.isAllowHiAscii)
		{
			char []chars = str.toCharArray();
			for (int i = 0 ; i < chars.length ; i++)
			{
				if (isHiAscii(chars[i]))
				{
					isContainsInvalidChar = true;
					break;
				}
			}
		}
		
		if (isContainsInvalidChar)
		{
			return;
		}
		
		// check DBCS
		if (!this.isAllowDBCS)
		{
			char []chars = str.toCharArray();
			for (int i = 0 ; i < chars.length ; i++)
			{
				if (isDBCS(chars[i]))
				{
					isContainsInvalidChar = true;
					break;
				}
			}
		}
		
		if (isContainsInvalidChar)
		{
			return;
		}
		
		// The cap covers the whole insert and never truncates it: with a cap of 10 and 8
		// characters present, pasting 3 gives 11, so nothing is inserted, while pasting 2 fits.
		if (this.getLength() + str.length() <= maxCharacters)
		{
			super.insertString(offs, str, attributes);
		}
	}

	private boolean isHiAscii(char ch)
	{
		// from 127 to 256, both exclusive
		if (ch > 0x7F && ch < 0x100)
		{
			return true;
		}
		return false;
	}
	
	private boolean isDBCS(char ch)
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator#getParams()
	 */
	@SuppressWarnings("boxing")
	@Override
	public HashMap<String, Object> getParams()
	{
		// Reports maxCharacters so the AjaxSwing side can apply the same cap, and isAllDigit is
		// always false here.
		HashMap<String, Object> validatorParams = new HashMap<String, Object>();
        validatorParams.put("name", "RestrictedPathDocument");
        validatorParams.put("maxCharacters", maxCharacters);
        validatorParams.put("isAllDigit", false);
        return validatorParams;
	}

}
