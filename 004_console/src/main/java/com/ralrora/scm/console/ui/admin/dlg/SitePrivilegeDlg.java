/*
 * A Swing dialog for editing per-site administrator rights held in a SitePrivilegeSet. The user
 * picks a site from an HTML-rendered list and sets it to no rights, full rights or custom rights.
 * For custom rights the user also sets a database privilege and server and enforcer-group
 * privileges, either one value for all through a checkbox and combo or row by row in two tables.
 * Selecting another site first writes the widgets back into the previous SitePrivilege, then
 * reloads that site's servers and groups; commit saves the site still open. Widgets are built by
 * lazy getters in jbInit, which must run before anything that reads the fields directly.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DatabasePrivilege;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupPrivilege;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupPrivilegeSet;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerPrivilege;
import com.ralrora.scm.common.configobject.schema.ServerPrivilegeSet;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericPrivilegeDropDownList;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.HtmlEnabledJList;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * readOnly, getButtonPanel and commit come from DialogBase, since this class declares none of
 * them; edits are made in place on the SitePrivilege objects of the set passed in.
 */
public class SitePrivilegeDlg extends DialogBase {

	private static final long serialVersionUID = 1L;

	/**
	 * RES resolves every label and header, always against the bundle named by DLG.
	 */
	private MessageResources RES = MessageResources.getInstance();

	private String DLG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

	/**
	 * Column 0 holds the group name and column 1 a DropdownItem whose index is the privilege
	 * value; PrivilegeTable supplies a combo editor for column 1 only.
	 */
	private final String[] enforcerColumnNames = new String[] {
			RES.getString(DLG, "SitePrivilegeDlg.enforcerGroupName"), //$NON-NLS-1$
			RES.getString(DLG, "SitePrivilegeDlg.enforcerGroupPrivilege") }; //$NON-NLS-1$

	private final String[] serverColumnNames = new String[] {
			RES.getString(DLG, "SitePrivilegeDlg.serverGroupName"), //$NON-NLS-1$
			RES.getString(DLG, "SitePrivilegeDlg.serverGroupPrivilege") };//$NON-NLS-1$

	private JPanel privilegePanel = null;

	private JPanel siteListPanel = null;

	/**
	 * Holds the three site-level radio buttons stacked vertically.
	 */
	private JPanel authorizeTypaPanel = null;

	private JPanel layoutedPanel = null;

	private JPanel selectedPanel = null;

	private JPanel serverPrivilegePanel = null;

	private JPanel databasePrivilegePanel = null;

	private JPanel enforcerPrivilegePanel = null;

	/**
	 * The three radios map to the site's PrivilegeValue as no rights 1, full rights 0 and custom
	 * 2; the radio listener writes these numbers.
	 */
	private JRadioButton notAuthorized = null;

	private JRadioButton fullAuthorized = null;

	private JRadioButton customAuthorized = null;

	/**
	 * getRadio adds each radio here, so picking one deselects the others.
	 */
	private ButtonGroup siteLevelButtonGroup = new ButtonGroup();

	private HtmlEnabledJList siteList = null;

	private JTable serverList = null;

	private JTable enforcerList = null;

	/**
	 * Elements are the HTML strings built by makeupSiteRow; a row index is turned back into its
	 * SitePrivilege through siteMap.
	 */
	private DefaultListModel<Object> siteModel = null;

	private DefaultTableModel serversModel = null;

	private DefaultTableModel enforcersModel = null;

	private JComboBox<DropdownItem> databasePrivilegeBox = null;

	private JComboBox<DropdownItem> serverPrivilegeBox = null;

	private JComboBox<DropdownItem> enforcerPrivilegeBox = null;

	private JCheckBox serverCheckBox = null;

	private JCheckBox enforcerCheckBox = null;
	
	private JLabel dbPrivilegeLabel = null;

	private HtmlEnabledJLabel selectedSite = null;

	/**
	 * The set being edited; its SitePrivilege entries are changed directly, so the caller sees the
	 * edits in the same object.
	 */
	private SitePrivilegeSet privilegeSet = null;

	/**
	 * The SemSite loaded for the open site; fetchSiteNameById answers from it without a new lookup
	 * when the id matches.
	 */
	private SemSite currentSite = null;

	/**
	 * Server id to display name for the open site, rebuilt by fetchServersFromSemSite; its key
	 * iteration order fixes the server table's row order.
	 */
	private HashMap<String, String> serverMap = new HashMap<String, String>();

	/**
	 * Table row to server id, filled while rows are added, so row i on save maps back to the
	 * server shown in that row.
	 */
	private HashMap<Integer, String> serverIndexMap = new HashMap<Integer, String>();

	/**
	 * Enforcer-group id to name for the open site, empty when the site has no enforcer group tree.
	 */
	private HashMap<String, String> enforcerMap = new HashMap<String, String>();

	/**
	 * Table row to enforcer-group id, used the same way as serverIndexMap.
	 */
	private HashMap<Integer, String> enforcerIndexMap = new HashMap<Integer, String>();

	/**
	 * List row to SitePrivilege; needed because initalSiteModelWithSites skips entries, so list
	 * positions do not match positions in privilegeSet.
	 */
	private HashMap<Integer, SitePrivilege> siteMap = new HashMap<Integer, SitePrivilege>();

	/**
	 * The SitePrivilege the widgets currently show; the radio listener and the update methods
	 * write into it, so a site must be loaded before they run.
	 */
	private SitePrivilege currentSitePrivilege = null;

	/**
	 * Stays -1 until initalSiteModelWithSites sets it to 0; afterwards it is the list row the
	 * widgets were last loaded from.
	 */
	private int currentSiteIndex = -1;

	/**
	 * When true, the custom radio and the whole privilege panel are hidden, and the server and
	 * enforcer tables are not loaded during setup.
	 */
	private boolean isDomainAdmin = true;

	/**
	 * 
	 * @param parent
	 * @param modal
	 * @param domainAdmin  回要设置权限的域管理员是不是Domain Admin,若为Domain Admin时，没有自定义权限的选项；若为Site Admin时，则有Custom选项
	 * @param readOnly 是否为只读
	 */
	public SitePrivilegeDlg(JFrame parent, String title, boolean modal,SitePrivilegeSet privilegeSet ,boolean domainAdmin ,boolean readOnly) {
		// readOnly and isDomainAdmin must be set before jbInit, because getRadio and
		// getLayoutedPanel read isDomainAdmin while building.
		super(parent, title, modal);
		this.readOnly = readOnly;
		this.isDomainAdmin = domainAdmin;
		// Builds every widget; the calls after it use fields such as customAuthorized and
		// databasePrivilegeBox directly and would fail if this ran later.
		jbInit();
		changeStautsForDomainAdmin(domainAdmin);
		this.setSiteRights(privilegeSet);
		// Runs after setSiteRights so read-only only narrows the enablement that
		// changeRadioButtonStatus has just applied.
		this.setReadOnlyStatus();
        pack();
        UiUtilities.centerComponent(this);
    	// In a modal dialog this call does not return until the dialog closes, so the constructor
    	// blocks the caller.
    	setVisible(true);
	}

