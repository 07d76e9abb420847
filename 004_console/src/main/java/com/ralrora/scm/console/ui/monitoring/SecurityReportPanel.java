/*
 * Shows the HTML security report fetched from the server in a read-only editor pane and lets its
 * links drive further queries. Each activated link's fragment goes to handleRequest, which picks a
 * ReportQueryString and calls refreshHtmlPage. That method builds the URL and downloads the page
 * on a SwingWorker, then installs the text in finished. The fields queryString and currentUrl
 * describe the page on screen and are committed only together with a successful load.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.action.ReportQueryString;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

@SuppressWarnings("serial")
public class SecurityReportPanel extends JPanel implements HyperlinkListener {

	private JEditorPane ePane = new JEditorPane();

	private JPanel mainPanel = new JPanel();
	private JScrollPane sPane = new JScrollPane();
	/**
	 * URL of the page on screen; set only after a load succeeds and used by the export command.
	 */
	private String currentUrl = null;
	/**
	 * Query behind the page on screen, starting as the ReSecurityReport query; replaced only when
	 * a load of another query succeeds.
	 */
	private ReportQueryString queryString;

	public SecurityReportPanel() {
		ePane.setEditable(false);
		ePane.addHyperlinkListener(this);
		ePane.setContentType("text/html"); //$NON-NLS-1$
		ePane.setBackground(Color.WHITE);
		ePane.setCaretPosition(0);
		sPane.getViewport().add(ePane);
		setLayout(new BorderLayout());
		add(sPane, BorderLayout.CENTER);
		queryString = new ReportQueryString("ReSecurityReport"); //$NON-NLS-1$
	}

	public void hyperlinkUpdate(HyperlinkEvent he) {
		try {
			if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

				URL url = he.getURL();
				String ref = url.getRef();
				// The clicked link's fragment is the command; a link with no fragment only gets a
				// notice dialog.
				if (ref != null) {
					handleRequest(ref);
				} else {
					JOptionPane.showMessageDialog(
							this,
							MonitoringMessages
									.getString("SecurityReportPanel.notImplementYetMsg."), //$NON-NLS-1$
							MonitoringMessages
									.getString("SecurityReportPanel.notImplementYetMsg"), //$NON-NLS-1$
							JOptionPane.PLAIN_MESSAGE);
				}
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(
					Manager.frame,
					MonitoringMessages
							.getString("SecurityReportPanel.errorGettingReportMsg"), //$NON-NLS-1$
					MonitoringMessages
							.getString("SecurityReportPanel.consoleErrorMsg"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void refreshHtmlPage(ReportQueryString targetQueryString) {
		refreshHtmlPage(targetQueryString, false);
	}

	public void refreshHtmlPage(boolean reset) {
		refreshHtmlPage(queryString, reset);
	}

	/**
	 * When reset is true the stored query is reset, not targetQueryString; through
	 * refreshHtmlPage(boolean) both are the same object.
	 */
	public void refreshHtmlPage(final ReportQueryString targetQueryString,
			boolean reset) {
		if (reset) {
			MonitorUtil.resetQuery(queryString, "ReSecurityReport"); //$NON-NLS-1$
		}
		SwingWorker sw = new SwingWorker() {
			private SimpleProgressDlg dlg = null;
			private String urlContent;
			private String targetUrl;

			// If the URL cannot be built, the early return leaves urlContent null, which finished
			// treats as nothing to show.
			public Object construct() {
				ePane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					targetUrl = MonitorUtil.buildURL(targetQueryString);
				} catch (Exception e) {
					JOptionPane
							.showMessageDialog(
									Manager.frame,
									MonitoringMessages
											.getString("SecurityReportPanel.errorGettingReportMsg"), //$NON-NLS-1$
									MonitoringMessages
											.getString("SecurityReportPanel.consoleErrorMsg"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
					targetUrl = null;
				}
				if (targetUrl == null)
					return null;
				// The progress dialog is shown only for the TimeSeries, Snapshot and DataList sub
				// types. It is created through invokeLater so it is built on the event thread, and
				// dlg stays null for other sub types.
				if ("TimeSeries".equals(targetQueryString.getSubType()) //$NON-NLS-1$
						|| "Snapshot".equals(targetQueryString //$NON-NLS-1$
								.getSubType()) || "DataList".equals(targetQueryString //$NON-NLS-1$
								.getSubType())) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dlg = new SimpleProgressDlg(
									Manager.frame,
									MonitoringMessages
											.getString("SecurityReportPanel.generatingReportMsg"), MonitoringMessages.getString("SecurityReportPanel.reportIsBeingGeneratedMsg"), true); //$NON-NLS-1$ //$NON-NLS-2$
							dlg.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));
							dlg.setVisible(true);
						}
					});
				}
				try {
					urlContent = MonitorUtil.getUrlContent(targetUrl);
				} catch (ConsoleException e) {
					JOptionPane
							.showMessageDialog(
									Manager.frame,
									e.getMessage(),
									MonitoringMessages
											.getString("SecurityReportPanel.consoleErrorMsg"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
					// On a failed fetch urlContent stays null; when the exception asks for it, the
					// login panel is shown as well.
					if (e.needRelogin()) {
						Manager.frame.showLoginPanel();
					}
				}
				return dlg;
			}

			public void finished() {
				try {
					// The page, currentUrl and queryString change together and only on success, so
					// a failed load keeps the previous page and query.
					if (urlContent != null) {
						ePane.setText(urlContent);
						ePane.setCaretPosition(0);
						currentUrl = targetUrl;
						queryString = targetQueryString;
					}
				} catch (Exception e) {
					JOptionPane
							.showMessageDialog(
									Manager.frame,
									MonitoringMessages
											.getString("SecurityReportPanel.errorSettingReportMsg"), //$NON-NLS-1$
									MonitoringMessages
											.getString("SecurityReportPanel.consoleErrorMsg"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
				} finally {
					// The dialog is disposed and both cursors reset whether or not the page was
					// updated.
					if (dlg != null) {
						dlg.dispose();
					}
					ePane
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					Manager.frame.setCursor(Cursor
							.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		};
		sw.start();
		ePane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Refresh reloads the stored query, goback clears its sub type and reloads, and export saves
	 * the last shown URL. Any other fragment becomes a new ReportQueryString, so the stored query
	 * is replaced only if that load succeeds.
	 */
	public void handleRequest(String request) {
		if ("refresh".equals(request)) //$NON-NLS-1$
		{
			refreshHtmlPage(queryString);
		} else if ("goback".equals(request)) //$NON-NLS-1$
		{
			queryString.setSubType(null);
			refreshHtmlPage(queryString);
		} else if ("export".equals(request)) //$NON-NLS-1$
		{
			MonitorUtil.htmlExport(currentUrl);
		} else {
			ReportQueryString query = new ReportQueryString();
			query.setQueryString(request);
			refreshHtmlPage(query);
		}
	}

}
