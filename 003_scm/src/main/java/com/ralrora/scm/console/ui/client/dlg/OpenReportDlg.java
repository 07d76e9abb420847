/*
 * Shows a reporting page inside an embedded WebBrowser that fills the dialog. init builds the page
 * URL from the Env protocol and port settings, GUIManager's reporting server and the session id.
 * It then registers a listener that closes the dialog when the browser closes its window, and that
 * answers the browser's certificate check through GUIManager. The constructor does not show the
 * dialog.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public class OpenReportDlg extends DialogBase {

	private static final long serialVersionUID = 1L;
	private WebBrowser webBrowser = null;

	public OpenReportDlg(JFrame owner, String title, boolean modal, String reportLink) {
		super(owner, title, modal);
		init(reportLink);
	}

	protected void init(String reportLink) {
		setMinimumSize(new Dimension(900,700));
		StringBuffer url = new StringBuffer();
		String protocol = null;
		int port = 0;

		// A value of exactly 1 selects HTTPS with the console HTTPS port; any other value selects
		// HTTP with the HTTP port.
		if(Env.getREPORTING_USE_HTTPS() == 1) {
			protocol = "https";
			port = Env.getCONSOLE_REPORTING_HTTPS_PORT();
		} else {
			protocol = "http";
			port = Env.getREPORTING_PORT_HTTP();
		}

		String server = GUIManager.getReportingServer();
		webBrowser = new WebBrowser();

		String phpsessid = GUIManager.getSessionId();

		url.append(protocol).append("://"). append(server).append(":").append (port).append("/"). append("Reporting").append(reportLink).append("&PHPSESSID=").append(phpsessid);

		try {
			webBrowser.setURL(new URL(url.toString()));
			webBrowser.addWebBrowserListener(new WebBrowserListener(){
				public void downloadStarted(WebBrowserEvent e) {
				}
				public void downloadCompleted(WebBrowserEvent e) {
				}
				public void downloadProgress(WebBrowserEvent e) {
				}
				public void downloadError(WebBrowserEvent e) {
				}
				// The dialog is hidden first, then WINDOW_CLOSING is dispatched so that the
				// dialog's normal close handling runs.
				public void windowClose (WebBrowserEvent e) {
					OpenReportDlg.this.setVisible(false);
					//clean up resources
					OpenReportDlg.this.dispatchEvent(new WindowEvent(OpenReportDlg.this,WindowEvent.WINDOW_CLOSING));
				}
				public void documentCompleted (WebBrowserEvent e)
				{
				}
				public void titleChange (WebBrowserEvent e)
				{
				}
				public void statusTextChange (WebBrowserEvent e)
				{
				}
				// Returns true when the certificate data is null or cannot be converted to bytes.
				// Otherwise it returns true only when GUIManager does not find the certificate in
				// its trusted chain.
				public boolean validateCert(WebBrowserEvent e)
				{
					System.out.println("In validateCert listener");
					String hexEncodedCert = e.getData();
					if (hexEncodedCert == null)
					{
						System.err.println ("validateCert: cert data is null");
						return true;
					}

					byte[] encodedCert = null;
					try
					{
						encodedCert = Utility.toByteArray (hexEncodedCert);
					}
					catch (NumberFormatException nfe)
					{
						System.err.println("validateCert: " + nfe.getMessage());
						return true;
					}
					return !GUIManager.isInTrustedChain(encodedCert);
				}
			});
		} catch (Exception ex) {
		}
		// The browser component fills the whole content pane; the 900x700 minimum size set above
		// bounds it.
		Container ct = getContentPane();
		ct.setLayout(new BorderLayout());
		ct.add(webBrowser, BorderLayout.CENTER);
		webBrowser.setVisible(true);
		UiUtilities.centerComponent(this);
	}

}
