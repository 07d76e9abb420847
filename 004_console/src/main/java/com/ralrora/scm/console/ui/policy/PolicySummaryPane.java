/*
 * Shows one group's agent policy as an HTML page and turns clicks on its links into edits of that
 * policy. The page is produced by PolicyTemp from the current GroupPolicyObject and the
 * per-location expand states. hyperlinkUpdate reads a link's fragment to choose the action and its
 * query to get the location and policy parameters. Some links open a dialog directly. Others only
 * record a selection in the cur* fields and arm a popup menu, which the next mouse click shows and
 * whose items act on that selection. Committed edits flow through saveData, which persists the
 * group policy, redraws the page and starts a background wait for the group's new serial number.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.configobject.ExportedPackage;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SourceInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.CloudPolicyHandler;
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
import com.ralrora.scm.console.logicobject.MemPolicyObject;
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
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.ExceptionHandler;
import com.ralrora.scm.console.util.MessageHandler;
import com.ralrora.scm.console.util.TopicEvent;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;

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
import java.lang.reflect.Method;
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
 * Also acts as the HTML pane's hyperlink listener. The popup menus are built once in jbInit and
 * reused for every link, so their labels and enabled states are rewritten each time one is armed.
 */
public class PolicySummaryPane extends JPanel implements HyperlinkListener {

	private static final long serialVersionUID = 1L;

	/**
	 * One bundle supplies nearly every user-visible string here. A few places read the same bundle
	 * through MessageResources.getInstance() with the bundle name spelled out instead.
	 */
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.policy");

	/**
	 * resetMenuItems gives this label to useSharedItem when the selected policy is local.
	 * USE_OTHER_SHARE is used when the selected policy is already shared.
	 */
	private static final String USE_SHARE = MSGRES
			.getString("PolicySummaryPane.switchToPolicyInLibraryMsg");

	private static final String USE_OTHER_SHARE = MSGRES
			.getString("PolicySummaryPane.switchToOtherPolicyMsg");

	/**
	 * The edit and view labels are chosen by gpObj.isPolicyEditable, both when the menu is armed
	 * in showMoreOptionMenu and when it is rebuilt in updateMoreOptionMenu.
	 */
	private static final String EDIT_POLICY_ITEM = MSGRES
			.getString("PolicySummaryPane.editPolicyMenu");

	private static final String VIEW_POLICY_ITEM = MSGRES
			.getString("PolicySummaryPane.viewPolicyMenu");

	private static final String EDIT_POLICY_TITLE = MSGRES
			.getString("PolicySummaryPane.editTitle");
	
	private static final String VIEW_POLICY_TITLE = MSGRES
			.getString("PolicySummaryPane.viewTitle");

	/**
	 * These become the first button of the choice dialog in editPolicy, picked by the same
	 * isPolicyEditable test that picks EDIT_POLICY_TITLE or VIEW_POLICY_TITLE.
	 */
	private static final String EDIT_SHARED_BUTTON = MSGRES
			.getString("PolicySummaryPane.option.editShared");
	
	private static final String VIEW_SHARED_BUTTON = MSGRES
			.getString("PolicySummaryPane.option.viewShared");

	/**
	 * Shared by saveData and inheritChanged. Each of them saves the frame's current cursor first
	 * and puts it back afterwards.
	 */
	private static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

	/**
	 * The group policy the page renders and every action edits. It is replaced by setObject, by
	 * addLocation after a location is added, and by isCurrentGroupPolicyChanged and
	 * showClientSecuritySettings when the stored copy differs.
	 */
	private GroupPolicyObject gpObj;
	/**
	 * Remembers the last rendered semantic group policy id. setObject uses it to decide whether
	 * the expand states in statusMap still apply.
	 */
	private String oldSemGroupPolicyID;
	
	/**
	 * Holds the generated HTML. Its mouse listener, added in jbInit, is what pops up the armed
	 * menu.
	 */
	private final JEditorPane mainPane = new HTMLEditorPane(this);
	/**
	 * Base for the page's relative references, set once in the constructor and applied to the
	 * document on every full refresh.
	 */
	private URL baseURL = null;
	/**
	 * May be null. Every use is guarded, and saveData and addLocation update it after changes.
	 */
	private HistoryPane hisPane = null;

	private int x;

	private int y;

	/**
	 * Popup for communication links: a checkbox that toggles use of the global setting, plus an
	 * edit item. showInheritCommunicationMenu arms it.
	 */
	private final JPopupMenu comPMenu = new JPopupMenu();

	private final JCheckBoxMenuItem comMenuItem = new JCheckBoxMenuItem(
			MSGRES.getString("PolicySummaryPane.userGroupCommunicationSettingMenu"));

	private final JPopupMenu externalCommunicationPMenu = new JPopupMenu();

	private final JCheckBoxMenuItem externalCommunicationMenuItem = new JCheckBoxMenuItem(
			MSGRES.getString("PolicySummaryPane.userGroupExternalCommunicationSettingMenu"));

	/**
	 * Popup for control-setting links, holding only the edit item, which reads currURL.
	 */
	private final JPopupMenu controlMenu = new JPopupMenu();

	/**
	 * Per-policy "more options" menu. updateMoreOptionMenu fills it, and showMoreOptionMenu
	 * records the policy its items will act on.
	 */
	private final JPopupMenu moreOptionPMenu = new JPopupMenu();

	private final JMenuItem useLocalItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.switchToLocalPolicyMenu"));

	private final JMenuItem useSharedItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.switchToPolicyInLibraryMenu"));

	private final JMenuItem editPolicyItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.editPolicyMenu"));

	private final JMenuItem removePolicyItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.removePolicyMenu"));

	private final JMenuItem copyPolicyItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.copyMenu"));

	private final JMenuItem pastePolicyItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.pasteMenu"));

	private final JMenuItem exportPolicyItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.exportPolicyMenu"));

	private final JMenuItem comEditSettingsItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.editSettingsMenu"));

	private final JMenuItem externalComEditSettingsItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.editSettingsMenu"));

	private final JMenuItem controlEditSettingsItem = new JMenuItem(
			MSGRES.getString("PolicySummaryPane.editSettingsMenu"));

	/**
	 * The four fields from here to curPolicyIsLocal describe the policy a menu action targets.
	 * showMoreOptionMenu or editPolicy(URL) sets them, and the menu actions require all four
	 * non-null before doing anything. Most action paths reset them to null when finished, so a
	 * selection serves one action.
	 */
	private TopLevelObject curPolicyObj = null;

	private String curEditorType;

	private String curPolicyTypeName;

	private LocationObject curLocObj;

	/**
	 * True when the selected policy is the location's own copy rather than a shared library
	 * policy. It comes from an optional trailing "true" token in the link query.
	 */
	private boolean curPolicyIsLocal = false;

	/**
	 * Location id remembered by the communication menu builders so the menu items, which fire
	 * later, know which location to change.
	 */
	private String currentLocId = null;

	/**
	 * Link URL remembered by showControlSettingsMenu for the control menu's edit item. The item
	 * ignores clicks while it is null.
	 */
	private URL currURL = null;

	/**
	 * Menu armed by a link handler. this_mouseClicked shows it at the click point and clears it,
	 * so each arming yields at most one popup.
	 */
	private JPopupMenu pmenuToShow = null;

	/**
	 * This class only ever sets it to true, after a shared library policy has been updated through
	 * its pool in editPolicy.
	 */
	public boolean isPolicyPoolEdited = false;

	private final PolicyTemp myTemplateObj = new PolicyTemp();

	/**
	 * Expand and collapse state per location id, passed to the template on every render. It is
	 * cleared only when setObject receives a different semantic group policy.
	 */
	private final Map<String, PolicyTemp.ExpandStatus> statusMap = new HashMap<String, PolicyTemp.ExpandStatus>();

	private JPanel inheritPane;

	private final JCheckBox inheritCbx = new JCheckBox();

	private final HtmlEnabledJLabel inheritStatLbl = new HtmlEnabledJLabel();

	/**
	 * Link fragment names. hyperlinkUpdate lowercases the fragment before comparing, so these
	 * constants must stay lowercase to be matched.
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
	 * Resolves "jarex" URLs against the console's class resources, so the page's images can be
	 * loaded from the application's own jars.
	 */
	private static class JarExStreamHandler extends URLStreamHandler {

		protected URLConnection openConnection(URL u) throws IOException {
			// The URL's file part (path plus any query) names the resource. For example,
			// "jarex:/img/a.gif" gives "/img/a.gif", which becomes "img/a.gif" below.
			String filePath = u.getFile();
			// With the leading slash, Class.getResource would look from the class path root.
			// Removing it makes the lookup relative to ConsoleMain's package.
			if (filePath.startsWith("/")) {
				filePath = filePath.substring(1, filePath.length());
			}
			URL jaru = ConsoleMain.class.getResource(filePath);
			// A missing resource is reported as FileNotFoundException carrying the path that was
			// looked up, so the loader fails with the name it tried.
			if (jaru == null) {
				throw new FileNotFoundException(filePath);
			}
			return jaru.openConnection();
		}
	}

