/*
 * Decides whether a moment falls inside a daily start/end time window, and works out the next
 * start time of such a window. Window bounds use the TimeFrame's optional value when it is set and
 * its default otherwise. Calendars are created either in GMT or in the default time zone. A static
 * map keyed by string also holds per-partner schedule state.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.TimeFrame;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReplicationScheduleUtility {

    private static Logger logger = Logger.getLogger(ReplicationScheduleUtility.class.getName());

    /**
     * Mutable holder that records whether a partner's schedule changed and the time of its
     * previous replication, which starts at 0.
     */
    public static class ReplicationPartnerScheduleState {

        private boolean replicationScheduleChanged = false;

        private long previousReplicationTime = 0L;

        public void setPreviousReplicationTime(long previousReplicationTime) {
            this.previousReplicationTime = previousReplicationTime;
        }

        public boolean isReplicationScheduleChanged() {
            return replicationScheduleChanged;
        }

        public void setReplicationScheduleChanged(boolean replicationScheduleChanged) {
            this.replicationScheduleChanged = replicationScheduleChanged;
        }

        public long getPreviousReplicationTime() {
            return previousReplicationTime;
        }
    }

    /**
     * Shared static HashMap with no synchronization. getSiteMap returns this same map, so callers
     * change it directly.
     */
    private static HashMap<String, ReplicationPartnerScheduleState> siteMap = new HashMap<String, ReplicationPartnerScheduleState>();

    public static HashMap<String, ReplicationPartnerScheduleState> getSiteMap() {
        return siteMap;
    }

    public static boolean isCurTimeWithInTimeFrames(Calendar currentTime, TimeFrame timeFrame,
                    boolean useTimeZoneGMT) {

        // A missing time frame counts as open all day, every day.
        if (timeFrame == null) {
            // if not given any timeframe set then consider time window is 24*7
            logger
                            .log(Level.FINE,
                                            "TaskSchedule>> isCurTimeWithInTimeFrames, time frame window is coming empty, "
                                                            + "so returning true");
            return true;
        }

        int startHour = timeFrame.getOptStartHour() == null ? timeFrame.getDefStartHour()
                        : timeFrame.getOptStartHour();
        int startMin = timeFrame.getOptStartMin() == null ? timeFrame.getDefStartMin() : timeFrame
                        .getOptStartMin();
        int endHour = timeFrame.getOptEndHour() == null ? timeFrame.getDefEndHour() : timeFrame
                        .getOptEndHour();
        int endMin = timeFrame.getOptEndMin() == null ? timeFrame.getDefEndMin() : timeFrame
                        .getOptEndMin();
        TimeZone tz = null;
        if (useTimeZoneGMT == true) {
            tz = TimeZone.getTimeZone("GMT");
        }

        // A window from hour 0 to hour 24 covers the whole day, so the minutes are not checked.
        if (startHour == 0 && endHour == 24) {
            return true;
        }

        // Start and end are based on the clock at call time, not on currentTime. Only hour and
        // minute are set, so seconds and milliseconds come from the current clock.
        Calendar start = getRequiredCalendarInstance(tz);
        Calendar end = getRequiredCalendarInstance(tz);
        start.set(Calendar.HOUR_OF_DAY, startHour);
        start.set(Calendar.MINUTE, startMin);
        end.set(Calendar.HOUR_OF_DAY, endHour);
        end.set(Calendar.MINUTE, endMin);
        // When start is later than end, the window crosses midnight. For example, with a
        // 22:00–06:00 window and currentTime at 23:30, end moves to 06:00 the next day. At 03:00,
        // start moves back to 22:00 the day before. Either way, currentTime then lies between
        // start and end.
        if (!isEqualTime(currentTime, start) && start.after(end)) {
            if (currentTime.after(start)) {
                end.add(Calendar.DATE, 1);
            } else {
                start.add(Calendar.DATE, -1);
            }
        }
        String msg = "TaskSchedule>> isCurTimeWithInTimeFrames, \nStart Day: "
                        + start.get(Calendar.DAY_OF_WEEK) + " Start Hour: "
                        + start.get(Calendar.HOUR_OF_DAY) + " Start Minute: "
                        + start.get(Calendar.MINUTE) + " , " + "\nEnd Day: "
                        + end.get(Calendar.DAY_OF_WEEK) + " End Hour: "
                        + end.get(Calendar.HOUR_OF_DAY) + " End Minute: "
                        + end.get(Calendar.MINUTE) + " , " + "\nCurrent Day: "
                        + currentTime.get(Calendar.DAY_OF_WEEK) + " Current Hour: "
                        + currentTime.get(Calendar.HOUR_OF_DAY) + " Current Minute: "
                        + currentTime.get(Calendar.MINUTE);
        logger.log(Level.FINE, msg);

        // Both bounds are inclusive to the minute, through isEqualTime. This also covers the case
        // where currentTime equals start and the shift above was skipped.
        if (isEqualTime(currentTime, start) || isEqualTime(currentTime, end)
                        || (currentTime.after(start) && currentTime.before(end))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compare two times. If day of week, hour and minute are the same then they are treated as
     * equal.
     * 
     * @param source
     * @param target
     * @return true if day of week, hour and minute match
     */
    private static boolean isEqualTime(Calendar source, Calendar target) {
        // The date is ignored: two times on the same weekday at the same hour and minute are equal
        // even if they are weeks apart.
        if ((source.get(Calendar.DAY_OF_WEEK) == target.get(Calendar.DAY_OF_WEEK))
                        && (source.get(Calendar.HOUR_OF_DAY) == target.get(Calendar.HOUR_OF_DAY))
                        && (source.get(Calendar.MINUTE) == target.get(Calendar.MINUTE))) {
            return true;
        }
        return false;
    }

    /**
     * Calculate the time of next replication: the start time of the time frame, moved forward by
     * whole days until it is not before the current time.
     * 
     * @param timeFrame
     * @return Calendar : replication time (start time)
     */
    public static Calendar getStartTimeFromTimeFrame(TimeFrame timeFrame, boolean useTimeZoneGMT) {
        TimeZone tz = null;
        if (useTimeZoneGMT == true) {
            tz = TimeZone.getTimeZone("GMT");
        }
        // timeFrame must not be null, because its getters are called directly.
        int startHour = timeFrame.getOptStartHour() == null ? timeFrame.getDefStartHour()
                        : timeFrame.getOptStartHour();
        int startMin = timeFrame.getOptStartMin() == null ? timeFrame.getDefStartMin() : timeFrame
                        .getOptStartMin();

        Calendar start = getRequiredCalendarInstance(tz);
        Calendar now = getRequiredCalendarInstance(tz);

        start.set(Calendar.HOUR_OF_DAY, startHour);
        start.set(Calendar.MINUTE, startMin);
        // Starts from today at the start hour and minute and adds whole days until the time is no
        // longer before now. For example, at 10:15 with a start of 09:00, the result is 09:00
        // tomorrow.
        while (start.before(now)) {
            start.add(Calendar.DATE, 1);
        }
        logger.log(Level.FINE,
                        "TaskSchedule>> getStartTimeFromTimeFrame: start Day - "
                                        + start.get(Calendar.DAY_OF_WEEK) + " Start Hour: "
                                        + start.get(Calendar.HOUR_OF_DAY) + " Start Minute: "
                                        + start.get(Calendar.MINUTE));
        return start;
    }

    /**
     * A null zone gives a Calendar in the default time zone.
     */
    private static Calendar getRequiredCalendarInstance(TimeZone tz) {
        return tz == null ? Calendar.getInstance() : Calendar.getInstance(tz);
    }

}
