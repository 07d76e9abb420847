/*
 * Swing panel that lists the software packages currently on the server in a sortable table, with a
 * list below it showing the groups the selected package is deployed to. Table loads go through
 * setupTable, which shows a one-row loading model while a PackageTableSetupWorker fetches packages
 * off the event thread and then puts back the real model, renderers, selection listeners and
 * column widths. Selecting a row fires valueChanged, which runs doSearch to fill the deployment
 * list from another background worker. A popup menu and the public do* methods create, export,
 * delete and edit packages after checking read-only mode and the admin's permissions, and most of
 * them reload the table afterwards.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.HtmlEnabledJList;
import com.ralrora.scm.common.ui.MultiLineLabel;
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
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.client.dlg.CreateNewSoftwareDlg;
import com.ralrora.scm.console.ui.client.dlg.ExportPackagDlgFactory;
import com.ralrora.scm.console.ui.client.dlg.ExportPackageDlg;
import com.ralrora.scm.console.ui.client.dlg.PackagePropertyDlg;
import com.ralrora.scm.console.ui.util.AniStripPanel;
import com.ralrora.scm.console.ui.util.DefaultTableRow;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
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
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CurrentPackageTablePanel
  extends JPanel
  implements ListSelectionListener
{
  private static final long serialVersionUID = 7386716707628681410L;
  private static Logger logger = Logger.getLogger(CurrentPackageTablePanel.class.getName());
  private static final String AUTOMATION_PACKAGE_TABLE = "PackageTable";
  private static final String AUTOMATION_PACKAGE_ADD = "PackageAdd";
  private static final String AUTOMATION_PACKAGE_EXPORT = "PackageExport";
  private static final String AUTOMATION_PACKAGE_DELETE = "PackageDelete";
  private static final String AUTOMATION_PACKAGE_PROPERTIES = "PackageProperties";
  private static final String AUTOMATION_PACKAGE_COLUMN_NAME = "ColumnPackageName";
  /**
   * Shared message bundle; the panel looks up its labels and dialog texts here, always under the
   * same bundle name.
   */
  private static final MessageResources clientRes = MessageResources.getInstance();
  private static final String CLIENT_RES = "com.ralrora.scm.console.ui.client.client";
  /**
   * These titles are resolved once, at class load, and reused by the error dialogs below.
   */
  private static final String I18N_ERR_MESSAGE_TITLE = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.error");
  private static final String I18N_CONSOLE_ERROR = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.consoleError");
  /**
   * deployPanel scrolls the deployment list under the table; packagePanel scrolls the package
   * table.
   */
  private JScrollPane deployPanel = new JScrollPane();
  private JScrollPane packagePanel = new JScrollPane();
  /**
   * Holds the running deployment search so doSearch can cancel it if the selection changes before
   * it finishes.
   */
  private transient SwingWorker<List<String>, Void> searchThread = null;
  /**
   * Animation strip, initialized once by setupSearchAniPanel and stopped by showDeployListPanel.
   */
  private AniStripPanel panelSearchAni = new AniStripPanel();
  /**
   * Header texts in model column order: name, platform, type, size, latest update. COL_DIMENSIONS
   * gives each one the matching width share.
   */
  protected static final String[] COL_NAMES = {
    clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.packageNameCName"),
    clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.platformType"),
    clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.packageTypeCName"),
    clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.sizeCName"),
    clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.latestUpdate") };
  
  /**
   * Maps an older server product name to the current one, so isLatestPackageWithPVLCheck treats
   * packages under either name as the same product. Names not in the map are used unchanged.
   */
  private static final Map<String, String> LEGACY_PRODUCT_NAME_MAP = Map.of("SPC AntiVirus Client LINUX", "SESM AntiVirus Linux Client");
  
  /**
   * Both Linux package formats count as one platform in the latest-version check, so RPM and DPKG
   * packages of the same product are compared with each other.
   */
  private static final Map<String, String> LEGACY_PLATFORM_NAME_MAP = Map.of("LINUXRPM", "LINUXSTUB", "LINUXDPKG", "LINUXSTUB");
  
  /**
   * Each column's share of the viewport width, in COL_NAMES order. The shares add up to 1.0 (0.36
   * + 0.08 + 0.1 + 0.06 + 0.4), so a 1000-pixel viewport gives widths of 360, 80, 100, 60 and 400.
   */
  private static final float[] COL_DIMENSIONS = { 0.36F, 0.08F, 0.1F, 0.06F, 0.4F };
  /**
   * Model that holds the package rows. During setupTable the table shows a temporary loading
   * model, so row lookups in this class read this field, not the table's current model.
   */
  private PackageSortableTableModel packageModel = new PackageSortableTableModel();
  private JTable packageTable = new StripesTable(true, true);
  /**
   * Lock held by PackageTableSetupWorker.updateTable, so two refills can't interleave their
   * clear-and-add steps on the model.
   */
  private Object packageTableSyncLock = new Object();
  /**
   * Last row that valueChanged acted on. It starts at -1 (no selection) and lets valueChanged skip
   * events that leave the first selected row unchanged.
   */
  private int mCurSelectedRow = -1;
  private JMenuItem newMenuItem = new JMenuItem(clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.addDotMenu"));
  private JMenuItem exportMenuItem = new JMenuItem(clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.exportPackageMenu"));
  private JMenuItem deleteMenuItem = new JMenuItem(clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.deletePackageMenu"));
  private JMenuItem propertiesMenuItem = new JMenuItem(clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.propertiesMenu"));
  private JPopupMenu popup = new JPopupMenu();
  private HtmlEnabledJList deployList = new HtmlEnabledJList();
  private DefaultListModel<Object> deployListModel = null;
  private static final int LINK_COLUMN = 0;
  public static final int VERSION_COLUMN = 3;
  /**
   * Row of the previous single click. The table click handler opens a release-notes link only when
   * a click lands on this same row again, so the first click selects the row and a later one
   * follows the link.
   */
  private int lastSelectedRow = -1;
  /**
   * When true, add and delete stay disabled in the popup, and the property and export dialogs open
   * in read-only mode.
   */
  private boolean readOnly;
  
  /**
   * Builds the components through jbInit. Any exception is logged and swallowed, so the panel may
   * be left partly built rather than the constructor failing.
   */
  public CurrentPackageTablePanel(boolean readOnly)
  {
    this.readOnly = readOnly;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      LoggerUtilities.logException(e);
    }
  }
  
  public SortableTableModel getModel()
  {
    // Returns the package model itself, even while the table is showing the loading placeholder
    // model.
    return this.packageModel;
  }
  
  private void jbInit()
    throws Exception
  {
    UIUtilities.setName(this, "packageManagement", UIUtilities.ComponentType.JPANEL, "PackageTable");
    setLayout(new GridBagLayout());
    // The table pane sits at grid row 1 and the deployment pane at grid row 4. Each spans three
    // rows with a weighty of 3.0, so extra vertical space is split evenly between them.
    add(this.packagePanel, new GridBagConstraints(0, 1, 1, 3, 1.0D, 3.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.packagePanel.getViewport().add(this.packageTable);
    // Clicks on the scroll pane area outside the table rows also go through the popup check.
    this.packagePanel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        CurrentPackageTablePanel.this.maybeShowPopup(e);
      }
    });
    add(this.deployPanel, new GridBagConstraints(0, 4, 1, 3, 1.0D, 3.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.deployListModel = new DefaultListModel();
    this.deployList.setModel(this.deployListModel);
    this.deployPanel.getViewport().add(this.deployList, null);
    // Column names and edit mode are set on the model before it is attached, so the table builds
    // its columns from COL_NAMES.
    this.packageModel.setColumnNames(COL_NAMES);
    this.packageModel.setEditMode(false);
    this.packageTable.setModel(this.packageModel);
    // Clicks on the table header are passed to the model for sorting.
    this.packageModel.addMouseListenerToHeaderInTable(this.packageTable);
    TableColumn linkColumn = this.packageTable.getColumnModel().getColumn(0);
    linkColumn.setCellRenderer(new HyperLinkCellRenderer());
    
    // Shows the hand cursor (predefined cursor 12) when the pointer is over the name column of a
    // row with a release-notes URL, and the default cursor (0) elsewhere. The view column is
    // converted to a model column, so the check still holds after columns are dragged into another
    // order.
    this.packageTable.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent me)
      {
        int colAtPoint = CurrentPackageTablePanel.this.packageTable.columnAtPoint(new Point(me.getX(), me.getY()));
        
        int modelColumnAtPoint = CurrentPackageTablePanel.this.packageTable.convertColumnIndexToModel(colAtPoint);
        
        int rowAtPoint = CurrentPackageTablePanel.this.packageTable.rowAtPoint(new Point(me.getX(), me.getY()));
        
        String urlString = CurrentPackageTablePanel.this.getPatchLinkURL(rowAtPoint);
        if ((modelColumnAtPoint == 0) && (urlString != null) && (urlString.trim().length() > 0)) {
          CurrentPackageTablePanel.this.packageTable.setCursor(Cursor.getPredefinedCursor(12));
        } else {
          CurrentPackageTablePanel.this.packageTable.setCursor(Cursor.getPredefinedCursor(0));
        }
      }
    });
    // Handles double clicks, link clicks and popup triggers on the table itself.
    this.packageTable.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int colAtPoint = CurrentPackageTablePanel.this.packageTable.columnAtPoint(new Point(e.getX(), e.getY()));
        
        int modelColumnAtPoint = CurrentPackageTablePanel.this.packageTable.convertColumnIndexToModel(colAtPoint);
        
        int rowAtPoint = CurrentPackageTablePanel.this.packageTable.rowAtPoint(new Point(e.getX(), e.getY()));
        
        String urlString = CurrentPackageTablePanel.this.getPatchLinkURL(rowAtPoint);
        
        // A double click opens the properties dialog. A single click on the name column of the row
        // clicked last, when that row has a release-notes URL, opens the URL and returns without
        // updating lastSelectedRow. For example, clicking row 2 sets lastSelectedRow to 2, and
        // clicking row 2's name again then opens its link.
        if (e.getClickCount() >= 2) {
          CurrentPackageTablePanel.this.propertiesMenuItemActionPerformed();
        } else if ((modelColumnAtPoint == 0) && (rowAtPoint == CurrentPackageTablePanel.this.lastSelectedRow) && (urlString != null) && (urlString.trim().length() > 0)) {
          URLUtility.showURL(urlString);
          return;
        } 
        CurrentPackageTablePanel.this.lastSelectedRow = rowAtPoint;
      }
      
      // The popup check runs on both press and release, because Swing reports the popup trigger on
      // one or the other depending on the platform.
      public void mousePressed(MouseEvent e)
      {
        CurrentPackageTablePanel.this.maybeShowPopup(e);
      }
      
      public void mouseReleased(MouseEvent e)
      {
        CurrentPackageTablePanel.this.maybeShowPopup(e);
      }
    });
    // Several rows can be selected for deletion; export and properties check for a single row
    // themselves.
    this.packageTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    // Renderers and column widths are applied only after the model is attached, because the
    // columns come from the model.
    setColumnRenderers(this.packageTable);
    setPrefferedColumnSizeForTables(this.packageTable);
    
    ListSelectionModel selectionModel = this.packageTable.getSelectionModel();
    // The panel listens to its own selection changes, which drive the deployment list through
    // valueChanged.
    selectionModel.addListSelectionListener(this);
    
    setupPopupMenu();
    setupSearchAniPanel();
  }
  
  /**
   * Works out the rows a popup acts on. If a popup trigger hits a row outside the current
   * selection and Ctrl is not held (modifier bit 0x2 is InputEvent.CTRL_MASK), that row replaces
   * the selection. When exactly one row ends up selected, it is selected again at the clicked
   * column. The result is read back from the table, so it includes these changes. Without
   * forceSelection, the current selection is returned unchanged.
   */
  private int[] getSelectedRows(boolean forceSelection, MouseEvent e)
  {
    int[] rows = null;
    boolean ctrlKeyPressed = (e.getModifiers() & 0x2) != 0;
    Point clickedPoint = e.getPoint();
    rows = this.packageTable.getSelectedRows();
    if ((forceSelection) && (clickedPoint != null))
    {
      int row = this.packageTable.rowAtPoint(clickedPoint);
      int column = this.packageTable.columnAtPoint(clickedPoint);
      if ((row != -1) && (outOfRange(row, rows)) && (!ctrlKeyPressed) && (e.isPopupTrigger()))
      {
        rows = new int[1];
        rows[0] = row;
        this.packageTable.changeSelection(rows[0], 0, false, false);
        this.packageTable.editCellAt(rows[0], column);
      }
      rows = this.packageTable.getSelectedRows();
      if (rows.length == 1)
      {
        this.packageTable.changeSelection(rows[0], column, false, false);
        this.packageTable.editCellAt(rows[0], column);
      }
    }
    return rows;
  }
  
  /**
   * Returns true when row is not among rows, and also when rows is null. For example, row 4
   * against {1, 2} gives true, and row 2 gives false.
   */
  private boolean outOfRange(int row, int[] rows)
  {
    boolean outOfRange = true;
    if (rows != null)
    {
      for (int row2 : rows) {
        if (row == row2)
        {
          outOfRange = false;
          break;
        }
      }
    }
    return outOfRange;
  }
  
  public boolean isSelectedPackagesExportable()
  {
    // Only the first selected row is checked, because getSelectedRow returns the lowest selected
    // index.
    return isExportable(getSelectedPackaged());
  }
  
  /**
   * With no selection (null) the result is false. Packages of type 300 or 301 are never
   * exportable; every other type is.
   */
  private boolean isExportable(CurrentPackageObject cpo)
  {
    if (cpo == null) {
      return false;
    }
    SoftwarePackageObject spo = cpo.getSoftwarePackageObject();
    int packageType = spo.getPackageType();
    if ((packageType == 300) || (packageType == 301)) {
      return false;
    }
    return true;
  }
  
  /**
   * Sets the enabled state of each menu item, then shows the popup at the mouse position. A plain
   * left-button event that is not a popup trigger disables all four items and shows nothing.
   */
  private void maybeShowPopup(MouseEvent e)
  {
    int count = this.packageTable.getSelectedRowCount();
    if ((!e.isPopupTrigger()) && (e.getButton() == 1))
    {
      this.newMenuItem.setEnabled(false);
      this.exportMenuItem.setEnabled(false);
      this.deleteMenuItem.setEnabled(false);
      this.propertiesMenuItem.setEnabled(false);
      return;
    }
    getSelectedRows(true, e);
    // In an editable panel, add is always enabled. Export needs the one-group full-access
    // permission, an exportable first selected package and exactly one selected row. In read-only
    // mode both are disabled.
    if (!this.readOnly)
    {
      this.newMenuItem.setEnabled(true);
      PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
      if ((AuthorizationManager.getInstance().checkPermission(context, AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS)) && (isExportable(getSelectedPackaged()))) {
        this.exportMenuItem.setEnabled(count == 1);
      } else {
        this.exportMenuItem.setEnabled(false);
      }
    }
    else
    {
      this.newMenuItem.setEnabled(false);
      this.exportMenuItem.setEnabled(false);
    }
    // Delete and properties are evaluated in both modes; isSelectedPackagesDeletable refuses on
    // its own in read-only mode.
    this.deleteMenuItem.setEnabled(isSelectedPackagesDeletable());
    this.propertiesMenuItem.setEnabled(count == 1);
    this.popup.show(e.getComponent(), e.getX(), e.getY());
  }
  
  public boolean isSelectedPackagesDeletable()
  {
    DataobjectManager manager = DataobjectManager.getInstance();
    // Admins that are not limited skip the group-permission check, but still need an editable
    // panel and a selection. Limited admins go through the group-permission check.
    if (!AdminUtils.isLimitedAdmin(manager.getCurrentAdministrator())) {
      return !this.readOnly && this.packageTable.getSelectedRowCount() > 0;
    }
    return isDeletable(this.readOnly, this.packageTable.getSelectedRowCount(), 
      getSelectedPackageIds());
  }
  
  /**
   * Collects the id of each selected row in selection order; an empty selection gives an empty
   * list.
   */
  private List<String> getSelectedPackageIds()
  {
    int[] rowSelected = this.packageTable.getSelectedRows();
    List<String> result = new ArrayList();
    for (int rowIndex : rowSelected) {
      result.add(((CurrentPackageObject)this.packageModel.getRow(rowIndex)).getId());
    }
    return result;
  }
  
  /**
   * Gathers the ids of all groups the selected packages are deployed to, logging and skipping any
   * package whose lookup fails. If there are no such groups, deletion is allowed because no group
   * rights are involved. Otherwise the admin needs full access to every one of those groups. If
   * the group tree can't be loaded, the general package full-access permission decides instead. A
   * read-only panel or an empty selection gives false.
   */
  private boolean isDeletable(boolean readOnly, int selectedRowCount, List<String> selectedPackageIds)
  {
    if ((!readOnly) && (selectedRowCount > 0))
    {
      DataobjectManager manager = DataobjectManager.getInstance();
      PrivilegeContext context = manager.getCurrentPrivilegeContext();
      Set<String> relatedGroupIds = new HashSet();
      for (String packageId : selectedPackageIds)
      {
        Map<String, String> groupMap = null;
        try
        {
          groupMap = manager.getGroupPathsMapByPackageId(packageId);
        }
        catch (ConsoleException e)
        {
          ConsoleLogger.log(e);
        }
        if (groupMap != null) {
          relatedGroupIds.addAll(groupMap.keySet());
        }
      }
      if (relatedGroupIds.size() == 0) {
        return true;
      }
      SemClientGroupTree groupTree;
      try
      {
        groupTree = manager.getCurrentClientGroupTree();
      }
      catch (ConsoleException e)
      {
        ConsoleLogger.log(e);
        AuthorizationManager aManager = AuthorizationManager.getInstance();
        return aManager.checkPermission(context, AuthorizationManager.PackagePermission.FULL_ACCESS);
      }
      return AdminACLUtils.hasAllFullAccessPermission(context, groupTree
        .getSemClientGroup(), relatedGroupIds);
    }
    return false;
  }
  
  private void setPrefferedColumnSizeForTables(JTable table)
  {
    // Turns the COL_DIMENSIONS fractions into pixel widths based on the table's preferred viewport
    // width.
    UIUtilities.setTableColumnWidth(table, COL_DIMENSIONS, (int)table.getPreferredScrollableViewportSize().getWidth());
  }
  
  private void setupSearchAniPanel()
  {
    // The animation is initialized only once; later calls only reset its background to match the
    // deployment list.
    if (!this.panelSearchAni.isInit())
    {
      ConsoleLogger.log("** panelSearchAni init For Search **");
      this.panelSearchAni.init(ConsoleMain.class, "searchani.gif", 8, false);
    }
    this.panelSearchAni.setBackground(this.deployList.getBackground());
  }
  
  /**
   * Wires the four menu items to their do* methods, in the order add, export, delete, separator,
   * properties. In read-only mode add and delete start disabled, and maybeShowPopup recomputes
   * every state before each showing.
   */
  private void setupPopupMenu()
  {
    this.newMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        CurrentPackageTablePanel.this.newMenuItemActionPerformed();
      }
    });
    UIUtilities.setName(this.newMenuItem, "packageManagement", UIUtilities.ComponentType.JMENUITEM, "PackageAdd");
    this.popup.add(this.newMenuItem);
    this.exportMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        CurrentPackageTablePanel.this.exportMenuItemActionPerformed();
      }
    });
    UIUtilities.setName(this.exportMenuItem, "packageManagement", UIUtilities.ComponentType.JMENUITEM, "PackageExport");
    this.popup.add(this.exportMenuItem);
    this.deleteMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        CurrentPackageTablePanel.this.deleteMenuItemActionPerformed();
      }
    });
    UIUtilities.setName(this.deleteMenuItem, "packageManagement", UIUtilities.ComponentType.JMENUITEM, "PackageDelete");
    this.popup.add(this.deleteMenuItem);
    this.popup.add(new JSeparator());
    this.propertiesMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        CurrentPackageTablePanel.this.propertiesMenuItemActionPerformed();
      }
    });
    UIUtilities.setName(this.propertiesMenuItem, "packageManagement", UIUtilities.ComponentType.JMENUITEM, "PackageProperties");
    this.popup.add(this.propertiesMenuItem);
    if (this.readOnly)
    {
      this.newMenuItem.setEnabled(false);
      this.deleteMenuItem.setEnabled(false);
    }
  }
  
  /**
   * Starts a reload of the table. All selection listeners are detached first, so clearing the
   * model and swapping in the one-row loading model don't fire valueChanged and start searches on
   * placeholder rows. Column widths are saved for the worker to restore. The worker puts the real
   * model back, reattaches the listeners, selects cpo (or the first row) and runs doExport when
   * exportPackage is true.
   */
  private void setupTable(CurrentPackageObject cpo, boolean exportPackage)
  {
    DefaultListSelectionModel selectionModel = (DefaultListSelectionModel)this.packageTable.getSelectionModel();
    ListSelectionListener[] selectionListener = selectionModel.getListSelectionListeners();
    for (ListSelectionListener element : selectionListener) {
      selectionModel.removeListSelectionListener(element);
    }
    int[] colWidth = UiTableUtils.getTableColumnWidths(this.packageTable);
    this.packageModel.removeAll();
    SortableTableModel tempModel = new SortableTableModel();
    String text = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientPanel.loadingMsg");
    Vector<Object> rowData = new Vector();
    rowData.add(text);
    DefaultTableRow tableRow = new DefaultTableRow(rowData);
    tempModel.addRow(tableRow);
    this.packageTable.setModel(tempModel);
    PackageTableSetupWorker swingWorkerHistory = createWorker(cpo, this.packageModel, this.packageTable, selectionModel, selectionListener, colWidth, exportPackage);
    
    SwingWorkerExecutor.getInstance().execute(swingWorkerHistory);
  }
  
  /**
   * Package-private factory for the reload worker, giving subclasses in the same package a place
   * to supply a different worker.
   */
  PackageTableSetupWorker createWorker(CurrentPackageObject cpo, PackageSortableTableModel packageModel, JTable packageTable, DefaultListSelectionModel selectionModel, ListSelectionListener[] selectionListener, int[] colWidth, boolean exportPackage)
  {
    return new PackageTableSetupWorker(cpo, packageModel, packageTable, selectionModel, selectionListener, colWidth, exportPackage);
  }
  
  /**
   * The item argument is ignored; every refresh reloads all packages and then selects the first
   * row.
   */
  public void refresh(Object item)
  {
    setupTable(null, false);
  }
  
  private void newMenuItemActionPerformed()
  {
    doNewPackage();
  }
  
  /**
   * Opens the create dialog, and on OK creates the package through CreateNewPackageWorker. A
   * successful create reloads the table with the new package selected and, if the admin asked for
   * it, exports it once the reload finishes. A create that needs a new login shows the error and
   * returns to the login panel. The dialog is disposed in every case.
   */
  public void doNewPackage()
  {
    CreateNewSoftwareDlg dlg = new CreateNewSoftwareDlg(clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.addNewPackageMsg"), null);
    if (dlg.isOk())
    {
      CurrentPackageObject cpo = dlg.generateCurrentPackageObject();
      CreateNewPackageWorker worker = new CreateNewPackageWorker(cpo);
      worker.setExportBtnVisible(true);
      worker.begin();
      if (worker.isCreateDone()) {
        setupTable(cpo, worker.isRequestExport());
      }
      if (worker.needRelogin())
      {
        JOptionPane.showMessageDialog(Manager.getFrame(), ErrorMsg.getMessage(7), I18N_CONSOLE_ERROR, JOptionPane.ERROR_MESSAGE);
        
        Manager.getFrame().showLoginPanel();
      }
    }
    dlg.dispose();
  }
  
  private void exportMenuItemActionPerformed()
  {
    doExport();
  }
  
  public boolean isMacPackage()
  {
    // Returns false with no selection; otherwise reports whether the first selected package is a
    // normal Mac package.
    CurrentPackageObject cpo = getSelectedPackaged();
    if (cpo == null) {
      return false;
    }
    SoftwarePackageObject spo = cpo.getSoftwarePackageObject();
    return spo.isMacNormalPackage();
  }
  
  /**
   * Exports the single selected package; more than one selected row, or none, shows an error and
   * stops. On dialog OK, when the web console is running, the per-console temp folder is emptied
   * and the zip name is recorded before the export worker starts. If the factory returns no
   * worker, an invalid package information error is shown instead.
   */
  public void doExport()
  {
    try
    {
      if (this.packageTable.getSelectedRowCount() > 1)
      {
        JOptionPane.showMessageDialog(Manager.getFrame(), clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.selectOnlyOnePackageToExportMsg"), I18N_ERR_MESSAGE_TITLE, JOptionPane.ERROR_MESSAGE);
        return;
      }
      int row = this.packageTable.getSelectedRow();
      if (row < 0)
      {
        String msg = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.selectThePackageToExportMsg");
        
        JOptionPane.showMessageDialog(Manager.getFrame(), msg, I18N_ERR_MESSAGE_TITLE, JOptionPane.ERROR_MESSAGE);
        
        return;
      }
      CurrentPackageObject cpo = getSelectedPackaged();
      if (cpo == null) {
        return;
      }
      SoftwarePackageObject spo = cpo.getSoftwarePackageObject();
      
      PackageWorker worker = null;
      ExportPackageDlg dlg = ExportPackagDlgFactory.getInstance().getExportPackageDlg(cpo, clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.exportPackageTitle") + " " + spo.getName(), this.readOnly);
      if (dlg.isOk())
      {
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
          AjaxSwingManager.beginOperation();
          File exportFolder = new File(Utility.getTempDir() + File.separator + Env.getWebConsoleIndex());
          // For example, console index 3 and package id abc give setup_3_abc.zip, and the folder
          // emptied is the temp directory's subfolder named 3.
          String zipFileName = "setup_" + Env.getWebConsoleIndex() + "_" + spo.getId() + ".zip";
          Env.setCurrentPackageZipName(zipFileName);
          if (exportFolder.exists()) {
            Utility.emptyDir(exportFolder.getAbsolutePath(), false);
          }
        });
        
        worker = ExportPackageWorkerFacotry.getInstance().getExportPackageWorker(
          dlg.getExportPackageSettings());
        if (worker != null) {
          worker.begin();
        } else {
          JOptionPane.showMessageDialog(Manager.getFrame(), clientRes
            .getString(
            "com.ralrora.scm.console.ui.client.client", 
            "CurrentPackageTablePanel.invalidPkgInfoError"), 
            clientRes.getString(
            "com.ralrora.scm.console.ui.client.client", 
            "CurrentPackageTablePanel.packageError"), 
            JOptionPane.ERROR_MESSAGE);
        }
      }
      // The dialog is disposed whether or not OK was pressed. A worker that then reports it needs
      // a new login sends the user to the login panel.
      dlg.dispose();
      if ((worker != null) && (worker.needRelogin()))
      {
        JOptionPane.showMessageDialog(Manager.getFrame(), ErrorMsg.getMessage(7), I18N_CONSOLE_ERROR, JOptionPane.ERROR_MESSAGE);
        
        Manager.getFrame().showLoginPanel();
      }
    }
    catch (ConsoleException ex)
    {
      // A ConsoleException shows its message, and opens the login panel when the session must be
      // renewed; any other exception is only logged.
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), I18N_CONSOLE_ERROR, JOptionPane.ERROR_MESSAGE);
      if (ex.needRelogin()) {
        Manager.getFrame().showLoginPanel();
      }
    }
    catch (Exception ex)
    {
      LoggerUtilities.logException(ex);
    }
  }
  
  private void deleteMenuItemActionPerformed()
  {
    doDeletePackages();
  }
  
  /**
   * Deletes the selected packages after one overall confirmation, then checks each row separately.
   * A package that no other package of the same product and platform exceeds in version, in any
   * language, is refused with an error. One that is the newest only within its own language needs
   * an extra OK. The cross-domain check and a deployment confirmation come next; then the
   * package's deployments are removed, then the package itself. A ConsoleException stops the loop
   * and skips the final reload, but packages already deleted stay deleted.
   */
  public void doDeletePackages()
  {
    int[] rows = this.packageTable.getSelectedRows();
    if ((rows == null) || (rows.length == 0))
    {
      String msg = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.selectPackagesToDelete");
      
      JOptionPane.showMessageDialog(Manager.getFrame(), msg, I18N_ERR_MESSAGE_TITLE, JOptionPane.ERROR_MESSAGE);
      
      return;
    }
    try
    {
      String msg;
      if (rows.length == 1) {
        msg = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.deleteSelectedPackage");
      } else {
        msg = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.deleteSelectedPackages");
      }

      MultiLineLabel multiL = new MultiLineLabel(msg);
      // Answering No, or closing the dialog, cancels the whole delete.
      if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(), multiL, clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.warningDialogTitle"), JOptionPane.YES_NO_OPTION)) {
        return;
      }
      for (int row : rows)
      {
        TableRow tableRow = this.packageModel.getRow(row);
        CurrentPackageObject cpo = (CurrentPackageObject)tableRow;

        // The first check ignores language. Because refreshObjectFromDb is true, each package's
        // info is fetched from the server again before comparing. For example, a package alone in
        // the table always counts as latest, so it can't be deleted.
        if (isLatestPackageWithPVLCheck(row, true, true))
        {
          String pkgName = cpo.getSoftwarePackage().getName();
          String str = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.cantDeleteLatestPackage");
          
          str = MessageFormat.format(str, new Object[] { pkgName });
          JOptionPane.showMessageDialog(Manager.getFrame(), str, clientRes.getString("com.ralrora.scm.console.ui.client.client", "SoftwareUpdatePanel.error"), JOptionPane.ERROR_MESSAGE);
        }
        else
        {
          // Second check, with language: the newest for its own language only needs confirmation.
          // Any answer but OK (0), a closed dialog too, skips this row.
          if (isLatestPackageWithPVLCheck(row, false, true))
          {
            String str = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.cantDeleteLatestPackageWarning");

            str = MessageFormat.format(str, new Object[] { cpo
              .getSoftwarePackage().getName(), cpo.getPackagePlatformString(), cpo.getSoftwarePackageObject().getLanguageDisplayString() });
            MultiLineLabel msg_panel = new MultiLineLabel(str, 50);
            int ret = JOptionPane.showConfirmDialog(Manager.frame, msg_panel, clientRes.getString("com.ralrora.scm.console.ui.client.client", "SoftwareUpdatePanel.warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (JOptionPane.OK_OPTION != ret) {
              continue;
            }
          }
          // A package is deleted only if it passes the other-domain check and its deployment
          // warning is confirmed; a refusal skips just this row.
          if (canDeleteDeployedPackageForOtherDomain(cpo))
          {
            Map<DomainObject, List<String>> groupsMap = getDeployedGroupsByPackage(cpo);
            if (checkDeployedPackageForDelete(cpo, groupsMap))
            {
              deleteSoftwareDeploymentEntities(cpo, groupsMap);
              SoftwarePackageHandler.delPackage(cpo);
            }
          }
        }
      }
      setupTable(null, false);
    }
    catch (ConsoleException ex)
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), I18N_CONSOLE_ERROR, JOptionPane.ERROR_MESSAGE);
      if (ex.needRelogin()) {
        Manager.getFrame().showLoginPanel();
      }
    }
  }
  
  /**
   * For each domain in groupsMap, resolves every listed group path in that domain and deletes the
   * deployment entity that links that group to the package. An empty map does nothing. A failure
   * throws ConsoleException, and any entities already removed stay removed.
   */
  public void deleteSoftwareDeploymentEntities(CurrentPackageObject cpo, Map<DomainObject, List<String>> groupsMap)
    throws ConsoleException
  {
    if (groupsMap.size() > 0)
    {
      String packageId = cpo.getId();
      Set<Map.Entry<DomainObject, List<String>>> groupSet = groupsMap.entrySet();
      Iterator<Map.Entry<DomainObject, List<String>>> it = groupSet
        .iterator();
      while (it.hasNext())
      {
        Map.Entry<DomainObject, List<String>> domainGroups = it.next();
        List<String> groupsInDomain = domainGroups.getValue();
        String domainId = domainGroups.getKey().getId();
        for (String fullGroupPath : groupsInDomain)
        {
          GroupObject group = GroupHandler.getGroupByFullPathForDomain(fullGroupPath, domainId);
          SoftwarePackageHandler.deleteSoftwareDeploymentEntity(group, packageId);
        }
      }
    }
  }
  
  /**
   * System admins are always allowed. Other admins are checked by GUIManager.checkDeleteObject
   * against the current domain. If that throws a ConsoleException, an error naming the package is
   * shown and the method returns false.
   */
  public boolean canDeleteDeployedPackageForOtherDomain(CurrentPackageObject cpo)
  {
    boolean canDelete = true;
    AdminObject currentAdmin = new AdminObject(DataobjectManager.getInstance().getCurrentAdministrator());
    if (!currentAdmin.isSysAdmin()) {
      try
      {
        GUIManager.checkDeleteObject(cpo.getSoftwarePackage(), null, Manager.getCurrentDomainId());
      }
      catch (ConsoleException ce)
      {
        String pkgName = cpo.getSoftwarePackage().getName();
        String str = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.cantDeleteExistInOtherDomain");
        
        str = MessageFormat.format(str, new Object[] { pkgName });
        JOptionPane.showMessageDialog(Manager.getFrame(), 
          str, 
          clientRes.getString("com.ralrora.scm.console.ui.client.client", "SoftwareUpdatePanel.error"), 
          JOptionPane.ERROR_MESSAGE);
        
        canDelete = false;
      }
    }
    return canDelete;
  }
  
  /**
   * Maps each domain to the group paths the package is deployed to there. A system admin gets
   * every domain; other admins get only their current domain. Domains with no deployment are left
   * out, so an empty map means the package is deployed nowhere this admin can see.
   */
  public Map<DomainObject, List<String>> getDeployedGroupsByPackage(CurrentPackageObject cpo)
    throws ConsoleException
  {
    String packageId = cpo.getId();
    AdminObject currentAdmin = new AdminObject(DataobjectManager.getInstance().getCurrentAdministrator());
    DomainObject currentDomain = new DomainObject(DataobjectManager.getInstance().getCurrentSemDomain());
    List<DomainObject> domainList;
    if (currentAdmin.isSysAdmin()) {
      domainList = AdminHandler.getDomainList();
    } else {
      domainList = new ArrayList();
      domainList.add(currentDomain);
    }
    Iterator<DomainObject> iter = domainList.iterator();
    HashMap<DomainObject, List<String>> groupMap = new HashMap();
    while (iter.hasNext())
    {
      ArrayList<String> groups = new ArrayList();
      DomainObject domainObject = iter.next();
      List<String> list = DataobjectManager.getInstance().getGroupPathsByPackageId(packageId, domainObject.getId());
      if ((list != null) && (list.size() >= 1))
      {
        for (int i = 0; i < list.size(); i++) {
          groups.add(list.get(i));
        }
        groupMap.put(domainObject, groups);
      }
    }
    return groupMap;
  }
  
  /**
   * Returns true without asking when groupMap is empty. Otherwise it shows the package name above
   * a list in which each domain is a bold heading followed by its indented group paths. Any result
   * other than 0 from the box cancels the delete.
   */
  protected boolean checkDeployedPackageForDelete(CurrentPackageObject cpo, Map<DomainObject, List<String>> groupMap)
    throws ConsoleException
  {
    boolean willToDelete = true;
    String str = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.doYouWantToDeleteTheUpgradeMsg");
    String groupInStr = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.groupIn");
    String domainStr = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.domainAndColon");
    
    String fm = MessageFormat.format(str, new Object[] { cpo.getPackageName() });
    if (groupMap.size() > 0)
    {
      ArrayList<String> msgList = new ArrayList();
      Set<Map.Entry<DomainObject, List<String>>> groupSet = groupMap.entrySet();
      Iterator<Map.Entry<DomainObject, List<String>>> it = groupSet.iterator();
      while (it.hasNext())
      {
        Map.Entry<DomainObject, List<String>> domainGroups = it.next();
        DomainObject domain = domainGroups.getKey();
        msgList.add("<html>" + groupInStr + " " + "<b>" + domain.getName() + "</b>" + " " + domainStr + "</html>");
        
        List<String> groupsInDomain = domainGroups.getValue();
        for (String group : groupsInDomain) {
          msgList.add("   " + group);
        }
      }
      ListMessageBox box = new ListMessageBox(Manager.getFrame(), 65, clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.warning"), fm, 0, 0, msgList);
      if (0 != box.show()) {
        willToDelete = false;
      }
    }
    return willToDelete;
  }
  
  /**
   * Tells whether the package at index is the newest of its kind among the table rows. Product,
   * language, platform and version are worked out for it and for every other row. If another row
   * has the same product and platform, the same language unless ignoreLanguageCheck is set, and
   * Utility.compareVersion(current, other) is below zero, the result is false. With
   * refreshObjectFromDb, each package's info is fetched again, one server call per row.
   */
  public boolean isLatestPackageWithPVLCheck(int index, boolean ignoreLanguageCheck, boolean refreshObjectFromDb)
    throws ConsoleException
  {
    boolean result = true;
    DataobjectManager manager = DataobjectManager.getInstance();
    TableRow tableRow = this.packageModel.getRow(index);
    CurrentPackageObject thePackageObj = (CurrentPackageObject)tableRow;
    PackageInfo CurPackInf = thePackageObj.getSoftwarePackage().getPackageInfo();
    if (refreshObjectFromDb) {
      CurPackInf = manager.getSoftwarePackage(thePackageObj.getSoftwarePackage().getId()).getPackageInfo();
    }
    PackageLuInfo CurLUInfo = CurPackInf.getOptPackageLuInfo();
    // The product comes from the LU info, with legacy names mapped. Without LU info it is null,
    // and Objects.equals then matches only rows whose product is also null.
    String szCurProduct = (CurLUInfo == null) ? null : Optional.ofNullable(LEGACY_PRODUCT_NAME_MAP.get(CurLUInfo.getServerProduct())).orElse(CurLUInfo.getServerProduct());
    // The language is the LU info's client language when LU info exists; otherwise it is the
    // package's own language option.
    String szCurLang = CurPackInf.getOptLanuage();
    if (CurPackInf.getOptPackageLuInfo() != null) {
      szCurLang = CurPackInf.getOptPackageLuInfo().getClientLanguage();
    }
    // For example, LINUXRPM and LINUXDPKG both become LINUXSTUB, so such packages are compared
    // with each other; any platform not in the map is used as is.
    String szCurPlatform = Optional.ofNullable(LEGACY_PLATFORM_NAME_MAP.get(CurPackInf.getOptPlatformType())).orElse(CurPackInf.getOptPlatformType());
    // Security fix packages are compared by product build number instead of version.
    // Boolean.TRUE.equals treats a null flag as false.
    String szCurVer = Boolean.TRUE.equals(CurPackInf.getOptSecurityFixPackage()) ? CurPackInf.getOptProductBuildNum() : 
      CurPackInf.getVersion();
    
    ConsoleLogger.log("isLatestPackageWithPVLCheck>> szCurProduct: " + szCurProduct + ", szCurLang: " + szCurLang + ", szCurPlatform: " + szCurPlatform + ", szCurVer: " + szCurVer + ", ignoreLanguageCheck: " + ignoreLanguageCheck);
    
    int pkgNum = this.packageTable.getRowCount();
    // The row at index itself is skipped, and the first newer matching row ends the loop.
    for (int i = 0; i < pkgNum; i++)
    {
      tableRow = this.packageModel.getRow(i);
      CurrentPackageObject packageObj = (CurrentPackageObject)tableRow;
      if (i != index)
      {
        PackageInfo packInf = packageObj.getSoftwarePackage().getPackageInfo();
        if (refreshObjectFromDb) {
          packInf = manager.getSoftwarePackage(packageObj.getSoftwarePackage().getId()).getPackageInfo();
        }
        // Without its own LU info the package is taken as the same product
        PackageLuInfo luInfo = packInf.getOptPackageLuInfo() != null ? packInf.getOptPackageLuInfo() : CurLUInfo;
        String szProduct = (luInfo == null) ? null : Optional.ofNullable(LEGACY_PRODUCT_NAME_MAP.get(luInfo.getServerProduct())).orElse(luInfo.getServerProduct());
        String szLang = packInf.getOptLanuage();
        if (packInf.getOptPackageLuInfo() != null) {
          szLang = packInf.getOptPackageLuInfo().getClientLanguage();
        }
        String szPlatform = Optional.ofNullable(LEGACY_PLATFORM_NAME_MAP.get(packInf.getOptPlatformType())).orElse(packInf.getOptPlatformType());
        String szVer = Boolean.TRUE.equals(packInf.getOptSecurityFixPackage()) ? packInf.getOptProductBuildNum() : 
          packInf.getVersion();
        
        ConsoleLogger.log("isLatestPackageWithPVLCheck>> szProduct: " + szProduct + ", szLang: " + szLang + ", szPlatform: " + szPlatform + ", szVer: " + szVer + ", ignoreLanguageCheck: " + ignoreLanguageCheck);
        
        // For example, with current version 14.2 against a row at 14.3 of equal product and
        // platform but another language: if compareVersion ranks 14.2 below 14.3, the result is
        // false when ignoreLanguageCheck is true, and the row is passed over when it is false.
        if ((Objects.equals(szCurProduct, szProduct)) && ((ignoreLanguageCheck) || 
          (Objects.equals(szCurLang, szLang))) && (Objects.equals(szCurPlatform, szPlatform)) && (Utility.compareVersion(szCurVer, szVer) < 0))
        {
          result = false;
          break;
        }
      }
    }
    ConsoleLogger.log("isLatestPackageWithPVLCheck>> result: " + result + ", ignoreLanguageCheck: " + ignoreLanguageCheck);
    
    return result;
  }
  
  private void propertiesMenuItemActionPerformed()
  {
    doProps();
  }
  
  /**
   * Shows the properties of the single selected package; selecting several rows, or none, gives an
   * error dialog. On OK the new name and description are written to the package object and saved,
   * and an admin event is logged. If the name changed, the table is re-sorted and the package
   * reselected by id, because its row may have moved. The table repaints either way.
   */
  public void doProps()
  {
    try
    {
      if (this.packageTable.getSelectedRowCount() > 1)
      {
        JOptionPane.showMessageDialog(Manager.getFrame(), 
          clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.selectOnlyOneToSeePropertiesMsg"), 
          clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.perperties"), 
          JOptionPane.ERROR_MESSAGE);
        
        return;
      }
      int row = this.packageTable.getSelectedRow();
      if (row < 0)
      {
        String msg = clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.selectAPackageMsg");
        
        JOptionPane.showMessageDialog(Manager.getFrame(), msg, I18N_ERR_MESSAGE_TITLE, JOptionPane.ERROR_MESSAGE);
        
        return;
      }
      CurrentPackageObject cpo = getSelectedPackaged();
      if (cpo == null)
      {
        JOptionPane.showMessageDialog(Manager.getFrame(), 
          clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.selectAPackageMsg"), 
          I18N_ERR_MESSAGE_TITLE, 
          JOptionPane.ERROR_MESSAGE);
        
        return;
      }
      PackagePropertyDlg dlg = new PackagePropertyDlg(cpo, true, this.readOnly);
      if (dlg.isOk())
      {
        cpo.setName(dlg.getPackageName());
        cpo.setDescription(dlg.getDescription());
        SoftwarePackageHandler.updatePackage(cpo);
        ConsoleLogger.logAdminEvent(12295);
        if (dlg.isPackageNameChanged())
        {
          this.packageModel.sortTable(-1);
          setSelection(cpo, true);
        }
      }
      dlg.dispose();
      this.packageTable.updateUI();
    }
    catch (ConsoleException ex)
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), I18N_CONSOLE_ERROR, JOptionPane.ERROR_MESSAGE);
      if (ex.needRelogin()) {
        Manager.getFrame().showLoginPanel();
      }
    }
    catch (Exception ex)
    {
      LoggerUtilities.logException(ex);
    }
  }
  
  /**
   * Selects the row whose package id equals cpo's, and does nothing for a null cpo. With reselect
   * false, a package that is already first-selected is left alone. Otherwise the selection is
   * cleared and the first row with a matching id is selected; if none matches, a warning is logged
   * and nothing stays selected.
   */
  public void setSelection(CurrentPackageObject cpo, boolean reselect)
  {
    if (cpo == null) {
      return;
    }
    CurrentPackageObject row = null;
    if (!reselect)
    {
      row = getSelectedPackaged();
      if ((row != null) && (row.getId().equals(cpo.getId()))) {
        return;
      }
    }
    this.packageTable.getSelectionModel().clearSelection();
    int count = this.packageModel.getRowCount();
    for (int i = 0; i < count; i++)
    {
      row = (CurrentPackageObject)this.packageModel.getRow(i);
      if (row.getId().equals(cpo.getId()))
      {
        this.packageTable.setRowSelectionInterval(i, i);
        return;
      }
    }
    ConsoleLogger.log("CurrentPackageTablePanel>> setSelection: " + 
      "Warning - NOT found package name=" + cpo.getPackageName() + ", id=" + cpo.getId());
  }
  
  /**
   * Returns the package in the lowest selected row, or null with no selection; the table row index
   * is used directly as the model row index.
   */
  public CurrentPackageObject getSelectedPackaged()
  {
    int rowSelected = this.packageTable.getSelectedRow();
    if (rowSelected < 0) {
      return null;
    }
    return (CurrentPackageObject)this.packageModel.getRow(rowSelected);
  }
  
  /**
   * With show true the search animation stops; with false the deployment list is cleared. Either
   * way the list is then refilled for the current selection.
   */
  protected void showDeployListPanel(boolean show)
  {
    if (show) {
      this.panelSearchAni.stop();
    } else {
      this.deployListModel.removeAllElements();
    }
    doSearch();
  }
  
  /**
   * Starts a deployment search once the selection has settled, and only when getSelectedRow
   * differs from the last handled row. For example, extending a selection from row 2 to rows 2 and
   * 5 keeps getSelectedRow at 2, so no new search starts.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if ((e != null) && (e.getValueIsAdjusting())) {
      return;
    }
    if (this.packageTable.getSelectedRow() == this.mCurSelectedRow) {
      return;
    }
    this.mCurSelectedRow = this.packageTable.getSelectedRow();
    
    ConsoleLogger.log("CurrentPackagePanel>> valueChanged: mCurSelectedRow=" + this.mCurSelectedRow);
    doSearch();
  }
  
  /**
   * Adds an extra listener. setupTable captures every listener on the selection model, so this one
   * is detached and reattached along with the panel's own.
   */
  void setListSelectionListener(ListSelectionListener listener)
  {
    ListSelectionModel selectionModel = this.packageTable.getSelectionModel();
    selectionModel.addListSelectionListener(listener);
  }
  
  boolean isPackageSelected()
  {
    return this.packageTable.getSelectedRow() > -1;
  }
  
  public void updateDeployList()
  {
    doSearch();
  }
  
  /**
   * Refills the deployment list for the first selected package and returns at once when nothing is
   * selected. A loading message appears first, and any unfinished earlier search is cancelled so
   * its result can't replace this one. The worker fetches group paths off the event thread; done()
   * then lists them under a header, shows a not-deployed message when there are none, or adds an
   * error row if the search failed.
   */
  private synchronized void doSearch()
  {
    final CurrentPackageObject cpo = getSelectedPackaged();
    if (cpo == null) {
      return;
    }
    this.deployListModel.removeAllElements();
    String str = "<html>" + 
      clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.theLoadingPackageDeploymentHTML") + 
      "</html>";
    this.deployListModel.addElement(MessageFormat.format(str, new Object[] { cpo.getPackageName() }));
    this.deployList.updateUI();
    // A cancelled worker still runs done(), where get() throws a CancellationException that is
    // passed to ExceptionHandler.
    if ((this.searchThread != null) && (!this.searchThread.getState().equals(SwingWorker.StateValue.DONE))) {
      this.searchThread.cancel(true);
    }
    this.searchThread = new SwingWorker<List<String>, Void>()
    {
      protected List<String> doInBackground()
        throws ConsoleException
      {
        // In web console mode the browser update interval is set to 1 while the search runs;
        // done() calls updateSwingAgentBrowser(true, 0) in its finally block, whatever the
        // outcome.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> ClientAgent.getCurrentInstance().setUpdateBrowserInterval(1));

        return GroupHandler.getGroupPathsByPackageId(cpo.getId());
      }
      
      protected void done()
      {
        try
        {
          // done() runs on the event thread, so the list model is changed there. Each group path
          // becomes its own bold row.
          List<String> list = (List)get();
          CurrentPackageTablePanel.this.deployListModel.removeAllElements();
          if ((list != null) && (list.size() >= 1))
          {
            String str = "<html>" + 
              CurrentPackageTablePanel.clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.packageisBeingDeployedHTML") + "</html>";
            
            CurrentPackageTablePanel.this.deployListModel.addElement(MessageFormat.format(str, new Object[] { cpo.getPackageName() }));
            for (String path : list) {
              CurrentPackageTablePanel.this.deployListModel.addElement("<html><b>" + path + "</b></html>\n");
            }
          }
          else
          {
            String str = "<html>" + 
              CurrentPackageTablePanel.clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.packageIsNotDeployedHTML") + "</html>";
            
            CurrentPackageTablePanel.this.deployListModel.addElement(MessageFormat.format(str, new Object[] { cpo.getPackageName() }));
          }
          CurrentPackageTablePanel.this.deployList.updateUI();
        }
        catch (CancellationException ce)
        {
          ExceptionHandler.handleCancellationException(ce);
        }
        catch (InterruptedException ex)
        {
          ConsoleLogger.log("SearchDeploymentThread interrupted:" + ex.getMessage());
          
          // Sets the interrupt flag again, since catching InterruptedException clears it.
          Thread.currentThread().interrupt();
        }
        catch (ExecutionException eex)
        {
          handleExeption(eex);
        }
        finally
        {
          AjaxSwingCommonUtil.updateSwingAgentBrowser(true, 0);
        }
      }
      
      // Does nothing once the console has logged out. Otherwise it logs the failure, shows its
      // message, and appends a search-failed row after the loading message.
      private void handleExeption(Exception ex)
      {
        ConsoleLogger.log("SearchDeploymentThread>> run: Exception...");
        if (!Manager.isConsoleLogout())
        {
          ConsoleLogger.log(ex);
          JOptionPane.showMessageDialog(Manager.getFrame(), ex
            .getMessage(), CurrentPackageTablePanel.I18N_CONSOLE_ERROR, JOptionPane.ERROR_MESSAGE);
          
          String str = "<html>" + CurrentPackageTablePanel.clientRes.getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.theSearchOfPackageHTML") + "</html>";

          CurrentPackageTablePanel.this.deployListModel.addElement(MessageFormat.format(str, new Object[] { cpo.getPackageName() }));
          if (((ex instanceof ConsoleException)) && 
            (((ConsoleException)ex).needRelogin())) {
            Manager.getFrame().showLoginPanel();
          }
        }
      }
    };
    SwingWorkerExecutor.getInstance().execute(this.searchThread);
  }
  
  /**
   * Renders a cell as an HTML link when its row has a release-notes URL, and as plain text
   * otherwise, using the table's selection or normal colors. A null value gives an empty cell. The
   * same label is reused for every cell, so each property is set again on each call.
   */
  public class HyperLinkCellRenderer
    extends JLabel
    implements TableCellRenderer
  {
    private static final long serialVersionUID = -1073591329044710110L;
    String hyperlinkStart = "<html><body><a href=\"\">";
    String hyperlinkEnd = "</a></body></html>";
    String packageName = "";
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      String urlString = CurrentPackageTablePanel.this.getPatchLinkURL(row);
      setOpaque(true);
      if (value == null)
      {
        setText("");
        return this;
      }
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
      if ((urlString != null) && (urlString.trim().length() > 0)) {
        setText(this.hyperlinkStart + value + this.hyperlinkEnd);
      } else {
        setText((String)value);
      }
      return this;
    }
  }
  
  /**
   * Background reload started by setupTable. doInBackground fetches the current packages; done()
   * runs on the event thread and refills the model through updateTable, or shows an error if the
   * fetch failed. Its finally block reattaches the model whenever updateTable did not, so the
   * table never stays on the loading model. workerId ties together the log lines of one run.
   */
  class PackageTableSetupWorker
    extends SwingWorker<List<CurrentPackageObject>, Void>
  {
    private CurrentPackageObject cpo;
    private PackageSortableTableModel packageModel;
    private JTable packageTable;
    private DefaultListSelectionModel selectionModel;
    private ListSelectionListener[] selectionListener;
    private int[] colWidth;
    private boolean exportPackage = false;
    private String workerId = GUIDGenerator.getInstance().getGUIDString();
    
    public PackageTableSetupWorker(CurrentPackageObject cpo, PackageSortableTableModel packageModel, JTable packageTable, DefaultListSelectionModel selectionModel, ListSelectionListener[] selectionListener, int[] colWidth, boolean exportPackage)
    {
      this.cpo = cpo;
      this.packageModel = packageModel;
      this.packageTable = packageTable;
      this.selectionModel = selectionModel;
      this.selectionListener = selectionListener;
      this.colWidth = colWidth;
      this.exportPackage = exportPackage;
    }
    
    protected List<CurrentPackageObject> doInBackground()
      throws Exception
    {
      CurrentPackageTablePanel.logger.log(Level.INFO, "CurrentPackageTablePanel >> doInBackground() beginning, Thread-{0}", this.workerId);
      // Uses the same browser update setting as the deployment search; done() ends with
      // updateSwingAgentBrowser(true, 0).
      AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> ClientAgent.getCurrentInstance().setUpdateBrowserInterval(1));

      List<CurrentPackageObject> pkgs = SoftwarePackageHandler.getCurrentSoftwarePackages();
      CurrentPackageTablePanel.logger.log(Level.INFO, "CurrentPackageTablePanel >> doInBackground() done! Thread-{0}", this.workerId);
      return pkgs;
    }
    
    protected void done()
    {
      CurrentPackageTablePanel.logger.log(Level.INFO, "CurrentPackageTablePanel >> done() beginning, exportPackage: {0}, Thread-{1}", new Object[] {Boolean.valueOf(this.exportPackage),  this.workerId });
      try
      {
        updateTable((List)get());
      }
      catch (InterruptedException ie)
      {
        CurrentPackageTablePanel.logger.log(Level.SEVERE, "InterruptedException: ", ie);
        Thread.currentThread().interrupt();
      }
      catch (CancellationException ce)
      {
        ExceptionHandler.handleCancellationException(ce);
      }
      catch (ExecutionException e)
      {
        CurrentPackageTablePanel.logger.log(Level.SEVERE, "ExecutionException: ", e);
        String errorText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "CurrentPackageTablePanel.error.retrievePackages");
        String heading = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "CurrentPackagePanel.error");
        JOptionPane.showMessageDialog(Manager.getFrame(), errorText, heading, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
        // For example, if the fetch throws, updateTable never runs and the table still shows the
        // loading model; attachModel then restores the emptied package model along with its
        // listeners.
        if (this.packageTable.getModel() != this.packageModel)
        {
          attachModel();
        }
        AjaxSwingCommonUtil.updateSwingAgentBrowser(true, 0);
        CurrentPackageTablePanel.logger.log(Level.INFO, "CurrentPackageTablePanel >> done() finished, Thread-{0}", this.workerId);
      }
    }
    
    /**
     * While holding packageTableSyncLock, clears the model, adds each fetched package (a null list
     * counts as none), reattaches the model and fires a data change. It then marks both scroll
     * panes dirty for the web console, selects and scrolls to the wanted row and, when requested,
     * exports it. Selection happens after reattaching, so the restored listeners see it.
     */
    protected void updateTable(List<CurrentPackageObject> packages)
    {
      CurrentPackageTablePanel.logger.log(Level.INFO, "CurrentPackageTablePanel >> updateTable() beginning, Package Size: {0}, Thread-{1}", new Object[] { Boolean.valueOf(this.exportPackage), this.workerId });
      
      synchronized (CurrentPackageTablePanel.this.packageTableSyncLock)
      {
        this.packageModel.removeAll();
        Optional.ofNullable(packages).orElse(List.of()).forEach(co -> this.packageModel.addRow(co));
        
        attachModel();
        this.packageModel.fireTableDataChanged();
        
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
          ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(CurrentPackageTablePanel.this.packagePanel, true);
          
          ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(CurrentPackageTablePanel.this.deployPanel, true);
        });

        // doExport acts on the selected row, so the wanted package has to be selected before the
        // export.
        selectAndHighLightRow(this.cpo, this.packageModel);
        if (this.exportPackage)
        {
          CurrentPackageTablePanel.logger.log(Level.INFO, "CurrentPackageTablePanel >> setupTable: Export package...");

          CurrentPackageTablePanel.this.doExport();
          CurrentPackageTablePanel.logger.log(Level.INFO, "CurrentPackageTablePanel >> setupTable: Export package finished!");
        }
      }
      CurrentPackageTablePanel.logger.log(Level.INFO, "CurrentPackageTablePanel >> updateTable() Done! Thread-{0}", this.workerId);
    }
    
    /**
     * Sets the worker's model on the table with its renderers, selection listeners and column
     * widths. Used by updateTable, and by done() when no refill has put the model back.
     */
    private void attachModel()
    {
      this.packageTable.setModel(this.packageModel);
      // Renderers are installed again because the columns created by setModel carry none.
      CurrentPackageTablePanel.this.setColumnRenderers(this.packageTable);
      
      // Each listener is removed before it is added, so a listener already on the selection model
      // is never registered twice.
      Arrays.stream(this.selectionListener).sequential().forEach(element -> this.selectionModel.removeListSelectionListener(element));
      Arrays.stream(this.selectionListener).sequential().forEach(element -> this.selectionModel.addListSelectionListener(element));

      // Restores the widths saved before the reload, since the columns were rebuilt.
      UiTableUtils.setTableColumnWidths(this.packageTable, this.colWidth);
    }
    
    /**
     * Picks row 0 unless a row's id matches cpo's, ignoring case; in that case the matching row is
     * chosen and its model entry is replaced by cpo itself. The row is selected and scrolled into
     * view, and mCurSelectedRow is set so a repeated selection event is ignored. The deployment
     * list is then refreshed. An empty table is left without a selection.
     */
    private void selectAndHighLightRow(CurrentPackageObject cpo, SortableTableModel packageModel)
    {
      if (this.packageTable.getRowCount() > 0)
      {
        int rowSelected = 0;
        if (cpo != null) {
          for (int index = 0; index < packageModel.getRowCount(); index++)
          {
            CurrentPackageObject curRow = (CurrentPackageObject)packageModel.getRow(index);
            if (curRow.getId().equalsIgnoreCase(cpo.getId()))
            {
              rowSelected = index;
              packageModel.setRow(index, cpo);
              break;
            }
          }
        }
        this.packageTable.setRowSelectionInterval(rowSelected, rowSelected);
        Rectangle cellRect = this.packageTable.getCellRect(rowSelected, 0, false);
        if (cellRect != null) {
          this.packageTable.scrollRectToVisible(cellRect);
        }
        CurrentPackageTablePanel.this.mCurSelectedRow = this.packageTable.getSelectedRow();
        CurrentPackageTablePanel.this.updateDeployList();
      }
    }
  }
  
  void setColumnRenderers(JTable thisTable)
  {
    // Column 1 gets the platform renderer and column 0 the name renderer; this runs again after
    // every model swap.
    thisTable.getColumnModel().getColumn(1).setCellRenderer(new PlatformIconNameCellRenderer());
    
    thisTable.getColumnModel().getColumn(0).setCellRenderer(new PackageNameTableCellRenderer());
  }
  
  /**
   * Returns the release-notes URL of the row's package, or null when the model returns no row.
   */
  private String getPatchLinkURL(int row)
  {
    CurrentPackageObject cpo = (CurrentPackageObject)this.packageModel.getRow(row);
    if (cpo == null) {
      return null;
    }
    return cpo.getSoftwarePackageObject().getPackageInfo().getOptReleaseNotesUrl();
  }
  
  /**
   * Keeps the default rendering, but names each name cell's component with "ColumnPackageName_"
   * plus the cell value through UIUtilities.setName.
   */
  private static class PackageNameTableCellRenderer
    extends DefaultTableCellRenderer
  {
    private static final long serialVersionUID = 1L;
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      UIUtilities.setName((JComponent)comp, "packageManagement", UIUtilities.ComponentType.JTABLE, "ColumnPackageName_" + 
        value);

      return comp;
    }
  }
}
