package com.ralrora.scm.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkUtils {

    private static Logger logger = Logger.getLogger(
            NetworkUtils.class.getName() );

    /**
     * On failure callers get the text "Unknown Host Address", not an empty string.
     */
    public static String getHostAddress() {
        String ipaddr = "";
        try {
            InetAddress addr = InetAddress.getLocalHost();

            ipaddr = addr.getHostAddress();

        } catch (UnknownHostException ex) {
           logger.log( Level.WARNING, ex.getMessage() );
           ipaddr = "Unknown Host Address";
        }
        return ipaddr;
    }

    /**
     * Returns a comma-separated list of shortened IPv6 addresses of interfaces that are up,
     * skipping loopback and link-local ones. It gives "" when none exist, and on an error the
     * addresses gathered so far.
     */
    public static String getLocalIpv6Addresses() {
        StringBuffer ips = new StringBuffer( "" );
        try {
            Enumeration<NetworkInterface> interfaces =
                    NetworkInterface.getNetworkInterfaces();
            while ( interfaces.hasMoreElements() ) {
                NetworkInterface ifc = interfaces.nextElement();
                if ( ifc.isUp() ) {
                    Enumeration<InetAddress> addres =
                            ifc.getInetAddresses();
                    while ( addres.hasMoreElements() ) {
                        InetAddress addr = addres.nextElement();
                        if ( ! ( addr instanceof Inet4Address ) ) {
                            // it is an ipv6 address
                             if ( ! addr.isLoopbackAddress() &&
                                    ! addr.isLinkLocalAddress() ) {
                                    if ( ! StringUtilities.isEmpty ( ips.toString() ) ) {
                                        ips.append( "," );
                                    }
                                    ips.append( Utility.shortenIpv6Address( addr.getHostAddress() ) );
                                }
                        }
                    }
                }
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();

        }

        return ips.toString();
    }

    public static String getLocalHostAddresses() {
        // IPv6 takes priority: when any global IPv6 address exists, no IPv4 address is returned.
        String ipv6Address = getLocalIpv6Addresses();
        if ( ! StringUtilities.isEmpty( ipv6Address ) ) {
            return ipv6Address;
        }
        return Utility.getAllLocalHostIPs();
    }

    /**
     * Checks whether the given IP address belongs to one of the local interfaces.
     *
     * @param remoteIp The remote ip address to test
     * @return
     */
    public static boolean isLocalAddress( String remoteIp ) {
        if ( StringUtilities.isEmpty( remoteIp ) ) {
           return false;
        }
        Set<String> allLocalHostIps = getAllLocalIPAddress( false );
        // Both sides are compared in decompressed lower-case form, matching what
        // getAllLocalIPAddress(false) stores.
        return allLocalHostIps.contains( Utility.getDecompressedIpv6Addr( remoteIp.toLowerCase() ) );
    }

    /**
     * Use this method to get a list of all the resolvable ip addresses on the current system
     * except the loopback addresses.
     *
     * @return A set of strings representing the IP addresses on the current system.
     */
    public static Set<String> getAllLocalIPAddress ( Boolean isShortIp ) {
        // Loopback addresses are always excluded here, and a null isShortIp throws
        // NullPointerException on unboxing.
        return getAllLocalIPAddress ( isShortIp.booleanValue(), false);
    }

    /**
     * Use this method to get a list of all the resolvable ip address on the current system
     *
     * @param isAddLoopbackAddress
     *      If isAddLoopbackAddress is true, will also add any resolvable loopback address; otherwise will return only non-loopback addresses
     *
     * @return A set of strings representing the IP addresses on the current system.
     */
    public static Set<String> getAllLocalIPAddress ( boolean isShortIp, boolean isAddLoopbackAddress ) {
        Set<String> result = new HashSet<String> ();

        try {

            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces() ;
            while (netInterfaces.hasMoreElements()) {

                Enumeration<InetAddress> ips = netInterfaces.nextElement().getInetAddresses();
                while ( ips.hasMoreElements() ) {
                    InetAddress ip = ips.nextElement();
                    // Unlike getLocalIpv6Addresses, this also includes interfaces that are down
                    // and link-local addresses.
                    if (ip.isLoopbackAddress() && isAddLoopbackAddress == false) {
                        continue; // loopback addresses...
                    }
                    String ipStr= ip.getHostAddress().toLowerCase();

                    // need to strip off the % link local info
                    int pos = ipStr.indexOf("%");
                    if (pos >= 0) {
                        // For example "fe80:0:0:0:1%eth0" becomes "fe80:0:0:0:1".
                        ipStr =  ipStr.substring(0, pos);
                    }
                    // Either form is lower-cased so that set lookups do not depend on case.
                    if (isShortIp) {
                        result.add(Utility.shortenIpv6Address(ipStr).toLowerCase());
                    }
                    else {
                        result.add(Utility.getDecompressedIpv6Addr(ipStr).toLowerCase());
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any error ends the scan and returns the addresses collected up to that point.
            logger.log( Level.WARNING, ex.getMessage() );
        }

        return result;
    }

    /**
     * Use this method tyo determine if an ip address corresponds to the loopback interface and
     * further if the <code>ipAddress</code> cannot be resolved this method will return false ...
     *
     * @param ipAddress  An ip address or 'name' of an address.
     *
     * @return true if the address is for a loopback address; otherwise false.
     */
    public static boolean isLoopbackAddress( String ipAddress ) {
        if (StringUtilities.isEmpty(ipAddress)) {
           return false;
        }
        InetAddress ip = null;
        try {
            // A host name is resolved here too, which may need a name lookup; an unresolvable
            // value yields false.
            ip = InetAddress.getByName(ipAddress);
        }
        catch (UnknownHostException ex) {
            logger.log( Level.WARNING, ex.getMessage() );
        }
        if (ip == null) {
            return false;
        }
        return ip.isLoopbackAddress();
    }

    /**
     * <p>
     * Retrieves the first resolvable local address from our host that is NOT a loopback address.
     * Link-local addresses are only used if nothing else is found.
     *
     * @return  the first resolvable address that is  a non-loopback; "" if the current host does not have a reachable IP.
     */
    public static String getNonLoopBackLocalAddress() {
        InetAddress[] localhostArray;
        InetAddress linkLocalAddress = null;
        try {
            // Addresses come from resolving the local host name, in resolver order. The first one
            // that is neither loopback nor link-local is returned at once.
            localhostArray = InetAddress.getAllByName ( InetAddress.getLocalHost().getHostName() );
        }
        catch ( Exception ex) {
            logger.info( ex.getMessage() );
            return "";
        }
        for ( InetAddress localHostAddr : localhostArray ) {
            if ( localHostAddr.isLoopbackAddress() ) {
                continue;
            }
            if ( localHostAddr.isLinkLocalAddress() ) {
                // The last link-local address seen is kept as the fallback.
                linkLocalAddress = localHostAddr;
                continue;
            }
        return localHostAddr.getHostAddress();
        }
        if (linkLocalAddress != null) {
            String ipStr = linkLocalAddress.getHostAddress();
            // need to strip off the % link local info
            int pos = ipStr.indexOf("%");
            if (pos >= 0) {
                ipStr =  ipStr.substring(0, pos);
            }

            return ipStr;
        }
        return "";
    }
}
