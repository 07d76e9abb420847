package com.ralrora.scm.common.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Side bar button UI without selection.
 */
public class NoSelectionSideBarButtonUI extends SideBarButtonUI {

  /**
   * Creates the UI for the given component.
   * @param c
   *          the component.
   * @return a new side bar button UI without selection.
   */
  public static ComponentUI createUI(JComponent c) {

    // Returns a fresh instance for every component.
    return new NoSelectionSideBarButtonUI();
  }

  /**
   * Creates a side bar button UI without selection.
   */
  public NoSelectionSideBarButtonUI() {
    // Passes false to the side bar UI to build it without selection.
    super(false);
  }
}
