/*
 * Swing panel for embedded JavaFX content that keeps each instance's last page address, plus one
 * host name shared by all panels through a static field.
 */
package com.syveza.sepm.ajaxswing.support;

import javafx.embed.swing.JFXPanel;

public class WebViewPanel extends JFXPanel {
  private static final long serialVersionUID = -6438666085712955349L;

  private String lastPage = "";
  /**
   * Null leaves each rendered page's own host in place.
   */
  private static String urlHost = null;
  public static void setUrlHost(String host) {
    urlHost = host;
  }
  
  public static String getUrlHost() {
    return urlHost;
  }
  
  public void setLastPage(String newLastPage) {
    this.lastPage = newLastPage;
  }

  public String getLastPage() {
    return this.lastPage;
  }
}
