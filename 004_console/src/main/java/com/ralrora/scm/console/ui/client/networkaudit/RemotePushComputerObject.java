package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.util.StringUtilities;

/**
 * This is the value object to store the remote push computer information.
 * 
 */
public class RemotePushComputerObject implements TableRow {

    /** To display messages from the resource bundle */
    private static final MessageResources MSGRES = MessageResources.getInstance();

    /** The name of the resource bundle file, which cannot be changed. */
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    /**
     * Initial state before the installation
     */
    public static final int NOT_INSTALL = 0;
    /**
     * Install successfully
     */
    public static final int SUCCESS_INSTALL = 1;
    /**
     * Install failed
     */
    public static final int FAIL_INSTALL = 2;
    /**
     * Installation has been started
     */
    public static final int STARTED_INSTALL = 3;
    /**
     * Unsupported
     */
    public static final int UNSUPPORTED_INSTALL = 4;

    /**
     * Communication status code stored in updateCommunicationStatus and returned as an Integer for
     * the update-status column; it shares the value 3 with STARTED_INSTALL, so the two codes must
     * not be mixed between columns.
     */
    public static final int COMMUNICATION_UPDATE_STATUS = 3;
    public static final int COMMUNICATION_UPDATE_SUCCESS = 0;

    /** Column index for the host name column */
    public static final int COL_HOST_IDX = 0;
    /** Column index for the computer name column */
    public static final int COL_COMPUTER_HOSTNAME_IDX = 1;
    /** Column index for the IP address column */
    public static final int COL_IP_ADDR_IDX = 2;
    /** Column index for the OS description column */
    public static final int COL_DESC_IDX = 3;
    /** Column index for the bit type */
    public static final int COL_BIT_TYPE_IDX = 4;
    /** Column index for the status column */
    public static final int COL_STATUS_IDX = 5;
    /** Column index for the protection column */
    public static final int COL_PROTECTION_IDX = 6;
    /** Column index for the progress column */
    public static final int COL_PROGRESS_IDX = 7;
    /** Column index for the communication status column */
    public static final int COL_UPDATESTATUS_IDX = 8;
    /** String for the bit type of 32-bit */
    public static final String STR_TYPE_32_BIT = MSGRES.getString(CLIENT,
            "RemotePushComputerObject.type32bit");
    /** String for the bit type of 64-bit */
    public static final String STR_TYPE_64_BIT = MSGRES.getString(CLIENT,
            "RemotePushComputerObject.type64bit");
    /** String for the bit type of Mac */
    public static final String STR_TYPE_MAC = MSGRES.getString(CLIENT,
            "RemotePushComputerObject.typeMac");
    /** String for the bit type of don't know */
    public static final String STR_TYPE_DONT_KNOW = MSGRES.getString(CLIENT,
            "RemotePushComputerObject.typeDontKnow");
    /** Text for unknown OS */
    public static final String OS_UNKNOWN = MSGRES.getString(CLIENT,
            "RemotePushComputerObject.OSUnknown");
    /** Text for machines that are unprotected */
    public static final String UNPROTECTED = MSGRES.getString(CLIENT,
            "RemotePushComputerObject.unprotectedText");
    /** the selectable bit types */
    public static final String[] ARR_BIT_TYPES = { STR_TYPE_32_BIT, STR_TYPE_64_BIT,
        STR_TYPE_DONT_KNOW };
    /** the bit type of this remote push computer */
    private String strBitType = "";
    /** the resulting NetworkAuditComputerNode found from searching NST */
    private NetworkAuditComputerNode searchEntry = null;
    /** the user name */
    private String strUserName = "";
    /** the password */
    private String strPassword = "";
    /** the domain name */
    private String strDomain = "";
    /** the OS description of this remote push computer */
    private String osDesc = "";
    /** the protection information */
    private String strProtection = "";
    /**
     * True if the entry is selected
     */
    private boolean isSelected;
    /**
     * Install status of the machine
     */
    private int installStatus;

    /**
     * -1 means no communication status has been set yet; it is distinct from both
     * COMMUNICATION_UPDATE_STATUS and COMMUNICATION_UPDATE_SUCCESS.
     */
    private int updateCommunicationStatus = -1;

