/*
 * Sort control for the client view tables. It does not reorder rows itself: sortTable records the
 * column and direction on a ClientViewTableModel and asks that model's panel to sort, then signals
 * a data change. A header mouse listener turns single clicks into sortTable calls. Clicking the
 * same column again reverses the direction; clicking a new column keeps the last direction.
 * customModel must be set, through setCCTModel or by a header click, before sortTable runs.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.SortableTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * sorting the tableModel
 */
public class CustomViewSortableTableModel extends SortableTableModel {
  private static final long serialVersionUID = 6283013264847251759L;

  private ClientViewTableModel customModel;

  /**
   * This class only creates this map and returns it through its getter.
   */
  protected Hashtable<String, SortMouseAdapter> tableModelType2HeaderMouseListenerMap = new Hashtable<String, SortMouseAdapter>();

  /**
   * The one listener this model installed last; addMouseListenerToHeaderInTable replaces it.
   */
  protected SortMouseAdapter mouseListener = null;

  public CustomViewSortableTableModel(boolean isCaseSensitive) {
    super(isCaseSensitive);
  }

  public void setCCTModel(ClientViewTableModel cctModel) {
    this.customModel = cctModel;
  }

  protected ClientViewTableModel getCustomModel() {
    return customModel;
  }

  public void sortTable(int sortModelColOrder, int sortViewColOrder,
      boolean isAscending) {
    // A failing sort is reported in an error dialog instead of being thrown.
    try {

      customModel.setSortModelColOrder(sortModelColOrder);
      customModel.setSortViewColOrder(sortViewColOrder);
      customModel.setSortDir(isAscending);
      customModel.getPanelHandle().sort();
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.client.client", "ClientPanel.error"),
          JOptionPane.ERROR_MESSAGE);
    }

    // Runs even after a failed sort, so the view always repaints from the model.
    fireTableDataChanged();
  }

  public void addMouseListenerToHeaderInTable(JTable table) {
    CustomViewSortableTableModel sorter = this;
    JTable tableView = table;
    tableView.setColumnSelectionAllowed(false);
    JTableHeader th = tableView.getTableHeader();
    // Removes the earlier listener from this header so repeated calls do not stack click handlers
    // on it.
    if (mouseListener != null) {
      th.removeMouseListener(mouseListener);
    }
    mouseListener = new SortMouseAdapter(sorter, table);
    th.addMouseListener(mouseListener);
    mouseListener.setResource(table, sorter);

  }

  protected class SortMouseAdapter extends MouseAdapter {
    private JTable sortTableView;

    private CustomViewSortableTableModel sorter;

    public SortMouseAdapter(CustomViewSortableTableModel sorter,
        JTable tableView) {
      this.sorter = sorter;
      this.sortTableView = tableView;
    }

    public void setResource(JTable tableView, CustomViewSortableTableModel sorter) {
      sortTableView = tableView;
      this.sorter = sorter;
    }

    public void mouseClicked(MouseEvent e) {
      // Each click replaces the outer customModel with the table's own model, which must be a
      // ClientViewTableModel or the cast fails.
      customModel = (ClientViewTableModel) sortTableView.getModel();
      TableColumnModel colModel = ((JTableHeader) e.getSource())
          .getColumnModel();
      // The index is -1 when the click falls outside every column; converting -1 also gives -1,
      // and the click-count check below then skips sorting.
      int columnViewIndex = colModel.getColumnIndexAtX(e.getX());
      int columnModelIndex = sortTableView
          .convertColumnIndexToModel(columnViewIndex);
      // Definition columns in the full details view are not sortable
      if (customModel.getViewType() == 2 && columnViewIndex >= 0) {
        TableColumn column = colModel.getColumn(columnViewIndex);
        String columnName = (String) column.getHeaderValue();
        if (columnName
            .equalsIgnoreCase(ClientComputersTablePanel.IPS_DEFINITIONS)
            || columnName
                .equalsIgnoreCase(ClientComputersTablePanel.DOWNLOAD_PROTECTION_DEFINITIONS)
            || columnName
                .equalsIgnoreCase(ClientComputersTablePanel.SORNA_DEFINITIONS)) {
          return;
        }
      }
      // Only a click count of 1 sorts, so the second click of a double-click does nothing; a
      // disabled table ignores clicks too.
      if (e.getClickCount() == 1 && columnModelIndex >= 0
          && getDataVector() != null) {
        if (sortTableView.isEnabled()) {
          int lastSortModelOrder = sorter.getCustomModel()
              .getSortModelColOrder();
          boolean lastSortIsAscending = sorter.getCustomModel().isSortDir();

          // Example: last sort was model column 3 ascending. Clicking column 3 again sorts it
          // descending, while clicking column 5 sorts column 5 ascending.
          if (lastSortModelOrder == columnModelIndex) {
            sorter.sortTable(columnModelIndex, columnViewIndex,
                !lastSortIsAscending);
          } else {
            sorter.sortTable(columnModelIndex, columnViewIndex,
                lastSortIsAscending);
          }
        } else {
          return;
        }

      }
    }
  }

  public Hashtable<String, SortMouseAdapter> getTableModelType2HeaderMouseListenerMap() {
    return tableModelType2HeaderMouseListenerMap;
  }

}
