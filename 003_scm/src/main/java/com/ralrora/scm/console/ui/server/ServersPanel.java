/*
 * Drives the console page that manages sites, servers, databases, replication partners, enforcer
 * groups, enforcers and the license, all shown as one JTree. refreshTaskBarViews rebuilds the tree
 * from ServerHandler, prunes it against the current admin's site privileges and restores the
 * earlier expansion and selection. Each selection change goes through setComponent, which picks a
 * title, an icon and a cached tab page for the item type and asks that page for the side-bar
 * tasks. Task and popup actions read the selected node, check that it still exists and, for most
 * write actions, that it belongs to the local site, then call the handlers and refresh. The static
 * privilegeMap links the pruning pass to every later read-only decision.
 */
package com.ralrora.scm.console.ui.server;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.support.FileOpener;
import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.BasicPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.acl.SitePermission;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.DatabasePrivilege;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseCode;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerBackupConfig;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CertificateDlg;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.DeployPackageHandler;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.DatabaseObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcementObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAuthSectionObject;
import com.ralrora.scm.console.logicobject.DhcpTrustedHostArrayObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerStateObject;
import com.ralrora.scm.console.logicobject.IntegratedEnforcementObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
import com.ralrora.scm.console.logicobject.LanEnforcerIgnoreCheckObject;
import com.ralrora.scm.console.logicobject.LanEnforcerMABSectionObject;
import com.ralrora.scm.console.logicobject.LanTrustedHostArrayObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.logicobject.PartnerGroup;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.LogFileFilter;
import com.ralrora.scm.console.ui.policy.lu.LuDownloadNowDlg;
import com.ralrora.scm.console.ui.policy.lu.LuDownloadStatusDlg;
import com.ralrora.scm.console.ui.policy.lu.LuLatestDownloadDlg;
import com.ralrora.scm.console.ui.server.dlg.AddPartnerWizard;
import com.ralrora.scm.console.ui.server.dlg.ConfigureRSAWizard;
import com.ralrora.scm.console.ui.server.dlg.DatabasePropertiesDialog;
import com.ralrora.scm.console.ui.server.dlg.EnforcerPolicyPropertiesDlg;
import com.ralrora.scm.console.ui.server.dlg.EnforcerPropertiesDlg;
import com.ralrora.scm.console.ui.server.dlg.ExternalLoggingPropertiesDlg;
import com.ralrora.scm.console.ui.server.dlg.ImportCertificateWizard;
import com.ralrora.scm.console.ui.server.dlg.PartnerDlg;
import com.ralrora.scm.console.ui.server.dlg.ReIndexRunNowDlg;
import com.ralrora.scm.console.ui.server.dlg.ServerPropertiesDlg;
import com.ralrora.scm.console.ui.server.dlg.SitePropertiesDlg;
import com.ralrora.scm.console.ui.server.dlg.TxnLogRunNowDlg;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ServerSystemLogMonitor;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.xml.sax.SAXException;

/**
 * Besides being the server-management page, the panel works as a FileOpener: openFile feeds a file
 * chosen elsewhere into the same server-properties import that importServer uses.
 */
public class ServersPanel extends PagePanel implements FileOpener
{
    private static final long serialVersionUID = 7453261446794272949L;

    public static final String SERVER_TITLE_FOREGROUND = "ff6600";
    /**
     * SERVERS_NODE and LICENSE_NODE are the only ids getItemIndex resolves; any other id makes it
     * return -1.
     */
    public static final int SERVERS_NODE = 0;
    public static final int LICENSE_NODE = 1;
    /**
     * Looked up once at class load and used both as the license dialog title and as the row text
     * getItemIndex searches for.
     */
    public static final String LICENSE_MANAGEMENT = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.LicMgmt");

    /**
     * These confirmation and warning texts are resolved once when the class loads, so a resource
     * change needs a new class load to show.
     */
    private final static String IMPORT_ENFORCEMENT = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.ImportEnforcement");
    private final static String DELETE_ENFORCEMENT = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.DelEnforcement");
    private final static String DELETE_NON_EMPTY_ENFORCEMENT = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.DelNonEmptyEnforcement");
    private final static String DELETE_ENFORCER = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmDelEnforcer");
    private final static String DELETE_ONLINE_ENFORCER = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.DelOnlineEnforcer");

    private final static String UPDATE_LICENSE_WARNING = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.UpdateLicWarning");
    private final static String LOGOUT_CONSOLE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.LogoutConsole");

    private final static String HTML_EXTENSION = "html";
    private final static String HTML_DESCRIPTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.HtmlDesc");
    private final static String XML_EXTENSION = "xml";
    private final static String XML_DESCRIPTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServersPanel.XmlDesc");

    /**
     * Icon file names resolved through ConsoleMain's class resources; the _24 names are the larger
     * images put into iconMap for the task pane header.
     */
    final static String SERVER_ICON_NAME = "server.gif";
    final static String SERVER_ICON_NAME_24 = "server_24.gif";
    final static String SERVERS_ICON_NAME = "server_management16.gif";
    final static String SITE_ICON_NAME = "servergroup.gif";
    final static String SITE_ICON_NAME_24 = "servergroup_24.gif";
    final static String DB_ICON_NAME = "database_16.gif";
    final static String DB_ICON_NAME_24 = "database_24.gif";
    final static String REPLI_PARTNER_ICON_NAME = "replication_partners_group_24.gif";
    final static String REMOTE_SITE_ICON_NAME = "remote_site.gif";
    final static String LICENSE_ICON_NAME = "server.gif";
    final static String PARTNER_ICON_NAME = "replication_partner_24.gif";
    final static String ENFO_ICON_NAME = "enforcers_integrated_24.gif";
    final static String ENFO_LAN_ICON_NAME = "enforcer_lan_24.png";
    final static String ENFO_DHCP_ICON_NAME = "enforcer_dhcp_24.png";
    final static String ENFO_GATE_ICON_NAME = "enforcer_gate_24.png";
    final static String ENFO_INTEGRATED_ICON_NAME = "enforcer_integrated_24.gif";
    final static String ENFO_NAP_ICON_NAME = "enforcer_gate_24.png";
    final static String ENFOS_LAN_ICON_NAME = "enforcers_lan_24.gif";
    final static String ENFOS_DHCP_ICON_NAME = "enforcers_dhcp_24.gif";
    final static String ENFOS_GATE_ICON_NAME = "enforcers_gate_24.gif";
    final static String ENFOS_INTEGRATED_ICON_NAME = "enforcers_integrated_24.gif";
    final static String ENFOS_NAP_ICON_NAME = "enforcer_gate_24.png";

    /*
     * Maps site, server, database and enforcer group ids to their privilege
     * values. Filled in modifyTreeModelBaseOnSitePrivilegeSet and read when
     * deciding whether a page or dialog is read-only.
     */
    private static HashMap<String, Integer> privilegeMap = new HashMap<String, Integer>();

