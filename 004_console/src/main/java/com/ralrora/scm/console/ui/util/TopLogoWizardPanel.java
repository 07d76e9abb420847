/*
 * Wizard page base whose top panel is the subclass's getLogoPanel result; constructor arguments
 * pass straight to WizardPanel.
 */
package com.ralrora.scm.console.ui.util;

import javax.swing.JPanel;

public abstract class TopLogoWizardPanel extends WizardPanel implements TopLogoWizard {

	private static final long serialVersionUID = 1L;

	public TopLogoWizardPanel(WizardBase wizard, boolean isSMB) {
		super(wizard, isSMB);
	}

	protected  JPanel getTopPanel()
	{
		return getLogoPanel();
	}
	

}
