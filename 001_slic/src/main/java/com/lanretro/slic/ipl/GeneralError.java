package com.lanretro.slic.ipl;

/**
 * An entitlement download that failed as a whole, before any serial number was judged.
 */
public class GeneralError extends Exception
{
    private static final long serialVersionUID = 1L;

    public enum Reason
    {
        INTERNAL_ERROR, SERVER_COMMUNICATION_FAILURE, SERVER_CONNECTION_FAILURE, SERVER_DECLARED_REQUEST_INVALID,
        SERVER_DETECTED_TAMPERING, SERVER_RESPONSE_INVALID, TOO_MANY_REQUESTS_FROM_IP,
        TRADE_COMPLIANCE_IP_CHECK_FAILED, INVALID_REQUEST
    }

    private final Reason reason;
    private final String errorCode;

    /**
     * The reason must not be null, since its name becomes the exception message, e.g.
     * "SERVER_CONNECTION_FAILURE".
     */
    public GeneralError(Reason reason, String errorCode)
    {
        super(reason.name());
        this.reason = reason;
        this.errorCode = errorCode;
    }

    public Reason getReason()
    {
        return reason;
    }

    /** The server's error code, or null. */
    public String getErrorCode()
    {
        return errorCode;
    }
}
