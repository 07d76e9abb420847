/*
 * Holds one file-extension exclusion with its scan categories and action, as an exception entry
 * with no summary columns. The base constructor's setup hooks set the risk type to
 * ExtensionExclusion, set a field count of zero and leave both the label and content arrays null.
 * So the extension text lives only in a separate string field. getExtension turns that string back
 * into the schema Extension type that the Extension-taking constructor reads from.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.console.logicobject.TableRow;

public class ExtensionExclusionUIObject extends SecurityRiskExceptionUIObject implements TableRow {

    private String extension;

    private String action;

    /**
     * default constructor
     */
    public ExtensionExclusionUIObject() {
        super();
    }

    /**
     * constructor
     * 
     * @param extension
     * @param gehScanCategories
     */
    public ExtensionExclusionUIObject(Extension extension, int gehScanCategories) {
        // Only the extension's content string is kept, so the schema object must be non-null here
        // and is not retained.
        super();
        setExtensionExclusion(extension.getContent());
        setGehScanCategories(gehScanCategories);
    }
    
    /**
     * constructor
     * @param extension
     * @param gehScanCategories
     */
    public ExtensionExclusionUIObject(String extension, int gehScanCategories){
    	super();
    	setExtensionExclusion(extension);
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
        gehRiskType = ExtensionExclusion;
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
     * @return the extensionExclusion
     */
    public String getExtensionExclusion() {
        return extension;
    }

    /*
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param extensionExclusion the extensionExclusion to set
     */
    public void setExtensionExclusion(String extensionExclusion) {
        this.extension = extensionExclusion;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
    public Object getValueAt(int index) {
        // Table cell access returns nothing for this type: every index gives null, and setValueAt
        // below does nothing.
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
    
    public Extension getExtension(){
		// A new Extension is built from the stored string on every call, so changes to the
		// returned object do not reach this entry.
		Extension ret = new Extension();
		ret.setContent(getExtensionExclusion());
		return ret;
    }
}
