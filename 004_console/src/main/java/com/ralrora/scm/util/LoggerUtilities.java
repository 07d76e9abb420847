package com.ralrora.scm.util;

/**
 * Static logging helpers shared by the console and the common code: messages go to standard
 * output, exceptions with their stack trace to standard error (the console's Main can send both
 * streams to log files).
 */
public class LoggerUtilities {

    public static void log(String msg) {
        // Messages go to standard output and stay apart from the exception traces.
        System.out.println(msg);
    }

    public static void logException(Throwable t) {
        // The stack trace goes to standard error.
        t.printStackTrace();
    }
}
