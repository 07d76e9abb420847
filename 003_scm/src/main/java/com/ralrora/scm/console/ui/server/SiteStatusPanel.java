/*
 * Shows one site in the console's server view and routes the site's tasks to the owning
 * ServersPanel. Two paths lead to the same actions. HTML links in the left table carry a fragment
 * (ADD, DEL, PROP, EXTERNALLOGGING) that linkActivated matches. TaskObjects built by the SiteTask
 * enum carry a numeric ID that executeTask switches on. getRealTaskList chooses which tasks appear
 * from the panel's readOnly flag, whether the site is the local one, and whether the current
 * privilege context holds full access to the site.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.BasicPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.acl.SitePermission;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.lu.LuDownloadStatusDlg;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <BR>
 * Panel that display site's status.<BR>
 * 
 */
public class SiteStatusPanel extends ServerBasePanel
{
    private static final long serialVersionUID = -365758370349528410L;

    /**
     * Task IDs shared by executeTask and the SiteTask constants: each constant passes one of these
     * as its TaskObject index and executeTask switches on that same value, so a new task needs a
     * value here, a SiteTask constant and a case in the switch.
     */
    private static final int ADD_REPL_PARTER = 1;

    private static final int DEL_RMT_SITE = 2;

    private static final int EDIT_SITE = 3;

    private static final int CONFIG_EXT_LOG = 4;

    private static final int RUN_LIVEUPDATE = 5;

    private static final int SHOW_LIVEUPDATE_STATUS = 6;

    private static final int SHOW_LIVEUPDATE_LATEST = 8;

    /**
     * Constructor.
     */
    public SiteStatusPanel(boolean readOnly)
    {
        super(readOnly);
    }

    /**
     * Execute the selected task item.
     * 
     * @param iTaskID The selected task ID.
     * @param userObject User object.
     */
    @Override
    public void executeTask(int iTaskID, Object userObject)
    {
        // IDs not listed in the switch do nothing. Edit and view site share EDIT_SITE, and
        // configure and view external logging share CONFIG_EXT_LOG, so one ServersPanel method
        // serves both the editable and the read-only task.
        ServersPanel sp = getServerPanel();
        switch(iTaskID)
        {
        case ADD_REPL_PARTER:
            sp.addPartner();
            break;
        case DEL_RMT_SITE:
            sp.deleteSite();
            break;
        case EDIT_SITE:
            sp.editSite();
            break;
        case CONFIG_EXT_LOG:
            sp.editExternalLogging();
            break;
        case RUN_LIVEUPDATE:
            sp.downloadLuContents();
            break;
        case SHOW_LIVEUPDATE_STATUS:
            // The static flag on LuDownloadStatusDlg is set before showLUStatus runs, so it is
            // already in place when the status is shown.
            LuDownloadStatusDlg.setOnlyShowLUStatusButtonPressed(true);
            sp.showLUStatus();
            break;
        case SHOW_LIVEUPDATE_LATEST:
        	sp.showLULatestDownload();
        	break;
        }
    }

    /**
     * Add a <code>ListSelectionListener</code>.
     * 
     * @param listener The <code>ListSelectionListener</code> to add.
     */
    @Override
    public void addTableSelectionListener(ListSelectionListener listener)
    {
        // The listener is discarded; nothing is registered.
        return;
    }

