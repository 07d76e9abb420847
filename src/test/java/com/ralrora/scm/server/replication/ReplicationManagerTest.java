package com.ralrora.scm.server.replication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.TaskSchedule;

import org.junit.jupiter.api.Test;

/**
 * Replication schedules, partner lookup, USN flags and per-partner run state.
 */
class ReplicationManagerTest {

    /** A schedule in the form ReplicationHandler.register stores for the chosen frequency. */
    private static Schedule schedule(String hour, String dayOfWeek) {
        Schedule schedule = new Schedule();
        schedule.setOptEnable(Boolean.TRUE);
        schedule.setOptStartHour(hour);
        // Minute 30 is set so the weekly check can see it pass through.
        schedule.setOptStartMinute(30);
        schedule.setOptStartSecond(0);
        schedule.setOptStartDayOfWeek(dayOfWeek);
        return schedule;
    }

    @Test
    void scheduleMapsToFrequencyAndTaskSchedule() {
        // A start hour with a day of the week is weekly. Day "3" gives WEDNESDAY, and the time is
        // kept in GMT.
        TaskSchedule weekly = ReplicationManager.createTaskSchedule(schedule("5", "3"));
        assertEquals(TaskSchedule.WEEKLY, weekly.getFrequency());
        assertEquals("WEDNESDAY", weekly.getDayOfWeek());
        assertEquals(5, weekly.getStartHour());
        assertEquals(30, weekly.getStartMinute());
        assertTrue(weekly.isTimeZoneGMTEnabled());

        // An hour without a day is daily.
        assertEquals(TaskSchedule.DAILY, ReplicationManager.getReplicationFrequency(schedule("5", null)));
        // Hourly is stored with neither a start hour nor a day of the week.
        assertEquals(TaskSchedule.HOURLY, ReplicationManager.getReplicationFrequency(schedule(null, null)));
        assertEquals(TaskSchedule.HOURLY, ReplicationManager.createTaskSchedule(schedule(null, null)).getFrequency());

        Schedule off = schedule("5", "3");
        off.setOptEnable(Boolean.FALSE);
        // A disabled schedule reads "Auto" whatever its fields hold, and so does no schedule at
        // all.
        assertEquals("Auto", ReplicationManager.getReplicationFrequency(off));
        assertEquals("Auto", ReplicationManager.getReplicationFrequency(null));
        // A disabled schedule gives a TaskSchedule with the default frequency.
        assertEquals(new TaskSchedule().getFrequency(), ReplicationManager.createTaskSchedule(off).getFrequency());
    }

    private static ReplicationPartnership partnership(String name, boolean logs) {
        ReplicationPartnership p = new ReplicationPartnership();
        p.setPartnerSiteName(name);
        ReplicationContent content = new ReplicationContent();
        content.setOptReplicateLogs(logs);
        p.setOptReplicationContent(content);
        return p;
    }

    @Test
    void partnerSelectionAndStrictUsn() {
        ReplicationManager manager = ReplicationManager.getInstance();
        SemSite site = new SemSite();
        // A site without replication settings has no partnership.
        assertNull(manager.getReplicationPartnership(site, "East"));
        Replication replication = new Replication();
        ReplicationPartnerArray partners = new ReplicationPartnerArray();
        ReplicationPartnership west = partnership("West", false);
        ReplicationPartnership east = partnership("East", true);
        partners.addReplicationPartnership(west);
        partners.addReplicationPartnership(east);
        replication.setReplicationPartnerArray(partners);
        site.setReplication(replication);

        assertSame(east, manager.getReplicationPartnership(site, "East"));
        // Partner names match case-sensitively, and a null name matches none.
        assertNull(manager.getReplicationPartnership(site, "east"));
        assertNull(manager.getReplicationPartnership(site, null));

        // A partnership makes USNs strict; a partner that replicates logs makes log USNs strict.
        manager.setUSNCache(site);
        // setUSNCache sets class-level flags in DatabaseUtilities, and they keep their values
        // after this test.
        assertTrue(DatabaseUtilities.getStrictUSN());
        assertTrue(DatabaseUtilities.getStrictLogUSN());
        // Removing East clears strict log USNs. USNs stay strict because West is still a partner.
        partners.removeReplicationPartnership(east);
        manager.setUSNCache(site);
        assertTrue(DatabaseUtilities.getStrictUSN());
        assertFalse(DatabaseUtilities.getStrictLogUSN());
        manager.setUSNCache(null);
        // A null site clears strict USNs.
        assertFalse(DatabaseUtilities.getStrictUSN());

        // One replication per partner at a time; only a running one can be cancelled.
        assertFalse(manager.requestCancel("West"));
        assertTrue(manager.beginReplication("West"));
        // A second begin for the same partner is refused while the first one runs.
        assertFalse(manager.beginReplication("West"));
        assertTrue(manager.requestCancel("West"));
        assertTrue(manager.isCancelRequested("West"));
        // Ending clears the cancel request, so the next run starts uncancelled.
        manager.endReplication("West");
        assertFalse(manager.isCancelRequested("West"));
    }
}
