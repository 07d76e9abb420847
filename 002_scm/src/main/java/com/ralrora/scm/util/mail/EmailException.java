package com.ralrora.scm.util.mail;

/**
 * Thrown when an email cannot be built or sent. The underlying mail or I/O failure, when there is
 * one, is kept as the cause.
 */
public class EmailException extends Exception {

    private static final long serialVersionUID = 1L;

    public EmailException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString, as Exception(Throwable) does.
     */
    public EmailException(Throwable cause) {
        super(cause);
    }

    public EmailException(String message, Throwable cause) {
        super(message, cause);
    }
}
