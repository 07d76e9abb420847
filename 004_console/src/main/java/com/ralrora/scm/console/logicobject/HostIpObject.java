package com.ralrora.scm.console.logicobject;

/**
 * One address of a computer's network adapter, shown as a row of the client's network
 * properties: IP address, MAC address and default gateway; the subnet mask goes with them.
 */
public class HostIpObject implements TableRow {
    /**
     * Column order of the row: IP, MAC, gateway. The subnet mask has no column.
     */
    private static final int INDEX_IP = 0;
    private static final int INDEX_MAC = 1;
    private static final int INDEX_GATEWAY = 2;

    private String ipAddress;
    private String macAddress;
    private String gateway;
    private String subnetMask;

    public HostIpObject(String ipAddress, String macAddress, String gateway, String subnetMask) {
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.gateway = gateway;
        this.subnetMask = subnetMask;
    }

    /**
     * An adapter slot holds an address when its IP address is set and is not the unspecified
     * address (all zeros).
     */
    public boolean isValid() {
        return ipAddress != null && ipAddress.length() > 0
                && !ipAddress.equals("0.0.0.0") && !ipAddress.equals("0:0:0:0:0:0:0:0") && !ipAddress.equals("::");
    }

    public Object getValueAt(int col) {
        switch (col) {
        case INDEX_IP:
            return ipAddress;
        case INDEX_MAC:
            return macAddress;
        case INDEX_GATEWAY:
            return gateway;
        // Index 3 and up, and any negative index, give null, so the subnet mask is never returned
        // here.
        default:
            return null;
        }
    }

    /**
     * The rows are read-only.
     */
    public void setValueAt(Object obj, int col) {
    }

    /**
     * Every column reports String, including indexes past the gateway.
     */
    public Class<?> getValueTypeAt(int col) {
        return String.class;
    }
}