	/**
	 * The UI is built first, then the base URL. A MalformedURLException falls back to
	 * ConsoleMain's own resource URL. Any other exception is only logged and leaves baseURL null.
	 */
	public PolicySummaryPane(HistoryPane historyPane) {
		hisPane = historyPane;
		try {
			jbInit();
			// Uses an explicit handler, so the "jarex" protocol needs no global registration.
			// Relative references in the page resolve against this URL and are opened through
			// JarExStreamHandler.
			baseURL = new URL("jarex", "", -1, "group_3.gif",
					new JarExStreamHandler());
		} catch (MalformedURLException e) {
			baseURL = ConsoleMain.class.getResource("group_3.gif");
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * Lays out the inheritance strip at NORTH and the scrollable HTML page at CENTER. It then
	 * wires every popup item and the inherit checkbox to its handler. Items act on the selection
	 * fields, so they do nothing useful until a link handler has filled them.
	 */
	private void jbInit() throws Exception {
		setLayout(new BorderLayout());
		mainPane.setEditable(false);
		mainPane.setContentType("text/html");
		
		mainPane.putClientProperty("cssClass", "policySummMainPanelContainer");
		// Popups are shown from this listener, not from the hyperlink handler, so the menu appears
		// where the user clicked.
		this.mainPane.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mouseClicked(MouseEvent event) {
				PolicySummaryPane.this.this_mouseClicked(event);
			}
		});
		inheritPane = new JPanel();
		inheritPane.putClientProperty("cssClass", "policySummInheritPane");
		inheritPane.setLayout(new GridBagLayout());
		JScrollPane scrollPane = new JScrollPane(mainPane);
		scrollPane.putClientProperty("cssClass", "policySummScrollPane");
		JPanel topPanel = new JPanel();
		topPanel.putClientProperty("cssClass", "policySummTopPanel");
		// Row 0 holds the status label, which takes all spare width. Row 1 holds the checkbox at
		// its natural size, indented a little further.
		inheritPane.add(inheritStatLbl, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 2, 2), 0, 0));
		inheritPane.add(inheritCbx, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0),
				0, 0));
		topPanel.setLayout(new GridBagLayout());
		topPanel.add(inheritPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
						0, 0, 0), 0, 0));
		JScrollPane scrollTopPane = new JScrollPane(topPanel);
		scrollTopPane.putClientProperty("cssClass", "policySummScrollTopPanel");
		scrollTopPane.setBorder(null);

		add(scrollTopPane, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);

		this.comPMenu.add(this.comMenuItem);
		// Swing has already toggled the checkbox item when this fires, so comSettingChanged reads
		// the new state as the user's choice.
		this.comMenuItem.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				PolicySummaryPane.this.comSettingChanged();
			}
		});
		this.comPMenu.add(comEditSettingsItem);
		comEditSettingsItem.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				try {
					// Uses the location recorded by showInheritCommunicationMenu. The null key
					// selects the plain communication title rather than the submissions one.
					PolicySummaryPane.this.editCommunication(
							PolicySummaryPane.this.currentLocId, null);
				} catch (ConsoleException ex) {
					LoggerUtilities.logException(ex);
				}
			}
		});

		this.externalCommunicationPMenu.add(this.externalCommunicationMenuItem);
		this.externalCommunicationMenuItem
				.addActionListener(new AbstractAction() {

					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent event) {
						PolicySummaryPane.this.externalComSettingChanged();
					}
				});
		this.externalCommunicationPMenu.add(externalComEditSettingsItem);
		externalComEditSettingsItem.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				try {
					PolicySummaryPane.this.editExternalCommunication(
							PolicySummaryPane.this.currentLocId, null);
				} catch (ConsoleException ex) {
					LoggerUtilities.logException(ex);
				}
			}
		});

		controlMenu.add(controlEditSettingsItem);
		controlEditSettingsItem.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				try {
					if (PolicySummaryPane.this.currURL != null) {
						PolicySummaryPane.this
								.editControlMode(PolicySummaryPane.this.currURL);
					}
				} catch (ConsoleException ex) {
					LoggerUtilities.logException(ex);
				}
			}
		});
		// The remaining item actions each work on the selection recorded by showMoreOptionMenu,
		// and each checks for it before acting.
		useSharedItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				changeToSharedPolicy();
			}
		});
		useLocalItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				changeToLocalPolicy();
			}
		});
		editPolicyItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				editPolicy();
			}
		});
		removePolicyItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				removePolicy();
			}
		});
		exportPolicyItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				exportPolicy();
			}
		});
		copyPolicyItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			// After copying, the current main panel is refreshed if one is registered, so other
			// views pick up the copied state.
			public void actionPerformed(ActionEvent event) {
				copyPolicy();
				if (MainPanel.getCurrentPanel() != null) {
					MainPanel.getCurrentPanel().refresh();
				}
			}
		});
		pastePolicyItem.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				pasteSharedPolicy();
			}
		});
		// The checkbox has already flipped when this fires. inheritChanged still derives the
		// target state from gpObj, not from the box.
		inheritCbx.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				PolicySummaryPane.this.inheritChanged();
			}
		});
	}

	/**
	 * Dispatches activated links by fragment. For example, a link whose query is
	 * "L1;ExpandLoc;true" and whose fragment is "LOC_EXPAND" lowercases to "loc_expand" and calls
	 * expandLocation with the decoded query "L1;ExpandLoc;true". Handlers marked with a URL
	 * receive the raw URL and read its query themselves, undecoded, except showMoreOptionMenu,
	 * which decodes it again.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		try {
			// Hover enter and exit events also arrive here. Only activation (a click) triggers an
			// action.
			if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
				return;
			}

			URL url = e.getURL();
			String ref = url.getRef();
			
			System.out.println("Reference link :::::::::::::::: " + ref);
			String query = url.getQuery();
			// Query values may be percent-encoded in the generated HTML. A decoding failure is
			// logged and the raw query is kept.
			if (query != null) {
				try {
					query = URLDecoder.decode(query, "UTF-8");
				} catch (UnsupportedEncodingException ue) {
					LoggerUtilities.logException(ue);
				}
			}

			// Links without a fragment carry no action and are ignored.
			if (ref == null)
				return;
			// Before acting, the group policy is compared with its stored copy. If it changed, the
			// page is reloaded from the stored copy and this click is dropped, so the user acts
			// again on fresh data.
			if (isCurrentGroupPolicyChanged())
				return;

			ref = ref.toLowerCase();

			if (EDIT_LOCATION.equals(ref)) {
				editLocation(e.getURL());
				return;
			}
			if (ADVANCED_SETTING.equals(ref)) {
				setGroupSetting(query);
				return;
			}
			if (SECURITY_SETTING.equals(ref)) {
				showClientSecuritySettings();
				return;
			}
			if (INHERITCOM.equals(ref)) {
				showInheritCommunicationMenu(query);
				return;
			}
			if (INHERITEXTERNALCOM.equals(ref)) {
				showInheritExternalCommunicationMenu(query);
				return;
			}
			if (CONTROL_SETTING.equals(ref)) {
				showControlSettingsMenu(url);
				return;
			}
			if (COMMUNICATION.equals(ref)) {
				editCommunication(query, null);
				return;
			}
			if (EXTERNAL_COMMUNICATION.equals(ref)) {
				editExternalCommunication(query, null);
				return;
			}
			if (SUBMISSIONS.equals(ref)) {
				editExternalCommunication(query, SUBMISSIONS);
				return;
			}
			if (EDIT_MODE.equals(ref)) {
				editControlMode(url);
				return;
			}
			if (ADD_MORE_POLICY.equals(ref)) {
				addMorePolicy(url);
				return;
			}
			if (EDIT_POLICY.equals(ref)) {
				editPolicy(url);
				return;
			}
			if (MORE_OPTIONS.equals(ref)) {
				showMoreOptionMenu(url);
				return;
			}
			if (LOC_EXPAND.equals(ref)) {
				expandLocation(query);
				return;
			}
			if (LUCONTENTPOLICY.equals(ref)) {
				editLuContentSetting();
				return;
			}

			// A fragment that matches no known action reaches this point and only shows a message.
			JOptionPane.showMessageDialog(this, MSGRES
					.getString("PolicySummaryPane.notImplementedYetMsg"),
					MSGRES.getString("PolicySummaryPane.notImplementYetMsg"),
					JOptionPane.PLAIN_MESSAGE);
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.consoleErrorMsg"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Opens the location settings dialog on the live group policy and persists it only when the
	 * user confirms.
	 */
	public void editLocations() throws ConsoleException {
		LocationSettingDlg dlg = new LocationSettingDlg(Manager.getFrame(),
				MSGRES.getString("PolicySummaryPane.adaptivePolicyMsg"), true,
				true);
		dlg.setObject(gpObj);
		if (gpObj.isInherit() || isReadOnlyGroup()) {
			dlg.setReadOnly(gpObj.isInherit());
		}
		dlg.setVisible(true);
		if (dlg.isOk()) {
			saveData();
		}
	}

	/**
	 * Inherited group policies cannot get new locations. Otherwise the location wizard runs with
	 * the group passed through the LocationHandler singleton. After OK, the group policy is
	 * fetched again, the default location's applied policies are copied to the new location, the
	 * location is added, and the change is stored. LocationHandler is cleared whether or not the
	 * wizard was confirmed.
	 */
	public void addLocation() throws ConsoleException {
		if (gpObj.isInherit()) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.locationCannotBeAddedToMsg"),
							MSGRES.getString("PolicySummaryPane.warningMsg"),
							JOptionPane.WARNING_MESSAGE);
		} else {
			LocationHandler.getInstance().setGroupObj(gpObj.getGroupObject());
			LocationWizardDialog dlg = new LocationWizardDialog();
			if (dlg.isOk()) {
				LocationObject locObj = LocationHandler.getInstance()
						.getLocObj();
				GroupObject grpObj = LocationHandler.getInstance()
						.getGroupObj();
				GroupPolicyObject newgpObj;
				// The displayed group policy is replaced by the one PolicyHandler returns for the
				// wizard's group before the new location is attached, so the update below works on
				// that object.
				newgpObj = PolicyHandler.getGroupPolicyByGroup(grpObj);
				gpObj = newgpObj;

				AutoLocationObject autoLocObj = gpObj.getAutoLocation();
				// Policies are copied before the location joins the auto-location set, so the new
				// location starts with the same applied policies as the default location.
				gpObj.copyAppliedPoliciesToLocation(gpObj
						.getDefaultLocationAppliedPolicy(), locObj);

				autoLocObj.addANewLocation(locObj);
				gpObj.setAutoLocation(autoLocObj);
				PolicyHandler.updateGroupPolicy(gpObj);
				String sname = "";
				// Names over 64 characters are wrapped for the dialog text. An 80-character name
				// is wrapped, while a 64-character name is used unchanged.
				if (grpObj.getName().length() > 64) {
					sname = UIUtilities.wrapString(64, grpObj.getName());
				} else {
					sname = grpObj.getName();
				}

				Object[] obj = { locObj.getName(), sname };
				String str = MSGRES
						.getString("PolicySummaryPane.locationHasBeenAddedToMsg");
				String fm = MessageFormat.format(str, obj);
				JOptionPane.showMessageDialog(this, fm, MSGRES
						.getString("PolicySummaryPane.locationAddedMsg"),
						JOptionPane.PLAIN_MESSAGE);
				refreshHtmlPage();
				if (hisPane != null) {
					hisPane.updatePanel();
				}
				// Putting the caret at the document's end scrolls the view to the bottom of the
				// redrawn page.
				int len = mainPane.getDocument().getLength();
				mainPane.setCaretPosition(len);
			}
			LocationHandler.getInstance().clearData();
		}
	}

	/**
	 * Pastes the policy held by PolicyHandler into the selected location's applied set. If a
	 * policy of the same kind is already applied there, the user must confirm the overwrite, and
	 * refusing clears the selection. A successful paste moves the location's pending changes into
	 * the group policy, logs the paste, and saves.
	 */
	protected void pasteSharedPolicy() {
		if (curLocObj == null || curEditorType == null
				|| curPolicyTypeName == null || curPolicyObj == null) {
			return;
		}
		AppliedPolicyObject appliedObj = curLocObj.getAppliedPolicyObject();
		PolicyInt policyObj = PolicyIntObjectBase
				.getPolicyObject(curPolicyTypeName);
		// Quarantine and normal policies of the same type are kept apart, so this flag is passed
		// both to the overlap check and to the paste itself.
		boolean isQuaratine = PolicyType.isQuaratinePolicy(curPolicyTypeName);
		PolicyReferenceObject copiedPolicy = PolicyHandler.getCopiedPolicy();
		if (copiedPolicy != null) {
			if (appliedObj.hasSameTypePolicy(copiedPolicy, isQuaratine)) {
				int result = JOptionPane.showConfirmDialog(Manager.getFrame(),
						MSGRES
								.getString("PolicySummaryPane.thePastedPolicyWillOverwriteMsg"),
						MSGRES.getString("PolicySummaryPane.pastePolicyMsg"),
						JOptionPane.YES_NO_OPTION);
				if (result != JOptionPane.YES_OPTION) {
					curLocObj = null;
					curEditorType = null;
					curPolicyTypeName = null;
					curPolicyObj = null;
					return;
				}
			}
			try {
				boolean appliedFine = appliedObj.pastePolicy(copiedPolicy,
						isQuaratine);
				// The change is recorded only if the paste reported success and the selected type
				// resolves to a PolicyInt.
				if (appliedFine && policyObj != null) {
					curLocObj.setAppliedPolicyObject(appliedObj);
					// The location gathers new, changed and deleted objects and log entries while
					// it is edited. They are moved into the group policy so that updateGroupPolicy
					// persists them. The location's sets are then cleared so a later merge does
					// not add them twice.
					gpObj.addNewObjSet(curLocObj.getNewObjSet());
					gpObj.addChangedObjSet(curLocObj.getChangedObjSet());
					gpObj.addDeletedObjSet(curLocObj.getDeletedObj());
					gpObj.addLogList(curLocObj.getLogList());
					gpObj.setPhysicalFileObject(appliedObj
							.getPhysicalFileObject());
					curLocObj.clearAllObjSets();

					// The log names the pasted policy's type when its applied name resolves, and
					// the target slot's type otherwise. For example, pasting at location "Office"
					// formats the message with {typeDesc, "Office"}.
					String typeDesc = policyObj.getTypeDesc();
					PolicyInt copiedPolicyObj = PolicyIntObjectBase
							.getPolicyObject(copiedPolicy.getAppliedPolicy()
									.getName());
					if (copiedPolicyObj != null) {
						typeDesc = copiedPolicyObj.getTypeDesc();
					}
					Object[] obj = { typeDesc, curLocObj.getName() };
					String str = null;
					// The message key depends on isSBProduct.
					if (!LicenseObject.getInstance().isSBProduct()) {
						str = MSGRES.getString("PolicySummaryPane.pasteAtMsg");
					} else {
						str = MSGRES
								.getString("PolicySummaryPane.pasteAtMsgSB");
					}
					String fm = MessageFormat.format(str, obj);
					gpObj.addLog(2, gpObj
							.getAgentPolicyId(), fm);
					saveData();
				}
			} catch (GUICheckException ex) {
				JOptionPane.showMessageDialog(Manager.getFrame(), ex
						.getMessage());
			} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
				JOptionPane.showMessageDialog(Manager.getFrame(), ex
						.getMessage());
				Manager.getFrame().showLoginPanel();
			}
		}
		curLocObj = null;
		curEditorType = null;
		curPolicyTypeName = null;
		curPolicyObj = null;
	}

	/**
	 * Binds the selected schema object to its PolicyInt. It then finds both the shared reference
	 * and the local reference applied at the location, and passes them to
	 * PolicyHandler.copyPolicy. Paste later reads the held copy through getCopiedPolicy.
	 */
	protected void copyPolicy() {
		if (curLocObj == null || curEditorType == null
				|| curPolicyTypeName == null || curPolicyObj == null) {
			return;
		}
		PolicyInt policyObj = PolicyIntObjectBase
				.getPolicyObject(curPolicyTypeName);
		if (policyObj != null) {
			policyObj.setSchemaObj(curPolicyObj);

			AppliedPolicyObject appliedObj = curLocObj
					.getAppliedPolicyObject();
			ObjReference appliedPolicy = appliedObj
					.getAppliedReferenceOfPolicy(policyObj);
			ObjReference localPolicy = appliedObj
					.getAppliedLocalReferenceOfPolicy(policyObj);
			PolicyHandler.copyPolicy(appliedPolicy, localPolicy, policyObj);
		}

		curLocObj = null;
		curEditorType = null;
		curPolicyTypeName = null;
		curPolicyObj = null;
	}

	/**
	 * Asks for confirmation, then withdraws the selected policy from its location and saves. For
	 * policies that are not quarantine policies, LU, AV and memory policies are refused with an
	 * error before any dialog. The confirmation text differs for local copies.
	 */
	protected void removePolicy() {
		if (curLocObj == null || curEditorType == null
				|| curPolicyTypeName == null || curPolicyObj == null) {
			return;
		}
		PolicyInt policyObj = PolicyIntObjectBase
				.getPolicyObject(curPolicyTypeName);
		try {
			if (policyObj != null) {
				String[] choice = {
						MSGRES.getString("PolicySummaryPane.YesLabel"),
						MSGRES.getString("PolicySummaryPane.NoLabel") };

				String action = MSGRES.getString("PolicySummaryPane.withdraw");
				if (!PolicyType.isQuaratinePolicy(curPolicyTypeName)) {
					String infoString = "";
					if ((curPolicyObj instanceof LuPolicy)) {
						infoString = MSGRES.getString("PolicySummaryPane.cannotWithrawLU");
						JOptionPane.showMessageDialog(Manager.getFrame(), infoString, MSGRES.getString("PolicySummaryPane.InfoDlgTitle"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					if ((curPolicyObj instanceof AvPolicy)) {
						infoString = MSGRES.getString("PolicySummaryPane.cannotWithrawAV");
						JOptionPane.showMessageDialog(Manager.getFrame(), infoString, MSGRES.getString("PolicySummaryPane.InfoDlgTitle"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					if ((curPolicyObj instanceof MemPolicy)) {
						infoString = MSGRES.getString("PolicySummaryPane.cannotWithrawMEM");
						JOptionPane.showMessageDialog(Manager.getFrame(), infoString, MSGRES.getString("PolicySummaryPane.InfoDlgTitle"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				Object[] obj = { action, policyObj.getTypeDesc() };
				String str = MSGRES
						.getString("PolicySummaryPane.youAreAboutRemoveMsg");
				if (curPolicyIsLocal) {
					str = MSGRES
							.getString("PolicySummaryPane.youAreAboutRemoveLocalMsg");
				}
				String fm = MessageFormat.format(str, obj);
				// The option dialog returns the chosen index. Only 0 (the Yes label) proceeds, so
				// No, Escape or closing the dialog (-1) leave the policy in place. The default
				// button is No.
				int result = JOptionPane.showOptionDialog(Manager
						.getFrame(), fm, MSGRES
						.getString("PolicySummaryPane.removePolicyMsg"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, choice,
						choice[1]);
				if (result == 0) {
					AppliedPolicyObject appliedObj = curLocObj
							.getAppliedPolicyObject();
					Vector<ObjReference> o1 = appliedObj
							.getAppliedPolicyArray().getObjReference();
					for (int i = 0; i < o1.size(); i++) {
						System.out.println("Before: " + i + ":  "
								+ o1.get(i).getName()
								+ "  "
								+ o1.get(i)
										.getTargetType());
					}
					// The schema object is bound to the type's PolicyInt so removePolicy knows
					// which applied instance to drop.
					policyObj.setSchemaObj(curPolicyObj);
					appliedObj.removePolicy(policyObj, true);
					o1 = appliedObj.getAppliedPolicyArray()
							.getObjReference();
					for (int i = 0; i < o1.size(); i++) {
						System.out.println("After: " + i + ":  "
								+ o1.get(i).getName()
								+ "  "
								+ o1.get(i)
										.getTargetType());
					}
					// Once the location's applied set changes, its pending object sets are merged
					// into the group policy and cleared, as in the other edit paths, before
					// saving.
					curLocObj.setAppliedPolicyObject(appliedObj);
					gpObj.addChangedObjSet(curLocObj.getChangedObjSet());
					gpObj.addNewObjSet(curLocObj.getNewObjSet());
					gpObj.addDeletedObjSet(curLocObj.getDeletedObjSet());
					gpObj.addLogList(curLocObj.getLogList());
					gpObj.setPhysicalFileObject(appliedObj
							.getPhysicalFileObject());
					curLocObj.clearAllObjSets();
					saveData();
				}
			}
			curLocObj = null;
			curEditorType = null;
			curPolicyTypeName = null;
			curPolicyObj = null;
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.errorMsg"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
			return;
		}
	}

	/**
	 * Switches the location from a shared policy to a local one. If the location already keeps a
	 * local schema of this type, the switch reuses it. Otherwise an editor opens on a new policy
	 * created from the type's pool, and it is added as a local policy only on OK. Only exceptions
	 * that ask for relogin return the user to the login panel.
	 */
	protected void changeToLocalPolicy() {
		if (curLocObj == null || curEditorType == null
				|| curPolicyTypeName == null || curPolicyObj == null) {
			return;
		}
		try {
			AppliedPolicyObject appliedObj = curLocObj
					.getAppliedPolicyObject();
			PolicyInt policyObj = PolicyIntObjectBase
					.getPolicyObject(curPolicyTypeName);
			TopLevelObject locPolicyObj = null;
			if (policyObj != null) {
				locPolicyObj = appliedObj.getLocalSchemaOfPolicy(policyObj);
			}
			if (locPolicyObj == null) {
				AbsPolicyEditorDlg policyEditor = BasePolicyDialog
						.getEditor(curLocObj.getName(), curPolicyTypeName, gpObj, true);
				if (policyEditor != null) {
					AppliablePolicyPool pool = PolicyType
							.getObjectPool(curPolicyTypeName);
					PolicyInt newObj = policyEditor.createNewPolicy(pool);
					policyEditor.setVisible(true);
					if (policyEditor.isOk()) {
						appliedObj.addNewLocalPolicy(newObj);
						curLocObj.setAppliedPolicyObject(appliedObj);
						gpObj.addNewObjSet(curLocObj.getNewObjSet());
						gpObj.addChangedObjSet(curLocObj.getChangedObjSet());
						gpObj.addDeletedObjSet(curLocObj.getDeletedObjSet());
						gpObj.addLogList(curLocObj.getLogList());
						curLocObj.clearAllObjSets();
						saveData();
					}
				}
			} else {
				// The returned flag reports whether anything switched. Nothing is merged or saved
				// when it is false.
				boolean changed = appliedObj.switchToLocalPolicy(policyObj,
						locPolicyObj);
				if (changed) {
					curLocObj.setAppliedPolicyObject(appliedObj);
					gpObj.addNewObjSet(curLocObj.getNewObjSet());
					gpObj.addChangedObjSet(curLocObj.getChangedObjSet());
					gpObj.addDeletedObjSet(curLocObj.getDeletedObjSet());
					gpObj.addLogList(curLocObj.getLogList());
					curLocObj.clearAllObjSets();
					saveData();
				}
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.errorMsg"),
					JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
		curLocObj = null;
		curEditorType = null;
		curPolicyTypeName = null;
		curPolicyObj = null;
	}

	/**
	 * Replaces the selected policy with one chosen from the shared library. If the selection
	 * dialog lists no candidates, an error is shown and nothing changes. On OK, the location's
	 * local policy of this type is removed before the chosen shared policy is applied, and the
	 * changes are merged and saved.
	 */
	protected void changeToSharedPolicy() {
		if (curLocObj == null || curEditorType == null
				|| curPolicyTypeName == null || curPolicyObj == null) {
			return;
		}
		try {
			PolicySelectDlg dlg = (PolicySelectDlg) PolicySelectDlg
					.getSelectDlg(curPolicyTypeName,
							gpObj.getGroupName(), curLocObj.getName(),
							((NamedObject) curPolicyObj).getName());
			if (dlg != null) {
				if (dlg.getPolicyList().getItemCount() == 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MessageResources.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.dialog.policydialog",
											"SelectDlg.noSharedPolicy"),
							MessageResources.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.dialog.policydialog",
											"SelectDlg.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				dlg.setVisible(true);
				if (dlg.isOk()) {
					AppliedPolicyObject appliedObj = curLocObj
							.getAppliedPolicyObject();
					PolicyInt policyObj = PolicyIntObjectBase
							.getPolicyObject(curPolicyTypeName);
					policyObj.setSchemaObj(curPolicyObj);
					appliedObj.removeLocalPolicy(policyObj, true);
					PolicyInt newPolicy = (PolicyInt) dlg.getSelectedObject();
					appliedObj.setPolicy(newPolicy, true);
					curLocObj.setAppliedPolicyObject(appliedObj);
					gpObj.addChangedObjSet(curLocObj.getChangedObjSet());
					gpObj.addNewObjSet(curLocObj.getNewObjSet());
					gpObj.addDeletedObjSet(curLocObj.getDeletedObj());
					gpObj.addLogList(curLocObj.getLogList());
					curLocObj.clearAllObjSets();
					saveData();
				}
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.errorMsg"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		curLocObj = null;
		curEditorType = null;
		curPolicyTypeName = null;
		curPolicyObj = null;
	}

	/**
	 * The "OpAppProtectionPolicy" editor type is exported together with an ExportedPackage
	 * descriptor. Every other type is exported with its schema object and name only.
	 */
	protected void exportPolicy() {
		if (curLocObj == null || curEditorType == null
				|| curPolicyTypeName == null || curPolicyObj == null) {
			return;
		}
		if ("OpAppProtectionPolicy".equals(curEditorType)) {
			ExportedPackage exportedPackage = new ExportedPackage(
					"ralrora.spm.osp.policy", "1.0");
			PolicyHandler.exportPolicy(curPolicyObj,
					((NamedObject) curPolicyObj).getName(), exportedPackage);
		} else {
			PolicyHandler.exportPolicy(curPolicyObj,
					((NamedObject) curPolicyObj).getName());
		}
	}

	/**
	 * Toggles whether a location uses the group-wide communication setting or its own. When the
	 * box is unchecked, the location gets a duplicate of the group's communication with fresh ids
	 * and its download-profile option set to TRUE. When it is checked, the location's own setting
	 * is removed. Either way the location config is marked changed, the change is logged and
	 * saved.
	 */
	void comSettingChanged() {
		if (isReadOnlyGroup()) {
			Object[] obj = { gpObj.getGroupName() };
			String str = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.cantChangeCommunication");
			String fm = MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(Manager.getFrame(), fm,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.policy",
							"PolicySummaryPane.errorMsg"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			AutoLocationObject autoLoc = gpObj.getAutoLocation();
			LocationObject locObj = autoLoc.getLocation(currentLocId);
			if (locObj == null) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MSGRES
										.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
				return;
			}
			// The menu item's state is read after Swing toggled it, so true means the user just
			// chose the global setting.
			boolean isGlobal = this.comMenuItem.getState();
			Object[] obj = { locObj.getName() };
			String str = MSGRES
					.getString("PolicySummaryPane.changedCommunicationSettingMsg");
			String fm = MessageFormat.format(str, obj);
			if (!isGlobal) {
				CommunicationObject comObj = gpObj.getCommunicationObject();
				CommunicationObject newObj = comObj.getClone();
				try {
					// Washing IDs for new communication
					WashIDHandler washer = new WashIDHandler();
					// Collects the objects that the ID-washing duplication creates. Here only the
					// duplicated communication itself is used.
					Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
					Communication newComObj = (Communication) washer
							.duplicateObject(newObj.getCommunication(),
									createdObj);
					newComObj.setOptDownloadProfile(Boolean.TRUE);
					locObj.setCommunication(new CommunicationObject(newComObj));
				} catch (Exception e) {
					// Any failure while duplicating becomes a ConsoleException, which the catch
					// below reports before showing the login panel.
					throw new ConsoleException(e);
				}
				SemLocationConfig locConfig = locObj
						.getSemLocationConfigObj();
				// Communication belongs to the location config, so that config object is what is
				// marked changed for persistence.
				if (locConfig != null) {
					gpObj.addChangedObject(locConfig);
				}
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						fm);
			} else {
				locObj.setCommunication(null);
				SemLocationConfig locConfig = locObj
						.getSemLocationConfigObj();
				if (locConfig != null) {
					gpObj.addChangedObject(locConfig);
				}
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						fm);

			}
			saveData();
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.consoleErrorMsg"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Same toggle as comSettingChanged for the external communication setting. The only difference
	 * is that no download-profile option is set on the duplicate.
	 */
	private void externalComSettingChanged() {
		if (isReadOnlyGroup()) {
			Object[] obj = { gpObj.getGroupName() };
			String str = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.cantChangeExternalCommunication");
			String fm = MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(Manager.getFrame(), fm,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.policy",
							"PolicySummaryPane.errorMsg"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			AutoLocationObject autoLoc = gpObj.getAutoLocation();
			LocationObject locObj = autoLoc.getLocation(currentLocId);
			if (locObj == null) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MSGRES
										.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
				return;
			}
			boolean isGlobal = this.externalCommunicationMenuItem.getState();
			Object[] obj = { locObj.getName() };
			String str = MSGRES
					.getString("PolicySummaryPane.changedCommunicationSettingMsg");
			String fm = MessageFormat.format(str, obj);
			if (!isGlobal) {
				ExternalCommunicationObject comObj = gpObj
						.getExternalCommunicationObject();
				ExternalCommunicationObject newObj = comObj.getClone();
				try {
					// Washing IDs for new communication
					WashIDHandler washer = new WashIDHandler();
					Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
					ExternalCommunication newComObj = (ExternalCommunication) washer
							.duplicateObject(newObj.getExternalCommunication(),
									createdObj);
					locObj.setExternalCommunication(new ExternalCommunicationObject(
							newComObj));
				} catch (Exception e) {
					throw new ConsoleException(e);
				}
				SemLocationConfig locConfig = locObj
						.getSemLocationConfigObj();
				if (locConfig != null) {
					gpObj.addChangedObject(locConfig);
				}
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						fm);
			} else {
				locObj.setExternalCommunication(null);
				SemLocationConfig locConfig = locObj
						.getSemLocationConfigObj();
				if (locConfig != null) {
					gpObj.addChangedObject(locConfig);
				}
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						fm);

			}
			saveData();
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.consoleErrorMsg"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Changes whether the group inherits its parent's policy. The target is the opposite of
	 * gpObj's current flag. Turning inheritance on needs confirmation, because the parent's policy
	 * then overwrites this group's. The cursor saved here is restored in the finally block on
	 * every path after this point, including early returns.
	 */
	void inheritChanged() {
		if (isReadOnlyGroup()) {
			Object[] obj = { gpObj.getGroupName() };
			String str = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.cantChangeInheritance");
			String fm = MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(Manager.getFrame(), fm,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.policy",
							"PolicySummaryPane.errorMsg"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		Cursor curCursor = Manager.getFrame().getCursor();
		try {
			// A stale group policy is reloaded and the toggle is abandoned.
			// isCurrentGroupPolicyChanged also resets the checkbox from the reloaded data.
			if (isCurrentGroupPolicyChanged())
				return;

			boolean toInherit = !gpObj.isInherit();
			if (toInherit) {
				int ret = JOptionPane
						.showConfirmDialog(
								Manager.getFrame(),
								MSGRES
										.getString("PolicySummaryPane.theParentPolicyAutomaticallyOverwritesMsg"),
								MSGRES
										.getString("PolicySummaryPane.confirmPolicyOverwrite"),
								JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION) {
					// The click has already ticked the box, so declining must untick it to match
					// the unchanged policy.
					inheritCbx.setSelected(false);
					return;
				}
			}

			// The returned flag tells whether the inheritance state actually changed. The
			// follow-up work runs only in that case.
			boolean changed = gpObj.setInherit(toInherit);
			if (changed) {
				Manager.getFrame().setCursor(WAIT_CURSOR);
				PolicyHandler.resetCopyOfAgentPolicy(gpObj);
				gpObj.addLog(2, gpObj.getId(), MSGRES
						.getString("PolicySummaryPane.inheritanceStatusChangedMsg"));
				// The status label reads the checkbox, which the click already set, and the menu
				// switches between its read-only and full layouts.
				setInheritanceStatus();
				updateMoreOptionMenu();
				saveData();
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.consoleErrorMsg"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		} finally {
			Manager.getFrame().setCursor(curCursor);
		}
	}

	/**
	 * Opens an editor for the selected policy and applies the result in one of three ways: as a
	 * new local copy, as a change to a local policy, or as an update of the shared pool policy.
	 * Every exception is turned into a ConsoleException and shown through ExceptionHandler. The
	 * selection fields are cleared on the paths that reach the end.
	 */
	protected void editPolicy() {
		if (curLocObj == null || curEditorType == null
				|| curPolicyTypeName == null || curPolicyObj == null) {
			return;
		}

		boolean isCopiedToLocal = false;
		HashMap<String, TopLevelObject> newObjs = new HashMap<String, TopLevelObject>();

		AbsPolicyEditorDlg dlg = null;
		AbstractUIObject pool = null;
		LicenseObject licenseObject = LicenseObject.getInstance();

		GUID domainId = new GUID(Manager.getCurrentDomainId());

		try {
			// Shared policies may carry source entries flagged for exclusive editing.
			// getSourceInfo is called by reflection because the concrete schema class varies by
			// policy type. The scan stops at the first flagged entry.
			if (!curPolicyIsLocal) {
				Method method = curPolicyObj.getClass().getMethod(
						"getSourceInfo");
				Vector<?> sources = (Vector<?>) method.invoke(curPolicyObj);
				boolean exclusiveEdit = false;
				for (int i = sources.size() - 1; i >= 0; i--) {
					SourceInfo source = (SourceInfo) sources.get(i);
					if (Boolean.TRUE.equals(source.getOptexclusiveEdit())) {
						exclusiveEdit = true;
						break;
					}
				}

				// The edit, local copy or cancel choice is offered only for groups that neither
				// inherit nor are read-only, when isSBProduct is false and no source is exclusive.
				// In every other case the shared policy opens directly from its pool.
				if (!gpObj.isInherit() && !isReadOnlyGroup()
						&& !licenseObject.isSBProduct() && !exclusiveEdit) {
					String buttonText = gpObj.isPolicyEditable(!curPolicyIsLocal) ? EDIT_SHARED_BUTTON : VIEW_SHARED_BUTTON;
					String[] options = {
							buttonText,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.policy.policy",
									"PolicySummaryPane.option.createLocal"),
							UIText.get(512) };

					String title = gpObj.isPolicyEditable(!curPolicyIsLocal) ? EDIT_POLICY_TITLE : VIEW_POLICY_TITLE;
					int retCode = JOptionPane
							.showOptionDialog(
									Manager.getFrame(),
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.policy.policy",
													"PolicySummaryPane.editMsg"),
									title, JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.INFORMATION_MESSAGE, null,
									options, options[0]);

					// Index 0 edits the shared policy through its pool. Index 1 makes a local
					// copy. The third button and closing the dialog (-1) return without editing.
					switch (retCode) {
					case 0: // edit the shared policy
						pool = PolicyType.getObjectPool(curEditorType);
						dlg = BasePolicyDialog.getEditor(pool,
								curPolicyTypeName);
						break;
					case 1: // create a local copy
						isCopiedToLocal = true;

						// The local copy is duplicated with fresh ids. Objects created during
						// duplication are kept in newObjs and are registered as new after OK.
						curPolicyObj = (TopLevelObject) new WashIDHandler()
								.duplicateObject(curPolicyObj, newObjs);
						curPolicyIsLocal = true;
						dlg = BasePolicyDialog.getEditor(curLocObj.getName(),
								curPolicyTypeName, gpObj, true);
						if (dlg instanceof BasePolicyDialog) {
							dlg.setPolicyIsNonShared(curPolicyIsLocal);
						}
						break;
					default:
						return;
					}
				} else {

					pool = PolicyType.getObjectPool(curEditorType);
					dlg = BasePolicyDialog.getEditor(pool, curPolicyTypeName);
				}
			} else {
				dlg = BasePolicyDialog.getEditor(curLocObj.getName(),
						curPolicyTypeName, gpObj, true);
			}

			// A fresh local copy is edited directly. Any other policy is edited as a copy from
			// PolicyHandler.getCopyOfObj, so cancelling leaves curPolicyObj unchanged.
			if (dlg != null) {
                PolicyInt newPolicyObj = null;
				if (curPolicyIsLocal && isCopiedToLocal) {
					newPolicyObj = dlg.createNewPolicy(curPolicyObj);
				} else {
					if (dlg instanceof BasePolicyDialog) {
						dlg.setPolicyIsNonShared(curPolicyIsLocal);
					}
					TopLevelObject copyOfTopLevelObject = (TopLevelObject) PolicyHandler
							.getCopyOfObj(curPolicyObj);
					newPolicyObj = dlg
                                                .createNewPolicy(copyOfTopLevelObject);
				}

				// Only "MemPolicyApplied" needs a lookup to tell whether it is a cloud policy. The
				// two cloud override type names are recognised by name alone.
				boolean isCloudMemPolicy = false;
				if (curPolicyTypeName.equals("MemPolicyApplied")) {
					isCloudMemPolicy = CloudPolicyHandler.getInstance()
							.isCloudPolicy(gpObj.getClientGroup(), domainId,
									"MemPolicy",
									ConstantValue.CLOUD_POLICY_NO_SUB_TYPE,
									curPolicyObj.getId());
				}

				boolean isCloudPolicy = false;
				if (isCloudMemPolicy
						|| curPolicyTypeName
								.equals("CloudBlackListPolicyOverrideApplied")
						|| curPolicyTypeName
								.equals("CloudWhiteListPolicyOverrideApplied")) {
					isCloudPolicy = true;
				}

				// a cloud policy not owned by this group is shown read-only
				boolean isCloudParentPolicy = true;
				// Looks up the group's own entry in the cloud applied-policy array for the
				// matching type and subtype. If that entry targets the edited policy's id, the
				// group owns it and the editor stays writable. A null entry or a different target
				// id keeps it read-only.
				ObjReference ownPolicy = null;
				if (isCloudPolicy) {
					if (isCloudMemPolicy) {
						ownPolicy = CloudPolicyHandler.getInstance()
								.getPolicyFromCloudAppliedPolicyArray(
										gpObj.getClientGroup(), domainId,
										"MemPolicy",
										ConstantValue.CLOUD_POLICY_NO_SUB_TYPE,
										false);
					} else if (curPolicyTypeName
							.equals("CloudBlackListPolicyOverrideApplied")) {
						ownPolicy = CloudPolicyHandler.getInstance()
								.getPolicyFromCloudAppliedPolicyArray(
										gpObj.getClientGroup(), domainId,
										"PolicyOverride",
										"BlackList", false);
					} else if (curPolicyTypeName
							.equals("CloudWhiteListPolicyOverrideApplied")) {
						ownPolicy = CloudPolicyHandler.getInstance()
								.getPolicyFromCloudAppliedPolicyArray(
										gpObj.getClientGroup(), domainId,
										"PolicyOverride",
										"WhiteList", false);
					}
					if (ownPolicy != null
							&& ownPolicy.getTargetId().equals(
									curPolicyObj.getId())) {
						isCloudParentPolicy = false;
					}
					if (isCloudParentPolicy) {
						dlg.setReadOnlyReason(4);
					}
				} else if (gpObj.isInherit() && !licenseObject.isSBProduct()) {
					dlg.setReadOnlyReason(1);
				} else if (isReadOnlyGroup() && curPolicyIsLocal) {
					dlg.setReadOnlyReason(3);
				}

				// Applies any further disabling that ReadOnlyUtils decides on, after the reason
				// codes are set and before the dialog is shown.
				ReadOnlyUtils.disableAbsPolicyEditorDlgIfNeeded(dlg);

				dlg.setVisible(true);

				if (dlg.isOk()) {
					// A new local copy registers its schema and the washed duplicates as new
					// objects. It is added to the location as a local policy, and the location's
					// pending sets are then merged into the group policy.
					if (isCopiedToLocal) {

						newPolicyObj.addNewObj(newPolicyObj.getSchemaObj());
						newPolicyObj.getNewObjSet().putAll(newObjs);

						AppliedPolicyObject appliedObj = curLocObj
								.getAppliedPolicyObject();
						appliedObj.addNewLocalPolicy(newPolicyObj);
						curLocObj.setAppliedPolicyObject(appliedObj);
						gpObj.addNewObjSet(curLocObj.getNewObjSet());
						gpObj.addChangedObjSet(curLocObj.getChangedObjSet());
						gpObj.addDeletedObjSet(curLocObj.getDeletedObjSet());
						gpObj.addLogList(curLocObj.getLogList());
						gpObj.setPhysicalFileObject(newPolicyObj
								.getPhysicalFileObject());
						curLocObj.clearAllObjSets();
					} else if (curPolicyIsLocal) {
						gpObj.addChangedObject(newPolicyObj.getSchemaObj());
						gpObj.addNewObjSet(newPolicyObj.getNewObjSet());
						gpObj
								.addChangedObjSet(newPolicyObj
										.getChangedObjSet());
						gpObj
								.addDeletedObjSet(newPolicyObj
										.getDeletedObjSet());
						gpObj.addLogList(curLocObj.getLogList());
						gpObj.setPhysicalFileObject(newPolicyObj
								.getPhysicalFileObject());
						// an unchanged policy is not saved as changed
						if (ConfigObjectUtils.isEqualObj(newPolicyObj
								.getSchemaObj(), curPolicyObj)) {
							// The changed-object map is keyed by id. Removing the entry keeps an
							// edit that produced an identical policy from being saved as a change.
							gpObj.getChangedObject().remove(curPolicyObj.getId());
						} else {
							gpObj.addChangedObject(newPolicyObj.getSchemaObj());
						}
						PolicyInt policy = newPolicyObj;
						Object[] obj = { policy.getTypeDesc(),
								policy.getName(), curLocObj.getName() };
						String str = null;
						if (!licenseObject.isSBProduct()) {
							str = MessageResources.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.policy",
											"PolicySummaryPane.changedAtMsg");
						} else {
							str = MessageResources.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.policy",
											"PolicySummaryPane.changedAtMsgSB");
						}
						String fm = MessageFormat.format(str, obj);
						gpObj.addLog(2, curPolicyObj, fm);
					} else {
						gpObj.addLogList(curLocObj.getLogList());

						if (ConfigObjectUtils.isEqualObj(newPolicyObj
								.getSchemaObj(), curPolicyObj)) {
							newPolicyObj.setSchemaObj(curPolicyObj);
						}

						((AppliablePolicyPool) pool)
								.updatePolicyObject((PolicyObjectBase) newPolicyObj);
						isPolicyPoolEdited = true;
						TopicEvent topicEvt = new TopicEvent(this, "edited",
								newPolicyObj);
						MessageHandler.getInstance().sendMessage(topicEvt);
					}
					saveData();
				}else{			
					// On cancel the page is rebuilt without moving the caret to the top.
					refreshHtmlPageNoPositionMoving();
				}
			}
		} catch (RuntimeException ex) {
			
			ConsoleException ce = null;
			// A null exception message is replaced by the class name so the error dialog has some
			// text. For example, a NullPointerException without a message is shown as
			// "java.lang.NullPointerException".
			if (ex.getMessage() == null) {
				ce = new ConsoleException(ex.getClass().getName());
			} else {
				ce = new ConsoleException(ex);
			}
			ExceptionHandler.handleConsoleExceptionWithErrorDialog(ce,
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.consoleErrorMsg");
		} catch (Exception ex) {
			ConsoleException ce = null;
			if (ex.getMessage() == null) {
				ce = new ConsoleException(ex.getClass().getName());
			} else {
				ce = new ConsoleException(ex);
			}
			ExceptionHandler.handleConsoleExceptionWithErrorDialog(ce,
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.consoleErrorMsg");
		}

		curLocObj = null;
		curEditorType = null;
		curPolicyTypeName = null;
		curPolicyObj = null;
	}

	/**
	 * Records the click position and shows any armed popup there. The popup is disarmed right
	 * away, so later clicks show nothing until a link arms a menu again.
	 */
	void this_mouseClicked(MouseEvent event) {
		this.x = event.getX();
		this.y = event.getY();
		if (pmenuToShow != null) {
			this.mainPane.add(pmenuToShow);
			pmenuToShow.show(this.mainPane, this.x, this.y);
			pmenuToShow = null;
		}
	}

	/**
	 * Re-renders after an expand or collapse and puts the caret back where it was, so the page
	 * does not jump to the top as it does in refreshHtmlPage.
	 */
	private void redrawHTMLPage() {
		try {
			int caret = mainPane.getCaretPosition();
			String text = myTemplateObj.getHTMLText(gpObj, statusMap);
			mainPane.setText(text);
			mainPane.setCaretPosition(caret);
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.consoleErrorMsg"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * The query must carry three ';' tokens: location id, section id and the section's current
	 * state. The state is inverted before it is stored. For example, "L1;ExpandPolicy;true"
	 * collapses that location's policy list with setPolicies(false). An unknown section id still
	 * creates the location's status entry but changes nothing.
	 */
	private void expandLocation(String query) {
		StringTokenizer st = new StringTokenizer(query, ";");
		String locId = st.nextToken();
		String expandId = st.nextToken();
		String expandStatus = st.nextToken();
		PolicyTemp.ExpandStatus curStatus = statusMap.get(locId);
		if (curStatus == null) {
			curStatus = new PolicyTemp.ExpandStatus();
			statusMap.put(locId, curStatus);
		}
		boolean bStatus = !(expandStatus.equals("true"));
		if ("ExpandLoc".equals(expandId)) {
			curStatus.setWholeLocation(bStatus);
		} else if ("ExpandLocCondition".equals(expandId)) {
			curStatus.setLocationCondition(bStatus);
		} else if ("ExpandPolicy".equals(expandId)) {
			curStatus.setPolicies(bStatus);
		} else if ("ExpandQuaratinePolicy".equals(expandId)) {
			curStatus.setQuarantinePolicies(bStatus);
		} else if ("ExpandAdvancedSetting".equals(expandId)) {
			curStatus.setAdvandedSetting(bStatus);
		}
		redrawHTMLPage();
	}

	/**
	 * Arms the per-policy menu. The query is "editorType;policyTypeName;policyId;locationId",
	 * optionally followed by "true" for a local policy, for example "E;T;P1;L2;true". The menu
	 * items later act on the fields set here. The menu appears on the following mouse click.
	 */
	private void showMoreOptionMenu(URL url) throws ConsoleException {
		String query;
		try {
			query = URLDecoder.decode(url.getQuery(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LoggerUtilities.logException(e);
			query = url.getQuery();
		}
		ConsoleAssertion.runAssert(query == null,
				MSGRES.getString("PolicySummaryPane.noQueryParameterAfterInheritMsg"));

		// The two type fields are cleared first, so a short query cannot leave values from the
		// previous selection in them.
		curEditorType = null;
		curPolicyTypeName = null;

		String p_id = null;
		String loc_id = null;

		StringTokenizer st = new StringTokenizer(query, ";");
		if (st.hasMoreTokens()) {
			curEditorType = st.nextToken();
		}

		if (st.hasMoreTokens()) {
			curPolicyTypeName = st.nextToken();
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

		if (curEditorType == null || curPolicyTypeName == null
				|| p_id == null || loc_id == null) {
			JOptionPane
					.showMessageDialog(Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTypeOrIDMsg"));
			return;
		}

		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		curLocObj = autoLoc.getLocation(loc_id);
		if (curLocObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}
		// The location shares the group policy's physical file object before any menu action edits
		// it.
		curLocObj.setPhysicalFileObject(gpObj.getPhysicalFileObject());

		curPolicyIsLocal = false;
		if (isLocalPolicy != null && isLocalPolicy.equals("true")) {
			curPolicyIsLocal = true;
		}

		// Loaded with PolicyHandler.getObject. editPolicy(URL) loads through getObjectFromDB
		// instead.
		curPolicyObj = PolicyHandler.getObject(curEditorType, p_id);

		// Resets every item's enabled state and tooltip before the MemPolicy check below. Running
		// this step after the check would re-enable the items that the check disables.
		resetMenuItems();
		String itemName = gpObj.isPolicyEditable(!curPolicyIsLocal) ? EDIT_POLICY_ITEM : VIEW_POLICY_ITEM;
		editPolicyItem.setText(itemName);

		// A memory policy marked for exclusive editing cannot be removed or switched. Those three
		// items are disabled and explain why in a tooltip.
		if (curPolicyObj instanceof MemPolicy) {
			if (new MemPolicyObject(curPolicyObj).isExclusiveEdit()) {
				this.removePolicyItem.setEnabled(false);
				this.useSharedItem.setEnabled(false);
				this.useLocalItem.setEnabled(false);
				String tooltip = MSGRES.getString("PolicyTask.exclusiveEditTooltip");
				this.removePolicyItem.setToolTipText(tooltip);
				this.useSharedItem.setToolTipText(tooltip);
				this.useLocalItem.setToolTipText(tooltip);
			}
		}

		pmenuToShow = moreOptionPMenu;
	}

	/**
	 * The remove item's enabled state in resetMenuItems comes from here. The MemPolicy
	 * exclusive-edit check in showMoreOptionMenu can still disable the item afterwards.
	 */
	private boolean canRemovePolicy() {
		return true;
	}

	/**
	 * Rebuilds the menu layout. A read-only or inheriting group gets view, export (when
	 * isSBProduct is false), copy and paste. Other groups also get the switch items, edit and
	 * remove, with the local switch, remove and export hidden when isSBProduct is true.
	 */
	private void updateMoreOptionMenu() {
		this.moreOptionPMenu.removeAll();
		LicenseObject licenseObject = LicenseObject.getInstance();
		if (isReadOnlyGroup() || gpObj.isInherit()) {
			this.editPolicyItem.setText(VIEW_POLICY_ITEM);
			moreOptionPMenu.add(this.editPolicyItem);
			moreOptionPMenu.addSeparator();
			if (!licenseObject.isSBProduct()) {
				moreOptionPMenu.add(this.exportPolicyItem);
				moreOptionPMenu.addSeparator();
			}
			moreOptionPMenu.add(this.copyPolicyItem);
			moreOptionPMenu.add(this.pastePolicyItem);
		} else {
			this.editPolicyItem.setText(EDIT_POLICY_ITEM);
			moreOptionPMenu.add(this.useSharedItem);
			if (!licenseObject.isSBProduct()) {
				moreOptionPMenu.add(this.useLocalItem);
				moreOptionPMenu.addSeparator();
			}
			moreOptionPMenu.add(this.editPolicyItem);
			if (!licenseObject.isSBProduct()) {
				moreOptionPMenu.add(this.removePolicyItem);
			}

			moreOptionPMenu.addSeparator();
			if (!licenseObject.isSBProduct()) {
				moreOptionPMenu.add(this.exportPolicyItem);
				moreOptionPMenu.addSeparator();
			}
			moreOptionPMenu.add(this.copyPolicyItem);
			moreOptionPMenu.add(this.pastePolicyItem);
		}
	}

	/**
	 * Parses the same query format as showMoreOptionMenu, fills the selection from the stored
	 * policy, and runs editPolicy(). A missing policy type name passes the check here but makes
	 * editPolicy() return at its null guard.
	 */
	private void editPolicy(URL url) throws ConsoleException {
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

		if (type == null || p_id == null || loc_id == null) {
			JOptionPane
					.showMessageDialog(Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTypeOrIDMsg"));
			return;
		}

		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		LocationObject locObj = autoLoc.getLocation(loc_id);

		if (locObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}

		locObj.setPhysicalFileObject(gpObj.getPhysicalFileObject());

		curPolicyIsLocal = false;
		if (isLocalPolicy != null && isLocalPolicy.equals("true")) {
			curPolicyIsLocal = true;
		}

		curEditorType = type;
		curPolicyObj = PolicyHandler.getObjectFromDB(curEditorType, p_id);
		curLocObj = locObj;
		curPolicyTypeName = typeName;

		editPolicy();
	}

	/**
	 * Opens the add-policies dialog for one location on a clone of its applied set, and applies
	 * the clone only if the dialog is not cancelled. The query is the location id, optionally
	 * followed by "quaratine" in any case. Quarantine policies can be added only where a host
	 * integrity policy is already applied. When no policy type is left to add, only a message
	 * appears.
	 */
	private void addMorePolicy(URL url) throws ConsoleException {
		if (gpObj.isInherit()) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.theAgentPolicyIsInheritedMsg"));
			return;
		}
		if (isReadOnlyGroup()) {
			Object[] obj = { gpObj.getGroupName() };
			String str = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.readOnlyGroupAgentPolicyMsg");
			String fm = MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(Manager.getFrame(), fm,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.policy",
							"PolicySummaryPane.errorMsg"),
					JOptionPane.ERROR_MESSAGE);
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

		boolean isQuaratine = quaratine != null
				&& quaratine.toLowerCase().equals("quaratine");

		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		LocationObject locObj = autoLoc.getLocation(id);
		if (locObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}
		AppliedPolicyObject appliedObj = locObj.getAppliedPolicyObject();
		if (isQuaratine && !appliedObj.hasHostIntegrityPolicy()) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							new DescriptionTextArea(
									MSGRES
											.getString("PolicySummaryPane.youMustApplyAHostIntegrityPolicyTo")),
							MSGRES.getString("PolicySummaryPane.errorMsg"),
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		AppliedPolicyObject newObj = appliedObj.getClone();
		String title = MSGRES
				.getString("PolicySummaryPane.addMorePoliciesTitle");
		if (isQuaratine) {
			title = MSGRES
					.getString("PolicySummaryPane.addQuarantinePoliciesTitle");
		}
		Object[] obj = { locObj.getName() };
		String fm = MessageFormat.format(title, obj);
		AddMorePolicyDlg dlg = new AddMorePolicyDlg(Manager.getFrame(), fm,
				true);

		dlg.setObject(newObj, gpObj, locObj.getUserInterfaceObject().getMode(),
				isQuaratine);
		if (dlg.hasMorePolicyType()) {
			dlg.setVisible(true);
			if (!dlg.isCancel()) {
				locObj.setAppliedPolicyObject(newObj);
				gpObj.addNewObjSet(locObj.getNewObjSet());
				gpObj.addChangedObjSet(locObj.getChangedObjSet());
				gpObj.addDeletedObjSet(locObj.getDeletedObjSet());
				gpObj.addLogList(locObj.getLogList());
				gpObj.setPhysicalFileObject(newObj.getPhysicalFileObject());
				saveData();
			}
		} else {
			dlg.dispose();
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.allTypesOfPoliciesExistMsg"));
		}
	}

	/**
	 * The query is the location id. A clone of the location's user interface object is edited,
	 * with AgentGUIDlg when isSNACOnlyProduct is true and ControlModeDlg otherwise. On OK the
	 * clone replaces the original, the location config is marked changed, and a message matching
	 * the dialog is logged.
	 */
	private void editControlMode(URL url) throws ConsoleException {
		String id = url.getQuery();
		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		LocationObject locObj = autoLoc.getLocation(id);
		if (locObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}
		UserInterfaceObject uiObj = locObj.getUserInterfaceObject();
		UserInterfaceObject newObj = uiObj.getClone();
		PolicyDialog dlg;

		LicenseObject licenseObj = LicenseObject.getInstance();
		if (licenseObj.isSNACOnlyProduct()) {
			dlg = new AgentGUIDlg(Manager.getFrame(), MSGRES
					.getString("PolicySummaryPane.agentGUISettingMsg"), true,
					uiObj.getMode());
		} else {
			Object[] obj = { locObj.getName() };
			String str = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"ControlModeDlg.newtitle");
			String fm = MessageFormat.format(str, obj);
			dlg = new ControlModeDlg(Manager.getFrame(), fm, true);
		}
		dlg.setObject(newObj);
		if (gpObj.isInherit() || isReadOnlyGroup()) {
			dlg.setReadOnly(gpObj.isInherit());
		}
		dlg.setVisible(true);
		if (dlg.isOk()) {
			locObj.setUserInterface(newObj);
			SemLocationConfig locConfig = locObj.getSemLocationConfigObj();
			if (locConfig != null) {
				gpObj.addChangedObject(locConfig);
			}

			if (licenseObj.isSNACOnlyProduct()) {
				Object[] obj = { locObj.getName() };
				String str = MSGRES
						.getString("PolicySummaryPane.changedAgentATMsg");
				String fm = MessageFormat.format(str, obj);
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						fm);
			} else {
				Object[] obj = { locObj.getName() };
				String str = MSGRES
						.getString("PolicySummaryPane.changedConsoleModeAtMsg");
				String fm = MessageFormat.format(str, obj);
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						fm);
			}
			saveData();
		}
	}

	/**
	 * Edits communication for one location. A location on the global setting opens the group-wide
	 * settings dialog on a clone of the whole group policy, and on OK the listed parts are copied
	 * back. A location with its own setting edits a clone of that setting. A non-null key only
	 * changes the dialog title to the submissions one.
	 */
	private void editCommunication(String id, String key) throws ConsoleException {
		boolean isGlobal = false;
		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		LocationObject locObj = autoLoc.getLocation(id);
		if (locObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}
		isGlobal = locObj.isComGlobal();
		if (isGlobal) {
			String titleSting  = "";
			if (key == null) {
				titleSting = getResTitleString("Communication", gpObj
						.getGroupName(), locObj.getName());
			} else {
				titleSting = getResTitleString("Submissions", gpObj
						.getGroupName(), locObj.getName());
			}
			GlobalSettingDlg gdlg = new GlobalSettingDlg(titleSting,
					"Communication");
			GroupPolicyObject newObj = gpObj.getClone();
			gdlg.setObject(newObj);
			if (gpObj.isInherit() || isReadOnlyGroup()) {
				gdlg.setReadOnly(gpObj.isInherit());
			}
			gdlg.setVisible(true);
			if (gdlg.isOk()) {
				// copy changes to actual group policy
				gpObj.setEnforcerNotificationObject(newObj
						.getEnforcerNotificationObj());
				gpObj.setAutoLocation(newObj.getAutoLocation());
				gpObj.setAgentLogObject(newObj.getAgentLogObject());
				gpObj.setPrestartingProtection(newObj);
				gpObj.setAgentServiceProtection(newObj);
				gpObj.setAppAuthentication(newObj
						.getAppAuthenticationObject());
				gpObj.setIDS(newObj.getIDSObject());
				gpObj.setPasswordProtection(newObj.getPasswordProtection());
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						MSGRES
								.getString("PolicySummaryPane.changedAdvancedSettingMsg"));
				gpObj.setCommunicationObject(newObj
						.getCommunicationObject());
				gpObj.setExternalCommunicationObject(newObj
						.getExternalCommunicationObject());
				gpObj.setComputerLockdownProtectionObject(newObj
						.getComputerLockdownProtectionObject());
				gpObj.setGroupPolicyObject(newObj);
				saveData();
			}
		} else {
			CommunicationObject comObj = locObj.getCommunicationObject();
			CommunicationObject newObj = comObj.getClone();
			Object[] obj = { locObj.getName() };
			String str = MSGRES
					.getString("PolicySummaryPane.communicationSettingAtMsg");
			String fm = MessageFormat.format(str, obj);
			CommunicationDlg dlg = new CommunicationDlg(fm);
			dlg.setObject(newObj, gpObj.getTamperProtectionPolicy());
			dlg.setBackgroundObject(autoLoc, locObj.getId());
			if (gpObj.isInherit() || isReadOnlyGroup()) {
				dlg.setReadOnly(gpObj.isInherit());
			}
			dlg.setVisible(true);
			if (dlg.isOk()) {
				locObj.setCommunication(newObj);
				SemLocationConfig locConfig = locObj.getSemLocationConfigObj();
				if (locConfig != null) {
					gpObj.addChangedObject(locConfig);
				}
				Object[] logArgs = { locObj.getName() };
				str = MSGRES
						.getString("PolicySummaryPane.changedCommunicationSettingAtMsg");
				fm = MessageFormat.format(str, logArgs);
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						fm);

				saveData();
			}
		}
	}

	/**
	 * Same flow as editCommunication for the external communication setting. The per-location
	 * dialog also receives the location id and the client group.
	 */
	private void editExternalCommunication(String id, String key) throws ConsoleException {
		boolean isGlobal = false;
		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		LocationObject locObj = autoLoc.getLocation(id);
		if (locObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}
		isGlobal = locObj.isExternalCommunicationGlobal();
		if (isGlobal) {
			String titleSting = "";
			if (key == null) {
				titleSting = getResTitleString("ExternalCommunication", gpObj
						.getGroupName(), locObj.getName());
			} else {
				titleSting = getResTitleString("Submissions", gpObj
						.getGroupName(), locObj.getName());
			} 
			GlobalSettingDlg gdlg = new GlobalSettingDlg(titleSting,
					"ExternalCommunication");
			GroupPolicyObject newObj = gpObj.getClone();
			gdlg.setObject(newObj);
			if (gpObj.isInherit() || isReadOnlyGroup()) {
				gdlg.setReadOnly(gpObj.isInherit());
			}
			gdlg.setVisible(true);
			if (gdlg.isOk()) {
				// copy changes to real group policy
				gpObj.setEnforcerNotificationObject(newObj
						.getEnforcerNotificationObj());
				gpObj.setAutoLocation(newObj.getAutoLocation());
				gpObj.setAgentLogObject(newObj.getAgentLogObject());
				gpObj.setPrestartingProtection(newObj);
				gpObj.setAgentServiceProtection(newObj);
				gpObj.setAppAuthentication(newObj
						.getAppAuthenticationObject());
				gpObj.setIDS(newObj.getIDSObject());
				gpObj.setPasswordProtection(newObj.getPasswordProtection());
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						MSGRES
								.getString("PolicySummaryPane.changedAdvancedSettingMsg"));
				gpObj.setCommunicationObject(newObj
						.getCommunicationObject());
				gpObj.setExternalCommunicationObject(newObj
						.getExternalCommunicationObject());
				gpObj.setComputerLockdownProtectionObject(newObj
						.getComputerLockdownProtectionObject());
				gpObj.setGroupPolicyObject(newObj);
				saveData();
			}
		} else {
			ExternalCommunicationObject comObj = locObj
					.getExternalCommunicationObject();
			ExternalCommunicationObject newObj = comObj.getClone();
			Object[] obj = { locObj.getName() };
			String str = MSGRES
					.getString("PolicySummaryPane.changedExternalCommunicationSettingAtMsg");
			String fm = MessageFormat.format(str, obj);
			ExternalCommunicationDlg dlg = new ExternalCommunicationDlg(fm);
			dlg.setObject(newObj, gpObj.getTamperProtectionPolicy(), locObj
					.getId(), gpObj.getClientGroup());
			dlg.setBackgroundObject(autoLoc, locObj.getId());
			if (gpObj.isInherit() || isReadOnlyGroup()) {
				dlg.setReadOnly(gpObj.isInherit());
			}
			dlg.setVisible(true);
			if (dlg.isOk()) {
				locObj.setExternalCommunication(newObj);
				SemLocationConfig locConfig = locObj.getSemLocationConfigObj();
				if (locConfig != null) {
					gpObj.addChangedObject(locConfig);
				}
				Object[] logArgs = { locObj.getName() };
				str = MSGRES
						.getString("PolicySummaryPane.changedExternalCommunicationSettingAtMsg");
				fm = MessageFormat.format(str, logArgs);
				gpObj.addLog(2, gpObj.getAgentPolicyId(),
						fm);

				saveData();
			}
		}
	}

	/**
	 * Records the location and arms the communication popup. Its checkbox shows whether the
	 * location uses the global setting. The checkbox is the first item added to comPMenu in
	 * jbInit, so index 0 disables it for inheriting groups while the edit item stays enabled.
	 */
	private void showInheritCommunicationMenu(String id) throws ConsoleException {
		boolean isGlobal = false;
		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		LocationObject locObj = autoLoc.getLocation(id);
		if (locObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}
		isGlobal = locObj.isComGlobal();
		currentLocId = id;
		this.comMenuItem.setSelected(isGlobal);
		pmenuToShow = comPMenu;
		pmenuToShow.getSubElements()[0].getComponent().setEnabled(
				!gpObj.isInherit());
	}

	private void showInheritExternalCommunicationMenu(String id)
			throws ConsoleException {
		boolean isGlobal = false;
		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		LocationObject locObj = autoLoc.getLocation(id);
		if (locObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}
		isGlobal = locObj.isExternalCommunicationGlobal();
		currentLocId = id;
		this.externalCommunicationMenuItem.setSelected(isGlobal);
		pmenuToShow = externalCommunicationPMenu;
		pmenuToShow.getSubElements()[0].getComponent().setEnabled(
				!gpObj.isInherit());
	}

	/**
	 * Only records the URL. The control menu's edit item later passes it to editControlMode, which
	 * reads the location id from its query.
	 */
	private void showControlSettingsMenu(URL url) throws ConsoleException {
		if (url == null) {
			return;
		}
		currURL = url;
		pmenuToShow = controlMenu;
	}

	/**
	 * The query names the settings section, which picks both the dialog page and its title. The
	 * group name is passed for both title arguments. The dialog edits a clone, and on OK each
	 * part, including reboot, optimization, tamper protection and performance settings, is copied
	 * back before saving.
	 */
	private void setGroupSetting(String query) throws ConsoleException {
		String titleSting = getResTitleString(query, gpObj.getGroupName(), gpObj.getGroupName());
		GlobalSettingDlg gdlg = new GlobalSettingDlg(titleSting, query);
		GroupPolicyObject newObj = gpObj.getClone();
		gdlg.setObject(newObj);
		if (gpObj.isInherit() || isReadOnlyGroup()) {
			gdlg.setReadOnly(gpObj.isInherit());
		}
		gdlg.setVisible(true);
		if (gdlg.isOk()) {
			// copy changes to real group policy
			gpObj.setEnforcerNotificationObject(newObj
					.getEnforcerNotificationObj());
			gpObj.setAutoLocation(newObj.getAutoLocation());
			gpObj.setAgentLogObject(newObj.getAgentLogObject());
			gpObj.setPrestartingProtection(newObj);
			gpObj.setAgentServiceProtection(newObj);
			gpObj
					.setAppAuthentication(newObj
							.getAppAuthenticationObject());
			gpObj.setIDS(newObj.getIDSObject());
			gpObj.setPasswordProtection(newObj.getPasswordProtection());
			gpObj.addLog(2, gpObj.getAgentPolicyId(),
					MSGRES
							.getString("PolicySummaryPane.changedAdvancedSettingMsg"));
			gpObj
					.setCommunicationObject(newObj
							.getCommunicationObject());
			gpObj.setExternalCommunicationObject(newObj
					.getExternalCommunicationObject());
			gpObj
					.setComputerLockdownProtectionObject(newObj
							.getComputerLockdownProtectionObject());
			gpObj.setRebootOptions(newObj.getRebootOptions());
			gpObj
					.setOptimizationSettings(newObj
							.getOptimizationSettings());
			gpObj.setTamperProtectionPolicy(newObj
					.getTamperProtectionPolicy());
			gpObj
					.setPerformanceSettings(newObj
							.getPerformanceSettings());
			gpObj.setGroupPolicyObject(newObj);
			saveData();
		}
	}

	/**
	 * Password settings are written straight to the client group through PolicyHandler rather than
	 * through saveData. The group policy is then fetched from storage and adopted if it differs
	 * from the one in memory. The dialog is disposed whether or not it was confirmed.
	 */
	private void showClientSecuritySettings() {
		String title = MessageFormat.format(MSGRES.getString("PolicySummaryPane.passwordSettings"), gpObj.getGroupName()); 
		ClientPasswordSettingsDlg dlg = new ClientPasswordSettingsDlg(false, title, gpObj);
		if (gpObj.isInherit() || isReadOnlyGroup()) {
			dlg.setReadOnly(gpObj.isInherit());
		}
		dlg.setVisible(true);
		if (dlg.isOk()) {
			try {
				// copy changes to actual group policy
				updateSecuritySettings(dlg);
				GroupPolicyObject newGpObj = PolicyHandler.getGroupPolicyByGroupFromDB(gpObj.getGroupObject(), true);
				if (newGpObj !=null && gpObj.hasChanged(newGpObj)) {
					gpObj = newGpObj;
				}
			} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
				JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MSGRES.getString("PolicySummaryPane.consoleErrorMsg"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		dlg.dispose();
	}
	
	/**
	 * Persists the whole group policy, points the history pane at the new history check id, and
	 * rebuilds the page with the caret at the top. It then starts waiting in the background for
	 * the group's serial number to change. The wait cursor covers only the synchronous part.
	 */
	private void saveData() throws ConsoleException {
		Cursor curCursor = Manager.getFrame().getCursor();
		Manager.getFrame().setCursor(WAIT_CURSOR);
		PolicyHandler.updateGroupPolicy(gpObj);
		if (hisPane != null) {
			hisPane.setObject(gpObj.getGroupPolicyHistoryCheckId());
		}
		refreshHtmlPage();
		Manager.getFrame().setCursor(curCursor);
		updateSerialNumber();
	}
	
	private void updateSerialNumber() { 
		// The worker reads the current serial number in its constructor, on this thread and right
		// after the save, so it waits for the next change after that point.
		SwingWorker<Object, Object> worker = new UpdateSerialNumberSwingWorker<Object, Object>(gpObj);		
		SwingWorkerExecutor.getInstance().execute(worker);
	}
	
	/**
	 * Waits off the event thread until the group's first serial number changes, then shows the new
	 * number in the client task panel.
	 */
	public static class UpdateSerialNumberSwingWorker<V, T> extends SwingWorker<V, T> {
		private GroupPolicyObject gpObj;
		private String previousSerialNumber;
		private String latestSerialNumber = "";
		
		public UpdateSerialNumberSwingWorker(GroupPolicyObject gpObj) {
			this.gpObj = gpObj;
			this.previousSerialNumber = gpObj.getGroupObject().getSerialNumbers()[0];
		}
		
		public String getPreviousSerialNumber() { return this.previousSerialNumber; }
		
		@Override
		protected V doInBackground() throws Exception {
			// While the web console runs, the browser update interval is set to 2 so the coming
			// change reaches the browser soon.
			AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
				ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
			});
			
			// wait until the group's serial number changes
			latestSerialNumber = gpObj.getGroupObject().getSerialNumbers()[0];
			// Polls once a second and compares without regard to case. For example, with "AB12"
			// saved, the loop continues while the group still reports "ab12" and ends once it
			// reports any other value.
			while (previousSerialNumber.equalsIgnoreCase(latestSerialNumber)) {
				Thread.sleep(1000);
				latestSerialNumber = gpObj.getGroupObject().getSerialNumbers()[0];
			}
			
			return null;
		}
		
		@Override
		protected void done() {
			super.done(); 
			
			try {
				PagePanel currentPanel = Manager.getFrame().getMainPanel().getPagePanel("client");
				if (currentPanel != null && currentPanel instanceof ClientPanel) {
					ClientTaskPanel panel = ((ClientPanel)currentPanel).getPanelClientTabs();
					if (panel != null) {
						panel.updateGroupSeriaNumber(latestSerialNumber);
						AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
							ClientAgent.getCurrentInstance()
							.getHTMLPage()
							.setComponentDirty(panel.getRightLabel(), true);
							ClientAgent.getCurrentInstance().setUpdateBrowser(true);
						});
					}
				}
			} catch (ConsoleException ce) {
				// An expired session is logged as a single line. Any other failure is logged in
				// full.
				if (ce.needRelogin()) {
					ConsoleLogger.log("PolicySummaryPane.updateSerialNumber> Console session is no longer valid (most likely has timed out).");
				} else ConsoleLogger.log(ce);
			}
		}
	}

	/**
	 * The query is the location id. The location settings dialog opens on the live group policy
	 * with that location preselected, and saves only on OK.
	 */
	private void editLocation(URL url) throws ConsoleException {
		String id = url.getQuery();
		AutoLocationObject autoLoc = gpObj.getAutoLocation();
		LocationObject locObj = autoLoc.getLocation(id);
		if (locObj == null) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MSGRES
									.getString("PolicySummaryPane.cannotFindTheLocationMsg"));
			return;
		}
		LocationSettingDlg dlg = new LocationSettingDlg(Manager.getFrame(),
				MSGRES.getString("PolicySummaryPane.adaptivePolicyMsg"), true);
		dlg.setObject(gpObj);
		dlg.setSelectLoc(locObj);
		if (gpObj.isInherit() || isReadOnlyGroup()) {
			dlg.setReadOnly(gpObj.isInherit());
		}
		dlg.setVisible(true);
		if (dlg.isOk()) {
			saveData();
		}
	}

	/**
	 * Opens the LU content selection dialog, read-only when the group inherits or is read-only. On
	 * OK with a selection, the group's LU content selection and its reference are created if
	 * missing, with name "LuContentPolicyApplied" and target type "LuContentPolicy". The reference
	 * then targets the chosen id, the change is logged and saved. A null selection changes
	 * nothing.
	 */
	private void editLuContentSetting() {
		boolean readOnly = false;
		if (gpObj.isInherit() || isReadOnlyGroup()) {
			readOnly = true;
		}
		LuContentPolicySelectDialog dlg = new LuContentPolicySelectDialog(gpObj,
				readOnly);
		if (dlg.isOk()) {
			String selId = dlg.getSelectedId();
			if (selId == null) {
				return;
			}
			LuContentSelection luSelection = gpObj.getLuContentSelection();
			if (luSelection == null) {
				luSelection = new LuContentSelection();
				gpObj.setLuContentSelection(luSelection);
			}
			ObjReference objRef = luSelection.getObjReference();
			if (objRef == null) {
				objRef = new ObjReference();
				objRef.setName("LuContentPolicyApplied");
				objRef.setTargetType("LuContentPolicy");
				luSelection.setObjReference(objRef);
			}
			objRef.setTargetId(selId);
			gpObj.addLog(2, gpObj.getAgentPolicyId(), MSGRES
					.getString("PolicySummaryPane.changedAdvancedSettingMsg"));
			try {
				saveData();
			} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
				JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MSGRES.getString("PolicySummaryPane.consoleErrorMsg"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		dlg.dispose();
	}

	/**
	 * Renders the page again from gpObj and statusMap, sets the document base so relative
	 * references resolve through baseURL, and moves the caret to the top.
	 */
	private void refreshHtmlPage() {
		try {
			String text = myTemplateObj.getHTMLText(gpObj, statusMap);
			mainPane.setText(text);
			((HTMLDocument) mainPane.getDocument()).setBase(baseURL);
			mainPane.setCaretPosition(0);
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							ex.getMessage(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.policy",
											"PolicySummaryPane.consoleErrorMsg"),
							JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Same render as refreshHtmlPage, but without moving the caret to 0. Used after a cancelled
	 * policy edit.
	 */
	private void refreshHtmlPageNoPositionMoving() {
		try {
			String text = myTemplateObj.getHTMLText(gpObj, statusMap);
			mainPane.setText(text);
			((HTMLDocument) mainPane.getDocument()).setBase(baseURL);
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("PolicySummaryPane.consoleErrorMsg"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Fetches the group policy from storage and compares it with the one in memory. If they
	 * differ, it warns the user, adopts the stored copy, redraws the page and syncs the inherit
	 * checkbox. When the inheritance flag differs, the status label and menu are also rebuilt.
	 * Returning true tells the caller to abandon the current action.
	 */
	private boolean isCurrentGroupPolicyChanged() throws ConsoleException {
		GroupObject groupObj = gpObj.getGroupObject();
		GroupPolicyObject newGpObj = PolicyHandler.getGroupPolicyByGroupFromDB(groupObj,true);
		if (gpObj.hasChanged(newGpObj)) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.policy",
											"PolicySummaryPane.thePolicyHasBeenChangedByOtherResourceMsg"),
							MSGRES.getString("PolicySummaryPane.warningMsg"),
							JOptionPane.WARNING_MESSAGE);
			boolean isInheritChanged = gpObj.isInherit() != newGpObj.isInherit();
			gpObj = newGpObj;
			refreshHtmlPage();
			inheritCbx.setSelected(gpObj.isInherit());
			inheritCbx.setEnabled(!isReadOnlyGroup());
			if (isInheritChanged) {
				setInheritanceStatus();
				updateMoreOptionMenu();
			}
			return true;
		}
		return false;
	}

	/**
	 * Read-only is a property of the group, not of the policy. It gates edits here and in every
	 * dialog that gets setReadOnly.
	 */
	private boolean isReadOnlyGroup() {
		return gpObj.getGroupObject().isReadOnly();
	}

	/**
	 * The inheritance controls appear only when the group has a parent and isSBProduct is false.
	 * The checkbox text names the parent and its state is taken from the policy, so the label
	 * filled afterwards matches.
	 */
	private void setInheritancePanel() {
		if (getObject() == null) {
			return;
		}
		GroupObject pGroup = getObject().getGroupObject().getParentGroup();
		LicenseObject licenseObject = LicenseObject.getInstance();

		if ((pGroup != null) && (!licenseObject.isSBProduct())) {
			boolean inherit = getObject().isInherit();
			Object[] obj1 = { pGroup.getDisplayName() };
			String str1 = MSGRES
					.getString("PolicySummaryPane.inheritPolicies");
			String fm1 = MessageFormat.format(str1, obj1);
			inheritCbx.setText(fm1);
			inheritCbx.setSelected(inherit);
			inheritCbx.setEnabled(!isReadOnlyGroup());
			setInheritanceStatus();

			inheritPane.setVisible(true);
			inheritStatLbl.setVisible(true);
			inheritCbx.setVisible(true);
		} else {
			inheritStatLbl.setVisible(false);
			inheritCbx.setVisible(false);
		}

	}

	/**
	 * The on/off word comes from the checkbox, not from gpObj, so callers set the checkbox first.
	 * The result is wrapped in html tags so the bold markup renders.
	 */
	private void setInheritanceStatus() {
		Object[] args = { "&nbsp;"
				+ "<b>"
				+ (inheritCbx.isSelected() ? MSGRES
						.getString("PolicySummaryPane.inhertOn")
						: MSGRES.getString("PolicySummaryPane.inhertOff"))
				+ "</b>" };
		inheritStatLbl.setText("<html>"
				+ MessageFormat.format(MSGRES
						.getString("PolicySummaryPane.inhertIs"), args)
				+ "</html>");
	}

	/**
	 * Restores every item to enabled, then narrows: switch-to-local is off for local policies, and
	 * the shared item's label depends on locality. Paste is allowed only when a copied policy fits
	 * this type and editor and the group is neither read-only nor inheriting. All tooltips are
	 * cleared.
	 */
	private void resetMenuItems() {
		editPolicyItem.setEnabled(true);
		exportPolicyItem.setEnabled(true);
		useSharedItem.setEnabled(true);
		copyPolicyItem.setEnabled(true);

		useLocalItem.setEnabled(true);
		removePolicyItem.setEnabled(true);
		pastePolicyItem.setEnabled(true);

		useLocalItem.setEnabled(!curPolicyIsLocal);

		if (curPolicyIsLocal) {
			useSharedItem.setText(USE_SHARE);
		} else {
			useSharedItem.setText(USE_OTHER_SHARE);
		}

		PolicyReferenceObject copiedPolicy = PolicyHandler.getCopiedPolicy();
		boolean hasCopiedObj = false;
		if (copiedPolicy != null) {
			hasCopiedObj = copiedPolicy.canBePasted(curPolicyTypeName,
					curEditorType);
		}
		pastePolicyItem.setEnabled(hasCopiedObj && !isReadOnlyGroup()
				&& !gpObj.isInherit());
		
		removePolicyItem.setEnabled(canRemovePolicy());
		this.removePolicyItem.setToolTipText(null);
		this.useSharedItem.setToolTipText(null);
		this.useLocalItem.setToolTipText(null);
	}

	/**
	 * Maps a trimmed section name to a title. "Communication" and "ExternalCommunication" are
	 * formatted with the location name, and every other title with the group name. A null query
	 * gives the general settings title. An unknown name formats an empty pattern and returns "".
	 * For example, "logs" with group "Sales" gives the log settings title formatted with "Sales".
	 */
	private String getResTitleString(String query, String groupName, String locName) {
		String resTitleString = "";
		MessageResources msgRes = MessageResources.getInstance();
		if (query == null) {
			resTitleString = msgRes.getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.generalSettingsTitle");
		} else if (query.trim().equals("application authentication")) {
			resTitleString = msgRes.getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.applicationAuthentication");
		} else if (query.trim().equals("Communication")) {
			resTitleString = msgRes.getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.communicationsTitle");
			if (locName == null) {
				locName = "";
			}
			Object[] obj = { locName };
			return MessageFormat.format(resTitleString, obj);
		} else if (query.trim().equals("ExternalCommunication")) {
			resTitleString = msgRes.getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.externalCommunicationsTitle");
			if (locName == null) {
				locName = "";
			}
			Object[] obj = { locName };
			return MessageFormat.format(resTitleString, obj);
		} else if (query.trim().equals("Lockdown")) {
			resTitleString = msgRes.getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.customSystemLockDownTitle");
		} else if (query.trim().equals("logs")) {
			resTitleString = msgRes.getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.logSettingsTitle");
		} else if (query.trim().equals("Intrusion Prevention")) {
			resTitleString = msgRes.getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.customIntrusionPreventionTitle");
		} else if (query.trim().equals("Submissions")) {
			resTitleString = msgRes.getString(
					"com.ralrora.scm.console.ui.policy.policy",
					"PolicySummaryPane.submissionTitle");
		} 
		if (groupName == null) {
			groupName = "";
		}
		Object[] obj = { groupName };
		return MessageFormat.format(resTitleString, obj);
	}

	/**
	 * Sends the dialog's password hashes, the ask-on-open-GUI choice and the apply-to-subgroups
	 * choice for the client group, together with four fixed "true" values. Without a client group
	 * nothing is sent and only a log line is written.
	 */
	private void updateSecuritySettings(ClientPasswordSettingsDlg dlg) throws ConsoleException {
		if (gpObj.getClientGroup() != null) {
			String password3Hash = dlg.getPassword3Hash();
			PolicyHandler.updateClientGroupPasswordSettings(gpObj.getClientGroup().getId(), 
					Boolean.TRUE.toString(),
					dlg.getAskPwdOpenGui(),
					Boolean.TRUE.toString(),
					Boolean.TRUE.toString(),
					Boolean.TRUE.toString(),
					dlg.getPasswordHash(),
					dlg.getPassword2Hash(),
					password3Hash,
					dlg.getApplyToSubGroups());
		} else {
			ConsoleLogger.log("PolicySummaryPane>updateSecuritySettings>>gbObj.getClientGroup was null!");
		}
	}
	
	/**
	 * Shows a group policy. Expand states are kept only while the semantic group policy id stays
	 * the same, compared without regard to case, so showing the same policy again keeps sections
	 * open or closed. The menu, page and inheritance strip are then rebuilt in that order.
	 */
	public void setObject(GroupPolicyObject gpObj) {
		this.gpObj = gpObj;
		if (null != gpObj && 
			null != gpObj.getSemGroupPolicyObject() && 
			null != gpObj.getSemGroupPolicyObject().getId() &&
			!gpObj.getSemGroupPolicyObject().getId().equalsIgnoreCase(oldSemGroupPolicyID)) {
			statusMap.clear();
			oldSemGroupPolicyID = gpObj.getSemGroupPolicyObject().getId();
		}
		updateMoreOptionMenu();
		refreshHtmlPage();
		setInheritancePanel();
	}

	public GroupPolicyObject getObject() {
		return gpObj;
	}

}
