/*
 * Builds the console's main window content: a column of navigation buttons, a toolbar with
 * refresh, help and logout links, a status bar, and a card-layout center that shows one page panel
 * at a time. Each navigation button reports its panel key to actionPerformed, which creates the
 * page on first use and then runs a background switch; setCurrentPanel(String) calls switchOut and
 * switchIn on the pages, and finished() shows the card and clears the busy flag. The static
 * currentSelPanel and the static last-constructed instance are shared with the static helpers. A
 * click that arrives while a switch is running is refused with a beep, and an item selection
 * requested during a switch is held until that switch finishes.
 */
package com.ralrora.scm.console.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.client.ClientPanel;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.overview.OverviewPanel;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * This is the main UI for a console  It defines a panel with tabs for navigation 
 * to the various panels (Home, Monitors, Policies, AV Clients, and System Admin). It also
 * contains the help for the UI and Refresh and Logout buttons.  
 */

public class MainPanel extends javax.swing.JPanel implements ActionListener {

    private static final long serialVersionUID = -1829595351427570238L;

    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
    
    private static final MessageResources MSG_RES = MessageResources.getInstance();
    /**
     * Display name given to the overview page; help(boolean) compares the current panel's name
     * against it to tell whether the overview is showing.
     */
    public static final String OVERVIEW_PANEL_NAME = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.productOverview");

    /**
     * Each key has three roles: it is the panelMap key, the card name in jPCenter and the action
     * command of its navigation button. The three must match, or CardLayout.show in finished()
     * will not find the card.
     */
    public static final String HOME_PANEL_KEY = "home";
    public static final String MONITOR_PANEL_KEY = "monitors";
    public static final String POLICY_PANEL_KEY = "policies";
    public static final String COMPANY_PANEL_KEY = "client";
    public static final String SERVER_PANEL_KEY = "server";
    public static final String ADMIN_PANEL_KEY = "admin";
    public static final String REPORT_PANEL_KEY = "reports";
    public static final String SUPPORT_PANEL_KEY = "support";
    
    public static final int ADMIN_LICENSE_TAB_INDEX = 2;
    /**
     * System property read by initialize as a zero-based index into the navigation buttons,
     * counted in the order they were added to the button group.
     */
    public static final String TAB_INDEX_PROPERTY = "MainPanel.DefaultTabIndex";
    
       
    /**
     * Opaque identifiers returned by getNavigationGuid and written into the navigationGuid HTML
     * attribute during an SPC login.
     */
    public static final String NAVIGATION_GUID_CLIENT = "a0690b41-9d3a-42fe-8a35-4957a05f1bd4";
    public static final String NAVIGATION_GUID_ADMIN = "7daad83c-8369-48ac-840e-7fc98a4f3a6e";
    public static final String NAVIGATION_GUID_HOME = "9d51b0a3-ff6d-4c7f-abf9-7f119a2a58ed";
    public static final String NAVIGATION_GUID_REPORT = "665bd15a-4b53-42ad-b09a-a6d928012493";
    public static final String NAVIGATION_GUID_MONITORS = "8d208771-c986-4755-9e69-84a36fcf3e24";
    public static final String NAVIGATION_GUID_POLICY = "b3fada9d-7a84-4bb7-bf5f-a9aff0a4bf71";
    
    /**
     * Navigation buttons. Each stays null when the login's privileges or domain state keep its
     * create method from running.
     */
    private NavigateButton jBHome;
    private NavigateButton jBMonitor;
    private NavigateButton jBReport;
    private NavigateButton jBPolicy;
    private NavigateButton jBCompany;
    private NavigateButton jBAdmin;
    private NavigateButton jBSupport;
    
    /**
     * Page panels. The overview and support pages are built in initializePanels; the others are
     * built on their first click, or by getReportPanel and navigateToMonitorPage. panelMap holds
     * the same objects under the panel keys.
     */
    private com.ralrora.scm.console.ui.monitoring.MonitorPanel reportPanel;
    private com.ralrora.scm.console.ui.overview.OverviewPanel overviewPanel;
    private com.ralrora.scm.console.ui.monitoring.MonitorPanel monitorPanel;
    private com.ralrora.scm.console.ui.policy.PolicyPanel policyPanel;
    private com.ralrora.scm.console.ui.client.ClientPanel clientPanel;
    private com.ralrora.scm.console.ui.admin.AdminPanel adminPanel;
    private com.ralrora.scm.console.ui.SupportPanel supportPanel;
    
    private JPanel jPButton;    
    /**
     * Card-layout host for every created page. It stays hidden until the first tab switch finishes
     * and sets it visible.
     */
    private JPanel jPCenter = new JPanel(new CardLayout());        
    /**
     * Holds only the pages that have been created, so a missing key means that page does not exist
     * yet.
     */
    private HashMap<String, PagePanel> panelMap = new HashMap<String, PagePanel>();
    /**
     * Groups the navigation buttons so that only one of them is painted as selected ("sticked").
     */
    private NavigateButtonGroup buttonGroup = new NavigateButtonGroup();
        
    /** <code>currentSelPanel</code> represents the panel that is currently being displayed.<br>
     *  <code>currentSelPanel</code> is used by Ajaxswing to determine what components to update. */
    private static PagePanel currentSelPanel;
    /**
     * Set in actionPerformed just before the switch worker starts and cleared in its finished().
     * While it is true, further navigation clicks only beep.
     */
    private boolean inProgress = false;
    /** Panel and item id to select once the running tab switch has finished. */
    private PagePanel pendingSelPanel = null;
    /**
     * Only read when pendingSelPanel is non-null; -1 is the "no item" value that
     * setCurrentPanel(String, int) never defers.
     */
    private int pendingSelItemId = -1;
    
    /**
     * Rebuilt on every help click by help_popup and reset to null once the popup is shown.
     */
    private JPopupMenu helpPopupMenu = null;
    /**
     * Help menu items are shared fields; getToolBarPanel, which runs once from initialize,
     * attaches one listener to each.
     */
    private JMenuItem helpTopicsMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.helpTopics"));            
    private JMenuItem contactSupportMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.contactSupport"));
    private JMenuItem downloadSupportToolMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.downloadSupportTool"));
    private JMenuItem peerToPeerMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.peerToPeerDiscussion"));
    private JMenuItem welcomeScreenMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.welcomeScreen"));
    private JMenuItem whatsNewMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.whatsNewScreen"));
    private JMenuItem aboutMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.about"));
    private JMenuItem logMenuItem = new JMenuItem(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.log"));
    
    /**
     * Last-constructed instance, used by the static getters. It is set only at the end of the
     * constructor, so static calls made during initialize still see the previous instance or null.
     */
    private static MainPanel me = null;

    /**
     * Builds the whole UI. The default tab is clicked inside initialize, so the first tab switch
     * starts before the constructor returns.
     */
    public MainPanel() {
        super();
        
        // currentSelPanel is static, so it is cleared here; otherwise a new panel would treat a
        // page of an earlier instance as already selected.
        currentSelPanel = null;
        
        // Runs before initialize because getToolBarPanel reads the banner images from ConsoleMain.
        ConsoleMain.updateStaticImagesBasedOnCurrentProductType();
        
        initialize();
        
        KeyStroke helpKey = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);  
        String helpActionKey = "Context-Sensitive Help";  
          
        //Add a key binding to the main window for help display  
        this.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(helpKey,  
                                                                 helpActionKey);  
        // F1 is bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it opens context help whenever
        // focus is anywhere inside this panel.
        this.getActionMap().put(helpActionKey, new HelpAction());
        
        me = this;

    }    
    
    
    /**
     * Returns null until the admin page has been created by its first click.
     */
    public PagePanel getAdminPanel(){
        return panelMap.get(ADMIN_PANEL_KEY); 
    }
    
    /**
     * Returns null for any page not created yet and for unknown keys.
     */
    public PagePanel getPagePanel(String keyName){
        return panelMap.get(keyName);
    }
    
    public static PagePanel getCurrentPanel() {
        return currentSelPanel;
    }
    
    /**
     * Requires a MainPanel to have been constructed, because it reads through the static instance.
     */
    public static PagePanel getOverviewPanel() {
        return me.panelMap.get(HOME_PANEL_KEY);
    }
    
