/*
 * Logging contract for ping code, one method per severity plus one for exceptions.
 */
package com.ralrora.scm.common.statping;

public interface CommonPingLogger {
    /**
     * Prefix shared by ping log lines.
     */
    public static final String STAT_PING_PREFIX = "StatPing --> ";

    public void logException(Throwable throwable);

    public void logWarnMessage(String message);

    public void logInfoMessage(String message);

    public void logFineMessage(String message);

    public void logFinestMessage(String message);
}
