package com.lanretro.slic.ipl;

import java.util.Collections;
import java.util.Set;

/**
 * The outcome of an entitlement download: the entitlements granted and the fulfillment errors.
 */
public class Response
{
    private final Set<FulfillmentError> errors;
    private final Set<Entitlement> entitlements;

    /**
     * Read-only views of the given sets, not copies; the creator must not change them afterwards.
     */
    Response(Set<FulfillmentError> errors, Set<Entitlement> entitlements)
    {
        this.errors = Collections.unmodifiableSet(errors);
        this.entitlements = Collections.unmodifiableSet(entitlements);
    }

    public Set<FulfillmentError> getErrors()
    {
        return errors;
    }

    public Set<Entitlement> getEntitlements()
    {
        return entitlements;
    }
}