    /**
     * Return the site panel's title.
     * 
     * @return Site panel's title.
     */
    @Override
    protected String getPanelName()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.title.SiteMgmt");
    }

    /**
     * Return left table's html content.
     * 
     * @param objItem Right table's selected item. It indicates the site.
     */
    @Override
    protected String getLeftTableContent(Object objItem)
    {
        // One row per task link, the first with the wizard icon and the rest with the action icon;
        // only the fragment after the # in each href is read back, by linkActivated. The delete
        // link is left out for the local site, the same rule addTaskDeleteRemoteSite applies to
        // the task list.
        URL urlGif = ConsoleMain.class.getResource("action.gif");
        URL urlWizard_link = ConsoleMain.class.getResource("wizard_link.gif");

        // Get selected site.
        SiteObject siteObject = (SiteObject)objItem;

        // Add tr for adding a replication partner.
        StringBuffer sbHtmlTable = new StringBuffer("<TR><TD>" + HTMLUtilities.img(urlWizard_link) + "<A href='http://localhost/a.html#ADD'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.AddReplPartner") + "</A></TD></TR>");

        // Add tr for deleting site. Don't show this task if selected object is the local site.
        if(!Manager.isLocalSite(siteObject.getId()))
        {
            sbHtmlTable.append("<TR><TD>" + HTMLUtilities.img(urlGif) + "<A href='http://localhost/a.html#DEL'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.DelRemoteSite") + "</A></TD></TR>");
        }

        // Add tr for editing site properties.
        sbHtmlTable.append("<TR><TD>" + HTMLUtilities.img(urlGif) + "<A href='http://localhost/a.html#PROP'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.EditSiteProps") + "</A></TD></TR>");

        // Add tr for configuring external logging.
        sbHtmlTable.append("<TR><TD>" + HTMLUtilities.img(urlGif) + "<A href='http://localhost/a.html#EXTERNALLOGGING'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.ConfigExtLog") + "</A></TD></TR>");

        return sbHtmlTable.toString();
    }

    /**
     * Return right table's html content.
     * 
     * @param objItem Left table's selected item.
     */
    @Override
    protected String getRightTableContent(Object objItem)
    {
        // Four rows: the first and third start with trWithBackground() and the second and fourth
        // with a plain TR. The column width from the resource bundle is set only on the first row.
        // Site name and description go through HTMLUtilities before entering the markup, while the
        // partner count and the formatted date are appended directly.
        SiteObject siteObject = (SiteObject)objItem;
        String sTableWidth = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.PanelTableWidth");

        StringBuilder sbHtmlTable = new StringBuilder();

        // row for site name
        sbHtmlTable.append(trWithBackground())
            .append("\t\t<TD width='").append(sTableWidth).append("'>")
            .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.SiteName"))
            .append("</TD>")
            .append("\t\t<TD>").append(HTMLUtilities.filter(siteObject.getName())).append("</TD>")
            .append(" </TR>");

        // row for site description
        sbHtmlTable.append("<TR>")
            .append("\t\t<TD>")
                .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.SiteDesc"))
            .append("</TD>")
            .append("\t\t<TD>").append(HTMLUtilities.filterAndConvertNewLines(siteObject.getDescription())).append("</TD>")
            .append("</TR>");

        // row for partner site count
        sbHtmlTable.append(trWithBackground())
            .append("\t\t<TD>")
                .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.ReplSiteCount"))
            .append("</TD>")
            .append("<TD>").append(siteObject.getPartnerCount()).append("</TD>")
            .append("</TR>") ;

        // row for creation time
        sbHtmlTable.append("<TR>")
            .append("\t\t<TD>")
                .append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.CreationTime"))
            .append("</TD>")
            .append("\t\t<TD>")
                .append(Utility.getLongDateTimeString(siteObject.getSemSite().getCreationTime().longValue(), null))
            .append("</TD>")
            .append("</TR>");

        return sbHtmlTable.toString();
    }

    /**
     * When <code>linkActivated</code> is called, execute task.
     * 
     * @param hle <code>HyperlinkEvent</code> that indicates the task.
     */
    @Override
    protected void linkActivated(HyperlinkEvent hle)
    {
        // getServerPanel(hle) may return null, in which case the link does nothing. Matching uses
        // only the URL fragment, and a fragment with no match is ignored. The LiveUpdate tasks
        // have no link here and are reached only through executeTask.
        ServersPanel sp = getServerPanel(hle);
        if(sp != null)
        {
            if("ADD".equals(hle.getURL().getRef()))
            {
                sp.addPartner();
            }
            else if("DEL".equals(hle.getURL().getRef()))
            {
                sp.deleteSite();
            }
            else if("PROP".equals(hle.getURL().getRef()))
            {
                sp.editSite();
            }
            else if("EXTERNALLOGGING".equals(hle.getURL().getRef()))
            {
                sp.editExternalLogging();
            }
        }
    }

    /**
     * Return the selected table's index.
     * 
     * @return Return the selected table's index.
     */
    @Override
    public int getTableSelectedItem()
    {
        return 0;
    }

    /**
     * Return the help all ID of the window.
     * 
     * @return Return the help all ID of the window.
     */
    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_pane_servers_site";
    }

    /**
     * Builds the list fresh on each call, starting with the view or edit variant of site
     * properties and of external logging, chosen by readOnly; the helpers then add the rest.
     * Traced: an editable remote site gives [edit site, delete remote site, external logging]; an
     * editable local site with full access gives [edit site, external logging, add partner, run
     * LiveUpdate, LiveUpdate status, latest download]; a read-only local site with full access
     * gives [view site, view logging, LiveUpdate status, latest download].
     */
    @Override
    protected List<TaskObject> getRealTaskList(TreeItem item)
    {
        SiteObject siteItem = (SiteObject)item;
        SemSite site = siteItem.getSemSite();
        List<TaskObject> firstList = new ArrayList<TaskObject>();
        firstList.add(readOnly ? SiteTask.TASK_VIEW_LOCAL_SITE.getTaskObject() : SiteTask.TASK_EDIT_LOCAL_SITE.getTaskObject());
        firstList.add(readOnly ? SiteTask.TASK_VIEW_EXT_LOGGING.getTaskObject() : SiteTask.TASK_CONFIG_EXT_LOGGING.getTaskObject());
        
        addTaskDeleteRemoteSite(firstList, site);
        addTaskAddReplicationPartner(firstList, site);
        addTaskRunLU(firstList, site);
        addTaskShowLUStatus(firstList, site);
        addTaskShowLUDownloads(firstList, site);

        return firstList;

    }

    /**
     * Inserts at index 1 rather than appending, so the delete task sits right after the
     * site-properties task. Only a remote site in an editable panel gets it; the contains check
     * keeps the entry from appearing twice.
     */
    void addTaskDeleteRemoteSite(List<TaskObject> firstList, SemSite site)
    {
        if((!readOnly) && (!Manager.isLocalSite(site.getId())) && (!firstList.contains(SiteTask.TASK_DELETE_REMOTE_SITE.getTaskObject())))
        {
            firstList.add(1, SiteTask.TASK_DELETE_REMOTE_SITE.getTaskObject());
        }
    }

    /**
     * Only the local site in an editable panel gets this task, so it and the delete task never
     * appear together for one site.
     */
    void addTaskAddReplicationPartner(List<TaskObject> firstList, SemSite site)
    {
        if((!readOnly) && (Manager.isLocalSite(site.getId())) && (!firstList.contains(SiteTask.TASK_ADD_REP_PARTNER.getTaskObject())))
        {
            firstList.add(SiteTask.TASK_ADD_REP_PARTNER.getTaskObject());
        }
    }

    /**
     * Needs an editable panel, the local site and full access from checkSitePermission, all at
     * once.
     */
    void addTaskRunLU(List<TaskObject> firstList, SemSite site)
    {
        if((!readOnly) && (Manager.isLocalSite(site.getId())) && (checkSitePermission(site)) && (!firstList.contains(SiteTask.TASK_DOWNLOAD_LU_CONTENT.getTaskObject())))
        {
            firstList.add(SiteTask.TASK_DOWNLOAD_LU_CONTENT.getTaskObject());
        }
    }

    /**
     * Unlike running LiveUpdate, this task and the latest-download task also appear in a read-only
     * panel; both still need the local site and full access.
     */
    void addTaskShowLUStatus(List<TaskObject> firstList, SemSite site)
    {
        if((Manager.isLocalSite(site.getId())) && (checkSitePermission(site)) && (!firstList.contains(SiteTask.TASK_SHOW_LU_STATUS.getTaskObject())))
        {
            firstList.add(SiteTask.TASK_SHOW_LU_STATUS.getTaskObject());
        }
    }

    void addTaskShowLUDownloads(List<TaskObject> firstList, SemSite site)
    {
        if((Manager.isLocalSite(site.getId())) && (checkSitePermission(site)) && (!firstList.contains(SiteTask.TASK_SHOW_LU_DOWNLOADS.getTaskObject())))
        {
            firstList.add(SiteTask.TASK_SHOW_LU_DOWNLOADS.getTaskObject());
        }
    }

    /**
     * Asks AuthorizationManager whether the current privilege context from DataobjectManager holds
     * FULL_ACCESS on this site; a false result hides all three LiveUpdate tasks.
     */
    boolean checkSitePermission(SemSite site)
    {
        AuthorizationManager authMgr = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return authMgr.checkPermission(context, new SitePermission(site, BasicPermission.AccessAction.FULL_ACCESS));
    }

    /**
     * Each constant builds its TaskObject once, in the constructor, when the enum is first used,
     * so the title lookup and icon load happen then and every getTaskObject call returns that same
     * instance; the contains checks in the add helpers find that shared instance.
     */
    private enum SiteTask
    {
        TASK_ADD_REP_PARTNER("SiteStatusPanel.html.AddReplPartner", "addReplicationPartner.gif", ADD_REPL_PARTER),
        TASK_EDIT_LOCAL_SITE("SiteStatusPanel.html.EditSiteProps", "edit.png", EDIT_SITE),
        TASK_VIEW_LOCAL_SITE("SiteStatusPanel.html.ViewSiteProps", "edit.png", EDIT_SITE),
        TASK_DELETE_REMOTE_SITE("SiteStatusPanel.html.DelRemoteSite", "delete.gif", DEL_RMT_SITE),
        TASK_CONFIG_EXT_LOGGING("SiteStatusPanel.html.ConfigExtLog", "config.gif", CONFIG_EXT_LOG),
        TASK_VIEW_EXT_LOGGING("SiteStatusPanel.html.ViewExtLog", "config.gif", CONFIG_EXT_LOG),
        TASK_DOWNLOAD_LU_CONTENT("SiteStatusPanel.html.RunLiveUpdate", "Policy_LiveUpdate_16b.gif", RUN_LIVEUPDATE),
        TASK_SHOW_LU_STATUS("SiteStatusPanel.html.ShowLiveUpdateStatus", "Policy_LiveUpdate_16b.gif", SHOW_LIVEUPDATE_STATUS),
        TASK_SHOW_LU_DOWNLOADS("SiteStatusPanel.html.ShowLiveUpdateLatestDownload", "Policy_LiveUpdate_16b.gif", SHOW_LIVEUPDATE_LATEST);

        private TaskObject taskObject;

        SiteTask(String titleResourceKey, String iconFileName, int index)
        {
            taskObject = new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", titleResourceKey), index, new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFileName))));
        }

        TaskObject getTaskObject()
        {
            return taskObject;
        }
    }
}
