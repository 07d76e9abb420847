/*
 * Shows the clients of one group in a table with five switchable column views (default, status,
 * technology, network and system) and keeps each view's column order and widths in the current
 * admin's preferences. The constructor runs initTable first, which loads the saved view and column
 * preferences, builds the single ClientCustomTableModel and the ClientTableNavigationPanel that
 * owns the JTable; jbInit then lays out the view combo, the filter area and that panel. refresh,
 * sort and a view change all follow the same path: set the view's header texts on the model at
 * once, then rebuild rows, renderers, widths and sort icons later on the event thread, between
 * AjaxSwingManager.beginOperation and endOperation. currentView, the shared model and the
 * savedCols and savedColSizes arrays are the state every step reads. Commands, deletes, moves and
 * property dialogs are passed on unchanged to the navigation panel.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.schema.DisplayFilter;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPreferenceObject;
import com.ralrora.scm.console.logicobject.ClientHealthColumnData;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ClientStatusObject;
import com.ralrora.scm.console.logicobject.ClientStatusUserObject;
import com.ralrora.scm.console.logicobject.ClientSystemObject;
import com.ralrora.scm.console.logicobject.ClientSystemUserObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.LegacyPackageDlg;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.TableResizeUtil;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.console.ui.util.renderer.TableHeaderRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Acts as the listener for its own widgets: actionPerformed reloads the current group,
 * tableChanged makes the result scroll pane visible again, the header mouse events save column
 * preferences, and valueChanged watches the row selection.
 */