    /**
     * Null until a caller sets it; readers must allow for null.
     */
    private String communicationStatusDesc = null;

    /**
     * Install progress value shown in the progress column and written back through setValueAt with
     * an Integer.
     */
    private int progress = 0;

    /** The OS version */
    private String osVersion = "";

    /**
     * Holds only the text before the first comma of what was passed to setServicePack, or "" for
     * null or empty input.
     */
    private String servicePack = "";

    /**
     * WIN32/WIN64/MAC/UNKNOWN platform type
     */
    private String platformType = "";

    /**
     * Flag indicating whether the OS is unsupported
     */
    private boolean isUnsupported = false;

    /**
     * The maximum SEP version can be installed on this endpoint
     */
    private String maxSEPVersion = "12.1";

    /**
     * SEP version
     */
    private String sepVersion = null;

    /**
     * To check whether SEP is installed or not.
     */
    private boolean isSEPInstalled = false;

    /**
     * Constructor for RemotePushComputerObject.
     * 
     * @param platformTypeFromNST
     *            the platform type of this remote push computer got from server/NST, may be null, in this case the platformType
     *            is set to UNKNOWN and needs to be re-calculated from description
     * @param entry
     *            represent the current client
     * @param userName
     *            client user name
     * @param password
     *            client password
     * @param domain
     *            client domain
     * @param osDesc
     *            client operating system
     */
    public RemotePushComputerObject(String platformTypeFromNST, NetworkAuditComputerNode entry, String userName,
            String password, String domain, String osDesc) {

        // Every computer created through this constructor starts as NOT_INSTALL.
        this(platformTypeFromNST, entry, userName, password, domain, osDesc, NOT_INSTALL);
    }

    /**
     * Constructor for RemotePushComputerObject.
     * 
     * @param platformTypeFromNST
     *            the platform type of this remote push computer got from server/NST, may be null, in this case the platformType
     *            is set to UNKNOWN and needs to be re-calculated from description
     * @param entry
     *            represent the current client
     * @param userName
     *            client user name
     * @param password
     *            client password
     * @param domain
     *            client domain
     * @param osDesc
     *            client operating system
     * @param status
     *            client installation status
     */
    public RemotePushComputerObject(String platformTypeFromNST, NetworkAuditComputerNode entry, String userName,
            String password, String domain, String osDesc, int status) {

        this.searchEntry = entry;
        this.strUserName = userName;
        this.strPassword = password;
        this.strDomain = domain;
        this.osDesc = osDesc;
        this.installStatus = status;

        // Order matters: osDesc must be assigned before this call because the platform type may be
        // derived from it, and strBitType is computed from the result.
        this.platformType = calculatePlatformType(platformTypeFromNST, this.osDesc);
        this.strBitType = getBitTypeDisplayStr(this.platformType);
    }

    /**
     * Checks if client is 32bit
     * 
     * @return True if 32 bit, otherwise false
     */
    public boolean is32Bit() {
        // Case-insensitive so that a lower-case platform type from the server still counts as
        // 32-bit.
        return "WIN32".equalsIgnoreCase(this.platformType);
    }

    /**
     * Checks if the platform type is unknown (legacy)
     * 
     * @return True if legacy, otherwise false
     */
    public boolean isLegacy() {
        return "UNKNOWN".equalsIgnoreCase(this.platformType);
    }

    /**
     * Sets the bit type of the client
     * 
     * @param bitType
     *            the input bit type
     */
    public void setBitType(String bitType) {
        // Only the four known display strings are accepted; any other value, including null,
        // leaves both the bit type and the platform type unchanged. Bit type and platform type are
        // always set together so they stay consistent.
        if (STR_TYPE_64_BIT.equalsIgnoreCase(bitType)) {
            this.strBitType = STR_TYPE_64_BIT;
            this.platformType = "WIN64";
        } else if (STR_TYPE_32_BIT.equalsIgnoreCase(bitType)) {
            this.strBitType = STR_TYPE_32_BIT;
            this.platformType = "WIN32";
        } else if (STR_TYPE_DONT_KNOW.equalsIgnoreCase(bitType)) {
            this.strBitType = STR_TYPE_DONT_KNOW;
            this.platformType = "UNKNOWN";
        } else if (STR_TYPE_MAC.equalsIgnoreCase(bitType)) {
            this.strBitType = STR_TYPE_MAC;
            this.platformType = "MAC";
        }
    }

