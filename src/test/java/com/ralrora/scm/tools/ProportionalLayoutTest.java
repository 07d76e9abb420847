package com.ralrora.scm.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.Test;

class ProportionalLayoutTest
{
    @Test
    void componentsArePlacedInsideTheBorder()
    {
        JPanel panel = new JPanel(new ProportionalLayout());
        panel.setBorder(new EmptyBorder(10, 20, 10, 20));
        JLabel label = new JLabel("x");
        panel.add(label, new ProportionalLayoutConstraints(0.0, 0.0, 1.0, 1.0));
        panel.setSize(240, 120);
        // setSize alone does not position the children; doLayout runs the layout manager directly.
        panel.doLayout();
        // 240x120 minus 20-pixel left and right and 10-pixel top and bottom insets leaves 200x100
        // at (20, 10).
        assertEquals(new Rectangle(20, 10, 200, 100), label.getBounds());
    }
}
