package com.ralrora.scm.console.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MessageHandlerTest {

    @AfterEach
    void clear() {
        // MessageHandler is a shared instance; clearing it keeps these listeners from reaching
        // other tests.
        MessageHandler.clearInstance();
    }

    @Test
    void listenerThatRemovesItselfLetsTheOthersHearTheMessage() {
        final MessageHandler handler = MessageHandler.getInstance();
        final List<String> heard = new ArrayList<String>();
        handler.addListener("topic", new MessageListener() {
            public void handleMessage(TopicEvent evt) {
                heard.add("first");
                // Removing itself during delivery must not cause the next listener to be skipped.
                handler.removeListener("topic", this);
            }
        });
        handler.addListener("topic", new MessageListener() {
            public void handleMessage(TopicEvent evt) {
                heard.add("second");
            }
        });

        handler.sendMessage(new TopicEvent(this, "topic", null));

        assertEquals(List.of("first", "second"), heard);
    }
}
