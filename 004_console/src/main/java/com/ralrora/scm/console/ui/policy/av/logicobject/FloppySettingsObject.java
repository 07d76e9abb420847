package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * FloppySettingsObject Class 
 * 
 * Settings for Floppy drive type object for Policy file - File 
 *                                                         Drive Types
 *                                                         node
 * 
 */

public class FloppySettingsObject extends AbstractUIObject {       
	    
	// Local data
	private FloppySettings floppySettingsObj;
   
    /**
     * Constructor
     * 
     * Creates an instance of FloppySettingsObject 
     */
    public FloppySettingsObject(FloppySettings floppySettingsObj) {
       
        // Unlike the sibling objects, a null argument is not replaced, so every accessor would
        // throw NullPointerException on a null schema object.
        this.floppySettingsObj = floppySettingsObj;        
    }
    
    /**
     * This method is used to access the floppy settings schema object
     *
     * @param null
     * @return FloppySettings
     */
    public FloppySettings getSchemaObject() {
        
        // Returns the live object that DriveTypesObject.setFloppySettings stores into the drive
        // types.
        return this.floppySettingsObj;
    }
     
    /**
     * This method is used to determine if user is allowed to enable
     * Lock Check For Boot Virus
     *
     * @param null
     * @return boolean
     */
    public boolean getLockCheckFloppiesForBootVirus() {
        
        if (this.floppySettingsObj.getOptLockCheckForBootVirus() == null)
            return this.floppySettingsObj.getDefLockCheckForBootVirus();
        else return this.floppySettingsObj.getOptLockCheckForBootVirus();             
    }
    
    /**
     * This method is used to lock Check For Boot Virus 
     *
     * @param booelan isLocked
     * @return void
     */
    public void setLockCheckFloppiesForBootVirus(boolean isLocked) {
        
        this.floppySettingsObj.setOptLockCheckForBootVirus(isLocked);
    }
    
    /**
     * This method is used to determine if Check For Boot Virus feature
     * is enabled 
     *
     * @param null
     * @return boolean
     */
    public boolean getCheckFloppiesForBootVirus() {
        
        if (this.floppySettingsObj.getOptCheckForBootVirus() == null)
            return this.floppySettingsObj.getDefCheckForBootVirus();
        else return this.floppySettingsObj.getOptCheckForBootVirus();
    }
    
    /**
     * This method is used to enable Check For Boot Virus feature
     *
     * @param booelan isSelected
     * @return void
     */
    public void setCheckFloppiesForBootVirus(boolean isSelected) {
        
        this.floppySettingsObj.setOptCheckForBootVirus(isSelected);
    }
    
    /**
     * This method is used to determine action to be performed in case
     * of Boot Virus
     *
     * @param null
     * @return int
     */
    public int getActionForBootVirus() {
        
        // An unset Opt value means the Def value applies; the int is returned as is without any
        // range check.
        if (this.floppySettingsObj.getOptActionForBootVirus() == null)
            return this.floppySettingsObj.getDefActionForBootVirus();
        else return this.floppySettingsObj.getOptActionForBootVirus();
    }
    
    /**
     * This method is used to set the action to be performed incase of 
     * Boot Virus
     *
     * @param action
     * @return void
     */
    public void setActionForBootVirus(int action) {
        
        // Any int is accepted and written into the Opt slot without validation.
        this.floppySettingsObj.setOptActionForBootVirus(action);
    }               
}
