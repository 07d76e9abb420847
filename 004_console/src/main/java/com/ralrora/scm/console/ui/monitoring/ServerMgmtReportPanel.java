/*
 * Shows the HTML server report in a read-only editor pane and turns link fragments into new
 * queries, like the security report panel but loading synchronously. handleRequest changes the
 * stored queryString in place and then calls refreshHtmlPage, which builds the URL, fetches the
 * page and sets it as the pane text. The constructor loads nothing, so the page stays empty until
 * refreshHtmlPage is called from outside.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.action.ReportQueryString;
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

@SuppressWarnings("serial")
public class ServerMgmtReportPanel extends JPanel implements HyperlinkListener {
	private JEditorPane ePane = new JEditorPane();

	private JScrollPane sPane = new JScrollPane();

	private ReportQueryString queryString;

	private String currentUrl = null;
	
	public ServerMgmtReportPanel(){
		ePane.setEditable(false);
		ePane.addHyperlinkListener(this);
		ePane.setContentType("text/html"); //$NON-NLS-1$
		ePane.setBackground(Color.WHITE);
		ePane.setCaretPosition(0);
		sPane.getViewport().add(ePane);
		setLayout(new BorderLayout());
		add(sPane, BorderLayout.CENTER);
		queryString = new ReportQueryString("ReServerReport"); //$NON-NLS-1$
	}

	private void setHtmlText(){
		try {
			refreshHtmlPage();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(
					Manager.frame,
					MonitoringMessages.getString("ServerMgmtReportPanel.ErrorGettingReport"), //$NON-NLS-1$
					MonitoringMessages.getString("ServerMgmtReportPanel.ConsoleError"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void hyperlinkUpdate(HyperlinkEvent he) {
		try {
			if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	
				URL url = he.getURL();
				String ref = url.getRef();
				if (ref != null) {
		    		handleRequest(ref);
				}
				else {
					JOptionPane.showMessageDialog(this, MonitoringMessages.getString("ServerMgmtReportPanel.NotImplementedYetWithDot"), //$NON-NLS-1$
                                             MonitoringMessages.getString("ServerMgmtReportPanel.NotImplementedYet"), JOptionPane.PLAIN_MESSAGE); //$NON-NLS-1$
				}
			}
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(
					Manager.frame,
					MonitoringMessages.getString("ServerMgmtReportPanel.ErrorGettingReport"), //$NON-NLS-1$
					MonitoringMessages.getString("ServerMgmtReportPanel.ConsoleError"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void refreshHtmlPage(){
		refreshHtmlPage(false);
	}

	/**
	 * Runs on the calling thread. currentUrl is assigned before the fetch, so it changes even when
	 * the fetch then fails, and a null URL leaves the page text as it was. Exceptions other than
	 * ConsoleException propagate to the caller; from hyperlinkUpdate they end in the generic error
	 * dialog.
	 */
	public void refreshHtmlPage(boolean reset){
		ePane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(reset)
			MonitorUtil.resetQuery(queryString, "ReServerReport"); //$NON-NLS-1$
		try {
			currentUrl = MonitorUtil.buildURL(queryString);
			if(currentUrl!=null){
				String urlContent = MonitorUtil.getUrlContent(currentUrl);
				ePane.setText(urlContent);
			}
			ePane.setCaretPosition(0);			 		
		} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
					Manager.frame,
					ex.getMessage(),
					MonitoringMessages.getString("ServerMgmtReportPanel.ConsoleError"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.frame.showLoginPanel();		
		} finally {
			ePane.setCursor(Cursor.getDefaultCursor());
		}
	}	

	/**
	 * needRefresh stays true for every command except export. Refresh reloads through its empty
	 * branch, goback first clears the sub type, and any other fragment overwrites the stored query
	 * in place before the reload.
	 */
	public void handleRequest(String request){
		boolean needRefresh = true;
		
		if("refresh".equals(request)) //$NON-NLS-1$
		{
		}
		else if ("goback".equals(request)) //$NON-NLS-1$
		{
			this.queryString.setSubType(null);
		}
		else if("export".equals(request)) //$NON-NLS-1$
		{
			MonitorUtil.htmlExport(currentUrl);
			needRefresh = false;
		}
		else
			queryString.setQueryString(request);
			
		if(needRefresh)
			this.refreshHtmlPage();
	}
}
