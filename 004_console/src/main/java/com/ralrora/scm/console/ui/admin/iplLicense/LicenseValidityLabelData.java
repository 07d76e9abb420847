package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.console.ui.util.JLabelData;

import javax.swing.Icon;

/**
 * Label data to support the "License Validity" column widget.
 */
public class LicenseValidityLabelData extends JLabelData {
	/**
	 * The date associated with the text and icon.
	 */
	private long date = -1;
	
	/**
	 * Constructor with text and corresponding date.
	 */
	public LicenseValidityLabelData(String _text, Icon _icon, long date) {
		super(_text, _icon);
		this.date = date;
	}

	/**
	 * Get the date associated with this widget.
	 * @return The date.
	 */
	public long getDate() {
		return date;
	}
}
