package com.ralrora.scm.console.ui.client.networkaudit;

/**
 * Holds the scan options as plain values. The defaults are a 500 ms timeout with both flags on,
 * and 500 is also the minimum that ScanOptionDialog accepts.
 */
public class ScanOptionObject implements Cloneable {

    /**
     * ICMP (ping) timeout in milliseconds.
     */
    private String icmpTimeout = "500";

    /**
     * Whether to continue the audit.
     */
    private boolean continueAudit = true;

    /**
     * To check if it needs to resolve the host name of the found computers.
     */
    private boolean isNamedResolution = true;

    public boolean isContinueAudit() {
        return continueAudit;
    }

    public void setContinueAudit(boolean continueAudit) {
        this.continueAudit = continueAudit;
    }

    public String getIcmpTimeout() {
        return icmpTimeout;
    }

    public void setIcmpTimeout(String icmpTimeout) {
        this.icmpTimeout = icmpTimeout;
    }

    public boolean isNamedResolution() {
        return isNamedResolution;
    }

    public void setNamedResolution(boolean isNamedResolution) {
        this.isNamedResolution = isNamedResolution;
    }

    /**
     * Get the value of {@link #isContinueAudit()} as string
     * 
     * @return the value of continueAudit is true, "1" is returned; otherwise, "0" is returned
     */
    public String getContinueAuditString() {
        return isContinueAudit() ? "1" : "0";
    }

    /**
     * Get the value of {@link #isNamedResolution()} as string
     * 
     * @return the value of isNamedResolution is true, "1" is returned; otherwise, "0" is returned
     */
    public String getNamedResolutionString() {
        return isNamedResolution() ? "1" : "0";
    }

    /**
     * A shallow copy. It is enough here because all fields are primitives or immutable Strings.
     */
    public ScanOptionObject clone() throws CloneNotSupportedException {
        return (ScanOptionObject) super.clone();
    }
}
