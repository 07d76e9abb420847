/*
 * Holds twelve cleanup settings, four per file category (repaired, backup, quarantined): an
 * auto-purge flag, an "after" integer, a size-limit flag and a size integer, all as nullable
 * wrappers. Settings come in through SAX attributes (initByAttributes, with placeSonObject for
 * child items) or a DOM element (importFromElement). They go out through exportToElement or
 * doSerialize, which writes the XML text as UTF-8 bytes. Flags are encoded "1"/"0", and a null
 * field is left out of the output. Setters refuse changes once setReadonly has run, and each
 * accepted change marks the object dirty.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/************************************************************
file: CleanupOptions.java
function:
    a ConfigObject subclass mapping the CleanupOptions XML schema definition:
    purge settings for repaired, backup and quarantined files.
************************************************************/

public class CleanupOptions extends ConfigObject {
    private static final long serialVersionUID = 1L;
    /**
     * Each category has four fields with the same pattern; null means the attribute was absent on
     * input, and every output path skips null fields rather than writing a default.
     */
    private java.lang.Boolean autoPurgeRepairedFiles;
    /**
     * Filled by Integer.valueOf on import; no range check happens in this class, so zero or
     * negative values are stored as given.
     */
    private java.lang.Integer purgeRepairedFilesAfter;
    /**
     * Read as true only for the exact string "1"; any other present value, including "true",
     * stores false.
     */
    private java.lang.Boolean enablePurgeRepairedFilesSize;
    private java.lang.Integer purgeRepairedFilesSize;
    private java.lang.Boolean autoPurgeBackupFiles;
    private java.lang.Integer purgeBackupFilesAfter;
    private java.lang.Boolean enablePurgeBackupFilesSize;
    private java.lang.Integer purgeBackupFilesSize;
    private java.lang.Boolean autoPurgeQuarantinedFiles;
    private java.lang.Integer purgeQuarantinedFilesAfter;
    private java.lang.Boolean enablePurgeQuarantinedFilesSize;
    private java.lang.Integer purgeQuarantinedFilesSize;

    
    /***********************************************
    constructor 1
    ***********************************************/
    public CleanupOptions(){
        // Delegates with needInit set to true, so the no-argument constructor always runs init()
        // after the namespace is set.
        this(true);
    }         
        
    
    /***********************************************
    constructor 2
    ***********************************************/
    public CleanupOptions(boolean needInit){
        // The superclass constructor runs first, so any state it sets up exists before nameSpace
        // is assigned below.
        super();
        
        // doSerialize writes this value as a NameSpace attribute whenever it is non-blank, so
        // every instance created here emits NameSpace="schema" unless changed later.
        nameSpace = "schema";
        
        // Passing false skips init() entirely; the object then keeps only what the superclass
        // constructor and the namespace assignment gave it.
        if(needInit){
            init();
        }
    }       
        
    
    /***********************************************
    function getObjectTypeName
    ***********************************************/
    public String getObjectTypeName(){
        // Matches the element name that importFromElement requires and that exportToElement and
        // doSerialize write, so all three must change together.
        return "CleanupOptions";
    }
    
    
    /***********************************************
    function getDefAutoPurgeRepairedFiles
    ***********************************************/
    public java.lang.Boolean getDefAutoPurgeRepairedFiles(){
        // Returns a constant that does not depend on the stored field;
        // getOptAutoPurgeRepairedFiles returns null when unset, so a caller wanting an effective
        // value has to fall back to this one itself.
        return Boolean.TRUE;
    }
    
    
    /***********************************************
    function getOptAutoPurgeRepairedFiles
    ***********************************************/
    public java.lang.Boolean getOptAutoPurgeRepairedFiles(){
        // Returns the raw stored value, which may be null when the attribute was never read or
        // set.
        return autoPurgeRepairedFiles;
    }
    
    
    /***********************************************
    function setOptAutoPurgeRepairedFiles
    ***********************************************/
    public void setOptAutoPurgeRepairedFiles(java.lang.Boolean value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Throws java.lang.Error, not an Exception, so a caller's catch(Exception) block will
            // not intercept a write to a read-only object.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        // The dirty mark is set before the assignment and unconditionally, so passing the same
        // value or null still marks the object as changed.
        this.setDirty();
        // Null is accepted and clears the setting, which later omits the attribute on export and
        // serialization.
        this.autoPurgeRepairedFiles = value;
    }
    
    
    /***********************************************
    function getDefPurgeRepairedFilesAfter
    ***********************************************/
    public java.lang.Integer getDefPurgeRepairedFilesAfter(){
        
            // Autoboxed to an Integer on each call; the default "after" value is the same for all
            // three categories.
            return 30;
        
    }
    
    
    /***********************************************
    function getOptPurgeRepairedFilesAfter
    ***********************************************/
    public java.lang.Integer getOptPurgeRepairedFilesAfter(){
        // Null when unset; callers must not unbox it without checking.
        return purgeRepairedFilesAfter;
    }
    
    
    /***********************************************
    function setOptPurgeRepairedFilesAfter
    ***********************************************/
    public void setOptPurgeRepairedFilesAfter(java.lang.Integer value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Same read-only guard as every setter in this class: the check comes before setDirty,
            // so a rejected write leaves the dirty state untouched.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        // Marks the object dirty even when the new value is null.
        this.setDirty();
        this.purgeRepairedFilesAfter = value;
    }
    
    
    /***********************************************
    function getDefEnablePurgeRepairedFilesSize
    ***********************************************/
    public java.lang.Boolean getDefEnablePurgeRepairedFilesSize(){
        // The size-limit flag defaults to off for every category, while the auto-purge flag
        // defaults to on.
        return Boolean.FALSE;
    }
    
    
    /***********************************************
    function getOptEnablePurgeRepairedFilesSize
    ***********************************************/
    public java.lang.Boolean getOptEnablePurgeRepairedFilesSize(){
        // Returns only what was read or set, never the default from the getDef method above.
        return enablePurgeRepairedFilesSize;
    }
    
    
    /***********************************************
    function setOptEnablePurgeRepairedFilesSize
    ***********************************************/
    public void setOptEnablePurgeRepairedFilesSize(java.lang.Boolean value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // A rejected write raises Error and leaves the field unchanged.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Stored as given; exportToElement turns true into "1" and false into "0".
        this.enablePurgeRepairedFilesSize = value;
    }
    
    
    /***********************************************
    function getDefPurgeRepairedFilesSize
    ***********************************************/
    public java.lang.Integer getDefPurgeRepairedFilesSize(){
        
            // Constant default for the repaired-file size; it is independent of whether the
            // size-limit flag is on.
            return 50;
        
    }
    
    
    /***********************************************
    function getOptPurgeRepairedFilesSize
    ***********************************************/
    public java.lang.Integer getOptPurgeRepairedFilesSize(){
        // Null when the size attribute was absent on import.
        return purgeRepairedFilesSize;
    }
    
    
    /***********************************************
    function setOptPurgeRepairedFilesSize
    ***********************************************/
    public void setOptPurgeRepairedFilesSize(java.lang.Integer value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Read-only guard; throws before any state changes.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Stored without range checks; exportToElement writes it with Integer.toString, e.g. 50
        // becomes "50".
        this.purgeRepairedFilesSize = value;
    }
    
    
    /***********************************************
    function getDefAutoPurgeBackupFiles
    ***********************************************/
    public java.lang.Boolean getDefAutoPurgeBackupFiles(){
        // Constant default; the stored backup flag may still be null.
        return Boolean.TRUE;
    }
    
    
    /***********************************************
    function getOptAutoPurgeBackupFiles
    ***********************************************/
    public java.lang.Boolean getOptAutoPurgeBackupFiles(){
        // Raw stored backup flag, possibly null.
        return autoPurgeBackupFiles;
    }
    
    
    /***********************************************
    function setOptAutoPurgeBackupFiles
    ***********************************************/
    public void setOptAutoPurgeBackupFiles(java.lang.Boolean value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Rejects the change once setReadonly has run on this object.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Null is allowed and removes the attribute from later output.
        this.autoPurgeBackupFiles = value;
    }
    
    
    /***********************************************
    function getDefPurgeBackupFilesAfter
    ***********************************************/
    public java.lang.Integer getDefPurgeBackupFilesAfter(){
        
            // Default "after" value for backup files, equal to the repaired-file default.
            return 30;
        
    }
    
    
    /***********************************************
    function getOptPurgeBackupFilesAfter
    ***********************************************/
    public java.lang.Integer getOptPurgeBackupFilesAfter(){
        // May be null; no fallback to the default is applied here.
        return purgeBackupFilesAfter;
    }
    
    
    /***********************************************
    function setOptPurgeBackupFilesAfter
    ***********************************************/
    public void setOptPurgeBackupFilesAfter(java.lang.Integer value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Same guard as the other setters; the check happens before setDirty.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Assigned after setDirty, so the dirty mark is set even when the value is null.
        this.purgeBackupFilesAfter = value;
    }
    
    
    /***********************************************
    function getDefEnablePurgeBackupFilesSize
    ***********************************************/
    public java.lang.Boolean getDefEnablePurgeBackupFilesSize(){
        // Size-limit flag for backup files defaults to off.
        return Boolean.FALSE;
    }
    
    
    /***********************************************
    function getOptEnablePurgeBackupFilesSize
    ***********************************************/
    public java.lang.Boolean getOptEnablePurgeBackupFilesSize(){
        // Returns the stored backup size-limit flag, or null.
        return enablePurgeBackupFilesSize;
    }
    
    
    /***********************************************
    function setOptEnablePurgeBackupFilesSize
    ***********************************************/
    public void setOptEnablePurgeBackupFilesSize(java.lang.Boolean value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Throws Error on a read-only object.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Exported as "1" or "0"; null omits it.
        this.enablePurgeBackupFilesSize = value;
    }
    
    
    /***********************************************
    function getDefPurgeBackupFilesSize
    ***********************************************/
    public java.lang.Integer getDefPurgeBackupFilesSize(){
        
            // Default backup size, the same constant as for the other categories.
            return 50;
        
    }
    
    
    /***********************************************
    function getOptPurgeBackupFilesSize
    ***********************************************/
    public java.lang.Integer getOptPurgeBackupFilesSize(){
        // Null when absent on input.
        return purgeBackupFilesSize;
    }
    
    
    /***********************************************
    function setOptPurgeBackupFilesSize
    ***********************************************/
    public void setOptPurgeBackupFilesSize(java.lang.Integer value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Guarded like every setter in this class.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Stored as given; negative values are not rejected here.
        this.purgeBackupFilesSize = value;
    }
    
    
    /***********************************************
    function getDefAutoPurgeQuarantinedFiles
    ***********************************************/
    public java.lang.Boolean getDefAutoPurgeQuarantinedFiles(){
        // Quarantined files also default to auto-purge on.
        return Boolean.TRUE;
    }
    
    
    /***********************************************
    function getOptAutoPurgeQuarantinedFiles
    ***********************************************/
    public java.lang.Boolean getOptAutoPurgeQuarantinedFiles(){
        // Raw stored flag; may be null.
        return autoPurgeQuarantinedFiles;
    }
    
    
    /***********************************************
    function setOptAutoPurgeQuarantinedFiles
    ***********************************************/
    public void setOptAutoPurgeQuarantinedFiles(java.lang.Boolean value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // A write to a read-only object throws Error before anything changes.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Null clears the quarantined auto-purge setting.
        this.autoPurgeQuarantinedFiles = value;
    }
    
    
    /***********************************************
    function getDefPurgeQuarantinedFilesAfter
    ***********************************************/
    public java.lang.Integer getDefPurgeQuarantinedFilesAfter(){
        
            // Default "after" value for quarantined files.
            return 30;
        
    }
    
    
    /***********************************************
    function getOptPurgeQuarantinedFilesAfter
    ***********************************************/
    public java.lang.Integer getOptPurgeQuarantinedFilesAfter(){
        // Null when unset.
        return purgeQuarantinedFilesAfter;
    }
    
    
    /***********************************************
    function setOptPurgeQuarantinedFilesAfter
    ***********************************************/
    public void setOptPurgeQuarantinedFilesAfter(java.lang.Integer value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Read-only guard.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Written to output as a decimal string when non-null.
        this.purgeQuarantinedFilesAfter = value;
    }
    
    
    /***********************************************
    function getDefEnablePurgeQuarantinedFilesSize
    ***********************************************/
    public java.lang.Boolean getDefEnablePurgeQuarantinedFilesSize(){
        // Quarantined size-limit flag defaults to off.
        return Boolean.FALSE;
    }
    
    
    /***********************************************
    function getOptEnablePurgeQuarantinedFilesSize
    ***********************************************/
    public java.lang.Boolean getOptEnablePurgeQuarantinedFilesSize(){
        // Returns the stored flag, possibly null.
        return enablePurgeQuarantinedFilesSize;
    }
    
    
    /***********************************************
    function setOptEnablePurgeQuarantinedFilesSize
    ***********************************************/
    public void setOptEnablePurgeQuarantinedFilesSize(java.lang.Boolean value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Throws Error if the object has been made read-only.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Exported as "1" or "0".
        this.enablePurgeQuarantinedFilesSize = value;
    }
    
    
    /***********************************************
    function getDefPurgeQuarantinedFilesSize
    ***********************************************/
    public java.lang.Integer getDefPurgeQuarantinedFilesSize(){
        
            // Default quarantined size, matching the other two categories.
            return 50;
        
    }
    
    
    /***********************************************
    function getOptPurgeQuarantinedFilesSize
    ***********************************************/
    public java.lang.Integer getOptPurgeQuarantinedFilesSize(){
        // May be null; no default is substituted.
        return purgeQuarantinedFilesSize;
    }
    
    
    /***********************************************
    function setOptPurgeQuarantinedFilesSize
    ***********************************************/
    public void setOptPurgeQuarantinedFilesSize(java.lang.Integer value){
        // check whether the schema object is setReadonly()
        // if is readonly, then can't be edit
        if(this.isReadonly()){
            // Last of the twelve identical guards.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }   
            
        this.setDirty();
        // Stored without checks; the dirty mark was already set above.
        this.purgeQuarantinedFilesSize = value;
    }
    
    
    /**
     * Constant type code paired with the name from getObjectTypeName; it does not depend on any
     * field value.
     */
    public int getObjectType() {
        return 631;
    }
    
    
    /***********************************************
    function validate
    ***********************************************/
    public void validate() throws ValidationException{
    }
    
    
    
    /***********************************************
    function placeSonObject
    ***********************************************/
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        // Only ObsoleteItem children are kept; any other child type reaches the end of the method
        // without effect.
        if(sonObject instanceof ObsoleteItem){
            // Appended to the obsolete-item list, which setReadonly, exportToElement and
            // doSerialize all walk.
            this.addObsoleteItem((ObsoleteItem)sonObject);
            // Marked not clean after the item is added, so the object reports a change.
            this.setClean(false);
            
            // Returns early, so nothing after the type check runs for obsolete items.
            return;
        }
        
        
    }
    
    
    /***********************************************
    function putTextContent
    ***********************************************/
    public void putTextContent(String tContent) throws SAXException{
    }
    
    
    
