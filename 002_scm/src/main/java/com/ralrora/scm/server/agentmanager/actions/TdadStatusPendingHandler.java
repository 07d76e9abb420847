/*
 * Records the time an agent requested global data. It writes the current epoch-millisecond time
 * into the download-time column of that agent's SEM_AGENT row. This matches the done handler
 * except for the column it sets. No response is written here, and database errors are logged and
 * swallowed.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.servlet.http.HttpServletResponse;

public class TdadStatusPendingHandler extends AgentRequestHandler
{
    private static final String AGENT_ID = "AgentId";

    public TdadStatusPendingHandler(HttpServletResponse response, RequestData requestData)
    {
        super(response, requestData);
    }

    /**
     * Change the current name of the thread to display the current action being handled. This method is intended to be
     * updated separately for each action handler.
     */
    @Override
    protected String changeThreadName()
    {
        oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(TdadStatusPendingHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }

    @Override
    public void handleAction() throws Throwable
    {
        // AgentId comes directly from the servlet request parameters. A missing parameter gives
        // null, which binds SQL NULL and so matches no row.
        String agentId = requestData.getRequest().getParameter(AGENT_ID);
        updateTdadPendingTimestamp(agentId);
    }

    private void updateTdadPendingTimestamp(String agentId)
    {
        Connection db = null;
        PreparedStatement statement = null;
        try
        {
            String sql = "UPDATE SEM_AGENT SET TDAD_GLOBAL_DATA_DOWNLOAD_TIME = ? WHERE AGENT_ID = ?";

            db = DatabaseUtilities.getDefaultDatabaseConnection();
            statement = db.prepareStatement(sql);

            long currentTime = System.currentTimeMillis();
            statement.setLong(1, currentTime);
            statement.setString(2, agentId);
            // The number of updated rows is ignored, so an agent id with no row passes without
            // notice.
            statement.execute();

            ServerLogger.debugThreadInfo("Set TDAD global data request timestamp for agentId: " + agentId + ", TDAD_GLOBAL_DATA_DOWNLOAD_TIME: " + currentTime);

        }
        catch (SQLException ex)
        {
            // The error is logged but not rethrown, so the request completes without an error
            // status.
            ServerLogger.log(this, ex);
            return;
        }
        finally
        {
            // Runs on every path, including the catch's return, and closes the statement before
            // the connection it came from.
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(db);
        }
    }
}
