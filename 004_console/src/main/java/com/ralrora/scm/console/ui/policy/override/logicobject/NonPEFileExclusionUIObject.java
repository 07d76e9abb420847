/*
 * Holds one non-PE file exclusion as an exception entry of the NonPeFileExclusion risk type with
 * four summary fields. It carries a file name, fingerprint, size, description, actor, actor type
 * and action. The base constructor sets the field count to 4, builds four localized labels and
 * allocates a four-slot content array. The name, fingerprint, size and actor setters then copy
 * their values into slots 0 to 3, so getContent shows them under those labels. The action is
 * stored as an integer code, and the String overload of setAction and getActionString translate
 * between that code and the PolicyOverrideConstants action strings.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.schema.NonPEFileOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.override.PolicyOverrideConstants;

public class NonPEFileExclusionUIObject extends ExceptionUIObject implements TableRow {

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String BUNDLE_NAME = "com.ralrora.scm.console.ui.policy.override.override";
	/**
	 * Actor type
	 */
	private Integer actorType;
	/**
	 * Actor
	 */
	private String actor;
	/**
	 * File Name
	 */
	private String fileName;
	/**
	 * Fingerprint
	 */
	private String fileFingerPrint;
	/**
	 * File Size
	 */
	private Long fileSize;
	/**
	 * File Description
	 */
	private String fileDescription;
	/**
	 * Action
	 */
	private Integer action;

    /**
     * default constructor
     */
    public NonPEFileExclusionUIObject() {
        super();
    }
    
    public NonPEFileExclusionUIObject(NonPEFileOverride nonPEFileOverride) {
        // Copies name, checksum, size, description, actor type and actor from the override. No
        // action is read from it, so the action stays null, which getActionString reports as the
        // ignore string.
        this(nonPEFileOverride.getOptActorType(), nonPEFileOverride.getOptActor(),
                nonPEFileOverride.getOptName(), nonPEFileOverride.getOptCheckSum(), 
                nonPEFileOverride.getOptFileSize(),
                nonPEFileOverride.getOptDescription());
    }

    /**
     * constructor
     * 
     * @param actorType
     * @param actor
     * @param filename
     * @param fingerprint
     * @param fileSize
     * @param description
     */
    public NonPEFileExclusionUIObject(Integer actorType, String actor, String filename, String fingerprint, Long fileSize, String description) {
        // super() must run first because it allocates gehContent, into which the name,
        // fingerprint, size and actor setters write.
        super();
        setFileName(filename);
        setFileFingerPrint(fingerprint);
        setFileSize(fileSize);
        setFileDescription(description);
        setActorType(actorType);
        setActor(actor);
    }

    /*
     * @return the NonPe actor
     */
    public String getActor() {
        return actor;
    }

    /*
     * @set the NonPe actor
     */
    public void setActor(String actor) {
        this.actor = actor;
		// Slot 3 mirrors the actor and matches the fourth label.
		gehContent[3] = actor;
    }

    /*
     * @return the file name.
     */
    public String getFileName() {
        return fileName;
    }

    /*
     * @set the file name.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
		// Slot 0 mirrors the file name and matches the first label.
		gehContent[0] = fileName;
    }

    /*
     * @return the file fingerPrint.
     */
    public String getFileFingerPrint() {
        return fileFingerPrint;
    }

    /*
     * @set the file fingerPrint.
     */
    public void setFileFingerPrint(String fileFingerPrint) {
        this.fileFingerPrint = fileFingerPrint;
		// Slot 1 mirrors the fingerprint and matches the checksum label.
		gehContent[1] = fileFingerPrint;

    }

    /*
     * @return the file description.
     */
    public String getFileDescription() {
        return fileDescription;
    }

    /*
     * @set the file description
     */
    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    /*
     * @return the actor type.
     */
    public Integer getActorType() {
        return actorType;
    }

    /*
     * @set the actorType
     */
    public void setActorType(Integer actorType) {
        this.actorType = actorType;
    }

    /*
     * @return the action.
     */
    public Integer getAction() {
        return action;
    }

    /*
     * @set the action
     */
    public void setAction(Integer action) {
        this.action = action;
    }
    
    /**
     * Maps an action string to its code: quarantine is 2, block 1, log-only 3 and ignore 0. Null
     * and any unmatched string also give 0. For example, setAction(GEH_BLOCK) stores 1 through the
     * Integer overload.
     */
    public void setAction(String actionString)
    {
    	// map the action string to an int
    	int actionType = 0;
		if (actionString == null) {
			actionType = 0;
		} else if (actionString
				.equals(PolicyOverrideConstants.GEH_QUARANTINE)) {
			actionType = 2;
		} else if (actionString.equals(PolicyOverrideConstants.GEH_BLOCK)) {
			actionType = 1;
		} else if (actionString.equals(PolicyOverrideConstants.GEH_LOGONLY)) {
			actionType = 3;
		} else if (actionString.equals(PolicyOverrideConstants.GEH_IGNORE)) {
			actionType = 0;
		}

		// set the actionType
		setAction(Integer.valueOf(actionType));

    }
    
    public String getActionString()
    {
    	// A missing action is treated as code 0, so it reads back as the ignore string, and codes
    	// other than 0 to 3 give null. Codes round-trip with setAction(String): for example, 1
    	// comes back as GEH_BLOCK.
    	Integer actionType = getAction();
    	if(actionType == null)
    		actionType = 0;
    	
		String actionString = null;
		if (actionType.intValue() == 2) {
			actionString = PolicyOverrideConstants.GEH_QUARANTINE;
		} else if (actionType.intValue() == 1) {
			actionString = PolicyOverrideConstants.GEH_BLOCK;
		} else if (actionType.intValue() == 3) {
			actionString = PolicyOverrideConstants.GEH_LOGONLY;
		} else if (actionType.intValue() == 0) {
			actionString = PolicyOverrideConstants.GEH_IGNORE;
		}
		
		return actionString;
    }

	/**
	 * @return the fileSize
	 */
	public Long getFileSize() {
		return fileSize;
	}

	/**
	 * @param fileSize
	 *            the fileSize to set
	 */
	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
		// A null size leaves slot 2 untouched, so it keeps its earlier text, which is null for a
		// new object. Otherwise the size is stored as decimal text: for example, 2048 becomes
		// "2048".
		if (fileSize != null) {
			gehContent[2] = Long.toString(fileSize);
		}
	}

    /*
     * @return override
     */
    public String getOverride() {
    	// The fingerprint doubles as the override value.
    	return getFileFingerPrint();
    }

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
    public Object getValueAt(int index) {
        // No column data is offered through TableRow: every index yields null, and setValueAt does
        // nothing.
        return null;
    }

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(java.lang.Object, int)
     */    
    public void setValueAt(Object o, int index) {
    }

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueTypeAt(int)
     */
    public Class<?> getValueTypeAt(int index) {
        return null;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setNoOfFields()
     */
    @Override
    protected void setNoOfFields() {
        gehNoOfFields = 4;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setRiskType()
     */
    @Override
    protected void setRiskType() {
        gehRiskType = NonPeFileExclusion;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setFieldName()
     */
    @Override
    protected void setFieldName() {
		gehFieldName = new String[] {
			MSGRES.getString(BUNDLE_NAME,"NonPEFileExclusionDialog.label.summary.file.name"),
			MSGRES.getString(BUNDLE_NAME,"NonPEFileExclusionDialog.label.summary.file.checksum"),
			MSGRES.getString(BUNDLE_NAME,"NonPEFileExclusionDialog.label.summary.file.filesize"),
			MSGRES.getString(BUNDLE_NAME,"NonPEFileExclusionDialog.label.summary.actor")
			};

    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setContent()
     */
    @Override
    protected void setContent() {
    	// The array is sized from gehNoOfFields, which is already 4 because setNoOfFields is
    	// called first. The description and actor type have no slot here.
    	gehContent = new String[gehNoOfFields];
    }

}
