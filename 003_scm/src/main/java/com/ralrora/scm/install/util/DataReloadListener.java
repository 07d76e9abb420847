package com.ralrora.scm.install.util;

import com.ralrora.scm.install.ui.WizardInterface;

/************************************************************************************
 * File		:	DataReloadListener.java 
 * Package	:	com.ralrora.scm.install.util 
 * Description	:
 * 
 * <p>
 * Listener used to ask the UI to reload the data of a wizard step.
 * </p>
 ************************************************************************************/

public interface DataReloadListener {
	
	/**
	 * Chooses whether a wizard step is refilled from saved recovery data or reset to defaults.
	 */
	public static enum ReloadOption {
		/**
		 * Load from the recovery file of data
		 */
		LOAD_FROM_RECOVERY_FILE,
		/**
		 * Load the data with the default values
		 */
		LOAD_DEFAULT;
	}

	public void reloadData(WizardInterface wizardStep, ReloadOption option);

}
