/*
 * Provides an abstract base for pages of the client installation wizard. It wraps a
 * TopLogoWizardPanel subclass whose hooks call back into this object. A subclass supplies the
 * center panel, title and description and may override the bottom panel and initialize. The top
 * banner is built from an image and the subclass's title and description.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.TopLogoWizardPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

public abstract class ClientInstallationWizard {
    private ClientInstallationWizardPanel wizardStagePanel;
    private InstallClientWizardDialog wizard;
    private boolean isSMB = false;

    protected static final Insets insertToLogo = new Insets(10, 25, 10, 0);

    public ClientInstallationWizard(InstallClientWizardDialog wizard, boolean isSMB) {
        this.isSMB = isSMB;
        this.wizard = wizard;
        // The stage panel is created here, so it exists as soon as construction finishes.
        wizardStagePanel = new ClientInstallationWizardPanel(wizard, isSMB);
    }

    public InstallClientWizardDialog getWizard() {
        return wizard;
    }

    public ClientInstallationWizardPanel getWizardStagePanel() {
        return wizardStagePanel;
    }

    /**
     * setSize and getPreferredSize forward to the stage panel.
     */
    public void setSize(Dimension size) {
        if (null != wizardStagePanel)
            wizardStagePanel.setSize(size);
    }

    public Dimension getPreferredSize() {
        if (null != wizardStagePanel)
            return wizardStagePanel.getPreferredSize();
        return null;
    }

    /**
     * By default this is an empty panel; subclasses override it to supply real content.
     */
    protected JPanel getButtomPanel() {
        return new JPanel();
    }

    /**
     * An empty hook that the inner panel's initialize forwards to; subclasses override it for
     * setup work.
     */
    protected void initialize() {

    }

    protected abstract JPanel getCenterPanel();

    protected boolean isSMB() {
        return isSMB;
    }

    /**
     * The banner image is loaded relative to ConsoleMain, and getTitle and getTitleDescription
     * supply its text.
     */
    protected JPanel getTopPanel() {
        return UIUtilities.getTopBannerWithLogo(ConsoleMain.class, "CDWTopBanner.jpg", getTitle(),
                getTitleDescription());
    }

    protected abstract String getTitle();

    protected abstract String getTitleDescription();

    /**
     * Each overridden hook delegates to the enclosing wizard's method of the same role, with
     * getLogoPanel mapped to getTopPanel.
     */
    private class ClientInstallationWizardPanel extends TopLogoWizardPanel {
        private static final long serialVersionUID = 1L;

        public ClientInstallationWizardPanel(InstallClientWizardDialog parent, boolean isSMB) {
            super(parent, isSMB);
        }

        @Override
        protected JPanel getButtomPanel() {
            return ClientInstallationWizard.this.getButtomPanel();
        }

        @Override
        protected JPanel getCenterPanel() {
            return ClientInstallationWizard.this.getCenterPanel();
        }

        @Override
        protected void initialize() {
            ClientInstallationWizard.this.initialize();
        }

        @Override
        public JPanel getLogoPanel() {
            return ClientInstallationWizard.this.getTopPanel();
        }
    }

}
