/*
 * Queues a package delta request on the delta package task after reading and checking its
 * parameters. processPackageDelta supplies the task and a type label to processDelta, which
 * returns 0 after queuing and -1 on every rejection. handleAction sends an HTTP 500 for -1. Method
 * 2 also needs the MDefBuilder setting to be enabled.
 */
package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.common.configobject.secars.ClientPackage;
import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.DeltaTask;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

public class GeneratePackageDeltaHandler extends AgentRequestHandler
{

    public GeneratePackageDeltaHandler(HttpServletResponse response, RequestData requestData)
    {
        super(response, requestData);

    }

    @Override
    public void handleAction() throws Throwable
    {
        if ( processPackageDelta(requestData) == -1 )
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
        Thread.currentThread().setName(GeneratePackageDeltaHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }

    /**
     * Returns only 0 or -1, which matches the -1 test in handleAction.
     */
    private int processDelta(RequestData requestData, DeltaTask dt, String type)
    {
        int methodType = -1;
        
        // Method defaults to 2 when absent, empty or non-numeric. Any other integer is kept
        // without a range check and takes the else branch below.
        String method = (String)requestData.get( "Method" );
        if ((method != null) && (method.compareTo("") != 0))
        {
            try
            {
                methodType = Integer.parseInt(method);
            }
            catch (Exception ex)
            {
                methodType = 2; 
            }
        }
        else
        {
            methodType = 2; 
        }
        
        String moniker = (String)requestData.get( "Moniker" );
        String srcSeqNum = (String)requestData.get( "SrcSeq" );
        String dstSeqNum = (String)requestData.get( "DstSeq" );
        String agentId = (String)requestData.get( "AgentId" );
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // other value means false. IncludeContent below is read the same way.
        boolean isLbPackage = Boolean.parseBoolean((String)requestData.get("LowBandwidthContent"));
        
        // A missing or non-numeric ClientType makes parseInt throw, so the client type falls back
        // to the standard package type.
        Integer clientType;
        try
        {
            clientType = Integer.parseInt((String)requestData.get( "ClientType" ));
        }
        catch(Exception exc)
        {
            clientType = ClientPackage.Standard;
        }
            
        // Moniker, SrcSeq and DstSeq are required. AgentId is passed on and logged but may be
        // null.
        if (StringUtilities.isEmpty(moniker) || StringUtilities.isEmpty(srcSeqNum) || StringUtilities.isEmpty(dstSeqNum))
        {
            ServerLogger.debugThreadWarning("The request for " + type + " delta has NOT been processed due to invalid params." 
                                    + " Moniker " + moniker + " SrcSeq "  + srcSeqNum + " DstSeq" + dstSeqNum + " AgentId " + agentId 
                                    + " ClientType " + clientType);
            return -1;
        }

        if ( dt == null )
        {
            ServerLogger.debugThreadWarning("The request for " + type + " delta has NOT been processed due to null scheduler."
                                    + " Moniker " + moniker + " SrcSeq " + srcSeqNum + " DstSeq" + dstSeqNum + " AgentId " + agentId 
                                      + " ClientType " + clientType);
            return -1;
        }
        
        
        // Only the dark-network client type matters to the task. Every other type, including the
        // standard fallback, becomes false.
        Boolean dstIsDarkNetworkClient = clientType.equals(ClientPackage.DarkNetwork);
        //Parse IncludeContent param which tells whether the delta needed to include the content file 
		boolean contentOption = Boolean.parseBoolean((String)requestData.get("IncludeContent"));
		
        // Both branches queue the same arguments. Method 2 differs only in being refused with -1
        // when the MDefBuilder setting is off.
        if(methodType == 2)
        {
        		if(ScmProperties.isMDefBuilderEnabled() == false)
        		{
        			ServerLogger.log(Level.WARNING, "Doesn't support MDefBuilder process. Please upgrade SEP11.0 clients to latest version.");
        			ServerLogger.debugThreadWarning("The request for " + type + " delta has NOT been processed due to unsupport MDefBuilder process."
        					+ " Moniker " + moniker + " SrcSeq " + srcSeqNum + " DstSeq" + dstSeqNum + " AgentId " + agentId 
        					+ " ClientType " + clientType+"IncludeContent" + contentOption);
        			return -1;
        		}
        		dt.addDeltaContentRequest(type, methodType, moniker, srcSeqNum, dstSeqNum, agentId, dstIsDarkNetworkClient, contentOption,isLbPackage);
        }
        else
        {
        		dt.addDeltaContentRequest(type, methodType, moniker, srcSeqNum, dstSeqNum, agentId, dstIsDarkNetworkClient, contentOption,isLbPackage);
        }
        // The logged ClientType is the dark-network flag, not the parsed number.
        ServerLogger.debugThreadFine("The request for " + type + " delta has been processed."
                                        + " Moniker " + moniker + " SrcSeq " + srcSeqNum + " DstSeq " + dstSeqNum + " AgentId " + agentId + " ClientType " + dstIsDarkNetworkClient + " IsLowBandwidth: " + isLbPackage);
        return 0;
    }

    /**
     * The delta task is looked up on each request, so a missing task reaches processDelta as null
     * and is rejected there.
     */
    private int processPackageDelta(RequestData requestData)
    {
        return processDelta(requestData, TaskScheduler.getDeltaPackageTask(), "GeneratePackageDelta");
    }
}
