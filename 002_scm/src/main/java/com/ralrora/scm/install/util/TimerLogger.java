/*
 * Prints start and finish lines for named timed tasks, indented by how many tasks are open.
 * startTask and stopTask share one static map of start times under a single lock. Pairing the
 * calls by name gives each finish line its elapsed time, and clearAllTasks empties the map.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.util.SafeSimpleDateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TimerLogger
{
    private static HashMap<String,Date> startTimes = new HashMap<String,Date>();
    private static Object lock = new Object();

    private static String LOG_HEADER = "Debug Timer: ";
    private static String INDENT = "  ";
    private static String START_HEADER = "Starting task: ";
    private static String FINISH_HEADER = "Finished task: ";
    private static SafeSimpleDateFormat safeDateFormat = new SafeSimpleDateFormat("yyyy-MM-dd kk:mm:ss");

    public static void clearAllTasks()
    {
        synchronized (lock)
        {
            startTimes.clear();
        }
    }

    public static void startTask(String name)
    {
        synchronized (lock)
        {
            startTimes.put(name, new Date());

            // The task is already in the map, so size - 1 counts the other open tasks. The first
            // task prints with no indent and a nested one with one INDENT. Restarting an open name
            // overwrites its start time without growing the map.
            printLog(name, startTimes.size() - 1, true, startTimes.get(name), 0);
        }
    }

    public static void stopTask(String name)
    {
        synchronized (lock)
        {
            long duration = 0;
            Date endDate = new java.util.Date();
            // An unknown name leaves duration at 0, which printLog omits. abs keeps a backwards
            // clock step from giving a negative duration.
            Date startDate = startTimes.get(name);
            if(startDate != null)
                duration = Math.abs(endDate.getTime() - startDate.getTime());

            startTimes.remove(name);

            // Removing first means the finish line gets the same indent as its start line when
            // tasks end in reverse order of starting.
            printLog(name, startTimes.size(), false, endDate, duration);
        }
    }

    private static void printLog(String name, int indent, boolean start, Date date, long duration)
    {
        StringBuffer log = new StringBuffer();

        log.append(LOG_HEADER);

        for(int i = 0; i < indent; i++)
            log.append(INDENT);

        if(start)
            log.append(START_HEADER);
        else
            log.append(FINISH_HEADER);

        log.append(name);
        log.append(" at ").append(formatDate(date));

        if(duration > 0)
            log.append(" (duration: ").append(formatDuration(duration)).append(")");

        System.out.println(log);
    }

    public static String formatDate(Date date)
    {
        return safeDateFormat.get().format(date);
    }

    /**
     * Example: 3723004 gives "1 hr 2 min 3 sec 4 ms [3723004 ms]". A unit prints once it or any
     * larger unit is nonzero, so 60000 gives "1 min 0 sec 0 ms [60000 ms]".
     */
    public static String formatDuration(long duration)
    {
        long ms = duration % 1000;
        long s = (duration % 60000) / 1000;
        long m = (duration % 3600000) / 60000;
        long h  = (duration % 86400000) / 3600000;
        long d = duration / 86400000;

        StringBuffer format = new StringBuffer();
        if(d > 0)
            format.append(d).append(" day ");

        if(h > 0 || d > 0)
            format.append(h).append(" hr ");

        if(m > 0 || h > 0 || d > 0)
            format.append(m).append(" min ");

        if(s > 0 || m > 0 || h > 0 || d > 0)
            format.append(s).append(" sec ");

        format.append(ms).append(" ms ");
        format.append("[").append(duration).append(" ms]");
        return format.toString();
    }

}
