package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.DriveTypes;
import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.configobject.schema.NetworkSettings;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * DriveTypesObject Class 
 * 
 * Drive types object for Policy file - File Drive Types 
 * node
 * 
 */

public class DriveTypesObject extends AbstractUIObject {       
	    
	// Local data
	private DriveTypes driveTypesObj;
   
    /**
     * Constructor
     * 
     * Creates an instance of DriveTypesObject 
     */
    public DriveTypesObject(DriveTypes driveObj) {
       
        // Check for null object
        if (driveObj == null)
            driveObj = new DriveTypes();        
        // After this point the field is never null, so every accessor can dereference it without a
        // check.
        this.driveTypesObj = driveObj;        
    }
    
    /**
     * This method is used to access the Drive Types schema object
     *
     * @param null
     * @return DriveTypes
     */
    public DriveTypes getSchemaObject() {
        
        // Returns the live schema object, not a copy; changes made through it show up in every
        // getter here.
        return this.driveTypesObj;
    }
    
    /**
     * This method is used to determine if user is allowed to enable
     * CD Rom 
     *
     * @param null
     * @return boolean
     */
    public boolean getLockEnableCDRom() {
        
        // An unset Opt value means no explicit choice, so the Def value is reported. Every getter
        // in this class follows that rule.
        if (this.driveTypesObj.getOptLockEnableCDRom() == null)
            return this.driveTypesObj.getDefLockEnableCDRom();
        else return this.driveTypesObj.getOptLockEnableCDRom();             
    }
    
    /**
     * This method is used to lock CD Rom
     *
     * @param booelan isLocked
     * @return void
     */
    public void setLockEnableCDRom(boolean isLocked) {
        
        // Writing always fills the Opt slot, so later reads never fall back to the Def value for
        // this field again.
        this.driveTypesObj.setOptLockEnableCDRom(isLocked);
    }
    
    /**
     * This method is used to determine if user is allowed to enable
     * floppy drive
     *
     * @param null
     * @return boolean
     */
    public boolean getLockEnableFloppy() {
        
        if (this.driveTypesObj.getOptLockEnableFloppyDrive() == null)
            return this.driveTypesObj.getDefLockEnableFloppyDrive();
        else return this.driveTypesObj.getOptLockEnableFloppyDrive();             
    }
    
    /**
     * This method is used to lock enabling floppy drive
     *
     * @param booelan isLocked
     * @return void
     */
    public void setLockEnableFloppy(boolean isLocked) {
        
        this.driveTypesObj.setOptLockEnableFloppyDrive(isLocked);
    }
    
    /**
     * This method is used to determine if user is allowed to enable
     * network drive
     *
     * @param null
     * @return boolean
     */
    public boolean getLockEnableNetwork() {
        
        if (this.driveTypesObj.getOptLockEnableNetworkDrive() == null)
            return this.driveTypesObj.getDefLockEnableNetworkDrive();
        else return this.driveTypesObj.getOptLockEnableNetworkDrive();             
    }
    
    /**
     * This method is used to lock network drive
     *
     * @param booelan isLocked
     * @return void
     */
    public void setLockEnableNetwork(boolean isLocked) {
        
        this.driveTypesObj.setOptLockEnableNetworkDrive(isLocked);
    }
    
    /**
     * This method is used to determine if CD Rom is enabled
     *
     * @param null
     * @return boolean
     */
    public boolean getEnableCDRom() {
        
        // Example: with Opt unset and Def true this returns true; after setEnableCDRom(false) it
        // returns false whatever Def says.
        if (this.driveTypesObj.getOptEnableCDRom() == null)
            return this.driveTypesObj.getDefEnableCDRom();
        else return this.driveTypesObj.getOptEnableCDRom();
    }
    
    /**
     * This method is used to enable CD Rom 
     *
     * @param booelan isLocked
     * @return void
     */
    public void setEnableCDRom(boolean isLocked) {
        
        // Despite the parameter name, this sets the enable state of the CD Rom, not its lock.
        this.driveTypesObj.setOptEnableCDRom(isLocked);
    }
    
