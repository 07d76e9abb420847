/*
 * Shows the policy usage map report as HTML in a read-only editor pane. Unlike a worker-based
 * load, the fetch runs synchronously on whatever thread calls refreshHtmlPage, so a link click
 * blocks the event thread until the content arrives. One ReportQueryString created in the
 * constructor is kept for the panel's life, and handleRequest changes it in place before
 * reloading. currentUrl is overwritten by every URL build, before the fetch is known to succeed.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.action.ReportQueryString;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 *  HTML panel for handling Policy Usage Map Panel report
 */
public class PolicyUsageMapPanel
    extends JPanel
    implements HyperlinkListener {
  private JEditorPane ePane = new JEditorPane();
  private JPanel mainPanel = new JPanel();
  private JScrollPane sPane = new JScrollPane();
  /**
   * Single query object for the panel's lifetime; link commands and resets mutate it rather than
   * replace it.
   */
  private ReportQueryString queryString;
  /**
   * Set from buildURL before fetching, so after a failed fetch it can name a report that is not on
   * screen; export uses it.
   */
  private String currentUrl = null;

  /**
   *  constructor
   */
  public PolicyUsageMapPanel() {
    ePane.setEditable(false);
    ePane.addHyperlinkListener(this);
    ePane.setContentType("text/html");
    ePane.setBackground(Color.WHITE);
    ePane.setCaretPosition(0);
    sPane.getViewport().add(ePane);

    setLayout(new BorderLayout());
    add(sPane, BorderLayout.CENTER);
    this.queryString = new ReportQueryString("RePolicyUsageMap");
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
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanelerrorGettingReportMsg"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanelconsoleErrorMsg"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Clicks only; the link's fragment is the command, and a link without one gets a not-implemented
   * message.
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
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanelnotImplementedYetMsg"),
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanelnotImplementYetMsg"),
                                        JOptionPane.DEFAULT_OPTION);
        }
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanelerrorGettingReportMsg"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanelconsoleErrorMsg"),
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
      MonitorUtil.resetQuery(queryString, "RePolicyUsageMap");
    }
    String urlContent;
    try {
      currentUrl = MonitorUtil.buildURL(queryString);
      if (currentUrl != null) {
        urlContent = MonitorUtil.getUrlContent(currentUrl);
        ePane.setText(urlContent);
        ePane.setCaretPosition(0);
      }
    }
    catch (ConsoleException e) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    e.getMessage(),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanelconsoleErrorMsg"),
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
    boolean needRefresh = true;
    if ("refresh".equals(requestString) || "goback".equals(requestString)) {
      //needs nothing, just refresh the report
    }
    else if ("export".equals(requestString)) {
      MonitorUtil.htmlExport(currentUrl);
      needRefresh = false;
    }
    else {
      queryString.setQueryString(requestString);
    }
    if (needRefresh) {
      refreshHtmlPage();
    }
  }
}
