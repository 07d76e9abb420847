package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.console.logicobject.TableRow;

/**
 * Table row for one explicit mapping: subnet, mapping type, mapping value and port, all held as
 * strings.
 */
public class ExplicitGupMappingUIObject implements TableRow {

    // column indexes
    private static final int CLIENT_SUBNET = 0;
    public static final int  GUP_MAPPING_TYPE  = 1;
    public static final int  GUP_MAPPING_VALUE = 2;
    public static final int  PORT              = 3;

    private String           clientSubnet;
    private String           gupMappingType;
    private String           gupMappingValue;
    private String           port;

    /**
     * Constructor
     */
    public ExplicitGupMappingUIObject() {
    }

    /**
     * Constructor
     */
    public ExplicitGupMappingUIObject(String clientSubnet, String gupMappingType, String gupMappingValue,
                                       String port) {
        setClientSubnet(clientSubnet);
        setGupMappingType(gupMappingType);
        setGupMappingValue(gupMappingValue);
        setPort(port);
    }

    /**
     * @return Returns the clientSubnet.
     */
    public String getClientSubnet() {
        return clientSubnet;
    }

    /**
     * @param clientSubnet The clientSubnet to set.
     */
    public void setClientSubnet(String clientSubnet) {
        this.clientSubnet = clientSubnet;
    }

    /**
     * @return Returns the gupMappingType.
     */
    public String getGupMappingType() {
        return gupMappingType;
    }

    /**
     * @param gupMappingType The gupMappingType to set.
     */
    public void setGupMappingType(String gupMappingType) {
        this.gupMappingType = gupMappingType;
    }

    /**
     * @return Returns the gupMappingValue.
     */
    public String getGupMappingValue() {
        return gupMappingValue;
    }

    /**
     * @param gupMappingValue The gupMappingValue to set.
     */
    public void setGupMappingValue(String gupMappingValue) {
        this.gupMappingValue = gupMappingValue;
    }

    /**
     * @return Returns the port.
     */
    public String getPort() {
        return port;
    }

    /**
     * The port is stored as a string in the policy
     * object, but can only be edited as an Integer.
     * @param port
     */
    public void setPort(String port) {
        if (port != null) {
            // A non-numeric port throws NumberFormatException; a valid one is normalized, e.g. "
            // 080 " becomes "80".
            this.port = Integer.valueOf(port.trim()).toString();
        } else {
            this.port = null;
        }
    }

    public Object getValueAt(int index) {

        switch (index) {
        case CLIENT_SUBNET:
            return getClientSubnet();
        case GUP_MAPPING_TYPE:
            return getGupMappingType();
        case GUP_MAPPING_VALUE:
            return getGupMappingValue();
        case PORT:
            return getPort();
        default:
            return null;
        }
    }

    /**
     * Every column, including the port, is handed to the table as a String.
     */
    public Class<?> getValueTypeAt(int index) {
        return String.class;
    }

    public void setValueAt(Object value, int index) {
        switch (index) {
        case CLIENT_SUBNET:
            setClientSubnet((String)value);
            break;
        case GUP_MAPPING_TYPE:
            setGupMappingType((String)value);
            break;
        case GUP_MAPPING_VALUE:
            setGupMappingValue((String)value);
            break;
        case PORT:
            // A PORT cell edit goes through setPort, so it is parsed and normalized the same way
            // as the constructor value. A value that does not parse leaves the previous port.
            try {
                setPort((String)value);
            } catch (NumberFormatException e) {
                // keep the previous port
            }
            break;
        default:
            break;
        }
    }

    public String getKeyFormat() {
        //clientSubNet:GupMappingType:GupMappingValue:Port:
        StringBuffer buf = new StringBuffer();
        buf.append(clientSubnet);
        buf.append(":");
        buf.append(gupMappingType);
        buf.append(":");
        buf.append(gupMappingValue);

        // The port part is left out entirely when the port is null, so keys with and without a
        // port differ in field count.
        if (port != null) {
            buf.append(":");
            buf.append(port);
        }

        buf.append(":");
        return buf.toString();
    }
}
