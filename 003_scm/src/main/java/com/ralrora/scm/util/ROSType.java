package com.ralrora.scm.util;

/***
 * Decodes an OS type value: the OS family is in the top byte, followed by
 * the major version, the minor version and the platform id.
 */
public class ROSType 
{
	/* OS Type Identifiers */
	private int rOsType = 0;

	/**
	 * An empty or null string leaves the type at 0, which isValid reports as invalid. A
	 * non-numeric string throws NumberFormatException.
	 */
	public ROSType(String r_os_type) {
		initialize(r_os_type);
	}
	public ROSType(int r_os_type){
		rOsType = r_os_type;
	}
	
	private boolean initialize(String r_os_type) {
		boolean bRet = false;
		
		if( !StringUtilities.isEmpty(r_os_type) ) {
			rOsType = Integer.valueOf(r_os_type);
			bRet = true;
		}
		
		return bRet;
	}
	
	public boolean isValid() {
		// The family is the top byte. Because the shift is signed, a value with the high bit set
		// gives a negative family and is invalid.
		int ost = rOsType >> 24;
		return (ost > 0);
	}
	
	public boolean isWindowsOS() {
		int ost = rOsType >> 24;
		return (1 == ost) || (2 == ost) || (3 == ost);
	}
	
	public boolean isWindowsWorkstationOS() {
		int ost = rOsType >> 24;
		return (1 == ost);
	}

	public boolean isWindowsDomainControllerOS() {
		int ost = rOsType >> 24;
		return (2 == ost);
	}

	public boolean isWindowsServerOS() {
		int ost = rOsType >> 24;
		return (3 == ost);
	}
	public boolean isMacOS() {
		int ost = rOsType >> 24;
		return (16 == ost);
	}
	public boolean isLinuxOS() {
		int ost = rOsType >> 24;
		return (127 == ost);
	}
	public int getMajorVersion() {
		// Example: 0x01060102 gives family 1, major 6, minor 1 and platform 2.
		return (rOsType & 0x00FF0000) >> 16;
	}
	
	public int getMinorVersion() {
		return (rOsType & 0x0000FF00) >> 8;
	}
	
	public int getPlatformID() {
		return (rOsType & 0x000000FF);
	}
}
