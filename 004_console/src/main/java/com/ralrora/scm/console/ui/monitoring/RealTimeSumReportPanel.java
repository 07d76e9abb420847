/*
 * Shows the real-time summary report as HTML in a read-only, double-buffered editor pane. Loading
 * is synchronous: refreshHtmlPage builds the URL from the panel's single ReportQueryString,
 * downloads the content on the calling thread and sets it as the pane's text. Link clicks reach
 * handleRequest through the link fragment. Only "refresh" reloads and "export" hands currentUrl to
 * the exporter; the query is changed only by a reset.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.action.ReportQueryString;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 *  HTML panel for handling Real Time Summary report
 */
public class RealTimeSumReportPanel
    extends JPanel
    implements HyperlinkListener {
  private JEditorPane ePane = new JEditorPane();
  private JScrollPane sPane = new JScrollPane();
  /**
   * Created once as a "ReRealtimeReport" query; only a resetQuery refresh changes it.
   */
  private ReportQueryString queryString;
  /**
   * Overwritten on every URL build, before the fetch outcome is known; export reads it.
   */
  private String currentUrl = null;

  /**
   *  constructor
   */
  public RealTimeSumReportPanel() {
    ePane.setEditable(false);
    ePane.addHyperlinkListener(this);
    ePane.setContentType("text/html");
    ePane.setBackground(Color.WHITE);
    ePane.setCaretPosition(0);
    ePane.setDoubleBuffered(true);
    sPane.getViewport().add(ePane);

    setLayout(new BorderLayout());
    add(sPane, BorderLayout.CENTER);
    this.queryString = new ReportQueryString("ReRealtimeReport");
  }

  /**
   *  sets the HTML text in edit pane
   */
  private void setHtmlText() {
    try {
      refreshHtmlPage();
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.errorGettingReportMsg"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.consoleErrorMsg"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns the URL the pane's document was loaded from; this class fills the pane only through
   * setText, never setPage.
   */
  public URL getHtmlText() {
    return ePane.getPage();
  }

  /**
   * Clicks only; a link without a fragment gets a not-implemented message, and exceptions get a
   * generic error.
   */
  public void hyperlinkUpdate(HyperlinkEvent event) {
    try {
      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        String ref = event.getURL().getRef();
        if (ref != null) {
          handleRequest(ref);
        }
        else {
          JOptionPane.showMessageDialog(this,
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.notImplementedYetMsg"),
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.notImplementYetMsg"),
                                        JOptionPane.DEFAULT_OPTION);
        }
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.errorGettingReportMsg"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.consoleErrorMsg"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  public void refreshHtmlPage() {

    refreshHtmlPage(false);
  }

  /**
   *  gets the URL & sets the HTML text
   */
  public void refreshHtmlPage(boolean resetQuery) {

    ePane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    if (resetQuery) {
      MonitorUtil.resetQuery(queryString, "ReRealtimeReport");
    }
    String urlContent;
    try {
      currentUrl = MonitorUtil.buildURL(queryString);
      if (currentUrl != null) {
        urlContent = MonitorUtil.getUrlContent(currentUrl);
        ePane.setText(urlContent);
      }
      // Runs even when the URL is null, scrolling whatever text is already shown back to the top.
      ePane.setCaretPosition(0);
    }
    catch (ConsoleException e) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    e.getMessage(),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.consoleErrorMsg"),
                                    JOptionPane.ERROR_MESSAGE);

      //Re-login required. Display the login dialog.
      if (e.needRelogin()) {
        Manager.frame.showLoginPanel();
      }
    }
    finally {
      ePane.setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   *  handle the request. parsing the requestString
   *  @param requestString
   */
  public void handleRequest(String requestString) {
    // Only "refresh" reloads and "export" exports without reloading. Any other fragment, "goback"
    // included, falls to the last branch and does nothing, so links never change the query.
    boolean needRefresh = true;
    if ("refresh".equals(requestString)) {
      //needs nothing, just refresh the report
    }
    else if ("export".equals(requestString)) {
      MonitorUtil.htmlExport(currentUrl);
      needRefresh = false;
    }
    else {
      needRefresh = false;
    }
    if (needRefresh) {
      refreshHtmlPage();
    }
  }
}
