/*
 * Pairs a service pack number string with an OSObject built from an OS mask string, and compares
 * two pairs by both parts.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

public class ServicePackInfoObject {
    private String serviceNumber;

    private OSObject osObj;

    public ServicePackInfoObject(String sNumber, String osMask) {
        serviceNumber = sNumber;
        osObj = new OSObject(osMask);
    }

    /**
     * Returns the serviceNumber.
     * 
     * @return Returns the serviceNumber.
     */
    public String getServiceNumber() {
        return serviceNumber;
    }

    /**
     * Sets the serviceNumber.
     * 
     * @param newNum
     */
    public void setServiceNumber(String newNum) {
        serviceNumber = newNum;
    }

    /**
     * Returns the osObj.
     * 
     * @return Returns the osObj.
     */
    public OSObject getOSObject() {
        return osObj;
    }

    /**
     * Sets the osObj.
     * 
     * @param newOS
     */
    public void setOSObject(OSObject newOS) {
        osObj = newOS;
    }

    /**
     * Overload chosen only for a ServicePackInfoObject argument. This instance's serviceNumber and
     * osObj must be non-null, because their equals methods are called directly. The equals(Object)
     * and hashCode below stay identity-based.
     */
    public boolean equals(ServicePackInfoObject other) {
        if (other == null) {
            return false;
        }
        if (serviceNumber.equals(other.serviceNumber) && osObj.equals(other.osObj)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }
}
