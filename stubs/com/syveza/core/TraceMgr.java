/*
 * Stand-in for the syveza core library's TraceMgr (trace logging), which cannot be had here. It
 * hands the traces to java.util.logging.
 */
package com.syveza.core;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TraceMgr {
    private static final Logger LOG = Logger.getLogger("com.syveza.core.TraceMgr");

    private TraceMgr() {
    }

    public static void trace(String message, Throwable t) {
        LOG.log(Level.FINE, message, t);
    }

    /** level: 1 is the most important, higher levels are finer detail. */
    public static void trace(Class<?> source, String message, int level) {
        LOG.log(level <= 1 ? Level.INFO : level <= 3 ? Level.FINE : Level.FINER, source.getName() + ": " + message);
    }
}
