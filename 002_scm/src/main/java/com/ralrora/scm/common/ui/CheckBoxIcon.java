package com.ralrora.scm.common.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

/**
 * Flat 13 x 13 check box of the custom look and feel: a square border, and a check mark when the
 * button is selected; greyed while disabled.
 */
public class CheckBoxIcon implements Icon {

    private static final int SIZE = 13;

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The cast assumes the icon is set only on an AbstractButton; on any other component it
        // throws ClassCastException.
        ButtonModel model = ((AbstractButton) c).getModel();
        g.setColor(model.isEnabled() ? UIColorUtilities.DEFAULT_BACKGROUND : UIColorUtilities.CONTROL_DISABLED_GRAYOUT_BACKGROUND);
        // fillRect covers 12 pixels (x to x + 11), but drawRect covers 13 (x to x + 12). The
        // border therefore closes the full 13 x 13 square.
        g.fillRect(x, y, SIZE - 1, SIZE - 1);
        g.setColor(model.isEnabled() ? UIColorUtilities.DEFAULT_FOREGROUND : UIColorUtilities.CONTROL_DISABLED_FOREGROUND);
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
        if (model.isSelected()) {
            // two strokes, each drawn twice for a 2-pixel mark
            for (int i = 0; i < 2; i++) {
                g.drawLine(x + 3, y + 5 + i, x + 5, y + 7 + i);
                g.drawLine(x + 5, y + 7 + i, x + 9, y + 3 + i);
            }
        }
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
