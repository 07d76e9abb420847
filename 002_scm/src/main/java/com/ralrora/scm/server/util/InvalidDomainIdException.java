package com.ralrora.scm.server.util;

/**
 * A request names a domain id that the server does not know.
 */
public class InvalidDomainIdException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The unknown id is kept as the request gave it, apart from the message.
     */
    private final String domainId;

    public InvalidDomainIdException(String message, String domainId) {
        super(message);
        this.domainId = domainId;
    }

    public String getDomainId() {
        return domainId;
    }
}
