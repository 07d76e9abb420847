package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.RadiusServer;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class RadiusServerGroupObject extends AbstractUIObject {

    private SeRadiusServerGroup group;

    /**
     * Constructor.
     */
    public RadiusServerGroupObject(SeRadiusServerGroup group) {
        this.group = group;
    }

    /**
     * New instance
     * @param enforcerGroup if not null, then create an unique radiusServerGroup instance
     * for this enforcerGroup
     */
    public static RadiusServerGroupObject newInstance(String enforcerGroup) {
        // Every new group gets a fresh GUID, so two new instances never share an ID.
        SeRadiusServerGroup newGroup = new SeRadiusServerGroup();
        newGroup.setId(new GUIDGenerator().getGUIDString());
        if (enforcerGroup != null) {
            newGroup.setOptEnforcerGroupName(enforcerGroup); // This is the unique key of radius group
        }
        return new RadiusServerGroupObject(newGroup);
    }

    /**
     *  Update the the existing RadiusServerGroup.
     *  (Note: This is a rough way to get the radius server group link for server pool
     *           and it can aotmatically update the existing updated seRadiusServerGroup )
     */
    public void updateRadiusServerGroup() throws ConsoleException {
        DataobjectManager.getInstance().updateObject("Overwrite", group);
    }

    /**
     *  Get the exisiting Radius Server Group Id.
     */
    public String getExistingRadiusServerGroupId(SeRadiusServerGroup newGroup) {
        //compare server numners
        if (group.getRadiusServerCount() != newGroup.getRadiusServerCount()) {
            return null;
        }

        // compare servers one by one
        for (int i = 0; i < group.getRadiusServerCount(); i++) {
            //compare server properties
            RadiusServerObject curRSObj = new RadiusServerObject(group.getRadiusServer(i));
            RadiusServerObject newRSObj = new RadiusServerObject(newGroup.getRadiusServer(i));

            // Ports compare as strings after defaults are filled in, so an unset port equals an
            // explicit default.
            if (!curRSObj.getRadiusServerAddress().equals(newRSObj.getRadiusServerAddress())
                    || !curRSObj.getAuthPort().equals(newRSObj.getAuthPort())
                    || !curRSObj.getSharedSecret().equals(newRSObj.getSharedSecret())) {
                return null;
            }
        }

        return group.getId();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Get the id for the RadiusServerGroup instance
     * @return       The ID for the RadiusServerGroup instance.
     */
    public String getId() {
        return group.getId();
    }

    /**
     * Get the name of this RadiusServerGroupObject
     * @return      the name of this RadiusServerGroupObject
     */
    public String getName() {
        String name = group.getName();
        return (name == null) ? "" : name;
    }


    /**
     * Get the Radius server group associated with this RadiusServerGroupObject
     * @return      the collection of RadiusServer instance
     */
    public Collection<RadiusServerObject> getRadiusServers() {
        ArrayList<RadiusServerObject> servers = new ArrayList();
        for (int i = 0; i < group.getRadiusServerCount(); i++) {
            servers.add(new RadiusServerObject(group.getRadiusServer(i)));
        }

        return servers;
    }

    /**
     * get the RadiusServerString,
     * @return the server addresses separated by "; "
     */
    public String getRadiusServersString() {
        StringBuffer buf = new StringBuffer();
        Collection<RadiusServerObject> servers = getRadiusServers();
        Iterator<RadiusServerObject> itr = servers.iterator();
        while (itr.hasNext()) {
            RadiusServerObject serverObj = itr.next();
            buf.append("; " + serverObj.getRadiusServerAddress());
        }

        // Drops the leading "; " from the first entry, e.g. "; a; b" becomes "a; b".
        return (buf.length() > 0) ? buf.substring(2) : "";
    }

    /**
     * Set the name of this RadiusServerGroupObject
     * @param name name of this RadiusServerGroupObject
     */
    public void setName(String name) {
        // Throws NullPointerException on a null name.
        if (!name.equals(getName())) {
            group.setName(name);
        }
    }

    /**
     * Replace the radius servers of this group
     * @param servers collection of RadiusServerObject instances
     */
    public void setRadiusServers(Collection<RadiusServerObject> servers) {
        Vector<RadiusServer> oldServers = group.getRadiusServer();

        // Remove old radius servers
        for (int i = oldServers.size(); --i >= 0;) {
            group.removeRadiusServer(oldServers.get(i));
        }

        Iterator<RadiusServerObject> itr = servers.iterator();
        while (itr.hasNext()) {
            group.addRadiusServer(itr.next().getRadiusServer());
        }
    }

    protected SeRadiusServerGroup getRadiusServerGroup() {
        return group;
    }

}
