/*
 * Shows the current software packages in a sortable table, and below it a list of the group paths
 * the lead selected package is deployed to. Package rows are loaded by a background worker in
 * setupTable; until refresh calls it, the table is empty. Each settled change of the lead selected
 * row reaches valueChanged, which calls doSearch to fetch that package's group paths on another
 * worker, cancelling any lookup still running. A popup menu and the public do* methods create,
 * export, delete and show properties of packages. readOnly, admin type and privilege checks decide
 * which of those actions are offered.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJList;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.client.dlg.CreateNewSoftwareDlg;
import com.ralrora.scm.console.ui.client.dlg.ExportPackagDlgFactory;
import com.ralrora.scm.console.ui.client.dlg.ExportPackageDlg;
import com.ralrora.scm.console.ui.client.dlg.PackagePropertyDlg;
import com.ralrora.scm.console.ui.util.AniStripPanel;
import com.ralrora.scm.console.ui.util.DefaultTableRow;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.console.ui.util.MultiLineLabel;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.UiTableUtils;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.ExceptionHandler;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The panel registers itself as the table's selection listener, so selecting a different lead row
 * refreshes the deployment list. readOnly is fixed at construction and turns off the create and
 * export popup entries and every delete path.
 */
public class CurrentPackageTablePanel extends JPanel implements ListSelectionListener {

	private static final long serialVersionUID = 7386716707628681410L;
	
	/**
	 * All user-visible text is looked up through this shared instance under the CLIENT_RES bundle
	 * name.
	 */
	private final static MessageResources clientRes = MessageResources
	.getInstance();
	
	private final static String CLIENT_RES = 
		"com.ralrora.scm.console.ui.client.client";
	
	private JScrollPane deployPanel = new JScrollPane();
	private JScrollPane packagePanel = new JScrollPane();

	/**
	 * Holds the most recent deployment lookup started by doSearch, so that a newer lookup can
	 * cancel one that has not finished yet; null until the first search.
	 */
	private transient SwingWorker<List<String>, Void> searchThread = null;
	/**
	 * Initialised once in setupSearchAniPanel and stopped by showDeployListPanel(true).
	 */
	private AniStripPanel panelSearchAni = new AniStripPanel();

	/**
	 * Header texts in model column order: column 0 is the link column and column 1 gets the
	 * platform renderer in setColumnRenderers.
	 */
	private final static String COL_NAMES[] = {
			clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.packageNameCName"),
			clientRes.getString(CLIENT_RES,
			"CurrentPackageTablePanel.platformType"),
			clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.packageTypeCName"),
			clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.sizeCName"),
			clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.createdTimeCName")
					};

	/**
	 * Width shares for the five columns in the same order, applied against the table's preferred
	 * viewport width. They add up to 1.0 (0.32 + 0.08 + 0.32 + 0.08 + 0.20).
	 */
	private static final float[] COL_DIMENSIONS = { 0.32F, 0.08F, 0.32F, 0.08F,
		0.20F };

	/**
	 * Every data row is a CurrentPackageObject, which is cast back on read. Row indexes taken from
	 * packageTable are passed straight to getRow here, without any view-to-model conversion.
	 */
	private SortableTableModel packageModel = new SortableTableModel();
	private JTable packageTable = new JTable();

	/**
	 * Lead row for which the deployment list was last searched, or -1 for none. valueChanged
	 * compares against it to skip repeated lookups, and setupTable's worker sets it after
	 * selecting row 0.
	 */
	private int m_curSelectedRow = -1;

