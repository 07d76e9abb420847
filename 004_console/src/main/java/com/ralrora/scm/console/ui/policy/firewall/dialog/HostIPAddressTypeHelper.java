/*
 * Classifies hosts by the IP versions they contain, for use in checks on a host list. A single
 * host is judged from its FwHostContainer counts when it has a container, otherwise from the type
 * of its one address. The list version combines the per-host results into two flags.
 * buildIPAddressType maps those flags to an IPAddressTypeEnum. HostIPAddressConstraintEnum
 * describes which combinations a list may hold, and nothing in this helper reads it.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;

import java.util.ArrayList;

public class HostIPAddressTypeHelper {

    /**
     * Constraint on the IP address versions allowed in a host list.
     */
    public enum HostIPAddressConstraintEnum {

        /**
         * IPv4 Only host are allowed
         */
        IPv4Only(0),

        ForbiddenMixedBetweenHosts(2),

        /**
         * No constraint on the IP address versions of the hosts.
         */
        None(4);

        /**
         * The is* methods compare these codes; the three values 0, 2 and 4 are distinct, so each
         * check is true for exactly one constant.
         */
        private final int mode;

        private HostIPAddressConstraintEnum(int mode) {
            this.mode = mode;
        }

        public boolean isForbiddenMixedBetweenHosts() {
            return this.mode == ForbiddenMixedBetweenHosts.mode;
        }

        public boolean isIPv4Only() {
            return this.mode == IPv4Only.mode;
        }

        public boolean isNone() {
            return this.mode == None.mode;
        }

    }

    /**
     * IP address versions found in a host or a list of hosts.
     */
    public enum IPAddressTypeEnum {

        NoIP(0),
        IPv4Only(1),
        IPv6Only(2),
        /**
         * Mixed is 1 + 2 = 3, so the codes behave like bit flags with IPv4 as 1 and IPv6 as 2.
         */
        Mixed(IPv4Only.mode + IPv6Only.mode);

        private final int mode;

        private IPAddressTypeEnum(int mode) {
            this.mode = mode;
        }

        public boolean isMixedIPv4v6() {
            return this.mode == Mixed.mode;
        }

        public boolean hasIPAddress() {
            return this.mode != NoIP.mode;
        }
    }

    /**
     * A container takes priority over the address. MAC and DNS entries count toward neither
     * version, so a container holding only those gives NoIP. Because the IPv4 counts are checked
     * only when there are no IPv6 entries, a container with one IpAddress and one Ipv6Address
     * reports IPv6Only, and this method never returns Mixed.
     */
    public static IPAddressTypeEnum getIPAddressType(HostEnableObject hostObject) {
        boolean hasIPv4 = false;
        boolean hasIPv6 = false;
        FwHostContainer container = hostObject.getFwHostContainer();
        if (container != null) {
            // any IPv6 entry makes the container count as IPv6 only
            if ((container.getIpv6AddressCount() > 0) || (container.getIpv6RangeCount() > 0) || (container.getIpv6SubNetCount() > 0)) {
                hasIPv6 = true;
            } else if (container.getIpAddressCount() > 0 || container.getIpRangeCount() > 0 || container.getSubNetCount() > 0) {
                hasIPv4 = true;
            }
        } else {
            Object address = hostObject.getAddress();
            if (address instanceof Ipv6Address || address instanceof Ipv6Range || address instanceof Ipv6SubNet) {
                hasIPv6 = true;
            } else if (address instanceof IpAddress || address instanceof IpRange || address instanceof SubNet) {
                hasIPv4 = true;
            }

        }

        return buildIPAddressType(hasIPv4, hasIPv6);
    }

    /**
     * ORs the per-host results together. For example, one IPv4Only host and one IPv6Only host give
     * Mixed. NoIP hosts add nothing, and an empty list gives NoIP.
     */
    public static IPAddressTypeEnum getIPAddressType(ArrayList<HostEnableObject> allHostWithIPAddress) {
        boolean hasIPv4 = false;
        boolean hasIPv6 = false;

        for (HostEnableObject host : allHostWithIPAddress) {
            IPAddressTypeEnum type = getIPAddressType(host);
            if (type == IPAddressTypeEnum.IPv4Only) {
                hasIPv4 = true;
            } else if (type == IPAddressTypeEnum.IPv6Only) {
                hasIPv6 = true;
            } else if (type == IPAddressTypeEnum.Mixed) {
                hasIPv4 = true;
                hasIPv6 = true;
            }
        }

        return buildIPAddressType(hasIPv4, hasIPv6);
    }

    /**
     * Both flags give Mixed, a single flag gives that version, and neither gives NoIP.
     */
    public static IPAddressTypeEnum buildIPAddressType(boolean hasIPv4, boolean hasIPv6) {
        IPAddressTypeEnum type = IPAddressTypeEnum.NoIP;
        if (hasIPv4 && hasIPv6) {
            type = IPAddressTypeEnum.Mixed;
        } else if (hasIPv4) {
            type = IPAddressTypeEnum.IPv4Only;
        } else if (hasIPv6) {
            type = IPAddressTypeEnum.IPv6Only;
        } else {
            type = IPAddressTypeEnum.NoIP;
        }
        return type;
    }

}
