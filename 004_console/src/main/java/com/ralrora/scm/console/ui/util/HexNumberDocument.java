/*
 * Keeps a text field's content to a decimal number, or a hexadecimal number with a 0x or 0X
 * prefix, that is no larger than max. Each insert is tested on the text it would produce. If that
 * text parses and is within the limit, the insert goes through and leading zeros are stripped. Any
 * other result beeps and leaves the text unchanged. getParams passes the name and the range 0 to
 * max to the AjaxSwing validator.
 */
package com.ralrora.scm.console.ui.util;

import com.syveza.ajaxswing.support.validation.AjaxSwingDocumentValidator;

import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class HexNumberDocument extends PlainDocument implements
		AjaxSwingDocumentValidator {

	private static final long serialVersionUID = 1L;

	private long max = Long.MAX_VALUE;

	public HexNumberDocument() {
	}

	public HexNumberDocument(long max) {
		this.max = max;
	}

	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		// An empty or null insert is passed to the base class without any check.
		if (str == null || str.length() == 0) {
			super.insertString(offs, str, a);
			return;
		}
		try {
			String text = getText(0, getLength());
			String newStr = text.substring(0, offs) + str + text.substring(offs);

			// We need to make sure 0 or 0x will be stored in model
			String zeroTest = "0";
			String pZeroTest = "0x";
			// The "0x" prefix on its own leaves no digits, so parseLong would fail on the empty
			// string. This test lets a user type the prefix before any digits.
			if (zeroTest.equalsIgnoreCase(newStr)
					|| pZeroTest.equalsIgnoreCase(newStr)) {
				super.insertString(offs, str, a);
				return;
			}

			boolean isHex = false;
			if (newStr.startsWith("0x") || newStr.startsWith("0X")) {
				isHex = true;
			}
			long value;
			if (isHex) {
				String subStr = newStr.substring(2);
				value = Long.parseLong(subStr, 16);
			} else {
				value = Long.parseLong(newStr);
			}

			// With a max of 255, "0xFF" gives 255 and is inserted. "0x100" gives 256 and only
			// beeps.
			if (value <= max) {
				super.insertString(offs, str, a);
				// strip leading zeros, but keep the one of a "0x" prefix
				int pos = 0;
				text = getText(0, getLength());
				// The loop never removes the last character, so "000" becomes "0". With "007", pos
				// reaches 2 and the text becomes "7". With "00x1F", the loop stops at pos 1 and
				// the text becomes "0x1F".
				while (pos < (getLength() - 1) && ('0' == text.charAt(pos))) {
					if (('0' == text.charAt(pos))
							&& ('x' == text.charAt(pos + 1) || 'X' == text
									.charAt(pos + 1)))
						break;

					pos++;
				}
				this.remove(0, pos);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		} catch (RuntimeException re) {
			Toolkit.getDefaultToolkit().beep();
		} catch (Exception e) {
			// This catches BadLocationException thrown by getText or remove.
			Toolkit.getDefaultToolkit().beep();
		}
	}

	public long getMax() {
		return this.max;
	}

	public HashMap<String, Object> getParams() {
		HashMap<String, Object> validatorParams = new HashMap<String, Object>();

		validatorParams.put("name", "HexNumberDocument");
		validatorParams.put("min", Integer.valueOf(0));
		validatorParams.put("max", Long.valueOf(max));
		return validatorParams;
	}

}
