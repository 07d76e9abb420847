/*
 * Table model that forwards column names, row count, cell values and view type changes to a
 * LogAdapter held in a field. That adapter is the empty one built by getLogAdapter at
 * construction, so the table shows zero columns and zero rows, and the paging hooks report no rows
 * and load nothing. The view type is kept here as well, so getLogViewType answers without asking
 * the adapter.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.console.ui.util.ResultTableModel;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.List;

public class LogTableModel extends ResultTableModel {

    private static final long serialVersionUID = 1L;
    
    /**
     * Starts at 0, the first entry of the direction combo box in the view panel.
     */
    private int viewType = 0;
        
    private LogAdapter adapter = this.getLogAdapter();

    public LogTableModel() {}
    /**
     * Constructs a new <code>LogTableModel</code> instance.
     */
    public LogTableModel(String logType) {
       
    }
    
    @Override
    public int getColumnCount() {
        return this.adapter.getColumnNames().length;
    }

    @Override
    public int getRowCount() {
        return this.adapter.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return this.adapter.getValueAt(row, column);
    }    

    @Override
    public String getColumnName(int column) {
        return this.adapter.getColumnNames()[column];
    }
    
    public void setLogType(String newLogType){ }
    
    /**
     * Only a real change reaches the adapter and fires a structure change, which makes the table
     * rebuild its columns; going from 0 to 1 fires once, and setting 1 again does nothing.
     */
    public void setLogViewType(int viewType) {
        if (this.viewType != viewType) {            
            this.viewType = viewType;
            this.adapter.setViewType(this.viewType);
            this.fireTableStructureChanged();
        }       
    }
    
    public int getLogViewType() {
        return this.viewType;
    }
    @Override
    protected void resetData(int startRow, int count, String queryTable, String queryFilter)
            throws ConsoleException{}
    /**
     * Always 0, matching the empty adapter.
     */
    @Override
    protected int getModelRowCount(String queryTable, String queryFilter){return 0;}
    
    /**
     * Returns an empty LogAdapter with no columns and no rows.
     * 
     * @return an empty LogAdapter
     */
    private LogAdapter getLogAdapter()
    {       
        return new LogAdapter() {
            
            String[] columnNames = new String[0];

            public String[] getColumnNames() {
                return columnNames;
            }

            public Object getValueAt(int row, int column) {
                return "";
            }

            public int getRowCount() {
                return 0;
            }

            public List<List<Object>> getLogData() {
                return new ArrayList<List<Object>>();
            }
            
            public void setViewType(int viewType) {
            }
            
            // Returning null at once ends any export loop that reads rows until null.
            @Override
            public Object[] getExportLogData(boolean isColumnNames, boolean isFirstRow) {
                return null;
            }
            
        };
    }
}
