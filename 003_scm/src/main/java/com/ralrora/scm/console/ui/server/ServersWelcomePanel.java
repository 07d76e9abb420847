/*
 * Fills the landing view of the servers area with fixed informational HTML and a column of links.
 * Clicks on those links go to the owning ServersPanel or, for HOME, to the main panel. It offers
 * no tasks and no popup menu, and it handles a single command index in executeTask, which runs the
 * same addPartner call as the PARTNER link. The right-hand text changes only with license edition:
 * an enforcer section is added for the ALL or SNAC-only editions.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel provides the GUI to add a replication partner and links to server information.
 * This panel extends ServerBasePanel class
 *
 * @see ServerBasePanel
 */
public class ServersWelcomePanel extends ServerBasePanel {
	private static final long serialVersionUID = 2025101950933859404L;
	
	//Command Task index
	private static final int ADD_REPL_PARTER = 1;
    /**
     * Resolved per instance from ConsoleMain resources and used as the icon of the HOME link.
     */
    private URL _homeURL = ConsoleMain.class.getResource("global.gif");	
    


    /**
     * Calls the base class's no-argument constructor implicitly, so no read-only flag is passed as
     * ServerStatusPanel does.
     */
    public ServersWelcomePanel() {}
    
    
    /**
     * Execute the action represented by the index from the left hand panel
     * @param taskIndex The index of the selected task
     */
    public void executeTask(int taskIndex, Object userObject) {
        // The cast runs before the switch, so a panel of another type throws ClassCastException
        // even for an index that would be ignored. Only ADD_REPL_PARTER is handled; any other
        // index falls through and nothing happens.
        ServersPanel serverPanel = (ServersPanel)getServerPanel();
        switch (taskIndex) {
	        case ADD_REPL_PARTER:
	            serverPanel.addPartner();
	            break;
        }
    }
    
    /**
     * Ignores the given listener, so nothing is registered with this panel.
     */
    public void addTableSelectionListener(ListSelectionListener refPanel)  { }
    
    

    /**
     * This panel has no popup menu.
     * @see ServerBasePanel
     */     
    protected JPopupMenu getPopupMenu(TreeItem item, ActionListener refPanel) {
        return null;
    }

