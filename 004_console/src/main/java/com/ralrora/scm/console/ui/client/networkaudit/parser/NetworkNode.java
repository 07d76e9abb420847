/*
 * Common view of Domain and WorkGroup, so NetworkParser can fill either one the same way and
 * TreeNodeGenerator can walk either one. Each has a name, the servers directly under it, and child
 * Domain nodes.
 */
package com.ralrora.scm.console.ui.client.networkaudit.parser;

import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;

import java.util.ArrayList;

public interface NetworkNode {
    public String getName();
    
    public void setName(String name);
    
    public void setServerList(ArrayList<NetworkAuditComputerNode> serverList);
    
    public ArrayList<NetworkAuditComputerNode> getServerList();
    
    public ArrayList<Domain> getDomainList();
    
    public void setDomainList(ArrayList<Domain> list);
    
    public void addDomain(Domain domain);
    
    public boolean hasSubDomain();
}
