package com.ralrora.scm.server.util;

/**
 * Thrown when the launch service's configuration (its secret key file) cannot be made.
 */
public class SemLaunchServiceConfigException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept; no cause can be attached.
     */
    public SemLaunchServiceConfigException(String message) {
        super(message);
    }
}
