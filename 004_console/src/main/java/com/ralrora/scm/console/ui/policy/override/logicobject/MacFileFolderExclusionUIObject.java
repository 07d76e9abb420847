/*
 * Holds one file or folder exclusion as an exception entry of the MacFileFolderExclusion risk
 * type. It carries a path, a prefix, scan categories, an action and two applicability flags. Its
 * setup hooks leave a zero field count and null label and content arrays, so the values are held
 * only in its own fields and read through getters. Unlike FileExclusionUIObject, it has no
 * constructor from a schema override object and carries only two flags.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

public class MacFileFolderExclusionUIObject extends SecurityRiskExceptionUIObject implements TableRow {

    private String fileExclusion;

    private String prefix;

    private String action;
    
    /**
     * Both flags start false on each new object. Their initializers run after super() returns, and
     * only their setters change them.
     */
    private boolean securityRiskApplicable = false;
    private boolean sonarApplicable = false;

    /**
     * default constructor
     */
    public MacFileFolderExclusionUIObject() {
        super();
    }

    /**
     * constructor
     * 
     * @param fileExclusion
     * @param prefix
     * @param gehScanCategories
     */
    public MacFileFolderExclusionUIObject(String fileExclusion, String prefix, int gehScanCategories) {
        // super() runs the base setup first. The path, prefix and scan categories are stored
        // afterwards, while the action and flags keep their defaults until their setters run.
        super();
        setFileExclusion(fileExclusion);
        setPrefix(prefix);
        setGehScanCategories(gehScanCategories);
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setNoOfFields()
     */
    @Override
    protected void setNoOfFields() {
        gehNoOfFields = 0;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setRiskType()
     */
    @Override
    protected void setRiskType() {
        gehRiskType = MacFileFolderExclusion;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setContent()
     */
    @Override
    protected void setContent() {
        // No content array is allocated, matching the zero field count set earlier in the same
        // base-constructor sequence.
        gehContent = null;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setFieldName()
     */
    @Override
    protected void setFieldName() {
        gehFieldName = null;
    }

    /*
     * @return the fileExclusion
     */
    public String getFileExclusion() {
        return fileExclusion;
    }

    /**
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /*
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /*
     * @param fileExclusion the fileExclusion to set
     */
    public void setFileExclusion(String fileExclusion) {
        this.fileExclusion = fileExclusion;
    }

    /**
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /*
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }
    
    /*
     * @return the securityRiskApplicable
     */
	public boolean isSecurityRiskApplicable() {
		return securityRiskApplicable;
	}

	/*
     * @set the securityRiskApplicable
     */
	public void setSecurityRiskApplicable(boolean securityRiskApplicable) {
		this.securityRiskApplicable = securityRiskApplicable;
	}

	/*
     * @return the sonarApplicable
     */
	public boolean isSonarApplicable() {
		return sonarApplicable;
	}

	/*
     * @set the sonarApplicable
     */

	public void setSonarApplicable(boolean sonarApplicable) {
		this.sonarApplicable = sonarApplicable;
	}

	/*
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
    public Object getValueAt(int index) {
        // No column data is offered through the TableRow methods: each index yields null, and
        // setValueAt ignores its input.
        return null;
    }

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueTypeAt(int)
     */
    public Class<?> getValueTypeAt(int index) {
        return null;
    }

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(java.lang.Object, int)
     */    
    public void setValueAt(Object o, int index) {
    }
}
