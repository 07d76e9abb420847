package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.NetworkSettings;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * Configuration Object for NetworkSettings
 */
public class NetworkSettingsObject extends AbstractUIObject {
    
    private NetworkSettings netWorkSettingsObj;
    
    /**
     * No null replacement here, unlike the sibling objects; every getter dereferences the schema
     * object directly.
     */
    public NetworkSettingsObject(NetworkSettings netWorkSettingsObj)
    {
        this.netWorkSettingsObj = netWorkSettingsObj;
    }
    
    public NetworkSettings getSchemaObject() {
        return netWorkSettingsObj;
    }
    
    /**
     * Each getter falls back to the schema default while the option is unset.
     */
    public boolean getTrustRemoteFiles() {
        if (netWorkSettingsObj.getOptTrustRemoteFiles() == null) {
            return netWorkSettingsObj.getDefTrustRemoteFiles();
        }

        return netWorkSettingsObj.getOptTrustRemoteFiles();
    }
    
    /**
     * Set the trust remote files 
     * 
     * @param isSelected
     */
    public void setTrustRemoteFiles(boolean isSelected) {
        netWorkSettingsObj.setOptTrustRemoteFiles(isSelected);
    }
    
    public boolean getEnableNetworkCache() {
        if (netWorkSettingsObj.getOptEnableNetworkCache() == null) {
            return netWorkSettingsObj.getDefEnableNetworkCache();
        }

        return netWorkSettingsObj.getOptEnableNetworkCache();
    }
    
    /**
     * Set for enable network cache 
     * 
     * @param isSelected
     */
    public void setEnableNetworkCache(boolean isSelected) {
        netWorkSettingsObj.setOptEnableNetworkCache(isSelected);
    }
    
    /**
     * Getter for File Cache Entries, falling back to the default.
     * 
     * @return the number of file cache entries
     */
    public Integer getFileCacheEntries() {
        // Returns Integer, so a missing default reaches the caller as null.
        if (netWorkSettingsObj.getOptCacheEntries()== null) {
            return netWorkSettingsObj.getDefCacheEntries();
        }

        return netWorkSettingsObj.getOptCacheEntries();
    }
    
    /**
     * Setter for File Cache Entries
     * 
     * @param entry
     */
    public void setFileCacheEntries(int entry) {
        // Any int is stored as given; no range is enforced here.
        netWorkSettingsObj.setOptCacheEntries(entry);
    }
    /**
     * Getter for the seconds after which unused cache entries are deleted, falling back to the default.
     * 
     * @return the number of seconds
     */
    public Integer getDeleteCacheAfterSeconds() {
        if (netWorkSettingsObj.getOptDeleteCacheAfterSeconds()== null) {
            return netWorkSettingsObj.getDefDeleteCacheAfterSeconds();
        }

        return netWorkSettingsObj.getOptDeleteCacheAfterSeconds();
    }
    
    /**
     * Setter for the seconds after which unused cache entries are deleted
     * 
     * @param entry
     */
    public void setDeleteCacheAfterSeconds(int entry) {
        netWorkSettingsObj.setOptDeleteCacheAfterSeconds(entry);
    }
        
}
