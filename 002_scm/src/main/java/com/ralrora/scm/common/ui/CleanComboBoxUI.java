package com.ralrora.scm.common.ui;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI of the custom look and feel: the basic combo box with the plain line border that
 * the other controls use.
 */
public class CleanComboBoxUI extends BasicComboBoxUI {

    /**
     * Swing calls this factory for each combo box, and each one gets its own instance because the
     * basic UI keeps per-component state.
     */
    public static ComponentUI createUI(JComponent component) {
        return new CleanComboBoxUI();
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        comboBox.setBorder(CustomLookAndFeel.SIMPLE_BORDER);
        // A renderer that is not a JComponent cannot take a border, so it keeps its own.
        if (comboBox.getRenderer() instanceof JComponent) {
            ((JComponent) comboBox.getRenderer()).setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        }
    }
}
