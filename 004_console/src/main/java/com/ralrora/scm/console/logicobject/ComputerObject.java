/*
 * Wraps a SemClient as a computer entry in the console, either creating a brand-new record or
 * wrapping an existing one. Name, domain and login accessors are redirected to the client's
 * computer name, computer domain name and user name, and the icon getters pick a LAN-sensor or a
 * computer image depending on isLanSensor().
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.GUIDGenerator;

import javax.swing.Icon;

public class ComputerObject extends ClientObject {

    /**
     * Written into every record built by the four-argument constructor, and equal to the value
     * getMode returns.
     */
    public static final int POLICY_MODE_INT = 1; //set it as 1
    
    public static final Integer POLICY_MODE = Integer.valueOf(POLICY_MODE_INT);

    public ComputerObject() {

    }

    /**
     * This is the constructor for a new record.
     * @param groupId
     * @param name
     * @param description
     * @param domainName
     */
    public ComputerObject(String groupId, String name, String description, String domainName) {
        // Builds a new record: a freshly generated GUID becomes the client id, the domain comes
        // from the current console domain, creation time and timestamp both come from server time,
        // and USN and deleted start at 0.
        client = new SemClient();

        client.setClientId(new GUIDGenerator().getGUIDString());
        client.setOptDomainId(Manager.getCurrentDomainId());
        client.setOptGroupId(groupId);
        client.setOptComputerName(name);
        client.setOptDescription(description);
        client.setOptComputerDomainName(domainName);
        client.setOptPolicyMode(ComputerObject.POLICY_MODE);
        client.setOptCreationTime(TimeUtil.getServerTime());
        client.setOptCreator(0);

        client.setTimeStamp(TimeUtil.getServerTime());
        client.setUSN(0L);
        client.setDeleted(0);
    }

    public ComputerObject(SemClient client) {
        // A null argument is replaced by an empty SemClient, so the client field is never null
        // after this constructor.
        if (client == null)
            client = new SemClient();
        this.client = client;
    }

    /**
     * Stores the argument as given, with no null replacement.
     */
    public void setSemClient(SemClient client) {
        this.client = client;
    }

    /////////////////////////////////////////////
    // name, domain and login accessors map to the
    // computer-specific fields of the client
    ////////////

    public String getName() {
        return getComputerName();
    }

    public void setName(String string) {
        setComputerName(string);
    }

    public String getDomainName() {
        return getComputerDomainName();
    }

    public void setDomainName(String value) {
        setComputerDomainName(value);
    }

    public String getLoginName() {
        return getUserName();
    }

    public void setLoginName(String value) {
        setUserName(value);
    }

    ////////////////////////////
    
    
    public int getMode(){
          // Returns 1 without reading the client's stored policy mode.
          return 1;
    }
    
    public Icon getOnlineIconForLocal() {
        if(isLanSensor()){
            return ConsoleMain.lanSensorOnIcon;
        } else {
            return ConsoleMain.computerOnIcon;
        }
    }
    public Icon getInstallErrorIcon(){
        return ConsoleMain.installErrorIcon;
    }
    
    /**
     * Gives the same icons as the local case; only the remote-site getter switches to the remote
     * variants.
     */
    public Icon getOnlineIconForRemoteServer() {
        if(isLanSensor()){
            return ConsoleMain.lanSensorOnIcon;
        } else {
            return ConsoleMain.computerOnIcon;
        }
    }
    
    public Icon getOnlineIconForRemoteSite() {
        if(isLanSensor()){
            return ConsoleMain.lanSensorOnRemoteIcon;
        } else {
            return ConsoleMain.computerOnRemoteIcon;
        }
        
    }
    
    public Icon getOfflineIcon() {
        if(isLanSensor()){
            return ConsoleMain.lanSensorIcon;
        } else {
            return ConsoleMain.computerIcon;
        }       
    }

}
