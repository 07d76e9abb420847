/*
 * Runs the console page for managing servers. The left side is a tree of sites, servers,
 * databases, partner groups and partners. The right side has a detail panel, chosen by the
 * selected item's type, above a read-only log area, plus task actions that act on the current
 * selection. refreshTaskBarViews rebuilds the tree from ServerHandler, prunes it by the current
 * admin's site privileges and restores the earlier expansion and selection; pruning records per-id
 * privilege values in the static privilegeMap, which isReadOnly and showEditServerDialog read
 * later. Selection changes go through treeSelectionChanged to setComponent, which picks a cached
 * TabbedPageModel and fills the side bar with its tasks; popup menu items route back to the same
 * panel's executeTask. Many task methods first call objectExistsAfterRefresh and check that the
 * target is local before sending changes through ServerHandler, DataobjectManager or GUIManager
 * and refreshing again.
 */
package com.ralrora.scm.console.ui.server;

import com.syveza.ajaxswing.support.FileOpener;
import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.BasicPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.acl.SitePermission;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.DatabasePrivilege;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LicenseCode;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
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
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.CertificateDlg;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.DatabaseObject;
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
import com.ralrora.scm.console.ui.server.dlg.ExternalLoggingPropertiesDlg;
import com.ralrora.scm.console.ui.server.dlg.ImportCertificateWizard;
import com.ralrora.scm.console.ui.server.dlg.PartnerDlg;
import com.ralrora.scm.console.ui.server.dlg.ReIndexRunNowDlg;
import com.ralrora.scm.console.ui.server.dlg.ServerPropertiesDlg;
import com.ralrora.scm.console.ui.server.dlg.SitePropertiesDlg;
import com.ralrora.scm.console.ui.server.dlg.SmartCardDialog;
import com.ralrora.scm.console.ui.server.dlg.TxnLogRunNowDlg;
import com.ralrora.scm.console.ui.server.dlg.VipServerDialog;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ServerSystemLogMonitor;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ReplicationScheduleUtility;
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
import java.io.FileOutputStream;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Page panel for server management; it also implements FileOpener, whose openFile imports server
 * properties from a given file into the selected server without showing a chooser.
 */
public class ServersPanel extends PagePanel implements FileOpener{

    private static final long serialVersionUID = 7453261446794272949L;

    /**
     * Id accepted by getItemIndex; it always maps to row 0 of the tree.
     */
    public static final int SERVERS_NODE = 0;

    /**
     * Id accepted by getItemIndex; it maps to the row whose label matches LICENSE_MANAGEMENT, or
     * to -1 when no row carries that label.
     */
    public static final int LICENSE_NODE = 1;

    /**
     * Used as the title of the license dialogs in editLicense, and as the label getItemIndex
     * searches for to find the license row.
     */
    public static final String LICENSE_MANAGEMENT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.LicMgmt");

	/**
	 * Warning that editLicense shows first; only a YES answer lets the license file chooser open.
	 */
	private static final String UPDATE_LICENSE_WARNING =   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.UpdateLicWarning");

	/**
	 * Message editLicense shows just before it switches the console to the login panel.
	 */
	private static final String LOGOUT_CONSOLE =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.LogoutConsole");

    /**
     * Bare extension without a dot; the getFile filter compares it with Utility.getFileExtension,
     * and exportServer and importServer pass it to LogFileFilter.
     */
    private static final String XML_EXTENSION = "xml"; //$NON-NLS-1$

    private static final String XML_DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.XmlDesc");

    /**
     * Message bundle of the server dialogs; editPartner reads the follow-up information texts
     * shown after a partner is saved from it.
     */
    private static MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");

    /**
     * Static map from a site, server or database id to the privilege value found while pruning the
     * tree. Being static, it is shared by every instance and by the static showEditServerDialog.
     * It is cleared by the constructor and by modifyTreeModelBaseOnSitePrivilegeSet, but only for
     * admins who are not system admins.
     */
    private static HashMap<String, Integer> privilegeMap = new HashMap<String, Integer>();

    /**
     * Fallback right-pane title used by setComponent when titleMap has no entry for an item type;
     * also the initial title of ServerTaskPane.
     */
    static final String SERVER_TITLE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt");

    /**
     * Created on first use by getRightSidePane and then reused for every selection.
     */
    private ServerTaskPane rightSidePane;

    /**
     * Right-pane title per item type. Key 191 is not matched against an item type directly;
     * setComponent uses it for type 13 items whose site is not local.
     */
    private static HashMap<Integer, String> titleMap = new HashMap<Integer, String>();



	private JButton refreshBtn = new JButton();

	/**
	 * Its model is replaced on each refresh; every node's user object is expected to be a
	 * TreeItem, and the selection and popup code casts it to that type.
	 */
	private JTree tree = new JTree();

	/**
	 * Shown in the top of the split pane when an item type has no detail panel.
	 */
	private JPanel blankPanel = new JPanel();

	/**
	 * Cache of detail panels, filled and read only by getTabbedPage, so a panel and its state are
	 * reused across selections with the same key.
	 */
	private HashMap<String, TabbedPageModel> panelMap = new HashMap<String, TabbedPageModel>();

	/**
	 * Created lazily by getSplitPane; the top half holds the detail panel and the bottom half
	 * holds the monitoring area.
	 */
	private JSplitPane splitPane;

	/**
	 * Read-only text area handed to ServerSystemLogMonitor in switchIn and switchOut; created
	 * lazily by getMonitoringArea.
	 */
	private JTextArea monitoringArea;

	/**
	 * Single-label option array that backupNow passes to showOptionDialog, so the backup
	 * information dialog shows this one button even though YES_NO_OPTION is given.
	 */
	String[] option = {UIText.get(3584)};

	/**
	 * Set true at the start of refreshTaskBarViews and back to false only after the side bar views
	 * are rebuilt; read through isRefresh.
	 */
	private boolean refresh = false;

	/**
	 * Key passed to setSideBarTasks, and the page name given to each tree node component by the
	 * renderer.
	 */
	private static final String PAGE_NAME = "ServerSubPanel";

