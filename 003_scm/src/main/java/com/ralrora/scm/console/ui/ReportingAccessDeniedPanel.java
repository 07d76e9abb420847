/*
 * Shows a fixed access-denied message by wrapping an HTML template panel in a white BorderLayout
 * container. load fills the template's URL base, heading and privilege message once, then
 * refreshes the text. The loaded flag is set only after updateText succeeds, so a failed attempt
 * is retried on the next load call.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.ClientRightPanel;
import com.ralrora.scm.console.ui.client.HtmlPanel;
import com.ralrora.scm.util.SimpleTemplateParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;

public class ReportingAccessDeniedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private HtmlPanel pane = new HtmlPanel("template_reportingaccessdenied.htm");

	private boolean loaded = false;

	public ReportingAccessDeniedPanel() {
		initialize();
	}

	private void initialize() {
		Component contentPanel = getContentPanel();

		JPanel p = new JPanel(new BorderLayout());
		// The cssClass client property is read by other code for styling, and it has no effect on
		// Swing layout.
		p.putClientProperty("cssClass", "taskPanelBaseContainerPanel");
		p.setBackground(Color.WHITE);
		p.add(contentPanel, BorderLayout.CENTER);

		setLayout(new BorderLayout());

		setBorder(null);
		add(p, BorderLayout.CENTER);
	}

	/**
	 * loads the content page for this panel
	 *
	 */
	public void load() {
		if (!loaded) {
			SimpleTemplateParser st = pane.getTemplateParser();
			try {
				// Placeholders must be set before updateText renders the template. If setting one
				// throws, loaded stays false.
				st.setProperty("%URL_BASE%", ClientRightPanel.getUrlOfConsoleMainDir());
				st.setProperty("%ACCESS_DENIED%", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.ui", "ReportingAccessDeniedPanel.accessDenied"));
				String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.ui", "ReportingAccessDeniedPanel.noPrivilege");
				st.setProperty("%NO_PRIVILEGE%", message);

				pane.updateText();
				loaded = true;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// ===================
	// private components

	private Component getContentPanel() {
		return pane;
	}

}
