/*
 * Table model for a log view that passes every cell, row count and header request to a LogAdapter.
 * It starts with an empty adapter that has no columns and no rows. resetData swaps in an adapter
 * loaded from ServerLogHandler for the current log type, range, sort field and order, and
 * reapplies the stored view type.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.ui.util.ResultTableModel;
import com.ralrora.scm.console.util.ConsoleException;

import java.text.MessageFormat;
import java.util.ArrayList;

public class LogTableModel extends ResultTableModel {

    private String logType;
    /**
     * View type is kept here as well as in the adapter, because resetData replaces the adapter and
     * must hand the current value to the new one.
     */
    private int viewType = 0;
    private LogAdapter adapter = null;

    public LogTableModel(String logType) {
        this.logType = logType;
        adapter = getLogAdapter();
    }

    public LogTableModel() {
        adapter = getLogAdapter();
    }

    public int getColumnCount() {
        return adapter.getColumnNames().length;
    }

    public int getRowCount() {
        return adapter.getRowCount();
    }

    public Object getValueAt(int row, int col) {
        return adapter.getValueAt(row, col);
    }

    public String getColumnName(int column) {
        return adapter.getColumnNames()[column];
    }

    /**
     * Only stores the type. Data already loaded stays until resetData or getModelRowCount next
     * uses it, and after the no-argument constructor the type is null until this is called.
     */
    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setLogViewType(int viewType) {
        // Skipping an unchanged value avoids a needless structure-changed event.
        if (this.viewType != viewType) {
            this.viewType = viewType;
            adapter.setViewType(viewType);
            this.fireTableStructureChanged();
        }
    }

    public int getLogViewType() {
        return viewType;
    }

    protected void resetData(int start, int end, String field, String order)
            throws ConsoleException {
        adapter = ServerLogHandler.getServerLogData(logType, start, end, field,
                order, false);
        adapter.setViewType(viewType);
    }

    protected int getModelRowCount(String begin, String end) {
        try {
            return ServerLogHandler.getRowCount(logType, begin, end);
        } catch (ConsoleException ce) {
            Object[] arguments = { logType, ce.getMessage() };
            String msg = MonitorLogviewerMessages
                    .getString("LogTableModel.FailedToGetRowCount"); //$NON-NLS-1$
            System.err.println(MessageFormat.format(msg, arguments));
            ce.printStackTrace();
            // A failed lookup is printed to stderr and treated as zero rows instead of being
            // thrown.
            return 0;
        }
    }

    // Empty adapter used until real log data has been loaded
    private LogAdapter getLogAdapter() {
        return new LogAdapter() {
            String[] columnNames = new String[0];

            public String[] getColumnNames() {
                return columnNames;
            }

            public Object getValueAt(int row, int col) {
                return ""; //$NON-NLS-1$
            }

            public int getRowCount() {
                return 0;
            }

            public ArrayList getLogData() {
                return new ArrayList();
            }

            public void setViewType(int viewType) {
                // nothing
            }

            // Returns null, so export callers must handle null before real data is loaded.
            public Object[] getExportLogData(boolean showHeader,
                    boolean convertName) {
                return null;
            }
        };
    }

}