    static {

        // Fills titleMap once per class load; types 14 and 68 both map to the server management
        // title.
        titleMap.put(4,             MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersWelcomePanel.title.SrvMgmt"));
        titleMap.put(13,            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "SiteStatusPanel.title.SiteMgmt"));
        titleMap.put(14,            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
        titleMap.put(15,            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.DBManagement"));
        titleMap.put(17,            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerListPanel.ReplPartnerMgmt"));
        titleMap.put(18,            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerStatusPanel.PartnerMgmt"));
        titleMap.put(191,           MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.RemoteSiteNode"));
        titleMap.put(19,            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "RemoteSitePanel.RemoteSiteMgmt"));
        titleMap.put(67,            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "LicenseSummaryPanel.html.LicMgmt"));
        titleMap.put(68,            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServerStatusPanel.title.SvrMgmt"));
    }

    public ServersPanel() {
        super();
        // Because privilegeMap is static, clearing it here drops entries left by an earlier
        // instance before this one builds its tree.
        privilegeMap.clear();
        initialize();
        setName(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Servers"));
        // The icon is loaded relative to the ConsoleMain class, so refresh.gif must sit in that
        // class's package on the classpath.
        Image refreshImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("refresh.gif"));
        refreshBtn.setIcon(new ImageIcon(refreshImage));
        refreshBtn.setHorizontalAlignment(SwingConstants.CENTER);
        refreshBtn.setVerticalAlignment(SwingConstants.CENTER);
        // The toolbar button runs the same full rebuild as every other refresh path.
        refreshBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				refresh();
			}

        });
        setImageButton(new JButton[] {refreshBtn});
        // Both press and release are forwarded because Swing reports isPopupTrigger on press on
        // some platforms and on release on others; maybeShowPopup also selects the row under the
        // cursor on either event.
        tree.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

        });
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // Every selection change, whether by the user or by code such as setSelectionRow during a
        // refresh, rebuilds the right-hand content through treeSelectionChanged.
        tree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                treeSelectionChanged();
            }

        });
    }

    public void initPanel() {
    }

    /**
     * Rows count only visible nodes, so the row an index reaches depends on the current expansion;
     * callers get indexes from getItemIndex.
     */
    public void selectItemIndex(int index) {
		tree.setSelectionRow(index);
		tree.scrollRowToVisible(index);
	}

    public void switchOut(){
    	// Stops feeding server log lines into this page's monitoring area when the user leaves the
    	// page.
    	ServerSystemLogMonitor.getServerMonitor().setMonitoring(false,getMonitoringArea());

        if (AjaxSwingCommonUtil.isAjaxSwingRunning())
            ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
    }

    public void switchIn(){

    	// In browser mode, periodic browser updates are turned on with interval 2 before log
    	// monitoring starts.
    	if (AjaxSwingCommonUtil.isAjaxSwingRunning()){
            ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
            ClientAgent.getCurrentInstance().setUpdateBrowser(true);
    	}

        //logging
        ServerSystemLogMonitor.getServerMonitor().setMonitoring(true,getMonitoringArea());
        // Monitoring is attached to this panel's text area first and then started; switchOut
        // detaches it again.
        ServerSystemLogMonitor.getServerMonitor().start();
        // The view title text depends on whether the license object reports isSBProduct.
        if(!LicenseObject.getInstance().isSBProduct()){
            setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.view"));
        }else{
            setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.view.sb"));
        }
    }

    /**
     * Retrieve and display the certificate of remote partner
     * if the server certificate changed so and update the remote partner's trusted certificate file.
     */
    public void checkCertificate()
    {
        // Checks the selected partner's certificate in two requests to the "Replication" command.
        // construct sends action checkCertificate. finished reads the reply and, if the
        // certificate differs and the user trusts it in CertificateDlg, sends action
        // trustCertificate with the certificate text. The matching endOperation calls sit in
        // finished, on the exception path and at its end.
        SwingWorker worker= new SwingWorker() {
        	// Captured in construct and reported in finished, so the error dialog is shown from
        	// finished rather than from construct.
        	private ConsoleException exception = null;
        	private RpcData ret = null;
        	// Request payload; finished replaces it with a new RpcData for the trust request, so
        	// the second request does not carry the first request's pairs.
        	private RpcData data = new RpcData();
        	private SimpleProgressDlg dlg = null;
        	private String siteName = null;
            public Object construct() {
                // With no selection construct returns null and leaves exception unset, so finished
                // shows nothing.
                Partner partner = (Partner)getSelectedTreeNodeUserObject();
                if(partner == null) return null;

                // Certificates can be checked only for partners of the site the console is
                // connected to.
                if(!Manager.isLocalSite(partner.getSemSite().getId())) {
                    displayRemoteSiteWarning();
                    return null;
                }

                // The partner's name is sent as siteName in both requests, so the trust request
                // names the same site as the check.
                siteName = partner.getName();

                Utility.addPairToRpcData(data, "action", "checkCertificate");
                Utility.addPairToRpcData(data, "siteName", siteName);

                try {
                    // Progress dialog shown during the blocking sendCommand; on success it is
                    // disposed here, and on failure finished disposes it.
                    dlg = new SimpleProgressDlg(Manager.getFrame(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.PleaseWait"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.CheckingRemotepartnerCertificate"),  false, false);
                    dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    dlg.setVisible(true);

                    ret = (RpcData)GUIManager.sendCommand("Replication", data);

                    dlg.dispose();
                }
                catch(ConsoleException e) {
                    exception = e;
                }
                return ret;
            }

            public void finished() {
            	// A failed request shows one error dialog, may return to login and ends the
            	// operation before any reply handling.
            	if(exception!=null) {
                    if(dlg != null) dlg.dispose();
                    String msg = exception.getMessageString();
                    // Message id 68 is replaced by a dedicated text instead of the exception's own
                    // message.
                    if(exception.getMessageId() == 68) {
                        msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.theSMSServerYouHaveloggedIntoIs");
                    }
                    //when the console rpc to remote site during the DB upgrade
                    else if (exception.getMessageId() == 154) {
                    	msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.dismatchDbVersionOnRemoteSite");
                    }
                    JOptionPane.showMessageDialog(Manager.getFrame(), msg,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CheckCertificate"), JOptionPane.ERROR_MESSAGE);
                    if(exception.needRelogin())
                        Manager.getFrame().showLoginPanel();

                    AjaxSwingManager.endOperation();
                    return;
            	}
            	if (ret != null){
                    // The reply's siteName field carries a status word rather than a name:
                    // "MismatchCertificate" or "TrustedCertificate", compared ignoring case; any
                    // other value is reported as a failed update.
                    String remoteSiteName = Utility.getValueFromRpcData(ret, "siteName");
                	// An empty reply shows no dialog at all.
                	if(ret.getNameValuePairCount() > 0) {
                		if ("MismatchCertificate".equalsIgnoreCase(remoteSiteName)){
                            X509Certificate cert = null;
                            // The remote certificate text is turned into bytes by
                            // Utility.toByteArray and parsed as X.509; if parsing fails, cert
                            // stays null and no dialog or message follows.
                            String remoteCertificateStr = Utility.getValueFromRpcData(ret, "remoteCertificate");
                            System.out.println("ServerHandler>> getRemoteCertificate: Certificate str="
                                               + remoteCertificateStr);

                            try {
                                byte[] buf = Utility.toByteArray(remoteCertificateStr);
                                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                                cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(buf));
                            } catch(CertificateException ex) {
                              System.out.println("CertificateException : " + ex.getMessage());
                            }

                            if(cert != null) {
                                // This local dlg shadows the worker's progress dialog field; it
                                // shows the parsed certificate, and isOk means the user accepted
                                // it.
                                CertificateDlg dlg = new CertificateDlg(Manager.getFrame(), cert, CustomLookAndFeel.TITLE_LOGO_ICON);

                                if(dlg.isOk()) {
                                    System.out.println("Certificate is trusted");
                                    data = new RpcData();
                                    // The trust request sends the certificate text exactly as
                                    // received, under the key servercert.
                                    Utility.addPairToRpcData(data, "action", "trustCertificate");
                                    Utility.addPairToRpcData(data, "siteName", siteName);
                                    Utility.addPairToRpcData(data, "servercert", remoteCertificateStr);
                                    try {
                                        GUIManager.sendCommand("Replication", data);
                                        JOptionPane.showMessageDialog(Manager.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoUpdatedSvrCert"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CheckCertificate"), JOptionPane.INFORMATION_MESSAGE);
                                    } catch(ConsoleException ce) {
                                        // A failed trust request is written to standard output and
                                        // reported with the same failure text as a rejected
                                        // certificate.
                                        System.out.println("ConsoleException : " + ce.getMessage());
                                        JOptionPane.showMessageDialog(Manager.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoFailUpdateSvrCert"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CheckCertificate"), JOptionPane.INFORMATION_MESSAGE);
                                    }
                                } else {
                                    System.out.println("Certificate is not trusted");
                                    dlg.dispose();
                                    JOptionPane.showMessageDialog(Manager.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoFailUpdateSvrCert"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CheckCertificate"), JOptionPane.INFORMATION_MESSAGE);
                                }
                                dlg.dispose();
                            }
                		}else if ("TrustedCertificate".equalsIgnoreCase(remoteSiteName))
                			 JOptionPane.showMessageDialog(Manager.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoSameSvrCert"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CheckCertificate"), JOptionPane.INFORMATION_MESSAGE);
                		 else
                		     JOptionPane.showMessageDialog(Manager.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoFailUpdateSvrCert"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CheckCertificate"), JOptionPane.INFORMATION_MESSAGE);
                    	// Disposes the progress dialog in every reply branch; it may already have
                    	// been disposed in construct.
                    	if(dlg != null) dlg.dispose();
                    	}
                    }
            	// Ends the operation that checkCertificate began before starting the worker.
            	AjaxSwingManager.endOperation();
            }
        };
        // Begins the operation before the worker starts; finished ends it.
        AjaxSwingManager.beginOperation();
        worker.start();
    }

	/**
	 * Rebuilds the tree from the server and restores its look. The old expansion and selection are
	 * recorded by id, the new model is fetched and pruned by privilege, and a renderer is
	 * installed. Then either the first-load default expansion is applied or the recorded state is
	 * restored, and the side bar is rebuilt. Many task methods call this through
	 * objectExistsAfterRefresh or refresh.
	 */
	public void refreshTaskBarViews() {
		setRefresh(true);
        try {
        	// The snapshot must be taken before setModel, because JTree clears its expansion and
        	// selection when the model is replaced.
        	HashMap<String, ItemVisualStatus> map = noteTreeVisualStatus();
            TreeModel treeModel = ServerHandler.getServerTree();
            // Nodes are pruned from the model before it is installed, so the tree never shows
            // nodes the admin is not allowed to see.
            modifyTreeModelBaseOnSitePrivilegeSet(treeModel, AdminObject.retrieveCurrentAdminObject());
            tree.setModel(treeModel);
            tree.setBackground(UIColorUtilities.SECONDARY_NAVIGATION_BACKGROUND);
            tree.setCellRenderer(new CustomTreeCellRenderer() {

				private static final long serialVersionUID = 1L;

				public Component getTreeCellRendererComponent(
	                    JTree tree,
	                    Object value,
	                    boolean sel,
	                    boolean expanded,
	                    boolean leaf,
	                    int row,
	                    boolean hasFocus) {
	                // The base renderer is called with sel and hasFocus set to false so it paints
	                // no selection background; the selection is shown only by the foreground
	                // colour chosen below.
	                Component panel = super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false);

	                DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
	                TreeItem treeItemObj = (TreeItem)node.getUserObject();
	                // Names each node component from its type and name, for example a type 14 item
	                // named S1 gives 14_S1 under PAGE_NAME.
	                UIUtilities.setName((JComponent)panel, PAGE_NAME, UIUtilities.ComponentType.TREENODE, treeItemObj.getItemType()+"_"+treeItemObj.getName());
	                if(sel)
	                   setForeground(UIColorUtilities.SECONDARY_NAVIGATION_SELECTED_FOREGROUND);
	                else
	                   setForeground(UIColorUtilities.SECONDARY_NAVIGATION_FOREGROUND);

	                return panel;
	            }

        	});
        	// The default model of a new JTree holds plain strings, so the first call's snapshot
        	// skips every node and is empty; that case is treated as the first load.
        	if (map == null || map.isEmpty())
        	{
				DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
				int rootChildCount = rootNode.getChildCount();
				for (int i=0; i<rootChildCount; i++)
				{
					DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode)rootNode.getChildAt(i);
					TreeItem thisItem = (TreeItem)thisNode.getUserObject();
					int thisItemType = thisItem.getItemType();
					// On first load, each type 13 child of the root is expanded together with each
					// of its direct children; deeper levels stay collapsed.
					if (thisItemType == 13)
					{
						tree.expandPath(new TreePath(thisNode.getPath()));
						// iterate all children nodes and expand their path only
						int siteChildCount = thisNode.getChildCount();
						for (int s=0; s<siteChildCount; s++)
						{
							DefaultMutableTreeNode thisSiteChildNode = (DefaultMutableTreeNode)thisNode.getChildAt(s);
							tree.expandPath(new TreePath(thisSiteChildNode.getPath()));
						}
					}
				}
				// On first load the first row is selected, which fires treeSelectionChanged and
				// fills the right pane.
				tree.setSelectionRow(0);
        	}
			else
			{
				// setModel cleared the selection, so row 0 is a fallback; applyTreeVisualStatus
				// then moves the selection to the previously selected id if that id still exists.
				if (tree.getSelectionPath() == null) {
					tree.setSelectionRow(0);
				}
				applyTreeVisualStatus(map);
			}

            setSideBarViews(tree);
            setRefresh(false);

        }catch(ConsoleException e) {

            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          e.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            // Exceptions flagged by needRelogin send the console back to the login panel after the
            // error dialog.
            if(e.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
    }

	public void aboutAllowPartner() {
		HelpUtil.showHelp(null);

	}

    /**
     * Shared warning shown when an action targets a site other than the one the console is
     * connected to.
     */
    public void displayRemoteSiteWarning() {
        JOptionPane.showMessageDialog(Manager.getFrame(),
                                      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.FeatNotForRemoteSites"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleWarning"),
                                      JOptionPane.WARNING_MESSAGE);
    }

	/**
	 * Opens the add-partner wizard for the local site. When the selection is a site, partner group
	 * or partner node, the site that node belongs to must first be local.
	 */
	public void addPartner() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if(node == null) return;

        TreeItem item = (TreeItem)node.getUserObject();
        if(item == null) return;

        // Security check
        // Site is remote, Partner Group is remote, and Partner is remote
        // cannot perform the add partner operation
        switch(item.getItemType()) {
            // For a type 13 item the item itself is the site.
            case 13:
                if(!Manager.isLocalSite(item.getId())){
                    displayRemoteSiteWarning();
                    return;
                }

                break;

            // A type 17 node sits directly under its site node, so the site is one level up.
            case 17:
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
                SiteObject site = (SiteObject)parent.getUserObject();
                if(site == null) return;
                if(!Manager.isLocalSite(site.getId())){
                    displayRemoteSiteWarning();
                    return;
                }

                break;

            // A type 18 node sits under a partner group, so the site is two levels up.
            case 18:
                parent = (DefaultMutableTreeNode)node.getParent();
                parent = (DefaultMutableTreeNode)parent.getParent();
                site = (SiteObject)parent.getUserObject();
                if(site == null) return;
                if(!Manager.isLocalSite(site.getId())){
                    displayRemoteSiteWarning();
                    return;
                }

                break;

         }

        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        // The wizard always uses the first child of the root as the local site, whatever node is
        // selected.
        DefaultMutableTreeNode localSite = (DefaultMutableTreeNode)model.getChild(root, 0);
        // siteNode, the last child of that site node, is only checked for null before the wizard
        // opens.
        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode)model.getChild(localSite,localSite.getChildCount() - 1);
        if(siteNode == null) return;

        AddPartnerWizard dlg = new AddPartnerWizard(((SiteObject)localSite.getUserObject()).getSemSite(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.AddReplPartner"));
        // The tree is rebuilt only when the wizard ends with OK; the wizard is disposed in both
        // cases.
        if(dlg.isOk()) {
            refresh();
        }
        dlg.dispose();
    }

	/**
	 * Deletes the selected partner after four checks: it still exists after a refresh, it belongs
	 * to the local site, it is not replicating, and the user confirms. The tree node is then
	 * removed in place and a neighbour selected before the full refresh.
	 */
	public void deletePartner() {


        // This check itself refreshes the tree, so the node read below comes from the new model.
        if(!objectExistsAfterRefresh()){
        	  JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelPartner"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.PartnerRemoved"),
                    JOptionPane.WARNING_MESSAGE);
        	  return;
          }

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(node == null) return;

		Partner partner = (Partner)node.getUserObject();
		if(partner == null) return;

		SemSite site = partner.getSemSite();
		if(!Manager.isLocalSite(site.getId())) {
			displayRemoteSiteWarning();
			return;
		}

		// check if the replication is running ...
		if (UIUtilities.isReplicating(partner)) {
			UIUtilities.showWarningDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.warning.DeleteLater"));
			return;
		}


		String errorTitle = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError");
        if(JOptionPane.showConfirmDialog(Manager.getFrame(),
                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmDelPartner"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DelPartner"),
                                         JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

        try {
			ServerHandler.delPartner(partner);
			ConsoleLogger.logAdminEvent(16386,
                    MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.PartnerNamed"), partner.getName()));
            // The next selection is picked before the node is removed, since a detached node has
            // no siblings: next sibling, else previous sibling, else the parent.
            DefaultMutableTreeNode selectionNode = node.getNextSibling();
            if(selectionNode == null) {
                selectionNode = node.getPreviousSibling();
                if(selectionNode == null)
                    selectionNode = (DefaultMutableTreeNode)node.getParent();
            }

            DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
            treeModel.removeNodeFromParent(node);
            tree.setSelectionPath(new TreePath(selectionNode.getPath()));

            // Drops the partner's entry from the replication schedule map, keyed by partner id, so
            // no schedule remains for a deleted partner.
            if(ReplicationScheduleUtility.getSiteMap().containsKey(partner.getId())){
            	ReplicationScheduleUtility.getSiteMap().remove(partner.getId()) ;
            }
            refresh();
        } catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
            		e.getMessage(),errorTitle,
                    JOptionPane.ERROR_MESSAGE);
            if(e.needRelogin())
                Manager.getFrame().showLoginPanel();
        }

	}

	/**
	 * Edits the selected partner in PartnerDlg and saves the changes through
	 * ServerHandler.updatePartner. The save passes flags telling the server which content kinds
	 * were newly switched on. It may afterwards tell the user that the partner's schedule or other
	 * settings changed.
	 */
	public void editPartner() {
        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.EditPartner"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.PartnerRemoved"),
              JOptionPane.WARNING_MESSAGE);
        	  return;
          }
		Partner remotePartner = (Partner)getSelectedTreeNodeUserObject();
		if(remotePartner==null) return;

		SemSite localSite = remotePartner.getSemSite();
        // A read-only viewer may open a remote site's partner, since the dialog is then read-only;
        // only editable access requires the local site.
        if(!isReadOnly(localSite.getId())) {
        	if ( !Manager.isLocalSite(localSite.getId())){
                displayRemoteSiteWarning();
                return;
            }
        }

        ReplicationPartnership remotePartnership = remotePartner.getReplicationPartnership();
        ReplicationContent remotePartnerReplicationContent = remotePartnership.getOptReplicationContent();

        // Captured before the dialog opens, because the new value is read back from the same
        // ReplicationContent object after the dialog closes.
        boolean replicateClientPackages_Original = Utility.getBooleanValue(remotePartnerReplicationContent.getOptReplicateClientPackages(), remotePartnerReplicationContent.getDefReplicateClientPackages() );

        PartnerDlg dlg = new PartnerDlg(remotePartner,isReadOnly(localSite.getId()));

        if(dlg.isOk()) {
			try {
				boolean updateUSNforClientPackages = false;
				boolean updateUSNforLuContents = false;
				boolean updateUSNforReport = false;

				boolean replicateClientPackages_New = remotePartnerReplicationContent.getOptReplicateClientPackages();
				// Only turning client package replication from off to on sets both the client
				// package and the LU content flags; turning it off or leaving it unchanged sets
				// neither. For example, false before and true after gives true, true, false.
				if ( (replicateClientPackages_Original == false) && (replicateClientPackages_New == true) ){
				    updateUSNforClientPackages = true;
				    updateUSNforLuContents = true;
				}

				// The log flag works the same way: original false and new true sets
				// updateUSNforReport, and every other pair leaves it false.
				boolean replicateLogs_Original = Utility.getBooleanValue(dlg.replicateLogsToRemotePartnerOrg(), remotePartnerReplicationContent.getDefReplicateLogs() );
				boolean replicateLogs_New = dlg.replicateLogsToRemotePartner();
				if (replicateLogs_Original == false && replicateLogs_New == true)
					updateUSNforReport = true;

				ServerHandler.updatePartner(remotePartner,dlg.replicateLogsToRemotePartner(),updateUSNforClientPackages, updateUSNforLuContents, updateUSNforReport);
        		ConsoleLogger.logAdminEvent(16391,
                         MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.PartnerNamed") ,remotePartner.getName()));
	            refresh();

	            // pop dialog if the schedule task of partnership need update
	            if(dlg.isReplicationScheduleChanged()){
	               // The message depends on isInitiatorSite: the general text, or a text naming
	               // the site that ServerHandler.retrieveSite returns for the partner's name.
	               JOptionPane.showMessageDialog(Manager.getFrame(),
	                        dlg.isInitiatorSite() ? resource.getString("PartnerDlg.info.SettingChangedGeneral") :
	                        	MessageFormat.format(resource.getString("PartnerDlg.info.SettingChangedByReciever"), ServerHandler.retrieveSite(remotePartner.getName()).getName()),
	                        resource.getString("PartnerDlg.title.Information"),
	                        JOptionPane.INFORMATION_MESSAGE);
	            }else if(dlg.isOtherSettingFlagChanged()){
		               JOptionPane.showMessageDialog(Manager.getFrame(),
		                        resource.getString("PartnerDlg.info.SettingChangedGeneral"),
		                        resource.getString("PartnerDlg.title.Information"),
		                        JOptionPane.INFORMATION_MESSAGE);

	            }

			} catch (ConsoleException e) {
                LoggerUtilities.logException(e);
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              e.getMessage(),
                                              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                                              JOptionPane.ERROR_MESSAGE);
                if(e.needRelogin())
                    Manager.getFrame().showLoginPanel();

			}
        }

        // Disposed whether the dialog was accepted, cancelled or the update failed.
        dlg.dispose();

	}

	/**
	 * Starts a one-time replication with the selected partner. This works only when the console is
	 * connected to the first server of the local site, the partner still exists and is local, no
	 * replication is running, and the user confirms.
	 */
	public void replicateNow() {

		SemServer firstServer = getFirstServer();

		// The warning names the first server so the user knows where to log in; it names an empty
		// string when the first server could not be read.
		if (!isFirstServer(firstServer)) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageFormat
									.format(
											MessageResources
													.getInstance()
													.getString(
															"com.ralrora.scm.console.ui.server.server",
															"ServersPanel.error.FirstSvrRepl"),
											firstServer == null ? ""
													: firstServer.getName()),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.server.server",
											"ServersPanel.title.ReplFailed"),
							JOptionPane.WARNING_MESSAGE);

			return;
		}

        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.ReplPartner"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.PartnerRemoved"),
              JOptionPane.WARNING_MESSAGE);
        	  return;
          }
        Partner partner = (Partner)getSelectedTreeNodeUserObject();
        if(partner == null) return;

        if(!Manager.isLocalSite(partner.getSemSite().getId())) {
            displayRemoteSiteWarning();
            return;
        }

        // A replication that is already running is not started a second time.
        if (UIUtilities.isReplicating(partner)) {
            UIUtilities.showWarningDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.warning.ReplicateLater"));
            return;
        }

        if(JOptionPane.showConfirmDialog(
                Manager.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmOneTimeRepl"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ReplNow"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

		performReplicate(partner);
    }

	/**
	 * Cancels a running replication with the selected partner, after the same first-server,
	 * existence and local-site checks as replicateNow, and only if one is actually running.
	 */
	public void cancelReplicate() {
		SemServer firstServer = getFirstServer();

		if (!isFirstServer(firstServer)) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageFormat
									.format(
											MessageResources
													.getInstance()
													.getString(
															"com.ralrora.scm.console.ui.server.server",
															"ServersPanel.error.FirstSvrReplCancel"),
											firstServer == null ? ""
													: firstServer.getName()),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.server.server",
											"ServersPanel.title.CancelReplFailed"),
							JOptionPane.WARNING_MESSAGE);
			return;
		}

        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.CancelReplPartner")
              ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.PartnerRemoved"),
              JOptionPane.OK_CANCEL_OPTION);
        	  return;
          }
        Partner partner = (Partner)getSelectedTreeNodeUserObject();
        if(partner == null) return;

        if(!Manager.isLocalSite(partner.getSemSite().getId())) {
            displayRemoteSiteWarning();
            return;
        }

        // The reverse of replicateNow's guard: there must be a replication in progress to cancel.
        if (!UIUtilities.isReplicating(partner)) {
            UIUtilities.showWarningDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.warning.ReplicateNotRunning"));
            return;
        }

        if(JOptionPane.showConfirmDialog(
                Manager.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmCancelRepl"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.CancelRepl"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

		performCancelReplicate(partner);
	}

	/**
	 * Get the first Server of local site
	 */
	private SemServer getFirstServer(){
		// Reads index 0 of the local site's server array, where the site comes from the GUID in
		// the login information. Any exception, for example a missing site, is logged and leads to
		// null, which isFirstServer treats as not first.
		SemServer firstServer = null;
		String siteGuid = DataobjectManager.getInstance()
				.getLoginInformation().getSiteGUID();
		try {
			SemSite semSite = DataobjectManager.getInstance().getSemSite(siteGuid);
			ServerArray serverArray = semSite.getServerArray();
			firstServer = serverArray.getSemServer(0);
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}

		return firstServer;
	}

	public void aboutManageServer() {
		HelpUtil.showHelp(null);
	}

	public void aboutAddSite() {
		HelpUtil.showHelp(null);
	}

	public void aboutRemoteSites() {
		HelpUtil.showHelp("sesm_admin_pane_remote_sites");
	}

	public void aboutRestoreSite() {
		HelpUtil.showHelp(null);
	}

	/**
	 * Edits the selected site's properties. When the user is allowed to change them and confirms,
	 * the edited site is merged to the backend, the change is logged and the tree is rebuilt.
	 */
	public void editSite() {
        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.EditSiteRemoved")
              ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.SiteRemoved"),
              JOptionPane.OK_CANCEL_OPTION);
        	return;
          }
        SiteObject siteObject = (SiteObject)getSelectedTreeNodeUserObject();
        if(siteObject == null) return;

        // The dialog opens read-only when privilegeMap holds a nonzero value for the site id.
        SitePropertiesDlg dlg = new SitePropertiesDlg(siteObject,isReadOnly(siteObject.getId()));
        if(dlg.isOk()) {
            siteObject = dlg.getModel();
            // update directly to backend
            try {
                // The backend returns the merged SemSite, which is wrapped in a new SiteObject for
                // logging and display naming.
                siteObject = new SiteObject((SemSite)DataobjectManager.getInstance().updateObject("Merge", siteObject.getSemSite()));
                ConsoleLogger.logAdminEvent(16388,
                            MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.SiteNamed") ,siteObject.getName()));

                if(Manager.isLocalSite(siteObject.getId())) {
                    siteObject.setDisplayName(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.LocalSiteNamed") ,siteObject.getName()));
                }

                refresh();
            } catch (ConsoleException ex) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              ex.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                                              JOptionPane.ERROR_MESSAGE);
                if(ex.needRelogin())
                    Manager.getFrame().showLoginPanel();
            }
        }

        dlg.dispose();
	}

	/**
	 * Deletes a remote site. The connected site is refused, and so is a site whose default server
	 * list still has policies applied; otherwise the user must confirm before
	 * ServerHandler.deleteSite runs.
	 */
	public void deleteSite() {
        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelSiteRemoved"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.SiteRemoved"),
              JOptionPane.OK_CANCEL_OPTION);
          }
		SiteObject siteObject = (SiteObject)getSelectedTreeNodeUserObject();
        if(siteObject == null) return;
        // The site the console is connected to can never be deleted from here.
        if(Manager.isLocalSite(siteObject.getId())){
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelConnSite"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DelConnSite"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        // warn if policies are still applied to the site's default server list
        if(isSiteInUse(siteObject)){
        JOptionPane.showMessageDialog(Manager.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.InUseSite"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.InUseSite"),
                JOptionPane.WARNING_MESSAGE);

        return;
        }
		if(JOptionPane.showConfirmDialog(Manager.getFrame(),
                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelRemoteSite"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DelRemoteSite"),
                                         JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

        try {
            // On success the admin event is logged and the whole tree is rebuilt to drop the site
            // and its children.
            ServerHandler.deleteSite(siteObject);
            ConsoleLogger.logAdminEvent(16387,
                                MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.SiteNamed"),siteObject.getName()));
            refresh();
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          ex.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            if(ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
	}

	/**
	 * Opens the server properties dialog for the selected server, then rebuilds the tree whether
	 * the dialog was accepted or cancelled.
	 */
	public void editServer() {
        if(!objectExistsAfterRefresh()){
        	 JOptionPane.showMessageDialog(Manager.getFrame(),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.EditSvrRemoved")
          ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.SvrRemoved"),
          JOptionPane.OK_CANCEL_OPTION);
          }
		ServerObject server = (ServerObject)getSelectedTreeNodeUserObject();
		if(server == null) return;

		showEditServerDialog(server);

        refresh();
	}

	/**
	 * Deletes a server of the local site, refusing the server the console is connected to. After a
	 * confirmed deletion the node is removed from the tree in place instead of rebuilding it.
	 */
	public void deleteServer() {
        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelSvrRemoved"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.SvrRemoved"),
              JOptionPane.OK_CANCEL_OPTION);
          }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(node == null) return;

		ServerObject server = (ServerObject)node.getUserObject();
		if(server == null) return;

        // A server node's parent is its site node, whose SiteObject decides whether the site is
        // local.
        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode)node.getParent();
        SiteObject siteObject = (SiteObject)siteNode.getUserObject();
        if(siteObject == null) return;

        if(!Manager.isLocalSite(siteObject.getId()))
        {
            displayRemoteSiteWarning();
            return;
        }

		if(Manager.isLocalServer(server.getId())) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DelConnSPM"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Warning"),
                                          JOptionPane.WARNING_MESSAGE);
		    return;
        }

        if(JOptionPane.showConfirmDialog(Manager.getFrame(),
                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmDelSvr"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DelSvr"),
                                         JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

        try {
            boolean deleted = ServerHandler.delServer(server);
            // When delServer reports false, nothing is logged and the tree is left unchanged.
            if (!deleted)
            	return;

            ConsoleLogger.logAdminEvent(16404,
                            MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ServerNamed") ,server.getName()));

            // Same neighbour choice as deletePartner: next sibling, else previous sibling, else
            // the site node.
            DefaultMutableTreeNode selectionNode = node.getNextSibling();
            if(selectionNode == null) {
                selectionNode = node.getPreviousSibling();
                if(selectionNode == null)
                    selectionNode = (DefaultMutableTreeNode)node.getParent();
            }

            DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
            treeModel.removeNodeFromParent(node);
            tree.setSelectionPath(new TreePath(selectionNode.getPath()));
        } catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          e.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
                                          JOptionPane.ERROR_MESSAGE);
            if(e.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
	}

	/**
	 * Replaces the license with one read from an XML file. The user confirms the warning and picks
	 * a file, which must hold a valid license that has not expired. Replacing a perpetual license
	 * with a non-perpetual one needs a second confirmation. The new content is written into
	 * license code slot 0 and saved with the config root, and the console then returns to login.
	 */
	public void editLicense() {
		int ans = JOptionPane.showConfirmDialog(Manager.getFrame(), UPDATE_LICENSE_WARNING, LICENSE_MANAGEMENT, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if ( ans != JOptionPane.YES_OPTION )
			return;

        File file = getFile(true, XML_EXTENSION, XML_DESCRIPTION);
        if(file == null) return;

        String content = Utility.getFileContent(file);
        // The file content is used as is, both for validation and as the stored license text.
        ScmLicense scmLicense = new ScmLicense(content);
        if(!scmLicense.isValid()) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.InvalidLicFile"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.LicError"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(scmLicense.isLicenseExpired()) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.ExpiredLic"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.LicError"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        DataobjectManager manager = DataobjectManager.getInstance();

        try {
            SemConfigRoot root = manager.getSemConfigRoot();
            License license = root.getLicense();

            // Only the first license code is compared and replaced; any further codes are left as
            // they are.
            LicenseCode licenseCode = license.getLicenseCode(0);
            ScmLicense oldLicense = new ScmLicense(licenseCode.getContent());

            // warn before replacing a perpetual license with a non-perpetual one
            if(oldLicense.isPerpetual() && !scmLicense.isPerpetual())
            {
            	if(JOptionPane.showConfirmDialog(Manager.getFrame(),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmEvalLicReplace"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Warning"),
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            	return;
            }

            licenseCode.setContent(content);
            license.setLicenseCode(0, licenseCode);
            // Saves the whole config root with a null action, unlike the "Merge" action used for
            // site updates.
            manager.updateObject(null, root);
            AdminHandler.refreshCurrentAdmin();
            AdminObject admin = AdminObject.retrieveCurrentAdminObject();
            // Turns expiry notification back on for the current admin after a new license is
            // installed.
            admin.setNotifyMtnLicenseExpiration( true );
            admin.update();


            refresh();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

        // Reached after a successful update and also after an exception caught above, so the
        // console returns to login in both cases; declining the perpetual prompt returns before
        // this line.
        JOptionPane.showMessageDialog(Manager.getFrame(), LOGOUT_CONSOLE, LICENSE_MANAGEMENT, JOptionPane.INFORMATION_MESSAGE);
        Manager.getFrame().showLoginPanel();
	}

	/**
	 * Imports a certificate for the selected server through ImportCertificateWizard, only when the
	 * selection is the server the console is connected to.
	 */
	public void importCertificate() {
        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.ImportSvrRemoved")
              ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.SvrRemoved"),
              JOptionPane.OK_CANCEL_OPTION);
         }
		ServerObject server = (ServerObject)getSelectedTreeNodeUserObject();
		if(server == null) return;

		if(!Manager.isLocalServer(server.getId())) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.UpdateSvrConn"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Warning"),
                                          JOptionPane.WARNING_MESSAGE);
		    return;
		}

		ImportCertificateWizard wizard = new ImportCertificateWizard(server.toString());

		// The wizard is disposed as soon as its constructor returns; its result is not checked
		// here.
		wizard.dispose();
	}


	/**
	 * Opens the RSA configuration wizard for the connected server; other servers get a warning
	 * instead.
	 */
	public void configureRSA() {

		ServerObject server = (ServerObject)getSelectedTreeNodeUserObject();
		if(server == null) return;

		if(!Manager.isLocalServer(server.getId())) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.RSAConfigSvrConn"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Warning"),
                                          JOptionPane.WARNING_MESSAGE);
		    return;
		}

		ConfigureRSAWizard wizard = new ConfigureRSAWizard(server);

		wizard.dispose();
	}

    /**
     * Opens the VIP dialog for the selected server, without checking whether the server is local.
     */
    public void configureVip()
	{

        ServerObject  server= (ServerObject)getSelectedTreeNodeUserObject();


        if( server== null  )
        	return ;

        VipServerDialog vipDialog = new VipServerDialog( server, false );

        vipDialog.dispose();
    }

    /**
     * The selected server only guards that a server is selected; the dialog itself is not given
     * the server.
     */
    public void configureSmartCard()
	{

        ServerObject  server= (ServerObject)getSelectedTreeNodeUserObject();


        if( server== null  )
        	return ;

        SmartCardDialog smartCardDialog = new SmartCardDialog( false );

        smartCardDialog.dispose();
    }

	/**
	 * Opens the database properties for the selected database node's site. Changes are saved and
	 * logged only when the admin has full database access and accepts the dialog.
	 */
	public void editDatabase() {
        if(!objectExistsAfterRefresh()){
        	 JOptionPane.showMessageDialog(Manager.getFrame(),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DBRemoved")
          ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DBRemoved"),
          JOptionPane.OK_CANCEL_OPTION);
          }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(node == null) return;

		DatabaseObject databaseObject = (DatabaseObject)node.getUserObject();
		if(databaseObject == null) return;

        // A database node's parent is its site node; the dialog edits the site's SemSite rather
        // than the database object.
        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode)node.getParent();
        SiteObject siteObject = (SiteObject)siteNode.getUserObject();
        if(siteObject == null) return;

        // remote sites are not rejected here; the dialog is opened read-only when
        // the admin lacks full database access
		boolean readOnly = isDbReadOnly(siteObject);
		DatabasePropertiesDialog dialog = new DatabasePropertiesDialog(siteObject.getSemSite(),readOnly);

		// In read-only mode the dialog result is ignored, so nothing is sent even if the user
		// pressed OK.
		if ( !readOnly && dialog.isOk()){
			try {
				ServerHandler.updateDatabase(siteObject.getSemSite());
				refresh();
                // Logged only after the update and refresh succeed.
                ConsoleLogger.logAdminEvent(16390);
			} catch (ConsoleException e) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              e.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                                              JOptionPane.ERROR_MESSAGE);
                if(e.needRelogin())
                    Manager.getFrame().showLoginPanel();
			}
		}

		dialog.dispose();
	}

	/**
	 * Starts a database backup on the local site after confirmation. It then tells the user which
	 * server ran the backup and the full path of the file, built from that server's backup folder
	 * and the generated file name.
	 */
	public void backupNow() {
         if(!objectExistsAfterRefresh()){
        	 JOptionPane.showMessageDialog(Manager.getFrame(),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DBRemovedBackup")
          ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DBRemoved"),
          JOptionPane.OK_CANCEL_OPTION);
          }
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(node == null) return;

		DatabaseObject database = (DatabaseObject)node.getUserObject();
		if(database == null) return;

        DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode)node.getParent();
        SiteObject siteObject = (SiteObject)siteNode.getUserObject();
        if(siteObject == null) return;

        if(Manager.isLocalSite(siteObject.getId())) {
            try {
                int result = UIUtilities.confirmYesNoOptionDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoBackupStartedConfirmation"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Backup"));

                if(result == JOptionPane.YES_OPTION) {
                    // The file name comes from BackupUtils and is passed both to GUIManager.backup
                    // and into the message, so the two match.
                    String backupFileName = BackupUtils.getBackupFilename();


                    GUIManager.backup(backupFileName);
                    ConsoleLogger.logAdminEvent(16401);

                    String backupFilePath = "";
                    String serverName = "";
                    SemSite semSite = siteObject.getSemSite();
                    ServerArray serverArray = semSite.getServerArray();
                    // The first server of the site that is the connected server supplies the
                    // folder and name; if none matches, both stay empty.
                    for (int i=0; i < serverArray.getSemServerCount(); i++) {
                        SemServer server = serverArray.getSemServer(i);
                        if (Manager.isLocalServer(server.getId())){
                            ServerBackupConfig config = server.getOptServerBackupConfig();
                            backupFilePath = config.getBackupFolderPath();
                            serverName = server.getName();
                            break;
                        }
                    }
                    // The console's own separator is used to join folder and file name, for
                    // example folder /data/bk and name b1 gives /data/bk/b1 where the separator is
                    // a slash.
                    backupFilePath += System.getProperty("file.separator") + backupFileName;
                    JOptionPane.showOptionDialog(Manager.getFrame(),
                            MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.InfoBackupStarted"),new Object[]{serverName,backupFilePath}),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Backup"),
                    JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE, null,
                    option,option[0]);
                }
            } catch (ConsoleException ex) {

                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              ex.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                                              JOptionPane.ERROR_MESSAGE);
                if(ex.needRelogin())
                    Manager.getFrame().showLoginPanel();
            }
        } else {
            displayRemoteSiteWarning();
        }
	}

	/**
	 * Opens the transaction log run-now dialog for a database node of the local site; remote sites
	 * get the warning.
	 */
	public void truncateTxnLog() {
        if(!objectExistsAfterRefresh()){
        	 JOptionPane.showMessageDialog(Manager.getFrame(),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DBRemovedBackup")
          ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DBRemoved"),
          JOptionPane.OK_CANCEL_OPTION);
          }

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node == null)
			return;

		DatabaseObject database = (DatabaseObject) node.getUserObject();
		if (database == null)
			return;

		// A database node whose parent is missing is ignored.
		DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
		if(siteNode == null)
			return;

		SiteObject siteObject = (SiteObject) siteNode.getUserObject();
		if (siteObject == null)
			return;

		if (Manager.isLocalSite(siteObject.getId())) {
		      TxnLogRunNowDlg txnLogDlg = new TxnLogRunNowDlg();
		      txnLogDlg.dispose();
		} else {
			displayRemoteSiteWarning();
		}

	}



	/**
	 * Opens the index rebuild run-now dialog for a database node of the local site, with the same
	 * checks as truncateTxnLog.
	 */
	public void rebuildIndexes() {

      if(!objectExistsAfterRefresh()){
      	 JOptionPane.showMessageDialog(Manager.getFrame(),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.DBRemovedBackup")
        ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.DBRemoved"),
        JOptionPane.OK_CANCEL_OPTION);
        }

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node == null)
			return;

		DatabaseObject database = (DatabaseObject) node.getUserObject();
		if (database == null)
			return;

		DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
		if(siteNode == null)
			return;

		SiteObject siteObject = (SiteObject) siteNode.getUserObject();
		if (siteObject == null)
			return;

		if (Manager.isLocalSite(siteObject.getId())) {

			ReIndexRunNowDlg reIndexDlg = new ReIndexRunNowDlg();
			reIndexDlg.dispose();
		}else {
			displayRemoteSiteWarning();
		}

	}

	/**
	 * Edits a site's external logging settings; the license must allow external logging first. The
	 * selected node may be the site itself or one of its direct children, in which case the
	 * parent's site is used.
	 */
	public void editExternalLogging() {
        if(!LicenseObject.getInstance().isExternalLogging()) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.LicLogDisabled"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.LicError"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.SiteConfigLogRemoved")
              ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.SiteRemoved"),
              JOptionPane.OK_CANCEL_OPTION);
           }

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node == null)
			return;

        try {
            TreeItem item = (TreeItem)node.getUserObject();
            // For a child node such as a server or database, the parent node's user object is
            // taken as the site.
            if(!(item instanceof SiteObject))
                item = (TreeItem)((DefaultMutableTreeNode)node.getParent()).getUserObject();
            SiteObject siteObject = (SiteObject)item;
            ExternalLoggingPropertiesDlg dlg = new ExternalLoggingPropertiesDlg(siteObject,isSiteReadOnly(siteObject));
		    // The site is saved only when the dialog is accepted and updateModel reports that it
		    // changed the site; otherwise no update or log entry is made.
		    if(dlg.isOk() && dlg.updateModel(siteObject)) {
                ServerHandler.updateSite(siteObject);
                ConsoleLogger.logAdminEvent(16402,
                                    MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.SiteNamed"),siteObject.getName()));
        	}
            dlg.dispose();

		} catch (ConsoleException ex) {

            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          ex.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            if(ex.needRelogin())
                Manager.getFrame().showLoginPanel();
		}
	}


	public void showLUStatus(){
		LuDownloadStatusDlg.showStatus();
	}

	public void showLULatestDownload(){
		 LuLatestDownloadDlg dlg = new LuLatestDownloadDlg(Manager.getFrame());
         dlg.setVisible(true);
	}

	/**
	 * Opens the LU download dialog. For SB products a missing valid license blocks it with an
	 * error. If the user accepts, LU monitoring is timed from the current server time, the run is
	 * started and the status view is shown.
	 */
	public void downloadLuContents(){
        if(LicenseObject.getInstance().isSBProduct()){
	        try{
	            if(!LicenseHandler.hasValidLicense()){
	                    // show note
	                    String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.licenseExpired.message");
	                    String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.licenseExpired.title");
	                    JOptionPane.showMessageDialog(this, msg, title,  JOptionPane.ERROR_MESSAGE);
	                    return;
	            }
	        }catch (ConsoleException e){
	            // log
	            LoggerUtilities.logException( e );
	        }
        }
		LuDownloadNowDlg dlg = new LuDownloadNowDlg(Manager.getFrame(),"",true);//"" is content text
		dlg.setVisible(true);

		// run now if everything is ready
		if(dlg.isOk()){
			 // The start time is set before runLuNow starts, so the status monitor is timed from
			 // the moment the run begins.
			 ServerSystemLogMonitor.getLuStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
			 try {
				// A failure to start the run is only logged; the status view still opens.
				GUIManager.runLuNow();
			} catch (ConsoleException ce) {
				LoggerUtilities.logException( ce );
			}
			showLUStatus();
		}
	}

	public void refresh() {
		refreshTaskBarViews();
	}


	/**
	 * Writes the selected server's SemServer as XML to a chosen file. On the desktop the name gets
	 * an .xml suffix if needed and an existing file needs confirmation; in browser mode the save
	 * dialog handles the file. A success message is shown only on the desktop and only when
	 * writing and closing both succeeded.
	 */
	public void exportServer() {
         if(!objectExistsAfterRefresh()){
        	 JOptionPane.showMessageDialog(Manager.getFrame(),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.SvrEditRemoved")
          ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.SvrRemoved"),
          JOptionPane.OK_CANCEL_OPTION);
          }
        ServerObject server = (ServerObject)getSelectedTreeNodeUserObject();
        if(server == null)
            return;
        JFileChooser fc = new JFileChooser();
        // Default name from site and server names, for example site HQ and server S1 gives
        // HQ_S1_server_properties.xml in the chooser's current directory.
        fc.setSelectedFile(new File(fc.getCurrentDirectory(), server.getParentSite().getName() + "_" + server.getName() + "_server_properties.xml"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setApproveButtonText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.button.Export"));

        fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ExportSvrProps"));

        LogFileFilter logFileFilter = new LogFileFilter(XML_EXTENSION);
        // The chooser's initial accept-all filter is removed, so only the XML filter is offered.
        FileFilter fileFilter = fc.getFileFilter();
        if (fileFilter != null)
             fc.removeChoosableFileFilter(fileFilter);

        fc.setFileFilter(logFileFilter);

        File file = null;
        if ( AjaxSwingCommonUtil.isAjaxSwingRunning() ){
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            // In browser mode the default name is replaced by the server name plus .xml, for
            // example S1.xml.
            fc.setSelectedFile(new File(server.getName() + ".xml"));
            if(JFileChooser.APPROVE_OPTION != fc.showSaveDialog(Manager.getFrame())){
                return;
            }

            file = fc.getSelectedFile();
            if (file == null) {
                return;
            }
        }else{
        	// The desktop uses an open dialog with the Export button text, so overwriting is
        	// confirmed separately below.
        	if(JFileChooser.APPROVE_OPTION != fc.showOpenDialog(Manager.getFrame())) {
	                return;
	            }

            file = fc.getSelectedFile();
	        if(file == null) return;

            String path = file.getPath();
            // The suffix test is case-sensitive, so out becomes out.xml and a.XML becomes
            // a.XML.xml.
            if (!path.endsWith(".xml"))
                path = path + ".xml";
            file = new File(path);
            if(file.exists())
            {
                if(JOptionPane.showConfirmDialog(Manager.getFrame(),
                                                 MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmOverwriteExistFile"), new Object[]{file.getAbsolutePath()}),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ExportSvrProps"),
                                                 JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }
            }
        }

        // Becomes 1 when writing or closing fails; it only suppresses the success dialog, and no
        // error dialog is shown.
        int excepFlag = 0;

        SemServer semServer = server.getSemServer();
        OutputStream fos = null;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(file));
            semServer.writeXML(fos);
            fos.flush();

        } catch (Throwable ex) {

            excepFlag = 1;
            LoggerUtilities.logException(ex);

        }finally {
            if(fos != null){
                try{
                    fos.close();
                }catch(Throwable ex){

                    excepFlag = 1;
                }
            }
        }

        //if using ajax,the logic is done after selected the file which will store the data exported
        if(!AjaxSwingCommonUtil.isAjaxSwingRunning() && excepFlag == 0){
            JOptionPane.showMessageDialog(Manager.getFrame(),
            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.exportServerSuccessMsg"),
            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ExportSvrProps"),
                    JOptionPane.INFORMATION_MESSAGE);

        }
	}

	/**
	 * Lets the user pick an XML file and imports it into the selected server; the work is shared
	 * with openFile through the private importServer.
	 */
	public void importServer() {
        ServerObject server = getServerForImport();
        if(server == null)
            return;
        JFileChooser fc = new JFileChooser();
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setApproveButtonText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.button.Import"));

        fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportSvrProps"));

        String chooserDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.FileType.xml");
        LogFileFilter logFileFilter = new LogFileFilter(XML_EXTENSION, chooserDesc);
        FileFilter fileFilter = fc.getFileFilter();
        if (fileFilter != null)
             fc.removeChoosableFileFilter(fileFilter);

        fc.setFileFilter(logFileFilter);

        // A cancelled chooser ends the import before any file is read.
        if(JFileChooser.APPROVE_OPTION != fc.showOpenDialog(Manager.getFrame())) {
                return;
            }

        File file = fc.getSelectedFile();

        importServer( server, file );

	}

	/**
	 * Replaces the selected server's settings with those read from an XML file, keeping its backup
	 * configuration and transport certificate. It saves by merging the parent site, and forces a
	 * new login if the new console network ACL no longer admits this console. The success dialog
	 * is shown only when no step failed.
	 */
	private void importServer( ServerObject server, File file ) {
		if(file == null) {
			return;
		}

		// The display name, not the raw path, is used in every message shown to the user.
		String filePath = AjaxSwingUtil.getDisplayFileName( file );
        if(!file.exists())
        {
			JOptionPane.showMessageDialog(Manager.getFrame(),
			                              MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.NamedFileExist"), filePath), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportSvrProps"), JOptionPane.WARNING_MESSAGE);
            return;
        }
		if(JOptionPane.showConfirmDialog(Manager.getFrame(),
		                                 MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmImportSvrProps"), filePath),
		                                  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportSvrProps"),
		                                 JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
		    return;
		}

		System.out.println("ServersPanel>> importServer: Begin... File="+file.getAbsolutePath());

		SemServer semServerFile = null;
		int excepFlag = 0;

		// Both streams are closed by try-with-resources; any read or parse failure is logged and
		// leaves semServerFile null.
		try (FileInputStream fis = new FileInputStream( file );
			 BufferedInputStream bis = new BufferedInputStream( fis ) ){
			semServerFile = (SemServer)SemServer.readXML( bis );
		} catch (Throwable ex) {
			ConsoleLogger.log(ex);
		}

		// When parsing fails the warning is shown but the method goes on; importSemServer leaves
		// the in-memory server as it is for a null file, so the merge below sends the site
		// unchanged and only the success message is suppressed.
		if( semServerFile == null ) {
			JOptionPane.showMessageDialog( Manager.getFrame(),
										   MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.PropsFormat"), filePath),
										   MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportSvrProps"),
										   JOptionPane.WARNING_MESSAGE );
			excepFlag = 1;
		}
		SemServer semServerMem = server.getSemServer();
		// Dumps the server before and after the merge to standard output as a diagnostic.
		printSemServer(semServerMem, "before merge - mem");
		if( semServerFile != null ) {
			printSemServer(semServerFile, "before merge - file");
		}

		importSemServer( semServerFile, semServerMem );

		printSemServer(semServerMem, "after merge - mem");

		// The changed server is saved by merging its parent site, since the in-memory SemServer
		// was edited in place.
		SemSite semSite = server.getParentSite();
		try {
			DataobjectManager.getInstance().updateObject("Merge", semSite);
			ConsoleLogger.logAdminEvent(16389, MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.SvrNamed"), server.getName()));
			refresh();
		} catch (ConsoleException ce) {
			JOptionPane.showMessageDialog( Manager.getFrame(),
										   ce.getMessage(),
											MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
										   JOptionPane.ERROR_MESSAGE );
			if(ce.needRelogin())
				Manager.getFrame().showLoginPanel();
			excepFlag = 1;
		}

		// Checked after the save attempt, using the server object as merged in memory.
		NetworkACL acl = semServerMem.getConsoleNetworkACL().getNetworkACL();
		if (!ServerHandler.isCurrentConsoleAllowedAccess(acl)) {
			// the imported network ACL may no longer allow this console
			System.out.println("ServersPanel>> importServer: ServerHandler.isCurrentConsoleAllowedAccess is FALSE! Then relogin!");
			Manager.getFrame().showLoginPanel();
			excepFlag = 1;
		}

		//only one dialog will show if success
		if(excepFlag == 0){
		    System.out.println("ServersPanel>> importServer: Done!");
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.SuccessFullServerPropImport"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ImportSvrProps"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Replaces the inherited sideBar and rightComponent fields with the given ones.
	 */
	public void resetSlideComponent(SideBar bar,JPanel panel){
		sideBar = bar;
		rightComponent = panel;
		return ;
	}

	/**
	 * Opens the server properties dialog for any server, saves it by merging its parent site and
	 * forces a new login when the dialog reports that the console would lose access. It is static
	 * so it can run without a ServersPanel instance, and it reads the shared privilegeMap.
	 */
	public static void showEditServerDialog(ServerObject server) {
        Integer privilege = privilegeMap.get(server.getId());
        boolean readOnly = false;
        // Opens read-only only when privilegeMap holds exactly 2 for this server id; a missing
        // entry or any other value opens it editable.
        if(privilege != null && privilege.intValue() == 2) readOnly = true;
        ServerPropertiesDlg dlg = new ServerPropertiesDlg(server, readOnly);
        if(dlg.isOk()) {
            server = dlg.getModel();
            // Read before the save, so a failed save still leads to the login check below.
            boolean isCurrentConsoleAllowedAccess = dlg.isConsoleAccessAllowed();

            SemSite semSite = server.getParentSite();
            try {
                DataobjectManager.getInstance().updateObject("Merge", semSite);
                ConsoleLogger.logAdminEvent(16389,
                        MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ServerNamed"),server.getName()));
            } catch (ConsoleException ce) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                        ce.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Error"),
                        JOptionPane.ERROR_MESSAGE);
                if(ce.needRelogin())
                    Manager.getFrame().showLoginPanel();
            }
            if(!isCurrentConsoleAllowedAccess) {
                // the edited network ACL no longer allows this console
                Manager.getFrame().showLoginPanel();
            }
        }
        dlg.dispose();
    }

	/**
	 * FileOpener entry point; it imports the given file into the selected server without showing a
	 * chooser.
	 */
	public void openFile( File file ) {
        ServerObject server = getServerForImport();
        if(server == null)
            return;
        importServer( server, file );
	}

	/**
	 * Shows a warning when the selection vanished after a refresh, then returns whatever is
	 * selected now, cast to ServerObject.
	 */
	private ServerObject getServerForImport() {
        if(!objectExistsAfterRefresh()){
        	JOptionPane.showMessageDialog(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.SvrEditRemoved")
              ,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.SvrRemoved"),
              JOptionPane.OK_CANCEL_OPTION);
          }

        return (ServerObject)getSelectedTreeNodeUserObject();
	}

    /**
     * Prunes the tree model for an admin who is not a system admin and records privilege values
     * per id in privilegeMap. Direct children of the root are sites, or containers of remote sites
     * that are pruned one by one and removed when they end up empty. A loop index moves on only
     * when nothing was removed, because removal shifts the later children down. For example, a
     * container holding two sites with no privilege entry loses both and is then removed itself.
     */
    public static void modifyTreeModelBaseOnSitePrivilegeSet(TreeModel treeModel, AdminObject currentAdmin) {
        AdminObject admin = null;
        if(currentAdmin==null) {
        	admin = AdminObject.retrieveCurrentAdminObject();
        } else {
        	admin = currentAdmin;
        }
        // System admins see the whole tree, and privilegeMap is left as it is for them.
        if(admin.isSysAdmin()) return;
        privilegeMap.clear();
        AdminPrivilegeObject privilegeObject = admin.getAdminPrivilege();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        int size = root.getChildCount();
        for(int i = 0; i < size; ) {
            DefaultMutableTreeNode subNode = (DefaultMutableTreeNode)root.getChildAt(i);
            if(subNode.getUserObject() instanceof ContainerObject) {
                int remoteSites = subNode.getChildCount();
                for(int j = 0; j < remoteSites;) {
                    DefaultMutableTreeNode remoteSite = (DefaultMutableTreeNode)subNode.getChildAt(j);
                    // modifySiteBaseOnSitePrivilege returns true when it removed the node, so j
                    // stays put and the count is re-read.
                    if(!modifySiteBaseOnSitePrivilege(remoteSite, privilegeObject)) {
                        j++;
                    }else {
                        remoteSites = subNode.getChildCount();
                    }
                }
                if(subNode.getChildCount() == 0) {
                    root.remove(subNode);
                    size = root.getChildCount();
                }
                else {
                    i++;
                }
            }else {
                // A non-container child is treated as a site; anything that is not a SiteObject is
                // removed there.
                if(!modifySiteBaseOnSitePrivilege(subNode, privilegeObject))
                    i++;
                else {
                    size = root.getChildCount();
                }
            }
        }
    }


    /**
     * Any LicenseObject found on a node is replaced by the singleton from getInstance before the
     * right pane is built, and the node keeps that singleton.
     */
    private void treeSelectionChanged() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if(node == null) return;

        TreeItem item = (TreeItem)node.getUserObject();
        if(item instanceof LicenseObject) {
            item = LicenseObject.getInstance();
            node.setUserObject(item);
        }

        setComponent(item, node);
    }

    private void setComponent(TreeItem item, DefaultMutableTreeNode node) {
        setComponent(item);
    }

    /**
     * Builds the right pane for an item. It sets the title, shows the cached detail panel or a
     * blank one, and for servers reloads the live state into the panel's table. The side bar is
     * then filled with the panel's tasks, or left empty when the panel is not a ServerBasePanel.
     */
    private void setComponent(TreeItem item) {
        int itemType = item.getItemType();

        String title = null;
        // A site that is not local gets the remote site title stored under key 191 instead of its
        // type's own title.
        if(itemType == 13 && !Manager.isLocalSite(item.getId())) {
            title = titleMap.get(191);
        }
        else {
            title = titleMap.get(itemType);
        }

        if(title == null)
            title = SERVER_TITLE;

        getRightSidePane().setTitle(title);

        TabbedPageModel  tabbedPage = getTabbedPage(item);
        if(tabbedPage != null) {
            // The shared panel is pointed at this item before it is shown, since one cached panel
            // serves many items.
            tabbedPage.setSelectedItem(item);
            setTopComponent((Component)tabbedPage);
            setCurrentTaskPanel(getRightSidePane());
        }
        else {
            setTopComponent(blankPanel);
            setCurrentTaskPanel(getRightSidePane());
        }

        if(tabbedPage instanceof ServerBasePanel) {
            ServerBasePanel serverSubPanel = (ServerBasePanel)tabbedPage;

            if(item instanceof ServerObject) {
		ServerObject server = (ServerObject)item;
                SemServerState state = server.getServerState();

	      		DataobjectManager manager = DataobjectManager.getInstance();
	      		try {
	      		    // The state is fetched again from DataobjectManager instead of using the one
	      		    // cached on the server object.
	      		    state = manager.getSemServerState(server.getId());

	                   SemSite semSite = server.getParentSite();

	                   // only check site is local now
	                   if(semSite != null && Manager.isLocalSite(semSite.getId())){
	                           // For servers of the local site the status is recomputed: 0 when
	                           // DataobjectManager reports the server online, 1 otherwise; it is
	                           // written only if it differs.
	                           Integer status = DataobjectManager.isServerOnline(state) ? Integer.valueOf(0) : Integer.valueOf(1);
	                           if(!status.equals(state.getOptStatus())){
	                                   state.setOptStatus(status);
	                           }
	                   }
	                   // show IPv6 addresses in their shortened form
	                   for(IpAddress ip : state.getIpAddress()){
	                           // Every IP address is rewritten in place through
	                           // Utilities.shortenIpv6Address before the state is stored on the
	                           // server.
	                           ip.setContent(Utilities.shortenIpv6Address(ip.getContent()));
	                   }

	                   server.setServerState(state);
	     		   serverSubPanel.refreshRightTable(server);
	              } catch (ConsoleException e) {

		  			LoggerUtilities.logException(e);
				}
            }

            // Tasks come from the panel for this specific item, so the side bar matches the
            // selected node.
            setSideBarTasks(PAGE_NAME, serverSubPanel.getTaskList(item));
        } else {
            setSideBarTasks(PAGE_NAME, new ArrayList());
        }
    }

    private ServerTaskPane getRightSidePane() {
        if(rightSidePane == null) {
            rightSidePane = new ServerTaskPane();
        }

        return rightSidePane;
    }

    /**
     * Swaps the top component while keeping the divider where the user left it. A location of 0 is
     * treated as not yet placed; the divider then goes to 80 percent with all extra height given
     * to the top.
     */
    private void setTopComponent(Component component) {
        int loc = getSplitPane().getDividerLocation();
        getSplitPane().setTopComponent(component);
        if(loc == 0) {
            getSplitPane().setDividerLocation(0.80);
            getSplitPane().setResizeWeight(1.0);
        }
        else {
            getSplitPane().setDividerLocation(loc);
        }
    }

    /**
     * Builds the split pane once: blank panel on top, the scrollable monitoring area below. The
     * divider starts at the bottom and the top gets 89 percent of any extra height.
     */
    private JSplitPane getSplitPane() {
        if(splitPane == null) {

            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			splitPane.setBorder(BorderFactory.createEmptyBorder());
			splitPane.setTopComponent(blankPanel);
			JScrollPane areaScroll = new JScrollPane(getMonitoringArea());

			splitPane.setBottomComponent(areaScroll);

			splitPane.setDividerLocation(1.00);

            splitPane.setResizeWeight(0.89);

        }

        return splitPane;
    }

    private JTextArea getMonitoringArea(){
		if(monitoringArea == null){
			monitoringArea = new JTextArea();
	        // Four rows set the preferred height of the log area inside its scroll pane; it is not
	        // editable by the user.
	        monitoringArea.setRows(4);
	        monitoringArea.setEditable(false);
		}

		return monitoringArea;
	}

    /**
     * Returns the detail panel for an item type and caches it in panelMap. For types 13, 14, 15,
     * 17 and 18 the key is the type followed by the read-only flag (for 18 also the removable
     * flag), so "13true" and "13false" are
     * separate instances. For an unknown type this returns null and caches null under that type.
     */
    private TabbedPageModel getTabbedPage(TreeItem item) {
        int itemType = item.getItemType();
        TabbedPageModel panel = null;
        String id = Integer.toString(itemType);
        boolean exist = true, readOnly = false;

        // Types not listed here leave panel null and id as the bare type number.
        switch(itemType) {
        // Type 4 has one welcome panel, cached under the key "4".
        case 4:
            panel = panelMap.get(id);
            if(panel == null) {
                exist = false;
                panel = new ServersWelcomePanel();
            }

            break;

        case 13:
            SiteObject site = (SiteObject)item;
            readOnly = isReadOnly(site.getId());
            id += Boolean.toString(readOnly);
            panel = panelMap.get(id);
            if(panel == null) {
                exist = false;
                panel = new SiteStatusPanel(readOnly);
            }

            break;

        case 14:
            ServerObject server = (ServerObject)item;
            readOnly = isReadOnly(server.getId());
            id += Boolean.toString(readOnly);
            panel = panelMap.get(id);
            if(panel == null) {
                exist = false;
                panel = new ServerStatusPanel(readOnly);
            }

            break;

        case 15:
            DatabaseObject db = (DatabaseObject)item;
            readOnly = isReadOnly(db.getId());
            id += Boolean.toString(readOnly);
            panel = panelMap.get(id);
            if(panel == null) {
                exist = false;
                panel = new DbStatusPanel(readOnly);
            }

            // Set the Site Id as the site ID does not change for a site
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            // The database's site is the parent of the selected node, so this relies on the
            // selected node being the database item being shown.
            DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) node.getParent();
            SiteObject siteObject = (SiteObject) siteNode.getUserObject();

            ((DbStatusPanel)panel).setSiteId(siteObject.getSemSite().getId());
            // local and remote sites take the database user from different sources
            if (Manager.isLocalSite(siteObject.getId()))
                ((DbStatusPanel)panel).setDbUser( GUIManager.getDbUser() );
            else
            {
            	// remote site
            	((DbStatusPanel)panel).setDbUser(db.getDBOperatorUserName());
            }

            break;

        case 17:
            PartnerGroup partnerGroup = (PartnerGroup)item;
            readOnly = isReadOnly(partnerGroup.getSiteId());
            id += Boolean.toString(readOnly);
            panel = panelMap.get(id);
            if(panel == null) {
                exist = false;
                panel = new PartnerListPanel(readOnly);
            }

            break;

        case 18:
            Partner partner = (Partner)item;
            readOnly = isReadOnly(partner.getLocalSiteId());
            boolean removable = isPartnerSiteRemovable(partner);
            id += Boolean.toString(readOnly) + Boolean.toString(removable);
            panel = panelMap.get(id);
            if(panel == null) {
                // A cached PartnerStatusPanel is keyed by both the read-only and removable flags,
                // so partners reuse only a panel built with the same removable value.
                exist = false;
                panel = new PartnerStatusPanel(readOnly, removable);
            }

            break;

        // Type 19 uses the bare key "19", and its panel is always built with true.
        case 19:
                panel = panelMap.get(id);
                if(panel == null) {
                    exist = false;
                    panel = new RemoteSitePanel(true);
                }

            break;
        }

        // cache newly created panels
        if(!exist) {
            // Only new panels are stored; a cached panel is returned as it is, keeping whatever
            // state it had.
            panelMap.put(id, panel);
        }

        return panel;
    }

    /**
     * A partner counts as removable only when the admin has full access to both the local site and
     * the partner site. The partner site is looked up by name; a name that matches no known site
     * counts as allowed. A ConsoleException while reading sites makes the result false.
     */
    private static boolean isPartnerSiteRemovable(Partner partner){
    	try{
    		String partnerSiteName = partner.getReplicationPartnership().getPartnerSiteName();
    		PrivilegeContext context = DataobjectManager.getInstance()
    			.getCurrentPrivilegeContext();
    		SemSite remote = SchemaHelper.getSemSiteByName(DataobjectManager.
    				getInstance().getAllSemSite(), partnerSiteName);

    		boolean isRemoteOk = true;
    		if(remote != null){
    			isRemoteOk = checkPermissionForSite(context, remote);
    		}

    		boolean isLocalOk = checkPermissionForSite(context, partner.getSemSite());
    		return isLocalOk && isRemoteOk;
    	}catch(ConsoleException e){
    		ConsoleLogger.log(e);
    		return false;
    	}
    }

    /**
     * Asks AuthorizationManager whether the context has FULL_ACCESS on the given site.
     */
    private static boolean checkPermissionForSite(PrivilegeContext context, SemSite site){
    	AuthorizationManager manager = AuthorizationManager.getInstance();
    	return manager.checkPermission(context,
    			new SitePermission(site, BasicPermission.AccessAction.FULL_ACCESS));
    }

    /**
     * True when no site is given or the admin lacks full site access; used to open the external
     * logging dialog read-only.
     */
    private boolean isSiteReadOnly(SiteObject siteObject) {
        if(siteObject == null) return true;

        PrivilegeContext context = DataobjectManager.getInstance()
			.getCurrentPrivilegeContext();
        return !AdminACLUtils.checkSiteFullAccessPermission(context, siteObject.getSemSite());
    }

    /**
     * Same as isSiteReadOnly but checks full database access on the site; editDatabase uses it to
     * decide between editable and read-only.
     */
    private boolean isDbReadOnly(SiteObject siteObject) {
        if(siteObject == null) return true;

        PrivilegeContext context = DataobjectManager.getInstance()
			.getCurrentPrivilegeContext();
        return !AdminACLUtils.checkDbFullAccessPermission(context, siteObject.getSemSite());
    }

    /**
     * Decides read-only from privilegeMap. System admins are never read-only, and a blank id
     * always is. An id with no entry or value 0 is editable, and any other value is read-only. For
     * example, with {"s1"=2}, s1 is read-only and s9 is editable.
     */
    private boolean isReadOnly(String id) {
        AdminObject admin = AdminObject.retrieveCurrentAdminObject();
        if(admin.isSysAdmin()) return false;

        if (id == null || id.trim().length() == 0) return true;

        Integer privilege = privilegeMap.get(id);
        if(privilege == null) {
            return false;
        }

        if(privilege.intValue() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Selects the row under the pointer on every press and release, so a right-click acts on the
     * node it hits; a point outside any row is ignored.
     */
    private void maybeShowPopup(MouseEvent e) {
        int selRow = tree.getRowForLocation(e.getX(), e.getY());
        if(selRow == -1) return;

		tree.setSelectionRow(selRow);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(node == null) return;

        if(e.isPopupTrigger()) {
		    TreeItem treeItem = (TreeItem)node.getUserObject();
            if(treeItem == null) return;

            // Only panels that are ServerBasePanel offer a menu; a null result shows nothing.
            JPopupMenu popup = setupPopupMenu(treeItem);
            if(popup != null) {
            	popup.show(e.getComponent(), e.getX(), e.getY());
            }
       	}
    }

    /**
     * Builds the context menu for an item from its detail panel, pointing the panel at the item
     * first so the menu reflects that item. Menu clicks go to menuActionPerformed.
     */
    private JPopupMenu setupPopupMenu(TreeItem item) {
        JPopupMenu popup = null;

        ActionListener listener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                menuActionPerformed(e);
            }

        };
        // May create and cache the panel if this type was never shown before.
        TabbedPageModel tabbedPage = getTabbedPage(item);
        if(tabbedPage != null)
            tabbedPage.setSelectedItem(item);

        if(tabbedPage instanceof ServerBasePanel) {
            ServerBasePanel serverSubPanel = (ServerBasePanel)tabbedPage;
            popup = serverSubPanel.getPopupMenu(item, listener);
        }

        return popup;
    }

    /**
     * Runs the task chosen from the context menu on the currently selected node through its detail
     * panel.
     */
    private void menuActionPerformed(ActionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(node == null) return;

		TreeItem  item = (TreeItem)node.getUserObject();
		if(item == null) return;

        JMenuItem source = (JMenuItem)e.getSource();
        String menu = source.getText();
        // The task index is stored as a client property whose key is the menu item's own text, for
        // example text Delete under key Delete.
        int taskIndex = ((Integer)source.getClientProperty(menu)).intValue();
        TabbedPageModel tabbedPage = getTabbedPage(item);
        if(tabbedPage != null)
            tabbedPage.setSelectedItem(item);

        if(tabbedPage instanceof ServerBasePanel) {
            ServerBasePanel serverSubPanel = (ServerBasePanel)tabbedPage;
            serverSubPanel.executeTask(taskIndex, null);
        }
    }

    /**
     * Refreshes the whole tree and reports whether the previously selected item is still selected
     * afterwards, compared by id. The refresh happens even when the answer is false. For example,
     * if partner p7 was deleted elsewhere, the selection falls back to row 0, the ids differ and
     * the result is false.
     */
    private boolean objectExistsAfterRefresh() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if ( node == null ) return false;

        TreeItem   item = (TreeItem)node.getUserObject();
        if(item == null) return false;

        String  selectedItemId = item.getId();

        // The refresh restores the selection by id through applyTreeVisualStatus, so a surviving
        // item ends up selected again.
        refreshTaskBarViews();
        DefaultMutableTreeNode newNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if ( newNode == null ) return false;

        TreeItem newItem = (TreeItem)newNode.getUserObject();
        if ( newItem == null ) return false;

        String newSelectedItemId = newItem.getId();

        if (newSelectedItemId != null && newSelectedItemId.equals(selectedItemId) ) {
        	return true;
        }


        return false;
    }

	/**
	 * Maps SERVERS_NODE or LICENSE_NODE to a tree row for selectItemIndex; unknown ids, or a
	 * license label that cannot be found, give -1.
	 */
	public int getItemIndex(int id){
		int index = -1;
		int row = -1;
		switch(id){
			case SERVERS_NODE:
				index = 0;
				break;
			case LICENSE_NODE:
				row = getRowIndex(tree, LICENSE_MANAGEMENT, 0);
				if(row!=-1){
					index = row;
				}
				break;
			default:
				break;
		}
		return index;
	}

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh(){
    	return refresh;
    }

	/**
	 * Right-hand task panel. It is an inner class so it can hand the outer panel's split pane out
	 * as its content and report on whatever is shown in its top half.
	 */
	public class ServerTaskPane extends TaskPanelBase implements ContentSensitiveHelpPage
	{
		private String titleName = SERVER_TITLE;

		private static final long serialVersionUID = 3809905134615495184L;

		ServerTaskPane()
		{
			initialize();
		}

		protected Component getContentPanel()
		{
			return ServersPanel.this.getSplitPane();
		}

		protected String getTitleName()
		{
			return titleName;
		}

        /**
         * Returns the detail panel on top of the split pane when it is a TaskPanel; the blank
         * panel yields null.
         */
        public TaskPanel getTaskPane() {
            JSplitPane sPanel = ServersPanel.this.getSplitPane();
            Component com = sPanel.getTopComponent();
            if(com instanceof TaskPanel) {
                return (TaskPanel)com;
            }

            return null;
        }

        /**
         * Returns the help token of the panel currently shown on top.
         */
        public String getContentSensitiveHelpToken()
        {
            // The token comes from the top component when it offers one, otherwise it is null; the
            // lookup is also written to standard error.
            Component comp = ServersPanel.this.getSplitPane().getTopComponent();
            String token = null;
            if (comp instanceof ContentSensitiveHelpPage)
                {
                token = ((ContentSensitiveHelpPage)comp).getContentSensitiveHelpToken();
                }
            System.err.println("Servers panel: "+comp.getClass().getName()+ "  ["+token+"]");
            return token;
        }
	}

	/**
	 * Snapshot of one node's look, keyed by item id in the map built by noteTreeVisualStatus.
	 */
	private static class ItemVisualStatus
	{
		public boolean expanded;
		public boolean selected;

		/**
		 * Class constructor
		 *
		 * @param expanded
		 * @param selected
		 */
		public ItemVisualStatus(boolean expanded, boolean selected)
		{
			this.expanded = expanded;
			this.selected = selected;
		}
	}

	/**
	 * Records, for every TreeItem node in breadth-first order, whether it is expanded and whether
	 * its id equals the selected item's id. Nodes holding something other than a TreeItem are
	 * skipped. Nodes with the same id share a map key, so the later node overwrites the earlier
	 * one. A null id is stored under the null key and is ignored when the state is reapplied.
	 */
	private HashMap<String, ItemVisualStatus> noteTreeVisualStatus()
	{
		if (tree == null)
		{
			return null;
		}

		TreePath selectionPath = tree.getSelectionPath();
		String selectedItemId = null;
		if (selectionPath != null)
		{
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
			if(selectedNode != null && selectedNode.getUserObject() instanceof TreeItem)
			{
				TreeItem item = (TreeItem)selectedNode.getUserObject();
				if(item != null)
				{
					selectedItemId = item.getId();
				}
			}
		}

		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		if (root == null)
		{
			return null;
		}

		HashMap<String, ItemVisualStatus> map = new HashMap<String, ItemVisualStatus>();
		Enumeration<?> allNodes = root.breadthFirstEnumeration();
		while (allNodes.hasMoreElements())
		{
			DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)allNodes.nextElement();
			if(!(nextNode.getUserObject() instanceof TreeItem))
			{
				continue;
			}

			TreeItem item = (TreeItem)nextNode.getUserObject();
			String id = ( item == null ? null : item.getId() );

			TreePath nodePath = new TreePath(nextNode.getPath());
			boolean expanded =  tree.isExpanded(nodePath);
			boolean selected = (id != null && id.equals(selectedItemId) );

			ItemVisualStatus status  = new ItemVisualStatus(expanded, selected);
			map.put(id, status);
		}

		return map;
	}

	/**
	 * Reapplies a snapshot to the new tree by matching ids. Breadth-first order visits parents
	 * before children, and JTree expands the ancestors of any path it expands. If several nodes
	 * match the selected id, the last one visited keeps the selection, since each setSelectionPath
	 * replaces the previous one.
	 */
	private void applyTreeVisualStatus(HashMap<String, ItemVisualStatus> map)
	{
		if (tree == null || map == null)
		{
			return;
		}

		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		if (root == null)
		{
			return;
		}

		Enumeration<?> allNodes = root.breadthFirstEnumeration();
		while (allNodes.hasMoreElements())
		{
			DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)allNodes.nextElement();
			if(!(nextNode.getUserObject() instanceof TreeItem))
			{
				continue;
			}

			TreeItem item = (TreeItem)nextNode.getUserObject();
			String id = ( item == null ? null : item.getId() );

			if (id != null)
			{
				ItemVisualStatus status  = map.get(id);
				if (status != null)
				{
					if (status.expanded == true)
					{
						TreePath nodePath = new TreePath(nextNode.getPath());
						tree.expandPath(nodePath);
					}
					if (status.selected == true)
					{
						TreePath nodePath = new TreePath(nextNode.getPath());
						tree.setSelectionPath(nodePath);
					}
				}
			}

		}

		return;
	}


	/**
	 * Sends the cancel request, logs it with the partner's name and confirms to the user; failures
	 * show the error and may force a new login.
	 */
	private void  performCancelReplicate( Partner partner ){
		 try{
			ServerHandler.cancelReplicate(partner);
			// log
			ConsoleLogger.logAdminEvent(16407, partner.getName());
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.server",
							"ServersPanel.CancelReplInfo"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.server",
							"ServersPanel.title.Info"),
					JOptionPane.INFORMATION_MESSAGE);
		}catch (ConsoleException e)
		{
	        JOptionPane.showMessageDialog(Manager.getFrame(),
	                                          e.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
	                                          JOptionPane.ERROR_MESSAGE);
	        if(e.needRelogin())
	              Manager.getFrame().showLoginPanel();
		}

	}


	/**
	 * True only for a non-null server whose id equals the id of the server the console is
	 * connected to.
	 */
	private boolean isFirstServer( SemServer semServer )
	{
		boolean isFirstServer = false;
		String currentServerID = Manager.getCurrentServerId();
		isFirstServer = semServer != null && semServer.getId().equals( currentServerID );
		return isFirstServer;
	}


	/**
	 * Sends the replicate request, logs it with the partner's name and confirms to the user;
	 * failures show the error and may force a new login.
	 */
	private void performReplicate( Partner partner ) {
        try
		{
			ServerHandler.replicateNow(partner);
			// log
			ConsoleLogger.logAdminEvent(16400, partner.getName());
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.server",
							"ServersPanel.ReplInfo"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.server",
							"ServersPanel.title.Info"),
					JOptionPane.INFORMATION_MESSAGE);
		}catch (ConsoleException e)
		{
	        JOptionPane.showMessageDialog(Manager.getFrame(),
	                                          e.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
	                                          JOptionPane.ERROR_MESSAGE);
	        if(e.needRelogin())
	              Manager.getFrame().showLoginPanel();
		}
	}



	/**
	 * Shows a file chooser and returns the approved file, or null. An open must name an existing
	 * file. A save confirms overwriting an existing file and offers to add the extension when it
	 * is missing, for example report becomes report.xml. In browser mode a save returns the
	 * chooser's selection directly.
	 */
	private File getFile(boolean isOpen, final String fileExtension, final String description) {
        JFileChooser fc = new JFileChooser();
        if(!isOpen && AjaxSwingCommonUtil.isAjaxSwingRunning()){
			fc.setSelectedFile(new File("export." + fileExtension));
			fc.showSaveDialog(Manager.getFrame());
			return fc.getSelectedFile();
        }else{
			fc.setFileFilter(new FileFilter() {

				// Directories stay visible so the user can navigate; files are listed only when
				// their extension equals fileExtension exactly.
				public boolean accept(File f) {
					if(f.isDirectory()) return true;

					String extension = Utility.getFileExtension(f);
					if ( extension != null && extension.equals( fileExtension )) {
					        return true;
					}

					return false;
				}

				public String getDescription() {
					return description;
				}

			});
        }

		fc.setApproveButtonText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "AdminPanel.button.Export"));

		if ( isOpen && fc.showOpenDialog(Manager.getFrame()) != JFileChooser.APPROVE_OPTION)
			return null;

		if ( !isOpen && fc.showSaveDialog(Manager.getFrame()) != JFileChooser.APPROVE_OPTION)
			return null;

		File file = fc.getSelectedFile();

		if ( isOpen ) {
			if (!file.exists()) {
				JOptionPane.showMessageDialog(Manager.getFrame(),
									  	      MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.error.NamedFile"), new Object[]{file.getName()}),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.Message"),
									  	      JOptionPane.WARNING_MESSAGE);
			return null;
			}
			return file;
		}

		// Saving over an existing file returns null unless the user agrees to overwrite it.
		if (file.exists()) {
			return overwriteFile(file);
		}

		String extension = Utility.getFileExtension(file);
		if (extension == null || !extension.equals(fileExtension)) {
			if(JOptionPane.showConfirmDialog(Manager.getFrame(),
											 MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmAppendFileExt"), new Object[]{fileExtension}),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.FileExt"),
											 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				// The extension is appended only after the user agrees; a refusal keeps the name
				// as typed.
				file = new File(file.getParentFile(), file.getName() + "." + fileExtension);
				if (file.exists()) {
					return overwriteFile(file);
				}
			}

		}

		return file;

	}

	/**
	 * Returns the raw user object of the selected node; callers cast it to the type they expect.
	 */
	private Object getSelectedTreeNodeUserObject() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		/*
		This issue occurs when the user selects a tree node.
		For some reason the tree model is reset by another thread
		while this panel is seen on the browser.
		In such a situation, return null instead of throwing an exception
		 */
		if ( node == null )
			return null;

		Object userObject = null;
		try {
			userObject = node.getUserObject();
		}
		catch ( Exception ignore ) {
			LoggerUtilities.logException( ignore );
		}
		return userObject;

	}

	/**
	 * Returns the file when the user agrees to overwrite it, otherwise null, which callers treat
	 * as cancelled.
	 */
	private File overwriteFile(File file) {
        int retCode = JOptionPane.showConfirmDialog(Manager.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.ConfirmOverwriteFile"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.OverwriteFile"),
                JOptionPane.YES_NO_OPTION);

        return (retCode == JOptionPane.YES_OPTION) ? file : null;
	}

    /**
     * Moves settings from a file server into the in-memory server. The memory server keeps its
     * ServerBackupConfig and TransportServerCertificate children and drops all other children. It
     * then takes every child of the file server except those two kinds, plus the file's
     * description, or an empty one when the file has none. Finally every descendant gets fresh
     * values through washSemServerChidlrenIdAndTime. A null argument leaves everything untouched.
     */
    private static void importSemServer(SemServer serverFile,SemServer serverMem) {
		if( serverFile == null || serverMem == null )
			return;

		Vector<AbstractSchema> children = serverMem.getChildren();
		if( children != null ) {
			for( int i = 0; i < children.size(); i++ ) {
				AbstractSchema child = children.get( i );
				if( !(child instanceof ServerBackupConfig) &&
					!(child instanceof TransportServerCertificate)) {
					serverMem.removeChild( child );
				}
			}
		}

		children = serverFile.getChildren();
		if( children != null ) {
			for( int i = 0; i < children.size(); i++ ) {
				AbstractSchema child = children.get( i );
				if( !(child instanceof ServerBackupConfig) &&
					!(child instanceof TransportServerCertificate) ) {
					serverMem.addChild(child);
				}
			}
		}

		// One generator serves the whole recursive pass below.
		GUIDGenerator guid = new GUIDGenerator();
		String description = serverFile.getOptDescription();
		serverMem.setOptDescription( description != null ? description : "" );

		washSemServerChidlrenIdAndTime( serverMem, guid );
	}


	/**
	 * Walks all descendants depth-first, not the parent itself. Each one receives a new
	 * guid.getGUIDString() value through setI and the current server time through setT. Every
	 * child must be a ConfigObject, because of the cast.
	 */
	private static void washSemServerChidlrenIdAndTime( ConfigObject parent, GUIDGenerator guid ) {
		if( parent == null)
			return;
		Vector<AbstractSchema> children = parent.getChildren();
		if( children == null)
			return;
		for( int i = 0; i < children.size(); i++ ) {
			ConfigObject child = (ConfigObject)children.get( i );
			child.setI( guid.getGUIDString() );
			child.setT( TimeUtil.getServerTime() );
			washSemServerChidlrenIdAndTime( child, guid );
		}
	}

	/**
	 * Diagnostic dump of a server's text form to standard output between labelled marker lines;
	 * any failure is logged and never propagated.
	 */
	private static void printSemServer(SemServer server, String name) {
		try {
			String text = server.getString();
			System.out.println("========= printSemServer: Begin ["+name+"] ===============");
			System.out.println(text);
			System.out.println("========= printSemServer: Done ["+name+"] ===============");
		} catch ( Throwable ex ) {

			LoggerUtilities.logException( ex );
		}
	}

	// checks whether any policy is applied to the site's default server list
	private boolean isSiteInUse(SiteObject siteObj){
		try{
		// Only the site's default server list is looked up, so policies applied to other lists do
		// not count.
		SemServerList defaultList = GUIManager.getDefaultServerList(siteObj.getId());

		List<String> ids = new ArrayList<String>();
		ids.add(defaultList.getId());

		HashMap<String, Integer> appliedMap = DataobjectManager.getInstance().getPoliciesAppliedCount(ids);
		Integer count = appliedMap.get(defaultList.getId());
		// A list missing from the returned map counts as 0 applied policies, that is, not in use.
		int appliedCount = count == null ? 0 : count.intValue();
		if( appliedCount > 0)
			return true;
		}catch (ConsoleException e) {
                	// After a lookup error the site is reported as not in use, so deleteSite goes
                	// on to its confirmation.
                	JOptionPane.showMessageDialog(Manager.getFrame(),
                                              e.getMessage(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.title.ConsoleError"),
                                              JOptionPane.ERROR_MESSAGE);
                	if(e.needRelogin())
                	    Manager.getFrame().showLoginPanel();

		}
		return false;
	}

    /**
     * Prunes one site node and returns true when it removed it, which tells the caller not to
     * advance its index. A missing privilege entry, a value of 1 or a non-site node removes the
     * node. A null value or 0 keeps it without recording anything. Any other value is recorded and
     * the server and database nodes that follow are pruned.
     */
    private static boolean modifySiteBaseOnSitePrivilege(DefaultMutableTreeNode site, AdminPrivilegeObject privilegeObject) {

        if(site == null || privilegeObject == null) return false;
        Object siteObject = site.getUserObject();

        if(siteObject instanceof SiteObject) {
            String siteId = ((SiteObject)siteObject).getId();
            SitePrivilege privilege = privilegeObject.getSitePrivilegeById(siteId);
            if(privilege == null) {
                site.removeFromParent();
                return true;
            }
            else {
                PrivilegeValue value = privilege.getOptPrivilegeValue();
                if(value == null || value.getOptPrivilege() == null) {
                    return false;
                }else {
                    if(value.getOptPrivilege().intValue() == 1) {
                        site.removeFromParent();
                        return true;
                    }else if(value.getOptPrivilege().intValue() == 0) {
                        return false;
                    }else {
                        privilegeMap.put(siteId, value.getOptPrivilege());
                        // Walks the following nodes in preorder until it reaches a PartnerGroup
                        // node. Each next node is taken before the current one is pruned, because
                        // a removed node is detached and could not lead on through the tree.
                        DefaultMutableTreeNode nextNode = site.getNextNode();
                        DefaultMutableTreeNode temp;
                        while(nextNode != null && !(nextNode.getUserObject() instanceof PartnerGroup)) {
                            temp = nextNode.getNextNode();
                            modifyServersBaseOnSitePrivilege(nextNode, privilege);
                            nextNode = temp;
                        }
                        return false;
                    }
                }
            }
        }else {
            site.removeFromParent();
            return true;
        }
    }

    /**
     * Sends server nodes and database nodes to their own pruning; other node kinds are left as
     * they are.
     */
    private static void modifyServersBaseOnSitePrivilege(DefaultMutableTreeNode server, SitePrivilege privilege) {

         if(server == null || privilege == null) return;
         Object serverObject = server.getUserObject();

         if(serverObject == null) return;

         if(serverObject instanceof ServerObject) {

            modifySEPMServerBaseOnServerPrivilege(server, privilege);

         }else if(serverObject instanceof DatabaseObject){

             modifyDataBaseServerBaseOnServerPrivilege(server, privilege);

         }

    }

    /**
     * A server node with a null id, or one AdminACLUtils denies under the privilege's parent set,
     * is removed; otherwise its privilege value is recorded under its id for isReadOnly and
     * showEditServerDialog.
     */
    private static void modifySEPMServerBaseOnServerPrivilege(DefaultMutableTreeNode server, SitePrivilege privilege) {
        ServerObject serverObject = (ServerObject)server.getUserObject();
        String id = serverObject.getId();

        if(id == null) {

            server.removeFromParent();
        }else {

          if(AdminACLUtils.isAccessDenied((SitePrivilegeSet)(Object)privilege.getParent(), serverObject.getSemServer())){

              server.removeFromParent();
          }else {

              privilegeMap.put(id, (AdminACLUtils.getPrivilegeValue((SitePrivilegeSet)(Object)privilege.getParent(), serverObject.getSemServer())).getOptPrivilege());
          }

        }
    }

    /**
     * A database node is removed when its id is null, when the site has no database privilege, or
     * when the value is 1. A null value keeps it unrecorded, and any other value, 0 included, is
     * recorded. For example, value 2 stores id=2, which isReadOnly then reports as read-only.
     */
    private static void modifyDataBaseServerBaseOnServerPrivilege(DefaultMutableTreeNode server, SitePrivilege privilege) {
        String id = null;
        id = ((DatabaseObject)server.getUserObject()).getId();

        if(id == null) {

            server.removeFromParent();
        }else {

            DatabasePrivilege databasePrivilege = privilege.getOptDatabasePrivilege();
            if(databasePrivilege == null) {

                server.removeFromParent();
            }else {

                PrivilegeValue value = databasePrivilege.getOptPrivilegeValue();
                if(value == null || value.getOptPrivilege() == null) {
                    //nothing to do
                }else {

                    if(value.getOptPrivilege().intValue() == 1) {

                        server.removeFromParent();
                    }else {

                        privilegeMap.put(id, value.getOptPrivilege());
                    }
                }
            }
        }
    }

}
