/*
 * Presents a client as a table row whose columns are logon name (0), computer name (1), IP address
 * (2) and description (3). It is backed by the SemClient held in UserObject and by its own
 * SemAgent. Agent domain and group ids are stored in the SemAgent, while group name, IP and
 * description are plain fields here. When showFinderTable is set, column 2 is redirected to the
 * description for both reads and writes.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.ui.util.JLabelData;

public class ClientDefaultUserObject extends UserObject implements
        ICustomView {

    public static final int COMPUTER_NAME = 1;
    public static final int LOGON_NAME = 0;
    public static final int IP_ADDRESS = 2;
    public static final int DESCRIPTION = 3;
    private SemAgent agent = null;
    private String groupName = "";
    /**
     * Shown as the IP until setComputerIp is called.
     */
    private String ipAddress = "0.0.0.0";
    private String description = "";

    public ClientDefaultUserObject() {
        super();
        // The no-argument form starts with an empty client as well as an empty agent.
        client = new SemClient();
        agent = new SemAgent();
    }

    public ClientDefaultUserObject(SemClient client) {
        super(client);

        agent = new SemAgent();
    }

    public SemAgent getAgent() {
        return agent;
    }

    @Override
    public void setValueAt(Object value, int index) {
        // In finder view column 2 maps to DESCRIPTION. That index has no case in the switch below,
        // so the write is ignored.
        if (showFinderTable && index == IP_ADDRESS) {
            index = DESCRIPTION;
        }

        switch (index) {
            case LOGON_NAME:
                this.setLoginName((String) value);
                break;
            case COMPUTER_NAME:
                // Column 1 carries a JLabelData. Only its text is stored as the name, and the icon
                // is rebuilt from getIcon on each read.
                this.setName(((JLabelData) value).getText());
                break;
            case IP_ADDRESS:
                this.setComputerIp((String) value);
                break;
            default:
                break;
        }
    }

    @Override
    public Object getValueAt(int index) {
        // In finder view the IP column reads as description.
        if (showFinderTable && index == IP_ADDRESS) {
            index = DESCRIPTION;
        }

        switch (index) {
            case LOGON_NAME:
                return this.getLoginName();
            case COMPUTER_NAME:
                return new JLabelData(this.getName(), this.getIcon());

            case IP_ADDRESS:
                return getComputerIp();

            case DESCRIPTION:
                return getComputerDescription();

            default:
                return null;
        }
    }

    public void setComputerIp(String value) {
        ipAddress = value;
    }

    public String getComputerIp() {
        return ipAddress;
    }

    public void setAgentDomainId(String value) {
        agent.setOptDomainId(value);
    }

    public void setAgentGroupId(String value) {
        agent.setOptGroupId(value);
    }

    public void setAgentGroupName(String value) {
        groupName = value;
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

    @Override
    public long getAgentTime() {
        // Reads the timestamp of the local SemAgent. Neither constructor copies it from the
        // client, so it is whatever the new SemAgent holds.
        return this.getAgent().getTimeStamp();
    }

    public void setComputerDescription(String value) {
        description = value;
    }

    public String getComputerDescription() {
        return description;
    }
}
