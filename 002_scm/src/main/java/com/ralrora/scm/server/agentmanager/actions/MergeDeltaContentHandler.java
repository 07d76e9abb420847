/*
 * Queues a merge-deltas request on the shared content-merge task, covering one moniker from a
 * source to a destination sequence. processLUMergeDeltaRequest checks the parameters and returns 0
 * after queuing or a non-zero code otherwise. handleAction turns any non-zero code into an HTTP
 * 500.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.ContentMergeTask;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.util.ServerLogger;

import javax.servlet.http.HttpServletResponse;

public class MergeDeltaContentHandler extends AgentRequestHandler
{

    public MergeDeltaContentHandler(HttpServletResponse response, RequestData requestData)
    {
        super(response, requestData);
    }

    @Override
    public void handleAction() throws Throwable
    {
        if ( processLUMergeDeltaRequest(requestData) != 0)
        {
            response.sendError(500, "Invalid Parameter");
            return;
        }
    }
    
    /**
     * Change the current name of the thread to display the current action being handled. This method is intended to be
     * updated separately for each action handler.
     */
	@Override
    protected String changeThreadName()
    {
        oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(MergeDeltaContentHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }
    
    /**
     * Follows the same Method rule as full-content generation: absent, empty or non-numeric means
     * 4, and any other explicit number is rejected.
     */
    private int processLUMergeDeltaRequest(RequestData requestData)
    {
        String type = "MergeDeltas";
        int methodType = 4;
        
        String method = (String)requestData.get( "Method" );
        if ((method != null) && (method.compareTo("") != 0))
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
        String srcSeqNum = (String)requestData.get( "SrcSeq" );
        String dstSeqNum = (String)requestData.get( "DstSeq" );
        String agentId = (String)requestData.get( "AgentId" );
        
        // Unlike full generation, SrcSeq is required as well. Failures here are logged at severe
        // level rather than as warnings.
        if ((moniker == null) || (moniker.isEmpty()) || (srcSeqNum == null) || (srcSeqNum.isEmpty()) || (dstSeqNum == null) || (dstSeqNum.isEmpty()))
        {
            ServerLogger.debugThreadSevere("The request for " + type + " delta has NOT been processed due to invalid params."
                                    + " Moniker " + moniker + " SrcSeq " + srcSeqNum + " DstSeq" + dstSeqNum + " AgentId " + agentId);
            return -535429120;
        }

        
        // A null task returns its own code, distinct from the full-generation handler's null-task
        // code, but handleAction only checks for non-zero.
        ContentMergeTask dt = TaskScheduler.getContentMergeTask();
        if ( dt == null ) 
        {
            ServerLogger.debugThreadSevere("The request for " + type + " Content delta has NOT been processed due to null scheduler."
                                    + " Moniker " + moniker + " SrcSeq " + srcSeqNum + " DstSeq" + dstSeqNum + " AgentId " + agentId);
            return -533397504;
        }

        // The source and destination sequences go in the same argument positions that
        // GenerateFullContentHandler fills with DstSeq twice.
        dt.addRequest(type, methodType, moniker, srcSeqNum, dstSeqNum, agentId);

        ServerLogger.debugThreadFine("The request for " + type + " delta has been processed." 
                                        + " Moniker " + moniker + " SrcSeq " + srcSeqNum + " DstSeq " + dstSeqNum + " AgentId " + agentId);

        return 0;  
    }
}
