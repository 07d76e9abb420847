/*
 * Shows the daily summary report as read-only HTML in a scrolling editor pane, loading the page
 * from a URL that MonitorUtil builds out of a ReportQueryString seeded with "ReDailyReport". A
 * link click reaches hyperlinkUpdate, which passes the link's fragment to handleRequest.
 * handleRequest either rewrites the query, exports the current page, or leaves the query alone,
 * and in every case except export it then calls refreshHtmlPage. refreshHtmlPage records the built
 * URL in currentUrl, fetches its content into the pane and scrolls to the top, so export always
 * works on the last URL built. The constructor loads nothing; content first appears when a caller
 * invokes refreshHtmlPage.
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
 * DailySumReportPanel creates a panel for the daily summary report, which is
 * finally displayed over JEditorPane. The JEditorPane obtains the contents in
 * HTML form by reading the servlet output.
 */
public class DailySumReportPanel extends JPanel implements HyperlinkListener {

    /* ePane, is used for displaying the report. */
    private JEditorPane ePane = new JEditorPane();

    /* mainPanel is JPanel that holds the JEditorPane panel. */
    private JPanel mainPanel = new JPanel();

    /* spane is providing scroll facility to ePane */
    private JScrollPane sPane = new JScrollPane();

    /* ReportQueryString object stores commands */
    private ReportQueryString queryString;

    /* For storing the presently queried URL */
    private String currentUrl = null;

    /**
     * Constructor.
     * 
     * This panel has an editor pane which displays the text from the servlet.
     */
    public DailySumReportPanel() {
        // The HTML editor kit only fires hyperlink events while the pane is not editable, so this
        // line is what makes report links clickable.
        ePane.setEditable(false);
        ePane.addHyperlinkListener(this);
        // The content type must be set before any setText call; otherwise the report markup would
        // be shown as raw text.
        ePane.setContentType("text/html");
        ePane.setBackground(Color.WHITE);
        ePane.setCaretPosition(0);
        // The scroll pane is placed in the BorderLayout center, so it grows to fill the whole
        // panel.
        sPane.getViewport().add(ePane);
        setLayout(new BorderLayout());
        add(sPane, BorderLayout.CENTER);
        /* constructing the string to query the daily report */
        queryString = new ReportQueryString("ReDailyReport");

    }

    /**
     * First time setting for HtmlText.
     */
    private void setHtmlText() {
        // ConsoleException is already handled inside refreshHtmlPage, so only unchecked exceptions
        // reach this catch, and they are shown as a generic error dialog owned by the main frame.
        try {
            refreshHtmlPage();
        } catch (Exception e) {
            JOptionPane
                    .showMessageDialog(
                            Manager.frame,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                                            "ClientMgmtReportPanel.errorGettingReportMsg"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                                            "ClientMgmtReportPanel.consoleErrorMsg"),
                            JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * On Any link click action takes place. * * @param event HyperlinkEvent obj *
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only ACTIVATED (clicked) events act; hover ENTERED and EXITED events fall through with
        // no effect.
        try {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // The fragment after '#' is the command, so a link ending in "#refresh" yields
                // "refresh". A link with no fragment gives null.
                String child = event.getURL().getRef();
                if (child != null) {
                    handleRequest(child);
                } else {
                    // A link without a fragment carries no command, so a plain information dialog
                    // is shown instead of a request.
                    JOptionPane
                            .showMessageDialog(
                                    this,
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.monitoring.monitoring",
                                                    "ClientMgmtReportPanel.notImplementedYetMsg"),
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.monitoring.monitoring",
                                                    "ClientMgmtReportPanel.notImplementYetMsg"),
                                    JOptionPane.PLAIN_MESSAGE);
                }
            }
        } catch (Exception ex) {
            // Any runtime failure while handling the click, including one raised during the
            // refresh, is turned into an error dialog so it does not propagate into the Swing
            // event thread.
            JOptionPane
                    .showMessageDialog(
                            Manager.frame,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                                            "ClientMgmtReportPanel.errorGettingReportMsg"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                                            "ClientMgmtReportPanel.consoleErrorMsg"),
                            JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * refreshHtmlPage(). reset is passed as false
     */
    public void refreshHtmlPage() {
        // Reloads using the query exactly as it now stands, without restoring its initial state.
        refreshHtmlPage(false);
    }

    /**
     * refreshHtmlPage(). reset is passed
     */
    public void refreshHtmlPage(boolean reset) {
        // The wait cursor covers the blocking fetch; the finally block puts the default cursor
        // back even when the fetch throws.
        ePane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (reset) {
            // With reset set, MonitorUtil returns the query to its starting "ReDailyReport" form
            // before the URL is built.
            MonitorUtil.resetQuery(queryString, "ReDailyReport");
        }
        try {
            // currentUrl is overwritten even when the result is null, so a later export sees the
            // latest build result.
            currentUrl = MonitorUtil.buildURL(queryString);
            // A null URL skips the fetch, and the pane keeps whatever text it showed before.
            if (currentUrl != null) {
                String reportData = MonitorUtil.getUrlContent(currentUrl);
                ePane.setText(reportData);
            }
            // Moving the caret to 0 scrolls the view back to the top of the report.
            ePane.setCaretPosition(0);
        } catch (ConsoleException ce) {
            // showMessageDialog is modal, so the switch to the login panel happens only after the
            // user closes the error dialog, and only when the exception asks for a relogin.
            JOptionPane.showMessageDialog(Manager.frame, ce.getMessage(),
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.monitoring.monitoring",
                                    "ClientMgmtReportPanel.consoleErrorMsg"),
                    JOptionPane.ERROR_MESSAGE);
            if (ce.needRelogin()) {
                Manager.frame.showLoginPanel();
            }
        } finally {
            ePane.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * handleRequest(). * * @param child String object *
     */
    public void handleRequest(String child) {
        // For example, a "#xyz" link sets the query string to "xyz" and reloads, while "#export"
        // writes out currentUrl and leaves the view as it is.
        boolean shouldRefresh = true;
        // Putting the literals first keeps these comparisons from throwing on a null child,
        // because this public method can be called from places other than hyperlinkUpdate.
        if ("refresh".equals(child) || "goback".equals(child)) {
            // nothing to change; the page is refreshed below
        } else if ("export".equals(child)) {
            MonitorUtil.htmlExport(currentUrl);
            // Export skips the reload, so both the displayed page and currentUrl stay unchanged.
            shouldRefresh = false;
        } else {
            queryString.setQueryString(child);
        }
        if (shouldRefresh) {
            refreshHtmlPage();
        }
    }
}
