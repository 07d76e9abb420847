/*
 * Contract for a log table source: column names, cell access, row count, switching between two
 * column layouts, and row-by-row export.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import java.util.List;

public interface LogAdapter
{

    int LOCAL_REMOTE_VIEW        = 0;
    int SOURCE_DESTINATION_VIEW  = 1;

    String[] getColumnNames();

    Object getValueAt(int row, int column);

    int getRowCount();

    List<List<Object>> getLogData();

	void setViewType(int viewType);

    Object[] getExportLogData(boolean isColumnNames, boolean isFirstRow);
}
