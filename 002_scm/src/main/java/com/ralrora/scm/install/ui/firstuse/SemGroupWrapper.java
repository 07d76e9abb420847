/*
 * Holds one client group for the first-use wizard, together with the data gathered for it:
 * policies, users, legacy clients, an organizational unit, install features and an inherit flag.
 * The parent link and child list let wrappers form a tree. Every path that stores a group trims
 * its name first. The list getters return read-only views, so callers change the lists only
 * through the add and clear methods.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.rpc.User;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SemGroupWrapper {
    private SemClientGroup group;
    private java.util.List<TopLevelObject> policies = new ArrayList<TopLevelObject>();
    /**
     * Generated in each constructor and never reassigned, so it identifies this wrapper, not the
     * wrapped group; two wrappers of one group get different values.
     */
    private String GUID;
    /**
     * addChild does not set this link, so callers keep parent and children consistent themselves,
     * for example by passing the parent to the two-argument constructor and then calling addChild
     * on it.
     */
    private SemGroupWrapper parent;
    private OrganizationalUnit ou = null;
    private java.util.List<SemGroupWrapper> children = new ArrayList<SemGroupWrapper>();
    private java.util.List<User> users = new ArrayList<User>();
    
    private java.util.List<LegacyClientInfo> clients = new ArrayList<LegacyClientInfo>();
    private boolean inherit = false;
    private ClientInstallationFeatures features = null;
    
    public SemGroupWrapper(SemClientGroup group, SemGroupWrapper parent) {
        GUID = GUIDGenerator.getInstance().getGUIDString();
        // A null group, or one with a null name, is stored as it is; otherwise setName is called
        // on the caller's own object, so the caller sees the trimmed name too.
        if (group != null && group.getName() != null) {
            group.setName(group.getName().trim());
        }
        this.group = group;
        this.parent = parent;
    }
    
    public String getGUID() {
        return GUID;
    }
    
    public String toString() {
        return group.getName();
    }
    
    public void addAllClients(java.util.List<LegacyClientInfo> clients)
    {
        this.clients.addAll(clients);
    }
    
    public void addClient(LegacyClientInfo client)
    {
        clients.add(client);
    }
    
    public java.util.List<LegacyClientInfo> getClients()
    {
        // This is a view backed by the list, so later adds show up in it, and calling add or
        // remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableList(clients);
    }
    
    public ClientInstallationFeatures getFeatures() {
        return features;
    }
    
    public void setFeatures(ClientInstallationFeatures features) {
        this.features = features;
    }
    
    public OrganizationalUnit getOU() {
        return ou;
    }
    
    public void setOU(OrganizationalUnit ou) {
        this.ou = ou;
    }
    
    /**
     * Root form of the constructor: it applies the same GUID and trimming as the two-argument
     * form, with no parent.
     */
    public SemGroupWrapper(SemClientGroup group) {
        GUID = GUIDGenerator.getInstance().getGUIDString();
        if (group != null && group.getName() != null) {
            group.setName(group.getName().trim());
        }
        this.group = group;
        parent = null;
    }
    
    public java.util.List<User> getUsers() {
        return Collections.unmodifiableList(users);
    }
    
    public void addAllUsers(Collection<User> users)
    {
        this.users.addAll(users);
    }
    
    public java.util.List<TopLevelObject> getPolicies() {
        return Collections.unmodifiableList(policies);
    }
    
    /**
     * Empties only the policy list; users, clients and children stay.
     */
    public void clearPolicies()
    {
        policies.clear();
    }
    
    public void addAllPolicies(Collection<TopLevelObject> policies)
    {
        this.policies.addAll(policies);
    }
    
    public void addPolicy(TopLevelObject policy)
    {
        policies.add(policy);
    }
    
    public java.util.List<SemGroupWrapper> getChildren() {
        return Collections.unmodifiableList(children);
    }
    
    public void addChild(SemGroupWrapper child)
    {
        children.add(child);
    }
    
    public boolean getInherit() {
        return inherit;
    }
    
    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }
    
    public SemClientGroup getGroup() {
        return group;
    }
    
    /**
     * Applies the constructors' trimming to a replacement group; the GUID stays the same.
     */
    public void setGroup(SemClientGroup group) {
        if (group != null && group.getName() != null) {
            group.setName(group.getName().trim());
        }
        this.group = group;
    }
    
    public SemGroupWrapper getParent() {
        return parent;
    }
    
    public void setParent(SemGroupWrapper parent) {
        this.parent = parent;
    }
}
