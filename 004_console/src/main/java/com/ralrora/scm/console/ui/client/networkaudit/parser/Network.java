/*
 * Holds one parsed Network element: its name attribute and the Domain and WorkGroup nodes found
 * directly under it, in document order. TreeNodeGenerator turns each held node into a child of the
 * network's tree node.
 */
package com.ralrora.scm.console.ui.client.networkaudit.parser;

import java.util.ArrayList;

public class Network {
    private String name;
    private ArrayList<NetworkNode> list = new ArrayList<NetworkNode>(10);

    public String getName() {
        return name;
    }
    
    public void setName(String name){
        this.name=name;
    }
    
    public void setDomainList(ArrayList<NetworkNode> domainList) {
        this.list = domainList;
    }

    public ArrayList<NetworkNode> getDomainList() {
        return list;
    }
    
    public void addNetWorkNode(NetworkNode network) {
        list.add(network);
    }
    
    public void addSubGroup(Domain domain){
        list.add(domain);
    }

    public String toString() {
        return getName();
    }
    
}
