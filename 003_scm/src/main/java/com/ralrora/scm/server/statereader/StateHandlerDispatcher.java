package com.ralrora.scm.server.statereader;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.RegisteredHandlers;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.sql.Connection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

/**
 * Hands the state data that agents report (one element per technology) to the state handler that
 * DATA_HANDLER registers for the technology. The work runs on a few worker threads; the data of
 * one agent always goes to the same worker, so it is handled in the order it came. Each worker
 * has its own database connection and handler instances.
 */
public class StateHandlerDispatcher
{
    private static final int DEFAULT_THREAD_COUNT = 4;

    /**
     * Bound for each worker's queue. Tasks that do not fit go to
     * ResubmittingRejectedExecutionHandler.
     */
    private static final int QUEUE_SIZE = 1000;

    private final Worker[] workers;

    private final Object completionLock = new Object();

    private int pending = 0;

    public StateHandlerDispatcher()
    {
        // A configured value of zero or less still gives one worker.
        int count = Math.max(1, ScmProperties.getInt("scm.statehandler.threads", DEFAULT_THREAD_COUNT));
        workers = new Worker[count];
        for (int i = 0; i < count; i++)
        {
            workers[i] = new Worker(i);
        }
    }

    /**
     * Queues one element of state data.
     *
     * @param techId the technology the data belongs to
     * @param agentId the agent (or hardware key) that reported it
     * @param computerId the agent's computer, or null
     * @param data the data
     * @param timestamp when the server received it
     */
    public void add(final String techId, final String agentId, final String computerId, final String data,
                    final long timestamp)
    {
        // floorMod keeps the index in range for a negative hashCode; for example, hash -7 with 4
        // workers gives worker 1. All data with a null agentId goes to worker 0.
        final Worker worker = workers[Math.floorMod(agentId == null ? 0 : agentId.hashCode(), workers.length)];
        // Counted before execute, so awaitCompletion cannot see zero while a task is queued but
        // not yet counted.
        synchronized (completionLock)
        {
            pending++;
        }
        try
        {
            worker.executor.execute(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        worker.process(techId, agentId, computerId, data, timestamp);
                    }
                    finally
                    {
                        done();
                    }
                }
            });
        }
        catch (RuntimeException e)
        {
            // Undo the count when the task was never queued; otherwise awaitCompletion would wait
            // forever.
            done();
            throw e;
        }
    }

    private void done()
    {
        synchronized (completionLock)
        {
            pending--;
            if (pending <= 0)
            {
                completionLock.notifyAll();
            }
        }
    }

    /**
     * Waits until all the data queued so far has been handled.
     */
    public void awaitCompletion()
    {
        synchronized (completionLock)
        {
            while (pending > 0)
            {
                try
                {
                    completionLock.wait();
                }
                catch (InterruptedException e)
                {
                    // Keeps the interrupt status and returns early, even if some data is still
                    // pending.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Deletes the file once all the data queued before this call (the file's data) has been
     * handled. Returns at once; the deletion runs on the worker that finishes last.
     */
    public void deleteFile(final File file) throws InterruptedException
    {
        // Each worker gets one task and runs its tasks in order, so when that task runs, the data
        // queued before it on that worker is done. With 4 workers the count goes 3, 2, 1, and only
        // the task that reaches 0 deletes the file.
        final AtomicInteger remaining = new AtomicInteger(workers.length);
        for (final Worker worker : workers)
        {
            synchronized (completionLock)
            {
                pending++;
            }
            worker.executor.execute(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        if (remaining.decrementAndGet() == 0 && file.exists() && !file.delete())
                        {
                            ServerLogger.log(Level.WARNING, "StateHandlerDispatcher>> Could not delete " + file);
                        }
                    }
                    finally
                    {
                        done();
                    }
                }
            });
        }
    }

    /**
     * Handles the data already queued, then stops the workers and releases their connections.
     */
    public void awaitTermination() throws InterruptedException
    {
        for (Worker worker : workers)
        {
            // All workers are shut down first so they drain in parallel before we wait on each
            // one.
            worker.executor.shutdown();
        }
        for (Worker worker : workers)
        {
            worker.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            // Called only after the worker thread has ended, so its fields are no longer in use on
            // that thread.
            worker.release();
        }
    }

    /**
     * One worker thread with its own connection and handlers. Its fields are only used on its
     * thread, except release() after the thread has ended.
     */
    private static final class Worker
    {
        final ThreadPoolExecutor executor;

        private Connection conn;

        private RegisteredHandlers handlers;

        Worker(final int index)
        {
            // Exactly one thread per worker; the order guarantee for an agent's data depends on
            // this.
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                                              new LinkedBlockingQueue<Runnable>(QUEUE_SIZE),
                                              r -> {
                                                  Thread t = new Thread(r, "StateHandlerDispatcher-" + index);
                                                  // Daemon threads do not keep the JVM alive.
                                                  t.setDaemon(true);
                                                  return t;
                                              },
                                              new ResubmittingRejectedExecutionHandler());
        }

        void process(String techId, String agentId, String computerId, String data, long timestamp)
        {
            try
            {
                // Connects on the first element, and again after release() has dropped a failed
                // connection.
                if (conn == null)
                {
                    conn = DatabaseUtilities.getDefaultDatabaseConnection();
                    handlers = new RegisteredHandlers(conn);
                }
                IStateHandler handler = handlers.findStateHandler(techId);
                // Data for an unknown technology is dropped with a warning; the connection is
                // kept.
                if (handler == null)
                {
                    ServerLogger.log(Level.WARNING, "StateHandlerDispatcher>> No state handler for technology " + techId);
                    return;
                }
                long start = System.currentTimeMillis();
                handler.process(agentId, computerId, data, timestamp);
                PerformanceReport.getInstance("StateHandler").add(handler, Duration.getDuration(start));
            }
            catch (Throwable t)
            {
                // Any failure is logged and ends only this element, so the worker goes on with the
                // next one.
                ServerLogger.log(Level.SEVERE, techId + ":  Error=" + t.toString() + " <Agent=" + agentId + ">");
                ServerLogger.debugThread(t);
                // The connection may be broken: start over with a new one on the next element.
                release();
            }
        }

        /**
         * Fields are set to null, so this can be called again and the next process() reconnects.
         */
        void release()
        {
            if (handlers != null)
            {
                handlers.closeStateHandlers();
                handlers = null;
            }
            if (conn != null)
            {
                DatabaseUtilities.closeConnection(conn);
                conn = null;
            }
        }
    }
}
