package com.ralrora.scm.console.ui.util;

import javax.swing.JOptionPane;

/**
 * JOptionPane with a quick hack to Optimize display of
 * long messages.
 *
 */
public class NarrowOptionPane extends JOptionPane {

	private static final long serialVersionUID = 1L;
	/**
	 * The Maximum number of characters to display on a line
	 * before wrapping.
	 */
	int maxCharsPerLineCount;
	/**
	 * Constructor
	 * @param maxCharsPerLineCount
	 */
	public NarrowOptionPane(int maxCharsPerLineCount) {
		super();
		this.maxCharsPerLineCount = maxCharsPerLineCount;
	}

	/**
	 * Default Constructor, which always defaults to the parent class behavior.
	 * <p> To use this hack, call @see #setMaxCharactersPerLineCount(int)
	 * before calling setMessage().
	 * 
	 */
	public NarrowOptionPane() 
	{
		super();
		// Zero means "no limit of our own", as getMaxCharactersPerLineCount shows.
		this.maxCharsPerLineCount = 0;
	}
	
	/**
	 * Set the maximum number of characters to display on a line before 
	 * wrapping
	 * 
	 * @param maxCharsPerLineCount
	 */
	public void setMaxCharactersPerLineCount (int maxCharsPerLineCount) {
		this.maxCharsPerLineCount = maxCharsPerLineCount;
	}

	/**
	 * @return the maxCharsPerLineCount or the Matching Value of the parent
	 * class 
	 */
	@Override
	public int getMaxCharactersPerLineCount() {
		// A count of zero or less falls back to JOptionPane's own default, so the no-argument
		// constructor behaves like a plain JOptionPane until a positive count is set.
		return (maxCharsPerLineCount > 0 ? maxCharsPerLineCount : super.getMaxCharactersPerLineCount());
	}
}
