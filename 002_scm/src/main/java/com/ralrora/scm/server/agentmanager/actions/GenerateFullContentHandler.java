/*
 * Queues a request on the shared content-merge task to build a full package for one moniker at a
 * given destination sequence, after checking the request parameters. processLUGenerateFullRequest
 * returns 0 once the request is queued and a non-zero code otherwise. handleAction maps any
 * non-zero code to an HTTP 500.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.ContentMergeTask;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.util.ServerLogger;

import javax.servlet.http.HttpServletResponse;

public class GenerateFullContentHandler extends AgentRequestHandler
{

    public GenerateFullContentHandler(HttpServletResponse response, RequestData requestData)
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
        Thread.currentThread().setName(GenerateFullContentHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }

    @Override
    public void handleAction() throws Throwable
    {
        if ( processLUGenerateFullRequest(requestData) != 0)
        {
            response.sendError(500, "Invalid Parameter");
            return;
        }
    }
    
    /**
     * Method defaults to 4 when it is absent, empty or not an integer, so only an explicit
     * different number, such as "2", is rejected.
     */
    private int processLUGenerateFullRequest(RequestData requestData)
    {
        String type = "GenerateFull";
        int methodType = 4;
        
        String method = (String)requestData.get( "Method" );
        if ((method != null) && (!method.isEmpty()))
        {
            try
            {
                methodType = Integer.parseInt(method);
            }
            catch (Exception ex)
            {
                methodType = 4;
            }
        }
        else
        {
            methodType = 4;
        }
        
        // Only method type 4 is handled here
        if (methodType != 4)
        {
            return -535429120;
        }
        
        String moniker = (String)requestData.get( "Moniker" );
        String dstSeqNum = (String)requestData.get( "DstSeq" );
        String agentId = (String)requestData.get( "AgentId" );
        
        // Moniker and DstSeq are required. AgentId may be null; it is only passed along and
        // logged.
        if ((moniker == null) || (moniker.isEmpty()) || (dstSeqNum == null) || (dstSeqNum.isEmpty()))
        {
            ServerLogger.debugThreadWarning("The request for " + type + " non-latest Full.zip generation has NOT been processed due to invalid params." 
                                    + " Moniker " + moniker + " DstSeq" + dstSeqNum + " AgentId " + agentId);
            return -535429120;
        }

        // The task is fetched from the scheduler on each call and may be null. That case returns a
        // code distinct from the invalid-parameter one, though handleAction treats both alike.
        ContentMergeTask dt = TaskScheduler.getContentMergeTask();
        if ( dt == null ) 
        {
            ServerLogger.debugThreadWarning("The request for " + type + " non-latest Full.zip generation has NOT been processed due to null scheduler." 
                                    + " Moniker " + moniker + " DstSeq" + dstSeqNum + " AgentId " + agentId);
            return -533331968;
        }

        // DstSeq fills both sequence arguments, the positions where MergeDeltaContentHandler
        // passes SrcSeq and DstSeq.
        dt.addRequest(type, methodType, moniker, dstSeqNum, dstSeqNum, agentId);
        ServerLogger.debugThreadFine("The request for " + type + " non-latest Full.zip generation has been processed." 
                                        + " Moniker " + moniker + " DstSeq " + dstSeqNum + " AgentId " + agentId);
        return 0;    
    }
}
