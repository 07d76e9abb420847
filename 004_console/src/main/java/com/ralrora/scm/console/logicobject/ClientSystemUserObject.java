package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.util.JLabelData;

import java.text.MessageFormat;

/**
 * The class represents a user object holding the system information of a
 * client agent, shown as a table row.
 */
public class ClientSystemUserObject extends UserObject implements ICustomView {
    /**
     * Holds the localized format pattern shared by the free memory, free disk and total disk
     * columns.
     */
    private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
    /**
     * Column indexes used by getValueAt and setValueAt. DELETED and HEALTH_STATUS share the value
     * 16, so a case for one also matches the other.
     */
    public static final int COMPUTER_NAME = 0;
    public static final int ONLINE_STATUS = 1;
    public static final int LOGON_NAME = 2;
    public static final int IP_ADDRESS = 3;
    public static final int OS_TYPE = 4;
    public static final int SERVICE_PACK = 5;
    public static final int FREE_MEM = 6;
    public static final int FREE_DISK = 7;
    public static final int DISK_TOTAL = 8;
    public static final int GROUP_NAME = 9;
    public static final int COMPUTER_ID = 10;
    public static final int CLIENT_ID = 11;
    public static final int COMPUTER_DOMAIN_NAME = 12;
    public static final int USER_DOMAIN_NAME = 13;
    public static final int TIME_STAMP = 14;
    public static final int USN = 15;
    public static final int DELETED = 16;
    public static final int CURRENT_CLIENT_ID = 19;
    public static final int LAST_SITE_ID = 20;
    public static final int LAST_SERVER_ID = 21;
    public static final int MAJORVERSION = 29;
    /**
     * Shares 16 with DELETED. Only HEALTH_STATUS appears as a switch case, because two equal case
     * labels would not compile.
     */
    public static final int HEALTH_STATUS = 16;
    public static final int OPERATION_SYSTEM = 28;

    private SemAgent agent = null;
    private String groupName = "";
    private String ipAddress = "0.0.0.0";
    private String osType = "defaultOsType";
    private String servicePack = "defaultServicePack";
    private Long freeMemory;
    private Long freeDisk;
    private Long diskTotal;

    /**
     * Creates a new instance of ClientSystemUserObject.
     */
    public ClientSystemUserObject() {
        client = new SemClient();
        agent = new SemAgent();
    }

    public ClientSystemUserObject(SemClient client) {
        super(client);
        agent = new SemAgent();
    }

    /*
     * FREE_MEM, FREE_DISK and DISK_TOTAL are returned as formatted strings.
     */
    public Object getValueAt(int index) {
        // In the finder table the column at index 3 reads the OS_TYPE column, so IP_ADDRESS cannot
        // be reached from that view.
        if (showFinderTable && index == 3) {
            index = 4;
        }
        // Indexes with no case, such as GROUP_NAME or USN, return null.
        switch (index) {
            case COMPUTER_NAME:
                return new JLabelData(getName(), getIcon());
            case ONLINE_STATUS:
                return getHealthIcon();
            case HEALTH_STATUS:
                return getHealthIcon();
            case LOGON_NAME:
                return getLoginName();
            case IP_ADDRESS:
                return getComputerIp();
            case OS_TYPE:
                return getL10nOperatingSystemName();
            case FREE_MEM:
                // Byte counts are divided down to whole megabytes and formatted as text, not
                // returned as Long.
                return getFreeMemory();
            case FREE_DISK:
                return getFreeDisk();
            case DISK_TOTAL:
                return getDiskTotal();
            case SERVICE_PACK:
                return getServicePack();
            case MAJORVERSION:
                 return getAgentVersionMajor();
            default:
                break;
        }
        return null;
    }

    /**
     * Set the value at column i for this object.
     * 
     * @param value
     * @param i
     */
    public void setValueAt(Object value, int i) {
        // Uses the same index remapping as getValueAt, so a finder-table edit at index 3 sets the
        // operating system.
        if (showFinderTable && i == 3) {
            i = 4;
        }
        switch (i) {
            case COMPUTER_NAME:
                // Each case casts the value to the type that column expects. A value of another
                // type throws ClassCastException.
                setName(((JLabelData) value).getText());
                break;
            case ONLINE_STATUS:
                setOnlineStatusEx(((Integer) value).intValue());
                break;
            case LOGON_NAME:
                setLoginName((String) value);
                break;
            case IP_ADDRESS:
                setComputerIp((String) value);
                break;
            case OS_TYPE:
                setOperatingSystemObject((OperatingSystemObject) value);
                break;
            case SERVICE_PACK:
                setServicePack((String) value);
                break;
            case FREE_MEM:
                // The value is turned into a string and parsed as a long. A non-numeric value
                // throws NumberFormatException.
                setFreeMemory(value.toString());
                break;
            case FREE_DISK:
                setFreeDisk(value.toString());
                break;
            case DISK_TOTAL:
                setDiskTotal(value.toString());
                break;
            case HEALTH_STATUS:
                setOnlineStatusEx(((Integer) value).intValue());
                break;
            case MAJORVERSION:
                // The cast is to Integer while getValueTypeAt returns null for this column.
                setAgentVersionMajor((Integer)value);
                break;
            default:
                break;
        }
    }

