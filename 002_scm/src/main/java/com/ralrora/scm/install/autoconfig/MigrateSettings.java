/*
 * Holds the migration choices: a server manage level, a client manage level and an ordered list of
 * server entries. The two level setters replace out-of-range values with their defaults, and
 * servers are appended with addServer and read back by index, as a list or as an array. configure
 * always returns false.
 */
package com.ralrora.scm.install.autoconfig;

import com.ralrora.scm.install.ui.firstuse.SAVConfigInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class MigrateSettings implements ConfigurableXMLObject {
    // server manage level (migrate to server group)
    public static final int SERVER_SERVER_GROUP = 0;
    // server manage level (migrate to parent server)
    public static final int SERVER_PARENT_SERVER =1;
    // client manage level (migrate to client group)
    public static final int CLIENT_CLIENT_GROUP = 2;
    // client manage level (migrate to parent server)
    public static final int CLIENT_PARENT_SERVER = 1;

    /**
     * Valid server levels are 0 to 1 and valid client levels 1 to 2, since CLIENT_PARENT_SERVER
     * shares the value 1 with SERVER_PARENT_SERVER.
     */
    private int serverManageLevel = SERVER_SERVER_GROUP;
    private int clientManageLevel = CLIENT_CLIENT_GROUP;

    private ArrayList<SAVConfigInfo> serverList = new ArrayList<SAVConfigInfo>();

    public MigrateSettings() {
        super();
    }

    public void setServerPolicyOption(int option) {
        serverManageLevel = option;
        // Any value outside 0 to 1 falls back to 0; e.g. 2 or -1 becomes SERVER_SERVER_GROUP.
        if ((serverManageLevel > SERVER_PARENT_SERVER) ||
             (serverManageLevel < SERVER_SERVER_GROUP))
            serverManageLevel = SERVER_SERVER_GROUP;
    }

    public void setClientPolicyOption(int option) {
        clientManageLevel = option;
        // Any value outside 1 to 2 falls back to 2; e.g. 0 becomes CLIENT_CLIENT_GROUP.
        if ((clientManageLevel > CLIENT_CLIENT_GROUP) ||
           (clientManageLevel < CLIENT_PARENT_SERVER))
            clientManageLevel = CLIENT_CLIENT_GROUP;
    }

    public void addServer(SAVConfigInfo server) {
        serverList.add(server);
    }

    public int getServerManageLevel() {
        return serverManageLevel;
    }

    public boolean isServerManageLevel() {
        return serverManageLevel ==SERVER_PARENT_SERVER;
    }

    public int getClientManageLevel() {
        return clientManageLevel;
    }
    public List<SAVConfigInfo> getServerList() {
        // Returns the live list, so additions made through it also show up in both getServer
        // methods.
        return serverList;
}
    public SAVConfigInfo getServer(int index) {
		// Throws IndexOutOfBoundsException for an index below 0 or not less than the number of
		// servers added.
		return serverList.get(index);
	}
    
    public SAVConfigInfo[] getServer() {
        // A zero-length array lets toArray allocate one of the right size; an empty list yields an
        // empty array.
        SAVConfigInfo[] _t = new SAVConfigInfo[0];
        return serverList.toArray(_t);
    }
    
    public boolean configure(Element el){
        return false;
    }
}
