package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileTypes;

import java.util.Vector;

/**
 * FileTypesObject Class 
 * 
 * File Types object for Policy file - File Types node
 * 
 */

public class FileTypesObject {        
	    
	// Local data
	private FileTypes fileTypesObj;            
   
    /**
     * Constructor
     * 
     * Creates an instance of FileTypesObject 
     */
    public FileTypesObject(FileTypes fileObj) {
       
        // Check for null object
        if (fileObj == null)
            fileObj = new FileTypes();        
        // After this point the field is never null, so the accessors need no null check.
        this.fileTypesObj = fileObj;
    }
    
    /**
     * This method is used to access the file types schema object
     *
     * @param null
     * @return FileTypes
     */
    public FileTypes getSchemaObject() {
        
        return this.fileTypesObj;
    }
    
    /**
     * This method is used to determine if user is allowed to alter
     * file types selection
     *
     * @param null
     * @return boolean
     */
    public boolean getLockFileTypes() {
        
        // An unset Opt value means the Def value applies. Every getter in this class follows that
        // rule.
        if (this.fileTypesObj.getOptLockFileTypes() == null)
            return this.fileTypesObj.getDefLockFileTypes();
        else return this.fileTypesObj.getOptLockFileTypes();             
    }
    
    /**
     * This method is used to lock user's changes to file types 
     * selection
     *
     * @param booelan isLocked
     * @return void
     */
    public void setLockFileTypes(boolean isLocked) {
        
        this.fileTypesObj.setOptLockFileTypes(isLocked);
    }
    
    /**
     * This method is used to determine if all types of files must
     * be scanned
     *
     * @param null
     * @return boolean
     */
    public boolean getScanAllTypes() {
        
        if (this.fileTypesObj.getOptScanAllTypes() == null)
            return this.fileTypesObj.getDefScanAllTypes();
        else return this.fileTypesObj.getOptScanAllTypes();             
    }
    
    /**
     * This method is used to set check box for scan for all 
     * types of files
     *
     * @param booelan isSelected
     * @return void
     */
    public void setScanAllTypes(boolean isSelected) {
        
        // Sets only the Opt flag; it does not clear or change the extension list.
        this.fileTypesObj.setOptScanAllTypes(isSelected);
    }
    
     /**
     * This method is used to determine if smart scan check box
     * is checked
     *
     * @param null
     * @return boolean
     */
    public boolean getSmartScan() {
        
        if (this.fileTypesObj.getOptSmartScan() == null)
            return this.fileTypesObj.getDefSmartScan();
        else return this.fileTypesObj.getOptSmartScan();             
    }
    
    /**
     * This method is used to  smart scan check box
     *
     * @param booelan isSelected
     * @return void
     */
    public void setSmartScan(boolean isSelected) {
        
        this.fileTypesObj.setOptSmartScan(isSelected);
    }
   
    /**
     * This method is used to return all the extensions of file types
     * in vector
     *
     * @param null
     * @return Vector
     */
    public Vector<Extension> getExtension() {
        
        // Returns the schema's own vector, so changes made to it change the policy directly.
        return this.fileTypesObj.getExtension();
    }
    
    /**
     * This method is used to add a file extension
     *
     * @param extension
     * @return void
     */
    public void addExtension(Extension extension) {
        
        // Adds straight to the schema with no duplicate check here.
        this.fileTypesObj.addExtension(extension);
    }              
}
