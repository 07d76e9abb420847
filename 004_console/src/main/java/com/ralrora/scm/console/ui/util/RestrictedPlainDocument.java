package com.ralrora.scm.console.ui.util;

import com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator;

import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RestrictedPlainDocument extends PlainDocument implements
		AjaxSwingDocumentValidator {
	private static final long serialVersionUID = 1L;

	public static final int MAX_CHAR = 255;

	private int maxCharacters;

	private boolean isAllDigit;

	private boolean allowChar = false;

	private String validator = null;

	private boolean isAllowHiAscii = true;

	/**
	 * Construct such a document that restricts its length.
	 * 
	 * @param maxChars
	 */
	public RestrictedPlainDocument(int maxChars) {
		this(maxChars, false);
	}

	/**
	 * Construct such a document that not only restricts its length, but also
	 * allows only digits if isAllDigit is true.
	 * 
	 * @param maxChars
	 * @param isAllDigit
	 */
	public RestrictedPlainDocument(int maxChars, boolean isAllDigit) {
		maxCharacters = maxChars;
		this.isAllDigit = isAllDigit;
	}

	/**
	 * Construct such a document that not only restricts it's length, but also
	 * only allow characters in the validator.
	 * 
	 * @param maxChars
	 *            Max number of characters allowed.
	 * @param validator
	 *            Valid characters
	 * @param allowChar
	 *            Allow characters in the validator or not.
	 */
	public RestrictedPlainDocument(int maxChars, String validator,
			boolean allowChar) {
		maxCharacters = maxChars;
		setValidator(validator, allowChar);
	}

	public void setValidator(String validator, boolean allowChar) {
		this.validator = validator;
		this.allowChar = allowChar;
	}

	public int getMaxCharNumber() {
		return maxCharacters;
	}

	public String getValidator() {
		return validator;
	}

	public boolean isAllowChar() {
		return allowChar;
	}

	public boolean isAllowHiAscii() {
		return isAllowHiAscii;
	}

	public void setAllowHiAscii(boolean isAllowHiAscii) {
		this.isAllowHiAscii = isAllowHiAscii;
	}

	/**
	 * A null text is passed straight to the superclass with no checks.
	 */
	public void insertString(int offs, String text, AttributeSet attributes)
			throws BadLocationException {
		if (text == null) {
			super.insertString(offs, null, attributes);
		} else {
			if (validator != null) {
				// allowChar true works as a whitelist and false as a blacklist; one bad character
				// rejects the whole insert with an exception, not by dropping it.
				if (allowChar) { // Allow characters in the validator.
					char[] chars = text.toCharArray();
					for (int i = 0; i < chars.length; i++) {
						if (validator.indexOf(chars[i]) == -1) {
							Toolkit.getDefaultToolkit().beep();
							throw new BadLocationException(text, offs);
						}
					}
				} else { // Do not allow characters in the validator.
					char[] chars = validator.toCharArray();
					for (int i = 0; i < chars.length; i++)
						if (text.indexOf(chars[i]) != -1) {
							Toolkit.getDefaultToolkit().beep();
							throw new BadLocationException(text, offs);
						}
				}
			}

			// Non-digits are dropped one by one, with a beep each: "1a2" is inserted as "12".
			if (isAllDigit) {
				char[] source = text.toCharArray();
				char[] result = new char[source.length];
				int j = 0;
				for (int i = 0; i < result.length; i++) {
					if (Character.isDigit(source[i]))
						result[j++] = source[i];
					else
						Toolkit.getDefaultToolkit().beep();
				}
				text = new String(result, 0, j);
			}

			if (!isAllowHiAscii) {
			}

			// The length limit counts the filtered text. Example: max 5, 4 present, inserting "12"
			// beeps and nothing is inserted.
			if (getLength() + text.length() <= maxCharacters)
				super.insertString(offs, text, attributes);
			else
				Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Ajax swing
	 */
	public HashMap<String, Object> getParams() {
		// Only the length and digit rules are sent; the validator and the hi-ASCII setting are not
		// included.
		final HashMap<String, Object> validatorParams = new HashMap<String, Object>();
		validatorParams.put("name", "RestrictedPlainDocument");
		validatorParams.put("maxCharacters", maxCharacters);
		validatorParams.put("isAllDigit", isAllDigit);
		return validatorParams;
	}
}
