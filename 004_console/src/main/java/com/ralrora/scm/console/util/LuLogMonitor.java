package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogAdapter;
import com.ralrora.scm.console.ui.policy.lu.LuNotRunStatusDlg;
import com.ralrora.scm.util.Utility;

/**
 * Monitors LU events in the server system log.
 *
 */
public class LuLogMonitor extends ServerSystemLogMonitor {

    /**
     * Log start time passed to the server query; 0 until setMonitorStartTime is called.
     */
    private long startTime = 0;

    private static final int MAX_LINE = 100;

    @Override
    protected int getMaximumLine() {
        return MAX_LINE;
    }

    @Override
    protected void setFilterCondition(RpcData rpc) {
        // log table id (field location)
        Utility.addSqlParameterToRpcData(rpc, "INTEGER_3", "1");

        // start time
        Utility.addSqlParameterToRpcData(rpc, "LONG", String.valueOf(startTime));

        // event id to filter on
        Utility.addSqlParameterToRpcData(rpc, "EVENT_ID", String.valueOf(1792));

        // end time (optional)
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "false");

        // get the result in descending order - use the default setting in normal logs
        Utility.addSqlParameterToRpcData(rpc, "ORDER_BY", "false");

        ConsoleLogger.log("LuLogMonitor->setFilterCondition: "+startTime);
    }

    /**
     * set the time from which we'll retrieve the logs
     */
    public void setMonitorStartTime(long start) {
        startTime = start;
        ConsoleLogger.log("LuLogMonitor->setMonitorStartTime: "+start);
    }

    /**
     * Get whether the LU service is currently running
     */
    public boolean isLUCurrentlyRunning() {
        // The dialog flag is set as if LU were not running before the lookup, so a missing site or
        // LU state leaves it requesting the dialog.
        boolean LUIsCurrentlyRunning = false;
        LuNotRunStatusDlg.setNeedOpenLUNotRunStatusDlg(!LUIsCurrentlyRunning);
        try {
            DataobjectManager data = DataobjectManager.getInstance();

            SemSiteState semSiteState = null;

            // Try to get the site
            if ((semSiteState = data.getSemSiteState(Manager.getCurrentSiteId())) != null) {
                LuState luState = null;

                // Then the LU status
                if ((luState = semSiteState.getOptLuState()) != null) {
                    // Compares with IS_RUNNING as the receiver argument; a null status would throw
                    // here.
                    LUIsCurrentlyRunning = luState.getStatus().equals(LuState.IS_RUNNING);
                    LuNotRunStatusDlg.setNeedOpenLUNotRunStatusDlg(!LUIsCurrentlyRunning);
                }
            }
        }
        catch (ConsoleException ce) {
            // On a server error the dialog is suppressed, since the state is unknown rather than
            // stopped.
            LuNotRunStatusDlg.setNeedOpenLUNotRunStatusDlg(false);
            String title = MessageResources.getInstance().getString("com.ralrora.scm.console.util.consoleutil", "Msg.Title.information");
            ExceptionHandler.handleConsoleException(ce, title);
        }

        ConsoleLogger.log("LuLogMonitor->isLUCurrentlyRunning: "+LUIsCurrentlyRunning);
        return LUIsCurrentlyRunning;
    }

    @Override
    protected LogAdapter buildLogAdapter(RpcData rpc) throws ConsoleException {
        // The result is limited to getMaximumLine rows, 100 here.
        return ServerLogHandler.getServerLogData(rpc, 12, 0, getMaximumLine());
    }
}
