/*
 * Builds the Client Manager welcome page as one HTML string and shows it in a read-only editor
 * pane inside a scroll pane. _getContentText lays out a three-column table. The left column holds
 * the logo and the link rows from _getLeftTable, the middle holds a thin divider image, and the
 * right holds the localized title and messages from _getRightTable. linkActivated routes clicked
 * links by their URL fragment, either to the help viewer or to the console's home panel. The
 * editor pane and its text are created once, through jbInit during construction.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Welcome page of the Client Manager, shown as HTML with links to help
 * topics and to the home panel.
 *
 */

public class ClientManagerWelcomePanel
    extends JPanel {

    /**
     * Hex color without a leading #; _getRightTable writes the same value literally into the title
     * font tag.
     */
    public final static String WELCOME_PANEL_TITLE_FOREGROUND =
        "ff6600";
    /**
     * Only checked for null: when no panel is given, clicking a link does nothing.
     */
    private ClientPanel _panel = null;
    private JEditorPane _editorPane = null;
    /**
     * Localized title shown in bold at the top of the right column.
     */
    private String _panelName = MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.clientManagerTitle");
    /**
     * Icon for the home link, resolved relative to ConsoleMain's class; getResource gives null if
     * the resource is missing.
     */
    private URL _homeURL = ConsoleMain.class.getResource("global.gif");

    public ClientManagerWelcomePanel(ClientPanel panel) {
        _panel = panel;
        // Any exception from building the page is printed and swallowed, so the panel can be left
        // empty without the constructor failing on that account.
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        add(new JScrollPane(_getEditorPane()), BorderLayout.CENTER);
    }

    private JEditorPane _getEditorPane() {
        // Lazy creation keeps a repeated call from adding a second hyperlink listener or reloading
        // the text.
        if (_editorPane == null) {
            _editorPane = new JEditorPane();
            // The HTML content type must be set before setText, or the markup would be shown as
            // plain text.
            _editorPane.setContentType("text/html");
            _editorPane.setEditable(false);
            _editorPane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent event) {
                    // Hover events are ignored; only a click reaches linkActivated.
                    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        linkActivated(event);
                    }
                }
            });

            _editorPane.setText(_getContentText());
            // Moving the caret to the start keeps the view scrolled to the top after the text is
            // loaded.
            _editorPane.setCaretPosition(0);
        }
        return _editorPane;
    }

    private String _getContentText() {
        // The document opens with the HTMLUtilities prefix and is closed by the final
        // </BODY></HTML> append below.
        StringBuilder content =
            new StringBuilder(HTMLUtilities.HTML_DOCUMENT_BEGIN);
        URL logoURL = ConsoleMain.logoURL;
        URL blueLineURL = ConsoleMain.blueLineURL;

        // The left column is 180 pixels wide, and the divider column is 1 pixel wide with a
        // 500-pixel-high image. The right column takes the remaining width.
        content.
            append("<TABLE width=100% border='0' valign='top'>").
            append(" <TR>").
            append("   <TD width='180'>").
            append("     <TABLE width='100%' valign='top'>").
            append("       <TR><TD><img src='").
            append(logoURL).
            append("'></TD></TR>").
            append("       <TR><TD>&nbsp;</TD></TR>").
            append(_getLeftTable()).
            append("     </TABLE>").
            append("   </TD>").
            append("   <TD width='1'><IMG SRC='").
            append(blueLineURL).
            append("' width='1' height='500'></TD>").
            append("   <TD align='left'>").
            append(_getRightTable()).
            append("</TD>").
            append(" </TR>").
            append("</TABLE>").
            append("</BODY></HTML>");

        return content.toString();
    }

    private String _getLeftTable() {
        URL questionURL = ConsoleMain.questionURL;
        // Order matters: index 0 labels the agent-package link, 1 the users-and-computers link and
        // 2 the home link.
        String[] strAbout = {
            MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.aboutAgentPck"),
            MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.aboutUsersAndComputers"),
            MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.productOverview")};

        StringBuilder table = new StringBuilder();
        // Each row is an icon followed by a link whose fragment (AGENTPKGS, USERCOM, HOME) is all
        // that linkActivated reads; the rest of the link is not used.
        table.
            append("<TR><TD>").
            append(HTMLUtilities.img(questionURL)).
            append("<A href='http://localhost/a.html#AGENTPKGS'>").
            append(strAbout[0]).
            append("</A></TD></TR>").
            append("<TR><TD>").
            append(HTMLUtilities.img(questionURL)).
            append("<A href='http://localhost/a.html#USERCOM'>").
            append(strAbout[1]).
            append("</A></TD></TR>").
            append("<TR><TD>").
            append(HTMLUtilities.img(_homeURL)).
            append("<A href='http://localhost/a.html#HOME'>").
            append(strAbout[2]).
            append("</A></TD></TR>");
        return table.toString();
    }

    private String _getRightTable() {
      URL informURL = ConsoleMain.informURL;

      String strPlanningYourMsg = MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.planningYour_Msg");
      String strUsersGroupsComputersMsg = MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.usersGroupsComputersMsg");
      String strUsersAndComputersMsg = MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.usersAndComputers_Msg");
      String strAgentPackagesMsg = MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.agentPackagesMsg");
      String strUsingSymantecPolicyMsg = MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.usingSymantecPolicy_Msg");
      String strLANSensorMsg = MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.lanSensorMsg");
      String strOnceConfiguredMsg = MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.client.client", "ClientManagerWelcomePanel.onceConfigured_Msg");

      // Headings are bold size-4 text, and each message sits in its own row followed by a line
      // break. The LAN sensor heading and its message are added only when the license reports a
      // LAN sensor. That check happens once, because the editor pane builds this text only on
      // creation.
      return new StringBuilder().
          append("<font face='tahoma' color='#ff6600' align='left' size=5><b>").
          append(_panelName).
          append("</b></font>").
          append("<TABLE width=100% border='0' cellspacing='1' align='left' valign='top'>").
          append(" <TR>").
          append(" <TD>&nbsp;</TD>").
          append(" </TR>").
          append(" <TABLE>").
          append("<TR>").
          append(" <TD>").append(strPlanningYourMsg).append("<br></TD>").
          append("</TR>").
          append("<TR>").
          append(" <TD><font face='tahoma' size=4><b>").append(strUsersGroupsComputersMsg).append("</b></font></TD>").
          append("</TR>").
          append("<TR>").
          append(" <TD>").append(strUsersAndComputersMsg).append("<br></TD>").
          append("</TR>").
          append("<TR>").
          append(" <TD><font face='tahoma' size=4><b>").append(strAgentPackagesMsg).append("</b></font></TD>").
          append("</TR>").
          append("<TR>").
          append(" <TD>").append(strUsingSymantecPolicyMsg).append("<br></TD>").
          append("</TR>").
          append(LicenseObject.getInstance().isLANSensor() ?             
		 new StringBuilder().
		 append("<TR> <TD><font face='tahoma' size=4><b>").append(strLANSensorMsg).append("</b></font></TD>").
		 append("</TR>").
		 append("<TR>").
		 append(" <TD>").append(strOnceConfiguredMsg).append("<br></TD>").
		 append("</TR>").toString() : "").
          append(" </TABLE>").
          append("</TABLE>").toString();
    }

  private void linkActivated(HyperlinkEvent hyperlinkEvent) {
      if (_panel == null) {
          return;
      }

      URL url = hyperlinkEvent.getURL();
      String ref = url.getRef();
      // getRef returns the part after #, and an unmatched fragment falls through every branch and
      // does nothing. Both help links open help with the same NO_TOKEN value. HOME asks the
      // frame's MainPanel to show its home panel, passing -1.
      if (ref.equals("AGENTPKGS"))
      {
	  HelpUtil.showHelp(HelpConstants.NO_TOKEN);
      }
      else
      if (ref.equals("USERCOM"))
      {
	  HelpUtil.showHelp(HelpConstants.NO_TOKEN);
      }
      else
      if (ref.equals("HOME"))
      {
	((MainPanel)Manager.frame.getPanel()).setCurrentPanel("home",
	    -1);
      }
  }
}
