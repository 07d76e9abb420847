/*
 * A read-only, transparent text area that word-wraps to a given column count and sizes itself from
 * its preferred size.
 */
package com.ralrora.scm.common.ui;

import java.awt.Component;

import javax.swing.JTextArea;

public class DescriptionTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public DescriptionTextArea(String text, int column) {
		super(text);
		init(column);
	}

	private void init(int column) {
		setColumns(column);
		setOpaque(false);
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setBackground(null);
		setSize(getPreferredSize());
	}

	/**
	 * Kept out of the focus cycle, so it never takes keyboard focus.
	 */
	public boolean isFocusable() {
		return false;
	}

}
