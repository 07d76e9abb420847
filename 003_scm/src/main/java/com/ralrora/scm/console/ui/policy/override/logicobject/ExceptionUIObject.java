/*
 * Abstract base for rows in the policy exception tables. Its constructor has each subclass fill in
 * its field count, risk-type code, column labels and content array, and the getters read those
 * values back.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

public abstract class ExceptionUIObject {
    int gehNoOfFields = 0;

    String gehFieldName[];

    String gehContent[];

    public final static int KnownRisk = 0;

    public final static int HPPDetectedProcess = 1;

    public final static int HPPProcessesToDetect = 2;

    public final static int ExtensionExclusion = 3;

    public final static int FileExclusion = 4;

    public final static int DirectoryExclusion = 5;
    
    public final static int PermittedApplication = 6;
    
    public final static int ApplicationEventFilter = 7;

    public final static int TrustedURLDomain = 8;

    public final static int MacFileFolderExclusion = 9;

    public final static int SysferFileControl = 10;
    
    public final static int DnsHostFileExclusion = 11;
    
    int gehRiskType = -1;

    /**
     * Order matters: setContent runs after setNoOfFields because subclasses size the array from
     * gehNoOfFields. These hooks run before any subclass field initializers.
     */
    public ExceptionUIObject() {
        setNoOfFields();
        setRiskType();
        setFieldName();
        setContent();
    }

    protected abstract void setNoOfFields();

    protected abstract void setRiskType();

    public int getNoOfFields() {
        return gehNoOfFields;
    }

    public int getRiskType() {
        return gehRiskType;
    }

    protected abstract void setFieldName();

    public String getFieldName(int i) {
        if (i < gehFieldName.length)
            return gehFieldName[i];
        return null;
    }

    protected abstract void setContent();

    /**
     * An index past the end of the array gives null; for example, i of 5 on a 5-slot array.
     */
    public String getContent(int i) {
        if (i < gehContent.length)
            return gehContent[i];
        return null;
    }
}
