/*
 * Shows the weekly summary report as HTML fetched from a URL that MonitorUtil builds from a
 * ReportQueryString started as "ReWeeklyReport". The constructor only prepares the pane; nothing
 * is loaded until refreshHtmlPage runs. Clicked links reach handleRequest by URL fragment:
 * "refresh" and "goback" reload, "export" hands the current URL to MonitorUtil.htmlExport, and any
 * other fragment replaces the query string before reloading. currentUrl keeps the last built URL,
 * so an export refers to the page last requested.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.action.ReportQueryString;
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
 * WeeklySumReportPanel
 *  
 */
public class WeeklySumReportPanel extends JPanel implements HyperlinkListener {
    private JEditorPane ePane;

    private JPanel mainPanel;

    private JScrollPane sPane;

    private ReportQueryString queryString;

    /**
     * Null until the first refresh; an export before that passes null to htmlExport.
     */
    private String currentUrl;

    public WeeklySumReportPanel() {
        super();
        ePane = new JEditorPane();
        mainPanel = new JPanel();
        sPane = new JScrollPane();
        currentUrl = null;
        ePane.setEditable(false);
        ePane.addHyperlinkListener(this);
        ePane.setContentType("text/html");
        ePane.setBackground(Color.white);
        ePane.setCaretPosition(0);
        sPane.getViewport().add(ePane);
        setLayout(new BorderLayout());
        add(sPane, BorderLayout.CENTER);
        // The same report name is passed to MonitorUtil.resetQuery when a refresh asks for a
        // reset.
        queryString = new ReportQueryString("ReWeeklyReport");
    }

    /**
     * Turns any exception from a refresh into an error dialog instead of letting it propagate.
     */
    private void setHtmlText() {
        try {
            refreshHtmlPage();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(Manager.frame, MonitoringMessages.getString("WeeklySumReportPanel.ErrorgettingReport"), MonitoringMessages.getString("WeeklySumReportPanel.ConsoleError"), //$NON-NLS-2$ //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent he) {
        try {
            if (he.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
                return;
            }
            String hyRef = he.getURL().getRef();
            // A link with no fragment gets a "not implemented" message rather than a request.
            if (hyRef != null) {
                handleRequest(hyRef);
            } else {
                JOptionPane.showMessageDialog(this, MonitoringMessages.getString("WeeklySumReportPanel.NotimplementedyetWithDot"), MonitoringMessages.getString("WeeklySumReportPanel.Notimplementedyet"), //$NON-NLS-2$ //$NON-NLS-1$
                        JOptionPane.PLAIN_MESSAGE); //$NON-NLS-1$
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(Manager.frame, MonitoringMessages.getString("WeeklySumReportPanel.ErrorgettingReport"), MonitoringMessages.getString("WeeklySumReportPanel.ConsoleError"), //$NON-NLS-2$ //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
    }

    public void refreshHtmlPage() {
        refreshHtmlPage(false);
    }

    /**
     * The wait cursor is restored in the finally block, so it is cleared even when fetching
     * throws.
     */
    public void refreshHtmlPage(boolean resetQueryString) {
        ePane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        //reset query string 
        if (resetQueryString) {
            MonitorUtil.resetQuery(queryString, "ReWeeklyReport");
        }
        try {

            // If buildURL returns null, the old text stays in place but the caret still moves to
            // the top.
            currentUrl = MonitorUtil.buildURL(queryString);
            if (currentUrl != null) {
                String text = MonitorUtil.getUrlContent(currentUrl);
                ePane.setText(text);
            }
            ePane.setCaretPosition(0);
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.frame, ex.getMessage(), MonitoringMessages.getString("WeeklySumReportPanel.ConsoleError"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            // The re-login check runs after the error dialog, so the user sees the message before
            // the login panel appears.
            if (ex.needRelogin()) {
                Manager.frame.showLoginPanel();
            }
        } finally {
            ePane.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Handle the hyperlink request
     * 
     * @param hyRef
     */
    public void handleRequest(String hyRef) {
        // Starts true so that custom query fragments reload as well; only "export" turns it off.
        boolean needRefresh = true;
        //The report need refresh
        if ("refresh".equals(hyRef) || "goback".equals(hyRef)) {
            needRefresh = true;
        } else if ("export".equals(hyRef)) {
            needRefresh = false;
            MonitorUtil.htmlExport(currentUrl);
        } else {
            // For example, a link ending in "#a=1" stores "a=1" as the query string, and the page
            // is then reloaded with it.
            queryString.setQueryString(hyRef);
        }
        if (needRefresh) {
            refreshHtmlPage();
        }

    }
}
