package com.ralrora.scm.console.util;

/**
 * Interface for a generic MessageListener.
 */
public interface MessageListener 
{
	/**
	 * This method listens for a TopicEventObject.
	 * 
	 * @param aTopic TopicEvent object instance
	 */
	public void handleMessage(TopicEvent aTopic);
}
