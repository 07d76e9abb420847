/*
 * Sets the log query of a ServerSystemLogMonitor: results are limited to event 5376 from the time
 * set through setMonitorStartTime and are fetched through ServerLogHandler.getServerLogData, at
 * most 100 rows at a time.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogAdapter;
import com.ralrora.scm.util.Utility;

public class ReIndexLogMonitor extends ServerSystemLogMonitor {

    private static final int MAX_LINE = 100;
    /**
     * Defaults to 0 and is sent as the "LONG" filter value, so it must be set before querying for
     * the results to start from that time.
     */
    private long startTime = 0;

    public void setMonitorStartTime(long start) {
        this.startTime = start;
    }
    
    @Override
    protected int getMaximumLine() {
        return MAX_LINE;
    }

    @Override
    protected void setFilterCondition(RpcData rpc) {
        Utility.addSqlParameterToRpcData(rpc, "INTEGER_3", "1");
        Utility.addSqlParameterToRpcData(rpc, "LONG", String.valueOf(startTime));
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "false");
        Utility.addSqlParameterToRpcData(rpc, "EVENT_ID", String.valueOf(5376));
        Utility.addSqlParameterToRpcData(rpc, "ORDER_BY", "false");
    }

    @Override
    protected LogAdapter buildLogAdapter(RpcData rpc) throws ConsoleException {
        // Asks for at most getMaximumLine() rows, 100 here, using the filter parameters set above.
        return ServerLogHandler.getServerLogData(rpc, 12, 0, getMaximumLine());
    }
}
