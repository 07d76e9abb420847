/*
 * Supplies firewall-policy screens with lists of Port objects and checks port and protocol strings
 * typed by the user. The fixed tables in the nested PortConstants map number strings to service
 * names, and convertToPortlist turns one table into a Vector of Port objects labelled through
 * formatPortName and the firewall message bundle. getPortsForString builds Ports from a
 * comma-separated user list. isValidProtocolString and isValidPortString check such lists token by
 * token: the first returns false and leaves the last examined token in a caller's StringBuilder,
 * the second throws BadFormatException. No state is shared beyond the fixed tables and compiled
 * patterns.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.console.ui.policy.firewall.logicobject.Port;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

public class PortNumberFactory {

    /**
     * Private so the class cannot be instantiated; every operation is reached through the static
     * methods.
     */
    private PortNumberFactory() {
    }

    /**
     * Each of the table getters builds a new Vector on every call, so callers may change the
     * returned list without touching the shared table or other callers' lists.
     */
    public static Vector<Port> getUDPPorts() {
        return convertToPortlist(PortConstants.ALL_UDP_PORTS);
    }

    public static Vector<Port> getTCPPorts() {
        return convertToPortlist(PortConstants.ALL_TCP_PORTS);
    }


    public static Vector<Port> getIPPorts() {
        return convertToPortlist(PortConstants.ALL_IP_PORTS);
    }

    public static Vector<Port> getEthernetPorts() {
        return convertToPortlist(PortConstants.ALL_ETHERNET_PORTS);
    }

    /**
     * The ICMP getters declare IOException, so callers must handle that checked exception even
     * though they read the same in-memory tables as the other getters.
     */
    public static Vector<Port> getICMPTypes() throws IOException {
        return convertToPortlist(PortConstants.ALL_ICMP_PORTS);
    }

    public static Vector<Port> getICMPv6Types() throws IOException {
        return convertToPortlist(PortConstants.ALL_ICMPv6_PORTS);
    }

    /**
     * Turns a number-to-name table into Port objects. The map key becomes the Port number and the
     * label is built from name and number. A null map yields an empty Vector rather than null.
     */
    private static Vector<Port> convertToPortlist(Map<String, String> list) {
        Vector<Port> vec = new Vector<Port>();
        if (list != null) {
            // Map.ofEntries gives no defined iteration order, so the Vector's order is not the
            // order the entries are written in and may vary between runs; sort the result if a
            // stable order is needed.
            list.entrySet().forEach(e -> {
                String key = e.getKey();
                String value = e.getValue();
                // Names in the tables often end in a space, and that space is carried into the
                // formatted label.
                Port port = new Port(key, formatPortName(value, key));
                vec.add(port);
            });
        }
        return vec;
    }



    public static String getPortSelectionString(Vector<Port> ports) {
    	Set<Port> set = new TreeSet<Port>();
        for (int i = 0; i < ports.size(); i += 1) {
        	set.add(ports.get(i));
        }
        for (Port port : set) {
        	System.out.println(port.getNumber());
        }
        return null;
    }


    /**
     * Method <code>getPortsForString</code> retrieves the correct Port objects from a String of comma separated port
     * numbers.
     *
     * @param portsString a <code>String</code> value of comma separated port numbers
     * @return a <code>Vector</code> of Port objects named with the user-defined custom port prefix; range tokens are
     *         skipped.
     */
    public static Vector<Port> getPortsForString(String portsString) {
        // A null input returns an empty Vector, so callers never need a null check on the result.
        Vector<Port> ports = new Vector<Port>();
        if (portsString == null) {
            return ports;
        }

        // StringTokenizer drops empty tokens, so "80,,81" yields two Ports. Tokens are not
        // trimmed, so " 22" keeps its leading space in both number and label.
        StringTokenizer st = new StringTokenizer(portsString, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Any token holding a dash is taken as a range and skipped. For example,
            // "8080,9000-9100,22" produces Ports for 8080 and 22 only.
            if (!token.contains("-")) {
                // Every user port gets the same bundle prefix as its name, so the label becomes
                // that prefix combined with the number by the NameAndNumber pattern.
                Port port = new Port(token, formatPortName(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.firewall",
                        "PortNumberFactory.NamePrefixForUserDefinedCustomPort"), token));
                ports.add(port);
            }
        }
        return ports;
    }

    /**
     * The protocol patterns accept one to three digits, bare or in double quotes, as a single
     * value or as a dash range. A four-digit value therefore fails even when maxValue would allow
     * it.
     */
    static Pattern PROTOCOL_PATTERN1 = Pattern.compile("(\\d{1,3})");
    static Pattern PROTOCOL_PATTERN2 = Pattern.compile("\\\"(\\d{1,3})\\\"");
    static Pattern PROTOCOL_PATTERN3 = Pattern.compile("(\\d{1,3})\\-(\\d{1,3})");
    static Pattern PROTOCOL_PATTERN4 = Pattern.compile("\\\"(\\d{1,3})\\-(\\d{1,3})\\\"");
    static Pattern PROTOCOL_PATTERN5 = Pattern.compile("(\\d{1,3})\\,(\\d{1,3})");

    static Pattern PORT_NUMBER_PATTERN1 = Pattern.compile("(\\d{1,100})");
    static Pattern PORT_NUMBER_PATTERN2 = Pattern.compile("\\\"(\\d{1,100})\\\"");
    static Pattern PORT_NUMBER_PATTERN3 = Pattern.compile("(\\d{1,100})\\-(\\d{1,100})");
    static Pattern PORT_NUMBER_PATTERN4 = Pattern.compile("\\\"(\\d{1,100})\\-(\\d{1,100})\\\"");
    static Pattern PORT_NUMBER_PATTERN5 = Pattern.compile("(\\d{1,100})\\,(\\d{1,100})");

    /**
     * A null or blank string is accepted as valid. Otherwise the string is split on commas, and
     * validation stops at the first token that fails. Example with maxValue 255: "6,\"17\",10-20"
     * passes because 6, 17, 10 and 20 all lie in 0..255, while "6,300" fails on 300 and leaves
     * "300" in valueHolder.
     */
    public static boolean isValidProtocolString(String ipProtocol, StringBuilder valueHolder, int maxValue) {
        if (ipProtocol == null || ipProtocol.trim().length() == 0) {
            return true;
        }

        StringTokenizer st = new StringTokenizer(ipProtocol, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Because every token is written into valueHolder before it is checked, after a true
            // result the holder contains the last token of the string, not a failing one.
            if (isValidProtocolToken(token, valueHolder, maxValue) == false) {
                return false;
            }
        }
        return true;
    }

    private static boolean isValidProtocolToken(String token, StringBuilder valueHolder, int maxValue) {
        // valueHolder keeps the token being checked so the caller can report it
        valueHolder.delete(0, valueHolder.length()).append(token);
        // Only the first pattern that fully matches decides the result. A token that matches none,
        // such as "abc" or "1-2-3", is rejected outright.
        if (PROTOCOL_PATTERN1.matcher(token).matches()) {
            return isValidToken(Integer.parseInt(token), maxValue);
        } else if (PROTOCOL_PATTERN2.matcher(token).matches()) {
            // The quotes are stripped before parsing because Integer.parseInt would reject them.
            // The pattern has already guaranteed that only digits remain.
            String newToken = token.replaceAll("\"", "");
            return isValidToken(Integer.parseInt(newToken), maxValue);
        } else if (PROTOCOL_PATTERN3.matcher(token).matches()) {
            return isValidMultiToken(token, "-", maxValue);
        } else if (PROTOCOL_PATTERN4.matcher(token).matches()) {
            String newToken = token.replaceAll("\"", "");
            return isValidMultiToken(newToken, "-", maxValue);
        } else if (PROTOCOL_PATTERN5.matcher(token).matches()) {
            return isValidMultiToken(token, ",", maxValue);
        } else {
            return false;
        }
    }

    /**
     * Splits on the given delimiter and requires every part to lie in 0..maxValue. parseInt cannot
     * fail here, because the caller only passes text that a digits-only pattern has already
     * matched.
     */
    private static boolean isValidMultiToken(String protocol, String delimiter, int maxValue) {
        StringTokenizer st = new StringTokenizer(protocol, delimiter);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (isValidToken(Integer.parseInt(token), maxValue) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both bounds are inclusive. With maxValue 255, both 0 and 255 pass and 256 fails.
     */
    private static boolean isValidToken(int tokenValue, int maxValue) {
        return tokenValue >= 0 && tokenValue <= maxValue;
    }

    /**
     * Test is the given string, which may contain two or more comma-separated ranges of ports, is of correct syntax.
     * Example of valid string 1-3,34,45,50-89,90,98-100.
     *
     * @param portString
     * @return <code>boolean</code>
     */
    public static boolean isValidPortString(String portString) throws BadFormatException {
        // Each comma-separated token must pass isValidPortToken. A bad token surfaces as a
        // BadFormatException rather than a false result, so the method returns true or throws. An
        // example of a valid string is "1-3,34,50-89".
        StringTokenizer st = new StringTokenizer(portString, ",");

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            isValidPortToken(token);
        }
        return true;
    }

    /**
     * Checks a single value or dash range against the 0..65535 port space. It throws
     * BadFormatException with a localized message when the token cannot be parsed or falls outside
     * that space.
     */
    private static boolean isValidPortToken(String token) throws BadFormatException {

        // IntegerRange.parseRange reads the token in base 10. A null result is treated the same as
        // an out-of-range value and raises the invalid-number error.
        IntegerRange item = IntegerRange.parseRange(token, 10);

        // A range is rejected when either end exceeds 65535 or when its upper end is below zero.
        // For example, "80-70000" fails on its max, while "0-65535" passes.
        if (item == null || (item.getMin() > 65535) || (item.getMax() > 65535) || item.getMax() < 0) {
            throw new BadFormatException(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.firewall",
                    "PortNumberFactory.ErrorUserChoseInvalidPortNumber"));
        } else {
            // When the parsed ends differ, the token text is split at its first dash and the two
            // halves are parsed again as written. A reversed range such as "443-80" then raises
            // the separate invalid-range message.
            if (item.getMin() != item.getMax()) {
                int index = token.indexOf("-");
                String min = token.substring(0, index).trim();
                String max = token.substring(index + "-".length()).trim();

                try {
                    int iMin = Integer.parseInt(min);
                    int iMax = Integer.parseInt(max);
                    if (iMin > iMax) {
                        throw new BadFormatException(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.firewall.firewall",
                                "PortNumberFactory.PortNameFormat.ErrorUserInputInvalidPortRange"));
                    }
                } catch (NumberFormatException e) {
                    // If either half fails to parse as an int, the exception is only logged and
                    // the token still counts as valid.
                    LoggerUtilities.logException(e);
                }

            }
        }
        return true;
    }

    /**
     * Builds a label from the bundle's NameAndNumber pattern, with the name as argument 0 and the
     * number as argument 1. If the lookup or formatting throws, the label falls back to "name
     * (number)"; for example, "HTTP" and "80" give "HTTP (80)".
     */
    private static String formatPortName(String value, String key) {
        String name = null;
        try {
            name = MessageFormat.format(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.firewall",
                    "PortNumberFactory.PortNameFormat.NameAndNumber"),
                    value, key);
        } catch (Exception ex) {
            System.out.println("Error creating port name: " + ex.getMessage());
            name = value + " (" + key + ")";
        }
        return name;
    }

    /**
     * Holds the fixed lookup tables, keyed by number as a string, that the public getters pass to
     * convertToPortlist. Map.ofEntries makes each table unmodifiable and would throw at class
     * initialization if a key were repeated.
     */
    private static class PortConstants {

        /**
         * UDP services, keyed by decimal port number.
         */
        static final Map<String, String> ALL_UDP_PORTS = Map.ofEntries(Map.entry("15", "NETSTAT"),
                Map.entry("53", "DOMAIN"), Map.entry("69", "TFTP"), Map.entry("137", "NETBIOS-NS"),
                Map.entry("138", "NETBIOS-DGM"), Map.entry("161", "SNMP"));

        /**
         * TCP services, keyed by decimal port number. Several keys also appear in the UDP table
         * with different wording.
         */
        static final Map<String, String> ALL_TCP_PORTS = Map.ofEntries(Map.entry("7", "ECHO "),
                Map.entry("18", "Message Send Protocol (MSP) "), Map.entry("20", "FTP -- Data"),
                Map.entry("21", "FTP -- Control"), Map.entry("22", "SSH Remote Login Protocol"),
                Map.entry("23", "Telnet"), Map.entry("25", "Simple Mail Transfer Protocol (SMTP)"),
                Map.entry("29", "MSG ICP"), Map.entry("37", "Time"),
                Map.entry("42", "Host Name Server (Namesrv)"), Map.entry("43", "WhoIs"),
                Map.entry("49", "Login Host Protocol (Login)"), Map.entry("53", "Domain Name System (DNS)"),
                Map.entry("69", "Trivial File Transfer Protocol (TFTP)"), Map.entry("70", "Gopher Services"),
                Map.entry("79", "Finger"), Map.entry("80", "HTTP"), Map.entry("103", "X.400 Standard"),
                Map.entry("108", "SNA Gateway Access Server"),
                Map.entry("109", "POP2"), Map.entry("110", "POP3"),
                Map.entry("115", "Simple File Transfer Protocol (SFTP)"), Map.entry("118", "SQL Services"),
                Map.entry("119", "Newsgroup (NNTP)"), Map.entry("137", "NetBIOS Name Service"),
                Map.entry("139", "NetBIOS Datagram Service"), Map.entry("143", "Interim Mail Access Protocol"),
                Map.entry("150", "NetBIOS Session Service"), Map.entry("156", "SQL Server"), Map.entry("161", "SNMP"),
                Map.entry("179", "Border Gateway Protocol (BGP)"),
                Map.entry("190", "Gateway Access Control Protocol (GACP)"),
                Map.entry("194", "Internet Relay Chat (IRC)"), Map.entry("197", "Directory Location Service (DLS)"),
                Map.entry("389", "Lightweight Directory Access Protocol (LDAP)"),
                Map.entry("396", "Novell Netware over IP"), Map.entry("443", "HTTPS"),
                Map.entry("444", "Simple Network Paging Protocol (SNPP)"), Map.entry("445", "Microsoft-DS"),
                Map.entry("458", "Apple QuickTime"), Map.entry("546", "DHCP Client"),
                Map.entry("547", "DHCP Server"), Map.entry("563", "SNEWS"), Map.entry("569", "MSN"),
                Map.entry("1080", "Socks"));

        /**
         * IP protocol numbers with their names, in the 0..255 range that isValidProtocolString
         * checks when it is called with maxValue 255.
         */
        static final Map<String, String> ALL_IP_PORTS = Map.ofEntries(Map.entry("0", "HOPOPT "),
                Map.entry("1", "ICMP "), Map.entry("2", "IGMP "), Map.entry("3", "GGP "), Map.entry("4", "IP "),
                Map.entry("5", "ST "), Map.entry("6", "TCP "), Map.entry("7", "CBT "), Map.entry("8", "EGP "),
                Map.entry("9", "IGP "), Map.entry("10", "BBN-RCC-MON "), Map.entry("11", "NVP-II "),
                Map.entry("12", "PUP "), Map.entry("13", "ARGUS "), Map.entry("14", "EMCON "), Map.entry("15", "XNET "),
                Map.entry("16", "CHAOS "), Map.entry("17", "UDP "), Map.entry("18", "MUX "),
                Map.entry("19", "DCN-MEAS "), Map.entry("20", "HMP  "), Map.entry("21", "PRM "),
                Map.entry("22", "XNS-IDP "), Map.entry("23", "TRUNK-1 "),
                Map.entry("24", "TRUNK-2 "), Map.entry("25", "LEAF-1 "), Map.entry("26", "LEAF-2 "),
                Map.entry("27", "RDP "), Map.entry("28", "IRTP "), Map.entry("29", "ISO-TP4 "),
                Map.entry("30", "NETBLT "), Map.entry("31", "MFE-NSP "), Map.entry("32", "MERIT-INP "),
                Map.entry("33", "SEP "), Map.entry("34", "3PC "), Map.entry("35", "IDPR "), Map.entry("36", "XTP "),
                Map.entry("37", "DDP "), Map.entry("38", "IDPR-CMTP "), Map.entry("39", "TP++ "),
                Map.entry("40", "IL "), Map.entry("41", "IPv6 "), Map.entry("42", "SDRP "), Map.entry("43", "IPv6-Route "),
                Map.entry("44", "IPv6-Frag "), Map.entry("45", "IDRP "), Map.entry("46", "RSVP "),
                Map.entry("47", "GRE "), Map.entry("48", "MHRP "), Map.entry("49", "BNA "), Map.entry("50", "ESP "),
                Map.entry("51", "AH "), Map.entry("52", "I-NLSP "), Map.entry("53", "SWIPE "), Map.entry("54", "NARP "),
                Map.entry("55", "MOBILE "), Map.entry("56", "TLSP "), Map.entry("57", "SKIP "),
                Map.entry("58", "IPv6-ICMP "), Map.entry("59", "IPv6-NoNxt "), Map.entry("60", "IPv6-Opts "),
                Map.entry("62", "CFTP "), Map.entry("64", "SAT-EXPAK "), Map.entry("65", "KRYPTOLAN "),
                Map.entry("66", "RVD "), Map.entry("67", "IPPC "), Map.entry("69", "SAT-MON "),
                Map.entry("70", "VISA "), Map.entry("71", "IPCV "), Map.entry("72", "CPNX "), Map.entry("73", "CPHB "),
                Map.entry("74", "WSN "), Map.entry("75", "PVP "), Map.entry("76", "BR-SAT-MON "),
                Map.entry("77", "SUN-ND "), Map.entry("78", "WB-MON "), Map.entry("79", "WB-EXPAK "),
                Map.entry("80", "ISO-IP "), Map.entry("81", "VMTP "), Map.entry("82", "SECURE-VMTP "),
                Map.entry("83", "VINES "), Map.entry("84", "TTP "), Map.entry("85", "NSFNET-IGP "),
                Map.entry("86", "DGP "), Map.entry("87", "TCF "), Map.entry("88", "EIGRP "),
                Map.entry("89", "OSPFIGP "), Map.entry("90", "Sprite-RPC "), Map.entry("91", "LARP "),
                Map.entry("92", "MTP "), Map.entry("93", "AX.25 "), Map.entry("94", "IPIP "), Map.entry("95", "MICP "),
                Map.entry("96", "SCC-SP "), Map.entry("97", "ETHERIP "), Map.entry("98", "ENCAP "),
                Map.entry("100", "GMTP "), Map.entry("101", "IFMP "), Map.entry("102", "PNNI "),
                Map.entry("103", "PIM "), Map.entry("104", "ARIS "), Map.entry("105", "SCPS "),
                Map.entry("106", "QNX "), Map.entry("107", "A/N "), Map.entry("108", "IPComp "),
                Map.entry("109", "SNP "), Map.entry("110", "Compaq-Peer "), Map.entry("111", "IPX-in-IP "),
                Map.entry("112", "VRRP "), Map.entry("113", "PG "), Map.entry("115", "L2TP "), Map.entry("116", "DDX "),
                Map.entry("117", "IATP "), Map.entry("118", "STP "), Map.entry("119", "SRP "),
                Map.entry("120", "UTI "), Map.entry("121", "SMP "), Map.entry("122", "SM "), Map.entry("123", "PTP "),
                Map.entry("124", "ISIS "), Map.entry("125", "FIRE "), Map.entry("126", "CRTP "),
                Map.entry("127", "CRUDP "), Map.entry("128", "SSCOPMCE "), Map.entry("129", "IPLT "),
                Map.entry("130", "SPS "), Map.entry("131", "PIPE "), Map.entry("132", "SCTP "),
                Map.entry("133", "FC"), Map.entry("134", "RSVP-E2E-IGNORE"), Map.entry("135", "Mobility Header"),
                Map.entry("136", "UDPLite"));

        /**
         * ICMP message types, keyed by decimal type number. The getICMPTypes getter hands these to
         * callers as Ports.
         */
        static final Map<String, String> ALL_ICMP_PORTS = Map.ofEntries(Map.entry("0", "Echo Reply "),
                Map.entry("3", "Destination Unreachable "), Map.entry("4", "Source Quench "),
                Map.entry("5", "Redirect "), Map.entry("6", "Alternate Host Address"),
                Map.entry("8", "Echo Request "), Map.entry("9", "Router Advertisement "),
                Map.entry("10", "Router Selection "), Map.entry("11", "Time Exceeded for Datagram "),
                Map.entry("12", "Parameter Problem on Datagram "), Map.entry("13", "Timestamp Request "),
                Map.entry("14", "Timestamp Reply "), Map.entry("15", "Information Request "),
                Map.entry("16", "Information Reply "), Map.entry("17", "Address Mask Request "),
                Map.entry("18", "Address Mask Reply"), Map.entry("30", "Traceroute"),
                Map.entry("31", "Datagram Conversion Error"), Map.entry("32", "Mobile Host Redirect"),
                Map.entry("33", "IPv6 Where-Are-You"), Map.entry("34", "IPv6 I-Am-Here"),
                Map.entry("35", "Mobile Registration Request"), 
                Map.entry("36", "Mobile Registration Reply"),
                Map.entry("37", "Domain Name Request"), 
                Map.entry("38", "Domain Name Reply"),
                Map.entry("39", "SKIP"), 
                Map.entry("40", "Photuris"));

        /**
         * ICMPv6 message types, keyed by decimal type number.
         */
        static final Map<String, String> ALL_ICMPv6_PORTS = Map.ofEntries(Map.entry("1", "Destination Unreachable "),
                Map.entry("2", "Packet Too Big "), Map.entry("3", "Time Exceeded "),
                Map.entry("4", "Parameter Problem "), Map.entry("128", "Echo Request "),
                Map.entry("129", "Echo Reply "), Map.entry("130", "Multicast Listener Query "),
                Map.entry("131", "Multicast Listener Report "), Map.entry("132", "Multicast Listener Done "),
                Map.entry("141", "Inverse Neighbor Discovery Solicitation Message "),
                Map.entry("142", "Inverse Neighbor Discovery Advertisement Message "),
                Map.entry("143", "Multicast Listener Discovery (MLDv2) reports "),
                Map.entry("151", "Multicast Router Advertisement (MRD) "),
                Map.entry("152", "Multicast Router Solicitation (MRD)) "),
                Map.entry("153", "Multicast Router Termination (MRD) "));

        /**
         * Ethernet frame types are keyed by hexadecimal strings with a 0x prefix and uneven digit
         * counts, such as "0x800" beside "0x0842". These keys are passed unchanged into the Port
         * number, so any numeric comparison has to parse them as hex.
         */
        static final Map<String, String> ALL_ETHERNET_PORTS = Map.ofEntries(
            Map.entry("0x0842", "Wake-on-LAN Magic Packet, as used by ether-wake and Sleep Proxy Service "),
            Map.entry("0x1337", "SYN-3 heartbeat protocol (SYNdog) "),
            Map.entry("0x22F3", "IETF TRILL Protocol "), Map.entry("0x6003", "DECnet Phase IV "),
            Map.entry("0x6559", "Raw Frame Relay "), Map.entry("0x800", "Internet IP (IPv4) "),
            Map.entry("0x8035", "Reverse ARP "), Map.entry("0x805", "X.25 Level 3 "), Map.entry("0x806", "ARP "),
            Map.entry("0x808", "Frame Relay ARP "), Map.entry("0x809B", "AppleTalk "),
            Map.entry("0x80F3", "AppleTalk ARP "),
            Map.entry("0x8100", "VLAN-tagged frame (IEEE 802.1Q) & Shortest Path Bridging IEEE 802.1aq[3] "),
            Map.entry("0x8137", "IPX, Internet Packet eXchange (Novell) "),
            Map.entry("0x8138", "IPX, Internet Packet eXchange (Novell) "),
            Map.entry("0x814C", "Simple Network Management Protocol (SNMP)[4] "),
            Map.entry("0x8204", "QNX Qnet "), Map.entry("0x86dd", "IPv6 "),
            Map.entry("0x8808", "Ethernet flow control "),
            Map.entry("0x8809", "Slow Protocols (IEEE 802.3) "), Map.entry("0x880B", "PPP "),
            Map.entry("0x8819", "CobraNet "), Map.entry("0x8847", "MPLS unicast "),
            Map.entry("0x8848", "MPLS multicast "), Map.entry("0x8863", "PPPoE Discovery Stage "),
            Map.entry("0x8864", "PPPoE Session Stage "), Map.entry("0x886F", "Microsoft NLB heartbeat [5] "),
            Map.entry("0x8870", "Jumbo Frames "), Map.entry("0x887B", "HomePlug 1.0 MME "),
            Map.entry("0x888E", "EAPOL "), Map.entry("0x8892", "PROFINET Protocol "),
            Map.entry("0x889A", "HyperSCSI (SCSI over Ethernet) "),
            Map.entry("0x88A2", "ATA over Ethernet "), Map.entry("0x88A4", "EtherCAT Protocol "),
            Map.entry("0x88A8",
                "Provider Bridging (IEEE 802.1ad) & Shortest Path Bridging IEEE 802.1aq[6] "),
            Map.entry("0x88AB", "Ethernet Powerlink "), Map.entry("0x88CC", "LLDP "),
            Map.entry("0x88CD", "sercos III "),
            Map.entry("0x88D8", "Circuit Emulation Services over Ethernet (MEF-8) "),
            Map.entry("0x88E1", "HomePlug AV MME "),
            Map.entry("0x88E3", "Media Redundancy Protocol (IEC62439-2) "),
            Map.entry("0x88E5", "MAC security (IEEE 802.1AE) "),
            Map.entry("0x88F7", "Precision Time Protocol (IEEE 1588) "),
            Map.entry("0x8902", "IEEE 802.1ag Connectivity Fault Management (CFM) Protocol / ITU-T Recommendation Y.1731 (OAM) "),
            Map.entry("0x8906", "Fibre Channel over Ethernet "),
            Map.entry("0x8914", "FCoE Initialization Protocol "),
            Map.entry("0x9000", "Configuration Test Protocol (Loop)[7] "), Map.entry("0x9100", "Q-in-Q "),
            Map.entry("0xCAFE", "Veritas Low Latency Transport (LLT)[8] "), Map.entry("0xF0F0", "NetBEUI "),
            Map.entry("0xFF", "IPX 802.3 "));
    }
}
