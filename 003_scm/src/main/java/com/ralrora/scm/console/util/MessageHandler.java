/*
 * Delivers TopicEvent messages to listeners registered per topic string, through a single lazily
 * created shared instance that maps each topic to its listener list. Listeners join with
 * addListener, are called in registration order by sendMessage, and can leave one topic or all
 * topics at once.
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

	public static MessageHandler getInstance() {
		if (handler == null) {
			handler = new MessageHandler();
		}

		return handler;
	}

	/**
	 * An unknown topic gets a new list. A listener already registered for the topic is not added
	 * again, so it receives each message on that topic once.
	 */
	public void addListener(String topic, MessageListener l) {
		List<MessageListener> topicListeners = null;
		if (listeners.containsKey(topic)) {
			topicListeners = listeners.get(topic);
		} else {
			topicListeners = new ArrayList<MessageListener>();
		}

		if (!topicListeners.contains(l)) {
			topicListeners.add(l);
		}

		listeners.put(topic, topicListeners);
	}

	public void removeListener(String topic, MessageListener l) {
		List<MessageListener> topicListeners = null;
		if (listeners.containsKey(topic)) {
			topicListeners = listeners.get(topic);
			if (topicListeners.contains(l)) {
				topicListeners.remove(l);
				listeners.put(topic, topicListeners);
			}

		}
	}

	/**
	 * Removes the listener from every topic's list; lists left empty stay in the map.
	 */
	public void removeListener(MessageListener l) {
		List<MessageListener> topicListeners = null;
		Iterator<List<MessageListener>> itr = listeners.values().iterator();
		while (itr.hasNext()) {
			topicListeners = itr.next();
			topicListeners.remove(l);
		}
	}

	/**
	 * Listeners are called on the caller's thread. A listener that adds or removes listeners for
	 * the same topic during delivery changes the topic's list, not the copy being iterated.
	 */
	public void sendMessage(TopicEvent evt) {
		List<MessageListener> topicListeners = null;
		// A message whose topic has no entry is dropped without any callback.
		if (listeners.containsKey(evt.getTopic())) {
			topicListeners = listeners.get(evt
					.getTopic());

			Iterator<MessageListener> itr = new ArrayList<MessageListener>(topicListeners).iterator();
			while (itr.hasNext()) {
				MessageListener listener = itr.next();
				listener.handleMessage(evt);
			}
		}
	}

}
