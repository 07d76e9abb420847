/*
 * Sends each agent request to a handler chosen by its ActionType parameter. handleRequest renames
 * the current thread, runs handleAction, rethrows IOException, and only logs any other Throwable.
 * In finally it restores the saved name. The base handleAction checks the request data, then
 * builds a subclass handler with the same response and request data and calls that handler's
 * handleRequest. So every action passes through the same rename, catch and restore steps twice,
 * once in each object.
 */
package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.server.agentmanager.actions.AgentHardwareChangeHandler;
import com.ralrora.scm.server.agentmanager.actions.AgentLicenseHandler;
import com.ralrora.scm.server.agentmanager.actions.AgentRegisterHandler;
import com.ralrora.scm.server.agentmanager.actions.GenerateFullContentHandler;
import com.ralrora.scm.server.agentmanager.actions.GeneratePackageDeltaHandler;
import com.ralrora.scm.server.agentmanager.actions.MergeDeltaContentHandler;
import com.ralrora.scm.server.agentmanager.actions.UnsupportedActionHandler;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class AgentRequestHandler {
    /**
     * Non-standard HTTP status that subclasses can send with sendError, as the hardware change
     * handler does when it is throttled.
     */
    protected static final int HTTP_STATUS_SERVER_TRANSACTION_FAILED = 469;
    protected final HttpServletResponse response;
    protected final RequestData requestData;
    /**
     * Error text a subclass records on failure so its reply can carry it; stays null until set.
     */
    protected String respStr;
    /**
     * -1 until a subclass fetches a transaction number before writing to the database.
     */
    protected long transactionUSN = -1L;
    /**
     * Starts empty, so restsoreThreadName does nothing unless changeThreadName ran first.
     */
    protected String oldThreadName = "";

    protected String changeThreadName() {
        oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(AgentRequestHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }

    /**
     * Skips the rename when the saved name is empty, which is the case if changeThreadName was
     * never called.
     */
    protected void restsoreThreadName() {
        if (!StringUtilities.isEmpty(oldThreadName)) {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    public AgentRequestHandler(HttpServletResponse response, RequestData requestData) {
        this.response = response;
        this.requestData = requestData;
    }

    /**
     * Top level for all handling of agent requests: renames the thread,
     * performs the action and restores the thread name.
     *
     * @throws IOException If response status cannot be set to the given HTTP
     * status code
     */
    public void handleRequest() throws IOException {
        // For a dispatched action the outer call renames the thread first. The inner handler then
        // saves that name and puts it back, and only then does this outer finally restore the
        // original name.
        changeThreadName();

        try {
            handleAction();
        } catch (IOException e) {
            ServerLogger.debugThreadWarning("handleRequest: Error-> IO...");
            ServerLogger.debugThread(e);
            ServerLogger.log(e);
            //Throw exception to next level
            throw e;
        } catch (Throwable t) {
            ServerLogger.debugThreadWarning("handleRequest: Error-> Throwable...");
            ServerLogger.debugThread(t);
            ServerLogger.log(t);
            //Don't throw top level exception
            return;
        } finally {
            // Runs on every exit, so the saved name comes back whether the action succeeds,
            // rethrows an IOException or has its error swallowed.
            restsoreThreadName();
        }
    }

    /**
     * Both checks answer 500 with a message and return without throwing, so handleRequest treats
     * them as a normal completion.
     */
    protected void handleAction() throws Throwable {
        if (requestData == null) {
            ServerLogger.debugThreadWarning("AgentRequestHandler>> handleRequest: Error-> no requestData!");
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error: no request parameter!");
            return;
        }
        String actionType = (String) requestData.get("ActionType");
        if (StringUtilities.isEmpty(actionType)) {
            ServerLogger.debugThreadWarning("AgentRequestHandler>> handleRequest: Error-> no action type!");
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error: no action type!");
            return;
        }
        AgentRequestHandler actionHandler = getActionHandler(actionType);
        // Any Throwable from the chosen action other than IOException is logged and swallowed
        // inside that handler's own handleRequest. Only IOException reaches this level.
        actionHandler.handleRequest();
    }

    /**
     * Matches the action type exactly and case-sensitively. Anything unmatched is logged and given
     * an UnsupportedActionHandler.
     */
    private AgentRequestHandler getActionHandler(String actionType) {
        if ("AgentRegister".equals(actionType)) {
            return new AgentRegisterHandler(response, requestData);
        } else if ("AgentHardwareChange".equals(actionType)) {
            return new AgentHardwareChangeHandler(response, requestData);
        } else if ("Licensing".equals(actionType)) {
            return new AgentLicenseHandler(response, requestData);
        } else if ("GeneratePackageDelta".equals(actionType)) {
            return new GeneratePackageDeltaHandler(response, requestData);
        } else if ("GenerateFull".equals(actionType)) {
            return new GenerateFullContentHandler(response, requestData);
        } else if ("MergeDeltas".equals(actionType)) {
            return new MergeDeltaContentHandler(response, requestData);
        } else {
            ServerLogger.debugThreadWarning("AgentRequestHandler>> handleRequest: Unknown Action Type = " + actionType);
            return new UnsupportedActionHandler(response, requestData);
        }
    }
}
