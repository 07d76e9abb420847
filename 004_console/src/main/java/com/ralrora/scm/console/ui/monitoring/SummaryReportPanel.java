/*
 * Builds a fixed HTML page in a read-only JEditorPane inside a scroll pane: a left column with the
 * logo and a help link, a one-pixel divider image, and a right column with the localized panel
 * title and descriptions of the real-time, daily and weekly summary reports. The constructor reads
 * panelName before calling setHtmlText, because getRightTable embeds that name as the page title.
 * getContentText assembles the outer table and delegates each column to getLeftTableContent and
 * getRightTable. A click on a link goes to linkActivated, which chooses an action from the URL
 * fragment alone.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * SummaryReportPanel This class displays an HTML overview of the available
 * summary reports
 */
public class SummaryReportPanel extends JPanel {
	/**
	 * Hex colour with no leading '#'; the title font tag in getRightTable writes the same colour
	 * inline rather than reading this constant.
	 */
	public final static String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";

	private JEditorPane ePane;

	private JScrollPane sPane;

	private String panelName;

	public SummaryReportPanel() {
		ePane = new JEditorPane();
		sPane = new JScrollPane();
		// Must run before setHtmlText; otherwise getRightTable appends a null String and the title
		// reads "null".
		panelName = MonitoringMessages.getString("SummaryReportPanel.SummaryReportsPanelName"); //$NON-NLS-1$
		setHtmlText();
		// Adding to the viewport makes the editor pane the scrolled view; the HTML is already
		// loaded at this point.
		sPane.getViewport().add(ePane);
		setLayout(new BorderLayout());
		add(sPane, BorderLayout.CENTER);
	}