    /***********************************************
    function initByAttributes
    ***********************************************/
    public void initByAttributes(Attributes attris) throws SAXException{
        // Every attribute is optional and an absent one leaves its field unchanged. Fields are
        // assigned in order, so if one conversion fails, the earlier fields keep their new values
        // and the later ones stay as they were.
        try{
            String value;
            value = attris.getValue("AutoPurgeRepairedFiles");
            if(value!=null){
                // Only the exact string "1" gives true: "1" stores true, while "0", "yes" or
                // "true" all store false.
                autoPurgeRepairedFiles = "1".equals(value);
            }
            
            value = attris.getValue("PurgeRepairedFilesAfter");
            if(value!=null){
                try{
                    // Integer.valueOf parses "30" into 30, but text such as " 30", "3.5" or ""
                    // throws NumberFormatException, which is caught below.
                    purgeRepairedFilesAfter = Integer.valueOf(value);
                }catch(RuntimeException e){
                    // The message includes the attribute path and the raw value; the
                    // ValidationException is then wrapped again by the outer catch.
                    throw new ValidationException("CleanupOptions/PurgeRepairedFilesAfter: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }catch(Exception e){
                    // Reached only by checked exceptions; it builds the same message as the
                    // RuntimeException branch above.
                    throw new ValidationException("CleanupOptions/PurgeRepairedFilesAfter: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }
            }
        
            
            value = attris.getValue("EnablePurgeRepairedFilesSize");
            if(value!=null){
                enablePurgeRepairedFilesSize = "1".equals(value);
            }
            
            value = attris.getValue("PurgeRepairedFilesSize");
            if(value!=null){
                try{
                    purgeRepairedFilesSize = Integer.valueOf(value);
                }catch(RuntimeException e){
                    throw new ValidationException("CleanupOptions/PurgeRepairedFilesSize: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }catch(Exception e){
                    throw new ValidationException("CleanupOptions/PurgeRepairedFilesSize: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }
            }
        
            
            value = attris.getValue("AutoPurgeBackupFiles");
            if(value!=null){
                autoPurgeBackupFiles = "1".equals(value);
            }
            
            value = attris.getValue("PurgeBackupFilesAfter");
            if(value!=null){
                try{
                    purgeBackupFilesAfter = Integer.valueOf(value);
                }catch(RuntimeException e){
                    throw new ValidationException("CleanupOptions/PurgeBackupFilesAfter: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }catch(Exception e){
                    throw new ValidationException("CleanupOptions/PurgeBackupFilesAfter: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }
            }
        
            
            value = attris.getValue("EnablePurgeBackupFilesSize");
            if(value!=null){
                enablePurgeBackupFilesSize = "1".equals(value);
            }
            
            value = attris.getValue("PurgeBackupFilesSize");
            if(value!=null){
                try{
                    purgeBackupFilesSize = Integer.valueOf(value);
                }catch(RuntimeException e){
                    throw new ValidationException("CleanupOptions/PurgeBackupFilesSize: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }catch(Exception e){
                    throw new ValidationException("CleanupOptions/PurgeBackupFilesSize: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }
            }
        
            
            value = attris.getValue("AutoPurgeQuarantinedFiles");
            if(value!=null){
                autoPurgeQuarantinedFiles = "1".equals(value);
            }
            
            value = attris.getValue("PurgeQuarantinedFilesAfter");
            if(value!=null){
                try{
                    purgeQuarantinedFilesAfter = Integer.valueOf(value);
                }catch(RuntimeException e){
                    throw new ValidationException("CleanupOptions/PurgeQuarantinedFilesAfter: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }catch(Exception e){
                    throw new ValidationException("CleanupOptions/PurgeQuarantinedFilesAfter: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }
            }
        
            
            value = attris.getValue("EnablePurgeQuarantinedFilesSize");
            if(value!=null){
                enablePurgeQuarantinedFilesSize = "1".equals(value);
            }
            
            value = attris.getValue("PurgeQuarantinedFilesSize");
            if(value!=null){
                try{
                    purgeQuarantinedFilesSize = Integer.valueOf(value);
                }catch(RuntimeException e){
                    throw new ValidationException("CleanupOptions/PurgeQuarantinedFilesSize: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }catch(Exception e){
                    throw new ValidationException("CleanupOptions/PurgeQuarantinedFilesSize: invalid attribute value:" + value + "! "
                        + e.getMessage());
                }
            }
        
            
            // Receives the whole attribute set, but only after all twelve known attributes convert
            // without error.
            this.readElement(attris);
            
            
        }catch(RuntimeException e){
            // Any failure, including the ValidationException thrown above, leaves as a
            // SAXException with the original as its cause, so the parser callback can propagate
            // it.
            throw new SAXException(e);
        }catch(Exception e){
            // Checked exceptions are wrapped the same way as runtime ones.
            throw new SAXException(e);
        }
    }
    
    
    /***********************************************
    function setReadonly
    ***********************************************/
    public void setReadonly(){
        // The superclass is made read-only first, then each obsolete item is locked too, so none
        // of them can be edited afterwards.
        super.setReadonly();
        
    
        // The count is read again on each pass; items are only read here, not added or removed.
        for(int i=0; i<this.getObsoleteItemCount(); i++){
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    
    /***********************************************
    function checkIntegrity
    ***********************************************/
    public void checkIntegrity() throws SAXException{
    }
        
    
    
    /***********************************************
    function importFromElement
    ***********************************************/
    public void importFromElement(Element element) throws ValidationException{
        // The name must match exactly, so an element named "cleanupOptions" is rejected before any
        // field changes.
        if(!"CleanupOptions".equals(element.getNodeName())){
            throw new ValidationException("CleanupOptions: can't import element(" + element.getNodeName() + ")!");
        }   
            
        // Reused for each attribute in turn; a null from XMLHelper.getAttribute leaves the
        // matching field unchanged.
        String value;
        
        value = XMLHelper.getAttribute(element, "AutoPurgeRepairedFiles");
        if(value!=null){
            // Same rule as the SAX path: "1" gives true and any other present value gives false.
            autoPurgeRepairedFiles = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "PurgeRepairedFilesAfter");
        if(value!=null){
            // Unlike the SAX path, a failure here surfaces directly as ValidationException, not
            // wrapped in SAXException.
            try{
                purgeRepairedFilesAfter = Integer.valueOf(value);
            }catch(Exception e){
                // Carries the attribute path and raw value; fields assigned before this point keep
                // their new values.
                throw new ValidationException("CleanupOptions/PurgeRepairedFilesAfter: invalid attribute value:" + value + "! "
                    + e.getMessage());
            }
        }
        
            // Each remaining attribute follows the same absent-leaves-unchanged rule.
            value = XMLHelper.getAttribute(element, "EnablePurgeRepairedFilesSize");
        if(value!=null){
            enablePurgeRepairedFilesSize = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "PurgeRepairedFilesSize");
        if(value!=null){
            try{
                // Same decimal parse as above; a value like "abc" stops the import at this
                // attribute.
                purgeRepairedFilesSize = Integer.valueOf(value);
            }catch(Exception e){
                throw new ValidationException("CleanupOptions/PurgeRepairedFilesSize: invalid attribute value:" + value + "! "
                    + e.getMessage());
            }
        }
        
            value = XMLHelper.getAttribute(element, "AutoPurgeBackupFiles");
        if(value!=null){
            autoPurgeBackupFiles = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "PurgeBackupFilesAfter");
        if(value!=null){
            try{
                // A non-numeric backup "after" value stops the import here; the repaired-file
                // fields are already set.
                purgeBackupFilesAfter = Integer.valueOf(value);
            }catch(Exception e){
                throw new ValidationException("CleanupOptions/PurgeBackupFilesAfter: invalid attribute value:" + value + "! "
                    + e.getMessage());
            }
        }
        
            value = XMLHelper.getAttribute(element, "EnablePurgeBackupFilesSize");
        if(value!=null){
            enablePurgeBackupFilesSize = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "PurgeBackupFilesSize");
        if(value!=null){
            try{
                // Parsed with Integer.valueOf; values outside the int range throw and are reported
                // here.
                purgeBackupFilesSize = Integer.valueOf(value);
            }catch(Exception e){
                throw new ValidationException("CleanupOptions/PurgeBackupFilesSize: invalid attribute value:" + value + "! "
                    + e.getMessage());
            }
        }
        
            value = XMLHelper.getAttribute(element, "AutoPurgeQuarantinedFiles");
        if(value!=null){
            autoPurgeQuarantinedFiles = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "PurgeQuarantinedFilesAfter");
        if(value!=null){
            try{
                // Same parse-and-report pattern for quarantined files.
                purgeQuarantinedFilesAfter = Integer.valueOf(value);
            }catch(Exception e){
                throw new ValidationException("CleanupOptions/PurgeQuarantinedFilesAfter: invalid attribute value:" + value + "! "
                    + e.getMessage());
            }
        }
        
            value = XMLHelper.getAttribute(element, "EnablePurgeQuarantinedFilesSize");
        if(value!=null){
            enablePurgeQuarantinedFilesSize = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "PurgeQuarantinedFilesSize");
        if(value!=null){
            try{
                // The last of the twelve attributes; obsolete items are read only if it parses.
                purgeQuarantinedFilesSize = Integer.valueOf(value);
            }catch(Exception e){
                throw new ValidationException("CleanupOptions/PurgeQuarantinedFilesSize: invalid attribute value:" + value + "! "
                    + e.getMessage());
            }
        }
        
            
        // ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child needs DeletedI and may carry DeletedT; items are appended to
        // those already held, since nothing here clears the list first.
        for(int i=0; i<obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI==null){
                // A missing DeletedI aborts the import; items added earlier in this loop stay in
                // the list.
                throw new ValidationException("CleanupOptions/ObsoleteItem/DeletedI: element is require!");
            }
            // The item is built from DeletedI alone; DeletedT is applied only if the attribute is
            // present.
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null){
                try{
                    // Long.parseLong turns "12345" into 12345L; non-numeric text is reported as a
                    // ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("CleanupOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
            
        // Runs only after all attributes and obsolete items have been read without error.
        this.readElement(element);
            
        // Marked not clean as the last step, so a failed import never reaches it.
        this.setClean(false);
    }
    
    
    /***********************************************
    function exportToElement
    ***********************************************/
    public Element exportToElement(Document doc) throws ValidationException{
        // validate() has an empty body in this class, so this call never throws here; it still
        // runs before any element is built.
        this.validate();    
            
        // The element is created in the caller's document but not attached to it; the caller
        // decides where it goes.
        Element element = doc.createElement("CleanupOptions");
        
            if(autoPurgeRepairedFiles != null){
            // Boolean flags become "1" or "0", the same encoding importFromElement reads, so an
            // export-then-import keeps the values.
            element.setAttribute("AutoPurgeRepairedFiles", autoPurgeRepairedFiles.booleanValue() ? "1" : "0");
            }
        if(purgeRepairedFilesAfter != null){
            // Integer.toString writes plain decimal, e.g. 30 becomes "30", which Integer.valueOf
            // reads back unchanged.
            element.setAttribute("PurgeRepairedFilesAfter", purgeRepairedFilesAfter.toString());
        }
        
            if(enablePurgeRepairedFilesSize != null){
            element.setAttribute("EnablePurgeRepairedFilesSize", enablePurgeRepairedFilesSize.booleanValue() ? "1" : "0");
            }
        if(purgeRepairedFilesSize != null){
            element.setAttribute("PurgeRepairedFilesSize", purgeRepairedFilesSize.toString());
        }
        
            if(autoPurgeBackupFiles != null){
            element.setAttribute("AutoPurgeBackupFiles", autoPurgeBackupFiles.booleanValue() ? "1" : "0");
            }
        if(purgeBackupFilesAfter != null){
            element.setAttribute("PurgeBackupFilesAfter", purgeBackupFilesAfter.toString());
        }
        
            if(enablePurgeBackupFilesSize != null){
            element.setAttribute("EnablePurgeBackupFilesSize", enablePurgeBackupFilesSize.booleanValue() ? "1" : "0");
            }
        if(purgeBackupFilesSize != null){
            element.setAttribute("PurgeBackupFilesSize", purgeBackupFilesSize.toString());
        }
        
            if(autoPurgeQuarantinedFiles != null){
            element.setAttribute("AutoPurgeQuarantinedFiles", autoPurgeQuarantinedFiles.booleanValue() ? "1" : "0");
            }
        if(purgeQuarantinedFilesAfter != null){
            element.setAttribute("PurgeQuarantinedFilesAfter", purgeQuarantinedFilesAfter.toString());
        }
        
            if(enablePurgeQuarantinedFilesSize != null){
            element.setAttribute("EnablePurgeQuarantinedFilesSize", enablePurgeQuarantinedFilesSize.booleanValue() ? "1" : "0");
            }
        if(purgeQuarantinedFilesSize != null){
            element.setAttribute("PurgeQuarantinedFilesSize", purgeQuarantinedFilesSize.toString());
        }
        
            
        // Generic children are appended before obsolete items, and the same order is used in
        // doSerialize.
        Vector<?> v = this.getChildren();
        
        for(int i=0; i<v.size(); i++){
            // Each child is cast to Transportable; a child of any other type would throw
            // ClassCastException here.
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        // ObsoleteItem
        for(int i=0; i<this.getObsoleteItemCount(); i++){
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            // DeletedI is always written; importFromElement rejects an item without it.
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so the attribute is written only for other values.
            if(o.getDeletedT()!=-1L){
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
            
        // Applied after all attributes and children are in place.
        this.updateElement(element);
            
        return element;
    }
    
    
    /***********************************************
    function serialize
    
    ***********************************************/
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }
    
    
    /***********************************************
    function serialize with metadata
    
    ***********************************************/
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
        try{
            this.validate();
            
            // Builds the opening tag as text; each attribute added below ends with a space, which
            // is trimmed before writing.
            StringBuffer strAttrs = new StringBuffer("<CleanupOptions ");
                
            if(autoPurgeRepairedFiles != null){
            // Writes "1" or "0" in quotes plus a trailing space, e.g. AutoPurgeRepairedFiles="1"
            // followed by a space.
            strAttrs.append("AutoPurgeRepairedFiles=").append(autoPurgeRepairedFiles.booleanValue() ? "\"1\" " : "\"0\" ");
            }
        if(purgeRepairedFilesAfter != null){
            // Integers are written in decimal, e.g. PurgeRepairedFilesAfter="30".
            strAttrs.append("PurgeRepairedFilesAfter=\"").append(purgeRepairedFilesAfter.toString())
            .append("\" ");
        }
        
            if(enablePurgeRepairedFilesSize != null){
            strAttrs.append("EnablePurgeRepairedFilesSize=").append(enablePurgeRepairedFilesSize.booleanValue() ? "\"1\" " : "\"0\" ");
            }
        if(purgeRepairedFilesSize != null){
            strAttrs.append("PurgeRepairedFilesSize=\"").append(purgeRepairedFilesSize.toString())
            .append("\" ");
        }
        
            if(autoPurgeBackupFiles != null){
            strAttrs.append("AutoPurgeBackupFiles=").append(autoPurgeBackupFiles.booleanValue() ? "\"1\" " : "\"0\" ");
            }
        if(purgeBackupFilesAfter != null){
            strAttrs.append("PurgeBackupFilesAfter=\"").append(purgeBackupFilesAfter.toString())
            .append("\" ");
        }
        
            if(enablePurgeBackupFilesSize != null){
            strAttrs.append("EnablePurgeBackupFilesSize=").append(enablePurgeBackupFilesSize.booleanValue() ? "\"1\" " : "\"0\" ");
            }
        if(purgeBackupFilesSize != null){
            strAttrs.append("PurgeBackupFilesSize=\"").append(purgeBackupFilesSize.toString())
            .append("\" ");
        }
        
            if(autoPurgeQuarantinedFiles != null){
            strAttrs.append("AutoPurgeQuarantinedFiles=").append(autoPurgeQuarantinedFiles.booleanValue() ? "\"1\" " : "\"0\" ");
            }
        if(purgeQuarantinedFilesAfter != null){
            strAttrs.append("PurgeQuarantinedFilesAfter=\"").append(purgeQuarantinedFilesAfter.toString())
            .append("\" ");
        }
        
            if(enablePurgeQuarantinedFilesSize != null){
            strAttrs.append("EnablePurgeQuarantinedFilesSize=").append(enablePurgeQuarantinedFilesSize.booleanValue() ? "\"1\" " : "\"0\" ");
            }
        if(purgeQuarantinedFilesSize != null){
            strAttrs.append("PurgeQuarantinedFilesSize=\"").append(purgeQuarantinedFilesSize.toString())
            .append("\" ");
        }
        
            
                
            // Written only when non-blank after trimming; the constructors set it to "schema".
            if(nameSpace!=null && nameSpace.trim().length()>0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
        
            
            // These four attributes are always written, after the settings and the namespace.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
            // trim drops the final trailing space, so the bytes end at the last quote and the tag
            // is still open, with no '>' yet.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Becomes true once '>' has been written, which means a full closing tag is needed at
            // the end.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            
            // '>' is written only when there are children or obsolete items; otherwise metadata
            // may still force it below.
            if(cNum>0 || oNum>0){
                os_for_xml_generating.write('>');
                
                closed = true;
                for(int i=0; i<v.size(); i++){
                    Transportable t=(Transportable)v.get(i);
                    // Children use the one-argument form, so they never add their own Metadata
                    // element.
                    t.doSerialize(os_for_xml_generating);
                }  
            
                // ObsoleteItem        
                for(int i=0; i<this.getObsoleteItemCount(); i++){
                    ObsoleteItem o = this.getObsoleteItem(i);
                    // Obsolete items are written after all generic children.
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata is written only when the caller asked for it and getMetadataAttributes
            // returned non-null.
            if(appendMetadata){
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata!=null){
                    // Opens the tag if no child or item did, so the Metadata element sits inside
                    // CleanupOptions.
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The checksum attribute is always written; Owner is added only when non-null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    
                    if(metadata.getOwner() != null){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    // Written as UTF-8, the same encoding as the opening tag.
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            // With no children, items or metadata the result is self-closing, e.g. <CleanupOptions
            // ... _v="..."/>; otherwise it ends with </CleanupOptions>.
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</CleanupOptions>".getBytes("UTF-8"));
            }    
            
        }catch(IOException e){
            // Only the message is carried over; the IOException itself is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }    
}


/**************************** end of file : CleanupOptions.java *******************/
