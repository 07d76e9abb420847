package com.ralrora.scm.server.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Gathers this machine's IP addresses, host names and canonical names, keeping at most 25 names of
 * each kind and 50 addresses.
 */
public class HostIdentificationCollector {
    private static final int MAX_NAME_ENTRIES = 25;
    private static final int MAX_IP_ENTRIES   = 50;

    private HostIdSet        domainNames      = new HostIdSet(MAX_NAME_ENTRIES);
    private HostIdSet        hostNames        = new HostIdSet(MAX_NAME_ENTRIES);
    private HostIdSet        ipAddresses      = new HostIdSet(MAX_IP_ENTRIES);

    public HostIdentificationCollector() {
    }

    public void collect() {
        // Cleared so that repeated collect calls start fresh instead of accumulating.
        domainNames.clear();
        hostNames.clear();
        ipAddresses.clear();

        // first use the JDK API method to get/add host name and IP address for
        // local machine

        InetAddress inetAddress;

        try {
            // Addresses from the local host lookup go in first, so they take the first slots under
            // the caps. If the lookup fails, interface enumeration still runs.
            inetAddress = InetAddress.getLocalHost();
            addHostId(inetAddress);

            InetAddress[] addresses = InetAddress.getAllByName(inetAddress.getHostName());
            for (InetAddress interfaceInetAddress : addresses) {
                addHostId(interfaceInetAddress);
            }
        } catch (UnknownHostException e) {
        }

        // and now use the network interface API to get/add additional host
        // names and IP addresses (on other network interfaces or all of them,
        // depending on system)
        Enumeration<NetworkInterface> interfaces;

        try {
            // getNetworkInterfaces may return null when there are no interfaces. A SocketException
            // leaves whatever was already gathered.
            interfaces = NetworkInterface.getNetworkInterfaces();

            if (interfaces != null) {
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();

                    Enumeration<InetAddress> interfaceAddresses = networkInterface.getInetAddresses();
                    while (interfaceAddresses.hasMoreElements()) {
                        addHostId(interfaceAddresses.nextElement());
                    }
                }
            }
        } catch (SocketException e) {
        }
    }

    private void addHostId(InetAddress address) {
        // Wildcard, loopback and multicast addresses do not identify this host.
        if (address.isLoopbackAddress() || address.isMulticastAddress() || address.isAnyLocalAddress()) {
            return;
        }

        String ipAddress = address.getHostAddress();

        // if we are dealing with IPv6 host name/address we need to skip "scope
        // id" part
        // otherwise we would add the same address more than once
        int percentSignPosition;

        // For example, "fe80::1%eth0" is stored as "fe80::1".
        if (address instanceof Inet6Address && (percentSignPosition = ipAddress.indexOf('%')) != -1) {
            ipAddresses.add(ipAddress.substring(0, percentSignPosition));
        } else {
            ipAddresses.add(ipAddress);
        }

        String hostName = address.getHostName();
        // A host name equal to the address means no name was resolved. Each name lands in only one
        // of the two sets, whichever sees it first.
        if (!hostName.equals(ipAddress) && (!domainNames.contains(hostName)))
            hostNames.add(hostName);

        String domainName = address.getCanonicalHostName();
        if (!domainName.equals(ipAddress) && (!hostNames.contains(domainName)))
            domainNames.add(domainName);
    }

    /**
     * The getters return copies in insertion order.
     */
    public List<String> getHostNames() {
        return new ArrayList<String>(hostNames);
    }

    public List<String> getDomainNames() {
        return new ArrayList<String>(domainNames);
    }

    public List<String> getIPAddresses() {
        return new ArrayList<String>(ipAddresses);
    }
}