    /**
     * Creates the report page on first use in the same way actionPerformed does, and stores it in
     * both the field and panelMap. A later click on the report button therefore reuses this page
     * instead of building a second one.
     */
    public static com.ralrora.scm.console.ui.monitoring.MonitorPanel getReportPanel() {
        
        if (me.reportPanel == null) {
            me.reportPanel = new com.ralrora.scm.console.ui.monitoring.MonitorPanel(3);
            me.jPCenter.add(me.reportPanel, REPORT_PANEL_KEY);
            me.panelMap.put(REPORT_PANEL_KEY, me.reportPanel);
        }
        
        return (com.ralrora.scm.console.ui.monitoring.MonitorPanel)me.panelMap.get(REPORT_PANEL_KEY);
    }
    
    /**
     * Does nothing before any MainPanel exists. The pages are looked up through panelMap, so a
     * monitor or report page that was never opened is simply skipped.
     */
    public static synchronized void disposeWebBrowsers() {
        if (me == null) {
            return;
        }
        com.ralrora.scm.console.ui.monitoring.MonitorPanel monitorPanel = (com.ralrora.scm.console.ui.monitoring.MonitorPanel)me.panelMap.get(MONITOR_PANEL_KEY);
        
        if (monitorPanel != null) {
            monitorPanel.disposeBrowser();            
        }
        
        OverviewPanel overviewPanel = (OverviewPanel)me.panelMap.get(HOME_PANEL_KEY);
        
        if (overviewPanel != null) {
            overviewPanel.disposeBrowser();
        }
        
        com.ralrora.scm.console.ui.monitoring.MonitorPanel reportPanel = (com.ralrora.scm.console.ui.monitoring.MonitorPanel)me.panelMap.get(REPORT_PANEL_KEY);
        
        if (reportPanel != null) {
            reportPanel.disposeBrowser();
        }
    }
    
    /**
     * Creates the monitor page if needed and stores the requested URL choice and parameters before
     * clicking, so the switch the click starts shows that URL. This relies on jBMonitor existing,
     * which initializePanels ensures only when a domain is set and the login has report privilege
     * or is an SPC login.
     */
    private void navigateToMonitorPage(int urlChoice, String strParams) {
        if (monitorPanel == null) {
            monitorPanel = new com.ralrora.scm.console.ui.monitoring.MonitorPanel(2);
            jPCenter.add(monitorPanel, MONITOR_PANEL_KEY);
            panelMap.put(MONITOR_PANEL_KEY,monitorPanel);
        }

        if (monitorPanel != null) {
            monitorPanel.setNextURL(urlChoice,strParams);            
        }
        
        jBMonitor.doClick();
    }
    
    /**
     * These five helpers differ only in the fixed choice number each passes through
     * navigateToMonitorPage to MonitorPanel.setNextURL; the parameter string is passed unchanged.
     */
    public void showNotificationLog(String strParams) {
        navigateToMonitorPage(1, strParams);
    }

    public void showCommandStatus(String strParams) {
        navigateToMonitorPage(2, strParams);
    }

    public void showScanLogs(String strParams) {
        navigateToMonitorPage(3, strParams);
    }

    public void showComputerStatus(String strParams) {
        navigateToMonitorPage(4, strParams);
    }
    
    public void showRiskLog(String strParams) {
        navigateToMonitorPage(5, strParams);
    }
    
    /**
     * Clicks the tab for panelKey and optionally selects the item with the given id in it. Unknown
     * keys click nothing and leave destPanel null.
     */
    public void setCurrentPanel(String panelKey, int id) {
        PagePanel destPanel = null;
        
        // doClick runs actionPerformed at once, and that method sets inProgress before starting
        // its worker. When the click starts a switch, inProgress is therefore true below, and a
        // requested id is stored until finished().
        if(panelKey.equals(HOME_PANEL_KEY)) {
            jBHome.doClick();
            // destPanel is the field captured before the click's background work completes. For
            // monitor and report it may still be null if the panel was never created, and then the
            // selection is not deferred.
            destPanel = overviewPanel;
        } else if(panelKey.equals(MONITOR_PANEL_KEY)){
            jBMonitor.doClick();
            destPanel = monitorPanel;
        } else if(panelKey.equals(POLICY_PANEL_KEY)){
            jBPolicy.doClick();
            destPanel = policyPanel;
        } else if(panelKey.equals(COMPANY_PANEL_KEY)){
            jBCompany.doClick();
            destPanel = clientPanel;
        } else if(panelKey.equals(ADMIN_PANEL_KEY)){
            jBAdmin.doClick();
            if(GUIManager.isSPCLogin()) {
                jBAdmin.doClick();
            }
            destPanel = adminPanel;
        } else if(panelKey.equals(REPORT_PANEL_KEY)){
            jBReport.doClick();
            destPanel = reportPanel;
        } 

        // The selection is deferred when a panel matched the key, a specific item id was asked for
        // and a tab switch is still running. An id of -1 means just show the tab.
        if (destPanel != null && id != -1 && inProgress) {
            // Applied in finished() of the running switch, only if the destination panel is then
            // current.
            pendingSelPanel = destPanel;
            pendingSelItemId = id;
            return;
        }
        
        // Otherwise (no switch is running, or no destination panel is known) the item index is
        // looked up on the panel that is current now.
        if (currentSelPanel != null && id != -1) {
            // The id is mapped to an item index by the panel itself; with no deferral this acts on
            // whichever panel is current, which can differ from the requested tab when the key
            // matched nothing.
            int index = currentSelPanel.getItemIndex(id);
            currentSelPanel.selectItemIndex(index);
        }
    }

    /**
     * Maps a panel key, ignoring case, to its navigation identifier. Null, empty, support, server
     * and unknown keys all give the empty string.
     */
    private String getNavigationGuid(String sPanelKey) {
        
        if (sPanelKey == null || sPanelKey.isEmpty()) {
            return "";
        }
        
        if (sPanelKey.equalsIgnoreCase(COMPANY_PANEL_KEY)) {
            return NAVIGATION_GUID_CLIENT;
        } 
        
        if (sPanelKey.equalsIgnoreCase(ADMIN_PANEL_KEY)) {
            return NAVIGATION_GUID_ADMIN;
        } 
        
        if (sPanelKey.equalsIgnoreCase(POLICY_PANEL_KEY)) {
            return NAVIGATION_GUID_POLICY;
        } 

        if (sPanelKey.equalsIgnoreCase(REPORT_PANEL_KEY)) {
            return NAVIGATION_GUID_REPORT;
        } 

        if (sPanelKey.equalsIgnoreCase(MONITOR_PANEL_KEY)) {
            return NAVIGATION_GUID_MONITORS;
        } 
        
        if(sPanelKey.equalsIgnoreCase(HOME_PANEL_KEY)){
            return NAVIGATION_GUID_HOME;
        }     
        
        return "";
    }
    
