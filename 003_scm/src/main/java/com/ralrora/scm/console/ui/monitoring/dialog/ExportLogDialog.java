/*
 * Exports server log rows to a csv or txt file through the ExportDlg base dialog, which calls back
 * into these overrides. initExportData fetches one row range from ServerLogHandler into a
 * LogAdapter kept in a field. The column count, header and row writers then all read from that
 * same adapter, so the fetch has to come first. A null adapter or a failed fetch makes them report
 * zero columns and write nothing.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogAdapter;
import com.ralrora.scm.console.util.ConsoleException;

import java.io.Writer;

public class ExportLogDialog extends ExportDlg {

    private static final long serialVersionUID = 1L;

    private String logType;   
    private String queryTable;
    private String queryFilter;   
    private LogAdapter adapter;

    public ExportLogDialog(String logType, int maxPageCount, String queryTable, String queryFilter) {
        super("Export " + logType, new String[] {"csv", "txt"});
        this.logType = logType;
        this.queryTable = queryTable;
        this.queryFilter = queryFilter;
        
        this.initialize(maxPageCount);
        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }    
    
    @Override
    protected boolean initExportData(int startRow, int toRow) {
        try {       
          // The third argument is a row count, not an end row: startRow 100 and toRow 200 request
          // 100 rows.
          adapter = ServerLogHandler.getServerLogExportData(logType, startRow, (toRow - startRow), queryTable, queryFilter, false);    
          return adapter != null;  
        } catch (ConsoleException ex) {
           ex.printStackTrace();
           return false;
        }
    }
    
    @Override
    protected int getExportColumnLength() {
        return adapter != null ? adapter.getColumnNames().length : 0;
    }
    
    @Override
    protected void exportLogColumnNames(Writer writer) throws Exception {
        if (adapter != null) {
            writer.write(getExportExpression(adapter.getExportLogData(true, false)));
            writer.flush();
        }        
    }
    
    @Override
    protected void exportLogData(Writer writer) throws Exception {
        if (adapter != null) {
            Object[] logData = null;
            boolean isFirstRow = true;
            // isFirstRow is true only on the first call, and the loop stops when the adapter
            // returns null.
            while((logData = adapter.getExportLogData(false, isFirstRow)) != null) {
                isFirstRow = false;
                writer.write(getExportExpression(logData));
                writer.flush();
            }
        }        
    }
}