public class ClientComputersTablePanel extends JPanel implements
		ListSelectionListener, TableModelListener, MouseListener,
		ActionListener
{
	private static final long									serialVersionUID		= -6789710045201657159L;

	/**
	 * Resource bundle behind every header, combo entry, label and filter text in this panel.
	 */
	public static final MessageResourcesFile					MSGRES					= new ConsoleMessageResourcesFile(
																								"com.ralrora.scm.console.ui.client.client"
																							);

	/**
	 * Combo entries in the same order as the view constants, so a selected index is a view index
	 * when this list is used.
	 */
	private static final String[]								COMBO_CHOICES			=
																							{
			MSGRES.getString( "ClientComputersTablePanel.choiceDefault" ),
			MSGRES.getString( "ClientComputersTablePanel.choiceClientStatus" ),
			MSGRES
					.getString( "ClientComputersTablePanel.choiceClientTechnology" ),
			MSGRES
					.getString( "ClientComputersTablePanel.choiceClientNetworkInfo" ),
			MSGRES.getString( "ClientComputersTablePanel.choiceClientSystemInfo" ) };

	/**
	 * Has no technology entry, so from index 2 on, a combo index is one less than its view index;
	 * the combo listener adds one and applyViewPrefToCombBox subtracts one to convert between the
	 * two.
	 */
	private static final String[]								COMBO_CHOICES_SNAC		=
																							{
			MSGRES.getString( "ClientComputersTablePanel.choiceDefault" ),
			MSGRES.getString( "ClientComputersTablePanel.choiceClientStatus" ),
			MSGRES
					.getString( "ClientComputersTablePanel.choiceClientNetworkInfo" ),
			MSGRES.getString( "ClientComputersTablePanel.choiceClientSystemInfo" ) };

	private JComboBox<String>									choiceCombo				= null;

	private JButton												filterButton			= null;

	/**
	 * Pads the name header; that is why header lookups elsewhere trim the column name before
	 * matching it against the key maps or the resource texts.
	 */
	private static String SIX_BLANKS									= "      "; 

	/**
	 * Header texts per view, indexed by the view constants; rows hold 12, 9, 19, 9 and 9 headers.
	 * Used when LicenseObject does not report isSBProduct.
	 */
	static final String[][]										COLS_NAMES				=
																							{
			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES.getString( "ClientComputersTablePanel.userColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.lastCheckin" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.virusDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.policySerial" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.lastScan" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.avStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.fwStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.rebootRequired" ),
					MSGRES.getString( "ClientComputersTablePanel.descriptionColHeader" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.svaName" ) },
			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES.getString( "ClientComputersTablePanel.userColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.IP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.version" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.lastCheckin" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.rebootRequired" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.policySerial" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.svaName" ) },

			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES.getString( "ClientComputersTablePanel.userColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.IP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.lastScan" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.avStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.fwStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.TruScanStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.Mr.Clean" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS.IE" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS.FF" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.TP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.virusDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.IPSDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.MrCleanDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.PTPDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.ELAM" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.svaName" ) },
			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup" ),
					MSGRES.getString( "ClientComputersTablePanel.userColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.IP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.DNS" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.WINS" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.MAC" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.Gateway" ) },
			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES.getString( "ClientComputersTablePanel.userColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.IP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.osType" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.servicePack" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.freeMemory" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.freeDisk" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.totalDisk" ) } };

	/**
	 * Same layout as COLS_NAMES for products where isSBProduct is true, with the ".ee" name and
	 * user headers and no svaName column, giving 11, 8, 18, 9 and 9 headers.
	 */
	static final String[][]										COLS_NAMES_SBE			=
																							{
			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.userColHead.ee" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.lastCheckin" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.virusDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.policySerial" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.lastScan" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.avStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.fwStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.rebootRequired" ),
					MSGRES
							.getString( "ClientComputersTablePanel.descriptionColHeader" ) },
			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.userColHead.ee" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.IP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.version" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.lastCheckin" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.rebootRequired" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.policySerial" ) },

			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.userColHead.ee" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.IP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.lastScan" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.avStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.fwStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.TruScanStatus" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.Mr.Clean" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS.IE" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS.FF" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.TP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.virusDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.IPSDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.MrCleanDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.PTPDef" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientTechnologyView.ELAM" ) },
			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup" ),
					MSGRES
							.getString( "ClientComputersTablePanel.userColHead.ee" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.IP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.DNS" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.WINS" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.MAC" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientNetworkView.Gateway" ) },
			{
					SIX_BLANKS+MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" )+SIX_BLANKS,
					MSGRES
							.getString( "ClientComputersTablePanel.healthStateColHead" ),
					MSGRES
							.getString( "ClientComputersTablePanel.userColHead.ee" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.IP" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.osType" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.servicePack" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.freeMemory" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.freeDisk" ),
					MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.totalDisk" ) } };

	// view index
	public static final int										CLIENT_DEFAULT			= 0;

	/**
	 * The view constants index COLS_NAMES, COLS_NAMES_SBE, VIEW_NAMES and COLS_NAMES_KEYS, so all
	 * four arrays must keep this order.
	 */
	public static final int										CLIENT_STATUS			= 1;

	public static final int										CLIENT_TECHNOLOGY		= 2;

	public static final int										CLIENT_NETWORK			= 3;

	public static final int										CLIENT_SYSTEM			= 4;

	/**
	 * Names written to the preferences as the client view name and used as the key for each view's
	 * saved column order and widths; loadViewPref matches them with exact equals.
	 */
	private static final String[]								VIEW_NAMES				=
																							{ "OLDDEFAULT",
			"CLIENT STATUS", "CLIENT TECHNOLOGY", "CLIENT NETWORK",
			"CLIENT SYSTEM" };

	// for sort and property saving
	private String[]											savedCols;

	/**
	 * Saved preferred widths as strings in view order, handed to TableResizeUtil; it stays null,
	 * like savedCols, until a preference is loaded or saved. savedCols holds resource keys, not
	 * display texts.
	 */
	private String[]											savedColSizes;

	/**
	 * Last group passed to refresh; the no-argument refresh does nothing while this is null.
	 */
	private GroupObject											group					= null;

	// search result panel
	private ClientTableNavigationPanel							clientSearchResultPanel;

	/**
	 * The only model instance; getCustomTableModel and setupTable create it once and later calls
	 * just change its view type.
	 */
	private ClientCustomTableModel								customModel				= null;

	/**
	 * Points at the same object as customModel once a model exists; the column count and header
	 * names for saving preferences are read through it.
	 */
	private ClientCustomTableModel								tableModel				= null;

	JPanel														switchPanel;

	protected JLabel											filterSelectionLabel;

	/**
	 * Starts at CLIENT_DEFAULT and is replaced by the saved view in loadViewPref during
	 * construction.
	 */
	private int													currentView				= CLIENT_DEFAULT;

	protected JTable											resultTable;

	/**
	 * sort returns early until a refresh has run, so the sort call inside initTable does nothing.
	 */
	private boolean												refreshHasBeenCalled	= false;

	/** Use to split a string into different columns */
	public static final String									COLUMN_SPLIT_COMMA		= ",";

	/**
	 * Reloaded by setDisplayFilter; update on it writes the preference changes made through
	 * prefObject.
	 */
	private AdminObject											adminObject				= null;

	/**
	 * Preference object of the admin loaded in loadAdminPref; holds the view name and per-view
	 * column and size sequences.
	 */
	private AdminPreferenceObject								prefObject				= null;

	/**
	 * Hidden until a legacy renderer's tableChanged finds both legacy and non-legacy clients in
	 * the status or system view.
	 */
	private final HtmlEnabledJLabel								legacyClientLbl			= new HtmlEnabledJLabel();

	/**
	 * Renderer for the version column of the status view; it also listens to the model to keep its
	 * mixed-version flag current.
	 */
	private final JLegacyClientVersionCellRender				legacyClientCellRender	= new JLegacyClientVersionCellRender();

	/**
	 * Second instance for the osType column of the system view, with its own flag computed the
	 * same way.
	 */
	private final JLegacyClientVersionCellRender				legacyClientOSCellRender	= new JLegacyClientVersionCellRender();

	/**
	 * Public copies of three technology view headers; they equal the texts of the same keys in
	 * COLS_NAMES.
	 */
	public static final String IPS_DEFINITIONS = MSGRES
			.getString( "ClientComputersTablePanel.clientTechnologyView.IPSDef" );

	public static final String	DOWNLOAD_PROTECTION_DEFINITIONS = MSGRES
			.getString( "ClientComputersTablePanel.clientTechnologyView.MrCleanDef" );

	public static final String	SORNA_DEFINITIONS = MSGRES
			.getString( "ClientComputersTablePanel.clientTechnologyView.PTPDef" );

	/**
	 * Maps each default view header text to its resource key, so saved column orders are stored as
	 * keys instead of translated texts. If two keys translate to the same text, the later put
	 * replaces the earlier entry.
	 */
	private static final HashMap<String, String>				MAP_DISPLAYNAME2KEY_DEFAULTVIEW	=	new HashMap<String, String>();

	static
	{
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" ),
				"ClientComputersTablePanel.nameColHead.ee" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.healthStateColHead" ),
				"ClientComputersTablePanel.healthStateColHead" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.userColHead.ee" ),
				"ClientComputersTablePanel.userColHead.ee" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.lastCheckin" ),
				"ClientComputersTablePanel.clientStatusView.lastCheckin" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.virusDef" ),
				"ClientComputersTablePanel.clientTechnologyView.virusDef" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.policySerial" ),
				"ClientComputersTablePanel.clientStatusView.policySerial" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.lastScan" ),
				"ClientComputersTablePanel.clientTechnologyView.lastScan" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.avStatus" ),
				"ClientComputersTablePanel.clientTechnologyView.avStatus" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.fwStatus" ),
				"ClientComputersTablePanel.clientTechnologyView.fwStatus" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.rebootRequired" ),
				"ClientComputersTablePanel.clientStatusView.rebootRequired" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.descriptionColHeader" ),
				"ClientComputersTablePanel.descriptionColHeader" );
		MAP_DISPLAYNAME2KEY_DEFAULTVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.svaName" ),
				"ClientComputersTablePanel.clientStatusView.svaName" );
	}


	/**
	 * Same text-to-key mapping for the nine status view headers.
	 */
	private static final HashMap<String, String>				MAP_DISPLAYNAME2KEY_STATUSVIEW	=	new HashMap<String, String>();

	static
	{
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" ),
				"ClientComputersTablePanel.nameColHead.ee" );
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.healthStateColHead" ),
				"ClientComputersTablePanel.healthStateColHead" );
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.userColHead.ee" ),
				"ClientComputersTablePanel.userColHead.ee" );
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.IP" ),
				"ClientComputersTablePanel.clientStatusView.IP" );
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.version" ),
				"ClientComputersTablePanel.clientStatusView.version" );
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.lastCheckin" ),
				"ClientComputersTablePanel.clientStatusView.lastCheckin" );
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.rebootRequired" ),
				"ClientComputersTablePanel.clientStatusView.rebootRequired" );
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.policySerial" ),
				"ClientComputersTablePanel.clientStatusView.policySerial" );
		MAP_DISPLAYNAME2KEY_STATUSVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.svaName" ),
				"ClientComputersTablePanel.clientStatusView.svaName" );
		
		
	}
	/**
	 * Text-to-key mapping for the technology view, including the svaName and ELAM headers.
	 */
	private static final HashMap<String, String>				MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW	=	new HashMap<String, String>();

	static
	{
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" ),
				"ClientComputersTablePanel.nameColHead.ee" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.healthStateColHead" ),
				"ClientComputersTablePanel.healthStateColHead" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.userColHead.ee" ),
				"ClientComputersTablePanel.userColHead.ee" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.IP" ),
				"ClientComputersTablePanel.clientStatusView.IP" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.lastScan" ),
				"ClientComputersTablePanel.clientTechnologyView.lastScan" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.avStatus" ),
				"ClientComputersTablePanel.clientTechnologyView.avStatus" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.fwStatus" ),
				"ClientComputersTablePanel.clientTechnologyView.fwStatus" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.TruScanStatus" ),
				"ClientComputersTablePanel.clientTechnologyView.TruScanStatus" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.Mr.Clean" ),
				"ClientComputersTablePanel.clientTechnologyView.Mr.Clean" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS" ),
				"ClientComputersTablePanel.clientTechnologyView.CIDS" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS.IE" ),
				"ClientComputersTablePanel.clientTechnologyView.CIDS.IE" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.CIDS.FF" ),
				"ClientComputersTablePanel.clientTechnologyView.CIDS.FF" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.TP" ),
				"ClientComputersTablePanel.clientTechnologyView.TP" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.virusDef" ),
				"ClientComputersTablePanel.clientTechnologyView.virusDef" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.IPSDef" ),
				"ClientComputersTablePanel.clientTechnologyView.IPSDef" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.MrCleanDef" ),
				"ClientComputersTablePanel.clientTechnologyView.MrCleanDef" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.PTPDef" ),
				"ClientComputersTablePanel.clientTechnologyView.PTPDef" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientStatusView.svaName" ),
				"ClientComputersTablePanel.clientStatusView.svaName" );
		MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientTechnologyView.ELAM" ),
				"ClientComputersTablePanel.clientTechnologyView.ELAM" );
	}
	
	/**
	 * Text-to-key mapping for the network view headers.
	 */
	private static final HashMap<String, String>				MAP_DISPLAYNAME2KEY_NETWORKVIEW	=	new HashMap<String, String>();
	
	static
	{
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" ),
				"ClientComputersTablePanel.nameColHead.ee" );
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.healthStateColHead" ),
				"ClientComputersTablePanel.healthStateColHead" );
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup" ),
				"ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup" );
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.userColHead.ee" ),
				"ClientComputersTablePanel.userColHead.ee" );
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientNetworkView.IP" ),
				"ClientComputersTablePanel.clientNetworkView.IP" );
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientNetworkView.DNS" ),
				"ClientComputersTablePanel.clientNetworkView.DNS" );
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientNetworkView.WINS" ),
				"ClientComputersTablePanel.clientNetworkView.WINS" );
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientNetworkView.MAC" ),
				"ClientComputersTablePanel.clientNetworkView.MAC" );
		MAP_DISPLAYNAME2KEY_NETWORKVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientNetworkView.Gateway" ),
				"ClientComputersTablePanel.clientNetworkView.Gateway" );
		
		
	}
	
	/**
	 * Text-to-key mapping for the system view headers.
	 */
	private static final HashMap<String, String>				MAP_DISPLAYNAME2KEY_SYSTEMVIEW	=	new HashMap<String, String>();

	static
	{
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" ),
				"ClientComputersTablePanel.nameColHead.ee" );
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.healthStateColHead" ),
				"ClientComputersTablePanel.healthStateColHead" );
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.userColHead.ee" ),
				"ClientComputersTablePanel.userColHead.ee" );
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientSystemView.IP" ),
				"ClientComputersTablePanel.clientSystemView.IP" );
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientSystemView.osType" ),
				"ClientComputersTablePanel.clientSystemView.osType" );
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientSystemView.servicePack" ),
				"ClientComputersTablePanel.clientSystemView.servicePack" );
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientSystemView.freeMemory" ),
				"ClientComputersTablePanel.clientSystemView.freeMemory" );
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientSystemView.freeDisk" ),
				"ClientComputersTablePanel.clientSystemView.freeDisk" );
		MAP_DISPLAYNAME2KEY_SYSTEMVIEW.put(
				MSGRES.getString( "ClientComputersTablePanel.clientSystemView.totalDisk" ),
				"ClientComputersTablePanel.clientSystemView.totalDisk" );
	}
	/**
	 * Map per view in view-constant order; the raw array creation is needed because Java cannot
	 * create a generic array directly.
	 */
	static final HashMap<String, String>[]									COLS_NAMES_KEYS=new HashMap[]{MAP_DISPLAYNAME2KEY_DEFAULTVIEW,MAP_DISPLAYNAME2KEY_STATUSVIEW,MAP_DISPLAYNAME2KEY_TECHNOLOGYVIEW,MAP_DISPLAYNAME2KEY_NETWORKVIEW,MAP_DISPLAYNAME2KEY_SYSTEMVIEW};
							
	/**
	 * initTable must come first because jbInit adds the clientSearchResultPanel that initTable
	 * creates; an exception from jbInit is only logged and leaves the panel without its layout.
	 */
	public ClientComputersTablePanel()
	{
		initTable();
		try
		{
			jbInit();
		}
		catch ( Exception e )
		{
			ConsoleLogger.log( e );
		}
	}

	/**
	 * Any action delivered here reloads the current group with the current view.
	 */
	public void actionPerformed( ActionEvent e )
	{
		refresh( group );
	}

	/**
	 * These do methods pass straight through to the navigation panel, which acts on its own
	 * current selection.
	 */
	public void doDelete()
	{
		clientSearchResultPanel.doDelete();
	}

	public void doMove()
	{
		clientSearchResultPanel.doMove();
	}

	public void doEnableLANSensor()
	{
		clientSearchResultPanel.doEnableLANSensor();
	}

	public void doDisableLANSensor()
	{
		clientSearchResultPanel.doDisableLANSensor();
	}

	public void doConfigLANSensor()
	{
		clientSearchResultPanel.doConfigLANSensor();
	}

	public void doProps()
	{
		clientSearchResultPanel.doProps();
	}

	/**
	 * Saves column order and widths after a header drag or resize in the desktop client; under
	 * AjaxSwing the save happens on mouseClicked instead, so each mode saves from exactly one
	 * event.
	 */
	public void mouseReleased( MouseEvent e )
	{
		if ( !AjaxSwingManager.isAjaxSwingRunning() )
			saveColAndSizePreference();
	}

	public void mouseClicked( MouseEvent e )
	{
		if ( AjaxSwingManager.isAjaxSwingRunning() )
			saveColAndSizePreference();
	}

	public void mouseEntered( MouseEvent e )
	{
		
	}

	public void mousePressed( MouseEvent e )
	{
		
	}

	public void mouseExited( MouseEvent e )
	{
		
	}

	/**
	 * Turns a numeric task id into the command name the navigation panel runs; ids not listed fall
	 * through and do nothing. For example, 23 sends "Update_ScanNow".
	 */
	public void executeCommandTask( int taskId )
	{
		switch ( taskId )
		{
			case 21:
				clientSearchResultPanel.executeCommand( "ScanNow" );
				break;
			case 22:
				clientSearchResultPanel.executeCommand( "Update_Now" );
				break;
			case 23:
				clientSearchResultPanel.executeCommand( "Update_ScanNow" );
				break;
			case 24:
				clientSearchResultPanel.executeCommand( "Reboot" );
				break;
			case 25:
				clientSearchResultPanel.executeCommand( "ApOn" );
				break;
			case 26:
				clientSearchResultPanel.executeCommand( "ApOff" );
				break;
			case 27:
				clientSearchResultPanel.executeCommand( "FwOn" );
				break;
			case 28:
				clientSearchResultPanel.executeCommand( "FwOff" );
				break;
			case 53:
				clientSearchResultPanel.executeCommand( "PowerEraser" );
				break;
			case 54:
				clientSearchResultPanel.executeCommand( "Collect_FileFingerprintList" );
				break;
		}
	}

	/**
	 * The navigation panel handles the filter change first; the admin object is then reloaded and
	 * the table rebuilt with the new filter.
	 */
	public void setDisplayFilter()
	{
		clientSearchResultPanel.setDisplayFilter();
		adminObject = AdminObject.retrieveCurrentAdminObject();
		refresh();
	}

	/**
	 * Sets the refresh flag only when a group exists, then reloads that group.
	 */
	public void refresh()
	{
		if ( group != null )
		{
			refreshHasBeenCalled = true;
			refresh( group );
		}
	}

	/**
	 * A non-null item must be a GroupObject or the cast throws; null keeps the previous group.
	 * Headers are set on the model right away, while the rebuild is queued on the event thread
	 * with a begin/end operation pair around it.
	 */
	public void refresh( final Object item )
	{
		refreshHasBeenCalled = true;
		if ( item != null )
			group = (GroupObject) item;
		tableModel = getCustomTableModel( currentView );
		LicenseObject lic = LicenseObject.getInstance();
		if ( lic.isSBProduct() )
		{
			tableModel.setColumnNames( COLS_NAMES_SBE[currentView], true );
		}
		else
		{
			tableModel.setColumnNames( COLS_NAMES[currentView], true );
		}
		tableModel.setPanelHandle( this );
		AjaxSwingManager.beginOperation();
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				try
				{
					// Each step below depends on the one before: setupTable loads the rows, the
					// widths are applied to the resulting columns, syncModel installs renderers on
					// those columns, and only then is the sort icon placed.
					setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
					setupTable();
					TableResizeUtil.autoResizeColumns( resultTable,
							savedColSizes, false);
					syncModel();
					setSortIconToHeader( resultTable, tableModel );
					setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
				}
				catch ( Throwable ex )
				{
					// Any failure resets the cursor and is logged, so the panel is not left
					// showing the wait cursor.
					setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					ConsoleLogger.log( ex );
				}
				finally
				{
					// endOperation sits in finally so it always matches the beginOperation made
					// before invokeLater; under AjaxSwing the browser is then told to update.
					AjaxSwingManager.endOperation();
					if ( AjaxSwingManager.isAjaxSwingRunning() )
						ClientAgent.getCurrentInstance().setUpdateBrowser( true );
				}

			}
		} );

	}

	/**
	 * Skips events while the selection is still changing and returns when nothing is selected;
	 * null rows and rows that are not ClientObject are passed over when the computer ids are
	 * gathered.
	 */
	public void valueChanged( ListSelectionEvent e )
	{
		if ( e.getValueIsAdjusting() )
			return;
		TableRow[] tableRows = clientSearchResultPanel.getSelectedTableRows();
		if ( tableRows == null || tableRows.length == 0 )
			return;
		ArrayList<String> computerId = new ArrayList<String>( tableRows.length );
		for ( int i = 0; i < tableRows.length; i++ )
		{
			TableRow tableRow = tableRows[i];
			if ( tableRow == null )
				continue;
			if ( tableRow instanceof ClientObject )
			{
				computerId.add( ( (ClientObject) tableRow ).getComputerId() );
			}
		}
		return;
	}

	/**
	 * Removing before adding keeps the same listener from being registered twice on repeated
	 * calls.
	 */
	public void addTableSelectionListener( ListSelectionListener listener )
	{
		clientSearchResultPanel.getTable().getSelectionModel()
				.removeListSelectionListener( listener );
		clientSearchResultPanel.getTable().getSelectionModel()
				.addListSelectionListener( listener );
	}

	/**
	 * Encodes the selection as a number: 0 for none, 1 or 2 for one or several rows when
	 * isGroupTypeAdSelected is false, and 8 or 9 when it is true. Three selected rows with the
	 * check false give 2.
	 */
	public int getTableSelectedItem()
	{
		boolean isMove = false;
		switch ( clientSearchResultPanel.getTable().getSelectedRowCount() )
		{
			case 0:
				return 0;
			case 1:
				isMove = !clientSearchResultPanel
						.isGroupTypeAdSelected( clientSearchResultPanel
								.getTable().getSelectedRows() );
				if ( isMove )
					return 1;
				else
					return 8;
			default:
				isMove = !clientSearchResultPanel
						.isGroupTypeAdSelected( clientSearchResultPanel
								.getTable().getSelectedRows() );
				if ( isMove )
					return 2;
				else
					return 9;
		}
	}

	/**
	 * True only for a single selected ClientObject in computer mode; a null row, another row type
	 * or any other selection count gives false.
	 */
	public boolean isSelectedOneUserMode()
	{
		if ( clientSearchResultPanel.getTable().getSelectedRowCount() == 1 )
		{
			TableRow[] tableRows = clientSearchResultPanel
					.getSelectedTableRows();
			if ( tableRows[0] == null )
				return false;
			if ( tableRows[0] instanceof ClientObject )
			{
				ClientObject clientObject = (ClientObject) tableRows[0];
				return clientObject.isComputerMode();
			}
			return false;
		}
		return false;
	}

	/**
	 * Same single-selection check as isSelectedOneUserMode, but returns the row's isLanSensor
	 * flag.
	 */
	public boolean isSelectedOneLanSensor()
	{
		if ( clientSearchResultPanel.getTable().getSelectedRowCount() == 1 )
		{
			TableRow[] tableRows = clientSearchResultPanel
					.getSelectedTableRows();
			if ( tableRows[0] == null )
				return false;
			if ( tableRows[0] instanceof ClientObject )
			{
				ClientObject clientObject = (ClientObject) tableRows[0];
				return clientObject.isLanSensor();
			}
			return false;
		}
		return false;
	}

	/**
	 * If the selected item is a single Mac Client, it returns true.
	 */
	public boolean isSelectedOneMacClient()
	{
		if ( clientSearchResultPanel.getTable().getSelectedRowCount() == 1 )
		{
			TableRow[] tableRows = clientSearchResultPanel
					.getSelectedTableRows();
			if ( tableRows[0] == null )
				return false;
			if ( tableRows[0] instanceof ClientObject )
			{
				ClientObject clientObject = (ClientObject) tableRows[0];
				// Only platform code 2 gives true; a single non-ClientObject row also ends with
				// false.
				if ( clientObject.getClientPlatform() == 2 )
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * If exactly one client is selected, returns its platform type
	 * (1, 2 or 3); otherwise null.
	 * 
	 * @return the platform type of the single selected client, or null.
	 */
	public Integer getSelectedOneClientOSType()
	{
		// Starts as null and stays null unless exactly one ClientObject row is selected.
		Integer osType = null;
		if ( clientSearchResultPanel.getTable().getSelectedRowCount() == 1 )
		{
			TableRow[] tableRows = clientSearchResultPanel
					.getSelectedTableRows();
			if ( tableRows[0] == null )
				return osType;
			if ( tableRows[0] instanceof ClientObject )
			{
				ClientObject clientObject = (ClientObject) tableRows[0];
				// Only codes 1, 3 and 2 are copied out; any other platform value leaves the result
				// null.
				if ( clientObject.getClientPlatform() == 1 )
				{
					osType = 1;
				}
				else if ( clientObject.getClientPlatform() == 3 )
				{
					osType = 3;
				}
				else if ( clientObject.getClientPlatform() == 2 )
				{
					osType = 2;
				}
			}
		}
		return osType;
	}

	/**
	 * The combo and filter strip go on top and the navigation panel with the table fills the rest.
	 */
	private void jbInit() throws Exception
	{
		setOpaque( false );
		setLayout( new BorderLayout() );

		add( getSwitchPanel(), BorderLayout.NORTH );
		add( clientSearchResultPanel, BorderLayout.CENTER );
	}

	/**
	 * First call creates the model with resultTable, which is still null when initTable calls this
	 * before the navigation panel exists; both legacy renderers are attached as model listeners at
	 * that moment only.
	 */
	public ClientCustomTableModel getCustomTableModel( int i )
	{
		if ( customModel == null )
		{
			customModel = new ClientCustomTableModel( resultTable, i )
			{
				@Override
				public boolean isCellEditable( int rowIndex, int columnIndex )
				{
					// Only health cells whose data has risk info are editable, which is what lets
					// ClientHealthColumnEditor open for those cells alone.
					Object value = getValueAt( rowIndex, columnIndex );
					if ( value instanceof ClientHealthColumnData )
					{
						ClientHealthColumnData data = (ClientHealthColumnData) value;
						if ( data.hasRiskInfo() )
							return true;
					}
					return false;
				}
			};
			customModel.addTableModelListener( legacyClientCellRender );
			customModel.addTableModelListener( legacyClientOSCellRender );
		}
		else
		{
			// Later calls reuse the instance and only switch its view type, so listeners
			// registered on it stay in place.
			customModel.setViewType( i );
		}
		return customModel;
	}

	/**
	 * Joins the preferred widths of the view columns with commas, for example 120, 80 and 200
	 * become "120,80,200". Expects at least one column, since the last column is read after the
	 * loop.
	 */
	private String generateColumnSizeSequence()
	{
		StringBuffer colString = new StringBuffer( "" );
		int count = tableModel.getColumnCount();
		int i = 0;
		TableColumn column = null;
		for ( ; i < count - 1; i++ )
		{
			column = resultTable.getColumnModel().getColumn( i );
			colString.append( column.getPreferredWidth() + "," );
		}
		column = resultTable.getColumnModel().getColumn( i );
		colString.append( column.getPreferredWidth() );
		return colString.toString();
	}

	/**
	 * Convert a string to a string array: "column1,column2,column3" to an array
	 * ["column1","column2", "column3"].
	 * 
	 * @param colString --
	 *            a string to be split
	 * @return a columns string array.
	 */
	public String[] convertToColumns( String colString )
	{
		// StringTokenizer drops empty tokens, so "a,,b" gives ["a","b"]; an empty string or ","
		// gives null instead of an empty array.
		String[] cols = null;
		StringTokenizer st = new StringTokenizer( colString, COLUMN_SPLIT_COMMA );
		List<String> columnList = new ArrayList<String>();
		while ( st.hasMoreTokens() )
		{
			String col = st.nextToken();
			columnList.add( col );
		}
		if ( columnList.size() < 1 )
			return null;

		cols = new String[columnList.size()];
		for ( int i = 0; i < columnList.size(); i++ )
		{
			cols[i] = columnList.get( i );
		}
		return cols;
	}

	/**
	 * Built once. The combo list depends on isSNACOnlyProduct, and the filter button, filter text
	 * and legacy label are only added when the product is not isSBProduct.
	 */
	private JPanel getSwitchPanel()
	{
		if ( switchPanel == null )
		{
			switchPanel = new JPanel();
			switchPanel.setBackground( Color.WHITE );
			switchPanel.setLayout( new BorderLayout() );
			switchPanel.setBorder( BorderFactory.createEmptyBorder( 1, 5, 5, 1 ) );

			// add switch combo box
			JPanel comboPanel = new JPanel();
			JLabel filterLabel = new JLabel( MSGRES
					.getString( "ClientComputersTablePanel.FilterButtonLabel" ) );
			comboPanel.setLayout( new GridBagLayout() );
			JLabel viewLabel = new JLabel( MSGRES
					.getString( "ClientComputersTablePanel.viewLabelText" ) );
			viewLabel.setOpaque( true );
			viewLabel.setBackground( Color.WHITE );
			comboPanel.setBackground( Color.WHITE );
			comboPanel.add( viewLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets( 2, 5, 2, 0 ), 0, 0 ) );
			LicenseObject lic = LicenseObject.getInstance();
			// The short combo list without the technology view is used for this product type.
			if ( lic.isSNACOnlyProduct() )
			{
				choiceCombo = new JComboBox<String>( COMBO_CHOICES_SNAC );
			}
			else
			{
				choiceCombo = new JComboBox<String>( COMBO_CHOICES );
			}
			comboPanel.add( choiceCombo, new GridBagConstraints( 1, 0, 1, 1,
					1.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0,
					0 ) );

			// add filter button
			filterSelectionLabel = new JLabel();
			JPanel filterSelectionPanel = new JPanel();
			filterSelectionPanel.setLayout( new GridBagLayout() );
			filterSelectionPanel.setBackground( Color.WHITE );
			filterSelectionPanel.add( filterSelectionLabel,
					new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL,
							new Insets( 0, 5, 0, 5 ), 0, 0 ) );
			switchPanel.add( comboPanel, BorderLayout.WEST );
			// Everything in this branch is skipped for isSBProduct, so filterButton stays null
			// there and the filter text label is never placed.
			if ( !lic.isSBProduct() )
			{
				JPanel filterPanel = new JPanel();
				filterPanel.setBackground( Color.WHITE );
				Icon filterIcon = new ImageIcon( Toolkit
						.getDefaultToolkit().getImage(
								ConsoleMain.class
										.getResource( "display_filter.gif" ) ) );
				filterButton = new JButton( filterIcon );
				filterButton.setMargin( new Insets( 0, 0, 0, 0 ) );
				final String legacyClientTxt = MSGRES.getString( "ClientComputersTablePanel.LegacyClient" );
				legacyClientLbl.setText( legacyClientTxt );
				legacyClientLbl.setToolTipText(MSGRES.getString( "ClientComputersTablePanel.LegacyClientTipText" ));
				legacyClientLbl.setIcon( ConsoleMain.legacySettingIcon );
				legacyClientLbl.setVisible( false );
				// Hovering underlines the label text through HTML and restores it on exit; a click
				// opens the legacy package dialog.
				legacyClientLbl.addMouseListener( new MouseAdapter()
				{

					@Override
					public void mouseExited( MouseEvent e )
					{
						legacyClientLbl.setText( legacyClientTxt );
						super.mouseExited( e );
					}

					@Override
					public void mouseEntered( MouseEvent e )
					{
						legacyClientLbl.setText( "<html><body><u>"
								+ legacyClientTxt + "</u></body></html>" );
						super.mouseEntered( e );
					}

					@Override
					public void mouseClicked( MouseEvent e )
					{
						new LegacyPackageDlg( MSGRES.getString( "ClientComputersTablePanel.SummaryInformation" ), 140 ).setVisible( true );
					}

				} );
				// filterPanel keeps JPanel's default FlowLayout, which ignores these constraints,
				// so the label, button and text line up in the order they are added.
				filterPanel.add( legacyClientLbl,
						new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets( 2, 5, 2, 0 ), 0, 0 ) );
				filterPanel.add( filterButton,
						new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets( 2, 5, 2, 0 ), 0, 0 ) );
				filterPanel.add( filterLabel,
						new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST, GridBagConstraints.NONE,
								new Insets( 2, 5, 2, 0 ), 0, 0 ) );
				switchPanel.add( filterSelectionPanel, BorderLayout.CENTER );
				switchPanel.add( filterPanel, BorderLayout.EAST );
				// Fills the filter text once while building; setFilterSelected must be called
				// again after the filter changes.
				setFilterSelected();
				filterButton.addActionListener( new AbstractAction()
				{
					private static final long	serialVersionUID	= 1L;

					public void actionPerformed( ActionEvent e )
					{
						setDisplayFilter();
					}
				} );
			}
			// The saved view is set on the combo before the listener is added, so this initial
			// selection does not trigger a view switch.
			applyViewPrefToCombBox();
			choiceCombo.addActionListener( new AbstractAction()
			{
				private static final long	serialVersionUID	= 1L;

				// Converts the combo index to a view index: -1 becomes 0, and on the short list
				// any index above CLIENT_STATUS gets one added. For example index 2 there is
				// CLIENT_NETWORK (3).
				public void actionPerformed( ActionEvent e )
				{
					LicenseObject lic = LicenseObject.getInstance();
					int index = choiceCombo.getSelectedIndex();
					if ( index < 0 )
					{
						index = 0;
					}
					else
					{
						if ( index > CLIENT_STATUS && lic.isSNACOnlyProduct() )
						{
							index = index + 1;
						}
					}
					// Selecting the current view again does nothing. Otherwise the new view is
					// saved first, which sets currentView, its saved columns are loaded, the
					// headers set, and the table rebuild is queued.
					if ( currentView != index )
					{
						saveViewPreference( index );
						loadColumnAndSizePref();
						tableModel = getCustomTableModel( index );
						if ( lic.isSBProduct() )
						{
							tableModel.setColumnNames(
									COLS_NAMES_SBE[index], true );
						}
						else
						{
							tableModel.setColumnNames( COLS_NAMES[index], true );
						}
						tableModel.setPanelHandle( ClientComputersTablePanel.this );
						AjaxSwingManager.beginOperation();
						SwingUtilities.invokeLater( new SwitchRunnable( index ) );
					}
				}
			} );
		}
		return switchPanel;
	}

	/**
	 * The constructor sets currentView when the runnable is created, before run executes on the
	 * event thread.
	 */
	public class SwitchRunnable implements Runnable
	{

		public SwitchRunnable( int viewIndex )
		{
			currentView = viewIndex;
		}

		public void run()
		{
			try
			{
				// The model is put back to its initial state before renderers and rows are
				// reapplied for the new view.
				getCustomTableModel( currentView ).resumeModel2InitState();
				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
				applyViewPrefToModel();
				applyViewPrefToTable();
				// Empty arguments reload the rows; the saved widths are applied after the columns
				// exist.
				clientSearchResultPanel.refresh( "", "" );
				TableResizeUtil.autoResizeColumns( resultTable,
						savedColSizes, false );
				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			}
			catch ( Throwable ex )
			{
				setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
				ConsoleLogger.log( ex );
			}
			finally
			{
				// Matches the beginOperation made by the combo listener before queuing this
				// runnable.
				AjaxSwingManager.endOperation();
				if ( AjaxSwingManager.isAjaxSwingRunning() )
					ClientAgent.getCurrentInstance().setUpdateBrowser( true );
			}

		}
	}

	/**
	 * Needs filterSelectionLabel, which getSwitchPanel creates.
	 */
	public void setFilterSelected()
	{
		filterSelectionLabel.setText( getDisplayFilterText() );
	}

	/**
	 * Returns the saved key at the given view position; a null savedCols or an index out of range
	 * shows an error dialog and returns null.
	 */
	public String getCurrentViewSortColNameKey( int sortColNO )
	{
		String currentSortColNameKey = null;
		try
		{
			currentSortColNameKey = this.savedCols[sortColNO];
		}
		catch ( Exception ex )
		{
			JOptionPane.showMessageDialog( Manager.getFrame(),
										   ex.getMessage(),
										   MessageResources.getInstance()
												   .getString( "com.ralrora.scm.console.ui.client.client",
															   "ClientPanel.error" ),
										   JOptionPane.ERROR_MESSAGE );
		}
		return currentSortColNameKey;
	}

	/**
	 * Does nothing until refresh has run once. Otherwise it reapplies the view's headers,
	 * renderers, a row reload, the sort icon and the widths on the event thread.
	 */
	public void sort()
	{
		if ( !refreshHasBeenCalled )
			return;
		AjaxSwingManager.beginOperation();
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				try
				{
					setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
					tableModel = getCustomTableModel( currentView );
					LicenseObject lic = LicenseObject.getInstance();
					if ( lic.isSBProduct() )
					{
						tableModel
								.setColumnNames(
										COLS_NAMES_SBE[currentView], true );	
					}
					else
					{
						tableModel.setColumnNames(
								COLS_NAMES[currentView], true );	
					}
					tableModel
							.setPanelHandle( ClientComputersTablePanel.this );
					syncModel();
					// trigger resort
					clientSearchResultPanel.refresh( "", "" );
					setSortIconToHeader( resultTable, tableModel );
					TableResizeUtil.autoResizeColumns( resultTable,
							savedColSizes, false );
					setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
				}
				catch ( Throwable ex )
				{
					// Errors are only printed here; the finally block still ends the operation.
					ex.printStackTrace();
				}
				finally
				{
					AjaxSwingManager.endOperation();
					if ( AjaxSwingManager.isAjaxSwingRunning() )
						ClientAgent.getCurrentInstance().setUpdateBrowser( true );
				}

			}
		} );

	}

	/**
	 * Shows the sort direction icon on the header of the sorted column.
	 * 
	 * @param table
	 * @param tableModel
	 *            ----model holding the sorted column and direction
	 */
	private void setSortIconToHeader( JTable table,
			ClientCustomTableModel tableModel )
	{
		// -1 means no sorted column. The model index is turned into a view index because columns
		// may have been dragged, and the header renderer is created on first use; any renderer
		// already there must be a JLabel for the cast. isSortDir true shows the up icon, false the
		// down icon.
		int sortedColumn = tableModel.getSortModelColOrder();
		if ( sortedColumn != -1 )
		{
			int oldViewCol = table.convertColumnIndexToView( sortedColumn );
			TableColumnModel colModel = table.getColumnModel();
			TableColumn column = colModel.getColumn( oldViewCol );
			JLabel headerLabel = (JLabel) column.getHeaderRenderer();
			if ( headerLabel == null )
			{
				headerLabel = new TableHeaderRenderer();
				column.setHeaderRenderer( (TableCellRenderer) headerLabel );
				headerLabel.setPreferredSize( new Dimension(
						column.getPreferredWidth(),
						table.getTableHeader().getHeight() ) );
			}
			if ( tableModel.isSortDir() )
			{
				headerLabel.setIcon( SortableTableModel.upIcon );
			}
			else
			{
				headerLabel.setIcon( SortableTableModel.downIcon );
			}
			table.getTableHeader().repaint();
		}
	}

	/**
	 * Clears the sort icons from all column headers.
	 */
	private void removeSortIconToHeader()
	{
		// Only columns with their own header renderer have an icon to clear; their preferred size
		// is reset to the column's width and the header height.
		TableColumnModel tableHeaderColumnModel = resultTable
				.getTableHeader().getColumnModel();
		int columnCount = tableHeaderColumnModel.getColumnCount();
		for ( int i = 0; i < columnCount; i++ )
		{
			TableColumn column = tableHeaderColumnModel.getColumn( i );
			JLabel headerLabel = (JLabel) column.getHeaderRenderer();
			if ( headerLabel != null )
			{
				headerLabel.setIcon( null );
				headerLabel.setPreferredSize( new Dimension( column
						.getPreferredWidth(), resultTable.getTableHeader()
						.getHeight() ) );
			}
		}

	}

	/**
	 * Clearing all icons first leaves the icon only on the column that is sorted now.
	 */
	private void refreshSortIconToHeader( JTable table,
			ClientCustomTableModel tableModel )
	{
		removeSortIconToHeader();
		setSortIconToHeader( table, tableModel );
	}

	/**
	 * Binds the shared model to the group and the navigation panel, then compares the row count
	 * with a limit. Above 1,000,000 rows nothing is loaded: the panel shows its maximum label and
	 * paging and hides the scroll pane; at exactly 1,000,000 rows they are still loaded.
	 */
	private void setupTable()
	{
		int rowCount = 0;

		if ( customModel == null )
		{
			customModel = new ClientCustomTableModel( resultTable,
					currentView );
			customModel.addTableModelListener( legacyClientCellRender );
			customModel.addTableModelListener( legacyClientOSCellRender );
		}
		tableModel = customModel;
		customModel.setGroup( group );
		customModel.setPanelHandle( this );
		customModel.getSortDelegator().setCCTModel( customModel );
		clientSearchResultPanel.setTableModel( tableModel );
		clientSearchResultPanel.setGroup( group );

		rowCount = customModel.getModelRowCount( "", "" );
		int triggerDisplay = 1000000;
		if ( rowCount > triggerDisplay )
		{
			clientSearchResultPanel.setClientLabelTextMax( true );
			clientSearchResultPanel.setDisplayWhenCountExceeds();
			clientSearchResultPanel.enableNext_PrevAndPage( true, false, false );
			if ( clientSearchResultPanel.getScrollPanel() != null )
			{
				clientSearchResultPanel.getScrollPanel().setVisible( false );
			}
		}
		else
		{
			clientSearchResultPanel.setClientLabelTextMax( false );
			clientSearchResultPanel.refresh( "", "" );

			if ( clientSearchResultPanel.getScrollPanel() != null )
			{
				clientSearchResultPanel.getScrollPanel().setVisible( true );
			}
		}
	}

	/**
	 * Order matters: preferences first so currentView is known, then the model with that view's
	 * headers, then the navigation panel built on that model, and resultTable taken from it.
	 */
	private void initTable()
	{
		// load pref before model
		loadAdminPref();
		applyViewPrefToModel();
		clientSearchResultPanel = new ClientTableNavigationPanel( this,
				tableModel );
		clientSearchResultPanel.setCCTPPanelHandle( this );
		resultTable = clientSearchResultPanel.getTable();
		// After every refresh of the navigation panel, the saved column order and widths are
		// reapplied and the sort icon moved to the current sort column.
		clientSearchResultPanel.getRefreshHanlder().addObserver( new Observer()
		{
			public void update( Observable client, Object obj )
			{
				applyColNameAndColSizePref();
				refreshSortIconToHeader( resultTable, tableModel );
			}
		} );

		// The panel listens to model changes to show the scroll pane again, and listens to header
		// mouse events to save column preferences.
		tableModel.addTableModelListener( this );
		resultTable.getTableHeader().addMouseListener( this );
		tableModel.addTableModelListener( this );
		// Returns at once here because refreshHasBeenCalled is still false; the renderers and
		// saved columns are applied directly after it.
		sort();
		applyViewPrefToTable();
		applyColNameAndColSizePref();
	}

	/**
	 * Any index outside 0 to 4 falls back to the first name, so -1 gives "OLDDEFAULT".
	 */
	public String getViewName( int i )
	{
		String name = VIEW_NAMES[0];
		if ( i >= 0 && i <= 4 )
			name = VIEW_NAMES[i];
		return name;
	}

	/**
	 * Must run before applyViewPrefToModel, because both the view index and the saved columns come
	 * from the preference object.
	 */
	private void loadAdminPref()
	{
		adminObject = AdminObject.retrieveCurrentAdminObject();
		prefObject = adminObject.getAdminPreferenceObject();
		loadViewPref();
		loadColumnAndSizePref();
	}

	/**
	 * An unknown or null saved name leaves currentView unchanged.
	 */
	private void loadViewPref()
	{
		String preView = prefObject.getClientViewName();
		for ( int i = 0; i < VIEW_NAMES.length; i++ )
		{
			if ( VIEW_NAMES[i].equals( preView ) )
			{
				currentView = i;
				break;
			}
		}
	}

	/**
	 * Element 0 holds the comma-joined column keys and element 1 the widths. An empty or null
	 * entry leaves savedCols or savedColSizes with its previous contents.
	 */
	private void loadColumnAndSizePref()
	{
		String[] array = prefObject
				.getColumnAndSizeSequence( getViewName( currentView ) );
		if ( array[0] != null && array[0].length() > 0 )
			savedCols = array[0].split( "," );

		if ( array[1] != null && array[1].length() > 0 )
			savedColSizes = array[1].split( "," );

	}

	/**
	 * Also sets currentView; if update fails the error is logged and the in-memory change stays.
	 */
	private void saveViewPreference( int index )
	{
		currentView = index;
		prefObject.setClientViewName( getViewName( index ) );
		try
		{
			adminObject.update();
		}
		catch ( ConsoleException e )
		{
			ConsoleLogger.log( e );
		}
	}

	/**
	 * The cached arrays and the stored preference are only updated when setColumnAndSizeSequence
	 * reports a change, so a click that moves nothing does not call update.
	 */
	public void saveColAndSizePreference()
	{
		String colString = generateColumnString();
		String sizeString = generateColumnSizeSequence();
		ConsoleLogger.log( "Save View=[" + getViewName( currentView )
				+ "],size=[" + sizeString + "]" );
		boolean changed = prefObject.setColumnAndSizeSequence(
				getViewName( currentView ), new String[] { colString,
						sizeString } );
		if ( changed )
		{
			savedCols = colString.split( "," );
			savedColSizes = sizeString.split( "," );
			try
			{
				adminObject.update();
			}
			catch ( ConsoleException e )
			{
				ConsoleLogger.log( e );
			}
		}
	}

	/**
	 * Builds the comma-joined resource keys of the view columns in their present order; only
	 * headers before the last are trimmed before lookup, and a header missing from the view's map
	 * is written as the text "null".
	 */
	private String generateColumnString()
	{
		StringBuffer colString = new StringBuffer( "" );
		int count = tableModel.getColumnCount();
		int i = 0;
		String currentColNameKey = null;
		HashMap<String, String> currentName2KeyMap = getCurrentViewName2KeyMap();
		for ( ; i < count - 1; i++ )
		{
			currentColNameKey = currentName2KeyMap.get( resultTable.getColumnName( i ).trim() );
			colString.append( currentColNameKey + "," );
		}
		currentColNameKey = currentName2KeyMap.get( resultTable
					.getColumnName( i ) );
		colString.append( currentColNameKey );
		return colString.toString();
	}

	/**
	 * For each saved key in order, its present view index is found and that column is moved to
	 * position i. Saved [B,A,C] over [A,B,C]: B is at 1 and moves to 0, then A and C are already
	 * in place. A key not found stops the whole pass.
	 */
	public void applyPrefColOrder()
	{
		int count = savedCols.length;
		for ( int i = 0; i < count; i++ )
		{
			int modelIndex = getRealColumnIndex( savedCols[i] );
			// Some column is removed
			if ( modelIndex < 0 || modelIndex > count )
			{
				return;
			}
			// The column does not been dragged
			if ( i != modelIndex )
			{
				clientSearchResultPanel.getTable().moveColumn( modelIndex, i );
			}
		}
		return;
	}

	/**
	 * Valid only when the saved key count equals the model's header count, there is at least one
	 * column, and each saved key occurs in the present key string; the check uses indexOf, so a
	 * key contained in a longer one also counts.
	 */
	private boolean validatePreferenceColumns()
	{
		boolean valid = false;
		String[] viewColumns = tableModel.getColumnNames();
		int count = tableModel.getColumnCount();
		String viewString = generateColumnString();
		if ( count >= 1 && viewColumns.length == savedCols.length )
		{
			for ( int i = 0; i < count; i++ )
			{
				String tokenString = savedCols[i];
				if ( viewString.indexOf( tokenString ) < 0 )
				{
					valid = false;
					break;
				}
				else
				{
					valid = true;
				}
			}
			return valid;
		}
		else
			valid = false;
		return valid;
	}

	/**
	 * The order is only applied when the saved keys pass validation, but saved widths are applied
	 * in every case.
	 */
	private void applyColNameAndColSizePref()
	{
		if ( savedCols != null && validatePreferenceColumns() )
			applyPrefColOrder();
		TableResizeUtil
				.autoResizeColumns( resultTable, savedColSizes, false );
	}

	/**
	 * Fixed column widths with an always-visible horizontal scrollbar, then renderers; the
	 * selection listener is removed before it is added so it is registered once, and the table is
	 * named after the view.
	 */
	private void applyViewPrefToTable()
	{
		resultTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		clientSearchResultPanel.getScrollPanel().setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );

		setTableColumnCellRenderer();
		setCellRenderToTable();
		clientSearchResultPanel.getTable().getSelectionModel()
				.removeListSelectionListener( this );
		clientSearchResultPanel.getTable().getSelectionModel()
				.addListSelectionListener( this );
		clientSearchResultPanel.allowPopupMenu( true );
		resultTable.setName( getViewName( currentView ) );
	}

	/**
	 * Reverse of the combo listener's mapping: on the short list, views 3 and 4 are shown at
	 * indexes 2 and 3.
	 */
	private void applyViewPrefToCombBox()
	{
		LicenseObject lic = LicenseObject.getInstance();
		if ( lic.isSNACOnlyProduct() && currentView > CLIENT_TECHNOLOGY )
		{
			choiceCombo.setSelectedIndex( currentView - 1 );
		}
		else
		{
			choiceCombo.setSelectedIndex( currentView );
		}
	}

	/**
	 * Name and health columns get a plain label renderer, the status version and system osType
	 * columns get the legacy renderers, matched by trimmed header text. The health column is then
	 * given its own renderer and editor, replacing the one set here.
	 */
	private void setCellRenderToTable()
	{
		@SuppressWarnings( "unchecked" )
		Enumeration<TableColumn> columns = clientSearchResultPanel.getTable()
				.getColumnModel().getColumns();
		while ( columns.hasMoreElements() )
		{
			TableColumn column = columns.nextElement();
			Object valueObj = column.getHeaderValue();
			if ( valueObj instanceof String )
			{
				String value = (String) valueObj;
				if ( MSGRES.getString( "ClientComputersTablePanel.nameColHead.ee" ).equals( value.trim() )
						|| MSGRES.getString( "ClientComputersTablePanel.healthStateColHead" ).equals( value.trim() ) )
				{
					column.setCellRenderer( new JLabelCellRenderer() );
				}
				else if ( currentView == CLIENT_STATUS
						&& MSGRES
							.getString( "ClientComputersTablePanel.clientStatusView.version" ).equals( value.trim() ) )
				{
					column.setCellRenderer( legacyClientCellRender );
				}
				else if ( currentView == CLIENT_SYSTEM
						&& MSGRES
							.getString( "ClientComputersTablePanel.clientSystemView.osType" ).equals( value.trim() ) )
				{
					column.setCellRenderer( legacyClientOSCellRender );
				}
			}
		}
		//control the health column render and editor
		setHealthColumnRenderAndEditor( clientSearchResultPanel.getTable() );
	}

	/**
	 * Selects the header set by license, then the row for currentView.
	 */
	private void applyViewPrefToModel()
	{
		tableModel = getCustomTableModel( currentView );
		LicenseObject lic = LicenseObject.getInstance();
		if ( lic.isSBProduct() )
		{
			tableModel.setColumnNames( COLS_NAMES_SBE[currentView],true );
		}
		else
		{
			tableModel.setColumnNames( COLS_NAMES[currentView], true );
		}
	}

	// reorder the table columns to the saved column sequence
	public void loadPreferenceModel()
	{
		int count = savedCols.length;
		for ( int i = 0; i < count; i++ )
		{
			int modelIndex = getRealColumnIndex( savedCols[i] );
			// Some column is removed
			if ( modelIndex < 0 || modelIndex >= count )
			{
				return;
			}
			// The column does not been dragged
			if ( i != modelIndex )
			{
				// A failed move is printed and the loop goes on with the next saved key.
				try
				{
					clientSearchResultPanel.getTable().moveColumn( modelIndex,
							i );
				}
				catch ( Exception ex )
				{
					ex.printStackTrace();
				}
			}
		}

	}

	private void syncModel()
	{
		// Non-default views show the horizontal scrollbar and set the table name; the default view
		// hides the scrollbar and enables the popup menu.
		if ( currentView > CLIENT_DEFAULT )
		{
			resultTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
			clientSearchResultPanel
					.getScrollPanel()
					.setHorizontalScrollBarPolicy(
							JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
			clientSearchResultPanel.allowPopupMenu( true );
			resultTable.setName( getViewName( currentView ) );
		}
		else
		{
			resultTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
			clientSearchResultPanel.getScrollPanel()
					.getHorizontalScrollBar().setVisible( false );
			clientSearchResultPanel.getPopupMenu().setEnabled( true );
			clientSearchResultPanel.allowPopupMenu( true );
		}
		// Renderers are reinstalled on the present columns and the selection listener is
		// registered once again.
		setTableColumnCellRenderer();
		setCellRenderToTable();
		clientSearchResultPanel.getTable().getSelectionModel()
				.removeListSelectionListener( this );
		clientSearchResultPanel.getTable().getSelectionModel()
				.addListSelectionListener( this );
	}

	/**
	 * get the checked view's name key and display name map entry
	 * return COLS_NAMES_KEYS[currentView]
	 */
	private HashMap<String, String> getCurrentViewName2KeyMap(){
		// currentView must be 0 to 4 or the array access throws.
		return COLS_NAMES_KEYS[currentView];
	}
	/**
	 * find the real column number from view.
	 * 
	 * @param colNameKey
	 *            column name key
	 * @return the view column index, or -1 if not found
	 */
	private int getRealColumnIndex( String colNameKey )
	{
		// Scans only the first savedCols.length view columns, so the table needs at least that
		// many. The trimmed header is tried first and the raw header second, and keys are compared
		// ignoring case; -1 means no match.
		HashMap<String, String> currentName2KeyMap = getCurrentViewName2KeyMap();
		int count = savedCols.length;
		int retValue = -1;
		String nameKey = null;
		for ( int i = 0; i < count; i++ )
		{
			nameKey = currentName2KeyMap.get( resultTable.getColumnName( i ).trim() );
			if( nameKey == null ){
				nameKey = currentName2KeyMap.get( resultTable.getColumnName( i ));
			}
			if ( nameKey.equalsIgnoreCase( colNameKey ) )
			{
				retValue=i ;
				break;
				
			}
		}
		return retValue;
	}

	/**
	 * Any model change undoes the hidden state setupTable sets for very large groups: the maximum
	 * label is cleared and the scroll pane shown again.
	 */
	public void tableChanged( TableModelEvent e )
	{
		clientSearchResultPanel.setClientLabelTextMax( false );
		if ( clientSearchResultPanel.getScrollPanel() != null )
		{
			clientSearchResultPanel.getScrollPanel().setVisible( true );
		}
	}

	/**
	 * Every column first gets a plain label renderer, then the health column gets its own renderer
	 * and editor.
	 */
	private void setTableColumnCellRenderer()
	{
		TableColumnModel columnModel = resultTable.getColumnModel();
		@SuppressWarnings( "unchecked" )
		Enumeration<TableColumn> tableColumns = columnModel.getColumns();
		while ( tableColumns.hasMoreElements() )
		{
			TableColumn tableColumn = tableColumns.nextElement();
			tableColumn.setCellRenderer( new JLabelCellRenderer() );
		}
		setHealthColumnRenderAndEditor( resultTable );
	}

	/**
	 * The texts are added in the order of the filterWindows, filterMac and filterLinux keys; a
	 * platform value of 2 adds all three whatever the single flags say.
	 */
	private String[] getPlatformList()
	{

		ArrayList<String> osList=new ArrayList<String>();
		int allOs = AdminHandler.getCurrentSemAdminFilterShowPlatform( AdminHandler.getCurrentSemAdminFilter() );
		boolean platformFilterAll = ( allOs == 2 );
		boolean platformFilterWin = AdminHandler.getCurrentSemAdminFilterShowPlatformWin();
		boolean platformFilterMac = AdminHandler.getCurrentSemAdminFilterShowPlatformMac();
		boolean platformFilterLinux = AdminHandler.getCurrentSemAdminFilterShowPlatformLinux();
        if(platformFilterWin||platformFilterAll){
        	osList.add(MSGRES.getString( "ClientComputersTablePanel.filterWindows" ));
        }
        if(platformFilterMac||platformFilterAll){
        	osList.add(MSGRES.getString( "ClientComputersTablePanel.filterMac" ));
        }
        if(platformFilterLinux||platformFilterAll){
        	osList.add(MSGRES.getString( "ClientComputersTablePanel.filterLinux" ));
        }
        
        return osList.toArray(new String[osList.size()]);
		
	}
	
	/**
	 * The header text comes from a custom header renderer if present, otherwise from the header
	 * value, and is compared ignoring case. Only the first match gets a new renderer and editor;
	 * with no match nothing changes.
	 */
	private void setHealthColumnRenderAndEditor(JTable table){
		String strHealthColumLabel = MSGRES.getString( "ClientComputersTablePanel.healthStateColHead" );
		TableColumn healthColumn = null;
		@SuppressWarnings("unchecked")
		Enumeration<TableColumn> tableColumns = table.getColumnModel().getColumns();
		while(tableColumns.hasMoreElements()){
			TableColumn tableColumn = tableColumns.nextElement();
			String headText = "";
			if(null != tableColumn.getHeaderRenderer()){
				JLabel headerLabel = (JLabel) tableColumn.getHeaderRenderer();
				headText = headerLabel.getText();
			}
			if(StringUtilities.isEmpty(headText)){
				headText = tableColumn.getHeaderValue().toString();
			}
			if(strHealthColumLabel.equalsIgnoreCase(headText)){
				healthColumn = tableColumn;
				break;
			}
		}
		if(null != healthColumn){
			healthColumn.setCellRenderer(new ClientHealthColumnRender());
			healthColumn.setCellEditor(new ClientHealthColumnEditor());
		}
	}
	
	/**
	 * The filter mode chooses the template family, and the length of the platform list chooses a
	 * one, two or three platform template whose placeholders MessageFormat fills with the platform
	 * texts. Mode 1 with two platforms uses twoOS_filter_computer. Any other mode, or an empty
	 * list when not all platforms are chosen, returns an empty string.
	 */
	public String getDisplayFilterText()
	{
		DisplayFilter filter = AdminHandler.getCurrentSemAdminFilter();
		int allOs = AdminHandler.getCurrentSemAdminFilterShowPlatform( filter );
		boolean platformFilterAll = ( allOs == 2 );
		String displayFilterText = "";
		Object[] platformlist=getPlatformList();
		int accountTypeFilter = AdminHandler.getCurrentSemAdminFilterMode( filter );
		if ( 2 == accountTypeFilter )
		{ // both
			if ( platformFilterAll )
			{
				displayFilterText = MSGRES.getString( "ClientComputersTablePanel.userAndComputer_filter" );
			}
			else
			{ // partially all
				if (platformlist.length == 3)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.threeOsUserAndComputer_filter" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist );
				}
				else if (platformlist.length == 2)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.twoOsUserAndComputer_filter" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist );
				}
				else if (platformlist.length == 1)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.oneOsUserAndComputer_filter" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist );
				}
			}
		}
		else if ( 1 == accountTypeFilter )
		{ // computer only
			if ( platformFilterAll )
			{
				displayFilterText = MSGRES.getString( "ClientComputersTablePanel.all_selected_computer" );
			}
			else
			{ // partially all
				if (platformlist.length == 3)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.threeOS_filter_computer" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist);
				}
				else if (platformlist.length == 2)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.twoOS_filter_computer" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist );
				}
				else if (platformlist.length == 1)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.oneOS_filter_computer" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist );
				}
			}
		}
		else if ( 0 == accountTypeFilter )
		{ // user only
			if ( platformFilterAll )
			{
				displayFilterText = MSGRES.getString( "ClientComputersTablePanel.all_selected_user" );
			}
			else
			{ // partially all
				if (platformlist.length == 3)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.threeOs_filter_user" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist );
				}
				else if (platformlist.length == 2)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.twoOs_filter_user" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist );
				}
				else if (platformlist.length == 1)
				{
					displayFilterText = MSGRES.getString( "ClientComputersTablePanel.oneOs_filter_user" );
					displayFilterText = MessageFormat.format( displayFilterText, platformlist);
				}
			}
		}
		return displayFilterText;
	}

	/**
	 * check legacy windows version client
	 * @param tm TableModel
	 * @return true if the model lists both legacy and current Windows clients
	 */
	private boolean containMultipleWindowsClientVersion(TableModel tm){
		int clientNumber = 0;
		int legacyWinClientNumber = 0;
		
		if(! (tm instanceof ClientCustomTableModel)){
			return false;
		}
		ClientCustomTableModel cctm = (ClientCustomTableModel)tm;
		if(!(CLIENT_STATUS == currentView || CLIENT_SYSTEM == currentView)){
			return false;
		}
		Vector<ClientObject> datas = cctm.data;
		for(ClientObject co:datas){
			if(!(co instanceof ClientStatusObject || co  instanceof ClientSystemObject || co instanceof ClientSystemUserObject|| co instanceof ClientStatusUserObject ) ){
				continue;
			}
			if(isLegacyWindowsClientVersion(co)){
				legacyWinClientNumber++;
			}else{
				clientNumber++;
			}
			if(legacyWinClientNumber >0 && clientNumber > 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads agent type, OS type, service pack and OS name from whichever of the four row types is
	 * given; other types leave them null. A non-empty agent type must parse as an integer or
	 * parseInt throws. The result is the opposite of isAgentOSVersionSupportAmber.
	 */
	private boolean isLegacyWindowsClientVersion(ClientObject co){
		String strAgentType = null;
		Integer rOSType = null;
		String servicePack = null;
		String operationSystem = null;
		if(co  instanceof ClientStatusObject ){
			ClientStatusObject cto = (ClientStatusObject)co;
			strAgentType = cto.getAgent().getOptAgentType();
			rOSType = cto.getAgent().getOptROsType();
			servicePack = cto.getClientOSSerivePack();
			operationSystem = cto.getClientOperationSystem();
		}else if(co  instanceof ClientSystemObject){
			ClientSystemObject cso = (ClientSystemObject)co;
			strAgentType = cso.getAgent().getOptAgentType();
			rOSType = cso.getAgent().getOptROsType();
			servicePack = cso.getServicePack();
			operationSystem = cso.getEnglishOperatingSystemName();
		}else if(co  instanceof ClientStatusUserObject){
			ClientStatusUserObject csuo = (ClientStatusUserObject)co;
			strAgentType = csuo.getAgent().getOptAgentType();
			rOSType = csuo.getAgent().getOptROsType();
			servicePack = csuo.getClientOSSerivePack();
			operationSystem = csuo.getClientOperationSystem();
		}else if(co  instanceof ClientSystemUserObject){
			ClientSystemUserObject csuo = (ClientSystemUserObject)co;
			strAgentType = csuo.getAgent().getOptAgentType();
			rOSType = csuo.getAgent().getOptROsType();
			servicePack = csuo.getServicePack();
			operationSystem = csuo.getEnglishOperatingSystemName();
		}
		if(!StringUtilities.isEmpty(strAgentType)){
			int iAgentType = Integer.parseInt(strAgentType.trim());
			if(iAgentType == 300 || iAgentType == 301 ){//these agent types are never treated as legacy
				return false;
			}
		}
		return !AutoUpgradeUtils.isAgentOSVersionSupportAmber(rOSType, operationSystem, servicePack); 
	}
	
	/**
	 * One instance per column; the flag says whether the visible rows mix legacy and current
	 * clients and only changes in tableChanged.
	 */
	private class JLegacyClientVersionCellRender extends JLabel implements
			TableCellRenderer , TableModelListener {

		private static final long serialVersionUID = 1L;
		private boolean isMultipleClientVersion = false;

		public JLegacyClientVersionCellRender() {
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setOpaque(true);
			setHorizontalTextPosition(SwingConstants.LEADING);

			// A null value is drawn as empty text and returns before colors and icon are set.
			if (value == null) {
				setText("");
				return this;
			}
			
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			
			boolean isLegacy = false;
			// Only String values are shown as text; other values give an empty label.
			if (value instanceof String) {
				setText((String) value);
			} else {
				setText("");
			}
			
			TableModel tm = table.getModel();
			if(tm instanceof ClientCustomTableModel){
				ClientCustomTableModel cctm = (ClientCustomTableModel) tm;
				// The row object is taken from the model at the rendered row and cast to
				// ClientObject, so every row of this model must be one.
				TableRow rowData = cctm.getRow(row);
				if (rowData != null) {
					ClientObject co = (ClientObject)rowData;
					if(co  instanceof ClientStatusObject || co  instanceof ClientSystemObject ||co  instanceof ClientSystemUserObject || co instanceof ClientStatusUserObject ){
						isLegacy = isLegacyWindowsClientVersion(co);
					}
				}
			}
			// The legacy icon appears only for a legacy row while the table also holds current
			// clients; otherwise the icon is cleared.
			if(isMultipleClientVersion && isLegacy){
				setIcon(ConsoleMain.legacySettingIcon);
			}else{
				setIcon(null);
			}
			// The full text is set as the tooltip so truncated cells can still be read; empty text
			// keeps the earlier tooltip.
			if(!"".equals(this.getText())){
				setToolTipText( this.getText());
			}
			return this;
		}

		/**
		 * Recomputed on every model change, and the legacy label in the filter strip is shown or
		 * hidden to match.
		 */
		public void tableChanged(TableModelEvent e) {
			TableModel tm = (TableModel)e.getSource();
			this.isMultipleClientVersion = containMultipleWindowsClientVersion(tm);
			legacyClientLbl.setVisible(isMultipleClientVersion);
		}

	}

	public int getCurrentView()
	{
		return currentView;
	}

	/**
	 * Only sets the field; nothing is rebuilt until refresh, sort or a view switch runs.
	 */
	public void setCurrentView( int currentView )
	{
		this.currentView = currentView;
	}
	/**Get the Client Panel viewer's combo box
	 * not null
	 * */
	public JComboBox<String> getChoiceCombo(){
		// Created during construction by getSwitchPanel, which jbInit calls.
		return choiceCombo;
	}
	
}
