/*
 * Builds the console view of one site: an HTML column of action links, an HTML table of the site's
 * name, description, partner count and creation time, and a task list shaped by read-only mode,
 * whether the site is local, and the user's full access to it. Clicked links are matched by their
 * URL fragment and chosen tasks by their index, and both lead to the same ServersPanel calls. The
 * SiteTask enum keeps one TaskObject per task and rebuilds the add-partner one when any domain's
 * cloud enrollment changes.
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
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class SiteStatusPanel extends ServerBasePanel {

    private static final long serialVersionUID = -365758370349528410L;
    /**
     * Task indexes carried by SiteTask entries and switched on in executeTask; the view variants
     * reuse the edit indexes, so a read-only task runs the same ServersPanel call as its edit
     * twin.
     */
    private static final int ADD_REPL_PARTER = 1;
    private static final int DEL_RMT_SITE = 2;
    private static final int EDIT_SITE = 3;
    private static final int CONFIG_EXT_LOG = 4;
    private static final int RUN_LIVEUPDATE = 5;
    private static final int SHOW_LIVEUPDATE_STATUS = 6;
    private static final int SHOW_LIVEUPDATE_LATEST = 8;
    /**
     * Automation labels of the tasks
     */
    private static final String AUTOMATION_TASK_ADD_REPL_PARTER = "ADD_REPL_PARTER";
    /**
     * The view variants likewise reuse the edit labels, so a view task and its edit twin share one
     * automation label.
     */
    private static final String AUTOMATION_TASK_DEL_RMT_SITE = "DEL_RMT_SITE";
    private static final String AUTOMATION_TASK_EDIT_SITE = "EDIT_SITE";
    private static final String AUTOMATION_TASK_CONFIG_EXT_LOG = "CONFIG_EXT_LOG";
    private static final String AUTOMATION_TASK_RUN_LIVEUPDATE = "RUN_LIVEUPDATE";
    private static final String AUTOMATION_TASK_SHOW_LIVEUPDATE_STATUS = "SHOW_LIVEUPDATE_STATUS";
    private static final String AUTOMATION_TASK_SHOW_LIVEUPDATE_LATEST = "SHOW_LIVEUPDATE_LATEST";

    /**
     * The flag goes to the base class, and getRealTaskList reads it back as the inherited readOnly
     * field.
     */
    public SiteStatusPanel(boolean readOnly) {
        super(readOnly);
    }

    /**
     * Maps a task index to its ServersPanel call; an index not in the switch does nothing, and
     * userObject is not read.
     */
    @Override
    public void executeTask(int taskIndex, Object userObject) {
        ServersPanel serverPanel = getServerPanel();
        switch (taskIndex) {
            case ADD_REPL_PARTER:
                serverPanel.addPartner();
                break;
            case DEL_RMT_SITE:
                serverPanel.deleteSite();
                break;
            case EDIT_SITE:
                serverPanel.editSite();
                break;
            case CONFIG_EXT_LOG:
                serverPanel.editExternalLogging();
                break;
            case RUN_LIVEUPDATE:
                serverPanel.downloadLuContents();
                break;
            case SHOW_LIVEUPDATE_STATUS:
                // The static flag is set before showLUStatus runs, so it is already in place while
                // that call works.
                LuDownloadStatusDlg.setOnlyShowLUStatusButtonPressed(true);
                serverPanel.showLUStatus();
                break;
            case SHOW_LIVEUPDATE_LATEST:
                serverPanel.showLULatestDownload();
                break;
        }
    }

    /**
     * The listener is not registered anywhere; this panel ignores it.
     */
    @Override
    public void addTableSelectionListener(ListSelectionListener listener) {
    }

    /**
     * The resource key is the simple class name plus ".title.SiteMgmt", i.e.
     * "SiteStatusPanel.title.SiteMgmt" in the server bundle.
     */
    @Override
    protected String getPanelName() {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server",
                com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName() + ".title.SiteMgmt");
    }

    /**
     * Each row's href ends in a fragment (ADD, DEL, PROP, EXTERNALLOGGING) that linkActivated
     * reads back; only the part after # is compared there.
     */
    @Override
    protected String getLeftTableContent(Object userObject) {
        URL action = ConsoleMain.actionURL;
        URL wizard = ConsoleMain.wizardURL;

        SiteObject site = (SiteObject) userObject;

        StringBuffer leftContent = new StringBuffer("<TR><TD>" + HTMLUtilities.img(wizard)
                + "<A href='http://localhost/a.html#ADD'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.AddReplPartner") + "</A></TD></TR>");

        // The delete link is offered only for a remote site, so the local site cannot be deleted
        // from this column.
        if (Manager.isLocalSite(site.getId()) == false) {
            leftContent.append("<TR><TD>" + HTMLUtilities.img(action)
                    + "<A href='http://localhost/a.html#DEL'>"
                    + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                            + ".html.DelRemoteSite") + "</A></TD></TR>");
        }

        // Edit and external-logging links are appended for every site, local or remote, whatever
        // the read-only mode.
        leftContent.append("<TR><TD>" + HTMLUtilities.img(action)
                + "<A href='http://localhost/a.html#PROP'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.EditSiteProps") + "</A></TD></TR>"
                + "<TR><TD>" + HTMLUtilities.img(action)
                + "<A href='http://localhost/a.html#EXTERNALLOGGING'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.ConfigExtLog") + "</A></TD></TR>");

        return leftContent.toString();

    }

    /**
     * userObject must be a SiteObject, or the cast throws ClassCastException.
     */
    @Override
    protected String getRightTableContent(Object userObject) {

        SiteObject site = (SiteObject) userObject;

        // trWithBackground() opens the first and third rows and plain <TR> the second and fourth.
        // Name and description pass through HTMLUtilities before insertion, the description also
        // getting its newlines converted; the partner count and the creation time formatted by
        // Utility go in as built.
        return trWithBackground() +
                "\t\t<TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.PanelTableWidth") + "'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.SiteName") + "</TD>" +
                "\t\t<TD>" +
                HTMLUtilities.filter(site.getName()) +
                "</TD>" +
                " </TR>" +
                "<TR>" +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.SiteDesc") + "</TD>" +
                "\t\t<TD>" +
                HTMLUtilities.filterAndConvertNewLines(site.getDescription()) +
                "</TD>" +
                "</TR>" +
                trWithBackground() +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.ReplSiteCount") + "</TD>" +
                "<TD>" +
                site.getPartnerCount() +
                "</TD></TR>" +
                "<TR>" +
                "\t\t<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.CreationTime") + "</TD>" +
                "\t\t<TD>" +
                Utility.getLongDateTimeString(site.getSemSite().getCreationTime(), null) +
                "</TD></TR>";

    }

    /**
     * getServerPanel(event) may return null, and then the click is dropped.
     */
    @Override
    protected void linkActivated(HyperlinkEvent event) {
        ServersPanel serverPanel = getServerPanel(event);
        if (serverPanel == null) {
            return;
        }

        // getRef() is null for a URL without a fragment, which equals none of the four names, so
        // such a link does nothing, as does any other fragment.
        if ("ADD".equals(event.getURL().getRef())) {
            serverPanel.addPartner();
        } else if ("DEL".equals(event.getURL().getRef())) {
            serverPanel.deleteSite();
        } else if ("PROP".equals(event.getURL().getRef())) {
            serverPanel.editSite();
        } else if ("EXTERNALLOGGING".equals(event.getURL().getRef())) {
            serverPanel.editExternalLogging();
        }
    }

    @Override
    public int getTableSelectedItem() {
        // Always returns 0 for this panel.
        return 0;
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_site";
    }

    /**
     * Site and logging tasks come first, then the optional ones. Example: remote site, writable
     * gives [Edit site, Delete remote site, Config ext logging]. Local site, writable, full access
     * gives [Edit, Config ext logging, Add partner, Run LiveUpdate, Show status, Show downloads].
     * Local site, read-only, full access gives [View site, View ext logging, Show status, Show
     * downloads].
     */
    @Override
    protected List<TaskObject> getRealTaskList(TreeItem item) {
        SiteObject siteItem = (SiteObject) item;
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
     * Inserts at index 1 so Delete sits between the site task and the logging task; the list must
     * already hold at least one entry, else add(1, …) throws IndexOutOfBoundsException. The
     * contains check stops a second copy.
     */
    void addTaskDeleteRemoteSite(List<TaskObject> firstList, SemSite site) {
        if (!readOnly && !Manager.isLocalSite(site.getId()) &&
            !firstList.contains(SiteTask.TASK_DELETE_REMOTE_SITE.getTaskObject())) {
            firstList.add(1, SiteTask.TASK_DELETE_REMOTE_SITE.getTaskObject());
        }
    }

    /**
     * Only for the local site in writable mode; whether the entry appears disabled is decided
     * inside SiteTask by cloud enrollment.
     */
    void addTaskAddReplicationPartner(List<TaskObject> firstList, SemSite site) {
        if (!readOnly && Manager.isLocalSite(site.getId()) &&
            !firstList.contains(SiteTask.TASK_ADD_REP_PARTNER.getTaskObject())) {
            firstList.add(SiteTask.TASK_ADD_REP_PARTNER.getTaskObject());
        }
    }

    /**
     * Running LiveUpdate needs writable mode, the local site and FULL_ACCESS on it.
     */
    void addTaskRunLU(final List<TaskObject> firstList, final SemSite site) {
        if (!readOnly && Manager.isLocalSite(site.getId()) && checkSitePermission(site) &&
            !firstList.contains(SiteTask.TASK_DOWNLOAD_LU_CONTENT.getTaskObject())) {
            firstList.add(SiteTask.TASK_DOWNLOAD_LU_CONTENT.getTaskObject());
        }
    }

    /**
     * Unlike the run task, status is shown in read-only mode too; it still needs the local site
     * and FULL_ACCESS.
     */
    void addTaskShowLUStatus(final List<TaskObject> firstList, final SemSite site) {
        if (Manager.isLocalSite(site.getId()) && checkSitePermission(site) &&
            !firstList.contains(SiteTask.TASK_SHOW_LU_STATUS.getTaskObject())) {
            firstList.add(SiteTask.TASK_SHOW_LU_STATUS.getTaskObject());
        }
    }

    /**
     * Same conditions as the status task: local site and FULL_ACCESS, with read-only mode allowed.
     */
    void addTaskShowLUDownloads(final List<TaskObject> firstList, final SemSite site) {
        if (Manager.isLocalSite(site.getId()) && checkSitePermission(site) &&
            !firstList.contains(SiteTask.TASK_SHOW_LU_DOWNLOADS.getTaskObject())) {
            firstList.add(SiteTask.TASK_SHOW_LU_DOWNLOADS.getTaskObject());
        }
    }

    /**
     * Asks AuthorizationManager whether the current privilege context holds FULL_ACCESS on this
     * site; each call is a fresh check, so one list build may check up to three times.
     */
    boolean checkSitePermission(final SemSite site) {
        AuthorizationManager authManager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return authManager
                .checkPermission(context, new SitePermission(site, BasicPermission.AccessAction.FULL_ACCESS));
    }

    /**
     * One constant per task, each pairing a bundle key, an icon file, an executeTask index and an
     * automation label.
     */
    private enum SiteTask {

        TASK_ADD_REP_PARTNER("SiteStatusPanel.html.AddReplPartner", "addReplicationPartner.png", ADD_REPL_PARTER, AUTOMATION_TASK_ADD_REPL_PARTER),
        TASK_EDIT_LOCAL_SITE("SiteStatusPanel.html.EditSiteProps", "edit.png", EDIT_SITE, AUTOMATION_TASK_EDIT_SITE),
        TASK_VIEW_LOCAL_SITE("SiteStatusPanel.html.ViewSiteProps", "edit.png", EDIT_SITE, AUTOMATION_TASK_EDIT_SITE),
        TASK_DELETE_REMOTE_SITE("SiteStatusPanel.html.DelRemoteSite", "delete.png", DEL_RMT_SITE, AUTOMATION_TASK_DEL_RMT_SITE),
        TASK_CONFIG_EXT_LOGGING("SiteStatusPanel.html.ConfigExtLog", "config.png", CONFIG_EXT_LOG, AUTOMATION_TASK_CONFIG_EXT_LOG),
        TASK_VIEW_EXT_LOGGING("SiteStatusPanel.html.ViewExtLog", "config.png", CONFIG_EXT_LOG, AUTOMATION_TASK_CONFIG_EXT_LOG),
        TASK_DOWNLOAD_LU_CONTENT("SiteStatusPanel.html.RunLiveUpdate", "Policy_LiveUpdate_16b.png", RUN_LIVEUPDATE, AUTOMATION_TASK_RUN_LIVEUPDATE),
        TASK_SHOW_LU_STATUS("SiteStatusPanel.html.ShowLiveUpdateStatus", "Policy_LiveUpdate_16b.png", SHOW_LIVEUPDATE_STATUS, AUTOMATION_TASK_SHOW_LIVEUPDATE_STATUS),
        TASK_SHOW_LU_DOWNLOADS("SiteStatusPanel.html.ShowLiveUpdateLatestDownload", "Policy_LiveUpdate_16b.png", SHOW_LIVEUPDATE_LATEST, AUTOMATION_TASK_SHOW_LIVEUPDATE_LATEST),;
        /**
         * Cached task shown in the list; built in the constructor and rebuilt only through
         * updateTaskObject.
         */
        private transient TaskObject taskObject;
        private String titleResourceKey;
        private String iconFileName;
        private int index;
        /**
         * Tracked only for the ADD_REPL_PARTER constant; for every other constant it stays false,
         * so their TaskObject is never the disabled variant.
         */
        private boolean isSiteCloudEnrolled;
        private String automationLabel;

        private SiteTask(String titleResourceKey, String iconFileName, int index, String automationLabel) {
            this.titleResourceKey = titleResourceKey;
            this.iconFileName = iconFileName;
            this.index = index;
            this.automationLabel = automationLabel;

            // The cloud check runs when the enum constants are created, i.e. on first use of
            // SiteTask, and later again only through getTaskObject.
            isSiteCloudEnrolled = false;
            if (index == ADD_REPL_PARTER) {
                isSiteCloudEnrolled = CloudUtil.isAnyDomainCloudEnrolled();
            }

            updateTaskObject();
        }

        // Adding a replication partner is disabled while a domain is cloud enrolled, unless replication enrollment is enabled
        private void updateTaskObject() {
            // The replication-enrollment property is read at each rebuild, but a rebuild happens
            // only on a change in cloud enrollment, so a change of the property alone leaves the
            // cached task as it was.
            if (!ScmProperties.isReplicationEnrollmentEnabled() && isSiteCloudEnrolled) {
                taskObject =
                        new TaskObject(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server",
                        titleResourceKey),
                        index,
                        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFileName))),
                        null, null, false, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        com.ralrora.scm.console.ui.server.SiteStatusPanel.class.getSimpleName()
                        + ".html.errMsgCloudEnrolledDomain"), automationLabel);
            } else {
                // The icon name is resolved by ConsoleMain.class.getResource, so it is relative to
                // ConsoleMain's package.
                taskObject =
                        new TaskObject(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server",
                        titleResourceKey),
                        index,
                        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFileName))), automationLabel);
            }
        }

        /**
         * For the add-partner task every call re-queries cloud enrollment and rebuilds on a
         * change, giving a new TaskObject instance; all other tasks return the same cached
         * instance each time. The contains checks in the addTask methods compare against whatever
         * instance this returns.
         */
        TaskObject getTaskObject() {
            if (this.index == ADD_REPL_PARTER) {
                boolean isSiteCloudEnrolled = CloudUtil.isAnyDomainCloudEnrolled();
                if (isSiteCloudEnrolled != this.isSiteCloudEnrolled) {
                    this.isSiteCloudEnrolled = isSiteCloudEnrolled;
                    updateTaskObject();
                }
            }

            return taskObject;
        }
    }
}
