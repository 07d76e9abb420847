package com.ralrora.scm.console.ui.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel wrapping a borderless scroll pane
 */
public class WinScrollPane extends JPanel {
  private JScrollPane jSPView = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

  public WinScrollPane() {
    initialize();
  }

  public void setView(JComponent pView) {
    jSPView.getViewport().setView(pView);

    // The new view takes on the panel's opacity so the panel background shows through
    // consistently.
    setOpaque(pView, isOpaque());
  }

  public void setOpaque(boolean pOpaque) {
    super.setOpaque(pOpaque);

    // called from the JPanel constructor before the field is set
    if (jSPView != null) {
      // Opacity is pushed into the scroll pane and its children, such as the viewport and scroll
      // bars.
      setOpaque(jSPView, pOpaque);
    }
  }

  private void initialize() {
    jSPView.setBorder(null);
    setLayout(new BorderLayout());
    add(jSPView, BorderLayout.CENTER);
  }

  /**
   * Set the opaque for all the components in an JComponent
   *
   * @param pComp JComponent
   * @param pOpaque boolean
   */
  private void setOpaque(JComponent pComp, boolean pOpaque) {
    pComp.setOpaque(pOpaque);

    // Only JComponent children are visited; plain AWT components are left unchanged.
    for (int i = 0; i < pComp.getComponentCount(); i++) {
      Component tComp = pComp.getComponent(i);

      if (tComp instanceof JComponent) {
        setOpaque((JComponent) tComp, pOpaque);
      }
    }
  }
}
