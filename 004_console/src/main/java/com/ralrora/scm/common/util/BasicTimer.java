package com.ralrora.scm.common.util;

/**
 * Runs one task again and again on its own thread, a fixed interval apart, until it is
 * cancelled. The first run comes one interval after schedule. Cancelling interrupts the thread,
 * so a task that is running can see Thread.isInterrupted() and stop early. The thread is named
 * after the thread that creates the timer (as BabyThread does) and is a daemon, so it never keeps
 * the program from ending.
 */
public class BasicTimer {

    private final String name;

    private Thread thread;

    /**
     * Volatile so the worker thread sees cancel without taking the lock.
     */
    private volatile boolean cancelled;

    public BasicTimer() {
        this.name = Thread.currentThread().getName();
    }

    /**
     * Starts running the task every interval milliseconds. A timer runs one task; a second call
     * is ignored, as is a call after cancel.
     */
    public synchronized void schedule(final Runnable task, final long interval) {
        if (thread != null || cancelled) {
            return;
        }
        thread = new Thread(new Runnable() {
            public void run() {
                while (!cancelled) {
                    try {
                        // Sleeping first gives the one-interval delay. The interval counts from
                        // the end of one run to the start of the next. A negative interval makes
                        // sleep throw on the worker thread.
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Catches a cancel that lands after the sleep ends but before the run starts.
                    if (cancelled) {
                        return;
                    }
                    // An exception thrown by the task ends the thread, and with it the timer.
                    task.run();
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops the timer: no run starts after this, and a run in progress is interrupted.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
