/*
 * Holds a Mac file or folder exclusion's path, prefix and action as plain properties, while
 * meeting the ExceptionUIObject and TableRow contracts with empty values: zero content fields,
 * null content and label arrays, null for every column value and type, and no effect from writes.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

public class MacFileFolderExclusionUIObject extends ExceptionUIObject implements TableRow {
	private String gehFileExclusion;
	private String gehPrefix;
	private String gehAction;

	public MacFileFolderExclusionUIObject() {
		super();
	}

	/**
	 * The action stays null until setAction is called.
	 */
	public MacFileFolderExclusionUIObject(String file, String prefix) {
		super();
		setFileExclusion(file);
		setPrefix(prefix);
	}

	@Override
	protected void setNoOfFields() {
		super.gehNoOfFields = 0;
	}

	@Override
	protected void setRiskType() {
		// Risk type 9 sets this row kind apart from the known-risk row, which uses 0.
		super.gehRiskType = 9;
	}

	@Override
	protected void setContent() {
		super.gehContent = null;
	}

	@Override
	protected void setFieldName() {
		super.gehFieldName = null;
	}

	// Methods
	public String getFileExclusion() {
		return gehFileExclusion;
	}

	public String getPrefix() {
		return gehPrefix;
	}

	public String getAction() {
		return gehAction;
	}

	public void setFileExclusion(String file) {
		gehFileExclusion = file;
	}

	public void setPrefix(String prefix) {
		gehPrefix = prefix;
	}

	public void setAction(String action) {
		gehAction = action;
	}

	@Override
	public Object getValueAt(int index) {
		return null;
	}

	@Override
	public Class<?> getValueTypeAt(int index) {
		return null;
	}

	@Override
	public void setValueAt(Object value, int index) {

	}

}
