package com.ralrora.scm.console.ui.policy.mem.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

/**
 * One application of the MEM application rules table: its name and path, whether it is protected
 * (enabled) and whether it is a custom rule. Column order: 0 protected, 1 name, 2 path.
 * Two events are equal when their name and path match, ignoring case, so the stored and the
 * content copy of an application collapse into one row.
 */
public class MemApplicationMetadataEvent extends AbstractUIObject implements TableRow {

	private String name;
	private String path;
	/**
	 * New events start protected and not custom.
	 */
	private Boolean enabled = Boolean.TRUE;
	private Boolean custom = Boolean.FALSE;

	public MemApplicationMetadataEvent() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean isCustom() {
		return custom;
	}

	public void setCustom(Boolean custom) {
		this.custom = custom;
	}

	@Override
	public Object getValueAt(int index) {
		switch (index) {
		case 0:
			return this.enabled;
		case 1:
			return this.name;
		case 2:
			return this.path;
		default:
			return "";
		}
	}

	@Override
	public void setValueAt(Object value, int index) {
		if (index == 0) {
			// The cast throws for a non-Boolean value. Null is stored as is, so isEnabled can
			// return null.
			this.enabled = (Boolean) value;
		}
	}

	@Override
	public Class<?> getValueTypeAt(int index) {
		return index == 0 ? Boolean.class : String.class;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MemApplicationMetadataEvent)) {
			return false;
		}
		MemApplicationMetadataEvent other = (MemApplicationMetadataEvent) obj;
		// The enabled and custom flags are ignored, so a protected and an unprotected copy of the
		// same application are equal.
		return equalsIgnoreCase(name, other.name) && equalsIgnoreCase(path, other.path);
	}

	@Override
	public int hashCode() {
		// Hashes the lower-cased name and path so that values equal ignoring case hash alike, and
		// a null part counts as 0. For example, "App.exe" and "APP.EXE" give the same hash.
		int hash = name == null ? 0 : name.toLowerCase().hashCode();
		return 31 * hash + (path == null ? 0 : path.toLowerCase().hashCode());
	}

	private static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls are equal, while null and a string are not.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
