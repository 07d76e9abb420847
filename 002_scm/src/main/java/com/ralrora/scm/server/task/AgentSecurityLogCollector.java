/*
 * Collects security log files from the /inbox/log/security inbox through the base collector. Under
 * two report names, it records the server time of the last pass that found files, and
 * getSecurityLogUpdateTime reads those times back.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;

import java.io.File;
import java.util.Hashtable;

/**
 * The Security log collector collects log files from the security log inbox and updates the
 * database
 */
public class AgentSecurityLogCollector extends AgentLogCollector {
    /**
     * Holds two fixed keys, both set to the same time by collectLogs. The table is static, so
     * every instance shares it.
     */
    private static Hashtable<String, Long> SECURITY_LOG_UPDATE_TIME = new Hashtable<String, Long>(2);
    private static final String SECURITY_LOG_INDEX = "/inbox/log/security";
    public static final String INSERT_TEMP_TABLE = "AGENT_SECURITY_LOG_INSERT";

    protected String getLogFolder() {
        return SECURITY_LOG_INDEX;
    }

    protected int getLogType() {
        return 202;
    }

    public void collectLogs(String[] enumerator_ext) {
        File list[] = getLogFileList(getLogFolder(), enumerator_ext);

        // When there are no files, the update times are left as they were.
        if (list == null || (list != null && list.length == 0)) {
            return;
        }
        try {
            // Errors are printed, and the times are still stamped afterwards.
            enumerateInbox(getLogFolder(), list, getLogType(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        SECURITY_LOG_UPDATE_TIME.put("AGENT_SECURITY_LOG_1", TimeUtil.getServerTime());
        SECURITY_LOG_UPDATE_TIME.put("AGENT_SECURITY_LOG_2", TimeUtil.getServerTime());
    }

    /**
     * Get the log last update time
     */

    public static long getSecurityLogUpdateTime(String reportName) {
        Long ret = SECURITY_LOG_UPDATE_TIME.get(reportName);
        // Returns Long.MIN_VALUE for a report that was never stamped, which is below any real
        // time.
        return ret == null ? Long.MIN_VALUE : ret.longValue();
    }
}
