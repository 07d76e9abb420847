package com.ralrora.scm.server.statping;

/**
 *
 * Exception class used to indicate that the statping data does not meet the data validation
 * criteria.
 */
public class PingDataValidationException extends RuntimeException
{
    private static final long serialVersionUID = -6488900815094455959L;

    /**
     * Prefixed to every message. PeriodicStats and StatPingManager catch this type separately and
     * only log it.
     */
    private static final String MSG = "The ping data is not valid : ";

    public PingDataValidationException(String message, Throwable cause)
    {
        super(MSG + message, cause);
    }

    public PingDataValidationException(String message)
    {
        super(MSG + message);
    }
}
