package com.ralrora.scm.server.util.exception;

import com.ralrora.scm.server.util.ServerException;

/**
 * Thrown when an administrator's logon is refused; the message id tells why.
 */
public class LoginException extends ServerException {
    /**
     * Serializable through ServerException; the fields are defined there.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both codes are passed on unchanged to ServerException.
     */
    public LoginException(int errorCode, int msgId) {
        super(errorCode, msgId);
    }
}
