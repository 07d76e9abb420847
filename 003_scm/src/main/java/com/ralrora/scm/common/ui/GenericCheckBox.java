/*
 * Check box that can wrap its label text in <html>...</html> and disable itself when set
 * read-only, or strip that wrapper and enable itself otherwise. setDisable and setEnable build on
 * setReadOnly and setEnabled, and setReadOnly acts only while the box is enabled.
 */
package com.ralrora.scm.common.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * The GenericCheckBox is an JCheckBox extension class, it add the setReadOnly
 * method for switch to read-only mode for HTML content text
 */
public class GenericCheckBox extends JCheckBox {
	private static final long serialVersionUID = 1L;
	public static final String HTML_START_TAG = "<html>";
	public static final String HTML_END_TAG = "</html>";

	public GenericCheckBox() {
		super();
	}

	public GenericCheckBox(Icon icon) {
		super(icon);
	}

	public GenericCheckBox(String text) {
		super(text);
	}

	public GenericCheckBox(Action action) {
		super(action);
	}

	public GenericCheckBox(Icon icon, boolean selected) {
		super(icon, selected);
	}

	public GenericCheckBox(String text, boolean selected) {
		super(text, selected);
	}

	public GenericCheckBox(String text, Icon icon) {
		super(text, icon);
	}

	public GenericCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	/**
	 * Returns at once if the box is disabled. Otherwise it trims the text, so surrounding spaces
	 * are lost, and empty text only toggles the enabled state.
	 */
	public void setReadOnly(boolean readOnly) {
		if (!isEnabled())
			return;
		String content = getText().trim();
		if (content == null || content.length() == 0) {
			setEnabled(!readOnly);
			return;
		}

		boolean htmlStartTag = content.startsWith(HTML_START_TAG);
		boolean htmlEndTag = content.endsWith(HTML_END_TAG);

		// Each tag is checked on its own: "Save" made read-only becomes "<html>Save</html>", and
		// "<html>Save" made editable becomes "Save".
		if (readOnly) {
			if (!htmlStartTag) {
				content = HTML_START_TAG + content;
			}
			if (!htmlEndTag) {
				content += HTML_END_TAG;
			}

		} else {
			if (htmlStartTag) {
				content = content.substring(HTML_START_TAG.length());
			}
			if (htmlEndTag) {
				content = content
						.substring(0, content.length() - HTML_END_TAG.length());
			}

		}

		setText(content);
		setEnabled(!readOnly);
	}

	/**
	 * set component to disable status
	 */
	public void setDisable() {
		// Strips the HTML wrapper while the box is still enabled, then disables it.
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
