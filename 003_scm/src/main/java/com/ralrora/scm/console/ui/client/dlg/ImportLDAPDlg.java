/*
 * Connects to a directory server over LDAP, lists its users page by page, and imports the selected
 * users, or all of them, into a group picked from a tree. Connection details are typed in or
 * filled from a saved server chosen in the combo box. getLdapSetting validates them. queryUsers
 * then tests the connection on a SwingWorker and fetches one server window of up to
 * RESULTSET_WINDOW rows through ImportLDAPHandler. displayList shows one 30-row page of that
 * window, and the paging handlers fetch a neighbouring window when the requested page lies outside
 * it. Workers share list, totalRowCount, queryId and the CancelSearch flag with the event thread,
 * and the dialog reaches the progress dialogs as their ICancel.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.rpc.LdapSetting;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.statping.TaskHits;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.ImportADSIHandler;
import com.ralrora.scm.console.handler.ImportLDAPHandler;
import com.ralrora.scm.console.handler.ImportUserResultSet;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemUserHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.ui.client.ClientPanel;
import com.ralrora.scm.console.ui.dlg.ICancel;
import com.ralrora.scm.console.ui.dlg.ProgressDlg;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.GroupTree;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SGridBagLayoutPanel;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ImportLDAPDlg extends DialogBase implements ICancel {

	private static final long serialVersionUID = 7756328451609460345L;
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * Rows per displayed page. With RESULTSET_WINDOW at 1500, each server window holds 50 pages
	 * (1500 / 30).
	 */
	private static final int MAX_DISPLAYED_ROWS = 30;
	/**
	 * Three localized header names for the user table, resolved once when the class loads.
	 */
	private static final String[] COL_NAMES = {
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.colName1"), //$NON-NLS-1$ //$NON-NLS-2$
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.colName2"), //$NON-NLS-1$ //$NON-NLS-2$
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.colName3") };  //$NON-NLS-1$ //$NON-NLS-2$
	// description for the dialog
	private static final String DESCRIPTION =
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.youCanAddSelectedUsersOrAll");  //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Number of rows fetched from the server per query. The current window is kept in
	 * serverResultSetWindow_Start/End as absolute row offsets, and each paging move shifts both
	 * bounds by this amount.
	 */
	public static final int RESULTSET_WINDOW = 1500;
	// components
	private JCheckBox jCBSsl = new JCheckBox( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.useSecureConnectionCbox"),new DirectoryServer().getDefUseSSL().booleanValue()); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Lists saved directory servers by name. Index 0 is a blank entry that setupDomainList adds,
	 * meaning no saved server is chosen.
	 */
	private JComboBox jCmbServerAddress = new JComboBox();
	private JTextField jTFServerAddress = new JTextField(
			new RestrictedPlainDocument(256), EMPTY_STRING, 30);

	/**
	 * Default port put in the port field at start, whenever no saved server is selected, and
	 * whenever SSL is turned off while the port still holds the SSL value that sslChanged compares
	 * against.
	 */
	private static final String DEFAULT_LDAP_SERVER_PORT = "389";

	private JTextField jTFPort = new JTextField(new NumberPlainDocument(
			65535L), DEFAULT_LDAP_SERVER_PORT, 30);
	private JTextField jTFBase = new JTextField(new RestrictedPlainDocument(
			256), EMPTY_STRING, 30);
	/**
	 * The filter starts as cn=* and is passed to the server unchanged by getLdapSetting, apart
	 * from trimming.
	 */
	private JTextField jTFFilter = new JTextField(new RestrictedPlainDocument(
			256),"cn=*",30);
	
	private JTextField jTFAccount = new JTextField(new RestrictedPlainDocument(
			128), EMPTY_STRING, 30);
	private JPasswordField jPFPwd = new SEPMPasswordField(new RestrictedPlainDocument(
			128), EMPTY_STRING, 30);
	private JCheckBox jCbxUser = new JCheckBox(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.onlyShowUsersCbox")); //$NON-NLS-1$ //$NON-NLS-2$
	private JButton jBListUser = new JButton(UIText.get(2818));
	private JButton jBAdd = new JButton(UIText.get(0));
	private JButton jBAddAll = new JButton(UIText.get(1));
	private GroupTree groupTree = new GroupTree();
	private JButton jBRefreshUsers = new JButton(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.refreshBtn")); //$NON-NLS-1$ //$NON-NLS-2$
	private JLabel jLPage = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.page1of1Label")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Holds the 1-based page number. Pressing Enter in it jumps to that page through
	 * pageNumber_keyTyped, and it is enabled only when there is more than one page.
	 */
	private JTextField jTFPage = new JTextField(new NumberPlainDocument(), "1", 3); //$NON-NLS-1$
	private JButton jBPrev = new JButton(UIText.get(3844));
	private JButton jBNext = new JButton(UIText.get(3332));
	/**
	 * Backs jTUser with UserObject rows for the current page only. displayList empties it and
	 * refills it each time.
	 */
	private SortableTableModel model = new SortableTableModel();
	private JTable jTUser = new JTable(model);

	// dialog variables
	private GroupObject group;
	private TabbedPageModel page;

	/**
	 * Holds only the key CancelSearch, with the string value "true" or "false". It is set to
	 * "false" before each query or add-all, set by setCancelSearch, and read in the workers'
	 * finished() to choose between showing results and stopping the server query.
	 */
	private HashMap<String, String> hmSearch = new HashMap<String, String>();
	/**
	 * The progress dialog of the last add-all run, kept so that the worker's finished() can reset
	 * its cursor and close it.
	 */
	private ProgressDlg dlg;
	/**
	 * Zero-based index of the displayed page across the whole result set, not within the current
	 * window. For example, displayPage 52 means absolute rows 1560 to 1589.
	 */
	private int displayPage = 0;
	/**
	 * Total number of matching users as reported by the last query. It is lowered after imports,
	 * and it drives the page count and the Next button.
	 */
	private long totalRowCount = 0; 
	private ImportUserResultSet resultSet;
	/**
	 * Users of the currently loaded server window only. Index 0 corresponds to absolute row
	 * serverResultSetWindow_Start. The query worker replaces it, and the add handlers remove from
	 * it or clear it.
	 */
	private List<UserObject> list;

	boolean showMsgForExistence = true;
	
	
	/**
	 * GUID of the latest server query. A new one is generated for each successful connection test,
	 * and it is handed to addAllUsers and stopQueryLdapUsers so the server acts on the same query.
	 */
	private String queryId = EMPTY_STRING;
	
	/**
	 * Saved directory servers keyed by name, so that a combo selection can be turned back into its
	 * DirectoryServer. When two servers share a name, the later one is kept.
	 */
	private HashMap<String,DirectoryServer> hmDirectoryServer = new HashMap<String,DirectoryServer>();
	
	/**
	 * Absolute row range [start, end) of the server window held in list. It is updated only after
	 * a query finishes without error or cancel, so a cancelled fetch leaves the old window in
	 * place.
	 */
	private int serverResultSetWindow_Start = 0;
	private int serverResultSetWindow_End = RESULTSET_WINDOW;
	/**
	 * Directory server type used first in the connection test. Selecting a saved server overwrites
	 * it, and if the test fails, queryUsers retries with the other type.
	 */
	private Integer serverType = DirectoryServer.ADDC;
	/**
	 * Constructs a <code>ImportLDAPDlg</code> for the given group.
	 * 
	 * @param group
	 *            GroupObject, the target group
	 * 
	 */
	public ImportLDAPDlg(GroupObject group, TabbedPageModel page) {
		super(Manager.getFrame(), EMPTY_STRING, true);
		// The group name in the title is cut to 64 characters plus "...". For example, a
		// 70-character name shows its first 64 characters followed by the ellipsis.
		String gname = group.getName();
		String sname = gname;
		int len = gname.length();
		if (len > 64)
		{
			sname = gname.substring(0, 64) + "...";
		}
		Object[] obj = { sname };
		String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.importADAPUsersMsg"); //$NON-NLS-1$ //$NON-NLS-2$
		String fm = MessageFormat.format(str, obj);
		super.setTitle(fm);

		// The combo box is not editable, so every entry comes from setupDomainList.
		jCmbServerAddress.setEditable(false);
		jCmbServerAddress.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e) {
				// Index 0 is the blank entry, so choosing it leaves the form fields as they are.
				// Any other selection fills the form from the saved server with that name.
				if ((e.getStateChange() == ItemEvent.SELECTED) && (jCmbServerAddress.getSelectedIndex() > 0))
				{
					DirectoryServer dirServer = hmDirectoryServer.get(jCmbServerAddress.getSelectedItem().toString());
					populateUiComponents(dirServer);
				}
				
			}
			
		});
		jCmbServerAddress.setRenderer(new ToolTipComboBoxRenderer());
		
		showMsgForExistence = true;
		
		// Building the UI must run before initData, which selects the group in groupTree and fills
		// the combo box. Setup errors are only printed, and the dialog is still shown.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initData(group, page);
		UiUtilities.centerComponent(this);
		// Showing the dialog is the constructor's last step, so every field and listener must be
		// set up before it.
		setVisible(true);
	}

	
	/**
	 * Fills the connection fields from a saved server. The account and password are copied only
	 * for system admins and domain system admins; other admins get empty fields and must type
	 * credentials themselves. SSL uses the server's optional setting when present, otherwise its
	 * default. A null server resets the address, port, account and password, but leaves SSL,
	 * search base and serverType unchanged.
	 */
	protected void populateUiComponents(DirectoryServer dirServer){
		if (dirServer != null)
		{
			jTFServerAddress.setText(dirServer.getServerAddress());
			jTFPort.setText(dirServer.getOptPort() != null? String.valueOf(dirServer.getOptPort()) : "" );
			String userAccount = "";
			String password = "";
			AdminObject admin = AdminObject.retrieveCurrentAdminObject();
			if (admin != null && (admin.isSysAdmin() || admin.isDomainSysAdmin()))
			{
				userAccount = dirServer.getOptUsername() != null? dirServer.getOptUsername() : "";
				password = dirServer.getOptPassword() != null? dirServer.getOptPassword() : "";
			}
			jTFAccount.setText(userAccount);
			jPFPwd.setText(password);
			
			jCBSsl.setSelected(dirServer.getOptUseSSL() != null? dirServer.getOptUseSSL().booleanValue() : dirServer.getDefUseSSL().booleanValue()); 
			jTFBase.setText(dirServer.getOptBaseDN() != null? dirServer.getOptBaseDN() : "");
			// The saved server's type becomes the first type tried in the connection test in
			// queryUsers.
			serverType = dirServer.getType();
		}
		else
		{
			jTFServerAddress.setText("");
			jTFPort.setText(DEFAULT_LDAP_SERVER_PORT);
			
			jTFAccount.setText("");
			jPFPwd.setText("");

		}
	}
	
	/**
	 * On OK, the page is pointed at the group the dialog was opened for, not at the group
	 * currently selected in the tree.
	 */
	protected void commit() {
		page.setSelectedItem(group);
	}

	protected boolean isCancelButtonShown() {
		return false;
	}

	protected String getContentSensitiveHelpToken() {
		return "sesm_client_dialog_computers_users_import_ldapusers";
	}

	protected String getOkButtonText() {
		return UIText.get(519); 
	}

	/**
	 * Stores the target group and page, preselects that group in the tree, and loads the saved
	 * servers. If loading fails, the error is only printed and the combo box keeps just its blank
	 * entry.
	 */
	private void initData(GroupObject group, TabbedPageModel page) {
		this.group = group;
		this.page = page;

		groupTree.setSelected(group.getId());
		try {
			setupDomainList(ImportADSIHandler.getDirectoryServer());
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the combo box and the name map together so they stay in step: first a blank entry,
	 * then one entry per server in list order. A null list gives only the blank entry.
	 */
	private void setupDomainList(ArrayList<DirectoryServer> server) {
		jCmbServerAddress.removeAllItems();
		jCmbServerAddress.addItem(""); //$NON-NLS-1$
		hmDirectoryServer.clear();
		int len = server == null ? 0 : server.size();
		for (int i = 0; i < len; i++) {
			DirectoryServer ds = (DirectoryServer) server.get(i);
			jCmbServerAddress.addItem(ds.getName());
			hmDirectoryServer.put(ds.getName(), ds);
		}
	}

	/**
	 * Stacks the info panel, the list panel and the button panel vertically. Only the list row has
	 * vertical weight, so it takes any extra height when the dialog is resized.
	 */
	private void jbInit() throws Exception {
		JPanel contentPane = new JPanel(new GridBagLayout());
		contentPane.add(getInfoPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		contentPane.add(getListPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 5), 0, 0));
		contentPane.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(contentPane);

		// Pressing Enter anywhere in the dialog runs the user query until pageNumber_keyTyped
		// clears the default button.
		getRootPane().setDefaultButton(jBListUser);
		pack();
	}

	private JPanel getInfoPanel() {
		// setup action
		jBListUser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				queryBtnActionPerformed();
			}
		});
		jCBSsl.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e) {
				sslChanged();
				
			}});
		// Only-show-not-added starts checked. It is passed negated to the server query and also
		// makes displayList skip rows that already have a group id.
		jCbxUser.setSelected(true);
		// build UI
		SGridBagLayoutPanel panel = new SGridBagLayoutPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		MessageResources res = MessageResources.getInstance();
		panel.addLabelAndComponentFillHoriz(res.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.ldapServerLabel"),  //$NON-NLS-1$ //$NON-NLS-2$
				jCmbServerAddress, '^');
		panel.addLabelAndComponentFillHoriz(res.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.ldapServerAddressLabel"),  //$NON-NLS-1$ //$NON-NLS-2$
				jTFServerAddress, '^');
		panel.addLabelAndComponentFillHoriz(res.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.serverPortNumberLabel"),  //$NON-NLS-1$ //$NON-NLS-2$
				jTFPort, '^');
		panel.addComponentIndent(jCBSsl, 2);
		panel.addLabelAndComponentFillHoriz(res.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.searchBase"),  //$NON-NLS-1$ //$NON-NLS-2$
				jTFBase, '^');
		
		panel.addLabelAndComponentFillHoriz(res.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.filter"),  //$NON-NLS-1$ //$NON-NLS-2$
				jTFFilter, '^');
		
		panel.addLabelAndComponentFillHoriz(res.getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.authorizedAccountLabel"), jTFAccount, '^'); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The password row and the last row are placed with explicit grid rows 7 and 8, unlike the
		// fields above. The checkbox spans two columns on row 8, and the list button sits at its
		// east end in column 1.
		panel.add(
				new JLabel(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.passwordLabel")), //$NON-NLS-1$ //$NON-NLS-2$
				new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 0, 0));
		panel
				.add(jPFPwd, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
						0, 0));
		panel.add(jCbxUser, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 0), 0, 0));
		panel.add(jBListUser, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * Builds the vertical column of Add and Add All buttons, centred by glue above and below. Both
	 * start disabled; enableAddButtons turns them on once users are listed and a suitable group is
	 * selected.
	 */
	private JPanel getListButtonPanel() {
		jBAdd.setEnabled(false);
		jBAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				addBtnActionPerformed();
			}
		});
		jBAddAll.setEnabled(false);
		jBAddAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				addAllBtnActionPerformed();
			}
		});
		UIUtilities.fitJComponent(new JButton[] { jBAdd, jBAddAll });

		// build UI
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalGlue());
		panel.add(jBAdd);
		panel.add(Box.createVerticalStrut(5));
		panel.add(jBAddAll);
		panel.add(Box.createVerticalGlue());
		return panel;
	}

	/**
	 * Builds the user table with its paging bar: Refresh on the left, then the page label, Prev,
	 * the page field and Next on the right. Prev, Next and the page field start disabled until
	 * displayList computes the page count.
	 */
	private JPanel getUserListPanel() {
		// setup action
		jTFPage.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				pageNumber_keyTyped(e);
			}
		});
		jBRefreshUsers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				refreshUsers();
			}
		});
		jBPrev.setEnabled(false);
		jBPrev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				previsouPageActionPerformed();
			}
		});
		jBNext.setEnabled(false);
		jBNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				nextPageActionPerformed();
			}
		});

		JPanel upPanel = new JPanel();
		upPanel.setLayout(new BoxLayout(upPanel, BoxLayout.X_AXIS));
		upPanel.add(jBRefreshUsers);
		upPanel.add(Box.createHorizontalGlue());
		upPanel.add(jLPage);
		upPanel.add(Box.createHorizontalStrut(3));
		upPanel.add(jBPrev);
		upPanel.add(jTFPage);
		upPanel.add(jBNext);

		jTFPage.setEnabled(false);

		// build list table
		model.setColumnNames(COL_NAMES);
		model.setEditMode(false);
		model.addMouseListenerToHeaderInTable(jTUser);
		Dimension size = jTUser.getPreferredScrollableViewportSize();
		// The viewport is sized for ten rows: row height plus row margin, times 5 times 2.
		jTUser.setPreferredScrollableViewportSize(new Dimension(size.width,
				(jTUser.getRowHeight() + jTUser.getRowMargin()) * 5 * 2));

		// The page field is fixed at 30 pixels wide and takes the Prev button's height, so it
		// lines up with the buttons in the paging bar.
		int height = jBPrev.getPreferredSize().height;
		jTFPage.setPreferredSize(new Dimension(30, height));
		jTFPage.setMinimumSize(new Dimension(30, height));
		jTFPage.setMaximumSize(new Dimension(30, height));

		UIUtilities.fitJComponent(new JComponent[] { jBPrev, jBNext });

		// build UI
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.userList")), BorderFactory //$NON-NLS-1$ //$NON-NLS-2$
				.createEmptyBorder(0, 5, 5, 5)));
		panel.add(upPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(jTUser), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Puts the group tree on the west side and the add buttons with the user list in the centre,
	 * under a description label.
	 */
	private JPanel getListPanel() {
		JPanel rightPanel = new JPanel(new GridBagLayout());
		rightPanel.add(getListButtonPanel(), new GridBagConstraints(0, 0, 1, 1,
				0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 0), 0, 0));
		rightPanel.add(getUserListPanel(), new GridBagConstraints(1, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(getGroupListPanel(), BorderLayout.WEST);
		bottomPanel.add(rightPanel, BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(new JLabel(DESCRIPTION), BorderLayout.NORTH);
		panel.add(bottomPanel, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Initialises the group tree; if that fails, the error is only printed. Every change of tree
	 * selection recomputes whether the add buttons are enabled.
	 */
	private JPanel getGroupListPanel() {
		try {
			groupTree.init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		groupTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				enableAddButtons();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.groupList")), BorderFactory //$NON-NLS-1$ //$NON-NLS-2$
				.createEmptyBorder(5, 5, 5, 5)));
		panel.add(new JScrollPane(groupTree));
		return panel;
	}

	/**
	 * Both add buttons are enabled only when the selected group is accessible, of native type, and
	 * the table shows at least one row. Because an empty page disables them, Add All can be
	 * disabled even when other pages still hold users.
	 */
	private void enableAddButtons() {
		GroupObject group = (GroupObject) groupTree.getSelectedGroup();
		int numUsers = jTUser.getRowCount();
		jBAdd.setEnabled(group.isAccessible() && group.isTypeNative()
				&& numUsers > 0);
		jBAddAll.setEnabled(group.isAccessible() && group.isTypeNative()
				&& numUsers > 0);
	}

	public boolean doesShowNotAddedUsers() {
		return jCbxUser.isSelected();
	}

	/**
	 * Imports the selected table rows one at a time into the tree's selected group. Users that
	 * wouldBeANewUser finds already in a group are skipped, and a report of them is shown
	 * afterwards.
	 */
	private void addBtnActionPerformed() {
		GroupObject group = (GroupObject) groupTree.getSelectedGroup();
		if (!ClientPanel.canAddClient(group, true, true)) {
			return;
		}
		String groupId = group.getId();
		if (groupId == null) {
			return;
		}

		try {
			UIUtilities.setWaitCursor(getRootPane());
			// Collect and add the selected users in the user table
			int[] rowIndex = jTUser.getSelectedRows();
			int addedCount = 0;
			ArrayList<String> listMsg = new ArrayList<String>();
			// Walks the selected rows from last to first so that removing a row does not shift the
			// indexes of rows still waiting to be handled.
			for (int i = rowIndex.length - 1; i >= 0; i--) {
				UserObject u = (UserObject) model.getRow(rowIndex[i]);
				if (wouldBeANewUser(u.getUserName(), u.getDomainName(), listMsg)) {
					ImportLDAPHandler.addUser(u, group.getId());
					model.removeRow(rowIndex[i]);
					list.remove(u); // it is already added
					addedCount++;
				}
			}
			// Lowers the total by the number imported, then caps displayPage at totalRowCount / 30
			// + 1. For example, 61 remaining users give a cap of 3.
			totalRowCount -= addedCount;
			displayPage = (int) ((displayPage > (totalRowCount / MAX_DISPLAYED_ROWS + 1)) ? (totalRowCount
					/ MAX_DISPLAYED_ROWS + 1)
					: displayPage);
			// Display the current remaining list
			displayList();

			if (listMsg != null && listMsg.size() > 0) {
				new ImportDomainUsersReportDlg(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.importLDAPUsersTitle"), listMsg); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (ConsoleException ex) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							ex.getMessage(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "consoleError"),  //$NON-NLS-1$ //$NON-NLS-2$
							JOptionPane.ERROR_MESSAGE);
			// A ConsoleException that needs a new login, including one rethrown from
			// wouldBeANewUser, sends the user back to the login panel after the message.
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		} finally {
			UIUtilities.setDefaultCursor(getRootPane());
		}
		TaskHits.getInstance().incrementMapItem(18705, 0);
	}

	/**
	 * Imports every user of the last query into the selected group on the server side, using the
	 * same queryId and show-only-not-added setting. It returns early when no group is allowed, no
	 * group id exists, the total is 0, or the loaded window is empty.
	 */
	private void addAllBtnActionPerformed() {
		GroupObject group = (GroupObject) groupTree.getSelectedGroup();
		if (!ClientPanel.canAddClient(group, true, true)) {
			return;
		}
		final String groupId = group.getId();
		if (groupId == null) {
			return;
		}

		// Check if there is any user in the resultset
		if (totalRowCount == 0) {
			return;
		}

		int len = (list == null) ? 0 : list.size();
		if (len == 0) {
			return;
		}

		// Resets the cancel flag so that a cancel left over from an earlier query does not count
		// for this run.
		hmSearch.put("CancelSearch", "false"); //$NON-NLS-1$ //$NON-NLS-2$

		final ArrayList<String> listMsg = new ArrayList<String>();
		SwingWorker workerAll = new SwingWorker() {
			int addedCount = 0;
			Throwable error;

			public Object construct() {
				try {
					// Keep-alive is suspended for the whole server call and resumed in finally, so
					// it is restored on every path, including errors.
					KeepAlive.suspend();
					UIUtilities.setWaitCursor(getRootPane());

					LdapSetting ls = getLdapSetting();
					ImportUserResultSet rs = ImportLDAPHandler.addAllUsers(ls,
							!doesShowNotAddedUsers(), queryId, groupId, false);
					// The already-existing count is the difference between the listed total and
					// what the server reports as imported. For example, 200 listed users with 150
					// imported give 50 already existing.
					Object[] usersAlreadyExist = { Long.valueOf(totalRowCount
							- rs.getTotalResultSetCount()) };
					String usersAlreadyExistStr = MessageResources
							.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.alreadyExist");  //$NON-NLS-1$//$NON-NLS-2$
					String usersAlreadyExistFm = MessageFormat.format(
							usersAlreadyExistStr, usersAlreadyExist);
					listMsg.add(usersAlreadyExistFm);
					Object[] usersInserted = { rs
							.getTotalResultSetCount() };
					String usersInsertedStr = MessageResources.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.dlg.clientdialog",  //$NON-NLS-1$
									"ImportDOMAINDlg.usersImported");  //$NON-NLS-1$
					String usersInsertedFm = MessageFormat.format(
							usersInsertedStr, usersInserted);
					listMsg.add(usersInsertedFm);
					// Both paths return list unchanged; the outcome is passed to finished()
					// through error and the shared listMsg.
					return list;
				} catch (Throwable ex) {
					ex.printStackTrace();
					error = ex;
					return list;
				} finally {
					UIUtilities.setDefaultCursor(getRootPane());
					KeepAlive.resume();
				}
			}

			public void finished() {
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					ClientAgent.getCurrentInstance().setUpdateBrowser(true);
					ClientAgent.getCurrentInstance()
							.setUpdateBrowserInterval(0);
				}
				// On success without cancel, the list is cleared only when just not-added users
				// are shown, since all of them are now imported. The page is then redrawn. A
				// cancel instead tells the server to stop the query with this queryId.
				if (error == null && ((String) hmSearch.get("CancelSearch")).equals("false")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					totalRowCount -= addedCount;
					if (jCbxUser.isSelected()) {
						list.clear();
					}
					displayList();
				} else if (((String) hmSearch.get("CancelSearch")).equals("true")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					ImportLDAPHandler.stopQueryLdapUsers(queryId);
				}
				if (dlg != null) {
					dlg.setCursor(Cursor.getDefaultCursor());
					dlg.cancel();
				}
				// The error is shown only when the run was not cancelled, so a cancel never
				// produces an error box.
				if (error != null && ((String) hmSearch.get("CancelSearch")).equals("false")) { //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.showMessageDialog(Manager.getFrame(), error.getMessage(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "consoleError"),  //$NON-NLS-1$ //$NON-NLS-2$
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		// Under AjaxSwing, the browser is told to keep updating with interval 5 while the worker
		// runs; finished() sets the interval back to 0.
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			ClientAgent.getCurrentInstance().setUpdateBrowser(true);
			ClientAgent.getCurrentInstance().setUpdateBrowserInterval(5);
		}
		workerAll.start();
		// The progress dialog receives this dialog as its ICancel and the worker to track. The
		// worker's finished() closes it through dlg.cancel().
		dlg = new ProgressDlg(

				Manager.getFrame(),
				this,
				workerAll,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.addUsersMsg"), 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",  //$NON-NLS-1$
						"ImportDOMAINDlg.systeAddingAllUsers"), true); //$NON-NLS-1$
		dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		dlg.setVisible(true);

		// The report is shown only if the worker has added its messages to listMsg by the time the
		// progress dialog's setVisible returns.
		if (listMsg != null && listMsg.size() > 0) {
			new ImportDomainUsersReportDlg(
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",  //$NON-NLS-1$
							"ImportLDAPDlg.importLDAPUsersTitle"), listMsg); //$NON-NLS-1$
		}
		
		TaskHits.getInstance().incrementMapItem(18705, 1);
	}

	/**
	 * Looks up the group path the user already belongs to. If that path is non-empty, two
	 * formatted lines (user and existing group) are appended to listMsg when it is not null, and
	 * false is returned. Any other ConsoleException is swallowed and the user counts as new,
	 * except one that needs a new login, which is rethrown.
	 */
	private static boolean wouldBeANewUser(String user, String domain, List<String> listMsg) throws ConsoleException {
		try {
			String groupPath = SemUserHandler.getGroupFromUser(user, domain, -1, true);
			if (groupPath != null && groupPath.length() > 0) {
				Object[] obj = { domain, user };
				String str = MessageResources.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.dlg.clientdialog",  //$NON-NLS-1$
								"ImportDOMAINDlg.htmlUserhtml");  //$NON-NLS-1$
				String fm = MessageFormat.format(str, obj);
				if (listMsg != null) {
					listMsg.add(fm);
				}
				Object[] obj1 = { groupPath };
				str = MessageResources.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.dlg.clientdialog",  //$NON-NLS-1$
								"ImportDOMAINDlg.htmlAlreadyExisthtml");  //$NON-NLS-1$
				fm = MessageFormat.format(str, obj1);
				if (listMsg != null) {
					listMsg.add(fm);
				}
				return false;
			}
		} catch (ConsoleException ex) {
			if (ex.needRelogin()) {
				throw ex;
			}
		}
		return true;
	}

	/**
	 * ICancel callback. It records cancellation as the string "true" or "false" in hmSearch, which
	 * the workers' finished() methods check.
	 */
	public void setCancelSearch(boolean bCancelSearch) {
		if (bCancelSearch) {
			hmSearch.put("CancelSearch", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			hmSearch.put("CancelSearch", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public boolean useSSL() {
		return jCBSsl.isSelected();
	}

	/**
	 * A new query always starts at the first server window and the first page. Refresh, by
	 * contrast, keeps the current window.
	 */
	private void queryBtnActionPerformed() {
		resetContent();
		queryUsers(false);
	}

	/**
	 * Resets the paging state to the first window [0, RESULTSET_WINDOW) and page 0, and empties
	 * the loaded list. The table itself is emptied later by the query worker or displayList.
	 */
	private void resetContent() {
		if (list != null) {
			list.clear();
		}

		resultSet = null;
		displayPage = 0;
		totalRowCount = 0;
		serverResultSetWindow_Start = 0;
		serverResultSetWindow_End = RESULTSET_WINDOW;
	}

	/**
	 * Pulls displayPage back inside the current window, then re-queries that same window with the
	 * refresh flag set.
	 */
	private void refreshUsers() {
		fixDisplayPage();
		queryUsers(true);
	}

	private String getPortString() {
		return jTFPort.getText().trim();
	}

	private void queryUsers(boolean refresh) {
		queryUsers(refresh, this.serverResultSetWindow_Start, this.serverResultSetWindow_End);
	}
	
	/**
	 * Fetches the server window [start, end) on a SwingWorker. If getLdapSetting fails validation,
	 * nothing happens; its error box has already been shown. Paging and add buttons are disabled
	 * and the page label is reset until finished() redraws them. The paging handlers pass
	 * neighbouring windows here, and the window fields change only if the fetch succeeds.
	 */
	private synchronized void queryUsers(boolean refresh, final int start, final int end) {
		final boolean refreshUsers = refresh;
		System.out.println("Start: " + start);
		System.out.println("End: " + end);
		final LdapSetting ls = getLdapSetting();
		if (ls == null) {
			return;
		}
		jBPrev.setEnabled(false);
		jBNext.setEnabled(false);
		jLPage.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDOMAINDlg.page1of1Label")); //$NON-NLS-1$ //$NON-NLS-2$
		jBAdd.setEnabled(false);
		jBAddAll.setEnabled(false);
		hmSearch.put("CancelSearch", "false"); //$NON-NLS-1$ //$NON-NLS-2$

		final SwingWorker worker = new SwingWorker() {
			// Each query creates its own progress dialog, with this dialog as its ICancel and the
			// worker as the task it tracks.
			private ProgressDlg dlg = new ProgressDlg(
					Manager.getFrame(),
					ImportLDAPDlg.this,
					this,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.retrievingUsersFromLDAP"),  //$NON-NLS-1$ //$NON-NLS-2$
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",  //$NON-NLS-1$
							"ImportLDAPDlg.systemRetrievingUsersMsg"), true);  

			private ConsoleException exception;
			private boolean failed;

			public Object construct() {
				// The progress dialog is shown on the event thread while the connection test and
				// fetch run here. If it reports a cancel once setVisible returns, the server is
				// asked to stop the query with the current queryId.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						dlg.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
						if (AjaxSwingManager.isAjaxSwingRunning())
							ClientAgent.getCurrentInstance()
									.setUpdateBrowser(true);
						dlg.setVisible(true);

						if (dlg.isCancelled()) {
							try {
								ImportLDAPHandler.stopQueryLdapUsers(queryId);
							} finally {
								dlg.setCursor(Cursor.getDefaultCursor());
							}
						}
						dlg.setCursor(Cursor.getDefaultCursor());
					}
				});
				try {
					KeepAlive.suspend();
					
					char[] pwd = jPFPwd.getPassword();
					String password = new String(pwd);
					try
					{
						exception = null;
						// The connection is tested first with serverType. If that fails, it is
						// tried once more with the other type (ADDC and LDAP swap). exception ends
						// up null if either attempt succeeds, and it holds the last failure
						// otherwise.
						GUIManager.testDirectoryServerConnection(getSelectedServerAdress(),getPortString(), "",jTFAccount.getText().trim(),password,serverType,useSSL());
					}
					catch (ConsoleException e)
					{
						exception = e;
						ConsoleLogger.log(e.getMessage());
						// retry the connection test with the other directory server type
						try{
						
							Integer aType = serverType.equals(DirectoryServer.ADDC) ? DirectoryServer.LDAP : DirectoryServer.ADDC;
							GUIManager.testDirectoryServerConnection(getSelectedServerAdress(),getPortString(), "",jTFAccount.getText().trim(),password,aType,useSSL());
							exception = null;	
						}
						catch(ConsoleException e1)
						{
							exception = e1;
							ConsoleLogger.log(e1.getMessage());
						}
					}
					if (exception == null)
					{
					
						totalRowCount = 0;
						// A fresh GUID is made for each fetch, so later stop and add-all calls
						// refer to this result set.
						queryId = new GUIDGenerator().getGUIDString();
						resultSet = ImportLDAPHandler.getUserList(ls,
								!doesShowNotAddedUsers(), queryId, refreshUsers,
								start, end);
						if (list != null) {
							list.clear();
						}
						// Old table rows and the old list are dropped before list is replaced by
						// the new window's users.
						int len = model.getRowCount();
						for (int i = len - 1; i >= 0; i--) {
							model.removeRow(i);
						}
						list = resultSet.getList();
					}
					return list;
				} catch (Throwable ex) {
					ex.printStackTrace();
					failed = true;
					return list;
				} finally {
					KeepAlive.resume();
				}

			}

			public void finished() {
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					ClientAgent.getCurrentInstance().setUpdateBrowser(true);
					ClientAgent.getCurrentInstance()
							.setUpdateBrowserInterval(0);
				}
				// Any failure closes the progress dialog, disables the add buttons and shows the
				// connection-failure message. The window bounds and totalRowCount are left as they
				// were.
				if (exception != null || failed) {
					dlg.dispose();
					jBAdd.setEnabled(false);
					jBAddAll.setEnabled(false);
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.failToConnect"),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.serverError"), JOptionPane.ERROR_MESSAGE);
							
				} else if (((String) hmSearch.get("CancelSearch")) //$NON-NLS-1$
						.equals("false")) //$NON-NLS-1$
				{
					// Only a completed, uncancelled fetch records the new total and window bounds.
					// For example, moving from page 50 to page 51 after Next fetches rows 1500 to
					// 3000, and those become the stored window.
					totalRowCount = resultSet.getTotalResultSetCount();
					serverResultSetWindow_Start = start;
					serverResultSetWindow_End = end;
					displayList();

					if (dlg != null) {
						dlg.cancel();
					}
					// When no users are found, the add buttons stay disabled and an information
					// message is shown instead.
					if (totalRowCount > 0) {
						enableAddButtons();
					} else {
						jBAdd.setEnabled(false);
						jBAddAll.setEnabled(false);
						JOptionPane
								.showMessageDialog(
										Manager.getFrame(),
										MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.noLDAPUserFoundMsg"),  //$NON-NLS-1$ //$NON-NLS-2$
										MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.informationMsg"),  //$NON-NLS-1$ //$NON-NLS-2$
										JOptionPane.PLAIN_MESSAGE);
					}
				} else if (((String) hmSearch.get("CancelSearch")) //$NON-NLS-1$
						.equals("true")) { //$NON-NLS-1$
					// On cancel, the paging handlers have already moved displayPage toward a
					// window that was never loaded, so it is pulled back into the window still
					// held in list.
					fixDisplayPage();
				}

			}
		};
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			ClientAgent.getCurrentInstance().setUpdateBrowser(true);
			ClientAgent.getCurrentInstance().setUpdateBrowserInterval(5);
		}
		worker.start();
	}

	private String getSelectedServerAdress()
	{
		return jTFServerAddress.getText().trim();
	}
	
	/**
	 * Builds the LDAP settings from the form, checking them in a fixed order: port, server
	 * address, account, password. The first check that fails shows an error and returns null. A
	 * port that does not parse stays 0 and fails the port check; for example, "abc" or an empty
	 * field both give the port error.
	 */
	private LdapSetting getLdapSetting() {
		LdapSetting ls = new LdapSetting();
		ls.setOptAuthAccount(jTFAccount.getText().trim());
		ls.setOptFilter(jTFFilter.getText().trim());
		ls.setLdapServer(getSelectedServerAdress());
		char[] pwd = jPFPwd.getPassword();
		String password = new String(pwd);
		
		ls.setOptPassword(password);
		ls.setOptUseSSL(useSSL());
		// Check to see if the port number has a valid value
		int nPort = 0;
		String portStr = getPortString();
		try {
			nPort = Integer.parseInt(portStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (nPort < 1) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",  //$NON-NLS-1$ 
									"ImportLDAPDlg.inputValidPortNumberMsg"),  //$NON-NLS-1$
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "error"),  //$NON-NLS-1$ //$NON-NLS-2$
							JOptionPane.ERROR_MESSAGE);
			return null;
		}
		ls.setOptPortNumber(nPort);
		ls.setOptSearchBase(jTFBase.getText().trim());
		if (ls.getLdapServer().length() == 0) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",  //$NON-NLS-1$
									"ImportLDAPDlg.inputLDAPServerName"),  //$NON-NLS-1$
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		if (ls.getOptAuthAccount().length() == 0) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", //$NON-NLS-1$
									"ImportLDAPDlg.inputAuthorizedAccountMsg"),  //$NON-NLS-1$
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "error"),  //$NON-NLS-1$ //$NON-NLS-2$
                                    JOptionPane.ERROR_MESSAGE);  
			return null;
		}
		if (ls.getOptPassword().length() == 0) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportLDAPDlg.inputPasswordMsg"), //$NON-NLS-1$ //$NON-NLS-2$
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "error"),  //$NON-NLS-1$ //$NON-NLS-2$
                            JOptionPane.ERROR_MESSAGE);  
			return null;
		}
		return ls;
	}

	/**
	 * Clamps displayPage to the stored window. Below the window, it becomes start / 30; at or past
	 * the end, it becomes end / 30. For example, with the window [1500, 3000), page 40 becomes 50
	 * and page 120 becomes 100.
	 */
	private void fixDisplayPage() {
		if (displayPage * MAX_DISPLAYED_ROWS < serverResultSetWindow_Start)
			displayPage = serverResultSetWindow_Start / MAX_DISPLAYED_ROWS;
		else if(displayPage * MAX_DISPLAYED_ROWS >= serverResultSetWindow_End)
			displayPage = serverResultSetWindow_End / MAX_DISPLAYED_ROWS;
	}

	/**
	 * Refills the table with one page of the loaded window and updates the paging controls. Rows
	 * are read from list starting at displayPage*30 minus the window start. For example, page 52
	 * with window start 1500 reads list indexes 60 to 89. The loop also stops at totalRowCount and
	 * at the end of list.
	 */
	private void displayList() {
		TimeCounter counter = new TimeCounter();
		counter.start();

		int count = model.getRowCount();
		for (int i = count - 1; i >= 0; i--) {
			model.removeRow(i);
		}
		if (displayPage < 0)
			displayPage = 0;
		
		
		boolean showNotAddedUsers = doesShowNotAddedUsers();
		int len = (displayPage + 1)* MAX_DISPLAYED_ROWS - serverResultSetWindow_Start;
		len = (int) ((len < totalRowCount)? len: totalRowCount);
		System.out.println("Len: " + len);
		System.out.println("DisplayPage: " + displayPage);
		System.out.println("Start I: " + displayPage * MAX_DISPLAYED_ROWS);
		System.out.println("List Size: " + list.size());
		System.out.println("serverResultSetWindow_Start: " + serverResultSetWindow_Start);
		int startIndex = displayPage * MAX_DISPLAYED_ROWS - serverResultSetWindow_Start;
		System.out.println("start list index of used object: " + startIndex);
		for (int i = startIndex; (i < len && i < list.size()); i++) {
			UserObject user = (UserObject) list.get(i);
			// With only-show-not-added on, users that already have a group id are left off the
			// page, so a page can show fewer than 30 rows.
			if (showNotAddedUsers
					&& user.getGroupId() != null
					&& user.getGroupId()
							.length() > 0) {
				// never add the added user in the first place
			} else
				model.addRow(user);
		}
		// Next is enabled while rows remain after this page. For example, with a total of 61, page
		// index 1 (rows 30 to 59) enables Next because 60 is less than 61, while page index 2 does
		// not.
		int total = (int) Utility.caculateTotalPages(totalRowCount, MAX_DISPLAYED_ROWS);
		jBPrev.setEnabled(displayPage > 0);
		jBNext.setEnabled((displayPage + 1) * MAX_DISPLAYED_ROWS < totalRowCount);
		jTFPage.setText(String.valueOf(displayPage + 1));
		jTFPage.setEnabled(total > 1);
		Object[] obj = { Integer.toString(displayPage + 1),
				Integer.toString(total) };
		String str = MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"ImportDOMAINDlg.page0Of1Msg"); //$NON-NLS-1$ //$NON-NLS-2$
		String fm = MessageFormat.format(str, obj);
		jLPage.setText(fm);
		
		// Add buttons are re-evaluated because the number of rows shown may have changed.
		enableAddButtons();

		System.out.println("ImportLDAPDlg>> displayList: time="
				+ counter.toString());

	}

	/**
	 * Moves back one page. If that page lies before the loaded window, the previous window (both
	 * bounds minus 1500) is fetched. For example, with window start 1500, going from page 50 to 49
	 * puts row 1470 below 1500, so rows 0 to 1500 are fetched.
	 */
	private void previsouPageActionPerformed() {
		if (!jBPrev.isEnabled())
			return;
		displayPage--;
		if (displayPage < 0)
			displayPage = 0;
		if ((displayPage* MAX_DISPLAYED_ROWS) < serverResultSetWindow_Start)
		{
			queryUsers(false, serverResultSetWindow_Start - RESULTSET_WINDOW, serverResultSetWindow_End - RESULTSET_WINDOW);
		}
		else{
			displayList();
		}
	}

	/**
	 * Moves forward one page. If that page starts at or beyond the window end, the next window
	 * (both bounds plus 1500) is fetched. For example, going from page 49 to 50 with window end
	 * 1500 reaches row 1500, so rows 1500 to 3000 are fetched.
	 */
	private void nextPageActionPerformed() {
		if (!jBNext.isEnabled())
			return;
		displayPage++;
		if (displayPage * MAX_DISPLAYED_ROWS 
				>= serverResultSetWindow_End)
		{
			queryUsers(false, serverResultSetWindow_Start + RESULTSET_WINDOW, 
					serverResultSetWindow_End + RESULTSET_WINDOW);
		}
		else
			displayList();
	}

	private void pageNumber_keyTyped(KeyEvent e) {
		// Any key typed in the page field clears the default button, so Enter jumps to a page
		// instead of re-running the user query.
		getRootPane().setDefaultButton(null);
		if (e.getKeyChar() != '\n')
			return;

		String string = jTFPage.getText();
		string = StringUtilities.isEmpty(string) ? "0" : string.trim(); //$NON-NLS-1$
		int nPage = 0;
		try {
			nPage = Integer.parseInt(string);
		} catch (Exception ex) {
			ex.printStackTrace();
			nPage = 0;
		}

		// The typed page is capped at the total page count when there are results, and raised to
		// at least 1. An empty or unparsable entry therefore goes to page 1.
		int totalPage = (int) Utility.caculateTotalPages(totalRowCount, MAX_DISPLAYED_ROWS);
		if (totalRowCount > 0)
			nPage = (nPage > totalPage) ? totalPage : nPage;
		if (nPage < 1)
			nPage = 1;
		displayPage = nPage - 1;
		
		// number of result set windows to move so that the requested page is loaded
		int windows = 0;
		if ((displayPage * MAX_DISPLAYED_ROWS) < this.serverResultSetWindow_Start)
		{
			// Counts how many whole windows to step back so that the window covers the page. For
			// example, with window start 3000 and page 1 (displayPage 0), (3000 - 0 - 1) / 1500 +
			// 1 gives 2, so rows 0 to 1500 are fetched.
			windows = (serverResultSetWindow_Start - displayPage * MAX_DISPLAYED_ROWS - 1)/RESULTSET_WINDOW + 1;
			System.out.println("Windows: " + windows);
			queryUsers(false, serverResultSetWindow_Start - RESULTSET_WINDOW * windows, 
					serverResultSetWindow_End - RESULTSET_WINDOW * windows);
		}
		else if(displayPage* MAX_DISPLAYED_ROWS >= this.serverResultSetWindow_End)
		{
			// Counts how many windows to step forward. For example, with window end 1500 and page
			// 120 (row 3570), (3570 - 1500) / 1500 + 1 gives 2, so rows 3000 to 4500 are fetched,
			// which holds row 3570.
			windows = (displayPage* MAX_DISPLAYED_ROWS - this.serverResultSetWindow_End)/RESULTSET_WINDOW + 1;
			System.out.println("Windows: " + windows);
			queryUsers(false,serverResultSetWindow_Start + RESULTSET_WINDOW * windows,
					serverResultSetWindow_End + RESULTSET_WINDOW * windows);
		}
		else{
			displayList();
		}
	}

	/**
	 * Swaps the port only while it still holds a default. When SSL is turned off and the port
	 * equals the localized value compared here, it goes back to 389. When SSL is turned on and the
	 * port is 389, it becomes 636. Any other port is left alone.
	 */
	private void sslChanged() {
		boolean ssl = useSSL();
		String port_s = getPortString();
		if (port_s.equals(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "57")) //$NON-NLS-1$ //$NON-NLS-2$
				&& (ssl == false)) {
			jTFPort.setText(DEFAULT_LDAP_SERVER_PORT);
		} else if (port_s.equals(DEFAULT_LDAP_SERVER_PORT)
				&& (ssl == true)) {
			jTFPort.setText("636"); //$NON-NLS-1$
		}
	}

}
