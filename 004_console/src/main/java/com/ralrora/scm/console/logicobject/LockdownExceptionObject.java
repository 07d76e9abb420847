/*
 * Presents one lockdown exception log row as a read-only table row. Each table column index
 * (INDEX_ constants) maps to a different position in the raw row (COL_ constants), and the getters
 * read that position as text, returning an empty string when the row is null or empty.
 */
package com.ralrora.scm.console.logicobject;

import java.io.File;
import java.util.List;

public class LockdownExceptionObject extends AbstractUIObject implements TableRow {
	public final static int INDEX_TIME = 0;
	public final static int INDEX_HOSTNAME = 1;
	public final static int INDEX_USERNAME = 2;
	public final static int INDEX_FILENAME = 3;
	public final static int INDEX_PROCESSNAME = 4;
	public final static int INDEX_DESCRIPTION = 5;
	/**
	 * Positions in the raw log row, in a different order from the table columns; table column 2
	 * (user name) reads raw entry 15, so that getter needs a row of at least 16 entries.
	 */
	public final static int COL_TIME = 0;
	public final static int COL_HOSTNAME = 7;
	public final static int COL_USERNAME = 15;
	public final static int COL_FILENAME = 13;
	public final static int COL_PROCESSNAME = 12;
	public final static int COL_DESCRIPTION = 1;
	
	protected List<Object> logData = null;
	
	public LockdownExceptionObject(List<Object> logData)
	{
		this.logData = logData;
	}
	
	/**
	 * A null or empty row makes the guarded getters below return empty strings.
	 */
	public boolean isValid() {
		return (logData!=null) && (logData.size()>0);
	}
	
	public String getEventTimeDisplayString() {
		return logData.get(COL_TIME).toString();
	}

	public String getHostName() {
		if( !isValid() )
			return "";
		return logData.get(COL_HOSTNAME).toString();
	}

	public String getUserName() {
		if( !isValid() )
			return "";
		return logData.get(COL_USERNAME).toString();
	}

	public String getFileName() {
		if( !isValid() )
			return "";
		String fileName = logData.get(COL_FILENAME).toString();
		// A path whose first character is not a colon is resolved with File.getAbsolutePath, so a
		// relative name such as foo.exe gets the working directory prepended; a path starting with
		// a colon is returned as is.
		if(fileName != null &&
		   fileName.indexOf(":") != 0) {
			File f = new File(fileName);
			fileName = f.getAbsolutePath();
		}
		return fileName;
	}

	public String getProcessName()
	{
		if( !isValid() )
			return "";
		String callerProcessName = logData.get(COL_PROCESSNAME).toString();
		if(callerProcessName != null &&
		   callerProcessName.indexOf(":") != 0) {
			File f = new File(callerProcessName);
			callerProcessName = f.getAbsolutePath();
		}

		return callerProcessName;
	}
	
	public String getDescription() {
		if( !isValid() )
			return "";
		return logData.get(COL_DESCRIPTION).toString();
	}

	/**
	 * Any index outside the six INDEX_ values yields an empty string.
	 */
	public Object getValueAt(int index) {
		switch(index)
		{
		case INDEX_TIME:
			return getEventTimeDisplayString();
		case INDEX_HOSTNAME:
			return getHostName();
		case INDEX_USERNAME:
			return getUserName();
		case INDEX_FILENAME:
			return getFileName();
		case INDEX_PROCESSNAME:
			return getProcessName();
		case INDEX_DESCRIPTION:
			return getDescription();
		}
		return "";
	}

	/**
	 * Every column, known or not, is typed String.
	 */
	public Class<?> getValueTypeAt(int index) {
		switch(index){
		case INDEX_TIME:
			return String.class;
		case INDEX_HOSTNAME:
			return String.class;
		case INDEX_USERNAME:
			return String.class;
		case INDEX_FILENAME:
			return String.class;
		case INDEX_PROCESSNAME:
			return String.class;
		case INDEX_DESCRIPTION:
			return String.class;
		}
		return String.class;
	}

	/**
	 * The body is empty, so edits coming from the table are ignored.
	 */
	public void setValueAt(Object value, int index) {
	}

}