    /**
     * Gets the bit type of the client
     * 
     * @return the bit type
     */
    public String getBitType() {
        return this.strBitType;
    }

    /**
     * Gets the domain name of the client
     * 
     * @return the domain name of the client
     */
    public String getDomain() {
        return this.strDomain;
    }

    /**
     * Gets the password of the client
     * 
     * @return the password of the client
     */
    public String getPassword() {
        return this.strPassword;
    }

    /**
     * the NetworkAuditComputerNode that is found from searching NST
     * 
     * @return the NetworkAuditComputerNode that is found from searching NST
     */
    public NetworkAuditComputerNode getComputerNode() {
        return this.searchEntry;
    }

    /**
     * Gets the user name of the client
     * 
     * @return the user name of the client
     */
    public String getUserName() {
        return this.strUserName;
    }

    /**
     * To check whether this RemotePushComputerObject is selected.
     * 
     * @return True; otherwise, false.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets the selection status of RemotePushComputerObject.
     * 
     * @param isSelected
     *            Indicates whether the RemotePushComputerObject is selected.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns installation status
     * 
     * @return Installation status
     */
    public int getInstallStatus() {
        return installStatus;
    }

    /**
     * Sets the installation status
     * 
     * @param installStatus
     *            Installation status
     */
    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public int getUpdateCommunicationStatus() {
        return updateCommunicationStatus;
    }

    public void setUpdateCommunicationStatus(int updateCommunicationStatus) {
        this.updateCommunicationStatus = updateCommunicationStatus;
    }

    public String getCommunicationStatusDesc() {
        return communicationStatusDesc;
    }

    public void setCommunicationStatusDesc(String communicationStatusDesc) {
        this.communicationStatusDesc = communicationStatusDesc;
    }

    /**
     * Returns the OS description of this computer.
     * 
     * @return the OS description
     */
    public String getDescription() {
        // We need to do this to translate "Unknown" if it came from NST
        if ("Unknown".equals(this.osDesc)) {
            // The replacement is stored back into osDesc, so later reads return the localized
            // text. A later call to setPlatformType will then look at the translated text rather
            // than "Unknown".
            this.osDesc = OS_UNKNOWN;
        }
        return this.osDesc;
    }

    /**
     * Returns an object value for a specified column.
     * 
     * @param colIndex
     *            the column index in the table
     * 
     * @return the value of a column.
     */
    public Object getValueAt(int colIndex) {
        // The host, hostname and IP columns dereference the computer node, so a null node causes a
        // NullPointerException here. Unknown indexes return null.
        switch (colIndex) {
            case COL_HOST_IDX:
                return this.getComputerNode().getHostName() + " ("
                        + this.getComputerNode().getIP() + ")";
            case COL_COMPUTER_HOSTNAME_IDX:
                return this.getComputerNode().getHostName();
            case COL_IP_ADDR_IDX:
                return this.getComputerNode().getIP();
            case COL_DESC_IDX:
                return this.getDescription();
            case COL_BIT_TYPE_IDX:
                return this.getBitType();
            case COL_STATUS_IDX:
                return Integer.valueOf(this.getInstallStatus());
            case COL_PROTECTION_IDX:
                return this.getProtection();
            case COL_PROGRESS_IDX:
                return Integer.valueOf(this.getProgress());
            case COL_UPDATESTATUS_IDX:
                return Integer.valueOf(this.getUpdateCommunicationStatus());
            default:
                return null;
        }
    }

    /**
     * Returns the type of value for each column
     * 
     * @param colIndex
     *            the column index.
     * 
     * @return Class type of the column value
     */
    public Class<?> getValueTypeAt(int colIndex) {
        // The progress column is not listed here and falls through to null, even though getValueAt
        // returns an Integer for it.
        switch (colIndex) {
            case COL_HOST_IDX:
            case COL_COMPUTER_HOSTNAME_IDX:
            case COL_IP_ADDR_IDX:
            case COL_DESC_IDX:
            case COL_BIT_TYPE_IDX:
            case COL_PROTECTION_IDX:
                return String.class;
            case COL_STATUS_IDX:
                return Integer.class;
            case COL_UPDATESTATUS_IDX:
                return Integer.class;
            default:
                return null;
        }
    }

