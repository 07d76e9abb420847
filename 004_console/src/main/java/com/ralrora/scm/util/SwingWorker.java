package com.ralrora.scm.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own, named thread and then finished() on the event-dispatching
 * thread. Without a name the thread takes the name of the thread that creates the worker (as
 * BabyThread does), so log lines keep pointing at the code that started the work.
 */
public abstract class SwingWorker {

    private Object value;

    /**
     * Holds the worker thread until it is done or interrupted.
     */
    private static class ThreadVar {
        private Thread thread;

        ThreadVar(Thread t) {
            thread = t;
        }

        synchronized Thread get() {
            return thread;
        }

        synchronized void clear() {
            thread = null;
        }
    }

    private ThreadVar threadVar;

    /**
     * The value produced by construct(), or null while it is still running.
     */
    protected synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object x) {
        value = x;
    }

    /**
     * The work to do on the worker thread; its result is returned by get().
     */
    public abstract Object construct();

    /**
     * Called on the event-dispatching thread after construct() has returned.
     */
    public void finished() {
    }

    private volatile boolean canceled = false;

    /**
     * Interrupts the worker thread; the work counts as canceled from then on.
     */
    public void interrupt() {
        canceled = true;
        Thread t = threadVar.get();
        if (t != null) {
            t.interrupt();
        }
        // Once the thread is cleared, get() returns the value at once, which is null if
        // construct() has not finished, and start() does nothing.
        threadVar.clear();
    }

    /**
     * Whether interrupt() has been called.
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Waits for construct() to finish and returns its value, or null when the calling thread is
     * interrupted while waiting.
     */
    public Object get() {
        while (true) {
            Thread t = threadVar.get();
            if (t == null) {
                return getValue();
            }
            try {
                // After the join the loop reads the holder again. The worker clears it in its
                // finally block before it ends.
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    public SwingWorker() {
        this(Thread.currentThread().getName());
    }

    public SwingWorker(String threadName) {
        final Runnable doFinished = new Runnable() {
            public void run() {
                finished();
            }
        };

        Runnable doConstruct = new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    // The thread is cleared before finished() is queued, so get() called from
                    // finished() returns without joining. When construct() throws, no value is set
                    // and finished() is never called.
                    threadVar.clear();
                }
                SwingUtilities.invokeLater(doFinished);
            }
        };

        threadVar = new ThreadVar(new Thread(doConstruct, threadName));
    }

    /**
     * Starts the worker thread.
     */
    public void start() {
        // After the work has ended or been interrupted the thread is cleared, so a later start()
        // does nothing.
        Thread t = threadVar.get();
        if (t != null) {
            t.start();
        }
    }
}
