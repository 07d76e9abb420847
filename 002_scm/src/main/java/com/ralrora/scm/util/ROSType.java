/*
 * Wraps a packed integer: the top byte is an OS type code, the next byte is the major version, the
 * byte after that the minor version, and the lowest byte a platform ID. For example, 0x01020301
 * reads as type 1 (a Windows workstation), major 2, minor 3, platform 1.
 */
package com.ralrora.scm.util;

public class ROSType {
    public ROSType(int r_os_type) {
        this.rOsType = r_os_type;
    }

    /**
     * An empty string leaves the value at 0, so isValid is false. A string that is not a number
     * makes Integer.parseInt throw NumberFormatException.
     */
    public ROSType(String r_os_type) {
        initialize(r_os_type);
    }

    private boolean initialize(String r_os_type) {
        boolean result = false;
        if (!StringUtilities.isEmpty(r_os_type)) {
            this.rOsType = Integer.parseInt(r_os_type);
            result = true;
        }

        return result;
    }

    public boolean isValid() {
        // The shift keeps the sign, so a negative packed value gives a negative type and isValid
        // returns false.
        int osType = rOsType >> 24;

        return osType > 0;
    }

    public boolean isWindowsOS() {

        int osType = rOsType >> 24;

        return ((1 == osType) || (2 == osType) || (3 == osType));
    }

    public boolean isWindowsWorkstationOS() {
        int osType = rOsType >> 24;

        return (1 == osType);
    }

    public boolean isWindowsDomainControllerOS() {

        int osType = rOsType >> 24;

        return (2 == osType);
    }

    public boolean isWindowsServerOS() {

        int osType = rOsType >> 24;

        return (3 == osType);
    }
    
    public boolean isMacOS() {        
        int osType = rOsType >> 24;
        
        return (16 == osType);
    }
    
    public boolean isLinuxOS() {
        
        int osType = rOsType >> 24;
        
        return (127 == osType);
    }

    public int getMajorVersion() {

        return (rOsType & 0xFF0000) >> 16;
    }

    public int getMinorVersion() {

        return (rOsType & 0xFF00) >> 8;
    }

    public int getPlatformID() {

        return rOsType & 0xFF;
    }

    private int rOsType = 0;
}
