package com.ralrora.scm.console.ui.client.networkaudit.parser;

import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *         This is the class used to generate the network tree nodes.
 * 
 *         For each Network Object, is added as child node to the root node.
 *         For each Domain Object, computers are added are child to
 *         it's parent.
 * 
 */

public class TreeNodeGenerator { // NOPMD
    /**
     * Created lazily without synchronization. The instance holds no state, so a second copy would
     * behave the same.
     */
    private static TreeNodeGenerator nodeCreatorObject = null;
    
    /**
     * The getInstance method returns the single instance of nodeCreator class.
     * If the object is not yet instantiated a new instance of nodeCreator is
     * instantiated and returned else the instantiated object is returned.
     * 
     * @return TreeNodeGenerator :instnatiated instance of nodeCreator class
     */
    public static TreeNodeGenerator getInstance() {
        if (nodeCreatorObject == null) {
            nodeCreatorObject = new TreeNodeGenerator();
            return nodeCreatorObject;
        }
        return nodeCreatorObject;
    }
    
    
    /**
     * getChildNode method will return the child Nodes for NetworkTree
     * 
     * @param rootNode :Network tree root Node
     * @param networkObject: Network Object
     * @return DefaultMutableTreeNode: Network tree root Node with child nodes added.
     */
    public DefaultMutableTreeNode getChildNode(DefaultMutableTreeNode rootNode, Network networkObject) {
        // The user object set on the next line replaces the name, so the label comes from
        // Network.toString.
        DefaultMutableTreeNode networkNode = new DefaultMutableTreeNode(networkObject
                .getName());
        networkNode.setUserObject(networkObject);
       
        // The network node is attached to the root before its children are built. Every call adds
        // one more child to the root.
        rootNode.add(networkNode);
       
        ArrayList<NetworkNode> networkNodeList = networkObject.getDomainList();
        Iterator<NetworkNode> networkNodeListIterator = networkNodeList.iterator();
        while (networkNodeListIterator.hasNext()) {
            getMachineNodes(networkNode, networkNodeListIterator.next());
        }
        // Returns the root that was passed in, not the new network node.
        return rootNode;
    }
    
    
    /**
     * getMachineNodes method will get the machine Nodes for network object
     * 
     * @param networkNode: parent tree node
     * @param domainObject: Domain Object
     * @return DefaultMutableTreeNode: the parent tree node
     */
    private DefaultMutableTreeNode getMachineNodes(DefaultMutableTreeNode networkNode,
            NetworkNode domainObject) {
       
        DefaultMutableTreeNode domainNode = new DefaultMutableTreeNode(
                domainObject.getName());
        domainNode.setUserObject(domainObject);
       
        networkNode.add(domainNode);
       
        // This must not be null. Nodes from NetworkParser always have a list, but hand-built nodes
        // need setServerList first.
        ArrayList<NetworkAuditComputerNode> serverList = domainObject.getServerList();
        Iterator<NetworkAuditComputerNode> serverListIterator = serverList.iterator();
        while (serverListIterator.hasNext()) {
            NetworkAuditComputerNode server = serverListIterator.next();
            // The server object is both the constructor argument and the user object. Its toString
            // supplies the label.
            DefaultMutableTreeNode serverNode = new DefaultMutableTreeNode(
                    server);
            serverNode.setUserObject(server);
            domainNode.add(serverNode);
        }

        // Recurses depth-first, so each sub-domain appears after the servers of its parent and
        // keeps the parse order.
        if (domainObject.hasSubDomain()) {
            ArrayList<Domain> subdomainList = domainObject.getDomainList();

            Iterator<Domain> subdomainIterator = subdomainList.iterator();
            while (subdomainIterator.hasNext()) {
                getMachineNodes(domainNode, subdomainIterator.next());
            }

        }
        // Returns the parent node, not the domain node just created.
        return networkNode;
    }
    
}
