package com.ralrora.scm.console.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Small triangle that the sortable tables show in a column header: UP (1) for an ascending and
 * DOWN (3) for a descending sort.
 */
public class ArrowIcon implements Icon {

    public static final int UP = 1;
    public static final int DOWN = 3;

    private static final int SIZE = 8;

    private final int direction;

    public ArrowIcon(int direction) {
        this.direction = direction;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color color = (c == null) ? null : c.getForeground();
        if (color == null) {
            color = UIManager.getColor("Label.foreground");
        }
        // Falls back to black when neither the component nor the look and feel supplies a
        // foreground colour, for instance when c is null.
        g.setColor(color == null ? Color.BLACK : color);
        int[] xs = { x, x + SIZE / 2, x + SIZE };
        int[] ys;
        // Any direction other than UP draws the downward triangle. With SIZE 8 the triangle spans
        // x to x + 8 across and y + 2 to y + 6 down.
        if (direction == UP) {
            ys = new int[] { y + SIZE - 2, y + 2, y + SIZE - 2 };
        } else {
            ys = new int[] { y + 2, y + SIZE - 2, y + 2 };
        }
        g.fillPolygon(xs, ys, 3);
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
