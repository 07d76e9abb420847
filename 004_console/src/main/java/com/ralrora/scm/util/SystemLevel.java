package com.ralrora.scm.util;

import java.util.logging.Level;

/**
 * Log levels for records that belong on the program's standard output (progress messages) or
 * standard error (failures). They weigh as INFO and SEVERE, so loggers and handlers filter them
 * like those.
 */
public class SystemLevel extends Level {

    private static final long serialVersionUID = 1L;

    /**
     * These levels share INFO's and SEVERE's values, so a logger set to WARNING drops STDOUT
     * records but keeps STDERR ones.
     */
    public static final Level STDOUT = new SystemLevel("STDOUT", Level.INFO.intValue());

    public static final Level STDERR = new SystemLevel("STDERR", Level.SEVERE.intValue());

    protected SystemLevel(String name, int value) {
        super(name, value);
    }
}
