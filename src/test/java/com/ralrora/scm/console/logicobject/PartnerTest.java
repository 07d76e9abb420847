package com.ralrora.scm.console.logicobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.i18n.MessageResources;

import org.junit.jupiter.api.Test;

/**
 * copySchedule copies a partner's schedule only when isSameSchedule finds it changed.
 */
class PartnerTest {

    @Test
    void schedulesDifferingOnlyInHourlyIntervalDiffer() {
        Schedule src = new Schedule();
        src.setOptHourlyFrequency(2);
        Schedule tgt = new Schedule();
        tgt.setOptHourlyFrequency(4);
        // Only the hourly frequency differs, 2 against 4; isSameSchedule must compare it, or
        // copySchedule would skip the change.
        assertFalse(new Partner().isSameSchedule(src, tgt));
    }

    @Test
    void partnershipWithoutStateHasNeverReplicated() {
        Partner partner = new Partner();
        partner.setReplicationPartnership(new ReplicationPartnership());
        // A partnership with no replication state gives the localized "never replicated" text for
        // both the time and the server.
        String never = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject", "Partner.NeverReplicated");
        assertEquals(never, partner.getLastSuccessfulReplicationTime());
        assertEquals(never, partner.getLastReplicationServer());
    }
}
