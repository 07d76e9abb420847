/*
 * Holds one domain of a parsed network: its name, the servers listed directly under it, and nested
 * sub-domains, so domains form a tree. NetworkParser sets the name, adds each sub-domain through
 * addDomain as it recurses, and then sets the server list. TreeNodeGenerator reads these values
 * back to build tree nodes.
 */
package com.ralrora.scm.console.ui.client.networkaudit.parser;

import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;

import java.util.ArrayList;

/**
 * This class represents a Domain Node.
 * Doamin can have multiple computer Nodes.
 * Domain can also have multiple Sub-Domains.
 * 
 *
 */

public class Domain implements NetworkNode {
    private String name;
    /**
     * Null until setServerList runs; NetworkParser sets it on every node it fills, and
     * TreeNodeGenerator iterates it without a null check.
     */
    private ArrayList<NetworkAuditComputerNode> serverList;
    private ArrayList<Domain> subdomainList = new ArrayList<Domain>(10);   

    
    public void setDomainList(ArrayList<Domain> list){
        subdomainList=list;
    }
    
    @Override
    public boolean hasSubDomain() {
        if (subdomainList.size() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the held list itself, so any changes a caller makes to it also change this domain.
     */
    public ArrayList<Domain> getDomainList(){
        return subdomainList;
    }
    
    @Override
    public void addDomain(Domain domain){
        subdomainList.add(domain);
    }
    
    public String getName() {
        return name;
    }
    
    public  void setName(String name) {
        this.name = name;
    }
    
    public void setServerList(ArrayList<NetworkAuditComputerNode> servers) {
        serverList = servers;
    }
    
    public ArrayList<NetworkAuditComputerNode> getServerList(){
        return serverList;
    }
    
    public String toString(){
        return getName();
    }
}
