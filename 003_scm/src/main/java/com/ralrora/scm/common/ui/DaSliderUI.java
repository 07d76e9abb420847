package com.ralrora.scm.common.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider look of the threshold sliders (download advisor, scan sensitivity): the thumb is the
 * "Slider.verticalThumbIcon" image of the UI defaults when one is set, and the basic thumb
 * otherwise.
 */
public class DaSliderUI extends BasicSliderUI {
    public DaSliderUI() {
        super(null);
    }

    public DaSliderUI(JSlider slider) {
        super(slider);
    }

    /**
     * Swing calls this when the class is installed as a slider's UI. The component must be a
     * JSlider.
     */
    public static ComponentUI createUI(JComponent c) {
        return new DaSliderUI((JSlider) c);
    }

    private static Icon getThumbIcon() {
        return UIManager.getIcon("Slider.verticalThumbIcon");
    }

    @Override
    protected Dimension getThumbSize() {
        Icon icon = getThumbIcon();
        // An icon with a zero or negative size falls back to the basic thumb size, so layout never
        // gets an empty thumb.
        if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return super.getThumbSize();
        }
        return new Dimension(icon.getIconWidth(), icon.getIconHeight());
    }

    @Override
    public void paintThumb(Graphics g) {
        Icon icon = getThumbIcon();
        // Without a usable icon the basic thumb is painted.
        if (icon == null || icon.getIconWidth() <= 0) {
            super.paintThumb(g);
            return;
        }
        Rectangle knobBounds = thumbRect;
        // The icon is drawn at the top-left of thumbRect, which was sized from the icon.
        icon.paintIcon(slider, g, knobBounds.x, knobBounds.y);
    }
}
