/*
 * Builds a fixed HTML page once, at construction, describing the available detailed reports, and
 * shows it in a read-only editor pane inside a scroll pane. The page is a single outer table row
 * with three cells: a left column holding a logo and a help link, a one-pixel divider image, and a
 * right column holding a title followed by alternating report headings and descriptions. All text
 * comes from MessageResources, and the image locations come from static URLs on ConsoleMain. A
 * click on the "DETAIL" fragment opens help, and a click on the "HOME" fragment makes the main
 * panel switch to its home view. No server fetch takes place, so nothing changes after
 * construction.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.i18n.MessageResources;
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
 * The DetailedReportPanel displays the list of detailed reports, which can be run on
 * a software agent and can be displayed from the console. It contains content,
 * as an HTML View through javax.swing.JEditorPane. A hyperlink click shows
 * the help or switches to the home panel.
 */
public class DetailReportPanel extends JPanel {

    /**
     * Hex RGB value with no leading '#', exposed publicly as a constant.
     */
    public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";

    /* ePane, is used for displaying html content. */
    private JEditorPane ePane = new JEditorPane();

    /**
     * Receives ePane in its viewport in the constructor.
     */
    private JScrollPane sPane = new JScrollPane();

    //to hold panel name to be used for the tree node
    private String panelName = MessageResources
            .getInstance()
            .getString(
                    "com.ralrora.scm.console.ui.monitoring.monitoring",
                    "DetailReportPanel.detailedReportsTitle");

    
    
    /**
     * Constructor for DetailReportPanel
     */
    public DetailReportPanel() {
        // Because setHtmlText runs first, the pane is configured and filled before it goes into
        // the viewport. The localized strings are fixed at this moment and are not reloaded later.
        setHtmlText();
        sPane.getViewport().add(ePane);
        this.setLayout(new BorderLayout());
        this.add(sPane, BorderLayout.CENTER);
    }

    /**
     * This is used to set HTML content for this panel. The text is built by
     * getContentText().
     */

