/*
 * Builds the HTML and task entries shown for one selected server and routes the user's choices to
 * the owning ServersPanel. The base panel asks for a title, a left column of links, a right table
 * of server details and a task list. Links are dispatched by URL fragment in linkActivated, and
 * list tasks by integer index in executeTask, so each index constant must match between the
 * TaskObject that carries it and the switch. License edition (SB product or not), read-only mode
 * and whether the server is the local one decide which rows and tasks appear.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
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

/**
 * This panel provides the GUI to manage a server.
 * This panel extends ServerBasePanel class
 *
 */
public class ServerStatusPanel extends ServerBasePanel {
    private static final long serialVersionUID = 772957396943772313L;

    // deleteServer
    private static final int DEL_SERVER = 1;

    // importCertificate
    private static final int UPDATE_SERVER_CERT = 2;

    // configureRSA
    private static final int RSA_CONFIG = 3;

    // editServer
    private static final int EDIT_SERVER = 4;

    // exportServer
    private static final int EXPORT_SERVER = 5;

    // importServer
    private static final int IMPORT_SERVER = 6;

    // run liveupdate
    private static final int RUN_LIVEUPDATE = 7;

    // show liveupdate status
    private static final int SHOW_LIVEUPDATE_STATUS = 8;

    // show liveupdate latest download
    private static final int SHOW_LIVEUPDATE_LATEST = 9;
    
    
    private static final int DEPLOY_PACKAGE = 10;
    /**
     * Resolved once per panel instance from the server resource bundle. It is shared by the SB
     * task list and constructTaskList, so the edit entry reads the same in both.
     */
    private final String editPropertiesTaskName 
        = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                   "ServerStatusPanel.html.EditSvrProps");
    
    /**
     * Label used instead of the edit label when the panel is read-only. The task still carries
     * EDIT_SERVER, so executeTask calls the same editServer method either way.
     */
    private final String viewPropertiesTaskName
        = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                   "ServerStatusPanel.html.ViewSvrProps");
    
    /**
     * Constructor
     */
    public ServerStatusPanel(boolean readOnly) {
        // The read-only flag goes to the base class; constructTaskList later reads it back through
        // the inherited readOnly field to leave out the modifying tasks.
        super(readOnly);
    }


    /**
     * Execute the action represented by the index from the left hand panel
     * @param taskIndex The index of the selected task
     */
    public void executeTask(int taskIndex,  Object userObject) {
        // The cast runs before the switch, so a panel that is not a ServersPanel throws
        // ClassCastException even for an index that would be ignored. Each case index matches one
        // stored in a TaskObject from getRealTaskList, constructTaskList or ServerTask.
        ServersPanel serverPanel = (ServersPanel)getServerPanel();
        switch (taskIndex) {	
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

                // set flag to tell LuDownloadStatusDlg this was launched
                // by pressing the show LU status button.
                LuDownloadStatusDlg.setOnlyShowLUStatusButtonPressed(true);
                // Called only after the static flag above is set, so the flag is already in place
                // when showLUStatus runs.
                serverPanel.showLUStatus();
                break;
            case SHOW_LIVEUPDATE_LATEST:
                serverPanel.showLULatestDownload();
                break;
            case DEPLOY_PACKAGE:
                serverPanel.deployPackage();
                break;                
            // Any index not listed above is silently ignored.
            default:
                break;
        }
    }


    /**
     * Ignores the given listener, so nothing is registered with this panel.
     */
    public void addTableSelectionListener(ListSelectionListener refPanel)  { }
    
    
    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getPanelName()
     */
    protected String getPanelName() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                "ServerStatusPanel.title.SvrMgmt");
    }

    
    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getLeftTableContent(Object)
     */
    protected String getLeftTableContent(Object obj) {        
        // Icons are resolved relative to ConsoleMain's package; a missing file makes getResource
        // return null, and that null is what reaches HTMLUtilities.img.
        URL action = ConsoleMain.class.getResource("action.gif");
        URL wizard = ConsoleMain.class.getResource("wizard_link.gif");

        // Each row holds an anchor whose fragment (DEL, CERT, RSA, PROP, EXPORT, IMPORT) is the
        // key that linkActivated compares. Only the fragment is read there, so renaming one here
        // needs the same change in linkActivated.
        StringBuffer content = new StringBuffer();

        content.append("	<TR>");
        content.append("		<TD>" + HTMLUtilities.img(action));
        content.append("   <A href='");
        content.append("http://localhost");
        content.append("/a.html#DEL'>");

        content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
        		                                                "ServerStatusPanel.html.DelSelectedSvr"));
        content.append("</A></TD>");
        content.append("</TR>");
        content.append("	<TR>");
        content.append("		<TD>" + HTMLUtilities.img(wizard));       
        content.append("   <A href='");
        content.append("http://localhost");
        content.append("/a.html#CERT'>");
        content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
        		                                                "ServerStatusPanel.html.UpdateSvrCert"));
        content.append("</A></TD>");
        content.append("</TR>");
        content.append("	<TR>");
        content.append("		<TD>" + HTMLUtilities.img(wizard));                
        content.append("   <A href='");
        content.append("http://action");
        content.append("/a.html#RSA'>");
        content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                "ServerStatusPanel.html.ConfigRSAClient"));
        content.append("</A></TD>");
        content.append("</TR>");
        content.append("	<TR>");
        content.append("		<TD>" + HTMLUtilities.img(action));            
        content.append("   <A href='");
        content.append("http://localhost");
        content.append("/a.html#PROP'>");
        content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                "ServerStatusPanel.html.EditSvrProps"));
        content.append("</A></TD>");
        content.append("</TR>");
        content.append("	<TR>");
        content.append("		<TD>" + HTMLUtilities.img(action));     
        content.append("   <A href='");
        content.append("http://localhost");
        content.append("/a.html#EXPORT'>");
        content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                "ServerStatusPanel.html.ExportSvrProps"));
        content.append("</A></TD>");
        content.append("</TR>");
        content.append("	<TR>");
        content.append("		<TD>" + HTMLUtilities.img(action));      
        content.append("   <A href='");
        content.append("http://localhost");
        content.append("/a.html#IMPORT'>");
        content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                "ServerStatusPanel.html.ImportSvrProps"));
        content.append("</A></TD>");
        content.append("</TR>");

        // The result holds only TR rows and no TABLE element around them.
        return content.toString();
    }


    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getRightTableContent(Object)
     */
    protected String getRightTableContent(Object obj) {
        // The cast requires obj to be a ServerObject; anything else throws ClassCastException, and
        // null fails at getName below.
        ServerObject server = (ServerObject) obj;
        boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
        StringBuffer baseTable = new StringBuffer();
        
        // The name row always carries the background, and every later row takes the opposite flag
        // of the row before it, giving a striped table.
        String firstTableRow = trWithBackground() 
            + "\t\t<TD width='" 
            + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                      "ServerStatusPanel.html.PanelTableWidth")
            + "'>" 
            + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                       "ServerStatusPanel.html.SvrName")
            + "</TD>"
            + "\t\t<TD>"
            + server.getName() + "</TD>"
            + "</TR>";
  
        baseTable.append(firstTableRow);
        
        // The description row is dropped for SB products, so the flags on the following rows are
        // written in terms of isSBProduct to keep the stripes alternating either way. Non-SB: name
        // shaded, description plain, version shaded, OS plain, address shaded, start time plain,
        // creation shaded, status plain. SB: name shaded, version plain, OS shaded, address plain,
        // start time shaded, creation plain, status shaded.
        if (!isSBProduct) {
            String desc = getHTMLTableRow(isSBProduct, 
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                                   "ServerStatusPanel.html.Desc"), 
                                          HTMLUtilities.filterAndConvertNewLines(server.getDescription()));
            baseTable.append(desc);
        }
        
        baseTable.append(
            getHTMLTableRow(!isSBProduct, 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                     "ServerStatusPanel.html.ProductVer"), 
                            server.getProductVersion()) +
            getHTMLTableRow(isSBProduct, 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                     "ServerStatusPanel.html.OS"), 
                            server.getServerOS()) +
            getHTMLTableRow(!isSBProduct, 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                     "ServerStatusPanel.html.Addr"), 
                            server.getServerAddressString()) +                            
            getHTMLTableRow(isSBProduct, 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                     "ServerStatusPanel.html.StartTime"), 
                            server.getDisplayServerStartTime()) +                            
            getHTMLTableRow(!isSBProduct, 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                     "ServerStatusPanel.html.CreationTime"), 
                            server.getDisplayCreationTime()) +
            getHTMLTableRow(isSBProduct, 
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                     "ServerStatusPanel.html.Status"), 
                            server.getStatus()));
        
        // Built on every call but appended only for SB products. There isSBProduct is true, so
        // this flag is false and the port row follows the shaded status row unshaded, keeping the
        // stripes.
        String sbsString = getHTMLTableRow(!isSBProduct, 
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                             "ServerStatusPanel.html.ClientCommPort"), 
                                    server.getHttpPort());
        if (!isSBProduct) {
            return baseTable.toString();
        } else {
            return baseTable.toString() + sbsString;            
        }
    }


    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#linkActivated(HyperlinkEvent)
     */
    protected void linkActivated(HyperlinkEvent e) {
        // If getServerPanel(e) yields null, the click is ignored. Only the URL fragment is
        // compared, so the host part of each href plays no role in dispatch, and a fragment that
        // matches nothing does nothing.
        ServersPanel serverPanel = getServerPanel(e);
        if (serverPanel != null) {
            if ("DEL".equals(e.getURL().getRef())) {
                serverPanel.deleteServer();
            } else if ("CERT".equals(e.getURL().getRef())) {
                serverPanel.importCertificate();
            } else if ("RSA".equals(e.getURL().getRef())) {
                serverPanel.configureRSA();
            } else if ("PROP".equals(e.getURL().getRef())) {
                serverPanel.editServer();
            } else if ("EXPORT".equals(e.getURL().getRef())) {
                serverPanel.exportServer();
            } else if ("IMPORT".equals(e.getURL().getRef())) {
                serverPanel.importServer();
            }
        }
    }      

    /**
     * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getRealTaskList(TreeItem)
     */
    protected List<TaskObject> getRealTaskList(TreeItem treeItem) {
        //
        // Call getRemoteTaskList() if the item is a ServerObject and it is not the local server.
        //
        if (treeItem instanceof ServerObject) {
            ServerObject server = (ServerObject) treeItem;
            // A tree item that is not a ServerObject also falls through to the local list below.
            if (!Manager.isLocalServer(server.getId())) {
                return getRemoteTaskList();
            }
        }
        
        // Each call creates new icons, loading every image through the default Toolkit from
        // ConsoleMain resources.
        Icon export = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                                                                         ConsoleMain.class.getResource("exportPackage.gif")));
        Icon importIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                                                                             ConsoleMain.class.getResource("import.png")));
        Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                                                                               ConsoleMain.class.getResource("delete.gif")));
        Icon cert = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("manage.gif")));
        Icon config = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                                                                         ConsoleMain.class.getResource("config.gif")));
        Icon edit = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
        Icon liveUpdate = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                                                                             ConsoleMain.class.getResource("Policy_LiveUpdate_16b.gif")));
        List<TaskObject> firstList = new ArrayList<TaskObject>();

        // SB products get a fixed four-entry list that does not look at readOnly: edit properties
        // plus three LiveUpdate tasks, whose labels come from SiteStatusPanel keys in the server
        // bundle.
        if (LicenseObject.getInstance().isSBProduct()) { //SBProduct
            firstList.add(new TaskObject(editPropertiesTaskName, EDIT_SERVER, edit));
            //RUN LIVEUPDATE
            firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                                  "SiteStatusPanel.html.RunLiveUpdate"),
                                         RUN_LIVEUPDATE, liveUpdate));
            firstList.add(new TaskObject(
                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                                  "SiteStatusPanel.html.ShowLiveUpdateStatus"),
                                         SHOW_LIVEUPDATE_STATUS, liveUpdate));                
            // ShowLatestLiveUpdateDownload
            firstList.add(new TaskObject(MessageResources.getInstance().getString(
                                                                                  "com.ralrora.scm.console.ui.server.server",
                                                                                  "SiteStatusPanel.html.ShowLiveUpdateLatestDownload"),
                                         SHOW_LIVEUPDATE_LATEST, liveUpdate)); 
        } else {
            // Other editions get the local list; isRemote false keeps the certificate task when
            // the panel is not read-only.
            firstList.addAll(constructTaskList(export, importIcon, config, 
                edit, deleteAction, cert, readOnly, false));
        }

        return firstList;
    }

    /**
     * Get task list if this is a remote server.
     */
    protected List<TaskObject> getRemoteTaskList() {
        // Only the icons that remote tasks need are loaded. The delete and cert icons are passed
        // as null: the certificate task is skipped when isRemote is true, and the delete task
        // brings its own icon from ServerTask.
        List<TaskObject> firstList = new ArrayList<TaskObject>();
        Icon export = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource("exportPackage.gif")));
        Icon importIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource("import.png")));
        Icon config = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource("config.gif")));
        Icon edit = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
        
        firstList.addAll(
                constructTaskList(
                    export, importIcon, config, edit, null, null, readOnly, true));
        
        return firstList;
    }
    
    /**
     * Builds the server task list; the delete and certificate icons are unused.
     */
    private List<TaskObject> constructTaskList(Icon export, Icon importIcon,
                                               Icon config, Icon edit, Icon delete,
                                               Icon cert, boolean readOnly,
                                               boolean isRemote) {
        // Entries are added in display order. Read-only gives two entries: properties (view label)
        // and export. Writable local gives six: edit, delete, certificate, RSA, import, export.
        // Writable remote gives the same five without the certificate task.
        List<TaskObject> result = new ArrayList<TaskObject>();
    
        // Edit Server
        result.add(new TaskObject((readOnly) ? viewPropertiesTaskName : editPropertiesTaskName,
        		                  EDIT_SERVER, edit));
        
        if (!readOnly) {
            // DEL SERVER
            result.add(ServerTask.DELETE_SERVER.getTaskObject());
            // Only the local server gets the certificate task
            if (!isRemote) {
                //UPDATE SERVER CERT
                result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                                   "ServerStatusPanel.html.UpdateSvrCert"),
                                          UPDATE_SERVER_CERT, cert));
            }
            // RSA CONFIG
            result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                               "ServerStatusPanel.html.ConfigRSAClient"),
                                      RSA_CONFIG, config));
            // IMPORT SERVER
            result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                               "ServerStatusPanel.html.ImportSvrProps"),
                                      IMPORT_SERVER, importIcon, null, 
                                      getServerPanel(), true));
        }
        // EXPORT SVR
        result.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                                                           "ServerStatusPanel.html.ExportSvrProps"),
                                  EXPORT_SERVER, export));
        return result;
    }

    /**
     * get the string with table element
     */
    private String getHTMLTableRow(boolean isBgcolor, String attributeName, String attributeValue) {
        // When isBgcolor is true the row opens with trWithBackground() instead of a plain TR. Name
        // and value are inserted as given, and a null value shows as the text null through string
        // concatenation.
        String tableRow = null;
        String trTag = "<TR>";
        if (isBgcolor) {
            trTag = trWithBackground();
        }
        tableRow = trTag + "<TD>" + attributeName + "</TD>" + "<TD>" + attributeValue + "</TD>" + "</TR>";
        return tableRow;
    }

    /**
     * Enum to hold delete action object.
     */
    private static enum ServerTask {
        /**
         * Its index is DEL_SERVER, so choosing this task reaches the DEL_SERVER case in
         * executeTask.
         */
        DELETE_SERVER("ServerStatusPanel.html.DelSelectedSvr", "delete.gif",  DEL_SERVER),
        ;
        /**
         * Built once, when the enum class initializes, and the same instance is returned to every
         * task list that asks for it.
         */
        private TaskObject taskObject;
        
        /**
         * The label and icon are looked up only at that moment, from the server bundle and
         * ConsoleMain resources.
         */
        private ServerTask(String titleResourceKey, String iconFileName, int index) {
            this.taskObject = new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", titleResourceKey), 
                                             index, 
                                             new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(iconFileName))));
        }
        
        TaskObject getTaskObject() {
            return this.taskObject;
        }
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
        // Fixed token for the single-server view; the welcome panel returns a different one.
        return "sesm_admin_pane_servers_server";
    }
    

}
