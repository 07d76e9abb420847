/*
 * Provides the data query landing page and the tree branch for the query screens. The constructor
 * renders an HTML page into a read-only editor pane inside a scroll pane, and refresh renders it
 * again. The page has a left column with the logo and a help link, and a right column describing
 * each kind of query. getDataQueryNode builds the tree branch separately, filtering children by
 * login role and firewall license. Activated links are routed by their fragment, not fetched.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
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
import javax.swing.tree.DefaultMutableTreeNode;

public class DataQueryToolPanel extends JPanel {
    public static final String WELCOME_PANEL_TITLE_FOREGROUND = "ff6600";
    private JEditorPane ePane = new JEditorPane();
    private JScrollPane sPane = new JScrollPane();
    /**
     * Read once at construction, so refresh keeps this heading text even though it re-reads every
     * other message on the page.
     */
    private String panelName = DataqueryMessages.getString("DataQueryToolPanel.DataQueryTool");

    public DataQueryToolPanel() {
        super();
        setHtmlText();
        // The editor pane sits in the scroll pane's viewport, so long content scrolls within the
        // center of the border layout.
        sPane.getViewport().add(ePane);
        setLayout(new BorderLayout());
        add(sPane, BorderLayout.CENTER);
    }

    public DefaultMutableTreeNode getDataQueryNode() {
        // Children are added in a fixed order: agent info, agent log, server log, then enforcer
        // log, learned applications and user-defined query. Enforcer log and user-defined query
        // appear only for a system administrator, and learned applications only when the firewall
        // policy is licensed. A non-admin without a firewall license gets just the first three.
        ContainerObject obj = new ContainerObject(72,
                DataqueryMessages.getString("DataQueryToolPanel.DataQuery"));
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
        ContainerObject objAgentInfo = new ContainerObject(84,
                DataqueryMessages.getString("DataQueryToolPanel.AgentInformationQuery"));
        ContainerObject objAgentLog = new ContainerObject(85,
                DataqueryMessages.getString("DataQueryToolPanel.AgentLogQuery"));
        ContainerObject objServerLog = new ContainerObject(86,
                DataqueryMessages.getString("DataQueryToolPanel.ServerLogQuery"));
        ContainerObject objEnforcerLog = new ContainerObject(89,
           DataqueryMessages.getString("DataQueryToolPanel.EnforcerLogQuery"));
        LicenseObject licObj = LicenseObject.getInstance();
        // Left null without a firewall license; the null check below then skips it.
        ContainerObject objLearnedApp = licObj.isFirewallPolicy() ? new ContainerObject(87,
            DataqueryMessages.getString("DataQueryToolPanel.LearnedApplicationQuery")) : null;
        ContainerObject objUserDefined = new ContainerObject(88,
            DataqueryMessages.getString("DataQueryToolPanel.UserDefinedQuery"));
        node.add(new DefaultMutableTreeNode(objAgentInfo));
        node.add(new DefaultMutableTreeNode(objAgentLog));
        node.add(new DefaultMutableTreeNode(objServerLog));
	if(Manager.isLoginAsSysAdmin())
            node.add(new DefaultMutableTreeNode(objEnforcerLog));
        if (objLearnedApp != null)
            node.add(new DefaultMutableTreeNode(objLearnedApp));
        if(Manager.isLoginAsSysAdmin())
            node.add(new DefaultMutableTreeNode(objUserDefined));
        return node;
    }

    /**
     * Refresh UI controls in current panel
     */
    public void refresh() {
        // Rebuilds the whole HTML, so a change in the firewall license adds or removes the learned
        // application section.
        ePane.setText(getContentText());
    }

    private void setHtmlText() {
        // The content type is set before any setText, so the string is parsed as HTML rather than
        // plain text.
        ePane.setContentType("text/html");
        ePane.setEditable(false);
        ePane.setBackground(Color.WHITE);
        ePane.setCaretPosition(0);
        ePane.addHyperlinkListener(new HyperlinkListener(){
            public void hyperlinkUpdate(final HyperlinkEvent e) {
                // Only clicks act here; hover enter and exit events also arrive and are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    linkActivated(e);
                }
            }
        });
        ePane.setText(getContentText());
    }

    private String getContentText() {
        URL logo = ConsoleMain.logoURL;
        URL blueLineIcon = ConsoleMain.blueLineURL;
        // Outer table with three cells: a 180-pixel left cell with the logo and help link, a
        // 1-pixel cell holding the separator image stretched to 500 pixels high, and the right
        // cell with the descriptions.
        return new StringBuilder().append(HTMLUtilities.HTML_DOCUMENT_BEGIN)
            .append("<TABLE width=100% border='0' valign='top'>")
            .append("<TR><td width='180'>")
            .append("<TABLE width='100%' valign='top'>")
            .append("<tr><TD><img src='").append(logo).append("'></td></tr>")
            .append("<TR><TD>&nbsp;</TD></TR>")
            .append(getLeftTableContent())
            .append("</TD></table>")
            .append("</td>")
            .append("<TD width='1'><IMG SRC='").append(blueLineIcon).append("' width='1' height='500'></TD>")
            .append("<TD>")
            .append(getRightTable())
            .append("</TD>")
            .append("</TR>")
            .append("</TABLE>")
            .append("</BODY></HTML>")
            .toString();
    }

    private String getLeftTableContent() {
        URL question = ConsoleMain.questionURL;
        // The href exists to carry the QUERIES fragment that linkActivated matches; linkActivated
        // reads only the fragment and never loads the host or page.
        return "<TR><TD>" + HTMLUtilities.img(question) + "<A href='http://localhost/a.html#QUERIES'>" +
            DataqueryMessages.getString("DataQueryToolPanel.AboutDataQueries") + "</A></TD></TR>";
    }

    private String getRightTable() {
        // The agent information, agent log, server log, enforcer log and user-defined descriptions
        // are written for any login role. Only the learned application block depends on the
        // firewall license, and it is appended as an empty string when the license is off.
        return new StringBuilder().append("<TABLE width=100% border='0' valign='top'>")
            .append("<TR><TH colspan='3' align='left'><font face='tahoma' color='#ff6600' size=5>")
            .append(panelName).append("</font>")
            .append("</TH>")
            .append("</TR>")
            .append(" <TR>")
            .append("   <TD colspan='3'>&nbsp;</TD>")
            .append(" </TR>")
            .append("<TABLE>")
            .append("<TR>")
            .append("\t<TD>").append(DataqueryMessages.getString("DataQueryToolPanel.DataQueryToolDesc")).append("<br></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD><font face='tahoma' size=4><b>").append(DataqueryMessages.getString("DataQueryToolPanel.AgentInformationQuery")).append("</b></font></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD>").append(DataqueryMessages.getString("DataQueryToolPanel.AgentInformationQueryDesc")).append("<br></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD><font face='tahoma' size=4><b>").append(DataqueryMessages.getString("DataQueryToolPanel.AgentLogQuery")).append("</b></font></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD>").append(DataqueryMessages.getString("DataQueryToolPanel.AgentLogQueryDesc")).append("<br></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD><font face='tahoma' size=4><b>").append(DataqueryMessages.getString("DataQueryToolPanel.ServerLogQuery")).append("</b></font></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD>").append(DataqueryMessages.getString("DataQueryToolPanel.ServerLogQueryDesc")).append("<br></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD><font face='tahoma' size=4><b>").append(DataqueryMessages.getString("DataQueryToolPanel.EnforcerLogQuery")).append("</b></font></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD>").append(DataqueryMessages.getString("DataQueryToolPanel.EnforcerLogQueryDesc")).append("<br></TD>")
            .append("</TR>")
            .append((LicenseObject.getInstance().isFirewallPolicy()) ? new StringBuilder().append("<TR>")
            .append("\t<TD><font face='tahoma' size=4><b>").append(DataqueryMessages.getString("DataQueryToolPanel.LearnedApplicationQuery")).append("</b></font></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD>").append(DataqueryMessages.getString("DataQueryToolPanel.LearnedApplicationQueryDesc")).append("<br></TD>")
            .append("</TR>").toString() : "")
            .append("<TR>")
            .append("\t<TD><font face='tahoma' size=4><b>").append(DataqueryMessages.getString("DataQueryToolPanel.UserDefinedQuery")).append("</b></font></TD>")
            .append("</TR>")
            .append("<TR>")
            .append("\t<TD>").append(DataqueryMessages.getString("DataQueryToolPanel.UserDefinedQueryDesc")).append("<br></TD>")
            .append("</TR>")
            .append("   </TABLE>")
            .append("</TABLE>")
            .toString();
    }

    private void linkActivated(HyperlinkEvent e) {
        // Routing uses only the fragment: QUERIES opens help with no topic token, HOME switches
        // the main panel to the home view, and any other fragment does nothing.
        URL url = e.getURL();
        String ref = url.getRef();
        if(ref.equals("QUERIES")) {
            HelpUtil.showHelp(HelpConstants.NO_TOKEN);
	}
        else if(ref.equals("HOME")) {
	    MainPanel panel = (MainPanel)Manager.frame.getPanel();
            panel.setCurrentPanel("home", -1);
        }
    }
}
