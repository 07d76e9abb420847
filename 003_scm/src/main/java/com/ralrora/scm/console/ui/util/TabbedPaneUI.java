/*
 * Alloy tabbed pane delegate that paints the selected tab in the dialog content pane background
 * and every other tab in its own per-tab background.
 */
package com.ralrora.scm.console.ui.util;

import com.incors.plaf.alloy.AlloyTabbedPaneUI;

import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class TabbedPaneUI extends AlloyTabbedPaneUI implements UIResource, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Swing calls this static factory when it installs the delegate, so each tabbed pane gets its
	 * own instance.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new TabbedPaneUI();
	}

	protected void paintTabBackground(Graphics g, int tabPlacement,
										int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		g.setColor(!isSelected ? tabPane.getBackgroundAt(tabIndex) : UIUtilities.DIALOG_CONTENT_PANE_BACKGROUND);
		// The values are the SwingConstants LEFT (2), BOTTOM (3) and RIGHT (4); TOP, and any other
		// value, takes the default insets.
		switch (tabPlacement) {
			case 2:
				g.fillRect(x + 1, y + 1, w - 2, h - 3);
				break;

			case 3:
				g.fillRect(x + 1, y, w - 3, h - 1);
				break;

			case 4:
				g.fillRect(x, y + 1, w - 2, h - 3);
				break;

			default:
				g.fillRect(x + 1, y + 1, w - 3, h - 1);
				break;
		}
	}
}
