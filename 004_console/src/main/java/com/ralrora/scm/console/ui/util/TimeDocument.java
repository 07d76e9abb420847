/*
 * A text document for one time field, such as hours or minutes, that rejects any insertion leaving
 * text outside one or two digits within an inclusive range. The range bounds are fixed at
 * construction.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.LoggerUtilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class TimeDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;
	int m_min = 0;
	int m_max = 0;

	public TimeDocument(int min, int max) {
		super();
		// The bounds are ordered whichever way they are passed, so (59, 0) gives a minimum of 0
		// and a maximum of 59.
		m_min = min < max ? min : max;
		m_max = min < max ? max : min;
	}

	public int getMin() {
		return m_min;
	}

	public int getMax() {
		return m_max;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet attributes)
			throws BadLocationException {
		int len = getLength();
		String existingValue = getText(0, len);
		String possibleNewValue = "";

		// The text that would result from the insertion is assembled here and checked before
		// anything is inserted.
		if ((existingValue != null) && (existingValue.length() > 0)) {
			String firstPart = existingValue.substring(0, offs);
			String secondPart = existingValue.substring(offs);
			possibleNewValue = firstPart + str + secondPart;
		} else {
			possibleNewValue = str;
		}

		// With a range of 0 to 59 and existing text "5", inserting "6" at offset 0 gives "65",
		// which is rejected, while inserting "9" at offset 1 gives "59", which is accepted.
		if (isAcceptableValue(possibleNewValue)) {
			super.insertString(offs, str, attributes);
		}
	}

	protected boolean isAcceptableValue(String value) {
		int len = value.length();
		// Text of more than two characters, or an empty result, is refused before any parsing.
		if ((len > 2) || (len < 1)) {
			return false;
		}

		try {
			int i = Integer.parseInt(value);
			if ((i < m_min) || (i > m_max)) {
				return false;
			}
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			return false;
		}

		return true;
	}

}
