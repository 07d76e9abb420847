package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JButton;

/**
 * Convenience class for a ButtonPane at the bottom of a JDialog and whose background needs
 * to match the border colors
 **/
public class
		DialogBoxBottomPane
		extends ButtonPane {
	/**
	 * Constructor
	 **/
	public
	DialogBoxBottomPane(JButton[] buttonList, int alignment) {
		super(buttonList, alignment);
	}

	/**
	 * Constructor
	 **/
	public
	DialogBoxBottomPane(JButton[] buttonList, int alignment, int hspacing) {
		super(buttonList, alignment, hspacing);
	}

	/**
	 * Constructor
	 **/
	public
	DialogBoxBottomPane(JButton[] buttonList, boolean isVertical) {
		super(buttonList, isVertical);
	}

	/**
	 * Constructor
	 **/
	public
	DialogBoxBottomPane(JButton[] buttonList, boolean isVertical, int alignment) {
		super(buttonList, isVertical, alignment);
	}

	/**
	 * Overridden to paint a suitable background
	 **/
	public
	void paintComponent(Graphics g) {
		// The gradient is drawn only for opaque horizontal bars. Vertical or non-opaque panes
		// paint nothing here, not even a default background.
		if (isOpaque() && !isVertical) {
			Graphics2D g2 = (Graphics2D)g;
			Paint oldPaint = g2.getPaint();

			// The gradient runs top to bottom, light to dark, across the current height, so it
			// stretches when the pane is resized.
			g2.setPaint(new GradientPaint(0, 0, UIUtilities.BUTTON_BAR_BACKGROUND_LIGHT,
			                              0, getHeight(), UIUtilities.BUTTON_BAR_BACKGROUND_DARK));
			g2.fillRect(0, 0, getWidth(), getHeight());
			// The caller's paint is restored because the Graphics object is shared with later
			// painting.
			g2.setPaint(oldPaint);
		}
	}
}
