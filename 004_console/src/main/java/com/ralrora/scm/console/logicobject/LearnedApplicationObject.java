/*
 * Presents one learned application record as a read-only table row, mapping column indexes to its
 * fields.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemApplication;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.io.File;
import java.util.Date;

public class LearnedApplicationObject extends AbstractUIObject implements TableRow
{
	SemApplication _semApplication;
	
	public LearnedApplicationObject(SemApplication semApp)
	{
		_semApplication = semApp;
	}
	
	/**
	 * Columns 0 to 6 are name, path, description, version, file size, last modify time and
	 * checksum; any other index gives an empty string.
	 */
	public Object getValueAt(int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				return _semApplication.getApplicationName();
			case 1:
				// Converts stored forward slashes to the local separator, so a/b.exe shows as
				// a\b.exe on Windows.
				return _semApplication.getOptApplicationPath().replace('/', File.separatorChar);
			case 2:
				return _semApplication.getOptAppDescription();
			case 3:
				return _semApplication.getOptVersion();
			case 4:
				return _semApplication.getOptFileSize();
			case 5:
				// Requires a modify time, since it is unboxed to a long before formatting.
				return UIUtilities.formatDate(_semApplication.getOptLastModifyTime().longValue()); 
			case 6:
				return _semApplication.getChecksum();
		}
		return "";
	}
	
	public Class<?> getValueTypeAt(int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return Long.class;
			case 5:
				return Date.class;
			case 6:
				return String.class;
		}
		return String.class;
	}
	
	/**
	 * Edits are ignored, which keeps the row read-only.
	 */
	public void setValueAt(Object value, int columnIndex)
	{
	}

	public SemApplication getSemApplication()
	{
		return _semApplication;
	}

	public String getId()
	{
		// The application hash, not the name, identifies the row.
		return _semApplication.getAppHash();
	}

	public String getAppName()
	{
		return _semApplication.getApplicationName();
	}
}
