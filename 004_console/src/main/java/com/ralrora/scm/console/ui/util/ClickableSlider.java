package com.ralrora.scm.console.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * A slider whose knob jumps to the point of the track that is clicked, instead of moving one
 * block towards it.
 */
public class ClickableSlider extends JSlider {

    private static final long serialVersionUID = 1L;

    public ClickableSlider(int orientation, int min, int max, int value) {
        super(orientation, min, max, value);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Other slider UIs keep their own click behaviour, because the conversion from a
                // position to a value is taken from BasicSliderUI.
                if (!isEnabled() || !(getUI() instanceof BasicSliderUI)) {
                    return;
                }
                BasicSliderUI ui = (BasicSliderUI) getUI();
                // Vertical sliders take the value from the click's y coordinate, and horizontal
                // ones from its x coordinate.
                int newValue = getOrientation() == VERTICAL ? ui.valueForYPosition(e.getY())
                        : ui.valueForXPosition(e.getX());
                setValue(newValue);
            }
        });
    }
}
