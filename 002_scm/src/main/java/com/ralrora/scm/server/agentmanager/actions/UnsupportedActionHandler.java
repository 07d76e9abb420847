package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.servlet.RequestData;

import javax.servlet.http.HttpServletResponse;

/**
 * Fallback handler: every request it receives is answered with a 400 error and nothing else is
 * done.
 */
public class UnsupportedActionHandler extends AgentRequestHandler
{

    public UnsupportedActionHandler(HttpServletResponse response, RequestData requestData)
    {
        super(response, requestData);
    }

    @Override
    public void handleAction() throws Throwable
    {
        // Indicate that the action is invalid. This will send back an
        // error without the rest of the standard HTTP response details.
        response.sendError(400, "Invalid Parameter");
    }
}
