package com.ralrora.scm.console.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NotificationConverterTest {

    @Test
    void agentLineKeepsTheCharacterAfterAnUnknownTilde() {
        NotificationConverter converter = new NotificationConverter(NotificationConverter.TYPE_AV_SCAN);

        // An unrecognised "~5" passes through whole; the character after the tilde must not be
        // dropped.
        assertEquals("about ~5 files", converter.convertNotificationFormat(
            NotificationConverter.AGENT_TO_UI, "about ~5 files"));
    }
}