    protected String getPanelName() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
    			                                        "ServersWelcomePanel.title.SrvMgmt");
    }   

        
    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getLeftTableContent(Object)
     */
    protected String getLeftTableContent(Object obj) {
        // informURL is a static field on ConsoleMain and serves as the icon of both informational
        // links; the other two icons are looked up by file name.
        URL info = ConsoleMain.informURL;
        URL action = ConsoleMain.class.getResource("action.gif");
        URL wizard = ConsoleMain.class.getResource("wizard_link.gif");

        // Five rows, each with an anchor whose fragment (PARTNER, LICENSE, SITE, MANAGE_SERVER,
        // HOME) is the key that linkActivated compares. Renaming one here needs the same change
        // there.
        return "<TR><TD>" + HTMLUtilities.img(wizard) + "<A href='" + "http://localhost" + "/a.html#PARTNER'>" 
        + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                   "ServersWelcomePanel.html.AddReplPartner") + "</A></TD></TR>"
        + "<TR><TD>" + HTMLUtilities.img(action) + "<A href='" + "http://localhost" + "/a.html#LICENSE'>" 
        + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                   "ServersWelcomePanel.html.EnterNewLic") + "</A></TD></TR>"
        + "<TR><TD>" + HTMLUtilities.img(info) + "<A href='" + "http://localhost" + "/a.html#SITE'>" 
        + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                   "ServersWelcomePanel.html.AboutSites") + "</A></TD></TR>"
        + "<TR><TD>" + HTMLUtilities.img(info) + "<A href='" + "http://localhost" + "/a.html#MANAGE_SERVER" + "'>" 
        + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                   "ServersWelcomePanel.html.AboutManagingSvrs") + "</A></TD></TR>"
        + "<TR><TD>" + HTMLUtilities.img(_homeURL) + "<A href='" + "http://localhost" + "/a.html#HOME'>" 
        + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                   "ServersWelcomePanel.html.ProdOverview") + "</A></TD></TR>";
    }

    
    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getRightTableContent(Object)
     */
    protected String getRightTableContent(Object obj) {
        // One outer row whose single cell spans three columns holds a nested TABLE of one-cell
        // rows: an intro line, then a bold heading and text each for site, server and database
        // server.
        StringBuffer htmlString = new StringBuffer()
        .append("<TR>")
        .append("<TD colspan='3'>" )
        .append("<TABLE>" )
        .append("<TR>")
        .append("<TD>")
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.ManageFromHere"))
        .append("</TD>")
        .append("</TR>")
        .append("<TR>" )
        .append(" <TD><br><font face='SansSerif' size=4><b>")
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.Site"))
        .append("</b></font><br>" )
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.InfoOnSite"))
        .append("</TD>" )
        .append("</TR>" )
        .append("<TR>" )
        .append(" <TD align='left'><br><font face='SansSerif' size=4><b>")
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.Server"))
        .append("</b></font><br>")
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.InfoSPM"))
        .append("</TD>")
        .append("</TR>")
        .append("<TR>")
        .append(" <TD align='left'><br><font face='SansSerif' size=4><b>")
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.DatabaseServer"))
        .append("</b></font><br>")
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.InfoDatabaseServer"))
        .append("</TD>")
        .append("</TR>");

        LicenseObject lObj = LicenseObject.getInstance();
        // The enforcer section is added only when the license reports the ALL edition or the
        // SNAC-only edition. Otherwise the replication section follows the database server section
        // directly.
        if (lObj.isALLProduct() || lObj.isSNACOnlyProduct()) {
            htmlString.append("<TR>")
            .append(" <TD><br><font face='SansSerif' size=4><b>")
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersWelcomePanel.html.Enforcer"))
            .append("</b></font><br>")
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                             "ServersWelcomePanel.html.InfoEnforcer"))
            .append("</TD>")
            .append("</TR>");
        }
        
        // Besides the replication section, this closes the nested table, its cell and the outer
        // row opened at the start, so it must stay the last append.
        htmlString.append("<TR>" )
        .append(" <TD><br><font face='SansSerif' size=4><b>")
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.ReplPartnership"))
        .append("</b></font><br>")
        .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                         "ServersWelcomePanel.html.InfoReplPartnership"))
        .append("</TD>" )
        .append("</TR>" )
        .append("</TABLE>" )
        .append("</TD>" )
        .append("</TR>" );

        return htmlString.toString();
    }
    
    
    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#linkActivated(HyperlinkEvent)
     */
    protected void linkActivated(HyperlinkEvent e) {

        // A null ServersPanel makes every click a no-op, HOME included, even though HOME does not
        // use the ServersPanel. Fragments that match nothing are ignored.
        ServersPanel serverPanel = getServerPanel(e);
        if (serverPanel != null) {
            if ("SITE".equals(e.getURL().getRef())) {
                serverPanel.aboutAddSite();
            } else if ("MANAGE_SERVER".equals(e.getURL().getRef())) {
                serverPanel.aboutManageServer();
            } else if ("PARTNER".equals(e.getURL().getRef())) {
                serverPanel.addPartner();
            } else if ("LICENSE".equals(e.getURL().getRef())) {
                serverPanel.editLicense();
            } else if ("HOME".equals(e.getURL().getRef())) {
                // The frame's panel is cast to MainPanel, so any other type throws
                // ClassCastException. The panel is then switched to the one named home.
                MainPanel mainPanel = (MainPanel) Manager.getFrame().getPanel();
                mainPanel.setCurrentPanel("home", -1);
            }
        }
    }
    
    
    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getRealTaskList(TreeItem)
     */
    protected List<TaskObject> getRealTaskList(TreeItem treeItem) {
        // Returns a new empty list on each call, so this panel adds no task entries.
        return new ArrayList<TaskObject>();
    }    
    
    /*
     * Returns the selected table item; always 0 for this panel.
     */
    public int getTableSelectedItem() {
        return 0;
    }
    
    
    /**
     * Gets the context help token for this panel.
     * 
     * @return The context help token to display for this panel.
     */
    public String getContentSensitiveHelpToken() {
        // Fixed token for the server-management landing view, distinct from the one
        // ServerStatusPanel returns.
        return "sesm_admin_pane_servers_server_management";
    }
    
    
}
