/*
 * Subclass of Swing's JEditorPane under the same simple name. Each constructor delegates
 * unchanged, and the URL-based ones pass on any IOException raised while loading the page.
 */
package com.syveza.sepm.ajaxswing.support.components;

import java.io.IOException;
import java.net.URL;

public class JEditorPane extends javax.swing.JEditorPane {
  private static final long serialVersionUID = 1L;

  public JEditorPane() {
    super();
  }

  public JEditorPane(String type, String text) {
    super(type, text);
  }

  public JEditorPane(String url) throws IOException {
    super(url);
  }

  public JEditorPane(URL initialPage) throws IOException {
    super(initialPage);
  }

}
