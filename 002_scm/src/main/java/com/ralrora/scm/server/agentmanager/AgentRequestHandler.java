/*
 * Dispatches an agent HTTP request to a handler chosen by its ActionType parameter, and renames
 * the current thread while it runs. handleRequest renames the thread, calls handleAction and then
 * restores the name. The base handleAction checks requestData, picks a subclass through
 * getActionHandler and calls that subclass's handleRequest, which runs the subclass's overridden
 * handleAction. Every handler built for a request shares the same response and requestData, so
 * whichever handler runs writes the reply; respStr and transactionUSN serve subclasses as
 * per-request state.
 */
package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.server.agentmanager.actions.AgentHardwareChangeHandler;
import com.ralrora.scm.server.agentmanager.actions.AgentLicenseHandler;
import com.ralrora.scm.server.agentmanager.actions.AgentRegisterHandler;
import com.ralrora.scm.server.agentmanager.actions.GenerateFullContentHandler;
import com.ralrora.scm.server.agentmanager.actions.GeneratePackageDeltaHandler;
import com.ralrora.scm.server.agentmanager.actions.MergeDeltaContentHandler;
import com.ralrora.scm.server.agentmanager.actions.TdadStatusDoneHandler;
import com.ralrora.scm.server.agentmanager.actions.TdadStatusPendingHandler;
import com.ralrora.scm.server.agentmanager.actions.UnsupportedActionHandler;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("ucd")
public class AgentRequestHandler {

	// Custom HTTP status code for a failed server transaction
	protected static final int HTTP_STATUS_SERVER_TRANSACTION_FAILED = 469;

	protected final HttpServletResponse response;
	protected final RequestData requestData;
	protected String respStr;
	/**
	 * Stays -1 until a subclass obtains a database USN for its transaction.
	 */
	protected long transactionUSN = -1;
	/**
	 * Stays empty until changeThreadName runs, and an empty value makes restsoreThreadName leave
	 * the thread name alone.
	 */
	protected String oldThreadName = "";


	/**
	 * Saves the current name and sets this class's simple name. When nested, the base handler sets
	 * AgentRequestHandler, the dispatched handler saves that and sets its own name, later restores
	 * AgentRequestHandler, and the base finally restores the original name.
	 */
	protected String changeThreadName() {

		oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName(AgentRequestHandler.class.getSimpleName());
        return Thread.currentThread().getName();
	}


	protected void restsoreThreadName() {

		if (!StringUtilities.isEmpty(oldThreadName)) {
			Thread.currentThread().setName(oldThreadName);
		}
	}


	public AgentRequestHandler(final HttpServletResponse response, final RequestData requestData) {

		this.response = response;
		this.requestData = requestData;
	}


	/**
	 * IOException is logged and rethrown to the caller. Any other throwable is logged and answered
	 * with an error status if the response is not yet committed, so a failing action never
	 * propagates it. The thread name is restored in every case.
	 */
	public void handleRequest() throws IOException {

		changeThreadName();

		try {
			handleAction();

		} catch (IOException ex) {
			ServerLogger.debugThreadWarning("AgentRequestHandler> handleRequest>> IOException error.");
			ServerLogger.debugThread(ex);
			ServerLogger.log(ex);

			// In a nested handler, an IOException is logged and rethrown, so the dispatching
			// handler logs it a second time before passing it on.
			throw ex;

		} catch (Throwable th) {
			ServerLogger.debugThreadWarning("AgentRequestHandler> handleRequest>> Throwable error.");
			ServerLogger.debugThread(th);
			ServerLogger.log(th);

			// Calling sendError on a committed response would make the servlet container throw
			// IllegalStateException once the action has started writing output.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error: action failed!");
			}

			// Don't throw this throwable

		} finally {
			restsoreThreadName();
		}
	}


	/**
	 * @throws Throwable any failure; handled by handleRequest()
	 */
	protected void handleAction() throws Throwable {

		// Both checks answer with 500 and return normally, so handleRequest sees no exception.
		if (requestData == null) {
			ServerLogger.debugThreadWarning("AgentRequestHandler> handleAction>> Error. No requestData found.");
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error: no request parameter!");
			return;
		}

		final String actionType = (String) requestData.get("ActionType");

		if (StringUtilities.isEmpty(actionType)) {
			ServerLogger.debugThreadWarning("AgentRequestHandler> handleAction>> Error. No action type found.");
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error: no action type!");
			return;
		}

		final AgentRequestHandler actionHandler = getActionHandler(actionType);

		// Going through handleRequest rather than handleAction wraps the subclass action in its
		// own thread naming and error handling, so a non-IO Throwable is answered and swallowed
		// there.
		actionHandler.handleRequest();
	}


	/**
	 * Matching is exact and case-sensitive; any other action type logs a warning and falls through
	 * to UnsupportedActionHandler.
	 */
	private AgentRequestHandler getActionHandler(final String actionType) {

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

		} else if ("TdadPendingTimestamp".equals(actionType)) {
			return new TdadStatusPendingHandler(response, requestData);

		} else if ("TdadDoneTimestamp".equals(actionType)) {
			return new TdadStatusDoneHandler(response, requestData);
		}

		ServerLogger.debugThreadWarning("AgentRequestHandler> getActionHandler>> Unknown action type. actionType: " + actionType);

		return new UnsupportedActionHandler(response, requestData);
	}
}
