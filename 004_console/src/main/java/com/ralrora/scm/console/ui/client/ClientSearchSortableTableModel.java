/*
 * Table model for client search results whose sorting is done by the server query rather than in
 * memory. sortTable records the column and direction and hands them to the linked
 * ClientQueryTableModel, which reloads the current page in that order; it then notifies listeners.
 * setTableModel must be called before the first sort.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.ui.util.SortableTableModel;

public class ClientSearchSortableTableModel extends SortableTableModel
{
    private static final long serialVersionUID = 1L;
    
    private ClientQueryTableModel tableModel;
    
    public ClientSearchSortableTableModel(boolean isCaseSensitive)
    {
        super(isCaseSensitive);
    }
    
    public void setTableModel(ClientQueryTableModel tableModel)
    {
        this.tableModel = tableModel;
    }
    
    public void sortTable(int column, boolean isAscending) 
    {
        // A negative column or a missing data vector returns without any change.
        if (column < 0 ||
            getDataVector() == null ||
            column > getColumnCount())
        {
            return;
        }

        this.isAscending = isAscending;
        sortedColumn = column;
        
        tableModel.setColumnIndex(column);
        tableModel.setAscending(isAscending);
        tableModel.resetData();
        
        fireTableDataChanged();
    }
    
}
