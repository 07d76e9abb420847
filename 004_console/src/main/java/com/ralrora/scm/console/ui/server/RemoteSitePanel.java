/*
 * Shows a fixed page for the remote sites node: one link on the left and a localized explanation
 * on the right, neither of which depends on the item passed in. Clicking the link (fragment SITE)
 * or choosing the single task both call aboutRemoteSites on the current ServersPanel. A read-only
 * panel offers no task, so getPopupMenu in the base class returns null for it.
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
 * Remote Site Status Display Panel
 */
public class RemoteSitePanel extends ServerBasePanel 
{
    private static final long serialVersionUID = 7024423449257515725L;

    // execute tasks
    private static final int ABOUT_REMOTE_SITE  = 1;

    /**
     * Only passes the read-only flag on; the base constructor builds the HTML pane.
     */
    public RemoteSitePanel(boolean readOnly) 
    {
        super(readOnly);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TaskPanel#executeTask(int, java.lang.Object)
     */
    public void executeTask(int taskIndex, Object userObject) 
    {
        // ABOUT_REMOTE_SITE is the only index getRealTaskList hands out, so any other value falls
        // through the switch and is ignored.
        ServersPanel serverPanel = getServerPanel();
        switch(taskIndex)
        {
            case ABOUT_REMOTE_SITE:
                serverPanel.aboutRemoteSites();
                break;
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TabbedPageModel#addTableSelectionListener(javax.swing.event.ListSelectionListener)
     */
    public void addTableSelectionListener(ListSelectionListener listener) 
    {
        // there is no list in this panel
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getPanelName()
     */
    protected String getPanelName() 
    {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.RemoteSiteMgmt");
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getLeftTableContent(java.lang.Object)
     */
    protected String getLeftTableContent(Object object) 
    {

        /**
         * HTML  Content:
         *  <TR>
         *      <TD>
         *      about remote sites
         *      </TD>
         *  </TR>
         */

        URL informURL = ConsoleMain.informURL;
        // The fragment SITE is the only part of the URL that linkActivated checks. The label
        // reuses the same resource key as the task entry.
        String content = 
            "	<TR>" +
            "		<TD>" +
                HTMLUtilities.img(informURL) + "   <A href='http://localhost/a.html#SITE'>" + 
    	        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.html.AddRemoteSites") +
            "</A>" +
            "</TD>" +
            "</TR>";

        return content;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getRightTableContent(java.lang.Object)
     */
    protected String getRightTableContent(Object object) 
    {
        // The right side is a single row of localized text; the selected object is not used.
        String content = 
            "<TR>" +
            "   <TD>" +
    	        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.html.ExplainRemoteSites") +
            "</TD>" +
            "</TR>";

        return content;
    }
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#linkActivated(javax.swing.event.HyperlinkEvent)
     */
    protected void linkActivated(HyperlinkEvent hyperLinkEvent) 
    {
        // Null for any event other than ACTIVATED, so only a click reaches aboutRemoteSites.
        ServersPanel serverPanel = getServerPanel(hyperLinkEvent);
        if (serverPanel != null)
        {
            if ("SITE".equals(hyperLinkEvent.getURL().getRef()))
            {
                serverPanel.aboutRemoteSites();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getRealTaskList(com.ralrora.scm.console.logicobject.TreeItem)
     */
    protected List<TaskObject> getRealTaskList(TreeItem item)
    {
        // The icon is loaded from ConsoleMain's resources on each call.
        Icon conf = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("info.gif")));
        List<TaskObject> firstList = new ArrayList<>();
        // When read-only, the list stays empty, and getPopupMenu then returns null instead of an
        // empty menu.
        if (!readOnly)
        {
            firstList.add(new TaskObject(
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.html.AddRemoteSites"),
                    ABOUT_REMOTE_SITE, conf));
        }
        return firstList;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TabbedPageModel#getTableSelectedItem()
     */
    public int getTableSelectedItem()
    {
        // This page shows no table, so the selection is always 0.
        return 0;
    }

    public String getContentSensitiveHelpToken() 
    {
        return "sesm_admin_pane_remote_sites";
    }

}
