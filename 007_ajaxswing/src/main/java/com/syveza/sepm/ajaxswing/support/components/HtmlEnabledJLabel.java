/*
 * JLabel subclass whose constructors each hand their arguments unchanged to the matching JLabel
 * constructor, adding no state or behaviour. The empty constructor relies on the implicit call to
 * JLabel's no-argument constructor.
 */
package com.syveza.sepm.ajaxswing.support.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class HtmlEnabledJLabel extends JLabel {
  private static final long serialVersionUID = 1L;

  public HtmlEnabledJLabel() {
  }

  public HtmlEnabledJLabel(String text) {
    super(text);
  }

  public HtmlEnabledJLabel(Icon image) {
    super(image);
  }

  public HtmlEnabledJLabel(String text, int horizontalAlignment) {
    super(text, horizontalAlignment);
  }

  public HtmlEnabledJLabel(Icon image, int horizontalAlignment) {
    super(image, horizontalAlignment);
  }

  public HtmlEnabledJLabel(String text, Icon icon, int horizontalAlignment) {
    super(text, icon, horizontalAlignment);
  }

}
