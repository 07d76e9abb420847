package com.ralrora.scm.install.ui.firstuse;

import javax.swing.JPanel;

/**
 * Base class for wizard pages; subclasses supply navigation indexes and may override the no-op
 * load, save and validation hooks.
 */
public abstract class DMWizardPanel extends JPanel implements DMConfigStage {

	private static final long serialVersionUID = 1L;

	/** Automatic run mode */
	public static final int AUTO_MODE = 0;
	/** Interactive mode */
	public static final int UI_MODE = 1;

	protected DMWizard wizard;
	/**
	 * Defaults to 0, so a new panel is in AUTO_MODE until setMode is called.
	 */
	private int mode;

	/**
	 * Creates a new instance of DMWizardPanel
	 */

	public DMWizardPanel(DMWizard owner) {
		this.wizard = owner;
	}

	public DMWizard getWizard() {
		return wizard;
	}

	/**
	 * Set the mode of the panel.
	 * @param newMode DMWizardPanel.AUTO_MODE/DMWizardPanel.UI_MODE.
	 */
	public void setMode(int newMode) {
		this.mode = newMode;
	}

	/**
	 * Get the mode of the panel.
	 * @return Current mode DMWizardPanel.AUTO_MODE/DMWizardPanel.UI_MODE.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Handy method to determine if the mode is set for auto run.
	 * @return true if auto run mode is set.
	 */
	public boolean isAutoMode() {
		return mode == AUTO_MODE;
	}

	/**
	 * This method should validate whatever input is on the panel,
	 * and return true if all is OK, else false.
	 */
	public boolean valuesValid() {
		return true;
	}
	
	/**
	 * Indexes of the pages to move to from this one.
	 */
	public abstract int getNextIndex();

	public abstract int getPrevIndex();

	/**
	 * This method should reset and reload any and all values on the
	 * panel.
	 */
	public boolean loadData() {
		return true;
	}

	/**
	 * This may be referenced by subclasses, but is not required.
	 * It should be set to false by a panel whose job is it to
	 * handle all post-config-data-gathering processing.
	 */
	public boolean panelHiddenOnNext() {
		return true;
	}

	/**
	 * Stores the values entered on the panel.
	 */
	public void saveData() {
	}

	/**
	 * This method is called after this panel is shown.
	 */
	public void panelShown() {
	}

}
