/*
 * Provides an empty page panel with a BorderLayout. initPanel sets the inherited isInitialized
 * flag, so checkIfInitiated builds the panel at most once. doRefresh and doLogout do nothing.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.console.ui.util.PagePanel;

import java.awt.BorderLayout;

public class SupportPanel extends PagePanel {

	private static final long serialVersionUID = 1L;

	public SupportPanel() {
		this.initPanel();
	}

	public void initPanel() {
		super.initPanel();
		setLayout(new BorderLayout());

		isInitialized = true;
	}

	/** Initializes the panel if this has not been done yet. */
	public void checkIfInitiated() {
		if (!isInitialized)
			this.initPanel();
	}

	public void reinitialize() {
		this.removeAll();
		this.initialize();
	}

	public void doRefresh() {

	}


	public void doLogout() {

	}

}
