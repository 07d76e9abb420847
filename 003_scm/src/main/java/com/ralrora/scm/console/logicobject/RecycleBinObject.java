/*
 * Table-row wrapper that shows a SoftwarePackage in two columns, package name and description,
 * selected by the index constants. Cell edits are ignored, and a missing description is shown as
 * an empty string.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;

public class RecycleBinObject extends AbstractUIObject implements TableRow {
	/** available property key of the enumeration object type */
	public static final int PACKAGE_NAME = 0;
	public static final int DESCRIPTION = 1;

	/**
	 * Set only by the constructor; getters dereference it without a null check.
	 */
	SoftwarePackage _sp = null;

	public RecycleBinObject(SoftwarePackage sp) {
		super();
		this._sp = sp;
	}

	public SoftwarePackage getSoftwarePackage() {
		return _sp;
	}

	public void setValueAt(Object aValue, int row) {
		// Both known columns only break, so edited values are discarded.
		switch (row) {
		case PACKAGE_NAME:
			break;
		case DESCRIPTION:
			break;
		}
	}

	public Object getValueAt(int row) {
		// Any index other than 0 or 1 leaves this null.
		Object value = null;
		switch (row) {
		case PACKAGE_NAME:
			value = _sp.getName();
			break;
		case DESCRIPTION:
			// A null description becomes "" so the cell never shows null.
			value = ((_sp.getOptDescription()) == null) ? "" : _sp.getOptDescription();
			break;
		}
		return value;
	}

	public Class<String> getValueTypeAt(int row) {
		switch (row) {
		case PACKAGE_NAME:
			return String.class;
		case DESCRIPTION:
			return String.class;
		default:
			// Unknown column indices give no type.
			return null;
		}
	}

	public String getPackageName() {
		return _sp.getName();
	}

	public String getDescription() {
		return ((_sp.getOptDescription()) == null) ? "" : _sp.getOptDescription();
	}
}
