package com.ralrora.scm.console.ui.policy.override.logicobject;

import java.util.Arrays;

/**
 * Base for one row of a policy exception list. Subclasses fill in field count, risk type, field
 * titles and content through the abstract hooks, which the constructor calls.
 */
public abstract class ExceptionUIObject {

    /*
     * Number of display fields
     */
    int gehNoOfFields = 0;

    /*
     * Field names
     */
    String[] gehFieldName;

    /*
     * Field contents
     */
    String[] gehContent;
    
    /*
     * Risk type constants
     */
    public static final int KnownRisk = 0;
    /**
     * Each subclass stores one of these codes in gehRiskType. The values are distinct integers, so
     * adding a type needs a new unused number.
     */
    public static final int HPPDetectedProcess = 1;
    public static final int HPPProcessesToDetect = 2;
    public static final int ExtensionExclusion = 3;
    public static final int FileExclusion = 4;
    public static final int DirectoryExclusion = 5; 
    public static final int PermittedApplication = 6;
    public static final int ApplicationEventFilter = 7;
    public static final int TrustedURLDomain = 8;
    public static final int MacFileFolderExclusion = 9;
    public static final int SysferFileControl = 10; 
    public static final int DnsHostFileExclusion = 11;
    public static final int CertificateExclusion = 12;
    public static final int NonPeFileExclusion = 13;
    
    /*
     * Type of risk
     */
    int gehRiskType = -1;

    /**
     * default constructor
     */
    public ExceptionUIObject() {
        // Order matters: setContent in subclasses sizes its array from gehNoOfFields, so the count
        // must be set first. These hooks run before subclass field initializers, so they may only
        // touch fields declared here.
        setNoOfFields();
        setRiskType();
        setFieldName();
        setContent();
    }

    /*
     * set the number of fields
     */
    abstract protected void setNoOfFields();

    /*
     * set the risk type
     */
    abstract protected void setRiskType();

    /*
     * get no of fields
     */
    public int getNoOfFields() {
        return gehNoOfFields;
    }
    
    /*
     * get risk type
     */
    public int getRiskType(){
    	return gehRiskType;
    }
    
    /*
     * set the title
     */
    abstract protected void setFieldName();

    /** 
     * get the title of given column
     */
    public String getFieldName(int i) {
        // Negative indexes are not guarded and throw. A subclass that sets gehFieldName to null
        // makes this throw NullPointerException.
        if (i < gehFieldName.length) {
            return gehFieldName[i];
        } else
            return null;
    }
    
    /*
     * set the content
     */
    abstract protected void setContent();    

    /**
     * get the content of given column
     */
    public String getContent(int i) {
        // Same rule as getFieldName: only indexes past the end give null. Subclasses that leave
        // gehContent null make this throw.
        if (i < gehContent.length) {
            return gehContent[i];
        } else
            return null;
    }

    public String toString() {
        // Arrays.toString prints "null" for a null array, so subclasses with no fields still
        // format.
        return ("[" + String.valueOf(gehNoOfFields) + "," + Arrays.toString(gehFieldName) + "," + Arrays.toString(gehContent)
                + "]");
    }

}
