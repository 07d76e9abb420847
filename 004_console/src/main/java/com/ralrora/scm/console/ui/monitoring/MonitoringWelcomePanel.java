/*
 * Shows the monitoring section's welcome page as HTML built in code and displayed in a read-only
 * JEditorPane inside a scroll pane. The left column holds a logo and four links whose targets
 * differ only in their fragment, and the right column holds the section title and descriptions
 * from the message resources. Activating a link hands its fragment to linkActivated, which
 * switches the owning MonitorPanel to another view or returns the main window to its home panel.
 * The link addresses are never requested; only their fragment is read.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LogTreeItem;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class MonitoringWelcomePanel extends JPanel {

	public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";

	/**
	 * Owner panel whose view the links change; when it is null, link clicks do nothing.
	 */
	private MonitorPanel monitoringPanel = null;

	private JEditorPane editorPane = null;
	private String panelName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
			"MonitoringWelcomePanel.monitoringManagementTitle");

	/**
	 * Icon shown beside the home link, loaded relative to the ConsoleMain class.
	 */
	private URL homeURL = ConsoleMain.class.getResource("global.gif");

	public MonitoringWelcomePanel(MonitorPanel monitoringPanel) {
		super();
		this.monitoringPanel = monitoringPanel;
		setLayout(new BorderLayout());

		add(new JScrollPane(getEditorPane()), BorderLayout.CENTER);

	}

	/**
	 * Builds the pane once, on the first call; the listener reacts only to ACTIVATED events and
	 * ignores hover enter and exit.
	 */
	private JEditorPane getEditorPane() {
		if (editorPane == null) {
			editorPane = new JEditorPane();
			editorPane.setContentType("text/html");
			editorPane.setEditable(false);
			editorPane.addHyperlinkListener(new HyperlinkListener() {

				public void hyperlinkUpdate(HyperlinkEvent evt) {
					if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						MonitoringWelcomePanel.this.linkActivated(evt);
					}
				}

			});

			editorPane.setText(getContentText());

			// Resets the caret to the start so the view opens at the top of the page.
			editorPane.setCaretPosition(0);
		}

		return editorPane;
	}

	/**
	 * Lays the page out as one table row: a 180-pixel left column with the logo and links, a
	 * 1-pixel divider image stretched to 500 pixels high, and a right column with the text.
	 */
	private String getContentText() {
		URL logoURL = ConsoleMain.logoURL;
		URL blueLineURL = ConsoleMain.blueLineURL;

		StringBuffer sb = new StringBuffer();
		sb.append(HTMLUtilities.HTML_DOCUMENT_BEGIN);
		sb.append("<TABLE width=100% border='0' valign='top'>");

		sb.append("<TR><td width='180'>");// left part
		sb.append("<TABLE width='100%' valign='top'>");
		sb.append("<tr><TD><img src='").append(logoURL).append("'></td></tr>");
		sb.append("<TR><TD>&nbsp;</TD></TR>");
		sb.append(getLeftTableContent());
		sb.append("</TD></table>");
		sb.append("</td>");

		sb.append("<TD width='1'><IMG SRC='").append(blueLineURL).append("' width='1' height='500'></TD>");
		sb.append("<TD>").append(getRightTable()).append("</TD>");
		sb.append("</TR>");
		sb.append("</TABLE>");

		sb.append("</BODY></HTML>");

		return sb.toString();
	}

	/**
	 * Each link points at the same placeholder page and carries a fragment REPORTS, QUERY, LOGS or
	 * HOME that linkActivated matches; the labels come from the resources in that order, so labels
	 * and fragments must stay aligned.
	 */
	private String getLeftTableContent() {
		URL questionURL = ConsoleMain.questionURL;
		URL actionIcon = ConsoleMain.class.getResource("action.gif");

		String[] draggable_items = {
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "MonitoringWelcomePanel.viewReportsHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
						"MonitoringWelcomePanel.userDataQueryToolHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "MonitoringWelcomePanel.viewLogsHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
						"MonitoringWelcomePanel.productOverviewHTML"), };

		StringBuffer sb = new StringBuffer();

		sb.append("<TR><TD>").append(HTMLUtilities.img(actionIcon)).append("<A href='").append(
				"http://localhost/a.html#REPORTS").append("'>").append(draggable_items[0]).append("</A></TD></TR>");
		sb.append("<TR><TD>").append(HTMLUtilities.img(actionIcon)).append("<A href='").append(
				"http://localhost/a.html#QUERY").append("'>").append(draggable_items[1]).append("</A></TD></TR>");
		sb.append("<TR><TD>").append(HTMLUtilities.img(actionIcon)).append("<A href='").append(
				"http://localhost/a.html#LOGS").append("'>").append(draggable_items[2]).append("</A></TD></TR>");
		sb.append("<TR><TD>").append(HTMLUtilities.img(homeURL)).append("<A href='").append(
				"http://localhost/a.html#HOME").append("'>").append(draggable_items[3]).append("</A></TD></TR>");

		return sb.toString();
	}

	/**
	 * The seven resource strings alternate between body text and bold size-4 headings: index 0 is
	 * an intro, then 1, 3 and 5 are headings, each followed by its text at 2, 4 and 6.
	 */
	private String getRightTable() {
		String[] texts = {
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
						"MonitoringWelcomePanel.youCanMonitorSystemSecurityHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "MonitoringWelcomePanel.reportsHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
						"MonitoringWelcomePanel.reporstAreGeneratedByPMHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
						"MonitoringWelcomePanel.dataQueryToolHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
						"MonitoringWelcomePanel.youCanGenerateQueriesThatSearchingHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "MonitoringWelcomePanel.logViewerHTML"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
						"MonitoringWelcomePanel.youCanViewAlllPolicyManagerHTML"), };

		StringBuffer sb = new StringBuffer();

		// The title shows panelName in size-5 orange tahoma, the same colour value as
		// WELCOME_PANEL_TITLE_FOREGROUND but written here as a literal.
		sb.append(
				"<TABLE width=100% border='0' valign='top'><TR><TH colspan='3' align='left'><font face='tahoma' color='#ff6600' size=5>")
				.append(panelName).append("</font>").append("</TH>").append("</TR>").append(" <TR>").append(
						"   <TD colspan='3'>&nbsp;</TD>").append(" </TR>").append("<TABLE>").append("<TR>").append(" <TD>")
				.append(texts[0]).append("<br></TD>").append("</TR>").append("<TR>").append(
						" <TD><font face='tahoma' size=4><b>").append(texts[1]).append("</b></font></TD>").append("</TR>")
				.append("<TR>").append(" <TD>").append(texts[2]).append("<br></TD>").append("</TR>").append("<TR>").append(
						" <TD><font face='tahoma' size=4><b>").append(texts[3]).append("</b></font></TD>").append("</TR>")
				.append("<TR>").append(" <TD>").append(texts[4]).append("<br></TD>").append("</TR>").append("<TR>").append(
						" <TD><font face='tahoma' size=4><b>").append(texts[5]).append("</b></font></TD>").append("</TR>")
				.append("<TR>").append(" <TD>").append(texts[6]).append("<br></TD>").append("</TR>").append("</TABLE>")
				.append("</TABLE>");

		return sb.toString();
	}

	/**
	 * The fragment of the clicked URL picks the target: REPORTS and QUERY pass 71 and 72 to
	 * setLogPanel, LOGS selects the log viewer, and HOME switches the main panel to home; any
	 * other fragment does nothing.
	 */
	private void linkActivated(HyperlinkEvent evt) {
		if (monitoringPanel != null) {
			String href = evt.getURL().getRef();

			if (href.equals("REPORTS")) {
				monitoringPanel.setLogPanel(71);
			} else if (href.equals("QUERY")) {
				monitoringPanel.setLogPanel(72);
			} else if (href.equals("LOGS")) {
				monitoringPanel.setLogPanel(LogTreeItem.LOG_VIEWER);
			} else if (href.equals("HOME")) {
				((MainPanel)Manager.frame.getPanel()).setCurrentPanel("home", -1);
			}
		}
	}
}