	private JMenuItem newMenuItem = new JMenuItem(
			clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.addDotMenu"));
	private JMenuItem exportMenuItem = new JMenuItem(
			clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.exportPackageMenu"));
	private JMenuItem deleteMenuItem = new JMenuItem(
			clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.deletePackageMenu"));
	private JMenuItem propertiesMenuItem = new JMenuItem(
			clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.propertiesMenu"));
	private JPopupMenu popup = new JPopupMenu();

	private HtmlEnabledJList deployList = new HtmlEnabledJList();
	/**
	 * Created in jbInit; every list update goes through this model.
	 */
	private DefaultListModel<Object> deployListModel = null;

	/**
	 * Model column holding the package name. It is drawn as a link, and can be clicked, only when
	 * the row's package has a non-blank release-notes URL.
	 */
	private final static int LINK_COLUMN = 0;
	// Keep track of last row selected to test on mouse click for column 0
	private int lastSelectedRow = -1;

	/**
	 * Fixed by the constructor and passed on to the export and property dialogs.
	 */
	private boolean readOnly = false;

	/**
	 * Builds the components only; no packages are loaded until refresh is called. A failure in
	 * jbInit is only printed, so the panel is still returned, possibly half built.
	 */
	public CurrentPackageTablePanel(boolean readOnly) {
		super();
		this.readOnly = readOnly;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same model instance the table shows when the package list is on screen, so
	 * changes to it appear in the table.
	 */
	public SortableTableModel getModel(){
		return packageModel;
	}

	/**
	 * The order matters here: the model and its column names must be set on the table before
	 * column 0 is fetched for the link renderer, and before the width and platform renderer setup
	 * runs. The selection listener and popup menu come last.
	 */
	private void jbInit() throws Exception {
		// Setup the panel itself
		this.setLayout(new GridBagLayout());

		// /// The package panel and the embedded table of software packages.
		// /////////
		this.add(packagePanel, new GridBagConstraints(0, 1, 1, 3, 1.0, 3.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// Setup the table panel first
		packagePanel.getViewport().add(packageTable, null);
		packagePanel.getViewport().setBackground(Color.WHITE);
		// Clicks on the empty viewport area below the rows reach the scroll pane rather than the
		// table, so they are also routed to the popup logic.
		packagePanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				maybeShowPopup(e);
			}
		});

		// /// The deploy list panel
		// /////////
		this.add(deployPanel, new GridBagConstraints(0, 4, 1, 3, 1.0, 3.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// The list model exists only from here on; showDeployListPanel and doSearch rely on it
		// being non-null.
		deployListModel = new DefaultListModel<Object>();
		deployList.setModel(deployListModel);

		deployPanel.getViewport().add(deployList, null);

		// ////// Settings of Table
		// //////////////////////////////////////////////////////////////////
		packageModel.setColumnNames(COL_NAMES);
		packageModel.setEditMode(false);
		packageTable.setModel(packageModel);
		packageModel.addMouseListenerToHeaderInTable(packageTable);

		// Fetched only after setModel, because the table builds its columns from the model's
		// column names.
		TableColumn linkColumn = packageTable.getColumnModel().getColumn(
				CurrentPackageTablePanel.LINK_COLUMN);
		linkColumn.setCellRenderer(new HyperLinkCellRenderer());

		// Check if mouse moves over link column
		packageTable.addMouseMotionListener(new MouseMotionAdapter() {
			// Shows a hand cursor only while the pointer is over the link column of a row that has
			// a non-blank release-notes URL. Anywhere else the default cursor is shown.
			public void mouseMoved(MouseEvent me) {
				int colAtPoint = packageTable.columnAtPoint(new Point(me.getX(),me.getY()));
				// The view column is converted to a model column, so the check still hits the
				// package-name column after the user drags columns into another order.
				int modelColumnAtPoint = packageTable.convertColumnIndexToModel(colAtPoint); 
				int rowAtPoint = packageTable.rowAtPoint(new Point(me.getX(),me.getY()));
				String urlString = getPatchLinkURL(rowAtPoint);
				
				if ((modelColumnAtPoint == LINK_COLUMN) 
						&& (urlString != null) 
						&& (urlString.trim().length() > 0)) {
					packageTable.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					packageTable.setCursor(Cursor
							.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		packageTable.addMouseListener(new MouseAdapter() {
			// A double click opens the properties dialog whatever the column. A single click opens
			// the release-notes URL only if it lands on the link column of the row that the
			// previous click already selected. For example, with lastSelectedRow at -1, a click on
			// row 3 in column 0 only selects it and sets lastSelectedRow to 3; a second single
			// click there opens the URL and returns before lastSelectedRow is updated.
			public void mouseClicked(MouseEvent e) {
				int colAtPoint = packageTable.columnAtPoint(new Point(e.getX(),e.getY()));
				int modelColumnAtPoint = packageTable.convertColumnIndexToModel(colAtPoint); 
				int rowAtPoint = packageTable.rowAtPoint(new Point(e.getX(),e.getY()));
				String urlString = getPatchLinkURL(rowAtPoint);
				
				if (e.getClickCount() >= 2) {
					propertiesMenuItemActionPerformed(null);
				} else {
					if ((modelColumnAtPoint == LINK_COLUMN)
							&& (rowAtPoint == lastSelectedRow)
							&& (urlString != null)
							&& (urlString.trim().length() > 0)) {
						URLUtility.showURL(urlString);
						return;
					}
				}

				lastSelectedRow = rowAtPoint;
				// Keeps the header's minimum width in line with the table's preferred viewport
				// width after each click that does not open a link.
				packageTable.getTableHeader().setMinimumSize(
						new Dimension(packageTable
								.getPreferredScrollableViewportSize().width,
								packageTable.getTableHeader().getHeight()));
			}

			// Both press and release are passed on, because Swing reports the popup trigger on
			// press on some platforms and on release on others; maybeShowPopup checks
			// isPopupTrigger itself.
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}
		});

		// user can select multiple rows,
		packageTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		setColumnRenderers(packageTable);
		setPrefferedColumnSizeForTables(packageTable);

		//set Selection listener
		ListSelectionModel selectionModel = packageTable.getSelectionModel();
		// This is the panel's own listener. setupTable detaches it, along with any others, while
		// the table model is swapped.
		selectionModel.addListSelectionListener(this);

		// ////// setup popup menu
		// ////////////////////////////////////////////////////////////////
		setupPopupMenu();

		// ////// Construct the Search ani Panel
		// //////////////////////////////////////////////////////////////////////
		setupSearchAniPanel();
	}

	/**
	 * Without forceSelection the current selection is returned unchanged. With it, a popup-trigger
	 * click without Ctrl on a row outside the selection replaces the selection with that row. If
	 * exactly one row then remains selected, it is re-selected at the clicked column and that cell
	 * is put into editing. For example, with rows 1 and 2 selected, a right-click on row 5 gives
	 * {5}, while a right-click on row 2 keeps {1, 2}.
	 */
	private int[] getSelectedRows(boolean forceSelection, MouseEvent e) {
		int[] rows = null;
		boolean ctrlKeyPressed = false;
		// With Ctrl held, a right-click keeps the existing selection instead of jumping to the
		// clicked row.
		ctrlKeyPressed = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
		Point clickedPoint = e.getPoint();

		//to find if the click point is not out of the currently selected rows
		rows = packageTable.getSelectedRows();

		if (forceSelection) {
			if (clickedPoint != null) {
				int row = packageTable.rowAtPoint(clickedPoint);
				int column = packageTable.columnAtPoint(clickedPoint);
				// rowAtPoint returns -1 when the click is below the last row, and then the
				// selection is left alone.
				if (row != -1 && outOfRange(row, rows) && !ctrlKeyPressed
						&& e.isPopupTrigger()) {

					// if not then just select one row.(row that's under the
					// pointer)
					rows = new int[1];
					rows[0] = row;
					packageTable.changeSelection(rows[0], 0, false, false);
					packageTable.editCellAt(rows[0], column);
				}

				// Read again because changeSelection above may have replaced the selection.
				rows = packageTable.getSelectedRows();
				if (rows.length == 1) {
					packageTable.changeSelection(rows[0], column, false, false);
					packageTable.editCellAt(rows[0], column);
				}
			}
		}
		return rows;
	}

	/**
	 * Returns true when rows is null or does not contain row; for example, row 4 with rows {1, 2}
	 * gives true.
	 */
	private boolean outOfRange(int row, int[] rows) {
		boolean outOfRange = true;
		if (rows != null) {
			for (int row2: rows) {
				if (row == row2) {
					outOfRange = false;
					break;
				}
			}
		}
		return outOfRange;
	}

	// see if selected packages are exportable
	public boolean isSelectedPackagesExportable() {
		// Only the lead selected row is tested, not the whole selection.
		return isExportable(getSelectedPackaged());
	}
	
	/**
	 * Returns false for no package and for the two listed package types. Otherwise it decides by
	 * version and the license check below.
	 */
	private boolean isExportable(CurrentPackageObject cpo){
		if (cpo == null) return false;
		
		SoftwarePackageObject spo = cpo
		.getSoftwarePackageObject();

		int packageType = spo.getPackageType();
		
		/* packages of these two types are never exportable */
		if (packageType == 300 ||
				packageType == 301) {
			return false;
		}
		
		/* packages between 12.0.0.0 and 12.1.0.0 are exportable only for SB products */
		String version = spo.getVersion();
		if (Utility.compareVersion(version, "12.1.0.0") < 0){
			if (Utility.compareVersion(version, "12.0.0.0") > 0 &&
					!LicenseObject.getInstance().isSBProduct()) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * A left-button event that is not a popup trigger disables all four items and returns without
	 * showing anything. Otherwise the selection is adjusted to the clicked row, each item's state
	 * is set again, and the popup opens at the event point in the source component. This overrides
	 * whatever setupPopupMenu set up earlier.
	 */
	private void maybeShowPopup(MouseEvent e) {
		int count = packageTable.getSelectedRowCount();

		//for the left button, only handle  the selection event.
		if (!e.isPopupTrigger() && e.getButton() == 1) {
			newMenuItem.setEnabled(false);
			exportMenuItem.setEnabled(false);
			deleteMenuItem.setEnabled(false);
			propertiesMenuItem.setEnabled(false);
			return;
		} // return early
		
		getSelectedRows(true, e);
		
		if (!readOnly){
			//1) New Patch is enabled if readOnly is false.
			newMenuItem.setEnabled(true);
			
			// Export requires the one-group full-access special permission, an exportable lead
			// package, and exactly one selected row. A readOnly panel never offers it.
			PrivilegeContext context = 
				DataobjectManager.getInstance().getCurrentPrivilegeContext();
			if (AuthorizationManager.getInstance().checkPermission(context, 
					AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS
					) && isExportable(getSelectedPackaged())) {
				//2) Export Package is enabled for a single exportable package.
				exportMenuItem.setEnabled(count == 1);
			} else {
				exportMenuItem.setEnabled(false);
			}
		}else{
			newMenuItem.setEnabled(false);
			exportMenuItem.setEnabled(false);
		}

		//3) Delete Package is enabled if the selected packages are deletable.
		deleteMenuItem.setEnabled(isSelectedPackagesDeletable());
		
		//4) properties is enabled when exactly one package is selected.
		propertiesMenuItem.setEnabled(count==1);
		
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
	
	/**
	 * Determines whether selected packages can be deleted or not.
	 * Non-limited administrators can delete from an editable panel with a selection; limited administrators
	 * need full access to every group the selected packages are deployed to.
	 * @return true if the selected packages can be deleted
	 */
	public boolean isSelectedPackagesDeletable(){
    	// Administrators who are not limited skip the group checks, but still need an editable
    	// panel and a selection.
    	DataobjectManager manager = DataobjectManager.getInstance();
    	// Non-limited administrators skip the group checks.
    	if (!AdminUtils.isLimitedAdmin(manager.getCurrentAdministrator())) {
    		return !readOnly && packageTable.getSelectedRowCount() > 0;
    	}
		// Limited administrators go through the group-level check in isDeletable.
		return isDeletable(readOnly, packageTable.getSelectedRowCount(), 
				getSelectedPackageIds());
	}

	/**
	 * Collects the ids of all selected rows in ascending row order; an empty selection gives an
	 * empty list.
	 */
	private List<String> getSelectedPackageIds() {
		int[] rowSelected = packageTable.getSelectedRows();
		List<String> result = new ArrayList<String>();
		for (int rowIndex : rowSelected) {
			result.add(((CurrentPackageObject)packageModel.
					getRow(rowIndex)).getId());
		}
		return result;
	}
	
	/**
	 * Gathers the IDs of every group any selected package is deployed to. For example, if A is
	 * deployed to g1 and B to g1 and g2, the set is {g1, g2}. An empty set means nothing is
	 * deployed, so the packages are deletable. Otherwise the administrator needs full access on
	 * every gathered group in the current group tree. A readOnly panel or an empty selection gives
	 * false.
	 */
	private boolean isDeletable(boolean readOnly, int selectedRowCount,
			List<String> selectedPackageIds) {
		boolean isDeletable = false;
    	if (!readOnly && selectedRowCount > 0) {
			
			DataobjectManager manager = DataobjectManager.getInstance();
	    	PrivilegeContext context = 
	    		manager.getCurrentPrivilegeContext();

	    	//1) select out all the groups related to software package.
	    	Set<String> relatedGroupIds = new HashSet<String>();
			for (String packageId : selectedPackageIds) {
				Map<String, String> groupMap = null;
				try {
					groupMap = manager.getGroupPathsMapByPackageId(packageId);
				} catch (ConsoleException e) {
					// A failed lookup is logged, and that package then adds no groups, so it
					// cannot block deletion on its own.
					ConsoleLogger.log(e);
					// do nothing.
				}
				if (groupMap == null) continue;
				
				//all of group id for deploying
		    	relatedGroupIds.addAll(groupMap.keySet());
			}
				
	    	if (relatedGroupIds.size() == 0) {
	    		//package is not deployed, can get deleted definitely.
	    		isDeletable = true;
	    	} else {
				SemClientGroupTree groupTree;
				try {
					groupTree = manager.getCurrentClientGroupTree();
				} catch (ConsoleException e) {
					ConsoleLogger.log(e);
					AuthorizationManager aManager =  AuthorizationManager.getInstance();
					return aManager.checkPermission(context, 
							AuthorizationManager.PackagePermission.FULL_ACCESS);
				}
				isDeletable = AdminACLUtils.hasAllFullAccessPermission(
						context, groupTree.getSemClientGroup(), relatedGroupIds);
			}
    	}
		return isDeletable;
	}

	/* This method is used to set the Preffered Column Size for the given table */
	private void setPrefferedColumnSizeForTables(JTable table) {
		// The widths come from COL_DIMENSIONS scaled to the table's current preferred viewport
		// width.
		UIUtilities.setTableColumnWidth(table, COL_DIMENSIONS, (int) table
				.getPreferredScrollableViewportSize().getWidth());
	}

	/**
	 * The animation is initialised only once, even if this is called again, and its background is
	 * matched to the deployment list.
	 */
	private void setupSearchAniPanel() {
		if (!panelSearchAni.isInit()) {
			System.out.println("** panelSearchAni init For Search **");
			panelSearchAni.init(ConsoleMain.class, "searchani.gif", 8, false);
		}
		panelSearchAni.setBackground(deployList.getBackground());
	}

	/**
	 * Each item forwards to its do* method, and a separator sets Properties apart. The readOnly
	 * disabling done here holds only until maybeShowPopup sets the item states again.
	 */
	private void setupPopupMenu() {
		newMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newMenuItemActionPerformed(e);
			}
		});
		popup.add(newMenuItem);
		
		exportMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportMenuItemActionPerformed(e);
			}
		});
		popup.add(exportMenuItem);

		deleteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteMenuItemActionPerformed(e);
			}
		});
		popup.add(deleteMenuItem);

		popup.add(new JSeparator());

		propertiesMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				propertiesMenuItemActionPerformed(e);
			}
		});
		popup.add(propertiesMenuItem);

		if (readOnly){
			newMenuItem.setEnabled(false);
			deleteMenuItem.setEnabled(false);
		}
	}

	/**
	 * Reloads all packages from the server. Every selection listener is detached first, so
	 * clearing rows and swapping models does not start deployment lookups. The column widths are
	 * saved, and a one-row model showing a loading message is put in place. The worker's done
	 * method then fills packageModel, restores it with the saved widths and the listeners, and
	 * selects the first row.
	 */
	private void setupTable() {
		DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) packageTable.getSelectionModel();
		ListSelectionListener[] selectionListener = selectionModel.getListSelectionListeners();
		for (ListSelectionListener element : selectionListener) {
			selectionModel.removeListSelectionListener(element);		
		}

		// The widths are saved before any setModel call, because JTable rebuilds its columns from
		// a new model by default and would lose them.
		int[] colWidth = UiTableUtils.getTableColumnWidths(packageTable);
		packageModel.removeAll();

		SortableTableModel tempModel = new SortableTableModel();
		String text = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"ClientPanel.loadingMsg");
		Vector<Object> rowData = new Vector<Object>();
		rowData.add(text);
		DefaultTableRow tableRow = new DefaultTableRow(rowData);
		tempModel.addRow(tableRow);
		packageTable.setModel(tempModel);

