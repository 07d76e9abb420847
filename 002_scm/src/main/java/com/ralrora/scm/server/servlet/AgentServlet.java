package com.ralrora.scm.server.servlet;

import com.ralrora.scm.server.agentmanager.AgentRequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The agents' way in ("AgentServlet", as AgentRequestHandler's monitor names it): hands each
 * request to AgentRequestHandler, which dispatches it on its ActionType.
 */
public class AgentServlet extends NamedHttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Must come before RequestData reads parameters, since the servlet container ignores the
		// encoding once the body has been read.
		request.setCharacterEncoding("UTF-8");
		new AgentRequestHandler(response, new RequestData(request, response)).handleRequest();
	}
}
