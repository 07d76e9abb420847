package com.ralrora.scm.console.ui.client.networkaudit.parser;

import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The XML obtained from the NAA is parsed using this xml parser.
 * User need not know the structure of the xml.
 * This is just a wrapper over the internal xml structure.
 * NAA output format
 *    <Network name = "...">
 *           <WorkGroup name="">
 *           <Domain name="...">
 *                <Server name="..." ip_addr="...">
 *   		</Domain>
 *     </Network>
 *
 */

public class NetworkParser {
    /**
     * One shared factory. initialize sets its features once, before the only builder is created.
     */
    private static final DocumentBuilderFactory FACTORY  = DocumentBuilderFactory.newInstance();
    
    private static DocumentBuilder documentBuilder = null;
    
    private static final String NETWORK_NODE = "Network";
    
    private static final String ERROR_NODE = "Error";
    
    private static final String NAME_ATTRIBUTE = "name";
    
    private static final String IP_ADDRESS = "ip_addr";
    
    private static final String DOMAIN_NODE = "Domain";
    
    private static final String WORKGROUP_NODE = "WorkGroup";
    
    private static final String SERVER_NODE = "Server";
    
    private static NetworkParser instance;
    
    private static Object monitor = new Object();
    
    //Private Constructor - For singelton pattern
    private NetworkParser() {

    }
    
    /**
     * Creates the builder only once and reuses it afterwards. If the configuration fails, the
     * builder stays null and parse will then fail.
     */
    public static synchronized void initialize() {
        try {
            if (documentBuilder == null) {
                // Disabling feature to prevent XML External Entity (XXE)
                // processing
                FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // Rejecting any DOCTYPE also blocks entity definitions, so input that declares one
                // fails with a SAXException.
                FACTORY.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                documentBuilder = FACTORY.newDocumentBuilder();
            }
        }
        catch (ParserConfigurationException e) {
            LoggerUtilities.logException(e);
        }
    }
    
    public static NetworkParser getInstance() {
        // Uses the same lock as the parse step, so creating the instance and parsing never
        // overlap.
        synchronized (monitor) {
            if (instance == null) {
                instance = new NetworkParser();
            }
            return instance;
        }
    }
    
    /**
     * This method form the network list, which is parsed from xml
     * 
     * This method take the xml to be parsed as input and returns an list of Network object 
     * 
     * @param networkDataTobeParse XML to be parsed
     * @return list of Network object form the XML
     * @throws NetworkBrowseException If the XML contains an Error element
     * @throws NulPointer Exception If XML string is null then NullPointerException will be thrown     
     */
    public ArrayList<Network> parse(String networkDataTobeParse) throws NetworkBrowseException {
        // Stays null when an IOException or SAXException is logged, so callers must handle a null
        // result.
        ArrayList<Network> networkList = null;
        try {
            initialize();
            // DOM parser is not thread-safe,so it is necessary to syncronize
            // it.
            DataInputStream myInput = new DataInputStream(new ByteArrayInputStream(networkDataTobeParse.getBytes("UTF8")));
            
            // The shared builder can parse only one document at a time. This lock makes concurrent
            // parse calls run one after another.
            synchronized (monitor) {
                Document doc = documentBuilder.parse(myInput);
                //Check whether the xml contains the errors
                parseNetworkBrowseErrors(doc);
                
                //Parse the Document to get an Network objects.
                networkList = parseNetworks(doc);
            }
        }
        catch (IOException e) {
            LoggerUtilities.logException(e);
        }
        catch (SAXException e) {
            LoggerUtilities.logException(e);
        }
        return networkList;
    }
    
    private void parseNetworkBrowseErrors(Document doc) throws NetworkBrowseException {
        NodeList errorList = doc.getElementsByTagName(ERROR_NODE);
        if (errorList.getLength() != 0) {
            // Uses only the first Error element and the text of its first child. Any other errors
            // are ignored.
            String errorMessage = errorList.item(0).getChildNodes().item(0).getTextContent(); // NOPMD
            throw new NetworkBrowseException(errorMessage);
        }
    }
    
