package com.ralrora.scm.console.ui.policy.explorer.common;

import java.util.List;

/**
 * Message object that is used to send the list of policy affected Locations to all the listeners of this message
 */
public class ApplyMessageObject {
    /**
     * This list is the payload that listeners count to report how many locations or groups an
     * apply changed. It stays null when the no-argument constructor is used.
     */
    private List locList = null;
    String applyType = "";
    /**
     * A null value means no previous name was supplied.
     */
    String oldName = null;

    public ApplyMessageObject() {
    }
    /**
     * Construct the ApplyMessageObject object
     */
    public ApplyMessageObject(List updateLocationsList, String applyType, String oldName) {
        this.locList = updateLocationsList;
        this.applyType = applyType;
        this.oldName = oldName;
    }

    /**
     * Construct the ApplyMessageObject object without an old name
     */
    public ApplyMessageObject(List updateLocationsList, String applyType) {
        this(updateLocationsList, applyType, null);
    }

    public List getUpdateLocationsList() {
        return locList;
    }

    /**
     * The setter is spelled "LocationList" while the getter is spelled "LocationsList".
     */
    public void setUpdateLocationList(java.util.List updateLocationsList) {
        this.locList = updateLocationsList;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    /**
     * This may return null when the two-argument constructor was used.
     */
    public String getOldname() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }
}
