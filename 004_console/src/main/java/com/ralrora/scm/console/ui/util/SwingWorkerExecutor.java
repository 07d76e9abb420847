/*
 * Runs SwingWorkers on one shared pool of ten threads, reached through the getInstance singleton.
 * Both methods are synchronized, so a submission cannot reach the pool while
 * stopAllConsoleSwingWorkers replaces it.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.util.Env;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingWorker;

public class SwingWorkerExecutor
{
    /**
     * Maximum number of worker threads. 
     */
    private final static int MAX_WORKER_THREAD = 10;
    
	private final static SwingWorkerExecutor executor = new SwingWorkerExecutor();
	
	private ExecutorService workerThreadPool = Executors.newFixedThreadPool(MAX_WORKER_THREAD);
	
	private SwingWorkerExecutor()
	{
		
	}

	public static SwingWorkerExecutor getInstance()
	{
		return executor;
	}
	
	public synchronized <T, V> void execute(final SwingWorker<T, V> worker)
	{
		// Workers are not run in unit test mode
		if (Env.isUnitTest() == false)
		{
			// In unit test mode the worker is dropped without notice, so its background work never
			// runs.
			workerThreadPool.submit(worker);
		}
	}
	
	public synchronized void stopAllConsoleSwingWorkers()
	{
		if (workerThreadPool != null)
		{
			// shutdownNow interrupts running workers; the wait is capped at five seconds and an
			// interrupt during it is ignored.
			workerThreadPool.shutdownNow();
			
			try
			{
				workerThreadPool.awaitTermination(5 , TimeUnit.SECONDS);
			}
			catch (InterruptedException interruptedEx)
			{

			}
			finally
			{
				workerThreadPool = null;
			}
		}

		// Start a fresh pool for later workers
		workerThreadPool = Executors.newFixedThreadPool(MAX_WORKER_THREAD);
	}
}
