package com.ralrora.scm.server.util;

/**
 * An unrecoverable server fault: invalid metadata, a missing local site or server, a bad
 * argument to a server component. Unchecked, so it passes through code that only declares
 * ServerException.
 */
public class ScmServerError extends Error {

    public ScmServerError(String message) {
        super(message);
    }

    public ScmServerError(Throwable cause) {
        super(cause);
    }
}
