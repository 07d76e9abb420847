/*
 * Builds the console's main window body: a toolbar across the top, a column of navigation buttons
 * on the left and a CardLayout area that shows one page panel at a time. The constructor loads the
 * add-on feature set, builds the overview page and the navigation buttons the current admin's
 * privileges allow, then clicks a default button; most other pages are created lazily on their
 * first click. Every navigation button reports to actionPerformed, which switches pages on a
 * SwingWorker while inProgress refuses further clicks. The worker's finished() shows the card and
 * applies any item selection queued by setCurrentPanel(String, int). The selected page is kept in
 * a static field and the instance in a static reference, so the static helpers reach the most
 * recently constructed panel.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.I18n;
import com.ralrora.scm.common.configobject.schema.I18nString;
import com.ralrora.scm.common.configobject.schema.I18nStrings;
import com.ralrora.scm.common.configobject.schema.UiAddOnFeatureSet;
import com.ralrora.scm.common.configobject.schema.UiAddOnItem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.AjaxSwingCommandHandler;
import com.ralrora.scm.console.handler.CustomJavascriptHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.AdminPanel;
import com.ralrora.scm.console.ui.client.ClientPanel;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.monitoring.Browser;
import com.ralrora.scm.console.ui.monitoring.MonitorPanel;
import com.ralrora.scm.console.ui.overview.OverviewPanel;
import com.ralrora.scm.console.ui.policy.PolicyPanel;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.SystemLevel;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;

/**
 * Main panel contains tool bar, left navigation panel and right center panel
 *
 */
public class MainPanel extends javax.swing.JPanel implements ActionListener, ContentSensitiveHelpPage {

	private static final long serialVersionUID = -1829595351427570238L;

	/**
	 * Extra status checks made for an add-on icon URL after the first one fails, so at most four
	 * requests are made before the default icon is kept.
	 */
	private static final int DYNAMIC_IMAGE_STATUS_CHECK_TIMES = 3;
    /**
     * Component name given to the logout link so automation can locate it.
     */
    private static final String AUTOMATION_LOG_OFF = "LogOffWebConsole";
    private static Logger logger = Logger.getLogger(MainPanel.class.getName());
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
    private static final MessageResources MSG_RES = MessageResources.getInstance();

    /**
     * Localized page name; getHelpToken compares the current page's name with it to recognise the
     * overview page.
     */
    public static final String OVERVIEW_PANEL_NAME = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.productOverview");

    //Navigation panel Button tags
    public static final String HOME_PANEL_KEY = "home";
    /**
     * Each key plays three roles at once: the button's action command, the card name in jPCenter
     * and the key in panelMap. All three must stay equal, or a click would switch to a page that
     * is never shown.
     */
    public static final String MONITOR_PANEL_KEY = "monitors";
    public static final String POLICY_PANEL_KEY = "policies";
    public static final String COMPANY_PANEL_KEY = "client";
    public static final String SERVER_PANEL_KEY = "server";
    public static final String ADMIN_PANEL_KEY = "admin";
    public static final String REPORT_PANEL_KEY = "reports";
    /**
     * Only a prefix for the component names of add-on buttons; add-on pages themselves are keyed
     * by their item id.
     */
    private static final String DYNAMIC_PANEL_KEY = "dynamic";

    /**
     * System property read by initialize to pick the first page; its value is a zero-based
     * position in the button group's insertion order.
     */
    public static final String TAB_INDEX_PROPERTY = "MainPanel.DefaultTabIndex";

    private NavigateButton jBHome;
    private NavigateButton jBMonitor;
    private NavigateButton jBReport;
    private NavigateButton jBPolicy;
    private NavigateButton jBCompany;
    private NavigateButton jBAdmin;
    //Navigation panel List of Dynamic button
    private List<NavigateButton> jBDynamicButtons;

    /**
     * Page panels. All except overviewPanel stay null until first needed, and panelMap holds the
     * same instances under their keys.
     */
    private MonitorPanel reportPanel;
    OverviewPanel overviewPanel;
    private MonitorPanel monitorPanel;
    private PolicyPanel policyPanel;
    private ClientPanel clientPanel;
    private AdminPanel adminPanel;
    //Navigation panel List of Dynamic panel
    private List<MonitorPanel> dynamicPanels;

    /**
     * Left column holding the navigation buttons; created in initializePanels and rebuilt by
     * insertDomainRelatedPanels.
     */
    private JPanel jPButton;
    /**
     * Card area that shows one page at a time; the switch worker picks the card by panel key.
     */
    private JPanel jPCenter = new JPanel(new CardLayout());
    private JLabel sepnewsImageLabel; // Indicator shown while there is unread news
    /**
     * Periodically re-checks whether the news indicator should show; dispose stops it.
     */
    protected Timer sepNewsTimer;
    /**
     * Maps panel keys and add-on ids to pages. setCurrentPanel(String) looks the target up here,
     * so a key with no entry leaves no page selected.
     */
    private HashMap<String, PagePanel> panelMap = new HashMap<String, PagePanel>();

    /**
     * Mnemonic key codes already taken; filled by getShortcutKeySet and extended by
     * generateShortcutKey as add-on buttons are created.
     */
    HashSet<Integer> shortcutKeySet;
    //list of features from the database
    private UiAddOnFeatureSet featureSet;

    /**
     * Holds every navigation button in the order it was added; that order drives the button column
     * and the default-tab index.
     */
    private NavigateButtonGroup buttonGroup = new NavigateButtonGroup();
    //store the current selected panel
    private static PagePanel currentSelPanel;
    /**
     * True from a navigation click until its worker's finished() runs. Clicks in between only
     * beep, and item selections are deferred.
     */
    private boolean inProgress = false;
    // Panel and item id to select once the running tab switch has finished.
    private PagePanel pendingSelPanel = null;
    /**
     * Read only while pendingSelPanel is non-null; its value means nothing otherwise.
     */
    private int pendingSelItemId = -1;

    /**
     * Help menu items are built once and added to a fresh popup each time the help link is
     * activated; their listeners are attached in getToolBarPanel.
     */
    private JMenuItem helpTopicsMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.helpTopics"));
    private JMenuItem contactSupportMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.contactSupport"));
    private JMenuItem downloadSupportToolMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.downloadSupportTool"));
    private JMenuItem peerToPeerMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui","MainPanel.help.peerToPeerDiscussion"));
    private JMenuItem welcomeScreenMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui","MainPanel.help.welcomeScreen"));
    private JMenuItem whatsNewMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui","MainPanel.help.whatsNewScreen"));
   	private JMenuItem aboutMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui","MainPanel.help.about"));
    private JMenuItem logMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui","MainPanel.help.log"));

    /**
     * Page prefix passed to UIUtilities.setName for the navigation buttons.
     */
    private static final String PAGE_NAME = "mainpanel";
    /**
     * Help token opened by the what's-new menu item.
     */
    private static final String WHATS_NEW_URL_TOKEN = "whats-new-all-sep-releases";

    /**
     * Most recently constructed instance, used by the static getters getOverviewPanel and
     * getReportPanel.
     */
    private static MainPanel me = null;

    /**
     * the constructor of the class
     */
    public MainPanel() {
        super();
        // Content sensitive help to work, make sure current panel is null. This is done to make sure context sensitive help
        // to work correctly.
        this.setCurrentSelectedPanel(null);
        // Called before initialize, which builds the toolbar and buttons from ConsoleMain's
        // images.
        ConsoleMain.updateStaticImagesBasedOnCurrentProductType();

        // Must be loaded before initialize, because createDynamicPanel and the click handlers read
        // it; a null result means no add-on tabs at all.
        this.featureSet = getFeaturesFromDatabase("5eedd6f6cf20750d1460fcc1ab6dd68e");
        // Created before initialize because createDynamicPanel appends to it.
        jBDynamicButtons = new ArrayList<>();
        initialize();

        // Bind the hot key "F1" to the AbstractAction action.
        final KeyStroke helpKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1,
        		0 /*modifiers - none*/);
        final String helpActionKey = "Context-Sensitive Help";
        // F1 works from any focused component inside this panel because the binding uses
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(helpKey, helpActionKey);
        getActionMap().put(helpActionKey, new MainPanel.HelpAction());

