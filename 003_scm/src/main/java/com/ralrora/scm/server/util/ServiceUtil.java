package com.ralrora.scm.server.util;

/**
 * Facts about the Windows services and accounts the server works with.
 */
public class ServiceUtil {
    /**
     * The account IIS 6 gives anonymous web users: IUSR_ followed by the computer name. (Later IIS
     * versions use the built-in IUSR account, S-1-5-17.)
     */
    public static String getIISAnonymousAccountName() {
        // When COMPUTERNAME is unset, getenv returns null and the result is "IUSR_null".
        return "IUSR_" + System.getenv("COMPUTERNAME");
    }
}
