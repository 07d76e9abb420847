/*
 * Lets the user build the list of remote computers to install on. The left side offers a lazily
 * loaded network browse tree and a search-results table, and the right side holds the computers
 * already chosen. Browse requests go to the server as RPC calls in a background worker, and the
 * parsed reply is merged into one of two trees kept per platform, chosen by endpointType, which
 * initializeData sets from the wizard's earlier choices. Hosts picked from either tab go through
 * selectHosts, which logs in to each one; LoginListener then moves accepted hosts from the search
 * results into the selected table. Search results come from a network search through
 * SearchListener or from an imported text file handled by ImportTask, and validatePanel checks the
 * selected hosts against the chosen package.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.client.RemoteDeploymentHelper;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditCommunicator;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditObject;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditSearchListener;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditSearchParams;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;
import com.ralrora.scm.console.ui.client.networkaudit.ScanOptionDialog;
import com.ralrora.scm.console.ui.client.networkaudit.ScanOptionObject;
import com.ralrora.scm.console.ui.client.networkaudit.parser.Domain;
import com.ralrora.scm.console.ui.client.networkaudit.parser.Network;
import com.ralrora.scm.console.ui.client.networkaudit.parser.NetworkBrowseException;
import com.ralrora.scm.console.ui.client.networkaudit.parser.NetworkParser;
import com.ralrora.scm.console.ui.client.networkaudit.parser.TreeNodeGenerator;
import com.ralrora.scm.console.ui.client.wizard.DeploymentTypePanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.BrowseTreeNode;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.BrowseTreeRenderer;
import com.ralrora.scm.console.ui.util.renderer.RemotePushComputerRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * Remote method panel of the client installation wizard. It handles the GUI
 * for discovering the list of computers to be installed.
 */
