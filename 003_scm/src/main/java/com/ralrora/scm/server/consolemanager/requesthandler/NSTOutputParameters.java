package com.ralrora.scm.server.consolemanager.requesthandler;

/**
 * One unmanaged computer that the network scan tool reports: its IP address, host name,
 * operating system, status and protection software.
 */
public class NSTOutputParameters {
    private final String ipAddress;
    private final String hostName;
    private final String osName;
    private final String status;
    private final String protectionSoftwareName;

    /**
     * Values are kept exactly as given, null included, and never change after construction.
     */
    public NSTOutputParameters(String ipAddress, String hostName, String osName, String status,
                               String protectionSoftwareName) {
        this.ipAddress = ipAddress;
        this.hostName = hostName;
        this.osName = osName;
        this.status = status;
        this.protectionSoftwareName = protectionSoftwareName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public String getOsName() {
        return osName;
    }

    public String getStatus() {
        return status;
    }

    public String getProtectionSoftwareName() {
        return protectionSoftwareName;
    }
}
