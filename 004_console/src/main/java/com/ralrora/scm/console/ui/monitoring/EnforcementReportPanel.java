/*
 * Shows enforcement reports as read-only HTML in a scrolling editor pane, fetching each page from
 * a URL that MonitorUtil builds out of a ReportQueryString seeded with "ReEnforcemerReport". A
 * click on a link passes its fragment through hyperlinkUpdate to handleRequest. There the query is
 * either replaced, stripped of its sub-type, or left unchanged before refreshHtmlPage reloads the
 * page. Export is the one exception: it writes out the page at currentUrl, the URL from the most
 * recent refresh, and does not reload. Nothing is fetched until a caller first invokes
 * refreshHtmlPage.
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
 * EnforcementReportPanel creates a panel for enforcement reports, which are
 * finally displayed over JEditorPane. The JEditorPane obtains the contents in
 * HTML form by reading the servlet output.
 */
public class EnforcementReportPanel extends JPanel implements
        HyperlinkListener {

    /* ePane, is used for displaying enforcement reports. */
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
    public EnforcementReportPanel() {
        // Links in an HTML JEditorPane only fire activation events while it is non-editable.
        ePane.setEditable(false);
        ePane.addHyperlinkListener(this);
        // The content type is set before any text arrives so the servlet output is parsed as HTML.
        ePane.setContentType("text/html");
        ePane.setBackground(Color.WHITE);
        ePane.setCaretPosition(0);
        sPane.getViewport().add(ePane);
        this.setLayout(new BorderLayout());
        // The scroll pane fills the center of the BorderLayout and so takes the whole panel.
        this.add(sPane, BorderLayout.CENTER);
        /* constructing the string to query the enforcement report */
        queryString = new ReportQueryString("ReEnforcemerReport");

    }

    /**
     * First time setting for HtmlText.
     */
    private void setHtmlText() {
        // Unchecked exceptions that escape refreshHtmlPage end up here and show a generic error
        // dialog. ConsoleException never reaches this catch because refreshHtmlPage handles it
        // itself.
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
        try {
            // Only clicks count; ENTERED and EXITED hover events do nothing.
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // The fragment is the command; a link such as "...#goback" produces "goback".
                String child = event.getURL().getRef();
                if (child != null) {
                    handleRequest(child);
                } else {
                    // With no fragment there is no command to run, so only a plain information
                    // message is shown.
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
            // Runtime failures from handling the click or from the refresh are shown as an error
            // dialog instead of escaping to the event thread.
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
        // Refreshes with the query kept in its present state.
        refreshHtmlPage(false);
    }

    /**
     * refreshHtmlPage(). reset is passed
     */
    public void refreshHtmlPage(boolean reset) {
        // The wait cursor is shown while the fetch blocks, and the finally block always restores
        // the default cursor.
        ePane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (reset) {
            // A reset returns the query to its initial "ReEnforcemerReport" form before the new
            // URL is built.
            MonitorUtil.resetQuery(queryString, "ReEnforcemerReport");
        }
        try {
            // currentUrl is updated even when the result is null, so export always uses the latest
            // build result.
            currentUrl = MonitorUtil.buildURL(queryString);
            // When no URL is produced, the fetch is skipped and the previous report stays on
            // screen.
            if (currentUrl != null) {
                String reportData = MonitorUtil.getUrlContent(currentUrl);
                ePane.setText(reportData);
            }
            // Scrolls back to the top of the content.
            ePane.setCaretPosition(0);
        } catch (ConsoleException ce) {
            // The dialog is modal; after it closes, the frame switches to its login panel when the
            // exception reports that a relogin is needed.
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
        // For example, "#xyz" replaces the query string with "xyz" and reloads, while "#goback"
        // keeps the query but sets its sub-type to null before reloading.
        boolean shouldRefresh = true;
        if ("refresh".equals(child)) {
            // nothing to change; the page is refreshed below
        } else if ("goback".equals(child)) {
            // Clearing the sub-type is what separates "goback" from "refresh"; both end in the
            // same reload.
            queryString.setSubType(null);
        } else if ("export".equals(child)) {
            MonitorUtil.htmlExport(currentUrl);
            // Export leaves the view and currentUrl untouched, because no reload follows.
            shouldRefresh = false;
        } else {
            queryString.setQueryString(child);
        }
        if (shouldRefresh)
            refreshHtmlPage();
    }
}