		// When AjaxSwingManager reports it is running, the browser update interval is set to 1
		// while the fetch runs and set back to 0 in done's finally block.
		final SwingWorker<ArrayList<CurrentPackageObject>, Void> swingWorkerHistory = new SwingWorker<ArrayList<CurrentPackageObject>, Void>() {
			@Override
			protected ArrayList<CurrentPackageObject> doInBackground() throws Exception {
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					ClientAgent.getCurrentInstance().setUpdateBrowserInterval(1);
				}
				return SoftwarePackageHandler.getCurrentSoftwarePackages();
			}

			/**
			 * Puts packageModel back in the table with its renderers, the selection listeners
			 * taken off above and the saved column widths.
			 */
			private void showPackageModel() {
				// Removing each listener before adding it back means a listener is registered only
				// once, even if this runs after something has already re-added it.
				packageTable.setModel(packageModel);
				// setModel rebuilds the columns, so the platform renderer on column 1 is applied
				// again.
				setColumnRenderers(packageTable);

				for (ListSelectionListener element : selectionListener) {
					selectionModel.removeListSelectionListener(element);			
				}
				for (ListSelectionListener element : selectionListener) {
					selectionModel.addListSelectionListener(element);			
				}

				UiTableUtils.setTableColumnWidths(packageTable, colWidth);
			}

