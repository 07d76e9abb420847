package com.ralrora.scm.server.task;

import com.ralrora.scm.server.logreader.sep.LogHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.util.Iterator;

/**
 * This class is responsible for collecting Log Records from AV Agent"s inbox.
 */

public class AgentAVLogCollector extends AgentLogCollector {

    /**
     * Method to enumerate inbox and fill up the table.
     */
    public void collectLogs(LogHandler lh, String[] extensions) {
        
        {ServerLogger.debugThreadFine("Getting handlers");}
        // Created outside the try so the finally can always close its handlers; if this
        // constructor throws, the exception leaves the method and nothing is closed.
        RegisteredHandlers rh = new RegisteredHandlers(m_helper.getConnection());
        {ServerLogger.debugThreadFine("Done Getting handlers");}
        try
        {
            Iterator<IRegisteredLogHandler> it = rh.iterator();
            IRegisteredLogHandler irh = null;
            while(it.hasNext())
            {
                irh = it.next();
                {ServerLogger.debugThreadFine("Got a handler " + irh.getInbox());}
                
                // Each handler gets its own try so a failure in one inbox is logged and recorded
                // on the task monitor, and the remaining handlers still run.
                try {
                    File[] list = getLogFileList(irh.getInbox(), irh.getFileExtensions());
                    
                    // Skip this handler if its inbox has no matching files
                    if(list!=null && list.length!=0) {
                        enumerateInbox(irh.getInbox(), list, 202, irh.isSortDesc(), irh.getHandler());
                    }
                } catch (Throwable t) {
                    ServerLogger.log(this, t);
                    TaskMonitor.setError(getTaskName(), t);
                }
            }
        } 
        catch (Exception ex) 
        {
            ServerLogger.log(this,ex);
        } 
        finally 
        {
            // close all connections associated with the loghandlers
            rh.closeLogHandlers();
        }
        
    }

}
