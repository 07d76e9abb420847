package com.ralrora.scm.common.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

/**
 * Flat 13 x 13 radio button of the custom look and feel: a circle, with a dot when the button is
 * selected; greyed while disabled.
 */
public class RadioButtonIcon implements Icon {

    private static final int SIZE = 13;

    public void paintIcon(Component c, Graphics g, int x, int y) {
        ButtonModel model = ((AbstractButton) c).getModel();
        // Work on a copy so the antialiasing hint does not carry over into the caller's Graphics.
        // The copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(model.isEnabled() ? UIColorUtilities.DEFAULT_BACKGROUND : UIColorUtilities.CONTROL_DISABLED_GRAYOUT_BACKGROUND);
        g2.fillOval(x, y, SIZE - 1, SIZE - 1);
        g2.setColor(model.isEnabled() ? UIColorUtilities.DEFAULT_FOREGROUND : UIColorUtilities.CONTROL_DISABLED_FOREGROUND);
        g2.drawOval(x, y, SIZE - 1, SIZE - 1);
        if (model.isSelected()) {
            // The dot is inset 3 pixels and 13 - 6 = 7 pixels wide (x + 3 to x + 9), which leaves
            // a 2-pixel gap on each side inside the ring.
            g2.fillOval(x + 3, y + 3, SIZE - 6, SIZE - 6);
        }
        g2.dispose();
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
