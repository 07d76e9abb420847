/*
 * Renders the management view for a single server and routes the user's actions on it to the
 * owning ServersPanel. Two HTML fragments are built: a left column of links whose #fragment names
 * are matched in linkActivated, and a right column listing the server's properties. A separate
 * task list is made of TaskObjects carrying integer action ids, and executeTask maps those same
 * ids back to ServersPanel calls, so both the link path and the task path end in the same panel
 * methods. Which tasks appear depends on the license product type, whether the server is local,
 * the read-only flag given to the constructor, and whether the current admin is a system
 * administrator.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.lu.LuDownloadStatusDlg;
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

public class ServerStatusPanel extends ServerBasePanel
{  
    private static final long serialVersionUID = 772957396943772313L;

    /**
     * Action ids carried by the TaskObjects built below and switched on in executeTask; each must
     * stay unique and match in both places, or a task would run the wrong action or none.
     */
    private final static int DEL_SERVER = 1;
    private final static int UPDATE_SERVER_CERT = 2;
    private final static int RSA_CONFIG = 3;
    private final static int EDIT_SERVER = 4;
    private final static int EXPORT_SERVER = 5;
    private final static int IMPORT_SERVER = 6;
    private final static int RUN_LIVEUPDATE = 7;
    private final static int SHOW_LIVEUPDATE_STATUS = 8;
    private final static int SHOW_LIVEUPDATE_LATEST = 9;
    private final static int VIP_CONFIG = 11;
    private final static int SMARTCARD_CONFIG = 12;

    /**
     * Resolved once per panel from the server bundle; constructTaskList picks one of these two
     * labels for the first task depending on read-only mode.
     */
    private final String editPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.EditSvrProps");
    private final String viewPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ViewSvrProps");

    /**
     * The read-only flag goes to the base class, where constructTaskList later reads it as
     * super.readOnly to leave out every task that changes the server.
     */
    public ServerStatusPanel(boolean readonly)
    {
        super(readonly);
    }

    /**
     * Runs the action chosen from the task list by its id; an id with no matching case falls
     * through and does nothing.
     */
    @Override
    public void executeTask(int action_id, Object userobj)
    {
        ServersPanel serverPanel = getServerPanel();

        switch (action_id)
        {
            case DEL_SERVER:
                serverPanel.deleteServer();
                break;
            case UPDATE_SERVER_CERT:
                serverPanel.importCertificate();
                break;
            case RSA_CONFIG:
                serverPanel.configureRSA();
                break;
            case EDIT_SERVER:
                serverPanel.editServer();
                break;
            case EXPORT_SERVER:
                serverPanel.exportServer();
                break;
            case IMPORT_SERVER:
                serverPanel.importServer();
                break;
            case RUN_LIVEUPDATE:
                serverPanel.downloadLuContents();
                break;
            case SHOW_LIVEUPDATE_STATUS:
                // The static flag is set before showLUStatus runs, so it is already in place when
                // the status is shown; being static, it lives on LuDownloadStatusDlg rather than
                // on any one dialog.
                LuDownloadStatusDlg.setOnlyShowLUStatusButtonPressed( true );
                serverPanel.showLUStatus();
                break;
            case SHOW_LIVEUPDATE_LATEST:
                serverPanel.showLULatestDownload();
                break;
            case VIP_CONFIG:
                serverPanel.configureVip();
                break;
            case SMARTCARD_CONFIG:
                serverPanel.configureSmartCard();
                break;
        }
    }

    /**
     * Empty body, so a listener passed in is not registered anywhere.
     */
    public void addTableSelectionListener(ListSelectionListener listener)
    {
    }

    protected String getPanelName()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt");
    }

    /**
     * The argument is not read: the same six links appear for any server. Each href ends in a
     * fragment (DEL, CERT, RSA, PROP, EXPORT, IMPORT) and linkActivated dispatches on that
     * fragment alone, so the host and path of each URL play no part; a new link needs a matching
     * branch there.
     */
    protected String getLeftTableContent(Object pobj)
    {

        URL action = ConsoleMain.actionURL;
        URL wizard = ConsoleMain.wizardURL;

        return "	<TR>" + "		<TD>" + HTMLUtilities.img(action) + "   <A href='http://localhost/a.html#DEL'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.DelSelectedSvr")
                + "</A></TD></TR>" + "	<TR>" + "		<TD>" + HTMLUtilities.img(wizard) + "   <A href='http://localhost/a.html#CERT'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.UpdateSvrCert") + "</A></TD></TR>"
                + "	<TR>" + "		<TD>" + HTMLUtilities.img(wizard) + "   <A href='http://action/a.html#RSA'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ConfigRSAClient") + "</A></TD></TR>"
                + "	<TR>" + "		<TD>" + HTMLUtilities.img(action) + "   <A href='http://localhost/a.html#PROP'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.EditSvrProps") + "</A></TD></TR>"
                + "	<TR>" + "		<TD>" + HTMLUtilities.img(action) + "   <A href='http://localhost/a.html#EXPORT'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ExportSvrProps") + "</A></TD></TR>"
                + "	<TR>" + "		<TD>" + HTMLUtilities.img(action) + "   <A href='http://localhost/a.html#IMPORT'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ImportSvrProps") + "</A></TD></TR>";
    }

    protected String getRightTableContent(Object pobj)
    {
        // Cast without a check, so the caller must pass a ServerObject; anything else throws
        // ClassCastException.
        ServerObject server = (ServerObject) pobj;

        // The product type decides both which rows appear and how the shading alternates.
        boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

        StringBuffer baseTable = new StringBuffer();

        // The name row is always shaded; the flags passed to getHTMLTableRow afterwards keep the
        // stripes alternating even when rows are dropped.
        String firstTableRow = trWithBackground() + "		<TD width='"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.PanelTableWidth") + "'>"
                + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.SvrName") + "</TD>" + "		<TD>" + server.getName() + "</TD></TR>";
        baseTable.append(firstTableRow);

        // The description row is left out for the SB product; its text is passed through
        // HTMLUtilities.filterAndConvertNewLines before insertion.
        if (!isSBProduct)
        {
            String desc = getHTMLTableRow(isSBProduct, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.Desc"), HTMLUtilities
                    .filterAndConvertNewLines(server.getDescription()));
            baseTable.append(desc);
        }

        // Flags flip with the product type so the shading stays striped. For a non-SB product the
        // rows run name shaded, description plain, version shaded, OS plain, address shaded, start
        // time plain, creation time shaded, status plain. For SB the description is missing, so
        // every flag flips: version plain, OS shaded, address plain, start time shaded, creation
        // time plain, status shaded.
        baseTable.append(getHTMLTableRow(!isSBProduct, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ProductVer"), server
                .getProductVersion())
                + getHTMLTableRow(isSBProduct, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.OS"), server.getServerOS())
                + getHTMLTableRow(!isSBProduct, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.Addr"), server
                        .getServerAddressString())
                + getHTMLTableRow(isSBProduct, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.StartTime"), server
                        .getDisplayServerStartTime())
                + getHTMLTableRow(!isSBProduct, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.CreationTime"), server
                        .getDisplayCreationTime())
                + getHTMLTableRow(isSBProduct, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.Status"), server.getStatus()));

        // Built for every product but appended only on the SB path below; its flag is false there,
        // so the port row is plain after the shaded status row.
        String sbsString = getHTMLTableRow(!isSBProduct, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ClientCommPort"),
                server.getHttpPort());

        if (!isSBProduct)
        {
            return baseTable.toString();
        }

        return baseTable.toString() + sbsString;
    }

    /**
     * Nothing happens when no ServersPanel is found for the event or when the fragment matches
     * none of the six names; equals is called on the constant, so a URL with no fragment (null
     * ref) matches nothing.
     */
    protected void linkActivated(HyperlinkEvent e)
    {
        ServersPanel serverPanel = getServerPanel(e);
        if (serverPanel != null)
        {
            if ("DEL".equals(e.getURL().getRef()))
            {
                serverPanel.deleteServer();
            }
            else if ("CERT".equals(e.getURL().getRef()))
            {
                serverPanel.importCertificate();
            }
            else if ("RSA".equals(e.getURL().getRef()))
            {
                serverPanel.configureRSA();
            }
            else if ("PROP".equals(e.getURL().getRef()))
            {
                serverPanel.editServer();
            }
            else if ("EXPORT".equals(e.getURL().getRef()))
            {
                serverPanel.exportServer();
            }
            else if ("IMPORT".equals(e.getURL().getRef()))
            {
                serverPanel.importServer();
            }
        }
    }

    /**
     * The remote list is chosen only when the selection is a ServerObject that Manager does not
     * report as local; any other selection, including non-server items, gets the local list.
     */
    protected List<TaskObject> getRealTaskList(TreeItem selectedTree)
    {
        if (selectedTree instanceof ServerObject)
        {
            ServerObject server = (ServerObject) selectedTree;
            if (!Manager.isLocalServer(server.getId()))
            {
                return getRemoteTaskList();
            }
        }

        // Icons are built afresh from classpath resources next to ConsoleMain on every call.
        Icon export = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));

        Icon importIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));

        Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.png")));

        Icon cert = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("manage.png")));

        Icon config = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("config.png")));

        Icon edit = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));

        Icon liveUpdate = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Policy_LiveUpdate_16b.png")));

        List<TaskObject> firstList = new ArrayList<TaskObject>();
        // SB products get a fixed list of four tasks: edit properties plus three LiveUpdate tasks.
        // This path does not consult the read-only flag, so the first task carries the edit label.
        if (LicenseObject.getInstance().isSBProduct())
        {
            firstList.add(new TaskObject(editPropertiesTaskName, EDIT_SERVER, edit));
            firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.RunLiveUpdate"), RUN_LIVEUPDATE, liveUpdate));
            firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.ShowLiveUpdateStatus"),
                    SHOW_LIVEUPDATE_STATUS, liveUpdate));
            firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.html.ShowLiveUpdateLatestDownload"),
                    SHOW_LIVEUPDATE_LATEST, liveUpdate));
        }
        else
        {
            // Local servers pass isRemote false, so the certificate task is offered when not
            // read-only.
            firstList.addAll(constructTaskList(export, importIcon, config, edit, deleteAction, cert, super.readOnly, false));
        }
        return firstList;
    }

    /**
     * Remote servers get no delete or certificate icon; constructTaskList takes the delete task
     * from ServerTask and skips the certificate task because isRemote is true.
     */
    protected List<TaskObject> getRemoteTaskList()
    {
        List<TaskObject> firstList = new ArrayList<TaskObject>();
        Icon export = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));

        Icon importIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));

        Icon config = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("config.png")));

        Icon edit = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));

        firstList.addAll(constructTaskList(export, importIcon, config, edit, null, null, super.readOnly, true));
        return firstList;
    }

    /**
     * The order is fixed: properties first, export last, and the changing tasks between them only
     * when not read-only. Example counts: read-only gives 2 tasks (view properties, export); a
     * writable remote server for a non-system admin gives 6 (edit, delete, RSA, smart card,
     * import, export); a writable local server for a system admin gives 8, adding certificate and
     * VIP.
     */
    private List<TaskObject> constructTaskList(Icon export, Icon importIcon, Icon config, Icon edit, Icon delete, Icon cert, boolean readOnly, boolean isRemote)
    {
        List<TaskObject> result = new ArrayList<TaskObject>();
        result.add(new TaskObject(readOnly ? viewPropertiesTaskName : editPropertiesTaskName, EDIT_SERVER, edit));
        if (!readOnly)
        {
            // Reuses the single TaskObject built once by the ServerTask enum, so every list holds
            // the same instance for the delete task.
            result.add(ServerTask.DELETE_SERVER.getTaskObject());

            if (!isRemote)
            {
                result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.UpdateSvrCert"), UPDATE_SERVER_CERT,
                        cert));
            }

            result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ConfigRSAClient"), RSA_CONFIG, config));

            // The current admin is fetched on each build, so the VIP task follows the admin who is
            // current when the list is made.
            AdminObject admin = AdminObject.retrieveCurrentAdminObject();
            if (admin.isSysAdmin())
            {
                 result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ConfigVIP"), VIP_CONFIG, config) );
            }
            result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ConfigSmartCard"), SMARTCARD_CONFIG, config));
            
            // Uses the longer TaskObject constructor, passing this panel's ServersPanel and true
            // in addition to the label, id and icon.
            result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ImportSvrProps"), IMPORT_SERVER, importIcon,
                    null, getServerPanel(), true));

        }
        result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.html.ExportSvrProps"), EXPORT_SERVER, export));

        return result;
    }

    /**
     * Shaded rows take their opening tag from trWithBackground, and the others use a bare TR. The
     * value cell gets a 5px left padding, and both the name and the value are inserted as given.
     */
    private String getHTMLTableRow(boolean isBgcolor, String pAttributeName, String pAttribute)
    {
        String tableRow = null;
        String trTag = "<TR>";
        if (isBgcolor)
        {
            trTag = trWithBackground();
        }

        tableRow = trTag + "<TD>" + pAttributeName + "</TD>" + "<TD style=\"padding-left:5px;\">" + pAttribute + "</TD></TR>";
        return tableRow;
    }

    /**
     * There is no table selection here, so every call returns 0.
     */
    public int getTableSelectedItem()
    {
        return 0;
    }

    /**
     * Holds one TaskObject per constant, created when the enum is first used and then returned by
     * getTaskObject. DELETE_SERVER wraps action id DEL_SERVER, so executeTask routes it to
     * deleteServer.
     */
    private enum ServerTask
    {
        DELETE_SERVER("ServerStatusPanel.html.DelSelectedSvr", "delete.png", DEL_SERVER);

        private TaskObject taskObject;

        ServerTask(String titleResourceKey, String iconFileName, int index)
        {
            this.taskObject = new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", titleResourceKey), index, new ImageIcon(Toolkit
                    .getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFileName))));
        }

        TaskObject getTaskObject()
        {
            return taskObject;
        }
    }

    /**
     * Fixed token naming the help topic for this pane.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_pane_servers_server";
    }

}
