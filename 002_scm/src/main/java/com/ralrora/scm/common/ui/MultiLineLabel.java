package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.AjaxSwingManager;

import javax.swing.JTextArea;
import javax.swing.LookAndFeel;

/**
 * A read-only JTextArea given label colors and font, which wraps on word boundaries.
 */
public class MultiLineLabel extends JTextArea {
	private static final long serialVersionUID = 1L;
	/**
	 * Creates a multi-line label with initial text where it wraps text on a word
	 * by word basis.
	 * 
	 * @param text the string to be displayed by this Component. Value can be null.
	 * @param size the number of characters wide the label should be.
	 */
	public MultiLineLabel(String text, int size) {
		super(text);
		setLineWrap(true);
		setWrapStyleWord(true);

		setEditable(false);
		LookAndFeel.installColorsAndFont(this,
										"JPanel.background",
										"Label.foreground",
										"Label.font");

		// The initial width is size columns times the column width, one row high. For example, 40
		// columns of 7 px give 280 px.
		setSize(size * getColumnWidth(), getRowHeight());
		// Made transparent only under AjaxSwing.
		if (AjaxSwingManager.isAjaxSwingRunning())
			setOpaque(false);
	}
	/**
	 * Creates a multi-line label with initial text where it wraps text on a word
	 * by word basis.
	 * 
	 * @param text the string to be displayed by this Component. Value can be null.
	 */
	public MultiLineLabel(String text) {
		this(text,40);
	}
}
