/*
 * Adds a top-to-bottom gradient background, light to dark, to ButtonPane's horizontal button bars,
 * and passes every constructor argument straight through to ButtonPane.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JButton;

public class DialogBoxBottomPane extends ButtonPane {
	private static final long serialVersionUID = 1L;

	public DialogBoxBottomPane(JButton[] btList, int alignment) {
		super(btList,alignment);
	}
	public DialogBoxBottomPane(JButton[] btList, int alignment, int hspacing) {
		super(btList,alignment,hspacing);
	}

	public DialogBoxBottomPane(JButton[] btList, boolean isVertical) {
		super(btList,isVertical);
	}

	public DialogBoxBottomPane(JButton[] btList, boolean isVertical,
			int alignment) {
		super(btList,isVertical,alignment);
	}
    
    @Override
    public void paintComponent(Graphics g) {

        // super.paintComponent is not called, so a pane that is not opaque, or a vertical one,
        // gets no background painted at all.
        if (isOpaque() && !isVertical) { // paint background

            Graphics2D g2d = (Graphics2D) g;

            Paint oldPaint = g2d.getPaint();

            g2d.setPaint(new GradientPaint(0, 0, UIUtilities.BUTTON_BAR_BACKGROUND_LIGHT, 0, getHeight(),
                            UIUtilities.BUTTON_BAR_BACKGROUND_DARK));

                g2d.fillRect(0, 0, getWidth(), getHeight());
                
                // Restores the previous paint so later drawing with the same Graphics does not use
                // the gradient.
                g2d.setPaint(oldPaint);
        }
    }
}
