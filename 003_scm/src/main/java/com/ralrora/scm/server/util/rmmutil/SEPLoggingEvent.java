package com.ralrora.scm.server.util.rmmutil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j event that also carries the Windows event log event id and category.
 */
public class SEPLoggingEvent extends LoggingEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Kept beside the log4j fields so appenders can read the Windows event id.
     */
    private final int eventId;

    private final int eventCategory;

    public SEPLoggingEvent(String fqnOfCategoryClass, Category logger, Priority level, int eventId,
                           int eventCategory, Object message) {
        // No throwable is attached to these events.
        super(fqnOfCategoryClass, logger, level, message, null);
        this.eventId = eventId;
        this.eventCategory = eventCategory;
    }

    public int getEventId() {
        return eventId;
    }

    public int getEventCategory() {
        return eventCategory;
    }
}