    /**
     * Sets the value of an object at specified column index.
     * 
     * @param value
     *            the value to set
     * @param colIndex
     *            the column index in the table.
     */
    public void setValueAt(Object value, int colIndex) {
        // The casts assume the caller passes a String for the bit type and protection columns and
        // an Integer for progress; any other type throws ClassCastException, and a null progress
        // value throws NullPointerException.
        switch (colIndex) {
            case COL_HOST_IDX:
                // The host cell is not editable
                break;
            case COL_BIT_TYPE_IDX:
                this.setBitType((String) value);
                break;
            case COL_PROTECTION_IDX:
                this.setProtection((String) value);
                break;
            case COL_PROGRESS_IDX:
                this.setProgress(((Integer) value).intValue());
                break;
            default:
                break;
        }
    }

    /**
     * Sets progress bar value.
     * 
     * @param progress
     *            Represents the install progress bar status.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** 
     * Returns progress bar value.
     * 
     * @return Represents the install progress bar status.
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * Sets OS Version
     * 
     * @param osVersion
     *            The OS Version
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Gets OS Version
     * 
     * @return The OS Version
     */
    public String getOsVersion() {
        return this.osVersion;
    }

    /**
     * Sets the isUnsupported flag
     * 
     * @param isUnsupported
     *            True if SEP does not support this endpoint.
     */
    public void setUnsupported(boolean isUnsupported) {
        this.isUnsupported = isUnsupported;
    }

    /**
     * Check if endpoint is supported.
     * 
     * @return True if SEP does not support this endpoint.
     */
    public boolean isUnsupported() {
        return this.isUnsupported;
    }

    /**
     * Sets the maximum SEP version that can be install on the end point
     * 
     * @param maxSEPVersion
     *            the maximum SEP version
     */
    public void setMaxSEPVersion(String maxSEPVersion) {
        this.maxSEPVersion = maxSEPVersion;
    }

    /**
     * Gets the maximum SEP version that can be install on the end point
     * 
     * @return the maximum SEP version
     */
    public String getMaxSEPVersion() {
        return this.maxSEPVersion;
    }

    /**
     * Sets strProtection
     * 
     * @param strProtection
     *            the protection setting
     */
    public void setProtection(String strProtection) {
        this.strProtection = strProtection;

    }

    /**
     * Gets strProtection
     * 
     * @return the protection setting
     */
    public String getProtection() {
        // An empty or unset protection value is reported as the localized UNPROTECTED text, so
        // this getter never returns the stored empty value.
        return StringUtilities.isEmpty(this.strProtection) ? UNPROTECTED : this.strProtection;
    }

    /**
     * Sets servicePack
     * 
     * @param servicePack
     *            the servicePack setting
     */
    public void setServicePack(String servicePack) {
        // Anything from the first comma onward is dropped; for example, "SP2, build 100" is stored
        // as "SP2". A comma at position 0 is not treated as a separator, and the whole string is
        // kept.
        if (servicePack == null || servicePack.length() <= 0) {
            this.servicePack = "";
        } else {
            int index = servicePack.indexOf(",");
            if (index > 0) {
                this.servicePack = servicePack.substring(0, index);
            } else {
                this.servicePack = servicePack;
            }
        }
    }

    /**
     * Gets servicePack
     * 
     * @return the servicePack setting
     */
    public String getServicePack() {
        return this.servicePack;
    }

    /**
     * Sets platformType by server data if exists, otherwise try to get the platform type from osDesc
     * 
     * @param platformTypeFromNst
     *            the platform type got from server/NST, may be null, in this case it will calculate platform type from the
     *            description
     */
    public void setPlatformType(String platformTypeFromNst) {
        // Uses the current osDesc, which getDescription may already have replaced with localized
        // text.
        this.platformType = calculatePlatformType(platformTypeFromNst, this.osDesc);
        this.strBitType = getBitTypeDisplayStr(this.platformType);
    }

