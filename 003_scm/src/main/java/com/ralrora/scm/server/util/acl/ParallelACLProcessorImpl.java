package com.ralrora.scm.server.util.acl;

import com.ralrora.scm.server.util.acl.generated.OSObject;
import com.ralrora.scm.server.util.acl.generated.PermissionsDefinitions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Applies each top-level object with its children on a thread of its own (at most one per
 * processor), and waits for all. The first failure is thrown once all have ended.
 */
public class ParallelACLProcessorImpl implements IACLProcessor
{
	public void process(PermissionsDefinitions definitions, final IACLProgressListener progressListener) throws ACLException
	{
		// One thread per processor. Objects beyond that wait in the pool's queue.
		ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		List<Future<Void>> results = new ArrayList<Future<Void>>();
		try
		{
			for (final OSObject object : definitions.getOSObjects().getOSObject())
			{
				results.add(pool.submit(() -> {
					// Several objects run at once, so the listener is called from several threads
					// and must handle that.
					object.applyACLsForMyFamily(progressListener);
					return null;
				}));
			}
			ACLException failure = null;
			// Every future is waited for before throwing, so unless interrupted, no object is
			// still changing when the failure reaches the caller.
			for (Future<Void> result : results)
			{
				try
				{
					result.get();
				}
				catch (ExecutionException e)
				{
					if (failure == null)
					{
						// The first failure in list order is kept. A cause that is not an
						// ACLException is wrapped.
						failure = e.getCause() instanceof ACLException ? (ACLException) e.getCause() : new ACLException("Failed to apply ACLs.", e.getCause());
					}
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					throw new ACLException("Interrupted while applying ACLs.", e);
				}
			}
			if (failure != null)
			{
				throw failure;
			}
		}
		finally
		{
			// Starts no new tasks; after an interrupt, tasks already running go on.
			pool.shutdown();
		}
	}
}
