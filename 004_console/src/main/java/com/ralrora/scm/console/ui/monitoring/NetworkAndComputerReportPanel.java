/*
 * Shows a computer report as HTML in a read-only editor pane, fetched from a URL built from a
 * ReportQueryString. Clicked links carry a command in their fragment, which handleRequest turns
 * into a reload, a step back, an export or a new query. Fetching runs on a SwingWorker. construct
 * builds the URL and downloads the content off the event thread. finished then installs the text
 * on the event thread. The panel's currentUrl and queryString are replaced only when content
 * actually arrives, so a failed fetch leaves the previous report and its state in place.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.action.ReportQueryString;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 *  HTML panel for handling network&computer report
 */
public class NetworkAndComputerReportPanel
    extends JPanel
    implements HyperlinkListener {
  /**
   * The pane's text is replaced wholesale by finished; its hyperlink clicks drive the whole panel
   * through hyperlinkUpdate.
   */
  private JEditorPane ePane = new JEditorPane();
  private JPanel mainPanel = new JPanel();
  private JScrollPane sPane = new JScrollPane();
  /**
   * URL of the last report that loaded successfully, used by export; null until the first
   * successful fetch.
   */
  private String currentUrl = null;

  /**
   * Query of the report on show. It starts as a "ReComputerReport" query. finished replaces it
   * with the fetched target, and goback and resetQuery change it in place.
   */
  private ReportQueryString queryString;

  /**
   *  constructor
   */
  public NetworkAndComputerReportPanel() {
    ePane.setEditable(false);
    ePane.addHyperlinkListener(this);
    ePane.setContentType("text/html");
    ePane.setBackground(Color.WHITE);
    ePane.setCaretPosition(0);
    sPane.getViewport().add(ePane);

    setLayout(new BorderLayout());
    add(sPane, BorderLayout.CENTER);

    this.queryString = new ReportQueryString("ReComputerReport");
  }

  /**
   * Only ACTIVATED events (clicks) do anything; the part after '#' in the link is the command. A
   * link without a fragment gets a not-implemented message, and any exception thrown while
   * handling gets a generic error dialog.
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

  /**
   * Loads the given query without resetting; used for every link command except export.
   */
  public void refreshHtmlPage(ReportQueryString workingQueryString) {
    refreshHtmlPage(workingQueryString, false);
  }

  /**
   * Reloads the panel's own query, optionally resetting it to its defaults first.
   */
  public void refreshHtmlPage(boolean resetQuery) {
    refreshHtmlPage(this.queryString, resetQuery);
  }

  /**
   *  gets the URL & sets the HTML text
   */
  public void refreshHtmlPage(final ReportQueryString targetQueryString, final boolean resetQuery) {
    // The reset is applied to this.queryString, not to targetQueryString. Only when both are the
    // same object, as through refreshHtmlPage(boolean), does the fetch use the reset query.
    if (resetQuery) {
      MonitorUtil.resetQuery(queryString, "ReComputerReport");
    }

    // The worker's fields carry state from construct, on the background thread, to finished, on
    // the event thread.
    SwingWorker worker = new SwingWorker() {
      private SimpleProgressDlg dlg = null;
      private String urlContent;
      private String targetUrl;
      // Runs off the event thread. The dialog shown when the URL cannot be built is not marshalled
      // to the event thread, unlike the other dialogs.
      public Object construct() {
        // The wait cursor set here is put back to the default in finished's finally block.
        ePane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
          targetUrl = MonitorUtil.buildURL(targetQueryString);
        }
        catch (Exception e) {
          JOptionPane.showMessageDialog(Manager.frame,
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.errorGettingReportMsg"),
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.consoleErrorMsg"),
                                        JOptionPane.ERROR_MESSAGE);
          targetUrl = null;
        }
        // A null URL, from a build failure or from buildURL returning null, stops the fetch;
        // urlContent stays null, so finished only restores cursors.
        if (targetUrl == null) {
          return null;
        }

        //for report subreport series, there is a progress dialog
        if ( ("TimeSeries".equals(targetQueryString.getSubType()))
            || ("DataList".equals(targetQueryString.getSubType()))) {
          // The progress dialog is built on the event thread through invokeLater, so it is
          // assigned to dlg asynchronously rather than before the fetch starts.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              dlg = new SimpleProgressDlg(Manager.frame,
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.generatingReportMsg"),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.reportIsBeingGeneratedMsg"),
                                          true);
              dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              dlg.setVisible(true);
            }
          });
        }

        // On a ConsoleException urlContent stays null, so the old page and query survive; the
        // error dialog and optional re-login are marshalled to the event thread.
        try {
          urlContent = MonitorUtil.getUrlContent(targetUrl);
        }
        catch (final ConsoleException e) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(Manager.frame,
                                            e.getMessage(),
                                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.consoleErrorMsg"),
                                            JOptionPane.ERROR_MESSAGE);
              //Re-login required. Display the login dialog.
              if (e.needRelogin()) {
                Manager.frame.showLoginPanel();
              }
            }
          });
        }
        return dlg;
      }

      // Only non-null content updates the pane and commits currentUrl and queryString. For
      // example, if a link's query fails to load, queryString keeps the earlier report's query, so
      // a later "refresh" reloads that earlier report.
      public void finished() {
        try {
          if (urlContent != null) {
            ePane.setText(urlContent);
            ePane.setCaretPosition(0);
            currentUrl = targetUrl;
            queryString = targetQueryString;
          }
        }
        catch (Exception e) {
          JOptionPane.showMessageDialog(Manager.frame,
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.errorSettingReportMsg"),
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "ClientMgmtReportPanel.consoleErrorMsg"),
                                        JOptionPane.ERROR_MESSAGE);
        }
        finally {
          // Disposes the progress dialog if it was created and resets both the pane's and the
          // frame's cursors, whether or not the content loaded.
          if (dlg != null) {
            dlg.dispose();
          }
          ePane.setCursor(Cursor.getDefaultCursor());
          Manager.frame.setCursor(Cursor.getDefaultCursor());
        }
      }
    };
    worker.start();
  }

  /**
   * Dispatches on the link fragment. "refresh" reloads the current query. "goback" clears the
   * subtype of the current query in place and reloads. "export" passes currentUrl, which is null
   * before any success. Any other text is parsed into a fresh query, which becomes current only if
   * its fetch succeeds.
   */
  public void handleRequest(String requestString) {
    if ("refresh".equals(requestString)) {
      refreshHtmlPage(this.queryString);
    }
    else if ("goback".equals(requestString)) {
      this.queryString.setSubType(null);
      refreshHtmlPage(this.queryString);
    }
    else if ("export".equals(requestString)) {
      MonitorUtil.htmlExport(currentUrl);
    }
    else {
      ReportQueryString workingQueryString = new ReportQueryString();
      workingQueryString.setQueryString(requestString);
      refreshHtmlPage(workingQueryString);
    }
  }
}
