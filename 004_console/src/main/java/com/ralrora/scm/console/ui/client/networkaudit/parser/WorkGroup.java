/*
 * Holds one workgroup of a parsed network, with the same state and behaviour as Domain: a name,
 * its servers and child domains. NetworkParser creates one for each WorkGroup element directly
 * under a Network and fills it with the same recursive step it uses for domains, so Domain
 * elements nested inside a WorkGroup become its sub-domains.
 */
package com.ralrora.scm.console.ui.client.networkaudit.parser;

import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;

import java.util.ArrayList;

/**
 * This class represents a workgroup Node.
 * Workgroup can have multiple computer Nodes.
 * 
 *
 */

public class WorkGroup implements NetworkNode{
    private String name;
    /**
     * Null until setServerList runs; NetworkParser sets it on every node it fills, before
     * TreeNodeGenerator iterates it.
     */
    private ArrayList<NetworkAuditComputerNode> serverList;
    private ArrayList<Domain> subdomainList = new ArrayList<Domain>(10);   

    
    public void setDomainList(ArrayList<Domain> list){
        subdomainList = list;
    }
    
    @Override
    public boolean hasSubDomain() {
        if (subdomainList.size() > 0) {
            return true;
        }
        return false;
    }
    
    public ArrayList<Domain> getDomainList(){
        return subdomainList;
    }
    
    @Override
    public void addDomain(Domain workGroup){
        subdomainList.add(workGroup);
    }
    
    @Override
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
