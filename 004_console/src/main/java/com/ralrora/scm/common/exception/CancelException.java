package com.ralrora.scm.common.exception;

/**
 * Ends an operation that the user or a check has cancelled (for example a policy import that
 * holds a policy the console cannot take); the message says why.
 */
public class CancelException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers must catch or declare it; it carries only a message.
     */
    public CancelException(String message) {
        super(message);
    }
}
