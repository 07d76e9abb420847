/*
 * Table row for a DNS host file change exclusion that wraps a DetectedProcessUIObject and takes
 * its displayed cells from it. The base constructor sets the risk type and column labels. The
 * wrapped process is set by the two-argument constructor or by setDetectedProcessUIObject, and it
 * answers getValueAt and getContent, so one of those must run before the row is shown.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;

public class DnsHostFileChangeExclusionUIObject extends ExceptionUIObject implements TableRow {
    /**
     * Source of every cell value; it is null after the no-argument constructor, and then
     * getValueAt and getContent throw NullPointerException.
     */
    private DetectedProcessUIObject detectedProcessUIObject;
    

    /** Action for display */
    private String gehAction; 
    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
    private static final MessageResources MSGRES = MessageResources.getInstance();

    public DnsHostFileChangeExclusionUIObject(){
    }
    
    public DnsHostFileChangeExclusionUIObject(DetectedProcessUIObject detectedProcessUIObject, String action){
        setDetectedProcessUIObject(detectedProcessUIObject);
        setAction(action);
    }

    /**
     * Set risk type for DnsHostFileChangeExclusions.
     */
    protected void setRiskType()
    {
        // Tags the row with code 11 so that callers of getRiskType can tell it apart from the
        // other exception kinds.
        gehRiskType = ExceptionUIObject.DnsHostFileExclusion;
    }
    
    /**
     * Gets DetectedProcessUIObject
     * @return
     */
    public DetectedProcessUIObject getDetectedProcessUIObject()
    {
    	return detectedProcessUIObject;
    }

    /**
     * Sets DetectedProcessUIObject
     * @param detectedProcessUIObject
     */
    public void setDetectedProcessUIObject(DetectedProcessUIObject detectedProcessUIObject)
    {
    	this.detectedProcessUIObject = detectedProcessUIObject;
    }
    
    /**
     * Sets Action for display pane..
     * @param action
     */
    public void setAction(String action){
    	gehAction = action;
    }
    
    /**
     * Gets Action for display pane.
     * @return
     */
    public String getAction(){
    	return gehAction;
    }

    /**
     * Method to implementation of
     * TableRow TableModel.
     */
    public Object getValueAt(int index){
        // The column index is passed straight through, so columns follow DetectedProcessUIObject's
        // layout; for example, 4 gives the checksum, and the file path column comes back with
        // slashes turned into backslashes.
        return detectedProcessUIObject.getValueAt(index);
    }

    @SuppressWarnings("rawtypes")
    public Class getValueTypeAt(int index) {
        return String.class;
    }

    /**
     * Left empty, so table edits never change this row.
     */
    public void setValueAt(Object value, int index){
    }

    @Override
    protected void setNoOfFields() {
        gehNoOfFields = 5;
    }

    @Override
    protected void setContent() {
        // This array is never filled; getContent below reads the wrapped object's content instead.
        gehContent = new String[gehNoOfFields];
    }

    @Override
    protected void setFieldName() {
        gehFieldName = new String[] {
                MSGRES.getString(GEH, "HPPDetectedProcessesDlg.label.detectedProcess"),
                MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.productName"),
                MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.filePath"),
                MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.checksum"),
                MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.company"),
                MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.appliesTo") };
    }
    
    /**
     * For i below the wrapped object's field count of 5, such as 3, this returns that object's
     * checksum entry; 5 or more gives null.
     */
    public String getContent(int i)
    {
        // content comes from the wrapped detected process
        if( i < detectedProcessUIObject.gehNoOfFields)
            return detectedProcessUIObject.getContent(i);
        return null;
    }
}
