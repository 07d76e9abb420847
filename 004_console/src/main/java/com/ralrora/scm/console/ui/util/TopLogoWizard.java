/*
 * Declares the one method that supplies a logo JPanel.
 */
package com.ralrora.scm.console.ui.util;

import javax.swing.JPanel;

public interface TopLogoWizard {

    public JPanel getLogoPanel();
}
