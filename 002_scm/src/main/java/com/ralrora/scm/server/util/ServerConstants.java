package com.ralrora.scm.server.util;

/**
 * Constants of the server: the reasons of a poor server health that the server reports in its
 * state (and the reports show). The codes are those the transport info task writes as numbers.
 */
public final class ServerConstants {
    /** Too many client requests fail. */
    public static final Integer SERVER_HEALTH_OVERLOADED = Integer.valueOf(301);

    /** Little free memory. */
    public static final Integer SERVER_HEALTH_LOW_MEMORY = Integer.valueOf(311);

    /** Little free space on the server's disk. */
    public static final Integer SERVER_HEALTH_LOW_DISK_SPACE = Integer.valueOf(312);

    /** Little free space in the database. */
    public static final Integer SERVER_HEALTH_LOW_DATABASE_SPACE = Integer.valueOf(313);

    /**
     * The codes are boxed above the small-integer cache, so compare them with equals or intValue,
     * not with ==.
     */
    private ServerConstants() {
    }
}
