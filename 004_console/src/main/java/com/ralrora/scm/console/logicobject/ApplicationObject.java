/*
 * Wraps one Executable record as an editable table row whose getters and setters read and write
 * that record directly. Each setter compares the new value with the current one and writes only on
 * a change, turning blank strings into null. It returns whether anything changed, so callers can
 * tell if an edit happened. getValueAt and getValueTypeAt map columns 0 to 5 to enabled, file
 * name, description, size, display date and MD5 checksum, and setValueAt writes back only column
 * 0. An instance can wrap a given Executable, a fresh empty one, or one filled from a learned
 * application.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.table.SemApplication;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.io.File;
import java.text.SimpleDateFormat;

public class ApplicationObject extends AbstractUIObject implements TableRow  {
	/**
	 * The wrapped record; every accessor works on this reference, so edits land in the Executable
	 * that was passed in or created here.
	 */
	Executable _executable;
	
	public ApplicationObject(Executable exe){
		_executable = exe;
	}
	
	public ApplicationObject() {
		_executable = new Executable();
	}
	
	/**
	 * Copies the learned application's fields into a new Executable. The path is joined to the
	 * name by plain concatenation with no separator added, so a path "C:\\bin" and a name "a.exe"
	 * give "C:\\bina.exe".
	 */
	public ApplicationObject(LearnedApplicationObject laObj) {
		SemApplication semApp = laObj.getSemApplication();
		_executable = new Executable();
		String name = semApp.getApplicationName();
		String path = semApp.getOptApplicationPath();
		if( (path != null) && (path.length() > 0) ) {
			_executable.setOptFileName(path + name);
		}
		else {
			_executable.setOptFileName(name);
		}
		String checksum = semApp.getChecksum();
		_executable.setOptFileMd5Checksum(checksum);
		String checksumSHA2 = semApp.getOptSHA2();
		// The SHA-256 value is set only when present, while MD5, description, size and version are
		// copied even when null.
		if (checksumSHA2 != null) {
		    _executable.setOptFileSHA256Checksum(checksumSHA2);
		}
		String desc = semApp.getOptAppDescription();
		_executable.setOptFileDescription(desc);
		_executable.setOptFileSize(semApp.getOptFileSize());
		_executable.setOptVersion(semApp.getOptVersion());
		
		// The modify time is a long that is stored as text in MM/dd/yyyy form;
		// getModifyDateDisplayString relies on that layout when it reorders the date.
		if( semApp.getOptLastModifyTime() != null ) {
			_executable.setOptFileLastModifiedDate(UIUtilities.formatDate(semApp.getOptLastModifyTime().longValue(), new SimpleDateFormat("MM/dd/yyyy")));
		}
	}

	public void delete() {
		// Requires the executable to be attached to a parent, since removal goes through that
		// parent.
		_executable.getParent().removeChild(_executable);
	}
	

	public boolean getEnabled() {
		// A missing enable flag counts as enabled.
		Boolean enable =  _executable.getOptEnable();
		if( enable != null ) {
			return enable.booleanValue();
		}
		else {
			return true;
		}
	}

    /**
     * Set the new enabled status
     * 
     * @param newValue true: enabled; false: disabled
     */
	public boolean setEnabled(boolean newValue) {
		// Writes and returns true only on a real change. With the flag unset (read as true),
		// setEnabled(true) writes nothing and returns false, so the absent flag stays absent.
		boolean oldValue = getEnabled();
		if( oldValue != newValue ) {
			_executable.setOptEnable(newValue? Boolean.TRUE : Boolean.FALSE);
			return true;
		}
		return false;
	}

	public String getFileName() {
		String fileName = _executable.getOptFileName();		
		if (fileName == null)
			return "";

		// The stored name uses '/' and is shown with the platform separator; a null name reads as
		// an empty string.
		return fileName.replace('/', File.separatorChar);
	}

    /**
     * Set the new file name
     * 
     * @param newValue String the new name
     */
	public boolean setFileName(String newValue) {
		// The comparison uses the converted name from getFileName, but the new value is stored
		// exactly as given, with no separator conversion back to '/'.
		String oldValue = getFileName();
		
		if( 0 != PolicyHandler.compareTwoObject(oldValue, newValue) ) {
			// A null, empty or whitespace-only value is stored as null rather than as an empty
			// string; the other string setters follow the same rule.
			if( (newValue == null) || (newValue.trim().length() == 0) ) {
				_executable.setOptFileName(null);
			}
			else {
				_executable.setOptFileName(newValue);
			}
			return true;
		}
		return false;
	}

	public String getFileDescription() {
		return _executable.getOptFileDescription();
	}

	public boolean setFileDescription(String newValue) {
		String oldValue = getFileDescription();
		if( 0 != PolicyHandler.compareTwoObject(oldValue, newValue) ) {
			if( (newValue == null) || (newValue.trim().length() == 0) ) {
				_executable.setOptFileDescription(null);
			}
			else {
				_executable.setOptFileDescription(newValue);
			}
			return true;
		}
		return false;
	}

	public String getVersion() {
		String version = _executable.getOptVersion();
		
		return version;
	}


	public boolean setVersion(String newValue) {
		String oldValue = getVersion();
		if( 0 != PolicyHandler.compareTwoObject(oldValue, newValue) ) {
			if( (newValue == null) || (newValue.trim().length() == 0) ) {
				_executable.setOptVersion(null);
			}
			else {
				_executable.setOptVersion(newValue);
			}
			return true;
		}
		return false;
	}
	
	public String getModifyDate() {
		return _executable.getOptFileLastModifiedDate();
	}
	
	public String getModifyDateDisplayString() {
		String old = getModifyDate();
		if (old == null || old.equals(""))
			return old;
		
		//change the following format mm/dd/yyyy to yyyy/mm/dd.
		int index = old.lastIndexOf('/');
		String year = old.substring(index + 1);
		return (index == -1)? old : (year + "/" + old.substring(0, index));
	}

    /**
     * Set the new modify date
     * 
     * @param newValue String new modify date
     */
	public boolean setModifyDate(String newValue) {
		String oldValue = getModifyDate();
		if( 0 != PolicyHandler.compareTwoObject(oldValue, newValue) ) {
			if( (newValue == null) || (newValue.trim().length() == 0) ) {
				_executable.setOptFileLastModifiedDate(null);
			}
			else {
				_executable.setOptFileLastModifiedDate(newValue);
			}
			return true;
		}
		return false;
	}
	
	public String getMd5Checksum() {
		return _executable.getOptFileMd5Checksum();
	}

    /**
     * Set the new md5 checksum
     * 
     * @param newValue String new md5 checksum
     */
	public boolean setMd5Checksum(String newValue) {
		String oldValue = getMd5Checksum();
		if( 0 != PolicyHandler.compareTwoObject(oldValue, newValue) ) {
			if( (newValue == null) || (newValue.trim().length() == 0) ) {
				_executable.setOptFileMd5Checksum(null);
			}
			else {
				_executable.setOptFileMd5Checksum(newValue);
			}
			return true;
		}
		return false;
	}

	public String getSHA2Checksum() {
        return _executable.getOptFileSHA256Checksum();
    }

    public boolean setSHA2Checksum(String newValue) {
        String oldValue = getSHA2Checksum();
        if( 0 != PolicyHandler.compareTwoObject(oldValue, newValue) ) {
            if( (newValue == null) || (newValue.trim().length() == 0) ) {
                _executable.setOptFileSHA256Checksum(null);
            }
            else {
                _executable.setOptFileSHA256Checksum(newValue);
            }
            return true;
        }
        return false;
    }

	/**
	 * @return the value (in bytes) of the file size; -1 if the data is not provided
	 */
	public long getSize() {
		// Returns -1 as the marker for an absent size.
		if( _executable.getOptFileSize() != null ) {
			return _executable.getOptFileSize().longValue();
		}
		else {
			return -1;		
		}
	}

    /**
     * Set the new file size
     * 
     * @param newValue The new file size. -1 if the data is not provided
     */
	public boolean setSize(long newValue) {
		long oldValue = getSize();
		if( oldValue != newValue ) {
			Long value = null;
			// Only -1 clears the size to null; any other value, including another negative one, is
			// stored as is.
			if( newValue != -1 ) {
				value = new Long( newValue );
			}
			_executable.setOptFileSize(value );
			return true;
		}
		return false;
	}

    /**
     * Get the value at the given index.
     * 
     * @param index The index to retrieve
     */
    public Object getValueAt(int index) {
        Object obj = null;
        
        // Column order for the table row. The SHA-256 checksum has no column.
        switch(index) {
            case 0:
                obj = Boolean.valueOf(getEnabled());
                break;
            case 1:
                obj = getFileName();
                break;
            case 2:
                obj = getFileDescription();
                break;
            case 3:
                long size = getSize() ;
                // An absent size (-1) is shown as 0.
                size = size>=0?size:0l;
                obj = Long.valueOf(size);
                break;
            case 4:
                obj = getModifyDateDisplayString();
                break;
            case 5:
                obj = getMd5Checksum();
                break;
            // Any index outside 0 to 5 yields an empty string.
            default:
                obj = "";
        }
        return obj;
    }
    
    /**
     * Get the value type at the given index.
     * 
     * @param index The index to retrieve
     */
    public Class<?> getValueTypeAt(int index) {
        // Types line up with getValueAt column by column, with String for unknown indexes.
        switch(index) {
            case 0:
                return Boolean.class;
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
            default:
                return String.class;
        }
    }

	// only the enabled column is editable
    public void setValueAt( Object value, int index) {
        Boolean b;
        switch(index) {
            case 0:
                // Column 0 expects a Boolean; a null value would fail on unboxing. Other indexes
                // are ignored.
                b = (Boolean) value;
                setEnabled(b.booleanValue());
                break;
        }
    }

    
    /**
     * @return Executable the underlying executable
     */    
    public Executable getExecutable() { return _executable; }
    
    /**
     * Returns a copy of this object.
     * 
     * @return ApplicationObject the cloned object
     * @throws ConsoleException if there is an exception during cloning
     */
    public ApplicationObject getClone() throws ConsoleException {
        // Wraps whatever PolicyHandler.getCopyOfObj returns for the current executable in a new
        // ApplicationObject.
        Executable newExe = (Executable)PolicyHandler.getCopyOfObj(_executable);
        
        return new ApplicationObject(newExe);
    }

    /**
     * Replaces the executable of this object with the one of the given object.
     *
     * @param newObj the application object whose executable is taken
     */
    public void setApplication(ApplicationObject newObj) {
        // After this call both objects hold the same Executable reference, so an edit through
        // either one changes the same record.
        _executable = newObj.getExecutable();
    }

}
