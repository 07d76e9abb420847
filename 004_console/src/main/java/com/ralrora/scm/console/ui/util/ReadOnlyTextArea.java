package com.ralrora.scm.console.ui.util;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Non-editable, non-focusable wrapping text area that takes its font and
 * colors from a parent component.
 */
public class ReadOnlyTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public ReadOnlyTextArea(JComponent parent) {
		initialize(parent);
	}

	/**
	 * Selection colors match the parent's, so a selection is not visible.
	 */
	private void initialize(JComponent parent) {
		this.setFocusable(false);
		this.setWrapStyleWord(true);
		this.setLineWrap(true);
		this.setFont(parent.getFont());
		this.setOpaque(false);
		this.setEditable(false);
		this.setSelectionColor(parent.getBackground());
		this.setSelectedTextColor(parent.getForeground());
	}
}