	private JPanel getAuthorizeTypePanel() {
		// The radios are fetched in the order 1, 0, 2 so the screen shows no rights on top, full
		// rights in the middle and custom at the bottom.
		if (authorizeTypaPanel == null) {
			authorizeTypaPanel = new JPanel();
			authorizeTypaPanel.setLayout(new BorderLayout());
			authorizeTypaPanel.add(getRadio(1), BorderLayout.NORTH);
			authorizeTypaPanel.add(getRadio(0), BorderLayout.CENTER);
			authorizeTypaPanel.add(getRadio(2), BorderLayout.SOUTH);
		}
		return authorizeTypaPanel;
	}

	private String getContent(String keyName) {
		return RES.getString(DLG, keyName);
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_admin_dialog_properties_access_rights_site_rights";
	}

	private JComboBox<DropdownItem> getDatabasePrivilegeComboBox() {
		// Setting the preferred size to the size already computed fixes it, so the combo keeps its
		// width whatever the layout does later.
		if (databasePrivilegeBox == null) {
			databasePrivilegeBox = getRightComboBox();
			databasePrivilegeBox.setEditable(false);
			databasePrivilegeBox.setPreferredSize(databasePrivilegeBox
					.getPreferredSize());
		}
		return databasePrivilegeBox;
	}

	private JPanel getDatabasePrivilegePanel() {
		if (databasePrivilegePanel == null) {
			databasePrivilegePanel = new JPanel();
			databasePrivilegePanel.setBorder(new TitledBorder(RES.getString(
					DLG, "SitePrivilegeDlg.databasePrivilegeTitle")));
			databasePrivilegePanel.setLayout(new BorderLayout());
			databasePrivilegePanel.add(getDbPrivilegeLabel(),
					BorderLayout.WEST);
			databasePrivilegePanel.add(this.getDatabasePrivilegeComboBox(),
					BorderLayout.EAST);
		}
		return databasePrivilegePanel;
	}
	
	private JLabel getDbPrivilegeLabel()
	{
		// Kept in a field so enablePrivilegePanel can grey the label together with its combo.
		if(dbPrivilegeLabel == null)
		{
			dbPrivilegeLabel = getLabel("SitePrivilegeDlg.databasePrivilege");
		}
		return dbPrivilegeLabel;
	}

	private JCheckBox getEnforcerCheckBox() {
		if (enforcerCheckBox == null) {
			enforcerCheckBox = new JCheckBox(
					getContent("SitePrivilegeDlg.enforcerPrivilegeCheckBox"));
		}
		return enforcerCheckBox;
	}

	private DefaultTableModel getEnforcerListModel() {
		if (enforcersModel == null) {
			enforcersModel = new DefaultTableModel();
			enforcersModel.setColumnIdentifiers(this.enforcerColumnNames);
		}
		return enforcersModel;
	}

	/**
	 * Fills the enforcer table for the open site, one row per id in enforcerMap. Clearing the data
	 * vector directly fires no model event, so the table is refreshed with updateUI after the rows
	 * are added. A group with no stored entry gets a new one whose value comes from AdminACLUtils,
	 * given privilegeSet and the group object; that new entry is only shown, not stored, until an
	 * update runs. A set-wide value ticks the checkbox and locks the table.
	 */
	private void initalEnforcerModelWithEnforcersPrivilege(
			EnforcerGroupPrivilegeSet enforcersPrivilege, SiteMetaDataVO siteVO) {
		// 初始化之前先清空原先的旧数据
		getEnforcerListModel().getDataVector().clear();
		Set<String> enforcers = this.enforcerMap.keySet();
		Iterator<String> iterate = enforcers.iterator();
		int index = 0;
		while (iterate.hasNext()) {

			String enforcerId = iterate.next();
			// enforcerIndexMap was cleared by fetchServersFromSemSite, so it is refilled from 0 in
			// the order rows are added.
			enforcerIndexMap.put(index++, enforcerId);

			EnforcerGroupPrivilege enforcerPrivilege = null;

			// The stored entry is looked up on currentSitePrivilege, which by now is the same site
			// whose enforcer set was passed in.
			enforcerPrivilege = fetchEnforcersPrivilegeFromSitePrivilege(this.currentSitePrivilege, enforcerId);
			if (enforcerPrivilege == null){
				enforcerPrivilege = new EnforcerGroupPrivilege();
				enforcerPrivilege.setRefEnforcerGroupId(enforcerId);
				enforcerPrivilege.setOptPrivilegeValue(AdminACLUtils
						.getPrivilegeValue(privilegeSet,siteVO.getSemEnforcers().get(enforcerId)));
			}
			getEnforcerListModel().addRow(makeupTableRow(enforcerPrivilege));
		}
		this.getEnforcerListTable().updateUI();
		PrivilegeValue value = null;
		if (enforcersPrivilege != null)
			value = enforcersPrivilege.getOptPrivilegeValue();
		if (value != null) {
			enforcerCheckBox.setSelected(true);
			// The combo index equals the privilege number, so a set-wide value of 0 selects the
			// first item.
			enforcerPrivilegeBox.setSelectedIndex(value.getOptPrivilege());
			getEnforcerListTable().setEnabled(false);
		} else {
			// With no set-wide value the combo is disabled but still shows index 1, which is what
			// gets saved if the box is ticked later without changing it.
			enforcerPrivilegeBox.setEnabled(false);
			enforcerPrivilegeBox.setSelectedIndex(1);
		}
	}

	private JTable getEnforcerListTable() {
		if (enforcerList == null) {
			enforcerList = new PrivilegeTable();
			// 设置table的可视范围
			Dimension size = enforcerList.getPreferredScrollableViewportSize();
			// Sizes the viewport for about ten rows: with a row height of 16 and a margin of 1
			// this gives (16 + 1) * 5 * 2 = 170 pixels.
			size.height = (enforcerList.getRowHeight() + enforcerList
					.getRowMargin()) * 5 * 2;
			enforcerList.setPreferredScrollableViewportSize(size);
			// Overrides the AUTO_RESIZE_OFF set in the PrivilegeTable constructor.
			enforcerList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			enforcerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			enforcerList.setModel(getEnforcerListModel());
			enforcerList.setVisible(true);
		}
		return enforcerList;
	}

	private JScrollPane getScrollEnforcerListTablePane() {
		// Builds a new scroll pane on each call, so it is only called once, while the enforcer
		// panel is built.
		JScrollPane scrollPane = new JScrollPane(getEnforcerListTable());
		scrollPane.setPreferredSize(scrollPane.getPreferredSize());
		scrollPane.setOpaque(false);
		return scrollPane;
	}

