/*
 * Wraps a detected process as a read-only table row and as an exception entry of the
 * DnsHostFileExclusion risk type, and reads every displayed value from that process. The base
 * constructor calls setNoOfFields, setRiskType, setFieldName and setContent in that order. So the
 * count of 5 is already set when setContent sizes its array and the five localized labels are
 * built. Both cell values and summary contents are read through the wrapped
 * DetectedProcessUIObject, so that object must be set before either is requested.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;

public class DnsHostFileChangeExclusionUIObject extends ExceptionUIObject implements TableRow {
    
    /**
     * default constructor
     */
    public DnsHostFileChangeExclusionUIObject() {
        super();
    }
    
    /**
     * constructor
     * @param detectedProcessUIObject
     * @param action
     */
    public DnsHostFileChangeExclusionUIObject(DetectedProcessUIObject detectedProcessUIObject, String action) {
    	// super() runs the four setup hooks first, and the wrapped process and action are stored
    	// only afterwards, so those hooks never see them.
    	super();
    	setDetectedProcessUIObject(detectedProcessUIObject);
    	setAction(action);
    }
    
    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setRiskType()
     */
    @Override
   protected void setRiskType() {
	  gehRiskType = DnsHostFileExclusion;
    }

    /*
     * Detected process UI object
     */
    private DetectedProcessUIObject detectedProcessUIObject;
    
    /*
     * Action
     */
    private String action;
    /**
     * @return the detectedProcessUIObject
     */
    public DetectedProcessUIObject getDetectedProcessUIObject() {
        return detectedProcessUIObject;
    }

    /**
     * @param detectedProcessUIObject the detectedProcessUIObject to set
     */
    public void setDetectedProcessUIObject(
            DetectedProcessUIObject detectedProcessUIObject) {
        this.detectedProcessUIObject = detectedProcessUIObject;
    }


    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }
    
    private static final String BUNDLE_NAME = "com.ralrora.scm.console.ui.policy.override.override";
    private static final MessageResources MSGRES = MessageResources.getInstance();

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
	public Object getValueAt(int index) {
		// Passes the column index straight to the wrapped process, so column numbering follows
		// that object's layout. After the default constructor the wrapped object is null until
		// setDetectedProcessUIObject is called.
		return detectedProcessUIObject.getValueAt(index);
	}

	/*
	 * @see com.ralrora.scm.console.logicobject.TableRow#getValueTypeAt(int)
	 */
	public Class<String> getValueTypeAt(int index) {
		return String.class;
	}

	/*
	 * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(java.lang.Object, int)
	 */
	public void setValueAt(Object o, int index) {
		
	}

	/*
	 * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setNoOfFields()
	 */
	@Override
	protected void setNoOfFields() {
		gehNoOfFields = 5;

	}

	/*
	 * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setContent()
	 */
	@Override
	protected void setContent() {
		// The array is sized from gehNoOfFields, which is already 5 because the base constructor
		// calls setNoOfFields first. The getContent override below reads from the wrapped process
		// instead of this array.
		gehContent = new String[gehNoOfFields];		
	}

	/*
	 * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setFieldName()
	 */
	@Override
	protected void setFieldName() {
		gehFieldName = new String[] { 
			 MSGRES.getString(BUNDLE_NAME,"HPPDetectedProcessesDlg.label.detectedProcess"),
			 MSGRES.getString(BUNDLE_NAME, "HPPDetectedProcessesDlg.table.productName"),
			 MSGRES.getString(BUNDLE_NAME, "HPPDetectedProcessesDlg.table.filePath"),
			 MSGRES.getString(BUNDLE_NAME, "HPPDetectedProcessesDlg.table.checksum"),
			 MSGRES.getString(BUNDLE_NAME, "HPPDetectedProcessesDlg.table.company") };
	}

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#getContent(int)
     */
    @Override
	public String getContent(int i) {    	
    	// Bounds are checked against the wrapped object's own field count, not this object's 5.
    	// For example, if the process has 4 fields, i = 4 returns null even though a fifth label
    	// exists here.
    	if (i < detectedProcessUIObject.gehNoOfFields)
    		return detectedProcessUIObject.getContent(i);
    	else
    		return null;
    }
    
}
