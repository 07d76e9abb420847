/*
 * Shows one group policy as generated HTML in a read-only editor pane and turns clicks on its
 * links into edits of that group policy object. Each link names its action in the URL fragment and
 * passes arguments, separated by semicolons, in the query. hyperlinkUpdate dispatches on the
 * fragment: some actions open a dialog at once, and others stage a popup menu that the next mouse
 * click on the pane shows. Menu actions work on the current location, editor type, type name and
 * policy object staged by showMoreOptionMenu or editPolicy(URL), and most of them clear these when
 * done. Accepted edits merge the location's new, changed and deleted object sets and its logs into
 * the group policy, then saveData writes it, redraws the page and waits in the background for the
 * group serial number to change.
 */
package com.ralrora.scm.console.ui.policy;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.ExportedPackage;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.HTMLTemp.PolicyTemp;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.PolicyReferenceObject;
import com.ralrora.scm.console.logicobject.UserInterfaceObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.client.ClientPanel;
import com.ralrora.scm.console.ui.client.ClientTaskPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg;
import com.ralrora.scm.console.ui.policy.dialog.AddMorePolicyDlg;
import com.ralrora.scm.console.ui.policy.dialog.AgentGUIDlg;
import com.ralrora.scm.console.ui.policy.dialog.ClientPasswordSettingsDlg;
import com.ralrora.scm.console.ui.policy.dialog.CommunicationDlg;
import com.ralrora.scm.console.ui.policy.dialog.ControlModeDlg;
import com.ralrora.scm.console.ui.policy.dialog.ExternalCommunicationDlg;
import com.ralrora.scm.console.ui.policy.dialog.GlobalSettingDlg;
import com.ralrora.scm.console.ui.policy.dialog.LocationHandler;
import com.ralrora.scm.console.ui.policy.dialog.LocationSettingDlg;
import com.ralrora.scm.console.ui.policy.dialog.LocationWizardDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.PolicySelectDlg;
import com.ralrora.scm.console.ui.policy.dialog.PolicyType;
import com.ralrora.scm.console.ui.policy.lu.LuContentPolicySelectDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ExceptionHandler;
import com.ralrora.scm.console.util.MessageHandler;
import com.ralrora.scm.console.util.TopicEvent;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/**
 * Holds one group policy at a time, plus the click state that links and menus pass between them:
 * the staged popup, the current location id or URL, and the current policy fields that the menu
 * actions read.
 */
