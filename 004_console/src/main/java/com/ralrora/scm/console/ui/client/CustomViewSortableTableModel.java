/*
 * Swing table model that sorts the client view table when its header is clicked. It hands the
 * chosen model column, view column and direction to a ClientViewTableModel and asks that model's
 * panel to sort. addMouseListenerToHeaderInTable installs one SortMouseAdapter per model instance
 * on the table header, replacing any it installed before. On a single click the adapter refreshes
 * customModel from the table, skips the definition columns of view type 2, and works out the new
 * direction from the sort state stored on the custom model.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.SortableTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * To sort the table of Client View
 * 
 * 
 */
public class CustomViewSortableTableModel extends SortableTableModel {

    private static final long serialVersionUID = 6283013264847251759L;

    private ClientViewTableModel customModel;

    /**
     * Kept so that a later call to addMouseListenerToHeaderInTable can detach the previous
     * listener from the header before adding a new one.
     */
    private SortMouseAdapter mouseListener = null;

    public CustomViewSortableTableModel(boolean isCaseSensitive) {
        super(isCaseSensitive);
    }

    public void setCCTModel(ClientViewTableModel CCTModel) {
        customModel = CCTModel;
    }

    private ClientViewTableModel getCustomModel() {
        return customModel;
    }

    /**
     * 
     * @param sortModelColOrder -
     *            the column used to sort in the model
     * @param sortViewColOrder -
     *            the column used to sort in the view
     * @param isAscending -
     *            flag whether ascending
     */
    private void sortTable(int sortModelColOrder, int sortViewColOrder, boolean isAscending) {
        try {
            customModel.setSortModelColOrder(sortModelColOrder);
            customModel.setSortViewColOrder(sortViewColOrder);
            customModel.setSortDir(isAscending);
            customModel.getPanelHandle().sort();
        }
        catch (Exception ex) {
            // Any exception from the custom model or its panel is reported in an error dialog;
            // fireTableDataChanged still runs afterwards so the view refreshes.
            JOptionPane.showMessageDialog(Manager.getFrame(),
                ex.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client", "ClientPanel.error"),
                JOptionPane.ERROR_MESSAGE);
        }
        fireTableDataChanged();
    }

    /**
     * addMouseListenerToHead in Table
     * 
     * @param table -
     *            JTable corresponding to SortableTableModel add listener
     */
    public void addMouseListenerToHeaderInTable(JTable table) {
        final CustomViewSortableTableModel sorter = this;
        final JTable tableView = table;
        tableView.setColumnSelectionAllowed(false);
        JTableHeader th = tableView.getTableHeader();
        if (null != mouseListener) {
            th.removeMouseListener(mouseListener);
        }
        mouseListener = new SortMouseAdapter(sorter, table);
        th.addMouseListener(mouseListener);
        mouseListener.setResource(table, sorter);
    }

    /**
     * An inner, non-static class, so the customModel assignment in mouseClicked writes the
     * enclosing instance's field, which sortTable and getCustomModel then read.
     */
    protected class SortMouseAdapter extends MouseAdapter {
        private JTable sortTableView;

        private CustomViewSortableTableModel sorter;

        public SortMouseAdapter(CustomViewSortableTableModel sorter, JTable tableView) {
            this.sorter = sorter;
            this.sortTableView = tableView;
        }

        public void setResource(JTable tableView, CustomViewSortableTableModel sorter) {
            this.sortTableView = tableView;
            this.sorter = sorter;
        }

        public void mouseClicked(MouseEvent e) {
            // Requires the table's model to be a ClientViewTableModel; the cast fails otherwise.
            customModel = (ClientViewTableModel)sortTableView.getModel();
            // Takes the column model from the header that fired the event, so the click's X
            // position maps to the column under the pointer.
            TableColumnModel colModel = ((JTableHeader)e.getSource()).getColumnModel();
            int columnViewIndex = colModel.getColumnIndexAtX(e.getX());
            int columnModelIndex = sortTableView.convertColumnIndexToModel(columnViewIndex);
            // definition columns of this view type are not sortable
            if (customModel.getViewType() == 2 && columnViewIndex >= 0) {
                // Header text is what identifies the definition columns, and the comparison
                // ignores case.
                TableColumn column = colModel.getColumn(columnViewIndex);
                String columnName = (String)column.getHeaderValue();
                if (columnName
                    .equalsIgnoreCase(ClientComputersTablePanel.IPS_DEFINITIONS)
                    || columnName
                        .equalsIgnoreCase(ClientComputersTablePanel.DOWNLOAD_PROTECTION_DEFINITIONS)
                    || columnName
                        .equalsIgnoreCase(ClientComputersTablePanel.SORNA_DEFINITIONS)
                    || columnName
                        .equalsIgnoreCase(ClientComputersTablePanel.EDR_DEFINITIONS)
                    || columnName
                        .equalsIgnoreCase(ClientComputersTablePanel.WTR_DEFINITIONS)
                    || columnName
                        .equalsIgnoreCase(ClientComputersTablePanel.TDAD_DEFINITIONS)) {
                    return;
                }
            }
            // A negative model index means the click fell outside every column; getDataVector
            // refers to the enclosing model's rows.
            if (e.getClickCount() == 1 && columnModelIndex >= 0
                && getDataVector() != null && sortTableView.isEnabled()) {
                int lastSortModelOrder = sorter.getCustomModel().getSortModelColOrder();
                boolean lastSortIsAscending = sorter.getCustomModel().isSortDir();
                // Clicking the column that was sorted last inverts the direction, while a
                // different column keeps the previous direction. For example, after sorting column
                // 3 ascending, clicking column 3 gives descending, while clicking column 5 instead
                // sorts it ascending.
                if (lastSortModelOrder == columnModelIndex)
                    sorter.sortTable(columnModelIndex, columnViewIndex,
                        !lastSortIsAscending);
                else
                    sorter.sortTable(columnModelIndex, columnViewIndex,
                        lastSortIsAscending);
            }

            return;
        }
    }
}
