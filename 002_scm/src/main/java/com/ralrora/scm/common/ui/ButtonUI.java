/*
 * Metal button delegate that, before each normal paint, recolours the background of buttons not
 * marked with the isCustomButton client property so it matches the button's state. createUI hands
 * Swing a fresh delegate for each component.
 */
package com.ralrora.scm.common.ui;

import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

public class ButtonUI extends MetalButtonUI {
    /**
     * Returns an instance of the ButtonUI
     *
     * @param c The component
     * @return A new ButtonUI
     */
    public static ComponentUI createUI(JComponent c) {
        return new ButtonUI();
    }

    public void update(Graphics g, JComponent c) {
        Object obj = c.getClientProperty("isCustomButton");

        JButton button = (JButton) c;
        ButtonModel model = button.getModel();

        // Checks run in priority order: disabled, then rollover (only when rollover is enabled),
        // then default button, else the plain control colour. The cast above requires the
        // component to be a JButton.
        if (!Boolean.TRUE.equals(obj)) {
            if (!button.isEnabled()) {
                button.setBackground(UIColorUtilities.CONTROL_BACKGROUND);
            } else if (model.isRollover() && button.isRolloverEnabled()) {
                button.setBackground(UIColorUtilities.DEFAULT_SELECTION_BACKGROUND);
            } else if (button.isDefaultButton()) {
                button.setBackground(UIColorUtilities.DEFAULT_BUTTON_BACKGROUND);
            } else {
                button.setBackground(UIColorUtilities.CONTROL_BACKGROUND);
            }
        }
        super.update(g, c);
    }
}
