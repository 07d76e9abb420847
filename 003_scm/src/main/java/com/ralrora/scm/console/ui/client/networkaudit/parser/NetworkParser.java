/*
 * Turns a network browse result, given as XML text, into a list of Network objects holding nested
 * domains, work groups and servers. parse first makes sure the shared builder exists, then parses
 * the text under the class lock and checks for an Error element, which aborts with a
 * NetworkBrowseException; only after that does it walk every Network element. Each Network's
 * direct Domain and WorkGroup children go through parseNetworkNode, which recurses into nested
 * Domain elements and collects direct Server children through parseServer. Instances hold no
 * state, so the singleton from getInstance only gives callers one object to call parse on.
 */
package com.ralrora.scm.console.ui.client.networkaudit.parser;

import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditComputerNode;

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

public class NetworkParser {
    /**
     * One shared factory and builder serve every parse; initialize and the use of this builder in
     * parse hold the same class lock, so concurrent parse calls take turns with it.
     */
    private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();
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

    private NetworkParser() {
    }

    /**
     * Builds the builder only once; later calls find it set and do nothing. Before the builder is
     * made, the factory is set to reject any document with a DOCTYPE declaration and not to expand
     * external general entities. If configuration fails, the trace is printed and the builder
     * stays null.
     */
    public synchronized static void initialize() {
        try {
            if (documentBuilder == null) {
                FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
                FACTORY.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                documentBuilder = FACTORY.newDocumentBuilder();
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /** Getter of the parser, which is a singleton. */
    public static NetworkParser getInstance() {
        // Lazy creation runs under its own monitor, which is a different lock from the class lock
        // used by initialize and parse.
        synchronized (monitor) {
            if (instance == null) {
                instance = new NetworkParser();
            }
            return instance;
        }
    }

    /**
     * Returns null, not an empty list, when the text cannot be read or is not well-formed XML,
     * after printing the stack trace. A browse error reported inside the document is thrown as
     * NetworkBrowseException, and no networks are returned.
     */
    public ArrayList<Network> parse(String networkDataTobeParse) throws NetworkBrowseException {
        Document doc = null;
        ArrayList<Network> networkList = null;
        initialize();
        DataInputStream myInput = null;
        try {
            myInput = new DataInputStream(new ByteArrayInputStream(networkDataTobeParse.getBytes("UTF8")));
            synchronized (NetworkParser.class) {
                doc = documentBuilder.parse(myInput);
            }
            // Errors are checked before any network is parsed, so a document holding both an Error
            // element and networks yields only the exception.
            parseNetworkBrowseErrors(doc);
            networkList = parseNetworks(doc);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return networkList;
    }

    private void parseNetworkBrowseErrors(Document doc) throws NetworkBrowseException {

        NodeList errorList = doc.getElementsByTagName(ERROR_NODE);
        if (errorList.getLength() != 0) {
            // Only the first Error element counts, wherever it sits in the tree; its message is
            // the text of that element's first child node.
            String errorMessage = errorList.item(0).getChildNodes().item(0).getTextContent();
            throw new NetworkBrowseException(errorMessage);
        }
    }

    private ArrayList<Network> parseNetworks(Document doc) {
        ArrayList<Network> networks = new ArrayList<Network>();
        // Network elements are found at any depth and are kept in document order.
        NodeList networkList = doc.getElementsByTagName(NETWORK_NODE);

        for (int i = 0; i < networkList.getLength(); i++) {
            Node networkNode = networkList.item(i);
            Network network = parseNetwork(networkNode);
            networks.add(network);
        }
        return networks;
    }

    private Network parseNetwork(Node networkNode) {
        Network network = new Network();

        // name is attribute of this <Network> so need to cast to element
        String networkName = ((Element) networkNode).getAttribute(NAME_ATTRIBUTE);
        network.setName(networkName);

        NodeList networkSubNodeList = networkNode.getChildNodes();
        for (int i = 0; i < networkSubNodeList.getLength(); i++) {
            Node node = networkSubNodeList.item(i);

            // Only direct children named Domain or WorkGroup are used; text, whitespace and other
            // elements are skipped.
            if (node.getNodeName().equals(DOMAIN_NODE)) {
                NetworkNode domain = new Domain();
                domain = parseNetworkNode(node, domain);
                network.addNetWorkNode(domain);
            } else if (node.getNodeName().equals(WORKGROUP_NODE)) {
                NetworkNode workGroup = new WorkGroup();
                workGroup = parseNetworkNode(node, workGroup);
                network.addNetWorkNode(workGroup);
            }
        }

        return network;
    }

    private NetworkNode parseNetworkNode(Node domainNode, NetworkNode node) {
        // If the given node already lists domains, the name and servers below are written to its
        // last domain instead of to the node itself; when the list is empty, the node itself gets
        // them.
        int size = node.getDomainList().size();
        NetworkNode temp_domain;
        if (size > 0) {
            temp_domain = (NetworkNode) node.getDomainList().get(size - 1);
        } else {
            temp_domain = node;
        }
        String name = ((Element) domainNode).getAttribute(NAME_ATTRIBUTE);
        temp_domain.setName(name);
        NodeList childList = domainNode.getChildNodes();
        ArrayList<NetworkAuditComputerNode> servers = new ArrayList<NetworkAuditComputerNode>();
        for (int i = 0; i < childList.getLength(); i++) {
            Node serverNode = childList.item(i);
            // A nested Domain is attached to its parent before the recursive call fills it in
            // place, so the recursion's return value is not needed.
            if (serverNode.getNodeName().equals(DOMAIN_NODE)) {
                Domain newDomain = new Domain();
                temp_domain.addDomain(newDomain);
                parseNetworkNode(serverNode, newDomain);
            } else if (serverNode.getNodeName().equals(SERVER_NODE)) {
                NetworkAuditComputerNode server = parseServer(serverNode);
                servers.add(server);
            }
        }
        // Only direct Server children are collected, and this list replaces the target's server
        // list once the loop ends; a node with no servers gets an empty list.
        temp_domain.setServerList(servers);
        // Returns the node passed in, even when the name and servers went to its last domain.
        return node;

    }

    private NetworkAuditComputerNode parseServer(Node serverNode) {
        // The name and ip_addr attributes of the Server element become the computer's name and
        // address.
        String name = ((Element) serverNode).getAttribute(NAME_ATTRIBUTE);
        String ipAddress = ((Element) serverNode).getAttribute(IP_ADDRESS);
        NetworkAuditComputerNode server = new NetworkAuditComputerNode(ipAddress, name);
        return server;
    }

}
