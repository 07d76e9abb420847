package com.ralrora.scm.install.ui.firstuse;

/**
 * Implemented by wizard panels; configure returns false when the entered values cannot be
 * accepted.
 */
public interface DMConfigStage {

    /**
     * This method encapsulates the procedure for validating and
     * storing the values entered on a configuration panel.
     */
    public boolean configure();

}
