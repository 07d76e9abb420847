/*
 * Stores one set of agent file-scanning options as nullable fields, and moves them between typed
 * setters, XML attributes and a single optional SafeProcessExclusionList child. Most settings come
 * as a trio: an on/off flag, a lock flag and an apply-mode code. Flags travel as "1" or "0", and
 * apply modes as the text ADMIN or USER. Values come in through the setters, through
 * initByAttributes plus placeSonObject during SAX parsing, or through importFromElement from a DOM
 * element. They go out through exportToElement as a DOM element, or through doSerialize as UTF-8
 * text on a stream. Every setOpt method first checks isReadonly and throws an Error instead of
 * storing, and setReadonly passes the read-only state on to the child list.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

/**
 * A schema object whose wrapper-typed fields use null for a setting that was never given. A null
 * setting is left out of both export forms rather than replaced by its default.
 */
public class FileScanningOptions extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Numeric codes for the two apply modes. The text converters map 0 to ADMIN and 1 to USER and
     * reject every other number, so these two codes are the only ones that survive export.
     */
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;

    /**
     * Each Boolean holds a choice either parsed from "1"/"0" or set directly. Null means the
     * attribute is absent, and it is not written back out.
     */
    private Boolean	 scanOnRead;
    private Boolean	 lockScanOnRead;
    private Integer applyModeScanOnRead;
    private Boolean	 scanOnExec;
    private Boolean	 lockScanOnExec;
    private Integer applyModeScanOnExec;
    private Boolean	 scanOnModify;
    private Boolean	 lockScanOnModify;
    private Integer applyModeScanOnModify;
    private Boolean	 scanFilesOpenForBackup;
    private Boolean	 lockScanFilesOpenForBackup;
    private Integer applyModeScanFilesOpenForBackup;
    /**
     * This group differs from the others: the SRT variant has a value and its own apply mode, but
     * no lock field exists for it.
     */
    private Boolean	 forLeaveAloneDeleteInfectedOnCreate;
    private Boolean	 forLeaveAloneDeleteInfectedOnCreateSRT;
    private Boolean	 lockForLeaveAloneDeleteInfectedOnCreate;
    private Integer applyModeForLeaveAloneDeleteInfectedOnCreate;
    private Integer applyModeForLeaveAloneDeleteInfectedOnCreateSRT;
    private Boolean	 preserveFileTimes;
    private Boolean	 lockPreserveFileTimes;
    private Integer applyModePreserveFileTimes;
    private Boolean	 enableSafeProcessExclusion;
    private Boolean	 lockEnableSafeProcessExclusion;
    private Integer applyModeEnableSafeProcessExclusion;
    private Boolean	 enableSafeProcessExclusionList;
    private Boolean	 lockEnableSafeProcessExclusionList;
    private Integer applyModeEnableSafeProcessExclusionList;

    /**
     * Registers the child group under key 328237, the same key that getOptSafeProcessExclusionList
     * looks up and calls size() on. The entry therefore has to exist before that getter or
     * setReadonly runs. doSerialize writes the namespace set here as the NameSpace attribute
     * unless it is blank.
     */
    public FileScanningOptions() {
        nameSpace = "agent";  // default one
        children.put(328237,new ChildGroup(0,1));
    }

    /**
     * importFromElement requires the element to have this same name, and both export paths use it
     * as the tag name.
     */
    public String getObjectTypeName() {
        return "FileScanningOptions";
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to enable scan on read
	 * </Description>
	 *
	 */
    public Boolean getDefScanOnRead() {
        // Schema default, reported only to callers. Nothing in this class substitutes it for a
        // null scanOnRead; a null value stays unset and is omitted on export.
        return Boolean.TRUE;
    }
    public Boolean getOptScanOnRead() {
        return scanOnRead;
    }
    /**
     * Storing null clears the setting. The read-only check throws java.lang.Error, which is
     * neither an Exception nor a RuntimeException, so the catch blocks in placeSonObject and
     * initByAttributes do not wrap it into a SAXException.
     */
    public void setOptScanOnRead(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.scanOnRead = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to preserve locked setting of ScanOnRead
	 * </Description>
	 *
	 */
    public Boolean getDefLockScanOnRead() {
        // Every one of the eight lock defaults in this class returns FALSE.
        return Boolean.FALSE;
    }
    public Boolean getOptLockScanOnRead() {
        return lockScanOnRead;
    }
    public void setOptLockScanOnRead(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockScanOnRead = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModeScanOnRead() {
        // Returns ADMIN, the code 0, matching the @default above. Each apply-mode default in the
        // class returns ADMIN.
        return ADMIN;
    }
    public Integer getOptApplyModeScanOnRead() {
        return this.applyModeScanOnRead;
    }
    /**
     * Converts the stored code to its attribute text: null gives null, 0 gives "ADMIN" and 1 gives
     * "USER". Any other code, for example 3 stored through the Integer setter, raises a
     * ValidationException naming the field and the value 3. Both export paths call this, so one
     * bad code stops the whole export.
     */
    public String getOptApplyModeScanOnReadValue() throws ValidationException {
        if(this.applyModeScanOnRead == null)
            return null;
        String value = null;
        // The switch unboxes the Integer, and only the null return above keeps it from throwing a
        // NullPointerException.
        switch(this.applyModeScanOnRead) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModeScanOnRead: invalid attribute value:"+this.applyModeScanOnRead.intValue()+"!");
        }
        return value;
    }
    /**
     * Stores the code without a range check. An out-of-range number such as 2 is accepted here and
     * only rejected later, when export converts it to text.
     */
    public void setOptApplyModeScanOnRead(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeScanOnRead = value;
    }
    /**
     * Parses attribute text into a code. Matching is exact and case-sensitive: "USER" stores 1,
     * while "user" or " USER" raises a ValidationException. Null clears the field instead of
     * failing, mirroring the getter's null result. The import paths call this method, so parsing
     * also makes the read-only check.
     */
    public void setOptApplyModeScanOnReadValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModeScanOnRead = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModeScanOnRead = ADMIN;
        else if("USER".equals(value))
            this.applyModeScanOnRead = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModeScanOnRead: invalid attribute value:"+value+"!");
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to enable scan on exec
	 * </Description>
	 *
	 */
    public Boolean getDefScanOnExec() {
        // The scan-on-exec group mirrors scan-on-read: value default TRUE, lock default FALSE,
        // apply-mode default ADMIN.
        return Boolean.TRUE;
    }
    public Boolean getOptScanOnExec() {
        return scanOnExec;
    }
    public void setOptScanOnExec(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.scanOnExec = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to preserve locked setting of ScanOnExec
	 * </Description>
	 *
	 */
    public Boolean getDefLockScanOnExec() {
        return Boolean.FALSE;
    }
    /**
     * Returns the stored lock flag as it is. Null means it was never set, which is not the same as
     * FALSE.
     */
    public Boolean getOptLockScanOnExec() {
        return lockScanOnExec;
    }
    public void setOptLockScanOnExec(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockScanOnExec = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModeScanOnExec() {
        return ADMIN;
    }
    public Integer getOptApplyModeScanOnExec() {
        return this.applyModeScanOnExec;
    }
    /**
     * Same three outcomes as the scan-on-read converter: null, ADMIN/USER text, or a
     * ValidationException naming ApplyModeScanOnExec.
     */
    public String getOptApplyModeScanOnExecValue() throws ValidationException {
        if(this.applyModeScanOnExec == null)
            return null;
        String value = null;
        switch(this.applyModeScanOnExec) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModeScanOnExec: invalid attribute value:"+this.applyModeScanOnExec.intValue()+"!");
        }
        return value;
    }
    public void setOptApplyModeScanOnExec(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeScanOnExec = value;
    }
    /**
     * Accepts only "ADMIN" or "USER". initByAttributes and importFromElement call it for the
     * ApplyModeScanOnExec attribute.
     */
    public void setOptApplyModeScanOnExecValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModeScanOnExec = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModeScanOnExec = ADMIN;
        else if("USER".equals(value))
            this.applyModeScanOnExec = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModeScanOnExec: invalid attribute value:"+value+"!");
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to enable scan on modify
	 * </Description>
	 *
	 */
    public Boolean getDefScanOnModify() {
        // Defaults to TRUE. The only boolean settings that default to FALSE are
        // ForLeaveAloneDeleteInfectedOnCreate, its SRT variant and EnableSafeProcessExclusionList.
        return Boolean.TRUE;
    }
    public Boolean getOptScanOnModify() {
        return scanOnModify;
    }
    public void setOptScanOnModify(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.scanOnModify = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to preserve locked setting of ScanOnModify
	 * </Description>
	 *
	 */
    public Boolean getDefLockScanOnModify() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockScanOnModify() {
        return lockScanOnModify;
    }
    public void setOptLockScanOnModify(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockScanOnModify = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModeScanOnModify() {
        return ADMIN;
    }
    public Integer getOptApplyModeScanOnModify() {
        return this.applyModeScanOnModify;
    }
    /**
     * The error message carries class and field name. A stored 2, for example, gives
     * "FileScanningOptions/ApplyModeScanOnModify: invalid attribute value:2!", so a failed export
     * can be traced to one field.
     */
    public String getOptApplyModeScanOnModifyValue() throws ValidationException {
        if(this.applyModeScanOnModify == null)
            return null;
        String value = null;
        switch(this.applyModeScanOnModify) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModeScanOnModify: invalid attribute value:"+this.applyModeScanOnModify.intValue()+"!");
        }
        return value;
    }
    public void setOptApplyModeScanOnModify(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeScanOnModify = value;
    }
    public void setOptApplyModeScanOnModifyValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModeScanOnModify = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModeScanOnModify = ADMIN;
        else if("USER".equals(value))
            this.applyModeScanOnModify = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModeScanOnModify: invalid attribute value:"+value+"!");
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to enable scanning files open for backup
	 * </Description>
	 *
	 */
    public Boolean getDefScanFilesOpenForBackup() {
        // Default TRUE. The backup group follows the same value, lock and apply-mode layout, with
        // the same string converters, as the groups above.
        return Boolean.TRUE;
    }
    public Boolean getOptScanFilesOpenForBackup() {
        return scanFilesOpenForBackup;
    }
    public void setOptScanFilesOpenForBackup(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.scanFilesOpenForBackup = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to preserve locked setting of ScanFilesOpenForBackup
	 * </Description>
	 *
	 */
    public Boolean getDefLockScanFilesOpenForBackup() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockScanFilesOpenForBackup() {
        return lockScanFilesOpenForBackup;
    }
    public void setOptLockScanFilesOpenForBackup(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockScanFilesOpenForBackup = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModeScanFilesOpenForBackup() {
        return ADMIN;
    }
    public Integer getOptApplyModeScanFilesOpenForBackup() {
        return this.applyModeScanFilesOpenForBackup;
    }
    public String getOptApplyModeScanFilesOpenForBackupValue() throws ValidationException {
        if(this.applyModeScanFilesOpenForBackup == null)
            return null;
        String value = null;
        switch(this.applyModeScanFilesOpenForBackup) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModeScanFilesOpenForBackup: invalid attribute value:"+this.applyModeScanFilesOpenForBackup.intValue()+"!");
        }
        return value;
    }
    public void setOptApplyModeScanFilesOpenForBackup(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeScanFilesOpenForBackup = value;
    }
    /**
     * The import paths call this only with non-null text, so an absent attribute leaves the
     * current code untouched rather than clearing it.
     */
    public void setOptApplyModeScanFilesOpenForBackupValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModeScanFilesOpenForBackup = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModeScanFilesOpenForBackup = ADMIN;
        else if("USER".equals(value))
            this.applyModeScanFilesOpenForBackup = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModeScanFilesOpenForBackup: invalid attribute value:"+value+"!");
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to enable deleting the infected file instead
	 *         of Leave Alone on create.
	 * </Description>
	 *
	 * @default  0
	 */
    public Boolean getDefForLeaveAloneDeleteInfectedOnCreate() {
        // Defaults to FALSE, unlike the scan triggers above. The @default 0 tag describes the same
        // FALSE in its "1"/"0" attribute form.
        return Boolean.FALSE;
    }
    public Boolean getOptForLeaveAloneDeleteInfectedOnCreate() {
        return forLeaveAloneDeleteInfectedOnCreate;
    }
    public void setOptForLeaveAloneDeleteInfectedOnCreate(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.forLeaveAloneDeleteInfectedOnCreate = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to enable deleting the infected file instead
	 *         of Leave Alone during SRT.
	 * </Description>
	 *
	 * @default  0
	 */
    public Boolean getDefForLeaveAloneDeleteInfectedOnCreateSRT() {
        // The SRT flag is read and written on its own; no lock field exists for it, only this
        // value and the SRT apply mode below.
        return Boolean.FALSE;
    }
    public Boolean getOptForLeaveAloneDeleteInfectedOnCreateSRT() {
        return forLeaveAloneDeleteInfectedOnCreateSRT;
    }
    public void setOptForLeaveAloneDeleteInfectedOnCreateSRT(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.forLeaveAloneDeleteInfectedOnCreateSRT = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to preserve locked setting of
	 *         ForLeaveAloneDeleteInfectedOnCreate
	 * </Description>
	 *
	 * @default  0
	 */
    public Boolean getDefLockForLeaveAloneDeleteInfectedOnCreate() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockForLeaveAloneDeleteInfectedOnCreate() {
        return lockForLeaveAloneDeleteInfectedOnCreate;
    }
    public void setOptLockForLeaveAloneDeleteInfectedOnCreate(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockForLeaveAloneDeleteInfectedOnCreate = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModeForLeaveAloneDeleteInfectedOnCreate() {
        return ADMIN;
    }
    public Integer getOptApplyModeForLeaveAloneDeleteInfectedOnCreate() {
        return this.applyModeForLeaveAloneDeleteInfectedOnCreate;
    }
    /**
     * Converts the non-SRT apply mode. The SRT variant has its own field and converter, so the two
     * modes can differ, e.g. ADMIN for create and USER for SRT.
     */
    public String getOptApplyModeForLeaveAloneDeleteInfectedOnCreateValue() throws ValidationException {
        if(this.applyModeForLeaveAloneDeleteInfectedOnCreate == null)
            return null;
        String value = null;
        switch(this.applyModeForLeaveAloneDeleteInfectedOnCreate) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModeForLeaveAloneDeleteInfectedOnCreate: invalid attribute value:"+this.applyModeForLeaveAloneDeleteInfectedOnCreate.intValue()+"!");
        }
        return value;
    }
    public void setOptApplyModeForLeaveAloneDeleteInfectedOnCreate(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeForLeaveAloneDeleteInfectedOnCreate = value;
    }
    public void setOptApplyModeForLeaveAloneDeleteInfectedOnCreateValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModeForLeaveAloneDeleteInfectedOnCreate = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModeForLeaveAloneDeleteInfectedOnCreate = ADMIN;
        else if("USER".equals(value))
            this.applyModeForLeaveAloneDeleteInfectedOnCreate = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModeForLeaveAloneDeleteInfectedOnCreate: invalid attribute value:"+value+"!");
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModeForLeaveAloneDeleteInfectedOnCreateSRT() {
        return ADMIN;
    }
    public Integer getOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRT() {
        return this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT;
    }
    public String getOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRTValue() throws ValidationException {
        if(this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT == null)
            return null;
        String value = null;
        switch(this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModeForLeaveAloneDeleteInfectedOnCreateSRT: invalid attribute value:"+this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT.intValue()+"!");
        }
        return value;
    }
    public void setOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRT(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT = value;
    }
    public void setOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRTValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT = ADMIN;
        else if("USER".equals(value))
            this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModeForLeaveAloneDeleteInfectedOnCreateSRT: invalid attribute value:"+value+"!");
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to switch the file timestamp to its original value
	 * </Description>
	 *
	 */
    public Boolean getDefPreserveFileTimes() {
        // Default TRUE. In both export forms a TRUE flag becomes "1" and FALSE becomes "0".
        return Boolean.TRUE;
    }
    public Boolean getOptPreserveFileTimes() {
        return preserveFileTimes;
    }
    public void setOptPreserveFileTimes(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.preserveFileTimes = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to preserve locked setting of PreserveFileTimes
	 * </Description>
	 *
	 */
    public Boolean getDefLockPreserveFileTimes() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockPreserveFileTimes() {
        return lockPreserveFileTimes;
    }
    public void setOptLockPreserveFileTimes(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockPreserveFileTimes = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModePreserveFileTimes() {
        return ADMIN;
    }
    public Integer getOptApplyModePreserveFileTimes() {
        return this.applyModePreserveFileTimes;
    }
    public String getOptApplyModePreserveFileTimesValue() throws ValidationException {
        if(this.applyModePreserveFileTimes == null)
            return null;
        String value = null;
        switch(this.applyModePreserveFileTimes) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModePreserveFileTimes: invalid attribute value:"+this.applyModePreserveFileTimes.intValue()+"!");
        }
        return value;
    }
    public void setOptApplyModePreserveFileTimes(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModePreserveFileTimes = value;
    }
    public void setOptApplyModePreserveFileTimesValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModePreserveFileTimes = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModePreserveFileTimes = ADMIN;
        else if("USER".equals(value))
            this.applyModePreserveFileTimes = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModePreserveFileTimes: invalid attribute value:"+value+"!");
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to enable safe process exclusion during file scanning
	 * </Description>
	 *
	 */
    public Boolean getDefEnableSafeProcessExclusion() {
        // By the two defaults, EnableSafeProcessExclusion is TRUE and
        // EnableSafeProcessExclusionList is FALSE.
        return Boolean.TRUE;
    }
    public Boolean getOptEnableSafeProcessExclusion() {
        return enableSafeProcessExclusion;
    }
    public void setOptEnableSafeProcessExclusion(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.enableSafeProcessExclusion = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to preserve locked setting of EnableSafeProcessExclusion
	 * </Description>
	 *
	 */
    public Boolean getDefLockEnableSafeProcessExclusion() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockEnableSafeProcessExclusion() {
        return lockEnableSafeProcessExclusion;
    }
    public void setOptLockEnableSafeProcessExclusion(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockEnableSafeProcessExclusion = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModeEnableSafeProcessExclusion() {
        return ADMIN;
    }
    public Integer getOptApplyModeEnableSafeProcessExclusion() {
        return this.applyModeEnableSafeProcessExclusion;
    }
    public String getOptApplyModeEnableSafeProcessExclusionValue() throws ValidationException {
        if(this.applyModeEnableSafeProcessExclusion == null)
            return null;
        String value = null;
        switch(this.applyModeEnableSafeProcessExclusion) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModeEnableSafeProcessExclusion: invalid attribute value:"+this.applyModeEnableSafeProcessExclusion.intValue()+"!");
        }
        return value;
    }
    public void setOptApplyModeEnableSafeProcessExclusion(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeEnableSafeProcessExclusion = value;
    }
    public void setOptApplyModeEnableSafeProcessExclusionValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModeEnableSafeProcessExclusion = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModeEnableSafeProcessExclusion = ADMIN;
        else if("USER".equals(value))
            this.applyModeEnableSafeProcessExclusion = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModeEnableSafeProcessExclusion: invalid attribute value:"+value+"!");
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to enable the safe process exclusion list
	 *             during file scanning
	 * </Description>
	 *
	 * @default  0
	 */
    public Boolean getDefEnableSafeProcessExclusionList() {
        // This flag is independent of whether a SafeProcessExclusionList child is present; no
        // method here ties the flag to the child group.
        return Boolean.FALSE;
    }
    public Boolean getOptEnableSafeProcessExclusionList() {
        return enableSafeProcessExclusionList;
    }
    public void setOptEnableSafeProcessExclusionList(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.enableSafeProcessExclusionList = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Check to preserve locked setting of
	 *         EnableSafeProcessExclusionList
	 * </Description>
	 *
	 * @default  0
	 */
    public Boolean getDefLockEnableSafeProcessExclusionList() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockEnableSafeProcessExclusionList() {
        return lockEnableSafeProcessExclusionList;
    }
    public void setOptLockEnableSafeProcessExclusionList(Boolean value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.lockEnableSafeProcessExclusionList = value;
    }

	/**
	 * <Description>
	 * The definition of specified attribute value :
	 * Applies to: Admin, User.
	 * </Description>
	 * @default  0
	 */
    public Integer getDefApplyModeEnableSafeProcessExclusionList() {
        return ADMIN;
    }
    public Integer getOptApplyModeEnableSafeProcessExclusionList() {
        return this.applyModeEnableSafeProcessExclusionList;
    }
    public String getOptApplyModeEnableSafeProcessExclusionListValue() throws ValidationException {
        if(this.applyModeEnableSafeProcessExclusionList == null)
            return null;
        String value = null;
        switch(this.applyModeEnableSafeProcessExclusionList) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("FileScanningOptions/ApplyModeEnableSafeProcessExclusionList: invalid attribute value:"+this.applyModeEnableSafeProcessExclusionList.intValue()+"!");
        }
        return value;
    }
    public void setOptApplyModeEnableSafeProcessExclusionList(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.applyModeEnableSafeProcessExclusionList = value;
    }
    public void setOptApplyModeEnableSafeProcessExclusionListValue(String value) throws ValidationException {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null ) {
            this.applyModeEnableSafeProcessExclusionList = null;
            return;
        }
        if("ADMIN".equals(value))
            this.applyModeEnableSafeProcessExclusionList = ADMIN;
        else if("USER".equals(value))
            this.applyModeEnableSafeProcessExclusionList = USER;
        else
            throw new ValidationException("FileScanningOptions/ApplyModeEnableSafeProcessExclusionList: invalid attribute value:"+value+"!");
    }


    /**
     * Returns the first object in the child group, or null when the group is empty. The cast
     * relies on the group holding only SafeProcessExclusionList objects, and the setter below is
     * the path that puts them there.
     */
    public SafeProcessExclusionList getOptSafeProcessExclusionList() {
        ChildGroup st = children.get(328237);
        if(st.size()>0) {
            return (SafeProcessExclusionList)st.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the current list if one exists and otherwise does nothing; a non-null list goes
     * to the inherited setChild. importFromElement and placeSonObject both come through here, so
     * the read-only check applies to them too.
     */
    public void setOptSafeProcessExclusionList(SafeProcessExclusionList value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
            SafeProcessExclusionList st0 = this.getOptSafeProcessExclusionList();
            if(st0 != null)
                this.removeChild(st0);
        } else {
            this.setChild(value);
        }
    }


    /**
     * Returns a fixed type code for this class. It is a separate number from the child-group key
     * 328237.
     */
    public int getObjectType() {
        return 327836;
    }

   /**
    * Performs no checks. Apply-mode codes are still checked, but only when export or serialisation
    * converts them to text.
    */
   public void validate() throws ValidationException {
   }

    /**
     * Called during SAX parsing with each parsed child. Only a SafeProcessExclusionList is stored;
     * a child of any other type returns without effect and without error. Setter failures, other
     * than an Error from the read-only check, are wrapped so they reach the parser as a
     * SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
     if(sonObject instanceof SafeProcessExclusionList ) {
       try{
         this.setOptSafeProcessExclusionList((SafeProcessExclusionList )sonObject);
       }catch(RuntimeException e) {
           throw new SAXException(e);
       }catch(Exception e) {
           throw new SAXException(e);
       }
       return;
     }
     return;
     }

    /**
     * Text between this element's tags is discarded. All data for this type comes from attributes
     * and the child element.
     */
    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Reads the attributes of the SAX start tag, and a missing attribute leaves its field as it
     * was. Boolean fields are assigned directly, so they skip the read-only check the setters
     * make. Apply modes go through the Value setters, so they do make that check.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
String value;
      // Flag parsing: only the exact text "1" gives TRUE. "0", "true", "yes" or an empty string
      // all give FALSE, with no error.
      value = attris.getValue("ScanOnRead");
      if(value != null)
        this.scanOnRead = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("LockScanOnRead");
      if(value != null)
        this.lockScanOnRead = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("ApplyModeScanOnRead");
      // Text other than "ADMIN" or "USER" throws a ValidationException here, which the catch below
      // turns into a SAXException. The attributes after it are then not read at all.
      if(value != null)
        this.setOptApplyModeScanOnReadValue(value);
      value = attris.getValue("ScanOnExec");
      if(value != null)
        this.scanOnExec = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("LockScanOnExec");
      if(value != null)
        this.lockScanOnExec = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("ApplyModeScanOnExec");
      if(value != null)
        this.setOptApplyModeScanOnExecValue(value);
      value = attris.getValue("ScanOnModify");
      if(value != null)
        this.scanOnModify = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("LockScanOnModify");
      if(value != null)
        this.lockScanOnModify = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("ApplyModeScanOnModify");
      if(value != null)
        this.setOptApplyModeScanOnModifyValue(value);
      value = attris.getValue("ScanFilesOpenForBackup");
      if(value != null)
        this.scanFilesOpenForBackup = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("LockScanFilesOpenForBackup");
      if(value != null)
        this.lockScanFilesOpenForBackup = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("ApplyModeScanFilesOpenForBackup");
      if(value != null)
        this.setOptApplyModeScanFilesOpenForBackupValue(value);
      value = attris.getValue("ForLeaveAloneDeleteInfectedOnCreate");
      if(value != null)
        this.forLeaveAloneDeleteInfectedOnCreate = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      // Each attribute is looked up by name, so the order of attributes in the XML tag has no
      // effect on the result.
      value = attris.getValue("ForLeaveAloneDeleteInfectedOnCreateSRT");
      if(value != null)
        this.forLeaveAloneDeleteInfectedOnCreateSRT = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("LockForLeaveAloneDeleteInfectedOnCreate");
      if(value != null)
        this.lockForLeaveAloneDeleteInfectedOnCreate = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("ApplyModeForLeaveAloneDeleteInfectedOnCreate");
      if(value != null)
        this.setOptApplyModeForLeaveAloneDeleteInfectedOnCreateValue(value);
      value = attris.getValue("ApplyModeForLeaveAloneDeleteInfectedOnCreateSRT");
      if(value != null)
        this.setOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRTValue(value);
      value = attris.getValue("PreserveFileTimes");
      if(value != null)
        this.preserveFileTimes = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("LockPreserveFileTimes");
      if(value != null)
        this.lockPreserveFileTimes = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("ApplyModePreserveFileTimes");
      if(value != null)
        this.setOptApplyModePreserveFileTimesValue(value);
      value = attris.getValue("EnableSafeProcessExclusion");
      if(value != null)
        this.enableSafeProcessExclusion = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("LockEnableSafeProcessExclusion");
      if(value != null)
        this.lockEnableSafeProcessExclusion = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("ApplyModeEnableSafeProcessExclusion");
      if(value != null)
        this.setOptApplyModeEnableSafeProcessExclusionValue(value);
      value = attris.getValue("EnableSafeProcessExclusionList");
      if(value != null)
        this.enableSafeProcessExclusionList = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("LockEnableSafeProcessExclusionList");
      if(value != null)
        this.lockEnableSafeProcessExclusionList = "1".equals(value)? Boolean.TRUE : Boolean.FALSE ;
      value = attris.getValue("ApplyModeEnableSafeProcessExclusionList");
      if(value != null)
        this.setOptApplyModeEnableSafeProcessExclusionListValue(value);
        } catch(RuntimeException e) {
            // The SAXException keeps the original exception as its cause, so the
            // ValidationException message is still reachable by the caller.
            throw new SAXException(e);
        }catch(Exception e) {
            throw new SAXException(e);
        }
        return;
    }

    /**
     * Marks this object read-only, then does the same to the child list if one is present. The
     * child lookup depends on the group key registered in the constructor.
     */
    public void setReadonly() {
        super.setReadonly();
        if(this.getOptSafeProcessExclusionList() != null)
            this.getOptSafeProcessExclusionList().setReadonly();
    }

    /**
     * Has no checks, so this step never raises a SAXException.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Fills this object from a DOM element named FileScanningOptions, rejecting any other node
     * name before anything changes. As in initByAttributes, missing attributes leave fields
     * unchanged, and only apply modes go through read-only-checked setters. Bad apply-mode text
     * throws partway through, with the earlier attributes already applied.
     */
    public void importFromElement(Element element) throws ValidationException {
      if(!"FileScanningOptions".equals(element.getNodeName()))
        throw new ValidationException("FileScanningOptions: can't import element("+element.getNodeName()+")!");
      String value;
      // Same rule as the SAX path: "1" is TRUE, and any other present value, including "0" or
      // "true", is FALSE.
      value = XMLHelper.getAttribute(element,"ScanOnRead");
      if(value != null)
        this.scanOnRead = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"LockScanOnRead");
      if(value != null)
        this.lockScanOnRead = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ApplyModeScanOnRead");
      if(value != null)
        this.setOptApplyModeScanOnReadValue(value);
      value = XMLHelper.getAttribute(element,"ScanOnExec");
      if(value != null)
        this.scanOnExec = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"LockScanOnExec");
      if(value != null)
        this.lockScanOnExec = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ApplyModeScanOnExec");
      if(value != null)
        this.setOptApplyModeScanOnExecValue(value);
      value = XMLHelper.getAttribute(element,"ScanOnModify");
      if(value != null)
        this.scanOnModify = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"LockScanOnModify");
      if(value != null)
        this.lockScanOnModify = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ApplyModeScanOnModify");
      if(value != null)
        this.setOptApplyModeScanOnModifyValue(value);
      value = XMLHelper.getAttribute(element,"ScanFilesOpenForBackup");
      if(value != null)
        this.scanFilesOpenForBackup = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"LockScanFilesOpenForBackup");
      if(value != null)
        this.lockScanFilesOpenForBackup = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ApplyModeScanFilesOpenForBackup");
      if(value != null)
        this.setOptApplyModeScanFilesOpenForBackupValue(value);
      value = XMLHelper.getAttribute(element,"ForLeaveAloneDeleteInfectedOnCreate");
      if(value != null)
        this.forLeaveAloneDeleteInfectedOnCreate = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ForLeaveAloneDeleteInfectedOnCreateSRT");
      if(value != null)
        this.forLeaveAloneDeleteInfectedOnCreateSRT = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"LockForLeaveAloneDeleteInfectedOnCreate");
      if(value != null)
        this.lockForLeaveAloneDeleteInfectedOnCreate = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ApplyModeForLeaveAloneDeleteInfectedOnCreate");
      if(value != null)
        this.setOptApplyModeForLeaveAloneDeleteInfectedOnCreateValue(value);
      value = XMLHelper.getAttribute(element,"ApplyModeForLeaveAloneDeleteInfectedOnCreateSRT");
      if(value != null)
        this.setOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRTValue(value);
      value = XMLHelper.getAttribute(element,"PreserveFileTimes");
      if(value != null)
        this.preserveFileTimes = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"LockPreserveFileTimes");
      if(value != null)
        this.lockPreserveFileTimes = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ApplyModePreserveFileTimes");
      if(value != null)
        this.setOptApplyModePreserveFileTimesValue(value);
      value = XMLHelper.getAttribute(element,"EnableSafeProcessExclusion");
      if(value != null)
        this.enableSafeProcessExclusion = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"LockEnableSafeProcessExclusion");
      if(value != null)
        this.lockEnableSafeProcessExclusion = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ApplyModeEnableSafeProcessExclusion");
      if(value != null)
        this.setOptApplyModeEnableSafeProcessExclusionValue(value);
      value = XMLHelper.getAttribute(element,"EnableSafeProcessExclusionList");
      if(value != null)
        this.enableSafeProcessExclusionList = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"LockEnableSafeProcessExclusionList");
      if(value != null)
        this.lockEnableSafeProcessExclusionList = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
      value = XMLHelper.getAttribute(element,"ApplyModeEnableSafeProcessExclusionList");
      if(value != null)
        this.setOptApplyModeEnableSafeProcessExclusionListValue(value);
      // Only the first element XMLHelper returns for this name is imported; any further ones are
      // ignored. When none is present, an existing child list is kept, not removed.
      ArrayList<Element> v = XMLHelper.getChildElementByName(element,"SafeProcessExclusionList");
      if(v.size() > 0) {
          // A fresh list is filled before it is attached, so a failed child import leaves the
          // current child list in place.
          SafeProcessExclusionList safeProcessExclusionListObj = new SafeProcessExclusionList();
          safeProcessExclusionListObj.importFromElement(v.get(0));
          this.setOptSafeProcessExclusionList(safeProcessExclusionListObj);
      }
    }

    /**
     * Builds a DOM element in which each non-null field becomes an attribute, flags as "1"/"0" and
     * apply modes as ADMIN/USER. It then exports every child from getChildren and appends them in
     * order. Unlike doSerialize, it writes no NameSpace attribute.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate checks nothing, so the real failure point is apply-mode conversion, which
        // throws for a code outside 0 and 1 before any element is returned.
        this.validate();
        Element element = doc.createElement("FileScanningOptions");
		// A flag is written only when not null, and the "1"/"0" text is exactly what the import
		// paths read back.
		if(this.scanOnRead != null)
			element.setAttribute("ScanOnRead", scanOnRead.booleanValue()?"1":"0");
		if(this.lockScanOnRead != null)
			element.setAttribute("LockScanOnRead", lockScanOnRead.booleanValue()?"1":"0");
		// Example: applyModeScanOnRead holding 1 produces ApplyModeScanOnRead="USER", while
		// holding 4 throws a ValidationException and returns no element.
		if(this.applyModeScanOnRead != null)
			element.setAttribute("ApplyModeScanOnRead", this.getOptApplyModeScanOnReadValue());
		if(this.scanOnExec != null)
			element.setAttribute("ScanOnExec", scanOnExec.booleanValue()?"1":"0");
		if(this.lockScanOnExec != null)
			element.setAttribute("LockScanOnExec", lockScanOnExec.booleanValue()?"1":"0");
		if(this.applyModeScanOnExec != null)
			element.setAttribute("ApplyModeScanOnExec", this.getOptApplyModeScanOnExecValue());
		if(this.scanOnModify != null)
			element.setAttribute("ScanOnModify", scanOnModify.booleanValue()?"1":"0");
		if(this.lockScanOnModify != null)
			element.setAttribute("LockScanOnModify", lockScanOnModify.booleanValue()?"1":"0");
		if(this.applyModeScanOnModify != null)
			element.setAttribute("ApplyModeScanOnModify", this.getOptApplyModeScanOnModifyValue());
		if(this.scanFilesOpenForBackup != null)
			element.setAttribute("ScanFilesOpenForBackup", scanFilesOpenForBackup.booleanValue()?"1":"0");
		if(this.lockScanFilesOpenForBackup != null)
			element.setAttribute("LockScanFilesOpenForBackup", lockScanFilesOpenForBackup.booleanValue()?"1":"0");
		if(this.applyModeScanFilesOpenForBackup != null)
			element.setAttribute("ApplyModeScanFilesOpenForBackup", this.getOptApplyModeScanFilesOpenForBackupValue());
		if(this.forLeaveAloneDeleteInfectedOnCreate != null)
			element.setAttribute("ForLeaveAloneDeleteInfectedOnCreate", forLeaveAloneDeleteInfectedOnCreate.booleanValue()?"1":"0");
		if(this.forLeaveAloneDeleteInfectedOnCreateSRT != null)
			element.setAttribute("ForLeaveAloneDeleteInfectedOnCreateSRT", forLeaveAloneDeleteInfectedOnCreateSRT.booleanValue()?"1":"0");
		if(this.lockForLeaveAloneDeleteInfectedOnCreate != null)
			element.setAttribute("LockForLeaveAloneDeleteInfectedOnCreate", lockForLeaveAloneDeleteInfectedOnCreate.booleanValue()?"1":"0");
		if(this.applyModeForLeaveAloneDeleteInfectedOnCreate != null)
			element.setAttribute("ApplyModeForLeaveAloneDeleteInfectedOnCreate", this.getOptApplyModeForLeaveAloneDeleteInfectedOnCreateValue());
		if(this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT != null)
			element.setAttribute("ApplyModeForLeaveAloneDeleteInfectedOnCreateSRT", this.getOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRTValue());
		if(this.preserveFileTimes != null)
			element.setAttribute("PreserveFileTimes", preserveFileTimes.booleanValue()?"1":"0");
		if(this.lockPreserveFileTimes != null)
			element.setAttribute("LockPreserveFileTimes", lockPreserveFileTimes.booleanValue()?"1":"0");
		if(this.applyModePreserveFileTimes != null)
			element.setAttribute("ApplyModePreserveFileTimes", this.getOptApplyModePreserveFileTimesValue());
		if(this.enableSafeProcessExclusion != null)
			element.setAttribute("EnableSafeProcessExclusion", enableSafeProcessExclusion.booleanValue()?"1":"0");
		if(this.lockEnableSafeProcessExclusion != null)
			element.setAttribute("LockEnableSafeProcessExclusion", lockEnableSafeProcessExclusion.booleanValue()?"1":"0");
		if(this.applyModeEnableSafeProcessExclusion != null)
			element.setAttribute("ApplyModeEnableSafeProcessExclusion", this.getOptApplyModeEnableSafeProcessExclusionValue());
		if(this.enableSafeProcessExclusionList != null)
			element.setAttribute("EnableSafeProcessExclusionList", enableSafeProcessExclusionList.booleanValue()?"1":"0");
		if(this.lockEnableSafeProcessExclusionList != null)
			element.setAttribute("LockEnableSafeProcessExclusionList", lockEnableSafeProcessExclusionList.booleanValue()?"1":"0");
		if(this.applyModeEnableSafeProcessExclusionList != null)
			element.setAttribute("ApplyModeEnableSafeProcessExclusionList", this.getOptApplyModeEnableSafeProcessExclusionListValue());

        // Children come from the inherited getChildren. Each one must implement Transportable, or
        // the cast fails with a ClassCastException.
        Vector v = this.getChildren();
        for(int i=0;i<v.size();i++) {
            Transportable t = (Transportable)v.get(i);
            // Each child is exported into the same Document, so the returned node can be appended
            // to this element.
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

	/**
	 * Writes this object as XML text straight to the stream: the opening tag with its attributes,
	 * then either a self-closing end, or the children followed by an end tag. An IOException
	 * becomes a ValidationException carrying only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try{
            this.validate();

            // Each attribute is appended with a trailing space, and the trim before writing
            // removes the last one.
            StringBuffer strAttrs = new StringBuffer("<FileScanningOptions ");
		if(this.scanOnRead != null)
			strAttrs.append("ScanOnRead=").append(scanOnRead.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.lockScanOnRead != null)
			strAttrs.append("LockScanOnRead=").append(lockScanOnRead.booleanValue()?"\"1\" ":"\"0\" ");
		// Example: with scanOnRead TRUE and applyModeScanOnRead 1, the buffer holds
		// <FileScanningOptions ScanOnRead="1" ApplyModeScanOnRead="USER", and with the
		// constructor's namespace NameSpace="agent" follows.
		if(this.applyModeScanOnRead != null)
			strAttrs.append("ApplyModeScanOnRead=\"").append(this.getOptApplyModeScanOnReadValue()).append("\" ");
		if(this.scanOnExec != null)
			strAttrs.append("ScanOnExec=").append(scanOnExec.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.lockScanOnExec != null)
			strAttrs.append("LockScanOnExec=").append(lockScanOnExec.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.applyModeScanOnExec != null)
			strAttrs.append("ApplyModeScanOnExec=\"").append(this.getOptApplyModeScanOnExecValue()).append("\" ");
		if(this.scanOnModify != null)
			strAttrs.append("ScanOnModify=").append(scanOnModify.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.lockScanOnModify != null)
			strAttrs.append("LockScanOnModify=").append(lockScanOnModify.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.applyModeScanOnModify != null)
			strAttrs.append("ApplyModeScanOnModify=\"").append(this.getOptApplyModeScanOnModifyValue()).append("\" ");
		if(this.scanFilesOpenForBackup != null)
			strAttrs.append("ScanFilesOpenForBackup=").append(scanFilesOpenForBackup.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.lockScanFilesOpenForBackup != null)
			strAttrs.append("LockScanFilesOpenForBackup=").append(lockScanFilesOpenForBackup.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.applyModeScanFilesOpenForBackup != null)
			strAttrs.append("ApplyModeScanFilesOpenForBackup=\"").append(this.getOptApplyModeScanFilesOpenForBackupValue()).append("\" ");
		if(this.forLeaveAloneDeleteInfectedOnCreate != null)
			strAttrs.append("ForLeaveAloneDeleteInfectedOnCreate=").append(forLeaveAloneDeleteInfectedOnCreate.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.forLeaveAloneDeleteInfectedOnCreateSRT != null)
			strAttrs.append("ForLeaveAloneDeleteInfectedOnCreateSRT=").append(forLeaveAloneDeleteInfectedOnCreateSRT.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.lockForLeaveAloneDeleteInfectedOnCreate != null)
			strAttrs.append("LockForLeaveAloneDeleteInfectedOnCreate=").append(lockForLeaveAloneDeleteInfectedOnCreate.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.applyModeForLeaveAloneDeleteInfectedOnCreate != null)
			strAttrs.append("ApplyModeForLeaveAloneDeleteInfectedOnCreate=\"").append(this.getOptApplyModeForLeaveAloneDeleteInfectedOnCreateValue()).append("\" ");
		if(this.applyModeForLeaveAloneDeleteInfectedOnCreateSRT != null)
			strAttrs.append("ApplyModeForLeaveAloneDeleteInfectedOnCreateSRT=\"").append(this.getOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRTValue()).append("\" ");
		if(this.preserveFileTimes != null)
			strAttrs.append("PreserveFileTimes=").append(preserveFileTimes.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.lockPreserveFileTimes != null)
			strAttrs.append("LockPreserveFileTimes=").append(lockPreserveFileTimes.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.applyModePreserveFileTimes != null)
			strAttrs.append("ApplyModePreserveFileTimes=\"").append(this.getOptApplyModePreserveFileTimesValue()).append("\" ");
		if(this.enableSafeProcessExclusion != null)
			strAttrs.append("EnableSafeProcessExclusion=").append(enableSafeProcessExclusion.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.lockEnableSafeProcessExclusion != null)
			strAttrs.append("LockEnableSafeProcessExclusion=").append(lockEnableSafeProcessExclusion.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.applyModeEnableSafeProcessExclusion != null)
			strAttrs.append("ApplyModeEnableSafeProcessExclusion=\"").append(this.getOptApplyModeEnableSafeProcessExclusionValue()).append("\" ");
		if(this.enableSafeProcessExclusionList != null)
			strAttrs.append("EnableSafeProcessExclusionList=").append(enableSafeProcessExclusionList.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.lockEnableSafeProcessExclusionList != null)
			strAttrs.append("LockEnableSafeProcessExclusionList=").append(lockEnableSafeProcessExclusionList.booleanValue()?"\"1\" ":"\"0\" ");
		if(this.applyModeEnableSafeProcessExclusionList != null)
			strAttrs.append("ApplyModeEnableSafeProcessExclusionList=\"").append(this.getOptApplyModeEnableSafeProcessExclusionListValue()).append("\" ");

        // A null, empty or all-blank namespace is left out; any other namespace is written as
        // given, untrimmed.
        if(nameSpace!=null && nameSpace.trim().length()>0)
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // The start tag is still open at this point: neither '>' nor '/>' has been written,
            // and the branch below decides which one follows.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has been written, and that decides which ending form is
            // used.
            boolean closed = false;
            // write child elements:
            Vector v = this.getChildren();
            int cNum = v.size();
            // With children, '>' closes the start tag and each child writes itself to the same
            // stream, directly after it.
            if(cNum >0) {
              os_for_xml_generating.write('>');
              closed = true;
              for(int i=0;i<v.size();i++) {
                Transportable t = (Transportable)v.get(i);
                t.doSerialize(os_for_xml_generating);
              }
            }
            // With no children the output is a self-closing tag, e.g. <FileScanningOptions
            // ScanOnRead="1" NameSpace="agent"/>. Otherwise the children are followed by the end
            // tag.
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
               else
                os_for_xml_generating.write("</FileScanningOptions>".getBytes("UTF-8"));
        }catch(IOException e) {
            // The IOException itself is dropped; only its message text is passed on, so the cause
            // and stack trace are lost.
            throw new ValidationException(e.getMessage());
        }
	}
}
