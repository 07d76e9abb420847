/*
 * Wraps an ApMailScanDetails schema object for UI binding and keeps the email auto-protect enabled
 * and locked flags as plain fields beside it, not inside the schema object. Getters hand out the
 * schema's own sub-objects, while setters take helper wrappers and store the schema object each
 * wrapper returns.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ApMailScanDetails;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * Helper object for the ApMailScanDetails schema object
 */
public class ApMailScanDetailsObject extends AbstractUIObject {
    private ApMailScanDetails mailScanDetailsObj;
    /**
     * These two flags are set only by the constructor and their own setters; getSchemaObject does
     * not carry them, so a caller saving the policy must read them separately through
     * isEnableEmailApLocked and isEmailApEnabled.
     */
    private boolean isEnableEmailApLocked;
    private boolean isEmailApEnabled;
    
    public ApMailScanDetailsObject(ApMailScanDetails mailScanDetailsObj, boolean isLocked , boolean isEnabled ) {
        // A null argument is replaced by a new empty ApMailScanDetails, so mailScanDetailsObj is
        // never null and the getters and setters below need no null check.
        if (null == mailScanDetailsObj) {
            mailScanDetailsObj = new ApMailScanDetails();
        }
        this.mailScanDetailsObj = mailScanDetailsObj;
        this.isEnableEmailApLocked = isLocked;
        this.isEmailApEnabled = isEnabled;
    }
        
    public ApMailScanDetails getSchemaObject() {
        return this.mailScanDetailsObj;
    }

    public boolean isEnableEmailApLocked() {
        return isEnableEmailApLocked;
    }

    public void lockEnableEmailAp(boolean isLocked) {
        this.isEnableEmailApLocked = isLocked;
    }

    public boolean isEmailApEnabled() {
        return isEmailApEnabled;
    }

    public void enableEmailAp(boolean isEnabled) {
        this.isEmailApEnabled = isEnabled;
    }
    
    /**
     * @return the file types object
     */
    public FileTypes getFileTypes() {
        return mailScanDetailsObj.getFileTypes();
    }

    /**
     * @param fileTypesObj the file types object
     */
    public void setFileTypes(FileTypesObject fileTypesObj) {
        this.mailScanDetailsObj.setFileTypes(fileTypesObj.getSchemaObject());
    }
    
    /**     
     * @return the Compressed Files Object
     */    
    public CompressedFiles getCompressedFiles() {
        return mailScanDetailsObj.getCompressedFiles();
    }
    
    /**     
     * @param compressedFilesObj the Compressed Files Object
     */    
    public void setCompressedFiles(CompressedFilesObject compressedFilesObj){
        this.mailScanDetailsObj.setCompressedFiles(compressedFilesObj.getSchemaObject());
    }
}