	/**
	 * The pane is made non-editable before the listener is added because a Swing JEditorPane only
	 * fires hyperlink events while it is not editable.
	 */
	private void setHtmlText() {
		ePane.setContentType("text/html"); //$NON-NLS-1$
		ePane.setEditable(false);
		ePane.setBackground(Color.WHITE);
		ePane.setCaretPosition(0);
		ePane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Hover events (ENTERED, EXITED) are ignored; only a click runs an action.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					linkActivated(e);
				}
			}
		});
		// With the content type set to text/html just above, setText parses the string as HTML
		// instead of showing the markup.
		ePane.setText(getContentText());
	}

	/**
	 * Lays out one outer row of three cells: left table (logo, spacer, help link), a 1-pixel
	 * divider, and the right table. The document opens with HTMLUtilities.HTML_DOCUMENT_BEGIN and
	 * is closed by hand with the BODY and HTML end tags.
	 */
	private String getContentText() {
		StringBuffer buffer = new StringBuffer();
		URL imageURL = ConsoleMain.logoURL;

		URL lineURL = ConsoleMain.blueLineURL;

		buffer.append(HTMLUtilities.HTML_DOCUMENT_BEGIN);
		buffer.append("<TABLE width=100% border='0' valign='top'>"); //$NON-NLS-1$
		buffer.append("<TR><td width='180'>"); //$NON-NLS-1$
		// for left table
		buffer.append("<TABLE width='100%' valign='top'>"); //$NON-NLS-1$
		// The URL is appended through its toString, so a null logoURL becomes src='null'.
		buffer.append("<tr><TD><img src='").append(imageURL).append("'></td></tr>"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("<TR><TD>&nbsp;</TD></TR>"); //$NON-NLS-1$

		buffer.append(getLeftTableContent());
		buffer.append("</TD></table>"); //$NON-NLS-1$
		buffer.append("</td>"); //$NON-NLS-1$

		// The divider is the blueLineURL image drawn 1 pixel wide and 500 pixels high, which sets
		// the visible height of the separator.
		buffer.append("<TD width='1'><IMG SRC='").append(lineURL).append("' width='1' height='500'></TD>"); //$NON-NLS-1$ //$NON-NLS-2$

		buffer.append("<TD>"); // for right table //$NON-NLS-1$
		buffer.append(getRightTable());
		buffer.append("</TD>"); //$NON-NLS-1$
		// end of parent

		buffer.append("</TR>"); //$NON-NLS-1$
		buffer.append("</TABLE>"); //$NON-NLS-1$
		// end of parent

		buffer.append("</BODY></HTML>"); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Produces a single row holding the question icon and a link; the host in the href is never
	 * fetched, since linkActivated only reads its fragment.
	 */
	private String getLeftTableContent() {
		StringBuffer buffer = new StringBuffer();
		URL helpURL = ConsoleMain.questionURL;

		URL actionURL = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
		
		buffer.append("<TR><TD>"); //$NON-NLS-1$
		// The "#SUMMARY" fragment is what linkActivated compares against; getRef returns "SUMMARY"
		// for this link.
		buffer.append(HTMLUtilities.img(helpURL)).append("<A href='http://localhost/a.html#SUMMARY'>About Summary Reports</A>"); //$NON-NLS-1$
		buffer.append("</TD></TR>"); //$NON-NLS-1$

		return buffer.toString();
	}

	/**
	 * Produces a title row spanning three columns, a blank spacer row, then a nested table of
	 * three heading/description pairs whose text all comes from MonitoringMessages.
	 */
	private String getRightTable() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<TABLE width=100% border='0' valign='top'>"); //$NON-NLS-1$
		// title bar here

		buffer.append("<TR>"); //$NON-NLS-1$
		buffer.append("<TH colspan='3' align='left'>"); //$NON-NLS-1$
		buffer.append(
				"<font face='tahoma' color='#ff6600' size=5>").append(panelName).append("</font>"); //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
		buffer.append("</TH>"); //$NON-NLS-1$
		buffer.append("</TR>"); //$NON-NLS-1$

		buffer.append(" <TR>"); //$NON-NLS-1$
		buffer.append("   <TD colspan='3'>&nbsp;</TD>"); //$NON-NLS-1$
		buffer.append(" </TR>"); //$NON-NLS-1$

		buffer.append("<TABLE>"); //$NON-NLS-1$

		buffer.append("<TR>"); //$NON-NLS-1$
		buffer.append("\t<TD> "); //$NON-NLS-1$
		buffer.append(MonitoringMessages.getString("SummaryReportPanel.YouCanViewSumRepFromThisTab")).append( "<br></TD>"); //$NON-NLS-1$	//$NON-NLS-2$
		buffer.append("</TR>"); //$NON-NLS-1$

		buffer.append("<TR>"); //$NON-NLS-1$
		buffer.append("\t<TD>"); //$NON-NLS-1$
		buffer.append("<font face='tahoma' size=4><b>").append(MonitoringMessages.getString("SummaryReportPanel.Real-timeSummaryReport")) //$NON-NLS-1$ //$NON-NLS-2$
				.append("</b></font></TD>"); //$NON-NLS-1$
		buffer.append("</TR>"); //$NON-NLS-1$

		buffer.append("<TR>"); //$NON-NLS-1$
		buffer.append("\t<TD>"); //$NON-NLS-1$
		buffer.append(MonitoringMessages.getString("SummaryReportPanel.Real-timeSummaryReportDesc")).append("<br></TD>"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("</TR>"); //$NON-NLS-1$

		buffer.append("<TR>"); //$NON-NLS-1$
		buffer.append("\t<TD>"); //$NON-NLS-1$
		buffer.append("<font face='tahoma' size=4><b>").append(MonitoringMessages.getString("SummaryReportPanel.DailySummaryReport")) //$NON-NLS-1$ //$NON-NLS-2$
				.append("</b></font></TD>"); //$NON-NLS-1$
		buffer.append("</TR>"); //$NON-NLS-1$

		buffer.append("<TR>"); //$NON-NLS-1$
		buffer.append("\t<TD>"); //$NON-NLS-1$
		buffer.append(MonitoringMessages.getString("SummaryReportPanel.DailySummaryReportDesc")).append("<br></TD>"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("</TR>"); //$NON-NLS-1$

		buffer.append("<TR>"); //$NON-NLS-1$
		buffer.append("\t<TD>"); //$NON-NLS-1$
		buffer.append("<font face='tahoma' size=4><b>").append(MonitoringMessages.getString("SummaryReportPanel.WeeklySummaryReport")) //$NON-NLS-1$ //$NON-NLS-2$
				.append("</b></font></TD>"); //$NON-NLS-1$
		buffer.append("</TR>"); //$NON-NLS-1$

		buffer.append("<TR>"); //$NON-NLS-1$
		buffer.append("\t<TD>"); //$NON-NLS-1$
		buffer.append(MonitoringMessages.getString("SummaryReportPanel.WeeklySummaryReportDesc")).append("<br></TD>"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("</TR>"); //$NON-NLS-1$

		buffer.append("   </TABLE>"); //$NON-NLS-1$

		buffer.append("</TABLE>"); //$NON-NLS-1$

		return buffer.toString();
	}

	/**
	 * Routes on the fragment of the clicked URL: "SUMMARY" opens help, and "HOME" switches the
	 * main panel to its "home" view with -1 as the second argument.
	 */
	private void linkActivated(HyperlinkEvent hle) {
		String ref = hle.getURL().getRef();
		if (ref.equals("SUMMARY")) { //$NON-NLS-1$
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		} else if (ref.equals("HOME")) { //$NON-NLS-1$
			((MainPanel)Manager.frame.getPanel()).setCurrentPanel("home", -1); //$NON-NLS-1$
		}
	}
}