	private JComboBox<DropdownItem> getEnforcerPrivilegeComboBox() {
		if (enforcerPrivilegeBox == null) {
			enforcerPrivilegeBox = getRightComboBox();
			enforcerPrivilegeBox.setPreferredSize(enforcerPrivilegeBox
					.getPreferredSize());
		}
		return enforcerPrivilegeBox;
	}

	private JPanel getEnforcerPrivilegePanel() {
		if (enforcerPrivilegePanel == null) {
			enforcerPrivilegePanel = new JPanel();
			enforcerPrivilegePanel.setBorder(new TitledBorder(RES.getString(
					DLG, "SitePrivilegeDlg.EnforcerPrivilegeTitle")));
			BorderLayout borderLayout = new BorderLayout();
			borderLayout.setVgap(3);
			enforcerPrivilegePanel.setLayout(borderLayout);
			JPanel top = new JPanel();
			top.setLayout(new BorderLayout());
			top.add(getEnforcerCheckBox(), BorderLayout.WEST);
			top.add(getEnforcerPrivilegeComboBox(), BorderLayout.EAST);
			// The checkbox and combo sit in a top row above the table; the vertical gap of 3
			// separates that row from the table.
			enforcerPrivilegePanel.add(top, BorderLayout.NORTH);
			enforcerPrivilegePanel.add(getScrollEnforcerListTablePane(),
					BorderLayout.CENTER);
		}
		return enforcerPrivilegePanel;
	}

	private JLabel getLabel(String keyName) {
		String content = getContent(keyName);
		JLabel label = new JLabel();
		// A missing bundle entry leaves the label empty instead of showing null.
		if (content != null) {
			label.setText(content);
		}
		return label;
	}

	private JPanel getLayoutedPanel() {
		if (layoutedPanel == null) {
			layoutedPanel = new JPanel();
			layoutedPanel.setLayout(new BorderLayout());
			JPanel north = new JPanel();
			north.setLayout(new BorderLayout());
			north.add(getSiteListPanel(), BorderLayout.NORTH);
			north.add(getAuthorizeTypePanel(), BorderLayout.SOUTH);
			layoutedPanel.add(north, BorderLayout.NORTH);
			layoutedPanel.add(getPrivilegePanel(), BorderLayout.CENTER);
			
			// Domain admins get no custom rights, so the database, server and enforcer panels are
			// hidden for them.
			getPrivilegePanel().setVisible(!isDomainAdmin);

			// Wired here because this panel is built once, which keeps each checkbox from getting
			// more than one listener.
			setListener();
		}
		return layoutedPanel;
	}

	private JPanel getPrivilegePanel() {
		if (privilegePanel == null) {
			privilegePanel = new JPanel();
			privilegePanel.setLayout(new BorderLayout());
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(getServerPrivilegePanel());
			panel.add(getEnforcerPrivilegePanel());
			// When isSAVOnlyProduct is true the enforcer panel is hidden, and
			// updateEnforcerGroupsPrivilegeToCurrentSite then leaves enforcer data untouched.
			if (LicenseObject.getInstance().isSAVOnlyProduct())
				getEnforcerPrivilegePanel().setVisible(false);
			privilegePanel.add(getDatabasePrivilegePanel(), BorderLayout.NORTH);
			privilegePanel.add(panel, BorderLayout.CENTER);
		}
		return privilegePanel;
	}

