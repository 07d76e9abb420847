/*
 * Runs submitted Runnables on a fixed-size thread pool and gathers what those tasks share: a count
 * of outstanding tasks, failed task names with a status flag, exceptions, and one database
 * connection per thread name. Callers submit work through execute, and each task must call endTask
 * when it finishes. exit then waits for that count to reach zero, shuts the pool down and closes
 * every cached connection.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * Wrapper class for the worker thread pool
 */
public class ExecutionPool {

	protected volatile ExecutorService profileExecutorPool = null;

	protected int threadCount;

	/**
	 * Outstanding tasks. execute raises it and endTask lowers it, both under lockRunTask, and exit
	 * polls it.
	 */
	protected Integer runningTask = 0;

	protected Object lockRunTask = new Object();

	protected Hashtable<String, Boolean> failedTasks = new Hashtable<String, Boolean>();

	protected Hashtable<String, Boolean> failedTasks2 = new Hashtable<String, Boolean>();

	protected Hashtable<String, Connection> connections = new Hashtable<String, Connection>();

	protected List<Exception> exceptions = new ArrayList<Exception>();

	public ExecutionPool(int threadCount) {
		this.threadCount = threadCount;

		BasicThreadFactory factory = new BasicThreadFactory
				.Builder().namingPattern(Thread.currentThread().getName() + "-ExecutionPool-%d")
				.build();
		// When the configured property is set, it overrides threadCount for the pool size, so
		// getThreadCount can report a different number than the pool runs. Threads are named after
		// the creating thread, e.g. "main-ExecutionPool-1".
		profileExecutorPool = Executors.newFixedThreadPool(
			ScmProperties.getInt("scm.db.restore.pool.thread.count", threadCount),factory);
	}
	
	public void exit() throws Exception {
		try {
			if( profileExecutorPool != null ) {

				// Polls once a second, so a task that never calls endTask keeps this loop running
				// forever.
				while( runningTask > 0 ) {
					Thread.sleep(1000);
				}

				profileExecutorPool.shutdown();
				profileExecutorPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			}

			for( Connection conn : connections.values() ) {
				DatabaseUtilities.closeConnection(conn);
			}
		}
		catch( InterruptedException e ) {
			return;
		}
		finally {
			// This is cleared even after an interrupt, so any later execute call drops its task
			// without running it.
			profileExecutorPool = null;
		}
	}

	public void execute(Runnable task) {
		if( profileExecutorPool != null ) {
			synchronized (lockRunTask) {
				profileExecutorPool.execute(task);
				runningTask++;
			}
		}
	}
	
	public int getThreadCount() {
		return this.threadCount;
	}
	
	public void endTask() {
		synchronized (lockRunTask) {
			runningTask--;
		}
	}

	public synchronized void addFailedTask( String taskName ) {
		failedTasks.put(taskName, Boolean.FALSE);
	}

	public synchronized void addFailedTask2(String taskName ) {
		failedTasks2.put(taskName, Boolean.FALSE);
	}

	public synchronized void updateFailedTaskStatus( String taskName,
													 Boolean status ) {
		failedTasks.put(taskName, status);
	}
	
	public synchronized void cleanFailedTask() {
		failedTasks.clear();
	}
	
	public Hashtable<String, Boolean> getFailedTasks() {
		// Returns a shallow copy, so callers can iterate over it while tasks keep adding entries.
		return (Hashtable<String, Boolean>) (failedTasks.clone());
	}

	public Hashtable<String, Boolean> getFailedTasks2() {
		return (Hashtable<String, Boolean>) (failedTasks2.clone());
	}

	public List<Exception> getException() {
		return exceptions;
	}

	public void addException(Exception exec) {
		exceptions.add(exec);
	}

 	public Connection borrowConnection( String threadName ) throws SQLException {
		// The same thread name always gets the same connection, which stays open until exit closes
		// it.
		if( connections.get(threadName) == null ) {
			connections.put(threadName,DatabaseUtilities.getDefaultDatabaseConnection());
		}
		return connections.get(threadName);
	}

	class ExecutionPoolThreadFactory implements ThreadFactory {

		String theadName = null;

		public ExecutionPoolThreadFactory( String threadName ) {
			theadName = threadName;
		}

		@Override
		public Thread newThread(Runnable r) {
			// Every thread made by this factory gets the same name that was given to the
			// constructor.
			return new Thread(r, theadName);
		}
	}

}