    /**
     * This method is used to determine if floppy drive is enabled
     *
     * @param null
     * @return boolean
     */
    public boolean getEnableFloppy() {
        
        if (this.driveTypesObj.getOptEnableFloppyDrive() == null)
            return this.driveTypesObj.getDefEnableFloppyDrive();
        else return this.driveTypesObj.getOptEnableFloppyDrive();
    }
    
    /**
     * This method is used to enable floppy drive
     *
     * @param booelan isLocked
     * @return void
     */
    public void setEnableFloppy(boolean isLocked) {
        
        // Despite the parameter name, this sets the enable state of the floppy drive, not its
        // lock.
        this.driveTypesObj.setOptEnableFloppyDrive(isLocked);
    }
    
    /**
     * This method is used to determine if network drive is enabled
     *
     * @param null
     * @return boolean
     */
    public boolean getEnableNetwork() {
        
        if (this.driveTypesObj.getOptEnableNetworkDrive() == null)
            return this.driveTypesObj.getDefEnableNetworkDrive();
        else return this.driveTypesObj.getOptEnableNetworkDrive();
    }
    /**
     * This method is used to set whether scan only when files are 
     * executed is enabled
     *
     * @param boolean isLocked
     * @return void
     */
  
    public void setOnlyWhenFilesExecuted(boolean isLocked) {
        
        // Despite the parameter name, this sets the scan-on-execute option, not a lock.
        this.driveTypesObj.setOptOnlyWhenFilesExecuted(isLocked);
    }
     /**
     * This method is used to determine if only when files are 
     * executed scan is enabled
     *
     * @param null
     * @return boolean
     */
  
    public boolean getOnlyWhenFilesExecuted() {
        
        if (this.driveTypesObj.getOptOnlyWhenFilesExecuted() == null)
            return this.driveTypesObj.getDefOnlyWhenFilesExecuted();
        else return this.driveTypesObj.getOptOnlyWhenFilesExecuted();
    }  
    /**
     * This method is used to enable network drive
     *
     * @param booelan isLocked
     * @return void
     */
    public void setEnableNetwork(boolean isLocked) {
        
        // Despite the parameter name, this sets the enable state of the network drive, not its
        // lock.
        this.driveTypesObj.setOptEnableNetworkDrive(isLocked);
    }
    
    /**
     * This method is used to access the Floppy settings
     *
     * @param null
     * @return FloppySettings
     */
    public FloppySettings getFloppySettings() {
        
        // Returns the Opt value directly with no Def fallback, so this can be null if floppy
        // settings were never set.
        return this.driveTypesObj.getOptFloppySettings();
    }
    
    /**
     * This method is used to set the Floppy settings
     *
     * @param FloppySettingsObject floppySettingsObj
     * @return void
     */
    public void setFloppySettings(FloppySettingsObject floppySettingsObj) {
        
        // Stores the wrapped schema object by reference; a null argument throws
        // NullPointerException here.
        this.driveTypesObj.setOptFloppySettings
        					(floppySettingsObj.getSchemaObject());
    }  
    
    /**
     * This method is used to access the Network settings
     *
     * @param null
     * @return NetworkSettings
     */
    public NetworkSettings getNetworkSettings() {
        
        // Like the floppy settings, there is no Def fallback, so the result may be null.
        return this.driveTypesObj.getOptNetworkSettings();
    }
    
    /**
     * This method is used to set the Network settings
     *
     * @param NetworkSettingsObject networkSettingsObj
     * @return void
     */
    public void setNetworkSettings(NetworkSettingsObject networkSettingsObj) {
        
        // Stores the wrapped schema object by reference; a null argument throws
        // NullPointerException.
        this.driveTypesObj.setOptNetworkSettings
        					(networkSettingsObj.getSchemaObject());
    }                 
}
