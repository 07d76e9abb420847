/*
 * Adapts a schema Executable to a table row and a label in the firewall policy console. Every
 * edited value except the selected flag is stored directly on the wrapped Executable. The setters
 * normalize input: blank strings become null, a size of -1 becomes null, and the "SHA256:" prefix
 * is removed from SHA-256 checksums, while getSHACheckSum adds it back for display. Column 5 shows
 * one checksum, the MD5 one if present and otherwise the prefixed SHA-256 one, and setValueAt
 * writes edits back to whichever field that column shows. getClone copies the Executable through
 * PolicyHandler and wraps the copy.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.ImageIcon;

public class ApplicationObject implements TableRow, LabelObject {
	/**
	 * Row checkbox state. It is true by default and is kept only on this object, not on the
	 * Executable.
	 */
	private boolean selected = true;

	private Executable executable;

	private static final String MD5 = "MD5:";

	/**
	 * Prefix shown in front of SHA-256 checksums and removed again when one is set.
	 */
	private static final String SHA = "SHA256:";

	public ApplicationObject() {
		initialize();
	}

	private void initialize() {
		this.executable = new Executable();
	}

	public ApplicationObject(Executable exec) {
		this.executable = exec;
		// Each value passes through its setter, so blank strings and a size of -1 already on exec
		// are normalized to null on exec itself.
		this.setName(exec.getOptFileName());
		this.setDescription(exec.getOptFileDescription());
		this.setVersion(exec.getOptVersion());
		this.setSize(exec.getOptFileSize());
		this.setLastModified(exec.getOptFileLastModifiedDate());
		this.setCheckSum(exec.getOptFileMd5Checksum());
		this.setSHACheckSum(exec.getOptFileSHA256Checksum());
	}

	public void delete() {
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return executable.getOptFileName();
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		// A name made only of whitespace, such as "  ", is stored as null.
		if (name != null && name.trim().length() == 0)
			name = null;
		executable.setOptFileName(name);

	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return executable.getOptFileDescription();
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		if (description != null && description.trim().length() == 0)
			description = null;
		executable.setOptFileDescription(description);

	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return executable.getOptVersion();
	}

	/**
	 * @param version
	 *            The version to set.
	 */
	public void setVersion(String version) {
		String oldValue = getVersion();
		// A compareTwoObject result of 0 is treated as no change, and nothing is written.
		// Otherwise a blank version is stored as null.
		if (PolicyHandler.compareTwoObject(oldValue, version) == 0)
			return;
		else if (version == null || version.trim().length() == 0) {
			executable.setOptVersion(null);
		} else
			executable.setOptVersion(version);
	}

	/**
	 * @return Returns the size.
	 */
	public Long getSize() {
		return executable.getOptFileSize();
	}

	/**
	 * @param size
	 *            The size to set.
	 */
	public void setSize(Long size) {
		// A size of -1 is stored as null.
		if (size != null && size.longValue() == -1)
			size = null;
		executable.setOptFileSize(size);
	}

	/**
	 * @return Returns the lastModified.
	 */
	public String getLastModified() {
		// When the trimmed value is longer than 10 characters, only the first 10 characters of the
		// untrimmed value are shown. For example, a 19-character value shows its first 10.
		String dateModified = executable.getOptFileLastModifiedDate();
		String date = dateModified;
		if (date == null)
			return date;
		if (dateModified.trim().length() > 10) {
			date = dateModified.substring(0, 10);
		}
		return date;
	}

	/**
	 * @param lastModified
	 *            The lastModified to set.
	 */
	public void setLastModified(String lastModified) {
		if (lastModified != null && lastModified.trim().length() == 0)
			lastModified = null;

		executable.setOptFileLastModifiedDate(lastModified);
	}

	/**
	 * @return Returns the checkSum.
	 */
	public String getCheckSum() {
		return executable.getOptFileMd5Checksum();
	}

	public String getCheckSumForEdit() {
		return executable.getOptFileMd5Checksum();
	}

	/**
	 * @param checkSum
	 *            The checkSum to set.
	 */
	public void setCheckSum(String checkSum) {
		if (checkSum != null && checkSum.trim().length() == 0)
			checkSum = null;
		executable.setOptFileMd5Checksum(checkSum);
	}

	/**
	 * @return Returns the SHA-256 checkSum with its prefix.
	 */
	public String getSHACheckSum() {
		// Display form: a stored "ab12" reads as "SHA256:ab12". getSHACheckSumForEdit returns the
		// raw value.
		if (executable.getOptFileSHA256Checksum() != null) {
			return SHA + executable.getOptFileSHA256Checksum();
		}
		return executable.getOptFileSHA256Checksum();
	}

	public String getSHACheckSumForEdit() {
		return executable.getOptFileSHA256Checksum();
	}

	/**
	 * @param checkSum
	 *            The checkSum to set.
	 */
	public void setSHACheckSum(String checkSum) {
		if (checkSum != null && checkSum.trim().length() == 0)
			checkSum = null;
		else if (checkSum != null && checkSum.trim().length() != 0) {
			if (checkSum.indexOf(SHA) != -1) {
				checkSum = checkSum.replaceAll(SHA, "");
			}
		}
		executable.setOptFileSHA256Checksum(checkSum);
	}

	/**
	 * @return Returns the selected.
	 */
	public boolean getSelected() {
		return this.selected;
	}

	/**
	 * @param selected
	 *            The selected to set.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
	 */
	public Object getValueAt(int columnIndex) {
		// Column 0 and any index outside 1 to 6 give null. getValueTypeAt and setValueAt use the
		// same numbering.
		switch (columnIndex) {
		case 1:
			return getName();
		case 2:
			return getDescription();
		case 3:
			return getSize();
		case 4:
			return getLastModified();
		case 5:
			return getChecksumType();
		case 6:
			return getSelected();
		default:
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(java.lang.Object,
	 *      int)
	 */
	public void setValueAt(Object aValue, int columnIndex) {
		// The casts follow the types in getValueTypeAt. The column 6 value must be a non-null
		// Boolean, because it is unboxed.
		switch (columnIndex) {
		case 1:
			setName((String) aValue);
			break;
		case 2:
			setDescription((String) aValue);
			break;
		case 3:
			setSize((Long) aValue);
			break;
		case 4:
			setLastModified((String) aValue);
			break;
		case 5:
			// Column 5 edits are written to the field the column shows.
			if (executable.getOptFileMd5Checksum() == null && executable.getOptFileSHA256Checksum() != null)
				setSHACheckSum((String) aValue);
			else
				setCheckSum((String) aValue);
			break;
		case 6:
			setSelected(((Boolean) aValue).booleanValue());
			break;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.console.logicobject.TableRow#getValueTypeAt(int)
	 */
	public Class<?> getValueTypeAt(int columnIndex) {
		switch (columnIndex) {
		case 1:
			return String.class;
		case 2:
			return String.class;
		case 3:
			return Long.class;
		case 4:
			return String.class;
		case 5:
			return String.class;
		case 6:
			return Boolean.class;
		default:
			return null;
		}
	}

	public String toString() {
		return getName();
	}

	public ImageIcon getIcon() {
		return ConsoleMain.applicationIcon;
	}

	/**
	 * A ConsoleException from the copy is rethrown unchanged, and any other exception is wrapped
	 * in a ConsoleException.
	 */
	public ApplicationObject getClone() throws ConsoleException {
		try {
			Executable newExecutable = (Executable) PolicyHandler.getCopyOfObj(this.executable);
			return new ApplicationObject(newExecutable);
		} catch (ConsoleException cex) {
			throw cex;
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

	/**
	 * @return the executable
	 */
	public Executable getExecutable() {
		return executable;
	}

	public String getText() {
		return this.toString();
	}

	// MD5 checksum takes precedence over the SHA-256 one
	private String getChecksumType() {
		// Returns the raw MD5 value but the prefixed SHA-256 value, and null when neither is set.
		if (executable.getOptFileMd5Checksum()!=null)
			return getCheckSum();
		else if(executable.getOptFileSHA256Checksum() != null)
			return getSHACheckSum();
		return null;
	}

}
