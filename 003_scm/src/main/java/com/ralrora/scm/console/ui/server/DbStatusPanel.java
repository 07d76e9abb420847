/*
 * Renders the database node of the server console as two HTML fragments: a column of action links
 * on the left, and property rows read from a DatabaseObject on the right. A clicked link reaches
 * linkActivated keyed by its URL fragment. A chosen task reaches executeTask keyed by the index
 * that getRealTaskList stored in its TaskObject. Both paths hand the work to the ServersPanel
 * supplied by the base class. The readOnly flag from the constructor and the siteId from setSiteId
 * decide which tasks are offered.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DatabaseObject;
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
 * This panel shows the properties of database.
 */
public class DbStatusPanel extends ServerBasePanel {
    private static final long serialVersionUID = 3918409297479865055L;

    /**
     * Task indices carried inside each TaskObject and switched on in executeTask; they must stay
     * distinct within this panel or two tasks would run the same action.
     */
    private static final int BACKUP_SITE = 1;
    private static final int EDIT_DB = 2;
    private static final int CONFIG_EXT_LOG = 3;
    private static final int TRUNCATE_LOGS = 4;
    private static final int REBUILD_INDEXES = 5;

    /**
     * Both labels are resolved once, when the panel is constructed; getRealTaskList picks one of
     * them by readOnly for the first task.
     */
    private String editPropertiesTaskName =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.EditDBProps"); //$NON-NLS-1$ //$NON-NLS-2$
    private String viewPropertiesTaskName =
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.ViewDBProps"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Read only by getRealTaskList, where Manager.isLocalSite(siteId) decides whether the backup,
     * truncate and reindex tasks are added, so it should be set before the task list is built.
     */
    private String siteId = null;

    /**
     * @return Returns the siteId.
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * @param siteId
     *                The siteId to set.
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * The flag goes to the base class and is read back later through the inherited readOnly field.
     */
    public DbStatusPanel(boolean readOnly) {
        super(readOnly);
    }

    protected String getPanelName() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.DBManagement"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Emits four rows, each an icon and a link whose fragment after '#' is the only part
     * linkActivated reads; the host URL merely carries it. The same four links are produced
     * whatever readOnly is, and the item argument is not consulted.
     */
    protected String getLeftTableContent(Object item) {
        // The info icon comes from a static URL held by ConsoleMain, while the action icon is
        // loaded as a class resource next to ConsoleMain.
        URL info  = ConsoleMain.informURL;
        URL action = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$

        StringBuilder html = new StringBuilder();

        // BACKUP referenced in linkActivated method below
        html.append("\t<TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(HTMLUtilities.img(action)).
            append("   <A href='http://localhost/a.html#BACKUP'>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.EditBackupSettings")).
            append("</A></TD>"). //$NON-NLS-1$
            append("</TR>"); //$NON-NLS-1$

        // BACKUPNOW referenced in linkActivated method below
        html.append("\t<TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(HTMLUtilities.img(action)).
            append("   <A href='http://localhost/a.html#BACKUPNOW'>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.BackupSiteNow")).
            append("</A></TD>"). //$NON-NLS-1$
            append("</TR>"); //$NON-NLS-1$

        // EDIT referenced in linkActivated method below
        html.append("\t<TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(HTMLUtilities.img(action)).
            append("   <A href='http://localhost/a.html#EDIT'>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.EditDBProps")).
            append("</A></TD>"). //$NON-NLS-1$
            append("</TR>"); //$NON-NLS-1$

        // RESTORE referenced in linkActivated method below
        html.append("\t<TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(HTMLUtilities.img(info)).              
            append("   <A href='http://localhost/a.html#RESTORE'>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.AboutSPMDB")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</A></TD>"). //$NON-NLS-1$
            append("</TR>"); //$NON-NLS-1$

        return html.toString();
    }

    /**
     * Casts item to DatabaseObject, so any other type throws ClassCastException. Rows alternate
     * between trWithBackground() and a plain " <TR>". Only the description passes through
     * filterAndConvertNewLines; every other value is appended exactly as returned.
     */
    protected String getRightTableContent(Object item) {
        DatabaseObject db = (DatabaseObject) item;

        StringBuilder html = new StringBuilder();

        // The first label cell's width comes from a resource string rather than a constant, and it
        // sets the column width for the rows below.
        html.append(trWithBackground()).
            append("\t\t<TD width = '").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.TablePixelWidth")).append("'>"). //$NON-NLS-1$ //$NON-NLS-2$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.Name")). //$NON-NLS-1$
            append("</TD>"). //$NON-NLS-1$
            append("\t\t<TD> ").append(db.getName()).append("</TD>"). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TR>"); //$NON-NLS-1$

        html.append(" <TR>"). //$NON-NLS-1$
            append("\t\t<TD>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.Description")). //$NON-NLS-1$
            append("</TD>").
            append("\t\t<TD> ").
            append(HTMLUtilities.filterAndConvertNewLines(db.getDescription())).
            append("</TD>").
            append("</TR>");

        html.append(trWithBackground()).
            append("\t\t<TD>").
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.DBAddress")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>").
            append("\t\t<TD>"). //$NON-NLS-1$
            append(db.getServerAddress()).
            append("</TD>").
            append("</TR>");

        html.append(" <TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.Type")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>").
            append("\t\t<TD>"). //$NON-NLS-1$
            append(db.getProductName()).
            append("</TD>").
            append("</TR>");

