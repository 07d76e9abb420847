/*
 * JLabel subclass whose constructors each pass their arguments straight to the matching JLabel
 * constructor and add no behaviour; the link label in this package extends it.
 */
package com.ralrora.scm.common.ui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * The HtmlEnabledJLabel is an JLabel extension class.
 */
public class HtmlEnabledJLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	public HtmlEnabledJLabel() {
		super();
	}

	public HtmlEnabledJLabel(String text) {
		super(text);
	}

	public HtmlEnabledJLabel(Icon image) {
		super(image);
	}

	public HtmlEnabledJLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public HtmlEnabledJLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public HtmlEnabledJLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}
}
