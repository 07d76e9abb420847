package com.ralrora.scm.util;

/**
 * Implemented by ScmLicense to use these names unqualified; interface fields are implicitly public
 * static final.
 */
public interface ScmLicenseConstants
{   
   
    public final String SEP              = "Ralrora Enterprise Protection  (SEP)";
    public final String SEE              = "Ralrora Network Access Control (SNAC)";

    public final String PRODUCT_NAME = "Symantec Endpoint Protection Manager";
    public final String PRODUCT_CONSOLE_NAME = "Symantec Endpoint Protection Manager";
    public final String PRODUCT_SHORT_NAME = "Symantec Policy Manager";
    
    public final String  MANAGEMENT_SERVER_NAME = "Symantec Endpoint Protection Manager";
    
    public final String FEATURE_OK_FR_COLOR = "";
    /**
     * HTML attribute fragments with their quotes included.
     */
    public final String FEATURE_NOT_OK_FR_COLOR = "color='#ff0000'";
    public final String FEATURE_OK_BG_COLOR = "bgcolor='#ffffcc'";
    public final String FEATURE_NOT_OK_BG_COLOR = "bgcolor='#ffccff'";
    public final String BOOLEAN_FEATURE_OK_BG_COLOR = "bgcolor='#ccffcc'";
    public final String BOOLEAN_FEATURE_NOT_OK_BG_COLOR = "bgcolor='#cccccc'";
    
    public final String LICENSE_EXPIRATION_DATE = "License Expiration Date";
    public final String NUMBER_OF_WORKSTATIONS_AGENTS = "Number of Protection Agents (Desktop)";
    public final String NUMBER_OF_SERVERS_AGENTS = "Number of Protection Agents (Server)";
    public final String NUMBER_OF_ENFORCEMENT_AGENTS = "Number of Enforcement Agents";
    public final String ADAPTIVE_LOCATION = "AutoLocation Switching";
    public final String ONLINE_SUBSCRIPTION ="Online Subscription";
    public final String EXTERNAL_LOGGING="External Logging";
    public final String NUMBER_OF_SITES ="Number of Sites";
    public final String NUMBER_OF_SERVERS="Number of Servers";
    public final String GATEWAY_ENFORCERS="Gateway Enforcers";
    public final String LAN_ENFORCERS="LAN Enforcers";
    public final String DHCP_ENFORCERS="DHCP Enforcers";
    public final String FIREWALL_POLICY="Firewall Policy";
    public final String INTRUSION_PREVENTION_POLICY="Intrusion Prevention Policy";
    public final String HOST_INTEGRITY_POLICY="Host Integrity Policy";
    public final String OS_PROTECTION_POLICY="OS Protection Policy";
    public final String QUARANTINE_POLICY="Quarantine Policy";
    public final String LAN_SENSOR = "LAN Sensor";
    
    
    public final String RALRORA_LICENSE = "RalroraLicense";
    public final String PRODUCT = "Product";
    public final String FEATURE = "Feature";
    
    /**
     * Attribute whose value leads each checksum string; renaming it changes every checksum.
     */
    public final String NAME = "Name";
    public final String EXPIRATION_DATE = "ExpirationDate";
    public final String ENABLED="Enabled";
    public final String COUNT="Count";
    public final String LICENSEE="Licensee";
    public final String SIGNATURE="Signature";
    public final String VERSION="Version";
    
    public final String NO_LICENSE = "License Unavailable";
    public final String PERPETUAL = "Perpetual License";
    public final String UNLIMITED_LICENSE="Unlimited";
    public final String DISABLED="Disabled";
    public final String NO_STATUS=" ";
    public final String PASSED="Passed";
    public final String FAILED="Failed";
    /**
     * Charset for the checksum bytes; another charset changes checksums of non-ASCII values.
     */
    public final String UTF="UTF-8";
    /**
     * INITIAL_LICENSE_DATE must parse with this pattern.
     */
    public final String DATE_PATTEN="MM/dd/yyyy";
    public final String INITIAL_LICENSE_DATE="01/01/1970";
    /**
     * Count left by a rejected license; an accepted one gets UNLIMITED_COUNT_LICENSE.
     */
    public final int NO_COUNT_LICENSE=0;
    public final int UNLIMITED_COUNT_LICENSE=-1;
    public final int MAX_INTEGER_VALUE=Integer.MAX_VALUE;
    public final int MIN_INTEGER_VALUE=Integer.MIN_VALUE;
    
    //messages
    public final String INVALID_XML_TITLE="Invalid XML File";
    public final String INVALID_XML="The XML file can't be parsed. Please check the file.";
}
