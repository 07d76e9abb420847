/*
 * Holds one client computer as a row for a table view, extending ComputerObject with an agent, an
 * IP address, a description and a group name. getValueAt and setValueAt map column indexes to
 * these properties. When showFinderTable is set, both methods show the description in the IP
 * column. Domain and group ids live on the SemAgent, while the group name, IP and description are
 * kept in plain fields.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.ui.util.JLabelData;

public class ClientDefaultObject extends ComputerObject implements ICustomView {
    /**
     * Column indexes for getValueAt and setValueAt. Only LOGON_NAME through DESCRIPTION, indexes 0
     * to 3, are handled there; other indexes read as null and are ignored on write.
     */
    public static final int COMPUTER_NAME = 1;
    public static final int LOGON_NAME = 0;
    public static final int IP_ADDRESS = 2;
    public static final int DESCRIPTION = 3;
    public static final int COMPUTER_ID = 4;
    public static final int GROUP_NAME = 5;
    public static final int CLIENT_ID = 6;
    public static final int TIME_STAMP = 7;
    public static final int USN = 8;
    public static final int DELETED = 9;
    public static final int COMPUTER_DOMAIN = 10;
    public static final int USER_DOMAIN = 11;
    public static final int ONLINE_STATUS = 12;

    private SemAgent agent = null;
    private String groupName = "";

    /**
     * This value is reported until setComputerIp is called.
     */
    private String ipAddress = "0.0.0.0";
    private String description = "";

    public ClientDefaultObject() {
        super();
        // The no-argument constructor puts a new SemClient in the inherited client field, while
        // the other constructor hands the given client to the superclass; both create a new
        // SemAgent.
        client = new SemClient();
        agent = new SemAgent();
    }

    public ClientDefaultObject(SemClient newObjSemClient) {
        super(newObjSemClient);
        agent = new SemAgent();
    }

    public SemAgent getAgent() {
        return agent;
    }

    /**
     * Overrides ComputerObject.setValueAt()
     * <p>
     * Impart a tweak for the finder view.
     */
    public void setValueAt(Object aValue, int columnIndex) {
        // In the finder view the IP column edits the description: index 2 is treated as 3, so a
        // value set there goes to setComputerDescription.
        if (showFinderTable && columnIndex == IP_ADDRESS)
            columnIndex = DESCRIPTION;

        // The value must match its column: a JLabelData for COMPUTER_NAME and a String for the
        // others, otherwise the cast throws ClassCastException. Other indexes are ignored.
        switch (columnIndex) {
            case LOGON_NAME:
                this.setLoginName((String) aValue);
                break;
            case COMPUTER_NAME:
                this.setName(((JLabelData) aValue).getText());
                break;
            case IP_ADDRESS:
                this.setComputerIp((String) aValue);
                break;
            case DESCRIPTION:
                this.setComputerDescription((String) aValue);
                break;
        }
    }

    /**
     * Overrides ComputerObject.getValueAt()
     * <p>
     * Impart a tweak for the finder view.
     */
    public Object getValueAt(int columnIndex) {
        // Uses the same redirect as setValueAt, so the finder's IP column shows the description.
        if (showFinderTable && columnIndex == IP_ADDRESS)
            columnIndex = DESCRIPTION;

        switch (columnIndex) {
            case COMPUTER_NAME:
                // The name column returns the name and the icon together for display.
                return new JLabelData(this.getName(), this.getIcon());

            case LOGON_NAME:
                return this.getLoginName();

            case IP_ADDRESS:
                return this.getComputerIp();

            case DESCRIPTION:
                return this.getComputerDescription();

            default:
                return null;
        }
    }

    public void setComputerIp(String newIpAddress) {
        ipAddress = newIpAddress;
    }

    public void setComputerDescription(String newDescription) {
        description = newDescription;
    }

    public String getComputerIp() {
        return ipAddress;
    }

    public void setAgentDomainId(String newDomainId) {
        agent.setOptDomainId(newDomainId);
    }

    public void setAgentGroupId(String newGroupId) {
        agent.setOptGroupId(newGroupId);
    }

    /**
     * The group name is kept in this object, unlike the group id, which is stored on the agent.
     */
    public void setAgentGroupName(String newGroupName) {
        groupName = newGroupName;
    }

    public String getAgentDomainId() {
        return agent.getOptDomainId();
    }

    public String getAgentGroupId() {
        return agent.getOptGroupId();
    }

    public String getAgentGroupName() {
        return groupName;
    }

    public String getComputerDescription() {
        return description;
    }

    public long getAgentTime() {
        // Reads the timestamp of the agent held by this object.
        return getAgent().getTimeStamp();
    }
}