	/**
	 * Returns the site level radio button of the given type:
	 * 0 full rights, 1 no rights, 2 custom rights.
	 * 
	 * @param type
	 * @return
	 */
	private JRadioButton getRadio(int type) {
		// Each call adds a new listener and joins the button group, so each type is fetched once,
		// from getAuthorizeTypePanel; an unknown type gets a plain unlabeled radio.
		JRadioButton radio = null;
		switch (type) {
		case 0:
			if (fullAuthorized == null)
				fullAuthorized = new JRadioButton(
						getContent("SitePrivilegeDlg.fullAuthorizedRadioButton"));
			radio = fullAuthorized;
			break;
		case 1:
			if (notAuthorized == null)
				notAuthorized = new JRadioButton(
						getContent("SitePrivilegeDlg.notAuthorizedRadioButton"));
			radio = notAuthorized;
			break;
		case 2:
			if (customAuthorized == null) {
				customAuthorized = new JRadioButton(
						getContent("SitePrivilegeDlg.customAuthorizedRadioButton"));
				// Hidden for domain admins here; changeStautsForDomainAdmin also disables it.
				customAuthorized.setVisible(!isDomainAdmin);
			}
			radio = customAuthorized;
			break;
		default:
			break;
		}
		if (radio == null)
			radio = new JRadioButton();
		ActionListener radioListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A site with no site-level value gets a fresh PrivilegeValue, so clicking a radio
				// always leaves an explicit 0, 1 or 2 on the site.
				if (currentSitePrivilege.getOptPrivilegeValue() == null)
					currentSitePrivilege.setOptPrivilegeValue(new PrivilegeValue());
				if (event.getSource() == notAuthorized) {
					currentSitePrivilege.getOptPrivilegeValue()
							.setOptPrivilege(1);
					enablePrivilegePanel(false);
				} else if (event.getSource() == fullAuthorized) {
					currentSitePrivilege.getOptPrivilegeValue()
							.setOptPrivilege(0);
					enablePrivilegePanel(false);
				} else if (event.getSource() == customAuthorized) {
					currentSitePrivilege.getOptPrivilegeValue().setOptPrivilege(2);
					enablePrivilegePanel(true);
				}
				// Rebuilds the selected-site label so its icon follows the new level; the list row
				// is only updated when another site is selected.
				refreshSelectedSite();

			}
		};
		radio.addActionListener(radioListener);
		siteLevelButtonGroup.add(radio);
		return radio;
	}

	private void enablePrivilegePanel(boolean enable) {
		// The database combo and both checkboxes follow the flag directly; the tables and set-wide
		// combos follow it when disabling, but when enabling they follow each checkbox.
		this.databasePrivilegeBox.setEnabled(enable);
		this.serverCheckBox.setEnabled(enable);
		this.enforcerCheckBox.setEnabled(enable);
		if (!enable) {
			getServerListTable().setEnabled(enable);
			this.serverPrivilegeBox.setEnabled(enable);
			getEnforcerListTable().setEnabled(enable);
			this.enforcerPrivilegeBox.setEnabled(enable);
		} else {
			// A ticked checkbox means one value for all, so its combo is active and the per-row
			// table is locked; unticked is the reverse.
			if (serverCheckBox.isSelected()) {
				getServerListTable().setEnabled(false);
				this.serverPrivilegeBox.setEnabled(true);
			} else {
				this.serverPrivilegeBox.setEnabled(false);
				getServerListTable().setEnabled(true);
			}

			if (enforcerCheckBox.isSelected()) {
				getEnforcerListTable().setEnabled(false);
				this.enforcerPrivilegeBox.setEnabled(true);
			} else {
				this.enforcerPrivilegeBox.setEnabled(false);
				getEnforcerListTable().setEnabled(true);
			}
		}
		this.dbPrivilegeLabel.setEnabled(enable);
	}

	private JPanel getSelectedSitePanel() {
		if (selectedPanel == null) {
			selectedPanel = new JPanel();
			selectedPanel.add(getSelectedSiteLabel());
		}
		return selectedPanel;
	}

	private HtmlEnabledJLabel getSelectedSiteLabel() {
		if (selectedSite == null) {
			selectedSite = new HtmlEnabledJLabel();
		}
		return selectedSite;
	}

	private JCheckBox getServerCheckBox() {
		if (serverCheckBox == null) {
			serverCheckBox = new JCheckBox(
					getContent("SitePrivilegeDlg.serverPrivilegeCheckBox"));
		}
		return serverCheckBox;
	}

	private DefaultTableModel getServersModel() {
		if (serversModel == null) {
			serversModel = new DefaultTableModel();
			serversModel.setColumnIdentifiers(this.serverColumnNames);
		}
		return serversModel;
	}

	private void setListener() {
		ItemListener listener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Also fires on programmatic setSelected calls, so the reset and re-tick in the
				// loaders switch the combo and table through this listener.
				if (e.getItem() == serverCheckBox) {
					boolean selected = serverCheckBox.isSelected();
					serverPrivilegeBox.setEnabled(selected);
					getServerListTable().setEnabled(!selected);
				}
				if (e.getItem() == enforcerCheckBox) {
					boolean selected = enforcerCheckBox.isSelected();
					enforcerPrivilegeBox.setEnabled(selected);
					getEnforcerListTable().setEnabled(!selected);
				}
			}
		};
		getServerCheckBox().addItemListener(listener);
		getEnforcerCheckBox().addItemListener(listener);
	}

	/**
	 * An index at or past the list size is ignored, which also covers an empty list. Both
	 * checkboxes are unticked first so their listener unlocks the tables before the loaders decide
	 * again. The site is then fetched, its id maps rebuilt, and the database combo and both tables
	 * filled in that order, because the tables read the maps.
	 */
	private void initalAllServerModelWithSiteIndex(int index) {

		int size = getSiteModel().getSize();
		if (index < size) {
			serverCheckBox.setSelected(false);
			enforcerCheckBox.setSelected(false);
			SitePrivilege site = siteMap.get(index);
			currentSite = this.fetchSemSiteById(site.getRefSiteId());
			SiteMetaDataVO siteVO = fetchServersFromSemSite(currentSite);
			// Passes currentSitePrivilege, which callers have already pointed at the site in
			// siteMap at this index.
			initalDatabasePrivilege(currentSitePrivilege);
			initalServerModelWithServersPrivilege(site
					.getOptServerPrivilegeSet(), siteVO);
			initalEnforcerModelWithEnforcersPrivilege(site
					.getOptEnforcerGroupPrivilegeSet(), siteVO);
		}
	}

	/**
	 * Fills the server table the same way the enforcer loader fills its table. Rows come from
	 * serverMap, stored entries from currentSitePrivilege, and defaults from AdminACLUtils with
	 * the SemServer object. A set-wide value on the server set ticks the checkbox, selects that
	 * index and locks the table.
	 */
	private void initalServerModelWithServersPrivilege(
			ServerPrivilegeSet serversPrivilege, SiteMetaDataVO siteVO) {
		// 初始化之前先清空原先的旧数据
		getServersModel().getDataVector().clear();
		Set<String> servers = this.serverMap.keySet();
		Iterator<String> iterate = servers.iterator();
		int index = 0;
		while (iterate.hasNext()) {
			String serverId = iterate.next();
			serverIndexMap.put(index++, serverId);
			ServerPrivilege serverPrivilege = fetchServerPrivilegeFromSitePrivilege(
					currentSitePrivilege, serverId);
			if (serverPrivilege == null) {
				serverPrivilege = new ServerPrivilege();
				serverPrivilege.setRefServerId(serverId);
				serverPrivilege.setOptPrivilegeValue(AdminACLUtils
						.getPrivilegeValue(privilegeSet, siteVO
								.getSemServers().get(serverId)));
			}
			getServersModel().addRow(makeupTableRow(serverPrivilege));

		}
		this.getServerListTable().updateUI();
		PrivilegeValue value = null;
		if (serversPrivilege != null)
			value = serversPrivilege.getOptPrivilegeValue();
		if (value != null) {
			serverCheckBox.setSelected(true);
			// The combo index equals the privilege number, so a set-wide value of 2 selects the
			// third item.
			serverPrivilegeBox.setSelectedIndex(value.getOptPrivilege());
			getServerListTable().setEnabled(false);
		} else {
			serverPrivilegeBox.setEnabled(false);
			serverPrivilegeBox.setSelectedIndex(1);
		}
	}

	private JTable getServerListTable() {
		if (serverList == null) {
			serverList = new PrivilegeTable();
			// 设置table的可视范围

			Dimension size = serverList.getPreferredScrollableViewportSize();
			// Same sizing as the enforcer table: (row height + margin) * 10 rows.
			size.height = (serverList.getRowHeight() + serverList.getRowMargin()) * 5 * 2;
			serverList.setPreferredScrollableViewportSize(size);
			serverList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			serverList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			serverList.setModel(getServersModel());
			serverList.setVisible(true);
		}
		return serverList;
	}

	private JScrollPane getScrollServerListTablePane() {
		JScrollPane scrollPane = new JScrollPane(getServerListTable());
		// Relies on the call on the line above having created serverList, and sizes the pane to
		// the table's viewport.
		scrollPane.setPreferredSize(serverList.getPreferredScrollableViewportSize());
		return scrollPane;
	}

	private JComboBox<DropdownItem> getServerPrivilegeComboBox() {
		if (serverPrivilegeBox == null) {
			serverPrivilegeBox = getRightComboBox();
			serverPrivilegeBox.setPreferredSize(serverPrivilegeBox
					.getPreferredSize());
		}
		return serverPrivilegeBox;
	}

	private JPanel getServerPrivilegePanel() {
		if (serverPrivilegePanel == null) {
			serverPrivilegePanel = new JPanel();
			serverPrivilegePanel.setBorder(new TitledBorder(RES.getString(DLG,
					"SitePrivilegeDlg.serverPrivilegeTitle")));
			serverPrivilegePanel.setLayout(new BorderLayout());
			JPanel top = new JPanel();
			top.setLayout(new BorderLayout());

			top.add(getServerCheckBox(), BorderLayout.WEST);
			top.add(getServerPrivilegeComboBox(), BorderLayout.EAST);
			serverPrivilegePanel.add(top, BorderLayout.NORTH);
			serverPrivilegePanel.add(getScrollServerListTablePane(),
					BorderLayout.CENTER);

		}
		return serverPrivilegePanel;
	}

	private JScrollPane getScrollSiteListPane() {
		JScrollPane scrollPane = new JScrollPane(getSiteList());
		Dimension dimension = scrollPane.getPreferredSize();
		scrollPane.setPreferredSize(dimension);
		return scrollPane;
	}

	private HtmlEnabledJList getSiteList() {
		if (siteList == null) {
			siteList = new HtmlEnabledJList();
			siteList.getSelectionModel().setSelectionMode(
					ListSelectionModel.SINGLE_SELECTION);

			siteList.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						@Override
						public void valueChanged(ListSelectionEvent e) {
							// Skips interim events during a drag and the -1 index sent when the
							// selection is cleared.
							if (!e.getValueIsAdjusting() && siteList.getSelectedIndex() >= 0) {
								// The steps below use the old row first and the new row only after
								// currentSiteIndex changes. Example: row 0 set to full rights,
								// then row 2 clicked: row 0's text takes the label's new icon, row
								// 0 is saved, currentSiteIndex becomes 2, and site 2 is loaded.
								// Saving must come before refreshSelectedSite, which repoints
								// currentSitePrivilege to the new row.
								int index = siteList.getSelectedIndex();
								// 还原之前的值
								String status = (String) getSiteModel().get(
										currentSiteIndex);
								String currentStatus = getSelectedSiteLabel()
										.getText();
								if (!status.equals(currentStatus)
										&& !StringUtilities
												.isEmpty(currentStatus)) {
									// write the edited row back into the site list
									getSiteModel().set(currentSiteIndex,
											getSelectedSiteLabel().getText());
								}
								// 更新当前选项的值
								updateCurrentSitePrivilege();
								currentSiteIndex = index;
								refreshSelectedSite();
								initalAllServerModelWithSiteIndex(index);
								changeRadioButtonStatus();
							}

						}
					});
		}
		return siteList;
	}

	/**
	 * Copies the database, server and enforcer widget state into currentSitePrivilege and stores
	 * it back at its own position in privilegeSet. initalSiteModelWithSites skips sites with no
	 * name, so the list index and the set index can differ.
	 */
	private void updateCurrentSitePrivilege() {
		updateDataBasePrivilegeToCurrentSite();
		updateServersPrivilegeToCurrentSite();
		updateEnforcerGroupsPrivilegeToCurrentSite();
		// indexOf finds the same object that was changed in place, so this store only matters if
		// the set compares by equality.
		int position = privilegeSet.getSitePrivilege().indexOf(currentSitePrivilege);
		if (position >= 0)
			privilegeSet.setSitePrivilege(position, currentSitePrivilege);
	}

	private boolean isCustomSite() {
		// With no site-level value a stored database privilege still counts as custom, the same
		// rule changeRadioButtonStatus and chooseSiteRightIcon use.
		PrivilegeValue value = currentSitePrivilege.getOptPrivilegeValue();
		if (value == null)
			return currentSitePrivilege.getOptDatabasePrivilege() != null;
		// Only the value 2 counts as custom; 0, 1 and any other number do not.
		return value.getOptPrivilege().intValue() == 2;
	}

	private void updateDataBasePrivilegeToCurrentSite() {
		// 2 = custom rights
		if(isCustomSite())
		{
			// Missing objects are created on the way down so the combo index always has somewhere
			// to be stored.
			DatabasePrivilege databasePrivilege = currentSitePrivilege
			.getOptDatabasePrivilege();
			if (databasePrivilege == null) {
				databasePrivilege = new DatabasePrivilege();
				currentSitePrivilege.setOptDatabasePrivilege(databasePrivilege);
			}
			PrivilegeValue value = databasePrivilege.getOptPrivilegeValue();
			if (value == null) {
				value = new PrivilegeValue();
				databasePrivilege.setOptPrivilegeValue(value);
			}
			value.setOptPrivilege(databasePrivilegeBox
					.getSelectedIndex());
		}
		else
		{
			// Leaving custom rights drops the database entry, so switching a site to full rights
			// and saving loses its previous custom database value.
			currentSitePrivilege.setOptDatabasePrivilege(null);
		}
	}

	/**
	 * For a custom site, a ticked "same for all" checkbox writes the combo's value onto every
	 * server row, each row in its own PrivilegeValue object. With the box unticked, each row
	 * takes its own table value. For other site levels the whole server set is dropped.
	 */
	private void updateServersPrivilegeToCurrentSite() {
		if(isCustomSite())
		{
			ServerPrivilegeSet serverSet = currentSitePrivilege
					.getOptServerPrivilegeSet();
			PrivilegeValue allSamePrivilege = null;
			if (serverSet == null) {
				serverSet = new ServerPrivilegeSet();
				currentSitePrivilege.setOptServerPrivilegeSet(serverSet);
			}
			if (this.serverCheckBox.isSelected()) {
				allSamePrivilege = serverSet.getOptPrivilegeValue();
				if (allSamePrivilege == null) {
					allSamePrivilege = new PrivilegeValue();
					serverSet.setOptPrivilegeValue(allSamePrivilege);
				}
				allSamePrivilege.setOptPrivilege(serverPrivilegeBox
						.getSelectedIndex());
			} else {
				serverSet.setOptPrivilegeValue(null);
			}
			int count = getServersModel().getRowCount();
			// Each row gets a fresh PrivilegeValue from its combo item, which the set-wide value
			// then overrides. Example: checkbox ticked with combo index 0 and a row showing 1, the
			// row is stored as 0.
			for (int i = 0; i < count; i++) {
				String serverId = serverIndexMap.get(i);
				PrivilegeValue value = new PrivilegeValue();
				DropdownItem item = (DropdownItem) getServersModel()
						.getValueAt(i, 1);
				value.setOptPrivilege((Integer) item.getValue());
				if (allSamePrivilege != null)
					value.setOptPrivilege(allSamePrivilege.getOptPrivilege());
				updateServerPrivilege(serverSet, serverId, value);
			}
		}
		else
		{
			currentSitePrivilege.setOptServerPrivilegeSet(null);
		}
	}

	private void updateServerPrivilege(ServerPrivilegeSet serverSet,
			String serverId, PrivilegeValue value) {
		// Matches by refServerId. An existing value object is changed in place and the passed one
		// is only attached when none exists; servers that are not in the table keep their entries.
		if (serverSet == null)
			return;
		int size = serverSet.getServerPrivilegeCount();
		boolean exist = false;
		for (int i = 0; i < size; i++) {
			ServerPrivilege server = serverSet.getServerPrivilege(i);
			if (server.getRefServerId().equals(serverId)) {
				PrivilegeValue privilege = server.getOptPrivilegeValue();
				if (privilege == null)
					server.setOptPrivilegeValue(value);
				else
					privilege.setOptPrivilege(value.getOptPrivilege());
				exist = true;
				break;
			}
		}
		if (!exist) {
			ServerPrivilege server = new ServerPrivilege();
			server.setRefServerId(serverId);
			server.setOptPrivilegeValue(value);
			serverSet.addServerPrivilege(server);
		}
	}

	private void updateEnforcerGroupsPrivilegeToCurrentSite() {
		// A hidden enforcer panel leaves the enforcer set as it was, even for a site that is not
		// custom.
		if(!getEnforcerPrivilegePanel().isVisible())
			return;
		if(isCustomSite())
		{
			EnforcerGroupPrivilegeSet enforcerSet = currentSitePrivilege
			.getOptEnforcerGroupPrivilegeSet();
			PrivilegeValue allSamePrivilege = null;
			if (enforcerSet == null) {
				enforcerSet = new EnforcerGroupPrivilegeSet();
				currentSitePrivilege.setOptEnforcerGroupPrivilegeSet(enforcerSet);
			}
			if (this.enforcerCheckBox.isSelected()) {
				allSamePrivilege = enforcerSet.getOptPrivilegeValue();
				if (allSamePrivilege == null) {
					allSamePrivilege = new PrivilegeValue();
					enforcerSet.setOptPrivilegeValue(allSamePrivilege);
				}
				allSamePrivilege.setOptPrivilege(enforcerPrivilegeBox
						.getSelectedIndex());
			} else {
				enforcerSet.setOptPrivilegeValue(null);
			}
			int count = getEnforcerListModel().getRowCount();
			for (int i = 0; i < count; i++) {
				// enforcerIndexMap maps row i back to the group shown in that row, so the saved
				// value lands on the right group.
				String enforcerId = enforcerIndexMap.get(i);
				PrivilegeValue value = new PrivilegeValue();
				DropdownItem item = (DropdownItem) getEnforcerListModel()
						.getValueAt(i, 1);
				value.setOptPrivilege((Integer) item.getValue());
				if (allSamePrivilege != null)
					value.setOptPrivilege(allSamePrivilege.getOptPrivilege());
				updateEnforcerGroupPrivilege(enforcerSet, enforcerId, value);
			}
		}
		else
		{
			currentSitePrivilege.setOptEnforcerGroupPrivilegeSet(null);
		}
	}

	private void updateEnforcerGroupPrivilege(
			EnforcerGroupPrivilegeSet enforcerSet, String enforcerId,
			PrivilegeValue value) {
		if (enforcerSet == null)
			return;
		// Same merge rule as updateServerPrivilege, keyed by refEnforcerGroupId.
		int size = enforcerSet.getEnforcerGroupPrivilegeCount();
		boolean exist = false;
		for (int i = 0; i < size; i++) {
			EnforcerGroupPrivilege enforcerGroup = enforcerSet
					.getEnforcerGroupPrivilege(i);
			if (enforcerGroup.getRefEnforcerGroupId().equals(enforcerId)) {
				PrivilegeValue privilege = enforcerGroup
						.getOptPrivilegeValue();
				if (privilege == null)
					enforcerGroup.setOptPrivilegeValue(value);
				else
					privilege.setOptPrivilege(value.getOptPrivilege());
				exist = true;
				break;
			}
		}
		if (!exist) {
			EnforcerGroupPrivilege enforcerGroup = new EnforcerGroupPrivilege();
			enforcerGroup.setRefEnforcerGroupId(enforcerId);
			enforcerGroup.setOptPrivilegeValue(value);
			enforcerSet.addEnforcerGroupPrivilege(enforcerGroup);
		}
	}

	private JPanel getSiteListPanel() {
		if (siteListPanel == null) {
			siteListPanel = new JPanel();
			siteListPanel.setLayout(new BorderLayout());
			siteListPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
					10));
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			// The prompt label and the site list share rows 0 to 2, anchored to the top with a
			// 10-pixel bottom gap; the "manage site" label and the selected-site panel sit below
			// on row 4.
			GridBagConstraints constraint = new GridBagConstraints();
			constraint.gridx = 0;
			constraint.gridy = 0;
			constraint.gridheight = 3;
			constraint.anchor = GridBagConstraints.NORTH;
			constraint.insets.bottom = 10;
			panel.add(getLabel("SitePrivilegeDlg.selectASite"), constraint);
			constraint.gridx = 1;
			panel.add(getScrollSiteListPane(), constraint);
			constraint.insets.bottom = 0;
			constraint.gridx = 0;
			constraint.gridy = 4;
			constraint.gridheight = 1;
			constraint.anchor = GridBagConstraints.WEST;
			panel.add(getLabel("SitePrivilegeDlg.manageSite"), constraint);
			constraint.gridx = 1;
			panel.add(getSelectedSitePanel(), constraint);
			siteListPanel.add(panel, BorderLayout.WEST);
		}
		return siteListPanel;
	}

	private DefaultListModel<Object> getSiteModel() {
		if (siteModel == null) {
			siteModel = new DefaultListModel<Object>();
		}
		return siteModel;
	}

	private void initalSiteModelWithSites() {
		// Rebuilt on each call so list rows and SitePrivilege entries stay paired.
		siteMap.clear();

		// j counts only rows actually added. Example: a set [A, B with no name, C] gives list rows
		// A and C and siteMap {0: A, 1: C}.
		int j = 0;
		for (SitePrivilege sitePrivilege : privilegeSet.getSitePrivilege()) {
			if (sitePrivilege == null)
				continue;
			String siteId = sitePrivilege.getRefSiteId();
			String siteName = this.fetchSiteNameById(siteId);
			if (siteName == null)
				continue;
			String row = makeupSiteRow(chooseSiteRightIcon(sitePrivilege),
					siteName, Manager.isLocalSite(siteId));
			// A site whose level has no icon produces no row and is skipped too.
			if (row == null)
				continue;
			getSiteModel().addElement(row);
			siteMap.put(j++, sitePrivilege);
			// Only set when still null, so it points at the first listed site on the first fill.
			if (this.currentSitePrivilege == null)
				this.currentSitePrivilege = sitePrivilege;

		}
		siteList.setModel(getSiteModel());
		currentSiteIndex = 0;
		// Domain admins never see the tables, so their server and enforcer data is not loaded
		// here.
		if(!this.isDomainAdmin)
			initalAllServerModelWithSiteIndex(currentSiteIndex);
		// Selecting row 0 fires the list listener, which saves and reloads that row; JList ignores
		// the call when the list is empty.
		if (siteList.isSelectionEmpty()) {
			siteList.setSelectedIndex(currentSiteIndex);
		}
		// Also runs with an empty list; with no current site it only reapplies the read-only
		// state.
		changeRadioButtonStatus();
	}

	private void initalDatabasePrivilege(SitePrivilege sitePrivilege) {
		// 默认选择是拒绝
		this.databasePrivilegeBox.setSelectedIndex(1);
		if (sitePrivilege == null)
			return;
		DatabasePrivilege privilege = sitePrivilege.getOptDatabasePrivilege();
		if (privilege == null)
			return;
		PrivilegeValue value = privilege.getOptPrivilegeValue();
		if (value == null)
			return;
		this.databasePrivilegeBox.setSelectedIndex(value.getOptPrivilege());
	}

	private ServerPrivilege fetchServerPrivilegeFromSitePrivilege(
			SitePrivilege sitePrivilege, String serverId) {
		// Linear search by server id; a null site or id, no match, or an exception logged along
		// the way all give null.
		ServerPrivilege target = null;
		if (sitePrivilege == null || serverId == null)
			return target;
		try {
			ServerPrivilegeSet serverSet = sitePrivilege
					.getOptServerPrivilegeSet();
			if (serverSet != null) {
				for (Iterator iterator = serverSet.getServerPrivilege()
						.iterator(); iterator.hasNext();) {
					ServerPrivilege server = (ServerPrivilege) iterator.next();
					if (!server.getRefServerId().equals(serverId))
						continue;
					target = server;
					break;
				}
			}
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return target;
	}

	private EnforcerGroupPrivilege fetchEnforcersPrivilegeFromSitePrivilege(
			SitePrivilege sitePrivilege, String groupId) {
		// Same search over the enforcer-group entries, keyed by refEnforcerGroupId.
		EnforcerGroupPrivilege target = null;
		if (sitePrivilege == null || groupId == null)
			return target;
		try {
			EnforcerGroupPrivilegeSet enforcerSet = sitePrivilege
					.getOptEnforcerGroupPrivilegeSet();
			if (enforcerSet != null) {
				Vector<?> serversPrivilege = enforcerSet
						.getEnforcerGroupPrivilege();
				int size = serversPrivilege.size();
				for (int i = 0; i < size; i++) {
					EnforcerGroupPrivilege enforcer = (EnforcerGroupPrivilege) serversPrivilege
							.get(i);
					if (!enforcer.getRefEnforcerGroupId().equals(groupId))
						continue;
					target = enforcer;
					break;
				}
			}
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return target;
	}

	private void jbInit() {
		// The whole form scrolls as one pane, with the inherited button panel fixed at the bottom.
		getContentPane().add(
				UIUtilities.createScrollPaneWithoutBoard(getLayoutedPanel()),
				BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	}

	private void refreshSelectedSite() {
		// Reads the list's selection rather than currentSiteIndex; with nothing selected siteMap
		// returns null, which also leaves currentSitePrivilege null and the label unchanged.
		int index = getSiteList().getSelectedIndex();
		currentSitePrivilege = siteMap.get(index);
		if(currentSitePrivilege == null)
			return;
		String icon = chooseSiteRightIcon(currentSitePrivilege);
		String siteId = currentSitePrivilege.getRefSiteId();
		String siteName = this.fetchSiteNameById(siteId);
		// The label uses the same HTML as the list row, so the list listener can copy it back into
		// the row when it differs.
		String content = makeupSiteRow(icon, siteName, Manager.isLocalSite(siteId));
		this.getSelectedSiteLabel().setText(content);
	}

	public void setSiteRights(SitePrivilegeSet privilegeSet) {
		// A null set is ignored and keeps whatever the dialog already shows.
		if (privilegeSet == null) {
			return;
		}
		this.privilegeSet = privilegeSet;
		initalSiteModelWithSites();
		refreshSelectedSite();
	}

	private class PrivilegeTable extends JTable {
		private static final long serialVersionUID = 1L;

		/**
		 * The constructor's resize mode is replaced by AUTO_RESIZE_ALL_COLUMNS in both table
		 * getters.
		 */
		PrivilegeTable() {
			this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		/**
		 * Selects the edited row, then gives column 1 a new privilege combo editor each time
		 * editing starts; other columns use the default editor for their class.
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			this.setRowSelectionInterval(row, row);
			TableCellEditor editor = null;
			switch (column) {
			case 1:
				editor = new DefaultCellEditor(getRightComboBox());
				break;
			default:
				editor = this.getDefaultEditor(this.getColumnClass(column));
				break;
			}
			return editor;
		}

		/**
		 * Disabled tables draw their cells in gray and disabled, so a locked table looks inactive
		 * even though its values still show.
		 */
		public Component prepareRenderer(TableCellRenderer renderer, int row,
				int column) {
			Component comp = super.prepareRenderer(renderer, row, column);
			if (!this.isEnabled())
				comp.setForeground(Color.gray);
			else
				comp.setForeground(null);
			comp.setEnabled(this.isEnabled());
			return comp;
		}
	}

	private JComboBox<DropdownItem> getRightComboBox() {
		// The combo's item index is the privilege number, which the update methods read with
		// getSelectedIndex.
		JComboBox<DropdownItem> box = new GenericPrivilegeDropDownList();
		box.setEditable(false);
		return box;
	}
	
	/**
	 * 根据是否为Domain管理员设置权限：在定义域管理员权限时需要这样做以免域管理员拥有这个域的site的自定义权限
	 * @param doaminAdmin 是否为Domain管理员
	 */
	private void changeStautsForDomainAdmin(boolean doaminAdmin)
	{
		// Only the enabled state is set here; visibility was already set when the radio was
		// created.
		this.customAuthorized.setEnabled(!doaminAdmin);
	}

	private void changeRadioButtonStatus() {
		if (currentSitePrivilege != null) {
			PrivilegeValue value = currentSitePrivilege.getOptPrivilegeValue();
			// Each radio is cleared before the matching one is selected below; any number other
			// than 0, 1 or 2 shows as no rights.
			notAuthorized.setSelected(false);
			fullAuthorized.setSelected(false);
			customAuthorized.setSelected(false);
			if (value != null) {
				int privilege = value.getOptPrivilege();
				// 0 full rights, 1 no rights, 2 custom rights
				switch (privilege) {
				case 0:
					fullAuthorized.setSelected(true);
					enablePrivilegePanel(false);
					break;
				case 1:
					notAuthorized.setSelected(true);
					enablePrivilegePanel(false);
					break;
				case 2:
					customAuthorized.setSelected(true);
					enablePrivilegePanel(true);
					break;
				default:
					notAuthorized.setSelected(true);
					enablePrivilegePanel(false);
					break;
				}

			} else {
				// With no site-level value, a stored database privilege shows as custom and
				// otherwise the site shows as no rights.
				if (currentSitePrivilege.getOptDatabasePrivilege() != null) {
					customAuthorized.setSelected(true);
					enablePrivilegePanel(true);
				} else {
					notAuthorized.setSelected(true);
					enablePrivilegePanel(false);
				}

			}
		}
		// Reapplied last because enablePrivilegePanel may have re-enabled widgets that read-only
		// must keep disabled.
		this.setReadOnlyStatus();
	}

	public void invalidate() {
		super.invalidate();
	}

	protected void commit() {
		// The open site is only written back on selection changes, so without this call edits to
		// the last viewed site would not reach privilegeSet.
		super.commit();
		this.updateCurrentSitePrivilege();
	}

	private String chooseSiteRightIcon(SitePrivilege sitePrivilege) {
		// With no site-level value, a database privilege picks the custom icon and otherwise the
		// disabled icon.
		PrivilegeValue privilegeValue = sitePrivilege.getOptPrivilegeValue();
		if (privilegeValue == null) {
			DatabasePrivilege dbPrivilege = sitePrivilege
					.getOptDatabasePrivilege();
			if (dbPrivilege == null)
				return getImageURL("disabledSite.png");
			else
				return getImageURL("customSite.png");
		}
		Integer value = privilegeValue.getOptPrivilege();
		// A null or unknown value gives no icon, and makeupSiteRow then returns null for that
		// site.
		if (value == null)
			return null;
		if (value.intValue() == 1)
			return getImageURL("disabledSite.png");
		else if (value.intValue() == 0)
			return getImageURL("enabledSite.png");
		else if (value.intValue() == 2)
			return getImageURL("customSite.png");
		else
			return null;
	}

	private String getImageURL(String iamgeName) {
		URL url = null;
		// Resolved with Class.getResource relative to ConsoleMain's package; a blank name or a
		// missing resource gives null.
		if (iamgeName != null && iamgeName.trim().length() > 0)
			url = ConsoleMain.class
					.getResource(iamgeName);
		if (url != null)
			return url.toString();
		else
			return null;
	}

	private String makeupSiteRow(String siteRightIcon, String siteName,
			boolean localSite) {
		// A missing icon or name gives no row. Otherwise, for a site named Main that is not local,
		// the result is "<html><table><tr><td><image
		// src=\"...\"/></td><td>Main</td></tr></table></html>"; a local site gets an extra bold
		// cell.
		if (siteRightIcon == null || siteName == null)
			return null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><table><tr><td><image src=\"");
		buffer.append(siteRightIcon);
		buffer.append("\"/></td><td>");
		buffer.append(siteName);
		buffer.append("</td>");
		if (localSite) {
			buffer.append("<td><b>");
			buffer.append(RES
					.getString(DLG, "SitePrivilegeDlg.localSite"));
			buffer.append("</b></td>");
		}
		buffer.append("</tr></table></html>");
		return buffer.toString();
	}

	private Object[] makeupTableRow(ConfigObject obj) {
		// Accepts server and enforcer-group entries alike; any other type, or an id missing from
		// the name maps, gives a null row.
		String serverId = "";
		PrivilegeValue value = null;
		int privilegeIndex = 0;
		String serverName = null;
		if (obj instanceof ServerPrivilege) {
			serverId = ((ServerPrivilege) obj).getRefServerId();
			value = ((ServerPrivilege) obj).getOptPrivilegeValue();
			serverName = this.serverMap.get(serverId);
		} else if (obj instanceof EnforcerGroupPrivilege) {
			serverId = ((EnforcerGroupPrivilege) obj).getRefEnforcerGroupId();
			value = ((EnforcerGroupPrivilege) obj).getOptPrivilegeValue();
			serverName = this.enforcerMap.get(serverId);
		}
		if (serverName == null)
			return null;
		// A missing value shows as index 0.
		if (value != null)
			privilegeIndex = value.getOptPrivilege();

		Object[] row = new Object[] { serverName,
				GenericPrivilegeDropDownList.getItemByIndex(privilegeIndex) };
		return row;
	}

	private String fetchSiteNameById(String id) {
		String name = null;
		// Answers from currentSite when the id matches, so no lookup is needed for the open site.
		if (currentSite != null && currentSite.getId().equals(id))
			return currentSite.getName();
		// Lookup failures are logged, and the name stays null so callers skip the site.
		try {
			SemSite site = this.fetchSemSiteById(id);
			if (site != null) {
				name = site.getName();
			}
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}
		return name;
	}

	private SiteMetaDataVO fetchServersFromSemSite(SemSite site) {
		SiteMetaDataVO siteVo = new SiteMetaDataVO();

		// A null site returns an empty result and leaves the maps from the previous site in place.
		if (site == null)
			return siteVo;
		// All four maps are cleared together so the name and row maps describe only this site.
		this.serverMap.clear();
		this.enforcerMap.clear();
		this.serverIndexMap.clear();
		this.enforcerIndexMap.clear();
		Map<String, SemServer> semServers = new HashMap<String, SemServer>();
		for (SemServer server : site.getServerArray().getSemServer()) {
			this.serverMap.put(server.getId(), server.getName());
			semServers.put(server.getId(), server);
		}
		siteVo.setSemServers(semServers);

		EnforcerGroupTree enforcerTree = site.getOptEnforcerGroupTree();
		// Without a group tree, or without a root group in it, enforcerMap stays empty, the result
		// has no enforcer map, and the enforcer table gets no rows.
		if (enforcerTree == null)
			return siteVo;
		EnforcerGroup enforcerGroups = enforcerTree.getEnforcerGroup();
		if (enforcerGroups == null)
			return siteVo;
		Map<String, EnforcerGroup> enforcers = new HashMap<String, EnforcerGroup>();
		// Only the direct children of the root group are read.
		for (EnforcerGroup enforcer : enforcerGroups.getEnforcerGroup()) {
			this.enforcerMap.put(enforcer.getId(), enforcer.getName());
			enforcers.put(enforcer.getId(), enforcer);
		}
		siteVo.setSemEnforcers(enforcers);
		return siteVo;
	}

	private SemSite fetchSemSiteById(String siteId) {
		SemSite site = null;
		try {
			// A ConsoleException is logged and null is returned; when it needs a new login, the
			// login panel is shown as well.
			site = DataobjectManager.getInstance().getSemSite(siteId);
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			// login does not succeed. simply show the login panel, so the user
			// can enter a different user name and password
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
		return site;
	}

	/**
	 * 根据不同类型的权限限制
	 */
	@Override
	protected void setReadOnlyStatus() {

		// top part panels
		this.customAuthorized.setEnabled(!readOnly);
		// The radios follow readOnly directly. The combos, tables and server checkbox are only
		// touched when currently enabled, so read-only can disable them but never re-enables what
		// enablePrivilegePanel turned off.
		this.notAuthorized.setEnabled(!readOnly);
		this.fullAuthorized.setEnabled(!readOnly);

		// bottom part panels
		// database privilege panel
		if (this.databasePrivilegeBox.isEnabled()) {
			this.databasePrivilegeBox.setEnabled(!readOnly);
		}

		// server privilege panel
		if (this.serverPrivilegeBox.isEnabled()) {
			this.serverPrivilegeBox.setEnabled(!readOnly);
		}

		// enforcer privilege panel
		if (this.enforcerPrivilegeBox.isEnabled()) {
			this.enforcerPrivilegeBox.setEnabled(!readOnly);
		}
		if (this.serverCheckBox.isEnabled()) {
			this.serverCheckBox.setEnabled(!readOnly);
		}
		this.enforcerCheckBox.setEnabled(!readOnly);
		if (this.getServerListTable().isEnabled()) {
			this.getServerListTable().setEnabled(!readOnly);
		}
		if (this.getEnforcerListTable().isEnabled()) {
			this.getEnforcerListTable().setEnabled(!readOnly);
		}
	}
}
