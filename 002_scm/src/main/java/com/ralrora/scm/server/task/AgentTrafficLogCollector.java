/*
 * Collects traffic log files from the /inbox/log/traffic inbox through the base collector, tagging
 * them with log type 203. A pass with no matching files does nothing.
 */
package com.ralrora.scm.server.task;

import java.io.File;

/**
 * The traffic log collector collects log files from the traffic log inbox and updates the database
 */
public class AgentTrafficLogCollector extends AgentLogCollector {

    private static final String TRAFFIC_LOG_INDEX = "/inbox/log/traffic";

    public static final String INSERT_TEMP_TABLE = "AGENT_TRAFFIC_LOG_INSERT";

    public void collectLogs(String[] enumerator_ext) {
        File list[] = getLogFileList(getLogFolder(), enumerator_ext);

        if (list == null || (list != null && list.length == 0)) {
            return;
        }
        try {
            // Errors from the inbox scan are printed and not rethrown, so collectLogs always
            // returns normally.
            enumerateInbox(getLogFolder(), list, getLogType(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected String getLogFolder() {
        return TRAFFIC_LOG_INDEX;
    }

    protected int getLogType() {
        return 203;
    }
}
