/*
 * Delivers TopicEvent messages to the MessageListener objects registered for the event's topic,
 * through one lazily created shared instance. Listeners are kept per topic in registration order,
 * and every instance method synchronizes on the instance, so registration and delivery from
 * different threads are serialized.
 */
package com.ralrora.scm.console.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MessageHandler {
    private static MessageHandler handler = null;
    private HashMap<String, List<MessageListener>> listeners = new HashMap<String, List<MessageListener>>();

    private MessageHandler() {
    }

    public static synchronized MessageHandler getInstance() {
        if (handler == null) {
            handler = new MessageHandler();
        }
        return handler;
    }

    /**
     * The next getInstance builds a new handler with no listeners; references already held to the
     * old instance keep working with its listeners.
     */
    public static synchronized void clearInstance() {
        handler = null;
    }

    public synchronized void addListener(String topic, MessageListener l) {
        List<MessageListener> topicListeners = null;
        if (listeners.containsKey(topic)) {
            topicListeners = listeners.get(topic);
        } else {
            topicListeners = new ArrayList<MessageListener>();
        }
        // A listener already in the topic's list, by equals, is not added twice.
        if (!topicListeners.contains(l)) {
            topicListeners.add(l);
        }
        listeners.put(topic, topicListeners);
    }

    public synchronized void removeListener(String topic, MessageListener l) {
        List<MessageListener> topicListeners = null;
        // An unknown topic is ignored, and a list emptied by removal stays in the map.
        if (listeners.containsKey(topic)) {
            topicListeners = listeners.get(topic);

            if (topicListeners.contains(l)) {
                topicListeners.remove(l);
                listeners.put(topic, topicListeners);
            }
        }

    }

    public synchronized void removeListener(MessageListener l) {
        Iterator<List<MessageListener>> itr = listeners.values().iterator();
        while (itr.hasNext()) {
            List<MessageListener> topicListeners = itr.next();
            // Removes the listener from each topic; List.remove drops only the first match, which
            // is the only one since addListener rejects duplicates.
            topicListeners.remove(l);
        }
    }

    /**
     * Listeners run in registration order on the calling thread while the handler's lock is held;
     * a topic with no registrations delivers nothing.
     */
    public synchronized void sendMessage(TopicEvent evt) {
        List<MessageListener> topicListeners = null;
        if (listeners.containsKey(evt.getTopic())) {
            topicListeners = listeners.get(evt.getTopic());

            Iterator<MessageListener> itr = new ArrayList<MessageListener>(topicListeners).iterator();
            // A listener that adds or removes listeners for the same topic during delivery changes
            // the topic's list, not the copy being iterated.
            while (itr.hasNext()) {
                MessageListener listener = itr.next();
                listener.handleMessage(evt);
            }
        }
    }
}
