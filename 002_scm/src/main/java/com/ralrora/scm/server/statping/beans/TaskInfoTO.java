/*
 * Carries a task's maximum elapsed time, last elapsed time and run count. isValid treats a last
 * time of zero or less as no data and returns false. It throws when the last time exceeds the
 * maximum.
 */
package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.server.statping.PingDataValidationException;
import com.ralrora.scm.server.task.TaskInfo;

public class TaskInfoTO extends PingTO
{
    private static final long serialVersionUID = -29621119690589813L;

    private long maxRunTime;

    private long lastRunTime;

    private long taskCount;


    public TaskInfoTO()
    {
    }

    public TaskInfoTO(TaskInfo t)
    {
        // A null TaskInfo leaves all three fields at 0, so isValid returns false for such an
        // object.
        if (t != null)
        {
            this.maxRunTime = t.getMaxElapsTime();
            this.lastRunTime = t.getLastElapsTime();
            this.taskCount = t.getTaskCount();
        }
    }

    public TaskInfoTO(long maxRunTime, long lastRunTime, long taskCount)
    {
        this.maxRunTime = maxRunTime;
        this.lastRunTime = lastRunTime;
        this.taskCount = taskCount;
    }

    public boolean isValid()
    {
        if (getLastRunTime() <= 0)
        {
            return false;
        }
        // Example: last 500 with max 300 throws PingDataValidationException, while last 300 with
        // max 300 passes and returns true.
        if (getLastRunTime() > getMaxRunTime())
        {
            throw new PingDataValidationException("The lastRunTime is bigger than maxRunTime!");
        }
        return true;
    }

    public long getMaxRunTime()
    {
        return maxRunTime;
    }

    public long getLastRunTime()
    {
        return lastRunTime;
    }

    public long getTaskCount()
    {
        return taskCount;
    }
}
