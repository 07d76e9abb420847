package com.ralrora.scm.console.logicobject;

/**
 * A policy log event holding its id, owner id and description.
 */

public class PolicyLogEvent {

    /**
     * Event number. 
     */
    private int eventId;
    
    /**
     * Owner id of the log event.
     */
    private String ownerId;
    
    /**
     * Event description, at most 256 characters.
     */
    private String description;

    
    
    
    /**
     * @param id Eventid.
     * @param oId OwnerId 
     * @param desc Description.
     */
    public PolicyLogEvent(int id, String oId, String desc) {
        eventId = id;
        ownerId = oId;
        description = desc;
        // Descriptions longer than 256 characters are cut to their first 256 characters; a null
        // description throws here.
        if (description.length() > 256) {
            description = description.substring(0, 256);
        }
    }

    /**
     * @return Returns the eventId.
     */
    public int getEventId() {
    
        return eventId;
    }
    

    /**
     * @return Returns the ownerId.
     */
    public String getOwnerId() {
    
        return ownerId;
    }
    

    /**
     * @return Returns the description.
     */
    public String getDescription() {
    
        return description;
    }


    
    
}
