package com.ralrora.scm.console.ui.policy.dialog;

import java.awt.Dimension;

/**
 * A page in a wizard chain; each page links to its previous and next page and notifies registered
 * WizardListeners.
 */
public interface WizardPanel {
	/**
	 * @return the panel before this one
	 */
	public WizardPanel getPreviousPanel();
	
	/**
	 * @return the panel after this one
	 */

	public WizardPanel getNextPanel();
	
	/**
	 * Set the panel before this one
	 * @param panel the panel before this one
	 */
	public void setPreviousPanel(WizardPanel panel);
	
	/**
	 * add a wizard listener to listen to the action
	 * @param listener the object to be added
	 */
	public void addListener(WizardListener listener);

	/**
	 * remove a wizard listener from list
	 * @param listener the object to be removed
	 */
	public void removeListener(WizardListener listener);

	/**
	 * Preferred size the wizard should use for this page.
	 */
	public Dimension getWizardPreferredSize();

}
