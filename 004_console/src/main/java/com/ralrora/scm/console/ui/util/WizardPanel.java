package com.ralrora.scm.console.ui.util;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The base class for wizard panel. It calls initialize() before
 * initializeUI(), so subclasses can prepare their data before the UI is built.
 */
public abstract class WizardPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private WizardBase wizard;
	private boolean isSMB;
	
	public WizardPanel(WizardBase wizard, boolean isSMB) {	
		this.wizard = wizard;	
		this.isSMB = isSMB;
		// initialize and initializeUI both run inside this constructor, before subclass field
		// initializers. State they need must be set in initialize, not in field declarations.
		initialize();
		initializeUI();
	}

	/**
	 * Initialize the panel UI.
	 */
	protected void initializeUI() {
		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap(0);
		borderLayout.setVgap(0);

		this.setLayout(borderLayout);

		// Each panel getter is called once here and must not return null.
		add(getTopPanel(), java.awt.BorderLayout.NORTH);
		add(getCenterPanel(), java.awt.BorderLayout.CENTER);
		add(getButtomPanel(), java.awt.BorderLayout.SOUTH);
	}

	/**
	 * Initializes the panel before its UI is built.
	 */
	protected abstract void initialize();

	/**
	 * Get the top panel.
	 */
	protected abstract JPanel getTopPanel();

	/**
	 * Get the center panel.
	 */
	protected abstract JPanel getCenterPanel();

	/**
	 * Get the bottom panel.
	 */
	protected abstract JPanel getButtomPanel();

	public WizardBase getWizard(){
		return wizard;		
	}
	
	public boolean isSMB(){
		return isSMB;
	}
	
}