public class RemoteMethodPanel extends ClientInstallationWizard implements ListSelectionListener, ActionListener,
        TreeWillExpandListener, TreeSelectionListener, ChangeListener, PropertyChangeListener {
    /**
     * Upper limit for an imported computer list: 20 * 1024 * 1024 = 20,971,520 bytes.
     * importComputerListFile rejects only files strictly longer than this, so a file of exactly
     * that size is still read.
     */
    private static final int MAX_SIZE_OF_COMPUTER_LIST_FILE = 20 * (1024 * 1024);
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Resource bundle name passed with every MSGRES lookup in this class, so every label, title
     * and message shown here is keyed under this bundle.
     */
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    /**
     * Fragment placed inside a negated regex character class by getFirstEntry. The backslashes are
     * doubled once for the Java literal and again so that regex metacharacters are taken
     * literally, which makes the class exclude whitespace, tab and the listed punctuation.
     */
    private static final String delimaArray = " \t,;/\\\\\\*&\\^%#\\$@!?\\(\\)\\|";
    /**
     * Filled by processLine on the import background thread and read by ImportTask.done on the
     * event thread. It is cleared at the start of each import and again after the warning list has
     * been shown.
     */
    private final ArrayList<String> errorLines = new ArrayList<String>();

    /**
     * Rebuilt on every add action and handed to selectHosts, which logs in to each entry;
     * package-visible rather than private.
     */
    ArrayList<NetworkAuditComputerNode> hostsToAdd = null;

    private JButton jBtnAdd;
    private JButton jBtnDel;
    private JButton jBtnFind;
    private JButton jBtnClear;
    private JLabel jLblAvailable;
    private JLabel jLblInstall;
    private JLabel jLblHint;
    private JLabel jLblHintText;
    private DescriptionTextArea desc;
    private JLabel jLblErrorMsg;

    /**
     * Model behind the search tab. Rows found by a network search are also appended to
     * lstSearchCache, while rows from an imported file are added to this model only.
     */
    private RemotePushComputerTableModel searchResModel;
    /**
     * Holds the list object passed to setCachedComputerList, not a copy, so clear() and add() here
     * change the caller's list as well.
     */
    private List<RemotePushComputerObject> lstSearchCache;

    private StripesTable jSearchTbl;
    /**
     * Fractions for three columns summing to 1.0, passed with the scroll pane's preferred width to
     * resizeColumns for both the search table and the selected table.
     */
    private static final float[] colSizes = { 0.40f, 0.15f, 0.45f };
    private RemotePushComputerTableModel selectedModel;
    private StripesTable jTblSelected;

    private JScrollPane jspSelected;

    private JTabbedPane jTabPane;
    private JPanel searchPanel;
    private JPanel hintPanel;
    private SearchByDlg searchDlg;
    private JPanel findClearButtonPanel;
    private JPanel errPanel;
    private JEditorPane jEpErrorPane;
    private SimpleProgressDlg searchProgDlg;
    private SimpleProgressDlg progress;
    /**
     * SearchListener.entryFound reads the domain, user name and password from these parameters, so
     * showSearchDlg assigns them before the search request is sent.
     */
    private NetworkAuditSearchParams searchParams;
    private NetworkAuditCommunicator searchComm;
    private NetworkAuditCommunicator loginComm;
    private SearchListener searchListener;

    // Store information about last successful login outcome.
    private String strUserName;
    private String strPassword;
    private String strDomainName;
    /**
     * Last used credentials: selectHosts copies them into each login request and overwrites them
     * after each attempt, so later hosts in the same run reuse them without asking again.
     */
    private boolean isDomain;
    /**
     * The getters of this holder pick a tree by endpointType at call time, so changing
     * endpointType switches which tree is shown, expanded and updated.
     */
    private BrowseTreePerPlatform browseTrees;
    /**
     * Set to true as soon as getNetworkData starts a browse request; reset only by initialize.
     */
    private boolean isClientRemoteLaunched;
    /**
     * Label of both tree roots; a browse path for the top level is two backslashes followed by
     * this name.
     */
    private static final String rootNodeName = "Entire Network";
    private static final String STR_LOGIN_ERROR_MSG = MSGRES.getString(CLIENTDIALOG,
            "LoginDlg.errorLoginFailed");
    private static final String DUP_SELECT_ENTRY_ERR = MSGRES.getString(CLIENTDIALOG,
            "RemoteMethodPanel.errorDuplicateSelectEntry");
    // Used to cancel browse process when popup is closed
    private BrowseProgressDialog browseProgDlgref;

    // Credentials last entered in the login dialog.
    private String tmpUserName;
    private String tmpPassword;
    private String tmpDomainName;
    /**
     * Reset to true whenever the user cancels a login dialog in selectHosts, together with the
     * other temporary credentials being emptied.
     */
    private boolean isTmpDomain;

    // codes for computer list import
    private ProgressMonitor progressMonitor;
    /**
     * The import task currently running; propertyChange cancels it when the progress monitor is
     * cancelled.
     */
    private ImportTask importTask;
    private String computerListFile;
    /**
     * Number of the line being read from the import file, counting blank lines too, so error
     * messages show the file's own line numbers.
     */
    private int lineNum;
    /**
     * Distinct nodes parsed from the import file; cleared at the start of every import so each
     * file is read from scratch.
     */
    private List<NetworkAuditComputerNode> computerList;
    /**
     * importComputerListFile skips reading a file again when its name is listed here and the
     * previous import succeeded; only setLastImportedItem fills this list.
     */
    private List<String> lastImportedItem; // file name
    private boolean importOK;
    /**
     * Options edited through the scan options link. Browse requests send its ICMP timeout, and
     * searches use a clone of it with continueAudit turned off.
     */
    protected ScanOptionObject scanOptionObj;
    /**
     * Passed to every LoginInfoDlg opened by selectHosts; set by updateUIForCommunicationSettings.
     */
    private boolean bCommunictaionSetting = false;

    /**
     * Either "Windows" or "Mac" once initializeData has run. It selects the browse tree, the
     * BROWSE request type, the result filter in populateBrowseTree and the platform sent with
     * login and search parameters.
     */
    private String endpointType;
    private JScrollPane browseScrollpane;

    /**
     * Click count that toggles tree nodes and also triggers add on the left side and delete on the
     * right side.
     */
    private static final int DOUBLE_CLICK = 2;

    /**
     * Runs the superclass constructor first, then loads the given cached list.
     * setCachedComputerList dereferences searchResModel, so the model must already exist when this
     * constructor reaches that call.
     */
    public RemoteMethodPanel(InstallClientWizardDialog wizard, boolean isSMB,
            List<RemotePushComputerObject> lstSearchCache) {
        super(wizard, isSMB);
        setCachedComputerList(lstSearchCache);
    }

    /*
     * Replaces the search results with the given cached computer list.
     */
    protected void setCachedComputerList(List<RemotePushComputerObject> lstSearchCache) {
        // Keeps the caller's list itself, so clearSearchResults and SearchListener later change
        // that same list.
        this.lstSearchCache = lstSearchCache;
        // Existing rows are dropped before copying, so switching platforms in initializeData shows
        // only the new platform's cached computers instead of mixing both lists.
        searchResModel.removeAll();
        for (RemotePushComputerObject node : lstSearchCache) {
            searchResModel.addRow(node);
        }
    }

    protected void setEndpointType(String endpointType) {
        this.endpointType = endpointType;
    }

    /*
     * Get panel's description.
     */
    @Override
    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.titleDesc");
    }

    /*
     * Initialize Method
     * 
     * @see
     * com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard#initialize
     * ()
     */
    @Override
    protected void initialize() {
        // Creates the trees, labels, description area and model that getCenterPanel and its
        // helpers dereference, so this must have run before any of them.
        super.initialize();
        browseTrees = new BrowseTreePerPlatform();
        jLblAvailable = new JLabel(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.available"));
        jLblInstall = new JLabel(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.installProtection"));
        jLblHint = new JLabel(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.hint"));
        jLblHintText = new JLabel(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.hintDesc"));
        desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.description"));
        jLblErrorMsg = new JLabel();

        // Created here so that the constructor's setCachedComputerList and getFindClearButtonPanel
        // have a model to use; initSearchTable later binds a new model to the search table.
        searchResModel = new RemotePushComputerTableModel();

        strUserName = ""; // set initially to prevent null exception
        strPassword = ""; // set initially to prevent null exception
        strDomainName = ""; // set initially to prevent null exception
        // Default login type for the first login request until a login dialog supplies a choice.
        isDomain = true;
        isClientRemoteLaunched = false;

        // set tmp user/password attributes
        tmpUserName = "";
        tmpPassword = "";
        tmpDomainName = "";

        // init attributes for computer list loading
        lineNum = 0;
        // Import state starts empty and unsucceeded, so the first import of any file is always
        // read.
        computerList = new ArrayList<NetworkAuditComputerNode>();
        lastImportedItem = new ArrayList<String>();
        importOK = false;

        // init scan option
        scanOptionObj = new ScanOptionObject();
    }

    /*
     * returns dialog title
     */
    @Override
    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.title");
    }

    /*
     * Get the Center Panel
     *
     * @see
     * com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard#getCenterPanel
     * ()
     */
    @Override
    protected JPanel getCenterPanel() {

        // mainPanel is a BorderLayout with the description on top, the two-column selection area
        // in the center and the hint row at the bottom.
        desc.setMargin(new Insets(0, 5, 0, 5));
        hintPanel = getHintPanel();
        JPanel mainPanel = new JPanel(new BorderLayout(15, 15));
        mainPanel.setOpaque(false);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 25, 10, 25));
        mainPanel.add(desc, BorderLayout.NORTH);

        // A one-row, two-column grid gives the left side (tabs plus the add and delete buttons)
        // and the right side (selected computers) equal widths.
        JPanel centerPanel = new JPanel(new GridLayout(1, 2, 10, 10));
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.setOpaque(false);
        mainPanel.add(hintPanel, BorderLayout.SOUTH);

        JPanel centerLeft = new JPanel(new BorderLayout(10, 10));
        centerPanel.add(centerLeft);
        centerLeft.setOpaque(false);
        centerLeft.add(getLeftPanel(), BorderLayout.CENTER);
        centerLeft.add(getAddDelButtonPanel(), BorderLayout.EAST);

        centerPanel.add(getRightPanel());

        // The error pane and errPanel are not added to mainPanel; selectHosts shows errPanel
        // inside an error dialog, with jLblErrorMsg carrying the per-host login failure text above
        // the help text.
        jEpErrorPane = new HTMLEditorPane();
        jEpErrorPane.setText(getErrorPaneHelpText());
        errPanel = new JPanel(new BorderLayout());
        errPanel.setPreferredSize(new Dimension(700, 85));
        errPanel.add(jLblErrorMsg, BorderLayout.NORTH);
        errPanel.add(jEpErrorPane);

        AdminObject.retrieveCurrentAdminObject();

        // The preferred size is measured with every control present and then pinned again after
        // updateButtons, which hides the find and clear row on the browse tab, so that hiding it
        // does not shrink the grid.
        Dimension centerPanelDim = centerPanel.getPreferredSize();
        updateButtons();
        centerPanel.setPreferredSize(centerPanelDim);
        return mainPanel;
    }

    /*
     * Class for managing differnt JTrees per platform
     */
    private class BrowseTreePerPlatform {

        /**
         * Windows tree, model and root; the Mac triple below mirrors it, and the getters choose
         * between them.
         */
        private JTree browseTreeWin = new JTree();
        private final DefaultTreeModel browseTreeModelWin;
        private final BrowseTreeNode treeRootNodeWin;

        private JTree browseTreeMac = new JTree();
        private final DefaultTreeModel browseTreeModelMac;
        private final BrowseTreeNode treeRootNodeMac;

        /**
         * Both roots carry rootNodeName. The models are built with asksAllowsChildren set to true,
         * so leaf status follows getAllowsChildren rather than child count, which lets unexplored
         * nodes still show an expand handle.
         */
        public BrowseTreePerPlatform() {
            // tree models
            browseTreeWin = new JTree();
            treeRootNodeWin = new BrowseTreeNode(rootNodeName);
            browseTreeModelWin = new DefaultTreeModel(treeRootNodeWin, true);

            browseTreeMac = new JTree();
            treeRootNodeMac = new BrowseTreeNode(rootNodeName);
            browseTreeModelMac = new DefaultTreeModel(treeRootNodeMac, true);
        }

        /**
         * Returns the Mac tree only when endpointType equals "Mac" exactly (case-sensitive); any
         * other value, including null, yields the Windows tree, and the two getters below follow
         * the same rule.
         */
        public JTree getBrowseTree() {
            if ("Mac".equals(endpointType)) {
                return browseTreeMac;
            }
            // default
            return browseTreeWin;
        }

        public DefaultTreeModel getBrowseTreeModel() {
            if ("Mac".equals(endpointType)) {
                return browseTreeModelMac;
            }

            // default
            return browseTreeModelWin;
        }

        public BrowseTreeNode getRootTreeNode() {
            if ("Mac".equals(endpointType)) {
                return treeRootNodeMac;
            }

            // default
            return treeRootNodeWin;
        }

        /**
         * Both trees are wired once, up front, so switching endpointType later needs no further
         * listener setup.
         */
        public void initJTrees() {
            initJTree(browseTreeWin, treeRootNodeWin, browseTreeModelWin);
            initJTree(browseTreeMac, treeRootNodeMac, browseTreeModelMac);
        }

        private void initJTree(final JTree browseTree, BrowseTreeNode treeRootNode, DefaultTreeModel browseTreeModel) {
            // tree
            browseTree.setModel(browseTreeModel);
            // With the root hidden and root handles shown, the top-level networks appear as roots
            // that can each be expanded.
            browseTree.setRootVisible(false);
            // This panel listens to both trees: treeWillExpand fetches children lazily and the
            // selection listener refreshes the add button.
            browseTree.addTreeWillExpandListener(RemoteMethodPanel.this);
            browseTree.addTreeSelectionListener(RemoteMethodPanel.this);
            browseTree.setShowsRootHandles(true);
            browseTree.setCellRenderer(new BrowseTreeRenderer());
            browseTree.putClientProperty("tree.selectionModel", "DISCONTIGUOUS_TREE_SELECTION");
            browseTree.putClientProperty("JTree.lineStyle", "Angled");
            // Expansion toggles on a double click, which is also the gesture that adds a computer
            // node in the mouse listener below.
            browseTree.setToggleClickCount(DOUBLE_CLICK);
            browseTree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent me) {
                    // Read at click time; this can be null when the click does not land on a
                    // selected node.
                    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) browseTree
                            .getLastSelectedPathComponent();

                    // Only computer nodes pass isServerNode, so double-clicking a domain or
                    // workgroup just toggles it. addActionPerformed then works on the whole
                    // current tree selection, not only on this node.
                    if (me.getClickCount() == DOUBLE_CLICK) {
                        try {
                            // try to find a parent server
                            if (!isServerNode(selectedNode)) {
                                return;
                            }

                            // found server
                            addActionPerformed();
                        } catch (Exception ex) {
                            handleException(ex);
                        }
                    } else if (me.getClickCount() == 1) {
                        String strLinkBegin = "<a href=\"";
                        String strLinkEnd = "\">";

                        if (selectedNode != null) {
                            Object usrObj = selectedNode.getUserObject();
                            if (null != usrObj && usrObj instanceof String) {
                                String strCheck = (String) usrObj;
                                int begin = strCheck.indexOf(strLinkBegin);
                                if (begin >= 0) {
                                    int end = strCheck.indexOf(strLinkEnd, begin);
                                    // end is searched from begin onward, so a positive end always
                                    // lies after the opening tag.
                                    if (end > 0) {
                                        String url = strCheck.substring(begin + strLinkBegin.length(), end);
                                        URLUtility.showURL(url);
                                    }
                                }
                            }
                        } else {
                            ConsoleLogger.log("RemoteMethodPanel >> Selected node is empty or null");
                        }
                    }
                }
            });
        }
    }

    /*
     * Get panel dailog Left panel
     */
    private JPanel getLeftPanel() {
        // init JTrees.
        browseTrees.initJTrees();

        // browse tree
        browseScrollpane = new JScrollPane();
        UiUtilities.setupScrollPane(browseScrollpane, browseTrees.getBrowseTree());
        browseScrollpane.getViewport().setPreferredSize(new Dimension(200, 150));

        // search table
        initSearchTable();
        searchPanel = new JPanel(new BorderLayout());
        JScrollPane scrollPanel = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPanel, jSearchTbl);
        scrollPanel.getViewport().setPreferredSize(new Dimension(200, 150));
        scrollPanel.setColumnHeaderView(jSearchTbl.getTableHeader());
        // The width comes from the scroll pane's preferred size, which has only the viewport size
        // set a few lines above, so columns are scaled before the panel is ever shown.
        float tblWidth = (float) scrollPanel.getPreferredSize().getWidth();
        UIUtilities.resizeColumns(jSearchTbl, colSizes, tblWidth, false);
        searchPanel.add(scrollPanel, BorderLayout.CENTER);

        // tabbed panel

        jTabPane = new JTabbedPane();

        // Tab index 0 is the browse tree and index 1 is the search results; addActionPerformed and
        // updateButtons rely on these indexes. The mnemonics are Alt+B and Alt+F.
        jTabPane.addTab(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.browseNet"), browseScrollpane);
        jTabPane.setMnemonicAt(0, KeyEvent.VK_B);
        jTabPane.addTab(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.search"), searchPanel);
        jTabPane.setMnemonicAt(1, KeyEvent.VK_F);
        // Switching tabs calls stateChanged, which reruns updateButtons so that Add and the find
        // and clear row match the visible tab.
        jTabPane.addChangeListener(this);

        JPanel leftPanel = new JPanel(new BorderLayout(10, 10));
        leftPanel.setOpaque(false);

        // options link panel
        JPanel linkPanel = new JPanel(new GridLayout(2, 1));
        // Each press of this link opens a modal scan options dialog with a new, unshown JFrame as
        // owner and passes it scanOptionObj; the dialog instance itself is not kept.
        HtmlEnabledJLabel optionAction = new HtmlEnabledJLabel(true);
        String optionActionStr = MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.icmpOptions");
        optionAction.setText(optionActionStr);
        optionAction.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent ev) {
                @SuppressWarnings("unused")
                ScanOptionDialog scandailog = new ScanOptionDialog(new JFrame(), scanOptionObj, true);
            }
        });
        optionAction.putClientProperty("mouseEventListener", "onClick");

        linkPanel.add(jLblAvailable);
        linkPanel.add(optionAction);
        leftPanel.add(linkPanel, BorderLayout.NORTH);
        jLblAvailable.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        leftPanel.add(jTabPane, BorderLayout.CENTER);
        leftPanel.add(getFindClearButtonPanel(), BorderLayout.SOUTH);

        return leftPanel;

    }

    /*
     * Get Right Panel
     */
    private JPanel getRightPanel() {
        // selected computers table and menu
        initTable();
        jspSelected = new JScrollPane();
        UiUtilities.setupScrollPane(jspSelected, jTblSelected);
        jspSelected.getViewport().setPreferredSize(new Dimension(200, 150));
        jspSelected.setColumnHeaderView(jTblSelected.getTableHeader());
        float tblWidth = (float) jspSelected.getPreferredSize().getWidth();
        UIUtilities.resizeColumns(jTblSelected, colSizes, tblWidth, false);

        // right part
        JPanel rightPanel = new JPanel(new BorderLayout(10, 10));
        rightPanel.setOpaque(false);
        rightPanel.add(jLblInstall, BorderLayout.NORTH);
        jLblInstall.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        rightPanel.add(jspSelected, BorderLayout.CENTER);

        return rightPanel;
    }

    /*
     * Get Hint Panel
     */

    private JPanel getHintPanel() {
        // A horizontal box holding a two-row grid with the hint label and text in the first row,
        // followed by a 25-pixel strut.
        JPanel panel = new JPanel();

        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        JPanel hintPanel = new JPanel(new GridLayout(2, 1));

        JPanel msgpanel = new JPanel();
        msgpanel.setLayout(new BoxLayout(msgpanel, BoxLayout.X_AXIS));
        msgpanel.add(jLblHint);
        msgpanel.add(jLblHintText);

        hintPanel.add(msgpanel);

        panel.add(hintPanel);

        panel.add(Box.createHorizontalStrut(25));
        Icon alertIcon = new ImageIcon(
                Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("alertTriangle.gif")));
        JLabel warningLabel = new JLabel(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.warningPanelMessage"));
        warningLabel.setIcon(alertIcon);

        return panel;
    }

    /*
     * Get Add/Delete button Panel
     */
    private JPanel getAddDelButtonPanel() {
        // Add and Delete start disabled; updateButtons and the table click handlers enable them
        // once there is something to act on.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

        jBtnAdd = new JButton(UIText.get(1538));
        jBtnAdd.setEnabled(false);
        jBtnAdd.addActionListener(this);
        jBtnDel = new JButton(UIText.get(1537));
        jBtnDel.setEnabled(false);
        jBtnDel.addActionListener(this);

        buttonPanel.add(Box.createGlue());
        buttonPanel.add(jBtnAdd);
        buttonPanel.add(Box.createVerticalStrut(10));
        buttonPanel.add(jBtnDel);
        buttonPanel.add(Box.createGlue());

        return buttonPanel;
    }

    /*
     * Get Find/Clear button Panel
     */
    private JPanel getFindClearButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // The clear button is enabled right away only when the search model already has rows, such
        // as a cached list loaded by the constructor.
        jBtnFind = new JButton(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.findComputers"));
        jBtnFind.addActionListener(this);

        buttonPanel.add(jBtnFind);
        buttonPanel.add(Box.createHorizontalStrut(10));
        jBtnClear = new JButton(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.clearSearch"));
        jBtnClear.addActionListener(this);
        jBtnClear.setEnabled(searchResModel.getRowCount() > 0);
        buttonPanel.add(jBtnClear);

        // Kept in a field so that updateButtons can hide this row on the browse tab and show it on
        // the search tab.
        findClearButtonPanel = buttonPanel;

        return buttonPanel;
    }

    private void initSearchTable() {
        // A new model replaces the one created in initialize; this is the model the search table
        // is bound to from now on.
        searchResModel = new RemotePushComputerTableModel();
        jSearchTbl = new StripesTable(searchResModel, true, false) {

            private static final long serialVersionUID = 1L;

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component c = super.prepareRenderer(renderer, row, column);

                if (c instanceof JComponent) {
                    JComponent jc = (JComponent) c;
                    jc.setToolTipText(getValueAt(row, column).toString());
                }

                return c;
            }

        };

        jSearchTbl.setRowHeight(20);
        jSearchTbl.getTableHeader().setReorderingAllowed(false);
        jSearchTbl.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        jSearchTbl.setCellSelectionEnabled(false);
        jSearchTbl.setColumnSelectionAllowed(false);
        jSearchTbl.setRowSelectionAllowed(true);
        // A click with a selection enables Add, and a double click adds the selected rows at once
        // through the same path as the Add button.
        jSearchTbl.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                if (jSearchTbl.getSelectedRowCount() > 0) {
                    jBtnAdd.setEnabled(true);
                }

                if (me.getClickCount() == DOUBLE_CLICK) {
                    addActionPerformed();
                }
            }
        });

        // Handle mouseMotionListener to handle cursor hand on the column.
        int colidxHostname = jSearchTbl.getColumnModel().getColumnIndex(RemotePushComputerTableModel.HOST_NAME);
        jSearchTbl.addMouseMotionListener(new TableHandColumnMotionListener(jSearchTbl, colidxHostname));
        // remove column
        TableColumnModel tblColModel = jSearchTbl.getColumnModel();
        TableColumn colHostName = jSearchTbl.getColumn(RemotePushComputerTableModel.HOST_NAME);// hostname
        TableColumn colStatus = jSearchTbl.getColumn(RemotePushComputerTableModel.DEP_STATUS);// status
        TableColumn colDesc = jSearchTbl.getColumn(RemotePushComputerTableModel.OS_DESC);
        TableColumn colbitType = jSearchTbl.getColumn(RemotePushComputerTableModel.BIT_TYPE);
        TableColumn colProtection = jSearchTbl.getColumn(RemotePushComputerTableModel.PROTECTION);
        TableColumn colProgress = jSearchTbl.getColumn(RemotePushComputerTableModel.PROGRESS);
        TableColumn updStatus = jSearchTbl.getColumn(RemotePushComputerTableModel.UPD_STATUS);

        // Removing columns from the column model only hides them in this view; the table model
        // still holds every column's data.
        tblColModel.removeColumn(colHostName);
        tblColModel.removeColumn(colDesc);
        tblColModel.removeColumn(colbitType);
        tblColModel.removeColumn(colStatus);
        tblColModel.removeColumn(colProtection);
        tblColModel.removeColumn(colProgress);
        tblColModel.removeColumn(updStatus);

        // add listener to table header.
        searchResModel.addMouseListenerToHeaderInTable(jSearchTbl);
        TableColumn colComputerHostName = jSearchTbl.getColumn(RemotePushComputerTableModel.COMPUTER_HOST_NAME);
        // Host names in the search table use the renderer with its flag off; the selected table
        // uses the same renderer with the flag on.
        colComputerHostName.setCellRenderer(new RemotePushComputerRenderer(false));
    }

    private void initTable() {
        // The selected table keeps its own model. It hides the computer host name, status,
        // description, IP, progress and update columns, and keeps HOST_NAME with its own renderer.
        selectedModel = new RemotePushComputerTableModel();
        jTblSelected = new StripesTable(selectedModel, true, false);
        // Captured from the full column model before the columns are removed further down, and
        // used by the click handler and the hand-cursor listener.
        final int COL_IDX_HOST_NAME = jTblSelected.getColumnModel().getColumnIndex(
                RemotePushComputerTableModel.HOST_NAME);

        jTblSelected.setRowHeight(20);
        jTblSelected.getTableHeader().setReorderingAllowed(false);
        jTblSelected.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        jTblSelected.setCellSelectionEnabled(false);
        jTblSelected.setColumnSelectionAllowed(false);
        jTblSelected.setRowSelectionAllowed(true);
        jTblSelected.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                // A click on the host-name column opens a modal information dialog for that row's
                // computer.
                int col = jTblSelected.getSelectedColumn();
                int row = jTblSelected.getSelectedRow();

                // pop up overall info
                if (col == COL_IDX_HOST_NAME) {
                    RemotePushComputerObject entry = (RemotePushComputerObject) selectedModel.getRow(row);
                    new RemotePushComputerInfoDlg(entry, Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                            "RemotePushComputerInfoDlg.title"), true);
                }
                if (jTblSelected.getSelectedRowCount() > 0) {
                    jBtnDel.setEnabled(true);
                }

                // A double click removes the selected rows and returns them to the search list,
                // the same as the Delete button.
                if (me.getClickCount() == DOUBLE_CLICK) {
                    deleteFromList();
                }
            }
        });
        jTblSelected.addMouseMotionListener(new TableHandColumnMotionListener(jTblSelected, COL_IDX_HOST_NAME));
        // remove column
        TableColumnModel tblColModel = jTblSelected.getColumnModel();
        TableColumn colCompterHostName = jTblSelected.getColumn(RemotePushComputerTableModel.COMPUTER_HOST_NAME);
        TableColumn colStatus = jTblSelected.getColumn(RemotePushComputerTableModel.DEP_STATUS);
        TableColumn colDesc = jTblSelected.getColumn(RemotePushComputerTableModel.OS_DESC);
        TableColumn colIPAddr = jTblSelected.getColumn(RemotePushComputerTableModel.IP_ADDR);
        TableColumn colProgress = jTblSelected.getColumn(RemotePushComputerTableModel.PROGRESS);
        TableColumn updStatus = jTblSelected.getColumn(RemotePushComputerTableModel.UPD_STATUS);

        tblColModel.removeColumn(colCompterHostName);
        tblColModel.removeColumn(colStatus);
        tblColModel.removeColumn(colDesc);
        tblColModel.removeColumn(colIPAddr);
        tblColModel.removeColumn(colProgress);
        tblColModel.removeColumn(updStatus);

        // add listener to table header.
        selectedModel.addMouseListenerToHeaderInTable(jTblSelected);

        TableColumn colHostName = jTblSelected.getColumn(RemotePushComputerTableModel.HOST_NAME);
        colHostName.setCellRenderer(new RemotePushComputerRenderer(true));
    }

    /**
     * True once any browse request has started in this panel.
     */
    public boolean isClientRemoteLaunched() {
        return isClientRemoteLaunched;
    }

    /**
     * Builds one RPC parameter; the value is stored through setOptValue.
     */
    private NameValuePair createNameValuePair(String name, String value) {
        NameValuePair pair = new NameValuePair();
        pair.setName(name);
        pair.setOptValue(value);
        return pair;
    }

    /**
     * Blank or whitespace-only lines of the browse reply are skipped by the reading loop.
     */
    private boolean isRealResponse(String line) {
        line = line.trim();
        if (line.length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns the text between the first <error> and the first </error> of a trimmed line, or null
     * when there is no <error>. For example, <r><error>Timed out</error></r> yields Timed out.
     * Both tags must appear on the same line for the substring indexes to be valid.
     */
    private String getErrorMessageInResponse(String line) {
        String msg = null;
        line = line.trim();
        if (line.length() > 0) {
            if (line.contains("<error>")) {
                msg = line
                        .substring(line.indexOf("<error>") + "<error>".length(), line.indexOf("</error>"));
            }
        }
        return msg;
    }

    /**
     * Builds a network path from the given tree path.
     *
     * @param path
     *                The tree path.
     * @return The network path.
     */
    private String getTreePath(TreePath path) {
        // Joins each path element's text behind two leading backslashes, with single backslashes
        // between them. For example, the path [Entire Network, Net A, DOM] becomes \\Entire
        // Network\Net A\DOM, which is the form sent as BROWSE_PATH.
        Object[] elements = path.getPath();
        StringBuffer strBuffer = new StringBuffer("\\\\");
        int n = elements.length;
        for (int i = 0; i < n; i++) {
            strBuffer.append(elements[i]);
            if (i < n - 1) {
                strBuffer.append("\\");
            }
        }
        return strBuffer.toString();
    }

    /**
     * Update the browse tree with any newly acquired network data.
     *
     * @param resultsNode
     *                The tree node from the parse results.
     * @param treeNode
     *                The tree node from the tree.
     * @param workingTreeModel
     */
    private void updateBrowseTree(
            DefaultMutableTreeNode resultsNode,
            BrowseTreeNode treeNode,
            DefaultTreeModel workingTreeModel) {
        // Either side missing ends the merge for this branch.
        if (resultsNode == null || treeNode == null) {
            return;
        }

        // Loop thru all nodes from resultsNode and add only new ones to
        // treeNode.
        for (int i = 0; i < resultsNode.getChildCount(); i++) {
            DefaultMutableTreeNode resultsChild = (DefaultMutableTreeNode) resultsNode.getChildAt(i);
            BrowseTreeNode treeChild = null;

            // Existing children are searched only once the node is explored; before that the node
            // holds only its placeholder child, which must not be matched against real results.
            if (treeNode.isExplored()) {
                for (int j = 0; j < treeNode.getChildCount() && treeChild == null; j++) {
                    BrowseTreeNode tempChild = (BrowseTreeNode) treeNode.getChildAt(j);
                    if (resultsChild.toString().equals(tempChild.toString())) {
                        treeChild = tempChild;
                    }
                }
            }

            if (treeChild == null) {
                // A new tree node wraps the same user object as the result node. Computer nodes
                // are marked explored at once, so expanding them never starts a browse request.
                treeChild = new BrowseTreeNode(resultsChild.getUserObject());

                if (treeChild.getUserObject() instanceof NetworkAuditComputerNode) {
                    treeChild.setExplored(true);
                }

                // On the first real child the node is marked explored and the model is told that
                // the placeholder child at index 0 was removed, before the real child is inserted.
                if (!treeNode.isExplored()) {
                    treeNode.setExplored(true);
                    workingTreeModel.nodesWereRemoved(treeNode, new int[] { 0 },
                            new Object[] { treeNode.dummyChild });
                }

                treeNode.add(treeChild);
                // The insertion is reported at the child's actual index so the JTree updates only
                // that branch instead of reloading.
                workingTreeModel.nodesWereInserted(treeNode,
                        new int[] { treeNode.getIndex(treeChild) });
            }

            // The recursion runs for matched children as well, so new deeper nodes are merged
            // under branches that are already shown while existing nodes stay untouched.
            updateBrowseTree(resultsChild, treeChild, workingTreeModel);
        }
    }

    /**
     * Makes sure we are dealing with a server node.
     *
     * @param selectedNode
     *                The selected node.
     * @return Whether a server node.
     */
    private boolean isServerNode(DefaultMutableTreeNode selectedNode) {
        // True only for a non-root node whose user object is a NetworkAuditComputerNode; null, the
        // root, networks, domains and workgroups all give false.
        if (selectedNode == null || selectedNode.isRoot()) {
            return false;
        }

        if (!(selectedNode.getUserObject() instanceof NetworkAuditComputerNode)) {
            return false;
        }
        return true;
    }

    /**
     * Populate browse tree with newly acquired network data.
     *
     * @param data
     *                The newly acquired network data.
     * @throws NetworkBrowseException
     */
    private void populateBrowseTree(String data, DefaultMutableTreeNode selectedNode,
            BrowseTreeNode workingTreeRoot, DefaultTreeModel workingTreeModel) throws NetworkBrowseException {
        // Null or blank data leaves the tree unchanged. Otherwise the XML is parsed into networks
        // and each network is converted into nodes under a temporary results root labelled like
        // the real root.
        if (data == null) {
            return;
        }

        data = data.trim();
        if (data.length() == 0) {
            return;
        }

        /*
         * Parse the data
         */
        NetworkParser instance = NetworkParser.getInstance();
        ArrayList<Network> networks = instance.parse(data);

        /*
         * Create parse results tree, only use top level node because
         * workgroups, domains, etc are name unspecific.
         */
        DefaultMutableTreeNode resultsRoot = new DefaultMutableTreeNode(rootNodeName);
        TreeNodeGenerator nodeCreator = TreeNodeGenerator.getInstance();
        for (Network network : networks) {
            nodeCreator.getChildNode(resultsRoot, network);
        }

        // For Windows, only the child whose label matches the localized Windows network name is
        // kept, and for Mac only the localized Mac network child. When no such child exists, every
        // network is kept. The whole result tree is then merged from the working root down, with
        // existing nodes matched by label.
        if (resultsRoot.getChildCount() >= 1) {
            if ("Windows".equalsIgnoreCase(endpointType)) {
                // Windows
                DefaultMutableTreeNode mwn = null;
                String mwnName = MSGRES.getString(CLIENTDIALOG,
                        "RemoteMethodPanel.MicrosoftWindowsNetwork");
                int childCount = resultsRoot.getChildCount();
                for (int i = 0; i < childCount && mwn == null; i++) {
                    if (((DefaultMutableTreeNode) resultsRoot.getChildAt(i)).toString().equals(mwnName)) {
                        mwn = (DefaultMutableTreeNode) resultsRoot.getChildAt(i);
                    }
                }

                if (mwn != null) {
                    resultsRoot.removeAllChildren();
                    resultsRoot.add(mwn);
                }

            } else if ("Mac".equalsIgnoreCase(endpointType)) {
                // Mac
                DefaultMutableTreeNode macn = null;
                String macnName = MSGRES.getString(CLIENTDIALOG,
                        "RemoteMethodPanel.MacBonjourNetwork");
                int childCount = resultsRoot.getChildCount();
                for (int i = 0; i < childCount && macn == null; i++) {
                    if (((DefaultMutableTreeNode) resultsRoot.getChildAt(i)).toString().equals(macnName)) {
                        macn = (DefaultMutableTreeNode) resultsRoot.getChildAt(i);
                    }
                }

                if (macn != null) {
                    resultsRoot.removeAllChildren();
                    resultsRoot.add(macn);
                }

            }
        }

        /*
         * Update the tree with the new data based on treePath.
         */
        updateBrowseTree(resultsRoot, workingTreeRoot, workingTreeModel);
    }

    /**
     * Makes a BROWSE request to the server.
     *
     * @param sNodePath
     *                The network path.
     * @param selectedNode
     *                The selected node in the browse tree or null.
     * @param expandChild
     */
    public void getNetworkData(String sNodePath, final BrowseTreeNode selectedNode, final boolean expandChild) {
        // Filled by construct on the worker thread and read by finished, which parses whatever was
        // collected, whether or not an error cut the reading short.
        final StringBuffer buffer = new StringBuffer();
        // Marks that a remote browse has been started in this panel; isClientRemoteLaunched
        // reports it.
        isClientRemoteLaunched = true;
        SwingWorker worker = new SwingWorker() {
            // The tree, model and root are captured when the worker is created, so the reply
            // updates the platform that was current at request time even if endpointType changes
            // before it arrives.
            BrowseTreeNode workingTreeRoot = browseTrees.getRootTreeNode();
            JTree workingTree = browseTrees.getBrowseTree();
            DefaultTreeModel workingTreeModel = browseTrees.getBrowseTreeModel();

            @Override
            public Object construct() {
                BufferedReader reader = null;
                try {
                    // Paused for the length of the request and resumed in the finally block, on
                    // success and on failure alike.
                    KeepAlive.suspend();
                    // Display browse progress dialog
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (browseProgDlgref == null) {
                                browseProgDlgref = new BrowseProgressDialog(Manager.getFrame(), MSGRES.getString(
                                        CLIENTDIALOG, "RemoteMethodPanel.browseProcessTitle"), MSGRES.getString(
                                        CLIENTDIALOG, "RemoteMethodPanel.browseProcessDesc"), true, sNodePath);
                            }
                            browseProgDlgref.setVisible(true);
                        }
                    });

                    // A null path browses the top level, \\ followed by the root name.
                    String strNodePath = (sNodePath == null) ? "\\\\" + rootNodeName : sNodePath;

                    RpcData data = new RpcData();
                    data.addNameValuePair(createNameValuePair("BROWSE_PATH", strNodePath));

                    // browse type per platform
                    if ("Windows".equalsIgnoreCase(endpointType)) {
                        data.addNameValuePair(createNameValuePair("BROWSE", "BROWSE_WIN"));
                    } else if ("Mac".equalsIgnoreCase(endpointType)) {
                        data.addNameValuePair(createNameValuePair("BROWSE", "BROWSE_MAC"));
                    }

                    // The ping timeout from the scan options travels with every browse request.
                    if (scanOptionObj != null) {
                        data.addNameValuePair(createNameValuePair("PINGTIMEOUT",
                                scanOptionObj.getIcmpTimeout()));
                    }

                    // The reply is read as UTF-8 text, line by line, from the server's
                    // BrowseNetwork action.
                    reader = new BufferedReader(new InputStreamReader(GUIManager
                            .getInputStreamForAction(data, "BrowseNetwork"), "UTF-8"));
                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        if (!isRealResponse(line)) {
                            continue;
                        }

                        // Data lines are concatenated without separators. The first line carrying
                        // an error stops the reading. On Mac the error text replaces the root
                        // placeholder's label so it appears in the tree, where a single click can
                        // open a link in it; on other platforms it is shown in a dialog.
                        String errormsg = getErrorMessageInResponse(line);
                        if (errormsg == null) {
                            buffer.append(line);
                        } else {
                            if ("Mac".equalsIgnoreCase(endpointType)) {
                                // Mac errors go in the tree.
                                BrowseTreeNode rootNode = (BrowseTreeNode) workingTreeModel.getRoot();
                                if (null != rootNode) {
                                    DefaultMutableTreeNode childNode = rootNode.dummyChild;
                                    if (null != childNode) {
                                        childNode.setUserObject(errormsg);
                                    }
                                    workingTreeModel.reload(childNode);
                                }
                            } else {
                                // Show error as popup
                                String title = MSGRES.getString(CLIENTDIALOG,
                                        "RemoteMethodPanel.ErrorBrowsingTitle");

                                UIUtilities.showErrorDialog(
                                        errormsg,
                                        title);
                            }

                            break;
                        }

                    }
                    System.out.println("*************Client Side**********" + buffer.toString());
                } catch (IOException e) {
                    LoggerUtilities.logException(e);
                    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
                } catch (ConsoleException e) {
                    handleException(e);
                    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
                } finally {
                    // Closing the reader and resuming KeepAlive happen on every path out of
                    // construct, including the early returns from the catch blocks.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException bogus) {
                            // ignored
                        }
                    }

                    KeepAlive.resume();
                }

                return buffer.toString();
            }

            @Override
            public void finished() {
                // A parse failure is reported only if the user has not cancelled the browse
                // dialog, so a cancelled browse ends without an error popup.
                try {
                    populateBrowseTree(buffer.toString(), selectedNode, workingTreeRoot, workingTreeModel);
                } catch (NetworkBrowseException wne) {
                    // Error popup in case of any exceptions that occur.
                    if (browseProgDlgref != null && !browseProgDlgref.isCancelled()) {
                        setProgressVisible(browseProgDlgref, false);

                        JOptionPane.showMessageDialog(Manager.getFrame(),
                                wne.getMessage(),
                                MSGRES.getString(CLIENTDIALOG,
                                        "RemoteMethodPanel.error"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                }

                // With expandChild set, the first child of the loaded node is expanded and the
                // progress dialog stays open. That expansion fires treeWillExpand, which starts a
                // follow-up request that reuses the same dialog; the follow-up passes expandChild
                // as false, so its finished step disposes the dialog. For example, the first
                // Windows browse loads the networks, then opens the first one.
                if (expandChild && selectedNode.isExplored() && selectedNode.getChildCount() > 0) {
                    try {
                        workingTree.expandPath(new TreePath(workingTreeModel.getPathToRoot(selectedNode.getChildAt(0))));
                    } catch (Exception e) {
                        if (browseProgDlgref != null) {
                            browseProgDlgref.dispose();
                        }
                    }

                } else {
                    if (browseProgDlgref != null) {
                        browseProgDlgref.dispose();
                    }
                }
            }
        };
        worker.start();
    }

    /**
     * Cancels a BROWSE request to the server. Called when the browse process
     * dialog is closed by the user before network discovery is complete.
     *
     * @param sNodePath
     *                The network path of node BROWSE request called on.
     */
    public void cancelBrowseRequest(String sNodePath) {
        // A null path means the top-level browse, matching the default in getNetworkData. The
        // reply stream of the CANCEL request is not read.
        if (sNodePath == null) {
            sNodePath = "\\\\" + rootNodeName;
        }

        try {
            RpcData data = new RpcData();
            data.addNameValuePair(createNameValuePair("BROWSE_PATH", sNodePath));
            data.addNameValuePair(createNameValuePair("BROWSE", "CANCEL"));
            GUIManager.getInputStreamForAction(data, "BrowseNetwork");
        } catch (ConsoleException e) {
            handleException(e);
        }
    }

    /**
     * Stops a BROWSE request to the server.
     */
    public void stopBrowseRequest() {
        // Sends a STOP request without a path; the reply stream is not read.
        try {
            RpcData data = new RpcData();
            data.addNameValuePair(createNameValuePair("BROWSE", "STOP"));
            GUIManager.getInputStreamForAction(data, "BrowseNetwork");
        } catch (ConsoleException e) {
            handleException(e);
        }
    }

    /**
     * initializeData runs first so that endpointType is settled before the tree is chosen. The
     * current platform's tree is then put into the viewport, and its root is browsed only while
     * unexplored, so each platform is fetched once until its root is collapsed.
     */
    public void initBrowseNetworkTree() {
        /*
         * Initializing Objects in case of cancel.
         */
        initializeData();

        if (browseScrollpane != null) {

            browseScrollpane.getViewport().add(browseTrees.getBrowseTree());
        }
        /*
         * Automatically perform BROWSE on the top node.
         */

        if (!browseTrees.getRootTreeNode().isExplored()) {
            TreePath path = new TreePath(browseTrees.getRootTreeNode());

            boolean expandChild = true;
            // On Mac the top-level reply is shown without expanding its first child, so no
            // follow-up request is made.
            if ("Mac".equalsIgnoreCase(endpointType)) {
                // Do not expand child on Mac.
                expandChild = false;
            }

            getNetworkData(getTreePath(path), browseTrees.getRootTreeNode(), expandChild);
        }
    }

    /**
     * Walks the children depth-first and stops at the first computer found directly, or at the
     * first non-leaf Domain child, returning whatever that subtree yields, which can be null.
     * Workgroups and networks are skipped. The result serves only as the duplicate probe in
     * addActionPerformed.
     */
    private NetworkAuditComputerNode getFirstComputerFromDomain(DefaultMutableTreeNode parentNode) {
        DefaultMutableTreeNode childnode = null;
        NetworkAuditComputerNode entry = null;
        try {
            for (int j = 0; j < parentNode.getChildCount(); j++) {

                childnode = (DefaultMutableTreeNode) parentNode.getChildAt(j);
                if (!childnode.isLeaf() && childnode.getUserObject() instanceof Domain) {
                    entry = getFirstComputerFromDomain(childnode);
                    // found the first Computer -> break;
                    return entry;
                } else if (childnode.getUserObject() instanceof NetworkAuditComputerNode) {
                    entry = (NetworkAuditComputerNode) childnode.getUserObject();
                    return entry;
                }

                else {
                    System.out.println("Can not add Workgroup or Network");
                }
            }
        } catch (ClassCastException ce) {
            LoggerUtilities.logException(ce);
        }
        return entry;

    }

    /**
     * Collects every computer under the node, descending into nested non-leaf Domain children;
     * workgroups and networks are skipped. A cast failure is logged and the hosts gathered so far
     * are returned.
     */
    private List<NetworkAuditComputerNode> addChildForDomain(DefaultMutableTreeNode parentNode) {
        List<NetworkAuditComputerNode> results = new ArrayList<NetworkAuditComputerNode>();
        DefaultMutableTreeNode childnode = null;
        NetworkAuditComputerNode entry = null;
        try {
            for (int j = 0; j < parentNode.getChildCount(); j++) {

                childnode = (DefaultMutableTreeNode) parentNode.getChildAt(j);
                if (!childnode.isLeaf() && childnode.getUserObject() instanceof Domain) {
                    results.addAll(addChildForDomain(childnode));
                } else if (childnode.getUserObject() instanceof NetworkAuditComputerNode) {
                    entry = (NetworkAuditComputerNode) childnode.getUserObject();
                    results.add(entry);
                }

                else {
                    System.out.println("Can not add Workgroup or Network");
                }
            }
        } catch (ClassCastException ce) {
            LoggerUtilities.logException(ce);
        }
        return results;

    }

    /*
     * Triggered by the add action. Collects the hosts selected in the browse
     * tree or in the search results and selects them for installation.
     */
    private void addActionPerformed() {
        // On the browse tab, leaf computer nodes are added unless already in the selected table,
        // and a Domain node adds all its computers when its first computer is not yet selected. On
        // the search tab, selected rows are taken from last to first with no duplicate check here,
        // because LoginListener checks for duplicates after login.
        NetworkAuditComputerNode entry = null;
        hostsToAdd = new ArrayList<NetworkAuditComputerNode>();

        if (jTabPane.getSelectedIndex() == 0) {
            TreePath[] selectedNodes = browseTrees.getBrowseTree().getSelectionPaths();
            for (int i = 0; i < selectedNodes.length; i++) {
                System.out.println(((DefaultMutableTreeNode) selectedNodes[i].getLastPathComponent())
                        .getUserObject());
                try {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedNodes[i]
                            .getLastPathComponent();
                    if (!node.isRoot() && node.isLeaf() && node.getUserObject() instanceof NetworkAuditComputerNode) {

                        entry = (NetworkAuditComputerNode) node.getUserObject();
                        if (!isDuplicateSelectEntry(entry)) {
                            hostsToAdd.add(entry);
                        }

                    } else if (!node.isRoot() && node.getUserObject() instanceof Domain) {
                        entry = getFirstComputerFromDomain(node);
                        // add all the leaf nodes to results list

                        if (!isDuplicateSelectEntry(entry)) {
                            hostsToAdd.addAll(addChildForDomain(node));
                        }
                    }

                } catch (ClassCastException ce) {
                    LoggerUtilities.logException(ce);
                }
            }

        } else if (jTabPane.getSelectedIndex() == 1) {
            RemotePushComputerObject selecctedEntry;
            int arrSelected[] = jSearchTbl.getSelectedRows();
            for (int i = arrSelected.length - 1; i >= 0; i--) {
                try {
                    selecctedEntry = (RemotePushComputerObject) searchResModel.getRow(arrSelected[i]);
                    entry = selecctedEntry.getComputerNode();

                    hostsToAdd.add(entry);
                } catch (ClassCastException ce) {
                    LoggerUtilities.logException(ce);
                }
            }
        }
        // Logging in and the actual move to the selected table happen asynchronously in
        // selectHosts.
        selectHosts(hostsToAdd);
    }

    /*
     * selectHosts. Common function used by add actionPerformed logic for both
     * search results panel and the browse panel.
     *
     * Logs in to each chosen host; successful hosts are added to the selected
     * computer list.
     */
    private void selectHosts(final List<NetworkAuditComputerNode> hosts) {
        // An empty list starts no worker and opens no dialog.
        if (hosts.size() <= 0) {
            return;
        }

        SwingWorker worker = new SwingWorker() {
            private Exception ex = null;
            private boolean cancel;
            LoginListener listener;

            @Override
            public Object construct() {

                // The progress dialog is created inside construct. Its cancel sets the worker's
                // flag and the current listener's flag, so a login still running drops its result
                // and the loop returns at the next check.
                progress = new SimpleProgressDlg(Manager.getFrame(),
                        MSGRES.getString(CLIENTDIALOG,
                                "RemoteMethodPanel.selectProcessTitle"),
                        MSGRES.getString(CLIENTDIALOG,
                                "RemoteMethodPanel.selectProcessDesc"), true) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void cancel() {
                        System.out.println("User canceled login progress.");
                        cancel = true;
                        setProgressMessage(MSGRES.getString(
                                CLIENTDIALOG,
                                "RemoteMethodPanel.selectProcessCancel"));
                        setCancelEnabled(false);
                        listener.cancel = true;
                        super.cancel();
                    }
                };
                progress.setCancelEnabled(true);
                progress.setCancelVisible(true);
                // Closing the window goes through the same cancel path as the Cancel button.
                progress.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        progress.cancel();
                    }
                });

                String progressMsg = MSGRES.getString(CLIENTDIALOG,
                        "RemoteMethodPanel.selectProcessMsg");

                // Clearing the stored user name forces the login dialog for the first host of
                // every add action. After one attempt it is set again below, so later hosts reuse
                // those credentials.
                strUserName = null;

                // entry point
                boolean isAnyFailedConnection = false;

                int numberOfHosts = hosts.size();
                int successfullConnection = 0;
                boolean shouldInterrupt = false;

                for (NetworkAuditComputerNode host : hosts) {
                    // The dialog is prefilled with the last entered temporary values. Cancelling
                    // it skips only this host and empties those values; the host then counts as
                    // failed in the summary below.
                    if (strUserName == null || strUserName.trim().length() == 0) {
                        setProgressVisible(progress, false);
                        LoginInfoDlg loginDlg = new LoginInfoDlg(Manager.getFrame(),
                                MSGRES.getString(CLIENTDIALOG, "LoginDlg.title"), true, tmpUserName,
                                tmpPassword, tmpDomainName, host.getDisplayString(), isTmpDomain, bCommunictaionSetting,
                                endpointType);

                        // ensure user confirms
                        if (!loginDlg.isOk()) {
                            System.out.println("User cancelled login screen.");
                            tmpUserName = "";
                            tmpPassword = "";
                            tmpDomainName = "";
                            isTmpDomain = true; // reset
                            continue; // skip this host
                        } else {
                            tmpDomainName = loginDlg.getDomain();
                            tmpPassword = loginDlg.getPassword();
                            tmpUserName = loginDlg.getUserName();
                            isTmpDomain = loginDlg.isDomain();
                        }
                    } // end if

                    System.out.println("Adding host " + host.getDisplayString());

                    // show progress
                    if (progress != null) {
                        progress.setProgressMessage(MessageFormat.format(progressMsg, host.getDisplayString()));
                    }
                    setProgressVisible(progress, true);

                    // The stored credentials are used when a user name exists; otherwise the
                    // values just entered in the dialog are used.
                    boolean domain = isDomain;
                    String userName = strUserName;
                    String password = strPassword;
                    String domainName = strDomainName;
                    if (strUserName == null || "".equals(strUserName)) {
                        domain = isTmpDomain;
                        userName = tmpUserName;
                        password = tmpPassword;
                        domainName = tmpDomainName;
                    }

                    // The IP is preferred as login target, falling back to the host name when the
                    // IP is empty.
                    String strHostNameIP = host.getIP();
                    if (strHostNameIP == null || strHostNameIP.trim().length() == 0) {
                        strHostNameIP = host.getHostName();
                    }

                    NetworkAuditSearchParams params = new NetworkAuditSearchParams(
                            domain,
                            strHostNameIP,
                            userName,
                            password,
                            domainName, null, endpointType);

                    // The known-hosts file name from the wizard goes with every login request,
                    // including retries.
                    params.setKnownHostsFileName(getWizard().getKnownHostsFileName());

                    // A new listener for each host. Its outcome is read right after sendRequest
                    // returns, so the result must have been delivered to the listener by then.
                    listener = new LoginListener(params);

                    loginComm = new NetworkAuditCommunicator(1, params, listener, "CIW");
                    try {
                        loginComm.sendRequest();
                    } catch (ConsoleException e) {
                        // A console error aborts the whole loop; finished reports it after
                        // disposing the progress dialog.
                        ex = e;
                        return null;
                    }

                    // The credentials of this attempt are stored whatever its outcome, so the next
                    // host is tried with them without a prompt.
                    isDomain = domain;
                    strUserName = userName;
                    strPassword = password;
                    strDomainName = domainName;

                    // validate outcome, successful entry found
                    if (listener.isSuccess) {
                        successfullConnection++;
                        while (!cancel && !listener.isSuccess) {
                            setProgressVisible(progress, false); // hide
                            // progress
                            // while user
                            // enters
                            // correct
                            // info.
                            String strErrMessage = MessageFormat.format(STR_LOGIN_ERROR_MSG,
                                    host.getDisplayString());
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    jLblErrorMsg.setText(strErrMessage);
                                }
                            });
                            errPanel.revalidate();
                            JOptionPane.showMessageDialog(Manager.getFrame(), errPanel, MSGRES
                                    .getString(CLIENTDIALOG, "RemoteMethodPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);

                            // Try login again
                            LoginInfoDlg loginDlg = new LoginInfoDlg(Manager.getFrame(),
                                    MSGRES.getString(CLIENTDIALOG,
                                            "LoginDlg.title"),
                                    true, userName, password, domainName,
                                    host.getDisplayString(), domain, bCommunictaionSetting, endpointType);
                            if (loginDlg.isOk()) {
                                setProgressVisible(progress, true);
                                domainName = loginDlg.getDomain();
                                password = loginDlg.getPassword();
                                userName = loginDlg.getUserName();
                                domain = loginDlg.isDomain();

                                String strRetryHostNameIP = host.getIP();
                                if (strRetryHostNameIP == null || strRetryHostNameIP.trim().length() == 0) {
                                    strRetryHostNameIP = host.getHostName();
                                }

                                params = new NetworkAuditSearchParams(
                                        isDomain,
                                        strRetryHostNameIP,
                                        userName,
                                        password,
                                        domainName,
                                        null, endpointType);

                                params.setKnownHostsFileName(getWizard().getKnownHostsFileName());

                                listener = new LoginListener(params);
                                loginComm = new NetworkAuditCommunicator(1, params, listener,
                                        "CIW");
                                try {
                                    loginComm.sendRequest();
                                } catch (ConsoleException e) {
                                    ex = e;
                                    return null;
                                }
                            } else {
                                System.out.println("User cancelled login screen.");
                                tmpUserName = "";
                                tmpPassword = "";
                                tmpDomainName = "";
                                isTmpDomain = true; // reset
                                break; // outta here
                            }
                        }

                        // check for user cancel
                        if (cancel) {
                            return null;
                        }

                        // update local package, set the last successful
                        // entered credentials
                        if (listener.isSuccess()) {
                            isDomain = domain;
                            strUserName = userName;
                            strPassword = password;
                            strDomainName = domainName;
                            System.out.println("RemoteMethodPanel>> Last successful credentials updated.");
                        }

                    } else //not successful
                    {
                        // On failure, the host count and whether a domain name was given decide
                        // whether to stop the loop with the message that isFlowNeedToBeIntruppted
                        // places in loginComm.
                        shouldInterrupt = isFlowNeedToBeIntruppted(loginComm, numberOfHosts, cancel,
                                strDomainName.isEmpty());
                        if (shouldInterrupt) {
                            // showerror and break
                            JOptionPane.showMessageDialog(Manager.getFrame(), loginComm.getMessage(),
                                    MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.error"),
                                        JOptionPane.ERROR_MESSAGE);
                            break;
                        }

                    }
                }

                // The multi-host summary appears only when the loop was not stopped and more than
                // one host was chosen. For example, with 3 hosts of which 2 succeed, the failure
                // message is shown; hosts skipped at the login dialog also count as not
                // successful.
                if (numberOfHosts > 0 && successfullConnection < numberOfHosts) {
                    if (!shouldInterrupt) {
                        String strMessage = null;
                        // post failure message if selected client are more than one.

                        if (hosts.size() > 1) {
                            strMessage = MSGRES.getString(
                                    CLIENTDIALOG,
                                    "RemoteMethodPanel.connectionFailMsgForMultiClient");
                            JOptionPane.showMessageDialog(Manager.getFrame(), strMessage, MSGRES.getString(
                                    CLIENTDIALOG, "RemoteMethodPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }

                return null;
            } //end construct

            @Override
            public void finished() {
                // Runs after construct: the progress dialog is disposed first so any error dialog
                // is not hidden behind it.
                if (progress != null) {
                    progress.dispose();
                }

                if (ex != null) {
                    handleException(ex);
                }
            } // end post

        };

        worker.start();
    }

    /**
     * One host always stops the flow with the generic single-computer message. Several hosts stop
     * with a message naming the domain only when a domain name was given, and without a domain the
     * loop goes on to the next host. For example, 4 hosts with a domain stop at the first failure.
     */
    private boolean isFlowNeedToBeIntruppted(NetworkAuditCommunicator loginComm, int numberOfHosts, boolean cancel,
            boolean isDomainEmpty) {
        String genericMessageForSingleComputer = MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.connectionFailMsgForSingleClientGenericMessage");

        String strMessage = MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.stopTestingConnection");

        strMessage = MessageFormat.format(strMessage, strDomainName);
        boolean response = false;

        if (numberOfHosts == 1) {
            loginComm.setMessage(genericMessageForSingleComputer);
            response = true;
        } else if (numberOfHosts > 1 && !isDomainEmpty) {
            response = true;
            loginComm.setMessage(strMessage);
        } //else is already initalized with false

        return response;
    }

    /*
     * isDuplicateSelectEntry Check for duplicate selected entry, return true if
     * the entry is already selected
     */
    private boolean isDuplicateSelectEntry(NetworkAuditComputerNode entry) {

        // Uses NetworkAuditComputerNode.equals against every row of the selected table.
        for (RemotePushComputerObject node : selectedModel.getData()) {
            if (node.getComputerNode().equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /*
     * isDuplicateSearchEntry Check for duplicate search entry, return true if
     * the entry is already in the search results
     */
    private boolean isDuplicateSearchEntry(NetworkAuditComputerNode entry) {
        // check duplicate

        for (RemotePushComputerObject node : searchResModel.getData()) {
            if (node.getComputerNode().equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /*
     * check the search results for an entry equal to the given one. returns
     * true if present otherwise false.
     */
    private boolean isDuplicateInAvailableListForRemotePush(RemotePushComputerObject entry) {
        // Compares whole RemotePushComputerObject values, so it uses that class's equals rather
        // than the computer node alone.
        for (RemotePushComputerObject node : searchResModel.getData()) {
            if (node.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /*
     * deleteFromList is triggered from the delete button, deletes entries
     * selected in the remote push client table.
     */
    private void deleteFromList() {
        // Rows are removed from the highest index down so the lower indexes still point at the
        // right rows. For example, a selection of rows 1 and 3 removes row 3 first, then row 1.
        // Each removed entry goes back to the search results unless an equal one is already there.
        int arrSelected[] = jTblSelected.getSelectedRows();
        for (int i = arrSelected.length - 1; i >= 0; i--) {

            Object obj = selectedModel.getRow(arrSelected[i]);
            selectedModel.removeRow(arrSelected[i]);

            // move back to the available list unless already present there
            boolean isPresent = isDuplicateInAvailableListForRemotePush((RemotePushComputerObject) obj);
            if (!isPresent)
            {
                searchResModel.addRow((TableRow) obj);
            }

            if (arrSelected[i] > 0) {
                selectedModel.getValueAt(0, jTblSelected.getEditingColumn());
                jTblSelected.setEditingRow(0);
            }
        }

        updateButtons();
    }

    /*
     * Clears search results list
     */
    private void clearSearchResults() {
        // The shared cache list is cleared along with the model, so the cleared results do not
        // reappear when initializeData reloads the cache.
        searchResModel.removeAll();
        lstSearchCache.clear();
        updateButtons();
    }

    /*
     * Clears search result list of a specific entry.
     */
    private void clearEntryFromSearchResults(RemotePushComputerObject entry) {
        // The entry is first removed by equality straight from the data vector. If that fails,
        // variants with an empty IP and then with an empty host name are tried, which relies on
        // RemotePushComputerObject.equals matching those partial objects. For example, a row
        // imported with only a host name is matched by the empty-IP variant.
        boolean removeResult = searchResModel.getDataVector().remove(entry);
        if (!removeResult) {
            // if entry was not removed, some fields were probably missing
            // e.g the IP for a search entry originates from a search by IP
            // we should try to find an entry in the table with the same
            // computer name or IP to remove
            NetworkAuditComputerNode nodeWithEmptyIP = new NetworkAuditComputerNode(
                    "",
                    entry.getComputerNode().getHostName());

            NetworkAuditComputerNode nodeWithEmptyHostName = new NetworkAuditComputerNode(
                    entry.getComputerNode().getIP(),
                    "");
            RemotePushComputerObject rpcObjectEmptyIP = new RemotePushComputerObject(
                    null, nodeWithEmptyIP, null,
                    null, null, null);
            RemotePushComputerObject rpcObjectEmptyHostName = new RemotePushComputerObject(
                    null, nodeWithEmptyHostName, null,
                    null, null, null);
            if (!searchResModel.getDataVector().remove(rpcObjectEmptyIP)) {
                searchResModel.getDataVector().remove(rpcObjectEmptyHostName);
            }
        }
        // The whole cache list is cleared, not only this entry, and the table is told its data
        // changed because the vector was edited directly.
        lstSearchCache.clear();
        searchResModel.fireTableDataChanged();
        updateButtons();
    }

    /*
     * showSearchDlg is triggered from the search button, displays the search
     * dialog.
     */
    private void showSearchDlg() {
        // The search dialog is created once and reused; after each use it is reset with the OK
        // flag.
        if (searchDlg == null) {
            searchDlg = new SearchByDlg(Manager.getFrame(),
                    MSGRES.getString(CLIENTDIALOG,
                            "SearchByDlg.title"),
                    true);
        }
        searchDlg.setVisible(true);
        final boolean issearchDlgOK = searchDlg.isOk();

        // cancelled, do nothing
        if (issearchDlgOK) {

            // Importing a file takes its own path and returns early, so the network search and the
            // dialog reset below do not run.
            if (searchDlg.isSearchByImport()) {
                computerListFile = searchDlg.getComputerListFileName();
                importComputerListFile(computerListFile);
                return;
            }
            // show search tab
            if (jTabPane.getTabCount() == 2) {
                jTabPane.setSelectedComponent(searchPanel);
            }

            // initialize the search variables and search the network
            searchParams = prepareSearchParams();
            searchListener = new SearchListener();
            searchComm = new NetworkAuditCommunicator(1, searchParams,
                    searchListener, "CIW");

            SwingWorker worker = new SwingWorker() {
                private Exception ex = null;

                @Override
                public Object construct() {
                    // show progress dailog
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {

                            searchProgDlg = new SearchProgressDialog(Manager.getFrame(),
                                    MSGRES.getString(CLIENTDIALOG,
                                            "RemoteMethodPanel.scanProcessTitle"),
                                    MSGRES.getString(CLIENTDIALOG,
                                            "RemoteMethodPanel.scanProcessDesc"),
                                    true, searchComm);
                            searchProgDlg.setVisible(true);
                        }
                    });
                    try {
                        searchComm.sendRequest();
                    } catch (ConsoleException e) {
                        ex = e;
                    }

                    return null;

                }

                @Override
                public void finished() {
                    // Runs after the search request returns: with no error, an empty result or any
                    // duplicate result is reported, and the no-result check comes first.
                    if (searchProgDlg != null) {
                        searchProgDlg.dispose();
                    }

                    if (ex != null) {
                        handleException(ex);
                    } else {
                        // check for entry found
                        if (!searchListener.isEntryFound()) {
                            JOptionPane.showMessageDialog(
                                    Manager
                                            .getFrame(),
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "RemoteMethodPanel.searchReturnedNoResults"),
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "RemoteMethodPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        // check for duplicate entry found
                        else if (searchListener.isDuplicate()) {
                            JOptionPane.showMessageDialog(
                                    Manager
                                            .getFrame(),
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "RemoteMethodPanel.searchReturnedDupResults"),
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "RemoteMethodPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }

                }
            };
            worker.start();

        }
        searchDlg.resetSearchByDlg(issearchDlgOK);

    }

    /*
     * prepareSearchParams
     */
    private NetworkAuditSearchParams prepareSearchParams() {
        // A clone with continueAudit turned off is used, so the shared scanOptionObj stays
        // unchanged; if cloning fails, the shared object is used as it is.
        NetworkAuditSearchParams params = null;
        ScanOptionObject scanOption;
        try {
            scanOption = scanOptionObj.clone();
            scanOption.setContinueAudit(false);
        } catch (CloneNotSupportedException cnse) {
            LoggerUtilities.logException(cnse);
            scanOption = scanOptionObj;
        }

        if (searchDlg.isSearchByRange()) {
            // search by range
            params = new NetworkAuditSearchParams(
                    true,
                    searchDlg.getFromIp(),
                    searchDlg.getToIp(),
                    null,
                    null,
                    null,
                    scanOption, endpointType);
        } else {
            String hostName = searchDlg.getComputerName();
            if (hostName.compareToIgnoreCase("127.0.0.1") == 0 || hostName.compareToIgnoreCase("localhost") == 0) {
                try {
                    hostName = InetAddress.getLocalHost().getHostName();
                } catch (UnknownHostException e) {
                    LoggerUtilities.logException(e);
                }
            }
            // search by hostname or ip
            params = new NetworkAuditSearchParams(
                    true,
                    hostName,
                    null,
                    null,
                    null,
                    scanOption, endpointType);

        }

        return params;
    }

    /*
     * getSearchEntries. getter.
     */
    public Vector<RemotePushComputerObject> getSearchEntries() {
        // Returns null before the model exists, and otherwise the model's live data vector.
        if (searchResModel != null) {
            return searchResModel.getData();
        }
        return null;
    }

    /*
     * * Gets the selected computers and returns this object.
     *
     * @return Vector
     */
    public Vector<RemotePushComputerObject> getSelectedComputers() {
        // Returns null before initTable has run, and otherwise the selected table's live data
        // vector, which validation and the duplicate checks iterate.
        if (selectedModel != null) {
            return selectedModel.getData();
        }
        return null;
    }

    /**
     * updateButtons
     */
    // Empty results panel, clear all buttons disabled, tbl view mode button
    private void updateButtons() {

        // only enable Add button if not empty and something is selected
        if (jTabPane.getSelectedIndex() == 0) // browse tab
        {
            // On the browse tab, Add is enabled only when every selected BrowseTreeNode holds a
            // computer, so a selection that includes a domain or network keeps it disabled. The
            // find and clear row is hidden there.
            boolean hasSelection = (browseTrees.getBrowseTree() != null)
                    && (browseTrees.getBrowseTree().getSelectionCount() > 0);
            if (hasSelection) {
                boolean hasClientSelection = true;

                // check for client selection
                TreePath[] paths = browseTrees.getBrowseTree().getSelectionPaths();
                if (paths != null && paths.length > 0) {
                    BrowseTreeNode node = null;
                    for (TreePath path : paths) {
                        if (path.getLastPathComponent() instanceof BrowseTreeNode) {
                            node = (BrowseTreeNode) path.getLastPathComponent();

                            if ((!(node.getUserObject() instanceof NetworkAuditComputerNode))) {
                                hasClientSelection = false;
                                break;
                            }
                        }
                    } // for

                    // no surprises in selected system, so enable add
                    jBtnAdd.setEnabled(hasClientSelection);
                } else {
                    jBtnAdd.setEnabled(false);
                }
            } else {
                jBtnAdd.setEnabled(false);
            }
            findClearButtonPanel.setVisible(false);
        } else // search results tab
        {
            // enable add if at least 1 entry found
            jBtnAdd.setEnabled((jSearchTbl != null) && (jSearchTbl.getRowCount() > 0));
            findClearButtonPanel.setVisible(true);

            // enable clear if resultcache exists
            jBtnClear.setEnabled((searchResModel != null) && (searchResModel.getRowCount() > 0));
        }
        // Delete follows the selection in the selected-computers table on either tab.
        jBtnDel.setEnabled((jTblSelected != null) && (jTblSelected.getSelectedRowCount() > 0));

    }

    /*
     * valueChanged <br>
     *
     * Event generated is related to a value inside the table changing.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Only selection events from the search table's selection model refresh the buttons;
        // events from any other source are ignored.
        ListSelectionModel searchTableListSelectionModel = jSearchTbl.getSelectionModel();

        if (e.getSource().equals(searchTableListSelectionModel)) {
            updateButtons();
        }

    }

    /*
     * actionPerformed <br>
     *
     * Event is from a button.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // One listener for all four buttons, dispatched by event source.
        if (e.getSource().equals(jBtnAdd)) {
            addActionPerformed();
        } else if (e.getSource().equals(jBtnDel)) {
            deleteFromList();
        } else if (e.getSource().equals(jBtnFind)) {
            showSearchDlg();
        } else if (e.getSource().equals(jBtnClear)) {
            clearSearchResults();
        }
    }

    /*
     * valueChanged <br>
     *
     * Event is from the browse tree selection changing.
     */
    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // Only selection changes in the tree of the current platform refresh the buttons.
        if (event.getSource().equals(browseTrees.getBrowseTree())) {
            updateButtons();
        }
    }

    /*
     * treeWillCollapse
     */
    @Override
    public void treeWillCollapse(TreeExpansionEvent event) {
        // Collapsing the current root while explored resets it: its children are removed, it is
        // marked unexplored, and an insert at index 0 is reported for its placeholder child. The
        // next expansion therefore browses the network again.
        if (event.getSource().equals(browseTrees.getBrowseTree())) {
            TreePath path = event.getPath();
            BrowseTreeNode selectedNode = (BrowseTreeNode) path.getLastPathComponent();
            if (selectedNode.equals(browseTrees.getRootTreeNode()) && selectedNode.isExplored()) {
                selectedNode.removeAllChildren();
                browseTrees.getBrowseTreeModel().nodeStructureChanged(selectedNode);

                selectedNode.setExplored(false);
                browseTrees.getBrowseTreeModel()
                        .nodesWereInserted(selectedNode, new int[] { 0 });
            }
        }
    }

    /*
     * treeWillExpand
     */
    @Override
    public void treeWillExpand(TreeExpansionEvent event) {
        // The first expansion of a node marks it explored, reports the placeholder as removed and,
        // unless the node is a computer, fetches that node's children by its network path without
        // expanding further.
        if (event.getSource().equals(browseTrees.getBrowseTree())) {
            TreePath path = event.getPath();

            BrowseTreeNode selectedNode = (BrowseTreeNode) path.getLastPathComponent();
            if (!selectedNode.isExplored()) {
                selectedNode.setExplored(true);
                browseTrees.getBrowseTreeModel().nodesWereRemoved(selectedNode, new int[] { 0 },
                        new Object[] { selectedNode.dummyChild });
                if (!isServerNode(selectedNode)) {
                    String nodePath = getTreePath(event.getPath());
                    getNetworkData(nodePath, selectedNode, false);
                }
            }

        }
    }

    /*
     * stateChanged
     */
    @Override
    public void stateChanged(ChangeEvent e) {

        if (e.getSource().equals(jTabPane)) {
            updateButtons();
        }

    }

    /*
     * validatePanel invoked by the stand wizard panel.
     */
    public boolean validatePanel(boolean isRemotePushSylink) throws GUICheckException {

        // An empty selected table raises a GUICheckException with the no-computer message.
        // Platform and legacy checks run only when the package is not SMB and isRemotePushSylink
        // is false, and the update check is skipped whenever isRemotePushSylink is true.
        boolean isValid = true;

        // check menu table one more time.
        if ((jTblSelected != null) && (jTblSelected.getRowCount() > 0)) {

            // validate the platforms of the selected hosts
            if (!isSMB() && !isRemotePushSylink) {
                if (!isValid || !hostsValidated()) {
                    isValid = false;
                } else {
                    isValid = true;
                }
            }

            if (isValid && !isRemotePushSylink) {
                isValid = verifyIfHostUpdatable();
            }

            return isValid;
        }
        throw new GUICheckException(MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.errorNoComputer"));

    }

    /*
     * This method is to compare the version of package being installed to the
     * version of SEP which is installed on the selected computer. It validates
     * the versions and will return False if computer is already updated to
     * latest build on SEP.
     *
     * @return boolean value.
     */
    private boolean verifyIfHostUpdatable() {
        // Compares the first selected package with each selected computer. The first computer that
        // already has the latest version triggers an error dialog and false. Any exception is
        // logged and the result reached so far is returned.
        boolean isValid = true;

        try {

            // get pkg version

            CurrentPackageObject packageObj;
            packageObj = getWizard().getSelectedPackage().get(0);

            // go through selected computers
            Vector<RemotePushComputerObject> hosts = getSelectedComputers();
            for (int i = 0; i < hosts.size(); i++) {
                RemotePushComputerObject obj = hosts.elementAt(i);
                // a few version checks on installed sep client

                isValid = !RemoteDeploymentHelper.isLatestVersionAlreadyInstalled(packageObj, obj);

                if (!isValid) {
                    String strMessage = MSGRES.getString(
                            CLIENTDIALOG,
                            "RemoteMethodPanel.errorLatestSEPInstalled");

                    strMessage = MessageFormat
                            .format(strMessage, obj
                                    .getComputerNode().getDisplayString());

                    JOptionPane.showMessageDialog(null, strMessage, MSGRES.getString(
                            CLIENTDIALOG, "RemoteMethodPanel.selectProcessTitle"),
                            JOptionPane.ERROR_MESSAGE);
                    return isValid;
                }

            } // end check

        } catch (Exception e) {
            ConsoleLogger
                    .log("Exception while verifying the version of installed host");
            ConsoleLogger.log(e);
        }

        return isValid;
    }

    /*
     * hostsValidated invoked by the stand wizard panel.
     */
    private boolean hostsValidated() {
        // For each host, platformValidated runs first. A compatible legacy host needs the user's
        // Yes to continue, and an incompatible host shows an error naming its bit type and stops
        // the loop. The package version stays null when an exported package is used.
        boolean valid = true;
        boolean islegacy = false;

        Vector<RemotePushComputerObject> hosts = getSelectedComputers();

        for (int i = 0; i < hosts.size(); i++) {
            RemotePushComputerObject obj = hosts.elementAt(i);
            // if client is 64, then package has to be it too.

            valid = platformValidated(obj);

            String pkgVersion = null;
            if (!getWizard().isUseExportedPackage()) {
                CurrentPackageObject packageObj = getWizard().getSelectedPackage().get(0);
                pkgVersion = packageObj.getSoftwarePackageObject().getVersion(true);

            }
            islegacy = RemoteDeploymentHelper.isLegacyOS(obj, pkgVersion);

            if (valid) {
                if (islegacy) {
                    String strMessage = MSGRES.getString(CLIENTDIALOG,
                            "RemoteMethodPanel.errorLegacyHostMessage");

                    int ret = JOptionPane
                            .showConfirmDialog(null, strMessage,
                                    MSGRES
                                            .getString(CLIENTDIALOG,
                                                    "RemoteMethodPanel.selectProcessTitle"),
                                    JOptionPane.YES_NO_OPTION);
                    if (ret != JOptionPane.YES_OPTION) {
                        valid = false;
                        return valid;
                    }
                }
            }
            // bail after error message
            else {
                String strMessage = MSGRES.getString(CLIENTDIALOG,
                        "RemoteMethodPanel.errorIncompatibleHostMessage");

                if (obj.getBitType()
                        .equalsIgnoreCase(
                                RemotePushComputerObject.STR_TYPE_DONT_KNOW)) {
                    // An unknown bit type is prefixed with the localized article before being
                    // placed in the message; other types are inserted as they are.
                    String an = MSGRES.getString(CLIENTDIALOG,
                            "RemoteMethodPanel.an");

                    strMessage = MessageFormat.format(strMessage, (an + " " + obj.getBitType()));
                } else {
                    strMessage = MessageFormat.format(strMessage, obj.getBitType());
                }

                JOptionPane.showMessageDialog(null, strMessage, MSGRES.getString(
                        CLIENTDIALOG, "RemoteMethodPanel.selectProcessTitle"),
                        JOptionPane.ERROR_MESSAGE);
                break;
            }
        }

        return valid;
    }

    /**
     * @param entry
     *                RemotePushComputerObject being considered for install.
     *
     * @return Whether the platform was validated for the client to be
     *         installed.
     */
    private boolean platformValidated(RemotePushComputerObject entry) {

        // Exported and communication-only packages pass every host. Otherwise a 32-bit host needs
        // a 32-bit package, a 64-bit host a 64-bit package and a Mac host a Mac package, with bit
        // types compared case-insensitively; any other type fails.
        if (getWizard().isUseExportedPackage() || getWizard().isUseCommunicationPackage()) {
            return true;
        }

        boolean is32bit = entry.is32Bit();

        boolean valid = true;
        if (is32bit) {
            // only a 32 bit machine
            valid = getWizard().is32BitPackageSelected();
        } else if (entry.getBitType().compareToIgnoreCase(
                RemotePushComputerObject.STR_TYPE_64_BIT) == 0) {
            // 64 bit machine.
            valid = getWizard().is64BitPackageSelected();
        } else if (entry.getBitType().compareToIgnoreCase(
                RemotePushComputerObject.STR_TYPE_MAC) == 0) {
            // Mac machine.
            valid = getWizard().isMacPackageSelected();
        } else {
            valid = false;
        }

        return valid;
    }

    /*
     * legacySystemCheck <br>
     *
     * Not called during the validate routine.
     *
     * @param entry RemotePushComputerObject to check
     */
    public void legacySystemCheck(RemotePushComputerObject entry) {
        // Communication and exported packages skip this check entirely.
        if (getWizard().isUseCommunicationPackage()) {
            return;
        }

        if (getWizard().isUseExportedPackage()) {
            return;
        }

        boolean islegacy = false;

        CurrentPackageObject packageObj = getWizard().getSelectedPackage().get(0);
        String pkgVersion = packageObj.getSoftwarePackageObject().getVersion(true);

        // for SEP packages we set the unsupported fields
        if (Utility.compareVersion(pkgVersion, "12.1.0.0") > 0) {
            islegacy = RemoteDeploymentHelper.isLegacyOS(entry, pkgVersion);
            entry.setUnsupported(islegacy);

            if (islegacy) {
                if (!LicenseObject.getInstance().isSBProduct()) {
                    // Unless the licence reports the SB product, a legacy host's bit type becomes
                    // the don't-know value, so a later platformValidated call falls through to
                    // false unless is32Bit reports true, and hostsValidated then names it with the
                    // article prefix.
                    entry.setBitType(RemotePushComputerObject.STR_TYPE_DONT_KNOW);
                }
                entry.setMaxSEPVersion(getWizard().getMaxLegacyVersion(pkgVersion));
            }
        }

    }

    /*
     * getErrorPaneHelpText
     */
    private String getErrorPaneHelpText() {
        // The help text is formatted with the current server version and language, then wrapped in
        // an HTML body with the wizard's content style.
        Object obj[] = new Object[] { ServerVersion.CURRENT_CED_VERSION,
                Utility.getLanguage() };

        String strErrPaneHelpText = MessageFormat.format(MSGRES
                .getString(CLIENTDIALOG,
                        "RemoteMethodPanel.errorPaneHelpText"), obj);

        StringBuffer strBuff = new StringBuffer();
        strBuff.append("<HTML><BODY><DIV "
                + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">");
        strBuff.append(strErrPaneHelpText);
        strBuff.append("</DIV>");
        strBuff.append("</BODY></HTML>");
        return strBuff.toString();
    }

    /**
     * handleException
     */
    private void handleException(Exception ex) {
        // Console errors show their message without the error code, and errors that need a new
        // login return the main frame to its login panel; any other exception shows its plain
        // message.
        if (ex instanceof ConsoleException) {
                showErrorMessage(((ConsoleException) ex).getMessageWithoutErrorCode());
            // logic errors should require re-login
            if (((ConsoleException) ex).needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        } else {
            showErrorMessage(ex.getMessage());
        }
    }

    /*
     * showErrorMessage
     */
    private void showErrorMessage(String message) {
        // Error dialogs are parented to the wizard stage panel so they appear over the wizard.
        JOptionPane.showMessageDialog(getWizardStagePanel(), message, MSGRES
                .getString(CLIENTDIALOG, "RemoteMethodPanel.error"), JOptionPane.ERROR_MESSAGE);
    }

    /*
     * setProgressVisible
     */
    private void setProgressVisible(final SimpleProgressDlg dlg, final boolean showDlg) {
        // Callable from the worker threads: on the event thread the visibility changes at once,
        // elsewhere it is queued with invokeLater. A null dialog is ignored.
        if (dlg != null) {
            if (SwingUtilities.isEventDispatchThread()) {
                dlg.setVisible(showDlg);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dlg.setVisible(showDlg);
                    }
                });
            }
        }
    }

    /*
     * BrowseProgressDialog inherits from SimpleProgressDlg
     */
    private class BrowseProgressDialog extends SimpleProgressDlg {
        /**
         * Progress dialog for browsing whose cancel, from the button or from closing the window,
         * sends a CANCEL request for the path it was created with before closing.
         */
        private static final long serialVersionUID = 1L;
        private String cancelPath = null;

        public BrowseProgressDialog(Frame frame, String title, String message, boolean modal, String cancelPath) {
            super(frame, title, message, modal);
            setCancelVisible(true);
            setCancelEnabled(true);
            this.cancelPath = cancelPath;
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent we) {
                    cancel();
                }
            });
        }

        @Override
        public void cancel() {
            cancelBrowseRequest(cancelPath);
            super.cancel();
        }
    }

    /*
     * SearchListener implements NetworkAuditSearchListener
     */
    private class SearchListener implements NetworkAuditSearchListener {

        /**
         * entryFound is called once per search result. A result is added only when its node is not
         * yet in the search results and its IP passes InetAddressValidator; otherwise it counts as
         * a duplicate and is logged, which makes showSearchDlg report duplicates.
         */
        private boolean entryFound = false;
        private boolean dupEntriesFound = false;

        public SearchListener() {
        }

        @Override
        public void entryFound(NetworkAuditObject obj) {
            entryFound = true;
            NetworkAuditComputerNode searchEntry = new NetworkAuditComputerNode(
                    obj.getComputerName(),
                    obj.getHostName());

            /*
             * construct the test computer using the obj's 4 attributes
             */
            String strDomain = searchParams.getDomain();
            // When the search parameters carry no domain, the host name is used as the domain.
            if (strDomain == null || strDomain.trim().length() == 0) {
                strDomain = obj.getHostName();
            }

            RemotePushComputerObject entry = new RemotePushComputerObject(
                    obj.getPlatformType(),
                    searchEntry,
                    searchParams.getUserName(),
                    searchParams.getPassword(),
                    strDomain,
                    obj.getDescription());

            entry.setProtection(obj.getSecuritySoftware());
            entry.setServicePack(obj.getServicePack());
            entry.setSEPInstalled(obj.isSEPInstalled());
            entry.setSepVersion(obj.getSepVersion());

            // check duplicate
            if (!RemoteMethodPanel.this.isDuplicateSearchEntry(searchEntry)
                    && InetAddressValidator.getInstance().isValid(searchEntry.getIP())) {
                RemoteMethodPanel.this.searchResModel.addRow(entry);
                RemoteMethodPanel.this.lstSearchCache.add(entry);
                jBtnClear.setEnabled(true);

                // ensure Find tab is shown
                if (jTabPane.getTabCount() != 2) {
                    jTabPane.addTab(MSGRES.getString(CLIENTDIALOG,
                            "RemoteMethodPanel.search"), searchPanel);
                    jTabPane.setMnemonicAt(1, KeyEvent.VK_F);
                    jTabPane.setSelectedComponent(searchPanel);
                }

            } else {
                // found dup entries
                dupEntriesFound = true;

                String strMessage = MSGRES.getString(CLIENTDIALOG,
                        "RemoteMethodPanel.errorDuplicateSearchEntry");
                strMessage = MessageFormat.format(strMessage,
                        (searchEntry.getHostName() + "(" + searchEntry.getIP() + ")"));
                ConsoleLogger
                        .log(strMessage);
            }
        }

        @Override
        public void stateChanged(int state) {
        }

        // indicates whether any search was successful
        public boolean isEntryFound() {
            return entryFound;
        }

        // indicates if any result was dup.
        public boolean isDuplicate() {
            return dupEntriesFound;
        }

    }

    // used for login during the select action
    private class LoginListener implements NetworkAuditSearchListener {

        /**
         * Used once per host by selectHosts. isSuccess means the host was handled: it is set for
         * an actual add and also when the host is skipped as a duplicate or declined by the user,
         * so no login error is prompted; cancel suppresses both.
         */
        NetworkAuditSearchParams searchParams = null;
        public boolean cancel;
        boolean isSuccess;

        // constructor
        public LoginListener(NetworkAuditSearchParams params) {
            searchParams = params;
        }

        @Override
        public void entryFound(NetworkAuditObject obj) {

            NetworkAuditComputerNode searchEntry = new NetworkAuditComputerNode(
                    obj.getComputerName(),
                    obj.getHostName());

            if (obj.isLoginSuccess()) {
                // Check for duplicate here
                if (isDuplicateSelectEntry(searchEntry)) {
                    System.out.println("Skipping duplicate host.");
                    setProgressVisible(progress, false); // hide progress
                    MessageFormat.format(DUP_SELECT_ENTRY_ERR, searchEntry.getDisplayString());
                    setProgressVisible(progress, true);
                    if (!cancel) {
                        isSuccess = true; // success so no error prompt
                    }
                    return;
                }

                // check machine being considered for installation, if it is
                // already managed
                if (obj.isSEPMManaged()) {
                    System.out.println("RemoteMethodPanel>> " + obj.getHostName() + " ALREADY MANAGED BY SEPM");
                    String strMessage = MSGRES.getString(
                            CLIENTDIALOG,
                            "RemoteMethodPanel.msgManagedComputer");

                    strMessage = MessageFormat.format(strMessage, obj.getHostName());

                    int ret = JOptionPane
                            .showConfirmDialog(
                                    null,
                                    strMessage,
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "RemoteMethodPanel.selectProcessTitle"),
                                    JOptionPane.YES_NO_OPTION);
                    if (ret != JOptionPane.YES_OPTION) {
                        // aborted install.
                        if (!cancel) {
                            isSuccess = true; // succeed so no error prompt
                        }
                        return;
                    }
                }
                /*
                 * construct the test computer using the obj's 4 attributes
                 */

                String strDomain = searchParams.getDomain();
                if (strDomain == null || strDomain.trim().length() == 0) {
                    strDomain = obj.getHostName();
                }

                RemotePushComputerObject entry = new RemotePushComputerObject(
                        obj.getPlatformType(),
                        searchEntry,
                        searchParams.getUserName(),
                        searchParams.getPassword(),
                        strDomain,
                        obj.getDescription());

                entry.setProtection(obj.getSecuritySoftware());
                entry.setServicePack(obj.getServicePack());
                entry.setSEPInstalled(obj.isSEPInstalled());
                entry.setSepVersion(obj.getSepVersion());

                // Check for a compatible platform if this is not a single
                // package
                // scenario.
                if (!isSMB() && !platformValidated(entry)) {
                    String strMessage = MSGRES.getString(
                            CLIENTDIALOG,
                            "RemoteMethodPanel.errorIncompatibleHost");
                    strMessage = MessageFormat.format(strMessage, entry.getBitType());

                    int ret = JOptionPane.showConfirmDialog(null, strMessage, MSGRES.getString(
                            CLIENTDIALOG, "RemoteMethodPanel.selectProcessTitle"),
                            JOptionPane.YES_NO_OPTION);
                    if (ret != JOptionPane.YES_OPTION) {
                        if (!cancel) {
                            isSuccess = true; // success so no error prompt
                        }
                        return;
                    }
                }

                // check its client for legacy systems
                legacySystemCheck(entry);

                // add to selected list
                if (!cancel) {
                    // Unless cancelled, the host moves to the selected table and any matching
                    // search row is removed.
                    selectedModel.addRow(entry);
                    clearEntryFromSearchResults(entry);

                    isSuccess = true;
                }

            }
        }

        @Override
        public void stateChanged(int state) {
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    /**
     * Shows the hand cursor while the pointer is over handColumn and the default cursor elsewhere,
     * as a hint that a click on that column opens the information dialog.
     */
    private class TableHandColumnMotionListener implements MouseMotionListener {
        JTable targetTable;
        int handColumn;

        public TableHandColumnMotionListener(JTable table, int column) {
            targetTable = table;
            handColumn = column;
        }

        @Override
        public void mouseMoved(MouseEvent me) {
            Point point = me.getPoint();
            int colIndex = targetTable.columnAtPoint(point);
            if (colIndex == handColumn) {
                jTblSelected.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                jTblSelected.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
        }
    }

    // Task class for computer list loading.
    class ImportTask extends javax.swing.SwingWorker<Boolean, Void> {

        /**
         * The file is parsed in full by processFile first. The progress bar is then advanced in
         * random steps of 0 to 9 after random sleeps under 50 ms until 100. For example, steps of
         * 40, 35 and 30 reach 105, which is reported as 100. A cancelled monitor or an interrupt
         * makes the result false.
         */
        @Override
        public Boolean doInBackground() {
            errorLines.clear();

            Random random = new Random();
            int progress = 0;
            // pretend that loading file is in progress
            boolean succeeded = true;
            setProgress(0);
            try {
                succeeded = processFile();
                Thread.sleep(50);
                while ((progress < 100) && !progressMonitor.isCanceled()) {
                    // Sleep for a short random time.
                    Thread.sleep(random.nextInt(50));
                    // Make random progress.
                    progress += random.nextInt(10);
                    setProgress(Math.min(progress, 100));
                }
                if (progressMonitor.isCanceled()) {
                    succeeded = false;
                }
            } catch (InterruptedException ie) {
                succeeded = false;
            }
            return succeeded;
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            // Runs on the event thread once the task ends. Errors while getting the result count
            // as failure, and the outcome is stored through setImportOK before the monitor closes.
            // Collected error lines are then shown in a list and cleared.
            setProgress(100);
            boolean succeeded = true;

            try {
                succeeded = get();

            } catch (InterruptedException e) {
                succeeded = false;

            } catch (ExecutionException e) {
                succeeded = false;
            }
            setImportOK(succeeded);
            progressMonitor.close();
            if (errorLines.size() > 0) {
                // show the error lines encoutered.
                String msg = MSGRES.getString(CLIENTDIALOG,
                        "RemoteMethodPanel.lineError");
                String title = MSGRES.getString(CLIENTDIALOG,
                        "ExportPackageDlg.invalidListWarningMsg");
                ListMessageBox msgBox = new ListMessageBox(getWizard(), 50, title, msg, JOptionPane.WARNING_MESSAGE,
                        -1, errorLines);
                errorLines.clear();
                msgBox.show();
            }

        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Each progress event moves the monitor's bar and updates its note with the formatted
        // percentage. Cancelling the monitor cancels the task with interruption, which ends its
        // sleep with InterruptedException and a false result.
        if ("progress" == evt.getPropertyName()) {
            int progress = (Integer) evt.getNewValue();
            progressMonitor.setProgress(progress);
            String message = String.format(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.completed") + "\n",
                    progress);

            progressMonitor.setNote(message);

            if (progressMonitor.isCanceled() || importTask.isDone()) {

                if (progressMonitor.isCanceled()) {
                    importTask.cancel(true);
                }
            }
        }
    }

    /**
     * Reads the file in the platform's default charset and counts every line, including blank
     * ones, but processes only the non-blank lines. After the whole file, addEntries moves the
     * parsed nodes into the search results. The result is true only when no line was rejected; a
     * missing file or read error returns false, and so does a null or empty file name.
     */
    private boolean processFile() {
        BufferedReader reader = null;
        // hold the file name in variable
        String fileName = computerListFile;

        boolean done = false;

        setLineNum(0);

        if (fileName != null && fileName.length() > 0) {
            try {
                String line;
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(fileName), Charset.defaultCharset()));

                // read the file line by line and process each line
                while ((line = reader.readLine()) != null) {
                    increaseLineNum(1);
                    if (StringUtilities.isEmpty(line)) {
                        continue;
                    }
                    processLine(line);
                }
                addEntries();
                if (errorLines.size() > 0) {
                    done = false; // means finish but has error
                } else {
                    done = true; // means finish import successfully
                }
            } catch (FileNotFoundException e) {
                done = false;
                return done;

            } catch (IOException e) {
                done = false;
                return done;

            } finally {
                IOUtilities.closeReader(reader);
            }
        }
        return done;
    }

    /**
     * The pattern matches runs of non-delimiter characters. The first run is accepted if it is the
     * whole line, or if the text before it equals the same number of characters after it. For
     * example, "  pc1  " gives start 2 and end 5, both sides are two spaces, and pc1 is returned;
     * "pc1, pc2" starts at 0 and is not the whole line, so the result is null.
     */
    private String getFirstEntry(String line) {
        String regs = "([^" + delimaArray + "]+)";
        Pattern p = Pattern.compile(regs);
        Matcher m = p.matcher(line);
        if (m.find() && m.groupCount() == 1) {
            if (m.group().equals(line)) {
                return m.group();
            } else // if line begins with delimter as "  sss  "
            {
                if (m.start() >= 1
                        && line.length() >= m.end() + m.start()
                        && ((line.substring(0, m.start()))
                                .equals(line.substring(m.end(), m.end() + m.start())))) {
                    return m.group();
                }
            }
        }
        return null;
    }

    /**
     * The token becomes the IP when InetAddressValidator accepts it, otherwise the host name when
     * it is a valid host name. A token that is neither, or a line with no accepted token, is
     * recorded as an error with its line number. Nodes already in computerList by equals are not
     * added again.
     */
    private void processLine(String line) {
        String firstEntry = getFirstEntry(line);
        if (null != firstEntry) {
            String ip = "";
            String host = "";
            if (InetAddressValidator.getInstance().isValid(firstEntry)) {
                ip = firstEntry;
            } else if (Utility.isValidateHostName(firstEntry)) {
                host = firstEntry;
            }
            if (ip.equals("") && host.equals(""))
            {
                errorLines
                        .add(MSGRES.getString(CLIENTDIALOG,
                                "RemoteMethodPanel.line")
                                + lineNum + ": \t" + line);
                return;
            }

            NetworkAuditComputerNode node = new NetworkAuditComputerNode(ip, host);
            if (!computerList.contains(node)) {
                this.computerList.add(node);
            }
        } else {
            errorLines.add(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.line")
                    + lineNum + ": \t" + line);
            return;
        }
    }

    /**
     * Each parsed node becomes a RemotePushComputerObject with empty text fields, added only if
     * that node is not already in the search results. The buttons are refreshed only when at least
     * one node was parsed.
     */
    public void addEntries() {
        // save computers into local member

        if (null != computerList && computerList.size() > 0) {
            for (int i = 0; i < computerList.size(); i++) {
                NetworkAuditComputerNode node = computerList.get(i);
                // create the temp RemotePushComputerObject for display
                RemotePushComputerObject entry = new RemotePushComputerObject(
                        "", node, "", "", "", "");
                if (!isDuplicateSearchEntry(node)) {
                    searchResModel.addRow(entry);
                }
            }
            updateButtons();
        }
    }

    /**
     * The size check comes first, and a missing file reports length 0, so it passes that check.
     * The same file is skipped only after a successful previous import. The task runs
     * asynchronously, so the returned value is importOK as it stood when the task was started;
     * done() updates it later.
     */
    private boolean importComputerListFile(String file) {
        if (new File(file).length() > MAX_SIZE_OF_COMPUTER_LIST_FILE) {
            UIUtilities.showErrorDialog(MSGRES.getString(CLIENTDIALOG,
                    "RemoteMethodPanel.fileTooBig"));
            return false;
        }

        boolean tf = true;
        computerList.clear();

        // if file is same as last import, don't import unless last import was
        // not done ok

        if (getLastImportedItem().contains(file) && isImportOK()) {
            return true;
        }

        // UIManager.put changes this key for every ProgressMonitor created afterwards in the
        // application, not only this one.
        UIManager.put("ProgressMonitor.progressText", MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.progress"));
        progressMonitor = new ProgressMonitor(getWizardStagePanel(),

        MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.importing"),
                "", 0, 100);

        progressMonitor.setProgress(0);
        importTask = new ImportTask();
        importTask.addPropertyChangeListener(this);
        SwingWorkerExecutor.getInstance().execute(importTask);

        tf = isImportOK();
        return tf;
    }

    /**
     * Set to 0 by processFile before the first line is read.
     */
    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    /**
     * Adds the given amount; processFile calls it with 1 for every line read.
     */
    public void increaseLineNum(int lineNum) {
        this.lineNum += lineNum;
    }

    public int getLineNum() {
        return this.lineNum;
    }

    public void setLastImportedItem() {
        this.lastImportedItem.clear();
        this.lastImportedItem.add(computerListFile);
    }

    public List<String> getLastImportedItem() {
        return this.lastImportedItem;
    }

    public void setImportOK(boolean importOK) {
        this.importOK = importOK;
    }

    public boolean isImportOK() {
        return this.importOK;
    }

    /**
     * Switches the description and right-hand label between the communication-settings text and
     * the protection-install text, and records the flag that later login dialogs receive.
     */
    public void updateUIForCommunicationSettings(boolean bCommSetting) {
        if (bCommSetting) {
            bCommunictaionSetting = true;
            desc.setText(MSGRES.getString(CLIENTDIALOG,
                    "RemoteMethodPanel.descriptionCommunication"));
            jLblInstall.setText(MSGRES.getString(CLIENTDIALOG,
                    "RemoteMethodPanel.installCommunication"));
        } else {
            bCommunictaionSetting = false;
            desc.setText(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.description"));
            jLblInstall.setText(MSGRES.getString(CLIENTDIALOG,
                    "RemoteMethodPanel.installProtection"));
        }
    }

    /*
    * Determines the endpoint platform from the wizard selections and loads
    * the matching cached computer list.
    */
    protected void initializeData() {

        // endpointType defaults to Windows. An existing package decides by whether it is a Mac
        // package, a sylink drop decides by whether it targets Windows, and otherwise the group
        // feature panel's OS type check decides. The cached computer list for that platform is
        // then loaded, and the labels follow the sylink setting.
        DeploymentTypePanel wzDlg = getWizard().getWizardTypePanel();
        endpointType = "Windows"; // default
        if (wzDlg.useExistingPackage()) {
            // package flag wins for existing-only package.
            if (wzDlg.isMacPackage()) {
                endpointType = "Mac";
            }
        } else if (wzDlg.isSylinkDrop()) {
            // sylink flag wins
            if (!wzDlg.isSylinkDropWin()) {
                endpointType = "Mac";
            }

        } else if (1 == getWizard().getGroupFeaturePanel().getPackageOSType()) {
            // New Mac-only package.
            endpointType = "Mac";
        }

        // Initialize current platform computer list.
        if (endpointType == "Mac") {
            setCachedComputerList(InstallClientWizardDialog.lstSearchCacheMac);
        } else {
            setCachedComputerList(InstallClientWizardDialog.lstSearchCache);
        }

        // this will change the label on the right hand panel.
        updateUIForCommunicationSettings(getWizard().getWizardTypePanel()
                .isSylinkDrop());
    }

}
