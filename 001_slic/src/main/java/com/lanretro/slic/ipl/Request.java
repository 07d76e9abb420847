package com.lanretro.slic.ipl;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * An entitlement download request: the serial numbers to fulfil, the product IDs they may be
 * fulfilled for, the locale for the server's messages and the requesting program.
 */
public class Request
{
    private final Set<String> serialNumbers;
    private final Set<String> productIds;
    private final Locale locale;
    private final RequestSourceType sourceType;

    public Request(Set<String> serialNumbers, Set<String> productIds, Locale locale, RequestSourceType sourceType)
    {
        // Copied into LinkedHashSets, so later changes to the caller's sets don't show and their
        // order is kept; a null set throws.
        this.serialNumbers = Collections.unmodifiableSet(new LinkedHashSet<String>(serialNumbers));
        this.productIds = Collections.unmodifiableSet(new LinkedHashSet<String>(productIds));
        this.locale = locale;
        this.sourceType = sourceType;
    }
}
