/*
 * Base class for timer tasks that implement execute(). Its run method names the thread after the
 * task, records start, error and stop with TaskMonitor, and logs any Throwable instead of letting
 * it escape the timer.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.NamedTimerTask;

import java.sql.SQLException;

public abstract class MonitoredTimerTask extends NamedTimerTask
{
    public MonitoredTimerTask() {
        super();
    }
    
    public MonitoredTimerTask(final String taskName) {
        super(taskName);
    }
    
    /**
     * The old thread name is restored in finally, on both success and failure.
     */
    public void run() {
        final String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.taskName);
        TaskMonitor.start(this.taskName);
        try {
            this.execute();
        }
        catch (Throwable th) {
            // Extra SQLException details are logged at finest level inside their own try, so a
            // failure while gathering them cannot skip the main log and the TaskMonitor error
            // record.
            try {
                if (th instanceof SQLException) {
                    final SQLException sqle = (SQLException)th;
                    final String sqlState = sqle.getSQLState();
                    final String exceptionMessage = sqle.getMessage();
                    final int errorCode = sqle.getErrorCode();
                    ServerLogger.debugThreadFinest("MonitoredTimerTask> run>> SQLException detected. taskName: " + this.taskName + ", sqlState: " + sqlState + ", errorCode: " + errorCode + ", exceptionMessage: " + exceptionMessage);
                }
            }
            catch (Throwable t) {}
            ServerLogger.log(this, th);
            TaskMonitor.setError(this.taskName, th);
        }
        finally {
            TaskMonitor.stop(this.taskName);
            Thread.currentThread().setName(oldThreadName);
        }
    }
    
    /**
     * Returns -1 unless a subclass overrides it. The same holds for getScheduleDelay.
     */
    public long getScheduledInterval() {
        return -1L;
    }
    
    public long getScheduleDelay() {
        return -1L;
    }
}
