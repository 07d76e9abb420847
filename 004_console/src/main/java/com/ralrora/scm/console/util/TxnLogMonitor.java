/*
 * Narrows the server system log monitor to at most 100 lines, filtered by a fixed set of SQL
 * parameters and a start time. startTime is read when setFilterCondition runs, so
 * setMonitorStartTime must come first, otherwise the filter uses 0.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogAdapter;
import com.ralrora.scm.util.Utility;

public class TxnLogMonitor extends ServerSystemLogMonitor {
  private static final int MAX_LINE = 100;
  private long startTime = 0;

  /**
   * Set Monitor Start Time
   * 
   * @param start
   */
  public void setMonitorStartTime(long start) {
    this.startTime = start;
  }

  protected int getMaximumLine() {
    return MAX_LINE;
  }

  protected void setFilterCondition(RpcData rpc) {
    Utility.addSqlParameterToRpcData(rpc, "INTEGER_3", "1");
    // The start time is passed as its decimal string, for example 1500 becomes "1500".
    Utility.addSqlParameterToRpcData(rpc, "LONG", String.valueOf(startTime));
    Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "false");
    Utility.addSqlParameterToRpcData(rpc, "EVENT_ID", String.valueOf(5120));
    Utility.addSqlParameterToRpcData(rpc, "ORDER_BY", "false");
  }

  protected LogAdapter buildLogAdapter(RpcData rpc) throws ConsoleException {
    // Rows are capped at getMaximumLine, so an override of that method changes the cap here as
    // well.
    return ServerLogHandler.getServerLogData(rpc,
        12, 0, getMaximumLine());
  }
}
