/*
 * Shows a client as a three-column row: column 0 is the login name with the offline icon, column 1
 * the name, and column 2 an IP address kept in a local field. Writes use UserObject's own handling
 * while import mode is 0 and this class's mapping otherwise. getValueTypeAt reports the class each
 * column returns.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.ui.util.JLabelData;

public class CustomUserObject extends UserObject {

    public static final int CLIENT_STATUS = 1;
    public static final int CLIENT_PROTECTION = 2;
    public static final int CLIENT_NETWORK = 3;
    public static final int CLIENT_SYSTEM = 4;
    public static final int COMPUTER_NAME = 0;
    public static final int LOGON_NAME = 1;
    public static final int IP_ADDRESS = 2;

    public CustomUserObject() {
    }

    public CustomUserObject(String groupId, String userName, String fullName, String domainName) {

        super(groupId, userName, fullName, domainName);
    }

    public CustomUserObject(SemClient client) {
        super(client);
    }

    public void setIPAddress(String ip) {

        IPAddress = ip;
    }

    public String getIPAddress() {

        return IPAddress;
    }
    private String IPAddress = "0.0.0.0";

    @Override
    public void setValueAt(Object value, int index) {

        // Import mode 0 defers wholly to UserObject, so the mapping below applies only in other
        // modes.
        if (getImportMode() == 0) {

            super.setValueAt(value, index);
            return;
        }

        switch (index) {

            case COMPUTER_NAME:
                // Column 0 takes a JLabelData whose text becomes the login name, matching what
                // getValueAt returns. The label's icon is discarded.
                this.setLoginName(((JLabelData) value).getText());
                break;
            case LOGON_NAME:
                this.setName((String) value);
                break;
            case IP_ADDRESS:
                this.setIPAddress((String) value);
                break;
            default:
                break;
        }

    }

    @Override
    public Object getValueAt(int index) {

        switch (index) {

            case COMPUTER_NAME:

                return new JLabelData(this.getLoginName(), this.getOfflineIcon());
            case LOGON_NAME:
                return this.getName();

            case IP_ADDRESS:
                return this.getIPAddress();
            default:
                return null;

        }
    }

    @Override
    public Class<?> getValueTypeAt(int index) {
        // Matches getValueAt, so column 0 is JLabelData rather than String, and indices outside 0
        // to 2 give null.
        switch (index) {
            case COMPUTER_NAME:
                return JLabelData.class;
            case LOGON_NAME:
                return String.class;
            case IP_ADDRESS:
                return java.lang.String.class;
            default:
                return null;

        }
    }
}
