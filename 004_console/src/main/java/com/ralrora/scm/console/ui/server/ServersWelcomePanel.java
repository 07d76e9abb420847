/*
 * Renders the introductory pane for server management: a column of links and a descriptive table,
 * with link clicks routed to the owning ServersPanel or, for the home link, to the main panel.
 * linkActivated matches the fragment names written into getLeftTableContent, so the two must
 * change together. No tasks and no popup menu are offered, and the description table gains an
 * enforcer section only for certain license product types.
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

public class ServersWelcomePanel extends ServerBasePanel
{
	private static final long serialVersionUID = 2025101950933859404L;
	
	/**
	 * The only action id this panel handles in executeTask.
	 */
	private final static int ADD_REPL_PARTER = 1;
    
    /**
     * Any id other than ADD_REPL_PARTER does nothing.
     */
    @Override
    public void executeTask(int action_id, Object userobj)
    {
        ServersPanel serverPanel = getServerPanel();
        
        switch (action_id)
        {
            case ADD_REPL_PARTER:
                serverPanel.addPartner();
                break;
        }
    }
    
    /**
     * Empty body, so a listener passed in is not registered.
     */
    public void addTableSelectionListener(ListSelectionListener listener)
    {
    }
    
    /**
     * Returns null, so this pane provides no popup menu for the selected tree item.
     */
    protected JPopupMenu getPopupMenu(TreeItem selectedTree, ActionListener actionListener)
    {
        return null;
    }
    
    protected String getPanelName()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersWelcomePanel.title.SrvMgmt");
    }
    
    /**
     * Five links whose fragments PARTNER, LICENSE, SITE, MANAGE_SERVER and HOME are the keys
     * linkActivated checks; the argument is not read.
     */
    protected String getLeftTableContent(Object pobj)
    {
        URL info = ConsoleMain.informURL;
        URL action = ConsoleMain.actionURL;
        URL wizard = ConsoleMain.wizardURL;
        URL global = ConsoleMain.globalURL;
        
        return "<TR><TD>" + HTMLUtilities.img(wizard)
            + "<A href='http://localhost/a.html#PARTNER'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersWelcomePanel.html.AddReplPartner") + "</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(action)
            + "<A href='http://localhost/a.html#LICENSE'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersWelcomePanel.html.EnterNewLic") + "</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(info)
            + "<A href='http://localhost/a.html#SITE'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersWelcomePanel.html.AboutSites") + "</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(info)
            + "<A href='http://localhost/a.html#MANAGE_SERVER'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersWelcomePanel.html.AboutManagingSvrs") + "</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(global)
            + "<A href='http://localhost/a.html#HOME'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersWelcomePanel.html.ProdOverview") + "</A></TD></TR>";
    }

    /**
     * Builds one outer row spanning three columns that holds a nested single-column table, one row
     * per topic, each with a bold heading above its description. The nested table is closed in the
     * final append, so new sections must be inserted before it.
     */
    protected String getRightTableContent(Object pobj)
    {
        StringBuffer htmlString = new StringBuffer();

        htmlString.append("<TR>")
                  .append("<TD colspan='3'>")
                  .append("<TABLE>")
                  .append("<TR>")
                  .append("<TD>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.ManageFromHere"))
                  .append("</TD>")
                  .append("</TR>")
                  // Site
                  .append("<TR>")
                  .append(" <TD><div style='font-weight:bold'>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.Site"))
                  .append("</div>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.InfoOnSite"))
                  .append("</TD>")
                  .append("</TR>")
                  // SPM
                  .append("<TR>")
                  .append(" <TD align='left'><div style='font-weight:bold'>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.Server"))
                  .append("</div>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.InfoSPM"))
                  .append("</TD>")
                  .append("</TR>")
                  // Database Server
                  .append("<TR>")
                  .append(" <TD align='left'><div style='font-weight:bold'>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.DatabaseServer"))
                  .append("</div>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.InfoDatabaseServer"))
                  .append("</TD>")
                  .append("</TR>");
        
        // The enforcer section is added only when the license reports the ALL or SNAC-only
        // product; otherwise the table goes straight from database server to replication
        // partnership.
        LicenseObject lObj = LicenseObject.getInstance();
        
        if (lObj.isALLProduct() || lObj.isSNACOnlyProduct())
        {
            htmlString.append("<TR>")
            .append(" <TD><div style='font-weight:bold'>")
            .append(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server",
                        "ServersWelcomePanel.html.Enforcer"))
            .append("</div>")
            .append(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server",
                        "ServersWelcomePanel.html.InfoEnforcer"))
            .append("</TD>")
            .append("</TR>");
        }
        
        htmlString.append("<TR>")
                  .append(" <TD><div style='font-weight:bold'>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.ReplPartnership"))
                  .append("</div>")
                  .append(MessageResources.getInstance()
                          .getString("com.ralrora.scm.console.ui.server.server",
                              "ServersWelcomePanel.html.InfoReplPartnership"))
                  .append("</TD>")
                  .append("</TR>")
                  .append("</TABLE>")
                  .append("</TD>")
                  .append("</TR>");

        return htmlString.toString();
    }

    /**
     * Nothing happens when no ServersPanel is found or the fragment is unknown; a null fragment
     * fails every equals check.
     */
    protected void linkActivated(HyperlinkEvent e)
    {
        ServersPanel serverPanel = getServerPanel(e);
        if (serverPanel != null)
        {
            if ("SITE".equals(e.getURL().getRef()))
            {
                serverPanel.aboutAddSite();
            }
            else if ("MANAGE_SERVER".equals(e.getURL().getRef()))
            {
                serverPanel.aboutManageServer();
            }
            else if ("PARTNER".equals(e.getURL().getRef()))
            {
                serverPanel.addPartner();
            }
            else if ("LICENSE".equals(e.getURL().getRef()))
            {
                serverPanel.editLicense();
            }
            else if ("HOME".equals(e.getURL().getRef()))
            {
                // The HOME link bypasses the ServersPanel and switches the main frame to the panel
                // named home; the cast assumes the frame's panel is a MainPanel and throws
                // ClassCastException otherwise.
                MainPanel mainPanel = ((MainPanel)Manager.getFrame().getPanel());
                mainPanel.setCurrentPanel("home", -1);
            }
        }
    }    

    /**
     * Returns a new empty list on each call, so this pane offers no tasks; adding a replication
     * partner is reached through the PARTNER link instead.
     */
    protected List<TaskObject> getRealTaskList(TreeItem selectedTree)
    {
        return new ArrayList<TaskObject>();
    }

    /**
     * Nothing is selectable here, so every call returns 0.
     */
    @Override
    public int getTableSelectedItem() 
    {
        return 0;
    }

    /**
     * Fixed token naming the help topic for the server-management overview.
     */
    public String getContentSensitiveHelpToken() 
    {
        return "sesm_admin_pane_servers_server_management";
    }
}