    /**
     * Shared listener for every navigation button. Its action command is the panel key used for
     * lookups, card names and the optional navigation attribute.
     */
    public void actionPerformed(ActionEvent e) {
        
        // Refuses a second switch while one is still running, so two workers never switch panels
        // at the same time.
        if(inProgress)
        {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
        
        // The source is cast to both JButton and NavigateButton; only buttons created by
        // createButton are registered here.
        final String panelKey = ((JButton) e.getSource()).getActionCommand();        
        final NavigateButton btn = (NavigateButton) e.getSource(); 

        // if the panel being clicked on is already selected, then don't do anything 
        if((currentSelPanel != null) && (panelMap.get(panelKey) == currentSelPanel)) {
            // A click on the tab already shown returns early only under AjaxSwing and only for
            // keys other than home. In every other case the switch runs again;
            // setCurrentPanel(String) then returns true without switching out, so the task panel
            // is refreshed.
            if (AjaxSwingManager.isAjaxSwingRunning() && (panelKey != HOME_PANEL_KEY)) {
                return;
            }
        }
        
        // For SPC logins the panel is named for AjaxSwing and the clicked tab's navigation
        // identifier is written into its HTML attributes. Support, server and unknown keys write
        // an empty value.
        if (GUIManager.isSPCLogin()) {
            this.putClientProperty("ajaxswing.name", "MainPanel");
            Map<String, String> htmlAttributes = Cast.cast(ComponentUtils.getHtmlAttributes(this));
            htmlAttributes.put("navigationGuid", getNavigationGuid(panelKey));
        }
        
        // The support key opens the support URL instead of switching pages, so inProgress and the
        // worker are not involved.
        if ((panelKey != null) && (panelKey.equals(SUPPORT_PANEL_KEY))) {
            showSupportPanelURL(); 
        } else if(panelKey != null) {
            // Section 1: Initialize pages if necessary               
            if(panelKey.equals(MONITOR_PANEL_KEY)) {
                // Each lazily created page is added to jPCenter under its key before the switch,
                // so finished() can show that card.
                if(monitorPanel == null) {
                    monitorPanel = new com.ralrora.scm.console.ui.monitoring.MonitorPanel(2);    
                    jPCenter.add(monitorPanel, MONITOR_PANEL_KEY);
                    panelMap.put(MONITOR_PANEL_KEY,monitorPanel);                
                }                
            } else if(panelKey.equals(REPORT_PANEL_KEY)) {
                if(reportPanel == null) {
                    reportPanel = new com.ralrora.scm.console.ui.monitoring.MonitorPanel(3);    
                    jPCenter.add(reportPanel, REPORT_PANEL_KEY);
                    panelMap.put(REPORT_PANEL_KEY,reportPanel);                
                }                
            } else if(panelKey.equals(POLICY_PANEL_KEY)){
                if(policyPanel == null) {
                    policyPanel = new com.ralrora.scm.console.ui.policy.PolicyPanel();
                    jPCenter.add(policyPanel, POLICY_PANEL_KEY);
                    panelMap.put(POLICY_PANEL_KEY,policyPanel);                
                }
            } else if(panelKey.equals(COMPANY_PANEL_KEY)){
                if(clientPanel == null){
                    clientPanel = new ClientPanel();
                    jPCenter.add(clientPanel, COMPANY_PANEL_KEY);
                    panelMap.put(COMPANY_PANEL_KEY,clientPanel);                
                }
            } else if(panelKey.equals(ADMIN_PANEL_KEY)){
                if(adminPanel == null){
                    adminPanel = new com.ralrora.scm.console.ui.admin.AdminPanel();
                    jPCenter.add(adminPanel, ADMIN_PANEL_KEY);
                    panelMap.put(ADMIN_PANEL_KEY,adminPanel);                
                }
            }
            
            // Operations that shouldn't be done in the Java EDT thread go here:

            inProgress = true;
                        
            // construct performs the switch and finished completes it. The worker is created on
            // every click, and inProgress stays true from here until finished() resets it.
            SwingWorker worker = new SwingWorker("SwitchingTabs")
            {
                // Set in construct and read in finished. For keys where the event is never
                // started, eventId stays null but is then also never used.
                String eventId = null, category = null;
                // The modal loading dialog is built with the worker. It is shown only outside
                // AjaxSwing, but it is disposed in finished() in every case.
                private SimpleProgressDlg progressDialog = new SimpleProgressDlg(Manager.getFrame(), MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.loading"), "", true);
                
                // Marks the clicked button as selected, switches pages through
                // setCurrentPanel(String) and refreshes task views, then returns null because
                // finished() needs no result.
                public Object construct()
                {
                    // The dialog is shown through invokeLater so that its creation and display
                    // happen on the event thread, separate from the switching work.
                    if(!AjaxSwingManager.isAjaxSwingRunning())
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                progressDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                progressDialog.setVisible(true);
                            }
                        });

                    // Home, monitor and report keys get the second category string; every other
                    // key keeps the first, and only that first category starts a timed scenario
                    // and event with MonitorAgent.
                    category = "SEPM_Java";
                    if (panelKey.equals(HOME_PANEL_KEY) || panelKey.equals(MONITOR_PANEL_KEY)
                            || panelKey.equalsIgnoreCase(REPORT_PANEL_KEY)) {
                        category = "SEPM_Php";
                    }
                    if (category.equals("SEPM_Java")) {
                        MonitorAgent.getInstance().startScenario(panelKey + "_Load", category);
                        eventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
                    }

                    // mark the clicked button as the selected one
                    MainPanel.this.buttonGroup.setSticked(btn.getModel(), true);                        

                    // switch to the panel
                    boolean isNeedFresh = MainPanel.this.setCurrentPanel(panelKey);
                    
                    // set the task panels depends on the current panel
                    if(currentSelPanel != null) {
                     // reset task bar panels and rightSidePanel within panel
                        currentSelPanel.refreshTaskBarViews();
                        // The task panel is refreshed only when setCurrentPanel(String) reports
                        // that the page was already initialized. Right after a first-time
                        // initPanel, isNeedFresh is false and the refresh is skipped. Example: the
                        // first click on Policies runs initPanel and skips the refresh, while the
                        // second click on Policies refreshes.
                        Component taskPanel = currentSelPanel.getCurrentTaskPanel();
                        
                        if(taskPanel instanceof TaskPanel) {
                            // Pages whose current task component is not a TaskPanel get only
                            // refreshTaskBarViews.
                            if (isNeedFresh) {
                                ((TaskPanel)taskPanel).refresh();
                            }
                        }
                    }                    
                    // The result is ignored by finished().
                    return null;
                }
                
                // Completes the switch: repaints the button, reveals jPCenter and shows the card
                // named by the key, releases the busy flag, closes timing, marks AjaxSwing
                // components dirty, and applies any deferred item selection.
                public void finished()
                {
                    // The button model's sticked state was changed in construct, so the button is
                    // repainted here to show it.
                    btn.repaint();
                    
                    // repaint the swapped-in panel
                    jPCenter.setVisible(true);
                    ((CardLayout) jPCenter.getLayout()).show(jPCenter, panelKey);
                    // updateUI makes jPCenter re-read its look and feel, after setVisible (needed
                    // for the very first switch) and the card change.
                    jPCenter.updateUI();                            
                    // Runs in every mode, including AjaxSwing, where the dialog was never shown.
                    progressDialog.dispose(); 
                    
                    // Cleared before the pending-selection step, so a selection that triggers
                    // another click is not refused.
                    inProgress = false;
                    // Stops only what construct started, using the same category test, so start
                    // and stop calls stay paired.
                    if (category.equals("SEPM_Java")) {
                        MonitorAgent.getInstance().stopEvent(eventId);
                        MonitorAgent.getInstance().stopScenario(panelKey + "_Load");
                    }
                    
                    if (AjaxSwingManager.isAjaxSwingRunning()) {
                        
                        // Under AjaxSwing the new page, the card host and this panel are marked
                        // dirty so the browser view gets their new state.
                        ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(currentSelPanel, true);
                        ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(jPCenter, true);
                        ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(MainPanel.this, true);
                        
                        // Balances the beginOperation issued in actionPerformed just before
                        // worker.start.
                        AjaxSwingManager.endOperation();
                        
                        if (GUIManager.isSPCLogin()) {
                            AjaxSwingManager.endOperation();
                            AjaxSwingManager.endOperation();
                            AjaxSwingManager.endOperation();                            
                            AjaxSwingManager.endOperation();

                         }
                        // Asks the AjaxSwing client to update the browser, with an interval value
                        // of 2.
                        ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                        ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
                    }

                    // The overview may have been flagged while hidden; the flag is cleared before
                    // doRefresh, so the refresh runs once per flag.
                    if (currentSelPanel instanceof OverviewPanel) {
                        OverviewPanel overviewPanel = (OverviewPanel)currentSelPanel;
                      if (overviewPanel.isNeedPanelRefresh()) {
                          overviewPanel.setNeedPanelRefresh(false);
                          overviewPanel.doRefresh();                   
                      }
                    }

                    // Selects an item requested through setCurrentPanel while this switch was running.
                    if (pendingSelPanel != null) {
                        // The pending fields are cleared first and the item is selected only if
                        // the deferred panel actually became current. A selection meant for a tab
                        // whose switch was refused is therefore dropped.
                        PagePanel selPanel = pendingSelPanel;
                        pendingSelPanel = null;
                        if (selPanel == currentSelPanel) {
                            int index = selPanel.getItemIndex(pendingSelItemId);
                            selPanel.selectItemIndex(index);
                        }
                    }

                      
                    
                }
            };
            
            // Opened before the worker starts and closed in finished(), so AjaxSwing sees the
            // whole switch as one operation.
            AjaxSwingManager.beginOperation();

            // Starting the worker hands the work to construct; actionPerformed returns without
            // waiting for it.
            worker.start();        
            
        } // if(panelKey != null)
    }    
    
    /**
     * Logs out every opened panel and cleans up the frame.
     */
     public void logout() {
         // Only pages that exist are logged out. Policy, client and admin pages receive no
         // doLogout call here.
         if(reportPanel != null) {
             reportPanel.doLogout();
         }
         if(monitorPanel != null) {
             monitorPanel.doLogout();
         }
         if(supportPanel != null) {
             supportPanel.doLogout();
         }
         // always check the right again
         if(AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
             // The report privilege is re-checked at logout time rather than at creation time.
             if(overviewPanel != null) {
                 overviewPanel.doLogout();
             }
         }
         // Frame cleanup runs last, after every page has had its doLogout call.
         Manager.getFrame().cleanUpForLogout();
    }
    
    /**
     * Builds the panels, the tool bar, the status bar and selects the default tab.
     */    
    private void initialize() {

        // Pages and buttons must exist first: getToolBarPanel, jPButton and the default-tab click
        // below all depend on them.
        initializePanels();
        
        JLabel status = new JLabel(" ");
        
        // Status bar painted with a horizontal gradient from the dark to the light status colour;
        // the original paint is restored afterwards so later painting is unaffected.
        JPanel statusBar = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            public void paintComponent( Graphics g )
            {
                Graphics2D g2d = (Graphics2D) g;
                Paint oldPaint = g2d.getPaint();
                g2d.setPaint( new GradientPaint( 0, 0,
                        UIUtilities.STATUS_BAR_BACKGROUND_DARK, getWidth(), 0,
                        UIUtilities.STATUS_BAR_BACKGROUND_LIGHT ) );
                g2d.fillRect( 0, 0, getWidth(), getHeight() );
                g2d.setPaint( oldPaint );
            }
        };
                
        // The 5-pixel preferred height keeps the bar thin; BorderLayout south gives it the full
        // width.
        statusBar.setPreferredSize(new Dimension(10, 5));    
        statusBar.add(status, BorderLayout.EAST);
       
        setLayout(new BorderLayout());
        
        boolean isSPCLogin = GUIManager.isSPCLogin();

        // SPC logins get neither the toolbar nor the button column, only the center and the status
        // bar, so navigation there comes through setCurrentPanel and the navigation identifiers.
        if(!isSPCLogin) {
            add(getToolBarPanel(), BorderLayout.NORTH);            
            add(jPButton, BorderLayout.WEST);
        }
            
        add(getCenterPanel(), BorderLayout.CENTER);        
        add(statusBar, BorderLayout.SOUTH);  
        
        // Defaults to the first tab. An unparsable property value is printed and leaves the index
        // at 0.
        int defaultTabIdx = 0;
        
        String defaultTab = System.getProperty(TAB_INDEX_PROPERTY, "0");
        
        try {
          defaultTabIdx = Integer.parseInt(defaultTab);                    
        } catch (NumberFormatException e) {
          e.printStackTrace();  
        }
        
        AbstractButton defaultButton = null;
        
        Enumeration<AbstractButton> buttons = buttonGroup.getElements();
        
        int i;
        // Takes one button per step up to and including the index, which gives the button at that
        // zero-based position. Example: index 2 with five buttons gives the third. Index 7 with
        // five buttons runs out and leaves null, and a negative index skips the loop and also
        // leaves null.
        for (i = 0; i <= defaultTabIdx; i++) {
            if (buttons.hasMoreElements()) {
                defaultButton = (AbstractButton) buttons.nextElement();    
            } else {
                defaultButton = null;
            }            
        }
        
        // The default click starts the first tab switch, which also makes jPCenter visible.
        if (defaultButton != null) {
            ((NavigateButton)defaultButton).doClick();
        } else {
            // Fallback for an index outside the button list. initializePanels always adds the
            // admin button, so the group is not empty at this point.
            buttonGroup.getFirstButton().doClick();
        }            
    }

    /**
     * This is the center panel that displays the currently selected panel.
     */
    private JPanel getCenterPanel() {
        
        // Thin divider above the pages: a 10-pixel-wide stroke drawn along y = 1 and clipped to
        // the 5-pixel panel height.
        JPanel line = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
            private static final long serialVersionUID = 1L;

            public void paint( Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                Color oldColor = g2d.getColor();
                g2d.setColor(UIUtilities.NAVIGATION_BUTTON_PANEL_BACKGROUND_LIGHT);
                g2d.setStroke(new BasicStroke(10.0f));
                g2d.drawLine(0,1,getWidth(), 1);
                g2d.setColor(oldColor);

            }            
        };
        
        line.setPreferredSize(new Dimension(10, 5));

        JPanel panel = new JPanel(new BorderLayout());
                    
        panel.add(line, BorderLayout.NORTH);           
        panel.add(jPCenter);
        // Kept hidden until the first switch's finished() shows it, so no card appears before a
        // page has been switched in.
        jPCenter.setVisible(false);

        return panel;
    }

    /**
     * Creates all the panels for viewing
     */
    private void initializePanels() {
                
        // Without login information nothing can be built, so construction fails with a
        // RuntimeException.
        if(DataobjectManager.getInstance().getLoginInformation() == null) {
            throw new RuntimeException("No login information, need to re-logon the console...");
        }
            
        // Without a domain only the admin page is available
        if(DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID() != null) {
            // The overview is the only page built here, together with its button; the monitor and
            // report calls add only buttons, and their pages are created on first click. The order
            // of these create calls sets the button order, which the default tab index counts.
            if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege() || GUIManager.isSPCLogin()) {
                TimeCounter counter1 = new TimeCounter(); //debug
                createOverViewPanel();
                System.out.println("\n>>>MainPanel: CreateHomePanel: " + counter1.toStringEx2(true));//debug
                // Called once the overview page has been created and registered in panelMap.
                overviewPanel.checkIfInitiated();
                
                TimeCounter counter2 = new TimeCounter(); //debug
                // Monitor and report buttons are added only together with the overview, under the
                // same privilege or SPC-login condition.
                createMonitorPanel();
                System.out.println(">>>MainPanel: CreateMonitorPanel: " + counter2.toStringEx2(true));//debug
                
                TimeCounter counter3 = new TimeCounter(); //debug
                createReportPanel();
                System.out.println(">>>MainPanel: CreateReportPanel: " + counter3.toStringEx2(true));//debug
            }
            
            if ( AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege() || GUIManager.isSPCLogin() ) {
                TimeCounter counter4 = new TimeCounter(); //debug
                createPolicyPanel();
                System.out.println(">>>MainPanel: CreatePolicyPanel: " + counter4.toStringEx2(true));//debug
            }

            // A failure while creating the client button is printed and swallowed, so the console
            // still opens; the client button may then be missing.
            try {
                if ( GUIManager.isSPCLogin() || AdminPrivilegeObject.isCurrentAdminHasClientPanelPrivilege()) {
                    TimeCounter counter5 = new TimeCounter(); //debug
                    createClientManagementPanel();
                    System.out.println(">>>MainPanel: CreateComputerUserPanel: " + counter5.toStringEx2(true));//debug
                }
            }catch(Exception ex) {
                ex.printStackTrace();
                System.err.println("Fail to fetch the group.");
            }           
        }
        
        TimeCounter counter6 = new TimeCounter(); //debug
        // Admin is created unconditionally, so every login, even one without a domain, has at
        // least this tab.
        createAdminPanel();
        System.out.println(">>>MainPanel: CreateAdminPanel: " + counter6.toStringEx2(true));//debug
        
        // create SupportPanel for SEPM SMB
        if (LicenseObject.getInstance().isSEPSBProduct()) {
            // The support page, unlike the other optional pages, is built eagerly and put into
            // panelMap here, though its button opens a URL instead of switching.
            createSupportPanel();
        }

        // jPButton is created after the buttons and filled by initButtonPanel, which adds into it;
        // initialize then places it to the west unless this is an SPC login.
        jPButton = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            public void paintComponent( Graphics g )
            {
                Graphics2D g2d = (Graphics2D) g;
                Paint oldPaint = g2d.getPaint();
                // Vertical gradient running from the dark colour at the bottom edge to the light
                // colour at three quarters of the height; above that point the light colour is
                // used.
                g2d.setPaint( new GradientPaint( 0, getHeight(),
                        UIUtilities.NAVIGATION_BUTTON_PANEL_BACKGROUND_DARK, 0,
                        (float) getHeight() * 3 / 4,
                        UIUtilities.NAVIGATION_BUTTON_PANEL_BACKGROUND_LIGHT ) );
                g2d.fillRect( 0, 0, getWidth(), getHeight() );
                g2d.setPaint( oldPaint );
            }

            public void paintBorder(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                Paint oldPaint = g2d.getPaint();
                g2d.setColor(UIUtilities.NAVIGATION_BUTTON_BAR_BORDER);
                int w = getWidth();
                // Draws only a one-pixel line on the right edge, so the column is separated from
                // the center without a full border.
                g.drawLine(w - 1,0, w - 1, getHeight());
                g2d.setPaint(oldPaint);
            }
        };
           
        // Runs after jPButton exists, because initButtonPanel adds into it.
        initButtonPanel(buttonGroup);
    }


    /**
     * Chooses between the two contact-support URLs depending on the license's product type.
     */
    private void showSupportPanelURL() {
        if (!LIC_OBJ.isSBProduct()) {
            HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_contactSupportUrl);
        } else {
            HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_contactSupportUrl_sb);
        }
    }
    
    /**
     * Requires the client page to exist; it is created on the first click of the client tab.
     */
    public void refreshClientPanel() {
        clientPanel.refreshRightPanel(); 
    }

    
    /**
     * Creates the page and its button together, only once, and registers the page both as a card
     * and in panelMap.
     */
    private void createOverViewPanel() {
        if(overviewPanel == null){
            overviewPanel = new OverviewPanel(OVERVIEW_PANEL_NAME, this);            
            jBHome = createButton("MainPanel.home", HOME_PANEL_KEY, "home32_deselect.gif", KeyEvent.VK_H);
            buttonGroup.add(jBHome);
            jPCenter.add(overviewPanel, HOME_PANEL_KEY);
            panelMap.put(HOME_PANEL_KEY,overviewPanel);
        }
    }
    
    /**
     * Adds only the monitor button. The null check means that once the monitor page exists,
     * further calls add no button.
     */
    private void createMonitorPanel() {
        if(monitorPanel == null){
            jBMonitor = createButton("MainPanel.monitors", MONITOR_PANEL_KEY, "monitor32_deselect.gif", KeyEvent.VK_M);
            buttonGroup.add(jBMonitor);
        }
    }
    
    /**
     * Same pattern as the monitor button: the page itself is created later, on first use.
     */
    private void createReportPanel() {
        if(reportPanel == null){
            jBReport = createButton("MainPanel.reports", REPORT_PANEL_KEY, "reports32_deselect.gif", KeyEvent.VK_R);
            buttonGroup.add(jBReport);
        }
    }

    /**
     * Unlike the monitor and report creators, this has no null check, so each call creates and
     * adds a new button.
     */
    private void createPolicyPanel() {
        jBPolicy = createButton("MainPanel.policies", POLICY_PANEL_KEY, "policies32_deselect.gif", KeyEvent.VK_P);
        buttonGroup.add(jBPolicy);
    }
    
    /**
     * Both product types use the same key and icon; only the label resource key differs.
     */
    private void createClientManagementPanel() {
        if (LIC_OBJ.isSBProduct()) {
            jBCompany = createButton("MainPanel.clients", COMPANY_PANEL_KEY, "clients32_deselect.gif", KeyEvent.VK_C);
        } else {
            jBCompany = createButton("MainPanel.eeclients", COMPANY_PANEL_KEY, "clients32_deselect.gif", KeyEvent.VK_C);
        }
        buttonGroup.add(jBCompany);
    }
    
    /**
     * No guard: each call creates a new admin button and assigns it to jBAdmin.
     */
    private void createAdminPanel() {
        jBAdmin = createButton("MainPanel.admin", ADMIN_PANEL_KEY, "systemadmin32_deselect.gif", KeyEvent.VK_A);
        buttonGroup.add(jBAdmin);
    }

    /**
     * The support page is created here together with its button, and the page is put into panelMap
     * and added as a card.
     */
    private void createSupportPanel() {
        supportPanel = new com.ralrora.scm.console.ui.SupportPanel();
        jBSupport = createButton("MainPanel.support", SUPPORT_PANEL_KEY, "support32.gif", KeyEvent.VK_S);
        buttonGroup.add(jBSupport);
        jPCenter.add(supportPanel, SUPPORT_PANEL_KEY);
        panelMap.put(SUPPORT_PANEL_KEY,supportPanel);                 
    }
    
    /**
     * Builds one navigation button from a resource label key, a panel key, an icon file and a
     * default mnemonic, and registers this panel as its action listener.
     */
    private NavigateButton createButton(String name, String key, String deSelIconName, int keyBinding) {
    // The icon is loaded as a resource relative to ConsoleMain's class.
    Image delSelIcon = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(deSelIconName));
    // The mnemonic is resolved from the message resources for the same label key, with keyBinding
    // passed along to getHotKey.
    int hotKey = MSG_RES.getHotKey("com.ralrora.scm.console.ui.ui", name,keyBinding);
                
    NavigateButton button = new NavigateButton(MSG_RES.getString("com.ralrora.scm.console.ui.ui", name), key, new ImageIcon(delSelIcon),hotKey);
    
    // Under AjaxSwing each button gets a stable id built from its panel key, for example
    // NavigateButton_home.
    if (AjaxSwingManager.isAjaxSwingRunning()) {
        button.setId("NavigateButton_" + key);
    }
    
    // Registering this panel routes every navigation click into actionPerformed.
    button.addActionListener(this);
    
    return button;
    }
    
    /**
     * Stacks the group's buttons in a single GridBag column after making them all the same size.
     */
    private void initButtonPanel(ButtonGroup buttonGroup){
        
        fitButtons(buttonGroup);
        
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        int count = 0;
        for (Enumeration<AbstractButton> buttons = buttonGroup.getElements(); buttons.hasMoreElements();) {
            NavigateButton b = (NavigateButton) buttons.nextElement();
            // Buttons are placed in odd rows, 2 * count + 1, so the third button goes to row 5;
            // the even rows remain empty.
            panel.add((Component)b, new GridBagConstraints(0, 2 * count + 1,
                    1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            count++;
        }
            
        jPButton.add(panel, BorderLayout.NORTH);
    }
 
    /**
     * Makes every button as large as the largest one. Example: with preferred sizes 70x80 and
     * 90x70 and the 65x75 minimum from NavigateButton, both become 90x80.
     */
    private void fitButtons(ButtonGroup buttonGroup) {
        int width = 0;
        int height = 0;
        
        for (Enumeration<AbstractButton> buttons = buttonGroup.getElements(); buttons.hasMoreElements();) {
            NavigateButton b = (NavigateButton) buttons.nextElement();
            Dimension prefD = b.getPreferredSize();
            Dimension minD = b.getMinimumSize();
            
            int selfWidth = (int) Math.max(prefD.getWidth(), minD.getWidth());
            int selfHeight = (int) Math.max(prefD.getHeight(), minD.getHeight());
            
            width = Math.max(selfWidth, width);
            height = Math.max(selfHeight, height);
        }
        
        for (Enumeration<AbstractButton> buttons = buttonGroup.getElements(); buttons.hasMoreElements();) {
            NavigateButton b = (NavigateButton) buttons.nextElement();

            // Only the preferred size is set; the buttons keep their own minimum sizes.
            b.setPreferredSize(new Dimension(width, height));
        }

    }
    
    /**
     * Adds the domain-dependent buttons after login. The admin button is taken out first and put
     * back last, so it stays at the end of the column.
     */
    public void insertDomainRelatedPanels(String selPanelKey){
        
        System.err.println(">> insertDomainRelatedPanels << ");
        
        
        // ButtonGroup keeps the order in which buttons are added, so removing and re-adding admin
        // moves it behind the new buttons.
        buttonGroup.remove(jBAdmin);
        // monitor
        createMonitorPanel();
        // report
        createReportPanel();
        // policy
        createPolicyPanel();
        //clients
        createClientManagementPanel();
        // jBAdmin is re-added as the same object, so its listener and selected state are kept.
        buttonGroup.add(jBAdmin);
                
        // The column is rebuilt from scratch, because initButtonPanel only adds and never replaces
        // the existing children.
        jPButton.removeAll();
        initButtonPanel(buttonGroup);
    }
    
    /**
     * If it's first time to switch to a panel, then initPanel() will be called.<br>
     * In every time, switchIn() and switchOut() will be called on the panel.
     * 
     * @param panelKey
     * @return boolean
     */
    private boolean setCurrentPanel(String panelKey){
        // Returns whether the task panel should be refreshed: true when the page is already
        // current or already initialized, false right after a first-time initPanel.
        TimeCounter c = new TimeCounter();
        
        boolean isNeedFresh = true;
        // Asking for the page that is already current skips switchOut and switchIn and still
        // reports true. This is also the path for a key that is missing while currentSelPanel is
        // null.
        if (currentSelPanel == panelMap.get(panelKey)) {
            return isNeedFresh;
        }
        
        System.out.println("\nMainPanel::Button clicked begin");
        
        // the panel has been swtiched
        if(currentSelPanel != null){
            // The outgoing page is switched out before the static field changes, and marked dirty
            // under AjaxSwing so the browser view drops it.
            currentSelPanel.switchOut();
            if(AjaxSwingManager.isAjaxSwingRunning()){
                ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(currentSelPanel, true);
            }
        }
        
        // An unknown key leaves currentSelPanel null, and every step below is then skipped.
        currentSelPanel = panelMap.get(panelKey);
        // the first time need slow initialize the panel
        if(currentSelPanel != null && currentSelPanel.hasInitialized() == false){
            // initPanel runs once per page, decided by the page's own hasInitialized, before its
            // first switchIn.
            currentSelPanel.initPanel();
            isNeedFresh = false;
        }
        
        if(currentSelPanel != null){
            // switchIn runs on every switch, including the first one, after initPanel.
            currentSelPanel.switchIn();
        }
        
        if(currentSelPanel != null){
            System.out.println("MainPanel::Button clicked end: [" + currentSelPanel.getName() + "]:  " + c);
        }
        
        return isNeedFresh;
    }
    
    /**
     * return the main toolbar panel which have banner, refresh, help, logout
     * function, etc
     * 
     * @return main tool bar
     */
    private JPanel getToolBarPanel() {
        
        // Builds the banner bar: logo and product image on the left, and Refresh, Help and Logout
        // links on the right, each an HTML pane that reacts only to ACTIVATED hyperlink events.
        String refresh_text = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.refresh");

        String logout_text = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.logout");

        String help_text = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help");
        
        JEditorPane refresh = getToolBarButton("REFRESH", refresh_text);

        // Refresh asks the current page to reload if it is a monitor, overview or support page,
        // and for every page resets the task-bar views and refreshes a TaskPanel.
        refresh.addHyperlinkListener(new HyperlinkListener(){

            public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                if(currentSelPanel != null) {
                    if(currentSelPanel instanceof com.ralrora.scm.console.ui.monitoring.MonitorPanel) {
                        ((com.ralrora.scm.console.ui.monitoring.MonitorPanel)currentSelPanel).doRefresh();
                    }
                    else if(currentSelPanel instanceof OverviewPanel) {
                        ((OverviewPanel)currentSelPanel).doRefresh();
                    }
                    else if(currentSelPanel instanceof com.ralrora.scm.console.ui.SupportPanel) {
                        ((com.ralrora.scm.console.ui.SupportPanel)currentSelPanel).doRefresh();
                    }
                                        
                    // reset task bar panels and rightSidePanel within panel
                    currentSelPanel.refreshTaskBarViews();
                    // Unlike the switch worker, this refresh of the task panel does not depend on
                    // isNeedFresh.
                    Component taskPanel = currentSelPanel.getCurrentTaskPanel();
                    
                    if(taskPanel instanceof TaskPanel) {
                        ((TaskPanel)taskPanel).refresh();
                    }
                }
            }
            } // hyper link evt
        }); // refresh top panel listener
        
        // logout
        JEditorPane logout = getToolBarButton("LOGOUT", logout_text);
        // Logout first logs out the pages through logout(); under AjaxSwing it then ends the JVM
        // with System.exit(0).
        logout.addHyperlinkListener(new HyperlinkListener(){
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    logout();
                    if(AjaxSwingManager.isAjaxSwingRunning()){
                        System.exit(0);
                    }
                } // hyper link evt
            }

        });
        JEditorPane help = getToolBarButton("HELP", help_text);
        
        // The help link opens a popup menu; F1 goes directly to help().
        help.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    help_popup(e);
                } // hyper link evt   
            }
        }); // help listener 
          
        
        // Help Topics passes true, which sends the overview page to general help without a token.
        helpTopicsMenuItem.addActionListener(new AbstractAction(){
            
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
            {
                help(true);
            }
            });
        
         logMenuItem.addActionListener(new AbstractAction(){
            
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
            {
                openLogFile();
            }
         });
        
         contactSupportMenuItem.addActionListener(new AbstractAction(){
            
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
            {
                showSupportPanelURL();
            }
            });
         
         downloadSupportToolMenuItem.addActionListener(new AbstractAction()
         {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
             {
                HelpUtil.showDownloadSupportTool();
            }
         });
        
         peerToPeerMenuItem.addActionListener(new AbstractAction()
         {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
             {
                HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_peerToPeerDiscussionUrl);                
            }
         });
        
         aboutMenuItem.addActionListener(new AbstractAction(){
            
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
            {
                AboutDialog d = new AboutDialog();
                d.setVisible(true);
            }
            });
         
         welcomeScreenMenuItem.addActionListener(new AbstractAction(){
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
             {
                 new QuickStartDialog(false).setVisible(true);
             }
         });
         
         whatsNewMenuItem.addActionListener(new AbstractAction(){
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
             {
                 new QuickStartDialog(true).setVisible(true);
             }
         });
         
        // Clicking the product banner opens the same About dialog as the help menu item.
        JLabel consoleText = new JLabel(ConsoleMain.getMENU_BAR_CONSOLE_IMAGE());
        
        // clicking the banner opens the about dialog
        consoleText.addMouseListener(new BannerMouseListener());
       
        boolean isSBProduct = LIC_OBJ.isSBProduct();
         
        // left panel: logo
        JPanel logoPanel = new JPanel();
        logoPanel.setLayout(new BoxLayout(logoPanel, BoxLayout.X_AXIS));
        logoPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 0));
        logoPanel.setOpaque(false);

        // The logo image is left out for the small-business product; the strut and banner are
        // always added.
        if (!isSBProduct) {
            logoPanel.add(new JLabel(ConsoleMain.MENU_BAR_LOGO_IMAGE));
        }
        logoPanel.add(Box.createHorizontalStrut(5));
        logoPanel.add(consoleText);
        
        // right panel: refresh/sep/help/sep/logout
        JPanel taskPanel = new JPanel();
        taskPanel.setLayout(new BoxLayout(taskPanel, BoxLayout.X_AXIS));
        taskPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 8));
        taskPanel.setOpaque(false);
        taskPanel.add(refresh);
        taskPanel.add(Box.createHorizontalStrut(5));
        taskPanel.add(new JSeparator(SwingConstants.VERTICAL));
        taskPanel.add(Box.createHorizontalStrut(5));
        taskPanel.add(help);
        taskPanel.add(Box.createHorizontalStrut(5));
        taskPanel.add(new JSeparator(SwingConstants.VERTICAL));
        taskPanel.add(Box.createHorizontalStrut(5));
        taskPanel.add(logout);
        
        // whole panel: consists of logo and task panels
        String filename = "menubarbkgnd.gif";   
        ImagePanel wrapPanel;
        
        // The background image is drawn behind a two-cell GridBag with equal weights; the logo is
        // anchored west and the links east.
        wrapPanel = new ImagePanel(ConsoleMain.class, filename, true);
        
        wrapPanel.setLayout(new GridBagLayout());
        wrapPanel.setBorder(BorderFactory.createEtchedBorder());
        wrapPanel.add(logoPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        wrapPanel.add(taskPanel, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        return wrapPanel;
    }
    
    /**
     * Opens the About dialog on click and switches the cursor while the pointer is over the
     * banner.
     */
    private class BannerMouseListener implements MouseListener {
        public void mouseClicked(MouseEvent e) {
            AboutDialog d = new AboutDialog();
            d.setVisible(true);
        }
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        
        public void mouseEntered(MouseEvent e) {
            // setCursor here is called on the enclosing MainPanel, since this is an inner class.
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        public void mouseExited(MouseEvent me) {
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
    /**
     * Creates a read-only, transparent HTML pane that shows one link; the link href carries the
     * ref as its fragment.
     */
    private JEditorPane getToolBarButton(final String ref, final String text) {

        JEditorPane pane = new HyperlinkPane();
        
        pane.setOpaque(false);
        pane.setContentType("text/html");
        pane.setText(getHtmlRefText(ref, text));
        pane.setEditable(false);
        
        return pane;
    }
    
    private String getHtmlRefText(String ref, String text) {   
        // The listeners added in getToolBarPanel check only the event type, so the link target
        // itself is never opened.
        return "<html><div style=\"white-space:nowrap\">"
                +"<a href='http://localhost/a.html#"+ref +"'>"
                +"<font face=\"sans-serif\", size=\"-1\", color=\"#000000\">" 
                +text+"</font></a></div></html>";
    }

    /**
     * Context help for F1: uses the current task panel's help token when there is one.
     */
    private void help() {
        help(false);
    }
    /**
     * Shows help for the current page. isFrom is true when called from the Help Topics menu item.
     */
    private void help(boolean isFrom) {
    	
        String token = null;
        
        String panel = getCurrentPanel().getName();
        
        if (isFrom) {
            // From the menu, the overview page shows help with a null token and returns without
            // consulting the task panel.
            if (panel != null && panel.equals(OVERVIEW_PANEL_NAME)) { 
                HelpUtil.showHelp(token);
                return;
            }
        }
                
        // Only a task panel implementing ContentSensitiveHelpPage supplies a token; otherwise the
        // token stays null.
        Component curPanel = getCurrentPanel().getCurrentTaskPanel();
        if(curPanel instanceof ContentSensitiveHelpPage){
            token = ((ContentSensitiveHelpPage)curPanel).getContentSensitiveHelpToken();
        }
        
        //Overview panel does not have a context sensitive help token
        HelpUtil.showHelp(token);
    }
    
    /**
     * Outside AjaxSwing the log location is only shown in a message; under AjaxSwing the logs are
     * exported as a zip instead.
     */
    private void openLogFile() {
        if(!AjaxSwingManager.isAjaxSwingRunning()) {
            String desc = MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.nameOfLogFile");
            // The message pattern receives the temporary directory, the log name and the error log
            // name as arguments 0, 1 and 2.
            desc = MessageFormat.format(desc, System.getProperty("java.io.tmpdir"),
                                              ConsoleMain.getLogName(),
                                              ConsoleMain.getErrorLogName());

            javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), desc);
        }
        else
        {
            exportConsoleLog();
        }
    }

    /**
     * Lets the user choose a file and writes the console log and error log from java.io.tmpdir
     * into it as a zip archive with one entry per file. A cancel does nothing; an IOException is
     * shown in a message after the prefix text.
     */
    public static void exportConsoleLog()
    {
        Hashtable<String, BufferedInputStream> physicalFileList = new Hashtable<String, BufferedInputStream>();
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        
        chooser.setApproveButtonText(UIText.get(1030));
        chooser.setDialogTitle(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.exportLogFile"));
        chooser.updateUI();
        if(AjaxSwingManager.isAjaxSwingRunning())
            chooser.setDialogType(javax.swing.JFileChooser.SAVE_DIALOG);
        
        chooser.setSelectedFile(new File("ConsoleLog.zip"));
        
        // 0 is JFileChooser.APPROVE_OPTION, so the export runs only after the user accepts a file.
        if (0 == chooser.showDialog(Manager.getFrame(), null))
        {
            String errMsg = null;
            try
            {
                File exportFile = chooser.getSelectedFile();
                File logFile; 
                File errorlogFile;
                // Both log paths are built from java.io.tmpdir and the log names from ConsoleMain.
                logFile = new File(System.getProperty("java.io.tmpdir") + File.separator + ConsoleMain.getLogName());    
                errorlogFile = new File(System.getProperty("java.io.tmpdir") + File.separator + ConsoleMain.getErrorLogName());    
                // Both input streams are opened before the zip file is created, so a missing log
                // file raises FileNotFoundException, an IOException, before any output file is
                // written.
                physicalFileList.put(logFile.getName(), new BufferedInputStream(new FileInputStream(logFile)));
                physicalFileList.put(errorlogFile.getName(), new BufferedInputStream(new FileInputStream(errorlogFile)));
        
                // Entry names are the plain log file names, with no directory part; the
                // Hashtable's key order sets the entry order.
                ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(exportFile)));
                byte[] buff = new byte[1024];
                int len;
                ZipEntry entry = null;
                if (physicalFileList != null && physicalFileList.size() != 0)
                {
                    Enumeration<String> en = physicalFileList.keys();
                    while (en.hasMoreElements())
                    {
                        String fileName = en.nextElement();
                        InputStream fileIS = physicalFileList.get(fileName);
                        entry = new ZipEntry(fileName);
                        zip.putNextEntry(entry);
                        
                        // Copies in 1024-byte chunks until read returns -1; each input stream is
                        // closed once its entry is written.
                        while ((len = fileIS.read(buff, 0, 1024)) > 0)
                        {
                            zip.write(buff, 0, len);
                        }
                        IOUtilities.closeInputStream(fileIS);
                        
                        zip.closeEntry();
                    }
                }
                zip.close();
            }
            catch (IOException ioe)
            {
                // Only the exception message is kept, and it is shown after the try block.
                errMsg = ioe.getMessage();
            }
            
            if (errMsg != null)
            {
                javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(),
                        MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.FailtoExportLogFile") + errMsg);
            }
        }
        
    }
    
    /**
     * Builds a fresh popup each time, fills it from the shared menu items, and shows it near the
     * right edge of this panel.
     */
    private void help_popup(HyperlinkEvent e){
        JEditorPane curPanel  = (JEditorPane)e.getSource();
        
        helpPopupMenu = new JPopupMenu();
        helpPopupMenu.add(helpTopicsMenuItem);
        helpPopupMenu.add(contactSupportMenuItem);
        helpPopupMenu.add(downloadSupportToolMenuItem);
        // The log item appears only when the system property scm.console.log is "true"
        // (Boolean.getBoolean).
        if(Boolean.getBoolean("scm.console.log"))
             helpPopupMenu.add(logMenuItem);
        helpPopupMenu.add(peerToPeerMenuItem);
        helpPopupMenu.add(welcomeScreenMenuItem);
        helpPopupMenu.add(whatsNewMenuItem);
        helpPopupMenu.addSeparator();
        helpPopupMenu.add(aboutMenuItem);
        
        
        curPanel.add(helpPopupMenu);
        
        // x puts the popup's right edge at this panel's right edge. Example: panel width 1000 and
        // popup width 200 give x = 800, with y = -8 lifting it slightly.
        int x = getSize().width - helpPopupMenu.getPreferredSize().width;
        helpPopupMenu.show((Component)MainPanel.this, x, -8);
        helpPopupMenu = null;
    }

    
    /**
     * Navigation tab button with its own model and UI. Its selected look comes from the model's
     * sticked state rather than the button's selected state.
     */
    public class NavigateButton extends JButton {

        private static final long serialVersionUID = 1L;

        private String id = "";
        
        public NavigateButton(String text, String actionKey, Icon icon, int keyBinding) {
            super(text, icon);
            
            // The model is replaced before setUI and the other setters, so NavigateButtonUI and
            // NavigateButtonGroup can cast getModel() to NavigateButtonModel.
            setModel(new NavigateButtonModel());
            setBackground(UIUtilities.PRIMARY_NAVIGATION_BAR_BACKGROUND);
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);    
            setUI(new NavigateButtonUI());    
            setRolloverEnabled(true);
            setActionCommand(actionKey);        
            // The 65x75 minimum is also the lower bound used by fitButtons when it equalizes the
            // buttons.
            setMinimumSize(new Dimension(65, 75));
            setMnemonic(keyBinding);
        }
            
        public void setId(final String id) {
            this.id = id;
        }
        
        public String getId() {
            return this.id;
        }
        
        /**
         * Fixed 5-pixel insets on every side, whatever the UI or border would report.
         */
        public Insets getInsets() {
            return new Insets(5, 5, 5, 5);
        }
        
        /**
         * Remove border.
         */
        public void paintBorder(Graphics g) {
        }
        
        /**
         * Marks this button sticked before the click fires, so it shows as selected even if
         * actionPerformed refuses the switch; focus moves to the button afterwards.
         */
        public void doClick() {
            buttonGroup.setSticked(getModel(), true);
            super.doClick();
            requestFocus();
        }
    }
    
    /**
     * Paints navigation buttons: a sticked button gets layered gradient bands with top and bottom
     * lines, others only a right-edge line, plus a gray frame while the pointer is over the
     * button.
     */
    private static class NavigateButtonUI extends MetalButtonUI {
        /**
         * @see javax.swing.plaf.basic.BasicButtonUI#update(java.awt.Graphics,
         *      javax.swing.JComponent)
         */
        public void update(Graphics g, JComponent c) {
            Graphics2D g2d = (Graphics2D) g;
            Paint oldPaint = g2d.getPaint();
            Stroke oldStroke = g2d.getStroke();
            NavigateButton b = (NavigateButton) c;
            NavigateButtonModel model = (NavigateButtonModel) b.getModel();
            
            int w = c.getWidth();
            int h = c.getHeight();
                 
            if (c.isOpaque()) {
                g2d.setColor(c.getBackground());
                g2d.fillRect(0, 0, w, h);
                
                // The sticked look is drawn as four stacked gradient fills between fixed colours,
                // with a 2-pixel line at the top and at the bottom.
                if (model.isSticked()) {
                    g2d.setStroke(new BasicStroke(2.0f));
                    g2d.setColor(Color.decode("#3D78D6"));
                    g2d.drawLine(0,0,w,0);
                    g2d.setStroke(oldStroke);
 
                    g2d.setPaint(new GradientPaint(0, 2,
                            Color.decode("#E4EDF9"), 0, 10,
                            Color.decode("#C2D9F8")));
                    g2d.fillRect(0, 2, w, 10);
                    
                    g2d.setPaint(new GradientPaint(0, 10,
                            Color.decode("#C2D9F8"), 0, h / 2.0f,
                            Color.decode("#DDE8F7")));
                    g2d.fillRect(0, 10, w, h / 2);

                    g2d.setPaint(new GradientPaint(0, h / 2.0f,
                            Color.decode("#C6DAF7"), 0, h - 10,
                            Color.decode("#D0E1F8")));
                    g2d.fillRect(0, h / 2, w, h - 10);
                    
                    g2d.setPaint(new GradientPaint(0, h - 10,
                            Color.decode("#D0E1F8"), 0, h - 1,
                            Color.decode("#B0CAEE")));
                    
                    g2d.fillRect(0, h - 10, w, h - 1);

                    g2d.setStroke(new BasicStroke(2.0f));
                    g2d.setColor(Color.decode("#708CD8"));
                    g2d.drawLine(0,h-1,w,h-1);
                    g2d.setStroke(oldStroke);

                    
                } else {
                    // A button that is not sticked draws the same right-edge line as the button
                    // column, so it blends into the bar.
                    g2d.setColor(UIUtilities.NAVIGATION_BUTTON_BAR_BORDER);
                    g2d.drawLine(w - 1,0, w - 1, h);
                }
                g2d.setPaint(oldPaint);
            }
            
            // Text and icon are drawn after the background and before the rollover frame.
            paint(g, c);
            
            // Rollover frame starts at (2, 5) and is inset by width - 7 and height - 10. Example:
            // a 90x80 button gets an 83x70 rectangle.
            if (model.isRollover()) {
    			g2d.setColor(Color.GRAY);
                g2d.drawRect(2,5,b.getWidth() - 7, b.getHeight() - 10);
                g2d.setStroke(oldStroke);
                g2d.setPaint(oldPaint);
            }
        }
        
       
        public void paintFocus(
            Graphics g,
            AbstractButton b,
            Rectangle viewRect,
            Rectangle textRect,
            Rectangle iconRect) {
            
        }

        /**
         * While the button is pressed and armed the icon moves by the text shift offset, so icon
         * and text move together.
         */
        public void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
            NavigateButton b = (NavigateButton) c;
            NavigateButtonModel model = (NavigateButtonModel) b.getModel();
            Icon icon = b.getIcon();
            
            // The NavigateButtonModel cast relies on every button using this UI being a
            // NavigateButton.
            if (model.isPressed() && model.isArmed()) {
                icon.paintIcon(c, g, iconRect.x + getTextShiftOffset(),
                        iconRect.y + getTextShiftOffset());
            } else {
                icon.paintIcon(c, g, iconRect.x, iconRect.y);
            }
        }
    
        /**
         * DO NOT change background for pressed button.
         * @see javax.swing.plaf.metal.MetalButtonUI#paintButtonPressed(java.awt.Graphics, javax.swing.AbstractButton)
         */
        protected void paintButtonPressed(Graphics g, AbstractButton b) {
        }
        
        /**
         * Returns a listener that repaints on mouse enter and exit, so the rollover frame in
         * update appears and disappears at once.
         */
        protected javax.swing.plaf.basic.BasicButtonListener createButtonListener( AbstractButton b ) {
            return new ButtonListener( b );
        }
        
        private static class ButtonListener extends javax.swing.plaf.basic.BasicButtonListener {
            public ButtonListener( AbstractButton b ) {
                super( b );
            }
            
            /**
             * The repaint follows the base listener's update of the rollover state, so update
             * reads the new state.
             */
            public void mouseEntered(MouseEvent e) {
                 super.mouseEntered(e);
                 ((AbstractButton)e.getSource()).repaint();
            }
            
            public void mouseExited(MouseEvent e) {
                 super.mouseExited(e);
                 ((AbstractButton)e.getSource()).repaint();
            }
        }
    }
    
    /**
     * Button model with an extra sticked flag that keeps the button painted as selected.
     */
    private static class NavigateButtonModel extends DefaultButtonModel {
        
        private static final long serialVersionUID = 1L;
        /** 
         * Indicates if this model is selected and still painting as 
         * if selected.
         */
        private boolean isSticked;
        
        /**
         * @return <code>true</code> if this button is "sticking out" and should
         *         be painted as selected although it's not.
         */
        public boolean isSticked() {
            return isSticked;
        }
        
        public void setSticked(boolean isSticked) {
            
            // Returns early when the value is unchanged, so state-change events and repaints
            // happen only on a real change.
            if (this.isSticked == isSticked) {
                // state not changed
                return;
            }

            this.isSticked = isSticked;
            
            fireStateChanged();
        }
    }
    
    /**
     * Button group that keeps at most one NavigateButtonModel sticked; every button added must be
     * a NavigateButton because of the casts.
     */
    private static class NavigateButtonGroup extends ButtonGroup {
        private static final long serialVersionUID = 1L;
      public void setSticked(ButtonModel buttonModel, boolean isSticked) {
            NavigateButtonModel model = (NavigateButtonModel) buttonModel;        
            
            // Returns when the requested model is already sticked, which avoids clearing and
            // re-setting every button.
            if (isSticked && model.isSticked()) {
                // state not changed
                return;
            }

            // Setup sticking state for all buttons within this button group.
            // Only a single button within a button group can be marked "sticked".
            for (Enumeration<AbstractButton> buttons = getElements(); buttons.hasMoreElements();) {
                // All models are cleared first, then the requested one is set, so the last request
                // wins.
                NavigateButton b = (NavigateButton) buttons.nextElement();
                NavigateButtonModel m = (NavigateButtonModel) b.getModel();
                m.setSticked(false);
            }
            
            // The model passed in is set to sticked after the loop.
            model.setSticked(true);
      }
      
        /**
         * Returns the earliest added button, or null when the group is empty.
         */
        public NavigateButton getFirstButton() {
            Enumeration<AbstractButton> buttons = getElements();
        
            if (buttons.hasMoreElements()) {
                return (NavigateButton) buttons.nextElement();
            }
            
            return null;
        }
    }

    /**
     * Requires the admin page to exist; it is created on the first click of the admin tab.
     */
    public void setAdminSubTab(String key){
        adminPanel.setOutlookButtonPanel(key);
    }

    /**
     * Action bound to F1 in the constructor; it calls help() for context-sensitive help.
     */
    private class HelpAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) {
          help();
      }
  }
}
