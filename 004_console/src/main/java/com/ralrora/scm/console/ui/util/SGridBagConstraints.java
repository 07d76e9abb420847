package com.ralrora.scm.console.ui.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints that can be put back to the GridBagConstraints defaults with reset(), so one
 * instance can be reused for every component of a panel.
 */
public class SGridBagConstraints extends GridBagConstraints {

	private static final long serialVersionUID = 1L;

	public SGridBagConstraints() {
		super();
	}

	/**
	 * Sets every field back to the value a new GridBagConstraints has.
	 */
	public void reset() {
		gridx = RELATIVE;
		gridy = RELATIVE;
		gridwidth = 1;
		gridheight = 1;
		weightx = 0;
		weighty = 0;
		anchor = CENTER;
		fill = NONE;
		// A fresh Insets object, so changes made through the old insets object do not carry into
		// the reset constraints.
		insets = new Insets(0, 0, 0, 0);
		ipadx = 0;
		ipady = 0;
	}
}