    /**
     * Get the value type at column i for this object.
     * 
     * @param i
     * @return value type at column i for this object.
     */
    public Class<?> getValueTypeAt(int i) {
        // Remaps index 2, not index 3 as getValueAt and setValueAt do, so in finder mode the
        // reported types can differ from the values returned.
        if (showFinderTable && i == 2) {
            i = 3; // map to IP_ADDRESS
        }
        switch (i) {
            case COMPUTER_NAME:
                return JLabelData.class;
            case ONLINE_STATUS:
                return JLabelData.class;
            case LOGON_NAME:
                return String.class;
            case IP_ADDRESS:
                return String.class;
            case OS_TYPE:
                return String.class;
            case SERVICE_PACK:
                return String.class;
            case FREE_MEM:
                // Declared as Long, although getValueAt returns formatted strings for these
                // columns.
                return Long.class;
            case FREE_DISK:
                return Long.class;
            case DISK_TOTAL:
                return Long.class;
        }
        return null;
    }

    /**
     * Set computerIp field with the value passed in.
     */
    public void setComputerIp(String value) {
        ipAddress = value;
    }

    /**
     * Return computerIp for this object.
     */
    public String getComputerIp() {
        return ipAddress;
    }

    /**
     * Set osType field with the value passed in.
     */
    public void setOsType(String value) {
        osType = value;
    }

    /**
     * Return osType for this object.
     */
    public String getOsType() {
        return osType;
    }

    /**
     * Set service pack with the value passed in.
     */
    public void setServicePack(String value) {
        servicePack = value;
    }

    /**
     * Return the servicePack for this object.
     */
    public String getServicePack() {
        return servicePack;
    }

    /**
     * Set freeMemory field with the value passed in.
     */
    public void setFreeMemory(String value) {
        // A null or empty value counts as zero bytes. Any other text must parse as a long.
        if (value == null || value.compareTo("") == 0) {
            value = "0";
        }
        freeMemory = Long.valueOf(value);
    }

    /**
     * Return the freeMemory for this object.
     */
    public String getFreeMemory() {
        // The field stays null until setFreeMemory is called, and unboxing null here throws
        // NullPointerException. Integer division truncates, so 3,145,727 bytes shows as 2 MB.
        Long freeMemInMegs = freeMemory / (1024 * 1024);
        String fmim = "" + freeMemInMegs;
        // Free memory uses the same message key as free disk.
        return MessageFormat.format(MSGRES.getString("ClientSystemObject.formatFreeDisk"), fmim);
    }

    /**
     * Set freeDisk field with the value passed in.
     */
    public void setFreeDisk(String value) {
        if (value == null || value.compareTo("") == 0) {
            value = "0";
        }
        freeDisk = Long.valueOf(value);
    }

    /**
     * Return the freeDisk for this object.
     */
    public String getFreeDisk() {
        // Throws NullPointerException if setFreeDisk was never called, because the field starts as
        // null.
        Long freeDiskInMegs = freeDisk / (1024 * 1024);
        String fdim = "" + freeDiskInMegs;
        return MessageFormat.format(MSGRES.getString("ClientSystemObject.formatFreeDisk"), fdim);
    }

    /**
     * Set diskTotal field with the value passed in.
     */
    public void setDiskTotal(String value) {
        if (value == null || value.compareTo("") == 0) {
            value = "0";
        }
        diskTotal = Long.valueOf(value);
    }

    /**
     * Return the diskTotal for this object.
     */
    public String getDiskTotal() {
        // Throws NullPointerException if setDiskTotal was never called. For example,
        // 10,737,418,240 bytes shows as 10240.
        Long totalDiskInMegs = diskTotal / (1024 * 1024);
        String tdim = "" + totalDiskInMegs;
        // Total disk also uses the free disk message key.
        return MessageFormat.format(MSGRES.getString("ClientSystemObject.formatFreeDisk"), tdim);
    }

    /**
     * Return the agent domain id for this object.
     */
    public String getAgentDomainId() {
        return agent.getOptDomainId();
    }

    /**
     * Return the agent group id for this object.
     */
    public String getAgentGroupId() {
        return agent.getOptGroupId();
    }

    /**
     * Return the agent group name for this object.
     */
    public String getAgentGroupName() {
        // Comes from a local field, not the agent record, unlike the domain and group ids.
        return groupName;
    }

    public void setAgentGroupName(String value) {
        groupName = value;
    }

    /**
     * Set the agent domain id for this object.
     */
    public void setAgentDomainId(String value) {
        agent.setOptDomainId(value);
    }

    public long getAgentTime() {
        return getAgent().getTimeStamp();
    }

    public SemAgent getAgent() {
        return agent;
    }
    
    public Integer getAgentVersionMajor() {
        return agent.getOptAgentVersionMajor();
    }
    
    public void setAgentVersionMajor(Integer val) {
        agent.setOptAgentVersionMajor(val);
    }
}
