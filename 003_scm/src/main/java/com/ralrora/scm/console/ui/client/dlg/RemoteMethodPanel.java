/*
 * Builds the wizard step where the user picks target computers for a remote deployment and gathers
 * them in a table. Hosts come from a lazily loaded network tree, a search-result list, or a
 * computer list file imported into that list. Expanding an unexplored tree node sends a
 * BrowseNetwork request, parses the returned text and merges it into one of two trees kept per
 * endpoint type. Adding hosts runs a login check per host through NetworkAuditCommunicator and
 * LoginListener; accepted hosts become table rows and the last working credentials are reused for
 * the next host. The endpointType field, set by initializeData, chooses which tree, cached list
 * and browse mode the other methods use, and validatePanel checks the table against the chosen
 * package.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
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
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.BrowseTreeRenderer;
import com.ralrora.scm.console.ui.util.renderer.RemotePushComputerRenderer;
import com.ralrora.scm.console.ui.util.renderer.SearchResultListRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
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
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The Endpoint deployment method panel in the deployment wizard for client installation.
 * 
 */
public class RemoteMethodPanel extends ClientInstallationWizard
    implements ListSelectionListener, ActionListener, TreeWillExpandListener,
    TreeSelectionListener, ChangeListener, PropertyChangeListener {

  /**
   * Upper bound for an imported computer list file: 20 × 1024 × 1024 = 20,971,520 bytes.
   * importComputerListFile rejects larger files before it reads them.
   */
  private static final int MAX_SIZE_OF_COMPUTER_LIST_FILE = 20 * 1024 * 1024;
  private static Logger logger = Logger.getLogger(RemoteMethodPanel.class.getName());
  private static final MessageResources MSGRES = MessageResources.getInstance();
  /**
   * Resource bundle name passed with the MSGRES lookups in this class.
   */
  private static final String CLIENTDIALOG =
      "com.ralrora.scm.console.ui.client.dlg.clientdialog";
  private static final String delimaArray = " \t,;:/\\\\\\*&\\^%#\\$@!?\\(\\)\\|";
  /**
   * Problem lines collected by processLine during an import. ImportTask clears the list when it
   * starts, shows it in done(), then clears it again.
   */
  private final ArrayList<String> errorLines = new ArrayList<String>();

  private JButton jBtnAdd;
  private JButton jBtnDel;
  private JButton jBtnFind;
  private JButton jBtnClear;

  private static final Color EVEN_ROW_COLOR = Color.WHITE;
  private static final Color ODD_ROW_COLOR = new Color(239, 239, 239);

  private JLabel jLblAvailable;
  private JLabel jLblInstall;
  private JLabel jLblHint;
  private JLabel jLblHintText;
  private DescriptionTextArea desc;
  private JLabel jLblErrorMsg;

  /**
   * List model behind the search tab. SearchListener and addEntries append to it, and
   * setCachedComputerList rebuilds it from lstSearchCache.
   */
  private DefaultListModel<NetworkAuditComputerNode> searchResModel;
  private JList<NetworkAuditComputerNode> jLstSearchResult;
  /**
   * Shared cache list handed in by the wizard. New search hits are appended to it and
   * clearSearchResults empties it, so it outlives this panel's model.
   */
  private List<NetworkAuditComputerNode> lstSearchCache;

  /**
   * Width fractions for the visible table columns; they sum to 1.0. getRightPanel passes them to
   * UIUtilities.resizeColumns with the scroll pane's preferred width.
   */
  private static final float colSizes[] = { 0.40f, 0.15f, 0.45f };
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

  /**
   * Progress dialog for a running search, created on each search and disposed when the search
   * worker finishes.
   */
  private SimpleProgressDlg searchProgDlg;
  private SimpleProgressDlg progress;
  private NetworkAuditSearchParams searchParams;
  /**
   * Communicators for the current search and the current login check. Each request gets a new
   * instance paired with its own listener.
   */
  private NetworkAuditCommunicator searchComm;
  private NetworkAuditCommunicator loginComm;
  private SearchListener searchListener;

  /**
   * Credentials that last passed a login check in selectHosts. While strUserName is empty, each
   * new host prompts for a login instead of reusing them.
   */
  private String strUserName;
  private String strPassword;
  private String strDomainName;
  private boolean isDomain;
  /**
   * Holds one tree per endpoint type; created in initialize and wired to this panel's listeners by
   * getLeftPanel.
   */
  private BrowseTreePerPlatform browseTrees;
  private boolean isClientRemoteLaunched;
  /**
   * Label of both tree roots and the first segment of every browse path, as in "\\Entire Network".
   */
  private static final String rootNodeName = "Entire Network";
  private static final String STR_LOGIN_ERROR_MSG =
      MSGRES.getString(CLIENTDIALOG, "LoginDlg.errorLoginFailed");
  private static final String DUP_SELECT_ENTRY_ERR =
      MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.errorDuplicateSelectEntry");
  /**
   * Browse progress dialog, built on the first getNetworkData call and then reused and shown again
   * for later browses.
   */
  private BrowseProgressDialog browseProgDlgref;
  private JComboBox<Object> editorBox;
  /**
   * Credentials typed in the login prompt for a host that has not yet passed. They are reset to
   * empty, with isTmpDomain true, when the user cancels a prompt.
   */
  private String tmpUserName;
  private String tmpPassword;
  private String tmpDomainName;
  private boolean isTmpDomain;

  private JCheckBox includeLocal;

  /**
   * Monitor and task of the current file import. propertyChange reads both to move the bar and to
   * cancel the task.
   */
  private ProgressMonitor progressMonitor;
  private ImportTask importTask;
  /**
   * File picked in the search dialog for import; processFile reads it and setLastImportedItem
   * records it.
   */
  private String computerListFile;
  /**
   * 1-based number of the line processFile last read, used in error entries. Blank lines count
   * too.
   */
  private int lineNum;
  private List<NetworkAuditComputerNode> computerList;// Used to store the available
                                                      // computers in current imported
                                                      // Item
  private List<String> lastImportedItem;// Used to determine if current import is
                                        // duplicated import
  private boolean importOK;// Used with lastImportedFile, if the last import is success
                           // or not.
  protected ScanOptionObject scanOptionObj;
  /**
   * Set by updateUIForCommunicationSettings and passed to each LoginInfoDlg.
   */
  private boolean bCommunictaionSetting = false;
  /**
   * "Windows" or "Mac", set by initializeData. The tree helper picks the Mac set only on exact
   * "Mac", while request building compares ignoring case.
   */
  private String endpointType;

  private JScrollPane browseScrollpane;

  public RemoteMethodPanel(InstallClientWizardDialog wizard, boolean isSMB,
      List<NetworkAuditComputerNode> lstSearchCache) {
    super(wizard, isSMB);
    // setCachedComputerList calls searchResModel.removeAllElements, so the model created in
    // initialize() must already exist when the constructor reaches this line.
    this.setCachedComputerList(lstSearchCache);
  }

  /**
   * Keeps a reference to the caller's list rather than a copy. Search hits appended by
   * SearchListener and clears from clearSearchResults therefore change that same list. The model
   * is rebuilt from the list in its order.
   */
  protected void setCachedComputerList(List<NetworkAuditComputerNode> lstSearchCache) {
    this.lstSearchCache = lstSearchCache;
    searchResModel.removeAllElements();
    for (NetworkAuditComputerNode node : lstSearchCache) {
      searchResModel.addElement(node);
    }
  }

  protected void setEndpointType(String endpointType) {
    this.endpointType = endpointType;
  }

  @Override
  protected String getTitleDescription() {
    return MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.titleDesc");
  }

  /**
   * Creates the labels, list model and tree helper before getCenterPanel lays them out.
   * Credentials are reset to empty, with domain login as the default, so the first host added
   * prompts for a login.
   */
  @Override
  protected void initialize() {
    super.initialize();
    browseTrees = new BrowseTreePerPlatform();

    jLblAvailable =
        new JLabel(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.available"));
    jLblInstall =
        new JLabel(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.installProtection"));
    jLblHint = new JLabel(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.hint"));
    jLblHintText = new JLabel(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.hintDesc"));
    desc =
        new DescriptionTextArea(
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.description"));
    jLblErrorMsg = new JLabel();

    this.searchResModel =
        new DefaultListModel<NetworkAuditComputerNode>();
    this.jLstSearchResult = new JList<NetworkAuditComputerNode>(searchResModel);

    this.strUserName = "";
    this.strPassword = "";
    this.strDomainName = "";
    isDomain = true;
    isClientRemoteLaunched = false;
    this.tmpUserName = "";
    this.tmpPassword = "";
    this.tmpDomainName = "";
    this.lineNum = 0;
    this.computerList = new ArrayList<NetworkAuditComputerNode>();
    this.lastImportedItem = new ArrayList<String>();
    this.importOK = false;
    this.scanOptionObj = new ScanOptionObject();
  }

  @Override
  protected String getTitle() {
    return MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.title");
  }

  /**
   * @see com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard#getCenterPanel()
   */
  @Override
  protected JPanel getCenterPanel() {
    // Lays out the description above, a two-column grid in the centre and the hint row below. The
    // error panel built here is used later by the login-retry dialog in selectHosts.
    desc.setMargin(new Insets(0, 5, 0, 5));

    this.hintPanel = getHintPanel();

    JPanel mainPanel = new JPanel(new BorderLayout(15, 15));
    mainPanel.setOpaque(false);
    mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 25, 10, 25));
    mainPanel.add(desc, BorderLayout.NORTH);

    // Two equal columns: the left holds the tree and search tabs plus the Add and Remove buttons;
    // the right holds the selected-computer table.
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

    // HTML help shown under the login error message. Activated links open in a new tab when
    // AjaxSwingManager reports it is running, and through URLUtility.browseURI otherwise.
    jEpErrorPane = new JEditorPane();
    jEpErrorPane.setContentType("text/html");
    jEpErrorPane.setEditable(false);
    jEpErrorPane.setOpaque(false);
    jEpErrorPane.setText(getErrorPaneHelpText());
    jEpErrorPane.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          String strURL = e.getURL().toString();

          if (AjaxSwingManager.isAjaxSwingRunning()) {
            // If remote, attempt to open in a new tab
            ClientAgent.getCurrentInstance().openInNewTab(strURL);
          } else {
            String msg = null;

            // browseURI returns a status code. Values 1, 2 and 3 each log and show the error their
            // log text describes; any other value shows nothing.
            int urlRet = URLUtility.browseURI(strURL);

            switch (urlRet) {
              case 1:
                logger
                    .log(Level.INFO, ">>> initPanel() browseURI : " + strURL
                        + "  URL is in wrong format or can't convert to URL");
                msg =
                    MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.ErrorURL");
                UIUtilities.showErrorDialog(msg);
                break;

              case 2:
                logger
                    .log(Level.INFO, ">>> initPanel() browseURI : " + strURL
                        + "  Current OS doesn't support Desktop or BROWSE action");
                msg =
                    MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.OSCannotSupport");
                UIUtilities.showErrorDialog(msg);
                break;

              case 3:
                logger
                    .log(Level.INFO, ">>> initPanel() browseURI : " + strURL
                        + "  Can't launch default web browser");
                msg =
                    MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.NeedDefaultBrowser");
                UIUtilities.showErrorDialog(msg);
                break;
              default:
                break;
            }
          }
        }
      }
    });
    // Fixed 700×85 box holding the login error label above the help pane, so the message dialog
    // keeps a steady size.
    errPanel = new JPanel(new BorderLayout());
    errPanel.setPreferredSize(new Dimension(700, 85));
    errPanel.add(jLblErrorMsg, BorderLayout.NORTH);
    errPanel.add(jEpErrorPane);

    AdminObject.retrieveCurrentAdminObject();

    setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
    // The grid's preferred size is read before updateButtons and set back after it. Showing or
    // hiding the find/clear row there then does not change the size of the centre grid.
    Dimension centerPanelDim = centerPanel.getPreferredSize();
    updateButtons();
    centerPanel.setPreferredSize(centerPanelDim);
    return mainPanel;
  }

  /**
   * Keeps a separate tree, model and root for Windows and Mac, so switching endpointType shows
   * that platform's earlier results without fetching them again. Both models are built with
   * asksAllowsChildren true, so leaf status comes from each node's allowsChildren flag rather than
   * from its child count.
   */
  private class BrowseTreePerPlatform {
    private JTree browseTreeWin = new JTree();
    private final DefaultTreeModel browseTreeModelWin;
    private final BrowseTreeNode treeRootNodeWin;
    private JTree browseTreeMac = new JTree();
    private final DefaultTreeModel browseTreeModelMac;
    private final BrowseTreeNode treeRootNodeMac;

    public BrowseTreePerPlatform() {
      browseTreeWin = new JTree();
      treeRootNodeWin = new BrowseTreeNode(rootNodeName);
      browseTreeModelWin = new DefaultTreeModel(treeRootNodeWin, true);
      browseTreeMac = new JTree();
      treeRootNodeMac = new BrowseTreeNode(rootNodeName);
      browseTreeModelMac = new DefaultTreeModel(treeRootNodeMac, true);
    }

    /**
     * Any endpointType other than exact "Mac", null included, selects the Windows tree; the two
     * getters below follow the same rule.
     */
    public JTree getBrowseTree() {
      if ("Mac".equals(endpointType)) {
        return browseTreeMac;
      } else {
        return browseTreeWin;
      }
    }

    public DefaultTreeModel getBrowseTreeModel() {
      if ("Mac".equals(endpointType)) {
        return browseTreeModelMac;
      } else {
        return browseTreeModelWin;
      }
    }

    public BrowseTreeNode getRootTreeNode() {
      if ("Mac".equals(endpointType)) {
        return treeRootNodeMac;
      } else {
        return treeRootNodeWin;
      }
    }

    /**
     * Both trees get the same model binding, listeners and renderer; getLeftPanel calls this
     * before placing the current tree in its scroll pane.
     */
    public void initJTrees() {
      initJTree(browseTreeWin, treeRootNodeWin, browseTreeModelWin);
      initJTree(browseTreeMac, treeRootNodeMac, browseTreeModelMac);
    }

    private void initJTree(final JTree browseTree, final BrowseTreeNode treeRootNode,
        final DefaultTreeModel browseTreeModel) {
      browseTree.setModel(browseTreeModel);
      browseTree.setRootVisible(false);
      browseTree.addTreeWillExpandListener(RemoteMethodPanel.this);
      browseTree.addTreeSelectionListener(RemoteMethodPanel.this);
      browseTree.setShowsRootHandles(true);
      browseTree.setCellRenderer(new BrowseTreeRenderer());
      browseTree.putClientProperty(
          "tree.selectionModel",
          "DISCONTIGUOUS_TREE_SELECTION");
      browseTree.putClientProperty("JTree.lineStyle", "Angled");

      // With a toggle count of 2, a double click expands or collapses a node. On a computer node
      // it also adds the selection through addActionPerformed; other nodes only toggle.
      browseTree.setToggleClickCount(2);
      browseTree.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent me) {
          DefaultMutableTreeNode selectedNode =
              (DefaultMutableTreeNode) browseTree.getLastSelectedPathComponent();
          if (me.getClickCount() == 2) {
            try {
              if (!isServerNode(selectedNode))
                return;
              addActionPerformed();
            }
            catch (Exception e) {
              handleException(e);
            }
          } else if (me.getClickCount() == 1) {
            // A single click on a node whose user object is a string holding an anchor opens the
            // link. For example, text containing <a href="X">Help</a> calls URLUtility.showURL
            // with X.
            if (null == selectedNode)
              return;

            // get the href link and open it
            String strLinkBegin = "<a href=\"";
            String strLinkEnd = "\">";

            Object usrObj = selectedNode.getUserObject();
            if (null == usrObj)
              return;

            if (usrObj instanceof String) {
              String strCheck = (String) usrObj;
              int begin = strCheck.indexOf(strLinkBegin);

              if (begin >= 0) {
                int end = strCheck.indexOf(strLinkEnd, begin);

                if (end > 0) {
                  String url =
                      strCheck.substring(begin
                          + strLinkBegin.length(), end);
                  URLUtility.showURL(url);
                }
              }
            }

          }
        }

      });
    }

  }
  /**
   * Tab 0 is the browse tree and tab 1 the search list. updateButtons and addActionPerformed
   * branch on these indices, and SearchListener adds the search tab back if it is missing.
   */
  private JPanel getLeftPanel() {

    browseTrees.initJTrees();
    // The scroll pane is kept in a field so initBrowseNetworkTree can put the other platform's
    // tree into its viewport.
    browseScrollpane = new JScrollPane(browseTrees.getBrowseTree());
    browseScrollpane.getViewport().setPreferredSize(
        new Dimension(200, 150));

    jLstSearchResult.setCellRenderer(new SearchResultListRenderer());
    // A double click in the search list adds the selected results, as the Add button does.
    jLstSearchResult.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 2) {
          addActionPerformed();
        }
      }
    });
    jLstSearchResult.addListSelectionListener(this);
    searchPanel = new JPanel(new BorderLayout());
    searchPanel.add(new JScrollPane(jLstSearchResult), BorderLayout.CENTER);
    jTabPane = new JTabbedPane();
    jTabPane.addTab(
        MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.browseNet"),
        browseScrollpane);
    jTabPane.setMnemonicAt(0, KeyEvent.VK_B);

    jTabPane.addTab(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.search"),
        searchPanel);
    jTabPane.setMnemonicAt(1, KeyEvent.VK_F);
    jTabPane.addChangeListener(this);
    JPanel leftPanel = new JPanel(new BorderLayout(10, 10));
    leftPanel.setOpaque(false);
    JPanel linkPanel = new JPanel(new GridLayout(2, 1));
    HtmlEnabledJLabel optionAction = new HtmlEnabledJLabel();
    optionAction.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    String optionActionStr =
        UIUtilities.getHtmlRefText(MSGRES.getString(CLIENTDIALOG,
            "RemoteMethodPanel.icmpOptions"));
    optionAction.setText(optionActionStr);
    // The link opens ScanOptionDialog on the shared scanOptionObj. Edited values affect later
    // browse and search requests.
    optionAction.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        new ScanOptionDialog(new JFrame(), scanOptionObj, true);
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

  /**
   * initTable must run first, because the scroll pane and the column sizing both use jTblSelected.
   */
  private JPanel getRightPanel() {
    this.initTable();
    jspSelected = new JScrollPane(jTblSelected);
    jspSelected.getViewport().setPreferredSize(new Dimension(200, 150));
    jspSelected.getViewport().setBackground(Color.WHITE);
    jspSelected.setColumnHeaderView(jTblSelected.getTableHeader());
    float tblWidth = (float) jspSelected.getPreferredSize().getWidth();
    UIUtilities.resizeColumns(jTblSelected, colSizes, tblWidth, false);

    JPanel rightPanel = new JPanel(new BorderLayout(10, 10));
    rightPanel.setOpaque(false);
    rightPanel.add(jLblInstall, BorderLayout.NORTH);
    jLblInstall.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    rightPanel.add(jspSelected, BorderLayout.CENTER);
    return rightPanel;
  }

  /**
   * Builds a horizontal row with the hint label and its text, followed by a 25-pixel strut.
   */
  private JPanel getHintPanel() {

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
    Icon alertIcon =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("alertTriangle.gif")));
    JLabel warningLabel =
        new JLabel(
            MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.warningPanelMessage"));
    warningLabel.setIcon(alertIcon);
    return panel;
  }

  protected void updateLocalHost() {

    NetworkAuditComputerNode node = null;
    String ip = "127.0.0.1";
    String hostName = "localhost";
    try {
      ip = InetAddress.getLocalHost().getHostAddress();
      hostName = InetAddress.getLocalHost().getHostName();
    }
    catch (java.net.UnknownHostException e1) {
      // do nothing, use default values
    }

    node = new NetworkAuditComputerNode(ip, hostName);

    if (includeLocal.isSelected()) {
      ArrayList<NetworkAuditComputerNode> hostsToAdd = new ArrayList<NetworkAuditComputerNode>();
      hostsToAdd.add(node);
      selectHosts(hostsToAdd);
    }
    else {
      List<?> records = selectedModel.getAllRows();

      for (int i = 0; i < records.size(); i++) {
        RemotePushComputerObject obj =
            (RemotePushComputerObject) records.get(i);

        if (obj.getComputerNode().getIP().equals(node.getIP())) {
          selectedModel.removeRow(i);
        }
      }
    }
  }

  /**
   * Add and Remove start disabled. updateButtons enables them once the tree, list or table has a
   * suitable selection.
   */
  private JPanel getAddDelButtonPanel() {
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

  private JPanel getFindClearButtonPanel() {

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    jBtnFind =
        new JButton(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.findComputers"));
    jBtnFind.addActionListener(this);
    buttonPanel.add(jBtnFind);
    buttonPanel.add(Box.createHorizontalStrut(10));
    jBtnClear =
        new JButton(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.clearSearch"));
    jBtnClear.addActionListener(this);
    // Clear starts enabled only when the cached results loaded by setCachedComputerList are not
    // empty.
    jBtnClear.setEnabled(searchResModel.size() > 0);
    buttonPanel.add(jBtnClear);
    this.findClearButtonPanel = buttonPanel;
    return buttonPanel;

  }

  /**
   * Builds the selected-computer table. The model carries more columns than are shown: five are
   * removed from the column model, but the model still holds their values.
   */
  private void initTable() {
    selectedModel = new RemotePushComputerTableModel();
    jTblSelected = new StripesTable(selectedModel, EVEN_ROW_COLOR, ODD_ROW_COLOR);

    final int COL_IDX_HOST_NAME =
        jTblSelected.getColumnModel().getColumnIndex(RemotePushComputerTableModel.HOST_NAME);
    jTblSelected.setRowHeight(20);
    jTblSelected.getTableHeader().setReorderingAllowed(false);
    jTblSelected.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    jTblSelected.setCellSelectionEnabled(false);
    jTblSelected.setColumnSelectionAllowed(false);
    jTblSelected.setRowSelectionAllowed(true);

    // To allow user click on the host name to view details but no editing
    jTblSelected.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent me) {
        // A click in the host-name column opens a read-only details dialog for that row. Any click
        // that leaves rows selected enables Remove, and a double click removes the selected rows.
        int col = jTblSelected.getSelectedColumn();
        int row = jTblSelected.getSelectedRow();

        if (col == COL_IDX_HOST_NAME) {
          RemotePushComputerObject entry =
              (RemotePushComputerObject) selectedModel.getRow(row);
          new RemotePushComputerInfoDlg(entry, Manager.getFrame(),
              MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.title"), true);
        }

        if (jTblSelected.getSelectedRowCount() > 0) {
          jBtnDel.setEnabled(true);
        }
        if (me.getClickCount() == 2) {
          deleteFromList();
        }
      }
    });

    // TO show hand cursor when move on host name
    jTblSelected.addMouseMotionListener(new TableHandColumnMotionListener(
        jTblSelected, COL_IDX_HOST_NAME));
    // Columns are looked up by model identifier before removal, so the column order in the model
    // does not matter here.
    final TableColumnModel tblColModel = jTblSelected.getColumnModel();
    TableColumn colStatus =
        jTblSelected.getColumn(RemotePushComputerTableModel.DEP_STATUS);
    TableColumn colDesc = jTblSelected.getColumn(RemotePushComputerTableModel.OS_DESC);
    TableColumn colIPAddr = jTblSelected.getColumn(RemotePushComputerTableModel.IP_ADDR);
    TableColumn colProgress =
        jTblSelected.getColumn(RemotePushComputerTableModel.PROGRESS);
    TableColumn updStatus =
        jTblSelected.getColumn(RemotePushComputerTableModel.UPD_STATUS);

    tblColModel.removeColumn(colStatus);
    tblColModel.removeColumn(colDesc);
    tblColModel.removeColumn(colIPAddr);
    tblColModel.removeColumn(colProgress);
    tblColModel.removeColumn(updStatus);

    selectedModel.addMouseListenerToHeaderInTable(jTblSelected);
    TableColumn colHostName =
        jTblSelected.getColumn(RemotePushComputerTableModel.HOST_NAME);
    colHostName.setCellRenderer(new RemotePushComputerRenderer(true, EVEN_ROW_COLOR,
        ODD_ROW_COLOR));
  }

  public boolean isClientRemoteLaunched() {
    return this.isClientRemoteLaunched;
  }

  /**
   * Builds one request parameter for RpcData, with its value set through setOptValue.
   */
  private NameValuePair createNameValuePair(String name, String value) {
    NameValuePair pair = new NameValuePair();
    pair.setName(name);
    pair.setOptValue(value);
    return pair;
  }

  /**
   * Lines that are empty or only whitespace are skipped by the browse reader; everything else
   * counts as a response line.
   */
  private boolean isRealResponse(String line) {
    line = line.trim();

    if (line.length() == 0) {
      return false;
    }

    return true;

  }

  /**
   * Returns the text between <error> and </error> on a line. For example, "  <error>Access
   * denied</error>" gives "Access denied". Lines without "<error>" give null, which the reader
   * treats as data.
   */
  private String getErrorMessageInResponse(String line) {
    String msg = null;

    line = line.trim();

    if (line.length() > 0 && line.contains("<error>")) {
      msg =
          line.substring(
              line.indexOf("<error>") + "<error>".length(),
              line.indexOf("</error>"));
    }

    return msg;
  }

  /**
   * Builds the browse path sent to the server: two leading backslashes, then each node's string
   * joined by single backslashes. Nodes "Entire Network", "Net" and "Group" give \\Entire
   * Network\Net\Group, and the root alone gives \\Entire Network.
   */
  private String getTreePath(TreePath path) {
    Object[] elements = path.getPath();
    StringBuffer strBuffer = new StringBuffer("\\\\");
    int n = elements.length;
    for (int i = 0; i < n; ++i) {
      strBuffer.append(elements[i]);
      if (i < n - 1) {
        strBuffer.append("\\");
      }
    }
    return strBuffer.toString();
  }

  /**
   * Recursively merges a freshly parsed results tree into the live browse tree. Existing children
   * are matched by toString, but only when the live node is already explored, so a repeated fetch
   * reuses matching children instead of adding copies. New children are inserted with model
   * notifications, so the JTree updates without a full reload.
   */
  private void updateBrowseTree(DefaultMutableTreeNode resultsNode,
      BrowseTreeNode treeNode, DefaultTreeModel workingTreeModel) {
    if (resultsNode == null || treeNode == null)
      return;

    for (int i = 0; i < resultsNode.getChildCount(); i++) {
      DefaultMutableTreeNode resultsChild =
          (DefaultMutableTreeNode) resultsNode.getChildAt(i);
      BrowseTreeNode treeChild = null;
      if (treeNode.isExplored()) {
        for (int j = 0; j < treeNode.getChildCount() && treeChild == null; j++) {
          BrowseTreeNode tempChild = (BrowseTreeNode) treeNode.getChildAt(j);
          if (resultsChild.toString().equals(tempChild.toString())) {
            treeChild = tempChild;
          }
        }
      }
      if (treeChild == null) {
        treeChild = new BrowseTreeNode(resultsChild.getUserObject());
        // Computer nodes are marked explored when created, so expanding one later does not start a
        // browse request in treeWillExpand.
        if (treeChild.getUserObject() instanceof NetworkAuditComputerNode) {
          treeChild.setExplored(true);
        }
        // On the first real child of an unexplored node, marks the node explored and tells the
        // model that the placeholder at index 0 is gone before the real child is announced.
        if (!treeNode.isExplored()) {
          treeNode.setExplored(true);
          workingTreeModel.nodesWereRemoved(treeNode, new int[] { 0 },
              new Object[] { treeNode.dummyChild });
        }
        treeNode.add(treeChild);
        workingTreeModel.nodesWereInserted(treeNode, new int[] { treeNode
            .getIndex(treeChild) });
      }
      updateBrowseTree(resultsChild, treeChild, workingTreeModel);
    }
  }

  /**
   * True only for a non-root node whose user object is a NetworkAuditComputerNode; null gives
   * false.
   */
  private boolean isServerNode(DefaultMutableTreeNode selectedNode) {
    if (selectedNode != null) {
      if (selectedNode.isRoot()
          || !(selectedNode.getUserObject() instanceof NetworkAuditComputerNode)) {
        return false;
      } else {
        return true;
      }
    }

    return false;
  }

  /**
   * Parses raw browse text into Network objects, builds a temporary tree under an "Entire Network"
   * root, then merges it into the live tree. Null or blank data leaves the tree unchanged. Parse
   * errors surface as NetworkBrowseException in getNetworkData's finished().
   */
  private void populateBrowseTree(String data, DefaultMutableTreeNode selectedNode,
      BrowseTreeNode workingTreeRoot, DefaultTreeModel workingTreeModel)
      throws NetworkBrowseException {

    if (data == null) {
      return;
    }

    data = data.trim();

    if (data.length() == 0) {
      return;
    }

    NetworkParser instance = NetworkParser.getInstance();
    ArrayList<Network> networks = instance.parse(data);
    DefaultMutableTreeNode resultsRoot = new DefaultMutableTreeNode(rootNodeName);
    TreeNodeGenerator nodeCreator = TreeNodeGenerator.getInstance();

    for (Network network : networks) {
      nodeCreator.getChildNode(resultsRoot, network);
    }

    // reset the root node to "Microsoft Windows Network" or "Mac Bonjour Network"
    // removing "Network"
    if (resultsRoot.getChildCount() >= 1) {
      // For Windows or Mac, only the top-level child whose text equals the localized network name
      // is kept. If no child matches, all children stay; other endpoint types keep everything.
      if ("Windows".equalsIgnoreCase(endpointType)) {

        // only include win
        DefaultMutableTreeNode mwn = null;
        String mwnName =
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.MicrosoftWindowsNetwork");
        int childCount = resultsRoot.getChildCount();
        for (int i = 0; i < childCount && mwn == null; i++) {
          if (((DefaultMutableTreeNode) resultsRoot.getChildAt(i))
              .toString().equals(mwnName)) {
            mwn = (DefaultMutableTreeNode) resultsRoot.getChildAt(i);
          }
        }

        if (mwn != null) {
          resultsRoot.removeAllChildren();
          resultsRoot.add(mwn);
        }
      } else if ("Mac".equalsIgnoreCase(endpointType)) {

        // only include mac, bonjour
        DefaultMutableTreeNode macn = null;
        String macnName =
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.MacBonjourNetwork");
        int childCount = resultsRoot.getChildCount();
        for (int i = 0; i < childCount && macn == null; i++) {
          if (((DefaultMutableTreeNode) resultsRoot.getChildAt(i))
              .toString().equals(macnName)) {
            macn = (DefaultMutableTreeNode) resultsRoot.getChildAt(i);
          }
        }

        if (macn != null) {
          resultsRoot.removeAllChildren();
          resultsRoot.add(macn);
        }
      }
    }

    updateBrowseTree(resultsRoot, workingTreeRoot, workingTreeModel);
  }

  /**
   * Fetches browse data for one node path and merges it into a tree. construct() shows the
   * progress dialog through invokeLater, posts a BrowseNetwork request and appends each non-blank,
   * error-free response line to buffer. finished() then parses buffer and expands or closes the
   * dialog.
   */
  public void getNetworkData(final String sNodePath,
      final BrowseTreeNode selectedNode, final boolean expandChild) {
    final StringBuffer buffer = new StringBuffer();
    isClientRemoteLaunched = true;
    SwingWorker worker = new SwingWorker() {
      // The tree, model and root are captured when the worker is created. The result then lands in
      // the platform tree that was current at request time, even if endpointType changes before
      // finished() runs.
      BrowseTreeNode workingTreeRoot = browseTrees.getRootTreeNode();
      JTree workingTree = browseTrees.getBrowseTree();
      DefaultTreeModel workingTreeModel = browseTrees.getBrowseTreeModel();

      @Override
      public Object construct() {
        BufferedReader reader = null;
        try {
          // KeepAlive stays suspended while the request runs and is resumed in the finally block,
          // so it resumes after errors too.
          KeepAlive.suspend();
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (browseProgDlgref == null) {
                browseProgDlgref =
                    new BrowseProgressDialog(Manager.getFrame(),
                        MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.browseProcessTitle"),
                        MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.browseProcessDesc"),
                        true, sNodePath);
              }
              browseProgDlgref.setVisible(true);
            }
          });

          // A null path means the root, "\\Entire Network"; cancelBrowseRequest applies the same
          // default.
          String strNodePath = (sNodePath == null) ? "\\\\" + rootNodeName : sNodePath;
          RpcData data = new RpcData();
          data.addNameValuePair(createNameValuePair("BROWSE_PATH", strNodePath));

          // The browse mode follows endpointType. A value other than Windows or Mac sends no
          // BROWSE parameter.
          if ("Windows".equalsIgnoreCase(endpointType)) {
            data.addNameValuePair(createNameValuePair("BROWSE", "BROWSE_WIN"));
          } else if ("Mac".equalsIgnoreCase(endpointType)) {
            data.addNameValuePair(createNameValuePair("BROWSE", "BROWSE_MAC"));
          }

          if (scanOptionObj != null) {
            data.addNameValuePair(createNameValuePair("PINGTIMEOUT",
                scanOptionObj.getIcmpTimeout()));
          }

          reader =
              new BufferedReader(new InputStreamReader(GUIManager
                  .getInputStreamForAction(data, "BrowseNetwork"), "UTF-8"));

          String line = null;

          // Reading stops at the first line carrying an error. Lines read before it remain in
          // buffer and are still parsed in finished().
          while ((line = reader.readLine()) != null) {
            if (!isRealResponse(line)) {
              continue;
            }

            String errormsg = getErrorMessageInResponse(line);

            if (errormsg == null) {
              buffer.append(line);
              continue;
            }

            // For Mac, the error text replaces the user object of the root's placeholder child and
            // that node is reloaded, so the message appears inside the tree. Other types get an
            // error dialog.
            if ("Mac".equalsIgnoreCase(endpointType)) {
              // Show the error in the tree placeholder node
              BrowseTreeNode rootNode =
                  (BrowseTreeNode) workingTreeModel.getRoot();

              if (null != rootNode) {
                DefaultMutableTreeNode childNode = rootNode.dummyChild;

                if (null != childNode) {
                  childNode.setUserObject(errormsg);
                }

                workingTreeModel.reload(childNode);
              }
            } else {
              String title =
                  MSGRES.getString(
                      CLIENTDIALOG,
                      "RemoteMethodPanel.ErrorBrowsingTitle");
              UIUtilities.showErrorDialog(errormsg, title);
            }

            break;
          }

          System.out.println("*************Client Side**********" + buffer.toString());
        }
        catch (IOException e) {
          e.printStackTrace();
          // Both failure paths return an XML header string, but finished() parses the shared
          // buffer rather than this return value.
          return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        }
        catch (ConsoleException e) {
          handleException(e);
          return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        }
        finally {
          if (reader != null) {
            try {
              reader.close();
            }
            catch (IOException ignore) {
            }
          }
          KeepAlive.resume();
        }
        return buffer.toString();
      }

      @Override
      public void finished() {
        try {
          populateBrowseTree(buffer.toString(), selectedNode, workingTreeRoot,
              workingTreeModel);
        }
        catch (NetworkBrowseException wne) {
          // A parse failure shows an error only if the user has not cancelled the browse dialog.
          // The dialog is hidden first so the message box is not behind it.
          if (browseProgDlgref != null && !browseProgDlgref.isCancelled()) {
            setProgressVisible(browseProgDlgref, false);
            JOptionPane.showMessageDialog(Manager.getFrame(), wne.getMessage(),
                MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.error"),
                JOptionPane.ERROR_MESSAGE);
          }
        }
        // When expandChild is set and the node now has children, the first child is expanded.
        // Because that child is unexplored, treeWillExpand then fetches its contents. Otherwise,
        // or if expanding throws, the progress dialog is disposed here.
        if (expandChild && selectedNode.isExplored()
            && selectedNode.getChildCount() > 0) {
          // The child node may not be fully initialized yet, so expand it safely
          try {
            workingTree
                .expandPath(new TreePath(workingTreeModel
                    .getPathToRoot(selectedNode.getChildAt(0))));
          }
          catch (Exception e) {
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
   * Sends a CANCEL for the given path to the same BrowseNetwork action; the returned stream is not
   * read.
   */
  public void cancelBrowseRequest(String sNodePath) {
    sNodePath = (sNodePath == null) ? "\\\\" + rootNodeName : sNodePath;

    try {
      RpcData data = new RpcData();
      data.addNameValuePair(createNameValuePair("BROWSE_PATH", sNodePath));
      data.addNameValuePair(createNameValuePair("BROWSE", "CANCEL"));
      GUIManager.getInputStreamForAction(data, "BrowseNetwork");
    }
    catch (ConsoleException e) {
      handleException(e);
    }
  }

  /**
   * Sends STOP with no path to the BrowseNetwork action; the response is not read.
   */
  public void stopBrowseRequest() {
    try {
      RpcData data = new RpcData();
      data.addNameValuePair(createNameValuePair("BROWSE", "STOP"));
      GUIManager.getInputStreamForAction(data, "BrowseNetwork");
    }
    catch (ConsoleException e) {
      handleException(e);
    }
  }

  /**
   * Recomputes endpointType and the cached list, then puts the matching platform tree into the
   * scroll pane. A browse starts only when that tree's root has not been fetched yet.
   */
  public void initBrowseNetworkTree() {
    initializeData();
    if (browseScrollpane != null) // only update component not browseTree.
      browseScrollpane.getViewport().add(browseTrees.getBrowseTree());

    // Only enters it when browse tree is not initialized.
    if (!browseTrees.getRootTreeNode().isExplored()) {
      TreePath path = new TreePath(browseTrees.getRootTreeNode());
      boolean expandChild = true;
      // Windows expands the first top-level network right after the root fetch; Mac leaves it
      // collapsed.
      if ("Mac".equalsIgnoreCase(endpointType)) {
        expandChild = false;
      }
      getNetworkData(getTreePath(path), browseTrees.getRootTreeNode(), expandChild);
    }
  }

  /**
   * Depth-first search for a computer under a node, used by addActionPerformed only for its
   * duplicate check. At the first child that is a non-leaf Domain, it returns that domain's
   * result, even null, without looking at later siblings. Children that are neither domains nor
   * computers are skipped with a console message.
   */
  private NetworkAuditComputerNode getFirstComputerFromDomain(
      DefaultMutableTreeNode parentNode) {
    DefaultMutableTreeNode childnode = null;
    NetworkAuditComputerNode entry = null;
    try {
      for (int j = 0; j < parentNode.getChildCount(); j++) {
        childnode = (DefaultMutableTreeNode) parentNode.getChildAt(j);
        if (!childnode.isLeaf() && (childnode.getUserObject() instanceof Domain)) {
          entry = getFirstComputerFromDomain(childnode);
          break;
        } else {
          if (childnode.getUserObject() instanceof NetworkAuditComputerNode) {
            entry = (NetworkAuditComputerNode) childnode.getUserObject();
            break;
          } else {
            System.out.println("Can not add Workgroup or Network");
          }
        }
      }
    }
    catch (ClassCastException ce) {
      ce.printStackTrace();
    }
    return entry;
  }

  /**
   * Collects the computers under a node, descending into nested non-leaf Domain nodes. Workgroup
   * and network nodes add nothing.
   */
  private List<NetworkAuditComputerNode> addChildForDomain(
      DefaultMutableTreeNode parentNode) {
    ArrayList<NetworkAuditComputerNode> results =
        new ArrayList<NetworkAuditComputerNode>();
    DefaultMutableTreeNode childnode = null;
    NetworkAuditComputerNode entry = null;
    try {
      for (int j = 0; j < parentNode.getChildCount(); j++) {
        childnode = (DefaultMutableTreeNode) parentNode.getChildAt(j);

        if (!childnode.isLeaf() && (childnode.getUserObject() instanceof Domain)) {
          results.addAll(this.addChildForDomain(childnode));
        } else {
          if (childnode.getUserObject() instanceof NetworkAuditComputerNode) {
            entry = (NetworkAuditComputerNode) childnode.getUserObject();
            results.add(entry);
          } else {
            System.out.println("Can not add Workgroup or Network");
          }
        }
      }
    }
    catch (ClassCastException ce) {
      ce.printStackTrace();
    }
    return results;
  }

  /**
   * Gathers hosts from the active tab and hands them to selectHosts. Search-tab selections are
   * passed without a duplicate check here; LoginListener checks duplicates after the login.
   */
  private void addActionPerformed() {
    NetworkAuditComputerNode entry = null;
    ArrayList<NetworkAuditComputerNode> hostsToAdd =
        new ArrayList<NetworkAuditComputerNode>();

    if (jTabPane.getSelectedIndex() == 0) {

      TreePath[] selectedNodes =
          browseTrees.getBrowseTree().getSelectionPaths();
      for (int i = 0; i < selectedNodes.length; i++) {
        System.out.println(((DefaultMutableTreeNode) selectedNodes[i]
            .getLastPathComponent()).getUserObject());
        try {
          DefaultMutableTreeNode node =
              (DefaultMutableTreeNode) selectedNodes[i].getLastPathComponent();
          // A computer leaf is added unless it is already in the table. A selected domain adds all
          // of its computers unless the first one found is already in the table, so a partly added
          // domain is skipped as a whole.
          if (!node.isRoot() && node.isLeaf()
              && (node.getUserObject() instanceof NetworkAuditComputerNode)) {
            entry = (NetworkAuditComputerNode) node.getUserObject();

            if (!this.isDuplicateSelectEntry(entry)) {
              hostsToAdd.add(entry);
            }
          } else {
            if (!node.isRoot() && (node.getUserObject() instanceof Domain)) {
              entry = getFirstComputerFromDomain(node);

              if (!this.isDuplicateSelectEntry(entry)) {

                hostsToAdd.addAll(this.addChildForDomain(node));
              }
            }
          }
        }
        catch (ClassCastException ce) {
          ce.printStackTrace();
        }
      }
    } else
      if (jTabPane.getSelectedIndex() == 1) {
        Object arrIndex[] = jLstSearchResult.getSelectedValuesList().toArray();
        for (int i = 0; i < arrIndex.length; i++) {
          try {
            entry = (NetworkAuditComputerNode) arrIndex[i];
            hostsToAdd.add(entry);
          }
          catch (ClassCastException ce) {
            ce.printStackTrace();
          }
        }
      }

    this.selectHosts(hostsToAdd);
  }

  /**
   * Requests login credentials for the specified hosts, from the user, if they are not
   * already available. Selected hosts are then added to the selected list.
   */
  private void selectHosts(final List<NetworkAuditComputerNode> hosts) {
    // An empty list starts no worker and shows no progress dialog.
    if (hosts.size() <= 0) {
      return;
    }

    // Checks each host in turn: it finds credentials, sends a login request and retries on failure
    // until success, user cancel or a request error. Rows are added by LoginListener, not here.
    // The worker's cancel flag and the current listener are read by the progress dialog's
    // cancel().
    SwingWorker worker = new SwingWorker() {
      private Exception ex = null;
      private boolean cancel;
      LoginListener listener;

      public Object construct() {
        progress =
            new SimpleProgressDlg(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.selectProcessTitle"), MSGRES.getString(CLIENTDIALOG,
                "RemoteMethodPanel.selectProcessDesc"), true) {

              private static final long serialVersionUID = 1L;

              // Cancelling sets the worker's flag, which ends the host loop, and the current
              // listener's flag, so a login answer arriving later does not add its row.
              public void cancel() {
                System.out.println("User canceled login progress.");
                cancel = true;
                setProgressMessage(MSGRES.getString(CLIENTDIALOG,
                    "RemoteMethodPanel.selectProcessCancel"));
                setCancelEnabled(false);
                listener.cancel = true;
                super.cancel();
              }
            };
        progress.setCancelEnabled(true);
        progress.setCancelVisible(true);
        progress.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            progress.cancel();
          }
        });

        String progressMsg =
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.selectProcessMsg");
        for (NetworkAuditComputerNode host : hosts) {
          // If hosts added from search and user name is not provided manually.
          if (strUserName == null || strUserName.trim().length() == 0) {
            // The prompt appears only while no credentials have worked yet. Cancelling it clears
            // the temporary values and skips this host only.
            setProgressVisible(progress, false);
            LoginInfoDlg loginDlg =
                new LoginInfoDlg(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                    "LoginDlg.title"), true, tmpUserName,
                    tmpPassword, tmpDomainName, host.getDisplayString(), isTmpDomain,
                    bCommunictaionSetting, endpointType);

            if (!loginDlg.isOk()) {
              System.out.println("User cancelled login screen.");
              tmpUserName = "";
              tmpPassword = "";
              tmpDomainName = "";
              isTmpDomain = true;
              continue;
            } else { // has entered password
              tmpDomainName = loginDlg.getDomain();
              tmpPassword = loginDlg.getPassword();
              tmpUserName = loginDlg.getUserName();
              isTmpDomain = loginDlg.isDomain();
            }
          }

          System.out.println("Adding host " + host.getDisplayString());
          if (progress != null) {
            progress.setProgressMessage(MessageFormat.format(progressMsg,
                host.getDisplayString()));
          }

          setProgressVisible(progress, true);

          // Stored credentials take priority. The temporary ones from the prompt are used only
          // while strUserName is empty.
          boolean _isDomain = isDomain;
          String _userName = strUserName;
          String _password = strPassword;
          String _domainName = strDomainName;

          if (strUserName == null || "".equals(strUserName)) {
            // using temp. values given by user
            _isDomain = isTmpDomain;
            _userName = tmpUserName;
            _password = tmpPassword;
            _domainName = tmpDomainName;
          }

          // Hosts without an IP, such as host names from an imported file, are addressed by name.
          String strHostNameIP;
          strHostNameIP = host.getIP();
          if (strHostNameIP == null || strHostNameIP.trim().length() == 0) {
            strHostNameIP = host.getHostName();
          }

          NetworkAuditSearchParams params =
              new NetworkAuditSearchParams(_isDomain, strHostNameIP,
                  _userName, _password,
                  _domainName, null, endpointType);
          params.setKnownHostsFileName(getWizard().getKnownHostsFileName());
          listener = new LoginListener(params);
          loginComm =
              new NetworkAuditCommunicator(1, params, listener, "CIW");
          try {
            loginComm.sendRequest();
          }
          catch (ConsoleException e) {
            ex = e;
            return null;
          }

          // The retry loop reads listener.isSuccess right after sendRequest returns, so it depends
          // on the login answer having reached the listener by then. Each failure shows errPanel
          // naming the host, then a login dialog prefilled with the last attempt. OK retries;
          // Cancel clears the temporary values and moves on to the next host.
          while ((!cancel) && (!listener.isSuccess)) {
            setProgressVisible(progress, false);
            final String strErrMessage =
                MessageFormat.format(STR_LOGIN_ERROR_MSG, host.getDisplayString());
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                jLblErrorMsg.setText(strErrMessage);
              }
            });
            errPanel.revalidate();
            JOptionPane.showMessageDialog(Manager.getFrame(), errPanel,
                MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.error"),
                JOptionPane.ERROR_MESSAGE);

            LoginInfoDlg loginDlg =
                new LoginInfoDlg(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                    "LoginDlg.title"), true, _userName, _password, _domainName,
                    host.getDisplayString(), _isDomain, bCommunictaionSetting, endpointType);

            if (loginDlg.isOk()) {
              setProgressVisible(progress, true);
              _domainName = loginDlg.getDomain();
              _password = loginDlg.getPassword();
              _userName = loginDlg.getUserName();
              _isDomain = loginDlg.isDomain();
              String strRetryHostNameIP;
              strRetryHostNameIP = host.getIP();
              if (strRetryHostNameIP == null
                  || strRetryHostNameIP.trim().length() == 0) {
                strRetryHostNameIP = host.getHostName();
              }

              params =
                  new NetworkAuditSearchParams(_isDomain, strRetryHostNameIP,
                      _userName, _password, _domainName, null, endpointType);
              params.setKnownHostsFileName(getWizard().getKnownHostsFileName());
              listener = new LoginListener(params);
              loginComm =
                  new NetworkAuditCommunicator(1, params, listener, "CIW");
              try {
                loginComm.sendRequest();
              }
              catch (ConsoleException e) {
                ex = e;
                return null;
              }
            } else {
              System.out.println("User cancelled login screen.");
              tmpUserName = "";
              tmpPassword = "";
              tmpDomainName = "";
              isTmpDomain = true;
              break;
            }
          }

          // After success, the credentials that worked become the stored ones for the remaining
          // hosts. LoginListener also reports success when the user declines a host, so those
          // credentials are stored as well.
          if (cancel) {
            // For cancel
            return null;
          } else
            if (listener.isSuccess()) {
              // update with current valid info
              isDomain = _isDomain;
              strUserName = _userName;
              strPassword = _password;
              strDomainName = _domainName;

              System.out.println("RemoteMethodPanel>> " + "Last successful credentials updated.");
            }
        }

        return null;
      }

      // A ConsoleException from a request is shown here, after the host loop has ended and the
      // progress dialog is gone.
      public void finished() {
        if (progress != null) {
          progress.dispose();
        }

        if (ex != null) {
          handleException(ex);
          return;
        }
      }
    };
    worker.start();
  }

  // To avoid duplicate entry in select list
  private boolean isDuplicateSelectEntry(NetworkAuditComputerNode entry) {
    // Linear scan of the table rows comparing computer nodes with equals.
    Vector<RemotePushComputerObject> entries = selectedModel.getData();

    for (RemotePushComputerObject node : entries) {
      if (node.getComputerNode().equals(entry))
        return true;
    }
    return false;
  }

  // To avoid duplicate entry in search list
  private boolean isDuplicateSearchEntry(NetworkAuditComputerNode entry) {
    // Linear scan of the search list, comparing nodes with equals.
    for (int i = 0; i < this.searchResModel.getSize(); i++) {
      NetworkAuditComputerNode node =
          (NetworkAuditComputerNode) this.searchResModel.get(i);
      if (node.equals(entry))
        return true;
    }
    return false;
  }

  private void deleteFromList() {
    int arrSelected[] = jTblSelected.getSelectedRows();
    // Removes rows from last to first so the remaining indices stay valid. With rows 1 and 3
    // selected, removing 1 first would shift row 3 to 2, and the wrong row would go.
    for (int i = arrSelected.length - 1; i >= 0; i--) {
      selectedModel.removeRow(arrSelected[i]);
      if (arrSelected[i] > 0 && editorBox != null) {

        Object value =
            selectedModel.getValueAt(0, jTblSelected.getEditingColumn());
        editorBox.setSelectedItem(value);
        jTblSelected.setEditingRow(0);
      }
    }
    updateButtons();
  }

  // Clears the search results and the search cache
  private void clearSearchResults() {
    // Also empties the shared cache, so the cleared results do not return the next time
    // setCachedComputerList reloads the list.
    searchResModel.removeAllElements();
    lstSearchCache.clear();
    updateButtons();
  }

  /**
   * The search dialog is created once and reused. On OK, an import choice reads the file and
   * returns at once. Otherwise a network search runs in a worker, with hits arriving through
   * SearchListener.entryFound. Afterwards a message reports no results or duplicates.
   */
  private void showSearchDlg() {
    if (searchDlg == null) {
      searchDlg =
          new SearchByDlg(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
              "SearchByDlg.title"), true);
    }
    searchDlg.setVisible(true);
    boolean issearchDlgOK = searchDlg.isOk();
    if (issearchDlgOK) {
      if (searchDlg.isSearchByImport()) {
        this.computerListFile =
            searchDlg.getComputerListFileName();
        importComputerListFile(computerListFile);
        return;
      }

      // Switch to the search tab
      if (this.jTabPane.getTabCount() == 2) {
        this.jTabPane.setSelectedComponent(this.searchPanel);
      }
      // A new listener is made per search, so the found and duplicate flags checked in finished()
      // cover only this search.
      searchParams = prepareSearchParams();
      searchListener = new SearchListener();
      searchComm =
          new NetworkAuditCommunicator(1, searchParams, searchListener, "CIW");

      SwingWorker worker = new SwingWorker() {
        private Exception ex = null;

        public Object construct() {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              searchProgDlg =
                  new SearchProgressDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                      "RemoteMethodPanel.scanProcessTitle"), MSGRES.getString(CLIENTDIALOG,
                      "RemoteMethodPanel.scanProcessDesc"), true, searchComm);
              searchProgDlg.setVisible(true);
            }
          });
          try {
            searchComm.sendRequest();
          }
          catch (ConsoleException e) {
            ex = e;
          }

          return null;
        }

        public void finished() {
          if (searchProgDlg != null) {
            searchProgDlg.dispose();
          }
          if (ex != null) {
            handleException(ex);
            return;
          }
          // entryFound is true even when every hit was rejected, so such a search shows the
          // duplicate message rather than "no results".
          if (!searchListener.isEntryFound()) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(
                CLIENTDIALOG, "RemoteMethodPanel.searchReturnedNoResults"),
                MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.error"),
                JOptionPane.ERROR_MESSAGE);
          } else
            if (searchListener.isDuplicate()) {
              JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(
                  CLIENTDIALOG, "RemoteMethodPanel.searchReturnedDupResults"),
                  MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.error"),
                  JOptionPane.ERROR_MESSAGE);
            }
        }
      };
      worker.start();
    }
    searchDlg.resetSearchByDlg(issearchDlgOK);
  }

  /**
   * Works on a clone of scanOptionObj with continueAudit turned off, leaving the shared options
   * unchanged. If cloning fails, the shared object is used as it is, with no change to
   * continueAudit.
   */
  private NetworkAuditSearchParams prepareSearchParams() {
    ScanOptionObject scanOption;
    try {
      scanOption = scanOptionObj.clone();
      scanOption.setContinueAudit(false);
    }
    catch (CloneNotSupportedException cnse) {
      cnse.printStackTrace();
      scanOption = scanOptionObj;
    }

    // A range search sends the from and to IPs; otherwise a single computer name is searched.
    if (searchDlg.isSearchByRange()) {
      return new NetworkAuditSearchParams(true, searchDlg.getFromIp(),
          searchDlg.getToIp(), null, null, null, scanOption, endpointType);
    }

    String hostName = searchDlg.getComputerName();

    // Replace local host with real computer name
    if (hostName.compareToIgnoreCase("127.0.0.1") == 0
        || hostName.compareToIgnoreCase("localhost") == 0) {
      try {
        hostName = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException e) {
        e.printStackTrace();
      }
    }

    return new NetworkAuditSearchParams(true, hostName, null, null, null, scanOption,
        endpointType);
  }

  public Enumeration<?> getSearchEntries() {
    return searchResModel.elements();
  }

  /**
   * Returns selectedModel.getData(), or null before initTable has built the model.
   */
  public Vector<RemotePushComputerObject> getSelectedComputers() {
    if (selectedModel != null) {
      return selectedModel.getData();
    }

    return null;
  }

  /**
   * Enables buttons for the active tab. On the browse tab, Add needs a tree selection in which
   * each selected BrowseTreeNode holds a computer, and the find/clear row is hidden. On the search
   * tab, Add follows the list selection, the row is shown and Clear needs a non-empty list. Remove
   * follows the table selection on both tabs.
   */
  private void updateButtons() {
    if (jTabPane.getSelectedIndex() == 0) {

      final boolean hasSelection =
          browseTrees.getBrowseTree() != null
              && browseTrees.getBrowseTree().getSelectionCount() > 0;
      if (hasSelection) {

        // Make sure non-client nodes are not selected
        boolean hasClientSelection = true;

        TreePath[] paths = browseTrees.getBrowseTree().getSelectionPaths();
        if (paths != null && paths.length > 0) {
          for (TreePath path : paths) {
            if (path.getLastPathComponent() instanceof BrowseTreeNode) {
              BrowseTreeNode node =
                  (BrowseTreeNode) path.getLastPathComponent();

              if (!(node.getUserObject() instanceof NetworkAuditComputerNode)) {
                hasClientSelection = false;
                break;
              }
            }
          }
          jBtnAdd.setEnabled(hasClientSelection);
        } else {
          jBtnAdd.setEnabled(false);
        }
      } else {
        jBtnAdd.setEnabled(false);
      }
      findClearButtonPanel.setVisible(false);
    } else {
      jBtnAdd.setEnabled(jLstSearchResult != null
          && jLstSearchResult.getSelectedIndices().length > 0);
      findClearButtonPanel.setVisible(true);
      jBtnClear.setEnabled(searchResModel != null && searchResModel.size() > 0);
    }
    jBtnDel.setEnabled(jTblSelected != null && jTblSelected.getSelectedRowCount() > 0);
  }

  /**
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent e) {
    if (e.getSource().equals(jLstSearchResult)) {
      updateButtons();
    }
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // Routes the four buttons and the editor box to their handlers by comparing the event source.
    if (e.getSource().equals(jBtnAdd)) {
      addActionPerformed();
    } else
      if (e.getSource().equals(jBtnDel)) {
        deleteFromList();
      } else
        if (e.getSource().equals(jBtnFind)) {
          showSearchDlg();
        } else
          if (e.getSource().equals(jBtnClear)) {
            clearSearchResults();
          } else
            if (e.getSource().equals(editorBox)) {
              enableRemoveFromList();
            }
  }

  private void enableRemoveFromList() {
    jBtnDel.setEnabled(true);
  }

  /**
   * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
   */
  public void valueChanged(TreeSelectionEvent event) {
    if (event.getSource().equals(browseTrees.getBrowseTree())) {
      updateButtons();
    }
  }

  /**
   * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
   */
  public void treeWillCollapse(TreeExpansionEvent event) {
    if (event.getSource().equals(browseTrees.getBrowseTree())) {
      TreePath path = event.getPath();
      BrowseTreeNode selectedNode = (BrowseTreeNode) path.getLastPathComponent();
      // Collapsing the root resets it: its children are removed, it is marked unexplored and the
      // model is told of an insert at index 0. The next expansion then fetches the network again.
      if (selectedNode.equals(browseTrees.getRootTreeNode()) && selectedNode.isExplored()) {
        selectedNode.removeAllChildren();
        browseTrees.getBrowseTreeModel().nodeStructureChanged(selectedNode);
        selectedNode.setExplored(false);
        browseTrees.getBrowseTreeModel().nodesWereInserted(selectedNode,
            new int[] { 0 });
      }
    }
  }

  /**
   * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
   */
  public void treeWillExpand(TreeExpansionEvent event) {
    if (event.getSource().equals(browseTrees.getBrowseTree())) {

      TreePath path = event.getPath();
      BrowseTreeNode selectedNode = (BrowseTreeNode) path.getLastPathComponent();
      // On the first expansion, the node is marked explored and the placeholder at index 0 is
      // reported removed. Non-computer nodes then fetch their children by path; later expansions
      // reuse what was loaded.
      if (!selectedNode.isExplored()) {
        selectedNode.setExplored(true);
        browseTrees.getBrowseTreeModel().nodesWereRemoved(selectedNode,
            new int[] { 0 }, new Object[] { selectedNode.dummyChild });
        if (!isServerNode(selectedNode)) {
          String nodePath = getTreePath(event.getPath());
          getNetworkData(nodePath, selectedNode, false);
        }
      }
    }
  }

  /**
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  public void stateChanged(ChangeEvent e) {
    if (e.getSource().equals(jTabPane)) {
      updateButtons();
    }
  }

  /**
   * Throws when no host is selected. The platform and bitness check is skipped for SMB and for the
   * sylink-only path. The installed-version check runs only when the earlier checks passed, so a
   * platform failure ends in false.
   */
  public boolean validatePanel(boolean isRemotePushSylink)
      throws GUICheckException {

    // isValid starts true. The platform check can only lower it, and the version check runs only
    // while it is still true.
    boolean isValid = true;

    if (jTblSelected != null && jTblSelected.getRowCount() > 0) {
      if (!isSMB() && !isRemotePushSylink) {
        // Check for same OS type
        if (isValid && hostsValidated()) {
          isValid = true;
        } else {
          isValid = false;
        }
      }
      if (!isRemotePushSylink) {
        isValid = isValid && verifyIfHostUpdatable();
      }
      return isValid;
    } else {
      throw new GUICheckException(MSGRES.getString(CLIENTDIALOG,
          "RemoteMethodPanel.errorNoComputer"));
    }

  }

  /**
   * Checks hosts against the first selected package and stops at the first host that already has
   * the latest version, showing its name and returning false. An exception is logged and the value
   * reached so far is returned, so an error before the loop leaves it true.
   */
  private boolean verifyIfHostUpdatable() {
    boolean isValid = true;

    try {
      CurrentPackageObject packageObj =
          (CurrentPackageObject) getWizard().getSelectedPackage().get(0);
      Vector<RemotePushComputerObject> hosts = getSelectedComputers();

      for (int i = 0; i < hosts.size(); i++) {
        RemotePushComputerObject obj = hosts.elementAt(i);

        isValid = !RemoteDeploymentHelper.isLatestVersionAlreadyInstalled(packageObj, obj);

        if (!isValid) {
          String strMessage =
              MSGRES.getString(CLIENTDIALOG,
                  "RemoteMethodPanel.errorLatestSEPInstalled");
          strMessage =
              MessageFormat.format(strMessage, obj.getComputerNode()
                  .getDisplayString());
          JOptionPane.showMessageDialog(null, strMessage,
              MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.selectProcessTitle"),
              JOptionPane.ERROR_MESSAGE);
          return isValid;
        }
      }
    }
    catch (Exception e) {
      ConsoleLogger
          .log("Exception while verifying the version of installed host");
      ConsoleLogger.log(e);
    }
    return isValid;
  }

  /**
   * Checks hosts in table order. A platform mismatch shows an error with the host's bit type and
   * ends with false. A legacy OS asks for confirmation, and any answer but Yes ends with false.
   */
  private boolean hostsValidated() {
    boolean valid = true;
    boolean islegacy = false;
    Vector<RemotePushComputerObject> hosts = getSelectedComputers();
    for (int i = 0; i < hosts.size(); i++) {

      RemotePushComputerObject obj = hosts.elementAt(i);

      valid = platformValidated(obj);
      islegacy = RemoteDeploymentHelper.isLegacyOS(obj);

      if (!valid) {
        String strMessage =
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.errorIncompatibleHostMessage");
        strMessage = MessageFormat.format(strMessage, obj.getBitType());
        JOptionPane.showMessageDialog(null, strMessage,
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.selectProcessTitle"),
            JOptionPane.ERROR_MESSAGE);
        break;
      } else
        if (islegacy) {
          String strMessage =
              MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.errorLegacyHostMessage");
          if (JOptionPane.showConfirmDialog(null, strMessage,
              MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.selectProcessTitle"),
              JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            valid = false;
            break;
          }
        }
    }
    return valid;
  }

  /**
   * With an exported or communication-only package, any host passes. Otherwise 32-bit hosts need a
   * 32-bit package, the 64-bit type needs a 64-bit package and the Mac type a Mac package. The
   * is32Bit flag is tested first, then the bit type text ignoring case; any other type fails.
   */
  private boolean platformValidated(RemotePushComputerObject entry) {
    // if exported package or communication set.
    if (!getWizard().isUseExportedPackage() && !getWizard().isUseCommunicationPackage()) {
      boolean is32bit = entry.is32Bit();

      boolean valid = true;
      if (is32bit) {
        valid = getWizard().is32BitPackageSelected();
      } else
        if (entry.getBitType().compareToIgnoreCase(RemotePushComputerObject.STR_TYPE_64_BIT) == 0) {
          valid = getWizard().is64BitPackageSelected();
        } else
          if (entry.getBitType().compareToIgnoreCase(RemotePushComputerObject.STR_TYPE_MAC) == 0) {
            valid = getWizard().isMacPackageSelected();
          } else {
            valid = false;
          }
      return valid;
    }
    return true;
  }

  public void legacySystemCheck(RemotePushComputerObject entry) {
    // if it is communciation setting, then legacy check skip
    if (getWizard().isUseCommunicationPackage())
      return;

    if (getWizard().isUseExportedPackage())
      return;

    boolean islegacy = false;
    CurrentPackageObject packageObj =
        (CurrentPackageObject) getWizard().getSelectedPackage().get(0);
    String pkgVersion = packageObj.getSoftwarePackageObject().getVersion();

    // For older package skip check
    if (Utility.compareVersion(pkgVersion, "12.1.0.0") > 0) {
      islegacy = RemoteDeploymentHelper.isLegacyOS(entry);
      entry.setUnsupported(islegacy);

      // Legacy hosts get the wizard's maximum legacy version for this package. Unless isSBProduct
      // is true, their bit type is also reset to STR_TYPE_DONT_KNOW.
      if (islegacy) {
        if (!LicenseObject.getInstance().isSBProduct()) {
          entry.setBitType(RemotePushComputerObject.STR_TYPE_DONT_KNOW);
        }
        entry.setMaxSEPVersion(getWizard().getMaxLegacyVersion(pkgVersion));
      }
    }
  }

  /**
   * Wraps the localized help text in an HTML body and a div carrying the wizard's standard content
   * style, for the help pane.
   */
  private String getErrorPaneHelpText() {
    String strErrPaneHelpText =
        MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.errorPaneHelpText");
    StringBuffer strBuff = new StringBuffer();
    strBuff.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">");
    strBuff.append(strErrPaneHelpText);
    strBuff.append("</DIV>");
    strBuff.append("</BODY></HTML>");
    return strBuff.toString();
  }

  /**
   * Applies the wizard font, with the hint labels at the standard size. The three heading labels
   * are made bold afterwards, deriving from the font just set.
   */
  private void setWizardFont(Font font) {
    jLblAvailable.setFont(font);
    jLblInstall.setFont(font);
    desc.setFont(font);
    browseTrees.getBrowseTree().setFont(font);
    jLblHint.setFont(font.deriveFont((float) CustomLookAndFeel.getStandFontSize()));
    jLblHintText.setFont(font.deriveFont((float) CustomLookAndFeel.getStandFontSize()));
    jTblSelected.setFont(font);
    jLblErrorMsg.setFont(font);
    jLblAvailable.setFont(jLblAvailable.getFont().deriveFont(Font.BOLD));
    jLblInstall.setFont(jLblInstall.getFont().deriveFont(Font.BOLD));
    jLblHint.setFont(jLblHint.getFont().deriveFont(Font.BOLD));
  }

  /**
   * ConsoleExceptions show their message without the error code and return the user to the login
   * panel when needRelogin is true. Other exceptions show getMessage.
   */
  private void handleException(Exception ex) {
    if (ex instanceof ConsoleException) {
      showErrorMessage(((ConsoleException) ex).getMessageWithoutErrorCode());

      if (((ConsoleException) ex).needRelogin()) {
        Manager.getFrame().showLoginPanel();
      }
    } else {
      showErrorMessage(ex.getMessage());
    }

  }

  private void showErrorMessage(String message) {
    JOptionPane.showMessageDialog(getWizardStagePanel(), message, MSGRES.getString(
        CLIENTDIALOG, "RemoteMethodPanel.error"), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Changes visibility directly on the event thread and through invokeLater from other threads,
   * since worker code calls this. A null dialog is ignored.
   */
  private void setProgressVisible(final SimpleProgressDlg dlg, final boolean showDlg) {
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

  /**
   * Progress dialog for browsing. Cancel, whether by button or by closing the window, first sends
   * a cancel request for the path given at construction, then runs the normal cancel.
   */
  private class BrowseProgressDialog extends SimpleProgressDlg {

    private static final long serialVersionUID = 1L;

    private String cancelPath = null;

    public BrowseProgressDialog(Frame frame, String title, String message,
        boolean modal, String cancelPath) {
      super(frame, title, message, modal);

      setCancelVisible(true);
      setCancelEnabled(true);
      this.cancelPath = cancelPath;
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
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

  /**
   * Receives search hits. A new hit with a valid four-part IP is added to the list and to the
   * shared cache, enables Clear and restores the search tab if it is missing. A repeated hit or an
   * invalid IP sets dupEntriesFound and is only logged.
   */
  private class SearchListener implements NetworkAuditSearchListener {
    private boolean entryFound = false;
    private boolean dupEntriesFound = false;

    public void entryFound(NetworkAuditObject obj) {
      entryFound = true;
      NetworkAuditComputerNode node =
          new NetworkAuditComputerNode(obj.getComputerName(),
              obj.getHostName());

      if (!isDuplicateSearchEntry(node) && isValidIPAddress(node.getIP())) {
        searchResModel.addElement(node);
        lstSearchCache.add(node);
        jBtnClear.setEnabled(true);
        if (jTabPane.getTabCount() != 2) {
          jTabPane.addTab(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.search"),
              searchPanel);
          jTabPane.setMnemonicAt(1, KeyEvent.VK_F);
          jTabPane.setSelectedComponent(searchPanel);
        }
      } else {
        dupEntriesFound = true;
        String strMessage =
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.errorDuplicateSearchEntry");
        strMessage =
            MessageFormat.format(strMessage, node.getHostName() + "(" + node.getIP()
                + ")");
        ConsoleLogger.log(strMessage);
      }
    }

    public boolean isEntryFound() {
      return entryFound;
    }

    public boolean isDuplicate() {
      return dupEntriesFound;
    }

    /**
     * Determine whether the given String is a valid IP address
     * 
     * @param address An IP address as a String
     * @return True if the address is valid, False otherwise
     */
    public boolean isValidIPAddress(String address) {

      if (address == null || address.length() == 0) {
        return false;
      }

      int count = 0;
      boolean isAddressPartOk = true;
      StringTokenizer tokens = new StringTokenizer(address, ".");

      while (tokens.hasMoreTokens()) {
        count++;
        String token = tokens.nextToken();

        if (token.length() == 0 || token.length() > 3) {
          isAddressPartOk = false;
        } else {
          int tokenAsInt = -1;
          try {
            tokenAsInt = Integer.parseInt(token);
            isAddressPartOk &= tokenAsInt >= 0 && tokenAsInt <= 255;
          }
          catch (Exception ex) {
            ex.printStackTrace();
            isAddressPartOk = false;
          }
        }
      }

      return isAddressPartOk && count == 4;
    }

    public void stateChanged(int state) {
    }
  }

  /**
   * Receives the answer to one login request. A logged-in host passes the duplicate,
   * already-managed and platform checks before its row is added. A failed login leaves isSuccess
   * false, so the retry loop in selectHosts prompts again.
   */
  private class LoginListener implements NetworkAuditSearchListener {
    NetworkAuditSearchParams searchParams = null;
    public boolean cancel;
    boolean isSuccess;

    public LoginListener(NetworkAuditSearchParams params) {
      this.searchParams = params;
    }

    public void entryFound(NetworkAuditObject obj) {
      NetworkAuditComputerNode searchEntry =
          new NetworkAuditComputerNode(obj.getComputerName(),
              obj.getHostName());
      if (obj.isLoginSuccess()) {
        if (isDuplicateSelectEntry(searchEntry)) {
          System.out.println("Skipping duplicate host.");
          // The progress dialog is hidden around the message box and shown again afterwards, so it
          // does not cover the message.
          setProgressVisible(progress, false);
          String strMessage =
              MessageFormat.format(DUP_SELECT_ENTRY_ERR, searchEntry.getDisplayString());
          JOptionPane.showMessageDialog(Manager.getFrame(), strMessage,
              MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.error"),
              JOptionPane.ERROR_MESSAGE);
          setProgressVisible(progress, true);
          // A duplicate still sets isSuccess so the retry loop moves on without adding a row; the
          // includeLocal box, if present, is unticked.
          if (!cancel) {
            isSuccess = true;
          }
          if (null != includeLocal) {
            includeLocal.setSelected(false);
          }
          return;
        }
        // A host already managed elsewhere needs a Yes to continue. Any other answer ends the
        // check as a success without adding the host.
        if (obj.isSEPMManaged()) {
          System.out.println("RemoteMethodPanel>> " + obj.getHostName() +
              " ALREADY MANAGED BY SEPM");
          String strMessage =
              MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.msgManagedComputer");
          strMessage = MessageFormat.format(strMessage, obj.getHostName());
          int ret =
              JOptionPane.showConfirmDialog(null, strMessage,
                  MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.selectProcessTitle"),
                  JOptionPane.YES_NO_OPTION);
          if (ret != JOptionPane.YES_OPTION) {
            if (!cancel) {
              isSuccess = true;
            }
            return;
          }
        }
        // An empty domain in the request falls back to the host name as the row's domain.
        String strDomain = searchParams.getDomain();
        if (strDomain == null || strDomain.trim().length() == 0) {
          strDomain = obj.getHostName();
        }
        RemotePushComputerObject entry =
            new RemotePushComputerObject(obj.getPlatformType(), searchEntry,
                searchParams.getUserName(), searchParams.getPassword(), strDomain,
                obj.getDescription());
        entry.setProtection(obj.getSecuritySoftware());
        entry.setServicePack(obj.getServicePack());
        entry.setSEPInstalled(obj.isSEPInstalled());
        entry.setSepVersion(obj.getSepVersion());
        // The platform check is skipped for SMB. Declining the incompatible-host prompt ends as
        // success without adding the row.
        if (!isSMB()) {
          if (!platformValidated(entry)) {
            String strMessage =
                MSGRES.getString(CLIENTDIALOG,
                    "RemoteMethodPanel.errorIncompatibleHost");
            strMessage = MessageFormat.format(strMessage, entry.getBitType());
            int ret =
                JOptionPane.showConfirmDialog(null, strMessage, MSGRES.getString(
                    CLIENTDIALOG, "RemoteMethodPanel.selectProcessTitle"),
                    JOptionPane.YES_NO_OPTION);
            if (ret != JOptionPane.YES_OPTION) {
              if (!cancel) {
                isSuccess = true;
              }
              return;
            }
          }
        }
        // May mark the entry unsupported and change its bit type before the row is added.
        legacySystemCheck(entry);

        // No row is added once the user has cancelled, even if the login succeeded.
        if (!cancel) {
          selectedModel.addRow(entry);
          isSuccess = true;
        }
      }
    }

    public boolean isSuccess() {
      return isSuccess;
    }

    public void stateChanged(int state) {
    }
  }

  /**
   * Shows a hand cursor over the host-name column, which opens the details dialog on click, and
   * the default cursor elsewhere.
   */
  private class TableHandColumnMotionListener implements MouseMotionListener {

    JTable targetTable;
    int handColumn;

    public TableHandColumnMotionListener(JTable table, int column) {
      targetTable = table;
      handColumn = column;
    }

    public void mouseMoved(MouseEvent me) {
      Point point = me.getPoint();
      int colIndex = targetTable.columnAtPoint(point);
      if (colIndex == handColumn) {
        jTblSelected.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      } else {
        jTblSelected.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }

    public void mouseDragged(MouseEvent e) {
    }
  }

  /**
   * Runs a computer-list import on a background thread and reports completion on the event thread
   * through done() and the progress property.
   */
  class ImportTask extends javax.swing.SwingWorker<Boolean, Void> {
    /*
     * Main task. Executed in background thread.
     */
    @Override
    public Boolean doInBackground() {
      // The file is parsed first; the progress bar moves afterwards, in random steps of 0 to 9
      // with pauses of 0 to 49 ms, until it reaches 100 or the user cancels. A cancel or an
      // interrupt makes the result false.
      errorLines.clear();

      Random random = new Random();
      int progress = 0;
      boolean succeeded = true;

      // Initialize progress property.
      setProgress(0);

      try {
        succeeded = processFile();
        Thread.sleep(50);
        while (progress < 100 && !progressMonitor.isCanceled()) {
          // Sleep for a short random time.
          Thread.sleep(random.nextInt(50));
          // Make random progress.
          progress += random.nextInt(10);
          setProgress(Math.min(progress, 100));
        }
        if (progressMonitor.isCanceled()) {
          succeeded = false;
        }
      }
      catch (InterruptedException ie) {
        succeeded = false;
      }
      return succeeded;
    }

    /*
     * Executed in event dispatching thread
     */
    @Override
    public void done() {
      // Forces the bar to 100 and reads the result, treating an interrupt or execution failure as
      // false. It stores the result in importOK, closes the monitor and lists any problem lines.
      setProgress(100);
      boolean succeeded = true;
      try {
        succeeded = get();
      }
      catch (InterruptedException e) {
        succeeded = false;
      }
      catch (ExecutionException e) {
        succeeded = false;
      }

      setImportOK(succeeded);

      progressMonitor.close();

      if (errorLines.size() > 0) {
        String msg =
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.lineError");
        ListMessageBox msgBox =
            new ListMessageBox(getWizard(), 50,
                MessageResources.getInstance().getString(CLIENTDIALOG,
                    "ExportPackageDlg.exportPackageMsg"), msg,
                    2, -1, errorLines);
        errorLines.clear();

        msgBox.show();
      }
    }
  }

  /**
   * Mirrors the task's "progress" value into the monitor with a note formatted from the resource
   * text and the percentage. A cancel on the monitor cancels the task with interruption, which
   * ends its sleeps.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if ("progress" == evt.getPropertyName()) {
      int progress = (Integer) evt.getNewValue();
      progressMonitor.setProgress(progress);
      String message =
          String
              .format(
                  MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.completed") + "\n",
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
   * Reads the file line by line, counting each line so error entries carry real line numbers, then
   * appends the collected computers to the search list. Returns true only when the file was read
   * and no line had an error. An empty name, a missing file or a read failure gives false.
   */
  private boolean processFile() {
    BufferedReader reader = null;
    String fileName = this.computerListFile;
    boolean done = false;
    this.setLineNum(0);

    if (fileName == null || fileName.length() <= 0) {
      done = false;
      return done;
    }

    try {
      reader = new BufferedReader(new FileReader(fileName));
      String line;

      while ((line = reader.readLine()) != null) {
        this.increaseLineNum(1);
        // Lines that StringUtilities.isEmpty reports as empty are skipped but still counted.
        if (!(StringUtilities.isEmpty(line))) {
          this.processLine(line);
        }
      }
      // add to search results
      this.addEntries();
      if (errorLines.size() > 0) {
        done = false;
      } else {
        done = true;
      }
    }
    catch (FileNotFoundException e) {
      done = false;
      return done;
    }
    catch (IOException e) {
      done = false;
      return done;
    }
    finally {
      IOUtilities.closeReader(reader);
    }
    return done;
  }

  private String getFirstEntry(String line) {
    String regs = "([^" + delimaArray + "]+)";
    Pattern p = Pattern.compile(regs);
    Matcher m = p.matcher(line);

    if (m.find()) {
      return (m.group());
    } else {
      return null;
    }
  }

  /**
   * The first word is tried as an IP, then as a host name, so a node gets one of the two and an
   * empty string for the other. A word that is neither, or a line with no word, is recorded as the
   * line label, its number, a tab and the raw line. Repeats within one import are dropped by the
   * contains check.
   */
  private void processLine(String line) {
    String firstEntry = this.getFirstEntry(line);
    if (null != firstEntry) {
      String ip = "";
      String host = "";

      if (Utility.isValidIPAddress(firstEntry)) {
        ip = firstEntry;
      } else
        if (Utility.isValidateHostName(firstEntry)) {
          host = firstEntry;
        }

      if (ip.equals("") && host.equals("")) {
        errorLines.add(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.line")
            + this.getLineNum() + ": \t" + line);
        return;
      }

      NetworkAuditComputerNode node = new NetworkAuditComputerNode(ip, host);

      if (!computerList.contains(node)) {
        this.computerList.add(node);
      }
    } else {
      errorLines.add(MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.line")
          + this.getLineNum() + ": \t" + line);
    }
  }

  /**
   * Appends imported nodes that are not already in the search list model; lstSearchCache is not
   * changed here.
   */
  public void addEntries() {
    if ((null != computerList) && this.computerList.size() > 0) {
      for (int i = 0; i < this.computerList.size(); i++) {
        NetworkAuditComputerNode node = this.computerList.get(i);

        if (!this.searchResModel.contains(node))
          this.searchResModel.addElement(node);
      }
    }
  }

  private boolean importComputerListFile(String file) {
    // Files above 20,971,520 bytes are refused with an error before anything else is reset.
    if (new File(file).length() > MAX_SIZE_OF_COMPUTER_LIST_FILE) {
      UIUtilities.showErrorDialog(MSGRES.getString(CLIENTDIALOG,
          "RemoteMethodPanel.fileTooBig"));
      return false;
    }

    boolean tf = true;
    this.computerList.clear();
    // Skips re-reading when this file is the last recorded import and importOK is set.
    if (this.getLastImportedItem().contains(file) && this.isImportOK()) {
      return tf;
    }
    // UIManager.put changes the default progress text for ProgressMonitor dialogs created
    // afterwards, not only this one.
    UIManager.put("ProgressMonitor.progressText",
        MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.progress"));
    progressMonitor =
        new ProgressMonitor(this.getWizardStagePanel(),
            MSGRES.getString(CLIENTDIALOG, "RemoteMethodPanel.importing"), "", 0, 100);
    progressMonitor.setProgress(0);
    importTask = new ImportTask();
    importTask.addPropertyChangeListener(this);
    importTask.execute();

    // Returns importOK as it stands when this line runs; ImportTask.done() sets it.
    tf = this.isImportOK();
    return tf;
  }

  /**
   * Line counter shared by processFile, which resets and advances it, and processLine, which reads
   * it for error entries.
   */
  public void setLineNum(int lineNum) {
    this.lineNum = lineNum;
  }

  public void increaseLineNum(int lineNum) {
    this.lineNum += lineNum;
  }

  public int getLineNum() {
    return lineNum;
  }

  /**
   * Records the current file as the only entry, which importComputerListFile checks together with
   * importOK.
   */
  public void setLastImportedItem() {
    this.lastImportedItem.clear();
    this.lastImportedItem.add(this.computerListFile);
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

  // Modify Description per selection - for deployment wizard only
  public void updateUIForCommunicationSettings(boolean bCommSetting) {
    // Communication mode changes the description and table heading text, and reaches the login
    // dialogs through bCommunictaionSetting.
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

  /**
   * Decides endpointType, starting from Windows. An existing package gives Mac if it is a Mac
   * package; a sylink drop gives Mac unless it is a Windows drop; a remote push gives Mac when the
   * package OS type is 1. It then loads the matching static cache list and sets communication mode
   * from isSylinkDrop.
   */
  protected void initializeData() {
    DeploymentTypePanel wzDlg =
        ((DeploymentTypePanel) (this.getWizard().getWizardTypePanel()));
    endpointType = "Windows";
    if (wzDlg.useExistingPackage()) {
      // from old exported package
      if (wzDlg.isMacPackage()) {
        endpointType = "Mac";
      }
    } else
      if (wzDlg.isSylinkDrop()) {
        if (!wzDlg.isSylinkDropWin()) {
          endpointType = "Mac";
        }
      } else { // from remote push
        if (1 == this.getWizard().getGroupFeaturePanel().getPackageOSType()) {
          endpointType = "Mac";
        }
      }

    if (endpointType == "Mac") {
      this.setCachedComputerList(InstallClientWizardDialog.lstSearchCacheMac);
    } else {
      this.setCachedComputerList(InstallClientWizardDialog.lstSearchCache);
    }

    updateUIForCommunicationSettings(this.getWizard().getWizardTypePanel().isSylinkDrop());
  }

}
