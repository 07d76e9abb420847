/*
 * Event that carries a topic string and a message object of any type alongside its source; both
 * can be replaced after construction.
 */
package com.ralrora.scm.console.util;

import java.util.EventObject;

public class TopicEvent extends EventObject {

	private static final long serialVersionUID = 5756725534700955969L;
    
    protected String topic   = null;
    protected Object message = null;
	
    public TopicEvent(Object source, String topic, Object message) {
		
        super(source);
        
        this.topic   = topic;
        this.message = message;
        
	}
    
    public boolean hasTopic(String topic) {
    	
        // Exact, case-sensitive String.equals match; throws NullPointerException when the stored
        // topic is null.
        return this.topic.equals(topic);
        
    }
    
    public void setTopic(String topic) {
    	
        this.topic = topic;
        
    }
    
    public String getTopic() {
    	
        return topic;
        
    }
    
    public void setMessage(Object message) {
    	
        this.message = message;
        
    }
    
    public Object getMessage() {
    	
        return message;
        
    }
	
}
