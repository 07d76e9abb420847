/*
 * Base for wizard pages. It keeps the owning wizard and a mode and leaves the next and previous
 * page indices to subclasses. Its default hooks accept values, report successful loading, allow
 * leaving on Next and do nothing when the page is shown or saved. configure comes from
 * DMConfigStage and is left to subclasses.
 */
package com.ralrora.scm.install.ui.firstuse;

import javax.swing.JPanel;

public abstract class DMWizardPanel extends JPanel implements DMConfigStage {

    private static final long serialVersionUID = 1L;

    public static final int AUTO_MODE = 0;
    public static final int UI_MODE = 1;

    protected DMWizard wizard;
    /**
     * Defaults to 0, so a page reports AUTO_MODE until setMode is called.
     */
    private int mode;

    public DMWizardPanel(final DMWizard owner) {
        wizard = owner;
    }

    public DMWizard getWizard() {
        return wizard;
    }

    public void setMode(final int newMode) {
        mode = newMode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isAutoMode() {
        return mode == AUTO_MODE;
    }

    public abstract int getNextIndex();

    public abstract int getPrevIndex();

    public boolean valuesValid() {
        return true;
    }

    public boolean loadData() {
        return true;
    }

    public void panelShown() {
        // override if needed
    }

    public boolean panelHiddenOnNext() {
        return true;
    }

    public void saveData() {
        // override if needed
    }

}