			@Override
			protected void done() {
				try {
					// If the background fetch threw, get rethrows its failure wrapped in an
					// ExecutionException, which is handled below.
					ArrayList<CurrentPackageObject> vPackage = get();
					packageModel.removeAll();

					for (CurrentPackageObject co : vPackage){
						packageModel.addRow(co);
					}

					packageModel.sortTable(-1);
					// The model is restored and the listeners are reattached before row 0 is
					// selected. Because of that, the selection can start a lookup through
					// valueChanged, and updateDeployList starts another one. doSearch cancels
					// whichever lookup is still running, so the list ends up showing row 0.
					showPackageModel();
					packageModel.fireTableDataChanged();
					
					if (AjaxSwingManager.isAjaxSwingRunning()) {
						ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(packagePanel, true);
					}

					// With no packages, nothing is selected and the deployment list keeps its
					// previous content.
					if (packageTable.getRowCount() > 0) {
						packageTable.setRowSelectionInterval(0, 0);
						m_curSelectedRow = packageTable.getSelectedRow();
						updateDeployList();
					}

					if (AjaxSwingManager.isAjaxSwingRunning()) {
						ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(deployPanel, true);
					}

				} catch (InterruptedException ie) {
					ie.printStackTrace();
				} catch (CancellationException ce) {
					ExceptionHandler.handleCancellationException(ce);
				} catch (ExecutionException e) {
					ConsoleLogger.log(e);
					String errorText = MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
					"CurrentPackageTablePanel.error.retrievePackages");
					String heading = MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
							"CurrentPackagePanel.error");
					// On failure the table still goes back to packageModel in finally, so it shows
					// whatever rows it held before the reload rather than the loading message.
					JOptionPane.showMessageDialog(Manager.getFrame(), errorText,
							heading, JOptionPane.ERROR_MESSAGE);
				} finally {
					// The successful path has already restored packageModel. After a failure,
					// cancellation or interrupt the loading model is still in place, so it is
					// replaced here and the listeners are reattached.
					if (packageTable.getModel() != packageModel) {
						showPackageModel();
					}
					if (AjaxSwingManager.isAjaxSwingRunning()) {
						ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
						ClientAgent.getCurrentInstance().setUpdateBrowser(true);
					}
				}
			}
		};

		SwingWorkerExecutor.getInstance().execute(swingWorkerHistory);

	}

	/**
	 * The argument is ignored; every call reloads the whole table.
	 */
	public void refresh(Object item) {
		setupTable();
	}

	private void newMenuItemActionPerformed(ActionEvent e) {
		doNewPackage();
	}

	/**
	 * If the dialog ends with OK, the package is created by a worker that offers an export button.
	 * On success the new row is appended, selected and scrolled into view, and exported straight
	 * away if the user asked for it. The dialog is disposed on every path after it is constructed.
	 */
	public void doNewPackage(){
		int lastRowIndex = 0;
		Rectangle cellRect = null;

		CreateNewSoftwareDlg dlg = 
			new CreateNewSoftwareDlg(clientRes.
					getString(CLIENT_RES,
							"CurrentPackageTablePanel.addNewPackageMsg"), null);
		if (dlg.isOk()) {
			CurrentPackageObject cpo = dlg.generateCurrentPackageObject();
			CreateNewPackageWorker worker = new CreateNewPackageWorker(cpo);
			worker.setExportBtnVisible(true);
			worker.begin();
			if (worker.isCreateDone()){
				packageModel.addRow(cpo);
				packageTable.updateUI();
				// The new row was just appended, so it is the last one: with 4 rows before, the
				// count becomes 5 and index 4 is selected.
				lastRowIndex = packageTable.getRowCount() - 1;
				packageTable.setRowSelectionInterval(lastRowIndex, lastRowIndex);
				cellRect = packageTable.getCellRect(lastRowIndex, 0, false);
				if (cellRect != null)
					packageTable.scrollRectToVisible(cellRect);
				// doExport acts on the selected row, which at this point is the newly added
				// package.
				if (worker.isRequestExport()){
					doExport();
				}
			}
			// Needing a new login is checked whether or not the creation succeeded.
			if (worker.needRelogin()){
				JOptionPane.showMessageDialog(Manager.getFrame(), 
						ErrorMsg.getMessage(7),clientRes.
						getString(CLIENT_RES,	"CurrentPackageTablePanel.consoleError"),
						JOptionPane.ERROR_MESSAGE);
				
				Manager.getFrame().showLoginPanel();
			}
		}
		dlg.dispose();
	}

	/**
	 * Uses the single selected package as the template for a new one. Unlike doNewPackage, the
	 * added row is neither selected nor scrolled to, and no export is offered.
	 */
	public void doNewPackageWithSettings(){
		if (packageTable.getSelectedRowCount() > 1) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							clientRes
							.getString(
									CLIENT_RES,
									"CurrentPackageTablePanel.selectOnlyOnePackageMsg"),
							clientRes
							.getString(CLIENT_RES,
							"CurrentPackageTablePanel.error"),
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		// get current selected package info first
		int row = packageTable.getSelectedRow();
		if (row < 0) {
			String msg = clientRes
			.getString(CLIENT_RES,
					"CurrentPackageTablePanel.selectPackageFirstMsg");
			JOptionPane.showMessageDialog(Manager.getFrame(), msg, clientRes
					.getString(CLIENT_RES,
					"CurrentPackageTablePanel.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		CurrentPackageObject cpo = getSelectedPackaged();
		if (cpo == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), clientRes
					.getString(CLIENT_RES,
					"CurrentPackageTablePanel.selectPackageMsg"),
					clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		CreateNewSoftwareDlg dlg = 
			new CreateNewSoftwareDlg(
					clientRes.getString(
							CLIENT_RES,
					"CurrentPackageTablePanel.addNewPackageSameSettingMsg"), cpo);
		if (dlg.isOk()) {
			CurrentPackageObject cpoNew = dlg.generateCurrentPackageObject();
			CreateNewPackageWorker worker = new CreateNewPackageWorker(cpoNew);
			worker.begin();
			if (worker.isCreateDone()){
				packageModel.addRow(cpoNew);
				packageTable.updateUI();
			}
			if (worker.needRelogin()){
				JOptionPane.showMessageDialog(Manager.getFrame(), 
						ErrorMsg.getMessage(7),clientRes.
						getString(CLIENT_RES,	"CurrentPackageTablePanel.consoleError"),
						JOptionPane.ERROR_MESSAGE);
				
				Manager.getFrame().showLoginPanel();
			}
		}
		dlg.dispose();
	}

	private void exportMenuItemActionPerformed(ActionEvent e) {
		doExport();
	}
	
	/**
	 * Looks only at the lead selected row; with no selection it returns false.
	 */
	public boolean isMacPackage(){
		CurrentPackageObject cpo = getSelectedPackaged();
		if (cpo == null) return false;
		
		SoftwarePackageObject spo = cpo
		.getSoftwarePackageObject();
		
		return spo.isMacNormalPackage();
	}

	/**
	 * Export Package
	 */
	public void doExport(){
		try {
			if (packageTable.getSelectedRowCount() > 1) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								clientRes
								.getString(
										CLIENT_RES,
								"CurrentPackageTablePanel.selectOnlyOnePackageToExportMsg"),
								clientRes
								.getString(CLIENT_RES,
								"CurrentPackageTablePanel.error"),
								JOptionPane.ERROR_MESSAGE);
				return;
			}

			// get current selected package info first
			int row = packageTable.getSelectedRow();
			if (row < 0) {
				String msg = clientRes
				.getString(CLIENT_RES,
						"CurrentPackageTablePanel.selectThePackageToExportMsg");
				JOptionPane.showMessageDialog(Manager.getFrame(), msg, clientRes
						.getString(CLIENT_RES,
						"CurrentPackageTablePanel.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			CurrentPackageObject cpo = getSelectedPackaged();
			if (cpo == null) {
				return;
			}
			
			SoftwarePackageObject spo = cpo
			.getSoftwarePackageObject();
			
			PackageWorker worker = null;
			ExportPackageDlg dlg = 
				ExportPackagDlgFactory.getInstance().getExportPackageDlg(
					cpo,
					clientRes.getString(CLIENT_RES,
							"CurrentPackageTablePanel.exportPackageTitle")
							+ " " + spo.getName(), readOnly);
			if (dlg.isOk()){
				if (AjaxSwingManager.isAjaxSwingRunning()){
					//clean the temp dir.
					AjaxSwingManager.beginOperation();
					File exportFolder = new File(
						Utility.getTempDir() + File.separator + Env.getWebConsoleIndex());
					if (exportFolder.exists()) {
						Utility.emptyDir(exportFolder.getAbsolutePath(), false);
					}
				}
				worker = ExportPackageWorkerFacotry.getInstance().getExportPackageWorker(
						dlg.getExportPackageSettings());
				if (worker != null){
					worker.begin();
				}else{
					JOptionPane
					.showMessageDialog(Manager.getFrame(), 
							clientRes
							.getString(CLIENT_RES,
									"CurrentPackageTablePanel.invalidPkgInfoError"),clientRes.
									getString(CLIENT_RES,	"CurrentPackageTablePanel.packageError"),
									JOptionPane.ERROR_MESSAGE);
				}
			}
			dlg.dispose();
			// Needing a new login is checked only after the dialog has been disposed, and only
			// when a worker actually ran.
			if (worker != null && worker.needRelogin()){
				JOptionPane.showMessageDialog(Manager.getFrame(), 
						ErrorMsg.getMessage(7),clientRes.
						getString(CLIENT_RES,	"CurrentPackageTablePanel.consoleError"),
						JOptionPane.ERROR_MESSAGE);
				
				Manager.getFrame().showLoginPanel();
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex
					.getMessage(), clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.consoleError"),
					JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	private void deleteMenuItemActionPerformed(ActionEvent e) {
		doDeletePackages();
	}

	/**
	 * The user confirms once for the whole selection; after that each selected row goes through
	 * its own checks. The latest package of its product and platform is refused, and the latest
	 * one for its language needs a warning to be accepted. Cross-domain rules come next, then the
	 * user confirms the deployments that will be removed. Only then are the deployments and the
	 * package deleted. The table is reloaded after the loop; a ConsoleException ends the loop,
	 * keeps deletions already done, and skips the reload.
	 */
	public void doDeletePackages(){
		int[] rows = packageTable.getSelectedRows();

		if (rows == null || rows.length == 0) {
			String msg = clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.selectPackagesToDelete");
			JOptionPane.showMessageDialog(Manager.getFrame(), msg, clientRes
					.getString(CLIENT_RES,
					"CurrentPackageTablePanel.error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {

			String msg;
			if (rows.length == 1) {
				msg = clientRes
				.getString(CLIENT_RES,
						"CurrentPackageTablePanel.deleteSelectedPackage");
			} else {
				msg = clientRes
				.getString(CLIENT_RES,
						"CurrentPackageTablePanel.deleteSelectedPackages");
			}

			MultiLineLabel multiL = new MultiLineLabel(msg);
			// 0 is YES_OPTION; No or closing the dialog cancels everything.
			if (0 != JOptionPane.showConfirmDialog(Manager.getFrame(), multiL,
					clientRes.getString(
							CLIENT_RES,
					"CurrentPackageTablePanel.warningDialogTitle"),
							JOptionPane.YES_NO_OPTION))
				return;

			for (int row : rows) {
				TableRow tableRow = packageModel.getRow(row);
				CurrentPackageObject cpo = (CurrentPackageObject) tableRow;

				// check whether the package is the latest one regardless of language
				if (isLatestPackageWithPVLCheck(row, true)) {
					String pkgName = cpo.getSoftwarePackage().getName();
					String str = clientRes
					.getString(CLIENT_RES,
							"CurrentPackageTablePanel.cantDeleteLatestPackage");
					str = MessageFormat.format(str, new Object[] { pkgName });
					JOptionPane.showMessageDialog(Manager.getFrame(), str,
							clientRes.getString(CLIENT_RES,
					"SoftwareUpdatePanel.error"),
					JOptionPane.ERROR_MESSAGE);
					continue;
				}

				// warn the user when the package to be deleted is the latest
				// one for its language
				if (isLatestPackageWithPVLCheck(row, false)) {
					String str = clientRes
					.getString(CLIENT_RES,
							"CurrentPackageTablePanel.cantDeleteLatestPackageWarning");
					str = MessageFormat.format(str, new Object[] {
							cpo.getSoftwarePackage().getName(),
							cpo.getPackagePlatformString(),
							cpo.getSoftwarePackageObject()
							.getLanguageDisplayString() });

					MultiLineLabel msg_panel = new MultiLineLabel(str, 50);
					int ret = JOptionPane.showConfirmDialog(Manager.frame,
							msg_panel, clientRes.getString(CLIENT_RES,
									"SoftwareUpdatePanel.warning"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (JOptionPane.OK_OPTION != ret)
						continue;
				}

				// check if the package can be deleted for the other domain
				if (canDeleteDeployedPackageForOtherDomain(cpo)) {
					// check whether the package has been deployed to any
					// group
					Map<DomainObject, List<String>> groupsMap = 
						getDeployedGroupsByPackage(cpo);

					// Deployments are removed before the package itself, and only if the user
					// accepted the listed groups.
					if (checkDeployedPackageForDelete(cpo, groupsMap)) {
						// delete group package map for this package
						deleteSoftwareDeploymentEntities(cpo, groupsMap);

						SoftwarePackageHandler.delPackage(cpo);
					}

				}

			}
			setupTable();

		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex
					.getMessage(), clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.consoleError"),
					JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
		
	}
	
    /**
     * For each domain, each full group path is resolved to its group in that domain, and the
     * package's deployment to that group is deleted. An empty map does nothing. An exception stops
     * the work part way, leaving any deployments already handled deleted.
     */
    public void deleteSoftwareDeploymentEntities(CurrentPackageObject cpo, 
    		Map<DomainObject, List<String>> groupsMap) throws ConsoleException{
    	
        if(groupsMap.size() > 0){
        	String packageId = cpo.getId();
        	Set<Map.Entry<DomainObject, List<String>>> groupSet = groupsMap.entrySet();
        	Iterator<Map.Entry<DomainObject, List<String>>> it = groupSet.iterator();
        	while (it.hasNext()) {
        		Map.Entry<DomainObject, List<String>> domainGroups = it.next();
        		List<String> groupsInDomain = domainGroups.getValue();
        		String domainId = domainGroups.getKey().getId();
        		for (String fullGroupPath : groupsInDomain) {
        			GroupObject group = 
        				GroupHandler.getGroupByFullPathForDomain(
        						fullGroupPath, domainId);
        			SoftwarePackageHandler.deleteSoftwareDeploymentEntity(group,packageId);
        		}
        	}
        }
    }
	
	/**
	 * System administrators pass without a check. For any other administrator, a ConsoleException
	 * from checkDeleteObject in the current domain produces an error dialog naming the package and
	 * a false result.
	 */
	public boolean canDeleteDeployedPackageForOtherDomain(CurrentPackageObject cpo){
		boolean canDelete = true;
		AdminObject currentAdmin = new AdminObject(DataobjectManager.getInstance().getCurrentAdministrator());
		if (!currentAdmin.isSysAdmin()){
			try {
				GUIManager.checkDeleteObject(cpo.getSoftwarePackage(), null, Manager.getCurrentDomainId());
			} catch (ConsoleException ce) {
				String pkgName = cpo.getSoftwarePackage().getName();
				String str = clientRes.getString(CLIENT_RES,
				"CurrentPackageTablePanel.cantDeleteExistInOtherDomain");
				str = MessageFormat.format(str, new Object[] { pkgName });
				JOptionPane.showMessageDialog(Manager.getFrame(), str,
						clientRes.getString(CLIENT_RES,
				"SoftwareUpdatePanel.error"),
				JOptionPane.ERROR_MESSAGE);
				canDelete = false;
			}
		}
		return canDelete;
	}
	
    /**
     * System administrators look up every domain; others look up only the current one. Only
     * domains with at least one path become keys, each mapped to its own list of paths. For
     * example, D1 with [a, b] and D2 with none gives {D1: [a, b]}.
     */
    public Map<DomainObject, List<String>> getDeployedGroupsByPackage(CurrentPackageObject  cpo) throws ConsoleException{
    	String packageId = cpo.getId();
    	AdminObject currentAdmin = new AdminObject(DataobjectManager.getInstance().getCurrentAdministrator());
    	DomainObject currentDomain = new DomainObject(DataobjectManager.getInstance().getCurrentSemDomain());
    	
    	List<DomainObject> domainList;
    	if (currentAdmin.isSysAdmin()){
    		domainList = AdminHandler.getDomainList();
    	}else{
    		domainList = new ArrayList<DomainObject>();
    		domainList.add(currentDomain);
    	}
    	
		Iterator<DomainObject>  iter = domainList.iterator();
		HashMap<DomainObject, List<String>> groupMap = new HashMap<DomainObject, List<String>>();
		while (iter.hasNext()) {
			ArrayList<String> groups = new ArrayList<String>();
			DomainObject  domainObject = iter.next();
			
			List<String> list = DataobjectManager.getInstance().getGroupPathsByPackageId(
					packageId, domainObject.getId());
			
			if ((list != null) && (list.size() >= 1)) {
				for (int i = 0; i < list.size(); i++) {
					groups.add((String) list.get(i));
				}
				groupMap.put(domainObject, groups);
			}
		}
		return groupMap;
    }

	/**
	 * An empty map returns true without asking. Otherwise each domain contributes one HTML heading
	 * line, built from the two bundle texts around the bold domain name, followed by its group
	 * paths indented by three spaces. Any answer from the list box other than 0 cancels the
	 * delete.
	 */
	protected boolean checkDeployedPackageForDelete(
			CurrentPackageObject cpo,
			Map<DomainObject, 
			List<String>> groupMap) throws ConsoleException {
		
		boolean willToDelete = true;
		String str =
			clientRes.getString(
					CLIENT_RES,
			"CurrentPackageTablePanel.doYouWantToDeleteTheUpgradeMsg");
			String groupInStr = clientRes.getString(
					CLIENT_RES,
			"CurrentPackageTablePanel.groupIn");
			String domainStr = clientRes.getString(
					CLIENT_RES,
			"CurrentPackageTablePanel.domainAndColon");
			String fm = MessageFormat.format(str,
					new Object[] { cpo.getPackageName() });

			if (groupMap.size() > 0) {
				ArrayList<String> msgList = new ArrayList<String>();
				Set<Map.Entry<DomainObject,List<String>>> groupSet = groupMap.entrySet();
				Iterator<Map.Entry<DomainObject,List<String>>> it = groupSet.iterator();
				while (it.hasNext()) {
					Map.Entry<DomainObject,List<String>> domainGroups = it.next();
					msgList.add("<html>" 
							+ groupInStr + " <b>" 
							+ domainGroups.getKey().getName() + "</b> " 
							+ domainStr + "</html>");
					List<String> groupsInDomain = domainGroups.getValue();
					for (String group : groupsInDomain) {
						msgList.add("   " + group);
					}
				}

				ListMessageBox box = new ListMessageBox(
						Manager.getFrame(),
						65,
						clientRes
						.getString(
								CLIENT_RES,
								"CurrentPackageTablePanel.warning"),
								fm, 0,
								0, msgList);
				
				int confirmNo = box.show();
				if (0 != confirmNo) {
					willToDelete = false;
				}
			} 
		return willToDelete;
	}

	/**
	 * Compares the row at index with every other row of the same server product and platform, and
	 * the same language unless ignoreLanguageCheck is set. It returns false at the first such row
	 * with a higher version, and true when none is newer or there are no such rows. For example,
	 * take this row at 12.1 in one language and another at 12.2 in a different language: ignoring
	 * language gives false, while checking it gives true.
	 */
	public boolean isLatestPackageWithPVLCheck(int index, boolean ignoreLanguageCheck)
	throws ConsoleException {

		TableRow tableRow = packageModel.getRow(index);
		CurrentPackageObject thePackageObj = (CurrentPackageObject) tableRow;
		PackageInfo CurPackInf = thePackageObj.getSoftwarePackage().getPackageInfo();
		PackageLuInfo CurLUInfo = CurPackInf.getOptPackageLuInfo();
		// The LU info is optional, and a null product here then only matches rows that also have
		// none.
		String szCurProduct = (CurLUInfo == null) ? null : CurLUInfo.getServerProduct();
		String szCurLang = CurPackInf.getOptLanuage();
		String szCurPlatform = CurPackInf.getOptPlatformType();
		String szCurVer = CurPackInf.getVersion();
		int pkgNum = packageTable.getRowCount();

		for (int i = 0; i < pkgNum; i++) {
			tableRow = packageModel.getRow(i);
			CurrentPackageObject packageObj = (CurrentPackageObject) tableRow;
			if (i == index)
				continue;
			PackageInfo packInf = packageObj.getSoftwarePackage().getPackageInfo();
			PackageLuInfo luInfo = packInf.getOptPackageLuInfo();
			String szProduct = (luInfo == null) ? null : luInfo.getServerProduct();
			String szLang = packInf.getOptLanuage();
			String szPlatform = packInf.getOptPlatformType();
			String szVer = packInf.getVersion();

			// Product, language and platform may be unset on any row, including the current one.
			// An unset value matches only another unset value.
			if ( !Objects.equals(szCurProduct, szProduct) )
				continue;
			if ( !ignoreLanguageCheck && !Objects.equals(szCurLang, szLang) )
				continue;
			if ( !Objects.equals(szCurPlatform, szPlatform) )
				continue;
			// A row with an equal version does not count as newer, so two packages with the same
			// version are both treated as latest.
			if (Utility.compareVersion(szCurVer, szVer) < 0)
				return false;
		}
		return true;
	}

	/**
	 * Checks with the language taken into account.
	 */
	protected boolean isLatestPackage(int index) throws ConsoleException {
		return isLatestPackageWithPVLCheck(index, false);
	}

	private void propertiesMenuItemActionPerformed(ActionEvent e) {
		doProps();
	}

	/**
	 * Needs exactly one selected package. After OK, the edited name and description are saved and
	 * an admin event is logged. If the name changed, the model is sorted again and the same
	 * package is selected by id, because its row may have moved. A readOnly panel passes that flag
	 * to the dialog.
	 */
	public void doProps(){
		try {

			if (packageTable.getSelectedRowCount() > 1) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								clientRes
								.getString(
										CLIENT_RES,
										"CurrentPackageTablePanel.selectOnlyOneToSeePropertiesMsg"),
										clientRes.getString(CLIENT_RES,
												"CurrentPackageTablePanel.perperties"),
												JOptionPane.ERROR_MESSAGE);
				return;
			}

			// get current selected package info first
			int row = packageTable.getSelectedRow();
			if (row < 0) {
				String msg = clientRes
				.getString(CLIENT_RES,
						"CurrentPackageTablePanel.selectAPackageMsg");
				JOptionPane.showMessageDialog(Manager.getFrame(), msg, clientRes
						.getString(CLIENT_RES,
						"CurrentPackageTablePanel.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			CurrentPackageObject cpo = getSelectedPackaged();
			if (cpo == null) {
				JOptionPane.showMessageDialog(Manager.getFrame(), clientRes
						.getString(CLIENT_RES,
						"CurrentPackageTablePanel.selectAPackageMsg"),
						clientRes.getString(CLIENT_RES,
						"CurrentPackageTablePanel.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			PackagePropertyDlg dlg = new PackagePropertyDlg(cpo, true,
					readOnly);
			if (dlg.isOk()) {
				cpo.setName(dlg.getPackageName());
				cpo.setDescription(dlg.getDescription());
				SoftwarePackageHandler.updatePackage(cpo);
				
				ConsoleLogger.logAdminEvent(12295);
				
				if (dlg.isPackageNameChanged()) {
					// Sorting can move the edited row, so the selection is found again by id
					// rather than kept by index.
					packageModel.sortTable(-1);
					setSelection(cpo,true);
				}
			}
			dlg.dispose();
			packageTable.updateUI();
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex
					.getMessage(), clientRes.getString(CLIENT_RES,
					"CurrentPackageTablePanel.consoleError"),
					JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With reselect false, nothing happens when the lead selected package already has the same id.
	 * Otherwise the selection is cleared, and the first row whose id matches is selected by a
	 * linear scan. If no row matches, the selection stays cleared and only a console warning is
	 * printed. The clear and the new selection both reach valueChanged, so the deployment list
	 * follows.
	 */
	public void setSelection(CurrentPackageObject cpo, boolean reselect) {
		if (cpo == null) {
			return;
		}

		CurrentPackageObject row = null;
		if (!reselect) {
			row = getSelectedPackaged();
			if ((row != null) && row.getId().equals(cpo.getId())) {
				return;
			}
		}

		packageTable.getSelectionModel().clearSelection();

		int count = packageModel.getRowCount();

		for (int i = 0; i < count; i++) {
			row = (CurrentPackageObject) packageModel.getRow(i);
			if (row.getId().equals(cpo.getId())) {
				packageTable.setRowSelectionInterval(i, i);
				return;
			}
		}

		System.out.println("CurrentPackageTablePanel>> setSelection: Warning"
				+ " - NOT found package name=" + cpo.getPackageName() + ", id=" + cpo.getId());
	}

	/**
	 * Uses the lead (lowest) selected row and returns null when nothing is selected.
	 */
	public CurrentPackageObject getSelectedPackaged() {
		int rowSelected = packageTable.getSelectedRow();

		if (rowSelected < 0) {
			return null;
		} else {
			return (CurrentPackageObject) packageModel.getRow(rowSelected);
		}
	}

	/**
	 * Showing stops the search animation, and hiding empties the list. Both then call doSearch,
	 * which fills the list again when a package is selected.
	 */
	protected void showDeployListPanel(boolean show) {
		if (show) {
			panelSearchAni.stop();
		}else{
			deployListModel.removeAllElements();
		}

		doSearch();
	}

	/**
	 * Only the lead row counts. With row 2 selected, a Ctrl-click that adds row 5 leaves
	 * getSelectedRow at 2, so no new lookup starts.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if ((e != null) && e.getValueIsAdjusting()) {
			return;// Skip the multiple selection events
		}

		if (packageTable.getSelectedRow() == m_curSelectedRow){
			return;// No need to search again
		}

		m_curSelectedRow = packageTable.getSelectedRow();
		ConsoleLogger.log("CurrentPackagePanel>> valueChanged: m_curSelectedRow="
				+ m_curSelectedRow);

		doSearch();
	}

	/**
	 * Listeners added here are also detached and reattached by setupTable while it reloads.
	 */
	void setListSelectionListener(ListSelectionListener listener) {
		ListSelectionModel selectionModel = packageTable.getSelectionModel();
		selectionModel.addListSelectionListener(listener);
	}

	boolean isPackageSelected(){
		return  packageTable.getSelectedRow() > -1;
	}
	public void updateDeployList(){
		doSearch();
	}
	/**
	 * With no selection the list is left untouched. Otherwise a loading line replaces the list at
	 * once, any unfinished earlier lookup is cancelled, and a new one is started. A cancelled
	 * worker's get throws CancellationException in done, so its result never overwrites the list
	 * of the newer lookup.
	 */
	private synchronized void doSearch() {
		final CurrentPackageObject cpo = getSelectedPackaged();
		if (cpo == null) {
			return;
		}

		deployListModel.removeAllElements();
		String str = "<html>" + clientRes.getString(CLIENT_RES,
				"CurrentPackageTablePanel.theLoadingPackageDeploymentHTML")
				+ "</html>";
		deployListModel.addElement(MessageFormat.format(str,
				new Object[] { cpo.getPackageName() }));
		deployList.updateUI();

		if ((searchThread != null) && !searchThread.getState().equals(SwingWorker.StateValue.DONE)) {
			searchThread.cancel(true);
		}

		searchThread = new SwingWorker<List<String>, Void>(){
			@Override
			protected List<String> doInBackground() throws ConsoleException {
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					ClientAgent.getCurrentInstance().setUpdateBrowserInterval(1);
				}
				// This runs off the event thread, so it only fetches data; the list is changed
				// only in done.
				return GroupHandler.getGroupPathsByPackageId(cpo.getId());
			}
			@Override
			protected void done() {
				try {
					List<String> list = get();
					deployListModel.removeAllElements();

					// A null or empty result is shown as the package not being deployed.
					if ((list != null) && (list.size() >= 1)) {
						String str = "<html>"
							+ clientRes
							.getString(CLIENT_RES,
							"CurrentPackageTablePanel.packageisBeingDeployedHTML")
							+ "</html>";
							deployListModel.addElement(MessageFormat.format(str,
									new Object[] { cpo.getPackageName() }));

							for (String path : list) {
								deployListModel.addElement("<html><b>" + path
										+ "</b></html>\n");
							}
					} else {
						String str = "<html>"
							+ clientRes
							.getString(CLIENT_RES,
							"CurrentPackageTablePanel.packageIsNotDeployedHTML")
							+ "</html>";
							deployListModel.addElement(MessageFormat.format(str,
									new Object[] { cpo.getPackageName() }));
					}
					deployList.updateUI();
				} catch (CancellationException ce) {
					ExceptionHandler.handleCancellationException(ce);
				} catch (InterruptedException ex) {
					ConsoleLogger.log("SearchDeploymentThread interrupted:" + ex.getMessage());
				} catch (ExecutionException eex){
					handleExeption(eex);
				} finally {
					if (AjaxSwingManager.isAjaxSwingRunning()) {
						ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
						ClientAgent.getCurrentInstance().setUpdateBrowser(true);
					}
				}
			}

			// Does nothing once the console has logged out. Otherwise it logs the exception, shows
			// its message, appends a failure line to the list, and sends the user to login when
			// the exception is a ConsoleException that asks for it.
			private void handleExeption(Exception ex) {
				ConsoleLogger.log("SearchDeploymentThread>> run: Exception...");
				if (!Manager.isConsoleLogout()) {
					ConsoleLogger.log(ex);
					JOptionPane.showMessageDialog(Manager.getFrame(), ex
							.getMessage(), clientRes .getString(CLIENT_RES,
							"CurrentPackageTablePanel.consoleError"),
							JOptionPane.ERROR_MESSAGE);
					String str = "<html>"
						+ clientRes
						.getString(CLIENT_RES,
						"CurrentPackageTablePanel.theSearchOfPackageHTML")
						+ "</html>";
					deployListModel.addElement(MessageFormat.format(str,
							new Object[] { cpo.getPackageName() }));
					if ((ex instanceof ConsoleException)
							&& ((ConsoleException) ex).needRelogin()) {
						Manager.getFrame().showLoginPanel();
					}
				}

			}
		};
		SwingWorkerExecutor.getInstance().execute(searchThread);
	}

	// //////////   Class definitions
	// /////////////////////////////////////////////////////
	public class HyperLinkCellRenderer extends JLabel implements
	TableCellRenderer {

		private static final long serialVersionUID = -1073591329044710110L;
		String hyperlinkStart = "<html><body><a href=\"\">";
		String hyperlinkEnd = "</a></body></html>";
		String packageName = "";

		/**
		 * The same label is reused for every cell in the link column. The value is wrapped in an
		 * anchor only when the row's package has a non-blank release-notes URL, which matches the
		 * hand cursor and the click handling. A null value returns before the colours are set, so
		 * that cell keeps the colours of the previously drawn cell.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			String urlString = getPatchLinkURL(row);
			
			this.setOpaque(true); // MUST do this for background to show up.

			if (value == null) {
				this.setText("");
				return this;
			} else if (isSelected) {
				this.setBackground(table.getSelectionBackground());
				this.setForeground(table.getSelectionForeground());
			} else {
				this.setBackground(table.getBackground());
				this.setForeground(table.getForeground());
			}

			// Without a URL the plain name is shown, so the column only looks like a link where a
			// click opens one.
			if ((urlString == null) || (urlString.trim().length() <= 0)){
				//No release notes link defined
				this.setText((String) value);
			} else {
				this.setText(hyperlinkStart + value + hyperlinkEnd);
			}
			return this;
		}
	}
	
	/**
	 * Must run after every setModel, because the renderer lives on the table's column, which is
	 * rebuilt from the new model.
	 */
	private void setColumnRenderers(JTable thisTable) {
		thisTable.getColumnModel().getColumn(1)
		.setCellRenderer(new PlatformIconNameCellRenderer());
	}
	
	/**
	 * Shared by the cursor handler, the click handler and the link renderer, so all three agree on
	 * which rows have a link. It returns null when the model has no row object at that index, and
	 * otherwise the package's release-notes URL, which may itself be null or blank.
	 */
	private String getPatchLinkURL(int row) {
		CurrentPackageObject cpo = (CurrentPackageObject) packageModel.getRow(row);
		if (cpo == null) return null;
		
		String urlString = cpo.getSoftwarePackageObject()
		.getPackageInfo().getOptReleaseNotesUrl();

		return urlString;
	}
}