    /**
     * Gets retrieved platform type
     * 
     * @return the retrieved platform type
     */
    public String getPlatformType() {
        return this.platformType;
    }

    /**
     * calculate the platform type.
     * 
     * @param platformTypeFromNst
     *            the platform type got from server/NST, may be null, in this case it will calculate platform type from the
     *            description
     * @param osName
     *            the OS description
     * @return the platform type
     */
    private static String calculatePlatformType(String platformTypeFromNst, String osName) {
        // A null server value is treated as "UNKNOWN", which triggers the fallback to the
        // description.
        String platformType = "UNKNOWN";
        if (platformTypeFromNst != null) {
            platformType = platformTypeFromNst;
        }

        // This check is case-sensitive. Any non-null server value other than exactly "UNKNOWN" is
        // trusted as given, even one that getBitTypeDisplayStr will not recognize.
        if ("UNKNOWN".equals(platformType)) {
            // If we're unaware of the bit type, calculate it from the description
            if (osName != null) {
                osName = osName.toUpperCase();
                // WIN32 is tested before WIN64, so a description that contains both resolves to
                // WIN32. If none of the markers match, the result stays "UNKNOWN".
                if (osName.indexOf("WIN32") >= 0) {
                    platformType = "WIN32";
                } else if (osName.indexOf("WIN64") >= 0) {
                    platformType = "WIN64";
                } else if (osName.indexOf("MAC") >= 0) {
                    platformType = "MAC";
                }
            }
        }

        return platformType;
    }

    /**
     * Maps any unrecognized platform type, including null, to the "don't know" display string.
     */
    private static String getBitTypeDisplayStr(String platformType) {
        if ("WIN32".equalsIgnoreCase(platformType)) {
            return STR_TYPE_32_BIT;
        } else if ("WIN64".equalsIgnoreCase(platformType)) {
            return STR_TYPE_64_BIT;
        } else if ("MAC".equalsIgnoreCase(platformType)) {
            return STR_TYPE_MAC;
        } else
            // UNKNOWN
            return STR_TYPE_DONT_KNOW;
    }

    /**
     * Gets the SEP version
     * 
     * @return the SEP version
     */
    public String getSepVersion() {
        return this.sepVersion;
    }

    /**
     * Sets the SEP version
     * 
     * @param sepVersion
     *            the SEP version
     */
    public void setSepVersion(String sepVersion) {
        this.sepVersion = sepVersion;
    }

    /**
     * Checks if SEP is installed.
     * 
     * @return True if SEP is installed on the endpoint
     */
    public boolean isSEPInstalled() {
        return this.isSEPInstalled;
    }

    /**
     * Sets the SEP installed flag for this endpoint
     * 
     * @param isSEP
     *            True if SEP is installed
     */
    public void setSEPInstalled(boolean isSEP) {
        this.isSEPInstalled = isSEP;
    }

    /**
     * Equals operation.
     * 
     * @param obj
     *            Object to compare with.
     * 
     * @return true if equal; false otherwise.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares the exact class, so subclasses never compare equal to this class.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        boolean isEqual = false;
        final RemotePushComputerObject compareToObj = (RemotePushComputerObject) obj;
        // Only the argument's IP decides whether the hostname is compared. Equality can therefore
        // be asymmetric when one side has an empty IP and the other does not. hashCode decides on
        // this object's own IP.
        if (compareToObj.getComputerNode().getIP().isEmpty()) {
            isEqual = compareToObj.getComputerNode().getHostName().equals(this.getComputerNode().getHostName());
        } else {
            isEqual = compareToObj.getComputerNode().getIP().equals(this.getComputerNode().getIP());
        }

        return isEqual;
    }

    /**
     * Returns a hashcode value for the object.
     * 
     * @return a hashcode value for the object
     */
    public int hashCode() {
        // Mirrors equals: the IP is used when present, otherwise the hostname. A null computer
        // node or a null IP throws an exception.
        if (!this.getComputerNode().getIP().isEmpty()) {
            return this.getComputerNode().getIP().hashCode();
        } else {
            return this.getComputerNode().getHostName().hashCode();
        }
    }
}
