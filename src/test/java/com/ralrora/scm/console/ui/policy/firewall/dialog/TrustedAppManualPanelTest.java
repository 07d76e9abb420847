package com.ralrora.scm.console.ui.policy.firewall.dialog;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TrustedAppManualPanelTest {

    @Test
    void buildingThePanelLeavesLayoutValidityToSwing() {
        // Swing asks isValid() already in the JPanel constructor; the step check must not answer it.
        TrustedAppManualPanel panel = new TrustedAppManualPanel();

        // Never shown, so Swing's own check reports it as not laid out.
        assertFalse(panel.isValid());
    }
}
