/*
 * Radio button that wraps its label text in <html>...</html> and disables itself when set
 * read-only, or strips the wrapper and enables itself otherwise. The text changes only while the
 * button is enabled, and setDisable and setEnable combine this with setEnabled.
 */
package com.ralrora.scm.common.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * The GenericRadioButton is an JRadioButton extension class, it add the
 * setReadOnly method for switch to read-only mode for HTML content text
 */
public class GenericRadioButton extends JRadioButton {
	private static final long serialVersionUID = 1L;
	public static final String HTML_START_TAG = "<html>";
	public static final String HTML_END_TAG = "</html>";

	public GenericRadioButton() {
		super();
	}

	public GenericRadioButton(Icon icon) {
		super(icon);
	}

	public GenericRadioButton(Action action) {
		super(action);
	}

	public GenericRadioButton(String text) {
		super(text);
	}

	public GenericRadioButton(Icon icon, boolean selected) {
		super(icon, selected);
	}

	public GenericRadioButton(String text, boolean selected) {
		super(text, selected);
	}

	public GenericRadioButton(String text, Icon icon) {
		super(text, icon);
	}

	public GenericRadioButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	/**
	 * Returns at once if the button is disabled, leaving both text and state unchanged.
	 */
	public void setReadOnly(boolean readOnly) {
		if (!isEnabled())
			return;
		// The trimmed text is what gets written back, so leading and trailing spaces are dropped.
		String content = getText().trim();
		String htmlContent = content;

		if (content == null || content.length() == 0) {
			this.setEnabled(!readOnly);
			return;

		}

		boolean htmlStartTag = htmlContent.startsWith(HTML_START_TAG);
		boolean htmlEndTag = htmlContent.endsWith(HTML_END_TAG);

		// Each tag is checked on its own: "Yes" made read-only becomes "<html>Yes</html>", and
		// "Yes</html>" made editable becomes "Yes".
		if (readOnly) {
			if (!htmlStartTag) {
				htmlContent = HTML_START_TAG + htmlContent;
			}
			if (!htmlEndTag) {
				htmlContent += HTML_END_TAG;
			}

		} else {
			if (htmlStartTag) {
				htmlContent = htmlContent.substring(HTML_START_TAG.length());
			}
			if (htmlEndTag) {
				htmlContent = htmlContent.substring(0, htmlContent.length()
						- HTML_END_TAG.length());
			}

		}

		this.setText(htmlContent);
		this.setEnabled(!readOnly);
	}

	/**
	 * set component to disable status
	 */
	public void setDisable() {
		// The order matters because setReadOnly does nothing once the button is disabled, so the
		// wrapper is stripped before setEnabled(false).
		this.setReadOnly(false);
		this.setEnabled(false);
	}

	/**
	 * set component to enable status
	 */
	public void setEnable() {
		this.setEnabled(true);
	}
}
