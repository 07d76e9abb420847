/*
 * Serializes ping objects with ObjectOutputStream and reads them back through
 * RequestValidator.readBasePingsObject. A TaskHits instance must come back with its counts, while
 * a ping subclass carrying a Date must be refused with InvalidClassException.
 */
package com.ralrora.scm.server.consolemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrora.scm.common.statping.AbstractPings;
import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.common.statping.TaskHits;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** The stat ping objects that consoles send, read back on the server. */
class RequestValidatorTest {

    /** A ping that holds a date beside its ping data. */
    static class DatedPings extends AbstractPings {
        private static final long serialVersionUID = 1L;
        /**
         * The Date field adds java.util.Date to the classes named in the serialized stream.
         */
        final Date sent = new Date(0);

        @Override
        public boolean digestWorkItem(Object workItem) {
            return false;
        }
    }

    private static byte[] serialize(Object ping) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(ping);
        }
        return bytes.toByteArray();
    }

    @Test
    void readsTheConsolesTaskHitsButNoOtherClassBelowThePing() throws Exception {
        // TaskHits is a shared instance, so the counts added here are cleared in finally to keep
        // other tests from seeing them.
        TaskHits hits = TaskHits.getInstance();
        try {
            hits.incrementMapItem(PingType.CONSOLE_POLICY_USAGE, 3);
            hits.incrementMapItem(PingType.CONSOLE_POLICY_USAGE, 3);
            TaskHits read = (TaskHits) RequestValidator.readBasePingsObject(serialize(hits));
            PingData data = read.getDataSet().iterator().next();
            // Exactly one data entry is expected, and its URL form after two increments of the
            // same type and value is pinned exactly.
            assertEquals(Arrays.asList("module=18701&error=3&A=2"), data.toUrl());
        } finally {
            hits.clearPings();
        }
        assertThrows(InvalidClassException.class,
                () -> RequestValidator.readBasePingsObject(serialize(new DatedPings())));
    }
}
