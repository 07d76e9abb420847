/*
 * Shows an explanatory page for remote sites and offers one action, which opens the remote-site
 * information through the servers panel. The HTML link, the task-list entry and executeTask all
 * end in aboutRemoteSites. A read-only panel gets no task entries.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * RemoteSitePanel: show the remote site.
 *  
 */
public class RemoteSitePanel extends ServerBasePanel
{

    private static final long serialVersionUID = 7024423449257515725L;

    /**
     * The only task index; getRealTaskList puts it in the TaskObject and executeTask compares
     * against it.
     */
    private static final int ABOUT_REMOTE_SITE = 1;

    public RemoteSitePanel(boolean readOnly)
    {
        super(readOnly);
    }

    /**
     * execute the task
     */
    @Override
    public void executeTask(int taskIndex, Object userObject)
    {
        ServersPanel serverPanel = getServerPanel();
        switch (taskIndex)
        {
        // Any other index is ignored.
        case ABOUT_REMOTE_SITE:
            serverPanel.aboutRemoteSites();
            break;
        default:
            break;
        }
    }

    @Override
    public void addTableSelectionListener(ListSelectionListener listener)
    {
    }

    @Override
    protected String getPanelName()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
                "RemoteSitePanel.RemoteSiteMgmt");
    }

    @Override
    protected String getLeftTableContent(Object item)
    {
        // The link's fragment SITE must match the string compared in linkActivated.
        URL info = ConsoleMain.informURL;
        return new StringBuilder()
            .append("\t<TR>") //$NON-NLS-1$
            .append("\t\t<TD>") //$NON-NLS-1$
                .append(HTMLUtilities.img(info)).append(
                    "   <A href='http://localhost/a.html#SITE'>") //$NON-NLS-1$
                  .append(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.html.AddRemoteSites"))               .append("</A></TD>") //$NON-NLS-1$
            .append("</TR>") //$NON-NLS-1$
            .toString();
    }

    @Override
    protected String getRightTableContent(Object item)
    {
        // The right side is fixed explanatory text and does not depend on the item.
        return new StringBuilder()
            .append("<TR>") //$NON-NLS-1$
            .append("   <TD>") //$NON-NLS-1$
                .append(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.html.ExplainRemoteSites"))
            .append("</TD>") //$NON-NLS-1$
            .append("</TR>") //$NON-NLS-1$
            .toString();
    }

    @Override
    protected void linkActivated(HyperlinkEvent e)
    {
        ServersPanel serverPanel = getServerPanel(e);
        if (serverPanel != null)
        {
            // Only the SITE fragment triggers an action, and only on activation, since
            // getServerPanel(e) returns null for other event types.
            if ("SITE".equals(e.getURL().getRef())) //$NON-NLS-1$
                serverPanel.aboutRemoteSites();
        }
    }

    @Override
    protected List<TaskObject> getRealTaskList(TreeItem item)
    {
        // The icon is loaded even in read-only mode, where it goes unused because the list stays
        // empty.
        Icon info = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("info.gif"))); //$NON-NLS-1$
        List<TaskObject> firstList = new ArrayList<TaskObject>();
        if (!readOnly)
        {          
            firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                         "RemoteSitePanel.html.AddRemoteSites"), ABOUT_REMOTE_SITE, info));
        }

        // An empty list makes the base class's getPopupMenu return null, so no popup appears.
        return firstList;
    }

    @Override
    public int getTableSelectedItem()
    {
        return 0;
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_pane_remote_sites";
    }
}
