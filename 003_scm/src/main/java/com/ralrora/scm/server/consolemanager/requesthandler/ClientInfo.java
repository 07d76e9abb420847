/*
 * Holds per-client fields filled in by callers, plus a NameValuePair named by the client id whose
 * value is the client's status as text. setStatus updates both the int field and the pair, so the
 * pair can be handed out with the current status.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;

// This is a support class that provide the interim manipulation of the information
// of a client.
class ClientInfo {

    public String computerId = null;
    public String userName = null;
    public String userDomainName = null;
    public String policyMode = null;
    public String hardwareKey = null;
    public String groupId = null;

    private String clientId = null;
    private NameValuePair pair = null;
    private int status = 0;

    public String getId() {
        return clientId;
    }
    public NameValuePair getPair() {
        return pair;
    }

    public ClientInfo(final String id) {

        clientId = id;
        pair = new NameValuePair();
        pair.setName(id);
        // Starts the pair at "0" to match the status field's default of 0.
        pair.setOptValue(String.valueOf(0));  //status is initialed to be as 0.
    }

    public boolean isUserMode() {
        // Only the exact string "0" counts; a null or any other mode returns false.
        return (policyMode != null && policyMode.equals("0"));
    }
    public boolean isSameComputer(final String id)  {
        // Case-sensitive, unlike isSameLogin, which ignores case for both user name and domain.
        return id.equals(computerId);
    }
    public boolean isSameGroup(final String groupId) {
        // A null argument returns false even when the stored group id is also null.
        return (groupId == null) ? false : groupId.equals(this.groupId);
    }
    public boolean isSameClient(final String clientId) {
        return (clientId == null) ? false : clientId.equals(this.clientId);
    }
    public boolean isSameLogin(String userName, String domainName) {
        return userName.equalsIgnoreCase(this.userName) &&
            domainName.equalsIgnoreCase(userDomainName);
    }
    public void setStatus(final int status)  {
        this.status = status;
        // Both the field and the pair value are updated so they always agree.
        pair.setOptValue(String.valueOf(status));
    }
    public int getStatus() {
        return status;
    }
}
