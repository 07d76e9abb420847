/*
 * Thin static pass-through to the JDK-internal sun.net.util.IPAddressUtil that checks whether a
 * string is an IPv4 or IPv6 literal and converts such literals to their raw address bytes.
 */
package com.ralrora.scm.common.util;

public class IPAddressUtil {
    public static byte[] textToNumericFormatV6(String ip) {
        return sun.net.util.IPAddressUtil.textToNumericFormatV6(ip);
    }

    public static boolean isIPv6LiteralAddress(String dnsAddr) {
        return sun.net.util.IPAddressUtil.isIPv6LiteralAddress(dnsAddr);
    }

    public static boolean isIPv4LiteralAddress(String dnsAddr) {
        return sun.net.util.IPAddressUtil.isIPv4LiteralAddress(dnsAddr);
    }

    public static byte[] textToNumericFormatV4(String address){
        return sun.net.util.IPAddressUtil.textToNumericFormatV4(address);
    }
}
