package com.ralrora.scm.console.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class VerticalFlowLayoutTest {

    private static JComponent box(int w, int h) {
        JPanel p = new JPanel();
        p.setPreferredSize(new Dimension(w, h));
        return p;
    }

    @Test
    void stacksComponentsTopDownAndFillsTheWidth() {
        JPanel panel = new JPanel(new VerticalFlowLayout(2, 3));
        JComponent a = box(40, 10);
        JComponent b = box(80, 20);
        panel.add(a);
        panel.add(b);

        // Widest child 80 plus 2 on each side; heights 10 + 20, plus 3 between them and 3 above
        // and below.
        assertEquals(new Dimension(80 + 4, 10 + 20 + 3 + 6), panel.getPreferredSize());

        panel.setSize(200, 100);
        panel.doLayout();
        assertEquals(2, a.getX());
        assertEquals(3, a.getY());
        // Children fill the width less the side gaps: 200 - 2 * 2 = 196.
        assertEquals(196, a.getWidth());
        assertEquals(3 + 10 + 3, b.getY());
        assertEquals(20, b.getHeight());
    }

    @Test
    void verticalFillGivesTheRestToTheLastComponentAndHiddenOnesAreSkipped() {
        JPanel panel = new JPanel(new VerticalFlowLayout(0, 0, 0, false, true));
        JComponent a = box(40, 10);
        JComponent hidden = box(40, 50);
        hidden.setVisible(false);
        JComponent b = box(30, 20);
        panel.add(a);
        panel.add(hidden);
        panel.add(b);

        panel.setSize(100, 100);
        panel.doLayout();
        // Here children keep their preferred widths instead of filling the 100.
        assertEquals(40, a.getWidth());
        // The hidden child takes no space, so b starts at 10 and, as the last visible child, gets
        // 100 - 10 = 90.
        assertEquals(10, b.getY());
        assertEquals(90, b.getHeight());
        assertEquals(30, b.getWidth());
    }
}