public class PolicySummaryPane
extends JPanel
implements HyperlinkListener
{
private static final long serialVersionUID = 1L;

/**
 * Message bundle for this package's texts. Some methods read the same bundle by name through
 * MessageResources.getInstance() instead.
 */
private static final MessageResourcesFile MSGRES
= new MessageResourcesFile("com.ralrora.scm.console.ui.policy.policy");

/**
 * resetMenuItems picks one of these two labels for the use-shared item, depending on whether the
 * current policy is local.
 */
private static final String USE_SHARE
= MSGRES.getString("PolicySummaryPane.switchToPolicyInLibraryMsg");
private static final String USE_OTHER_SHARE
= MSGRES.getString("PolicySummaryPane.switchToOtherPolicyMsg");
private static final String EDIT_POLICY_ITEM
= MSGRES.getString("PolicySummaryPane.editPolicyMenu");
private static final String VIEW_POLICY_ITEM
= MSGRES.getString("PolicySummaryPane.viewPolicyMenu");

/**
 * Titles and first-button labels for the choice dialog in editPolicy. The edit or view variant is
 * chosen by gpObj.isPolicyEditable.
 */
private static final String EDIT_POLICY_TITLE
 = MSGRES.getString("PolicySummaryPane.editTitle");
private static final String VIEW_POLICY_TITLE
 = MSGRES.getString("PolicySummaryPane.viewTitle");
private static final String EDIT_SHARED_BUTTON
 = MSGRES.getString("PolicySummaryPane.option.editShared");
private static final String VIEW_SHARED_BUTTON
 = MSGRES.getString("PolicySummaryPane.option.viewShared");

/**
 * Shown during saveData and inheritance changes. The caller keeps the previous cursor and puts it
 * back afterwards.
 */
private static final Cursor WAIT_CURSOR
= new Cursor(Cursor.WAIT_CURSOR);

/**
 * Group policy being shown and edited. Every action reads it, so setObject must be called before
 * any link is used. addLocation, isCurrentGroupPolicyChanged and showClientSecuritySettings can
 * swap in a newer copy.
 */
private GroupPolicyObject gpObj;

/**
 * Read-only HTML view of the summary. This pane gets the hyperlink events and the mouse clicks
 * that open the staged popups.
 */
private JEditorPane mainPane = new HyperlinkPane();

/**
 * Base for relative references in the generated HTML. refreshHtmlPage and
 * refreshHtmlPageNoPositionMoving set it on the document after each setText.
 */
private URL baseURL = null;

/**
 * May be null. When present, saveData points it at the group's history check id and addLocation
 * asks it to update.
 */
private HistoryPane hisPane = null;

/**
 * Position of the last click on mainPane. this_mouseClicked opens the staged popup at this point.
 */
private int x;
private int y;

/**
 * Popup for a location's communication settings. The check item toggles between the group-wide and
 * the location's own setting, and the second item opens the editor for currentLocId.
 */
private JPopupMenu comPMenu = new JPopupMenu();
private JCheckBoxMenuItem comMenuItem = new JCheckBoxMenuItem(MSGRES.getString("PolicySummaryPane.userGroupCommunicationSettingMenu"));

private JPopupMenu externalCommunicationPMenu = new JPopupMenu();
private JCheckBoxMenuItem externalCommunicationMenuItem = new JCheckBoxMenuItem(MSGRES.getString("PolicySummaryPane.userGroupExternalCommunicationSettingMenu"));

/**
 * Popup with a single edit item. The item edits the control mode of the location in currURL.
 */
private JPopupMenu controlMenu = new JPopupMenu();

/**
 * Per-policy action menu. updateMoreOptionMenu rebuilds its contents whenever the group changes or
 * its inheritance flag flips.
 */
private JPopupMenu moreOptionPMenu = new JPopupMenu();

/**
 * These items are shared by both layouts of moreOptionPMenu. resetMenuItems and
 * updateMoreOptionMenu change their texts and enabled state before each showing.
 */
private JMenuItem useLocalItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.switchToLocalPolicyMenu"));
private JMenuItem useSharedItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.switchToPolicyInLibraryMenu"));
private JMenuItem editPolicyItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.editPolicyMenu"));
private JMenuItem removePolicyItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.removePolicyMenu"));
private JMenuItem copyPolicyItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.copyMenu"));
private JMenuItem pastePolicyItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.pasteMenu"));
private JMenuItem exportPolicyItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.exportPolicyMenu"));
private JMenuItem comEditSettingsItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.editSettingsMenu"));

private JMenuItem externalComEditSettingsItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.editSettingsMenu"));

private JMenuItem controlEditSettingsItem = new JMenuItem(MSGRES.getString("PolicySummaryPane.editSettingsMenu"));

/**
 * Current policy context, set by showMoreOptionMenu or editPolicy(URL). The menu actions return at
 * once unless all four of these, including curLocObj, are non-null, and most actions null them
 * again when they finish.
 */
private TopLevelObject curPolicyObj = null;
private String curEditorType;
private String curPolicyTypeName;
private LocationObject curLocObj;

/**
 * True when the policy picked from a link is the location's own copy rather than a shared one. It
 * comes from the optional fifth query token.
 */
private boolean curPolicyIsLocal = false;

/**
 * Location id saved by the inherit-communication link handlers. The check item and edit item in
 * the communication popups read it after the menu is clicked.
 */
private String currentLocId = null;

/**
 * Link saved by showControlSettingsMenu. The control menu's edit item passes it to
 * editControlMode.
 */
private URL currURL = null;

/**
 * Popup staged by a link handler. The next mouse click shows it once and then resets it to null.
 */
private JPopupMenu pmenuToShow = null;

/**
 * Set to true after a shared policy from the pool is saved through editPolicy. Nothing in this
 * class sets it back to false.
 */
public boolean isPolicyPoolEdited = false;

/**
 * Builds the page's HTML from gpObj and statusMap. Every redraw calls it afresh.
 */
private PolicyTemp myTemplateObj = new PolicyTemp();

/**
 * Expand and collapse state for each location id, created lazily by expandLocation. setObject
 * clears it so that a new group starts from the template's defaults.
 */
private Map<String, PolicyTemp.ExpandStatus> statusMap = new HashMap<String, PolicyTemp.ExpandStatus>();

/**
 * Holds the inheritance status label (row 0) and the inherit checkbox (row 1). setInheritancePanel
 * hides both when there is no parent group.
 */
private JPanel inheritPane;

private JCheckBox inheritCbx = new JCheckBox();

private HtmlEnabledJLabel inheritStatLbl = new HtmlEnabledJLabel();

/**
 * Each of these constants names a link fragment. hyperlinkUpdate compares the lowercased fragment
 * with the same text written as a literal.
 */
private static final String EDIT_LOCATION = "edit_location";

private static final String ADVANCED_SETTING = "advance_setting";

private static final String SECURITY_SETTING = "security_setting";

private static final String INHERITCOM = "inheritcom";

private static final String INHERITEXTERNALCOM = "inheritexternalcom";

private static final String CONTROL_SETTING = "control_setting";

private static final String COMMUNICATION = "communication";

private static final String EXTERNAL_COMMUNICATION = "external_communication";

private static final String SUBMISSIONS = "submissions";

private static final String EDIT_MODE = "edit_mode";

private static final String ADD_MORE_POLICY = "add_more_policy";

private static final String EDIT_POLICY = "edit_policy";

private static final String MORE_OPTIONS = "more_options";

private static final String LOC_EXPAND = "loc_expand";

private static final String LUCONTENTPOLICY = "lucontentpolicy";

/**
 * Resolves URLs of its own scheme to class-path resources, so the generated HTML can refer to
 * images and other files that ship next to ConsoleMain.
 */
private static class JarExStreamHandler
extends URLStreamHandler
{
     @Override
	protected URLConnection openConnection(URL u)
     throws IOException {
          // Drops a single leading slash. Class.getResource then resolves the path relative to
          // ConsoleMain's package rather than from the class-path root.
          String filePath = u.getFile();
          if (filePath.startsWith("/")) {
               filePath = filePath.substring(1, filePath.length());
          }
          // A resource that cannot be found becomes a FileNotFoundException, and that exception
          // reaches whatever is loading the referenced file.
          URL jaru = ConsoleMain.class.getResource(filePath);
          if (jaru == null) {
               throw new FileNotFoundException(filePath);
          }
          return jaru.openConnection();
     }
}

  /**
   * Builds the components, then creates the base URL. gpObj stays null until setObject is called.
   */
  public PolicySummaryPane(HistoryPane hPane)
  {
    this.hisPane = hPane;
    try {
      jbInit();
      // Base URL that uses the custom handler. The file name only gives a document location:
      // relative references are resolved against it and then loaded through JarExStreamHandler.
      this.baseURL = new URL("jarex", "", -1, "group_3.gif", new JarExStreamHandler());
    } catch (MalformedURLException e) {
      // If the custom URL cannot be built, the base becomes the plain class-path URL of the same
      // resource.
      this.baseURL = ConsoleMain.class.getResource("group_3.gif");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

/**
 * Lays out the inheritance strip above the scrolling summary, and connects every menu item and the
 * checkbox to its handler.
 */
private void jbInit() throws Exception {
    setLayout(new BorderLayout());

    this.mainPane.setEditable(false);
    this.mainPane.addHyperlinkListener(this);
    this.mainPane.setContentType("text/html");

    this.mainPane.putClientProperty("cssClass", "policySummMainPanelContainer");

    // Clicks anywhere on the pane go to this_mouseClicked, which shows any popup that a link has
    // staged.
    this.mainPane.addMouseListener(new MouseAdapter()
    {
      @Override
	public void mouseClicked(MouseEvent event)
      {
        PolicySummaryPane.this.this_mouseClicked(event);
      }
    });
    this.inheritPane = new JPanel();

    this.inheritPane.putClientProperty("cssClass", "policySummInheritPane");

    this.inheritPane.setLayout(new GridBagLayout());

    JScrollPane sPane = new JScrollPane(this.mainPane);

    sPane.putClientProperty("cssClass", "policySummScrollPane");

    JPanel topPanel = new JPanel();

    topPanel.putClientProperty("cssClass", "policySummTopPanel");

    // Constraint numbers follow GridBagConstraints: 17 is WEST, 2 is HORIZONTAL and 0 is NONE. The
    // label stretches across row 0, and the checkbox sits indented in row 1.
    this.inheritPane.add(this.inheritStatLbl, new GridBagConstraints(0, 0, 
        1, 1, 1.0D, 0.0D, 17, 2, new Insets(2, 5, 2, 
        2), 0, 0));
    this.inheritPane.add(this.inheritCbx, new GridBagConstraints(0, 1, 1, 
        1, 0.0D, 0.0D, 17, 0, new Insets(2, 10, 0, 0), 0, 0));
    topPanel.setLayout(new GridBagLayout());
    // 18 is NORTHWEST, so the inheritance strip spans the top panel's width and stays at its upper
    // left.
    topPanel.add(this.inheritPane, new GridBagConstraints(0, 0, 3, 1, 1.0D, 
        0.0D, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
    JScrollPane sTopPane = new JScrollPane(topPanel);

    sTopPane.putClientProperty("cssClass", "policySummScrollTopPanel");

    sTopPane.setBorder(null);
    add(sTopPane, "North");
    add(sPane, "Center");

    // The check item must be the first item in this menu. showInheritCommunicationMenu enables or
    // disables getSubElements()[0].
    this.comPMenu.add(this.comMenuItem);
    this.comMenuItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.comSettingChanged();
      }
    });
    this.comPMenu.add(this.comEditSettingsItem);
    // Uses the location id that the inherit link saved. If no link has set it, editCommunication
    // shows the location-not-found message.
    this.comEditSettingsItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        try {
          PolicySummaryPane.this.editCommunication(PolicySummaryPane.this.currentLocId, null);
        } catch (ConsoleException e) {
          e.printStackTrace();
        }
      }
    });
    // External counterpart of the communication popup, wired the same way: toggle first, then edit
    // settings.
    this.externalCommunicationPMenu.add(this.externalCommunicationMenuItem);
    this.externalCommunicationMenuItem.addActionListener(new AbstractAction()
    {
		private static final long serialVersionUID = 1L;

		@Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.externalComSettingChanged();
      }
    });
    this.externalCommunicationPMenu.add(this.externalComEditSettingsItem);
    this.externalComEditSettingsItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        try {
          PolicySummaryPane.this.editExternalCommunication(PolicySummaryPane.this.currentLocId, null);
        } catch (ConsoleException e) {
          e.printStackTrace();
        }
      }
    });
    this.controlMenu.add(this.controlEditSettingsItem);
    // Does nothing until a control_setting link has stored currURL.
    this.controlEditSettingsItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        try
        {
          if (PolicySummaryPane.this.currURL != null)
            PolicySummaryPane.this.editControlMode(PolicySummaryPane.this.currURL);
        }
        catch (ConsoleException e) {
          e.printStackTrace();
        }
      }
    });
    this.useSharedItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.changeToSharedPolicy();
      }
    });
    this.useLocalItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.changeToLocalPolicy();
      }
    });
    this.editPolicyItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.editPolicy();
      }
    });
    this.removePolicyItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.removePolicy();
      }
    });
    this.exportPolicyItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent e) {
        PolicySummaryPane.this.exportPolicy();
      }

    });
    // After the copy, the current main panel is refreshed so that other views can pick up the
    // copied policy.
    this.copyPolicyItem.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.copyPolicy();
        if (MainPanel.getCurrentPanel() != null)
          MainPanel.getCurrentPanel().refresh();
      }
    });
    this.pastePolicyItem.addActionListener(new AbstractAction()
    {
   private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.pasteSharedPolicy();
      }
    });
    // The click has already flipped the checkbox, and inheritChanged works out the new state from
    // the model.
    this.inheritCbx.addActionListener(new AbstractAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
	public void actionPerformed(ActionEvent event)
      {
        PolicySummaryPane.this.inheritChanged();
      }
    });
  }

  /**
   * Handles only activated links. A ConsoleException from any action shows an error and returns to
   * the login panel.
   */
  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    try
    {
      if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
        return;
      }
      URL url = e.getURL();
      String ref = url.getRef();
      System.out.println("Reference link :::::::::::::::: " + ref);
      String query = url.getQuery();
      // Decodes the query as UTF-8 for the handlers that take the query string. Handlers that get
      // the URL read url.getQuery() themselves.
      if (query != null) {
        try {
          query = URLDecoder.decode(query, "UTF-8");
        } catch (UnsupportedEncodingException ue) {
          ue.printStackTrace();
        }
      }
      // Links without a fragment do nothing. The stale check comes next, so every action first
      // confirms that gpObj still matches the database copy.
      if (ref == null) {
        return; }
      // If another session has changed the group policy, the newer copy has already replaced gpObj
      // and the page has been redrawn, so this click is dropped.
      if (isCurrentGroupPolicyChanged()) {
        return;
      }
      // Lowercasing makes fragments case-insensitive. For example, "#Edit_Location" matches
      // "edit_location".
      ref = ref.toLowerCase();
      if ("edit_location".equals(ref)) {
        editLocation(e.getURL());
        return; }
      // The query names a settings section, such as "logs" or "Lockdown". It selects both the
      // dialog title and the dialog's section.
      if ("advance_setting".equals(ref)) {
        setGroupSetting(query);
        return; }
      if ("security_setting".equals(ref)) {
        showClientSecuritySettings();
        return; }
      // Only stages the popup. The next mouse click on the pane shows it.
      if ("inheritcom".equals(ref)) {
        showInheritCommunicationMenu(query);
        return; }
      if ("inheritexternalcom".equals(ref)) {
        showInheritExternalCommunicationMenu(query);
        return; }
      if ("control_setting".equals(ref)) {
        showControlSettingsMenu(url);
        return; }
      if ("communication".equals(ref)) {
        editCommunication(query, null);
        return; }
      if ("external_communication".equals(ref)) {
        editExternalCommunication(query, null);
        return; }
      // The non-null key switches the group-wide dialog title to the submissions title. The
      // location's own dialog ignores the key.
      if ("submissions".equals(ref)) {
        editExternalCommunication(query, "submissions");
        return; }
      if ("edit_mode".equals(ref)) {
        editControlMode(url);
        return; }
      if ("add_more_policy".equals(ref)) {
        addMorePolicy(url);
        return; }
      if ("edit_policy".equals(ref)) {
        editPolicy(url);
        return; }
      if ("more_options".equals(ref)) {
        showMoreOptionMenu(url);
        return; }
      if ("loc_expand".equals(ref)) {
        expandLocation(query);
        return; }
      if ("lucontentpolicy".equals(ref)) {
        editLuContentSetting();
        return; }
      // Any fragment not listed above gets a plain message dialog (-1 is PLAIN_MESSAGE).
      JOptionPane.showMessageDialog(this, MSGRES.getString("PolicySummaryPane.notImplementedYetMsg"), MSGRES.getString("PolicySummaryPane.notImplementYetMsg"), -1);
    }
    catch (ConsoleException ex)
    {
      // 0 is ERROR_MESSAGE. After the error, the frame goes back to the login panel.
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString("PolicySummaryPane.consoleErrorMsg"), 0);

      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * Opens the location dialog on the live gpObj. On OK the dialog's changes are written through
   * saveData.
   */
  public void editLocations() throws ConsoleException {
    LocationSettingDlg dlg = new LocationSettingDlg(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.adaptivePolicyMsg"), true, true);

    dlg.setObject(this.gpObj);
    if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
      dlg.setReadOnly(this.gpObj.isInherit());
    }
    dlg.setVisible(true);
    if (dlg.isOk()) {
      saveData();
    }
  }

  /**
   * Refuses while the group inherits. Otherwise it runs the location wizard through the
   * LocationHandler singleton and writes the new location directly.
   */
  public void addLocation() throws ConsoleException {
    if (this.gpObj.isInherit()) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.locationCannotBeAddedToMsg"), MSGRES.getString("PolicySummaryPane.warningMsg"), 2);
    }
    else
    {
      // The wizard reads the target group from the singleton, so the group must be set before the
      // wizard is constructed.
      LocationHandler.getInstance().setGroupObj(this.gpObj.getGroupObject());
      LocationWizardDialog dlg = new LocationWizardDialog();
      if (dlg.isOk()) {
        LocationObject locObj = LocationHandler.getInstance().getLocObj();

        GroupObject grpObj = LocationHandler.getInstance().getGroupObj();

        // Reloads the group policy for the group, and the new location is attached to that copy
        // rather than to the old gpObj.
        GroupPolicyObject newgpObj = PolicyHandler.getGroupPolicyByGroup(grpObj);

        this.gpObj = newgpObj;
        AutoLocationObject autoLocObj = this.gpObj.getAutoLocation();
        // Copies the default location's applied policies to the new location before adding it, so
        // the new location starts with the same policies.
        this.gpObj.copyAppliedPoliciesToLocation(this.gpObj.getDefaultLocationAppliedPolicy(), locObj);
        autoLocObj.addANewLocation(locObj);

        this.gpObj.setAutoLocation(autoLocObj);

        // Writes directly instead of through saveData, so the cursor, history id and serial watch
        // that saveData handles are not touched here.
        PolicyHandler.updateGroupPolicy(this.gpObj);

        String sname = "";
        // Names longer than 64 characters are wrapped for the message. A 70-character name is
        // passed to UIUtilities.wrapString(64, ...).
        if (grpObj.getName().length() > 64) {
          sname = UIUtilities.wrapString(64, grpObj.getName());
        }
        else {
          sname = grpObj.getName();
        }

        Object[] obj = { locObj.getName(), sname };

        String str = MSGRES.getString("PolicySummaryPane.locationHasBeenAddedToMsg");
        String fm = MessageFormat.format(str, obj);

        JOptionPane.showMessageDialog(this, fm, MSGRES.getString("PolicySummaryPane.locationAddedMsg"), -1);

        refreshHtmlPage();

        if (this.hisPane != null) {
          this.hisPane.updatePanel();
        }

        // Puts the caret at the end of the document so that the view shows the newly added
        // location, which is rendered last.
        int len = this.mainPane.getDocument().getLength();
        this.mainPane.setCaretPosition(len);
      }

      // Resets the singleton whether or not the wizard was confirmed.
      LocationHandler.getInstance().clearData();
    }
  }

  /**
   * Pastes the policy held by PolicyHandler.getCopiedPolicy into the current location's applied
   * policies, in the regular or quarantine list, after confirming any overwrite.
   */
  protected void pasteSharedPolicy() {
    if ((this.curLocObj == null) || (this.curEditorType == null) || (this.curPolicyTypeName == null) || (this.curPolicyObj == null))
    {
      return;
    }
    AppliedPolicyObject appliedObj = this.curLocObj.getAppliedPolicyObject();

    PolicyInt policyObj = PolicyIntObjectBase.getPolicyObject(this.curPolicyTypeName);

    boolean isQuaratine = PolicyType.isQuaratinePolicy(this.curPolicyTypeName);

    PolicyReferenceObject copiedPolicy = PolicyHandler.getCopiedPolicy();

    if (copiedPolicy != null) {
      // 0 is YES_NO_OPTION. Any answer other than Yes (0) clears the context and leaves the policy
      // unchanged.
      if (appliedObj.hasSameTypePolicy(copiedPolicy, isQuaratine))
      {
        int result = JOptionPane.showConfirmDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.thePastedPolicyWillOverwriteMsg"), MSGRES.getString("PolicySummaryPane.pastePolicyMsg"), 0);

        if (result != 0) {
          this.curLocObj = null;
          this.curEditorType = null;
          this.curPolicyTypeName = null;
          this.curPolicyObj = null;
          return;
        }
      }
      try
      {
        // A false result means nothing was pasted, so nothing is merged or saved. The context is
        // still cleared below.
        boolean appliedFine = appliedObj.pastePolicy(copiedPolicy, isQuaratine);

        if (appliedFine) {
          this.curLocObj.setAppliedPolicyObject(appliedObj);

          // Moves the location's pending new, changed and deleted objects and its logs into the
          // group policy. clearAllObjSets then empties them so the next edit does not merge them
          // again.
          this.gpObj.addNewObjSet(this.curLocObj.getNewObjSet());
          this.gpObj.addChangedObjSet(this.curLocObj.getChangedObjSet());

          this.gpObj.addDeletedObjSet(this.curLocObj.getDeletedObj());

          this.gpObj.addLogList(this.curLocObj.getLogList());

          this.gpObj.setPhysicalFileObject(appliedObj.getPhysicalFileObject());

          this.curLocObj.clearAllObjSets();
          String typeDesc = policyObj.getTypeDesc();
          // Describes the pasted policy by the copied policy's type when that type is known, and
          // otherwise by the current slot's type.
          PolicyInt copiedPolicyObj = PolicyIntObjectBase.getPolicyObject(copiedPolicy.getAppliedPolicy().getName());

          if (copiedPolicyObj != null) {
            typeDesc = copiedPolicyObj.getTypeDesc();
          }
          Object[] obj = { typeDesc, this.curLocObj.getName() };
          String str = null;
          if (!LicenseObject.getInstance().isSBProduct())
          {
            str = MSGRES.getString("PolicySummaryPane.pasteAtMsg");
          }
          else str = MSGRES.getString("PolicySummaryPane.pasteAtMsgSB");

          String fm = MessageFormat.format(str, obj);

          // The isSBProduct flag only chooses which message key is logged.
          this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);

          saveData();
        }
      } catch (GUICheckException ex) {
        // A GUICheckException only shows its message. A ConsoleException also sends the user back
        // to the login panel.
        JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage());
      }
      catch (ConsoleException e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage());

        Manager.getFrame().showLoginPanel();
      }
    }
    this.curLocObj = null;
    this.curEditorType = null;
    this.curPolicyTypeName = null;
    this.curPolicyObj = null;
  }

  /**
   * Records the current policy as the clipboard policy, with both its shared and local references.
   * resetMenuItems and pasteSharedPolicy later read it through PolicyHandler.getCopiedPolicy.
   */
  protected void copyPolicy() {
    if ((this.curLocObj == null) || (this.curEditorType == null) || (this.curPolicyTypeName == null) || (this.curPolicyObj == null))
    {
      return;
    }
    PolicyInt policyObj = PolicyIntObjectBase.getPolicyObject(this.curPolicyTypeName);

    // The PolicyInt from getPolicyObject must be bound to the current schema object before the
    // applied object can find the references that point to it.
    policyObj.setSchemaObj(this.curPolicyObj);
    AppliedPolicyObject appliedObj = this.curLocObj.getAppliedPolicyObject();

    ObjReference appliedPolicy = appliedObj.getAppliedReferenceOfPolicy(policyObj);

    ObjReference localPolicy = appliedObj.getAppliedLocalReferenceOfPolicy(policyObj);

    PolicyHandler.copyPolicy(appliedPolicy, localPolicy, policyObj);

    this.curLocObj = null;
    this.curEditorType = null;
    this.curPolicyTypeName = null;
    this.curPolicyObj = null;
  }

  /**
   * Removes the current policy from its location after a Yes/No prompt. Outside the quarantine
   * list, LuPolicy and AvPolicy objects are refused with a message.
   */
  protected void removePolicy() {
    if ((this.curLocObj == null) || (this.curEditorType == null) || (this.curPolicyTypeName == null) || (this.curPolicyObj == null))
    {
      return;
    }
    PolicyInt policyObj = PolicyIntObjectBase.getPolicyObject(this.curPolicyTypeName);
    try
    {
      if (policyObj != null) {
        String[] choice = { MSGRES.getString("PolicySummaryPane.YesLabel"), MSGRES.getString("PolicySummaryPane.NoLabel") };

        String action = MSGRES.getString("PolicySummaryPane.withdraw");
        if (!PolicyType.isQuaratinePolicy(this.curPolicyTypeName)) {
          String infoString = "";
          if ((this.curPolicyObj instanceof LuPolicy)) {
            infoString = MSGRES.getString("PolicySummaryPane.cannotWithrawLU");
            JOptionPane.showMessageDialog(Manager.getFrame(), infoString, MSGRES.getString("PolicySummaryPane.InfoDlgTitle"), 0);

            return; }
          if ((this.curPolicyObj instanceof AvPolicy)) {
            infoString = MSGRES.getString("PolicySummaryPane.cannotWithrawAV");
            JOptionPane.showMessageDialog(Manager.getFrame(), infoString, MSGRES.getString("PolicySummaryPane.InfoDlgTitle"), 0);

            return;
          }
        }
        Object[] obj = { action, policyObj.getTypeDesc() };
        String str = MSGRES.getString("PolicySummaryPane.youAreAboutRemoveMsg");
        if (this.curPolicyIsLocal) {
          str = MSGRES.getString("PolicySummaryPane.youAreAboutRemoveLocalMsg");
        }
        String fm = MessageFormat.format(str, obj);

        // 0 is YES_NO_OPTION and 3 is QUESTION_MESSAGE. The buttons are localized Yes/No, No is
        // the default, and result 0 means Yes.
        int result = JOptionPane.showOptionDialog(Manager.getFrame(), fm, MSGRES.getString("PolicySummaryPane.removePolicyMsg"), 0, 3, null, choice, choice[1]);

        if (result == 0) {
          AppliedPolicyObject appliedObj = this.curLocObj.getAppliedPolicyObject();

          Vector<ObjReference> objRefs = appliedObj.getAppliedPolicyArray().getObjReference();

          for (int i = 0; i < objRefs.size(); i++) {
            System.out.println("Before: " + i + ":  " + objRefs.get(i).getName() + "  " + objRefs.get(i).getTargetType());
          }

          // The schema object must be bound before removePolicy, so the applied object can match
          // the reference that belongs to this exact policy.
          policyObj.setSchemaObj(this.curPolicyObj);
          appliedObj.removePolicy(policyObj, true);
          objRefs = appliedObj.getAppliedPolicyArray().getObjReference();

          for (int i = 0; i < objRefs.size(); i++) {
            System.out.println("After: " + i + ":  " + objRefs.get(i).getName() + "  " + objRefs.get(i).getTargetType());
          }

          // Merges the location's pending sets into gpObj, and clears them so that a later merge
          // does not apply them twice.
          this.curLocObj.setAppliedPolicyObject(appliedObj);
          this.gpObj.addChangedObjSet(this.curLocObj.getChangedObjSet());

          this.gpObj.addNewObjSet(this.curLocObj.getNewObjSet());
          this.gpObj.addDeletedObjSet(this.curLocObj.getDeletedObjSet());

          this.gpObj.addLogList(this.curLocObj.getLogList());

          this.gpObj.setPhysicalFileObject(appliedObj.getPhysicalFileObject());

          this.curLocObj.clearAllObjSets();
          saveData();
        }
      }
      this.curLocObj = null;
      this.curEditorType = null;
      this.curPolicyTypeName = null;
      this.curPolicyObj = null;
    } catch (ConsoleException e) {
      e.printStackTrace();
      // The error is shown in a yes/no dialog, and the frame then returns to the login panel.
      JOptionPane.showConfirmDialog(Manager.getFrame(), e.getMessage(), MSGRES.getString("PolicySummaryPane.errorMsg"), 0);

      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * Gives the current location its own copy of the policy. If the location has none yet, an editor
   * creates one; otherwise the existing local copy becomes active again.
   */
  protected void changeToLocalPolicy() {
    if ((this.curLocObj == null) || (this.curEditorType == null) || (this.curPolicyTypeName == null) || (this.curPolicyObj == null))
    {
      return;
    }
    try {
      AppliedPolicyObject appliedObj = this.curLocObj.getAppliedPolicyObject();

      PolicyInt policyObj = PolicyIntObjectBase.getPolicyObject(this.curPolicyTypeName);

      TopLevelObject locPolicyObj = appliedObj.getLocalSchemaOfPolicy(policyObj);
      // No local schema exists for this type, so an editor for a new local policy is opened on the
      // type's pool. Cancelling leaves everything unchanged.
      if (locPolicyObj == null) {
        AbsPolicyEditorDlg policyEditor = BasePolicyDialog.getEditor(this.curLocObj.getName(), this.curPolicyTypeName, this.gpObj, true);

        if (policyEditor != null) {
          AppliablePolicyPool pool = PolicyType.getObjectPool(this.curPolicyTypeName);

          PolicyInt newObj = policyEditor.createNewPolicy(pool);
          policyEditor.setVisible(true);
          if (policyEditor.isOk()) {
            appliedObj.addNewLocalPolicy(newObj);
            this.curLocObj.setAppliedPolicyObject(appliedObj);
            this.gpObj.addNewObjSet(this.curLocObj.getNewObjSet());
            this.gpObj.addChangedObjSet(this.curLocObj.getChangedObjSet());
            this.gpObj.addDeletedObjSet(this.curLocObj.getDeletedObjSet());
            this.gpObj.addLogList(this.curLocObj.getLogList());
            this.curLocObj.clearAllObjSets();
            saveData();
          }
        }
      }
      else {
        // A false result means the local copy was already in use, so nothing is merged or saved.
        boolean changed = appliedObj.switchToLocalPolicy(policyObj, locPolicyObj);

        if (changed) {
          this.curLocObj.setAppliedPolicyObject(appliedObj);
          this.gpObj.addNewObjSet(this.curLocObj.getNewObjSet());
          this.gpObj.addChangedObjSet(this.curLocObj.getChangedObjSet());
          this.gpObj.addDeletedObjSet(this.curLocObj.getDeletedObjSet());
          this.gpObj.addLogList(this.curLocObj.getLogList());
          this.curLocObj.clearAllObjSets();
          saveData();
        }
      }
    }
    catch (ConsoleException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MSGRES.getString("PolicySummaryPane.errorMsg"), 0);

      // Unlike the other handlers, this one returns to the login panel only when the exception
      // asks for it.
      if (e.needRelogin()) {
        Manager.getFrame().showLoginPanel();
      }
    }
    this.curLocObj = null;
    this.curEditorType = null;
    this.curPolicyTypeName = null;
    this.curPolicyObj = null;
  }

  /**
   * Replaces the current policy with a shared policy of the same type, picked from the library
   * list for this group and location.
   */
  protected void changeToSharedPolicy() {
    if ((this.curLocObj == null) || (this.curEditorType == null) || (this.curPolicyTypeName == null) || (this.curPolicyObj == null))
    {
      return;
    }
    try {
      PolicySelectDlg dlg = (PolicySelectDlg)PolicySelectDlg.getSelectDlg(this.curPolicyTypeName, this.gpObj.getGroupName(), this.curLocObj.getName(), ((NamedObject)this.curPolicyObj).getName());

      if (dlg != null) {
        // Stops with an error when the library holds no other policy of this type. In that case
        // the context fields are left set.
        if (dlg.getPolicyList().getItemCount() == 0) {
          JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.noSharedPolicy"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.error"), 0);

          return;
        }

        dlg.setVisible(true);
        if (dlg.isOk()) {
          AppliedPolicyObject appliedObj = this.curLocObj.getAppliedPolicyObject();

          PolicyInt newPolicy = (PolicyInt)dlg.getSelectedObject();
          // The flag passed with the chosen shared policy is the same one used for removal and
          // local copies. The location's object sets are then merged as in the other actions.
          appliedObj.setPolicy(newPolicy, true);
          this.curLocObj.setAppliedPolicyObject(appliedObj);
          this.gpObj.addChangedObjSet(this.curLocObj.getChangedObjSet());
          this.gpObj.addNewObjSet(this.curLocObj.getNewObjSet());
          this.gpObj.addDeletedObjSet(this.curLocObj.getDeletedObj());
          this.gpObj.addLogList(this.curLocObj.getLogList());
          this.curLocObj.clearAllObjSets();
          saveData();
        }
      }
    } catch (ConsoleException e) {
      e.printStackTrace();
      JOptionPane.showConfirmDialog(Manager.getFrame(), e.getMessage(), MSGRES.getString("PolicySummaryPane.errorMsg"), 0);
      Manager.getFrame().showLoginPanel();
    }
    this.curLocObj = null;
    this.curEditorType = null;
    this.curPolicyTypeName = null;
    this.curPolicyObj = null;
  }

  /**
   * Exports the current policy under its name. Editor type "OpAppProtectionPolicy" is exported
   * inside an ExportedPackage with a fixed package id and version "1.0".
   */
  protected void exportPolicy() {
    if ((this.curLocObj == null) || (this.curEditorType == null) || (this.curPolicyTypeName == null) || (this.curPolicyObj == null))
    {
      return; }
    if ("OpAppProtectionPolicy".equals(this.curEditorType)) {
      ExportedPackage exportedPackage = new ExportedPackage("ralrora.spm.osp.policy", "1.0");

      PolicyHandler.exportPolicy(this.curPolicyObj, ((NamedObject)this.curPolicyObj).getName(), exportedPackage);
    }
    else {
      PolicyHandler.exportPolicy(this.curPolicyObj, ((NamedObject)this.curPolicyObj).getName());
    }
  }

  /**
   * Runs after the communication check item is toggled. A checked item makes the location use the
   * group-wide communication; an unchecked one gives the location its own copy.
   */
  void comSettingChanged()
  {
    boolean isGlobal;
    if (isReadOnlyGroup())
    {
      Object[] obj = { this.gpObj.getGroupName() };
      String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.cantChangeCommunication");

      String fm = MessageFormat.format(str, obj);

      JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.errorMsg"), 0);

      return;
    }

    try
    {
      AutoLocationObject autoLoc = this.gpObj.getAutoLocation();

      LocationObject locObj = autoLoc.getLocation(this.currentLocId);

      if (locObj == null) {
        JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

        return;
      }

      // getState already gives the new state, because Swing toggles the item before it calls the
      // action listener.
      isGlobal = this.comMenuItem.getState();

      Object[] obj = { locObj.getName() };
      String str = MSGRES.getString("PolicySummaryPane.changedCommunicationSettingMsg");
      String fm = MessageFormat.format(str, obj);

      // Per-location setting: clones the group's communication and duplicates it with
      // WashIDHandler, which gives the copy its own identities instead of sharing the group
      // object's.
      if (!isGlobal)
      {
        CommunicationObject comObj = this.gpObj.getCommunicationObject();

        CommunicationObject newObj = comObj.getClone();
        try
        {
          WashIDHandler washer = new WashIDHandler();
          Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
          Communication newComObj = (Communication)washer.duplicateObject(newObj.getCommunication(), createdObj);

          // Also sets the download-profile option on the new location copy.
          newComObj.setOptDownloadProfile(Boolean.TRUE);
          locObj.setCommunication(new CommunicationObject(newComObj));
        }
        catch (Exception e) {
          throw new ConsoleException(e);
        }

        // The location's config object is marked changed so that the write includes the new
        // communication reference.
        SemLocationConfig locConfig = locObj.getSemLocationConfigObj();
        if (locConfig != null) {
          this.gpObj.addChangedObject(locConfig);
        }
        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);
      }
      else {
        // A null communication makes the location fall back to the group-wide setting.
        locObj.setCommunication(null);
        SemLocationConfig locConfig = locObj.getSemLocationConfigObj();
        if (locConfig != null) {
          this.gpObj.addChangedObject(locConfig);
        }
        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);
      }

      saveData();
    }
    catch (ConsoleException ex)
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString("PolicySummaryPane.consoleErrorMsg"), 0);

      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * Same flow as comSettingChanged for external communication. It does not set the
   * download-profile option, and it logs under the same message key.
   */
  private void externalComSettingChanged()
  {
    boolean isGlobal;
    if (isReadOnlyGroup())
    {
      Object[] obj = { this.gpObj.getGroupName() };
      String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.cantChangeExternalCommunication");

      String fm = MessageFormat.format(str, obj);

      JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.errorMsg"), 0);

      return;
    }

    try
    {
      AutoLocationObject autoLoc = this.gpObj.getAutoLocation();

      LocationObject locObj = autoLoc.getLocation(this.currentLocId);

      if (locObj == null) {
        JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

        return;
      }

      isGlobal = this.externalCommunicationMenuItem.getState();

      Object[] obj = { locObj.getName() };
      String str = MSGRES.getString("PolicySummaryPane.changedCommunicationSettingMsg");
      String fm = MessageFormat.format(str, obj);

      if (!isGlobal)
      {
        ExternalCommunicationObject comObj = this.gpObj.getExternalCommunicationObject();

        ExternalCommunicationObject newObj = comObj.getClone();
        try
        {
          WashIDHandler washer = new WashIDHandler();
          Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
          ExternalCommunication newComObj = (ExternalCommunication)washer.duplicateObject(newObj.getExternalCommunication(), createdObj);

          locObj.setExternalCommunication(new ExternalCommunicationObject(newComObj));
        }
        catch (Exception e) {
          throw new ConsoleException(e);
        }

        SemLocationConfig locConfig = locObj.getSemLocationConfigObj();
        if (locConfig != null) {
          this.gpObj.addChangedObject(locConfig);
        }
        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);
      }
      else {
        locObj.setExternalCommunication(null);
        SemLocationConfig locConfig = locObj.getSemLocationConfigObj();
        if (locConfig != null) {
          this.gpObj.addChangedObject(locConfig);
        }
        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);
      }

      saveData();
    }
    catch (ConsoleException ex)
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString("PolicySummaryPane.consoleErrorMsg"), 0);

      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * Switches the group between inheriting its parent's policy and having its own. Turning
   * inheritance on needs confirmation, because the parent policy will overwrite this group's.
   */
  void inheritChanged()
  {
    if (isReadOnlyGroup())
    {
      Object[] obj = { this.gpObj.getGroupName() };
      String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.cantChangeInheritance");

      String fm = MessageFormat.format(str, obj);

      JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.errorMsg"), 0);

      return;
    }

    // The cursor in use before the change is put back in the finally block, even when the save
    // fails.
    Cursor curCursor = Manager.getFrame().getCursor();
    try {
      if (isCurrentGroupPolicyChanged())
        return;
      // The target state is the opposite of the model's flag, not the checkbox's state. A
      // stale-copy reload above has already synced the checkbox.
      boolean toInherit = !this.gpObj.isInherit();
      if (toInherit) {
        int ret = JOptionPane.showConfirmDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.theParentPolicyAutomaticallyOverwritesMsg"), MSGRES.getString("PolicySummaryPane.warningMsg"), 0);

        // Any answer other than Yes (0) unchecks the box again, because the click has already
        // checked it.
        if (ret != 0) {
          this.inheritCbx.setSelected(false);
          return;
        }
      }
      // setInherit reports whether anything changed. Only then is the agent policy copy reset, the
      // label and menu rebuilt, and the group saved.
      boolean changed = this.gpObj.setInherit(toInherit);
      if (changed) {
        Manager.getFrame().setCursor(WAIT_CURSOR);
        PolicyHandler.resetCopyOfAgentPolicy(this.gpObj);
        this.gpObj.addLog(2, this.gpObj.getId(), MSGRES.getString("PolicySummaryPane.inheritanceStatusChangedMsg"));

        setInheritanceStatus();
        updateMoreOptionMenu();

        saveData();
      }
    }
    catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString("PolicySummaryPane.consoleErrorMsg"), 0);

      Manager.getFrame().showLoginPanel();
    } finally {
      Manager.getFrame().setCursor(curCursor);
    }
  }

  /**
   * Opens the editor for the current policy. The editor route depends on whether the policy is
   * local, whether the group can only be viewed, and the user's choice between editing the shared
   * policy and making a local copy.
   */
  protected void editPolicy()
  {
    if ((this.curLocObj == null) || (this.curEditorType == null) || (this.curPolicyTypeName == null) || (this.curPolicyObj == null))
    {
      return;
    }
    boolean isCopiedToLocal = false;
    HashMap<String, TopLevelObject> newObjs = new HashMap<String, TopLevelObject>();
    AbstractUIObject pool = null;
    LicenseObject licenseObject = LicenseObject.getInstance();
    try {
      AbsPolicyEditorDlg dlg = null;
      // Local policies are always edited in the location's own editor.
      if (this.curPolicyIsLocal)
      {
        dlg = BasePolicyDialog.getEditor(this.curLocObj.getName(), this.curPolicyTypeName, this.gpObj, true);
      }
      else if ((this.gpObj.isInherit()) || (isReadOnlyGroup()) || (licenseObject.isSBProduct()))
      {
        // Inheriting groups, read-only groups and isSBProduct installations go straight to the
        // shared policy in its pool, without the choice dialog.
        pool = PolicyType.getObjectPool(this.curEditorType);
        dlg = BasePolicyDialog.getEditor(pool, this.curPolicyTypeName);
      }
      else {
        String buttonText = null;
        if (this.gpObj.isPolicyEditable(!this.curPolicyIsLocal)) {
          buttonText = EDIT_SHARED_BUTTON;
        }
        else {
          buttonText = VIEW_SHARED_BUTTON;
        }
        // Three buttons: edit or view shared, create local copy, and a third text from UIText. The
        // third button, closing the dialog or any other result returns without changes.
        String[] options = { buttonText, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.option.createLocal"), UIText.get(512) };

        String title = this.gpObj.isPolicyEditable(!this.curPolicyIsLocal) ? EDIT_POLICY_TITLE : VIEW_POLICY_TITLE;

        int retCode = JOptionPane.showOptionDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.editMsg"), title, 1, 1, null, options, options[0]);

        switch (retCode) {
        case 0:
          pool = PolicyType.getObjectPool(this.curEditorType);
          dlg = BasePolicyDialog.getEditor(pool, this.curPolicyTypeName);
          break;
        case 1:
          // Local copy: the policy is duplicated with fresh identities. newObjs collects every
          // object that was created, so they can all be saved as new objects.
          isCopiedToLocal = true;
          this.curPolicyObj = ((TopLevelObject)new WashIDHandler().duplicateObject(this.curPolicyObj, newObjs));

          this.curPolicyIsLocal = true;
          dlg = BasePolicyDialog.getEditor(this.curLocObj.getName(), this.curPolicyTypeName, this.gpObj, true);

          if ((dlg instanceof BasePolicyDialog))
          {
            ((BasePolicyDialog)dlg).setPolicyIsNonShared(this.curPolicyIsLocal);
          }
          break;
        case 2:
        default:
          return;
        }

      }

      if (dlg != null) {
        PolicyInt newPolicyObj = null;
        // A new local copy goes to the editor directly. Any other policy is first copied with
        // PolicyHandler.getCopyOfObj, so cancelling leaves the cached object untouched.
        if ((this.curPolicyIsLocal) && (isCopiedToLocal))
        {
          newPolicyObj = dlg.createNewPolicy(this.curPolicyObj);
        }
        else
        {
          if ((dlg instanceof BasePolicyDialog))
          {
            ((BasePolicyDialog)dlg).setPolicyIsNonShared(this.curPolicyIsLocal);
          }
          TopLevelObject copyOfTopLevelObject = (TopLevelObject)PolicyHandler.getCopyOfObj(this.curPolicyObj);

          newPolicyObj = dlg.createNewPolicy(copyOfTopLevelObject);
        }
        // Inheritance marks the editor read-only unless isSBProduct is set. A read-only group
        // marks it only for local policies, with a different reason code.
        if ((this.gpObj.isInherit()) && (!licenseObject.isSBProduct()))
          dlg.setReadOnlyReason(1);
        else if (isReadOnlyGroup() && (this.curPolicyIsLocal)) {
          dlg.setReadOnlyReason(3);
        }
        ReadOnlyUtils.disableAbsPolicyEditorDlgIfNeeded(dlg);
        dlg.setVisible(true);
        if (dlg.isOk()) {
          // Saving a new local copy: the edited schema and every duplicated object join the
          // policy's new set. The policy is then added to the location and the location's sets are
          // merged into gpObj.
          if (isCopiedToLocal) {
            newPolicyObj.addNewObj(newPolicyObj.getSchemaObj());
            newPolicyObj.getNewObjSet().putAll(newObjs);
            AppliedPolicyObject appliedObj = this.curLocObj.getAppliedPolicyObject();

            appliedObj.addNewLocalPolicy(newPolicyObj);
            this.curLocObj.setAppliedPolicyObject(appliedObj);
            this.gpObj.addNewObjSet(this.curLocObj.getNewObjSet());

            this.gpObj.addChangedObjSet(this.curLocObj.getChangedObjSet());

            this.gpObj.addDeletedObjSet(this.curLocObj.getDeletedObjSet());

            this.gpObj.addLogList(this.curLocObj.getLogList());
            this.gpObj.setPhysicalFileObject(newPolicyObj.getPhysicalFileObject());

            this.curLocObj.clearAllObjSets();
          }
          else if (this.curPolicyIsLocal) {
            // Saving an edited local policy: the policy's sets go into gpObj. If the edit left the
            // schema equal to the original, its id is removed from the changed map so that nothing
            // is rewritten.
            this.gpObj.addChangedObject(newPolicyObj.getSchemaObj());
            this.gpObj.addNewObjSet(newPolicyObj.getNewObjSet());
            this.gpObj.addChangedObjSet(newPolicyObj.getChangedObjSet());

            this.gpObj.addDeletedObjSet(newPolicyObj.getDeletedObjSet());

            this.gpObj.addLogList(this.curLocObj.getLogList());
            this.gpObj.setPhysicalFileObject(newPolicyObj.getPhysicalFileObject());

            if (ConfigObjectUtils.isEqualObj(newPolicyObj.getSchemaObj(), this.curPolicyObj))
              this.gpObj.getChangedObject().remove(this.curPolicyObj.getId());
            else {
              this.gpObj.addChangedObject(newPolicyObj.getSchemaObj());
            }
            PolicyInt policy = newPolicyObj;

            // Log text arguments are type description, policy name and location name. isSBProduct
            // only chooses the message key.
            Object[] obj = { policy.getTypeDesc(), policy.getName(), this.curLocObj.getName() };

            String str = null;
            if (!licenseObject.isSBProduct()) {
              str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.changedAtMsg");
            }
            else {
              str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.changedAtMsgSB");
            }

            String fm = MessageFormat.format(str, obj);

            this.gpObj.addLog(2, this.curPolicyObj, fm);
          }
          else {
            // Saving a shared policy: if nothing really changed, the original schema object is put
            // back into the result before the pool is updated. The "edited" topic event then tells
            // other views.
            this.gpObj.addLogList(this.curLocObj.getLogList());

            if (ConfigObjectUtils.isEqualObj(newPolicyObj.getSchemaObj(), this.curPolicyObj)) {
              newPolicyObj.setSchemaObj(this.curPolicyObj);
            }
            ((AppliablePolicyPool)pool).updatePolicyObject((PolicyObjectBase)newPolicyObj);

            this.isPolicyPoolEdited = true;
            TopicEvent topicEvt = new TopicEvent(this, "edited", newPolicyObj);

            MessageHandler.getInstance().sendMessage(topicEvt);
          }

          saveData();
        } else {
          // Cancel redraws the page without moving the caret, which throws away any view changes
          // the attempt made.
          refreshHtmlPageNoPositionMoving();
        }
      }
    } catch (Exception ex) {
      // Exceptions without a message are wrapped using the class name, so the error dialog always
      // has some text. The context is cleared in every case.
      ConsoleException ce = null;
      if (ex.getMessage() == null) {
        ce = new ConsoleException(ex.getClass().getName());
      }
      else {
        ce = new ConsoleException(ex);
      }
      ExceptionHandler.handleConsoleExceptionWithErrorDialog(ce, "com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.consoleErrorMsg");
    }

    this.curLocObj = null;
    this.curEditorType = null;
    this.curPolicyTypeName = null;
    this.curPolicyObj = null;
  }

  /**
   * Shows the popup staged by the preceding link at the click point, then drops it, so each link
   * shows its menu only once.
   */
  void this_mouseClicked(MouseEvent event)
  {
    this.x = event.getX();
    this.y = event.getY();
    if (this.pmenuToShow != null) {
      this.mainPane.add(this.pmenuToShow);
      this.pmenuToShow.show(this.mainPane, this.x, this.y);
      this.pmenuToShow = null;
    }
  }

  /**
   * Regenerates the page and puts the caret back, which keeps the view where it was after an
   * expand or collapse.
   */
  private void redrawHTMLPage()
  {
    try
    {
      int caret = this.mainPane.getCaretPosition();
      String text = this.myTemplateObj.getHTMLText(this.gpObj, this.statusMap);

      this.mainPane.setText(text);
      this.mainPane.setCaretPosition(caret);
    } catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString("PolicySummaryPane.consoleErrorMsg"), 0);

      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * The query must hold three tokens, "locId;section;currentState". nextToken throws
   * NoSuchElementException if there are fewer.
   */
  private void expandLocation(String query) {
    StringTokenizer st = new StringTokenizer(query, ";");

    String locId = st.nextToken();
    String expandId = st.nextToken();
    String expandStatus = st.nextToken();

    PolicyTemp.ExpandStatus curStatus = this.statusMap.get(locId);

    if (curStatus == null) {
      curStatus = new PolicyTemp.ExpandStatus();
      this.statusMap.put(locId, curStatus);
    }

    // The link carries the current state and the click toggles it. For example,
    // "L1;ExpandPolicy;true" collapses L1's policy section with setPolicies(false), and any value
    // other than "true" expands it.
    boolean bStatus = !expandStatus.equals("true");

    if ("ExpandLoc".equals(expandId))
      curStatus.setWholeLocation(bStatus);
    else if ("ExpandLocCondition".equals(expandId))
      curStatus.setLocationCondition(bStatus);
    else if ("ExpandPolicy".equals(expandId))
      curStatus.setPolicies(bStatus);
    else if ("ExpandQuaratinePolicy".equals(expandId))
      curStatus.setQuarantinePolicies(bStatus);
    else if ("ExpandAdvancedSetting".equals(expandId)) {
      curStatus.setAdvandedSetting(bStatus);
    }
    redrawHTMLPage();
  }

  /**
   * Stages the per-policy action menu. It parses the link, loads the policy and location into the
   * current context, and adjusts the menu items before the next click shows it.
   */
  private void showMoreOptionMenu(URL url) throws ConsoleException
  {
    String query;
    try
    {
      query = URLDecoder.decode(url.getQuery(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      query = url.getQuery();
    }
    ConsoleAssertion.runAssert(query == null, MSGRES.getString("PolicySummaryPane.noQueryParameterAfterInheritMsg"));

    this.curEditorType = null;
    this.curPolicyTypeName = null;
    String p_id = null;
    String loc_id = null;

    // Token order is editorType;typeName;policyId;locationId;isLocal. The first four are required,
    // and the fifth counts only when it equals "true".
    StringTokenizer st = new StringTokenizer(query, ";");

    if (st.hasMoreTokens()) {
      this.curEditorType = st.nextToken();
    }
    if (st.hasMoreTokens()) {
      this.curPolicyTypeName = st.nextToken();
    }
    if (st.hasMoreTokens()) {
      p_id = st.nextToken();
    }
    if (st.hasMoreTokens()) {
      loc_id = st.nextToken();
    }
    String isLocalPolicy = null;
    if (st.hasMoreTokens()) {
      isLocalPolicy = st.nextToken();
    }
    if ((this.curEditorType == null) || (this.curPolicyTypeName == null) || (p_id == null) || (loc_id == null))
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTypeOrIDMsg"));

      return;
    }

    AutoLocationObject autoLoc = this.gpObj.getAutoLocation();

    this.curLocObj = autoLoc.getLocation(loc_id);

    if (this.curLocObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    // The location gets the group's physical file object before any action applies changes through
    // it.
    this.curLocObj.setPhysicalFileObject(this.gpObj.getPhysicalFileObject());

    this.curPolicyIsLocal = false;
    if ((isLocalPolicy != null) && (isLocalPolicy.equals("true"))) {
      this.curPolicyIsLocal = true;
    }
    this.curPolicyObj = PolicyHandler.getObject(this.curEditorType, p_id);

    resetMenuItems();

    // The edit item reads "edit" or "view" depending on whether the group lets this shared or
    // local policy be edited.
    String itemName = this.gpObj.isPolicyEditable(!this.curPolicyIsLocal) ? EDIT_POLICY_ITEM : VIEW_POLICY_ITEM;

    this.editPolicyItem.setText(itemName);

    this.pmenuToShow = this.moreOptionPMenu;
  }

  private boolean canRemovePolicy() {
    return true;
  }

  /**
   * Two layouts. A read-only or inheriting group gets view, export, copy and paste. Otherwise the
   * menu adds switch-to-shared, switch-to-local and remove. isSBProduct leaves out local, remove
   * and export in both layouts.
   */
  private void updateMoreOptionMenu() {
    this.moreOptionPMenu.removeAll();

    LicenseObject licenseObject = LicenseObject.getInstance();

    if ((isReadOnlyGroup()) || (this.gpObj.isInherit())) {
      this.editPolicyItem.setText(VIEW_POLICY_ITEM);

      this.moreOptionPMenu.add(this.editPolicyItem);
      this.moreOptionPMenu.addSeparator();
      if (!licenseObject.isSBProduct()) {
        this.moreOptionPMenu.add(this.exportPolicyItem);
        this.moreOptionPMenu.addSeparator();
      }
      this.moreOptionPMenu.add(this.copyPolicyItem);
      this.moreOptionPMenu.add(this.pastePolicyItem);
    }
    else {
      this.editPolicyItem.setText(EDIT_POLICY_ITEM);

      this.moreOptionPMenu.add(this.useSharedItem);
      if (!licenseObject.isSBProduct()) {
        this.moreOptionPMenu.add(this.useLocalItem);
        this.moreOptionPMenu.addSeparator();
      }
      this.moreOptionPMenu.add(this.editPolicyItem);
      if (!licenseObject.isSBProduct())
        this.moreOptionPMenu.add(this.removePolicyItem);
      this.moreOptionPMenu.addSeparator();
      if (!licenseObject.isSBProduct()) {
        this.moreOptionPMenu.add(this.exportPolicyItem);
        this.moreOptionPMenu.addSeparator();
      }
      this.moreOptionPMenu.add(this.copyPolicyItem);
      this.moreOptionPMenu.add(this.pastePolicyItem);
    }
  }

  /**
   * Direct edit link. It has the same token format as the more-options link, but the type name may
   * be missing, and the policy is loaded fresh from the database.
   */
  private void editPolicy(URL url)
    throws ConsoleException
  {
    String query = url.getQuery();

    String type = null;
    String typeName = null;
    String p_id = null;
    String loc_id = null;

    StringTokenizer st = new StringTokenizer(query, ";");

    if (st.hasMoreTokens()) {
      type = st.nextToken();
    }
    if (st.hasMoreTokens()) {
      typeName = st.nextToken();
    }
    if (st.hasMoreTokens()) {
      p_id = st.nextToken();
    }
    if (st.hasMoreTokens()) {
      loc_id = st.nextToken();
    }
    String isLocalPolicy = null;
    if (st.hasMoreTokens()) {
      isLocalPolicy = st.nextToken();
    }
    // Unlike showMoreOptionMenu, only the type, id and location are required here. A missing type
    // name passes through as null, and the context check in editPolicy then returns at once.
    if ((type == null) || (p_id == null) || (loc_id == null))
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTypeOrIDMsg"));

      return;
    }

    AutoLocationObject autoLoc = this.gpObj.getAutoLocation();

    LocationObject locObj = autoLoc.getLocation(loc_id);

    if (locObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    locObj.setPhysicalFileObject(this.gpObj.getPhysicalFileObject());

    this.curPolicyIsLocal = false;
    if ((isLocalPolicy != null) && (isLocalPolicy.equals("true"))) {
      this.curPolicyIsLocal = true;
    }
    this.curEditorType = type;
    this.curPolicyObj = PolicyHandler.getObjectFromDB(this.curEditorType, p_id);
    this.curLocObj = locObj;
    this.curPolicyTypeName = typeName;

    editPolicy();
  }

  /**
   * Adds policies to a location through AddMorePolicyDlg, working on a clone of the applied
   * policies. Inheriting and read-only groups are refused first.
   */
  private void addMorePolicy(URL url)
    throws ConsoleException
  {
    if (this.gpObj.isInherit()) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.theAgentPolicyIsInheritedMsg"));

      return;
    }if (isReadOnlyGroup()) {
      Object[] obj = { this.gpObj.getGroupName() };
      String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.readOnlyGroupAgentPolicyMsg");

      String fm = MessageFormat.format(str, obj);

      JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.errorMsg"), 0);

      return;
    }

    String query = url.getQuery();

    StringTokenizer sTokenizer = new StringTokenizer(query, ";");
    String id = null;
    if (sTokenizer.hasMoreTokens()) {
      id = sTokenizer.nextToken();
    }
    String quaratine = null;
    if (sTokenizer.hasMoreTokens()) {
      quaratine = sTokenizer.nextToken();
    }
    // Query is "locationId[;quaratine]". The second token is compared case-insensitively with the
    // spelling "quaratine".
    boolean isQuaratine = (quaratine != null) && (quaratine.toLowerCase().equals("quaratine"));

    AutoLocationObject autoLoc = this.gpObj.getAutoLocation();
    LocationObject locObj = autoLoc.getLocation(id);

    if (locObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    AppliedPolicyObject appliedObj = locObj.getAppliedPolicyObject();

    // The quarantine list can only be changed when the location already applies a host integrity
    // policy.
    if ((isQuaratine) && (!appliedObj.hasHostIntegrityPolicy())) {
      JOptionPane.showMessageDialog(Manager.getFrame(), new DescriptionTextArea(MSGRES.getString("PolicySummaryPane.youMustApplyAHostIntegrityPolicyTo")), MSGRES.getString("PolicySummaryPane.errorMsg"), 0);

      return;
    }

    // The dialog edits a clone, so Cancel leaves the location's applied policies untouched.
    AppliedPolicyObject newObj = appliedObj.getClone();

    String title = MSGRES.getString("PolicySummaryPane.addMorePoliciesTitle");
    if (isQuaratine)
      title = MSGRES.getString("PolicySummaryPane.addQuarantinePoliciesTitle");

    Object[] obj = { locObj.getName() };
    String fm = MessageFormat.format(title, obj);

    AddMorePolicyDlg dlg = new AddMorePolicyDlg(Manager.getFrame(), fm, true);

    dlg.setObject(newObj, this.gpObj, locObj.getUserInterfaceObject().getMode(), isQuaratine);

    // If every policy type is already applied, the dialog is disposed without being shown and the
    // user gets a message instead.
    if (dlg.hasMorePolicyType()) {
      dlg.setVisible(true);
      if (!dlg.isCancel()) {
        locObj.setAppliedPolicyObject(newObj);

        this.gpObj.addNewObjSet(locObj.getNewObjSet());
        this.gpObj.addChangedObjSet(locObj.getChangedObjSet());
        this.gpObj.addDeletedObjSet(locObj.getDeletedObjSet());
        this.gpObj.addLogList(locObj.getLogList());
        this.gpObj.setPhysicalFileObject(newObj.getPhysicalFileObject());

        saveData();
      }
    } else {
      dlg.dispose();
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.allTypesOfPoliciesExistMsg"));
    }
  }

  /**
   * Edits a location's client control mode on a clone of its user interface object. The query is
   * the location id.
   */
  private void editControlMode(URL url) throws ConsoleException {
    String id = url.getQuery();

    AutoLocationObject autoLoc = this.gpObj.getAutoLocation();
    LocationObject locObj = autoLoc.getLocation(id);
    if (locObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    UserInterfaceObject uiObj = locObj.getUserInterfaceObject();
    UserInterfaceObject newObj = uiObj.getClone();

    LicenseObject licenseObj = LicenseObject.getInstance();

    PolicyDialog dlg = null;
    // isSNACOnlyProduct chooses the agent GUI dialog, which gets the current mode. Otherwise the
    // control mode dialog is used, with the location's name in its title.
    if (licenseObj.isSNACOnlyProduct()) {
      dlg = new AgentGUIDlg(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.agentGUISettingMsg"), true, uiObj.getMode());
    }
    else {
      Object[] obj = { locObj.getName() };
      String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "ControlModeDlg.newtitle");

      String fm = MessageFormat.format(str, obj);
      dlg = new ControlModeDlg(Manager.getFrame(), fm, true);
    }
    dlg.setObject(newObj);
    if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
      dlg.setReadOnly(this.gpObj.isInherit());
    }
    dlg.setVisible(true);

    // On OK the clone replaces the location's user interface, the location config is marked
    // changed, and a log entry is added. The message key again follows isSNACOnlyProduct.
    if (dlg.isOk()) {
      locObj.setUserInterface(newObj);

      SemLocationConfig locConfig = locObj.getSemLocationConfigObj();

      if (locConfig != null) {
        this.gpObj.addChangedObject(locConfig);
      }
      if (licenseObj.isSNACOnlyProduct()) {
        Object[] obj = { locObj.getName() };
        String str = MSGRES.getString("PolicySummaryPane.changedAgentATMsg");
        String fm = MessageFormat.format(str, obj);

        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);
      }
      else {
        Object[] obj = { locObj.getName() };
        String str = MSGRES.getString("PolicySummaryPane.changedConsoleModeAtMsg");
        String fm = MessageFormat.format(str, obj);

        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);
      }

      saveData();
    }
  }

  /**
   * Opens the communication editor for a location. A location on the group-wide setting gets the
   * group settings dialog; a location with its own copy gets the per-location dialog.
   */
  private void editCommunication(String id, String key) throws ConsoleException
  {
    boolean isGlobal = false;

    AutoLocationObject autoLoc = this.gpObj.getAutoLocation();

    LocationObject locObj = autoLoc.getLocation(id);

    if (locObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    isGlobal = locObj.isComGlobal(); String str;
    if (isGlobal) {
      String titleSting = "";
      if (key == null)
        titleSting = getResTitleString("Communication", this.gpObj.getGroupName(), locObj.getName());
      else {
        titleSting = getResTitleString("Submissions", this.gpObj.getGroupName(), locObj.getName());
      }

      // Group-wide route: the dialog edits a clone of the whole group policy. On OK each settings
      // part is copied back into gpObj before the save.
      GlobalSettingDlg gdlg = new GlobalSettingDlg(titleSting, "Communication");

      GroupPolicyObject newObj = this.gpObj.getClone();

      gdlg.setObject(newObj);
      if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
        gdlg.setReadOnly(this.gpObj.isInherit());
      }
      gdlg.setVisible(true);
      if (gdlg.isOk()) {
        this.gpObj.setEnforcerNotificationObject(newObj.getEnforcerNotificationObj());

        this.gpObj.setAutoLocation(newObj.getAutoLocation());
        this.gpObj.setAgentLogObject(newObj.getAgentLogObject());

        this.gpObj.setPrestartingProtection(newObj);
        this.gpObj.setAgentServiceProtection(newObj);

        this.gpObj.setAppAuthentication(newObj.getAppAuthenticationObject());

        this.gpObj.setIDS(newObj.getIDSObject());

        this.gpObj.setPasswordProtection(newObj.getPasswordProtection());

        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), MSGRES.getString("PolicySummaryPane.changedAdvancedSettingMsg"));

        this.gpObj.setCommunicationObject(newObj.getCommunicationObject());
        this.gpObj.setExternalCommunicationObject(newObj.getExternalCommunicationObject());

        this.gpObj.setComputerLockdownProtectionObject(newObj.getComputerLockdownProtectionObject());

        this.gpObj.setGroupPolicyObject(newObj);
        saveData();
      }
    }
    else
    {
      // Per-location route: the location's communication is cloned and edited with the tamper
      // protection policy and the other locations as context.
      CommunicationObject comObj = locObj.getCommunicationObject();
      CommunicationObject newObj = comObj.getClone();

      Object[] obj = { locObj.getName() };
      str = MSGRES.getString("PolicySummaryPane.communicationSettingAtMsg");
      String fm = MessageFormat.format(str, obj);
      CommunicationDlg dlg = new CommunicationDlg(fm);
      dlg.setObject(newObj, this.gpObj.getTamperProtectionPolicy());

      dlg.setBackgroundObject(autoLoc, locObj.getId());
      if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
        dlg.setReadOnly(this.gpObj.isInherit());
      }
      dlg.setVisible(true);
      if (dlg.isOk()) {
        locObj.setCommunication(newObj);

        SemLocationConfig locConfig = locObj.getSemLocationConfigObj();

        if (locConfig != null) {
          locConfig.getOptCommunication();
          this.gpObj.addChangedObject(locConfig);
        }
        Object[] obj1 = { locObj.getName() };
        str = MSGRES.getString("PolicySummaryPane.changedCommunicationSettingAtMsg");

        fm = MessageFormat.format(str, obj1);
        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);

        saveData();
      }
    }
  }

  /**
   * External communication counterpart of editCommunication, with the same group-wide and
   * per-location routes.
   */
  private void editExternalCommunication(String id, String key) throws ConsoleException
  {
    boolean isGlobal = false;

    AutoLocationObject autoLoc = this.gpObj.getAutoLocation();

    LocationObject locObj = autoLoc.getLocation(id);

    if (locObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    // A location that uses the group-wide external setting opens the group settings dialog on its
    // external communication section.
    isGlobal = locObj.isExternalCommunicationGlobal(); String str;
    if (isGlobal) {
      String titleSting = "";
      if (key == null)
        titleSting = getResTitleString("ExternalCommunication", this.gpObj.getGroupName(), locObj.getName());
      else {
        titleSting = getResTitleString("Submissions", this.gpObj.getGroupName(), locObj.getName());
      }

      GlobalSettingDlg gdlg = new GlobalSettingDlg(titleSting, "ExternalCommunication");

      GroupPolicyObject newObj = this.gpObj.getClone();

      gdlg.setObject(newObj);
      if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
        gdlg.setReadOnly(this.gpObj.isInherit());
      }
      gdlg.setVisible(true);
      if (gdlg.isOk()) {
        this.gpObj.setEnforcerNotificationObject(newObj.getEnforcerNotificationObj());

        this.gpObj.setAutoLocation(newObj.getAutoLocation());
        this.gpObj.setAgentLogObject(newObj.getAgentLogObject());

        this.gpObj.setPrestartingProtection(newObj);
        this.gpObj.setAgentServiceProtection(newObj);

        this.gpObj.setAppAuthentication(newObj.getAppAuthenticationObject());

        this.gpObj.setIDS(newObj.getIDSObject());

        this.gpObj.setPasswordProtection(newObj.getPasswordProtection());

        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), MSGRES.getString("PolicySummaryPane.changedAdvancedSettingMsg"));

        this.gpObj.setCommunicationObject(newObj.getCommunicationObject());
        this.gpObj.setExternalCommunicationObject(newObj.getExternalCommunicationObject());

        this.gpObj.setComputerLockdownProtectionObject(newObj.getComputerLockdownProtectionObject());

        this.gpObj.setGroupPolicyObject(newObj);
        saveData();
      }
    }
    else
    {
      ExternalCommunicationObject comObj = locObj.getExternalCommunicationObject();
      ExternalCommunicationObject newObj = comObj.getClone();

      Object[] obj = { locObj.getName() };
      str = MSGRES.getString("PolicySummaryPane.changedExternalCommunicationSettingAtMsg");

      String fm = MessageFormat.format(str, obj);
      ExternalCommunicationDlg dlg = new ExternalCommunicationDlg(fm);
      dlg.setObject(newObj, this.gpObj.getTamperProtectionPolicy(), locObj.getId());

      dlg.setBackgroundObject(autoLoc, locObj.getId());
      if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
        dlg.setReadOnly(this.gpObj.isInherit());
      }
      dlg.setVisible(true);
      if (dlg.isOk()) {
        locObj.setExternalCommunication(newObj);

        SemLocationConfig locConfig = locObj.getSemLocationConfigObj();

        if (locConfig != null) {
          locConfig.getOptExternalCommunication();
          this.gpObj.addChangedObject(locConfig);
        }
        Object[] obj1 = { locObj.getName() };
        str = MSGRES.getString("PolicySummaryPane.changedExternalCommunicationSettingAtMsg");

        fm = MessageFormat.format(str, obj1);
        this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), fm);

        saveData();
      }
    }
  }

  /**
   * Stages the communication popup for a location. It records the id and sets the check item to
   * the location's current group-wide state.
   */
  private void showInheritCommunicationMenu(String id) throws ConsoleException {
    boolean isGlobal = false;

    AutoLocationObject autoLoc = this.gpObj.getAutoLocation();

    LocationObject locObj = autoLoc.getLocation(id);

    if (locObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    isGlobal = locObj.isComGlobal();
    this.currentLocId = id;
    this.comMenuItem.setSelected(isGlobal);
    this.pmenuToShow = this.comPMenu;
    // The check item is the first sub-element. It is disabled while the group inherits, which
    // still leaves the edit item available.
    this.pmenuToShow.getSubElements()[0].getComponent().setEnabled(!this.gpObj.isInherit());
  }

  private void showInheritExternalCommunicationMenu(String id) throws ConsoleException
  {
    boolean isGlobal = false;

    AutoLocationObject autoLoc = this.gpObj.getAutoLocation();

    LocationObject locObj = autoLoc.getLocation(id);

    if (locObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    isGlobal = locObj.isExternalCommunicationGlobal();
    this.currentLocId = id;
    this.externalCommunicationMenuItem.setSelected(isGlobal);
    this.pmenuToShow = this.externalCommunicationPMenu;
    this.pmenuToShow.getSubElements()[0].getComponent().setEnabled(!this.gpObj.isInherit());
  }

  /**
   * Only stores the link, because the control menu's edit item needs it after the popup is
   * clicked.
   */
  private void showControlSettingsMenu(URL url)
    throws ConsoleException
  {
    if (url == null) {
      return;
    }
    this.currURL = url;
    this.pmenuToShow = this.controlMenu;
  }

  /**
   * Opens the group settings dialog on the section named by the query, editing a clone of the
   * whole group policy.
   */
  private void setGroupSetting(String query) throws ConsoleException
  {
    // Passes the group name for both the group and location arguments. The Communication titles
    // take the second argument, the rest take the first.
    String titleSting = getResTitleString(query, this.gpObj.getGroupName(), this.gpObj.getGroupName());

    GlobalSettingDlg gdlg = new GlobalSettingDlg(titleSting, query);

    GroupPolicyObject newObj = this.gpObj.getClone();

    gdlg.setObject(newObj);
    if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
      gdlg.setReadOnly(this.gpObj.isInherit());
    }
    gdlg.setVisible(true);
    if (gdlg.isOk()) {
      this.gpObj.setEnforcerNotificationObject(newObj.getEnforcerNotificationObj());

      this.gpObj.setAutoLocation(newObj.getAutoLocation());
      this.gpObj.setAgentLogObject(newObj.getAgentLogObject());

      this.gpObj.setPrestartingProtection(newObj);
      this.gpObj.setAgentServiceProtection(newObj);

      this.gpObj.setAppAuthentication(newObj.getAppAuthenticationObject());

      this.gpObj.setIDS(newObj.getIDSObject());

      this.gpObj.setPasswordProtection(newObj.getPasswordProtection());

      this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), MSGRES.getString("PolicySummaryPane.changedAdvancedSettingMsg"));

      this.gpObj.setCommunicationObject(newObj.getCommunicationObject());
      this.gpObj.setExternalCommunicationObject(newObj.getExternalCommunicationObject());

      this.gpObj.setComputerLockdownProtectionObject(newObj.getComputerLockdownProtectionObject());

      // Besides the parts that the communication editors copy back, this route also copies back
      // reboot options, optimization settings and the tamper protection policy.
      this.gpObj.setRebootOptions(newObj.getRebootOptions());

      this.gpObj.setOptimizationSettings(newObj.getOptimizationSettings());

      this.gpObj.setTamperProtectionPolicy(newObj.getTamperProtectionPolicy());

      this.gpObj.setGroupPolicyObject(newObj);
      saveData();
    }
  }

  /**
   * Edits the client group's password settings. On OK they are sent straight to PolicyHandler, and
   * the group policy is then reloaded from the database.
   */
  private void showClientSecuritySettings()
  {
    ClientPasswordSettingsDlg dlg = new ClientPasswordSettingsDlg(false, MSGRES.getString("PolicySummaryPane.passwordSettings"), this.gpObj);

    if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
      dlg.setReadOnly(this.gpObj.isInherit());
    }
    dlg.setVisible(true);
    if (dlg.isOk())
      try {
        updateSecuritySettings(dlg);

        // Adopts the database copy only when it differs from gpObj. This path does not call
        // saveData and does not redraw the page.
        GroupPolicyObject newGpObj = PolicyHandler.getGroupPolicyByGroupFromDB(this.gpObj.getGroupObject());
        if ((newGpObj != null) && (this.gpObj.hasChanged(newGpObj)))
          this.gpObj = newGpObj;
      }
      catch (ConsoleException e)
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MSGRES.getString("PolicySummaryPane.consoleErrorMsg"), 0);
      }
    dlg.dispose();
  }

  /**
   * Common write path: persist gpObj, point the history pane at the new check id, redraw the page
   * with the caret at the top, then watch for the serial number to change.
   */
  private void saveData()
    throws ConsoleException
  {
    Cursor curCursor = Manager.getFrame().getCursor();
    Manager.getFrame().setCursor(WAIT_CURSOR);

    PolicyHandler.updateGroupPolicy(this.gpObj);

    if (this.hisPane != null) {
      this.hisPane.setObject(this.gpObj.getGroupPolicyHistoryCheckId());
    }
    refreshHtmlPage();

    Manager.getFrame().setCursor(curCursor);

    // Starts the serial watch only after the write and the redraw.
    updateSerialNumber();
  }

  /**
   * Waits in the background until the group's first serial number changes, then shows the new
   * value on the client page's task panel.
   */
  private void updateSerialNumber() {
    SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>()
    {
      // The starting serial is read when the worker is created, which is on the calling thread,
      // right after the write.
      String previousSerialNumber = PolicySummaryPane.this.gpObj.getGroupObject().getSerialNumbers()[0];
      String latestSerialNumber = "";

      @Override
	protected Object doInBackground() throws Exception {
        // Under AjaxSwing, the browser update interval is set to 2 while the worker waits.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
          ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
        }
        this.latestSerialNumber = PolicySummaryPane.this.gpObj.getGroupObject().getSerialNumbers()[0];
        // Polls once a second and compares the values case-insensitively. It reads gpObj on every
        // pass, so a replaced group policy is picked up. There is no time limit on the wait.
        while (this.previousSerialNumber.equalsIgnoreCase(this.latestSerialNumber))
        {
          Thread.sleep(1000L);
          this.latestSerialNumber = PolicySummaryPane.this.gpObj.getGroupObject().getSerialNumbers()[0];
        }
        return null;
      }

      @Override
	protected void done()
      {
        super.done();

        // Runs on the event thread. It does nothing unless the "client" page exists and is a
        // ClientPanel.
        PagePanel currentPanel = Manager.getFrame().getMainPanel().getPagePanel("client");

        if ((currentPanel != null) && ((currentPanel instanceof ClientPanel))) {
          ClientTaskPanel panel = ((ClientPanel)currentPanel).getPanelClientTabs();

          panel.updateGroupSeriaNumber(this.latestSerialNumber);

          if (AjaxSwingManager.isAjaxSwingRunning()) {
            // Under AjaxSwing, the label is marked dirty and a browser update is requested, so the
            // new serial number reaches the web client.
            ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(panel.getRightLabel(), true);

            ClientAgent.getCurrentInstance().setUpdateBrowser(true);
          }
        }
      }
    };
    worker.execute();
  }

  /**
   * Opens the location dialog with the linked location selected. The query is the location id,
   * used undecoded.
   */
  private void editLocation(URL url) throws ConsoleException {
    String id = url.getQuery();

    LocationObject locObj = this.gpObj.getAutoLocation().getLocation(id);

    if (locObj == null) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.cannotFindTheLocationMsg"));

      return;
    }

    LocationSettingDlg dlg = new LocationSettingDlg(Manager.getFrame(), MSGRES.getString("PolicySummaryPane.adaptivePolicyMsg"), true);

    dlg.setObject(this.gpObj);
    dlg.setSelectLoc(locObj);
    if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
      dlg.setReadOnly(this.gpObj.isInherit());
    }
    dlg.setVisible(true);
    if (dlg.isOk())
      saveData();
  }

  /**
   * Chooses the LU content policy for the group. The dialog is read-only when the group inherits
   * or is read-only.
   */
  private void editLuContentSetting()
  {
    boolean readOnly = false;

    if ((this.gpObj.isInherit()) || (isReadOnlyGroup())) {
      readOnly = true;
    }
    LuContentPolicySelectDialog dlg = new LuContentPolicySelectDialog(this.gpObj, readOnly);

    if (dlg.isOk()) {
      String selId = dlg.getSelectedId();

      if (selId == null) {
        return;
      }
      // Creates the selection and its reference on first use. The reference has a fixed name and
      // target type, and only its target id changes afterwards.
      LuContentSelection luSelection = this.gpObj.getLuContentSelection();
      if (luSelection == null) {
        luSelection = new LuContentSelection();
        this.gpObj.setLuContentSelection(luSelection);
      }
      ObjReference objRef = luSelection.getObjReference();
      if (objRef == null) {
        objRef = new ObjReference();
        objRef.setName("LuContentPolicyApplied");
        objRef.setTargetType("LuContentPolicy");
        luSelection.setObjReference(objRef);
      }
      objRef.setTargetId(selId);

      this.gpObj.addLog(2, this.gpObj.getAgentPolicyId(), MSGRES.getString("PolicySummaryPane.changedAdvancedSettingMsg"));
      try
      {
        saveData();
      } catch (ConsoleException ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString("PolicySummaryPane.consoleErrorMsg"), 0);
      }
    }
    dlg.dispose();
  }

  /**
   * Full redraw: new HTML and a new base URL, with the caret moved to the top.
   */
  private void refreshHtmlPage()
  {
    try
    {
      String text = this.myTemplateObj.getHTMLText(this.gpObj, this.statusMap);

      this.mainPane.setText(text);
      ((HTMLDocument)this.mainPane.getDocument()).setBase(this.baseURL);
      this.mainPane.setCaretPosition(0);
    } catch (ConsoleException ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.consoleErrorMsg"), 0);

      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * Redraw used after a cancelled edit. It sets the base URL but leaves the caret wherever setText
   * puts it.
   */
  private void refreshHtmlPageNoPositionMoving()
  {
    try
    {
      String text = this.myTemplateObj.getHTMLText(this.gpObj, this.statusMap);

      this.mainPane.setText(text);
      ((HTMLDocument)this.mainPane.getDocument()).setBase(this.baseURL);
    } catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSGRES.getString("PolicySummaryPane.consoleErrorMsg"), 0);

      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * Checks gpObj against the database copy. If they differ, it warns, adopts the database copy,
   * redraws and returns true, so the caller drops the action it was about to run.
   */
  private boolean isCurrentGroupPolicyChanged()
    throws ConsoleException
  {
    GroupObject groupObj = this.gpObj.getGroupObject();

    GroupPolicyObject newGpObj = PolicyHandler.getGroupPolicyByGroupFromDB(groupObj);

    if (this.gpObj.hasChanged(newGpObj)) {
      JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.thePolicyHasBeenChangedByOtherResourceMsg"), MSGRES.getString("PolicySummaryPane.warningMsg"), 2);

      // Checks the inherit flag before gpObj is replaced. The status label and menu are rebuilt
      // only when that flag changed.
      boolean isInheritChanged = this.gpObj.isInherit() != newGpObj.isInherit();
      this.gpObj = newGpObj;
      refreshHtmlPage();
      this.inheritCbx.setSelected(this.gpObj.isInherit());
      this.inheritCbx.setEnabled(!isReadOnlyGroup());
      if (isInheritChanged) {
        setInheritanceStatus();
        updateMoreOptionMenu();
      }
      return true;
    }
    return false;
  }

  /**
   * Group-level read-only flag. Many handlers check it together with isInherit before they allow
   * edits.
   */
  private boolean isReadOnlyGroup() {
    return this.gpObj.getGroupObject().isReadOnly();
  }

  /**
   * Shows the inherit checkbox only for groups that have a parent, and not when isSBProduct is
   * set. The checkbox label names the parent group.
   */
  private void setInheritancePanel() {
    if (getObject() == null) {
      return;
    }
    GroupObject pGroup = getObject().getGroupObject().getParentGroup();

    LicenseObject licenseObject = LicenseObject.getInstance();

    if ((pGroup == null) || (licenseObject.isSBProduct())) {
      this.inheritStatLbl.setVisible(false);
      this.inheritCbx.setVisible(false);
    }
    else {
      boolean inherit = getObject().isInherit();
      Object[] obj1 = { pGroup.getDisplayName() };

      String str1 = MSGRES.getString("PolicySummaryPane.inheritPolicies");

      String fm1 = MessageFormat.format(str1, obj1);
      this.inheritCbx.setText(fm1);

      this.inheritCbx.setSelected(inherit);
      this.inheritCbx.setEnabled(!isReadOnlyGroup());

      setInheritanceStatus();

      this.inheritPane.setVisible(true);
      this.inheritStatLbl.setVisible(true);
      this.inheritCbx.setVisible(true);
    }
  }

  /**
   * Reads the checkbox, not the model, so callers must update the checkbox before calling this.
   */
  private void setInheritanceStatus() {
    Object[] args = { "<b>" + (this.inheritCbx.isSelected() ? MSGRES.getString("PolicySummaryPane.inhertOn") : MSGRES.getString("PolicySummaryPane.inhertOff")) + "</b>" };

    this.inheritStatLbl.setText("<html>" + MessageFormat.format(MSGRES.getString("PolicySummaryPane.inhertIs"), args) + "</html>");
  }

  /**
   * Re-enables all items, then narrows them for the current policy. Switch-to-local is off for
   * local policies, and paste needs a compatible copied policy in a group that is writable and
   * does not inherit.
   */
  private void resetMenuItems()
  {
    this.editPolicyItem.setEnabled(true);
    this.exportPolicyItem.setEnabled(true);
    this.useSharedItem.setEnabled(true);
    this.copyPolicyItem.setEnabled(true);
    this.useLocalItem.setEnabled(true);
    this.removePolicyItem.setEnabled(true);
    this.pastePolicyItem.setEnabled(true);

    this.useLocalItem.setEnabled(!this.curPolicyIsLocal);
    if (this.curPolicyIsLocal)
      this.useSharedItem.setText(USE_SHARE);
    else {
      this.useSharedItem.setText(USE_OTHER_SHARE);
    }
    PolicyReferenceObject copiedPolicy = PolicyHandler.getCopiedPolicy();

    // canBePasted compares the copied policy with the current type name and editor type, so a
    // policy copied from one type is not offered for pasting into another type.
    boolean hasCopiedObj = (copiedPolicy != null) && (copiedPolicy.canBePasted(this.curPolicyTypeName, this.curEditorType));

    this.pastePolicyItem.setEnabled((hasCopiedObj) && (!isReadOnlyGroup()) && (!this.gpObj.isInherit()));

    this.removePolicyItem.setEnabled(canRemovePolicy());
  }

  /**
   * Chooses a localized dialog title from the section name. A null query gives the general title.
   * Communication and ExternalCommunication are formatted with the location name, everything else
   * with the group name.
   */
  private String getResTitleString(String query, String groupName, String locName) {
    String resTitleString = "";
    MessageResources msgRes = MessageResources.getInstance();
    if (query == null) {
      resTitleString = msgRes.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.generalSettingsTitle");
    }
    else if (query.trim().equals("application authentication")) {
      resTitleString = msgRes.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.applicationAuthentication");
    }
    else {
      // Matches are exact after trimming. For example, "communication" in lower case matches none
      // of these, so the title stays empty and formats to "".
      if (query.trim().equals("Communication")) {
        resTitleString = msgRes.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.communicationsTitle");

        if (locName == null) {
          locName = "";
        }
        Object[] obj = { locName };
        return MessageFormat.format(resTitleString, obj);
      }
      if (query.trim().equals("ExternalCommunication")) {
        resTitleString = msgRes.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.externalCommunicationsTitle");

        if (locName == null) {
          locName = "";
        }
        Object[] obj = { locName };
        return MessageFormat.format(resTitleString, obj);
      }
      if (query.trim().equals("Lockdown")) {
        resTitleString = msgRes.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.customSystemLockDownTitle");
      }
      else if (query.trim().equals("logs")) {
        resTitleString = msgRes.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.logSettingsTitle");
      }
      else if (query.trim().equals("Intrusion Prevention")) {
        resTitleString = msgRes.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.customIntrusionPreventionTitle");
      }
      else if (query.trim().equals("Submissions")) {
        resTitleString = msgRes.getString("com.ralrora.scm.console.ui.policy.policy", "PolicySummaryPane.submissionTitle");
      }
    }

    // A null group name is formatted as an empty string, so a template such as "{0} settings"
    // becomes " settings".
    if (groupName == null) {
      groupName = "";
    }
    Object[] obj = { groupName };
    resTitleString = MessageFormat.format(resTitleString, obj);
    return resTitleString;
  }

  /**
   * Sends the dialog's password settings and the apply-to-subgroups choice for the client group id
   * in one call.
   */
  private void updateSecuritySettings(ClientPasswordSettingsDlg dlg) throws ConsoleException
  {
    PolicyHandler.updateClientGroupPasswordSettings(this.gpObj.getClientGroup().getId(), dlg.getAskPwdExit(), dlg.getAskPwdOpenGui(), dlg.getAskPwdProfile(), dlg.getAskPwdUninstall(), dlg.getPasswordHash(), dlg.getPassword2Hash(), dlg.getApplyToSubGroups());
  }

  /**
   * Entry point for a new group: clears expand state, rebuilds the action menu, renders the page
   * and sets up the inheritance strip.
   */
  public void setObject(GroupPolicyObject gpObj) {
    this.gpObj = gpObj;
    this.statusMap.clear();
    updateMoreOptionMenu();
    refreshHtmlPage();
    setInheritancePanel();
  }

  public GroupPolicyObject getObject() {
    return this.gpObj;
  }
}
