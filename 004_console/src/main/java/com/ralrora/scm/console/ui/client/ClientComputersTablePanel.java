package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.DisplayFilter;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPreferenceObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ClientStatusObject;
import com.ralrora.scm.console.logicobject.ClientStatusUserObject;
import com.ralrora.scm.console.logicobject.ClientSystemObject;
import com.ralrora.scm.console.logicobject.ClientSystemUserObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.TableResizeUtil;
import com.ralrora.scm.console.ui.util.renderer.IPv6CellRenderer;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.console.ui.util.renderer.TableHeaderRenderer;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The panel registers itself as a listener on the table model, the header mouse events and the row
 * selection model. Its valueChanged does nothing, and its actionPerformed reloads the last group.
 */
public class ClientComputersTablePanel extends JPanel implements ListSelectionListener, TableModelListener, MouseListener, ActionListener
{
	private static final long				serialVersionUID				= -6789710045201657159L;
	/**
	 * Width in pixels that autoResizeColumns gives the name column when no saved column sizes
	 * exist.
	 */
	private static final int				PREFERRED_NAME_COLUMN_WIDTH		= 140;
	/**
	 * All headers, combo entries and name-to-key map entries come from this bundle, so every
	 * header comparison in this class is made against localized text.
	 */
	public static final MessageResourcesFile	MSGRES							= new ConsoleMessageResourcesFile(
																					"com.ralrora.scm.console.ui.client.client");
	/**
	 * Five entries whose positions equal the view constants CLIENT_DEFAULT through CLIENT_SYSTEM.
	 */
	private static final String[]			COMBO_CHOICES					= {
																					MSGRES.getString("ClientComputersTablePanel.choiceDefault"),
																					MSGRES.getString("ClientComputersTablePanel.choiceClientStatus"),
																					MSGRES.getString("ClientComputersTablePanel.choiceClientTechnology"),
																					MSGRES.getString("ClientComputersTablePanel.choiceClientNetworkInfo"),
																					MSGRES.getString("ClientComputersTablePanel.choiceClientSystemInfo"), };
	/**
	 * Four entries with no technology entry, so combo index 2 means CLIENT_NETWORK and index 3
	 * means CLIENT_SYSTEM. The combo listener and applyViewPrefToCombBox translate between combo
	 * index and view.
	 */
	private static final String[]			COMBO_CHOICES_SNAC				= {
																					MSGRES.getString("ClientComputersTablePanel.choiceDefault"),
																					MSGRES.getString("ClientComputersTablePanel.choiceClientStatus"),
																					MSGRES.getString("ClientComputersTablePanel.choiceClientNetworkInfo"),
																					MSGRES.getString("ClientComputersTablePanel.choiceClientSystemInfo"), };
	private JComboBox<String>				choiceCombo						= null;
	private JButton						filterButton					= null;

