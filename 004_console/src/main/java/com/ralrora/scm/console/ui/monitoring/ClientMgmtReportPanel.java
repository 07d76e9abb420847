/*
 * Shows HTML reports in a read-only editor pane and lets links inside a report drive the next
 * request. A link's fragment names a command: refresh, goback, export, or else a query string for
 * a new report. Each fetch runs on a SwingWorker: construct builds the address from the query and
 * downloads it off the event thread, then finished puts the HTML into the pane. The current query
 * and address change only when content arrived, so a failed fetch leaves the shown report and its
 * query in place.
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
 * JEditorPane to display HTML reports
 *  
 */


public class ClientMgmtReportPanel extends JPanel 
                implements HyperlinkListener   {
    
    private JEditorPane ePane = new JEditorPane();
    private JPanel mainPanel = new JPanel();
    private JScrollPane sPane = new JScrollPane();
    /**
     * Address of the report on show, used by export; null until the first report arrives.
     */
    private String currentUrl = null;
    /**
     * Query of the report on show; starts as a fresh ReClientReport query and is replaced only
     * after a successful fetch.
     */
    private ReportQueryString queryString;
    
    public ClientMgmtReportPanel() {
        super();
        ePane.setEditable(false);
        ePane.addHyperlinkListener(this);
        ePane.setContentType("text/html");
        ePane.setBackground(Color.WHITE);
        ePane.setCaretPosition(0);
        sPane.getViewport().add(ePane);
        this.setLayout(new BorderLayout());
        this.add(sPane,BorderLayout.CENTER);
        queryString = new ReportQueryString("ReClientReport");
    }
    
    public void hyperlinkUpdate(HyperlinkEvent e) {
        try {
            HyperlinkEvent.EventType type = e.getEventType();
            // Only clicks count, and other link events are ignored. The fragment after '#' is the
            // command; a link without one shows a not-implemented message.
            if (type == HyperlinkEvent.EventType.ACTIVATED) {
                final String target = e.getURL().getRef();
                if(null!=target) {
                    handleRequest(target);
                } else {
                    JOptionPane.showMessageDialog(this,
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "ClientMgmtReportPanel.notImplementedYetMsg"),
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "ClientMgmtReportPanel.notImplementYetMsg"),
                        JOptionPane.PLAIN_MESSAGE);
                }
            }
        } catch (Exception ex) {
                    // Any failure while handling a click, such as an event with no URL, ends in
                    // this error dialog.
                    JOptionPane.showMessageDialog(
                        Manager.frame, 
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "ClientMgmtReportPanel.errorGettingReportMsg"),
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "ClientMgmtReportPanel.consoleErrorMsg"),
                        JOptionPane.ERROR_MESSAGE);
        }
    }

    public void refreshHtmlPage(ReportQueryString qr) {
        refreshHtmlPage(qr, false);
    }
    
    public void refreshHtmlPage(boolean reset) {
        refreshHtmlPage(queryString, reset);
    }
    
    public void refreshHtmlPage(
        final ReportQueryString newQuery, boolean reset) {

        // If specificed, reset the query string to its initial state
        if(reset) {
            // The reset changes the stored query, which is also newQuery when the call comes
            // through refreshHtmlPage(boolean).
            MonitorUtil.resetQuery(queryString, "ReClientReport");
        }
        
        SwingWorker worker = new SwingWorker() {
            // Fields shared between construct, which runs off the event thread, and finished.
            SimpleProgressDlg dlg = null;
            String targetUrl;
            String urlContent;
            public Object construct() {
                ePane.setCursor(Cursor.getPredefinedCursor(
                    Cursor.WAIT_CURSOR));
                try {
                    targetUrl = MonitorUtil.buildURL(newQuery);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(
                        Manager.frame, 
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "ClientMgmtReportPanel.errorGettingReportMsg"),
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "ClientMgmtReportPanel.consoleErrorMsg"),
                        JOptionPane.ERROR_MESSAGE);
                    targetUrl = null;
                }
                // An address that could not be built stops the work before any download.
                if(targetUrl==null){
                    return null;
                }
                // Only TimeSeries and DataList reports get a progress dialog; it is made on the
                // event thread and is modal, so that task waits until finished disposes it.
                if("TimeSeries".equals(newQuery.getSubType()) ||
                    "DataList".equals(newQuery.getSubType())) {
                    SwingUtilities.invokeLater(new Runnable () {
                        public void run() {
                            dlg = new SimpleProgressDlg(Manager.frame,
                                MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "ClientMgmtReportPanel.generatingReportMsg"),
                                MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "ClientMgmtReportPanel.reportIsBeingGeneratedMsg"),
                                true);
                            dlg.setCursor(
                                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            dlg.setVisible(true);
                        }
                    });
                }
                try {
                    // On failure urlContent stays null, so finished keeps the old page; an error
                    // that needs a new login also opens the login panel.
                    urlContent = MonitorUtil.getUrlContent(targetUrl);                    
                } catch (final ConsoleException ex) {
                    SwingUtilities.invokeLater(new Runnable () {
                        public void run() {
                            JOptionPane.showMessageDialog(
                                Manager.frame, ex.getMessage(),
                                MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "ClientMgmtReportPanel.consoleErrorMsg"),
                                JOptionPane.ERROR_MESSAGE);
                            if (ex.needRelogin()) {
                               Manager.frame.showLoginPanel();
                            }
                        }
                    });
                }
                return dlg;
            }

            public void finished() {
        	    try{
            	    // The new query and address are stored only together with content, so refresh
            	    // and export still refer to what is shown.
            	    if(urlContent!=null){
                        ePane.setText(urlContent);
                        ePane.setCaretPosition(0);
                        currentUrl = targetUrl;
                        queryString = newQuery;
            	    }
        	    } catch(Exception ex){
                    JOptionPane.showMessageDialog( Manager.frame, 
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "ClientMgmtReportPanel.errorSettingReportMsg"),
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "ClientMgmtReportPanel.consoleErrorMsg"),
                        JOptionPane.ERROR_MESSAGE);
        	    } finally {
                    // Runs after success or failure to close the dialog and restore both cursors.
                    if (dlg != null) dlg.dispose();
                    ePane.setCursor(Cursor.getDefaultCursor());
                    Manager.frame.setCursor(Cursor.getDefaultCursor());
            	}
            }
        };
        worker.start();
    }
    
    public void handleRequest(String request) {
        // refresh fetches the current query again; goback first clears its sub type, so the same
        // query is fetched without one.
        if("refresh".equals(request)){
            refreshHtmlPage(queryString);
        } else if("goback".equals(request)) {
            queryString.setSubType(null);
            refreshHtmlPage(queryString);
        } else if("export".equals(request)){
            MonitorUtil.htmlExport(currentUrl);
        } else{
            // Any other command is read as a report query string and becomes a new query, which
            // replaces the stored one only if the fetch succeeds.
            ReportQueryString qr = new ReportQueryString();
            qr.setQueryString(request);
            refreshHtmlPage(qr);
        }
    }
}
