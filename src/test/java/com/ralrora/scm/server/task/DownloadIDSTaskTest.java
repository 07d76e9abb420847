/*
 * Calls DownloadIDSTask's private needDownloadIds by reflection, with an update state whose last
 * success is at time 0. With no schedule no download is needed; with an enabled hourly schedule
 * starting on the hour, one is needed at half past.
 */
package com.ralrora.scm.server.task;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.IdsUpdateState;
import com.ralrora.scm.common.configobject.schema.Schedule;

class DownloadIDSTaskTest
{
    @Test
    void domainWithoutScheduleNeedsNoDownload() throws Exception
    {
        Method needDownloadIds = DownloadIDSTask.class.getDeclaredMethod("needDownloadIds", Schedule.class, IdsUpdateState.class);
        needDownloadIds.setAccessible(true);
        IdsUpdateState state = new IdsUpdateState();
        // A last success at time 0 lies as far back as possible, so only the schedule decides.
        state.setLastSuccessfulUpdateTime(0L);

        assertFalse((Boolean) needDownloadIds.invoke(new DownloadIDSTask(), null, state));
    }

    @Test
    void hourlyScheduleOpensAWindowInTheCurrentHour() throws Exception
    {
        Method needDownloadIds = DownloadIDSTask.class.getDeclaredMethod("needDownloadIds", Schedule.class, IdsUpdateState.class);
        needDownloadIds.setAccessible(true);
        IdsUpdateState state = new IdsUpdateState();
        state.setLastSuccessfulUpdateTime(0L);
        // neither weekday nor hour: Hourly, starting on the hour
        Schedule schedule = new Schedule();
        schedule.setOptEnable(true);
        schedule.setOptStartMinute(0);
        Calendar halfPast = Calendar.getInstance();
        halfPast.set(Calendar.MINUTE, 30);
        // Server time is fixed at minute 30 of the current hour, inside the window that opens on
        // the hour.
        TimeUtil.setServerTime(halfPast.getTimeInMillis());
        try
        {
            assertTrue((Boolean) needDownloadIds.invoke(new DownloadIDSTask(), schedule, state));
        }
        finally
        {
            // Sets the clock to the current time again so later tests are not left at the fixed
            // value.
            TimeUtil.setServerTime(System.currentTimeMillis());
        }
    }
}