	/**
	 * One row of localized headers per view, indexed by view constant. The rows are replaced by
	 * addColumn with longer copies, and because the array is static every panel instance sees the
	 * change. The first entry of each row is the name header, which autoResizeColumns relies on.
	 */
	static final String[][]				COLS_NAMES														= {
			{ MSGRES.getString("ClientComputersTablePanel.nameColHead"), MSGRES.getString("ClientComputersTablePanel.healthStateColHead"),
					MSGRES.getString("ClientComputersTablePanel.userColHead"), MSGRES.getString("ClientComputersTablePanel.clientStatusView.lastCheckin"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.virusDef"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.AMLAVDef"),
					MSGRES.getString("ClientComputersTablePanel.clientStatusView.policySerial"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.lastScan"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.avStatus"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.fwStatus"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.LB"), MSGRES.getString("ClientComputersTablePanel.clientStatusView.rebootRequired"),
					MSGRES.getString("ClientComputersTablePanel.descriptionColHeader") },
			{ MSGRES.getString("ClientComputersTablePanel.nameColHead"), MSGRES.getString("ClientComputersTablePanel.healthStateColHead"),
					MSGRES.getString("ClientComputersTablePanel.userColHead"), MSGRES.getString("ClientComputersTablePanel.clientStatusView.IP"),
					MSGRES.getString("ClientComputersTablePanel.clientStatusView.version"), MSGRES.getString("ClientComputersTablePanel.clientStatusView.lastCheckin"),
					MSGRES.getString("ClientComputersTablePanel.clientStatusView.rebootRequired"), MSGRES.getString("ClientComputersTablePanel.clientStatusView.policySerial") },
			{ MSGRES.getString("ClientComputersTablePanel.nameColHead"), MSGRES.getString("ClientComputersTablePanel.healthStateColHead"),
					MSGRES.getString("ClientComputersTablePanel.userColHead"), MSGRES.getString("ClientComputersTablePanel.clientStatusView.IP"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.lastScan"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.avStatus"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.fwStatus"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TruScanStatus"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.Mr.Clean"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.PEP"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.CIDS"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.CIDS.IE"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.CIDS.FF"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.CIDS.CHROME"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TP"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.virusDef"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.IPSDef"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.MrCleanDef"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.PTPDef"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.AMLAVDef"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.EDRDef"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.WTRDef"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TDADDef"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.ELAM"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.LB"), MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.NTR"),
					MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TDAD") },
			{ MSGRES.getString("ClientComputersTablePanel.nameColHead"), MSGRES.getString("ClientComputersTablePanel.healthStateColHead"),
					MSGRES.getString("ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup"), MSGRES.getString("ClientComputersTablePanel.userColHead"),
					MSGRES.getString("ClientComputersTablePanel.clientNetworkView.IP"), MSGRES.getString("ClientComputersTablePanel.clientNetworkView.DNS"),
					MSGRES.getString("ClientComputersTablePanel.clientNetworkView.WINS"), MSGRES.getString("ClientComputersTablePanel.clientNetworkView.MAC"),
					MSGRES.getString("ClientComputersTablePanel.clientNetworkView.Gateway"), },
			{ MSGRES.getString("ClientComputersTablePanel.nameColHead"), MSGRES.getString("ClientComputersTablePanel.healthStateColHead"),
					MSGRES.getString("ClientComputersTablePanel.userColHead"), MSGRES.getString("ClientComputersTablePanel.clientSystemView.IP"),
					MSGRES.getString("ClientComputersTablePanel.clientSystemView.osType"), MSGRES.getString("ClientComputersTablePanel.clientSystemView.servicePack"),
					MSGRES.getString("ClientComputersTablePanel.clientSystemView.freeMemory"), MSGRES.getString("ClientComputersTablePanel.clientSystemView.freeDisk"),
					MSGRES.getString("ClientComputersTablePanel.clientSystemView.totalDisk") }

																							};

	/**
	 * The view constants index COLS_NAMES, VIEW_NAMES and COLS_NAMES_KEYS, and, in the five-entry
	 * combo, the combo positions too.
	 */
	public static final int				CLIENT_DEFAULT					= 0;
	public static final int				CLIENT_STATUS					= 1;
	public static final int				CLIENT_TECHNOLOGY				= 2;
	public static final int				CLIENT_NETWORK					= 3;
	public static final int				CLIENT_SYSTEM					= 4;

	/**
	 * These strings are stored as the preferred client view name, key the per-view column and size
	 * preferences, and become the JTable's name. getViewName falls back to the first one for any
	 * out-of-range index.
	 */
	private static final String[]			VIEW_NAMES						= { "OLDDEFAULT", "CLIENT STATUS", "CLIENT TECHNOLOGY", "CLIENT NETWORK", "CLIENT SYSTEM" };

	/**
	 * Property keys of the columns in saved order, or null until a non-empty saved column string
	 * has been loaded. loadColumnAndSizePref resets only savedColSizes, so this keeps its earlier
	 * value when the newly loaded string is null or empty.
	 */
	private String[]						savedCols;
	/**
	 * Saved widths as strings, in column order, passed to TableResizeUtil. Null means no sizes are
	 * stored, which gives the name column its fixed width of 140.
	 */
	private String[]						savedColSizes;
	/**
	 * Last group passed to refresh(Object). refresh() with no argument does nothing while this is
	 * null.
	 */
	private GroupObject					group							= null;
	/**
	 * Owns the JTable, its scroll pane and popup menu. It is created in initTable, which is why
	 * the constructor must run initTable before jbInit adds it to the layout.
	 */
	private ClientTableNavigationPanel		clientSearchResultPanel;

	/***
	 * customModel and tableModel are the same object after initialization.
	 * When user switches between view types, tableModel is set to the new
	 * view. when initial setup, tableModel set to customModel
	 */
	private ClientCustomTableModel			customModel						= null;
	private ClientCustomTableModel			tableModel						= null;
	/**
	 * Top strip holding the view combo, the filter text and the filter button; getSwitchPanel
	 * builds it once.
	 */
	JPanel									switchPanel;
	protected JLabel							filterSelectionLabel;

	/**
	 * Index 0 to 4 of the shown view. It is set from the stored preference, by the SwitchRunnable
	 * constructor, by saveViewPreference and by setCurrentView.
	 */
	private int							currentView						= CLIENT_DEFAULT;

	protected JTable						resultTable;
	/**
	 * Until refresh has run once, sort returns at once. This is why the sort call inside
	 * initTable, made during construction, does nothing.
	 */
	private boolean						refreshHasBeenCalled			= false;

	public static final String				COLUMN_SPLIT_COMMA				= ",";

	/**
	 * Loaded by loadAdminPref; adminObject.update persists whatever has been changed on
	 * prefObject. setDisplayFilter reloads adminObject but leaves prefObject as it was.
	 */
	private AdminObject					adminObject						= null;
	private AdminPreferenceObject			prefObject						= null;

	/**
	 * Each of these two renderers is registered as a model listener when the shared model is
	 * created. The first draws the version column of the status view, the second the OS type
	 * column of the system view.
	 */
	private final JLegacyClientVersionCellRender							legacyClientCellRender			= new JLegacyClientVersionCellRender();
	private final JLegacyClientVersionCellRender							legacyClientOsCellRender			= new JLegacyClientVersionCellRender();
	/**
	 * One instance is shared by every IP, DNS and gateway column that setCellRenderToTable finds.
	 */
	private final IPv6CellRenderer				ipv6ShorteningCellRenderer		= new IPv6CellRenderer();

	/**
	 * Constant text for IPS
	 */
	public static final String				IPS_DEFINITIONS					= MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.IPSDef");
	/**
	 * These public constants hold the same localized texts that appear as headers in the
	 * technology view row of COLS_NAMES.
	 */
	public static final String				DOWNLOAD_PROTECTION_DEFINITIONS	= MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.MrCleanDef");
	public static final String				SORNA_DEFINITIONS				= MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.PTPDef");
	public static final String				EDR_DEFINITIONS					= MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.EDRDef");
	public static final String				WTR_DEFINITIONS					= MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.WTRDef");
	public static final String				TDAD_DEFINITIONS				= MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TDADDef");

	/*
	 * Set up client column name and key mapping
	 */
	private static final HashMap<String, String> MAP_DISPLAYNAME2KEY_DEFAULTVIEW	 = new HashMap<String, String>();
	private static final HashMap<String, String> MAP_DISPLAYNAME2KEY_STATUSVIEW		 = new HashMap<String, String>();
	private static final HashMap<String, String> MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW	 = new HashMap<String, String>();
	private static final HashMap<String, String> MAP_DISPLAYNAME2KEY_NETWORKVIEW	 = new HashMap<String, String>();
	private static final HashMap<String, String> MAP_DISPLAYNAME2KEY_SYSTEMVIEW		 = new HashMap<String, String>();
	/**
	 * Unmodifiable list of the five maps, indexed by view constant. Each map turns a localized
	 * header into its property key, so saved column sequences do not depend on the console
	 * language.
	 */
	final static List<Map<String, String>>		COLS_NAMES_KEYS;

	/**
	 * Runs once when the class is initialized, after MSGRES and COLS_NAMES, which are declared
	 * earlier in the class. If two keys of one view have the same localized text, the later put
	 * replaces the earlier one in that map.
	 */
	static
	{
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.nameColHead.ee"), "ClientComputersTablePanel.nameColHead.ee");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.healthStateColHead"), "ClientComputersTablePanel.healthStateColHead");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.userColHead.ee"), "ClientComputersTablePanel.userColHead.ee");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.lastCheckin"), "ClientComputersTablePanel.clientStatusView.lastCheckin");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.virusDef"), "ClientComputersTablePanel.clientTechnologyView.virusDef");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.AMLAVDef"), "ClientComputersTablePanel.clientTechnologyView.AMLAVDef");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.policySerial"), "ClientComputersTablePanel.clientStatusView.policySerial");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.lastScan"), "ClientComputersTablePanel.clientTechnologyView.lastScan");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.avStatus"), "ClientComputersTablePanel.clientTechnologyView.avStatus");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.fwStatus"), "ClientComputersTablePanel.clientTechnologyView.fwStatus");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.LB"), "ClientComputersTablePanel.clientTechnologyView.LB");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.rebootRequired"), "ClientComputersTablePanel.clientStatusView.rebootRequired");
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(MSGRES.getString("ClientComputersTablePanel.descriptionColHeader"), "ClientComputersTablePanel.descriptionColHeader");

		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(MSGRES.getString("ClientComputersTablePanel.nameColHead.ee"), "ClientComputersTablePanel.nameColHead.ee");
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(MSGRES.getString("ClientComputersTablePanel.healthStateColHead"), "ClientComputersTablePanel.healthStateColHead");
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(MSGRES.getString("ClientComputersTablePanel.userColHead.ee"), "ClientComputersTablePanel.userColHead.ee");
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.IP"), "ClientComputersTablePanel.clientStatusView.IP");
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.version"), "ClientComputersTablePanel.clientStatusView.version");
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.lastCheckin"), "ClientComputersTablePanel.clientStatusView.lastCheckin");
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.rebootRequired"), "ClientComputersTablePanel.clientStatusView.rebootRequired");
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.policySerial"), "ClientComputersTablePanel.clientStatusView.policySerial");

		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.nameColHead.ee"), "ClientComputersTablePanel.nameColHead.ee");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.healthStateColHead"), "ClientComputersTablePanel.healthStateColHead");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.userColHead.ee"), "ClientComputersTablePanel.userColHead.ee");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientStatusView.IP"), "ClientComputersTablePanel.clientStatusView.IP");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.lastScan"), "ClientComputersTablePanel.clientTechnologyView.lastScan");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.avStatus"), "ClientComputersTablePanel.clientTechnologyView.avStatus");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.fwStatus"), "ClientComputersTablePanel.clientTechnologyView.fwStatus");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TruScanStatus"), "ClientComputersTablePanel.clientTechnologyView.TruScanStatus");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.Mr.Clean"), "ClientComputersTablePanel.clientTechnologyView.Mr.Clean");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.CIDS"), "ClientComputersTablePanel.clientTechnologyView.CIDS");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.CIDS.IE"), "ClientComputersTablePanel.clientTechnologyView.CIDS.IE");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.CIDS.FF"), "ClientComputersTablePanel.clientTechnologyView.CIDS.FF");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.CIDS.CHROME"), "ClientComputersTablePanel.clientTechnologyView.CIDS.CHROME");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TP"), "ClientComputersTablePanel.clientTechnologyView.TP");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.virusDef"), "ClientComputersTablePanel.clientTechnologyView.virusDef");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.IPSDef"), "ClientComputersTablePanel.clientTechnologyView.IPSDef");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.MrCleanDef"), "ClientComputersTablePanel.clientTechnologyView.MrCleanDef");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.PTPDef"), "ClientComputersTablePanel.clientTechnologyView.PTPDef");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.AMLAVDef"), "ClientComputersTablePanel.clientTechnologyView.AMLAVDef");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.EDRDef"), "ClientComputersTablePanel.clientTechnologyView.EDRDef");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.WTRDef"), "ClientComputersTablePanel.clientTechnologyView.WTRDef");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TDADDef"), "ClientComputersTablePanel.clientTechnologyView.TDADDef");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.ELAM"), "ClientComputersTablePanel.clientTechnologyView.ELAM");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.PEP"), "ClientComputersTablePanel.clientTechnologyView.PEP");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.LB"), "ClientComputersTablePanel.clientTechnologyView.LB");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.NTR"), "ClientComputersTablePanel.clientTechnologyView.NTR");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.TDAD"), "ClientComputersTablePanel.clientTechnologyView.TDAD");
		// These four technology keys are not in the technology row of COLS_NAMES; their entries
		// let saved sequences resolve the columns that initTable appends with addColumn.
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.IPS_OOB"), "ClientComputersTablePanel.clientTechnologyView.IPS_OOB");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.URL_ONOFF"), "ClientComputersTablePanel.clientTechnologyView.URL_ONOFF");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.acStatus"), "ClientComputersTablePanel.clientTechnologyView.acStatus");
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.dcStatus"), "ClientComputersTablePanel.clientTechnologyView.dcStatus");

		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.nameColHead.ee"), "ClientComputersTablePanel.nameColHead.ee");
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.healthStateColHead"), "ClientComputersTablePanel.healthStateColHead");
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup"), "ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup");
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.userColHead.ee"), "ClientComputersTablePanel.userColHead.ee");
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientNetworkView.IP"), "ClientComputersTablePanel.clientNetworkView.IP");
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientNetworkView.DNS"), "ClientComputersTablePanel.clientNetworkView.DNS");
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientNetworkView.WINS"), "ClientComputersTablePanel.clientNetworkView.WINS");
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientNetworkView.MAC"), "ClientComputersTablePanel.clientNetworkView.MAC");
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientNetworkView.Gateway"), "ClientComputersTablePanel.clientNetworkView.Gateway");

		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.nameColHead.ee"), "ClientComputersTablePanel.nameColHead.ee");
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.healthStateColHead"), "ClientComputersTablePanel.healthStateColHead");
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.userColHead.ee"), "ClientComputersTablePanel.userColHead.ee");
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientSystemView.IP"), "ClientComputersTablePanel.clientSystemView.IP");
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientSystemView.osType"), "ClientComputersTablePanel.clientSystemView.osType");
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientSystemView.servicePack"), "ClientComputersTablePanel.clientSystemView.servicePack");
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientSystemView.freeMemory"), "ClientComputersTablePanel.clientSystemView.freeMemory");
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientSystemView.freeDisk"), "ClientComputersTablePanel.clientSystemView.freeDisk");
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(MSGRES.getString("ClientComputersTablePanel.clientSystemView.totalDisk"), "ClientComputersTablePanel.clientSystemView.totalDisk");

		// Every map is wrapped read-only, and the shown code adds nothing to the underlying
		// HashMaps after this block.
		List<Map<String, String>> columnNamesKeys = new ArrayList<Map<String, String>>();
		columnNamesKeys.add(Collections.unmodifiableMap(MAP_DISPLAYNAME2KEY_DEFAULTVIEW));
		columnNamesKeys.add(Collections.unmodifiableMap(MAP_DISPLAYNAME2KEY_STATUSVIEW));
		columnNamesKeys.add(Collections.unmodifiableMap(MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW));
		columnNamesKeys.add(Collections.unmodifiableMap(MAP_DISPLAYNAME2KEY_NETWORKVIEW));
		columnNamesKeys.add(Collections.unmodifiableMap(MAP_DISPLAYNAME2KEY_SYSTEMVIEW));
		COLS_NAMES_KEYS = Collections.unmodifiableList(columnNamesKeys);
	}

	/**
	 * Any exception from jbInit is only logged, so the panel can exist without its layout. An
	 * exception from initTable propagates out of the constructor.
	 */
	public ClientComputersTablePanel()
	{
		initTable();
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ConsoleLogger.log(ex);
		}
	}

	/**
	 * Reloads with the last group; unlike refresh(), this runs even when no group has been set
	 * yet.
	 */
	public void actionPerformed(ActionEvent e)
	{
		refresh(group);
	}

	/**
	 * This method and the others down to doProps act on the rows selected in the navigation panel
	 * by calling its matching method.
	 */
	public void doDelete()
	{
		clientSearchResultPanel.doDelete();
	}

	public void doMove()
	{
		clientSearchResultPanel.doMove();
	}

	public void doEnableLanSensor()
	{
		clientSearchResultPanel.doEnableLANSensor();
	}

	public void doDisableLanSensor()
	{
		clientSearchResultPanel.doDisableLANSensor();
	}

	public void doConfigLanSensor()
	{
		clientSearchResultPanel.doConfigLANSensor();
	}

	public void doProps()
	{
		clientSearchResultPanel.doProps();
	}

	/**
	 * The header mouse listener saves column order and widths after a drag or resize. On release
	 * this happens only when the web console is not running, and on click only when it is, so each
	 * gesture takes one of the two paths.
	 */
	public void mouseReleased(MouseEvent me)
	{
		AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(()->saveColAndSizePreference());
	}

	public void mouseClicked(MouseEvent me)
	{
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()->saveColAndSizePreference());
	}

	public void mouseEntered(MouseEvent me)
	{
	}

	public void mousePressed(MouseEvent me)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * Maps a numeric task id to the command name sent to the navigation panel, for example 23
	 * sends "Update_ScanNow" and 57 sends "AdminQuarantineEnabled". Ids with no case, such as 29
	 * or 51, are ignored.
	 */
	public void executeCommandTask(int taskId)
	{
		switch (taskId)
		{
			case 21:
			{
				clientSearchResultPanel.executeCommand("ScanNow");
				break;
			}
			case 22:
			{
				clientSearchResultPanel.executeCommand("Update_Now");
				break;
			}
			case 23:
			{
				clientSearchResultPanel.executeCommand("Update_ScanNow");
				break;
			}
			case 24:
			{
				clientSearchResultPanel.executeCommand("Reboot");
				break;
			}
			case 25:
			{
				clientSearchResultPanel.executeCommand("ApOn");
				break;
			}
			case 26:
			{
				clientSearchResultPanel.executeCommand("ApOff");
				break;
			}
			case 27:
			{
				clientSearchResultPanel.executeCommand("FwOn");
				break;
			}
			case 28:
			{
				clientSearchResultPanel.executeCommand("FwOff");
				break;
			}
			case 49:
			{
				clientSearchResultPanel.executeCommand("DaOn");
				break;
			}
			case 50:
			{
				clientSearchResultPanel.executeCommand("DaOff");
				break;
			}
			case 53:
			{
				clientSearchResultPanel.executeCommand("PowerEraser");
				break;
			}
			case 54:
			{
				clientSearchResultPanel.executeCommand("Collect_FileFingerprintList");
				break;
			}
			case 57:
			{
				clientSearchResultPanel.executeCommand("AdminQuarantineEnabled");
				break;
			}
			case 58:
			{
				clientSearchResultPanel.executeCommand("AdminQuarantineDisabled");
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The navigation panel applies the filter change first, then the admin object is read again
	 * and the current group reloaded. refresh() does nothing when no group has been set.
	 */
	public void setDisplayFilter()
	{
		clientSearchResultPanel.setDisplayFilter();
		adminObject = AdminObject.retrieveCurrentAdminObject();
		refresh();
	}

	public void refresh()
	{
		if (group != null)
		{
			refreshHasBeenCalled = true;
			refresh(group);
		}
	}

	/**
	 * The item must be a GroupObject or null; any other type throws ClassCastException at the
	 * cast. Null keeps the previous group, so this also serves as a plain reload.
	 */
	public void refresh(Object item)
	{
		refreshHasBeenCalled = true;
		if (item != null)
		{
			group = (GroupObject) item;
		}

		// The view and column names of the shared model are set on the calling thread, so they are
		// in place before the queued rebuild runs.
		tableModel = getCustomTableModel(currentView);
		tableModel.setColumnNames(COLS_NAMES[currentView], true);
		tableModel.setPanelHandle(this);
		
		// Each beginOperation here is paired with the endOperation in the finally block of the
		// queued task, so the pair stays balanced even when the rebuild throws.
		AjaxSwingManager.beginOperation();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					ClientComputersTablePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Order: setupTable loads rows, autoResizeColumns sets widths, syncModel
					// assigns renderers and zeroes hidden columns after sizing so their zero width
					// holds, and the sort icon goes on the header last.
					setupTable();
					autoResizeColumns();
					syncModel();
					setSortIconToHeader(ClientComputersTablePanel.this.resultTable, tableModel);
					ClientComputersTablePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				catch (Throwable ex)
				{
					// The cursor is restored on the failure path too, so a failed rebuild does not
					// leave the wait cursor showing.
					ClientComputersTablePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					ConsoleLogger.log(ex);
				}
				finally
				{
					AjaxSwingManager.endOperation();
					AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
				}
			}
		});
	}

	public void valueChanged(ListSelectionEvent e)
	{
	}

	/**
	 * Removing the listener first keeps repeated calls from registering the same listener twice.
	 */
	public void addTableSelectionListener(ListSelectionListener listener)
	{
		clientSearchResultPanel.getTable().getSelectionModel().removeListSelectionListener(listener);
		clientSearchResultPanel.getTable().getSelectionModel().addListSelectionListener(listener);
	}

	// return 0 if nothing selected,
	// 1 if one user item or one computer selected.
	// 2 if multiple items selected.
	// 8 if one AD group selected.
	// 9 if multiple selected including an AD group.
	public int getTableSelectedItem()
	{
		// isMove is true when none of the selected rows is an AD group; the same test picks
		// between 1 and 8 for one row and between 2 and 9 for several.
		boolean isMove = false;
		switch (clientSearchResultPanel.getTable().getSelectedRowCount())
		{
			case 0:
				return 0;
			case 1:
				isMove = !clientSearchResultPanel.isGroupTypeAdSelected(clientSearchResultPanel.getTable().getSelectedRows());
				if (isMove)
				{
					return 1;
				}
				else
					return 8;
			default:
				isMove = !clientSearchResultPanel.isGroupTypeAdSelected(clientSearchResultPanel.getTable().getSelectedRows());
				if (isMove)
				{
					return 2;
				}
				else
					return 9;

		}
	}

	/**
	 * True only when exactly one row is selected and that row is a ClientObject; the result is
	 * that row's isComputerMode() value.
	 */
	public boolean isSelectedOneUserMode()
	{
		if (clientSearchResultPanel.getTable().getSelectedRowCount() == 1)
		{
			// Index 0 is read on the assumption that a selected row count of 1 yields a non-empty
			// array.
			TableRow[] tableRows = clientSearchResultPanel.getSelectedTableRows();
			if (null != tableRows[0] && tableRows[0] instanceof ClientObject)
			{
				ClientObject clientObject = (ClientObject) tableRows[0];
				return clientObject.isComputerMode();
			}
		}
		return false;
	}

	/**
	 * Same single-selection rule as above, returning the row's isLanSensor() value.
	 */
	public boolean isSelectedOneLanSensor()
	{
		if (clientSearchResultPanel.getTable().getSelectedRowCount() == 1)
		{
			TableRow[] tableRows = clientSearchResultPanel.getSelectedTableRows();
			if (null != tableRows[0] && tableRows[0] instanceof ClientObject)
			{
				ClientObject clientObject = (ClientObject) tableRows[0];
				return clientObject.isLanSensor();
			}
		}
		return false;
	}

	/**
	 * True only when exactly one ClientObject row is selected and its platform code is 2.
	 */
	public boolean isSelectedOneMacClient()
	{
		if (clientSearchResultPanel.getTable().getSelectedRowCount() == 1)
		{
			TableRow[] tableRows = clientSearchResultPanel.getSelectedTableRows();
			if (null != tableRows[0] && tableRows[0] instanceof ClientObject)
			{
				ClientObject clientObject = (ClientObject) tableRows[0];
				if (clientObject.getClientPlatform() == 2)
				{
					return true;
				}
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * Returns the platform code 1, 2 or 3 of the single selected client row. It returns null when
	 * no single ClientObject row is selected or when the code is any other value, for example 4
	 * gives null.
	 */
	public Integer getSelectedOneClientOsType()
	{
		Integer osType = null;
		if (clientSearchResultPanel.getTable().getSelectedRowCount() == 1)
		{
			TableRow[] tableRows = clientSearchResultPanel.getSelectedTableRows();
			if (null != tableRows[0] && tableRows[0] instanceof ClientObject)
			{
				ClientObject clientObject = (ClientObject) tableRows[0];
				if (clientObject.getClientPlatform() == 1)
					osType = 1;
				else if (clientObject.getClientPlatform() == 3)
					osType = 3;
				else if (clientObject.getClientPlatform() == 2)
					osType = 2;
			}
		}
		return osType;
	}

	/**
	 * The top strip goes north and the navigation panel center; clearing opacity lets the parent's
	 * background show through.
	 */
	private void jbInit() throws Exception
	{
		setOpaque(false);
		setLayout(new BorderLayout());
		add(getSwitchPanel(), BorderLayout.NORTH);
		add(clientSearchResultPanel, BorderLayout.CENTER);
	}

	/**
	 * Creates the single shared model on the first call and registers both legacy renderers as its
	 * listeners once; later calls only switch the view type on that same instance. When initTable
	 * makes the first call, resultTable has not been assigned yet, so the model receives null as
	 * its table.
	 */
	public ClientCustomTableModel getCustomTableModel(int view)
	{
		if (this.customModel == null)
		{
			customModel = new ClientCustomTableModel(this.resultTable, view);
			customModel.addTableModelListener(legacyClientCellRender);
			customModel.addTableModelListener(legacyClientOsCellRender);
		}
		else
		{
			customModel.setViewType(view);
		}

		return customModel;
	}

	/**
	 * Joins the preferred widths of the view columns, in view order, with commas and no trailing
	 * comma: widths 140, 80 and 95 give "140,80,95". The count comes from the model, and the last
	 * column is read outside the loop.
	 */
	private String generateColumnSizeSequence()
	{
		StringBuffer colString = new StringBuffer("");
		int count = tableModel.getColumnCount();
		int columnIndex = 0;
		TableColumn column = null;
		for (columnIndex = 0; columnIndex < (count - 1); columnIndex++)
		{
			column = this.resultTable.getColumnModel().getColumn(columnIndex);
			colString.append(column.getPreferredWidth() + COLUMN_SPLIT_COMMA);
		}
		column = this.resultTable.getColumnModel().getColumn(columnIndex);
		colString.append(column.getPreferredWidth());
		return colString.toString();
	}

	/**
	 * Splits on commas; StringTokenizer skips empty tokens, so "a,,b" gives {"a","b"}. An empty or
	 * all-comma string gives null rather than an empty array.
	 */
	public String[] convertToColumns(String colString)
	{
		String[] cols = null;
		StringTokenizer st = new StringTokenizer(colString, COLUMN_SPLIT_COMMA);
		List<String> columnList = new ArrayList<>();
		while (st.hasMoreTokens())
		{
			String col = st.nextToken();
			columnList.add(col);
		}
		if (columnList.size() < 1)
		{
			return null;
		}

		cols = new String[columnList.size()];
		for (int i = 0; i < columnList.size(); i++)
		{
			cols[i] = columnList.get(i);
		}

		return cols;
	}

	/**
	 * Built only once. The combo goes west, the filter text center and the filter button east.
	 */
	private JPanel getSwitchPanel()
	{
		if (this.switchPanel == null)
		{
			switchPanel = new JPanel();
			switchPanel.setLayout(new BorderLayout());
			switchPanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 5, 1));

			JPanel comboPanel = new JPanel();
			comboPanel.setLayout(new GridBagLayout());

			JLabel viewLabel = new JLabel(MSGRES.getString("ClientComputersTablePanel.viewLabelText"));
			comboPanel.add(viewLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2,
					5), 0, 0));

			LicenseObject lic = LicenseObject.getInstance();
			// A SNAC-only license gets the four-entry combo, which changes how combo indexes map
			// to views.
			if (lic.isSNACOnlyProduct())
			{
				choiceCombo = new JComboBox<String>(COMBO_CHOICES_SNAC);
			}
			else
			{
				choiceCombo = new JComboBox<String>(COMBO_CHOICES);
			}

			viewLabel.setLabelFor(choiceCombo);
			comboPanel.add(choiceCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			filterSelectionLabel = new JLabel();
			JPanel filterSelectionPanel = new JPanel();
			filterSelectionPanel.setLayout(new GridBagLayout());

			filterSelectionPanel.add(filterSelectionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 0, 5), 0, 0));

			switchPanel.add(comboPanel, BorderLayout.WEST);

			JPanel filterPanel = new JPanel();
			this.filterButton = new JButton(MSGRES.getString("ClientComputersTablePanel.FilterButtonLabel"));
			this.filterButton.setMargin(new Insets(0, 0, 0, 0));
			filterPanel.add(this.filterButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
					5, 2, 0), 0, 0));

			switchPanel.add(filterSelectionPanel, BorderLayout.CENTER);

			switchPanel.add(filterPanel, BorderLayout.EAST);

			// The filter label must exist before this call sets its text.
			setFilterSelected();

			this.filterButton.addActionListener(new AbstractAction()
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent event)
				{
					setDisplayFilter();
				}
			});

			// The saved view is selected before the combo listener is added, so setting the
			// initial selection does not save a preference or switch the view.
			applyViewPrefToCombBox();

			this.choiceCombo.addActionListener(new AbstractAction()
			{

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent event)
				{
					LicenseObject lic = LicenseObject.getInstance();
					int index = choiceCombo.getSelectedIndex();

					// The SNAC-only combo has no Client Technology entry, so
					// indexes after it are shifted forward by one.
					if (index < 0)
					{
						// getSelectedIndex returns -1 when nothing is selected; that case falls
						// back to the default view. For a SNAC-only license, combo index 2 becomes
						// view 3, CLIENT_NETWORK.
						index = 0;
					}
					else if (index > 1 && lic.isSNACOnlyProduct())
					{
						index++;
					}

					// saveViewPreference sets currentView to the new index before
					// loadColumnAndSizePref runs, and that order matters because the loader reads
					// the preferences of currentView.
					if (currentView != index)
					{
						saveViewPreference(index);
						loadColumnAndSizePref();
						tableModel = getCustomTableModel(index);
						tableModel.setColumnNames(COLS_NAMES[index], true);
						tableModel.setPanelHandle(ClientComputersTablePanel.this);
						AjaxSwingManager.beginOperation();
						// The matching endOperation is in the finally block of SwitchRunnable.run.
						SwingUtilities.invokeLater(new SwitchRunnable(index));
					}
				}
			});
		}
		return switchPanel;
	}

	/**
	 * The constructor sets currentView on the creating thread before the task is queued, so the
	 * panel already reports the new view while the task waits.
	 */
	public class SwitchRunnable implements Runnable
	{
		public SwitchRunnable(int viewIndex)
		{
			currentView = viewIndex;
		}

		public void run()
		{
			try
			{
				// Returns the shared model to its initial state for the new view before the model
				// and table preferences are applied and rows are reloaded.
				getCustomTableModel(currentView).resumeModel2InitState();
				ClientComputersTablePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				applyViewPrefToModel();
				applyViewPrefToTable();
				// Reloading through the navigation panel also fires its refresh observer, which
				// reapplies the saved column order and the sort icon.
				clientSearchResultPanel.refresh("", "");
				autoResizeColumns();
				syncModel();
				ClientComputersTablePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			catch (Throwable ex)
			{
				ClientComputersTablePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				ConsoleLogger.log(ex);
			}
			finally
			{
				AjaxSwingManager.endOperation();
				AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
			}
		}
	}

	/**
	 * Rebuilds the filter text from the admin filter now in effect.
	 */
	public void setFilterSelected()
	{
		this.filterSelectionLabel.setText(getDisplayFilterText());
	}

	/**
	 * Returns the saved property key at the given column position. If savedCols is null or the
	 * position is out of range, it shows an error dialog with the exception message and returns
	 * null.
	 */
	public String getCurrentViewSortColNameKey(int sortColNo)
	{
		String currentSortColNameKey = null;
		try
		{
			currentSortColNameKey = savedCols[sortColNo];
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientPanel.error"), JOptionPane.ERROR_MESSAGE);
		}
		return currentSortColNameKey;
	}

	/**
	 * Does nothing until refresh has run once. Otherwise it resets the model's columns, reapplies
	 * renderers, reloads rows and moves the sort icon on the event thread between begin and end
	 * operation.
	 */
	public void sort()
	{
		if (refreshHasBeenCalled == false)
		{
			return;
		}
		AjaxSwingManager.beginOperation();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					ClientComputersTablePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					tableModel = getCustomTableModel(currentView);
					tableModel.setColumnNames(COLS_NAMES[currentView], true);
					tableModel.setPanelHandle(ClientComputersTablePanel.this);
					syncModel();
					clientSearchResultPanel.refresh("", "");
					setSortIconToHeader(ClientComputersTablePanel.this.resultTable, tableModel);
					autoResizeColumns();
					ClientComputersTablePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				catch (Throwable ex)
				{
					LoggerUtilities.logException(ex);
				}
				finally
				{
					AjaxSwingManager.endOperation();
					AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
				}
			}
		});
	}

	/**
	 * getSortModelColOrder returns a model column index, or -1 for no sort; it is converted to a
	 * view index because columns may have been moved. For example, model column 3 dragged to the
	 * front puts the icon on the first header. The header renderer is cast to JLabel, and a
	 * TableHeaderRenderer is installed when none is set.
	 */
	private void setSortIconToHeader(JTable table, ClientCustomTableModel tableModel)
	{
		int sortedColumn = tableModel.getSortModelColOrder();
		if (sortedColumn != -1)
		{
			int oldViewCol = table.convertColumnIndexToView(sortedColumn);
			TableColumnModel colModel = table.getColumnModel();
			TableColumn column = colModel.getColumn(oldViewCol);

			JLabel headerLabel = (JLabel) column.getHeaderRenderer();
			if (headerLabel == null)
			{
				headerLabel = new TableHeaderRenderer();
				column.setHeaderRenderer((TableCellRenderer) headerLabel);
				headerLabel.setPreferredSize(new Dimension(column.getPreferredWidth(), table.getTableHeader().getHeight()));
			}
			// The up icon shows when isSortDir is true, the down icon otherwise.
			if (tableModel.isSortDir())
			{
				headerLabel.setIcon(SortableTableModel.upIcon);
			}
			else
			{
				headerLabel.setIcon(SortableTableModel.downIcon);
			}
			table.getTableHeader().repaint();
		}
	}

	/**
	 * Clears the icon on every column that has its own header renderer and resets that renderer's
	 * size to the column's width.
	 */
	private void removeSortIconToHeader()
	{
		JTableHeader tableHeader = this.resultTable.getTableHeader();
		TableColumnModel tableHeaderColumnModel = tableHeader.getColumnModel();
		int columnCount = tableHeaderColumnModel.getColumnCount();
		for (int i = 0; i < columnCount; i++)
		{
			TableColumn column = tableHeaderColumnModel.getColumn(i);
			JLabel headerLabel = (JLabel) column.getHeaderRenderer();
			if (headerLabel != null)
			{
				headerLabel.setIcon(null);
				headerLabel.setPreferredSize(new Dimension(column.getPreferredWidth(), this.resultTable.getTableHeader().getHeight()));
			}
		}
	}

	/**
	 * Clearing before setting leaves the icon only on the current sort column.
	 */
	private void refreshSortIconToHeader(JTable table, ClientCustomTableModel tableModel)
	{
		removeSortIconToHeader();
		setSortIconToHeader(table, tableModel);
	}

	/**
	 * Points tableModel at the shared model, binds the group, the panel and the sort delegator,
	 * and gives the model to the navigation panel. It then counts rows with empty arguments to
	 * decide whether the table can be shown.
	 */
	private void setupTable()
	{
		if (customModel == null)
		{
			customModel = new ClientCustomTableModel(this.resultTable, currentView);
			customModel.addTableModelListener(legacyClientCellRender);
			customModel.addTableModelListener(legacyClientOsCellRender);
		}
		tableModel = customModel;
		customModel.setGroup(group);
		customModel.setPanelHandle(this);
		customModel.getSortDelegator().setCCTModel(customModel);
		clientSearchResultPanel.setTableModel(tableModel);
		clientSearchResultPanel.setGroup(group);
		int rowCount = 0;
		rowCount = customModel.getModelRowCount("", "");
		// Above 1,000,000 rows the scroll pane is hidden and the navigation panel shows its
		// maximum-count text; exactly 1,000,000 is still displayed. tableChanged shows the scroll
		// pane again on the next model event.
		int triggerDisplay = 1000000;
		if (rowCount > triggerDisplay)
		{
			// too many rows: hide the table
			clientSearchResultPanel.setClientLabelTextMax(true);
			clientSearchResultPanel.setDisplayWhenCountExceeds();
			clientSearchResultPanel.enableNext_PrevAndPage(true, false, false);
			if (clientSearchResultPanel.getScrollPanel() != null)
			{
				clientSearchResultPanel.getScrollPanel().setVisible(false);
			}

		}
		else
		{
			clientSearchResultPanel.setClientLabelTextMax(false);
			clientSearchResultPanel.refresh("", "");
			if (clientSearchResultPanel.getScrollPanel() != null)
			{
				clientSearchResultPanel.getScrollPanel().setVisible(true);
			}
		}
	}

	/**
	 * Order matters: the columns are appended before the model takes its column names, and the
	 * preferences are loaded before the model is built for the preferred view. resultTable is
	 * assigned only once the navigation panel exists.
	 */
	private void initTable()
	{

		// The IPS_OOB and URL_ONOFF columns depend on feature flags, while acStatus and dcStatus
		// are always appended to the technology view.
		if (ScmProperties.isIpsOobFeatureEnabled())
		{
			addColumn(CLIENT_TECHNOLOGY, "ClientComputersTablePanel.clientTechnologyView.IPS_OOB");
		}
		if (ScmProperties.isStarPulseFeatureEnabled())
		{
			addColumn(CLIENT_TECHNOLOGY, "ClientComputersTablePanel.clientTechnologyView.URL_ONOFF");
		}
		addColumn(CLIENT_TECHNOLOGY, "ClientComputersTablePanel.clientTechnologyView.acStatus");
		addColumn(CLIENT_TECHNOLOGY, "ClientComputersTablePanel.clientTechnologyView.dcStatus");
		loadAdminPref();
		applyViewPrefToModel();

		clientSearchResultPanel = new ClientTableNavigationPanel(this, tableModel);
		clientSearchResultPanel.setCCTPPanelHandle(this);
		this.resultTable = clientSearchResultPanel.getTable();
		this.resultTable.getColumnModel().addColumnModelListener(new TableColumnModelListener()
		{
			public void columnAdded(TableColumnModelEvent e)
			{
			}

			public void columnRemoved(TableColumnModelEvent e)
			{
			}

			public void columnMoved(TableColumnModelEvent e)
			{
				// A moved column gets a fresh plain renderer like every other column. The IPv6 and
				// legacy renderers return only when syncModel or applyViewPrefToTable runs again.
				setTableColumnCellRenderer();
			}

			public void columnMarginChanged(ChangeEvent e)
			{
			}

			public void columnSelectionChanged(ListSelectionEvent e)
			{
			}
		});
		clientSearchResultPanel.getRefreshHanlder().addObserver(new Observer()
		{
			public void update(Observable o, Object arg)
			{
				// After each navigation-panel refresh, the saved order and widths are reapplied
				// and the sort icon is moved to the current sort column.
				applyColNameAndColSizePref();
				refreshSortIconToHeader(ClientComputersTablePanel.this.resultTable, tableModel);
			}
		});

		tableModel.addTableModelListener(this);
		this.resultTable.getTableHeader().addMouseListener(this);
		tableModel.addTableModelListener(this);

		// This call returns at once because no refresh has run yet.
		this.sort();

		applyViewPrefToTable();
		applyColNameAndColSizePref(); // auto resize column
	}

	// Appends a localized column to the given view unless it is already present.
	static void addColumn(int table, String name)
	{
		String localizedName = MSGRES.getString(name);
		if (!Arrays.asList(COLS_NAMES[table]).contains(localizedName))
		{
			int length = COLS_NAMES[table].length;
			COLS_NAMES[table] = Arrays.copyOf(COLS_NAMES[table],length+1);
			COLS_NAMES[table][length] = localizedName;

		}
	}

	/**
	 * Any index outside 0 to 4 gives the first name: -1 and 5 both give "OLDDEFAULT".
	 */
	public String getViewName(int viewIndex)
	{
		String name = VIEW_NAMES[0];
		if (viewIndex < 0 || viewIndex > CLIENT_SYSTEM)
		{
			return name;
		}
		else
		{
			return VIEW_NAMES[viewIndex];
		}
	}

	/**
	 * The view is loaded before the column preferences because the column lookup uses currentView.
	 */
	private void loadAdminPref()
	{
		adminObject = AdminObject.retrieveCurrentAdminObject();
		prefObject = adminObject.getAdminPreferenceObject();
		loadViewPref();
		loadColumnAndSizePref();
	}

	/**
	 * An unknown or null stored name leaves currentView unchanged, which at construction is
	 * CLIENT_DEFAULT.
	 */
	private void loadViewPref()
	{
		String preView = prefObject.getClientViewName();
		for (int i = 0; i < VIEW_NAMES.length; i++)
		{
			if (VIEW_NAMES[i].equals(preView))
			{
				currentView = i;
				break;
			}
		}
	}

	/**
	 * The stored value is read as a pair: index 0 holds the column keys and index 1 the widths.
	 * Null or empty entries count as absent, and "k1,k2" becomes {"k1","k2"}.
	 */
	private void loadColumnAndSizePref()
	{
		String[] array = prefObject.getColumnAndSizeSequence(getViewName(currentView));
		savedColSizes = null;
		if (array[0] != null)
		{
			if(array[0].length()>0)
			  savedCols = array[0].split(",");
		}
		if (array[1] != null)
		{
			if(array[1].length()>0)
			  savedColSizes = array[1].split(",");
		}

	}

	/**
	 * currentView changes even when persisting fails; the exception is only logged.
	 */
	private void saveViewPreference(int index)
	{
		currentView = index;
		prefObject.setClientViewName(getViewName(index));
		try
		{
			adminObject.update();
		}
		catch (ConsoleException ex)
		{
			ConsoleLogger.log(ex);
		}
	}

	/**
	 * Builds both strings from the table as it is now shown. Only when the preference object
	 * reports a change are the in-memory saved arrays replaced and the admin object persisted.
	 */
	public void saveColAndSizePreference()
	{
		String colString = generateColumnString();
		String sizeString = generateColumnSizeSequence();
		ConsoleLogger.log("Save View=[" + getViewName(currentView) + "],size=[" + sizeString + "]");
		boolean changed = prefObject.setColumnAndSizeSequence(getViewName(currentView), new String[]
		{ colString, sizeString });
		if (changed)
		{
			savedCols = colString.split(",");
			savedColSizes = sizeString.split(",");
			try
			{
				adminObject.update();
			}
			catch (ConsoleException ex)
			{
				ConsoleLogger.log(ex);
			}
		}
	}

	/**
	 * Personalization should be able to handle English/Localized column names.
	 * When saving properties the sequence is based on property keys, not column
	 * names.
	 */
	private String generateColumnString()
	{
		StringBuffer colString = new StringBuffer("");
		int count = tableModel.getColumnCount();
		Map<String, String> currentName2KeyMap = getCurrentViewName2KeyMap();
		String currentColNameKey = null;
		int columnIndex;
		// Every header but the last is looked up and followed by a comma, and the last is appended
		// alone: headers mapping to keys K1 and K2 give "K1,K2". A header with no entry in the map
		// is written as the text null.
		for (columnIndex = 0; columnIndex < (count - 1); columnIndex++)
		{
			currentColNameKey = currentName2KeyMap.get(this.resultTable.getColumnName(columnIndex).trim());
			colString.append((currentColNameKey + COLUMN_SPLIT_COMMA));
		}
		currentColNameKey = currentName2KeyMap.get(this.resultTable.getColumnName(columnIndex));
		colString.append(currentColNameKey);
		return colString.toString();
	}

	/**
	 * For each saved position i it finds the view column whose key is savedCols[i] and moves it to
	 * i, so positions 0 to i follow the saved order after each step. Saved {B,A,C} with view
	 * {A,B,C} moves B from 1 to 0, and A and C then already sit in place. It stops at the first
	 * key that cannot be placed.
	 */
	public void applyPrefColOrder()
	{
		int count = savedCols.length;
		for (int i = 0; i < count; i++)
		{
			int modelIndex = getRealColumnIndex(savedCols[i]);

			if ((modelIndex < 0) || (modelIndex > count))
			{
				return;
			}

			if (i != modelIndex)
			{
				clientSearchResultPanel.getTable().moveColumn(modelIndex, i);
			}
		}
	}

	/**
	 * Requires savedCols to be non-null. The preference is valid only when the model has at least
	 * one column, the saved count equals the model's column count, and each saved key occurs in
	 * the current column string. That test is a substring match, so a key contained in another
	 * present key also passes.
	 */
	private boolean validatePreferenceColumns()
	{
		boolean valid = false;
		String[] viewColumns = tableModel.getColumnNames();
		int count = tableModel.getColumnCount();
		String viewString = generateColumnString();
		if ((count >= 1) && (viewColumns.length == savedCols.length))
		{
			valid = true;
			String tokenString = null;
			for (int i = 0; i < count; i++)
			{
				tokenString = savedCols[i];
				if (viewString.indexOf(tokenString) < 0)
				{
					valid = false;
					break;
				}
			}
		}
		else
		{
			valid = false;
		}
		return valid;
	}


	/**
	 * TableResizeUtil applies the saved widths. When none are saved, the name column, found by the
	 * first default-view header, which is also the first header of every view, is set to 140
	 * pixels.
	 */
	private void autoResizeColumns()
	{
		TableResizeUtil.autoResizeColumns(resultTable,savedColSizes,false);
		if( (null == savedColSizes) || (savedColSizes.length==0))
		{
			clientSearchResultPanel.getTable().getColumn(COLS_NAMES[0][0]).setPreferredWidth(PREFERRED_NAME_COLUMN_WIDTH);
		}
	}

	/**
	 * The saved order is applied only when it matches the current view's columns; resizing happens
	 * either way.
	 */
	private void applyColNameAndColSizePref()
	{
		if (savedCols != null && validatePreferenceColumns())
		{
			applyPrefColOrder();
		}

		autoResizeColumns();

	}

	/**
	 * Automatic resizing is turned off and the horizontal scroll bar always shown, so set widths
	 * are kept. The plain renderer goes on every column first, and the specific renderers then
	 * replace it where they apply.
	 */
	private void applyViewPrefToTable()
	{
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		clientSearchResultPanel.getScrollPanel().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		setTableColumnCellRenderer();
		setCellRenderToTable();

		clientSearchResultPanel.getTable().getSelectionModel().removeListSelectionListener(this);
		clientSearchResultPanel.getTable().getSelectionModel().addListSelectionListener(this);

		clientSearchResultPanel.allowPopupMenu(true);

		resultTable.setName(getViewName(currentView));

	}

	/**
	 * For a SNAC-only license, views 3 and 4 sit at combo positions 2 and 3, so view 4 selects
	 * position 3; other views use their own index.
	 */
	private void applyViewPrefToCombBox()
	{
		LicenseObject lic = LicenseObject.getInstance();
		if (lic.isSNACOnlyProduct() && currentView > ClientComputersTablePanel.CLIENT_TECHNOLOGY)
		{
			choiceCombo.setSelectedIndex(currentView - 1);
		}
		else
		{
			choiceCombo.setSelectedIndex(currentView);
		}
	}

	/**
	 * Matches each header's trimmed text against localized names; headers that are not strings are
	 * skipped. Because the tests form an else-if chain, a header matching several tests gets only
	 * the first match. PEP is hidden unless activated, and LB and AMLAVDef are hidden unless the
	 * current domain is cloud-enrolled.
	 */
	private void setCellRenderToTable()
	{
		Enumeration<TableColumn> columns = clientSearchResultPanel.getTable().getColumnModel().getColumns();

		while (columns.hasMoreElements())
		{
			TableColumn column = columns.nextElement();
			Object valueObj = column.getHeaderValue();
			if (valueObj instanceof String)
			{
				String value = (String) valueObj;
				if (MSGRES.getString("ClientComputersTablePanel.nameColHead.ee").equals(value.trim()))
				{
					column.setCellRenderer(new JLabelCellRenderer());
					continue;
				}
				if (MSGRES.getString("ClientComputersTablePanel.healthStateColHead").equals(value.trim()))
				{
					column.setCellRenderer(new JLabelCellRenderer());
					continue;
				}
				else if (currentView == ClientComputersTablePanel.CLIENT_STATUS
						&& MSGRES.getString("ClientComputersTablePanel.clientStatusView.version").equals(value.trim()))
				{
					column.setCellRenderer(legacyClientCellRender);
				}
				else if (currentView == ClientComputersTablePanel.CLIENT_SYSTEM
						&& MSGRES.getString("ClientComputersTablePanel.clientSystemView.osType").equals(value.trim()))
				{
					column.setCellRenderer(legacyClientOsCellRender);
				}
				else if (currentView == CLIENT_TECHNOLOGY && MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.PEP").equals(value.trim()))
				{
					if(!LicenseHandler.isPEPActivated())
					{
						hideColumn(column);	
					}
				}
				else if (MSGRES.getString("ClientComputersTablePanel.clientStatusView.IP").equals(value.trim())
						|| MSGRES.getString("ClientComputersTablePanel.clientNetworkView.IP").equals(value.trim())
						|| MSGRES.getString("ClientComputersTablePanel.clientSystemView.IP").equals(value.trim())
						|| MSGRES.getString("ClientComputersTablePanel.clientNetworkView.DNS").equals(value.trim())
						|| MSGRES.getString("ClientComputersTablePanel.clientNetworkView.Gateway").equals(value.trim()))
				{
					column.setCellRenderer(ipv6ShorteningCellRenderer);
				}
				else if (MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.LB").equals(value.trim()))
				{
					if (!CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId()))
					{
						hideColumn(column);
					}
				}
				else if (MSGRES.getString("ClientComputersTablePanel.clientTechnologyView.AMLAVDef").equals(value.trim()))
				{
					if (!CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId()))
					{
						hideColumn(column);
					}
				}
			}
		}
	}

	/**
	 * The column stays in the column model with zero width and cannot be resized, so the user
	 * cannot drag it open and saved sequences still include it.
	 */
	private void hideColumn(TableColumn column)
	{
		ConsoleLogger.log("Hiding Column");
		column.setMaxWidth(0);
		column.setMinWidth(0);
		column.setPreferredWidth(0);
		column.setResizable(false);
		column.setWidth(0);
	}

	private void applyViewPrefToModel()
	{
		// Shares getCustomTableModel, so this switches the single model's view rather than
		// creating a new model.
		tableModel = getCustomTableModel(currentView);
		tableModel.setColumnNames(COLS_NAMES[currentView], true);
	}

	/**
	 * Same reordering as applyPrefColOrder, except it also stops at an index equal to the count,
	 * and a failed move is logged and skipped instead of ending the loop.
	 */
	public void loadPreferenceModel()
	{

		int count = savedCols.length;
		for (int i = 0; i < count; i++)
		{
			int modelIndex = getRealColumnIndex(savedCols[i]);
			if ((modelIndex < 0) || (modelIndex >= count))
			{
				return;
			}
			if (i != modelIndex)
			{
				try
				{
					clientSearchResultPanel.getTable().moveColumn(modelIndex, i);
				}
				catch (Exception ex)
				{
					LoggerUtilities.logException(ex);
				}
			}
		}
	}

	/**
	 * Views after the default always show the horizontal scroll bar and set the table name. The
	 * default view hides the bar and enables the popup menu. Both then reset the renderers and
	 * re-register the selection listener once.
	 */
	private void syncModel()
	{
		if (currentView > CLIENT_DEFAULT)
		{
			resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			clientSearchResultPanel.getScrollPanel().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			clientSearchResultPanel.allowPopupMenu(true);
			resultTable.setName(getViewName(currentView));
		}
		else
		{
			resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			clientSearchResultPanel.getScrollPanel().getHorizontalScrollBar().setVisible(false);
			clientSearchResultPanel.getPopupMenu().setEnabled(true);
			clientSearchResultPanel.allowPopupMenu(true);
		}
		setTableColumnCellRenderer();
		setCellRenderToTable();
		clientSearchResultPanel.getTable().getSelectionModel().removeListSelectionListener(this);
		clientSearchResultPanel.getTable().getSelectionModel().addListSelectionListener(this);
	}

	
	/**
	 * currentView must be 0 to 4; any other value throws from the list lookup.
	 */
	private Map<String, String> getCurrentViewName2KeyMap()
	{

		return COLS_NAMES_KEYS.get(currentView);
	}

	/**
	 * Scans the first savedCols.length view columns for the one whose key matches colNameKey,
	 * ignoring case, trying the trimmed header and then the raw one. It returns the view index, or
	 * -1 when none matches. savedCols must be non-null, and the view needs at least that many
	 * columns.
	 */
	private int getRealColumnIndex(String colNameKey)
	{
		Map<String, String> currentName2KeyMap = getCurrentViewName2KeyMap();
		int count = savedCols.length;
		int retValue = -1;
		for (int i = 0; i < count; i++)
		{
			// nameKey will always be english key
			String nameKey = currentName2KeyMap.get(this.resultTable.getColumnName(i).trim());
			if (nameKey == null)
			{
				nameKey = currentName2KeyMap.get(this.resultTable.getColumnName(i));
			}
			if (nameKey == null)
			{
				ConsoleLogger.logError("Did not find column nameKey for column name : [" + resultTable.getColumnName(i) + "]");
			}
			if (nameKey != null)
			{
				if (nameKey.equalsIgnoreCase(colNameKey))
				{
					retValue = i;
					break;
				}
			}
		}
		return retValue;
	}

	/**
	 * Any model event clears the maximum-count text and shows the scroll pane again, undoing the
	 * hidden state setupTable sets for very large groups.
	 */
	public void tableChanged(TableModelEvent e)
	{
		clientSearchResultPanel.setClientLabelTextMax(false);
		if (clientSearchResultPanel.getScrollPanel() != null)
		{
			clientSearchResultPanel.getScrollPanel().setVisible(true);
		}
	}

	/**
	 * Gives every column its own new plain renderer and clears any column-specific editor;
	 * setCellRenderToTable must run afterwards to restore the special renderers.
	 */
	private void setTableColumnCellRenderer()
	{
		TableColumnModel columnModel = resultTable.getColumnModel();
		Enumeration<TableColumn> tableColumns = columnModel.getColumns();
		while (tableColumns.hasMoreElements())
		{
			TableColumn tableColumn = tableColumns.nextElement();
			tableColumn.setCellRenderer(new JLabelCellRenderer());
			tableColumn.setCellEditor(null);
		}
	}

	/**
	 * A platform value of 2 means all platforms, which adds all three names. Otherwise each flag
	 * adds its own name, always in the order Windows, Mac, Linux, which fills the {0}, {1} and {2}
	 * placeholders of the filter patterns.
	 */
	private String[] getPlatformList()
	{
		ArrayList<String> osList = new ArrayList<String>();
		int allOs = AdminHandler.getCurrentSemAdminFilterShowPlatform(AdminHandler.getCurrentSemAdminFilter());
		boolean platformFilterAll = allOs == 2;
		boolean platformFilterWin = AdminHandler.getCurrentSemAdminFilterShowPlatformWin();
		boolean platformFilterMac = AdminHandler.getCurrentSemAdminFilterShowPlatformMac();
		boolean platformFilterLinux = AdminHandler.getCurrentSemAdminFilterShowPlatformLinux();

		if (platformFilterWin || platformFilterAll)
		{
			osList.add(MSGRES.getString("ClientComputersTablePanel.filterWindows"));
		}
		if (platformFilterMac || platformFilterAll)
		{
			osList.add(MSGRES.getString("ClientComputersTablePanel.filterMac"));
		}
		if (platformFilterLinux || platformFilterAll)
		{
			osList.add(MSGRES.getString("ClientComputersTablePanel.filterLinux"));
		}

		return osList.toArray(new String[osList.size()]);
	}

	/**
	 * Chooses a text by account mode (2 users and computers, 1 computers, 0 users). With all
	 * platforms chosen the text is fixed; otherwise the pattern for one, two or three platforms is
	 * filled with the platform names. For example, computers with Windows and Linux fill
	 * twoOS_filter_computer with those two names. Any other mode, or an empty platform list, gives
	 * "".
	 */
	public String getDisplayFilterText()
	{

		String displayFilterText = "";
		DisplayFilter filter = AdminHandler.getCurrentSemAdminFilter();
		int allOs = AdminHandler.getCurrentSemAdminFilterShowPlatform(filter);
		boolean platformFilterAll = allOs == 2;

		Object[] platformlist = getPlatformList();

		int accountTypeFilter = AdminHandler.getCurrentSemAdminFilterMode(filter);

		// 2: users and computers, 1: computers, 0: users
		if (2 == accountTypeFilter)
		{
			if (platformFilterAll)
			{
				displayFilterText = MSGRES.getString("ClientComputersTablePanel.userAndComputer_filter");
			}
			else
			{
				if (platformlist.length == 3)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.threeOsUserAndComputer_filter");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
				else if (platformlist.length == 2)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.twoOsUserAndComputer_filter");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
				else if (platformlist.length == 1)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.oneOsUserAndComputer_filter");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
			}
		}
		else if (1 == accountTypeFilter)
		{
			if (platformFilterAll)
			{
				displayFilterText = MSGRES.getString("ClientComputersTablePanel.all_selected_computer");
			}
			else
			{
				if (platformlist.length == 3)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.threeOS_filter_computer");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
				else if (platformlist.length == 2)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.twoOS_filter_computer");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
				else if (platformlist.length == 1)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.oneOS_filter_computer");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
			}
		}
		else if (0 == accountTypeFilter)
		{
			if (platformFilterAll)
			{
				displayFilterText = MSGRES.getString("ClientComputersTablePanel.all_selected_user");
			}
			else
			{
				if (platformlist.length == 3)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.threeOs_filter_user");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
				else if (platformlist.length == 2)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.twoOs_filter_user");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
				else if (platformlist.length == 1)
				{
					displayFilterText = MSGRES.getString("ClientComputersTablePanel.oneOs_filter_user");
					displayFilterText = MessageFormat.format(displayFilterText, platformlist);
				}
			}
		}

		return displayFilterText;

	}

	/***
	 * detect there are different version of windows client in different
	 * platform
	 */
	private boolean containMultipleWindowsClientVersion(TableModel tm)
	{
		int clientNumber = 0;
		int legacyWinClientNumber = 0;
		if (tm instanceof ClientCustomTableModel)
		{
			ClientCustomTableModel cctm = (ClientCustomTableModel) tm;
			// Only the status and system views are checked; other views always give false.
			if (ClientComputersTablePanel.CLIENT_STATUS == currentView || ClientComputersTablePanel.CLIENT_SYSTEM == currentView)
			{
				Vector<ClientObject> datas = cctm.data;
				for (ClientObject co : datas)
				{
					if ((co instanceof ClientStatusObject) || (co instanceof ClientSystemObject) || (co instanceof ClientSystemUserObject)
							|| (co instanceof ClientStatusUserObject))
					{
						if (isLegacyWindowsClientVersion(co))
						{
							legacyWinClientNumber++;
						}
						else
						{
							clientNumber++;
						}
						// Returns as soon as both kinds are seen: rows current, current, legacy
						// return true at the third row. Rows of other classes are not counted.
						if (legacyWinClientNumber > 0 && clientNumber > 0)
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads the agent type, OS type, service pack and OS name from whichever of the four row
	 * classes the row is; getAgent() must not return null. Agent type 300 or 301 is never legacy.
	 * Otherwise the row is legacy exactly when AutoUpgradeUtils reports its OS version as
	 * unsupported, and any other row class reaches that check with all values null.
	 */
	private boolean isLegacyWindowsClientVersion(ClientObject co)
	{
		String strAgentType = null;
		Integer rostype = null;
		String servicePack = null;
		String operationSystem = null;

		if (co instanceof ClientStatusObject)
		{
			ClientStatusObject cto = (ClientStatusObject) co;
			strAgentType = cto.getAgent().getOptAgentType();
			rostype = cto.getAgent().getOptROsType();
			servicePack = cto.getClientOSSerivePack();
			operationSystem = cto.getClientOperationSystem();
		}
		else if (co instanceof ClientSystemObject)
		{
			ClientSystemObject cso = (ClientSystemObject) co;
			strAgentType = cso.getAgent().getOptAgentType();
			rostype = cso.getAgent().getOptROsType();
			servicePack = cso.getServicePack();
			operationSystem = cso.getEnglishOperatingSystemName();
		}
		else if (co instanceof ClientStatusUserObject)
		{
			ClientStatusUserObject csuo = (ClientStatusUserObject) co;
			strAgentType = csuo.getAgent().getOptAgentType();
			rostype = csuo.getAgent().getOptROsType();
			servicePack = csuo.getClientOSSerivePack();
			operationSystem = csuo.getClientOperationSystem();
		}
		else if (co instanceof ClientSystemUserObject)
		{
			ClientSystemUserObject csuo = (ClientSystemUserObject) co;
			strAgentType = csuo.getAgent().getOptAgentType();
			rostype = csuo.getAgent().getOptROsType();
			servicePack = csuo.getServicePack();
			operationSystem = csuo.getEnglishOperatingSystemName();
		}
		if (!StringUtilities.isEmpty(strAgentType))
		{
			// Trimmed before parsing, so " 300 " reads as 300; text that is not a number throws
			// NumberFormatException.
			int agentType = Integer.parseInt(strAgentType.trim());
			if(agentType == 300 || agentType == 301)
			{
				return false;
			}
		}
		if (AutoUpgradeUtils.isAgentOSVersionSupported(rostype, operationSystem, servicePack))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Cell renderer for the client version and OS columns; as a model listener
	 * it tracks whether the model mixes legacy and current Windows clients.
	 */
	private class JLegacyClientVersionCellRender extends JLabel implements TableCellRenderer, TableModelListener
	{

		private static final long	serialVersionUID		= 1L;
		/**
		 * Holds the result of containMultipleWindowsClientVersion for the model behind the latest
		 * event.
		 */
		private boolean				isMultipleClientVersion	= false;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{

			setOpaque(true);
			setHorizontalTextPosition(SwingConstants.LEADING);

			// A null value returns with empty text before the colors are set for this cell.
			if (value == null)
			{
				setText("");
				return this;
			}

			// Selection colors follow the table so a selected row looks the same in this column as
			// in the others.
			if (isSelected)
			{
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			}
			else
			{
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			// Only strings are shown; any other value type renders as empty text.
			if (value instanceof String)
			{
				setText((String) value);
			}
			else
			{
				setText("");
			}

			TableModel tm = table.getModel();
			if (tm instanceof ClientCustomTableModel)
			{
				ClientCustomTableModel cctm = (ClientCustomTableModel) tm;
				TableRow rowData = cctm.getRow(row);
				if (rowData != null)
				{
					ClientObject co = (ClientObject) rowData;
					if (co instanceof ClientStatusObject || co instanceof ClientSystemObject || co instanceof ClientSystemUserObject
							|| co instanceof ClientStatusUserObject)
					{
						isLegacyWindowsClientVersion(co);
					}
				}
			}

			setIcon(null);

			// set a tooltip if there is text to display
			if (!"".equals(getText()))
			{
				setToolTipText(getText());
			}

			return this;
		}

		/**
		 * Recomputed on every event from the model that fired it; the event source must be a
		 * TableModel.
		 */
		public void tableChanged(TableModelEvent e)
		{
			TableModel tm = (TableModel) e.getSource();
			this.isMultipleClientVersion = containMultipleWindowsClientVersion(tm);
		}
	}

	public int getCurrentView()
	{
		return currentView;
	}

	/**
	 * Sets only the field; the combo, model and table keep their old state until a refresh or view
	 * switch runs.
	 */
	public void setCurrentView(int currentView)
	{
		this.currentView = currentView;
	}

	public JComboBox<String> getChoiceCombo()
	{
		return choiceCombo;
	}

	/**
	 * customModel exists only after construction has built it; the group is cleared so a later
	 * refresh() does nothing.
	 */
	public void cleanUp()
	{
		this.group = null;
		clientSearchResultPanel.cleanUp();
		customModel.cleanUp();
	}
}
