package com.ralrora.scm.server.util.exception;

import com.ralrora.scm.server.util.ServerException;

/**
 * The security definitions could not be loaded (by the threat catalogue task): with an error
 * code and message id, or with the text of what went wrong.
 */
public class DefinitionLoadingException extends ServerException {
    private static final long serialVersionUID = 1L;

    /**
     * Null for the error code form; when set, it replaces both messages built from the codes.
     */
    private final String text;

    public DefinitionLoadingException(int errorCode, int msgId) {
        super(errorCode, msgId);
        this.text = null;
    }

    public DefinitionLoadingException(String text) {
        super();
        this.text = text;
    }

    public String getMessage() {
        return text != null ? text : super.getMessage();
    }

    public String getMessageWithoutErrorCode() {
        return text != null ? text : super.getMessageWithoutErrorCode();
    }
}
