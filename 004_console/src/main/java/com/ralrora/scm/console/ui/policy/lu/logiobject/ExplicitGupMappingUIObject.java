/*
 * Holds one explicit GUP mapping entry (client subnet, optional subnet mask, mapping type, mapping
 * value and port) as a five-column table row, and serializes it into a colon-separated key through
 * getKeyFormat. The subnet mask appears in the table and in the key only when
 * clientSubnetMaskSelected is TRUE; a null flag reads as FALSE. The constructor and table edits
 * both pass the port through setPort, which normalises it by integer parsing.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.console.logicobject.TableRow;

/**
 * ExplicitGupMappingUIObject class.
 */
public class ExplicitGupMappingUIObject implements TableRow {
    private String clientSubnet;
    private Boolean clientSubnetMaskSelected;
    private String clientSubnetMask;
    private String gupMappingType;
    private String gupMappingValue;
    private String port;
    
    /**
     * Column indexes shared by getValueAt and setValueAt. Column 1 shows the mask text, not the
     * selection flag.
     */
    private static final int CLIENT_SUBNET = 0;
    private static final int CLIENT_SUBNETMASK = 1;
    public static final int GUP_MAPPING_TYPE = 2;
    public static final int GUP_MAPPING_VALUE = 3;
    public static final int PORT = 4;
    
    
    /**
     * default constructor
     */
    public ExplicitGupMappingUIObject() {
        super();
    }
    
    /**
     * constructor
     * @param cientSubnetMaskSelected
     * @param clientSubnetMask
     * @param clientSubnet
     * @param gupMappingType
     * @param gupMappingValue
     * @param port
     */
    public ExplicitGupMappingUIObject(Boolean cientSubnetMaskSelected,
            String clientSubnetMask, String clientSubnet, 
            String gupMappingType, String gupMappingValue, String port) {
        // Values go through the setters, so the port is normalised here too, and a non-numeric
        // port makes the constructor throw NumberFormatException.
        setClientSubnetMaskSelected(cientSubnetMaskSelected);
        setClientSubnetMask(clientSubnetMask);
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
     * @return Returns the clientSubnetMaskSelected.
     */
    public Boolean getClientSubnetMaskSelected() {
        // A null flag is reported as FALSE, so callers never get null from this getter.
        if (clientSubnetMaskSelected == null) {
            return Boolean.FALSE;
        }
        return clientSubnetMaskSelected;
    }
    /**
     * @param clientSubnetMaskSelected The clientSubnetMaskSelected to set.
     */
    public void setClientSubnetMaskSelected(Boolean clientSubnetMaskSelected) {
        this.clientSubnetMaskSelected = clientSubnetMaskSelected;
    }
    /**
     * @return Returns the clientSubnetMask.
     */
    public String getClientSubnetMask() {
        // A null mask is reported as an empty string. getKeyFormat reads the field directly and
        // does not get this default.
        if (clientSubnetMask == null) {
            return "";
        }
        return clientSubnetMask;
    }
    /**
     * @param clientSubnetMask The clientSubnetMask to set.
     */
    public void setClientSubnetMask(String clientSubnetMask) {
        this.clientSubnetMask = clientSubnetMask;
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
     * @param port The port to set.
     */
    public void setPort(String port) {
        // For example, " 080 " trims to "080", Integer.valueOf gives 80, and "80" is stored. An
        // empty or non-numeric string throws NumberFormatException.
        if (port != null) {
            // Convert to corect port format.
            this.port = (Integer.valueOf(port.trim())).toString();
        } else {
            this.port = null;
        }
    }
    
    public Object getValueAt(int index) {
        // Stays null for any index outside 0 to 4.
        Object obj = null;
        
            switch(index) {
            case CLIENT_SUBNET:
                obj = getClientSubnet();
                break;
            case CLIENT_SUBNETMASK: 
                // When the mask is not selected the column shows "" even if mask text is stored.
                obj = Boolean.TRUE.equals(getClientSubnetMaskSelected())
                        ? getClientSubnetMask() : "";
                break;
            case GUP_MAPPING_TYPE:
                obj = getGupMappingType();
                break;
            case GUP_MAPPING_VALUE:
                obj = getGupMappingValue();
                break;
            case PORT:
                obj = getPort();
                break;
            }
            
        return obj;
    }
    
    public Class<?> getValueTypeAt(int index) {
        // Every column, including the port, is reported as String.
        return String.class;
    }
    
    public void setValueAt(Object obj, int index) {
        switch(index) {
            case CLIENT_SUBNET:
                setClientSubnet((String) obj);
                break;
            // Editing the mask text does not change the selection flag, so a mask set while
            // unselected stays hidden in the table and the key.
            case CLIENT_SUBNETMASK:
                setClientSubnetMask((String) obj);
                break;
            case GUP_MAPPING_TYPE:
                setGupMappingType((String) obj);
                break;
            case GUP_MAPPING_VALUE:    
                setGupMappingValue((String) obj);
                break;
            case PORT:
                // Blank text is turned into null before setPort, because setPort would throw
                // NumberFormatException on "" after trimming. A non-String value throws
                // ClassCastException.
                String newPort = (String) obj;
                // an empty port clears the value
                setPort(newPort != null && newPort.trim().length() == 0 ? null : newPort);
                break;
        }
    }
    
    /**
     *  return string format: 
     *  clientSubnet:clientSubnetMask::gupMappingType:gupMappingValue[:port]:
     *  where clientSubnetMask is empty unless it is selected
     * @return string
     */
    public String getKeyFormat() {
        StringBuffer buf = new StringBuffer();
        // Fields are read directly, so a null subnet, type or value is appended as the text
        // "null". The same holds for a null mask while it is selected.
        buf.append(clientSubnet);
        buf.append(":");
        buf.append(Boolean.TRUE.equals(clientSubnetMaskSelected)
                ? clientSubnetMask : "");
        // These two separators leave an empty field between the mask and the mapping type.
        buf.append(":");
        buf.append(":");
        buf.append(gupMappingType);
        buf.append(":");
        buf.append(gupMappingValue);
        // With no port the whole port segment is left out, so the key has one field fewer instead
        // of an empty one.
        if (port != null) {
            buf.append(":");
            buf.append(port);
        }
        buf.append(":");
        return buf.toString();
    }
}
