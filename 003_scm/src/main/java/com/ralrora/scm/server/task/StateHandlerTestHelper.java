package com.ralrora.scm.server.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the state data that a StateHandler set up for unit testing reads, in place of the state
 * handlers, so a test can check what was read.
 */
public class StateHandlerTestHelper {
    /**
     * One element of state data as the parser passed it on.
     */
    public static final class Entry {
        private final String agentId;
        private final String data;
        private final long timestamp;

        Entry(String agentId, String data, long timestamp) {
            this.agentId = agentId;
            this.data = data;
            this.timestamp = timestamp;
        }

        public String getAgentId() {
            return agentId;
        }

        public String getData() {
            return data;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Static and shared by every test in the JVM; call clear between tests.
     */
    private static final List<Entry> entries = new ArrayList<Entry>();

    private StateHandlerTestHelper() {
    }

    /**
     * Class-level lock, so parser threads may add entries concurrently.
     */
    public static synchronized void process(String agentId, String data, long timestamp) {
        entries.add(new Entry(agentId, data, timestamp));
    }

    public static synchronized List<Entry> getEntries() {
        // Returns a copy, so a caller can iterate it while entries are still added.
        return new ArrayList<Entry>(entries);
    }

    public static synchronized void clear() {
        entries.clear();
    }
}
