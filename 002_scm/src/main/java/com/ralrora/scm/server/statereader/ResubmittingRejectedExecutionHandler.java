package com.ralrora.scm.server.statereader;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 *         When the statereader is fully utilized, it may be that we don't want to process and wake up
 *         an entity thread - rather, we want the executor's thread to wait and try again.
 */
public class ResubmittingRejectedExecutionHandler implements RejectedExecutionHandler {
	
    /**
     * 30,000 ms.
     */
    private static final long RESUBMIT_TASK_WAIT_TIME = 1000*30;

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
    {
    	// A task rejected because the executor is shut down is dropped.
    	if(executor.isShutdown())
    		return;
    	try {
    		// Rejections are handled one at a time under this handler's lock. execute may reject
    		// again and re-enter this method.
    		synchronized(this)
    		{
                ServerLogger.debugThreadFine("ResubmittingRejectedExecutionHandler: Waiting to resubmit.");
    			this.wait(RESUBMIT_TASK_WAIT_TIME);
    			executor.execute(r);
    		}
		} catch (InterruptedException e) {
			// If interrupted, the task is not resubmitted.
			e.printStackTrace();
		}
    }	   
}
