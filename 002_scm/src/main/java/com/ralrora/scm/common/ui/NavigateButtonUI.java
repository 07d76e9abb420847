package com.ralrora.scm.common.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Navigate button UI.
 */
public class NavigateButtonUI extends MetalButtonUI {

  /**
   * Creates the UI for the given component.
   * @param c
   *          the component.
   * @return a new navigate button UI.
   */
  public static ComponentUI createUI(JComponent c) {
    // A new instance is returned for each component, so no painting state is shared between
    // buttons.
    return new NavigateButtonUI();
  }

  /**
   * Updates the UI.
   * @param g
   *          the graphics.
   * @param c
   *          the JComponent.
   * 
   */
  public void update(Graphics g, JComponent c) {
    // The incoming colour is saved so each fill can restore it; paint() at the end then draws with
    // the colour it was handed.
    Color oldColor = g.getColor();
    JButton b = (JButton) c;
    ButtonModel model = b.getModel();
    int w = c.getWidth(), h = c.getHeight();

    if (c.isOpaque()) {
      g.setColor(c.getBackground());
      g.fillRect(0, 0, w, h);

      // The selected fill is drawn over the background, but only for opaque buttons.
      if (model.isSelected()) {
        g.setColor(UIColorUtilities.MAIN_NAVIGATION_SELECTED);
        g.fillRect(0, 0, w, h);
      }
      g.setColor(oldColor);
    }
    // Rollover is painted even on a non-opaque button and after the selected fill, so hover wins
    // over selection.
    if (model.isRollover()) {
      // Mouse hovers over this component
      g.setColor(UIColorUtilities.MAIN_NAVIGATION_ROLLOVER);
      g.fillRect(0, 0, w, h);
      g.setColor(oldColor);
    }
    // The text colour is set on the button itself before paint(), so the label is drawn in it.
    if (model.isSelected() && !model.isRollover()) {
      // Navigation selection when the mouse is not rollover
      b.setForeground(UIColorUtilities.MAIN_NAVIGATION_SELECTED_FOREGROUND);
    }
    else {
      b.setForeground(UIColorUtilities.MAIN_NAVIGATION_FOREGROUND);
    }
    paint(g, c);
  }

  /**
   * Paints no focus indicator.
   * @param g
   *          Graphics.
   * @param b
   *          AbstractButton
   * @param viewRect
   *          a rectangle.
   * @param textRect
   *          a rectangle.
   * @param iconRect
   *          a rectangle.
   * 
   */
  public void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect,
      Rectangle iconRect) {

  }

  /**
   * Paints nothing for the pressed state.
   * @param g
   *          Graphics
   * @param b
   *          AbstractButton
   * 
   */
  protected void paintButtonPressed(Graphics g, AbstractButton b) {

  }

  /**
   * paintIcon.
   * @param g
   *          Graphics
   * @param c
   *          JComponent
   * @param iconRect
   *          a rectangle.
   * 
   */
  public void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {

    JButton b = (JButton) c;
    ButtonModel model = b.getModel();
    Icon icon = b.getIcon();
    // The icon shifts only while the button is both pressed and armed, that is, held down with the
    // pointer still over it.
    if (model.isPressed() && model.isArmed()) {
      // Pressed: shift the icon.
      icon.paintIcon(c, g, iconRect.x + getTextShiftOffset(), iconRect.y + getTextShiftOffset());
    }
    else {
      // Normal position.
      icon.paintIcon(c, g, iconRect.x, iconRect.y);
    }
  }

}
