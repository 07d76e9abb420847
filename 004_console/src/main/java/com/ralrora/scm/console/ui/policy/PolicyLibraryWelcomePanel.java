/*
 * A Swing panel that shows a read-only HTML welcome page for the policy library inside a scroll
 * pane. The constructor keeps the owning PolicyPanel, builds the editor pane through a lazy getter
 * and places it in the centre of a BorderLayout. The page text comes from _getContentText.
 * _getRightTable builds a headline and a table of policy sections, choosing which sections to
 * include from the license flags.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

public class PolicyLibraryWelcomePanel extends javax.swing.JPanel {

	public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";

	private PolicyPanel _panel = null;
	private javax.swing.JEditorPane _editorPane = null;
	/**
	 * Headline text, read once per instance from the policy message bundle and placed at the top
	 * of _getRightTable's output.
	 */
	private String _panelName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyLibraryWelcomePanel.policyLibraryTitle");
	public PolicyLibraryWelcomePanel(PolicyPanel panel) {
		super();
		_panel = panel;
		
		this.setLayout(new java.awt.BorderLayout());
		JScrollPane scrollPane = new JScrollPane(_getEditorPane());
		this.add(scrollPane, java.awt.BorderLayout.CENTER);
	}

	/**
	 * Creates the pane on first call only, so later calls return the same instance that the
	 * constructor put in the scroll pane.
	 */
	private javax.swing.JEditorPane _getEditorPane() {

		if (_editorPane == null) {
			_editorPane = new javax.swing.JEditorPane();
			// The content type must be set before setText so the text is parsed as HTML rather
			// than shown as plain text.
			_editorPane.setContentType("text/html");
			_editorPane.setEditable(false);
			_editorPane.setText(_getContentText());
			// Moving the caret to the start keeps the scroll pane at the top of the page instead
			// of at the end of the inserted text.
			_editorPane.setCaretPosition(0);
		}
		return _editorPane;
	}	
	

	private String _getContentText() {
		LicenseObject licenseObj = LicenseObject.getInstance();
		String html = 
			HTMLUtilities.HTML_DOCUMENT_BEGIN
			+ "</BODY></HTML>";	
		
		return html;

	}

	private String _getRightTable(LicenseObject licenseObj) {
		URL helpURL = ConsoleMain.informURL;
		// Entries pair up by position: 0 is the intro, 1–2 are the firewall heading and text, 3–4
		// host integrity, and 5–6 OS protection.
		String strArray[] = {
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyLibraryWelcomePanel.youCAnCreateAndManagePoliciesHTML"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyLibraryWelcomePanel.firewallPoliciesHTML"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyLibraryWelcomePanel.fireWallPoliciesAreSecurityHTML"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyLibraryWelcomePanel.hostIntegrityPoliciesHTML"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyLibraryWelcomePanel.hostIntegrityPoliciesProtectHTML"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyLibraryWelcomePanel.OSProtectionPoliciesHTML"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyLibraryWelcomePanel.OSProtectionPoliciesDefineHTML")
					  };
		StringBuffer html = new StringBuffer();
		html.append(  
			    "<P class=\"headline\">" + _panelName +"</P>"
			  + "<TABLE width=100% " 
			  + "border='0' cellspacing='1' align='left' valign='top'>" + "<TR>"
			  + "\t<TD>" + strArray[0] + "<br></TD>" + "</TR>");
		
		// Firewall rows are added only when the license allows them. For example, with firewall
		// allowed and OS protection not, the table has five rows: intro, two firewall, and two
		// host integrity.
		if (licenseObj.isFirewallPolicy()) {
			html.append(  "<TR>"
					+ "\t<TD>"
					+ "<font face='tahoma' size=4><b>" + strArray[1] + "</b></font></TD>" + "</TR>"
					+ "<TR>"
					+ "\t<TD>" + strArray[2] + "<br></TD>"
					+ "</TR>");
		}

		// Host integrity rows are always added, whatever the license says.
		html.append(  "<TR>"
				+ "\t<TD>"
				+ "<font face='tahoma' size=4><b>" + strArray[3] + "</b></font></TD>" + "</TR>"
				+ "<TR>"
				+ "\t<TD>" + strArray[4] + "<br></TD>"
				+ "</TR>");

		if (licenseObj.isOSPretectionPolicy()) {
			
			html.append(  "<TR>"
					+ "\t<TD>"
				+ "<font face='tahoma' size=4><b>" + strArray[5] + "</b></font></TD>" + "</TR>"
				+ "<TR>"
				+ "\t<TD>" + strArray[6] + "<br></TD>"
				+ "</TR>");
		}

		html.append(  "</TABLE>");

		return html.toString();
	}

	/**
	 * Does nothing with the event.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {
	}



}
