/*
 * Runs a content-store optimization pass over every moniker pair found in the downloaded content
 * and reports progress as a percentage. It runs either inline through process or on its own thread
 * through invokeAsThread. The constructor reads the content array in a committed transaction and
 * sums the revisions in store for each pair, which gives the progress denominator. Each
 * ContentOptimizer shares the revisionsOptimized counter, so another thread can poll progress
 * while the work runs. Construction and processing both hold AgentPackage.CONTENT_DIRECTORY_MUTEX.
 */
package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.commons.lang3.tuple.ImmutablePair;

public class ContentStoreOptimizer implements Callable<Integer>{

	private final ConfigManager manager;
	private final LuDownloadedContentArray contentArray;
	private final Set<ImmutablePair<String, String>> monikerPairs;
	private final ContentOptimizer.OPERATION_TYPE opType;

	/**
	 * Volatile because a polling thread may read these while the optimizer thread runs.
	 */
	private volatile int percentCompleted;
	private volatile int totalRevisionsToOptimize;
	private final AtomicInteger revisionsOptimized;

	private Future<Integer> threadResult;

	
	public ContentStoreOptimizer(ContentOptimizer.OPERATION_TYPE opType) throws ServerException 
	{
		// The content snapshot, moniker pairs and revision total are taken under the same mutex
		// that process holds.
		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) 
		{
			manager = ConfigManager.getConfigManager();
			GUID transactionID = manager.startTransaction();
			contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionID, true);
			manager.commitTransaction(transactionID);
			this.opType = opType;
			monikerPairs = ContentDeltaManager.getClientMonikers(contentArray);
			revisionsOptimized = new AtomicInteger();
			initProgressUnits();
		}
	}
	
	@Override
	public Integer call() throws Exception 
	{
		ServerLogger.debugThreadSevere("------ Content Store Optimizer (" + opType.toString() + ") STARTED  ------ ");
		process();
		ServerLogger.debugThreadSevere("------ Content Store Optimizer (" + opType.toString() + ") COMPLETED ------ ");
		return 0;
	}
	
	/**
	 * Submits this task to a one-thread executor whose thread is named ContentStoreOptimizer;
	 * shutdown lets the submitted task finish and then ends the thread. Call this before
	 * isThreadDone or getThreadResult.
	 */
	public void invokeAsThread()
	{
		BasicThreadFactory btf = new BasicThreadFactory.Builder().namingPattern("ContentStoreOptimizer").build();
		ExecutorService executor = Executors.newFixedThreadPool(1, btf);
		threadResult = executor.submit(this);
		executor.shutdown();
	}
	
	public boolean isThreadDone()
	{
		return threadResult.isDone();
	}
	
	/**
	 * Blocks until the task ends and rethrows its failure wrapped in ExecutionException. Because
	 * call always returns 0, a normal run yields 0, not the revision count.
	 */
	public int getThreadResult() throws Exception
	{
		if(threadResult == null)
			throw new IllegalStateException("Thread is not invoked yet");
		if(threadResult.get() == null)
			throw new IllegalStateException("Thread result is null");
		
		return threadResult.get();
	}
	
	public int process() throws Exception
	{
		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) 
		{
			for(ImmutablePair<String, String> clientServerMoniker : monikerPairs)
			{
				ContentOptimizer cso = new ContentOptimizer(manager, 
															clientServerMoniker.left, 
															clientServerMoniker.right, 
															opType, 
															revisionsOptimized);
				cso.process();
			}
		}
		return revisionsOptimized.get();
	}

	/**
	 * Rounds up, so 1 of 3 revisions gives ceil(33.3) = 34. With a total of zero it keeps the last
	 * value, which is 0 after construction.
	 */
	public int getPercentCompleted() 
	{
		if (totalRevisionsToOptimize > 0) 
			percentCompleted = (int) Math.ceil((revisionsOptimized.get() * 100.0) / totalRevisionsToOptimize);
		return percentCompleted;

	}

	private void initProgressUnits()
	{
		initializeTotalRevisionsToOptimize();
		percentCompleted = 0;
		revisionsOptimized.set(0);
		// Only the left element of each pair feeds ContentMap here.
		for(ImmutablePair<String, String> clientServerMoniker : monikerPairs)
		{
			ContentMap luContentTree = new ContentMap(clientServerMoniker.left, contentArray);
			int totalRevisions = luContentTree.getTotalRevisionsInStore();
			incrementTotalRevisionsToOptimize(totalRevisions);
		}
	}
	
	private synchronized void incrementTotalRevisionsToOptimize(int increment) 
	{
		totalRevisionsToOptimize += increment;
	}

	private synchronized void initializeTotalRevisionsToOptimize() 
	{
		totalRevisionsToOptimize = 0;
	}	
}
