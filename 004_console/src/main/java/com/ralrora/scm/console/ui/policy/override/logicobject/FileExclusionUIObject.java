/*
 * Holds one file exclusion as an exception entry of the FileExclusion risk type. It carries a
 * path, a prefix variable, scan categories, an action and four applicability flags. Like the other
 * exclusion types, its setup hooks leave a zero field count and null label and content arrays, so
 * the values live only in its own fields. The FileOverride constructor forwards the override's
 * path and prefix variable to the three-argument constructor, which stores them after super() has
 * run the base setup.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.console.logicobject.TableRow;

public class FileExclusionUIObject extends SecurityRiskExceptionUIObject implements TableRow {

    /**
     * Each applicability flag is an independent boolean: its setter only assigns that one field
     * and touches neither the other flags nor the exclusion values.
     */
    public boolean isSecurityRiskApplicable() {
		return securityRiskApplicable;
	}

	public void setSecurityRiskApplicable(boolean securityRiskApplicable) {
		this.securityRiskApplicable = securityRiskApplicable;
	}

	public boolean isSonarApplicable() {
		return sonarApplicable;
	}

	public void setSonarApplicable(boolean sonarApplicable) {
		this.sonarApplicable = sonarApplicable;
	}

	public boolean isAdcApplicable() {
		return adcApplicable;
	}

	public void setAdcApplicable(boolean adcApplicable) {
		this.adcApplicable = adcApplicable;
	}

	public boolean isACExcludeChildProcessesApplicable() {
		return acExcludeChildProcessesApplicable;
	}

	public void setACExcludeChildProcessesApplicable(boolean acExcludeChildProcessesApplicable) {
		this.acExcludeChildProcessesApplicable = acExcludeChildProcessesApplicable;
	}

	private String fileExclusion;

    private String prefix;

    private String action;
    
    /**
     * The four flags start false on each new object. Their initializers run after super() returns,
     * so the flags hold false until a setter changes them.
     */
    private boolean securityRiskApplicable = false;

	private boolean sonarApplicable = false;
	
	private boolean adcApplicable = false;
	
	private boolean acExcludeChildProcessesApplicable = false;

    /**
     * default constructor
     */
    public FileExclusionUIObject() {
        super();
    }

    /**
     * constructor
     * 
     * @param fileExclusion
     * @param prefix
     * @param gehScanCategories
     */
    public FileExclusionUIObject(String fileExclusion, String prefix, int gehScanCategories) {
        super();
        setFileExclusion(fileExclusion);
        setPrefix(prefix);
        setGehScanCategories(gehScanCategories);
    }
    
    /**
     * Constructor
     */
    public FileExclusionUIObject(FileOverride file, int gehScanCategories){
    	// The FileOverride must be non-null. Only its path and prefix-variable strings are copied,
    	// so the override object itself is not kept.
    	this(file.getFilePath(), file.getPrefixVariable(), gehScanCategories);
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
        gehRiskType = FileExclusion;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setContent()
     */
    @Override
    protected void setContent() {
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
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
    public Object getValueAt(int index) {
        // No column data is available through the TableRow methods: every index yields null, and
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
