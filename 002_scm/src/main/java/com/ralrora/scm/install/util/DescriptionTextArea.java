/*
 * A read-only, word-wrapping text area with a transparent background that never takes focus; every
 * constructor sets it up through init, using 40 columns unless a column count is given.
 */
package com.ralrora.scm.install.util;

import javax.swing.JTextArea;

public class DescriptionTextArea
	extends JTextArea
{

	private static final long serialVersionUID = 1L;

	public DescriptionTextArea()
	{
		init(40);
	}
	
	public DescriptionTextArea(String text)
	{
		super(text);
		init(40);
	}
	
	public DescriptionTextArea(String text, int row, int column)
	{
		super(text);
		init(40);
	}

	public DescriptionTextArea(String text, int column)
	{
		super(text);
		init(column);
	}
	
	private void init(int column)
	{
		setColumns(column);
		setOpaque(false);
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setAlignmentX(0.0f);
		// Sizing to the preferred size gives it a size before any layout runs.
		setSize(getPreferredSize());
	}
	
	/**
	 * Keeps it out of keyboard focus traversal.
	 */
	@Override
	public boolean isFocusable()
	{
		return false;
	}
}