        // me is set only after initialize returns, so static getters called during construction
        // still see the previous instance or null.
        this.setMainPanel(this);
    }

    /**
     * Gets admin panel
     * @return Admin Panel Admin Panel
     */
    public PagePanel getAdminPanel() {
        // Null until the admin page has been opened once, since only actionPerformed creates
        // AdminPanel.
        return this.panelMap.get(ADMIN_PANEL_KEY);
    }

    /**
     * Gets PagePanel
     */
    public PagePanel getPagePanel(String keyName) {
        // Returns null for keys whose page has not been created yet.
        return this.panelMap.get(keyName);
    }

    /**
     * get the currently selected Panel
     */
    public static PagePanel getCurrentPanel() {
        // Shared by all instances; null right after construction and before the first page switch.
        return currentSelPanel;
    }

    /**
     * Gets the home panel
     * @return home Panel
     */
    public static PagePanel getOverviewPanel() {
        // Relies on me, so it works only after a constructor has finished.
        return me.panelMap.get(HOME_PANEL_KEY);
    }

    /**
     * get Report panel
     * return Report panel
     */
    public static MonitorPanel getReportPanel() {
        // Creates the report page on demand, so callers outside the navigation flow get a usable
        // panel even if the reports button was never clicked. actionPerformed then finds it
        // already present and reuses it.
        if (me.reportPanel == null) {
            // force to load at first place
            me.reportPanel = new MonitorPanel(3);
            me.jPCenter.add(me.reportPanel, REPORT_PANEL_KEY);
            me.panelMap.put(REPORT_PANEL_KEY, me.reportPanel);
        }
        return (MonitorPanel)me.panelMap.get(REPORT_PANEL_KEY);
    }

    /**
     * Releases what the existing pages hold; pages never created are skipped by the null checks.
     */
    public synchronized void dispose() {
        if (this.clientPanel != null){
            logger.info("Cleaning up client panel data.");
            this.clientPanel.cleanUp();
        }
        if (sepNewsTimer!=null) {
        	logger.info("Stopping sep news updater timer.");
        	sepNewsTimer.stop();
        	// Clearing the field lets a second dispose skip the timer.
        	sepNewsTimer = null;
        }
        if (monitorPanel != null) {
            monitorPanel.disposeBrowser();
        }
        if (overviewPanel != null) {
            overviewPanel.disposeBrowser();
        }
        if (reportPanel != null) {
            reportPanel.disposeBrowser();
        } 
        // Each add-on page slot is checked on its own before its browser is disposed.
        for (MonitorPanel dynPanel : dynamicPanels) {
            if (dynPanel!=null) {
                dynPanel.disposeBrowser();
            }
        }
    }

    /**
     * Creates the monitor page if needed, records which view and parameters to open next, then
     * clicks the monitor button so the normal switch path loads it.
     */
    private void navigateToMonitorPage(int urlChoice, String strParams) {
        if (this.monitorPanel == null) {
            this.monitorPanel = new MonitorPanel(2);
            this.jPCenter.add(this.monitorPanel, MONITOR_PANEL_KEY);
            this.panelMap.put(MONITOR_PANEL_KEY, this.monitorPanel);
        }
        if (this.monitorPanel != null) {
            this.monitorPanel.setNextURL(urlChoice, strParams);
        }
        // The click goes through NavigateButton.doClick and then actionPerformed, which runs the
        // switch on a worker.
        this.jBMonitor.doClick();
    }

    /**
     * display - notification log
     * @param strParams
     */
    public void showNotificationLog(String strParams) {
        // The show methods differ only in the view choice passed on: 1 here, then 2 to 5 for
        // command status, scan logs, computer status and risk log.
        navigateToMonitorPage(1, strParams);
    }

    /**
     * display - command status
     * @param strParams
     */
    public void showCommandStatus(String strParams) {
        navigateToMonitorPage(2, strParams);
    }

    /**
     * display - scan logs
     * @param strParams
     */
    public void showScanLogs(String strParams) {
        navigateToMonitorPage(3, strParams);
    }

    /**
     * display - computer status
     * @param strParams
     */
    public void showComputerStatus(String strParams) {
        navigateToMonitorPage(4, strParams);
    }

    /**
     * display - risk log
     * @param strParams
     */
    public void showRiskLog(String strParams) {
        navigateToMonitorPage(5, strParams);
    }

    /**
     * Switches to the page for a key by clicking its button, then selects the item with the given
     * id; id -1 selects nothing. For an add-on id, the position of the matching item among
     * enabled, role-allowed items picks both the button and the page. Each fixed-key branch
     * expects its button to exist, which depends on the privileges seen by initializePanels.
     */
    public void setCurrentPanel(String panelKey, int id) {
        PagePanel destPanel = null;
        if (panelKey.equals(HOME_PANEL_KEY)) {
            this.jBHome.doClick();
            destPanel = this.overviewPanel;
        } else if (panelKey.equals(MONITOR_PANEL_KEY)) {
            this.jBMonitor.doClick();
        	destPanel = this.monitorPanel;
        } else if (panelKey.equals(POLICY_PANEL_KEY)) {
            this.jBPolicy.doClick();
            destPanel = this.policyPanel;
        } else if (panelKey.equals(COMPANY_PANEL_KEY)) {
            this.jBCompany.doClick();
            destPanel = this.clientPanel;
        } else if (panelKey.equals(ADMIN_PANEL_KEY)) {
            this.jBAdmin.doClick();
            destPanel = this.adminPanel;
        } else if (panelKey.equals(REPORT_PANEL_KEY)) {
            this.jBReport.doClick();
            destPanel = this.reportPanel;
        } else if (this.featureSet != null) {
            // The index counts enabled add-on items that the current admin's role allows, so it
            // matches positions in jBDynamicButtons and dynamicPanels as createDynamicPanel built
            // them.
            int enabledTabIndex = -1;
            AdminObject.AdminType currentAdminType = getAdminType();
            for (UiAddOnItem addOnItem : this.featureSet.getUiAddOnItem()) {
                // Same filter as createDynamicPanel (enabled, and allowRoles at least the admin
                // type's ordinal), which keeps the counter aligned with list positions. Example: A
                // disabled, B enabled, C enabled gives B index 0 and C index 1.
                if (addOnItem.getEnabled() && addOnItem.getAllowRoles() >= currentAdminType.ordinal()) {
                    enabledTabIndex++;
                    if (panelKey.equals(addOnItem.getId())) {
                        //pre-load the cloud panel before clicking it
                        if ("5ee0505f9a5149f492f399e91f93c95b".equals(panelKey)) {
                            // Only the add-on with this fixed id, the one isCloudTabEnabled also
                            // looks for, has its first item selected before the click.
                            MonitorPanel cloudPanel = this.dynamicPanels.get(enabledTabIndex);
                            if (null != cloudPanel) {
                                cloudPanel.selectItemIndex(0);
                            } 
                        }
                        jBDynamicButtons.get(enabledTabIndex).doClick();
                        destPanel = this.dynamicPanels.get(enabledTabIndex);
                    }
                }
            }
        }

        // doClick runs actionPerformed synchronously, which normally sets inProgress and starts
        // the worker, so the item cannot be selected yet and is stored for finished(). If the
        // click was skipped, such as a repeat click on the current page under isAjaxSwingRunning,
        // inProgress stays false and selection happens right away.
        if (destPanel != null && id != -1 && inProgress) {
            // The button click switches panels on a worker thread; the item is selected in
            // finished() of that switch, only if the destination panel is then current.
            pendingSelPanel = destPanel;
            pendingSelItemId = id;
            return;
        }
        // Selects on whatever page is now current, which after an immediate switch is the
        // destination.
        if (currentSelPanel != null && id != -1) {
            int index = currentSelPanel.getItemIndex(id);
            currentSelPanel.selectItemIndex(index);
        }
    }

    /**
     * Shared listener of every navigation button; the action command is the panel key. It creates
     * the target page if needed, runs the switch on a SwingWorker so a progress dialog can show
     * while the page initializes, and refuses new clicks until finished() runs.
     */
    @Override
    public void actionPerformed(final java.awt.event.ActionEvent e) {
        if (inProgress) {
            //If NavigateButton is clicked repetitively while processing, then beep
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Both casts hold because only createButton registers this listener, and it only ever
        // creates NavigateButtons.
        final String panelKey = ((JButton) e.getSource()).getActionCommand();
        final NavigateButton btn = (NavigateButton) e.getSource();

        // we do not reset the panel if the user has selected the same button again and a Ajax Swing "operation" is in process. 
        // Note: this will not affect Swing client
        if (currentSelPanel != null && panelMap.get(panelKey) ==  currentSelPanel 
        		&& AjaxSwingCommonUtil.isAjaxSwingRunning() 
        		&& !HOME_PANEL_KEY.equals(panelKey)) {
        	return;
        }

        // A null action command skips the whole switch and leaves inProgress false.
        if (panelKey != null) {
            if (panelKey.equals(HOME_PANEL_KEY)) {
                // The consoleusecase property labels the log lines below; add-on keys leave the
                // previous value in place.
                System.setProperty("consoleusecase", "HOMEPAGEVIEW");
            } else if (panelKey.equals(MONITOR_PANEL_KEY)) {
                System.setProperty("consoleusecase", "MONITORTAB");
                if (this.monitorPanel == null) {
                    this.monitorPanel = new MonitorPanel(2);
                    this.jPCenter.add(this.monitorPanel, MONITOR_PANEL_KEY);
                    this.panelMap.put(MONITOR_PANEL_KEY, this.monitorPanel);
                }
            } else if (panelKey.equals(REPORT_PANEL_KEY)) {
                System.setProperty("consoleusecase", "REPORTSTAB");
                if (this.reportPanel == null) {
                    this.reportPanel = new MonitorPanel(3);
                    this.jPCenter.add(this.reportPanel, REPORT_PANEL_KEY);
                    this.panelMap.put(REPORT_PANEL_KEY, this.reportPanel);
                }
            } else if (panelKey.equals(POLICY_PANEL_KEY)) {
                System.setProperty("consoleusecase", "POLICYMANAGEMENT");
                if (this.policyPanel == null) {
                    this.policyPanel = new PolicyPanel();
                    this.jPCenter.add(this.policyPanel, POLICY_PANEL_KEY);
                    this.panelMap.put(POLICY_PANEL_KEY, this.policyPanel);
                }
            } else if (panelKey.equals(COMPANY_PANEL_KEY)) {
                System.setProperty("consoleusecase", "CLIENTMANAGEMENT");
                if (this.clientPanel == null) {
                    this.clientPanel = new ClientPanel();
                    this.jPCenter.add(this.clientPanel, COMPANY_PANEL_KEY);
                    this.panelMap.put(COMPANY_PANEL_KEY, this.clientPanel);
                }
            } else if (panelKey.equals(ADMIN_PANEL_KEY)) {
                System.setProperty("consoleusecase", "ADMINMANAGEMENT");
                if (this.adminPanel == null) {
                    this.adminPanel = new AdminPanel();
                    this.jPCenter.add(this.adminPanel, ADMIN_PANEL_KEY);
                    this.panelMap.put(ADMIN_PANEL_KEY, this.adminPanel);
                }
            }

            
            // Check for each feature in features list
            if (this.featureSet != null) {
                // Add-on pages are matched by id with the same enabled/role filter as
                // createDynamicPanel, so the counter points at the same list slot.
                int enabledTabIndex = -1;
                //Checks if domain changed or not
                String isDomainChanged = GUIManager.getDomainChangedStatus();
                AdminObject.AdminType currentAdminType = getAdminType();
                for (UiAddOnItem addOnItem : this.featureSet.getUiAddOnItem()) {
                    if (addOnItem.getEnabled() && addOnItem.getAllowRoles() >= currentAdminType.ordinal()) {
                        enabledTabIndex++;
                        if (panelKey.equals(addOnItem.getId())) { // Creates or add panels
                        //Resets rest access token before loading the add-on page
                        refreshApiAccessToken();
                            // The token refresh just above runs on every click of a matching
                            // add-on, whether or not its page is rebuilt.
                            if (this.dynamicPanels.get(enabledTabIndex) == null) { // For first time panels
                                MonitorPanel dynPanel = new MonitorPanel(5, addOnItem.getWebContent().getUrl());
                                this.jPCenter.add(dynPanel, panelKey);
                                this.panelMap.put(panelKey, dynPanel);

                            } 
                            else if("true".equals(isDomainChanged)){//The Domain has been changed
                                // On a domain change the old page's browser is disposed and a new
                                // page takes its slot in the list, the card area and panelMap
                                // under the same key.
                                MonitorPanel dynPanel = this.dynamicPanels.get(enabledTabIndex);
                                dynPanel.disposeBrowser(); //Destroys the old panel instance and its browser
                                dynPanel = new MonitorPanel(5, addOnItem.getWebContent().getUrl());//Creates new panel instance and adds them to the panel
                                this.dynamicPanels.set(enabledTabIndex, dynPanel);
                                this.jPCenter.add(dynPanel, panelKey);
                                this.panelMap.put(panelKey, dynPanel);
                            }
                        }
                    }
                }
            }
            
            // Random id ties together the log lines of one switch.
            final String instanceId = GUIDGenerator.getInstance().getGUIDString();
            logger.log(SystemLevel.STDOUT, "********************* Console top level use case set to {0} ****************, instanceId:  {1}", new Object[]{System.getProperty("consoleusecase"), instanceId});
            // Set before the worker starts so clicks arriving during the switch beep instead of
            // starting a second one; finished() clears it.
            inProgress = true;
            SwingWorker worker = new SwingWorker("SwitchingTabs") {

            	// Written in construct and read in finished, so both must belong to the same
            	// worker.
            	String eventId = null;
            	String category =null;
            	
                // the progress dialog
                private SimpleProgressDlg progressDialog = new SimpleProgressDlg(Manager.getFrame(), MSG_RES.getString("com.ralrora.scm.console.ui.ui","MainPanel.loading"), "", false);

                @Override
                public Object construct() {
                    UIUtilities.initProgressStatus(progressDialog, true);
                    logger.log(SystemLevel.STDOUT, "********************* Console top level use case set to {0} ****************, instanceId:  {1}, construct...", new Object[]{System.getProperty("consoleusecase"), instanceId});
                    try {
                    	// Home, monitor and report keys (reports matched ignoring case) get the
                    	// second category. Only the first category starts a monitoring scenario
                    	// and event here, and finished stops them under the same test.
                    	category ="SEPM_Java";
                        if(panelKey.equals(HOME_PANEL_KEY) || panelKey.equals(MONITOR_PANEL_KEY) || panelKey.equalsIgnoreCase(REPORT_PANEL_KEY)) {
                        	category = "SEPM_Php";
                        }
                        if(category.equals("SEPM_Java")) {
                        	MonitorAgent.getInstance().startScenario(panelKey+"_Load", category);
                        	eventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
                        }
                        // Marks the clicked button as the one selected button before the page
                        // changes.
                        buttonGroup.setSticked(btn.getModel(), true);
                        // false means the page was initialized just now, so the extra task panel
                        // refresh below is skipped.
                        boolean isNeedFresh = setCurrentPanel(panelKey);
                        if (currentSelPanel != null) {
                            currentSelPanel.refreshTaskBarViews();
                            Component taskPanel = currentSelPanel.getCurrentTaskPanel();
                            if (taskPanel instanceof TaskPanel) {
                                if(isNeedFresh) {
                                    ((TaskPanel)taskPanel).refresh();
                                }
                            }
                        }
                    } catch (Exception exc) {
                        logger.log(SystemLevel.STDOUT, "********************* Console top level use case set to {0} ****************, instanceId:  {1}, exc: {2}.", new Object[]{System.getProperty("consoleusecase"), instanceId, exc.getMessage()});
                        ConsoleLogger.log(exc);
                        // On failure the dialog is closed here before the exception is rethrown.
                        UIUtilities.disposeProgressStatus(progressDialog);
                        throw exc;
                    }
                    return null;
                }

                @Override
                public void finished() {
                    logger.log(SystemLevel.STDOUT, "********************* Console top level use case set to {0} ****************, instanceId:  {1}, finished!", new Object[]{System.getProperty("consoleusecase"), instanceId});
                    // Clearing inProgress here, after the page switch, is what lets the next
                    // navigation click through.
                    UIUtilities.disposeProgressStatus(progressDialog);
                    inProgress = false;
                    btn.repaint();
                    // jPCenter starts hidden and becomes visible after the first switch; the card
                    // shown next is named by the panel key, matching how every page was added.
                    jPCenter.setVisible(true);
                    ((CardLayout) jPCenter.getLayout()).show(jPCenter, panelKey);
                    jPCenter.updateUI();
                    if(category.equals("SEPM_Java")) {
                        MonitorAgent.getInstance().stopEvent(eventId);
                        MonitorAgent.getInstance().stopScenario(panelKey+"_Load");
                    }
                    // Marks the changed panels dirty and ends the operation begun before
                    // worker.start(), then asks for a quick browser update so the new page
                    // appears.
                    if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    	// we need to dirty the currentSelPanel so next time when the user switch back, we will refresh
                    	// with the latest update
                    	ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(currentSelPanel, true);
                    	// we need to dirty jPCenter(contains currentSelPanel) in case the card layout changes in case 
                    	// we are switching in a brand new panel.
                    	ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(jPCenter, true);
                    	ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(MainPanel.this, true);
                        //set correct status to response which informs the Ajax thread to deploy updates to browser
                       AjaxSwingManager.endOperation();
                       
                       /* we need to force an update of the browser at the early stage, 
                        * so the user could see the update of the JSF page quickly
                        */
                       ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                       /* we need to force to shorter the "interval" (setUpdateBrowser() resets 
                        * the current interval to 0s) and see the update quickly
                        */
                       ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
                    }
                    // Refresh the overview panel if it asked for it
                    if (currentSelPanel instanceof OverviewPanel && ((OverviewPanel) currentSelPanel).isNeedPanelRefresh()) {
                        ((OverviewPanel) currentSelPanel).setNeedPanelRefresh(false);
                        ((OverviewPanel) currentSelPanel).doRefresh();
                    }
                    // Select an item requested through setCurrentPanel while this switch was running
                    if (pendingSelPanel != null) {
                        // Copied and cleared first so a queued selection is applied at most once;
                        // if the switch ended on another page, the request is dropped.
                        PagePanel selPanel = pendingSelPanel;
                        pendingSelPanel = null;
                        if (selPanel == currentSelPanel) {
                            selPanel.selectItemIndex(selPanel.getItemIndex(pendingSelItemId));
                        }
                    }
                    logger.log(SystemLevel.STDOUT, "********************* Console top level use case set to {0} ****************, instanceId:  {1}, finished!", new Object[]{System.getProperty("consoleusecase"), instanceId});
                }};
            // Paired with endOperation in finished when isAjaxSwingRunning is true.
            AjaxSwingManager.beginOperation(); 
            worker.start();
        }
    }

    /**
     * Logs the overview page out only for admins with report privilege, the only ones for whom
     * initializePanels creates it.
     */
    public void logout() {
        boolean hasReporting = AdminPrivilegeObject.isCurrentAdminHasReportPrivilege();
        ConsoleLogger.log("MainPanel >> logout begin, isCurrentAdminHasReportPrivilege: " + hasReporting + ", overviewPanel: " + overviewPanel);
        if (hasReporting) {
            if (overviewPanel != null) {
                ConsoleLogger.log("MainPanel >> overviewPanel logout...");
                overviewPanel.doLogout();
            }
        }
        ConsoleLogger.log("MainPanel >> logout done!");
    }

    /**
     * Looks at enabled state only, not roles, so it can return true for an add-on whose tab this
     * admin does not have.
     */
    public boolean isCloudTabEnabled() {
        boolean result = false;
        if (null != this.featureSet) {
            for (UiAddOnItem addOnItem : this.featureSet.getUiAddOnItem()) {
                if (addOnItem.getEnabled()) {
                    String featureName = addOnItem.getId();
                    if (featureName.equals("5ee0505f9a5149f492f399e91f93c95b")) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds buttons and pages, lays out toolbar, button column and card area, then clicks a
     * default button, starts the news timer and registers remote handlers. initializePanels must
     * run first because the layout adds jPButton, which it creates.
     */
    private void initialize() {
        this.initializePanels();

        this.setLayout(new java.awt.BorderLayout());
        this.add(getToolBarPanel(), java.awt.BorderLayout.NORTH);
        this.add(jPButton, java.awt.BorderLayout.WEST);
        this.add(this.getCenterPanel(), java.awt.BorderLayout.CENTER);

        // Make the default selected tab configurable so that the tab index can
        // be changed by scripting
        int defaultTabIdx = 0;
        // Example: "2" with five buttons walks the enumeration three times and clicks the third;
        // "9" with five buttons, or a negative value, leaves defaultButton null and the first
        // button is clicked; a non-number falls back to 0.
        String defaultTab = System.getProperty(TAB_INDEX_PROPERTY, "0");
        AbstractButton defaultButton = null;
        try {
            defaultTabIdx = Integer.parseInt(defaultTab);
        } catch (NumberFormatException ex) {
            // fall back to the first tab
            //
            logger.log(SystemLevel.STDERR, "", ex);
        }
        Enumeration<AbstractButton> buttons = this.buttonGroup.getElements();
        for (int i = 0; i <= defaultTabIdx; i++) {
            if (buttons.hasMoreElements()) {
            	defaultButton = buttons.nextElement();
            } else {
            	defaultButton = null;
            }
        }

        if (defaultButton != null) {
        	((NavigateButton) defaultButton).doClick();
        } else {
            // Needs at least one button; initializePanels always adds the admin button.
            this.buttonGroup.getFirstButton().doClick();
        }
        
		// Minutes from properties (default 15) turned into milliseconds; 15 gives 900000. Values
		// outside the int range fall back to 15 minutes because Timer takes an int delay.
		long sepNewsUpdatePeriod = ScmProperties
				.getSepNewsUpdateFrequency(15) * 60 * 1000L;
		if ((sepNewsUpdatePeriod > Integer.MAX_VALUE)
				|| (sepNewsUpdatePeriod < Integer.MIN_VALUE))
			sepNewsUpdatePeriod = 15 * 60 * 1000;
		
		// The timer fires on the event dispatch thread; sepnewsImageLabel already exists because
		// getToolBarPanel ran above.
		sepNewsTimer = new Timer((int) sepNewsUpdatePeriod, event -> updateNews());
		sepNewsTimer.start();
		
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
        	// Handlers that browser-side scripts invoke by name; registered only when
        	// isAjaxSwingRunning is true.
        	ClientAgent.getCurrentInstance().addFastSubmitHandler(new CustomJavascriptHandler(), "showNotificationFromDashboard");
        	ClientAgent.getCurrentInstance().addFastSubmitHandler(new AjaxSwingCommandHandler(), "ajaxSwingCommandHandler");
        }
    }

	/**
	 * Method to reset rest api access token cache and cookie value
	 * whenever an add-on tab is selected
	 */
	private void refreshApiAccessToken() {
		// Clears the cached token; when isAjaxSwingRunning is true the value from getAccessToken
		// is also put into the response params as a cookie.
		GUIManager.deleteCachedApiToken();
		if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			String key = "cookie.RestApiAccessToken";
			// Max-Age is 60 * 60 = 3600 seconds; HttpOnly keeps page scripts from reading it,
			// Secure limits it to HTTPS and SameSite=Strict keeps it off cross-site requests.
			String value = "RestApiAccessToken=" + GUIManager.getAccessToken()
					+ "; Max-Age=" + 60 * 60 + "; Path=/sepm; SameSite=Strict; Secure; HttpOnly";
			ClientAgent.getCurrentInstance().getResponseData().getParams().put(key, value);
		}
	}
    
    private void updateNews() {
        // Shows the unread-news icon only while the admin's news state is NOT_READ; a lookup error
        // hides it.
        sepnewsImageLabel.setVisible(isDisplayNewsPanel());
    }

    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.add(this.jPCenter);
        jPCenter.setVisible(false);// hidden until the first panel is shown
        return jPCenter;
    }

    /**
     * Creates navigation buttons according to the admin's privileges. Home, monitor, report,
     * policy and client buttons need a domain GUID in the login information; admin and add-on
     * buttons are always added. Insertion order here is both the on-screen order and the
     * default-tab order, and only the overview page is built now.
     */
    private void initializePanels() {
        if (DataobjectManager.getInstance().getLoginInformation() == null) {
            // Thrown before any button exists, so construction fails as a whole when the login is
            // gone.
            throw new RuntimeException("No login information, need to re-logon the console...");
        } else if (DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID() != null) {
            if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
                TimeCounter counter = new TimeCounter();
            	this.createOverViewPanel();
            	System.out.println("\n>>>MainPanel: CreateHomePanel: "+counter.toStringEx2(true));
            	
                this.overviewPanel.checkIfInitiated();

                TimeCounter counter1 = new TimeCounter();
            	this.createMonitorPanel();
            	System.out.println(">>>MainPanel: CreateMonitorPanel: "+counter1.toStringEx2(true));
            	
                TimeCounter counter2 = new TimeCounter();
            	this.createReportPanel();
            	System.out.println(">>>MainPanel: CreateReportPanel: "+counter2.toStringEx2(true));
            }

            if (AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege()) {
                TimeCounter counter = new TimeCounter();
            	this.createPolicyPanel();
            	System.out.println(">>>MainPanel: CreatePolicyPanel: "+counter.toStringEx2(true));
            }

            // A failure while building the client button is logged and the remaining buttons are
            // still created.
            try {
                if (AdminPrivilegeObject.isCurrentAdminHasClientPanelPrivilege()) {
                	TimeCounter counter = new TimeCounter();

                	this.createClientManagementPanel();
                	System.out.println(">>>MainPanel: CreateComputerUserPanel: "+counter.toStringEx2(true));
                }
            } catch (Exception ex) {
                LoggerUtilities.logException(ex);
                System.err.println("Fail to fetch the group.");
            }
        }
        
        TimeCounter counter3 = new TimeCounter();
        this.createAdminPanel();
        System.out.println(">>>MainPanel: CreateAdminPanel: "+counter3.toStringEx2(true));

        TimeCounter counter4 = new TimeCounter();
        this.createDynamicPanel();
        System.out.println(">>>MainPanel: createDynamicPanels: "+counter4.toStringEx2(true));

        this.jPButton = new JPanel(new java.awt.BorderLayout());
        this.jPButton.setBackground(UIColorUtilities.MAIN_NAVIGATION_BACKGROUND);

        // Runs after every button has been added because it lays them out from the group.
        initButtonPanel(buttonGroup);
    }

    /**
     * clientPanel is created on the first click of the client button, so that page must have been
     * opened before this is called.
     */
    public void refreshClientPanel() {
        this.clientPanel.refreshRightPanel();
    }

    /**
     * A second call refreshes the existing page instead of adding another button.
     */
    private void createOverViewPanel() {
        if (overviewPanel == null) {
            overviewPanel = new OverviewPanel(OVERVIEW_PANEL_NAME, this);
            this.jBHome = createButton("MainPanel.home", HOME_PANEL_KEY, "home32_deselect.png", KeyEvent.VK_H, false);
            UIUtilities.setName(this.jBHome, PAGE_NAME, UIUtilities.ComponentType.BUTTON, "home");
            this.buttonGroup.add(this.jBHome);
            this.jPCenter.add(this.overviewPanel, HOME_PANEL_KEY);
            this.panelMap.put(HOME_PANEL_KEY, this.overviewPanel);
        } else {
            this.overviewPanel.doRefresh();
        }
    }

    /**
     * Adds only the button; the page itself is built by actionPerformed or navigateToMonitorPage
     * on first use.
     */
    private void createMonitorPanel() {
        if (this.monitorPanel == null) {
            this.jBMonitor = createButton("MainPanel.monitors", MONITOR_PANEL_KEY, "monitor32_deselect.png", KeyEvent.VK_M, false);
            UIUtilities.setName(this.jBMonitor, PAGE_NAME, UIUtilities.ComponentType.BUTTON, "monitors");
            this.buttonGroup.add(this.jBMonitor);
        }
    }
    
    /**
     * Adds only the button; the page is built by actionPerformed or getReportPanel on first use.
     */
    private void createReportPanel() {
        if (this.reportPanel == null) {
            this.jBReport = createButton("MainPanel.reports", REPORT_PANEL_KEY, "reports32_deselect.png", KeyEvent.VK_R, false);
            UIUtilities.setName(this.jBReport, PAGE_NAME, UIUtilities.ComponentType.BUTTON, "reports");
            this.buttonGroup.add(this.jBReport);
        }
    }

    /**
     * Adds the policy button; PolicyPanel is built on the first click.
     */
    private void createPolicyPanel() {
        this.jBPolicy = createButton("MainPanel.policies", POLICY_PANEL_KEY, "policies32_deselect.png", KeyEvent.VK_P, false);
        UIUtilities.setName(this.jBPolicy, PAGE_NAME, UIUtilities.ComponentType.BUTTON, "policies");
        this.buttonGroup.add(this.jBPolicy);
    }

    private void createClientManagementPanel() {
        // Label key depends on the license product type; the mnemonic is C either way.
        if (LIC_OBJ.isSBProduct()) {
            this.jBCompany = createButton("MainPanel.clients", COMPANY_PANEL_KEY, "clients32_deselect.png", KeyEvent.VK_C, false);
        } else {
            this.jBCompany = createButton("MainPanel.eeclients", COMPANY_PANEL_KEY, "clients32_deselect.png", KeyEvent.VK_C, false);
        }
        UIUtilities.setName(this.jBCompany, PAGE_NAME, UIUtilities.ComponentType.BUTTON, COMPANY_PANEL_KEY);
        this.buttonGroup.add(this.jBCompany);
    }

    /**
     * Added in every login state, so the group is never empty.
     */
    private void createAdminPanel() {
        this.jBAdmin = createButton("MainPanel.admin", ADMIN_PANEL_KEY, "systemadmin32_deselect.png", KeyEvent.VK_A, false);
        UIUtilities.setName(this.jBAdmin, PAGE_NAME, UIUtilities.ComponentType.BUTTON, ADMIN_PANEL_KEY);
        this.buttonGroup.add(this.jBAdmin);
    }

    // Create and add MonitorPanel tab
    private void createDynamicPanel() {

        // Builds one button and one page per enabled item whose allowRoles is at least the admin
        // type's ordinal; allowRoles 1, for example, admits admin types with ordinal 0 and 1.
        // Buttons and pages go into parallel lists in item order, which setCurrentPanel and
        // actionPerformed index with the same count. An exception ends the loop but keeps what was
        // built so far.
        try { // Eliminate dependency of exception when retrieving features
            //Identify the role of the current admin
            AdminObject.AdminType currentAdminType = getAdminType();

            this.dynamicPanels = new ArrayList<MonitorPanel>(); //List of all dynamic panel
            // Rebuilt on each call, so reservations start again from the fixed set.
            this.shortcutKeySet = getShortcutKeySet(); // Set keys which are already used for other Feature
            if (this.featureSet != null) {
                //Iterate over each feature to creating its tab
                for (UiAddOnItem addOnItem : this.featureSet.getUiAddOnItem()) {
                    int accessRoles = addOnItem.getAllowRoles(); // Returns the allowed roles

                    //Only consider admin whose role is allowed
                    if (accessRoles >= currentAdminType.ordinal()) {
                        boolean isEnabled = addOnItem.getEnabled();

                        if (isEnabled) {

                            I18n i18n = addOnItem.getI18n();
                            I18nStrings i18nStrings = getI18nStrings(Locale.getDefault(), i18n);
                            // Label comes from the locale's "Name" tag, wrapped in HTML so the
                            // text is centred under the icon.
                            String btnName = String.format("<html><div style=\"text-align:center\">%s</div></html>", getLocaleText(i18nStrings, "Name"));
                            String btnKey = addOnItem.getId();
                            String iconPath = addOnItem.getOptIconPath();
                            // Mnemonic is taken from the item's name, not from its localized
                            // label.
                            int shortcutKey = generateShortcutKey(addOnItem.getName());
                            String panelUrl = addOnItem.getWebContent().getUrl();
                            
                            // isDynamic makes createButton use btnName as the label itself and
                            // iconPath as an icon location.
                            NavigateButton dynamicButton = createButton(btnName, btnKey, iconPath, shortcutKey, true);
                            UIUtilities.setName(dynamicButton, PAGE_NAME, UIUtilities.ComponentType.BUTTON, DYNAMIC_PANEL_KEY + "_" + addOnItem.getName());
                            this.buttonGroup.add(dynamicButton);
                            this.jBDynamicButtons.add(dynamicButton);
                            
                            MonitorPanel dynamicPanel = new MonitorPanel(5, panelUrl); // Creates Monitorpanel using url of content
                            this.dynamicPanels.add(dynamicPanel);

                            this.jPCenter.add(dynamicPanel, btnKey);
                            this.panelMap.put(btnKey, dynamicPanel);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("\n MainPanel: createDynamicPanel() : Exception when retrieving creating panels, Exception : " + ex.getMessage());
            LoggerUtilities.logException(ex);
        }
    }
    
    /**
     * Reserves the mnemonics of the fixed buttons (H, M, R, P, C, A) plus S, and returns the same
     * set it stores in the field.
     */
    private HashSet<Integer> getShortcutKeySet() {
        this.shortcutKeySet = new HashSet<Integer>(); // Reserved shortcut keys

        this.shortcutKeySet.add(KeyEvent.VK_S);
        this.shortcutKeySet.add(KeyEvent.VK_A);
        this.shortcutKeySet.add(KeyEvent.VK_C);
        this.shortcutKeySet.add(KeyEvent.VK_P);
        this.shortcutKeySet.add(KeyEvent.VK_R);
        this.shortcutKeySet.add(KeyEvent.VK_M);
        this.shortcutKeySet.add(KeyEvent.VK_H);
        return this.shortcutKeySet;
    }

    /**
     * Returns the first character of the upper-cased name not yet reserved, and reserves it.
     * Example: with H, M, R, P, C, A, S taken, "Admin" gives D and "Stats" gives T. An empty name,
     * or one whose characters are all taken, returns 0, KeyEvent.VK_UNDEFINED. The raw char is
     * compared with the set, which matches the key code for A to Z and 0 to 9.
     */
    private Integer generateShortcutKey(String keyWord) {
        keyWord = keyWord.toUpperCase();
        for (char c : keyWord.toCharArray()) {
            if (!this.shortcutKeySet.contains((int) c)) {
                this.shortcutKeySet.add(KeyEvent.getExtendedKeyCodeForChar(c));
                return KeyEvent.getExtendedKeyCodeForChar(c);
            }
        }
        return 0;
    }

    /**
     * Reads the current admin on every call, so role checks follow whoever is signed in.
     */
    private AdminObject.AdminType getAdminType() {
        AdminObject adminObject = AdminObject.retrieveCurrentAdminObject();
        return adminObject.getAdminType();
    }

    /**
     * Picks the string set for a locale in this order: exact language_country, then language
     * alone, then "en", else null. Example: locale fr_CA with entries "fr" and "en" returns "fr".
     * Matching ignores case, and when two entries match at the same level the later one wins.
     */
    public static I18nStrings getI18nStrings(Locale locale, I18n i18n) {

        String lang = locale.getLanguage();
        String langAndCountry = lang + "_" + locale.getCountry();

        I18nStrings langAndCountryMatch = null;
        I18nStrings langMatch = null;
        I18nStrings englishMatch = null;

        for (I18nStrings i18nStrings : i18n.getI18nStrings()) {
            String i18nLocale = i18nStrings.getLocale();

            if (langAndCountry.equalsIgnoreCase(i18nLocale)) {
                langAndCountryMatch = i18nStrings;
            } else if (lang.equalsIgnoreCase(i18nLocale)) {
                langMatch = i18nStrings;

            } else if ("en".equalsIgnoreCase(i18nLocale)) {
                englishMatch = i18nStrings;
            }
        }

        if (langAndCountryMatch != null) {
            return langAndCountryMatch;
        }
        if (langMatch != null) {
            return langMatch;
        } else {
            return englishMatch;
        }
    }

    /**
     * Returns the content of the first entry whose tag matches key ignoring case, or null when
     * none matches.
     */
    public static String getLocaleText(final I18nStrings i18nStrings, final String key) {
        return i18nStrings.getI18nString()
                .stream().filter(str -> key.equalsIgnoreCase(str.getTag()))
                .findFirst().map(I18nString::getOptContent).orElse(null);
    }

    /**
     * Returns null when the lookup throws ConsoleException; callers treat null as no add-ons.
     */
    private UiAddOnFeatureSet getFeaturesFromDatabase(String guid) {
        UiAddOnFeatureSet featureObj = null;

        try {
            featureObj = (UiAddOnFeatureSet) GUIManager.getObject(UiAddOnFeatureSet.class.getSimpleName(), guid);
        } catch (ConsoleException ex) {
            System.out.println("\n MainPanel: getFeaturesFromDatabase() : Error getting features from Database ," + ex.getMessage());
        }
        return featureObj;
    }

    /**
     * For fixed buttons, name is a resource key used for the label and the mnemonic (keyBinding is
     * the fallback mnemonic) and deSelIconName is a bundled resource. For add-on buttons, name is
     * the label itself and the icon comes from createDynamicImageIcon.
     */
    private NavigateButton createButton(String name, String key, String deSelIconName, int keyBinding, boolean isDynamic) {
        NavigateButton button;
    	
        if (isDynamic) {
            // The (char) cast keeps only the low 16 bits of the key code.
            int hotKey = (char) keyBinding;
            button = new NavigateButton(name, key, createDynamicImageIcon(deSelIconName), hotKey);
        } else {
            int hotKey = MSG_RES.getHotKey("com.ralrora.scm.console.ui.ui", name, keyBinding);
            java.awt.Image delSelIcon = java.awt.Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(deSelIconName));
            button = new NavigateButton(MSG_RES.getString("com.ralrora.scm.console.ui.ui", name), key, new javax.swing.ImageIcon(delSelIcon), hotKey);
        }
        UIUtilities.setName(button, "NavigateButton_" + key);
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
        	// The id is set only when isAjaxSwingRunning is true.
        	button.setId("NavigateButton_" + key);
        }
        // Every navigation button shares actionPerformed as its listener.
        button.addActionListener(this);
        return button;
    }

    // helper method to create new dynamic translatable imageIcon for dynamic navigate button under 'dynamicPanels'
    private javax.swing.ImageIcon createDynamicImageIcon(String deSelIconName) {
        
        String defaultIconName = "Inform.png"; // Default icon in case the icon cannot be loaded
        java.awt.Image defaultImage = java.awt.Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(defaultIconName));
        ImageIcon imgIcon = new ImageIcon(defaultImage);

        if (!deSelIconName.isEmpty()) { // An empty path keeps the default icon
            String iconPath = Browser.preprocessURL(deSelIconName);

            // The URL is used only if a status check, with retries, returns 200; any other status
            // keeps the default icon.
            if (URLUtility.isValidURLForWindows(iconPath, false)) { // Load the icon from the URL if it answers

                try {
                    int responseCode = checkDynamicImageIconURLStatus(iconPath, DYNAMIC_IMAGE_STATUS_CHECK_TIMES);

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        imgIcon = new ImageIcon(new java.net.URL(iconPath));
                    } 
                } catch (MalformedURLException ex) {
                    System.out.println("\n MainPanel: createDynamicImageIcon() : Exception when retrieving creating button : " + ex.getMessage());
                }

            } else { // Not a URL: load the icon as a bundled resource
                java.awt.Image delSelIcon = java.awt.Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(deSelIconName));
                imgIcon = new javax.swing.ImageIcon(delSelIcon);
            }
        }

        return imgIcon;
    }

    // Helper to retry the url until a successful status code is received or the retries run out
    public static int checkDynamicImageIconURLStatus(String iconPath, int retryTimes) {

        // Makes one check, then retries up to retryTimes times with a short sleep between tries;
        // with 3 that is at most four checks. Returns the last status, 200 or not.
        int responseCode = Browser.checkURLStatus(iconPath);

        // Check response code for imageIcon and retry
        for (int i = 0; i < retryTimes && responseCode != HttpURLConnection.HTTP_OK; i++) {
            ConsoleLogger.log("checkURLStatus failed, retry, URL: " + iconPath);
            Utility.threadSleep(1);
            responseCode = Browser.checkURLStatus(iconPath); // repeat the response code of imageIcon
        }
        return responseCode;
    }

    /**
     * Places the buttons in group order at grid rows 1, 3, 5 and so on (2 * count + 1) in a single
     * column, leaving the even rows empty.
     */
    private void initButtonPanel(ButtonGroup buttonGroup) {
        // Sizing runs first, so every button has the same preferred size before layout.
        fitButtons(buttonGroup);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        int count = 0;
        Enumeration<AbstractButton> buttons = buttonGroup.getElements();
        while (buttons.hasMoreElements()) {
            NavigateButton b = (NavigateButton) buttons.nextElement();
            panel.add(b, new java.awt.GridBagConstraints(0, 2 * count + 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
            count++;
        }
        jPButton.add(panel, java.awt.BorderLayout.NORTH);
    }

    /**
     * Finds the largest width and height over each button's preferred and minimum sizes, then
     * gives every button that size; 70x80 and 90x75 both become 90x80. NavigateButton's 65x75
     * minimum makes that the smallest result.
     */
    private void fitButtons(ButtonGroup buttonGroup) {
        int width = 0;
        int height = 0;
        Enumeration<AbstractButton> buttons = buttonGroup.getElements();
        while (buttons.hasMoreElements()) {
            MainPanel.NavigateButton b = (MainPanel.NavigateButton) buttons.nextElement();
            java.awt.Dimension prefD = b.getPreferredSize();
            java.awt.Dimension minD = b.getMinimumSize();

            int selfWidth = (int) Math.max(prefD.getWidth(), minD.getWidth());
            int selfHeight = (int) Math.max(prefD.getHeight(), minD.getHeight());
            width = Math.max(selfWidth, width);
            height = Math.max(selfHeight, height);
        }

        // A fresh enumeration, since the first one is used up.
        buttons = buttonGroup.getElements();

        while (buttons.hasMoreElements()) {
            MainPanel.NavigateButton b = (MainPanel.NavigateButton) buttons.nextElement();
            b.setPreferredSize(new java.awt.Dimension(width, height));
        }
    }
    /**
	 * Dynamically insert panels or tabs on Main Panel
	 * @param selPanelKey
	 */
	public void insertDomainRelatedPanels(String selPanelKey) {
		logger.log(SystemLevel.STDERR, ">> insertDomainRelatedPanels << ");
		// Admin is removed and re-added so it stays after the domain buttons; the group order
		// becomes the column order once the panel is rebuilt.
		buttonGroup.remove(this.jBAdmin);
		createMonitorPanel();
		createReportPanel();
		createPolicyPanel();
		createClientManagementPanel();
		if (this.dynamicPanels == null) {
			createDynamicPanel();
		}
		buttonGroup.add(this.jBAdmin);
		// Old column content is dropped before initButtonPanel adds a new grid.
		this.jPButton.removeAll();
		initButtonPanel(this.buttonGroup);
	}

    /**
     * Moves currentSelPanel to the page for the key: switchOut on the old page, initPanel on a
     * first visit, switchIn on the new one. Returns false only when the page was initialized in
     * this call, and true otherwise, including when that page is already current. Throws if the
     * login information is gone, so a switch racing a log-off fails.
     */
    private boolean setCurrentPanel(String panelKey) {
        TimeCounter c = new TimeCounter();
        boolean isNeedFresh=true;

        if (currentSelPanel != panelMap.get(panelKey)) {
            logger.log(SystemLevel.STDOUT, "MainPanel::Button clicked begin");
            if (currentSelPanel != null) {
                currentSelPanel.switchOut(); 
                if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
	                // we need to dirty the currentSelPanel so next time when the user switch back, we will refresh
	        		// with the latest update
                	ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(currentSelPanel, true);
                }
            }

            currentSelPanel = panelMap.get(panelKey);
            if (currentSelPanel != null && !currentSelPanel.hasInitialized()) {
                int urlChoice = 0;
                String strNextURLParams = null;
                // The monitor page's queued view is read before initPanel and set again afterwards
                // when its choice is 1.
                if (panelKey.equals(MONITOR_PANEL_KEY) && currentSelPanel instanceof MonitorPanel) {
                    Object[] array = ((MonitorPanel) currentSelPanel).getNextURL();
                    urlChoice = (Integer) array[0];
                    strNextURLParams = (String) array[1];
                }

                currentSelPanel.initPanel();
                if (strNextURLParams != null && urlChoice == 1) {
                    ((MonitorPanel) currentSelPanel).setNextURL(urlChoice, strNextURLParams);
                }
                isNeedFresh=false;
            }

            if (currentSelPanel != null) {
            	// Checked just before switchIn so a log-off in the meantime raises an error rather
            	// than entering the page.
            	if (null == DataobjectManager.getInstance().getLoginInformation()) {
                    throw new RuntimeException("Log-off happened before switching panel " + currentSelPanel.getName());
                }
            	try {
                     currentSelPanel.switchIn();
                     logger.log(SystemLevel.STDOUT, "MainPanel::Button clicked end: [{0}]:  {1}", new Object[]{currentSelPanel.getName(), c});
                } catch (final Throwable th) {
                    // An error raised after a log-off is rewrapped with a log-off message;
                    // otherwise it is rethrown unchanged.
                    if (null == DataobjectManager.getInstance().getLoginInformation()) {
                        logger.log(SystemLevel.STDOUT, "Log-off happened before switching panel");
                        throw new RuntimeException("Log-off happened before switching panel: ", th);
                    }
                    throw th;
                }
            }
        }
        return isNeedFresh;
    }

    //function to create Toolbar panel
    private JPanel getToolBarPanel() {
        // Builds the banner: logo and product text on the left; news, refresh, help and logout
        // links plus an optional feedback label on the right. The links are HTML panes whose
        // listeners react to ACTIVATED events only, and the link target is never opened.
        String sepnews_text = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.sepnews");
        String refresh_text = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.refresh");
        String logout_text = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.logout");
        String help_text = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help");
        MainPanelHyperlinkPane refresh = getToolBarButton("REFRESH", refresh_text);
        refresh.addHyperlinkListener(event -> {
			if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED
					&& (currentSelPanel != null)) {
				// Only monitor and overview pages reload their content; every page still refreshes
				// its task bar and current task panel.
				if (currentSelPanel instanceof MonitorPanel) {
					((MonitorPanel) currentSelPanel).doRefresh();
				} else if (currentSelPanel instanceof OverviewPanel) {
					((OverviewPanel) currentSelPanel).doRefresh();
				}

				currentSelPanel.refreshTaskBarViews();
				Component taskPanel1 = currentSelPanel.getCurrentTaskPanel();
				if (taskPanel1 instanceof TaskPanel) {
					((TaskPanel) taskPanel1).refresh();
				}
			}
		});

        MainPanelHyperlinkPane logout = getToolBarButton("LOGOUT", logout_text);
        UIUtilities.setName(logout, "mainPage", UIUtilities.ComponentType.TEXTPANE, AUTOMATION_LOG_OFF);
        logout.addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                Manager.getFrame().logOutAndShowLoginPage();
            }
        });

        MainPanelHyperlinkPane help = getToolBarButton("HELP", help_text);
        help.addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                help_popup(event);
            }
        });
                
                
        // Help Topics passes true, so on the overview page no token is sent; F1 passes false.
        this.helpTopicsMenuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
            public void actionPerformed(ActionEvent event) {
                MainPanel.this.help(true);
            }
        });

        JPanel sepnewsPanel = new JPanel(new java.awt.BorderLayout());
        sepnewsPanel.setOpaque(false);
        // Created before the updateNews call below and before initialize starts the timer, both of
        // which set its visibility.
        sepnewsImageLabel = new JLabel(ConsoleMain.latestNewsIcon);

        MainPanelHyperlinkPane sepnews = getToolBarButton("SEP NEWS", sepnews_text); 
        sepnews.addHyperlinkListener(event -> {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_SEPNEWSURL);
                // Marks the news read for this admin, then hides the indicator through updateNews.
                updateLatestSepNewsStatus(AdministratorState.READ);
                updateNews();
            }
        });
        sepnewsPanel.add(sepnews, java.awt.BorderLayout.CENTER);
        sepnewsPanel.add(sepnewsImageLabel, java.awt.BorderLayout.WEST);
        updateNews();
        this.logMenuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
            public void actionPerformed(ActionEvent event) {
                openLogFile();
            }
        });
        this.contactSupportMenuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
            public void actionPerformed(ActionEvent event) {
                HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_contactSupportUrl);
            }
        });
        this.downloadSupportToolMenuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
            public void actionPerformed(ActionEvent event) {
                HelpUtil.showDownloadSupportTool();
            }
        });				
        this.peerToPeerMenuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
            public void actionPerformed(ActionEvent event) {
                HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_peerToPeerDiscussionUrl);
            }
        });
        this.aboutMenuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
            public void actionPerformed(ActionEvent event) {
                new AboutDialog().setVisible(true);
            }
        });
        this.welcomeScreenMenuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
            public void actionPerformed(ActionEvent event) {
                new QuickStartDialog().setVisible(true);
            }
        });
        this.whatsNewMenuItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
            public void actionPerformed(ActionEvent event) {
                HelpUtil.showHelp(WHATS_NEW_URL_TOKEN);
            }
        });
        

        JEditorPane consoleText = UIUtilities.createHTMLLabel();
        consoleText.setText(UIFontUtilities.formatLockupText("Symantec Endpoint Protection Manager"));

        // Clicking the product text opens the about dialog.
        consoleText.addMouseListener(new BannerMouseListener());
        consoleText.setOpaque(false);
        consoleText.setHighlighter(null);
        JPanel logoPanel = new JPanel();
        logoPanel.setLayout(new javax.swing.BoxLayout(logoPanel, BoxLayout.X_AXIS));
        logoPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 10, 4, 0));
        logoPanel.setOpaque(false);
        logoPanel.add(new JLabel(ConsoleMain.MENU_BAR_LOGO_IMAGE));
        logoPanel.add(javax.swing.Box.createHorizontalStrut(5));
        logoPanel.add(consoleText);

        JPanel taskPanel = new JPanel();
        taskPanel.setLayout(new javax.swing.BoxLayout(taskPanel, BoxLayout.X_AXIS));
        taskPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 0, 4, 8));
        taskPanel.setOpaque(false);
        taskPanel.add(sepnewsPanel);
        taskPanel.add(Box.createHorizontalStrut(5));
        taskPanel.add(javax.swing.Box.createHorizontalStrut(5));
        taskPanel.add(refresh);
        taskPanel.add(javax.swing.Box.createHorizontalStrut(5));
        taskPanel.add(javax.swing.Box.createHorizontalStrut(5));
        taskPanel.add(help);
        taskPanel.add(javax.swing.Box.createHorizontalStrut(5));
        taskPanel.add(javax.swing.Box.createHorizontalStrut(5));
        taskPanel.add(logout);
        
        // The feedback label is added only when ScmProperties enables it.
        if (ScmProperties.isFeedbackEnabled()) {
            taskPanel.add(javax.swing.Box.createHorizontalStrut(5));
            taskPanel.add(javax.swing.Box.createHorizontalStrut(5));
            taskPanel.add(new FeedbackMenuBar.FeedbackLabel(this.getClass().getSimpleName(), this));
        }

        JPanel wrapPanel = new JPanel();
        wrapPanel.setBackground(UIColorUtilities.LOCKUP_BACKGROUND_COLOR);
        wrapPanel.setLayout(new java.awt.GridBagLayout());
        wrapPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 10, 5, 10));
        // Equal 0.5 weights let the logo anchor west and the links anchor east across the full
        // width.
        wrapPanel.add(logoPanel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.5, 1.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        wrapPanel.add(taskPanel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.5, 1.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        return wrapPanel;
    }

    /**
     * Saves the read state; a ConsoleException is only logged.
     */
    private void updateLatestSepNewsStatus(Integer state) {
        try {
            AdminHandler.setAdminAcknowledgeLatestNewsStatus(AdminObject.retrieveCurrentAdminObject(), state);
        } catch (ConsoleException ce) {
            logger.log(SystemLevel.STDERR, "MainPanel: updateLatestSepNewsStatus() : Exception in saving the Latest SEP News Status", ce);
        }
    }

    private boolean isDisplayNewsPanel() {
        try {
            AdminObject adminObject = AdminObject.retrieveCurrentAdminObject(true);
            AdminStateObject adminStateObject = adminObject.retrieveState();
            // A missing state object counts as nothing unread.
            boolean displayPanel = adminStateObject != null && AdministratorState.NOT_READ.equals(adminStateObject.getNotifyLatestSepNews());
            logger.log(Level.INFO, "Show news panel :[{0}]", Boolean.valueOf(displayPanel));
            return displayPanel;
        } catch (ConsoleException ce) {
            logger.log(SystemLevel.STDERR, " MainPanel: isDisplayNewsPanel() : Exception in retrieving the Latest SEP News Status", ce);
        }
        return false;
    }

    /**
     * The pane is non-editable HTML so the anchor renders as a clickable label; accessible name
     * and description are the visible text.
     */
    private MainPanelHyperlinkPane getToolBarButton(String ref, String text) {
        MainPanelHyperlinkPane pane = new MainPanelHyperlinkPane();
        pane.setOpaque(false);
        pane.setContentType("text/html"); //NOI18N

        pane.setText(getHtmlRefText(ref, text));

        pane.getAccessibleContext().setAccessibleName(text);
        pane.getAccessibleContext().setAccessibleDescription(text);

        pane.setEditable(false);

        return pane;
    }

    private String getHtmlRefText(String ref, String text) {
        // Only the part after '#' varies per link and no listener reads it; the inline style drops
        // the underline and uses the banner foreground colour.
        return "<html><div style=\"white-space:nowrap\"><a href='http://localhost/a.html#"
                + ref + "' style=\"text-decoration: none;font-weight:bold;color:"
                + UIColorUtilities.colorToString(UIColorUtilities.LOCKUP_FOREGROUND_COLOR)
                + "\">" + text
                + "</a></div></html>";
    }

    /**
     * F1
     */
    private class HelpAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
		@Override
		
        public void actionPerformed(final ActionEvent event) {
            // F1 path; whether help appears depends on the page and focus checks in help().
            help();
        }
    }

    /**
     * Called by HelpAction class
     */
    private void help() {
        // On overview and monitor pages, F1 shows help only when a navigation button or an editor
        // pane has focus; on other pages it always does, and when isAjaxSwingRunning is true focus
        // is not checked.
        PagePanel panel = getCurrentPanel();
        boolean isDisplayHelp = true;
        if (panel instanceof OverviewPanel || panel instanceof MonitorPanel) {
            Component component = Manager.getFrame().getFocusOwner();
            if (component != null) {
                // only show help when a navigation button or an editor pane has the focus
                if (component instanceof NavigateButton || component instanceof JEditorPane) {
                    isDisplayHelp = true;
                } else {
                    isDisplayHelp = false;
                }
            } else {
                isDisplayHelp = false;
            }
        }
        // Ajax Swing always shows help on F1
        if (AjaxSwingCommonUtil.isAjaxSwingRunning() || isDisplayHelp) {
        	help(false);
        }
    }

    /**
     * Returns the help token of the current task panel
     */
    private String getHelpToken(boolean isFrom) {
        // Null when isFrom is true on the overview page, and whenever the current task panel does
        // not implement ContentSensitiveHelpPage. Needs a current page, which is null before the
        // first switch.
        String token = null;
        String panel = getCurrentPanel().getName();
        if (isFrom && panel != null && panel.equals(OVERVIEW_PANEL_NAME)) {
            return token;
        }
        Component curPanel = getCurrentPanel().getCurrentTaskPanel();
        if (curPanel instanceof ContentSensitiveHelpPage) {
            token = ((ContentSensitiveHelpPage) curPanel).getContentSensitiveHelpToken();
        }
        return token;
    }

    private void help(boolean isFrom) {
        HelpUtil.showHelp(getHelpToken(isFrom)); 
    }

    private void openLogFile() {
        // Desktop mode only tells the user where the logs are, filling the message with the temp
        // directory and both log names; otherwise the logs are exported.
        if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            String desc = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.nameOfLogFile");
            desc = MessageFormat.format(desc, System.getProperty("java.io.tmpdir"), ConsoleMain.getLogName(), ConsoleMain.getErrorLogName());
            JOptionPane.showMessageDialog(Manager.getFrame(), desc);
        } else {
            exportConsoleLog();
        }
    }

    /**
     * Lets the user choose a zip file (default ConsoleLog.zip) and writes the console log and
     * error log from java.io.tmpdir into it, one entry per file named after it. Both logs are
     * opened before the zip is created, so if either is missing no zip is written and the
     * IOException message is shown. Entry order follows HashMap iteration.
     */
    public static void exportConsoleLog() {
        HashMap<String, BufferedInputStream> physicalFileList = new HashMap<>();
        JFileChooser chooser = new JFileChooser();
        chooser.setApproveButtonText(UIText.get(1030));
        chooser.setDialogTitle(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.exportLogFile"));
        chooser.updateUI();
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            // Set only when isAjaxSwingRunning is true.
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        }
        chooser.setSelectedFile(new File("ConsoleLog.zip"));
        if (JFileChooser.APPROVE_OPTION == chooser.showDialog(Manager.getFrame(), null)) {
            
            String errMsg = null;
            try {
                File exportFile = chooser.getSelectedFile();
                File logFile = new File(System.getProperty("java.io.tmpdir") + File.separator + ConsoleMain.getLogName());
                File errorlogFile = new File(System.getProperty("java.io.tmpdir") + File.separator + ConsoleMain.getErrorLogName());

                physicalFileList.put(logFile.getName(), new BufferedInputStream(new FileInputStream(logFile)));
                physicalFileList.put(errorlogFile.getName(), new BufferedInputStream(new FileInputStream(errorlogFile)));
                
                try (ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(exportFile)))) {
                    if (physicalFileList == null || physicalFileList.size() == 0) {
                        return;
                    }
                    // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the
                    // loop.
                    byte[] buff = new byte[1024];
                    int len;
                    for (String fileName : physicalFileList.keySet()) {
                        // try-with-resources closes each log stream after its entry is written.
                        try ( InputStream fileIS = physicalFileList.get(fileName)) {
                            ZipEntry entry = new ZipEntry(fileName);
                            zip.putNextEntry(entry);
                            while ((len = fileIS.read(buff, 0, 1024)) > 0) {
                                zip.write(buff, 0, len);
                            }
                            zip.closeEntry();
                        }
                    }
                }
            } catch (IOException ioe) {
                errMsg = ioe.getMessage();
            }

            // Only I/O failures produce a message; a successful export shows nothing.
            if (errMsg != null) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.FailtoExportLogFile") + errMsg);
            }
        }
    }

    /**
     * Builds a new popup on each activation from the shared menu items; the log item appears only
     * when the scm.console.log system property is "true". The popup opens right-aligned to this
     * panel, 8 pixels above its top edge.
     */
    private void help_popup(HyperlinkEvent event) {
        MainPanelHyperlinkPane curPanel = (MainPanelHyperlinkPane) event.getSource();
        JPopupMenu helpPopupMenu = new JPopupMenu();
        helpPopupMenu.add(helpTopicsMenuItem);
        helpPopupMenu.add(contactSupportMenuItem);
        helpPopupMenu.add(downloadSupportToolMenuItem);
        
        if(Boolean.getBoolean("scm.console.log")){
            helpPopupMenu.add(logMenuItem);
        }
        helpPopupMenu.add(peerToPeerMenuItem);
        helpPopupMenu.add(welcomeScreenMenuItem);
        helpPopupMenu.add(whatsNewMenuItem);
        helpPopupMenu.addSeparator();
        helpPopupMenu.add(aboutMenuItem);
        
        curPanel.add(helpPopupMenu);
        int x = this.getSize().width-helpPopupMenu.getPreferredSize().width;
        helpPopupMenu.show(this, x,-8);
    }

    /**
     * Makes the product text act like a link: hand cursor while hovering, about dialog on click.
     */
    private class BannerMouseListener implements java.awt.event.MouseListener {

        @Override
        public void mouseClicked(java.awt.event.MouseEvent e) {
            new AboutDialog().setVisible(true);
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
        }

        @Override
        public void mouseReleased(java.awt.event.MouseEvent e) {
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            MainPanel.this.setCursor(java.awt.Cursor.getPredefinedCursor(
                    java.awt.Cursor.HAND_CURSOR));
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent me) {
            MainPanel.this.setCursor(java.awt.Cursor.getDefaultCursor());
        }
    }

    /**
     * Navigation button with the icon above the text, no painted border, fixed 5-pixel insets and
     * a mnemonic. Its doClick marks it selected in the group before firing, so clicks made from
     * code also update the highlight.
     */
    public class NavigateButton extends javax.swing.JButton {

        private static final long serialVersionUID = 1L;
		/**
		 * Set only when isAjaxSwingRunning is true; empty otherwise.
		 */
		private String id = "";//Used for Ajax Swing

        public NavigateButton(String text, String actionKey, javax.swing.Icon icon, int keyBinding) {
            super(text, icon);
            setBackground(UIColorUtilities.MAIN_NAVIGATION_BACKGROUND);
            setForeground(UIColorUtilities.MAIN_NAVIGATION_FOREGROUND);
            setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            setVerticalAlignment(javax.swing.SwingConstants.CENTER);
            setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
            setRolloverEnabled(true);
            setActionCommand(actionKey);
            // This minimum feeds fitButtons, so no button is sized below 65x75.
            setMinimumSize(new java.awt.Dimension(65, 75));

            // A 0 from generateShortcutKey leaves the button without a usable mnemonic.
            setMnemonic(keyBinding);
        }
		@Override
		public String getUIClassID() {
			// UIManager looks the delegate up by this id, so a NavButtonUI entry must be in the
			// UIManager defaults before any of these buttons is created.
			return "NavButtonUI";
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public String getId() {
			return id;
		}
        
		@Override
		public java.awt.Insets getInsets() {
			return new java.awt.Insets(5, 5, 5, 5);
		}

		/**
		 * Empty so no border is drawn.
		 */
		@Override
		public void paintBorder(java.awt.Graphics g) {
		}

		/**
		 * Called by MainPanel class
		 */
		@Override
		public void doClick() {
			// Selection is set before the click fires, so actionPerformed and its worker start
			// with the right button highlighted.
			buttonGroup.setSticked(getModel(), true);
			super.doClick();
			// Focus on a navigation button is one of the states in which help() shows F1 help on
			// overview and monitor pages.
			requestFocus();
		}
	}

    private static class NavigateButtonGroup extends javax.swing.ButtonGroup {

		private static final long serialVersionUID = 1L;

		/**
		 * Sets selection on the button models directly: if the model is already selected nothing
		 * happens; otherwise every button is deselected and then this model is selected.
		 */
		public void setSticked(ButtonModel model, boolean isSticked) {
            if (isSticked && model.isSelected()) { // ignore the re-selecting operation
                return;
            }
            Enumeration<AbstractButton> buttons = getElements();
            while (buttons.hasMoreElements()) {
                NavigateButton nb = (NavigateButton) buttons.nextElement();
                nb.getModel().setSelected(false);
            }

            model.setSelected(true);
        }

        /**
         * Returns the first button in insertion order, or null if the group is empty.
         */
        public NavigateButton getFirstButton() {
            Enumeration<AbstractButton> buttons = getElements();
            while (buttons.hasMoreElements()) {
                return (NavigateButton) buttons.nextElement();
            }
            return null;
        }
    }

    /**
     * adminPanel is created on the first admin click, so the admin page must have been opened
     * before this is called.
     */
    public void setAdminSubTab(String key) {
        this.adminPanel.setOutlookButtonPanel(key);
    }

   
    /**
     * Static because currentSelPanel is shared by all instances.
     */
    private static void setCurrentSelectedPanel(PagePanel pp){
        MainPanel.currentSelPanel = pp;
    }
    
    private static void setMainPanel(MainPanel mp) {
        me = mp;
    }
    /**
     * Method to return context sensitive help token
     * @return context sensitive help token
     */
	@Override
	public String getContentSensitiveHelpToken() {
		// Delegates with isFrom false, so the overview page still yields its task panel's token.
		return MainPanel.this.getHelpToken(false);
	}

	/**
	 * Toolbar link pane that reports itself to assistive technology as a push button.
	 */
	private static class MainPanelHyperlinkPane extends HyperlinkPane implements javax.accessibility.Accessible {
		
		private static final long serialVersionUID = 1L;
		
		@Override
		public javax.accessibility.AccessibleContext getAccessibleContext() {
	        // The context is created lazily once and then reused.
	        if (accessibleContext == null) {
	            accessibleContext = new AccessibleHyperlinkPane();
	        }
	        return accessibleContext;
	    }

	    protected class AccessibleHyperlinkPane extends javax.swing.JComponent.AccessibleJComponent {
	    	
	    	private static final long serialVersionUID = 1L;

			protected AccessibleHyperlinkPane() {
	            super();
	        }

	        @Override
	        public javax.accessibility.AccessibleRole getAccessibleRole() {
	            return javax.accessibility.AccessibleRole.PUSH_BUTTON;
	        }
	    }
	}
	
}
