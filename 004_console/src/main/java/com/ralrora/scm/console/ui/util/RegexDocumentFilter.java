package com.ralrora.scm.console.ui.util;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that lets an insert, replace or remove through only when the whole text it
 * would leave in the document matches the regular expression; other edits are dropped.
 */
public class RegexDocumentFilter extends DocumentFilter {

	private final Pattern pattern;

	public RegexDocumentFilter(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	private boolean accepts(FilterBypass fb, int offset, int length, String text) throws BadLocationException {
		// Builds the text the edit would leave behind. For example, inserting "5" at offset 2 into
		// "12a" tests "125a". The regex must therefore accept every partial value the user types
		// on the way to a full one.
		StringBuilder sb = new StringBuilder(fb.getDocument().getText(0, fb.getDocument().getLength()));
		// A null text counts as empty, which is how a removal is tested.
		sb.replace(offset, offset + length, text == null ? "" : text);
		// matches() requires the whole text to match, not just part of it. A pattern that rejects
		// the empty text also blocks deleting the last character.
		return pattern.matcher(sb).matches();
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
			throws BadLocationException {
		if (accepts(fb, offset, 0, string)) {
			super.insertString(fb, offset, string, attr);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {
		if (accepts(fb, offset, length, text)) {
			super.replace(fb, offset, length, text, attrs);
		}
	}

	@Override
	public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		if (accepts(fb, offset, length, null)) {
			super.remove(fb, offset, length);
		}
	}
}