        html.append(trWithBackground()).
            append("\t\t<TD>").
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.Version")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>").
            append("\t\t<TD>"). //$NON-NLS-1$
            append(db.getProductVersion()).
            append("</TD>").
            append("</TR>");

        // The label depends on the lowercased product name containing "oracle": "ORACLE"
        // lowercases to "oracle" and gets the SID label, while a name without it gets the DataBase
        // label. getProductName must not return null here, or toLowerCase throws.
        html.append(" <TR>"). //$NON-NLS-1$
            append("\t\t<TD>").
            append((db.getProductName().toLowerCase().indexOf("oracle")  != -1)? // //$NON-NLS-1$
                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.SID"): // //$NON-NLS-1$ //$NON-NLS-2$
                   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.DataBase")). // //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>").
            append("\t\t<TD>"). //$NON-NLS-1$
            append(db.getDatabaseInstanceId()).
            append("</TD>").
            append("</TR>");

        html.append(trWithBackground()).
            append("\t\t<TD>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.DBUser")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>").
            append("\t\t<TD>").
            append(db.getDBOperatorUserName()).
            append("</TD>").
            append("</TR>");

        html.append(" <TR>"). //$NON-NLS-1$
            append("\t\t<TD>"). //$NON-NLS-1$
            append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.CreationTime")). //$NON-NLS-1$ //$NON-NLS-2$
            append("</TD>").
            append("\t\t<TD>").
            append(db.getDisplayCreationTime()).
            append("</TD>").
            append("</TR>");

        return html.toString();
    }

    /**
     * Dispatches on the URL fragment. A null ServersPanel or an unrecognised fragment makes the
     * click do nothing. readOnly is not consulted here, and both EDIT and BACKUP lead to
     * editDatabase.
     */
    protected void linkActivated(HyperlinkEvent e) {
        ServersPanel serverPanel = getServerPanel(e);
        if ( serverPanel != null ) {
            if ("BACKUPNOW".equals(e.getURL().getRef())) { //$NON-NLS-1$
                serverPanel.backupNow();
            } else if ("RESTORE".equals(e.getURL().getRef())) { //$NON-NLS-1$
                serverPanel.aboutRestoreSite();
            } else if ("EDIT".equals(e.getURL().getRef()) || "BACKUP".equals(e.getURL().getRef())) { //$NON-NLS-1$
                // the backup settings are a tab of the database properties
                serverPanel.editDatabase();
            }
        }
    }

    /**
     * taskIndex is the index stored in the chosen TaskObject; an index matching no case falls
     * through with no action. The panel returned by getServerPanel() is used without a null check,
     * so it must exist whenever a task runs.
     */
    public void executeTask(int taskIndex, Object userObject) {
        ServersPanel serverPanel = getServerPanel();
        switch (taskIndex) {
        case BACKUP_SITE:
            serverPanel.backupNow();
            break;
        case EDIT_DB:
            serverPanel.editDatabase();
            break;
        case CONFIG_EXT_LOG:
            serverPanel.editExternalLogging();
            break;
        case TRUNCATE_LOGS:
            serverPanel.truncateTxnLog();
            break;
        case REBUILD_INDEXES:
            serverPanel.rebuildIndexes();
            break;
        }
    }

    public void addTableSelectionListener(ListSelectionListener listener) {
                /* Unimplemented */
    }

    /**
     * Always returns 0, matching the no-op selection listener above.
     */
    public int getTableSelectedItem() {
        return 0;
    }

    /**
     * Fixed help token handed to the help system when this pane asks for context help.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_database"; //$NON-NLS-1$
    }

    // Adds "Backup site now", "Truncate logs now" & "Rebuild indexes now"
    // after the properties task for a writable local site
    protected List<TaskObject> getRealTaskList(TreeItem item) {
        // Icons are loaded on every call; the backup icon is reused for all three local-site
        // tasks.
        Icon backup = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource("backup.gif"))); //$NON-NLS-1$
        Icon properties = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource("database_properties.gif"))); //$NON-NLS-1$

        List<TaskObject> firstList = new ArrayList<TaskObject>();

        // The first task is always present. Its label follows readOnly, but its index is EDIT_DB
        // either way, so viewing and editing both route to editDatabase.
        firstList.add(new TaskObject(readOnly ? viewPropertiesTaskName
                : editPropertiesTaskName, EDIT_DB, properties));

        // a remote site cannot be backed up
        if (!(readOnly) && Manager.isLocalSite(siteId)) {
            // For a writable local site the list ends with four tasks (properties, backup,
            // truncate, reindex); otherwise it holds only the properties task.
            firstList.add(new TaskObject(MessageResources.getInstance().
                                         getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.BackupSiteNow"), BACKUP_SITE, backup)); // //$NON-NLS-1$ //$NON-NLS-2$
            firstList.add(new TaskObject(MessageResources.getInstance().
                                         getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.TruncLogsNow"), TRUNCATE_LOGS, backup)); // //$NON-NLS-1$ //$NON-NLS-2$
            firstList.add(new TaskObject(MessageResources.getInstance().
                                         getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.ReIndexNow"), REBUILD_INDEXES, backup)); // //$NON-NLS-1$ //$NON-NLS-2$
        }
        return firstList;
    }

}
