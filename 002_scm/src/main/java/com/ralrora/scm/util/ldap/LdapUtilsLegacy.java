/*
 * Finds the configured directory server behind an AD group node. It first looks for a
 * directory-server reference id on the node or its nearest AD ancestor and matches it against
 * server GUIDs. Failing that, it parses the node's AD path and compares its host and port with
 * each server's address and port, then compares host names resolved through DNS. Each step traces
 * to standard output.
 */
package com.ralrora.scm.util.ldap;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.util.CollectionUtils;
import com.ralrora.scm.util.StringUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class LdapUtilsLegacy {

    /**
     * The id reference is tried first; the AD path is used only when no id is found or no server
     * carries it.
     */
    public static DirectoryServer retrieveDirectoryServerForGroupAdTree(SemClientGroup groupAdTree, List<DirectoryServer> listDirectoryServer) {
        String AdId = retrieveDirectoryServerIdFromAdNode(groupAdTree);
        DirectoryServer adServer = null;
        if (!StringUtilities.isEmpty(AdId)) {
            adServer = searchDirectoryServerById(listDirectoryServer, AdId);
        }
        //not found Server by Id, try search by AdPath
        if (adServer == null) {
            adServer = searchDirectoryServerByAdPath(groupAdTree.getOptADsPath(), listDirectoryServer);
        }
        return adServer;
    }

    /*
     * Retrieve DirectoryServer by reference Id
     */
    private static DirectoryServer searchDirectoryServerById(List<DirectoryServer> listDirectoryServer, String id) {
        System.out.println("LdapUtilsLegacy>>retrieveDirectoryServerById: id=" + id);
        // Exact, case-sensitive GUID match; the first match in list order wins.
        for (DirectoryServer server : listDirectoryServer) {
            String guid = server.getOptGuid();
            if (guid != null && guid.equals(id)) {
                return server;
            }
        }
        return null;

    }

    /*
     * Get DirectoryServer id reference from AD node.
     */
    private static String retrieveDirectoryServerIdFromAdNode(SemClientGroup groupAdTree) {
        Integer type = groupAdTree.getOptType();
        // Only AD node and AD tree groups carry a reference; any other type yields null without
        // looking further up.
        if (!(SemClientGroup.ADNODE.equals(type) || SemClientGroup.ADTREE.equals(type))) {
            return null;
        }
        String dirServerId = groupAdTree.getOptDirectoryServerRefId();
        // An empty reference is inherited: the search climbs the parent chain until a group has
        // one, and stops with null at a non-group parent or a group of another type.
        if (StringUtilities.isEmpty(dirServerId)) {
            AbstractSchema parent = groupAdTree.getParent();
            if (!(parent instanceof SemClientGroup)) {
                return null;
            }
            return retrieveDirectoryServerIdFromAdNode((SemClientGroup) parent);
        } else {
            return dirServerId;
        }
    }

    /**
     * Method to search DirectoryServer by AD path.
     *
     * @param adsPath - the Site AD path.
     * @param listDirectoryServer - the directory server list to search.
     * @return the matched DirectoryServer or null if no server is matched.
     */
    public static DirectoryServer searchDirectoryServerByAdPath(String adsPath, List<DirectoryServer> listDirectoryServer) {
        if (CollectionUtils.isNullOrEmpty(listDirectoryServer)) {
            return null;
        }
        String path = adsPath;
        path = (path != null) ? path.trim() : "";
        LdapPath lp = new LdapPath(path);
        lp.parse();
        path = lp.getPartServer();
        System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath: path=" + path + ", AdsPath=" + adsPath);
        String hostNameFromAdPath = null;
        for (int k = 0; k < listDirectoryServer.size(); k++) {
            DirectoryServer ds = listDirectoryServer.get(k);
            if (ds != null) {
                String address = ds.getServerAddress();
                // The port is appended so the server's address can be compared whole with the host
                // and port from the path, ignoring case.
                if (ds.getOptPort() != null) {
                    address += ":" + ds.getOptPort().toString();
                }
                System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath: #" + k + ", ds address=" + address.trim() + " and path=" + path);
                if (path.equalsIgnoreCase(address.trim())) {
                    System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath: ds found! address=" + address.trim());
                    return ds;
                } else {
                    //try again with the resolved host names, without ports
                    if (hostNameFromAdPath == null) {
                        hostNameFromAdPath = path;
                        int end = path.indexOf(':');
                        if (end >= 0) {
                            hostNameFromAdPath = path.substring(0, end);
                        }

                        hostNameFromAdPath = getHostName(hostNameFromAdPath);
                        System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath:Host name from AdPath:" + hostNameFromAdPath);
                    }
                    if (hostNameFromAdPath != null) {
                        String serverAddress = address.trim();
                        int portIndex = serverAddress.indexOf(':');
                        // The server side is cut at its first colon as well and resolved on every
                        // pass, so each mismatch can cost a name lookup.
                        String hostNameFromAdServer = getHostName(portIndex >= 0 ? serverAddress.substring(0, portIndex) : serverAddress);
                        if (hostNameFromAdPath.equalsIgnoreCase(hostNameFromAdServer)) {
                            System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath: ds found! address=" + address.trim() + " and hostName=" + hostNameFromAdServer);
                            return ds;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves through InetAddress: a name comes back as given, while an IP literal is
     * reverse-looked up, so a path holding an address can still match a server configured by name.
     * An unknown host returns the input unchanged.
     */
    private static String getHostName(String path) {
        // get the host name
        InetAddress address = null;
        String hostName = path;
        try {
            address = InetAddress.getByName(path);
            hostName = address.getHostName();
            System.out.println("LdapUtilsLegacy>>  getHostName() " + address.getHostName() + "=" + address.getHostAddress());

        } catch (UnknownHostException e) {
            System.out.println("LdapUtilsLegacy>>  getHostName() " + path + ":" + e.getMessage());
        }

        return hostName;
    }

}
