package com.lanretro.slic.ipl;

import java.util.Collections;
import java.util.Set;

/**
 * Why the fulfillment server did not grant entitlements for some serial numbers, with the
 * server's error code when it sent one.
 */
public class FulfillmentError
{
    public enum Reason
    {
        BLOCKED_BY_TRADE_COMPLIANCE, COMPANY_INFO_REQUIRED, INACTIVE_SERIAL_NUMBER, INPUT_VALIDATION_ERROR,
        REG_COUNT_EXCEEDED, SERIAL_NUMBER_IS_NON_IPL, SERIAL_NUMBER_NOT_RECOGNIZED, SERVER_INTERNAL_ERROR,
        TECHNICAL_CONTACT_INFO_REQUIRED, WRONG_PRODUCT_ID, IPL_SPECIFIC_SERVER_INTERNAL_ERROR,
        TEMPORARY_SERVER_INTERNAL_ERROR
    }

    private final Reason reason;
    private final String errorCode;
    private final Set<String> serialNumbers;

    /**
     * Package-private; UserInputFulfillmentError fixes the reason to INPUT_VALIDATION_ERROR.
     */
    FulfillmentError(Reason reason, String errorCode, Set<String> serialNumbers)
    {
        this.reason = reason;
        this.errorCode = errorCode;
        // A read-only view of the given set, not a copy, so the caller must leave that set
        // unchanged afterwards; a null set throws.
        this.serialNumbers = Collections.unmodifiableSet(serialNumbers);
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

    /** The serial numbers the error applies to. */
    public Set<String> getSerialNumbers()
    {
        return serialNumbers;
    }
}
