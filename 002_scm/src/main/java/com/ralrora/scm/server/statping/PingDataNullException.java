package com.ralrora.scm.server.statping;

/**
 *
 * Exception class used to indicate that the statping data or the ping data cannot be
 * retrieved.
 */
public class PingDataNullException extends RuntimeException
{
    private static final long serialVersionUID = -8272869478031430946L;

    /**
     * Every message starts with this prefix followed by the caller's text, so callers pass only
     * the detail.
     */
    private static final String MSG = "The ping data/meta data is null or cannot be retrieved : ";

    public PingDataNullException(String message, Throwable cause)
    {
        super(MSG + message, cause);
    }

    public PingDataNullException(String message)
    {
        super(MSG + message);
    }

}
