package com.ralrora.scm.install.util;

import com.ralrora.scm.install.ui.WizardInterface;

/**
 * DataReloadListener is for reload data from the specified folder.
 */
public interface DataReloadListener {

    /**
     * Picks where reloadData takes its data from: a recovery file or the defaults.
     */
    enum ReloadOption {
        LOAD_FROM_RECOVERY_FILE,
        LOAD_DEFAULT
    }

    /**
     * Subclasses should implement this method to transfer necessary data to wizard interface for
     * data reload.
     *
     * @param wi
     *            The WizardInterface instance through which necessary data is transmitted.
     * @param option
     *            Specify which folder the data is loaded from.
     */
    public void reloadData(WizardInterface wi, ReloadOption option);
}
