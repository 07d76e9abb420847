/*
 * Timer task that reruns IdentityHelper.initialize on every scheduled run, under a temporary
 * thread name, and reports start, stop and errors to TaskMonitor.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.TimerTask;

public class IdentitySynchronizeTask extends TimerTask
{
    public IdentitySynchronizeTask()
    {
    }
    public void run()
    {
        String oldThreadName = Thread.currentThread().getName();
    	Thread.currentThread().setName("IdentitySynchronizeTask");
    	TaskMonitor.start("IdentitySynchronizeTask");

    	try
    	{
            IdentityHelper.initialize();
    	}
    	catch (Throwable th)
    	{
            ServerLogger.log(this, th);
            TaskMonitor.setError("IdentitySynchronizeTask", th);
    	}
    	finally
    	{
            TaskMonitor.stop("IdentitySynchronizeTask");
            Thread.currentThread().setName(oldThreadName);
    	}
    }
    
    
}
