/*
 * Routes ping log calls to java.util.logging, mapping warn, info, fine and finest to the
 * same-named levels and exceptions to SEVERE, each message carrying the StatPing prefix.
 */
package com.ralrora.scm.common.statping;

import java.util.logging.Level;
import java.util.logging.Logger;

class DefaultPingLogger
implements CommonPingLogger {
    private static Logger logger = Logger.getLogger(DefaultPingLogger.class.getName());

    /**
     * Returns a new object on each call, though all share the static logger.
     */
    public static DefaultPingLogger newInstance() {
        return new DefaultPingLogger();
    }

    private DefaultPingLogger() {
    }

    @Override
    public void logException(Throwable t) {
        // Passing the throwable keeps its stack trace in the record.
        logger.log(Level.SEVERE, "StatPing --> " + t.getMessage(), t);
    }

    @Override
    public void logWarnMessage(String msg) {
        logger.log(Level.WARNING, "StatPing --> " + msg);
    }

    @Override
    public void logInfoMessage(String msg) {
        logger.log(Level.INFO, "StatPing --> " + msg);
    }

    @Override
    public void logFineMessage(String msg) {
        logger.log(Level.FINE, "StatPing --> " + msg);
    }

    @Override
    public void logFinestMessage(String msg) {
        logger.log(Level.FINEST, "StatPing --> " + msg);
    }
}
