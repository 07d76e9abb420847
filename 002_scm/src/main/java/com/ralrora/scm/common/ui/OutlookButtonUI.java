package com.ralrora.scm.common.ui;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * Outlook button UI.
 */
public class OutlookButtonUI extends MetalToggleButtonUI {

  /**
   * Creates the UI for the given component.
   * @param c
   *          the component.
   * @return a new Outlook button UI.
   */
  public static ComponentUI createUI(JComponent c) {
    return new OutlookButtonUI();
  }

  /**
   * Updates for deselected and select.
   * @param g
   *            Graphics
   * @param c
   *            JComponent
   * 
   */
  public void update(Graphics g, JComponent c) {
    // Requires a JToggleButton whose model is a ToggleButtonModel; anything else throws
    // ClassCastException.
    JToggleButton tb = (JToggleButton) c;
    JToggleButton.ToggleButtonModel tbm = (JToggleButton.ToggleButtonModel) tb.getModel();
    final int width = tb.getWidth();
    final int height = tb.getHeight();

    // Set the background based on the selection and the position of the cursor.
    if (tbm.isRollover()) {
      // Rollover is tested before selection, so the hover colour wins.
      g.setColor(UIColorUtilities.MAIN_NAVIGATION_BACKGROUND);
    }
    else if (tbm.isSelected()) {
      g.setColor(UIColorUtilities.MAIN_NAVIGATION_SELECTED);
    }
    else {
      g.setColor(UIColorUtilities.SECONDARY_NAVIGATION_BACKGROUND);
    }
    // Fill it in
    g.fillRect(0, 0, width - 1, height - 1);
    // Draw the border
    g.setColor(UIColorUtilities.CONTROL_BACKGROUND);
    // The border overlays the fill's outer pixels at width - 1 and height - 1.
    g.drawRect(0, 0, width - 1, height - 1);
    if (tbm.isSelected() && !tbm.isRollover()) {
      // Navigation selection when the mouse is not rollover.
      g.setColor(UIColorUtilities.MAIN_NAVIGATION_SELECTED_FOREGROUND);
    }
    else {
      g.setColor(UIColorUtilities.MAIN_NAVIGATION_FOREGROUND);
    }

    // Paint the string unto the button
    final FontMetrics metrics = g.getFontMetrics();
    final int f_height = metrics.getHeight();
    // paint() is never called, so only this text is drawn, with no icon. The baseline sits at
    // (height + fontHeight - 5) / 2. With a height of 30 and a font height of 16 that gives y =
    // 20, at x = 10.
    g.drawString(tb.getText(), 10, (height + f_height - 5) / 2);
  }

}
