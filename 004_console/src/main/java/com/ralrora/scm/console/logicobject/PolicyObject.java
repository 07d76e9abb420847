package com.ralrora.scm.console.logicobject;

import java.util.Date;

/**
 * This is the policy object.
 */
public class PolicyObject extends AbstractUIObject implements TreeItem{

    /**
     * Creates a new PolicyObject.
     */
    public PolicyObject() {
    }

    /** 
     * reset buffered values.
     */
    public void reset() {
    }
    
    @Override
    public int getItemType() {
        // Tree item type code for a policy object.
        return 36;
    }

    @Override
    public String getId() {
        return "";
    }
    
    @Override
    public String getName() {
        return "";
    }
    
    /**
     * The setters in this class discard their value and the getters return fixed defaults, so
     * values set here are not read back.
     */
    public void setId(String value) {
        
    }
    
    public void setName(String value) {
        
    }

    
    /**
     * returns the host guid.
     * @return String
     */
    public String getHostGuid() {
        return "";
    }

    /**
     * This method sets the host guid.
     * @param value - host guid.
     */
    public void setHostGuid(String value) {
       
    }

    
    /**
     * returns the domain name.
     * @return String
     */
    public String getDomainName() {
        return "";
    }
    
    /**
     * This method sets the domain name.
     * @param value
     */
    public void setDomainName(String value) {
        
    }
    
    
    /**
     * Gets the description.
     * @return String
     */
    public String getDescription() {
        return "";
    }

    /**
     * This method sets the description.
     * @param value - Description
     */
    public void setDescription(String value) {
    }

    /**
     * returns the group id.
     * @return Long
     */
    public Long getGroupId() {
        return Long.valueOf(0);
    }

    /**
     * This method sets the group id for the policy object.
     * @param value - Group id
     */
    public void setGroupId(Long value) {    
    }

    /**
     * returns the current user id.
     * @return Long
     */
    public Long getCurrentUserId() {
        return Long.valueOf(0);
    }

    /**
     * This method sets the current user id.
     * @param value - Current user id
     */
    public void setCurrentUserId(Long value) {
        
    }

    /**
     * Gets the current user name.
     * @return String
     */
    public String getCurrentUserName() {
        return "";
    }

    /**
     * Sets the current user name.
     * @param value - current user name
     */
    public void setCurrentUserName(String value) {
        
    }
    
    /**
     * Gets the flag to indicate to allow changing the group.
     * @return String
     */
    public String getAllowChangeGroup() {
        return "";
    }
    
    /**
     * Sets the allow change group information.
     * @param value
     */
    public void setAllowChangeGroup(String value) {
        
    }
    
    /**
     * Gets the ssa type.
     * @return Integer
     */
    public Integer getSsaType() {
        return Integer.valueOf(0);
    }
    
    /**
     * Sets the ssa type.
     * @param value - ssa type
     */
    public void setSsaType(Integer value) {
        
    }
    
    /**
     * returns the first check in.
     * @return Date
     */
    public Date getFirstCheckin() {
        // Returns the current time on each call, not a stored date.
        return new Date();
    }

    /**
     * Sets the first date check in.
     * @param value - the first check in date.
     */
    public void setFirstCheckin(Date value) {
        
    }

    /**
     * Gets the last date check in.
     * @return Date
     */
    public Date getLastCheckin() {
        // Returns the current time on each call, not a stored date.
        return new Date();
    }

    /**
     * Sets the last date check in.
     * @param value - last check in date
     */
    public void setLastCheckin(Date value) {
    }

    /**
     * Gets the product id.
     * @return Long
     */
    public Long getProductId(){
        return Long.valueOf(0);
    }
    
    /**
     * Sets the product id.
     * @param value - the product id
     */
    public void setProductId(Long value) {
        
    }
    
    /**
     * Get the product version.
     * @return String
     */
    public String getProductVersion() {
        return "";
    }
    
    /**
     * Sets the product version.
     * @param value - productVersion
     */
    public void setProductVersion(String value) {
    }

    /**
     * returns the OS name.
     * @return String
     */
    public String getOsName() {
        return "";
    }

    /**
     * This method sets the Operating System name.
     * @param value - The OS name.
     */
    public void setOsName(String value) {
    }

    /**
     * returns the OS Version.
     * @return String
     */
    public String getOsVersion() {
        return "";
    }

    /**
     * This method sets the Operating System 
     * version.
     * @param value - OS version.
     */
    public void setOsVersion(String value) {
    }

    /**
     * returns the ip address.
     * @return String
     */
    public String getIp() {
        return "";
    }

    /**
     * sets the ip address.
     * @param value - ip address
     */
    public void setIp(String value) {
        
    }
    
    /**
     * returns the mac address.
     * @return String
     */
    public String getMac() {
        return "";
    }

    /**
     * This method sets the mac address.
     * @param value - mac address
     */
    public void setMac(String value) {
        
    }

    /**
     * returns the subnet name.
     * @return String
     */
    public String getSubnet() {
        return "";
    }

    /**
     * Sets the subnet name.
     * @param value - subnet name
     */
    public void setSubnet(String value) {
        
    }

    /**
     * Gets the subnet mask.
     * @return String
     */
    public String getSubnetMask() {
        return "";
    }
    
    /**
     * Sets the subnet mask.
     * @param value - subnet mask
     */
    public void setSubnetMask(String value) {
        
    }

    /**
     * Gets the other info.
     * @return String
     */
    public String getOtherInfo() {
        return "";
    }
    
    /**
     * Sets other information.
     * @param value - otherInfo
     */
    public void setOtherInfo(String value) {
        
    }


    public String getLastModifyPerson() {
       return "";	
    }
    
    public void setLastModifyPerson(String value) {
        
    }

    public Date getLastModified() {
        // Returns the current time on each call, not a stored date.
        return new Date();
    }
    
    public void setLastModified(Date value) {
        
    }
    
    
    
    public String getStatus() {
       return "";	
    }
    
    public void setStatus(String value) {
        
    }
    
    
    public boolean hasChanged(){
        // Always false, so this object never reports changes.
        return false;
    }
}