    private ArrayList<Network> parseNetworks(Document doc) {
        ArrayList<Network> networks = new ArrayList<Network>();
        // Matches Network elements at any depth, in document order.
        NodeList networkList = doc.getElementsByTagName(NETWORK_NODE);
        // Traverse all Network elements
        for (int i = 0; i < networkList.getLength(); i++) {
            // get the Network object
            Node networkNode = networkList.item(i);
            Network network = parseNetwork(networkNode);
            networks.add(network);
        }
        return networks;
    }
    
    private Network parseNetwork(Node networkNode) {
        Network network = new Network();
        String networkName = ((Element) networkNode).getAttribute(NAME_ATTRIBUTE);
        network.setName(networkName);
        // Each Network Node has multiple Domain or WorkGroup Nodes
        NodeList networkSubNodeList = networkNode.getChildNodes();
        // Children other than Domain and WorkGroup, such as whitespace text, are skipped.
        for (int i = 0; i < networkSubNodeList.getLength(); i++) {
            Node node = networkSubNodeList.item(i);
            if (node.getNodeName().equals(DOMAIN_NODE)) {
                NetworkNode domain = new Domain();
                domain = parseNetworkNode(node, domain);
                network.addNetWorkNode(domain);
            }
            else if (node.getNodeName().equals(WORKGROUP_NODE)) {
                NetworkNode workGroup = new WorkGroup();
                workGroup = parseNetworkNode(node, workGroup);
                network.addNetWorkNode(workGroup);
            }
        }
        return network;
    }
    
    private NetworkNode parseNetworkNode(Node domainNode, NetworkNode node) {
        NetworkNode tempDomain;
        // The shown callers always pass a new node, so size is 0 and the node itself is filled. If
        // the node already has sub-domains, the name and servers go to the last one instead.
        int size = node.getDomainList().size();
        // Use the last added domain of the current domain list, if any
        if (size > 0) {
            tempDomain = node.getDomainList().get(size - 1);
        }
        else {
            tempDomain = node;
        }
        
        // Add the name of the node
        String name = ((Element) domainNode).getAttribute(NAME_ATTRIBUTE);
        tempDomain.setName(name);
        
        // Add child node of the current node
        NodeList childList = domainNode.getChildNodes();
        // Built fresh for each element and set even when empty, so getServerList never returns
        // null after parsing.
        ArrayList<NetworkAuditComputerNode> servers = new ArrayList<NetworkAuditComputerNode>();
        for (int i = 0; i < childList.getLength(); i++) {
            Node childNode = childList.item(i);
            if (childNode.getNodeName().equals(DOMAIN_NODE)) {
                Domain newDomain = new Domain();
                tempDomain.addDomain(newDomain);
                // this method is Recursively called
                parseNetworkNode(childNode, newDomain);
            }
            else if (childNode.getNodeName().equals(SERVER_NODE)) {
                NetworkAuditComputerNode server = parseServer(childNode);
                servers.add(server);
            }
        }
        // Set all the child Nodes to the current Node
        tempDomain.setServerList(servers);
        return node;
    }
    
    private NetworkAuditComputerNode parseServer(Node serverNode) {
        String name = ((Element) serverNode).getAttribute(NAME_ATTRIBUTE); // NOPMD
        String ipAddress = ((Element) serverNode).getAttribute(IP_ADDRESS); // NOPMD
        // Everything from the first "%" onward is dropped. For example, "fe80::1%4" becomes
        // "fe80::1".
        int indexOfModuleChar = ipAddress.indexOf("%");
        if (indexOfModuleChar != -1) {
            //Remove the module character from IP Address
            ipAddress = ipAddress.substring(0, indexOfModuleChar);
        }
        return new NetworkAuditComputerNode(ipAddress, name);
    }
}