    /**
     * Fallback header icon: setComponent uses it whenever iconMap has no entry for the selected
     * item type.
     */
    final static Icon SERVERS_ICON = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource(SERVER_ICON_NAME)));
    /**
     * Fallback header title, and the starting title of each ServerTaskPane, used when titleMap has
     * no entry for an item type.
     */
    final static String SERVER_TITLE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt");

    /**
     * Created lazily by getRightSidePane so every caller shares one task pane.
     */
    private ServerTaskPane rightSidePane;

    // Keyed by tree item type; 300-304 are enforcer icons chosen by the type of the enforcer's group.
    private static HashMap<Integer, String> titleMap = new HashMap<Integer, String>();
    private static HashMap<Integer, String> iconNameMap = new HashMap<Integer, String>();
    /**
     * Header icons per item type; keys 300 to 304 are never item types themselves and are only
     * read by the enforcer override in setComponent(TreeItem, DefaultMutableTreeNode).
     */
    private static HashMap<Integer, ImageIcon> iconMap = new HashMap<Integer, ImageIcon>();

    /**
     * Fills the three per-type maps once per class load; the instance code only reads them
     * afterwards.
     */
    static
    {
        // Types 14, 16, 68, 69, 70, 102, 138 and 200 all share the server-management title; only
        // sites, the servers root, databases, partner lists, partners, remote sites and the
        // license summary get titles of their own.
        titleMap.put(4,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersWelcomePanel.title.SrvMgmt"));
        titleMap.put(13,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.title.SiteMgmt"));
        titleMap.put(14,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
        titleMap.put(15,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.DBManagement"));
        titleMap.put(17,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerListPanel.ReplPartnerMgmt"));
        titleMap.put(18,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.PartnerMgmt"));
        // Key 191 is not an item type: setComponent reads it in place of key 13 when the selected
        // site is not the local site.
        titleMap.put(191, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.RemoteSiteNode"));
        titleMap.put(19,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.RemoteSiteMgmt"));
        titleMap.put(67,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "LicenseSummaryPanel.html.LicMgmt"));
        titleMap.put(68,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
        titleMap.put(69, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
        titleMap.put(16, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
        titleMap.put(102, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
        titleMap.put(138, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
        titleMap.put(200, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
        titleMap.put(70, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));

        // Kept in step with iconMap key for key; the instance code shown reads only iconMap.
        iconNameMap.put(4, SERVERS_ICON_NAME);
        iconNameMap.put(13, SITE_ICON_NAME);
        iconNameMap.put(14, SERVER_ICON_NAME);
        iconNameMap.put(15, DB_ICON_NAME);
        iconNameMap.put(17, REPLI_PARTNER_ICON_NAME);
        iconNameMap.put(18, PARTNER_ICON_NAME);
        iconNameMap.put(19, REMOTE_SITE_ICON_NAME);
        iconNameMap.put(67, LICENSE_ICON_NAME);
        iconNameMap.put(68, SERVERS_ICON_NAME);
        iconNameMap.put(69, ENFOS_LAN_ICON_NAME);
        iconNameMap.put(16, ENFOS_GATE_ICON_NAME);
        iconNameMap.put(102, ENFOS_DHCP_ICON_NAME);
        iconNameMap.put(138, ENFOS_INTEGRATED_ICON_NAME);
        iconNameMap.put(200, ENFOS_NAP_ICON_NAME);
        iconNameMap.put(301, ENFO_LAN_ICON_NAME);
        iconNameMap.put(300, ENFO_GATE_ICON_NAME);
        iconNameMap.put(302, ENFO_DHCP_ICON_NAME);
        iconNameMap.put(303, ENFO_INTEGRATED_ICON_NAME);
        iconNameMap.put(304, ENFO_NAP_ICON_NAME);
        iconNameMap.put(70, ENFO_ICON_NAME);

        // Each ImageIcon is built from a resource next to ConsoleMain, so renaming an image file
        // means changing the matching constant above.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        iconMap.put(4, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(SERVER_ICON_NAME_24))));
        iconMap.put(13, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(SITE_ICON_NAME_24))));
        iconMap.put(14, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(SERVER_ICON_NAME_24))));
        iconMap.put(15, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(DB_ICON_NAME_24))));
        // Types 17 to 19 and the enforcer keys use the same file names as iconNameMap, so only
        // servers, sites and databases switch to a separate _24 image here.
        iconMap.put(17, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(REPLI_PARTNER_ICON_NAME))));
        iconMap.put(18, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(PARTNER_ICON_NAME))));
        iconMap.put(19, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(REMOTE_SITE_ICON_NAME))));
        iconMap.put(67, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(SERVER_ICON_NAME))));
        iconMap.put(68, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(SERVERS_ICON_NAME))));
        iconMap.put(69, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFOS_LAN_ICON_NAME))));
        iconMap.put(16, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFOS_GATE_ICON_NAME))));
        iconMap.put(102, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFOS_DHCP_ICON_NAME))));
        iconMap.put(138, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFOS_INTEGRATED_ICON_NAME))));
        iconMap.put(200, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFOS_NAP_ICON_NAME))));
        iconMap.put(301, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFO_LAN_ICON_NAME))));
        iconMap.put(300, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFO_GATE_ICON_NAME))));
        iconMap.put(302, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFO_DHCP_ICON_NAME))));
        iconMap.put(303, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFO_INTEGRATED_ICON_NAME))));
        iconMap.put(304, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFO_NAP_ICON_NAME))));
        iconMap.put(70, new ImageIcon(toolkit.getImage(ConsoleMain.class.getResource(ENFO_ICON_NAME))));
    }

    private JButton refreshBtn = new JButton();
    private JTree tree = new JTree();
    private JPanel blankPanel = new JPanel();

    /**
     * Caches one tab page per key built in getTabbedPage, the item type followed by its read-only
     * (and for partners removable) flags, so a page is built once per key and reused.
     */
    private HashMap<String, TabbedPageModel> panelMap = new HashMap<String, TabbedPageModel>();
    private JSplitPane splitPane;
    private JTextArea monitoringArea;
    /**
     * Single button label passed to showOptionDialog in backupNow, which shows this one button
     * instead of the stock OK.
     */
    String[] option = { UIText.get(3584) };
    /**
     * True only while refreshTaskBarViews rebuilds the tree; setComponent reads it to reload
     * server state during that window only.
     */
    private boolean refresh = false;

    public ServersPanel()
    {
        // privilegeMap is static and shared with showEditServerDialog, so a new panel drops any
        // entries left by an earlier login before the first refresh fills it again.
        privilegeMap.clear();
        // initialize comes from PagePanel and runs before the buttons and listeners below are
        // attached.
        initialize();
        setName(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Servers"));
        Image refreshImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("refresh.gif"));
        refreshBtn.setIcon(new ImageIcon(refreshImage));
        refreshBtn.setHorizontalAlignment(JButton.CENTER);
        refreshBtn.setVerticalAlignment(JButton.CENTER);
        refreshBtn.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                refresh();
            }
        });
        // Hands the refresh button to PagePanel, which places it; pressing it calls refresh and so
        // rebuilds the whole tree.
        this.setImageButton(new JButton[] { refreshBtn });

        // Both press and release are routed to maybeShowPopup because Swing reports the popup
        // trigger on press on some platforms and on release on others.
        tree.addMouseListener(new MouseAdapter()
        {

            public void mousePressed(MouseEvent e)
            {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                maybeShowPopup(e);
            }
        });

        // Client property read by the Metal look and feel to draw angled connector lines between
        // nodes.
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // Every selection change, including the ones refreshTaskBarViews causes while swapping
        // models, ends in setComponent.
        tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                treeSelectionChanged();
            }
        });
    }

    public void initPanel()
    {
    }

    /**
     * Selects the given visible row and scrolls it into view; rows count only expanded nodes, so
     * row 0 is always the tree root.
     */
    public void selectItemIndex(int index)
    {
        tree.setSelectionRow(index);
        tree.scrollRowToVisible(index);
    }

    /**
     * Called when the page is left: stops feeding the monitoring text area and, under AjaxSwing,
     * sets the browser update interval to 0.
     */
    public void switchOut()
    {
        ServerSystemLogMonitor.getServerMonitor().setMonitoring(false, this.getMonitoringArea());
        if (AjaxSwingManager.isAjaxSwingRunning())
            ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
    }

    /**
     * Mirror of switchOut: under AjaxSwing the browser is polled with interval 2 and updates
     * switched on, then the server log monitor is pointed at the monitoring area and started.
     */
    public void switchIn()
    {
        if (AjaxSwingManager.isAjaxSwingRunning())
        {
            ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
            ClientAgent.getCurrentInstance().setUpdateBrowser(true);
        }

        ServerSystemLogMonitor.getServerMonitor().setMonitoring(true, this.getMonitoringArea());
        ServerSystemLogMonitor.getServerMonitor().start();

        // The view pane title key depends on whether the license reports the SB product.
        if (!LicenseObject.getInstance().isSBProduct())
        {
            this.setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                    "ServersPanel.title.view"));
        }
        else
        {
            this.setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                    "ServersPanel.title.view.sb"));
        }
    }

    /**
     * Asks the server to compare the selected partner's certificate with the one held on the
     * remote side and, on a mismatch, lets the user trust the new certificate. The RPC runs in
     * construct on the worker thread; all reply handling happens in finished.
     * AjaxSwingManager.beginOperation is called before the worker starts and endOperation at every
     * exit of finished, so the two stay paired.
     */
    public void checkCertificate()
    {
        // The fields live on the worker so construct can hand the exception, reply, progress
        // dialog and site name to finished.
        SwingWorker worker = new SwingWorker()
        {
            private ConsoleException exception = null;
            private RpcData ret = null;
            private RpcData data = new RpcData();
            private SimpleProgressDlg dlg = null;
            private String siteName = null;

            // Returns null without any RPC when no partner is selected or the partner belongs to a
            // remote site; finished then sees neither an exception nor a reply and only ends the
            // operation.
            public Object construct()
            {

                Partner partner = (Partner) getSelectedTreeNodeUserObject();
                if (partner == null)
                {
                    return null;
                }

                // Only local-site partners can be checked; remote ones get the shared warning
                // instead.
                if (!Manager.isLocalSite(partner.getSemSite().getId()))
                {
                    displayRemoteSiteWarning();
                    return null;
                }

                // siteName is kept in the field because finished reuses it in the trustCertificate
                // request.
                siteName = partner.getName();
                Utility.addPairToRpcData(data, "action", "checkCertificate");
                Utility.addPairToRpcData(data, "siteName", siteName);
                try
                {
                    // The progress dialog is built non-modal, so setVisible returns at once and
                    // the RPC below runs while it is shown.
                    dlg = new SimpleProgressDlg(Manager.getFrame(), MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.PleaseWait"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                    "ServersPanel.CheckingRemotepartnerCertificate"), false, false);
                    dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    dlg.setVisible(true);
                    // Sends the checkCertificate action to the Replication command; a
                    // ConsoleException skips dispose here, so finished disposes the dialog on the
                    // error path.
                    ret = (RpcData) GUIManager.sendCommand("Replication", data);
                    dlg.dispose();
                }
                catch (ConsoleException e)
                {
                    exception = e;
                }
                return ret;
            }

            // Runs after construct returns; an error is reported first and returns, otherwise the
            // reply's siteName value selects one of three outcomes.
            public void finished()
            {
                if (exception != null)
                {
                    if (this.dlg != null)
                        this.dlg.dispose();

                    // Message ids 68 and 154 get dedicated resource texts; every other failure
                    // shows the exception's own message string.
                    String msg = exception.getMessageString();
                    if (exception.getMessageId() == 68)
                    {
                        msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.theSMSServerYouHaveloggedIntoIs");
                    }
                    else if (exception.getMessageId() == 154)
                    {
                        msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.dismatchDbVersionOnRemoteSite");
                    }

                    JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CheckCertificate"),
                            JOptionPane.ERROR_MESSAGE);

                    // Errors that invalidate the session send the user back to the login panel
                    // after the message is closed.
                    if (exception.needRelogin())
                    {
                        Manager.getFrame().showLoginPanel();
                    }
                    AjaxSwingManager.endOperation();
                    return;
                }

                // endOperation runs at the end of finished() for every outcome, including an
                // empty or null reply.
                if (ret != null)
                {
                    // The reply reuses the siteName key as a status word: MismatchCertificate,
                    // TrustedCertificate or anything else.
                    String remoteSiteName = Utility.getValueFromRpcData(ret, "siteName");
                    // An empty reply shows nothing at all and goes straight to endOperation.
                    if (ret.getNameValuePairCount() > 0)
                    {
                        if ("MismatchCertificate".equalsIgnoreCase(remoteSiteName))
                        {
                            X509Certificate cert = null;
                            // On a mismatch the reply carries the remote certificate as a string
                            // that Utility.toByteArray turns into bytes for the standard X.509
                            // CertificateFactory.
                            String certificateString = Utility.getValueFromRpcData(ret, "remoteCertificate");
                            System.out.println("ServerHandler>> getRemoteCertificate: Certificate str="
                                    + certificateString);

                            try
                            {
                                byte[] buf = Utility.toByteArray(certificateString);
                                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                                cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(buf));
                            }
                            catch (CertificateException ex)
                            {
                                System.out.println("CertificateException : " + ex.getMessage());
                            }
                            if (cert != null)
                            {
                                // This local dlg shadows the worker's progress dialog field, which
                                // is why the code further down reaches the progress dialog through
                                // this.dlg.
                                CertificateDlg dlg = new CertificateDlg(Manager.getFrame(), cert, new ImageIcon(
                                        Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("icon.gif"))));

                                // isOk is read once the certificate dialog is closed, which
                                // reports whether the user accepted the certificate.
                                if (dlg.isOk())
                                { // Accepted
                                    System.out.println("Certificate is trusted");
                                    // A fresh RpcData is built so the trustCertificate request
                                    // carries only action, siteName and the certificate string,
                                    // not the pairs of the first request.
                                    data = new RpcData();
                                    Utility.addPairToRpcData(data, "action", "trustCertificate");
                                    Utility.addPairToRpcData(data, "siteName", siteName);
                                    Utility.addPairToRpcData(data, "servercert", certificateString);
                                    try
                                    {
                                        GUIManager.sendCommand("Replication", data);
                                        JOptionPane.showMessageDialog(Manager.getFrame(),
                                                MessageResources.getInstance().getString(
                                                        "com.ralrora.scm.console.ui.server.server",
                                                        "ServersPanel.InfoUpdatedSvrCert"),
                                                MessageResources.getInstance().getString(
                                                        "com.ralrora.scm.console.ui.server.server",
                                                        "ServersPanel.title.CheckCertificate"),
                                                JOptionPane.INFORMATION_MESSAGE);
                                    }
                                    catch (ConsoleException ce)
                                    {
                                        // A failure to store the certificate is reported with the
                                        // same failure text used when the user declines.
                                        System.out.println("ConsoleException : " + ce.getMessage());
                                        JOptionPane.showMessageDialog(Manager.getFrame(),
                                                MessageResources.getInstance().getString(
                                                        "com.ralrora.scm.console.ui.server.server",
                                                        "ServersPanel.InfoFailUpdateSvrCert"),
                                                MessageResources.getInstance().getString(
                                                        "com.ralrora.scm.console.ui.server.server",
                                                        "ServersPanel.title.CheckCertificate"),
                                                JOptionPane.INFORMATION_MESSAGE);
                                    }
                                }
                                else
                                {
                                    System.out.println("Certificate is not trusted");
                                    dlg.dispose();

                                    JOptionPane.showMessageDialog(Manager.getFrame(),
                                            MessageResources.getInstance().getString(
                                                    "com.ralrora.scm.console.ui.server.server",
                                                    "ServersPanel.InfoFailUpdateSvrCert"),
                                            MessageResources.getInstance().getString(
                                                    "com.ralrora.scm.console.ui.server.server",
                                                    "ServersPanel.title.CheckCertificate"),
                                            JOptionPane.INFORMATION_MESSAGE);

                                }
                                dlg.dispose();
                            }
                        }
                        else if ("TrustedCertificate".equalsIgnoreCase(remoteSiteName))
                        {
                            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoSameSvrCert"),
                                    MessageResources.getInstance().getString(
                                            "com.ralrora.scm.console.ui.server.server",
                                            "ServersPanel.title.CheckCertificate"), JOptionPane.INFORMATION_MESSAGE);
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoFailUpdateSvrCert"),
                                    MessageResources.getInstance().getString(
                                            "com.ralrora.scm.console.ui.server.server",
                                            "ServersPanel.title.CheckCertificate"), JOptionPane.INFORMATION_MESSAGE);
                        }
                        // The progress dialog is disposed again here for the reply path.
                        if (this.dlg != null)
                            this.dlg.dispose();
                    }
                }
                AjaxSwingManager.endOperation();
            }

        };
        // beginOperation is paired with the endOperation calls in finished.
        AjaxSwingManager.beginOperation();
        worker.start();
    }

    /**
     * Rebuilds the tree from ServerHandler, removes what the current admin may not see, and puts
     * back expansion and selection by item id. While it runs the refresh flag is true, so the
     * selection events it causes make setComponent reload server state. Callers that need to know
     * whether their selection survived use objectExistsAfterRefresh, which relies on the id-based
     * restore done here.
     */
    public void refreshTaskBarViews()
    {
        // Must be set before the model swap, since setModel and the selection calls below fire
        // treeSelectionChanged synchronously.
        setRefresh(true);
        try
        {
            // Captured from the old model before it is replaced; before the first refresh the tree
            // holds Swing's default sample model, whose nodes carry no TreeItem, so the map comes
            // back empty and the first-load branch below runs.
            HashMap<String, ItemVisualStatus> map = noteTreeVisualStatus();
            TreeModel treeModel = ServerHandler.getServerTree();
            // Pruning also refills the static privilegeMap, so every later isReadOnly check
            // reflects this admin as of this refresh.
            modifyTreeModelBaseOnSitePrivilegeSet(treeModel, AdminObject.retrieveCurrentAdminObject());

            // Installing a new model drops the old selection and expansion, which is why the state
            // was captured beforehand.
            tree.setModel(treeModel);
            tree.setCellRenderer(new CustomTreeCellRenderer());

            // First load: every root child of type 13 is expanded together with each of its direct
            // children, then row 0 is selected.
            if (map == null || map.isEmpty())
            {
                DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
                int rootChildCount = rootNode.getChildCount();

                for (int i = 0; i < rootChildCount; i++)
                {
                    DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode) rootNode.getChildAt(i);
                    TreeItem thisItem = (TreeItem) thisNode.getUserObject();
                    int thisItemType = thisItem.getItemType();
                    if (thisItemType == 13)
                    {
                        tree.expandPath(new TreePath(thisNode.getPath()));

                        int siteChildCount = thisNode.getChildCount();
                        for (int s = 0; s < siteChildCount; s++)
                        {
                            DefaultMutableTreeNode thisSiteChildNode = (DefaultMutableTreeNode) thisNode.getChildAt(s);
                            tree.expandPath(new TreePath(thisSiteChildNode.getPath()));
                        }
                    }
                }
                // Row 0 is the root, so the first page shown is the root item's page.
                tree.setSelectionRow(0);
            }
            else
            {
                // If no path is selected yet, row 0 is selected first; applyTreeVisualStatus then
                // moves the selection to the earlier item's id when that id is still in the tree.
                // A deleted item therefore leaves the root selected.
                if (tree.getSelectionPath() == null)
                    tree.setSelectionRow(0);

                applyTreeVisualStatus(map);
            }

            // Passes the rebuilt tree to PagePanel's side bar.
            this.setSideBarViews(tree);

            // Cleared only after selection and expansion are restored, so all setComponent calls
            // made during the rebuild see refresh as true.
            setRefresh(false);
        }
        catch (ConsoleException e)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);
            if (e.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Shows help with the NO_TOKEN constant; the other about methods below differ only in the
     * token they pass.
     */
    public void aboutAllowPartner()
    {
        HelpUtil.showHelp(HelpConstants.NO_TOKEN);
    }

    /**
     * Shared warning used by every action that only works on the site the console is logged into.
     */
    public void displayRemoteSiteWarning()
    {
        JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.FeatNotForRemoteSites"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        "ServersPanel.title.ConsoleWarning"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Opens the add-partner wizard for the local site. Selecting a site, a partner group or a
     * partner first checks that the owning site is the local one; any other selection skips that
     * check. The wizard always receives the SemSite of the root's first child, so the local site
     * is expected at that position.
     */
    public void addPartner()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }
        TreeItem item = (TreeItem) node.getUserObject();
        if (item == null)
        {
            return;
        }

        // Partners can only be added from the local site.
        switch (item.getItemType())
        {
            // A site node's own id is tested against the local site.
            case 13:
            {
                if (!Manager.isLocalSite(item.getId()))
                {
                    displayRemoteSiteWarning();
                    return;
                }
                break;
            }
            // A partner group hangs directly under its site, so the parent's user object is the
            // site.
            case 17:
            {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                SiteObject site = (SiteObject) parent.getUserObject();
                if (site == null)
                {
                    return;
                }
                if (!Manager.isLocalSite(site.getId()))
                {
                    displayRemoteSiteWarning();
                    return;
                }
                break;
            }
            // A partner sits under a partner group under a site, so the grandparent's user object
            // is the site.
            case 18:
            {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
                SiteObject site = (SiteObject) grandParent.getUserObject();
                if (site == null)
                {
                    return;
                }
                if (!Manager.isLocalSite(site.getId()))
                {
                    displayRemoteSiteWarning();
                    return;
                }
                break;
            }
        }

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // Index 0 of the root is taken as the local site node; the wizard is built from its user
        // object.
        DefaultMutableTreeNode localSite = (DefaultMutableTreeNode) model.getChild(root, 0);
        // The last child of that site node is looked up only to stop when it is null.
        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) model.getChild(localSite, localSite.getChildCount() - 1);
        if (siteNode == null)
        {
            return;
        }
        AddPartnerWizard dlg = new AddPartnerWizard(((SiteObject) localSite.getUserObject()).getSemSite(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        "ServersPanel.title.AddReplPartner"));
        // Only a completed wizard triggers a full refresh, so the new partner appears in the tree.
        if (dlg.isOk())
        {
            this.refresh();
        }
        dlg.dispose();
    }

    /**
     * Removes the selected replication partner after checking that it still exists, belongs to the
     * local site, is not replicating right now and that the user confirms. The node is then
     * removed from the current model in place, with no full refresh.
     */
    public void deletePartner()
    {
        // This check itself refreshes the tree, so the node read below comes from the rebuilt
        // model.
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelPartner"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.PartnerRemoved"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }

        Partner partner = (Partner) node.getUserObject();
        if (partner == null)
        {
            return;
        }

        SemSite site = partner.getSemSite();
        if (!Manager.isLocalSite(site.getId()))
        {
            displayRemoteSiteWarning();
            return;
        }

        // A partner in the middle of replication is refused with a warning telling the user to
        // delete later.
        if (UIUtilities.isReplicating(partner))
        {
            UIUtilities.showWarningDialog(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.warning.DeleteLater"));
            return;
        }

        // showConfirmDialog returns YES_OPTION, which is 0, only on Yes; No or closing the dialog
        // leaves the partner untouched.
        if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmDelPartner"), MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DelPartner"),
                JOptionPane.YES_NO_OPTION))
        {
            return;
        }

        try
        {
            // The server delete and the audit entry come first; the tree is only touched once both
            // have succeeded.
            ServerHandler.delPartner(partner);
            ConsoleLogger.logAdminEvent(16386, MessageFormat.format(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.PartnerNamed"), partner.getName()));

            // The node to select next is found before the removal, because a detached node no
            // longer has siblings: next sibling, else previous sibling, else the parent.
            DefaultMutableTreeNode selectionNode = node.getNextSibling();
            if (selectionNode == null)
            {
                selectionNode = node.getPreviousSibling();
                if (selectionNode == null)
                {
                    selectionNode = (DefaultMutableTreeNode) node.getParent();
                }
            }

            DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
            // Removing through the DefaultTreeModel fires the events the JTree needs to redraw
            // without a rebuild.
            treeModel.removeNodeFromParent(node);
            tree.setSelectionPath(new TreePath(selectionNode.getPath()));
        }
        catch (ConsoleException e)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);

            if (e.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Opens the partner dialog, read-only when the local site's privilege says so, and after OK
     * saves the partner through ServerHandler.updatePartner. Three flags passed along with it tell
     * the server which kinds of data were newly switched on for replication.
     */
    public void editPartner()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.EditPartner"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.PartnerRemoved"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        Partner remotePartner = (Partner) getSelectedTreeNodeUserObject();
        if (remotePartner == null)
        {
            return;
        }

        SemSite localSite = remotePartner.getSemSite();
        // A read-only partner can be opened from any site; only an editable one requires the local
        // site.
        if (!isReadOnly(localSite.getId()))
        {// read-only partners may be viewed from any site
            if (!Manager.isLocalSite(localSite.getId()))
            {
                displayRemoteSiteWarning();
                return;
            }
        }

        ReplicationPartnership remotePartnership = remotePartner.getReplicationPartnership();
        ReplicationContent remotePartnerReplicationContent = remotePartnership.getOptReplicationContent();

        // Read before the dialog opens, since the new value is read back from the same
        // ReplicationContent object after the dialog closes; the optional flag is taken together
        // with its default.
        boolean replicateClientPackages_Original = Utility.getBooleanValue(remotePartnerReplicationContent
                .getOptReplicateClientPackages(), remotePartnerReplicationContent.getDefReplicateClientPackages());

        boolean readOnly = isReadOnly(localSite.getId());
        PartnerDlg dlg = new PartnerDlg(remotePartner, readOnly);
        if (dlg.isOk())
        {
            try
            {
                // All three flags start false, so the server is only told about changes from off
                // to on.
                boolean updateUSNforClientPackages = false;
                boolean updateUSNforLuContents = false;
                boolean updateUSNforReport = false;

                // Turning client package replication from off to on also sets the Lu contents
                // flag. Example: original false and new true makes both flags true; original true
                // keeps both false whatever the new value.
                boolean replicateClientPackages_New = remotePartnerReplicationContent.getOptReplicateClientPackages();
                if ((!replicateClientPackages_Original) && replicateClientPackages_New)
                {
                    updateUSNforClientPackages = true;
                    updateUSNforLuContents = true;
                }

                // For logs the dialog itself supplies the value it started with, again paired with
                // the schema default.
                boolean replicateLogs_Original = Utility.getBooleanValue(dlg.replicateLogsToRemotePartnerOrg(),
                        remotePartnerReplicationContent.getDefReplicateLogs());
                boolean replicateLogs_New = dlg.replicateLogsToRemotePartner();
                if ((!replicateLogs_Original) && replicateLogs_New)
                {
                    updateUSNforReport = true;
                }
                // The dialog's new log setting is passed separately because it is not read from
                // the ReplicationContent object like the package setting.
                ServerHandler.updatePartner(remotePartner, dlg.replicateLogsToRemotePartner(),
                        updateUSNforClientPackages, updateUSNforLuContents, updateUSNforReport);

                ConsoleLogger.logAdminEvent(16391, MessageFormat.format(MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.PartnerNamed"), remotePartner.getName()));
                // Rebuilds the tree so status pages show the saved partner.
                refresh();
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                        JOptionPane.ERROR_MESSAGE);

                if (e.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }
        dlg.dispose();
    }

    /**
     * Starts a one-time replication with the selected partner. Only allowed when the console is
     * logged into the first server of its site; otherwise the warning names that first server, or
     * an empty name when it cannot be read. The partner must still exist, be local and not already
     * be replicating.
     */
    public void replicateNow()
    {
        SemServer firstServer = getFirstServer();
        // Example: if the site's server array is [A, B] and the console is logged into B, the
        // warning shows A's name and nothing is sent.
        if (!isFirstServer(firstServer))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.FirstSvrRepl"),
                        firstServer == null ? "" : firstServer.getName()), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ReplFailed"),
                        JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            if (!this.objectExistsAfterRefresh())
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.ReplPartner"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.title.PartnerRemoved"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            Partner partner = (Partner) getSelectedTreeNodeUserObject();
            if (partner == null)
            {
                return;
            }

            if (!Manager.isLocalSite(partner.getSemSite().getId()))
            {
                displayRemoteSiteWarning();
                return;
            }

            // Starting a replication that is already running is refused before the confirm dialog.
            if (UIUtilities.isReplicating(partner))
            {
                UIUtilities.showWarningDialog(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.warning.ReplicateLater"));
                return;
            }

            if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmOneTimeRepl"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ReplNow"),
                    JOptionPane.YES_NO_OPTION))
            {
                return;
            }

            performReplicate(partner);
        }
    }

    /**
     * Mirror of replicateNow with the running check reversed: cancel is only offered while the
     * partner is replicating, and only from the site's first server.
     */
    public void cancelReplicate()
    {
        SemServer firstServer = getFirstServer();
        if (!isFirstServer(firstServer))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.FirstSvrReplCancel"),
                        firstServer == null ? "" : firstServer.getName()), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CancelReplFailed"),
                        JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            if (!this.objectExistsAfterRefresh())
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.CancelReplPartner"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.title.PartnerRemoved"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            Partner partner = (Partner) getSelectedTreeNodeUserObject();
            if (partner == null)
            {
                return;
            }

            if (!Manager.isLocalSite(partner.getSemSite().getId()))
            {
                displayRemoteSiteWarning();
                return;
            }

            if (!UIUtilities.isReplicating(partner))
            {
                UIUtilities.showWarningDialog(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.warning.ReplicateNotRunning"));
                return;
            }
            if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmCancelRepl"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CancelRepl"),
                    JOptionPane.YES_NO_OPTION))
            {
                return;
            }

            performCancelReplicate(partner);
        }
    }

    /**
     * Returns the server at index 0 of the logged-in site's server array, or null when the site or
     * array cannot be read; the exception is only printed.
     */
    private SemServer getFirstServer()
    {
        SemServer firstServer = null;

        String siteGuid = DataobjectManager.getInstance().getLoginInformation().getSiteGUID();
        try
        {
            SemSite semSite = DataobjectManager.getInstance().getSemSite(siteGuid);
            ServerArray serverArray = semSite.getServerArray();
            firstServer = serverArray.getSemServer(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return firstServer;
    }

    public void aboutManageServer()
    {
        HelpUtil.showHelp(HelpConstants.NO_TOKEN);
    }

    public void aboutAddSite()
    {
        HelpUtil.showHelp(HelpConstants.NO_TOKEN);
    }

    public void aboutRemoteSites()
    {
        HelpUtil.showHelp("sesm_admin_pane_remote_sites");
    }

    public void aboutRestoreSite()
    {
        HelpUtil.showHelp(HelpConstants.NO_TOKEN);
    }

    /**
     * Opens site properties (read-only per privilege) and, on OK, merges the dialog's SemSite into
     * the stored configuration. The result of the merge is wrapped in a new SiteObject for the
     * audit entry, and the local site gets its local display name before the tree refresh.
     */
    public void editSite()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.EditSiteRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.SiteRemoved"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        SiteObject siteObject = (SiteObject) getSelectedTreeNodeUserObject();
        if (siteObject == null)
        {
            return;
        }

        // isReadOnly consults the privilege map filled during the last refresh, keyed by the site
        // id.
        SitePropertiesDlg dlg = new SitePropertiesDlg(siteObject, isReadOnly(siteObject.getId()));
        if (dlg.isOk())
        {
            // The dialog returns its own model, which may be a different object from the selected
            // one.
            siteObject = dlg.getModel();
            try
            {
                DataobjectManager manager = DataobjectManager.getInstance();
                // The Merge mode sends only the site; the returned SemSite is the version the
                // manager hands back.
                SemSite semSite = (SemSite) manager.updateObject("Merge", siteObject
                        .getSemSite());
                siteObject = new SiteObject(semSite);
                ConsoleLogger.logAdminEvent(16388, MessageFormat.format(MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.SiteNamed"), siteObject.getName()));
                if (Manager.isLocalSite(siteObject.getId()))
                {
                    siteObject.setDisplayName(MessageFormat.format(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.server", "ServersPanel.LocalSiteNamed"), siteObject.getName()));
                }
                refresh();
            }
            catch (ConsoleException ex)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                        JOptionPane.ERROR_MESSAGE);

                if (ex.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }
        dlg.dispose();
    }

    /**
     * Deletes a remote site after confirmation. The local site is refused outright, and a site
     * whose default server list has policies applied is refused as in use.
     */
    public void deleteSite()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelSiteRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.SiteRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        SiteObject siteObject = (SiteObject) getSelectedTreeNodeUserObject();
        if (siteObject == null)
        {
            return;
        }

        if (Manager.isLocalSite(siteObject.getId()))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelConnSite"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.DelConnSite"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // isSiteInUse returns false when the count query fails, after showing the error.
        if (isSiteInUse(siteObject))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.InUseSite"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.InUseSite"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelRemoteSite"), MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DelRemoteSite"),
                JOptionPane.YES_NO_OPTION))
        {
            return;
        }

        try
        {
            // ServerHandler removes the site first; the audit entry and refresh only run when that
            // call returns without an exception.
            ServerHandler.deleteSite(siteObject);
            ConsoleLogger.logAdminEvent(16387, MessageFormat.format(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.SiteNamed"), siteObject.getName()));

            refresh();
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);

            if (ex.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Delegates to the static dialog method shared with other callers and refreshes afterwards
     * whether or not the dialog was confirmed.
     */
    public void editServer()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.EditSvrRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.SvrRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        ServerObject server = (ServerObject) getSelectedTreeNodeUserObject();
        if (server == null)
        {
            return;
        }
        showEditServerDialog(server);

        this.refresh();
    }

    /**
     * Deletes a server of the local site after confirmation. The server the console is connected
     * to cannot be deleted, and a false result from ServerHandler.delServer ends the method
     * without touching the tree.
     */
    public void deleteServer()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelSvrRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.SvrRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }
        ServerObject server = (ServerObject) node.getUserObject();
        if (server == null)
        {
            return;
        }

        // A server node's parent carries the site, which decides whether the delete is allowed at
        // all.
        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
        SiteObject siteObject = (SiteObject) siteNode.getUserObject();
        if (siteObject == null)
        {
            return;
        }
        if (!Manager.isLocalSite(siteObject.getId()))
        {
            displayRemoteSiteWarning();
            return;
        }

        if (Manager.isLocalServer(server.getId()))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelConnSPM"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmDelSvr"), MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DelSvr"),
                JOptionPane.YES_NO_OPTION))
        {
            return;
        }

        try
        {
            boolean deleted = ServerHandler.delServer(server);
            if (!deleted)
            {
                return;
            }
            ConsoleLogger.logAdminEvent(16404, MessageFormat.format(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.ServerNamed"), server.getName()));

            // As in deletePartner, the next selection is chosen before the node is detached: next
            // sibling, previous sibling, then parent.
            DefaultMutableTreeNode selectionNode = node.getNextSibling();
            if (selectionNode == null)
            {
                selectionNode = node.getPreviousSibling();
                if (selectionNode == null)
                {
                    selectionNode = (DefaultMutableTreeNode) node.getParent();
                }
            }

            DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
            treeModel.removeNodeFromParent(node);
            tree.setSelectionPath(new TreePath(selectionNode.getPath()));
        }
        catch (ConsoleException e)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"), JOptionPane.ERROR_MESSAGE);

            if (e.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Opens the enforcer group policy dialog, read-only per the group's privilege, and on OK
     * writes the dialog values into the group, policy and site before saving. The whole SemSite is
     * then stored with the Overwrite mode rather than the Merge mode used for servers and sites.
     */
    public void configureEnforcerPolicy()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }

        // The selection is cast to EnforcerGroupObject without a type check, so the method is only
        // meant to be reached from a group's task list.
        EnforcerGroupObject group = (EnforcerGroupObject) node.getUserObject();
        EnforcerPolicyObject policy = group.getEnforcePolicyObject();

        SiteObject site = group.getSiteObject();

        EnforcerPolicyPropertiesDlg dlg = new EnforcerPolicyPropertiesDlg(group, policy, site, isReadOnly(group.getId()));
        if (dlg.isOk())
        {
            try
            {
                // updateData fills the three objects first and updatePolicy runs after, so the
                // policy is updated with the dialog's values before the site is stored.
                dlg.updateData(group, policy, site);
                policy.updatePolicy();

                DataobjectManager manager = DataobjectManager.getInstance();
                manager.updateSemSite("Overwrite", site.getSemSite());

                this.refresh();
            }
            catch (ConsoleException ex)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
                        JOptionPane.ERROR_MESSAGE);

                if (ex.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }
        dlg.dispose();
    }

    /**
     * Writes the selected group's policy to an XML file. The file is chosen first, so a cancelled
     * chooser leaves the policy untouched. MAC address block references are removed from the
     * export copy before writing, with a warning per removed reference; any write error is only
     * printed.
     */
    public void exportEnforcerGroupProperties()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }

        File file = getFile(false, XML_EXTENSION, XML_DESCRIPTION);
        if (file == null)
        {
            return;
        }

        EnforcerGroupObject group = (EnforcerGroupObject) node.getUserObject();
        // The export copy is taken through getEnforcePolicyObjectForExport, so reference removal
        // acts on that object.
        EnforcerPolicyObject policy = group.getEnforcePolicyObjectForExport();
        this.removeMacAddressReference(policy);
        OutputStream os = null;
        try
        {
            os = new BufferedOutputStream(new FileOutputStream(file));
            policy.export().writeXML(os);
            os.flush();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        finally
        {
            // The stream is closed in finally whether writeXML succeeded or not.
            IOUtilities.closeOutputStream(os);
        }
    }

    /**
     * Replaces the selected group's policy with one read from an XML file. The file must parse
     * into a SchemaContainer holding a child of object type 467; children of types 524 and 527 are
     * collected by id and passed along as referenced objects. A parse failure or a missing policy
     * child shows one invalid-file message.
     */
    public void importEnforcerGroupProperties()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.EditEnforcerGrpRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.EnforcerGrpRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        File file = getFile(true, XML_EXTENSION, XML_DESCRIPTION);
        if (file == null)
        {
            return;
        }

        if (JOptionPane.showConfirmDialog(Manager.getFrame(), IMPORT_ENFORCEMENT, MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportGrpProps"),
                JOptionPane.YES_NO_OPTION) != 0)
        {
            return;
        }

        System.out.println("ServersPanel>> importEnforcerGroup: Begin... File=" + file.getAbsolutePath());

        SchemaContainer container = null;
        SeEnforcerPolicy impEPolicy = null;
        // Keyed by each referenced object's id; a later child with the same id replaces an earlier
        // one.
        HashMap<String, AbstractSchema> refObjs = new HashMap<String, AbstractSchema>();

        InputStream fis = null;
        boolean isValidFileFormat = true;

        try
        {
            fis = new BufferedInputStream(new FileInputStream(file));
            // readXML can fail with SAX, IO or validation errors; each is caught below and only
            // marks the file invalid.
            container = (SchemaContainer) SchemaContainer.readXML(fis);
            if (container != null)
            {
                Vector<AbstractSchema> children = container.getChildren();
                for (int i = 0; i < children.size(); i++)
                {
                    AbstractSchema child = children.get(i);
                    int objType = child.getObjectType();
                    // With several type 467 children the last one read is the one imported.
                    if (objType == 467)
                    {
                        impEPolicy = (SeEnforcerPolicy) child;
                    }
                    else if (objType == 524
                            || objType == 527)
                    {
                        refObjs.put(((TopLevelObject) child).getId(), child);
                    }
                }
                // Referenced objects alone are not enough; the file counts as valid only when a
                // policy child was found.
                isValidFileFormat = (impEPolicy != null);
            }
            else
            {
                isValidFileFormat = false;
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            isValidFileFormat = false;
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            isValidFileFormat = false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            isValidFileFormat = false;
        }
        catch (ValidationException e)
        {
            e.printStackTrace();
            isValidFileFormat = false;
        }
        finally
        {
            // Close errors are swallowed so they cannot turn a successful read into a failure.
            if (fis != null)
                try
                {
                    fis.close();
                }
                catch (Throwable ex)
                {
                }
        }

        if (!isValidFileFormat)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server",
                    "ServersPanel.error.InvalidGrpPropsFile"), file.getAbsolutePath()), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportEnforcerGrpProps"),
                    JOptionPane.ERROR_MESSAGE);
            System.out.println("ServersPanel>> importEnforcerGroup: Failed");
            return;
        }

        // Import and save.
        EnforcerGroupObject groupObj = (EnforcerGroupObject) getSelectedTreeNodeUserObject();
        try
        {
            // The tree refreshes and an audit entry is written only when importEnforcerPolicy
            // returns true; false ends silently.
            if (groupObj.importEnforcerPolicy(impEPolicy, refObjs))
            {
                ConsoleLogger.logAdminEvent(16406, MessageFormat.format(MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.EnforcerGrpPropsNamed"), groupObj.getName()));

                this.refresh();
            }
        }
        catch (ConsoleException ce)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ce.getMessage(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            if (ce.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
        System.out.println("ServersPanel>> importEnforcerGroup: Done");
    }

    /**
     * Deletes the selected enforcer group only when it has no enforcers left, after confirmation.
     */
    public void deleteEnforcerPolicy()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }

        try
        {
            EnforcerGroupObject group = (EnforcerGroupObject) node.getUserObject();
            if (group == null)
            {
                System.out.println("ServersPanel>> attempt to delete enforcer policy from null group");
                return;
            }

            // A count other than 0 is refused with an error naming the group.
            if (group.getEnforcerCount() != 0)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), DELETE_NON_EMPTY_ENFORCEMENT, MessageFormat
                        .format(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.server", "ServersPanel.DelEnforcementNamed"),
                                group.getName()), JOptionPane.ERROR_MESSAGE);

                return;
            }

            int retCode = JOptionPane.showConfirmDialog(Manager.getFrame(), DELETE_ENFORCEMENT, MessageFormat.format(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.DelEnforcementNamed"), group.getName()), JOptionPane.YES_NO_OPTION);

            if (retCode != JOptionPane.YES_OPTION)
            {
                return;
            }

            group.deleteEnforcerGroup();
            // The parent is selected before the refresh, so the id-based restore in
            // refreshTaskBarViews lands on the parent and not on the deleted group.
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node.getParent()).getPath()));

            this.refresh();

        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }

    /**
     * Opens an enforcer's properties. Read-only is decided here by the group's privilege being
     * exactly 2, not by isReadOnly, so a group without an entry or with any other value opens
     * editable. In read-only mode nothing is saved even after OK.
     */
    public void configureEnforcer()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }

        EnforcerObject enforcerObj = (EnforcerObject) node.getUserObject();
        Integer privilege = privilegeMap.get(enforcerObj.getEnforcerGroup().getId());
        boolean readOnly = false;
        if (privilege != null && privilege.intValue() == 2)
        {
            readOnly = true;
        }

        EnforcerPropertiesDlg dlg = new EnforcerPropertiesDlg(enforcerObj, readOnly);
        if (!readOnly && dlg.isOk())
        {
            try
            {
                dlg.updateData(enforcerObj);
                // After the dialog writes into the enforcer object, updateTopLevelSite stores the
                // change through the enforcer's site.
                enforcerObj.updateTopLevelSite();

                this.refresh();
            }
            catch (ConsoleException ex)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
                        JOptionPane.ERROR_MESSAGE);

                if (ex.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }

        dlg.dispose();
    }

    /**
     * Deletes the selected enforcer after confirmation; an enforcer whose state reports online is
     * refused.
     */
    public void deleteEnforcer()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }

        try
        {
            EnforcerObject enforcer = (EnforcerObject) node.getUserObject();
            EnforcerStateObject state = enforcer.getEnforcerStateObject();
            if (state.isOnline())
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), DELETE_ONLINE_ENFORCER, MessageFormat.format(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.DelOnlineEnforcerNamed"), enforcer.getName()), JOptionPane.ERROR_MESSAGE);

                return;
            }

            int retCode = JOptionPane.showConfirmDialog(Manager.getFrame(), DELETE_ENFORCER, MessageFormat.format(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.DelEnforcerNamed"), enforcer.getName()), JOptionPane.YES_NO_OPTION);

            if (retCode != JOptionPane.YES_OPTION)
            {
                return;
            }

            // As with groups, the parent is selected before refreshing so the restored selection
            // is the enclosing group.
            enforcer.deleteEnforcer();
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node.getParent()).getPath()));

            this.refresh();
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the stored license with one from an XML file and ends the session. The file must
     * parse into a valid, unexpired ScmLicense; replacing a perpetual license with a non-perpetual
     * one needs a second confirmation. The new content goes into license code slot 0 of the config
     * root, the admin's maintenance-expiry notice flag is set, and the console returns to the
     * login panel.
     */
    public void editLicense()
    {
        if (JOptionPane.showConfirmDialog(Manager.getFrame(), UPDATE_LICENSE_WARNING, LICENSE_MANAGEMENT,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
        {
            return;
        }

        File file = getFile(true, XML_EXTENSION, XML_DESCRIPTION);
        if (file == null)
        {
            return;
        }

        // The raw file text is kept, since it is both parsed here and later stored unchanged in
        // the config root.
        String content = Utility.getFileContent(file);
        ScmLicense scmLicense = new ScmLicense(content);
        if (!scmLicense.isValid())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.InvalidLicFile"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.LicError"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (scmLicense.isLicenseExpired())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.ExpiredLic"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.LicError"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        DataobjectManager manager = DataobjectManager.getInstance();
        try
        {
            SemConfigRoot root = manager.getSemConfigRoot();
            License license = root.getLicense();
            LicenseCode licenseCode = license.getLicenseCode(0);
            ScmLicense oldLicense = new ScmLicense(licenseCode.getContent());
            // Example: old perpetual, new evaluation asks again; old evaluation, new perpetual
            // goes straight through.
            if (oldLicense.isPerpetual() && !scmLicense.isPerpetual())
                if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmEvalLicReplace"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.title.Warning"), JOptionPane.YES_NO_OPTION))
                    return;
            // Only slot 0 is read and written, so any other license codes in the root stay as they
            // are.
            licenseCode.setContent(content);
            license.setLicenseCode(0, licenseCode);
            manager.updateObject(null, root);

            // The current admin is reloaded before setting the notify flag, so update stores that
            // flag on the freshly loaded admin.
            AdminHandler.refreshCurrentAdmin();
            AdminObject admin = AdminObject.retrieveCurrentAdminObject();
            admin.setNotifyMtnLicenseExpiration(true);
            admin.update();
            this.refresh();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Reached after the try as well as after its catch block, so the user is sent to the login
        // panel in both cases.
        JOptionPane.showMessageDialog(Manager.getFrame(), LOGOUT_CONSOLE, LICENSE_MANAGEMENT, JOptionPane.INFORMATION_MESSAGE);
        Manager.getFrame().showLoginPanel();
    } // End editLicense

    /**
     * Runs the certificate import wizard for the selected server; only the server the console is
     * connected to is accepted.
     */
    public void importCertificate()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.ImportSvrRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.SvrRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        ServerObject server = (ServerObject) getSelectedTreeNodeUserObject();
        if (server == null)
        {
            return;
        }

        if (!Manager.isLocalServer(server.getId()))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.UpdateSvrConn"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The wizard takes the server's display string; dispose runs once the wizard returns
        // control here.
        ImportCertificateWizard wizard = new ImportCertificateWizard(server.toString());
        wizard.dispose();
    }

    /**
     * Same rule as importCertificate: RSA configuration is only offered for the server the console
     * is connected to.
     */
    public void configureRSA()
    {
        ServerObject server = (ServerObject) getSelectedTreeNodeUserObject();
        if (server == null)
        {
            return;
        }

        if (!Manager.isLocalServer(server.getId()))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.RSAConfigSvrConn"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        ConfigureRSAWizard wizard = new ConfigureRSAWizard(server);
        wizard.dispose();
    }

    /**
     * Opens database properties for the site that owns the selected database node. Read-only here
     * comes from the database full-access check, not from privilegeMap; on OK the site is saved
     * through ServerHandler.updateDatabase and the tree refreshed before the audit entry.
     */
    public void editDatabase()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DBRemoved"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DBRemoved"),
                    JOptionPane.WARNING_MESSAGE);
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
            return;
        DatabaseObject databaseObject = (DatabaseObject) node.getUserObject();
        if (databaseObject == null)
            return;

        // A database node's parent carries the site whose SemSite holds the database settings.
        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
        SiteObject siteObject = (SiteObject) siteNode.getUserObject();
        if (siteObject == null)
            return;
        boolean readOnly = isDbReadOnly(siteObject);
        DatabasePropertiesDialog dialog = new DatabasePropertiesDialog(siteObject.getSemSite(), readOnly);
        if (!readOnly && dialog.isOk())
        {
            try
            {
                ServerHandler.updateDatabase(siteObject.getSemSite());
                this.refresh();

                ConsoleLogger.logAdminEvent(16390);
            }
            catch (ConsoleException e)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                        JOptionPane.ERROR_MESSAGE);

                if (e.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }
        dialog.dispose();
    }

    /**
     * Starts a database backup on the local site after confirmation, then reports where the file
     * will be written. The folder comes from the backup config of the site server the console is
     * connected to; the file name comes from BackupUtils.
     */
    public void backupNow()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DBRemovedBackup"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.DBRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
            return;
        DatabaseObject database = (DatabaseObject) node.getUserObject();
        if (database == null)
            return;

        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
        SiteObject siteObject = (SiteObject) siteNode.getUserObject();
        if (siteObject == null)
            return;
        // Remote sites only get the shared warning.
        if (Manager.isLocalSite(siteObject.getId()))
        {
            try
            {
                int result = UIUtilities.confirmYesNoOptionDialog(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoBackupStartedConfirmation"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.title.Backup"));
                // OK_OPTION and YES_OPTION are both 0, so this matches a Yes from the yes/no
                // dialog.
                if (result == JOptionPane.OK_OPTION)
                {
                    // The same name is passed to the backup call and shown to the user, so both
                    // refer to one file.
                    String backupFileName = BackupUtils.getBackupFilename();
                    GUIManager.backup(backupFileName);
                    ConsoleLogger.logAdminEvent(16401);

                    String backupFilePath = "";
                    String serverName = "";
                    // We'd better get backup folder path from sem config
                    // object.
                    SemSite semSite = siteObject.getSemSite();
                    ServerArray serverArray = semSite.getServerArray();
                    // Stops at the first server that is the console's own server; if none matches,
                    // the path shown is just a separator and the file name.
                    for (int i = 0; i < serverArray.getSemServerCount(); i++)
                    {
                        SemServer server = serverArray.getSemServer(i);
                        if (Manager.isLocalServer(server.getId()))
                        {
                            backupFilePath = server.getOptServerBackupConfig().getBackupFolderPath();
                            serverName = server.getName();
                            break;
                        }
                    }
                    // Example: folder D:\backup and file name b1 give D:\backup\b1 on a platform
                    // whose separator is a backslash.
                    backupFilePath += System.getProperty("file.separator") + backupFileName;

                    JOptionPane.showOptionDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoBackupStarted"),
                            serverName, backupFilePath), MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Backup"), JOptionPane.OK_OPTION,
                            JOptionPane.INFORMATION_MESSAGE, null, option, option[0]);
                }
            }
            catch (ConsoleException ex)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                        JOptionPane.ERROR_MESSAGE);

                if (ex.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }
        else
        {
            this.displayRemoteSiteWarning();
        }
    }

    /**
     * Opens the transaction log dialog for the selected database's site, local site only; the
     * dialog is disposed as soon as its constructor returns.
     */
    public void truncateTxnLog()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DBRemovedBackup"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.DBRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
            return;

        DatabaseObject database = (DatabaseObject) node.getUserObject();
        if (database == null)
            return;

        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
        if (siteNode == null)
            return;

        SiteObject siteObject = (SiteObject) siteNode.getUserObject();
        if (siteObject == null)
            return;

        if (Manager.isLocalSite(siteObject.getId()))
        {
            TxnLogRunNowDlg txnLogDlg = new TxnLogRunNowDlg();
            txnLogDlg.dispose();
        }
        else
        {
            this.displayRemoteSiteWarning();
        }
    }

    /**
     * Same shape as truncateTxnLog, opening the reindex dialog instead.
     */
    public void rebuildIndexes()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DBRemovedBackup"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.DBRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
            return;

        DatabaseObject database = (DatabaseObject) node.getUserObject();
        if (database == null)
            return;

        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
        if (siteNode == null)
            return;

        SiteObject siteObject = (SiteObject) siteNode.getUserObject();
        if (siteObject == null)
            return;

        if (Manager.isLocalSite(siteObject.getId()))
        {
            ReIndexRunNowDlg reIndexDlg = new ReIndexRunNowDlg();
            reIndexDlg.dispose();
        }
        else
        {
            this.displayRemoteSiteWarning();
        }
    }

    /**
     * Edits the external logging settings of a site, only when the license allows external
     * logging. Works with the site node itself or any node directly under it. The site is saved
     * and audited only when the dialog was confirmed and updateModel reports a change.
     */
    public void editExternalLogging()
    {
        if (!LicenseObject.getInstance().isExternalLogging())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.LicLogDisabled"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.LicError"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.SiteConfigLogRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.SiteRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
            return;

        try
        {
            // A non-site selection is replaced by its parent's user object, so calling this from a
            // database or server node edits the owning site.
            TreeItem item = (TreeItem) node.getUserObject();
            if (!(item instanceof SiteObject))
            {
                item = (TreeItem) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
            }
            SiteObject siteObject = (SiteObject) item;
            // Read-only comes from the site full-access permission check, not from privilegeMap.
            ExternalLoggingPropertiesDlg dlg = new ExternalLoggingPropertiesDlg(siteObject, isSiteReadOnly(siteObject));
            if (dlg.isOk() && dlg.updateModel(siteObject))
            {
                ServerHandler.updateSite(siteObject);
                ConsoleLogger.logAdminEvent(16402, MessageFormat.format(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.SiteNamed"), siteObject.getName()));
            }
            dlg.dispose();
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);

            if (ex.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    public void showLUStatus()
    {
        LuDownloadStatusDlg.showStatus();
    }

    public void showLULatestDownload()
    {
        LuLatestDownloadDlg dlg = new LuLatestDownloadDlg(Manager.getFrame());
        dlg.setVisible(true);
    }

    /**
     * Asks the server to run a Lu download and then opens the status dialog. For the SB product a
     * license check comes first; an expired license stops the request, while a failure of the
     * check itself is only printed and the request goes ahead.
     */
    public void downloadLuContents()
    {
        if (LicenseObject.getInstance().isSBProduct())
        {
            try
            {
                if (!LicenseHandler.hasValidLicense())
                {
                    String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.licenseExpired.message");
                    String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.licenseExpired.title");
                    JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            catch (ConsoleException e)
            {
                e.printStackTrace();
            }
        }

        LuDownloadNowDlg dlg = new LuDownloadNowDlg(Manager.getFrame(), "", true);
        dlg.setVisible(true);
        if (dlg.isOk())
        {
            // The monitor start time is set to the server's current time before runLuNow is sent.
            ServerSystemLogMonitor.getLuStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
            try
            {
                GUIManager.runLuNow();
            }
            catch (ConsoleException ce)
            {
                ce.printStackTrace();
            }
            // The status dialog opens even when runLuNow threw, since that error is only printed.
            showLUStatus();
        }
    }

    /**
     * Deploys the latest packages after confirmation; any exception is shown, and the tree is
     * refreshed in either case.
     */
    public void deployPackage()
    {
        MessageResources msgRes = MessageResources.getInstance();
        int dlgResult = UIUtilities.confirmYesNoOptionDialog(msgRes.getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.deployPackage.message"), msgRes.getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.deployPackage.title"));
        if (dlgResult != JOptionPane.YES_OPTION)
        {
            return;
        }

        try
        {
            new DeployPackageHandler().deployLatestPackages();
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }

        this.refresh();
    }

    public void newLicense()
    {
        editLicense();
    }

    /**
     * Both report actions reuse the selected license object and switch only its item type: 68
     * here, 67 for the summary.
     */
    public void licenseComplianceReport()
    {
        displayLicenseReport(68);
    }

    public void licenseSummaryReport()
    {
        displayLicenseReport(67);
    }

    /**
     * Saves the given report text as an HTML file chosen through getFile; a cancelled choice
     * writes nothing.
     */
    public void exportComplianceLicense(String complianceReport)
    {
        File file = getFile(false, HTML_EXTENSION, HTML_DESCRIPTION);
        if (file == null)
        {
            return;
        }

        Utility.writeContentToFile(file, complianceReport);
    }

    /**
     * Public entry used by buttons and actions; all work is in refreshTaskBarViews.
     */
    public void refresh()
    {
        this.refreshTaskBarViews();
    }

    /**
     * Writes the selected server's SemServer to an XML file. Under AjaxSwing a save dialog
     * proposes the server name with .xml; on the desktop an open dialog relabelled Export is used,
     * .xml is appended when missing and an existing file needs confirmation. Write errors are only
     * printed.
     */
    public void exportServer()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.SvrEditRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.SvrRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        ServerObject server = (ServerObject) getSelectedTreeNodeUserObject();
        if (server == null)
        {
            return;
        }

        JFileChooser fc = new JFileChooser();
        // Default desktop name is site, server and a fixed suffix; for site Main and server S1 it
        // is Main_S1_server_properties.xml.
        fc.setSelectedFile(new File(fc.getCurrentDirectory(), server.getParentSite().getName() + "_" + server.getName()
                + "_server_properties" + ".xml"));

        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setApproveButtonText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.button.Export"));
        fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                "ServersPanel.title.ExportSvrProps"));

        // The chooser's default filter is removed first so only the XML filter is offered.
        LogFileFilter logFileFilter = new LogFileFilter(XML_EXTENSION);
        FileFilter fileFilter = fc.getFileFilter();
        if (fileFilter != null)
            fc.removeChoosableFileFilter(fileFilter);
        fc.setFileFilter(logFileFilter);
        File file = null;

        if (AjaxSwingManager.isAjaxSwingRunning())
        {
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            // Under AjaxSwing the earlier default is replaced by just the server name with .xml.
            fc.setSelectedFile(new File(server.getName() + ".xml"));
            if (0 != fc.showSaveDialog(Manager.getFrame()))
                return;
            file = fc.getSelectedFile();
            if (file == null)
                return;
        }
        else
        {
            if (0 != fc.showOpenDialog(Manager.getFrame()))
            {
                return;
            }
            file = fc.getSelectedFile();
            if (file == null)
                return;
            // Example: a chosen path C:\tmp\s1 becomes C:\tmp\s1.xml before the existence check.
            String path = file.getPath();
            if (!path.endsWith(".xml"))
            {
                path += ".xml";
            }
            file = new File(path);
            if (file.exists())
            {
                if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageFormat.format(MessageResources
                        .getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.ConfirmOverwriteExistFile"), file.getAbsolutePath()),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                "ServersPanel.title.ExportSvrProps"), JOptionPane.YES_NO_OPTION))
                {
                    return;
                }
            }
        }

        SemServer semServer = server.getSemServer();
        OutputStream fos = null;
        try
        {
            fos = new BufferedOutputStream(new FileOutputStream(file));
            // writeXML serialises the in-memory SemServer, so any unsaved edits on that object are
            // part of the file.
            semServer.writeXML(fos);
            fos.flush();
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (fos != null)
                try
                {
                    fos.close();
                }
                catch (Throwable ex)
                {
                }
        }
    }

    /**
     * Lets the user pick an XML file and hands it with the selected server to the private
     * importServer; openFile reaches the same method with a file chosen elsewhere.
     */
    public void importServer()
    {
        ServerObject server = getServerForImport();
        if (server == null)
        {
            return;
        }

        JFileChooser fc = new JFileChooser();
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setApproveButtonText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.button.Import"));
        fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                "ServersPanel.title.ImportSvrProps"));

        String chooserDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                "ServersPanel.FileType.xml");
        LogFileFilter logFileFilter = new LogFileFilter(XML_EXTENSION, chooserDesc);
        FileFilter fileFilter = fc.getFileFilter();
        if (fileFilter != null)
            fc.removeChoosableFileFilter(fileFilter);
        fc.setFileFilter(logFileFilter);

        // Anything but APPROVE_OPTION (0) ends here; an approved choice may still name a missing
        // file, which the private method checks.
        if (0 != fc.showOpenDialog(Manager.getFrame()))
        {
            return;
        }
        File file = fc.getSelectedFile();

        importServer(server, file);
    }

    /**
     * Replaces the selected server's configuration with the one in the file and saves its site.
     * Kept children and the merge rules live in importSemServer. After saving, the console ACL of
     * the merged server is checked; if the current console is no longer allowed, the user is sent
     * to the login panel.
     */
    private void importServer(ServerObject server, File file)
    {
        if (file == null)
        {
            return;
        }
        if (!file.exists())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.NamedFileExist"), file
                    .getAbsolutePath()), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportSvrProps"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Under AjaxSwing the file is a server-side copy, so Utilities.getAjaxSwingFileName
        // supplies the name shown in the confirm dialog.
        String filePath = null;
        if (AjaxSwingManager.isAjaxSwingRunning())
        {
            filePath = Utilities.getAjaxSwingFileName(file);
        }
        else
        {
            filePath = file.getAbsolutePath();
        }
        if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageFormat.format(MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        "ServersPanel.ConfirmImportSvrProps"), filePath), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportSvrProps"),
                JOptionPane.YES_NO_OPTION))
        {
            return;
        }

        System.out.println("ServersPanel>> importServer: Begin... File=" + file.getAbsolutePath());

        SemServer semServerFile = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try
        {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // Any parse failure leaves semServerFile null; the error is printed and a format
            // warning follows below.
            semServerFile = (SemServer) SemServer.readXML(bis);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Both the raw and the buffered stream are passed to closeInputStream, so neither is
            // left open whichever one the reader reached.
            IOUtilities.closeInputStream(fis);
            IOUtilities.closeInputStream(bis);
        }

        if (semServerFile == null)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.PropsFormat"), file
                    .getAbsolutePath()), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportSvrProps"),
                    JOptionPane.WARNING_MESSAGE);
        }

        SemServer semServerMem = server.getSemServer();

        // Debug dumps to standard output of the server before and after the merge.
        printSemServer(semServerMem, "before merge - mem");
        if (semServerFile != null)
            printSemServer(semServerFile, "before merge - file");

        // Do merge
        importSemServer(semServerFile, semServerMem);

        printSemServer(semServerMem, "after merge - mem");

        SemSite semSite = server.getParentSite();
        try
        {
            // The whole parent site is merged, since the server is stored as part of its site.
            DataobjectManager.getInstance().updateObject("Merge", semSite);
            ConsoleLogger.logAdminEvent(16389, MessageFormat.format(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.SvrNamed"), server.getName()));
            this.refresh();
        }
        catch (ConsoleException ce)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ce.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            if (ce.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }

        // The ACL is read from the merged in-memory server, so the check reflects what was just
        // imported.
        NetworkACL acl = semServerMem.getConsoleNetworkACL().getNetworkACL();
        if (!ServerHandler.isCurrentConsoleAllowedAccess(acl))
        {
            System.out
                    .println("ServersPanel>> importServer: ServerHandler.isCurrentConsoleAllowedAccess is FALSE! Then relogin!");

            Manager.getFrame().showLoginPanel();
        }
        System.out.println("ServersPanel>> importServer: Done!");
    }

    /**
     * Replaces the side bar and right component fields held by PagePanel.
     */
    public void resetSlideComponent(SideBar bar, JPanel panel)
    {
        sideBar = bar;
        rightComponent = panel;
    }

    /**
     * Shows the server properties dialog and, on OK, merges the server's parent site and writes an
     * audit entry. It is static so other pages can open it; read-only follows the static
     * privilegeMap, and only the exact value 2 makes the dialog read-only. If the dialog reports
     * that this console would lose access, the login panel is shown after saving.
     */
    public static void showEditServerDialog(ServerObject server)
    {
        Integer privilege = privilegeMap.get(server.getId());
        boolean readOnly = false;
        if (privilege != null && privilege.intValue() == 2)
        {
            readOnly = true;
        }

        ServerPropertiesDlg dlg = new ServerPropertiesDlg(server, readOnly);
        if (dlg.isOk())
        {
            // The dialog's model replaces the argument, so name and parent site come from the
            // edited server.
            server = dlg.getModel();

            // Read before saving so the decision does not depend on whether the save succeeds.
            boolean isCurrentConsoleAllowedAccess = dlg.isConsoleAccessAllowed();

            SemSite semSite = server.getParentSite();
            try
            {
                DataobjectManager.getInstance().updateObject("Merge", semSite);
                ConsoleLogger.logAdminEvent(16389, MessageFormat.format(MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ServerNamed"), server.getName()));
            }
            catch (ConsoleException ce)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), ce.getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
                        JOptionPane.ERROR_MESSAGE);
                if (ce.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }

            if (!isCurrentConsoleAllowedAccess)
                Manager.getFrame().showLoginPanel();
        }
        dlg.dispose();
    }

    /**
     * FileOpener callback: the file arrives from outside the chooser and is imported into the
     * selected server.
     */
    public void openFile(File file)
    {
        ServerObject server = getServerForImport();
        if (server == null)
        {
            return;
        }

        importServer(server, file);
    }

    /**
     * Refreshes and warns when the selected item is gone, then returns whatever is selected after
     * the refresh, which may be null or not a server.
     */
    private ServerObject getServerForImport()
    {
        if (!this.objectExistsAfterRefresh())
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.error.SvrEditRemoved"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                            "ServersPanel.title.SvrRemoved"), JOptionPane.WARNING_MESSAGE);
        }

        ServerObject server = (ServerObject) getSelectedTreeNodeUserObject();
        return server;
    }

    /**
     * Removes from the tree every site, server, database and enforcer group the admin may not see
     * and records privilege values in privilegeMap for the rest. System admins return before
     * anything is touched. Root children holding a ContainerObject are treated as folders of sites
     * and are removed when emptied; every other root child is treated as a site.
     */
    public static void modifyTreeModelBaseOnSitePrivilegeSet(TreeModel treeModel, AdminObject currentAdmin)
    {
        AdminObject admin = null;
        // A null admin argument means the current admin is loaded here.
        if (currentAdmin == null)
        {
            admin = AdminObject.retrieveCurrentAdminObject();
        }
        else
        {
            admin = currentAdmin;
        }

        if (admin.isSysAdmin())
        {
            return;
        }

        // Cleared only for non-system admins; system admins get read-write access from isReadOnly
        // without consulting the map.
        privilegeMap.clear();
        AdminPrivilegeObject privilegeObject = admin.getAdminPrivilege();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        int size = root.getChildCount();
        // The loop advances i only when nothing was removed, because removing a child shifts the
        // next one into the same index; size is re-read after each removal.
        for (int i = 0; i < size;)
        {
            DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) root.getChildAt(i);
            if (subNode.getUserObject() instanceof ContainerObject)
            {
                int remoteSites = subNode.getChildCount();
                // Same pattern inside the folder: j stays put after a removal so the child that
                // moved into that slot is checked next.
                for (int j = 0; j < remoteSites;)
                {
                    DefaultMutableTreeNode remoteSite = (DefaultMutableTreeNode) subNode.getChildAt(j);
                    if (modifySiteBaseOnSitePrivilege(remoteSite, privilegeObject))
                    {
                        remoteSites = subNode.getChildCount();
                        continue;
                    }

                    j++;
                }
                // An emptied folder is removed and i is not advanced, for the same index-shift
                // reason.
                if (subNode.getChildCount() == 0)
                {
                    root.remove(subNode);
                    size = root.getChildCount();
                    continue;
                }
                i++;
                continue;
            }

            // A true result means the site node was removed from root.
            if (modifySiteBaseOnSitePrivilege(subNode, privilegeObject))
            {
                size = root.getChildCount();
                continue;
            }
            i++;
        }
    }

    /**
     * Handles every selection change. A license node always gets the current LicenseObject
     * instance, which is written back into the node so later reads of that node get the same
     * object.
     */
    private void treeSelectionChanged()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }

        TreeItem item = (TreeItem) node.getUserObject();

        // Reload the license data.
        if (item instanceof LicenseObject)
        {
            item = LicenseObject.getInstance();
            node.setUserObject(item);
        }

        setComponent(item, node);
    }

    /**
     * Applies the generic title, icon and page, then for an enforcer (type 70) replaces the header
     * icon by one chosen from the parent group's type. Mapping: 16 to 300, 69 to 301, 102 to 302,
     * 138 to 303, 200 to 304; any other parent type keeps the generic enforcer icon.
     */
    private void setComponent(TreeItem item, DefaultMutableTreeNode node)
    {
        setComponent(item);
        int itemType = item.getItemType();
        if (itemType == 70)
        {
            // An enforcer takes its icon from the type of its group.
            TreeNode treeNode = node.getParent();
            if (treeNode != null && treeNode instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode;
                Object parentUserObject = parent.getUserObject();
                if (parentUserObject != null && parentUserObject instanceof TreeItem)
                {
                    TreeItem itemParent = (TreeItem) parentUserObject;
                    Icon icon;
                    switch (itemParent.getItemType())
                    {
                        case 16:
                            icon = iconMap.get(300);
                            this.getRightSidePane().setIcon(icon);
                            break;
                        case 69:
                            icon = iconMap.get(301);
                            this.getRightSidePane().setIcon(icon);
                            break;
                        case 102:
                            icon = iconMap.get(302);
                            this.getRightSidePane().setIcon(icon);
                            break;
                        case 138:
                            icon = iconMap.get(303);
                            this.getRightSidePane().setIcon(icon);
                            break;
                        case 200:
                            icon = iconMap.get(304);
                            this.getRightSidePane().setIcon(icon);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds the right side for one item: title from titleMap (key 191 for a non-local site), icon
     * from iconMap, the cached tab page on top of the split pane and the side-bar tasks from that
     * page. During a refresh a selected server also gets a freshly loaded state pushed into its
     * table. Items with no page show the blank panel and get an empty task list.
     */
    private void setComponent(TreeItem item)
    {
        // The flag is read once here so all later steps see the value that held when the call
        // started.
        boolean refresh = this.isRefresh();
        int itemType = item.getItemType();

        String title = null;
        // Example: a selected site whose id is not the local site gets the key 191 text; the local
        // site gets the key 13 text.
        if (itemType == 13 && !Manager.isLocalSite(item.getId()))
        {
            title = titleMap.get(191);
        }
        else
        {
            title = titleMap.get(itemType);
        }

        if (title == null)
        {
            title = SERVER_TITLE;
        }
        getRightSidePane().setTitle(title);

        Icon icon = iconMap.get(itemType);
        if (icon == null)
        {
            icon = SERVERS_ICON;
        }
        getRightSidePane().setIcon(icon);

        // getTabbedPage returns null for item types it does not handle; such items fall into the
        // blank-panel branch.
        TabbedPageModel tabbedPage = getTabbedPage(item);
        if (tabbedPage != null)
        {
            // The page is told its item before it becomes visible, so its content and task list
            // match the selection.
            tabbedPage.setSelectedItem(item);
            this.setTopComponent((Component) tabbedPage);
            this.setCurrentTaskPanel(getRightSidePane());
        }
        else
        {
            this.setTopComponent(blankPanel);
            this.setCurrentTaskPanel(getRightSidePane());
        }

        if (tabbedPage instanceof ServerBasePanel)
        {
            ServerBasePanel serverSubPanel = (ServerBasePanel) tabbedPage;
            if (item instanceof ServerObject)
            {
                ServerObject server = (ServerObject) item;
                // State is only reloaded while refreshTaskBarViews runs, so plain clicks do not
                // cost a server round trip.
                if (refresh)
                {
                    SemServerState state = server.getServerState();
                    DataobjectManager manager = DataobjectManager.getInstance();
                    try
                    {
                        // The state stored on the server object is replaced by the one
                        // DataobjectManager loads; on failure the old state stays and the error is
                        // printed.
                        state = manager.getSemServerState(server.getId());
                        SemSite semSite = server.getParentSite();
                        if (semSite != null && Manager.isLocalSite(semSite.getId()))
                        {
                            // For local-site servers the status is recomputed from isServerOnline:
                            // 0 for online, 1 otherwise; it is written only when it differs from
                            // the stored value.
                            Integer status = (DataobjectManager.isServerOnline(state) ? Integer.valueOf(0)
                                    : Integer.valueOf(1));
                            if (!status.equals(state.getOptStatus()))
                            {
                                state.setOptStatus(status);
                            }
                        }
                        server.setServerState(state);
                        serverSubPanel.refreshRightTable(server);
                    }
                    catch (ConsoleException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // The task list comes from the page, which may offer different tasks per item.
            this.setSideBarTasks(serverSubPanel.getTaskList(item));
        }
        else
        {
            this.setSideBarTasks(new ArrayList<>());
        }
    }

    /**
     * Lazy creation keeps one task pane for the page's lifetime; its header title and icon change
     * on each selection.
     */
    private ServerTaskPane getRightSidePane()
    {
        if (rightSidePane == null)
        {
            rightSidePane = new ServerTaskPane();
        }
        return rightSidePane;
    }

    /**
     * Task pane shown beside the tree. Its content is the shared split pane with the current page
     * on top and the monitoring area below; help tokens come from whatever page is on top.
     */
    public class ServerTaskPane extends TaskPanelBase implements ContentSensitiveHelpPage
    {
        private static final long serialVersionUID = 3809905134615495184L;
        /**
         * Starting icon and title; setComponent replaces them through setIcon and setTitle on each
         * selection.
         */
        private String iconName = SERVER_ICON_NAME;
        private String titleName = SERVER_TITLE;

        ServerTaskPane()
        {
            initialize();
        }

        protected Component getContentPanel()
        {
            return getSplitPane();
        }

        protected String getTitleIconName()
        {
            return iconName;
        }

        protected String getTitleName()
        {
            return titleName;
        }

        /**
         * Returns the top page only when it is a TaskPanel, null otherwise, including when the
         * blank panel is on top.
         */
        public TaskPanel getTaskPane()
        {
            JSplitPane sPanel = getSplitPane();
            Component com = sPanel.getTopComponent();
            if (com instanceof TaskPanel)
            {
                return (TaskPanel) com;
            }
            return null;
        }

        /**
         * Help token of the top page when that page supplies one, null otherwise; the class name
         * and token are also written to standard error.
         */
        public String getContentSensitiveHelpToken()
        {
            Component comp = getSplitPane().getTopComponent();
            String token = null;
            if (comp instanceof ContentSensitiveHelpPage)
            {
                token = ((ContentSensitiveHelpPage) comp).getContentSensitiveHelpToken();
            }

            // DEBUGGING CODE ==========================================
            System.err.println("Servers panel: " + comp.getClass().getName() + "  [" + token + "]");

            return token;
        }
    }

    /**
     * Swaps the top page while keeping the user's divider position. Location 0 is treated as not
     * yet placed: the divider goes to 80 percent of the height and extra space goes to the top.
     */
    private void setTopComponent(Component component)
    {
        int loc = getSplitPane().getDividerLocation();
        getSplitPane().setTopComponent(component);
        if (loc == 0)
        {
            getSplitPane().setDividerLocation(0.8);
            getSplitPane().setResizeWeight(1.0);
        }
        else
            getSplitPane().setDividerLocation(loc);
    }

    /**
     * Built once: blank panel on top, monitoring area in a scroll pane at the bottom.
     */
    private JSplitPane getSplitPane()
    {
        if (splitPane == null)
        {
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            splitPane.setBorder(BorderFactory.createEmptyBorder());
            splitPane.setTopComponent(blankPanel);
            JScrollPane areaScroll = new JScrollPane(this.getMonitoringArea());
            splitPane.setBottomComponent(areaScroll);
            // The divider starts at the far end with resize weight 0.89; setTopComponent later
            // moves it when it reads location 0.
            splitPane.setDividerLocation(1.0);
            splitPane.setResizeWeight(0.89);
        }
        return splitPane;
    }

    /**
     * Read-only text area of four rows that ServerSystemLogMonitor writes into while monitoring is
     * on.
     */
    private JTextArea getMonitoringArea()
    {
        if (monitoringArea == null)
        {
            monitoringArea = new JTextArea();
            monitoringArea.setRows(4);
            monitoringArea.setEditable(false);
        }
        return monitoringArea;
    }

    /**
     * Returns the cached page for an item, creating and caching it on first use. The key is the
     * item type plus read-only and, for partners, removable flags, so one type can have several
     * pages: a read-only server uses 14true, an editable one 14false. Types not listed return
     * null, and that null is also stored under the bare type key.
     */
    private TabbedPageModel getTabbedPage(TreeItem item)
    {
        int itemType = item.getItemType();
        TabbedPageModel panel = null;
        String id = Integer.toString(itemType);
        boolean exist = true;
        boolean readOnly = false;

        // Pages are cached per item type and read-only state.
        switch (itemType)
        {
            // The servers root and remote sites (19) take no flags, so one page serves each type.
            case 4:
            {
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new ServersWelcomePanel();
                }
                break;
            }
            case 13:
            {
                SiteObject site = (SiteObject) item;
                readOnly = isReadOnly(site.getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new SiteStatusPanel(readOnly);
                }
                break;
            }
            case 14:
            {
                ServerObject server = (ServerObject) item;
                readOnly = isReadOnly(server.getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new ServerStatusPanel(readOnly);
                }
                break;
            }
            case 15:
            {
                DatabaseObject db = (DatabaseObject) item;
                readOnly = isReadOnly(db.getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new DbStatusPanel(readOnly);
                }

                // The database page needs its site id, found through the selected node's parent;
                // the database node must therefore be the current selection.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
                SiteObject siteObject = (SiteObject) siteNode.getUserObject();
                ((DbStatusPanel) panel).setSiteId(siteObject.getSemSite().getId());
                break;
            }
            case 17:
            {
                PartnerGroup partnerGroup = (PartnerGroup) item;
                readOnly = isReadOnly(partnerGroup.getSiteId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new PartnerListPanel(readOnly);
                }
                break;
            }
            case 18:
            {
                Partner partner = (Partner) item;
                // Read-only is judged by the partner's local site; removable by
                // isPartnerSiteRemovable. A read-only, removable partner uses the key 18truetrue.
                readOnly = isReadOnly(partner.getLocalSiteId());
                boolean removable = isPartnerSiteRemovable(partner);
                id += Boolean.toString(readOnly) + Boolean.toString(removable);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new PartnerStatusPanel(readOnly, removable);
                }
                break;
            }
            case 19:
            {
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new RemoteSitePanel(true);
                }
                break;
            }
            case 69:
            {
                EnforcerGroupObject enforcerLan = (EnforcerGroupObject) item;
                readOnly = isReadOnly(enforcerLan.getEnforcerGroup().getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new EnforcerLANStatusPanel(readOnly);
                }
                break;
            }
            case 70:
            {
                EnforcerObject enforcer = (EnforcerObject) item;
                readOnly = isReadOnly(enforcer.getEnforcerGroup().getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new EnforcerStatusPanel(readOnly);
                }
                break;
            }
            case 102:
            {
                EnforcerGroupObject enforcerDHCP = (EnforcerGroupObject) item;
                readOnly = isReadOnly(enforcerDHCP.getEnforcerGroup().getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new EnforcerDhcpStatusPanel(readOnly);
                }
                break;
            }
            case 138:
            {
                EnforcerGroupObject enforcerIntegrated = (EnforcerGroupObject) item;
                readOnly = isReadOnly(enforcerIntegrated.getEnforcerGroup().getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new EnforcerIntegratedStatusPanel(readOnly);
                }
                break;
            }
            case 200:
            {
                EnforcerGroupObject enforcerNAP = (EnforcerGroupObject) item;
                readOnly = isReadOnly(enforcerNAP.getEnforcerGroup().getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new EnforcerNAPStatusPanel(readOnly);
                }
                break;
            }
            case 16:
            {
                EnforcerGroupObject enforcerGateWay = (EnforcerGroupObject) item;
                readOnly = isReadOnly(enforcerGateWay.getEnforcerGroup().getId());
                id += Boolean.toString(readOnly);
                panel = panelMap.get(id);
                if (panel == null)
                {
                    exist = false;
                    panel = new EnforcerGatewayStatusPanel(readOnly);
                }
                break;
            }
        }

        // exist stays true only on a cache hit; every newly built page, or a null for an unknown
        // type, is stored under its key.
        if (!exist)
        {
            panelMap.put(id, panel);
        }
        return panel;
    }

    /**
     * True when the current admin has full access both to the partner's own site and to the
     * partner site looked up by name; a partner site not found by that name counts as allowed. A
     * ConsoleException is logged and gives false.
     */
    private static boolean isPartnerSiteRemovable(Partner partner)
    {
        try
        {
            String partnerSiteName = partner.getReplicationPartnership().getPartnerSiteName();
            PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
            SemSite remote = SchemaHelper
                    .getSemSiteByName(DataobjectManager.getInstance().getAllSemSite(), partnerSiteName);
            boolean isRemoteOk = true;
            if (remote != null)
                isRemoteOk = checkPermissionForSite(context, remote);

            boolean isLocalOk = checkPermissionForSite(context, partner.getSemSite());
            return (isLocalOk && isRemoteOk);
        }
        catch (ConsoleException e)
        {
            ConsoleLogger.log(e);
        }

        return false;
    }

    /**
     * Wraps AuthorizationManager's check for full access to one site.
     */
    private static boolean checkPermissionForSite(PrivilegeContext context, SemSite site)
    {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        return (manager.checkPermission(context,
                new SitePermission(site, BasicPermission.AccessAction.FULL_ACCESS)) == true);
    }

    /**
     * Null site counts as read-only; otherwise read-only means no site full-access permission in
     * the current privilege context.
     */
    private boolean isSiteReadOnly(SiteObject siteObject)
    {
        if (siteObject == null)
            return true;
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return (AdminACLUtils.checkSiteFullAccessPermission(context, siteObject.getSemSite()) != true);
    }

    /**
     * Same as isSiteReadOnly, but with the database full-access permission.
     */
    private boolean isDbReadOnly(SiteObject siteObject)
    {
        if (siteObject == null)
            return true;
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return (AdminACLUtils.checkDbFullAccessPermission(context, siteObject.getSemSite()) != true);
    }

    /**
     * Read-only decision from privilegeMap. System admins are never read-only; a null or blank id
     * always is; an id with no entry or with value 0 is writable; any other value is read-only.
     * Example: with 2 recorded for id s1, isReadOnly("s1") is true and isReadOnly("s2") is false.
     */
    private boolean isReadOnly(String id)
    {
        AdminObject admin = AdminObject.retrieveCurrentAdminObject();
        if (admin.isSysAdmin())
        {
            return false;
        }
        else
        {
            if (id == null || id.trim().length() == 0)
            {
                return true;
            }

            Integer privilege = privilegeMap.get(id);
            if (privilege == null)
            {
                return false;
            }

            if (privilege.intValue() == 0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * Selects the row under the mouse before checking the trigger, so a right click also moves the
     * selection and popup actions act on the clicked node. Clicks outside any row are ignored.
     */
    private void maybeShowPopup(MouseEvent e)
    {
        int selRow = tree.getRowForLocation(e.getX(), e.getY());
        if (selRow == -1)
        {
            return;
        }

        tree.setSelectionRow(selRow);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }

        if (e.isPopupTrigger())
        {
            TreeItem treeItem = (TreeItem) node.getUserObject();
            if (treeItem == null)
            {
                return;
            }
            JPopupMenu popup = setupPopupMenu(treeItem);
            if (popup != null)
                popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * The popup comes from the item's tab page, which is told the item first; items whose page is
     * not a ServerBasePanel get no popup.
     */
    private JPopupMenu setupPopupMenu(TreeItem item)
    {
        JPopupMenu popup = null;
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuActionPerformed(e);
            }
        };

        TabbedPageModel tabbedPage = getTabbedPage(item);
        if (tabbedPage != null)
            tabbedPage.setSelectedItem(item);
        if (tabbedPage instanceof ServerBasePanel)
        {
            ServerBasePanel serverSubPanel = (ServerBasePanel) tabbedPage;
            popup = serverSubPanel.getPopupMenu(item, listener);
        }

        return popup;
    }

    /**
     * Runs a popup choice through the same task list the side bar uses. Each menu item stores its
     * task index as a client property under its own text, so the text is the lookup key.
     */
    private void menuActionPerformed(ActionEvent e)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return;
        }
        TreeItem item = (TreeItem) node.getUserObject();
        if (item == null)
        {
            return;
        }

        JMenuItem source = (JMenuItem) e.getSource();
        String menu = source.getText();
        // The client property is unboxed straight to int.
        int taskIndex = (Integer) source.getClientProperty(menu);

        TabbedPageModel tabbedPage = getTabbedPage(item);
        if (tabbedPage != null)
            tabbedPage.setSelectedItem(item);
        if (tabbedPage instanceof ServerBasePanel)
        {
            ServerBasePanel serverSubPanel = (ServerBasePanel) tabbedPage;
            // null is passed as the second argument; the page resolves the task against the item
            // set just before.
            serverSubPanel.executeTask(taskIndex, null);
        }
    }

    /**
     * Rebuilds the tree and reports whether the same item id is still selected. Because
     * refreshTaskBarViews restores selection by id and otherwise falls back to the root, a deleted
     * item shows up as a different selected id and gives false. No selection, or a null item
     * before or after, also gives false.
     */
    private boolean objectExistsAfterRefresh()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
        {
            return false;
        }

        TreeItem item = (TreeItem) node.getUserObject();
        if (item == null)
        {
            return false;
        }
        String selectedItemId = item.getId();

        refreshTaskBarViews();
        DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (newNode == null)
        {
            return false;
        }

        TreeItem newItem = (TreeItem) newNode.getUserObject();
        if (newItem == null)
        {
            return false;
        }
        String newSelectedItemId = newItem.getId();
        if (newSelectedItemId == null || !newSelectedItemId.equals(selectedItemId))
        {
            return false;
        }

        return true;
    }

    /**
     * Records, for each node carrying a TreeItem, whether its path is expanded and whether it is
     * the selected item, keyed by item id. Nodes without a TreeItem are skipped; items with a null
     * id end up under the null key, where a later one overwrites an earlier one.
     */
    private HashMap<String, ItemVisualStatus> noteTreeVisualStatus()
    {
        if (tree == null)
            return null;

        TreePath selectionPath = tree.getSelectionPath();
        String selectedItemId = null;
        if (selectionPath != null)
        {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
            if (selectedNode != null && selectedNode.getUserObject() instanceof TreeItem)
            {
                TreeItem item = (TreeItem) selectedNode.getUserObject();
                if (item != null)
                    selectedItemId = item.getId();
            }
        }

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        if (root == null)
            return null;

        HashMap<String, ItemVisualStatus> map = new HashMap<String, ItemVisualStatus>();
        // Breadth-first order visits parents before children, matching the order
        // applyTreeVisualStatus uses.
        for (Enumeration<?> allNodes = root.breadthFirstEnumeration(); allNodes.hasMoreElements();)
        {
            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) allNodes.nextElement();
            if (!(nextNode.getUserObject() instanceof TreeItem))
                continue;

            TreeItem item = (TreeItem) nextNode.getUserObject();
            String id = item == null ? null : item.getId();

            TreePath nodePath = new TreePath(nextNode.getPath());
            boolean expanded = tree.isExpanded(nodePath);
            // Selection is matched by id rather than node, so the flag survives into the new model
            // built by refreshTaskBarViews.
            boolean selected = id != null && id.equals(selectedItemId);

            ItemVisualStatus status = new ItemVisualStatus(expanded, selected);
            map.put(id, status);
        }

        return map;
    }

    /**
     * Replays the saved state on the new model by id: expands nodes that were expanded and selects
     * the one that was selected. Ids missing from the map, including newly added items, keep the
     * model's default state.
     */
    private void applyTreeVisualStatus(HashMap<String, ItemVisualStatus> map)
    {
        if (tree == null || map == null)
            return;

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        if (root == null)
            return;

        for (Enumeration<?> allNodes = root.breadthFirstEnumeration(); allNodes.hasMoreElements();)
        {
            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) allNodes.nextElement();
            if (!(nextNode.getUserObject() instanceof TreeItem))
                continue;

            TreeItem item = (TreeItem) nextNode.getUserObject();
            String id = item == null ? null : item.getId();
            if (id != null)
            {
                ItemVisualStatus status = map.get(id);
                if (status != null)
                {
                    if (status.expanded)
                        tree.expandPath(new TreePath(nextNode.getPath()));

                    // Each match replaces the selection, so with duplicate ids the last match
                    // visited breadth-first stays selected.
                    if (status.selected)
                        tree.setSelectionPath(new TreePath(nextNode.getPath()));
                }
            }
        }
    }

    /**
     * Sends the cancel, writes the audit entry and tells the user; errors are shown and may send
     * the user to log in again.
     */
    private void performCancelReplicate(Partner partner)
    {
        try
        {
            ServerHandler.cancelReplicate(partner);
            ConsoleLogger.logAdminEvent(16407, partner.getName());

            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.CancelReplInfo"), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Info"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
        catch (ConsoleException e)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);

            if (e.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Compares the given server's id with the current server id from Manager; a null server is
     * never the first server.
     */
    private boolean isFirstServer(SemServer semServer)
    {
        boolean isFirstServer = false;

        // We assuming server id in login information is the id of the first
        // server.
        String currentServerID = Manager.getCurrentServerId();
        isFirstServer = (semServer != null && semServer.getId().equals(currentServerID));

        return isFirstServer;
    }

    /**
     * Same structure as performCancelReplicate, starting a replication.
     */
    private void performReplicate(Partner partner)
    {
        try
        {
            ServerHandler.replicateNow(partner);
            ConsoleLogger.logAdminEvent(16400, partner.getName());

            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.ReplInfo"), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Info"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
        catch (ConsoleException e)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);

            if (e.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /*
     * Handle situation for web environment.
     */
    private File getFile(boolean isOpen, final String fileExtension, final String description)
    {
        // Returns the chosen file or null. Under AjaxSwing a save proposes export.<extension> and
        // returns the chooser's selection directly, with no filter or checks. Otherwise the
        // chooser shows directories and files with exactly the given extension; an open needs an
        // existing file, and a save may add the extension and asks before overwriting.
        JFileChooser fc = new JFileChooser();
        if (!isOpen && AjaxSwingManager.isAjaxSwingRunning())
        {
            fc.setSelectedFile(new File("export." + fileExtension));
            fc.showSaveDialog(Manager.getFrame());
            return fc.getSelectedFile();
        }

        // The extension is compared case-sensitively, so a file ending in .XML is hidden when xml
        // is expected.
        fc.setFileFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                if (f.isDirectory())
                {
                    return true;
                }
                String extension = Utility.getFileExtension(f);
                return (extension != null && extension.equals(fileExtension));
            }

            public String getDescription()
            {
                return description;
            }
        });

        if (isOpen && fc.showOpenDialog(Manager.getFrame()) != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }
        if (!isOpen && fc.showSaveDialog(Manager.getFrame()) != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }

        // Reached only after the chooser was approved.
        File file = fc.getSelectedFile();
        if (isOpen)
        {
            if (!file.exists())
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.NamedFile"), file
                        .getName()), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Message"),
                        JOptionPane.WARNING_MESSAGE);
                return null;
            }
        }
        else
        {
            // An existing file needs overwriteFile's confirmation; No returns null.
            if (file.exists())
            {
                return overwriteFile(file);
            }
            else
            {
                String extension = Utility.getFileExtension(file);
                // Example: a save named report with extension xml asks whether to add it; Yes
                // gives report.xml, No keeps report as typed.
                if ((extension == null || !extension.equals(fileExtension))
                        && JOptionPane.showConfirmDialog(Manager.getFrame(), MessageFormat.format(MessageResources
                                .getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                        "ServersPanel.ConfirmAppendFileExt"), fileExtension), MessageResources
                                .getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                        "ServersPanel.title.FileExt"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    // The extended name may already exist, so the overwrite check runs again for
                    // it.
                    file = new File(file.getParentFile(), file.getName() + "." + fileExtension);
                    if (file.exists())
                    {
                        return overwriteFile(file);
                    }
                }
            }
        }

        return file;
    }

    /**
     * Changes the selected license object's item type to the given report type and redraws only
     * the right side. getTabbedPage has no case for 67 or 68, so the blank panel stays on top with
     * no side-bar tasks, while title and icon follow the new type.
     */
    private void displayLicenseReport(int licenseType)
    {
        LicenseObject licenseObject = (LicenseObject) getSelectedTreeNodeUserObject();
        if (licenseObject == null)
            return;

        licenseObject.setItemType(licenseType);
        setComponent(licenseObject);
    }

    /**
     * Returns the selected node's user object, or null without a selection; an exception while
     * reading it is printed and also gives null.
     */
    private Object getSelectedTreeNodeUserObject()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
            return null;
        Object userObject = null;
        try
        {
            userObject = node.getUserObject();
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
        }

        return userObject;
    }

    /**
     * Confirms overwriting: the file on Yes, null on No or close.
     */
    private File overwriteFile(File file)
    {
        int retCode = JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmOverwriteFile"), MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.OverwriteFile"),
                JOptionPane.YES_NO_OPTION);

        return (retCode == JOptionPane.YES_OPTION) ? file : null;
    }

    /**
     * Merges an imported server into the in-memory one. Every child of the in-memory server except
     * its backup config and transport certificate is removed, then every child of the file's
     * server except those two types is added. The description is copied, a missing one becoming an
     * empty string, and finally every descendant gets a new id and time stamp. Nothing happens
     * when either server is null.
     */
    private static void importSemServer(SemServer serverFile, SemServer serverMem)
    {
        if (serverFile == null || serverMem == null)
            return;

        Vector<AbstractSchema> children = serverMem.getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                AbstractSchema child = children.get(i);
                // Do not remove server backup config and
                // transportServerCertificate
                if ((child instanceof ServerBackupConfig) || (child instanceof TransportServerCertificate))
                {
                    continue;
                }
                serverMem.removeChild(child);
            }
        }
        // Children from the file are added as they are, so the id washing below is what keeps them
        // from reusing the file's ids.
        children = serverFile.getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                AbstractSchema child = children.get(i);
                // Do not import server backup config and
                // transportServerCertificate
                if ((child instanceof ServerBackupConfig) || (child instanceof TransportServerCertificate))
                {
                    continue;
                }
                serverMem.addChild(child);
            }
        }

        GUIDGenerator guid = new GUIDGenerator();
        String str = serverFile.getOptDescription();
        serverMem.setOptDescription((str != null) ? str : "");

        // The washing walks all children of the in-memory server, so the kept backup config and
        // certificate are re-stamped too.
        washSemServerChidlrenIdAndTime(serverMem, guid);
    }

    /**
     * Depth-first walk that gives each descendant of parent a new GUID through setI and the
     * current server time through setT; parent itself is left as it is.
     */
    private static void washSemServerChidlrenIdAndTime(ConfigObject parent, GUIDGenerator guid)
    {
        if (parent == null)
            return;

        Vector<AbstractSchema> children = parent.getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                ConfigObject child = (ConfigObject) children.get(i);
                // Give every child a new id and time stamp.
                child.setI(guid.getGUIDString());
                child.setT(TimeUtil.getServerTime());

                washSemServerChidlrenIdAndTime(child, guid);
            }
        }
    }

    /**
     * Debug dump of a server's string form between marker lines; any error is only printed.
     */
    private static void printSemServer(SemServer server, String name)
    {
        try
        {
            String str = server.getString();
            System.out.println("========= printSemServer: Begin [" + name + "] ===============");
            System.out.println(str);
            System.out.println("========= printSemServer: Done [" + name + "] ===============");
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * True when the site's default server list has a policy-applied count above 0. The count is
     * requested for that one list id; a missing entry counts as 0. A ConsoleException is shown,
     * may lead to the login panel, and gives false.
     */
    private boolean isSiteInUse(SiteObject siteObj)
    {
        try
        {
            SemServerList defaultList = GUIManager.getDefaultServerList(siteObj.getId());

            List<String> ids = new ArrayList<String>();
            ids.add(defaultList.getId());

            HashMap<String, Integer> appliedMap = DataobjectManager.getInstance().getPoliciesAppliedCount(ids);
            Integer count = appliedMap.get(defaultList.getId());
            int appliedCount = count == null ? 0 : count.intValue();
            if (appliedCount <= 0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (ConsoleException e)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);

            if (e.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }

        return false;
    }

    /**
     * Prunes one site node and returns true only when the node was removed. Nodes without a
     * SiteObject and sites without a privilege entry are removed, as are sites whose value is 1. A
     * null value or 0 keeps the site and records nothing. Any other value is recorded for the site
     * and its following servers, databases and enforcer groups are checked one by one.
     */
    private static boolean modifySiteBaseOnSitePrivilege(DefaultMutableTreeNode site,
            AdminPrivilegeObject privilegeObject)
    {
        if (site == null || privilegeObject == null)
        {
            return false;
        }

        Object siteObject = site.getUserObject();
        // Non-site nodes under a folder are removed here, which is why the caller re-reads the
        // child count after a true result.
        if (siteObject == null || !(siteObject instanceof SiteObject))
        {
            site.removeFromParent();
            return true;
        }

        String siteId = ((SiteObject) siteObject).getId();
        SitePrivilege privilege = privilegeObject.getSitePrivilegeById(siteId);
        if (privilege == null)
        {
            site.removeFromParent();
            return true;
        }

        // With no value the site stays and is not recorded, so isReadOnly treats it as writable.
        PrivilegeValue value = privilege.getOptPrivilegeValue();
        if (value == null || value.getOptPrivilege() == null)
        {
            return false;
        }
        else
        {
            if (value.getOptPrivilege().intValue() == 1)
            {
                site.removeFromParent();
                return true;
            }
            else if (value.getOptPrivilege().intValue() == 0)
            {
                return false;
            }
            else
            {
                // Recorded under the site id; isReadOnly then treats the site as read-only, since
                // the value is neither 0 nor 1.
                privilegeMap.put(siteId, value.getOptPrivilege());
                // Walks the nodes after the site in preorder and stops at the first node holding a
                // PartnerGroup.
                DefaultMutableTreeNode nextNode = site.getNextNode();
                while (nextNode != null)
                {
                    if (nextNode.getUserObject() instanceof PartnerGroup)
                    {
                        break;
                    }
                    else
                    {
                        // Skip the enforcers below a group; the group itself is checked.
                        DefaultMutableTreeNode temp = nextNode.getNextNode();
                        // The next node is found before the current one is checked, because a
                        // removed node is detached and walking on from it would not reach the rest
                        // of the tree; enforcer nodes are passed over since their group carries
                        // the privilege.
                        while (temp != null && (temp.getUserObject() instanceof EnforcerObject))
                        {
                            temp = temp.getNextNode();
                        }

                        // Nodes other than servers, databases and enforcer groups are ignored by
                        // this call.
                        modifyServersBaseOnSitePrivilege(nextNode, privilege);
                        nextNode = temp;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Routes a node to the server, database or enforcer group rule according to its user object;
     * any other object, or a null, is left alone.
     */
    private static void modifyServersBaseOnSitePrivilege(DefaultMutableTreeNode server, SitePrivilege privilege)
    {
        if (server == null || privilege == null)
        {
            return;
        }

        Object serverObject = server.getUserObject();
        if (serverObject == null)
        {
            return;
        }

        if (serverObject instanceof ServerObject)
        {
            modifySEPMServerBaseOnServerPrivilege(server, privilege);
        }
        else if (serverObject instanceof DatabaseObject)
        {
            modifyDataBaseServerBaseOnServerPrivilege(server, privilege);
        }
        else if (serverObject instanceof EnforcerGroupObject)
        {
            modifyEnforcerGroupBaseOnServerPrivilege(server, privilege);
        }
    }

    /**
     * A server without an id, or one AdminACLUtils denies within the site's privilege set, is
     * removed; otherwise its privilege value from that set is recorded under its id.
     */
    private static void modifySEPMServerBaseOnServerPrivilege(DefaultMutableTreeNode server, SitePrivilege privilege)
    {
        ServerObject serverObject = (ServerObject) server.getUserObject();
        String id = serverObject.getId();
        if (id == null)
        {
            server.removeFromParent();
            return;
        }

        if (AdminACLUtils.isAccessDenied((SitePrivilegeSet) privilege.getParent(), serverObject
                .getSemServer()))
        {
            server.removeFromParent();
        }
        else
        {
            privilegeMap.put(id, (AdminACLUtils.getPrivilegeValue((SitePrivilegeSet) privilege.getParent(),
                    serverObject.getSemServer())).getOptPrivilege());
        }
    }

    /**
     * A database is removed when it has no id, when the site privilege has no database entry, or
     * when that entry's value is 1. Any other non-null value is recorded; a null value keeps the
     * node unrecorded, which reads as writable.
     */
    private static void modifyDataBaseServerBaseOnServerPrivilege(DefaultMutableTreeNode server,
            SitePrivilege privilege)
    {
        String id = null;
        id = ((DatabaseObject) server.getUserObject()).getId();
        if (id == null)
        {
            server.removeFromParent();
        }
        else
        {
            DatabasePrivilege databasePrivilege = privilege.getOptDatabasePrivilege();
            if (databasePrivilege == null)
            {
                server.removeFromParent();
            }
            else
            {
                PrivilegeValue value = databasePrivilege.getOptPrivilegeValue();
                if (value != null && value.getOptPrivilege() != null)
                {
                    if (value.getOptPrivilege().intValue() == 1)
                    {
                        server.removeFromParent();
                    }
                    else
                    {
                        privilegeMap.put(id, value.getOptPrivilege());
                    }
                }
            }
        }
    }

    /**
     * Same rule as for servers, applied to the enforcer group object inside the group node.
     */
    private static void modifyEnforcerGroupBaseOnServerPrivilege(DefaultMutableTreeNode group, SitePrivilege privilege)
    {
        EnforcerGroupObject enforcerObject = (EnforcerGroupObject) group.getUserObject();
        String id = enforcerObject.getId();
        if (id == null)
        {
            group.removeFromParent();
            return;
        }

        if (AdminACLUtils.isAccessDenied((SitePrivilegeSet) privilege.getParent(), enforcerObject
                .getEnforcerGroup()))
        {
            group.removeFromParent();
        }
        else
        {
            privilegeMap.put(id, (AdminACLUtils.getPrivilegeValue((SitePrivilegeSet) privilege.getParent(),
                    enforcerObject.getEnforcerGroup())).getOptPrivilege());
        }
    }

    /**
     * Strips MAC address block references from four sections of an export policy: LAN MAB, LAN
     * ignore check, DHCP auth and integrated auth. A warning is shown for each section that held a
     * reference, so up to four dialogs can appear. In the MAB section the delete call runs even
     * when no reference was present.
     */
    private void removeMacAddressReference(EnforcerPolicyObject policy)
    {
        LanEnforcementObject lanObj = policy.getLanEnforcementObject(false);
        if (lanObj != null)
        {
            LanEnforcerMABSectionObject mabObj = lanObj.getMABSectionObject();
            if (mabObj != null)
            {
                LanTrustedHostArrayObject hstArrObj = mabObj.getTrustedHostArrayObject();
                if (hstArrObj != null)
                {
                    if (hstArrObj.getOptMacAddressBlockReference() != null)
                    {
                        displayExportWarning();
                    }
                    hstArrObj.deleteMacAddressBlockReference();
                }
            }

            LanEnforcerIgnoreCheckObject ignoreChkObj = lanObj.getIgnoreCheckObject();
            if (ignoreChkObj != null)
            {
                LanTrustedHostArrayObject hstArrObj = ignoreChkObj.getTrustedHostArrayObject();
                if (hstArrObj != null)
                {
                    if (hstArrObj.getOptMacAddressBlockReference() != null)
                    {
                        displayExportWarning();
                        hstArrObj.deleteMacAddressBlockReference();
                    }
                }
            }
        }

        DhcpEnforcementObject dhcpObj = policy.getDhcpEnforcementObject(false);
        if (dhcpObj != null)
        {
            DhcpEnforcerAuthSectionObject dhcpAuthObj = dhcpObj.getAuthSectionObject();
            if (dhcpAuthObj != null)
            {
                DhcpTrustedHostArrayObject hstArrObj = dhcpAuthObj.getTrustedHostArrayObject();
                if (hstArrObj != null)
                {
                    if (hstArrObj.getOptMacAddressBlockReference() != null)
                    {
                        displayExportWarning();
                        hstArrObj.deleteMacAddressBlockReference();
                    }
                }
            }
        }

        IntegratedEnforcementObject integObj = policy.getIntegratedEnforcementObject(false);
        if (integObj != null)
        {
            DhcpEnforcerAuthSectionObject dhcpAuthObj = integObj.getAuthSectionObject();
            if (dhcpAuthObj != null)
            {
                DhcpTrustedHostArrayObject hstArrObj = dhcpAuthObj.getTrustedHostArrayObject();
                if (hstArrObj != null)
                {
                    if (hstArrObj.getOptMacAddressBlockReference() != null)
                    {
                        displayExportWarning();
                        hstArrObj.deleteMacAddressBlockReference();
                    }
                }
            }
        }
    }

    /**
     * Warning shown once for every section from which removeMacAddressReference took a reference.
     */
    private void displayExportWarning()
    {
        JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.server", "ServersPanel.importedMacAddress"), MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.server.server",
                        "ServersPanel.title.ImportedMacAddress"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Maps a logical node id to a tree row: SERVERS_NODE is row 0; LICENSE_NODE is the row found
     * for the license title by getRowIndex, with -1 kept when that lookup returns -1.
     */
    public int getItemIndex(int id)
    {
        int index = -1;
        int row = -1;
        switch (id)
        {
            case SERVERS_NODE:
                index = 0;
                break;
            case LICENSE_NODE:
                row = getRowIndex(tree, LICENSE_MANAGEMENT, 0);
                if (row != -1)
                    index = row;
                break;

            default:
                break;
        }

        return index;
    }

    /**
     * Fixed help id for this page.
     */
    public int getContextHelpId()
    {
        return 1002;
    }

    /**
     * Enforcer type of the selected enforcer, or -1 when nothing or something other than an
     * enforcer is selected.
     */
    public int getCurrentEnforcerType()
    {
        int itemType = -1;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null)
            return -1;

        TreeItem item = (TreeItem) node.getUserObject();
        if (item instanceof EnforcerObject)
        {
            EnforcerObject o = (EnforcerObject) item;
            itemType = o.getEnforcerType();
        }
        return itemType;
    }

    /**
     * Expansion and selection flags saved for one item id across a tree rebuild.
     */
    private static class ItemVisualStatus
    {
        public boolean expanded;
        public boolean selected;

        public ItemVisualStatus(boolean expanded, boolean selected)
        {
            this.expanded = expanded;
            this.selected = selected;
        }
    }

    /**
     * Set true at the start of refreshTaskBarViews and false at its end; setComponent reads it
     * through isRefresh.
     */
    public void setRefresh(boolean refresh)
    {
        this.refresh = refresh;
    }

    public boolean isRefresh()
    {
        return refresh;
    }
}
