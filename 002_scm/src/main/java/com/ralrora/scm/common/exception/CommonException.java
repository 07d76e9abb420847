package com.ralrora.scm.common.exception;

/**
 * A failure in code shared by the console and the server (for example while reading the default
 * policy templates); the cause, when there is one, is kept.
 */
public class CommonException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommonException(String message) {
        super(message);
    }

    /**
     * The cause is kept, so the underlying failure still shows in the stack trace.
     */
    public CommonException(String message, Throwable cause) {
        super(message, cause);
    }
}
