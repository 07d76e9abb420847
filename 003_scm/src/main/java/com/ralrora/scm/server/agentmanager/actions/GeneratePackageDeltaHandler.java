/*
 * Accepts an agent's request for a package delta and passes it to the scheduler's package delta
 * task. handleAction calls processPackageDelta, which supplies that task and the label
 * "GeneratePackageDelta" to processDelta. processDelta reads and checks the request parameters,
 * then hands them to the task. A -1 from that path becomes an HTTP 500 "Invalid Parameter" error.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.DeltaTask;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import javax.servlet.http.HttpServletResponse;

public class GeneratePackageDeltaHandler extends AgentRequestHandler {

    public GeneratePackageDeltaHandler(HttpServletResponse response, RequestData requestData) {
        super(response, requestData);
    }

    @Override
    public void handleAction() throws Throwable {
        // When processDelta returns 0, nothing is written to the response here.
        if (processPackageDelta(requestData) == -1) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Invalid Parameter");
            return;
        }
    }

    /**
     * Rename Thread name for better trace.
     */
    @Override
    protected String changeThreadName() {
        // The current name is saved in oldThreadName before the thread is renamed to this class's
        // simple name.
        oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(GeneratePackageDeltaHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }

    /**
     * The type argument serves both as the label in log messages and as the first value passed to
     * addDeltaContentRequest.
     */
    private int processDelta(RequestData requestData, DeltaTask dt, String type) {
        int methodType = -1;
        String method = (String) requestData.get("Method");
        // A missing, empty or non-numeric Method falls back to 2. For example, "abc" gives 2 and
        // "5" gives 5.
        if (method != null && method.compareTo("") != 0) {
            try {
                methodType = Integer.parseInt(method);
            } catch (Exception ex) {
                methodType = 2;
            }
        } else {
            methodType = 2;
        }

        String moniker = (String) requestData.get("Moniker");
        String srcSeqNum = (String) requestData.get("SrcSeq");
        String dstSeqNum = (String) requestData.get("DstSeq");
        String agentId = (String) requestData.get("AgentId");

        // Moniker, SrcSeq and DstSeq must be non-empty. AgentId is optional and may reach the task
        // as null.
        if (StringUtilities.isEmpty(moniker) || StringUtilities.isEmpty(srcSeqNum) || StringUtilities.isEmpty(dstSeqNum)) {
            ServerLogger.debugThreadWarning("The request for " + type
                    + " delta has NOT been processed due to invalid params." + " Moniker " + moniker
                    + " SrcSeq " + srcSeqNum + " DstSeq" + dstSeqNum
                    + " AgentId " + agentId);
            return -1;
        }

        // No task is available from the scheduler, so the request cannot be queued and is rejected
        // with -1.
        if (dt == null) {
            ServerLogger.debugThreadWarning("The request for " + type
                    + " delta has NOT been processed due to null scheduler."
                    + " Moniker " + moniker + " SrcSeq " + srcSeqNum + " DstSeq" + dstSeqNum
                    + " AgentId " + agentId);
            return -1;
        }

        // All parameters go to the task as strings, without checking that the sequence values are
        // numbers.
        dt.addDeltaContentRequest(type, methodType, moniker, srcSeqNum, dstSeqNum, agentId);
        ServerLogger.debugThreadFine("The request for " + type + " delta has been processed."
                + " Moniker " + moniker + " SrcSeq " + srcSeqNum + " DstSeq " + dstSeqNum
                + " AgentId " + agentId);
        return 0;
    }

    private int processPackageDelta(RequestData requestData) {
        return processDelta(requestData, TaskScheduler.getDeltaPackageTask(), "GeneratePackageDelta");
    }

}