    private void setHtmlText() {
        // The content type has to be set before setText so the generated markup is rendered rather
        // than shown as text.
        ePane.setContentType("text/html");
        // A non-editable pane is required before the HTML kit will deliver link activations to the
        // listener added below.
        ePane.setEditable(false);
        ePane.setBackground(Color.WHITE);
        ePane.setCaretPosition(0);
        // The listener ignores hover events and forwards only clicks to linkActivated.
        ePane.addHyperlinkListener(new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    linkActivated(e);
                }
            }
        });

        // The whole document is generated and parsed in a single call, which is the only time this
        // pane's text is set.
        ePane.setText(getContentText());
    }

    /**
     * Assembles the outer layout. The 180-pixel left cell holds a nested table with a logo row, a
     * spacer row and the rows from getLeftTableContent. After it come the divider cell and then
     * the cell holding getRightTable.
     */
    private String getContentText() {
        // These URLs are appended through StringBuffer.append(Object), so a null URL becomes the
        // text "null" inside the src attribute.
        URL logoURL = ConsoleMain.logoURL;
        URL blueLineURL = ConsoleMain.blueLineURL;
        StringBuffer sb = new StringBuffer();
        sb.append(HTMLUtilities.HTML_DOCUMENT_BEGIN).append(
                "<TABLE width=100% border='0' valign='top'>").append(
                "<TR><td width='180'>").append(
                "<TABLE width='100%' valign='top'>").append("<tr><TD><img src='").append(
                logoURL).append("'></td></tr>");
        sb.append("<TR><TD>&nbsp;</TD></TR>");
        sb.append(getLeftTableContent());
        // Closes the nested left-column table, which was opened on the first append line.
        sb.append("</TD></table>");
        sb.append("</td>");
        // A 1-pixel-wide image stretched to a height of 500 draws the vertical divider between the
        // two columns.
        sb.append("<TD width='1'><IMG SRC='").append(blueLineURL).append(
                "' width='1' height='500'></TD>");
        sb.append("<TD>").append(getRightTable()).append("</TD>");
        sb.append("</TR>");
        sb.append("</TABLE>");
        // Closes the body and html elements at the end of the generated document.
        sb.append("</BODY></HTML>");
        return sb.toString();
    }

    /**
     * Produces one table row: a question-mark image followed by a link. Only the link's fragment
     * matters, because linkActivated reads nothing but getRef.
     */
    private String getLeftTableContent() {
        URL questionURL = ConsoleMain.questionURL;
        String aboutDetailedReports = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                        "DetailReportPanel.aboutDetailREportsHTML");
        StringBuffer sb = new StringBuffer();
        // The fragment "DETAIL" in this href is the value that linkActivated matches to open help.
        sb.append("<TR><TD>").append(HTMLUtilities.img(questionURL)).append(
                "<A href='http://localhost/a.html#DETAIL'>").append(
                aboutDetailedReports).append("</A></TD></TR>");
        return sb.toString();
    }

    /**
     * Index 0 is the introductory line. Odd indexes 1, 3, 5, 7, 9 and 11 are report headings,
     * rendered bold at size 4. Even indexes 2 through 12 are descriptions, each followed by a line
     * break.
     */
    private String getRightTable() {
        StringBuffer sb = new StringBuffer();
        // The key names end in HTML, and their values are inserted without escaping, so any markup
        // they contain is rendered.
        String[] detailOptions = {
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.youCanViewDetailedReportsHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.clientManagementReportHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.reportsGiveADetailedAccountingHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.enforcerReportHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.reportsGiveDetailedInformationFromEnforcerHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.networkAndComputerReportHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.reportsGiveDetailedInformationOnNetworkHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.policyUsageMapHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.reportsListWhichPolicyInUseHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.serverManagermentReportHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.reportsListInformationAboutStatusOfPMSHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.securityReportHTML"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                "DetailReportPanel.reportsListImportantSecurityEventsHTML") };
        // First comes a three-column title row showing panelName in orange at size 5, then a
        // spacer row, then an inner table with one cell per row. The appends hard-code indexes 0
        // to 12, so adding a report needs a new key in the array and a new heading row and
        // description row here, or the array and the markup fall out of step.
        sb
                .append(
                        "<TABLE width=100% border='0' valign='top'><TR><TH colspan='3' align='left'><font face='tahoma' color='#ff6600' size=5>")
                .append(panelName).append("</font>").append("</TH>").append(
                        "</TR>").append(" <TR>").append(
                        "   <TD colspan='3'>&nbsp;</TD>").append(" </TR>")
                .append("<TABLE>").append("<TR>").append("\t<TD>").append(
                        detailOptions[0]).append("<br>").append("</TD>")
                .append("</TR>").append("<TR>").append(
                        "\t<TD><font face='tahoma' size=4><b>").append(
                        detailOptions[1]).append("</b></font>").append("</TD>")
                .append("</TR>").append("<TR>").append("\t<TD>").append(
                        detailOptions[2]).append("<br>").append("</TD>")
                .append("</TR>").append("<TR>").append(
                        "\t<TD><font face='tahoma' size=4><b>").append(
                        detailOptions[3]).append("</b></font>").append("</TD>")
                .append("</TR>").append("<TR>").append("\t<TD>").append(
                        detailOptions[4]).append("<br>").append("</TD>")
                .append("</TR>").append("<TR>").append(
                        "\t<TD><font face='tahoma' size=4><b>").append(
                        detailOptions[5]).append("</b></font>").append("</TD>")
                .append("</TR>").append("<TR>").append("\t<TD>").append(
                        detailOptions[6]).append("<br>").append("</TD>")
                .append("</TR>").append("<TR>").append(
                        "\t<TD><font face='tahoma' size=4><b>").append(
                        detailOptions[7]).append("</b></font>").append("</TD>")
                .append("</TR>").append("<TR>").append("\t<TD>").append(
                        detailOptions[8]).append("<br>").append("</TD>")
                .append("</TR>").append("<TR>").append(
                        "\t<TD><font face='tahoma' size=4><b>").append(
                        detailOptions[9]).append("</b></font>").append("</TD>")
                .append("</TR>").append("<TR>").append("\t<TD>").append(
                        detailOptions[10]).append("<br>").append("</TD>")
                .append("</TR>").append("<TR>").append(
                        "\t<TD><font face='tahoma' size=4><b>").append(
                        detailOptions[11]).append("</b></font>").append("</TD>")
                .append("</TR>").append("<TR>").append("\t<TD>").append(
                        detailOptions[12]).append("<br>").append("</TD>")
                .append("</TR>").append("   </TABLE>").append("</TABLE>");
        // The returned fragment is inserted into the right-hand cell by getContentText.
        return sb.toString();
    }

    /**
     * linkActivated. This method is invoked on any link currently displayed on
     * the Editor Pane
     * 
     */
    private void linkActivated(HyperlinkEvent event) {
        // The fragment after '#' chooses the action. Fragments other than DETAIL and HOME are
        // ignored.
        String child = event.getURL().getRef();
        // DETAIL opens help through HelpUtil with HelpConstants.NO_TOKEN. HOME casts the frame's
        // panel to MainPanel and selects "home" with -1.
        if (child.equals("DETAIL")) {
            HelpUtil.showHelp(HelpConstants.NO_TOKEN);
        } else if (child.equals("HOME")) {
            ((MainPanel) Manager.frame.getPanel())
                    .setCurrentPanel("home", -1);
        }
    }

}
